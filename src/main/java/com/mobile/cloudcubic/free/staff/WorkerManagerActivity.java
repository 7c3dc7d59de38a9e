/*
 * Shows the worker list fetched from the server and lets the user search it, jump by first letter,
 * open a worker, or start adding one. getData posts the keyword with request code 355, and
 * onSuccess hands that response to Bind. Bind refills plans and rebuilds letterIndexes, which map
 * each pinyin initial to its first row, then refreshes the adapter; the side letter bar uses those
 * positions through the adapter to scroll the list. A posted EventBus String equal to
 * "ProjectManager" triggers a reload. The subscription is made in onCreate and dropped in
 * onDestroy.
 */
package com.mobile.cloudcubic.free.staff;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.WorkerManagerAdapter;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.free.staff.worker.WorkTypeManagementActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 工人
 */
public class WorkerManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
	
	/**
	 * Activity context handed to the adapter.
	 */
	private Context context = this;
	private SearchView searchView;
	
	private ListView mListView;
	private CopyLetterBar mLetterBar;
	private WorkerManagerAdapter adapter;
	/**
	 * Workers from the last response, in server order; list positions index straight into this
	 * list.
	 */
	private List<DepartmentMember> plans = new ArrayList<DepartmentMember>();
	/**
	 * Maps a pinyin initial to the list position where that initial first appears; rebuilt in
	 * Bind.
	 */
	private HashMap<String, Integer> letterIndexes = new HashMap<String, Integer>();
	private RelativeLayout mSeeWorkTypeLinear;
	
	/**
	 * Bind clears old rows only when this is 1; a search always resets it to 1, so each search
	 * response replaces the list.
	 */
	private int page_Index = 1;
	/**
	 * Keyword sent as keyWord; it starts empty and is replaced on each search.
	 */
	private String mSearchEdit = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Registers for onEventMainThread; onDestroy must unregister, or the bus keeps delivering
		// to a finished activity.
		EventBus.getDefault().register(this);
		setOperationImage(R.mipmap.icon_all_add);
		initData();
		getData();
	}
	
	/**
	 * Any String event other than "ProjectManager" is ignored.
	 */
	public void onEventMainThread(String event) {//刷新状态页（重新获取数据）
		if(event.equals("ProjectManager")){
			getData();
		}
	};
	
	private void initData() {
		searchView = (SearchView) findViewById(R.id.search_view);
		mListView = (ListView) findViewById(R.id.id_list_view);
		ScrollConstants.setListViewEmpty(mListView, WorkerManagerActivity.this);
		adapter = new WorkerManagerAdapter(context, plans, letterIndexes);
		mListView.setAdapter(adapter);
		
		mSeeWorkTypeLinear = (RelativeLayout) findViewById(R.id.id_see_worktype);
		// The work-type entry is hidden on this screen, though its click listener is still set
		// below.
		mSeeWorkTypeLinear.setVisibility(View.GONE);
		
		TextView tv_letter_overlay = (TextView) findViewById(R.id.tv_letter_overlay);
		mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
		mLetterBar.setOverlay(tv_letter_overlay);
		mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener(){
			@Override
			public void onLetterChanged(String letter) {
				// Letter-bar touches scroll to the position the adapter reports for that initial.
				int position = adapter.getLetterPosition(letter);
				mListView.setSelection(position);
			}
		});
		
		//查询
		searchView.setHintImage(R.drawable.serach3);
		searchView.setOnSearchClick(new SearchView.onSearch(){  
			@Override
			public void startSearch(String editcon) {
				// The search box hands over a query fragment; stripping the prefix leaves the bare
				// keyword, e.g. "&keyword=张" becomes "张".
				mSearchEdit=editcon.replace("&keyword=", "");
				page_Index=1;
				getData();
			}						
		});
		searchView.setHint("请输入姓名/手机号/工号来查询");
		
		mListView.setOnItemClickListener(this);
		mSeeWorkTypeLinear.setOnClickListener(this);
	}

	//搜筛请求数据
	private void getData() {
		// The loading dialog is closed again in both onSuccess and onFailure.
		setLoadingDiaLog(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyWord",mSearchEdit);
		params.put("type", "1");
		// Code 355 tags this request so onSuccess routes its response to Bind.
		_Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=exlist", 355, params, this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_see_worktype://查看工种
			startActivity(new Intent(WorkerManagerActivity.this,WorkTypeManagementActivity.class));
			break;
		}
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_staff_projectmanager_activity);
	}

	@Override
	protected String setTitleString() {
		return "工人";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// Action sheet with two ways to add a worker, each opening its own screen.
		ActionSheetDialog action = new ActionSheetDialog(WorkerManagerActivity.this);
		action.builder();
		action.setTitle("请选择添加工人的方式");
		action.setCancelable(true);
		action.setCanceledOnTouchOutside(true);
		action.addSheetItem("手动输入添加", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(WorkerManagerActivity.this,AddWorkerManagerActivity.class);
						// Manual add passes isAdd 2 and no memberId; a row tap passes isAdd 1 with
						// the member's id.
						intent.putExtra("isAdd", 2);
						startActivity(intent);
					}
				});
		action.addSheetItem("从手机通讯录添加", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(WorkerManagerActivity.this,MobilePhoneAddressBookActivity.class);
						intent.putExtra("MultiselectSum", 4);//多选
						startActivity(intent);
					}
				});
		action.show();
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		// Only the list request (355) is handled here.
		if(code==355){
			Bind(result);
		}
	}
	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(WorkerManagerActivity.this,Config.RequestFailure);
	}
	
	//绑定数据
	protected void Bind(String result) {
		JSONObject jsonobj = Utils.jsonIsTrue(result);
		int status = jsonobj.getIntValue("status");
		if(status == 200){
			// Old rows and letter positions are dropped only for page 1.
			if(page_Index == 1){
				plans.clear();
				letterIndexes.clear();
			}
			String mdataString = jsonobj.getString("data");
			JSONObject data = JSON.parseObject(mdataString);
			String rows = data.getString("rows");
			// The rows array sits inside the data object; a missing or empty array leaves the list
			// empty.
			JSONArray rowList = JSON.parseArray(rows);
			if(rowList!=null&&rowList.size()>0){
				for (int i = 0; i < rowList.size(); i++) {
					JSONObject object = JSON.parseObject(rowList.get(i).toString());
					// Rows that do not parse to an object are skipped.
					if(object!=null){
						DepartmentMember allProject = new DepartmentMember();
						allProject.id = object.getIntValue("id");
						allProject.name = object.getString("name");
						allProject.img = object.getString("avatars");
						allProject.pinyin = object.getString("pinyin");
						allProject.mobile = object.getString("mobile");
						plans.add(allProject);
					}
				}
			}
			// Scans the whole list and records the index where the initial differs from the
			// previous row's. For example, initials A, A, B, C, C give {A:0, B:2, C:3}. If an
			// initial reappears later, put overwrites it with the later position.
			for (int i = 0; i < plans.size(); i++) {
				String currentStr =PinyinUtils.getCopyLetter(plans.get(i).pinyin);
				// The first row has no predecessor, so it is compared against an empty string.
				String previewStr =(i>=1)?PinyinUtils.getCopyLetter(plans.get(i-1).pinyin):"";
				if(!TextUtils.equals(currentStr, previewStr)){
					letterIndexes.put(currentStr, i);
				}
			}
			adapter.notifyDataSetChanged();
		}else{
			// Any status other than 200 shows the server's msg instead of touching the list.
			DialogBox.alertFins(WorkerManagerActivity.this, jsonobj.getString("msg"));
		}	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(WorkerManagerActivity.this,AddWorkerManagerActivity.class);
		intent.putExtra("isAdd", 1);
		// The list position indexes plans directly, so the adapter's row order must match plans.
		intent.putExtra("memberId", plans.get(position).id);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	
}
