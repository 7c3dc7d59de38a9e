/*
 * Shows a paged list of material picking bills for one project in a pull-to-refresh scroll view.
 * The project id comes from the "id" argument set by newInstance. init wires the list and its
 * adapter, enables both pull directions, and registers a receiver for "MaterialPickingFragment"
 * that reloads page 1 when the sender asks for it. executeLoad and both pull gestures call
 * getData; onSuccess rebuilds or extends the shared list, and onFailure rolls back the page.
 * Tapping the header starts a new bill, and tapping a row opens that bill's materials.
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
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.picking.NewPickingPurchaseActivity;
import com.mobile.cloudcubic.home.material.picking.PickingMaterialListActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.MaterialPickingAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 领料
 */
public class PickingFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener,AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListView;
    private MaterialPickingAdapter<Material.MaterialBean> mAdapter;
    private View mHead;

    private int projectId;
    /**
     * 1-based page number. Pull-down and the broadcast reset it to 1, and pull-up increments it.
     */
    private int pageIndex = 1;

    /**
     * The adapter holds this same list, so replies change it in place and are then shown with
     * notifyDataSetChanged.
     */
    private List<Material.MaterialBean> material = new ArrayList<Material.MaterialBean>();

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_material_picking_fragment, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Defaults to 0 when the "id" argument is missing.
            projectId = bundle.getInt("id", 0);
        }
        init(view);
        return view;
    }

    private void init(View view) {
        mHead = view.findViewById(R.id.added_material_subscribe);
        mListView = (ListViewScroll) view.findViewById(R.id.list_material_subscribe);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefreshscrollview_material_subscribe);
        // Sets the list's empty view shown when there are no bills.
        ScrollConstants.setListViewEmpty(mListView,getActivity());

        //注册广播
        broadCast = new MyBroadCast();
        // Registered on the context here and unregistered from it in onDestroy.
        IntentFilter filter = new IntentFilter("MaterialPickingFragment");
        getContext().registerReceiver(broadCast,filter);

        ScrollConstants.setAppBarScroll(getActivity(),mScrollView);
        // Mode.BOTH turns on both pull-down refresh and pull-up loading, which reach the two
        // OnRefreshListener2 callbacks below.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(this);

        mAdapter = new MaterialPickingAdapter<>(getContext(), material);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mHead.setOnClickListener(this);
    }

    protected void getData() {
        setLoadingDiaLog(true);
        String url = "/newmobilehandle/SaleBill.ashx?action=list&projectId=" + projectId;
        // Flag 357 marks the list request in onSuccess and onFailure.
        _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize, 357, this);
    }

    @Override
    protected void executeLoad() {
        // Loads whatever page pageIndex holds, which is 1 unless a pull gesture or the broadcast
        // has changed it.
        getData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Always moves to the next page, without checking whether the last page was full. A reply
        // with no rows appends nothing and leaves the list as it is.
        pageIndex++;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The header is the only view given this listener.
            case R.id.added_material_subscribe:
                Intent intent = new Intent(getActivity(), NewPickingPurchaseActivity.class);
                intent.putExtra("projectId",projectId);
                startActivity(intent);
                break;
        }

    }

    /**
     * 数据返回
     */
    @Override
    public void onSuccess(String results, int flag) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped before the status check, so it also stops on error
        // replies.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(results);

        // A non-200 status alerts and returns before the page-1 clear, so the rows shown stay
        // unchanged.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getContext(),jsonObject.getString("msg"));
            mScrollView.onRefreshComplete();
            return;
        }
        // The clear runs for any flag, before the flag is checked.
        if (pageIndex == 1) {
            material.clear();
        }

        if (flag == 357) {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            // A missing "rows" array appends nothing, but the adapter is still notified, so a
            // cleared page 1 shows an empty list.
            JSONArray array = JSON.parseArray(data.getString("rows"));
            if (null != array) {
                for (int i=0;i<array.size();i++) {
                    JSONObject objects = JSON.parseObject(array.get(i).toString());
                    if (null != objects){
                        Material.MaterialBean materialBean = new Material.MaterialBean();
                        materialBean.id = objects.getIntValue("ID");//单据ID
                        materialBean.billNo = objects.getString("billno");//单号
                        materialBean.billType = objects.getIntValue("billType");//单据类型
                        materialBean.billTypeName = objects.getString("billTypeName");//单据类型名称
                        // The numeric status goes into state, and its display text into status.
                        materialBean.state = objects.getIntValue("status");//状态
                        materialBean.status = objects.getString("statusStr");//状态
                        materialBean.fontColor = objects.getString("color");//状态颜色
                        materialBean.date = objects.getString("date");//日期
                        materialBean.countStr = objects.getString("countStr");//总数量
                        materialBean.totalQty = objects.getIntValue("qty");//数量
                        materialBean.creator = objects.getString("creatUser");//创建人
                        materialBean.money = objects.getString("amount");//金额
                        material.add(materialBean);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 数据失败
     */
    @Override
    public void onFailure(Object failure, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed list page steps back so that the next pull-up asks for the same page again.
        // Example: page 4 fails, pageIndex returns to 3, and the next pull-up requests 4 again.
        if (flag == 357 && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's bill id and numeric state are passed on, so the detail screen can act on that
        // bill.
        Material.MaterialBean bean = material.get(position);
        Intent intent = new Intent(getActivity(), PickingMaterialListActivity.class);
        intent.putExtra("projectId",projectId);
        intent.putExtra("orderId",bean.id);
        intent.putExtra("state",bean.state);
        startActivity(intent);
    }

    /**
     * 广播
     */
    MyBroadCast broadCast;
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Reload only when the sender sets isRefresh true; the reload starts again from page 1,
            // so the reply replaces the list. The intent
            // must carry extras, since the bundle is used without a null check.
            boolean isRefresh = bundle.getBoolean("isRefresh",false);
            // Extras without isRefresh, or with it set false, are ignored.
            if (isRefresh){
                pageIndex = 1;
                getData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from the same context it was registered on in init. Unlike the
        // list setup, this call is not wrapped in a try.
        getContext().unregisterReceiver(broadCast);
        mListView.destroyDrawingCache();
    }

    /**
     * The "id" key is the one onCreate reads for projectId.
     */
    public static PickingFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        PickingFragment fragment = new PickingFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
