/*
 * Lets the user buy panorama-making counts for the project passed in the launching Intent, then
 * pay through Alipay or WeChat. On start it fetches the unit price, which drives the quantity
 * stepper, and then the list of preset packages, which overwrites the amounts with the first
 * package. Tapping the buy button opens a pay-method dialog, and its confirm button posts an order
 * request. The order reply launches the chosen payment activity. That activity's result comes back
 * as a broadcast, which makes this class post an order-state update and, on success of that
 * update, broadcast a count refresh. The order fields and isinitPay carry state between the order
 * reply and the receiver.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.mobile.cloudcubic.pay.alipay.AliPayActivity;
import com.mobile.cloudcubic.pay.wechatpay.WeiCahtPayActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买全景次数页面
 **/
public class PanoramaRechargeActivity extends BaseActivity implements
        PanoramaRechargeAdapter.SelectChangListener, View.OnClickListener {
    private RecyclerView rechargeTypeRecyv;     //列表
    private PanoramaRechargeAdapter rechargeAdapter;    //预充值
    /**
     * 0 selects Alipay and 1 selects WeChat. The order request sends it plus one as "type", and
     * the order reply uses it to pick which payment activity to start.
     */
    private int mToPayInfoType = 0;  // 支付方式（默认支付宝）
    private List<PanoramaReChargeEntity> typeList = new ArrayList<>();  //充值列表

    private LinearLayout mAliPayLinear, mWeiPayLinear;    //支付宝布局、微信布局
    private View mAlipayView, mWeipayView, mDimssView;
    private LinearLayout diabg;
    private TextView mTopayPriceTx;  //支付金额
    private Button mImmediatelyTopayBtn;
    private TextView rechargeTv;  //购买按钮
    /**
     * Only one of these two is sent as "money" in the order request, chosen by mToPayInfoType. A
     * package selection sets both, and the stepper and unit-price reply set both to the same
     * value.
     */
    private double alipayMoney;  //支付宝
    private double wchatMoney;  //微信

    /**
     * Price of one count. It starts from the "amount" extra (1.0 if absent) and is replaced by the
     * server's "Price" in the 355 reply. The stepper multiplies it by the quantity.
     */
    private double amount;                          //单价
    private EditText mInputPanoramanameEd;          //数量
    private TextView amountTx;                      //金额
    private Button tableft_btn;                     //减
    private TextView tabright_btn;                  //加
    private RelativeLayout mRealDetail;
    private int projectId;
    /**
     * Total shown in the pay dialog's price text. It is rewritten by every package selection,
     * stepper tap and unit-price reply.
     */
    private double toMoneyUp; //支付金额


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_panorama_panoramarecharge_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Appended to the unit-price and order URLs, and 0 is sent if the extra is missing.
        projectId = getIntent().getIntExtra("projectId",0);
        amount = getIntent().getDoubleExtra("amount",1.0);
        mRealDetail = findViewById(R.id.real_sms_detail);
        try {
            // A failure to decode the banner bitmap is only logged, so the page still opens
            // without the background.
            mRealDetail.setBackground(new BitmapDrawable(Utils.readBitMap(this,R.mipmap.icon_panorama_banner2)));
        }
        catch (Exception e){
            e.printStackTrace();
        }

        initView();

        // One receiver handles every payment-result action, including the WeChat unknown-state
        // action that can open the confirm dialog. It is registered before any order exists so
        // that no result broadcast is missed.
        if (mBroadReceiver == null) {
            mBroadReceiver = new BroadCast();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("com.mobile.cloudcubic.alipay_success");
            mFilter.addAction("com.mobile.cloudcubic.alipay_error");
            mFilter.addAction("com.mobile.cloudcubic.pay_success");
            mFilter.addAction("com.mobile.cloudcubic.pay_cancel");
            mFilter.addAction("com.mobile.cloudcubic.pay_error");
            mFilter.addAction("com.mobile.cloudcubic.pay_unknown");
            mFilter.addAction("CardPackage");
            // Not exported, so only broadcasts sent from inside this app reach the receiver.
            ContextCompat.registerReceiver(this, mBroadReceiver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        setLoadingDiaLog(true);
        // First of two chained loads. Request code 355 is answered in onSuccess, which then issues
        // the 357 package-list request, so the package values always land after the unit-price
        // values.
        _Volley().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=count&projectid="+projectId, 355, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Recycles whatever drawing cache the banner view returns. Any exception here is
            // caught so that the receiver below is still unregistered.
            Utils.BitmapRecycle(mRealDetail.getDrawingCache());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Pairs with the registration in onCreate. Without it the receiver would outlive the
        // activity and keep calling into a destroyed page.
        unregisterReceiver(mBroadReceiver);
    }

    private void initView() {
        rechargeTypeRecyv = findViewById(R.id.recyv_recharge_type);
        rechargeTv = findViewById(R.id.tv_recharge);
        rechargeTv.setOnClickListener(this);

        // The adapter holds this same list instance, so the 357 reply fills typeList in place and
        // then only needs notifyDataSetChanged.
        rechargeAdapter = new PanoramaRechargeAdapter(this, typeList);
        // Packages are laid out three per row.
        rechargeTypeRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        rechargeTypeRecyv.setAdapter(rechargeAdapter);

        rechargeAdapter.setListener(this);

        // Banner height is derived from the screen by Utils.getUISize with factor 0.7, and its
        // width fills the parent.
        DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT,Utils.getUISize(this,0.7),mRealDetail);
        tableft_btn = findViewById(R.id.tableft_btn);
        amountTx = findViewById(R.id.amount_tx);
        tabright_btn = findViewById(R.id.tabright_btn);

        mInputPanoramanameEd = findViewById(R.id.input_panoramaname_ed);

        rechargeTv = findViewById(R.id.tv_recharge);
        rechargeTv.setOnClickListener(this);
        tableft_btn.setOnClickListener(this);
        tabright_btn.setOnClickListener(this);

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog is closed for every request code. A chained request reopens it
        // itself.
        setLoadingDiaLog(false);
        // 预充值列表
        if (requestCode == 357) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                JSONObject dataObject = JSON.parseObject(obj.getString("data"));
                JSONArray arr = JSON.parseArray(dataObject.getString("rows"));
                // A missing "rows" leaves the previous list in place, but the adapter is still
                // refreshed.
                if (arr != null) {
                    typeList.clear();
                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject jj = JSON.parseObject(arr.get(i).toString());
                        PanoramaReChargeEntity rechargeEntity = new PanoramaReChargeEntity();
                        rechargeEntity.price = jj.getString("money");
                        rechargeEntity.smsCount = jj.getString("getsmsnumber");
                        rechargeEntity.hintStr = jj.getString("getnumberbymoney");
                        rechargeEntity.type = i + 1;
                        // Both pay amounts come from the same "zfprice" field, so Alipay and
                        // WeChat are charged alike for a package.
                        rechargeEntity.jinqian = jj.getDoubleValue("zfprice");
                        rechargeEntity.zfjinqian = jj.getDoubleValue("zfprice");
                        rechargeEntity.count = jj.getIntValue("count");
                        rechargeEntity.isDiscount = jj.getString("youhui");
                        typeList.add(rechargeEntity);
                    }
                }
                rechargeAdapter.notifyDataSetChanged();

                // With an empty list, get(0) throws and the catch swallows it. The stepper-based
                // values from the 355 reply then stay in effect.
                try {
                    wchatMoney = typeList.get(0).jinqian;
                    alipayMoney = typeList.get(0).zfjinqian;
                    mInputPanoramanameEd.setText(typeList.get(0).count + "");
                    setSpannableText(typeList.get(0).smsCount);
                    // The displayed price string may carry either yen sign. Both are stripped
                    // before parsing, so "￥99" becomes 99.0.
                    toMoneyUp = Double.valueOf(typeList.get(0).price.replace("￥", "").replace("¥", ""));
                }
                catch (Exception e){
                }
            } else {
                // A non-200 status closes the page, because no package can be offered without the
                // list.
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
                finish();
            }
        }
        //单价
        else if (requestCode == 355) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                JSONObject dataObject = JSON.parseObject(obj.getString("data"));
                amount = dataObject.getDoubleValue("Price");
                try {
                    // The box can be empty or non-numeric at this point. The parse then throws,
                    // and the totals keep their previous values while the request chain continues.
                    double daiqianfu = amount * Integer.valueOf(mInputPanoramanameEd.getText().toString());
                    toMoneyUp = daiqianfu;
                    wchatMoney = daiqianfu;
                    alipayMoney = daiqianfu;
                    amountTx.setText("￥" + _goDecimal(toMoneyUp));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Utils.setEditCursorLast(mInputPanoramanameEd);
                // Caches the server "Count" under a preference key so that other screens can read
                // it without requesting it again.
                SharePreferencesUtils.setBasePreferencesInteger(this,"permission_params_panoramamakecount",dataObject.getIntValue("Count"));

                setLoadingDiaLog(true);
                // Starts the package-list load only after the unit price is known, which keeps the
                // response order fixed.
                _Volley().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=count1", 357, this);
            } else {
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
                finish();
            }
        }
        // 生成订单号
        else if (requestCode == 732) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                mOrderNumber = obj.getString("orderNo");
                mOrderMoney = obj.getString("money");
                mOrderTitle = obj.getString("title");
                orderId = obj.getIntValue("id");
                // A 200 status without an order number is treated as a failure. No payment screen
                // opens and the pay dialog stays up for a retry.
                if (TextUtils.isEmpty(mOrderNumber)) {
                    ToastUtils.showShortCenterToast(this, "订单获取失败，请重试");
                    return;
                }
                //如果选择支付宝
                if (mToPayInfoType == 0) {
                    Intent aliIntent = new Intent(this, AliPayActivity.class);
                    aliIntent.putExtra("paymentType", getResources().getString(R.string.activity_name) + "-" + "次数费用");
                    aliIntent.putExtra("OrderInfo", obj.getString("content"));
                    aliIntent.putExtra("OrderNumber", mOrderNumber);
                    aliIntent.putExtra("money", mOrderMoney);
                    aliIntent.putExtra("payTitle", mOrderTitle);
                    startActivity(aliIntent);
                    overridePendingTransition(0, 0);
                }
                //如果选择微信支付
                else {
                    Intent wechatIntent = new Intent(this, WeiCahtPayActivity.class);
                    wechatIntent.putExtra("paymentType", getResources().getString(R.string.activity_name) + "-" + "次数费用");
                    wechatIntent.putExtra("OrderNumber", mOrderNumber);
                    wechatIntent.putExtra("money", mOrderMoney);
                    wechatIntent.putExtra("payTitle", mOrderTitle);
                    startActivity(wechatIntent);
                    overridePendingTransition(0, 0);
                }
                // The pay dialog is closed only after a payment screen has been started, so a
                // failed order leaves it open.
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else {
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
            }
        }
        //更新支付状态
        else if (requestCode == 20872) {
            try {
                Intent intent = new Intent();
                intent.setAction("Upadate.panorama.count");
                sendBroadcast(intent);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Every request code fails the same way, including the 355 and 357 loads, which leaves the
        // page open with its defaults.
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
        return "购买全景次数";
    }

    @Override
    public void select(int pos) {
        try {
            wchatMoney = typeList.get(pos).jinqian;
            alipayMoney = typeList.get(pos).zfjinqian;
            mInputPanoramanameEd.setText(typeList.get(pos).count + "");
            setSpannableText(typeList.get(pos).smsCount);
            toMoneyUp = Double.valueOf(typeList.get(pos).price.replace("￥", "").replace("¥", ""));
        }
        catch (Exception e){
        }
    }

    //设置购买按钮文字
    private void setSpannableText(String smsCount) {
        // The label uses the package's smsCount string, so the button reads, for example, "购买 10
        // 制作次数".
        rechargeTv.setText("购买 " + smsCount + " 制作次数");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topay_dimss_view:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.tv_recharge:
                // The dialog is built lazily on the first tap and then reused. Its price text is
                // refreshed here because toMoneyUp may have changed since it was last shown.
                if (dialog == null) {
                    builder();
                } else {
                    mTopayPriceTx.setText(_goDecimal(toMoneyUp));
                    dialog.show();
                }
                break;
            case R.id.topay_alipay_linear: // 选择支付宝支付
                mToPayInfoType = 0;
                mAlipayView.setBackgroundResource(R.drawable.icon_company_selected);
                mWeipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
                break;
            case R.id.topay_weipay_linear: // 选择微信支付
                mToPayInfoType = 1;
                mWeipayView.setBackgroundResource(R.drawable.icon_company_selected);
                mAlipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
                break;
            case R.id.immediately_topay_btn: // 生成订单号
                setLoadingDiaLog(true);
                Map<String, String> maps = new HashMap<>();
                // The server expects 1 for Alipay and 2 for WeChat, hence the offset from
                // mToPayInfoType.
                maps.put("type", (mToPayInfoType + 1) + ""); // 1-支付宝 2-微信
                maps.put("orderType", "1");
                if (mToPayInfoType == 0) maps.put("money", alipayMoney + "");
                else maps.put("money", wchatMoney + "");
                // The count is taken straight from the input box text, so the order uses whatever
                // quantity is shown, whether it came from a package or from the stepper.
                _Volley().volleyStringRequest_POST("/mobileHandle/overallview/overallview.ashx?action=getordernov1&count="+mInputPanoramanameEd.getText().toString()+"&projectid="+projectId, 732, maps, this);
                break;

            case R.id.tabright_btn:
                try {
                    // Plus step. With 3 in the box and amount 2.5, num becomes 4 and the total
                    // becomes 10.0, shown as "￥10". Non-numeric text throws and changes nothing.
                    int num = Integer.valueOf(mInputPanoramanameEd.getText().toString()) + 1;
                    toMoneyUp = num * amount;
                    wchatMoney = toMoneyUp;
                    alipayMoney = toMoneyUp;
                    amountTx.setText("￥" + _goDecimal(toMoneyUp));
                    mInputPanoramanameEd.setText(num + "");
                    Utils.setEditCursorLast(mInputPanoramanameEd);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.tableft_btn:
                try {
                    int num = Integer.valueOf(mInputPanoramanameEd.getText().toString());
                    // The quantity never goes below 1 through this button. At 1 it only shows a
                    // toast.
                    if (num > 1) {
                        num -= 1;
                        toMoneyUp = num * amount;
                        wchatMoney = toMoneyUp;
                        alipayMoney = toMoneyUp;
                        amountTx.setText("￥" + _goDecimal(toMoneyUp));
                        mInputPanoramanameEd.setText(num + "");
                        Utils.setEditCursorLast(mInputPanoramanameEd);
                    } else {
                        ToastUtils.showShortCenterToast(this, "次数不能小于1");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    // 以下为支付逻辑
    private Dialog dialog;
    private BroadCast mBroadReceiver;
    private AlertDialog alertDialog;
    private String mOrderNumber;
    private String mOrderMoney;
    private String mOrderTitle;
    private int orderId;
    /**
     * Set to 1 by each WeChat success, cancel or error broadcast. A following unknown-state
     * broadcast sees the 1, resets it to 0 and is ignored, so the confirm dialog appears only when
     * no definite WeChat result arrived first.
     */
    private int isinitPay;

    /**
     * Builds the pay-method dialog once and stores it in dialog. If inflation fails it returns
     * silently and the buy button simply does nothing.
     */
    private void builder() {
        View view = null;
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
        mTopayPriceTx.setText(_goDecimal(toMoneyUp));
        mAlipayView = view.findViewById(R.id.alipay_view);
        mWeipayView = view.findViewById(R.id.weipay_view);
        mDimssView = view.findViewById(R.id.topay_dimss_view);
        mDimssView.setOnClickListener(this);
        mAliPayLinear = view.findViewById(R.id.topay_alipay_linear);
        mWeiPayLinear = view.findViewById(R.id.topay_weipay_linear);
        mAliPayLinear.setOnClickListener(this);
        mWeiPayLinear.setOnClickListener(this);
        // When ProjectDisUtils.getAppPackType() is non-zero, the Alipay row is hidden and WeChat
        // is preselected, so only WeChat can be chosen.
        if (ProjectDisUtils.getAppPackType() != 0) { //渠道包默认选中微信
            mAliPayLinear.setVisibility(View.GONE);
            mToPayInfoType = 1;
            mWeipayView.setBackgroundResource(R.drawable.icon_company_selected);
            mAlipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
        }
        // Every time the dialog is built, it resets the method to the default for the package
        // type, before the user makes any choice.
        mToPayInfoType = ProjectDisUtils.getAppPackType() != 0 ? 1 : 0;
        mImmediatelyTopayBtn = view.findViewById(R.id.immediately_topay_btn);
        mImmediatelyTopayBtn.setOnClickListener(this);
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // The back key can close the dialog but an outside tap cannot. The dismiss view wired to
        // onClick also closes it.
        dialog.setCanceledOnTouchOutside(false);
        // Dialog width is 88% of the screen width and its height equals the screen width.
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.88), DynamicView.dynamicWidth(this) * 1));
        dialog.show();
    }

    /**
     * Builds a new success dialog on each call, showing the purchase-success image. Both its
     * dismiss view and its button only close it.
     */
    private void mSuccessBuilder() {
        View view = null;
        try {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_topay_success_activity, null);
            if (view == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        LinearLayout mlingLayout = view.findViewById(R.id.lLayout_topay_diabg);
        View topaySuccessDimssView = view.findViewById(R.id.topay_success_dimss_view);
        ImageView mImageView = view.findViewById(R.id.topay_success_img);
        mImageView.setImageBitmap(Utils.readBitMap(this, R.mipmap.card_package_bg_buysuccess));
        DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.75), Utils.getUISize(this, 0.5), mImageView);
        Button immediately_topay_success_btn = view.findViewById(R.id.immediately_topay_success_btn);
        Dialog mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mlingLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.88), (int) (DynamicView.dynamicWidth(this) * 0.9)));
        topaySuccessDimssView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        immediately_topay_success_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Turns each payment-result action into an order-state update with request code 20872. State
     * is 1 for paid and 2 otherwise, and type is 1 for Alipay and 2 for WeChat. The update reuses
     * the order number and id stored by the 732 reply.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 支付宝支付成功
            if (intent.getAction().equals("com.mobile.cloudcubic.alipay_success")) {
                // A confirm dialog left open by an earlier unknown WeChat result is closed once a
                // definite result arrives.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                mSuccessBuilder();
                Map<String, String> maps = new HashMap<>();
                maps.put("orderno", mOrderNumber);
                maps.put("state", "1");
                maps.put("type", "1");
                maps.put("id", orderId + "");
                _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=updateorder", 20872, maps, PanoramaRechargeActivity.this);
            }
            //支付宝支付失败
            else if (intent.getAction().equals("com.mobile.cloudcubic.alipay_error")) {
                ToastUtils.showShortCenterToast(PanoramaRechargeActivity.this, "支付失败");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

                // The failure paths show the loading dialog until the update replies. The success
                // paths show the success dialog instead.
                setLoadingDiaLog(true);
                Map<String, String> maps = new HashMap<>();
                maps.put("orderno", mOrderNumber);
                maps.put("state", "2");
                maps.put("type", "1");
                maps.put("id", orderId + "");
                _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=updateorder", 20872, maps, PanoramaRechargeActivity.this);
            }
            //微信支付成功
            else if (intent.getAction().equals("com.mobile.cloudcubic.pay_success")) {
                // Marks that a definite WeChat result has arrived, so the next unknown-state
                // broadcast is skipped.
                isinitPay = 1;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                mSuccessBuilder();
                Map<String, String> maps = new HashMap<>();
                maps.put("orderno", mOrderNumber);
                maps.put("state", "1");
                maps.put("type", "2");
                maps.put("id", orderId + "");
                _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=updateorder", 20872, maps, PanoramaRechargeActivity.this);
            }
            //微信支付取消
            else if (intent.getAction().equals("com.mobile.cloudcubic.pay_cancel")) {
                isinitPay = 1;
                ToastUtils.showShortCenterToast(PanoramaRechargeActivity.this, "取消支付");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                setLoadingDiaLog(true);
                Map<String, String> maps = new HashMap<>();
                maps.put("orderno", mOrderNumber);
                maps.put("state", "2");
                maps.put("type", "2");
                maps.put("id", orderId + "");
                _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=updateorder", 20872, maps, PanoramaRechargeActivity.this);
            }
            //微信支付失败
            else if (intent.getAction().equals("com.mobile.cloudcubic.pay_error")) {
                isinitPay = 1;
                ToastUtils.showShortCenterToast(PanoramaRechargeActivity.this, "支付失败");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                setLoadingDiaLog(true);
                Map<String, String> maps = new HashMap<>();
                maps.put("orderno", mOrderNumber);
                maps.put("state", "2");
                maps.put("type", "2");
                maps.put("id", orderId + "");
                _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=updateorder", 20872, maps, PanoramaRechargeActivity.this);
            }
            //微信支付未知状态
            else if (intent.getAction().equals("com.mobile.cloudcubic.pay_unknown")) {
                // Consumes the flag so that only one unknown broadcast after a definite result is
                // ignored. Later unknown broadcasts open the dialog again.
                if (isinitPay == 1) {
                    isinitPay = 0;
                    return;
                }
                // The confirm dialog is built once and only shown again afterwards, so its buttons
                // keep using the current order fields through the outer instance.
                if (alertDialog == null) {
                    alertDialog = new AlertDialog(PanoramaRechargeActivity.this).builder();
                    alertDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("请确定支付结果")
                            .setCancelable(false)
                            .setPositiveButton("支付成功", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Choosing "支付成功" records the order as paid through WeChat
                                    // (state 1, type 2) without reopening the success dialog.
                                    Map<String, String> maps = new HashMap<>();
                                    maps.put("orderno", mOrderNumber);
                                    maps.put("state", "1");
                                    maps.put("type", "2");
                                    maps.put("id", orderId + "");
                                    _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=updateorder", 20872, maps, PanoramaRechargeActivity.this);
                                }
                            }).setNegativeButton("遇到问题", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog(PanoramaRechargeActivity.this).builder()
                            .setTitle(getResources().getString(R.string.activity_name))
                            .setMsg("如遇支付失败，请致电官方" + Utils.getServicePhoneNumberName())
                            .setPositiveButton("立即拨打", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the dialer with the service number filled in.
                                    // ACTION_DIAL does not place the call itself, so the app needs
                                    // no call permission for it.
                                    String inphone = "tel:" + Utils.getServicePhoneNumber();
                                    Intent callintent = new Intent(Intent.ACTION_DIAL, Uri.parse(inphone));
                                    startActivity(callintent);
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
            } else if (intent.getAction().equals("CardPackage")) {

            }
        }
    }

    /**
     * Formats a money value without a trailing ".0" for whole numbers. For example, 12.0 gives
     * "12" and 12.5 gives "12.5".
     */
    public String _goDecimal(double ss) {
        int q = (int) ss;
        // Compares the value with its truncated int, so only values with no fractional part take
        // the integer branch.
        if (ss == q) {
            try {
                return String.valueOf(q);

            } catch (Exception e1) {
                e1.printStackTrace();
                return q + "";
            }
        } else {
            try {
                return String.valueOf(ss);
            } catch (Exception e) {
                e.printStackTrace();
                return ss + "";
            }
        }
    }

}
