/*
 * Edits a saved collection bill or advance-collection bill. It loads the bill by billId and fills
 * the header fields, source-document rows and images. The user changes them through picker screens
 * and in-row inputs, and the bill is then validated and saved again. The rows live in mateScreens,
 * which the list adapter renders. _GetViewContent or _GetAdvanceViewContent copies typed text back
 * into mateScreens before any step that re-renders or reads the rows. Saving runs in a fixed
 * order: images are uploaded first (request 20840), then setloadpath builds the JSON body and
 * posts SaveReceipt (request 20872), either directly or through the node-reviewer picker.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.finance_new.project_collection.adapter.AdvanceCollectionAdapter;
import com.mobile.cloudcubic.home.finance_new.project_collection.adapter.NewCollectionOrderListAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.OverpaymentAccountActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectOrderBaseActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectPaymentAccountPopup;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click listener, as the list item-click listener, and as the PurchaseCount
 * callback target of NewCollectionOrderListAdapter, which is registered only when billType is 1.
 * The billType read from the intent decides which adapter, which row-copy method and which details
 * screen are used throughout.
 */
public class NewCollectionOrderEditActivity extends BaseActivity implements View.OnClickListener, NewCollectionOrderListAdapter.PurchaseCount, AdapterView.OnItemClickListener {

    /**
     * Image grid that holds both saved image URLs and newly picked local paths. Its results feed
     * the camera selector limit, the upload and the imagePath field of the save body.
     */
    private ImageSelectView720Panorama mSelectView;

    /**
     * Source-document rows in display order. Positions passed back by adapter callbacks and child
     * screens index this list, and the save body's tid is a row's index here. Every add, remove or
     * replace in this file is followed by notifyDataSetChanged.
     */
    private List<BillReceipt> mateScreens = new ArrayList<BillReceipt>();

    private SideslipListView gencenter_list;

    private RelativeLayout nocontent_img;

    /**
     * Declared as BaseAdapter because it holds a NewCollectionOrderListAdapter when billType is 1
     * and an AdvanceCollectionAdapter for any other billType. Each is cast right after creation to
     * attach its own listener.
     */
    private BaseAdapter materialAdapter;

    private Switch switch_view;

    private LinearLayout checkProcessRela;
    private TextView checkProcess;
    private TextView selectMaterialMoney;//本次收款金额

    /**
     * Guards against a second save while one is in flight. _submit starts the upload only while
     * this is true and sets it false. It becomes true again when the save responds, when any
     * request fails, or when the save is handed to the reviewer picker.
     */
    private Boolean sumbittype = true;
    private int projectId;
    private int billId;

    private ArrayList<CostStructure> mList = new ArrayList<>();
    private int mBillReceiptId;//发票Id
    private int isFactorage;//开关；0-不开启 1-开启
    private int mDiscountAccountId;//折扣账户Id
    private int mServiceChargeTypeId;//手续费类型Id

    private int processId;//选择审批流程中传的值
    private int processOldId;//老审批流程id
    /**
     * Passed only to the reviewer picker in setloadpath.
     */
    private int myWorkFlowId;
    /**
     * isRangePerson comes from a new pick in CheckProcessActivity, and isOldRangePerson from the
     * loaded bill. setloadpath uses one or the other depending on whether processId still equals
     * processOldId.
     */
    private int isRangePerson;
    private int isOldRangePerson;
    private String msgStr;
    /**
     * Set by the flow-check response. When approval is on and this is 0, _submit shows msgStr and
     * stops.
     */
    private int workFlowCount;
    /**
     * When 1, the approval row is shown and _submit requires a chosen process. getDateList sets it
     * from isOpen, and the later flow-check response overwrites it with isEnable.
     */
    private int isChonseFlow;
    private int cId; // 项目名称Id
    private String djNum;//单据编号
    private ArrayList<String> gallPics = new ArrayList<>();//编辑返回的图片地址
    private int billType; //1普通

    //新添加属性
    private LinearLayout purchaseMaterialLinear;//采购单计算
    private LinearLayout purchaseBottomLinear;//采购单，点击输入框，收可键盘，就隐藏item后计算
    private int confirmInvoicePop;//0 1  默认 0
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        billId = getIntent().getIntExtra("billId", 0);
        billType = getIntent().getIntExtra("billType", 0);
        if(billType == 1){
            setTitleContent("编辑收款单");
        }else if (billType == 2){
            setTitleContent("编辑预收款单");
            getTextView(R.id.materials_order_screen_tx).setText("批量选择收入项目");
        }
        findViewById(R.id.payee_linear).setOnClickListener(this);
        findViewById(R.id.payment_account_linear).setOnClickListener(this);
        findViewById(R.id.bill_receipt_linear).setOnClickListener(this);
        findViewById(R.id.discount_account_linear).setOnClickListener(this);
        findViewById(R.id.service_charge_type_linear).setOnClickListener(this);
        findViewById(R.id.materials_order_screen_tx).setOnClickListener(this);
        checkProcessRela = (LinearLayout)findViewById(R.id.check_process_rela);
        checkProcess = (TextView)findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        selectMaterialMoney = (TextView)findViewById(R.id.select_material_money);
        purchaseMaterialLinear = (LinearLayout)findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = (LinearLayout)findViewById(R.id.purchase_bottom_linear);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.payee_view).setVisibility(View.GONE);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Splits the current images. Entries for which Utils.mIncluteDomainUrl is true are
                // collected into gallPics and counted; the rest go to the selector as its initial
                // selection. The limit is 9 minus that count, matching setGridNum(9). For example,
                // 3 kept entries and 2 local ones give a limit of 6 with the 2 preselected.
                gallPics.clear();
                ArrayList<String> initialSelection = new ArrayList<>();
                int count  = 0;
                for (int i = 0; i < mSelectView.getResults().size() ; i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))){
                        initialSelection.add(mSelectView.getResults().get(i));
                    }else {
                        count += 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(NewCollectionOrderEditActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9-count);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", initialSelection);
                NewCollectionOrderEditActivity.this.startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {}
        });

        mSelectView.clearStyle(R.color.white);
        TextView contentText = (TextView)findViewById(R.id.nocontent_tx);
        contentText.setText("暂无单据");
        Button btn=(Button)findViewById(R.id.nocontent_btn);
        btn.setOnClickListener(this);
        btn.setText("选源单");

        btn.setVisibility(View.VISIBLE);
        nocontent_img = (RelativeLayout)findViewById(R.id.nocontent_linear);
        // Sizes the empty-state block to the full screen width and 58 percent of the screen
        // height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int)(DynamicView.dynamicHeight(this)*0.58), nocontent_img);
        contentText.setTextSize(14);
        contentText.setMinLines(6);

        //数据
        gencenter_list = (SideslipListView)findViewById(R.id.gencenter_list);
        if (billType == 1){
            materialAdapter = new NewCollectionOrderListAdapter(this, mateScreens);
            ((NewCollectionOrderListAdapter) materialAdapter).setPurchaseCountListener(this);
        }else {
            materialAdapter = new AdvanceCollectionAdapter(this,mateScreens);
            ((AdvanceCollectionAdapter) materialAdapter).setOprationListener(new AdvanceCollectionAdapter.OperationCostStructure() {
                @Override
                public void add(int position) {
                    // Copies typed values out of the visible rows first, because
                    // notifyDataSetChanged re-binds the rows from mateScreens and unsaved text
                    // would otherwise be lost. It then appends a blank row with byType 32 and a
                    // fixed title.
                    _GetAdvanceViewContent();
                    BillReceipt billScreen = new BillReceipt();
                    billScreen.byType = 32; //预收款
                    billScreen.title = "预收款";
                    mateScreens.add(billScreen);
                    materialAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFocus() {
                    calculationMaterial();
                }

                @Override
                public void delete(int position) {}

                @Override
                public void edit(int position) {
                    // Opens SelectOrderBaseActivity with type 5 and baseType 1 for one row. The
                    // position travels in the intent, and the result under request 361 writes the
                    // chosen project back to that row.
                    startActivityForResult(new Intent(NewCollectionOrderEditActivity.this,
                            SelectOrderBaseActivity.class)
                            .putExtra("type", 5).putExtra("baseType",1).putExtra("position",position),361);
                }

                @Override
                public void input(int position, String str) {
                    // Parses the text into the row's thisInputMoney. An empty string leaves the
                    // value unchanged. Text that Double.valueOf rejects, such as a lone minus
                    // sign, throws and is ignored, so the row keeps its previous amount. The total
                    // is not recomputed here; onFocus and itemIntent do that.
                    if (!TextUtils.isEmpty(str)) {
                        BillReceipt billScreen = mateScreens.get(position);
                        try {
                            billScreen.thisInputMoney = Double.valueOf(str);
                            mateScreens.set(position,billScreen);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void end(int position, String str) {
                    // Applies the same parse-or-keep rule as input to the row's thisInputMoney.
                    if (!TextUtils.isEmpty(str)) {
                        BillReceipt billScreen = mateScreens.get(position);
                        try {
                            billScreen.thisInputMoney = Double.valueOf(str);
                            mateScreens.set(position,billScreen);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void itemIntent(int position) {
                    // Copies row values first, then hides the keyboard. The total is recomputed
                    // only when the input method is active and the window's decor view already
                    // exists.
                    _GetAdvanceViewContent();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        View decorView = getWindow().peekDecorView();
                        if (decorView != null) {
                            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                            calculationMaterial();
                        }
                    }

                    // Guards against a stale position. If rows were removed after the callback was
                    // bound, the position can reach the size (for example position 3 with 3 rows
                    // left), and the user is told to retry instead of the lookup failing.
                    if (mateScreens.size() <= position) {
                        ToastUtils.showShortCenterToast(NewCollectionOrderEditActivity.this, "数据已移除，请重新尝试进入详情");
                        return;
                    }

                    // Sends the row's values and cId to the details screen. That screen answers
                    // with result 360 under request 4149, and onActivityResult writes the edits
                    // back at the same position.
                    Intent intent = new Intent(NewCollectionOrderEditActivity.this, AdvanceCollectionSourceListDetailsActivity.class);
                    intent.putExtra("thisOrderMoney",mateScreens.get(position).thisOrderMoney);
                    intent.putExtra("dataId", mateScreens.get(position).id);
                    intent.putExtra("byType", mateScreens.get(position).byType);
                    intent.putExtra("title", mateScreens.get(position).title);
                    intent.putExtra("name", mateScreens.get(position).name);
                    intent.putExtra("paidStr", mateScreens.get(position).takeReceivablePrice);
                    intent.putExtra("VATAmountStr", mateScreens.get(position).takeNoPrice);
                    intent.putExtra("takeRealPrice", mateScreens.get(position).takeRealPrice);
                    intent.putExtra("projectId",mateScreens.get(position).projectId);
                    intent.putExtra("projectName",mateScreens.get(position).projectName);
                    intent.putExtra("thisInputMoney",mateScreens.get(position).thisInputMoney);
                    intent.putExtra("discountPrice",mateScreens.get(position).discountPrice);
                    intent.putExtra("remark",mateScreens.get(position).remark);
                    intent.putExtra("isShowYSHXBtn",mateScreens.get(position).isShowYSHXBtn);
                    intent.putExtra("cId", cId);
                    intent.putExtra("position",position);
                    startActivityForResult(intent,4149);
                }
            });
        }
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        //初始化条目滑动监听
        initSwipeMenu();
        switch_view = (Switch) findViewById(R.id.switch_view);
        switch_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps isFactorage in step with the switch and shows the handling-fee block only
                // while it is on. getDateList sets the switch from the loaded bill, and this
                // listener runs whenever that changes the checked state.
                if (isChecked) {
                    isFactorage = 1;
                    findViewById(R.id.service_charge_linear).setVisibility(View.VISIBLE);
                } else {
                    isFactorage = 0;
                    findViewById(R.id.service_charge_linear).setVisibility(View.GONE);
                }
            }
        });
        // Shows the bottom total bar and the loading dialog, then requests the saved bill. The 357
        // response goes to getDateList. The same number in onActivityResult is the
        // discount-account picker, but the two arrive through different callbacks.
        purchaseMaterialLinear.setVisibility(View.VISIBLE);
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/GetEditInfo",357,mapParameter(put("id", billId)),this);
    }

    @Override
    public void onSuccess(String data, int requestCode) {
        // Dispatches network responses by request code. The flow check (355) is sent only after
        // getDateList has run, because it needs the projectId read from the bill.
        if(requestCode==357){
            setLoadingDiaLog(false);
            getDateList(data);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=47&projectid="+projectId,355,this);
        }else if(requestCode==355) {//是否已开启审批流程
            setLoadingDiaLog(false);
            // On status 200 the approval settings from this check replace what getDateList read. A
            // 500 shows the server message; any other status changes nothing.
            JSONObject jsonObject = Utils.jsonIsTrue(data);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = dataJson.getIntValue("workFlowCount");
                msgStr = dataJson.getString("msgStr");
                isChonseFlow = dataJson.getIntValue("isEnable");
                if (isChonseFlow == 1){
                    checkProcessRela.setVisibility(View.VISIBLE);
                }else {
                    checkProcessRela.setVisibility(View.GONE);
                }
            }else if(jsonObject.getIntValue("status") == 500){
                DialogBox.alert(NewCollectionOrderEditActivity.this, jsonObject.getString("msg"));
            }
        }else if(requestCode==20872)  {//提交
            // Re-enables saving whatever the result. On 200 it posts an EventBus event and a
            // broadcast, shows a toast and closes the screen.
            setLoadingDiaLog(false);
            sumbittype = true;
            JSONObject jobj = Utils.jsonIsTrue(data);
            if (jobj.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllCollectionOrder");
                BRConstants.sendBroadcastActivity(NewCollectionOrderEditActivity.this,new String[]{"project_collection_order_details"});
                ToastUtils.showShortCenterToast(NewCollectionOrderEditActivity.this, R.mipmap.icon_prompt_one_nor,"保存成功");
                finish();
            }else if (jobj.getIntValue("status") == 503){
                // Status 503 asks a yes/no question using the server's message. Yes sets
                // confirmInvoicePop to 1 and runs _submit again, which repeats validation and the
                // image upload before posting. No resets the flag to 0 and leaves the screen open.
                AlertDialog dialog = new AlertDialog(this);
                dialog.builder();
                dialog.setTitle("["+this.getResources().getString(R.string.activity_name)+"]").setMsg(jobj.getString("msg")).setCancelable(false)
                        .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmInvoicePop = 0;
                    }
                }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmInvoicePop = 1;
                        _submit();
                    }
                });
                dialog.show();

            } else {
                DialogBox.alert(NewCollectionOrderEditActivity.this, jobj.getString("msg"));
            }
        } else if(requestCode==20840) {//提交上传地址合集
            // The upload response string is the list of new image paths that setloadpath merges
            // into the save body.
            setloadpath(data);
        }
    }

    @Override
    public void onFailure(Object data, int requestCode) {
        // Any failed request closes the loading dialog and re-enables saving, so the save button
        // works again.
        setLoadingDiaLog(false);
        sumbittype = true;
        if(requestCode==20840) {
            Config.setRequestFailure(NewCollectionOrderEditActivity.this,data);
        } else {
            Config.setRequestFailure(NewCollectionOrderEditActivity.this,data);
        }
    }

    private void getDateList(String data) {
        // Fills the screen from the GetEditInfo response. A non-200 status shows the message
        // through alertFins and stops, and a missing data object stops silently. Otherwise it
        // fills, in order: the header, the rows, the total, the approval flow, the receiving
        // accounts and the saved images.
        JSONObject data2 = Utils.jsonIsTrue(data);
        if (data2.getIntValue("status") != 200) {
            DialogBox.alertFins(NewCollectionOrderEditActivity.this, data2.getString("msg"));
            return;
        }
        JSONObject dataJsonObject = JSON.parseObject(JSON.parseObject(data).getString("data"));
        if (dataJsonObject == null){
            return;
        }
        // Kept so setloadpath can send the bill number back under dataId.
        djNum = dataJsonObject.getString("dataId");
        getTextView(R.id.order_number_tx).setText(dataJsonObject.getString("dataId"));
        getTextView(R.id.payee_tv).setText(dataJsonObject.getString("projectName"));//收款方
        projectId = dataJsonObject.getIntValue("projectId");//收款方Id
        cId = dataJsonObject.getIntValue("customDetailId");//付款方Id

        //折扣账户
        mDiscountAccountId = dataJsonObject.getIntValue("discountAccountId");
        getTextView(R.id.discount_account_tv).setText(dataJsonObject.getString("discountAccountName"));
        isFactorage = dataJsonObject.getIntValue("isFactorage");
        if (isFactorage == 1) {
            switch_view.setChecked(true);
        } else {
            switch_view.setChecked(false);
        }
        mServiceChargeTypeId = dataJsonObject.getIntValue("factorageProjectId");
        getTextView(R.id.service_charge_type_tv).setText(dataJsonObject.getString("factorageProjectName"));
        ((EditText) findViewById(R.id.input_amount_ed)).setText(dataJsonObject.getString("factoragePrice"));
        ((EditText) findViewById(R.id.input_payee_ed)).setText(dataJsonObject.getString("paymentUser"));
        ((EditText) findViewById(R.id.remark_added_edit)).setText(dataJsonObject.getString("remark"));
        //源单
        mBillReceiptId = dataJsonObject.getIntValue("invoice");
        getTextView(R.id.bill_receipt_tv).setText(dataJsonObject.getString("invoiceApplyNo"));
        JSONArray contentArray = JSON.parseArray(dataJsonObject.getString("sourceInfo"));
        JSONObject JsonContent;
        if (contentArray != null) {
            for (int i = 0; i < contentArray.size(); i++) {
                JsonContent = JSON.parseObject(contentArray.get(i).toString());
                if (JsonContent != null) {
                    BillReceipt mScreen = new BillReceipt();
                    // The server's id is stored in dataId and its dataId in id. setloadpath swaps
                    // them back, so both values return under their original keys.
                    mScreen.dataId = JsonContent.getIntValue("id");
                    mScreen.id = JsonContent.getIntValue("dataId");
                    mScreen.title = JsonContent.getString("byTypeStr");
                    mScreen.byType = JsonContent.getIntValue("byTypeId");
                    mScreen.isShowYSHXBtn = JsonContent.getIntValue("isShowYSHXBtn");
                    mScreen.sqr = JsonContent.getIntValue("custmoUserID");
                    mScreen.projectId = JsonContent.getIntValue("gatheringProject");//收款方项目ID（单位）
                    mScreen.projectName = JsonContent.getString("gatheringProjectName");//收款方项目名称
                    mScreen.gatheringType = JsonContent.getIntValue("gatheringType");
                    mScreen.projectGathering = JsonContent.getIntValue("projectGathering");//收款项目类型
                    mScreen.invoiceDataId = JsonContent.getIntValue("invoiceDataId");//发票监控dataid
                    mScreen.invoiceByType = JsonContent.getIntValue("invoiceByType");//发票监控bytype
                    mScreen.name = JsonContent.getString("projectName");
                    mScreen.takeReceivablePrice = JsonContent.getString("receivablePrice");
                    mScreen.takeRealPrice = JsonContent.getString("realPrice");
                    mScreen.discountPrice = JsonContent.getDoubleValue("zkPrice");
                    mScreen.thisInputMoney = JsonContent.getDoubleValue("nowCheck");
                    // The same receivablePrice key is also kept as text in takeReceivablePrice.
                    // The advance bill validates and submits this number, while the ordinary bill
                    // submits the text.
                    mScreen.thisOrderMoney = JsonContent.getDoubleValue("receivablePrice");
                    mScreen.takeNoPrice = JsonContent.getString("noPrice");
                    mScreen.allprice = JsonContent.getString("allprice");
                    mScreen.remark = JsonContent.getString("remark");
                    mateScreens.add(mScreen);
                }
            }
        }
        materialAdapter.notifyDataSetChanged();
        // With no rows, the placeholder and its pick-source button replace the list.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        calculationMaterial();
        //流程审批
        processId = dataJsonObject.getIntValue("flowId");
        processOldId= dataJsonObject.getIntValue("flowId");//默认老数据
        myWorkFlowId = dataJsonObject.getIntValue("myWorkFlowId");
        isOldRangePerson = dataJsonObject.getIntValue("isRangePerson");
        checkProcess.setText(dataJsonObject.getString("flowName"));
        isChonseFlow = dataJsonObject.getIntValue("isOpen");
        if (isChonseFlow == 1){
            checkProcessRela.setVisibility(View.VISIBLE);
        }else {
            checkProcessRela.setVisibility(View.GONE);
        }

        //收款方账户
        JSONObject mAccountReceiptJsonObject = JSON.parseObject(dataJsonObject.getString("receiveAccountInfo"));
        // Type 0 is a single receiving account: its name is shown and its accountId is kept as the
        // view's tag, which setloadpath reads back with Utils.setInteger. Any other type is a list
        // of accounts stored in mList. A non-empty mList later sends both the account picker and
        // the save body to the multi-account form.
        if (mAccountReceiptJsonObject.getIntValue("type") == 0) {
            getTextView(R.id.payment_account_tv).setText(mAccountReceiptJsonObject.getString("bankName"));
            getTextView(R.id.payment_account_tv).setTag(mAccountReceiptJsonObject.getString("accountId"));
        } else {
            mList.clear();
            JSONArray accountReceiptArray = JSON.parseArray(mAccountReceiptJsonObject.getString("accountList"));
            JSONObject accountJsonObject;
            if (accountReceiptArray != null) {
                for (int i = 0; i < accountReceiptArray.size(); i++) {
                    accountJsonObject = JSON.parseObject(accountReceiptArray.get(i).toString());
                    if (accountJsonObject != null) {
                        CostStructure mScreen = new CostStructure();
                        mScreen.id = accountJsonObject.getIntValue("accountId");
                        mScreen.name = accountJsonObject.getString("bankName");
                        mScreen.money = accountJsonObject.getString("price");
                        mScreen.remark = accountJsonObject.getString("remark");
                        mList.add(mScreen);
                    }
                }
            }
            // Joins the account names with HTML line breaks for display. For example, accounts A
            // and B give A<br/>B; the first name is taken as is, so no leading break appears.
            String accountReceiptStr = "";
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.isEmpty(accountReceiptStr)) {
                    accountReceiptStr = mList.get(i).name;
                } else {
                    accountReceiptStr += "<br/>" + mList.get(i).name;
                }
            }
            getTextView(R.id.payment_account_tv).setText(Utils.isContentHtml(accountReceiptStr));
        }

        // Saved image paths are turned into full URLs with Utils.getImageFileUrl and collected in
        // gallPics. The grid is replaced only when the response contains an imageList array.
        JSONArray imgaeArray = JSON.parseArray(dataJsonObject.getString("imageList"));
        if (imgaeArray != null) {
            for (int i = 0; i < imgaeArray.size(); i++) {
                JsonContent = JSON.parseObject(imgaeArray.get(i).toString());
                if (JsonContent != null) {
                    gallPics.add(Utils.getImageFileUrl(JsonContent.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_collection_activity_add_collection_order_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    public void onClick(View v) {
        // Each picker is started for a result, and onActivityResult uses the request code to route
        // the answer to the right field.
        switch (v.getId()) {
            case R.id.bill_receipt_linear: //选择票据
                Intent billReceiptIntent = new Intent(NewCollectionOrderEditActivity.this, SelectBillDocumentActivity.class);
                billReceiptIntent.putExtra("projectId",projectId);
                startActivityForResult(billReceiptIntent, 356);
                break;
            case R.id.check_process_rela://审批流程
                Intent processIntent = new Intent(NewCollectionOrderEditActivity.this, CheckProcessActivity.class);
                processIntent.putExtra("projectId", projectId);
                processIntent.putExtra("type", 42);
                startActivityForResult(processIntent,296);
                break;
            case R.id.discount_account_linear: //折扣账户
                startActivityForResult(new Intent(NewCollectionOrderEditActivity.this,
                        SelectOrderBaseActivity.class).putExtra("type", 1), 357);
                break;
            case R.id.service_charge_type_linear: //选择手续费类型
                startActivityForResult(new Intent(NewCollectionOrderEditActivity.this,
                               SelectOrderBaseActivity.class).putExtra("type", 2), 358);
                break;
            case R.id.payment_account_linear : //收款账户
                // If accounts are already in mList, the multi-account screen opens with that list.
                // Otherwise a popup picks an account against the account text view.
                if (mList.size() > 0) { //选择企业账户
                    startActivityForResult(new Intent(this, OverpaymentAccountActivity.class).putExtra("mList", mList), 1586);
                } else {
                    new SelectPaymentAccountPopup(NewCollectionOrderEditActivity.this).builder(true).getShareDialog(getTextView(R.id.payment_account_tv), 0, new SelectPaymentAccountPopup.OperationPayment() {
                        @Override
                        public void submit(int type, int position, String account) {

                        }
                    }).show();
                }
                break;
            // Both the header link and the empty-state button pick source rows. The ordinary bill
            // needs cId first, then copies typed values into mateScreens and sends the current
            // rows to the picker. The advance bill instead picks one project for all rows under
            // request 360.
            case R.id.materials_order_screen_tx :
            case R.id.nocontent_btn : //源单
                if(billType == 1){
                    if (cId == 0) {
                        ToastUtils.showShortCenterToast(NewCollectionOrderEditActivity.this, "请先选择项目名称");
                        return;
                    }
                    _GetViewContent();
                    Intent intent = new Intent(NewCollectionOrderEditActivity.this, SelectCollectionSourceDocActivity.class);
                    intent.putExtra("mData", (Serializable) mateScreens);
                    intent.putExtra("cId", cId);
                    startActivityForResult(intent, 339);
                }else if(billType == 2){//预收款单
                    startActivityForResult(new Intent(NewCollectionOrderEditActivity.this,
                            SelectOrderBaseActivity.class).putExtra("type", 5).putExtra("baseType",1), 360);
                }
                break;
            case R.id.save_btn : //保存
                _submit();
                break;
        }
    }

    private void _submit() {
        // Copies row values from the views and refreshes the total, then validates in a fixed
        // order and stops at the first failure with a toast. The order is: cId, receiving account,
        // row amounts, discount signs, discount account, handling fee, approval flow, and at least
        // one row. Only when all checks pass and no save is in flight does the image upload start;
        // the save continues in setloadpath.
        if(billType == 1) {
            _GetViewContent();
        }else{
            _GetAdvanceViewContent();
        }
        calculationMaterial();
        //保存
        if (cId == 0) {
            ToastUtils.showShortCenterToast(NewCollectionOrderEditActivity.this, "请先选择项目名称");
            return;
        }
        if (TextUtils.isEmpty(getTextView(R.id.payment_account_tv).getText().toString())){
            ToastUtils.showShortToast(NewCollectionOrderEditActivity.this, "请选择收款账户");
            return;
        }
        boolean isThisInputMoney = false;
        boolean isInputDiscount = false;
        boolean isDefruit = false;
        // The loop stops at the first row with a missing amount or a discount sign error, and
        // goes on past rows that only have a discount. Each row is checked in this order:
        // missing amount, then discount sign, then discount presence.
        for (int i = 0; i < mateScreens.size(); i++){
            // For example, an ordinary row with thisInputMoney 500 and discount -20 sets
            // isDefruit. 500 with 20 passes and marks that a discount account is needed. An
            // advance row also fails when its thisOrderMoney is 0. An empty row list skips the
            // loop and is caught by the size check below.
            if ( (billType == 1 && mateScreens.get(i).thisInputMoney == 0)
                    || (billType == 2 && mateScreens.get(i).thisOrderMoney == 0)
                    || (billType == 2 && mateScreens.get(i).thisInputMoney == 0)){
                isThisInputMoney = true;
                break;
            }
            if (mateScreens.get(i).discountPrice < 0 && mateScreens.get(i).thisInputMoney > 0){
                isDefruit = true;
                break;
            }
            if (mateScreens.get(i).discountPrice > 0 && mateScreens.get(i).thisInputMoney < 0){
                isDefruit = true;
                break;
            }
            if (mateScreens.get(i).discountPrice != 0){
                isInputDiscount = true;
                continue;
            }
        }
        if (isThisInputMoney){
            if(billType == 1){
                ToastUtils.showShortToast(NewCollectionOrderEditActivity.this, "本次收款为必填");
            }else{
                ToastUtils.showShortToast(NewCollectionOrderEditActivity.this,"单据金额与本次收款为必填");
            }
            return;
        }
        if (isDefruit){
            ToastUtils.showShortToast(NewCollectionOrderEditActivity.this, "本次支付金额为正数时请输入正数折扣，否则请输入负数折扣！");
            return;
        }
        // A discount account is required only if at least one row carries a non-zero discount.
        if (isInputDiscount && mDiscountAccountId == 0) {
            ToastUtils.showShortToast(NewCollectionOrderEditActivity.this, "请选择折扣账户");
            return;
        }
        if (isFactorage == 1) {
            if (mServiceChargeTypeId == 0) {
                ToastUtils.showShortToast(NewCollectionOrderEditActivity.this, "请选择手续费类型");
                return;
            }
            // The fee text is parsed with Utils.setDouble and must come out above zero, so an
            // entered 0 blocks saving while the fee switch is on.
            if (Utils.setDouble(((EditText) findViewById(R.id.input_amount_ed)).getText().toString()) <= 0) {
                ToastUtils.showShortToast(NewCollectionOrderEditActivity.this, "请输入手续费金额");
                return;
            }
        }
        // With approval on, a workFlowCount of 0 stops the save with the server's msgStr before
        // the process choice is even checked.
        if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(this, msgStr);
            return;
        }
        if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(NewCollectionOrderEditActivity.this, "请选择一项审批流程");
            return;
        }
        if (mateScreens.size() == 0) {
            ToastUtils.showShortToast(NewCollectionOrderEditActivity.this, "请选择源单");
            return;
        }
        if (sumbittype) {
            sumbittype = false;
            // The image list always goes through volleyUpload, even when it is empty; only the
            // loading text differs. Its 20840 response drives setloadpath.
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(),20840,this);
        }
    }

    /**
     * 设置上传返回地址
     */
    public void setloadpath(String paths) {
        // Builds the SaveReceipt body from the upload result and the current state.
        // confirmInvoicePop is 0 on a first save and 1 after the user accepted the 503 prompt.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject JsonSubmit = new JSONObject();
        JsonSubmit.put("confirmInvoicePop",confirmInvoicePop);
        JsonSubmit.put("id", billId);
        JsonSubmit.put("dataId",djNum);
        //收款账户
        JSONObject accountReceiptObject = new JSONObject();
        // A non-empty mList sends type 1 with every account's id, amount and remark. Otherwise it
        // sends type 0 with the single account id read from the text view's tag.
        if (mList.size() > 0) {
            accountReceiptObject.put("type", 1);
            JSONArray array = new JSONArray();
            for (int i = 0; i < mList.size(); i++) {
                JSONObject o = new JSONObject();
                o.put("accountId", mList.get(i).id);
                o.put("price", mList.get(i).money);
                o.put("remark", mList.get(i).remark);
                array.add(o);
            }
            accountReceiptObject.put("accountList", array);
        } else {
            accountReceiptObject.put("type", 0);
            accountReceiptObject.put("accountId",Utils.setInteger((String)getTextView(R.id.payment_account_tv).getTag()));
        }
        JsonSubmit.put("receiveAccountInfo",accountReceiptObject);
        //源单
        JSONArray sourceArr = new JSONArray();
        // tid is the row index, and the bill-level invoice id is repeated on every row.
        // receivablePrice is the text amount for ordinary bills and the numeric order amount for
        // advance bills.
        for (int i = 0; i < mateScreens.size(); i++) {
            JSONObject sourceObject = new JSONObject();
            sourceObject.put("id", mateScreens.get(i).dataId);
            sourceObject.put("byTypeId", mateScreens.get(i).byType);
            sourceObject.put("gatheringProject", mateScreens.get(i).projectId);
            sourceObject.put("byTypeStr", mateScreens.get(i).title);
            if (billType == 1){
                sourceObject.put("receivablePrice", mateScreens.get(i).takeReceivablePrice);
            }else {
                sourceObject.put("receivablePrice", mateScreens.get(i).thisOrderMoney);
            }
            sourceObject.put("zkPrice", mateScreens.get(i).discountPrice);
            sourceObject.put("nowCheck", mateScreens.get(i).thisInputMoney);
            sourceObject.put("remark", mateScreens.get(i).remark);
            sourceObject.put("tid", i);
            sourceObject.put("invoiceId", mBillReceiptId);
            sourceObject.put("invoiceDataId", mateScreens.get(i).invoiceDataId);
            sourceObject.put("invoiceByType", mateScreens.get(i).invoiceByType);
            sourceObject.put("dataId", mateScreens.get(i).id);
            sourceObject.put("custmoUserID", mateScreens.get(i).sqr);
            sourceObject.put("gatheringType", mateScreens.get(i).gatheringType);
            sourceObject.put("projectGathering", mateScreens.get(i).projectGathering);
            sourceObject.put("realPrice", mateScreens.get(i).takeRealPrice);
            sourceObject.put("allprice", mateScreens.get(i).allprice);
            sourceArr.add(sourceObject);
        }
        JsonSubmit.put("sourceInfo",sourceArr);
        JsonSubmit.put("type", billType-1); //  0，工程收款；1预收款
        JsonSubmit.put("customDetailId",cId);
        JsonSubmit.put("paymentUser", ((EditText) findViewById(R.id.input_payee_ed)).getText().toString());
        JsonSubmit.put("invoice",mBillReceiptId);//mBillReceiptId就是Id
        JsonSubmit.put("discountAccountId", mDiscountAccountId);//折扣账户Id
        JsonSubmit.put("remark", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());
        JsonSubmit.put("isFactorage", isFactorage);
        JsonSubmit.put("factorageProjectId", mServiceChargeTypeId);
        JsonSubmit.put("factoragePrice", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());
        JsonSubmit.put("flowId", processId);
        // Collects the grid entries that Utils.mIncluteDomainUrl accepts into a comma list, then
        // merges them with the upload's returned paths. For example, kept a,b and uploaded c give
        // a,b,c; when either side is empty, the other is sent alone.
        String pathss = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (pathss.equals("")) {
                    pathss += mSelectView.getResults().get(i);
                } else {
                    pathss += "," + mSelectView.getResults().get(i);
                }
            }
        }
        if (paths.equals("")) {
            JsonSubmit.put("imagePath", pathss);
        } else if (pathss.equals("")) {
            JsonSubmit.put("imagePath", paths);
        } else {
            JsonSubmit.put("imagePath", pathss + "," + paths);
        }
        // Chooses the range-person flag for the flow being saved. If processId was not changed,
        // the loaded bill's isOldRangePerson applies; otherwise the flag returned with the new
        // pick applies. For example, an unchanged flow whose loaded flag is 1 sends the save
        // through the reviewer picker.
        boolean isRangePersonBoo = false;
        if (processId == processOldId){
            if (isOldRangePerson == 1 ){
                isRangePersonBoo = true;
            }
        }else {
            if (isRangePerson == 1 ){
                isRangePersonBoo = true;
            }
        }
        if (isRangePersonBoo){
            // Before handing over, the loading dialog is closed and saving re-enabled. The
            // reviewer picker receives the body as a JSONObject with request 20872, while the
            // direct path posts it as a string.
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(),projectId,processId,myWorkFlowId,33).getView("/api/FinancialGetReceive/SaveReceipt",
                    mapParameter(put("With_array",JsonSubmit) ), 20872);
        }else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/SaveReceipt", 20872,
                    mapParameter(put("With_array", JsonSubmit.toString())), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Most branches act only on their expected result code (293, 295, 291 or 360), so a
        // cancelled picker leaves the fields unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) { // 图片回调
            if (resultCode == RESULT_OK) {
                // The new grid is gallPics, as rebuilt when the selector opened, followed by the
                // selector's picks. The earlier local entries are replaced by the selector's
                // result, which started with them preselected.
                ArrayList<String> select = data.getStringArrayListExtra("selector_results");
                ArrayList<String> select2 = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    select2.add(gallPics.get(i));
                }
                for (int i = 0; i < select.size(); i++) {
                    select2.add(select.get(i));
                }
                mSelectView.setResults(select2);
            }
        } else if (requestCode == 1) { //移动端复制链接上传
            if (resultCode == RESULT_OK) {
                // Appends the received files after the current images, resolving each path through
                // AboutUsActivity.getPath from a file URI.
                HashSet<FileInfo> mSelectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> mSelectedIter = mSelectedFiles.iterator();
                ArrayList<String> select2 = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    select2.add(mSelectView.getResults().get(i));
                }
                while (mSelectedIter.hasNext()) {
                    FileInfo mFileInfo = mSelectedIter.next();
                    select2.add(AboutUsActivity.getPath(this, Uri.parse("file://" + mFileInfo.getFilePath())));
                }
                mSelectView.setResults(select2);
            }
        } else if (requestCode == 296) { //审批
            if (resultCode == 293) {
                // Stores the new process and its range-person flag; setloadpath then sees
                // processId differ from processOldId.
                processId = data.getIntExtra("processId",0);
                isRangePerson = data.getIntExtra("isRangePerson",0);
                checkProcess.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 355) { //选择项目名称
            if (resultCode == 293) {
                cId = data.getIntExtra("projectNameId",0);
                projectId = data.getIntExtra("projectId",0);
                getTextView(R.id.payee_tv).setText(data.getStringExtra("projectName"));
            }
        } else if (requestCode == 356) { //选择票据
            if (resultCode == 293) {
                // Choosing an invoice also overwrites cId, projectId and the payee name with
                // values returned by the invoice screen.
                cId = data.getIntExtra("projectNameId",0);
                projectId = data.getIntExtra("projectId",0);
                getTextView(R.id.payee_tv).setText(data.getStringExtra("projectName"));

                mBillReceiptId = data.getIntExtra("BillingId",0);
                getTextView(R.id.bill_receipt_tv).setText(data.getStringExtra("BillingName"));
            }
        } else if (requestCode == 357) { //选择折扣账户
            if (resultCode == 293) {
                mDiscountAccountId = data.getIntExtra("projectNameId",0);
                getTextView(R.id.discount_account_tv).setText(data.getStringExtra("projectName"));
            }
        } else if (requestCode == 358) { //选择手续费类型
            if (resultCode == 293) {
                mServiceChargeTypeId = data.getIntExtra("projectNameId",0);
                getTextView(R.id.service_charge_type_tv).setText(data.getStringExtra("projectName"));
            }
        } else if (requestCode == 1586) { //选择收款账户
            if (resultCode == 295) {
                // Replaces the account list with the returned one and rebuilds the joined display
                // text.
                mList.clear();
                mList.addAll((ArrayList<CostStructure>) data.getSerializableExtra("mData"));
                String accountReceiptStr = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (TextUtils.isEmpty(accountReceiptStr)) {
                        accountReceiptStr = mList.get(i).name;
                    } else {
                        accountReceiptStr += "<br/>" + mList.get(i).name;
                    }
                }
                getTextView(R.id.payment_account_tv).setText(Utils.isContentHtml(accountReceiptStr));
            }
        } else if (requestCode == 339) {//选择源单
            if (resultCode == 291) {
                // The picker returns the full row list, which replaces mateScreens rather than
                // being merged into it.
                mateScreens.clear();
                mateScreens.addAll((List<BillReceipt>) data.getSerializableExtra("mData"));
                materialAdapter.notifyDataSetChanged();
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                calculationMaterial();
            }
        } else if (requestCode == 4149) { //查看源单详情
            if (resultCode == 360) {
                // Writes the details screen's edits back into the row at the returned position. A
                // missing position extra defaults to row 0.
                BillReceipt billScreen = mateScreens.get(data.getIntExtra("position",0));
                billScreen.projectId = data.getIntExtra("projectId",0);
                billScreen.projectName = data.getStringExtra("projectName");
                billScreen.thisOrderMoney = data.getDoubleExtra("thisOrderMoney",0);
                billScreen.thisInputMoney = data.getDoubleExtra("thisInputMoney",0);
                billScreen.discountPrice = data.getDoubleExtra("discountPrice",0);
                billScreen.remark = data.getStringExtra("remark");
                mateScreens.set(data.getIntExtra("position",0),billScreen);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
            }
        } else if (requestCode == 359) { //选择项目名称
            if (resultCode == 293) {
                // Copies typed ordinary-row values before re-binding, then sets one row's project.
                _GetViewContent();
                BillReceipt billScreen = mateScreens.get(data.getIntExtra("position",0));
                billScreen.projectId = data.getIntExtra("projectId",0);
                billScreen.projectName = data.getStringExtra("projectName");
                mateScreens.set(data.getIntExtra("position",0),billScreen);
                materialAdapter.notifyDataSetChanged();
            }
        }else if (requestCode == 360) { //预收款选择项目名称
            if (resultCode == 293) {
                _GetAdvanceViewContent();
                // Copies typed advance-row values, then applies the one chosen project to every
                // row.
                for (int a = 0; a <mateScreens.size(); a++){
                    BillReceipt billScreen = mateScreens.get(a);
                    billScreen.projectId = data.getIntExtra("projectId", 0);
                    billScreen.projectName = data.getStringExtra("projectName");
                    mateScreens.set(a, billScreen);
                }
                materialAdapter.notifyDataSetChanged();
            }
        }else if (requestCode == 361) { //选择项目名称
            if (resultCode == 293) {
                _GetAdvanceViewContent();
                BillReceipt billScreen = mateScreens.get(data.getIntExtra("position",0));
                billScreen.projectId = data.getIntExtra("projectId",0);
                billScreen.projectName = data.getStringExtra("projectName");
                mateScreens.set(data.getIntExtra("position",0),billScreen);
                materialAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row only hides the keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View decorView = getWindow().peekDecorView();
            if (decorView != null) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void itemIntent(int position) {
        // Ordinary-bill version of the advance itemIntent: the same copy, keyboard and
        // stale-position steps, but it opens CollectionSourceListDetailsActivity and does not pass
        // thisOrderMoney.
        _GetViewContent();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View decorView = getWindow().peekDecorView();
            if (decorView != null) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                calculationMaterial();
            }
        }

        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(NewCollectionOrderEditActivity.this, "数据已移除，请重新尝试进入详情");
            return;
        }

        Intent intent = new Intent(NewCollectionOrderEditActivity.this, CollectionSourceListDetailsActivity.class);
        intent.putExtra("dataId", mateScreens.get(position).id);
        intent.putExtra("byType", mateScreens.get(position).byType);
        intent.putExtra("title", mateScreens.get(position).title);
        intent.putExtra("name", mateScreens.get(position).name);
        intent.putExtra("paidStr", mateScreens.get(position).takeReceivablePrice);
        intent.putExtra("VATAmountStr", mateScreens.get(position).takeNoPrice);
        intent.putExtra("takeRealPrice", mateScreens.get(position).takeRealPrice);
        intent.putExtra("projectId",mateScreens.get(position).projectId);//收款方
        intent.putExtra("projectName",mateScreens.get(position).projectName);//收款方

        intent.putExtra("thisInputMoney",mateScreens.get(position).thisInputMoney);
        intent.putExtra("discountPrice",mateScreens.get(position).discountPrice);
        intent.putExtra("remark",mateScreens.get(position).remark);
        intent.putExtra("isShowYSHXBtn",mateScreens.get(position).isShowYSHXBtn);
        intent.putExtra("cId", cId);
        intent.putExtra("position",position);
        startActivityForResult(intent,4149);
    }

    //普通收款单
    private void _GetViewContent() {
        // Copies discount and amount text from each visible ordinary row into mateScreens. It
        // reaches the EditTexts through fixed child positions in SwipeMenuLayout and the item
        // layout, so a change to that layout must be mirrored here. It copies only when the
        // visible child count equals the row count; otherwise the rows keep their stored values.
        for (int i = 0; i < gencenter_list.getChildCount(); i++) {
            if (mateScreens.size() == gencenter_list.getChildCount()) {
                SwipeMenuLayout celllayout = (SwipeMenuLayout) gencenter_list.getChildAt(i);
                LinearLayout materialsListItemRelative = (LinearLayout) celllayout.getChildAt(0).findViewById(R.id.materials_list_item_relative);
                LinearLayout parentLinear = (LinearLayout) materialsListItemRelative.getChildAt(3);
                LinearLayout linear = (LinearLayout) parentLinear.getChildAt(0);
                LinearLayout threeLinear = (LinearLayout) parentLinear.getChildAt(1);
                EditText discount_money = (EditText) linear.findViewById(R.id.discount_money);
                EditText material_number = (EditText) threeLinear.findViewById(R.id.material_number);
                BillReceipt billScreen = mateScreens.get(i);
                billScreen.discountPrice = Utils.setDouble(discount_money.getText().toString());
                billScreen.thisInputMoney = Utils.setDouble(material_number.getText().toString());
                mateScreens.set(i, billScreen);
            }
        }
    }

    //预收款项单
    private void _GetAdvanceViewContent() {
        // Advance-row version of _GetViewContent. It also reads the order amount, follows the same
        // count rule, and walks a different fixed child path.
        for (int i = 0; i < gencenter_list.getChildCount(); i++) {
            if (mateScreens.size() == gencenter_list.getChildCount()) {
                SwipeMenuLayout celllayout = (SwipeMenuLayout) gencenter_list.getChildAt(i);
                LinearLayout layout = (LinearLayout) celllayout.getChildAt(0);
                LinearLayout materialsListItemRelative =  (LinearLayout) layout.getChildAt(1);
                LinearLayout rightLinear = (LinearLayout) materialsListItemRelative.getChildAt(1);
                LinearLayout secondLinear = (LinearLayout) materialsListItemRelative.getChildAt(2);
                LinearLayout threeLinear = (LinearLayout) rightLinear.getChildAt(1);
                LinearLayout threeOneLinear = (LinearLayout) secondLinear.getChildAt(0);
                LinearLayout threeTwoLinear = (LinearLayout) secondLinear.getChildAt(1);
                EditText order_money = (EditText) threeLinear.findViewById(R.id.order_money);
                EditText discount_money = (EditText) threeOneLinear.findViewById(R.id.discount_money);
                EditText material_number = (EditText) threeTwoLinear.findViewById(R.id.material_number);
                BillReceipt billScreen = mateScreens.get(i);
                billScreen.thisOrderMoney =  Utils.setDouble(order_money.getText().toString());
                billScreen.discountPrice = Utils.setDouble(discount_money.getText().toString());
                billScreen.thisInputMoney = Utils.setDouble(material_number.getText().toString());
                mateScreens.set(i, billScreen);
            }
        }
    }

    @Override
    public void delete(final int position) {
        // Removes a row after confirmation, then refreshes the list, the empty-state view and the
        // total. The position is fixed when the dialog opens.
        new AlertDialog(this).builder().setTitle("[" + this.getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该单据？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mateScreens.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        if (mateScreens.size() == 0) {
                            nocontent_img.setVisibility(View.VISIBLE);
                            gencenter_list.setVisibility(View.GONE);
                        } else {
                            nocontent_img.setVisibility(View.GONE);
                            gencenter_list.setVisibility(View.VISIBLE);
                        }
                        calculationMaterial();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void edit(int position) {
       // The value is compared with 1 and 2 rather than used as a row index. 2 recomputes the
       // total, 1 does nothing, and anything else hides the keyboard, recomputes and shows the
       // bottom total bar.
       if (position == 2) {
            calculationMaterial();
        } else if (position != 1) {//布局弹出键盘 为实点击
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                View decorView = getWindow().peekDecorView();
                if (decorView != null) {
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void subtract(int position) {calculationMaterial(); }

    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    @Override
    public void input(int position, String str) {
        // Same parse-or-keep rule as the advance input: empty text is skipped, and text
        // Double.valueOf rejects leaves the row's amount unchanged.
        if(!TextUtils.isEmpty(str)){
            BillReceipt billScreen = mateScreens.get(position);
            try {
                billScreen.thisInputMoney = Double.valueOf(str);
                mateScreens.set(position,billScreen);
            }catch (Exception e){
            }
        }
    }

    @Override
    public void end(int position, String str) {
        // Applies the same parse-or-keep rule as input to the row's thisInputMoney.
        if(!TextUtils.isEmpty(str)){
            BillReceipt billScreen = mateScreens.get(position);
            try {
                billScreen.thisInputMoney = Double.valueOf(str);
                mateScreens.set(position,billScreen);
            }catch (Exception e){
            }
        }
    }

    //计算本次收款合计
    private void calculationMaterial() {
        try {
            // Sums thisInputMoney over all rows with DoubleArithUtil.add and shows it through
            // string concatenation. For example, rows of 100 and 50.5 show 150.5, and an empty
            // list shows 0.0. Discounts are not part of this total, and any exception leaves the
            // previous text in place.
            double materialMoney = 0;
            for (int i = 0; i < mateScreens.size(); i++) {
                materialMoney = DoubleArithUtil.add(materialMoney, mateScreens.get(i).thisInputMoney);
            }
            String moneyTx = "" + materialMoney;
            selectMaterialMoney.setText(moneyTx);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化左右滑动列表
     */
    void initSwipeMenu() {
        // Gives every row one swipe action, a delete item 100dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F,0x25)));
                item.setWidth(Utils.dp2px(NewCollectionOrderEditActivity.this,100));
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // An advance bill must keep at least one row, so deleting the only one is refused.
                // Otherwise typed values are copied from the views before the removal re-binds the
                // list, because every later row shifts up one position.
                if(billType == 2 && mateScreens.size() == 1){
                    ToastUtils.showShortCenterToast(NewCollectionOrderEditActivity.this, "预收款已是最后一项，无法删除");
                    return false;
                }
                if(billType == 1){
                    _GetViewContent();
                }else {
                    _GetAdvanceViewContent();
                }
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }
}
