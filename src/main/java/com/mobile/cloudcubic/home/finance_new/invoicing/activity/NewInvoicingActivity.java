/*
 * Collects a new invoice record from form fields, pickers and attached images, then saves it to
 * the server; billType 1 makes it an issued invoice and billType 2 a received one. onCreate sets
 * up the form from intent extras and starts the approval-flow lookup, plus an amount lookup for
 * the source bill when intentType is above 1; replies reach onSuccess keyed by request code.
 * Picker screens return through onActivityResult and fill shared ids such as projectId, mPayeeId,
 * mCategoryId and processId. Saving runs _submit (validate, then upload images under 20840), then
 * setloadpath (build the body from the upload reply), then handles the save reply under 20872.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 新增开票
 */

public class NewInvoicingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Entry mode from the intent, default 1. Values above 1 hide the project row and fetch the
     * source bill's amounts; 3 and 4 choose that request's fromModule, and 2 empties fromModule on
     * save.
     */
    private int intentType;
    /**
     * When 1, the save body's fromModule becomes gatheringList (issuing) or gatherings (receiving)
     * instead of the single-bill modules.
     */
    private int isMultipleChoice;
    private int isPaymentType;
    /**
     * Starts as the intent extra, is replaced by the billId in the 357 reply, and is sent on save
     * only when non-empty.
     */
    private String billId;
    /**
     * Payee account id from the payee picker (request 10001). Sent as accountId when receiving; a
     * value of 0 blocks saving in intentType 1.
     */
    private int mPayeeId;
    /**
     * Approval flow id, first from the 355 reply and later from the process picker. 0 blocks
     * saving while the flow is selectable.
     */
    private int processId;
    /**
     * 1 shows the process row and turns on both flow checks in _submit; any other value skips
     * them.
     */
    private int isChonseFlow;
    /**
     * Stays 0 until the project picker returns, and saving an issued invoice in intentType 1 is
     * refused while it is 0.
     */
    private int projectId;
    private int mTaxRateId;
    /**
     * 0 means no invoice type chosen. The current value also preselects the matching row when the
     * type dialog reopens.
     */
    private int mBillingTypeId;
    private int mValidityId;
    /**
     * -1 marks that the category picker has not returned yet; any returned id, including 0, passes
     * the check in _submit.
     */
    private int mCategoryId=-1;
    private int mBankId;
    /**
     * Starts at 0 and is sent with every save. It becomes 1 only after the user accepts the 503
     * confirmation dialog, and nothing here resets it.
     */
    private int confirmInvoicePop;//是否保存发起流程
    private ImageSelectView720Panorama mSelectView;
    /**
     * Gate against double submission: false from the moment an upload starts until the save reply
     * or a failure arrives.
     */
    private Boolean sumbittype=true;
    private View passView;
    private View noPassView;
    /**
     * Header type sent as headerTypeId: 0 or 1 from the two radio rows. It also decides whether a
     * picked payee fills the bank fields.
     */
    private int siteType = 0;
    private int billType;
    /**
     * Number of approval flows from the 355 reply. 0 with a selectable flow blocks saving and
     * shows msgStr.
     */
    private int workFlowCount;
    /**
     * 1 sends the save through SelectNodeReviewerJsonManager instead of a direct POST. Set by the
     * 355 reply or the process picker.
     */
    private int isRangePerson;
    private TextView checkProcess;
    private LinearLayout checkProcessRela;
    private String msgStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras fall back to intentType 1 and 0 for the other flags, so a bare launch
        // behaves as a standalone issue/receive form.
        intentType = getIntent().getIntExtra("intentType", 1);
        isMultipleChoice = getIntent().getIntExtra("isMultipleChoice", 0);//多选标识
        isPaymentType = getIntent().getIntExtra("isPaymentType", 0);//付款单还是应收款
        billType = getIntent().getIntExtra("billType", 0);//开票还是收票（billType 1是开票，2表示收票）
        billId = getIntent().getStringExtra("billId");//单据的ID（如果有是汇总来的单据）
        // A billType other than 1 or 2 leaves the title and project labels at their layout
        // defaults.
        if (billType == 1) { //billType 1为开票  2为收票
            setTitleContent("新增开票");
            getTextView(R.id.project_hint).setText("施工项目");
            getTextView(R.id.project_tv).setHint("请选择施工项目");
            // For issuing, the header field is prefilled with the client name passed in, which the
            // user can still edit.
            EditText editText = findViewById(R.id.input_billing_header_ed);
            String clientName = getIntent().getStringExtra("clientName");
            editText.setText(clientName);
        } else if (billType == 2) {
            setTitleContent("新增收票");
            getTextView(R.id.project_hint).setText("收款人");
            getTextView(R.id.project_tv).setHint("请选择收款人");
        }

        // The project row is hidden here, and _submit's project/payee check also runs only for
        // intentType 1, so these modes rely on billId instead.
        if (intentType > 1) {
            findViewById(R.id.project_linear).setVisibility(View.GONE);
        }
        findViewById(R.id.project_linear).setOnClickListener(this);
        findViewById(R.id.invoicing_date_linear).setOnClickListener(this);//开票日期
        findViewById(R.id.tax_rate_linear).setOnClickListener(this);//税率
        findViewById(R.id.billing_type_linear).setOnClickListener(this);//开票类型
        findViewById(R.id.validity_linear).setOnClickListener(this);//有效期
        findViewById(R.id.category_linear).setOnClickListener(this);//类别
        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        //图片选择器
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // Nine grid cells match the selector's limit of nine images set below.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        // The camera tile opens the multi-image selector with the current picks preselected. Its
        // result comes back under 732 in onActivityResult and replaces the whole list.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewInvoicingActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // 732 is also the network code for invoice types. The two arrive through different
                // callbacks (onActivityResult vs onSuccess), so they are handled separately.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });

        mSelectView.clearStyle(R.color.white);
        //开票日期
        getTextView(R.id.invoicing_date_tv).setText(DateTimeUtil.getCurrentDateString());
        // Example: intentType 3 sends fromModule "gatherings", 4 sends "gatheringList", and 2
        // sends an empty string, each with billId and isPaymentType; the reply is handled under
        // 357.
        if (intentType > 1) {
            String fromModule = "";
            if (intentType == 3) {
                fromModule = "gatherings";
            } else if (intentType == 4) {
                fromModule = "gatheringList";
            }
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/GetInvoiceMoneyInfoByGathering", 357, mapParameter(put("id", billId), put("type", isPaymentType), put("fromModule", fromModule)), this);
        }
        //开票查询流程类型49，收票为50
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + (billType == 1 ? 49 : 50) + "&projectid=", 355, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // All network replies come through here and are told apart only by the request code passed
        // when each request was made.
        if (requestCode == 20840) {//图片上传完成后提交数据
            // The upload reply string becomes the imagePath of the save body. Even with no images
            // this path runs, because _submit always uploads.
            setloadpath(result);
        } else if (requestCode == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            try {
                if (jsonObject.getIntValue("status") == 200) {
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    // The server's billId replaces the intent's value, and the later save sends
                    // this one.
                    billId = data.getString("billId");
                    getTextView(R.id.invoicing_source_tv).setText(data.getString("billNoSource"));
                    getTextView(R.id.current_collection_tv).setText(data.getString("bencishoufukuan"));
                    getTextView(R.id.uninvoiced_amount_tv).setText(data.getString("weikaijine"));
                    getTextView(R.id.issued_amount_tv).setText(data.getString("yikaijine"));
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {

            }
        } else if (requestCode == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Only 200 sets the flow state. Any other status keeps isChonseFlow at 0, so _submit
            // skips both flow checks.
            if (jsonObject.getIntValue("status") == 200) {   //存在流程信息
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount"); //审批流程个数
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable"); //是否可选流程
                if (isChonseFlow == 1) {  //可选
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {   //不可选
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The server's default flow is preselected, so processId is non-zero without the
                // user opening the process picker.
                processId = data.getIntValue("workFlowId");
                isRangePerson = data.getIntValue("isRangePerson");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            // Re-enabled before the status is checked, so the user can resubmit after an error
            // message.
            sumbittype=true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {  //保存OK
                // The "AllInvoicing" event lets subscribed screens refresh before this one closes.
                EventBus.getDefault().post("AllInvoicing");
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");
                finish();
            } else if (jsonObject.getIntValue("status") == 503) {
                AlertDialog alertDialog = new AlertDialog(this);
                alertDialog.builder();
                alertDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(jsonObject.getString("msg"))
                        .setCancelable(false).setNegativeButton("否", new View.OnClickListener() {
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
                alertDialog.show();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {   //获取开票类型
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Builds parallel name/id arrays from the type list, in server order. Example:
                // [{id:3,name:A},{id:5,name:B}] gives names {A,B} and ids {3,5}.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null) {
                    String[] name = new String[jsonArray.size()];
                    Integer[] id = new Integer[jsonArray.size()];
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        id[i] = obj.getIntValue("id");
                        name[i] = obj.getString("name");
                    }
                    choiseSingleData(mBillingTypeId, name, id, "请选择开票类型", this);
                }
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Every failure clears the loading dialog and reopens the submit gate, whichever request
        // failed, so the user can retry.
        setLoadingDiaLog(false);
        sumbittype=true;
        if (requestCode == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_invoicing_activity_invoicing_new_invoicing_activity);
    }

    @Override
    protected void onIntentClick(View view) {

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invoicing_date_linear://开票日期
                // The date dialog writes the chosen date straight into the given TextView, and
                // setloadpath later reads it back as text.
                ControlGroupUtils.showDataTimeDialog(this, R.id.invoicing_date_tv);
                break;
            case R.id.tax_rate_linear://税率
                // The tax rate picker returns under 356 and only its display text is sent on save;
                // mTaxRateId is stored but not sent.
                startActivityForResult(new Intent(this, SelectInvoicingBaseActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("type", 1), 356);
                break;
            case R.id.billing_type_linear://请求开票接口
                setLoadingDiaLog(true);
                // Invoice types are fetched again on each tap, and the dialog opens from the 732
                // reply.
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Invoice/GetInvoiceType", 732, this);
                break;
            case R.id.validity_linear: //有效期
                ControlGroupUtils.showDataTimeDialog(this, R.id.validity_tv);
                break;
            case R.id.category_linear://类别
                // The category picker returns under 358, and its result sets mCategoryId.
                startActivityForResult(new Intent(this, SelectInvoicingBaseActivity.class)
                        .putExtra("type", 2), 358);
                break;
            case R.id.deposit_bank_linear://开户银行
                startActivityForResult(new Intent(this, SelectInvoicingBaseActivity.class)
                        .putExtra("type", 5), 358);
                break;

            // The two rows act as one radio pair: the chosen icon is swapped in, and siteType
            // records 0 or 1.
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                siteType = 0;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                siteType = 1;
                break;
            case R.id.check_process_rela: //查看指定流程审批人
                // Flow type 44 is for issuing and 45 for receiving. A reply with result code 293
                // replaces processId, isRangePerson and the flow name.
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", billType == 1 ? 44 : 45);//44为开票 45为收票
                startActivityForResult(intent, 296);
                break;
            case R.id.project_linear://项目
                // Issuing picks a project (reply 357, result code 293), and receiving picks a
                // single payee (reply 10001, result code 256). Both write into project_tv.
                if (billType == 1) { //开票
                    startActivityForResult(new Intent(this, SelectInvoicingBaseActivity.class)
                            .putExtra("projectId",projectId)
                            .putExtra("type", 3), 357);
                } else {
                    Intent intent2 = new Intent(this, PayeePickGroupActivity.class);
                    intent2.putExtra("isMultiple", false);
                    intent2.putExtra("isJson", 1);
                    intent2.putExtra("jsonCheckTab", 1);
                    startActivityForResult(intent2, 10001);
                }
                break;
            case R.id.save_btn://保存
                _submit();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the list as a single-choice dialog with the item whose id equals the first argument
     * checked. Example: ids {3,5,8} with 5 checks index 1; with no match, number stays -1 and
     * nothing is checked. whichPosition defaults to 0, so confirming without a tap picks the first
     * item. The one-element array lets the listeners change it. On confirm it always writes
     * billing_type_tv and mBillingTypeId.
     */
    private void choiseSingleData(int projectId, String[] items, Integer[] ids, String title, Context mContext) {
        final int[] whichPosition = {0}; //选择的选项，默认为0
        int number = -1;
        for (int i = 0; i < items.length; i++) {
            if (ids[i] == projectId) {
                whichPosition[0] = i;
                number = i;
            }
        }
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mContext)
                .setTitle(title)//设置标题
                .setSingleChoiceItems(items, number, new DialogInterface.OnClickListener() {//设置单选项
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getTextView(R.id.billing_type_tv).setText(items[whichPosition[0]]);
                        mBillingTypeId = ids[whichPosition[0]];
                    }
                })
                .setNegativeButton("取消", null);
        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    private void _submit() {
        // The project/payee requirement applies only to intentType 1, since the other modes hide
        // that row.
        if (intentType == 1) {
            if (projectId == 0 && billType == 1) {
                ToastUtils.showShortCenterToast(NewInvoicingActivity.this, "请选择施工项目");
                return;
            } else if (mPayeeId == 0 && billType == 2) {
                ToastUtils.showShortCenterToast(NewInvoicingActivity.this, "请选择收款人");
                return;
            }

        }

        // An amount of zero or below is rejected. Only this check uses the parsed number, and the
        // raw text is what gets sent.
        double invoicedAmountVal = Utils.setDouble(((EditText) findViewById(R.id.input_invoiced_amount_ed)).getText().toString());
        if (invoicedAmountVal <= 0) {
            ToastUtils.showShortToast(NewInvoicingActivity.this, "请输入本次开票金额");
            return;
        } else if (mBillingTypeId == 0) {
            ToastUtils.showShortCenterToast(NewInvoicingActivity.this, "请选择开票类型");
            return;
        } else if (mCategoryId == -1) {
            ToastUtils.showShortCenterToast(NewInvoicingActivity.this, "请选择归档类别");
            return;
        }
        // The flow checks run only when a flow is selectable. No configured flow shows the
        // server's msgStr; flows existing but none chosen asks the user to pick one.
        if(isChonseFlow == 1 && workFlowCount == 0){
            ToastUtils.showShortCenterToast(NewInvoicingActivity.this, msgStr);
            return;
        }else if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(NewInvoicingActivity.this, "请选择一项审批流程");
            return;
        }
        // While an upload or save is pending, further taps do nothing; onSuccess 20872 and
        // onFailure reopen the gate.
        if(sumbittype){
            sumbittype=false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            // The list is uploaded even when empty. The reply under 20840 continues into
            // setloadpath, so the data is only saved after the upload finishes.
            _Volley().volleyUpload(mSelectView.getResults(),20840,this);
        }

    }

    /**
     * Builds the save body from the stored ids and the current text of the form fields. Runs only
     * after the image upload reply, whose text becomes imagePath.
     */
    public void setloadpath(String result) {
        if (mSelectView.getResults().size() > 0) setLoadingContent("数据提交中");

        JSONObject json = new JSONObject();
        json.put("confirmInvoicePop", confirmInvoicePop);
        json.put("type", billType);
        // fromModule mapping: intentType 2 gives ""; otherwise issuing gives gatheringList
        // (multiple) or projectInvoice, and receiving gives gatherings (multiple) or
        // accountInvoice.
        if (intentType == 2) {
            json.put("fromModule", "");
        } else if (billType == 1) {
            if (isMultipleChoice == 1) {
                json.put("fromModule", "gatheringList");
            } else {
                json.put("fromModule", "projectInvoice");
            }
        } else {
            if (isMultipleChoice == 1) {
                json.put("fromModule", "gatherings");
            } else {
                json.put("fromModule", "accountInvoice");
            }
        }
        // Only one of projectId or accountId is sent, depending on billType.
        if (billType == 1) { //如果是开票为projectId 如果是收票为accountId
            json.put("projectId", projectId);
        } else {
            json.put("accountId", mPayeeId);
        }
        if (!TextUtils.isEmpty(billId)) {
            json.put("billId", billId);
        }
        // Sent as the displayed text of the picked rate, not as an id.
        json.put("taxRate", getTextView(R.id.tax_rate_tv).getText().toString());
        json.put("headerTypeId", siteType);
        json.put("invoiceTypeId", mBillingTypeId);
        // The expiry and billing dates are sent as whatever text the date dialogs left in their
        // views, possibly empty for the expiry.
        json.put("expirationDate", getTextView(R.id.validity_tv).getText().toString());
        json.put("archiveTypeId", mCategoryId);
        json.put("billingDate", getTextView(R.id.invoicing_date_tv).getText().toString());
        json.put("invoiceSource", getTextView(R.id.invoicing_source_tv).getText().toString());
        json.put("amount", ((EditText) findViewById(R.id.input_invoiced_amount_ed)).getText().toString());
        json.put("vat", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());
        json.put("invoiceNumber", ((EditText) findViewById(R.id.input_invoice_no_ed)).getText().toString());
        json.put("invoiceHeader", ((EditText) findViewById(R.id.input_billing_header_ed)).getText().toString());
        json.put("bank", ((EditText) findViewById(R.id.input_deposit_bank_ed)).getText().toString());
        json.put("taxIdentificationNumber", ((EditText) findViewById(R.id.input_identification_ed)).getText().toString());
        json.put("bankAccount", ((EditText) findViewById(R.id.input_account_number_ed)).getText().toString());
        json.put("bankAddress", ((EditText) findViewById(R.id.input_address_ed)).getText().toString());
        json.put("flowId", processId);
        json.put("remark", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());
        json.put("imagePath", result);

        // With isRangePerson 1 the loading dialog is cleared and the gate reopened here. The JSON
        // object (not its string) goes to SelectNodeReviewerJsonManager along with the save URL
        // and code 20872; otherwise the serialized string is posted directly.
        if(isRangePerson == 1){
            setLoadingDiaLog(false);
            sumbittype=true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), 0, processId, 33).getView("/api/Invoice/SaveInvoice", mapParameter(put("With_array", json)), 20872);
        }else{
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/SaveInvoice", 20872, mapParameter(put("With_array", json.toString())), this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image selector returns the full selection, which replaces the grid contents instead
        // of appending.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Get Image Path List
                ArrayList<String> imagePathList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(imagePathList);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            HashSet<FileInfo> paths = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> iter = paths.iterator();
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                list.add(mSelectView.getResults().get(i));
            }
            while (iter.hasNext()) {
                FileInfo fileInfo = iter.next();
                String path = "file://" + fileInfo.getFilePath();
                list.add(AboutUsActivity.getPath(this, Uri.parse(path)));
            }
            mSelectView.setResults(list);

        } else if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 357 && resultCode == 293) {
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.project_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 10001 && resultCode == 256) {
            Plan plan = (Plan) data.getSerializableExtra("plan");
            mPayeeId = plan.getId();
            getTextView(R.id.project_tv).setText(plan.getName());

            if (siteType == 0) {
                ((EditText) findViewById(R.id.input_billing_header_ed)).setText(plan.getName());
                ((EditText) findViewById(R.id.input_deposit_bank_ed)).setText(plan.bankName);
                ((EditText) findViewById(R.id.input_identification_ed)).setText(plan.personnelName);
                ((EditText) findViewById(R.id.input_account_number_ed)).setText(plan.bankAccount);
                ((EditText) findViewById(R.id.input_address_ed)).setText(plan.bankAddress);
            } else {
                ((EditText) findViewById(R.id.input_billing_header_ed)).setText("");
                ((EditText) findViewById(R.id.input_deposit_bank_ed)).setText("");
                ((EditText) findViewById(R.id.input_identification_ed)).setText("");
                ((EditText) findViewById(R.id.input_account_number_ed)).setText("");
                ((EditText) findViewById(R.id.input_address_ed)).setText("");
            }
        } else if (requestCode == 356 && resultCode == 293) {
            // The id is kept in mTaxRateId, but the save body uses the tax_rate_tv text instead.
            mTaxRateId = data.getIntExtra("projectId", 0);
            getTextView(R.id.tax_rate_tv).setText(data.getStringExtra("projectName"));

        } else if (requestCode == 359 && resultCode == 293) {
            mValidityId = data.getIntExtra("projectId", 0);
            getTextView(R.id.validity_tv).setText(data.getStringExtra("projectName"));

        } else if (requestCode == 358 && resultCode == 293) {
            // Any returned id, including 0, replaces the -1 sentinel and so satisfies the category
            // check in _submit.
            mCategoryId = data.getIntExtra("projectId", 0);
            getTextView(R.id.category_tv).setText(data.getStringExtra("projectName"));

        } else if (requestCode == 361 && resultCode == 293) {
            mBankId = data.getIntExtra("projectId", 0);
            getTextView(R.id.deposit_bank_tv).setText(data.getStringExtra("projectName"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
