/*
 * Lets the user pick employees for a work-report setting and passes the picks on to
 * NextLevelSettingActivity. The screen first requests the department list (request code 0X163),
 * and only when that succeeds does it request the first page of members (0X165). Pull-down reloads
 * page 1 without a keyword, pull-up fetches the next page, and a search restarts at page 1 with
 * the keyword. Checked state lives in the static ReportPassonPeopleActivity.authorize1List, which
 * this screen shares with that activity. Each row change, select-all and resume re-reads that list
 * to show the selected count. Confirm joins the selected ids and names into comma strings for the
 * next screen.
 */
package com.mobile.cloudcubic.home.coordination.workreport.settingpeople.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.home.coordination.workreport.activity.NextLevelSettingActivity;
import com.mobile.cloudcubic.home.coordination.workreport.settingpeople.adapter.ReportAuthorizedEmployeesMemberAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.settingpeople.adapter.ReportCallAuthorizedEmployeesAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择人员
 */
public class ReportAuthorizedEmployeesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener,AdapterView.OnItemClickListener {

	private PullToRefreshScrollView mScrollView;//刷新控件
	private SearchView searchView;//搜索控件
	private ListViewScroll department_list, member_list;//部门列表，人员列表
	private List<Department> mDepartList = new ArrayList<>();//部门列表
	private ReportCallAuthorizedEmployeesAdapter mDepartAdapter;//部门列表适配器
	private ReportAuthorizedEmployeesMemberAdapter mMemberAdapter;//人员列表适配器
	private List<DepartmentMember> mMemberList = new ArrayList<>();//部门下的用户列表
	private TextView mCompanyNameTx, mDeparementSetupTx, mAddDeparementTx;//公司名称，已选人数，确定按钮
	/**
	 * Stays empty unless the intent has type 1, so the department and member requests then send an
	 * empty departmentid.
	 */
	private String departmentId = "";//部门id
	/**
	 * 1-based page of the member request; it is reset to 1 by a search or pull-down, incremented
	 * by pull-up, and rolled back on a failed page.
	 */
	private int page_Index = 1;//默认请求的页码数
	private String mCompanyName;
	private String mSearchEdit = "";//人员查询时的条件
	private String branchOfficeInfo;
	private int type;
	private int selectType;

	private String residueDay;//剩余天数
	/**
	 * Department ids for the member request; initData joins them with commas when there is more
	 * than one.
	 */
	private ArrayList<String> departmentList = new ArrayList<>();
	/**
	 * Grows across every page and search loaded on this screen and is never cleared, so names of
	 * members scrolled past or filtered out can still be found on confirm.
	 */
	private Map<String, String> mMemberNames = new HashMap<>();//已加载人员id对应的人名
	/**
	 * 1 means every loaded member row is checked; onIntentClick reads it to decide whether the
	 * next tap selects all or clears all.
	 */
	private int isAllChiose = 1;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_sms_roles_authorizedemployees_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		branchOfficeInfo = intent.getStringExtra("branchOfficeInfo");
		residueDay = intent.getStringExtra("residueDay");//剩余天数
		// Both type and selectType are forwarded unchanged to NextLevelSettingActivity; selectType
		// is also handed to the department adapter.
		type = intent.getIntExtra("type",2); //默认是2，type = 1时带部门id
		selectType = intent.getIntExtra("selectType",3);//默认是3
		if(type == 1){
			departmentId = intent.getStringExtra("departmentId");
		}
		// Labels the title-bar action, whose taps reach onIntentClick.
		setOperationContent("全选");
		searchView = (SearchView) findViewById(R.id.search_view);
		department_list = (ListViewScroll) findViewById(R.id.deparment_list);
		member_list = (ListViewScroll) findViewById(R.id.member_list);
		mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
		mDeparementSetupTx = (TextView) findViewById(R.id.deparementsetup_tx);
		mAddDeparementTx = (TextView) findViewById(R.id.add_deparement_tx);

		searchView.setHintImage(R.drawable.serach3);
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String searchContent) {
				// The search view's content may carry an "&keyword=" prefix; only the bare text is
				// kept, because initData sends it as the keyWord POST parameter.
				mSearchEdit = searchContent.replace("&keyword=","");
				page_Index = 1;
				initData();
			}
		});
		searchView.setHint("请输入姓名/手机号/工号来查询");
		//下拉刷新
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode.BOTH enables both gestures, routed to onPullDownToRefresh and onPullUpToRefresh.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(this);//刷新列表
		//部门列表
		mDepartAdapter = new ReportCallAuthorizedEmployeesAdapter(this, mDepartList,branchOfficeInfo,residueDay,selectType);
		department_list.setAdapter(mDepartAdapter);
		department_list.setOnItemClickListener(this);
		//人员列表
		mMemberAdapter = new ReportAuthorizedEmployeesMemberAdapter(this, mMemberList);
		member_list.setAdapter(mMemberAdapter);
		member_list.setOnItemClickListener(this);

		mDeparementSetupTx.setVisibility(View.VISIBLE);//已选人数
		mAddDeparementTx.setText("确定");
		mAddDeparementTx.setVisibility(View.VISIBLE);//确定按钮
		mAddDeparementTx.setOnClickListener(this);
		setLoadingDiaLog(true);
		// Only the department list is requested here; the member list follows from onSuccess once
		// this response arrives.
		_Volley().volleyRequest_GET("/mobilehandle/myproject/myProjectCall.ashx?action=departmentlist&branchOfficeInfo=" + branchOfficeInfo
			+ "&departmentid=" + departmentId, 0X163, this);
	}

	/**
	 * 界面恢复监听
	 */
	@Override
	protected void onResume() {
		// The shared selection list can change while another screen is on top, so the count is
		// rebuilt on every return.
		super.onResume();
		//已选人数
		mDeparementSetupTx.setText("已选择" + ReportPassonPeopleActivity.authorize1List.size() + "人");
	}

	/**
	 * 下拉刷新
	 *
	 * @param refreshView
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Clearing the search box and keyword makes a pull-down show the unfiltered first page
		// again.
		searchView.setClear();
		mSearchEdit = "";//人员查询时的条件
		page_Index = 1;
		initData();//重新请求人员列表
	}

	/**
	 * 上拉加载更多
	 *
	 * @param refreshView
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		// The page is advanced before the request; if it fails, onFailure steps it back so the
		// same page is asked for again.
		page_Index++;
		initData();//加载更多人员列表

	}

	/**
	 * Builds the member request from the current page and keyword. With several ids in
	 * departmentList they go as departmentidstr, for example "4,9"; with one id it goes as
	 * departmentid; with none the screen's departmentId is used.
	 */
	private void initData(){
		if (departmentList.size() > 1){//多个部门时以逗号拼接部门id
			String departmentIds ="";
			for (int i = 0; i < departmentList.size(); i++) {
				// The empty check leaves out a leading comma, so the ids ["4","9"] become "4,9"
				// rather than ",4,9".
				if (departmentIds.equals("")){
					departmentIds =departmentList.get(i);
				}else {
					departmentIds = departmentIds + "," +departmentList.get(i);
				}
			}
			setLoadingDiaLog(true);
			Map<String, String> params = new HashMap<>();
			params.put("keyWord", mSearchEdit);//查询条件
			_Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize
				+ "&departmentidstr=" + departmentIds + "&branchOfficeInfo=" + branchOfficeInfo , 0X165, params, this);
		}else if (departmentList.size() == 1){
			setLoadingDiaLog(true);
			Map<String, String> params = new HashMap<>();
			params.put("keyWord", mSearchEdit);//查询条件
			_Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize
				+ "&departmentid=" + departmentList.get(0) + "&branchOfficeInfo=" + branchOfficeInfo , 0X165, params, this);
		}else {
			setLoadingDiaLog(true);
			Map<String, String> params = new HashMap<>();
			params.put("keyWord", mSearchEdit);//查询条件
			_Volley().volleyStringRequest_POST("/mobilehandle/myproject/myProjectCall.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize
				+ "&departmentid=" + departmentId + "&branchOfficeInfo=" + branchOfficeInfo , 0X165, params, this);
		}
	}
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.add_deparement_tx) {//确定
			// With nothing selected the next screen is never opened.
			if (ReportPassonPeopleActivity.authorize1List.size() == 0) {//未选择人员不能进入设置
				ToastUtils.showShortToast(this, "请先选择人员");
				return;
			}
			//useridstr：已选人员id（多个以逗号隔开）
			String departmentids = "";
			for (int i = 0; i < ReportPassonPeopleActivity.authorize1List.size(); i++) {
				// Same comma join as in initData: selected ids ["12","30"] become "12,30".
				if (departmentids.equals("")) {
					departmentids = ReportPassonPeopleActivity.authorize1List.get(i);
				} else {
					departmentids = departmentids + "," + ReportPassonPeopleActivity.authorize1List.get(i);
				}
			}
			//useridname：已选人员名（多个以逗号隔开）
			String departmentNames = "";
			// Names are found among all members loaded on this screen so far, so a selected id that
			// was never loaded here adds no name, and useridname can hold fewer entries than useridcount.
			for (int i = 0; i < ReportPassonPeopleActivity.authorize1List.size(); i++) {
				String memberName = mMemberNames.get(ReportPassonPeopleActivity.authorize1List.get(i));
				if (memberName != null) {//循环找出已选的人名
					if (departmentNames.equals("")) {
						departmentNames = memberName;
					} else {
						departmentNames = departmentNames + "," + memberName;
					}
				}
			}
			Intent intent = new Intent(this, NextLevelSettingActivity.class);
			intent.putExtra("useridstr", departmentids);
			intent.putExtra("useridname", departmentNames);
			intent.putExtra("residueDay",residueDay);
			intent.putExtra("type",type);
			intent.putExtra("selectType", selectType);
			// The count comes from the selection list itself, so it can be larger than the number
			// of names in useridname.
			intent.putExtra("useridcount", ReportPassonPeopleActivity.authorize1List.size());
			Log.e("ReportPasson","onClick: "+ departmentids + " " + departmentNames+" "+residueDay+" "+ReportPassonPeopleActivity.authorize1List.size());
			startActivity(intent);
		}
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// Select-all works only on the rows loaded so far; members on pages not yet fetched are
		// not added.
		if (isAllChiose == 0) {//没有全选就全选
			isAllChiose = 1;//此处是全选
			for (int i = 0; i < mMemberList.size(); i++) {
				mMemberList.get(i).checkId = 1;
				// Removing before adding keeps a single entry per id. For example, if "7" is
				// already selected, it is removed and added back once rather than listed twice.
				if(ReportPassonPeopleActivity.authorize1List.contains(""+ mMemberList.get(i).id)){
					ReportPassonPeopleActivity.authorize1List.remove(""+ mMemberList.get(i).id);
				}
				ReportPassonPeopleActivity.authorize1List.add("" + mMemberList.get(i).id);
			}
		} else {
			// With an empty member list the flag stays 1 after MemberBind, so a tap lands here and
			// changes nothing but the flag.
			isAllChiose = 0;//此处是全不选
			for (int i = 0; i < mMemberList.size(); i++) {
				mMemberList.get(i).checkId = 0;
				//修改选择项
				ReportPassonPeopleActivity.authorize1List.remove("" + mMemberList.get(i).id);
			}
		}
		//已选人数
		mDeparementSetupTx.setText("已选择" + ReportPassonPeopleActivity.authorize1List.size() + "人");
		mMemberAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccess(String result, int aciton) {
		setLoadingDiaLog(false);
		// The pull gesture is ended for both request codes, because either can be the one that
		// finishes a refresh.
		mScrollView.onRefreshComplete();
		switch (aciton) {
			case 0X163:
				// Members depend on the departments being bound first, so the member request is
				// chained here instead of being sent in onCreate.
				Bind(result);//绑定部门内容
				initData();
				break;
			case 0X165:
				MemberBind(result);
				break;
		}
	}

	@Override
	public void onFailure(Object error, int aciton) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Only a failed later page of members is rolled back. For example, if page 3 fails,
		// page_Index returns to 2 and the next pull-up asks for 3 again. Page 1 is never taken
		// below 1.
		if (aciton == 0X165 && page_Index > 1) {
			page_Index--;
		}
		Config.setRequestFailure(this, error);
	}

	/**
	 * 绑定部门内容
	 */
	public void Bind(String result) {
		JSONObject job = Utils.jsonIsTrue(result);
		// Any status other than 200 leaves the current departments as they are and shows the
		// server's msg.
		if (job.getIntValue("status") == 200) {
			// The list is cleared only after a 200 status, so a failed reload does not empty the
			// screen.
			mDepartList.clear();
			JSONObject subJob = JSON.parseObject(job.getString("data"));
			mCompanyName = subJob.getString("companyName");//公司名称
			mCompanyNameTx.setText(mCompanyName);
			String doingStr = subJob.getString("rows");
			JSONArray jsonArr = JSON.parseArray(doingStr);
			if (jsonArr != null && jsonArr.size() > 0) {
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject positionObj = JSON.parseObject(jsonArr.get(i).toString());
					if (positionObj != null) {
						Department department = new Department();
						department.id = positionObj.getIntValue("id");//部门id
						department.name = positionObj.getString("name");//名字
						department.number = positionObj.getIntValue("personCount");//拥有人数
						mDepartList.add(department);
					}
				}
			}
			// An empty result hides the department list instead of showing an empty box.
			if (mDepartList.size() == 0) {
				department_list.setVisibility(View.GONE);
			} else {
				department_list.setVisibility(View.VISIBLE);
				mDepartAdapter.notifyDataSetChanged();//展示部门列表
			}
		} else {
			DialogBox.alertFins(this, job.getString("msg"));
		}
	}

	/**
	 * 绑定人员内容
	 */
	public void MemberBind(String result) {
		JSONObject job = Utils.jsonIsTrue(result);
		if (job.getIntValue("status") == 200) {
			//判断页码数，第一页清空原有数据
			if (page_Index == 1) {
				mMemberList.clear();
			}
			JSONObject subJob = JSON.parseObject(job.getString("data"));
			//人员列表
			String doingStr = subJob.getString("rows");
			JSONArray jsonArr = JSON.parseArray(doingStr);
			if (jsonArr != null && jsonArr.size() > 0) {
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject positionObj = JSON.parseObject(jsonArr.get(i).toString());
					if (positionObj != null) {
						DepartmentMember member = new DepartmentMember();
						member.id = positionObj.getIntValue("id");
						// Each row's check state comes from the shared selection, so members
						// picked on earlier pages, searches or screens show as checked when they
						// load again.
						for (int j = 0; j < ReportPassonPeopleActivity.authorize1List.size(); j++) {
							if (("" + member.id).equals(ReportPassonPeopleActivity.authorize1List.get(j))) {//循环已选中项
								member.checkId = 1;
							}
						}
						member.name = positionObj.getString("personnelName");
						// Records the name for each loaded id so onClick can build useridname
						// without another request.
						mMemberNames.put("" + member.id, member.name);
						member.img = positionObj.getString("avatar");
						member.company = positionObj.getString("departmentName");
						member.positionStr = positionObj.getString("roleName");
						member.colorR = positionObj.getIntValue("r");
						member.colorG = positionObj.getIntValue("g");
						member.colorB = positionObj.getIntValue("b");
						mMemberList.add(member);
					}
				}
			}
			// This recomputes the select-all flag: 0 when some loaded row is unchecked, 1 when
			// every row is checked.
			isAllChiose = 1;
			for (int i = 0; i < mMemberList.size(); i++) {//对总数据修改全选状态
				if (mMemberList.get(i).checkId == 0) {
					isAllChiose = 0;
					break;
				}
			}
			// An empty page 1, such as a search with no match, hides the member list.
			if (mMemberList.size() == 0) {
				member_list.setVisibility(View.GONE);
			} else {
				member_list.setVisibility(View.VISIBLE);
				mMemberAdapter.notifyDataSetChanged();
			}
		} else {
			DialogBox.alertFins(this, job.getString("msg"));
		}
	}

	/**
	 * 列表监听
	 *
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks on a department row are ignored; only member rows toggle selection.
		if (parent.getId() == R.id.deparment_list) {//部门列表点击不处理

		} else {//点击的是员工
			// Toggles the tapped row and mirrors the change into the shared selection list, adding
			// or removing that member's id as a string.
			if (mMemberList.get(position).checkId == 1) {//该员工是选中状态改为不选中
				mMemberList.get(position).checkId = 0;
				//选择项里移除该员工
				ReportPassonPeopleActivity.authorize1List.remove("" + mMemberList.get(position).id);
			} else {//该员工是不选中状态改为选中
				mMemberList.get(position).checkId = 1;
				//选择项里加入该员工
				ReportPassonPeopleActivity.authorize1List.add("" + mMemberList.get(position).id);
			}
			//已选人数
			mDeparementSetupTx.setText("已选择" + ReportPassonPeopleActivity.authorize1List.size() + "人");
			mMemberAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected String setTitleString() {
		return "选择人员";
	}

}
