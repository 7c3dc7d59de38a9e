/*
 * Shows a bottom dialog with a checkable list of areas parsed from a JSON string and reports the
 * chosen ones to a caller's OperationRegional. Calls must run in order: construct, then
 * builder(type), which creates the dialog and the adapter, then getShareDialog, which parses rows
 * into the shared list, then show. The adapter and the outer class share lists and selectContent.
 * Tapping a row toggles both its flag and its map entry, and submit joins the map into an id
 * string and a name string for the callback. Cancel also calls the callback, with empty strings.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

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
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 若需要,则从this中选材更换,用于同步其他区域的材料
 */

public class RegionalSynUtils implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, HttpManagerIn {
    private Context mContext;
    private Display display;
    private Dialog dialog;
    private PullToRefreshScrollView mScrollView;

    /**
     * getDateList clears the list only when this is 1; pull-down sets it back to 1 and pull-up
     * raises it, so the next parsed response replaces or appends rows.
     */
    private int pageIndex = 1;
    private int projectId;
    /**
     * Passed by reference to AreaAdapter, so rows added here appear after notifyDataSetChanged.
     */
    private ArrayList<ReasonFor> lists = new ArrayList<ReasonFor>();

    /**
     * 已选区域的id与名称
     */
    private HashMap<Integer, String> selectContent = new HashMap<Integer, String>();

    /**
     * 数据加载
     */
    private LoadingDialog mDialog;
    private OperationRegional mSynment;

    private AreaAdapter mAdapter;

    public RegionalSynUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
    }

    public RegionalSynUtils builder(int type) {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.home_material_owner_meal_new_standard_confirm_regional_syn_utils_main, null);
        mScrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        TextView content = (TextView) view.findViewById(R.id.title_tx);
        // Only types 1 and 2 set a title; any other value keeps the layout's own text.
        if (type == 1) {
            content.setText("以下区域是否同步确认");
        } else if (type == 2) {
            content.setText("以下区域是否同步更换");
        }

        view.findViewById(R.id.cancel_tx).setOnClickListener(this);
        view.findViewById(R.id.submit_tx).setOnClickListener(this);

        ListViewScroll listView = (ListViewScroll) view
                .findViewById(R.id.listviewscroll_area_material_view);
        // The context is cast to Activity here and below, so this dialog must be built from an
        // Activity.
        ScrollConstants.setListViewEmpty(listView, (Activity) mContext);

        mAdapter = new AreaAdapter(mContext, lists);
        listView.setAdapter(mAdapter);

        // 设置Dialog宽度为屏幕宽度
        android.view.WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        // The dialog spans the full display width and is pinned to the bottom edge with no offset.
        params.width = display.getWidth();

        int height = Utils.getUISize((Activity) mContext, 1.5);
        params.height = height;
        params.gravity = Gravity.BOTTOM;
        params.x = 0;
        params.y = 0;
        dialog.getWindow().setAttributes(params);

        return this;
    }

    /**
     * 外部调用，获取数据
     */
    public RegionalSynUtils getShareDialog(String areaJson,
                                           OperationRegional mSynment,
                                           int projectId) {
        // The callback and project are stored before parsing; getDateList needs mAdapter, so
        // builder must have run already.
        this.mSynment = mSynment;
        this.projectId = projectId;
        getDateList(areaJson);
        return this;
    }

    /**
     * 获取表单的明细数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        Map<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("v", 1);
        mHashMap.put("projectId", projectId);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex += 1;
    }

    @Override
    public void onSuccess(String method, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only flag 355 is handled; status 200 parses the rows, and any other status closes the
        // dialog and shows the server message.
        if (flag == 355) {
            JSONObject json = Utils.jsonIsTrue(method);
            if (json.getIntValue("status") == 200) {
                getDateList(method);
            } else {
                dismiss();
                DialogBox.alert(mContext, json.getString("msg"));
            }
        }
    }

    private void getDateList(String method) {
        JSONObject jsonObject = Utils.jsonIsTrue(method);
        if (pageIndex == 1) {
            lists.clear();
        }
        // Expects "data" to hold a JSON object string whose "rows" is an array of {id, name}; if
        // rows is missing, nothing is added but the list is still refreshed.
        JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // New rows start with isChonse 0, which the adapter draws as unchecked.
                ReasonFor mReasonFor = new ReasonFor();
                mReasonFor.id = json.getIntValue("id");
                mReasonFor.name = json.getString("name");
                lists.add(mReasonFor);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object failure, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    /**
     * @description 数据的加载状态
     */
    @SuppressWarnings("deprecation")
    private void setLoadingDiaLog(boolean isShow) {
        // Null guard so show and hide calls never act on a missing loading dialog.
        if (mDialog == null) return;

        if (isShow) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tx:
                if (mSynment != null) {
                    // Cancel still reports to the caller, with empty id and name strings and type
                    // 1.
                    mSynment.submit("", "", 1);
                }
                dismiss();
                break;
            case R.id.submit_tx:
                String orderDid = "";
                String orderDName = "";
                // Example: with {5:"A", 9:"B"} selected this yields "5,9" and "A<br/>B"; with
                // nothing selected both stay empty, the same as cancel.
                Set set = selectContent.entrySet();
                Iterator car = set.iterator();
                while (car.hasNext()) {
                    Map.Entry attributes = (Map.Entry) car.next();
                    int attributesCId = (Integer) attributes.getKey();
                    if (orderDid.equals("")) {
                        orderDid += attributesCId;
                    } else {
                        orderDid += "," + attributesCId;
                    }

                    if (orderDName.equals("")) {
                        orderDName += attributes.getValue();
                    } else {

                        orderDName += "<br/>" + attributes.getValue();
                    }
                }
                if (mSynment != null) {
                    mSynment.submit(orderDid, orderDName, 1);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void show() {
        try {
            // Any exception from showing or hiding is swallowed, so a dialog that builder never
            // created does not crash the caller.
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
     * @description 区域列表Adapter
     */
    private class AreaAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater mInflater;
        private List<ReasonFor> materials;

        public AreaAdapter(Context context, List<ReasonFor> materials) {
            this.materials = materials;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, with no view reuse, so each row's look comes
            // only from its isChonse value.
            convertView = mInflater.inflate(
                    R.layout.home_project_dynamic_select_reasonfordelay_item, null);
            ImageView tx_sex = (ImageView) convertView
                    .findViewById(R.id.checked_project_node_item);
            TextView tx_name = (TextView) convertView
                    .findViewById(R.id.name_project_node_item);
            View content = convertView.findViewById(R.id.content_project_node_item);
            tx_name.setText(materials.get(position).name);
            // Only 1 shows the checked icon; 0 at start and 2 after unchecking both show the
            // unchecked icon.
            if (materials.get(position).isChonse == 1) {
                tx_sex.setImageResource(R.mipmap.icon_empty_distribution_select);
            } else {
                tx_sex.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
            }
            // The position tag lets the shared click handler find the tapped row.
            content.setTag(position);
            content.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.content_project_node_item) {
                int position = (int) view.getTag();
                ReasonFor mProjectNodeDrop = materials.get(position);
                // The map entry and the isChonse flag both flip on every tap, so the icon matches
                // map membership as long as the two started in agreement.
                if (selectContent.containsKey(mProjectNodeDrop.id)) {
                    //取消选中
                    selectContent.remove(mProjectNodeDrop.id);
                } else {
                    selectContent.put(mProjectNodeDrop.id, mProjectNodeDrop.name);
                }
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
     * Callback for the dialog's result; both calls in this class pass type 1.
     */
    public interface OperationRegional {
        /**
         * 提交选中区域的id和名称
         */
        void submit(String selectedContent, String selectretent, int type);
    }

    /**
     * @description 区域的name和Id
     */
    private class ReasonFor {
        public int id;
        public String name;
        /**
         * Any value other than 1 counts as unselected; rows start at 0 and become 2 when
         * unchecked.
         */
        public int isChonse;//1:选中
    }
}
