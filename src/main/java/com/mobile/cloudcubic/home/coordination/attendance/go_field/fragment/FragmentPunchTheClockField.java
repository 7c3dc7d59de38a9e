/*
 * Runs a field-attendance punch screen. It shows a Baidu map that follows the device and draws the
 * allowed-range circles, plus the sign records and pending approvals for a chosen day and a punch
 * ring. onCreate sets up the map and location client, starts a one-second clock, registers a
 * receiver and builds the remark-and-photo dialog in regFilter, then posts request 355; setContent
 * turns the reply into range, shift and list state. The location listener keeps latitude,
 * longitude, distance and the address current for the ring, sign-out and submit paths. A photo
 * upload (20840, retried once as 20963) feeds imageUrl into submitParames, and a successful punch
 * reloads through 355.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.SignAddressEntity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.FieldSignActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.FieldSignOutActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter.PunchTheClockFieldAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.SignRecord;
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
import com.zfdang.multiple_images_selector.utilities.FileUtils;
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
 * 外勤--打卡
 */
public class FragmentPunchTheClockField extends NoBarBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, CalendarSelectorView.CalendarLinstens, PunchTheClockFieldAdapter.SignOnclick, AdapterView.OnItemClickListener {
    /**
     * Host activity captured in onCreate and used afterwards to build dialogs, views, bitmaps and
     * preference reads across the fragment.
     */
    private Activity mActivity;
    private View mIconSignView;
    /**
     * mAddressTx shows the location description of each accepted reading, or the Wi-Fi name once
     * the permission callback runs; submitParames reads it back. mCurrentTimeTx is rewritten every
     * second by getTime, and its text becomes the title of the punch-success dialog.
     */
    private TextView mAddressTx, mAddressHintTx, mCardMonthTx, mRemarkOnCardTx, mCurrentTimeTx, mShiftTx, mSignCountTx, mNoContentTx;
    private CalendarSelectorView mCalendarSelectView;
    /**
     * aMap comes from mMapView in init; setContent draws range circles on it and the location
     * listener moves its camera and location dot.
     */
    private BaiduMap aMap;
    private MapView mMapView;
    /**
     * Started in init and again in onResume, stopped in onPause and onDestroy, so location results
     * arrive only while the fragment is running.
     */
    private LocationClient mLocationClient;
    private ListViewScroll mSignList;
    private PunchTheClockFieldAdapter mAdapter;
    /**
     * Sign records parsed from the reply's "rows" array. The same list instance is handed to
     * mAdapter, so setContent clears and refills it and then notifies the adapter instead of
     * replacing the list. carsh, refresh and findDetails index into it by adapter position.
     */
    private ArrayList<SignRecord> mList = new ArrayList<>();
    /**
     * Approval entries parsed from "sysFlowList", shared with mApprovalAdapter the same way;
     * onItemClick reads the id of the tapped entry.
     */
    private ArrayList<SignRecord> mAppList = new ArrayList<>();
    /**
     * Compared in the permission callback against the connected access point's BSSID with its last
     * six characters dropped.
     */
    private ArrayList<String> mWifiMacAddress = new ArrayList<>();//wifi的mac地址集合
    private ListViewScroll mApprovalList;//审批列表
    private PunchTheClockApprovalAdapter mApprovalAdapter;
    /**
     * mLoactionAddress joins the full address and the location description of the latest accepted
     * reading, or holds a failure message when locating fails. It is posted as the sign address,
     * passed to the sign screens and stamped onto photos. mChoiseTime is the request date as
     * year-month-day without zero padding, so the fifth day of the third month ends in "-3-5".
     */
    private String mLoactionAddress = "", mChoiseTime;
    /**
     * Set to 0 on every accepted location reading and forwarded as the "time" extra to
     * FieldSignActivity.
     */
    private long mLoactionTime;
    /**
     * Outer punch ring; tapping it is the sign-in entry point handled in onClick.
     */
    private RelativeLayout mTheOuterRingRela;//外圆
    private LinearLayout mTheInnerRingLinear;//内圆
    private ScrollView mScrollView;
    /**
     * All of these come from setContent except isProject, which comes from the fragment arguments.
     * salaryRange is the range radius in metres that is compared against distance. attendanceState
     * picks sign-in (1) or sign-out (2) in setSubmitData. signId is the sign-in record that a
     * normal sign-out targets.
     */
    private int isProject, isSetRange, salaryRange, attendanceState, attendanceType, isInner, hasAttendanceGroup, isHoliday, signId;
    /**
     * lat and lng are the configured range centre from the last load and stay 0 until it arrives.
     * latitude and longitude hold the latest accepted device reading, where 0 means there is none
     * yet. distance is the number of metres between the two, recomputed on each reading.
     */
    private double lat, lng, latitude, longitude, distance;
    private ImageView mNoContentImg;
    private String projectName, mWifiSsid = "", mWifiName = "", lastWorkSignOutDate;
    /**
     * initRange turns true once the first parsed addressList has been processed, so those address
     * circles are drawn once per fragment instance.
     */
    private boolean initRange, initSignRange;//range 初始化圆圈
    /**
     * One-shot flags: the failure dialog and the offline-location dialog each appear at most once
     * per fragment instance, while later readings keep updating silently.
     */
    private boolean isFailureAlert, isOfflineAlert;
    /**
     * Cleared by every response, every failure, the dialog's cancel button, the no-photo check and
     * the state paths in setSubmitData that stop without submitting.
     */
    private boolean isClickSubimtBtn = false;
    /**
     * position is the index of the record last passed to carsh; the action sheet's item listeners
     * read it when an item is tapped, so it must still be a valid index into mList then.
     * isNeedWorkOutFile comes from setContent and is forwarded to both sign screens.
     */
    private int position, isinnerSign, isNeedWorkOutFile;
    /**
     * Extra range locations from the reply's "addressList"; on the first load each one with a
     * positive latitude is also drawn as a circle.
     */
    private ArrayList<SignAddressEntity> addressList = new ArrayList<>();
    private FieldPunchTheClockStatisticsActivity.TouchListener mTouchListener;
    /**
     * Bound to the looper of the thread that creates the fragment, so the timer thread in getTime
     * can post clock text back to the view's thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private UiSettings mUiSettings;
    /**
     * Created by getTime and cancelled in onDestroyView; a cancelled java.util.Timer cannot be
     * rescheduled, so each new view gets a new one from onCreate.
     */
    private Timer mTimer;
    /**
     * Main range circle from the last load, kept so setContent can remove it before drawing the
     * next one.
     */
    private Overlay mRangeOverlay;

    /**
     * Builds the view and runs setup in an order the later code depends on: the map and location
     * client first, then views and adapters, the clock timer, the receiver and remark dialog in
     * regFilter, and only then the first 355 request, whose reply needs aMap and both adapters. If
     * location or camera permission is missing, a dialog offers to request them, and the result
     * goes to mPermissionGrant.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_attendance_statistics_fragment_punchtheclockfield_fragment, container, false);
        mActivity = getActivity();
        // The arguments must carry isProject. It is appended as projectid to every list request,
        // and a value above 0 turns on the range check in onClick and in the SignOut broadcast.
        isProject = getArguments().getInt("isProject");
        projectName = getArguments().getString("projectName");
        mScrollView = view.findViewById(R.id.mScrollew);
        mMapView = view.findViewById(R.id.bmapView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMapView.getLayoutParams();
        // The map takes 30% of the height DynamicView reports, so 2000 gives 600 px.
        layoutParams.height = (int) (DynamicView.dynamicHeight(getActivity()) * 0.3f);
        mMapView.setLayoutParams(layoutParams);
        // If map or location setup throws, the message is shown and the bare view is returned,
        // which skips the listeners, timer, receiver, remark dialog and first request for this
        // instance.
        try {
            //地图初始化
            init();
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alertFins(getContext(), e.getMessage());
            return view;
        }
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        MapContainer mapContainer = view.findViewById(R.id.map_ct);
        // Hands the container the scroll view that wraps the map.
        mapContainer.setScrollView(mScrollView);
        mIconSignView = view.findViewById(R.id.icon_sign_view);
        mAddressTx = view.findViewById(R.id.address_tx);
        mAddressHintTx = view.findViewById(R.id.address_hint_tx);
        mCardMonthTx = view.findViewById(R.id.card_month_tx);
        mCalendarSelectView = view.findViewById(R.id.calendarselect_view);
        mCalendarSelectView.setCalendarLinstens(this);
        mRemarkOnCardTx = view.findViewById(R.id.remark_on_card_tx);
        mCurrentTimeTx = view.findViewById(R.id.current_time_tx);
        mShiftTx = view.findViewById(R.id.shift_tx);
        mSignCountTx = view.findViewById(R.id.sign_count_tx);
        mApprovalList = view.findViewById(R.id.approval_list);
        mApprovalAdapter = new PunchTheClockApprovalAdapter(getActivity(), mAppList);
        mApprovalList.setAdapter(mApprovalAdapter);
        mApprovalList.setOnItemClickListener(this);
        mSignList = view.findViewById(R.id.sign_list);
        mAdapter = new PunchTheClockFieldAdapter(getActivity(), mList);
        mAdapter.setSignOnClick(this);
        mSignList.setAdapter(mAdapter);
        mNoContentImg = view.findViewById(R.id.nocontent_img);
        mNoContentTx = view.findViewById(R.id.nocontent_text);
        mNoContentImg.setImageBitmap(Utils.readBitMap(getActivity(), R.mipmap.common_bg_notscheduling));
        mNoContentTx.setText("管理员今日未给你排班");
        DynamicView.dynamicSizeLinear(Utils.getUISize(getActivity(), 0.8), Utils.getUISize(getActivity(), 0.4), mNoContentImg);
        mTheOuterRingRela = view.findViewById(R.id.the_outer_ring_rela);
        mTheOuterRingRela.setOnClickListener(this);
        // In the two tints that follow, the outer ring uses the inner ring's colour with alpha
        // 0x18 (24 of 255), so it shows as a faint halo around the solid centre.
        mTheInnerRingLinear = view.findViewById(R.id.the_inner_ring_linear);
        ((GradientDrawable) mTheOuterRingRela.getBackground()).setColor(Color.parseColor("#1800b8a9"));
        ((GradientDrawable) mTheInnerRingLinear.getBackground()).setColor(Color.parseColor("#00b8a9"));
        Calendar calendar = Calendar.getInstance();
        mCardMonthTx.setText((calendar.get(Calendar.MONTH) + 1) + "月");
        // Today's date in the shape the server receives as attendancetime; getTime(String) later
        // replaces it with the calendar's selection.
        mChoiseTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        // Starts the one-second clock that drives mCurrentTimeTx.
        getTime();
        // This must run before any reply reaches onSuccess, because the success path clears
        // mInputEdit and mSelectView, and regFilter is what creates them together with the alert
        // dialog.
        regFilter();
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("attendancetime", mChoiseTime);
        // Request 355 loads the sign list for the date; the reply goes through onSuccess to
        // setContent.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/Fieldcheckin.ashx?action=signinlist&projectid=" + isProject, 355, params, this);
        try {
            // Any error from the GPS prompt is only printed, so the screen still opens.
            initGPS();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks only when fine location or camera is missing; the button requests fine location,
        // coarse location and camera in one call.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog(getContext()).builder().setTitle("应用权限").setMsg("使用签到模块涉及功能需要获取以下权限，分别是：\n1.获取定位权限用以提供在打卡位置提交。\n2.获取相机权限用以记录打卡拍照上传云端。")
                    .setCancelable(false).setPositiveButton("获取权限", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtils.requestCustomerMultiPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA}, mPermissionGrant);
                }
            }).show();
        }
        return view;
    }

    /**
     * Undoes what onCreate started: it clears the stored image key, stops the clock timer and
     * unregisters the receiver. isRegrise is reset right after unregistering so onDestroy does not
     * unregister the same receiver again, which would throw IllegalArgumentException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SharePreferencesUtils.setBasePreferencesStr(mActivity, "image_key_value", "");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
            isRegrise = false;
        }
        // The removal casts the host to FieldPunchTheClockStatisticsActivity and runs only when a
        // touch listener is held.
        if (mTouchListener != null) {
            ((FieldPunchTheClockStatisticsActivity) getActivity()).unRegisterMyTouchListener(mTouchListener);
        }
    }

    /**
     * 请求数据回调
     *
     * @param object 回调所有数据
     * @param method 请求标识
     */
    @Override
    public void onSuccess(String object, int method) {
        // The submit flag is cleared first so that any reply, whatever its status, lets the user
        // punch again.
        isClickSubimtBtn=false;
        setLoadingDiaLog(false);
        // 20872 is the normal sign-in or sign-out submit and 732 is the sign-out posted with
        // leavereset; both share the status handling below.
        if (method == 20872 || method == 732) {
            setLoadingContent("数据加载中");
            JSONObject jsonObject = Utils.jsonIsTrue(object);
            // Status 200 notifies other screens and clears imageUrl and isover so the next punch
            // starts fresh. It then shows the server message as a toast for 732, or a picture
            // dialog for 20872.
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(getActivity(), new String[]{"CloudCubic.notify"});
                imageUrl = "";
                isover = 0;
                if (method == 732) {
                    ToastUtils.showShortCenterToast(getContext(), jsonObject.getString("msg"));
                } else {
                    LinearLayout linearLayout = new LinearLayout(mActivity);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    ImageView imageView = new ImageView(mActivity);
                    linearLayout.addView(imageView);
                    DynamicView.dynamicSizeLinear(Utils.getUISize(mActivity, 0.5), Utils.getUISize(mActivity, 0.45), imageView);

                    // The picture follows attendanceState at the time of the reply: 1 shows the
                    // punch-in image and any other value shows the punch-out image.
                    if (attendanceState == 1) {
                        imageView.setImageBitmap(Utils.readBitMap(mActivity, R.mipmap.punch_bg_punchin));
                    } else {
                        imageView.setImageBitmap(Utils.readBitMap(mActivity, R.mipmap.punch_bg_punchout));
                    }
                    // The title is the clock text at the moment of success, for example
                    // "09:01:37".
                    new AlertDialog(mActivity).builder().setTitle(mCurrentTimeTx.getText().toString()).setMsg("打卡成功").
                            setBackGround(12, mActivity.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt)).setView(linearLayout, mActivity).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                // Empties the remark and the photo grid so the next punch does not reuse them.
                mInputEdit.setText("");
                mSelectView.setResults(new ArrayList<String>());
                setLoadingDiaLog(true);
                setLoadingContent("数据加载中");
                Map<String, String> params = new HashMap<>();
                params.put("attendancetime", mChoiseTime);
                // The reload uses the attendancedetail endpoint but tag 355, so setContent parses
                // this reply the same way as the sign list.
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=attendancedetail&projectid=" + isProject, 355, params, this);
                // getActivity() returns null once the fragment is detached, so the refresh
                // broadcast is skipped in that case.
                if (getActivity() != null) {
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"signlist"});
                }
            } else if (jsonObject.getIntValue("status") == 501) {
                // This dialog takes its title from the app name through getActivity(); if building
                // it throws, the catch shows the same dialog under a fixed title.
                try {
                    new AlertDialog(getActivity()).builder().
                            setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg(jsonObject.getString("msg"))
                            .setCancelable(false).setNegativeButton(jsonObject.getString("leftBtnTxt"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageUrl = "";
                        }
                    }).setPositiveButton(jsonObject.getString("rightBtnTxt"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isover = 1;
                            submitParames(attendanceState);
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    new AlertDialog(getActivity()).builder().
                            setTitle("[签到打卡]").setMsg(jsonObject.getString("msg"))
                            .setCancelable(false).setNegativeButton(jsonObject.getString("leftBtnTxt"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageUrl = "";
                        }
                    }).setPositiveButton(jsonObject.getString("rightBtnTxt"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isover = 1;
                            submitParames(attendanceState);
                        }
                    }).show();
                }
            } else {
                // Any other status drops imageUrl, so a retry uploads the photos again.
                imageUrl = "";
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            }
        } else if (method == 355) {
            // Replies from both the signinlist and the attendancedetail endpoint arrive here under
            // the same tag.
            setContent(object);//获取数据
        } else if (method == 357) {//获取审批
            setApproval(object);
        } else if (method == 20840 || method == 20963) {//图片上传
            // The raw body of the upload reply becomes imageUrl and is submitted at once with the
            // current attendanceState.
            imageUrl = object;
            //提交打卡
            submitParames(attendanceState);
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        // When the first upload (20840) fails, the image key preference is set and the same photos
        // are uploaded again as 20963. A 20963 failure only reports the error, so there is at most
        // one retry. 20840 also falls through to the final else branch, so its failure is reported
        // as well.
        isClickSubimtBtn=false;
        setLoadingDiaLog(false);
        if (method == 20840) {
            SharePreferencesUtils.setBasePreferencesStr(mActivity, "image_key_value", "qiandao");
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20963, this);
        }
        if (method == 20963) {
            Config.setRequestFailure(getActivity(), error);
        } else if (method == 20872) {
            setLoadingContent("数据加载中");
            Config.setRequestFailure(getActivity(), error);
        } else {
            Config.setRequestFailure(getActivity(), error);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.the_outer_ring_rela:
                // The range rule applies only when the server enabled a range and a project is
                // set. The toast shows how far out the device is: a distance of 230.5 with
                // setRange 200 reports 30.5 metres.
                if (isSetRange == 1 && isProject > 0 && distance > salaryRange) {
                    ToastUtils.showShortCenterToast(getActivity(), "当前项目签到位置超出设置规定范围" + (distance - salaryRange) + "米");
                    break;
                }
                // latitude stays 0 until an accepted location reading arrives, so signing is
                // blocked before the first one.
                if (latitude == 0) {
                    ToastUtils.showShortCenterToast(getContext(), "定位失败，请联系客服！");
                    break;
                }
                // FieldSignActivity receives the current coordinates, address and project; the
                // sign itself is submitted from that screen.
                startActivity(new Intent(getActivity(), FieldSignActivity.class).putExtra("isProject", isProject).putExtra("projectName", projectName).putExtra("address", mLoactionAddress) //详细地址
                        .putExtra("latitude", latitude).putExtra("isNeedWorkOutFile", isNeedWorkOutFile)//纬度
                        .putExtra("longitude", longitude).putExtra("time", mLoactionTime));//经度
                break;
        }
    }

    /**
     * Chooses how to submit from server state. When initSignRange is true, attendanceType alone
     * decides: 1 opens the remark-and-photo dialog, whose confirm button uploads and then submits,
     * and 0 submits at once. Otherwise, when no Wi-Fi was matched (isGoneWifiHint true), only
     * isInner 1 opens the dialog, and a matched Wi-Fi is decided by attendanceType.
     * attendanceState 1 posts a sign-in and 2 a sign-out; any other state only clears the submit
     * flag.
     */
    private void setSubmitData() {
        if (attendanceState == 1) {
            if (initSignRange) {
                if (attendanceType == 1) {
                    alert.show();
                } else if (attendanceType == 0) {
                    submitParames(1);
                }
            } else {
                if (isGoneWifiHint) {//[非] wifi
                    if (isInner == 1) {//内部
                        alert.show();
                    } else {
                        isClickSubimtBtn = false;
                    }
                } else {//wifi
                    if (attendanceType == 1) {
                        alert.show();
                    } else if (attendanceType == 0) {
                        submitParames(1);
                    }
                }
            }
        } else if (attendanceState == 2) {
            if (initSignRange) {
                if (attendanceType == 1) {
                    alert.show();
                } else if (attendanceType == 0) {
                    submitParames(2);
                }
            } else {
                if (isGoneWifiHint) {//[非] wifi
                    if (isInner == 1) {
                        alert.show();
                    }
                } else {//wifi
                    if (attendanceType == 1) {
                        alert.show();
                    } else if (attendanceType == 0) {
                        submitParames(2);
                    }

                }
            }
        } else {
            isClickSubimtBtn=false;
        }
    }

    /**
     * Posts the punch. mroute 1 sends a sign-in; 2 sends a sign-out of signId from the last load;
     * any value above 2 is itself sent as signinId with leavereset=1 under tag 732. Every path
     * sends memo, imageurl, attendancetime and wifiname, and adds isover only after a 501
     * confirmation.
     */
    private void submitParames(int mroute) {
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        String ID;
        try {
            // The device identifier comes from TelephonyManager first, then the Android ID if that
            // is empty, then Utils.getDeviceId if the call throws; getDeviceId throws
            // SecurityException when the phone-state permission is missing.
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            ID = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(ID)) {
                ID = Utils.getAndroidId(getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ID = Utils.getDeviceId(getActivity());
        }
        String address = mAddressTx.getText() != null ? mAddressTx.getText().toString() : "";
        String fromPhone = android.os.Build.BRAND + android.os.Build.MODEL;
        String memo = mInputEdit.getText() == null ? "" : mInputEdit.getText().toString();
        // An empty remark is replaced by the default sign text rather than sent blank.
        if (memo.equals("")) {
            memo = "签到";
        }
        Map<String, String> params = new HashMap<>();
        params.put("memo", memo);
        params.put("imageurl", imageUrl);
        params.put("attendancetime", mChoiseTime);
        params.put("wifiname", TextUtils.isEmpty(mWifiName) ? "" : mWifiName);
        // isover is sent only as "1"; while it is 0 the key is left out.
        if (isover == 1) {
            params.put("isover", isover + "");
        }
        if (mroute == 1) {
            params.put("address", mLoactionAddress);
            // The access point's BSSID goes out only when the permission callback matched it to a
            // stored MAC address.
            if (!isGoneWifiHint) {
                params.put("signInMac", mWifiSsid);
            }
            params.put("fromPhone", fromPhone);
            params.put("PhoneCode", ID);
            params.put("distance", distance + "");
            params.put("latitude", latitude + "");
            params.put("longitude", longitude + "");
            params.put("isinnerSign", isinnerSign + "");
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=sign&type=add&phoneType=ios", 20872, params, this);//1是签到
        } else {
            params.put("signoutaddress", mLoactionAddress);
            if (!isGoneWifiHint) {
                params.put("signuutMac", mWifiSsid);
            }
            params.put("isinnerSign", isinnerSign + "");
            // signoutmac is sent on every sign-out and holds an empty string when no Wi-Fi was
            // read.
            params.put("signoutmac", mWifiSsid);
            params.put("distance", distance + "");
            params.put("latitude", latitude + "");
            params.put("longitude", longitude + "");
            params.put("isInnerSignOut", isinnerSign + "");
            params.put("outfromPhone", android.os.Build.BRAND + android.os.Build.MODEL);
            params.put("outphonecode", ID + "");
            // For example, mroute 57 produces a URL ending in signinId=57 with reply tag 732,
            // while mroute 2 uses the loaded signId and tag 20872.
            if (mroute > 2) {
                params.put("leavereset", "1");
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=sign&phoneType=ios&signinId=" + mroute, 732, params, this);
            } else {
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=sign&phoneType=ios&signinId=" + signId, 20872, params, this);
            }
        }
    }

    /**
     * Opens the sign-out screen for the tapped row. It passes the row's record id, its time and
     * its original sign-in coordinates together with the current location and address, and it is
     * blocked until a location reading exists.
     */
    @Override
    public void refresh(int position) {
        if (latitude == 0) {
            ToastUtils.showShortCenterToast(getContext(), "定位失败，请联系客服！");
            return;
        }
        startActivity(new Intent(getActivity(), FieldSignOutActivity.class).putExtra("signId", mList.get(position).id)
                .putExtra("latitude", latitude).putExtra("longitude", longitude).putExtra("isNeedWorkOutFile", isNeedWorkOutFile).putExtra("time", mList.get(position).timeStr)
                .putExtra("SigninLatitude", mList.get(position).SigninLatitude).putExtra("SigninLongitude", mList.get(position).SigninLongitude).putExtra("address", mLoactionAddress));
    }

    /**
     * Saves position for the action-sheet listeners. A row with exceptiontype 1 uses the flow data
     * on the record: more than one flow step opens the process choice screen, a positive
     * isFrontWork opens front approval, and anything else opens approval directly. Other rows pick
     * a form from the action sheet, which is fetched with request 357 the first time.
     */
    @Override
    public void carsh(int position) {
        this.position = position;
        if (mList.get(position).exceptiontype == 1) {
            if (mList.get(position).workFlowInfoCount > 1) {
                Intent intent = new Intent(mActivity, ChoiseProcessActivity.class);
                intent.putExtra("fromId", mList.get(position).fromId);
                intent.putExtra("id", mList.get(position).idd);
                intent.putExtra("title", mList.get(position).workFlowName);
                intent.putExtra("type", 1);
                intent.putExtra("isSign", 1);
                intent.putExtra("signCardBeginTime", mChoiseTime);
                intent.putExtra("signState", mList.get(position).signState);
                intent.putExtra("signCardTomorrowTime", mList.get(position).signCardTomorrowTime);

                // startSignTime is the server's last work sign-out date on a non-holiday
                // (isHoliday 0) and the first row's sign date otherwise. endSignTime is the row's
                // workSignDate for signState up to 5 and its signDateStr above 5. The list is
                // non-empty here because the row was just read from it.
                if (mList.size() > 0) {
                    if (isHoliday == 0) {
                        intent.putExtra("startSignTime", lastWorkSignOutDate);
                    } else {
                        intent.putExtra("startSignTime", mList.get(0).signDateStr);
                    }
                    if (mList.get(position).signState <= 5) {//签到时间
                        intent.putExtra("endSignTime", mList.get(position).workSignDate);
                    } else {//签退时间
                        intent.putExtra("endSignTime", mList.get(position).signDateStr);
                    }
                }
                startActivity(intent);
            } else {
                if (mList.get(position).isFrontWork > 0) {
                    //前置审批
                    Intent intent = new Intent(mActivity, ChoiseFrontApprovalActivity.class);
                    intent.putExtra("fromId", mList.get(position).fromId);
                    intent.putExtra("id", mList.get(position).idd);
                    intent.putExtra("frontId", mList.get(position).isFrontWork); //前置审批id
                    intent.putExtra("title", mList.get(position).workFlowName);
                    intent.putExtra("isSign", 1);
                    intent.putExtra("signCardBeginTime", mChoiseTime);
                    intent.putExtra("signState", mList.get(position).signState);
                    intent.putExtra("signCardTomorrowTime", mList.get(position).signCardTomorrowTime);

                    if (mList.size() > 0) {
                        if (isHoliday == 0) {
                            intent.putExtra("startSignTime", lastWorkSignOutDate);
                        } else {
                            intent.putExtra("startSignTime", mList.get(0).signDateStr);
                        }
                        if (mList.get(position).signState <= 5) {//签到时间
                            intent.putExtra("endSignTime", mList.get(position).workSignDate);
                        } else {//签退时间
                            intent.putExtra("endSignTime", mList.get(position).signDateStr);
                        }
                    }
                    startActivity(intent);
                } else {
                    //普通审批
                    Intent intent = new Intent(mActivity, ApprovalProcessActivity.class);
                    // ApprovalProcessActivity receives the record's idd as fromId and its fromId
                    // as id, plus signDateStr and isHoliday, unlike the other two screens.
                    intent.putExtra("fromId", mList.get(position).idd);
                    intent.putExtra("id", mList.get(position).fromId);
                    intent.putExtra("title", mList.get(position).workFlowName);
                    intent.putExtra("signDateStr", mList.get(position).signDateStr);
                    intent.putExtra("signCardBeginTime", mChoiseTime);
                    intent.putExtra("signState", mList.get(position).signState);
                    intent.putExtra("signCardTomorrowTime", mList.get(position).signCardTomorrowTime);

                    if (mList.size() > 0) {
                        if (isHoliday == 0) {
                            intent.putExtra("startSignTime", lastWorkSignOutDate);
                        } else {
                            intent.putExtra("startSignTime", mList.get(0).signDateStr);
                        }
                        if (mList.get(position).signState <= 5) {//签到时间
                            intent.putExtra("endSignTime", mList.get(position).workSignDate);
                        } else {//签退时间
                            intent.putExtra("endSignTime", mList.get(position).signDateStr);
                        }
                    }
                    intent.putExtra("isHoliday", isHoliday);
                    startActivity(intent);
                }
            }
        } else {
            // mActionSheet is built once by setApproval and reused by show(1) afterwards, so the
            // forms are fetched only on the first tap that reaches here.
            if (mActionSheet != null) {
                mActionSheet.show(1);
            } else {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mysinginnew.ashx?action=getsysworkflowform", 357, this);
            }
        }
    }

    /**
     * Shows a read-only dialog with the row's memo, passed through Utils.isContentHtml, and a
     * three-column image grid. The grid's results are set after show(), once it sits inside the
     * dialog; rows loaded by setContent carry an empty image list.
     */
    @Override
    public void findDetails(int position) {
        LinearLayout linearLayout = new LinearLayout(mActivity);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.background_white));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = ViewUtils.getTextView(mActivity, R.id.go_field_punchtheclock_fragment_text, mActivity.getResources().getColor(R.color.wuse41), 13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "");
        textView.setPadding(Utils.dip2px(mActivity, 10), Utils.dip2px(mActivity, 10), Utils.dip2px(mActivity, 10), Utils.dip2px(mActivity, 10));
        textView.setText(Utils.isContentHtml(mList.get(position).memo));
        linearLayout.addView(textView);
        ImageSelectView imageSelectView = new ImageSelectView(mActivity);
        imageSelectView.clearStyle(R.color.white);
        imageSelectView.clearMargin();
        imageSelectView.setGridNum(3);
        imageSelectView.setClientUrlStyle();
        linearLayout.addView(imageSelectView);
        new AlertDialog(mActivity).builder().setTitle("打卡备注").setBackGround().setView(linearLayout, mActivity).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
        imageSelectView.setResults(mList.get(position).mImageList);

    }

    /**
     * Calendar month callback; shows the month label it is given.
     */
    @Override
    public void getMonth(String time) {
        mCardMonthTx.setText(time);
    }


    /**
     * Calendar day callback: it stores the chosen date and reloads the sign list for it, so later
     * submits also send this date as attendancetime.
     */
    @Override
    public void getTime(String time) {
        mChoiseTime = time;
        setLoadingDiaLog(true);
        setLoadingContent("数据加载中");
        Map<String, String> params = new HashMap<>();
        params.put("attendancetime", mChoiseTime);
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/Fieldcheckin.ashx?action=signinlist&projectid=" + isProject, 355, params, this);
    }

    /**
     * Turns the day's reply into fields, map circles and both lists. A non-200 status shows the
     * server message and leaves all earlier state as it was. An array missing from the reply
     * leaves its list untouched, because each list is cleared only when its array parses.
     */
    private void setContent(String object) {
        JSONObject jsonObject = Utils.jsonIsTrue(object);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject content = JSON.parseObject(jsonObject.getString("data"));
            signId = content.getIntValue("signId");
            isSetRange = content.getIntValue("isSetRange");
            lat = content.getDoubleValue("latitude");
            lng = content.getDoubleValue("longitude");
            salaryRange = content.getIntValue("setRange");
            isNeedWorkOutFile = content.getIntValue("isNeedWorkOutFile");
            //签到范围列表
            JSONArray array = JSON.parseArray(content.getString("addressList"));
            if (array != null) {
                addressList.clear();
                for (int i = 0, len = array.size(); i < len; i++) {
                    JSONObject json = JSON.parseObject(array.get(i).toString());
                    if (json != null) {
                        SignAddressEntity entity = new SignAddressEntity();
                        entity.ID = json.getIntValue("ID");
                        entity.name = json.getString("name");
                        entity.address = json.getString("address");
                        entity.distance = json.getIntValue("distance");
                        // A lat or lng that cannot be read as a number throws here; the toast
                        // reports it, and the entity is still added to addressList.
                        try {
                            entity.lat = json.getDoubleValue("lat");
                            entity.lng = json.getDoubleValue("lng");
                        } catch (Exception e) {
                            //转换报错
                            ToastUtils.showShortCenterToast(getActivity(), "签到位置设置有误，请联系客服");
                        }
                        // Only a positive latitude gets a circle; its radius is the entity's
                        // distance in metres, drawn in the same teal as the main circle.
                        if (!initRange && entity.lat > 0) {//只在首次加载时添加打卡范围圆圈
                            LatLng centerPoint = new LatLng(entity.lat, entity.lng);
                            Stroke stroke = new Stroke(2, Color.argb(255, 0, 184, 169));
                            aMap.addOverlay(new CircleOptions().center(centerPoint)
                                    .radius(entity.distance).fillColor(Color.argb(30, 0, 184, 169)).stroke(stroke));
                        }
                        addressList.add(entity);
                    }
                }
                // Set whenever the array parses, even when it is empty, so later loads only
                // refresh addressList and add no more address circles.
                initRange = true;//标记范围圆圈已初始化
            }

            // The main range circle uses the top-level latitude/longitude and setRange; unlike the
            // address circles it is replaced on every successful load.
            LatLng centerPoint = new LatLng(lat, lng);
            Stroke stroke = new Stroke(2, Color.argb(255, 0, 184, 169));
            if (mRangeOverlay != null) {
                mRangeOverlay.remove();
            }
            mRangeOverlay = aMap.addOverlay(new CircleOptions().center(centerPoint)
                    .radius(salaryRange).fillColor(Color.argb(30, 0, 184, 169)).stroke(stroke));

            // Sign count, shift description and tip text are shown exactly as the server sends
            // them.
            mSignCountTx.setText(content.getString("totalCount"));
            mShiftTx.setText(content.getString("workStateStr"));
            // These values drive setSubmitData and the approval routing; isHoliday also picks
            // startSignTime in carsh and in the action sheet.
            attendanceState = content.getIntValue("attendanceState");
            attendanceType = content.getIntValue("attendanceType");
            isInner = content.getIntValue("isInner");
            hasAttendanceGroup = content.getIntValue("hasAttendanceGroup");
            isHoliday = content.getIntValue("isHoliday");
            lastWorkSignOutDate = content.getString("lastWorkSignOutDate");
            mNoContentTx.setText(content.getString("attendanceTipStr"));

            // A successful load shows the sign list and the ring and hides the no-schedule
            // placeholder.
            mSignList.setVisibility(View.VISIBLE);
            mTheOuterRingRela.setVisibility(View.VISIBLE);
            mNoContentImg.setVisibility(View.GONE);
            mNoContentTx.setVisibility(View.GONE);
            JSONArray sysFlowList = JSON.parseArray(content.getString("sysFlowList"));
            if (sysFlowList != null) {
                mAppList.clear();
                for (int i = 0, len = sysFlowList.size(); i < len; i++) {
                    JSONObject json = JSON.parseObject(sysFlowList.get(i).toString());
                    SignRecord reocrd = new SignRecord();
                    reocrd.id = json.getIntValue("flowID");
                    reocrd.signType = json.getIntValue("flowType");
                    reocrd.memoStr = json.getString("flowTitle");
                    // The row subtitle joins the flow date and the work text with no separator.
                    reocrd.signStateRemark = json.getString("flowDateStr") + json.getString("flowWorkStr");
                    mAppList.add(reocrd);
                }
            }
            mApprovalAdapter.notifyDataSetChanged();
            JSONArray array2 = JSON.parseArray(content.getString("rows"));
            if (array2 != null) {
                mList.clear();
                for (int i = 0, len = array2.size(); i < len; i++) {
                    JSONObject json = JSON.parseObject(array2.get(i).toString());
                    SignRecord reocrd = new SignRecord();
                    reocrd.id = json.getIntValue("ID");
                    reocrd.signDate = json.getString("SigninDate");
                    reocrd.timeStr = json.getString("Time");
                    reocrd.userName = json.getString("ClientName");
                    // The device text reads as brand and model followed by the phone code in
                    // parentheses, matching the fromPhone and PhoneCode values submitParames
                    // sends.
                    reocrd.signStateStr = json.getString("FromPhone") + "(" + json.getString("PhoneCode") + ")";
                    reocrd.signAddress = json.getString("SignInAdress");
                    reocrd.SigninLatitude = json.getDoubleValue("SigninLatitude");
                    reocrd.SigninLongitude = json.getDoubleValue("SigninLongitude");
                    reocrd.lables = new ArrayList<>();
                    // Remark is a JSON array of label objects, each with a name, background colour
                    // and font colour; when Remark is missing the label list stays empty.
                    JSONArray array3 = JSON.parseArray(json.getString("Remark"));
                    if (array3 != null) {
                        for (int k = 0, len2 = array3.size(); k < len2; k++) {
                            JSONObject j = JSON.parseObject(array3.get(k).toString());
                            if (j != null) {
                                FlowLayoutEntity entity = new FlowLayoutEntity();
                                entity.lable = j.getString("flowNameStr");
                                entity.backColor = j.getString("color");
                                entity.textColor = j.getString("fontColor");
                                reocrd.lables.add(entity);
                            }
                        }
                    }
                    // Each loaded row starts with an empty image list.
                    reocrd.mImageList = new ArrayList<>();
                    mList.add(reocrd);
                }
            }
            mAdapter.notifyDataSetChanged();
            // With transcript mode set to always scroll, the list jumps to its last item whenever
            // its data changes.
            mSignList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);//设置：自动滚到最底部
        } else {
            DialogBox.alertFins(getActivity(), jsonObject.getString("msg"));
        }
    }

    /**
     * applist mirrors the action-sheet items; mActionSheet is created on the first successful 357
     * reply and kept afterwards.
     */
    private ArrayList<InitiateApproval> applist = new ArrayList<>();
    private ActionSheetDialog mActionSheet = null;

    /**
     * Handles reply 357: it builds the action sheet once, adds one item per form and shows it. A
     * non-200 status leaves mActionSheet null, so the next carsh fetches the forms again.
     */
    private void setApproval(String content) {
        //获取成功
        JSONObject jsonObj = Utils.jsonIsTrue(content);
        if (jsonObj.getIntValue("status") == 200) {
            jsonObj = JSON.parseObject(jsonObj.getString("data"));
            if (mActionSheet == null) {
                mActionSheet = new ActionSheetDialog(mActivity);
                mActionSheet.builder();
                mActionSheet.setCancelable(true);
                mActionSheet.setCanceledOnTouchOutside(true);
            }
            JSONArray array = JSON.parseArray(jsonObj.getString("rows"));
            if (array != null) {
                applist.clear();
                for (int i = 0, len = array.size(); i < len; i++) {
                    // object is final so each item's listener reads its own form; signState is
                    // taken from mList at the current position when the item is tapped.
                    final JSONObject object = JSON.parseObject(array.get(i).toString());
                    //获取审批流程
                    InitiateApproval entity = new InitiateApproval();
                    entity.id = object.getIntValue("id");
                    entity.name = object.getString("formName");
                    entity.isFrontWork = object.getIntValue("isFrontWork");
                    entity.fromId = object.getString("workFlowFromId");
                    entity.workFlowName = object.getString("workFlowName");
                    entity.workFlowInfoCount = object.getIntValue("workFlowInfoCount");
                    entity.signCardTomorrowTime=object.getIntValue("signCardTomorrowTime");
                    applist.add(entity);
                    mActionSheet.addSheetItem(object.getString("workFlowName"),
                            ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    if (object.getIntValue("workFlowInfoCount") > 1) {
                                        Intent intent = new Intent(mActivity, ChoiseProcessActivity.class);
                                        intent.putExtra("fromId", object.getString("workFlowFromId"));
                                        intent.putExtra("id", object.getIntValue("id"));
                                        intent.putExtra("title", object.getString("workFlowName"));
                                        intent.putExtra("type", 1);
                                        intent.putExtra("isSign", 1);
                                        intent.putExtra("signCardBeginTime", mChoiseTime);
                                        intent.putExtra("signState", mList.get(position).signState);
                                        intent.putExtra("signCardTomorrowTime", object.getIntValue("signCardTomorrowTime"));

                                        if (mList.size() > 0) {
                                            if (isHoliday == 0) {
                                                intent.putExtra("startSignTime", lastWorkSignOutDate);
                                            } else {
                                                intent.putExtra("startSignTime", mList.get(0).signDateStr);
                                            }
                                            // Here the sign-out case takes endSignTime from the
                                            // last row, while carsh takes it from the tapped row.
                                            if (mList.get(position).signState <= 5) {//签到时间
                                                intent.putExtra("endSignTime", mList.get(position).workSignDate);
                                            } else {//签退时间
                                                intent.putExtra("endSignTime", mList.get(mList.size() - 1).signDateStr);
                                            }
                                        }
                                        startActivity(intent);
                                    } else {
                                        if (object.getIntValue("isFrontWork") > 0) {
                                            //前置审批
                                            Intent intent = new Intent(mActivity, ChoiseFrontApprovalActivity.class);
                                            intent.putExtra("fromId", object.getString("workFlowFromId"));
                                            intent.putExtra("id", object.getIntValue("id"));
                                            intent.putExtra("frontId", object.getIntValue("isFrontWork")); //前置审批id
                                            intent.putExtra("title", object.getString("workFlowName"));
                                            intent.putExtra("isSign", 1);
                                            intent.putExtra("signCardBeginTime", mChoiseTime);
                                            intent.putExtra("signState", mList.get(position).signState);
                                            intent.putExtra("signCardTomorrowTime", object.getIntValue("signCardTomorrowTime"));

                                            if (mList.size() > 0) {
                                                if (isHoliday == 0) {
                                                    intent.putExtra("startSignTime", lastWorkSignOutDate);
                                                } else {
                                                    intent.putExtra("startSignTime", mList.get(0).signDateStr);
                                                }
                                                if (mList.get(position).signState <= 5) {//签到时间
                                                    intent.putExtra("endSignTime", mList.get(position).workSignDate);
                                                } else {//签退时间
                                                    intent.putExtra("endSignTime", mList.get(mList.size() - 1).signDateStr);
                                                }
                                            }
                                            startActivity(intent);
                                        } else {
                                            //普通审批
                                            Intent intent =new Intent(mActivity, ApprovalProcessActivity.class);
                                            // As in carsh, the form id goes in as fromId and
                                            // workFlowFromId as id.
                                            intent.putExtra("fromId", object.getIntValue("id"));
                                            intent.putExtra("id", object.getString("workFlowFromId"));
                                            intent.putExtra("title", object.getString("workFlowName"));
                                            intent.putExtra("signCardBeginTime", mChoiseTime);
                                            intent.putExtra("signState", mList.get(position).signState);
                                            intent.putExtra("signCardTomorrowTime", object.getIntValue("signCardTomorrowTime"));

                                            if (mList.size() > 0) {
                                                if (isHoliday == 0) {
                                                    intent.putExtra("startSignTime", lastWorkSignOutDate);
                                                } else {
                                                    intent.putExtra("startSignTime", mList.get(0).signDateStr);
                                                }
                                                if (mList.get(position).signState <= 5) {//签到时间
                                                    intent.putExtra("endSignTime", mList.get(position).workSignDate);
                                                } else {//签退时间
                                                    intent.putExtra("endSignTime", mList.get(mList.size() - 1).signDateStr);
                                                }
                                            }
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                }
            }
            mActionSheet.show();
        } else {
            ToastUtils.showShortCenterToast(getActivity(), jsonObj.getString("msg"));
        }
    }

    /**
     * Opens approval details for the tapped approval row, keyed by its flowID.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ApprovalDetailsNewActivity.class);
        intent.putExtra("id", mAppList.get(position).id);
        getActivity().startActivity(intent);
    }

    /**
     * 重写地图生命周期函数
     */
    @Override
    public void onResume() {
        // Resumes the map view and restarts location updates that onPause stopped; onPause below
        // reverses both.
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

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
     * Stops location, turns off the location layer and destroys the map. mMapView is set to null
     * so a late reading hits the listener's null check and is dropped. The receiver is
     * unregistered here only if onDestroyView has not already done it.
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
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Passes saved state to the map view so it can restore its own status.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 地图相关初始化
     */
    private void init() throws Exception {
        // Configures the map and starts the location client; any exception propagates to the catch
        // in onCreate. The first zoom level is 17, and every accepted reading later animates the
        // map to 19 centred on the device.
        mMapView.setLogoPosition(LogoPosition.logoPostionleftTop);//logo坐标 左上角
        mMapView.showScaleControl(true);
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setOverlookingGesturesEnabled(true); // 设置地图是否允许俯视手势
            // 设置地图缩放手势是否可用
            mUiSettings.setZoomGesturesEnabled(true);
            mUiSettings.setCompassEnabled(false);
            mUiSettings.setRotateGesturesEnabled(true);
            mUiSettings.setScrollGesturesEnabled(true);
        }
        MapStatus.Builder bulder = new MapStatus.Builder();
        bulder.zoom(17);
        aMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(bulder.build()));
        aMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        aMap.setMyLocationEnabled(true);
        //隐私合规检查 AgreePrivacy
        LocationClient.setAgreePrivacy(true);
        // The privacy agreement is set before the client is constructed.
        mLocationClient = new LocationClient(getContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(Config.getBDLocationCoorType());
        // Requests a reading every 2000 ms, so the listener runs about every two seconds while the
        // client is started.
        int span = 1000 * 2;
        option.setScanSpan(span);// 设置发起定位请求的间隔，单位ms
        //高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //首次定位优先精度
        option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
        option.setOpenGnss(true);//使用gps
        option.setLocationNotify(true);//GPS有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // Cached Wi-Fi results are reused for 5 × 60 × 1000 = 300000 ms, which is five minutes.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGnss(false);
        option.setIsNeedAddress(true);//返回地址信息
        option.setNeedNewVersionRgc(true);
        option.setIsNeedLocationDescribe(true);//返回位置描述信息
        option.setIsEnableBeidouMode(true);
        mLocationClient.setLocOption(option);
        //获取位置数据
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        // The client starts here on creation and again in each onResume.
        mLocationClient.start();
        setUpMap();
    }

    /**
     * 设置定位图标
     */
    private void setUpMap() {
        // Enables the location layer and draws the device with a marker scaled to 70 × 70 px, in
        // NORMAL mode with direction shown.
        aMap.setMyLocationEnabled(true);
        BitmapDescriptor myMarker = BitmapDescriptorFactory
                .fromBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_myplace), 70, 70, true));
        aMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, myMarker));
    }

    /**
     * 定位监听器
     */
    private class MyLocationListener extends BDAbstractLocationListener {
        /**
         * Handles each reading. The map dot moves for every non-null result, but coordinates,
         * distance and address are taken only from GPS, network or offline results. Other result
         * types leave the last coordinates in place and put a message into mLoactionAddress.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is set to null in onDestroy, so readings that arrive later stop here.
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            aMap.setMyLocationData(locData);
            int type = location.getLocType();
            String desc = location.getLocTypeDescription();
            if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation || type == BDLocation.TypeOffLineLocation) {
                // These are the coordinates that the latitude == 0 checks in onClick, refresh and
                // the SignOut receiver look at.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                String locationDescribe = location.getLocationDescribe() == null ? "" : location.getLocationDescribe();
                // The GNSS provider is only printed to standard output.
                if (type == BDLocation.TypeGpsLocation && !TextUtils.isEmpty(location.getGnssProvider())) {
                    if (location.getGnssProvider().equals("bd_beidou")) {
                        System.out.println("北斗定位");
                    } else if (location.getGnssProvider().equals("system")) {
                        System.out.println("系统综合定位");
                    }
                }
                LatLng curPoint = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(curPoint).zoom(19);
                aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                // The static fields on FieldPunchTheClockStatisticsActivity share the position
                // with other screens.
                FieldPunchTheClockStatisticsActivity.latitude = location.getLatitude();//纬度
                FieldPunchTheClockStatisticsActivity.longitude = location.getLongitude();//经度
                // Straight-line metres to the configured centre; until the first load arrives,
                // that centre is (0, 0).
                distance = DistanceUtil.getDistance(new LatLng(latitude, longitude),
                        new LatLng(lat, lng));
                mLoactionTime = 0;
                //签到位置文本显示
                mAddressTx.setText(locationDescribe + "");
                // The screen shows only the location description, while the stored and submitted
                // address joins the full address and the description.
                mLoactionAddress = location.getAddrStr() + locationDescribe;
                // Saved in the base preferences as the detailed address.
                SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_locationaddress", mLoactionAddress); //详细地址
                if (type == BDLocation.TypeOffLineLocation) {
                    if (!isOfflineAlert) {
                        isOfflineAlert = true;
                        DialogBox.alert(getActivity(), "当前定位结果为离线定位，精度可能出现偏差，请打开网络进行重试");
                    }
                }

            } else {
                //69、70 为缺少定位权限
                if (location.getLocType() == 69 || location.getLocType() == 70) {
                    // Either message replaces mLoactionAddress, so later sign screens, submits and
                    // photo watermarks carry it, while latitude and longitude keep their last
                    // accepted values.
                    mLoactionAddress = "缺少定位权限，请进入设置→应用管理→" + getActivity().getResources().getString(R.string.activity_name) + "→权限管理→点击定位允许访问";
                } else {
                    mLoactionAddress = "定位启动失败，请重新打开尝试";
                }
                // Every failure is logged, but the dialog, worded by Config.BDLocationErrorMsg,
                // appears only once.
                String errorInfo = "定位失败," + location.getLocType() + ": " + location.getLocTypeDescription();
                Log.e("AmapErr", errorInfo);
                if (!isFailureAlert) {
                    isFailureAlert = true;
                    DialogBox.alert(getActivity(), Config.BDLocationErrorMsg(location.getLocType()));
                }
            }
        }

        /**
         * Shows the SDK's raw location diagnostics as a toast with their type codes and message.
         */
        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            ToastUtils.showShortCenterToast(getContext(),"Number:" + locType + "Type:" + diagnosticType + "-" + diagnosticMessage);
        }
    }

    /**
     * 更新时间
     */
    private void getTime() {
        // The timer fires at once and then every 1000 ms. Each tick formats the time on the timer
        // thread with a new SimpleDateFormat, since that class is not thread-safe to share, and
        // posts the text to handler's thread.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                Date curDate = new Date();
                final String times = dateFormat.format(curDate);
                handler.post(new Runnable() {
                    @Override
                    public void run() { // run里面的操作是在UI线程
                        mCurrentTimeTx.setText(times);
                    }
                });
            }
        }, 0, 1000);

    }

    /**
     * 是不是 wifi签到
     */
    private boolean isGoneWifiHint = true, isConnectWifi = true;

    /**
     * 权限获取回调
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        // Acts only on request code 100. On Wi-Fi it shows the network name without its quotes and
        // first assumes there is no match. It then scans mWifiMacAddress for an entry that
        // contains the BSSID without its last six characters, ignoring case, and stops at the
        // first hit.
        @Override
        public void onPermissionGranted(int requestCode) {
            //如果连接wifi,标示拿到wifi的名字
            if (requestCode == 100) {
                if (Utils.isWifi(getActivity())) {
                    //先判是wifi,再获取连接的名字
                    WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    mWifiSsid = wifiInfo.getBSSID();
                    mWifiName = wifiInfo.getSSID();
                    mAddressTx.setText(mWifiName.replace("\"", ""));
                    mAddressHintTx.setVisibility(View.VISIBLE);
                    mAddressHintTx.setText("当前WiFi未关联考勤组，只能定位签到");
                    // isGoneWifiHint true means no matched Wi-Fi and becomes false only on a match
                    // below; setSubmitData branches on it, and submitParames sends the MAC only
                    // when it is false.
                    isGoneWifiHint = true;
                    mIconSignView.setBackgroundResource(R.mipmap.icon_punch_wifi);
                    for (int i = 0, len = mWifiMacAddress.size(); i < len; i++) {
                        if (!TextUtils.isEmpty(mWifiMacAddress.get(i))) {
                            try {
                                // For example, the BSSID "AA:BB:CC:DD:EE:FF" (17 characters) keeps
                                // its first 11 after lower-casing, "aa:bb:cc:dd". A null BSSID or
                                // one shorter than six characters throws, and the catch returns
                                // with isGoneWifiHint still true.
                                if (mWifiMacAddress.get(i).toLowerCase().contains(mWifiSsid.toLowerCase().substring(0, mWifiSsid.length() - 6))) {
                                    //进入范围(mac地址，连接wifi)
                                    mAddressHintTx.setVisibility(View.VISIBLE);
                                    mAddressHintTx.setText("当前已进入Wifi打卡范围（可签到）");
                                    isGoneWifiHint = false;
                                    return;
                                }
                            } catch (Exception e) {
                                return;
                            }
                        }
                    }
                } else {
                    //未连接wifi
                    mAddressHintTx.setVisibility(View.GONE);
                    // Off Wi-Fi the hint is hidden, and isGoneWifiHint keeps whatever value it
                    // already had.
                    isConnectWifi = true;
                }
            }
        }
    };

    /**
     * Registered in regFilter; isRegrise guards both unregister calls.
     */
    private UIRebroadcastReceiver mReceiver;
    private boolean isRegrise;
    /**
     * The remark field and photo grid live inside the dialog that regFilter builds and keeps in
     * alert.
     */
    private ImageSelectView mSelectView;
    private EditText mInputEdit;
    private AlertDialog alert;
    /**
     * Camera output file created on each camera tap; Photo_callback watermarks it and adds it to
     * the grid, and File_callback deletes it.
     */
    private File mTempImageFile;
    /**
     * Scratch list rebuilt before each setResults call on the photo grid.
     */
    private ArrayList<String> mResults = new ArrayList<String>();
    /**
     * The upload reply. It is kept across a 501 confirmation and cleared on success, on decline
     * and on any other status.
     */
    private String imageUrl = "";
    /**
     * Is 1 only between the 501 confirmation and the next successful submit.
     */
    private int isover = 0;

    /**
     * Registers the receiver for five actions with RECEIVER_NOT_EXPORTED, so broadcasts from other
     * apps are not delivered to it. It then builds the remark-and-photo dialog once; setSubmitData
     * shows it and onSuccess clears its contents after each punch.
     */
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SignRefresh");
        intentFilter.addAction("SignOut");
        intentFilter.addAction("GPSLocation");
        intentFilter.addAction("Photo_callback");
        intentFilter.addAction("File_callback");
        mReceiver = new UIRebroadcastReceiver();
        ContextCompat.registerReceiver(getActivity(), mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegrise = true;
        LinearLayout linearLayout = new LinearLayout(mActivity);
        linearLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.background_white));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        mInputEdit = ViewUtils.getEditText(mActivity, R.id.go_field_punchtheclock_fragment_spaceId, mActivity.getResources().getColor(R.color.wuse41), 13, 0, ViewGroup.LayoutParams.WRAP_CONTENT, "请输入备注", 5);
        mInputEdit.setPadding(Utils.dip2px(mActivity, 10), Utils.dip2px(mActivity, 10), Utils.dip2px(mActivity, 10), Utils.dip2px(mActivity, 10));
        linearLayout.addView(mInputEdit);
        mSelectView = new ImageSelectView(mActivity);
        mSelectView.clearStyle(R.color.white);
        mSelectView.clearMargin();
        mSelectView.setGridNum(3);
        mSelectView.setChoiseType(1);
        // Allows at most three photos; a fourth tap only shows a notice.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                //最多3张
                if (mSelectView.getResults().size() == 3) {
                    DialogBox.alert(mActivity, "只能添加3张照片");
                } else {
                    // 打开相机
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 确保有相机应用程序来处理意图
                    if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                        // 创建拍照存储的图片文件
                        try {
                            // A temp file that fails to be created is treated as missing, which
                            // leads to the storage message below.
                            mTempImageFile = FileUtils.createTmpFile(mActivity);
                        } catch (IOException e) {
                            mTempImageFile = null;
                            Log.e("mActivity", "launchCamera: ", e);
                        }
                        if (mTempImageFile != null && mTempImageFile.exists()) {
                            // From Android 7 the camera gets a FileProvider content URI with
                            // write permission; older versions pass a file URI directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The authority is the package name followed by ".FileProvider";
                                // getUriForFile throws IllegalArgumentException unless a
                                // FileProvider with that authority is declared.
                                Uri uri = FileProvider.getUriForFile(requireContext(), requireActivity().getPackageName() + ".FileProvider", mTempImageFile);
                                // 授予相机应用写入该uri的权限
                                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            } else {
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempImageFile));
                            }
                            try {
                                // REQUEST_CAMERA tags the request; the captured file is processed
                                // when the Photo_callback broadcast arrives.
                                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                            } catch (Exception e) {
                                ToastUtils.showShortToast(mActivity, "无法启动相机，请检查相机权限！");
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showShortToast(mActivity, "请检查手机文件管理中的相机文件是否存在，具体为文件管理内的根目录/DCIM/Camera");
                        }
                    } else {
                        ToastUtils.showShortToast(mActivity, "无法启动相机！");
                    }
                }
            }
        });
        linearLayout.addView(mSelectView);
        alert = new AlertDialog(mActivity);
        alert.builder().setTitle("打卡备注").setBackGround()
                .setView(linearLayout, mActivity).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photos are required: with none, confirm clears the submit flag and returns
                // without uploading. Otherwise every selected path is uploaded as 20840, and
                // onSuccess then submits.
                if (mSelectView.getResults().size()==0){
                    isClickSubimtBtn=false;
                    ToastUtils.showShortCenterToast(mActivity,"当前为拍照打卡，请先拍照后在确定");
                    return;
                }
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, FragmentPunchTheClockField.this);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only clears the submit flag; the remark text and photos stay for the next
                // attempt.
                isClickSubimtBtn = false;
            }
        });
    }


    /**
     * Reacts to the five actions registered in regFilter: reload, sign-out navigation, camera
     * result processing and temp-file cleanup.
     */
    private class UIRebroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新
            if (intent.getAction().equals("SignRefresh")) {
                // SignRefresh reloads the sign list for the currently chosen date.
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                params.put("attendancetime", mChoiseTime);
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/Fieldcheckin.ashx?action=signinlist&projectid=" + isProject, 355, params, FragmentPunchTheClockField.this);
            } else if (intent.getAction().equals("SignOut")) {
                //签退
                if (isSetRange == 1 && isProject > 0 && distance > salaryRange) {
                    ToastUtils.showShortCenterToast(getActivity(), "当前项目签到位置超出设置规定范围" + (distance - salaryRange) + "米");
                    return;
                }
                // The same two guards as the ring in onClick, checked in the same order.
                if (latitude == 0) {
                    ToastUtils.showShortCenterToast(getContext(), "定位失败，请联系客服！");
                    return;
                }
                // The record id, time and sign-in coordinates come from the broadcast, with 0 when
                // an id or coordinate is missing, while the current position and address are this
                // fragment's.
                startActivity(new Intent(getActivity(), FieldSignOutActivity.class).putExtra("signId", intent.getIntExtra("signId", 0)).putExtra("latitude", latitude)
                        .putExtra("longitude", longitude).putExtra("isNeedWorkOutFile", isNeedWorkOutFile).putExtra("time", intent.getStringExtra("time"))
                        .putExtra("SigninLatitude", intent.getDoubleExtra("SigninLatitude", 0)).putExtra("SigninLongitude", intent.getDoubleExtra("SigninLongitude", 0)).putExtra("address", mLoactionAddress));
            } else if (intent.getAction().equals("Photo_callback")) {
                // Decodes the captured file, turns it upright, scales it down, stamps icons and
                // text on it and writes it back over the same file before adding it to the grid.
                if (mTempImageFile != null) {
                    try {
                        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(mTempImageFile.getAbsolutePath());
                        int degree = WaterMarkImagesSelectorActivity.readPictureDegree(mTempImageFile.getAbsolutePath());
                        // Rotating by the degree read from the file's EXIF data turns the image
                        // upright before it is scaled.
                        Bitmap rotateBitMap = WaterMarkImagesSelectorActivity.rotateBitmapByDegree(bitmap, degree);
                        Bitmap newBitmap;
                        try {
                            // Each side is scaled to a fifth, so 4000 × 3000 becomes 800 × 600; if
                            // this step fails, the handler returns without adding the photo.
                            newBitmap = WaterMarkUtils.zoomBitmap(rotateBitMap, rotateBitMap.getWidth() / 5, rotateBitMap.getHeight() / 5);
                        } catch (Exception e) {
                            return;
                        }
                        try {
                            // The decoded and rotated originals are recycled once the scaled copy
                            // exists.
                            bitmap.recycle();
                            if (!rotateBitMap.isRecycled()) {
                                rotateBitMap.recycle();
                            }
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date date = new Date(System.currentTimeMillis());
                            String formatStr = simpleDateFormat.format(date);
                            // "yyyy-MM-dd HH:mm" split on the space leaves the date in array[0]
                            // and the time in array[1].
                            String[] array = formatStr.split(" ");
                            Bitmap bit_address = WaterMarkUtils.getReadBitMap(mActivity, R.drawable.icon_location_address);
                            int width = bit_address.getWidth();
                            double MARK = 1;
                            Bitmap scaledAddress;
                            // The icon becomes a square of its width divided by 3.7 on brands
                            // whose name contains "Le" and by 1.7 on others, so a 60 px icon gives
                            // 16 px or 35 px.
                            if(Build.BRAND.contains("Le")){
                                MARK=3.7;
                                double qq = width / MARK;
                                int x = (int) qq;
                                scaledAddress = Bitmap.createScaledBitmap(bit_address, x, x, true);
                            }else{
                                MARK=1.7;
                                double qq = width / MARK;
                                int x = (int) qq;
                                scaledAddress = Bitmap.createScaledBitmap(bit_address, x, x, true);
                            }
                            // Each watermark step returns a new bitmap, so the input of each step
                            // is recycled right after it.
                            Bitmap addressBitmap = WaterMarkUtils.createWaterMaskLeftBottom(mActivity, newBitmap, scaledAddress, 5, 38);
                            newBitmap.recycle();
                            bit_address.recycle();
                            scaledAddress.recycle();
                            Bitmap bit_clock = WaterMarkUtils.getReadBitMap(mActivity, R.drawable.icon_location_time);
                            width = bit_clock.getWidth();
                            Bitmap scaledClock;
                            // The clock icon divides by 3.8 or 1.8 instead, so a 60 px icon gives
                            // 15 px or 33 px.
                            if(Build.BRAND.contains("Le")){
                                MARK=3.8;
                                double qq = width / MARK;
                                int x = (int) qq;
                                scaledClock = Bitmap.createScaledBitmap(bit_clock, x, x, true);
                            }else{
                                MARK=1.8;
                                double qq = width / MARK;
                                int x = (int) qq;
                                scaledClock = Bitmap.createScaledBitmap(bit_clock, x, x, true);
                            }
                            Bitmap clockBitmap = WaterMarkUtils.createWaterMaskLeftBottom(mActivity, addressBitmap, scaledClock, 5, 80);
                            addressBitmap.recycle();
                            bit_clock.recycle();
                            scaledClock.recycle();
                            // Layers are added in order: the time centred at the bottom, the
                            // company name from preferences, the date with its weekday, and the
                            // location address when it is not empty.
                            Bitmap markedBitmap = WaterMarkUtils.drawTextToBottomCenter(mActivity, clockBitmap, array[1], 45, Color.WHITE, 160);
                            clockBitmap.recycle();
                            markedBitmap = WaterMarkUtils.drawTextToLeftBottom(mActivity, markedBitmap, SharePreferencesUtils.getBasePreferencesStr(mActivity, "permission_params_companyname"), 20, Color.WHITE, 10, 123);
                            markedBitmap = WaterMarkUtils.drawTextToLeftBottom(mActivity, markedBitmap, array[0] + "  " + WaterMarkUtils.getWeek(), 20, Color.WHITE, 45, 85);
                            if (mActivity != null && !TextUtils.isEmpty(mLoactionAddress) && markedBitmap != null) {
                                markedBitmap = WaterMarkUtils.addWaterMark1(mActivity, markedBitmap, mLoactionAddress, 68);
                            }
                            FileOutputStream out = null;
                            try {
                                // Overwrites the temp file with a JPEG at quality 100, and the
                                // stream is closed in finally.
                                out = new FileOutputStream(mTempImageFile.getAbsolutePath());
                                markedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                markedBitmap.recycle();
                                out.flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (out != null) {
                                        out.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An exception after the scaling step is caught, and the file is added as it
                    // then stands.
                    mResults.clear();
                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                        mResults.add(mSelectView.getResults().get(i));
                    }
                    //本地刷新
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile
                            (mTempImageFile)));
                    // The current results are copied and the new path appended, so setResults gets
                    // a fresh list with the latest photo last.
                    mResults.add(mTempImageFile.getAbsolutePath());
                    mSelectView.setResults(mResults);
                }
            } else if (intent.getAction().equals("File_callback")) {
                // Deletes the temp file, retrying until delete succeeds (which clears the
                // reference) or the file no longer exists.
                while (mTempImageFile != null && mTempImageFile.exists()) {
                    boolean fIsDel = mTempImageFile.delete();
                    if (fIsDel) {
                        mTempImageFile = null;
                    }
                }
            }
        }
    }

    /**
     * Request code passed with the camera intent.
     */
    private final int REQUEST_CAMERA = 695;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    private void signBtnChange() {
    }

    /**
     * 获取Wifi的SSID，获取不到返回unknown id
     */
    public String getWIFISSID(Activity activity) {
        // API 27 reads the name from the active network's extra info. API 29 and above, and API 27
        // without a connected network, return "unknown id". API 26 and below, and API 28, read the
        // SSID from WifiManager. Both readable paths remove the quotes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                ConnectivityManager connectivityManager = (ConnectivityManager) activity
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getExtraInfo() != null) {
                    return networkInfo.getExtraInfo().replace("\"", "");
                }
            }
            return "unknown id";
        }
        WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getSSID().replace("\"", "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Passes the permission result to PermissionUtils with mPermissionGrant; any exception
            // is only printed.
            PermissionUtils.requestPermissionsResult(getActivity(), requestCode, permissions, grantResults, mPermissionGrant);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true when either the GPS provider or the network provider is enabled.
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        // WLAN或移动网络定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }


    /**
     * Fires a broadcast at the explicit settings component with the given category and data; a
     * cancelled PendingIntent is only printed.
     */
    public static final void openGPS(Context context){
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings","com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0,GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化 GPS定位,判断是否打开
     */
    private void initGPS() {
        // Prompts only when the GPS provider is off and isLocationEnabled returns true; confirming
        // opens the system location settings.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        if (!gps) {//GPS未开启
            // isLocationEnabled is true for any location mode other than high accuracy.
            if(isLocationEnabled()) {
                new AlertDialog(getActivity()).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("应用发现GPS定位未开启，请将其打开提高定位精度及获取WIFI信息").setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                }).show();
            }
        }
    }

    /**
     * Returns true when LOCATION_MODE is off, sensors only or battery saving, and false for high
     * accuracy or when the setting cannot be found.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;

        try {
            locationMode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);

            return locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }

    }

}
