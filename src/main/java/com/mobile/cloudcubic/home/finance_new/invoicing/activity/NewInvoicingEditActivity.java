/*
 * Edits an existing issued or received invoice record. It loads the record from the server, lets
 * the user change fields and pick values on child screens, choose an approval flow and attach
 * images, then uploads the images and saves. Loading is a chain: the edit-info POST (code 357)
 * fills the form in getDateList, then a workflow check (code 355) decides whether the flow row
 * shows and which checks _submit applies. Saving is also a chain: _submit validates the form and
 * uploads the grid's images (code 20840). setloadpath then builds the JSON body from the fields
 * and the upload result and sends the save request (code 20872), which on status 503 asks the user
 * to confirm and resubmits. Values picked on other screens come back through onActivityResult into
 * the id fields that setloadpath reads.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.mobile.cloudcubic.utils.BRConstants;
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

public class NewInvoicingEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both are read from the loaded record and sent back unchanged in the save body, so a save
     * before loading finishes sends them as null.
     */
    private String billId, fromModule;
    /**
     * id starts from the "billId" intent extra and is replaced by the record's own id after
     * loading. billType selects the project or payee branch everywhere below. processId is the
     * flow currently chosen, and isRangePerson is only set when a flow is picked in
     * CheckProcessActivity.
     */
    private int id, billType, processId, projectId, isRangePerson;
    /**
     * Guards against double submission. It is cleared when an upload starts and set back on a save
     * response, on any request failure, or when the reviewer-selection path takes over the save.
     */
    private Boolean sumbittype = true;
    /**
     * Header type: 0 marks the first radio option and any other value marks the second. It is
     * loaded from and sent back as headerTypeId, and it decides whether a picked payee's bank
     * details are copied into the form.
     */
    private int siteType = 0;
    private ImageSelectView720Panorama mSelectView;
    private View passView, noPassView;
    private LinearLayout checkProcessRela;//审批流程信息提示框
    private TextView checkProcess;
    /**
     * The flow id and range-person flag as loaded. setloadpath compares processId with
     * processOldId to choose which flag decides reviewer selection.
     */
    private int isOldRangePerson, processOldId;
    /**
     * isChonseFlow and workFlowCount come from the workflow check (code 355). When isChonseFlow is
     * 1 and workFlowCount is 0, _submit is blocked and msgStr is shown. myWorkFlowId comes from
     * the record and is passed to the reviewer selector.
     */
    private int isChonseFlow, workFlowCount, myWorkFlowId;
    private String msgStr;

    //收款人、税率、开票类型、效期、归档、开户银行
    private int mPayeeId, mTaxRateId, mBillingTypeId, mValidityId, mCategoryId, mBankId, confirmInvoicePop;

    /**
     * Image URLs already on the server. It is filled from attachList on load, rebuilt from the
     * grid before the picker opens, and placed ahead of the picker's results when they come back.
     */
    private ArrayList<String> gallPics = new ArrayList<>();//原本进入页面的图片集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The record id arrives under the "billId" extra and defaults to 0 when absent; that value
        // is what GetEditInfo is asked for.
        id = getIntent().getIntExtra("billId", 0);
        billType = getIntent().getIntExtra("billType", 0);
        //1、开票 2、收票
        if (billType == 1) {
            // For issued invoices the shared row selects a construction project; for received
            // invoices (type 2) the same row selects a payee.
            setTitleContent("编辑开票");
            getTextView(R.id.project_hint).setText("施工项目");
            getTextView(R.id.project_tv).setHint("请选择施工项目");
        } else if (billType == 2) {
            setTitleContent("编辑收票");
            getTextView(R.id.project_hint).setText("收款人");
            getTextView(R.id.project_tv).setHint("请选择收款人");
        }
        findViewById(R.id.order_number_linear).setVisibility(View.VISIBLE);
        findViewById(R.id.project_linear).setOnClickListener(this);
        findViewById(R.id.invoicing_date_linear).setOnClickListener(this);
        findViewById(R.id.tax_rate_linear).setOnClickListener(this);
        findViewById(R.id.billing_type_linear).setOnClickListener(this);
        findViewById(R.id.validity_linear).setOnClickListener(this);
        findViewById(R.id.category_linear).setOnClickListener(this);

        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);

        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        findViewById(R.id.save_btn).setOnClickListener(this);

        mSelectView = findViewById(R.id.imgage_select_view);
        // The grid holds at most 9 images, which is the same 9 the picker limit below is computed
        // from.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Splits the grid before opening the picker. Entries accepted by
                // Utils.mIncluteDomainUrl go back into the field gallPics, while the others go
                // into the local list passed to the picker as its initial selection.
                gallPics.clear();
                ArrayList<String> gallPics = new ArrayList<>();
                // Counts entries kept as existing URLs; the picker may then select 9 minus that
                // count, so 3 existing images leave room for 6.
                int shangchuang = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        gallPics.add(mSelectView.getResults().get(i));
                    } else {
                        shangchuang++;
                        NewInvoicingEditActivity.this.gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(NewInvoicingEditActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 9 - shangchuang);
                // 是否显示相机
                intent.putExtra("selector_show_camera", true);
                // 最低可选图片大小
                intent.putExtra("selector_min_image_size", 100000);
                //传入已选的图片地址集合，图片地址是String类型的
                intent.putStringArrayListExtra("selector_initial_selected_list", gallPics);
                // The picker's result comes back in onActivityResult under request code 732, which
                // is a separate channel from the network response code 732 handled in onSuccess.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        mSelectView.clearStyle(R.color.white);
        // Shows today's date until getDateList overwrites it with the record's billingDate.
        getTextView(R.id.invoicing_date_tv).setText(DateTimeUtil.getCurrentDateString());

        setLoadingDiaLog(true);
        // Starts the load chain; the response is handled in onSuccess under code 357.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/GetEditInfo", 357, mapParameter(put("id", id)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_invoicing_activity_invoicing_new_invoicing_activity);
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
        switch (v.getId()) {
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                // siteType only changes here and when loading; switching it does not clear fields
                // already filled from a payee, it only affects later payee picks and the saved
                // headerTypeId.
                siteType = 0;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                siteType = 1;
                break;
            case R.id.save_btn:
                //保存
                _submit();
                break;
            case R.id.invoicing_date_linear:
                ControlGroupUtils.showDataTimeDialog(this, R.id.invoicing_date_tv);
                break;
            case R.id.check_process_rela:
                // Flow type 44 is for issued invoices and 45 for received ones. A result code of
                // 293 carries processId, isRangePerson and the flow name back to onActivityResult.
                Intent intent = new Intent(NewInvoicingEditActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", billType == 1 ? 44 : 45);
                startActivityForResult(intent, 296);
                break;
            case R.id.project_linear:
                // The project selector (type 3) returns under request 357 with result 293, and the
                // payee picker returns under request 10001 with result 256.
                if (billType == 1) {//1、开票 2、收票
                    startActivityForResult(new Intent(NewInvoicingEditActivity.this, SelectInvoicingBaseActivity.class).putExtra("projectId",
                            projectId).putExtra("type", 3), 357);
                } else {
                    startActivityForResult(new Intent(NewInvoicingEditActivity.this, PayeePickGroupActivity.class).putExtra("isMultiple", false).putExtra("isJson", 1).putExtra("jsonCheckTab", 1), 10001);

                }
                break;
            case R.id.tax_rate_linear:
                // The tax-rate selector (type 1) returns under request 356; only the displayed
                // text is later sent as taxRate.
                startActivityForResult(new Intent(NewInvoicingEditActivity.this, SelectInvoicingBaseActivity.class).putExtra("projectId",
                        projectId).putExtra("type", 1), 356);
                break;
            case R.id.billing_type_linear:
                // Invoice types are fetched on every tap, and the list is shown by
                // choiseSingleData when the response arrives under code 732.
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Invoice/GetInvoiceType", 732, this);
                break;
            case R.id.validity_linear:
                ControlGroupUtils.showDataTimeDialog(this, R.id.validity_tv);
                break;
            case R.id.category_linear:
                // The category selector (type 2) returns under request 358 and fills mCategoryId
                // and the category text.
                startActivityForResult(new Intent(NewInvoicingEditActivity.this, SelectInvoicingBaseActivity.class).putExtra("type", 2), 358);
                break;
            case R.id.deposit_bank_linear:
                startActivityForResult(new Intent(NewInvoicingEditActivity.this, SelectInvoicingBaseActivity.class).putExtra("type", 5), 358);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Dispatches on the request code given when each call was made; each branch belongs to one
        // step of the load or save chains.
        if (code == 20840) {
            // The upload finished; its result string holds the newly uploaded paths and is merged
            // into the save body.
            setloadpath(result);
        } else if (code == 357) {//获取开票或者收票详情（编辑）
            setLoadingDiaLog(false);
            getDateList(result);
            // Runs only after the form is filled, so billType is known: workflow type 49 is for
            // issued and 50 for received invoices. The answer arrives under code 355.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + (billType == 1 ? 49 : 50) + "&projectid=", 355, this);
        } else if (code == 355) {//审核流程数
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // The envelope is checked first, then its data string is parsed again to read the
                // flow fields.
                object = JSON.parseObject(object.getString("data"));
                workFlowCount = object.getIntValue("workFlowCount");
                msgStr = object.getString("msgStr");
                isChonseFlow = object.getIntValue("isEnable");
                // Only when isEnable is 1 is the flow row shown and are the two flow checks in
                // _submit applied.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
            } else if (object.getIntValue("status") == 500) {
                DialogBox.alert(NewInvoicingEditActivity.this, object.getString("msg"));
            }
        } else if (code == 20872) {//保存
            setLoadingDiaLog(false);
            // Re-enabled before reading the status, so any outcome, including the 503 prompt,
            // allows another save.
            sumbittype = true;
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Notifies listeners through EventBus ("AllInvoicing") and the "invoicing_details"
                // broadcast so other screens can refresh before this one closes.
                EventBus.getDefault().post("AllInvoicing");
                BRConstants.sendBroadcastActivity(NewInvoicingEditActivity.this, new String[]{"invoicing_details"});
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");
                finish();
            } else if (json.getIntValue("status") == 503) {
                AlertDialog dialog = new AlertDialog(this);
                dialog.builder();
                dialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(json.getString("msg")).setCancelable(false);
                dialog.setNegativeButton("否", new View.OnClickListener() {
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
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (code == 732) {//获取开票类型
            setLoadingDiaLog(false);

            JSONObject status = Utils.jsonIsTrue(result);
            if (status.getIntValue("status") == 200) {
                JSONArray array = status.getJSONArray("data");
                if (array != null) {
                    // Parallel arrays: index i holds the name and id of the same entry, so a
                    // dialog position maps straight back to an id.
                    String[] nameData = new String[array.size()];
                    Integer[] idData = new Integer[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        idData[i] = object.getIntValue("id");
                        nameData[i] = object.getString("name");
                    }
                    // Preselects the type already held in mBillingTypeId, which is the loaded
                    // invoiceTypeId or a previous choice.
                    choiseSingleData(mBillingTypeId, nameData, idData, "请选择开票类型", this);
                }
            } else {
                DialogBox.alertFins(this, status.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object code, int arg1) {
        // Every failed request, whatever its code, hides the loading dialog and re-enables saving.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (arg1 == 20840) {
            Config.setRequestFailure(NewInvoicingEditActivity.this, code);
        } else {
            Config.setRequestFailure(NewInvoicingEditActivity.this, code);
        }
    }

    private void getDateList(String result) {
        // Checks the status with Utils.jsonIsTrue, then re-parses the raw result to reach data. A
        // null data object returns early and leaves the form at its defaults.
        JSONObject status = Utils.jsonIsTrue(result);
        if (status.getIntValue("status") == 200) {
            JSONObject json = JSON.parseObject(result);
            result = json.getString("data");
            json = JSON.parseObject(result);
            if (json == null) {
                return;
            }
            fromModule = json.getString("fromModule");
            getTextView(R.id.order_number_tx).setText(json.getString("invoiceApplyNo"));//申请号
            // Issued records carry a project and received records carry a payee account. Whether
            // the row is visible is decided by the server flags isShowKPProject or
            // isShowSPAccount.
            if (billType == 1) {//施工项目
                if (json.getIntValue("isShowKPProject") == 1) {//判断是否显示
                    findViewById(R.id.project_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.project_linear).setVisibility(View.GONE);

                }
                projectId = json.getIntValue("projectId");
                getTextView(R.id.project_tv).setText(json.getString("projectAddress"));//施工项目
            } else {//收款人
                if (json.getIntValue("isShowSPAccount") == 1) {
                    findViewById(R.id.project_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.project_linear).setVisibility(View.GONE);

                }
                mPayeeId = json.getIntValue("accountId");
                getTextView(R.id.project_tv).setText(json.getString("accountName"));//收款人
            }
            getTextView(R.id.invoicing_source_tv).setText(json.getString("invoiceSource"));//开票源
            getTextView(R.id.current_collection_tv).setText(json.getString("bencishoufukuan"));//本次收付款金额
            getTextView(R.id.uninvoiced_amount_tv).setText(json.getString("weikaijine"));//未开票金额
            getTextView(R.id.issued_amount_tv).setText(json.getString("yikaijine"));//已开票金额
            ((EditText) findViewById(R.id.input_invoiced_amount_ed)).setText(json.getString("amount"));//输入开票金额
            getTextView(R.id.invoicing_date_tv).setText(json.getString("billingDate"));//开票日期
            ((EditText) findViewById(R.id.input_amount_ed)).setText(json.getString("vat"));//输入增值税金额
            getTextView(R.id.tax_rate_tv).setText(json.getString("taxRate"));//税率
            ((EditText) findViewById(R.id.input_invoice_no_ed)).setText(json.getString("invoiceNumber"));//票据号码
            // Ids are kept beside the shown text because setloadpath sends ids for invoice type
            // and category, but sends tax rate, dates and source as displayed text.
            mBillingTypeId = json.getIntValue("invoiceTypeId");
            getTextView(R.id.billing_type_tv).setText(json.getString("invoiceTypeStr"));//开票类型
            getTextView(R.id.validity_tv).setText(json.getString("expirationDate"));//效期
            mCategoryId = json.getIntValue("archiveTypeId");
            getTextView(R.id.category_tv).setText(json.getString("archiveTypeStr"));//归档
            ((EditText) findViewById(R.id.remark_added_edit)).setText(json.getString("remark"));//备注
            // Restores the radio selection. A value of 0 marks the first option and anything else
            // marks the second, while siteType keeps the raw value for saving.
            siteType = json.getIntValue("headerTypeId");
            if (siteType == 0) {
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
            } else {
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
            }

            ((EditText) findViewById(R.id.input_billing_header_ed)).setText(json.getString("invoiceHeader"));
            ((EditText) findViewById(R.id.input_deposit_bank_ed)).setText(json.getString("bank"));//开户银行
            ((EditText) findViewById(R.id.input_identification_ed)).setText(json.getString("taxIdentificationNumber"));
            ((EditText) findViewById(R.id.input_account_number_ed)).setText(json.getString("bankAccount"));//银行账号
            ((EditText) findViewById(R.id.input_address_ed)).setText(json.getString("bankAddress"));//地址

            // processId and processOldId start equal, so if no new flow is picked, setloadpath
            // uses the loaded isOldRangePerson flag.
            id = json.getIntValue("id");
            billId = json.getString("billId");
            processId = json.getIntValue("flowId");
            processOldId = json.getIntValue("flowId");
            myWorkFlowId = json.getIntValue("myWorkFlowId");
            isOldRangePerson = json.getIntValue("isRangePerson");

            checkProcess.setText(json.getString("workFlowName"));
            // Each attachment's path is turned into a full URL by Utils.getImageFileUrl and added
            // to gallPics, which the grid then shows; a missing attachList leaves the grid empty.
            JSONArray jsonArray = JSON.parseArray(json.getString("attachList"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                    if (object != null) {
                        gallPics.add(Utils.getImageFileUrl(object.getString("path")));
                    }
                }
                mSelectView.setResults(gallPics);
            }

        } else {
            DialogBox.alertFins(NewInvoicingEditActivity.this, status.getString("msg"));
        }
    }

    //选择数据
    private void choiseSingleData(int checkPostion, final String[] allName, final Integer[] allId, String hintMsg, Context context) {
        // Preselects the entry whose id equals checkPostion; the last match wins. With ids {3,5,8}
        // and checkPostion 5, checkedItem and whichPosition are both 1, so confirming without
        // tapping keeps id 5. With no match nothing is preselected, but whichPosition stays 0, so
        // confirming picks the first entry. whichPosition is a one-element array so the listener
        // can change it.
        final int[] whichPosition = {0};//选中的下标
        int checkedItem = -1;//未匹配时不预选
        for (int i = 0; i < allName.length; i++) {
            if (allId[i] == checkPostion) {
                whichPosition[0] = i;
                checkedItem = i;
            }
        }
        new androidx.appcompat.app.AlertDialog.Builder(context).setTitle(hintMsg).setSingleChoiceItems(allName, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                whichPosition[0] = i;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the confirm button updates the text and mBillingTypeId; cancel keeps the
                // previous choice.
                dialogInterface.dismiss();
                //选择后逻辑
                getTextView(R.id.billing_type_tv).setText(allName[whichPosition[0]]);//开票类型
                mBillingTypeId = allId[whichPosition[0]];
            }
        }).setNegativeButton("取消", null).create().show();
    }

    //提交
    private void _submit() {
        // The checks run in order: amount above 0, invoice type chosen, a flow available, then a
        // flow chosen. The first failure shows a toast and returns before the double-submit guard
        // is touched.
        if (Utils.setDouble(((EditText) findViewById(R.id.input_invoiced_amount_ed)).getText().toString()) <= 0) {
            ToastUtils.showShortToast(this, "请输入本次开票金额");
            return;
        }
        if (mBillingTypeId == 0) {
            ToastUtils.showShortCenterToast(this, "请选择开票类型");
            return;
        }
        if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(this, msgStr);
            return;
        }
        if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(this, "请选择一项审批流程");
            return;
        }
        if (sumbittype) {
            sumbittype = false;
            // The loading text changes only when there are images to upload.
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);

            // Passes the whole grid list; the response arrives under code 20840 and continues in
            // setloadpath.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /*
     * 图片上传路径
     * */
    public void setloadpath(String result) {
        // Builds the save body from the fields and ids gathered on this screen. For issued
        // invoices it sends projectId, and for received invoices it sends accountId.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject mJSONObject = new JSONObject();
        mJSONObject.put("confirmInvoicePop", confirmInvoicePop);
        mJSONObject.put("id", id);//开票流水ID
        mJSONObject.put("billId", billId);//关联单据编号
        mJSONObject.put("fromModule", fromModule);//关联单据类型

        if (billType == 1) {//施工项目
            mJSONObject.put("projectId", projectId);
        } else {//收款人
            mJSONObject.put("accountId", mPayeeId);
        }

        mJSONObject.put("taxRate", getTextView(R.id.tax_rate_tv).getText().toString());//税率
        mJSONObject.put("headerTypeId", siteType);//抬头类型
        mJSONObject.put("invoiceTypeId", mBillingTypeId);//开票分类id
        mJSONObject.put("expirationDate", getTextView(R.id.validity_tv).getText().toString());//发票效期
        mJSONObject.put("archiveTypeId", mCategoryId);//归档类型
        mJSONObject.put("billingDate", getTextView(R.id.invoicing_date_tv).getText().toString());//开票日期
        mJSONObject.put("invoiceSource", getTextView(R.id.invoicing_source_tv).getText().toString());//开票源
        mJSONObject.put("amount", ((EditText) findViewById(R.id.input_invoiced_amount_ed)).getText().toString());//开票金额

        mJSONObject.put("vat", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());
        mJSONObject.put("invoiceNumber", ((EditText) findViewById(R.id.input_invoice_no_ed)).getText().toString());
        mJSONObject.put("invoiceHeader", ((EditText) findViewById(R.id.input_billing_header_ed)).getText().toString());
        mJSONObject.put("bank", ((EditText) findViewById(R.id.input_deposit_bank_ed)).getText().toString());
        mJSONObject.put("taxIdentificationNumber", ((EditText) findViewById(R.id.input_identification_ed)).getText().toString());
        mJSONObject.put("bankAccount", ((EditText) findViewById(R.id.input_account_number_ed)).getText().toString());
        mJSONObject.put("bankAddress", ((EditText) findViewById(R.id.input_address_ed)).getText().toString());
        mJSONObject.put("flowId", processId);//审批流程ID
        mJSONObject.put("remark", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());//备注

        // Joins, comma-separated, the grid entries accepted by Utils.mIncluteDomainUrl, then
        // appends the upload result. For example, existing u1 and u3 with result r give "u1,u3,r";
        // with no existing entries the value is just r; with an empty result it is just "u1,u3".
        String imagePath = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (imagePath.equals("")) {
                    imagePath = imagePath + mSelectView.getResults().get(i);
                } else {
                    imagePath = imagePath + "," + mSelectView.getResults().get(i);
                }
            }
        }
        if (result.equals("")) {
            mJSONObject.put("imagePath", imagePath);
        } else {
            mJSONObject.put("imagePath", imagePath.equals("") ? result : imagePath + "," + result);
        }
        boolean mIsRangePerson = false;
        // If the flow is unchanged, the loaded flag decides; if a new flow was picked, the flag
        // returned with it decides.
        if (processId == processOldId) {
            mIsRangePerson = isOldRangePerson == 1 ? true : false;
        } else {
            mIsRangePerson = isRangePerson == 1 ? true : false;
        }

        if (mIsRangePerson) {
            // This path hands the request to SelectNodeReviewerJsonManager with the JSONObject
            // itself rather than its string, so the loading dialog and guard are reset here.
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(NewInvoicingEditActivity.this, getLoadingDialog(), 0, processId, myWorkFlowId, 34).getView("/api/Invoice/SaveInvoice", mapParameter(put("With_array", mJSONObject)), 20872);
        } else {
            // The direct save; the response comes back to onSuccess under code 20872.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/SaveInvoice", 20872, mapParameter(put("With_array", mJSONObject.toString())), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {//选择的图片地址
            if (resultCode == RESULT_OK) {
                // Rebuilds the grid as the existing URLs in gallPics followed by the picker's
                // results, so 2 existing and 3 picked give 5 entries.
                ArrayList<String> result = data.getStringArrayListExtra("selector_results");
                ArrayList<String> path = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    path.add(gallPics.get(i));
                }
                for (int i = 0; i < result.size(); i++) {
                    path.add(result.get(i));
                }
                mSelectView.setResults(path);
            }
        } else if (requestCode == 1) {//选择照片视屏返回的地址
            if (resultCode == RESULT_OK) {
                // Adds each returned file's path, resolved through AboutUsActivity.getPath from a
                // file URI, after the current grid entries.
                HashSet<FileInfo> mHashSet = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator it = mHashSet.iterator();
                ArrayList<String> moreList = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    moreList.add(mSelectView.getResults().get(i));
                }
                while (it.hasNext()) {
                    FileInfo s = (FileInfo) it.next();
                    Uri uri = Uri.parse("file://" + s.getFilePath());
                    moreList.add(AboutUsActivity.getPath(this, uri));
                }
                mSelectView.setResults(moreList);
            }
        } else if (requestCode == 296 && resultCode == 293) {//流程选择
            // Stores the picked flow. Its isRangePerson value is used in setloadpath only because
            // processId now differs from processOldId.
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 357 && resultCode == 293) {//项目
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.project_tv).setText(data.getStringExtra("projectName"));//施工项目
        } else if (requestCode == 10001 && resultCode == 256) {//收款人
            Plan plan = (Plan) data.getSerializableExtra("plan");
            mPayeeId = plan.getId();
            getTextView(R.id.project_tv).setText(plan.getName());//收款人
            // With header type 0 the payee's name and bank details fill the header fields, and the
            // identification field gets plan.personnelName. Any other header type clears those
            // fields.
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
            // The selector returns the tax rate id under "projectId" and its text under
            // "projectName"; only the text is sent when saving.
            mTaxRateId = data.getIntExtra("projectId", 0);
            getTextView(R.id.tax_rate_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 359 && resultCode == 293) {
            mValidityId = data.getIntExtra("projectId", 0);
            getTextView(R.id.validity_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 358 && resultCode == 293) {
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
