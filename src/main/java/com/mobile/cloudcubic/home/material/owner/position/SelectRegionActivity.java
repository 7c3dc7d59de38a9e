/*
 * Shows a server-supplied list of positions for the user to multi-select, with positions whose ids
 * came in the "selectIds" extra pre-checked, and returns the chosen ids and names as comma-joined
 * strings. onCreate builds the request URL from intent extras, wires refresh and search, and calls
 * getData. A response with flag 355 goes to Bind, which rebuilds the list and the selection. Item
 * taps toggle a node. The confirm button then joins selectlist and selectNamelist, which are kept
 * index-aligned so the id and name at the same index belong to the same node.
 */
package com.mobile.cloudcubic.home.material.owner.position;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CheckProgressTemplateAdapter;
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
 * @desc 选择位置
 */
public class SelectRegionActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	// ==========界面
	private PullToRefreshScrollView mScrollView;
	private SearchView searchView;// 搜索
	private ListViewScroll department_list;
	private CheckProgressTemplateAdapter mDepartAdapter;
	private List<TemplateNode> mDepartList = new ArrayList<TemplateNode>();


	private int projectId;
	private String url;
	/**
	 * Ids of checked nodes, in the order they were checked; always the same length as
	 * selectNamelist.
	 */
	private List<Integer> selectlist = new ArrayList<Integer>();
	private List<String> selectNamelist = new ArrayList<String>();
	/**
	 * Comma-terminated id string used only by Bind to decide which nodes start checked.
	 */
	private String selectIds;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_process_choiseproject_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		projectId = getIntent().getIntExtra("projectId", 0);
		// The appended comma makes every id end in a comma, so Bind can match ",id," including the
		// last one.
		selectIds = getIntent().getStringExtra("selectIds") + ",";
		url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=positionlistv1" +
				"&stageId=" + getIntent().getIntExtra("stageId", 0) +
				"&projectId=" + getIntent().getIntExtra("projectId", 0) +
				"&chooseRegion=" + getIntent().getIntExtra("chooseRegion", 0) +
				"&from=" + getIntent().getIntExtra("from", 0);

		setOperationContent("确定");
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setVisibility(View.GONE);
		searchView.setHintImage(R.drawable.serach3);
		// 初始化
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				searchView.setClear();
				// Restarts from the first page so the reloaded list replaces the current one.
				pageIndex = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up loads nothing more; it only ends the refresh gesture.
				mScrollView.onRefreshComplete();
			}
		});
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String input) {
				pageIndex = 1;
				// Strips any "&keyword=" prefix; the remaining text is sent as the "name" filter.
				keyWord = input.replace("&keyword=", "");
				getData();
			}
		});

		department_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(department_list, this);
		mDepartAdapter = new CheckProgressTemplateAdapter(this, mDepartList);
		department_list.setAdapter(mDepartAdapter);
		department_list.setOnItemClickListener(this);

		getData();
	}

	private int pageIndex = 1;
	private String keyWord = "";

	private void getData() {
		setLoadingDiaLog(true);
		Map<String, String> valuePair = new HashMap<String, String>();
		valuePair.put("name", keyWord);
		// Flag 355 routes this response to Bind in onSuccess.
		_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, valuePair, this);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {
		// Confirming needs at least one checked position; otherwise a toast is shown and the
		// screen stays open.
		if (selectlist.size() == 0) {
			ToastUtils.showShortToast(SelectRegionActivity.this, "请选择位置");
			return;
		}
		String selectId = "";
		String selectName = "";
		// Joins the parallel lists, e.g. ids [3, 7] with names [A, B] give "3,7" and "A,B".
		for (int i = 0; i < selectlist.size(); i++) {
			if (TextUtils.isEmpty(selectId)) {
				selectId += String.valueOf(selectlist.get(i));
				selectName += selectNamelist.get(i);
			} else {
				selectId += "," + String.valueOf(selectlist.get(i));
				selectName += "," + selectNamelist.get(i);
			}
		}
		Intent intent = new Intent();
		intent.putExtra("projectNameId", selectId);
		intent.putExtra("projectName", selectName);
		// Result code 293 carries the joined ids and names back to the caller.
		setResult(293, intent);
		finish();
	}

	@Override
	public void onSuccess(String t, int flag) {
		setLoadingDiaLog(false);
		// Called on success and failure alike so the pull-to-refresh indicator always stops.
		mScrollView.onRefreshComplete();
		if (flag == 355) {
			Bind(t);
		}
	}

	@Override
	public void onFailure(Object error, int flag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}

	public void Bind(String t) {
		JSONObject jsonObject = Utils.jsonIsTrue(t);
		if (jsonObject.getIntValue("status") == 200) {
			// Selections are rebuilt from selectIds on every successful load, which is first
			// refreshed from the current selection once a list has been shown.
			if (mDepartList.size() > 0) {
				selectIds = "";
				for (Integer sid : selectlist) {
					selectIds += sid + ",";
				}
			}
			// All three lists are emptied so the loop below re-adds each checked node once,
			// keeping ids and names aligned.
			selectlist.clear();
			selectNamelist.clear();
			mDepartList.clear();
			jsonObject = JSON.parseObject(jsonObject.getString("data"));
			String rows = jsonObject.getString("rows");
			JSONArray array = JSON.parseArray(rows);
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					JSONObject object = JSON.parseObject(array.get(i).toString());
					if (object != null) {
						TemplateNode node = new TemplateNode();
						// Example: with selectIds "2,12," the check below searches ",2,12,"; id 2
						// finds ",2," and is checked, while id 1 looks for ",1," and is not.
						node.id = object.getIntValue("regionPosition");
						node.name = object.getString("name");
						// 按完整id匹配，避免 2 误匹配 12
						if (("," + selectIds).contains("," + object.getIntValue("regionPosition") + ",")) {
							node.checkId = 1;
							selectlist.add(node.id);
							selectNamelist.add(node.name);
						} else {
							node.checkId = 0;
						}
						mDepartList.add(node);
					}
				}
			}
			// An empty result hides the list rather than showing stale rows.
			if (mDepartList.size() == 0) {
				department_list.setVisibility(View.GONE);
			} else {
				department_list.setVisibility(View.VISIBLE);
				mDepartAdapter.notifyDataSetChanged();
			}
		} else {
			DialogBox.alertFins(this, jsonObject.getString("msg"));
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Toggles the tapped node: unchecking removes its first matching id and the name at the
		// same index from the two lists, and checking appends both.
		TemplateNode node = mDepartList.get(position);
		if (node.checkId == 1) {
			node.checkId = 0;
			for (int i = 0; i < selectlist.size(); i++) {
				if (node.id == selectlist.get(i)) {
					selectlist.remove(i);
					selectNamelist.remove(i);
					break;
				}
			}
		} else {
			node.checkId = 1;
			selectlist.add(node.id);
			selectNamelist.add(node.name);
		}
		mDepartList.set(position, node);
		mDepartAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置标题栏的文字
	 */
	@Override
	protected String setTitleString() {
		return "选择位置";
	}
}
