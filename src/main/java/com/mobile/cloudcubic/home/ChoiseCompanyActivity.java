/*
 * Lets the user pick the company or branch office to work under. It loads the company list
 * (request code 355), each entry with its child branches, and shows the currently chosen company
 * name. A choice reported by the adapter listener is sent to the server with code 20872. On status
 * 200 the activity returns result code 291 and finishes. When launched with initChoise 1, both the
 * title-bar back button and the hardware back key show a prompt instead of closing, so the user
 * must pick a company.
 */
package com.mobile.cloudcubic.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.home.adapter.ChoiseCompanyAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:选择公司
 */
@SuppressLint("HandlerLeak")
public class ChoiseCompanyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshScrollView mScrollView;
	private ChoiseCompanyAdapter editionAdapter;
	private ListViewScroll gencenter_list;
	private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
	/**
	 * Read from the "initChoise" extra, default 0; only the value 1 blocks leaving without a
	 * choice.
	 */
	private int mInitChoise;
	private TextView choiseCompany;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		mInitChoise=getIntent().getIntExtra("initChoise", 0);
		mScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pullScrollview);
		// Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
		// gesture.
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH , false);
		mScrollView.setOnRefreshListener(this);
		choiseCompany=(TextView)findViewById(R.id.choise_company_tx);
		gencenter_list = (ListViewScroll) this.findViewById(R.id.gencenter_list);
		//自定义的adapter	
		editionAdapter = new ChoiseCompanyAdapter(this, R.layout.home_choisecompany_child_item,editionlist);
		gencenter_list.setAdapter(editionAdapter);
		ScrollConstants.setListViewEmpty(gencenter_list,this);
		editionAdapter.setChoiseCompanyListener(new ChoiseCompanyAdapter.ChoiseCompanyListener() {
			
			@Override
			public void onChoise(int id,String name,String companyCode) {
				// Sends the chosen branch id and company code; the response comes back to
				// onSuccess under code 20872.
				setLoadingDiaLog(true);
				Map<String, String> map = new HashMap<String, String>();
				map.put("branchOfficeInfo", id+"");//公司id
				map.put("companycode", companyCode);//独立码
				HttpClientManager.getInstance()
				.volleySetCompany_GET("/mobileHandle/company/company.ashx?action=chonsecompany", 20872, map, ChoiseCompanyActivity.this);
			}
		});
		setLoadingDiaLog(true);
		// Initial list load, the same request pull-down repeats.
		_Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=chonsecompanylist", 355, this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 下拉刷新
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=chonsecompanylist", 355, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 上拉加载
		mScrollView.onRefreshComplete();
	}
	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		// The refresh indicator is stopped for every response, whichever request it answers.
		mScrollView.onRefreshComplete();
		if(code==355){
			setComapany(result);
		}else if(code == 20872){
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				Intent intent = new Intent();
				// Result code 291 with an empty intent tells the caller a company was set.
				setResult(291, intent);
				ChoiseCompanyActivity.this.finish();
			}else{
				// On a failed switch the screen stays open for another choice.
				DialogBox.alert(this, jsonObject.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(ChoiseCompanyActivity.this,Config.RequestFailure);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_choisecompany_activity);
	}

	@Override
	protected String setTitleString() {
		return "选择公司";
	}

	@Override
	protected void onBackClick(View v) {
		// When the choice is forced, back is refused with a prompt.
		if(mInitChoise==1){
			DialogBox.alert(this, "请选择一个公司");
		}else{
			ChoiseCompanyActivity.this.finish();
		}
	}

	@Override
	protected void onIntentClick(View v) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK)){
			//同onBackClick
			if(mInitChoise==1){
				DialogBox.alert(this, "请选择一个公司");
				return false;
			}else{
				ChoiseCompanyActivity.this.finish();
				return false;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * 解析公司列表接口
	 * @param result
	 */
	private void setComapany(String result) {
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		if (jsonObject.getIntValue("status") == 200) {
			// Each successful load replaces the whole list.
			editionlist.clear();
			JSONObject data = JSON.parseObject(jsonObject.getString("data"));
			// Header text shows the name the server reports as currently chosen.
			choiseCompany.setText(data.getString("choseChilCompanyName"));
			JSONArray companylist = JSON.parseArray(data.getString("rows"));
			if (companylist != null ) {
				for (int i = 0; i < companylist.size(); i++) {
					JSONObject obj = JSON.parseObject(companylist.get(i).toString());
					// Each company row starts unchecked and always has a non-null child list, even
					// when it has no branches.
					GroupEdition edition = new GroupEdition();
					edition.id = obj.getIntValue("id");
					edition.company = obj.getString("companyName");
					edition.companyCode = obj.getString("companyCode");
					edition.parentId = obj.getIntValue("parentId");
					edition.ischeck = false;
					edition.chilCompanyList= new ArrayList<FrameWork>();
					// Child branches keep their id and parentId, and their name and code go into a
					// MemberInfo.
					JSONArray  rows = JSON.parseArray(obj.getString("chilCompanyList"));
					if (rows!= null ) {
						for (int k = 0; k < rows.size(); k++) {
							JSONObject entityObj = JSON.parseObject(rows.get(k).toString());
							if (entityObj != null) {
								FrameWork entity = new FrameWork();
								entity.setId(entityObj.getIntValue("id"));
								entity.setpId(entityObj.getIntValue("parentId"));
								MemberInfo entityInfo = new MemberInfo();
								entityInfo.name = entityObj.getString("branchOfficeName");
								entityInfo.companyCode=entityObj.getString("companyCode");
								entity.setInfo(entityInfo);
								edition.chilCompanyList.add(entity);
							}
						}
					}
					editionlist.add(edition);
				}
			}
			// Notified even when rows were null, so the list then shows empty.
			editionAdapter.notifyDataSetChanged();
		} else {
			// A non-200 status shows the server's msg and leaves the list untouched.
			DialogBox.alertFins(this, jsonObject.getString("msg"));
		}
	}
}
