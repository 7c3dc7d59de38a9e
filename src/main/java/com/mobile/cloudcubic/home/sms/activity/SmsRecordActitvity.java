/*
 * Shows the server's list of sent SMS records page by page, with keyword search, pull-down reload
 * and pull-up loading of the next page. onCreate sets up the views and then calls getData, which
 * posts the current pageIndex and searchStr. The reply arrives in onSuccess, which either replaces
 * or extends the list that RecordAdapter holds. On failure, onFailure rolls the page number back.
 * Tapping a row opens the record's detail screen by id, and the add button opens the send screen.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.adapter.RecordAdapter;
import com.mobile.cloudcubic.home.sms.bean.SendRecord;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SmsRecordActitvity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private SearchView searchView;
	private ListView recordLv;
	private TextView addSmsTv;
	private RecordAdapter recordAdapter;
	private PullToRefreshScrollView pullScrollview;
	/**
	 * The adapter holds this same list by reference, so every change is followed by
	 * notifyDataSetChanged to keep the ListView in step.
	 */
	private ArrayList<SendRecord> list = new ArrayList<SendRecord>();
	/**
	 * This is a 1-based page number. onSuccess clears the list only when it is 1, so higher values
	 * append.
	 */
	private int pageIndex = 1;
	private String searchStr="";
	
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_sms_send_record);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initView();
		getData();
	}

	/**
	 * getData reads pageIndex and searchStr when it is called, so callers set them first. Request
	 * code 732 lets onFailure recognise this call.
	 */
	private void getData() {
		setLoadingDiaLog(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", searchStr);
		_Volley().volleyStringRequest_POST_PAGE("/mobilehandle/users/sms_terrace.ashx?action=getsmssendlist", pageIndex, Config.pageSize, 732, params, this);
	}

	private void initView() {
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHint("搜索");
		searchView.setHintImage(R.drawable.serach3);
		searchView.setOnSearchClick(new SearchView.onSearch() {

			public void startSearch(String text) {
				searchStr = text;
				// Any literal "&keyword=" in the typed text is removed before it becomes the
				// keyword parameter.
				searchStr = searchStr.replace("&keyword=", "");
				// A new search restarts at page 1 and empties the list at once, so old rows
				// disappear while the request runs.
				pageIndex = 1;
				list.clear();
				recordAdapter.notifyDataSetChanged();
				getData();
			}
		});
		recordLv = (ListView) findViewById(R.id.lv_record);
		ScrollConstants.setListViewEmpty(recordLv, this);
		recordAdapter = new RecordAdapter(this, list);
		pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		pullScrollview.setOnRefreshListener(this);
		ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
		addSmsTv = ((TextView) findViewById(R.id.tv_add_sms));
		recordLv.setAdapter(recordAdapter);
		recordLv.setOnItemClickListener(this);
		addSmsTv.setOnClickListener(this);
	}

	public void onSuccess(String result, int method) {
		setLoadingDiaLog(false);
		JSONObject josnObjAll = Utils.jsonIsTrue(result);
		// For any status other than 200, the server's msg is shown and the list is left as it was.
		if (josnObjAll.getIntValue("status") == 200) {
			// Page 1 replaces the list and later pages append. For example, a pull-up from page 1
			// to 2 keeps the first rows and adds the new ones after them.
			if (pageIndex == 1) {
				list.clear();
			}
			JSONArray rows = josnObjAll.getJSONObject("data").getJSONArray("rows");
			for (int i = 0; i < rows.size(); i++) {
				JSONObject object = rows.getJSONObject(i);
				SendRecord record = new SendRecord();
				record.id = object.getIntValue("id");
				// The server's field names differ from the bean's: getsendName fills name, name
				// fills classify, context fills content and fontcount fills textLength.
				record.name = object.getString("getsendName");
				record.classify = object.getString("name");
				record.content = object.getString("context");
				record.time = object.getString("time");
				record.textLength = object.getString("fontcount");
				list.add(record);
			}
			recordAdapter.notifyDataSetChanged();
		} else {
			DialogBox.alert(this, josnObjAll.getString("msg"));
		}
	}

	public void onFailure(Object error, int method) {
		setLoadingDiaLog(false);
		// This undoes the increment from onPullUpToRefresh so the failed page is asked for again.
		// A failure at page 3 leaves pageIndex at 2, and the next pull-up requests 3 again.
		if (method == 732 && pageIndex > 1) {
			pageIndex--;
		}
		Config.setRequestFailure(this, error);
	}

	protected String setTitleString() {
		return "已发送";
	}

	protected void onIntentClick(View view) {

	}

	protected void onBackClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, RecordDetailActitvity.class);
		// position indexes the same list the adapter shows, so the tapped record's server id goes
		// to the detail screen under the "id" extra.
		intent.putExtra("id", list.get(position).id);
		startActivity(intent);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_add_sms:
			Intent intent = new Intent(this, SmsSendActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The pull spinner closes immediately; while the request runs, the loading dialog started
		// in getData shows progress instead.
		refreshView.onRefreshComplete();
		pageIndex = 1;
		// A pull-down drops the search keyword as well as going back to page 1.
		searchStr="";
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		refreshView.onRefreshComplete();
		pageIndex++;
		getData();
	}
}
