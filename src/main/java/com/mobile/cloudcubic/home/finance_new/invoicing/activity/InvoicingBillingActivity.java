/*
 * Shows one invoice or receipt record read-only. onCreate reads the record id and type from the
 * intent and requests /api/Invoice/GetEditInfo, and onSuccess rebuilds the info_linear container
 * one label/value row at a time. The request runs again on every onRestart, so returning from the
 * editor reloads the screen. The title-bar action opens NewInvoicingEditActivity with the same id
 * and type.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 开票/收票详情：读 "billId"（开票记录 id）、"billType"（1开票 2收票），
 * 取开票详情（/api/Invoice/GetEditInfo）逐项显示，右上角"编辑"进入编辑开票/收票
 */
public class InvoicingBillingActivity extends BaseActivity {

    /**
     * This holds the billId extra, which is 0 when the extra is missing. It is sent as "id" in the
     * request and passed on to the editor.
     */
    private int id;
    /**
     * Only 2 is treated as a receipt. Any other value, including the missing-extra default 0, gets
     * the invoicing labels.
     */
    private int billType;
    private LinearLayout infoLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("billId", 0);
        billType = getIntent().getIntExtra("billType", 0);
        //1、开票 2、收票
        setTitleContent(billType == 2 ? "收票详情" : "开票详情");
        setOperationContent("编辑");
        infoLinear = (LinearLayout) findViewById(R.id.info_linear);
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 编辑返回后重新取详情
        getData();
    }

    private void getData() {
        // The loading dialog opened here is closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        // Tag 357 must match the check in onSuccess, or the response is ignored.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/GetEditInfo", 357, mapParameter(put("id", id)), this);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_invoicing_billing_own);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The editor gets the same billId and billType, so it opens the record shown here.
        startActivity(new Intent(this, NewInvoicingEditActivity.class).putExtra("billId", id).putExtra("billType", billType));
    }

    @Override
    protected String setTitleString() {
        return "开票详情";
    }

    @Override
    public void onSuccess(String result, int code) {
        // The dialog is closed before the tag check, so it closes for any response code.
        setLoadingDiaLog(false);
        if (code == 357) {
            JSONObject status = Utils.jsonIsTrue(result);
            if (status.getIntValue("status") == 200) {
                JSONObject json = JSON.parseObject(status.getString("data"));
                // When data is missing, the method returns before removeAllViews, so rows from an
                // earlier load stay on screen.
                if (json == null) return;
                // Old rows are cleared first, so a reload after onRestart does not add a second
                // copy of every field.
                infoLinear.removeAllViews();
                addRow("申请号", json.getString("invoiceApplyNo"));
                // The type decides whether the second row shows the payee account name or the
                // project address.
                if (billType == 2) {
                    addRow("收款人", json.getString("accountName"));
                } else {
                    addRow("施工项目", json.getString("projectAddress"));
                }
                addRow("开票源", json.getString("invoiceSource"));
                addRow("本次收付款金额", json.getString("bencishoufukuan"));
                addRow("未开票金额", json.getString("weikaijine"));
                addRow("已开票金额", json.getString("yikaijine"));
                // Amount and date reuse the same JSON keys for both types and only change their
                // labels. For example, billType 2 shows amount under "收票金额".
                addRow(billType == 2 ? "收票金额" : "开票金额", json.getString("amount"));
                addRow(billType == 2 ? "收票日期" : "开票日期", json.getString("billingDate"));
                addRow("增值税金额", json.getString("vat"));
                addRow("税率", json.getString("taxRate"));
                addRow("票据号码", json.getString("invoiceNumber"));
                addRow("开票类型", json.getString("invoiceTypeStr"));
                addRow("效期", json.getString("expirationDate"));
                addRow("归档", json.getString("archiveTypeStr"));
                addRow("发票抬头", json.getString("invoiceHeader"));
                addRow("纳税人识别号", json.getString("taxIdentificationNumber"));
                addRow("开户银行", json.getString("bank"));
                addRow("银行账号", json.getString("bankAccount"));
                addRow("地址", json.getString("bankAddress"));
                addRow("审批流程", json.getString("workFlowName"));
                addRow("备注", json.getString("remark"));
            } else {
                // A non-200 status shows the server message through alertFins instead of any rows.
                DialogBox.alertFins(this, status.getString("msg"));
            }
        }
    }

    /**
     * 一行"名称：值"，值为空时不显示该行
     */
    private void addRow(String name, String value) {
        // Null or empty values skip the row entirely, so a missing key leaves no blank
        // placeholder.
        if (TextUtils.isEmpty(value)) return;
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The 12dp padding is converted to pixels for the current screen density.
        int padding = Utils.dp2px(this, 12);
        row.setPadding(padding, padding, padding, padding);
        row.setBackgroundColor(0xFFFFFFFF);
        TextView nameTv = new TextView(this);
        nameTv.setText(name);
        nameTv.setTextColor(0xFF9E9E9E);
        nameTv.setTextSize(14);
        // The label has a fixed 110dp width and the value takes weight 1 of the remaining width,
        // so all values start in the same column.
        row.addView(nameTv, new LinearLayout.LayoutParams(Utils.dp2px(this, 110), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView valueTv = new TextView(this);
        valueTv.setText(value);
        valueTv.setTextColor(0xFF212121);
        valueTv.setTextSize(14);
        row.addView(valueTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The one-pixel gap is raw pixels, not dp, and it separates the white rows.
        params.bottomMargin = 1;
        infoLinear.addView(row, params);
    }

    @Override
    public void onFailure(Object code, int arg1) {
        setLoadingDiaLog(false);
        // Every failure shows the same generic Config.RequestFailure toast, whatever the error
        // was.
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }
}
