/*
 * Shows a bottom-anchored dialog that loads receipt or payment accounts from the server and lets
 * the user tick one, or, with the switch on, hands the current selection to a multi-account
 * screen. builder must run first because it creates every view the other methods touch; getUrl, if
 * used, must come before getShareDialog, which sets the titles and sends the request at once. The
 * response reaches onSuccess and is parsed into lists, with rows preselected from the
 * comma-separated ids in the target text view's tag. Adapter clicks update each row's isChose flag
 * (1 ticked, 2 not) and the selectContent map that the submit button reads.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:选择收/付款账户
 */
public class SelectPaymentAccountPopup implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, CompoundButton.OnCheckedChangeListener, HttpManagerIn {

    private Dialog dialog;
    private Display display;
    private TextView mTitleTx, mSwitchTx;
    private ListViewScroll listViewScroll;
    //进度条
    private LoadingDialog mDialog;
    private Switch mOpenSw;
    private Activity mContext;
    private PullToRefreshScrollView mScrollView;
    private AreaAdapter mAdapter;
    private boolean isMultiple;//初始化判断是否是多选账户
    private TextView mCostStructureDelayTx;//点击(选择账户)时请求保存数据
    private int pageIndex = 1;
    /**
     * The adapter holds this same list instance, so clearing or adding here followed by
     * notifyDataSetChanged redraws the rows.
     */
    private ArrayList<CostStructure> lists = new ArrayList<>();
    private OperationPayment mPayment;
    /**
     * Account id to name for every ticked row; it is the only data the submit button reads.
     */
    private HashMap<Integer, String> selectContent = new HashMap<>();
    private int platformAccount;//最后点选账户的platformAccount
    /**
     * Default endpoint, replaced by getUrl.
     */
    private String requestUrl = "/api/CommanManage/GetAccontlist";
    /**
     * Sent with every request; stays 0 unless getUrl sets it.
     */
    private int branchOfficeInfo;
    private int billType;//0：收款  1：付款

    /**
     * Called on single-account submit with the chosen id, the platformAccount of the last clicked
     * row, and the chosen name.
     */
    public interface OperationPayment {
        void submit(int name, int platform, String names);
    }

    /**
     * Only caches the display (for the dialog width) and the loading dialog; no popup views exist
     * until builder runs.
     */
    public SelectPaymentAccountPopup(Activity context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
    }

    /**
     * isMultiple only hides the multiple_linear row; the switch and its listener are still set up
     * either way.
     */
    public SelectPaymentAccountPopup builder(boolean isMultiple) {
        this.isMultiple = isMultiple;
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_payment_activity_add_pay_order_select_pay_main, null);
        mTitleTx = (TextView) view.findViewById(R.id.title_tx);
        mSwitchTx = (TextView) view.findViewById(R.id.switch_tx);
        //滑动控件
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        mOpenSw = (Switch) view.findViewById(R.id.switch_view);
        mOpenSw.setOnCheckedChangeListener(this);
        if (!isMultiple) {
            view.findViewById(R.id.multiple_linear).setVisibility(View.GONE);
        }
        view.findViewById(R.id.submit_tx).setOnClickListener(this);

        listViewScroll = (ListViewScroll) view.findViewById(R.id.listviewscroll_area_material_view);
        ScrollConstants.setListViewEmpty(listViewScroll,mContext);

        mAdapter = new AreaAdapter(mContext, lists);
        listViewScroll.setAdapter(mAdapter);

        //调整dialog背景大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = Utils.getUISize(mContext, 1.5);
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    /**
     * Has effect only if called before getShareDialog, since that sends the request immediately.
     */
    public SelectPaymentAccountPopup getUrl(String requestUrl, int branchOfficeInfo) {
        this.requestUrl = requestUrl;
        this.branchOfficeInfo = branchOfficeInfo;
        return this;
    }

    /**
     * The text view's tag supplies the ids to preselect and, on submit, receives the new ids and
     * names.
     */
    public SelectPaymentAccountPopup getShareDialog(TextView mCostStructureDelayTx, int billType, OperationPayment mPayment) {
        this.mCostStructureDelayTx = mCostStructureDelayTx;
        this.mPayment = mPayment;
        this.billType = billType;
        if (billType == 0) {
            mTitleTx.setText("选择收款账户");
            mSwitchTx.setText("多账户收款");
        } else {
            mTitleTx.setText("选择付款账户");
            mSwitchTx.setText("多账户付款");
        }
        getData();
        return this;
    }

    /**
     * With no text view given, reading its tag in getDateList throws and is caught, so no row is
     * preselected and submit writes nothing back.
     */
    public SelectPaymentAccountPopup getShareDialog(OperationPayment mPayment, int billType) {
        this.mPayment = mPayment;
        this.billType = billType;
        if (billType == 0) {
            mTitleTx.setText("选择收款账户");
            mSwitchTx.setText("多账户收款");
        } else {
            mTitleTx.setText("选择付款账户");
            mSwitchTx.setText("多账户付款");
        }
        getData();
        return this;
    }

    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        Map<String, Object> map = new HashMap<>();
        // billType 0 is sent as type 2; any other value is sent unchanged, e.g. 1 as 1.
        if (billType == 0) {
            map.put("type", 2);
        } else {
            map.put("type", billType);
        }
        map.put("branchOfficeInfo", branchOfficeInfo);
        // Request code 355 is how onSuccess recognises this response.
        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON_PAGE(requestUrl, pageIndex, Config.pageSize, 355, map, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 1 makes getDateList clear the list before refilling it.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up only ends the refresh animation; no next page is requested and pageIndex stays
        // 1.
        mScrollView.onRefreshComplete();
    }

    private class AreaAdapter extends BaseAdapter implements View.OnClickListener {

        private List<CostStructure> materials;
        private LayoutInflater mInflater;

        public AreaAdapter(Context context, List<CostStructure> list) {
            this.materials = list;
            this.mInflater = LayoutInflater.from(context);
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
            // A new row is inflated on every call without reusing convertView; the position stored
            // as tag lets onClick find the entity.
            View view = mInflater.inflate(R.layout.home_project_dynamic_select_reasonfordelay_item, null);
            ImageView mCheckedImage = (ImageView) view.findViewById(R.id.checked_project_node_item);
            TextView mNameTx = (TextView) view.findViewById(R.id.name_project_node_item);
            View contentView = view.findViewById(R.id.content_project_node_item);

            mNameTx.setText(materials.get(position).name);

            if (materials.get(position).isChose == 1) {
                mCheckedImage.setImageResource(R.mipmap.icon_empty_distribution_select);
            } else {
                mCheckedImage.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
            }
            contentView.setTag(position);
            contentView.setOnClickListener(this);

            return view;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content_project_node_item:
                    int paosition = (int) v.getTag();
                    CostStructure entity = materials.get(paosition);

                    // In single mode every row is unticked and the map cleared first, so clicking
                    // the ticked row leaves it ticked: the loop sets it to 2, then the check below
                    // flips it back to 1.
                    if (!mOpenSw.isChecked()) {
                        for (int i = 0; i < materials.size(); i++) {
                            materials.get(i).isChose = 2;
                        }
                        selectContent.clear();
                    }
                    // Removing first means the id is put back only if the row ends up ticked; in
                    // multi mode a second click on a ticked row unticks it.
                    if (selectContent.containsKey(entity.id)) {
                        selectContent.remove(entity.id);
                    }
                    if (materials.get(paosition).isChose == 1) {
                        materials.get(paosition).isChose = 2;
                    } else {
                        materials.get(paosition).isChose = 1;
                        selectContent.put(entity.id, entity.name);
                    }
                    // Taken from the clicked row even when this click unticked it.
                    platformAccount = entity.platformAccount;
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    //回调成功
    @Override
    public void onSuccess(String string, int typeCode) {
        // Both outcomes first hide the loading dialog and end the pull-to-refresh state.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (typeCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(string);
            if (jsonObject.getIntValue("status") == 200) {
                getDateList(string);
            } else {
                // A non-200 status closes the popup and shows the server's msg.
                dismiss();
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }
    }

    private void getDateList(String response) {
        JSONObject jsonObject = Utils.jsonIsTrue(response);
        // Page 1 replaces the list instead of appending.
        if (pageIndex == 1) {
            lists.clear();
        }
        String[] content = {};
        try {
            // The tag holds ids such as "3,7"; a null tag or a missing text view throws here, the
            // catch leaves content empty, and nothing is preselected.
            content = mCostStructureDelayTx.getTag().toString().split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("data"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                CostStructure entity = new CostStructure();
                entity.id = json.getIntValue("id");
                entity.platformAccount = json.getIntValue("platformAccount");
                entity.name = json.getString("name");
                // Matches by comparing id strings; a match ticks the row and refreshes its map
                // entry, so ids from the tag count as chosen even without a click.
                for (int j = 0; j < content.length; j++) {
                    if (content[j].equals(json.getIntValue("id") + "")) {
                        entity.isChose = 1;
                        //防止重复
                        if (selectContent.containsKey(entity.id)) {
                            selectContent.remove(entity.id);
                        }
                        selectContent.put(entity.id, entity.name);
                        break;
                    }
                }
                lists.add(entity);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    //回调失败
    @Override
    public void onFailure(Object failureInfo, int typeCode) {
        // Ends the loading and refresh state, then reports the failure.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(mContext, failureInfo);
    }

    //加载进度条
    private void setLoadingDiaLog(boolean loadingDiaLog) {
        // Guards against a missing loading dialog before showing or dismissing it.
        if (this.mDialog == null) {
            return;
        } else if (loadingDiaLog) {
            this.mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tx:
                String keys = "";
                String values = "";
                // Keys and values come from the same HashMap iteration, so their positions line
                // up, in map order rather than click order; e.g. {3:"A", 7:"B"} gives "3,7" and
                // "A<br/>B".
                for (Map.Entry<Integer, String> entry : selectContent.entrySet()) {
                    int key = entry.getKey();
                    String value = entry.getValue();
                    if (keys.equals("")) {
                        keys = key + "";
                    } else {
                        keys = keys + "," + key;
                    }
                    if (values.equals("")) {
                        values = value + "";
                    } else {
                        values = values + "<br/>" + value;
                    }
                }
                // With the switch on, the selection goes to OverpaymentAccountActivity with
                // request code 1586, so the result returns to mContext's onActivityResult; this
                // happens even when nothing is ticked.
                if (mOpenSw.isChecked()) {
                    //打开多账户
                    mContext.startActivityForResult(new Intent(mContext, OverpaymentAccountActivity.class)
                            .putExtra("key", keys)
                            .putExtra("billType", billType)
                            .putExtra("value", values), 1586);
                    dismiss();
                    return;
                }
                // Only single-account submit requires a selection.
                if (TextUtils.isEmpty(keys)) {
                    ToastUtils.showShortCenterToast(mContext, "请先选择账户");
                    return;
                }
                if (mCostStructureDelayTx != null) {
                    // Storing the ids in the tag makes the next getDateList preselect the same
                    // rows.
                    mCostStructureDelayTx.setTag(keys);
                    mCostStructureDelayTx.setText(Utils.isContentHtml(values));
                }
                if (mPayment != null) {
                    // parseInt reads keys as one id, which holds after a single-mode click because
                    // that click clears the map down to one entry.
                    mPayment.submit(Integer.parseInt(keys), platformAccount, values);
                }
                dismiss();
                break;
        }
    }

    /**
     * Any exception is ignored, including when builder has not created the dialog.
     */
    public void show() {
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Any exception is ignored, so this runs from error and submit paths without checking the
     * dialog state.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching on hides the list, but selectContent keeps its entries and they are what
        // submit forwards.
        if (isChecked) {
            mScrollView.setVisibility(View.GONE);
        } else {
            mScrollView.setVisibility(View.VISIBLE);
        }
    }
}
