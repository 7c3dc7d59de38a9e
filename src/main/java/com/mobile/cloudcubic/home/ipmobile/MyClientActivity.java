/*
 * Shows the user's calling-card dashboard: a header with the card name, top-up details, days left
 * and today's call figures, and a three-column grid of seven client-level tiles showing
 * called/total counts. Loading runs in two steps: request 357 fills the header and tiles through
 * getDateList, then request 355 renames the tiles from server rows. onSuccess and onFailure handle
 * each reply according to its request code. A popup dial pad lets the user key in a number and
 * place the call either through MobileConstants or through DialPhoneConstants, chosen by the
 * boolean_params_card flag that getDateList stores. A broadcast receiver, registered in onCreate
 * and removed in onDestroy, handles refresh requests and the steps of a WeChat authorization that
 * ends in a registration screen.
 */
package com.mobile.cloudcubic.home.ipmobile;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.ipmobile.activity.CallRecordsActivity;
import com.mobile.cloudcubic.home.ipmobile.adapter.MyClientItemAdapter;
import com.mobile.cloudcubic.home.ipmobile.entity.ClientEntity;
import com.mobile.cloudcubic.login.activity.DecorateRegisterActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.wxapi.JsonResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity serves both listener interfaces itself. Pull gestures on the scroll view arrive in
 * onPullDownToRefresh and onPullUpToRefresh, and clicks, including those on the dial popup's
 * views, arrive in the single onClick switch.
 */
public class MyClientActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private PullToRefreshScrollView mScrollView;
    private RelativeLayout mMouthRela;//卡片套餐
    private TextView mCardNameTx;//卡片名称
    private TextView mCardDetailsTx;//充值详情
    private TextView mSurplusDaysTx;//剩余天数
    private TextView mTodayClientCountTx;//今日拨打客户
    private TextView mCallTimeTx;//累计拨打
    private TextView mTodayTimeTx;//今日拨打时间

    private RecyclerView mRecyclerGird;
    /**
     * Holds the seven client-level tiles built by getDateList. The 355 reply edits their names in
     * place, so this list must be filled before that reply is handled.
     */
    private ArrayList<ClientEntity> clientList = new ArrayList<ClientEntity>();
    /**
     * Scratch reference reused while getDateList builds each tile; afterwards it points at the
     * last tile added.
     */
    private ClientEntity entity = null;
    private MyClientItemAdapter mGridAdapter;

    private LinearLayout wholeLinear;//人员总览
    private LinearLayout adoptLinear;// 扬声拨打
    private LinearLayout passedLinear;//手机通讯录

    /**
     * Kept together with mToUpDetails so the card-package dialog in mPromptBuilder can show the
     * same title and details as the header without another request.
     */
    private String mIpTitle;//IP卡名称
    private String mToUpDetails;//充值详情说明
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread, so
     * posted runnables can touch views and show toasts.
     */
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A non-empty title extra replaces the default heading returned by setTitleString; an
        // absent or empty extra keeps the default.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        // Views must be bound before any request is sent, because replies write straight into the
        // header text views and the recycler.
        initView();
        // The receiver listens for four actions: the refresh action, plus three WeChat login
        // actions whose names end in the package name, so each app build only hears its own.
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("ipmobile_myclient");
        filter.addAction("WxLogin.err." + ProjectDisUtils.getPackName());
        filter.addAction("WxLogin.url.success." + ProjectDisUtils.getPackName());
        filter.addAction("WxLogin.url.binder." + ProjectDisUtils.getPackName());
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching this receiver; the
        // matching unregister call is in onDestroy.
        ContextCompat.registerReceiver(this, mBroadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        setLoadingDiaLog(true);
        // Request code 357 tags the dashboard summary. Its successful reply starts the follow-up
        // 355 request, and its failure closes the screen.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myProjectCall.ashx?action=clientlibs", 357, this);
        try {
            // The grant callback is empty, so the outcome of the permission prompt changes nothing
            // on this screen; any exception thrown while asking is only printed.
            PermissionUtils.requestMultiPermissions(this, new PermissionUtils.PermissionGrant() {
                @Override
                public void onPermissionGranted(int requestCode) {
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_ipmobile_myclient_activity);
    }


    private void initView() {
        mMouthRela = (RelativeLayout) findViewById(R.id.mouthbg_rela);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMouthRela.getLayoutParams();
        // The header card's height is set in code from Utils.getUISize with a factor of 0.25,
        // overriding the height in the layout file.
        params.height = Utils.getUISize(this, 0.25);
        mMouthRela.setLayoutParams(params);
        mMouthRela.setOnClickListener(this);
        mCardNameTx = (TextView) findViewById(R.id.card_name_tx);
        mCardDetailsTx = (TextView) findViewById(R.id.card_details_tx);
        mSurplusDaysTx = (TextView) findViewById(R.id.surplus_days_tx);
        mTodayClientCountTx = (TextView) findViewById(R.id.today_client_count_tx);
        mCallTimeTx = (TextView) findViewById(R.id.call_count_tx);
        mTodayTimeTx = (TextView) findViewById(R.id.today_time_tx);
        mRecyclerGird = (RecyclerView) findViewById(R.id.client_recylist);
        wholeLinear = (LinearLayout) findViewById(R.id.whole_linear);
        adoptLinear = (LinearLayout) findViewById(R.id.adopt_linear);
        passedLinear = (LinearLayout) findViewById(R.id.passed_linear);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables pulls at both the top and the bottom. Only the pull down reloads data;
        // the pull up is completed at once.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);
        mCallTimeTx.setOnClickListener(this);
        wholeLinear.setOnClickListener(this);
        adoptLinear.setOnClickListener(this);
        passedLinear.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Sends the same request as onCreate, so a pull down reloads both the header and, through
        // the chained 355 request, the tile names.
        setLoadingContent("数据加载中");
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myProjectCall.ashx?action=clientlibs", 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is paged in here; completing straight away only returns the pull-up indicator to
        // rest.
        mScrollView.onRefreshComplete();
    }

    @Override
    protected String setTitleString() {
        return "装企通";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Only codes 357 and 5481 have a failure branch. For any other code, the loading dialog and
     * the refresh indicator are still reset before returning.
     */
    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 357) {
            Config.setRequestFailure(MyClientActivity.this, error);
            // Without the summary the screen has nothing to show, so a failed 357 request ends the
            // activity after Config.setRequestFailure has handled the error.
            finish();
        } else if (code == 5481) {
            // Posted through the main-thread handler so the toast is shown on the UI thread,
            // whatever thread delivered the failure.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToast(MyClientActivity.this, Config.RequestFailure);
                }
            });
        }
    }

    /**
     * Handles each reply according to its request code. Every branch first stops the pull
     * indicator; the 355 branch leaves the loading dialog alone because the 357 branch has already
     * hidden it.
     */
    @Override
    public void onSuccess(String content, int code) {
        mScrollView.onRefreshComplete();
        if (code == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(content);
            if (jsonObject.getIntValue("status") == 200) {
                // getDateList must run before the 355 request is sent, because the 355 branch
                // checks the tile count and matches its rows against the tiles getDateList builds.
                getDateList(content);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx?action=clientlibslist", 355, MyClientActivity.this);
            } else
                DialogBox.alert(MyClientActivity.this, jsonObject.getString("msg"));
        } else if (code == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(content);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject resultobj = JSON.parseObject(jsonObject.getString("data"));
                JSONArray jsonEntity = JSON.parseArray(resultobj.getString("rows"));
                // Rows are applied only when the server sends exactly one more row than there are
                // tiles, e.g. 8 rows for the 7 tiles. Any other count, or a missing rows array,
                // leaves the default names in place.
                if (jsonEntity != null && (jsonEntity.size() - 1) == this.clientList.size()) {
                    for (int i = 0; i < jsonEntity.size(); i++) {
                        JSONObject jsonEntity_1 = JSON.parseObject(jsonEntity.get(i).toString());
                        // Rows with clientType 8 have no tile and are skipped. Every other row
                        // renames each tile whose num equals its clientType, e.g. a row with
                        // clientType 2 gives the tile with num 2 that row's clienttitle.
                        if (jsonEntity_1 != null && !jsonEntity_1.getString("clientType").equals("8")) {
                            for (int j = 0; j < this.clientList.size(); j++) {
                                ClientEntity listModel = this.clientList.get(j);
                                if (listModel.num.equals(jsonEntity_1.getString("clientType"))) {
                                    listModel.name = jsonEntity_1.getString("clienttitle");
                                    this.clientList.set(j, listModel);
                                }
                            }
                        }
                    }
                    // A new adapter is set instead of notifying the old one, so the grid rebinds
                    // all seven tiles with their new names.
                    mGridAdapter = new MyClientItemAdapter(MyClientActivity.this, clientList);
                    mRecyclerGird.setAdapter(mGridAdapter);
                }
            }
        } else if (code == 732) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(content);
            // A 200 reply broadcasts the design_contract action with a true flag, shows the server
            // message and closes this screen. Any other status shows the message in an alert and
            // keeps the screen open.
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(MyClientActivity.this, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(MyClientActivity.this, jsonObject.getString("msg"));
                finish();
            } else
                DialogBox.alert(MyClientActivity.this, jsonObject.getString("msg"));
        } else if (code == 5481) {
            setLoadingDiaLog(false);
            final JSONObject jsonObject = Utils.jsonIsTrue(content);
            LayoutInflater factory = LayoutInflater.from(this);
            // The first reply attaches the overlay on top of the whole window (the decor view is
            // its root); later replies reuse it, and the lookup below searches the entire window.
            ViewGroup customView = (ViewGroup) getWindow().getDecorView();
            if (customView.findViewById(R.id.all_ipmobile_drawview) == null) {
                factory.inflate(R.layout.all_ipmobile_loading_view, customView);
            }
            final View inputView = customView;
            final SimpleDraweeView mDrawee = (SimpleDraweeView) inputView.findViewById(R.id.all_ipmobile_drawview);
            // Tapping the animation hides it early; the delayed task below then finds it already
            // gone and leaves it alone.
            mDrawee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawee.setVisibility(View.GONE);
                }
            });
            Uri uri = Uri.parse("res://" + ProjectDisUtils.getPackName() + "/" + R.mipmap.icon_ipmobile_callback_loading);
            DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(uri).build();
            mDrawee.setController(mDraweeController);
            // The status check runs in a posted runnable so the toast and the visibility changes
            // happen on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (jsonObject.getIntValue("status") == 200) {
                        // The server message has its success token replaced with the local
                        // confirmation text before it is shown.
                        ToastUtils.showShortCenterToast(MyClientActivity.this, jsonObject.getString("msg").replace("success", "回拨成功"));
                        mDrawee.setVisibility(View.VISIBLE);
                        // The overlay hides itself after 10000 ms, i.e. ten seconds, unless the
                        // user has already tapped it away.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDrawee.getVisibility() == View.VISIBLE)
                                    mDrawee.setVisibility(View.GONE);
                            }
                        }, 10000);
                    } else
                        ToastUtils.showShortCenterToast(MyClientActivity.this, jsonObject.getString("msg"));
                }
            });

        } else if (code == 4707) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(content);
            // A 500 status only shows the message. Other statuses are parsed a second time as
            // JsonResult to read the numeric status.
            if (jsonObject.getIntValue("status") == 500)
                ToastUtils.showShortToast(MyClientActivity.this, jsonObject.getString("msg"));
            else {
                JsonResult jsonResult = JSON.parseObject(content, JsonResult.class);
                // Status 201 asks the user to confirm a WeChat authorization. Any other non-500
                // status places the call straight away with the number typed into the dial pad.
                if (jsonResult.status == 201) {
                    AlertDialog alertDialog = new AlertDialog(this).builder();
                    alertDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").
                            setMsg("" + jsonObject.getString("content")).
                            setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).
                            setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The WeChat API object is created and registered with the app
                                    // id just before use. The authorization request is sent only
                                    // when the WeChat app is installed and supported; otherwise
                                    // nothing more happens after the tap.
                                    IWXAPI api = WXAPIFactory.createWXAPI(MyClientActivity.this, ProjectDisUtils.getSDKAppId("WxAppId"), false);
                                    api.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
                                    if (Utils.isWXAppInstalledAndSupported(MyClientActivity.this, api)) {
                                        ToastUtils.showShortCenterToast(MyClientActivity.this, "正在打开，请稍后");
                                        SendAuth.Req req = new SendAuth.Req();
                                        // snsapi_userinfo requests the scope that the later
                                        // userinfo request (4710) relies on; state is a fixed
                                        // string sent along with the request.
                                        req.scope = "snsapi_userinfo";
                                        req.state = "wechat_sdk_cloudcubic";
                                        api.sendReq(req);
                                    }
                                }
                            }).show();
                } else {
                    // boolean_params_card is the flag written by getDateList. A value of 1 shows
                    // the loading dialog and routes the call through MobileConstants with the
                    // logged-in username; any other value goes through DialPhoneConstants.
                    if (Utils.getIPMobile(this, "boolean_params_card") == 1) {
                        setLoadingContent("正在回拨中");
                        setLoadingDiaLog(true);
                        // The spaces inserted by the dial-pad formatter are removed first, so 138
                        // 1234 5678 is sent as 13812345678.
                        MobileConstants.getInstance().call(MyClientActivity.this, Utils.getUsername(MyClientActivity.this), inputDial.getText().toString().replace(" ", ""));
                    } else {
                        DialPhoneConstants.getInstance().setDial(MyClientActivity.this, inputDial.getText().toString().replace(" ", ""));
                    }
                }
            }
        } else if (code == 5669) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = JSON.parseObject(content);
            // The token and openid are kept in static fields on Utils, so they outlive this reply
            // and feed the 4710 userinfo request built just below.
            Utils.access_token = jsonObject.getString("access_token");
            int expires_in = jsonObject.getIntValue("expires_in");//access_token接口调用凭证超时时间，单位（秒）
            String refresh_token = jsonObject.getString("refresh_token");//用户刷新access_token
            Utils.open_id = jsonObject.getString("openid");//授权用户唯一标识
            String scope = jsonObject.getString("scope");//用户授权的作用域，使用逗号（,）分隔
            // Request 4710 fetches the user profile. Its success only opens
            // DecorateRegisterActivity with mActivityType 34 and does not read the reply body.
            HttpClientManager.getInstance().volleyWxChat_GET("https://api.weixin.qq.com/sns/userinfo?" + "access_token=" + Utils.access_token + "&openid=" + Utils.open_id, 4710, MyClientActivity.this);
        } else if (code == 4710) {
            setLoadingDiaLog(false);
            startActivity(new Intent(this, DecorateRegisterActivity.class).putExtra("mActivityType", 34));
        }
    }

    /**
     * Fills the header texts, stores the calling-card flag and rebuilds the seven tiles from one
     * summary reply. A non-200 status shows the message through DialogBox.alertFins and returns
     * before any view changes.
     */
    private void getDateList(String date) {
        JSONObject jsonObject = Utils.jsonIsTrue(date);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }
        JSONObject dataObject = JSON.parseObject(JSON.parseObject(date).getString("data"));
        // A reply without a data object leaves the header, the flag and the existing tiles
        // untouched.
        if (dataObject == null)
            return;
        mIpTitle = dataObject.getString("title");
        mCardNameTx.setText(mIpTitle);//卡片名称
        mSurplusDaysTx.setText(dataObject.getString("residueDay"));//剩余天数
        mToUpDetails = dataObject.getString("toUpDetails");
        mCardDetailsTx.setText(mToUpDetails);
        // Fastjson's getIntValue yields 0 for a missing field, so absent counters display as 0
        // instead of failing.
        mTodayClientCountTx.setText(dataObject.getIntValue("callUpPerson") + "");//今日拨打
        mCallTimeTx.setText(dataObject.getIntValue("callNumber") + "");
        mTodayTimeTx.setText(dataObject.getIntValue("duration") + "");
        // Any non-zero isIPMobileRole stores 1. This stored flag later picks the dialing route in
        // onClick, in the 4707 reply and in the binder broadcast.
        if (dataObject.getIntValue("isIPMobileRole") == 0)
            Utils.setIPMobile(this, "boolean_params_card", 0);
        else
            Utils.setIPMobile(this, "boolean_params_card", 1);
        // Three columns with vertical scrolling turned off, so the grid lays out all its tiles at
        // full height and the enclosing pull-to-refresh scroll view does the scrolling.
        RecyclerView.LayoutManager linearLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(linearLayoutManager);

//      客户等级/1-潜在/2-目标/3-有效/4-弃单/5-签单/6-报备/7-定金
//		客户等级
        clientList.clear();
        // The list is cleared just above, so a refresh replaces the tiles instead of appending a
        // second set.
        entity = new ClientEntity();
        // Each tile shows called/total, e.g. filingCountCall 3 and filingCount 10 give 3/10. The
        // same isFree value is copied to every tile.
        entity.clientCount = dataObject.getIntValue("filingCountCall") + "/" + dataObject.getIntValue("filingCount");
        entity.name = "报备客户";
        entity.num = "6";
        entity.icon = R.mipmap.clienticon6;
        entity.isFree = dataObject.getIntValue("isFree");
        clientList.add(entity);
        entity = new ClientEntity();
        entity.clientCount = dataObject.getIntValue("oneCall") + "/" + dataObject.getIntValue("one");
        entity.name = "潜在客户";
        entity.num = "1";
        entity.icon = R.mipmap.clienticon1;
        entity.isFree = dataObject.getIntValue("isFree");
        clientList.add(entity);
        entity = new ClientEntity();
        entity.clientCount = dataObject.getIntValue("twoCall") + "/" + dataObject.getIntValue("two");
        entity.name = "目标客户";
        entity.num = "2";
        entity.icon = R.mipmap.clienticon2;
        entity.isFree = dataObject.getIntValue("isFree");
        clientList.add(entity);
        entity = new ClientEntity();
        entity.clientCount = dataObject.getIntValue("threeCall") + "/" + dataObject.getIntValue("three");
        entity.name = "有效客户";
        entity.num = "3";
        entity.icon = R.mipmap.clienticon3;
        entity.isFree = dataObject.getIntValue("isFree");
        clientList.add(entity);
        entity = new ClientEntity();
        // This tile reads the six and sixCall fields but carries num 7, and num is what the 355
        // rows are matched against.
        entity.clientCount = dataObject.getIntValue("sixCall") + "/" + dataObject.getIntValue("six");
        entity.name = "定金客户";
        entity.num = "7";
        entity.icon = R.mipmap.clienticon7;
        entity.isFree = dataObject.getIntValue("isFree");
        clientList.add(entity);
        entity = new ClientEntity();
        entity.clientCount = dataObject.getIntValue("fiveCall") + "/" + dataObject.getIntValue("five");
        entity.name = "签单客户";
        entity.num = "5";
        entity.icon = R.mipmap.clienticon5;
        entity.isFree = dataObject.getIntValue("isFree");
        clientList.add(entity);
        entity = new ClientEntity();
        entity.clientCount = dataObject.getIntValue("fourCall") + "/" + dataObject.getIntValue("four");
        entity.name = "弃单客户";
        entity.num = "4";
        entity.icon = R.mipmap.clienticon4;
        entity.isFree = dataObject.getIntValue("isFree");
        clientList.add(entity);
        // The adapter is given the same list object, so the 355 branch can edit these entities and
        // rebind them.
        mGridAdapter = new MyClientItemAdapter(MyClientActivity.this, clientList);
        mRecyclerGird.setAdapter(mGridAdapter);
    }

    /**
     * As a receiver registered without a handler, it runs on the main thread, so it can update the
     * loading dialog and start requests directly. Each action is compared by exact string, and the
     * three login actions include the package-name suffix.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ipmobile_myclient")) {
                // Only a true isRefresh extra triggers a reload; the same action without it is
                // ignored.
                if (intent.getBooleanExtra("isRefresh", false)) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/myProjectCall.ashx?action=clientlibs", 357, MyClientActivity.this);
                }
            } else if (intent.getAction().equals("WxLogin.err." + ProjectDisUtils.getPackName())) {
                ToastUtils.showShortCenterToast(MyClientActivity.this, "微信授权失败");
            } else if (intent.getAction().equals("WxLogin.url.success." + ProjectDisUtils.getPackName())) {
                // Builds the OAuth token-exchange URL from the configured app id, the app secret
                // and the code extra; its reply arrives as request 5669.
                StringBuilder mUrl = new StringBuilder();
                mUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
                mUrl.append("appid=" + ProjectDisUtils.getSDKAppId("WxAppId")).append("&");
                mUrl.append("secret=" + ProjectDisUtils.getSDKAppId("WxAppSecret")).append("&");
                mUrl.append("code=" + intent.getStringExtra("code")).append("&grant_type=authorization_code");
                HttpClientManager.getInstance().volleyStringRequest_GET(mUrl.toString(), 5669, MyClientActivity.this);
            } else if (intent.getAction().equals("WxLogin.url.binder." + ProjectDisUtils.getPackName())) {
                // Makes the same dialing choice as the 4707 reply, using the number currently in
                // the dial pad.
                if (Utils.getIPMobile(MyClientActivity.this, "boolean_params_card") == 1) {
                    setLoadingContent("正在回拨中");
                    setLoadingDiaLog(true);
                    MobileConstants.getInstance().call(MyClientActivity.this, Utils.getUsername(MyClientActivity.this), inputDial.getText().toString().replace(" ", ""));
                } else {
                    DialPhoneConstants.getInstance().setDial(MyClientActivity.this, inputDial.getText().toString().replace(" ", ""));
                }
            }
        }
    }

    private BroadCast mBroadReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(mBroadReceiver); // 注销广播
    }

    //扬声拨打
    private PopupWindow mDialPopup;
    private View mDialView;
    private View inputDialView;
    private EditText inputDial;//输入拨打电话

    /**
     * Builds a new dial-pad popup on each call, wires its keys to this activity's onClick, dims
     * the window, and shows the popup at the bottom anchored to adoptLinear.
     */
    private void initPopupWindow() {
        mDialView = getLayoutInflater().inflate(R.layout.popupwindow_dial_activity, null);
        inputDialView = mDialView.findViewById(R.id.input_dial_view);
        inputDial = (EditText) mDialView.findViewById(R.id.input_dial_edit);
        inputDial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Formats the number into groups of 3 and 4 digits separated by spaces: 1385
                // becomes 138 5, and 138 plus a trailing space left by a delete is trimmed to 138.
                // setText re-enters this watcher, but the new lengths (3, 5, 8 or 10) match
                // neither branch, so it does not loop.
                String text = s.toString();
                int len = text.length();
                if (len == 4) {
                    String last_char = text.substring(3);
                    if (last_char.equals(new String(" "))) {
                        text = text.substring(0, 3);
                        inputDial.setText(text);
                        Editable edt = inputDial.getText();
                        Selection.setSelection(edt, text.length());
                    } else {
                        text = text.substring(0, 3)
                                + " "
                                + text.substring(3);
                        inputDial.setText(text);
                        Editable edt = inputDial.getText();
                        Selection.setSelection(edt, text.length());
                    }
                } else if (len == 9) {
                    // Second group boundary: 138 12345 becomes 138 1234 5, and 138 1234 with a
                    // trailing space left by a delete becomes 138 1234.
                    String last_char = text.substring(8);
                    if (last_char.equals(new String(" "))) {
                        text = text.substring(0, 8);
                        inputDial.setText(text);
                        Editable edt = inputDial.getText();
                        Selection.setSelection(edt, text.length());
                    } else {
                        text = text.substring(0, 8)
                                + " "
                                + text.substring(8);
                        inputDial.setText(text);
                        Editable edt = inputDial.getText();
                        Selection.setSelection(edt, text.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        GridView dialList = (GridView) mDialView.findViewById(R.id.dial_list);
        RelativeLayout tx1 = (RelativeLayout) mDialView.findViewById(R.id.tx1);
        TextView tx2 = (TextView) mDialView.findViewById(R.id.tx2);
        RelativeLayout tx3 = (RelativeLayout) mDialView.findViewById(R.id.tx3);
        Button dialBtn = (Button) mDialView.findViewById(R.id.dial_btn);
        dialBtn.setOnClickListener(this);
        tx1.setOnClickListener(this);
        tx2.setOnClickListener(this);
        tx3.setOnClickListener(this);
        // A long press on the delete key clears the whole number and hides the input row again.
        tx3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                inputDial.setText("");
                inputDialView.setVisibility(View.GONE);
                inputDial.setBackgroundColor(0x00000000);
                return true;
            }
        });
        // Keys 1 to 9 come from this list; 0 is the separate tx2 view, and tx3 is delete.
        final List<Map<String, String>> listems = new ArrayList<Map<String, String>>();
        for (int i = 0; i < 9; i++) {
            Map<String, String> listem = new HashMap<String, String>();
            listem.put("value", "" + (i + 1));
            listems.add(listem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listems, R.layout.popupwindow_dial_item,
                new String[]{"value"}, new int[]{R.id.tx1});
        dialList.setAdapter(simpleAdapter);
        dialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Appends the digit and moves the cursor to the end; the watcher then inserts a
                // space whenever the length reaches 4 or 9.
                inputDial.setText(inputDial.getText().toString() + listems.get(position).get("value").toString());
                Utils.setEditCursorLast(inputDial);
                // The input row stays hidden while empty and appears with a white background once
                // the first digit is typed.
                if (inputDial.getText().length() > 0 && inputDialView.getVisibility() == View.GONE) {
                    inputDialView.setVisibility(View.VISIBLE);
                    inputDial.setBackgroundColor(0xFFFFFFFF);
                }
            }
        });
        // Being focusable lets the popup take input, and being outside-touchable lets a tap
        // outside it close the popup.
        mDialPopup = new PopupWindow(mDialView, DynamicView.dynamicWidth(this),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialPopup.setFocusable(true);
        mDialPopup.setOutsideTouchable(true);
        mDialPopup.update();
        // Undimming happens on dismiss, however the popup closes, which balances the 0.5 dim
        // applied just before it is shown.
        mDialPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.5f);
        mDialPopup.showAtLocation(adoptLinear, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sets the alpha of the whole window and adds the dim-behind flag: 0.5 fades the screen behind
     * the popup and 1 restores it, while the flag stays set.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        // One switch serves both the screen's buttons and the dial popup's views. The popup cases
        // rely on inputDial, which is assigned only when initPopupWindow runs.
        switch (v.getId()) {
            case R.id.whole_linear:
                //人员总览
                startActivity(new Intent(MyClientActivity.this, IPEmployeeActivity.class));
                break;
            case R.id.adopt_linear:
                //扬声拨打
                initPopupWindow();
                break;
            case R.id.call_count_tx:
                //通话记录
                startActivity(new Intent(this, CallRecordsActivity.class));
                break;
            case R.id.passed_linear:
                //通讯录
                startActivity(new Intent(this, IPMobilePhoneAddressBookActivity.class));
                break;
            case R.id.dial_btn:
                // An empty number shows a prompt and returns without dialing.
                if (inputDial.getText().length() == 0) {
                    ToastUtils.showShortCenterToast(MyClientActivity.this,"请输入号码!");
                    return;
                }
                //扬声器号码
                if (Utils.getIPMobile(MyClientActivity.this, "boolean_params_card") == 1) {
                    setLoadingContent("正在回拨中");
                    setLoadingDiaLog(true);
                    MobileConstants.getInstance().call(MyClientActivity.this, Utils.getUsername(MyClientActivity.this), inputDial.getText().toString().replace(" ", ""));
                } else {
                    DialPhoneConstants.getInstance().setDial(MyClientActivity.this, inputDial.getText().toString().replace(" ", ""));
                }
                break;
            case R.id.tx1:
                // tx1 closes the dial popup; the dismiss listener then restores the window alpha.
                if (mDialView != null)
                    mDialPopup.dismiss();
                break;
            case R.id.tx2:
                inputDial.setText(inputDial.getText().toString() + ("0"));
                Utils.setEditCursorLast(inputDial);
                if (inputDial.getText().length() > 0 && inputDialView.getVisibility() == View.GONE) {
                    inputDialView.setVisibility(View.VISIBLE);
                    inputDial.setBackgroundColor(0xFFFFFFFF);
                }
                break;
            case R.id.tx3:
                // Deletes one character. If that leaves a trailing space, the watcher also trims
                // it, so 138 5 becomes 138 in a single tap.
                if (inputDial.getText().length() > 0) {
                    inputDial.setText(inputDial.getText().toString().
                            substring(0, inputDial.getText().length() - 1));
                    Utils.setEditCursorLast(inputDial);
                    // Emptying the field hides the input row and clears its background, the same
                    // as the long-press clear.
                    if (inputDial.getText().length() == 0) {
                        inputDialView.setVisibility(View.GONE);
                        inputDial.setBackgroundColor(0x00000000);
                    }
                }
                break;
        }
    }

    //卡片套餐
    private void mPromptBuilder() {
        // Builds the card-package dialog: the stored title and top-up details, a purchase image
        // sized from the UI scale, a close view, and a buy button that opens CardPackageActivity.
        View mUpgradeDialog = null;
        // If inflating fails or returns null, the method returns without showing anything.
        try {
            mUpgradeDialog = LayoutInflater.from(this).inflate(R.layout.dialog_myclient_prompt_activity, null);
            if (mUpgradeDialog == null)
                return;
        } catch (Exception e) {
            return;
        }
        LinearLayout lLayout_bg = (LinearLayout) mUpgradeDialog.findViewById(R.id.lLayout_prompt_diabg);
        TextView cardTimeTx = (TextView) mUpgradeDialog.findViewById(R.id.cardtime_tx);
        cardTimeTx.setText(mToUpDetails);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The details text gets a top margin taken from Utils.getUISize with a factor of 0.165.
        lp.setMargins(0, Utils.getUISize(this, 0.165), 0, 0);
        cardTimeTx.setLayoutParams(lp);
        TextView mIpTitleTx = (TextView) mUpgradeDialog.findViewById(R.id.myclient_title_tx);//名称
        mIpTitleTx.setText(getResources().getString(R.string.activity_name) + mIpTitle);
        View buyRecordView = mUpgradeDialog.findViewById(R.id.topay_record_img);
        buyRecordView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(this, R.mipmap.myclient_record_bg_buy)));
        DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.88), Utils.getUISize(this, 0.55), buyRecordView);
        View dimss = mUpgradeDialog.findViewById(R.id.myclient_prompt_dimss_view);//关闭
        Button purchaseButton = (Button) mUpgradeDialog.findViewById(R.id.buy_immediately_btn);
        final Dialog mDialog = new Dialog(this, R.style.AlertDialogStyle);//对话框样式
        mDialog.setContentView(mUpgradeDialog);
        // The back key can cancel the dialog but touches outside it cannot; the close view and the
        // buy button dismiss it explicitly.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        // The dialog body is 0.88 of the dynamic screen width wide and 1.25 of that width tall; a
        // width of 360 gives 316 by 450 after the int casts.
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.88), (int) (DynamicView.dynamicWidth(this) * 1.25));
        lLayout_bg.setLayoutParams(linearParams);
        dimss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card-package screen is opened before the dialog is dismissed.
                startActivity(new Intent(MyClientActivity.this, CardPackageActivity.class));
                mDialog.dismiss();
            }
        });
        // Any exception thrown by show is swallowed, so a dialog that cannot be shown is simply
        // skipped.
        try {
            mDialog.show();
        } catch (Exception e) {
        }
    }
}
