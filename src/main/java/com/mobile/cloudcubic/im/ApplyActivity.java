/*
 * Fetches the entries returned by the acceptmsgalls action, lists them, and opens a detail screen
 * for a tapped entry. onCreate wires the list and the pull-to-refresh view and sends one GET
 * request. onSuccess hands the reply to Bind, which builds a SortModel per row and gives the list
 * to the ApplyAdapter. Tapping a row passes its SortModel under SER_KEY to ApplyWhetherActivity.
 */
package com.mobile.cloudcubic.im;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.im.adapter.ApplyAdapter;
import com.mobile.cloudcubic.im.sort.SortModel;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.Serializable;
import java.util.ArrayList;

public class ApplyActivity extends BaseActivity{
   /**
    * Extra key under which a tapped entry's SortModel is handed to ApplyWhetherActivity.
    */
   public static final String SER_KEY = "cloudcubic";
   private final int LIST_CODE = 0x123;
   private PullToRefreshScrollView mScrollView;
   private ListViewScroll apply_list;
   private ApplyAdapter adapter;
   /**
    * Holds the last non-empty list Bind produced; it is null until then, including when the
    * adapter is built.
    */
   public ArrayList<SortModel> apply;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		adapter=new  ApplyAdapter(this,apply,R.layout.im_friend_item);
		
		apply_list=(ListViewScroll)findViewById(R.id.friend_list);
		ScrollConstants.setListViewEmpty(apply_list, this);
		mScrollView = (PullToRefreshScrollView) ApplyActivity.this.findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, false);

		// Both pull directions only end the refresh animation; the list is loaded once, in
		// onCreate.
		mScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {  
			@Override  
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {  
				mScrollView.onRefreshComplete();  
			}  

			@Override  
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {  
				mScrollView.onRefreshComplete();  
			} 
		});
		
		apply_list.setAdapter(adapter);// 添加适配器
		this.registerForContextMenu(apply_list);
		
		setLoadingDiaLog(true);
		SharedPreferences settings = ApplyActivity.this.getSharedPreferences("cloudiomain", MODE_PRIVATE);    
		boolean isdio = settings.getBoolean("isdio", false);
		// isdio from the cloudiomain preferences, false when unset, picks the fixed host in the
		// URL when true and Utils.getHost() otherwise.
		if(isdio){
			_Volley().volleyStringRequest_GET("http://m.sample-host.example/mobileHandle/friends/friendaddconpeop.ashx?action=acceptmsgalls",LIST_CODE, ApplyActivity.this);
		}else{
			_Volley().volleyStringRequest_GET(Utils.getHost()+ "/mobileHandle/friends/friendaddconpeop.ashx?action=acceptmsgalls",LIST_CODE, ApplyActivity.this);
		}
		 
	}
	
	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		Bind(result);
	}
	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this,error);
	}
    public void Bind(String result){
    	JSONObject param=JSON.parseObject(result);	
		ArrayList<SortModel> theapply=new ArrayList<SortModel>();
		// Replies whose status is not 200 show the server's msg in a dialog and leave the list as
		// it was.
		if(param.getIntValue("status")==200){ 
			JSONArray rows=param.getJSONArray("rows");
			if((rows!=null)&&(rows.size()>0)){
				for( int i=0;i<rows.size();i++){     
					// Each row is turned back into text and parsed again as a JSONObject; a row
					// that parses to null is skipped.
					JSONObject appapply=JSON.parseObject(rows.get(i).toString());
					if(appapply!=null){
						SortModel apply=new SortModel();
						apply.settype(appapply.getString("type"));  
						apply.setMessage(appapply.getString("Message"));
						apply.setrealname(appapply.getString("realname"));
						apply.setavatars(appapply.getString("avatars"));
						apply.setusername(appapply.getString("username"));
						apply.setsecusername(appapply.getString("secusername"));
						apply.setgroupid(appapply.getString("groupid"));
						theapply.add(apply);
					}		   		    		
				}
			}   
			// No rows, or a missing rows key, changes nothing: the adapter keeps its old data and
			// no click listener is set.
			if(theapply.size()>0){	
				apply=theapply;
		    	adapter.setdata(theapply);
		    	adapter.notifyDataSetChanged();
				apply_list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {// 打开申请详情
						Bundle bundle = new Bundle();
						// The listener reads from this call's own theapply, so position indexes
						// the same list the adapter was given.
						bundle.putSerializable(SER_KEY, (Serializable) theapply.get(position));
						Intent mIntent=new Intent();
						mIntent.putExtras(bundle);
						mIntent.setClass(ApplyActivity.this, ApplyWhetherActivity.class);
						startActivity(mIntent);
					} 
				});
			}
		}else{
			DialogBox.alert(this,param.getString("msg"));
		}
    }
	
	@Override
	protected void onBackClick(View v) {
		finish();
	}
	@Override
	protected void onIntentClick(View view) {
		
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.im_friend_activity); 
	}
	@Override
	protected String setTitleString() {
		return "申请列表";
	}
}
