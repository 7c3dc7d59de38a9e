/*
 * Shows a daily plan screen: a horizontal strip of dates covering the previous, current and next
 * month, with today preselected, and two server-backed lists for the selected date. onCreate fills
 * the strip through getMonthDate, which appends labels to strings and records today's position in
 * ChoiseIndex, then wires up both lists and starts both requests. Each date change, pull gesture
 * or "more" click sets pageExIndex or pageIndex and calls initExpiredData or initCurrentPlanData.
 * onSuccess routes replies by request code, 357 to Bind for mExpired and 355 to mCurrentPlanBind
 * for mCurrentPlan. Page 1 replaces a list's contents and higher pages append to it.
 */
package com.mobile.cloudcubic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.im.adapter.TodayPlanAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.HorizontalDateSelectedView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 *功能介绍:今日计划
 */
public class TodayPlanActivity extends BaseActivity implements View.OnClickListener ,HorizontalDateSelectedView.GetSelectedString{
    private HorizontalDateSelectedView hsMain;
    private View leftImageView;
    private View rightImageView;
    /**
     * Date labels in strip order; ChoiseIndex and the index handed to hsMain.setData are positions
     * in this list.
     */
    private List<String> strings = new ArrayList<>();
    /**
     * getMonthDate sets this to today's zero-based day within its month, and onCreate then offsets
     * it to today's position in strings.
     */
    private int ChoiseIndex;
    private TextView mExpiredTx;
    private RecyclerView mExpiredList;
    private RecyclerView mCurrentPlanList;
    private List<ProgressNodeBean> mExpired = new ArrayList<ProgressNodeBean>();
    private TodayPlanAdapter mExpiredAdapter;
    private List<ProgressNodeBean> mCurrentPlan = new ArrayList<ProgressNodeBean>();
    private TodayPlanAdapter mCurrentPlanAdapter;
    private LinearLayout mFindMoreLinear;
    private ImageView nocontentImg;
    private PullToRefreshScrollView mScrollView;
    /**
     * 1-based page counters: pageExIndex for expired plans, pageIndex for today's plans; every
     * date change or pull-down resets both to 1.
     */
    private int pageIndex = 1, pageExIndex = 1;//当前页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//将所有Activity放入集合中
        hsMain = (HorizontalDateSelectedView) findViewById(R.id.hd_main);
        leftImageView = findViewById(R.id.iv_left);
        rightImageView = findViewById(R.id.iv_right);
        hsMain.setGetValueLisner(this);
        leftImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so outside January its raw value is already the 1-based
        // number of the previous month; in January the previous month is December of the prior
        // year.
        if (calendar.get(Calendar.MONTH) == 0) {
            getMonthDate(calendar.get(Calendar.YEAR) - 1, 12, 1);
        } else {
            getMonthDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }
        // Only this call can pass the "today" test in getMonthDate, so afterwards ChoiseIndex
        // holds today's day of month minus one.
        getMonthDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        // 滚动到当前的日期
        if ((calendar.get(Calendar.MONTH) + 2) == 13) {
            getMonthDate(calendar.get(Calendar.YEAR) + 1, 1, calendar.get(Calendar.DATE));
            ChoiseIndex = DialogBox.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1) + ChoiseIndex;
            hsMain.setData(strings, ChoiseIndex - 1);
        } else {
            getMonthDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 2, calendar.get(Calendar.DATE));
            // Adds the previous month's day count (December's in January), the days before this
            // month in the strip, and passes the index to setData unchanged.
            ChoiseIndex = DialogBox.getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) == 0 ? 12 : calendar.get(Calendar.MONTH)) + ChoiseIndex;
            // Example for 15 March: February's labels take positions 0 to getDay(y, 2) - 1, and
            // March 15 sits at getDay(y, 2) + 14, which is the value passed here.
            hsMain.setData(strings, ChoiseIndex);
        }
        mExpiredTx = (TextView) findViewById(R.id.expired_tx);
        mExpiredList = (RecyclerView) findViewById(R.id.expired_list);
        // With nested scrolling off and layout managers that refuse vertical scrolling, both lists
        // lay out at full height, and the outer pull-to-refresh scroll view does all the
        // scrolling.
        mExpiredList.setNestedScrollingEnabled(false);
        mCurrentPlanList = (RecyclerView) findViewById(R.id.current_plan_list);
        mCurrentPlanList.setNestedScrollingEnabled(false);
        mFindMoreLinear = (LinearLayout) findViewById(R.id.find_more_linear);
        mFindMoreLinear.setOnClickListener(this);
        nocontentImg = (ImageView) findViewById(R.id.nocontent_img);
        // The empty-state image fills the parent's width, and Utils.getUISize with factor 0.54
        // gives its height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(TodayPlanActivity.this, 0.54));
        nocontentImg.setLayoutParams(layoutParams);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TodayPlanActivity.this) { // 重写是否可滚动方法，改正冲突
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mExpiredList.setLayoutManager(layoutManager);
        // The adapters keep the same list objects that Bind and mCurrentPlanBind fill, so
        // notifyDataSetChanged is enough; assigning new lists to these fields would leave the
        // adapters showing the old ones.
        mExpiredAdapter = new TodayPlanAdapter(TodayPlanActivity.this, mExpired);
        mExpiredList.setAdapter(mExpiredAdapter);
        LinearLayoutManager currentPlanlayout = new LinearLayoutManager(TodayPlanActivity.this) { // 重写是否可滚动方法，改正冲突
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mCurrentPlanList.setLayoutManager(currentPlanlayout);
        mCurrentPlanAdapter = new TodayPlanAdapter(TodayPlanActivity.this, mCurrentPlan);
        mCurrentPlanList.setAdapter(mCurrentPlanAdapter);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH turns on pull-down (reload from page 1) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageExIndex = 1;
                initExpiredData();
                pageIndex = 1;
                initCurrentPlanData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up pages only today's plans; the expired list gets more pages from
                // find_more_linear.
                pageIndex = pageIndex + 1;
                initCurrentPlanData();
            }
        });
        // First load, for the date selected from ChoiseIndex.
        initExpiredData();
        initCurrentPlanData();
    }

    /**
     * 获取几号至几号数据
     *
     * @param year
     * @param month
     * @param day
     */
    public void getMonthDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); // 获取北京时间
        // Adds one label per day, such as "3月1号"; the loop bound is the count DialogBox.getDay
        // returns for that year and month.
        for (int i = 0; i < DialogBox.getDay(year, month); i++) {
            String ret = month + "月" + String.valueOf((i + 1)) + "号";
            // The month is checked against a GMT+8 calendar, and the day against the caller's
            // argument; for the previous and next months the month never matches, so only the
            // current-month call marks an entry with " 今天".
            if ((month == cal.get(Calendar.MONTH) + 1) && (day == (i + 1))) {
                ChoiseIndex = i;
                ret = ret + " " + "今天";
                strings.add(ret);
            } else {
              strings.add(ret);
            }
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_todayplan_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "今日计划";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left://前一天
                // After hsMain moves the selection, both lists reload from page 1 so pages from
                // the old date are not mixed with the new one.
                hsMain.setAnRightOffset();
                pageExIndex = 1;
                initExpiredData();
                pageIndex = 1;
                initCurrentPlanData();
                break;
            case R.id.iv_right://后一天
                hsMain.setAnLeftOffset();
                pageExIndex = 1;
                initExpiredData();
                pageIndex = 1;
                initCurrentPlanData();
                break;
            case R.id.find_more_linear://查看更多
                // Fetches the next expired page; because pageExIndex is then above 1, Bind appends
                // instead of clearing.
                pageExIndex = pageExIndex + 1;
                initExpiredData();
                break;
        }
    }

    //horizontalscrollview自定义点击事件
    @Override
    public void setValue() {
        pageExIndex = 1;
        initExpiredData();
        pageIndex = 1;
        initCurrentPlanData();
    }

    /**
     * 获取过期计划
     */
    private void initExpiredData() {
        // Both requests usually run together, and the first reply to reach onSuccess or onFailure
        // hides the dialog.
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<String, String>();
        String presenttime = hsMain.getSelectedString();
        // Turns the selected label into the server's date form: "3月15号 今天" becomes "3-15", and
        // "3月14号" becomes "3-14".
        presenttime = presenttime.replace("月", "-").replace("号", "").replace(" ", "").replace("今天", "");
        map.put("presenttime", presenttime);
        // Page size 6 and request code 357, which onSuccess routes to Bind.
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx" + "?action=constructiondueplan",
                pageExIndex, 6, 357, map, TodayPlanActivity.this);
    }
    /**
     * 获取今日计划
     */
    private void initCurrentPlanData() {
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<String, String>();
        String presenttime = hsMain.getSelectedString();
        presenttime = presenttime.replace("月", "-").replace("号", "").replace(" ", "").replace("今天", "");
        map.put("presenttime", presenttime);
        // Uses Config.pageSize and request code 355, which onSuccess routes to mCurrentPlanBind.
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx" + "?action=constructionimmediateplan",
                pageIndex, Config.pageSize, 355, map, TodayPlanActivity.this);
    }

    @Override
    public void onSuccess(String result, int VolleyType) {
        setLoadingDiaLog(false);
        // Ends the pull indicator on every reply; onFailure does the same, so a failed load does
        // not leave it spinning.
        mScrollView.onRefreshComplete();
        if (VolleyType == 355) {
            com.alibaba.fastjson.JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Status 200 means success; any other status shows the server's "msg" as a toast and
            // leaves the list unchanged.
            if (jsonObject.getIntValue("status") == 200) {
                mCurrentPlanBind(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (VolleyType == 357) {
            com.alibaba.fastjson.JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int VolleyType) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(TodayPlanActivity.this, result);
    }

    public void Bind(String result) {
        com.alibaba.fastjson.JSONObject dataJson = JSON.parseObject(result);
        // "data" is itself a JSON object, and its "postDue" array holds the expired plans.
        com.alibaba.fastjson.JSONObject arrayAll = JSON.parseObject(dataJson.getString("data"));
        // Only the first page clears the list, so later pages add to what is already shown.
        if (pageExIndex == 1) {
            mExpired.clear();
        }
        JSONArray firstArray = JSON.parseArray(arrayAll.getString("postDue"));
        // A missing "postDue" key yields null, adds nothing, and leaves an empty first page empty.
        if (firstArray != null) {
            for (int index = 0; index < firstArray.size(); index++) {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(firstArray.get(index).toString());
                if (object != null) {
                    ProgressNodeBean bean = new ProgressNodeBean();
                    bean.id = object.getIntValue("id");
                    bean.projectId = object.getIntValue("projectInfo");
                    bean.status = object.getIntValue("projectFlowStatus");
                    bean.name = object.getString("name");
                    bean.surname = object.getString("surname");
                    bean.colourvalue = object.getString("Androidcolour");
                    bean.plansToStart = object.getString("plansToStart");
                    bean.plannedCompletion = object.getString("plannedCompletion");
                    bean.realname = object.getString("realname");
                    bean.avatars = object.getString("avatars");
                    mExpired.add(bean);
                }
            }
        }
        // An empty expired list hides its header, its list and the "more" link together.
        if (mExpired.size() == 0) {
            mExpiredTx.setVisibility(View.GONE);
            mExpiredList.setVisibility(View.GONE);
            mFindMoreLinear.setVisibility(View.GONE);
        } else {
            mExpiredTx.setVisibility(View.VISIBLE);
            mExpiredList.setVisibility(View.VISIBLE);
            mFindMoreLinear.setVisibility(View.VISIBLE);
        }
        mExpiredAdapter.notifyDataSetChanged();
    }

    public void mCurrentPlanBind(String result) {
        com.alibaba.fastjson.JSONObject dataJson = JSON.parseObject(result);
        com.alibaba.fastjson.JSONObject arrayAll = JSON.parseObject(dataJson.getString("data"));
        if (pageIndex == 1) {
            mCurrentPlan.clear();
        }
        // Same parsing as Bind, but it reads the "presentList" array and fills mCurrentPlan.
        JSONArray firstArray = JSON.parseArray(arrayAll.getString("presentList"));
        if (firstArray != null) {
            for (int index = 0; index < firstArray.size(); index++) {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(firstArray.get(index).toString());
                if (object != null) {
                    ProgressNodeBean bean = new ProgressNodeBean();
                    bean.id = object.getIntValue("id");
                    bean.projectId = object.getIntValue("projectInfo");
                    bean.status = object.getIntValue("projectFlowStatus");
                    bean.name = object.getString("name");
                    bean.surname = object.getString("surname");
                    bean.colourvalue = object.getString("Androidcolour");
                    bean.plansToStart = object.getString("plansToStart");
                    bean.plannedCompletion = object.getString("plannedCompletion");
                    bean.realname = object.getString("realname");
                    bean.avatars = object.getString("avatars");
                    mCurrentPlan.add(bean);
                }
            }
        }
        // With no plans for the date, the empty-state image takes the list's place.
        if (mCurrentPlan.size() == 0) {
            nocontentImg.setVisibility(View.VISIBLE);
            mCurrentPlanList.setVisibility(View.GONE);
        } else {
            nocontentImg.setVisibility(View.GONE);
            mCurrentPlanList.setVisibility(View.VISIBLE);
        }
        mCurrentPlanAdapter.notifyDataSetChanged();
    }
}
