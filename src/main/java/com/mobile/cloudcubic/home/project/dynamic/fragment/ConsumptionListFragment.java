/*
 * Shows a paged list of a project's consumption bills and opens the add and detail screens.
 * pageIndex drives paging: pull-down resets it to 1, pull-up increments it, and each load goes
 * through getData with tag 357 and Config.pageSize. onSuccess clears the list only when pageIndex
 * is 1, so page 1 replaces the rows and later pages append to them. The add button is shown only
 * when the response's isCreate is 1. A receiver registered in init and unregistered in onDestroy
 * reloads from page 1 when a "ConsumptionListFragment" broadcast carries isRefresh true.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.consume.ConsumptionListSDetailsActivity;
import com.mobile.cloudcubic.home.material.consume.NewConsumptionListActivity;
import com.mobile.cloudcubic.home.material.consume.adapter.ConsumptionListAdapter;
import com.mobile.cloudcubic.home.material.consume.entity.ConsumptionList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionListFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private int projectId;
    /**
     * Set from each list response; 1 shows the add button and any other value hides it.
     */
    private int isCreate;
    /**
     * 1-based page number sent with every list request.
     */
    private int pageIndex = 1;
    private String projectName;
    private View addView;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListView;
    private List<ConsumptionList> mList = new ArrayList<ConsumptionList>();
    private ConsumptionListAdapter adapter;
    private MyBroadCast broadCast;


    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_material_consumptionlist_fragment, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The project id arrives under "id", as newInstance writes it; without arguments,
            // projectId stays 0 and projectName stays null.
            projectId = bundle.getInt("id", 0);
            projectName = bundle.getString("projectName");
        }
        init(view);
        return view;
    }

    private void init(View v) {
        addView = v.findViewById(R.id.added_material_subscribe);
        mListView = (ListViewScroll) v.findViewById(R.id.list_material_subscribe);
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pulltorefreshscrollview_material_subscribe);
        ScrollConstants.setListViewEmpty(mListView, getActivity());
        broadCast = new MyBroadCast();
        IntentFilter mFilter = new IntentFilter("ConsumptionListFragment");
        // Registered on the host context, so onDestroy has to unregister it through the same
        // context.
        getContext().registerReceiver(broadCast, mFilter);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        adapter = new ConsumptionListAdapter(getActivity(), mList, this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        addView.setOnClickListener(this);
    }

    protected void getData() {
        // Every load, including a page append, shows the loading dialog.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/LaborExpendHandler.ashx?action=list&projectId=" + projectId, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    protected void executeLoad() {
        // The first load uses the initial pageIndex of 1.
        getData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes onSuccess replace the rows instead of appending.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Page number goes up before the request and is rolled back if it fails, so a later
        // pull-up asks for that page again.
        pageIndex++;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.added_material_subscribe: // 添加
                Intent intentsub = new Intent(getActivity(), NewConsumptionListActivity.class);
                intentsub.putExtra("projectId", projectId);
                intentsub.putExtra("projectName", projectName);
                startActivity(intentsub);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jobjson = Utils.jsonIsTrue(result);
        // On a non-200 status the list is left unchanged and pageIndex keeps its value.
        if (jobjson.getIntValue("status") != 200) {
            DialogBox.alert(getContext(), jobjson.getString("msg"));
            mScrollView.onRefreshComplete();
            return;
        }
        // A 5717 response binds no rows; it reloads from page 1 and shows the server's msg as a
        // toast.
        if (tag == 5717) {
            pageIndex = 1;
            getData();
            ToastUtils.showShortCenterToast(getActivity(), jobjson.getString("msg"));
            return;
        }
        // For example, after two pull-ups pageIndex is 3, so the third page's rows are appended
        // after the first two pages; at pageIndex 1 the old rows are dropped first.
        if (pageIndex == 1) mList.clear();
        if (tag == 357) {
            jobjson = JSON.parseObject(jobjson.getString("data"));
            isCreate = jobjson.getIntValue("isCreate");
            if (isCreate == 1) {
                addView.setVisibility(View.VISIBLE);
            } else {
                addView.setVisibility(View.GONE);
            }
            JSONArray rows = JSON.parseArray(jobjson.getString("rows"));
            // If rows is missing, nothing is appended, but the adapter is still notified, so a
            // page-1 reload shows an empty list.
            if (rows != null) {

                for (int i = 0; i < rows.size(); i++) {
                    JSONObject rowitem = JSON.parseObject(rows.get(i).toString());
                    if (rowitem != null) {
                        ConsumptionList list = new ConsumptionList();
                        list.id = rowitem.getIntValue("id");
                        // Each row is stamped with this fragment's projectId, not a value from the
                        // response.
                        list.projectId = projectId;
                        list.operateBtn = rowitem.getIntValue("operateBtn");
                        list.numberStr = rowitem.getString("billNo");
                        list.name = rowitem.getString("createUserName");
                        list.createDate = rowitem.getString("createTime");
                        list.status = rowitem.getIntValue("status");
                        list.statusStr = rowitem.getString("statusStr");
                        list.fontColor = rowitem.getString("color");
                        list.userTypeStr = rowitem.getString("userTypeStr");
                        list.totalQty = rowitem.getDoubleValue("totalQty");
                        list.totalAmount = rowitem.getDoubleValue("totalAmount");
                        list.date = rowitem.getString("date");
                        list.remark = rowitem.getString("remark");
                        mList.add(list);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Only list-request failures on a page above 1 roll back; a failure on page 1 keeps
        // pageIndex at 1.
        if (tag == 357 && pageIndex > 1) pageIndex--;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The clicked position indexes mList directly, so it relies on mList and the adapter rows
        // staying in the same order.
        ConsumptionList consList = mList.get(position);
        Intent intentIn = new Intent(getActivity(), ConsumptionListSDetailsActivity.class);
        intentIn.putExtra("projectId", projectId);
        intentIn.putExtra("id", consList.id);
        // The row's status is passed to the details screen under the "state" key.
        intentIn.putExtra("state", consList.status);
        startActivity(intentIn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init.
        getContext().unregisterReceiver(broadCast);
        mListView.destroyDrawingCache();
    }

    /**
     * 自定义广播，按需刷新列表
     */
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras() is read without a null check, so a broadcast must carry extras; only
            // isRefresh == true reloads, and it reloads from page 1.
            if (intent.getExtras().getBoolean("isRefresh", false)) {
                // Reloading from page 1 replaces the rows instead of appending them.
                pageIndex = 1;
                getData();
            }
        }
    }

    public static ConsumptionListFragment newInstance(int projectId, String projectName) {
        Bundle args = new Bundle();
        // Stored under "id", which onCreate reads back as projectId.
        args.putInt("id", projectId);
        args.putString("projectName", projectName);
        ConsumptionListFragment fragment = new ConsumptionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
