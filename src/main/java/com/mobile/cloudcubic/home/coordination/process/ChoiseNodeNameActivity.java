/*
 * Lists the selectable nodes of one workflow, fetched with the rejectnodelist action, and returns
 * the chosen node to the caller. onCreate reads the workflow id and requests the node list with
 * tag 355. onSuccess clears and refills three index-aligned lists (ids, isRangePerson flags and
 * names) and binds an adapter over the names. Pull-down repeats the same request and pull-up only
 * ends the refresh. Tapping a row puts that node's id, flag and name into a result Intent with
 * result code 1848 and finishes.
 */
package com.mobile.cloudcubic.home.coordination.process;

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

public class ChoiseNodeNameActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * Workflow id from the Intent, 0 if missing, sent as myworkflowid in every request.
     */
    private int id;
    /**
     * Node ids; this list, checkRangePerson and checklist share one index per row.
     */
    private List<Integer> checkId;
    /**
     * The isRangePerson flag of each node, returned unchanged to the caller.
     */
    private List<Integer> checkRangePerson;
    /**
     * Node names shown in the list and returned as nodeName.
     */
    private List<String> checklist;


    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        checkId = new ArrayList<Integer>();
        checkRangePerson = new ArrayList<Integer>();
        checklist = new ArrayList<String>();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, ChoiseNodeNameActivity.this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Same request as the first load; the old rows stay visible until a 200 reply
                // replaces them.
                _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=rejectnodelist&myworkflowid=" + id, 355, ChoiseNodeNameActivity.this);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // No paging exists; this only resets the pull-up indicator.
                mScrollView.onRefreshComplete();
            }

        });

        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=rejectnodelist&myworkflowid=" + id, 355, this);
    }

    /**
     * 创建界面
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_checkprocesstype_activity);
    }

    /**
     * 返回上一层
     */
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 获取请求成功返回的数据
     */
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Ends the pull indicator on every reply, even when the tag is not handled.
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Cleared only after a 200 status, so an error reply keeps the previous rows on
                // screen.
                checkId.clear();
                checkRangePerson.clear();
                checklist.clear();
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                JSONArray array = JSON.parseArray(object.getString("rows"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject json = JSON.parseObject(array.get(i).toString());
                        if (json != null) {
                            checkId.add(json.getIntValue("id"));
                            // getIntValue gives 0 for a missing key, so a node without the flag is
                            // returned as 0 and the three lists keep equal length.
                            checkRangePerson.add(json.getIntValue("isRangePerson"));
                            checklist.add(json.getString("nodeName"));
                        }
                    }
                }
                // A fresh adapter over checklist is bound after each reply.
                ChangeProcessAdapter AddListAdapter = new ChangeProcessAdapter(ChoiseNodeNameActivity.this, checklist);
                gencenter_list.setAdapter(AddListAdapter);
            } else {
                DialogBox.alert(ChoiseNodeNameActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * 获取请求失败返回的数据
     */
    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(ChoiseNodeNameActivity.this, error);

    }

    /**
     * One-line text rows over the node names; convertView is reused through a ViewHolder to avoid
     * repeated findViewById calls.
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private List<String> general;
        private Activity mContext;

        public ChangeProcessAdapter(Activity context, List<String> note) {
            this.mContext = context;
            this.general = note;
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
            // Position is the row id; the node id is looked up in checkId instead.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

    /**
     * 点击列表事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // All three values come from the same position, e.g. tapping row 0 returns checkId.get(0),
        // checkRangePerson.get(0) and checklist.get(0).
        Intent intent = new Intent();
        intent.putExtra("nodeId", checkId.get(position));
        intent.putExtra("isRangePerson", checkRangePerson.get(position));
        intent.putExtra("nodeName", checklist.get(position));
        // The caller must check result code 1848 in its result handler to read nodeId,
        // isRangePerson and nodeName.
        setResult(1848, intent);
        finish();
    }

    /**
     * 按钮点击事件
     *
     * @param v
     */
    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * 设置title
     *
     * @return
     */
    @Override
    protected String setTitleString() {
        // Title shown in the bar supplied by BaseActivity.
        return "流程节点";
    }
}
