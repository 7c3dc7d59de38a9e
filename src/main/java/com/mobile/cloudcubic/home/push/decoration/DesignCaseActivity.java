/*
 * Shows a pull-to-refresh list of design cases and opens a case's details when a row is tapped.
 * The rows come either from one company's case list or from the current user's saved cases.
 * onCreate picks the endpoint from the "num" extra, and onResume sends the GET request, so the
 * list is fetched each time the screen comes back to the front. getData resets setStrat before the
 * request, onSuccess passes the JSON to Bind, and Bind fills setStrat and installs a new
 * DesignCaseAdapter. Pulling down repeats the same request, while pulling up only ends the refresh
 * indicator, so there is no paging.
 */
package com.mobile.cloudcubic.home.push.decoration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计案例
 */
@SuppressLint({ "HandlerLeak", "InflateParams", "NewApi" }) 
public class DesignCaseActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	// Rows of the list are bound from setStrat, and onItemClick reads the row from the adapter
	// currently shown, so clicks always use the list that is on screen.
	private ListViewScroll gencenter_list;
	private List<DesignCase> setStrat;
	private String companyCode;//公司编号
	private int id,num;
	private PullToRefreshScrollView mScrollView;
	private String url;
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		SysApplication.getInstance().addActivity(this);		
		Intent intent2 = this.getIntent();
		Bundle bundle2 = intent2.getBundleExtra("data");
		// num selects the source. A value of 1 builds the company case-list URL from companyCode
		// and id. Any other value, including 0 when the key is absent, loads the user's saved
		// cases and never reads those two extras.
		num=bundle2.getInt("num");
		if(num==1){
			companyCode = bundle2.getString("companyCode");
			id=bundle2.getInt("id");
			url="/mobileHandle/company/company.ashx?action=caseList"
					+ "&companyCode=" + companyCode+"&id="+id;
			setTitleContent("设计案例");
		}else{
			//我的设计案例收藏
			url="/mobileHandle/users/collect.ashx?action=designCaseList";
			setTitleContent("设计案例收藏");
		}
		
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list,this);
		
		mScrollView  = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		// Mode.BOTH turns on both pull directions; the listener below decides what each one does.
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData(url);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// There is no next page to load, so a pull-up only closes the indicator that the
				// gesture opened.
				mScrollView.onRefreshComplete();
			}
		});
	}

    @Override
    protected void onResume()
    {
    	super.onResume();
    	// The request is made here, not in onCreate, so it runs on first show and again whenever
    	// the activity resumes, for example after CaseDetailsActivity closes.
    	getData(url);
    }

	private void getData(String url) {
		// A new empty list replaces the old one before each request, so a refresh does not add
		// rows on top of earlier ones. Bind fills this new list.
		setStrat=new ArrayList<DesignCase>();
		setLoadingDiaLog(true);
		// 355 is the request code handed back to onSuccess or onFailure; neither callback here
		// checks it.
		_Volley().volleyRequest_GET(url,
				355,
				DesignCaseActivity.this);
	}
	
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		// Both callbacks end the pull-to-refresh indicator, whether the load came from a pull or
		// from onResume.
		mScrollView.onRefreshComplete();
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		// Only status 200 binds rows. Any other status shows the server's msg in a dialog, and the
		// adapter already on screen stays in place.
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
		ToastUtils.showShortToast(DesignCaseActivity.this, Config.RequestFailure);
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
		// Returns null because the title depends on num and is set with setTitleContent in
		// onCreate instead.
		return null;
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
		// Expects a body shaped like {data:{rows:[...]}}. Each level is read back as a string and
		// parsed again.
		JSONObject jsonObject = JSON.parseObject(listDto);
		JSONObject data = JSON.parseObject(jsonObject.getString("data"));
		JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
		// When there are no rows, the loop is skipped and an adapter over the empty list is still
		// installed, which clears any rows shown before.
		if (jsonArray != null && jsonArray.size() > 0) {
			for (int index = 0; index < jsonArray.size(); index++) {
				JSONObject caseJson = JSON.parseObject(jsonArray.get(index)
						.toString());
				if (caseJson != null) {
					int id=caseJson.getIntValue("id");
					String title=caseJson.getString("title");
					// The JSON key itemClick fills the click field, which is shown as the view
					// count. getIntValue gives 0 for a missing number.
					int itemClick=caseJson.getIntValue("itemClick");
					int collect=caseJson.getIntValue("collect");
					String hoursetype=caseJson.getString("hoursetype");
					String designerName=caseJson.getString("designerName");
					String styleName=caseJson.getString("styleName");
					String typeName=caseJson.getString("typeName");
					String path=caseJson.getString("path");
					DesignCase designCase=new DesignCase(id,title,itemClick,collect,
							hoursetype,designerName,styleName,typeName,path);
					setStrat.add(designCase);
				}
			}
		}
		// A new adapter is built on every successful load instead of updating the old one. Setting
		// the click listener again replaces it with the same activity.
		DesignCaseAdapter adapter = new DesignCaseAdapter(DesignCaseActivity.this,
				setStrat, R.layout.home_push_decoration_designcase_item);
		gencenter_list.setAdapter(adapter);
		gencenter_list.setOnItemClickListener(DesignCaseActivity.this);
	}
	/**
	 * 设计案例
	 */
	private class DesignCase{
		private int id;
		private String title;
		private int click;
		private int collect;
		private String hoursetype;
		private String designerName;
		private String styleName;
		private String typeName;
		private String path;
		
		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}


		public int getClick() {
			return click;
		}

		public int getCollect() {
			return collect;
		}

		public String getHoursetype() {
			return hoursetype;
		}

		public String getDesignerName() {
			return designerName;
		}
		
		public String getStyleName() {
			return styleName;
		}
		
		public String getTypeName() {
			return typeName;
		}

		public String getPath() {
			return path;
		}
		
		public DesignCase(int id,String title,int click,int collect,String hoursetype,
				String designerName,String styleName,String typeName,String path){
			this.id=id;
			this.title=title;
			this.click=click;
			this.collect=collect;
			this.hoursetype=hoursetype;
			this.designerName=designerName;
			this.styleName=styleName;
			this.typeName=typeName;
			this.path=path;
		}
		
	}
	
	/**
	 * 设计案例
	 */
	private class DesignCaseAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<DesignCase> material;
		private int resourceId;
		private Activity mContext;
		/**
		 * Keeps the caller's list itself; getCount, getItem and getView all index into that list.
		 */
		public DesignCaseAdapter(Activity mContext, List<DesignCase> objects,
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
			DesignCase item = (DesignCase) getItem(position);
			ViewHolder view = null;
			// Only a new row is inflated and has its four views looked up; a recycled row gets
			// them back from the ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(resourceId, null);
				ImageView handler_img=(ImageView)convertView.findViewById(R.id.deprofile_img);/*案例图片*/
				TextView title_name=(TextView)convertView.findViewById(R.id.deitemcontent);/*标题*/
				TextView itemcollection=(TextView)convertView.findViewById(R.id.itemcollection);
				TextView content_sum=(TextView)convertView.findViewById(R.id.deitemtitlename);
				view = new ViewHolder(handler_img,title_name,itemcollection,content_sum);
				convertView.setTag(view);
			} else {
				view = (ViewHolder) convertView.getTag();
			}
			// The height is 0.63 times the width returned by DynamicView.dynamicWidth, truncated
			// to an int. For example, a width of 1080 gives (int)680.4 = 680.
			DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT,
			(int)(DynamicView.dynamicWidth(mContext)*0.63F), view.handler_img);//高为宽的0.63倍
			// Images are cached on disk but not in memory and decoded as RGB_565; the loadin
			// drawable shows while loading and on failure. These options are rebuilt for every
			// row.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loadin)
			.showImageOnFail(R.drawable.loadin).cacheInMemory(false)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(item.getPath(), view.handler_img,options);
			view.title_name.setText(item.getTitle());//标题
			// For click 12 and collect 3, this reads 12浏览 · 3收藏.
			view.itemcollection.setText(item.getClick()+ "浏览" +" · "+item.getCollect()+ "收藏");//点击、收藏			
			// The slash appears only when both house type and style are non-empty; otherwise the
			// two are joined directly, so one empty part leaves no stray slash. With hoursetype 三室
			// and styleName 现代 the text ends 三室/现代, and with an empty styleName it ends 三室.
			if(!item.getHoursetype().equals("")&&!item.getStyleName().equals("")){
				view.content_sum.setText(item.getDesignerName() + "设计"+"   "+item.getHoursetype()+"/"+item.getStyleName());//设计师、户型、风格
			}else{
				view.content_sum.setText(item.getDesignerName() + "设计"+"   "+item.getHoursetype()+item.getStyleName());//设计师、户型、风格
			}
			return convertView;
		}
	
		/**
		 * Holds the four views looked up for one inflated row; it is stored as that row's tag.
		 */
		class ViewHolder {
			ImageView handler_img;/*案例图片*/
			TextView title_name;/*标题*/
			TextView itemcollection;/*收藏浏览量*/
			TextView content_sum;/*设计师、户型、风格*/
    		public ViewHolder(ImageView handler_img,TextView title_name,
    				TextView itemcollection,TextView content_sum) {
    			this.handler_img=handler_img;
    			this.title_name=title_name;
    			this.itemcollection=itemcollection;
    			this.content_sum=content_sum;
    		}
		}
	}

	// The position is resolved through the adapter currently shown, which holds the rows on screen.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the case id is passed on. It goes under "id" in a bundle stored as the "data"
		// extra, the same shape this activity reads its own extras from.
		DesignCase designCase =(DesignCase) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(DesignCaseActivity.this, CaseDetailsActivity.class);
		bundle.putInt("id", designCase.getId());
		intent.putExtra("data", bundle);
		startActivity(intent);
		
	}
	
}
