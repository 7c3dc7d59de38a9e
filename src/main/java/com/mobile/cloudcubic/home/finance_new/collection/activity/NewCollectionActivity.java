/*
 * Builds and saves a new collection bill (billType 1) or advance-collection bill (billType 2) for
 * the project given in the starting intent. The bill's rows live in mateScreens and are shown
 * through one of two adapters. Amounts typed into the rows are copied back into that list by
 * _GetViewContent or _GetAdvanceViewContent, and calculationMaterial sums each row's
 * thisInputMoney into the total label. Pickers for the account, invoice title, discount account,
 * service-charge type, income project, approval flow and row details are started with request
 * codes, and their answers land in onActivityResult. Saving runs _submit to validate and upload
 * images, then setloadpath builds the JSON body and posts it; onSuccess routes each reply by
 * request code, and the sumbittype flag lets only one save run at a time.
 */
package com.mobile.cloudcubic.home.finance_new.collection.activity;

import android.content.Context;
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
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.AdvanceCollectionSourceListDetailsActivity;
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.CollectionOrderActivity;
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.CollectionSourceListDetailsActivity;
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.SelectBillDocumentActivity;
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.SelectCollectionSourceDocActivity;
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
 * Handles clicks on its own form rows, receives the PurchaseCount callbacks of
 * NewCollectionOrderListAdapter (used when billType is 1), and takes list item clicks, which only
 * hide the keyboard.
 */
public class NewCollectionActivity extends BaseActivity implements View.OnClickListener, NewCollectionOrderListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    /**
     * Image picker grid; the local paths it holds are uploaded before the save request, and the
     * upload reply becomes the imagePath of the body.
     */
    private ImageSelectView720Panorama mSelectView;
    private RelativeLayout nocontent_img;
    private SideslipListView gencenter_list;
    /**
     * Holds either a NewCollectionOrderListAdapter or an AdvanceCollectionAdapter, chosen by
     * billType in onCreate; code that needs adapter-specific calls casts it.
     */
    private BaseAdapter materialAdapter;
    /**
     * Rows of the bill, shared by both adapters and by the save body; handlers edit this list in
     * place and then notify the adapter so the rows redraw from it.
     */
    private List<BillReceipt> mateScreens = new ArrayList<>();
    /**
     * The ids stay 0 until a picker returns one, and 0 is what validation treats as not chosen;
     * cId is sent as customDetailId and must be nonzero to save. isFactorage mirrors the switch (1
     * on, 0 off), and isRangePerson chooses the save path in setloadpath.
     */
    private int projectId, cId, mBillReceiptId, mDiscountAccountId, mServiceChargeTypeId, isFactorage, isRangePerson;
    /**
     * True when no save is running. _submit clears it before uploading and every save reply or
     * failure sets it back, so a second tap on save during a save does nothing.
     */
    private Boolean sumbittype = true;
    private TextView selectMaterialMoney, checkProcess;
    private LinearLayout purchaseMaterialLinear, purchaseBottomLinear, checkProcessRela;
    /**
     * Any value other than 1 gets the advance adapter in onCreate, while onClick and the
     * validation loop test for 2 explicitly.
     */
    private int billType;//1收款单 2预收款单
    /**
     * Bill number from the GetReceiptNumber reply (request 357); it is shown in order_number_tx
     * and sent as dataId in the save body, and it stays null until that reply arrives.
     */
    private String djNum;
    /**
     * Split receiving accounts returned by OverpaymentAccountActivity; when it is non-empty, the
     * save body lists them with type 1 instead of the single account kept in payment_account_tv's
     * tag.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();

    /**
     * Approval-flow state filled by the request 355 reply and by the CheckProcessActivity result;
     * when isChonseFlow is 1, _submit needs workFlowCount above 0 and a nonzero processId.
     */
    private int isChonseFlow,workFlowCount,processId;
    /**
     * Server message shown when a flow is required but workFlowCount is 0.
     */
    private String msgStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // billType must come with the intent; a missing value reads as 0, which keeps the default
        // title and falls into the advance-adapter branch below.
        billType = getIntent().getIntExtra("billType", 0);//1收款单 2预收款单
        if (billType == 1) {
            setTitleContent("新增收款单");
        } else if (billType == 2) {
            setTitleContent("新增预收款单");
            getTextView(R.id.materials_order_screen_tx).setText("批量选择收入项目");
        }
        // Each form row sends its tap to onClick, which opens the matching picker.
        this.findViewById(R.id.payee_linear).setOnClickListener(this);
        this.findViewById(R.id.payment_account_linear).setOnClickListener(this);
        this.findViewById(R.id.bill_receipt_linear).setOnClickListener(this);
        this.findViewById(R.id.discount_account_linear).setOnClickListener(this);
        this.findViewById(R.id.service_charge_type_linear).setOnClickListener(this);
        this.findViewById(R.id.materials_order_screen_tx).setOnClickListener(this);
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        selectMaterialMoney = findViewById(R.id.select_material_money);
        purchaseMaterialLinear = findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = findViewById(R.id.purchase_bottom_linear);
        this.findViewById(R.id.save_btn).setOnClickListener(this);

        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void clickPanorama() {

            }

            @Override
            public void click() {
                Intent intent = new Intent(NewCollectionActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // The current paths are passed in so earlier picks stay selected, because the
                // 0x2dc result replaces the whole image list rather than adding to it.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 0x2dc);
            }
        });
        mSelectView.clearStyle(R.color.white);

        TextView textView = findViewById(R.id.nocontent_tx);
        textView.setText("暂无单据");
        Button nocontent_btn = findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_btn.setText("选源单");
        nocontent_btn.setVisibility(View.VISIBLE);
        nocontent_img = findViewById(R.id.nocontent_linear);
        // The empty-state block spans the full width and 58% of the height that DynamicView
        // reports; for example, a reported height of 2000 gives 1160 after the int cast.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) ((double) DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        textView.setTextSize(14);
        textView.setMinLines(6);
        gencenter_list = findViewById(R.id.gencenter_list);
        // A collection bill starts with an empty list and the select-source prompt; an advance
        // bill starts with one row titled 预收款 with byType 32 and the list shown. In both cases the
        // rows are then replaced further down by the intent's mBillList.
        if (billType == 1) {
            materialAdapter = new NewCollectionOrderListAdapter(this, mateScreens);
            ((NewCollectionOrderListAdapter) materialAdapter).setPurchaseCountListener(this);
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            BillReceipt brb = new BillReceipt();
            brb.byType = 32;
            brb.title = "预收款";
            mateScreens.add(brb);
            materialAdapter = new AdvanceCollectionAdapter(this, mateScreens);
            ((AdvanceCollectionAdapter) materialAdapter).setOprationListener(new AdvanceCollectionAdapter.OperationCostStructure() {

                @Override
                public void itemIntent(int position) {
                    // Typed amounts are copied into the list first, so the detail screen gets the
                    // values the user just entered.
                    _GetAdvanceViewContent();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The total is refreshed here only when the keyboard is active and a decor
                    // view exists.
                    if (imm.isActive()) {
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            calculationMaterial();
                        }
                    }
                    // A position can outlive its row after rows are removed, so a stale index
                    // shows a toast instead of throwing on get.
                    if (mateScreens.size() <= position) {
                        ToastUtils.showShortCenterToast(NewCollectionActivity.this, "数据已移除，请重新尝试进入详情");
                        return;
                    }
                    Intent bacth = new Intent(NewCollectionActivity.this, AdvanceCollectionSourceListDetailsActivity.class);
                    bacth.putExtra("thisOrderMoney", mateScreens.get(position).thisOrderMoney);
                    bacth.putExtra("dataId", mateScreens.get(position).id);
                    bacth.putExtra("byType", mateScreens.get(position).byType);
                    bacth.putExtra("title", mateScreens.get(position).title);
                    bacth.putExtra("name", mateScreens.get(position).name);
                    bacth.putExtra("paidStr", mateScreens.get(position).takeReceivablePrice);
                    bacth.putExtra("VATAmountStr", mateScreens.get(position).takeNoPrice);
                    bacth.putExtra("takeRealPrice", mateScreens.get(position).takeRealPrice);
                    bacth.putExtra("projectId", mateScreens.get(position).projectId);
                    bacth.putExtra("projectName", mateScreens.get(position).projectName);
                    bacth.putExtra("thisInputMoney", mateScreens.get(position).thisInputMoney);
                    bacth.putExtra("discountPrice", mateScreens.get(position).discountPrice);
                    bacth.putExtra("remark", mateScreens.get(position).remark);
                    bacth.putExtra("isShowYSHXBtn", mateScreens.get(position).isShowYSHXBtn);
                    bacth.putExtra("cId", cId);
                    bacth.putExtra("position", position);
                    // The detail answer comes back as request 0x1035 with result 0x168 and
                    // overwrites the row at the returned position.
                    startActivityForResult(bacth, 0x1035);
                }

                @Override
                public void add(int position) {
                    // Typed values are captured before the new row is added, so they are already
                    // in the list when notifyDataSetChanged redraws the rows.
                    _GetAdvanceViewContent();
                    // Each added row gets the same byType 32 and title as the starting advance
                    // row.
                    BillReceipt brb = new BillReceipt();
                    brb.byType = 32;
                    brb.title = "预收款";
                    mateScreens.add(brb);
                    materialAdapter.notifyDataSetChanged();
                }

                @Override
                public void input(int position, String str) {
                    // Empty text is ignored, so clearing the field keeps the previous amount; text
                    // that Double.valueOf rejects, such as a lone "-", is swallowed and also keeps
                    // it.
                    if (TextUtils.isEmpty(str)) {
                        return;
                    }
                    BillReceipt mrb = mateScreens.get(position);
                    try {
                        // For example, "12.5" stores 12.5 in the row; the total label is not
                        // refreshed here but on onFocus or later steps.
                        mrb.thisInputMoney = Double.valueOf(str);
                        mateScreens.set(position, mrb);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void end(int position, String str) {
                    // Same parsing as input, run when editing of the field ends.
                    if (TextUtils.isEmpty(str)) {
                        return;
                    }
                    BillReceipt mrb = mateScreens.get(position);
                    try {
                        mrb.thisInputMoney = Double.valueOf(str);
                        mateScreens.set(position, mrb);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void delete(int position) {
                }

                @Override
                public void onFocus() {
                    // A focus change is the advance list's signal to refresh the total label.
                    calculationMaterial();
                }

                @Override
                public void edit(int position) {
                    // Picks the income project for one row; the position travels in the intent and
                    // comes back with request 0x169.
                    startActivityForResult(new Intent(NewCollectionActivity.this, SelectOrderBaseActivity.class).putExtra("type", 5).putExtra("baseType", 1).putExtra("position", position), 0x169);
                }
            });
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        // Gives every row a swipe-to-delete item; see initSwipeMenu.
        initSwipeMenu();

        Switch bidSwitch = findViewById(R.id.switch_view);
        bidSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isFactorage is sent as-is in the save body, and when it is 1, _submit requires a
                // charge type and a positive charge amount.
                if (isChecked == true) {
                    isFactorage = 1;
                    findViewById(R.id.service_charge_linear).setVisibility(View.VISIBLE);
                } else {//切换状态
                    isFactorage = 0;
                    findViewById(R.id.service_charge_linear).setVisibility(View.GONE);
                }
            }
        });

        // cId and projectId read as 0 when absent; with cId 0, both the source picker and save
        // stop with a toast.
        cId = getIntent().getIntExtra("cId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        getTextView(R.id.payee_tv).setText(getIntent().getStringExtra("projectName"));
        findViewById(R.id.payee_view).setVisibility(View.GONE);
        mateScreens.clear();
        // The caller must supply mBillList, because addAll on a null collection throws
        // NullPointerException. This also drops the starting advance row added above.
        mateScreens.addAll((List<BillReceipt>) getIntent().getSerializableExtra("mBillList"));
        materialAdapter.notifyDataSetChanged();
        // An empty list shows the prompt and anything else shows the list; the same switch is
        // repeated wherever rows change.
        if(mateScreens.size()==0){
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        }else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        calculationMaterial();
        purchaseMaterialLinear.setVisibility(View.VISIBLE);

        // Request 357 fetches the bill number. Its type is billType-1, so 0 for a collection bill
        // and 1 for an advance bill, the same value sent as type on save.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialGetReceive/GetReceiptNumber?type="+(billType-1),357,this);
        // Request 355 asks whether an approval flow is required; its reply fills the flow fields
        // and shows or hides the flow row.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=47&projectid=",355,this);
    }

    @Override
    protected void onBackClick(View backBtn) {
        finish();
    }

    @Override
    protected void onIntentClick(View rightBtn) {
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_collection_activity_add_collection_order_activity);
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps by view id; each picker started here answers in onActivityResult under
        // the request code given in this switch.
        switch (v.getId()) {
            case R.id.save_btn://保存
                _submit();
                break;
            case R.id.payment_account_linear://收款账户
                // Once several accounts have been chosen, this row reopens that multi-account
                // screen with them (result 0x632). Otherwise a single-account popup writes into
                // payment_account_tv, and its submit callback does nothing here.
                if (mList.size() > 0) {
                    Intent btmTotal = new Intent(this, OverpaymentAccountActivity.class);
                    btmTotal.putExtra("mList", mList);
                    startActivityForResult(btmTotal, 0x632);
                } else {
                    SelectPaymentAccountPopup ifsPopup = new SelectPaymentAccountPopup(this);
                    ifsPopup.builder(true).getShareDialog(getTextView(R.id.payment_account_tv), 0, new SelectPaymentAccountPopup.OperationPayment() {
                        @Override
                        public void submit(int type, int subjectId, String subjectName) {
                        }
                    }).show();
                }
                break;
            case R.id.bill_receipt_linear://发票抬头
                // The invoice-title picker is scoped to projectId; its answer also resets cId,
                // projectId and the payee name.
                startActivityForResult(new Intent(this, SelectBillDocumentActivity.class).putExtra("projectId", projectId), 0x164);
                break;
            case R.id.discount_account_linear://折扣账户
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 1), 0x165);
                break;
            case R.id.service_charge_type_linear://手续费类型
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 2), 0x166);
                break;
            case R.id.materials_order_screen_tx://选源单
                // Typed amounts are captured before the current rows go to the picker, which
                // returns the complete new selection as request 0x153.
                if (billType == 1) {//正常收款单，选择收款源单
                    if (cId == 0) {
                        ToastUtils.showShortCenterToast(this, "请先选择项目名称");
                    } else {
                        _GetViewContent();
                        Intent ntader = new Intent(this, SelectCollectionSourceDocActivity.class);
                        ntader.putExtra("mData", (Serializable)mateScreens);
                        ntader.putExtra("cId", cId);
                        startActivityForResult(ntader, 0x153);
                    }
                } else if (billType == 2) {//预收款，选择收入项目
                    // Picks one income project for every advance row at once (request 0x168).
                    startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 5).putExtra("baseType", 1), 0x168);
                }
                break;
            case R.id.nocontent_btn://选源单
                // Same flow as the header text button, reached from the empty-state prompt
                // instead.
                if (billType == 1) {//正常收款单，选择收款源单
                    if (cId == 0) {
                        ToastUtils.showShortCenterToast(this, "请先选择项目名称");
                    } else {
                        _GetViewContent();
                        Intent ntader = new Intent(this, SelectCollectionSourceDocActivity.class);
                        ntader.putExtra("mData", (Serializable)mateScreens);
                        ntader.putExtra("cId", cId);
                        startActivityForResult(ntader, 0x153);
                    }
                } else if (billType == 2) {//预收款，选择收入项目
                    startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 5).putExtra("baseType", 1), 0x168);
                }
                break;
            case R.id.check_process_rela:
                // The flow picker gets projectId and type 42; its 0x125 result sets processId,
                // isRangePerson and the shown flow name.
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId",projectId);
                intent.putExtra("type",42);
                startActivityForResult(intent, 0x128);
                break;
            default:
                break;
        }
    }

    private void _submit() {
        // Reads rows from the views and refreshes the total, then validates in a fixed order and
        // stops with a toast at the first failure: project, account, row amounts, discount signs,
        // discount account, service charge, approval flow, and a non-empty row list. If every
        // check passes, the images are uploaded and setloadpath continues from the upload reply.
        if (billType == 1) {
            _GetViewContent();
        } else {
            _GetAdvanceViewContent();
        }
        calculationMaterial();
        boolean isInput = false;
        boolean isDeduction = false;
        boolean isZk = false;
        if (cId == 0) {
            ToastUtils.showShortCenterToast(this, "请先选择项目名称");
            return;
        } else if (TextUtils.isEmpty(getTextView(R.id.payment_account_tv).getText().toString())) {
            ToastUtils.showShortToast(this, "请选择收款账户");
            return;
        }
        // The loop stops at the first row with a missing amount or a mismatched discount sign; a
        // row with a discount sets isZk and the later rows are still checked.
        for (int i = 0; i < mateScreens.size(); i++) {
            // A collection row needs a nonzero this-time amount, and an advance row needs both its
            // order amount and this-time amount nonzero; negative values pass this test.
            if ((billType == 1 && mateScreens.get(i).thisInputMoney == 0) ||
                    (billType == 2 && mateScreens.get(i).thisOrderMoney == 0) ||
                    (billType == 2 && mateScreens.get(i).thisInputMoney == 0)) {
                isInput = true;
                break;
            } else if ((mateScreens.get(i).discountPrice < 0) && (mateScreens.get(i).thisInputMoney > 0)
                    || (mateScreens.get(i).discountPrice > 0) && (mateScreens.get(i).thisInputMoney < 0)) {//正负折扣
                // The discount sign must match the amount sign. An amount of 500 with a discount
                // of -20, or -500 with 20, stops here, while 500 with 20 passes on to the
                // discount-account check.
                isDeduction = true;
                break;
            } else if (mateScreens.get(i).discountPrice != 0) {
                // Any nonzero discount with a matching sign means a discount account must be
                // chosen.
                isZk = true;
                continue;
            }
        }
        if (isInput) {
            if (billType == 1) {
                ToastUtils.showShortToast(this, "本次收款为必填");
            } else {
                ToastUtils.showShortToast(this, "单据金额与本次收款为必填");
            }
            return;
        } else if (isDeduction) {
            ToastUtils.showShortToast(this, "本次支付金额为正数时请输入正数折扣，否则请输入负数折扣！");
            return;
        } else if (isZk && mDiscountAccountId == 0) {
            ToastUtils.showShortToast(this, "请选择折扣账户");
            return;
        } else if (isFactorage==1){
            if (mServiceChargeTypeId == 0) {
                ToastUtils.showShortToast(this, "请选择手续费类型");
                return;
            }else if (Utils.setDouble(((EditText) findViewById(R.id.input_amount_ed)).getText().toString()) <= 0) {
                ToastUtils.showShortToast(this, "请输入手续费金额");
                return;
            }
        }
        // With a required flow but no flows configured, the server's msgStr from the 355 reply
        // explains why saving is blocked.
        if(isChonseFlow==1&&workFlowCount==0){
            ToastUtils.showShortCenterToast(NewCollectionActivity.this,msgStr);
            return;
        }else if(isChonseFlow==1&&processId==0){
            ToastUtils.showShortToast(this,"请选择一项审批流程");
            return;
        }else if (mateScreens.size() == 0) {
            ToastUtils.showShortToast(this, "请选择源单");
            return;
        }


        // Cleared before the upload starts and restored in onSuccess or onFailure; while it is
        // false, save taps are ignored.
        if (sumbittype) {
            sumbittype = false;
            // The uploading message appears only when there are images, but the upload call runs
            // even with none, and its 0x5168 reply is what drives setloadpath.
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 0x5168, this);
        }
    }

    /**
     * 上传成功图片路径返回
     *
     * @param loadpath 返回路径
     */
    public void setloadpath(String loadpath) {
        // Called from onSuccess with the upload reply as the image path string; it builds the
        // whole save body from the fields and the current view text.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject jsonObject = new JSONObject();
        // This is 0 on the first try; it becomes 1 only after a yes to a 503 save reply, which
        // then runs _submit again.
        jsonObject.put("confirmInvoicePop",confirmInvoicePop);
        jsonObject.put("id", 0);
        // djNum comes from request 357 and is null if that reply has not arrived.
        jsonObject.put("dataId", djNum);
        JSONObject infoObject = new JSONObject();
        // The account info takes one of two shapes: type 1 with an accountList holding id, price
        // and remark for each split account, or type 0 with a single accountId.
        if (mList.size() > 0) {
            infoObject.put("type", 1);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mList.size(); i++) {
                JSONObject obj=new JSONObject();
                obj.put("accountId",mList.get(i).id);
                obj.put("price",mList.get(i).money);
                obj.put("remark",mList.get(i).remark);
                jsonArray.add(obj);
            }
            infoObject.put("accountList", jsonArray);
        } else {
            infoObject.put("type", 0);
            // The single account id is read from the text view's tag, which must hold the id as a
            // String for this cast.
            infoObject.put("accountId", Utils.setInteger((String) getTextView(R.id.payment_account_tv).getTag()));
        }

        jsonObject.put("receiveAccountInfo", infoObject);//账户信息

        JSONArray orderArray = new JSONArray();
        // One sourceInfo entry per row, with tid set to its index in mateScreens.
        for (int i = 0; i < this.mateScreens.size(); i++) {
            JSONObject order = new JSONObject();
            order.put("id", 0);
            order.put("gatheringProject", mateScreens.get(i).projectId);
            order.put("byTypeId", mateScreens.get(i).byType);
            order.put("byTypeStr", mateScreens.get(i).title);
            // The receivable amount is the source bill's takeReceivablePrice for a collection bill
            // and the typed order amount for an advance bill.
            if (billType == 1) {
                order.put("receivablePrice", mateScreens.get(i).takeReceivablePrice);//应收金额 收款
            } else {
                order.put("receivablePrice", mateScreens.get(i).thisOrderMoney);//金额 预收款
            }
            order.put("zkPrice", mateScreens.get(i).discountPrice);//折扣金额
            order.put("nowCheck", mateScreens.get(i).thisInputMoney);//本次支付
            order.put("remark", mateScreens.get(i).remark);//备注
            order.put("tid", i);
            order.put("invoiceId", mBillReceiptId);//发票抬头id
            order.put("invoiceDataId", 0);
            order.put("invoiceByType", 0);
            order.put("dataId", mateScreens.get(i).id);//源单id
            order.put("custmoUserID", mateScreens.get(i).sqr);//申请人
            order.put("gatheringType", mateScreens.get(i).gatheringType);//单据类型
            order.put("projectGathering", mateScreens.get(i).projectGathering);//去项目收款
            order.put("realPrice", mateScreens.get(i).takeRealPrice);//实收金额
            order.put("allprice", mateScreens.get(i).allprice);//单据总金额
            orderArray.add(order);
        }
        jsonObject.put("sourceInfo", orderArray);
        // Same billType-1 mapping as the number request: 0 for collection, 1 for advance.
        jsonObject.put("type", billType - 1);
        jsonObject.put("customDetailId", cId);//项目名称
        jsonObject.put("paymentUser", ((EditText) findViewById(R.id.input_payee_ed)).getText().toString());//收款人
        jsonObject.put("invoice", mBillReceiptId);//发票抬头
        jsonObject.put("discountAccountId", mDiscountAccountId);//折扣账户
        jsonObject.put("remark", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());//备注
        jsonObject.put("isFactorage", isFactorage);//是否产生手续费 0 否 1 是
        jsonObject.put("factorageProjectId", mServiceChargeTypeId);//手续费收入项目
        // The charge amount is sent as raw text, while validation used the parsed value.
        jsonObject.put("factoragePrice", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());//手续费金额
        jsonObject.put("flowId", processId);//工作流ID
        jsonObject.put("imagePath", loadpath);
        // When approvers must be picked, the loading dialog and submit flag are reset here, and
        // SelectNodeReviewerJsonManager takes the body and the 0x5188 code. That path receives the
        // JSONObject itself, while the direct POST sends its string form.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(NewCollectionActivity.this, getLoadingDialog(), 0, processId, 33).getView("/api/FinancialGetReceive/SaveReceipt", mapParameter(put("With_array", jsonObject)), 0x5188);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/SaveReceipt", 0x5188, mapParameter(put("With_array", jsonObject.toString())), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch matches both the request code started in this class and the result code the
        // picker returns; any other pair, including a cancel, changes nothing.
        if (requestCode == 0x2dc) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                // Replaces the whole image list with the selector's answer.
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            //文件选择结果 返回
            Object o = data.getSerializableExtra("sendSelectedFiles");
            HashSet<FileInfo> set = (HashSet<FileInfo>) o;
            Iterator<FileInfo> it = set.iterator();
            ArrayList<String> data1 = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                data1.add(mSelectView.getResults().get(i));
            }
            while (it.hasNext()) {
                Uri uri = Uri.parse("file://" + it.next().getFilePath());
                data1.add(AboutUsActivity.getPath(this, uri));
            }
            mSelectView.setResults(data1);
        } else if (requestCode == 0x128 && resultCode == 0x125) {
            //收款审批流程
            processId = data.getIntExtra("processId", 0);
            // The chosen flow replaces the default processId and isRangePerson that the 355 reply
            // set.
            isRangePerson = data.getIntExtra("isRangePerson", 0);//是否选择审批人      0 否 1是
            checkProcess.setText(data.getStringExtra("name"));
        }
        else if (requestCode == 0x163 && resultCode == 0x125) {
            cId = data.getIntExtra("projectNameId", 0);
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.payee_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 0x164 && resultCode == 0x125) {//发票抬头
            cId = data.getIntExtra("projectNameId", 0);
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.payee_tv).setText(data.getStringExtra("projectName"));
            // BillingId becomes the invoice id, which is placed both at the top of the body and on
            // every row.
            mBillReceiptId = data.getIntExtra("BillingId", 0);
            getTextView(R.id.bill_receipt_tv).setText(data.getStringExtra("BillingName"));
        } else if (requestCode == 0x165 && resultCode == 0x125) {//折扣账户
            // The discount account answers under projectNameId; while it is 0, save stays blocked
            // whenever a row has a discount.
            mDiscountAccountId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.discount_account_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 0x166 && resultCode == 0x125) {//手续费类型
            mServiceChargeTypeId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.service_charge_type_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 0x632 && resultCode == 0x127) {
            // The account names are joined for display; for example, accounts A and B give
            // "A<br/>B", shown as HTML on two lines. From then on, the payment row reopens the
            // multi-account screen.
            mList.clear();
            mList.addAll((ArrayList<CostStructure>) data.getSerializableExtra("mData"));
            String bank = "";
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.isEmpty(bank)) {
                    bank = mList.get(i).name;
                } else {
                    bank = bank + "<br/>" + mList.get(i).name;
                }
            }
            getTextView(R.id.payment_account_tv).setText(Utils.isContentHtml(bank));
        } else if (requestCode == 0x153 && resultCode == 0x123) {//选择收款源单
            // The picker returns the complete selection, so the list is replaced rather than
            // merged.
            findViewById(R.id.payee_view).setVisibility(View.GONE);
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
        } else if (requestCode == 0x1035 && resultCode == 0x168) {//返回预收款来源列表详情
            // position reads as 0 when missing, so a reply without it edits the first row; the row
            // is changed in place and the total refreshed.
            BillReceipt callRB = mateScreens.get(data.getIntExtra("position", 0));
            callRB.projectId = data.getIntExtra("projectId", 0);
            callRB.projectName = data.getStringExtra("projectName");
            // These three amounts overwrite whatever was typed into the row.
            callRB.thisOrderMoney = data.getDoubleExtra("thisOrderMoney", 0);
            callRB.thisInputMoney = data.getDoubleExtra("thisInputMoney", 0);
            callRB.discountPrice = data.getDoubleExtra("discountPrice", 0);
            callRB.remark = data.getStringExtra("remark");
            mateScreens.set(data.getIntExtra("position", 0), callRB);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 0x167 && resultCode == 0x125) {//收入项目返回
            _GetViewContent();
            BillReceipt callRB = mateScreens.get(data.getIntExtra("position", 0));
            callRB.projectId = data.getIntExtra("projectId", 0);
            callRB.projectName = data.getStringExtra("projectName");
            mateScreens.set(data.getIntExtra("position", 0), callRB);
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 0x168 && resultCode == 0x125) {//预收款收入项目批量返回
            // Typed amounts are captured first, then every row gets the same income project.
            _GetAdvanceViewContent();
            for (int i = 0; i < mateScreens.size(); i++) {
                BillReceipt callRB = mateScreens.get(i);
                callRB.projectId = data.getIntExtra("projectId", 0);
                callRB.projectName = data.getStringExtra("projectName");
                mateScreens.set(i, callRB);
            }
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 0x169 && resultCode == 0x125) {//预收款收入项目返回
            // Captures typed amounts before the single row at the returned position gets its
            // income project.
            _GetAdvanceViewContent();
            BillReceipt callRB = mateScreens.get(data.getIntExtra("position", 0));
            callRB.projectId = data.getIntExtra("projectId", 0);
            callRB.projectName = data.getStringExtra("projectName");
            mateScreens.set(data.getIntExtra("position", 0), callRB);
            materialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A plain row tap only hides the keyboard; details are opened through the adapter's
        // itemIntent callback instead.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view1 = getWindow().peekDecorView();
            if (view1 != null) {
                imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void itemIntent(final int position) {
        // Amounts are captured, the keyboard hidden and the total refreshed before leaving, so the
        // detail screen gets the latest typed values.
        _GetViewContent();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = getWindow().peekDecorView();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
            return;
        }
        Intent src = new Intent(this, CollectionSourceListDetailsActivity.class);
        src.putExtra("dataId", mateScreens.get(position).id);
        src.putExtra("byType", mateScreens.get(position).byType);
        src.putExtra("title", mateScreens.get(position).title);
        src.putExtra("name", mateScreens.get(position).name);
        src.putExtra("paidStr", mateScreens.get(position).takeReceivablePrice);
        src.putExtra("VATAmountStr", mateScreens.get(position).takeNoPrice);
        src.putExtra("takeRealPrice", mateScreens.get(position).takeRealPrice);
        src.putExtra("projectId", mateScreens.get(position).projectId);
        src.putExtra("projectName", mateScreens.get(position).projectName);
        src.putExtra("thisInputMoney", mateScreens.get(position).thisInputMoney);
        src.putExtra("discountPrice", mateScreens.get(position).discountPrice);
        src.putExtra("remark", mateScreens.get(position).remark);
        src.putExtra("isShowYSHXBtn", mateScreens.get(position).isShowYSHXBtn);//是否是 预收款新增的收款单
        src.putExtra("cId", cId);//项目名称
        src.putExtra("position", position);
        // Uses the same request code as the advance detail screen, so one onActivityResult branch
        // updates rows for both bill types.
        startActivityForResult(src, 0x1035);
    }

    private void _GetViewContent() {
        // Copies discount and this-time amounts from the visible row views into the list. It acts
        // only when the number of visible children equals the list size, for example three rows
        // all on screen; with five rows and three visible it changes nothing, because child i
        // would not line up with row i.
        for (int i = 0; i < gencenter_list.getChildCount(); i++) {
            if (mateScreens.size() == gencenter_list.getChildCount()) {
                // Follows a fixed child-index path inside each row (fourth child, then its first
                // and second children), so it depends on the order of the collection row layout.
                LinearLayout ll_group_linear = (LinearLayout) ((SwipeMenuLayout) gencenter_list.getChildAt(i)).getChildAt(0);
                LinearLayout ll_2_group_linear = (LinearLayout) ll_group_linear.findViewById(R.id.materials_list_item_relative);
                LinearLayout ll_4_group_linear = (LinearLayout) ll_2_group_linear.getChildAt(3);
                LinearLayout ll_4_0_group_linear = (LinearLayout) ll_4_group_linear.getChildAt(0);
                LinearLayout ll_4_1_group_linear = (LinearLayout) ll_4_group_linear.getChildAt(1);
                EditText deduction = (EditText) ll_4_0_group_linear.findViewById(R.id.discount_money);//折扣
                EditText inputNumber = (EditText) ll_4_1_group_linear.findViewById(R.id.material_number);//本次支付
                BillReceipt brb = this.mateScreens.get(i);
                // Both fields are overwritten on every pass with whatever Utils.setDouble makes of
                // the text.
                brb.discountPrice = Utils.setDouble(deduction.getText().toString());
                brb.thisInputMoney = Utils.setDouble(inputNumber.getText().toString());
                this.mateScreens.set(i, brb);
            }
        }
    }

    private void _GetAdvanceViewContent() {
        // Same rule as _GetViewContent, but for the advance row layout, which also carries the
        // order amount field.
        for (int i = 0; i < gencenter_list.getChildCount(); i++) {
            if (mateScreens.size() == gencenter_list.getChildCount()) {
                LinearLayout ll_group_linear = (LinearLayout) ((SwipeMenuLayout) gencenter_list.getChildAt(i)).getChildAt(0);
                // This index path follows the advance row layout; changing that layout's child
                // order breaks these casts.
                LinearLayout ll_2_group_linear = (LinearLayout) ll_group_linear.getChildAt(1);
                LinearLayout ll_3_group_linear = (LinearLayout) ll_2_group_linear.getChildAt(1);
                LinearLayout ll_3_1_group_linear = (LinearLayout) ll_3_group_linear.getChildAt(1);
                LinearLayout ll_3_2_group_linear = (LinearLayout) ll_2_group_linear.getChildAt(2);
                LinearLayout ll_3_2_0_group_linear = (LinearLayout) ll_3_2_group_linear.getChildAt(0);
                LinearLayout ll_3_2_1_group_linear = (LinearLayout) ll_3_2_group_linear.getChildAt(1);
                EditText orderMoney = (EditText) ll_3_1_group_linear.findViewById(R.id.order_money);//金额
                EditText deduction = (EditText) ll_3_2_0_group_linear.findViewById(R.id.discount_money);//折扣
                EditText inputNumber = (EditText) ll_3_2_1_group_linear.findViewById(R.id.material_number);//本次支付
                BillReceipt brb = this.mateScreens.get(i);
                brb.thisOrderMoney = Utils.setDouble(orderMoney.getText().toString());
                brb.discountPrice = Utils.setDouble(deduction.getText().toString());
                brb.thisInputMoney = Utils.setDouble(inputNumber.getText().toString());
                this.mateScreens.set(i, brb);
            }
        }
    }

    @Override
    public void delete(final int position) {
        // Asks for confirmation before removing the row; the cancel button leaves everything as it
        // is.
        new AlertDialog(this).builder().setTitle("[" + this.getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该单据？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                if(mateScreens.size()==0){
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                }else {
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
    public void edit(int type) {
        // Type 1 does nothing and type 2 refreshes the total; any other value hides the keyboard,
        // refreshes the total and shows the bottom bar.
        if (type == 1) {
        } else if (type == 2) {
            calculationMaterial();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {//软键盘开关状态
                View view = getWindow().peekDecorView();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            // Runs even when the keyboard was not active, so the total is refreshed in every case;
            // when it was active, the total is computed twice.
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void subtract(int i) {
        calculationMaterial();
    }

    @Override
    public void operation(int i) {
        calculationMaterial();
    }

    @Override
    public void input(int position, String str) {
        // Keeps thisInputMoney in step with typing; empty or unparsable text leaves the stored
        // value unchanged, and the total is refreshed by other callbacks.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        BillReceipt mrb = mateScreens.get(position);
        try {
            mrb.thisInputMoney = Double.valueOf(str);
            mateScreens.set(position, mrb);
        } catch (Exception e) {
        }
    }

    @Override
    public void end(int position, String str) {
        // Same parsing, run when the field finishes editing.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        BillReceipt mrb = mateScreens.get(position);
        try {
            mrb.thisInputMoney = Double.valueOf(str);
            mateScreens.set(position, mrb);
        } catch (Exception e) {

        }
    }

    private void calculationMaterial() {
        try {
            // Sums thisInputMoney over every row with DoubleArithUtil.add; for example, rows of
            // 100 and 250.5 show "350.5", and an empty list shows "0.0".
            double total = 0;
            for (int i = 0; i < mateScreens.size(); i++) {
                total = DoubleArithUtil.add(total, mateScreens.get(i).thisInputMoney);
            }
            // Called after each change to rows or amounts; any exception is swallowed and leaves
            // the previous text.
            selectMaterialMoney.setText(total + "");
        } catch (Exception e) {

        }
    }

    void initSwipeMenu() {
        // Every row gets one red, 100dp-wide swipe item labelled 删除 (delete).
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {// create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                deleteItem.setWidth(Utils.dp2px(NewCollectionActivity.this, 100));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final int position,
                                                   SwipeMenu menu, int index) {
                        // An advance bill must keep at least one row, so its last row cannot be
                        // swiped away.
                        if (billType == 2 && mateScreens.size() == 1) {
                            ToastUtils.showShortCenterToast(NewCollectionActivity.this, "预收款已是最后一项，无法删除");
                            return false;
                        } else {
                            if (billType == 1) {
                                // Typed amounts for all rows are captured first, because the
                                // removal shifts positions and redraws the views.
                                _GetViewContent();
                            } else {
                                _GetAdvanceViewContent();
                            }
                            mateScreens.remove(position);
                            materialAdapter.notifyDataSetChanged();
                            calculationMaterial();
                            if (mateScreens.size() == 0) {
                                nocontent_img.setVisibility(View.VISIBLE);
                                gencenter_list.setVisibility(View.GONE);
                                // payee_view is shown only when this removal empties the list.
                                findViewById(R.id.payee_view).setVisibility(View.VISIBLE);
                            } else {
                                nocontent_img.setVisibility(View.GONE);
                                gencenter_list.setVisibility(View.VISIBLE);
                                findViewById(R.id.payee_view).setVisibility(View.GONE);
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Set to 1 when the user answers yes to a 503 save reply and to 0 by a no; it is sent on the
     * next save.
     */
    private int confirmInvoicePop;

    @Override
    public void onSuccess(String result, int requestCode) {
        // For the upload reply, the body is passed on as the image path string for the save
        // request.
        if (requestCode == 0x5168) {
            setloadpath(result);
        }else if(requestCode==357){
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            try {
                // Any exception while reading this reply is swallowed, which leaves the bill
                // number empty.
                if (jsonObject.getIntValue("status") == 200) {
                    djNum = jsonObject.getString("data");
                    getTextView(R.id.order_number_tx).setText(""+djNum);
                } else {
                    DialogBox.alertFins(this,jsonObject.getString("msg"));
                }
            } catch (Exception e) {

            }
        }else if(requestCode==355){//审批流程
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // data is itself a JSON string and is parsed again before its fields are read.
                jsonObject = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount=jsonObject.getIntValue("workFlowCount");
                msgStr=jsonObject.getString("msgStr");
                isChonseFlow=jsonObject.getIntValue("isEnable");//0不需要1需要
                if(isChonseFlow==1){
                    checkProcessRela.setVisibility(View.VISIBLE);
                }else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The server's default workflow id and approver flag are used until the user picks
                // another flow.
                processId=jsonObject.getIntValue("workFlowId");
                isRangePerson=jsonObject.getIntValue("isRangePerson");
                checkProcess.setText(jsonObject.getString("workFlowName"));
            }else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(NewCollectionActivity.this, jsonObject.getString("msg"));
            }
        }else if (requestCode == 0x5188) {
            // For the save reply, the loading dialog and submit flag are reset whatever the
            // status.
            setLoadingDiaLog(false);
            sumbittype = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // On status 200, "AllCollection" is posted on EventBus, CollectionOrderActivity
                // opens for the new id taken from data, and this screen closes.
                EventBus.getDefault().post("AllCollection");
                ToastUtils.showShortCenterToast(NewCollectionActivity.this, R.mipmap.icon_prompt_one_nor, "保存成功");
                JSONObject jo=JSON.parseObject(jsonObject.getString("data"));
                Intent intent = new Intent(new Intent(this, CollectionOrderActivity.class)).
                        putExtra("id", jo.getIntValue("id")).
                        putExtra("reminderStr","收款单").
                        putExtra("billType",1);
                startActivity(intent);
                finish();
            }else if (jsonObject.getIntValue("status") == 503) {
                // Status 503 asks a yes/no question with the server message; yes sets
                // confirmInvoicePop to 1 and runs _submit again, which repeats validation and the
                // upload.
                AlertDialog dialog = new AlertDialog(this);
                dialog.builder();
                dialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(jsonObject.getString("msg")).setCancelable(false).setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmInvoicePop=0;
                            }
                        }).setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmInvoicePop=1;
                                _submit();
                            }
                        });
                dialog.show();
            } else {
                DialogBox.alert(NewCollectionActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Any failed request clears the loading dialog and re-enables saving; both branches report
        // the error the same way.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 0x5168) {
            Config.setRequestFailure(this, error);// 请求失败
        } else {
            Config.setRequestFailure(this, error);// 请求失败
        }
    }
}
