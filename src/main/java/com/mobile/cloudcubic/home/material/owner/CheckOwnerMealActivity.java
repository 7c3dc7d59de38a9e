/*
 * Shows the packages available for a project, lets the user mark at most one, and submits that
 * choice to the server. onCreate wires the pull-to-refresh scroll view, the package list, its
 * adapter and a bottom popup, then getData issues a GET whose reply onSuccess routes by request
 * code: 355 rebuilds the list in Bind, 732 fills and opens the popup, and 357 reports the outcome
 * of the submit POST. selectId and selectName are shared between onItemClick, onClick and the
 * popup code. An EventBus string event "ChecktemplateEdit" triggers a reload, so registration in
 * onCreate must stay paired with unregistration in onDestroy.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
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
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.home.design.details.adapter.ProgressChoseTemplateAdapter;
import com.mobile.cloudcubic.home.design.details.entity.TemplateDetails;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckOwnerMealActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener, ProgressChoseTemplateAdapter.FindTemplateDetails {
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll department_list;
	private Button mCheckTemplateBtn;
	private ProgressChoseTemplateAdapter mDepartAdapter;
	/**
	 * Backing list handed to the adapter once; Bind clears and refills this same instance so the
	 * adapter keeps seeing current rows.
	 */
	private List<TemplateNode> mDepartList = new ArrayList<TemplateNode>();
	/**
	 * Id of the checked package, or 0 for none; onClick refuses to submit while it is 0, and every
	 * reload in Bind resets it.
	 */
	private int selectId = 0;
	private PopupWindow mPopupWindow;//弹出框
	private TextView mTemplateName;
	private ExpandableListView mTemplateList;
	/**
	 * Groups shown in the popup's expandable list; getTemplateData or setRequestDetails rebuilds
	 * it before each showing.
	 */
	private List<TemplateDetails> mList = new ArrayList<TemplateDetails>();
	
	/**
	 * isprompt comes from the packagelist reply; when it equals 1, onClick asks the user to
	 * confirm with promptstr before posting.
	 */
	private int projectId,isprompt;
	private String promptstr,selectName;
	private List<Integer> selectlist=new ArrayList<Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		projectId = getIntent().getIntExtra("projectId", 0);
		// Needed for onEventMainThread to receive events; without the matching unregister in
		// onDestroy the bus would keep this activity referenced.
		EventBus.getDefault().register(this);
		try {
			// The title uses a configurable package label from preferences; any exception falls
			// back to the fixed title.
			String packageName = SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName");
			setTitleContent(packageName+"列表");
		}catch (Exception e){
			e.printStackTrace();
			setTitleContent("套餐列表");
		}
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		// Pull-down reloads the list; pull-up only ends the refresh animation, since the list is
		// fetched in one piece.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});

		department_list=(ListViewScroll) findViewById(R.id.template_list);
		mCheckTemplateBtn=(Button) findViewById(R.id.check_template_btn);
		mCheckTemplateBtn.setOnClickListener(this);

		ScrollConstants.setListViewEmpty(department_list, CheckOwnerMealActivity.this);
		mDepartAdapter = new ProgressChoseTemplateAdapter(this,mDepartList);
		department_list.setAdapter(mDepartAdapter);
		department_list.setOnItemClickListener(this);
		mDepartAdapter.setFindTemplateLis(this);

		//模板详情
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.home_material_owner_choseownertemplate_dialog, null);
		mTemplateName= (TextView) popupView.findViewById(R.id.design_project_title);
		mTemplateList = (ExpandableListView) popupView.findViewById(R.id.template_list);
		ScrollConstants.setListViewEmpty(mTemplateList, this);

		// Width and height come from Utils.getUISize with factors 1 and 0.9; the background
		// drawable lets the outside-touchable popup be dismissed by touches outside it.
		mPopupWindow = new PopupWindow(popupView, Utils.getUISize(this, 1d), Utils.getUISize(this, 0.9d));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		getData();
	}
	private void getData() {
		setLoadingDiaLog(true);
		// The query carries projectId and the stored ownerRegionMaterialId; the reply is tagged
		// 355, which onSuccess sends to Bind.
		_Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=packagelist&projectId="+projectId+"&ownerRegionMaterialId="+ SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId"), 355, this);
	}

	/**
	 * Any other string event on the bus is ignored here.
	 */
	public void onEventMainThread(String action) {
		if (action.equals("ChecktemplateEdit")) {
			getData();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_owner_check_templatelist_activity);
	}
	@Override
	protected void onBackClick(View view) {
		finish();
	}
	@Override
	public void onSuccess(String resutl,int requestCode) {
		// Loading dialog and refresh indicator are ended before dispatch, whatever the request
		// code.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if(requestCode==355){
			Bind(resutl);
		} else if (requestCode == 732) {
			getTemplateData(resutl);
		} else if(requestCode==357){
			JSONObject json= Utils.jsonIsTrue(resutl);
			// On status 200 the "OwnerSelection" broadcast goes out before the success dialog; any
			// other status only shows the server message.
			if(json.getIntValue("status")==200){
				BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"}, true);
				DialogBox.alertFins(this, json.getString("msg"));
			}else{
				DialogBox.alert(this, json.getString("msg"));
			}

		}
	}
	@Override
	public void onFailure(Object error,int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Failures of every request code share this path; the list and selection are left as they
		// were.
		Config.setRequestFailure(this,error);
	}
	/**
	 * Parses the packagelist reply; on status 200 the selection is cleared so a stale selectId
	 * cannot be submitted against new rows, and each node starts unchecked. Null entries in rows
	 * are skipped, and no rows at all hides the list. A non-200 status shows the message through
	 * alertFins.
	 */
	public void Bind(String resutl){
		JSONObject json= Utils.jsonIsTrue(resutl);
		if(json.getIntValue("status")==200) {
			mDepartList.clear();
			selectId = 0;
			selectName="";
			JSONObject obj = JSON.parseObject(json.getString("data"));
			isprompt=obj.getIntValue("isprompt");
			promptstr=obj.getString("promptstr");
			JSONArray array = JSON.parseArray(obj.getString("rows"));
			if(array!=null && array.size()>0){
				for(int i=0;i<array.size();i++){
					JSONObject item=JSON.parseObject(array.get(i).toString());
					if(item!=null) {
						TemplateNode node=new TemplateNode();
						node.id=item.getIntValue("id");
						node.name=item.getString("name");
						node.remark=item.getString("remark");
						node.checkId=0;
						mDepartList.add(node);
					}
				}
			}
			if (mDepartList.size() == 0) {
				department_list.setVisibility(View.GONE);
			} else {
				department_list.setVisibility(View.VISIBLE);
				mDepartAdapter.notifyDataSetChanged();
			}
		}else{
			DialogBox.alertFins(CheckOwnerMealActivity.this, json.getString("msg"));
		}
	}
	public void getTemplateData(String result) {
		JSONObject json = Utils.jsonIsTrue(result);
		if (json.getIntValue("status") == 200) {
			mList.clear();
			// Each row becomes one group; all of its regionRows are merged into a single child
			// whose name and chilnames join the entries with newlines, e.g. regionRows [{name "A",
			// chilnames "x"}, {name "B", chilnames "y"}] give name "A:\nB:" and chilnames "x\ny".
			// A row without regionRows gets no child.
			JSONArray rows = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
			if(rows!=null){
				for(int i=0;i<rows.size();i++){
					JSONObject item = JSON.parseObject(rows.get(i).toString());
					if(item!=null){
						TemplateDetails detail  = new TemplateDetails();
						detail.id = item.getIntValue("id");
						detail.name = item.getString("name");
						JSONArray childrens=JSON.parseArray(item.getString("regionRows"));
						if(childrens!=null && childrens.size()>0){
							TemplateDetails categorydetail  = new TemplateDetails();
							categorydetail.name="";
							for(int k=0;k<childrens.size();k++){
								JSONObject categoryitemjson =JSON.parseObject(childrens.get(k).toString());
								if(categoryitemjson!=null){
									categorydetail.id = categoryitemjson.getIntValue("id");

									if(TextUtils.isEmpty(categorydetail.name))//分类
										categorydetail.name = categoryitemjson.getString("name")+":";
									else
										categorydetail.name =categorydetail.name+"\n"+categoryitemjson.getString("name")+":";
									//chilnames
									if(TextUtils.isEmpty(categorydetail.chilnames))
										categorydetail.chilnames = categoryitemjson.getString("chilnames");
									else
										categorydetail.chilnames =categorydetail.chilnames+"\n"+categoryitemjson.getString("chilnames");
								}
							}
							detail.chilRows.add(categorydetail);
						}
						mList.add(detail);
					}
				}
			}
			// Title is the currently selected name, which is empty when nothing is checked.
			mTemplateName.setText(selectName);
			mTemplateList.setAdapter(new CheckOwnerTemplateExpandAdapter(this,mTemplateList,mList));
			// A failure to expand the first group is only logged and the popup is still shown.
			try {
				mTemplateList.expandGroup(0,true);
			}catch (Exception er){
				er.printStackTrace();
			}
			mPopupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
		} else {
			DialogBox.alert(this, json.getString("msg"));
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.check_template_btn){
			// The toast names the configurable package label read from preferences.
			if(selectId==0){
				ToastUtils.showShortToast(CheckOwnerMealActivity.this, "请选择一个"+ SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName"));
				return;
			}
			// Both branches send the same usepackage POST tagged 357; with isprompt 1 it is sent
			// only from the dialog's confirm button, and cancel just closes the dialog.
			if(isprompt==1){
				new AlertDialog(CheckOwnerMealActivity.this).builder()
						.setTitle("["+getResources().getString(R.string.activity_name)+"]")
						.setMsg(promptstr).setCancelable(false).
						setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Map<String,String> map = new HashMap<String,String>();
								// packageid travels both in the query string and in the form body.
								map.put("packageid",selectId+"");
								setLoadingDiaLog(true);
								_Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=usepackage&packageid="+selectId+
										"&projectId="+projectId+"&ownerRegionMaterialId="+SharePreferencesUtils.getBasePreferencesStr(CheckOwnerMealActivity.this, "ownerRegionMaterialId"), 357, map,CheckOwnerMealActivity.this);

							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}else{
				Map<String,String> map = new HashMap<String,String>();
				map.put("packageid",selectId+"");
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=usepackage&packageid="+selectId+
						"&projectId="+projectId+"&ownerRegionMaterialId="+SharePreferencesUtils.getBasePreferencesStr(CheckOwnerMealActivity.this, "ownerRegionMaterialId"), 357, map,CheckOwnerMealActivity.this);
			}
		
		
		}
	}
	@Override
	protected void onIntentClick(View v) {
		
	}
	@Override
	protected String setTitleString() {
		return "套餐列表";
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles a single selection: tapping the checked row clears it, tapping another row
		// unchecks all and checks that one. With A (id 5) and B (id 7): tap A gives selectId 5,
		// tap B gives 7 with A unchecked, tap B again gives 0.
		TemplateNode node=mDepartList.get(position);
		if(node.checkId==1){//选中变未选中
			node.checkId=0;
			selectId = 0;
			selectName = "";
		}else{//未选中变选中
			for(int i=0;i<mDepartList.size();i++){
				mDepartList.get(i).checkId=0;
			}
			node.checkId=1;
			selectId=node.id;
			selectName=node.name;
		}
		// The node is the same object already in the list; the set is harmless, and
		// notifyDataSetChanged redraws the check marks.
		mDepartList.set(position, node);
		mDepartAdapter.notifyDataSetChanged();
	}

	@Override
	public void setRequestDetails(int position) {
		mTemplateName.setText(mDepartList.get(position).name);
		mList.clear();
		TemplateDetails detail  = new TemplateDetails();
		detail.id = mDepartList.get(position).id;
		detail.name = mDepartList.get(position).remark;

		mList.add(detail);
		mTemplateList.setAdapter(new CheckOwnerTemplateExpandAdapter(this,mTemplateList,mList));
		try {
			mTemplateList.expandGroup(0,true);
		}catch (Exception er){
			er.printStackTrace();
		}
		mPopupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
	}
}
