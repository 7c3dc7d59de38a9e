/*
 * Single-button screen that asks the server to create an Alipay policy order for one payment node.
 * onCreate reads projectId and paymentId (0 when missing) and shows a fixed hint. onClick posts
 * both ids as JSON together with fixed policy fields. Every response is handled the same way,
 * whatever request code it carries: on status 200 a design_contract broadcast goes out through
 * BRConstants and the server message is shown via alertFins; otherwise the message is shown via
 * alert602.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 回款节点已在线支付但未生成保单时，为该笔回款生成支付宝保单订单。
 * extras projectId、paymentId（回款节点id）；成功后通知合同页刷新并关闭。
 */
public class ContractCreatedPayOrderActivity extends BaseActivity implements View.OnClickListener {

    private int projectId, paymentId;
    /**
     * Guards against sending the order request twice while one is pending.
     */
    private boolean isSubmit;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contract_created_pay_order_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        paymentId = getIntent().getIntExtra("paymentId", 0);
        ((TextView) findViewById(R.id.contract_pay_order_hint_tv)).setText("该笔回款已在线支付，尚未生成保单。确认后将为该笔回款生成保单订单。");
        findViewById(R.id.contract_pay_order_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button reacts, and only when no request is pending.
        if (v.getId() == R.id.contract_pay_order_btn && !isSubmit) {
            isSubmit = true;
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Policy/CreateAlipayPolicyOrder", 0x5188,
                    mapParameter(put("projectId", projectId), put("paymentId", paymentId),
                            put("policyState", 0), put("policyLevel", 0), put("version", "20260531")), this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Reset on every response so the button can be used again after a rejected request.
        isSubmit = false;
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
            DialogBox.alertFins(this, json.getString("msg"));
        } else {
            DialogBox.alert602(this, json.getString("msg"), result);
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // A network failure also re-enables the button.
        isSubmit = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected String setTitleString() {
        return "生成保单";
    }
}
