/*
 * Shows a bottom dialog listing the workflow nodes a record can be sent back to, loads them page
 * by page from the server, and reports the node the user picks. Callers build it with a context,
 * call builder() to inflate and size the dialog, then call getShareDialog(id) to store the
 * workflow id and start the first load, and finally show(). builder() must run first because the
 * response callbacks use mScrollView and mAdapter, which it creates. Server rows fill the shared
 * lists shown by the inner adapter. A row tap records that node's id, name and isRangePerson, and
 * the submit button passes them to the listener.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  驳回
 */
public class SelectProcessNodeUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, HttpManagerIn {
    private Context mContext;
    private Dialog dialog;
    private Display display;
    private PullToRefreshScrollView mScrollView;
    /**
     * The adapter holds this same list object, so rows added here appear once notifyDataSetChanged
     * runs.
     */
    private ArrayList<ReasonFor> lists = new ArrayList();
    private OnSubmitOperation operationlistener;
    /**
     * Workflow id placed in the request URL; set by getShareDialog.
     */
    private int id;
    /**
     * Selection values written by the adapter's row click and read by onClick. If the user submits
     * before tapping any row, the listener receives the defaults 0, null and 0.
     */
    private int isRangePerson;
    private String choseName;
    private int choseId;
    private AreaAdapter mAdapter;
    /**
     * 1-based page number sent with each request. Page 1 replaces the list; higher pages append to
     * it.
     */
    private int pageIndex = 1;
    private LoadingDialog mDialog;

    public SelectProcessNodeUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // The loading dialog is built here so that the first request, started before show(), can
        // already display it.
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);

    }

    @SuppressWarnings({"NewApi", "UseValueOf"})
    public SelectProcessNodeUtils builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_activity_extension_request_delay_reason_utils_main, null);
        ((TextView) view.findViewById(R.id.title_tx)).setText("选择流程节点");

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        view.findViewById(R.id.submit_tx).setOnClickListener(this);

        ListViewScroll shipAddressListView = (ListViewScroll) view.findViewById(R.id.listviewscroll_area_material_view);
        // mContext is cast to Activity here and again for the height below, so this utility needs
        // an Activity context.
        ScrollConstants.setListViewEmpty(shipAddressListView, (Activity) mContext);
        mAdapter = new AreaAdapter(mContext, lists);
        shipAddressListView.setAdapter(mAdapter);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window fills the display width and is pinned to the bottom edge with no offset.
        lp.width = display.getWidth(); // 设置宽度
        lp.height = Utils.getUISize((Activity) mContext, 1.0);
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    /**
     * Stores the workflow id and fires a request for the current pageIndex. It returns this so
     * show() can be chained after it.
     */
    public SelectProcessNodeUtils getShareDialog(int id) {
        this.id = id;
        getData();
        return this;
    }

    /**
     * 获得数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The workflow id is appended to the query string, while paging is passed through
        // pageIndex and Config.pageSize. The tag 355 lets onSuccess recognise this response.
        HttpClientManager.getInstance().volleyStringRequest_POST_PAGE("/mobileHandle/workflow/workflowhandle.ashx?action=rejectnodelist&myworkflowid="+id,
                pageIndex, Config.pageSize, 355, params, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 1 makes getDateList clear the old rows when the response arrives.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the request; onFailure rolls it back if the request fails.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        // The pull animation is ended on every response, whatever its status.
        mScrollView.onRefreshComplete();
        JSONObject json;
        if (id == 355) {
            json = Utils.jsonIsTrue(result);
            // Any status other than 200 closes the node dialog and shows the server's msg text.
            if (json.getIntValue("status") == 200) {
                getDateList(result);
            } else {
                dismiss();
                DialogBox.alert(mContext, json.getString("msg"));
            }
        }
    }

    /**
     * 数据集合
     *
     * @param result
     */
    private void getDateList(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        if (pageIndex == 1) {
            lists.clear();
        }
        // Rows are read from data.rows. A missing rows array adds nothing, but the adapter is
        // still refreshed. Only id, isRangePerson and nodeName are copied, so isChonse stays 0 and
        // new rows show as unchecked.
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray array = JSON.parseArray(data.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                ReasonFor rf = new ReasonFor();
                rf.id = item.getIntValue("id");
                rf.isRangePerson = item.getIntValue("isRangePerson");
                rf.name=item.getString("nodeName");
                lists.add(rf);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int id) {
        // Undoes the increment from onPullUpToRefresh so the next pull-up retries the same page.
        // The page never drops below 1.
        if (pageIndex > 1)
            pageIndex--;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    private void setLoadingDiaLog(boolean flag) {
        if (mDialog == null)
            return;
        if (flag) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_tx) {
            if (operationlistener != null) {
                // The listener gets the values of the last tapped row. The dialog closes whether
                // or not a listener is set.
                operationlistener.submit(choseId,isRangePerson,choseName);
            }
            dismiss();
        }
    }

    public void show() {
        // Any exception from showing the window is swallowed, so a failed show leaves the dialog
        // hidden and reports nothing.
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
     * Callback that receives the chosen node's id, its isRangePerson flag and its name.
     */
    public interface OnSubmitOperation {
        public void submit(int id, int isRangePerson,String name);
    }

    public SelectProcessNodeUtils setOperationListener(OnSubmitOperation operation) {
        operationlistener = operation;
        return this;
    }


    /**
     * Adapter over the shared lists. Its row click writes the outer class's selection fields.
     */
    private class AreaAdapter extends BaseAdapter implements View.OnClickListener {

        private List<ReasonFor> materials;

        private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局


        public AreaAdapter(Context context, List<ReasonFor> data) {
            super();
            this.materials = data;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, so each row
            // always reflects the current isChonse value.
            convertView = mInflater.inflate(R.layout.home_project_dynamic_select_reasonfordelay_item, null);
            ImageView checked_project_node_item = (ImageView) convertView.findViewById(R.id.checked_project_node_item);
            TextView name_project_node_item = (TextView) convertView.findViewById(R.id.name_project_node_item);
            View content_project_node_item = convertView.findViewById(R.id.content_project_node_item);
            name_project_node_item.setText(materials.get(position).name);
            // isChonse 1 shows the selected icon. Any other value, including the initial 0, shows
            // the unchecked icon.
            if (materials.get(position).isChonse == 1) {
                checked_project_node_item.setImageResource(R.mipmap.icon_empty_distribution_select);
            } else {
                checked_project_node_item.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
            }
            // The row position is stored in the tag so the shared onClick can find the tapped
            // item.
            content_project_node_item.setTag(position);
            content_project_node_item.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.content_project_node_item) {
                // Every row is set to 2 first, so at most one row is ever checked.
                for (int i = 0; i < materials.size(); i++) {
                    materials.get(i).isChonse = 2;
                }
                int position=(Integer)v.getTag();
                ReasonFor rf =materials.get(position);
                choseId=rf.id;
                choseName=rf.name;
                isRangePerson=rf.isRangePerson;
                // The loop has just set this row to 2, so this check always takes the else branch
                // and the tapped row becomes 1; tapping a row that is already checked keeps it
                // checked. For example, rows [1,0,0] with a tap on row 0 become [1,2,2].
                if (materials.get(position).isChonse == 1) {
                    materials.get(position).isChonse = 2;
                } else {
                    materials.get(position).isChonse = 1;
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * One node row: the server id, the isRangePerson flag, the display name, and the check state
     * isChonse (0 initially, 1 when checked, 2 when cleared).
     */
    private class ReasonFor {
        public int id;
        public int isRangePerson;
        public String name;
        public int isChonse;
    }
}
