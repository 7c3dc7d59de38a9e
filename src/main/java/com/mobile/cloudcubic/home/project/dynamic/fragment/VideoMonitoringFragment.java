/*
 * Shows a paged, searchable list of monitoring cameras and lets the user open a device's live
 * view, its playback list or a share dialog. Every backend reply arrives in onSuccess or
 * onFailure, where the integer tag passed with the request picks the branch. The list itself lives
 * in datas, which the list adapter also reads. pageIndex, keyWord and the three filter ids set
 * which page and subset getData asks for. The fields pos and position remember the row that a
 * later reply acts on.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.adapter.MonitoringCenterAdapter;
import com.mobile.cloudcubic.home.coordination.videocamera.entity.Equipment;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.PlayActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.VodActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.ReiniotUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.Snippet;
import com.mobile.cloudcubic.home.coordination.videocamera.news_two.VideoCameraWebViewActivity;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import glnk.io.OnDeviceStatusChangedListener;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for its own list rows, filter tabs, overlay clicks, adapter callbacks and
 * device status changes, so all of these callbacks run on this one instance.
 */
public class VideoMonitoringFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener,
		ScreenTermTabView.onScreenTabCick, View.OnClickListener, MonitoringCenterAdapter.IntentFace, OnDeviceStatusChangedListener {

	//监控摄像头
	private List<Equipment> datas = new ArrayList<Equipment>();
	private RequestQueue mVodQueue;//回放请求队列
	private MonitoringCenterAdapter mAdapter;
	private SideslipListView gencenter_list;
	//统一
	private PullToRefreshScrollView mScrollView;
	/**
	 * Holds the page to request next. It is reset to 1 on search, pull-down, the refresh event and
	 * any filter choice, and raised by one on pull-up.
	 */
	private int pageIndex = 1;
	/**
	 * Sent in the POST body as keyWords. It starts empty and is replaced by the text from each
	 * search.
	 */
	private String keyWord = "";
	//搜索
	private SearchView searchView;
	//筛选
	private ScreenTermTabView tabBtn;
	/**
	 * isScreen1, isScreen2 and isScreen3 mark which filter dropdown is open: project, device or
	 * state. Each is 1 while its list is shown and 0 otherwise, and setClearNumberScreen sets all
	 * three together.
	 */
	private int isScreen1;
	private int isScreen2;
	private int isScreen3;
	private ChangeScreenAdapter mScreenAdapter;
	private RelativeLayout mListRela;
	private ListView mTypeList;
	private View mViewList;
	private ArrayList<ChangeScreen> mProjectList = new ArrayList<ChangeScreen>();
	private ArrayList<ChangeScreen> mDeviceList = new ArrayList<ChangeScreen>();
	private ArrayList<ChangeScreen> mStateList = new ArrayList<ChangeScreen>();
	/**
	 * Each of these three filter ids stays -1 until an item is chosen in its dropdown. It is sent
	 * in the list query as is, so the first request carries -1 for all three.
	 */
	private int projectId = -1;
	private int deviceFliter1 = -1;
	private int state = -1;

	/**
	 * The EventBus registration here is paired with the unregister in onDestroy, so the fragment
	 * stops getting events once it is destroyed.
	 */
	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_project_dynamic_project_monitoringvideo_fragment, container, false);

		EventBus.getDefault().register(this);
		initView(view);
		return view;
	}

	private void initView(View view) {
		tabBtn = (ScreenTermTabView) view.findViewById(R.id.tabBtn_view);
		tabBtn.setContent("全部项目", "全部设备", "全部状态", "");
		tabBtn.setSettingTable(1, 1, 1, 0);
		tabBtn.setOnTabClick(VideoMonitoringFragment.this);

		// The filter tabs are set up but hidden, so tabLeft, tabCenter and tabRight are reached
		// only if the view is shown again.
		tabBtn.setVisibility(View.GONE);

		searchView = (SearchView) view.findViewById(R.id.search_view);
		searchView.setHint("搜索设备名称或序列号或项目");
		searchView.setHintImage(R.drawable.serach3);
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String keyWord) {
				pageIndex = 1;
				// Strips any "&keyword=" prefix from the search text. Searching "&keyword=cam1"
				// therefore stores "cam1", and the search restarts from page 1.
				VideoMonitoringFragment.this.keyWord = keyWord.replace("&keyword=", "");
				getData();
			}
		});

		//监控中心
		gencenter_list = (SideslipListView) view.findViewById(R.id.gencenter_list);
		// The adapter gets the same datas list object, so Bind can change the list in place and
		// only needs notifyDataSetChanged afterwards.
		mAdapter = new MonitoringCenterAdapter(getActivity(), datas);
		gencenter_list.setAdapter(mAdapter);
		mAdapter.setInterface(this);
		ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
		gencenter_list.setOnItemClickListener(this);
		//统一下拉列表刷新
		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
		// Mode.BOTH turns on both pull-down (reload page 1) and pull-up (next page).
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageIndex = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page is bumped before the request and is rolled back if the list request
				// fails.
				pageIndex++;
				getData();
			}
		});
		//筛选
		mListRela = (RelativeLayout) view.findViewById(R.id.list_rela);
		mTypeList = (ListView) view.findViewById(R.id.type_list);
		mTypeList.setOnItemClickListener(this);
		mViewList = view.findViewById(R.id.list_view);
		mViewList.setOnClickListener(this);

		//获取列表数据
		getData();
		//获取数据过滤
		_Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=fliter", 20872, this);

		// Three requests start together: the first list page, the filter options (tag 20872) and a
		// token (tag 357). Their replies can come back in any order.
		_Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=tokenv1", 357, this);
	}

	/**
	 * Builds the list request from the current filters and page. With no filters chosen the URL
	 * ends in projectid=-1&state=-1&deviceFliter1=-1, and the page number and Config.pageSize go
	 * in as paging arguments. The loading dialog shown here is hidden in the tag 355 branch or in
	 * onFailure.
	 */
	public void getData() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("keyWords", keyWord);
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_POST_PAGE("/mobileHandle/camera/mokancamera.ashx?action=listv1&version=1" +
						"&projectid=" + projectId + "&state=" + state + "&deviceFliter1=" + deviceFliter1,
				pageIndex, Config.pageSize, 355, param, this);
	}

	/**
	 * Gets String events from the bus registered in onCreate. Only the exact text "Refresh"
	 * reloads from page 1, and empty or other strings are ignored.
	 */
	public void onEventMainThread(String str) {
		if (!TextUtils.isEmpty(str)) {
			if (str.equals("Refresh")) {
				pageIndex = 1;
				getData();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mVodQueue != null) {
			mVodQueue.stop();
		}

		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).deviceCode.contains("Z")) {
			}
		}
	}

	@Override
	protected void executeLoad() {

	}

	@Override
	public void onSuccess(String object, int tag) {
		// This runs for every tag, so any reply, not only a list reply, ends the pull-to-refresh
		// animation.
		mScrollView.onRefreshComplete();
		if (tag == 732) {//第三方授权给token（Reiniot）
			JSONObject jsonResult = Utils.jsonIsTrue(object);
			try {
				// The token is stored as the type, one space, then the token. For example "Bearer"
				// and "abc" give "Bearer abc". The live and playback requests later send this
				// string as the Authorization header.
				ReiniotUtils.token = jsonResult.getString("token_type") + " " + jsonResult.getString("access_token");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tag == 357) {//获取平台的token（Reiniot）
			JSONObject jsonResult = Utils.jsonIsTrue(object);
			try {
				// Any other status shows the server's msg, and the old token stays in place.
				if (jsonResult.getIntValue("status") == 200) {
					JSONObject jsonObject = JSON.parseObject(jsonResult.getString("data"));
					ReiniotUtils.token = jsonObject.getString("tokentype") + " " + jsonObject.getString("token");
				} else {
					ToastUtils.showShortCenterToast(getActivity(), jsonResult.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tag == 294) {//直播用
			JSONObject jsonResult = Utils.jsonIsTrue(object);
			try {
				if (jsonResult.getIntValue("status") == 200) {
					JSONObject jsonObject = JSON.parseObject(jsonResult.getString("data"));
					ReiniotUtils.token = jsonObject.getString("tokentype") + " " + jsonObject.getString("token");
					setLoadingDiaLog(true);
					// Uses pos, the row last tapped in onItemClick, both to build the live URL and
					// to fill the PlayActivity extras. If datas was reloaded in the meantime, pos
					// may point at a different device.
					StringRequest stringRequest = new StringRequest(Request.Method.POST,
							"https://api.reiniot.com/v1/devices/" + datas.get(pos).deviceCode + "/live",
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									SysApplication.getInstance().removeActivity(PlayActivity.class);
									Intent intent = new Intent(getActivity(), PlayActivity.class);
									intent.putExtra("sn", datas.get(pos).deviceCode);
									intent.putExtra("deviceName", datas.get(pos).name);
									startActivity(intent);
									dimss();
								}
							}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dimss();
							Config.setRequestFailureResponse(getActivity(), error);
						}
					}) {
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							map.put("Authorization", ReiniotUtils.token);
							return map;
						}
					};
					// A 20-second timeout, no retries and a backoff multiplier of 1.0, so a failed
					// live request goes straight to the error listener.
					stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
					// A request queue on the application context, built once, so the request
					// does not depend on this fragment's activity; it is stopped in onDestroy.
					if (mVodQueue == null) {
						mVodQueue = Volley.newRequestQueue(MyApp.getContextObject());
					}
					mVodQueue.add(stringRequest);
				} else {
					ToastUtils.showShortCenterToast(getActivity(), jsonResult.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tag == 355) {//列表查摄像头
			// The dialog is hidden before the status check, so it also closes when the server
			// returns an error status.
			setLoadingDiaLog(false);
			JSONObject jsonResult = Utils.jsonIsTrue(object);
			if (jsonResult.getIntValue("status") == 200) {
				Bind(object);
				// Each successful list load asks for a fresh token (tag 357), so the token is
				// renewed after every page.
				_Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=tokenv1", 357, this);
			} else {
				ToastUtils.showShortCenterToast(getActivity(), jsonResult.getString("msg"));
			}
		} else if (tag == 20872) {//获取筛选
			setLoadingDiaLog(false);
			JSONObject jsonResult = Utils.jsonIsTrue(object);
			if (jsonResult.getIntValue("status") == 200) {
				// The filter lists are rebuilt only on status 200. On other statuses they keep
				// their previous contents.
				mScreenTypeBind(jsonResult);
			} else {
				ToastUtils.showShortCenterToast(getActivity(), jsonResult.getString("msg"));
			}
		} else if (tag == 5476) {//分享
			setLoadingDiaLog(false);
			JSONObject jsonObject = Utils.jsonIsTrue(object);
			if (jsonObject.getIntValue("status") == 200) {
				try {
					// Names the dialog after the row saved in position by onShareClick, and uses
					// the url from the reply.
					ShareUtils shareFirendUtils = new ShareUtils(getActivity());
					shareFirendUtils.builder().getShareDialog("监控摄像头分享", datas.get(position).name, jsonObject.getString("url"),
							R.mipmap.ic_launcher_cloudcubic).show();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						ShareUtils shareFirendUtils = new ShareUtils(getActivity());
						shareFirendUtils.builder().getShareDialog("监控摄像头分享", datas.get(position).name, jsonObject.getString("url"),
								R.mipmap.ic_launcher_cloudcubic).show();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			} else {
				ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
			}
		}
	}

	/**
	 * The share reply uses this row index. A new onShareClick before the reply arrives replaces
	 * it.
	 */
	private int position;

	@Override
	public void onShareClick(int position) {
		this.position = position;
		setLoadingDiaLog(true);
		Map<String, Object> params = new HashMap<String, Object>();
		// The device code of the row and the user name go to a host built from the row's
		// companyCode. The reply returns under tag 5476.
		params.put("devicode", datas.get(position).deviceCode);
		params.put("action", "getcamarashareurl");
		params.put("mobile", Utils.getUsername(getActivity()));
		_Volley().ok_http_netCodeRequest_POST_JSON("https://" + datas.get(position).companyCode
				+ ".app-host.example/api/callbacksynchronization/other", 5476, params, this);
	}

	@Override
	public void onFailure(Object object, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Only list failures change the page, and never below 1. For example, page 3 plus a
		// pull-up gives 4; if that fails it goes back to 3, so the next pull-up asks for page 4
		// again.
		if (tag == 355 && pageIndex > 1)
			pageIndex--;
		Config.setRequestFailure(getActivity(), object);
	}

	//绑定列表数据
	private void Bind(String object) {
		// The reply must hold a data string with a rows array inside. A missing data field makes
		// jsonObject null, and the getString call that follows then throws.
		JSONObject jsonObject = JSON.parseObject(JSON.parseObject(object).getString("data"));
		// Page 1 replaces the list and later pages append to it. Page 1 still clears the list even
		// when rows is missing, which leaves it empty.
		if (pageIndex == 1)
			datas.clear();
		JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
		// A missing or null rows array adds nothing. Null entries inside the array are skipped one
		// by one.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject job = JSON.parseObject(jsonArray.get(i).toString());
				if (job != null) {
					Equipment equipment = new Equipment();
					equipment.id = job.getIntValue("id");
					equipment.projectid = job.getIntValue("projectid");//项目id
					equipment.type = job.getIntValue("type");//设备类型
					equipment.brandInfo = job.getIntValue("brandInfo");//品牌
					equipment.name = job.getString("deviceName");//设备名称
					equipment.projectName = job.getString("projectName");//项目名称
					equipment.companyCode = job.getString("companyCode");//公司编号
					equipment.deadline = job.getString("deadline");
					equipment.op = job.getString("op");
					equipment.lastday = job.getString("lastday");
					equipment.isEdit = job.getIntValue("isEdit");
					equipment.isPay = job.getIntValue("isPay");
					equipment.isShowZoomBtn = job.getIntValue("isShowZoomBtn");
					equipment.isShare = job.getIntValue("isShare");
					equipment.status = job.getIntValue("status");
					equipment.deviceCode = job.getString("deviceCode");
					equipment.username = job.getString("username");
					equipment.userpwd = job.getString("userpwd");
					equipment.isonline = job.getIntValue("isonline");
					equipment.imgUrl = job.getString("image");
					equipment.networktype1 = job.getString("networktype1");
					equipment.networktype1icon = job.getString("networkimg1");
					equipment.networklevel1 = job.getString("networklevel1");
					equipment.networktype2 = job.getString("networktype2");
					equipment.networktype2icon = job.getString("networkimg2");
					equipment.networklevel2 = job.getString("networklevel2");
					equipment.playbackURL = job.getString("playbackURL");
					datas.add(equipment);
				}
			}
		}
		// The adapter is notified once, after every row has been added.
		mAdapter.notifyDataSetChanged();
	}

	//绑定筛选条件
	public void mScreenTypeBind(JSONObject jsonObject) {
		// All three lists are cleared first, so each reply fully replaces the options, including
		// the project list fetched again after a device filter is chosen.
		mProjectList.clear();
		mDeviceList.clear();
		mStateList.clear();
		JSONObject job = JSON.parseObject(jsonObject.getString("data"));
		//项目
		JSONArray array0 = JSON.parseArray(job.getString("deviceFliter"));
		// The project options come from the deviceFliter key, the device options from
		// deviceFliter1 and the state options from deviceStateFliter. A missing key leaves that
		// list empty.
		if (array0 != null) {
			for (int i = 0; i < array0.size(); i++) {
				JSONObject item = JSON.parseObject(array0.get(i).toString());
				if (item != null) {
					ChangeScreen changeScreen = new ChangeScreen();
					changeScreen.id = item.getIntValue("id");
					changeScreen.name = item.getString("name");
					mProjectList.add(changeScreen);
				}
			}
		}
		//设备
		JSONArray array1 = JSON.parseArray(job.getString("deviceFliter1"));
		if (array1 != null) {
			for (int i = 0; i < array1.size(); i++) {
				JSONObject item = JSON.parseObject(array1.get(i).toString());
				if (item != null) {
					ChangeScreen changeScreen = new ChangeScreen();
					changeScreen.id = item.getIntValue("id");
					changeScreen.name = item.getString("name");
					mDeviceList.add(changeScreen);
				}
			}
		}
		//状态
		JSONArray array2 = JSON.parseArray(job.getString("deviceStateFliter"));
		if (array2 != null) {
			for (int i = 0; i < array2.size(); i++) {
				JSONObject item = JSON.parseObject(array2.get(i).toString());
				if (item != null) {
					ChangeScreen changeScreen = new ChangeScreen();
					changeScreen.id = item.getIntValue("id");
					changeScreen.name = item.getString("name");
					mStateList.add(changeScreen);
				}
			}
		}
	}

	/**
	 * Handles both the filter dropdown and the camera list. parent's id tells them apart, because
	 * the same listener is set on both.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.type_list) {//筛选
			// Only one isScreen flag is 1 at a time, so exactly one branch runs. mScreenAdapter is
			// set in the tab method that opened the dropdown; the dropdown has no adapter, and so
			// no rows, until one of those methods runs.
			if (isScreen1 == 1) {
				setProjectDataClearState();
				pageIndex = 1;
				ChangeScreen changeScreen = mProjectList.get(position);
				projectId = changeScreen.id;
				changeScreen.state = 1;
				// All marks are cleared first and then only the chosen item gets state 1, so at
				// most one project is marked.
				mProjectList.set(position, changeScreen);
				mScreenAdapter.notifyDataSetChanged();

				// Closing resets all flags to 0, so the next tab tap opens its dropdown instead of
				// closing it.
				setClearNumberScreen(0, 0, 0);//重新设置下拉更改的值为0
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				getData();
			} else if (isScreen2 == 1) {
				// Selecting a device filter clears the marks in the device list first.
				setScreenDataClearState();
				// Only deviceFliter1 changes here, and the other two filters keep their values in
				// the new query.
				pageIndex = 1;
				ChangeScreen changeScreen = mDeviceList.get(position);
				deviceFliter1 = changeScreen.id;
				changeScreen.state = 1;
				mDeviceList.set(position, changeScreen);
				mScreenAdapter.notifyDataSetChanged();

				setClearNumberScreen(0, 0, 0);//重新设置下拉更改的值为0
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				getData();

				// Asks for the filter options again, narrowed by the chosen device filter. The
				// reply goes back through mScreenTypeBind, which rebuilds all three lists.
				_Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=fliter&deviceFliter1=" +
						deviceFliter1, 20872, this);
			} else if (isScreen3 == 1) {
				setStateDataClearState();
				pageIndex = 1;
				ChangeScreen changeScreen = mStateList.get(position);
				state = changeScreen.id;
				changeScreen.state = 1;
				mStateList.set(position, changeScreen);
				mScreenAdapter.notifyDataSetChanged();

				setClearNumberScreen(0, 0, 0);//重新设置下拉更改的值为0
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				getData();
			}
		} else {
			// A row opens nothing when lastday is "0" or isonline is anything other than 1. No
			// message is shown in that case.
			if (datas.get(position).lastday.equals("0") || datas.get(position).isonline != 1)//已经过期或离线状态，则无法跳转
				return;
			if (datas.get(position).brandInfo == 0) {
				ToastUtils.showShortCenterToast(getActivity(), "无效设备");
				return;
			}
			// Saves the row for the tag 294 branch, which builds the live request from
			// datas.get(pos).
			pos = position;
			// A preference stored under the device code decides whether the player opens now. With
			// no value stored, the player opens at once.
			if (TextUtils.isEmpty(SharePreferencesUtils.getBasePreferencesStr(getActivity(), datas.get(pos).deviceCode))) {
				SysApplication.getInstance().removeActivity(PlayActivity.class);
				Intent intent = new Intent(getActivity(), PlayActivity.class);
				intent.putExtra("sn", datas.get(pos).deviceCode);
				intent.putExtra("brandInfo", datas.get(pos).brandInfo);
				intent.putExtra("deviceName", datas.get(pos).name);
				intent.putExtra("isShowZoomBtn", datas.get(pos).isShowZoomBtn);
				startActivity(intent);
				dimss();
			} else {
				try {
					// The stored value is compared with SystemClock.elapsedRealtime in
					// milliseconds. If stored is 500000 and now is 560000, the gap is 60000 and is
					// not more than 120000, so the rest alert shows. At 700000 the gap of 200000
					// opens the player. A current time below the stored value also opens it, which
					// covers a counter that has been reset.
					long timeData = Long.parseLong(SharePreferencesUtils.getBasePreferencesStr(getActivity(), datas.get(pos).deviceCode));
					// 如果与当前时间差大于2分钟
					if (SystemClock.elapsedRealtime() - timeData > 2 * 60 * 1000 || SystemClock.elapsedRealtime() < timeData) {
						SysApplication.getInstance().removeActivity(PlayActivity.class);
						Intent intent = new Intent(getActivity(), PlayActivity.class);
						intent.putExtra("sn", datas.get(pos).deviceCode);
						intent.putExtra("brandInfo", datas.get(pos).brandInfo);
						intent.putExtra("deviceName", datas.get(pos).name);
						intent.putExtra("isShowZoomBtn", datas.get(pos).isShowZoomBtn);
						startActivity(intent);
						dimss();
					} else {
						DialogBox.alert(getActivity(), "您已观看较长时间，请休息2分钟之后再观看监控");
					}
				} catch (NumberFormatException e) {
					// A stored value that is not a number is ignored, and the player opens as if
					// none were stored.
					e.printStackTrace();
					SysApplication.getInstance().removeActivity(PlayActivity.class);
					Intent intent = new Intent(getActivity(), PlayActivity.class);
					intent.putExtra("sn", datas.get(pos).deviceCode);
					intent.putExtra("brandInfo", datas.get(pos).brandInfo);
					intent.putExtra("deviceName", datas.get(pos).name);
					intent.putExtra("isShowZoomBtn", datas.get(pos).isShowZoomBtn);
					startActivity(intent);
					dimss();
				}
			}
		}
	}

	@Override
	public void onVodClick(final int position) {
		// brandInfo 2 opens playbackURL in a web view with no request. brandInfo 0 is refused.
		// Every other value fetches the playback list from the backend.
		if (datas.get(position).brandInfo == 2) {
			startActivity(new Intent(getActivity(), VideoCameraWebViewActivity.class).
					putExtra("path", datas.get(position).playbackURL));
			return;
		}
		if (datas.get(position).brandInfo == 0) {
			ToastUtils.showShortCenterToast(getActivity(), "无效设备");
			return;
		}
		//获取回放列表
		setLoadingDiaLog(true);
		// Sent through mVodQueue, not _Volley(), so that this request can carry form parameters
		// and the shared Authorization header.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				Utils.getHost() + "/mobileHandle/camera/mokancamera.ashx?action=getvodlistv1",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonResult = Utils.jsonIsTrue(response);
						if (jsonResult.getIntValue("status") == 200) {
							JSONObject jsonObject = JSON.parseObject(jsonResult.getString("data"));
							Intent intent = new Intent(getActivity(), VodActivity.class);
							intent.putExtra("sn", datas.get(position).deviceCode);
							try {
								// Keeps only the first ten characters before parsing. For example
								// "12345678901234" gives 1234567890. A shorter or non-numeric
								// value throws, is caught, and leaves start and end out of the
								// intent.
								intent.putExtra("start", Integer.valueOf(jsonObject.getString("start").
										substring(0, 10)));
								intent.putExtra("end", Integer.valueOf(jsonObject.getString("end").
										substring(0, 10)));
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Each entry adds one Snippet, even when its start or end fails to
							// parse; such a snippet keeps its default values.
							List<Snippet> record_list = new ArrayList<Snippet>();
							JSONArray jsonArray = JSON.parseArray(jsonObject.getString("playback_list"));
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.size(); i++) {
									JSONObject job = JSON.parseObject(jsonArray.get(i).toString());
									Snippet snippet = new Snippet();
									try {
										snippet.setStart(Integer.valueOf(job.getString("start").
												substring(0, 10)));
										snippet.setEnd(Integer.valueOf(job.getString("end").
												substring(0, 10)));
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									record_list.add(snippet);
								}
							}
							// The snippet list goes into the intent as one Gson JSON string under
							// "snippets".
							Gson gson = new Gson();
							String json = gson.toJson(record_list);
							intent.putExtra("snippets", json);

							startActivity(intent);
						} else {
							ToastUtils.showShortCenterToast(getActivity(), jsonResult.getString("msg"));
						}
						dimss();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dimss();
				Config.setRequestFailureResponse(getActivity(), error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					String str = DateTimeUtil.getCurrentDateString();
					map.put("play_date", str);
					map.put("deviceCode", datas.get(position).deviceCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Authorization", ReiniotUtils.token);
				return map;
			}
		};
		// Same policy as the live request: a 20-second timeout and no retries.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
		// The queue is created on first use and shared with the live branch. It is stopped only in
		// onDestroy.
		if (mVodQueue == null) {
			mVodQueue = Volley.newRequestQueue(MyApp.getContextObject());
		}
		mVodQueue.add(stringRequest);
	}

	/**
	 * The row last tapped in the camera list. It is read when a tag 294 reply arrives.
	 */
	private int pos;

	/**
	 * Hides the loading dialog. Every path that starts PlayActivity, VodActivity or an error toast
	 * here calls it.
	 */
	public void dimss() {
		setLoadingDiaLog(false);
	}

	@Override
	public void onClick(View v) {
		// The list_view overlay is the only click this switch handles. Tapping it closes the open
		// dropdown and resets all three flags.
		switch (v.getId()) {
			case R.id.list_view:
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				setClearNumberScreen(0, 0, 0);
				break;
		}
	}

	/**
	 * The tab works as a toggle. When closed, it sets only isScreen1 to 1, attaches a new adapter
	 * over mProjectList and shows the overlay. When open, it hides the overlay and clears only
	 * isScreen1.
	 */
	@Override
	public void tabLeft() {
		if (isScreen1 == 0) {
			setClearNumberScreen(1, 0, 0);
			mScreenAdapter = new ChangeScreenAdapter(getActivity(), mProjectList);
			mTypeList.setAdapter(mScreenAdapter);

			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen1 = 0;
		}
	}

	/**
	 * The same toggle as tabLeft, but for mDeviceList and isScreen2.
	 */
	@Override
	public void tabCenter() {
		if (isScreen2 == 0) {
			setClearNumberScreen(0, 1, 0);
			mScreenAdapter = new ChangeScreenAdapter(getActivity(), mDeviceList);
			mTypeList.setAdapter(mScreenAdapter);

			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen2 = 0;
		}
	}

	/**
	 * The same toggle as tabLeft, but for mStateList and isScreen3.
	 */
	@Override
	public void tabRight() {
		if (isScreen3 == 0) {
			setClearNumberScreen(0, 0, 1);
			mScreenAdapter = new ChangeScreenAdapter(getActivity(), mStateList);
			mTypeList.setAdapter(mScreenAdapter);

			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen3 = 0;
		}
	}

	@Override
	public void tabRight1() {

	}

	//清空项目
	private void setProjectDataClearState() {
		// Sets every project item's state to 0 before a new choice is marked. The two methods
		// below do the same for the device and state lists.
		for (int i = 0; i < mProjectList.size(); i++) {
			ChangeScreen changeScreen = mProjectList.get(i);
			changeScreen.state = 0;
			mProjectList.set(i, changeScreen);
		}
	}

	//清空设备
	private void setScreenDataClearState() {
		for (int i = 0; i < mDeviceList.size(); i++) {
			ChangeScreen changeScreen = mDeviceList.get(i);
			changeScreen.state = 0;
			mDeviceList.set(i, changeScreen);
		}
	}

	//清空状态
	private void setStateDataClearState() {
		for (int i = 0; i < mStateList.size(); i++) {
			ChangeScreen changeScreen = mStateList.get(i);
			changeScreen.state = 0;
			mStateList.set(i, changeScreen);
		}
	}

	//重置筛选的状态
	private void setClearNumberScreen(int isScreen1, int isScreen2, int isScreen3) {
		// The three values are stored as given. Callers pass one 1 to open a single dropdown, or
		// all zeros to close them.
		this.isScreen1 = isScreen1;
		this.isScreen2 = isScreen2;
		this.isScreen3 = isScreen3;
	}

	@Override
	public void onDevFunInfo(String s, String s1) {

	}

	@Override
	public void onDevStVersion(String s, int i) {

	}

	@Override
	public void onDevVersion(String s, String s1) {

	}

	@Override
	public void onDevLbsSvrTimeStamp(String s, int i) {

	}

	@Override
	public void onDevNewLbs(String s, int i) {

	}

	@Override
	public void onStAuthResult(String s) {

	}

	@Override
	public void onStDevList(String s, String s1) {

	}

	@Override
	public void onPushSvrInfo(String s, String s1, int i) {

	}

	@Override
	public void onDevDoorDellWebDomain(String s, String s1, int i) {

	}

	/**
	 * Any device status change redraws the list through the adapter, without reloading datas.
	 */
	@Override
	public void onChanged(String s, int i) {
		mAdapter.notifyDataSetChanged();
	}
}
