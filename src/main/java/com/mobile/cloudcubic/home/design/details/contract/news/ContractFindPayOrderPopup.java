/*
 * Shows a dialog anchored to the bottom of the screen that lists one payment order's details as
 * label and value rows. The caller first calls builder() to inflate the layout, wire the
 * pull-to-refresh scroll view and bind the adapter to projectList. It then calls getShareDialog()
 * to store the ids and start the POST query, and show() to display the dialog. Both the first load
 * and a pull-down go through getData(), whose answer arrives in onSuccess() or onFailure() under
 * request code 355; a good answer becomes six rows in getDateList().
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.adapter.ContractFindPayOrderAdapter;
import com.mobile.cloudcubic.home.design.details.entity.ContractFindPayOrderListEntity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查看订单信息
 *
 */
public class ContractFindPayOrderPopup implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, HttpManagerIn {
    /**
     * Must be an Activity, because builder() casts it for the empty list view and for the height
     * calculation.
     */
    private Context mContext;
    private Display display;
    private Dialog dialog;
    /**
     * Sent as projectId and paymentId on every query; only getShareDialog() sets them.
     */
    private int projectId, id;
    /**
     * The loading spinner is created in the constructor, so setLoadingDiaLog() normally finds it
     * non-null.
     */
    private LoadingDialog mDialog;
    private PullToRefreshScrollView mScrollView;
    private ContractFindPayOrderAdapter mAdapter;
    /**
     * Starts at 0, so the first load from getShareDialog() does not clear projectList; only a
     * pull-down sets it to 1, which makes getDateList() replace the rows instead of appending
     * them.
     */
    private int pageIndex;

    public ContractFindPayOrderPopup(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
    }

    public ContractFindPayOrderPopup builder() {
        // builder() must run before any answer arrives, because the answer handlers use
        // mScrollView and mAdapter created here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_design_details_fragment_contract_fragment_receivablesplan_find_order_main, null);
        //  获取自定义Dialog布局下的控件
        mScrollView = view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just closes its
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        view.findViewById(R.id.submit_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ListViewScroll mListView = view.findViewById(R.id.listviewscroll_area_material_view);
        ScrollConstants.setListViewEmpty(mListView, (Activity) mContext);

        // The adapter holds the same list instance that getDateList() fills, so
        // notifyDataSetChanged() is enough to redraw it; projectList is a field initializer and
        // already exists here.
        mAdapter = new ContractFindPayOrderAdapter(mContext, projectList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        //  设置对话框窗口的大小与位置
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full display width, bottom gravity and zero offsets place the dialog along the lower
        // edge; its height comes from Utils.getUISize with factor 1.0.
        lp.width = display.getWidth(); //  设置宽度
        lp.height = Utils.getUISize((Activity) mContext, 1.0);
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0; //  新位置X坐标
        lp.y = 0; //  新位置Y坐标
        dialogWindow.setAttributes(lp);
        return this;
    }

    private ArrayList<ContractFindPayOrderListEntity> projectList = new ArrayList<>();

    /**
     * Stores the ids and starts the query at once; it does not show the dialog, which is left to
     * show().
     */
    public ContractFindPayOrderPopup getShareDialog(int projectId, int id) {
        this.projectId = projectId;
        this.id = id;
        getData();
        return this;
    }

    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        Map<String, Object> map = new HashMap<>();
        map.put("projectId", projectId);
        map.put("paymentId", id);
        // Request code 355 is how onSuccess() recognises this answer.
        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Policy/Alipay_query", 355, map, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Setting 1 makes the reply replace the current rows rather than add six more.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so the refresh ends at once to stop the indicator spinning.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String content, int requestCode) {
        // The spinner and refresh indicator are closed before the request code is checked, so they
        // stop on any answer.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(content);
            if (json.getIntValue("status") == 200) {
                getDateList(content);
            } else {
                // A non-200 status closes the popup and shows the server's msg text as an alert
                // instead of rows.
                dismiss();
                DialogBox.alert(mContext, json.getString("msg"));
            }
        }
    }

    private void getDateList(String content) {
        JSONObject json = Utils.jsonIsTrue(content);
        // After a pull-down the list drops from six rows to zero and is refilled to six; on the
        // first load (pageIndex 0) the six rows are appended.
        if (pageIndex == 1) {
            projectList.clear();
        }
        // data is a nested JSON string parsed on its own; each field below is read as text, so a
        // missing key gives a row whose data is null.
        JSONObject object = JSON.parseObject(json.getString("data"));
        //订单号
        projectList.add(getContent("订单号", object.getString("OrderNo")));
        //充值金额
        projectList.add(getContent("充值金额", object.getString("Amount")));
        //冻结金额
        projectList.add(getContent("冻结金额", object.getString("OrderBalance")));
        //已解冻金额
        projectList.add(getContent("已解冻金额", object.getString("TransferOutAmount")));
        //申请解冻金额
        projectList.add(getContent("申请解冻金额", object.getString("CurrApplyAmount")));
        //订单状态
        projectList.add(getContent("订单状态", object.getString("OrderStatus")));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pairs a fixed label with the server value for one row.
     */
    private ContractFindPayOrderListEntity getContent(String name, String data) {
        ContractFindPayOrderListEntity entity = new ContractFindPayOrderListEntity();
        entity.name = name;
        entity.data = data;
        return entity;
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // A failure only stops the indicators; no message is shown and the popup keeps its earlier
        // rows.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    /**
     * 显示或关闭加载对话框
     */
    private void setLoadingDiaLog(boolean state) {
        if (mDialog == null)
            return;
        if (state)
            mDialog.show();
        else
            mDialog.dismiss();
    }

    public void show() {
        // Any exception, such as a null dialog when builder() was not called, is swallowed
        // silently.
        try {
            dialog.show();
        } catch (Exception ex) {

        }
    }

    public void dismiss() {
        // Exceptions are swallowed here too, so dismiss() can be called whether or not the dialog
        // was built or shown.
        try {
            dialog.dismiss();
        } catch (Exception ex) {

        }
    }

}
