/*
 * Shows a paged list of maintenance records for the device whose id arrives in the "deviceInfo"
 * intent extra, with keyword search and dropdown filter panels. On start, and on every pull-down,
 * it first requests the filter tree (tag 357). Only a successful filter response triggers the list
 * request (tag 355), so a filter failure leaves the list unloaded. Filter taps set timeId, rangeId
 * or postId, reset pageIndex to 1 and reload. Pull-up and the "AllEquipment" EventBus message
 * append the next page. onSuccess and onFailure route both responses by tag, and the isScreen1–4
 * flags record which filter panel is open.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.equipment.adapter.AllCollectionReturnAdapter;
import com.mobile.cloudcubic.home.material.equipment.entity.AllEquipment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles clicks on its own buttons, item clicks on three lists (records, filter options, users)
 * and the four filter tab callbacks, telling them apart by view id.
 */
public class AllMaintenanceRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener ,ScreenTermTabView.onScreenTabCick{
	
	private SideslipListView gencenter_list;
	private PullToRefreshScrollView mScrollView;
	private Button mStickBtn, mAmapLoc;
	private SearchView searchView;
	/**
	 * Backs recordAdapter; it is cleared only when a page-1 response arrives, so later pages
	 * append to it.
	 */
	private ArrayList<AllEquipment> mList = new ArrayList<>();
	private AllCollectionReturnAdapter recordAdapter;
	/**
	 * 1-based page sent with each list request; raised by pull-up and the EventBus event, reset to
	 * 1 by search and filters, and lowered by onFailure when above 1.
	 */
	private int pageIndex = 1;
	private String keyWord = "";
	private ScreenTermTabView tabBtn;
	private View mViewList;
	private RelativeLayout mListRela;
	private ListView mTypeList, mChildList;
	/**
	 * Open-panel flags, 1 for open and 0 for closed; setClearNumberScreen writes all four at once,
	 * so at most one is 1 when set through it.
	 */
	private int isScreen1, isScreen2, isScreen3, isScreen4;
	private ScrollView mTypeChildView;
	private TextView mClearScreenTx;
	private Button mSubmitBtn;
	private ListViewScroll mTypeChildList;
	/**
	 * Filter groups parsed by mScreenBind; setScreenData and the state helpers find a group by its
	 * name string.
	 */
	private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
	private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
	private AllCustomerScreenAdapter mTypeAdapter;
	private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;
	/**
	 * Options of the currently shown group; addAll copies references, so a state set on an entry
	 * here also changes the same object inside mScreenEntity.
	 */
	private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
	private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
	private HashMap<String, String> selectId = new HashMap<>();
	private HashMap<String, String> mSubmitSelectId = new HashMap<>();
	/**
	 * timeId and rangeId are sent as dateScreen and stateScreen; all three are 0 until an option
	 * is tapped and go back to 0 on pull-down.
	 */
	private int timeId, rangeId, postId;
	private String postType, postName;
	/**
	 * Guards mScreenBind so the filter tree is parsed only on the first 357 response after start
	 * or after a pull-down resets it.
	 */
	private boolean isAddScreen;
	/**
	 * Set to 1 by the EventBus event; after that, each failure broadcasts the current list.
	 */
	private int isSendBR;
	private String url;
	private int deviceInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for onEventMainThread; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		SysApplication.getInstance().addActivity(this);
		deviceInfo = getIntent().getIntExtra("deviceInfo",0);
		
		gencenter_list = (SideslipListView)findViewById(R.id.gencenter_list);
		mStickBtn = (Button)findViewById(R.id.stick_btn);
		mAmapLoc = (Button)findViewById(R.id.amap_locentri);
		mStickBtn.setOnClickListener(this);
		mAmapLoc.setOnClickListener(this);
		mAmapLoc.setVisibility(View.GONE);

		searchView = (SearchView)findViewById(R.id.search_view);
		searchView.setHint("请输入单据编号搜索");
		searchView.setHintImage(R.drawable.serach3);

		tabBtn = (ScreenTermTabView)findViewById(R.id.tabBtn_view);
		tabBtn.setContent("时间", "状态", "", "");
		tabBtn.setSettingTable(1, 1, 0, 0);
		tabBtn.setOnTabClick(this);
		// Must run before the adapter setup below, because it assigns mTypeChildList, mTypeList
		// and mChildList, which would otherwise still be null.
		initScreenView();

		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String filterString) {
				pageIndex = 1;
				// Removes any "&keyword=" fragment, so "&keyword=AB12" becomes "AB12" before the
				// search restarts at page 1.
				keyWord = filterString.replace("&keyword=","");
				getData();
			}
		});

		// Built once here, so the device id is fixed for the life of the activity.
		url = "/newmobilehandle/deviceManagement.ashx?action=overhaullist&deviceInfo="+deviceInfo;
		recordAdapter = new AllCollectionReturnAdapter(this, mList);
		gencenter_list.setAdapter(recordAdapter);
		ScrollConstants.setListViewEmpty(gencenter_list,this);
		gencenter_list.setOnItemClickListener(this);

		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		// Mode.BOTH turns on both pull-down (reset) and pull-up (next page).
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> arg0) {
				// Pull-down clears search text, selections and every filter id, then refetches the
				// filter tree; the 357 handler then calls getData, which reloads page 1 with no
				// filters.
				keyWord = "";
				pageIndex = 1;
				searchView.setClear();
				selectId.clear();
				mSubmitSelectId.clear();
				timeId = 0;
				rangeId = 0;
				postId = 0;
				postName = "";
				postType = "";
				// Lets the fresh filter tree be parsed again into mScreenEntity.
				isAddScreen = false;
				_Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=2", 357, AllMaintenanceRecordActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> arg0) {
				// Next page; if it fails, onFailure steps pageIndex back so the next pull retries
				// the same page.
				pageIndex++;
				getData();
			}
		});
		
		mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
		mTypeChildList.setAdapter(mTypeAdapter);
		
		mScreenAdapter = new ChangeScreenAdapter(AllMaintenanceRecordActivity.this, mScreenList);
		mTypeList.setAdapter(mScreenAdapter);
		mTypeList.setOnItemClickListener(this);
		
		mScreenUserAdapter = new ChangeScreenAdapter(AllMaintenanceRecordActivity.this, mUserList);
		mChildList.setAdapter(mScreenUserAdapter);
		mChildList.setOnItemClickListener(this);
		
		setLoadingDiaLog(true);
		// The first request is the filter tree; the record list is only fetched from its success
		// handler.
		_Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=2", 357, this);
	}
	
	public void getData(){
		setLoadingDiaLog(true);
		// The list request carries the keyword and the time and status option ids, with paging
		// from pageIndex and Config.pageSize.
		HashMap<String, String> params = new HashMap<>();
		params.put("keyWord", keyWord);
		params.put("dateScreen", timeId+"");
		params.put("stateScreen", rangeId+"");
		_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, this);
	}
	
	public void onEventMainThread(String str) {
		// Only the exact string "AllEquipment" is handled; it loads the next page and turns on the
		// failure broadcast.
		if(str.equals("AllEquipment")){
			isSendBR = 1;
			pageIndex++;
			getData();
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_equipment_allequipment_activity);
	}

	@Override
	protected String setTitleString() {
		return "检修记录";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	public void onSuccess(String url, int tag) {
		// Here the url parameter holds the response body; both tags first hide the loading dialog
		// and end any pull animation.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if(tag == 355){
			JSONObject jsonObject = Utils.jsonIsTrue(url);
			if(jsonObject.getIntValue("status") == 200){
				Bind(url);
			}else{
				DialogBox.alertFins(AllMaintenanceRecordActivity.this, jsonObject.getString("msg"));
			}
		}else if(tag == 357){
			JSONObject jsonObject = Utils.jsonIsTrue(url);
			if(jsonObject.getIntValue("status") == 200){
				JSONObject data = JSON.parseObject(jsonObject.getString("data"));
				// On a pull-down, the filter tree is parsed again because isAddScreen was reset;
				// on any other 357 response it is left as is.
				if(!isAddScreen){
					isAddScreen = true;
					mScreenBind(data);
				}
				// Runs after every successful filter response, so each reset also reloads the
				// list.
				getData();
			}else{
				DialogBox.alertFins(AllMaintenanceRecordActivity.this, jsonObject.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();

		if (isSendBR== 1) {
			// The broadcast is limited to this app's package by setPackage and carries mList as
			// the "customerList" extra.
			sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
		}
		Config.setRequestFailure(this, error);
		// Example: a failed pull-up to page 3 sets pageIndex back to 2; page 1 stays at 1.
		if (pageIndex > 1) {
			pageIndex--;
		}
		// If the first page fails and nothing has been loaded yet, the screen closes instead of
		// showing an empty list.
		if (pageIndex == 1 && mList.size() == 0) {
			finish();
		}
	}
	
	public void Bind(String url){
		// The response is parsed again from text, and its "data" object is read as a nested JSON
		// string.
		JSONObject jsonObject = JSON.parseObject(url);
		JSONObject data = JSON.parseObject(jsonObject.getString("data"));
		// A page-1 result replaces the list; any higher page appends to it.
		if(pageIndex == 1){
			mList.clear();
		}
		JSONArray rows = JSON.parseArray(data.getString("rows"));
		if(rows != null){
			for (int i = 0; i < rows.size(); i++) {
				JSONObject row = JSON.parseObject(rows.get(i).toString());
				if(row != null){
					AllEquipment equipment = new AllEquipment();
					equipment.id = row.getIntValue("id");
					equipment.type = row.getIntValue("type");
					equipment.name = row.getString("name");
					equipment.number = row.getString("billNo");
					// The record fields are stored in the fields of the shared AllEquipment entity
					// that the adapter displays: billNo goes to number, the labelled overhaul
					// result to categoryName, managerName to brandName, and statusStr to barCode.
					equipment.categoryName = "检修结果："+row.getString("overhaulStateStr");
					equipment.brandName = row.getString("managerName");
					equipment.barCode = row.getString("statusStr");
					mList.add(equipment);
				}
			}
		}
		// Runs even when rows is missing, so a page-1 response with no rows shows an empty list.
		recordAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 绑定筛选条件
	 * @param data
	 */
	public void mScreenBind(JSONObject data){
		// Rebuilds the groups from "screeModuleRows"; each group's "chilModuleRows" become its
		// options.
		mScreenEntity.clear();
		JSONArray screeModuleRows = JSON.parseArray(data.getString("screeModuleRows"));
		if(screeModuleRows != null){
			for (int i = 0; i < screeModuleRows.size(); i++) {
				JSONObject module = JSON.parseObject(screeModuleRows.get(i).toString());
				if(module != null){
					AllCustomerEntity customer = new AllCustomerEntity();
					customer.name = module.getString("name");
					customer.mScreenList = new ArrayList<>();
					JSONArray chilModuleRows = JSON.parseArray(module.getString("chilModuleRows"));
					if(chilModuleRows != null){
						for (int j = 0; j < chilModuleRows.size(); j++) {
							JSONObject chil = JSON.parseObject(chilModuleRows.get(j).toString());
							if(chil != null){
								ChangeScreen change = new ChangeScreen();
								// The group named 职务 keeps each option's type and a nested user
								// list from "userRows"; users carry id and userName.
								if(module.getString("name").equals("职务")){
									change.name = chil.getString("str");
									change.type = chil.getString("type");
									change.userList = new ArrayList<ChangeScreen>();
									JSONArray userRows = JSON.parseArray(chil.getString("userRows"));
									if(userRows != null){
										for (int k = 0; k < userRows.size(); k++) {
											JSONObject user = JSON.parseObject(userRows.get(k).toString());
											if(user != null){
												ChangeScreen screen = new ChangeScreen();
												screen.id = user.getIntValue("id");
												screen.name = user.getString("userName");
												change.userList.add(screen);
											}
										}
									}
								}else{
									change.id = chil.getIntValue("id");
									change.name = chil.getString("str");
									change.state = 0;
									// Every non-职务 option also gets an empty userList, so the
									// user-state loops can iterate over any option without meeting
									// a null list.
									change.userList = new ArrayList<ChangeScreen>();
								}
								customer.mScreenList.add(change);
							}
						}
					}
					mScreenEntity.add(customer);
				}
			}
		}
	}
	
	/**
	 * 绑定筛选类型
	 * @param data
	 */
	public void mScreenTypeBind(JSONObject data){
		// Builds mScreenTypeEntity from data.data.rows for the grid inside mTypeChildView and
		// refreshes mTypeAdapter; each option starts with state 0.
		mScreenTypeEntity.clear();
		JSONObject jsonObject = JSON.parseObject(data.getString("data"));
		JSONArray rows = JSON.parseArray(jsonObject.getString("rows"));
		if(rows != null){
			for (int i = 0; i < rows.size(); i++) {
				JSONObject row = JSON.parseObject(rows.get(i).toString());
				if(row != null){
					AllCustomerEntity customer = new AllCustomerEntity();
					customer.name = row.getString("moduleStr");
					// number is 3 for each group except the one named 参与活动, which gets 1.
					customer.number = 3;
					if(row.getString("moduleStr").equals("参与活动")){
						customer.number = 1;
					}
					customer.mScreenList = new ArrayList<>();
					JSONArray chilModuleArr = JSON.parseArray(row.getString("chilModuleArr"));
					if(chilModuleArr != null){
						for (int j = 0; j < chilModuleArr.size(); j++) {
							JSONObject chil = JSON.parseObject(chilModuleArr.get(j).toString());
							if(chil != null){
								ChangeScreen change = new ChangeScreen();
								change.id = chil.getIntValue("id");
								change.name = chil.getString("str");
								change.state = 0;
								customer.mScreenList.add(change);
							}
						}
					}
					mScreenTypeEntity.add(customer);
				}
			}
		}
		mTypeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stick_btn:
			// Scrolls the pull-to-refresh container back to the top.
			mScrollView.getRefreshableView().smoothScrollTo(0, 0);
			break;
		case R.id.clear_screen_tx:
			// Clear resets the state of every grid option and empties selectId, but does not
			// reload the list.
			for (int i = 0; i < mScreenTypeEntity.size(); i++) {
				for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
					mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
				}
			}
			selectId.clear();
			mTypeAdapter.notifyDataSetChanged();
			break;
		case R.id.list_view:
			// Tapping the backdrop view closes whichever panel is open.
			setClearNumberScreen(0, 0, 0, 0);
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			break;
		case R.id.submit_btn:
			// Copies the current grid selections into mSubmitSelectId, then reloads from page 1
			// and closes the panel.
			mSubmitSelectId.clear();
			mSubmitSelectId.putAll(selectId);
			pageIndex = 1;
			getData();
			
			setClearNumberScreen(0, 0, 0, 0);
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void tabLeft() {
		// Each tab callback toggles its own panel: if its flag is 0, it marks only that panel open
		// and fills mTypeList from the named group; otherwise it hides the panel and clears its
		// flag.
		mTypeList.setVisibility(View.VISIBLE);
		mTypeChildView.setVisibility(View.GONE);
		mChildList.setVisibility(View.GONE);
		if (isScreen1 == 0) {
			setClearNumberScreen(1, 0, 0, 0);
			setScreenData("时间");
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen1 = 0;
		}
	}

	@Override
	public void tabCenter() {
		mTypeList.setVisibility(View.VISIBLE);
		mTypeChildView.setVisibility(View.GONE);
		mChildList.setVisibility(View.GONE);
		if (isScreen2 == 0) {
			setClearNumberScreen(0, 1, 0, 0);
			setScreenData("状态");
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen2 = 0;
		}
	}

	@Override
	public void tabRight() {
		mTypeList.setVisibility(View.VISIBLE);
		mTypeChildView.setVisibility(View.GONE);
		// The user column is shown again only if a user was already picked, since postId stays 0
		// until a child-list tap.
		if(postId>0){
			mChildList.setVisibility(View.VISIBLE);
		}else{
			mChildList.setVisibility(View.GONE);
		}
		if (isScreen3 == 0) {
			setClearNumberScreen(0, 0, 1, 0);
			setScreenData("职务");
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen3 = 0;
		}
	}

	@Override
	public void tabRight1() {
		// This tab uses the grid view instead of the option and user lists, and it loads no group
		// data.
		mTypeChildView.setVisibility(View.VISIBLE);
		mTypeList.setVisibility(View.GONE);
		mChildList.setVisibility(View.GONE);
		if (isScreen4 == 0) {
			setClearNumberScreen(0, 0, 0, 1);
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen4 = 0;
		}
	}

	/**
	 * 设置当前打开的筛选标签
	 */
	private void setClearNumberScreen(int n, int n1, int n3, int n4) {
		isScreen1 = n;
		isScreen2 = n1;
		isScreen3 = n3;
		isScreen4 = n4;
	}

	/**
	 * 设置筛选数据
	 * 
	 * @param type
	 */
	private void setScreenData(String type) {
		// Only the first group whose name matches is copied; if none matches, mScreenList keeps
		// its earlier options.
		for (int i = 0; i < mScreenEntity.size(); i++) {
			if (mScreenEntity.get(i).name.equals(type)) {
				mScreenList.clear();
				mScreenList.addAll(mScreenEntity.get(i).mScreenList);
				mScreenAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * 修改筛选状态
	 * @param type
	 */
	private void setScreenDataState(String type) {
		for (int i = 0; i < mScreenEntity.size(); i++) {
			// Writes the edited option list back into the matching group, which keeps the
			// selection when the panel is reopened.
			if (mScreenEntity.get(i).name.equals(type)) {
				mScreenEntity.get(i).mScreenList.clear();
				mScreenEntity.get(i).mScreenList.addAll(mScreenList);
				mScreenAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * 修改职务筛选状态
	 * @param type
	 */
	private void setScreenUserDataState(String type) {
		for (int i = 0; i < mScreenEntity.size(); i++) {
			for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
				// The break leaves only the inner loop, so options with the same name in other
				// groups are also updated; the match is on option name, in practice postName.
				if (mScreenEntity.get(i).mScreenList.get(j).name.equals(type)) {
					mScreenEntity.get(i).mScreenList.get(j).userList.clear();
					mScreenEntity.get(i).mScreenList.get(j).userList.addAll(mUserList);
					mScreenUserAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * 清空职务筛选状态
	 * @param type
	 */
	private void setScreenUserDataClearState(String type) {
		for (int i = 0; i < mScreenEntity.size(); i++) {
			// Resets every user under every option of the named group, so only one user stays
			// selected across all posts.
			if (mScreenEntity.get(i).name.equals(type)) {
				for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
					for (int k = 0; k < mScreenEntity.get(i).mScreenList.get(j).userList.size(); k++) {
						mScreenEntity.get(i).mScreenList.get(j).userList.get(k).state = 0;
					}
				}
				break;
			}
		}
	}
	
	/**
	 * 清除项目状态
	 */
	private void setScreenDataClearState(){
		// Single-choice reset before marking the tapped option.
		for (int i = 0; i < mScreenList.size(); i++) {
			mScreenList.get(i).state = 0;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId() == R.id.gencenter_list){
			AllEquipment  equipment= null;
			try {
				// A position outside mList is caught and logged; equipment then stays null and a
				// toast is shown instead.
				equipment = mList.get(position);
			} catch (IndexOutOfBoundsException e) {
				Log.e("AllEquipmentActivity",e.toString());
			}

			if (equipment!=null) {
				// The detail screen receives the record id and type from the row.
				startActivity(new Intent(this, MaintenanceDetailsActivity.class).putExtra("id", equipment.id).putExtra("type", equipment.type));
			} else {
				ToastUtils.showShortToast(AllMaintenanceRecordActivity.this, "该设备暂无详情！");
			}
		}else if(parent.getId() == R.id.type_list){
			// Which list the tap belongs to is decided by the open-panel flag, because the time,
			// status and 职务 panels all share mTypeList.
			if (isScreen1 == 1) {
				setScreenDataClearState();
				ChangeScreen entity = mScreenList.get(position);
				// Example: tapping the option at position 2 in the time panel makes it the only
				// one with state 1, sets timeId to its id and reloads page 1.
				timeId = entity.id;
				pageIndex = 1;
				entity.state = 1;
				mScreenList.set(position, entity);
				setScreenDataState("时间");
				setClearNumberScreen(0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				getData();
			}else if (isScreen2 == 1) {
				setScreenDataClearState();
				ChangeScreen entity = mScreenList.get(position);
				rangeId = entity.id;
				pageIndex = 1;
				entity.state = 1;
				mScreenList.set(position, entity);
				setScreenDataState("状态");
				setClearNumberScreen(0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				getData();
			}else if (isScreen3 == 1) {
				// Choosing a post does not reload; it fills the user column with that post's users
				// and waits for a child-list tap.
				mChildList.setVisibility(View.VISIBLE);
				setScreenDataClearState();
				ChangeScreen entity = mScreenList.get(position);
				postName = entity.name;
				postType = entity.type;
				mUserList.clear();
				mUserList.addAll(entity.userList);
				entity.state = 1;
				mScreenList.set(position, entity);
				setScreenDataState("职务");
				mScreenUserAdapter.notifyDataSetChanged();
			}
		}else if(parent.getId() == R.id.child_list){
			// Picking a user clears every user state under 职务, marks this one, stores its id in
			// postId, closes the panel and reloads page 1.
			setScreenUserDataClearState("职务");
			ChangeScreen entity = mUserList.get(position);
			postId = entity.id;
			pageIndex = 1;
			entity.state = 1;
			mUserList.set(position, entity);
			setScreenUserDataState(postName);
			setClearNumberScreen(0, 0, 0, 0);
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			getData();
		}
	}

	private void initScreenView() {
		mListRela = (RelativeLayout) findViewById(R.id.list_rela);
		mTypeList = (ListView) findViewById(R.id.type_list);
		mChildList = (ListView) findViewById(R.id.child_list);
		// Binds the views of the filter overlay; only the backdrop, clear and submit views get
		// this activity as their click listener here.
		mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
		mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
		mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
		mViewList = findViewById(R.id.list_view);

		mViewList.setOnClickListener(this);
		mClearScreenTx.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

	/**
	 * 监听返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open filter panel; only when no panel is showing does it finish
			// the activity. Both paths return false after handling the key.
			if (mListRela.getVisibility() == View.VISIBLE) {
				setClearNumberScreen(0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				return false;
			} else {
				finish();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the loaded records and stops EventBus delivery to this destroyed activity.
		mList.clear();
		EventBus.getDefault().unregister(this);
	}
}
