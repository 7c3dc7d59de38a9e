/*
 * Shows a project's after-sale repair orders as a paged pull-to-refresh list, with a sideways row
 * of status filters, search and screen buttons, and a button to add an order. Every load goes
 * through getData, which posts the current status, keyword, task and client-grade filters with the
 * page index under code 357. onSuccess replaces or appends rows depending on whether the page is
 * 1, and the first successful list load also fetches the status filter set once under code 732.
 * Filter taps, pull gestures and the broadcast receiver all change these shared fields and then
 * call getData; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.RepairAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.AddRepairOrderActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.RepairScreenActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.TaskNodeDetailsPagerActivity;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationFilterSetListAdapter;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：维修
 */

public class RepairFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener,
        RectificationFilterSetListAdapter.onFilterSetClick,View.OnClickListener{

    /**
     * Rows filled from code-357 responses: cleared when page 1 arrives, appended to for later
     * pages.
     */
    private List<WorkOrderList> mList = new ArrayList<>();
    /**
     * Status filter chips, rebuilt in full from the code-732 response.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();
    private RectificationFilterSetListAdapter mFilterSetAdapter;//筛选集合适配器
    private RepairAdapter mAdapter;
    /**
     * 1-based page sent with each list request: reset to 1 by filter, search, screen and
     * pull-down, raised by pull-up, and stepped back when a page fails.
     */
    private int pageIndex = 1;
    /**
     * Project id read from the "id" argument; sent as projectId and passed on to the detail and
     * add screens.
     */
    private int id;
    /**
     * Set to the id of the tapped filter chip, so it takes whatever ids the status endpoint
     * returns.
     */
    private int type;//维修状态，0.未完成 1.已完成 2.已评价
    /**
     * Set to 1 by a filter tap and back to 0 by pull-down; search, screen and broadcast reloads
     * keep the last value.
     */
    private int mRefresh;//是否去 求情待审核数据，0.不需要 1.需要
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private RecyclerView mFilterSetRCView;
    private TextView rectificationAddTx;
    private MyAcceptanceBroad broad;
    /**
     * Replaced by the search broadcast's keyword extra and then sent with every later page and
     * reload.
     */
    private String keyword = "";
    /**
     * taskId and clientGradeId come from the screen broadcast, with 0 when an extra is absent, and
     * are handed back to RepairScreenActivity when it is opened again.
     */
    private int taskId;
    private int clientGradeId;
    /**
     * 0 until the first successful list response, then 1, so the status filter set is requested at
     * most once per fragment instance.
     */
    private int isInit;
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_repair_fragment,container,false);
        Bundle bundle = getArguments();
        if (bundle != null){
            id = bundle.getInt("id");
        }
        // One receiver serves three actions; it is registered on the host activity and paired with
        // the unregisterReceiver call in onDestroy.
        broad = new MyAcceptanceBroad();
        IntentFilter filter = new IntentFilter("project_repair");
        filter.addAction("search");
        filter.addAction("screen");
        getActivity().registerReceiver(broad, filter);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        getData();
    }

    /**
     * Sends every filter field on each call, so paging through results keeps the active search,
     * screen and status selection.
     */
    private void getData(){
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/AfterSaleRepair/GetList",pageIndex, Config.pageSize,357
                ,mapParameter(put("status",type),put("mRefresh",mRefresh),put("projectId",id),put("taskId",taskId),put("clientGradeId",clientGradeId),put("keyword",keyword)),this);
    }

    private void initView(View view){
        view.findViewById(R.id.search_view).setOnClickListener(this);
        view.findViewById(R.id.screen_view).setOnClickListener(this);
        mFilterSetRCView = (RecyclerView) view.findViewById(R.id.filter_set_rcview);
        // Horizontal orientation keeps the filter chips in a single row that scrolls sideways.
        LinearLayoutManager l = new LinearLayoutManager(getActivity());
        l.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(l);
        mFilterSetAdapter = new RectificationFilterSetListAdapter(getActivity(),mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down (reload page 1) and pull-up (next page), which arrive
        // in the two OnRefreshListener2 methods below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        mAdapter = new RepairAdapter(getActivity(),mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        rectificationAddTx = (TextView) view.findViewById(R.id.rectification_add_tx);
        rectificationAddTx.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_view:
                // Search opens with type 18 and request code 732; overridePendingTransition(0, 0)
                // turns off the transition animation.
                startActivityForResult(new Intent(getActivity(),ProjectSearchActivity.class).putExtra("type",18),732);
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.screen_view:
                // Passes the currently active taskId and clientGradeId into the screen activity.
                Intent intent = new Intent(getContext(), RepairScreenActivity.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("clientGradeId", clientGradeId);
                startActivityForResult(intent,5476);
                getActivity().overridePendingTransition(0, 0);
            break;
            case R.id.rectification_add_tx://新增维修单
                Intent intent1 = new Intent(getContext(), AddRepairOrderActivity.class);
                intent1.putExtra("projectId",id);
                startActivity(intent1);
            break;
        }
    }

    /**
     * 筛选集合item 点击
     * @param id
     */
    @Override
    public void onItemClick(int id) {
        // A filter tap sets mRefresh to 1, uses the chip's id as the status, and reloads from page
        // 1.
        mRefresh = 1;
        type = id;
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads page 1 with mRefresh back to 0, keeping the status, keyword and screen filters.
        mRefresh = 0;
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for the next page; if it fails, onFailure steps back, e.g. a failed page 3 leaves
        // pageIndex at 2, so the next pull-up asks for 3 again.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The spinner and pull indicator end before the status check, so they stop on error
        // responses too.
        mScrollView.onRefreshComplete();// 刷新完成
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // On a non-200 status only the server's msg is shown; rows and filters stay as they were.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        if (357 == requestCode) {
            if (mList == null) {
                mList = new ArrayList<WorkOrderList>();
            }
            // Page 1 replaces the rows and later pages append, e.g. with pageIndex 2 the new rows
            // follow those already shown.
            if (pageIndex == 1) {
                mList.clear();
            }
            // The flag is set before the 732 request, so later list responses do not fetch the
            // filters again even while that request is still pending.
            if (isInit == 0){
                isInit = 1;
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/GetRepairStatusData",732,this);
            }
            // Rows map code to title, clientName to name, createTime to add_time, desc to remark
            // and statusColor to color; getIntValue yields 0 for a missing number.
            JSONArray jsonArray = JSON.parseArray(jsonObject.getString("data"));
            if (jsonArray != null) {
                WorkOrderList mWorkOrderList;
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    mWorkOrderList = new WorkOrderList();
                    mWorkOrderList.id = object.getIntValue("id");
                    mWorkOrderList.repairDataId = object.getIntValue("repairDataId");
                    mWorkOrderList.taskId = object.getIntValue("taskId");
                    mWorkOrderList.title = object.getString("code");
                    mWorkOrderList.name = object.getString("clientName");
                    mWorkOrderList.add_time = object.getString("createTime");
                    mWorkOrderList.remark = object.getString("desc");
                    mWorkOrderList.status = object.getIntValue("status");
                    mWorkOrderList.statusStr = object.getString("statusStr");
                    mWorkOrderList.color = object.getString("statusColor");
                    mList.add(mWorkOrderList);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (732 == requestCode){
            // Null entries are skipped; each chip's id becomes the status sent after it is tapped.
            mFilterList.clear();
            JSONArray array = jsonObject.getJSONArray("data");
            if (array != null){
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj != null){
                        FilterSet filterSet = new FilterSet();
                        filterSet.id = obj.getIntValue("id");
                        filterSet.value = obj.getString("name");
                        mFilterList.add(filterSet);
                    }
                }
            }
            mFilterSetAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();// 刷新完成
        // Only list requests roll back the page; a failed filter request (732) just shows the
        // toast.
        if (357 == requestCode && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * 维修列表点击条目
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // this.id is needed because the parameter id shadows the project-id field; the row's own
        // id, code (as billNo), repairDataId and taskId go with it.
        startActivity(new Intent(getActivity(),TaskNodeDetailsPagerActivity.class).
                putExtra("projectId",this.id).putExtra("id",mList.get(position).id).putExtra("billNo",mList.get(position).title)
                .putExtra("repairDataId",mList.get(position).repairDataId).putExtra("taskId",mList.get(position).taskId)
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mList.clear();
        // Undoes the registration made in onCreate on the same activity.
        getActivity().unregisterReceiver(broad);
        gencenter_list.destroyDrawingCache();
    }

    /**
     * Puts the project id under "id", which onCreate reads back.
     */
    public static RepairFragment newInstance(int id){
        Bundle args = new Bundle();
        args.putInt("id",id);
        RepairFragment fragment = new RepairFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //筛选和搜索广播接收者
    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "search" takes a new keyword, and "screen" takes new task and client-grade filters;
            // both restart from page 1.
            if (intent.getAction().equals("search")) {//搜索
                keyword = intent.getStringExtra("keyword");
                pageIndex = 1;
                getData();
            } else if (intent.getAction().equals("screen")){//筛选
                taskId = intent.getIntExtra("taskId",0);
                clientGradeId = intent.getIntExtra("clientGradeId",0);
                pageIndex = 1;
                getData();
            } else {
                // The "project_repair" action reloads page 1 only when its isRefresh extra is
                // true.
                if (intent.getBooleanExtra("isRefresh", false)) {
                    pageIndex = 1;
                    getData();
                }
            }
        }
    }
}
