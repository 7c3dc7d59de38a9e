/*
 * Lists decoration companies for one city and lets the user narrow the list by district and
 * reorder it by rating, commission, distance or member level. Each filter change, pull gesture or
 * location fix calls getData, which builds a query from the city parameter (isArea), the district
 * (checkArea), the sort (iShai), the page and the coordinates. Bind parses each reply into
 * setStrat, which the list adapter, the item clicks and the map button all read. initProvinceDatas
 * must run before init, because updateAreas reads the district map it builds. updateAreas must
 * also run before any getData, because isArea reads the first entry of listArea.
 */
package com.mobile.cloudcubic.home.push.decoration;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.city.CityModel;
import com.mobile.cloudcubic.home.city.CityPickerActivity;
import com.mobile.cloudcubic.home.city.DistrictModel;
import com.mobile.cloudcubic.home.push.decoration.entity.mDecoCom;
import com.mobile.cloudcubic.home.push.house.entity.ProvinceModel;
import com.mobile.cloudcubic.home.push.house.entity.XmlParserHandler;
import com.mobile.cloudcubic.mine.adapter.RathingAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Description 装修公司列表显示Activity
 */
public class DecoCompanyActivity extends BaseActivity implements View.OnClickListener {
	private ScrollView msroll;
	private TextView areare, intelligen, owners, commission, awayfrom, locationcity, memberlevel, switch_tx, currentlocation;
	private Button amap_loc;
	private RelativeLayout leftclickdeco, rightclickdeco;
	private View downone, downtwo, refresh_view, mask;
	
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll gencenter_list;
	private GridViewScroll povide_list;
	private DecoComAdapter decoAdapter;
	private RegionAdapter regionAdapter;
	private LinearLayout povide_linear, intelligence_linear, area_linear;
	/**
	 * Companies currently shown, across all loaded pages. DecoComAdapter holds this same list
	 * object, so changes here appear after notifyDataSetChanged.
	 */
	private ArrayList<mDecoCom> setStrat;
	/**
	 * Scratch values for the star row, rewritten for each company inside Bind: the number of full
	 * stars, the raw score and the leftover fraction.
	 */
	private int isRathingIndex;
	private float isRathingSum, isRathing;
	private String url;
	/**
	 * 1-based page number sent to the server. A pull-up raises it before the request, and
	 * onFailure lowers it again.
	 */
	private int page_index = 1;	
	
	private LocationManager locationManager;
	private boolean islat = true;
	/**
	 * Both stay 0 until a position arrives; getData treats 0,0 as no position.
	 */
	private double latitude, longitude;
	private String address, cityarea;
	/**
	 * ii and kk are 1 while the district panel or the sort panel is open, and 0 when it is closed.
	 * isSelect is the index in listArea that the district grid highlights.
	 */
	private int ii = 0, isSelect = 0, kk = 0;
	/**
	 * Selected district name, sent as dist. It is empty for the whole city.
	 */
	private String checkArea = "";
	/**
	 * The first entry is "全" plus the city name; the rest are that city's districts.
	 */
	private List<String> listArea;
	/**
	 * Sort parameter appended to the query, such as "&orderby=tc". It is empty for the default
	 * order.
	 */
	private String iShai = "";
	/**
	 * Drawable ids for five stars, built anew for each company in Bind and handed to that
	 * company's mDecoCom.
	 */
	private int[] ratingBar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		// The province data must load first, because init calls updateAreas, and updateAreas looks
		// up districts in mDistrictDatasMap.
		initProvinceDatas();
		init();
	}
	/**
     *  初始化布局
     */
	void init(){
		amap_loc = (Button) findViewById(R.id.amap_loc);
		switch_tx = (TextView) findViewById(R.id.switch_tx);
		currentlocation = (TextView) findViewById(R.id.currentlocation);
		
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		povide_list = (GridViewScroll) findViewById(R.id.povide_list);
		
		setOperationImage(R.mipmap.icon_all_search_sel);
		leftclickdeco = (RelativeLayout) findViewById(R.id.leftclickdeco_rela);
		rightclickdeco = (RelativeLayout) findViewById(R.id.rightclickdeco_rela);
		downone = findViewById(R.id.downone);
		downtwo = findViewById(R.id.downtwo);
		msroll = (ScrollView) findViewById(R.id.msroll);
		areare = (TextView) findViewById(R.id.arearess);
		intelligen = (TextView) findViewById(R.id.intelligence);
		owners = (TextView) findViewById(R.id.owners_tx);
		commission = (TextView) findViewById(R.id.commission_tx);
		awayfrom = (TextView) findViewById(R.id.awayfrom_tx);
		locationcity = (TextView) findViewById(R.id.locationcity_tx);
		memberlevel = (TextView) findViewById(R.id.memberlevel_tx);
		
		povide_linear = (LinearLayout) findViewById(R.id.povide_linear);
		area_linear = (LinearLayout) findViewById(R.id.area_linear);
		intelligence_linear = (LinearLayout) findViewById(R.id.intelligence_linear);
		refresh_view = findViewById(R.id.refresh_view);
		mask = findViewById(R.id.mask_view);
		
		// The district panel's scroll area takes the full width and 45% of the height. For
		// example, a height of 1920 gives 864 pixels.
		LinearLayout.LayoutParams layopafter = (LinearLayout.LayoutParams) msroll.getLayoutParams();
		layopafter.width = DynamicView.dynamicWidth(this);
		layopafter.height = (int) (DynamicView.dynamicHeight(this) * 0.45);
		msroll.setLayoutParams(layopafter);
		
		amap_loc.setOnClickListener(this);
		refresh_view.setOnClickListener(this);
		owners.setOnClickListener(this);
		commission.setOnClickListener(this);
		awayfrom.setOnClickListener(this);
		mask.setOnClickListener(this);
		switch_tx.setOnClickListener(this);
		leftclickdeco.setOnClickListener(this);
		rightclickdeco.setOnClickListener(this);
		memberlevel.setOnClickListener(this);
		
		setStrat = new ArrayList<mDecoCom>();
		decoAdapter = new DecoComAdapter(this, setStrat,R.layout.home_push_decorationmpany_item);
		// Image loading pauses while the list scrolls and resumes once it is idle, which keeps
		// scrolling smooth.
		gencenter_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					ImagerLoaderUtil.getInstance(DecoCompanyActivity.this).resumeProcessingQueue();
				} else {
					ImagerLoaderUtil.getInstance(DecoCompanyActivity.this).pauseProcessingQueue();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {}
		});
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The position indexes setStrat directly. The one adapter is built on setStrat, so
				// the two stay matched.
				mDecoCom mdeco = setStrat.get(position);
				Intent intent = new Intent(DecoCompanyActivity.this, CompanyDetailsActivity.class);
				Bundle dmstatic = new Bundle();
				dmstatic.putInt("id", mdeco.getId());
				dmstatic.putString("x", mdeco.getX());
				dmstatic.putString("y", mdeco.getY());
				intent.putExtra("data", dmstatic);
				startActivity(intent);
			}
		});
		// Base list URL. getData appends the city or province parameter, the district, the sort,
		// the paging and the coordinates.
		url = "/mobileHandle/company/company.ashx?action=list";
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Both pull directions are enabled. Pulling down reloads page 1, and pulling up asks for
		// the next page.
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData(url + isArea(), 1, latitude, longitude);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData(url + isArea(), 3, latitude, longitude);
			}
		});
		// A city saved under "cloudcity" replaces the default of 深圳 and resets the district filter
		// to the whole city.
		SharedPreferences sharedCity = getSharedPreferences("cloudcity", Context.MODE_PRIVATE);
		cityarea = sharedCity.getString("cityarea", "");
		if (!cityarea.equals("")) {
			checkArea = "";
			isSelect = 0;
			areare.setText("地区");
			locationcity.setText("当前选择城市：" + cityarea);
			updateAreas(cityarea);
		} else {
			updateAreas("深圳");
		}
		// The first list load comes from the location path. updateWithNewLocation calls getData
		// whether or not a position is found.
		getLocationInfo();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A value of 1 in this shared flag triggers one reload with the saved city. Setting it to
		// 2 keeps later resumes from reloading again.
		if (Utils.DECO_COMPANY == 1) {
			Utils.DECO_COMPANY = 2;
			SharedPreferences sharedCity = getSharedPreferences("cloudcity", Context.MODE_PRIVATE);
			cityarea = sharedCity.getString("cityarea", "");
			if (!cityarea.equals("")) {
				checkArea = "";
				isSelect = 0;
				iShai = "";
				areare.setText("地区");
				locationcity.setText("当前选择城市：" + cityarea);
				updateAreas(cityarea);
				// The sort is cleared as well, so the new city's list comes back in the default
				// order on page 1.
				getData(url + isArea(), 1, latitude, longitude);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener stops location callbacks from reaching this activity after it is
		// destroyed.
		if (locationManager != null) {
			locationManager.removeUpdates(mLocationListener);
		}
	}
	/**
	* @Title 获取公司列表信息
	* @param httpUrl 地址
	* @param type 访问的类型 ,1下拉,3上拉
	*/
	private void getData(String httpUrl, int type, double latitude, double longitude) {
		// Type 3 is a pull-up and asks for the next page.
		if (type == 3) {
			page_index += 1;
		} else {
			// Any other type starts over from page 1. Bind empties setStrat when the page 1 reply
			// arrives and fills it again. Item clicks and the map button read setStrat, so they always
			// see the list that is shown.
			page_index = 1;
		}
		setLoadingDiaLog(true);
		// With no position, x and y are sent empty. Otherwise x carries the longitude and y the
		// latitude.
		if (latitude == 0 && longitude == 0) {
			// For example, with checkArea "南山区", iShai "&orderby=tc" and page 2, the query adds
			// "&dist=南山区&orderby=tc&pageIndex=2" after the city parameter. A district of "其他" is
			// sent as an empty dist. Every call uses tag 355, and the callbacks below do not check
			// the tag.
			_Volley().volleyRequest_GET(httpUrl + "&dist=" + checkArea.replace("其他", "") 
					+ iShai + "&pageIndex=" + page_index + "&pageSize="
					+ Config.pageSize + "&x=&y=",355,this);
		} else {
			_Volley().volleyRequest_GET(httpUrl + "&dist=" + checkArea.replace("其他", "")
					+ iShai + "&pageIndex=" + page_index + "&pageSize="
					+ Config.pageSize + "&x=" + longitude + "&y=" + latitude,355,this);
		}
	}
	/**
	 * 访问网络成功
	 */
	@Override
	public void onSuccess(String result, int tag) {
		// Both outcomes close the loading dialog and end any pull animation before the reply is
		// parsed. Only status 200 reaches Bind; any other status shows the server's msg.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject object = JSON.parseObject(result);
		if (object.getIntValue("status") == 200) {
			//解析
			Bind(result);
		}else{
			DialogBox.alert(this,object.getString("msg"));
		}
	}
	/**
	 * 访问网络失败
	 */
	@Override
	public void onFailure(Object result, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(this, Config.RequestFailure);
		// This undoes the increment from a failed pull-up, so the next pull-up asks for the same
		// page again. Page 1 is never lowered below 1.
		if (page_index > 1) {
			page_index -= 1;
		}
	}
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_tx:
			// Opens the city picker. The new city is picked up in onResume through the saved
			// "cloudcity" preference and the shared flag.
			Intent it = new Intent(DecoCompanyActivity.this, CityPickerActivity.class);
			Bundle dyung = new Bundle();
			dyung.putInt("num", 2);
			it.putExtra("data", dyung);
			startActivity(it);
			break;
		case R.id.refresh_view:
			getLocationInfo();
			break;
		case R.id.amap_loc:
			// A stored value of 1 blocks the map and shows an alert. Any other value opens the map
			// with the currently loaded companies.
			int isFront =  SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_Prohibit_Location");
			if (isFront == 1){
				DialogBox.alert(this,"当前公司未配置地图Key，无法使用，请联系管理员！");
			}else {
				Intent intent = new Intent(this, MarkerActivity.class);
				Bundle dmstatic = new Bundle();
				intent.putExtra("data", dmstatic);
				// The list travels as a Serializable extra, so every mDecoCom in it must be
				// serializable when the intent is sent.
				intent.putExtra("mDeco", setStrat);
				startActivity(intent);
			}
			break;
		// The district header and the sort header share one panel and one mask. Tapping the
		// district header closes the sort state (kk = 0) and toggles its own state.
		case R.id.leftclickdeco_rela:
			kk = 0;
			area_linear.setVisibility(View.VISIBLE);
			intelligence_linear.setVisibility(View.GONE);
			intelligen.setTextColor(getResources().getColor(R.color.wuse41));
			downtwo.setBackgroundResource(R.drawable.icon_down_nor);
			if (ii == 0) {
				ii = 1;
				mask.setVisibility(View.VISIBLE);
				areare.setTextColor(getResources().getColor(R.color.wuse37));
				povide_linear.setVisibility(View.VISIBLE);
				downone.setBackgroundResource(R.drawable.icon_down_sel);
			} else {
				ii = 0;
				mask.setVisibility(View.GONE);
				areare.setTextColor(getResources().getColor(R.color.wuse41));
				povide_linear.setVisibility(View.GONE);
				downone.setBackgroundResource(R.drawable.icon_down_nor);
			}
			break;
		// This mirrors the district header. It shows the sort options and toggles kk, while ii is
		// reset.
		case R.id.rightclickdeco_rela:
			ii = 0;
			area_linear.setVisibility(View.GONE);
			intelligence_linear.setVisibility(View.VISIBLE);
			areare.setTextColor(getResources().getColor(R.color.wuse41));
			downone.setBackgroundResource(R.drawable.icon_down_nor);
			if (kk == 0) {
				kk = 1;
				mask.setVisibility(View.VISIBLE);
				intelligen.setTextColor(getResources().getColor(R.color.wuse37));
				povide_linear.setVisibility(View.VISIBLE);
				downtwo.setBackgroundResource(R.drawable.icon_down_sel);
			} else {
				kk = 0;
				mask.setVisibility(View.GONE);
				intelligen.setTextColor(getResources().getColor(R.color.wuse41));
				povide_linear.setVisibility(View.GONE);
				downtwo.setBackgroundResource(R.drawable.icon_down_nor);
			}
			break;
		// Tapping the dimmed mask closes whichever panel is open and resets both header states.
		case R.id.mask_view:
			ii = 0;
			kk = 0;
			downone.setBackgroundResource(R.drawable.icon_down_nor);
			downtwo.setBackgroundResource(R.drawable.icon_down_nor);
			areare.setTextColor(getResources().getColor(R.color.wuse41));
			intelligen.setTextColor(getResources().getColor(R.color.wuse41));
			povide_linear.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			break;
		// The first three sort options keep the current district filter. They change only the
		// order parameter and reload from page 1.
		case R.id.owners_tx:
			owners.setTextColor(getResources().getColor(R.color.wuse37));
			commission.setTextColor(getResources().getColor(R.color.wuse41));
			awayfrom.setTextColor(getResources().getColor(R.color.wuse41));
			memberlevel.setTextColor(getResources().getColor(R.color.wuse41));
			ii = 0;
			kk = 0;
			intelligen.setText("业主好评");
			downone.setBackgroundResource(R.drawable.icon_down_nor);
			downtwo.setBackgroundResource(R.drawable.icon_down_nor);
			areare.setTextColor(getResources().getColor(R.color.wuse41));
			intelligen.setTextColor(getResources().getColor(R.color.wuse41));
			downone.setBackgroundResource(R.drawable.icon_down_nor);
			downtwo.setBackgroundResource(R.drawable.icon_down_nor);
			povide_linear.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			// The header label takes the chosen option's name, and iShai carries its server key.
			iShai = "&orderby=commentScore";
			getData(url + isArea(), 1, latitude, longitude);
			break;
		case R.id.commission_tx:
			commission.setTextColor(getResources().getColor(R.color.wuse37));
			owners.setTextColor(getResources().getColor(R.color.wuse41));
			awayfrom.setTextColor(getResources().getColor(R.color.wuse41));
			memberlevel.setTextColor(getResources().getColor(R.color.wuse41));
			ii = 0;
			kk = 0;
			intelligen.setText("提成最高");
			downone.setBackgroundResource(R.drawable.icon_down_nor);
			downtwo.setBackgroundResource(R.drawable.icon_down_nor);
			areare.setTextColor(getResources().getColor(R.color.wuse41));
			intelligen.setTextColor(getResources().getColor(R.color.wuse41));
			povide_linear.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			iShai = "&orderby=tc";
			getData(url + isArea(), 1, latitude, longitude);
			break;
		case R.id.awayfrom_tx:
			awayfrom.setTextColor(getResources().getColor(R.color.wuse37));
			commission.setTextColor(getResources().getColor(R.color.wuse41));
			owners.setTextColor(getResources().getColor(R.color.wuse41));
			memberlevel.setTextColor(getResources().getColor(R.color.wuse41));
			ii = 0;
			kk = 0;
			intelligen.setText("离我最近");
			downone.setBackgroundResource(R.drawable.icon_down_nor);
			downtwo.setBackgroundResource(R.drawable.icon_down_nor);
			areare.setTextColor(getResources().getColor(R.color.wuse41));
			intelligen.setTextColor(getResources().getColor(R.color.wuse41));
			povide_linear.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			iShai = "&orderby=distance";
			getData(url + isArea(), 1, latitude, longitude);
			break;
		case R.id.memberlevel_tx:
			memberlevel.setTextColor(getResources().getColor(R.color.wuse37));
			owners.setTextColor(getResources().getColor(R.color.wuse41));
			commission.setTextColor(getResources().getColor(R.color.wuse41));
			awayfrom.setTextColor(getResources().getColor(R.color.wuse41));
			ii = 0;
			kk = 0;
			intelligen.setText("会员级别");
			downone.setBackgroundResource(R.drawable.icon_down_nor);
			downtwo.setBackgroundResource(R.drawable.icon_down_nor);
			areare.setTextColor(getResources().getColor(R.color.wuse41));
			intelligen.setTextColor(getResources().getColor(R.color.wuse41));
			downone.setBackgroundResource(R.drawable.icon_down_nor);
			downtwo.setBackgroundResource(R.drawable.icon_down_nor);
			povide_linear.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			// Member level clears both the district filter and the sort parameter before
			// reloading; the area label and the grid's highlight go back to the whole city.
			checkArea = "";
			isSelect = 0;
			areare.setText("地区");
			iShai = "";
			getData(url + isArea(), 1, latitude, longitude);
			regionAdapter.notifyDataSetChanged();
			break;
		}
	}
	/**
	* 直辖市按省份(prov)传值，其他城市按城市(city)传值
	* @Title isArea
	* @return String 城市或省份参数
	*/
	private String isArea(){
		// The four municipalities are sent as a province (prov) and every other city as city, with
		// the "全" prefix removed. For example, "全北京" gives "&prov=北京" and "全深圳" gives "&city=深圳".
		String area = "";
		if (listArea.get(0).replace("全","").equals("北京") || listArea.get(0).replace("全","").equals("天津") || listArea.get(0).replace("全","").equals("上海") ||
				listArea.get(0).replace("全","").equals("重庆")) {
			area = "&prov=" + listArea.get(0).replace("全","");
		}else{
			area = "&city=" + listArea.get(0).replace("全","");
		}
		return area;
	}
	/**
	 * 定位信息
	 */
	private void getLocationInfo() {
		// The manager is created once and reused, so onDestroy and the listener remove updates
		// from the same instance.
		if (locationManager == null) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		// The criteria ask for coarse, low-power positioning without altitude or bearing, so a
		// network provider is acceptable.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setBearingRequired(false);
		// Only enabled providers are considered. When none fits, the network provider name is used
		// anyway.
		String provider = locationManager.getBestProvider(criteria, true);
		if (provider == null) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		// Without either location permission, this returns without reading a position or starting
		// updates.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// A cached position, if there is one, loads the list at once. A null cache falls into the
		// no-position branch of updateWithNewLocation.
		Location location = locationManager.getLastKnownLocation(provider);
		updateWithNewLocation(location);
		// Updates are requested at most every 1000 ms or 2 m. The listener removes itself after
		// the first fix, so tapping refresh_view registers it again.
		locationManager.requestLocationUpdates(provider, 1000, 2, mLocationListener);
	}
	/**
	 * 监听位置信息
	 */
	LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// The first callback that arrives with permission granted unregisters the listener and
			// then reloads the list with the new position.
			if (locationManager != null) {
				if (ActivityCompat.checkSelfPermission(DecoCompanyActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(DecoCompanyActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return;
				}else{
					locationManager.removeUpdates(mLocationListener);
				}
			}
			updateWithNewLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	/**
	 * 经纬度
	 * 
	 * @param location
	 */
	private void updateWithNewLocation(Location location) {
		// A real position stores the coordinates and reloads page 1 with them; later refreshes
		// and filters pick up latitude and longitude too.
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			getData(url + isArea(), 1, latitude, longitude);
		} else {
			// Without a position, the list falls back to the saved city or to 深圳. Latitude and
			// longitude keep their earlier values.
			if (!cityarea.equals("")) {
				locationcity.setText("当前选择城市："+cityarea);
				updateAreas(cityarea);
			}else{
				locationcity.setText("当前定位城市：深圳");
				updateAreas("深圳");
				currentlocation.setText("定位失败，请尝试刷新定位或查看定位权限");
			}
			// Passing 0,0 makes getData send empty x and y even if an earlier fix was stored.
			getData(url + isArea(), 1, 0, 0);
			DialogBox.alert(this,"无法获取位置信息,未获取到权限");
		}
	}
	
	// 根据地区更新listview
	private String[] areas;

	/**
	 * Rebuilds the district grid for a city name. The grid's adapter and click handler are
	 * replaced on each call.
	 */
	private void updateAreas(String string) {
		areas = mDistrictDatasMap.get(string);
		// A city missing from the district map yields a single empty entry. listArea then becomes,
		// for example, ["全深圳", ""], and the grid hides the empty cell.
		if (areas == null) {
			areas = new String[] {""};
		}
		listArea = new ArrayList<String>();
		// The "全" entry at index 0 means the whole city. isArea and onIntentClick read the city
		// name from this entry.
		listArea.add("全"+string);
		for (int i = 0; i < areas.length; i++) {
			listArea.add(areas[i]);
		}
		regionAdapter = new RegionAdapter(DecoCompanyActivity.this, listArea, R.layout.home_push_decoration_wheelview_text_item, povide_list);
		povide_list.setAdapter(regionAdapter);
		povide_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Choosing a cell records its index for the highlight, closes both panels and
				// shows the name on the district header.
				isSelect = position;
				ii = 0;
				kk = 0;
				downone.setBackgroundResource(R.drawable.icon_down_nor);
				downtwo.setBackgroundResource(R.drawable.icon_down_nor);
				areare.setTextColor(getResources().getColor(R.color.wuse41));
				intelligen.setTextColor(getResources().getColor(R.color.wuse41));
				povide_linear.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
				areare.setText(listArea.get(position) + "");
				
				// Index 0 is the whole-city entry, so it clears the district filter instead of
				// sending "全…" as dist.
				if(position == 0){
					checkArea = "";
				}else{
					checkArea = listArea.get(position);
				}
				
				getData(url + isArea(), 1, latitude, longitude);
				// Refreshing the grid moves the highlight, because getView compares each position
				// with isSelect.
				regionAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
     * 访问成功数据添加
     * @param result
     */
    public void Bind(String result) {
    	// Reads data.rows from the reply. On page 1 the list is emptied first, and each row is
    	// then appended as an mDecoCom.
    	JSONObject object = JSON.parseObject(result);
    	JSONObject ob = JSON.parseObject(object.getString("data"));
    	
    	JSONArray jsonArray = JSON.parseArray(ob.getString("rows"));
    	// A page 1 reply with no rows leaves the list empty. A later page with no rows leaves the
    	// list as it was.
    	if (page_index == 1) {
    		setStrat.clear();
    	}
    	if (jsonArray != null && jsonArray.size() > 0) {
    		for (int i = 0; i < jsonArray.size(); i++) {
    			JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
    			if (jsonObject != null) {
    				int id = jsonObject.getIntValue("id");//公司ID
    				String companyName = jsonObject.getString("companyName");//公司名字
    				String logo = jsonObject.getString("logo");//公司Logo
    				int user_level = jsonObject.getIntValue("user_level");//公司的用户等级
    				int isopencloudserver = jsonObject.getIntValue("isopencloudserver");//是否开通云管家
    				String x = jsonObject.getString("x");//经度
    				String y = jsonObject.getString("y");//纬度
    				String distance = jsonObject.getString("distance");//距离
    				String complaintmobile = jsonObject.getString("complaintmobile");
    				String tc = jsonObject.getString("tc");//提成区间
    				
    				// avgscore is on a 10-point scale, mapped to five stars. For example, 7 gives
    				// 3 full stars (7/2), a leftover of 0.5 and so one half star, then 1 empty
    				// star. A score of 8 gives 4 full stars and 1 empty star.
    				isRathingSum = jsonObject.getIntValue("avgscore");//平均星数
    				isRathingIndex = (int) isRathingSum / 2;
    				isRathing = isRathingSum / 2 - isRathingIndex;
    				ratingBar = new int[5];
    				for (int j = 0; j < ratingBar.length; j++) {
    					if (j < isRathingIndex) {
    						ratingBar[j] = R.drawable.icon_comment_sel;
    					}else{
    						if (isRathing != 0) {
    							// Clearing the fraction lets only the first star after the full
    							// ones become a half star.
    							isRathing = 0;
    							ratingBar[j] = R.drawable.icon_comment_sel2;
    						} else {
    							ratingBar[j] = R.drawable.icon_comment_nor;
    						}
    					}
    				}
    				
    				int commentCount = jsonObject.getIntValue("commentCount");
    				// Each row gets its own ratingBar array, because a new one is built for each
    				// company.
    				mDecoCom mdeco = new mDecoCom(id, companyName, logo,user_level, isopencloudserver, x,y, distance,complaintmobile, tc, 
    								isRathingIndex, commentCount,ratingBar);
    				setStrat.add(mdeco);
    			}
    		}
    	}
    	// The adapter is set again after each page. This attaches the adapter after the first
    	// reply.
    	decoAdapter.notifyDataSetChanged();
    	gencenter_list.setAdapter(decoAdapter);
    }
	/**
	 * 装修公司列表数据适配器
	 */
	private class DecoComAdapter extends BaseAdapter {

		private List<mDecoCom> material;
		private LayoutInflater inflater;
		private int resourceId;
		private Context mContext;

		/**
		 * The adapter keeps the list reference it is given, not a copy. Bind's changes to setStrat
		 * reach it through that shared reference.
		 */
		public DecoComAdapter(Context context, List<mDecoCom> list, int resId) {
			this.mContext = context;
			this.material = list;
			this.resourceId = resId;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return material.size();
		}
		@Override
		public Object getItem(int position) {
			return material.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled rows reuse their holder, so every field below is set again for each
			// position.
			ViewHolder holder = null;
			mDecoCom mdeco = (mDecoCom) getItem(position);
			if (view == null) {
				view = inflater.inflate(resourceId, null);
				holder = new ViewHolder();
				holder.deco = (ImageActi) view.findViewById(R.id.deco_img);
				holder.companychang = (TextView) view.findViewById(R.id.companychang_tx);
				holder.memberde =  view.findViewById(R.id.memberde);
				holder.bondde = view.findViewById(R.id.bondde);
				holder.pcendde =  view.findViewById(R.id.pcendde);
				holder.commission = (TextView) view.findViewById(R.id.commission_tx);
				holder.imeco = (GridView) view.findViewById(R.id.imeco_rat);
				// The star grid takes no touch, so a finger on the stars reaches the row.
				holder.imeco.setClickable(false);
				holder.imeco.setEnabled(false);
				holder.imco = (TextView) view.findViewById(R.id.imco_tx);
				holder.distance = (TextView) view.findViewById(R.id.distance_km);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(mdeco.getLogo(), holder.deco, R.drawable.ic_launcher);
			holder.companychang.setText(mdeco.getCompanyName());
			// The commission range shows only when isopencloudserver is 0 and tc is not empty.
			// Every other case shows "暂未设定".
			if (mdeco.getIsopencloudserver() == 0) {
				if(mdeco.getTc().equals("")){
					holder.commission.setText("提成区间：暂未设定");
				}else{
					holder.commission.setText("提成区间："+mdeco.getTc());
				}
			}else{
				holder.commission.setText("提成区间：暂未设定");
			}
			// Each bind builds a fresh rating adapter for the row's star grid.
			holder.imeco.setAdapter(new RathingAdapter(mContext, mdeco.getIsavg(), R.layout.all_rathing_item));
			holder.imco.setText(mdeco.getCommentCount() + "人评价");
			// A null distance shows "0km", and an empty one shows nothing. Otherwise the value is
			// parsed as a double and formatted with Utils.df.
			if (mdeco.getDistance() != null ) {
				if (mdeco.getDistance().equals("")) {
					holder.distance.setText("");
				} else {
					holder.distance.setText(Utils.df.format(Double.valueOf(mdeco.getDistance())) + "km");
					// A formatted value that starts with "." gets a leading zero. For example,
					// ".5" becomes "0.5km".
					if ((Utils.df.format(Double.valueOf(mdeco.getDistance()))+"").substring(0, 1).equals(".")) {
						holder.distance.setText("0"+Utils.df.format(Double.valueOf(mdeco.getDistance())) + "km");
					}
				}
			}else{
				holder.distance.setText("0km");
			}

			// Levels 0 to 5 choose which badges show and which drawables they use. Levels 4 and 5
			// show all three badges.
			switch (mdeco.getUser_level()) {
			case 0:
				holder.memberde.setVisibility(View.GONE);
				holder.bondde.setVisibility(View.GONE);
				holder.pcendde.setVisibility(View.GONE);
				break;
			case 1:
				holder.memberde.setVisibility(View.VISIBLE);
				holder.memberde.setBackgroundResource(R.drawable.icon_software_nor);
				holder.bondde.setVisibility(View.GONE);
				holder.pcendde.setVisibility(View.GONE);
				break;
			case 2:
				holder.memberde.setVisibility(View.VISIBLE);
				holder.bondde.setVisibility(View.VISIBLE);
				holder.memberde.setBackgroundResource(R.drawable.icon_bronzemedal_nor);
				holder.bondde.setBackgroundResource(R.drawable.icon_bond_nor);
				holder.pcendde.setVisibility(View.GONE);
				break;
			case 3:
				holder.memberde.setVisibility(View.VISIBLE);
				holder.bondde.setVisibility(View.VISIBLE);
				holder.memberde.setBackgroundResource(R.drawable.icon_goldmedal_nor);
				holder.bondde.setBackgroundResource(R.drawable.icon_bond_nor);
				holder.pcendde.setVisibility(View.GONE);
				break;
			case 4:
				holder.memberde.setVisibility(View.VISIBLE);
				holder.bondde.setVisibility(View.VISIBLE);
				holder.pcendde.setVisibility(View.VISIBLE);
				holder.memberde.setBackgroundResource(R.drawable.icon_silvemedal_nor);
				holder.bondde.setBackgroundResource(R.drawable.icon_bond_nor);
				holder.pcendde.setBackgroundResource(R.drawable.icon_software_nor);
				break;
			case 5:
				holder.memberde.setVisibility(View.VISIBLE);
				holder.bondde.setVisibility(View.VISIBLE);
				holder.pcendde.setVisibility(View.VISIBLE);
				holder.memberde.setBackgroundResource(R.drawable.icon_diamonds_nor);
				holder.bondde.setBackgroundResource(R.drawable.icon_bond_nor);
				holder.pcendde.setBackgroundResource(R.drawable.icon_software_nor);
				break;
			}
			return view;
		}

		class ViewHolder {
			ImageActi deco;
			TextView companychang, commission,distance, imco;
			View memberde, bondde, pcendde;
			GridView imeco;
		}
	}
	/**
	 * 区域列表选择数据适配器
	 */
	private class RegionAdapter extends BaseAdapter {

		/**
		 * Holds the listArea instance passed in, and updateAreas replaces the whole adapter
		 * whenever the city changes.
		 */
		private List<String> material;
		private LayoutInflater inflater;
		private int resourceId;

		public RegionAdapter(Context ctx, List<String> materialDatas,int resourceId, GridViewScroll lstv) {
			this.material = materialDatas;
			this.resourceId = resourceId;
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return material.size();
		}

		@Override
		public Object getItem(int position) {
			return material.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = inflater.inflate(resourceId, null);
				LinearLayout deco_linear = (LinearLayout) view.findViewById(R.id.deco_linear);
				TextView title_name = (TextView) view.findViewById(R.id.func_tx);
				holder = new ViewHolder(deco_linear, title_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// The cell background is reset on every bind, because recycled cells may carry it
			// over.
			holder.deco_linear.setBackgroundColor(getResources().getColor(R.color.background_all));
			// The empty district entry from updateAreas' fallback has its label hidden.
			if ((String.valueOf(getItem(position)).equals(""))) {
				holder.title_name.setVisibility(View.GONE);
			}
			
			// isSelect comes from the activity, so the highlight follows the last choice and moves
			// only after notifyDataSetChanged.
			if (isSelect == position) {
				holder.title_name.setTextColor(getResources().getColor(R.color.wuse37));
				holder.title_name.setBackgroundResource(R.drawable.decobtnbkto);
			} else {
				holder.title_name.setTextColor(getResources().getColor(R.color.wuse41));
				holder.title_name.setBackgroundResource(R.drawable.decobtnbk);
			}

			holder.title_name.setText(String.valueOf(getItem(position)));
			return view;
		}

		class ViewHolder {
			LinearLayout deco_linear;
			TextView title_name;

			public ViewHolder(LinearLayout linear, TextView title) {
				this.deco_linear = linear;
				this.title_name = title;
			}
		}
	}
	
	//省市区数据
	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName = "";
	protected String mCurrentZipCode = "";
	protected String[] mProvinceDatas;
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	/**
	 * 解析地址
	 */
	protected void initProvinceDatas() {
		// Parses province_base.xml from the assets with SAX through XmlParserHandler. It fills the
		// province, city, district and zip-code tables that updateAreas relies on.
		AssetManager asset = getAssets();
		try {
			InputStream input = asset.open("province_base.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			List<ProvinceModel> provinceList = handler.getDataList();
			// The first province, the first city and the first district become the current
			// defaults.
			if (provinceList != null && !provinceList.isEmpty()) {
				mCurrentProviceName = provinceList.get(0).getName();
				List<CityModel> cityList = provinceList.get(0).getCityList();
				if (cityList != null && !cityList.isEmpty()) {
					mCurrentCityName = cityList.get(0).getName();
					List<DistrictModel> districtList = cityList.get(0).getDistrictList();
					mCurrentDistrictName = districtList.get(0).getName();
					mCurrentZipCode = districtList.get(0).getZipcode();
				}
			}
			// Builds three tables: province name to its city names, city name to its district
			// names, and district name to its zip code.
			mProvinceDatas = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				mProvinceDatas[i] = provinceList.get(i).getName();
				List<CityModel> cityList = provinceList.get(i).getCityList();
				String[] cityNames = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					cityNames[j] = cityList.get(j).getName();
					List<DistrictModel> districtList = cityList.get(j).getDistrictList();
					String[] distrinctNameArray = new String[districtList.size()];
					DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
					for (int k = 0; k < districtList.size(); k++) {
						DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(),districtList.get(k).getZipcode());
						// Zip codes are keyed by district name alone, so a district name that
						// appears in two cities keeps the zip code of the later one.
						mZipcodeDatasMap.put(districtList.get(k).getName(),districtList.get(k).getZipcode());
						distrinctArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.getName();
					}
					// District lists are keyed by city name, which is how updateAreas finds the
					// districts of a city.
					mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
				}
				mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
			}
		} catch (Throwable e) {
			// Any parsing error is only printed. The tables keep whatever was filled before the
			// error, and updateAreas falls back to an empty district for cities that are missing.
			e.printStackTrace();
		} 
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// Supplies the layout that init's findViewById calls search.
		setContentView(R.layout.home_push_decoration_decorationcompany_main);
	}
	@Override
	protected String setTitleString() {
		return "装修公司";
	}
	@Override
	protected void onBackClick(View view) {
		finish();
	}
	@Override
	protected void onIntentClick(View view) {
		// The search icon opens the search screen with the current city, district and coordinates.
		// The city is passed as listArea's first entry, still carrying its "全" prefix.
		Intent intent = new Intent(this,SearchProjectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("city",listArea.get(0));
		bundle.putString("area",checkArea);
		bundle.putDouble("latitude",latitude);
		bundle.putDouble("longitude",longitude);
		intent.putExtra("data",bundle);
		startActivity(intent);
	}
}
