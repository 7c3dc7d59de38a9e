/*
 * Records a refund against the record whose id comes in the intent. The record holds a date, an
 * amount, a refund way, bank details for the second way, a remark, photos and an approval flow.
 * Submit always uploads the photos first (reply tag 20840), and submitData then posts the form to
 * addreturninfo (reply tag 20872). A 801 reply means reviewers must be chosen. The screen then
 * saves the reviewer flag and node id and runs the upload again, so the next submitData goes
 * through SelectNodeReviewerManager instead of posting directly. isSubmit blocks double
 * submission, and onDestroy clears the saved node id.
 */
package com.mobile.cloudcubic.home.design.details.chargeback;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：退单
 */
public class ChargeBackActivity extends BaseActivity implements View.OnClickListener {
    private TextView checkProcess, checkTime;
    private EditText downPayment;//退单金额
    private LinearLayout checkTimeRela, passLl, noPassLl;
    private LinearLayout checkProcessRela;//选择审批流程
    private EditText inputContact;//备注
    private View passView, noPassView;
    private ImageSelectView mSelectView;
    private boolean isSubmit;
    /**
     * Sent as returnWay. The value 1 hides the bank refund section and 2 shows it. When isSDLL is
     * 1, the value 2 also makes the bank fields required.
     */
    private int siteType = 1;//退单方式
    /**
     * Set from a 801 reply. When it is 1, the next submitData hands the request to the reviewer
     * selector. submitData resets it to 0 after every call.
     */
    private int isRangePerson;
    private int projectId;
    /**
     * Stays 0 until a flow is picked. Submit rejects 0 only when the flow row is in use.
     */
    private int processId;//选中流程的id
    private int toPayForId;
    /**
     * Decides which flow type the picker gets and which broadcast follows success. The request URL
     * sends type minus 1, and type 11 hides the flow row.
     */
    private int type;//添加类型
    /**
     * When this is 1, the bank mode section is shown and the bank fields are validated for refund
     * way 2.
     */
    private int isSDLL;
    private int isShowOpenBank;
    private int isChonseDJTDFlow;//是否显示登记退单流程
    /**
     * Stays empty until a bank is picked. Sent as returnBankCode.
     */
    private String bankCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        toPayForId = getIntent().getIntExtra("id", 0);
        isSDLL = getIntent().getIntExtra("isSDLL", 0);
        isShowOpenBank = getIntent().getIntExtra("isShowOpenBank", 0);
        type = getIntent().getIntExtra("type", 0);
        isChonseDJTDFlow = getIntent().getIntExtra("isChonseDJTDFlow", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        if (isSDLL == 1) {
            findViewById(R.id.bank_mode_linear).setVisibility(View.VISIBLE);
        }
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        checkTimeRela = (LinearLayout) findViewById(R.id.check_time_rela);
        checkTime = (TextView) findViewById(R.id.chargeback_date_tx);
        checkTimeRela.setOnClickListener(this);
        findViewById(R.id.bank_name_linear).setOnClickListener(this);
        findViewById(R.id.discipsubmit_btn).setOnClickListener(this);
        downPayment = (EditText) findViewById(R.id.chargeback_money_edit);
        inputContact = (EditText) findViewById(R.id.input_letterocontent);
        // The flow row is hidden when the flow is not enabled or when type is 11. The submit check
        // uses the same two conditions.
        if (isChonseDJTDFlow == 0) {
            checkProcessRela.setVisibility(View.GONE);
        }
        if (type == 11) {
            checkProcessRela.setVisibility(View.GONE);
        }
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ChargeBackActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                siteType = 1;
                findViewById(R.id.bank_refund_linear).setVisibility(View.GONE);
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                siteType = 2;
                findViewById(R.id.bank_refund_linear).setVisibility(View.VISIBLE);
                break;
            case R.id.bank_name_linear:
                startActivityForResult(new Intent(this, SelectOpenBankActivity.class).putExtra("type", 1)
                        .putExtra("isShowOpenBank", isShowOpenBank), 357);
                break;
            case R.id.check_time_rela://选择日期
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker arg0, int year, int month, int day) {
                        // The picker's month is zero-based, so it is shifted by one. For example,
                        // month index 2 and day 5 give "-3-5" after the year, with no zero
                        // padding.
                        checkTime.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Blocks focus from reaching the date picker's child views.
                dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog.show();
                break;
            case R.id.check_process_rela:
                Intent intent = new Intent(this, CheckProcessActivity.class);
                // Maps this screen's type to the flow picker's type: 1→16, 2→17, 3→24, 9→34,
                // 10→35. Any other type sends no type extra.
                if (type == 1) {
                    intent.putExtra("type", 16);
                } else if (type == 2) {
                    intent.putExtra("type", 17);
                } else if (type == 3) {
                    intent.putExtra("type", 24);
                } else if (type == 9) {
                    intent.putExtra("type", 34);
                } else if (type == 10) {
                    intent.putExtra("type", 35);
                }
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 291);
                break;
            case R.id.discipsubmit_btn:
                // The checks run in order: date, amount, bank fields, then flow. The first failure
                // shows a toast and stops the submit.
                if (TextUtils.isEmpty(checkTime.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请选择退单日期");
                    return;
                }
                if (downPayment.getText().length() == 0) {
                    ToastUtils.showShortCenterToast(this, "退单金额不能为空！");
                    return;
                }
                // Bank holder, card number and bank are required only when bank mode is on and the
                // second refund way is selected.
                if (isSDLL == 1 && siteType == 2) {
                    if (getTextView(R.id.bank_account_et).getText().length() == 0) {
                        ToastUtils.showShortCenterToast(this, "账户户名不能为空！");
                        return;
                    }
                    if (getTextView(R.id.bank_code_et).getText().length() == 0) {
                        ToastUtils.showShortCenterToast(this, "银行卡号不能为空！");
                        return;
                    }
                    if (getTextView(R.id.bank_name_et).getText().length() == 0) {
                        ToastUtils.showShortCenterToast(this, "开户银行不能为空！");
                        return;
                    }
                }
                if (type != 11 && isChonseDJTDFlow == 1 && processId == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择审批流程");
                    return;
                }
                // The upload runs even when no photos are selected. Its reply (tag 20840) drives
                // submitData.
                if (!isSubmit) {
                    isSubmit = true;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
        }
    }

    /**
     * 退单添加接口
     */
    private void submitData(String data) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        // The bank fields are always posted. They are empty strings when the bank section was
        // never filled.
        Map params = new HashMap<>();
        params.put("date", checkTime.getText().toString());
        params.put("money", downPayment.getText().toString());
        params.put("returnWay", "" + siteType);
        params.put("returnBankCode", "" + bankCode);
        params.put("returnName", getTextView(R.id.bank_account_et).getText().toString());
        params.put("returnAccount", getTextView(R.id.bank_code_et).getText().toString());
        params.put("returnBank", getTextView(R.id.bank_name_et).getText().toString());
        params.put("remark", inputContact.getText().toString());
        // The path is added only when the upload returned a non-empty string.
        if (!data.equals("")) {
            params.put("path", data);
        }
        // In the reviewer branch the loading state and gate are released here. The manager
        // receives the loading dialog, the project, the flow and node type 5, and it sends the
        // same URL with reply tag 20872.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            isSubmit = false;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, 5).getView("/mobileHandle/designphase/letterInfoHandle.ashx?action=addreturninfo&id=" + toPayForId + "&flowid=" + processId + "&type=" + (type - 1), params, 20872);
        } else {
            // The URL carries type minus 1. For example, type 2 is sent as type=1.
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/letterInfoHandle.ashx?action=addreturninfo&id=" + toPayForId + "&flowid=" + processId + "&type=" + (type - 1), 20872, params, this);
        }
        // Reset so later submissions post directly unless the server asks for reviewers again.
        isRangePerson = 0;
    }

    @Override
    public void onSuccess(String result, int tag) {
        if (tag == 20840) {
            submitData(result);
        } else if (tag == 20872) {
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // A type of 1 refreshes the project_topayfor receivers. Every other type refreshes
                // design_contract_details.
                if (type == 1) {
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_topayfor"}, true);
                } else {
                    BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_details"}, true);
                }
                DialogBox.alertFins(this, object.getString("msg"));
            } else if (object.getIntValue("status") == 801) {//需要指定审核人员
                isRangePerson = object.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", object.getIntValue("rangePersonnodeId"));
                if (!isSubmit) {
                    isSubmit = true;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        isSubmit = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "退单";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_chargeback_addchargeback_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the flow picker and the bank picker answer with 293. The request code tells them
        // apart.
        if (requestCode == 291 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 357 && resultCode == 293) {
            bankCode = data.getStringExtra("bankCode");
            getTextView(R.id.bank_name_et).setText(data.getStringExtra("name"));
        } else if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(pathList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the node id saved by a 801 reply so it does not carry over after this screen
        // closes.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
    }
}
