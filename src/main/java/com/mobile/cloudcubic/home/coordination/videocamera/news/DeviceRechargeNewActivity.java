/*
 * Lets the user buy a package of monitor-interface uses: it loads priced packages from the server,
 * shows them in a two-column grid and runs payment for the chosen one. onCreate registers a
 * broadcast receiver and sends a GET (request 355). onSuccess fills typeList and shows the first
 * package's total, and select() updates the same selection fields when the user picks another
 * item. The recharge button opens a payment-method dialog, whose pay button POSTs for an order
 * number (request 732) and then opens AliPayActivity or WeiCahtPayActivity. Their results come
 * back as broadcasts that BroadCast turns into order-state POSTs (request 20872), whose success
 * posts an EventBus event.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.adapter.DeviceRechargeNewAdapter;
import com.mobile.cloudcubic.home.sms.bean.ReChargeTypeNew;
import com.mobile.cloudcubic.pay.alipay.AliPayActivity;
import com.mobile.cloudcubic.pay.wechatpay.WeiCahtPayActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the adapter's SelectChangListener, receiving select(position), and as the single click
 * listener for the recharge button and for every control inside the payment dialog, so onClick
 * branches on view ids from both layouts.
 */
public class DeviceRechargeNewActivity extends BaseActivity implements DeviceRechargeNewAdapter.SelectChangListener, View.OnClickListener {
    private TextView recharge_hint_tx;
    /**
     * Price of the selected package with both "￥" and "¥" removed, so "¥30" becomes "30"; it is
     * written into the payment dialog's price text each time the dialog is shown.
     */
    private String toMoneyUp;
    private RecyclerView rechargeTypeRecyv;
    private DeviceRechargeNewAdapter rechargeAdapter;
    /**
     * Handed to the adapter in initView and later cleared and refilled in place before
     * notifyDataSetChanged, so the grid and select(position) index the same entries.
     */
    private List<ReChargeTypeNew> typeList = new ArrayList<>();
    private TextView resultTv;
    private TextView rechargeTv;

    // ----------支付相关----------
    private BroadCast mBroadReceiver;
    /**
     * Created lazily on the first unknown-result broadcast and reused after that; definite result
     * broadcasts dismiss it if it is showing.
     */
    private AlertDialog alertDialog;
    /**
     * Set to 1 by the pay_success, pay_cancel and pay_error broadcasts, so that the next
     * pay_unknown broadcast is consumed (reset to 0) instead of opening the confirm dialog.
     */
    private int isinitPay;
    /**
     * Payment-method dialog, built once by builder() on the first recharge tap and re-shown on
     * later taps; it is dismissed after an order number has been received.
     */
    private Dialog dialog;
    private LinearLayout diabg;
    private TextView mTopayPriceTx;
    private View mDimssView, mWeipayView, mAlipayView;
    private Button mImmediatelyTopayBtn;
    private LinearLayout mAliPayLinear;
    private LinearLayout mWeiPayLinear;
    /**
     * 0 sends the order to AliPayActivity and 1 to WeiCahtPayActivity; it is sent to the server as
     * type 1 or 2 when the order number is requested.
     */
    private int mToPayInfoType = 0;
    private String mOrderNumber;
    //订单价格
    private double wchatMoney;
    /**
     * Both this and wchatMoney are read from the same "zfprice" field, so the amount posted for an
     * order is the same whichever payment method is chosen.
     */
    private double alipayMoney;
    // 订单金额
    private String mOrderMoney;
    /**
     * Paid count plus bonus count of the selected package, for example 10 + 2 = 12, appended to
     * the order request URL as count.
     */
    private int mOrderCount;
    private String mOrderTitle;
    /**
     * Server id of the current order; fastjson's getIntValue gives 0 when the key is missing, and
     * the id is echoed back in every order-state update.
     */
    private int orderId;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_videocamera_news_camera_rechargenew_activity);
    }

    @Override
    protected String setTitleString() {
        return "购买监控接口";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this activity to SysApplication's addActivity before the views are set up.
        SysApplication.getInstance().addActivity(DeviceRechargeNewActivity.this);
        initView();
        // The field is still null on a fresh onCreate, so the receiver is registered exactly once
        // per instance and is matched by the unregister call in onDestroy.
        if (mBroadReceiver == null) {
            mBroadReceiver = new BroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mobile.cloudcubic.alipay_success");
            filter.addAction("com.mobile.cloudcubic.alipay_error");
            filter.addAction("com.mobile.cloudcubic.pay_success");
            filter.addAction("com.mobile.cloudcubic.pay_cancel");
            filter.addAction("com.mobile.cloudcubic.pay_error");
            filter.addAction("com.mobile.cloudcubic.pay_unknown");
            filter.addAction("CardPackage");
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering these payment actions to this
            // screen.
            ContextCompat.registerReceiver(this, mBroadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        //获取购买套餐数据
        setLoadingDiaLog(true);
        // Sent after initView so that rechargeAdapter and the text views exist when the 355
        // response reaches onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=buymonitorapidetail", 355, DeviceRechargeNewActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mBroadReceiver);
    }


    private void initView() {
        rechargeTypeRecyv = findViewById(R.id.recyv_recharge_type);
        resultTv = findViewById(R.id.tv_result);
        recharge_hint_tx = findViewById(R.id.recharge_hint_tx);
        rechargeTv = findViewById(R.id.tv_recharge);
        rechargeTv.setOnClickListener(this);

        rechargeAdapter = new DeviceRechargeNewAdapter(this, typeList);
        // Two columns, so packages are laid out in rows of two.
        rechargeTypeRecyv.setLayoutManager(new GridLayoutManager(this, 2));
        rechargeTypeRecyv.setAdapter(rechargeAdapter);
        rechargeAdapter.setListener(this);
    }

    /**
     * 设置合计金额文字的颜色和大小
     */
    private void setSpannableText(String str) {
        // Example with "共5次，合计:¥ 30": "，" is at index 3 and ":" at 6, so indexes 4 to 7 get
        // #212121 and 7 to the end gets #FF3D3E. "¥" is at 7, so " 30" from index 8 onward is
        // drawn at 20dp.
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        resultTv.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")), str.indexOf("，") + 1, str.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3D3E")), str.indexOf(":") + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 20)), str.indexOf("¥") + 1, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        resultTv.setText(builder);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Request 355 is the package list, 732 the order-number request and 20872 any order-state
        // update from BroadCast.
        if (requestCode == 355) {  // 获取接口数据
            JSONObject dataJson = Utils.jsonIsTrue(result);
            if (dataJson.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(dataJson.getString("data"));
                JSONArray rows = JSON.parseArray(jsonObject.getString("rows"));
                // When "rows" is absent the old list is kept unchanged and the adapter is still
                // refreshed.
                if (rows != null) {
                    typeList.clear();
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject rjson = JSON.parseObject(rows.get(i).toString());
                        ReChargeTypeNew rechargeType = new ReChargeTypeNew();
                        rechargeType.price = rjson.getString("money");
                        rechargeType.smsCount = rjson.getString("getsmsnumber");
                        rechargeType.hintStr = rjson.getIntValue("zfprice") + "元得" + (rjson.getIntValue("count") + rjson.getIntValue("youhuiCount")) + "次";
                        rechargeType.hintStr = "共" + (rjson.getIntValue("count") + rjson.getIntValue("youhuiCount")) + "次，合计:¥ " + rjson.getString("zfprice");
                        rechargeType.youhui = rjson.getString("youhui");
                        // Type numbers the packages from 1 in server order.
                        rechargeType.type = i + 1;
                        rechargeType.count = rjson.getIntValue("count");
                        rechargeType.youhuiCount = rjson.getIntValue("youhuiCount");
                        // Both amounts come from "zfprice"; the displayed price comes from
                        // "money", so what is shown and what is charged can come from different
                        // fields.
                        rechargeType.jinqian = rjson.getDoubleValue("zfprice");
                        rechargeType.zfjinqian = rjson.getDoubleValue("zfprice");
                        typeList.add(rechargeType);
                    }

                }
                rechargeAdapter.notifyDataSetChanged();
                // With an empty list get(0) throws; the catch then leaves the selection fields at
                // their previous values and no total is shown.
                try {
                    wchatMoney = typeList.get(0).jinqian;
                    alipayMoney = typeList.get(0).zfjinqian;
                    toMoneyUp = typeList.get(0).price.replace("￥", "").replace("¥", "");
                    mOrderCount = typeList.get(0).count + typeList.get(0).youhuiCount;
                    setSpannableText(typeList.get(0).hintStr);
                } catch (Exception ex) {
                }
                // 说明
                recharge_hint_tx.setText(Utils.isContentHtml(jsonObject.getString("content")));
            } else {
                // A non-200 status closes the screen, because there is nothing to buy without
                // package data.
                ToastUtils.showShortCenterToast(this, dataJson.getString("msg"));
                finish();
            }
        } else if (requestCode == 732) {  // 订单号获取成功
            // An empty order number stops here with a toast, before any payment screen is opened
            // and while the payment dialog stays open.
            JSONObject orderJson = Utils.jsonIsTrue(result);
            if (orderJson.getIntValue("status") == 200) {
                mOrderNumber = orderJson.getString("orderNo");
                mOrderMoney = orderJson.getString("money");
                mOrderTitle = orderJson.getString("title");
                orderId = orderJson.getIntValue("id");
                if (TextUtils.isEmpty(mOrderNumber)) {
                    ToastUtils.showShortCenterToast(this, "订单获取失败，请重试");
                    return;
                }
                // Only the AliPayActivity intent carries the server's "content" as OrderInfo; both
                // intents share the order number, amount and title.
                if (mToPayInfoType == 0) {
                    Intent intentAli = new Intent(this, AliPayActivity.class);
                    // Both payment screens get the app name from resources followed by a fixed
                    // suffix as the payment type label.
                    intentAli.putExtra("paymentType", getResources().getString(R.string.activity_name) + "-月卡费用");
                    intentAli.putExtra("OrderInfo", orderJson.getString("content"));
                    intentAli.putExtra("OrderNumber", mOrderNumber);
                    intentAli.putExtra("money", mOrderMoney);
                    intentAli.putExtra("payTitle", mOrderTitle);
                    startActivity(intentAli);
                    overridePendingTransition(0, 0);
                } else {
                    Intent intent = new Intent(this, WeiCahtPayActivity.class);
                    intent.putExtra("paymentType", getResources().getString(R.string.activity_name) + "-月卡费用");
                    intent.putExtra("OrderNumber", mOrderNumber);
                    intent.putExtra("money", mOrderMoney);
                    intent.putExtra("payTitle", mOrderTitle);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }

                //支付对话框
                if (dialog != null)
                    dialog.dismiss();
            } else {
                // On a non-200 status the server message is shown and the payment dialog stays
                // open so the user can retry.
                ToastUtils.showShortCenterToast(this, orderJson.getString("msg"));
            }
        } else if (requestCode == 20872) {  //修改支付购买情况
            // Posting the string event tells EventBus subscribers elsewhere that the order state
            // changed; it is sent only on success, since failures go through onFailure.
            EventBus.getDefault().post("DeviceAccount");
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Shared failure path for all three request codes: it hides the loading dialog and leaves
        // error display to Config.
        Config.setRequestFailure(this, error);
    }


    @Override
    public void select(int position) {
        try {
            wchatMoney = typeList.get(position).jinqian;
            alipayMoney = typeList.get(position).zfjinqian;
            toMoneyUp = typeList.get(position).price.replace("￥", "").replace("¥", "");
            mOrderCount = typeList.get(position).count + typeList.get(position).youhuiCount;
            setSpannableText(typeList.get(position).hintStr);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge:
                if (dialog == null) {
                    builder();
                } else {
                    // The selection may have changed since the dialog was built, so the price text
                    // is refreshed before it is shown again.
                    mTopayPriceTx.setText("" + toMoneyUp);
                    dialog.show();
                }
                break;
            case R.id.topay_dimss_view:
                if (dialog != null)
                    dialog.dismiss();
                break;

            case R.id.topay_alipay_linear:
                // Picking a method only swaps the two selection markers and records the choice;
                // nothing is sent until the pay button is pressed.
                mToPayInfoType = 0;
                mAlipayView.setBackgroundResource(R.drawable.icon_company_selected);
                mWeipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
                break;

            case R.id.topay_weipay_linear:
                mToPayInfoType = 1;
                mWeipayView.setBackgroundResource(R.drawable.icon_company_selected);
                mAlipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
                break;

            case R.id.immediately_topay_btn:
                setLoadingDiaLog(true);
                Map<String, String> payParams = new HashMap<String, String>();
                // Maps the internal 0/1 choice to the server's 1/2 payment type.
                payParams.put("type", (mToPayInfoType + 1) + "");
                // Order requests use orderType 2, while every later order-state update sends
                // orderType 1.
                payParams.put("orderType", "2");
                if (mToPayInfoType == 0) {
                    payParams.put("money", alipayMoney + "");    //支付宝支付价格
                } else {
                    // Same value as alipayMoney, since both come from zfprice.
                    payParams.put("money", wchatMoney + "");    //微信支付价格
                }
                // The order number comes back as request 732, and onSuccess then opens the payment
                // screen and closes the dialog.
                _Volley().volleyStringRequest_POST("/mobileHandle/overallview/overallview.ashx?action=getordernov1&count=" + mOrderCount, 732, payParams, DeviceRechargeNewActivity.this);

                break;

            default:
                break;
        }
    }

    /**
     * Builds the payment dialog from its layout and wires every control to onClick; if inflation
     * fails it returns quietly and the dialog field stays null, so the next recharge tap tries
     * again.
     */
    private void builder() {
        View dview;
        try {
            dview = LayoutInflater.from(this).inflate(R.layout.dialog_topay_activity, null);
            if (dview == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // 获取整个布局
        diabg = (LinearLayout) dview.findViewById(R.id.lLayout_diabg);
        // 支付价格
        mTopayPriceTx = (TextView) dview.findViewById(R.id.topay_price_tx);
        // Uses the price of the current selection at build time; later taps refresh it in onClick.
        mTopayPriceTx.setText("" + toMoneyUp);
        // 支付方式选中标识
        mAlipayView = dview.findViewById(R.id.alipay_view);
        mWeipayView = dview.findViewById(R.id.weipay_view);
        // dismiss
        mDimssView = dview.findViewById(R.id.topay_dimss_view);
        mDimssView.setOnClickListener(this);
        mAliPayLinear = (LinearLayout) dview.findViewById(R.id.topay_alipay_linear);
        mWeiPayLinear = (LinearLayout) dview.findViewById(R.id.topay_weipay_linear);
        mAliPayLinear.setOnClickListener(this);
        mWeiPayLinear.setOnClickListener(this);
        // 非默认打包类型时隐藏支付宝支付
        if (ProjectDisUtils.getAppPackType() != 0) {
            mAliPayLinear.setVisibility(View.GONE);
            mToPayInfoType = 1;
            mWeipayView.setBackgroundResource(R.drawable.icon_company_selected);
            mAlipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
        }
        // 默认微信支付
        mToPayInfoType = 1;
        // immediately_topay_btn
        mImmediatelyTopayBtn = (Button) dview.findViewById(R.id.immediately_topay_btn);
        // With a dimiss view, two method rows and this button all pointing at onClick, each press
        // is handled by the view-id switch there.
        mImmediatelyTopayBtn.setOnClickListener(this);


        // 创建自定义样式dialog
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        // The dialog can be closed with Back or the dismiss view, but not by tapping outside it.
        dialog.setContentView(dview);
        // 可以用“返回键”取消
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // 设置整个布局的大小
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.88), DynamicView.dynamicWidth(
                this) * 1));
        // Example sizes if dynamicWidth returns 1080: the layout gets 950 wide (1080 × 0.88
        // truncated) and 1080 tall.
        dialog.show();
    }

    /**
     * Shows a fresh success dialog each time it is called; its local diabg, mDimssView and dialog
     * hide the fields of the same names and leave the payment dialog untouched.
     */
    private void mSuccessBuilder() {
        View mSuccessView;
        try {
            mSuccessView = LayoutInflater.from(this).inflate(R.layout.dialog_topay_success_activity, null);
            if (mSuccessView == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // 获取整个布局
        LinearLayout diabg = (LinearLayout) mSuccessView.findViewById(R.id.lLayout_topay_diabg);

        // dismiss
        View mDimssView = mSuccessView.findViewById(R.id.topay_success_dimss_view);

        // 图片
        ImageView mTopaySuccessImg = (ImageView) mSuccessView.findViewById(R.id.topay_success_img);
        // The image is scaled to 0.75 and 0.5 of the size Utils.getUISize returns.
        mTopaySuccessImg.setImageBitmap(Utils.readBitMap(DeviceRechargeNewActivity.this, R.mipmap.card_package_bg_buysuccess));
        DynamicView.dynamicSizeLinear(Utils.getUISize(DeviceRechargeNewActivity.this, 0.75), Utils.getUISize(
                DeviceRechargeNewActivity.this, 0.5), mTopaySuccessImg);

        // immediately_topay_success_btn
        Button mImmediatelyTopaySuccessBtn = (Button) mSuccessView.findViewById(R.id.immediately_topay_success_btn);

        // 创建自定义样式dialog
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(mSuccessView);
        // 可以用“返回键”取消
        dialog.setCancelable(true);
        // Height here is 0.9 of the width from DynamicView.dynamicWidth, so with 1080 it is 950 by
        // 972.
        dialog.setCanceledOnTouchOutside(false);
        // 设置整个布局的大小
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.88), (int) (DynamicView.dynamicWidth(
                this) * 0.9)));
        // Both the dismiss view and the button only close this dialog; the order-state update has
        // already been sent by the receiver.
        mDimssView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 关闭支付成功对话框
                dialog.dismiss();
            }
        });

        mImmediatelyTopaySuccessBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Turns each payment result action into UI feedback and an order-state POST (request 20872)
     * carrying mOrderNumber and orderId, which must have been filled by the 732 response first.
     */
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Alipay actions send type 1 and the pay_* actions send type 2; success sends state 1
            // and every failure or cancel sends state 2.
            if (arg1.getAction().equals("com.mobile.cloudcubic.alipay_success")) {
                if (alertDialog != null)
                    alertDialog.dismiss();
                mSuccessBuilder();
                //修改支付完成状态
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("orderno", mOrderNumber);
                paramsMap.put("state", "1");
                paramsMap.put("type", "1");
                // Only the failure branches turn on the loading dialog; onSuccess hides it when
                // the 20872 response arrives.
                paramsMap.put("orderType", "1");
                paramsMap.put("id", "" + orderId);
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorderstate", 20872, paramsMap,
                        DeviceRechargeNewActivity.this);
            } else if (arg1.getAction().equals("com.mobile.cloudcubic.alipay_error")) {
                ToastUtils.showShortCenterToast(DeviceRechargeNewActivity.this, "支付失败");
                if (alertDialog != null)
                    alertDialog.dismiss();
                //修改支付完成状态
                setLoadingDiaLog(true);
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("orderno", mOrderNumber);
                paramsMap.put("state", "2");
                paramsMap.put("type", "1");
                paramsMap.put("orderType", "1");
                paramsMap.put("id", "" + orderId);
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorderstate", 20872, paramsMap,
                        DeviceRechargeNewActivity.this);
            } else if (arg1.getAction().equals("com.mobile.cloudcubic.pay_success")) {
                // Set before the update so that a following pay_unknown broadcast is ignored once.
                isinitPay = 1;
                if (alertDialog != null)
                    alertDialog.dismiss();
                mSuccessBuilder();
                //修改支付完成状态
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("orderno", mOrderNumber);
                paramsMap.put("state", "1");
                paramsMap.put("type", "2");
                paramsMap.put("orderType", "1");
                paramsMap.put("id", "" + orderId);
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorderstate", 20872, paramsMap,
                        DeviceRechargeNewActivity.this);
            } else if (arg1.getAction().equals("com.mobile.cloudcubic.pay_cancel")) {
                isinitPay = 1;
                ToastUtils.showShortCenterToast(DeviceRechargeNewActivity.this, "取消支付");
                if (alertDialog != null)
                    alertDialog.dismiss();
                //修改支付完成状态
                setLoadingDiaLog(true);
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("orderno", mOrderNumber);
                paramsMap.put("state", "2");
                paramsMap.put("type", "2");
                paramsMap.put("orderType", "1");
                paramsMap.put("id", "" + orderId);
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorderstate", 20872, paramsMap,
                        DeviceRechargeNewActivity.this);
            } else if (arg1.getAction().equals("com.mobile.cloudcubic.pay_error")) {
                isinitPay = 1;
                ToastUtils.showShortCenterToast(DeviceRechargeNewActivity.this, "支付失败");
                if (alertDialog != null)
                    alertDialog.dismiss();
                //修改支付完成状态
                setLoadingDiaLog(true);
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("orderno", mOrderNumber);
                paramsMap.put("state", "2");
                paramsMap.put("type", "2");
                paramsMap.put("orderType", "1");
                paramsMap.put("id", "" + orderId);
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorderstate", 20872, paramsMap,
                        DeviceRechargeNewActivity.this);
            } else if (arg1.getAction().equals("com.mobile.cloudcubic.pay_unknown")) {
                // A definite result arrived just before, so this unknown one is dropped and the
                // flag is cleared for the next payment.
                if (isinitPay == 1) {
                    isinitPay = 0;
                    return;
                }
                //弹出对话框
                if (alertDialog == null) {
                    // Not cancelable, so the user must answer either with "支付成功" or with "遇到问题".
                    alertDialog = new AlertDialog(DeviceRechargeNewActivity.this).builder();
                    alertDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("请确定支付结果").setCancelable(false)
                            .setPositiveButton("支付成功", new View.OnClickListener() {
                                // Trusts the user's confirmation and posts the same success state
                                // a pay_success broadcast would.
                                public void onClick(View v) {
                                    //修改支付完成状态
                                    Map<String, String> paramsMap = new HashMap<String, String>();
                                    paramsMap.put("orderno", mOrderNumber);
                                    paramsMap.put("state", "1");
                                    paramsMap.put("type", "2");
                                    paramsMap.put("orderType", "1");
                                    paramsMap.put("id", "" + orderId);
                                    _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorderstate", 20872,
                                            paramsMap, DeviceRechargeNewActivity.this);
                                }
                            }).setNegativeButton("遇到问题", new View.OnClickListener() {
                        // Opens a second dialog that offers the service number from Utils; it
                        // posts no order-state update.
                        public void onClick(View v) {
                            new AlertDialog(DeviceRechargeNewActivity.this).builder()
                                    .setTitle(getResources().getString(R.string.activity_name))
                                    .setMsg("如遇支付失败，请致电官方" + Utils.getServicePhoneNumberName())
                                    .setPositiveButton("立即拨打", new View.OnClickListener() {
                                        public void onClick(
                                                View v) {
                                            // ACTION_DIAL only fills in the dialer with the
                                            // number, so the user still has to place the call and
                                            // no CALL_PHONE permission is needed.
                                            String number = "tel:" + Utils.getServicePhoneNumber();
                                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                                    Uri.parse(number));
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    }).show();
                } else {
                    // Reuses the dialog built on the first unknown result, with its buttons still
                    // bound to the current field values.
                    alertDialog.show();
                }
            } else if (arg1.getAction().equals("CardPackage")) {

            }
        }
    }
}
