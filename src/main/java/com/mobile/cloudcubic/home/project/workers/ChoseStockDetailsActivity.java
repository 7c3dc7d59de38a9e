/*
 * Lets the user pick a work type for a project and module from a paged, searchable list, and
 * returns the choice to the caller. getData POSTs the current keyword and page with request id
 * 355. onSuccess turns each row, and its nested rows, into StockList and StockChild objects in the
 * shared mList. Pull-down clears the search and reloads page 1, pull-up appends the next page, and
 * a search reloads page 1 filtered. Tapping a row returns its fields and children with result code
 * 293, together with the positionId the caller passed in.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.mobile.cloudcubic.home.project.workers.entity.StockChild;
import com.mobile.cloudcubic.home.project.workers.entity.StockList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择工种
 **/
public class ChoseStockDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListViewScroll gencenter_list;
	private PullToRefreshScrollView mScrollView;
	private SearchView searchView;
	private String url;
	private StockAdapter mAdapter;
	/**
	 * The adapter holds this same list instance. onSuccess changes it in place and then calls
	 * notifyDataSetChanged, so the field must not be reassigned.
	 */
	private List<StockList> mList = new ArrayList<StockList>();
	/**
	 * Sent as the "keyWords" POST field; an empty string means no filter.
	 */
	private String keyWords = "";
	private Button mAddress;
	private int pageIndex = 1;
	/**
	 * Taken from the launching intent and returned unchanged, so the caller can tell which of its
	 * entries the pick belongs to.
	 */
	private int positionId;
	private int projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		positionId = getIntent().getIntExtra("positionId", 0);
		projectId = getIntent().getIntExtra("projectId", 0);
		// projectId defaults to 0 and module to 1. Both are fixed into the URL once, so paging and
		// search change only the request parameters.
		url = "/newmobilehandle/InsideEmployee.ashx?action=getstockdetail&projectId=" + projectId + "&module=" + getIntent().getIntExtra("module", 1);
		searchView = (SearchView) findViewById(R.id.search_view);
		mAddress = (Button) findViewById(R.id.add_address);
		mAddress.setVisibility(View.GONE);
		searchView.setHint("请输入工种名称搜索");
		searchView.setHintImage(R.drawable.serach3);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Clears both the search box and the stored keyword, so the refresh shows the
				// unfiltered list from page 1.
				searchView.setClear();
				keyWords = "";
				pageIndex = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page is advanced before the request. Both callbacks step it back on failure,
				// so a failed load-more retries the same page; for example, 2 becomes 3, fails,
				// and returns to 2.
				pageIndex++;
				getData();
			}
		});
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String keyword) {
				pageIndex = 1;
				// Removes the "&keyword=" prefix if the search view supplies the keyword in that
				// form.
				keyWords = keyword.replace("&keyword=", "");
				getData();
			}
		});
		mAdapter = new StockAdapter(this, mList);
		gencenter_list.setAdapter(mAdapter);
		gencenter_list.setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyWords", keyWords);
		setLoadingDiaLog(true);
		// Requests Config.pageSize rows for the current page; id 355 routes the reply to
		// onSuccess.
		_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_realestateaddress_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	public void onSuccess(String result, int id) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (id == 355) {
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				// Page 1 replaces the list; later pages are added after the existing rows.
				if (pageIndex == 1) {
					mList.clear();
				}
				JSONObject jsonData = JSON.parseObject(json.getString("data"));
				JSONArray jsonarray = JSON.parseArray(jsonData.getString("rows"));
				if (jsonarray != null) {
					for (int i = 0; i < jsonarray.size(); i++) {
						JSONObject childJsonObject = JSON.parseObject(jsonarray.get(i).toString());
						if (childJsonObject != null) {
							StockList stock = new StockList();
							stock.id = childJsonObject.getIntValue("id");
							stock.name = childJsonObject.getString("name");
							stock.number = childJsonObject.getString("number");
							stock.isMoreRG = childJsonObject.getIntValue("isMoreRG");
							stock.isHashValue = childJsonObject.getIntValue("isHashValue");
							// The row's own nested "rows" array becomes its StockChild entries,
							// which are returned with the row when it is picked.
							JSONArray childObject = JSON.parseArray(childJsonObject.getString("rows"));
							if (childObject != null) {
								for (int j = 0; j < childObject.size(); j++) {
									JSONObject childs = JSON.parseObject(childObject.get(j).toString());
									if (childs != null) {
										StockChild stockChild = new StockChild();
										stockChild.mid = childs.getIntValue("mid");
										stockChild.number = childs.getString("number");
										stockChild.name = childs.getString("name");
										stock.mList.add(stockChild);
									}
								}
							}
							mList.add(stock);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				// Undoes the page advance from pull-up, so the next pull asks for the same page
				// again; page 1 is never decremented.
				if (pageIndex > 1) {
					pageIndex--;
				}
				DialogBox.alert(this, json.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object volleyError, int id) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Same rollback as for a non-200 status, limited to the list request.
		if (id == 355 && pageIndex > 1) {
			pageIndex--;
		}
		Config.setRequestFailure(this, volleyError);
	}

	private class StockAdapter extends BaseAdapter {
		private Activity mContext;
		private List<StockList> mList;

		public StockAdapter(Activity mContext, List<StockList> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name_tx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the work type name is shown; number and children are kept for the result.
			holder.name.setText(mList.get(position).name);
			return convertView;
		}

		class ViewHolder {
			public TextView name;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long index) {
		Intent intent = new Intent();
		intent.putExtra("id", mList.get(position).id);
		intent.putExtra("name", mList.get(position).name);
		intent.putExtra("number", mList.get(position).number);
		intent.putExtra("isMoreRG", mList.get(position).isMoreRG);
		intent.putExtra("isHashValue", mList.get(position).isHashValue);
		intent.putExtra("positionId", positionId);
		// The children travel as a single Serializable extra. The cast succeeds only if the list's
		// runtime class implements Serializable.
		intent.putExtra("mList", (Serializable) mList.get(position).mList);
		// Result code 293 tells the caller that a work type was chosen; leaving with back returns
		// without this intent.
		setResult(293, intent);
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	protected String setTitleString() {
		return "选择工种";
	}

}
