/*
 * Runs an attendance punch screen: a Baidu map showing the user's position and circles around the
 * allowed sign-in places, the chosen day's punch records, pending approval flows, and a round
 * button that submits a clock-in or clock-out. onCreate sets up the map and location client,
 * registers a broadcast receiver for WiFi, location and photo events, and posts request 355, whose
 * answer setContent turns into lists and state flags. Every location fix and every reload calls
 * signBtnChange, which decides whether the user is inside a range, on a listed WiFi, or outside,
 * and relabels the button. A tap goes through setSubmitData either to the remark/photo dialog,
 * which uploads images (20840, retried as 20963) and then submits, or straight to submitParames. A
 * successful submit (20872 or 732) reloads request 355, so fields such as attendanceState,
 * initSignRange, isGoneWifiHint, latitude and distance are shared between network, location and
 * receiver callbacks.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapsdkplatform.comapi.util.PermissionCheck;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.SignAddressEntity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.SignRecord;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.adapter.PunchTheClockAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.adapter.PunchTheClockApprovalAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseFrontApprovalActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.InitiateApproval;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CalendarSelectorView;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MapContainer;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.WaterMarkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for its own radio group, button clicks, calendar callbacks, sign-list
 * adapter callbacks and approval-list item clicks, so every callback reads and writes the same
 * fields declared below.
 */
public class FragmentPunchTheClockBD extends NoBarBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, CalendarSelectorView.CalendarLinstens, PunchTheClockAdapter.SignOnclick, AdapterView.OnItemClickListener {
    private Activity mActivity;
    private ScrollView mScrollView;
    private TextView mAddressTx,mAddressHintTx, mCardMonthTx, mRemarkOnCardTx, mCurrentTimeTx, mShiftTx, mNoContentTx;
    private CalendarSelectorView mCalendarSelectView;
    private View mIconSignView;
    private ListViewScroll mSignList, mApprovalList;
    private PunchTheClockAdapter mAdapter;
    private PunchTheClockApprovalAdapter mApprovalAdapter;
    private LinearLayout mTheInnerRingLinear;
    private RelativeLayout mTheOuterRingRela;
    private ImageView mNoContentImg;
    private ArrayList<SignRecord> mList = new ArrayList<>();
    private ArrayList<SignRecord> mAppList = new ArrayList<>();
    /**
     * attendanceState comes from the day detail: setContent shows the button for 1 (clock-in) and
     * 2 (clock-out) and hides it for 3. attendanceType selects photo (1) or text (0) punching, and
     * in state 3 picks between the empty view (2) and the list. isInner set to 1 allows an
     * out-of-range punch once a latitude is known.
     */
    private int attendanceState, attendanceType, isInner;
    /**
     * Filled from the server's wifiList "mac" values; each entry is compared against a prefix of
     * the connected BSSID in three places (permission grant, setContent, receiver).
     */
    private ArrayList<String> mWifiMacAddress = new ArrayList<>();
    /**
     * mMarkerRemark is the text of the map info window, and its "未进入考勤范围" prefix selects red
     * styling. mLoactionAddress holds the latest location description or failure text.
     * mSignAddress is sent as the punch address. lastWorkSignOutDate becomes the startSignTime
     * extra on working days.
     */
    private String mMarkerRemark = "", mLoactionAddress = "", mSignAddress = "", lastWorkSignOutDate;
    /**
     * isover is set to 1 only by the confirm button of a status 501 reply and reset to 0 after a
     * successful punch; signId from the day detail is appended to the ordinary clock-out URL.
     */
    private int isover = 0,signId;
    private int isHoliday;       //是否是节假日
    /**
     * isinnerSign is recomputed by signBtnChange on every fix as 0 or 1 and sent with both
     * clock-in and clock-out.
     */
    private int salaryRange,isinnerSign,hasAttendanceGroup;
    /**
     * Bound to the looper of the thread that creates the fragment, so the Timer thread can post
     * label updates back to it.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Filled only by successful location fixes; until the first one both stay 0, which makes the
     * latitude > 0 checks refuse out-of-range punching.
     */
    private double longitude,latitude;//经纬度坐标
    /**
     * The two alert flags make the failure and offline dialogs appear at most once per fragment
     * instance. isConnectWifi decides whether a location fix may overwrite the address label.
     */
    private boolean isFailureAlert = false, isOfflineAlert = false,isConnectWifi = true;//是否已经显示了定位失败的弹框
    /**
     * Holds the BSSID from WifiInfo.getBSSID(), not the network name; it is cleared to an empty
     * string when the receiver sees the WiFi disconnect.
     */
    private String mWifiSsid = "";
    /**
     * Holds WifiInfo.getSSID(), which may carry surrounding double quotes; every place that shows
     * it strips them with replace.
     */
    private String mWifiName = "";
    /**
     * mChoiseTime is year-month-day joined with dashes and without zero padding, set in onCreate
     * and replaced by the calendar's getTime callback. imageUrl holds the raw upload response body
     * and is cleared after each finished or rejected punch.
     */
    private String mChoiseTime, imageUrl = "";//当前选中获取日历的时间
    /**
     * Remark/photo dialog built once in regFilter and reused by setSubmitData for every photo or
     * out-of-range punch.
     */
    private AlertDialog alert;
    /**
     * Remark field inside alert; submitParames sends "签到" when it is empty, and a successful punch
     * clears it.
     */
    private EditText mInputEdit;
    //地图相关参数
    private MapView mMapView;
    /**
     * Recreated on every successful fix and hidden on a failed fix, so only one info window is on
     * the map at a time.
     */
    private InfoWindow mInfoWindow;
    /**
     * 地图控件管理类
     */
    private UiSettings mUiSettings;
    /**
     * 声明地图对象
     */
    private BaiduMap aMap;
    /**
     * Registered with the host activity in onCreate and unregistered in onDestroyView, forwarding
     * raw touch events to the scroll view and the calendar.
     */
    private PunchTheClockStatisticsActivity.TouchListener mTouchListener;

    /**
     * Row index of the last carsh tap; the action-sheet items built in setApproval read mList at
     * this index when they are clicked, not when they were built.
     */
    private int position;
    //百度定位服务客户端
    private LocationClient mLocationClient;
    //图片提交数组
    private ImageSelectView mSelectView;
    /**
     * Photo file that mMarkerPhoto watermarks in place and that a File_callback broadcast deletes;
     * while it is null, mMarkerPhoto does nothing.
     */
    private File mTempImageFile;
    /**
     * Scratch list rebuilt by mMarkerPhoto from the current selection plus the new photo, and
     * passed to the camera screen as the initial selection.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    //算出一定数据后，进行排序
    private double distance;
    /**
     * initRange becomes true after the first address list is parsed, so map circles are drawn once
     * per fragment. initSignRange is true while the last fix lies within at least one address
     * radius.
     */
    private boolean initRange,initSignRange;
    /**
     * Built on the first successful 357 reply and kept; later carsh taps call show(1) instead of
     * fetching the forms again.
     */
    private ActionSheetDialog mActionSheet = null;
    /**
     * Parsed copy of the approval forms from the 357 reply, rebuilt each time setApproval receives
     * rows.
     */
    private ArrayList<InitiateApproval> applist = new ArrayList<>();
    //定位放大地址范围
    private ArrayList<SignAddressEntity> addressList = new ArrayList<>();

    /**
     * Double-tap guard: set when the button is pressed, and cleared by every onSuccess and
     * onFailure, by each setSubmitData branch that sends nothing, by the dialog's cancel or
     * empty-photo path, and by the receiver after a WiFi reconnect.
     */
    private boolean isClickSubimtBtn = false;
    /**
     * Runs after a granted permission request; it repeats the WiFi check from setContent so the
     * label and the WiFi hint update as soon as location permission lets the BSSID be read.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only request code 100 is acted on; any other granted code falls through without
            // changes.
            switch (requestCode) {
                case 100:
                    if (Utils.isWifi(getActivity())) {
                        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        //获取wifi连接信息
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        mWifiSsid = wifiInfo.getBSSID();
                        mWifiName = wifiInfo.getSSID();

                        // The hint is first reset to "not linked to an attendance group" with
                        // isGoneWifiHint true, and only a matching MAC below upgrades it to the
                        // in-range text.
                        mAddressTx.setText(mWifiName.replace("\"", ""));
                        mAddressHintTx.setVisibility(View.VISIBLE);
                        mAddressHintTx.setText("当前WiFi未关联考勤组，只能定位签到");
                        isGoneWifiHint = true;
                        mIconSignView.setBackgroundResource(R.mipmap.icon_punch_wifi);
                        //判断连接的mac地址是否属于关联 的MAC地址
                        for (int i = 0; i < mWifiMacAddress.size(); i++) {
                            if (!TextUtils.isEmpty(mWifiMacAddress.get(i))) {
                                try {
                                    // The last 6 characters of the BSSID are dropped before
                                    // matching: a 17-character BSSID keeps its first 11
                                    // characters, the first four octets, so any listed MAC
                                    // containing them counts. A BSSID shorter than 6 characters or
                                    // a null one throws, and the catch stops the loop with the
                                    // hint unchanged.
                                    if (mWifiMacAddress.get(i).toLowerCase().contains(mWifiSsid.toLowerCase().substring(0, mWifiSsid.length() - 6))) {
                                        mAddressHintTx.setVisibility(View.VISIBLE);
                                        mAddressHintTx.setText("当前已进入Wifi打卡范围（可签到）");
                                        isGoneWifiHint = false;
                                        break;
                                    }
                                } catch (Exception e) {
                                    break;
                                }
                            }
                        }
                    } else {
                        mAddressHintTx.setVisibility(View.GONE);
                        // The device is not on WiFi, so the location callback writes the street
                        // text into the label.
                        isConnectWifi = false;
                    }

                    break;
            }
        }
    };
    /**
     * True when the connected WiFi is not a listed one or there is no WiFi, so punching depends on
     * location; false while connected to a listed MAC, which makes setSubmitData treat the user as
     * in range and adds the MAC to the submit.
     */
    private boolean isGoneWifiHint = true;

    /**
     * Builds the screen in a fixed order: map and location client first (init), then the views,
     * the receiver and the remark dialog (regFilter), then the first day-detail request. Only then
     * does it add the touch forwarding, the GPS prompt and the permission dialog. Location fixes
     * can arrive once init has started the client, so signBtnChange may run before setContent has
     * filled addressList.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_attendance_statistics_fragment_punchtheclock_bd_fragment, container, false);
        mActivity = getActivity();
        try {
            // Captured once here; submitParames sends this same value as currentTime on every
            // punch made from this view.
            mCurrentTime = new Date().getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScrollView = (ScrollView) view.findViewById(R.id.mScrollew);
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) mMapView.getLayoutParams();
        // The map takes 30% of the height returned by DynamicView.dynamicHeight; for example, a
        // 2000 px result gives a 600 px map.
        mapParams.height = (int) (DynamicView.dynamicHeight(getActivity()) * 0.3f);
        mMapView.setLayoutParams(mapParams);
        try {
            // If the map or location setup throws, the message is shown and the bare view is
            // returned: no other view is bound, the receiver and dialog are not created, and no
            // data is requested.
            init();
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alertFins(getContext(), e.getMessage());
            return view;
        }
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        MapContainer map_ct = view.findViewById(R.id.map_ct);
        map_ct.setScrollView(mScrollView);
        // When the stored flag equals 1, the Baidu SDK's API key is shown in a dialog.
        if (SharePreferencesUtils.getBasePreferencesInteger(getContext(), "permission_params_Prohibit_Testing_Location") == 1) {
            DialogBox.alert(getContext(), PermissionCheck.getApiKey());
        }
        mIconSignView = view.findViewById(R.id.icon_sign_view);
        mAddressTx = (TextView) view.findViewById(R.id.address_tx);
        mAddressHintTx = (TextView) view.findViewById(R.id.address_hint_tx);
        mCardMonthTx = (TextView) view.findViewById(R.id.card_month_tx);
        mCalendarSelectView = (CalendarSelectorView) view.findViewById(R.id.calendarselect_view);
        mCalendarSelectView.setCalendarLinstens(this);
        mRemarkOnCardTx = (TextView) view.findViewById(R.id.remark_on_card_tx);
        mCurrentTimeTx = (TextView) view.findViewById(R.id.current_time_tx);
        mShiftTx = (TextView) view.findViewById(R.id.shift_tx);
        mApprovalList = (ListViewScroll) view.findViewById(R.id.approval_list);
        mApprovalAdapter = new PunchTheClockApprovalAdapter(getActivity(), mAppList);
        mApprovalList.setAdapter(mApprovalAdapter);
        mApprovalList.setOnItemClickListener(this);
        mSignList = (ListViewScroll) view.findViewById(R.id.sign_list);
        mAdapter = new PunchTheClockAdapter(getActivity(), mList);
        mAdapter.setSignOnClick(this);
        mSignList.setAdapter(mAdapter);
        mNoContentImg = (ImageView) view.findViewById(R.id.nocontent_img);
        mNoContentTx = (TextView) view.findViewById(R.id.nocontent_text);
        mNoContentImg.setImageBitmap(Utils.readBitMap(getActivity(), R.mipmap.common_bg_notscheduling));       //设置缺省背景图
        mNoContentTx.setText("管理员今日未给你排班");
        DynamicView.dynamicSizeLinear(Utils.getUISize(getActivity(), 0.8), Utils.getUISize(getActivity(), 0.4), mNoContentImg);
        mTheOuterRingRela = (RelativeLayout) view.findViewById(R.id.the_outer_ring_rela);
        mTheOuterRingRela.setOnClickListener(this);
        mTheInnerRingLinear = (LinearLayout) view.findViewById(R.id.the_inner_ring_linear);
        //设置背景色
        GradientDrawable gradientDrawable1 = (GradientDrawable) mTheOuterRingRela.getBackground();
        // Same ring colour pair that setContent and signBtnChange reapply for in-range and WiFi
        // punches; only the out-of-range branches switch to other pairs.
        gradientDrawable1.setColor(Color.parseColor("#181F79FF"));
        GradientDrawable gradientDrawable = (GradientDrawable) mTheInnerRingLinear.getBackground();
        gradientDrawable.setColor(Color.parseColor("#1F79FF"));
        //默认赋值当前月
        final Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1 for both the month label and mChoiseTime.
        mCardMonthTx.setText((calendar.get(Calendar.MONTH) + 1) + "月");
        //设置获取当前选择时间
        mChoiseTime = "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        // Starts the one-second clock shown on the button. The Timer is cancelled in
        // onDestroyView.
        getTime();
        // Must run before any tap: it creates alert, mInputEdit and mSelectView, which
        // setSubmitData, onSuccess and onFailure use without null checks.
        regFilter();
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("attendancetime", mChoiseTime);
        // Request 355 loads the punch detail for mChoiseTime; onSuccess passes the reply to
        // setContent.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=attendancedetail", 355, map, this);
        // Each forwarded call swallows exceptions, so a touch arriving while a target view cannot
        // handle it does not crash the host activity.
        mTouchListener = new PunchTheClockStatisticsActivity.TouchListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                try {
                    mScrollView.onTouchEvent(event);
                } catch (Exception e) {

                }
            }

            @Override
            public void onDispatchTouchEvent(MotionEvent event) {
                try {
                    mCalendarSelectView.onTouchEvent(event);
                } catch (Exception e) {

                }
            }
        };
        ((PunchTheClockStatisticsActivity) getActivity()).registerMyTouchListener(mTouchListener);
        try {
            // Errors from the GPS prompt are only logged, so a failing LocationManager lookup does
            // not stop the screen from opening.
            initGPS();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The explanation dialog appears only when fine location or camera permission is missing;
        // its button requests both location permissions and the camera together and reports grants
        // to mPermissionGrant.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog permission = new AlertDialog(getContext()).builder()
                    .setTitle("应用权限")
                    .setMsg("使用签到模块涉及功能需要获取以下权限，分别是：\n1.获取定位权限用以提供在打卡位置提交。\n2.获取相机权限用以记录打卡拍照上传云端。")
                    .setCancelable(false);
            permission.setPositiveButton("获取权限", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //位置权限
                    PermissionUtils.requestCustomerMultiPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA}, mPermissionGrant);
                }
            }).show();
        }
        return view;
    }

    private MediaPlayer mediaPlayer;
    private static final float BEEP_VOLUME = 1.00f;//音频大小
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Prepares, without playing, the clip for the coming punch: 0 loads the clock-in sound, any
     * other value the clock-out sound. submitParames calls it before sending, so
     * playBeepSoundAndVibrate can start it when the success reply arrives.
     */
    private void initBeepSound(int isWorkOn) {
        //音频
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Any previous player is released first, so repeated punches never hold more than one
        // MediaPlayer.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        //音频流类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(beepListener);
        AssetFileDescriptor file;

        // Raw resource descriptors point into the APK, so the start offset and length are passed
        // to setDataSource instead of the descriptor alone.
        if (isWorkOn == 0) {
            file = getResources().openRawResourceFd(R.raw.go_to_work);
        } else {
            file = getResources().openRawResourceFd(R.raw.come_off_work);
        }
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
        } catch (IOException e) {
            // On an IOException the descriptor is closed and the player dropped to null, which
            // makes playBeepSoundAndVibrate skip the sound but still vibrate.
            try {
                file.close();
            } catch (IOException e1) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //监听音频播放完成
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        // Rewinds the clip after it finishes so the same prepared player can be started again.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Vibrates for VIBRATE_DURATION (200 ms) whether or not a sound was prepared.
     */
    private void playBeepSoundAndVibrate() {
        if (mediaPlayer != null) {//播放音频
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);//震动
        vibrator.vibrate(VIBRATE_DURATION);
    }

    /**
     * Undoes what onCreate set up for the view: the upload-retry marker in preferences, the touch
     * listener registration and the one-second clock.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the "qiandao" marker that onFailure writes before retrying a failed image upload.
        SharePreferencesUtils.setBasePreferencesStr(mActivity, "image_key_value", "");
        if (mTouchListener != null) {
            ((PunchTheClockStatisticsActivity) getActivity()).unRegisterMyTouchListener(mTouchListener);
        }
        // The Timer thread would otherwise keep posting text into a destroyed view every second.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Routes replies by request code: 20872 and 732 are punch submits, 355 the day detail, 357 the
     * approval forms, and 20840 or 20963 image uploads that lead into the submit.
     */
    @Override
    public void onSuccess(String dataJson, int requestCode) {
        // Clearing the guard on every reply lets the user tap again after any response, including
        // the intermediate upload reply that triggers the submit.
        isClickSubimtBtn = false;
        setLoadingDiaLog(false);
        // Both submit codes share status handling: 200 succeeds, 501 asks for a confirmation and
        // resubmits, and any other status shows the server message.
        if (requestCode == 20872 || requestCode == 732) {
            setLoadingContent("数据加载中");
            JSONObject obj = Utils.jsonIsTrue(dataJson);
            if (obj.getIntValue("status") == 200) {
                try {
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"CloudCubic.notify"});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Resetting imageUrl and isover keeps a later punch from reusing this punch's
                // photo or its override flag.
                imageUrl = "";
                isover = 0;
                // A 732 reply (the submit with leavereset) only gets a toast; an ordinary punch
                // gets the image dialog and the sound.
                if (requestCode == 732) {
                    ToastUtils.showShortCenterToast(getContext(), obj.getString("msg"));
                } else {
                    LinearLayout ly = new LinearLayout(mActivity);
                    ly.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ly.setOrientation(LinearLayout.VERTICAL);
                    ly.setGravity(Gravity.CENTER_HORIZONTAL);
                    ImageView img = new ImageView(mActivity);
                    ly.addView(img);
                    DynamicView.dynamicSizeLinear(Utils.getUISize(mActivity, 0.5), Utils.getUISize(mActivity, 0.45), img);
                    // attendanceState still holds the state that was submitted, because the reload
                    // below has not answered yet, so the dialog picture matches the punch just
                    // made.
                    if (attendanceState == 1) {
                        img.setImageBitmap(Utils.readBitMap(mActivity, R.mipmap.punch_bg_punchin));
                    } else {
                        img.setImageBitmap(Utils.readBitMap(mActivity, R.mipmap.punch_bg_punchout));
                    }
                    new AlertDialog(mActivity).builder()
                            .setTitle(mCurrentTimeTx.getText().toString())
                            .setMsg("打卡成功")
                            .setBackGround(12, mActivity.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt))
                            .setView(ly, mActivity)
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                    try {
                        playBeepSoundAndVibrate();
                    } catch (Exception e) {

                    }
                }
                // Clears the remark and selected photos so the next punch starts empty, then
                // reloads the day so the new record and next button state appear.
                mInputEdit.setText("");
                mSelectView.setResults(new ArrayList<String>());
                setLoadingDiaLog(true);
                setLoadingContent("数据加载中");
                Map<String, String> map = new HashMap<>();
                map.put("attendancetime", mChoiseTime);
                // After reloading, the "signlist" broadcast tells other listeners about the new
                // record; the check guards against the fragment being detached.
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=attendancedetail", 355, map, this);

                if(getActivity() != null) {
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"signlist"});
                }
            } else if (obj.getIntValue("status") == 501) {
                // Status 501: the server's own text and button labels are shown; the right button
                // resubmits the same attendanceState with isover = 1, which adds the isover
                // parameter.
                try {
                    new AlertDialog(getActivity()).builder()
                            .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                            .setMsg(obj.getString("msg"))
                            .setCancelable(false)
                            .setNegativeButton(obj.getString("leftBtnTxt"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //执行返回操作
                                    imageUrl = "";
                                }
                            })
                            .setPositiveButton(obj.getString("rightBtnTxt"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //下班打卡
                                    isover = 1;
                                    // The resubmit reuses imageUrl from the first attempt, so the
                                    // photo is not uploaded again.
                                    submitParames(attendanceState);//再次提交签到
                                }
                            })
                            .show();
                } catch (Exception e) {
                    // Fallback when building the first dialog throws, for example when reading the
                    // app name fails; it shows the same choices under a fixed title.
                    e.printStackTrace();
                    new AlertDialog(getActivity()).builder()
                            .setTitle("[签到打卡]")
                            .setMsg(obj.getString("msg"))
                            .setCancelable(false)
                            .setNegativeButton(obj.getString("leftBtnTxt"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //执行返回操作
                                    imageUrl = "";
                                }
                            })
                            .setPositiveButton(obj.getString("rightBtnTxt"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //下班打卡
                                    isover = 1;
                                    submitParames(attendanceState);//再次提交签到
                                }
                            })
                            .show();
                }
            } else {
                // Any other status discards the uploaded image reference so the next attempt
                // uploads again.
                imageUrl = "";
                ToastUtils.showShortCenterToast(getActivity(), obj.getString("msg"));
            }
        } else if (requestCode == 355) {
            // Day-detail reply; setContent rebuilds lists and state, then re-evaluates the button.
            setContent(dataJson);
        } else if (requestCode == 357) {
            setApproval(dataJson);
        } else if (requestCode == 20840 || requestCode == 20963) {
            // The upload reply body is stored unchanged as imageurl and the punch is submitted
            // with the current attendanceState.
            imageUrl = dataJson;
            submitParames(attendanceState);
        }
    }

    /**
     * Reports failures by request code; only a failed first image upload (20840) is retried, once,
     * under code 20963.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        isClickSubimtBtn = false;
        setLoadingDiaLog(false);
        // The retry sets the "qiandao" preference before uploading the same files again; a failure
        // of the retry itself (20963) is only reported.
        if (requestCode == 20840) {
            SharePreferencesUtils.setBasePreferencesStr(mActivity, "image_key_value", "qiandao");
            if(mSelectView.getResults().size()>0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20963, this);
        } else if (requestCode == 20963) {
            Config.setRequestFailure(getActivity(), error);
        } else if (requestCode == 20872 || requestCode == 732) {
            setLoadingContent("数据加载中");
            try {
                // Submit errors are expected to carry a JSON body; if the cast or parse fails, the
                // generic failure handler reports the error instead.
                JSONObject jsonObject = Utils.jsonIsTrue((String) error);
                ToastUtils.showShortCenterToast(getActivity(), "版本" + Utils.versionname + jsonObject.getString("msg") + "错误码：" + jsonObject.getIntValue("status"));
            } catch (Exception e) {
                Config.setRequestFailure(getActivity(), error);
            }
        }else {
            Config.setRequestFailure(getActivity(), error);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.the_outer_ring_rela:
                //按钮点击切换
                if (!isClickSubimtBtn) {//防止重复点击打卡
                    // The flag is set before setSubmitData runs, and each branch that sends
                    // nothing must clear it again or the button stays dead.
                    isClickSubimtBtn = true;
                    setSubmitData();
                }
                break;
        }
    }

    /**
     * Decides how a tap punches, using attendanceState (1 in, 2 out), initSignRange,
     * isGoneWifiHint and attendanceType. In range or on a listed WiFi, photo type opens the dialog
     * and text type submits directly. Out of range without a listed WiFi, the dialog opens only
     * when isInner is 1 and a fix exists. Any other state does nothing except release the guard.
     */
    private void setSubmitData() {
        if (attendanceState == 1) {//上班打卡
            // initSignRange comes from the last signBtnChange run, so it reflects the most recent
            // fix compared against the most recently loaded addresses.
            if (initSignRange) {//如果已进入打卡范围
                if (attendanceType == 1) {//如果是拍照打卡 弹出弹框框
                    alert.show();
                } else if (attendanceType == 0) {
                    //                普通的文字打卡
                    submitParames(attendanceState);
                }
            } else {//否则进行WIFI签到
                // Out-of-range punching always goes through the dialog, whose confirm button
                // insists on at least one photo, even when attendanceType is text.
                if (isGoneWifiHint) {//如果可定位签到
                    // latitude > 0 stands for "a fix has arrived"; before the first fix, or with
                    // isInner 0, the tap only resets the guard.
                    if(isInner == 1 && latitude > 0) {
                        alert.show();
                    } else {
                        isClickSubimtBtn = false;
                    }
                } else {//wifi定位打卡
                    // A matched WiFi is treated like being inside a range, so the same photo/text
                    // split applies.
                    if (attendanceType == 1) {//如果是拍照打卡 弹出弹框框
                        alert.show();
                    } else if (attendanceType == 0) {
                        //                普通的文字打卡
                        submitParames(attendanceState);
                    }
                }
            }
        } else if (attendanceState == 2) {//下班打卡
            if (initSignRange) {//如果已进入打卡范围
                if (attendanceType == 1) {//如果是拍照打卡 弹出弹框框
                    alert.show();
                } else if (attendanceType == 0) {
                    //                普通的文字打卡
                    submitParames(attendanceState);
                }
            } else {
                if (isGoneWifiHint) {//如果可定位签到
                    if(isInner == 1 && latitude > 0) {
                        alert.show();
                    } else {
                        isClickSubimtBtn = false;
                    }
                } else {
                    if (attendanceType == 1) {//如果是拍照打卡 弹出弹框框
                        alert.show();
                    } else if (attendanceType == 0) {
                        //                普通的文字打卡
                        submitParames(attendanceState);
                    }
                }
            }
        } else {
            // States other than 1 and 2, such as 3 when no punch is possible, only release the
            // guard.
            isClickSubimtBtn = false;
        }
    }

    //拼接参数并提交打卡
    private void submitParames(int isWorkOn) {
        //对于就是普通的一个提交手法
        setLoadingContent("数据提交中");
        // Builds the parameter map and posts the punch. A value of 1 is a clock-in with action
        // type=add; any other value is a clock-out. Clock-outs above 2 are sent as signinId with
        // leavereset under code 732, and clock-outs of 2 or less use signId under code 20872.
        // Example: refresh(57) posts signinId=57 with leavereset=1 and code 732.
        setLoadingDiaLog(true);
        String Imei = "";
        // Imei starts empty, so the Android ID is always tried first; only if that throws is the
        // device id used instead.
        try {
            if (!TextUtils.isEmpty(Imei)) {
            } else {
                Imei = Utils.getAndroidId(getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Imei = Utils.getDeviceId(getActivity());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        Log.i("MainActivity.this", "设备IMEI码" + Imei + "设备IESI码");
        String lastAddr = "";
        if (mAddressTx.getText() != null) {
            lastAddr = mAddressTx.getText().toString();
        }
        String memo = "";
        if (mInputEdit.getText() == null) {
            memo = "";
        } else {
            memo = mInputEdit.getText().toString();
        }
        // An empty remark is sent as "签到", so memo is never blank.
        if (memo.equals("")) {
            memo = "签到";
        }
        String android = Build.BRAND + Build.MODEL;//获取设备名称
        //通过安卓手机获取手机型号
        Map<String, String> map = new HashMap<>();
        // currentTime is the timestamp taken in onCreate, not the time of the tap.
        map.put("currentTime", mCurrentTime + "");//客户端时间戳
        map.put("memo", memo + "");
        map.put("imageurl", imageUrl);
        map.put("attendancetime", mChoiseTime);
        map.put("wifiname", TextUtils.isEmpty(mWifiName)?"":mWifiName);
        // isover is only added after the 501 confirmation, so ordinary punches omit the key.
        if (isover == 1) {
            map.put("isover", "" + isover);
        }
        try {
            // The device id is sent under a separate key; if reading it throws, the key is left
            // out and the punch still goes ahead.
            map.put("PhoneCode123", "" + Utils.getDeviceId(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Preparing the sound can fail silently; the punch is sent either way.
        if (isWorkOn == 1) {
            try{
                initBeepSound(0);
            }catch (Exception e){

            }
            map.put("address", "" + mSignAddress);
            // The MAC is added only while on a listed WiFi; out-of-range or location punches send
            // just the coordinates and the distance in metres.
            if (!isGoneWifiHint) {
                map.put("signInMac", "" + mWifiSsid);
            }
            map.put("fromPhone", "" + android);
            map.put("PhoneCode", "" + Imei);
            map.put("distance", "" + distance);
            map.put("latitude", "" + latitude);
            map.put("longitude", "" + longitude);
            map.put("isinnerSign", "" + isinnerSign);
            // A non-empty Utils.usermobile selects the OkHttp path, otherwise Volley; both send
            // the same URL, map and request code, so onSuccess handles them alike.
            if(!TextUtils.isEmpty(Utils.usermobile)) {
                _Volley()._OkHttpPost("/mobileHandle/myproject/mysinginnew.ashx?action=sign&type=add&phoneType=ios", 20872, map, this);
            } else {
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=sign&type=add&phoneType=ios", 20872, map, this);
            }
        } else {
            try{
                initBeepSound(1);
            }catch (Exception e){

            }
            // Clock-out uses its own key names for address, device and phone, and sends
            // isinnerSign under both isinnerSign and isInnerSignOut.
            map.put("signoutaddress", "" + mSignAddress);
            if (!isGoneWifiHint) {
                map.put("signuutMac", "" + mWifiSsid);
            }
            map.put("isinnerSign", "" + isinnerSign);
            map.put("signoutmac", mWifiSsid);
            map.put("distance", "" + distance);
            map.put("latitude", "" + latitude);
            map.put("longitude", "" + longitude);
            map.put("isInnerSignOut", "" + isinnerSign);
            map.put("outfromPhone", Build.BRAND + Build.MODEL);
            map.put("outphonecode", "" + Imei);
            // Values above 2 are not clock-out states but record ids from refresh; they go into
            // signinId instead of signId.
            if (isWorkOn > 2) {
                map.put("leavereset", "1");
                if(!TextUtils.isEmpty(Utils.usermobile)) {
                    _Volley()._OkHttpPost("/mobileHandle/myproject/mysinginnew.ashx?action=sign&phoneType=ios&signinId=" + isWorkOn, 732, map, this);
                } else {
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=sign&phoneType=ios&signinId=" + isWorkOn, 732, map, this);
                }
            } else {
                if(!TextUtils.isEmpty(Utils.usermobile)) {
                    _Volley()._OkHttpPost("/mobileHandle/myproject/mysinginnew.ashx?action=sign&phoneType=ios&signinId=" + signId, 20872, map, this);
                } else {
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=sign&phoneType=ios&signinId=" + signId, 20872, map, this);
                }
            }
        }
    }

    /**
     * Adapter callback: forwards the adapter's value straight to submitParames, so 1 is a
     * clock-in, 2 or less an ordinary clock-out, and anything larger a record id.
     */
    @Override
    public void refresh(int workOn) {
        submitParames(workOn);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
    /**
     * Handles a tap on a record's exception action. A non-empty workOverApplyMsg is only shown. A
     * record flagged for a flow (exceptiontype 1, from isToFlow) opens one of three approval
     * screens directly. Any other record opens the action sheet of approval forms, fetched by
     * request 357 the first time.
     */
    @Override
    public void carsh(int position) {
        this.position = position;
        // The stored message takes priority: no approval screen opens while the server sends one
        // for this row.
        if(!TextUtils.isEmpty(mList.get(position).workOverApplyMsg)) {
            DialogBox.alert(getActivity(), mList.get(position).workOverApplyMsg);
        } else {
            if (mList.get(position).exceptiontype == 1) {
                // Several flow definitions (workFlowInfoCount > 1) open the chooser; otherwise a
                // front-approval id opens the front screen, and if neither applies, the process
                // screen.
                if(mList.get(position).workFlowInfoCount > 1) {
                    Intent intent = new Intent(mActivity, ChoiseProcessActivity.class);
                    intent.putExtra("fromId", mList.get(position).fromId);
                    intent.putExtra("id", mList.get(position).idd);
                    intent.putExtra("title", mList.get(position).workFlowName);
                    intent.putExtra("type", 1);
                    intent.putExtra("isSign", 1);
                    intent.putExtra("signCardBeginTime", mChoiseTime);
                    intent.putExtra("signState", mList.get(position).signState);
                    intent.putExtra("signCardTomorrowTime", mList.get(position).signCardTomorrowTime);
                    if(mList.size() > 0) {
                        // startSignTime on a working day (isHoliday 0) is the last sign-out from
                        // the detail; on a holiday it is the first row's time. endSignTime is the
                        // row's workSignDate for signState up to 5, else its own signDateStr.
                        if(isHoliday == 0) {
                            intent.putExtra("startSignTime", lastWorkSignOutDate);
                        } else {
                            intent.putExtra("startSignTime", mList.get(0).signDateStr);
                        }
                        if(mList.get(position).signState <= 5) {
                            intent.putExtra("endSignTime", mList.get(position).workSignDate);
                        } else {
                            intent.putExtra("endSignTime", mList.get(position).signDateStr);
                        }
                    }
                    startActivity(intent);
                } else {
                    if (mList.get(position).isFrontWork > 0) {
                        Intent intent = new Intent(mActivity, ChoiseFrontApprovalActivity.class);
                        intent.putExtra("fromId", mList.get(position).fromId);
                        intent.putExtra("id", mList.get(position).idd);
                        intent.putExtra("frontId",mList.get(position).isFrontWork);
                        intent.putExtra("title",mList.get(position).workFlowName);
                        intent.putExtra("isSign", 1);
                        intent.putExtra("signCardBeginTime", mChoiseTime);
                        intent.putExtra("signState", mList.get(position).signState);
                        intent.putExtra("signCardTomorrowTime", mList.get(position).signCardTomorrowTime);
                        if(mList.size() > 0) {
                            if(isHoliday == 0) {
                                intent.putExtra("startSignTime", lastWorkSignOutDate);
                            } else {
                                intent.putExtra("startSignTime", mList.get(0).signDateStr);
                            }
                            if(mList.get(position).signState <= 5) {
                                intent.putExtra("endSignTime", mList.get(position).workSignDate);
                            } else {
                                intent.putExtra("endSignTime", mList.get(position).signDateStr);
                            }
                        }
                        startActivity(intent);
                    } else {
                        // This screen gets idd as fromId and fromId as id, the reverse of the two
                        // branches above, plus signDateStr and isHoliday.
                        Intent intent = new Intent(mActivity, ApprovalProcessActivity.class);
                        intent.putExtra("fromId",mList.get(position).idd);
                        intent.putExtra("id", mList.get(position).fromId);
                        intent.putExtra("title",mList.get(position).workFlowName);
                        intent.putExtra("signDateStr", mList.get(position).signDateStr);
                        intent.putExtra("signCardBeginTime", mChoiseTime);
                        intent.putExtra("signState", mList.get(position).signState);
                        intent.putExtra("signCardTomorrowTime", mList.get(position).signCardTomorrowTime);
                        if(mList.size() > 0) {
                            if(isHoliday == 0) {
                                intent.putExtra("startSignTime", lastWorkSignOutDate);
                            } else {
                                intent.putExtra("startSignTime", mList.get(0).signDateStr);
                            }
                            if(mList.get(position).signState <= 5) {
                                intent.putExtra("endSignTime", mList.get(position).workSignDate);
                            } else {
                                intent.putExtra("endSignTime", mList.get(position).signDateStr);
                            }
                        }
                        intent.putExtra("isHoliday", isHoliday);
                        startActivity(intent);
                    }
                }
            } else {
                // mActionSheet already holds the forms' items from setApproval, so later taps
                // reuse it without another request.
                if (mActionSheet != null) {
                    mActionSheet.show(1);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mysinginnew.ashx?action=getsysworkflowform", 357, this);
                }
            }
        }
    }
    /**
     * Shows a read-only dialog with the record's memo, rendered as HTML, and its images in a
     * three-column grid.
     */
    @Override
    public void findDetails(int position) {
        LinearLayout viewLy = new LinearLayout(mActivity);
        viewLy.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewLy.setBackgroundColor(mActivity.getResources().getColor(R.color.background_white));
        viewLy.setOrientation(LinearLayout.VERTICAL);
        TextView txt = ViewUtils.getTextView(mActivity, 546223, mActivity.getResources()
                .getColor(R.color.wuse41), 13, -1, ViewGroup.LayoutParams.WRAP_CONTENT, "");
        txt.setPadding(Utils.dip2px(mActivity, 10), Utils.dip2px(mActivity, 10), Utils.dip2px(mActivity, 10), Utils.dip2px(mActivity, 10));
        txt.setText(Utils.isContentHtml(mList.get(position).memo));
        viewLy.addView(txt);
        ImageSelectView viewSelect = new ImageSelectView(mActivity);
        viewSelect.clearStyle(R.color.white);
        viewSelect.clearMargin();
        viewSelect.setGridNum(3);
        viewSelect.setClientUrlStyle();
        viewLy.addView(viewSelect);
        AlertDialog dialog = new AlertDialog(mActivity);
        dialog.builder()
                .setTitle("打卡备注")
                .setBackGround()
                .setView(viewLy,mActivity)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
        // Images are set after show(), once the dialog has put the view into its layout.
        viewSelect.setResults( mList.get(position).mImageList);
    }

    /**
     * Calendar callback: updates only the month label; the records reload only when a day is
     * picked through getTime.
     */
    @Override
    public void getMonth(String monthtime) {
        mCardMonthTx.setText(monthtime);
    }

    /**
     * Calendar callback for a picked day; unlike the private getTime() that drives the clock, it
     * stores the day and reloads the detail through request 355.
     */
    @Override
    public void getTime(String choiseTime) {
        mChoiseTime = choiseTime;
        setLoadingDiaLog(true);
        setLoadingContent("数据加载中");
        Map<String, String> map = new HashMap<>();
        map.put("attendancetime", mChoiseTime);
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=attendancedetail", 355, map, this);
    }

    /**
     * Applies a day-detail reply: addresses and map circles, state flags, button labels and
     * visibility, listed WiFi MACs with the current WiFi check, the approval list and the punch
     * records. It ends by calling signBtnChange so the button reflects the new addresses at the
     * last known position. On a non-200 status only the message is shown and the previous state
     * stays.
     */
    private void setContent(String json) {
        JSONObject obj = Utils.jsonIsTrue(json);
        if (obj.getIntValue("status") == 200) {
            JSONObject dataObject = JSON.parseObject(obj.getString("data"));
            // signId is used for the ordinary clock-out URL until the next reload.
            signId = dataObject.getIntValue("signId");
            JSONArray addressArray = JSON.parseArray(dataObject.getString("addressList"));
            // The address list is replaced only when the reply contains one; a missing array keeps
            // the previous addresses and leaves initRange unchanged.
            if (addressArray != null) {
                addressList.clear();
                for (int i = 0; i < addressArray.size(); i++) {
                    JSONObject rowObj = JSON.parseObject(addressArray.get(i).toString());
                    if (rowObj != null) {
                        SignAddressEntity entity = new SignAddressEntity();
                        entity.ID = rowObj.getIntValue("ID");
                        entity.name = rowObj.getString("name");
                        entity.address = rowObj.getString("address");
                        entity.distance = rowObj.getIntValue("distance");
                        // If the coordinates fail to parse, a toast asks to contact support and
                        // the entity is still added with whatever lat/lng it holds.
                        try {
                            entity.lat = rowObj.getDoubleValue("lat");
                            entity.lng = rowObj.getDoubleValue("lng");
                        } catch (Exception e) {
                            ToastUtils.showShortCenterToast(getActivity(),"签到位置设置有误，请联系客服");
                        }
                        // Circles are drawn only on the first load and only for a positive
                        // latitude; their radius is the address's distance in metres, the same
                        // radius signBtnChange tests against.
                        if(!initRange && entity.lat > 0) {
                            LatLng latLng = new LatLng(entity.lat, entity.lng);
                            Stroke stroke = new Stroke(2,Color.argb(255, 0,184,169));
                            aMap.addOverlay(new CircleOptions().center(latLng).radius(entity.distance).fillColor(Color.argb(30, 0,184,169)).stroke(stroke));
                        }
                        addressList.add(entity);
                    }
                }
                initRange = true;
            }
            mShiftTx.setText(dataObject.getString("workStateStr"));
            attendanceState = dataObject.getIntValue("attendanceState");
            attendanceType = dataObject.getIntValue("attendanceType");
            // Tells the host through the "Is_SetWifi" broadcast whether adding a MAC is allowed; a
            // failure here is only logged.
            try {
                Intent intentWiFi = new Intent();
                intentWiFi.setAction("Is_SetWifi");
                intentWiFi.putExtra("isAddMac", dataObject.getIntValue("isAddMac"));
                getActivity().sendBroadcast(intentWiFi);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These flags feed later decisions: isInner gates out-of-range punching, isHoliday
            // chooses startSignTime, lastWorkSignOutDate supplies it on working days.
            isInner = dataObject.getIntValue("isInner");
            hasAttendanceGroup = dataObject.getIntValue("hasAttendanceGroup");
            isHoliday = dataObject.getIntValue("isHoliday");
            lastWorkSignOutDate = dataObject.getString("lastWorkSignOutDate");
            mNoContentTx.setText(dataObject.getString("attendanceTipStr"));
            // The labels here assume an in-range punch; signBtnChange, called at the end of this
            // method, rewrites them for WiFi or out-of-range cases.
            if(attendanceState == 1) {
                mSignList.setVisibility(View.VISIBLE);
                mTheOuterRingRela.setVisibility(View.VISIBLE);
                mNoContentImg.setVisibility(View.GONE);
                mNoContentTx.setVisibility(View.GONE);
                if(attendanceType == 1) {
                    mRemarkOnCardTx.setText("拍照上班");
                } else if(attendanceType == 0) {
                    mRemarkOnCardTx.setText("上班打卡");
                }
                try {
                    GradientDrawable gradientDrawable1 = (GradientDrawable) mTheOuterRingRela.getBackground();
                    gradientDrawable1.setColor(Color.parseColor("#181F79FF"));
                    GradientDrawable gradientDrawable = (GradientDrawable) mTheInnerRingLinear.getBackground();
                    gradientDrawable.setColor(Color.parseColor("#1F79FF"));
                } catch (Exception e) {
                }
            } else if(attendanceState == 2) {
                mSignList.setVisibility(View.VISIBLE);
                mTheOuterRingRela.setVisibility(View.VISIBLE);
                mNoContentImg.setVisibility(View.GONE);
                mNoContentTx.setVisibility(View.GONE);
                if(attendanceType == 1) {
                    mRemarkOnCardTx.setText("拍照下班");
                } else if(attendanceType == 0) {
                    mRemarkOnCardTx.setText("下班打卡");
                }
                try {
                    GradientDrawable gradientDrawable1 = (GradientDrawable) mTheOuterRingRela.getBackground();
                    gradientDrawable1.setColor(Color.parseColor("#181F79FF"));
                    GradientDrawable gradientDrawable = (GradientDrawable) mTheInnerRingLinear.getBackground();
                    gradientDrawable.setColor(Color.parseColor("#1F79FF"));
                } catch (Exception e) {
                }
            } else if(attendanceState == 3) {
                // In state 3 the button is always hidden; attendanceType 2 shows the empty picture
                // and tip instead of the list.
                if(attendanceType == 2) {
                    mSignList.setVisibility(View.GONE);
                    mNoContentImg.setVisibility(View.VISIBLE);
                    mNoContentTx.setVisibility(View.VISIBLE);
                    mTheOuterRingRela.setVisibility(View.GONE);
                } else if(attendanceType == 3) {
                    mSignList.setVisibility(View.VISIBLE);
                    mNoContentImg.setVisibility(View.GONE);
                    mNoContentTx.setVisibility(View.GONE);
                    mTheOuterRingRela.setVisibility(View.GONE);
                } else {
                    mSignList.setVisibility(View.VISIBLE);
                    mNoContentImg.setVisibility(View.GONE);
                    mNoContentTx.setVisibility(View.GONE);
                    mTheOuterRingRela.setVisibility(View.GONE);
                }
            }
            // The MAC list is replaced only when wifiList is present, then matched against the
            // current connection just below.
            JSONArray wifiArray = JSON.parseArray(dataObject.getString("wifiList"));
            if (wifiArray != null) {
                mWifiMacAddress.clear();
                for (int i = 0; i < wifiArray.size(); i++) {
                    JSONObject json1 = JSON.parseObject(wifiArray.get(i).toString());
                    if (json1 != null) {
                        mWifiMacAddress.add(json1.getString("mac"));
                    }
                }
            }
            // Same BSSID prefix match as mPermissionGrant; reading the connection may throw
            // without location permission, in which case only the label update is skipped.
            if(Utils.isWifi(getActivity())) {
                try {
                    WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    //获取wifi连接信息
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    mWifiSsid = wifiInfo.getBSSID();
                    mWifiName = wifiInfo.getSSID();
                    mAddressTx.setText(mWifiName.replace("\"", ""));
                } catch (Exception e) {

                }
                mAddressHintTx.setVisibility(View.VISIBLE);
                mAddressHintTx.setText("当前WiFi未关联考勤组，只能定位签到");
                isGoneWifiHint = true;
                mIconSignView.setBackgroundResource(R.mipmap.icon_punch_wifi);
                //判断连接的mac地址是否属于关联 的MAC地址
                for (int i = 0; i < mWifiMacAddress.size(); i++) {
                    if (!TextUtils.isEmpty(mWifiMacAddress.get(i))) {
                        try {
                            if (mWifiMacAddress.get(i).toLowerCase().contains(mWifiSsid.toLowerCase().substring(0, mWifiSsid.length() - 6))) {
                                mAddressHintTx.setVisibility(View.VISIBLE);
                                mAddressHintTx.setText("当前已进入Wifi打卡范围（可签到）");
                                isGoneWifiHint = false;
                                mIconSignView.setBackgroundResource(R.mipmap.icon_punch_wifi);
                                break;
                            }
                        } catch (Exception e) {
                            break;
                        }
                    }
                }
            } else {
                // Without WiFi the hint is hidden and isConnectWifi set false, so location fixes
                // may write the street text into the address label.
                mAddressHintTx.setVisibility(View.GONE);
                isConnectWifi = false;
                mIconSignView.setBackgroundResource(R.mipmap.icon_punch_address);
            }
            // Pending approval flows become SignRecord rows; the remark line is the flow date text
            // directly followed by the work text.
            JSONArray logArray = JSON.parseArray(dataObject.getString("sysFlowList"));
            if (logArray != null) {
                mAppList.clear();
                for (int i = 0; i < logArray.size(); i++) {
                    JSONObject json1 = JSON.parseObject(logArray.get(i).toString());
                    SignRecord signRecord = new SignRecord();
                    signRecord.id = json1.getIntValue("flowID");
                    signRecord.signType = json1.getIntValue("flowType");
                    signRecord.memoStr = json1.getString("flowTitle");
                    // If either string is missing, fastjson returns null and the concatenation
                    // shows the word "null" in its place.
                    signRecord.signStateRemark = json1.getString("flowDateStr")+json1.getString("flowWorkStr");
                    mAppList.add(signRecord);
                }
            }
            mApprovalAdapter.notifyDataSetChanged();
            // Punch records are replaced only when signList is present; a missing array keeps the
            // rows from the previous day.
            JSONArray dataArray = JSON.parseArray(dataObject.getString("signList"));
            if (dataArray != null) {
                mList.clear();
                for (int i = 0; i < dataArray.size(); i++) {
                    JSONObject json1 = JSON.parseObject(dataArray.get(i).toString());
                    SignRecord signRecord = new SignRecord();
                    signRecord.id = json1.getIntValue("signID");
                    signRecord.signType = json1.getIntValue("signType");
                    signRecord.isShowLine = json1.getIntValue("isShowLine");
                    signRecord.exceptiontype = json1.getIntValue("isToFlow");
                    signRecord.exceptionIcon = json1.getString("exceptionIcon");
                    signRecord.exceptionStr = json1.getString("exceptionStr");
                    signRecord.exceptionFontColor = json1.getString("exceptionColor");
                    // Font and background colours are both taken from exceptionColor.
                    signRecord.exceptionBackColor = json1.getString("exceptionColor");
                    signRecord.signDateStr = json1.getString("signDateStr");
                    signRecord.workSignDate = json1.getString("workSignDate");
                    // The flow model is optional; without it the record keeps default flow fields,
                    // so carsh takes the chooser or process branch according to those defaults.
                    JSONObject flowJson = JSON.parseObject(json1.getString("exceptionFormModel"));
                    if(flowJson != null) {
                        signRecord.idd = flowJson.getIntValue("id");
                        signRecord.isFrontWork = flowJson.getIntValue("isFrontWork");
                        signRecord.signCardTomorrowTime = flowJson.getIntValue("signCardTomorrowTime");
                        signRecord.fromId = flowJson.getString("workFlowFromId");
                        signRecord.workFlowName = flowJson.getString("workFlowName");
                        signRecord.workFlowInfoCount = flowJson.getIntValue("workFlowInfoCount");
                    }
                    signRecord.memoStr = json1.getString("memoStr");
                    signRecord.timeStr = json1.getString("timeStr");
                    signRecord.isInnerSign = json1.getIntValue("isInnerSign");
                    signRecord.memo = json1.getString("memo");
                    signRecord.signState = json1.getIntValue("signState");
                    signRecord.signStateStr = json1.getString("signStateStr");
                    signRecord.signBlockStr = json1.getString("signBlockStr");
                    signRecord.signBlockColor = json1.getString("signBlockColor");
                    signRecord.signStateRemark = json1.getString("signStateRemark");
                    signRecord.signDate = json1.getString("signDate");
                    signRecord.signAddress = json1.getString("signAddress");
                    signRecord.signStateColor = json1.getString("signStateColorStr");
                    signRecord.workOverApplyMsg = json1.getString("workOverApplyMsg");
                    signRecord.mImageList = new ArrayList<>();
                    JSONArray imageArray = JSON.parseArray(json1.getString("imageList"));
                    if (imageArray != null) {
                        for (int k = 0; k < imageArray.size(); k++) {
                            JSONObject imageObject = JSON.parseObject(imageArray.get(k).toString());
                            if (imageObject != null) {
                                String url = imageObject.getString("path");
                                // Paths not containing "http" are treated as relative and get
                                // Utils.getHost() prepended; for example "/a.jpg" becomes the host
                                // followed by "/a.jpg".
                                if (url.contains("http")) {
                                    signRecord.mImageList.add(imageObject.getString("path"));
                                } else {
                                    signRecord.mImageList.add(Utils.getHost() + imageObject.getString("path"));
                                }
                            }
                        }
                    }
                    mList.add(signRecord);
                }
            }
            // A synthetic row (isnoSign 1, "旷工一天") is appended for a day with no punches, which is
            // why state 3 with type 3 keeps the list visible.
            if (attendanceState == 3 && attendanceType == 3) {
                SignRecord notification = new SignRecord();
                notification.isnoSign = 1;
                notification.signStateStr = "旷工一天";
                mList.add(notification);
            }
            mAdapter.notifyDataSetChanged();
            // With TRANSCRIPT_MODE_ALWAYS_SCROLL the list jumps to the newest row whenever data
            // changes.
            mSignList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);//滚动到最后一行，在mListView.setAdapter(mAdapter);的后面
            // Re-evaluates the range with the last known coordinates, so a reload made before any
            // fix uses latitude and longitude of 0.
            signBtnChange();
        }else{
            // A failed detail request shows the server message through DialogBox.alertFins.
            DialogBox.alertFins(getActivity(), obj.getString("msg"));
        }
    }
    //获取审批列表
    private void setApproval(String json) {
        // Turns the 357 reply into action-sheet items, one per approval form, then shows the
        // sheet. The sheet is created only once; items are added on each successful reply, and
        // carsh asks again only while mActionSheet is still null.
        JSONObject obj = Utils.jsonIsTrue(json);
        if (obj.getIntValue("status") == 200) {
            JSONObject dataObject = JSON.parseObject(obj.getString("data"));
            // A non-200 reply never creates the sheet, so the next carsh tap requests the forms
            // again.
            if (mActionSheet == null) {
                mActionSheet = new ActionSheetDialog(mActivity);
                mActionSheet.builder();
                mActionSheet.setCancelable(true);
                mActionSheet.setCanceledOnTouchOutside(true);
            }
            JSONArray dataArray = JSON.parseArray(dataObject.getString("rows"));
            if (dataArray != null) {
                applist.clear();
                for (int i = 0; i < dataArray.size(); i++) {
                    // json1 is final so each item's click listener reads its own form's fields.
                    final JSONObject json1 = JSON.parseObject(dataArray.get(i).toString());
                    InitiateApproval initiateApproval = new InitiateApproval();
                    initiateApproval.id = json1.getIntValue("id");
                    initiateApproval.name = json1.getString("formName");
                    initiateApproval.isFrontWork = json1.getIntValue("isFrontWork");
                    initiateApproval.fromId = json1.getString("workFlowFromId");
                    initiateApproval.workFlowName = json1.getString("workFlowName");
                    initiateApproval.workFlowInfoCount = json1.getIntValue("workFlowInfoCount");
                    initiateApproval.signCardTomorrowTime = json1.getIntValue("signCardTomorrowTime");
                    applist.add(initiateApproval);

                    // Each item routes the same way as carsh, by workFlowInfoCount and
                    // isFrontWork, but takes ids and names from the form JSON instead of the
                    // tapped record.
                    mActionSheet.addSheetItem(json1.getString("workFlowName"), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (json1.getIntValue("workFlowInfoCount") > 1) {
                                Intent intent = new Intent(mActivity, ChoiseProcessActivity.class);
                                intent.putExtra("fromId", json1.getString("workFlowFromId"));
                                intent.putExtra("id", json1.getIntValue("id"));
                                intent.putExtra("title", json1.getString("workFlowName"));
                                intent.putExtra("type", 1);
                                intent.putExtra("isSign",1);
                                intent.putExtra("signCardBeginTime", mChoiseTime);
                                // position is read when the item is clicked, so it refers to the
                                // row of the latest carsh tap.
                                intent.putExtra("signState",mList.get(position).signState);
                                intent.putExtra("signCardTomorrowTime", json1.getIntValue("signCardTomorrowTime"));
                                if(mList.size() > 0) {
                                    if(isHoliday == 0) {
                                        intent.putExtra("startSignTime", lastWorkSignOutDate);
                                    } else {
                                        intent.putExtra("startSignTime", mList.get(0).signDateStr);
                                    }
                                    if(mList.get(position).signState <= 5) {
                                        intent.putExtra("endSignTime", mList.get(position).workSignDate);
                                    } else {
                                        // Unlike carsh, a signState above 5 uses the last row's
                                        // signDateStr as endSignTime, not the tapped row's.
                                        intent.putExtra("endSignTime", mList.get(mList.size()-1).signDateStr);
                                    }
                                }
                                startActivity(intent);
                            } else {
                                if (json1.getIntValue("isFrontWork") > 0) {
                                    Intent intent = new Intent(mActivity, ChoiseFrontApprovalActivity.class);
                                    intent.putExtra("fromId", json1.getString("workFlowFromId"));
                                    intent.putExtra("id", json1.getIntValue("id"));
                                    intent.putExtra("frontId", json1.getIntValue("isFrontWork"));
                                    intent.putExtra("title",json1.getString("workFlowName"));
                                    intent.putExtra("isSign", 1);
                                    intent.putExtra("signCardBeginTime", mChoiseTime);
                                    intent.putExtra("signState",mList.get(position).signState);
                                    intent.putExtra("signCardTomorrowTime", json1.getIntValue("signCardTomorrowTime"));
                                    if(mList.size() > 0) {
                                        if(isHoliday == 0) {
                                            intent.putExtra("startSignTime", lastWorkSignOutDate);
                                        } else {
                                            intent.putExtra("startSignTime", mList.get(0).signDateStr);
                                        }
                                        if(mList.get(position).signState <= 5) {
                                            intent.putExtra("endSignTime", mList.get(position).workSignDate);
                                        } else {
                                            intent.putExtra("endSignTime", mList.get(mList.size()-1).signDateStr);
                                        }
                                    }
                                    startActivity(intent);
                                } else {
                                    // As in carsh, the process screen gets the form id as fromId
                                    // and workFlowFromId as id.
                                    Intent intent = new Intent(mActivity, ApprovalProcessActivity.class);
                                    intent.putExtra("fromId", json1.getIntValue("id"));
                                    intent.putExtra("id", json1.getString("workFlowFromId"));
                                    intent.putExtra("title", json1.getString("workFlowName"));
                                    intent.putExtra("signCardBeginTime", mChoiseTime);
                                    intent.putExtra("signState",mList.get(position).signState);
                                    intent.putExtra("signCardTomorrowTime", json1.getIntValue("signCardTomorrowTime"));
                                    if(mList.size() > 0) {
                                        if(isHoliday == 0) {
                                            intent.putExtra("startSignTime", lastWorkSignOutDate);
                                        } else {
                                            intent.putExtra("startSignTime", mList.get(0).signDateStr);
                                        }
                                        if(mList.get(position).signState <= 5) {
                                            intent.putExtra("endSignTime", mList.get(position).workSignDate);
                                        } else {
                                            intent.putExtra("endSignTime", mList.get(mList.size()-1).signDateStr);
                                        }
                                    }
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
            // Shows the sheet immediately after the first fetch; later taps show it from carsh.
            mActionSheet.show();
        } else {
            ToastUtils.showShortCenterToast(getActivity(),obj.getString("msg"));
        }
    }
    /**
     * Opens the approval detail for the tapped pending flow, using the flowID stored as the row's
     * id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ApprovalDetailsNewActivity.class);
        intent.putExtra("id",mAppList.get(position).id);
        getActivity().startActivity(intent);
    }

    /**
     * The location client runs only while the fragment is resumed, so fixes and signBtnChange
     * updates stop in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

    /**
     * Stopping the client here pairs with the start in onResume; the map view must also receive
     * the lifecycle events to pause rendering.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Releases the location client, the location layer, the map and the receiver registered by
     * regFilter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
        }
        // Setting mMapView to null makes MyLocationListener drop any fix that still arrives after
        // destruction.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        // isRegrise is set only after registerReceiver succeeds, so unregistering cannot run for a
        // receiver that was never registered.
        if(isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Passes the saved state to the map view, which needs its own lifecycle calls.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
    /**
     * Sets up the map and the location client. The client is configured for high-accuracy fixes
     * with satellite and BeiDou use, addresses and location descriptions, and delivers them to
     * MyLocationListener. Its constructor can throw, which is why onCreate wraps this call and
     * stops early on failure.
     */
    private void init() throws Exception {
        // 设置logo位置左上角
        mMapView.setLogoPosition(LogoPosition.logoPostionleftTop);
        // 显示地图上比例尺
        mMapView.showScaleControl(true);
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            // 显示俯视图、俯视、倾斜手势
            mUiSettings.setOverlookingGesturesEnabled(true);
            // 开启缩放手势
            mUiSettings.setZoomGesturesEnabled(true);
            // 关闭指南针
            mUiSettings.setCompassEnabled(false);
            mUiSettings.setRotateGesturesEnabled(true);
            mUiSettings.setScrollGesturesEnabled(true);
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        // Initial zoom 17; the first successful fix animates to zoom 19 around the user.
        builder.zoom(17.0f);
        aMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        aMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //开启定位图层
        aMap.setMyLocationEnabled(true);
        //设置隐私保护
        LocationClient.setAgreePrivacy(true);
        // setAgreePrivacy(true) is called before the client is constructed, as the SDK requires.
        mLocationClient = new LocationClient(getContext());
        //配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        //设置坐标类型
        option.setCoorType(Config.getBDLocationCoorType());
        // A fix every 2000 ms; each one runs signBtnChange and redraws the info window.
        option.setScanSpan(2000);
        //可选，设置定位模式，高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 可选，设置首次定位时是否需要 SDK 返回 网关定位结果，默认是速度优先
        option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
        // 可选，设置是否需要卫星定位，默认false
        option.setOpenGnss(true);
        // 可选，设置是否当卫星定位有效时按照1S/1次频率输出卫星定位结果，默认false
        option.setLocationNotify(true);
        // 可选，定位SDK内部是一个service，并放到了独立进程。
        // 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(false);
        // 可选，设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);
        // 可选，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.setWifiCacheTimeOut(5*60*1000);
        // 可选，设置是否允许模拟卫星定位结果，默认false
        option.setEnableSimulateGnss(false);
        // 可选，设置定位结果是否需要省份、城市等地址信息，默认不需要，即参数为false
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        // 可选，设置是否在定位结果中添加描述信息，默认不添加，即参数为false
        option.setIsNeedLocationDescribe(true);
        option.setIsEnableBeidouMode(true);
        // Options are applied before start so the first fix already uses them.
        mLocationClient.setLocOption(option);
        //设置定位监听
        MyLocationListener myLocationListener = new MyLocationListener();
        // The listener is registered before start() so the first fix is not missed; onResume later
        // calls start() again.
        mLocationClient.registerLocationListener(myLocationListener);//注册监听
        mLocationClient.start();          //启动定位
        // Must run after aMap is assigned above, because it configures the location layer of that
        // map.
        setUpMap();
    }
    /**
     * Replaces the default location marker with the app icon scaled to 70 × 70 px, in NORMAL mode
     * so the map does not follow the user on its own.
     */
    private void setUpMap() {
        aMap.setMyLocationEnabled(true);//地图定位图层 可见可不见的
        BitmapDescriptor mIcon = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_myplace), 70, 70, true));
        MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mIcon);
        aMap.setMyLocationConfiguration(configuration);
    }
    //时间戳
    private long mCurrentTime;
    /**
     * Set by getTime() and cancelled in onDestroyView; if getTime() ran twice, only the last Timer
     * would be kept here.
     */
    private Timer mTimer;

    /**
     * Drives the clock on the punch button: a Timer thread formats the time every 1000 ms,
     * starting immediately, and posts the text through handler, because views may only be touched
     * from the thread that owns them.
     */
    private void getTime() {
        Timer timer = new Timer();
        mTimer = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                final String times = simpleDateFormat.format(new Date());
                // A new SimpleDateFormat per tick avoids sharing the non-thread-safe formatter
                // across runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentTimeTx.setText(times);
                    }
                });
            }
        };
        // The same label's text becomes the title of the success dialog in onSuccess.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Handles four broadcasts registered in regFilter: WiFi state changes, "GPSLocation",
     * "Photo_callback" and "File_callback". The WiFi paths rerun the BSSID prefix match against
     * mWifiMacAddress and update the label, icon, hint and isGoneWifiHint, which signBtnChange and
     * setSubmitData read on the next fix or tap.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // NETWORK_STATE_CHANGED_ACTION carries a NetworkInfo extra whose state tells connect
            // from disconnect; other states are ignored.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                /*
                 * 获取NetworkInfo对象
                 */
                NetworkInfo networkInfo = intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO);
                // On disconnect the BSSID is cleared and the label falls back to the last location
                // text, so the next submit sends no MAC and signBtnChange treats the user as off
                // WiFi.
                if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    System.out.println("wifi网络连接断开");
                    mWifiSsid = "";
                    // mWifiName takes the location text so later code that shows mWifiName does
                    // not show the lost network.
                    mWifiName = mLoactionAddress;
                    mAddressTx.setText(mLoactionAddress);
                    mAddressHintTx.setVisibility(View.GONE);
                    mAddressHintTx.setText("当前WiFi未关联考勤组，只能定位签到");
                    isGoneWifiHint = true;
                    mIconSignView.setBackgroundResource(R.mipmap.icon_punch_address);
                    isConnectWifi = false;
                } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    // isConnectWifi becomes true before the checks below, so even an early return
                    // stops location fixes from writing the street label.
                    isConnectWifi = true;
                    //获取当前wifi名称
                    WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    System.out.println("连接到网络 " + wifiInfo.getSSID());
                    // The platform reports this placeholder when the SSID cannot be read; the
                    // state is then left unchanged.
                    if(wifiInfo.getSSID().equals("<unknown ssid>")) {
                        return;
                    }
                    try {
                        // A name containing "unknown" while mWifiSsid is null gets a toast asking
                        // to turn on location, and the state is left unchanged.
                        if(wifiInfo.getSSID().contains("unknown") && mWifiSsid == null) {
                            ToastUtils.showShortCenterToast(getContext(),"请检查是不是打开位置信息");
                            return;
                        }
                    } catch (Exception e) {

                    }
                    // Reads the new connection and resets to the unlinked hint; the loop below
                    // upgrades it only if a listed MAC matches.
                    mWifiSsid = wifiInfo.getBSSID();
                    mWifiName = wifiInfo.getSSID();
                    mAddressTx.setText(mWifiName.replace("\"", ""));
                    mAddressHintTx.setVisibility(View.VISIBLE);
                    isGoneWifiHint = true;
                    mIconSignView.setBackgroundResource(R.mipmap.icon_punch_wifi);
                    // Clears the tap guard so a punch blocked before the reconnect can be retried
                    // at once.
                    isClickSubimtBtn = false;
                    mAddressHintTx.setText("当前WiFi未关联考勤组，只能定位签到");
                    for (int i = 0; i < mWifiMacAddress.size(); i++) {
                        if (!TextUtils.isEmpty(mWifiMacAddress.get(i))) {
                            try {
                                if (mWifiMacAddress.get(i).toLowerCase().contains(mWifiSsid.toLowerCase().substring(0, mWifiSsid.length() - 6))) {
                                    mAddressHintTx.setVisibility(View.VISIBLE);
                                    mAddressHintTx.setText("当前已进入Wifi打卡范围（可签到）");
                                    isGoneWifiHint = false;
                                    isClickSubimtBtn = false;
                                    break;
                                }
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals("GPSLocation")) {
                // "GPSLocation" triggers the same WiFi re-check; without WiFi it only hides the
                // hint and lets location text take the label.
                if(Utils.isWifi(getActivity())) {
                    isConnectWifi = true;
                    WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    //获取wifi连接信息
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    mWifiSsid = wifiInfo.getBSSID();
                    mWifiName = wifiInfo.getSSID();
                    try {
                        // The name is written again 3000 ms later, after a location fix or
                        // signBtnChange may have replaced the label in the meantime.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAddressTx.setText(mWifiName.replace("\"", ""));
                            }
                        }, 3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mAddressTx.setText(mWifiName.replace("\"", ""));
                    mAddressHintTx.setVisibility(View.VISIBLE);
                    mAddressHintTx.setText("当前WiFi未关联考勤组，只能定位签到");
                    isGoneWifiHint = true;
                    mIconSignView.setBackgroundResource(R.mipmap.icon_punch_wifi);
                    //判断连接的mac地址是否属于关联 的MAC地址
                    for (int i = 0; i < mWifiMacAddress.size(); i++) {
                        if (!TextUtils.isEmpty(mWifiMacAddress.get(i))) {
                            try {
                                if (mWifiMacAddress.get(i).toLowerCase().contains(mWifiSsid.toLowerCase().substring(0, mWifiSsid.length() - 6))) {
                                    mAddressHintTx.setVisibility(View.VISIBLE);
                                    mAddressHintTx.setText("当前已进入Wifi打卡范围（可签到）");
                                    isGoneWifiHint = false;
                                    break;
                                }
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                } else {
                    mAddressHintTx.setVisibility(View.GONE);
                    isConnectWifi = false;
                }
            } else if (intent.getAction().equals("Photo_callback")) {//通过订阅者 来发布相关动作信息
                // A photo event watermarks mTempImageFile and adds it to the selected images.
                mMarkerPhoto();
            } else if (intent.getAction().equals("File_callback")) {//通过订阅者 来发布相关动作信息
                //删除临时图片文件
                while (mTempImageFile != null && mTempImageFile.exists()) {
                    // Deletion is retried until it succeeds, then the field is cleared so
                    // mMarkerPhoto has nothing to process.
                    if (mTempImageFile.delete()) {
                        mTempImageFile = null;
                    }
                }
            }
        }

    };
    /**
     * Set by regFilter after the receiver is registered; onDestroy unregisters only when it is
     * true.
     */
    private boolean isRegrise;//是否进行订阅者传递

    /**
     * Registers mReceiver for the four actions and builds the remark/photo dialog that
     * setSubmitData shows. The dialog holds mInputEdit and mSelectView, which submitParames,
     * onSuccess and onFailure read, so this must run before any punch.
     */
    public void regFilter() {
        // 实例化意图过滤器
        IntentFilter mFilter = new IntentFilter();
        // 添加动作
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction("GPSLocation");
        mFilter.addAction("Photo_callback");
        mFilter.addAction("File_callback");
        // 注册广播接收器
        getActivity().registerReceiver(mReceiver, mFilter);
        // Marked right after registration so onDestroy can unregister exactly once.
        isRegrise = true;
        LinearLayout viewLy = new LinearLayout(mActivity);
        viewLy.setBackgroundColor(mActivity.getResources().getColor(R.color.background_white));
        viewLy.setOrientation(LinearLayout.VERTICAL);
        // The edit text is built by ViewUtils with id 54652 and is the remark that submitParames
        // reads.
        mInputEdit = ViewUtils.getEditText(mActivity, 54652, mActivity.getResources()
                .getColor(R.color.wuse41), 13, 0, ViewGroup.LayoutParams.WRAP_CONTENT, "请输入备注", 5);
        mInputEdit.setPadding(Utils.dip2px(mActivity, 10), Utils.dip2px(mActivity, 10), Utils.dip2px(mActivity, 10), Utils.dip2px(mActivity, 10));
        viewLy.addView(mInputEdit);
        mSelectView = new ImageSelectView(mActivity);
        mSelectView.clearStyle(R.color.white);
        mSelectView.clearMargin();
        mSelectView.setGridNum(3);
        // Choice type 1 makes the camera button call the onCamre callback below.
        mSelectView.setChoiseType(1);
        // The camera screen gets up to 3 images, the current mResults as the starting selection
        // and a watermark flag.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(mActivity, ContinuityCameraNewActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 3);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                intent.putExtra("isWaterMark", 1);
                // Started through the activity with request code 732, so the result reaches the
                // host activity's onActivityResult first.
                mActivity.startActivityForResult(intent, 732);
            }
        });
        viewLy.addView(mSelectView);
        // Built once and reused by every setSubmitData call.
        alert = new AlertDialog(mActivity);
        alert.builder()
                .setTitle("打卡备注")
                .setBackGround()
                .setView(viewLy,mActivity)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming without a photo releases the guard and shows a toast instead
                        // of uploading, even for a text-type punch that reached the dialog from
                        // the out-of-range path.
                        if(mSelectView.getResults().size() == 0) {
                            isClickSubimtBtn = false;
                            ToastUtils.showShortCenterToast(mActivity,"当前为拍照打卡，请先拍照后在确定");
                        } else {
                            if(mSelectView.getResults().size()>0) {
                                setLoadingContent("上传图片中");
                            }
                            setLoadingDiaLog(true);
                            // Upload 20840 leads to onSuccess, which stores the reply as imageUrl
                            // and submits, or to onFailure, which retries once as 20963.
                            _Volley().volleyUpload(mSelectView.getResults(), 20840, FragmentPunchTheClockBD.this);
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only releases the guard; the remark and photos stay for the next
                        // try.
                        isClickSubimtBtn = false;
                    }
                });
    }

    /**
     * Code 695 means the camera wrote mTempImageFile, which is watermarked. Any other code with
     * RESULT_OK replaces the selected images with the "selector_results" list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == 695) {
            mMarkerPhoto();
        }else{
            // The data Intent is read only on RESULT_OK, since a cancelled pick returns no
            // selection.
            if(resultCode == Activity.RESULT_OK) {
                ArrayList<String> mListImg = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mListImg);
            }
        }
    }


    /**
     * Rewrites the temp photo with watermarks and adds it to the selection. Steps: decode, undo
     * the camera rotation, limit the longer side to 1200 px, stamp location, company and time
     * icons, the date line, the watermark text from preferences and the sign address, then save as
     * JPEG quality 100. Decode or write failures only toast, and the path is still added below.
     */
    private void mMarkerPhoto() {
        // Without a temp file there is nothing to watermark or add.
        if (mTempImageFile == null) {
            return;
        }
        try {
            Bitmap bmp = BitmapFactory.decodeFile(mTempImageFile.getAbsolutePath());
            //读取拍照后图片的旋转角度并还原
            int degree = WaterMarkImagesSelectorActivity.readPictureDegree(mTempImageFile.getAbsolutePath());
            // The EXIF rotation is read from the file and applied, so the watermarks land at the
            // bottom of the image as it is shown.
            Bitmap rotateBitmap = WaterMarkImagesSelectorActivity.rotateBitmapByDegree(bmp, degree);
            //此处可以写入拍照的水印信息，或者给相关控件延迟时间 来获取当前选择图片大小，太大占内存容易导致内存溢出
            Bitmap markBitmap;
            try {
                //把图片数学化按照比例为 1200的size大小
                float scale = rotateBitmap.getWidth() > rotateBitmap.getHeight() ? rotateBitmap.getWidth() : rotateBitmap.getHeight();
                // The longer side is scaled to 1200 px: a 4000 × 3000 image gives scale 4000,
                // factor 3.333, and becomes 1200 × 900; a 1000 × 800 image is kept as it is.
                if (scale / 1200 > 1) {
                    markBitmap = WaterMarkUtils.zoomBitmap(rotateBitmap, rotateBitmap.getWidth() / (scale / 1200),
                            rotateBitmap.getHeight() / (scale / 1200));//压缩
                } else {
                    markBitmap = WaterMarkUtils.zoomBitmap(rotateBitmap, rotateBitmap.getWidth(),
                            rotateBitmap.getHeight());//不压缩
                }
            } catch (Exception e) {
                ToastUtils.showShortCenterToast(mActivity, "手机系统读取错误，图片压缩异常，请检查APP文件权限后重试");
                return;
            }
            // Intermediate bitmaps are recycled as soon as the next stage exists to limit memory
            // use.
            bmp.recycle();
            if (!rotateBitmap.isRecycled()) {
                rotateBitmap.recycle();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long date = System.currentTimeMillis();
            String DateTime = format.format(new Date(date));
            // The "yyyy-MM-dd HH:mm" string splits on the single space into the date and the time,
            // which are printed around the weekday.
            String[] DateArray = DateTime.split(" ");
            //添加地址头像水印
            Bitmap icon = WaterMarkUtils.getReadBitMap(mActivity, R.drawable.icon_location_address);
            // The icons are scaled from their own width; when Build.BRAND contains "Le", smaller
            // factors (3.7 or 3.8 instead of 2 or 2.1) are used.
            int newWidth = icon.getWidth();
            Bitmap result;
            if (Build.BRAND.contains("Le")) {
                result = Bitmap.createScaledBitmap(icon, (int) (newWidth / 3.7), (int) (newWidth / 3.7), true);//缩放
            }else{
                result = Bitmap.createScaledBitmap(icon, newWidth / 2, newWidth / 2, true);//缩放
            }
            // The three icons are drawn at left-bottom offsets 68, 110 and 148, so each sits
            // beside its own text line.
            Bitmap waterBitmap = WaterMarkUtils.createWaterMaskLeftBottom(mActivity, markBitmap, result, 11, 68);
            markBitmap.recycle();
            icon.recycle();
            result.recycle();
            markBitmap = waterBitmap;

            //添加公司水印
            icon = WaterMarkUtils.getReadBitMap(mActivity, R.drawable.icon_pho_company);
            newWidth = icon.getWidth();
            if (Build.BRAND.contains("Le")) {
                result = Bitmap.createScaledBitmap(icon, (int) (newWidth / 3.8), (int) (newWidth / 3.8), true);//缩放
            }else{
                result = Bitmap.createScaledBitmap(icon, (int) (newWidth / 2.1), (int) (newWidth / 2.1), true);//缩放
            }
            waterBitmap = WaterMarkUtils.createWaterMaskLeftBottom(mActivity, markBitmap, result, 11, 110);
            markBitmap.recycle();
            icon.recycle();
            result.recycle();
            markBitmap = waterBitmap;

            //添加时间水印
            icon = WaterMarkUtils.getReadBitMap(mActivity, R.drawable.icon_location_time);
            newWidth = icon.getWidth();
            if (Build.BRAND.contains("Le")) {
                result = Bitmap.createScaledBitmap(icon, (int) (newWidth / 3.8), (int) (newWidth / 3.8), true);//缩放
            }else{
                result = Bitmap.createScaledBitmap(icon, (int) (newWidth / 2.1), (int) (newWidth / 2.1), true);//缩放
            }
            waterBitmap = WaterMarkUtils.createWaterMaskLeftBottom(mActivity, markBitmap, result, 11, 148);
            markBitmap.recycle();
            icon.recycle();
            result.recycle();
            markBitmap = waterBitmap;

            // The date line goes next to the time icon; the next call adds the stored watermark
            // text at offset 115.
            waterBitmap = WaterMarkUtils.drawTextToLeftBottom(mActivity, markBitmap, DateArray[0] + "  " + WaterMarkUtils.getWeek() + "  " + DateArray[1], 20, Color.WHITE, 52, 153);
            markBitmap.recycle();
            markBitmap = waterBitmap;
            // The stored text ends up next to the company icon.
            markBitmap = WaterMarkUtils.drawTextToLeftBottom(mActivity, markBitmap, SharePreferencesUtils.getBasePreferencesStr(mActivity, "permission_params_watermark"), 20, Color.WHITE, 52, 115);
            // The sign address is added only when a location fix has produced one.
            if (mActivity != null && !TextUtils.isEmpty(mSignAddress) && markBitmap != null) {
                markBitmap = WaterMarkUtils.addWaterMark1(mActivity, markBitmap, mSignAddress, 95);
            }
            //将加好水印的图片写回临时文件
            FileOutputStream fos = null;
            try {
                // Overwrites the photo file itself, so the uploaded path is the watermarked image.
                fos = new FileOutputStream(mTempImageFile.getAbsolutePath());
                markBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                markBitmap.recycle();
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(mActivity, "手机系统读取错误，图片获取异常，请检查APP文件权限后重试");
        }
        // The current selection is copied first so the new photo is appended to, not replacing,
        // the earlier ones.
        mResults.clear();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            mResults.add(mSelectView.getResults().get(i));
        }
        // A media-scan broadcast makes the new image visible to the gallery.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTempImageFile)));
        mResults.add(mTempImageFile.getAbsolutePath());
        mSelectView.setResults(mResults);
        if (mResults.size() == 0) {
            ToastUtils.showShortCenterToast(mActivity, "手机系统读取错误，图片数量异常，请检查APP文件权限后重试");
            return;
        }
    }
    //获取定位
    private class MyLocationListener extends BDAbstractLocationListener {
        /**
         * Called for every fix. It moves the location dot and, for results 61, 66 and 161, stores
         * the coordinates, centres the map, updates the address fields, runs signBtnChange and
         * redraws the range bubble. Any other result runs signBtnChange with the old coordinates
         * and writes failure text. Dialogs for offline and failed results appear only once each.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // After onDestroy has nulled mMapView, late fixes are ignored.
            if (location == null || mMapView == null) {
                return;
            }
            // The dot is updated even for a failed fix, using whatever coordinates the result
            // carries.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            aMap.setMyLocationData(locData);

            int errorCode = location.getLocType();
            String errorInfo = location.getLocTypeDescription();
            // 61 and 161 are the GPS and network results named below; 66 is also accepted and then
            // triggers the offline warning.
            if (errorCode == 61||errorCode == 66||errorCode == 161) {
                //具有定位信息，请在下边添加你的业务代码
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                String addrStr = location.getAddrStr();
                String country = location.getCountry();
                String province = location.getProvince();
                String city = location.getCity();
                String district = location.getDistrict();
                String street = location.getStreet();
                String cityCode = location.getAdCode();
                String street1  = location.getTown();
                float radius = location.getRadius();
                String coordinateType = location.getCoorType();
                String streetNumber = location.getLocationDescribe();

                // 61：GPS定位结果，161：网络定位结果
                if (errorCode == BDLocation.TypeGpsLocation) {
                    if (TextUtils.isEmpty(location.getGnssProvider())) {

                    } else {
                        //获取当前对象的Gnss来源
                        if (location.getGnssProvider().equals("bd_beidou")) {
                            System.out.println("北斗定位");
                        } else if (location.getGnssProvider().equals("system")) {
                            System.out.println("系统综合定位");
                        }
                    }
                }

                // Each successful fix recentres at zoom 19, overriding any manual panning every 2
                // seconds.
                LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
                final MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(cenpt).zoom(19f);

                aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                //做个判断 来应对 如果连接wifi 后 显示的位置移动到连接wifi的位置（）
                mLoactionAddress = streetNumber;
                // While on WiFi the label keeps the network name; the location text is still kept
                // in mLoactionAddress for the disconnect path.
                if (!isConnectWifi) {
                    mAddressTx.setText("" + streetNumber);
                }
                // The submitted address is the full address followed by the location description.
                mSignAddress = addrStr + streetNumber;
                // Stored under "permission_params_locationaddress" in the shared preferences.
                SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_locationaddress", mLoactionAddress);

                // Runs before the bubble is built so mMarkerRemark already holds the text for this
                // fix.
                signBtnChange();
                try {
                    TextView textOnClick = new TextView(getActivity());
                    // Text starting with "未进入考勤范围" (outside every range) gets the red background
                    // and colour; everything else is blue.
                    if (mMarkerRemark.contains("未进入考勤范围")) {
                        textOnClick.setBackgroundResource(R.mipmap.icon_common_redhint);
                        textOnClick.setTextColor(Color.parseColor("#f6564d"));
                    } else {
                        textOnClick.setBackgroundResource(R.mipmap.icon_common_bluehint);
                        textOnClick.setTextColor(getActivity().getResources().getColor(R.color.wuse37));
                    }
                    textOnClick.setGravity(Gravity.CENTER);
                    textOnClick.setText(mMarkerRemark);
                    textOnClick.setTextSize(13);
                    LinearLayout.LayoutParams layoutParamsDialog = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsDialog.setMargins(0, 0, 0, Utils.dip2px(getActivity(), 30));
                    textOnClick.setLayoutParams(layoutParamsDialog);
                    // 定义用于显示该InfoWindow的坐标点
                    mInfoWindow = new InfoWindow(textOnClick, new LatLng(latitude, longitude), -47);
                    // The bubble is drawn at the fix with a -47 px y offset, placing it above the
                    // marker.
                    aMap.showInfoWindow(mInfoWindow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first offline result shows the warning; later ones just update the map.
                if(errorCode == 66 && !isOfflineAlert) {
                    isOfflineAlert = true;
                    DialogBox.alert(getActivity(), "当前定位结果为离线定位，精度可能出现偏差，请打开网络进行重试");
                }
            } else {
                // signBtnChange still runs with the previous coordinates, so the button keeps its
                // last valid range decision.
                signBtnChange();
                if (mInfoWindow != null) {
                    aMap.hideInfoWindow();
                }
                // The failure text with its code becomes the submitted address, so a punch made
                // now records why no address was found.
                mSignAddress = "定位失败," + errorCode + ": " + location.getLocTypeDescription();
                String postIonSoure = "定位失败," + errorCode + ": " + location.getLocTypeDescription();
                // Codes 69 and 70 get the permission instructions naming the app; others get a
                // generic restart hint.
                if (errorCode == 69 || errorCode == 70) {
                    mLoactionAddress = "缺少定位权限，请进入设置→应用管理→" + getActivity().getResources().getString(R.string.activity_name) + "→权限管理→点击定位允许访问";
                } else {
                    mLoactionAddress = "定位启动失败，请重新打开尝试";
                }
                Log.e("AmapErr", postIonSoure);
                // Only the first failure shows the dialog, with the message
                // Config.BDLocationErrorMsg gives for the code.
                if (!isFailureAlert) {
                    isFailureAlert = true;
                    DialogBox.alert(getActivity(), Config.BDLocationErrorMsg(errorCode));
                }
            }
        }
        /**
         * Every SDK diagnostic is shown as a toast with its location type, diagnostic type and
         * message.
         */
        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            ToastUtils.showShortCenterToast(getContext(),"Number:" + locType + "Type:" + diagnosticType + "-" + diagnosticMessage);
        }
    }

    //气泡排序
    private void bubbleSort(Double[] ds) {
        // Ascending bubble sort in place that stops once a pass swaps nothing. For [300.0, 120.5,
        // 80.2], the first pass gives [120.5, 80.2, 300.0], the second [80.2, 120.5, 300.0], and a
        // third pass would not run because only len - 1 passes exist.
        int len = ds.length;
        for (int i = 0; i < len - 1; i++) {
            boolean flag = false;
            for (int j = 0; j < len - 1 - i; j++) {
                if (ds[j] > ds[j + 1]) {
                    double temp = ds[j];
                    ds[j] = ds[j + 1];
                    ds[j + 1] = temp;
                    flag = true;
                }
            }
            // No swap in this pass means the array is sorted.
            if (!flag) {
                return;
            }
        }
    }

    /**
     * Finds whether the last position lies within any address radius, stores the distance to
     * submit, then sets isinnerSign, the button label and colours, and mMarkerRemark for the map
     * bubble. Three cases: inside a range, outside with no listed WiFi (field or blocked punch),
     * and on a listed WiFi.
     */
    private void signBtnChange() {
        Double ds[] = new Double[addressList.size()];
        int i;
        // Stops at the first address within its radius. With radii of 200 m and distances 350 m
        // and 150 m, the first sets initSignRange false, the second sets it true, and i stays 1.
        for (i = 0; i < addressList.size(); i++) {
            ds[i] = DistanceUtil.getDistance(new LatLng(latitude, longitude),  new LatLng(addressList.get(i).lat, addressList.get(i).lng));
            // DistanceUtil returns metres, the same unit as the address radius.
            if(ds[i] <= addressList.get(i).distance) {
                initSignRange = true;
                break;
            } else {
                initSignRange = false;
            }
        }
        //未进入任何打卡范围时，排序后取最小的距离
        if (i >= addressList.size()) {
            // When no address matched, every slot was filled and the array is sorted below, so
            // index 0 becomes the nearest distance.
            i = 0;
        }
        // With an empty address list the loop never runs, so initSignRange and distance keep their
        // previous values.
        if(addressList.size() > 0) {
            if(!initSignRange) {
                bubbleSort(ds);//排序处理取最小的数
            }
            // Inside a range this is the distance to the matched address; otherwise it is the
            // smallest distance after sorting.
            distance = ds[i];
        }
        // Inside a range isinnerSign is 0 and the normal labels apply; in other states the button
        // visibility set by setContent is left as it is.
        if(initSignRange) {
            isinnerSign = 0;
            if (attendanceState == 1) {
                mSignList.setVisibility(View.VISIBLE);
                mTheOuterRingRela.setVisibility(View.VISIBLE);
                mNoContentImg.setVisibility(View.GONE);
                mNoContentTx.setVisibility(View.GONE);
                if(attendanceType == 1) {
                    mRemarkOnCardTx.setText("拍照上班");
                } else if(attendanceType == 0) {
                    mRemarkOnCardTx.setText("上班打卡");
                }
                try {
                    GradientDrawable gradientDrawable1 = (GradientDrawable) mTheOuterRingRela.getBackground();
                    gradientDrawable1.setColor(Color.parseColor("#181F79FF"));
                    GradientDrawable gradientDrawable = (GradientDrawable) mTheInnerRingLinear.getBackground();
                    gradientDrawable.setColor(Color.parseColor("#1F79FF"));
                } catch (Exception e) {
                }
            } else if(attendanceState == 2) {
                mSignList.setVisibility(View.VISIBLE);
                mTheOuterRingRela.setVisibility(View.VISIBLE);
                mNoContentImg.setVisibility(View.GONE);
                mNoContentTx.setVisibility(View.GONE);
                if(attendanceType == 1) {
                    mRemarkOnCardTx.setText("拍照下班");
                } else if(attendanceType == 0) {
                    mRemarkOnCardTx.setText("下班打卡");
                }
                try {
                    GradientDrawable gradientDrawable1 = (GradientDrawable) mTheOuterRingRela.getBackground();
                    gradientDrawable1.setColor(Color.parseColor("#181F79FF"));
                    GradientDrawable gradientDrawable = (GradientDrawable) mTheInnerRingLinear.getBackground();
                    gradientDrawable.setColor(Color.parseColor("#1F79FF"));
                } catch (Exception e) {
                }
            }
            // This text selects the blue bubble in MyLocationListener.
            mMarkerRemark = "已进入考勤范围";
        } else {
            // Outside every range and not on a listed WiFi: a field punch is allowed only with
            // isInner 1 and a fix, which sets isinnerSign to 1 and switches to the second colour
            // pair; otherwise the button reads "无法打卡" in a third colour pair.
            if(isGoneWifiHint) {
                isinnerSign = 0;
                if(attendanceState == 1) {
                    mSignList.setVisibility(View.VISIBLE);
                    mTheOuterRingRela.setVisibility(View.VISIBLE);
                    mNoContentImg.setVisibility(View.GONE);
                    mNoContentTx.setVisibility(View.GONE);
                    // The same condition setSubmitData checks, so the label and the tap behaviour
                    // agree.
                    if(isInner == 1 && latitude > 0) {
                        isinnerSign = 1;
                        mRemarkOnCardTx.setText("外勤上班");
                        try {
                            GradientDrawable gradientDrawable1 = (GradientDrawable) mTheOuterRingRela.getBackground();
                            gradientDrawable1.setColor(Color.parseColor("#1800b8a9"));
                            GradientDrawable gradientDrawable = (GradientDrawable) mTheInnerRingLinear.getBackground();
                            gradientDrawable.setColor(Color.parseColor("#00b8a9"));
                        } catch (Exception e) {
                        }
                    } else {
                        mRemarkOnCardTx.setText("无法打卡");
                        try {
                            GradientDrawable gradientDrawable1 = (GradientDrawable) mTheOuterRingRela.getBackground();
                            gradientDrawable1.setColor(Color.parseColor("#181083c3"));
                            GradientDrawable gradientDrawable = (GradientDrawable) mTheInnerRingLinear.getBackground();
                            gradientDrawable.setColor(Color.parseColor("#1083c3"));
                        } catch (Exception e) {
                        }
                    }
                } else if(attendanceState == 2) {
                    mSignList.setVisibility(View.VISIBLE);
                    mTheOuterRingRela.setVisibility(View.VISIBLE);
                    mNoContentImg.setVisibility(View.GONE);
                    mNoContentTx.setVisibility(View.GONE);
                    if(isInner == 1 && latitude > 0) {
                        isinnerSign = 1;
                        mRemarkOnCardTx.setText("外勤下班");
                        try {
                            GradientDrawable gradientDrawable1 = (GradientDrawable) mTheOuterRingRela.getBackground();
                            gradientDrawable1.setColor(Color.parseColor("#1800b8a9"));
                            GradientDrawable gradientDrawable = (GradientDrawable) mTheInnerRingLinear.getBackground();
                            gradientDrawable.setColor(Color.parseColor("#00b8a9"));
                        } catch (Exception e) {
                        }
                    } else {
                        mRemarkOnCardTx.setText("无法打卡");
                        try {
                            GradientDrawable gradientDrawable1 = (GradientDrawable) mTheOuterRingRela.getBackground();
                            gradientDrawable1.setColor(Color.parseColor("#181083c3"));
                            GradientDrawable gradientDrawable = (GradientDrawable) mTheInnerRingLinear.getBackground();
                            gradientDrawable.setColor(Color.parseColor("#1083c3"));
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // In states other than 1 and 2 the button is not touched, but isinnerSign
                    // still follows isInner.
                    if(isInner == 1) {
                        isinnerSign = 1;
                    } else {
                        isinnerSign = 0;
                    }
                }
                // The label converts a local copy to kilometres. For example, 2350 m is shown
                // formatted as 2.35 kilometres. The field keeps metres, and submitParames sends
                // whatever the field holds.
                if (distance > 1000) {
                    double distanceKm = distance / 1000;
                    mMarkerRemark = "未进入考勤范围" + Utils.df.format(distanceKm) + "公里";
                } else {
                    // Metres are truncated and raised by one, so 150.4 m is shown as 151 m.
                    mMarkerRemark = "未进入考勤范围" + ((int) distance + 1) + "米";
                }
                // Out of range, the label shows the location text even while connected to an
                // unlisted WiFi.
                mAddressTx.setText(mLoactionAddress);
            } else {
                // On a listed WiFi the punch counts as in range: isinnerSign is 0, labels carry a
                // "WiFi" line, and the standard colours apply.
                isinnerSign = 0;
                if(attendanceState == 1) {
                    if(attendanceType == 1) {
                        mRemarkOnCardTx.setText("WiFi\n拍照上班");
                    } else if(attendanceType == 0) {
                        mRemarkOnCardTx.setText("WiFi\n上班打卡");
                    }
                } else if(attendanceState == 2) {
                    if(attendanceType == 1) {
                        mRemarkOnCardTx.setText("WiFi\n拍照下班");
                    } else if(attendanceType == 0) {
                        mRemarkOnCardTx.setText("WiFi\n下班打卡");
                    }
                }
                try {
                    GradientDrawable gradientDrawable1 = (GradientDrawable) mTheOuterRingRela.getBackground();
                    gradientDrawable1.setColor(Color.parseColor("#181F79FF"));
                    GradientDrawable gradientDrawable = (GradientDrawable) mTheInnerRingLinear.getBackground();
                    gradientDrawable.setColor(Color.parseColor("#1F79FF"));
                } catch (Exception e) {
                }
                mMarkerRemark = "已进入考勤范围";
                // The label returns to the network name with its quotes stripped.
                mAddressTx.setText(mWifiName.replace("\"", ""));
            }
        }
    }
    /**
     * Returns the connected network name for the running Android version, or "unknown id" when it
     * cannot be read.
     */
    public String getWIFISSID(Activity act){
        String ssid="unknown id";
        // Below API 27 and on API 28 the name comes from WifiManager; both inner branches read it
        // the same way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            WifiManager mWifiManager = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return mWifiManager.getConnectionInfo().getSSID().replace("\"", "");
            } else {
                return mWifiManager.getConnectionInfo().getSSID().replace("\"", "");
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            // On API 27 the name comes from the active network's extra info, used only while that
            // network is connected.
            ConnectivityManager connManager = (ConnectivityManager) act.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo.isConnected()) {
                if (networkInfo.getExtraInfo() != null) {
                    return networkInfo.getExtraInfo().replace("\"", "");
                }
            }
        }
        // Newer versions and the unread cases fall through to the default.
        return ssid;
    }
    /**
     * Passes results to PermissionUtils, which calls mPermissionGrant for granted codes;
     * exceptions are only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            PermissionUtils.requestPermissionsResult(getActivity(), requestCode, permissions, grantResults, mPermissionGrant);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when either the GPS or the network location provider is enabled.
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深山区）密集的地方定位）
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }
    /**
     * 强制帮用户打开GPS
     *
     * @param context
     */
    public static final void openGPS(Context context) {
        // Sends a PendingIntent broadcast to the settings app's widget provider with the
        // ALTERNATIVE category and "custom:3" as data; a cancelled intent is only logged.
        Intent GPSIntent = new Intent();
        GPSIntent
                .setClassName("com.android.settings","com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try{
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        }catch (PendingIntent.CanceledException e){
            e.printStackTrace();
        }
    }

    //提示开启GPS
    private void initGPS() {
        // Prompts to open location settings when the GPS provider is off and isLocationEnabled
        // returns true; when it returns false, nothing is shown.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); // 判断GPS是否正常启动
        if (!gps) {
            // Reading the location mode can fail, in which case isLocationEnabled returns false
            // and no prompt appears.
            if(!isLocationEnabled()) {
                return;
            }
            new AlertDialog(getActivity()).builder()
                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("应用发现GPS定位未开启，请将其打开提高定位精度及获取WIFI信息")
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 转到手机设置界面，用户设置GPS
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Opens the system location settings; request code 0 is not handled in
                            // onActivityResult, so returning from there has no effect here.
                            startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
                        }
                    })
                    .show();
        }
    }
    /**
     * Returns true for any location mode other than high accuracy, including off, and false when
     * the setting cannot be read.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        try {
            // Settings.Secure.LOCATION_MODE holds the system location mode as an integer.
            locationMode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Only the high-accuracy mode gives false, so initGPS skips its prompt exactly in that
        // mode.
        return locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }
}
