/*
 * Lets the user pick an address on a Baidu map and hands it back to the calling screen. onCreate
 * builds the map and starts a single location fix through init. A successful fix centres the map
 * and fills the address fields, unless an "inputAddress" extra started a POI search instead. Typed
 * text asks for suggestions, and picking one or pressing the keyboard search key runs a city POI
 * search whose first hit moves the map. When a map status change finishes, the centre is
 * reverse-geocoded. The fields latitude, longitude, province, LocationAddress and addressName hold
 * whatever the latest callback wrote, and the "完成" button returns them with result code 339.
 */
package com.mobile.cloudcubic.free.department;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图选择地址
 * */
public class ChoseMapAddressActivity extends BottomActivity implements View.OnClickListener,HttpManagerIn,BaiduMap.onMapGestureListener,OnGetPoiSearchResultListener,OnGetGeoCoderResultListener{
    /**
     * Set to null in onDestroy; MyLocationListener checks for that null so it drops a fix that
     * arrives after teardown.
     */
    private MapView mMapView;
    /**
     * Obtained once in init from mMapView; the null check there keeps gesture and UI settings from
     * being applied twice.
     */
    private BaiduMap aMap;
    private UiSettings mUiSettings;
    private Button markerButton,loint;
    private GeoCoder mCoder;
    /**
     * city starts as "" so suggestion and POI requests sent before the first fix carry an empty
     * city. province always holds three parts joined by slashes, province/city/district.
     */
    private String LocationAddress,addressName,city="",province;
    private TextView AddressTx;
    /**
     * The coordinates returned to the caller. The last writer wins among a location fix, a POI
     * result, a geocode result and the end of a map movement.
     */
    private double latitude,longitude;
    private EditText mFindAddressEdit;
    private ImageView seleteText;
    private LocationClient mLocationClient;
    /**
     * The position of the last successful fix, kept apart from latitude/longitude so the locate
     * button can return to it after the user has moved the map.
     */
    private LatLng mPoint;

    private PoiSearch mPoiSearch;
    private SuggestionSearch mSuggestionSearch;
    private ListView mListView;
    /**
     * The adapter holds this same list object, so clearing and refilling it and then calling
     * notifyDataSetChanged is enough to refresh the dropdown.
     */
    private ArrayList<SuggestionResult.SuggestionInfo> mCurrentTipList=new ArrayList<SuggestionResult.SuggestionInfo>();
    private SearchAdapter adapter;
    /**
     * Code that fills the edit box itself sets this to true just before setText and back to false
     * just after, so that its own text change sends no suggestion request. Leaving it true would
     * silence suggestions for good.
     */
    private boolean isSearch;//判断点击输入提示时是否进行查询操作
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mMapView must be looked up before init, because init configures it. If init throws, a
        // dialog shows the message and the search box, list and button are never wired.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.free_department_choisemapaddress_activity);
        mMapView=findViewById(R.id.map);
        try{
            init();
        }catch (Exception e){
            e.printStackTrace();
            DialogBox.alertFins(this, e.getMessage());
            return;
        }

        mFindAddressEdit= findViewById(R.id.find_address_edit);
        // This watcher only shows or hides the clear icon. The second watcher added below sends
        // the suggestion requests, and both run on every change.
        mFindAddressEdit.addTextChangedListener(textWatcher);
        seleteText= findViewById(R.id.deleteText);
        seleteText.setOnClickListener(this);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);//关键字地址查询
        mCoder = GeoCoder.newInstance();
        mCoder.setOnGetGeoCodeResultListener(this);//地址查询经纬度
        mSuggestionSearch= SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);//下拉搜索框
        mListView = (ListView) findViewById(R.id.search_list_view);
        adapter=new SearchAdapter(ChoseMapAddressActivity.this,mCurrentTipList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Set before setText so the suggestion watcher ignores the text this pick writes
                // into the box.
                isSearch=true;
                mListView.setVisibility(View.GONE);
                mFindAddressEdit.setText(mCurrentTipList.get(i).getKey());
                // Focus is switched off while the keyboard is hidden and switched back on after
                // the search is sent.
                mFindAddressEdit.setFocusable(false);
                mFindAddressEdit.setFocusableInTouchMode(false);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm.isActive()) {
                    imm.hideSoftInputFromWindow(mFindAddressEdit.getWindowToken() , 2);
                }

                // The suggestion's key becomes the "name" returned to the caller. It is set here
                // because onGetPoiResult does not touch addressName.
                addressName=mFindAddressEdit.getText().toString();
                /**
                 * 使用所选提示的城市和地址作为关键字，在city内搜索相关poi
                 * */
                mPoiSearch.searchInCity(new PoiCitySearchOption().city(mCurrentTipList.get(i).getCity()).keyword(mCurrentTipList.get(i).getAddress()).cityLimit(false).pageNum(0));

                mFindAddressEdit.setFocusable(true);
                mFindAddressEdit.setFocusableInTouchMode(true);
                mFindAddressEdit.setFocusable(true);
                mFindAddressEdit.setFocusableInTouchMode(true);
                isSearch=false;
            }
        });
        LinearLayout mAboutRouteMarwindowinfoSize=findViewById(R.id.routemarwindowinfo_size);
        AddressTx=findViewById(R.id.routetitle_tx);
        Button mAccessRoute=findViewById(R.id.access_route);
        mAccessRoute.setText("完成");
        // Sizes the bottom info panel to a width from Utils.getUISize with factor 0.95 and lets
        // its height wrap the content.
        DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.95), ViewGroup.LayoutParams.WRAP_CONTENT,mAboutRouteMarwindowinfoSize);
        mAccessRoute.setOnClickListener(this);
        mFindAddressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Fires on the keyboard's search action. It searches the current city field, which
                // is "" until a fix or an intent extra sets it, and cityLimit(false) lets results
                // fall outside that city.
                if(actionId==EditorInfo.IME_ACTION_SEARCH&&mFindAddressEdit.getText().toString()!=null){
                    mFindAddressEdit.setFocusable(false);
                    mFindAddressEdit.setFocusableInTouchMode(false);
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive()) {
                        imm.hideSoftInputFromWindow(mFindAddressEdit.getWindowToken() , 2);
                    }

                    addressName=mFindAddressEdit.getText().toString();
                    mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(mFindAddressEdit.getText().toString()).cityLimit(false).pageNum(0));
                    mFindAddressEdit.setFocusable(true);
                    mFindAddressEdit.setFocusableInTouchMode(true);
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        mFindAddressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if(isSearch)return;//如果是通过下拉选择item时，不再进行输入提示查询
                String newText=charSequence.toString().trim();
                // Text is trimmed first, so a box holding only spaces hides the list instead of
                // sending a request.
                if (!TextUtils.isEmpty(newText)){
                    /**
                     * 使用关键字短串请求，获得检索关键字的模糊结果。
                     * */
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).city(city).keyword(newText));
                }else {
                    mListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        /**
         * 如果传入了地址就直接检索
         * */
        if (!TextUtils.isEmpty(getIntent().getStringExtra("inputAddress"))){
            // Guarded by isSearch so that pre-filling the box does not open the suggestion list.
            isSearch=true;
            mFindAddressEdit.setText(getIntent().getStringExtra("inputAddress"));
            isSearch=false;
            city=getIntent().getStringExtra("city");
            addressName=getIntent().getStringExtra("address");
            // With this extra present, MyLocationListener later records mPoint but returns before
            // recentring or writing fields, so this search's result is not overwritten by the fix.
            mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(addressName).cityLimit(false).pageNum(0));
        }
    }

    /**
     * 获取下拉框的参数
     * */
    OnGetSuggestionResultListener listener=new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            try {
                mCurrentTipList.clear();
                List<SuggestionResult.SuggestionInfo> infos=suggestionResult.getAllSuggestions();
                for (SuggestionResult.SuggestionInfo info:infos) {
                    if (info.getPt()!=null){
                        mCurrentTipList.add(info);
                    }
                }
                // An empty filtered list hides the dropdown, so no stale entries stay visible.
                if (mCurrentTipList!=null&&!mCurrentTipList.isEmpty()){
                    adapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);

                }else {
                    mListView.setVisibility(View.GONE);
                }
            }catch (Throwable e){
                mListView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Order matters here: map and gesture settings first, then the location client is configured
     * and started, then setUpMap styles the location layer. Any exception propagates to onCreate.
     */
    private void init() throws Exception {
        markerButton=findViewById(R.id.marker_button);
        loint=findViewById(R.id.position_loc);
        loint.setOnClickListener(this);
        markerButton.setOnClickListener(this);
        mMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
        mMapView.showScaleControl(true);
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            aMap.setOnMapGestureListener(this);
            mUiSettings.setOverlookingGesturesEnabled(true);
            mUiSettings.setZoomGesturesEnabled(true);
            // 设置罗盘显示状态
            mUiSettings.setCompassEnabled(false);
            mUiSettings.setRotateGesturesEnabled(true);
            mUiSettings.setScrollGesturesEnabled(true);
        }

        // Starts at zoom 15, the same level the locate button and a location fix use.
        MapStatus.Builder builder = new MapStatus.Builder();
        //设置缩放级别
        builder.zoom(15);
        //应用地图状态
        aMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        aMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        aMap.setMyLocationEnabled(true);

        LocationClient.setAgreePrivacy(true);
        mLocationClient = new LocationClient(this);

        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(Config.getBDLocationCoorType());//设置坐标类型
        /**
         * 设置发起定位请求的间隔，单位ms，0 表示单次定位
         */
        option.setScanSpan(0);
        //设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);//首次定位时的类型
        option.setOpenGnss(true);//开启卫星定位
        option.setLocationNotify(true);//卫星定位有效时输出定位结果
        option.setIgnoreKillProcess(false);//stop的时候销毁定位SDK的Service
        option.SetIgnoreCacheException(false);//设置是否收集Crash信息
        // 5*60*1000 = 300000 ms, so cached Wi-Fi data is treated as stale after five minutes.
        option.setWifiCacheTimeOut(5*60*1000);//Wi-Fi缓存超时时间
        option.setEnableSimulateGnss(false);//不允许模拟卫星定位结果
        option.setIsNeedAddress(true);//可选，设置是否返回地址位置
        option.setNeedNewVersionRgc(true);//使用新版逆地理编码
        option.setIsNeedLocationDescribe(true);//可选，返回地址位置语义化信息，在onReceiveLocation通过BDLocation.getLocationDescribe()获取。
        option.setIsEnableBeidouMode(true);//可选，设置当卫星定位有效时是否优先使用北斗卫星模式
        mLocationClient.setLocOption(option);

        //注册定位监听并开始定位
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        mLocationClient.start();

        setUpMap();

    }

    /**
     * 设置定位图层的显示样式
     */
    private void setUpMap() {
        aMap.setMyLocationEnabled(true);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_locationaddress_nor);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
        // 构建 BitmapDescriptor 对象
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(scaledBitmap);
        MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL; // 设置定位方式
        boolean enableDirection = true;// 是否允许显示方向信息
        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(locationMode, enableDirection, descriptor); // 创建 MyLocationConfiguration 对象
        aMap.setMyLocationConfiguration(myLocationConfiguration); // 将配置传递给地图
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view lifecycle calls are forwarded, and the single-shot location client is
        // restarted for a fresh fix.
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mLocationClient != null){
            mLocationClient.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the client here means no fixes are delivered while the screen is hidden.
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mLocationClient != null){
            mLocationClient.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is stopped first so no new fix reaches the listener while the map is being
        // torn down. mMapView is then nulled, which makes any late callback return early. The
        // three search objects are destroyed last.
        if (mLocationClient != null){
            mLocationClient.stop();
        }
        // 关闭定位图层
        if (aMap != null){
            aMap.setMyLocationEnabled(false);
        }

        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mPoiSearch != null) mPoiSearch. destroy() ;
        if (mCoder != null) mCoder. destroy() ;
        if (mSuggestionSearch!=null){
            mSuggestionSearch.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards state saving to the map view. mMapView is not null-checked here, unlike in the
        // other lifecycle methods.
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * Decodes at half size (inSampleSize 2 turns a 200×200 image into 100×100), then centre-crops
     * to a square whose side is 10% of DynamicView.dynamicWidth. A width of 1080 gives 108 px.
     */
    private Bitmap convertResToBm(int resId) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 2;
        bitmapOptions.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId ,bitmapOptions);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (DynamicView.dynamicWidth(this)*0.1f),
                (int) (DynamicView.dynamicWidth(this)*0.1f));
        return bitmap;
    }
    /**
     * Same decoding as convertResToBm, with the square side at 13.5% of the width. A width of 1080
     * gives 1080*0.135 = 145.8, truncated to 145 px.
     */
    private Bitmap convertResToBmMarke(int resId) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 2;
        bitmapOptions.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId ,bitmapOptions);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (DynamicView.dynamicWidth(this)*0.135f),
                (int) (DynamicView.dynamicWidth(this)* 0.135f));
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.access_route:
                Intent intent=new Intent();
                // Concatenating with "" turns a null addressName into the text "null". province,
                // the coordinates and the address are sent as they stand, and they may still be
                // unset if no fix or search has completed.
                intent.putExtra("name",""+addressName);
                intent.putExtra("province",province);
                intent.putExtra("latitude",latitude);
                intent.putExtra("longitude",longitude);
                intent.putExtra("address",LocationAddress);
                // The caller must test for result code 339 to read these extras.
                this.setResult(339,intent);
                finish();
                break;
            case R.id.marker_button:
                // Closes without setResult, so the caller receives the default cancelled result
                // and no extras.
                finish();
                break;
            case R.id.position_loc:
                // mPoint is only set by a successful location fix. Before the first fix, the
                // button does nothing.
                if (mPoint == null) {
                    break;
                }
                // Clearing the box also hides the clear icon and the dropdown through the two text
                // watchers.
                mFindAddressEdit.setText("");
                //回到当前定位点
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(mPoint).zoom(15);
                aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                break;
            case R.id.deleteText:
                // Clearing and refocusing the box lets the user start a new query at once; the
                // empty text hides the dropdown.
                mFindAddressEdit.setText("");
                mFindAddressEdit.setFocusable(true);
                mFindAddressEdit.setFocusableInTouchMode(true);
                mFindAddressEdit.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Both HTTP callbacks are left empty, so nothing in this class acts on them.
     */
    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onFailure(Object error, int flag) {

    }

    /**
     地理位置监听类
     * */
    private class MyLocationListener extends BDAbstractLocationListener{

        @Override
        public void onReceiveLocation(BDLocation amapLocation) {
            if (amapLocation != null){
                if (mMapView == null){
                    return;
                }
// 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(amapLocation.getRadius()) // 设置定位精确度
                        .direction(amapLocation.getDirection()) // 设置当前手机方向
                        .latitude(amapLocation.getLatitude()) // 设置纬度
                        .longitude(amapLocation.getLongitude()) // 设置经度
                        .build();

// 更新定位图层的数据
                aMap.setMyLocationData(locData);
                int locType = amapLocation.getLocType();
                // 卫星定位、离线定位、网络定位视为定位成功，其余为定位失败
                if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeNetWorkLocation){
                    String address = amapLocation.getLocationDescribe();//获取位置描述信息
                    // Only prints which satellite provider produced a GPS fix; nothing else
                    // depends on it.
                    if (locType == BDLocation.TypeGpsLocation && !TextUtils.isEmpty(amapLocation.getGnssProvider())){
                        if (amapLocation.getGnssProvider().equals("bd_beidou")){
                            System.out.println("北斗定位");
                        }else if (amapLocation.getGnssProvider().equals("system")){
                            System.out.println("系统综合定位");
                        }
                    }
                    // Recorded on every success, even when an input address was given, so the
                    // locate button works in both modes.
                    mPoint = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("inputAddress"))){
                        return;
                    }
                    LatLng cenpt = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    //给地图设置状态
                    builder.target(cenpt)
                            .zoom(15);
                    aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    // The fix's city becomes the default city for later suggestion and keyboard
                    // searches.
                    city=amapLocation.getCity();
                    latitude=amapLocation.getLatitude();
                    longitude=amapLocation.getLongitude();
                    // The full address is the SDK address string followed by the location
                    // description, if there is one.
                    LocationAddress=amapLocation.getAddrStr()+(address == null ? "" : address);
                    // Example: province "P", city "C" and district "D" produce "P/C/D".
                    province=amapLocation.getProvince()+"/"+amapLocation.getCity()+"/"+amapLocation.getDistrict();
                    AddressTx.setText(LocationAddress);
                    // The location description may be null, and the finish button would then
                    // return "null" as the name.
                    addressName=amapLocation.getLocationDescribe();

                    if (locType == BDLocation.TypeOffLineLocation){
                        // Offline fixes are still applied to the fields, and the dialog only warns
                        // that they may be inaccurate.
                        DialogBox.alert(ChoseMapAddressActivity.this,"当前定位结果为离线定位，精度可能出现偏差，请打开网络进行重试");
                    }

                }else {
                    Log.e("AmapErr","定位失败," + locType + ": " + amapLocation.getLocTypeDescription());
                    DialogBox.alert(ChoseMapAddressActivity.this, Config.BDLocationErrorMsg(locType));
                }
            }
        }

        @Override
        public void onLocDiagnosticMessage(int i, int i1, String s) {
            super.onLocDiagnosticMessage(i, i1, s);
            // Shows the SDK's diagnostic code, type and text in a short toast.
            ToastUtils.showShortCenterToast(ChoseMapAddressActivity.this, "Number:" + i + "Type:" + i1 + "-" + s);
        }
    }

    /**
     * Uses only the first POI of a city search. If the result has no POI list, or the list is
     * empty, the exception is caught and a "no result" toast is shown with the fields unchanged.
     * addressName is not touched here; the code that starts the search sets it.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        try {
            latitude=poiResult.getAllPoi().get(0).getLocation().latitude;
            longitude=poiResult.getAllPoi().get(0).getLocation().longitude;
            province=poiResult.getAllPoi().get(0).getProvince()+"/"+poiResult.getAllPoi().get(0).getCity()+"/"+poiResult.getAllPoi().get(0).getArea();
            LocationAddress=poiResult.getAllPoi().get(0).getAddress();
            AddressTx.setText(LocationAddress);
            //移动到检索结果位置
            MapStatus.Builder builder = new MapStatus.Builder();
            // Zooms to 20, closer than the 15 used for location fixes, to show the chosen place in
            // detail.
            builder.target(new LatLng(latitude,longitude)).zoom(20);
            aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this,getString(R.string.no_result));
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A null result or a result without a location is dropped without any message.
        if (geoCodeResult==null||geoCodeResult.getLocation()==null){
            return;
        }
        if (geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址搜索没有结果
            ToastUtils.showShortCenterToast(this,getString(R.string.no_result));
        } else {//geo search
            // Only the coordinates and address change; province and addressName keep their earlier
            // values.
            latitude=geoCodeResult.getLocation().latitude;
            longitude=geoCodeResult.getLocation().longitude;
            LocationAddress=geoCodeResult.getAddress();
            AddressTx.setText(LocationAddress);

        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null or failed response shows "no result" and leaves every field as it was.
        if (reverseGeoCodeResult==null||reverseGeoCodeResult.error!=SearchResult.ERRORNO.NO_ERROR){
            ToastUtils.showShortCenterToast(this,getString(R.string.no_result));
            return;
        }
        // province is written before the POI step, so it updates even when that step fails.
        province=reverseGeoCodeResult.getAddressDetail().province+"/"+reverseGeoCodeResult.getAddressDetail().city+"/"+reverseGeoCodeResult.getAddressDetail().district;

        try {
            // The nearest POI's name becomes the returned name. The address line is replaced only
            // when the formatted POI address contains that name. With no POIs, get(0) throws and
            // both addressName and LocationAddress keep their old values.
            addressName=reverseGeoCodeResult.getPoiList().get(0).name;
            if (reverseGeoCodeResult.getFormattedPoiAddress().contains(addressName)){
                LocationAddress=reverseGeoCodeResult.getFormattedPoiAddress();
                AddressTx.setText(LocationAddress);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The gesture hooks below take no action and each returns false. Only onMapStatusChangeFinish
     * does any work.
     */
    @Override
    public boolean onMapScroll(Point point, Point point1, MapStatus mapStatus) {
        return false;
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
    public boolean onMapTwoClick(Point point, Point point1, MapStatus mapStatus) {
        return false;
    }
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // The coordinates are updated at once from the map centre, while the address arrives later
        // in onGetReverseGeoCodeResult. Tapping finish in between returns the new coordinates with
        // the previous address. A later reverse-geocode result overwrites whatever a POI search or
        // location fix wrote.
        latitude=mapStatus.target.latitude;
        longitude=mapStatus.target.longitude;
        //当地图移动结束时按中心点逆地理编码
        mCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(mapStatus.target)
                .newVersion(1)
                // POI召回半径，单位米
                .radius(500));
    }


    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear icon is shown only while the box holds at least one character.
            if (editable.length() == 0) {
                seleteText.setVisibility(View.GONE);
            } else {
                seleteText.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Feeds the suggestion dropdown. It keeps a reference to the activity's mCurrentTipList
     * instead of a copy, so changes made by the suggestion listener show up after
     * notifyDataSetChanged.
     */
    private class SearchAdapter extends BaseAdapter {
        private Activity mContext;
        private List<SuggestionResult.SuggestionInfo> mList;

        public SearchAdapter(Activity context,List<SuggestionResult.SuggestionInfo> list){
            this.mContext = context;
            this.mList = list;
        }
        @Override
        public int getCount() {
            // Reads the size from the shared list, so the count always matches what the suggestion
            // listener last stored.
            return this.mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles rows in the view-holder pattern: a new row is inflated and tagged only when
            // convertView is null. Both paths then read the holder back from the tag and fill the
            // title from the suggestion key and the second line from its address.
            ViewHolder holder = null;
            if (convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.all_amap_search_item, null);
                holder = new ViewHolder();
                holder.name = (TextView)convertView.findViewById(R.id.name_tx);
                holder.content = (TextView)convertView.findViewById(R.id.content_tx);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            holder.name.setText(mList.get(position).getKey());
            holder.content.setText(mList.get(position).getAddress());
            return convertView;
        }
        /**
         * Caches the two text views of a row so that recycled rows skip findViewById.
         */
        class ViewHolder{
            public TextView name;
            public TextView content;

        }
    }
}
