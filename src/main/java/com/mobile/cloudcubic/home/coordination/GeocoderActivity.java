/*
 * Shows a single location on a Baidu map. Its coordinates come either from the launching intent
 * or, when num is 3, from a sign-in detail request. Once the coordinates are known, getAddress
 * starts a reverse geocode. On success, its callback centers the map on the stored latitude and
 * longitude at zoom 16 and drops a marker there. The loading dialog is shown before each request
 * and hidden in the geocode callbacks. The activity forwards its lifecycle calls to the MapView
 * and releases the GeoCoder in onDestroy.
 */
package com.mobile.cloudcubic.home.coordination;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.push.decoration.utils.AMapUtil;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

public class GeocoderActivity extends BaseActivity implements OnGetGeoCoderResultListener, OnClickListener {

	private MapView mapView;
	private BaiduMap aMap;
	private GeoCoder mCoder;
	private int num;
	private String longitude, latitude, addressId, signId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Every input comes from the bundle stored under the "data" extra, and num picks where the
		// coordinates come from.
		Bundle bundle = getIntent().getBundleExtra("data");
		num = bundle.getInt("num");
		addressId = bundle.getString("addressId");
		mapView = (MapView) findViewById(R.id.map);
		// init must run before getAddress, because it creates mCoder and registers this activity
		// as its listener.
		init();
		setLoadingDiaLog(true);
		setLoadingContent("获取地址中");
		// With num 3, the coordinates come from the sign-in detail response (request 357), which
		// onSuccess handles. Otherwise they come from the bundle, and if either one is empty the
		// loading dialog is simply closed.
		if (num == 3) {
			signId = bundle.getString("signid");
			_Volley().volleyRequest_GET("/mobileHandle/myproject/mysignindetail.ashx?projectId=&singinId=" + signId, 357, this);
		} else {
			longitude = bundle.getString("longitude");
			latitude = bundle.getString("latitude");
			if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
				getAddress(new LatLng(Utils.setDouble(latitude), Utils.setDouble(longitude)));
			} else {
				dismissDialog();
			}
		}
	}

	private void init() {
		mCoder = GeoCoder.newInstance();// 地理编码
		mCoder.setOnGetGeoCodeResultListener(this);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
	}

	@Override
	public void onSuccess(String json, int requestCode) {
		// The response keys are read as "singinlongitude" and "signinlatitude". Both must be
		// non-empty to start the reverse geocode, and a non-200 status shows "msg" in an alert.
		JSONObject object = JSON.parseObject(json);
		if (object.getIntValue("status") == 200) {
			JSONObject dataObject = JSON.parseObject(object.getString("data"));
			longitude = dataObject.getString("singinlongitude");
			latitude = dataObject.getString("signinlatitude");
			if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
				getAddress(new LatLng(Utils.setDouble(latitude), Utils.setDouble(longitude)));
			}
		} else {
			DialogBox.alert(this, object.getString("msg"));
		}
	}

	@Override
	protected void onIntentClick(View view) {
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_geocoder_activity);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	public void onFailure(Object json, int requestCode) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's resume, pause, save and destroy calls forwarded to keep its
		// rendering in step with the screen.
		mapView.onResume();
	}

	/**
	 * 暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 保存地图当前的所有状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		mapView.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The GeoCoder created in init is released together with the map view.
		mCoder.destroy();
	}

	public void showDialog() {
		setLoadingDiaLog(true);
	}

	public void dismissDialog() {
		setLoadingDiaLog(false);
	}

	/** 逆地理编码 */
	public void getAddress(LatLng latLng) {
		// 显示提示框
		showDialog();
		// 发起反向地理编码请求(经纬度->地址信息)
		ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
		// 设置反地理经纬度坐标
		reverseGeoCodeOption.location(latLng);
		// 设置版本和搜索半径
		reverseGeoCodeOption.newVersion(1).radius(200);
		// The result arrives asynchronously in onGetReverseGeoCodeResult, which hides the dialog
		// shown above.
		mCoder.reverseGeoCode(reverseGeoCodeOption);
	}

	/** 地理编码 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// 隐藏提示框
		dismissDialog();
		// A null result, or one without a location, returns early after the dialog is hidden, with
		// no toast.
		if (result == null || result.getLocation() == null) {
			return;
		}
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtils.showShortCenterToast(this, getString(R.string.no_result));
		} else {
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(result.getLocation()).zoom(16);
			aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			// The 0.5 anchor centers the marker on the point, and its icon is the company-address
			// drawable converted by AMapUtil.
			aMap.addOverlay(new com.baidu.mapapi.map.MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position(result.getLocation())
					.icon(BitmapDescriptorFactory.fromBitmap(AMapUtil.convertResToBmMarke(GeocoderActivity.this,
							R.drawable.icon_companyaddress_sel)))
					.isJoinCollision(true)
					.isForceDisPlay(true)
					.priority(9)
					.perspective(true)
					.draggable(false));
		}

	}

	/** 逆地理编码 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// 隐藏提示框
		dismissDialog();
		// The reverse geocode result is only checked for success. The camera and marker use the
		// latitude and longitude fields, parsed again with Utils.setDouble.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			MapStatus.Builder builder2 = new MapStatus.Builder();
			builder2.target(new LatLng(Utils.setDouble(latitude), Utils.setDouble(longitude))).zoom(16);
			aMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder2.build()));
			aMap.addOverlay(new com.baidu.mapapi.map.MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position(new LatLng(Utils.setDouble(latitude), Utils.setDouble(longitude)))
					.icon(BitmapDescriptorFactory.fromBitmap(AMapUtil.convertResToBmMarke(GeocoderActivity.this,
							R.drawable.icon_companyaddress_sel)))
					.isJoinCollision(true)
					.isForceDisPlay(true)
					.priority(9)
					.perspective(true)
					.draggable(false));
		} else {
			ToastUtils.showShortCenterToast(this, getString(R.string.no_result));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mback_btn:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected String setTitleString() {
		return "位置信息";
	}
}
