/*
 * Finds groups: the screen opens on recommended groups, runs name searches from the search box,
 * opens a tapped group in AddGroupActivity, and starts group creation from the operation button.
 * List and search replies carry LIST_CODE and go to Bind, which builds GroupModel rows with a
 * default portrait and passes them to initSort for a sorted list with letter sections. The create
 * button's request carries CREATE_CODE and goes to gradeBind, which opens CreateGroupActivity when
 * the reply succeeds. The side bar and item clicks read adapter and SourceDateList when they are
 * touched, so they follow the latest reply.
 */
package com.mobile.cloudcubic.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupModel;
import com.mobile.cloudcubic.im.sort.CharacterParser;
import com.mobile.cloudcubic.im.sort.PinyinComparator;
import com.mobile.cloudcubic.im.sort.SideBar;
import com.mobile.cloudcubic.im.sort.SortAdapter;
import com.mobile.cloudcubic.im.sort.SortModel;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//群组查找页面
public class GroupSearchActivity extends BaseActivity{
	private SearchView searchView ; 
	private TextView pic_text ;
    private ListView group_list ;
    private TextView dialog ;
    private SideBar sideBar ;
    private SortAdapter adapter;
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    /**
     * Sorted rows the adapter shows; tapped positions index straight into this list.
     */
    private List<SortModel> SourceDateList;
    private List<GroupModel> GroupModellist ;
    /**
     * onSuccess uses this code and CREATE_CODE to send each reply to the right parser.
     */
    private final int LIST_CODE = 0x123;
	private final int CREATE_CODE = 0x124;
    /**
     * Extra name under which the tapped SortModel is put into the Bundle for AddGroupActivity.
     */
    public static String key = "cloud" ;
	@Override
	protected void onBackClick(View view) {
		finish() ;
	}

	@Override
	protected void onIntentClick(View view) {
		String url ;
		// Tapping the create button first fetches this record; the create screen opens only when
		// gradeBind handles the reply.
		url = Utils.getHost() + "/mobileHandle/financial/myyunbi.ashx?action=myrecord" ;
		initData1(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHint("请输入群组名称");
		searchView.setHintImage(R.drawable.serach2);
		pic_text = (TextView)findViewById(R.id.mpic_showbao) ;
		sideBar = (SideBar) findViewById(R.id.sidrbarr);
		group_list = (ListView) findViewById(R.id.groupsear_list) ;
		// Labels the operation button; tapping it runs onIntentClick.
		setOperationContent("创建");
		boolean isDio = getSharedPreferences("cloudiomain", MODE_PRIVATE).getBoolean("isdio", false);
		String url = "" ;
		// initData turns the loading dialog on again as well, and onSuccess or onFailure turns it
		// off.
		setLoadingDiaLog(true);
		if(isDio){
			url = "http://m.app-host.example/mobileHandle/friends/cgroup.ashx?action=getgroups&type=recommend" ;
			initData(url) ;
		}else{
			url = Utils.getHost() + "/mobileHandle/friends/cgroup.ashx?action=getgroups&type=recommend" ;
			initData(url) ;
		}
		searchView.setOnSearchClick(new SearchView.onSearch() {
			
			@Override
			public void startSearch(String keyWords) {
	             // As on the friend search, any "&keyword=" text is removed and the rest goes into
	             // the query URL-encoded.
	             String url = Utils.getHost() + "/mobileHandle/friends/cgroup.ashx?action=selectgroups" +"&&strvalue=" +
						 Uri.encode(keyWords.replace("&keyword=", "")) ;
				initData(url) ;
			}
		});
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.im_groupsearch_main);
	}

	@Override
	protected String setTitleString() {
		return "查找群组";
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		// List and search replies go to Bind and the create button's reply goes to gradeBind; any
		// other code only closes the dialog.
		if(requestCode == LIST_CODE){
			Bind(result);
		}else if(requestCode == CREATE_CODE){
			gradeBind(result);
		}

	}

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);

	}


	 /**
	  * Rebuilds the sort list, side bar and click handling on every successful reply.
	  */
	 private void  initSort(List<GroupModel> list){
		 characterParser = CharacterParser.getInstance();
	     pinyinComparator = new PinyinComparator();
	     // The view that shows the touched letter is looked up again on each call and then handed
	     // to the side bar.
	     dialog = (TextView)findViewById(R.id.dialogg) ;
	     sideBar.setTextView(dialog);
	        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
				
				@Override
				public void onTouchingLetterChanged(String s) {
					// -1 means no group's letter matches the touched one, so the list does not
					// move.
					int position = adapter.getPositionForSection(s.charAt(0));
	                if(position != -1){
	                	group_list.setSelection(position);
	                }
				}
			});
	     group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position,
	                                    long id) {
	               
	                SortModel model = SourceDateList.get(position);
	                Bundle bundle = new Bundle();
	                bundle.putSerializable(key, model);
	               Intent intent = new Intent(GroupSearchActivity.this,AddGroupActivity.class) ;
	               intent.putExtras(bundle) ;
	               startActivity(intent) ;
	            }
	        });
	     SourceDateList = filledData(list);
	     // Sorting before the adapter is built keeps each letter's groups together, so that
	     // section lookups find each section's first row.
	     Collections.sort(SourceDateList, pinyinComparator);
	     adapter = new SortAdapter(this, SourceDateList);
	     group_list.setAdapter(adapter);
	}
	 
	 private List<SortModel> filledData(List<GroupModel> data){
			List<SortModel> mSortList = new ArrayList<SortModel>();
			  for(int i=0; i<data.size(); i++){
		            SortModel sortModel = new SortModel();
		            sortModel.setcreat_datetime(data.get(i).getcreat_datetime());
		            sortModel.setcreate_user_id(data.get(i).getcreate_user_id());
		            sortModel.setgroupid(data.get(i).getgroupid());
		            sortModel.setintroduce(data.get(i).getintroduce());
		            sortModel.setmax_number(data.get(i).getmax_number());
		            sortModel.setname(data.get(i).getname());
		            // name and groupname both take the group's name, and the sort letter is also
		            // taken from it.
		            sortModel.setgroupname(data.get(i).getname());
		            sortModel.setnumber(data.get(i).getnumber());
		            sortModel.setportrait(data.get(i).getportrait());
		            String pinyin = characterParser.getSelling(data.get(i).getname());
		            String sortString = pinyin.substring(0, 1).toUpperCase();

		            // Only a single letter from A to Z heads a section; a pinyin that starts with
		            // "8" gives "8" and goes under "#".
		            if (sortString.matches("[A-Z]")) {
		                sortModel.setSortLetters(sortString.toUpperCase());
		            } else {
		                sortModel.setSortLetters("#");
		            }
		            mSortList.add(sortModel);
		        }
			return mSortList ;
		}
	 private  void initData(String url){
		 setLoadingDiaLog(true);
		 // Tagged LIST_CODE, so the reply is handled by Bind.
		 this._Volley().volleyStringRequest_GET(url, LIST_CODE, this) ;
	 }

	private void initData1(String url){
		setLoadingDiaLog(true);
		// Tagged CREATE_CODE, so the reply is handled by gradeBind.
		this._Volley().volleyStringRequest_GET(url, CREATE_CODE, this) ;
	}
	public void gradeBind(String json) {
		JSONObject response = Utils.jsonIsTrue(json);
		if (response.getIntValue("status") == 200) {
			// the grade must parse as a number, but its value is not checked
			Integer.valueOf(response.getString("grade")).intValue();
			// Runs only on a 200 reply whose grade is a number; any other status shows the msg
			// instead.
			Intent intent = new Intent(GroupSearchActivity.this,CreateGroupActivity.class) ;
			startActivity(intent);
		}else{
			DialogBox.alert(this, response.getString("msg"));// 提示异常信息
		}
	}
	public void Bind(String json) {
		JSONObject response = Utils.jsonIsTrue(json);
		// A new list is made on each call, so results from the recommendation request and from
		// searches never mix.
		GroupModellist = new ArrayList<GroupModel>();
		if (response.getIntValue("status") == 200) {
			JSONArray jsonList = response.getJSONArray("rows");
			if(jsonList != null && jsonList.size() > 0){
				for(int i = 0; i< jsonList.size(); i++){
					JSONObject obj = JSON.parseObject(jsonList.get(i).toString());
					GroupModel model = new GroupModel();
						model.setcreat_datetime(obj.getString("creat_datetime"));
						model.setcreate_user_id(obj.getString("create_user_id"));
						Log.d("etString",""+obj.getString("id"));
						model.setgroupid(obj.getString("id"));
						model.setintroduce(obj.getString("introduce"));
						model.setmax_number(obj.getString("max_number"));
						model.setname(obj.getString("name"));
						model.setnumber(obj.getString("number"));
						Log.d("sonp",obj.getString("portrait")+"11");
						// A missing or empty portrait is replaced with a default image address, so
						// every row has a picture URL.
						if(obj.getString("portrait") == null||obj.getString("portrait").isEmpty()){
							model.setportrait("http://m.app-host.example/images/defaultgroupportrait.png");
						}else{
							model.setportrait(obj.getString("portrait"));
						}
					    GroupModellist.add(model);
					}
				// This check always passes here, since each row in a non-empty array adds one
				// model.
				if(GroupModellist.size() > 0){
					initSort(GroupModellist) ;
				}
			}else{
				// With no rows, initSort runs on the empty list, which clears the groups shown.
				initSort(GroupModellist) ;
			}
			// Fewer than 20 results hide the side bar; more show it again.
			if(GroupModellist.size() < 20){
				sideBar.setVisibility(View.GONE);
			}else{
				sideBar.setVisibility(View.VISIBLE);
			}
		}else{
			// A reply that is not 200 leaves the list as it was and shows the server's msg text.
			DialogBox.alert(this, response.getString("msg"));// 提示异常信息
		  }
	}
}
