/*
 * Shows a paged list of people who have no shift arranged on the date passed in as "timeStr". The
 * first load in onCreate and both pull gestures post the same request with tag 355 and the current
 * page number. onSuccess sends tag-355 responses to setDataContent, which fills
 * clockInPeopleInfos, the list the adapter reads. pageIndex is the shared state that ties these
 * together: pull-down resets it to 1 so the list is replaced, pull-up raises it so rows are
 * appended, and a failed or non-200 response lowers it again.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter.NotArrangeAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.ClockInPeopleInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotArrangeActivity extends BaseActivity {
    private PullToRefreshScrollView mScrollView;
    private TextView hintTv;//提示

    private ListViewScroll notArrangeLv;
    private NotArrangeAdapter notArrangeAdapter;
    /**
     * This same list instance is handed to NotArrangeAdapter, and setDataContent changes it in
     * place before calling notifyDataSetChanged. Reassigning the field would leave the adapter
     * showing a stale list.
     */
    private List<ClockInPeopleInfo> clockInPeopleInfos = new ArrayList<>();

    /**
     * The page number starts at 1. Page 1 means setDataContent clears the list before adding rows,
     * and any higher page appends to it.
     */
    private int pageIndex = 1;
    private String timeStr = "";

    @Override
    protected String setTitleString() {
        return "未排班";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_not_arrange);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // The date must be read before the first request because it is the only filter sent, as
        // "attendancetime".
        timeStr = this.getIntent().getStringExtra("timeStr");
        initViews();
        setLoadingDiaLog(true);
        Map<String, String> pushData = new HashMap<>();
        pushData.put("attendancetime", timeStr);
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getnoplanworkuser",
                pageIndex, Config.pageSize, 355, pushData, NotArrangeActivity.this);
    }

    private void initViews() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both the pull-down and pull-up gestures that the listener below
        // handles.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to 1 is what makes setDataContent clear the old rows, so a refresh
                // replaces the list instead of duplicating it.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> pushData = new HashMap<>();
                pushData.put("attendancetime", timeStr);
                _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getnoplanworkuser",
                        pageIndex, Config.pageSize, 355, pushData, NotArrangeActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is advanced before the response arrives. A failed request steps
                // it back, so the next pull-up asks for that page again.
                pageIndex++;
                setLoadingDiaLog(true);
                Map<String, String> pushData = new HashMap<>();
                pushData.put("attendancetime", timeStr);
                _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getnoplanworkuser",
                        pageIndex, Config.pageSize, 355, pushData, NotArrangeActivity.this);
            }
        });
        hintTv = (TextView) findViewById(R.id.tv_hint);

        notArrangeLv = ((ListViewScroll) findViewById(R.id.lv_not_arrange));
        ScrollConstants.setListViewEmpty(notArrangeLv, NotArrangeActivity.this);
        notArrangeAdapter = new NotArrangeAdapter(NotArrangeActivity.this, clockInPeopleInfos);
        notArrangeLv.setAdapter(notArrangeAdapter);
    }

    @Override
    public void onSuccess(String result, int VolleyTag) {
        setLoadingDiaLog(false);
        // The pull indicator is stopped before the tag check, so it ends for any response, not
        // only for tag 355.
        mScrollView.onRefreshComplete();
        if (VolleyTag == 355) {
            setDataContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int VolleyTag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only pages above 1 are stepped back, so pageIndex never drops below 1. A failed page-1
        // request leaves the list as it was.
        if (VolleyTag == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(NotArrangeActivity.this, error);
    }

    private void setDataContent(String datas) {
        JSONObject jsonObject = Utils.jsonIsTrue(datas);
        // A non-200 status rolls the page back in the same way as a network failure and returns
        // before the list is touched.
        if(jsonObject.getIntValue("status") != 200) {
            if (pageIndex > 1) {
                pageIndex--;
            }
            DialogBox.alertFins(NotArrangeActivity.this, jsonObject.getString("msg"));
            return;
        }
        JSONObject opposedJson = JSON.parseObject(jsonObject.getString("data"));
        // totalCount is the count reported by the server, not the number of rows loaded so far. It
        // is rewritten on every successful page.
        hintTv.setText("当前有" + opposedJson.getString("totalCount") + "人未排班，前往排班");
        // For example, a pull-up from page 1 to 2 keeps the existing rows and appends the new
        // ones, while a pull-down sets page 1 and this clear empties the list first.
        if(pageIndex == 1) {
            clockInPeopleInfos.clear();
        }
        JSONArray jsonArray = JSON.parseArray(opposedJson.getString("rows"));
        // If "rows" is missing, the loop is skipped but the adapter is still notified, so a page-1
        // response with no rows shows an empty list.
        if(jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                ClockInPeopleInfo info = new ClockInPeopleInfo();
                info.id = json.getIntValue("id");
                info.name = json.getString("name");
                info.headUrl = json.getString("avatars");
                info.depatrment = json.getString("departmentName");
                clockInPeopleInfos.add(info);
            }
        }
        notArrangeAdapter.notifyDataSetChanged();
    }
}
