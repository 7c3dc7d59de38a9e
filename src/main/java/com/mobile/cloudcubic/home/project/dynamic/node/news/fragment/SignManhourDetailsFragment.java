/*
 * Shows one worker's clock-in and clock-out details for a construction schedule item and lets the
 * user sign in or out. getData posts a details request, and onSuccess routes the reply by request
 * code to Bind. Bind fills the labels and the list, and sets the shared state that signSubmit
 * reads: isSignIn, isForceUploadFile and signId. A Baidu LocationClient feeds latitude, longitude
 * and mAddrStr through MyLocationListener, and a Timer refreshes the on-screen clock every second.
 * Tapping the ring either submits at once or first opens the camera; the uploaded photo reply
 * (code 20840) is then passed to signSubmit, and a sign reply (code 20872) triggers a reload.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.SignManhourListActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.SignManhourDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.SignDetailsEntity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.MessageWindow;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SignManhourDetailsFragment extends SingleBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private ListViewScroll mSignList;
    private NestedScrollView mScrollView;
    private int cspId;
    private int scancodeIntent;
    /**
     * Sent as exid in the details request; it is replaced by null when the arguments lack the key.
     */
    private String exId = "";
    /**
     * Record id used by the details request and by the sign-out URL; Bind overwrites it with the
     * server's current id.
     */
    private String signId = "";
    /**
     * Set by Bind; 1 makes the ring open the camera so a photo is uploaded before the sign request
     * is sent.
     */
    private int isForceUploadFile;
    private double latitude, longitude;// 纬度、经度
    private String mAddrStr = "";// 定位得到的地址
    /**
     * Stays 0 until Bind runs, and 0 takes the sign-out branch in signSubmit.
     */
    private int isSignIn;//isSignIn=1上班签到 isSignIn=2隐藏签到按钮 其他为下班签离
    private SignBroad broad;
    /**
     * Submit gate: signSubmit clears it, and onSuccess, onFailure or a missing address set it
     * back, so one tap yields at most one request in flight.
     */
    private Boolean sumbittype = true;
    /**
     * Holds the access point BSSID read once in onCreate and is sent as signoutmac; it stays empty
     * when the device is not on Wi-Fi.
     */
    private String mWifiSsid = "";
    private SignManhourDetailsAdapter mAdapter;
    //当前签到工时人名显示
    private TextView mThistimeSignnameTx, mRemarkOnCardTx, mCurrentTimeTx, mStayTx, mFindSignlistTx;
    //工人工时进度圆环布局
    private RelativeLayout mTheOuterRingRela;
    private LinearLayout mTheInnerRingLinear;
    private TextView signRemarkTx;
    private int mSignType;
    private String isWorker = "";
    /**
     * Sent as mobile in both the details and the sign requests; onCreate falls back to the
     * logged-in username.
     */
    private String postMobileStr;//供管理看人员使用
    /**
     * The same list instance is given to the adapter, so Bind clears and refills it in place
     * instead of replacing it.
     */
    private ArrayList<SignDetailsEntity> mList = new ArrayList<>();

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_manhouractivity_signmanhourdetails_fragment, container, false);
        // newInstance supplies only cspId, so exId, signId and postMobileStr read back as null and
        // the int fields as 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cspId = bundle.getInt("cspId");
            scancodeIntent = bundle.getInt("scancodeIntent");
            exId = bundle.getString("exId");
            signId = bundle.getString("signId");
            postMobileStr = bundle.getString("mobile");
            mSignType = bundle.getInt("signType");
        }
        // Registered here and unregistered in onDestroy; the two calls must stay paired to avoid
        // leaking the receiver.
        broad = new SignBroad();
        IntentFilter intent = new IntentFilter();
        intent.addAction("project_sign_file_info");
        getActivity().registerReceiver(broad, intent);
        if (TextUtils.isEmpty(isWorker)) {
            isWorker = "";
        }

        if (TextUtils.isEmpty(postMobileStr)) {
            postMobileStr = Utils.getUsername(getActivity());
        }

        mScrollView = (NestedScrollView) view.findViewById(R.id.NestedScrollView);
        mStayTx = (TextView) view.findViewById(R.id.stay_tx);
        mRemarkOnCardTx = (TextView) view.findViewById(R.id.remark_on_card_tx);
        mCurrentTimeTx = (TextView) view.findViewById(R.id.current_time_tx);
        mThistimeSignnameTx = (TextView) view.findViewById(R.id.thistime_signnametx);

        mFindSignlistTx = (TextView) view.findViewById(R.id.find_signlist_tx);
        mFindSignlistTx.setOnClickListener(this);
        signRemarkTx = (TextView) view.findViewById(R.id.sign_remark_tx);
        signRemarkTx.setOnClickListener(this);
        // Because of the fallback above, the name label becomes visible whenever a username is
        // known.
        if (!TextUtils.isEmpty(postMobileStr)) {
            mThistimeSignnameTx.setVisibility(View.VISIBLE);
        }

        mTheOuterRingRela = view.findViewById(R.id.the_outer_ring_rela);
        mTheOuterRingRela.setOnClickListener(this);
        mTheInnerRingLinear = view.findViewById(R.id.the_inner_ring_linear);

        //签到列表
        mSignList = (ListViewScroll) view.findViewById(R.id.sign_list);
        mAdapter = new SignManhourDetailsAdapter(getActivity(), mList);
        mSignList.setAdapter(mAdapter);

        // The cast requires both backgrounds to be GradientDrawable shapes. The outer colour is
        // the inner blue with alpha 0x18 (about 9%), giving a pale halo.
        GradientDrawable myGrad1 = (GradientDrawable) mTheOuterRingRela.getBackground();
        myGrad1.setColor(Color.parseColor("#181F79FF"));
        GradientDrawable myGrad2 = (GradientDrawable) mTheInnerRingLinear.getBackground();
        myGrad2.setColor(Color.parseColor("#1F79FF"));

        getTime();

        // Read once, so a later network change is not reflected in signoutmac.
        if (Utils.isWifi(getActivity())) {
            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            mWifiSsid = wifiInfo.getBSSID();
        }
        return view;
    }

    /**
     * Request code 357 sends the reply to Bind via onSuccess; the loading dialog opened here is
     * closed in onSuccess or onFailure.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionScheduleDetail/workersigndetail", 357, mapParameter(
                put("v", 1),
                put("mobile", postMobileStr),
                put("id", signId),
                put("exid", exId),
                put("cspid", cspId)
        ), this);
    }

    @Override
    protected void executeLoad() {
        // The details load first, then location starts, and only then is the permission checked.
        // If permission is granted later, mPermissionGrant starts the client again.
        getData();

        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogBox.alert(getContext(), ex.getMessage());
        }

        // The dialog cannot be dismissed, so the user must pass through the system permission
        // request to continue.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //申请定位权限
            new AlertDialog(getContext()).builder()
                    .setTitle("应用权限")
                    .setMsg("使用签到模块涉及功能需要获取定位权限用以提供在打卡位置提交。")
                    .setCancelable(false)
                    .setPositiveButton("获取权限", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PermissionUtils.requestCustomerMultiPermissions(getActivity(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    mPermissionGrant
                            );
                        }
                    }).show();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, normally the main thread, so
     * the timer posts can touch views.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Only request code 100 restarts location; any other granted code is ignored.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {   //请求成功
            switch (requestCode) {
                case 100:
                    mLocationClient.start();
                    break;
            }
        }
    };

    /**
     * The Timer runs on its own thread, so each tick formats the time there and hands only the
     * text to handler. A new SimpleDateFormat is made per tick, so no formatter is shared between
     * threads. The Timer is cancelled in onDestroy.
     */
    private void getTime() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                final String times = sdf.format(new Date());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentTimeTx.setText(times);
                    }
                });
            }
        }, 0, 1000);//立即执行第一次，以后每隔1秒执行一次。
    }

    private LocationClient mLocationClient;
    private Timer timer;

    /**
     * Privacy consent is set before the client is built. The scan span of 30000 ms gives a fix
     * about every 30 s, and the Wi-Fi cache timeout of 300000 ms is 5 minutes. The address and
     * location description are requested because the listener builds mAddrStr from them, and
     * signSubmit refuses to send while mAddrStr is empty.
     */
    private void init() throws Exception {
        try {
            com.baidu.location.LocationClient.setAgreePrivacy(true);
            // 声明LocationClient类
            mLocationClient = new LocationClient(getContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType(Config.getBDLocationCoorType());
            option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
            option.setScanSpan(30000);
            option.setOpenGnss(true);
            option.setLocationNotify(true);
            option.setIgnoreKillProcess(false);
            option.SetIgnoreCacheException(false);
            option.setWifiCacheTimeOut(300000);
            option.setEnableSimulateGnss(false);
            option.setIsNeedAddress(true);
            option.setNeedNewVersionRgc(true);
            option.setIsNeedLocationDescribe(true);
            option.setIsEnableBeidouMode(true);
            mLocationClient.setLocOption(option);
            MyLocationListener myListener = new MyLocationListener();
            mLocationClient.registerLocationListener(myListener);
            mLocationClient.start();
        } catch (Exception ex) {
            // Rethrown so that executeLoad can show the message in a dialog.
            throw ex;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20840) {// 上传图片
            signSubmit(result);
        } else if (requestCode == 357) {
            Bind(result);
        } else {
            // Reached by the 20872 sign replies. The message is toasted and the details are
            // reloaded, so the button label and the list show the new sign state.
            JSONObject resultObject = Utils.jsonIsTrue(result);
            ToastUtils.showShortCenterToast(getActivity(), resultObject.getString("msg"));
            getData();
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Re-opens the submit gate so the user can retry after a network error.
        sumbittype = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mLocationClient is null until init has run in executeLoad, hence the check here and in
        // onPause.
        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(broad);
    }

    // 上传图片
    public void onResult(int actionType, int resultCode, Intent data) {
        //签到完成后强制提交照片
        ArrayList<String> select = data.getStringArrayListExtra("selector_results");
        // Paths picked in the camera screen are uploaded under code 20840. The loading text is set
        // only for a non-empty list, but the upload is issued whatever the list size.
        if (select.size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(select, 20840, this);
    }

    @Override
    public void onClick(View view) {
        int type = view.getId();
        switch (type) {
            case R.id.the_outer_ring_rela:
                if (isForceUploadFile == 1) {//如果isForceUploadFile=1调用相机，否则直接提交
                    // The camera allows up to 3 images with watermarking and starts with nothing
                    // selected. It is launched from the host activity with code 0x02DC, so its
                    // result reaches that activity, not this fragment.
                    Intent intent = new Intent(requireContext(), ContinuityCameraNewActivity.class);
                    intent.putExtra("selector_max_image_number", 3);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<>());
                    intent.putExtra("isWaterMark", 1);
                    ((Activity) requireContext()).startActivityForResult(intent, 0x02DC);
                } else {
                    // No photo is required, so the image field is sent empty.
                    signSubmit("");
                }
                break;
            case R.id.sign_remark_tx://签到备注
                // An empty remark shows the placeholder image in place of the text.
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.home_project_dynamic_window_project_signmanhour_describe, null);
                TextView contentProjectRemark = (TextView) contentView.findViewById(R.id.content_project_remark);
                ImageView noimgContent = (ImageView) contentView.findViewById(R.id.noimg_content);
                if (signRemarkTx.getText().toString().equals("")) {
                    contentProjectRemark.setVisibility(View.GONE);
                    noimgContent.setVisibility(View.VISIBLE);
                } else {
                    contentProjectRemark.setText(signRemarkTx.getText().toString());
                    contentProjectRemark.setVisibility(View.VISIBLE);
                }
                MessageWindow msgWindow_ = new MessageWindow(getActivity(), contentView, R.style.window_style);
                msgWindow_.setWindowSize(1.0f, 0.5f);
                msgWindow_.show(mScrollView, 0, 0);
                break;
            case R.id.find_signlist_tx://查看签到列表
                // The list screen receives only cspId.
                Intent listIntent = new Intent(getActivity(), SignManhourListActivity.class);
                listIntent.putExtra("cspId", cspId);
                startActivity(listIntent);
                break;
        }
    }

    /**
     * Without the READ_PHONE_STATE permission, getDeviceId throws a SecurityException, and recent
     * Android versions block it for ordinary apps. The code then falls back to Utils.getDeviceId.
     * An empty id falls back to the Android id instead.
     */
    private void signSubmit(String signin_url) {
        String phoneCode = "";
        // The gate is closed before any work, so a second tap while a request is pending does
        // nothing.
        if (sumbittype) {
            sumbittype = false;
            try {
                TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                phoneCode = tm.getDeviceId();
                if (TextUtils.isEmpty(phoneCode)) {
                    phoneCode = Utils.getAndroidId(getContext());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    phoneCode = Utils.getDeviceId(getActivity());
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("v", "1");
            map.put("signoutmac", mWifiSsid);
            map.put("outfromPhone", Build.BRAND + Build.MODEL);// 手机型号
            // A null phoneCode is sent as the text "null" because of the string concatenation.
            map.put("phonecode", phoneCode + "");// 手机标识
            // Checked before the loading dialog opens, so no dialog is left showing when the
            // address is not ready yet.
            if (mAddrStr.equals("")) {
                DialogBox.alert(getActivity(), "正在定位地址，请稍后再提交");
                sumbittype = true;
                return;
            }
            setLoadingDiaLog(true);
            // Coordinates go longitude first, for example "113.3,23.1". Sign-in identifies the
            // item by cspid only, while sign-out also needs the signId from the last Bind. Both
            // requests use code 20872.
            if (isSignIn == 1) {//上班签到
                map.put("signinimage", signin_url);
                map.put("signinxy", longitude + "," + latitude);
                map.put("signinaddress", mAddrStr);
                map.put("mobile", postMobileStr + "");
                _Volley().volleyStringRequest_POST("/newmobilehandle/workerSign.ashx?action=sign&cspid=" + cspId, 20872, map, this);
            } else {//下班签离
                map.put("signoutimage", signin_url);
                map.put("signoutxy", longitude + "," + latitude);
                map.put("signoutaddress", mAddrStr);
                map.put("mobile", postMobileStr + "");
                _Volley().volleyStringRequest_POST("/newmobilehandle/workerSign.ashx?action=signout&id=" + signId + "&cspid=" + cspId, 20872, map, this);
            }
        }
    }

    /**
     * On a status other than 200 the message is shown, and the previous list and state are kept.
     */
    public void Bind(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            JSONObject dataJson = JSON.parseObject(json.getString("data"));
            mList.clear();
            isForceUploadFile = dataJson.getIntValue("isForceUploadFile");
            isSignIn = dataJson.getIntValue("isSignIn");
            // Later sign-out requests use this server id, not the one passed in the arguments.
            signId = dataJson.getString("id");
            mThistimeSignnameTx.setText(dataJson.getString("personnelName"));
            //isSignIn=2时隐藏签到按钮
            if (isSignIn == 2 || isWorker.equals("0")) {
                mTheOuterRingRela.setVisibility(View.GONE);
            } else {
                if (isSignIn == 1) {
                    mRemarkOnCardTx.setText("上班签到");
                } else {
                    mRemarkOnCardTx.setText("下班签离");
                }
                mTheOuterRingRela.setVisibility(View.VISIBLE);
            }
            mStayTx.setText(dataJson.getString("stayTime"));

            signRemarkTx.setText("");
            // Reminders are joined by newlines, so ["A","B"] becomes "A\nB"; the remark label is
            // hidden when the result is empty.
            JSONArray gTags = JSON.parseArray(dataJson.getString("signRemindList"));
            if (gTags != null) {
                for (int j = 0; j < gTags.size(); j++) {
                    if (j == 0) {
                        signRemarkTx.setText(gTags.get(j).toString());
                    } else {
                        signRemarkTx.setText(signRemarkTx.getText().toString() + "\n" + gTags.get(j).toString());
                    }
                }
            }
            if (TextUtils.isEmpty(signRemarkTx.getText().toString())) {
                signRemarkTx.setVisibility(View.GONE);
            } else {
                signRemarkTx.setVisibility(View.VISIBLE);
            }
            // 签到列表
            JSONArray rows = JSON.parseArray(dataJson.getString("rows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject jsonObject = rows.getJSONObject(i);
                    SignDetailsEntity bean = new SignDetailsEntity();
                    bean.id = jsonObject.getIntValue("id");
                    bean.signStage = jsonObject.getString("str");
                    // "上" maps to 上班签到 and any other non-empty value to 下班签到; an empty str leaves
                    // signIsUpDown unset.
                    if (!TextUtils.isEmpty(bean.signStage)) {
                        if (bean.signStage.equals("上")) {
                            bean.signIsUpDown = "上班签到";
                        } else {
                            bean.signIsUpDown = "下班签到";
                        }
                    }
                    bean.signTime = jsonObject.getString("signTime");
                    bean.signAddress = jsonObject.getString("signAddress");
                    // Empty image entries are skipped, and the rest are turned into full URLs by
                    // Utils.getImageFileUrl.
                    JSONArray imgrows = JSON.parseArray(jsonObject.getString("signImg"));
                    bean.imageRows = new ArrayList<PicsItems>();
                    if (imgrows != null) {
                        for (int j = 0; j < imgrows.size(); j++) {
                            if (TextUtils.isEmpty(imgrows.get(j).toString())) {
                                continue;
                            }
                            PicsItems items = new PicsItems();
                            items.setImg_url(Utils.getImageFileUrl(imgrows.get(j).toString()));
                            bean.imageRows.add(items);
                        }
                    }
                    mList.add(bean);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(getActivity(), json.getString("msg"));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    /**
     * The intent filter already restricts the action; any matching broadcast reloads the details.
     */
    class SignBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_sign_file_info")) {
                getData();
            }
        }
    }

    // 定义类，继承BDAbstractLocationListener
    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Any other code shows the error dialog and keeps the previous coordinates and
            // address, so an earlier fix can still be submitted.
            int errorCode = location.getLocType();
            String errorMsg = location.getLocTypeDescription();
            /**
             61：GPS定位结果 ，
             161：网络定位结果，
             66:离线定位结果，这个表示当前网络无效，但是定位服务仍然给出了定位结果，通过离线定位获得
             */
            if (errorCode != 61 && errorCode != 66 && errorCode != 161) {
                Log.e("AmapErr", "定位失败," + errorCode + ": " + location.getLocTypeDescription());
                DialogBox.alert(getActivity(), Config.BDLocationErrorMsg(errorCode));
            } else {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Address and description are joined with no separator, so "A" and "B" give "AB".
                mAddrStr = location.getAddrStr() + (location.getLocationDescribe() == null ? "" : location.getLocationDescribe());
                // The GNSS provider is only logged; it does not change what is stored.
                if (errorCode == 61 && !TextUtils.isEmpty(location.getGnssProvider())) {
                    if (location.getGnssProvider().equals("bd_beidou")) {// 获取北斗卫星定位
                        System.out.println("北斗定位");
                    } else if (location.getGnssProvider().equals("system")) {
                        System.out.println("系统综合定位");
                    }
                }
                // An offline fix is still stored and usable for submitting, and the warning can
                // recur on each periodic fix.
                if (errorCode == 66) {
                    DialogBox.alert(getActivity(), "当前定位结果为离线定位，精度可能出现偏差，请打开网络进行重试");
                }
            }
        }

    }

    /**
     * Only cspId is set, so getData sends a null id until Bind stores the server's id.
     */
    public static SignManhourDetailsFragment newInstance(int cspId) {
        Bundle bundle = new Bundle();
        bundle.putInt("cspId", cspId);
        SignManhourDetailsFragment fragment = new SignManhourDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
