/*
 * Loads a user's SMS balance history from the server page by page and shows it as date groups,
 * each holding its detail records, in a scrollable list. Filter state lives in shared fields:
 * range type, previous/next step, type id and page index. Click, radio, chip and pull handlers set
 * these fields, reset or advance pageIndex, then call _getData, which reads them into one POST
 * tagged 732. onSuccess writes the server's window start and label back into fliterBeginDate and
 * dateTv, and the next request reads them again. Results are merged into beanList, which the
 * detail adapter shares.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.adapter.SmsClassifyAdapter;
import com.mobile.cloudcubic.home.sms.adapter.SmsDetailAdapter;
import com.mobile.cloudcubic.home.sms.bean.SmsDetailBean;
import com.mobile.cloudcubic.home.sms.bean.SmsMonthBean;
import com.mobile.cloudcubic.home.sms.bean.SmsType;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 短信余额界面
 */
public class SmsBalanceListActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    public static final String TAG = "SmsBalanceList";

    private PullToRefreshScrollView mScrollView;
    private TextView mCancleSearchContentBtn;
    private Button mSubmitSearchContentBtn;

    private View leftIv, rightIv;
    private ImageView classifyIv;
    private TextView dateTv, classifyTv;
    private ListViewScroll smsDetailLv;

    private ConstraintLayout allConst;
    private LinearLayout smsClassifyLine, classifyChildLine;

    private RadioButton monthRadio, yearRadio, allRadio;

    private RecyclerView balanceRecyv;
    private SmsClassifyAdapter classAdapter;
    /**
     * Shared by reference with detailAdapter: it is cleared when page 1 arrives and appended to on
     * later pages, so only in-place changes followed by notifyDataSetChanged reach the list.
     */
    private List<SmsMonthBean> beanList = new ArrayList<>();
    /**
     * Filled once in initView with five types whose ids run 1 to 5; classAdapter reads the same
     * list.
     */
    private List<SmsType> typeList = new ArrayList<>();
    private SmsDetailAdapter detailAdapter;

    private Calendar currentCalendar;

    private SimpleDateFormat dateFormat;

    private String headUrl = "/mobileHandle/users/sms_terrace.ashx?action=getyuelist";

    /**
     * In _getData only whether this is empty matters; its text is never sent, it only decides
     * whether fliterBeginDate goes out as the beginDate parameter.
     */
    private String beginDate = "";  //所选择的时间
    /**
     * Taken from each successful response and sent back on the next request while beginDate is
     * non-empty.
     */
    private String fliterBeginDate = "";  //开始时间
    private String fliterEndDate = "";  //结束时间

    private int pageIndex = 1;//当前页数
    private int fliterdatetype = 1;//范围判断 按月为1 按年为3

    /**
     * Set to 1 by the left arrow, 2 by the right arrow, and 0 by every other trigger.
     */
    private int prevOrNext = 0;  //上个日期或下个日期
    private int typeid = 0;      //选择的条件id（0代表全部）
    /**
     * Index in typeList of the last chip picked; used to redraw that chip when "all" is checked.
     */
    private int childPosition;

    private String time;//时间
    private Calendar changeCalendar;
    private int id;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_balance_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        setLoadingDiaLog(true);
        // Must be read before _getData, which sends it as userid; with no extra it is 0.
        id = getIntent().getIntExtra("id", 0);
        _getData();
    }

    /**
     * Builds the request from the current filter fields, so callers set those fields first; the
     * reply returns to onSuccess or onFailure on this activity under tag 732.
     */
    public void _getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", id + "");
        // Example: after the left arrow, beginDate holds the date label, so the request sends the
        // fliterBeginDate from the last response together with prevOrNext 1.
        if (!TextUtils.isEmpty(beginDate)) {
            map.put("beginDate", fliterBeginDate);
        }
        map.put("fliterdatetype", fliterdatetype + "");
        map.put("prevOrNext", prevOrNext + "");
        map.put("typeid", typeid + "");

        setLoadingDiaLog(true);
        // pageIndex and Config.pageSize page the result; 732 is the tag onSuccess checks for.
        _Volley().volleyStringRequest_POST_PAGE(headUrl, pageIndex, Config.pageSize, 732, map, this);
    }

    private void initView() {
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down and pull-up, which arrive in onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        leftIv = findViewById(R.id.iv_left);
        rightIv = findViewById(R.id.iv_right);
        classifyIv = findViewById(R.id.iv_sms_classify);
        dateTv = findViewById(R.id.tv_date);
        classifyTv = findViewById(R.id.tv_sms_classify);
        mCancleSearchContentBtn = findViewById(R.id.cancle_searchcontent_btn);
        mSubmitSearchContentBtn = findViewById(R.id.submit_searchcontent_btn);
        mCancleSearchContentBtn.setOnClickListener(this);
        mSubmitSearchContentBtn.setOnClickListener(this);

        // The order of these labels fixes the type ids: the first becomes 1 and the fifth becomes
        // 5.
        List<String> typeStr = new ArrayList<>();
        typeStr.add("发送短信");
        typeStr.add("短信充值");
        typeStr.add("转送短信数量");
        typeStr.add("赠送短信数量");
        typeStr.add("活动赠送");

        for (int i = 0; i < typeStr.size(); i++) {
            SmsType type = new SmsType();
            type.name = typeStr.get(i);
            // Ids start at 1 so that 0 stays free to mean all types.
            type.id = i + 1;
            typeList.add(type);
        }

        smsDetailLv = findViewById(R.id.lv_sms_detail);
        ScrollConstants.setListViewEmpty(smsDetailLv, this);
        allConst = findViewById(R.id.const_all);
        smsClassifyLine = findViewById(R.id.line_sms_classify);
        classifyChildLine = findViewById(R.id.line_classify_child);
        monthRadio = findViewById(R.id.radio_month);
        yearRadio = findViewById(R.id.radio_year);
        allRadio = findViewById(R.id.radio_all);
        balanceRecyv = findViewById(R.id.recyv_balance_classify);

        // The adapter is given beanList itself, which onSuccess later mutates.
        detailAdapter = new SmsDetailAdapter(SmsBalanceListActivity.this, beanList);
        smsDetailLv.setAdapter(detailAdapter);
        smsClassifyLine.setOnClickListener(this);
        leftIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        allConst.setOnClickListener(this);
        classifyChildLine.setOnClickListener(this);
        monthRadio.setOnCheckedChangeListener(this);
        yearRadio.setOnCheckedChangeListener(this);
        allRadio.setOnCheckedChangeListener(this);

        //类别展示
        classAdapter = new SmsClassifyAdapter(SmsBalanceListActivity.this, typeList);
        // Three columns, so the five type chips take two rows, three then two.
        balanceRecyv.setLayoutManager(new GridLayoutManager(SmsBalanceListActivity.this, 3));
        balanceRecyv.setAdapter(classAdapter);
        // Unchecking allRadio calls onCheckedChanged with isChecked false, which matches no branch
        // there, so a chip pick sends only the request made below. beginDate is filled from the
        // label, so the current window start is sent with the new typeid.
        classAdapter.setListener(new SmsClassifyAdapter.ClassifyChangeListener() {
            @Override
            public void check(int position) {
                allRadio.setChecked(false);
                childPosition = position;
                prevOrNext = 0;
                typeid = typeList.get(childPosition).id;
                beginDate = dateTv.getText().toString();
                pageIndex = 1;
                _getData();
            }
        });

        currentCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM");
        String date = dateFormat.format(currentCalendar.getTime());
        // Start-up label of the current year-month plus the "this month" suffix; the first
        // successful reply replaces it with the server's fliterDateText.
        dateTv.setText(date + "本月");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the filter panel itself hides it without sending a request.
            case R.id.line_sms_classify:
                smsClassifyLine.setVisibility(View.GONE);
                break;
            case R.id.const_all:
                //展开或收起筛选条件
                if (smsClassifyLine.getVisibility() == View.VISIBLE) {
                    smsClassifyLine.setVisibility(View.GONE);
                } else {
                    smsClassifyLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_left:
                //点击上一个日期
                beginDate = dateTv.getText().toString();
                prevOrNext = 1;
                changeDate(-1);
                // The reply replaces rather than extends the list, since page 1 clears beanList.
                pageIndex = 1;
                _getData();
                break;
            case R.id.iv_right:
                //点击下一个日期
                beginDate = dateTv.getText().toString();
                prevOrNext = 2;
                changeDate(1);
                pageIndex = 1;
                _getData();
                break;
            case R.id.cancle_searchcontent_btn:
                // Checking monthRadio fires onCheckedChanged and a month request only if it was
                // not already checked; if it was, nothing is sent until the submit button.
                typeid = 0;
                monthRadio.setChecked(true);
                classAdapter = new SmsClassifyAdapter(SmsBalanceListActivity.this, typeList);
                balanceRecyv.setAdapter(classAdapter);
                break;
            case R.id.submit_searchcontent_btn:
                // Hides the panel and sends page 1 with whatever typeid and fliterdatetype are set
                // at that moment.
                smsClassifyLine.setVisibility(View.GONE);
                pageIndex = 1;
                _getData();
                break;
        }
    }

    private void changeDate(int StE) {
        if (changeCalendar == null) {
            changeCalendar = Calendar.getInstance();
        }
        changeCalendar.getTime().compareTo(currentCalendar.getTime());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch needs isChecked, so the callback for a button being unchecked sends nothing.
        // An empty beginDate leaves the beginDate parameter out of the request.
        if (buttonView.getId() == R.id.radio_month && isChecked) {
            //按月查询
            beginDate = "";
            prevOrNext = 0;
            fliterdatetype = 1;
            pageIndex = 1;
            _getData();
        }
        if (buttonView.getId() == R.id.radio_year && isChecked) {
            beginDate = "";
            prevOrNext = 0;
            // Range code 3 selects yearly ranges, against 1 for monthly.
            fliterdatetype = 3;
            pageIndex = 1;
            _getData();
        }

        if (buttonView.getId() == R.id.radio_all && isChecked) {
            beginDate = dateTv.getText().toString();
            prevOrNext = 0;
            // Payload 1 asks the adapter to redraw only the previously picked chip. beginDate
            // keeps the current window while typeid is set back to 0 for all types.
            typeid = 0;
            classAdapter.notifyItemChanged(childPosition, 1);
            pageIndex = 1;
            _getData();
        }
    }

    @Override
    public void onSuccess(String result, int requestTag) {
        // The loading dialog and refresh spinner are stopped before the tag check, so any response
        // ends them.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestTag == 732) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject jsonData = json.getJSONObject("data");
                // Page 1 starts a fresh list; later pages append to it.
                if (pageIndex == 1) {
                    beanList.clear();
                }
                //开始时间
                fliterBeginDate = jsonData.getString("fliterBeginDate");
                //结束时间
                fliterEndDate = jsonData.getString("fliterEndDate");
                //时间文本描述
                dateTv.setText(jsonData.getString("fliterDateText"));
                JSONArray groupArray = jsonData.getJSONArray("group");
                // With no group array the list keeps its current contents, cleared or not, and is
                // still notified.
                if (groupArray != null) {
                    List<SmsDetailBean> detailBeans = new ArrayList<>();
                    for (int i = 0; i < groupArray.size(); i++) {
                        JSONObject groupsJson = groupArray.getJSONObject(i);
                        SmsMonthBean info = new SmsMonthBean();
                        info.date = groupsJson.getString("timegroup");
                        info.getCount = groupsJson.getString("gainnumber");
                        info.useCount = groupsJson.getString("usenumber");
                        //与上一组同一时间段时，明细并入上一组
                        if (beanList.size() > 0 && beanList.get(beanList.size() - 1).date.equals(info.date)) {
                            JSONArray childArray = groupsJson.getJSONArray("groupChlid");
                            if (childArray != null) {
                                for (int j = 0; j < childArray.size(); j++) {
                                    JSONObject childJson = childArray.getJSONObject(j);
                                    SmsDetailBean detailBean = new SmsDetailBean();
                                    detailBean.id = childJson.getIntValue("ID");
                                    detailBean.title = childJson.getString("typestr");
                                    detailBean.sendTime = childJson.getString("time");
                                    detailBean.sendCount = childJson.getIntValue("count");
                                    detailBean.isDetails = childJson.getIntValue("trans_type");
                                    detailBean.content = childJson.getString("Msglog");
                                    beanList.get(beanList.size() - 1).beanList.add(detailBean);
                                }
                            }
                            // Skips adding info, so no second header appears for the same date.
                            continue;
                        }

                        JSONArray childArray = groupsJson.getJSONArray("groupChlid");
                        if (childArray != null) {
                            for (int j = 0; j < childArray.size(); j++) {
                                JSONObject childJson = childArray.getJSONObject(j);
                                SmsDetailBean detailBean = new SmsDetailBean();
                                detailBean.id = childJson.getIntValue("ID");
                                detailBean.title = childJson.getString("typestr");
                                detailBean.sendTime = childJson.getString("time");
                                detailBean.sendCount = childJson.getIntValue("count");
                                detailBean.isDetails = childJson.getIntValue("trans_type");
                                detailBean.content = childJson.getString("Msglog");
                                info.beanList.add(detailBean);
                            }
                        }
                        // A new date appears: the group is added with its own children.
                        beanList.add(info);
                    }
                }
                detailAdapter.notifyDataSetChanged();
            } else {
                // On any status other than 200 the server message is shown and the list is left
                // untouched.
                DialogBox.alert(SmsBalanceListActivity.this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestTag) {
        setLoadingDiaLog(false);
        // On failure of a pull-up pageIndex is rolled back, so the next pull-up asks for the page
        // that failed again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // The spinner is ended after the rollback so a new pull sees the corrected page index.
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(SmsBalanceListActivity.this, error);
    }

    @Override
    protected String setTitleString() {
        return "余额明细";
    }

    @Override
    protected void onIntentClick(View obj) {

    }

    @Override
    protected void onBackClick(View obj) {
        // Back just closes the activity; no state is saved.
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Resets to page 1 with no previous/next step; beginDate is left alone, so if it is set,
        // the same window start is sent again.
        pageIndex = 1;
        prevOrNext = 0;
        _getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The page is advanced before the request; onFailure steps it back if the request fails.
        pageIndex++;
        prevOrNext = 0;
        _getData();
    }
}
