/*
 * Shows project sites on a Baidu map around the user's position, and lets the user open a site's
 * details or start driving directions in another installed map app. onCreate runs init, which sets
 * up the map and starts a single-shot location client. The first usable fix in MyLocationListener
 * centres the map and sends a GET for nearby sites; later camera moves repeat that query through
 * onMapStatusChangeFinish. Bind parses the reply into mDeco, and addMarkersToMap copies it into
 * mCompany and draws one marker per entry, storing the entry's index in the marker. The isChange
 * flag is shared by marker taps, map clicks, request results and the reload trigger.
 */
package com.mobile.cloudcubic.home.push.decoration;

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
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.home.project.IProjectActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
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

/**
 * 装企地图定位功能类
 */
public class InstalledMapActivity extends BottomActivity implements View.OnClickListener, HttpManagerIn, BaiduMap.onMapGestureListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapRenderCallback, BaiduMap.OnMapClickListener {
	// 地图相关
	private MapView mMapView;
	/**
	 * Taken from mMapView once in init; every listener and UI setting is attached to this
	 * instance.
	 */
	private BaiduMap aMap;
	private UiSettings mUiSettings;
	// 定位相关
	private LocationClient mLocationClient;

	/**
	 * Both are found and wired in init, so they exist only if init got that far.
	 */
	private Button loint, markerButton;// 定位按钮
	// 导航相关
	private RelativeLayout navi_rela;
	private TextView navi_view;
	private ImageActi routeMinNavi, routeBaiNavi;
	// 数据加载
	private ArrayList<Installed> mDeco = new ArrayList<Installed>();
	/**
	 * Holds the list drawn by the last addMarkersToMap. A marker's "position" extra is an index
	 * into this list, so it must keep the same order as the markers on the map.
	 */
	private ArrayList<Installed> mCompany = new ArrayList<Installed>();// 装企key值

	/**
	 * Latest usable fix. It stays null until MyLocationListener stores one, and the locate button
	 * checks for that.
	 */
	private LatLng mPoint; // 当前点坐标
	/**
	 * latitude and longitude are the destination taken from the last info window built by render.
	 * mX and mY are the latitude and longitude of the latest fix and serve as the Baidu route
	 * origin; they stay 0 until a fix arrives.
	 */
	private double latitude, longitude, mX, mY;
	/**
	 * companyAddress is the destination name sent to the navigation apps. url is the base query
	 * chosen in onCreate, and x and y are appended to it for each request.
	 */
	private String companyAddress, url;
	/**
	 * Set on the first usable fix, so only that fix recentres the map and sends the first request.
	 */
	private boolean isLocation;//是否已经定位
	/**
	 * The marker currently shown with the selected icon. The next tap or map click puts the normal
	 * icon back on it.
	 */
	private Marker markerReset;//重置
	/**
	 * While true, onMapStatusChangeFinish sends no request. It is set by a marker tap or by a
	 * request being sent, and cleared after markers are drawn, on a map click or when a request
	 * fails.
	 */
	private boolean isChange;
	/**
	 * A value of 1 adds projectId to the query. Any other value, including the default 0, uses the
	 * plain list query.
	 */
	private int intentType;//业务界面
	private int projectId;//项目id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.home_push_decoration_marker_activity);
		mMapView = (MapView) findViewById(R.id.map);
		try {
			// If setup throws, a dialog shows the message and the rest of onCreate is skipped.
			// This leaves url unset and the navigation views unbound.
			init();// 初始化
		} catch (Exception e) {
			e.printStackTrace();
			DialogBox.alertFins(this, e.getMessage());
			return;
		}
		intentType = this.getIntent().getIntExtra("intentType", 0);
		projectId = this.getIntent().getIntExtra("projectId", 0);
		// For example, intentType 1 with projectId 12 gives "...action=maplist&projectId=12".
		if (intentType ==1) {//项目大厅
			url = "/mobileHandle/myproject/projectMap.ashx?action=maplist&projectId="+projectId;
		}else {//装企信息
			url = "/mobileHandle/myproject/projectMap.ashx?action=maplist";
		}
		navi_rela = (RelativeLayout) findViewById(R.id.navi_rela);
		navi_view = (TextView) findViewById(R.id.navi_view);
		routeMinNavi = (ImageActi) findViewById(R.id.img_navi_item1);
		routeBaiNavi = (ImageActi) findViewById(R.id.img_navi_item2);
		
		routeMinNavi.setOnClickListener(this);
		routeBaiNavi.setOnClickListener(this);
		navi_view.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	private void init() throws Exception {
		// The locate and back buttons are routed to this activity's onClick.
		markerButton = (Button) findViewById(R.id.marker_button);
		loint = (Button) findViewById(R.id.position_loc);
		loint.setOnClickListener(this);
		markerButton.setOnClickListener(this);
		
		mMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
		mMapView.showScaleControl(true);
		// aMap is null on the first call, so listeners and gesture settings are attached once.
		if (aMap == null) {
			aMap = mMapView.getMap();
			mUiSettings = aMap.getUiSettings();
			aMap.setOnMapGestureListener(this);
			aMap.setOnMapRenderCallbadk(this);
			aMap.setOnMapClickListener(this);
			aMap.setOnMarkerClickListener(this);
			mUiSettings.setOverlookingGesturesEnabled(true);
			mUiSettings.setZoomGesturesEnabled(true);
			mUiSettings.setCompassEnabled(false);
			mUiSettings.setRotateGesturesEnabled(true);
			mUiSettings.setScrollGesturesEnabled(true);
		}
		// The map opens at zoom 15 and keeps that zoom when the first fix recentres it.
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.zoom(15f);
		aMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		aMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		aMap.setMyLocationEnabled(true);
		// Called before the LocationClient is constructed on the next line.
		LocationClient.setAgreePrivacy(true);//隐私政策接口调用
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType(Config.getBDLocationCoorType());//定位信息的经纬度坐标系
		// Because each start() yields at most one fix, the start() call in onResume is what
		// requests a fresh position after the activity returns.
		option.setScanSpan(0);                             //定位间隔，0为单次定位
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//定位模式
		option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);//首次定位方法
		option.setOpenGnss(true); // 是否允许基于GPS/北斗的方式定位
		option.setLocationNotify(true);//是否监听定位结果
		option.setIgnoreKillProcess(false);//是否需要在收到定位结果后销毁定位服务
		option.SetIgnoreCacheException(false);	
		// 5 * 60 * 1000 = 300000 ms, which is five minutes.
		option.setWifiCacheTimeOut(5*60*1000);
		option.setEnableSimulateGnss(false);
		option.setIsNeedAddress(true);
		option.setNeedNewVersionRgc(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsEnableBeidouMode(true);//是否启用北斗单星模式
		mLocationClient.setLocOption(option);
		MyLocationListener myLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myLocationListener);
		mLocationClient.start();
		// Sets up the user's own-location layer after the client has started.
		setUpMap();
	}

	private void setUpMap() {
		aMap.setMyLocationEnabled(true);
		// The own-location icon is scaled to a fixed 50 x 50 pixels, unlike the site markers,
		// which scale with DynamicView.dynamicWidth.
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.icon_locationaddress_nor), 50, 50, true));
		MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		// NORMAL mode does not move the camera to follow the user. The true flag enables the
		// direction arrow fed by MyLocationListener.
		MyLocationConfiguration config = new MyLocationConfiguration(locationMode, true, mCurrentMarker);
		aMap.setMyLocationConfiguration(config);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
		// 开启定位
		if (mLocationClient != null) {
			// Restarts the single-shot client, so each resume requests one new fix.
			mLocationClient.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		if (mMapView != null) {
			mMapView.onPause();
		}
		// 停止定位
		if (mLocationClient != null) {
			// Stopped while paused, so no fixes arrive in the background.
			mLocationClient.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止定位
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		// 停止定位图层
		if (aMap != null) {
			aMap.setMyLocationEnabled(false);
		}
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		if (mMapView != null) {
			mMapView.onDestroy();
			// Nulling the view makes MyLocationListener drop any fix that arrives after
			// destruction.
			mMapView = null;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	/**
	 * 添加map坐标标记
	 */
	private void addMarkersToMap() {
		// mCompany is replaced with the new rows before any marker is added, so each index i
		// stored below points at the matching entry.
		mCompany.clear();
		mCompany.addAll(mDeco);
		for (int i = 0; i < mDeco.size(); i++) {
			Installed deco = mDeco.get(i);
			Bundle bundle = new Bundle();// 用来传值marker监听事件
			// render reads this index back to find the entry.
			bundle.putInt("position", i);
			MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).extraInfo(bundle);
			// y carries latitude and x carries longitude. isPosition turns null or "" into "0", so
			// a row with no coordinates is plotted at 0 on that axis.
			double x = Utils.setDouble(isPosition(deco.y));// 纬度
			double y = Utils.setDouble(isPosition(deco.x));// 经度
			options.position(new LatLng(x, y));
			options.icon(BitmapDescriptorFactory.fromBitmap(convertResToBm(R.drawable.icon_companyaddress_nor)));
			options.isJoinCollision(true);
			options.isForceDisPlay(true);
			options.priority(9);
			options.perspective(true);
			options.draggable(false);
			aMap.addOverlay(options);
		}
		// mDeco is emptied so the next Bind starts from an empty list. The drawn data stays in
		// mCompany.
		mDeco.clear();
		// Clearing the flag allows the next camera move to load again.
		isChange = false;
	}

	private String isPosition(String y) {
		// For example, null or "" becomes "0", and "116.40" is returned unchanged.
		if (y == null || y.equals("")) {
			y = "0";
		}
		return y;
	}

	/**
	 * 转换BitMap
	 */
	private Bitmap convertResToBm(int id) {
		// The resource is decoded at half size, then cropped to a square 10% of
		// DynamicView.dynamicWidth. If that width is 1080, the icon is 108 pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		options.inJustDecodeBounds = false;
		return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(this.getResources(), id, options), (int) (0.1f * DynamicView.dynamicWidth(this)),
				(int) (0.1f * DynamicView.dynamicWidth(this)));
	}

	/**
	 * This is the larger icon for the selected marker: 13.5% of the width, so 1080 gives (int)
	 * 145.8 = 145 pixels.
	 */
	private Bitmap convertResToBmMarke(int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		options.inJustDecodeBounds = false;
		return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(this.getResources(), id, options), (int) (0.135f * DynamicView.dynamicWidth(this)),
				(int) (0.135f * DynamicView.dynamicWidth(this)));
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// The flag is set before the extra-info check, so even a marker without extras blocks the
		// next camera-move reload.
		isChange = true;
		if (marker.getExtraInfo() == null) {
			// Returning false leaves the tap unconsumed by this listener.
			return false;
		}
		Bundle bundle = marker.getExtraInfo();

		if (markerReset != null) {
			// Only one marker shows the selected icon at a time: the previously chosen one is
			// switched back first.
			markerReset.setIcon(BitmapDescriptorFactory.fromBitmap(convertResToBm(R.drawable.icon_companyaddress_nor)));
		}
		marker.setIcon(BitmapDescriptorFactory.fromBitmap(convertResToBmMarke(R.drawable.icon_companyaddress_sel)));
		// render also stores this entry's coordinates and name as the navigation destination.
		aMap.showInfoWindow(render(bundle.getInt("position")));
		markerReset = marker;
		return true;
	}
	/**
	 * 动画效果
	 * @param marker
	 */
	public void jumpPoint(final Marker marker) {
		// No caller is shown in this file.
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		aMap.getProjection();

		final Interpolator interpolator = new BounceInterpolator();
		// The runnable reposts itself every 16 ms while the interpolated value stays below 1. The
		// input reaches 1 after 1500 ms of elapsed time.
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed / 1500);
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}
	/**
	 * 点击地图show弹出框
	 * @param position
	 * @return
	 */
	private InfoWindow render(final int position) {
		// A new view is inflated for each tap, so each window shows the entry's current data.
		View mView = getLayoutInflater().inflate(R.layout.home_push_decoration_installed_markers_window, null);
		LinearLayout linear_size = (LinearLayout) mView.findViewById(R.id.routemarwindowinfo_size);
		TextView route_title = (TextView) mView.findViewById(R.id.routetitle_tx);
		TextView route_sipnnt = (TextView) mView.findViewById(R.id.routesipnnt_tx);
		Button route_nav = (Button) mView.findViewById(R.id.access_route);
		// The window is 90% of DynamicView.dynamicWidth wide.
		DynamicView.dynamicSizeLinear((int) (0.9f * DynamicView.dynamicWidth(this)), -2, linear_size);
		Installed installed = mCompany.get(position);
		route_title.setText(installed.projectName);
		route_sipnnt.setText("姓名：" + installed.clientName + "  电话：" + installed.mobile);
		// These values are written into activity fields, so the navigation buttons always target
		// the most recently opened window.
		latitude = Utils.setDouble(installed.y);
		longitude = Utils.setDouble(installed.x);
		companyAddress = installed.projectName;
		// The route button goes to the activity's onClick, which shows the choice of navigation
		// app.
		route_nav.setOnClickListener(this);
		LinearLayout click_layout = (LinearLayout) mView.findViewById(R.id.info_window_click_linear);
		click_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry is looked up again at tap time from whatever mCompany holds then.
				Installed installed = mCompany.get(position);
				Intent intent = new Intent(InstalledMapActivity.this, IProjectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "项目详情");
				bundle.putInt("id", installed.id);
				bundle.putInt("num", 1);
				intent.putExtra("data", bundle);
				startActivity(intent);
			}
		});
		// The window is anchored at the entry's own coordinates with a y offset of -47.
		InfoWindow mInfoWindow = new InfoWindow(mView, new LatLng(latitude, longitude), -47);
		return mInfoWindow;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.access_route:
			// This only opens the app chooser. The route is started by img_navi_item1 or
			// img_navi_item2.
			navi_rela.setVisibility(View.VISIBLE);
			break;
		
		case R.id.img_navi_item1:// 高德导航
			// The chooser is hidden before the installed-app check, so it closes even when the app
			// is missing.
			navi_rela.setVisibility(View.GONE);
			if (isAvilible(InstalledMapActivity.this, "com.autonavi.minimap")) {
				// The value "2" is passed through as the route's t parameter.
				comMinimapRoute("2");
			} else {
				DialogBox.alert(InstalledMapActivity.this, "未安装高德地图");
			}
			break;
		case R.id.img_navi_item2:// 百度导航
			navi_rela.setVisibility(View.GONE);
			if (isAvilible(InstalledMapActivity.this, "com.baidu.BaiduMap")) {
				// "driving" is passed through as the mode parameter.
				comBaiduRoute("driving");// transit公交,walking步行
			} else {
				DialogBox.alert(InstalledMapActivity.this, "未安装百度地图");
			}
			break;
		case R.id.marker_button:
			this.finish();
			break;
		case R.id.position_loc:// 定位当前位置
			// If no fix has arrived yet, mPoint is still null and the button does nothing.
			if (mPoint == null) {
				break;
			}
			ToastUtils.showShortCenterToast(this, "定位成功");
			MapStatus.Builder builder = new MapStatus.Builder();
			// This recentres on the latest fix at zoom 15. Since the resulting camera move
			// finishes with isChange possibly false, it can also trigger a reload.
			builder.target(mPoint).zoom(15f);
			aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			break;
		case R.id.navi_view:
			navi_rela.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 点击进入高德地图 naviType 类型
	 */
	private void comMinimapRoute(String naviType) {
		Intent intent;
		try {
			intent = Intent
					.getIntent("amapuri://route/plan/?sid=BGVIS1&slat=&slon=&sname=我的位置&did=BGVIS2&dlat=" + latitude + "&dlon=" + longitude + "&dname=" + Uri.encode(companyAddress) + "&dev=1&t=" + naviType);
			startActivity(intent);
		} catch (URISyntaxException e) {
			// A malformed URI is only logged, and nothing opens.
			Log.e("intent", e.getMessage());
		}
	}

	/**
	 * 点击进入百度地图 naviType 类型
	 */
	private void comBaiduRoute(String naviType) {
		Intent intent;
		try {
			// mX 为纬度，mY 为经度
			intent = Intent
					.getIntent("intent://map/direction?origin=latlng:" + mX + "," + mY + "|name:我的位置" + "&destination=latlng:" + latitude + "," + longitude + "|name:" + Uri.encode(companyAddress) + "&mode="
							+ naviType + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
		} catch (URISyntaxException e) {
			Log.e("intent", e.getMessage());
		}
	}

	/**
	 * 判断地图是否存在
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean isAvilible(Context context, String pkgName) {
		// This walks the full installed-package list on each call and does an exact name match.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		// Returns false when the package list is null or empty.
		return pName.contains(pkgName); // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		Bind(result);
	}

	public void Bind(String result) {
		JSONObject obj = Utils.jsonIsTrue(result);
		// Any status other than 200 skips drawing and shows the server's msg.
		if (obj.getIntValue("status") == 200) {
			// "data" is read as a string and parsed again to reach its "row" array.
			JSONArray array = JSON.parseArray(JSON.parseObject(obj.getString("data")).getString("row"));
			if (array != null && array.size() > 0) {
				for (int i = 0; i < array.size(); i++) {
					// Each element is serialised and parsed again. Null results are skipped, so
					// they take no index in mCompany.
					obj = JSON.parseObject(array.get(i).toString());
					if (obj != null) {
						Installed installed = new Installed();
						installed.id = obj.getIntValue("id");
						installed.projectName = obj.getString("projectName");
						installed.clientName = obj.getString("clientName");
						installed.isdetail = obj.getIntValue("isdetail");
						installed.x = obj.getString("x");//经度
						installed.y = obj.getString("y");//纬度
						installed.mobile = obj.getString("PT_mobile");//联系电话
						mDeco.add(installed);
					}
				}
			}
			// The map is cleared even when the array is empty, so an empty reply removes all
			// markers and any open window.
			aMap.clear();//清空所有覆盖物
			addMarkersToMap();//添加标记
		} else {
			Config.setRequestFailure(this, obj.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object result, int requestCode) {
		// A failed request re-arms the reload, so the next camera move retries.
		isChange = false;
	}
	/**
	 * 点击地图其他位置
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping empty map re-arms the reload and deselects the current marker.
		isChange = false;
		if (markerReset != null) {
			markerReset.hideInfoWindow();
			markerReset.setIcon(BitmapDescriptorFactory.fromBitmap(convertResToBm(R.drawable.icon_companyaddress_nor)));
		}
		aMap.hideInfoWindow();
	}

	@Override
	public boolean onMapDoubleTouch(Point point, MapStatus status) {
		return false;
	}

	@Override
	public boolean onMapFling(MotionEvent event, float velocityX, float velocityY, MapStatus status) {
		return false;
	}

	@Override
	public boolean onMapKneading(Point point, Point point1, MapStatus status) {
		return false;
	}

	@Override
	public boolean onMapOverLooking(Point point, Point point1, MapStatus status) {
		return false;
	}

	@Override
	public void onMapPoiClick(MapPoi poi) {

	}

	@Override
	public void onMapRenderFinished() {

	}

	@Override
	public boolean onMapScroll(Point point, Point point1, MapStatus status) {
		return false;
	}

	@Override
	public boolean onMapTwoClick(Point point, Point point1, MapStatus status) {
		return false;
	}

	/**
	 * Only a camera change with isChange false fires a reload: addMarkersToMap, onMapClick and a
	 * failed request clear the flag, and a marker tap sets it, so the move made by showing an
	 * info window never refetches. The query puts longitude in x and latitude in y, the same order as the first
	 * request.
	 */
	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		if (!isChange) {
			isChange = true;
			// For example, a target of 39.90, 116.40 appends "&x=116.4&y=39.9". The request code
			// 357 is shared with the first request, and onSuccess ignores it.
			HttpClientManager.getInstance().volleyRequest_GET(url + "&x=" + status.target.longitude + "&y=" + status.target.latitude,
					357, this);
		}
	}

	/**
	 * One row of the reply. x and y are kept as the raw strings from the server and may be null or
	 * empty.
	 */
	public class Installed {
		public int id;
		public String projectName;
		public String clientName;
		public int isdetail;
		public String x, y, mobile;//坐标，手机号码
	}

	/**
	 * 实现定位回调监听
	 */
	private class MyLocationListener extends BDAbstractLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// Every non-null fix feeds the own-location layer, including failed ones.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection()).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			aMap.setMyLocationData(locData);
			int type = location.getLocType();
			// Only GPS, offline and network fixes count as usable. All other types show an error
			// dialog instead.
			if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeOffLineLocation || type == BDLocation.TypeNetWorkLocation) {
				// The description is fetched but not used.
				location.getLocationDescribe();// 获取位置描述信息
				if (type == BDLocation.TypeGpsLocation) {
					if (!TextUtils.isEmpty(location.getGnssProvider())) {
						if (location.getGnssProvider().equals("bd_beidou")) {
							System.out.println("北斗定位");
						} else if (location.getGnssProvider().equals("system")) {
							System.out.println("系统综合定位");
						}
					}
				}
				// The stored position is refreshed on every usable fix, and the locate button and
				// Baidu route origin use it.
				mPoint = new LatLng(location.getLatitude(), location.getLongitude());
				mX = location.getLatitude();
				mY = location.getLongitude();
				if (!isLocation) {
					isLocation = true;
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatus.Builder builder = new MapStatus.Builder();
					builder.target(ll).zoom(15f);
					aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
					HttpClientManager.getInstance().volleyRequest_GET(url + "&x=" + location.getLongitude() + "&y=" + location.getLatitude(), 357, InstalledMapActivity.this);
				}
				// An offline fix still centres the map and loads sites, but also shows an accuracy
				// warning.
				if (type == BDLocation.TypeOffLineLocation) {// 网络无法使用
					DialogBox.alert(InstalledMapActivity.this, "当前定位结果为离线定位，精度可能出现偏差，请打开网络进行重试");
				}
			} else {
				Log.e("AmapErr", "定位失败," + type + ": " + location.getLocTypeDescription());
				// Config.BDLocationErrorMsg turns the location type code into the dialog text.
				DialogBox.alert(InstalledMapActivity.this, Config.BDLocationErrorMsg(type));
			}
		}

		@Override
		public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
			super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
			// Every diagnostic callback shows its raw codes and message in a short toast.
			ToastUtils.showShortCenterToast(InstalledMapActivity.this, "Number:" + locType + "Type:" + diagnosticType + "-" + diagnosticMessage);
		}

	}

}
