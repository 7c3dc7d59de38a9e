/*
 * Lets the user move a check-in position on a map and returns it only if it lies within an allowed
 * radius of a reference point. onCreate reads the radius and reference coordinates from the intent
 * and reverse-geocodes that point. init starts a single device-location request. Location fixes,
 * keyword geocoding, map changes that finish through the gesture listener, and reverse-geocode
 * replies all write the shared latitude, longitude and LocationAddress fields asynchronously, so
 * whichever callback lands last decides what the finish button returns. The finish button measures
 * the chosen point against the reference point and sends it back under result code 339.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.NavigationUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 调整当前位置界面
 */
public class AdjustmentMapAddressActivity extends BottomActivity implements View.OnClickListener,HttpManagerIn, BaiduMap.onMapGestureListener,
        BaiduMap.OnMarkerClickListener, BaiduMap.OnMapRenderCallback,
        BaiduMap.OnMapClickListener,OnGetGeoCoderResultListener {

    private MapView mMapView;
    private BaiduMap aMap;
    private Button loint, markerButton;
    private LocationClient mLocationClient;
    private TextView AddressTx;//已选地址
    private EditText mFindAddressEdit;
    private ImageView seleteText;//清空编辑框按钮

    private Marker markerReset;//mapView的 覆盖物
    private UiSettings mUiSettings;//地图UI控制器
    /**
     * Currently chosen point, written by the location listener, the map-status callback and the
     * reverse-geocode callback; it stays 0 until one of them runs.
     */
    private double latitude;
    private double longitude;
    /**
     * Shown in AddressTx, returned as the "address" extra, and used to pick the city for keyword
     * searches.
     */
    private String LocationAddress;
    /**
     * Set only from a successful device fix, so the "back to location" button does nothing until
     * the first fix arrives.
     */
    private LatLng mPoint;

    private int isLocation;
    private GeoCoder mCoder;//地址检索
    /**
     * Reference point the radius is measured from; a missing extra leaves it at 0.
     */
    private double signlatitude;
    private double signlongitude;
    /**
     * Allowed offset in the same unit as DistanceUtil.getDistance (metres); it is 0 when the extra
     * is missing, so any distance above 0 is then refused.
     */
    private int mAdjustRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.free_department_choisemapaddress_activity);
        mMapView = (MapView) findViewById(R.id.map);
        //初始化地址检索对象
        mCoder = GeoCoder.newInstance();
        mCoder.setOnGetGeoCodeResultListener(this);
        mFindAddressEdit = (EditText) findViewById(R.id.find_address_edit);
        // The watcher is a field initializer, so it already exists here even though seleteText is
        // only looked up on the next lines; it fires only on later edits.
        mFindAddressEdit.addTextChangedListener(textWatcher);
        seleteText = (ImageView) findViewById(R.id.deleteText);
        seleteText.setOnClickListener(this);
        // If map or location setup throws, the user gets an alert and the rest of onCreate is
        // skipped, so the result panel, search action and intent extras are never set up.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alertFins(this, e.getMessage());
            return;
        }
        LinearLayout routemarwindowinfo_size = (LinearLayout) findViewById(R.id.routemarwindowinfo_size);
        AddressTx = (TextView) findViewById(R.id.routetitle_tx);
        Button access_route = (Button) findViewById(R.id.access_route);
        access_route.setText("完成");
        // Sizes the result panel to 0.95 of the value Utils.getUISize computes and lets its height
        // wrap its content.
        DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.95), FrameLayout.LayoutParams.WRAP_CONTENT, routemarwindowinfo_size);
        access_route.setOnClickListener(this);
        mFindAddressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Searches only on the keyboard's search action and only for non-blank text. Focus
                // is dropped so the keyboard hides, and restored right after the request is sent.
                // Returning false leaves the editor's default handling in place.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(mFindAddressEdit.getText().toString().trim())) {
                        //隐藏软键盘
                        mFindAddressEdit.setFocusable(false);
                        mFindAddressEdit.setFocusableInTouchMode(false);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(mFindAddressEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        //查询搜索地址
                        mCoder.geocode(new GeoCodeOption().city(NavigationUtils.getCityFromAddress(AdjustmentMapAddressActivity.this,
                                LocationAddress)).address(mFindAddressEdit.getText().toString().trim()));
                        mFindAddressEdit.setFocusable(true);
                        mFindAddressEdit.setFocusableInTouchMode(true);
                    }
                }
                return false;
            }
        });
        mAdjustRange = getIntent().getIntExtra("mAdjustRange", 0);//打卡半径
        isLocation = getIntent().getIntExtra("isLocation", 0);//定位
        signlatitude = getIntent().getDoubleExtra("latitude", 0);//范围基准点
        signlongitude = getIntent().getDoubleExtra("longitude", 0);//范围基准点
        //反地址解析参数
        mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(signlatitude, signlongitude)).newVersion(1).radius(200));
    }

    /**
     * Must run after mMapView is found in onCreate, because it reads the map and registers this
     * activity for gesture, render, click and marker callbacks before starting location.
     */
    private void init() throws Exception {
        markerButton = (Button) findViewById(R.id.marker_button);//返回按钮
        loint = (Button) findViewById(R.id.position_loc);//回到定位点
        loint.setOnClickListener(this);
        markerButton.setOnClickListener(this);
        mMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
        mMapView.showScaleControl(true);//比例尺控件是否显示
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
            aMap.setOnMapGestureListener(this);
            aMap.setOnMapRenderCallbadk(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            mUiSettings.setOverlookingGesturesEnabled(true);//倾斜手势
            mUiSettings.setZoomGesturesEnabled(true);//缩放手势
            mUiSettings.setCompassEnabled(false);//控制指南针
            mUiSettings.setRotateGesturesEnabled(true);//旋转手势
            mUiSettings.setScrollGesturesEnabled(true);//地图拖动
        }
        // Fixes the starting zoom at 15, the same level every later recentring animation uses.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(15.0f);//设置缩放级别
        aMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        aMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //开启地图的定位图层
        aMap.setMyLocationEnabled(true);
        //定位初始化
        LocationClient.setAgreePrivacy(true);
        mLocationClient = new LocationClient(this);
        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(Config.getBDLocationCoorType());
        int span = 0;
        option.setScanSpan(span);//设置发起定位请求的间隔，单位ms，0代表单次定位

        // High-accuracy mode with GNSS on lets fixes come back as GPS, network or offline types,
        // the three cases the listener accepts.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
        option.setOpenGnss(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 5 * 60 * 1000 = 300000 ms, a five-minute Wi-Fi cache timeout.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGnss(false);
        // The listener reads getAddrStr, which needs address data in the result. The describe
        // option below feeds getLocationDescribe.
        option.setIsNeedAddress(true);
        //返回位置结果时包含最新版本行政信息
        option.setNeedNewVersionRgc(true);
        //是否在返回位置结果时，包含位置语义化结果,适用于不方便解析地址情况
        option.setIsNeedLocationDescribe(true);
        option.setIsEnableBeidouMode(true);

        //设置locationClientOption
        mLocationClient.setLocOption(option);
        //注册LocationListener监听器
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        //开始定位
        mLocationClient.start();
        // Runs after the client is started; it only styles the location layer and does not depend
        // on a fix having arrived.
        setUpMap();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.setMyLocationEnabled(true);// 显示定位层
        // 设置定位的图标
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transparent), 50, 50, true));
        MyLocationConfiguration configuration = new MyLocationConfiguration
                (MyLocationConfiguration.LocationMode.NORMAL, true, bitmapDescriptor);
        aMap.setMyLocationConfiguration(configuration);
    }

    @Override
    public void onResume() {
        super.onResume();
        //重新绘制加载地图
        if (mMapView != null) {
            mMapView.onResume();
        }
        // onPause stops the client and this restarts it, so coming back to the screen can bring a
        // new fix. That fix recentres the map and overwrites the chosen point and address.
        if (mLocationClient != null) {
            //开始定位
            mLocationClient.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停地图的绘制
        if (mMapView != null) {
            mMapView.onPause();
        }
        //停止定位
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the geocoder first so no search replies are handled while the map is being torn
        // down.
        if (mCoder != null) {
            //释放地址检索实例
            mCoder.destroy();
        }
        if (mLocationClient != null) {
            //停止定位
            mLocationClient.stop();
        }
        if (aMap != null) {
            //关闭定位图层
            aMap.setMyLocationEnabled(false);
        }
        //销毁地图
        if (mMapView != null) {
            mMapView.onDestroy();
            // Nulling the view makes MyLocationListener ignore fixes that arrive after
            // destruction.
            mMapView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        //保存地图当前的状态
        mMapView.onSaveInstanceState(bundle);
    }

    /**
     * 地图变换完成
     * @param mapStatus
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // The new map centre becomes the chosen point. The reverse geocode below then refines both
        // the point and the address to the nearest place found.
        latitude = mapStatus.target.latitude;
        longitude = mapStatus.target.longitude;
        //拖动地图反地址解析参数
        mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)).newVersion(1).radius(200));
    }

    /**
     * 位置 自定义图标
     */
    private Bitmap convertResToBm(int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 decodes the resource at half width and height before it is cropped to a
        // square 10% of the dynamic width. For example, a width of 1080 gives a 108-pixel icon.
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(this.getResources(), id, options),
                (int) (DynamicView.dynamicWidth(AdjustmentMapAddressActivity.this) * 0.1f), (int) ((DynamicView.dynamicWidth(AdjustmentMapAddressActivity.this)) * 0.1f));
    }

    /**
     * 位置 自定义图标
     */
    private Bitmap convertResToBmMarke(int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Same decode as convertResToBm but 13.5% of the dynamic width. For example, 1080 × 0.135
        // = 145.8, which is truncated to a 145-pixel square.
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(this.getResources(), id, options),
                (int) (DynamicView.dynamicWidth(AdjustmentMapAddressActivity.this) * 0.135f), (int) ((DynamicView.dynamicWidth(AdjustmentMapAddressActivity.this)) * 0.135f));
    }


    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers without a title are left alone. Titled ones switch to the selected-company icon
        // and are remembered in markerReset.
        if (marker.getTitle() == null) {
            return false;
        }
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(convertResToBmMarke(R.drawable.icon_companyaddress_sel)));
        markerReset = marker;
        // Returns false in both branches, so the click is not marked as consumed here.
        return false;
    }

    @Override
    public boolean onMapFling(MotionEvent motionEvent, float v, float v1, MapStatus mapStatus) {
        // These gesture callbacks only return false. Panning, zoom, tilt and rotation follow the
        // settings made in init.
        return false;
    }

    @Override
    public boolean onMapKneading(Point point, Point point1, MapStatus mapStatus) {
        return false;
    }

    @Override
    public boolean onMapDoubleTouch(Point point, MapStatus mapStatus) {
        return false;
    }

    @Override
    public boolean onMapOverLooking(Point point, Point point1, MapStatus mapStatus) {
        return false;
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.marker_button://返回
                finish();
                break;
            case R.id.position_loc://回到定位点
                // Without a device fix there is no point to return to, so the tap is ignored with
                // no message.
                if (mPoint == null) {
                    break;
                }
                // The toast appears before the animation and only means a stored fix exists; no
                // new location request is made.
                ToastUtils.showShortCenterToast(AdjustmentMapAddressActivity.this, "定位成功");
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(mPoint).zoom((float) 15.0);
                aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                break;
            case R.id.access_route://选择地址
                // Compares the chosen point with the reference point. For example, with
                // mAdjustRange 300, a distance of 250 passes and 320 is refused with a toast while
                // the activity stays open.
                double distance = DistanceUtil.getDistance(new LatLng(latitude, longitude), new LatLng(signlatitude, signlongitude));
                if (distance > mAdjustRange) {//当前定位超过半径
                    ToastUtils.showShortCenterToast(this, "当前位置偏移可调整距离");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("address", LocationAddress);
                // The caller must look for result code 339 to read the latitude, longitude and
                // address extras.
                setResult(339, intent);
                finish();
                break;
            case R.id.deleteText://删除输入的内容
                // Clearing the text fires the watcher, which hides this clear button again.
                mFindAddressEdit.setText("");
                mFindAddressEdit.setFocusable(true);
                mFindAddressEdit.setFocusableInTouchMode(true);
                mFindAddressEdit.requestFocus();// 请求获取焦点
                break;
        }
    }

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // No fix and no map view means nothing to update, which covers fixes that arrive after
            // onDestroy.
            if (location == null || AdjustmentMapAddressActivity.this.mMapView == null) {
                return;
            }

            //定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            // The location layer is updated even when the fix type is an error code and falls to
            // the default branch below.
            aMap.setMyLocationData(locData);
            //错误码
            int bdLocationError = location.getLocType();
            switch (bdLocationError) {
                // GPS, network and offline fixes count as success. Every other type code shows an
                // error dialog and leaves the chosen point unchanged.
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeNetWorkLocation:
                case BDLocation.TypeOffLineLocation:
                    String locationDescribe = location.getLocationDescribe(); //位置语义化信息
                    if ((location.getLocType() == BDLocation.TypeGpsLocation)
                            && !TextUtils.isEmpty(location.getGnssProvider())) {
                        if (location.getGnssProvider().equals("bd_beidou")) {
                            System.out.println("北斗定位");
                        } else if (location.getGnssProvider().equals("system")) {
                            System.out.println("系统综合定位");
                        }
                    }
                    mPoint = new LatLng(location.getLatitude(), location.getLongitude());
                    latitude = location.getLatitude();//纬度
                    longitude = location.getLongitude();//经度
                    // The address string and the semantic description are joined with no
                    // separator; a null description adds nothing.
                    LocationAddress = location.getAddrStr() + (locationDescribe == null ? "" : locationDescribe);
                    AddressTx.setText(LocationAddress);
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng).zoom((float) 15.0);
                    aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    // An offline fix is still used as the chosen point; the dialog only warns that
                    // it may be inaccurate.
                    if (bdLocationError == BDLocation.TypeOffLineLocation) {
                        DialogBox.alert(AdjustmentMapAddressActivity.this, "当前定位结果为离线定位，精度可能出现偏差，请打开网络进行重试");
                    }
                    break;
                default:
                    Log.e("AmapErr", "定位失败," + bdLocationError + ": " + location.getLocTypeDescription());
                    // Config.BDLocationErrorMsg turns the type code into the text shown in the
                    // dialog.
                    DialogBox.alert(AdjustmentMapAddressActivity.this, Config.BDLocationErrorMsg(bdLocationError));
                    break;
            }
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            // Shows the raw diagnostic codes and message directly to the user as a toast.
            ToastUtils.showShortCenterToast(AdjustmentMapAddressActivity.this, "Number:" + locType + "Type:" + diagnosticType + "-" + diagnosticMessage);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A null result returns silently. The no-result toast appears when the error code is set
        // or the result has no location.
        if (geoCodeResult == null) {
            return;
        }
        if (geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR || geoCodeResult.getLocation() == null) {
            //详细地址没有找到结果
            ToastUtils.showShortCenterToast(AdjustmentMapAddressActivity.this, getString(R.string.no_result));
        } else {
            // Only the address and camera change here. Latitude and longitude keep their earlier
            // values until a location, map-status or reverse-geocode callback writes them.
            LocationAddress = geoCodeResult.getAddress();
            AddressTx.setText(LocationAddress);
            LatLng latLng = new LatLng(geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom((float) 15.0);
            aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /**
     * 逆地理编码
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null reply and an error reply are both treated as no result, and the previous point
        // and address are kept.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //没有找到结果
            ToastUtils.showShortCenterToast(AdjustmentMapAddressActivity.this, getString(R.string.no_result));
            return;
        }
        try {
            // Uses the first nearby place, not the exact centre that was queried. If the list is
            // empty or null, the exception is caught before any field changes, and the panel shows
            // the failure text while the earlier point remains.
            latitude = reverseGeoCodeResult.getPoiList().get(0).location.latitude;
            longitude = reverseGeoCodeResult.getPoiList().get(0).location.longitude;
            LocationAddress = reverseGeoCodeResult.getPoiList().get(0).address;
            AddressTx.setText(LocationAddress);
        } catch (Exception e) {
            e.printStackTrace();
            AddressTx.setText("查询失败");
        }
    }

    /**
     * 监听编辑框内容，控制清空按钮的显示
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button shows only while the box has text. Deleting the last character
            // hides it.
            if (s.length() == 0) {
                seleteText.setVisibility(View.GONE);
            } else {
                seleteText.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onSuccess(String result, int tag) {

    }

    @Override
    public void onFailure(Object result, int tag) {

    }
}
