/*
 * Shows one paged list of workflow items, either archived approvals (id 0) or copied-to-me work
 * (id 1), chosen by the "id" argument that newInstance sets. Keyword, time range, state, type and
 * form ids, and the company-only and copied-to-me toggles live in fields. initData and searchData
 * turn those fields into a POST, and the reply goes through onSuccess into setContent, which
 * replaces or extends the shared setApproval list behind the adapter. Reloads are started by pull
 * gestures, toggle clicks, the static setSreen, and a broadcast receiver registered in onCreate
 * and unregistered in onDestroy, and each of them first resets or advances pageIndex.
 */
package com.mobile.cloudcubic.home.coordination.process.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalAllAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.Approval;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审批-归档审批与抄送工作
 */
public class FragmentApprovalReceived extends SingleBaseFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2,
        View.OnClickListener {
    private ListViewScroll gencenter_list; //审批列表
    private PullToRefreshScrollView mScrollView; //刷新控件
    /**
     * Read from the "id" argument: 1 selects tabIndex 4 and adds the copied-to-me flag, and any
     * other value selects tabIndex 3; a fragment built without arguments keeps 0.
     */
    private int id; //0 归档审批 1 抄送工作
    private ApprovalAllAdapter adapter; //适配器
    /**
     * Handed to the adapter in initView, so setContent changes it in place and then calls
     * notifyDataSetChanged instead of replacing it.
     */
    private List<Approval> setApproval; //所有审批内容
    /**
     * 1-based page asked for next: page 1 replaces the list and higher pages append to it. For
     * example, after two pull-ups it is 3, and a failed request brings it back to 2.
     */
    private int pageIndex;
    private int pageSize = 20;
    /**
     * Holds the most recently created instance so the static setSreen can reach it; when both an
     * id 0 and an id 1 instance exist, only the later one is reachable this way.
     */
    private static FragmentApprovalReceived mContext;
    /**
     * 0 or 1, mirrored in the "see_company" preference and sent as isonlyshowcurrentoffice on both
     * tabs.
     */
    private int companyOffice;// 仅此公司
    private View mSeeCompanyView; //仅此公司
    private View mSeeRecordView;//查看抄送给我的
    /**
     * 0 or 1, toggled by the see_record_linear row and stored under "see_record2"; it is sent as
     * isshowrelateme only when id is 1.
     */
    private int state; //仅限抄送给我的
    /**
     * Sent as isFromMain; pull-down, toggle clicks and a changed company flag set it to 0, while
     * the Search, Screen and Received paths leave it as it is.
     */
    private int isFromMain;
    private String mSearchEdit = "";
    private String starttime = ""; //开始时间
    private String endtime = "";//结束时间
    private String stateids = "";//状态ids
    private String typeids = "";//分类 类型id与名称
    private String formids = "";//表单 类型id与名称
    /**
     * When 1, the next page-1 initData keeps keyword and time range instead of clearing them; only
     * the Received broadcast sets it, and any status-200 reply resets it to 0.
     */
    private int isBack; //刷新时保留搜索条件

    @Nullable
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_coordination_process_approval_all_main, container, false);

        // Arguments are read before initView because initView branches on id to show the
        // copied-to-me row.
        Bundle bundle = getArguments();
        if(bundle!=null){
            id = bundle.getInt("id");
        }
        setApproval = new ArrayList<>();
        mContext = this;
        try {
            // If the read throws, the exception is only logged and isFromMain keeps its default of
            // 0.
            isFromMain = SharePreferencesUtils.getBasePreferencesInteger(getActivity(),"isFromMainApproval");
        }catch (Exception e){
            e.printStackTrace();
        }
        initView(v);
        //注册广播
        regFilter();
        // initView has already read this preference and set the icon, so this repeats the same
        // read and icon choice.
        companyOffice = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "see_company"); //仅此公司的标志
        if(companyOffice==0){
            mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }else{
            mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        }
        return v;
    }

    @Override
    protected void executeLoad() {
        // Every executeLoad starts from page 1, so the list is replaced rather than appended to.
        pageIndex = 1;
        initData();
    }

    /**
     * 加载列表数据
     */
    private void initData() {
        // A fresh first page (isBack 0) drops the keyword and time range, but stateids, typeids
        // and formids set by the Screen broadcast stay in force.
        if(pageIndex==1 && isBack==0){
            mSearchEdit = "";
            starttime = "";
            endtime = "";
        }
        setLoadingDiaLog(true);
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("starttime", starttime);
        mapParams.put("endtime",endtime);
        mapParams.put("keyWord",mSearchEdit);
        mapParams.put("stateids",stateids);
        mapParams.put("typeids",typeids);
        mapParams.put("formids",formids);
        mapParams.put("isFromMain",""+isFromMain);
        // Both branches use request code 0x163 with this fragment as callback; only id 1 adds
        // version=1 and isshowrelateme, so state matters only on the copied-to-me tab.
        if(id==1){
            HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android" +
                    "&tabIndex=" + 4 + "&pageindex=" + pageIndex + "&pageSize=" + pageSize+"&version=1"+"&isshowrelateme="+state+"&isonlyshowcurrentoffice="+companyOffice, 0x163, mapParams, FragmentApprovalReceived.this);
        }else{
            HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android" +
                    "&tabIndex=" + 3 + "&pageindex=" + pageIndex + "&pageSize=" + pageSize+"&isonlyshowcurrentoffice="+companyOffice, 0x163, mapParams, FragmentApprovalReceived.this);
        }
    }

    /**
     * 查询条件
     */
    private void searchData() {
        // Sends the same request as initData but never clears keyword or times, so values just set
        // by setSreen or the Search broadcast go out as given.
        setLoadingDiaLog(true);
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("starttime", starttime);
        mapParams.put("endtime",endtime);
        mapParams.put("keyWord",mSearchEdit);
        mapParams.put("stateids",stateids);
        mapParams.put("typeids",typeids);
        mapParams.put("formids",formids);
        mapParams.put("isFromMain",""+isFromMain);
        if(id==1){
            HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android" +
                    "&tabIndex=" + 4 + "&pageindex=" + pageIndex + "&pageSize=" + pageSize+"&version=1"+"&isshowrelateme="+state+"&isonlyshowcurrentoffice="+companyOffice, 0x163, mapParams, FragmentApprovalReceived.this);
        }else{
            HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android" +
                    "&tabIndex=" + 3 + "&pageindex=" + pageIndex + "&pageSize=" + pageSize+"&isonlyshowcurrentoffice="+companyOffice, 0x163, mapParams, FragmentApprovalReceived.this);
        }
    }

    /**
     * 从搜索界面来的数据
     * @param searchStr 搜索字段
     * @param startTimeStr 开始时间
     * @param endTimeStr 结束时间
     */
    public static void setSreen(String searchStr,String startTimeStr,String endTimeStr,int type){
        // Dereferences mContext directly, so an instance must have been created first; if that
        // instance's id differs from type, the call returns without changing anything.
        if(mContext.id!=type)
            return;
        mContext.mSearchEdit = searchStr;
        mContext.starttime = startTimeStr;
        mContext.endtime = endTimeStr;
        mContext.pageIndex = 1;
        mContext.searchData();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The dialog and refresh indicator are closed before parsing, so they stop even when
        // setContent returns early on a non-200 status.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        setContent(result);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failure on page 1 leaves it at 1, since there is no earlier page to fall back to.
        if(pageIndex>1)
            pageIndex-=1;
        Config.setRequestFailure(getContext(),error);
    }

    /**
     * Set only after registerReceiver has run, so onDestroy unregisters only a receiver that was
     * actually registered.
     */
    private boolean isRgeister;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isRgeister)
            getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * 注册广播
     */
    private  void regFilter(){
        IntentFilter dynamic_filter = new IntentFilter();
        // Four actions reach one receiver: a refresh that keeps the search, the company-only
        // change, and the Search and Screen broadcasts that MineApprovalFragment sends with a type
        // extra.
        dynamic_filter.addAction("com.mobile.cloudcubic.refresh.Received");
        dynamic_filter.addAction("com.mobile.cloudcubic.refresh.Received1"); //仅此公司切换
        dynamic_filter.addAction("Search");
        dynamic_filter.addAction("Screen");
        getActivity().registerReceiver(mReceiver, dynamic_filter);
        isRgeister = true;
    }

    /**
     * 广播接收者
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新一下，保留搜索条件
            if (intent.getAction().equals("com.mobile.cloudcubic.refresh.Received")) {
                // Re-reads the company flag, then sets isBack to 1 so that initData skips clearing
                // keyword and times for this page-1 reload.
                companyOffice = SharePreferencesUtils.getBasePreferencesInteger(getActivity(),"see_company");
                if(companyOffice==0){
                    mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }else{
                    mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                }
                isBack = 1;
                pageIndex = 1;
                initData();

            }
            //来自搜索界面
            else if(intent.getAction().equals("Search")){
                // Search fields are replaced only when the type matches, so the other tab keeps
                // its own.
                if(id==intent.getIntExtra("type",0)){
                    // Only keyword and times are replaced here; any state, type or form ids set
                    // earlier by a Screen broadcast are still sent.
                    mSearchEdit = intent.getStringExtra("searchStr");
                    starttime = intent.getStringExtra("starttime");
                    endtime = intent.getStringExtra("endtime");
                    pageIndex = 1;
                    searchData();
                }
            }
            //来自筛选界面
            else if(intent.getAction().equals("Screen")){
                if(id==intent.getIntExtra("type",0)){
                    // The type ids arrive under "typeStr" because the "type" extra carries the tab
                    // id checked above; keyword and times set earlier are kept.
                    stateids = intent.getStringExtra("state");
                    typeids = intent.getStringExtra("typeStr");
                    formids = intent.getStringExtra("form");
                    pageIndex = 1;
                    searchData();
                }
            }
            //仅此公司切换
            else if(intent.getAction().equals("com.mobile.cloudcubic.refresh.Received1")){
                // The reload runs only when the stored flag differs from the field, so when
                // onClick has already updated the field and written the same value, only the icon
                // is repainted and no second request goes out.
                int companyOffice1 = SharePreferencesUtils.getBasePreferencesInteger(getActivity(),"see_company");
                if(companyOffice1==0){
                    mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }else{
                    mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                }
                //判断仅此公司数据是否有变化
                if(companyOffice!=companyOffice1){
                    companyOffice = companyOffice1;
                    pageIndex = 1;
                    isFromMain = 0;
                    initData();
                }

            }
        }
    };

    /**
     * 初始化
     */
    private void initView(View v1) {
        // Only the copied-to-me tab shows and wires the see_record row; for id 0, mSeeRecordView
        // stays null and state stays 0.
        if(id==1){
            v1.findViewById(R.id.see_record_linear).setVisibility(View.VISIBLE);
            v1.findViewById(R.id.see_record_linear).setOnClickListener(this);
            mSeeRecordView = v1.findViewById(R.id.see_record_view);
            ((TextView)v1.findViewById(R.id.see_record_tx)).setText("抄送给我的");
            state = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "see_record2");
            if(state==0){
                mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }else{
                mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            }
        }
        v1.findViewById(R.id.see_company_linear).setOnClickListener(this);
        mSeeCompanyView = v1.findViewById(R.id.see_company_view);
        companyOffice = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "see_company");
        if(companyOffice==0){
            mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }else{
            mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        }
        gencenter_list = v1.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = v1.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures handled below: pull-down reloads page 1 and pull-up asks
        // for the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        // The adapter shares setApproval, so positions in onItemClick index the same list the
        // adapter shows.
        adapter = new ApprovalAllAdapter(getActivity(), setApproval, R.layout.home_coordination_process_approval_item);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent_details = new Intent(getActivity(), ApprovalDetailsNewActivity.class);
        // The id parameter shadows the tab field; the detail screen receives the row's Approval
        // id, not the tab id.
        intent_details.putExtra("id", setApproval.get(position).id);
        getActivity().startActivity(intent_details);
    }

    @Override  //下拉刷新
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        // A manual pull sends isFromMain as 0 from now on, until onCreate reads the preference
        // again.
        isFromMain = 0;
        initData();
    }

    @Override //上拉加载
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number goes up before the request and is rolled back in onFailure if the
        // request fails, so the next pull asks for the same page again.
        pageIndex+=1;
        initData();
    }

    private void setContent(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        // Only status 200 touches the list; any other status shows the server's msg and returns
        // before notifyDataSetChanged, leaving the list unchanged.
        if (object.getIntValue("status") == 200) {
            isBack = 0;
            // Example: page 1 with 20 rows followed by page 2 with 5 rows leaves 25 items.
            if (pageIndex == 1) {
                setApproval.clear();
            }
            JSONObject object_data = JSON.parseObject(object.getString("data"));
            JSONArray array = JSON.parseArray(object_data.getString("rows"));
            // A missing or empty rows array adds nothing, and pageIndex keeps the value it was
            // advanced to.
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj_row = JSON.parseObject(array.get(i).toString());
                    Approval ap = new Approval();
                    ap.id = obj_row.getIntValue("id");
                    ap.name = obj_row.getString("workName");
                    ap.urlHead = obj_row.getString("icon");
                    ap.content = obj_row.getString("remarks");
                    ap.hint = obj_row.getString("auditUserName");
                    ap.isShowAuditUserName = obj_row.getIntValue("isShowAuditUserName");
                    ap.formId = obj_row.getString("formId");
                    // The row's status number goes into isColor; getIntValue gives 0 when a key is
                    // missing.
                    ap.isColor = obj_row.getIntValue("status");
                    ap.time = obj_row.getString("time");
                    ap.projectAddress = obj_row.getString("projectAddress");
                    ap.isShowRequestOrderBillType = obj_row.getIntValue("isShowRequestOrderBillType");
                    ap.requestOrderBillTypeStr = obj_row.getString("requestOrderBillTypeStr");
                    setApproval.add(ap);
                }
            }
        } else {
            DialogBox.alert(getActivity(), object.getString("msg"));
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts id into the arguments for onCreate to read; using the no-argument constructor instead
     * gives id 0, the archived tab.
     */
    public static FragmentApprovalReceived newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        FragmentApprovalReceived fragment = new FragmentApprovalReceived();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Flips state, stores it under "see_record2" so the next initView starts from it, and
        // reloads page 1.
        if (v.getId() == R.id.see_record_linear) {
            if(state==0){
                state = 1;
                mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            }else{
                state = 0;
                mSeeRecordView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
            SharePreferencesUtils.setBasePreferencesInteger(getActivity(),"see_record2", state);
            pageIndex = 1;
            isFromMain = 0;
            initData();
        }
        //仅此公司
        else if(v.getId()==R.id.see_company_linear){
            if(companyOffice==0){
                companyOffice = 1;
                mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            }else{
                companyOffice = 0;
                mSeeCompanyView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
            pageIndex = 1;
            isFromMain = 0;
            initData();
            // The preference must be written before the action names are sent, because the
            // Received1 handler reads see_company from preferences and compares it with the field.
            SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "see_company", companyOffice);
            String[] cfilter = new String[]{"com.mobile.cloudcubic.refresh.all1","com.mobile.cloudcubic.refresh.Received1","com.mobile.cloudcubic.refresh.pending1"};
            BRConstants.sendBroadcastActivity(requireActivity(),cfilter); //更新界面数据
        }
    }
}
