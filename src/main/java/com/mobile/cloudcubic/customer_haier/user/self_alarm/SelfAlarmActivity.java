/*
 * Shows one day's project alarm statistics in a pull-to-refresh list: setDate formats the selected
 * day, resets to page 1 and calls getData, which posts the date and page under request code 355.
 * onSuccess clears the shared list only for page 1 and appends parsed rows, so pull-down replaces
 * and pull-up extends the list. The previous and next day buttons move mCalendar by one day and
 * reload, and tapping a row opens the detail screen with that project id and the shown date.
 */
package com.mobile.cloudcubic.customer_haier.user.self_alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.customer_haier.user.adapter.SelfAlarmAdapter;
import com.mobile.cloudcubic.home.board.adapter.SiteStatisics;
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
import java.util.Locale;
import java.util.Map;

/**
 * describe ：个人施工日程（工程预警）：按日期列出项目及其进度/成本/利润/问题预警数，点击进入场景可视状态详情
 */
public class SelfAlarmActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListView;
    private TextView mDateTx;
    /**
     * Shared with the adapter, which reads it directly; changes show only after
     * notifyDataSetChanged.
     */
    private List<SiteStatisics> mList = new ArrayList<>();
    private SelfAlarmAdapter mAdapter;
    /**
     * Starts at the current day and is the only source of the date sent to the server.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private String date;
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mDateTx = findViewById(R.id.date_tx);
        findViewById(R.id.front_day_tx).setOnClickListener(this);
        findViewById(R.id.back_day_tx).setOnClickListener(this);
        mScrollView = findViewById(R.id.pullScrollview);
        mListView = findViewById(R.id.alarm_list);
        // BOTH enables pull-down refresh and pull-up paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(mListView, this);
        mAdapter = new SelfAlarmAdapter(this, mList, R.layout.selfalarmadapter_item_own, 0);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page advances before the request; onFailure leaves pageIndex as it is.
                pageIndex++;
                getData();
            }
        });
        setDate();
    }

    /** 显示当前日期并从第一页重新加载 */
    private void setDate() {
        // A fixed locale keeps the digits and separators independent of the device setting.
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(mCalendar.getTime());
        mDateTx.setText(date);
        // Resetting the page makes onSuccess drop the rows of the previously shown day.
        pageIndex = 1;
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("date", date);
        _Volley().volleyStringRequest_POST_PAGE("/haier/alarm.ashx?action=statistics", pageIndex, Config.pageSize, 355, params, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.selfalarmactivity_own);
    }

    @Override
    protected String setTitleString() {
        return "个人施工日程";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.front_day_tx) {
            // Calendar.add carries into month and year, so stepping back from the 1st lands on the
            // last day of the previous month.
            mCalendar.add(Calendar.DAY_OF_MONTH, -1);
            setDate();
        } else if (v.getId() == R.id.back_day_tx) {
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
            setDate();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SelfAlarmDetailsActivity.class);
        // The position indexes mList directly, the same list the adapter displays.
        intent.putExtra("projectId", mList.get(position).id);
        intent.putExtra("date", date);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and refresh header are closed before the code check, so any response
        // ends them.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode != 355) {
            return;
        }
        JSONObject object = Utils.jsonIsTrue(result);
        // A non-200 status shows the server message and leaves the list unchanged.
        if (object.getIntValue("status") != 200) {
            DialogBox.alert(this, object.getString("msg"));
            return;
        }
        // Only page 1 replaces the rows; later pages append.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONObject data = JSON.parseObject(object.getString("data"));
        // A missing data or rows field counts as an empty page, and the adapter is still
        // refreshed.
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // Null rows are skipped instead of being added as empty entries.
                if (row == null) {
                    continue;
                }
                SiteStatisics site = new SiteStatisics();
                site.id = row.getIntValue("id");
                site.name = row.getString("projectName");
                site.nodeCount = row.getIntValue("nodeCount");
                site.haierlable1 = row.getIntValue("progressCount");//进度
                site.haierlable2 = row.getIntValue("costCount");//成本
                site.haierlable3 = row.getIntValue("profitCount");//利润
                site.haierlable4 = row.getIntValue("problemCount");//问题
                mList.add(site);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // A failure also closes the dialog and refresh header; the list keeps its current rows.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }
}
