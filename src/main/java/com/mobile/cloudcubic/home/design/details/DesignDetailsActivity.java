/*
 * Shows a project's detail screen: it sends a detail request tagged 357, fills the text views from
 * the response, flattens the nested "projectFramework" JSON into a parent-linked TreeBean list for
 * a tree list adapter, and fills a horizontal row of participant views. Pull-down refresh repeats
 * that request, while pull-up only ends the refresh. Tapping the coordinate view asks for
 * confirmation, reads a location, and sends an update request tagged 17, whose response reloads
 * the details. Both responses arrive in onSuccess or onFailure by their tag. The treeBeans list is
 * shared with the adapter and rebuilt in place on every load.
 */
package com.mobile.cloudcubic.home.design.details;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SimpleTreeListViewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.PersonBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectPersonBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.TreeBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.tree.Node;
import com.mobile.cloudcubic.utils.tree.TreeListViewAdapter;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.HorizontalListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles both plain view clicks and tree node clicks; network results come back through onSuccess
 * and onFailure, told apart by the integer request tag.
 */
public class DesignDetailsActivity extends BaseActivity implements OnClickListener, TreeListViewAdapter.onTreeNodeClickListener{
	private Context context=this;
	private PullToRefreshScrollView mScrollView;
	/**
	 * 参与人员
	 */
	private LinearLayout mHorizontalView;
	private LinearLayout listLl;
	private HorizontalListViewScroll mListView;
	/**
	 * The same list instance is handed to the adapter in init and refilled on every successful
	 * load, so node ids always equal list position plus one.
	 */
	private List<TreeBean> treeBeans;
	private SimpleTreeListViewAdapter<TreeBean> adapter;
	private TextView ownerName,ownerTelephone,projectName,projectAddress,addressLocation,locationCoord,payStatus,clientResource,constructionCompany,projectPersonNum;
	/**
	 * Set only by a successful detail load; until then it is null, and that is what a tap on the
	 * phone number passes to the dialer.
	 */
	private String contactMobile;
	/**
	 * Read from the launching intent, defaulting to 0 when the extra is absent; it is appended to
	 * both request URLs.
	 */
	private int projectId;
	private LocationManager locationManager;
	private double latitude,longitude; //经纬度
	/**
	 * Reset to false before each confirmed coordinate update and set true on the first non-null
	 * fix, so one confirmation sends at most one updatexy request even while the listener keeps
	 * delivering fixes.
	 */
	private boolean isLostion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将Activity加入到Activity管理器中进行管理
		SysApplication.getInstance().addActivity(this);
		init();
	}

	/**
	 * Appends nodes depth-first, each parent before its children, with pId as the parent's node
	 * id. Example: a root with id 1 whose first child has one grandchild and which has a second
	 * child gives root 1, first child 2 (pId 1), grandchild 3 (pId 2), second child 4 (pId 1).
	 */
	protected void getChidArr(int pId, JSONArray chilArr, List<TreeBean> treeBeans) {
		for (int i = 0; i < chilArr.size(); i++) {
			JSONObject chilObj = chilArr.getJSONObject(i);
			String realName = chilObj.getString("realName");
			String avatar = chilObj.getString("avatar");
			String shenfen = chilObj.getString("shenfen");
			int chilCount = chilObj.getIntValue("chilCount");
			// Node ids follow the order in which nodes are added to treeBeans, so they stay
			// unique however many children a node has.
			int nodeId = treeBeans.size() + 1;
			PersonBean personBean = new PersonBean();
			personBean.realName = realName;
			personBean.avatar = avatar;
			personBean.shenfen = shenfen;
			personBean.chilCount = chilCount;
			treeBeans.add(new TreeBean(nodeId, pId, personBean));

			// "chilRow" holds the nested array as a JSON string; a missing or empty one ends the
			// recursion for that branch.
			JSONArray affxChilArr = JSON.parseArray(chilObj.getString("chilRow"));
			if (affxChilArr != null && affxChilArr.size() != 0) {
				getChidArr(nodeId, affxChilArr, treeBeans);
			}
		}
	}

	/**
	 * 页面
	 */
	private void init() {
		// Binds the views and reads projectId, then sets up pull-to-refresh and the tree adapter
		// before issuing the first load, so the adapter exists before any response tries to refill
		// it.
		mScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pulltorefreshscrollview_project_details);
		mHorizontalView = (LinearLayout) this.findViewById(R.id.tab_correlation_people);
		mListView = (HorizontalListViewScroll) this.findViewById(R.id.listview_project_details);
		listLl = (LinearLayout) this.findViewById(R.id.list_ll);

		ownerName=(TextView)findViewById(R.id.owner_name);
		ownerTelephone=(TextView)findViewById(R.id.owner_telephone);
		projectName=(TextView)findViewById(R.id.project_name);
		projectAddress=(TextView)findViewById(R.id.project_address);
		addressLocation=(TextView)findViewById(R.id.address_location);
		locationCoord=(TextView)findViewById(R.id.location_coord);
		payStatus=(TextView)findViewById(R.id.pay_status);
		clientResource=(TextView)findViewById(R.id.client_resource);
		constructionCompany=(TextView)findViewById(R.id.construction_company);
		projectPersonNum=(TextView)findViewById(R.id.project_person_num);

		ownerTelephone.setOnClickListener(this);
		Intent intent = getIntent();
		projectId = intent.getIntExtra("projectId", 0);

		// Both pull directions are enabled, but only pull-down reloads; the pull-up handler just
		// closes the refresh indicator.
		ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, false);
		locationCoord.setOnClickListener(this);
		mScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});
		// 项目组织架构树
		treeBeans = new ArrayList<TreeBean>();
		// Reflection-style exceptions from the adapter setup are only logged, and the screen still
		// goes on to request its data.
		try {
			adapter = new SimpleTreeListViewAdapter<TreeBean>(mListView, context, treeBeans, 0);
			mListView.setAdapter(adapter);
			adapter.setOnTreeNodeClickListener(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		System.gc();
		getData();
	}

	/**
	 * Shows the loading dialog and sends the detail request tagged 357; onSuccess and onFailure
	 * both dismiss the dialog and end any pull refresh.
	 */
	private void getData() {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectdetail.ashx?version=2&projectId=" + projectId,
				357, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// 加载布局资源
		setContentView(R.layout.home_project_dynamic_project_details_activity);
	}

	@Override
	protected void onBackClick(View v) {
		// 后退
		finish();
	}
	
	@Override
	protected void onIntentClick(View v) {

	}
	
	/**
	 * 项目相关人员
	 * 
	 * @param personList 相关人员列表
	 */
	private void setData(List<ProjectPersonBean> personList) {
		// Inflates one fixed-width view per person and appends it to mHorizontalView; the caller
		// clears that row first, so a reload replaces the participants instead of adding to them.
		int dimension = (int) getResources().getDimension(R.dimen.project_correlation_person_width);
		for (int i = 0; i < personList.size(); i++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.home_project_dynamic_project_correlation_people_view, null);
			view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(dimension,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			CircleImageView headImage = (CircleImageView) view.findViewById(R.id.person_head);
			TextView name = (TextView) view.findViewById(R.id.person_name);
			TextView post = (TextView) view.findViewById(R.id.person_post);
			ImagerLoaderUtil.getInstance(context).displayMyImage(personList.get(i).avatar, headImage,
					R.drawable.userhead_portrait);
			name.setText(personList.get(i).realName);
			post.setText(personList.get(i).shenfen);
			mHorizontalView.addView(view);
		}
	}

	/**
	 * Width is the screen width plus one indent step per level beyond the first. Example: a 1080
	 * px screen, a 40 px indent and stepCount 3 give 1080 + 2 * 40 = 1160 px. stepCount 1 gives
	 * exactly the screen width. The same width is applied to both the container and the list.
	 */
	private void setListItemWidth(int stepCount) {
		ViewGroup.LayoutParams layoutParams = listLl.getLayoutParams();
		int dimension = (int) getResources().getDimension(R.dimen.spec_indent);
		int i = getResources().getDisplayMetrics().widthPixels + (stepCount - 1) * dimension;
		layoutParams.width = i;
		listLl.setLayoutParams(layoutParams);
		mListView.measure(0, 0);
		ViewGroup.LayoutParams layoutParam = mListView.getLayoutParams();
		layoutParam.width = i;
		mListView.setLayoutParams(layoutParam);
	}

	/**
	 * Stops listening after the first fix it receives, then uploads that fix. If neither location
	 * permission is held, the fix is dropped and the listener stays registered.
	 */
	LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (locationManager != null) {
				if (ActivityCompat.checkSelfPermission(DesignDetailsActivity.this,
						Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(DesignDetailsActivity.this,
						Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {
					return;
				}
				locationManager.removeUpdates(mLocationListener);
			}
			updateWithNewLocation(location);
		}

		@Override
		public void onProviderDisabled(String s) {
			// Provider被disable时触发此函数，比如GPS被关闭
		}

		@Override
		public void onProviderEnabled(String s) {
			// Provider被enable时触发此函数，比如GPS被打开
		}

		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {
			// Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
		}
	};

	/**
	 * Dispatches by view id: the phone number dials contactMobile, the back button finishes, and
	 * the coordinate view asks for confirmation before any location is read.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.owner_telephone:
				DialPhoneConstants.getInstance().setDial(this, contactMobile);
				break;
			case R.id.mback_btn: // 后退
				finish();
				break;
			case R.id.location_coord:
				AlertDialog alertDialog = new AlertDialog(this).builder();
				alertDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(
						"该操作会将当前定位地址设为项目坐标地址，是否确定要更新？").setCancelable(false);
				alertDialog.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing the flag here lets this confirmation trigger exactly one fresh
						// coordinate upload.
						isLostion = false;
						getLocationInfo();
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				alertDialog.show();
				break;
		}
	}

	/**
	 * Asks for the best enabled provider that meets low-accuracy, low-power criteria. "network"
	 * stays in use only if the criteria setup throws before getBestProvider returns. With neither
	 * permission granted, the method returns silently and shows no alert.
	 */
	private void getLocationInfo() {
		// 获取地理位置管理器
		String serviceName = Context.LOCATION_SERVICE;
		if (locationManager == null)
			locationManager = (LocationManager) getSystemService(serviceName);

		Criteria criteria = new Criteria();
		String provider = "network";
		try {// 查找到服务信息
			criteria.setAccuracy(Criteria.ACCURACY_COARSE); // 低精度
			criteria.setAltitudeRequired(false);
			criteria.setCostAllowed(true);// 费用
			criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
			criteria.setBearingRequired(false); // 不需要获取方位信息
			provider = locationManager.getBestProvider(criteria, true); // 获取最合适的定位方式
		} catch (Exception e) {
		}
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// No enabled provider matched, so the user gets the location alert and no listener is
		// registered.
		if (provider == null) {
			updateWithNewLocation(null);
			return;
		}
		// The last known fix may be null, which shows the alert, but the listener is still
		// registered below, so a later fix can still trigger the upload.
		Location location = locationManager.getLastKnownLocation(provider); // 获取最近一次已知位置
		// 更新位置
		updateWithNewLocation(location);
		// 设置监听器，自动更新的最小时间为间隔N秒(1秒为1*1000，这样写主要为了方便)或最小位移变化超过N米
		locationManager.requestLocationUpdates(provider, 1000, 2, mLocationListener);
	}

	/**
	 * Stores the coordinates and sends them with longitude as x and latitude as y. This happens
	 * only while isLostion is false; a null location shows an alert instead.
	 */
	private void updateWithNewLocation(Location location) {
		if (location != null) {
			// 更新位置信息
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			if (!isLostion) {
				isLostion = true;
				_Volley().volleyRequest_GET(
						"/mobileHandle/client/myclientdetail.ashx?action=updatexy&projectid=" + projectId + "&x="
								+ longitude + "&y=" + latitude, 17, this);
			}
		} else {
			DialogBox.alert(this, "无法获取位置信息,请检查权限或是否打开GPS(高精度模式)");
		}
	}

	/**
	 * 树节点点击后按最大层级调整列表宽度
	 */
	@Override
	public void onClick(Node node, int position) {
		// Resizes the list to the deepest tree level the adapter reports after the click, so
		// expanding or collapsing nodes widens or narrows it.
		int maxlevel = adapter.getMaxlevel();
		Log.i("TAG", "Maxlevel:" + maxlevel);
		setListItemWidth(maxlevel);
	}

	/**
	 * 正確回調
	 */
	@Override
	public void onSuccess(String result, int method) {
		// Always dismisses the loading dialog and ends the refresh before parsing, whether the
		// response is an error or not.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject json = Utils.jsonIsTrue(result);
		// A non-200 status shows the server message here for other request types; 17 and 357
		// show it in their branches below.
		if (json.getIntValue("status") != 200 && method != 17 && method != 357) {
			DialogBox.alert(DesignDetailsActivity.this, json.getString("msg"));
		}
		switch (method) {
			// The server message is shown whatever the status, and the details are reloaded so the
			// new coordinates appear; tag 17 is excluded from the general alert above, so the
			// message appears once.
			case 17: // 更新项目坐标
				DialogBox.alert(DesignDetailsActivity.this, json.getString("msg"));
				getData();
				break;
			case 357:// 获取数据
				// On any other status, this branch only shows the server message and leaves the
				// screen's current contents unchanged.
				if (json.getIntValue("status") == 200) {
					List<ProjectPersonBean> projectPersonList = new ArrayList<ProjectPersonBean>();

					// "data" arrives as a JSON string nested in the response, so it is parsed a
					// second time.
					JSONObject dataObject = JSON.parseObject(json.getString("data"));
					String propertyName = dataObject.getString("propertyName");
					String floorCode = dataObject.getString("floorCode");
					String roomCode = dataObject.getString("roomCode");
					String x = dataObject.getString("x");
					String y = dataObject.getString("y");
					String adddress = dataObject.getString("imgPath");
					String ownerNameStr = dataObject.getString("clientname");
					contactMobile = dataObject.getString("contactMobile");
					String s = dataObject.getString("secondclientname");
					String telephone1 = dataObject.getString("secondcontactMobile");
					String payType = dataObject.getString("payType");
					String clientDescription = dataObject.getString("clientDescription");
					String constuctionCom = dataObject.getString("companyname");
					String slaseman = dataObject.getString("externalstaffuserName"); // 外联人员
					String clerkName = dataObject.getString("clerkName");
					String designerName = dataObject.getString("designerName");
					String gcsupervisionName = dataObject.getString("gcsupervisionName");
					int projectPersonCount = dataObject.getIntValue("projectPersonCount"); // 项目人数
					String area = dataObject.getString("area"); // 建筑面积
					String projectArea = dataObject.getString("projectArea");
					String insideArea = dataObject.getString("insideArea");
					String outsideArea = dataObject.getString("outsideArea");
					getTextView(R.id.area_tx).setText(area);
					getTextView(R.id.project_area_tx).setText(projectArea);
					getTextView(R.id.inside_area_tx).setText(insideArea);
					getTextView(R.id.outside_area_tx).setText(outsideArea);

					// Each participant keeps only its role, name and avatar; the list is shown by
					// setData after the tree has been rebuilt.
					JSONArray projectPersonArr = JSON.parseArray(dataObject.getString("projectPerson"));
					for (int i = 0; i < projectPersonArr.size(); i++) {
						JSONObject projectPerObj = projectPersonArr.getJSONObject(i);
						ProjectPersonBean personBean = new ProjectPersonBean();
						personBean.shenfen = projectPerObj.getString("shenfen");
						personBean.realName = projectPerObj.getString("realName");
						personBean.avatar = projectPerObj.getString("avatar");
						projectPersonList.add(personBean);
					}

					// 项目组织架构
					treeBeans.clear();
					JSONArray projectFrameworkArr = JSON.parseArray(dataObject.getString("projectFramework"));
					if (projectFrameworkArr != null) {
						for (int i = 0; i < projectFrameworkArr.size(); i++) {
							JSONObject projectFramObj = projectFrameworkArr.getJSONObject(i);
							String realName = projectFramObj.getString("realName");
							String avatar = projectFramObj.getString("avatar");
							String shenfen = projectFramObj.getString("shenfen");
							int chilCount = projectFramObj.getIntValue("chilCount");
							// Ids start at 1 because 0 is the parent id of every root node; each
							// node gets the next id in the order it is added to treeBeans.
							int nodeId = treeBeans.size() + 1;
							PersonBean personBean = new PersonBean();
							personBean.realName = realName;
							personBean.avatar = avatar;
							personBean.shenfen = shenfen;
							personBean.chilCount = chilCount;
							treeBeans.add(new TreeBean(nodeId, 0, personBean));

							JSONArray chilArr = JSON.parseArray(projectFramObj.getString("chilRow"));
							if (chilArr != null && chilArr.size() != 0) {
								getChidArr(nodeId, chilArr, treeBeans);
							}
						}
					}

					ownerName.setText(ownerNameStr);
					ownerTelephone.setText(contactMobile);
					projectName.setText(propertyName + floorCode + roomCode);
					// Coordinates are shown only when both values are present and non-empty,
					// formatted with Utils.df as x, then a tab, then y.
					if (x != null && y != null && !x.equals("") && !y.equals("")) {
						addressLocation.setText(Utils.df.format(Double.valueOf(x)) + "\t" + Utils.df.format(Double.valueOf(y)));
					}
					payStatus.setText(payType);
					clientResource.setText(clientDescription);
					constructionCompany.setText(constuctionCom);
					// The count is shown with the 人 suffix; a missing field reads as 0.
					projectPersonNum.setText(projectPersonCount + "人");

					// Clears the old participant views so setData below rebuilds the row instead
					// of appending to it.
					mHorizontalView.removeAllViews();

					// 将所有的Node移除，并把数据重新添加进去
					try {
						// Hands the refilled list back so the adapter rebuilds its nodes; failures
						// are only logged, and the participant row is still filled afterwards.
						adapter.setData(treeBeans);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}

					setData(projectPersonList);
				} else {
					DialogBox.alert(context, json.getString("msg"));
				}
				break;
		}
	}

	@Override
	public void onFailure(Object error, int method) {
		// Mirrors onSuccess's cleanup so neither the loading dialog nor the pull indicator stays
		// open, then leaves showing the error to Config.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}

	@Override
	protected String setTitleString() {
		return "项目详情";
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener so location fixes no longer reach a finished screen; a
		// SecurityException from revoked permissions is caught and logged, so teardown still
		// reaches super.onDestroy.
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(mLocationListener);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}
}
