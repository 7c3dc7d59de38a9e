/*
 * Lists the front approvals available for a workflow and forwards the chosen one to an
 * approval-process screen. onCreate copies many Intent extras into fields, builds the
 * frontworklist URL from id and frontId, and requests it with tag 355. onSuccess appends each
 * row's id to checkId and its workName to checklist, keeping the two lists index-aligned, then
 * binds a new ChangeProcessAdapter over checklist. Pull-down clears both lists and repeats the
 * request; pull-up only ends the refresh. Tapping a row starts BidSubmitApprovalProcessActivity
 * when the "isbzj" extra is 1, otherwise ApprovalProcessActivity, passing the row's id as frontId,
 * and then finishes this screen.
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
import com.mobile.cloudcubic.home.customer.bid.project.BidSubmitApprovalProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择前置审批
 */
public class ChoiseFrontApprovalActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private int workflowType;//工作流项标识(标识哪个模块)
    private int processId;
    /**
     * Flow id put into the request URL and forwarded under the "fromId" key when a row is tapped.
     */
    private int id;
    /**
     * Current front approval id, sent as the frontworkid parameter.
     */
    private int frontId;
    /**
     * Row ids, index-aligned with checklist so a list position maps straight to its id.
     */
    private List<Integer> checkId;
    /**
     * Row names shown by the adapter, in the same order as checkId.
     */
    private List<String> checklist;
    /**
     * Read from the "fromId" extra but forwarded under the "id" key, the reverse of the id field.
     */
    private String fromId;
    /**
     * Value 1 picks the branch that also forwards workflowType, processId, name and content; any
     * other value omits them.
     */
    private int type;
    private String title;
    private String content;
    private int isSign;//是否考勤异常申请
    private String signCardBeginTime;//考勤申请补卡时间
    private String name;
    private int tabIndex;
    private String startSignTime;//外勤考勤开始打卡时间
    private String endSignTime;//外勤考勤结束打卡时间
    private int signCardTomorrowTime;//按照多少个小时算第二天，默认4
    /**
     * Built once in onCreate, so every refresh repeats the same query.
     */
    private String url;


    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        workflowType = getIntent().getIntExtra("workflowType", 0);
        processId = getIntent().getIntExtra("processId", 0);
        name = getIntent().getStringExtra("name");
        content = getIntent().getStringExtra("content");
        id = getIntent().getIntExtra("id", 0);
        frontId = getIntent().getIntExtra("frontId", 0);
        fromId = getIntent().getStringExtra("fromId");
        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        isSign = getIntent().getIntExtra("isSign", 0);
        signCardBeginTime = getIntent().getStringExtra("signCardBeginTime");
        startSignTime = getIntent().getStringExtra("startSignTime");
        endSignTime = getIntent().getStringExtra("endSignTime");
        signCardTomorrowTime = getIntent().getIntExtra("signCardTomorrowTime", 4);
        url = "/mobilehandle/workflow/workflowhandle.ashx?action=frontworklist&flowid=" + id + "&frontworkid=" + frontId;
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        checkId = new ArrayList<Integer>();
        checklist = new ArrayList<String>();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pulling in both directions, but only pull-down reloads data.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, ChoiseFrontApprovalActivity.this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // onSuccess only appends, so both lists are emptied here first; without this a
                // refresh would show every row twice.
                checkId.clear();
                checklist.clear();
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, ChoiseFrontApprovalActivity.this);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // No paging exists; completing at once just resets the pull-up indicator.
                mScrollView.onRefreshComplete();
            }

        });

        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);//获取渲染列表数据
    }

    /**
     * 创建界面
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_myhander_main);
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
        // Ends the refresh indicator for every reply, whatever its tag.
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                JSONArray array = JSON.parseArray(object.getString("rows"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject json = JSON.parseObject(array.get(i).toString());
                        if (json != null) {
                            // getIntValue yields 0 when a row lacks "id", so the two lists stay
                            // the same length.
                            checkId.add(json.getIntValue("id"));
                            checklist.add(json.getString("workName"));
                        }
                    }
                }
                // A new adapter is bound on each reply, so the list redraws from the current
                // checklist.
                ChangeProcessAdapter AddListAdapter = new ChangeProcessAdapter(ChoiseFrontApprovalActivity.this, checklist);
                gencenter_list.setAdapter(AddListAdapter);
            } else {
                DialogBox.alert(ChoiseFrontApprovalActivity.this, jsonObject.getString("msg"));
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
        Config.setRequestFailure(ChoiseFrontApprovalActivity.this, error);

    }

    /**
     * One-line text rows over a list of names; convertView is reused with a ViewHolder so
     * findViewById runs only when a row is first inflated.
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
            // Position doubles as the row id; the real ids live in checkId.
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
        // Both branches pick the same target screen and forward the ids, title and tabIndex; type
        // 1 additionally forwards workflowType, processId, name and content.
        if (type == 1) {
            Intent intent = new Intent();
            // The "isbzj" extra selects the bid screen, which also needs the project id passed
            // through.
            if (getIntent().getIntExtra("isbzj", 0) == 1) {
                intent.setClass(ChoiseFrontApprovalActivity.this, BidSubmitApprovalProcessActivity.class);
                intent.putExtra("projectId", getIntent().getIntExtra("projectId", 0));
            } else {
                intent.setClass(ChoiseFrontApprovalActivity.this, ApprovalProcessActivity.class);
            }
            // The fields cross over here: fromId goes out as "id" and this screen's flow id goes
            // out as "fromId".
            intent.putExtra("id", fromId);
            intent.putExtra("fromId", this.id);
            intent.putExtra("title", title);
            intent.putExtra("workflowType", workflowType);
            // The tapped position indexes checkId, e.g. tapping the third row sends checkId.get(2)
            // as frontId.
            intent.putExtra("frontId", checkId.get(position));
            intent.putExtra("processId", processId);
            intent.putExtra("name", name);
            intent.putExtra("content", content);
            intent.putExtra("tabIndex", tabIndex);
            // The sign-in time extras are forwarded only for attendance-exception requests, where
            // isSign is 1.
            if (isSign == 1) {
                intent.putExtra("signCardBeginTime", signCardBeginTime);
                intent.putExtra("signCardTomorrowTime", signCardTomorrowTime);
                intent.putExtra("startSignTime", startSignTime);
                intent.putExtra("endSignTime", endSignTime);
            }
            startActivity(intent);
            // Finishing removes this list, so going back from the next screen skips it.
            finish();
        } else {
            Intent intent = new Intent();
            // Same target choice as the type 1 branch.
            if (getIntent().getIntExtra("isbzj", 0) == 1) {
                intent.setClass(ChoiseFrontApprovalActivity.this, BidSubmitApprovalProcessActivity.class);
                intent.putExtra("projectId", getIntent().getIntExtra("projectId", 0));
            } else {
                intent.setClass(ChoiseFrontApprovalActivity.this, ApprovalProcessActivity.class);
            }
            intent.putExtra("id", fromId);
            intent.putExtra("fromId", this.id);
            intent.putExtra("title", title);
            intent.putExtra("frontId", checkId.get(position));
            intent.putExtra("tabIndex", tabIndex);
            if (isSign == 1) {
                intent.putExtra("signCardBeginTime", signCardBeginTime);
                intent.putExtra("signCardTomorrowTime", signCardTomorrowTime);
                intent.putExtra("startSignTime", startSignTime);
                intent.putExtra("endSignTime", endSignTime);
            }
            startActivity(intent);
            finish();
        }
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
        return "选择前置审批";
    }
}
