/*
 * Shows on a map where people signed in during one period, with a horizontal list of those people
 * below it. A paged "historical" request (code 357) fills the list and places one marker per
 * person. Tapping a person sends a "site" request (code 355) that replaces the markers with that
 * person's own sign-ins, each numbered and coloured by its exception flag, and shows a summary bar
 * that opens a details screen. Each marker is an inflated layout drawn to a bitmap only once its
 * avatar has loaded. A device location fix centres the map and supplies the coordinates sent with
 * the first per-person request, and a finished camera move can resend that request with the map
 * centre.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.SignHistoryPeopleInfo;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter.SignHistoryMapAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Acts as its own click, adapter-item, marker, map-click, gesture and render listener; most
 * gesture and render callbacks here are empty or return false, so they change nothing.
 */
public class SignHistoryMapActivity extends BaseActivity implements View.OnClickListener, SignHistoryMapAdapter.RecyClick,BaiduMap.onMapGestureListener, BaiduMap.OnMarkerClickListener,BaiduMap.OnMapRenderCallback,BaiduMap.OnMapClickListener{
    private RecyclerView responRecyv;
    private TextView no_signrecord,history_tx,range_tx;
    private int totalCount;
    private LinearLayout sign_history_linear;
    private SignHistoryMapAdapter responAdapter;
    private int pageIndex = 1;
    private int intentType,isProject;
    private String timeStr,url,userMobile = "",userName ="",singleUrl;
    /**
     * Backs the list adapter and grows page by page; the people parsed in Bind are the same
     * objects placed in markerlist.
     */
    private ArrayList<SignHistoryPeopleInfo> responlist = new ArrayList<>();
    /**
     * Holds only what the next addMarkersToMap call draws: either the latest page of people or one
     * person's sign-ins, never both at once.
     */
    private ArrayList<SignHistoryPeopleInfo> markerlist = new ArrayList<>();

    /**
     * Set on the first successful fix, so the camera is animated to the device only once however
     * many fixes arrive.
     */
    private boolean isLocation;
    //地图相关
    private MapView mMapView;
    private BaiduMap aMap;
    private UiSettings mUiSettings;
    private LocationClient mLocationClient;
    private Button markerButton;
    private Button loint;
    private LatLng mPoint;
    /**
     * Guards onMapStatusChangeFinish so that one camera move sends at most one per-person request;
     * addMarkersToMap and onMapClick clear it, and a marker click or a sent request sets it.
     */
    private boolean isChange;
    /**
     * Last successful fix; both stay 0.0 until one arrives, and onClick(int) sends these values as
     * x and y.
     */
    private double lastLatitude,lastLongitude;
    private double latitude,longitude;
    /**
     * Last marker clicked whose title is set, kept so a tap on empty map can hide its info window.
     */
    private Marker markerReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        mMapView = (MapView) findViewById(R.id.map);
        intentType = getIntent().getIntExtra("intentType", 0);
        timeStr = getIntent().getStringExtra("timeStr");
        isProject = getIntent().getIntExtra("isProject", 0);
        // Both URLs fix type, time and project id at creation; singleUrl gets username, x
        // (longitude) and y (latitude) appended for each per-person request.
        url = "/mobileHandle/myproject/Fieldcheckin.ashx?action=historical&type=" + intentType + "&time=" + timeStr + "&projectid=" + isProject;
        singleUrl = "/mobileHandle/myproject/Fieldcheckin.ashx?action=site&type=" + intentType + "&time=" + timeStr + "&projectid=" + isProject;
        // init declares Exception; if any step in it throws, the message is shown and onCreate
        // returns before the first list request is sent.
        try {
            init();
        }catch (Exception e){
            e.printStackTrace();
            DialogBox.alertFins(SignHistoryMapActivity.this,e.getMessage());
            return;
        }
        // Types 1 and 2 show timeStr as given; any other type prefixes the short weekday that
        // DateTimeUtil derives from it.
        if(intentType == 1 || intentType ==2){
            range_tx.setText(timeStr);
        }else{
            String weekDate = DateTimeUtil.getShortWeek(timeStr)+" "+timeStr;
            range_tx.setText(weekDate);
        }
        setLoadingDiaLog(true);
        // The first page asks for 50 rows, while load-more pages use Config.pageSize; responses
        // come back through onSuccess with code 357.
        HttpClientManager.getInstance().volleyStringRequest_GET_PAGE(url,pageIndex,50,357,this);
    }

    private void init() throws Exception {
        history_tx = (TextView)findViewById(R.id.history_tx);
        range_tx = (TextView)findViewById(R.id.range_tx);
        no_signrecord = (TextView)findViewById(R.id.no_signrecord);
        sign_history_linear = findViewById(R.id.sign_history_linear);
        sign_history_linear.setOnClickListener(this);
        responRecyv = findViewById(R.id.recyv_respon);
        responRecyv.setLayoutManager(new LinearLayoutManager(SignHistoryMapActivity.this,LinearLayoutManager.HORIZONTAL,false));
        responAdapter = new SignHistoryMapAdapter(SignHistoryMapActivity.this,responlist);
        responRecyv.setAdapter(responAdapter);
        responRecyv.addItemDecoration(new RecyvItemDecoration(SignHistoryMapActivity.this,18,18,2));
        // Each load-more bumps pageIndex before the request; onFailure rolls it back so the same
        // page is asked for again next time.
        responRecyv.setOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                setLoadingDiaLog(true);
                pageIndex++;
                HttpClientManager.getInstance().volleyStringRequest_GET_PAGE(url,pageIndex,Config.pageSize,357,SignHistoryMapActivity.this);
            }
        });
        responAdapter.setRecyClick(this);

        markerButton = (Button)findViewById(R.id.marker_button);
        loint = findViewById(R.id.position_loc);
        loint.setOnClickListener(this);
        markerButton.setOnClickListener(this);
        mMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
        mMapView.showScaleControl(true);
        // aMap is still null on the only call to init, so listeners and gesture settings are
        // always applied here.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            aMap.setOnMapGestureListener(this);
            aMap.setOnMapRenderCallbadk(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            mUiSettings.setOverlookingGesturesEnabled(true);// 俯视操作
            mUiSettings.setZoomGesturesEnabled(true);// 手势缩放
            mUiSettings.setCompassEnabled(false);// 指南针
            mUiSettings.setRotateGesturesEnabled(true);// 旋转手势
            mUiSettings.setScrollGesturesEnabled(true);//设置地图滑动是否可用，默认为 true
        }
        //Map地图初始化定位层
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(15.0f);  //设置缩放比例
        //设置地图缩放状态属性
        aMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        aMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//普通地图模式
        aMap.setMyLocationEnabled(true);
        //初始化百度定位
        LocationClient.setAgreePrivacy(true);
        mLocationClient = new LocationClient(this);
        //设置百度定位SDK属性
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setCoorType(Config.getBDLocationCoorType());
        // A scan span of 0 asks for a single fix per start rather than periodic updates.
        locationClientOption.setScanSpan(0);
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
        locationClientOption.setOpenGnss(true);
        locationClientOption.setLocationNotify(true);
        locationClientOption.setIgnoreKillProcess(false);
        locationClientOption.SetIgnoreCacheException(false);
        // 5 * 60 * 1000 = 300000 ms, so cached Wi-Fi data older than five minutes is not used.
        locationClientOption.setWifiCacheTimeOut(5 * 60 * 1000);
        locationClientOption.setEnableSimulateGnss(false);
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setNeedNewVersionRgc(true);
        locationClientOption.setIsNeedLocationDescribe(true); //返回地址描述
        locationClientOption.setIsEnableBeidouMode(true); //开启北斗定位
        mLocationClient.setLocOption(locationClientOption);
        //注册定位监听
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        //开始定位
        mLocationClient.start();
        setUpMap();
    }

    private void setUpMap() {
        aMap.setMyLocationEnabled(true);
        // The my-location icon is the transparent drawable scaled to 50×50 pixels, replacing the
        // layer's default marker image.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transparent);
        bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromBitmap(bitmap);
        aMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
    }
    @Override
    public void onResume() {
        super.onResume();
        // Forwarding lifecycle calls to the MapView is required by the map SDK; the location
        // client is started here and stopped in onPause.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if(aMap != null){
            aMap.setMyLocationEnabled(false);
        }
        // Nulling mMapView makes MyLocationListener ignore any fix delivered after destruction.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_gofield_fragment_signhistorymap_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "签到历史分布";
    }
    /**
     * 地图上绘制所有点
     */
    private void addMarkersToMap() {
        //将标签展示在地图上
        for (int i = 0; i < markerlist.size(); i++) {
            // Markers appear one by one as avatar loads finish, not in list order.
            measureSize(SignHistoryMapActivity.this,i);
        }
        // Re-arms onMapStatusChangeFinish so the next finished camera move may request the
        // selected person's points again.
        isChange = false;
    }
    /**
     * 在地图上绘制marker
     */
    public void measureSize(Activity context, final int i){
        // Inflates a fresh marker view for index i and sizes it against the full screen dimensions
        // before filling it.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_signhistorymap_markers_window, null);
        DisplayMetrics dm = new DisplayMetrics();
        final WindowManager wm = context.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        layoutView(v, width, height,i);
    }
    /**
     * 加载要在标签中显示的视图去生成位图
     */
    public void layoutView(View v, int widthpix, int heightpix,int i) {
        //整个View的大小 参数是左上角 和右下角的坐标
        v.layout(0, 0, widthpix, heightpix);
        // Width is forced to the screen width and height may wrap its content up to the screen
        // height; the view is then laid out at its measured size, which viewConversionBitmap later
        // reads back.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(widthpix, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(heightpix, View.MeasureSpec.AT_MOST);
        //按照指定的模式测量并计算全部子view大小，参数表示最大大小和测量模式
        v.measure(measuredWidth, measuredHeight);
        //当自定义view onLayout事件时，为其子view设置显示的大小和位置。参数是左上角 和右下角的坐标
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        LinearLayout linearLayout = v.findViewById(R.id.routemarwindowinfo_size);
        ImageView head = (ImageView) v.findViewById(R.id.iv_head);
        TextView nameTx = v.findViewById(R.id.name_tx);
        SignHistoryPeopleInfo peopleData = markerlist.get(i);
        // Only per-person sign-ins from getData have isChose 1; for them the label is i+1 plus a
        // status suffix, with the light background when isException is 1 and the red one
        // otherwise, e.g. the first point reads "1(...)". List entries from Bind show the person's
        // name.
        if(peopleData.isChose == 1){
            if(peopleData.isException == 1){
                linearLayout.setBackgroundResource(R.mipmap.icon_bth_address_distribution_light_n);
                nameTx.setText((i+1)+"(正常)");
            }else{
                linearLayout.setBackgroundResource(R.mipmap.icon_bth_address_distribution_red_n);
                nameTx.setText((i+1)+"(异常)");
            }
        }else{
            linearLayout.setBackgroundResource(R.mipmap.icon_bth_address_distribution_light_n);
            nameTx.setText(peopleData.Name);
        }
        latitude = peopleData.Latitude;
        longitude = peopleData.Longitude;
        // Only onLoadingComplete is overridden, so this marker is added only after its avatar
        // finishes loading; the marker view v is passed on, not the image view.
        SimpleImageLoadingListener imageListener = new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, v, loadedImage);
                viewSaveToImage(v,i);//将view写入bitmap并传递给mark图标
            }
        };
        ImagerLoaderUtil.getInstance(SignHistoryMapActivity.this).displayMyImage(peopleData.Img,head,imageListener);
    }
    /**
     *将view写入bitmap
     */
    private void viewSaveToImage(View view,int i) {
        // Enables the drawing cache with a white background before the view is drawn into a
        // bitmap.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bitmap = viewConversionBitmap(view);
        try {
            // markerlist is read again when the image arrives; any exception in reading it or
            // adding the overlay is caught and printed, and that marker is skipped.
            SignHistoryPeopleInfo peopleData = markerlist.get(i);
            // The marker is centred on the coordinates and titled with its index as text;
            // onMarkerClick only records markers whose title is set.
            aMap.addOverlay(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(peopleData.Latitude, peopleData.Longitude))
                    .title(i+"")
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(bitmap))
                    .draggable(false));
            // The bitmap is recycled once the marker descriptor has been built from it.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.destroyDrawingCache();
    }
    /**
     * 标签转位图
     */
    public Bitmap viewConversionBitmap(View view) {
        // Width and height come from the layout done in layoutView, and the bitmap is ARGB_8888 at
        // exactly that size.
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.layout(0, 0, w, h);
        view.draw(c);
        return bmp;
    }

    /**
     * 自定义定位,内部类
     */
    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix, or one arriving after onDestroy, is dropped.
            if (bdLocation == null || mMapView == null) {
                return;
            }
            //设置点图层
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(bdLocation.getDirection())//此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            // The my-location layer is updated with every fix, before the location type is
            // checked.
            aMap.setMyLocationData(locationData);
            int errorCode = bdLocation.getLocType();
            // GPS, network and offline results count as success; only these update mPoint and the
            // last coordinates.
            if (errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeNetWorkLocation || errorCode == BDLocation.TypeOffLineLocation) {
                bdLocation.getLocationDescribe();
                if (errorCode == BDLocation.TypeGpsLocation && !TextUtils.isEmpty(bdLocation.getGnssProvider())) {
                    if (bdLocation.getGnssProvider().equals("bd_beidou")) {
                        System.out.println("北斗定位");
                    } else if (bdLocation.getGnssProvider().equals("system")) {
                        System.out.println("系统综合定位");
                    }
                }
                mPoint = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                lastLatitude = bdLocation.getLatitude();
                lastLongitude = bdLocation.getLongitude();
                if(isLocation == false){
                    isLocation = true;
                    LatLng currentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(currentLatLng).zoom(15.0f);
                    //改变地图状态
                    aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
                // Offline results are still used, but an alert about reduced accuracy is shown.
                if (errorCode == BDLocation.TypeOffLineLocation) {
                    DialogBox.alert(SignHistoryMapActivity.this, "当前定位结果为离线定位，精度可能出现偏差，请打开网络进行重试");
                }
            } else {
                // Any other location type is logged with its code and description, and Config maps
                // the code to the alert text.
                Log.e("AmapErr", "定位失败," + errorCode + ": " + bdLocation.getLocTypeDescription());
                DialogBox.alert(SignHistoryMapActivity.this, Config.BDLocationErrorMsg(errorCode));
            }
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            // Diagnostic messages from the location SDK are shown to the user as a toast with
            // their raw numbers.
            ToastUtils.showShortCenterToast(SignHistoryMapActivity.this,"Number:"+locType+"Type:"+diagnosticType+"-"+diagnosticMessage);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Set before the title check, so even a marker without a title stops the next camera move
        // from sending a request.
        isChange = true;
        if(marker.getTitle() == null){
            return false;
        }
        markerReset = marker;
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.marker_button:
                finish();
                break;
            case R.id.position_loc:
                // mPoint stays null until the first valid fix, so the button does nothing before
                // a fix has arrived.
                if (mPoint == null) {
                    break;
                }
                // Reached only after a fix; it animates back to the last fix at zoom 15.
                ToastUtils.showShortCenterToast(SignHistoryMapActivity.this,"定位成功");
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(mPoint).zoom(15.0f);
                //改变地图状态
                aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                break;
            case R.id.sign_history_linear://跳转统计详情
                // Passes the selected person's user name, display name and the period; both names
                // are empty strings if no person has been picked.
                Intent intent = new Intent(SignHistoryMapActivity.this,FieldSignStatisticsDetailsActivity.class);
                intent.putExtra("UserName",userMobile);
                intent.putExtra("name",userName);
                intent.putExtra("timeStr",timeStr);
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map re-arms the camera-move request and hides the info window of the last
        // marker clicked.
        isChange = false;
        if (markerReset != null) {
            markerReset.hideInfoWindow();
        }
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }
    @Override
    public void onMapRenderFinished() {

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
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Sends one request per re-arm, and only once a person has been chosen in the list, since
        // userMobile starts as an empty string.
        if(isChange == false){
            isChange = true;
            if(!TextUtils.isEmpty(userMobile)){
                // The map centre is sent as x = longitude, y = latitude; the reply arrives in
                // onSuccess with code 355 and redraws that person's points.
                HttpClientManager.getInstance().volleyRequest_GET(singleUrl+"&username="+userMobile+"&x="+mapStatus.target.longitude+"&y="+mapStatus.target.latitude,355,this);
            }
        }
    }

    @Override
    public boolean onMapTwoClick(Point point, Point point1, MapStatus mapStatus) {
        return false;
    }

    @Override
    public void onClick(int position) {
        setLoadingDiaLog(true);
        // Remembers the chosen person for later camera moves and the details screen, then asks for
        // their sign-ins around the last device fix (0.0, 0.0 if none yet).
        userMobile = responlist.get(position).UserName;
        userName = responlist.get(position).Name;
        HttpClientManager.getInstance().volleyRequest_GET(singleUrl+"&username="+userMobile+"&x="+lastLongitude+"&y="+lastLatitude,355,this);
    }

    @Override
    public void onClickCancel(int position) {
        // Rebuilds markerlist from every loaded list entry, clears all overlays and draws them
        // again; the chosen person in userMobile is kept.
        markerlist.clear();
        for (int i=0;i<responlist.size();i++){
            SignHistoryPeopleInfo info = responlist.get(i);
            markerlist.add(info);
        }
        aMap.clear();
        addMarkersToMap();
    }

    @Override
    public void onSuccess(String str, int type) {
        setLoadingDiaLog(false);
        // Request codes route replies: 357 is a list page, 355 is one person's sign-ins.
        if(type == 357){
            Bind(str);
        }else if(type == 355){
            getData(str);
        }
    }

    @Override
    public void onFailure(Object object, int type) {
        setLoadingDiaLog(false);
        // Rolls back a failed load-more page, e.g. a failed request for page 3 leaves pageIndex at
        // 2; page 1 is never rolled back.
        if (type == 357 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailureResponse(SignHistoryMapActivity.this,object);
    }
    public void Bind(String str){
        JSONObject json = Utils.jsonIsTrue(str);
        if (json.getIntValue("status") == 200) {
            // Rows are read from data.rows; if they are missing, the lists stay as they were and
            // the markers in markerlist are drawn again.
            JSONArray jsonArray = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
            if (jsonArray != null) {
                // Only the first page resets the list and removes every overlay; later pages keep
                // earlier markers and add their own on top.
                if (pageIndex == 1) {
                    responlist.clear();
                    aMap.clear();
                }
                // markerlist holds just this page's rows, so addMarkersToMap adds markers only for
                // the new people.
                markerlist.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                    if (object != null) {
                        SignHistoryPeopleInfo info = new SignHistoryPeopleInfo();
                        info.id = object.getIntValue("id");
                        info.UserName = object.getString("UserName");
                        info.Name = object.getString("Name");
                        info.Img = object.getString("Img");
                        info.Longitude = object.getDoubleValue("Longitude");
                        info.Latitude = object.getDoubleValue("Latitude");
                        responlist.add(info);
                        markerlist.add(info);
                    }
                }
            }
            responAdapter.notifyDataSetChanged();
            // Swaps the list for the empty-record text when no person has been loaded at all.
            if(responlist.size()==0){
                no_signrecord.setVisibility(View.VISIBLE);
                responRecyv.setVisibility(View.GONE);
            }else{
                no_signrecord.setVisibility(View.GONE);
                responRecyv.setVisibility(View.VISIBLE);
            }
            addMarkersToMap();
        } else
            ToastUtils.showShortCenterToast(SignHistoryMapActivity.this,json.getString("msg"));
    }

    public void getData(String str){
        JSONObject json = Utils.jsonIsTrue(str);
        if(json.getIntValue("status") == 200){
            JSONObject jsonObject = JSON.parseObject(json.getString("data"));
            // totalCount is the number shown in the summary line and may differ from the number of
            // rows drawn.
            totalCount = jsonObject.getIntValue("totalCount");
            JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
            if(jsonArray != null){
                markerlist.clear();
                for (int i = 0;i<jsonArray.size();i++){
                    JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                    if(object != null){
                        SignHistoryPeopleInfo info = new SignHistoryPeopleInfo();
                        info.isException = object.getIntValue("IsException");
                        // Marks these entries as per-person points so layoutView labels them by
                        // number and exception flag instead of by name.
                        info.isChose = 1;
                        info.UserName = object.getString("UserName");
                        info.Name = object.getString("Name");
                        info.Img = object.getString("Avatar");
                        info.Longitude = object.getDoubleValue("Longitude");
                        info.Latitude = object.getDoubleValue("Latitude");
                        markerlist.add(info);
                    }
                }
            }
            // The summary line combines the chosen name, the period and totalCount, and the bar
            // becomes visible only after the first successful per-person reply.
            history_tx.setText(userName+" "+timeStr+"签到"+totalCount+"次");
            sign_history_linear.setVisibility(View.VISIBLE);
            // All overlays are removed first, so only the chosen person's points remain on the
            // map.
            aMap.clear();
            addMarkersToMap();
        }else{
            ToastUtils.showShortCenterToast(SignHistoryMapActivity.this,json.getString("msg"));
        }
    }
    /**
     * 可扩展的添加监听的View -LinearLayoutManager
     */
    public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener{

        /**
         * Item count at the last load trigger; while the count is unchanged, no further load
         * fires.
         */
        private int lastItemCount = 0;
        private int lastPosition;
        private int itemCount;
        private LinearLayoutManager layoutManager;
        //重写RecyclerView.OnScrollListener添加的RecyclerView滑动到最底部的回调
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Works only with a LinearLayoutManager; with any other manager it logs and does
            // nothing.
            if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
                layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            }else{
                Log.e("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
                return;
            }

            itemCount = layoutManager.getItemCount();
            lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();

            // Scrolling in either direction calls this, so the guard stops repeated loads while
            // the last item stays visible.
            if(lastItemCount == itemCount)
                return;

            // With 50 items, fully showing position 49 sets lastItemCount to 50 and loads once;
            // when the next page raises the count, reaching the new last item triggers again.
            if(lastPosition == itemCount - 1){
                lastItemCount = itemCount;
                onLoadMore();
            }
        }
        //用户自己重写可以获取onLoad的事件
        public abstract void onLoadMore();
    }
}
