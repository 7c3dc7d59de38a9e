/*
 * Lists the approval forms a user can start, grouped by form type in an expandable list, and sends
 * a tapped form to the next screen of the start-approval flow. initData posts the keyword, tab,
 * page and page size with flag 355. onSuccess hands the reply to Bind, which rebuilds fineList
 * when pageIndex is 1, merges or appends groups, and then expands every group. Pull-down, the
 * branch/headquarters tabs and the search screen's result each reset the keyword or page before
 * calling initData again. onChildClick reads the tapped child from fineList and chooses the target
 * activity from its workflow count and front-work value.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.InitiateApprovalListAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.InitiateApproval;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.PermissionUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发起审批
 */

public class InitiateApprovalListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, ExpandableListView.OnChildClickListener, TabLayout.OnTabSelectedListener {
    private PullToRefreshScrollView mScrollView;
    private MyExpandListView member_list;
    private InitiateApprovalListAdapter mAdapter;
    /**
     * Top-level entries are groups named by type, and each group's applist holds the forms shown
     * as its children. The adapter is built on this same list instance.
     */
    private ArrayList<InitiateApproval> fineList = new ArrayList<InitiateApproval>();

    /**
     * Search keyword sent as the keyWord POST parameter. Empty means no filter, and it is reset on
     * pull-down and on tab change.
     */
    private String mSearchEdit = "";
    /**
     * Page requested by initData. Every shown path sets it to 1, and Bind clears fineList only
     * when it is 1.
     */
    private int pageIndex = 1;
    private Handler handler = new Handler();
    private int isShowFlow;
    /**
     * 0 for the first tab (branch office) and 1 for the second (headquarters). It is sent with
     * each list request and passed on to every screen opened from a child click.
     */
    private int tabIndex;
    private int isBranId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_search_sel);
        member_list = (MyExpandListView) findViewById(R.id.gencenter_list);
        member_list.setEmptyText(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);//刷新模式设置
        mScrollView.setOnRefreshListener(this);
        isShowFlow = PermissionUtils.getSignPermission(this, "permission_params_main_isflow");
        isBranId = PermissionUtils.getSignPermission(this, "permission_params_main_branchOfficeInfo");
        EnhanceTabLayout enhanceTab = findViewById(R.id.enhance_tab_layout);
        enhanceTab.addOnTabSelectedListener(this);
        List<EnhanceTab> tabList = new ArrayList<>();
        tabList.add(new EnhanceTab(" 分公司 "));
        tabList.add(new EnhanceTab(" 总部 "));
        enhanceTab.addTab(tabList);
        if (isShowFlow == 0 && isBranId > 0 && isBranId != 999999999) {//具有分总部权限才显示,id大于0的显示，否则默认都是总部没有分公司概念
            enhanceTab.setVisibility(View.VISIBLE);
        } else {
            // With the tabs hidden, tabIndex keeps its default 0, so every request asks for the
            // first tab's list.
            enhanceTab.setVisibility(View.GONE);
        }
        // The adapter gets tabIndex by value here, and onTabSelected pushes later changes through
        // setTabIndex.
        mAdapter = new InitiateApprovalListAdapter(InitiateApprovalListActivity.this, fineList, tabIndex);
        member_list.setAdapter(mAdapter);
        initData();
    }

    private void scrollToPosition() {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_initiateapprovallist_activity);
    }

    @Override
    protected void onBackClick(View backLayout) {
        finish();
    }

    /**
     * The title-bar action opens the search screen with request code 294. Its keyword comes back
     * through onActivityResult when that screen returns result code 338.
     */
    @Override
    protected void onIntentClick(View titleLayout) {
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 4), 294);
        // Passing 0 for both animations makes the search screen appear without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected String setTitleString() {
        return "发起审批";
    }


    @Override
    public void onSuccess(String msg, int flag) {
        // The dialog and refresh indicator are closed for any flag. The status check and the error
        // alert happen inside Bind.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            Bind(msg);
        }
    }

    /**
     * 获取列表数据
     */
    private void initData() {
        setLoadingDiaLog(true);
        // The keyword goes in the POST body, while tab, page and page size are query parameters.
        // The reply arrives in onSuccess or onFailure under flag 355.
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", mSearchEdit);
        String urlStr = "/mobilehandle/workflow/workflowhandle.ashx?action=groupformlist&tabIndex=" + tabIndex + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize;
        _Volley().volleyStringRequest_POST(urlStr, 355, params, this);
    }


    @Override
    public void onFailure(Object msg, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, msg);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down drops any active search, so the refresh shows the unfiltered first page.
        mSearchEdit = "";
        pageIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pulling up loads nothing more and only closes the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 294 && resultCode == 338) {//获取搜索参数，刷新列表
            pageIndex = 1;
            // The returned searchStr carries a "&keyword=" prefix that is stripped before use, so
            // "&keyword=tiles" becomes "tiles".
            mSearchEdit = data.getStringExtra("searchStr").replace("&keyword=", "");
            initData();
        }
    }

    /**
     * Handles the groupformlist reply, shaped {status, msg, data:{rows:[{typeName,
     * formRows:[...]}]}}. A status other than 200 shows msg in an alert and leaves fineList as it
     * was.
     */
    public void Bind(String result) {

        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            if (pageIndex == 1) {
                fineList.clear();
            }
            JSONObject jb = JSON.parseObject(jsonObject.getString("data"));
            if (jb == null) {
                return;
            }
            JSONArray ja = JSON.parseArray(jb.getString("rows"));
            if (ja != null) {
                for (int i = 0; i < ja.size(); i++) {
                    JSONObject itemJb = ja.getJSONObject(i);
                    InitiateApproval initiateApproval = new InitiateApproval();
                    initiateApproval.name = itemJb.getString("typeName");
                    initiateApproval.applist = new ArrayList<InitiateApproval>();
                    // A row whose typeName equals the last group's name is merged into that group
                    // instead of starting a new one. Rows A, A, B give groups A (holding the forms
                    // of both A rows) and B. Rows A, B, A give three groups, because only the last
                    // group is compared.
                    if (fineList.size() > 0 && fineList.get(fineList.size() - 1).name.equals(initiateApproval.name)) {
                        JSONArray ja1 = JSON.parseArray(itemJb.getString("formRows"));
                        if (ja1 != null) {
                            for (int c = 0; c < ja1.size(); c++) {
                                JSONObject itemJb1 = ja1.getJSONObject(c);
                                InitiateApproval initiateApproval1 = new InitiateApproval();
                                initiateApproval1.id = itemJb1.getIntValue("id");
                                initiateApproval1.name = itemJb1.getString("formName");
                                initiateApproval1.isFrontWork = itemJb1.getIntValue("isFrontWork");
                                // workFlowFromId is kept as a string in fromId, while id is read
                                // as an int.
                                initiateApproval1.fromId = itemJb1.getString("workFlowFromId");
                                initiateApproval1.workFlowName = itemJb1.getString("workFlowName");
                                initiateApproval1.workFlowInfoCount = itemJb1.getIntValue("workFlowInfoCount");
                                initiateApproval1.icon = itemJb1.getString("icon");
                                fineList.get(fineList.size() - 1).applist.add(initiateApproval1);
                            }
                        }
                        // Skips the append below, because this row's forms already went into the
                        // existing group.
                        continue;
                    } else {
                        JSONArray ja1 = JSON.parseArray(itemJb.getString("formRows"));
                        if (ja1 != null) {
                            for (int c = 0; c < ja1.size(); c++) {
                                JSONObject itemJb1 = ja1.getJSONObject(c);
                                InitiateApproval initiateApproval1 = new InitiateApproval();
                                initiateApproval1.id = itemJb1.getIntValue("id");
                                initiateApproval1.name = itemJb1.getString("formName");
                                initiateApproval1.isFrontWork = itemJb1.getIntValue("isFrontWork");
                                initiateApproval1.fromId = itemJb1.getString("workFlowFromId");
                                initiateApproval1.workFlowName = itemJb1.getString("workFlowName");
                                initiateApproval1.workFlowInfoCount = itemJb1.getIntValue("workFlowInfoCount");
                                initiateApproval1.icon = itemJb1.getString("icon");
                                initiateApproval.applist.add(initiateApproval1);
                            }
                        }
                        fineList.add(initiateApproval);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // Collapsing and then expanding every group index makes all groups, including newly
            // added ones, show their children after the data change.
            for (int i = 0; i < fineList.size(); i++) {
                member_list.collapseGroup(i);
            }
            for (int i = 0; i < fineList.size(); i++) {
                member_list.expandGroup(i);
            }
            if (pageIndex == 1) {
                scrollToPosition();
            }
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A form with more than one workflow leads to a workflow picker (type 1). Otherwise a
        // positive isFrontWork leads to the front-approval picker. Only a form with neither opens
        // the process page directly.
        if (fineList.get(groupPosition).applist.get(childPosition).workFlowInfoCount>1){
            Intent intent = new Intent(InitiateApprovalListActivity.this, ChoiseProcessActivity.class);
            intent.putExtra("fromId", fineList.get(groupPosition).applist.get(childPosition).fromId);
            intent.putExtra("id", fineList.get(groupPosition).applist.get(childPosition).id);
            intent.putExtra("title", fineList.get(groupPosition).applist.get(childPosition).workFlowName);
            intent.putExtra("type", 1);
            intent.putExtra("tabIndex", tabIndex);
            startActivity(intent);
        }else {
            if (fineList.get(groupPosition).applist.get(childPosition).isFrontWork > 0) {
                //有前置审批,跳转到前置审批选择
                Intent intent = new Intent(InitiateApprovalListActivity.this, ChoiseFrontApprovalActivity.class);
                intent.putExtra("fromId", fineList.get(groupPosition).applist.get(childPosition).fromId);
                intent.putExtra("id", fineList.get(groupPosition).applist.get(childPosition).id);
                // The isFrontWork value itself is passed as frontId, not just used as a yes/no
                // test.
                intent.putExtra("frontId", fineList.get(groupPosition).applist.get(childPosition).isFrontWork);
                intent.putExtra("title", fineList.get(groupPosition).applist.get(childPosition).workFlowName);
                intent.putExtra("tabIndex", tabIndex);
                startActivity(intent);
            } else {
                //跳转流程页面
                Intent intent = new Intent(InitiateApprovalListActivity.this, ApprovalProcessActivity.class);
                // Unlike the two branches above, this screen gets the form id under "fromId" and
                // the workFlowFromId string under "id".
                intent.putExtra("fromId", fineList.get(groupPosition).applist.get(childPosition).id);
                intent.putExtra("id", fineList.get(groupPosition).applist.get(childPosition).fromId);
                intent.putExtra("title", fineList.get(groupPosition).applist.get(childPosition).workFlowName);
                intent.putExtra("tabIndex", tabIndex);
                startActivity(intent);
            }
        }
        // Returning false reports the click as not consumed to the expandable list.
        return false;
    }

    /**
     * Position 0 selects tabIndex 0 and any other position selects tabIndex 1. Either way the
     * keyword and page reset, the adapter learns the new tab, and the list reloads.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
            mSearchEdit = "";
            pageIndex = 1;
            tabIndex = 0;
            // mAdapter is assigned only after the tabs are added in onCreate, so this check covers
            // a selection event raised before then.
            if (mAdapter != null) {
                mAdapter.setTabIndex(tabIndex);
            }
            initData();
        } else {
            mSearchEdit = "";
            pageIndex = 1;
            tabIndex = 1;
            if (mAdapter != null) {
                mAdapter.setTabIndex(tabIndex);
            }
            initData();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

}
