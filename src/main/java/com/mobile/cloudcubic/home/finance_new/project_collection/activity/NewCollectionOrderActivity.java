/*
 * Builds and saves a new receipt order in one of two modes chosen by the "billType" extra. In mode
 * 1 the rows are source documents picked for a payee. In mode 2 the screen starts with one
 * editable advance-receipt row, and more rows can be added. Values from the picker screens come
 * back through onActivityResult into id fields and TextView text or tags. Row amounts live in
 * mateScreens and are copied from the row EditTexts by _GetViewContent or _GetAdvanceViewContent
 * before lists change or a save starts. Saving runs _submit validation, uploads the chosen images,
 * then setloadpath builds the JSON body from the upload response and posts it, either directly or
 * through the node reviewer picker.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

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
 * 新增收款单
 */
public class NewCollectionOrderActivity extends BaseActivity implements View.OnClickListener,
        NewCollectionOrderListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    /**
     * Holds the rows of mateScreens; in mode 1 its visibility is swapped with nocontent_img, so
     * exactly one of the two shows depending on whether any row exists.
     */
    private SideslipListView gencenter_list; //列表
    private RelativeLayout nocontent_img;//无内容显示图片
    private ImageSelectView720Panorama mSelectView;//选择的图片
    /**
     * Set by the payee or bill receipt pickers; 0 means none chosen, and both choosing source
     * documents and _submit stop with a toast while it is 0. Sent as customDetailId.
     */
    private int cId;//收款项目id
    /**
     * Starts from the workFlowId in the approval settings response and is replaced by the
     * CheckProcessActivity result; when isChonseFlow is 1, a value of 0 blocks saving.
     */
    private int processId;//审批流程模板id
    /**
     * Set together with cId and passed to SelectBillDocumentActivity and CheckProcessActivity.
     */
    private int projectId;

    private BaseAdapter materialAdapter;//源单列表适配器
    /**
     * Shared row model for whichever adapter is built in onCreate; every change made here is
     * followed by notifyDataSetChanged so the list redraws.
     */
    private List<BillReceipt> mateScreens = new ArrayList<>();//源单列表
    /**
     * Server text shown by _submit when approval is enabled but workFlowCount is 0.
     */
    private String msgStr;
    /**
     * Sent both as the top-level invoice and as invoiceId on every row; 0 when no bill receipt was
     * picked.
     */
    private int mBillReceiptId;//发票单据id
    /**
     * 0 until the discount account picker returns; _submit requires it once any row has a non-zero
     * discount.
     */
    private int mDiscountAccountId;
    /**
     * 0 until the fee type picker returns; required only while the fee switch is on.
     */
    private int mServiceChargeTypeId;
    /**
     * Order number from GetReceiptNumber, shown on screen and sent as dataId; stays null if that
     * request did not return status 200.
     */
    private String djNum;

    private LinearLayout checkProcessRela;//审批流程
    private TextView checkProcess;//审批流程名称
    /**
     * workFlowCount and isChonseFlow come from the approval settings response; confirmInvoicePop
     * stays 0 until the user answers yes to a 503 save prompt; isFactorage mirrors the fee switch
     * as 1 or 0.
     */
    private int workFlowCount, isChonseFlow, confirmInvoicePop, isFactorage;
    private LinearLayout purchaseMaterialLinear;
    private LinearLayout purchaseBottomLinear;
    private TextView selectMaterialMoney;// 本次收款合计金额
    /**
     * When 1, setloadpath hands the save to SelectNodeReviewerJsonManager instead of posting it
     * directly.
     */
    private int isRangePerson;
    /**
     * Submit guard: set false when an upload starts and set back to true on the save response, on
     * any failure, and before the reviewer picker takes over.
     */
    private Boolean sumbittype = true;
    /**
     * 1 or 2 from the intent, 0 if absent; any value other than 1 builds the advance adapter.
     * billType - 1 is sent as the server type, so 1 gives 0 and 2 gives 1.
     */
    private int billType;
    /**
     * Several receiving accounts with amounts from OverpaymentAccountActivity; when non-empty,
     * tapping the account row reopens that screen, and setloadpath sends an accountList instead of
     * a single account id.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();//新增支付账户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives 0, which sets no title here.
        billType = getIntent().getIntExtra("billType", 0);
        if (billType == 1) {
            setTitleContent("新增收款单");
        } else if (billType == 2) {
            setTitleContent("新增预收款单");
            // In advance mode the same button opens a batch income-project picker (request 0x168)
            // instead of the source document picker.
            getTextView(R.id.materials_order_screen_tx).setText("批量选择收入项目");
        }

        findViewById(R.id.payee_linear).setOnClickListener(this);
        findViewById(R.id.payment_account_linear).setOnClickListener(this);
        findViewById(R.id.bill_receipt_linear).setOnClickListener(this);
        findViewById(R.id.discount_account_linear).setOnClickListener(this);
        findViewById(R.id.service_charge_type_linear).setOnClickListener(this);
        findViewById(R.id.materials_order_screen_tx).setOnClickListener(this);
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);
        findViewById(R.id.save_btn).setOnClickListener(this);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // Nine grid cells, matching the nine-image limit passed to the selector below.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            //转跳相机
            @Override
            public void click() {
                // Passes the currently selected images as the initial selection, so the selector
                // returns the full new set and request 0x2dc replaces mSelectView's results with
                // it.
                Intent intent = new Intent(NewCollectionOrderActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);// 最多选择图片数
                intent.putExtra("selector_min_image_size", 100000);//最小选择图片尺寸
                intent.putExtra("selector_show_camera", true);//相机按钮显示
                intent.putStringArrayListExtra("selector_initial_selected_list",
                        mSelectView.getResults());
                startActivityForResult(intent, 0x2dc);
            }

            @Override
            public void clickPanorama() {

            }
        });
        mSelectView.clearStyle(R.color.white);
        TextView nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_tx.setText("暂无单据");
        Button nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_btn.setText("选源单");
        nocontent_btn.setVisibility(View.VISIBLE);

        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        // Mode 1 starts with no rows and shows the empty view with its "选源单" button; rows arrive
        // only through request 0x153.
        if (billType == 1) {
            materialAdapter = new NewCollectionOrderListAdapter(this, mateScreens);
            ((NewCollectionOrderListAdapter) materialAdapter).setPurchaseCountListener(this);
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            // Mode 2 seeds one row, so its list is never empty at start; the swipe delete refuses
            // to remove the last row.
            BillReceipt temp = new BillReceipt();
            temp.byType = 32;
            temp.title = "预收款";
            mateScreens.add(temp);
            materialAdapter = new AdvanceCollectionAdapter(this, mateScreens);
            ((AdvanceCollectionAdapter) materialAdapter).setOprationListener(new AdvanceCollectionAdapter.OperationCostStructure() {
                @Override
                public void add(int position) {
                    // Copies typed amounts from the visible rows into mateScreens before adding a
                    // row, so the values are already in the model when the list redraws.
                    _GetAdvanceViewContent();
                    BillReceipt temp = new BillReceipt();
                    temp.byType = 32;
                    temp.title = "预收款";
                    mateScreens.add(temp);
                    materialAdapter.notifyDataSetChanged();
                }

                @Override
                public void delete(int position) {
                }

                @Override
                public void onFocus() {
                    calculationMaterial();
                }

                @Override
                public void edit(int position) {
                    // Opens the income-project picker for one row; request code 361 equals 0x169,
                    // which onActivityResult uses to set that row's project.
                    startActivityForResult(new Intent(NewCollectionOrderActivity.this, SelectOrderBaseActivity.class).putExtra("type", 5)
                            .putExtra("baseType", 1).putExtra("position", position), 361);
                }

                @Override
                public void input(int position, String text) {
                    // Parses the typed text into thisInputMoney; empty or unparseable text leaves
                    // the previous value. The total is not recomputed here; onFocus does that.
                    if (!TextUtils.isEmpty(text)) {
                        BillReceipt temp = mateScreens.get(position);
                        try {
                            temp.thisInputMoney = Double.valueOf(text);
                            mateScreens.set(position, temp);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void end(int position, String text) {
                    if (!TextUtils.isEmpty(text)) {
                        BillReceipt temp = mateScreens.get(position);
                        try {
                            temp.thisInputMoney = Double.valueOf(text);
                            mateScreens.set(position, temp);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void itemIntent(int position) {
                    // Syncs the row EditTexts, hides the keyboard and recomputes the total before
                    // opening details. The size check catches a position that points past the list
                    // after a row was removed.
                    _GetAdvanceViewContent();
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) NewCollectionOrderActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        View view = NewCollectionOrderActivity.this.getWindow().peekDecorView();
                        if (view != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            calculationMaterial();
                        }
                    }
                    if (mateScreens.size() <= position) {
                        ToastUtils.showShortCenterToast(NewCollectionOrderActivity.this, "数据已移除，请重新尝试进入详情");
                        return;
                    }
                    // Sends the row's values to the advance detail screen; its result (result code
                    // 0x168 on request 0x1035) is written back into the row at the same position.
                    Intent intent = new Intent(NewCollectionOrderActivity.this, AdvanceCollectionSourceListDetailsActivity.class);
                    intent.putExtra("thisOrderMoney", mateScreens.get(position).thisOrderMoney);
                    intent.putExtra("dataId", mateScreens.get(position).id);
                    intent.putExtra("byType", mateScreens.get(position).byType);
                    intent.putExtra("title", mateScreens.get(position).title);
                    intent.putExtra("name", mateScreens.get(position).name);
                    intent.putExtra("paidStr", mateScreens.get(position).takeReceivablePrice);
                    intent.putExtra("VATAmountStr", mateScreens.get(position).takeNoPrice);
                    intent.putExtra("takeRealPrice", mateScreens.get(position).takeRealPrice);
                    intent.putExtra("projectId", mateScreens.get(position).projectId);
                    intent.putExtra("projectName", mateScreens.get(position).projectName);
                    intent.putExtra("thisInputMoney", mateScreens.get(position).thisInputMoney);
                    intent.putExtra("discountPrice", mateScreens.get(position).discountPrice);
                    intent.putExtra("remark", mateScreens.get(position).remark);
                    intent.putExtra("isShowYSHXBtn", mateScreens.get(position).isShowYSHXBtn);
                    intent.putExtra("cId", cId);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 0x1035);
                }
            });
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        initSwipeMenu();

        ((Switch) findViewById(R.id.switch_view)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isFactorage = 1;
                    findViewById(R.id.service_charge_linear).setVisibility(View.VISIBLE);
                } else {
                    isFactorage = 0;
                    findViewById(R.id.service_charge_linear).setVisibility(View.GONE);
                }
            }
        });

        //默认采购界面显示
        purchaseMaterialLinear.setVisibility(View.VISIBLE);

        // Requests the order number; for billType 1 the query has type=0, and the response arrives
        // in onSuccess as 0x165.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialGetReceive/GetReceiptNumber?type=" + (billType - 1), 0x165, this);
        // Requests the approval flow settings; the response is handled in onSuccess as 0x163.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=47&projectid=", 0x163, this);
    }

    @Override
    public void onSuccess(String content, int xmlType) {
        // Network responses are routed by these codes. Some values match activity request codes,
        // but they arrive through this callback, not onActivityResult.
        if (xmlType == 0x165) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(content);
            // Any exception while reading the response is swallowed, leaving the order number
            // blank.
            try {
                if (jsonObject.getIntValue("status") == 200) {
                    djNum = jsonObject.getString("data");
                    getTextView(R.id.order_number_tx).setText(djNum + "");
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
            }

        } else if (xmlType == 0x163) {
            setLoadingDiaLog(false);
            JSONObject jsob = Utils.jsonIsTrue(content);
            if (jsob.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(jsob.getString("data"));
                workFlowCount = jsonObject.getIntValue("workFlowCount");
                msgStr = jsonObject.getString("msgStr");
                // Stores isEnable in isChonseFlow; when it is 1 the approval row shows and _submit
                // requires a flow.
                if ((isChonseFlow = jsonObject.getIntValue("isEnable")) == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = jsonObject.getIntValue("workFlowId");
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                checkProcess.setText(jsonObject.getString("workFlowName"));
            } else if (jsob.getIntValue("status") == 500) {
                DialogBox.alert(this, jsob.getString("msg"));
            }

        } else if (xmlType == 0x5188) { //保存之后
            setLoadingDiaLog(false);
            sumbittype = true;
            JSONObject jsob = Utils.jsonIsTrue(content);
            if (jsob.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllCollectionOrder");
                ToastUtils.showShortCenterToast(NewCollectionOrderActivity.this, R.mipmap.icon_prompt_one_nor, "保存成功");
                finish();
            } else if (jsob.getIntValue("status") == 503) {
                AlertDialog dialog = new AlertDialog(this);
                dialog.builder();
                dialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(jsob.getString("msg")).setCancelable(false).setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmInvoicePop = 0;
                    }
                }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmInvoicePop = 1;
                        _submit();
                    }
                });
                dialog.show();
            } else {
                DialogBox.alert(this, jsob.getString("msg"));
            }
        } else if (xmlType == 0x5168) {
            // Image upload finished; the response body is passed on as the image path string for
            // the save body.
            setloadpath(content);
        }
    }

    @Override
    public void onFailure(Object object, int xmlType) {
        // Any failed request clears the loading dialog and re-enables saving.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (xmlType == 0x5168) {
            Config.setRequestFailure(NewCollectionOrderActivity.this, object);
        } else {
            Config.setRequestFailure(NewCollectionOrderActivity.this, object);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_collection_activity_add_collection_order_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /**
     * Copies the discount and this-receipt amounts from each on-screen mode-1 row into mateScreens
     * by index. It walks a fixed view path (SwipeMenuLayout child 0, materials_list_item_relative,
     * its child 3, then children 0 and 1), so changing the row layout requires changing this path
     * too. It stops as soon as the child count differs from the row count, because child i matches
     * row i only when every row is on screen.
     */
    private void _GetViewContent() {
        for (int i = 0; i < gencenter_list.getChildCount(); i++) {
            if (mateScreens.size() != gencenter_list.getChildCount())
                break;
            SwipeMenuLayout frontView = ((SwipeMenuLayout) gencenter_list.getChildAt(i));
            LinearLayout linearLayout = (LinearLayout) frontView.getChildAt(0);
            linearLayout = (LinearLayout) linearLayout.findViewById(R.id.materials_list_item_relative);
            LinearLayout front_view = (LinearLayout) linearLayout.getChildAt(3);
            LinearLayout discount_money_linear = (LinearLayout) front_view.getChildAt(0);
            LinearLayout material_number_linear = (LinearLayout) front_view.getChildAt(1);
            EditText discount_money = (EditText) discount_money_linear.findViewById(R.id.discount_money);
            EditText material_number = (EditText) material_number_linear.findViewById(R.id.material_number);
            BillReceipt temp = mateScreens.get(i);
            temp.discountPrice = Utils.setDouble(discount_money.getText().toString());
            temp.thisInputMoney = Utils.setDouble(material_number.getText().toString());
            mateScreens.set(i, temp);
        }
    }

    /**
     * Advance-row version of the copy: it also reads the order amount into thisOrderMoney. It
     * walks a different fixed path (child 0, its child 1, then children 1 and 2 for the two input
     * groups), and the same count check applies.
     */
    private void _GetAdvanceViewContent() {
        for (int i = 0; i < gencenter_list.getChildCount(); i++) {
            if (mateScreens.size() != gencenter_list.getChildCount())
                break;
            SwipeMenuLayout frontView = ((SwipeMenuLayout) gencenter_list.getChildAt(i));
            LinearLayout linearLayout = (LinearLayout) frontView.getChildAt(0);
            linearLayout = (LinearLayout) linearLayout.getChildAt(1);
            LinearLayout front_view = (LinearLayout) linearLayout.getChildAt(1);
            LinearLayout front_view1 = (LinearLayout) linearLayout.getChildAt(2);
            LinearLayout total_price = (LinearLayout) front_view.getChildAt(1);
            LinearLayout discount_money_linear = (LinearLayout) front_view1.getChildAt(0);
            LinearLayout material_number_linear = (LinearLayout) front_view1.getChildAt(1);
            EditText order_money = (EditText) total_price.findViewById(R.id.order_money);
            EditText discount_money = (EditText) discount_money_linear.findViewById(R.id.discount_money);
            EditText material_number = (EditText) material_number_linear.findViewById(R.id.material_number);
            BillReceipt temp = mateScreens.get(i);
            temp.thisOrderMoney = Utils.setDouble(order_money.getText().toString());
            temp.discountPrice = Utils.setDouble(discount_money.getText().toString());
            temp.thisInputMoney = Utils.setDouble(material_number.getText().toString());
            mateScreens.set(i, temp);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.payee_linear://收款对象
                // In mode 1, taps on the payee are ignored once any source row exists; the row
                // becomes selectable again after the list is emptied by swipe delete.
                if (billType == 1 && mateScreens.size() > 0) {
                    return;
                }
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 4), 0x163);
                break;
            case R.id.discount_account_linear://折扣账户
                // The picker returns on request 0x165 and fills mDiscountAccountId.
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 1), 0x165);
                break;
            case R.id.bill_receipt_linear:
                // The result (0x164) sets the bill receipt and also replaces the payee, cId and
                // projectId.
                startActivityForResult(new Intent(this, SelectBillDocumentActivity.class).putExtra("projectId", projectId), 0x164);
                break;
            case R.id.service_charge_type_linear:
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 2), 0x166);
                break;
            case R.id.payment_account_linear://收款账户
                // Once several accounts have been chosen, tapping reopens that list editor with
                // the current entries; otherwise it shows the single-account popup.
                if (mList.size() > 0) {
                    startActivityForResult(new Intent(this, OverpaymentAccountActivity.class).putExtra("mList", mList), 0x632);
                } else {
                    // The account TextView is handed to the popup; _submit later requires text on
                    // it, and setloadpath reads its tag as the single account id.
                    new SelectPaymentAccountPopup(NewCollectionOrderActivity.this).
                            builder(true).getShareDialog(getTextView(R.id.payment_account_tv), 0,
                            new SelectPaymentAccountPopup.OperationPayment() {
                                @Override
                                public void submit(int i, int ball, String s) {

                                }
                            }).show();
                }
                break;
            case R.id.check_process_rela://审批流程
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 42);
                startActivityForResult(intent, 0x128);
                break;
            case R.id.save_btn://保存
                _submit();
                break;
            case R.id.materials_order_screen_tx: //选源单
            case R.id.nocontent_btn://无内容，选源单
                // Mode 1 needs a payee first, and it syncs the typed amounts so the rows passed as
                // mData keep them; the picker's result (0x153) replaces the whole list.
                if (billType == 1) {
                    if (cId == 0) {
                        ToastUtils.showShortCenterToast(this, "请先选择项目名称");
                        return;
                    }
                    _GetViewContent();
                    startActivityForResult(new Intent(this, SelectCollectionSourceDocActivity.class)
                            .putExtra("mData", (Serializable) mateScreens).putExtra("cId", cId), 0x153);
                } else if (billType == 2) {
                    startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 5)
                            .putExtra("baseType", 1), 0x168);
                }
                break;
            default:
                break;
        }
    }

    //保存提交
    private void _submit() {
        // Pulls the latest typed values into the model before validating, since the checks below
        // read only mateScreens.
        if (billType == 1) {
            _GetViewContent();
        } else {
            _GetAdvanceViewContent();
        }

        calculationMaterial();
        boolean is_num_true = false;//判断是否有未填写的数量
        boolean is_discount_true = false;//判断是否填写了折扣
        boolean is_discount_true1 = false;//判断是否正负一致
        if (cId == 0) {
            ToastUtils.showShortCenterToast(this, "请先选择项目名称");
            return;

        } else if (TextUtils.isEmpty(getTextView(R.id.payment_account_tv).getText().toString())) {
            ToastUtils.showShortToast(this, "请选择收款账户");
            return;
        }
        // Checks rows in order and stops at the first failing row. Mode 1 needs a non-zero
        // thisInputMoney; mode 2 needs non-zero thisOrderMoney and thisInputMoney. A discount must
        // share the payment's sign: payment 100 with discount -5 fails, while 100 with 5 passes
        // and marks that a discount account is needed.
        for (int i = 0; i < mateScreens.size(); i++) {
            if ((billType == 1 && mateScreens.get(i).thisInputMoney == 0) || (billType == 2 && mateScreens.get(i).thisOrderMoney == 0) ||
                    (billType == 2 && mateScreens.get(i).thisInputMoney == 0)) {
                is_num_true = true;
                break;
            } else if ((mateScreens.get(i).discountPrice < 0 && mateScreens.get(i).thisInputMoney > 0) || (mateScreens.get(i).discountPrice > 0 && mateScreens.get(i).thisInputMoney < 0)) {
                is_discount_true1 = true;
                break;
            } else if (mateScreens.get(i).discountPrice != 0) {
                is_discount_true = true;
                continue;
            }
        }

        if (is_num_true) {
            if (billType == 1) {
                ToastUtils.showShortToast(this, "本次收款为必填");
            } else {
                ToastUtils.showShortToast(this, "单据金额与本次收款为必填");
            }
            return;
        } else if (is_discount_true1) {
            ToastUtils.showShortToast(this, "本次支付金额为正数时请输入正数折扣，否则请输入负数折扣！");
            return;
        }

        // A discount account is required only when some row has a non-zero discount.
        if (is_discount_true && mDiscountAccountId == 0) {
            ToastUtils.showShortToast(this, "请选择折扣账户");
            return;
        }

        if (isFactorage == 1) {
            if (mServiceChargeTypeId == 0) {
                ToastUtils.showShortToast(this, "请选择手续费类型");
                return;
            } else if (Utils.setDouble(((EditText) findViewById(R.id.input_amount_ed)).getText().toString()) <= 0) {
                ToastUtils.showShortToast(this, "请输入手续费金额");
                return;
            }
        }

        // Checks run in this order, so approval problems are reported before an empty row list.
        if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(this, msgStr);
            return;
        } else if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(this, "请选择一项审批流程");
            return;
        } else if (mateScreens.size() == 0) {
            ToastUtils.showShortToast(this, "请选择源单");
            return;
        }

        // Only one save runs at a time. volleyUpload is called even with no images; only the
        // loading text differs, and its response (0x5168) continues in setloadpath.
        if (sumbittype) { // 防止重复提交
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 0x5168, this);
        }

    }

    /**
     * Builds the save body once the upload returns, using imagepath from that response, and sends
     * it to SaveReceipt with response code 0x5188.
     */
    public void setloadpath(String imagepath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject jsonObject = new JSONObject();
        // 0 unless the user confirmed the 503 prompt in onSuccess.
        jsonObject.put("confirmInvoicePop", confirmInvoicePop);
        jsonObject.put("id", 0);
        jsonObject.put("dataId", djNum);
        JSONObject jsonObject1 = new JSONObject();
        // Account info: type 1 with accountList entries (id, money, remark) from mList, otherwise
        // type 0 with the id held as the account TextView's String tag.
        if (mList.size() > 0) {
            jsonObject1.put("type", 1);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mList.size(); i++) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("accountId", mList.get(i).id);
                jsonObject2.put("price", mList.get(i).money);
                jsonObject2.put("remark", mList.get(i).remark);
                jsonArray.add(jsonObject2);
            }
            jsonObject1.put("accountList", jsonArray);
        } else {
            jsonObject1.put("type", 0);
            jsonObject1.put("accountId", Utils.setInteger((String) getTextView(R.id.payment_account_tv).getTag()));
        }
        jsonObject.put("receiveAccountInfo", jsonObject1);

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mateScreens.size(); i++) {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("id", 0);
            jsonObject2.put("gatheringProject", mateScreens.get(i).projectId);
            jsonObject2.put("byTypeId", mateScreens.get(i).byType);
            jsonObject2.put("byTypeStr", mateScreens.get(i).title);
            // Mode 1 sends the source document's receivable amount; mode 2 sends the order amount
            // typed in the row.
            if (billType == 1) {
                jsonObject2.put("receivablePrice", mateScreens.get(i).takeReceivablePrice);
            } else {
                jsonObject2.put("receivablePrice", mateScreens.get(i).thisOrderMoney);
            }
            jsonObject2.put("zkPrice", mateScreens.get(i).discountPrice);
            jsonObject2.put("nowCheck", mateScreens.get(i).thisInputMoney);
            jsonObject2.put("remark", mateScreens.get(i).remark);
            // tid is the row's index in the list.
            jsonObject2.put("tid", i);
            jsonObject2.put("invoiceId", mBillReceiptId);
            jsonObject2.put("invoiceDataId", 0);
            jsonObject2.put("invoiceByType", 0);
            jsonObject2.put("dataId", mateScreens.get(i).id);
            jsonObject2.put("custmoUserID", mateScreens.get(i).sqr);
            jsonObject2.put("gatheringType", mateScreens.get(i).gatheringType);
            jsonObject2.put("projectGathering", 0);
            jsonObject2.put("realPrice", mateScreens.get(i).takeRealPrice);
            jsonObject2.put("allprice", mateScreens.get(i).allprice);
            jsonArray.add(jsonObject2);
        }
        jsonObject.put("sourceInfo", jsonArray);
        jsonObject.put("type", (billType - 1));
        jsonObject.put("customDetailId", cId);
        jsonObject.put("paymentUser", ((EditText) findViewById(R.id.input_payee_ed)).getText().toString());
        jsonObject.put("invoice", mBillReceiptId);
        jsonObject.put("discountAccountId", mDiscountAccountId);
        jsonObject.put("remark", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());
        jsonObject.put("isFactorage", isFactorage);
        jsonObject.put("factorageProjectId", mServiceChargeTypeId);
        // The fee amount is sent as the raw text of the input, whether or not the fee switch is
        // on.
        jsonObject.put("factoragePrice", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());
        jsonObject.put("flowId", processId);
        jsonObject.put("imagePath", imagepath);
        // With range-person approval, the loading dialog and the submit guard are reset before
        // SelectNodeReviewerJsonManager gets the URL, the JSONObject itself and code 0x5188; the
        // direct path sends the body as a string.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance()
                    .SelectNodeReviewerInit(this, getLoadingDialog(), 0, processId, 33)
                    .getView("/api/FinancialGetReceive/SaveReceipt", mapParameter(
                            put("With_array", jsonObject)), 0x5188);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/SaveReceipt", 0x5188,
                    mapParameter(put("With_array", jsonObject.toString())), this);

        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x2dc) {
            if (resultCode == RESULT_OK) {
                // Replaces the images with the selector's full result list.
                ArrayList<String> imageList = data.getStringArrayListExtra("selector_results");
                //显示选择返回的图片
                mSelectView.setResults(imageList);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            HashSet<FileInfo> sendSelectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator iterator = sendSelectedFiles.iterator();
            ArrayList<String> photo_list = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                photo_list.add(mSelectView.getResults().get(i));
            }
            while (iterator.hasNext()) {
                Uri imageUri = Uri.parse("file://" + ((FileInfo) iterator.next()).getFilePath());
                photo_list.add(AboutUsActivity.getPath(NewCollectionOrderActivity.this, imageUri));
            }
            mSelectView.setResults(photo_list);
        } else if (requestCode == 0x128 && resultCode == 0x125) {
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 0x163 && resultCode == 0x125) {//选中的收款对象返回
            cId = data.getIntExtra("projectNameId", 0);
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.payee_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 0x164 && resultCode == 0x125) {//选中的票据单据返回
            cId = data.getIntExtra("projectNameId", 0);
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.payee_tv).setText(data.getStringExtra("projectName"));
            mBillReceiptId = data.getIntExtra("BillingId", 0);
            getTextView(R.id.bill_receipt_tv).setText(data.getStringExtra("BillingName"));
        } else if (requestCode == 0x165 && resultCode == 0x125) {//折扣账户
            mDiscountAccountId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.discount_account_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 0x166 && resultCode == 0x125) {//手续费
            mServiceChargeTypeId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.service_charge_type_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 0x632 && resultCode == 0x127) { //收款账户
            // Replaces the account list. Names are joined with <br/> and shown as HTML, so
            // accounts A and B become "A<br/>B" and show on two lines.
            mList.clear();
            mList.addAll((ArrayList<CostStructure>) data.getSerializableExtra("mData"));
            String account = "";
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.isEmpty(account)) {
                    account = mList.get(i).name;
                } else {
                    account = account + "<br/>" + mList.get(i).name;
                }
            }
            getTextView(R.id.payment_account_tv).setText(Utils.isContentHtml(account));
        } else if (requestCode == 0x153 && resultCode == 0x123) {//选源单返回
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
        } else if (requestCode == 0x1035 && resultCode == 0x168) {
            // Writes the detail screen's edits back into the row at the returned position (0 if
            // none is returned), then redraws and recomputes.
            BillReceipt temp = mateScreens.get(data.getIntExtra("position", 0));
            temp.projectId = data.getIntExtra("projectId", 0);
            temp.projectName = data.getStringExtra("projectName");
            temp.thisOrderMoney = data.getDoubleExtra("thisOrderMoney", 0);
            temp.thisInputMoney = data.getDoubleExtra("thisInputMoney", 0);
            temp.discountPrice = data.getDoubleExtra("discountPrice", 0);
            temp.remark = data.getStringExtra("remark");
            mateScreens.set(data.getIntExtra("position", 0), temp);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 0x167 && resultCode == 0x125) {//修改单项收入项目
            // Syncs the mode-1 row EditTexts before the redraw so typed amounts survive, then sets
            // the project of one row.
            _GetViewContent();
            BillReceipt temp = mateScreens.get(data.getIntExtra("position", 0));
            temp.projectId = data.getIntExtra("projectId", 0);
            temp.projectName = data.getStringExtra("projectName");
            mateScreens.set(data.getIntExtra("position", 0), temp);
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 0x168 && resultCode == 0x125) {//批量修改
            _GetAdvanceViewContent();
            for (int i = 0; i < mateScreens.size(); i++) {
                BillReceipt temp = mateScreens.get(i);
                temp.projectId = data.getIntExtra("projectId", 0);
                temp.projectName = data.getStringExtra("projectName");
                mateScreens.set(i, temp);
            }
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 0x169 && resultCode == 0x125) {//修改单项收入项目
            _GetAdvanceViewContent();
            BillReceipt temp = mateScreens.get(data.getIntExtra("position", 0));
            temp.projectId = data.getIntExtra("projectId", 0);
            temp.projectName = data.getStringExtra("projectName");
            mateScreens.set(data.getIntExtra("position", 0), temp);
            materialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Mode-1 adapter callback for opening a row. It syncs, hides the keyboard and recomputes, then
     * opens CollectionSourceListDetailsActivity; that screen's result is handled by the same
     * 0x1035 branch as the advance details.
     */
    @Override
    public void itemIntent(int position) {
        _GetViewContent();
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = this.getWindow().peekDecorView();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
            return;
        }
        Intent intent = new Intent(this, CollectionSourceListDetailsActivity.class);
        intent.putExtra("dataId", mateScreens.get(position).id);
        intent.putExtra("byType", mateScreens.get(position).byType);
        intent.putExtra("title", mateScreens.get(position).title);
        intent.putExtra("name", mateScreens.get(position).name);
        intent.putExtra("paidStr", mateScreens.get(position).takeReceivablePrice);
        intent.putExtra("VATAmountStr", mateScreens.get(position).takeNoPrice);
        intent.putExtra("takeRealPrice", mateScreens.get(position).takeRealPrice);
        intent.putExtra("projectId", mateScreens.get(position).projectId);
        intent.putExtra("projectName", mateScreens.get(position).projectName);
        intent.putExtra("thisInputMoney", mateScreens.get(position).thisInputMoney);
        intent.putExtra("discountPrice", mateScreens.get(position).discountPrice);
        intent.putExtra("remark", mateScreens.get(position).remark);
        intent.putExtra("isShowYSHXBtn", mateScreens.get(position).isShowYSHXBtn);
        intent.putExtra("cId", cId);
        intent.putExtra("position", position);
        startActivityForResult(intent, 0x1035);
    }

    /**
     * After confirmation, removes the row and switches between the empty view and the list. It
     * does not sync the EditTexts first, unlike the swipe delete.
     */
    @Override
    public void delete(final int position) {
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该单据？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                    public void onClick(View view) {
                    }
                }).show();
    }

    /**
     * The value passed as position selects the action: 1 does nothing, 2 recomputes the total, and
     * any other value hides the keyboard, recomputes and shows the bottom total bar.
     */
    @Override
    public void edit(int position) {
        switch (position) {
            default:
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    View view = this.getWindow().peekDecorView();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        calculationMaterial();
                    }
                }
                calculationMaterial();
                purchaseBottomLinear.setVisibility(View.VISIBLE);
                break;
            case 1:
                break;
            case 2:
                calculationMaterial();
                break;
        }
    }

    @Override
    public void subtract(int position) {
        calculationMaterial();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    /**
     * Mode-1 text callback: same parsing as the advance adapter's input, where empty or
     * unparseable text keeps the old amount.
     */
    @Override
    public void input(int position, String text) {
        if (!TextUtils.isEmpty(text)) {
            BillReceipt temp = mateScreens.get(position);
            try {
                temp.thisInputMoney = Double.valueOf(text);
                mateScreens.set(position, temp);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void end(int position, String text) {
        if (!TextUtils.isEmpty(text)) {
            BillReceipt temp = mateScreens.get(position);
            try {
                temp.thisInputMoney = Double.valueOf(text);
                mateScreens.set(position, temp);
            } catch (Exception e) {
            }
        }
    }

    // 费用明细计算费用
    private void calculationMaterial() {
        try {
            double number = 0.00;
            for (int i = 0; i < mateScreens.size(); i++) {
                number = DoubleArithUtil.add(number, mateScreens.get(i).thisInputMoney);
            }
            selectMaterialMoney.setText((number + ""));
        } catch (Exception e) {

        }
    }

    // 侧滑菜单
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item2.setWidth(Utils.dp2px(NewCollectionOrderActivity.this, 100));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(-1);
                menu.addMenuItem(item2);
            }
        };
        gencenter_list.setMenuCreator(creator);
        // listener item click event
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (billType == 2 && mateScreens.size() == 1) {
                    ToastUtils.showShortCenterToast(NewCollectionOrderActivity.this, "预收款已是最后一项，无法删除");
                    return false;
                }
                if (billType == 1) {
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

    /**
     * A plain row tap only hides the keyboard; opening row details goes through the adapters'
     * itemIntent callbacks.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view2 = this.getWindow().peekDecorView();
            if (view2 != null) {
                imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
            }
        }
    }
}
