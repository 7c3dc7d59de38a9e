package com.mobile.cloudcubic.home.report_form.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
 * Lists a pick-one list of named sources and returns the tapped row's id and name to the caller
 * with result code 293.
 */
public class BusinessReportFormListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * checkId and checklist run in parallel: index i of each describes the same row, so both must
	 * grow and clear together.
	 */
	private List<Integer> checkId=new ArrayList<Integer>();//id
	private List<String> checklist=new ArrayList<String>();
	private ListViewScroll gencenter_list;
	private int pageIndex=1;
	private PullToRefreshScrollView mScrollView;
	private SearchView searchView;
	private String url;
	private String keyWord="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		url="/mobileHandle/client/myclientadd.ashx?action=list";
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHint("搜索名称");
		searchView.setHintImage(R.drawable.serach3);
		gencenter_list=(ListViewScroll) findViewById(R.id.gencenter_list);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH, true);
		ScrollConstants.setListViewEmpty(gencenter_list,this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				searchView.setClear();
				keyWord="";
				pageIndex=1;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pages count from 1; pulling up asks for the next page, which onSuccess appends
				// to the current lists.
				pageIndex++;
				getData();
			}
		});
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String text) {
				// A search restarts at page 1, so the reply replaces the lists rather than
				// appending; it shares tag 355 with getData.
				pageIndex=1;
				setLoadingDiaLog(true);
				Map<String, String> params = new HashMap<String, String>();
				// The keyword has any "&keyword=" prefix removed before it is posted.
				keyWord=text.replace("&keyword=","");
				params.put("keyWord", keyWord);
				_Volley().volleyStringRequest_POST_PAGE(url,pageIndex, Config.pageSize, 355, params,BusinessReportFormListActivity.this);
			}
		});
		gencenter_list.setOnItemClickListener(this);
		getData();
	}
	private void getData() {
		setLoadingDiaLog(true);
		if(keyWord.length()==0){
			_Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize, 355,this);
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("keyWord", keyWord);
			_Volley().volleyStringRequest_POST_PAGE(url,pageIndex, Config.pageSize, 355, params,this);
		}
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_process_choiseproject_activity);
	}
	@Override
	protected void onBackClick(View v) {
		finish();
	}
	@Override
	protected void onIntentClick(View view) {
	}
	@Override
	protected String setTitleString() {
		return "业务类报表";
	}
	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		switch (tag) {
		case 355 :
			JSONObject jsonObject=Utils.jsonIsTrue(result);
			if(jsonObject.getIntValue("status")==200){
				// Page 1 replaces the list; any later page is appended, so pageIndex must be set
				// before the request goes out.
				if(pageIndex==1){
					checkId.clear();
					checklist.clear();
				}
				JSONArray jsonarray=JSON.parseObject(jsonObject.getString("data")).getJSONArray("source");
				for (int i = 0; i < jsonarray.size(); i++) {
					JSONObject jsb=jsonarray.getJSONObject(i);
					checkId.add(jsb.getIntValue("id"));
					checklist.add(jsb.getString("sourceName"));
				}
				// A new adapter is set on every reply, which rebuilds the list from the full
				// accumulated lists.
				gencenter_list.setAdapter(new ChangeProcessAdapter(this,checklist));
			}else{
				DialogBox.alert(this, jsonObject.getString("msg"));
			}
			break;
		}
	}
	@Override
	public void onFailure(Object error, int tag) {
		if(tag==355&&pageIndex>1){
			pageIndex--;
		}
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this,error);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent i=new Intent();
		// position indexes both parallel lists, so it stays valid only while they are the same
		// length.
		i.putExtra("choseId", checkId.get(position));
		i.putExtra("choseName", checklist.get(position));
		setResult(293, i);
		finish();
	}
	private class ChangeProcessAdapter extends BaseAdapter {
		private List<String> general;
		private Activity mContext;
		public ChangeProcessAdapter(Activity context,List<String> general) {
			this.mContext=context;
			this.general=general;
		}

		@Override
		public int getCount() {
			return general.size();
		}

		@Override
		public Object getItem(int position) {
			return general.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			// Rows are recycled: the holder is built once per inflated view and reused through its
			// tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item,null);
				ViewHolder holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name_tx);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.name.setText(general.get(position));
			return convertView;
		}
		class ViewHolder {
			public TextView name;
		}
	}
}
