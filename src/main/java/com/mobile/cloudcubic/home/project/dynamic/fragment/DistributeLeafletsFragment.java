/*
 * Lists a project's dispatch orders under two tabs, acceptance (0) and inspection (1), in a paged
 * pull-to-refresh scroll view. generalIndex holds the selected tab and pageIndex the page; getData
 * uses both to pick the endpoint and the tag, 357 for acceptance and 358 for inspection. onSuccess
 * passes a reply to setContent or Bind only if its tag still matches the selected tab. Both
 * parsers clear mList on page 1, append on later pages and notify the shared adapter. Tapping a
 * row opens the detail screen for the current tab, and a "DistributeLeafletsFragment" broadcast
 * reloads the current tab; its receiver is registered in initView and removed in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.InspectionDispatchActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.InspectionDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.DynamicAdditionalPatrolProjectAdapter;
import com.mobile.cloudcubic.home.project.workers.adapter.WorkersTitleBarAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 祭分派传单Fragment
 */
public class DistributeLeafletsFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Registered on the context in initView and unregistered in onDestroy; the two calls must stay
     * paired.
     */
    private MyBroadCast broadCast;
    private int id; //项目id
    private SideslipListView gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * One adapter over mList serves both tabs; the parsers refill mList in place and then notify
     * it.
     */
    private DynamicAdditionalPatrolProjectAdapter adapter;
    /**
     * Holds the rows of the selected tab only; page 1 replaces them, later pages append to them.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private TextView addInspectionTx; //添加巡检按钮
    private List<AllTitleBar> mTitleBar = new ArrayList<>();
    private WorkersTitleBarAdapter mTitleAdapter;
    private RecyclerView mTitleRecyclerview;
    /**
     * 1-based page sent with each request; pull-down, a tab change and the broadcast reset it to
     * 1, pull-up adds 1.
     */
    private int pageIndex = 1;
    /**
     * Also decides which detail screen a row tap opens and whether the add-inspection button is
     * shown.
     */
    private int generalIndex = 0; //筛选id 0：验收派单1：巡检派单

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_distribute_leaflets_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        initView(view);


        return view;
    }


    @Override
    protected void executeLoad() {
        // First load after the fragment is shown, using the tab checked in initView.
        getData();
    }

    /**
     * 方法描述：获取数据(0:验收派单，1：巡检派单)
     */
    private void getData() {
        setLoadingDiaLog(true);
        if (generalIndex == 0) {
            // Both tabs send the same page size from Config; only the action and tag differ, and
            // onSuccess picks the parser by tag.
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/applyAccept.ashx?action=list&projectId=" + id, pageIndex, Config.pageSize, 357, this);
        } else {
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/applyAccept.ashx?action=checklist&projectId=" + id, pageIndex, Config.pageSize, 358, this);
        }

    }

    private void initView(View view) {
        mTitleRecyclerview = (RecyclerView) view.findViewById(R.id.title_recyclerview);
        // ids and titles are parallel arrays; a tab's id becomes generalIndex when that tab is
        // chosen.
        int[] ids = {0, 1};
        String[] titles = {"验收派单", "巡检派单"};
        mTitleBar.clear();
        for (int i = 0; i < 2; i++) {
            AllTitleBar bean = new AllTitleBar();
            bean.id = ids[i];
            bean.name = titles[i];
            // The first tab starts checked, so the first load fetches the acceptance list.
            if (i == 0) {
                generalIndex = bean.id;
                bean.isCheck = 1;
            }
            mTitleBar.add(bean);
        }
        // Span count equals the tab count, 2, so both tabs sit in one row; vertical scrolling is
        // off so the outer scroll view takes the gesture.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), mTitleBar.size()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mTitleRecyclerview.setLayoutManager(gridLayoutManager);
        mTitleAdapter = new WorkersTitleBarAdapter(getActivity(), mTitleBar);
        mTitleAdapter.setAllTitleBarFace(new WorkersTitleBarAdapter.AllTitleBarFace() {
            @Override
            public void getClick(int position) {
                // A tap on the tab already checked returns here, so the page reset and fetch below
                // run only when the tab really changes.
                if (mTitleBar.get(position).isCheck == 1) {
                    //更新相同条目时 直接返回 避免接口多次请求
                    return;
                } else {
                    // Unchecks every tab before checking the tapped one, so exactly one tab is
                    // checked at a time.
                    for (int i = 0; i < mTitleBar.size(); i++) {
                        AllTitleBar bean = mTitleBar.get(i);
                        bean.isCheck = 0;
                        mTitleBar.set(i, bean);
                    }
                    //给点击的条目赋值
                    AllTitleBar allTitlebar = mTitleBar.get(position);
                    allTitlebar.isCheck = 1;
                    mTitleBar.set(position, allTitlebar);
                    mTitleAdapter.notifyDataSetChanged();
                }
                // A tab change restarts at page 1, so the parser clears the previous tab's rows
                // instead of appending to them.
                pageIndex = 1;
                generalIndex = mTitleBar.get(position).id;
                if (generalIndex == 0) {
                    // addInspectionTx is assigned at the end of initView, which runs before any
                    // tab tap can reach this listener.
                    addInspectionTx.setVisibility(View.GONE);
                } else {
                    addInspectionTx.setVisibility(View.VISIBLE);
                }
                getData();
            }
        });

        mTitleRecyclerview.setAdapter(mTitleAdapter);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(),mScrollView);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before fetching; the parser appends when pageIndex is above 1, e.g.
                // after two pull-ups pageIndex is 3 and page 3's rows are added to pages 1 and 2.
                pageIndex++;
                getData();
            }
        });
        gencenter_list = (SideslipListView) view.findViewById(R.id.gencenter_list);
         adapter = new DynamicAdditionalPatrolProjectAdapter(getActivity(), mList);
        gencenter_list.setAdapter(adapter);
        ScrollConstants.setListViewEmpty(gencenter_list,getActivity());
        gencenter_list.setOnItemClickListener(this);
        IntentFilter filter = new IntentFilter("DistributeLeafletsFragment");
        broadCast = new MyBroadCast();
        // The receiver is registered on the fragment's context; onDestroy unregisters it from that
        // same context.
        getContext().registerReceiver(broadCast, filter);
        addInspectionTx = (TextView) view.findViewById(R.id.add_inspection_tx);
        addInspectionTx.setOnClickListener(this);
    }

    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //接收广播事件
            String action = intent.getAction();
            // Matches the filter action registered in initView.
            if (action.equals("DistributeLeafletsFragment")) {//刷新派单列表
                // The broadcast reload keeps the current tab and starts again from page 1.
                pageIndex = 1;
                getData();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AllCustomerList bean = null;
        try {
            // A position outside mList leaves bean null, which shows the no-details toast below
            // instead of throwing.
            bean = mList.get(position);
        } catch (IndexOutOfBoundsException e) {
            Log.e("AllCustomerListActivity", e.toString());
        }
        if (bean == null) {
            ToastUtils.showShortToast(getActivity(), "该派单暂无详情！");
            return;
        }
        // The project name is saved through Config before the detail screen opens.
        Config.setCameraProjectAddress(getActivity(), bean.projectName);
        if (generalIndex == 0) {
            Intent newAcceptance = new Intent(getActivity(), AcceptanceDispatchDetailsActivity.class);
            // Both detail screens get the row id under "projectId"; for inspection rows that id
            // came from "checkid" in Bind.
            newAcceptance.putExtra("projectId", bean.id);
            startActivity(newAcceptance);
        } else {
            Intent intent = new Intent(getActivity(), InspectionDispatchDetailsActivity.class);
            intent.putExtra("projectId", bean.id);
            startActivity(intent);
        }

    }

    /**
     * 方法描述：新的验收派单数据
     */
    private void setContent(String json) {
        // Parses an acceptance reply (tag 357) into mList.
        JSONObject jsonObject = JSON.parseObject(json);
        //2、data数据
        JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
        //3、判断分页
        if (pageIndex == 1) {
            // Only the first page replaces the rows; any later page appends.
            mList.clear();
        }
        //4、解析rows
        JSONArray jsonRows = JSON.parseArray(dataJson.getString("rows"));
        if (jsonRows != null) {
            for (int i = 0; i < jsonRows.size(); i++) {
                JSONObject item = JSON.parseObject(jsonRows.get(i).toString());
                if (item != null) {
                    AllCustomerList allCustomerList = new AllCustomerList();
                    allCustomerList.id = item.getIntValue("id");
                    allCustomerList.projectName = item.getString("cspName");
                    allCustomerList.customerName = "验收监理:" + item.getString("gcsupervisionName");
                    allCustomerList.companyname = "计划验收时间：" + item.getString("planDate");
                    allCustomerList.service = (item.getString("realDate"));
                    allCustomerList.lables = new ArrayList<>();
                    allCustomerList.status = item.getIntValue("status");
                    allCustomerList.statusStr = (item.getString("label"));
                    // An empty color falls back to "#ffffff" and an empty bgcolor to "#1F79FF";
                    // e.g. color "" with bgcolor "#FF0000" gives white text on red.
                    allCustomerList.statusfontcolor = (TextUtils.isEmpty(item.getString("color")) ? "#ffffff" : item.getString("color"));
                    allCustomerList.statusbackcolor = (TextUtils.isEmpty(item.getString("bgcolor")) ? "#1F79FF" : item.getString("bgcolor"));
                    mList.add(allCustomerList);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 巡检派单数据
     *
     * @param json
     */
    public void Bind(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        //2、data数据
        JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
        //3、判断分页
        if (pageIndex == 1) {
            mList.clear();
        }
        //4、解析rows
        JSONArray jsonRows = JSON.parseArray(dataJson.getString("rows"));
        if (jsonRows != null) {
            for (int i = 0; i < jsonRows.size(); i++) {

                JSONObject item = JSON.parseObject(jsonRows.get(i).toString());
                if (item != null) {
                    AllCustomerList allCustomerList = new AllCustomerList();
                    allCustomerList.id = item.getIntValue("checkid");
                    allCustomerList.projectName = item.getString("name");
                    allCustomerList.customerName = "巡检监理:" + item.getString("gcsupervisionName");
                    allCustomerList.companyname = "计划巡检时间：" + item.getString("planDate");
                    allCustomerList.service = (item.getString("realDate"));
                    // Stores the raw color even when it is empty, unlike statusfontcolor below,
                    // which falls back to white.
                    allCustomerList.bgcolor=        item.getString("color");
                    allCustomerList.lables = new ArrayList<>();
                    allCustomerList.status = item.getIntValue("status");
                    allCustomerList.statusStr = (item.getString("label"));
                    allCustomerList.statusfontcolor = (TextUtils.isEmpty(item.getString("color")) ? "#ffffff" : item.getString("color"));
                    allCustomerList.statusbackcolor = (TextUtils.isEmpty(item.getString("bgcolor")) ? "#1F79FF" : item.getString("bgcolor"));
                    mList.add(allCustomerList);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Stores id under "id", the key onCreate reads back; without arguments id stays 0.
     */
    public static DistributeLeafletsFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        DistributeLeafletsFragment classificationFragment = new DistributeLeafletsFragment();
        classificationFragment.setArguments(bundle);
        return classificationFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_inspection_tx:
                // Opens the inspection dispatch form for this project with request code 5475.
                startActivityForResult(new Intent(getContext(), InspectionDispatchActivity.class)
                        .putExtra("projectId", id)
                , 5475);
                break;
        }

    }


    @Override
    public void onSuccess(String json, int tag) {
        setLoadingDiaLog(false);

        // The indicator is ended on every reply, including one dropped below because its tab is no
        // longer selected.
        mScrollView.onRefreshComplete();
        switch (tag) {
            case 357: //列表数据

                    // Each list has its own tag, and a reply for a tab that is no longer
                    // selected is not shown.
                    if (generalIndex == 0) { //验收派单
                        setContent(json);
                    }
                break;
            case 358: //巡检派单
                    if (generalIndex == 1) {
                        Bind(json);
                    }
                break;
        }
    }

    @Override
    public void onFailure(Object t, int tag) {
        setLoadingDiaLog(false);
        // On failure mList is left as it was; only the dialog and indicator are closed and a toast
        // is shown.
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView on the same context.
        getContext().unregisterReceiver(broadCast);
    }
}
