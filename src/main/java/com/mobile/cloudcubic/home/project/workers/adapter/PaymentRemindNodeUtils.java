/*
 * Shows a bottom-anchored dialog that lists payment reminder construction nodes in an expandable
 * list. Callers use it in order: construct, builder() to inflate the layout and size the dialog
 * window, getShareDialog() to attach a ProgressExpandAdapter over the given node list, then
 * show(). It also implements the HTTP callbacks. A successful response for request code 355 is
 * parsed into ProgressNodeBean groups with ChildNode children and appended to that same list,
 * while an error status closes the dialog and alerts the server's message. Pulling down or up only
 * ends the refresh indicator.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款提醒--施工节点弹窗
 *
 */
public class PaymentRemindNodeUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, HttpManagerIn {

    /**
     * Must be an Activity, since builder() casts it for Utils.getUISize.
     */
    private Context mContext;
    private Display display;
    private LoadingDialog mDialog;
    private int projectId;
    private TextView title_tx;
    private PullToRefreshScrollView mScrollView;
    private MyExpandListView mExpandListview;
    private ProgressExpandAdapter mAdapter;//适配器
    /**
     * Replaced by the caller's list in getShareDialog; getDateList appends to whichever list is
     * current, so parsed nodes also land in the caller's list object.
     */
    private List<ProgressNodeBean> lists = new ArrayList<>();//节点列表
    private Dialog dialog;

    public PaymentRemindNodeUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // Loading indicator; in this class it is only ever dismissed, through
        // setLoadingDiaLog(false).
        mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
    }

    @SuppressWarnings("deprecation")
    public PaymentRemindNodeUtils builder() {
        // Must run before getShareDialog, which uses the list view found here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_activity_extension_request_delay_node_utils_main, null);
        title_tx = (TextView)view.findViewById(R.id.title_tx);
        title_tx.setText("施工节点");
        //初始化刷新控件
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down and pull-up; both handlers below just end the refresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);

        mExpandListview = (MyExpandListView) view.findViewById(R.id.extension_expand_listview);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full display width and a height from Utils.getUISize with factor 1.5, anchored to the
        // bottom with zero offsets.
        lp.width = display.getWidth();
        lp.height = Utils.getUISize((Activity) mContext,1.5);
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * 加载数据
     */
    public PaymentRemindNodeUtils getShareDialog(int projectId, List<ProgressNodeBean> lists) {
        this.projectId = projectId;
        //列表操作
        this.lists = lists;
        // A new adapter is created on each call, bound to the given list and project id.
        mAdapter = new ProgressExpandAdapter(mContext, mExpandListview, lists, projectId);
        mExpandListview.setAdapter(mAdapter);
        mExpandListview.setFocusable(false);
        return this;
    }

    /**
     * 请求下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // No reload is issued here; ending the refresh at once resets the pull indicator.
        mScrollView.onRefreshComplete();
    }

    /**
     * 请求上拉更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onSuccess(String t, int requestCode) {
        // Hides the loading dialog and ends any refresh before the request code is checked, so
        // both stop for every response.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (requestCode) {
            case 355:
                JSONObject jsonObject = Utils.jsonIsTrue(t);
                int status = jsonObject.getIntValue("status");
                // Status 200 appends the parsed rows; any other status closes the dialog and shows
                // the server's msg.
                if (status == 200) {
                    //加载更多数据
                    getDateList(t);
                } else {
                    dismiss();
                    DialogBox.alert(mContext, jsonObject.getString("msg"));
                }
                break;
        }
    }

    /**
     * 获取返回json值
     *
     * @param t
     */
    private void getDateList(String t) {
        // Expects data.rows as an array. Each row becomes a group with id, status, name, chilCount
        // and its chilRows as ChildNode entries; a missing rows array adds nothing and a missing
        // chilRows leaves an empty child list. Groups are appended after any existing ones.
        JSONObject dateJson = JSON.parseObject(Utils.jsonIsTrue(t).getString("data"));
        String rowsData = dateJson.getString("rows");
        JSONArray jsonArray = JSON.parseArray(rowsData);
        if (jsonArray != null) {
            for (int x = 0; x < jsonArray.size(); x++) {
                JSONObject rows = jsonArray.getJSONObject(x);
                ProgressNodeBean groupBean = new ProgressNodeBean();
                groupBean.id = rows.getIntValue("id");
                groupBean.status = rows.getIntValue("status");
                groupBean.name = rows.getString("name");
                groupBean.chilCount = rows.getIntValue("chilCount");
                groupBean.chilRows = new ArrayList<>();
                JSONArray chilRowsData = rows.getJSONArray("chilRows");
                if (chilRowsData != null) {
                    for (int y = 0; y < chilRowsData.size(); y++) {
                        ChildNode childBean = new ChildNode();
                        JSONObject rows1 = chilRowsData.getJSONObject(y);
                        childBean.id = rows1.getIntValue("id");
                        childBean.name = rows1.getString("name");
                        childBean.status = rows1.getIntValue("status");
                        childBean.chilCount = rows1.getIntValue("chilCount");
                        groupBean.chilRows.add(childBean);
                    }
                }
                lists.add(groupBean);
            }
        }
        // Runs even when nothing was added.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object t, int requestCode) {
        // On failure only the indicators are reset; the list is left as it was.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    public void show() {
        // Any exception from showing or dismissing the dialog is caught and ignored.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * true shows the loading dialog and false hides it; a null dialog is skipped.
     */
    private void setLoadingDiaLog(boolean success) {
        if (mDialog == null)
            return;
        if (success)
            mDialog.show();
        else
            mDialog.dismiss();
    }
}
