/*
 * Shows a read-only list of the people a plan is copied to, loaded from the server and reloaded by
 * pulling down. onCreate reads the plan id and share id from the "data" bundle. It binds the inner
 * adapter to the shared isPlans list and posts the first request with tag 20872, and the pull-down
 * handler sends the same request again. onSuccess and onFailure both close the loading dialog and
 * the refresh indicator. Only a status of 200 reaches Bind, which refills isPlans in place so the
 * adapter picks up the new rows on notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抄送人
 */
public class PlanCopyActivity extends BaseActivity {

	private ListViewScroll gencenter_list;
	/**
	 * Both this activity and the adapter use this one list object; Bind clears and refills it
	 * instead of replacing it, so the adapter always reads the current rows.
	 */
	private List<Plan> isPlans; 
	private PlanCopyAdapter adapter;
	private int id=0;
	private PullToRefreshScrollView mScrollView;
	/**
	 * Sent in the POST body under the key "shireId", while id travels in the query string.
	 */
	private String shareid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getBundleExtra("data");
		// The launching intent must carry a "data" bundle holding "id" and "shareid"; a missing
		// int key reads as 0.
		id = bundle.getInt("id");
		shareid=bundle.getString("shareid");
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		Map<String, String> params = new HashMap<>();
		params.put("shireId", shareid);
		isPlans=new ArrayList<>();
		adapter=new PlanCopyAdapter(PlanCopyActivity.this, isPlans, R.layout.home_coordination_workplan_plancopyitem);
		gencenter_list.setAdapter(adapter);
		setLoadingDiaLog(true);
		// Tag 20872 is the value onSuccess checks before parsing. pageSize=1000 asks for up to
		// 1000 rows in one reply, so no further pages are requested.
		_Volley().volleyStringRequest_POST("/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=1000&type=detail&id="+id, 20872,params, this);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode.BOTH enables pulling in both directions, but only pull-down reloads; pull-up just
		// closes its indicator.
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				Map<String, String> params = new HashMap<>();
				params.put("shireId", shareid);
				setLoadingDiaLog(true);
				// Builds a fresh params map and repeats the onCreate request; the reply replaces
				// the list in Bind rather than appending to it.
				_Volley().volleyStringRequest_POST("/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=1000&type=detail&id="+id, 20872,params, PlanCopyActivity.this);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// There is no next page to load, so the pull-up indicator is closed at once.
				mScrollView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		// Called on every reply, including the first load, so any active pull indicator always
		// stops.
		mScrollView.onRefreshComplete();
		if (tag == 20872) {
			// status is read from the object returned by Utils.jsonIsTrue, while Bind parses the
			// raw result string again on its own.
			JSONObject mublin = Utils.jsonIsTrue(result);
			int status = mublin.getIntValue("status");
			if (status == 200) {
			    Bind(result);
			}else {
				// Any status other than 200 shows the server's msg and leaves the current rows
				// unchanged.
				DialogBox.alert(this, mublin.getString("msg"));
			}
		} 
	}
	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// A network failure shows the shared failure toast and keeps whatever rows were already
		// displayed.
		ToastUtils.showShortToast(this, Config.RequestFailure);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_push_decoration_designteam_main);
	}

	@Override
	protected void onIntentClick(View target) {

	}

	@Override
	protected void onBackClick(View view) {
		this.finish();
	}

	@Override
	protected String setTitleString() {
		return "抄送人员";
	}
	/**
	 * 绑定数据
	 */
	public void Bind(String result){
		// The payload is parsed as data.rows; the reply replaces the rows, and a null rows array
		// leaves the list empty but still refreshes the adapter.
		JSONObject json=JSON.parseObject(result);
		JSONObject data=JSON.parseObject(json.getString("data"));
		JSONArray array=JSON.parseArray(data.getString("rows"));
		isPlans.clear();
		if(array!=null){
			for(int i=0;i<array.size();i++){
				// Each element is turned back into text and parsed again as an object; elements
				// that parse to null are skipped.
				JSONObject item=JSON.parseObject(array.get(i).toString());
				if(item!=null){
					// The Plan arguments go in the order id, name, checked flag, pinyin, avatar
					// URL. The key "isCheked" is read as it stands, and getIntValue gives 0 for a
					// missing key.
					isPlans.add(new Plan(item.getIntValue("id"),item.getString("name"),item.getIntValue("isCheked"),item.getString("pinyin"),item.getString("avatars")));
				}
			}
		}
		 adapter.notifyDataSetChanged();
	}
	//计划抄送人适配器
	private  class PlanCopyAdapter extends BaseAdapter{
		/**
		 * This is the activity's isPlans list, held by reference, so it grows and shrinks with
		 * Bind.
		 */
		private List<Plan> material;
		private LayoutInflater inflater;
		private Activity mContext;
		private int resourceId;
		public PlanCopyAdapter(Activity context,List<Plan> data,int rId){
			material = data;
			mContext = context;
			resourceId = rId;
			//初始化布局加载器
			inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return material.size();
		}

		@Override
		public Object getItem(int position) {
			return material.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, because rows carry no stable key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			final Plan plan = (Plan) getItem(position);
			// Inflates and caches the two child views only for new rows; recycled rows take their
			// holder from the tag.
			if(convertView == null){
				 convertView = inflater.inflate(resourceId, null);
				viewholder = new ViewHolder();
				viewholder.img=(ImageActi) convertView.findViewById(R.id.img_userplan);
				viewholder.name=(TextView) convertView.findViewById(R.id.plan_name);
				convertView.setTag(viewholder);
			}else{
				viewholder = (ViewHolder) convertView.getTag();
			}
			/************图片读取*********************/
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(plan.getAvtars(), viewholder.img,R.drawable.userhead_portrait);
			viewholder.name.setText(plan.getName());
			return convertView;
		}
		class ViewHolder{
			ImageActi img;
			TextView name;
		}
	}

}
