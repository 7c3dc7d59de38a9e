/*
 * Loads an existing payment bill or payment application from the server, fills an edit form with
 * it, lets the user change its source-document rows, accounts, invoices, fee, attachments and
 * approval flow, and then submits it. The flow starts in onCreate, which posts GetEditInfo.
 * onSuccess passes that response to getDateList, which fills the fields and rows, and then asks
 * whether an approval flow must be chosen. Saving goes from onClick to _submit, which validates
 * the form, uploads the images and hands the uploaded paths to setloadpath, which builds and posts
 * the edit JSON. Child screens return through onActivityResult, keyed by request code. The
 * mateScreens row list is shared with the list adapter, and _GetViewContent copies typed amounts
 * from the row views into it before it is read.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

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

/**
 * 新财务-付款单编辑
 */

public class NewPaymentOrderEditActivity extends BaseActivity implements View.OnClickListener,
        NewPaymentOrderListAdapter.PurchaseCount, AdapterView.OnItemClickListener {

    /**
     * Placeholder with a "choose source document" button. It is shown instead of the list whenever
     * mateScreens is empty, and every path that adds or removes rows toggles the two views
     * together.
     */
    private RelativeLayout nocontent_img;
    /**
     * Attachment picker. Its results list mixes URLs of files already on the server with local
     * paths that still need uploading; the domain check in the camera click and in setloadpath
     * tells the two apart.
     */
    private ImageSelectView720Panorama mSelectView;
    private SideslipListView gencenter_list;
    private Switch switch_view;
    /**
     * Mirrors the fee switch. When true, _submit requires both a fee type and a fee amount greater
     * than 0.
     */
    private boolean isFactorage;//手续费
    /**
     * Source-document rows. The adapter holds this same list instance, so every add, remove or set
     * here must be followed by notifyDataSetChanged for the screen to match.
     */
    private List<BillReceipt> mateScreens = new ArrayList<>();
    private NewPaymentOrderListAdapter materialAdapter;
    private TextView selectMaterialMoney;
    private LinearLayout purchaseMaterialLinear;
    private LinearLayout purchaseBottomLinear;
    /**
     * Amount returned with a single invoice pick. It is sent only when invoiceRelateList is empty.
     */
    private String nowPayAmount;//本期收款金额
    private LinearLayout checkProcessRela;//审批流程
    private TextView checkProcess;//审批流程
    /**
     * Flow chosen now. It starts equal to processOldId and differs only after a new flow is picked
     * through request 296.
     */
    private int processId;//审批流程id
    /**
     * Flow loaded with the bill. setloadpath compares it with processId to choose whether
     * isOldRangePerson or isRangePerson decides reviewer selection.
     */
    private int processOldId;//审批流程旧id
    /**
     * Passed to the reviewer selector in setloadpath together with processId.
     */
    private int myWorkFlowId;//审批流程id
    private int billId;//编辑用的单据id

    /**
     * Set by the payment-account popup. For payee 100000000, choosing source documents is refused
     * until this is 1. It starts at 0.
     */
    private int platformAccount;//platformAccount 1=平台账户快速付款 0=单位工商银行快速付款
    /**
     * 1 means an approval flow is enabled. In that case saving needs workFlowCount above 0,
     * otherwise msgStr is shown, and also needs a non-zero processId.
     */
    private int isChonseFlow;
    private int workFlowCount;
    private String msgStr;
    /**
     * Only set when a new flow is returned from CheckProcessActivity, so it applies only while
     * processId differs from processOldId.
     */
    private int isRangePerson;//是否限制审批人,0否1是
    private int isOldRangePerson;//是否限制审批人,0否1是
    private String djNum;//编号
    private int isFromQK;//isFromQK 0=正常单据 1=清空账户余额 生成的单据
    /**
     * Passed to the adapter constructor. onCreate builds the adapter while this is still 0, and
     * getDateList rebuilds it once the server value is known.
     */
    private int isShowPayunitInfo;//0=隐藏单位信息(默认) 1=显示单位信息

    private int billReceiptId;//开票单id
    private int receivingBranchId;//收款公司id
    private int discountAccountId;//折扣账户id
    private int serviceChargeTypeId;//手续费id

    /**
     * Submit guard. It is cleared before the upload starts, so repeated taps do nothing, and set
     * back to true on the save response, on any request failure, and before the reviewer dialog is
     * handed the post.
     */
    private Boolean sumbittype = true;
    /**
     * Holds the server URLs of the attachments. getDateList fills it on load, the camera click
     * rebuilds it from the current results, and the image result puts it in front of the newly
     * picked local paths.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Split payment accounts. When it is non-empty, the payment account is sent as type 1 with
     * this list; when it is empty, the single account id stored in the view tag is sent.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    /**
     * Invoices loaded with the bill. Picking a single invoice through request 356 clears it, so
     * setloadpath then sends the single pick instead.
     */
    private ArrayList<BillReceipt> invoiceRelateList = new ArrayList<>();
    /**
     * Kept as a string because it is compared with "100000000", which switches the form between
     * receiving-company fields and discount/collector fields, and with "" or "0", which block
     * invoice selection.
     */
    private String payeeId = "0";
    /**
     * Also sent as transType = billType - 1, so 1 becomes 0 and 2 becomes 1.
     */
    private int billType = 0;//1=付款发起单，2=付款申请单

    /**
     * Wires the row clicks, image picker, placeholder, list and fee switch, then fires the
     * GetEditInfo request. Every field value arrives later, in getDateList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives 0, which is sent both as the GetEditInfo id and as the edit id in
        // setloadpath.
        billId = getIntent().getIntExtra("billId", 0);
        billType = getIntent().getIntExtra("billType", 0);
        if (billType == 1) {
            setTitleContent("编辑付款单");
        } else if (billType == 2) {
            setTitleContent("编辑付款申请");
            // A payment application has no payment account row. _submit requires a payment account
            // only for billType 1, and setloadpath sends the account object only for billType 1.
            findViewById(R.id.payment_account_linear).setVisibility(View.GONE);
        }
        findViewById(R.id.payee_linear).setOnClickListener(this);
        findViewById(R.id.payment_account_linear).setOnClickListener(this);
        findViewById(R.id.receiving_company_linear).setOnClickListener(this);
        findViewById(R.id.receiving_account_linear).setOnClickListener(this);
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
        findViewById(R.id.payee_view).setVisibility(View.GONE);

        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // The grid holds 9 images, which matches the 9 - num limit passed to the picker in the
        // camera click.
        mSelectView.setGridNum(9);

        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Splits the current results. Server URLs are counted and kept in gallPics; local
                // paths go to the picker as its initial selection, so they come back in its
                // result. Example: 3 server images and 2 local ones give a limit of 9 - 3 = 6 and
                // an initial list of the 2 local paths.
                gallPics.clear();
                int num = 0;
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        arrayList.add(mSelectView.getResults().get(i));
                    } else {
                        num += 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(NewPaymentOrderEditActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9 - num);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", arrayList);
                // The picker result arrives in onActivityResult under 732, where gallPics is put
                // back in front of the returned paths.
                startActivityForResult(intent, 732);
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
        // Sizes the placeholder to the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        gencenter_list.setOnItemClickListener(this);
        // Built here with isShowPayunitInfo still at its default 0. getDateList replaces this
        // adapter after loading, and it wraps the same mateScreens list.
        materialAdapter = new NewPaymentOrderListAdapter(this, mateScreens,isShowPayunitInfo);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);

        switch_view = (Switch) findViewById(R.id.switch_view);
        switch_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Also runs when getDateList calls setChecked with a changed value, so the fee
                // row's visibility follows the loaded isFactorage.
                isFactorage = b;
                if (b == true) {
                    findViewById(R.id.service_charge_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.service_charge_linear).setVisibility(View.GONE);
                }
            }
        });

        purchaseMaterialLinear.setVisibility(View.VISIBLE);
        setLoadingDiaLog(true);
        // The response comes back to onSuccess under 357 and is handed to getDateList.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/GetEditInfo", 357, mapParameter(put("id", billId)), this);

    }

    /**
     * Dispatches network responses by request code. These codes are separate from the activity
     * request codes in onActivityResult, so 357 and 732 mean different things in each callback.
     */
    @Override
    public void onSuccess(String t, int requestCode) {
        if (requestCode == 357) {
            setLoadingDiaLog(false);
            // getDateList runs first, and the approval-flow check is requested after it. The type
            // sent differs by billType.
            getDateList(t);
            if (billType == 1) {
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=48&projectid=", 355, this);

            } else if (billType == 2) {
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=57&projectid=", 355, this);

            }
        } else if (requestCode == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(t);
            // Only status 200 updates the flow state and 500 shows the message. Any other status
            // leaves isChonseFlow at 0, which hides nothing and requires no flow.
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject isChonseFlowdata = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = isChonseFlowdata.getIntValue("workFlowCount");
                isChonseFlow = isChonseFlowdata.getIntValue("isEnable");
                msgStr = isChonseFlowdata.getString("msgStr");
                // The flow row is shown only when a flow is enabled, which is also the only case
                // in which save requires a flow.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }

        } else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            // The guard is reset on every save response, so after an error message the user can
            // press save again.
            sumbittype = true;
            JSONObject jsonObject = Utils.jsonIsTrue(t);
            if (jsonObject.getIntValue("status") == 200) {
                // Posts the event and the broadcast so that other screens can reload, then closes
                // this one.
                EventBus.getDefault().post("AllPaymentOrder");
                BRConstants.sendBroadcastActivity(this, new String[]{"project_payment_order_details"});
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");
                finish();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20840) {
            // Upload response. The string carries the new file paths and goes to setloadpath to
            // build the save request.
            setloadpath(t);
        } else if (requestCode == 732) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(t);
            if (jsonObject.getIntValue("status") == 200) {
                int isHide = jsonObject.getIntValue("extend1");//1=隐藏，0=展示
                if (isHide == 1) {
                    findViewById(R.id.receiving_company_linear).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.receiving_company_linear).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Any failed request clears the loading dialog and the submit guard. Both branches report
        // the error the same way.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    /**
     * Parses the edit-info response into the form. It sets the payee-dependent layout, the header
     * fields, the rows, the total, the flow, the payment account, the attachments and the related
     * invoices. On a non-200 status it only shows the message.
     */
    private void getDateList(String response) {
        JSONObject jsonObject = Utils.jsonIsTrue(response);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject ujsonObject = JSON.parseObject(response);
            JSONObject data = JSON.parseObject(ujsonObject.getString("data"));
            // With no data, the form stays empty. onSuccess still requests the flow check
            // afterwards.
            if (data == null) return;
            isFromQK = data.getIntValue("isFromQK");

            //0=隐藏单位信息(默认) 1=显示单位信息
            isShowPayunitInfo = data.getIntValue("isShowPayunitInfo");
            // Rebuilt so the adapter receives the loaded isShowPayunitInfo. The swipe menu is set
            // up again for the list.
            materialAdapter = new NewPaymentOrderListAdapter(NewPaymentOrderEditActivity.this, mateScreens,isShowPayunitInfo);
            materialAdapter.setPurchaseCountListener(NewPaymentOrderEditActivity.this);
            gencenter_list.setAdapter(materialAdapter);
            initSwipeMenu();
            djNum = data.getString("costCode");
            TextView order_number_tx = getTextView(R.id.order_number_tx);
            order_number_tx.setText(data.getString("costCode"));

            payeeId = data.getString("buId");
            TextView payee_tv = getTextView(R.id.payee_tv);
            payee_tv.setText(data.getString("contactName"));

            // For payee 100000000, the discount and collector rows are hidden, the amount and
            // receiving-account rows are shown, and the branch list is requested; its extend1 then
            // toggles the receiving-company row. Any other payee gets the opposite layout.
            // onActivityResult repeats the same switch for request 10001.
            if (payeeId.equals("100000000")) {
                findViewById(R.id.discount_account_linear).setVisibility(View.GONE);
                findViewById(R.id.collect_payee_linear).setVisibility(View.GONE);
                findViewById(R.id.payment_amount_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.receiving_account_linear).setVisibility(View.VISIBLE);
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetBranchOfficeDataList", 732, this);

            } else {
                findViewById(R.id.receiving_company_linear).setVisibility(View.GONE);
                findViewById(R.id.discount_account_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.collect_payee_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.payment_amount_linear).setVisibility(View.GONE);
                findViewById(R.id.receiving_account_linear).setVisibility(View.GONE);
            }
            receivingBranchId = data.getIntValue("receiveBranchOffice");
            TextView receiving_company_tv = getTextView(R.id.receiving_company_tv);
            receiving_company_tv.setText(data.getString("receiveBranchOfficeName"));
            TextView receiving_account_tv = getTextView(R.id.receiving_account_tv);
            receiving_account_tv.setText(data.getString("receiveAccountName"));
            // The tag holds the account id as a string. setloadpath reads it back with
            // Utils.setInteger, while the text shows only the name.
            getTextView(R.id.receiving_account_tv).setTag(data.getString("receiveAccount"));
            EditText input_payment_amount_ed = (EditText) findViewById(R.id.input_payment_amount_ed);
            input_payment_amount_ed.setText(data.getString("transferAmount"));

            discountAccountId = data.getIntValue("disCountProject");
            TextView discount_account_tv = getTextView(R.id.discount_account_tv);
            discount_account_tv.setText(data.getString("disCountProjectName"));

            // Set before setChecked so that the field is right even when the switch state does not
            // change and the listener does not fire.
            isFactorage = data.getBooleanValue("isFactorage");
            switch_view.setChecked(isFactorage);

            serviceChargeTypeId = data.getIntValue("factorageProject");
            TextView service_charge_type_tv = getTextView(R.id.service_charge_type_tv);
            service_charge_type_tv.setText(data.getString("factorageProjectName"));

            EditText input_amount_ed = (EditText) findViewById(R.id.input_amount_ed);
            input_amount_ed.setText(data.getString("factorage"));
            EditText input_payee_ed = (EditText) findViewById(R.id.input_payee_ed);
            input_payee_ed.setText(data.getString("paymentUser"));
            EditText remark_added_edit = (EditText) findViewById(R.id.remark_added_edit);
            remark_added_edit.setText(data.getString("description"));

            billReceiptId = data.getIntValue("invoice");
            TextView bill_receipt_tv = getTextView(R.id.bill_receipt_tv);
            bill_receipt_tv.setText(data.getString("invoiceBillNo"));


            // Each entry becomes one row. Note the swap: row dataId takes "id" and row id takes
            // "dataId". setloadpath writes them back with the same swap, so the two ids keep their
            // meaning when the bill is saved again.
            JSONArray entries = JSON.parseArray(data.getString("entries"));
            if (entries != null) {
                for (int i = 0; i < entries.size(); i++) {
                    JSONObject parse = JSON.parseObject(entries.get(i).toString());
                    if (parse != null) {
                        BillReceipt bill = new BillReceipt();
                        bill.dataId = parse.getIntValue("id");
                        bill.id = parse.getIntValue("dataId");
                        bill.cId = parse.getIntValue("projectInfo");
                        bill.datalocalid = parse.getIntValue("datalocalid");
                        bill.projectId = parse.getIntValue("navid");
                        bill.projectName = parse.getString("nav");
                        bill.payerId = parse.getIntValue("payUnit");
                        bill.payerName = parse.getString("payUnitName");
                        bill.level = parse.getIntValue("level");
                        bill.byType = parse.getIntValue("byTypeID");
                        bill.title = parse.getString("byType");
                        bill.name = parse.getString("projectAddress");
                        // String amounts are for display in the row and the details screen only.
                        // Totals and validation use the double fields below.
                        bill.paidStr = parse.getString("allprice");//本次应收
                        bill.receivablePrice = parse.getString("receivablePrice");//应收金额

                        bill.VATAmountStr = parse.getString("realPrice");//实收金额
                        bill.unpaidStr = parse.getString("noPrice");//未收金额
                        bill.preparerStr = parse.getString("discountPrice");//折扣金额
                        bill.savePrice = parse.getString("savePrice");//节省金额

                        // This value is what calculationMaterial sums and what _submit checks for
                        // 0 and for its sign against the discount.
                        bill.thisInputMoney = parse.getDoubleValue("nowCheck");//本次收款/退款
                        bill.discountPrice = parse.getDoubleValue("zkPrice");//折扣金额
                        bill.remark = parse.getString("remarks");//备注

                        mateScreens.add(bill);
                    }
                }
            }
            // Rows are appended to mateScreens, which starts empty in onCreate.
            materialAdapter.notifyDataSetChanged();

            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
            // Sets the footer total from the loaded rows.
            calculationMaterial();

            // Both ids start at the loaded flow, so setloadpath uses isOldRangePerson unless the
            // user picks another flow.
            processId = data.getIntValue("workFlow");
            processOldId = data.getIntValue("workFlow");
            myWorkFlowId = data.getIntValue("myWorkFlowId");
            isOldRangePerson = data.getIntValue("isRangePerson");

            checkProcess.setText(data.getString("workFlowName"));
            // Type 0 is one account: its name goes in the text and its id in the tag. Any other
            // type is a list copied into mList, whose names are joined with <br/> and rendered as
            // HTML. Example: accounts A and B show as "A<br/>B", which displays on two lines.
            JSONObject account = JSON.parseObject(data.getString("account"));
            if (account.getIntValue("type") == 0) {
                TextView textView = getTextView(R.id.payment_account_tv);
                textView.setText(account.getString("accountName"));
                textView.setTag(account.getString("account"));
            } else {
                mList.clear();
                JSONArray mAccountList = JSON.parseArray(account.getString("accountList"));
                if (mAccountList != null) {
                    for (int i = 0; i < mAccountList.size(); i++) {
                        JSONObject children = JSON.parseObject(mAccountList.get(i).toString());
                        if (children != null) {
                            CostStructure cs = new CostStructure();
                            cs.id = children.getIntValue("acctId");
                            cs.name = children.getString("acctName");
                            cs.money = children.getString("price");
                            cs.remark = children.getString("remarks");
                            mList.add(cs);
                        }
                    }
                }
                String mAccgount = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (TextUtils.isEmpty(mAccgount)) {
                        mAccgount = mList.get(i).name;
                    } else {
                        mAccgount = mAccgount + "<br/>" + mList.get(i).name;
                    }
                }
                getTextView(R.id.payment_account_tv).setText(Utils.isContentHtml(mAccgount));
            }

            //附件
            JSONArray filesArrary = JSON.parseArray(data.getString("file"));
            if (filesArrary != null) {
                for (int i = 0; i < filesArrary.size(); i++) {
                    JSONObject parse = JSON.parseObject(filesArrary.get(i).toString());
                    if (parse != null) {
                        gallPics.add(Utils.getImageFileUrl(parse.getString("path")));
                    }
                }
                mSelectView.setResults(gallPics);
            }

            invoiceRelateList.clear();
            //开票单ids
            JSONArray invoiceRelateArrary = JSON.parseArray(account.getString("invoiceRelate"));
            if (invoiceRelateArrary != null) {
                for (int i = 0; i < invoiceRelateArrary.size(); i++) {
                    JSONObject parse = JSON.parseObject(invoiceRelateArrary.get(i).toString());
                    if (parse != null) {
                        BillReceipt bill = new BillReceipt();
                        // BillReceipt fields are reused: id holds the invoice id, title the
                        // invoice number and nowPayAmount the amount. setloadpath maps them back
                        // to the same keys.
                        bill.id = parse.getIntValue("invoice");
                        bill.title = parse.getString("invoiceNo");
                        bill.nowPayAmount = parse.getString("amount");
                        invoiceRelateList.add(bill);
                    }
                }
            }
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_add_pay_order_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Opens the pickers and popups for each field. Most of them report back through
     * onActivityResult under the request code given here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_process_rela://审批流程
                Intent intent = new Intent(NewPaymentOrderEditActivity.this, CheckProcessActivity.class);
                // CheckProcessActivity answers request 296 with result 293, carrying processId,
                // isRangePerson and the flow name. The type differs by billType.
                intent.putExtra("projectId", 0);
                if (billType == 1) {
                    intent.putExtra("type", 43);
                } else if (billType == 2) {
                    intent.putExtra("type", 51);
                }
                startActivityForResult(intent, 296);
                break;
            case R.id.materials_order_screen_tx://选源单
            case R.id.nocontent_btn://选源单
                // Bills created from clearing an account balance cannot take more source
                // documents, so the tap is ignored.
                if (isFromQK == 1) return;//isFromQK 0=正常单据 1=清空账户余额 生成的单据
                // For payee 100000000, a payment account of platform type (platformAccount 1) must
                // be picked before source documents can be chosen.
                if (payeeId.equals("100000000")) {
                    if (platformAccount == 0) {
                        ToastUtils.showShortCenterToast(this, "请选择平台账户类型的付款账户");
                        return;
                    }
                }
                // Passes the payee, the account type and the selected account id taken from the
                // tag. The returned rows are appended under request 339 with result 291.
                startActivityForResult(new Intent(this, SelectSourceDocActivity.class).putExtra("payeeId", payeeId).putExtra("platformAccount", platformAccount).putExtra("accountId", Utils.setInteger((String) getTextView(R.id.payment_account_tv).getTag())), 339);
                break;
            case R.id.payment_account_linear://付款账户
                // With a split list, the list editor opens with mList, and result 1586/295
                // replaces it. Otherwise a popup picks one account.
                if (mList.size() > 0) {
                    startActivityForResult(new Intent(this, OverpaymentAccountActivity.class).putExtra("billType", 1).putExtra("mList", mList), 1586);
                } else {
                    if (payeeId.equals("100000000")) {
                        // In this variant the callback writes the id into the tag and the name
                        // into the text itself. The other variant passes the TextView to the popup
                        // and only records the account type.
                        new SelectPaymentAccountPopup(this)
                                .builder(false)
                                .getShareDialog(
                                        new SelectPaymentAccountPopup.OperationPayment() {
                                            @Override
                                            public void submit(int id, int type, String name) {
                                                platformAccount = type;
                                                getTextView(R.id.payment_account_tv).setTag(id + "");
                                                getTextView(R.id.payment_account_tv).setText(name);
                                            }
                                        }, 1).show();
                    } else {
                        new SelectPaymentAccountPopup(this)
                                .builder(true)
                                .getShareDialog(getTextView(R.id.payment_account_tv), 1,
                                        new SelectPaymentAccountPopup.OperationPayment() {
                                            @Override
                                            public void submit(int id, int type, String name) {
                                                platformAccount = type;//platformAccount 1=平台账户快速付款 0=单位工商银行快速付款
                                            }
                                        }).show();
                    }
                }
                break;
            case R.id.receiving_account_linear://收款账户
                // Lists the accounts of receivingBranchId. The popup fills the receiving-account
                // view directly, so the callback is left empty.
                new SelectPaymentAccountPopup(this)
                        .builder(false)
                        .getUrl("/api/CommanManage/GetAccontlist", receivingBranchId)
                        .getShareDialog(getTextView(R.id.receiving_account_tv), 0,
                                new SelectPaymentAccountPopup.OperationPayment() {
                                    @Override
                                    public void submit(int id, int type, String name) {
                                    }
                                }).show();
                break;
            case R.id.receiving_company_linear://收款公司
                // Result 5430/293 sets the branch and clears the receiving account, which was
                // chosen under the previous branch.
                startActivityForResult(new Intent(this, ChoseReceivingBranchActivity.class), 5430);
                break;
            case R.id.bill_receipt_linear://开票单
                // An invoice can only be picked once a payee is known, because the picker is
                // filtered by payeeId.
                if (payeeId.equals("") || payeeId.equals("0")) {
                    ToastUtils.showShortCenterToast(this, "请先选择收款人");
                    return;
                }
                startActivityForResult(new Intent(this, SelectBillReceiptActivity.class).putExtra("payeeId", payeeId), 356);
                break;
            case R.id.discount_account_linear://折扣账户
                // The same picker serves the discount account (type 1, request 357) and the fee
                // type (type 2, request 358).
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 1), 357);
                break;
            case R.id.service_charge_type_linear://手续费类型
                startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 2), 358);
                break;
            case R.id.save_btn:
                // Checks the flow requirements before any validation. _submit repeats the same
                // check before it uploads.
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                } else {
                    _submit();
                }
                break;
        }
    }

    /**
     * Copies the typed row values back into mateScreens, then checks the form in a fixed order and
     * stops with a toast at the first failure. If everything passes, it starts the image upload,
     * whose response continues in setloadpath.
     */
    private void _submit() {
        // Needed because the checks below read thisInputMoney and discountPrice, which the
        // EditTexts may hold but the rows may not yet.
        _GetViewContent();
        TextView payment_account_tv = getTextView(R.id.payment_account_tv);
        TextView receiving_account_tv = getTextView(R.id.receiving_account_tv);
        if (billType == 1 && TextUtils.isEmpty(payment_account_tv.getText().toString())) {
            ToastUtils.showShortToast(this, "请选择付款账户");
            return;
        }

        if (payeeId.equals("100000000")) {
            if (TextUtils.isEmpty(receiving_account_tv.getText().toString())) {
                ToastUtils.showShortToast(this, "请选择收款账户");
                return;
            }
        }

        // The amount is checked only when both rows are visible, so it is never required while the
        // amount row is hidden.
        if (findViewById(R.id.account_platform_linear).getVisibility() == View.VISIBLE && findViewById(R.id.payment_amount_linear).getVisibility() == View.VISIBLE) {
            double inputPaymentAmount = Utils.setDouble(((EditText) findViewById(R.id.input_payment_amount_ed)).getText().toString());
            if (inputPaymentAmount == 0) {
                ToastUtils.showShortCenterToast(this, "请输入付款金额并且大于0");
                return;
            }
        }

        boolean isSubmit = false;//本次支付是否=0
        boolean isBJSZH = false;//本次支付金额为正数时请输入正数折扣，否则请输入负数折扣！
        boolean isFormat = false;//是否选择付款项目
        boolean isPayer = false;//付款单位不能为空
        boolean zkAccount = false;//是否选择折扣账户
        // The loop stops at the first row that fails any check. So only the first problem found is
        // reported, and later rows are not examined. A row with a discount is still checked for
        // project and payer.
        for (int i = 0; i < mateScreens.size(); i++) {
            if (mateScreens.get(i).thisInputMoney == 0) {
                isSubmit = true;
                break;
            }
            // The discount sign must match the payment sign, and a zero discount always passes.
            // Example: paying 100 with a discount of -5 fails; paying -100 with a discount of -5
            // passes.
            if ((mateScreens.get(i).discountPrice < 0 && mateScreens.get(i).thisInputMoney > 0) || (mateScreens.get(i).discountPrice > 0 && mateScreens.get(i).thisInputMoney < 0)) {
                isBJSZH = true;
                break;
            }
            if (mateScreens.get(i).discountPrice != 0) {
                zkAccount = true;
            }

            if (mateScreens.get(i).projectId == 0) {
                isFormat = true;
                break;
            }
            // The row's own isShowPayunitInfo decides here, not the activity field.
            if (mateScreens.get(i).payerId == 0 && mateScreens.get(i).isShowPayunitInfo == 1) {
                isPayer = true;
                break;
            }
        }
        if (isSubmit == true) {
            ToastUtils.showShortToast(this, "本次支付为必填");
            return;
        }
        if (isBJSZH == true) {
            ToastUtils.showShortToast(this, "本次支付金额为正数时请输入正数折扣，否则请输入负数折扣！");
            return;
        }

        if (isFormat == true && isFromQK == 0) {//isFromQK 0=正常单据 1=清空账户余额 生成的单据
            ToastUtils.showShortToast(this, "请选择付款项目");
            return;
        }


        if (isPayer == true) {
            ToastUtils.showShortToast(this, "付款单位为必填");
            return;
        }

        // A discount account is required once any row examined before the loop stopped has a
        // non-zero discount.
        if (zkAccount == true && discountAccountId == 0) {
            ToastUtils.showShortToast(this, "请选择折扣账户");
            return;
        }

        // The fee needs a type and an amount greater than 0. Text that does not parse is passed to
        // Utils.setDouble as it stands.
        if (isFactorage) {
            if (serviceChargeTypeId == 0) {
                ToastUtils.showShortToast(this, "请选择手续费类型");
                return;
            }
            EditText input_amount_ed = (EditText) findViewById(R.id.input_amount_ed);
            double fee = Utils.setDouble(input_amount_ed.getText().toString());
            if (fee <= 0) {
                ToastUtils.showShortToast(this, "请输入手续费金额");
                return;
            }
        }

        if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(this, msgStr);
        } else if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(this, "请选择一项审批流程");
        } else {
            // Only the first tap gets through until the guard is reset by a response or a failure.
            if (sumbittype) {
                sumbittype = false;
                if (mSelectView.getResults().size() > 0) {
                    this.setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                // The upload is called even with no images. Its 20840 response is what leads on to
                // setloadpath.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    /**
     * Builds the save JSON. The argument s holds the paths of newly uploaded files and is merged
     * with the attachment URLs that are already on the server. The body is posted either directly
     * or through reviewer selection, depending on the flow's range flag.
     */
    public void setloadpath(String s) {
        if (mSelectView.getResults().size() > 0) {
            this.setLoadingContent("数据提交中");
        }
        JSONObject json = new JSONObject();
        json.put("version", "20260331");
        json.put("id", billId);//编辑单id
        // Only payment bills carry an account object. It is type 1 with the acctId, price and
        // remarks of each entry in mList, or type 0 with the single id parsed from the tag.
        if (billType == 1) {
            JSONObject accountJo = new JSONObject();
            if (mList.size() > 0) {
                accountJo.put("type", 1);
                JSONArray mAccountList = new JSONArray();
                for (int i = 0; i < mList.size(); i++) {
                    JSONObject mAccountListJo = new JSONObject();
                    mAccountListJo.put("acctId", mList.get(i).id);
                    mAccountListJo.put("price", mList.get(i).money);
                    mAccountListJo.put("remarks", mList.get(i).remark);
                    mAccountList.add(mAccountListJo);
                }
                accountJo.put("accountList", mAccountList);
            } else {
                accountJo.put("type", 0);
                accountJo.put("account", Utils.setInteger((String) getTextView(R.id.payment_account_tv).getTag()));
            }
            json.put("account", accountJo);
        }
        // Sends the loaded related-invoice list if there is one. Otherwise it sends one entry
        // built from the single invoice fields.
        JSONArray invoiceRelateArray = new JSONArray();
        if (invoiceRelateList.size() > 0) {
            for (int i = 0; i < invoiceRelateList.size(); i++) {
                JSONObject invoiceRelate = new JSONObject();
                invoiceRelate.put("invoice", invoiceRelateList.get(i).id);//开票单id
                invoiceRelate.put("invoiceNo", invoiceRelateList.get(i).title);//开票单编号
                invoiceRelate.put("amount", invoiceRelateList.get(i).nowPayAmount);//本期付款金额
                invoiceRelateArray.add(invoiceRelate);
            }

        } else {
            JSONObject invoiceRelate = new JSONObject();
            invoiceRelate.put("invoice", billReceiptId);//开票单id
            invoiceRelate.put("invoiceNo", getTextView(R.id.bill_receipt_tv).getText().toString());//开票单编号
            invoiceRelate.put("amount", nowPayAmount);//本期付款金额
            invoiceRelateArray.add(invoiceRelate);
        }
        json.put("invoiceRelate", invoiceRelateArray);

        JSONArray entriesArray = new JSONArray();
        // One entry per row, in list order. tid is the row index, so the first row gets tid 0.
        for (int i = 0; i < mateScreens.size(); i++) {
            JSONObject entriesArrayJo = new JSONObject();

            entriesArrayJo.put("projectInfo", mateScreens.get(i).cId);//多项目子单
            entriesArrayJo.put("id", mateScreens.get(i).dataId);//明细id
            entriesArrayJo.put("datalocalid", mateScreens.get(i).datalocalid);//重量表明细id
            entriesArrayJo.put("dataId", mateScreens.get(i).id);//源单明细id
            entriesArrayJo.put("level", mateScreens.get(i).level);//类型
            entriesArrayJo.put("byType", mateScreens.get(i).title);//dataType名称,byType=3直接传子单dataType
            entriesArrayJo.put("byTypeID", mateScreens.get(i).byType);
            entriesArrayJo.put("zkPrice", mateScreens.get(i).discountPrice);//折扣金额

            entriesArrayJo.put("tid", i);
            entriesArrayJo.put("payUnit", mateScreens.get(i).payerId);//基础单位
            entriesArrayJo.put("navid", mateScreens.get(i).projectId);//付款项目
            entriesArrayJo.put("nav", mateScreens.get(i).projectName);//付款项目名称
            entriesArrayJo.put("receivablePrice", mateScreens.get(i).receivablePrice);//应收金额
            entriesArrayJo.put("allprice", mateScreens.get(i).paidStr);//本次应收
            entriesArrayJo.put("nowCheck", mateScreens.get(i).thisInputMoney);//本次应付,可以填写负数
            entriesArrayJo.put("remarks", mateScreens.get(i).remark);
            entriesArrayJo.put("applyDetail", 0);

            entriesArray.add(entriesArrayJo);
        }
        json.put("entries", entriesArray);

        json.put("isNewVersion", 1);
        // Example: a payment application (billType 2) is sent as transType 1.
        json.put("transType", billType - 1);
        json.put("buId", payeeId);//收款关联联系人ID
        json.put("contactName", (getTextView(R.id.payee_tv).getText().toString()));//收款关联联系人名称
        json.put("paymentUser", ((EditText) findViewById(R.id.input_payee_ed)).getText().toString());//实收人
        json.put("invoice", billReceiptId);//开票单
        json.put("disCountProject", discountAccountId);//折扣账户id
        json.put("description", (((EditText) findViewById(R.id.remark_added_edit)).getText().toString()));//附加说明
        json.put("isFactorage", isFactorage);//是否发生手续费
        json.put("factorageProject", isFactorage);
        json.put("factorageProject", serviceChargeTypeId);//手续费类型
        json.put("workFlow", processId);//审批流程
        json.put("factorage", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());//手续费金额
        json.put("receiveAccount", Utils.setInteger((String) getTextView(R.id.receiving_account_tv).getTag()));//收款账户,
        json.put("transferAmount", ((EditText) findViewById(R.id.input_payment_amount_ed)).getText().toString());//付款金额


        // This local string hides the field of the same name. It collects, comma-joined, only the
        // results that pass the domain check, that is the files already on the server.
        String gallPics = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (gallPics.equals("")) {
                    gallPics = gallPics + mSelectView.getResults().get(i);
                } else {
                    gallPics = gallPics + "," + mSelectView.getResults().get(i);
                }
            }
        }
        // When all images are new, gallPics is empty and only the new paths are sent.
        if (!s.equals("")) {
            // Example: existing files "u1,u2" and an upload result "p3" give "u1,u2,p3".
            json.put("file", gallPics.equals("") ? s : gallPics + "," + s);
        } else {
            json.put("file", gallPics);
        }

        // Reviewer selection is needed when the applicable range flag is 1. An unchanged flow uses
        // the loaded flag, and a newly picked flow uses the flag returned with it.
        boolean bul = false;
        if (processId == processOldId) {
            if (isOldRangePerson == 1) {
                bul = true;
            }
        } else {
            if (isRangePerson == 1) {
                bul = true;
            }
        }

        // The loading dialog and the guard are reset before the reviewer manager takes over. It
        // posts with request code 20872, so its answer comes back to onSuccess. Here the JSON is
        // passed as an object, while the direct post sends it as a string.
        if (bul) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, this.getLoadingDialog(), 0, processId, myWorkFlowId, 33).getView("/api/Financial/PostEditPaid", mapParameter(put("With_array", json)), 20872);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/PostEditPaid", 20872, mapParameter(put("With_array", json.toString())), this);
        }
    }

    /**
     * Applies each child screen's result to the form state, keyed by request code, and in most
     * branches also by the result code the child sets.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker was given the local paths as its initial selection, so its result is the full
        // local set. The retained server URLs go first. Example: gallPics [u1] and result [p1, p2]
        // give [u1, p1, p2].
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> result = data.getStringArrayListExtra("selector_results");
                ArrayList<String> selectArray = new ArrayList<String>();
                for (int i = 0; i < gallPics.size(); i++) {
                    selectArray.add(gallPics.get(i));
                }
                for (int i = 0; i < result.size(); i++) {
                    selectArray.add(result.get(i));
                }
                mSelectView.setResults(selectArray);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            HashSet<FileInfo> select = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator ite = select.iterator();
            ArrayList<String> amessageToAdd = new ArrayList<String>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                amessageToAdd.add(mSelectView.getResults().get(i));
            }
            while (ite.hasNext()) {
                String newFilePath = "file://" + ((FileInfo) ite.next()).getFilePath();
                Uri filepathUri = Uri.parse(newFilePath);
                String filepath = AboutUsActivity.getPath(this, filepathUri);
                amessageToAdd.add(filepath);
            }
            mSelectView.setResults(amessageToAdd);
        } else if (requestCode == 296 && resultCode == 293) {
            // Updates the flow and its range flag. processId now differs from processOldId, so
            // setloadpath uses isRangePerson.
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 10001 && resultCode == 256) {//收款人
            // Applies the same payee-dependent layout switch as getDateList.
            payeeId = data.getStringExtra("addId");
            if (payeeId.equals("100000000")) {
                findViewById(R.id.discount_account_linear).setVisibility(View.GONE);
                findViewById(R.id.collect_payee_linear).setVisibility(View.GONE);
                findViewById(R.id.payment_amount_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.receiving_account_linear).setVisibility(View.VISIBLE);
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetBranchOfficeDataList", 732, this);

            } else {
                findViewById(R.id.receiving_company_linear).setVisibility(View.GONE);
                findViewById(R.id.discount_account_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.collect_payee_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.payment_amount_linear).setVisibility(View.GONE);
                findViewById(R.id.receiving_account_linear).setVisibility(View.GONE);
            }
            getTextView(R.id.payee_tv).setText(data.getStringExtra("addName"));
        } else if (requestCode == 5430 && resultCode == 293) {//收款公司
            receivingBranchId = data.getIntExtra("id", 0);
            getTextView(R.id.receiving_company_tv).setText(data.getStringExtra("name"));

            getTextView(R.id.receiving_account_tv).setText("");
            getTextView(R.id.receiving_account_tv).setTag("");
        } else if (requestCode == 356 && resultCode == 293) {//开票单
            // Clearing the loaded invoice list makes setloadpath send this single invoice with its
            // nowPayAmount.
            invoiceRelateList.clear();
            billReceiptId = data.getIntExtra("projectNameId", 0);
            getTextView(R.id.bill_receipt_tv).setText(data.getStringExtra("projectName"));
            nowPayAmount = data.getStringExtra("nowPayAmount");

        } else if (requestCode == 357 && resultCode == 293) {//折扣账户
            discountAccountId = data.getIntExtra("projectNameId", 0);
            TextView discount_account_tv = getTextView(R.id.discount_account_tv);
            discount_account_tv.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 358 && resultCode == 293) {//手续费类型
            serviceChargeTypeId = data.getIntExtra("projectNameId", 0);
            TextView service_charge_type_tv = getTextView(R.id.service_charge_type_tv);
            service_charge_type_tv.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 1586 && resultCode == 295) {
            mList.clear();
            // Replaces the split accounts and shows their names joined with <br/>, as getDateList
            // does.
            mList.addAll((ArrayList<CostStructure>) data.getSerializableExtra("mData"));

            String mAccgount = "";
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.isEmpty(mAccgount)) {
                    mAccgount = mList.get(i).name;
                } else {
                    mAccgount = mAccgount + "<br/>" + mList.get(i).name;
                }
            }
            getTextView(R.id.payment_account_tv).setText(Utils.isContentHtml(mAccgount));
        } else if (requestCode == 339 && resultCode == 291) {
            // The payee is taken from the picker only when none is set; the picked rows are
            // appended after the existing ones.
            if (TextUtils.isEmpty(payeeId)) {
                payeeId = data.getStringExtra("payeeId");
                getTextView(R.id.payee_tv).setText(data.getStringExtra("payeeName"));
            }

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
            // Writes the fields edited in the details screen back into the row at the returned
            // position, then updates the total.
            BillReceipt materialScreen = mateScreens.get(data.getIntExtra("position", 0));
            materialScreen.projectId = data.getIntExtra("projectId", 0);
            materialScreen.projectName = data.getStringExtra("projectName");
            materialScreen.payerId = data.getIntExtra("payerId", 0);
            materialScreen.payerName = data.getStringExtra("payerName");
            materialScreen.thisInputMoney = data.getDoubleExtra("thisInputMoney", 0);
            materialScreen.discountPrice = data.getDoubleExtra("discountPrice", 0);
            materialScreen.remark = data.getStringExtra("remark");
            mateScreens.set(data.getIntExtra("position", 0), materialScreen);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 359 && resultCode == 293) {
            // Typed values are copied into the rows first, so the rebind after
            // notifyDataSetChanged does not lose amounts that were not saved yet.
            _GetViewContent();
            BillReceipt materialScreen = mateScreens.get(data.getIntExtra("position", 0));
            materialScreen.projectId = data.getIntExtra("projectId", 0);
            materialScreen.projectName = data.getStringExtra("projectName");
            mateScreens.set(data.getIntExtra("position", 0), materialScreen);
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 376 && resultCode == 5414) {
            _GetViewContent();
            BillReceipt materialScreen = mateScreens.get(data.getIntExtra("position", 0));
            materialScreen.payerId = data.getIntExtra("id", 0);
            materialScreen.payerName = data.getStringExtra("name");
            mateScreens.set(data.getIntExtra("position", 0), materialScreen);
            materialAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tapping a row only hides the soft keyboard.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View decorView = getWindow().peekDecorView();
            if (null != decorView) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Copies the typed values into the rows, hides the keyboard and refreshes the total, then
     * opens the row's details screen. The position check covers a row that was removed before this
     * call.
     */
    @Override
    public void itemIntent(int position) {
        _GetViewContent();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View decorView = getWindow().peekDecorView();
            if (null != decorView) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
            return;
        }
        // The details screen answers with request 4149 and result 360, returning the edited row
        // fields and the position.
        Intent intent = new Intent(NewPaymentOrderEditActivity.this, SourceListDetailsActivity.class);
        intent.putExtra("title", mateScreens.get(position).title);
        intent.putExtra("name", mateScreens.get(position).name);
        intent.putExtra("paidStr", mateScreens.get(position).paidStr);
        intent.putExtra("VATAmountStr", mateScreens.get(position).VATAmountStr);
        intent.putExtra("savePrice", mateScreens.get(position).savePrice);
        intent.putExtra("isShowPayunitInfo", mateScreens.get(position).isShowPayunitInfo);
        intent.putExtra("payerId", mateScreens.get(position).payerId);
        intent.putExtra("payerName", mateScreens.get(position).payerName);
        intent.putExtra("projectId", mateScreens.get(position).projectId);
        intent.putExtra("projectName", mateScreens.get(position).projectName);
        intent.putExtra("thisInputMoney", mateScreens.get(position).thisInputMoney);
        intent.putExtra("discountPrice", mateScreens.get(position).discountPrice);
        intent.putExtra("remark", mateScreens.get(position).remark);
        intent.putExtra("position", position);
        startActivityForResult(intent, 4149);
    }

    /**
     * Reads the discount and payment EditTexts of each row view into mateScreens. It acts only
     * when the number of child views equals the number of rows, because only then does child j
     * match row j. It finds the inputs by fixed child indices, so any change to the row layout
     * must keep those indices.
     */
    private void _GetViewContent() {
        for (int j = 0; j < gencenter_list.getChildCount(); j++) {
            if (mateScreens.size() == gencenter_list.getChildCount()) {
                SwipeMenuLayout view = (SwipeMenuLayout) gencenter_list.getChildAt(j);
                LinearLayout list_item_relative = (LinearLayout) ((LinearLayout) view.getChildAt(0)).findViewById(R.id.materials_list_item_relative);
                LinearLayout purchase_count_content_view = (LinearLayout) list_item_relative.getChildAt(4);
                LinearLayout discount_linear = (LinearLayout) purchase_count_content_view.getChildAt(0);
                LinearLayout input_linear = (LinearLayout) purchase_count_content_view.getChildAt(1);
                EditText discount_money = (EditText) discount_linear.findViewById(R.id.discount_money);
                EditText material_number = (EditText) input_linear.findViewById(R.id.material_number);
                BillReceipt inventory = mateScreens.get(j);
                inventory.discountPrice = Utils.setDouble(discount_money.getText().toString());
                inventory.thisInputMoney = Utils.setDouble(material_number.getText().toString());
                mateScreens.set(j, inventory);
            }
        }
    }

    @Override
    public void delete(final int position) {
        // Removes the row only after confirmation, then updates the placeholder and the total.
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该单据？")
                .setCancelable(false)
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

    /**
     * Flag 1 does nothing and flag 2 only updates the total. Any other flag hides the keyboard,
     * updates the total and shows the bottom bar.
     */
    @Override
    public void edit(int flag) {
        if (flag == 1) {

        } else if (flag == 2) {
            calculationMaterial();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                View decorView = getWindow().peekDecorView();
                if (null != decorView) {
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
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
     * Stores each keystroke's value in the row. Empty text is skipped and text that does not parse
     * is ignored, so in both cases the previous amount stays.
     */
    @Override
    public void input(int position, String s) {
        if (!TextUtils.isEmpty(s)) {
            BillReceipt materialScreen = mateScreens.get(position);
            try {
                materialScreen.thisInputMoney = Double.valueOf(s);
                mateScreens.set(position, materialScreen);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same update as input, called when editing of the field ends.
     */
    @Override
    public void end(int position, String s) {
        if (!TextUtils.isEmpty(s)) {
            BillReceipt materialScreen = mateScreens.get(position);
            try {
                materialScreen.thisInputMoney = Double.valueOf(s);
                mateScreens.set(position, materialScreen);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 计算本次支付合计
     */
    private void calculationMaterial() {
        // Adds thisInputMoney over all rows with DoubleArithUtil.add and shows the double as text.
        // Example: rows 100 and 50.5 show "150.5", and rows 100 and 50 show "150.0".
        double money = 0;
        try {
            for (int i = 0; i < mateScreens.size(); i++) {
                money = DoubleArithUtil.add(money, mateScreens.get(i).thisInputMoney);//本次收款/退款
            }
            String mMoney = money + "";
            selectMaterialMoney.setText(mMoney);
        } catch (Exception e) {

        }
    }

    /**
     * Gives each row a single red delete item 100 dp wide. Tapping it removes the row at once,
     * without the confirmation used by delete, and updates the total and the placeholder.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(Utils.dp2px(NewPaymentOrderEditActivity.this, 100));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);

            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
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

    @Override
    protected String setTitleString() {
        return "新增付款单";
    }
}
