/*
 * Shows a paged, filterable list of tender projects loaded from the server, with keyword search,
 * four single-choice tab filters, a multi-choice "more" filter panel, and a batch mode for running
 * operations on selected rows. Startup requests the filter configuration (tag 357). When that
 * succeeds, the "more" modules are bound, page one is loaded through getData (tag 355), and the
 * batch operation options are fetched (tag 4662). Every response lands in onSuccess or onFailure
 * and is routed by its integer tag. The filter choices are kept in fields that getData reads on
 * each call, so each filter change resets pageIndex to 1 before reloading. Bind fills mList, which
 * the list adapter, the selection mode and the swipe menu all read.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.customer.CustomerDistributionActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.batch.AllBatchCustomerUtils;
import com.mobile.cloudcubic.home.customer.bid.adapter.AllBidProjectListAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabNewView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投标管理-项目-列表页面
 */
 public class AllBidProjectListActivity extends BaseObjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabNewView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {

	/**
	 * Project list with a swipe menu; a row tap either opens the details screen or, in batch mode,
	 * toggles that row's selection.
	 */
	private SideslipListView genCenter_list;
	/**
	 * Built over mList; the batch-mode flag is passed in at construction and later pushed through
	 * setIsAssignment.
	 */
	private AllBidProjectListAdapter recordAdapter;
	private PullToRefreshScrollView mScrollView;
	private Button mStickBtn;//列表页面置顶
	private Button mAmapLoc;//地图定位
	//列表搜索框
	private SearchView searchView;
	private ScreenTermTabNewView tabBtn;//筛选
	private RecyclerView mFilterSetRCView;//筛选条件
	private FilterSetListAdapter mFilterSetAdapter;

	/**
	 * Rows currently shown. Bind clears it on page one and appends on later pages; selection flags
	 * are changed in place.
	 */
	private ArrayList<AllCustomerList> mList = new ArrayList<>();
	/**
	 * Base list endpoint; getData appends the projecttype parameter from number.
	 */
	private String url;

	/**
	 * Applied filters shown as chips in the horizontal RecyclerView; rebuilt from mSubmitSelectId
	 * after submit, delete or filter binding.
	 */
	private List<FilterSet> mFilterList = new ArrayList<>();
	/**
	 * 1-based page. A pull-up or the "BidAllProjectList" event adds one; a failed list request
	 * above page one takes one back.
	 */
	private int pageIndex = 1;
	private String keyWord = "";
	/**
	 * Value of the "num" extra. It is sent as the project type on the list, filter and operation
	 * requests and decides the tab layout; onCreate dereferences it, so the extra must be present.
	 */
	private String number;
	//获取筛选菜单
	private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
	/**
	 * "More" filter modules parsed by mScreenTypeBind from the tag 357 response and shown in
	 * mTypeChildList.
	 */
	private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();//筛选菜单
	/**
	 * Working copy of the first-level entries of the open tab. Selection state is written back to
	 * mScreenEntity by setScreenDataState.
	 */
	private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
	/**
	 * Working copy of the second-level entries (users or project states) of the chosen 职务 or 项目
	 * entry.
	 */
	private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
	private View mViewList;
	private TextView mClearScreenTx;//清空筛选
	private Button mSubmitBtn;//提交
	private RelativeLayout mListRela;//筛选布局
	private ListView mTypeList;
	private ListView mChildList;
	private ScrollView mTypeChildView;//新筛选布局
	private ListViewScroll mTypeChildList;

	private AllCustomerScreenAdapter mTypeAdapter;//新筛选模块适配器
	private ChangeScreenAdapter mScreenAdapter;//筛选级联模块适配器
	private ChangeScreenAdapter mScreenUserAdapter;//筛选级联用户适配器
	/**
	 * Pending "more" choices, keyed by module name, with the chosen entry id as a string. The same
	 * map is handed to mTypeAdapter; the clear button and delete change it here.
	 */
	private HashMap<String, String> selectId = new HashMap<>();
	/**
	 * Applied "more" choices read by getData. Each apply path copies selectId into it.
	 */
	private HashMap<String, String> mSubmitSelectId = new HashMap<>();
	/**
	 * Guards mScreenBind so the tab dimensions are parsed once until a pull-down resets it.
	 */
	private boolean isAddScreen;

	/**
	 * Which tab panel is open (1) or closed (0). Every call to setClearNumberScreen sets at most
	 * one of them to 1.
	 */
	private int isScreen1, isScreen2, isScreen3, isScreen4, isScreen5;//是否点击菜单
	/**
	 * Chosen tab filter ids, where 0 means no choice. The time and range ids are always sent; the
	 * position id is sent only when above 0.
	 */
	private int timeId, rangeId, postId, projectId;
	/**
	 * postName is the first-level entry name used to find where second-level state is stored.
	 * projectType and postType are the types of the chosen 项目 and 职务 entries.
	 */
	private String postName, projectType = "", postType;//筛选名称

	/**
	 * Stays 0 until the first tag 357 success, then becomes 1; it is sent with every list request.
	 */
	private int mRefresh;//是否是刷新数据

	/**
	 * Taken from each list response and passed on to the add screen; null before the first list
	 * load.
	 */
	private String guid;
	/**
	 * Project id of the row whose swipe menu was used; put into the distribution intent on tag
	 * 5481.
	 */
	private int distributionProjectId;//分配项目ID
	/**
	 * Batch selection mode: 1 shows the selection UI and the bottom bar, 0 is normal browsing.
	 */
	private int isAssignment;//是否点击分配
	private TextView allSelectTx, submitMoreTx;//批量分配数量;
	private View selectView;//全选
	/**
	 * Once set to 1 by the "BidAllProjectList" event, every later list response or any request
	 * failure broadcasts mList.
	 */
	private int isSendBR;
	/**
	 * Batch operations from tag 4662, listed in the action sheet of submit_more_tx.
	 */
	private List<AllTitleBar> mOperationList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration for onEventMainThread; it is balanced by the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		SysApplication.getInstance().addActivity(this);
		setOperationImage1(R.mipmap.icon_all_xrj);
		setOperationImage(R.mipmap.icon_all_add);
		number = getIntent().getStringExtra("num");
		setTitleContent(getIntent().getStringExtra("title"));
		setHelpView("client",getIntent().getStringExtra("value"));
		genCenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
		mStickBtn = (Button) findViewById(R.id.stick_btn);
		mAmapLoc = (Button) findViewById(R.id.amap_locentri);
		mStickBtn.setOnClickListener(this);
		mAmapLoc.setOnClickListener(this);
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHint("搜索项目名称或客户姓名、电话");
		searchView.setHintImage(R.drawable.serach3);
		tabBtn = (ScreenTermTabNewView) findViewById(R.id.tabBtn_view);
		// For "4" the fourth tab is turned off with setSettingTable and its label left blank;
		// every other value shows all five tabs.
		if(number.equals("4")){
			tabBtn.setSettingTable(1,1,1,0,1);
			tabBtn.setContent("时间", "范围", "职务","","更多");
		}else{
			tabBtn.setContent("时间", "范围", "职务", "项目","更多");
		}
		tabBtn.setOnTabClick(this);

		mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mFilterSetRCView.setLayoutManager(linearLayoutManager);
		mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
		mFilterSetAdapter.setOnSetClick(this);
		mFilterSetRCView.setAdapter(mFilterSetAdapter);
		selectView = findViewById(R.id.select_view);
		allSelectTx = (TextView) findViewById(R.id.all_select_tx);
		selectView.setOnClickListener(this);
		allSelectTx.setOnClickListener(this);
		submitMoreTx = (TextView) findViewById(R.id.submit_more_tx);
		submitMoreTx.setOnClickListener(this);

		// Must run before mTypeChildList, mTypeList and mChildList get their adapters further
		// down, because it assigns those fields.
		initScreenView();
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String pKeyword) {
				// A new keyword always starts again from page one. The "&keyword=" prefix that
				// SearchView may put in front is stripped so only the raw text is posted.
				pageIndex = 1;
				keyWord = pKeyword.replace("&keyword=", "");
				getData();
			}
		});

		url = "/mobilehandle/tender/tenderProject.ashx?action=list";

		// isAssignment is still 0 here, so the list starts in normal mode.
		recordAdapter = new AllBidProjectListAdapter(this, isAssignment, mList);
		genCenter_list.setAdapter(recordAdapter);
		ScrollConstants.setListViewEmpty(genCenter_list, this);
		genCenter_list.setOnItemClickListener(this);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);//下拉刷新加载跟多
		// BOTH enables pull-down (full reset) and pull-up (next page).
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-down drops the keyword and every tab and "more" choice, then re-requests
				// the filter configuration rather than the list; the tag 357 success reloads page
				// one.
				keyWord = "";
				pageIndex = 1;
				searchView.setClear();
				selectId.clear();
				mSubmitSelectId.clear();
				timeId = 0;
				rangeId = 0;
				postId = 0;
				projectId = 0;
				postName = "";
				projectType = "";
				postType = "";
				// Lets the next page-one Bind parse the tab dimensions again from the fresh
				// response.
				isAddScreen = false;
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getmorescreen&projectType=" + number,
						357, AllBidProjectListActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Requests the next page; onFailure takes the index back if that page fails.
				pageIndex += 1;
				getData();

			}
		});

		mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
		mTypeChildList.setAdapter(mTypeAdapter);
		//菜单
		mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
		mTypeList.setAdapter(mScreenAdapter);
		mTypeList.setOnItemClickListener(this);
		//筛选栏-用户
		mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
		mChildList.setAdapter(mScreenUserAdapter);
		mChildList.setOnItemClickListener(this);
		// First filter configuration request, made with mRefresh still 0; the rest of the startup
		// chain runs from its onSuccess.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=getmorescreen&projectType=" + number +
				"&mRefresh=" + mRefresh, 357, this);
		// Installs the single-item "分配" swipe menu on the list.
		allInitSwipeMenu();

	}

	/**
	 * 数据
	 */
	public void getData() {
		// Posts the keyword and every filter field as form values. Each "more" module is looked up
		// by its display name in mSubmitSelectId and sent as an empty string when not applied.
		setLoadingDiaLog(true);
		HashMap<String,String> map=new HashMap<>();
		map.put("keyword",keyWord);
		map.put("projectcategory",mSubmitSelectId.get("项目类别")==null?"":mSubmitSelectId.get("项目类别"));
		map.put("turnstate",mSubmitSelectId.get("转投标状态")==null?"":mSubmitSelectId.get("转投标状态"));
		map.put("tendertype",mSubmitSelectId.get("招标方式")==null?"":mSubmitSelectId.get("招标方式"));
		map.put("applytype",mSubmitSelectId.get("报名方式")==null?"":mSubmitSelectId.get("报名方式"));
		map.put("tendercontent",mSubmitSelectId.get("招标内容")==null?"":mSubmitSelectId.get("招标内容"));
		map.put("tenderscope",mSubmitSelectId.get("招标范围")==null?"":mSubmitSelectId.get("招标范围"));
		map.put("cooperationtype",mSubmitSelectId.get("合作方式")==null?"":mSubmitSelectId.get("合作方式"));
		map.put("deposittype",mSubmitSelectId.get("保证金方式")==null?"":mSubmitSelectId.get("保证金方式"));
		map.put("openstate",mSubmitSelectId.get("开标状态")==null?"":mSubmitSelectId.get("开标状态"));
		map.put("tenderrules",mSubmitSelectId.get("中标法则")==null?"":mSubmitSelectId.get("中标法则"));
		map.put("depositstate",mSubmitSelectId.get("保证金状态")==null?"":mSubmitSelectId.get("保证金状态"));
		map.put("turnstate",mSubmitSelectId.get("转投标状态")==null?"":mSubmitSelectId.get("转投标状态"));
		map.put("project_type",mSubmitSelectId.get("项目状态")==null?"":mSubmitSelectId.get("项目状态"));
		// timeId and rangeId go out as "0" when no tab choice was made.
		map.put("datetimescree",timeId+"");
		map.put("scope",rangeId+"");
		// Sent as "type|id": with no 项目 choice, projectType "" and projectId 0 give "|0".
		map.put("projectstate",projectType+"|"+projectId);
		map.put("mRefresh",mRefresh+"");
		// The position filter is added only after a user under 职务 was picked; postType "T" and
		// postId 15 give "T|15".
		if (postId > 0) {
			map.put("position",postType+"|"+postId);
		}
		// Page index and Config.pageSize go to the paging helper; the response arrives as tag 355
		// and is handled by Bind.
		_Volley().volleyStringRequest_POST_PAGE(url + "&projecttype=" + number,pageIndex,Config.pageSize,355, map, this);

	}

	/**
	 * EventBus delivers String events here on the main thread. "BidAllProjectList" loads the next
	 * page and turns on broadcasting of the list; "ArrivalCustomerList" reloads page one. Any
	 * other string is ignored.
	 */
	public void onEventMainThread(String str) {
		if (str.equals("BidAllProjectList")) {
			isSendBR = 1;
			pageIndex += 1;
			getData();
		}else if(str.equals("ArrivalCustomerList")){
			pageIndex = 1;
			getData();
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// Inflates the layout whose ids onCreate and initScreenView look up.
		setContentView(R.layout.home_customer_bid_allprojectlist_activity);
	}

	@Override
	protected void onBackClick(View v) {
		// Back in batch mode only leaves that mode: the icon comes back, every row is deselected
		// and the bottom bar is hidden. Otherwise the screen closes. onKeyDown repeats the same
		// steps.
		if (isAssignment == 1) {
			isAssignment = 0;
			setOperationImage1(R.mipmap.icon_all_xrj);
			recordAdapter.setIsAssignment(isAssignment);
			for (int i = 0; i < mList.size(); i++) {
				AllCustomerList allCustomer = mList.get(i);
				allCustomer.isSelect = 0;
				mList.set(i, allCustomer);
			}
			recordAdapter.notifyDataSetChanged();
			findViewById(R.id.bottom_linear).setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	protected void onIntentClick(View v) { //添加
		// Opens the add screen with the list type and the guid from the last list response.
		startActivity(new Intent(this, NewBidProjectApprovalDefinedAddActivity.class)
				.putExtra("number", number).putExtra("guid", guid));
	}

	@Override
	protected void onIntentClick1(View v) { //批量分配

		// Enters batch mode only when it is off. All rows are deselected first, so the counter
		// starts at "分配人员 (0)" and the select-all label at 全选.
		if (isAssignment == 0) {
			isAssignment = 1;
			// Passes 0 in place of the batch icon resource while batch mode is on; leaving the
			// mode restores icon_all_xrj.
			setOperationImage1(0);
			recordAdapter.setIsAssignment(isAssignment);
			for (int i = 0; i < mList.size(); i++) {
				AllCustomerList allCustomer = mList.get(i);
				allCustomer.isSelect = 0;
				mList.set(i, allCustomer);
			}
			recordAdapter.notifyDataSetChanged();
			selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
			allSelectTx.setText("全选");
			submitMoreTx.setText("分配人员 (0)");
			findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(String result, int tag) { //请求成功回调
		// Each response, whatever its tag, hides the loading dialog and ends any pull refresh
		// before being dispatched.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (tag == 355) { //列表
			JSONObject customerObject = Utils.jsonIsTrue(result);
			if (customerObject.getIntValue("status") == 200) {
				Bind(result);
				// Once broadcasting is on, every successful page sends the whole mList as the
				// "customerList" extra, limited to this app's package by setPackage.
				if(isSendBR == 1){
					sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
				}
			} else {
				DialogBox.alert(this, customerObject.getString("msg"));
			}
		} else if (tag == 357) { //获取筛选
			JSONObject mScreenObject = Utils.jsonIsTrue(result);
			if (mScreenObject.getIntValue("status") == 200) {
				// Order matters: the "more" modules are bound first, then page one is requested
				// while mRefresh is still 0, and only then is mRefresh set to 1 for later
				// requests.
				mScreenTypeBind(mScreenObject);
				getData();
				mRefresh = 1;
				// Fetches the batch operation options that fill mOperationList (tag 4662).
				_Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=getoperatemodule&isTender=1&projecttype="+number,
						4662, AllBidProjectListActivity.this);
			} else {
				DialogBox.alert(this, mScreenObject.getString("msg"));
			}
		} else if (tag == 20872) {
			JSONObject object = Utils.jsonIsTrue(result);
			if (object.getIntValue("status") == 200) {
				// On success, posts Boolean true on EventBus and shows the message through
				// alertFins.
				EventBus.getDefault().post(true);
				DialogBox.alertFins(this, object.getString("msg"));
			} else {
				DialogBox.alert(this, object.getString("msg"));
			}
		} else if (tag == 5481) { //获取分配权限
			// Answer to the swipe-menu assign-power request. When every flag in the condition
			// below is 0, only a 暂无分配权限 alert is shown; otherwise CustomerDistributionActivity
			// opens with the flags and the stored project id.
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				JSONObject responseObject = jsonObject.getJSONObject("data");
				int assignClerk = responseObject.getIntValue("assignClerk");//是否分配业务文员
				int assignDesign = responseObject.getIntValue("assignDesign");//是否分配设计师
				int open = responseObject.getIntValue("assignService");//是否分配客服
				int assignfzService = responseObject.getIntValue("assignService");
				int materialclerk = responseObject.getIntValue("assignMaterialClerk");
				int headProject = responseObject.getIntValue("assignJL");//是否分配委派项目经理
				int yeawuHead = responseObject.getIntValue("assignYWJL");
				int designHead = responseObject.getIntValue("assignSJJL");//是否设计经理
				int open1 = responseObject.getIntValue("assignKFJL");//是否分配客服经理
				int insHead = responseObject.getIntValue("assignGCJL");//是否分配工程经理
				int materialHead = responseObject.getIntValue("assignYSY");//是否分配预算员
				int assignGcsupervision = responseObject.getIntValue("assignGcsupervision");//是否分配工程监理
				int assignYSJL = responseObject.getIntValue("assignYSJL");//是否分配预算经理
				//各项全为0时表示无分配权限
				if (assignClerk == 0 && assignDesign == 0 && open == 0 && materialclerk == 0 && yeawuHead == 0 && designHead == 0 &&
						open1 == 0 && insHead == 0 && materialHead == 0 && assignGcsupervision == 0 && headProject == 0 && assignYSJL == 0) {
					DialogBox.alert(this, "暂无分配权限");
				} else {
					Intent intent = new Intent(this, CustomerDistributionActivity.class);
					intent.putExtra("isSqpd", responseObject.getIntValue("isSqpd"));
					intent.putExtra("isSqpdStr", responseObject.getString("isSqpdStr"));
					intent.putExtra("assignClerk", assignClerk);
					intent.putExtra("assignFZClerk", responseObject.getIntValue("assignClerk"));
					intent.putExtra("assignDesign", assignDesign);
					intent.putExtra("assignFZDesign", responseObject.getIntValue("assignDesign"));
					intent.putExtra("assignFZService", assignfzService);
					intent.putExtra("assignService", open);
					intent.putExtra("assignJL", headProject);
					intent.putExtra("assignMaterialclerk", materialclerk);
					intent.putExtra("assignYWJL", yeawuHead);
					intent.putExtra("assignSJJL", designHead);
					intent.putExtra("assignKFJL", open1);
					intent.putExtra("assignGCJL", insHead);
					intent.putExtra("assignYSY", materialHead);
					intent.putExtra("assignGcsupervision", assignGcsupervision);
					intent.putExtra("assignYSJL", assignYSJL);
					// distributionProjectId was set by the swipe menu just before the request was
					// sent.
					intent.putExtra("projectId", distributionProjectId);
					startActivity(intent);
				}
			} else {
				ToastUtils.showShortToast(this, jsonObject.getString("msg"));
			}
		}else if (tag == 4662) {//获取操作选项
			JSONObject operatesObject = Utils.jsonIsTrue(result);
			if (operatesObject.getIntValue("status") == 200) {
				// The option list is rebuilt on each response; a missing rows array leaves it
				// empty, and the action sheet then shows the 暂无分配选项 toast.
				mOperationList.clear();
				JSONArray rowsArray = JSON.parseArray(JSON.parseObject(operatesObject.getString("data")).getString("rows"));
				if(rowsArray != null) {
					for (int i = 0; i < rowsArray.size(); i++) {
						JSONObject object = JSON.parseObject(rowsArray.get(i).toString());
						if (object != null) {
							AllTitleBar titleBar = new AllTitleBar();
							titleBar.keyName = object.getString("key");
							// The endpoint for each option is derived from its key by
							// AllBatchCustomerUtils and later used by requestData.
							titleBar.keyUrl = AllBatchCustomerUtils.getOperationURL(object.getString("key"));
							titleBar.name = object.getString("title");
							mOperationList.add(titleBar);
						}
					}
				}
			} else {
				DialogBox.alert(this, operatesObject.getString("msg"));
			}
		} else if (tag == 5682) {//批量操作
			// Result of a batch POST from requestData; success only shows the message and does not
			// reload the list.
			JSONObject array = Utils.jsonIsTrue(result);
			if (array.getIntValue("status") == 200) {
				ToastUtils.showShortCenterToast(this, array.getString("msg"));
			} else {
				DialogBox.alert(this, array.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object result, int tag) { //请求失败回调
		// Broadcasting also happens on failure of any tag while it is on, so mList is sent even
		// when the page did not load.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if(isSendBR == 1){
			sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
		}
		Config.setRequestFailure(this, result);
		// Only a failed list page is taken back, so the next pull-up asks for the same page again:
		// a failure on page 3 leaves pageIndex 2 and the next pull-up requests 3.
		if (tag == 355 && pageIndex > 1) {
			pageIndex -= 1;
		}
		// Closes the screen when nothing has loaded yet, for example when the first filter
		// configuration request fails while pageIndex is 1 and mList is empty.
		if (pageIndex == 1 && mList.size() == 0) {
			finish();
		}
	}

	/**
	 * Parses a tag 355 response into AllCustomerList rows and notifies the adapter; guid is
	 * refreshed from every page.
	 */
	public void Bind(String data) {
		JSONObject json = JSON.parseObject(data);
		JSONObject jsonObject = JSON.parseObject(json.getString("data"));
		guid = jsonObject.getString("guid");
		// Page one replaces the rows and, the first time since start or a pull-down, also parses
		// the tab dimensions carried in the same response.
		if (pageIndex == 1) {
			mList.clear();
			if (!isAddScreen) {
				isAddScreen = true;
				mScreenBind(jsonObject);
			}
		}
		JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
		if(jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
				if (object != null) {
					AllCustomerList allCustomerList = new AllCustomerList();
					allCustomerList.id = object.getIntValue("projectId");
					allCustomerList.projectType = object.getIntValue("projectType");
					allCustomerList.projectName = object.getString("projectName");
					allCustomerList.customerName = object.getString("clientName");
					// isShowAmount and custSum come from the outer data object, so every row of a
					// page gets the same values.
					allCustomerList.isShowAmount = jsonObject.getIntValue("isShowAmount");
					allCustomerList.amount = object.getString("amount");
					allCustomerList.createName = object.getString("businessManager");
					allCustomerList.business = object.getString("wlUser");
					allCustomerList.custSum = jsonObject.getIntValue("dataRecord");
					// The project type chooses the two extra lines shown on a row. "4" and "5"
					// also set the actual tender time; "2" and "3" set only the two lines; other
					// values leave them unset. For a type "3" row, time becomes 预计开标时间： plus
					// planTenderTime and letterTime becomes 预计交保证金时间： plus planDepositTime.
					String type = object.getString("projectType");
					if (type.equals("4")) {
						allCustomerList.blanceTime = object.getString("realTenderTime");//实际开标时间
						allCustomerList.time = "公告中标单位：" + object.getString("winTenderUnitName");
						allCustomerList.letterTime = "中标者排名：" + object.getString("winTenderRank")
								+ "     我司排名：" + object.getString("selfRank");
					} else if (type.equals("5")) {
						allCustomerList.blanceTime = object.getString("realTenderTime");//实际开标时间
						allCustomerList.time = "公告中标工期：" + object.getString("winTenderDuration");
						allCustomerList.letterTime = "预计开工时间：" + object.getString("planBeginTime");
					} else if (type.equals("2")) {
						allCustomerList.time = "预计开标时间：" + object.getString("planTenderTime");
						allCustomerList.letterTime = "交标截止时间：" + object.getString("tenderEndTime");
					} else if (type.equals("3")) {
						allCustomerList.time = "预计开标时间：" + object.getString("planTenderTime");
						allCustomerList.letterTime = "预计交保证金时间：" + object.getString("planDepositTime");
					}

					//标签
					allCustomerList.lables = new ArrayList<>();
					JSONArray labelsArray = JSON.parseArray(object.getString("labelRow"));
					if(labelsArray != null) {
						for (int j = 0; j < labelsArray.size(); j++) {
							JSONObject labelObject = JSON.parseObject(labelsArray.get(j).toString());
							if (labelObject != null) {
								FlowLayoutEntity labelEntity = new FlowLayoutEntity();
								labelEntity.lable = labelObject.getString("name");
								labelEntity.backColor = labelObject.getString("bgcolor");
								labelEntity.textColor = labelObject.getString("color");
								allCustomerList.lables.add(labelEntity);
							}
						}
					}

					mList.add(allCustomerList);
				}
			}
		}
		// One notify after the whole page is appended, whether page one was replaced or a later
		// page extended the list.
		recordAdapter.notifyDataSetChanged();
	}

	//菜单维度解析
	public void mScreenBind(JSONObject jsonObject) {
		// Rebuilds the tab dimensions from screeModule. Under 职务, each child keeps its users from
		// userRows as a second level; under 项目, each child keeps its entries from chilModuleArr.
		// Every other dimension is flat, with an id and state 0.
		mScreenEntity.clear();
		JSONArray rowJSONArray = JSON.parseArray(jsonObject.getString("screeModule"));
		if(rowJSONArray != null) {
			for (int i = 0; i < rowJSONArray.size(); i++) {
				JSONObject object = JSON.parseObject(rowJSONArray.get(i).toString());
				if (object != null) {
					AllCustomerEntity entity = new AllCustomerEntity();
					entity.name = object.getString("name");
					entity.mScreenList = new ArrayList<>();

					JSONArray jsonArray1 = JSON.parseArray(object.getString("chilModuleRows"));
					if(jsonArray1 != null) {
						for (int j = 0; j < jsonArray1.size(); j++) {
							JSONObject jsonObject1 = JSON.parseObject(jsonArray1.get(j).toString());
							if (jsonObject1 != null) {
								ChangeScreen changeScreen = new ChangeScreen();
								if (object.getString("name").equals("职务")) {
									// For 职务 the first-level label comes from "str", while for 项目
									// it comes from "name"; in both cases the second-level rows
									// carry the id.
									changeScreen.name = jsonObject1.getString("str");
									changeScreen.type = jsonObject1.getString("type");
									changeScreen.userList = new ArrayList<>();
									JSONArray jsonArray2 = JSON.parseArray(jsonObject1.getString("userRows"));
									if(jsonArray2 != null){
										for (int k = 0; k < jsonArray2.size(); k++) {
											JSONObject object1 = JSON.parseObject(jsonArray2.get(k).toString());
											if(object1 != null){
												ChangeScreen changeScreen1 = new ChangeScreen();
												changeScreen1.id = object1.getIntValue("id");
												changeScreen1.name = object1.getString("userName");
												changeScreen.userList.add(changeScreen1);
											}
										}
									}
								} else if (object.getString("name").equals("项目")) {
									changeScreen.name = jsonObject1.getString("name");
									changeScreen.type = jsonObject1.getString("type");
									changeScreen.userList = new ArrayList<>();
									JSONArray jsonArray2 = JSON.parseArray(jsonObject1.getString("chilModuleArr"));
									if(jsonArray2 != null){
										for (int k = 0; k < jsonArray2.size(); k++) {
											JSONObject object1 = JSON.parseObject(jsonArray2.get(k).toString());
											if(object1 != null){
												ChangeScreen changeScreen1 = new ChangeScreen();
												changeScreen1.id = object1.getIntValue("id");
												changeScreen1.name = object1.getString("str");
												changeScreen.userList.add(changeScreen1);
											}
										}
									}
								} else {
									changeScreen.id = jsonObject1.getIntValue("id");
									changeScreen.name = jsonObject1.getString("str");
									changeScreen.state = 0;
									// Flat entries still get an empty userList, so the loops in
									// setScreenUserDataState and setScreenUserDataClearState never
									// meet null.
									changeScreen.userList = new ArrayList<>();
								}
								entity.mScreenList.add(changeScreen);
							}
						}
					}
					mScreenEntity.add(entity);
				}
			}
		}
	}

	//筛选事项维度解析
	public void mScreenTypeBind(JSONObject jsonObject) {
		// Rebuilds the "more" modules from data.rows, each with its id/name entries in state 0.
		// Every module gets number 3 except the one named 参与活动, which gets 1.
		mScreenTypeEntity.clear();
		JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
		if(jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
				if (jsonObject1 != null) {
					AllCustomerEntity entity = new AllCustomerEntity();
					entity.name = jsonObject1.getString("moduleStr");
					entity.number = 3;
					if(jsonObject1.getString("moduleStr").equals("参与活动"))entity.number = 1;
					entity.mScreenList = new ArrayList<>();
					JSONArray jsonArray1 = JSON.parseArray(jsonObject1.getString("chilModuleArr"));
					if(jsonArray1 != null) {
						for (int j = 0; j < jsonArray1.size(); j++) {
							JSONObject jsonObject2 = JSON.parseObject(jsonArray1.get(j).toString());
							if (jsonObject2 != null) {
								ChangeScreen changeScreen = new ChangeScreen();
								changeScreen.id = jsonObject2.getIntValue("id");
								changeScreen.name = jsonObject2.getString("str");
								changeScreen.state = 0;
								entity.mScreenList.add(changeScreen);
							}
						}
					}
					mScreenTypeEntity.add(entity);
				}
			}
		}
		mTypeAdapter.notifyDataSetChanged();
		// Rebuilds the chips from selectId; after a pull-down that map is empty, so the chip bar
		// is hidden.
		_ErgodicScreenTab();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.select_view:
			case R.id.all_select_tx:
				// The current label decides the direction. 全选 selects every row and shows the full
				// count (20 rows give "分配人员 (20)"); 取消全选 deselects them all and resets the count
				// to 0.
				if (allSelectTx.getText().toString().equals("全选")) {
					for (int i = 0; i < mList.size(); i++) {
						AllCustomerList allCustomerList = mList.get(i);
						allCustomerList.isSelect = 1;
						mList.set(i, allCustomerList);
					}
					selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
					allSelectTx.setText("取消全选");
					submitMoreTx.setText("分配人员 (" + mList.size() + ")");
				} else {
					for (int i = 0; i < mList.size(); i++) {
						AllCustomerList allCustomerList = mList.get(i);
						allCustomerList.isSelect = 0;
						mList.set(i, allCustomerList);
					}
					selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
					allSelectTx.setText("全选");
					submitMoreTx.setText("分配人员 (0)");
				}
				recordAdapter.notifyDataSetChanged();
				break;
			case R.id.stick_btn:
				// Scrolls the pull-to-refresh container back to the top.
				mScrollView.getRefreshableView().smoothScrollTo(0, 0);
				break;
			case R.id.amap_locentri://地图定位
				// A stored preference value of 1 blocks the map screen and shows an alert instead.
				if (SharePreferencesUtils.getBasePreferencesInteger(AllBidProjectListActivity.this, "permission_params_Prohibit_Location") == 1) {
					DialogBox.alert(AllBidProjectListActivity.this, "当前公司未配置地图Key，无法使用，请联系管理员！");
				} else {
					startActivity(new Intent(AllBidProjectListActivity.this, InstalledMapActivity.class));
				}
				break;
			// Tapping the dimmed area outside a panel closes it and resets the tab bar style.
			case R.id.list_view:
				setClearNumberScreen(0, 0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				break;

			case R.id.clear_screen_tx://清空选项
				// Clears only the pending state and selectId; the applied choices in
				// mSubmitSelectId stay in force until the next submit.
				for (int i = 0; i < mScreenTypeEntity.size(); i++) {
					for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
						mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
					}
				}
				selectId.clear();
				mTypeAdapter.notifyDataSetChanged();
				break;
			case R.id.submit_btn://筛选提交
				// Applies the pending choices, reloads page one, rebuilds the chips and closes the
				// panel.
				mSubmitSelectId.clear();
				mSubmitSelectId.putAll(selectId);
				pageIndex = 1;
				getData();
				mFilterList.clear();
				for (String key : mSubmitSelectId.keySet()) {
					FilterSet filterSet = new FilterSet();
					filterSet.key = key;
					// A chip's value is the name of the module entry whose id, as a string, equals
					// the stored id: stored "12" under 招标方式 shows the name of that module's entry
					// with id 12. With no match the value stays null.
					for (int i = 0; i < mScreenTypeEntity.size(); i++) {
						if (mScreenTypeEntity.get(i).name.equals(key)) {
							for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
								if (mScreenTypeEntity.get(i).mScreenList.get(j).id == 0) {
									if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key))) {
										filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
									}
								} else {
									if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key))) {
										filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
									}
								}
							}
						}
					}
					mFilterList.add(filterSet);
				}
				mFilterSetAdapter.notifyDataSetChanged();
				if (mFilterList.size()== 0) {
					mFilterSetRCView.setVisibility(View.GONE);
				} else {
					mFilterSetRCView.setVisibility(View.VISIBLE);

				}
				setClearNumberScreen(0, 0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				break;
			case R.id.submit_more_tx: //获取新增更多数据

				// The action sheet lists mOperationList; each item runs requestData with the name,
				// key and URL of the option captured for it.
				if(mOperationList.size() == 0){
					ToastUtils.showShortCenterToast(this,"暂无分配选项");
					return;
				}
				ActionSheetDialog dialog = new ActionSheetDialog(this);
				dialog.builder();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				for(int i = 0; i < mOperationList.size(); i ++){
					AllTitleBar bill = mOperationList.get(i);
					dialog.addSheetItem(bill.name, ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									requestData(bill.name, bill.keyName,bill.keyUrl);

								}
							});
				}
				dialog.show();
		}
	}

	//主动触发接口数据
	private void requestData(String name, String key, String url){

		try {
			// For key "SC" with project filter type "6" the rows are identified by treasureId
			// instead of id. projectType starts empty, so it is never null here.
			if(key.equals("SC") && projectType.equals("6")){
				setLoadingDiaLog(true);
				String ids = "";
				for(int i = 0; i < mList.size(); i++){
					if(mList.get(i).isSelect == 1){
						if(TextUtils.isEmpty(ids)){
							ids = mList.get(i).treasureId + "";
						}else{
							ids += "," + mList.get(i).treasureId;
						}
					}
				}
				Map<String, String> map = new HashMap<>();
				map.put("ids", ids);
				_Volley().volleyStringRequest_POST(url + "&projecttype=" + projectType, 5682, map, this);
				return;
			}
			// When AllBatchCustomerUtils reports that it handled the option itself, no POST is
			// made here.
			if(AllBatchCustomerUtils.requestIntent(this, mList,key,url,projectType, name)){
				return;
			}
			setLoadingDiaLog(true);
			String ids = "";
			for(int i = 0; i < mList.size(); i++){
				if(mList.get(i).isSelect == 1){
					if(TextUtils.isEmpty(ids)){
						ids = mList.get(i).id + "";
					}else{
						ids += "," + mList.get(i).id;
					}
				}
			}
			Map<String, String> map = new HashMap<>();
			map.put("ids", ids);
			// The query appends projectType, the type chosen under the 项目 tab, not the list type
			// in number.
			_Volley().volleyStringRequest_POST(url + "&projecttype=" + projectType, 5682, map, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//遍历筛选条件
	private void _ErgodicScreenTab() {
		mSubmitSelectId.clear();
		mSubmitSelectId.putAll(selectId);
		mFilterList.clear();
		for (String key : mSubmitSelectId.keySet()) {
			FilterSet filterSet = new FilterSet();
			filterSet.key = key;
			for (int i = 0; i < mScreenTypeEntity.size(); i++) {
				if (mScreenTypeEntity.get(i).name.equals(key)) {
					for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
						if (mScreenTypeEntity.get(i).mScreenList.get(j).id == 0) {
							if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key))) {
								filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
							}
						} else {
							if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key))) {
								filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
							}
						}
					}
				}
			}
			mFilterList.add(filterSet);
		}
		mFilterSetAdapter.notifyDataSetChanged();
		if (mFilterList.size()== 0) {
			mFilterSetRCView.setVisibility(View.GONE);
		} else {
			mFilterSetRCView.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void delete(String key) {
		if (selectId.containsKey(key)) {
			// Only the entry equal to key passes this check, so only the module with that name is
			// reset.
			for (String filterSetStr : selectId.keySet()) {
				if (!filterSetStr.equals(key))
					continue;
				for (int i = 0; i < mScreenTypeEntity.size(); i++) {
					if (mScreenTypeEntity.get(i).name.equals(filterSetStr)) {
						for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
							mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
						}
					}
				}
			}
			mTypeAdapter.notifyDataSetChanged();

			selectId.remove(key);
			pageIndex = 1;
			mSubmitSelectId.clear();
			mSubmitSelectId.putAll(selectId);
			mFilterList.clear();
			for (String key1 : mSubmitSelectId.keySet()) {
				FilterSet filterSet = new FilterSet();
				filterSet.key = key1;
				for (int i = 0; i < mScreenTypeEntity.size(); i++) {
					if (mScreenTypeEntity.get(i).name.equals(key1)) {
						for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
							if (mScreenTypeEntity.get(i).mScreenList.get(j).id == 0) {
								if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key1))) {
									filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
								}
							} else {
								if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key1))) {
									filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
								}
							}
						}
					}
				}
				mFilterList.add(filterSet);
			}
			mFilterSetAdapter.notifyDataSetChanged();
			if (mFilterList.size()== 0) {
				mFilterSetRCView.setVisibility(View.GONE);
			} else {
				mFilterSetRCView.setVisibility(View.VISIBLE);

			}
			getData();
		}

	}

	@Override
	public void tabLeft() {
		mTypeList.setVisibility(View.VISIBLE);
		mTypeChildView.setVisibility(View.GONE);
		mChildList.setVisibility(View.GONE);
		if (isScreen1 == 0) {
			setClearNumberScreen(1, 0, 0, 0, 0);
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
		// Same toggle for the 范围 dimension, using the flat first-level list only.
		mTypeList.setVisibility(View.VISIBLE);
		mTypeChildView.setVisibility(View.GONE);
		mChildList.setVisibility(View.GONE);
		if (isScreen2 == 0) {
			setClearNumberScreen(0, 1, 0, 0, 0);
			setScreenData("范围");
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
		// The user list stays visible on reopening when a position user was already picked.
		if (postId > 0) {
			mChildList.setVisibility(View.VISIBLE);
		} else {
			mChildList.setVisibility(View.GONE);
		}
		if (isScreen3 == 0) {
			setClearNumberScreen(0, 0, 1, 0, 0);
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
		mTypeList.setVisibility(View.VISIBLE);
		mTypeChildView.setVisibility(View.GONE);
		// Second-level list is shown again on reopening only when a project entry was already
		// chosen.
		if (projectId > 0) {
			mChildList.setVisibility(View.VISIBLE);
		} else {
			mChildList.setVisibility(View.GONE);
		}
		if (isScreen4 == 0) {
			setClearNumberScreen(0, 0, 0, 1, 0);
			setScreenData("项目");
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen4 = 0;
		}
	}

	//新筛选
	@Override
	public void tabRight1New() {
		// Opens the multi-choice "more" panel and hides both cascading lists; the choices are
		// applied by submit_btn.
		mTypeChildView.setVisibility(View.VISIBLE);
		mTypeList.setVisibility(View.GONE);
		mChildList.setVisibility(View.GONE);
		if (isScreen5 == 0) {
			setClearNumberScreen(0, 0, 0, 0, 1);
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen5 = 0;
		}
	}

	/**
	 * Records which tab panel is open; the tab handlers and onItemClick branch on these flags.
	 */
	private void setClearNumberScreen(int i1, int i2, int i3, int i4, int i5) {
		isScreen1 = i1;
		isScreen2 = i2;
		isScreen3 = i3;
		isScreen4 = i4;
		isScreen5 = i5;
	}

	//级联筛选列表
	private void setScreenData(String screenType) {
		for (int i = 0; i < mScreenEntity.size(); i++) {
			if (mScreenEntity.get(i).name.equals(screenType)) {
				mScreenList.clear();
				mScreenList.addAll(mScreenEntity.get(i).mScreenList);
				mScreenAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	//级联筛选事项状态
	private void setScreenDataState(String screenType) {
		for (int i = 0; i < mScreenEntity.size(); i++) {
			if (mScreenEntity.get(i).name.equals(screenType)) {
				mScreenEntity.get(i).mScreenList.clear();
				mScreenEntity.get(i).mScreenList.addAll(mScreenList);
				mScreenAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	//级联筛选用户
	private void setScreenUserDataState(String screenType) {
		for (int i = 0; i < mScreenEntity.size(); i++) {
			for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
				if (mScreenEntity.get(i).mScreenList.get(k).name.equals(screenType)) {
					mScreenEntity.get(i).mScreenList.get(k).userList.clear();
					mScreenEntity.get(i).mScreenList.get(k).userList.addAll(mUserList);
					mScreenUserAdapter.notifyDataSetChanged();
					break;
				}
			}

		}
	}

	/**
	 * Clears the state of every second-level entry under the named dimension, so only one user or
	 * project entry is marked across all of its first-level entries.
	 */
	private void setScreenUserDataClearState(String screenType) {
		for (int i = 0; i < mScreenEntity.size(); i++) {
			if (mScreenEntity.get(i).name.equals(screenType)) {
				for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
					for (int f = 0; f < mScreenEntity.get(i).mScreenList.get(k).userList.size(); f++) {
						mScreenEntity.get(i).mScreenList.get(k).userList.get(f).state = 0;
					}
				}
				break;
			}
		}
	}

	/**
	 * Unmarks all first-level entries of the open tab before a new one is marked.
	 */
	private void setScreenDataClearState() {
		for (int i = 0; i < mScreenList.size(); i++) {
			mScreenList.get(i).state = 0;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.gencenter_list) {
			AllCustomerList record = null;
			try {
				record = mList.get(position);
			} catch (IndexOutOfBoundsException e) {
				Log.e("AllCustomerListActivity", e.toString());
			}
			// A position outside mList leaves record null and shows a toast instead of opening
			// anything.
			if (record == null) {
				ToastUtils.showShortToast(this, "该客户暂无详情！");
				return;
			}
			// In batch mode the tap flips the row's selection and recounts all rows: three
			// selected give "分配人员 (3)". Only a deselect resets the select-all label.
			if (isAssignment == 1) {
				if (record.isSelect == 1) {
					record.isSelect = 0;
					allSelectTx.setText("全选");
				} else {
					record.isSelect = 1;
				}
				int customer = 0;
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).isSelect == 1) {
						customer += 1;
					}
				}
				submitMoreTx.setText("分配人员 (" + customer + ")");
				mList.set(position, record);
				recordAdapter.notifyDataSetChanged();
				return;
			}
			// Stores the project name through Config before opening details with the project id
			// and its own projectType.
			Config.setCameraProjectAddress(this, record.projectName);
			startActivity(new Intent(this, BidProjectDetailsActivity.class)
					.putExtra("clientId", record.id).putExtra("number", ""+record.projectType));
		} else if (parent.getId() == R.id.type_list) {

			// 时间 and 范围 apply on a single tap and reload page one. 职务 and 项目 only reveal their
			// second-level list and wait for a choice in child_list.
			if (isScreen1 == 1) {
				setScreenDataClearState();
				ChangeScreen changeScreen = mScreenList.get(position);
				timeId = changeScreen.id;
				pageIndex = 1;
				changeScreen.state = 1;
				mScreenList.set(position, changeScreen);
				setScreenDataState("时间");
				setClearNumberScreen(0, 0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				getData();
			} else if (isScreen2 == 1) {
				setScreenDataClearState();
				ChangeScreen changeScreen = mScreenList.get(position);
				rangeId = changeScreen.id;
				pageIndex = 1;
				changeScreen.state = 1;
				mScreenList.set(position, changeScreen);
				setClearNumberScreen(0, 0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				getData();
			} else if (isScreen3 == 1) {
				mChildList.setVisibility(View.VISIBLE);
				setScreenDataClearState();
				ChangeScreen changeScreen = mScreenList.get(position);
				postName = changeScreen.name;
				postType = changeScreen.type;
				mUserList.clear();
				mUserList.addAll(changeScreen.userList);
				changeScreen.state = 1;
				mScreenList.set(position, changeScreen);
				setScreenDataState("职务");
				mScreenUserAdapter.notifyDataSetChanged();
			} else if (isScreen4 == 1) {
				mChildList.setVisibility(View.VISIBLE);
				setScreenDataClearState();
				ChangeScreen changeScreen = mScreenList.get(position);
				postName = changeScreen.name;
				projectType = changeScreen.type;
				mUserList.clear();
				mUserList.addAll(changeScreen.userList);
				changeScreen.state = 1;
				mScreenList.set(position, changeScreen);
				setScreenDataState("项目");
				mScreenUserAdapter.notifyDataSetChanged();
			}
		} else if (parent.getId() == R.id.child_list) {

			// A second-level choice sets postId or projectId, marks only that entry, stores the
			// user list under postName, closes the panel and reloads page one.
			if (isScreen3 == 1) {
				setScreenUserDataClearState("职务");
				ChangeScreen changeScreen = mUserList.get(position);
				postId = changeScreen.id;
				pageIndex = 1;
				changeScreen.state = 1;
				mUserList.set(position, changeScreen);
				setScreenUserDataState(postName);
				setClearNumberScreen(0, 0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				getData();
			} else if (isScreen4 == 1) {
				setScreenUserDataClearState("项目");
				ChangeScreen changeScreen = mUserList.get(position);
				projectId = changeScreen.id;
				pageIndex = 1;
				changeScreen.state = 1;
				mUserList.set(position, changeScreen);
				setScreenUserDataState(postName);
				setClearNumberScreen(0, 0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				getData();
			}
		}
	}

	/**
	 * One blue "分配" item 70dp wide, so index 0 is the only menu index the listener acts on.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem0 = new SwipeMenuItem(getApplicationContext());
			deleteItem0.setBackground(new ColorDrawable(Color.rgb(20, 164, 244)));
			deleteItem0.setWidth(Utils.dp2px(AllBidProjectListActivity.this, 70));
			deleteItem0.setTitle("分配");
			deleteItem0.setTitleSize(13);
			deleteItem0.setTitleColor(Color.WHITE);
			menu.addMenuItem(deleteItem0);
		}
	};

	/**
	 * Swiping a row and tapping 分配 stores the project id and asks for assign power (tag 5481),
	 * passing the row's projectType as resingle. The listener always returns false.
	 */
	void allInitSwipeMenu() {
		genCenter_list.setMenuCreator(creator);
		genCenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				AllCustomerList record = null;
				try {
					record = mList.get(position);
				} catch (IndexOutOfBoundsException e) {
					Log.e("AllCustomerListActivity", e.toString());
				}
				if (record == null) {
					return false;
				}
				if (index == 0) {
					distributionProjectId = mList.get(position).id;
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getassignpower&isTender=1&projectid=" +
							mList.get(position).id + "&resingle=" + mList.get(position).projectType, 5481, AllBidProjectListActivity.this);
				}
				return false;
			}
		});
	}

	//新菜单
	private void initScreenView() {
		mListRela = findViewById(R.id.list_rela);
		mTypeList = findViewById(R.id.type_list);
		mChildList = findViewById(R.id.child_list);
		mTypeChildView = findViewById(R.id.typechild_view);
		mClearScreenTx = findViewById(R.id.clear_screen_tx);
		mSubmitBtn = findViewById(R.id.submit_btn);
		mTypeChildView = findViewById(R.id.typechild_view);
		mTypeChildList = findViewById(R.id.typechild_list);
		mViewList = findViewById(R.id.list_view);
		mViewList.setOnClickListener(this);
		mClearScreenTx.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mListRela.getVisibility() == View.VISIBLE) {
				setClearNumberScreen(0, 0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
			}else if (isAssignment == 1) {
				isAssignment = 0;
				setOperationImage1(R.mipmap.icon_all_xrj);
				recordAdapter.setIsAssignment(isAssignment);
				for (int i = 0; i < mList.size(); i++) {
					AllCustomerList allCustomer = mList.get(i);
					allCustomer.isSelect = 0;
					mList.set(i, allCustomer);
				}
				recordAdapter.notifyDataSetChanged();
				findViewById(R.id.bottom_linear).setVisibility(View.GONE);
			} else {
				finish();
			}
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mList.clear();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected String setTitleString() {
		return "投标项目";
	}

}
