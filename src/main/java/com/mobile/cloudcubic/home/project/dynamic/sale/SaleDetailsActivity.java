/*
 * Shows one project sale order or sale outbound bill and runs its approval actions; the "billType"
 * extra picks which, with 1 meaning outbound and any other value meaning order. onCreate reads the
 * extras, registers a receiver that re-fetches on the "project_sale_order_details" broadcast, and
 * calls getData. onSuccess dispatches every reply by request code: the detail reply (357) fills
 * the header, material list and status fields, then starts the workflow check (5682). Bottom
 * buttons, chosen from the bill status, go through onClick into _getSubmit, where submitType picks
 * an endpoint, the reviewer picker or a confirmation dialog. Fields such as processId,
 * isRangePerson and mDelayStatus are written by the replies and read by the click handlers, so
 * actions depend on those replies having arrived first.
 */
package com.mobile.cloudcubic.home.project.dynamic.sale;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.material.consume.NewConsumptionListActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.project.dynamic.sale.adapter.SaleOrderMaterialListDetailsAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineJsonDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

public class SaleDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * billId comes from the "id" extra and is sent as "id" in every request. mDelayStatus holds
     * the detail reply's "status", which selects the bottom buttons in getDateList and the branch
     * taken by the examine click.
     */
    private int billId, mDelayStatus;
    /**
     * Set in getData for the current bill type and used only to word the delete confirmation.
     */
    private String reminderStr;
    /**
     * mBillType 1 selects the SaleBill endpoints and workflow type 61; any other value selects
     * SaleOrder and type 60. processOldId keeps the detail reply's flowId, so submitType 4 can
     * tell whether processId was changed by setProcessData or a flow pick. isChonseFlow and
     * workFlowCount come from the 5682 reply, and submitType picks the branch in _getSubmit.
     */
    private int mBillType, projectId, processId, isChonseFlow, workFlowCount, myWorkFlowId, isRangePerson, isOldRangePerson ,submitType,processOldId;
    private LinearLayout mDeleteLinear, mExamineLinear, mNoExamineLinear, mEditLinear, mMoreLinear;
    private View mDeleteLine, mEditView, mExamineView, mMoreView;
    private TextView mSubmitTx;
    private TextView mDeleteTx, mEditTx, mExamineTx, mMoreTx, mAllMaterials, mPrincipal, mAuxiliary;

    private SaleOrderMaterialListDetailsAdapter mAdapter;
    /**
     * This list instance is handed to the adapter in initView, so it is always cleared and
     * refilled in place and never reassigned; mList holds every parsed row and this holds the
     * filtered subset on screen.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();
    private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<>();

    private SideslipListView mListView;
    /**
     * The current filter tab: 0 shows all rows, 1 shows rows with j_property 0, and 2 shows rows
     * with j_property 1. It survives refreshes, so getDateList reapplies it to new data.
     */
    private int index;

    /**
     * Copied from each detail reply. isSubmitFlow sets the submit button label and decides whether
     * submitting goes through a workflow.
     */
    private int isDelete, isEdit, isSubmit, isAudit, isUnAudit, isReject, isSubmitFlow, isUse, isBuy;
    private PullToRefreshScrollView mScrollView;

    /**
     * Backs the flow-choice dialog. Both setProcessData and setProcessList clear it, and
     * mProcessDialog stays null until a flow-list reply with at least one row builds it.
     */
    private List<GroupEdition> mEditionList = new ArrayList<>();
    private Dialog mProcessDialog;
    private GroupEditionAdapter editionAdapter;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private BroadCast mBroadReceiver;

    /**
     * Reads the three extras, each defaulting to 0, then sets the title before building views and
     * loading data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        billId = getIntent().getIntExtra("id", 0);
        mBillType = getIntent().getIntExtra("billType", 0);
        projectId = getIntent().getIntExtra("projectId", 0);

        if (mBillType == 1) {
            setTitleContent("销售出库");
            // Outbound bills hide the money block; orders keep it.
            findViewById(R.id.money_linear).setVisibility(View.GONE);
        } else {
            setTitleContent("销售订单");
        }
        // Any sender of the "project_sale_order_details" action makes this screen reload its
        // details.
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("project_sale_order_details");
        registerReceiver(mBroadReceiver, filter);
        // initView must run before getData, because the reply handlers use mScrollView, mAdapter
        // and the bottom-bar views.
        initView();
        getData();
    }

    /**
     * Reloads the details when the broadcast action matches the one registered in onCreate.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("project_sale_order_details")) {
                getData();
            }
        }
    }

    /**
     * Binds views and listeners. It does not read any network state, so it is safe to run before
     * the first reply arrives.
     */
    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);

        // Mode.BOTH enables both gestures, but only pull-down reloads; pull-up just ends the
        // refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        // Shows the bill link row, whose click opens SaleOrderDetailsActivity.
        findViewById(R.id.bill_click_view).setVisibility(View.VISIBLE);
        findViewById(R.id.bill_click_linear).setOnClickListener(this);

        mAllMaterials = (TextView) findViewById(R.id.all_purchase_principal);
        mPrincipal = (TextView) findViewById(R.id.purchase_principal);
        mAuxiliary = (TextView) findViewById(R.id.purchase_auxiliary);

        mAllMaterials.setOnClickListener(this);
        mPrincipal.setOnClickListener(this);
        mAuxiliary.setOnClickListener(this);

        // Highlights the "all" tab to match the default index of 0.
        initSelect(mAllMaterials);
        mListView = (SideslipListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(mListView, this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // The adapter reads mateScreens directly, so later edits only need notifyDataSetChanged.
        mAdapter = new SaleOrderMaterialListDetailsAdapter(SaleDetailsActivity.this, mateScreens);
        mListView.setAdapter(mAdapter);

        mDeleteLine = findViewById(R.id.measure_delete_view);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);
        mDeleteLinear = (LinearLayout) findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.measure_examine_linear);
        mNoExamineLinear = (LinearLayout) findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = (LinearLayout) findViewById(R.id.measure_more_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);
        mDeleteTx = (TextView) findViewById(R.id.measure_delete_tx);
        mEditTx = (TextView) findViewById(R.id.measure_edit_tx);
        mSubmitTx = (TextView) findViewById(R.id.measure_submit_tx);
        // The submit label itself takes clicks, unlike the other actions, which are wrapped in
        // LinearLayouts.
        mSubmitTx.setOnClickListener(this);
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);
    }

    /**
     * Shows the loading dialog, which onSuccess or onFailure hides. Both endpoints share request
     * code 357, so their replies are handled in the same way.
     */
    private void getData() {
        setLoadingDiaLog(true);
        if (mBillType == 1) {
            reminderStr = "销售出库单";
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectSale/GetSaleBillDetail", 357, mapParameter( put("id", billId), put("projectId", projectId)), this);
        } else {
            reminderStr = "销售订单";
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectSale/GetSaleOrderDetail", 357, mapParameter( put("id", billId), put("projectId", projectId)), this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down makes a full reload, which also repeats the workflow check in onSuccess.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The detail has no pages, so a pull-up only stops the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357) {//详情接口
            getDateList(result);
            // After the details are parsed, asks whether a workflow applies, with type 61 for
            // outbound bills and 60 for orders. This request is sent even when getDateList
            // returned early.
            if (mBillType == 1) {
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=61" + "&projectid=" + projectId, 5682, this);
            } else {
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=60" + "&projectid=" + projectId, 5682, this);
            }
        } else if (requestCode == 732) {//删除接口返回
            // A 200 broadcasts "ProjectSaleList" so list screens can reload, then shows the
            // message through alertFins; any other status uses a plain alert.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"ProjectSaleList"});
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 20872) { //提交审批返回
            // A 200 notifies the list screens and reloads, so the new status redraws the buttons.
            // A 801 means reviewers must be picked: it stores "rangePersonnodeId", reopens the
            // picker with the same parameters and code 20872 so its reply comes back here, then
            // resets both range flags to 0.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"ProjectSaleList"});
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
                getData();
            } else if (json.getIntValue("status") == 801) {
                isRangePerson = json.getIntValue("isRangePerson");
                // Both flags read the same "isRangePerson" key, and both are cleared again after
                // the picker is opened.
                isOldRangePerson = json.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(SaleDetailsActivity.this, "rangePersonnodeId", json.getIntValue("rangePersonnodeId"));
                String urls = "";
                if (mBillType == 1) {
                    urls = "/api/ProjectSale/SaleBillSubmitFlow";
                } else {
                    urls = "/api/ProjectSale/SaleOrderSubmitFlow";
                }
                //重新提交审批
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(SaleDetailsActivity.this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).getView(urls, mapParameter( put("id", billId), put("projectid", projectId), put("flowId", processId)), 20872);
                //还原范围审批人
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else {
                DialogBox.alert(SaleDetailsActivity.this, json.getString("msg"));
            }
        } else if (requestCode == 5682) {//提交审批是否有审批流返回值
            // A 200 stores the workflow settings through setProcessData; otherwise only a toast is
            // shown.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        } else if (requestCode == 5475) {//提交审批获取流程接口返回值
            // A 200 builds and shows the flow-choice dialog through setProcessList.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357) {//详情接口
            finish();
        }
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout that initView looks up.
        this.setContentView(R.layout.home_project_dynamic_project_sale_sale_details_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        // Left empty because onCreate sets the real title with setTitleContent.
        return "";
    }

    /**
     * Parses the detail reply into the header texts, the material rows and the status fields, then
     * chooses the bottom buttons.
     */
    private void getDateList(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        // A non-200 status stops here, before any list or field changes, so the screen keeps its
        // earlier contents.
        if (json.getIntValue("status") != 200) {
            DialogBox.alertFins(this, json.getString("msg"));
            return;
        }
        // The "data" object is parsed again from the raw result. Missing data returns early as
        // well, leaving all state untouched.
        JSONObject infoJson = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (infoJson == null) {
            return;
        }
        // bill_time_tx shows projectName, and the examine click reads it back as the "projectName"
        // extra.
        getTextView(R.id.bill_time_tx).setText(infoJson.getString("projectName"));
        getTextView(R.id.bill_code_tx).setText(infoJson.getString("billNo"));
        getTextView(R.id.submit_date_tx).setText(infoJson.getString("deliveryDateStr"));

        // Outbound bills show the received amount; orders show the order status text.
        if (mBillType == 1) {
            getTextView(R.id.customer_name).setText("已收金额：");
            getTextView(R.id.customer_value_tx).setText(infoJson.getString("realPriceStr"));
        } else {
            getTextView(R.id.customer_name).setText("订单状态：");
            getTextView(R.id.customer_value_tx).setText(infoJson.getString("storehousestatusStr"));
        }
        getTextView(R.id.this_payment_tx).setText(infoJson.getString("totalAmountStr"));
        getTextView(R.id.amount_payable_tx).setText(infoJson.getString("totalTaxAmountStr"));
        getTextView(R.id.cumulative_payment_tx).setText(infoJson.getString("imprestStr"));
        getTextView(R.id.real_payment_tx).setText(infoJson.getString("imprestRealPriceStr"));

        // mList is rebuilt from "goodsRows". Null rows are skipped, and missing numbers become 0,
        // because fastjson's getIntValue and getDoubleValue return 0 for absent keys.
        mList.clear();
        String list = infoJson.getString("goodsRows");
        JSONArray array = JSON.parseArray(list);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject infoStr = JSON.parseObject(array.get(i).toString());
                if (infoStr == null) {
                    continue;
                }
                Material.AuxiliaryPurchaseMaterialList material = new Material.AuxiliaryPurchaseMaterialList();
                material.id = infoStr.getIntValue("goodsInfo");
                material.j_property = infoStr.getIntValue("j_property");
                material.imgPath = infoStr.getString("image_url");
                material.name = infoStr.getString("j_name");
                material.barCode = infoStr.getString("csStr");
                material.j_number = infoStr.getString("inventoryStr");
                material.j_salePrice = infoStr.getString("j_salePrice");
                material.count = infoStr.getDoubleValue("qty");
                material.isSaleDetails = 1;
                mList.add(material);
            }
        }
        // Reapplies the active tab with the same rules as onClick, so the two filters must change
        // together. For example, with index 1 and rows whose j_property values are 0, 1 and 0, two
        // rows are shown.
        mateScreens.clear();
        int num = 0;
        if (index == 0) {
            mateScreens.addAll(mList);
        } else if (index == 1) {
            for (int i = 0; i < mList.size(); i++) {
                num = mList.get(i).j_property;
                if (num == 0) {
                    mateScreens.add(mList.get(i));
                }
            }
        } else if (index == 2) {
            for (int i = 0; i < mList.size(); i++) {
                num = mList.get(i).j_property;
                if (num == 1) {
                    mateScreens.add(mList.get(i));
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // processId and processOldId both take flowId here, so they stay equal until
        // setProcessData or onItemClick changes processId.
        projectId = infoJson.getIntValue("projectId");
        processId = infoJson.getIntValue("flowId");
        processOldId = infoJson.getIntValue("flowId");
        myWorkFlowId = infoJson.getIntValue("myWorkFlowId");
        isOldRangePerson = infoJson.getIntValue("isRangePerson");
        mDelayStatus = infoJson.getIntValue("status");
        isDelete = infoJson.getIntValue("isDelete");
        isEdit = infoJson.getIntValue("isEdit");
        isSubmit = infoJson.getIntValue("isSubmit");
        isAudit = infoJson.getIntValue("isAudit");
        isUnAudit = infoJson.getIntValue("isUnAudit");
        isReject = infoJson.getIntValue("isReject");
        isSubmitFlow = infoJson.getIntValue("isSubmitFlow");
        isUse = infoJson.getIntValue("isUse");
        isBuy = infoJson.getIntValue("isBuy");

        // With a workflow the button says "submit for approval"; without one it starts the audit
        // directly.
        if (isSubmitFlow == 1) {
            mSubmitTx.setText("提交审批");
        } else {
            mSubmitTx.setText("审核");
        }
        // The examine and reject icons and labels are reset on every load.
        mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
        mExamineTx.setText("审核");
        mMoreView.setBackgroundResource(R.mipmap.icon_delay_reject);
        mMoreTx.setText("驳回");
        // Status 0 shows edit, delete and submit. Status 1 shows reject and reverse-audit, and
        // adds examine for outbound bills only. Statuses 2 and 3 hide everything. Any other status
        // leaves the buttons as they were.
        if (mDelayStatus == 0) {//未提交
            setBottomButton(1, 1, 1, 0, 0, 0);
        } else if (mDelayStatus == 2) { //已通过
            setBottomButton(0, 0, 0, 0, 0, 0);
        } else if (mDelayStatus == 1) {//已提交未审核审核中
            if (mBillType == 1) {
                setBottomButton(0, 0, 0, 1, 1, 1);
            } else {
                setBottomButton(0, 0, 0, 0, 1, 1);
            }
        } else if (mDelayStatus == 3) {//已反审核
            setBottomButton(0, 0, 0, 0, 0, 0);
        }
    }

    /**
     * Each argument is 1 to show a button and any other value to hide it. Examine and reject
     * (more) are only honoured while mDelayStatus is 1, and they are hidden for every other status
     * whatever their arguments are.
     */
    private void setBottomButton(int edit, int delete, int submit, int examine, int more, int noExamine) {
        if (edit == 1) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (delete == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submit == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (mDelayStatus == 1) {
            if (examine == 1) {
                mExamineLinear.setVisibility(View.VISIBLE);
            } else {
                mExamineLinear.setVisibility(View.GONE);
            }
            if (more == 1) {
                mMoreLinear.setVisibility(View.VISIBLE);
            } else {
                mMoreLinear.setVisibility(View.GONE);
            }
        } else {
            mExamineLinear.setVisibility(View.GONE);
            mMoreLinear.setVisibility(View.GONE);
        }
        // Unlike examine and reject, reverse-audit depends only on its argument, whatever the
        // status.
        if (noExamine == 1) {
            mNoExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all three tabs to the grey fill and text colour, then gives the chosen tab the blue
     * ones. Each tab background must be a GradientDrawable, or the cast fails.
     */
    private void initSelect(TextView textView) {
        GradientDrawable drawables = (GradientDrawable) mAllMaterials.getBackground();
        drawables.setColor(Color.parseColor("#149E9E9E"));
        mAllMaterials.setTextColor(getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        drawables = (GradientDrawable) mAuxiliary.getBackground();
        drawables.setColor(Color.parseColor("#149E9E9E"));
        mAuxiliary.setTextColor(getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        drawables = (GradientDrawable) mPrincipal.getBackground();
        drawables.setColor(Color.parseColor("#149E9E9E"));
        mPrincipal.setTextColor(getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));

        drawables = (GradientDrawable) textView.getBackground();
        drawables.setColor(Color.parseColor("#141F79FF"));
        textView.setTextColor(getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
    }

    @Override
    public void onClick(View v) {
        int num;
        switch (v.getId()) {
            case R.id.bill_click_linear:
                // Passes the bill type under the "mBillType" key, not "billType".
                startActivity(new Intent(this, SaleOrderDetailsActivity.class).putExtra("projectId", projectId).putExtra("billId", billId).putExtra("mBillType", mBillType));
                break;
            // The tabs refilter mList locally without a network call and record index, so the next
            // reload keeps the same filter.
            case R.id.all_purchase_principal: //全部
                initSelect(mAllMaterials);
                index = 0;
                mateScreens.clear();
                mateScreens.addAll(mList);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.purchase_principal: //主材
                initSelect(mPrincipal);
                index = 1;
                mateScreens.clear();
                for (int i = 0; i < mList.size(); i++) {
                    num = mList.get(i).j_property;
                    if (num == 0) {
                        mateScreens.add(mList.get(i));
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.purchase_auxiliary: //辅材
                initSelect(mAuxiliary);
                index = 2;
                mateScreens.clear();
                for (int i = 0; i < mList.size(); i++) {
                    num = mList.get(i).j_property;
                    if (num == 1) {
                        mateScreens.add(mList.get(i));
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;

            case R.id.measure_delete_linear://删除
                // The delete runs only after the user confirms. It posts to the endpoint for the
                // bill type with request code 732, and the cancel button does nothing.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该" + reminderStr + "吗？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        String urls = "";
                        if (mBillType == 1) {
                            urls = "/api/ProjectSale/SaleBillDelete";
                        } else {
                            urls = "/api/ProjectSale/SaleOrderDelete";
                        }
                        _Volley().ok_http_netCodeRequest_POST_JSON(urls, 732, mapParameter( put("id", billId)), SaleDetailsActivity.this);
                    }
                }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.measure_edit_linear://编辑
                // The editor gets the same id, type and project extras this screen received.
                startActivity(new Intent(this, NewSaleOrderEditActivity.class).putExtra("billId", billId).putExtra("billType", mBillType).putExtra("projectId", projectId));
                break;
            case R.id.measure_examine_linear://审核
                // For status 2, the approve dialog opens. For status 1, the button opens the
                // consumption list for this bill instead of auditing here.
                if (mDelayStatus == 2) {
                    submitType = 6;
                    _getSubmit();
                }
                if (mDelayStatus == 1) {//需要跳转消费清单
                    Intent intent = new Intent(this, NewConsumptionListActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("detailsId", billId);
                    intent.putExtra("projectName", getTextView(R.id.bill_time_tx).getText().toString());
                    intent.putExtra("fromType", 1);
                    intent.putExtra("confirmPop", 0);
                    startActivity(intent);
                }
                break;
            case R.id.measure_no_examine_linear://反审核
                // Reverse audit and reject both go through confirmation dialogs built in
                // _getSubmit.
                submitType = 3;
                _getSubmit();
                break;
            case R.id.measure_more_linear: //驳回
                submitType = 5;
                _getSubmit();
                break;
            case R.id.measure_submit_tx://提交审批
                // With no workflow, the approve dialog opens at once. With a workflow but no flow
                // id yet, the flow list (5475) is fetched, and its dialog later submits through
                // determine_btn.
                if (isSubmitFlow == 0) {
                    submitType = 6;
                    _getSubmit();
                    return;
                }
                if (processId == 0 && isSubmitFlow == 1) { //1开启 0不开启
                    setLoadingDiaLog(true);
                    if (mBillType == 1) {
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=61", 5475, this);
                    } else {
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=60", 5475, this);
                    }
                    return;
                }
                // isChonseFlow and workFlowCount come from the 5682 reply. Several flows reuse the
                // existing dialog, and a toast appears if the list is empty. A single flow submits
                // directly, and a disabled flow opens the approve dialog.
                if (isChonseFlow == 1) {//开启审批流
                    //多审批流状态下显示
                    if (workFlowCount > 1) {
                        if (mEditionList.size() == 0) {
                            ToastUtils.showShortCenterToast(SaleDetailsActivity.this, "暂无相关流程");
                            return;
                        }
                        if (mProcessDialog != null) {
                            mProcessDialog.show();
                        }
                    } else {
                        //单审批流程
                        submitType = 2;
                        _getSubmit();
                    }
                } else {//不开启审批流
                    submitType = 6;
                    _getSubmit();

                }
                break;
            case R.id.determine_btn://选择审批数据
                // Submits with the flow picked in onItemClick, then closes the dialog.
                submitType = 4;
                _getSubmit();
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Sends or prepares the action chosen by submitType. Every workflow submission uses request
     * code 20872, so its reply is handled in one place in onSuccess.
     */
    private void _getSubmit() {
        String urls = "";
        // A plain submit without a flow id, posted with code 20872.
        if (submitType == 1) {
            setLoadingDiaLog(true);
            if (mBillType == 1) {
                urls = "/api/ProjectSale/SaleBillSubmit";
            } else {
                urls = "/api/ProjectSale/SaleOrderSubmit";
            }
            _Volley().ok_http_netCodeRequest_POST_JSON(urls, 20872, mapParameter( put("id", billId)), this);
        } else if (submitType == 2) { //提交审批
            // Single-flow submit: when isRangePerson is 1, the reviewer picker sends the request
            // with the loading dialog; otherwise the request is posted directly.
            if (mBillType == 1) {
                urls = "/api/ProjectSale/SaleBillSubmitFlow";
            } else {
                urls = "/api/ProjectSale/SaleOrderSubmitFlow";
            }
            if (isRangePerson == 1) {
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(SaleDetailsActivity.this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).getView(urls, mapParameter( put("id", billId), put("projectid", projectId), put("flowId", processId)), 20872);
            } else {
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON(urls, 20872, mapParameter( put("id", billId), put("projectid", projectId), put("flowId", processId)), SaleDetailsActivity.this);
            }
        } else if (submitType == 3) {//反审核
            if (mBillType == 1) {
                urls = "/api/ProjectSale/SaleBillUnAudit";
            } else {
                urls = "/api/ProjectSale/SaleOrderUnAudit";
            }
            // Reverse audit: this activity posts nothing itself and hands the endpoint plus the id
            // and projectId parameters to ToExamineJsonDialog.
            new ToExamineJsonDialog(this)
                    .builder()
                    .setChannel(13)
                    .setToExamine(3)
                    .setMap(mapParameter( put("id", billId), put("projectId", projectId)))
                    .setUrl(urls)
                    .setCanceledOnTouchOutside(false)
                    .show();
        } else if (submitType == 4) { //按所选审批流提交审批
            // Uses the detail reply's range flag if the flow is unchanged, and the picked row's
            // flag otherwise. For example, if the detail flowId is 12 and the user picks row 15
            // with isRangePerson 1, then 15 ≠ 12 and the picker opens.
            boolean bl = false;
            if (processId == processOldId) {//未重新选择审批流
                bl = isOldRangePerson == 1 ? true : false;
            } else {
                bl = isRangePerson == 1 ? true : false;
            }
            if (mBillType == 1) {
                urls = "/api/ProjectSale/SaleBillSubmitFlow";
            } else {
                urls = "/api/ProjectSale/SaleOrderSubmitFlow";
            }
            if (bl) {
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(SaleDetailsActivity.this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33)
                        .getView(urls, mapParameter( put("id", billId), put("projectid", projectId), put("flowId", processId)), 20872);
            } else {
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON(urls, 20872, mapParameter( put("id", billId), put("flowId", processId), put("projectid", projectId)), this);
            }
        } else if (submitType == 5) { //驳回
            // Reject passes the endpoint twice to setUrl, while reverse audit passes it once.
            if (mBillType == 1) {
                urls = "/api/ProjectSale/SaleBillReject";
            } else {
                urls = "/api/ProjectSale/SaleOrderReject";
            }
            new ToExamineJsonDialog(this)
                    .builder()
                    .setChannel(13)
                    .setToExamine(1)
                    .setMap(mapParameter( put("id", billId), put("projectId", projectId)))
                    .setUrl(urls, urls)
                    .setCanceledOnTouchOutside(false)
                    .show();
        } else if (submitType == 6) { //通过
            // Approve uses the Audit endpoint for the bill type.
            if (mBillType == 1) {
                urls = "/api/ProjectSale/SaleBillAudit";
            } else {
                urls = "/api/ProjectSale/SaleOrderAudit";
            }
            new ToExamineJsonDialog(this)
                    .builder()
                    .setChannel(13)
                    .setToExamine(2)
                    .setMap(mapParameter( put("id", billId), put("projectId", projectId)))
                    .setUrl(urls, urls)
                    .setCanceledOnTouchOutside(false)
                    .show();
        }
    }
    /**
     * 创建提交审批dialog
     */
    private void mProcessBuilder() {
        // Builds a new dialog on each call. Inside this method, mList is the dialog's ListView,
        // not the material list field.
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout linear = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        ListView mList = (ListView) view.findViewById(R.id.company_list);
        Button mDetermineBtn = (Button) view.findViewById(R.id.determine_btn);
        // The list height comes from Utils.getUISize with 0.5, and the card width is 85% of
        // DynamicView.dynamicWidth.
        mList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, mEditionList);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        linear.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        mList.setAdapter(editionAdapter);
        //监听
        mDetermineBtn.setOnClickListener(this);
        mList.setOnItemClickListener(this);
    }

    /**
     * 设置是否启用 审批流
     */
    private void setProcessData(String result) {
        // Clears any earlier flow choices and stores the count, the enable flag and the default
        // flow id. processId is overwritten here, so it may now differ from processOldId.
        mEditionList.clear();
        JSONObject dataObj = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        workFlowCount = dataObj.getIntValue("workFlowCount");
        isChonseFlow = dataObj.getIntValue("isEnable");
        processId = dataObj.getIntValue("workFlowId");
        // A workflow that is enabled but has no flows shows the server's msgStr.
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, dataObj.getString("msgStr"));
        }
    }

    /**
     * 设置审批流列表
     */
    private void setProcessList(String result) {
        // Turns each row into an unchecked GroupEdition carrying its id, name and range flag.
        mEditionList.clear();
        JSONObject dataObj = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        String dataStr = dataObj.getString("row");
        JSONArray dataArr = JSON.parseArray(dataStr);
        if (dataArr != null) {
            for (int i = 0; i < dataArr.size(); i++) {
                JSONObject data = JSON.parseObject(dataArr.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = data.getIntValue("id");
                edition.isRangePerson = data.getIntValue("isRangePerson");
                edition.company = data.getString("name");
                mEditionList.add(edition);
            }
        }
        // An empty list returns silently, without building or showing a dialog.
        if (mEditionList.size() == 0) {
            return;
        }
        // The dialog is rebuilt so it binds to the refilled mEditionList.
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    /**
     * 详情设置
     *
     * @param title 标题
     * @param info  内容
     */
    private RelativeLayout getDetailsGroup(final Activity activity, final String title, final String info) {
        // Builds a row with the title and, to its right, the info text, which is ellipsised at the
        // end. The title view uses id 100000003 as the RIGHT_OF anchor. Clicks go to the activity,
        // which must implement View.OnClickListener.
        RelativeLayout relaLayouts = ViewUtils.getRelaLayout(activity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        relaLayouts.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        relaLayouts.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, title), layoutParams);

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.RIGHT_OF, 100000003);
        layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView mTextView = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, info);
        mTextView.setText(info);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        relaLayouts.addView(mTextView, layoutParam);

        relaLayouts.setOnClickListener((View.OnClickListener) activity);
        return relaLayouts;
    }

    /**
     * 创建分割线
     *
     * @param leftMargin 分割线高度(dp)
     */
    private View getLinesView(final Activity activity, final int leftMargin) {
        // The value passed as leftMargin becomes the view's height in dp through Utils.dip2px; for
        // example, 1 gives a 1dp line across the full width.
        View view = new View(activity);
        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, leftMargin));
        view.setLayoutParams(lParam);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        processId = mEditionList.get(position).id;
        isRangePerson = mEditionList.get(position).isRangePerson;
        GroupEdition edition = null;
        for (int i = 0; i < mEditionList.size(); i++) {
            edition = mEditionList.get(i);
            edition.ischeck = false;
            mEditionList.set(i, edition);
        }
        edition = mEditionList.get(position);
        edition.ischeck = true;
        mEditionList.set(position, edition);
        editionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Resets the node id stored by the 801 reply so it does not outlive this screen, and
        // unregisters the receiver registered in onCreate.
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(SaleDetailsActivity.this, "rangePersonnodeId", 0);
        unregisterReceiver(mBroadReceiver);
    }
}
