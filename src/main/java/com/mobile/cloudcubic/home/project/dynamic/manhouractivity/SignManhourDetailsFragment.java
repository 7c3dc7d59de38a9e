/*
 * Shows one worker sign-in record for a project on a map, and lets the user submit a sign-in or
 * sign-out from the device's current location. Creation reads the bundle arguments, builds the
 * detail URL, sets up the map and starts a one-second clock. The base fragment's load hook posts
 * the detail request, and Bind fills the labels and the shared list that the adapter displays. The
 * map calls activate once the location layer is on, and each fix updates the coordinates and
 * address that a ring tap sends. After a submit, onSuccess reloads the detail so the button label
 * matches the new state.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.SignManhourDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.SignDetailsEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.MessageWindow;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own map location source, location listener, refresh listener and click listener, so
 * map, location client, network and view callbacks all land on this one instance and share its
 * fields.
 */
@SuppressLint("HandlerLeak")
public class SignManhourDetailsFragment extends SingleBaseFragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, LocationSource, AMapLocationListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView mScrollView;
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    private TextView mStayTx, mRemarkOnCardTx, mCurrentTimeTx, mThistimeSignnameTx, mFindSignlistTx, signRemarkTx;
    private RelativeLayout mTheOuterRingRela;
    private LinearLayout mTheInnerRingLinear;
    private LocationSource.OnLocationChangedListener mListener;//定位监听器
    private AMapLocationClient mlocationClient;//定位
    private AMapLocationClientOption mLocationOption;//定位参数
    private ListViewScroll mSignList;
    private SignManhourDetailsAdapter mAdapter;//adapter
    private int cspId;
    /**
     * Bind sets this from the server, and a value of 2 hides the submit ring entirely.
     */
    private int isSignIn;//是否签到，1:签到,0:签离
    private int scancodeIntent;
    /**
     * exId and signId both come from the arguments; signId is later replaced by the id in each
     * detail response, and the sign-out request reads that newer value.
     */
    private String exId = "";
    private String signId = "";
    private double longitude;
    private double latitude;
    /**
     * Stays empty until the first successful location fix; while it is empty, a tap on the ring
     * only shows an alert.
     */
    private String mAddrStr = "";
    /**
     * Guards against double submission: a ring tap sets it false, and onSuccess, onFailure or the
     * empty-address check set it back to true.
     */
    private Boolean sumbittype = true;
    /**
     * Filled only when Utils.isWifi reports Wi-Fi at creation, and sent as the signoutmac
     * parameter for both sign-in and sign-out.
     */
    private String mWifiSsid = "";
    private String mSignUrl = "";
    private String isWorker = "";//标示人员签到权限
    /**
     * Posted as the mobile parameter with every request; it falls back to the logged-in username
     * when the arguments give none.
     */
    private String postMobileStr;
    private int mSignType;
    /**
     * This same list instance is handed to the adapter, so Bind clears and refills it in place and
     * then calls notifyDataSetChanged.
     */
    private ArrayList<SignDetailsEntity> mList = new ArrayList<>();
    /**
     * Bound to the looper of the thread that builds the fragment; the clock task posts its label
     * updates through it because TimerTask runs on the Timer's own thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private Timer timer;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_manhouractivity_signmanhourdetails_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cspId = bundle.getInt("cspId");
            scancodeIntent = bundle.getInt("scancodeIntent");
            exId = bundle.getString("exId");
            signId = bundle.getString("signId");
            postMobileStr = bundle.getString("mobile");
            mSignType = bundle.getInt("signType");
        }
        if (TextUtils.isEmpty(isWorker)) {
            isWorker = "";
        }
        // A mobile value from the arguments takes priority; only an empty or missing one is
        // replaced by the current user's name.
        if (TextUtils.isEmpty(postMobileStr)) {
            postMobileStr = Utils.getUsername(getActivity());
        }
        // Built once from the values at creation. A later change to signId in Bind does not alter
        // this URL, so every reload keeps asking for the same record.
        mSignUrl = "/newmobilehandle/workerSign.ashx?action=detail&id=" + signId + "&exid=" + exId + "&cspid=" + cspId;
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        mStayTx = (TextView) view.findViewById(R.id.stay_tx);
        mRemarkOnCardTx = (TextView) view.findViewById(R.id.remark_on_card_tx);
        mCurrentTimeTx = (TextView) view.findViewById(R.id.current_time_tx);
        mThistimeSignnameTx = (TextView) view.findViewById(R.id.thistime_signnametx);
        mFindSignlistTx = (TextView) view.findViewById(R.id.find_signlist_tx);
        mFindSignlistTx.setOnClickListener(this);
        signRemarkTx = (TextView) view.findViewById(R.id.sign_remark_tx);
        signRemarkTx.setOnClickListener(this);
        if (!TextUtils.isEmpty(postMobileStr)) {
            mThistimeSignnameTx.setVisibility(View.VISIBLE);
        }
        mTheOuterRingRela = (RelativeLayout) view.findViewById(R.id.the_outer_ring_rela);
        mTheOuterRingRela.setOnClickListener(this);
        mTheInnerRingLinear = (LinearLayout) view.findViewById(R.id.the_inner_ring_linear);
        mSignList = (ListViewScroll) view.findViewById(R.id.sign_list);
        mAdapter = new SignManhourDetailsAdapter(getActivity(), mList);
        mSignList.setAdapter(mAdapter);
        // The casts assume the ring layouts use GradientDrawable backgrounds; recolouring them
        // here changes the shared shape drawable of each view.
        GradientDrawable mOuterGrad = (GradientDrawable) mTheOuterRingRela.getBackground();
        mOuterGrad.setColor(Color.parseColor("#1814a4f4"));
        GradientDrawable mInnerGrad = (GradientDrawable) mTheInnerRingLinear.getBackground();
        mInnerGrad.setColor(Color.parseColor("#14a4f4"));

        mapView = (MapView) view.findViewById(R.id.amap);
        // The MapView must receive onCreate before init() calls getMap, otherwise the map is not
        // ready.
        mapView.onCreate(savedInstanceState);
        init();
        getTime();
        // The connection info is read only at creation, so a Wi-Fi change while the fragment is
        // open is not reflected.
        if (Utils.isWifi(getActivity())) {
            WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            mWifiSsid = info.getBSSID();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", postMobileStr + "");
        _Volley().volleyStringRequest_POST(mSignUrl, 357, params, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", postMobileStr + "");
        _Volley().volleyStringRequest_POST(mSignUrl, 357, params, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    /**
     * Updates the current-time label every second until onDestroy cancels the timer.
     */
    private void getTime() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The formatter is created on each tick inside the timer thread, so no formatter
                // instance is shared between threads.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                final String times = sdf.format(new Date());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentTimeTx.setText(times);
                    }
                });
            }
        };
        // No initial delay and a 1000 ms period, so the label shows the time at once and then
        // changes each second.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * The null check means the map is fetched and setUpMap runs only once, while the camera zoom
     * and UI settings below are applied on every call.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            setUpMap();
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f));//缩放级别
        mUiSettings.setScaleControlsEnabled(true);//显示比例尺控件
        mUiSettings.setZoomControlsEnabled(true);//显示缩放按钮
        mUiSettings.setCompassEnabled(false);//隐藏指南针
        // Registering this fragment as the location source and enabling the location layer is what
        // makes the map call activate().
        aMap.setLocationSource(this);// 设置定位监听
        mUiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mUiSettings.setScrollGesturesEnabled(true);//显示地图滑动手势
        mUiSettings.setZoomGesturesEnabled(true);//显示放大缩小手势
    }

    // 设置自定义定位蓝点
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.location_marker));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.BLACK);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    @Override
    public void onSuccess(String result, int iCode) {
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        if (iCode == 357) {
            Bind(result);
        } else {
            sumbittype = true;
            JSONObject josnobj = Utils.jsonIsTrue(result);
            ToastUtils.showShortCenterToast(getActivity(), josnobj.getString("msg"));
            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<>();
            params.put("mobile", postMobileStr + "");
            _Volley().volleyStringRequest_POST(mSignUrl, 357, params, this);
        }
    }

    @Override
    public void onFailure(Object result, int iCode) {
        mScrollView.onRefreshComplete();
        sumbittype = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        mapView.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (aMap != null) {
            mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.the_outer_ring_rela://外环
                if (sumbittype) {
                    sumbittype = false;
                    TelephonyManager mTm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    // If reading the device id throws SecurityException, this stays null and the
                    // parameter below becomes the text "null".
                    String mIMEI = null;
                    try {
                        mIMEI = mTm.getDeviceId();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("signoutmac", mWifiSsid);//本次签离的WIFI连接设备
                    params.put("outfromPhone", Build.BRAND + Build.MODEL);//本次签离的手机型号
                    params.put("phonecode", mIMEI + "");//本次签离的手机唯一标识
                    // The address check runs after the device parameters are built, and it resets
                    // the guard so the user can tap again once a fix arrives.
                    if (mAddrStr.equals("")) {
                        DialogBox.alert(getActivity(), "正在定位地址，请稍后再提交");
                        sumbittype = true;
                        return;
                    }
                    setLoadingDiaLog(true);
                    // Value 1 posts a sign-in keyed by cspId; any other visible state posts a
                    // sign-out keyed by the signId from the latest Bind. Both use reply code
                    // 20872.
                    if (isSignIn == 1) {//是否签到，1:签到,0:签离
                        params.put("signinxy", longitude + "," + latitude);
                        params.put("signinaddress", mAddrStr);//本次签到的详细地址
                        params.put("mobile", postMobileStr + "");
                        _Volley().volleyStringRequest_POST("/newmobilehandle/workerSign.ashx?action=sign&cspid=" + cspId, 20872, params, this);
                    } else {
                        params.put("signoutxy", longitude + "," + latitude);
                        params.put("signoutaddress", mAddrStr);//本次签离的详细地址
                        params.put("mobile", postMobileStr + "");
                        _Volley().volleyStringRequest_POST("/newmobilehandle/workerSign.ashx?action=signout&id=" + signId, 20872, params, this);
                    }
                }

                break;
            case R.id.sign_remark_tx:
                View alertWindow = LayoutInflater.from(getContext()).inflate(R.layout.home_project_dynamic_window_project_signmanhour_describe, null);
                TextView projectRemark = (TextView) alertWindow.findViewById(R.id.content_project_remark);
                ImageView noimg = (ImageView) alertWindow.findViewById(R.id.noimg_content);
                // An empty reminder text shows the placeholder image instead of the text view.
                if (signRemarkTx.getText().toString().equals("")) {
                    projectRemark.setVisibility(View.GONE);
                    noimg.setVisibility(View.VISIBLE);
                } else {
                    projectRemark.setText(signRemarkTx.getText().toString());
                    projectRemark.setVisibility(View.VISIBLE);
                }
                MessageWindow window = new MessageWindow(getActivity(), alertWindow, R.style.window_style);
                // Sizes the popup relative to the screen, then anchors it on the scroll view at
                // offset 0,0.
                window.setWindowSize(1, 0.5f);
                window.show(mScrollView, 0, 0);
                break;
            case R.id.find_signlist_tx://成员签到列表
                // Only cspId is passed, so the list activity receives the project and not this
                // record.
                Intent ManHourSign = new Intent(getActivity(), SignManhourListActivity.class);
                ManHourSign.putExtra("cspId", cspId);
                startActivity(ManHourSign);
                break;
            default:
                break;
        }
    }

    // 解析详情数据
    public void Bind(String json) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
            // Clearing before the rows are added keeps pull-to-refresh from duplicating entries.
            mList.clear();
            isSignIn = jsonData.getIntValue("isSignIn");//是否签到，1:签到,0:签离
            // Overwrites the record id so a following sign-out targets the record the server just
            // returned.
            signId = jsonData.getString("id");
            mThistimeSignnameTx.setText(jsonData.getString("personnelName"));
            // With state 2 the ring is hidden, and the label text is left unchanged; states 1 and
            // other values show the ring labelled sign-in or sign-out.
            if (isSignIn == 2 || isWorker.equals("0")) {//无签到权限
                mTheOuterRingRela.setVisibility(View.GONE);
            } else {
                if (isSignIn == 1) {
                    mRemarkOnCardTx.setText("签到");
                } else {
                    mRemarkOnCardTx.setText("签离");
                }
                mTheOuterRingRela.setVisibility(View.VISIBLE);
            }
            mStayTx.setText(jsonData.getString("stayTime"));
            JSONArray signRemindList = JSON.parseArray(jsonData.getString("signRemindList"));
            // Reminders are joined with newlines in arrival order. The first entry replaces any
            // text from an earlier load, so refreshing never duplicates them; an empty or absent
            // list clears it.
            signRemarkTx.setText("");
            if (signRemindList != null) {
                for (int i = 0; i < signRemindList.size(); i++) {
                    if (i == 0) {
                        signRemarkTx.setText(signRemindList.get(i).toString());
                    } else {
                        signRemarkTx.setText(signRemarkTx.getText().toString() + "\n" + signRemindList.get(i).toString());
                    }
                }
            }
            // A missing rows array leaves the list empty after the clear above, and the adapter is
            // still notified.
            JSONArray rows = JSON.parseArray(jsonData.getString("rows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject rowsObj = rows.getJSONObject(i);
                    SignDetailsEntity entity = new SignDetailsEntity();
                    entity.id = rowsObj.getIntValue("id");
                    entity.signStage = rowsObj.getString("str");
                    // A stage of "上" gets the sign-in time label and any other non-empty stage
                    // gets the sign-out label; an empty or missing stage leaves the label unset.
                    if (!TextUtils.isEmpty(entity.signStage)) {
                        if (entity.signStage.equals("上")) {
                            entity.signIsUpDown = "签到时间";
                        } else {
                            entity.signIsUpDown = "签离时间";
                        }
                    }
                    entity.signTime = rowsObj.getString("signTime");
                    entity.signAddress = rowsObj.getString("signAddress");
                    mList.add(entity);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
        }
    }

    /******************* 定位代码 *******************/

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            // If the client cannot be built, the method returns with the listener stored but no
            // location running, so no fixes arrive until a later activate call.
            try { mlocationClient = new AMapLocationClient(getContext()); } catch (Exception e) { e.printStackTrace(); return; }
            mLocationOption = new AMapLocationClientOption();
            //每30秒定位一次
            mLocationOption.setInterval(30000);
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位结果回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                mAddrStr = amapLocation.getAddress();
                if (TextUtils.isEmpty(mAddrStr)) {
                    // When the SDK gives no formatted address, the city, district, street and
                    // number are joined with no separators. For example, parts "A", "B", "C" and
                    // "1" give "ABC1".
                    mAddrStr = amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum();
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                ToastUtils.showShortCenterToast(getActivity(), "定位启动失败，请重新打开尝试");
                Log.e("AmapErr", errText);
                // The permission dialog appears when the error code is 12.
                if (amapLocation.getErrorCode() == 12) {
                    DialogBox.alert(getActivity(), "缺少定位权限，请进入设置→应用管理→" + getResources().getString(R.string.activity_name) + "→权限管理→点击定位允许访问");
                }
            }
        }
    }

    /**
     * Only cspId is set, so in onCreate exId, signId and mobile read as null and signType as 0.
     * The mobile value then falls back to the username, and the detail URL carries the text "null"
     * for the id and exid.
     */
    public static SignManhourDetailsFragment newInstance(int cspId) {
        Bundle bundle = new Bundle();
        bundle.putInt("cspId", cspId);
        SignManhourDetailsFragment fragment = new SignManhourDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
