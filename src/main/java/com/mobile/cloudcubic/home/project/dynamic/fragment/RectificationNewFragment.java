/*
 * Shows a project's rectification notices with status chips, keyword search and a screen filter,
 * posting paged JSON requests and turning each row into a Rectification for the adapter. Every
 * request goes through getData, which reads pageIndex, type and keyword when it is called. The
 * chip click, pull-down, pull-up and the broadcast receiver each set those fields first and then
 * call it. The receiver is registered in onCreate for three actions: a RectificationSearch
 * broadcast sets keyword, a RectificationScreen broadcast stores the filter fields, and a
 * project_rectication broadcast with isRefresh reloads the list. onSuccess replaces the list on
 * page 1 and appends on later pages; onFailure rolls back a failed pull-up page.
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
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.home.project.rectification.entity.Rectification;
import com.mobile.cloudcubic.home.project.rectification.news.RectificationNewDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.news.RectificationScreenActivity;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationFilterSetListAdapter;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationNewAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情 整改通知单列表
 */
public class RectificationNewFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, RectificationFilterSetListAdapter.onFilterSetClick, View.OnClickListener {

    /**
     * Built over the same datas instance, so notifyDataSetChanged after changing datas redraws the
     * rows.
     */
    private RectificationNewAdapter mAdapter;
    /**
     * Project id from the arguments; it stays 0 when no bundle is set.
     */
    private int id;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    /**
     * Backs the adapter; onDestroy clears it but keeps the instance.
     */
    private List<Rectification> datas = new ArrayList<>();
    /**
     * Chip entries built in initView, with ids 1 to 6 in label order.
     */
    private List<FilterSet> mFilterList = new ArrayList<FilterSet>();
    /**
     * Shown or hidden by onSuccess from the reply's isShowAdd flag.
     */
    private TextView rectificationAddTx;
    /**
     * One-based page number; every path that starts a new list sets it to 1 before calling
     * getData.
     */
    private int pageIndex = 1;
    /**
     * Starts at 0 until onItemClick(int) sets it, and is sent as the "type" parameter.
     */
    private int type;//筛选类型
    private RectificationFilterSetListAdapter mFilterSetAdapter;
    private RecyclerView mFilterSetRCView;
    /**
     * Cleared by a chip click, a pull-down or a refresh broadcast, and replaced by a search
     * broadcast.
     */
    private String keyword = "";//搜索关键词
    //筛选字段
    private int fliterdate;//日期筛选类型
    private int taskId;//节点类型
    private int clientGradeId;//客户评级
    private String startDate;//开始时间
    private String endDate;//结束时间

    /**
     * @param id 项目id
     * @return
     */
    public static RectificationNewFragment newInstance(int id) {
        Bundle args = new Bundle();
        // Stored under "id", the same key onCreate reads back.
        args.putInt("id", id);
        RectificationNewFragment fragment = new RectificationNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.home_project_dynamic_project_rectification_fragment, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }

        // All three actions go to one receiver, which tells them apart by getAction in onReceive.
        broad = new MyAcceptanceBroad();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("project_rectication");
        myIntentFilter.addAction("RectificationSearch");
        myIntentFilter.addAction("RectificationScreen");
        getActivity().registerReceiver(broad, myIntentFilter);

        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        // The first load uses the same request as the later ones, with page 1, type 0 and an empty
        // keyword.
        getData();
    }

    /**
     * Every load reads the current pageIndex, type and keyword, so callers set those fields before
     * calling this method. The type is part of the cached answer's key, so a chip is not answered
     * with another chip's list.
     */
    private void getData() {
        // The dialog is closed again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        /**整改通知列表*/
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ProjectRemould/list", pageIndex, Config.pageSize, 357,
                mapParameter(put("projectid", id), put("type", type),put("keyWord",keyword), put("requestCache", "type")), this);
    }

    private void initView(View view) {
        view.findViewById(R.id.search_view).setOnClickListener(this);//搜索
        view.findViewById(R.id.screen_view).setOnClickListener(this);
        mFilterSetRCView = view.findViewById(R.id.filter_set_rcview);
        LinearLayoutManager linearLayoutMangager = new LinearLayoutManager(getActivity());
        // The chip row scrolls horizontally.
        linearLayoutMangager.setOrientation(RecyclerView.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(linearLayoutMangager);
        String[] nameArr = {"未整改", "整改中", "待复验", "待审核", "已完成", "不通过"};
        for (int k = 0; k < nameArr.length; k++) {
            FilterSet bean = new FilterSet();
            // k + 1 gives ids 1 to 6; for example, the third label gets id 3.
            bean.id = k + 1;
            bean.value = nameArr[k];
            mFilterList.add(bean);
        }
        mFilterSetAdapter = new RectificationFilterSetListAdapter(getActivity(), mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        gencenter_list = view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());

        mScrollView = view.findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both gestures, which call onPullDownToRefresh and onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        mAdapter = new RectificationNewAdapter(getActivity(), datas);
        gencenter_list.setAdapter(mAdapter);

        gencenter_list.setOnItemClickListener(this);
        rectificationAddTx = view.findViewById(R.id.rectification_add_tx);
        rectificationAddTx.setOnClickListener(this);  //添加整改通知单
    }

    @Override
    public void onClick(View view) {
        // One listener serves the search view, the screen view and the add label, so they are told
        // apart by view id.
        switch (view.getId()) {
            case R.id.search_view://搜索
                // The search screen is started for a result with request code 732, and
                // overridePendingTransition(0, 0) turns off the switch animation.
                startActivityForResult(new Intent(getActivity(), ProjectSearchActivity.class).putExtra("type", 22), 732);
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.screen_view://筛选
                Intent intent = new Intent(getContext(), RectificationScreenActivity.class);
                startActivityForResult(intent, 5476);
                getActivity().overridePendingTransition(0, 0);//无动画
                break;
            case R.id.rectification_add_tx:   //添加整改通知单
                Intent addIntent = new Intent(getContext(), AddNoticeOfRectificationActivity.class);
                addIntent.putExtra("projectId", id);
                startActivity(addIntent);
                break;
        }
    }

    @Override
    public void onItemClick(int status) {
        // A chip change drops any keyword and starts again at page 1, so the reply replaces the
        // list.
        type = status;
        keyword = "";
        pageIndex = 1;
        getData();
    }

    //==========================下拉刷新（上啦加载刷新同网络请求方式是一样解决方法）
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down keeps the chosen type but drops the keyword.
        keyword = "";
        pageIndex = 1;
        getData();
    }

    //==========================上啦加载刷新
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number goes up before the request is sent and is rolled back if the request
        // fails.
        pageIndex++;
        getData();
    }

    /**
     * 服务器返回，成功
     */
    public void onSuccess(String info, int code) {
        setLoadingDiaLog(false);
        // The refresh indicator stops before the status check, so it also stops on error replies.
        mScrollView.onRefreshComplete();
        if (code == 357) {
            JSONObject obj_code = Utils.jsonIsTrue(info);
            // A non-200 status shows the server's msg; the list and pageIndex are left as they
            // are.
            if (obj_code.getIntValue("status") != 200) {
                DialogBox.alert(getActivity(), obj_code.getString("msg"));
                return;
            }
            if (datas == null) {
                datas = new ArrayList<Rectification>();
            }
            // The list is cleared only on page 1. This happens before the data null check, so a
            // page-1 reply without data leaves the list empty, and the adapter is notified.
            if (pageIndex == 1) {
                datas.clear();
            }
            JSONObject rootObj = JSON.parseObject(info);//创建myjson对象
            // "data" is read as a string and parsed again into its own object.
            JSONObject dataObj = JSON.parseObject(rootObj.getString("data"));
            if (dataObj == null) {
                mAdapter.notifyDataSetChanged();
                return;
            }
            // getIntValue gives 0 for a missing key, so anything other than 1 hides the add label.
            if (dataObj.getIntValue("isShowAdd") == 1) {
                rectificationAddTx.setVisibility(View.VISIBLE);
            } else {
                rectificationAddTx.setVisibility(View.GONE);
            }

            JSONArray array = JSON.parseArray(dataObj.getString("rows"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    Rectification entity = new Rectification();
                    entity.id = json.getIntValue("id");
                    // The server's name becomes title, and nodePath becomes content.
                    entity.title = json.getString("name");
                    entity.content = json.getString("nodePath");
                    entity.categoryname = json.getString("typeStr");
                    entity.add_time = json.getString("createTime");
                    entity.status = json.getIntValue("status");
                    entity.statusStr = json.getString("statusStr");
                    // The status color is kept as the server's string for the adapter to use.
                    entity.color = json.getString("statusColor");
                    entity.isShowesign = json.getIntValue("isShowesign");
                    entity.esignStatus = json.getIntValue("esignStatus");
                    entity.esignStatusStr = json.getString("esignStatusStr");
                    datas.add(entity);
                }
            }
            mAdapter.notifyDataSetChanged();  //更新列表数据
        }
    }

    /**
     * 服务器返回，失败
     */
    public void onFailure(Object info, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only list replies past page 1 roll back, so pageIndex stays at 1 or above; a failed
        // pull-up from 3 to 4 returns it to 3.
        if (code == 357 && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        //跳转到 整改通知单详情
        Intent intent = new Intent(getActivity(), RectificationNewDetailsActivity.class);
        intent.putExtra("projectId", id);
        // The list position indexes datas directly to pick the notice id.
        intent.putExtra("id", datas.get(position).id);
        startActivity(intent);
    }


    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter limits incoming actions to the three registered ones, so the final branch
            // is reached only by project_rectication.
            if (intent.getAction().equals("RectificationSearch")) {
                // Type is kept, so a search runs inside the currently selected chip.
                keyword = intent.getStringExtra("keyword");
                pageIndex = 1;
                getData();
            } else if (intent.getAction().equals("RectificationScreen")) {
                // These fields are only stored here; the reload still goes through getData's
                // parameters.
                fliterdate = intent.getIntExtra("fliterdate", 0);
                taskId = intent.getIntExtra("taskId", 0);
                clientGradeId = intent.getIntExtra("clientGradeId", 0);
                startDate = intent.getStringExtra("starttime");
                endDate = intent.getStringExtra("endtime");
                pageIndex = 1;
                getData();
            } else if (intent.getBooleanExtra("isRefresh", false)) {
                keyword = "";
                pageIndex = 1;
                getData();
            }
        }
    }

    /**
     * Created in onCreate and used again for unregisterReceiver in onDestroy.
     */
    private MyAcceptanceBroad broad;

    @Override
    public void onDestroy() {
        super.onDestroy();
        datas.clear();
        // Pairs with registerReceiver in onCreate; Android throws IllegalArgumentException for a
        // receiver that is not registered.
        getActivity().unregisterReceiver(broad);
        gencenter_list.destroyDrawingCache();
    }
}
