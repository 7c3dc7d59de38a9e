/*
 * Handles buying an SMS package. getData sends two GETs, one for the remaining count and one for
 * the package list, and onSuccess tells their replies apart by request code. Picking a package
 * updates selectPos through the adapter's select callback. The pay button POSTs createorder, and
 * that reply opens AliPayActivity or WeiCahtPayActivity depending on the checked radio button. A
 * receiver registered in onCreate and unregistered in onDestroy turns payment-result broadcasts
 * into an updateorder POST, whose reply calls getData to refresh the count and packages.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.adapter.SmsRechargeAdapter;
import com.mobile.cloudcubic.home.sms.bean.ReChargeType;
import com.mobile.cloudcubic.pay.alipay.AliPayActivity;
import com.mobile.cloudcubic.pay.wechatpay.WeiCahtPayActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短信充值：选择短信套餐和支付方式（支付宝/微信），生成订单后去支付，
 * 支付结果经广播返回后更新订单状态（sms_terrace updateorder）。
 */
public class SmsRechargeActivity extends BaseActivity implements SmsRechargeAdapter.SelectChangListener, View.OnClickListener {

    /**
     * Shared with the adapter and refilled in place on each package reply.
     */
    private final List<ReChargeType> typeList = new ArrayList<>();
    private SmsRechargeAdapter rechargeAdapter;
    private TextView residueTv, moneyTv;
    private RadioGroup payGroup;
    /**
     * Index into typeList of the chosen package, reset to 0 when the packages reload. A value at
     * or past the list size means no package can be paid for.
     */
    private int selectPos = 0;
    /**
     * Order number and id from the last createorder reply. updateOrder sends both, and the
     * receiver ignores broadcasts until an order number is present.
     */
    private String mOrderNumber;
    private int orderId;
    private BroadcastReceiver mBroadReceiver;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sms_recharge_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        residueTv = (TextView) findViewById(R.id.sms_recharge_residue_tv);
        moneyTv = (TextView) findViewById(R.id.sms_recharge_money_tv);
        payGroup = (RadioGroup) findViewById(R.id.sms_recharge_pay_group);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sms_recharge_type_recyv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        rechargeAdapter = new SmsRechargeAdapter(this, typeList);
        rechargeAdapter.setListener(this);
        recyclerView.setAdapter(rechargeAdapter);
        findViewById(R.id.sms_recharge_pay_btn).setOnClickListener(this);

        mBroadReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mobile.cloudcubic.alipay_success");
        filter.addAction("com.mobile.cloudcubic.alipay_error");
        filter.addAction("com.mobile.cloudcubic.pay_success");
        filter.addAction("com.mobile.cloudcubic.pay_cancel");
        filter.addAction("com.mobile.cloudcubic.pay_error");
        filter.addAction("com.mobile.cloudcubic.pay_unknown");
        // With RECEIVER_NOT_EXPORTED, only broadcasts sent from within this app reach the
        // receiver.
        ContextCompat.registerReceiver(this, mBroadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Both replies return to onSuccess, and each one hides the loading dialog, so it closes at
        // the first reply.
        _Volley().volleyRequest_GET("/mobileHandle/users/sms_terrace.ashx?action=getmysmsindex", 356, this);
        _Volley().volleyRequest_GET("/mobileHandle/users/sms_terrace.ashx?action=getsmspackage", 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (code == 356) {
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                // If the data object is missing, the screen shows 0 remaining.
                residueTv.setText("剩余短信：" + (data == null ? "0" : data.getString("residuecount")) + "条");
            }
        } else if (code == 355) {
            if (json.getIntValue("status") == 200) {
                typeList.clear();
                JSONObject data = JSON.parseObject(json.getString("data"));
                JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        ReChargeType type = new ReChargeType();
                        type.id = row.getIntValue("id");
                        type.name = row.getString("name");
                        type.price = row.getString("price");
                        type.smsCount = row.getString("smsCount");
                        type.number = row.getIntValue("number");
                        typeList.add(type);
                    }
                }
                // Reloading packages resets the choice to the first one and refreshes the price
                // shown.
                selectPos = 0;
                rechargeAdapter.notifyDataSetChanged();
                showMoney();
            } else {
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            }
        } else if (code == 732) {
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                mOrderNumber = data.getString("orderNo");
                orderId = data.getIntValue("id");
                // An empty order number stops here before any payment screen opens. It also leaves
                // the receiver ignoring later broadcasts.
                if (TextUtils.isEmpty(mOrderNumber)) {
                    ToastUtils.showShortCenterToast(this, "订单获取失败，请重试");
                    return;
                }
                Intent intent;
                if (isAliPay()) {
                    intent = new Intent(this, AliPayActivity.class);
                    // Only the AliPayActivity path receives the content field, as OrderInfo; both
                    // paths receive the number, money and title below.
                    intent.putExtra("OrderInfo", data.getString("content"));
                } else {
                    intent = new Intent(this, WeiCahtPayActivity.class);
                }
                intent.putExtra("paymentType", "短信充值");
                intent.putExtra("OrderNumber", mOrderNumber);
                intent.putExtra("money", data.getString("money"));
                intent.putExtra("payTitle", data.getString("title"));
                startActivity(intent);
            } else {
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            }
        } else if (code == 20872) {
            // The updateorder reply is not inspected; any reply reloads the count and packages.
            getData();
        }
    }

    private boolean isAliPay() {
        // Any state other than sms_recharge_wechat_rb being checked, including no button checked,
        // counts as the AliPayActivity path.
        return payGroup.getCheckedRadioButtonId() != R.id.sms_recharge_wechat_rb;
    }

    private void showMoney() {
        if (selectPos < typeList.size()) {
            String price = typeList.get(selectPos).price;
            // Strips either yen sign from the price so only one is shown; for example, "￥10"
            // displays as 应付：¥10.
            moneyTv.setText("应付：¥" + (price == null ? "0" : price.replace("￥", "").replace("¥", "")));
        } else {
            moneyTv.setText("");
        }
    }

    @Override
    public void select(int pos) {
        selectPos = pos;
        showMoney();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sms_recharge_pay_btn) {
            // Also covers an empty package list, where selectPos 0 is already out of range.
            if (selectPos >= typeList.size()) {
                ToastUtils.showShortCenterToast(this, "请选择充值套餐");
                return;
            }
            ReChargeType type = typeList.get(selectPos);
            Map<String, String> params = new HashMap<>();
            params.put("packageid", type.id + "");
            params.put("type", isAliPay() ? "1" : "2"); // 1-支付宝 2-微信
            // The money is stripped of yen signs the same way as the display, and a null price is
            // sent as "0".
            params.put("money", type.price == null ? "0" : type.price.replace("￥", "").replace("¥", ""));
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/mobileHandle/users/sms_terrace.ashx?action=createorder", 732, params, this);
        }
    }

    /**
     * The payment type is read from the radio group when the broadcast arrives.
     */
    private void updateOrder(String state) {
        Map<String, String> maps = new HashMap<>();
        maps.put("orderno", mOrderNumber);
        maps.put("state", state);
        maps.put("type", isAliPay() ? "1" : "2");
        maps.put("id", orderId + "");
        _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=updateorder", 20872, maps, this);
    }

    private class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts that arrive before an order number exists are ignored.
            if (action == null || TextUtils.isEmpty(mOrderNumber)) {
                return;
            }
            // Either success action maps to state 1 and pay_cancel to state 3. Every other
            // registered action, including alipay_error, pay_error and pay_unknown, maps to state
            // 2.
            if (action.equals("com.mobile.cloudcubic.alipay_success") || action.equals("com.mobile.cloudcubic.pay_success")) {
                ToastUtils.showShortCenterToast(SmsRechargeActivity.this, "支付成功");
                updateOrder("1");
            } else if (action.equals("com.mobile.cloudcubic.pay_cancel")) {
                ToastUtils.showShortCenterToast(SmsRechargeActivity.this, "支付取消");
                updateOrder("3");
            } else {
                ToastUtils.showShortCenterToast(SmsRechargeActivity.this, "支付失败");
                updateOrder("2");
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver stops with the screen.
        unregisterReceiver(mBroadReceiver);
        super.onDestroy();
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
        return "短信充值";
    }
}
