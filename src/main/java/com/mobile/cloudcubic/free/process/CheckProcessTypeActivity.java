/*
 * Shows a pull-to-refresh list of archive categories fetched from the server and returns the one
 * the user taps to the calling screen. onCreate wires the views, then sends a GET tagged with
 * request code 355, and a pull-down repeats the same request. onSuccess parses the reply into two
 * parallel lists, one of ids and one of names, and installs a new adapter over the names.
 * onItemClick reads both lists at the tapped position, so their entries must stay index-aligned,
 * and it finishes with result code 1848.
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
 * 选择类型列表
 *
 * @类名称: CheckProcessTypeActivity
 */
public class CheckProcessTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView; // 刷新组件
    private ListViewScroll gencenter_list;
    /**
     * Category ids, kept in the same order as checklist so that index i in one matches index i in
     * the other.
     */
    private List<Integer> checkId;
    /**
     * Category names shown in the list; the adapter holds this same list object rather than a copy
     * of it.
     */
    private List<String> checklist;

    @Override
    protected String setTitleString() {
        return "归档类别";
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 请勿在此方法中调用setContentView方法
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        checkId = new ArrayList<Integer>();
        checklist = new ArrayList<String>();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, but only pull-down does work; pull-up just ends
        // the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // 下拉刷新
                        setLoadingDiaLog(true);
                        // Same request as the initial load; the code 355 is what onSuccess matches
                        // on to parse the reply.
                        _Volley().volleyRequest_GET("/newmobilehandle/WorkFlowManager.ashx?action=filetype", 355, CheckProcessTypeActivity.this);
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
        // The loading dialog is dismissed in both onSuccess and onFailure, so every request
        // started here has to end in one of them.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/WorkFlowManager.ashx?action=filetype", 355, CheckProcessTypeActivity.this);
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
        // position indexes both lists directly; this works because onSuccess adds an id and a name
        // together for every row it keeps.
        intent.putExtra("processId", checkId.get(position));
        intent.putExtra("name", checklist.get(position));
        setResult(1848, intent);
        finish();
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        // Ends the pull-down animation whether the load came from a pull or from onCreate.
        mScrollView.onRefreshComplete();
        if (method == 355) {
            JSONObject JSON_ = Utils.jsonIsTrue(result);
            // fastjson's getIntValue gives 0 when status is absent, so a reply without a status
            // field takes the error branch.
            if (JSON_.getIntValue("status") == 200) { // 请求成功
                JSONArray keyArray;
                // Clearing before refilling means a refresh replaces the rows instead of appending
                // duplicates of the ones already shown.
                checkId.clear();
                checklist.clear();
                // The rows are nested as data.rows, each entry an object with id and name.
                keyArray = JSON.parseArray(JSON.parseObject(JSON_.getString("data")).getString("rows"));
                // parseArray yields null when rows is missing, which leaves both lists empty
                // before the adapter is set.
                if (keyArray != null) {
                    for (int i = 0; i < keyArray.size(); i++) {
                        JSONObject jsonObject = JSON
                                .parseObject(keyArray.get(i).toString());
                        // A null entry is skipped for both lists together, which keeps ids and
                        // names aligned; a row without an id gets 0 from getIntValue.
                        if (jsonObject != null) {
                            checkId.add(jsonObject.getIntValue("id"));
                            checklist.add(jsonObject.getString("name"));
                        }
                    }
                }
                // A fresh adapter is set after each successful load instead of notifying the old
                // one.
                gencenter_list.setAdapter(new ChangeProcessAdapter(CheckProcessTypeActivity.this, checklist));
            } else {
                DialogBox.alert(CheckProcessTypeActivity.this, JSON_.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(CheckProcessTypeActivity.this, result);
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
            // Inflates the row and stores a ViewHolder in its tag only when there is no recycled
            // view; recycled rows reuse that holder, so the tag has to be set before a new view is
            // returned.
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
