/*
 * Builds and submits a new payment order (billType 1) or payment request (billType 2) made of
 * source-document rows, payee, accounts, optional fee, approval flow and images. onCreate reads
 * the intent extras, wires the clicks and fires the document-number (tag 357) and flow-check (tag
 * 355) requests; onSuccess routes each reply by its tag. Pickers are opened with
 * startActivityForResult, and onActivityResult stores the picked ids in fields or in view text and
 * tags. Saving runs onClick, then _submit to validate, then an image upload (tag 20840), then
 * setloadpath to build the JSON and post it (tag 20872). The rows in mateScreens are shared by the
 * adapter, the total, the validation and the payload, and sumbittype keeps a second save from
 * starting while one is in flight.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.annotation.SuppressLint;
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
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.NewPaymentOrderListAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.home.pick.ApprovalPickGroupActivity;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Also serves as the adapter's PurchaseCount listener, so row taps, deletes, edits and typed
 * amounts come back through itemIntent, delete, edit, subtract, operation, input and end.
 */
public class NewPaymentOrderActivity extends BaseActivity
        implements View.OnClickListener, NewPaymentOrderListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    /******
     * 控件
     ******/
    private ImageSelectView720Panorama mSelectView;//图片上传
    /**
     * Shows mateScreens; _GetViewContent reads typed amounts back from its child views, so the row
     * layout and this list must stay in step.
     */
    protected SideslipListView gencenter_list;
    /**
     * Replaced in the tag 357 reply by one built with the parsed isShowPayunitInfo, so any
     * reference kept from onCreate goes stale.
     */
    protected NewPaymentOrderListAdapter materialAdapter;

    /**
     * Shows the running total written by calculationMaterial.
     */
    private TextView selectMaterialMoney;
    private LinearLayout purchaseMaterialLinear;
    private LinearLayout purchaseBottomLinear;
    /**
     * Empty-state view; every place that changes mateScreens shows it when the list is empty and
     * hides the list, or the reverse.
     */
    protected RelativeLayout nocontent_img;
    private LinearLayout checkProcessRela;
    private TextView checkProcess;
    /*****
     * 用参
     *****/
    private int billType;
    /**
     * Set from the bill receipt picker and sent twice in the payload, once in invoiceRelate and
     * once as the top-level invoice.
     */
    private int mBillReceiptId;// 账单id
    /**
     * Stays 0 until a discount account is picked; _submit rejects the save when any row carries a
     * non-zero discount and this is still 0.
     */
    private int mDiscountAccountId;// 折扣账户
    /**
     * Mirrors the fee switch; only when true does _submit require a fee type and a positive fee
     * amount.
     */
    private boolean isFactorage;// 手续费是否开启
    /**
     * Set by the SelectOrderBaseActivity result for request 358 and sent as factorageProject.
     */
    private int mServiceChargeTypeId;// 手续费类型id
    /**
     * When 1, rows come preloaded from the intent, new source documents can't be added and the
     * last row can't be swiped away.
     */
    private int payment_plan;// 0 付款单新增一条数据 1回款计划点击支付进来的
    /**
     * Value 2 (with payment_plan 1) fixes the payee from the intent extras and blocks the payee
     * picker.
     */
    private int operateUserType;// 1新增付款申请 2 新增代付款
    private String djNum;// 单据编号
    /**
     * Parsed from the data field of the document-number reply; an empty or unparsable value
     * becomes 0.
     */
    private int isShowPayunitInfo;//是否显示单位信息
    /**
     * Passed to the receiving account popup so it loads that branch's accounts; 0 until a branch
     * is picked.
     */
    private int receivingBranchId;//收款分公司ID
    /**
     * Stays null until a bill receipt is picked and goes into invoiceRelate as the amount.
     */
    private String nowPayAmount;//分配金额

    /**
     * The source-document rows being paid; each row's thisInputMoney and discountPrice are edited
     * on screen and copied back by _GetViewContent.
     */
    protected List<BillReceipt> mateScreens = new ArrayList();
    /**
     * True while no save is in flight. _submit clears it before uploading, and it is set back on
     * the save reply, on any failure, or when the reviewer step takes over.
     */
    private Boolean sumbittype = true;
    /**
     * Multi-account split of the payment. When it is non-empty, the payment account row opens the
     * split editor and the payload sends type 1 with accountList instead of a single account.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    /**
     * Starts at "0" until a payee is picked; the special id "100000000" switches the screen to the
     * receiving branch/account and payment amount fields.
     */
    protected String payeeId = "0";//收款人id
    private String msgStr;//冲突提示文字
    /**
     * Filled from the flow-check reply; processId and isRangePerson are then overwritten by the
     * CheckProcessActivity result.
     */
    private int workFlowCount, processId, isChonseFlow, isRangePerson;
    /**
     * Set by the payment account popup callback; with payee "100000000", a value of 0 blocks
     * opening the source-document picker.
     */
    private int platformAccount;
    /*********************************************************************** 初始化 **********************************************************************/
    @Override
    protected String setTitleString() {
        // Default title only; onCreate replaces it according to billType.
        return "新增付款单";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_add_pay_order_activity);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first so the base class is set up before any findViewById below; the activity
        // is then registered with the app-wide activity list.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        /******数据获取*******/
        billType = getIntent().getIntExtra("billType", 0);// 1 付款单 2付款申请
        payment_plan = getIntent().getIntExtra("payment_plan", 0);// 0 付款单新增一条数据 1回款计划点击支付进来的
        operateUserType = getIntent().getIntExtra("operateUserType", 0);// 1新增付款申请 2 新增代付款
        /*******标题处理*******/
        if (billType == 1) {
            setTitleContent("新增付款单");
        } else if (billType == 2) {
            setTitleContent("新增付款申请");
            findViewById(R.id.payment_account_linear).setVisibility(View.GONE);
        }
        /*********绑定点击***********/
        findViewById(R.id.payee_linear).setOnClickListener(this);//收款人
        findViewById(R.id.payment_account_linear).setOnClickListener(this);//付款账户
        findViewById(R.id.receiving_company_linear).setOnClickListener(this);//收款分公司
        findViewById(R.id.receiving_account_linear).setOnClickListener(this);//收款账户
        findViewById(R.id.bill_receipt_linear).setOnClickListener(this);//账单收据
        findViewById(R.id.discount_account_linear).setOnClickListener(this);//折扣账户
        findViewById(R.id.service_charge_type_linear).setOnClickListener(this);//手续费类型
        // Both this text and the empty-state button open the same source-document picker in
        // onClick.
        findViewById(R.id.materials_order_screen_tx).setOnClickListener(this);//选源单
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        // Starts with whatever visibility the layout gives it until the flow-check reply sets it.
        checkProcessRela.setOnClickListener(this);
        /******合计显示******/
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);
        /******保存提交******/
        findViewById(R.id.save_btn).setOnClickListener(this);
        /****设置图片上传****/
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // Nine image slots, matching the selector's maximum of 9 passed below.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        // The camera tile opens the multi-image selector seeded with the current picks; the chosen
        // paths come back under request 732 and replace the view's results.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewPaymentOrderActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());// 把已经选中的图片传递到选择器界面。
                startActivityForResult(intent, 732);
            }

            // No panorama action is offered on this screen.
            @Override
            public void clickPanorama() {
            }
        });
        mSelectView.clearStyle(R.color.white);
        /*********选源单********/
        TextView tv = (TextView) findViewById(R.id.nocontent_tx);
        tv.setText("暂无单据");
        Button qiniu = (Button) findViewById(R.id.nocontent_btn);
        qiniu.setOnClickListener(this);
        qiniu.setText("选源单");
        qiniu.setVisibility(View.VISIBLE);
        nocontent_img = ((RelativeLayout) this.findViewById(R.id.nocontent_linear));
        // Sizes the empty area to the full screen width and 0.58 of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this),
                (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        tv.setTextSize(14);
        tv.setMinLines(6);
        /**********列表数据***********/
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        gencenter_list.setOnItemClickListener(this);
        // Built with isShowPayunitInfo still 0; the tag 357 reply rebuilds it once the real value
        // is known.
        materialAdapter = new NewPaymentOrderListAdapter(NewPaymentOrderActivity.this, mateScreens, isShowPayunitInfo);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        /**********是否收取手续费********/
        Switch isFactorageSwitch = (Switch) findViewById(R.id.switch_view);
        // Turning the switch off only hides the fee section; the typed fee text is still sent in
        // the payload, with isFactorage false.
        isFactorageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFactorage = isChecked;
                if (isChecked) {
                    findViewById(R.id.service_charge_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.service_charge_linear).setVisibility(View.GONE);
                }
            }
        });
        /******默认显示******/
        purchaseMaterialLinear.setVisibility(View.VISIBLE);
        //单据编号
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetCode?xmlsort=" + billType, 357, this);
        //流程判定请求
        if (billType == 1) {
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=48&projectid=", 355, this);
        } else if (billType == 2) {
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=57&projectid=", 355, this);
        }
        // The screen starts empty until rows arrive from the intent or the source-document picker.
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
    }

    /*********************************************************************** 数据请求 **********************************************************************/
    @Override
    public void onSuccess(String response, int tag) {
        if (tag == 357) {//单据编号
            setLoadingDiaLog(false);
            JSONObject jsonO = Utils.jsonIsTrue(response);
            // Any exception while handling this reply is caught and dropped, so the steps after
            // the failing line don't run.
            try {
                if (jsonO.getIntValue("status") == 200) {
                    djNum = jsonO.getString("msg");
                    // An empty data field or one that won't parse both give 0, which hides the
                    // payer unit column.
                    if (TextUtils.isEmpty(jsonO.getString("data"))) {
                        isShowPayunitInfo = 0;
                    } else {
                        try {
                            isShowPayunitInfo = Utils.setInteger(jsonO.getString("data"));
                        } catch (Exception e) {
                            isShowPayunitInfo = 0;
                        }
                    }
                    getTextView(R.id.order_number_tx).setText("" + djNum);
                    // The adapter is rebuilt so the rows use the parsed isShowPayunitInfo; the
                    // swipe menu is attached after it.
                    materialAdapter = new NewPaymentOrderListAdapter(NewPaymentOrderActivity.this, mateScreens, isShowPayunitInfo);
                    materialAdapter.setPurchaseCountListener(this);
                    gencenter_list.setAdapter(materialAdapter);
                    initSwipeMenu();
                    // Only a payment request opened from the payment plan preloads rows from the
                    // intent.
                    if (billType == 2 && payment_plan == 1) {
                        // With operateUserType 2 the payee comes from the intent, and the payee
                        // click handler returns early so it can't be changed.
                        if (operateUserType == 2) {
                            payeeId = "" + getIntent().getIntExtra("userInfoId", 0);
                            // For payee "100000000" the branch list is fetched (tag 732) to decide
                            // whether the branch row shows; any other payee hides the branch row.
                            if (payeeId.equals("100000000")) {//公司
                                setLoadingDiaLog(true);
                                _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetBranchOfficeDataList", 732, this);// 收款分公司 下拉列表
                            } else {
                                findViewById(R.id.receiving_company_linear).setVisibility(View.GONE);
                            }
                            getTextView(R.id.payee_tv).setText(getIntent().getStringExtra("userInfoName"));
                            findViewById(R.id.payee_view).setVisibility(View.GONE);
                        }
                        // Rows come from the "mData" extra as a serialized list; if the extra is
                        // missing, the exception falls to the catch above and the list stays
                        // empty.
                        mateScreens.addAll((List<BillReceipt>) getIntent().getSerializableExtra("mData"));
                        materialAdapter.notifyDataSetChanged();
                        if (mateScreens.size() == 0) {
                            nocontent_img.setVisibility(View.VISIBLE);
                            gencenter_list.setVisibility(View.GONE);
                        } else {
                            nocontent_img.setVisibility(View.GONE);
                            gencenter_list.setVisibility(View.VISIBLE);
                        }
                        // Recomputes the total from the preloaded rows.
                        calculationMaterial();
                    }
                } else {
                    DialogBox.alertFins(this, jsonO.getString("msg"));
                }
            } catch (Exception e) {
            }
        } else if (tag == 355) {//查看流程
            setLoadingDiaLog(false);
            JSONObject jsonO = Utils.jsonIsTrue(response);
            if (jsonO.getIntValue("status") == 200) {
                // data is itself a JSON string, so it is parsed a second time.
                JSONObject json = JSON.parseObject(jsonO.getString("data"));
                workFlowCount = json.getIntValue("workFlowCount");
                msgStr = json.getString("msgStr");
                isChonseFlow = json.getIntValue("isEnable");
                // With isEnable 1 the flow row shows, and a save then needs workFlowCount above 0
                // and a non-zero processId.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = json.getIntValue("workFlowId");
                isRangePerson = json.getIntValue("isRangePerson");
                checkProcess.setText(json.getString("workFlowName"));
            } else if (jsonO.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonO.getString("msg"));
            }
        } else if (tag == 20872) {
            setLoadingDiaLog(false);
            // Re-enables saving whatever the outcome, so a rejected save can be retried.
            sumbittype = true;
            JSONObject jsonO = Utils.jsonIsTrue(response);
            if (jsonO.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");// 保存成功
                // From the payment plan, the saved record opens as a payment request and this
                // screen closes; otherwise an event tells the list to reload and this screen
                // closes.
                if (payment_plan == 1) {
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_workers_plan"}, true);
                    JSONObject json = JSON.parseObject(jsonO.getString("data"));
                    // Opens the saved record as a payment request, using the id returned in data.
                    startActivity(new Intent(this, PaymentOrderActivity.class).putExtra("id", json.getIntValue("id")).putExtra("billType", 2));
                    finish();
                } else {
                    EventBus.getDefault().post("AllPaymentOrder");
                    finish();
                }
            } else {
                DialogBox.alert(this, jsonO.getString("msg"));
            }
        } else if (tag == 20840) {//图片上传完成
            setloadpath(response);
        } else if (tag == 732) {// 收款分公司 下拉列表
            setLoadingDiaLog(false);
            JSONObject jsonO = Utils.jsonIsTrue(response);
            if (jsonO.getIntValue("status") == 200) {
                // extend1 of 1 means the head office, so no branch choice is needed and the row
                // stays hidden.
                if (jsonO.getIntValue("extend1") == 1) {// 1为总公司，有不用选择默认隐藏
                    findViewById(R.id.receiving_company_linear).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.receiving_company_linear).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Every failed request, whatever its tag, closes the loading dialog and re-enables saving.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (tag == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    /***********************************************************************　点击事件　***************************************************************************/
    @Override
    protected void onBackClick(View v) {
        // Back closes the screen without asking, and any unsaved input is dropped.
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each picker uses its own request code, and onActivityResult
        // matches on that code.
        switch (v.getId()) {
            case R.id.save_btn://保存提交
                // The same two flow checks run again in _submit; doing them here gives the shorter
                // path an early exit.
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    break;
                }
                if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                    break;
                }
                _submit();
                break;
            case R.id.check_process_rela:// 审批流程
                // projectId is always 0 here; the type value depends on billType, and the result
                // is read only with result code 293.
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", 0);
                if (billType == 1) {
                    intent.putExtra("type", 43);
                } else if (billType == 2) {
                    intent.putExtra("type", 51);
                }
                startActivityForResult(intent, 296);
                break;
            case R.id.payee_linear://收款人
                // Once rows exist they were chosen for the current payee, so changing the payee is
                // blocked; the fixed-payee case is blocked in the same way.
                if (payment_plan == 0) {
                    if (mateScreens.size() > 0) {
                        break;
                    }
                } else if (payment_plan == 1) {
                    if (operateUserType == 2) {
                        break;
                    }
                }
                // Single-choice picker; onActivityResult reads the result only with result code
                // 256.
                startActivityForResult(new Intent(this, ApprovalPickGroupActivity.class).putExtra("isMultiple", false).putExtra("isJson", 1).putExtra("jsonCheckTab", 1), 10001);
                break;
            case R.id.payment_account_linear://付款账户
                // When a multi-account split exists, the split editor opens instead of the
                // single-account popup; its result comes back as request 1586 with code 295.
                if (mList.size() > 0) {
                    startActivityForResult(new Intent(this, OverpaymentAccountActivity.class).putExtra("billType", 1).putExtra("mList", mList), 1586);
                } else {
                    // For payee "100000000" the callback records platformAccount and puts the
                    // position in the account text's tag; setloadpath and the source-document
                    // picker later read that tag as the account id.
                    if (payeeId.equals("100000000")) {
                        new SelectPaymentAccountPopup(this).builder(false).getShareDialog(new SelectPaymentAccountPopup.OperationPayment() {
                            @Override
                            public void submit(int position, int platformAccount, String name) {
                                NewPaymentOrderActivity.this.platformAccount = platformAccount;
                                getTextView(R.id.payment_account_tv).setTag("" + position);
                                getTextView(R.id.payment_account_tv).setText(name);
                            }
                        }, 1).show();
                    } else {
                        // Here the popup is handed the text view to fill itself, and the callback
                        // only records platformAccount.
                        new SelectPaymentAccountPopup(this).builder(true).getShareDialog(getTextView(R.id.payment_account_tv), 1, new SelectPaymentAccountPopup.OperationPayment() {
                            @Override
                            public void submit(int position, int platformAccount, String name) {
                                NewPaymentOrderActivity.this.platformAccount = platformAccount;
                            }
                        }).show();
                    }
                }
                break;
            case R.id.receiving_company_linear://收款分公司
                // Result read as request 5430 with code 293, which also clears the receiving
                // account.
                startActivityForResult(new Intent(NewPaymentOrderActivity.this, ChoseReceivingBranchActivity.class), 5430);
                break;
            case R.id.receiving_account_linear://收款账户
                // Loads the accounts of receivingBranchId into the receiving account text;
                // setloadpath reads its tag as receiveAccount.
                new SelectPaymentAccountPopup(this).builder(false).getUrl("/api/CommanManage/GetAccontlist", receivingBranchId).getShareDialog(getTextView(R.id.receiving_account_tv), 0,
                        new SelectPaymentAccountPopup.OperationPayment() {
                            @Override
                            public void submit(int position, int type, String name) {

                            }
                        }).show();
                break;
            case R.id.bill_receipt_linear://账单收据
                // payeeId starts at "0" until a payee is picked, so both "0" and an empty id show
                // this prompt.
                if (payeeId.equals("") || payeeId.equals("0")) {
                    ToastUtils.showShortCenterToast(this, "请先选择收款人");
                } else {
                    // Receipts are filtered by payeeId; the result comes back as request 356.
                    startActivityForResult(new Intent(this, SelectBillReceiptActivity.class).putExtra("payeeId", payeeId), 356);
                }
                break;
            case R.id.discount_account_linear://折扣账户
                // The same picker serves discount accounts (type 1) and fee types (type 2); both
                // return projectNameId and projectName with code 293.
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 1), 357);
                break;
            case R.id.service_charge_type_linear://手续费类型
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 2), 358);
                break;
            case R.id.nocontent_btn://选源单
            case R.id.materials_order_screen_tx://选源单
                // Rows from the payment plan are fixed, so no source documents can be added.
                if (payment_plan == 1) {
                    break;
                }
                // For payee "100000000", a platform payment account must be chosen before source
                // documents, because platformAccount filters them.
                if (payeeId.equals("100000000") && platformAccount == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择平台账户类型的付款账户");
                    break;
                }
                // Sends the payee, platformAccount and the account id parsed from the payment
                // account tag; the picked rows come back as request 339 with code 291 and are
                // appended.
                startActivityForResult(new Intent(this, SelectSourceDocActivity.class).putExtra("payeeId", payeeId).putExtra("platformAccount", platformAccount)
                        .putExtra("accountId", Utils.setInteger((String) getTextView(R.id.payment_account_tv).getTag())), 339);
                break;
            default:
                break;
        }
    }

    /*********************************************************************　功能事件　**********************************************************************/

    //基本验证
    private void _submit() {
        // Copies amounts typed into visible rows into mateScreens first, so the checks below see
        // the current text.
        _GetViewContent();
        // Only payment orders carry a payment account; for requests the row is hidden and skipped.
        if (billType == 1 && TextUtils.isEmpty(getTextView(R.id.payment_account_tv).getText().toString())) {
            ToastUtils.showShortToast(this, "请选择付款账户");// 请选择付款账户
            return;
        }
        if (payeeId.equals("100000000") && TextUtils.isEmpty(getTextView(R.id.receiving_account_tv).getText().toString())) {
            ToastUtils.showShortToast(this, "请选择收款账户");// 请选择收款账户
            return;
        }
        // The amount is required only when both the platform account row and the payment amount
        // row are visible; payee "100000000" shows the amount row.
        if (findViewById(R.id.account_platform_linear).getVisibility() == View.VISIBLE && findViewById(R.id.payment_amount_linear).getVisibility() == View.VISIBLE) {
            //有平台账户并且是付款金额
            if (Utils.setDouble(((EditText) findViewById(R.id.input_payment_amount_ed)).getText().toString()) == 0) {
                ToastUtils.showShortCenterToast(this, "请输入付款金额并且大于0");
                return;
            }
        }

        // One flag per failure kind; the loop stops at the first failing row, but the messages
        // below come in a fixed order of 4, 5, 8, 7, 6.
        boolean _isEffective4 = false;
        boolean _isEffective5 = false;
        boolean _isEffective6 = false;
        boolean _isEffective7 = false;
        boolean _isEffective8 = false;//选择单位是否显示是否有问题
        for (int i = 0; i < mateScreens.size(); i++) {
            // A zero amount fails at once (flag 4).
            if (mateScreens.get(i).thisInputMoney != 0) {
                // A discount and an amount of opposite signs fail (flag 7); for example, amount 50
                // with discount -5 stops here. A zero discount never fails this check.
                if ((mateScreens.get(i).discountPrice < 0 && mateScreens.get(i).thisInputMoney > 0) ||
                        (mateScreens.get(i).discountPrice > 0 && mateScreens.get(i).thisInputMoney < 0)) {
                    //正负号不一致
                    _isEffective7 = true;
                    break;
                }
                // A non-zero discount means a discount account is required; the row is still
                // checked for project and payer unit.
                if (mateScreens.get(i).discountPrice != 0) {
                    _isEffective6 = true;
                }
                if (mateScreens.get(i).projectId == 0) {
                    _isEffective5 = true;
                    break;
                }
                // A payer unit is required only for rows whose isShowPayunitInfo is 1.
                if (mateScreens.get(i).payerId == 0 && mateScreens.get(i).isShowPayunitInfo == 1) {
                    _isEffective8 = true;
                    break;
                }
            } else {
                _isEffective4 = true;
                break;
            }
        }
        // For example, one row with amount 100, discount 10 and projectId 0 sets flags 6 and 5, so
        // "付款项目为必填" is shown and the discount account check never runs.
        if (_isEffective4) {
            ToastUtils.showShortToast(this, "本次支付为必填");// 本次支付为必填
            return;
        }
        if (_isEffective5) {
            ToastUtils.showShortToast(this, "付款项目为必填");// 付款项目为必填
            return;
        }
        if (_isEffective8) {
            ToastUtils.showShortToast(this, "付款单位为必填");// 付款单位为必填
            return;
        }
        if (_isEffective7) {
            ToastUtils.showShortToast(this, "本次支付金额为正数时请输入正数折扣，否则请输入负数折扣！");
            return;
        }
        // Any row with a non-zero discount needs a discount account.
        if (_isEffective6 && mDiscountAccountId == 0) {
            ToastUtils.showShortToast(this, "请选择折扣账户");// 请选择折扣账户
            return;
        }
        if (isFactorage) {
            if (mServiceChargeTypeId == 0) {
                ToastUtils.showShortToast(this, "请选择手续费类型");// 请选择手续费类型
                return;
            }
            // Zero or negative fee amounts are rejected.
            if (Utils.setDouble(((EditText) findViewById(R.id.input_amount_ed)).getText().toString()) <= 0) {
                ToastUtils.showShortToast(this, "请输入手续费金额");// 请输入手续费金额
                return;
            }
        }
        if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(this, msgStr);
            return;
        }
        if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(this, "请选择一项审批流程");
            return;
        }
        // The guard drops repeat taps while a save is in flight. The upload runs even with no
        // images, and the post is sent only from its reply (tag 20840), so the order is always
        // upload, then save.
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);// 上传图片
        }
    }

    /*********************************************************************　图片上传　*********************************************************************/
    public void setloadpath(String hander) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");// 数据提交中
        }
        JSONObject json = new JSONObject();
        json.put("version", "20260331");//版本号
        json.put("id", 0);//付款单id  编辑必填
        // The account block is sent only for payment orders: type 1 lists each split account's id,
        // money and remark; type 0 sends one account id parsed from the text view's tag.
        if (billType == 1) {
            JSONObject json1 = new JSONObject();
            if (mList.size() > 0) {
                json1.put("type", 1);//1多账户  0单个账户
                JSONArray json2 = new JSONArray();
                for (int i = 0; i < mList.size(); i++) {
                    JSONObject json3 = new JSONObject();
                    json3.put("acctId", mList.get(i).id);
                    json3.put("price", mList.get(i).money);
                    json3.put("remarks", mList.get(i).remark);
                    json2.add(json3);
                }
                json1.put("accountList", json2);
            } else {
                json1.put("type", 0);//1多账户  0单个账户
                json1.put("account", Utils.setInteger((String) getTextView(R.id.payment_account_tv).getTag()));
            }
            json.put("account", json1);//付款账户 单选
        }
        // A single-element invoiceRelate array built from the chosen bill receipt id, its
        // displayed number and its allocated amount.
        JSONArray json4 = new JSONArray();
        JSONObject json5 = new JSONObject();
        json5.put("invoice", mBillReceiptId);
        json5.put("invoiceNo", getTextView(R.id.bill_receipt_tv).getText().toString());
        json5.put("amount", nowPayAmount);
        json4.add(json5);
        json.put("invoiceRelate", json4);//账单收据 （多选） LIST数组
        JSONArray json6 = new JSONArray();
        // One entry per row in list order, with tid set to the row index; for example, three rows
        // give tid 0, 1 and 2. id is 0 because the order is new.
        for (int i = 0; i < mateScreens.size(); i++) {
            JSONObject json7 = new JSONObject();
            json7.put("projectInfo", mateScreens.get(i).cId);//项目ID
            json7.put("id", 0);
            json7.put("dataId", mateScreens.get(i).id);//编辑时存在明细id
            json7.put("datalocalid", mateScreens.get(i).datalocalid);//源单id
            json7.put("level", 0);//层级 0-末级 1-大类  2-其他级
            json7.put("byType", mateScreens.get(i).title);//	源单类型
            json7.put("byTypeID", mateScreens.get(i).byType);//	源单类型Id
            json7.put("zkPrice", mateScreens.get(i).discountPrice);//折扣金额
            json7.put("tid", i);//传tid值
            json7.put("payUnit", mateScreens.get(i).payerId);//付款单位ID
            json7.put("navid", mateScreens.get(i).projectId);//付款项目ID
            json7.put("nav", mateScreens.get(i).projectName);//付款项目名称
            json7.put("receivablePrice", mateScreens.get(i).receivablePrice);//送货单金额  回款计划需要
            json7.put("allprice", mateScreens.get(i).paidStr);//本次金额  已做回款计划 显示合计已付款金额
            json7.put("nowCheck", mateScreens.get(i).thisInputMoney);//本次支付
            json7.put("remarks", mateScreens.get(i).remark);//备注
            json7.put("applyDetail", 0);//依据 源单ID
            json6.add(json7);
        }
        json.put("entries", json6);//明细信息
        json.put("isNewVersion", 1);
        // billType 1 gives 0 (payment order) and billType 2 gives 1 (payment request).
        json.put("transType", billType - 1);//交易类型 0 付款单 1付款申请
        json.put("buId", payeeId);//业务收款人ID
        json.put("contactName", getTextView(R.id.payee_tv).getText().toString());//联系人(收款方)
        json.put("paymentUser", ((EditText) findViewById(R.id.input_payee_ed)).getText().toString());//付款人(付款方)
        json.put("invoice", mBillReceiptId);//账单收据
        json.put("disCountProject", mDiscountAccountId);//折扣账户
        json.put("description", (((EditText) findViewById(R.id.remark_added_edit)).getText().toString()));//备注
        json.put("isFactorage", isFactorage);// 是否开启手续费    默认 false
        json.put("factorageProject", mServiceChargeTypeId);// 手续费项目ID      默认 0
        json.put("workFlow", processId);//审核流程
        json.put("factorage", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());//手续费
        json.put("receiveAccount", Utils.setInteger((String) getTextView(R.id.receiving_account_tv).getTag()));//收款账户 单选
        json.put("transferAmount", ((EditText) findViewById(R.id.input_payment_amount_ed)).getText().toString());//付款金额
        json.put("file", hander);//已上传的图片
        // fromModule is 1 from the payment plan and 3 otherwise.
        if (payment_plan == 1) {
            json.put("fromModule", 1);//付款计划过来
        } else {
            json.put("fromModule", 3);
        }
        // When reviewers must be chosen, the loading dialog and submit flag are released here, and
        // the JSON object itself goes to the reviewer manager, which posts to the same URL with
        // tag 20872. Otherwise the JSON string is posted directly.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(NewPaymentOrderActivity.this, getLoadingDialog(), 0, processId, 33)
                    .getView("/api/Financial/PostAddPaid", mapParameter(put("With_array", json)), 20872);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/PostAddPaid", 20872, mapParameter(put("With_array", json.toString())), this);
        }
    }

    /*********************************************************************　执行回调　***********************************************************************/
    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector's list replaces the current picks, since the selector was seeded with them.
        if (requestCode == 732/*图片*/) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> uuids = data.getStringArrayListExtra("selector_results");//获取选择图片的地址
                mSelectView.setResults(uuids);
            }
        } else {
            // Picked files are appended after the existing image paths, each turned into a path
            // through AboutUsActivity.getPath.
            if (requestCode == 1) {
                //返回上传文件列表
                if (resultCode == RESULT_OK) {
                    Set<FileInfo> sendSelectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                    Iterator iterator = sendSelectedFiles.iterator();
                    ArrayList<String> uuids = new ArrayList<String>();
                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                        uuids.add(mSelectView.getResults().get(i));
                    }
                    while (iterator.hasNext()) {
                        FileInfo fi = (FileInfo) iterator.next();
                        uuids.add(AboutUsActivity.getPath(this, Uri.parse("file://" + fi.getFilePath())));
                    }
                    mSelectView.setResults(uuids);
                }
            } else if (requestCode == 296 && resultCode == 293) {// 审批流程 处理
                processId = data.getIntExtra("processId", 0);
                isRangePerson = data.getIntExtra("isRangePerson", 0);
                checkProcess.setText(data.getStringExtra("name"));
            } else if (requestCode == 10001 && resultCode == 256) {
                //收款人判定
                payeeId = data.getStringExtra("addId");
                if (payeeId.equals("100000000")) {
                    findViewById(R.id.discount_account_linear).setVisibility(View.GONE);
                    findViewById(R.id.collect_payee_linear).setVisibility(View.GONE);
                    findViewById(R.id.payment_amount_linear).setVisibility(View.VISIBLE);
                    findViewById(R.id.receiving_account_linear).setVisibility(View.VISIBLE);
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetBranchOfficeDataList", 732, this);// 收款分公司 下拉列表
                } else {
                    findViewById(R.id.receiving_company_linear).setVisibility(View.GONE);
                    findViewById(R.id.discount_account_linear).setVisibility(View.VISIBLE);
                    findViewById(R.id.collect_payee_linear).setVisibility(View.VISIBLE);
                    findViewById(R.id.payment_amount_linear).setVisibility(View.GONE);
                    findViewById(R.id.receiving_account_linear).setVisibility(View.GONE);
                }
                getTextView(R.id.payee_tv).setText(data.getStringExtra("addName"));//收款人
            } else if (requestCode == 5430 && resultCode == 293) {// 收款分公司 回调
                receivingBranchId = data.getIntExtra("id", 0);
                getTextView(R.id.receiving_company_tv).setText(data.getStringExtra("name"));//收款分公司
                getTextView(R.id.receiving_account_tv).setText("");//收款账户
                getTextView(R.id.receiving_account_tv).setTag("");
            } else if (requestCode == 356 && resultCode == 293) {// 账单收据 回调
                // The allocated amount returned here is what setloadpath sends in invoiceRelate.
                mBillReceiptId = data.getIntExtra("projectNameId", 0);
                getTextView(R.id.bill_receipt_tv).setText(data.getStringExtra("projectName"));//账单收据
                nowPayAmount = data.getStringExtra("nowPayAmount");//分配金额
            } else if (requestCode == 357 && resultCode == 293) {// 折扣账户 回调
                mDiscountAccountId = data.getIntExtra("projectNameId", 0);
                getTextView(R.id.discount_account_tv).setText(data.getStringExtra("projectName"));//折扣账户
            } else if (requestCode == 358 && resultCode == 293) {// 手续费类型 回调
                mServiceChargeTypeId = data.getIntExtra("projectNameId", 0);
                getTextView(R.id.service_charge_type_tv).setText(data.getStringExtra("projectName"));//手续费类型
            } else if (requestCode == 1586 && resultCode == 295) {
                // Replaces the whole split, then lists the account names one per line as HTML; for
                // example, names A and B give "A<br/>B".
                mList.clear();
                mList.addAll((ArrayList<CostStructure>) data.getSerializableExtra("mData"));
                String htmlStr = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (TextUtils.isEmpty(htmlStr)) {
                        htmlStr = mList.get(i).name;
                    } else {
                        htmlStr = htmlStr + "<br/>" + mList.get(i).name;
                    }
                }
                getTextView(R.id.payment_account_tv).setText(Utils.isContentHtml(htmlStr));
            } else if (requestCode == 339 && resultCode == 291) {
                //选源单返回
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
            } else if (requestCode == 4149 && resultCode == 360) {
                BillReceipt material = mateScreens.get(data.getIntExtra("position", 0));
                material.projectId = data.getIntExtra("projectId", 0);
                material.projectName = data.getStringExtra("projectName");
                material.payerId = data.getIntExtra("payerId", 0);
                material.payerName = data.getStringExtra("payerName");
                material.thisInputMoney = data.getDoubleExtra("thisInputMoney", 0);
                material.discountPrice = data.getDoubleExtra("discountPrice", 0);
                material.remark = data.getStringExtra("remark");
                mateScreens.set(data.getIntExtra("position", 0), material);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
            } else if (requestCode == 359 && resultCode == 293) {// 项目回调
                // Typed amounts are copied first, because notifyDataSetChanged redraws the rows
                // from mateScreens.
                _GetViewContent();
                BillReceipt material = mateScreens.get(data.getIntExtra("position", 0));
                material.projectId = data.getIntExtra("projectId", 0);
                material.projectName = data.getStringExtra("projectName");
                mateScreens.set(data.getIntExtra("position", 0), material);
                materialAdapter.notifyDataSetChanged();
            }else if(requestCode==376&&resultCode==5414){
                // 单位名称
                _GetViewContent();
                BillReceipt material = mateScreens.get(data.getIntExtra("position", 0));
                material.payerId = data.getIntExtra("id", 0);
                material.payerName = data.getStringExtra("name");
                mateScreens.set(data.getIntExtra("position", 0), material);
                materialAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            View decorView = this.getWindow().peekDecorView();
            if (decorView != null) {
                inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void itemIntent(int position) {
        _GetViewContent();// 获取页面数据
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            View decorView = this.getWindow().peekDecorView();
            if (decorView != null) {
                inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        // The position may be stale after a delete, so the tap is refused rather than indexing
        // past the end.
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(NewPaymentOrderActivity.this, "数据已移除，请重新尝试进入详情");//数据已移除，请重新尝试进入详情
            return;
        }
        // The detail screen gets the row's fields and its position; its result (request 4149, code
        // 360) updates that row.
        Intent intent = new Intent(this, SourceListDetailsActivity.class);
        intent.putExtra("title", mateScreens.get(position).title);
        intent.putExtra("name", mateScreens.get(position).name);
        intent.putExtra("paidStr", mateScreens.get(position).paidStr);//合计金额
        intent.putExtra("VATAmountStr", mateScreens.get(position).VATAmountStr);//总已付款
        intent.putExtra("savePrice", mateScreens.get(position).savePrice);//总未付款
        intent.putExtra("isShowPayunitInfo", mateScreens.get(position).isShowPayunitInfo);//单位信息
        intent.putExtra("payerId", mateScreens.get(position).payerId);//单位信息
        intent.putExtra("payerName", mateScreens.get(position).payerName);//单位信息
        intent.putExtra("projectId", mateScreens.get(position).projectId);
        intent.putExtra("projectName", mateScreens.get(position).projectName);
        intent.putExtra("thisInputMoney", mateScreens.get(position).thisInputMoney);
        intent.putExtra("discountPrice", mateScreens.get(position).discountPrice);
        intent.putExtra("remark", mateScreens.get(position).remark);
        intent.putExtra("position", position);
        startActivityForResult(intent, 4149);
    }

    /**
     * Copies discount and amount text from each row view into mateScreens, but only when the list
     * has exactly one child per row, so child i is row i. Otherwise it changes nothing.
     */
    private void _GetViewContent() {
        for (int i = 0; i < gencenter_list.getChildCount(); i++) {
            if (mateScreens.size() != gencenter_list.getChildCount()) {
                return;
            }
            SwipeMenuLayout swip = (SwipeMenuLayout) gencenter_list.getChildAt(i);
            // Depends on the row layout: child 4 of the item container holds two rows, the first
            // with the discount field and the second with the amount field. Changing that layout
            // breaks these casts.
            final LinearLayout apprRela = (LinearLayout) swip.getChildAt(0).findViewById(R.id.materials_list_item_relative);
            LinearLayout mainLinear = (LinearLayout) apprRela.getChildAt(4);
            LinearLayout mainLinear0 = (LinearLayout) mainLinear.getChildAt(0);
            LinearLayout mainLinear1 = (LinearLayout) mainLinear.getChildAt(1);
            EditText discountMoneyEd = (EditText) mainLinear0.findViewById(R.id.discount_money);
            EditText materialNumberEd = (EditText) mainLinear1.findViewById(R.id.material_number);

            BillReceipt material = mateScreens.get(i);
            // Both values are overwritten from the text, so the text on screen wins over values
            // set earlier.
            material.discountPrice = Utils.setDouble(discountMoneyEd.getText().toString());
            material.thisInputMoney = Utils.setDouble(materialNumberEd.getText().toString());
            mateScreens.set(i, material);
        }
    }

    @Override
    public void delete(final int position) {
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该单据？").setCancelable(false)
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
        //编辑
        switch (position) {
            case 1:
                //退出
                break;
            case 2:
                //返回
                calculationMaterial();
                break;
            default://刷新，返回完成按钮
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    View decorView = this.getWindow().peekDecorView();
                    if (decorView != null) {
                        inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                        calculationMaterial();
                    }
                }
                calculationMaterial();
                purchaseBottomLinear.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void subtract(int position) {
        _GetViewContent();
        BillReceipt material = mateScreens.get(position);
        try {
            material.thisInputMoney = Utils.setDouble(material.unpaidStr) - material.discountPrice;
            mateScreens.set(position, material);
        } catch (Exception e) {
        }
        materialAdapter.notifyDataSetChanged();
    }

    @Override
    public void operation(int position) {//添加
        calculationMaterial();
    }

    @Override
    public void input(int position, String input) {//录入
        if (!TextUtils.isEmpty(input)) {
            BillReceipt material = mateScreens.get(position);
            try {
                material.thisInputMoney = Double.valueOf(input);
                mateScreens.set(position, material);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void end(int position, String input) {//离开
        if (!TextUtils.isEmpty(input)) {
            BillReceipt material = mateScreens.get(position);
            try {
                material.thisInputMoney = Double.valueOf(input);
                mateScreens.set(position, material);
            } catch (Exception e) {
            }
        }
    }

    //物资合计
    protected void calculationMaterial() {
        double mCount = 0;
        try {
            for (int i = 0; i < mateScreens.size(); i++) {
                mCount = DoubleArithUtil.add(mCount, mateScreens.get(i).thisInputMoney);
            }
            String str = "" + mCount;
            selectMaterialMoney.setText(str);
        } catch (Exception e) {
        }
    }

    /**
     * Gives each row one red "删除" swipe item 100dp wide; it is called after the adapter is rebuilt
     * in the document-number reply.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                item.setWidth(Utils.dp2px(NewPaymentOrderActivity.this, 100));
                item.setTitle("删除");//删除
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Rows from the payment plan can't drop to zero, so the last one is kept.
                if (payment_plan == 1) {
                    if (mateScreens.size() == 1) {
                        ToastUtils.showShortCenterToast(NewPaymentOrderActivity.this, "明细已是最后一项，无法删除");
                        return false;
                    }
                }
                // Unlike delete(), the swipe removes the row at once without confirmation.
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                // payee_view is shown only when no rows remain and is hidden otherwise.
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                    findViewById(R.id.payee_view).setVisibility(View.VISIBLE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                    findViewById(R.id.payee_view).setVisibility(View.GONE);
                }
                return false;
            }
        });
    }
}
