/*
 * Shows an order summary from intent extras and, on tap, runs Alipay's PayTask.payV2 with the
 * OrderInfo string on a background thread, then posts the result map back to the main thread. The
 * paying flag blocks repeat taps until the result arrives. onPayResult broadcasts success or error
 * with OrderNumber to this app only, shows a toast, and finishes only on success.
 */
package com.mobile.cloudcubic.pay.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.Map;

/**
 * 支付宝支付：显示订单（标题、金额、订单号），点支付用下单返回的 OrderInfo 调起支付宝（PayTask.payV2），
 * resultStatus 为 9000 时广播 com.mobile.cloudcubic.alipay_success，否则广播 alipay_error
 */
public class AliPayActivity extends BaseActivity implements View.OnClickListener {

    private String orderInfo;
    private String orderNumber;
    /**
     * Main-looper handler that carries the payment result from the worker thread back to the UI.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set and cleared only on the main thread, in onClick and in the posted runnable.
     */
    private boolean paying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        orderInfo = getIntent().getStringExtra("OrderInfo");
        orderNumber = getIntent().getStringExtra("OrderNumber");
        ((TextView) findViewById(R.id.pay_title_tx)).setText(getIntent().getStringExtra("payTitle"));
        ((TextView) findViewById(R.id.pay_type_tx)).setText(getIntent().getStringExtra("paymentType"));
        ((TextView) findViewById(R.id.pay_money_tx)).setText("¥" + getIntent().getStringExtra("money"));
        ((TextView) findViewById(R.id.pay_order_tx)).setText("订单号：" + (orderNumber == null ? "" : orderNumber));
        findViewById(R.id.pay_btn).setOnClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_alipay_own);
    }

    @Override
    protected String setTitleString() {
        return "支付宝支付";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.pay_btn || paying) return;
        // An empty or missing order string stops here, before the SDK is called.
        if (TextUtils.isEmpty(orderInfo)) {
            ToastUtils.showShortCenterToast(this, "订单信息有误，请重新下单");
            return;
        }
        paying = true;
        setLoadingDiaLog(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user leaves the Alipay flow, which is why it runs off the
                // main thread; true asks the SDK to show its loading indicator.
                final Map<String, String> result = new PayTask(AliPayActivity.this).payV2(orderInfo, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        paying = false;
                        setLoadingDiaLog(false);
                        onPayResult(result);
                    }
                });
            }
        }).start();
    }

    private void onPayResult(Map<String, String> result) {
        String status = result == null ? null : result.get("resultStatus");
        Intent intent = new Intent();
        // setPackage limits the broadcast to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("OrderNumber", orderNumber);
        // Only 9000 counts as success; the code treats 6001 as cancelled, and any other status
        // shows a failure message with memo when present.
        if ("9000".equals(status)) {
            intent.setAction("com.mobile.cloudcubic.alipay_success");
            sendBroadcast(intent);
            ToastUtils.showShortCenterToast(this, "支付成功");
            finish();
        } else {
            // The activity stays open after a failure, so the user can tap pay again.
            intent.setAction("com.mobile.cloudcubic.alipay_error");
            sendBroadcast(intent);
            String memo = result == null ? null : result.get("memo");
            ToastUtils.showShortCenterToast(this, "6001".equals(status) ? "支付已取消" : "支付失败" + (TextUtils.isEmpty(memo) ? "" : "：" + memo));
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onFailure(Object error, int requestCode) {
    }
}
