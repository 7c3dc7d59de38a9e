/*
 * Shows one tab of an approval list, fetching it page by page from the workflow handler by HTTP
 * POST and turning each JSON row into an Approval for the adapter. The int given to newInstance
 * chooses the server tabIndex (1→5, 2→6, 3→7, anything else→2). It also decides when the first
 * load runs: tabs 0 and 1 load in onCreate, and higher tabs load in executeLoad. Reloads start
 * from an EventBus filter event, the static setSreen, a refresh broadcast or pull-to-refresh. Each
 * of these posts to the same endpoint, and the reply comes back through onSuccess or onFailure.
 * Every path shares the fields pageIndex, isBack and the filter strings.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.InitiateApprovalListActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalAllAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.Approval;
import com.mobile.cloudcubic.home.coordination.process.entity.EventBusEntity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own item-click, pull-to-refresh and button listener, and serves as the network
 * callback passed as the last argument of every request.
 */
public class FragmentApprovalIssued extends SingleBaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 ,View.OnClickListener{
    //通过编号获取
    private int id;

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;

    private List<Approval> setApproval;
    private ApprovalAllAdapter adapter;

    /**
     * Fixed page size written into every request URL.
     */
    private int pageSize=20;
    /**
     * One-based page number shared by all load paths. It is set to 1 for a fresh load, raised by
     * pull-up, lowered after a failed request, and read by setContent to decide between replacing
     * and appending rows.
     */
    private int pageIndex;

    /**
     * Filter values sent with requests; stateids, typeids and formids are only sent by
     * onEventMainThread, while initData sends just the keyword and the two times.
     */
    private String mSearchEdit ="";
    private String starttime="";
    private String endtime="";
    private String stateids="";
    private String typeids="";
    private String formids="";

    private RelativeLayout mNocontentRela;
    private TextView mNocontentTx;
    private Button mNocontentBtn;

    /**
     * Points at the most recently created instance so the static setSreen can reach it; onDestroy
     * clears it only while it still points at the instance being destroyed.
     */
    private static FragmentApprovalIssued context;
    /**
     * Read from shared preferences in onCreate, sent as a string parameter, and reset to 0 by
     * pull-down refresh.
     */
    private int isFromMain;//0未从智能提示进入过  1从智能提示进入过审批

    private int isBack; //收到刷新广播时置1，请求成功后置0

    /**
     * The id placed in the arguments Bundle is read back in onCreate; a fragment built without it
     * keeps id 0.
     */
    public static FragmentApprovalIssued newInstance(int id){
        Bundle args = new Bundle();
        args.putInt("id",id);
        FragmentApprovalIssued fragment = new FragmentApprovalIssued();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.home_coordination_process_approval_all_main,container,false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        // The check keeps a second registration from being attempted; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // If the preference read throws, the error is logged and isFromMain stays 0.
        try{
            isFromMain = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "isFromMainApproval");
        }catch (Exception e){
            e.printStackTrace();
        }
        setApproval=new ArrayList<Approval>();
        // Assigned before the first load so setSreen can target this instance from then on.
        context=this;
        initView(mView);
        // Tabs 0 and 1 load as soon as the view is built; other tabs wait until selected.
        if(id==1||id==0){
            pageIndex=1;
            initData();
        }
        return mView;
    }

    @Override    //被选中时调用
    protected void executeLoad() {
        // Only tabs above 1 load on selection, and each selection restarts at page 1, so returning
        // to such a tab refetches its first page.
        if(id>1){
            pageIndex=1;
            initData();
        }
    }


    /**
     * @description 接收EventBus传递值
     * @param eventEntity
     */
    public void onEventMainThread(EventBusEntity eventEntity) {
        // Filters are stored before the tab check, so events aimed at another tab still overwrite
        // this fragment's filters for its later loads.
        mSearchEdit = eventEntity.keyword;
        starttime = eventEntity.starttime;
        endtime = eventEntity.endtime;
        stateids = eventEntity.stateids;
        typeids = eventEntity.typeids;
        formids = eventEntity.formids;
        // current 4 reloads every tab; otherwise only the tab whose id matches, e.g. current 2
        // reloads only the fragment built with id 2.
        if(id==eventEntity.current||eventEntity.current==4){
            pageIndex = 1;
            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<>();
            params.put("starttime", starttime);
            params.put("endtime", endtime);
            params.put("keyWord", mSearchEdit);
            params.put("stateids", stateids);
            params.put("typeids", typeids);
            params.put("formids", formids);
            params.put("isFromMain",""+isFromMain);
            // Same id-to-tabIndex mapping as initData; id 0 and ids above 3 fall to the last
            // branch, which uses tabIndex 2 and a lowercase action name.
            if(id==1){
                HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistV1&type=Android&tabIndex=5&pageindex="
                        + pageIndex +"&pageSize=" +pageSize, 355, params,this);
            }else if(id==2){
                HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistV1&type=Android&tabIndex=6&pageindex="
                        + pageIndex +"&pageSize=" +pageSize, 355, params,this);
            }else if(id==3){
                HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistV1&type=Android&tabIndex=7&pageindex="
                        + pageIndex +"&pageSize=" +pageSize, 355, params,this);
            }else{
                HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=2&pageindex="
                        + pageIndex +"&pageSize=" +pageSize, 355, params,this);
            }
        }
    }

    /**
     * 审批
     */
    private void initData() {
        // On page 1 with no refresh broadcast pending (isBack 0), keyword and both times are reset
        // to empty before sending. Later pages, and page 1 while isBack is 1, keep the stored
        // values.
        if(pageIndex==1&&isBack==0){
            mSearchEdit ="";
            starttime="";
            endtime="";
        }
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("starttime", starttime);
        params.put("endtime", endtime);
        params.put("keyWord", mSearchEdit);
        params.put("isFromMain",""+isFromMain);
        if(id==1){
            HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistV1&type=Android&tabIndex=5&pageindex="
                    + pageIndex +"&pageSize=" +pageSize, 355, params,this);
        }else if(id==2){
            HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistV1&type=Android&tabIndex=6&pageindex="
                    + pageIndex +"&pageSize=" +pageSize, 355, params,this);
        }else if(id==3){
            HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistV1&type=Android&tabIndex=7&pageindex="
                    + pageIndex +"&pageSize=" +pageSize, 355, params,this);
        }else{
            HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=myworklistv1&type=Android&tabIndex=2&pageindex="
                    + pageIndex +"&pageSize=" +pageSize, 355, params,this);
        }
    }

    /**
     * Works only while context holds a live instance, one created in onCreate and not yet
     * destroyed, because it writes straight into that instance's fields.
     */
    public static void setSreen(String mSearchEdit, String starttime, String endtime){
        context.mSearchEdit=mSearchEdit;
        context.starttime=starttime;
        context.endtime=endtime;
        context.pageIndex=1;
        context.initData();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Both callbacks hide the loading dialog and stop the pull-to-refresh animation before
        // handling the outcome.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        setContent(result);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Page 1 is never lowered, so pageIndex stays at least 1.
        if(pageIndex>1){
            pageIndex--;
        }
        Config.setRequestFailure(getContext(),error);
    }

    @Override public void onResume() {
        super.onResume();
        // The flag keeps repeated resumes from registering the receiver again.
        if(!isRgeister){
            regFilter();
        }
    }

    @Override public void onDestroy(){
        super.onDestroy();
        // A newer instance may already have replaced the static reference; clearing it only when
        // it still matches keeps that newer reference.
        if(context==this){
            context=null;
        }
        // Android's unregisterReceiver throws for a receiver that was never registered, so the
        // flag guards the call.
        if(isRgeister){
            getActivity().unregisterReceiver(mReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    private boolean isRgeister;
    //注册广播接收者
    private void regFilter(){
        IntentFilter filter = new IntentFilter(); // 创建IntentFilter对象
        filter.addAction("com.mobile.cloudcubic.refresh.issued"); // 在BroadcastReceiver中增加自定义的Action，当添加更多的action，用户可检查其中是否有该action
        getActivity().registerReceiver(mReceiver, filter); // 注册Broadcast Receiver
        isRgeister = true;
    }

    // 定义BroadcastReceiver
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Setting isBack before loading makes initData keep the current keyword and times on
            // page 1; setContent resets it once a 200 reply arrives.
            if (intent.getAction().equals("com.mobile.cloudcubic.refresh.issued")) {
                isBack=1;
                pageIndex = 1;
                initData();
            }
        }
    };

    /**
     * 初始化控件
     */
    private void initView(View view){
        //隐藏公司选择
        view.findViewById(R.id.see_company_linear).setVisibility(View.GONE);
        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        // Tab 1 uses its own no-content layout, toggled in setContent; other tabs get the empty
        // view that ScrollConstants installs.
        if(id!=1){
            ScrollConstants.setListViewEmpty(gencenter_list,getActivity());
        }

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // BOTH mode turns on pull-down (reload page 1) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        adapter=new ApprovalAllAdapter(getActivity(),setApproval,R.layout.home_coordination_process_approval_item);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);

        mNocontentRela = (RelativeLayout) view.findViewById(R.id.nocontent_linear);
        mNocontentTx = (TextView) view.findViewById(R.id.nocontent_tx);
        mNocontentBtn = (Button) view.findViewById(R.id.nocontent_btn);
        // The button, shown when tab 1 has no rows, opens the list for starting a new approval
        // through onClick.
        mNocontentBtn.setOnClickListener(this);
        mNocontentBtn.setText("发起审批");
        mNocontentTx.setText("暂无申请审批\n添加");
    }

    @Override
    public void onClick(View view) {
        //发起审批
        startActivity(new Intent(getContext(),InitiateApprovalListActivity.class));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent=new Intent(getActivity(),ApprovalDetailsNewActivity.class);
        // The position indexes setApproval directly, the same list the adapter displays.
        mIntent.putExtra("id",setApproval.get(position).id);
        requireActivity().startActivity(mIntent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts at page 1 and also resets isFromMain to 0 for this and later
        // requests.
        pageIndex=1;

        isFromMain = 0;

        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The index advances before the request and is rolled back on failure, so the next
        // pull-up asks for the same page again.
        pageIndex++;
        initData();
    }

    //处理请求数据
    private void setContent(String result) {
        // A status of 200 is the only success path; any other status shows the server's msg in an
        // alert and leaves the list unchanged.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // A successful reply ends the pending-broadcast state, so the next page-1 load resets
            // filters again.
            isBack = 0;
            // Page 1 replaces the rows and later pages append; e.g. pages 1 and 2 with 20 rows
            // each leave 40 items.
            if (pageIndex == 1) {
                setApproval.clear();
            }
            // Rows sit under data.rows, and both levels arrive as nested JSON that is parsed again
            // here.
            JSONObject obj = JSON.parseObject(jsonObject.getString("data"));
            JSONArray array = JSON.parseArray(obj.getString("rows"));
            // A missing or empty rows array adds nothing. On page 1 this leaves the list empty,
            // and on later pages pageIndex stays advanced.
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject billObject = JSON.parseObject(array.get(i).toString());
                    Approval bill = new Approval();
                    bill.id = billObject.getIntValue("id");
                    bill.name = billObject.getString("workName");
                    bill.urlHead = billObject.getString("icon");
                    bill.content = billObject.getString("remarks");
                    bill.hint = billObject.getString("auditUserName");
                    bill.isShowAuditUserName = billObject.getIntValue("isShowAuditUserName");
                    bill.formId = billObject.getString("formId");
                    // The row's status value is stored in isColor for the adapter.
                    bill.isColor = billObject.getIntValue("status");
                    bill.time = billObject.getString("time");
                    bill.projectAddress = billObject.getString("projectAddress");
                    bill.isShowRequestOrderBillType = billObject.getIntValue("isShowRequestOrderBillType");
                    bill.requestOrderBillTypeStr = billObject.getString("requestOrderBillTypeStr");
                    setApproval.add(bill);
                }
            }
            adapter.notifyDataSetChanged();
            // Only tab 1 switches between the no-content layout and the list, based on the total
            // row count after this page.
            if (id == 1) {
                if (setApproval.size() == 0) {
                    mNocontentRela.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    mNocontentRela.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
            }
        } else {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        }
    }

}
