/*
 * Shows a project's rectification notices in a pull-to-refresh list, loading pages from the server
 * by project id and turning each JSON row into a ProjectAcceptanceBean for the adapter. The id
 * travels through newInstance's argument bundle and is read back in onCreate, which also registers
 * a broadcast receiver that onDestroy unregisters. The first load, pull-down, pull-up and the
 * receiver all send requests tagged 357, and onSuccess and onFailure handle the replies. The
 * shared pageIndex decides whether a reply replaces datas or extends it. Tapping a row opens the
 * detail screen, and the add label opens the create screen; both are given the project id.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.home.project.rectification.NoticeOfRectificationDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.adapter.RectificationAdapter;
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
public class RectificationFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Built in initView over the same datas instance, so changing datas and calling
     * notifyDataSetChanged redraws the list.
     */
    private RectificationAdapter mAdapter;
    /**
     * Stays 0 when no arguments were set; it goes into every request URL and both outgoing
     * intents.
     */
    private int id;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;

    /**
     * Backs the adapter; onSuccess clears it for page 1 and appends rows for later pages.
     */
    private List<ProjectAcceptanceBean> datas = new ArrayList<ProjectAcceptanceBean>();
    /**
     * The add label; onSuccess shows or hides it from the reply's isShowAdd flag.
     */
    private TextView mBottomLinear;
    /**
     * One-based page number: pull-down sets it to 1, pull-up raises it, and onFailure lowers it
     * again.
     */
    private int pageIndex = 1;

    /**
     * @param id 项目id
     * @return
     */
    public static RectificationFragment newInstance(int id) {
        Bundle args = new Bundle();
        // Stored under "id", the same key onCreate reads back.
        args.putInt("id", id);
        RectificationFragment fragment = new RectificationFragment();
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
        // Registered on the activity, so it must be removed in onDestroy; the field keeps the same
        // instance for that call.
        broad = new MyAcceptanceBroad();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("project_rectication");
        getActivity().registerReceiver(broad, myIntentFilter);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        // The first load sends no page parameters, and pageIndex is still 1, so onSuccess treats
        // the reply as a fresh list.
        setLoadingDiaLog(true);
        /**整改通知列表*/
        _Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=listv1&projectid=" + id, 357, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, datas is null; onSuccess tests for null before using it.
        datas.clear();
        datas = null;
        // Pairs with registerReceiver in onCreate; Android throws IllegalArgumentException for a
        // receiver that is not registered.
        getActivity().unregisterReceiver(broad);
        gencenter_list.destroyDrawingCache();
        gencenter_list = null;
    }

    private void initView(View view) {
        gencenter_list = view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());

        mScrollView = view.findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both gestures, which call onPullDownToRefresh and onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        mBottomLinear = view.findViewById(R.id.rectification_add_tx);
        mAdapter = new RectificationAdapter(getActivity(), datas);
        gencenter_list.setAdapter(mAdapter);

        gencenter_list.setOnItemClickListener(this);
        mBottomLinear.setOnClickListener(this);  //添加整改通知单
    }

    @Override
    public void onClick(View v) {   //添加整改通知单
        Intent intent = new Intent(getContext(), AddNoticeOfRectificationActivity.class);
        intent.putExtra("projectId", id);
        startActivity(intent);
    }

    //==========================下拉刷新（上啦加载刷新同网络请求方式是一样解决方法）
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Page 1 makes onSuccess clear the old rows before adding new ones.
        pageIndex = 1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/ProjectRemould.ashx?action=listv1&projectid=" + id, pageIndex, Config.pageSize, 357, this);
    }

    //==========================上啦加载刷新
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number goes up before the request is sent. onFailure lowers it again, so the
        // next pull-up asks for the same page.
        pageIndex += 1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/ProjectRemould.ashx?action=listv1&projectid=" + id, pageIndex, Config.pageSize, 357, this);
    }

    /**
     * 服务器返回，成功
     */
    public void onSuccess(String info, int code) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped before any checks, so it also stops on error replies.
        mScrollView.onRefreshComplete();
        if (code == 357) {
            JSONObject obj = Utils.jsonIsTrue(info);
            // A non-200 status shows the server's msg and leaves the list as it was.
            if (obj.getIntValue("status") != 200) {
                DialogBox.alert(getActivity(), obj.getString("msg"));
                return;
            }
            if (datas == null) {
                datas = new ArrayList<ProjectAcceptanceBean>();
            }
            // Only page 1 clears the list; for example, page 1 with 10 rows followed by page 2
            // with 10 rows leaves 20 rows.
            if (pageIndex == 1) {
                datas.clear();
            }
            JSONObject rootObj = JSON.parseObject(info);//创建myjson对象
            // "data" is read as a string and parsed again into its own object.
            JSONObject dataObj = JSON.parseObject(rootObj.getString("data"));
            // With no data, this returns before the add label is updated and before the adapter is
            // notified.
            if (dataObj == null) {
                return;
            }
            // getIntValue gives 0 for a missing key, so anything other than 1 hides the label.
            if (dataObj.getIntValue("isShowAdd") == 1) {
                mBottomLinear.setVisibility(View.VISIBLE);
            } else {
                mBottomLinear.setVisibility(View.GONE);
            }

            JSONArray array = JSON.parseArray(dataObj.getString("rows"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    ProjectAcceptanceBean entity = new ProjectAcceptanceBean();
                    entity.id = json.getIntValue("id");
                    // An empty userName gives the name alone; name "A" with userName "B" gives
                    // "A(B)".
                    if (json.getString("userName").equals("")) {
                        entity.name = json.getString("name");
                    } else {
                        entity.name = json.getString("name") + "(" + json.getString("userName") + ")";
                    }
                    entity.typeStr = json.getString("typeStr");
                    entity.markDate = json.getString("createTime");
                    entity.newstate = json.getIntValue("status");
                    entity.newstateStr = json.getString("statusStr");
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
        // Only list replies past page 1 roll back, so pageIndex never drops below 1; a failed
        // pull-up from 2 to 3 returns it to 2.
        if (code == 357 && pageIndex > 1) {
            pageIndex -= 1;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        //跳转到 整改通知单详情
        Intent intent=new Intent(getActivity(),NoticeOfRectificationDetailsActivity.class);
        intent.putExtra("projectId", id);
        // The list position indexes datas directly to pick the notice id.
        intent.putExtra("id",datas.get(position).id);
        startActivity(intent);
    }


    class MyAcceptanceBroad extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Intents without isRefresh set to true are ignored.
            if (intent.getBooleanExtra("isRefresh", false)) {
                // pageIndex is reset to 1 so onSuccess replaces the list with these rows.
                pageIndex = 1;
                setLoadingDiaLog(true);
                /**整改通知列表*/
                _Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=listv1&projectid=" + id, 357,RectificationFragment.this);
            }
        }
    }
    /**
     * Created in onCreate and used again for unregisterReceiver in onDestroy.
     */
    private MyAcceptanceBroad broad;

}
