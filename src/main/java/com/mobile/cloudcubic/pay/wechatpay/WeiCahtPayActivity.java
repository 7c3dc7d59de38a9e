/*
 * Shows the order from intent extras. On tap it converts money to fen, sends a signed
 * unified-order XML request to WeChat Pay on a worker thread, and reads prepay_id from the reply.
 * Back on the main thread it builds a PayReq, signs it with the same sign method, and hands it to
 * the WeChat SDK, finishing once the SDK accepts it. orderNumber, money and paymentType from
 * onCreate feed both requests, and the paying flag blocks repeat taps while the order call runs.
 */
package com.mobile.cloudcubic.pay.wechatpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.pay.wechatpay.util.WxConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 微信支付：显示订单，点支付时用商户号（WxConstants）向微信统一下单（trade_type=APP）拿到 prepay_id，
 * 签名后以 PayReq 调起微信。支付结果由微信回调给 wxapi.WXPayEntryActivity，再广播 WxConstants 的状态
 */
public class WeiCahtPayActivity extends BaseActivity implements View.OnClickListener {

    private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    private String orderNumber, money, paymentType;
    private IWXAPI api;
    /**
     * Main-looper handler that returns the unified-order result from the worker thread to the UI.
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
        orderNumber = getIntent().getStringExtra("OrderNumber");
        money = getIntent().getStringExtra("money");
        paymentType = getIntent().getStringExtra("paymentType");
        ((TextView) findViewById(R.id.pay_title_tx)).setText(getIntent().getStringExtra("payTitle"));
        ((TextView) findViewById(R.id.pay_type_tx)).setText(paymentType);
        ((TextView) findViewById(R.id.pay_money_tx)).setText("¥" + money);
        ((TextView) findViewById(R.id.pay_order_tx)).setText("订单号：" + (orderNumber == null ? "" : orderNumber));
        findViewById(R.id.pay_btn).setOnClickListener(this);
        // The app id is registered with WeChat here, before any sendReq call.
        api = WXAPIFactory.createWXAPI(this, WxConstants.APP_ID);
        api.registerApp(WxConstants.APP_ID);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_alipay_own);
    }

    @Override
    protected String setTitleString() {
        return "微信支付";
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
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShortCenterToast(this, "请先安装微信");
            return;
        }
        final int totalFee;
        try {
            // Example: "12.34" times 100 is 1234 fen; intValue drops fractions of a fen, so
            // "0.005" becomes 0 and is rejected below; null or unparseable money throws and is
            // caught.
            totalFee = new BigDecimal(money).multiply(new BigDecimal(100)).intValue();
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "订单金额有误");
            return;
        }
        // A missing order number or a non-positive amount stops before any network call.
        if (TextUtils.isEmpty(orderNumber) || totalFee <= 0) {
            ToastUtils.showShortCenterToast(this, "订单信息有误，请重新下单");
            return;
        }
        paying = true;
        setLoadingDiaLog(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking HTTP call, which is why it runs on this worker thread.
                final String prepayId = unifiedOrder(totalFee);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        paying = false;
                        setLoadingDiaLog(false);
                        if (prepayId == null) {
                            ToastUtils.showShortCenterToast(WeiCahtPayActivity.this, "微信下单失败，请重试");
                        } else {
                            sendPayReq(prepayId);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 统一下单，返回 prepay_id，失败返回 null
     */
    private String unifiedOrder(int totalFee) {
        try {
            // TreeMap keeps keys sorted, which gives sign its dictionary order and also fixes the
            // order of the XML elements.
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("appid", WxConstants.APP_ID);
            params.put("mch_id", WxConstants.MCH_ID);
            params.put("nonce_str", nonceStr());
            // Falls back to a fixed item description when no payment type was passed.
            params.put("body", paymentType == null ? "订单支付" : paymentType);
            params.put("out_trade_no", orderNumber);
            params.put("total_fee", String.valueOf(totalFee));
            params.put("spbill_create_ip", "127.0.0.1");
            params.put("notify_url", Utils.getHost() + "/mobileHandle/pay/wxpaynotify.ashx");
            params.put("trade_type", "APP");
            // Signed over every field put above; sign() also skips any existing "sign" key.
            params.put("sign", sign(params));
            StringBuilder xml = new StringBuilder("<xml>");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each value is wrapped in CDATA, so characters such as < or & do not break the
                // XML.
                xml.append("<").append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                        .append("]]></").append(entry.getKey()).append(">");
            }
            xml.append("</xml>");
            Request request = new Request.Builder().url(UNIFIED_ORDER_URL)
                    .post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), xml.toString())).build();
            Response response = new OkHttpClient().newCall(request).execute();
            if (response.body() == null) return null;
            String body = response.body().string();
            // Both the communication code and the business result code must be SUCCESS before
            // prepay_id is trusted.
            if (!"SUCCESS".equals(xmlValue(body, "return_code")) || !"SUCCESS".equals(xmlValue(body, "result_code"))) {
                return null;
            }
            // Still null if the reply has no prepay_id element, which the caller reports as an
            // order failure.
            return xmlValue(body, "prepay_id");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void sendPayReq(String prepayId) {
        PayReq req = new PayReq();
        req.appId = WxConstants.APP_ID;
        req.partnerId = WxConstants.MCH_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr();
        // The timestamp is in seconds, not milliseconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The second signature uses the app-side field names (partnerid, prepayid, noncestr and so
        // on), not the unified-order names.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appid", req.appId);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("package", req.packageValue);
        params.put("noncestr", req.nonceStr);
        params.put("timestamp", req.timeStamp);
        req.sign = sign(params);
        // sendReq returns false when the request cannot be handed to WeChat; on success the screen
        // closes and the result arrives through WXPayEntryActivity.
        if (api.sendReq(req)) {
            finish();
        } else {
            ToastUtils.showShortCenterToast(this, "调起微信支付失败");
        }
    }

    private static String xmlValue(String xml, String key) {
        // Takes the first match, non-greedy, with optional CDATA, so
        // "<prepay_id><![CDATA[wx123]]></prepay_id>" yields "wx123"; the key is not regex-escaped,
        // which works for the fixed tag names used here.
        Matcher m = Pattern.compile("<" + key + ">(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + key + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static String nonceStr() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // 32 characters, each picked from the 36 lowercase letters and digits.
        for (int i = 0; i < 32; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * 微信支付签名：参数按字典序拼接，加 key=API_KEY，MD5 大写
     */
    private static String sign(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Empty values are left out of the signed string, as is the sign field itself.
            if (!TextUtils.isEmpty(entry.getValue()) && !"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(WxConstants.API_KEY);
        try {
            // MD5 over the UTF-8 bytes; each byte is masked to 0-255 and printed as two uppercase
            // hex digits, giving 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // A digest failure returns an empty string, which is then sent as the signature.
            return "";
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onFailure(Object error, int requestCode) {
    }
}
