/*
 * Shows an acceptance record and its related projects as markers on a Baidu map, along with the
 * device's own location. With an id extra, onCreate requests the record's detail (request code
 * 357), and Bind turns the reply into markerlist with the accepted record appended last. Without
 * an id, markerlist comes straight from the intent. addMarkersToMap then draws one marker per
 * entry, each carrying its list index; onMarkerClick hands that index to render for an info
 * window, so markerlist must not change between drawing and clicking. A single-fix location client
 * fills mPoint, which the locate button recenters on, and the lifecycle overrides start, stop and
 * destroy the map and client along with the activity.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.SignHistoryPeopleInfo;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter.SignHistoryMapAdapter;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;

/**
 * 巡查检查地图
 */
@SuppressLint("NewApi")
public class ApplyAcceptanceMapActivity extends BaseActivity implements View.OnClickListener, HttpManagerIn, BaiduMap.onMapGestureListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapRenderCallback, BaiduMap.OnMapClickListener, SignHistoryMapAdapter.RecyClick {

    /**
     * Created once in init from mMapView; every overlay, listener and camera change goes through
     * this object.
     */
    private BaiduMap aMap;
    private UiSettings mUiSettings;
    private MapView mMapView;
    private TextView node_name_tx, project_address_tx, acceptance_time_tx;
    private Button loint;
    /**
     * True once the camera has been moved to a fix; the location listener recenters only while
     * this is false, and the locate button resets it.
     */
    private boolean isLocation;
    /**
     * Marker whose info window was last opened, kept so a tap on empty map can hide that window.
     */
    private Marker markerReset;
    /**
     * Set true by a marker tap or a finished map movement, and false by a map tap or a redraw of
     * the markers.
     */
    private boolean isChange;
    /**
     * Acceptance record id from the intent; 0 (extra absent) selects the offline path that reads
     * markerlist from the intent instead of the network.
     */
    private int id;
    /**
     * Page sent with the detail request; Bind clears the map only when this is 1, and it stays 1
     * in this class.
     */
    private int pageIndex = 1;
    /**
     * mX/mY hold the last good fix; latitude/longitude are overwritten with the coordinates of
     * whichever project render or layoutView last handled.
     */
    private double mX, mY, latitude, longitude;
    private String url;
    /**
     * Index-aligned with the markers on the map: marker i carries position i in its extra bundle,
     * and render reads markerlist.get(i).
     */
    private ArrayList<AdditionalPatrolProject> markerlist = new ArrayList<AdditionalPatrolProject>();
    /**
     * 百度地图注释
     */
    private LocationClient mLocationClient;
    /**
     * Position of the last successful fix, the target of the locate button.
     */
    private LatLng mPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map view is looked up before init because init configures it immediately.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mMapView = findViewById(R.id.map);
        // Defaults to 0, which the id > 0 check below treats as no record to load.
        id = getIntent().getIntExtra("id", 0);
        // If map or location setup throws, a dialog shows the message and onCreate returns, so no
        // request is sent and no markers are drawn.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alertFins(this, e.getMessage());
            return;
        }
        // The record id is appended unencoded; it is an int, so no escaping is needed.
        url = "/newmobilehandle/applyAccept.ashx?action=detail&v=1.0&id=" + id;
        // 357 is the request code that onSuccess routes to Bind; 50 is the page size passed with
        // pageIndex.
        if (id > 0) {
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().volleyStringRequest_GET_PAGE(url, pageIndex, 50, 357, this);
        } else {
            // The offline path has no detail fields to show, so the detail panel is hidden and
            // markers come only from the list passed in the intent.
            findViewById(R.id.details_linear).setVisibility(View.GONE);
            markerlist = (ArrayList<AdditionalPatrolProject>) getIntent().getSerializableExtra("markerlist");
            addMarkersToMap();
        }
    }

    /**
     * Declares Exception so any failure here, such as creating the LocationClient, reaches the
     * handler in onCreate.
     */
    private void init() throws Exception {
        node_name_tx = findViewById(R.id.node_name_tx);
        project_address_tx = findViewById(R.id.project_address_tx);
        acceptance_time_tx = findViewById(R.id.acceptance_time_tx);
        loint = findViewById(R.id.position_loc);
        loint.setOnClickListener(this);

        mMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);//百度logo放到左下角
        mMapView.showScaleControl(true);
        // aMap is null on first run, so listeners and gesture settings are attached exactly once.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            aMap.setOnMapGestureListener(this);
            //设置地图异步加载监听器
            aMap.setOnMapRenderCallbadk(this);
            //点击地图监听器
            aMap.setOnMapClickListener(this);
            //点击标注物监听器
            aMap.setOnMarkerClickListener(this);

            mUiSettings.setOverlookingGesturesEnabled(true);//允许俯视手势
            mUiSettings.setZoomGesturesEnabled(true);
            mUiSettings.setCompassEnabled(false);//是否显示指南针
            mUiSettings.setRotateGesturesEnabled(true);//旋转手势
            mUiSettings.setScrollGesturesEnabled(true);//是否允许拖拽手势来移动地图
        }
        // Zoom 15 is applied before any fix arrives; the first fix and the locate button animate
        // to the same level.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(15f);
        aMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        aMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//正常类型
        aMap.setMyLocationEnabled(true);
        // Privacy consent is given before the LocationClient is constructed below.
        LocationClient.setAgreePrivacy(true);
        // 定位初始化
        mLocationClient = new LocationClient(this);

        // 设置定位参数
        LocationClientOption option = new LocationClientOption();
        // The coordinate type comes from Config, so fixes use the same system as the map without
        // conversion here.
        option.setCoorType(Config.getBDLocationCoorType());//地图类型
        // 可选，设置定位间隔5000-5秒，默认为0，即只定位一次，设置间隔小于1秒，SDK内部优化
        option.setScanSpan(0);

        // High-accuracy mode lets the SDK combine satellite and network sources.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        // 可选，设置首次定位时坐标系类型，默认为百度经纬度
        option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);

        // 可选，设置是否使用gps，默认false
        option.setOpenGnss(true);
        // 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        // 可选，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(false);
        // 可选，设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);
        // 可选，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        // 可选，如果设置了该接口，首次启动定位时，会先判断当前的定位模拟环境，如果发现定位模拟，则会发起定位请求会被驳回，默认不发起判断
        option.setEnableSimulateGnss(false);
        // 可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        // 可选，设置是否需要最新版本的地址信息
        option.setNeedNewVersionRgc(true);
        // 可选，设置是否需要地址描述
        option.setIsNeedLocationDescribe(true);
        // 可选，设置是否开启北斗定位
        option.setIsEnableBeidouMode(true);

        // Options must be set before start() for them to apply to the first request.
        mLocationClient.setLocOption(option);
        // mLocationClient为第二步初始化过的LocationClient对象
        // 需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
        // 更多LocationClientOption的配置，请参照类参考中LocationClientOption类的详细说明
        MyLocationListener myListener = new MyLocationListener();
        // 注册监听函数
        mLocationClient.registerLocationListener(myListener);
        // With a scan span of 0 the client reports one fix per start; onResume starts it again, so
        // each return to the screen yields a fresh fix.
        mLocationClient.start();
        //配置定位图层
        setUpMap();

    }

    /**
     * Enables the my-location layer with a transparent 50x50 icon and NORMAL mode, so the accuracy
     * circle is drawn but no arrow, and the camera does not follow fixes.
     */
    private void setUpMap() {
        aMap.setMyLocationEnabled(true);// 开启定位图层
        // 设置定位的小蓝点的图标
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transparent);//地图定位图标(透明色)
        // Scales to 50x50 pixels whatever the drawable's size; the filter flag smooths the
        // scaling.
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 50, 50, true);//设置图片大小
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromBitmap(bitmap2);
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        aMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
    }

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListener extends BDAbstractLocationListener {

        /**
         * Fixes arriving after onDestroy are ignored because onDestroy sets mMapView to null.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The accuracy circle is drawn from the fix even when the fix type counts as a failure
            // below.
            if (location != null && mMapView != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(location.getDirection()).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                aMap.setMyLocationData(locData);

                // Only GPS, offline and network fix types count as success; any other code shows
                // the message Config maps it to.
                int errorCode = location.getLocType();
                //获取定位类型、定位错误返回码
                if (errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeOffLineLocation || errorCode == BDLocation.TypeNetWorkLocation) {
                    // The return value is discarded, so this call has no effect on the screen.
                    location.getLocationDescribe();

                    //获取卫星定位的提供方
                    if (errorCode == BDLocation.TypeGpsLocation && !TextUtils.isEmpty(location.getGnssProvider())) {
                        if (location.getGnssProvider().equals("bd_beidou")) {
                            System.out.println("北斗定位");
                        } else if (location.getGnssProvider().equals("system")) {
                            System.out.println("系统综合定位");
                        }
                    }

                    // mPoint stays null until the first successful fix. The locate button animates
                    // to mPoint, so pressing it before any fix does nothing.
                    mPoint = new LatLng(location.getLatitude(), location.getLongitude());
                    // Stored as latitude in mX and longitude in mY.
                    mX = location.getLatitude();
                    mY = location.getLongitude();

                    // First good fix after start or after the locate button: for example, a fix at
                    // (30.5, 114.3) animates the camera there at zoom 15, and later fixes leave
                    // the camera where the user moved it.
                    if (!isLocation) {
                        isLocation = true;
                        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus.Builder mapstaus = new MapStatus.Builder();
                        mapstaus.target(ll).zoom(15);
                        //改变地图状态
                        aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapstaus.build()));
                    }
                    // An offline fix is still used for mPoint and the camera, but a dialog warns
                    // that it may be off.
                    if (errorCode == BDLocation.TypeOffLineLocation) {
                        DialogBox.alert(ApplyAcceptanceMapActivity.this, "当前定位结果为离线定位，精度可能出现偏差，请打开网络进行重试");
                    }
                } else {
                    // The raw code and SDK description go to the log, while the user sees Config's
                    // text for the code.
                    String msg = "定位失败," + errorCode + ": " + location.getLocTypeDescription();
                    Log.e("AmapErr", msg);
                    DialogBox.alert(ApplyAcceptanceMapActivity.this, Config.BDLocationErrorMsg(errorCode));
                }
            }
        }

        /**应用传人错误/缺失参数信息
         *
         * @param i 错误/缺失参数
         * @param i1 补充信息
         * @param s 补充描述
         */
        @Override
        public void onLocDiagnosticMessage(int i, int i1, String s) {
            // The SDK's diagnostic code, type and text are shown to the user as they are.
            super.onLocDiagnosticMessage(i, i1, s);
            ToastUtils.showShortCenterToast(ApplyAcceptanceMapActivity.this, "Number:" + i + "Type:" + i1 + "-" + s);
        }
    }

    @SuppressLint("InflateParams")
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume()，实现地图生命周期管理
        if (mMapView != null)
            mMapView.onResume();
        if (mLocationClient != null)
            mLocationClient.start();
    }

    public void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
        if (mLocationClient != null)
            mLocationClient.stop();
    }


    /**
     * Location is stopped and the layer disabled before the map view is destroyed; nulling
     * mMapView lets the location listener and later lifecycle calls skip it.
     */
    public void onDestroy() {
        super.onDestroy();
        //停止定位
        if (mLocationClient != null)
            mLocationClient.stop();

        //关闭定位图层
        if (aMap != null)
            aMap.setMyLocationEnabled(false);
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map view saves its own state into the same bundle as the activity.
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Provides the layout whose views onCreate and init look up.
        setContentView(R.layout.home_project_accep_dispatch_applyacceptancemap_activity);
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
        return "项目地图";
    }

    /**
     * Marker i carries position i in its bundle and title "i", so onMarkerClick can find the entry
     * again; entries with isChose 1 get the acceptance icon and all others the inspection icon.
     * The anchor of 0.5, 0.5 centers each icon on its coordinate.
     */
    private void addMarkersToMap() {
        for (int i = 0; i < markerlist.size(); i++) {
            AdditionalPatrolProject project = markerlist.get(i);
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            if (project.isChose == 1) {//验收
                aMap.addOverlay(new MarkerOptions().anchor(0.5f, 0.5f).extraInfo(bundle)
                        .position(new LatLng(project.lat, project.lon))
                        .title(i + "")
                        .icon(BitmapDescriptorFactory.fromBitmap(convertResToBm(R.mipmap.icon_apply_acceptance)))
                        .draggable(false));
            } else {//检查
                aMap.addOverlay(new MarkerOptions().anchor(0.5f, 0.5f).extraInfo(bundle)
                        .position(new LatLng(project.lat, project.lon))
                        .title(i + "")
                        .icon(BitmapDescriptorFactory.fromBitmap(convertResToBm(R.mipmap.icon_apply_inspection)))
                        .draggable(false));
            }
        }
        // A fresh redraw leaves no info window selected.
        isChange = false;
    }

    /**
     * Lays out v at exactly width pixels wide and at most height pixels tall, fills it for
     * markerlist[position], then turns it into a marker image; v needs a non-zero measured size or
     * the bitmap cannot be created.
     */
    public void layoutView(View v, int width, int height, int position) {
        // 指定自定义view布局的宽、高,不然显示不出来问题
        v.layout(0, 0, width, height);
        // 这个方法也非常重要，设置布局的尺寸和位置
        v.measure(View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                height, View.MeasureSpec.AT_MOST));
        // 这个是制定 控件的位置 前四个参数是每个方向边距 后面是宽和高
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        LinearLayout routeMarWindowSizes = (LinearLayout) v.findViewById(R.id.routemarwindowinfo_size);//标注内部
        ImageView headImage = (ImageView) v.findViewById(R.id.iv_head);
        TextView tv = (TextView) v.findViewById(R.id.name_tx);
        AdditionalPatrolProject project = markerlist.get(position);
        // Both branches use the same background; only the one-character label differs.
        if (project.isChose == 1) {//验收
            routeMarWindowSizes.setBackgroundResource(R.mipmap.icon_bth_address_distribution_light_n);
            tv.setText("验");
        } else {
            routeMarWindowSizes.setBackgroundResource(R.mipmap.icon_bth_address_distribution_light_n);
            tv.setText("检");
        }
        latitude = project.lat;
        longitude = project.lon;
        //将View存储为Image
        viewSaveToImage(v, position);
    }

    /**
     * Adds a marker drawn from the view's pixels at the project's coordinates; unlike
     * addMarkersToMap it sets no extra info, so tapping such a marker opens no info window.
     */
    private void viewSaveToImage(final View view, final int position) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);//缓存的清晰度
        view.setDrawingCacheBackgroundColor(Color.WHITE);//缓存的背景色
        //得到缓存的bitmap
        Bitmap bitmap = viewConversionBitmap(view);//调用下面的方法
        try {
            AdditionalPatrolProject project = markerlist.get(position);
            aMap.addOverlay(new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(new LatLng(project.lat, project.lon))
                    .title(position + "")
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .draggable(false));
            // The bitmap is recycled right after the overlay is added, and the view's drawing
            // cache is released after the try.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.destroyDrawingCache();
    }

    /**
     * Draws v into a new ARGB bitmap of its current width and height; a width or height of 0 makes
     * createBitmap throw.
     */
    public Bitmap viewConversionBitmap(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        final Bitmap markBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(markBmp);
        v.layout(0, 0, w, h);
        v.draw(c);//调用此方法
        return markBmp;
    }

    // 将图片缩小
    private Bitmap convertResToBm(int imgId) {
        // inSampleSize 2 decodes at half width and half height, cutting memory before the final
        // resize.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回false了
        newOpts.inSampleSize = 2;
        newOpts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgId, newOpts);
        // 压缩到一定大小
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (DynamicView.dynamicWidth(ApplyAcceptanceMapActivity.this) * 0.1f), (int) (DynamicView.dynamicWidth(ApplyAcceptanceMapActivity.this) * 0.1f));
        return bitmap;
    }

    // 将图片缩小
    private Bitmap convertResToBmMarke(int imgId) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回false了
        newOpts.inSampleSize = 2;
        newOpts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgId, newOpts);
        // 压缩到一定大小
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (DynamicView.dynamicWidth(ApplyAcceptanceMapActivity.this) * 0.135f), (int) (DynamicView.dynamicWidth(ApplyAcceptanceMapActivity.this) * 0.135f));
        return bitmap;
    }

    /////////////////////////////////////////////////////////百度地图点击监听器//////////////////////////////////////////////////////////////////////////////////////////
    //*******************************************地图标注物点击监听开始************************************************************************/
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Set before the null check, so a tap on a marker without extra info also counts as a
        // change.
        isChange = true;
        // Markers with no bundle (those from viewSaveToImage) return false at once and open no
        // window.
        if (marker.getExtraInfo() == null) {
            return false;
        } else {
            Bundle bundle = marker.getExtraInfo();
            // The index written by addMarkersToMap; it points at the right entry only while
            // markerlist is the list that was drawn.
            int positon = bundle.getInt("position");
            InfoWindow mInfoWindow = render(positon);
            //显示InfoWindow
            aMap.showInfoWindow(mInfoWindow);
            markerReset = marker;
        }
        // Returning false in both branches leaves the map's default marker-tap handling in place.
        return false;
    }

    /**
     * 创建窗口
     */
    public InfoWindow render(int position) {
        View contentView = getLayoutInflater().inflate(R.layout.home_project_accep_dispatch_applyacceptancemap_markers_window, null);
        TextView node_name_tx = contentView.findViewById(R.id.node_name_tx);
        TextView project_address_tx = contentView.findViewById(R.id.project_address_tx);
        AdditionalPatrolProject project = markerlist.get(position);
        node_name_tx.setText(project.projectName);
        project_address_tx.setText(project.projectAddress);
        latitude = project.lat;
        longitude = project.lon;
        //marker所在的经纬度
        final LatLng ll = new LatLng(latitude, longitude);

        //创建InfoWindow
        InfoWindow mInfoWindow = new InfoWindow(contentView, ll, -47);
        return mInfoWindow;
    }
    //*******************************************地图标注物点击监听结束************************************************************************/

    //***************************************地图地图状态监听开始*********************************************************************************/
    //地图点击监听
    @Override
    public void onMapClick(LatLng latLng) {
        // Hides the window only of the last tapped marker; markerReset is kept, so a later map tap
        // hides it again with no effect.
        isChange = false;
        if (markerReset != null) {
            markerReset.hideInfoWindow();
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Any finished pan, zoom or animation, including the camera moves made by this class,
        // leaves isChange true.
        if (!isChange) {
            isChange = true;
        }
    }
    /////////////////////////////////////////////////////////百度地图点击监听器//////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////百度地图手势监听器//////////////////////////////////////////////////////////////////////////////////////////
    //*******************************************地图手势监听开始************************************************************************/
    @Override
    public void onMapRenderFinished() {
    }

    @Override
    public boolean onMapDoubleTouch(Point arg0, MapStatus arg1) {
        return false;
    }

    @Override
    public boolean onMapFling(MotionEvent arg0, float arg1, float arg2, MapStatus arg3) {
        return false;
    }

    @Override
    public boolean onMapKneading(Point arg0, Point arg1, MapStatus arg2) {
        return false;
    }

    @Override
    public boolean onMapOverLooking(Point arg0, Point arg1, MapStatus arg2) {
        return false;
    }

    @Override
    public void onMapPoiClick(MapPoi arg0) {

    }

    @Override
    public boolean onMapScroll(Point arg0, Point arg1, MapStatus arg2) {
        return false;
    }

    @Override
    public boolean onMapTwoClick(Point arg0, Point arg1, MapStatus arg2) {
        return false;
    }
    /////////////////////////////////////////////////////////百度地图手势监听器//////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.marker_button:
                finish();
                break;
            case R.id.position_loc:
                // Ignored until the first successful fix has set mPoint.
                if (mPoint == null) {
                    break;
                }
                ToastUtils.showShortCenterToast(ApplyAcceptanceMapActivity.this, "定位成功");
                // Clearing isLocation lets the next good fix recenter the camera as well.
                isLocation = false;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(mPoint).zoom(15f);
                //改变地图状态
                aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(int pos) {
        // Only shows the loading dialog; nothing here hides it again.
        setLoadingDiaLog(true);
    }

    @Override
    public void onClickCancel(int pos) {
        // clear() removes all overlays and any open info window; the markers are then redrawn from
        // markerlist with the same indices.
        aMap.clear();
        addMarkersToMap();
    }

    /**
     * 解析当前页面网络请求返回结果
     *
     * @param response
     */
    @Override
    public void onSuccess(String response, int requestCode) {
        // The dialog is hidden for every request code, including ones that neither branch handles.
        setLoadingDiaLog(false);
        if (requestCode == 357) {
            Bind(response);
        } else if (requestCode == 355) {
            getData(response);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailureResponse(ApplyAcceptanceMapActivity.this, error);
    }

    //绑定控件，数据
    public void Bind(String m) {
        // The detail fields and markers are set only on status 200; otherwise the server's msg is
        // shown and the map is left as it was.
        JSONObject json = Utils.jsonIsTrue(m);
        if (json.getIntValue("status") == 200) {
            json = JSON.parseObject(json.getString("data"));
            node_name_tx.setText(json.getString("cspName"));//节点名称
            project_address_tx.setText(json.getString("projectAddress"));//项目地址
            acceptance_time_tx.setText(json.getString("acceptanceDate"));//验收日期
            // A missing or null rows value leaves array null, so the map and markerlist are not
            // cleared and the record below is appended to the existing list.
            JSONArray array = JSON.parseArray(json.getString("rows"));
            if (array != null) {
                if (pageIndex == 1) {
                    aMap.clear();
                }
                // Cleared before refilling, so a repeated reply does not duplicate entries; the
                // accepted record is appended last and takes the highest index.
                markerlist.clear();
                //遍历循环
                for (int i = 0; i < array.size(); i++) {
                    JSONObject row = JSON.parseObject(array.get(i).toString());
                    if (row != null) {
                        AdditionalPatrolProject project = new AdditionalPatrolProject();
                        project.id = row.getIntValue("id");
                        project.projectName = row.getString("projectName");
                        project.projectAddress = row.getString("projectAddress");
                        project.customerName = row.getString("clientName");
                        // lat/lon are read only when present and non-empty; for example "lat": ""
                        // leaves the entity's default latitude.
                        if (!TextUtils.isEmpty(row.getString("lat"))) {
                            project.lat = row.getDoubleValue("lat");
                        }
                        if (!TextUtils.isEmpty(row.getString("lon"))) {
                            project.lon = row.getDoubleValue("lon");
                        }
                        markerlist.add(project);
                    }
                }
            }
            // Built from the detail object itself and marked isChose 1 so addMarkersToMap draws it
            // with the acceptance icon; among the entries built here, only this one sets isChose.
            AdditionalPatrolProject project = new AdditionalPatrolProject();
            project.id = id;
            project.isChose = 1;
            project.projectName = json.getString("cspName");
            project.projectAddress = json.getString("projectAddress");
            project.customerName = json.getString("clientName");
            if (!TextUtils.isEmpty(json.getString("lat"))) {
                project.lat = json.getDoubleValue("lat");
            }
            if (!TextUtils.isEmpty(json.getString("lon"))) {
                project.lon = json.getDoubleValue("lon");
            }
            markerlist.add(project);
            // Draws markers for the whole list; the clear above ran only when rows were present.
            addMarkersToMap();
        } else {
            ToastUtils.showShortCenterToast(ApplyAcceptanceMapActivity.this, json.getString("msg"));
        }
    }

    //绑定控件，数据
    public void getData(String m) {
        // The reply's status is checked before anything is read from data; any other status shows
        // msg.
        JSONObject json = Utils.jsonIsTrue(m);
        if (json.getIntValue("status") == 200) {
            json = JSON.parseObject(json.getString("data"));
            JSONArray array = JSON.parseArray(json.getString("rows"));
            if (array != null) {
                markerlist.clear();
                //遍历循环
                for (int i = 0; i < array.size(); i++) {
                    // json is reused for each row, so after the loop it points at the last row,
                    // not the top-level reply.
                    json = JSON.parseObject(array.get(i).toString());
                    if (json != null) {
                        // Each row's name, avatar, exception flag and coordinates are read into
                        // this object, which is local to the loop body.
                        SignHistoryPeopleInfo data = new SignHistoryPeopleInfo();
                        data.isException = json.getIntValue("IsException");
                        data.isChose = 1;
                        data.UserName = json.getString("UserName");
                        data.Name = json.getString("Name");
                        data.Img = json.getString("Avatar");
                        data.Longitude = json.getDoubleValue("Longitude");
                        data.Latitude = json.getDoubleValue("Latitude");
                    }
                }
            }
            // Clears the map and redraws from markerlist as it stands after the clear above.
            aMap.clear();
            addMarkersToMap();

        } else {
            ToastUtils.showShortCenterToast(ApplyAcceptanceMapActivity.this, json.getString("msg"));
        }
    }

    /**
     * 添加自动分页
     */
    public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

        private LinearLayoutManager layoutManager;

        private int lastPosition;
        private int itemCount;
        private int lastItemCount;


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                itemCount = layoutManager.getItemCount();
                lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // 判断itemcount和lastposition是否一致防止重复请求
                // 判断条件可以自己完善比如剩余2个item时开始加载更多等。
                if (lastItemCount != itemCount) {
                    if (lastPosition == itemCount - 1) {
                        lastItemCount = itemCount;
                        onLoadMore();
                    }
                }
            } else {
                // Other layout managers are only logged; onLoadMore is never called for them.
                Log.e("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
            }
        }

        public abstract void onLoadMore();
    }


}
