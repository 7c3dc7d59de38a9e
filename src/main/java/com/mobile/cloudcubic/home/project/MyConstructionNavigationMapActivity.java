/*
 * Shows one construction project as a marker on a Baidu map, tracks the device's own location, and
 * passes a route to an installed external navigation app. onCreate runs init to set up the map and
 * start a location client, then reads the project from intent extras into an Installed, draws it
 * through addMarkersToMap and animates the camera to it. Tapping the marker enlarges its icon and
 * opens an info window built by render, which also stores the destination fields that the route
 * launchers read later. The location listener keeps the latest fix in mPoint, mX and mY, which the
 * re-center button and the Baidu route origin use. Tapping empty map restores the marker icon and
 * closes the window.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MyConstructionNavigationMapActivity extends BottomActivity implements View.OnClickListener, HttpManagerIn, BaiduMap.onMapGestureListener,
        BaiduMap.OnMarkerClickListener, BaiduMap.OnMapRenderCallback, BaiduMap.OnMapClickListener {

    /**
     * Staging list: onCreate adds the project here, and addMarkersToMap copies it into mCompany
     * and then empties it.
     */
    private ArrayList<Installed> mDeco = new ArrayList<Installed>();
    /**
     * Entries here are indexed by the "position" extra stored on each marker, so render and its
     * click handler look projects up by that index after mDeco has been cleared.
     */
    private ArrayList<Installed> mCompany = new ArrayList<Installed>();
    private UiSettings mUiSettings;
    /**
     * mX and mY are written only by the location listener on a successful fix and hold 0.0 until
     * then. latitude and longitude are the route destination, written by render each time a marker
     * window opens.
     */
    private double mX, mY, latitude, longitude;
    private LatLng mPoint;                                                              // 当前位置
    private MapView mMapView;                                                           // 地图控件
    private BaiduMap aMap;                                                              // 百度地图对象
    private LocationClient mLocationClient;                                             // 定位控件
    private Button markerButton, loint;                                                 // 返回
    private RelativeLayout navi_rela;                                                   // 选择导航应用
    private TextView navi_view;
    private ImageActi routeMinNavi, routeBaiNavi;                                                     // 选择那个导航
    /**
     * Holds the project name of the last rendered marker. It is URI-encoded into both navigation
     * URIs as the destination name.
     */
    private String companyAddress;                                                      // 公司简洁
    /**
     * The marker most recently tapped, kept so that onMapClick can restore its normal icon.
     */
    private Marker markerReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If init throws, onCreate shows the exception message and returns before the navigation
        // views and intent extras are read, so the screen stays without a marker.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.home_push_decoration_marker_activity);
        mMapView = (MapView) findViewById(R.id.map);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alertFins(MyConstructionNavigationMapActivity.this, e.getMessage());
            return;
        }
        navi_rela = (RelativeLayout) findViewById(R.id.navi_rela);
        navi_view = (TextView) findViewById(R.id.navi_view);
        routeMinNavi = (ImageActi) findViewById(R.id.img_navi_item1);
        routeBaiNavi = (ImageActi) findViewById(R.id.img_navi_item2);
        routeMinNavi.setOnClickListener(this);
        routeBaiNavi.setOnClickListener(this);
        navi_view.setOnClickListener(this);

        // Builds the single project from intent extras. x carries the "Longitude" extra and y the
        // "Latitude" extra, both as strings.
        Installed installed = new Installed();
        installed.id = getIntent().getIntExtra("projectId", 0);
        installed.projectName = getIntent().getStringExtra("projectName");
        installed.clientName = getIntent().getStringExtra("clientName");
        installed.isdetail = 1;
        installed.x = getIntent().getStringExtra("Longitude");
        installed.y = getIntent().getStringExtra("Latitude");
        installed.mobile = getIntent().getStringExtra("PT_mobile");
        mDeco.add(installed);

        // The map is cleared before markers are added, so only this project's marker is drawn.
        aMap.clear();
        addMarkersToMap();
        // LatLng takes latitude first, so y comes before x. For example, Latitude "31.23" and
        // Longitude "121.47" give LatLng(31.23, 121.47), and the camera animates there at zoom 15.
        LatLng cenpt = new LatLng(Utils.setDouble(installed.y), Utils.setDouble(installed.x));
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(cenpt).zoom(15.0f);
        aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Sets up the view, the map and the location client in that order. The declared Exception
     * covers the LocationClient construction, and onCreate catches it.
     */
    private void init() throws Exception {
        markerButton = (Button) findViewById(R.id.marker_button);
        loint = (Button) findViewById(R.id.position_loc);
        loint.setOnClickListener(this);
        markerButton.setOnClickListener(this);
        // 设置地图Logo位置
        mMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
        mMapView.showScaleControl(true);
        // Listeners and gesture settings are attached only the first time, when aMap is still
        // null.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            aMap.setOnMapGestureListener(this);
            aMap.setOnMapRenderCallbadk(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            // 设置各手势是否有效
            mUiSettings.setOverlookingGesturesEnabled(true);
            mUiSettings.setZoomGesturesEnabled(true);
            mUiSettings.setCompassEnabled(false);
            mUiSettings.setRotateGesturesEnabled(true);
            mUiSettings.setScrollGesturesEnabled(true);
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        //当前地图放大倍数
        builder.zoom(15.0f);
        aMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        //使用普通地图
        aMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //开启定位图层
        aMap.setMyLocationEnabled(true);
        //实例化LocationClient类
        LocationClient.setAgreePrivacy(true);
        // The client is created only after setAgreePrivacy(true). The listener is registered
        // before start() so that it receives the first fix.
        mLocationClient = new LocationClient(this);
        final LocationClientOption option = new LocationClientOption();
        option.setCoorType(Config.getBDLocationCoorType()); // 设置坐标类型
        option.setScanSpan(0); // 设置定位间隔，0为单次定位
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度定位模式
        option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);// 首次定位优先精度
        option.setOpenGnss(true); // 开启gnss定位
        option.setLocationNotify(true); // 设置是否当gnss有效时按照1S/1次频率输出 GNSS 结果
        option.setIgnoreKillProcess(false);
        //设置是否收集Crash信息
        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(5 * 60 * 1000); // wifi 缓存超时时间
        option.setEnableSimulateGnss(false); // 是否开启模拟 gnss 定位;
        option.setIsNeedAddress(true);
        //设置是否需要地址信息
        option.setNeedNewVersionRgc(true);
        //设置是否需要最新版本的地址信息
        option.setIsNeedLocationDescribe(true);
        //设置是否需要地址位置描述，例如“在北京市海淀区西二旗辉煌国际大厦J座西侧”
        option.setIsEnableBeidouMode(true);
        //支持北斗定位模式
        mLocationClient.setLocOption(option);
        MyLocationListener myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);//定位监听
        mLocationClient.start();//开启定位
        // Installs the custom location icon once the location layer is already enabled.
        setUpMap();
    }

    /**
     * 设置自定义定位图标
     */
    private void setUpMap() {
        //开启定位图层
        aMap.setMyLocationEnabled(true);
        //构造自定义图标
        Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_locationaddress_nor), 50, 50, true);
        // The location icon is scaled to a fixed 50×50 px, unlike the marker icons, which scale
        // with DynamicView.dynamicWidth.
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromBitmap(bitmap);
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // NORMAL mode shows the location dot without moving the camera, and the true flag lets the
        // icon show the direction from MyLocationData.
        aMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mLocationClient != null) {
            // Each resume starts the client again, and with a scan span of 0 this asks for a new
            // fix after returning to the screen.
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
        // The location client is stopped before the MapView is destroyed and nulled. The listener
        // checks mMapView for null, so any callback that arrives later is ignored.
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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView gets the state bundle so that it can save its own state along with the
        // activity's.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Copies mDeco into mCompany, then adds one marker per entry with its list index in the extra
     * bundle under "position". onMarkerClick and render use that index to find the project in
     * mCompany. mDeco is emptied afterwards.
     */
    private void addMarkersToMap() {
        mCompany.clear();
        mCompany.addAll(mDeco);
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        for (int i = 0; i < mDeco.size(); i++) {
            Installed installed = mDeco.get(i);
            //初期化Markers坐标
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            MarkerOptions markerOptions = new MarkerOptions()
                    .anchor(0.5f, 0.5f)//以图标中心点作为锚点
                    .extraInfo(bundle)//设置 Marker 覆盖物的额外信息
                    .position(new LatLng(Utils.setDouble(isPosition(installed.y)), Utils.setDouble(isPosition(installed.x))))//设置图标位置
                    .icon(BitmapDescriptorFactory.fromBitmap(convertResToBm(R.drawable.icon_companyaddress_nor)))
                    .isJoinCollision(true)//参与碰撞避让
                    .isForceDisPlay(true)//强制显示
                    .priority(9)//优先级越高越容易显示
                    .perspective(true)//设置地标是否为近大远小效果
                    .draggable(false);//设置 Marker 不可拖拽
            options.add(markerOptions);
        }
        // All markers are added in one addOverlays call, built from the collected options list.
        aMap.addOverlays(options);
        mDeco.clear();
    }

    private String isPosition(String str) {
        // Both null and the empty string map to "0", and any other string is returned unchanged.
        if (str == null || str.equals("")) return "0";
        else return str;
    }

    /**
     * Decodes the drawable passed as isdetail at half size (inSampleSize 2 halves each dimension),
     * then crops it to a square of 10% of DynamicView.dynamicWidth. For example, a width of 1080
     * gives a 108×108 bitmap.
     */
    private Bitmap convertResToBm(int isdetail) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), isdetail, options);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (DynamicView.dynamicWidth(this) * 0.1f), (int) (DynamicView.dynamicWidth(this) * 0.1f));
        return bitmap;
    }

    /**
     * Same decode as convertResToBm but at 13.5% of the width, so the selected icon is larger. For
     * example, 1080 × 0.135 = 145.8, which is cast to 145 px.
     */
    private Bitmap convertResToBmMarke(int isdetail) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), isdetail, options);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (DynamicView.dynamicWidth(this) * 0.135f), (int) (DynamicView.dynamicWidth(this) * 0.135f));
        return bitmap;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getExtraInfo() == null) return false;//只有自己添加的才有ExtraInfo
        Bundle bundle = marker.getExtraInfo();
        // The tapped marker switches to the larger selected icon. onMapClick switches it back,
        // using markerReset.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(convertResToBmMarke(R.drawable.icon_companyaddress_sel)));
        aMap.showInfoWindow(render(bundle.getInt("position")));//地图显示窗口信息
        markerReset = marker;
        // Returning true consumes the tap. Markers without extra info return false earlier and
        // keep the SDK's default handling.
        return true;
    }

    /**
     * Inflates the window layout for the project at position in mCompany and sets its width to 90%
     * of the dynamic width. It also overwrites latitude, longitude and companyAddress, so the
     * navigation buttons always target the last project whose window was opened.
     */
    private InfoWindow render(final int position) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.home_push_decoration_installed_markers_window, null);
        LinearLayout linear = (LinearLayout) view.findViewById(R.id.routemarwindowinfo_size);
        TextView title = (TextView) view.findViewById(R.id.routetitle_tx);
        TextView snippet = (TextView) view.findViewById(R.id.routesipnnt_tx);
        Button btnUrl = (Button) view.findViewById(R.id.access_route);
        DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth(this) * 0.9f), LinearLayout.LayoutParams.WRAP_CONTENT, linear);
        Installed installed = mCompany.get(position);//自定义弹窗信息
        title.setText(installed.projectName);
        snippet.setText("姓名：" + installed.clientName + "  电话：" + installed.mobile);
        latitude = Utils.setDouble(installed.y);//重新赋值
        longitude = Utils.setDouble(installed.x);
        companyAddress = installed.projectName;
        // The route button inside the window is handled by the activity's onClick under
        // R.id.access_route, which opens the app-choice panel.
        btnUrl.setOnClickListener(this);
        LinearLayout linears = (LinearLayout) view.findViewById(R.id.info_window_click_linear);
        // Tapping the body of the window opens the project detail screen. The extras go inside a
        // nested Bundle under "data": "title", the project "id" and "num" = 1.
        linears.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Installed installed = mCompany.get(position);
                Intent intent = new Intent(MyConstructionNavigationMapActivity.this, IProjectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "项目详情");
                bundle.putInt("id", installed.id);
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivity(intent);
            }
        });
        // The window is anchored at the project's coordinates and offset by -47 on the y axis from
        // that point.
        return new InfoWindow(view, new LatLng(latitude, longitude), -47);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.position_loc://当前定位
                // mPoint is set only after a successful fix of GPS, offline or network type.
                // Before that, the button does nothing.
                if (mPoint == null) {
                    break;
                }
                ToastUtils.showShortCenterToast(MyConstructionNavigationMapActivity.this, "定位成功");
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(mPoint).zoom(15.0f);
                aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                break;
            case R.id.marker_button://返回
                finish();
                break;
            case R.id.access_route://选择导航
                // The route button only shows the panel. The actual launch happens when one of the
                // two app icons in it is tapped.
                navi_rela.setVisibility(View.VISIBLE);
                break;
            case R.id.navi_view://点击页面取消导航
                // Tapping the panel's backdrop closes it without navigating.
                navi_rela.setVisibility(View.GONE);
                break;
            case R.id.img_navi_item1://高德地图导航
                // The panel is hidden before the install check, so it closes whether or not the
                // app is found.
                navi_rela.setVisibility(View.GONE);
                // The package name is checked against installed packages, and the route is
                // launched with mode "2". If the package is missing, an alert is shown instead.
                if (isAvilible(this, "com.autonavi.minimap"))
                    comMinimapRoute("2");
                else DialogBox.alert(this, "未安装高德地图");
                break;
            case R.id.img_navi_item2://百度地图导航
                navi_rela.setVisibility(View.GONE);
                // Same flow as the other option, but checks for the Baidu Map package and requests
                // a "driving" route.
                if (isAvilible(this, "com.baidu.BaiduMap"))
                    comBaiduRoute("driving");
                else DialogBox.alert(this, "未安装百度地图");
                break;
        }
    }

    /**
     * 打开高德地图
     *
     * @param mode 出行方式
     */
    private void comMinimapRoute(String mode) {
        Intent intent;
        try {
            // The origin coordinates are left empty with the name "我的位置". The destination uses the
            // fields last set by render. companyAddress is encoded before it goes into the URI.
            String uriString = "amapuri://route/plan/?sid=BGVIS1&slat=&slon=&sname=我的位置&did=BGVIS2&dlat=" + latitude + "&dlon=" + longitude + "&dname=" + Uri.encode(companyAddress) + "&dev=1&t=" + mode;
            // Intent.getIntent parses the URI string. A URISyntaxException is logged and no
            // activity is started.
            intent = Intent.getIntent(uriString);
            startActivity(intent);
        } catch (URISyntaxException e) {
            Log.e("intent", e.getMessage());
        }
    }

    /**
     * 打开百度地图
     */
    private void comBaiduRoute(String duty) {
        // Builds an intent: URI with scheme bdapp and package com.baidu.BaiduMap, so the route
        // opens in that app. The origin is the last fix stored by the location listener, or
        // 0.0,0.0 if no fix has succeeded yet.
        Intent intent;
        try {
            // mX 为纬度，mY 为经度
            String uriString = "intent://map/direction?origin=latlng:" + mX + "," + mY + "|name:我的位置&destination=latlng:" + latitude + "," + longitude + "|name:" + Uri.encode(companyAddress) + "&mode=" + duty + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            intent = Intent.getIntent(uriString);
            startActivity(intent);
        } catch (URISyntaxException e) {
            Log.e("intent", e.getMessage());
        }
    }

    // 判断应用是否存在
    public static boolean isAvilible(Context context, String packageName) {
        // Collects the package names of every installed package that getInstalledPackages(0)
        // returns and checks whether the given name is among them. A null result leaves the list
        // empty, so the answer is false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0); // 获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String name = packageInfos.get(i).packageName;
                packageNames.add(name);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    @Override
    public void onMapClick(LatLng arg0) {
        // Only the last tapped marker is restored to the normal icon size. After that, any open
        // info window is hidden.
        if (markerReset != null) {
            markerReset.hideInfoWindow();
            markerReset.setIcon(BitmapDescriptorFactory.fromBitmap(convertResToBm(R.drawable.icon_companyaddress_nor)));
        }
        aMap.hideInfoWindow();
    }


    /**
     * Both network callbacks have empty bodies, so any response delivered to this activity has no
     * effect.
     */
    @Override
    public void onSuccess(String data, int parseType) {

    }

    @Override
    public void onFailure(Object info, int errType) {

    }

    /**
     * Each gesture callback below returns false, so the map keeps its default handling of double
     * taps, flings, pinches, tilts, scrolls and two-finger taps.
     */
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
    public void onMapRenderFinished() {

    }

    @Override
    public boolean onMapScroll(Point arg0, Point arg1, MapStatus arg2) {
        return false;
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus arg0) {

    }

    @Override
    public boolean onMapTwoClick(Point arg0, Point arg1, MapStatus arg2) {
        return false;
    }

    /**
     * 实现定位回调监听
     */
    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null mMapView means onDestroy has already run, so late fixes are dropped.
            if (location == null || mMapView == null) return;
            MyLocationData.Builder locationBuilder = new MyLocationData.Builder();
            locationBuilder.accuracy(location.getRadius());//获取定位精度
            locationBuilder.direction(location.getDirection());//视角
            locationBuilder = locationBuilder.latitude(location.getLatitude());//纬度
            locationBuilder = locationBuilder.longitude(location.getLongitude());//经度
            MyLocationData locationData = locationBuilder.build();
            // The location dot is updated from every callback, including failed fix types, before
            // the type is checked.
            aMap.setMyLocationData(locationData);
            int locType = location.getLocType();
            //具体错误码信息详见《定位SDK错误码表》
            if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeNetWorkLocation) {
                location.getLocationDescribe();//获取位置描述信息,如："在人民广场附近"
                if (locType == BDLocation.TypeGpsLocation) {
                    String provider = location.getGnssProvider();//"bd_beidou"时为北斗定位结果，"system"为综合定位。
                    if (!TextUtils.isEmpty(provider)) {
                        if (provider.equals("bd_beidou")) System.out.println("北斗定位");
                        else if (provider.equals("system")) System.out.println("系统综合定位");
                    }
                }
                //记录当前位置
                mPoint = new LatLng(location.getLatitude(), location.getLongitude());
                mX = location.getLatitude();
                mY = location.getLongitude();
                // An offline fix is still stored, but the user is warned that it may be inaccurate
                // and asked to retry with network on.
                if (locType == BDLocation.TypeOffLineLocation) {
                    DialogBox.alert(MyConstructionNavigationMapActivity.this, "当前定位结果为离线定位，精度可能出现偏差，请打开网络进行重试");
                }
            } else {// 提示定位失败
                Log.e("AmapErr", "定位失败," + locType + ": " + location.getLocTypeDescription());
                String toast = Config.BDLocationErrorMsg(locType); // 百度SDK定位返回code
                DialogBox.alert(MyConstructionNavigationMapActivity.this, toast);
            }
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            // Joins the location type, the diagnostic type and the SDK's message into one toast,
            // for example "Number:" then the type, "Type:" then the diagnostic type, then the
            // text.
            String toast = "Number:" + locType + "Type:" + diagnosticType + "-" + diagnosticMessage;
            ToastUtils.showShortCenterToast(MyConstructionNavigationMapActivity.this, toast);
        }
    }

    /**
     * Holds one project: x is the longitude string, y the latitude string, mobile the phone number
     * shown in the window, and id the value passed to the detail screen.
     */
    public class Installed {
        public int id, isdetail;
        public String projectName, clientName, x, y, mobile;
    }
}
