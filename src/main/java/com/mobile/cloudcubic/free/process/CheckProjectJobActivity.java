/*
 * Lets the user pick a project job from a server list and hands it back to the caller along with a
 * positionId it received. The intent extra type chooses the source: 1 calls the station API tagged
 * 357, and any other value calls the workflow projectjob endpoint tagged 355. getData serves both
 * the first load and every pull-down. onSuccess handles both tags with the same id and name
 * parsing and differs only in where the array sits in the reply. The tapped row's id and name,
 * plus the unchanged positionId, go back with result code 1848.
 */
package com.mobile.cloudcubic.free.process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择项目岗位
 */
public class CheckProjectJobActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView; // 刷新组件
    private ListViewScroll gencenter_list;
    /**
     * Job ids in the same order as checklist; onItemClick reads both lists at one position.
     */
    private List<Integer> checkId;
    private List<String> checklist;
    /**
     * Read once in onCreate with default 0; only the value 1 selects the station API, and every
     * other value selects the workflow endpoint.
     */
    private int type;
    /**
     * Not used in the lookup; it is copied into the result intent unchanged, and is 0 if the
     * launching intent did not carry it.
     */
    private int positionId;

    @Override
    protected String setTitleString() {
        return "项目岗位";
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 请勿在此方法中调用setContentView方法
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        type = getIntent().getIntExtra("type", 0);
        positionId = getIntent().getIntExtra("positionId", 0);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        checkId = new ArrayList<Integer>();
        checklist = new ArrayList<String>();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // 下拉刷新
                        getData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // 上拉加载,不用处理
                        mScrollView.onRefreshComplete();
                    }
                });
        /** item选择事件 **/
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    /**
     * Shows the loading dialog and sends one request; onSuccess or onFailure closes the dialog,
     * and the request code decides which parsing branch runs.
     */
    private void getData() {
        setLoadingDiaLog(true);
        if (type == 1) {
            // 岗位数据
            _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetStationDatas", 357, this);
        } else {
            _Volley().volleyRequest_GET("/newmobilehandle/WorkFlowManager.ashx?action=projectjob", 355, CheckProjectJobActivity.this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_checkprocesstype_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // positionId is echoed from the launching intent, while jobId and jobName come from the
        // tapped row.
        intent.putExtra("positionId", positionId);
        intent.putExtra("jobId", checkId.get(position));
        intent.putExtra("jobName", checklist.get(position));
        setResult(1848, intent);
        finish();
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The 355 reply nests the array as data.rows, each row an object with id and name.
        if (method == 355) {
            JSONObject JSON_ = Utils.jsonIsTrue(result);
            if (JSON_.getIntValue("status") == 200) { // 请求成功
                JSONArray keyArray;
                // Clearing first stops a refresh from appending a second copy of the previous
                // rows.
                checkId.clear();
                checklist.clear();
                keyArray = JSON.parseArray(JSON.parseObject(JSON_.getString("data")).getString("rows"));
                // When rows is missing, parseArray gives null and both lists stay empty when the
                // adapter is set.
                if (keyArray != null) {
                    for (int i = 0; i < keyArray.size(); i++) {
                        JSONObject jsonObject = JSON
                                .parseObject(keyArray.get(i).toString());
                        if (jsonObject != null) {
                            // id and name are added together for each row so the two lists keep
                            // equal length; a row without an id gets 0 from getIntValue.
                            checkId.add(jsonObject.getIntValue("id"));
                            checklist.add(jsonObject.getString("name"));
                        }
                    }
                }
                gencenter_list.setAdapter(new ChangeProcessAdapter(CheckProjectJobActivity.this, checklist));
            } else {
                DialogBox.alert(CheckProjectJobActivity.this, JSON_.getString("msg"));
            }
        } else if (method == 357) {
            JSONObject JSON_ = Utils.jsonIsTrue(result);
            // A reply without status reads as 0 here and goes to the alert branch, which shows its
            // msg.
            if (JSON_.getIntValue("status") == 200) { // 请求成功
                JSONArray keyArray;
                checkId.clear();
                checklist.clear();
                keyArray = JSON.parseArray(JSON_.getString("data"));
                if (keyArray != null) {
                    for (int i = 0; i < keyArray.size(); i++) {
                        JSONObject jsonObject = JSON
                                .parseObject(keyArray.get(i).toString());
                        if (jsonObject != null) {
                            checkId.add(jsonObject.getIntValue("id"));
                            checklist.add(jsonObject.getString("name"));
                        }
                    }
                }
                // A new adapter wraps the refilled checklist each time.
                gencenter_list.setAdapter(new ChangeProcessAdapter(CheckProjectJobActivity.this, checklist));
            } else {
                DialogBox.alert(CheckProjectJobActivity.this, JSON_.getString("msg"));
            }
        }
    }

    /**
     * A failed request of either tag closes the dialog and ends the refresh before the failure is
     * reported.
     */
    @Override
    public void onFailure(Object result, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(CheckProjectJobActivity.this, result);
    }

    /**
     * 选项列表Adapter
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity context, List<String> infoes) {
            mContext = context;
            general = infoes;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates the row and tags a ViewHolder only for new rows; recycled rows reuse the
            // stored holder to reach the name TextView.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_project_change_projectchange_process_item,
                        null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
