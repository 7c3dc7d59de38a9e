/*
 * Lists workers' sign records for a chosen date page by page and opens the detail screen for a
 * record. onCreate reads the extras, shows the current month, loads today's records through
 * initData, and for isWorker "1" immediately opens SignManhourDetailsActivity for the user's own
 * sign. The calendar callbacks update the month label or reload for a new date; pull-down returns
 * to page 1 and pull-up requests the next page. Responses with id 355 go to MemberBind, which
 * clears fineList only for page 1 and adds every record under "rows" to it.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.SignWorkerListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.SignManhourList;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.SignManhourListEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SignManhourListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, SignWorkerCalendarSelectorView.CalendarLinstens {
    private SignWorkerCalendarSelectorView mCalendarSelectView;
    private TextView mMonthTv;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll member_list;
    private SignWorkerListAdapter mAdapter;
    /**
     * pageIndex starts at 1 and is sent in the query string; cspId is an int here and is passed on
     * to the detail screen as a string.
     */
    private int pageIndex = 1, version, scancodeIntent, cspId, isSignIn, projectId;
    /**
     * signDate is built as year-month-day with no zero padding, so month 3 day 7 ends in "-3-7";
     * the calendar view later supplies it through getTime.
     */
    private String signDate, isWorker;
    private ArrayList<SignManhourListEntity> fineList = new ArrayList<>();

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        version = getIntent().getIntExtra("v", 0);
        scancodeIntent = getIntent().getIntExtra("scancodeIntent", 0);
        isWorker = getIntent().getStringExtra("isWorker");
        if (TextUtils.isEmpty(isWorker))
            isWorker = "";

        mMonthTv = findViewById(R.id.tv_month);
        mCalendarSelectView = findViewById(R.id.calendarselect_view);
        mCalendarSelectView.setCalendarLinstens(this);

        member_list = findViewById(R.id.gencenter_list);
        member_list.setEmptyText(this);

        mScrollView = findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true); //初始化下拉
        mScrollView.setOnRefreshListener(this);
        mAdapter = new SignWorkerListAdapter(this, fineList);
        member_list.setAdapter(mAdapter);
        member_list.setOnItemClickListener(this);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added for the label and the date text.
        mMonthTv.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
        signDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        initData(signDate);

        // A worker goes straight to their own sign screen with empty exId and signId, so the
        // detail request sends an empty id and exid; scancodeIntent is forwarded so that leaving
        // the details can also close this list.
        if (isWorker.equals("1")) {
            Intent intent = new Intent(this, SignManhourDetailsActivity.class);
            intent.putExtra("cspId", cspId + "");
            intent.putExtra("exId", "");
            intent.putExtra("signId", "");
            intent.putExtra("isWorker", isWorker);
            intent.putExtra("scancodeIntent", scancodeIntent);
            startActivity(intent);
        }
    }

    @Override
    public void getMonth(String string) {
        mMonthTv.setText(string);
    }

    @Override
    public void getTime(String string) {
        // A new date always restarts at page 1, so MemberBind clears the old date's records.
        signDate = string;
        pageIndex = 1;
        initData(string);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        initData(signDate);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the request, and MemberBind then appends rather than clears.
        pageIndex++;
        initData(signDate);
    }

    private void initData(String string) {
        setLoadingDiaLog(true);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("signDate", string + "");
        // Paging values go in the query string and the date in the form body; the reply returns to
        // onSuccess with id 355.
        _Volley().volleyStringRequest_POST("/newmobilehandle/workerSign.ashx?action=list&v=" + version + "&cspid=" + cspId + "&projectId=" + projectId + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, parameters, this);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_project_dynamic_manhouractivity_signmanhourlist_activity);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    public void onSuccess(String json, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (id == 355) {//查询工人签到记录成功回调
            MemberBind(json);
        }
    }

    @Override
    public void onFailure(Object failure, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only ends the loading and refresh UI and reports the failure; the list keeps its current
        // contents.
        Config.setRequestFailure(this, failure);
    }

    //查询工人签到记录
    public void MemberBind(String str) {
        JSONObject resultsInfo = Utils.jsonIsTrue(str);
        int status = resultsInfo.getIntValue("status");
        if (status == 200) {
            // Only the first page replaces the list; later pages are appended to it.
            if (pageIndex == 1)
                fineList.clear();
            JSONObject jsonObject = JSON.parseObject(resultsInfo.getString("data"));
            // With no data object the list is redrawn as it stands and parsing stops.
            if (jsonObject == null) {
                mAdapter.notifyDataSetChanged();
                return;
            }
            isSignIn = jsonObject.getIntValue("isSignIn");
            JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jSon = jsonArray.getJSONObject(i);
                    SignManhourList signManhourList = new SignManhourList();
                    signManhourList.timeInterval = jSon.getString("signDate");
                    signManhourList.signchildList = new ArrayList<>();
                    JSONArray chilRows = JSON.parseArray(jSon.getString("chilRows"));
                    if (chilRows != null) {
                        // Children of every day are appended to the single flat fineList in
                        // response order, and the adapter is given only this flattened list.
                        for (int j = 0; j < chilRows.size(); j++) {
                            JSONObject ob = chilRows.getJSONObject(j);
                            SignManhourListEntity entity = new SignManhourListEntity();
                            entity.id = ob.getString("id");
                            entity.exId = ob.getString("exId");
                            entity.img = ob.getString("avatar");
                            entity.name = ob.getString("realName");
                            entity.staytime = ob.getString("stayTime");
                            entity.signtime = ob.getString("signInTime");
                            entity.signouttime = ob.getString("signOutTime");
                            fineList.add(entity);
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // A non-200 status shows the server's msg through alertFins.
            DialogBox.alertFins(this, resultsInfo.getString("msg"));
        }
    }

    @Override
    protected String setTitleString() {
        return "工人签到";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        // When a projectId was given, taps on records do nothing.
        if (projectId > 0) {
            return;
        }
        // signType 1 makes the detail screen show the detail title, and the tapped record's exId
        // and id select which sign record it loads.
        Intent intent = new Intent(this, SignManhourDetailsActivity.class);
        intent.putExtra("cspId", cspId + "");
        intent.putExtra("exId", fineList.get(position).exId);
        intent.putExtra("signId", fineList.get(position).id);
        intent.putExtra("signType", 1);
        intent.putExtra("isWorker", isWorker);
        startActivity(intent);
    }

}
