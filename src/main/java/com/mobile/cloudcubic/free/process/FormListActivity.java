/*
 * Shows the workflow form list so the user can pick one, returning its id and name to the caller
 * through setResult. Loading uses the same paging as FormEditActivity: pageIndex 1 replaces
 * wordslist and higher pages append, driven by pull-down, pull-up and the "FormList" bus event. It
 * also takes the ArrayList that FormEditActivity posts after each load, so this list follows
 * changes made there without a request of its own. The title action opens FormEditActivity and the
 * add row opens CreateApprovalTemplatesActivity.
 */
package com.mobile.cloudcubic.free.process;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 对应表单
 * 
 */
public class FormListActivity extends BaseActivity implements OnItemClickListener,OnClickListener {
	
	private LinearLayout mAddedLl;
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll mListScroll;
	private FollowUpWordAdapter mAdapter;
	/**
	 * Shared with the adapter by reference; replaced whole by the list event handler or page by
	 * page in onSuccess.
	 */
	private ArrayList<FollowUpWords> wordslist=new ArrayList<FollowUpWords>();
	private int pageIndex=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		init();
	}
	
	/**
	 * Receives the row list posted by FormEditActivity after it loads. The list is copied into
	 * wordslist and pageIndex is set to the number of pages it holds, so the next pull-up asks
	 * for the page after them.
	 */
	public void onEventMainThread(ArrayList<FollowUpWords> list){
		// Ceiling division: with a page size of 10, 25 rows give (25 + 9) / 10 = 3 pages; an empty
		// list gives 0, which Math.max lifts to 1.
		pageIndex=Math.max(1, (list.size() + Config.pageSize - 1) / Config.pageSize);
		wordslist.clear();
		wordslist.addAll(list);
		// The adapter is normally built in init; the else branch covers an event arriving when
		// none exists yet.
		if (mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}else {
			mAdapter=new FollowUpWordAdapter(this, wordslist);
			if (mListScroll!=null) {
				mListScroll.setAdapter(mAdapter);
			}
		}
	}
	/**
	 * 事件
	 * @param string
	 */
	public void onEventMainThread(String string){
		// Only "FormList" triggers a reload from page 1; other strings on the shared bus are
		// ignored.
		if (string.equals("FormList")) {
			pageIndex=1;
			getData();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate so no bus events reach this activity after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}
	
	private void init(){
		mAddedLl = (LinearLayout) findViewById(R.id.added_words);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_words);
		mListScroll = (ListViewScroll) findViewById(R.id.listviewscroll_view);
		ScrollConstants.setListViewEmpty(mListScroll, this);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageIndex=1;
				getData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pageIndex++;
				getData();
			}
		});
		setOperationContent("编 辑");
		mAddedLl.setOnClickListener(this);
		mAdapter=new FollowUpWordAdapter(this, wordslist);
		mListScroll.setAdapter(mAdapter);
		mListScroll.setOnItemClickListener(this);
		getData();
	}
	
	private void getData(){
		setLoadingDiaLog(true);
		// Same endpoint and request code 355 as FormEditActivity, so both screens parse the same
		// row shape.
		_Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/WorkFlowManager.ashx?action=formlist", pageIndex, Config.pageSize, 355, this);
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_process_formlist_activity);
	}

	@Override
	protected String setTitleString() {
		return "对应表单";
	}
	
	@Override
	protected void onBackClick(View v) {
		finish();
	}
	
	@Override
	protected void onIntentClick(View v) {
		startActivity(new Intent(this, FormEditActivity.class));
	}
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject json=Utils.jsonIsTrue(result);
		// A non-200 status shows the msg through DialogBox.alertFins and returns before the list
		// is touched.
		if (json.getIntValue("status") != 200) {
			DialogBox.alertFins(this,json.getString("msg"));
			return;
		}
		JSONArray jsonArray;
		if (requestCode==355) {
			// Page 1 clears; higher pages append after the rows already loaded.
			if(pageIndex==1){
				wordslist.clear();
			}
			json = JSON.parseObject(json.getString("data"));
			jsonArray = JSON.parseArray(json.getString("rows"));
			if(jsonArray != null && jsonArray.size() > 0){
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject job = JSON.parseObject(jsonArray.get(i).toString());
					if (job!=null) {
						FollowUpWords words=new FollowUpWords();
						words.id=job.getIntValue("id");
						words.remark=job.getString("name");
						// Only id, name and isDel are read here; isEdit is not needed because this
						// screen has no edit button.
						words.isDel=job.getIntValue("isDel");
						wordslist.add(words);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}else if (requestCode==20872) {
			json=JSON.parseObject(result);
			ToastUtils.showShortToast(this, json.getString("msg"));
			EventBus.getDefault().post(true);
			finish();
		} else if (requestCode == 732) {
			json=JSON.parseObject(result);
			ToastUtils.showShortToast(this, json.getString("msg"));
			getData();
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.added_words:
			startActivity(new Intent(this,CreateApprovalTemplatesActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The chosen row's id and name go back under result code 1336, and finish returns control
		// to the caller, which reads them in onActivityResult.
		Intent intent=new Intent(this, FormListActivity.class);
		intent.putExtra("id", wordslist.get(position).id);
		intent.putExtra("name", wordslist.get(position).remark);
		setResult(1336, intent);
		finish();
	}
}
