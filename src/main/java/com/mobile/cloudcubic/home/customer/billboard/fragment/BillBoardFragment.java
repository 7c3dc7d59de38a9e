/*
 * Shows one ranking board in a pull-to-refresh scroll view and pages it from a POST request with
 * filter parameters. Data is requested only by a pull gesture or by a BillBroadCastReceive event
 * on the EventBus whose flitertype matches this fragment's id; the event replaces all filter
 * fields and restarts at page 1. setContent parses the reply into BillBoard entries in the list
 * the adapter shares. It puts the user's own entry first on page 1 and marks the first three rows
 * as prizes. The fragment registers with the bus in onCreate and unregisters in onDestroy.
 */
package com.mobile.cloudcubic.home.customer.billboard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.customer.billboard.BillBoardActivity;
import com.mobile.cloudcubic.home.customer.billboard.adapter.BillBoardAdapter;
import com.mobile.cloudcubic.home.customer.billboard.entity.BillBoard;
import com.mobile.cloudcubic.home.customer.billboard.entity.BillBroadCastReceive;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工商榜
 */
public class BillBoardFragment extends NoBarBaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private PullToRefreshScrollView mScrollView;// 滚动视图
	private BillBoardAdapter adapter;// 列表适配器
	private ListViewScroll gencenter_list;// 列表视图
	/**
	 * The same instance is handed to the adapter, so it is cleared and filled in place and never
	 * replaced.
	 */
	private List<BillBoard> mList = new ArrayList<BillBoard>();// 存放数据的集合
	/**
	 * 1-based page number, reset to 1 by pull-down and by filter events and raised by pull-up.
	 * Page 1 replaces the list; later pages append to it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Read from the "id" argument set by newInstance. It is compared as text with each event's
	 * flitertype to decide whether the event is meant for this board.
	 */
	private int id;//业绩类型（1：工商业绩；2：促销单页里程碑；3：服务工单；4：电子名片）
	private String mRoleType = "";
	private String mFliterType = "";
	private String mSpecialFliter = "";
	private String mModuleFliter = "";
	private String mFliterdateType = "";
	private String mPrevorNext = "";
	private String mSearchEdit = "";
	private String starttime = "";
	private String endtime = "";

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_customer_billboard_fragment_board_fragment, container, false);
		Bundle bundle = getArguments();
		if (bundle != null){
			id = bundle.getInt("id");
		}
		EventBus.getDefault().register(this);
		initView(view);
		return view;
	}

	/**
	 * 初始化排行榜列表数据
	 */
	private void initData(){
		// The filter strings start empty and are filled from the last matching event. pageIndex
		// and pageSize go with the request for paging.
		setLoadingDiaLog(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("roletype", mRoleType);//人员身份类型  , 0全部， 1我相关的，2 我下属的，3同级同事的，4所有人
		map.put("flitertype", mFliterType);//指标身份分类（1：工商业绩；2：促销单页里程碑；3：服务工单；4：电子名片）
		map.put("specialfliter", mSpecialFliter);//指标特殊筛选
		map.put("modulefliter", mModuleFliter);//模块特殊筛选值：部门总排行2、分公司总排行3
		map.put("fliterdatetype", mFliterdateType);//数据时间类型
		map.put("prevornext", mPrevorNext);//往前或往后 , 0初始化 1往前推，2往后推
		map.put("begindate", starttime);//开始日期
		map.put("enddate", endtime);//结束日期
		map.put("keywords", mSearchEdit);//搜索

		// The request code 355 is passed back to onSuccess and onFailure, which ignore it because
		// this fragment makes only one kind of request.
		_Volley().volleyStringRequest_POST_PAGE("/newmobilehandle/companyReport.ashx?action=lhrank", pageIndex, pageSize
				, 355, map, this);
	}

	@Override
	public void onSuccess(String json, int method) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		setContent(json);
	}

	@Override
	public void onFailure(Object error, int method) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Undoes the increment from a failed pull-up so the page number stays at the last page
		// that loaded; page 1 never goes lower.
		if (pageIndex > 1){
			pageIndex--;
		}
		Config.setRequestFailure(getContext(), error);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view){
		gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
		// Mode.BOTH turns on both pull-down, which reloads page 1, and pull-up, which loads the
		// next page.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(this);
		adapter = new BillBoardAdapter(getActivity(), mList);
		gencenter_list.setAdapter(adapter);
		gencenter_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		pageIndex = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The index is advanced before the request; a failed request steps it back, so the
		// next pull asks for the same page again.
		pageIndex++;
		initData();
	}

	/**
	 * 初始化数据
	 * @param json
	 */
	private void setContent(String json){
		// A reply with status 200 is parsed into rows. Any other status shows the server's msg in
		// a dialog and leaves the list unchanged.
		JSONObject response = Utils.jsonIsTrue(json);
		int status = response.getIntValue("status");
		if (status == 200) {
			// Only a first-page load discards the old rows; later pages append.
			if (pageIndex == 1){
				mList.clear();
			}
			JSONObject data = JSON.parseObject(response.getString("data"));
			//筛选框时间
			if (BillBoardActivity.mHomeBillboardTx != null) {
				// The date range of the reply is copied into static fields of BillBoardActivity,
				// so the activity's filter shows the range the server actually used.
				BillBoardActivity.mHomeBillboardTx.setText(data.getString("fliterDateText"));
			}
			BillBoardActivity.starttime = data.getString("fliterBeginDate");
			BillBoardActivity.endtime = data.getString("fliterEndDate");
			//自己的排行
			if (pageIndex == 1 && data.getIntValue("hasself") == 1){
				// The user's own entry is added before any ranked row, so it always sits at
				// position 0, where the adapter can show the "mine" marker.
				JSONObject selfData = JSON.parseObject(data.getString("selfmodel"));
				BillBoard billBoard = new BillBoard();
				billBoard.id = selfData.getIntValue("guid");//唯一标识(人员id或者部门id或者分公司id)
				billBoard.ranking = selfData.getString("Rank");//名次
				billBoard.name = selfData.getString("personnelName");//姓名
				billBoard.img = selfData.getString("Avatars");//头像
				billBoard.positionStr = selfData.getString("departmentName");//职位
				billBoard.companyName = selfData.getString("companyName");//公司名称
				billBoard.countStr = selfData.getString("totalQuantity");//统计数目
				billBoard.isHas = data.getIntValue("hasself");
				billBoard.unitStr = selfData.getString("unitStr");//单位
				try {
					// Progress is the share of maxQuantity in percent, truncated: 45 of a maximum
					// of 90 gives (45/90)*100 = 50. If an exception is thrown here, including when
					// mModuleFliter is not a number, the catch sets progress to 0 and isType stays
					// 0, so the row is drawn as a person.
					billBoard.progressCount = (int) ((selfData.getFloat("totalQuantityOrginal") / data.getFloat("maxQuantity")) * 100);//进度条
					billBoard.isType = Integer.valueOf(mModuleFliter);//模块特殊筛选值：部门总排行2、分公司总排行3
				} catch (Exception e) {
					billBoard.progressCount = 0;
				}
				mList.add(billBoard);
			}
			// Rows are appended in the order received; an absent or empty array adds nothing, but
			// the adapter is still notified.
			JSONArray array = JSON.parseArray(data.getString("rows"));
			if (array != null && array.size() > 0){
				for (int i = 0;i < array.size(); i++){
					JSONObject itemData = JSON.parseObject(array.get(i).toString());
					BillBoard billBoard = new BillBoard();
					billBoard.id = itemData.getIntValue("guid");//唯一标识(人员id或者部门id或者分公司id)
					billBoard.ranking = itemData.getString("Rank");//名次
					billBoard.name = itemData.getString("personnelName");//姓名
					billBoard.img = itemData.getString("Avatars");//头像
					billBoard.positionStr = itemData.getString("departmentName");//职位
					billBoard.companyName = itemData.getString("companyName");//公司名称
					billBoard.countStr = itemData.getString("totalQuantity");//统计数目
					/**设置边框样式   0(正常)、1(第一名)、2(第二名)、3(第三名)*/
					if (i < 3){
						// When the user's own entry has the same guid as one of the top three rows
						// of page 1, it gets the same prize style. For example, if the user is at
						// i = 1, both rows get isPrize 2.
						if (pageIndex == 1 && data.getIntValue("hasself") == 1 && mList.size() > 0 && mList.get(0).id == itemData.getIntValue("guid")){//排行人中与我的id一样，把我的也做标识
							BillBoard billBoard0 = mList.get(0);
							billBoard0.isPrize = i + 1;
							mList.set(0, billBoard0);
						}
						// Only page 1 holds the top three, so the first three rows of later pages
						// keep the normal style.
						if (pageIndex == 1){
							billBoard.isPrize = i + 1;
						}else{
							billBoard.isPrize = 0;
						}
					}else{
						billBoard.isPrize = 0;
					}
					billBoard.unitStr = itemData.getString("unitStr");//单位
					try {
						billBoard.progressCount = (int) ((itemData.getFloat("totalQuantityOrginal") / data.getFloat("maxQuantity")) * 100);//进度条
						billBoard.isType = Integer.valueOf(mModuleFliter);//模块特殊筛选值：部门总排行2、分公司总排行3
					} catch (Exception e) {
						billBoard.progressCount = 0;
					}
					mList.add(billBoard);
				}
			}
			// This also runs when no rows came back, so a page-1 reply with no rows shows an empty
			// list.
			adapter.notifyDataSetChanged();
		}else{
			DialogBox.alert(getActivity(), response.getString("msg"));
		}
	}

	/**
	 * Called on the main thread for every posted BillBroadCastReceive. Events for other boards,
	 * which carry a different flitertype, are ignored.
	 */
	public void onEventMainThread(BillBroadCastReceive event) {
		//根据模块id不同，分别进行刷新不同的模块数据
		if (event != null && event.flitertype.equals(id+"")) {
			// 刷新数据
			mRoleType = event.roletype;
			mFliterType = event.flitertype;
			mSpecialFliter = event.specialfliter;
			mModuleFliter = event.modulefliter;
			mFliterdateType = event.fliterdatetype;
			mPrevorNext = event.prevornext;
			starttime = event.begindate;
			endtime = event.enddate;
			// A new filter always starts again from page 1, so the reply replaces the current
			// list.
			pageIndex = 1;
			initData();
		}
	}

	/**
	 * 创建实例
	 * @param id 业绩类型
	 * @return 返回实例
	 */
	public static BillBoardFragment newInstance(int id){
		// Passes the board type as an argument rather than through a constructor, so onCreate can
		// read it back from getArguments.
		BillBoardFragment fragment = new BillBoardFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		fragment.setArguments(bundle);
		return fragment;
	}
}
