/*
 * Lists a company's designers in a pull-to-refresh view and opens a designer's profile when a row
 * is tapped. onCreate reads companyCode from the "data" bundle, builds the designer-list URL,
 * registers the click listener once and sends the first request. Unlike the case list, nothing
 * reloads on resume. getData swaps in an empty setStrat, onSuccess passes the body to Bind, and
 * Bind fills setStrat and installs a new DesignTeamAdapter. Pulling down repeats the request, and
 * pulling up only stops the refresh indicator.
 */
package com.mobile.cloudcubic.home.push.decoration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计团队
 */
@SuppressLint({ "HandlerLeak", "InflateParams", "NewApi" }) 
public class DesignTeamActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListViewScroll gencenter_list;
	private List<DesignTeam> setStrat;
	private String companyCode;//公司编号
	private PullToRefreshScrollView mScrollView;
	private String url;
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		SysApplication.getInstance().addActivity(this);
		
		Intent intent2 = this.getIntent();
		Bundle bundle2 = intent2.getBundleExtra("data");
		companyCode = bundle2.getString("companyCode");
		
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list,this);	
		
		// The listener is registered once here because the list view stays the same; Bind only
		// swaps adapters.
		gencenter_list.setOnItemClickListener(this);
		url="/mobileHandle/company/company.ashx?action=designerList"
				+ "&companyCode=" + companyCode;
		
		mScrollView  = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling down resends the same company URL and rebuilds the list from scratch
				// through getData.
				getData(url);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling up has nothing further to load, so it only closes the indicator.
				mScrollView.onRefreshComplete();
			}
		});
		// The first load happens once here; after that, new loads come only from pull-down.
		getData(url);
	}

	private void getData(String url) {
		// The list is replaced before every request so refreshed rows do not pile onto earlier
		// ones. onItemClick indexes this same field.
		setStrat=new ArrayList<DesignTeam>();
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url,
				355,
				DesignTeamActivity.this);
	}
	
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		// The refresh indicator is closed on success as well as on failure, so a pull never leaves
		// it spinning after a response.
		mScrollView.onRefreshComplete();
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		// A response with any status other than 200 shows its msg in a dialog and keeps the
		// current adapter.
		if (jsonObject.getIntValue("status") == 200) {
			Bind(result);
		}else {
			DialogBox.alert(this, jsonObject.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(DesignTeamActivity.this, Config.RequestFailure);
	}

	@Override
	protected void onIntentClick(View v) {
		
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		this.setContentView(R.layout.home_push_decoration_designteam_main);
	}

	@Override
	protected String setTitleString() {
		// This fixed title is supplied through the base class hook, unlike the case list, which
		// sets its title in onCreate.
		return "设计团队";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}
	
	/**
	 * 绑定列表数据
	 * 
	 * @param listDto
	 */
	public void Bind(String listDto) {
		JSONObject jsonObject = JSON.parseObject(listDto);
		JSONObject data = JSON.parseObject(jsonObject.getString("data"));
		// Expects {data:{rows:[...]}}. With empty rows, the loop is skipped but an empty adapter
		// is still installed below, which clears the list.
		JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
		if (jsonArray != null && jsonArray.size() > 0) {
			for (int index = 0; index < jsonArray.size(); index++) {
				JSONObject designerJson = JSON.parseObject(jsonArray.get(index).toString());
				if (designerJson != null) {
					int id=designerJson.getIntValue("id");
					String name=designerJson.getString("name");
					String nickName=designerJson.getString("nickName");
					String avatars=designerJson.getString("avatars");
					String position=designerJson.getString("position");
					String signature=designerJson.getString("signature");
					// getIntValue gives 0 when caseCount is missing, so the row then shows 0.
					int caseCount=designerJson.getIntValue("caseCount");
					String region=designerJson.getString("region");
					DesignTeam designer=new DesignTeam(id,name,nickName,
							avatars,position,signature,caseCount,region);
					setStrat.add(designer);
				}
			}
		}
		// A new adapter over the freshly filled setStrat is installed on each successful load.
		DesignTeamAdapter adapter = new DesignTeamAdapter(DesignTeamActivity.this,
				setStrat, R.layout.home_push_decoration_designteam_item);
		gencenter_list.setAdapter(adapter);
	}
	/**
	 * 设计师
	 */
	private class DesignTeam{
		/**
		 * 设计师编号
		 */
		private int id;
		/**
		 * 名称
		 */
		private String name;
		private String nickName;
		private String avatars;
		/**
		 * 职位
		 */
		private String position;
		/**
		 * 简介
		 */
		private String signature;

		private int caseCount;
		private String region;
		
		public int getId() {
		
			return id;
		}

	
		public String getName() {
	
			return name;
		}

	
		public String getNickName() {
	
			return nickName;
		}

	
		public String getAvatars() {
	
			return avatars;
		}

	
		public String getPosition() {
	
			return position;
		}

	
		public String getSignature() {
	
			return signature;
		}

	
		public int getCaseCount() {
	
			return caseCount;
		}

	
		public String getRegion() {
	
			return region;
		}

		public DesignTeam(int id,String name,String nickName,String avatars,String position,String signature,
				int caseCount,String region){
			this.id=id;
			this.name=name;
			this.nickName=nickName;
			this.avatars=avatars;
			this.position=position;
			this.signature=signature;
			this.caseCount=caseCount;
			this.region=region;
		}
	}
	
	/**
	 * 设计团队
	 */
	private class DesignTeamAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<DesignTeam> material;
		private int resourceId;
		private Activity mContext;
		/**
		 * Keeps the caller's list itself; getCount, getItem and getView all read from it by
		 * position.
		 */
		public DesignTeamAdapter(Activity mContext, List<DesignTeam> objects,
				int resource) {
			material = objects;
			this.mContext = mContext;
			resourceId = resource;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return material.size();
		}

		public long getItemId(int position) {

			return position;

		}

		public Object getItem(int position) {
			return material.get(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			DesignTeam item = (DesignTeam) getItem(position);
			ViewHolder view = null;
			// Only a new row is inflated and has its six views looked up; recycled rows get them
			// back from the ViewHolder in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(resourceId, null);
				view = new ViewHolder();
				view.handler_img=(CircleImageView)convertView.findViewById(R.id.designname_img);/*头像*/
				view.designname=(TextView)convertView.findViewById(R.id.designname);/*名称*/
				view.designposition=(TextView)convertView.findViewById(R.id.designposition);
				view.designaddress=(TextView)convertView.findViewById(R.id.designaddress);/*地区*/
				view.casenum=(TextView)convertView.findViewById(R.id.casenum);/*案例数*/
				view.designremaks=(TextView)convertView.findViewById(R.id.designremaks);
				convertView.setTag(view);
			} else {
				view = (ViewHolder) convertView.getTag();
			}
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(item.getAvatars(), view.handler_img,R.drawable.ic_launcher);//头像
			view.designname.setText(item.getName());//名称
			// Position and region get fixed labels in front of them. A null value is appended as
			// the text null by Java string concatenation.
			view.designposition.setText("职位："+item.getPosition());//职位
			view.designaddress.setText("地区："+item.getRegion());//地区
			// Appending an empty string passes a String; TextView.setText(int) would treat the
			// count as a string resource id.
			view.casenum.setText(item.getCaseCount()+"");//案例数（个）
			
			// The signature is unescaped before HTML parsing, so escaped tags are rendered. For
			// example, "&lt;b&gt;x&lt;/b&gt;" shows a bold x. Each "&amp;" becomes "&"; an "amp;"
			// elsewhere in the text stays.
			Spanned spanned = Html
					.fromHtml(Utils.isContentNull(item.getSignature())
							.replace("&lt;", "<").replace("&gt;",
									">").replace("&amp;", "&"));
			
			view.designremaks.setText(spanned);/*简介*/
			// Visibility is set in both branches because a recycled row may still be GONE from an
			// earlier designer that had no signature.
			if(item.getSignature() == null || item.getSignature().equals("")){
				view.designremaks.setVisibility(View.GONE);
			}else{
				view.designremaks.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	
		/**
		 * Fields are filled right after construction in getView, one for each view in the item
		 * layout.
		 */
		class ViewHolder {
			CircleImageView handler_img;/*头像*/
			TextView designname;/*名称*/
			TextView designposition;/*职位*/
			TextView designaddress;/*地区*/
			TextView casenum;/*案例个数*/
			TextView designremaks;/*简介*/
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is looked up in setStrat by position; Bind hands this same list to the adapter.
		DesignTeam designTeam =setStrat.get(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Only the designer id is passed, under "id" in a bundle stored as the "data" extra.
		intent.setClass(DesignTeamActivity.this, DesignerInformationActivity.class);
		bundle.putInt("id", designTeam.getId());
		intent.putExtra("data", bundle);
		startActivity(intent);
		
	}
	
}
