/*
 * Shows a Baidu map centred on the device's location and marks decoration companies that the
 * server returns for a map point. The first successful location fix centres the map and sends a
 * GET (request code 357) with that point's longitude as x and latitude as y. Bind then parses the
 * rows into mDeco, clears the map, and addMarkersToMap draws one marker per row. Tapping a marker
 * opens an info window built from mCompany, and each finished map move reloads companies for the
 * new centre. The isChange flag gates those move-triggered reloads, so only one is in flight at a
 * time.
 */
package com.mobile.cloudcubic.home.push.decoration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.home.push.decoration.entity.mDecoCom;
import com.mobile.cloudcubic.mine.adapter.RathingAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MarkerActivity extends BottomActivity implements View.OnClickListener,HttpManagerIn,BaiduMap.onMapGestureListener,
        BaiduMap.OnMarkerClickListener, BaiduMap.OnMapRenderCallback, BaiduMap.OnMapClickListener {
    /**
     * Single-shot location client. It is started in init and again in each onResume, and stopped
     * in onPause and onDestroy.
     */
    private LocationClient mLocationClient;
    private MapView mMapView;
    private BaiduMap aMap;
    private UiSettings mUiSettings;
    /**
     * isLocation makes only the first successful fix recentre the map and request companies.
     * isChange blocks move-triggered reloads while a request is pending or an info window is open.
     */
    private boolean isLocation,isChange;
    /**
     * Latest successful fix. It stays null until one arrives, and the locate button does nothing
     * until then.
     */
    private LatLng mPoint;
    /**
     * Relative request path. Each call appends "&x=<longitude>&y=<latitude>" to it.
     */
    private String url;
    //列表数据
    private ArrayList<mDecoCom> mDeco = new ArrayList<mDecoCom>();
    /**
     * Copy of the last parsed batch. Marker extra-info positions index into this list, because
     * mDeco is emptied right after the markers are drawn.
     */
    private ArrayList<mDecoCom> mCompany = new ArrayList<mDecoCom>();
    private Button markerButton,loint;
    private float isRathing,isRathingSum;//半星余数与评分
    private int isRathingIndex;//整星数量
    /**
     * Marker whose icon was last enlarged by a tap. onMapClick restores its normal icon.
     */
    private Marker markerReset;
    /**
     * Five drawable ids per company, one per star slot. Bind builds a fresh array for each row, so
     * no two companies share one.
     */
    private int[] ratingBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this activity with the application's activity list before the layout is set.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.home_push_decoration_marker_activity);

        // Only the path is kept here. The coordinates are added when the location fix arrives or
        // the map stops moving.
        url = "/mobileHandle/company/company.ashx?action=companyCoordinate";

        mMapView = (MapView) findViewById(R.id.map);
        try {
            // A failure while setting up the map or the location client is printed and shown in a
            // dialog, instead of crashing onCreate.
            init();
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alertFins(this, e.getMessage());
        }
    }

    private void init() throws Exception {
        markerButton = (Button)findViewById(R.id.marker_button);
        loint = (Button)findViewById(R.id.position_loc);
        loint.setOnClickListener(this);
        markerButton.setOnClickListener(this);
        mMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
        mMapView.showScaleControl(true);
        // The null check keeps the listeners and gesture settings from being set up again if init
        // runs more than once.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            aMap.setOnMapGestureListener(this);
            aMap.setOnMapRenderCallbadk(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            mUiSettings.setOverlookingGesturesEnabled(true);// 设置地图是否允许显示3D俯视效果
            mUiSettings.setZoomGesturesEnabled(true);// 设置地图缩放手势是否可用
            mUiSettings.setCompassEnabled(false);// 设置指南针可用状态，true为启用，否则为关闭。
            mUiSettings.setRotateGesturesEnabled(true);// 设置地图旋转手势是否可用
            mUiSettings.setScrollGesturesEnabled(true);// 设置地图旋滑动势是否可用
        }

        //设置地图缩放级别
        MapStatus.Builder builder = new MapStatus.Builder();
        // Starting zoom 15 matches the zoom used later when the map is centred on a fix or on
        // mPoint.
        builder.zoom(15.0f);
        aMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // 设置MapView的地图类型为普通地图，MAP_TYPE_NONE为空白地图，不会加载任何瓦片，满足用户自定义绘制地图。
        aMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层，定位图层参考setLocationConfiguration，需要先构造一个locationConfiguration;
        aMap.setMyLocationEnabled(true);


        // Privacy consent is recorded before the LocationClient is constructed, as the Baidu
        // location SDK expects.
        LocationClient.setAgreePrivacy(true);
        mLocationClient = new LocationClient(this);

        //定位的属性设置
        LocationClientOption mOption = new LocationClientOption();
        mOption.setCoorType(Config.getBDLocationCoorType());
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        mOption.setScanSpan(0);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效

        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；

        mOption.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
        //可选，设置首次定位时是否需要GPS定位结果，默认为false
        //注：若首次定位耗时超过10s，则返回网络定位结果

        mOption.setOpenGnss(true);
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true

        mOption.setLocationNotify(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false

        mOption.setIgnoreKillProcess(false);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        mOption.SetIgnoreCacheException(false);
        //可选，设置是否收集Crash信息，默认收集，即参数为false

        mOption.setWifiCacheTimeOut(5*60*1000);// 可选
        //如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位

        mOption.setEnableSimulateGnss(false);
        //可选，设置是否需要过滤卫星定位的模拟点（模拟位置），默认需要

        mOption.setIsNeedAddress(true);
        //可选，设置是否需要地址信息，默认返回地址信息

        mOption.setNeedNewVersionRgc(true);
        //可选，设置是否需要最新版本的地址信息。默认需要，即参数为true

        mOption.setIsNeedLocationDescribe(true);
        //可选，设置是否需要地址位置描述。默认需要，即参数为true

        mOption.setIsEnableBeidouMode(true);
        //可选，设置是否需要设置北斗模式，设置为true后，定位时会默认同时上报北斗，即坐标值为BDLocation#gnssProvider = "bd_beidou"
        //注意，gnss高精度和纯设备模式定位时，北斗才可能生效
        mLocationClient.setLocOption(mOption);
        // The listener is registered before start(), so the first fix is not missed.
        MyLocationListener listener = new MyLocationListener();
        mLocationClient.registerLocationListener(listener);
        mLocationClient.start();
        // 设置自定义的定位Marker图标
        setUpMap();

    }

    //定位
    private void setUpMap() {
        // 开启定位图层，定位图层参考setLocationConfiguration，需要先构造一个locationConfiguration;
        aMap.setMyLocationEnabled(true);

        //设置定位Marker的图标，自定义的要注意图片大小，建议不要大于80dp
        Bitmap carim = BitmapFactory.decodeResource(getResources(), R.drawable.icon_locationaddress_nor);
        // The raw drawable is scaled to a fixed 50x50 pixels, whatever the screen density.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(carim, 50, 50, true));
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // NORMAL mode draws the location icon without moving the map. The true argument turns on
        // direction display.
        aMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, icon));
        //设置定位图层的配置
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView is told about resume and pause so it can manage its rendering. The location
        // client is restarted here because setScanSpan(0) gives only one fix per start.
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mLocationClient != null) {
            // On the first resume this repeats the start() made in init. Because isLocation is
            // already set after the first fix, later fixes only update the location icon and
            // mPoint.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location client is stopped before the map view is destroyed and nulled. Because
        // onReceiveLocation checks mMapView for null, any fix that arrives afterwards is ignored.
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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the saved state to the MapView so the map can keep its own state.
        mMapView.onSaveInstanceState(outState);
    }

    //定位的监听
    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation mLocation) {
            // Both checks are needed. The SDK may deliver a null location, and mMapView is null
            // once onDestroy has run.
            if (mLocation != null && mMapView != null) {
                MyLocationData mLocData =
                        new MyLocationData.Builder().accuracy(mLocation.getRadius())
                                .direction(mLocation.getDirection()).latitude(mLocation.getLatitude())
                                .longitude(mLocation.getLongitude()).build();
                //设置定位数据
                aMap.setMyLocationData(mLocData);

                //获取定位类型
                int errorCode = mLocation.getLocType();
                //定位成功回调信息，设置相关消息
                if(errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeNetWorkLocation || errorCode == BDLocation.TypeOffLineLocation){
                    //获取当前位置简述，如”XX市XX区XX路XX号”，位置语义化信息。
                    mLocation.getLocationDescribe();
                    // These branches only log which GNSS source produced a GPS fix. Map behaviour
                    // is the same for both.
                    if(errorCode == BDLocation.TypeGpsLocation && !TextUtils.isEmpty(mLocation.getGnssProvider())){
                        if(mLocation.getGnssProvider().equals("bd_beidou")){
                            System.out.println("北斗定位");
                        }else if(mLocation.getGnssProvider().equals("system")){
                            System.out.println("系统综合定位");
                        }
                    }
                    LatLng mLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                    // Every successful fix updates mPoint, so the locate button always returns to
                    // the newest position.
                    mPoint = mLng;

                    // Only the first successful fix animates the map and sends the company
                    // request. Later fixes only move the location icon.
                    if(!isLocation){
                        isLocation = true;
                        LatLng mLng1 = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(mLng1).zoom(15.0f);
                        aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                        HttpClientManager.getInstance().volleyRequest_GET(url+"&x="+mLocation.getLongitude()+"&y="+mLocation.getLatitude(),357,MarkerActivity.this);

                    }

                    // An offline fix is still used for centring and for the request, but the user
                    // is warned that it may be inaccurate.
                    if(errorCode == BDLocation.TypeOffLineLocation){
                        DialogBox.alert(MarkerActivity.this,"当前定位结果为离线定位，精度可能出现偏差，请打开网络进行重试");
                    }

                }else{
                    //定位错误：code为定位结果码
                    Log.e("AmapErr","定位失败," + errorCode + ": " + mLocation.getLocTypeDescription());
                    // Any location type outside GPS, network and offline counts as a failure.
                    // Config maps the code to a message, and nothing is requested.
                    DialogBox.alert(MarkerActivity.this, Config.BDLocationErrorMsg(errorCode));
                }
            }
        }

        @Override
        public void onLocDiagnosticMessage(int i, int i1, String s) {
            super.onLocDiagnosticMessage(i, i1, s);
            // Shows the SDK's diagnostic callback values in a toast, for example
            // "Number:1Type:2-..." for arguments 1 and 2.
            ToastUtils.showShortCenterToast(MarkerActivity.this, "Number:"+i+"Type:"+i1+"-"+s);
        }
    }


    /**
     * Turns mDeco into map markers. It must run after aMap.clear() in Bind, so the old markers are
     * gone before the new batch is added.
     */
    private void addMarkersToMap() {
        mCompany.clear();
        // The copy is taken before mDeco is cleared below, so the positions stored in the markers
        // stay valid until the next reload.
        mCompany.addAll(mDeco);

        List<OverlayOptions> options = new ArrayList();
        for(int i = 0;i < mDeco.size(); i++){
            final mDecoCom crop = mDeco.get(i);

            Bundle bundle = new Bundle();
            // The row index travels with the marker. onMarkerClick reads it back and render uses
            // it to find the company in mCompany.
            bundle.putInt("position", i);
            options.add(new MarkerOptions()
                    .anchor(0.5f,0.5f)
                    .extraInfo(bundle)
                    .position(new LatLng(Utils.setDouble(isPosition(crop.getY())), Utils.setDouble(isPosition(crop.getX()))))
                    .icon(BitmapDescriptorFactory.fromBitmap(convertResToBm(R.drawable.icon_companyaddress_nor)))
                    .isJoinCollision(true)
                    .isForceDisPlay(true)
                    .priority(9)
                    .perspective(true)
                    .draggable(false));
        }

        // All markers are added in one batch call.
        aMap.addOverlays(options);
        mDeco.clear();
        // Clearing the flag here lets the next finished map move trigger a reload.
        isChange = false;
    }

    /**
     * Replaces a null or empty coordinate string with "0". Any other string, including a
     * non-numeric one, is returned unchanged.
     */
    private String isPosition(String s){
        String x = "0";
        if(s != null && !s.equals("")){
            x = s;
        }
        return x;
    }

    /**
     * Decodes at half width and height (inSampleSize 2), then centre-crops to a square 10% of
     * DynamicView.dynamicWidth. For example, a width of 1080 gives a 108x108 icon.
     */
    private Bitmap convertResToBm(int resId){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (DynamicView.dynamicWidth(this)*0.1f),(int) (DynamicView.dynamicWidth(this)*0.1f));
        return bitmap;
    }

    /**
     * Same as convertResToBm but 13.5% of the width, so the selected icon is larger. A width of
     * 1080 gives (int)145.8 = 145 pixels.
     */
    private Bitmap convertResToBmMarke(int resId){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (DynamicView.dynamicWidth(this)*0.135f),(int) (DynamicView.dynamicWidth(this)*0.135f));
        return bitmap;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The flag is set before anything else, so map movement while the info window is open does
        // not reload the companies and clear the window.
        isChange = true;
        if(marker.getExtraInfo() == null){
            // Markers without extra info, such as ones not added by addMarkersToMap, are left to
            // the SDK's default handling by returning false.
            return false;
        }
        Bundle bundle = marker.getExtraInfo();
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(convertResToBmMarke(R.drawable.icon_companyaddress_sel)));
        aMap.showInfoWindow(render(bundle.getInt("position")));
        markerReset = marker;

        // Returning true consumes the tap, so the SDK does not apply its own marker click
        // handling.
        return true;
    }

    //构建Marker覆盖物信息
    private InfoWindow render(final int position) {
        // Builds the info window for the company at the given index in mCompany. The index comes
        // from the marker's extra-info bundle.
        View view = getLayoutInflater().inflate(R.layout.home_push_decoration_markers_window, null);
        LinearLayout linearsize = (LinearLayout)view.findViewById(R.id.marwindowinfo_size);

        TextView companyname_tx = (TextView)view.findViewById(R.id.companyname_tx);
        TextView commission_interval_tx = (TextView)view.findViewById(R.id.commission_interval_tx);
        TextView evaluate_tx = (TextView)view.findViewById(R.id.evaluate_tx);
        GridView imecompany_rat = (GridView)view.findViewById(R.id.imecompany_rat);

        View member_view = view.findViewById(R.id.member_view);
        View bond_view = view.findViewById(R.id.bond_view);
        View pcend_view = view.findViewById(R.id.pcend_view);

        // The window card is sized to 90% of the dynamic width, with its height left to wrap the
        // content.
        DynamicView.dynamicSizeLinear((int)(DynamicView.dynamicWidth(this)*0.9f),LinearLayout.LayoutParams.WRAP_CONTENT, linearsize);

        final mDecoCom company = mCompany.get(position);
        companyname_tx.setText(company.getCompanyName());
        // A commission range is shown only when isopencloudserver is 0 and tc is not empty. Every
        // other case shows the "not set" text.
        if(company.getIsopencloudserver() == 0){
            if(company.getTc().equals("")){
                commission_interval_tx.setText("提成区间：暂未设定");
            }else{
                commission_interval_tx.setText("提成区间："+company.getTc());
            }
        }else{
            commission_interval_tx.setText("提成区间：暂未设定");
        }
        // The rating grid is filled from the company's drawable array, which Bind filled with five
        // star drawables.
        imecompany_rat.setAdapter(new RathingAdapter(this,company.getIsavg(),R.layout.all_rathing_item));

        evaluate_tx.setText(company.getCommentCount()+"人评价");

        // user_level chooses which badge views show and their drawables. 0 hides all three, 1
        // shows one, 2 and 3 show two, and 4 and 5 show all three. Any other value leaves the
        // views as inflated.
        switch (company.getUser_level()){
            case 0:
                member_view.setVisibility(View.GONE);
                bond_view.setVisibility(View.GONE);
                pcend_view.setVisibility(View.GONE);
                break;
            case 1:
                member_view.setVisibility(View.VISIBLE);
                member_view.setBackgroundResource(R.drawable.icon_software_nor);
                bond_view.setVisibility(View.GONE);
                pcend_view.setVisibility(View.GONE);
                break;
            case 2:
                member_view.setVisibility(View.VISIBLE);
                bond_view.setVisibility(View.VISIBLE);
                member_view.setBackgroundResource(R.drawable.icon_bronzemedal_nor);
                bond_view.setBackgroundResource(R.drawable.icon_bond_nor);
                pcend_view.setVisibility(View.GONE);
                break;
            case 3:
                member_view.setVisibility(View.VISIBLE);
                bond_view.setVisibility(View.VISIBLE);
                member_view.setBackgroundResource(R.drawable.icon_goldmedal_nor);
                bond_view.setBackgroundResource(R.drawable.icon_bond_nor);
                pcend_view.setVisibility(View.GONE);
                break;
            case 4:
                member_view.setVisibility(View.VISIBLE);
                bond_view.setVisibility(View.VISIBLE);
                pcend_view.setVisibility(View.VISIBLE);
                member_view.setBackgroundResource(R.drawable.icon_silvemedal_nor);
                bond_view.setBackgroundResource(R.drawable.icon_bond_nor);
                pcend_view.setBackgroundResource(R.drawable.icon_software_nor);
                break;
            case 5:
                member_view.setVisibility(View.VISIBLE);
                bond_view.setVisibility(View.VISIBLE);
                pcend_view.setVisibility(View.VISIBLE);
                member_view.setBackgroundResource(R.drawable.icon_diamonds_nor);
                bond_view.setBackgroundResource(R.drawable.icon_bond_nor);
                pcend_view.setBackgroundResource(R.drawable.icon_software_nor);
                break;
        }

        // Tapping the card opens CompanyDetailsActivity with a "data" bundle holding the company
        // id and its raw x/y strings.
        linearsize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDecoCom crop = mCompany.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(MarkerActivity.this,CompanyDetailsActivity.class);
                bundle.putInt("id",crop.getId());
                bundle.putString("x",crop.getX());
                bundle.putString("y",crop.getY());
                intent.putExtra("data",bundle);
                MarkerActivity.this.startActivity(intent);
            }
        });

        // The window sits on the company's coordinates, latitude from y and longitude from x, and
        // -47 is the SDK's vertical pixel offset.
        InfoWindow mInfoWindow = new InfoWindow(view, new LatLng(Utils.setDouble(company.getY()),Utils.setDouble(company.getX())), -47);
        return mInfoWindow;
    }

    public void render(final Marker marker, final View view) {
        marker.getTitle();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.marker_button:
                MarkerActivity.this.finish();
                break;
            case R.id.position_loc:
                // Without a fix yet, the button does nothing and shows no toast.
                if (mPoint == null) {
                    break;
                }
                ToastUtils.showShortCenterToast(this,"定位成功");
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(mPoint).zoom(15.0f);
                aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                break;
        }
    }

    @Override
    public void onSuccess(String result, int methodCode) {
        // Every successful response goes to Bind, whatever the method code. This activity only
        // sends requests with code 357.
        Bind(result);
    }

    @Override
    public void onFailure(Object error, int methodCode) {
        // Clearing the flag after a failed request lets the next finished map move try again.
        isChange = false;
    }

    @Override
    public boolean onMapDoubleTouch(Point point, MapStatus mapStatus) {
        return false;
    }

    @Override
    public boolean onMapFling(MotionEvent motionEvent, float v, float v1, MapStatus mapStatus) {
        return false;
    }

    @Override
    public boolean onMapKneading(Point point, Point point1, MapStatus mapStatus) {
        return false;
    }

    @Override
    public boolean onMapOverLooking(Point point, Point point1, MapStatus mapStatus) {
        return false;
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
    }

    @Override
    public boolean onMapScroll(Point point, Point point1, MapStatus mapStatus) {
        return false;
    }

    @Override
    public boolean onMapTwoClick(Point point, Point point1, MapStatus mapStatus) {
        return false;
    }

    @Override
    public void onMapRenderFinished() {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the map closes the info window and re-enables move-triggered reloads.
        isChange = false;
        //隐藏InfoWindow
        if(markerReset != null){
            markerReset.hideInfoWindow();
            // Puts the smaller unselected icon back on the last tapped marker.
            markerReset.setIcon(BitmapDescriptorFactory.fromBitmap(convertResToBm(R.drawable.icon_companyaddress_nor)));
        }
        aMap.hideInfoWindow();
    }

    /**
     * Reloading on every finished move is gated by isChange. The flag is set before the request
     * goes out and cleared only by addMarkersToMap, a map click or a failed request. So at most
     * one move-triggered reload is pending, and no reload runs while a marker's info window is open. A reload would
     * clear the map and close that window.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        //地图移动结束后按中心点重新加载公司
        if(!isChange){
            isChange = true;
            HttpClientManager.getInstance().volleyRequest_GET(url + "&x=" + mapStatus.target.longitude + "&y=" + mapStatus.target.latitude, 357, MarkerActivity.this);
        }
    }

    //绑定数据
    public void Bind(String result){
        // A non-200 status reports the server message and leaves the markers and mDeco unchanged.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            Config.setRequestFailure(this,jsonObject.getString("msg"));
        }else {
            JSONObject rJSObj = JSON.parseObject(jsonObject.getString("data"));
            // Rows are read from data.rows. Each non-null row becomes one mDecoCom appended to
            // mDeco.
            JSONArray usersInfo = JSON.parseArray(rJSObj.getString("rows"));
            if (usersInfo != null && usersInfo.size() > 0) {
                for (int i = 0; i < usersInfo.size(); i++) {
                    JSONObject userObject = JSON.parseObject(usersInfo.get(i).toString());
                    if (userObject != null) {
                        int id = userObject.getIntValue("id");//公司id
                        String companyName = userObject.getString("companyName");
                        String logo = userObject.getString("logo");
                        int user_level = userObject.getIntValue("user_level");
                        int opencloudserver = userObject.getIntValue("isopencloudserver");
                        String x = userObject.getString("x");
                        String y = userObject.getString("y");
                        String distancer = userObject.getString("distance");
                        String complaintmobile = userObject.getString("complaintmobile");
                        String tc = userObject.getString("tc");
                        isRathingSum = userObject.getIntValue("avgscore");
                        // The cast applies to isRathingSum before the division, so the star count
                        // comes from integer division. For avgscore 7 the count is 7/2 = 3 and the
                        // remainder is 3.5 - 3 = 0.5.
                        isRathing = isRathingSum / 2 - (isRathingIndex = (int) isRathingSum / 2);
                        ratingBar = new int[5];
                        // Continuing avgscore 7, slots 0 to 2 get full stars, slot 3 gets the half
                        // star (the remainder is then zeroed so only one is drawn), and slot 4 is
                        // empty. Scores of 10 or more fill all five.
                        for (int d = 0; d < 5; d++) {
                            if (d < isRathingIndex) {
                                ratingBar[d] = R.drawable.icon_comment_sel;
                            } else {
                                if (isRathing != 0) {
                                    isRathing = 0;
                                    ratingBar[d] = R.drawable.icon_comment_sel2;
                                } else {
                                    ratingBar[d] = R.drawable.icon_comment_nor;
                                }
                            }
                        }
                        int commentCount = userObject.getIntValue("commentCount");
                        mDecoCom company = new mDecoCom(id, companyName, logo, user_level, opencloudserver, x, y,
                                distancer, complaintmobile, tc, isRathingIndex,commentCount,ratingBar);
                        mDeco.add(company);
                    }
                }
            }
            //清除原数据
            aMap.clear();
            addMarkersToMap();
        }
    }
}
