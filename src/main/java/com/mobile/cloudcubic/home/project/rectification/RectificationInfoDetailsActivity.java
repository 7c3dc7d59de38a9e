/*
 * Shows one tracking record's rectification result, re-inspection result or follow-up entries as a
 * paged list inside a pull-to-refresh scroll view. onCreate reads the type and trackId extras,
 * binds the shared list to the adapter and requests page 1. Pull-down, pull-up and an EventBus
 * refresh message all send the same GET with request code 357. onSuccess passes that response to
 * ListBind, which clears the list on page 1 and otherwise appends. The EventBus registration made
 * in onCreate is released in onDestroy.
 */
package com.mobile.cloudcubic.home.project.rectification;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.rectification.adapter.RecfiticationInfoDetailsAdapter;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 整改结果、复验结果和跟进详情
 */
public class RectificationInfoDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshScrollView mScrollView;
	private ListViewScroll gencenter_list;
	/**
	 * Page 1 means "replace the list" and higher pages mean "append"; ListBind decides which by
	 * reading this value after the response arrives.
	 */
	private int pageIndex = 1;
	/**
	 * The adapter holds this same list object, so ListBind fills it in place and only has to call
	 * notifyDataSetChanged.
	 */
	private ArrayList<FollowUpDeatilsItem> mFollowList = new ArrayList<>();
	private RecfiticationInfoDetailsAdapter adapter;
	/**
	 * type picks the title and is handed to the adapter; trackId is sent as the trackid query
	 * parameter on every request.
	 */
	private int type, trackId;

	@Override
	protected String setTitleString() {
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Registering here lets onEventMainThread receive posted String events for the life of the
		// activity.
		EventBus.getDefault().register(this);
		type = getIntent().getIntExtra("type", 0);
		trackId = getIntent().getIntExtra("trackId", 0);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(this);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		// type 1 and 2 get their own titles; any other value, including the default 0 when the
		// extra is missing, shows the follow-up title.
		if (type == 1) setTitleContent("整改结果详情");
		else if (type == 2) setTitleContent("复验结果详情");
		else setTitleContent("跟进详情");
		adapter = new RecfiticationInfoDetailsAdapter(this, mFollowList, type);
		gencenter_list.setAdapter(adapter);
		setLoadingDiaLog(true);
		// All load paths use this URL, Config.pageSize and request code 357, so onSuccess and
		// onFailure can tell these responses apart.
		_Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/ProjectRemould.ashx?action=trackingdetail&trackid=" + trackId,
				pageIndex, Config.pageSize, 357, this);
	}

	/**
	 * Every String posted on the default bus arrives here, but only "RectificationInfoDetails"
	 * reloads from page 1, which replaces the current list.
	 */
	public void onEventMainThread(String mag) {
		if (mag.equals("RectificationInfoDetails")) {
			pageIndex = 1;
			setLoadingDiaLog(true);
			_Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/ProjectRemould.ashx?action=trackingdetail&trackid=" + trackId,
					pageIndex, Config.pageSize, 357, this);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_rectification_rectificationinfodetails_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		setLoadingDiaLog(true);
		// Resetting to 1 before the request makes ListBind clear the old rows instead of appending
		// duplicates.
		pageIndex = 1;
		_Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/ProjectRemould.ashx?action=trackingdetail&trackid=" + trackId,
				pageIndex, Config.pageSize, 357, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		setLoadingDiaLog(true);
		// The page is advanced before the request and is rolled back in onFailure, so a failed
		// pull-up retries that page on the next try.
		pageIndex++;
		_Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/ProjectRemould.ashx?action=trackingdetail&trackid=" + trackId,
				pageIndex, Config.pageSize, 357, this);
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (requestCode == 357) {
			JSONObject jsonObjData = Utils.jsonIsTrue(result);
			if (jsonObjData.getIntValue("status") == 200) {
				ListBind(result);
			} else DialogBox.alertFins(this, jsonObjData.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// The pageIndex > 1 guard keeps the page from dropping below 1 when a first-page load
		// fails.
		if (requestCode == 357 && pageIndex > 1) pageIndex--;
		Config.setRequestFailure(this, error);
	}

	/**
	 * Turns data.rows into FollowUpDeatilsItem objects; a missing rows array still clears page 1
	 * and refreshes, leaving an empty list.
	 */
	public void ListBind(String s) {
		JSONObject JO = JSON.parseObject(s);
		if (JO.getIntValue("status") == 200) {
			if (pageIndex == 1) mFollowList.clear();
			JSONObject data = JSON.parseObject(JO.getString("data"));
			JSONArray rows = JSON.parseArray(data.getString("rows"));
			if (rows != null) {
				for (int i = 0; i < rows.size(); i++) {
					// Each row is re-parsed from its text form, and null entries are skipped
					// rather than added as blank items.
					JSONObject obj = JSON.parseObject(rows.get(i).toString());
					if (obj != null) {
						FollowUpDeatilsItem mItem = new FollowUpDeatilsItem();
						mItem.id = obj.getIntValue("id");
						mItem.avatar = obj.getString("avatar");
						mItem.userName = obj.getString("userName");
						mItem.replyUserName = obj.getString("replyUserName");
						mItem.createTime = obj.getString("createTime");
						mItem.remark = obj.getString("remark");
						mItem.imageRows = new ArrayList<>();
						// Only each image object's "path" is kept, as FileProjectDynamic.url; a
						// missing imageRows array leaves an empty image list.
						JSONArray purls = JSON.parseArray(obj.getString("imageRows"));
						if (purls != null) {
							for (int k = 0; k < purls.size(); k++) {
								JSONObject jo = JSON.parseObject(purls.get(k).toString());
								if (jo != null) {
									FileProjectDynamic fpd = new FileProjectDynamic();
									fpd.url = jo.getString("path");
									mItem.imageRows.add(fpd);
								}
							}
						}
						// Replies are not read from this response, so every item gets an empty
						// reply list.
						mItem.replyRows = new ArrayList<>();
						mFollowList.add(mItem);
					}
				}
			}
			// A single notify after all rows are added redraws the list once per response.
			adapter.notifyDataSetChanged();
		} else DialogBox.alertFins(this, JO.getString("msg"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
