/*
 * Picker that lists template nodes so the user can choose one parent node. The list loads as
 * request 355 when the screen opens and again on pull-down; Bind rebuilds mDepartList and clears
 * any earlier choice. onItemClick keeps at most one node checked and copies its id, name and level
 * into selectId, selectName and currentLevel. onIntentClick posts those values in an Intent with
 * action "AddProgressNode", which AddProgressNodeActivity receives, then closes this screen
 * through SysApplication.
 */
package com.mobile.cloudcubic.free.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.free.adapter.GetProgressNodeAdapter;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GetProgressNodeActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private PullToRefreshScrollView mScrollView;
	private TextView mCompanyNameTx;
	private ListViewScroll department_list;
	private List<TemplateNode> mDepartList = new ArrayList<TemplateNode>();
	private GetProgressNodeAdapter mDepartAdapter;
	private String mTitleName,selectName;
	/**
	 * selectId 0 means no node is chosen, and onIntentClick refuses to continue in that state.
	 */
	private int parentId,tempateId,selectId = 0,currentLevel;

	@Override
	protected String setTitleString() {
		return "选择上级节点";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		tempateId = getIntent().getIntExtra("tempateId", 0);
		parentId = getIntent().getIntExtra("parentId", 0);
		// The name extra is optional, and the title is replaced only when it is present and not
		// empty.
		mTitleName = getIntent().getStringExtra("name");
		if(mTitleName != null && !mTitleName.equals("")){
			setTitleContent(mTitleName);
		}
		setOperationContent("选择");
		mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode.BOTH is enabled, but only pull-down reloads; pull-up just ends the refresh.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh( PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				// A parentId above 0 is appended; otherwise parentid is sent empty, the same as
				// the initial load below.
				_Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=nodelist&ischonse=1&tempateid="+tempateId+"&parentid="+(parentId > 0 ? String.valueOf(parentId) : ""),355, 
						GetProgressNodeActivity.this);
			}
			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});
		department_list = (ListViewScroll) findViewById(R.id.deparment_list);
		ScrollConstants.setListViewTextEmpty(department_list, this, "当前进度无子节点，请返回");
		// The adapter shares mDepartList, so every change to the list is followed by
		// notifyDataSetChanged.
		mDepartAdapter = new GetProgressNodeAdapter(this, mDepartList,tempateId);
		department_list.setAdapter(mDepartAdapter);
		department_list.setOnItemClickListener(this);
		setLoadingDiaLog(true);
		if(parentId > 0){
			_Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=nodelist&ischonse=1&tempateid="+tempateId+"&parentid="+parentId,355, this);
		}else{
			_Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=nodelist&ischonse=1&tempateid="+tempateId+"&parentid=",355, this);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_template_getprogressnode_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		if(selectId == 0){
			ToastUtils.showShortToast(this, "请选择一个节点");
			return;
		}
		Intent intent = new Intent();
		// The key "prentNodeId" is spelled to match what AddProgressNodeActivity.onEventMainThread
		// reads.
		intent.putExtra("prentNodeId", selectId);
		intent.putExtra("currentLevel", currentLevel);
		intent.putExtra("name", selectName);
		intent.setAction("AddProgressNode");
		EventBus.getDefault().post(intent);
		// The screen is closed through SysApplication's activity list rather than finish().
		SysApplication.getInstance().removeActivity(GetProgressNodeActivity.class);
	}

	@Override
	public void onSuccess(String result, int id) {
		setLoadingDiaLog(false);
		// The pull indicator is ended on every response, whether the load came from a pull or from
		// onCreate.
		mScrollView.onRefreshComplete();
		if(id ==  355){
			Bind(result);
		}
	}

	@Override
	public void onFailure(Object error, int id) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}
	
	public void Bind(String result) {
		JSONObject obj = Utils.jsonIsTrue(result);
		// Any status other than 200 shows the server's msg through alertFins.
		if(obj.getIntValue("status") ==  200){
			mDepartList.clear();
			selectId = 0;
			currentLevel = 0;
			selectName = "";
			// data is a nested JSON string; its nodePath fills the header and its rows become the
			// list.
			JSONObject jsonObject = JSON.parseObject(obj.getString("data"));
			mCompanyNameTx.setText(jsonObject.getString("nodePath"));
			JSONArray ja = JSON.parseArray(jsonObject.getString("rows"));
			// Null or empty rows leave the list empty, and the list view is then hidden below.
			if (ja != null && ja.size() > 0) {
				for (int i = 0; i < ja.size(); i++) {
					JSONObject object = JSON.parseObject(ja.get(i).toString());
					if (object != null) {
						TemplateNode depart = new TemplateNode();
						depart.id = object.getIntValue("id");
						depart.name = object.getString("name");
						depart.leve = object.getIntValue("leve");
						depart.chilCount = object.getIntValue("chilCount");
						// Every reload clears the marks and the earlier choice.
						depart.checkId = 0;
						mDepartList.add(depart);
					}
				}
			}
			if(mDepartList.size() ==  0){
				department_list.setVisibility(View.GONE);
			}else{
				department_list.setVisibility(View.VISIBLE);
				mDepartAdapter.notifyDataSetChanged();
			}
		}else{
			DialogBox.alertFins(GetProgressNodeActivity.this, obj.getString("msg"));
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TemplateNode depart = mDepartList.get(position);
		// Tapping the checked node clears the choice; tapping another node unchecks all others
		// first. For example, with nodes A and B, tapping A checks A, tapping B moves the check to
		// B, and tapping B again leaves selectId at 0.
		if(depart.checkId == 1){
			depart.checkId = 0;
			selectId = 0;
			currentLevel = 0;
			selectName = "";
		}else{
		    for(int i = 0 ; i < mDepartList.size();i++){
		       mDepartList.get(i).checkId = 0; 
		    }
			depart.checkId = 1;
			selectId = depart.id;
			selectName = depart.name;
			currentLevel = depart.leve;
		}
		// depart is the same object already in the list, so set only restates it; the notify call
		// redraws the check marks.
		mDepartList.set(position, depart);
		mDepartAdapter.notifyDataSetChanged();
	}
}
