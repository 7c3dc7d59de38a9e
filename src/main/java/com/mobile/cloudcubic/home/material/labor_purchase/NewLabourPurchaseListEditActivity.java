/*
 * Edits an existing labour order. On start it fetches the saved order by detailsId and fills the
 * header fields, the party choice, the images and the row list, then keeps the footer totals in
 * step with every row change. Rows come from the detail reply, from EventBus lists posted by the
 * add screen, from a broadcast that replaces one row, and from results of the row editor and the
 * pickers. Saving is a chain: submit checks the form and uploads images, the upload reply calls
 * setloadpath, which builds the JSON and posts it, and the save reply may run submit again (status
 * 801) or open an over-limit approval dialog (status 509). The sumbittype flag lets only one chain
 * run at a time.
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
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.utils.BRConstants;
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

/**
 * 修改购买劳务
 *
 */
public class NewLabourPurchaseListEditActivity extends BaseActivity implements View.OnClickListener, EditLabourPurchaseListAdapter.SubcribeCount, AdapterView.OnItemClickListener {
    /**
     * Holds a mix of server image URLs (from the loaded order or earlier picks) and local file
     * paths; setloadpath and the camera callback tell them apart with Utils.mIncluteDomainUrl.
     */
    private ImageSelectView720Panorama mSelectView;//图片选择
    //底部金额的栏目
    private LinearLayout purchaseBottomLinear;
    private TextView selectMaterialCount, selectMaterialMoney;
    private Button submit_bt;
    //个人选择器
    private LinearLayout mSupplierLinear;
    private LinearLayout mBatchLinear;//批量修改税率
    private TextView supplierTitleTx;
    private TextView supplierTx;
    private TextView remark_added_edit;//备注
    private TextView textView;//流程
    /**
     * Passed to ControlGroupUtils.getChoiceExcessGroup as the id of the flow-name label, then used
     * with findViewById to reach that label inside the over-limit dialog.
     */
    int workTextId = 100001049;
    //已上传的网络图片
    private ArrayList<String> gallPics = new ArrayList<>();
    //选择
    private LinearLayout mContractLinear;
    private TextView contractTx, checkProcess;
    private TextView order_number_tx;//单据编号
    private TextView projectNameTx;//项目名称
    //付款金额
    private EditText inputPaymentAmountEd;

    /**
     * First read from the launching intent, then overwritten by projectId in the detail reply and
     * again by the project picker result; every picker and the save payload read the current
     * value.
     */
    private int pid;//项目ID
    private String djNum;
    /**
     * isSupplier picks the party type (0 supplier, 1 contractor, 2 worker); supplierId holds the
     * id of whichever party is chosen, and setloadpath sends it under supplierId, exterId or
     * workId to match.
     */
    private int detailsId, isSupplier, supplierId, buId;
    //合同
    private int contractId;
    /**
     * Taken from the detail reply and sent back unchanged in the save payload together with buId;
     * nothing on this screen edits either one.
     */
    private int tenderingId;
    //流程
    private LinearLayout checkProcessRela;//流程栏目
    private int isChonseFlow;//是否选择流程（1，开启流程，0，关闭流程）
    private int processId;//流程

    //显示列表
    private SideslipListView mListView;
    /**
     * Row list shared with the adapter, so list positions are adapter positions. goodids is filled
     * in the same order from each row's id, and both lists are removed from at the same index.
     */
    private List<MachineInfo> allScreens = new ArrayList<>();
    //适配器
    private EditLabourPurchaseListAdapter materialAdapter;
    //ids
    private ArrayList<String> goodids = new ArrayList<>();
    /*******************************超额审批必须参数*******************************************/
    private int isExcess;//是否超额（1超额）
    private int workFlowCount;//是否有流程
    private String msgStr;//流程提示
    private String workFlowName;//申购流程
    /**
     * Holds the message of a 509 save reply until the flow lookup (tag 5682) returns and the
     * dialog that shows it is built.
     */
    private String dialogMsgStr = "";//温馨提示
    /**
     * Sent as excessReason on every save; it stays empty unless the over-limit dialog accepted a
     * reason.
     */
    private String excessReason = "";//超额原因

    private BroadReceiver broad;//刷新广播
    /**
     * Built with the looper of the thread that constructs the activity; the receiver uses it to
     * hide the keyboard 100 ms after a row is replaced.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * isRangePerson is set to 1 only from a status 801 reply and cleared once the save is handed to
     * the node-reviewer selector; when it is 1 at save time, the save goes through that selector
     * instead of a direct POST.
     */
    private int isShowTaxRate, isRangePerson;//是否显示税率（0 不显示）；是否选择节点审批人
    /**
     * Filled from the detail reply and forwarded to the add-row screen; it stays null until the
     * detail has loaded.
     */
    private String mCompanyCode;//企业编码
    /**
     * The three radio markers for the party types. Each click handler and the detail branch set
     * one to the selected icon and the other two to unchecked.
     */
    private View passView;//供应商
    private View noPassView;//承包方
    private View noWorkerView;//工人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with EventBus here is what lets onEventMainThread receive the row lists
        // posted by the add screen; onDestroy unregisters, along with the broadcast receiver.
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        pid = getIntent().getIntExtra("projectId", 0);
        detailsId = getIntent().getIntExtra("detailsId", 0);
        broad = new BroadReceiver();
        // Any "updateConsumption" broadcast replaces one row in allScreens while this screen is
        // alive.
        registerReceiver(broad, new IntentFilter("updateConsumption"));
        remark_added_edit = (TextView) findViewById(R.id.remark_added_edit);//备注
        order_number_tx = (TextView) findViewById(R.id.order_number_tx);
        projectNameTx = (TextView) findViewById(R.id.purchase_material_project_bt);//项目名称
        supplierTitleTx = (TextView) findViewById(R.id.purchase_material_supplier_switch_tx);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        noWorkerView = findViewById(R.id.no_worker_view);

        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_worker_added_follow_up).setOnClickListener(this);
        supplierTx = (TextView) findViewById(R.id.purchase_material_supplier_bt);
        contractTx = (TextView) findViewById(R.id.purchase_material_member_bt);
        mSupplierLinear = (LinearLayout) findViewById(R.id.purchase_material_supplier_linear);//人员选择器
        mContractLinear = (LinearLayout) findViewById(R.id.purchase_material_member_linear);
        mBatchLinear = (LinearLayout) findViewById(R.id.update_tax_rate_batch_linear);//批量修改税率
        //初始化操作
        projectNameTx.setText(getIntent().getStringExtra("projectName"));

        // Shows the paid-amount row, which the detail reply fills from paymentImprest.
        findViewById(R.id.paid_money_linear).setVisibility(View.VISIBLE);
        mSupplierLinear.setOnClickListener(this);
        mContractLinear.setOnClickListener(this);
        mBatchLinear.setOnClickListener(this);
        //底部
        selectMaterialCount = (TextView) findViewById(R.id.select_material_count);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);
        submit_bt = (Button) findViewById(R.id.submit_bt);

        //图片选择
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // Nine cells matches the camera handler, which caps the selector at 9 minus the server
        // images already shown.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin(0, 0, 0, 0);
        mSelectView.clearStyle(R.color.white);
        // Splits the current results into server URLs, copied into gallPics, and local paths,
        // which are passed back as the initial selection. Example: 3 server images and 2 local
        // files give a limit of 6 and an initial list of the 2 local paths. onActivityResult 732
        // rebuilds the list as gallPics followed by the new picks.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // gallPics is rebuilt from the view on every tap, so images the user deleted in
                // the view drop out here too.
                gallPics.clear();
                ArrayList<String> filePaths = new ArrayList<>();
                int num = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePaths.add(mSelectView.getResults().get(i));
                    } else {
                        num++;
                        gallPics.add(mSelectView.getResults().get(i));//网络路径
                    }
                }
                Intent intent = new Intent(NewLabourPurchaseListEditActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9 - num);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePaths);
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        inputPaymentAmountEd = (EditText) findViewById(R.id.input_payment_amount_ed);
        //下单时间初始化
        findViewById(R.id.order_date_linear).setOnClickListener(this);
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        mListView = (SideslipListView) findViewById(R.id.gencenter_list);
        // Sets the list's empty view; its nocontent_btn is handled by the add case in onClick.
        ScrollConstants.setListViewEmpty(mListView, this);
        initSwipeMenu();
        // The adapter calls back into this activity through the SubcribeCount methods (itemIntent,
        // delete, input, end, edit and so on) to report row actions.
        materialAdapter = new EditLabourPurchaseListAdapter(this, allScreens);
        materialAdapter.setPurchaseCountListener(this);
        mListView.setAdapter(materialAdapter);
        mListView.setOnItemClickListener(this);
        submit_bt.setOnClickListener(this);
        // Without a positive detailsId nothing is loaded, and a later save would post id 0 with
        // the form as the user filled it.
        if (detailsId > 0) {
            //加载详情（修改）
            setLoadingDiaLog(true);
            // The reply comes back under tag 732 and is parsed by the detail branch of onSuccess;
            // the loading dialog is closed there.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/GetEditDetail", 732, mapParameter(put("id", detailsId)), this);
        }
    }

    /**
     * Replaces the row at the broadcast "position" (default 0) with the serialized entity, redraws
     * and recomputes totals. The list length and goodids are unchanged because the row is swapped
     * in place.
     */
    private class BroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("updateConsumption")) {
                allScreens.set(intent.getIntExtra("position", 0), (MachineInfo) intent.getSerializableExtra("entity"));
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                // Waits 100 ms so the keyboard is hidden after the list has redrawn, then only
                // when the input method is active and the window has a decor view.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            View decorView = NewLabourPurchaseListEditActivity.this.getWindow().peekDecorView();
                            if (decorView != null) {
                                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                            }
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        if (tag == 20872) {
            //保存
            setLoadingDiaLog(false);
            // Any save reply reopens the submit guard, whatever its status, so a rejected save can
            // be retried.
            sumbittype = true;
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // On success it notifies EventBus subscribers with true, broadcasts a refresh to
                // the labour-order detail screen, sets result 293 for the caller and shows the
                // message via alertFins.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"project_labour_purchase_details"}, true);
                setResult(293, new Intent());
                DialogBox.alertFins(this, json.getString("msg"));
            } else if (json.getIntValue("status") == 801) {
                isRangePerson = json.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", json.getIntValue("rangePersonnodeId"));
                submit();
            } else if (json.getIntValue("status") == 509) {
                dialogMsgStr = json.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=51&projectid=" + pid, 5682, this);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (tag == 20840) {
            //图片上传完成
            setloadpath(result);
        } else if (tag == 732) {
            //订购单详情
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            // On any status other than 200 the screen shows the message with alertFins rather than
            // leaving an empty form.
            if (json.getIntValue("status") == 200) {
                JSONObject jsonObject = json.getJSONObject("data");
                // isOpen turns on the approval-flow row; submit then refuses to save while
                // processId is 0.
                isChonseFlow = jsonObject.getIntValue("isOpen");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = jsonObject.getIntValue("workflow");
                checkProcess.setText(jsonObject.getString("workflowName"));
                pid = jsonObject.getIntValue("projectId");
                djNum = jsonObject.getString("billNo");

                order_number_tx.setText(djNum);
                isShowTaxRate = jsonObject.getIntValue("isShowTaxRate");
                // Only the label is hidden here; the batch click handler checks isShowTaxRate as
                // well and returns when it is 0.
                if (isShowTaxRate == 0) {
                    //隐藏批量修改税率
                    findViewById(R.id.update_tax_rate_tx).setVisibility(View.GONE);
                }
                //设置企业编码
                mCompanyCode = jsonObject.getString("companyCode");

                // The project name field is filled from contactName, not from the projectName
                // intent extra that onCreate used.
                projectNameTx.setText(jsonObject.getString("contactName"));
                getTextView(R.id.order_date_bt).setText(jsonObject.getString("date"));
                inputPaymentAmountEd.setText(jsonObject.getString("imprest"));
                //已付金额
                getTextView(R.id.paid_money_tx).setText(jsonObject.getString("paymentImprest"));
                tenderingId = jsonObject.getIntValue("tenderingId");
                buId = jsonObject.getIntValue("buId");
                contractId = jsonObject.getIntValue("cghtId");
                contractTx.setText(jsonObject.getString("cghtName"));
                supplierId = jsonObject.getIntValue("supplierId");
                //去除按钮状态
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                // The party type is chosen by which id is positive, in this order: supplierId,
                // then exterId, then the worker. Example: supplierId 0 and exterId 12 give
                // isSupplier 1 and supplierId 12. When both are 0, workId is used even if it is 0.
                if (supplierId > 0) {
                    isSupplier = 0;
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                    supplierTx.setText(jsonObject.getString("supplierName"));
                } else if ((supplierId = jsonObject.getIntValue("exterId")) > 0) {
                    isSupplier = 1;
                    noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                    supplierTx.setText(jsonObject.getString("exterName"));
                } else {
                    isSupplier = 2;
                    noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                    supplierId = jsonObject.getIntValue("workId");
                    supplierTx.setText(jsonObject.getString("workName"));
                }
                remark_added_edit.setText(jsonObject.getString("description"));
                //图片
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("attachList"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                        if (object != null) {
                            gallPics.add(Utils.getImageFileUrl(object.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
                //明细数据
                JSONArray screenArray = jsonObject.getJSONArray("laborOrderDetailsByEditDetail");
                // Rows are rebuilt from scratch; the reply's taxAmount goes to machinePrice with a
                // "¥" prefix. MachineInfo.taxAmount is not read here and is filled by
                // calculationMaterial just below.
                allScreens.clear();
                for (int i = 0; i < screenArray.size(); i++) {
                    JSONObject object = screenArray.getJSONObject(i);
                    MachineInfo mChosenConditionEntity = new MachineInfo();
                    mChosenConditionEntity.grgsId = object.getIntValue("grgsId");//明细id
                    mChosenConditionEntity.qingId = object.getIntValue("qingId");//请款单ID qingId
                    mChosenConditionEntity.source = object.getIntValue("source");//来源 source
                    mChosenConditionEntity.externalStaffId = object.getIntValue("externalStaffId");//外部人员ID externalStaffId
                    mChosenConditionEntity.labourDetailId = object.getIntValue("srcOrderEntryId");//订单明细id
                    mChosenConditionEntity.tid = object.getIntValue("tid");//标签id
                    mChosenConditionEntity.id = object.getIntValue("invId");//物资编码ID
                    mChosenConditionEntity.machineName = object.getString("stocker");//工机名
                    mChosenConditionEntity.machineClassify = object.getString("stockerCategoryName");//工机分类
                    mChosenConditionEntity.machineNumber = object.getString("number");//工机编号
                    mChosenConditionEntity.unit = object.getString("unitName");//单位名称
                    mChosenConditionEntity.totalMoney = object.getString("amount");//总价
                    mChosenConditionEntity.machinePrice = "¥" + object.getString("taxAmount");//含税总价
                    mChosenConditionEntity.taxrate = object.getString("taxRate");//税率
                    mChosenConditionEntity.tax = object.getString("tax");//税额
                    mChosenConditionEntity.salesPrice = object.getString("salesPrice");//销售价
                    mChosenConditionEntity.unitPrice = object.getString("price");//单价
                    mChosenConditionEntity.spec = object.getString("spec");//规格
                    mChosenConditionEntity.count = object.getDoubleValue("qty");//采购数
                    mChosenConditionEntity.remark = object.getString("description");//备注
                    mChosenConditionEntity.salesAmount = object.getString("salesAmount");//销售总价
                    mChosenConditionEntity.profits = object.getString("profits");//利润
                    mChosenConditionEntity.costPrice = object.getString("costPrice");//成本金额
                    allScreens.add(mChosenConditionEntity);
                }
                // goodids gets one id per loaded row, in row order, so it stays index-aligned with
                // allScreens.
                for (int i = 0; i < allScreens.size(); i++) {
                    goodids.add(allScreens.get(i).id + "");
                }
                materialAdapter.notifyDataSetChanged();
                // Recomputing here overwrites each row's totalMoney, machinePrice and taxAmount
                // from unitPrice × count and taxrate, so the footer reflects the same formula the
                // save payload uses.
                calculationMaterial();
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
        } else if (tag == 5682) {
            //申购单流程
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(json.getString("data"));
                // workFlowCount and msgStr decide whether tapping the flow selector (id 1313)
                // opens the picker or only shows msgStr; processId is pre-set to the default flow.
                workFlowCount = object.getIntValue("workFlowCount");
                msgStr = object.getString("msgStr");
                processId = object.getIntValue("workFlowId");
                workFlowName = object.getString("workFlowName");
                // Two steps: the first dialog shows the 509 message; confirming it builds a second
                // dialog with a reason box and a flow selector. Cancelling either one clears
                // processId and the flow text.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(dialogMsgStr)
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //填写超额原因
                                LinearLayout linearLayout = new LinearLayout(NewLabourPurchaseListEditActivity.this);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editText = new EditText(NewLabourPurchaseListEditActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超额原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(NewLabourPurchaseListEditActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);//设置无边框
                                linearLayout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // The 1313 id matches the case in onClick that opens the
                                // over-limit flow picker with result code 297.
                                RelativeLayout rela = ControlGroupUtils.getChoiceExcessGroup(NewLabourPurchaseListEditActivity.this, 1313, workTextId, ViewUtils.getDrawView(NewLabourPurchaseListEditActivity.this,
                                        100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                rela.setBackgroundColor(Color.TRANSPARENT);
                                rela.setPadding(0, ViewUtils.dip2px(NewLabourPurchaseListEditActivity.this, 15), 0, ViewUtils.dip2px(NewLabourPurchaseListEditActivity.this, 15));
                                linearLayout.addView(rela);
                                // Kept in a field so onActivityResult 297 can write the chosen
                                // flow name into this dialog's label.
                                textView = (TextView) rela.findViewById(workTextId);
                                textView.setText(workFlowName + "");
                                final AlertDialog alertDg = new AlertDialog(NewLabourPurchaseListEditActivity.this).builder();
                                alertDg.setTitle("提交申购超额审批").setView(linearLayout).setCancelable(false).setPositiveButton("提交审批", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Both a reason and a flow are needed. On failure the
                                        // dialog stays open, because dismiss is reached only after
                                        // these checks.
                                        if (TextUtils.isEmpty(editText.getText().toString())) {
                                            ToastUtils.showShortCenterToast(NewLabourPurchaseListEditActivity.this, "请输入超额原因");
                                            return;
                                        }
                                        if (processId == 0) {
                                            ToastUtils.showShortCenterToast(NewLabourPurchaseListEditActivity.this, "请选择审批流程");
                                            return;
                                        }
                                        // excessReason is stored for setloadpath, which sends it
                                        // in the payload.
                                        isExcess = 1;
                                        excessReason = editText.getText().toString();
                                        // Starts the same upload-then-save chain as submit,
                                        // guarded by the same flag, but without submit's form
                                        // checks.
                                        if (sumbittype) {
                                            sumbittype = false;
                                            if (mSelectView.getResults().size() > 0) {
                                                setLoadingContent("上传图片中");
                                            }
                                            setLoadingDiaLog(true);
                                            _Volley().volleyUpload(mSelectView.getResults(), 20840, NewLabourPurchaseListEditActivity.this);
                                        }
                                        alertDg.dismiss();
                                    }
                                }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling the reason dialog clears the chosen flow, so
                                        // a normal save with an open flow requires picking one
                                        // again.
                                        processId = 0;
                                        checkProcess.setText("");
                                    }
                                });
                                alertDg.show();
                                DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, linearLayout);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processId = 0;
                        checkProcess.setText("");
                    }
                }).show();
            } else if (json.getIntValue("status") == 500) {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    /**
     * False from the start of an upload until a save reply, a network failure, or the handoff to
     * the node-reviewer selector; while false, submit and the over-limit dialog start nothing.
     */
    private Boolean sumbittype = true;//防多次重复提交

    @Override
    public void onFailure(Object error, int tag) {
        //获取失败
        setLoadingDiaLog(false);
        sumbittype = true;
        if (tag == 20840) {
            Config.setRequestFailure(this, error);//网络请求失败
        } else {
            Config.setRequestFailure(this, error);//网络请求失败
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_labour_purchase_newlabourpurchaselist_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        // Screen title text.
        return "编辑劳务订购单";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Normal approval-flow picker; its result (293) sets processId and the checkProcess
            // label.
            case R.id.check_process_rela://审批流程
                Intent checkProcessI = new Intent(this, CheckProcessActivity.class);
                checkProcessI.putExtra("projectId", pid);
                checkProcessI.putExtra("type", 46);
                startActivityForResult(checkProcessI, 296);
                break;
            // Switching party type clears the shown name, so submit rejects the save until a party
            // of the new type is picked; supplierId keeps its old value until then.
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                isSupplier = 0;
                supplierTitleTx.setText("供应商");
                supplierTx.setHint("请选择供应商");
                supplierTx.setText("");
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                isSupplier = 1;
                supplierTitleTx.setText("承包方");
                supplierTx.setHint("请选择承包方");
                supplierTx.setText("");
                break;
            case R.id.no_worker_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                isSupplier = 2;
                supplierTitleTx.setText("工人");
                supplierTx.setHint("请选择工人");
                supplierTx.setText("");
                break;
            case R.id.submit_bt://提交
                submit();
                break;
            // Opens the add screen with the current row ids and rows; new rows come back as an
            // EventBus list to onEventMainThread, not through onActivityResult.
            case R.id.nocontent_btn: //添加
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    list.add(allScreens.get(i).id + "");
                }
                Intent intent = new Intent(this, AddSubcribeActivity.class);
                intent.putExtra("mCompanyCode", mCompanyCode);
                intent.putExtra("createPurchase", 1);//是否是创建物资采购单
                intent.putExtra("intentType", 2);
                intent.putStringArrayListExtra("goodids", list);
                intent.putExtra("mates", (Serializable) allScreens);
                intent.putExtra("projectId", pid);
                startActivity(intent);
                break;
            case R.id.order_date_linear://下单时间
                ControlGroupUtils.showDataTimeDialog(this, R.id.order_date_bt);
                break;
            case R.id.purchase_material_member_linear://合同选择
                // A contract can be picked only after a project and a supplier or contractor are
                // set; workers (isSupplier 2) are refused. The picker gets the party type and id
                // and answers under 356.
                if (TextUtils.isEmpty(projectNameTx.getText().toString())) {
                    ToastUtils.showShortToast(this, "请选择施工项目");
                    return;
                }
                if (isSupplier == 2) {
                    ToastUtils.showShortToast(this, "请选择供应商或者承包方");
                    return;
                }
                if (TextUtils.isEmpty(supplierTx.getText().toString())) {
                    ToastUtils.showShortToast(this, "请选择" + supplierTitleTx.getText().toString());
                    return;
                }
                Intent contractIntent = new Intent(this, SelectPurchaseOrderContractActivity.class);
                contractIntent.putExtra("projectId", pid);
                contractIntent.putExtra("isConsume", 1);
                contractIntent.putExtra("userType", isSupplier);
                contractIntent.putExtra("userId", supplierId);
                startActivityForResult(contractIntent, 356);
                break;
            case R.id.purchase_material_project_linear://选择项目
                Intent intent5 = new Intent(this, ChoseProjectActivity.class);
                intent5.putExtra("isSign", 2);
                startActivityForResult(intent5, 14424);
                break;
            case R.id.purchase_material_supplier_linear://供应商选择
                // Every party picker needs a project id; pid is set by the detail reply or the
                // project picker.
                if (pid == 0) {
                    ToastUtils.showShortToast(this, "请选择施工项目");
                    return;
                }
                // Each party type has its own picker and request code: 355 supplier, 16
                // contractor, 258 worker. Contractor and worker both use XZPersonnelActivity with
                // different "num" values.
                if (isSupplier == 0) {
                    Intent supplierIntent = new Intent(this, SelectSupplierActivity.class);
                    supplierIntent.putExtra("projectId", pid);
                    startActivityForResult(supplierIntent, 355);
                } else if (isSupplier == 1) {
                    Intent supplierIntent = new Intent(this, XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 5);
                    bundle.putInt("id", pid);
                    supplierIntent.putExtra("data", bundle);
                    startActivityForResult(supplierIntent, 16);
                } else if (isSupplier == 2) {
                    Intent goanzuoIntent = new Intent(this, XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 24);
                    bundle.putInt("id", pid);
                    goanzuoIntent.putExtra("data", bundle);
                    goanzuoIntent.putExtra("module", 3);
                    startActivityForResult(goanzuoIntent, 258);
                }
                break;
            case R.id.update_tax_rate_batch_linear://批量修改税率
                // Batch tax-rate change is refused silently when tax rates are hidden, and with a
                // toast when there are no rows; otherwise the rate picker answers under 357.
                if (isShowTaxRate == 0) {
                    //不允许修改
                    return;
                }
                if (allScreens.size() == 0) {
                    ToastUtils.showShortToast(this, "请先选择工料机");
                    return;
                }
                Intent batchIntent = new Intent(this, NewChoseTaxTateActivity.class);
                batchIntent.putExtra("projectId", pid);
                startActivityForResult(batchIntent, 357);
                break;
            case R.id.stopDate_bt://结束时间选择
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
                break;
            case R.id.startDate_bt://开始时间选择
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
                break;
            case 1313://超额审批流程选择
                // With no over-limit flows configured, the message from the flow lookup is shown
                // instead of opening the picker.
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                //选择审批流程(超额)
                Intent submitProcessI = new Intent(this, CheckProcessActivity.class);
                submitProcessI.putExtra("projectId", pid);
                submitProcessI.putExtra("type", 40);
                startActivityForResult(submitProcessI, 297);
                break;
        }
    }

    /**
     * 提交操作
     */
    private void submit() {
        // Checks run in order: project, party, then a flow when flows are open, then that no row
        // has count 0. The first failure shows a toast and stops.
        if (TextUtils.isEmpty(projectNameTx.getText().toString())) {
            ToastUtils.showShortToast(this, "请选择施工项目");
            return;
        }
        if (TextUtils.isEmpty(supplierTx.getText().toString())) {
            ToastUtils.showShortToast(this, "请选择" + supplierTitleTx.getText().toString());
            return;
        }
        if (isChonseFlow == 1 && processId == 0) {
            //请选择审批流程
            ToastUtils.showShortToast(this, "请选择一项审批流程");
            return;
        }
        //判断采购单数量
        int selected = -1;
        for (int i = 0; i < allScreens.size(); i++) {
            if (allScreens.get(i).count == 0) {
                selected = i;
                break;
            }
        }
        if (selected >= 0) {
            try {
                ToastUtils.showShortCenterToast(this, allScreens.get(selected).machineName + "，数量不能为0");
            } catch (Exception e) {
                ToastUtils.showShortCenterToast(this, "数量不能为0");
            }
            return;
        }
        // The upload runs even when no image is selected; its reply under tag 20840 calls
        // setloadpath, which builds and sends the save.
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
     * 组装并提交最终数据
     */
    public void setloadpath(String result) {
        // The loading text changes only when there were images, matching the "uploading" text set
        // in submit.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String remark = remark_added_edit.getText().toString();
        JSONObject jsonpar = new JSONObject();
        // The record id and billNo from the detail reply identify the order being edited;
        // projectId is sent as text.
        jsonpar.put("id", detailsId);
        jsonpar.put("billNo", djNum);
        jsonpar.put("projectId", pid + "");
        jsonpar.put("imprest", inputPaymentAmountEd.getText().toString());
        jsonpar.put("description", remark);
        jsonpar.put("excessReason", excessReason);
        //图片地址，将所有地址拼接
        String path = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path = path + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path = path + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // With no kept images, only the upload result is sent.
        if (result.equals("")) {
            //没有回调地址
            jsonpar.put("imagePath", path);
        } else {
            // The upload result is appended after the kept paths. Example: path "a,c" and result
            // "x" give "a,c,x"; an empty path gives "x" alone.
            jsonpar.put("imagePath", path.equals("") ? result : path + "," + result);
        }
        //审批流程
        jsonpar.put("flowId", processId);
        jsonpar.put("cghtId", contractId);
        //判断类型
        if (isSupplier == 0) {
            //供应商
            jsonpar.put("supplierId", supplierId);
            jsonpar.put("exterId", 0);
            jsonpar.put("workId", 0);
        } else if (isSupplier == 1) {
            //承包方
            jsonpar.put("supplierId", 0);
            jsonpar.put("exterId", supplierId);
            jsonpar.put("workId", 0);
        } else {
            //工人
            jsonpar.put("supplierId", 0);
            jsonpar.put("exterId", 0);
            jsonpar.put("workId", supplierId);
        }
        jsonpar.put("tenderingId", tenderingId);
        jsonpar.put("buId", buId);
        // The order date is read back from the text the date dialog wrote into order_date_bt.
        jsonpar.put("date", getTextView(R.id.order_date_bt).getText().toString());
        //明细
        JSONArray orderDetails = new JSONArray();
        // One JSON entry per row, in list order. taxRate has its "%" removed and summation its
        // "¥", so both go out as bare numbers; amount and totalAmount both carry totalMoney.
        for (int i = 0; i < allScreens.size(); i++) {
            JSONObject materialJson = new JSONObject();
            materialJson.put("tid", allScreens.get(i).tid);//标签id
            materialJson.put("grgsId", allScreens.get(i).grgsId);//明细id
            materialJson.put("srcOrderEntryId", allScreens.get(i).labourDetailId);//订单明细id
            materialJson.put("invId", allScreens.get(i).id);//物资id
            materialJson.put("qty", allScreens.get(i).count);//数量
            materialJson.put("amount", allScreens.get(i).totalMoney + "");//总价
            materialJson.put("price", allScreens.get(i).unitPrice);//单价
            materialJson.put("taxRate", allScreens.get(i).taxrate.replace("%", ""));//税率
            materialJson.put("taxAmount", allScreens.get(i).taxAmount);//税额
            materialJson.put("summation", allScreens.get(i).machinePrice.replace("¥", ""));//含税总价
            materialJson.put("totalAmount", allScreens.get(i).totalMoney);//总价
            materialJson.put("externalStaffId", allScreens.get(i).externalStaffId);//外部人员ID
            materialJson.put("qingId", allScreens.get(i).qingId);//请款单ID
            materialJson.put("source", allScreens.get(i).source);//来源
            materialJson.put("description", allScreens.get(i).remark);//备注
            orderDetails.add(materialJson);
        }
        jsonpar.put("laborOrderDetails", orderDetails);
        // In this branch the payload object itself is passed, not its string form as in the direct
        // POST. The loading dialog is closed and the guard reopened here because the selector runs
        // the rest of the save.
        if (isRangePerson == 1) {
            isRangePerson = 0;
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), 0, processId, 33).getView("/api/LaborOrder/Save", mapParameter(put("With_array", jsonpar)), 20872);
        } else {
            // The reply arrives under tag 20872 and is handled by the save branch of onSuccess.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/Save", 20872, mapParameter(put("With_array", jsonpar.toString())), this);
        }
    }

    /**
     * 回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shares 732 with the detail request tag, but this is the image selector result. The shown
        // list is rebuilt as the server images in gallPics followed by the new selection, so
        // server images stay first.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> select = data.getStringArrayListExtra("selector_results");
                ArrayList<String> paths = new ArrayList<>();//定义需要显示的图片
                for (int i = 0; i < gallPics.size(); i++) {
                    paths.add(gallPics.get(i));
                }
                for (int i = 0; i < select.size(); i++) {
                    paths.add(select.get(i));
                }
                mSelectView.setResults(paths);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Appends the chosen files, turned into paths through AboutUsActivity.getPath on
                // file URIs, after the images already shown.
                HashSet<FileInfo> filePaths = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> iterator = filePaths.iterator();
                ArrayList<String> paths = new ArrayList<>();//定义需要显示的图片
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    paths.add(mSelectView.getResults().get(i));
                }
                while (iterator.hasNext()) {
                    FileInfo fileInfo = iterator.next();
                    String filePath = fileInfo.getFilePath();
                    filePath = AboutUsActivity.getPath(this, Uri.parse("file://" + filePath));
                    paths.add(filePath);
                }
                mSelectView.setResults(paths);
            }
        } else if (requestCode == 296 && resultCode == 293) {
            //审批流程
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 297 && resultCode == 293) {
            //超额审批流程
            processId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        } else if (requestCode == 14424 && resultCode == 5414) {
            //项目
            pid = data.getIntExtra("projectId", 0);
            projectNameTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 355 && resultCode == 293) {
            //供应商
            supplierId = data.getIntExtra("projectNameId", 0);
            supplierTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 16 && resultCode == 256) {
            //承包方
            try {
                supplierId = Integer.parseInt(data.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            supplierTx.setText(data.getStringExtra("addName"));
        } else if (requestCode == 258 && resultCode == 256) {
            //工人
            try {
                supplierId = Integer.parseInt(data.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            supplierTx.setText(data.getStringExtra("addName"));
        } else if (requestCode == 356 && resultCode == 293) {
            //采购单合同选择
            contractId = data.getIntExtra("projectNameId", 0);
            contractTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 357 && resultCode == 5414) {
            //批量修改税率
            data.getIntExtra("id", 0);
            for (int i = 0; i < allScreens.size(); i++) {
                MachineInfo machineInfo = allScreens.get(i);
                machineInfo.taxrate = data.getStringExtra("name");
                allScreens.set(i, machineInfo);
            }
            calculationMaterial();
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 291 && resultCode == 4691) {
            //材料模板
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + data.getStringExtra("templateId"), 732, this);
        } else if (requestCode == 4149 && resultCode == 25426) {
            //明细编辑
            MachineInfo machineInfo = allScreens.get(data.getIntExtra("position", 0));
            machineInfo.count = data.getDoubleExtra("count", 0);
            machineInfo.totalMoney = data.getStringExtra("totalMoney");
            machineInfo.taxrate = data.getStringExtra("taxrate");
            machineInfo.taxAmount = data.getStringExtra("taxAmount");
            machineInfo.unitPrice = data.getStringExtra("unitPrice");
            machineInfo.machinePrice = data.getStringExtra("machinePrice");
            machineInfo.remark = data.getStringExtra("remark");
            machineInfo.workId = data.getStringExtra("workId");
            machineInfo.workName = data.getStringExtra("workName");
            machineInfo.workImg = data.getStringExtra("workImg");
            allScreens.set(data.getIntExtra("position", 0), machineInfo);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 257 && resultCode == 256) {
            //明细工人选择
            MachineInfo machineInfo = allScreens.get(data.getIntExtra("position", 0));
            machineInfo.workId = data.getStringExtra("addId");
            machineInfo.workName = data.getStringExtra("addName");
            machineInfo.workImg = data.getStringExtra("img");
            allScreens.set(data.getIntExtra("position", 0), machineInfo);
            materialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //选择异常再数据重置（防止其他页面数据错乱）
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broad);
    }

    /**
     * 接收事件
     */
    public void onEventMainThread(List<MachineInfo> machineInfos) {
        if (machineInfos != null) {
            allScreens.addAll(machineInfos);
            for (int i = 0; i < machineInfos.size(); i++) {
                goodids.add(machineInfos.get(i).id + "");
            }
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        }
    }

    /**
     * Tapping a row only hides the keyboard; opening the editor goes through the adapter's
     * itemIntent callback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            View decorView = getWindow().peekDecorView();
            if (decorView != null) {
                inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void itemIntent(int position) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            View decorView = getWindow().peekDecorView();
            if (decorView != null) {
                inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                calculationMaterial();//金额重新计算
            }
        }
        if (allScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
            return;
        }
        // The row's position is passed as "orderId", and the editor returns it as "position" with
        // result 4149, so onActivityResult writes back to the same row.
        Intent intent = new Intent(this, AddOrEditMachineActivity.class);
        intent.putExtra("type", 4);//类型（工料机）
        intent.putExtra("orderId", position);//位置
        intent.putExtra("projectId", pid);//项目ID
        intent.putExtra("isAdd", 1);
        intent.putExtra("createPurchase", 1);//是否创建采购单
        intent.putExtra("workId", allScreens.get(position).workId);
        intent.putExtra("workName", allScreens.get(position).workName);
        intent.putExtra("workImg", allScreens.get(position).workImg);
        intent.putExtra("labourDetailId", allScreens.get(position).id);
        intent.putExtra("count", allScreens.get(position).count);//数量
        intent.putExtra("totalMoney", allScreens.get(position).totalMoney);//总价
        // The editor gets the rate without its "%" suffix.
        intent.putExtra("taxrate", allScreens.get(position).taxrate.replace("%", ""));//税率
        intent.putExtra("taxAmount", allScreens.get(position).taxAmount);//税额
        intent.putExtra("unitPrice", allScreens.get(position).unitPrice);//单价
        intent.putExtra("machinePrice", allScreens.get(position).machinePrice);//含税总价
        intent.putExtra("remark", allScreens.get(position).remark);//备注
        startActivityForResult(intent, 4149);
    }

    @Override
    public void inputMoney(int position) {
        //金额
        new NewLabourPurchaseListInputUtils(NewLabourPurchaseListEditActivity.this).builder().getShareDialog(allScreens.get(position), position, isShowTaxRate).show();
    }

    @Override
    public void checkWork(int position) {
        new NewLabourPurchaseListInputUtils(NewLabourPurchaseListEditActivity.this).builder().getShareDialog(allScreens.get(position), position, isShowTaxRate).show();
    }

    @Override
    public void delete(final int position) {
        new AlertDialog(this).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该劳务？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodids.remove(position);
                        allScreens.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void edit(int isEdit) {
        if (isEdit == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (isEdit == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                View decorView = getWindow().peekDecorView();
                if (decorView != null) {
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
            materialAdapter.notifyDataSetChanged();
        }
    }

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

    @Override
    public void input(int position, String input) {
        if (!TextUtils.isEmpty(input)) {
            //输入修改值
            MachineInfo machineInfo = allScreens.get(position);
            try {
                machineInfo.count = Double.valueOf(input);
                allScreens.set(position, machineInfo);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void end(int position, String input) {
        if (!TextUtils.isEmpty(input)) {
            //输入修改值
            MachineInfo machineInfo = allScreens.get(position);
            try {
                machineInfo.count = Double.valueOf(input);
                allScreens.set(position, machineInfo);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 重新计算选择材料价格
     */
    private void calculationMaterial() {
        double totalPrice = 0, selectPrice = 0;
        // A row with an unparsable price or rate keeps its previous values and is left out of the
        // totals; the other rows and the footer are still updated.
        for (int i = 0; i < allScreens.size(); i++) {
            MachineInfo machineInfo = allScreens.get(i);
            try {
                String totalMoney = DoubleArithUtil.mul(Double.valueOf(machineInfo.unitPrice), machineInfo.count) + "";
                String machinePrice = "¥" + DoubleArithUtil.add(Double.valueOf(totalMoney), DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(machineInfo.unitPrice), DoubleArithUtil.div(Double.valueOf(machineInfo.taxrate.replace("%", "")), 100)), machineInfo.count));
                String taxAmount = TwoDoubleArithUtil.mul(Utils.setDouble(totalMoney), DoubleArithUtil.div(Utils.setDouble(machineInfo.taxrate.replace("%", "")), 100)) + "";
                // Both yen sign forms are removed before parsing the row's tax-included total.
                double rowPrice = Double.valueOf(machinePrice.replace("¥", "").replace("￥", ""));
                machineInfo.totalMoney = totalMoney;
                machineInfo.machinePrice = machinePrice;
                machineInfo.taxAmount = taxAmount;
                // The footer money is the sum of tax-included totals, and the count is the sum of
                // row counts, not the number of rows.
                totalPrice = DoubleArithUtil.add(totalPrice, rowPrice);//累加含税总价
                selectPrice = DoubleArithUtil.add(selectPrice, machineInfo.count);//累加数量
            } catch (Exception e) {

            }
        }
        // With no rows both sums stay 0 and the footer shows zeros.
        selectMaterialCount.setText("已选：" + selectPrice + "个，");
        selectMaterialMoney.setText(totalPrice + "");//已选金额
    }

    /**
     * Gives each row one red, 100 dp wide delete item that the user reveals by swiping.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem disableItem = new SwipeMenuItem(
                        getApplicationContext());
                disableItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                disableItem.setWidth(Utils.dp2px(NewLabourPurchaseListEditActivity.this, 100));
                disableItem.setTitle("删除");
                disableItem.setTitleSize(18);
                disableItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(disableItem);
            }
        };
        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The last remaining row cannot be deleted this way; a toast is shown and the
                // lists are left as they are.
                if (allScreens.size() == 1) {
                    ToastUtils.showShortCenterToast(NewLabourPurchaseListEditActivity.this, "工料机信息不能为空！");
                    return false;
                }
                // Removes the same index from goodids and allScreens, then redraws and recomputes
                // the footer.
                goodids.remove(position);
                allScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                return false;// false = 点击后,item展开滑块自动收回
            }
        });
    }
}
