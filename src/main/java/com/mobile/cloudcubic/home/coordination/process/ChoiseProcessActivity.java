/*
 * Lets the user choose a workflow process for a form and then routes that choice. It fetches the
 * process list for the form id and tab index, shows each process name in a list, and refills the
 * list on pull-down. Four parallel lists, filled together in onSuccess, hold each row's data under
 * the same index the adapter uses as its position. A tap with type 1 opens a follow-up approval
 * screen. Any other type returns the chosen process to the caller with result code 293.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.home.customer.bid.project.BidSubmitApprovalProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class ChoiseProcessActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	
	
	/**
	 * frontId, checkId, checklist and checkContentlist are parallel: index i in each describes the
	 * same row, so they must always be added to and cleared together.
	 */
	private ListViewScroll gencenter_list;
	
	private List<Integer> frontId;
	
	private List<String> checklist;
	
	private int tabIndex;
	
	private List<String> checkContentlist;
	
	private List<Integer> checkId;
	
	private String url;
	
	private int type;
	
	private int isSign;
	
	private String title;
	
	private int signCardTomorrowTime;
	
	private String signCardBeginTime;
	
	private String startSignTime;
	
	private String endSignTime;
	
	private int id;
	
	private String fromId;
	
	private PullToRefreshScrollView mScrollView;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		id=getIntent().getIntExtra("id", 0);
		fromId=getIntent().getStringExtra("fromId");
		type=getIntent().getIntExtra("type",0);
		title=getIntent().getStringExtra("title");
		isSign=getIntent().getIntExtra("isSign",0);//1需要签卡记录
		signCardBeginTime=getIntent().getStringExtra("signCardBeginTime");//签卡开始时间
		startSignTime=getIntent().getStringExtra("startSignTime");//上班时间
		endSignTime=getIntent().getStringExtra("endSignTime");//下班时间
		// Defaults to 4 when the caller passes no value.
		signCardTomorrowTime=getIntent().getIntExtra("signCardTomorrowTime",4);//签卡跨天时间
		tabIndex=getIntent().getIntExtra("tabIndex",0);
		// Built once from the intent extras, so every refresh re-requests the same form and tab.
		url="/mobileHandle/workflow/workflowhandle.ashx?action=workflowinfolist&formId="+fromId+"&tabIndex="+tabIndex;
		gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
		frontId=new ArrayList<Integer>();
		checkId=new ArrayList<Integer>();
		checklist=new ArrayList<String>();
		checkContentlist=new ArrayList<String>();
		
		mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		// Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
		// refresh gesture.
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
		ScrollConstants.setListViewEmpty(gencenter_list,this);
		
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// All four lists are cleared together so their indexes stay aligned for the
				// reload.
				frontId.clear();
				checkId.clear();;
				checklist.clear();
				checkContentlist.clear();
				// Setting an adapter over the now-empty list clears the visible rows while the
				// request runs.
				gencenter_list.setAdapter(new ChangeProcessAdapter(ChoiseProcessActivity.this,checklist));
				setLoadingDiaLog(true);
				// Request code 355 is the one onSuccess checks before parsing.
				_Volley().volleyRequest_GET(url, 355, ChoiseProcessActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// There is no paging, so pull-up has nothing to load.
				mScrollView.onRefreshComplete();
			}
		});
		
		gencenter_list.setOnItemClickListener(this);
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_myhander_main);
	}

	@Override
	protected void onIntentClick(View v) {
		
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}
	
	/**
	 * Wraps the list it is given rather than a copy, so it shows checklist's current contents by
	 * position.
	 */
	private class ChangeProcessAdapter extends BaseAdapter{
		private Activity mContext;
		private List<String> general;
		
		public ChangeProcessAdapter(Activity _context, List<String> mLists) {
			mContext = _context;
			general=mLists;
		}

		@Override
		public int getCount() {
			return general.size();
		}

		@Override
		public Object getItem(int position) {
			return general.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class ViewHolder {
			public TextView name;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Rows are recycled: a new view and ViewHolder are inflated only when none is passed
			// in; otherwise the cached holder is read from the tag.
			if (convertView==null) {
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
				holder=new ViewHolder();
				holder.name=(TextView)convertView.findViewById(R.id.name_tx);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder)convertView.getTag();
			}
			holder.name.setText(general.get(position));
			return convertView;
		}
	}

	@Override
	public void onSuccess(String result, int code) {
		// The loading dialog and refresh indicator are stopped before the request code is checked,
		// so they end for any response.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (code == 355) {
			JSONObject retMap = Utils.jsonIsTrue(result);
			// Only status 200 fills the list; any other status shows the server's msg in a dialog
			// and leaves the lists unchanged.
			if (retMap.getIntValue("status") == 200) {
				JSONObject dataMap = JSON.parseObject(retMap.getString("data"));
				JSONArray resultarray = JSON.parseArray(dataMap.getString("row"));
				// A missing or empty row array adds nothing, and the adapter below is still reset,
				// giving an empty list.
				if (resultarray != null && resultarray.size() > 0) {
					for (int i = 0; i < resultarray.size(); i++) {
						JSONObject rowMap = JSON.parseObject(resultarray.get(i).toString());
						// Rows that fail to parse are skipped in all four lists at once, which
						// keeps them aligned.
						if (rowMap != null) {
							checkId.add(rowMap.getIntValue("id"));
							frontId.add(rowMap.getIntValue("isFrontWork"));
							checklist.add(rowMap.getString("formName"));
							checkContentlist.add(rowMap.getString("content"));
						}
					}
				}
				
				// A fresh adapter is attached after every successful load.
				gencenter_list.setAdapter(new ChangeProcessAdapter(this,checklist));
			}else {
				DialogBox.alert(ChoiseProcessActivity.this, retMap.getString("msg"));
			}
		}
	}

	@Override
	protected String setTitleString() {
		return "选择流程";
	}

	@Override
	public void onFailure(Object erro, int code) {
		// Failure also ends the loading dialog and refresh gesture before reporting the error.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, erro);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// position indexes all four parallel lists, which match the adapter rows.
		if (type==1) {
			// A positive isFrontWork value sends the user to choose a front approval first; this
			// screen stays open underneath.
			if (frontId.get(position)>0) {
				Intent processIntent=new Intent(ChoiseProcessActivity.this, ChoiseFrontApprovalActivity.class);
				processIntent.putExtra("id", id);
				processIntent.putExtra("isbzj", getIntent().getIntExtra("isbzj", 0));
				processIntent.putExtra("projectId", getIntent().getIntExtra("projectId", 0));//投标用到的项目ID
				processIntent.putExtra("fromId", fromId);
				processIntent.putExtra("title", checklist.get(position));
				processIntent.putExtra("workflowType", 1);
				processIntent.putExtra("frontId", frontId.get(position));
				processIntent.putExtra("processId", checkId.get(position));
				processIntent.putExtra("name", checklist.get(position));
				processIntent.putExtra("content", checkContentlist.get(position));
				processIntent.putExtra("type", 1);
				processIntent.putExtra("isSign", isSign);
				processIntent.putExtra("tabIndex", tabIndex);
				// The sign-card times are forwarded only when the caller asked for sign records
				// (isSign 1).
				if (isSign==1) {
					processIntent.putExtra("signCardBeginTime", signCardBeginTime);
					processIntent.putExtra("signCardTomorrowTime", signCardTomorrowTime);
					processIntent.putExtra("startSignTime", startSignTime);
					processIntent.putExtra("endSignTime", endSignTime);
				}
				startActivity(processIntent);
			}else {
				Intent processIntent=new Intent();
				// An isbzj value of 1 routes to the bid approval screen and forwards the project
				// id; otherwise the general approval screen is used.
				if (getIntent().getIntExtra("isbzj", 0)==1) {
					//保证金审批，投标用到的
					processIntent.setClass(ChoiseProcessActivity.this, BidSubmitApprovalProcessActivity.class);
					processIntent.putExtra("projectId", getIntent().getIntExtra("projectId", 0));//投标用到的项目ID
				}else {
					processIntent.setClass(ChoiseProcessActivity.this, ApprovalProcessActivity.class);
				}
				// In this branch the "id" extra carries fromId and the "fromId" extra carries id,
				// the reverse of the front-approval branch above.
				processIntent.putExtra("id", fromId);
				processIntent.putExtra("fromId", id);
				processIntent.putExtra("title", checklist.get(position));
				processIntent.putExtra("workflowType", 1);
				processIntent.putExtra("processId", checkId.get(position));
				processIntent.putExtra("name", checklist.get(position));
				processIntent.putExtra("content", checkContentlist.get(position));
				processIntent.putExtra("tabIndex", tabIndex);
				if (isSign==1) {
					processIntent.putExtra("signCardBeginTime", signCardBeginTime);
					processIntent.putExtra("signCardTomorrowTime", signCardTomorrowTime);
					processIntent.putExtra("startSignTime", startSignTime);
					processIntent.putExtra("endSignTime", endSignTime);
				}
				startActivity(processIntent);
				// The chooser closes here, unlike the front-approval branch.
				finish();
			}
		}else {
			// For any type other than 1, nothing new is opened; the chosen process id, name and
			// content are handed back to the calling screen.
			Intent processIntent=new Intent();
			processIntent.putExtra("processId", checkId.get(position));
			processIntent.putExtra("name", checklist.get(position));
			processIntent.putExtra("content", checkContentlist.get(position));
			// The caller identifies this result by code 293.
			setResult(293, processIntent);
			finish();
		}
		
	}
	
}
