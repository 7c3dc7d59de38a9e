/*
 * Shows the user's live position on a Baidu map next to a circular sign-in zone, then submits an
 * attendance sign-in with up to three watermarked camera photos. onCreate reads the zone centre,
 * its radius, the mode `num` and the project id from the intent. For mode 2 it also watches WiFi
 * changes and may fetch the zone and the allowed MAC list from the server (flag 357). init starts
 * a LocationClient whose MyLocationListener keeps latitude, longitude, distance and getAddress
 * current, and onActivityResult watermarks each new camera photo into mSelectView. Submitting
 * first uploads the photos (flag 20840), and that reply then posts the sign-in form (flag 20872)
 * built from the fields the listener and WiFi receiver filled in.
 */
package com.mobile.cloudcubic.home.coordination;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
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
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.MapContainer;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.FileUtils;
import com.zfdang.multiple_images_selector.utilities.WaterMarkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 新增考勤打卡 (百度地图)
 */
public class SignAMapProjecCustActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Made visible only in mode 3 (send location), where the submit button is hidden instead.
     */
    private LinearLayout l_main;//存放考勤设置信息
    private Button update_tijiao;
    private ScrollView mScrollView;
    private TextView txt_signtime;
    private TextView txt_location;
    private TextView im_location;
    /**
     * Guards against double submission: onClick sets it false when an upload starts, and onFailure
     * or the list-opening branch of the sign-in reply set it back to true.
     */
    private Boolean sumbitcontrol = true;
    //定位需要的声明
    private LocationClient mLocationClient = null;//定位发起端
    private MapView mMapView;//定义Maper对象
    private UiSettings mUiSettings;//UI对象
    private BaiduMap aMap;//地图总控制器
    // 位置信息
    private double latitude = 0.0;   //位置纬度
    private double longitude = 0.0;   //位置经度
    /**
     * Street address plus location description of the latest accepted fix; it is also written into
     * each photo watermark.
     */
    private String getAddress = "";
    //设置考勤功能参数
    private int id = 0;
    /**
     * Mode from the bundle, checked across the class: 1 adds the project-name watermark and passes
     * id on to the list, 2 enables the WiFi and office/field options, 3 turns the screen into
     * send-location, and 4 only alerts the server reply.
     */
    private int num = 1;
    /**
     * Zone centre; a non-positive lng means no zone, so init draws no circle or marker.
     */
    private double lng;
    private double lat;
    /**
     * Zone radius in metres; it is both the circle radius and the threshold compared with
     * distance.
     */
    private int salaryRange;//考勤范围
    private String mCompanyName;
    private TextView mSignExplainTx;
    //多张图片选择与拍照
    private static final String TAG = "ImageSelector";
    /**
     * Request code that onActivityResult uses to tell the camera result apart from the project
     * chooser (14424).
     */
    private static final int CAMERA_REQUEST_CODE = 0x02B7;
    private EditText identbeizhu_ed;
    /**
     * Defaults to -1 when the extra is missing; only the value 0 changes behaviour.
     */
    private int isInner = 0;//是否是内外勤
    private LinearLayout mSignLinear;// 是否内勤外勤
    private RadioButton raButtonOffice;//内勤
    private RadioButton raButtonField;//外勤
    private RadioGroup radio_group;
    private ImageSelectView mSelectView;
    private Button mCompanyAddressBtn;
    /**
     * Only the first accepted fix is written to txt_location, and the submit reads txt_location,
     * so the posted address comes from that first fix even though later fixes keep updating
     * getAddress.
     */
    private boolean isAddress = true;//用于定位刷新只取一次
    private boolean isOfflineAlert = false;//离线定位提示只弹一次
    private File mTempImageFile;//拍照-文件
    /**
     * Straight-line metres from the current fix to the zone centre, posted as "distance".
     */
    private double distance;//经纬度距离
    private TextView mAddressTx,mAddressHintTx;
    private RelativeLayout mAddressRela;
    private int isPhoto=-1;// 是否拍照
    /**
     * Never null after onCreate; the 357 reply appends to it and matchWifiMac scans it.
     */
    private ArrayList<String> mWifiMacAddress;//mac地址
    /**
     * 0 shows the settings icon, and onIntentClick then opens AddWifiSignInActivity.
     */
    private int isAddMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The callers pass 0 for a sign-in from the project list and 1 for one from the attendance
        // list, per the inline note.
        isInner = getIntent().getIntExtra("isInner", -1);//0.项目列表里签到 ,1.考勤列表里进行的签到
        isPhoto=getIntent().getIntExtra("isPhoto",-1);
        // The "data" bundle is required: getBundleExtra returns null when it is absent, and the
        // getInt call below would then throw.
        Bundle bundle = getIntent().getBundleExtra("data");
        id = bundle.getInt("id");
        num = bundle.getInt("num");
        lat = bundle.getDouble("latitude");
        lng = bundle.getDouble("longitude");
        salaryRange = bundle.getInt("salaryRange");
        mCompanyName = bundle.getString("companyName");
        mWifiMacAddress=getIntent().getStringArrayListExtra("wifiMac");
        if(mWifiMacAddress==null){
            mWifiMacAddress=new ArrayList<>();
        }
        mScrollView = findViewById(R.id.mScrollew);
        mMapView = findViewById(R.id.bmapView);//获取当前布局地图控件对象
        // The map takes 30% of the display height, e.g. a 2000 px screen gives a 600 px map.
        int heightPixels = this.getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕的高
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mMapView.getLayoutParams();
        linearParams.height = (int) (heightPixels * 0.30f);// 高度设置为屏幕高度的30%
        mMapView.setLayoutParams(linearParams);
        mAddressTx=findViewById(R.id.address_tx);
        mAddressHintTx=findViewById(R.id.address_hint_tx);
        mAddressRela=findViewById(R.id.address_rela);
        mScrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        MapContainer ctroller = findViewById(R.id.map_ct);
        ctroller.setScrollView(mScrollView);
        mCompanyAddressBtn = findViewById(R.id.company_address_btn);
        RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) mCompanyAddressBtn.getLayoutParams();
        // Pushes the company-address button down by a screen-relative amount and 9 dp in from the
        // right edge.
        mapParams.setMargins(0, Utils.getUISize(this, 0.155), Utils.dip2px(this, 9), 0);
        mCompanyAddressBtn.setLayoutParams(mapParams);
        update_tijiao = findViewById(R.id.update_tijiao);//提交
        txt_signtime = findViewById(R.id.txt_signtime);//获取签到时间
        txt_location = findViewById(R.id.txt_location);//获取考勤地址
        im_location = findViewById(R.id.im_location);//获取考勤图片地址
        mSignExplainTx = findViewById(R.id.sign_explain_tx);
        identbeizhu_ed = findViewById(R.id.identbeizhu_ed);//考勤备注
        l_main = findViewById(R.id.l_main);
        mSignLinear = findViewById(R.id.sign_office_field);
        radio_group = findViewById(R.id.radio_office_field);//是内勤还是外勤（A考勤必须判断是内勤还是外勤）
        raButtonOffice = findViewById(R.id.sign_office);//内勤
        raButtonField = findViewById(R.id.sign_field);//外勤
        mChoiseProjectLinear=findViewById(R.id.choiseproject_linear);
        choiseProjectTx=findViewById(R.id.txt_choiseproject);
        // A sign-in from the project list is forced to field (isinnerSign 1), hides the office
        // option, and shows the project chooser row so the user can pick the project id.
        if (isInner == 0) {//0.项目列表里签到  1.考勤列表里进行的签到
            isinnerSign = 1;
            raButtonOffice.setVisibility(View.GONE);
            raButtonField.setButtonDrawable(0);
            mChoiseProjectLinear.setVisibility(View.VISIBLE);
            mChoiseProjectLinear.setOnClickListener(this);
        }
        radio_group.setOnCheckedChangeListener(this);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(3);
        mSelectView.setChoiseType(1);
        // The custom camera click refuses a fourth photo, then launches the system camera with a
        // temp file as its output.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {//自定义相机
                if(mSelectView.getResults().size()==3){
                    DialogBox.alert(SignAMapProjecCustActivity.this,"只能添加3张照片");
                    return;
                }
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (camera.resolveActivity(getPackageManager()) != null) {
                    // 设置系统相机拍照后的输出路径
                    // 创建临时文件
                    try {
                        // On failure mTempImageFile becomes null, so the existence check below
                        // shows the storage toast instead of launching.
                        mTempImageFile = FileUtils.createTmpFile(SignAMapProjecCustActivity.this);
                    } catch (IOException e) {
                        Log.e(TAG, "launchCamera: ", e);
                        mTempImageFile = null;
                    }
                    if (mTempImageFile != null && mTempImageFile.exists()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 适配安卓7
                            Uri uri = FileProvider.getUriForFile(SignAMapProjecCustActivity.this, getPackageName() + ".FileProvider", mTempImageFile);
                            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        } else {
                            Uri uri = Uri.fromFile(mTempImageFile);
                            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        }
                        try {
                            startActivityForResult(camera, CAMERA_REQUEST_CODE);
                        } catch (Exception e) {
                            ToastUtils.showShortToast(SignAMapProjecCustActivity.this,"无法启动相机，请检查相机权限！");
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showShortToast(SignAMapProjecCustActivity.this, "请检查手机文件管理中的相机文件是否存在，具体为文件管理内的根目录/DCIM/Camera");
                    }
                } else {
                    ToastUtils.showShortToast(SignAMapProjecCustActivity.this, "无法启动相机！");
                }
            }
        });
        update_tijiao.setOnClickListener(this);
        mCompanyAddressBtn.setOnClickListener(this);
        // Mode 2 normally takes its zone from the bundle; for pack type 1 or above 4 it fetches
        // zone, company and MAC settings instead, and the reply arrives under flag 357.
        if (num == 2) {
            if(ProjectDisUtils.getAppPackType()!=1&&ProjectDisUtils.getAppPackType()<=4){
                mCompanyAddressBtn.setVisibility(View.VISIBLE);
                mSignExplainTx.setVisibility(View.VISIBLE);
                mSignLinear.setVisibility(View.VISIBLE);
                isAddMac=bundle.getInt("isAddMac");
                if(isAddMac==0){
                    setOperationImage(R.mipmap.icon_all_attendance_set);
                }
            }else{
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/wifiMac.ashx?action=signsettingdata",357,this);
            }
        } else {
            mCompanyAddressBtn.setVisibility(View.GONE);
            mSignExplainTx.setVisibility(View.GONE);
        }
        // In mode 3 the submit button and the attendance section are hidden, and the "完成" action
        // handled by onIntentClick ends the screen.
        if (num != 3) {
            setTitleContent("新增签到");
        } else if (num == 3) {
            l_main.setVisibility(View.VISIBLE);
            update_tijiao.setVisibility(View.GONE);
            setOperationContent("完成");
            setTitleContent("发送位置");
            LinearLayout signLinier = findViewById(R.id.mapsign_liner);//考勤关闭部分
            signLinier.setVisibility(View.GONE);
        }
        // Without fine location the user must choose: requesting both location permissions, or
        // leaving the screen. The grant callback only acts on request code 100.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog(this).builder().setTitle("应用权限").setMsg("使用签到功能需获取定位用以上传当前签到位置信息").setCancelable(false).setPositiveButton("获取权限", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtils.requestCustomerMultiPermissions(SignAMapProjecCustActivity.this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, mPermissionGrant);
                }
            }).setNegativeButton("不使用功能", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        }
        // The receiver is registered only in mode 2, and onDestroy unregisters it under the same
        // condition. The current WiFi is read once here because no broadcast may follow.
        if (num == 2) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(mReceiver, filter);
            if(Utils.isWifi(this)){
                WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);//拿到系统级的Wifi管理器
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                mWifiSsid=connectionInfo.getBSSID();
                mWifiName=connectionInfo.getSSID();
                // getSSID returns the name in double quotes, so "\"Office\"" is shown as Office.
                mAddressTx.setText(mWifiName.replace("\"",""));
                mAddressHintTx.setVisibility(View.GONE);
                matchWifiMac();
                mAddressRela.setVisibility(View.VISIBLE);
            }
        }else{
            mAddressHintTx.setVisibility(View.GONE);
            mAddressRela.setVisibility(View.GONE);
        }
        try {
            // A stored flag of 1 blocks the screen before the map starts. Otherwise init runs, and
            // any exception it throws is shown through alertFins with its message.
            boolean baMapFlag=SharePreferencesUtils.getBasePreferencesInteger(this,"permission_params_Prohibit_Location")==1;
            if(baMapFlag){
                DialogBox.alertFins(this,"当前公司未配置地图Key，无法打卡，请联系管理员！");
            } else {
                init();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alertFins(this, e.getMessage());
        }
    }
    /** ==================================== wifi定位 ==========================================*/
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {//这个监听wifi的连接状态即是否连上了一个有效无线路由
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);//获得NetworkInfo对象
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                // On disconnect the BSSID is cleared and the hint hidden. Because signInMac is
                // posted only while the hint is visible, no MAC is sent after this.
                if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    System.out.println("wifi网络连接断开");
                    mWifiSsid="";
                    mWifiName="";
                    mAddressTx.setText(mWifiName);
                    mAddressHintTx.setVisibility(View.GONE);
                    mAddressRela.setVisibility(View.GONE);
                }else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);//拿到系统级的Wifi管理器
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    System.out.println("连接到网络 " + connectionInfo.getSSID());
                    // A connection reported as "<unknown ssid>" is ignored, leaving the previous
                    // values in place.
                    if(connectionInfo.getSSID().equals("<unknown ssid>")){//这个环境下得到的wifi信息不可信
                        return;
                    }
                    mWifiSsid=connectionInfo.getBSSID();
                    mWifiName=connectionInfo.getSSID();
                    mAddressTx.setText(mWifiName.replace("\"",""));
                    // The hint is hidden before matching, so it reflects only the newly connected
                    // BSSID.
                    mAddressHintTx.setVisibility(View.GONE);
                    matchWifiMac();
                    mAddressRela.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * Despite its name, mWifiSsid holds the access point's BSSID, which matchWifiMac compares with
     * the stored MACs; mWifiName holds the SSID.
     */
    private String mWifiSsid="";
    private String mWifiName="";

    //Permission Grant
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {

        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100:
                    if(num==2){
                        if (Utils.isWifi(SignAMapProjecCustActivity.this)){
                            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);//拿到系统级的Wifi管理器
                            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                            mWifiSsid=connectionInfo.getBSSID();
                            mWifiName=connectionInfo.getSSID();
                            mAddressTx.setText(mWifiName.replace("\"",""));
                            mAddressHintTx.setVisibility(View.GONE);
                            matchWifiMac();
                            mAddressRela.setVisibility(View.VISIBLE);
                        }
                    }else{
                        mAddressHintTx.setVisibility(View.GONE);
                        mAddressRela.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Delegates to PermissionUtils, which in turn calls mPermissionGrant.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults,
                mPermissionGrant);//此处会回调PermissionGrant
    }

    /**
     * 初始化定位
     */
    private void init() throws Exception {
        mMapView.setLogoPosition(LogoPosition.logoPostionleftTop);//地图Logo出现的位置为左上角
        mMapView.showScaleControl(true);//默认显示比例尺
        // aMap is only created here; listener callbacks and the button handlers assume it is set.
        if (aMap == null) {//初始化地图对象
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();//声明地图的UI控制对象
            mUiSettings.setOverlookingGesturesEnabled(true);//允许倾斜手势
            mUiSettings.setZoomGesturesEnabled(true);//缩放手势
            mUiSettings.setCompassEnabled(false);//不显示指南针
            mUiSettings.setRotateGesturesEnabled(true);//旋转手势
            mUiSettings.setScrollGesturesEnabled(true);//滑动手势
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        // Starts at zoom 17; each accepted fix later animates the map to zoom 15.
        builder.zoom(17.0f);//地图缩放比例
        aMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        aMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//这里设置卫星地图是MAP_TYPE_SATELLITE
        aMap.setMyLocationEnabled(true);//为true表示显示定位图层 ,否则不显示定位图层
        // 声明定位客户端
        LocationClient.setAgreePrivacy(true);
        mLocationClient = new LocationClient(this);
        //配置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(Config.getBDLocationCoorType());  // 设置定位获取的坐标格式
        // With a 2000 ms span the listener is called about every 2 s while the client is started.
        option.setScanSpan(2000);  // 设置定位的频率
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位
        option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);//若首次定位5秒内有效gps结果，则停止wifi与基站定位，并返回gps结果。否则立刻返回wifi与基站结果
        option.setOpenGnss(true); // 可选，设置是否使用gps，默认false
        option.setLocationNotify(true); // 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setIgnoreKillProcess(false); //设置定位SDK是否在后台连续定位，默认表示后台不定位
        option.SetIgnoreCacheException(false); // 可选，设置是否收集Crash信息，默认收集
        option.setWifiCacheTimeOut(5 * 60 * 1000); // 可选，如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.setEnableSimulateGnss(false); //可选，设置是否开启模拟位置
        option.setIsNeedAddress(true);//是否获取当前位置的地址默认为false
        option.setNeedNewVersionRgc(true);//获取精准位置
        option.setIsNeedLocationDescribe(true); //可选，是否需要位置描述信息，默认为不需要，true表示需要
        option.setIsEnableBeidouMode(true);//支持北斗卫星定位
        mLocationClient.setLocOption(option);
        MyLocationListener bdLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(bdLocationListener);
        // Started here, restarted in onResume and stopped in onPause and onDestroy.
        mLocationClient.start();
        //配置定位图层
        setUpMap();
        if (lng > 0L) {
            // The circle and marker are built as LatLng(lat, lng) from the bundle's "latitude" and
            // "longitude".
            LatLng center = new LatLng(lat, lng);
            // The border is 2 px in opaque teal; the fill is the same teal at alpha 30 of 255, so
            // the map shows through.
            Stroke stroke = new Stroke(2, Color.argb(255, 0, 184, 169));   // 设置圆形区域边框信息
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(center).radius(salaryRange).fillColor(Color.argb(30, 0, 184, 169)).stroke(stroke);//define a circular area
            aMap.addOverlay(circleOptions);//在地图上显示圆
            // The marker is only added when a company name is present, but the label window below
            // is shown even without one.
            if (!TextUtils.isEmpty(mCompanyName)) {
                MarkerOptions markerOptions1 = new MarkerOptions();
                Bundle bundle = new Bundle();
                bundle.putString("mCompanyName", mCompanyName);
                OverlayOptions mkOptions = markerOptions1.anchor(0.5f, 0.5f)
                        .position(new LatLng(this.lat, this.lng))
                        .title(mCompanyName).icon(BitmapDescriptorFactory.fromBitmap(convertResToBmMarke(R.mipmap.icon_map_company)))
                        .extraInfo(bundle).draggable(false);
                aMap.addOverlay(mkOptions);
            }
            try {
                TextView textView = new TextView(this);
                textView.setBackgroundResource(R.mipmap.icon_common_bluehint);
                textView.setTextColor(getResources().getColor(R.color.wuse37));
                textView.setGravity(Gravity.CENTER);
                textView.setText(mCompanyName);
                textView.setTextSize(13);
                LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int dip = Utils.dip2px(this, 30);
                pa.setMargins(0, 0, 0, dip);
                textView.setLayoutParams(pa);
                // A negative offset lifts the label window 47 px above the zone centre, so it sits
                // over the marker.
                int yOffset = -47;
                InfoWindow infoWindow = new InfoWindow(textView, new LatLng(this.lat, this.lng), yOffset);
                aMap.showInfoWindow(infoWindow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /** 
    * 将地址marker的图片按屏幕宽度缩放
    * 解码时设置Option的inSampleSize为2*/
    private Bitmap convertResToBmMarke(int srcId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为缩放
        options.inSampleSize = 2; // 为2的时候表示 原始图片的 宽/2 高/2 即内存大小减少了4倍，如果是4的时候 表示 原始图片的 宽/4 高/4即内存大小减少了16倍
        options.inJustDecodeBounds = false;
        Bitmap rm = BitmapFactory.decodeResource(getResources(), srcId, options);
        rm = ThumbnailUtils.extractThumbnail(rm, (int) (DynamicView.dynamicWidth(this) * 0.085f), (int)(DynamicView.dynamicWidth(this) * 0.085f));
        return rm;
    }
    /**
     * 配置定位图层显示方式
     */
    private void setUpMap() {
        // Turns on the location layer and replaces its default icon with location_marker scaled to
        // a fixed 70 x 70 px, in NORMAL mode with direction shown.
        aMap.setMyLocationEnabled(true);//显示定位层并且可以触发定位,默认是flase
        // 设置自定义定位图标
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.location_marker);
        icon = Bitmap.createScaledBitmap(icon, 70, 70, true);
        BitmapDescriptor myIcon = BitmapDescriptorFactory.fromBitmap(icon);
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, myIcon);
        aMap.setMyLocationConfiguration(config);
    }
    /**
     * 监听函数，有更新位置的时候，格式化成字符串，输出到屏幕中
     */
    private class MyLocationListener extends BDAbstractLocationListener {
        /**
         * Each callback moves the location dot. Only GPS, offline or network results update the
         * stored position, the distance text, the address and the camera; any other result type
         * shows an error.
         */
        @Override
        public void onReceiveLocation(final BDLocation location) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            //以下只列举部分获取经纬度相关（常用）的结果信息
            //更新定位数据
            if (location != null && mMapView != null) {
                // The dot is updated before the result type is checked, so even a failed result
                // moves it.
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(location.getDirection()).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                aMap.setMyLocationData(locData);
                int errorCode = location.getLocType();
                if (errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeOffLineLocation || errorCode == BDLocation.TypeNetWorkLocation) {// 61:GPS定位成功；66:离线定位结果；161:网络定位成功
                    String locDescribe = location.getLocationDescribe();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    // Distance is measured from the current fix to LatLng(lat, lng), the circle's
                    // centre, so the in-range text matches the drawn circle.
                    distance = DistanceUtil.getDistance(new LatLng(latitude, longitude), new LatLng(lat, lng));
                    // Example: radius 300 and distance 350.5 give the out-of-range text with a gap
                    // of 50.5 米; any distance under 300 shows the in-range text.
                    if (distance < salaryRange) {
                        mSignExplainTx.setText("注:非WiFi签到定位点必须置于圆圈范围内才能内勤签到,非WiFi距离范围(可签到)");
                    } else {
                        mSignExplainTx.setText("注:非WiFi签到定位点必须置于圆圈范围内才能内勤签到,非WiFi距离圆圈范围差(" + (distance - salaryRange) + "米)");
                    }
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The sign time shown is the SDK's time string for this fix, not the device
                    // clock.
                    txt_signtime.setText(location.getTime());
                    getAddress = (location.getAddrStr() == null ? "" : location.getAddrStr()) + (locDescribe == null ? "" : locDescribe);
                    if (isAddress) {
                        isAddress = false;
                        txt_location.setText(getAddress);
                        im_location.setText(getAddress);

                    }
                    // The GNSS provider is only printed to the console; it does not change the
                    // flow.
                    if (errorCode == BDLocation.TypeGpsLocation) {
                        if (!TextUtils.isEmpty(location.getGnssProvider())) {
                            if (location.getGnssProvider().equals("bd_beidou")) {
                                System.out.println("北斗定位");
                            } else if (location.getGnssProvider().equals("system")) {
                                System.out.println("系统综合定位");
                            }
                        }
                    }
                    //将百度获取的地图控件转换
                    LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // Every accepted fix recentres the map at zoom 15, so a manual pan is undone
                    // within about 2 s.
                    builder.target(point).zoom(15.0f);
                    aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    // An offline fix alerts only the first time one arrives, although fixes can
                    // come every 2 s while the phone stays offline.
                    if (errorCode == BDLocation.TypeOffLineLocation && !isOfflineAlert) {
                        isOfflineAlert = true;
                        DialogBox.alert(SignAMapProjecCustActivity.this, "当前定位结果为离线定位，精度可能出现偏差，请打开网络进行重试");
                    }
                } else {
                    Log.e("AmapErr", "定位失败," + errorCode + ": " + location.getLocTypeDescription());
                    // In mode 2 the error is only alerted so the user can keep trying; in other
                    // modes alertFins is used.
                    if (num==2) {
                        DialogBox.alert(SignAMapProjecCustActivity.this, Config.BDLocationErrorMsg(errorCode));
                    }else{
                        DialogBox.alertFins(SignAMapProjecCustActivity.this, Config.BDLocationErrorMsg(errorCode));
                    }
                }
            }
        }
        @Override
        public void onLocDiagnosticMessage(int i, int i1, String s) {
            super.onLocDiagnosticMessage(i, i1, s);
            // Shows the SDK diagnostic codes and message to the user as a centred toast.
            ToastUtils.showShortCenterToast(SignAMapProjecCustActivity.this, "Number:" + i + "Type:" + i1 + "-" + s);
        }
    }
    /**
     * Defaults to office (0). It is set by the radio group or forced to 1 for project-list
     * sign-ins, and it is posted only in mode 2.
     */
    private int isinnerSign = 0;//0内勤 1外勤
    /**
     * Scratch list rebuilt on every new photo before it is handed back to mSelectView.
     */
    private ArrayList<String> mResults = new ArrayList<String>();

    @Override
    public void onSuccess(String result, int flag) {
        if (flag == 20840) {//上传附件返回
            // The upload reply also arrives when no photos were selected, and it is still what
            // triggers the form post.
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("数据提交中");
            }
            // phoneCode starts empty, so getAndroidId is always tried first; getDeviceId is used
            // only if that call throws.
            String phoneCode = "";
            try {
                if (TextUtils.isEmpty(phoneCode)) {
                    phoneCode =Utils.getAndroidId(SignAMapProjecCustActivity.this);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    phoneCode = Utils.getDeviceId(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The address comes from txt_location, filled by the first accepted fix, not from the
            // newest getAddress.
            String address = txt_location.getText() == null ? "" : txt_location.getText().toString();
            String memo = identbeizhu_ed.getText() == null ? "" : identbeizhu_ed.getText().toString();
            if (memo.equals("")) {
                memo = "签到";
            }

            String phoneType = Build.BRAND + Build.MODEL;
            Map<String, String> params = new HashMap<>();
            params.put("memo", memo);
            params.put("address", address);
            // The hint is visible only after matchWifiMac found the BSSID in the allowed list, so
            // signInMac is sent only for a matched network.
            if(mAddressHintTx.getVisibility()==View.VISIBLE){
                params.put("signInMac", mWifiSsid);
            }
            try {
                params.put("PhoneCode123", "" + Utils.getDeviceId(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The upload reply string is forwarded unchanged as the image reference.
            params.put("imageurl", result);
            params.put("fromPhone", phoneType);
            params.put("PhoneCode", "" + phoneCode);
            // Doubles are sent in Java's default text form, e.g. 0.0 before any fix.
            params.put("distance", "" + distance);
            params.put("latitude", "" + latitude);
            params.put("longitude", "" + longitude);
            if (num == 2) {
                params.put("isinnerSign", "" + isinnerSign);
            }
            // id may have been changed by the project chooser, so the sign-in is recorded against
            // the chosen project.
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysigninadd.ashx?type=add&phoneType=ios&projectId=" + id, 20872, params, this);
        } else if (flag == 20872) {
            setLoadingDiaLog(false);
            JSONObject jsonMessage = Utils.jsonIsTrue(result);
            // Mode 4 only alerts the message. Other modes drop any existing SignListActivity and
            // open a fresh one with the message, so the list reloads.
            if (num == 4) {
                DialogBox.alertFins(this, jsonMessage.getString("msg"));
            } else {
                SysApplication.getInstance().removeActivity(SignListActivity.class);
                Intent intent1 = new Intent(SignAMapProjecCustActivity.this, SignListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "签到列表");
                intent1.putExtra("isInner", isInner);
                // Only project attendance (mode 1) passes the project id to the list.
                if (num == 1) {
                    bundle.putInt("id", id);
                }
                bundle.putInt("num", num);
                intent1.putExtra("data", bundle);
                intent1.putExtra("signoldnew",1);
                sumbitcontrol = true;
                DialogBox.alertIntent(SignAMapProjecCustActivity.this, jsonMessage.getString("msg"),intent1);
            }
        }else if(flag==357) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            // Any status other than 200 closes this screen and shows the server message.
            if(json.getIntValue("status")==200){
                JSONObject jsonData = JSON.parseObject(json.getString("data"));
                isAddMac=jsonData.getIntValue("isAddMac");
                if(isAddMac==0){
                    setOperationImage(R.mipmap.icon_all_attendance_set);
                }
                try {
                    // These go into the site fields that the circle and the distance in the
                    // listener read.
                    lat=jsonData.getDoubleValue("lat");
                    lng=jsonData.getDoubleValue("lng");
                }catch (Exception e){
                    DialogBox.alertFins(this,"签到位置设置有误，请联系客服");
                    return;
                }
                salaryRange=jsonData.getIntValue("salaryRange");
                // The circle is drawn here only if init already created the map; the company
                // marker and label are not redrawn for the fetched zone.
                if (aMap != null && lng > 0L) {
                    aMap.addOverlay(new CircleOptions().center(new LatLng(lat, lng)).radius(salaryRange).fillColor(Color.argb(30, 0, 184, 169)).stroke(new Stroke(2, Color.argb(255, 0, 184, 169))));
                }
                mCompanyName=jsonData.getString("companyName");
                // The MAC list is appended, not replaced, and the current WiFi is matched against
                // it again once it is filled.
                JSONArray arrayList= JSON.parseArray(jsonData.getString("macRows"));
                if(arrayList!=null){
                    for (int i=0;i < arrayList.size(); i++) {
                        JSONObject jsobect = JSON.parseObject(arrayList.get(i).toString());
                        if(jsobect!=null){
                            mWifiMacAddress.add(jsobect.getString("macAddress"));
                        }
                    }
                }
                // Re-matches only when a BSSID is already known, i.e. the device was on WiFi
                // before the list arrived.
                if(!TextUtils.isEmpty(mWifiSsid)){
                    matchWifiMac();
                }
            }else{
                finish();
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object result, int flag) {
        // Any failed request reopens the submit guard and closes the loading dialog. Upload
        // failures (20840) use a different failure reporter than the other requests.
        sumbitcontrol = true;
        setLoadingDiaLog(false);
        if (flag == 20840) {
            Config.setRequestFailure(this, result);
        } else {
            Config.setRequestFailureResponse(this, result);
        }
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_sign_amapcust_activity);
    }
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // In mode 3 the "完成" action closes the screen. In mode 2 it opens the WiFi sign-in setup
        // only when isAddMac is 0.
        if (num == 3) {
            Uri url = Uri.parse("http://restapi.amap.com/v3/staticmap?").buildUpon()
                    .appendQueryParameter("size", "240*150")
                    .appendQueryParameter("key", "YOUR_AMAP_KEY")
                    .appendQueryParameter("zoom", "16")
                    .appendQueryParameter("markers", "mid,,A:" + longitude + "," + latitude)
                    .appendQueryParameter("location", longitude + "," + latitude)
                    .build();
            finish();
        }else if(num==2){
            if(isAddMac==0){
                startActivity(new Intent(this, AddWifiSignInActivity.class));
            }
        }
    }
    @Override
    protected String setTitleString() {
        return null;
    }

    /**
     * 在activity执行onResume时执行mMapView. onResume ()，
     * 实现地图生命周期管理
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the location client stopped in onPause, so fixes resume when the screen
        // returns.
        if (mMapView != null) //在activity执行onResume时必须调用mMapView. onResume ()
            mMapView.onResume();
        if (null != mLocationClient) {
            mLocationClient.start();
        }
    }/**
     * 在activity执行onPause时执行mMapView.
     * onPause (),实现地图生命周期管理
     */
    @Override
    public void onPause() {
        // Stopping the client here saves battery while the screen is hidden; onResume starts it
        // again.
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        if (mMapView != null)
            mMapView.onPause();
        if (null != mLocationClient) {
            mLocationClient.stop();
        }
    }/**
     * 在activity执行onDestroy时
     * 执行mMapView.onDestroy()，
     * 实现地图生命周期管理
     */
    @Override
    public void onDestroy() {
        // Stops location, turns off the location layer and destroys the map view. Setting mMapView
        // to null makes the listener skip any late callback.
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            //在activity执行onDestroy时必须调用mMapView.onDestroy()
            mMapView.onDestroy();
            mMapView = null;
        }
        // Clears the "qiandao" marker that onClick stores while photos are being uploaded.
        SharePreferencesUtils.setBasePreferencesStr(SignAMapProjecCustActivity.this, "image_key_value", "");
        if(mSelectView!=null&&mSelectView.getResults().size()>0){
            System.gc();
        }
        // Mirrors the mode 2 registration in onCreate; in any other mode the receiver was never
        // registered.
        if(num==2){
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map view stores its own state in the same bundle.
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the office button to 0 and the field button to 1; the value is sent only in mode 2.
        if (group.getId() == R.id.radio_office_field) {//内勤外勤按钮
            if (raButtonOffice.getId() == checkedId) {//内勤是0
                isinnerSign = 0;
            }
            if (raButtonField.getId() == checkedId) {//外勤是1
                isinnerSign = 1;
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //更新加入考勤
            case R.id.update_tijiao:
                // When a project id is set and the stored forced-photo setting is 1, a sign-in
                // with no photo is refused before the double-submit guard is touched.
                if(id!=0&&SharePreferencesUtils.getBasePreferencesInteger(SignAMapProjecCustActivity.this,"permission_params_signphoto")==1&&mSelectView.getResults().size()==0){
                    ToastUtils.showShortCenterToast(this, "外勤签到已开启强制拍照");
                    return;
                }
                if (sumbitcontrol) {
                    sumbitcontrol = false;
                    // The "qiandao" preference is set only when photos are uploaded; onDestroy
                    // clears it.
                    if (mSelectView.getResults().size() > 0) {
                        SharePreferencesUtils.setBasePreferencesStr(SignAMapProjecCustActivity.this, "image_key_value", "qiandao");
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // The upload always runs, even with an empty list, because its reply under
                    // 20840 is what posts the form.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            case R.id.company_address_btn:
                try {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // This button centres on LatLng(lat, lng), the circle and marker of init().
                    builder.target(new LatLng(lat, lng)).zoom(15.0f);
                    aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                } catch (Exception e) {
                    Log.e("SignActivity", e.toString());
                }
                break;
            case R.id.choiseproject_linear:
                // The chooser is opened with isSign 1; onActivityResult accepts its answer only
                // under result code 5414.
                Intent intent=new Intent(SignAMapProjecCustActivity.this, ChoseProjectActivity.class);
                intent.putExtra("isSign",1);
                startActivityForResult(intent,14424);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_CODE) {
            // Without a temp file, or when the camera was cancelled, the temp file is deleted and
            // no photo is added.
            if (mTempImageFile == null || resultCode != RESULT_OK) {
                // The loop runs at most once, because the reference is cleared inside it.
                while (mTempImageFile != null && mTempImageFile.exists()) {
                    mTempImageFile.delete();
                    mTempImageFile=null;
                }
                return;
            }
            // The photo is decoded, rotated by its stored orientation, then shrunk to a fifth of
            // each side: 4000 x 3000 becomes 800 x 600.
            Bitmap bitmap = BitmapFactory.decodeFile(mTempImageFile.getAbsolutePath());
            int readPictureDegree = WaterMarkImagesSelectorActivity.readPictureDegree(mTempImageFile.getAbsolutePath());
            Bitmap rotateBitmap = WaterMarkImagesSelectorActivity.rotateBitmapByDegree(bitmap, readPictureDegree);
            Bitmap sourceBitmap;
            try {
                sourceBitmap = WaterMarkUtils.zoomBitmap(rotateBitmap, rotateBitmap.getWidth() / 5, rotateBitmap.getHeight() / 5);
            }catch (Exception e){
                return;
            }
            bitmap.recycle();
            if (!rotateBitmap.isRecycled()) {
                rotateBitmap.recycle();
            }
            // The formatted time is split at its single space into the day part and the HH:mm part
            // for the watermark text.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            String[] split = date.split(" ");
            Bitmap readBitMap = WaterMarkUtils.getReadBitMap(SignAMapProjecCustActivity.this,R.drawable.icon_location_address);
            int wattermarkWidth = readBitMap.getWidth();
            Bitmap scaledMark;
            // On brands whose name contains "Le" the icon is scaled to width/3.7, so a 100 px icon
            // becomes 27 px instead of 50 px.
            if (Build.BRAND.contains("Le")) {
                int dp=(int) (wattermarkWidth/3.7);
                scaledMark = Bitmap.createScaledBitmap(readBitMap, dp, dp, true);
            }else {
                scaledMark = Bitmap.createScaledBitmap(readBitMap, wattermarkWidth/2, wattermarkWidth/2, true);
            }
            // Each watermark step returns a new bitmap, and the previous bitmap and icons are
            // recycled once drawn. The three icons are stacked at left-bottom offsets 68, 110 and
            // 148.
            Bitmap left = WaterMarkUtils.createWaterMaskLeftBottom(SignAMapProjecCustActivity.this,sourceBitmap,scaledMark,5,68);
            sourceBitmap.recycle();
            readBitMap.recycle();
            scaledMark.recycle();
            readBitMap = WaterMarkUtils.getReadBitMap(SignAMapProjecCustActivity.this, R.drawable.icon_pho_company);
            wattermarkWidth = readBitMap.getWidth();

            if (Build.BRAND.contains("Le")) {
                int dp=(int) (wattermarkWidth/3.8);
                scaledMark = Bitmap.createScaledBitmap(readBitMap, dp, dp, true);
            }else {
                int hee=(int) (wattermarkWidth/2.1);
                scaledMark = Bitmap.createScaledBitmap(readBitMap, hee, hee, true);
            }
            Bitmap companyBitmap = WaterMarkUtils.createWaterMaskLeftBottom(SignAMapProjecCustActivity.this,left,scaledMark,5,110);
            left.recycle();
            readBitMap.recycle();
            scaledMark.recycle();
            Bitmap readBitMap1 = WaterMarkUtils.getReadBitMap(SignAMapProjecCustActivity.this,R.drawable.icon_location_time);
            int wattermarkWidth1 = readBitMap1.getWidth();
            Bitmap scaledMark1;
            if (Build.BRAND.contains("Le")) {
                int dp=(int) (wattermarkWidth1/3.8);
                scaledMark1 = Bitmap.createScaledBitmap(readBitMap1, dp, dp, true);
            }else {
                int hee=(int) (wattermarkWidth1/2.1);
                scaledMark1 = Bitmap.createScaledBitmap(readBitMap1, hee, hee, true);
            }
            Bitmap timeBitmap = WaterMarkUtils.createWaterMaskLeftBottom(SignAMapProjecCustActivity.this,companyBitmap,scaledMark1,5,148);
            left.recycle();
            readBitMap1.recycle();
            scaledMark1.recycle();
            // Writes the day, weekday and time beside the clock icon, then the stored company name
            // beside the company icon.
            Bitmap dateBitmap =WaterMarkUtils.drawTextToLeftBottom(SignAMapProjecCustActivity.this, timeBitmap, split[0]+"  "+WaterMarkUtils.getWeek() +"  "+split[1], 20, Color.WHITE, 45, 153);
            timeBitmap.recycle();
            left =WaterMarkUtils.drawTextToLeftBottom(SignAMapProjecCustActivity.this, dateBitmap, SharePreferencesUtils.getBasePreferencesStr(SignAMapProjecCustActivity.this, "permission_params_companyname"), 20, Color.WHITE, 45, 115);
            // Project attendance adds the camera project name from the Cloudcubic_CameraProject
            // preferences above the address; other modes write only the address, in the upper
            // slot.
            if (num == 1) {//项目考勤
                SharedPreferences sp= getSharedPreferences("Cloudcubic_CameraProject", Context.MODE_PRIVATE);
                left= WaterMarkUtils.addWaterMark1(SignAMapProjecCustActivity.this, left,sp.getString("Camera_project",""), 98);
                left= WaterMarkUtils.addWaterMark1(SignAMapProjecCustActivity.this, left,getAddress, 68);
            }else{//外勤考勤
                left= WaterMarkUtils.addWaterMark1(SignAMapProjecCustActivity.this, left,getAddress, 98);
            }
            FileOutputStream fos = null;
            try {
                /* new FileOutputStream(tempFile) 会把是文件变 0kb*/
                fos = new FileOutputStream(mTempImageFile.getAbsolutePath());
                left.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                left.recycle();
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Copies the current selections and appends the new photo path, so earlier photos are
            // kept and the new one is added last.
            mResults.clear();

            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                mResults.add(mSelectView.getResults().get(i));
            }
            // A media scan broadcast lets the gallery list the new file.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(mTempImageFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            mResults.add(mTempImageFile.getAbsolutePath());
            mSelectView.setResults(mResults);
        } else if (requestCode == 14424) {
            // Only result code 5414 updates the project id used in the post and the shown project
            // name; cancelling the chooser keeps the previous project.
            if(resultCode==5414){
                id=data.getIntExtra("projectId",0);
                choiseProjectTx.setText(data.getStringExtra("projectName"));
            }
        }
    }
    private TextView choiseProjectTx;
    private LinearLayout mChoiseProjectLinear;

    //当前WiFi与考勤WiFi列表匹配时显示提示
    // BSSID without its last 6 characters is matched as a substring of
    // each stored MAC. For "aa:bb:cc:dd:ee:ff" the prefix is
    // "aa:bb:cc:dd:e". A BSSID shorter than 6 characters throws, and the
    // catch ends the whole scan with the hint still hidden.
    private void matchWifiMac() {
        // The onCreate, receiver and permission paths hide the hint just before calling, so a
        // visible hint means the current BSSID matched. An empty list leaves the hint hidden.
        for (int i = 0; i < mWifiMacAddress.size(); i++) {
            if (!TextUtils.isEmpty(mWifiMacAddress.get(i))){
                try{
                    if(mWifiMacAddress.get(i).contains(mWifiSsid.substring(0, mWifiSsid.length()-6))){
                        mAddressHintTx.setVisibility(View.VISIBLE);
                        break;
                    }}catch (Exception e){
                    break;
                }
            }
        }
    }
}
