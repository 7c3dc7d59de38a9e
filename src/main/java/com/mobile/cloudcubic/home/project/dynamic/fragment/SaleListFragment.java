/*
 * Shows a project's sale orders and sale outbound bills as a paged pull-to-refresh list, with an
 * add button whose menu depends on permission flags sent in each response. getData posts
 * projectId, page and mRefresh under code 357, and onSuccess passes that code's result to
 * setContent. setContent reads the flags, replaces the rows on page 1 or appends them otherwise,
 * and refreshes the adapter. Pull gestures and the "ProjectSaleList" broadcast change pageIndex
 * and call getData, and failures step pageIndex back. The receiver is registered in initView and
 * unregistered in onDestroy.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SaleListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.sale.NewSaleOrderActivity;
import com.mobile.cloudcubic.home.project.dynamic.sale.SaleDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.sale.entity.SaleList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售列表
 */
public class SaleListFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private TextView addInspectionTx;
    private List<SaleList> mList = new ArrayList<>();
    /**
     * pageIndex is the 1-based page sent with each request; id is the project id read from the
     * "id" argument.
     */
    private int pageIndex = 1, id;
    private int mRefresh;                //刷新状态
    /**
     * Both flags are rewritten by every successful response: if both are 0 the add button is
     * hidden, and each flag set to 1 adds its own item to the add menu.
     */
    private int isAddXSCK;//是否有销售出库-添加权限,0不具有，1具有
    private int isAddXSDD;//是否有销售订单-添加权限,0不具有，1具有
    private SaleListAdapter adapter;
    private MyBroadCast broadCast;


    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_salelist_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 is the only code onSuccess handles. mRefresh is 0 only on the first
        // request and 1 after it, so a reload shows the fresh answer rather than the cached page.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ProjectSale/list", pageIndex, Config.pageSize, 357
                , mapParameter(put("projectId", id), put("mRefresh", mRefresh)), this);
        mRefresh = 1;
    }

    /**
     * Also registers the broadcast receiver, so initView must run only once per instance to match
     * the single unregister in onDestroy.
     */
    private void initView(View view) {
        addInspectionTx = view.findViewById(R.id.add_inspection_tx);
        addInspectionTx.setOnClickListener(this);
        gencenter_list = view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);
        mScrollView = view.findViewById(R.id.pulltorefreshscrollview_inspection);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        adapter = new SaleListAdapter(getActivity(), mList);
        gencenter_list.setAdapter(adapter);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        // Pull-down does not reset mRefresh, so a reload sends whatever value the last getData
        // call left.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                getData();
            }
        });
        // Registered on getContext(), the same context onDestroy unregisters from.
        IntentFilter filter = new IntentFilter("ProjectSaleList");
        broadCast = new MyBroadCast();
        getContext().registerReceiver(broadCast, filter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // this.id is the project id; the row's datatype is passed under billType.
        startActivity(new Intent(getActivity(), SaleDetailsActivity.class)
                .putExtra("projectId", this.id)
                .putExtra("id", mList.get(position).id)
                .putExtra("billType", mList.get(position).datatype));
    }

    /**
     * Parses one list response; on success, setContent also decides whether the add button is
     * visible.
     */
    private void setContent(String result) {
        mScrollView.onRefreshComplete();// 刷新完成
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A non-200 status rolls the page back, e.g. a rejected page 3 leaves pageIndex at 2, so
        // the next pull-up asks for 3 again.
        if (jsonObject.getIntValue("status") != 200) {
            if (pageIndex > 1) {
                pageIndex--;
            }
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        // The data object carries the permission flags and a rows array; if it is missing, the
        // method returns and leaves the rows and the button as they were.
        JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        if (object == null) {
            return;
        }
        //是否有销售出库-添加权限,0不具有，1具有
        isAddXSCK = object.getIntValue("isAddXSCK");
        //是否有销售订单-添加权限,0不具有，1具有
        isAddXSDD = object.getIntValue("isAddXSDD");
        if (isAddXSCK == 0 && isAddXSDD == 0) {
            addInspectionTx.setVisibility(View.GONE);
        } else {
            addInspectionTx.setVisibility(View.VISIBLE);
        }
        // Clearing waits until after the status and data checks, so a failed reload keeps the old
        // rows on screen.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONArray array = JSON.parseArray(object.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // Each row is parsed again from its string form and null rows are skipped; the
                // "ststus" key is read into the field of the same spelling.
                JSONObject object1 = JSON.parseObject(array.get(i).toString());
                if (object1 != null) {
                    SaleList mSaleList = new SaleList();
                    mSaleList.id = object1.getIntValue("id");
                    mSaleList.datatype = object1.getIntValue("datatype");
                    mSaleList.projectInfo = object1.getIntValue("projectInfo");
                    mSaleList.ststus = object1.getIntValue("ststus");
                    mSaleList.billNo = object1.getString("billNo");
                    mSaleList.imprestRealPrice = object1.getString("imprestRealPrice");
                    mSaleList.date = object1.getString("date");
                    mSaleList.externalstaffuser = object1.getString("externalstaffuser");
                    // Quantities and amounts use getDoubleValue, which gives 0 for a missing key;
                    // the display strings are read as they are.
                    mSaleList.totalQty = object1.getDoubleValue("totalQty");
                    mSaleList.sendQty = object1.getDoubleValue("sendQty");
                    mSaleList.totalAmountStr = object1.getString("totalAmountStr");
                    mSaleList.totalAmount = object1.getDoubleValue("totalAmount");
                    mSaleList.totalTaxAmountStr = object1.getString("totalTaxAmountStr");
                    mSaleList.totalTaxAmount = object1.getDoubleValue("totalTaxAmount");
                    mSaleList.imprest = object1.getDoubleValue("imprest");
                    mSaleList.imprestStr = object1.getString("imprestStr");
                    mSaleList.typecolor = object1.getString("typecolor");
                    mSaleList.statusStr = object1.getString("statusStr");
                    mSaleList.storehousestatusStr = object1.getString("storehousestatusStr");
                    mSaleList.statusColor = object1.getString("statusColor");
                    mList.add(mSaleList);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts the project id under "id", which onCreate reads back.
     */
    public static SaleListFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        SaleListFragment fragment = new SaleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_inspection_tx:
                // The menu is built fresh on every tap from the flags of the latest response, so
                // it only offers the actions that response allowed.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(requireActivity());
                actionSheetDialog.builder();
                actionSheetDialog.setCancelable(true);
                actionSheetDialog.setCanceledOnTouchOutside(true);
                if (isAddXSDD == 1) {
                    // A new sale order opens NewSaleOrderActivity with billType 2.
                    actionSheetDialog.addSheetItem("新增销售订单", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivity(new Intent(getActivity(), NewSaleOrderActivity.class)
                                    .putExtra("projectId", id).putExtra("title", "新增销售订单")
                                    .putExtra("billType", 2));
                        }
                    });
                }
                if (isAddXSCK == 1) {
                    // A new sale outbound bill opens the same activity with billType 1.
                    actionSheetDialog.addSheetItem("新增销售出库单", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivity(new Intent(getActivity(), NewSaleOrderActivity.class)
                                    .putExtra("projectId", id).putExtra("title", "新增销售出库单")
                                    .putExtra("billType", 1));
                        }
                    });
                }
                actionSheetDialog.show();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The spinner and pull indicator stop for every request code; only 357 is parsed.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (357 == requestCode) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();// 刷新完成
        // Steps back a failed page so a later pull-up retries it instead of skipping it.
        if (357 == requestCode && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(broadCast);
    }


    class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "ProjectSaleList" broadcast reloads from page 1, with no extras checked.
            if (intent.getAction().equals("ProjectSaleList")) {
                //刷新列表
                pageIndex = 1;
                getData();
            }
        }
    }
}
