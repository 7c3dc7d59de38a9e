/*
 * Builds a screen for creating a labour order: the user picks a project, a counterparty (supplier,
 * contractor or worker), a contract, an order date, images, a remark and a list of labour lines,
 * and the screen posts the order to the save endpoint. Lines reach allScreens from an event-bus
 * list, from a detail fetch when the detailsId extra is positive, from the line-edit screen's
 * result and from an in-app broadcast that replaces one entry, and calculationMaterial runs after
 * each of these to recompute line amounts and the footer. Submitting has two stages: submit
 * validates the form and uploads the selected images, then setloadpath builds the order JSON from
 * the upload result and either posts it or passes it to the reviewer-selection manager. A save
 * reply of 801 (reviewer needed) or 509 (over quota, reason and approval flow needed) leads back
 * through the same upload step, and the sumbittype flag blocks a second upload while one is in
 * flight.
 */
package com.mobile.cloudcubic.home.material.labor_purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.material.labor_purchase.adapter.EditLabourPurchaseListAdapter;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderContractActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddOrEditMachineActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddSubcribeActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.inspection.news.SelectSupplierActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.utils.assist.TwoDoubleArithUtil;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class NewLabourPurchaseListActivity extends BaseActivity implements View.OnClickListener, EditLabourPurchaseListAdapter.SubcribeCount, AdapterView.OnItemClickListener {

    /**
     * Adapter over allScreens; it calls back into this activity through the SubcribeCount methods
     * below because setPurchaseCountListener receives this activity in onCreate.
     */
    private EditLabourPurchaseListAdapter materialAdapter;
    private SideslipListView mListView;
    /**
     * selectMaterialCount and selectMaterialMoney are the footer fields written only by
     * calculationMaterial; supplierTx shows the chosen counterparty name, and submit and the
     * contract picker treat an empty text as no counterparty chosen.
     */
    private TextView selectMaterialCount, selectMaterialMoney, projectNameTx, supplierTx, contractTx, order_number_tx, supplierTitleTx, remark_added_edit;
    private LinearLayout purchaseBottomLinear;
    private Button submit_bt;
    private ImageSelectView720Panorama mSelectView;
    private EditText inputPaymentAmountEd;
    /**
     * msgStr is the server text shown when no over-quota approval flow exists; mCompanyCode comes
     * from the detail fetch and is forwarded to the add-lines screen; djNum is the bill number
     * from the detail fetch, sent back as billNo on save.
     */
    private String msgStr, mCompanyCode, djNum;
    private LinearLayout checkProcessRela, mSupplierLinear, mContractLinear, mBatchLinear;
    /**
     * processId is the chosen approval flow, sent as flowId; supplierId holds the id of whichever
     * counterparty type isSupplier selects, and setloadpath routes it to supplierId, exterId or
     * workId; isSupplierVoid becomes 1 when a loaded order already has a supplier, which locks the
     * type toggles and the counterparty picker.
     */
    private int workFlowCount, isChonseFlow, processId, pid, supplierId, contractId, tenderingId, buId
            , isSupplier //0供应商1承包方2工人
            , isSupplierVoid;
    /**
     * Set to 1 when the over-quota dialog is confirmed.
     */
    private int isExcess;
    private TextView checkProcess;
    private BroadReceiver broad;
    /**
     * Rows shown by the list and serialized by setloadpath; the field is only cleared, appended
     * to, set or removed in place and never reassigned, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<MachineInfo> allScreens = new ArrayList<>();
    /**
     * Line ids as strings, appended together with rows in the detail load and the event-bus
     * handler and removed at the same index as allScreens on delete.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    /**
     * True while no upload-and-save cycle is running; submit and the over-quota dialog start an
     * upload only when it is true and set it false first.
     */
    private Boolean sumbittype = true;
    /**
     * Message from a 509 save reply, shown as the body of the first over-quota dialog.
     */
    private String dialogMsgStr = "";
    /**
     * Stays empty unless the over-quota dialog supplies a reason; it is sent with every save.
     */
    private String excessReason = "";
    /**
     * isRangePerson is set from an 801 reply and consumed once by setloadpath; isShowTaxRate comes
     * from the detail fetch, and 0 hides the tax-rate label, disables the batch tax-rate tap and
     * is passed to the line input dialog.
     */
    private int isRangePerson, detailsId, isShowTaxRate;
    /**
     * View id assigned to the flow-name text inside the over-quota flow row; the row is searched
     * by this id to fill textView.
     */
    int workTextId = 100001049;
    /**
     * Flow-name label of the over-quota dialog; it is assigned only when that dialog is built, and
     * the 297 activity result writes the picked flow name into it.
     */
    private TextView textView;
    private String workFlowName;
    private View passView, noPassView, noWorkerView;
    /**
     * Bound to the looper of the thread that constructs the activity, and used only to delay
     * hiding the keyboard after a broadcast update.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Wires views and listeners, registers the event bus and the broadcast receiver, and, when
     * detailsId is positive, starts the fetch that pre-fills the form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // lists of lines.
        EventBus.getDefault().register(this);
        // pid stays 0 when no project extra is given, and the counterparty picker refuses to open
        // while it is 0.
        pid = getIntent().getIntExtra("projectId", 0);
        detailsId = getIntent().getIntExtra("detailsId", 0);
        broad = new BroadReceiver();
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action; the receiver
        // replaces a row by position and is unregistered in onDestroy.
        ContextCompat.registerReceiver(this, broad, new IntentFilter("updateConsumption"), ContextCompat.RECEIVER_NOT_EXPORTED);
        remark_added_edit = (TextView) findViewById(R.id.remark_added_edit);
        order_number_tx = (TextView) findViewById(R.id.order_number_tx);
        projectNameTx = (TextView) findViewById(R.id.purchase_material_project_bt);
        supplierTitleTx = (TextView) findViewById(R.id.purchase_material_supplier_switch_tx);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        noWorkerView = findViewById(R.id.no_worker_view);
        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_worker_added_follow_up).setOnClickListener(this);
        supplierTx = (TextView) findViewById(R.id.purchase_material_supplier_bt);
        contractTx = (TextView) findViewById(R.id.purchase_material_member_bt);
        mSupplierLinear = (LinearLayout) findViewById(R.id.purchase_material_supplier_linear);
        mContractLinear = (LinearLayout) findViewById(R.id.purchase_material_member_linear);
        mBatchLinear = (LinearLayout) findViewById(R.id.update_tax_rate_batch_linear);
        projectNameTx.setText(getIntent().getStringExtra("projectName"));
        mSupplierLinear.setOnClickListener(this);
        mContractLinear.setOnClickListener(this);
        mBatchLinear.setOnClickListener(this);
        selectMaterialCount = (TextView) findViewById(R.id.select_material_count);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);
        submit_bt = (Button) findViewById(R.id.submit_bt);

        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // Nine grid cells match the limit of nine images requested from the picker below.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin(0, 0, 0, 0);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intents = new Intent(NewLabourPurchaseListActivity.this, WaterMarkImagesSelectorActivity.class);
                intents.putExtra("selector_max_image_number", 9);
                intents.putExtra("selector_min_image_size", 100000);
                intents.putExtra("selector_show_camera", true);//显示摄像头
                // The current selection is passed in so the picker opens with it, and the picker's
                // result then replaces the whole list in onActivityResult.
                intents.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 is also the network request code of the detail fetch; the two
                // do not clash because activity results arrive in onActivityResult and network
                // replies in onSuccess.
                startActivityForResult(intents, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        inputPaymentAmountEd = (EditText) findViewById(R.id.input_payment_amount_ed);
        findViewById(R.id.order_date_linear).setOnClickListener(this);

        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        mListView = (SideslipListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(mListView, this);
        initSwipeMenu();
        // allScreens is handed to the adapter here, before any rows exist; later loads fill the
        // same list object.
        materialAdapter = new EditLabourPurchaseListAdapter(this, allScreens);
        materialAdapter.setPurchaseCountListener(this);
        mListView.setAdapter(materialAdapter);
        mListView.setOnItemClickListener(this);
        submit_bt.setOnClickListener(this);
        // Edit-style entry: the reply is parsed under code 732 in onSuccess, which then requests
        // the approval-flow settings under code 355.
        if (detailsId > 0) {
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/GetLaborOrderInfoBysSG", 732
                    , mapParameter(put("projectId", pid), put("id", detailsId)), this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_labour_purchase_newlabourpurchaselist_main);
    }

    @Override
    protected String setTitleString() {
        return "新建劳务订购单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Dispatches taps by view id, including the id 1313 given to the flow row built inside the
     * over-quota dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Row in the over-quota dialog: with no available flows it only shows msgStr;
            // otherwise the picked flow returns under 297 and updates textView and processId.
            case 1313://超额审批流程选择
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(NewLabourPurchaseListActivity.this, msgStr);
                    return;
                }
                startActivityForResult(new Intent(NewLabourPurchaseListActivity.this, CheckProcessActivity.class)
                        .putExtra("projectId", pid).putExtra("type", 40), 297);
                break;
            // The three counterparty toggles do nothing once isSupplierVoid is set; each switch
            // changes the label and hint and clears the shown name, so submit asks for a new pick.
            case R.id.no_pass_added_follow_up://承包方
                if (isSupplierVoid > 0) {
                    return;
                }
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                isSupplier = 1;
                supplierTitleTx.setText("承包方");
                supplierTx.setHint("请选择承包方");
                supplierTx.setText("");
                break;
            case R.id.pass_added_follow_up://供应商
                if (isSupplierVoid > 0) {
                    return;
                }
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                // isSupplier 0 routes supplierId to the supplierId key in setloadpath.
                isSupplier = 0;
                supplierTitleTx.setText("供应商");
                supplierTx.setHint("请选择供应商");
                supplierTx.setText("");
                break;
            case R.id.no_worker_added_follow_up://工人
                if (isSupplierVoid > 0) {
                    return;
                }
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                isSupplier = 2;
                supplierTitleTx.setText("工人");
                supplierTx.setHint("请选择工人");
                supplierTx.setText("");
                break;
            // A contract needs a project name, a supplier or contractor (not a worker) and a
            // chosen counterparty; the picker gets the type and id and answers under 356 with
            // result code 293.
            case R.id.purchase_material_member_linear://选择合同
                if (TextUtils.isEmpty(projectNameTx.getText().toString())) {
                    ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请选择施工项目");
                    return;
                }
                if (isSupplier == 2) {
                    ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请选择供应商或者承包方");
                    return;
                }
                if (TextUtils.isEmpty(supplierTx.getText().toString())) {
                    ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请选择" + supplierTitleTx.getText().toString());
                    return;
                }
                startActivityForResult(new Intent(NewLabourPurchaseListActivity.this, SelectPurchaseOrderContractActivity.class)
                        .putExtra("projectId", pid).putExtra("isConsume", 1).putExtra("userType", isSupplier).putExtra("userId", supplierId), 356);
                break;
            // The chosen project returns under 14424 with result code 5414 and replaces pid and
            // the shown name.
            case R.id.purchase_material_project_linear://选择项目
                Intent projectIntent = new Intent(NewLabourPurchaseListActivity.this, ChoseProjectActivity.class);
                projectIntent.putExtra("isSign", 2);
                startActivityForResult(projectIntent, 14424);
                break;
            // Opens the picker for the current counterparty type: type 0 answers under 355, type 1
            // under 16 and type 2 under 258; 355 is also the network code of the flow-settings
            // request, handled in a different callback.
            case R.id.purchase_material_supplier_linear://选择供应商
                if (pid == 0) {
                    ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请选择施工项目");
                    return;
                }
                if (isSupplierVoid > 0) {
                    return;
                }
                if (isSupplier == 0) {
                    //默认
                    Intent intent1 = new Intent(NewLabourPurchaseListActivity.this, SelectSupplierActivity.class);
                    intent1.putExtra("projectId", pid);
                    startActivityForResult(intent1, 355);
                } else if (isSupplier == 1) {
                    //承包方
                    Intent intent = new Intent(NewLabourPurchaseListActivity.this, XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 5);
                    bundle.putInt("id", pid);
                    intent.putExtra("data", bundle);
                    startActivityForResult(intent, 16);
                } else if (isSupplier == 2) {
                    //人员
                    Intent intents = new Intent(NewLabourPurchaseListActivity.this, XZPersonnelActivity.class);
                    Bundle bundles = new Bundle();
                    bundles.putInt("num", 24);
                    bundles.putInt("id", pid);
                    intents.putExtra("data", bundles);
                    intents.putExtra("module", 3);
                    startActivityForResult(intents, 258);
                }
                break;
            // The picked date lands in order_date_bt, which setloadpath reads as the date field.
            case R.id.order_date_linear://订购日期
                ControlGroupUtils.showDataTimeDialog(this, R.id.order_date_bt);
                break;
            // Main approval-flow picker; its pick returns under 296 with result code 293 and sets
            // processId and the visible flow name.
            case R.id.check_process_rela:
                Intent approvalIntent = new Intent(NewLabourPurchaseListActivity.this, CheckProcessActivity.class);
                approvalIntent.putExtra("projectId", pid);
                approvalIntent.putExtra("type", 46);
                startActivityForResult(approvalIntent, 296);
                break;
            case R.id.submit_bt://提交
                submit();
                break;
            // Applies one tax rate to every line; it needs the tax-rate option enabled and at
            // least one line, and the result arrives under 357 with result code 5414.
            case R.id.update_tax_rate_batch_linear://修改税率
                if (isShowTaxRate == 0) {
                    return;
                }
                if (allScreens.size() == 0) {
                    ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请先选择工料机");
                    return;
                }
                startActivityForResult(new Intent(NewLabourPurchaseListActivity.this, NewChoseTaxTateActivity.class)
                        .putExtra("projectId", pid), 357);
                break;
            // Opens the add-lines screen with the ids and rows already chosen, plus the company
            // code and project.
            case R.id.nocontent_btn:
                ArrayList<String> batchIds = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    batchIds.add(allScreens.get(i).id + "");
                }
                final Intent iinn = new Intent(NewLabourPurchaseListActivity.this, AddSubcribeActivity.class);
                iinn.putExtra("mCompanyCode", mCompanyCode);
                iinn.putExtra("createPurchase", 1);
                iinn.putExtra("intentType", 2);
                iinn.putStringArrayListExtra("goodids", batchIds);
                iinn.putExtra("mates", (Serializable) allScreens);
                iinn.putExtra("projectId", pid);
                startActivity(iinn);
                break;
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
                break;
            case R.id.stopDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
                break;
        }
    }

    /**
     * Checks project, counterparty, approval flow when one is required, and nonzero quantities in
     * that order, then starts the image upload whose reply continues in setloadpath.
     */
    private void submit() {
        if (TextUtils.isEmpty(projectNameTx.getText().toString())) {
            ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请选择施工项目");
            return;
        }
        if (TextUtils.isEmpty(supplierTx.getText().toString())) {
            ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请选择" + supplierTitleTx.getText().toString());
            return;
        }
        if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(NewLabourPurchaseListActivity.this, "请选择一项审批流程");
            return;
        }
        // post ends as the index of the first zero-quantity row, or -1 when there is none; counts
        // 2, 0, 0 give 1, so the toast names the second row.
        int post = -1;
        for (int i = 0; i < allScreens.size(); i++) {
            double number = allScreens.get(i).count;
            if (number == 0) {
                post = i;
                break;
            }
        }
        if (post >= 0) {
            // The toast falls back to a message without the line name if building the named
            // message throws.
            try {
                ToastUtils.showShortCenterToast(NewLabourPurchaseListActivity.this, allScreens.get(post).machineName + "，数量不能为0");
            } catch (Exception e) {
                ToastUtils.showShortCenterToast(NewLabourPurchaseListActivity.this, "数量不能为0");
            }
            return;
        }
        // The upload runs even with no images selected, so the save always passes through the
        // 20840 reply; the loading text is changed only when there are images.
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /**
     * Routes each network reply by request code; codes 20840 and 20872 form the submission chain,
     * and 355 and 5682 fetch approval-flow settings.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        // Order detail: fills the header fields and rebuilds the line list from laborOrderDetails.
        if (requestCode == 732) {//获取订购单详情
            setLoadingDiaLog(false);
            JSONObject jsonOBJ = Utils.jsonIsTrue(result);
            if (jsonOBJ.getIntValue("status") == 200) {
                JSONObject data = jsonOBJ.getJSONObject("data");
                // The bill number is shown and kept in djNum so the save sends it back as billNo.
                djNum = data.getString("billNo");
                order_number_tx.setText(djNum);
                isShowTaxRate = data.getIntValue("isShowTaxRate");
                // Only the label is hidden here; the batch tax-rate tap also checks isShowTaxRate.
                if (isShowTaxRate == 0) {
                    findViewById(R.id.update_tax_rate_tx).setVisibility(View.GONE);
                }
                mCompanyCode = data.getString("companyCode");
                // The project field shows contactName from the reply, while pid keeps the
                // projectId extra.
                projectNameTx.setText(data.getString("contactName"));
                getTextView(R.id.order_date_bt).setText(data.getString("date"));
                getTextView(R.id.paid_money_tx).setText("");
                tenderingId = data.getIntValue("tenderingId");
                buId = data.getIntValue("buId");
                contractId = data.getIntValue("cghtId");
                contractTx.setText(data.getString("cghtName"));
                supplierId = data.getIntValue("supplierId");
                // A loaded supplier sets isSupplierVoid, which locks the counterparty type and
                // picker for the rest of the screen's life.
                if (supplierId > 0) {
                    isSupplierVoid = 1;
                }
                supplierTx.setText(data.getString("supplierName"));
                remark_added_edit.setText(data.getString("description"));
                JSONArray goodsList = data.getJSONArray("laborOrderDetails");
                // Clearing first makes a repeated reply replace the rows instead of appending
                // duplicates.
                allScreens.clear();
                for (int i = 0; i < goodsList.size(); i++) {
                    JSONObject plamentGoods = goodsList.getJSONObject(i);
                    MachineInfo screen = new MachineInfo();
                    // srcOrderEntryId is kept as labourDetailId and sent back under the same key
                    // on save.
                    screen.labourDetailId = plamentGoods.getIntValue("srcOrderEntryId");
                    screen.tid = plamentGoods.getIntValue("tid");
                    screen.id = plamentGoods.getIntValue("invId");
                    screen.source = plamentGoods.getIntValue("proposedBookItem");
                    screen.machineName = plamentGoods.getString("stocker");
                    screen.machineClassify = plamentGoods.getString("stockerCategoryName");
                    screen.machineNumber = plamentGoods.getString("number");
                    screen.unit = plamentGoods.getString("unitName");
                    screen.totalMoney = plamentGoods.getString("amount");
                    // The ¥ prefix matches the format calculationMaterial writes and the sign that
                    // it and setloadpath strip before parsing.
                    screen.machinePrice = "¥" + plamentGoods.getString("taxAmount");
                    screen.taxrate = plamentGoods.getString("taxRate");
                    screen.salesPrice = plamentGoods.getString("salesPrice");
                    screen.unitPrice = plamentGoods.getString("price");
                    screen.spec = plamentGoods.getString("spec");
                    screen.count = plamentGoods.getDoubleValue("qty");
                    screen.remark = plamentGoods.getString("description");
                    screen.salesAmount = plamentGoods.getString("salesAmount");
                    screen.profits = plamentGoods.getString("profits");
                    screen.costPrice = plamentGoods.getString("costPrice");
                    allScreens.add(screen);
                }

                for (int i = 0; i < allScreens.size(); i++) {
                    MachineInfo machineInfo = allScreens.get(i);
                    goodids.add(machineInfo.id + "");
                }

                // calculationMaterial then rewrites totalMoney, machinePrice and taxAmount for
                // each row whose price and rate parse, so those fields follow price, quantity and
                // rate rather than the amounts in the reply.
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                String url = "/newmobilehandle/projectChange.ashx?action=checkischonse&type=51&projectid=" + pid;
                // Flow settings for this project arrive under 355 and decide whether the
                // approval-flow row is shown and required.
                _Volley().volleyRequest_GET(url, 355, this);
            } else {
                DialogBox.alertFins(NewLabourPurchaseListActivity.this, jsonOBJ.getString("msg"));
            }
        } else if (requestCode == 20840) {
            // The upload reply is passed on unchanged and saved as imagePath.
            setloadpath(result);
        } else if (requestCode == 20872) {//劳务订购单保存
            // Save reply: loading is closed and sumbittype re-enabled before the status is
            // checked, so any outcome allows another submit.
            setLoadingDiaLog(false);
            sumbittype = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Intent intent = new Intent(NewLabourPurchaseListActivity.this, LabourPurchaseDetailsActivity.class);
                intent.putExtra("projectId", pid);
                // The data field is itself a JSON string holding the new order id; the details
                // screen opens through the dialog.
                intent.putExtra("id", JSON.parseObject(jsonObject.getString("data")).getIntValue("id"));
                DialogBox.alertIntent(NewLabourPurchaseListActivity.this
                        , jsonObject.getString("msg"), intent);
            } else if (jsonObject.getIntValue("status") == 801) {
                // isRangePerson makes the next setloadpath call go through the reviewer manager;
                // the node id is kept under rangePersonnodeId and reset to 0 in onDestroy.
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(NewLabourPurchaseListActivity.this
                        , "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                // The flag stays set until the asynchronous upload reaches setloadpath, which
                // clears it once the reviewer-selection flow has been started.
                submit();
            } else if (jsonObject.getIntValue("status") == 509) {
                // Over quota: the message is kept for the dialog, and the flow settings are
                // fetched again under 5682 so the dialog can preselect a flow.
                dialogMsgStr = jsonObject.getString("msg");
                setLoadingDiaLog(true);
                String url = "/newmobilehandle/projectChange.ashx?action=checkischonse&type=51&projectid=" + pid;
                _Volley().volleyRequest_GET(url, 5682, this);
            } else {
                DialogBox.alert(NewLabourPurchaseListActivity.this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 355) {
            // Flow settings: isEnable 1 shows the approval row and makes submit require a
            // processId, and workFlowId preselects the default flow, which can be 0.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");

                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(NewLabourPurchaseListActivity.this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5682) {//获取审批流程
            // Same settings as 355, but the flow name is kept in workFlowName and a two-step
            // dialog is shown instead of the main approval row.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                processId = data.getIntValue("workFlowId");
                workFlowName = data.getString("workFlowName");

                // The first dialog shows the server's over-quota message; OK opens a second dialog
                // for the reason and flow, and Cancel clears processId and the main flow label.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(dialogMsgStr)
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The second dialog's body is built in code: a multi-line reason
                                // field above a flow row.
                                LinearLayout linearLayout = new LinearLayout(NewLabourPurchaseListActivity.this);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editText = new EditText(NewLabourPurchaseListActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超额原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(NewLabourPurchaseListActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                linearLayout.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                // The row gets view id 1313 so taps reach onClick, and its text
                                // view gets workTextId so it can be found below.
                                RelativeLayout workFlow = ControlGroupUtils.getChoiceExcessGroup(NewLabourPurchaseListActivity.this, 1313, workTextId
                                        , ViewUtils.getDrawView(NewLabourPurchaseListActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose)
                                        , "选择审批流程", "请选择");
                                workFlow.setBackgroundColor(Color.TRANSPARENT);
                                workFlow.setPadding(0, ViewUtils.dip2px(NewLabourPurchaseListActivity.this, 15)
                                        , 0, ViewUtils.dip2px(NewLabourPurchaseListActivity.this, 15));
                                linearLayout.addView(workFlow);
                                // Kept in a field because the flow picker answers later in
                                // onActivityResult under 297.
                                textView = (TextView) workFlow.findViewById(workTextId);
                                textView.setText(workFlowName + "");
                                final AlertDialog dialog = new AlertDialog(NewLabourPurchaseListActivity.this).builder();
                                dialog.setTitle("提交申购超额审批").setView(linearLayout).setCancelable(false)
                                        .setPositiveButton("提交审批", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // The reason must be non-empty and a flow chosen;
                                                // otherwise the dialog stays open.
                                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                                    ToastUtils.showShortCenterToast(NewLabourPurchaseListActivity.this, "请输入超额原因");
                                                    return;
                                                }
                                                if (processId == 0) {
                                                    ToastUtils.showShortCenterToast(NewLabourPurchaseListActivity.this, "请选择审批流程");
                                                    return;
                                                }
                                                // isExcess and excessReason are set before the
                                                // upload starts, so setloadpath sends the reason
                                                // with the retried save.
                                                isExcess = 1;
                                                excessReason = editText.getText().toString();
                                                // Submit's field checks are not repeated here
                                                // because a 509 reply only follows a save that
                                                // passed them; the sumbittype guard still blocks a
                                                // second upload.
                                                if (sumbittype) {
                                                    sumbittype = false;
                                                    if (mSelectView.getResults().size() > 0) {
                                                        setLoadingContent("上传图片中");
                                                    }
                                                    setLoadingDiaLog(true);
                                                    _Volley().volleyUpload(mSelectView.getResults(), 20840, NewLabourPurchaseListActivity.this);
                                                }
                                                // The dialog closes even when the guard skipped the
                                                // upload.
                                                dialog.dismiss();
                                            }
                                        }, true)
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Clearing processId means a later plain submit with
                                                // a required flow asks for one again.
                                                processId = 0;
                                                checkProcess.setText("");
                                            }
                                        });
                                dialog.show();
                                DynamicView.dynamicSizeRela(-1, -2, linearLayout);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processId = 0;
                        checkProcess.setText("");
                    }
                })
                        .show();
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(NewLabourPurchaseListActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Every failure closes loading and re-enables submit, so a failed upload or save can be
        // retried; both branches report the failure the same way.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20840) {
            Config.setRequestFailure(NewLabourPurchaseListActivity.this, result);
        } else {
            Config.setRequestFailure(NewLabourPurchaseListActivity.this, result);
        }
    }

    /**
     * Builds the save body from the form and rows after the image upload; loadpath is the upload
     * reply and becomes imagePath.
     */
    public void setloadpath(String loadpath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String remark = "" + remark_added_edit.getText().toString();
        //加入到JSONOBJ
        JSONObject jsonObject = new JSONObject();
        // The body always carries id 0, including when the form was filled from detailsId.
        jsonObject.put("id", 0);
        jsonObject.put("billNo", djNum);
        jsonObject.put("projectId", pid + "");
        // imprest is the raw text of the payment field and may be empty.
        jsonObject.put("imprest", inputPaymentAmountEd.getText().toString());
        jsonObject.put("description", remark);
        jsonObject.put("excessReason", excessReason);
        jsonObject.put("imagePath", loadpath);
        jsonObject.put("flowId", processId);
        jsonObject.put("cghtId", contractId);
        // The single supplierId is split by type: with isSupplier 1 and supplierId 42 the body
        // holds supplierId 0, exterId 42 and workId 0; any type other than 0 or 1 goes to workId.
        if (isSupplier == 0) {
            jsonObject.put("supplierId", supplierId);
            jsonObject.put("exterId", 0);
            jsonObject.put("workId", 0);
        } else if (isSupplier == 1) {
            jsonObject.put("supplierId", 0);
            jsonObject.put("exterId", supplierId);
            jsonObject.put("workId", 0);
        } else {
            jsonObject.put("supplierId", 0);
            jsonObject.put("exterId", 0);
            jsonObject.put("workId", supplierId);
        }

        jsonObject.put("tenderingId", tenderingId);
        jsonObject.put("buId", buId);
        jsonObject.put("date", getTextView(R.id.order_date_bt).getText().toString());

        // One detail object per row, built from the fields calculationMaterial keeps current.
        JSONArray mateList1 = new JSONArray();
        for (int i = 0; i < allScreens.size(); i++) {
            JSONObject mateObj = new JSONObject();
            mateObj.put("tid", allScreens.get(i).tid);
            mateObj.put("grgsId", allScreens.get(i).grgsId);
            mateObj.put("srcOrderEntryId", allScreens.get(i).labourDetailId);
            mateObj.put("invId", allScreens.get(i).id);
            mateObj.put("qty", allScreens.get(i).count);
            mateObj.put("amount", allScreens.get(i).totalMoney + "");
            mateObj.put("price", allScreens.get(i).unitPrice);
            // The percent sign is stripped, so a rate of "13%" is sent as "13".
            mateObj.put("taxRate", allScreens.get(i).taxrate.replace("%", ""));
            mateObj.put("externalStaffId", allScreens.get(i).externalStaffId);
            mateObj.put("taxAmount", allScreens.get(i).taxAmount);
            // summation is machinePrice without the ¥ prefix, so "¥339.0" is sent as "339.0".
            mateObj.put("summation", allScreens.get(i).machinePrice.replace("¥", ""));
            mateObj.put("totalAmount", allScreens.get(i).totalMoney);
            mateObj.put("qingId", allScreens.get(i).qingId);
            mateObj.put("source", allScreens.get(i).source);
            mateObj.put("description", allScreens.get(i).remark);
            mateList1.add(mateObj);
        }
        jsonObject.put("laborOrderDetails", mateList1);
        // After an 801 reply the body goes to the reviewer manager with the save endpoint and
        // request code 20872; the flag is reset first so this happens once, and loading and
        // sumbittype are reset because this method sends no request itself.
        if (isRangePerson == 1) {
            isRangePerson = 0;
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), 0, processId, 33).getView("/api/LaborOrder/Save"
                    , mapParameter(put("With_array", jsonObject)), 20872);
        } else {
            // The plain path posts the body as a JSON string under With_array, while the reviewer
            // path hands over the JSONObject itself.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/Save"
                    , 20872
                    , mapParameter(put("With_array", jsonObject.toString())), this);
        }
    }

    /**
     * Applies results from the pickers and editors this screen starts; each branch matches both
     * the request code and the result code the caller returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picker result replaces the whole selection; cancelling leaves it unchanged.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> imgList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(imgList);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {//文件选择返回值
            HashSet<FileInfo> sendSelectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            ArrayList<String> pathList = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                pathList.add(mSelectView.getResults().get(i));
            }
            Iterator iterator = sendSelectedFiles.iterator();
            while (iterator.hasNext()) {
                FileInfo fileInfo = (FileInfo) iterator.next();
                pathList.add(AboutUsActivity.getPath(this, Uri.parse("file://" + fileInfo.getFilePath())));
            }
            mSelectView.setResults(pathList);
        } else if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 297 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {
            setLoadingDiaLog(true);
            String url = "/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + data.getStringExtra("templateId");
            _Volley().volleyRequest_GET(url, 732, this);
        } else if (requestCode == 4149 && resultCode == 25426) {
            MachineInfo screen = allScreens.get(data.getIntExtra("position", 0));
            screen.count = data.getDoubleExtra("count", 0);
            screen.totalMoney = data.getStringExtra("totalMoney");
            screen.taxrate = data.getStringExtra("taxrate");
            screen.taxAmount = data.getStringExtra("taxAmount");
            screen.unitPrice = data.getStringExtra("unitPrice");
            screen.machinePrice = data.getStringExtra("machinePrice");
            screen.remark = data.getStringExtra("remark");
            screen.workId = data.getStringExtra("workId");
            screen.workName = data.getStringExtra("workName");
            screen.workImg = data.getStringExtra("workImg");
            allScreens.set(data.getIntExtra("position", 0), screen);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 257 && resultCode == 256) {
            MachineInfo screen = allScreens.get(data.getIntExtra("position", 0));
            screen.workId = data.getStringExtra("addId");
            screen.workName = data.getStringExtra("addName");
            screen.workImg = data.getStringExtra("img");
            allScreens.set(data.getIntExtra("position", 0), screen);
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 14424 && resultCode == 5414) {
            pid = data.getIntExtra("projectId", 0);
            projectNameTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 355 && resultCode == 293) {//供应商
            supplierId = data.getIntExtra("projectNameId", 0);
            supplierTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 16 && resultCode == 256) {//选择承包方
            // Contractor and worker pickers return the id as a string; if it does not parse,
            // supplierId keeps its previous value while the new name is still shown.
            try {
                supplierId = Integer.parseInt(data.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            supplierTx.setText(data.getStringExtra("addName"));
        } else if (requestCode == 258 && resultCode == 256) {
            try {
                supplierId = Integer.parseInt(data.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            supplierTx.setText(data.getStringExtra("addName"));
        } else if (requestCode == 356 && resultCode == 293) {
            contractId = data.getIntExtra("projectNameId", 0);
            contractTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 357 && resultCode == 5414) {
            data.getIntExtra("id", 0);
            for (int i = 0; i < allScreens.size(); i++) {
                MachineInfo screen = allScreens.get(i);
                screen.taxrate = data.getStringExtra("name");
                allScreens.set(i, screen);
            }
            calculationMaterial();
            materialAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the stored reviewer node id to 0 and undoes the event-bus and receiver registrations
     * made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(NewLabourPurchaseListActivity.this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broad);
    }

    /**
     * Event-bus delivery of new lines on the main thread: rows and their ids are appended, then
     * totals are recomputed; a null list is ignored.
     */
    public void onEventMainThread(List<MachineInfo> mates) {
        if (mates != null) {
            allScreens.addAll(mates);
            for (int i = 0; i < mates.size(); i++) {
                MachineInfo machineInfo = mates.get(i);
                goodids.add(machineInfo.id + "");
            }
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        }
    }

    /**
     * A row tap only hides the soft keyboard; opening the editor goes through itemIntent.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果软键盘已经显示，则隐藏
        if (imm.isActive()) {
            View v = this.getWindow().peekDecorView();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Opens the line editor for one row, sending the row index as orderId and its values; the
     * edited row returns under 4149 with result code 25426.
     */
    @Override
    public void itemIntent(int position) {//跳转编辑
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果软键盘已经显示，则隐藏
        if (imm.isActive()) {
            View v = this.getWindow().peekDecorView();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Totals are recomputed here only when the keyboard was active and a decor view
                // exists.
                calculationMaterial();
            }
        }
        // The row may have been removed since the adapter fired the callback; an index past the
        // end shows a toast instead of opening the editor.
        if (allScreens.size() <= position) {
            ToastUtils.showShortCenterToast(NewLabourPurchaseListActivity.this, "数据已移除，请重新尝试进入详情");
            return;
        }
        Intent intent = new Intent(NewLabourPurchaseListActivity.this, AddOrEditMachineActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("orderId", position);
        intent.putExtra("projectId", pid);
        intent.putExtra("isAdd", 1);
        intent.putExtra("createPurchase", 1);
        intent.putExtra("workId", allScreens.get(position).workId);
        intent.putExtra("workName", allScreens.get(position).workName);
        intent.putExtra("workImg", allScreens.get(position).workImg);
        intent.putExtra("labourDetailId", allScreens.get(position).id);
        intent.putExtra("count", allScreens.get(position).count);
        intent.putExtra("totalMoney", allScreens.get(position).totalMoney);
        intent.putExtra("taxrate", allScreens.get(position).taxrate.replace("%", ""));
        intent.putExtra("taxAmount", allScreens.get(position).taxAmount);
        intent.putExtra("unitPrice", allScreens.get(position).unitPrice);
        intent.putExtra("machinePrice", allScreens.get(position).machinePrice);
        intent.putExtra("remark", allScreens.get(position).remark);
        startActivityForResult(intent, 4149);
    }

    /**
     * Opens the line input dialog for the row; checkWork below opens the same dialog.
     */
    @Override
    public void inputMoney(final int position) {
        new NewLabourPurchaseListInputUtils(this).builder()
                .getShareDialog(allScreens.get(position), position, isShowTaxRate)
                .show();
    }

    @Override
    public void checkWork(final int position) {
        new NewLabourPurchaseListInputUtils(this).builder()
                .getShareDialog(allScreens.get(position), position, isShowTaxRate)
                .show();
    }

    /**
     * Asks for confirmation, then removes the same index from goodids and allScreens and
     * recomputes totals; the position is the one captured when the dialog opened.
     */
    @Override
    public void delete(final int position) {
        new AlertDialog(NewLabourPurchaseListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该劳务？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goodids.remove(position);
                allScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        }).show();
    }

    /**
     * type 1 hides the footer, type 2 recomputes and shows it, and any other value also hides the
     * keyboard and refreshes the list.
     */
    @Override
    public void edit(int type) {
        if (type == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (type == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //如果软键盘已经显示，则隐藏
            if (imm.isActive()) {
                View v = this.getWindow().peekDecorView();
                if (null != v) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
            materialAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Quantity decrease: the row has already changed, so only totals and the list are refreshed.
     */
    @Override
    public void subtract(int position) {
        calculationMaterial();
        materialAdapter.notifyDataSetChanged();

    }

    @Override
    public void operation(int position) {
        calculationMaterial();
        materialAdapter.notifyDataSetChanged();
    }

    /**
     * Typed quantity: empty text is ignored and text that does not parse leaves the old count;
     * totals are not recomputed here, so the footer changes on the next calculationMaterial call.
     */
    @Override
    public void input(int position, String count) {
        if (!TextUtils.isEmpty(count)) {
            MachineInfo bean = allScreens.get(position);
            try {
                bean.count = Double.valueOf(count);
                allScreens.set(position, bean);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same parsing as input, for the final value of the quantity field.
     */
    @Override
    public void end(int position, String count) {
        if (!TextUtils.isEmpty(count)) {
            MachineInfo bean = allScreens.get(position);
            try {
                bean.count = Double.valueOf(count);
                allScreens.set(position, bean);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Recomputes every row's amounts from unitPrice, count and taxrate, then writes the footer
     * count and total.
     */
    private void calculationMaterial() {
        // A row with an unparsable price or rate keeps its values and is left out of the totals;
        // the other rows and the footer are still updated.
        double subCount = 0, preCount = 0;
        for (int i = 0; i < allScreens.size(); i++) {
            try {
                MachineInfo bean = allScreens.get(i);
                // Example: unitPrice "100", count 3 and taxrate "13%" give totalMoney 300.0,
                // machinePrice ¥339.0 (300 plus 100 × 0.13 × 3), taxAmount 39.0, and add 339.0 and
                // 3 to the running sums.
                String totalMoney = DoubleArithUtil.mul(Double.valueOf(bean.unitPrice), bean.count) + "";
                bean.machinePrice = "¥" + DoubleArithUtil.add(Double.valueOf(totalMoney), DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(bean.unitPrice), DoubleArithUtil.div(Double.valueOf(bean.taxrate.replace("%", "")), 100)), bean.count));
                bean.totalMoney = totalMoney;
                // The tax amount rounds with the two-decimal utility only after multiplying, so a
                // rate such as 13.5% stays 0.135.
                bean.taxAmount = "" + TwoDoubleArithUtil.mul(Utils.setDouble(bean.totalMoney)
                        , DoubleArithUtil.div(Utils.setDouble(bean.taxrate.replace("%", "")), 100));
                // Both the half-width and full-width yuan signs are stripped before parsing, so
                // values written in either form can be summed.
                subCount = DoubleArithUtil.add(subCount, Double.valueOf(allScreens.get(i).machinePrice.replace("¥", "").replace("￥", "")));
                preCount = DoubleArithUtil.add(preCount, bean.count);
            } catch (Exception e) {

            }
        }
        // The count is a double, so three items show as 3.0.
        selectMaterialCount.setText("已选：" + preCount + "个，");
        selectMaterialMoney.setText(subCount + "");
    }

    /**
     * 左侧滑栏
     */
    void initSwipeMenu() {
        // Each row gets one red delete item a hundred dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width
                openItem.setWidth(Utils.dp2px(NewLabourPurchaseListActivity.this, 100));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        //注册各个侧滑按钮的点击事件。
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The last remaining line cannot be swiped away; this is checked before anything
                // is removed.
                if (allScreens.size() == 1) {
                    ToastUtils.showShortCenterToast(NewLabourPurchaseListActivity.this, "工料机信息不能为空！");
                    return false;
                }
                // goodids and allScreens lose the same index so they stay aligned.
                goodids.remove(position);
                allScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                return false;
            }
        });
    }

    //创建一个监听
    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces one row with the broadcast entity, then refreshes the list and totals.
            if ("updateConsumption".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", 0);
                // A position outside the list, or an entity that is not a MachineInfo, is ignored,
                // so a stale broadcast cannot throw.
                if (position < 0 || position >= allScreens.size()) {
                    return;
                }
                Object entity = intent.getSerializableExtra("entity");
                if (!(entity instanceof MachineInfo)) {
                    return;
                }
                allScreens.set(position, (MachineInfo) entity);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                // Hiding the keyboard is delayed by 100 ms and posted after the list refresh.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        //如果软键盘已经显示，则隐藏
                        if (imm.isActive()) {
                            View v = NewLabourPurchaseListActivity.this.getWindow().peekDecorView();
                            if (null != v) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        }
                    }
                }, 100);

            }
        }
    }
}
