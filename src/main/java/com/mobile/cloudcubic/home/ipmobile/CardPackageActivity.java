/*
 * Shows a card-package screen with a balance summary in a two-page pager, a pull-to-refresh list
 * of recharge records grouped by month, and a purchase flow. Data comes from the paged
 * balancedetails GET (task 357). getDateList writes it into the header views, the pager TextViews
 * and fineList. Buying opens a payment dialog whose button POSTs for an order number (task 732),
 * then starts the Alipay or WeChat pay activity picked by mToPayInfoType. Payment outcomes arrive
 * as broadcasts at BroadCast, which reports them with an updateorder POST (task 20872) using the
 * mOrderNumber saved from the 732 reply. A 200 reply to that report reloads page 1.
 */
package com.mobile.cloudcubic.home.ipmobile;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.ipmobile.activity.CallChoiseCompanyActivity;
import com.mobile.cloudcubic.home.ipmobile.adapter.CardPackageAdapter;
import com.mobile.cloudcubic.home.ipmobile.adapter.RechargeDetailsAdapter;
import com.mobile.cloudcubic.home.ipmobile.entity.FineBalance;
import com.mobile.cloudcubic.home.ipmobile.entity.RechargeDetails;
import com.mobile.cloudcubic.pay.alipay.AliPayActivity;
import com.mobile.cloudcubic.pay.wechatpay.WeiCahtPayActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CardPackageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,ViewPager.OnPageChangeListener, View.OnClickListener {
    private MyExpandListView gencenter_list;
    private BroadCast mBroadReceiver;
    private RechargeDetailsAdapter mAdapter;
    /**
     * Purchase dialog. builder() creates it on the first purchase tap, and later taps reshow it.
     * It is dismissed once a pay activity has been started.
     */
    private Dialog dialog;
    /**
     * Recharge price from the "toUp" field of the last parsed page. It is shown in the header and
     * copied into the purchase dialog's price when builder() runs.
     */
    private int toMoneyUp;
    private PullToRefreshScrollView mScrollView;
    /**
     * Dialog asking the user to confirm a payment after a pay_unknown broadcast. It is built once
     * and reshown, and every other payment-result broadcast dismisses it if it exists.
     */
    private AlertDialog alertDialog;
    /**
     * Set to 1 by each WeChat result broadcast, so that the next pay_unknown broadcast is ignored
     * once and resets it to 0.
     */
    private int isinitPay;
    /**
     * Month groups backing the expandable list. mAdapter holds this same instance, and it is
     * cleared only when page 1 is parsed.
     */
    private ArrayList<FineBalance> fineList = new ArrayList<>();

    private ViewPager pager;													//大图
    /**
     * Plus one, this is the only value the order request sends.
     */
    private int mToPayInfoType=0;                                           //0 支付宝 1 微信
    private RelativeLayout mTitleMouthRela;                                 //标题背景
    private RelativeLayout mMouthRela;                                      //背景
    private TextView mCardTitleTx;                                          //标题
    private TextView mMonthCardDaysTx;                                      //月卡剩余时间
    private TextView mMonthCardTx;                                          //月卡
    private TextView mNetWorkCallCardTx;                                    //网络电话卡
    private TextView mSurplusDaysTx;                                        //剩余天数
    private TextView mCumulativeCardDaysTx;                                 //累计时间
    private TextView mAlreadyUsedCardDaysTx;                                //已用时长
    private TextView mCardDetailsTx;                                        //充值详情
    private TextView mCardMoneyTx;                                          //充值金额
    private TextView mCardMoneyDetailsTx;                                   //充值说明
    private TextView mPurchaseTx;                                           //购买
    private TextView mCardTransferTx;                                       //充值分配
    private TextView cumulativeHintTx;                                      //累计提示
    private TextView mCumulativeHintTx;                                     //累计文字
    private TextView mAlreadyUsedHintTx;                                    //已用文字

    /**
     * Pages for the pager. Index 0 shows remaining days and index 1 shows cumulative and used
     * minutes. initListViews fills it before the adapter is set.
     */
    private ArrayList<View> listViews = new ArrayList<>();

    private String ruleExplainTitle;                         //规则标题
    private String ruleStr;                                  //规则内容
    private LinearLayout diabg;                              //弹出框
    private View mAlipayView;                                //支付宝
    private View mWeipayView;                                //微信
    private View mDimssView;                                 //外根视图
    private LinearLayout mAliPayLinear;                      //支付宝
    private LinearLayout mWeiPayLinear;                      //微信
    private Button mImmediatelyTopayBtn;                     //立即充值
    /**
     * One-based page of balancedetails last requested. Pull-up raises it, pull-down and reloads
     * reset it to 1, and onFailure steps it back.
     */
    private int pageIndex=1;
    private String mOrderNumber;                             //订单号
    private String mOrderMoney;                              //订单金额
    private String mOrderTitle;                              //订单标题
    /**
     * Once true, a failed page request no longer closes the screen.
     */
    private boolean isDataLoaded;                            //是否已加载过数据


    private LinearLayout layoutDots;                             //点 布局
    /**
     * One indicator per pager page. initDots always creates two.
     */
    private ImageView[] mDots;
    /**
     * It is 20 px on a 1080-wide screen and scales with width: a 720 width gives 20 × 0.666667 =
     * 13.33, which truncates to 13.
     */
    private int newWidth;                                        //圆点尺寸

    @Override
    protected String setTitleString() {
        return "装企通";
    }

    /**
     * Builds the views, registers the payment receiver, then requests page 1 as task 357.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);

        setOperationImage(R.mipmap.icon_all_brodr);

        initView();


        // The receiver is registered once per instance and unregistered in onDestroy.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
        if (mBroadReceiver == null) {
            mBroadReceiver = new BroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mobile.cloudcubic.alipay_success");
            filter.addAction("com.mobile.cloudcubic.alipay_error");
            filter.addAction("com.mobile.cloudcubic.pay_success");
            filter.addAction("com.mobile.cloudcubic.pay_cancel");
            filter.addAction("com.mobile.cloudcubic.pay_error");
            filter.addAction("com.mobile.cloudcubic.pay_unknown");
            //充值分配更新数据刷新
            filter.addAction("CardPackage");
            ContextCompat.registerReceiver(this, mBroadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobilehandle/myproject/myProjectCall.ashx?action=balancedetails",pageIndex, Config.pageSize, 357, this);
    }

    /**
     * Looks up views, sizes the two header backgrounds, wires the list adapter and
     * pull-to-refresh, and builds the pager and its dots. initListViews must run before the pager
     * adapter is set. It fills listViews and assigns the summary TextViews that getDateList later
     * writes to; without it those fields stay null.
     */
    private void initView() {
        LinearLayout.LayoutParams params = null;

        mTitleMouthRela =  findViewById(R.id.titlemouthbg_rela);
        params = (LinearLayout.LayoutParams) mTitleMouthRela.getLayoutParams();
        params.height = Utils.getUISize(this,0.45);
        mTitleMouthRela.setLayoutParams(params);

        mMouthRela = (RelativeLayout) findViewById(R.id.mouthbg_rela);
        params = (LinearLayout.LayoutParams) mMouthRela.getLayoutParams();
        params.height = Utils.getUISize(this,0.20);
        mMouthRela.setLayoutParams(params);

        mCardTitleTx =  findViewById(R.id.card_title_tx);
        mMonthCardDaysTx =  findViewById(R.id.month_card_days_tx);
        mMonthCardTx =  findViewById(R.id.month_card_tx);
        mNetWorkCallCardTx =  findViewById(R.id.network_call_card_tx);
        mCardDetailsTx =  findViewById(R.id.card_details_tx);
        mCardMoneyTx =  findViewById(R.id.card_money_tx);
        mCardMoneyDetailsTx =  findViewById(R.id.card_money_details_tx);
        mSurplusDaysTx =  findViewById(R.id.surplus_days_tx);
        mPurchaseTx =  findViewById(R.id.purchase_tx);
        mPurchaseTx.setOnClickListener(this);

        gencenter_list =  findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        // The adapter shares fineList, so getDateList edits the list in place and only needs
        // notifyDataSetChanged.
        mAdapter = new RechargeDetailsAdapter(this, fineList);
        gencenter_list.setAdapter(mAdapter);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        mCardTransferTx = findViewById(R.id.card_transfer_tx);
        mCardTransferTx.setOnClickListener(this);

        //按屏幕宽度计算圆点尺寸
        newWidth = (int) (20 * divideWidth(DynamicView.dynamicWidth(this), 1080, 6));

        initListViews();


        layoutDots = (LinearLayout) findViewById(R.id.dotLayout);
        pager = (ViewPager) findViewById(R.id.cardpackage_details_viewpager);
        // Page changes drive the dot highlight through onPageSelected.
        pager.setOnPageChangeListener(this);
        pager.setAdapter(new CardPackageAdapter(listViews));
        // Dots are sized from newWidth, so it must be computed first.
        initDots();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex=1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobilehandle/myproject/myProjectCall.ashx?action=balancedetails",pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        this.pageIndex++;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobilehandle/myproject/myProjectCall.ashx?action=balancedetails",pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onSuccess(String result, int taskType) {

        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (taskType == 357){
            // A non-200 status leaves the current data and isDataLoaded untouched.
            if (Utils.jsonIsTrue(result).getIntValue("status")==200){
                isDataLoaded = true;
                getDateList(result);
            }
        } else if (taskType == 732){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status")== 200){
                // Order number, amount and title are kept in fields because the broadcast receiver
                // later sends mOrderNumber back with the payment result.
                mOrderNumber = jsonObject.getString("orderNo");
                mOrderMoney =  jsonObject.getString("money");
                mOrderTitle =  jsonObject.getString("title");
                // Without an order number no pay screen opens, and the purchase dialog stays up so
                // the user can retry.
                if (TextUtils.isEmpty(mOrderNumber)){
                    ToastUtils.showShortCenterToast(this,"订单获取失败，请重试");
                    return;
                }
                // Only the Alipay intent carries the server's "content" as OrderInfo. The WeChat
                // intent gets only number, amount and title.
                if (mToPayInfoType==0){ //支付宝
                    Intent intent = new Intent(this, AliPayActivity.class);
                    intent.putExtra("paymentType",getResources().getString(R.string.activity_name)+"-月卡费用");
                    intent.putExtra("OrderInfo", jsonObject.getString("content")); // 下订单返回
                    intent.putExtra("OrderNumber", mOrderNumber);
                    intent.putExtra("money", mOrderMoney);
                    intent.putExtra("payTitle",mOrderTitle);
                    startActivity(intent);
                    overridePendingTransition(0,0);
                }else{
                    Intent weiCahtPayIntent = new Intent(this, WeiCahtPayActivity.class);
                    weiCahtPayIntent.putExtra("paymentType",getResources().getString(R.string.activity_name)+"-月卡费用");
                    weiCahtPayIntent.putExtra("OrderNumber", mOrderNumber);
                    weiCahtPayIntent.putExtra("money", mOrderMoney);
                    weiCahtPayIntent.putExtra("payTitle",mOrderTitle);
                    startActivity(weiCahtPayIntent);
                    overridePendingTransition(0,0);
                }
                // The purchase dialog is closed only after a pay activity has been started.
                if (dialog!=null){
                    dialog.dismiss();
                }

            }else {
                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
            }

        } else if (taskType == 20872){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Once the server accepts the result report, the header and list reload from page 1,
            // the same as a pull-down.
            if (jsonObject.getIntValue("status")== 200){
                pageIndex=1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE("/mobilehandle/myproject/myProjectCall.ashx?action=balancedetails",pageIndex, Config.pageSize, 357, this);
            }else {
                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));

            }
        }
    }

    @Override
    public void onFailure(Object error, int taskType) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        if (taskType == 357){
            // Page 1 is never decremented, so the counter stays at least 1.
            if (pageIndex > 1) {
                pageIndex--;
            }
            if (!isDataLoaded) {
                finish();
            }
        }
        Config.setRequestFailure(this,error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_ipmobile_cardpackage_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        mRulebuilder();

    }

    /**
     * Parses a balance page in two steps. It first writes header and pager text from "data", then
     * merges "data.group" into fineList as month groups with child records and re-expands every
     * group. On page 1 fineList is cleared first, so pull-down replaces the list and pull-up
     * appends to it.
     */
    private void getDateList(String result ){
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status")!=200){
            DialogBox.alertFins(this, object.getString("msg"));
            return;
        }
        JSONObject jsonOBJ = JSON.parseObject(result);
        // "data" is read as a string and parsed again. If it is missing, the views and list stay
        // unchanged and no refresh happens.
        JSONObject jObject = JSON.parseObject( jsonOBJ.getString("data"));
        if (jObject == null) {
            return;
        }
        mCardTitleTx.setText(jObject.getString("title"));                                   //标题
        mMonthCardDaysTx.setText(jObject.getString("residueStr"));                          //月卡剩余天数
        mMonthCardTx.setText(jObject.getString("title"));                                   //月卡
        mNetWorkCallCardTx.setText(jObject.getString("title"));                             //网络电话卡
        ruleExplainTitle = jObject.getString("explainTitle");                                      //说明
        ruleStr = jObject.getString("explainContent");                                      //说明

        // fastjson's getIntValue gives 0 for an absent key, so missing counts show as 0.
        mSurplusDaysTx.setText(jObject.getIntValue("residueDay")+"");                      //剩余天数
        mCumulativeCardDaysTx.setText(jObject.getIntValue("totalMinute")+"");               //累计时间
        mAlreadyUsedCardDaysTx.setText(jObject.getIntValue("outMinute")+"");                //已用时间

        cumulativeHintTx.setText(jObject.getString("residueStr"));                          //累计提示文字
        mCumulativeHintTx.setText(jObject.getString("totalMinuteStr"));                     //累计文字
        mAlreadyUsedHintTx.setText(jObject.getString("outMinuteStr"));                      //已用文字

        // Stored in a field because builder() reads it for the dialog's price.
        toMoneyUp = jObject.getIntValue("toUp");
        mCardDetailsTx.setText(jObject.getString("toUpDetails"));                           //单位
        mCardMoneyTx.setText(toMoneyUp+"");                                                 //充值金额
        // For example, toUp 50 shows "50元得" followed by toUpStr.
        mCardMoneyDetailsTx.setText(toMoneyUp+"元得"+jObject.getString("toUpStr"));               //充值说明


        // Only page 1 replaces groups; later pages append or merge.
        if (pageIndex==1){
            fineList.clear();
        }

        //解析层级1
        JSONArray JSONArray = JSON.parseArray(jObject.getString("group"));
        // With no group array, the list keeps its groups but is still notified and re-expanded
        // below.
        if (JSONArray != null) {
            for (int i = 0; i < JSONArray.size(); i++) {
                JSONObject jsonCode = JSONArray.getJSONObject(i);
                FineBalance fined = new FineBalance();
                fined.timeInterval = jsonCode.getString("timeInterval");//月份
                fined.donorDuration = jsonCode.getString("donorDuration");//充值月卡时长
                fined.getDuration = jsonCode.getString("getDuration");//使用月卡时长
                // When a new group has the same month label as the last group already held, its
                // children are appended to that group and no new group is added. For example, if
                // page 1 ends with month M holding 3 records and page 2 starts with M holding 2,
                // fineList keeps one M group of 5 records. The merged group's own duration fields
                // are dropped.
                fined.rechargeList = new ArrayList<RechargeDetails>();

                //与上一页最后一组同月份时合并到该组
                if (fineList.size() > 0 && fineList.get(fineList.size() - 1).timeInterval.equals(fined.timeInterval)) {
                    //解析层级2
                    JSONArray JSONArray2 = JSON.parseArray(jsonCode.getString("groupChlid"));
                    // Each child maps state, type, createTime, duration and projectType into a
                    // RechargeDetails. The "duration" value is stored in money.
                    if (JSONArray2!= null) {
                        for (int j = 0; j < JSONArray2.size(); j++) {
                            JSONObject jsonCode2 = JSONArray2.getJSONObject(j);
                            RechargeDetails p = new RechargeDetails();
                            p.id = jsonCode2.getIntValue("id");
                            p.name = jsonCode2.getString("state");//充值状态
                            p.isDetails = (jsonCode2.getIntValue("type"));
                            p.time = jsonCode2.getString("createTime");//充值时间
                            p.money = jsonCode2.getString("duration");//充值金额
                            p.topaytype = jsonCode2.getString("projectType");//充值方式
                            fineList.get(fineList.size() - 1).rechargeList.add(p);
                        }
                    }
                    // fined is skipped because its records already went into the existing group.
                    continue;
                }

                //解析层级2
                JSONArray JSONArray2 = JSON.parseArray(jsonCode.getString("groupChlid"));
                if (JSONArray2 != null) {
                    for (int j = 0; j < JSONArray2.size(); j++) {
                        JSONObject jsonCode2 = JSONArray2.getJSONObject(j);
                        RechargeDetails p = new RechargeDetails();
                        p.id = jsonCode2.getIntValue("id");
                        p.name = jsonCode2.getString("state");//充值状态
                        p.isDetails = (jsonCode2.getIntValue("type"));
                        p.time = jsonCode2.getString("createTime");//充值时间
                        p.money = jsonCode2.getString("duration");//充值金额
                        p.topaytype = jsonCode2.getString("projectType");//充值方式
                        fined.rechargeList.add(p);
                    }
                }
                // A new month group is added even when it has no children.
                fineList.add(fined);
            }
        }
        mAdapter.notifyDataSetChanged();
        // Collapsing and then expanding every group leaves all groups open after each load,
        // including groups that just received merged records.
        for (int i = 0; i < fineList.size(); i++) {
            gencenter_list.collapseGroup(i);
        }
        for (int i = 0; i < fineList.size(); i++) {
            gencenter_list.expandGroup(i);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.purchase_tx:                                                          //购买
                // The first tap builds and shows the dialog. Later taps reshow the same instance,
                // keeping the chosen pay method and the price text set when it was built.
                if (dialog == null) {
                    builder();
                }else {
                    dialog.show();
                }

                break;
            case R.id.topay_dimss_view:                                      //弹出消失
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.topay_alipay_linear:                                                 //支付宝
                // Choosing a method only changes the field and the two check marks. Nothing is
                // sent until the pay button is pressed.
                mToPayInfoType = 0 ;
                mAlipayView.setBackgroundResource(R.drawable.icon_company_selected);
                mWeipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
                break;
            case R.id.topay_weipay_linear:                                                //微信
                mToPayInfoType = 1 ;
                mWeipayView.setBackgroundResource(R.drawable.icon_company_selected);
                mAlipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
                break;
            case R.id.immediately_topay_btn:                                             //充值
                // The loading dialog stays up until the 732 reply. On success that reply starts
                // the pay activity.
                setLoadingDiaLog(true);
                Map<String, String> infoMap = new HashMap<>(); //新建map
                infoMap.put("type",(mToPayInfoType+1)+"");    //1-支付宝 2-微信支付

                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=getorderno",732,infoMap,this);
                break;
            case R.id.card_transfer_tx:                                                 //充值分配
                Intent intent = new Intent(this, CallChoiseCompanyActivity.class);
                // Passes the remaining days as text read back from the view, which is whatever the
                // last page set.
                intent.putExtra("residueDay",mSurplusDaysTx.getText().toString());
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds a new rule dialog on every call, sized to 0.88 of the screen width wide and the full
     * width tall: on a 1080-wide screen, (int)(1080 × 0.88) = 950 by 1080. Both the dimss view and
     * the "know" button dismiss it.
     */
    private void mRulebuilder() {
        View v = null;
        try {
            v = LayoutInflater.from(this).inflate(R.layout.dialog_cardpackage_activity, null);
            // If inflation fails or returns null, the method returns without showing a dialog.
            if (v == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        LinearLayout lLayout_bg = (LinearLayout) v.findViewById(R.id.lLayout_rule_diabg);
        TextView ruleTitle = (TextView) v.findViewById(R.id.rule_title_tx);
        ruleTitle.setText(ruleExplainTitle+"");
        TextView textView = (TextView) v.findViewById(R.id.rule_tx);
        textView.setText(ruleStr+"");
        View mDimssView = v.findViewById(R.id.rule_dimss_view);
        Button mImmediatelyTopayBtn = (Button) v.findViewById(R.id.rule_know_btn);
        // A local dialog, separate from the purchase dialog field. The two listeners below capture
        // it.
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(v);
        dialog.setCancelable(true);
        // Back dismisses it, but a touch outside the window does not; a click on rule_dimss_view
        // dismisses it instead.
        dialog.setCanceledOnTouchOutside(false);
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.88), DynamicView.dynamicWidth(this) * 1));
        mDimssView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mImmediatelyTopayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Builds the purchase dialog and stores it and its option views in fields, so onClick can
     * update the pay-method marks and dismiss it. Because onClick reuses the stored dialog, this
     * runs once per activity unless inflation fails.
     */
    private void builder() {
        View v = null;
        try {
            v = LayoutInflater.from(this).inflate(R.layout.dialog_topay_activity, null);
            if (v == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        diabg = (LinearLayout) v.findViewById(R.id.lLayout_diabg);
        TextView Price = v.findViewById(R.id.topay_price_tx);                           //金额
        // The price is read from toMoneyUp at build time, and the reused dialog keeps this text
        // after later reloads.
        Price.setText(toMoneyUp+"");

        mAlipayView = v.findViewById(R.id.alipay_view);
        mWeipayView = v.findViewById(R.id.weipay_view);
        mDimssView =  v.findViewById(R.id.topay_dimss_view);
        mDimssView.setOnClickListener(this);
        mAliPayLinear = (LinearLayout) v.findViewById(R.id.topay_alipay_linear);
        mWeiPayLinear = (LinearLayout) v.findViewById(R.id.topay_weipay_linear);
        mAliPayLinear.setOnClickListener(this);
        mWeiPayLinear.setOnClickListener(this);
        // For any pack type other than 0, the Alipay option is hidden and WeChat is preselected.
        // Otherwise mToPayInfoType keeps its value, which is 0 before any option has been tapped.
        if (ProjectDisUtils.getAppPackType() != 0){
            mAliPayLinear.setVisibility(View.GONE);
            mToPayInfoType = 1;
            mWeipayView.setBackgroundResource(R.drawable.icon_company_selected);
            mAlipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
        }

        mImmediatelyTopayBtn = v.findViewById(R.id.immediately_topay_btn);
        mImmediatelyTopayBtn.setOnClickListener(this);
        // Storing the dialog in the field is what makes later purchase taps reshow it instead of
        // building another.
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.88), DynamicView.dynamicWidth(this) * 1));
        dialog.show();
    }

    /**
     * Shows a purchase-success dialog with the success image, sized to 0.88 by 0.9 of the screen
     * width: 950 × 972 on a 1080-wide screen. Each call builds a fresh dialog, and the dimss view
     * and the button both dismiss it.
     */
    private void mSuccessBuilder() {
        View v = null;
        try {
            v = LayoutInflater.from(this).inflate(R.layout.dialog_topay_success_activity, null);
            if (v == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        LinearLayout lLayout_bg = (LinearLayout) v.findViewById(R.id.lLayout_topay_diabg);
        View mDimssView = v.findViewById(R.id.topay_success_dimss_view);
        ImageView makeSureImg = (ImageView) v.findViewById(R.id.topay_success_img);
        makeSureImg.setImageBitmap(Utils.readBitMap(this, R.mipmap.card_package_bg_buysuccess));
        DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.75),
                Utils.getUISize(this, 0.5), makeSureImg);
        Button mImmediatelyTopayBtn = (Button) v.findViewById(R.id.immediately_topay_success_btn);
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.88), (int) (DynamicView.dynamicWidth(this) * 0.9)));
        mDimssView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mImmediatelyTopayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    
    /**
     * Inflates the same summary item layout twice. The first copy becomes the cumulative and used
     * page. The second hides its used row and shows remaining days in its cumulative slots. The
     * TextViews taken here are the fields getDateList writes.
     */
    private void initListViews() {

        View  mnoUsedView = LayoutInflater.from(this).inflate(R.layout.home_ipmobile_cardpackage_surplus_item, null);
        mCumulativeCardDaysTx = mnoUsedView.findViewById(R.id.cumulative_card_days_tx);                        //累计
        mAlreadyUsedCardDaysTx = mnoUsedView.findViewById(R.id.alreadyused_card_days_tx);                      //已用
        mCumulativeHintTx = mnoUsedView.findViewById(R.id.cumulative_tx);
        mAlreadyUsedHintTx = mnoUsedView.findViewById(R.id.alreadyused_card__tx);

        View mUsedView = LayoutInflater.from(this).inflate(R.layout.home_ipmobile_cardpackage_surplus_item, null);
        LinearLayout mAlreadyUsedLinear = mUsedView.findViewById(R.id.alreadyused_linear);
        mAlreadyUsedLinear.setVisibility(View.GONE);

        // In this copy the cumulative text and count slots hold the remaining-days label and
        // number.
        cumulativeHintTx = mUsedView.findViewById(R.id.cumulative_tx);
        mSurplusDaysTx = (TextView) mUsedView.findViewById(R.id.cumulative_card_days_tx);       //剩余



        // Adding order sets the page order: remaining days first, totals second, matching dot 0
        // being highlighted at start.
        listViews.add(mUsedView);
        listViews.add(mnoUsedView);
    }


    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * With two pages, index%2 leaves 0 or 1 unchanged, and the result picks the highlighted dot.
     */
    public void onPageSelected(int index) {

        index = index%2;
        setCurrentDot(index);
    }


    //初始化圆点
    private void initDots() {
        // Two dots, one for each page added by initListViews.
        mDots = new ImageView[2];
        for (int i = 0; i < 2; i++) {
            mDots[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidth, newWidth);
            params.setMargins(5, 5, 5, 5);                  //四个参数按顺序分别是左上右下
            mDots[i].setLayoutParams(params);
            mDots[i].setImageResource(R.drawable.dot_normal);       //未选中的点

            layoutDots.addView(mDots[i]);
        }
        // Page 0 shows first, so dot 0 starts highlighted.
        if (mDots.length > 0) {
            mDots[0].setImageResource(R.drawable.icon_cover);     //选中的点
        }
    }

    //设置当前点
    private void setCurrentDot(int position) {
        // Guards against calls before initDots has run.
        if (mDots == null) {
            return;
        }
        for (int i = 0; i < mDots.length; i++) {
            if (i == position) {
                mDots[i].setImageResource(R.drawable.icon_cover);
            } else {
                mDots[i].setImageResource(R.drawable.dot_normal);
            }
        }
    }



    //支付结果及充值分配广播
    class BroadCast extends BroadcastReceiver {

        /**
         * Maps each payment broadcast to an updateorder report. State is 1 for success and 2 for
         * failure or cancel; type is 1 for the alipay actions and 2 for the WeChat ones. Success
         * paths show the success dialog without the loading dialog, and failure paths show a toast
         * and the loading dialog. "CardPackage" only reloads page 1.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mobile.cloudcubic.alipay_success")) {                //支付宝支付成功
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // The success dialog appears before the server replies. A 200 reply to the 20872
                // report then reloads the list.
                mSuccessBuilder();
                Map<String, String> map = new HashMap<>();
                // mOrderNumber comes from the last 732 reply and stays null if no order was
                // fetched in this instance.
                map.put("orderno", mOrderNumber); //订单号
                map.put("state", "1");                  //1--成功 2--失败
                map.put("type", "1");                    //1-支付宝 2-微信支付
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=updateorder",20872,map,CardPackageActivity.this);

            } else if (intent.getAction().equals("com.mobile.cloudcubic.alipay_error")) {             //支付宝支付失败
                ToastUtils.showShortCenterToast(CardPackageActivity.this,"支付失败");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("orderno", mOrderNumber); //订单号
                map.put("state", "2");                  //1--成功 2--失败
                map.put("type", "1");                   //1-支付宝 2-微信支付

                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=updateorder",20872,map,CardPackageActivity.this);
            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_success")) {             //微信支付成功
                // Records that a WeChat result arrived, so that a following pay_unknown is skipped
                // once.
                isinitPay = 1;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                mSuccessBuilder();

                Map<String, String> map = new HashMap<>();
                map.put("orderno", mOrderNumber); //订单号
                map.put("state", "1");                      //1--成功 2--失败
                map.put("type", "2");                       //1-支付宝 2-微信支付
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=updateorder",20872,map,CardPackageActivity.this);

            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_cancel")) {               //微信取消
                isinitPay = 1;
                ToastUtils.showShortCenterToast(CardPackageActivity.this,"取消支付");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("orderno", mOrderNumber); //订单号
                map.put("state", "2");                  //1--成功 2--失败
                map.put("type", "2");                   //1-支付宝 2-微信支付

                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=updateorder",20872,map,CardPackageActivity.this);
            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_error")) {                //微信支付失败
                isinitPay = 1;
                ToastUtils.showShortCenterToast(CardPackageActivity.this,"支付失败");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("orderno",mOrderNumber); //订单号
                map.put("state", "2");                  //1--成功 2--失败
                map.put("type", "2");                   //1-支付宝 2-微信支付

                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=updateorder",20872,map,CardPackageActivity.this);

            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_unknown")) {             //异常
                // A pay_unknown right after a WeChat result consumes the flag and returns. For
                // example, pay_success sets 1, the next pay_unknown resets it to 0 and shows
                // nothing, and a second pay_unknown would show the confirm dialog.
                if (isinitPay == 1) {
                    isinitPay = 0;
                    return;
                }
                // The confirm dialog is built once and reshown later. It is not cancelable, so the
                // user must pick one of its buttons.
                if (alertDialog == null) {
                    alertDialog = new AlertDialog(CardPackageActivity.this).builder();
                    alertDialog.setTitle("[" + ((getResources().getString(R.string.activity_name))) + "]")
                            .setMsg("请确定支付结果")
                            .setCancelable(false)
                            .setPositiveButton("支付成功", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // A success confirmed by the user is reported as a WeChat
                                    // success, type 2.
                                    Map<String, String> map = new HashMap<>();
                                    map.put("orderno", mOrderNumber); //订单号
                                    map.put("state", "1");                  //1--成功 2--失败
                                    map.put("type", "2");                   //1-支付宝 2-微信支付

                                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=updateorder",20872,map,CardPackageActivity.this);

                                }
                            })
                            .setNegativeButton("遇到问题", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Builds a new help dialog on each tap, offering to dial the
                                    // service number.
                                    new AlertDialog(CardPackageActivity.this).builder()
                                            .setTitle(getResources().getString(R.string.activity_name))
                                            .setMsg("如遇支付失败，请致电官方"+Utils.getServicePhoneNumberName())
                                            .setPositiveButton("立即拨打", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String uri = "tel:" + Utils.getServicePhoneNumber();
                                                    // ACTION_DIAL opens the dialer with the number
                                                    // filled in without placing the call, so no call
                                                    // permission is required.
                                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                                                    startActivity(intent);
                                                }
                                            })
                                            .setNegativeButton("取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            })
                            .show();
                } else {
                    alertDialog.show();
                }
            }else if (intent.getAction().equals("CardPackage")){                                    //充值分配
                // Reloads from page 1 after a recharge allocation, in the same way as a pull-down.
                pageIndex=1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE("/mobilehandle/myproject/myProjectCall.ashx?action=balancedetails",pageIndex, Config.pageSize, 357, CardPackageActivity.this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadReceiver != null) {
            unregisterReceiver(mBroadReceiver);
        }
    }

    /**
     * Divides v1 by v2, rounding half-up to scale decimal places, with BigDecimal built from the
     * doubles' string forms. For example, 720/1080 at scale 6 gives 0.666667, and 1080/1080 gives
     * 1.0. A v2 of 0 makes divide throw ArithmeticException.
     */
    public double divideWidth(int v1, int v2, int scale) {
        BigDecimal b1 = new BigDecimal(
                Double.toString(v1));
        BigDecimal b2 = new BigDecimal(
                Double.toString(v2));

        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
