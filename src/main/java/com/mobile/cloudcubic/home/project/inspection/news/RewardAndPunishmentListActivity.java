/*
 * Shows a project's reward and penalty records as a paged list that can be filtered by keyword, by
 * type and by status. getData sends the filters and the current page in a POST request tagged 355,
 * and onSuccess hands the reply to Bind, which fills datas and refreshes the adapter. A pull down,
 * a new search, a new filter or an EventBus "Refresh" string resets to page 1; a pull up asks for
 * the next page. The type and status tabs share one dropdown ListView, and the isScreen1/isScreen2
 * flags record which list it is showing, so onItemClick knows which filter a tap changes.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 奖励罚款列表
 */
@SuppressLint("HandlerLeak")
public class RewardAndPunishmentListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick,View.OnClickListener{

	private SideslipListView gencenter_list;//列表数据
	private List<RewardAndPunishment> datas = new ArrayList<RewardAndPunishment>();
	private RewardAndPunishmentListAdapter mAdapter;
	private PullToRefreshScrollView mScrollView;
	/**
	 * 1-based page number sent with each request; reset to 1 for any new query and stepped back by
	 * onFailure after a failed load-more.
	 */
	private int pageIndex = 1;
	
	/**搜索控件**/
	private String keyWord = "";//查询的关键词
	private SearchView searchView;// 搜索框

	private ScreenTermTabView tabBtn;//tab按钮
	private RelativeLayout mListRela;
	private ListView mTypeList;
	private View mViewList;//遮罩
	private ArrayList<ChangeScreen> mDeviceList = new ArrayList<ChangeScreen>();
	private ArrayList<ChangeScreen> mStateList = new ArrayList<ChangeScreen>();
	/**
	 * Dropdown flags: isScreen1 is 1 while the type list is shown and isScreen2 is 1 while the
	 * status list is shown; setClearNumberScreen sets both together.
	 */
	private int isScreen1,isScreen2;
	private ChangeScreenAdapter mScreenAdapter;

	/**
	 * Replaced in onCreate by the intent extra, which falls back to 0 rather than -1.
	 */
	private int projectId = -1;
	/**
	 * Starts at 0, the id of the "all" entry in the type list, and is sent as the type query
	 * parameter.
	 */
	private int type;//0 全部 ,2 奖励,1 处罚
	/**
	 * Sent as status=-1 until a status entry is picked; the status list's own "all" entry uses id
	 * 0.
	 */
	private int state = -1;
	private int objType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets onEventMainThread receive refresh strings; onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);
		SysApplication.getInstance().addActivity(this);
		projectId = getIntent().getIntExtra("projectId", 0);
		objType = getIntent().getIntExtra("objtype", 0);
		if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
			setTitleContent(getIntent().getStringExtra("title"));
		}
		setTitleContent(getIntent().getStringExtra("title"));
		setOperationImage(R.mipmap.icon_all_add);
		initView();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_inspection_news_rewardandounishmentlist_activity);
	}

	private void initView() {
		//头部tab切换
		tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
		tabBtn.setContent("类型","状态","","");
		tabBtn.setSettingTable(1, 1, 0,0);
		tabBtn.setOnTabClick(this);
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHint("请输入关键词查询");
		searchView.setHintImage(R.drawable.serach3);
		searchView.setOnSearchClick(new SearchView.onSearch() {
			public void startSearch(String editcon) {
				pageIndex = 1;
				// Strips any "&keyword=" text from the search input before it is stored and sent
				// as the keyword POST parameter.
				keyWord = editcon.replace("&keyword=", "");
				getData();
			}
		});
		//列表信息
		gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
		mAdapter = new RewardAndPunishmentListAdapter(this,datas,projectId);
		gencenter_list.setAdapter(mAdapter);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		gencenter_list.setOnItemClickListener(this);
		//加载，下拉刷新
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				pageIndex = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				pageIndex++;
				getData();
			}
		});
		mListRela = (RelativeLayout) findViewById(R.id.list_rela);
		mTypeList = (ListView) findViewById(R.id.type_list);
		mTypeList.setOnItemClickListener(this);
		mViewList = findViewById(R.id.list_view);
		mViewList.setOnClickListener(this);
		mScreenTypeBind();//初始化赏罚类型
		getData();
	}
	
	/**
	 * 获取数据
	 */
	public void getData(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword",keyWord);
		setLoadingDiaLog(true);
		// Filters travel in the query string and the keyword in the POST body; code 355 is how
		// onSuccess and onFailure match the reply to this request.
		_Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/projectaccountsdetail.ashx?action=detaillistv1&projectid="+projectId+"&objtype="+objType+"&type="+type+"&status="+state, pageIndex, Config.pageSize, 355, params, this);
	}
	
	/**
	 * Only the exact string "Refresh" triggers a reload, and it always reloads from page 1.
	 */
	public void onEventMainThread(String refresh) {
		if(!TextUtils.isEmpty(refresh) && refresh.equals("Refresh")){
			pageIndex = 1;
			getData();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected String setTitleString() {
		return "赏罚";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		startActivity(new Intent(this, AddOnSiteInspectionActivity.class).putExtra("projectId", projectId).putExtra("title", getIntent().getStringExtra("title")).putExtra("addType", objType));
	}
	
	@Override
	public void onSuccess(String result, int requestCode) {
		// Called before the request code is checked, so the pull spinner stops for every reply.
		mScrollView.onRefreshComplete();
		if(requestCode == 355){
			setLoadingDiaLog(false);
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if(jsonObject.getIntValue("status") == 200){
				Bind(result);
			}else{
				ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
			}
		}
	}
	
	@Override
	public void onFailure(Object error, int requestCode) {
		// Undoes the increment from a failed pull-up so the next pull-up asks for the same page
		// again; e.g. a failed request for page 3 leaves pageIndex at 2, and the next pull-up
		// requests 3.
		if(requestCode == 355 && pageIndex > 1){
			pageIndex--;
		}
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}
	
	/**
	 * 绑定数据
	 */
	@SuppressWarnings({ "unchecked" })
	private void Bind(String result){
		// The records are nested as data.rows, so the reply is parsed twice to reach the array.
		JSONObject json = JSON.parseObject(result);
		 json =  JSON.parseObject(json.getString("data"));
		// Page 1 replaces the list; any later page is appended to what is already shown.
		if(pageIndex == 1){
			datas.clear();
		}
		JSONArray jsonArray = JSON.parseArray(json.getString("rows"));
		if(jsonArray != null){
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
				if(obj != null){
					RewardAndPunishment entity = new RewardAndPunishment();
					entity.id = obj.getIntValue("id");
					entity.status = obj.getIntValue("status");
					entity.type = obj.getIntValue("type");//2==奖励，1==罚款
					// Only type 2 gets the reward label; every other value gets the penalty label.
					if(entity.type == 2){
						entity.typeStr = "奖励金额：";
					}else{
						entity.typeStr = "罚款金额：";
					}
					entity.name = "责任方："+obj.getString("personnelName");
					entity.money = obj.getString("amount");
					entity.statusStr = obj.getString("statusStr");
					entity.remark = obj.getString("remark");
					entity.time = obj.getString("createTime");
					// Sets the status badge text and background colours for statuses 0 to 3; any
					// other status keeps the entity's default colour fields.
					if(entity.status == 0){
						entity.statusfont = "#565656";
						entity.statusback = "#E6E6E6";
					}else if(entity.status == 1){
						entity.statusfont = "#FF37B1FA";
						entity.statusback = "#FFB7E2FD";
					}else if(entity.status == 2){
						entity.statusfont = "#FFF5574E";
						entity.statusback = "#FFFACBC8";
					}else if(entity.status == 3){
						entity.statusfont = "#FFFB8201";
						entity.statusback = "#FFFDD8B1";
					}
					// imageRows is always a new list, so it stays empty when the record has no
					// image array.
					JSONArray ReplyImageRows = JSON.parseArray(obj.getString("imageRows"));
					entity.imageRows = new ArrayList<FileProjectDynamic>();
					if(ReplyImageRows != null){
						for (int t = 0; t < ReplyImageRows.size(); t++) {
							JSONObject jsonObjectImg = JSON.parseObject(ReplyImageRows.get(t).toString());
							if(jsonObjectImg != null){
								FileProjectDynamic entitys = new FileProjectDynamic();
								entitys.url = jsonObjectImg.getString("path");
								entity.imageRows.add(entitys);
							}
						}
					}
					datas.add(entity);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 赏罚类型
	 */
	@SuppressWarnings({ "unused"})
	public void mScreenTypeBind() {
		mDeviceList.clear();
		mStateList.clear();
		// typeId and typeStr are parallel arrays matched by index, so the ids 0, 2 and 1 go with
		// all, reward and penalty, as the type field comment says.
		Integer[] typeId = {0,2,1};
		String fine = "罚款";
		// Pack type 13 only changes the penalty label; the id sent to the server is still 1.
		if(ProjectDisUtils.getAppPackType() == 13){
			fine = "惩罚";
		}
		String[] typeStr = {"全部赏罚","奖励",fine};
		
		for (int i = 0; i < typeId.length; i++) {
			ChangeScreen entity = new ChangeScreen();
			entity.id = typeId[i];
			entity.name = typeStr[i];
			mDeviceList.add(entity);
		}
		
		// Parallel arrays again, and the ids are not in display order: the last entry shown has id
		// 2 and the fourth has id 4.
		Integer[] staustId = {0,1,3,4,2};
		String[] staustStr = {"全部状态","已保存","已提交","审批中","已审核"};
		
		for (int i = 0; i < staustId.length; i++) {
			ChangeScreen entity = new ChangeScreen();
			entity.id = staustId[i];
			entity.name = staustStr[i];
			mStateList.add(entity);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// type_list holds whichever dropdown is open, so the flags decide whether position indexes
		// mDeviceList or mStateList.
		if(adapterView.getId() == R.id.type_list){
			if(isScreen1 == 1){
				// Clears every selection mark first so that only the tapped entry ends up with
				// state 1.
				setScreenDataClearState();
				pageIndex = 1;
				ChangeScreen entity = mDeviceList.get(position);
				type = entity.id;
				entity.state = 1;
				mDeviceList.set(position, entity);
				mScreenAdapter.notifyDataSetChanged();
				// Closing the dropdown resets both flags, so the next tab tap opens a list again.
				setClearNumberScreen(0,0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				getData();
			}else if(isScreen2 == 1){
				setStateDataClearState();
				pageIndex = 1;
				ChangeScreen entity = mStateList.get(position);
				state = entity.id;
				entity.state = 1;
				mStateList.set(position, entity);
				mScreenAdapter.notifyDataSetChanged();
				setClearNumberScreen(0,0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
				getData();
			}
		}else{
			// Any other list is the main record list, whose positions index datas.
			startActivity(new Intent(this,RewardDetailsActivity.class)
            .putExtra("projectId",projectId).putExtra("id", datas.get(position).id));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the mask only closes the dropdown; the filters stay as they were.
		case R.id.list_view:
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			setClearNumberScreen(0,0);
			break;
		}
	}
	
	@Override
	public void tabLeft() {
		// Each tap on the tab toggles it: the first sets the flags to (1,0) and builds a new
		// adapter over the type list, and the second hides it. mScreenAdapter is replaced on each
		// open, so onItemClick refreshes the list that is on screen.
		if(isScreen1 == 0){
			setClearNumberScreen(1,0);
			mScreenAdapter = new ChangeScreenAdapter(this,mDeviceList);
			mTypeList.setAdapter(mScreenAdapter);
			mListRela.setVisibility(View.VISIBLE);
		}else{
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen1 = 0;
		}				
	}

	@Override
	public void tabCenter() {
		// Same toggle as tabLeft, but for the status list with flags (0,1).
		if(isScreen2 == 0){
			setClearNumberScreen(0,1);
			mScreenAdapter = new ChangeScreenAdapter(this,mStateList);
			mTypeList.setAdapter(mScreenAdapter);
			mListRela.setVisibility(View.VISIBLE);
		}else{
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen2 = 0;
		}
	}

	/**
	 * Left empty; initView gives the third and fourth tabs empty labels.
	 */
	@Override
	public void tabRight() {

	}

	@Override
	public void tabRight1() {

	}
	
	/*************设置筛选状态(进入页面都是全部)*********************/
	/**     
	  * 设置全部状态清空状态     
	  */
	private void setScreenDataClearState(){
		// Resets every type entry's selection mark so a new choice can be marked alone.
		for (int i = 0; i < mDeviceList.size(); i++) {			
			mDeviceList.get(i).state = 0;}
	}
	/**     
	  * 设置全部状态清空状态     
	  */
	private void setStateDataClearState(){
		// Same reset for the status entries.
		for (int i = 0; i < mStateList.size(); i++) {			
			mStateList.get(i).state = 0;}
	}
	/**     
	  * 清空其他筛选数据     
	  */
	private void setClearNumberScreen(int i1,int i2){
		// The pair (1,0) means the type list is open, (0,1) the status list, and (0,0) neither.
		isScreen1 = i1;
		isScreen2 = i2;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open dropdown and only finishes the screen when none is shown;
			// it returns false in both cases without passing the key to super.
			if(mListRela.getVisibility() == View.VISIBLE){
				setClearNumberScreen(0,0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
			}else
				finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
