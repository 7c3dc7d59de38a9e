/*
 * Lets the user buy a data package for a camera device and reports the payment result to the
 * server. onCreate reads the device id and code, registers a receiver for payment broadcasts and
 * requests the package list (code 355); the first package becomes the selection, and taps in the
 * grid replace it through select. The recharge button opens a payment dialog that posts
 * createorder (732), whose reply starts the Alipay or WeChat screen. The receiver then posts
 * updateorder (20872), after which packages are reloaded and a Refresh event is posted. All
 * replies meet in onSuccess, which branches on the request code.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.adapter.DeviceRechargeAdapter;
import com.mobile.cloudcubic.home.sms.bean.ReChargeType;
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
 * Serves as its own adapter selection listener and view click listener, so select receives grid
 * taps and onClick receives both the recharge button and every control inside the payment dialog.
 */
public class DeviceRechargeActivity extends BaseActivity implements DeviceRechargeAdapter.SelectChangListener, View.OnClickListener {
    private Button alloperationBtn;
    private RelativeLayout alloperationRela;
    private int wchatMoney;//微信的价格
    private int alipayMoney;//阿里的价格

    private TextView mGetCountTx;
    private TextView mTimeTx;
    private TextView mDelayTimeTx;
    private RecyclerView rechargeTypeRecyv;
    private TextView resultTv;
    private List<ReChargeType> typeList = new ArrayList<>();
    private DeviceRechargeAdapter rechargeAdapter;
    private TextView rechargeTv;
    /**
     * Id of the currently selected package, sent as packageid in the createorder URL; it is set
     * from the first row on load and again by select.
     */
    private int packageId;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_videocamera_news_camera_recharge_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // A missing id extra leaves deviceId at 0, and that value is still placed in every request
        // URL below.
        deviceId = getIntent().getIntExtra("id", 0);
        deviceCode = getIntent().getStringExtra("deviceCode");
        initView();
        // The null check prevents a second registration; the matching unregister is in onDestroy.
        // Because the receiver is registered as not exported, it only gets broadcasts sent from
        // within this app.
        if (mBroadReceiver == null) {
            mBroadReceiver = new DeviceRechargeActivity.BroadCast();
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("com.mobile.cloudcubic.alipay_success");
            myIntentFilter.addAction("com.mobile.cloudcubic.alipay_error");
            myIntentFilter.addAction("com.mobile.cloudcubic.pay_success");
            myIntentFilter.addAction("com.mobile.cloudcubic.pay_cancel");
            myIntentFilter.addAction("com.mobile.cloudcubic.pay_error");
            myIntentFilter.addAction("com.mobile.cloudcubic.pay_unknown");
            // CardPackage leads to a lighter reload (request 357) that refreshes remaining days
            // and deadline without rebuilding the package list.
            myIntentFilter.addAction("CardPackage");
            ContextCompat.registerReceiver(this, mBroadReceiver, myIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        setLoadingDiaLog(true);
        // Request code 355 routes the reply to the onSuccess branch that fills the package list
        // and picks the default package.
        _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=getpaypackage&deviceid=" + deviceId, 355, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(mBroadReceiver);
    }

    private void initView() {
        // This title-bar operation label leads to the recharge history through onIntentClick.
        setOperationContent("充值记录");
        alloperationRela = findViewById(R.id.alloperation_rela);
        alloperationBtn = findViewById(R.id.all_operation_btn);
        // The operation container and its button both get a width of 70dp converted to pixels and
        // a wrap-content height.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 70), RelativeLayout.LayoutParams.WRAP_CONTENT, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 70), RelativeLayout.LayoutParams.WRAP_CONTENT, alloperationBtn);
        mGetCountTx = findViewById(R.id.tv_get_count);
        mTimeTx = findViewById(R.id.time_tx);
        mDelayTimeTx = findViewById(R.id.delay_time_tx);
        rechargeTypeRecyv = findViewById(R.id.recyv_recharge_type);
        resultTv = findViewById(R.id.tv_result);
        rechargeTv = findViewById(R.id.tv_recharge);
        rechargeTv.setOnClickListener(this);

        // The adapter is built over typeList itself, so onSuccess only has to refill that list and
        // call notifyDataSetChanged.
        rechargeAdapter = new DeviceRechargeAdapter(this, typeList);
        // Packages are laid out two per row.
        rechargeTypeRecyv.setLayoutManager(new GridLayoutManager(this, 2));
        rechargeTypeRecyv.setAdapter(rechargeAdapter);
        rechargeAdapter.setListener(this);
    }


    /**
     * Builds the sentence 充<name>包月流量套餐 and colors only the package name: the span starts at 1,
     * just past 充, and ends at the length of 充 plus the name. For a three-character name the span
     * is [1, 4), covering exactly those three characters.
     */
    private void setSpannableText(String typeName) {
        SpannableStringBuilder span = new SpannableStringBuilder("充" + typeName + "包月流量套餐");
        resultTv.setMovementMethod(LinkMovementMethod.getInstance());
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Yellow)), 1, ("充" + typeName).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    //设置指定位置文字的颜色
        resultTv.setText(span);
    }

    /**
     * Central reply handler, dispatched on the request code: 355 is the full package load, 357
     * refreshes days and deadline only, 732 is the created order, and 20872 is the order status
     * update. The loading indicator is hidden first, whatever the code.
     */
    @Override
    public void onSuccess(String data, int status) {
        setLoadingDiaLog(false);
        if (status == 355) {
            JSONObject mJsonObject = Utils.jsonIsTrue(data);
            if (mJsonObject.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(mJsonObject.getString("data"));
                mGetCountTx.setText(jsonObject.getString("lastDay"));
                // An empty or absent deadline skips the 到期时间 prefix and writes the raw value,
                // which blanks the text.
                if (!TextUtils.isEmpty(jsonObject.getString("deadline"))) {
                    mTimeTx.setText("到期时间：" + jsonObject.getString("deadline"));
                }else {
                    mTimeTx.setText(jsonObject.getString("deadline"));
                }

                JSONArray camerapacks = JSON.parseArray(jsonObject.getString("rows"));
                // A missing rows array keeps the old list. A present one replaces it completely,
                // so repeated loads do not pile up duplicate packages.
                if (camerapacks != null) {
                    typeList.clear();
                    for (int i = 0; i < camerapacks.size(); i++) {
                        JSONObject jsonObject1 = JSON.parseObject(camerapacks.get(i).toString());
                        ReChargeType reChargeType = new ReChargeType();
                        reChargeType.id = jsonObject1.getIntValue("id");
                        reChargeType.price = jsonObject1.getString("price");
                        reChargeType.name = jsonObject1.getString("name");
                        reChargeType.latetime = jsonObject1.getString("latetime");
                        reChargeType.type = jsonObject1.getIntValue("type");
                        reChargeType.datetype = jsonObject1.getIntValue("datetype");
                        reChargeType.number = jsonObject1.getIntValue("number");
                        // Both pay amounts are read as integers from the same price field, while
                        // price itself is also kept as the display string.
                        reChargeType.jinqian = jsonObject1.getIntValue("price");

                        reChargeType.zfjinqian = jsonObject1.getIntValue("price");
                        typeList.add(reChargeType);
                    }
                }
                rechargeAdapter.notifyDataSetChanged();
                // Defaults the selection to the first package, mirroring what select does for a
                // tapped row. With an empty list, get(0) throws and the catch leaves packageId,
                // the amounts and the texts as they were.
                try {
                    packageId = typeList.get(0).id;
                    wchatMoney = typeList.get(0).jinqian;
                    alipayMoney = typeList.get(0).zfjinqian;
                    // Stripping both the full-width ￥ and the ¥ sign leaves the bare number shown
                    // in the payment dialog; for example ￥30 becomes 30.
                    mOrderMoney = typeList.get(0).price.replace("￥", "").replace("¥", "");
                    mDelayTimeTx.setText(typeList.get(0).latetime);
                    setSpannableText(typeList.get(0).name);
                } catch (Exception ignored) {
                }

            } else {
                // On a failed first load the server message is shown and the screen closes, unlike
                // the 357 branch, which only shows a toast.
                ToastUtils.showShortCenterToast(this, mJsonObject.getString("msg"));
                finish();
            }
        } else if (status == 357) {
            // Reply to the CardPackage reload: only remaining days and deadline are refreshed, the
            // package list and selection stay as they are, and a failure only shows a toast.
            JSONObject mJsonObject = Utils.jsonIsTrue(data);
            if (mJsonObject.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(mJsonObject.getString("data"));
                mGetCountTx.setText(jsonObject.getString("lastDay"));
                if (!TextUtils.isEmpty(jsonObject.getString("deadline"))) {
                    mTimeTx.setText("到期时间：" + jsonObject.getString("deadline"));
                }else {
                    mTimeTx.setText(jsonObject.getString("deadline"));
                }
            } else {
                ToastUtils.showShortCenterToast(this, mJsonObject.getString("msg"));
            }

        } else if (status == 732) {
            JSONObject mJsonObject = Utils.jsonIsTrue(data);
            if (mJsonObject.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(mJsonObject.getString("data"));
                // orderNo, title and id are kept in fields because the broadcast receiver later
                // sends them back in updateorder.
                mOrderNumber = jsonObject.getString("orderNo");
                mOrderTitle = jsonObject.getString("title");
                // Despite its name, this holds the server's money value, which is the amount the
                // WeChat screen receives.
                String mOrderCreatTime = jsonObject.getString("money");
                orderId = jsonObject.getIntValue("id");

                // Without an order number, no pay screen is launched and the payment dialog stays
                // open for another try.
                if (TextUtils.isEmpty(mOrderNumber)) {
                    ToastUtils.showShortCenterToast(this, "订单获取失败，请重试");
                    return;
                }

                // 0 selects Alipay, which gets the server's content string as OrderInfo and the
                // locally held alipayMoney as the amount. Any other value selects WeChat, which
                // gets the server's money value instead.
                if (mToPayInfoType == 0) {
                    Intent aliPayIntent = new Intent(this, AliPayActivity.class);
                    aliPayIntent.putExtra("paymentType", getResources().getString(R.string.activity_name) + "-月卡费用");
                    aliPayIntent.putExtra("OrderInfo", jsonObject.getString("content"));
                    aliPayIntent.putExtra("OrderNumber", mOrderNumber);
                    aliPayIntent.putExtra("money", "" + alipayMoney);
                    aliPayIntent.putExtra("payTitle", mOrderTitle);
                    startActivity(aliPayIntent);
                    overridePendingTransition(0, 0);
                } else {
                    Intent weiCahtIntent = new Intent(this, WeiCahtPayActivity.class);
                    weiCahtIntent.putExtra("paymentType", getResources().getString(R.string.activity_name) + "-月卡费用");
                    weiCahtIntent.putExtra("OrderNumber", mOrderNumber);
                    weiCahtIntent.putExtra("money", mOrderCreatTime);
                    weiCahtIntent.putExtra("payTitle", mOrderTitle);
                    startActivity(weiCahtIntent);
                    overridePendingTransition(0, 0);
                }
                // The payment dialog closes only after a pay screen has been started.
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else {
                ToastUtils.showShortCenterToast(this, mJsonObject.getString("msg"));
            }
        } else if (status == 20872) {
            // The updateorder reply body is not inspected. The package data is fetched again
            // through 355, which rebuilds the list and resets the selection fields to the first
            // package, and Refresh is posted on the EventBus for any subscribers.
            _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=getpaypackage&deviceid=" + deviceId, 355, this);
            EventBus.getDefault().post("Refresh");
        }
    }


    @Override
    public void onFailure(Object error, int status) {
        // Failures for every request code end the same way, with no branch-specific recovery; for
        // example, a failed createorder leaves the payment dialog open.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Opens the recharge history for the same device, forwarding the id and code this screen was
     * started with.
     */
    @Override
    protected void onIntentClick(View view) {
        Intent intent = new Intent(this, DeviceDetailedListActivity.class);
        intent.putExtra("id", deviceId);
        intent.putExtra("deviceCode", deviceCode);
        startActivity(intent);
    }

    /**
     * Adapter callback for a tapped package: copies its id, both amounts and stripped price into
     * the selection fields, then updates the delay text and the colored sentence. An out-of-range
     * position or a null price is swallowed by the catch, so the fields assigned before the throw
     * keep their new values and the rest keep their old ones.
     */
    @Override
    public void select(int position) {
        try {
            packageId = typeList.get(position).id;
            wchatMoney = typeList.get(position).jinqian;
            alipayMoney = typeList.get(position).zfjinqian;
            mOrderMoney = typeList.get(position).price.replace("￥", "").replace("¥", "");
            mDelayTimeTx.setText(typeList.get(position).latetime);
            setSpannableText(typeList.get(position).name);
        } catch (Exception ignored) {
        }
    }

    /*Dialog*/
    private LinearLayout mAliPayLinear;
    private LinearLayout mWeiPayLinear;
    private TextView mTopayPriceTx;
    private LinearLayout diabg;
    private Button mImmediatelyTopayBtn;
    private View mAlipayView;
    private View mWeipayView;
    private Dialog dialog;
    private View mDimssView;
    private String mOrderMoney;   //订单支付的最终费用
    private String deviceCode;

    /* 支付方式 0=支付宝  1=微信 */
    private int mToPayInfoType = 0;

    /**
     * The dialog controls handled here exist only after builder has run; before that, only
     * tv_recharge can reach this method.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topay_dimss_view:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.topay_alipay_linear:
                // Tapping a method only swaps the check icons and mToPayInfoType; the price shown
                // in the dialog does not change.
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
                // Shows loading and posts createorder; its reply (732) launches the chosen pay
                // screen.
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                params.put("deviceCode", deviceCode + "");
                // The method is sent as mToPayInfoType + 1, so 1 means Alipay and 2 means WeChat,
                // the same numbering that the receiver uses for type in updateorder.
                params.put("type", (mToPayInfoType + 1) + "");
                if (mToPayInfoType == 0) {
                    // The money value follows the chosen method: alipayMoney for type 1 and
                    // wchatMoney for type 2, both taken from the selected package.
                    params.put("money", "" + alipayMoney);
                } else {
                    params.put("money", "" + wchatMoney);
                }
                // deviceid, packageid and type go in the URL, while deviceCode, type and money go
                // in the form body.
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=createorder&deviceid=" + deviceId + "&packageid=" + packageId + "&type=" + (mToPayInfoType + 1), 732, params, this);
                break;
            case R.id.tv_recharge:
                // The dialog is built once and reused. builder already writes the price, so only
                // later openings refresh it from mOrderMoney, which select may have changed in the
                // meantime.
                if (dialog == null) {
                    builder();
                } else {
                    mTopayPriceTx.setText("" + mOrderMoney);
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Inflates the payment dialog, wires its controls to onClick and shows it, keeping the views
     * and the dialog in fields for reuse. If inflation throws or yields null, it returns without a
     * dialog, so dialog stays null and the next recharge tap tries again.
     */
    private void builder() {
        View view;
        try {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_topay_activity, null);
            if (view == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        diabg = view.findViewById(R.id.lLayout_diabg);
        mTopayPriceTx = view.findViewById(R.id.topay_price_tx);
        mTopayPriceTx.setText("" + mOrderMoney);
        mAlipayView = view.findViewById(R.id.alipay_view);
        mWeipayView = view.findViewById(R.id.weipay_view);
        mDimssView = view.findViewById(R.id.topay_dimss_view);
        mDimssView.setOnClickListener(this);
        mAliPayLinear = view.findViewById(R.id.topay_alipay_linear);
        mWeiPayLinear = view.findViewById(R.id.topay_weipay_linear);
        mAliPayLinear.setOnClickListener(this);
        mWeiPayLinear.setOnClickListener(this);
        // When ProjectDisUtils.getAppPackType() is non-zero, Alipay is hidden and WeChat is
        // preselected; because the dialog is reused, this choice holds for its whole lifetime.
        if(ProjectDisUtils.getAppPackType() != 0){
            mAliPayLinear.setVisibility(View.GONE);
            mToPayInfoType = 1;
            mWeipayView.setBackgroundResource(R.drawable.icon_company_selected);
            mAlipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
        }
        mImmediatelyTopayBtn = view.findViewById(R.id.immediately_topay_btn);
        mImmediatelyTopayBtn.setOnClickListener(this);
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The back key may close the dialog but touches outside it do not; topay_dimss_view
        // dismisses it through onClick.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // Width is 88% of DynamicView.dynamicWidth and height equals that full width, so a width
        // of 1000 px gives an 880 by 1000 card.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(DeviceRechargeActivity.this) * 0.88), DynamicView.dynamicWidth(DeviceRechargeActivity.this) * 1);
        diabg.setLayoutParams(layoutParams);
        dialog.show();
    }


    /**
     * 支付成功后返回dialog
     */
    private void mSuccessBuilder() {
        // A fresh local dialog is built on every success broadcast, unlike the reusable payment
        // dialog. Both its dismiss view and its button simply close it.
        View view;
        try {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_topay_success_activity, null);
            if (view == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        final LinearLayout layout = view.findViewById(R.id.lLayout_topay_diabg);
        final View dimssView = view.findViewById(R.id.topay_success_dimss_view);
        ImageView successImg = view.findViewById(R.id.topay_success_img);
        successImg.setImageBitmap(Utils.readBitMap(DeviceRechargeActivity.this, R.mipmap.card_package_bg_buysuccess));
        // The success image is sized through Utils.getUISize with factors 0.75 and 0.5.
        DynamicView.dynamicSizeLinear(Utils.getUISize(DeviceRechargeActivity.this, 0.75), Utils.getUISize(DeviceRechargeActivity.this, 0.5), successImg);
        Button immediateBtn = view.findViewById(R.id.immediately_topay_success_btn);

        final Dialog dialog = new Dialog(DeviceRechargeActivity.this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // The card is 88% of the width wide and 90% of it tall, for example 880 by 900 for a width
        // of 1000 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(DeviceRechargeActivity.this) * 0.88), ((int) (DynamicView.dynamicWidth(DeviceRechargeActivity.this) * 0.9)));
        layout.setLayoutParams(layoutParams);

        dimssView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        immediateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private BroadCast mBroadReceiver;
    private String mOrderNumber;
    private String mOrderTitle;
    private AlertDialog alertDialog;
    /**
     * Set to 1 by each definite WeChat result and cleared by pay_unknown, so that an unknown
     * broadcast following a definite one is ignored.
     */
    private int isinitPay;
    /**
     * Server order id from the 732 reply; it is appended to every updateorder URL.
     */
    private int orderId;
    private int deviceId;


    /**
     * Turns pay-screen broadcasts into updateorder posts (request 20872), with state 1 for paid
     * and 2 for failed or cancelled, and type 1 for Alipay or 2 for WeChat. Every post reuses
     * mOrderNumber and orderId from the last created order.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Alipay success: any open confirmation dialog is closed and the success dialog is
            // shown before the server is told.
            if (intent.getAction().equals("com.mobile.cloudcubic.alipay_success")) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                mSuccessBuilder();
                Map<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);
                params.put("state", "1");
                params.put("type", "1");
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorder&id=" + orderId, 20872, params, DeviceRechargeActivity.this);
            } else if (intent.getAction().equals("com.mobile.cloudcubic.alipay_error")) {
                ToastUtils.showShortCenterToast(DeviceRechargeActivity.this, "支付失败");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // Failure paths show the loading indicator while updateorder runs; the success
                // paths show the success dialog instead.
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);
                params.put("state", "2");
                params.put("type", "1");
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorder&id=" + orderId, 20872, params, DeviceRechargeActivity.this);
            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_success")) {
                // Records that WeChat delivered a definite result, so a following pay_unknown is
                // skipped.
                isinitPay = 1;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                mSuccessBuilder();
                Map<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);
                params.put("state", "1");
                params.put("type", "2");
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorder&id=" + orderId, 20872, params, DeviceRechargeActivity.this);

            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_cancel")) {  //取消支付
                isinitPay = 1;
                ToastUtils.showShortCenterToast(DeviceRechargeActivity.this, "取消支付");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);
                params.put("state", "2");
                params.put("type", "2");
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorder&id=" + orderId, 20872, params, DeviceRechargeActivity.this);

            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_error")) {    //支付失败
                isinitPay = 1;
                ToastUtils.showShortCenterToast(DeviceRechargeActivity.this, "支付失败");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);
                params.put("state", "2");
                params.put("type", "2");
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorder&id=" + orderId, 20872, params, DeviceRechargeActivity.this);

            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_unknown")) {
                // A set flag means a definite WeChat result was already handled, so the flag is
                // consumed and nothing is shown. Otherwise the user is asked to confirm the
                // outcome.
                if (isinitPay == 1) {
                    //微信，支付成功走正常流程，不显示支付结果
                    isinitPay = 0;
                } else {
                    // The confirmation dialog is built once, cannot be cancelled, and is shown
                    // again for later unknown results.
                    if (alertDialog == null) {
                        alertDialog = new AlertDialog(DeviceRechargeActivity.this).builder();
                        alertDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("请确定支付结果").setCancelable(false).setPositiveButton("支付成功", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming payment posts the same WeChat success update as
                                // pay_success, but without the success dialog.
                                Map<String, String> params = new HashMap<>();
                                params.put("orderno", mOrderNumber);
                                params.put("state", "1");
                                params.put("type", "2");
                                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorder&id=" + orderId, 20872, params, DeviceRechargeActivity.this);
                            }
                        }).setNegativeButton("遇到问题", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The help dialog uses ACTION_DIAL, which opens the dialer with
                                // the service number filled in and needs no call permission; its
                                // cancel listener is empty.
                                new AlertDialog(DeviceRechargeActivity.this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("如遇支付失败，请致电官方" + Utils.getServicePhoneNumberName()).setPositiveButton("立即拨打", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String tel = "tel:" + Utils.getServicePhoneNumber();
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            }
                        }).show();
                    } else {
                        alertDialog.show();
                    }
                }
            } else if (action.equals("CardPackage")) {
                setLoadingDiaLog(true);
                // Request code 357 updates days and deadline but keeps the current list and
                // selection.
                _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=getpaypackage&deviceid=" + deviceId, 357, DeviceRechargeActivity.this);
            }
        }
    }


    @Override
    protected String setTitleString() {
        // Screen title for the data recharge screen.
        return "流量充值";
    }
}
