/*
 * Lets the user pick a project from a paged, searchable list and returns the choice to the screen
 * that opened it. onCreate wires up the search box, the pull-to-refresh scroll view and the list,
 * then requests the first page. The initial load, both refresh directions and the search box all
 * post to the same project-list URL with request code 355 and a KeyWord field. onSuccess parses
 * the rows into mList, which the adapter reads directly, so page 1 replaces the list and later
 * pages append to it. pageIndex and keyWord are shared by the request handlers and the callbacks,
 * and tapping a row returns its id and name with result code 293.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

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
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择项目
 *
 */
public class CheckProjectNameActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private PullToRefreshScrollView mScrollView;
	private SearchView searchView;
	private Button mAddress;
    private ListViewScroll gencenter_list;


	private RealEstateAdapter mAdapter;
	/**
	 * The adapter receives this same list instance, so changing it here and then calling
	 * notifyDataSetChanged is how the list view gets refreshed.
	 */
	private List<PropertiesEntity> mList = new ArrayList<PropertiesEntity>();
	/**
	 * The 1-based page number sent with each request; onSuccess treats 1 as replace and any higher
	 * value as append.
	 */
	private int pageIndex = 1;
	private String url;
	/**
	 * Holds the current search term so that pull-up loads keep paging through the same filtered
	 * results.
	 */
	private String keyWord = "";

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_realestateaddress_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		url = "/mobileHandle/camera/mokancamera.ashx?action=projectlist";
		searchView = (SearchView)findViewById(R.id.search_view);
		mAddress = (Button)findViewById(R.id.add_address);
		// The shared layout has an add-address button, and this screen hides it.
		mAddress.setVisibility(View.GONE);
		searchView.setHint("搜索项目名称");
		searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		//上拉加载下拉刷新
		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		// Mode.BOTH turns on both gestures: pull-down reloads from page 1 and pull-up fetches the
		// next page.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down goes back to an unfiltered first page, so the search box, keyWord and
				// pageIndex are all reset before the request.
				searchView.setClear();
				setLoadingDiaLog(true);
				pageIndex=1;
				keyWord = "";
				Map<String,String> map = new HashMap<>();
				map.put("KeyWord","");
				setLoadingDiaLog(true);
				// onSuccess and onFailure check code 355 to recognise the response to this
				// request.
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, CheckProjectNameActivity.this);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				// The page is incremented before the request; onFailure moves it back if the
				// load fails.
				pageIndex = pageIndex + 1;
				Map<String,String> map = new HashMap<>();
				map.put("KeyWord",keyWord);
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, CheckProjectNameActivity.this);
			}
		});
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String txt) {
				// A new search starts over at page 1, so onSuccess clears the old rows before it
				// adds the matches.
				pageIndex = 1;
				Map<String,String> map = new HashMap<>();
				// Only the search term goes into KeyWord because the "&keyword=" marker is
				// stripped; for example, "&keyword=abc" becomes "abc".
				keyWord = txt.replace("&keyword=","");
				map.put("KeyWord",keyWord);
				// Later pull-up loads send the same KeyWord, so the pages they append follow
				// this search.
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, CheckProjectNameActivity.this);
			}
		});
		mAdapter = new RealEstateAdapter(this, mList);
		gencenter_list.setAdapter(mAdapter);
		gencenter_list.setOnItemClickListener(this);
		setLoadingDiaLog(true);
		Map<String,String> map = new HashMap<>();
		map.put("KeyWord","");
		// The initial load asks for page 1 with an empty KeyWord, which gives the unfiltered list.
		_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
	}

    /**
     * 适配器
     */
    private class RealEstateAdapter extends BaseAdapter {

        private List<PropertiesEntity> mList;
        private Activity mContext;

        public RealEstateAdapter(Activity mContext, List<PropertiesEntity> mList) {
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
            // Rows are recycled: a new view and holder are built only when convertView is null,
            // and otherwise the holder stored in the view's tag is reused.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	protected String setTitleString() {
		return "选择项目";
	}

	@Override
	public void onSuccess(String result, int code) {
		// The loading dialog and the refresh indicator are stopped first, so they end whatever the
		// response contains.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if(code==355) {
			JSONObject js = Utils.jsonIsTrue(result);
			// Only status 200 changes the list; any other status shows the server's msg and leaves
			// the current rows in place.
			if (js.getIntValue("status") == 200) {
				if (pageIndex==1) {
					mList.clear();
				}
				// Rows are read from data.rows. If that array is missing, the list stays as it is,
				// which is empty when this was page 1. Null entries are skipped.
				JSONObject obj = JSON.parseObject(js.getString("data"));
				JSONArray array = JSON.parseArray(obj.getString("rows"));
				if (array!=null) {
					for(int i=0;i<array.size();i++){
						JSONObject org = JSON.parseObject(array.get(i).toString());
						if(org!=null){
							PropertiesEntity entity = new PropertiesEntity();
							entity.id = org.getIntValue("id");
							entity.propterName = org.getString("projectName");
							mList.add(entity);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				DialogBox.alert(this, js.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Undoes the pull-up increment so the next pull-up retries the same page, and page 1 is
		// never lowered. For example, if loading page 3 fails, pageIndex goes back to 2.
		if (code == 355 && pageIndex > 1) {
			pageIndex = pageIndex - 1;
		}
		Config.setRequestFailure(this, error);
	}

    /**
     * 条目点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
		// position can index mList directly because the adapter shows mList in order.
		intent.putExtra("id", mList.get(position).id);
        intent.putExtra("name", mList.get(position).propterName);
        // The caller receives the chosen project's int id and its name under result code 293.
        this.setResult(293, intent);
        finish();
    }
}
