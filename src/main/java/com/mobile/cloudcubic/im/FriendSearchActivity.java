/*
 * Lists people who can be added as friends, sorts them into letter sections, lets the user search
 * them and opens the tapped one for adding. onCreate sends the list request and the search box
 * sends a search request. Both use the same request code, so every successful reply goes through
 * onSuccess to Bind. Bind parses the rows into PeopleModel objects and hands them to initSort,
 * which turns them into SortModel entries with filledData, sorts them and puts in a new adapter.
 * The side bar and item clicks read the adapter and SourceDateList fields when they are touched,
 * so they always follow the latest reply.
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
import com.mobile.cloudcubic.entity.PeopleModel;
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

/**
 * 加好友查找页面
 *
 */
public class FriendSearchActivity extends BaseActivity {
	private SearchView searchView ; 
    private SortAdapter adapter;
    private TextView dialog;
    private SideBar sideBar;
    private ListView openy_list;
    private CharacterParser characterParser;
    /**
     * Holds the sorted rows the adapter shows, and tapped positions index straight into it, so it
     * must keep the order it had when it was passed to the adapter.
     */
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    /**
     * Request code sent with every GET; onSuccess does not check it, because list replies and
     * search replies are parsed the same way.
     */
    private final int LIST_CODE = 0x123;
   /**
    * Extra name under which the tapped SortModel is put into the Bundle for AddFriendActivity; it
    * is public static, so other code can read the same name.
    */
   public static String key = "cloud" ;
   private List<PeopleModel> PeopleModellist ;
	@Override
	protected void onBackClick(View view) {
		finish();
	}
	
	@Override
	protected void onIntentClick(View view) {
        
	}
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
       searchView = (SearchView) findViewById(R.id.search_view);
       searchView.setHint("请输入好友名称");
       searchView.setHintImage(R.drawable.serach1);
       sideBar = (SideBar) findViewById(R.id.sidrbar);
       dialog = (TextView) findViewById(R.id.dialog);
       openy_list = (ListView) findViewById(R.id.openy_list);
       // The isdio flag in the cloudiomain preferences picks a fixed host for the list request
       // instead of Utils.getHost(); when the flag is absent it is false.
       boolean isDio = getSharedPreferences("cloudiomain", MODE_PRIVATE).getBoolean("isdio", false);
 		String url = null;
 		// The loading dialog is turned on only here, since initData does not do it; onSuccess and
 		// onFailure turn it off.
 		setLoadingDiaLog(true);
 		if (isDio) {
 			url = "http://m.app-host.example/mobileHandle/friends/friendaddconpeop.ashx?action=showstrangerlistnew";
 			initData(url);
 		} else  {
 			url = Utils.getHost() + "/mobileHandle/friends/friendaddconpeop.ashx?action=showstrangerlistnew";
 			initData(url);
 		} 
 		searchView.setOnSearchClick(new SearchView.onSearch() {
			
			@Override
			public void startSearch(String keyWords) {
	             // Any "&keyword=" text is stripped from the keywords; the rest is URL-encoded
	             // before it goes into the query.
	             String url = Utils.getHost() + "/mobileHandle/friends/friendaddconpeop.ashx?action=searchstranger" + "&&param=" + Uri.encode(keyWords.replace("&keyword=", ""));
	             initData(url);
			}
		});
		
		
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.im_search_main);
	}
	@Override
	protected String setTitleString() {
		return "查找好友";
	}
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		Bind(result);

	}
	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		// A failed request does not reach initSort, so the list keeps showing what it had.
		Config.setRequestFailure(this, error);

	}
	/**
	 * Builds the list, side bar and click handling. It runs again on every successful reply,
	 * replacing the adapter and listeners each time.
	 */
	private void initSort(List<PeopleModel> list){
		characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// Finds the first row of the touched letter's section; -1 means no row has that
				// letter, and the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                	openy_list.setSelection(position);
                }
			}
		});
	
        openy_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
               
                // The position can index SourceDateList directly because the adapter was built
                // from that same list.
                SortModel model = SourceDateList.get(position);
                Bundle bundle = new Bundle();
                // putSerializable takes the whole SortModel, with its id, names and avatar, to the
                // next screen.
                bundle.putSerializable(key, model);
               Intent intent = new Intent(FriendSearchActivity.this,AddFriendActivity.class) ;
               intent.putExtras(bundle) ;
               startActivity(intent) ;
            }
        });
        SourceDateList = filledData(list);
        // Sorting before the adapter is built keeps rows with the same letter together, which lets
        // getPositionForSection find the first row of each section.
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, SourceDateList);
        openy_list.setAdapter(adapter);

	 
	}
	
	private List<SortModel> filledData(List<PeopleModel> data){
		List<SortModel> mSortList = new ArrayList<SortModel>();
		  for(int i=0; i<data.size(); i++){
	            SortModel sortModel = new SortModel();
	            // Both name and realname take the row's realname, and the sort letter below is
	            // also taken from it.
	            sortModel.setname(data.get(i).getrealname());
	            sortModel.setrealname(data.get(i).getrealname());
	            sortModel.setavatars(data.get(i).getavatars());
	            sortModel.setpeopleid(data.get(i).getid());
	            sortModel.setMessage(data.get(i).getMessage());
	            sortModel.setsecusername(data.get(i).getsecusername());
	            sortModel.setsignature(data.get(i).getsignature());
	            sortModel.settype(data.get(i).gettype());
	            sortModel.setusername(data.get(i).getusername());
	            String pinyin = characterParser.getSelling(data.get(i).getrealname());
	            // The first pinyin letter becomes the section, e.g. a pinyin of "zhang" gives "Z".
	            // An empty pinyin string goes under "#".
	            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

	            // Only a single letter from A to Z heads a section; a pinyin that starts with a
	            // digit, such as "3d", gives "3" and goes under "#".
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
		// The reply comes back to this activity's onSuccess or onFailure, tagged with LIST_CODE.
		_Volley().volleyStringRequest_GET(url, LIST_CODE, this) ;
	}
	/**
	 * Parses a list or search reply. The list is rebuilt on each call; when the reply has no rows,
	 * the list is emptied.
	 */
	public void Bind(String json) {
		JSONObject response = Utils.jsonIsTrue(json);
		// A new list is made on each call, so earlier results never mix with the new ones;
		// signature is never set from the reply.
		PeopleModellist = new ArrayList<PeopleModel>();
		Log.d("bingjson", json +"bingjson") ;
		if (response.getIntValue("status") == 200) {
			JSONArray jsonList = response.getJSONArray("rows");
			Log.d("rows", jsonList +"rows") ;
			if (jsonList != null) {
				for (int i = 0; i < jsonList.size(); i++) {
					// Each row is turned back into text and parsed again into a JSONObject;
					// getIntValue gives 0 when id is missing.
					JSONObject obj = JSON.parseObject(jsonList.get(i).toString());
					Log.d("obj.getIntValue()",obj.getIntValue("id")+"rows") ;
						PeopleModel model = new PeopleModel();
						model.setid(obj.getIntValue("id"));
						model.settype(obj.getString("type"));
						model.setMessage(obj.getString("Message"));
						model.setrealname(obj.getString("realname"));
						model.setavatars(obj.getString("avatars"));
						model.setusername(obj.getString("username"));
						model.setsecusername(obj.getString("secusername"));
						PeopleModellist.add(model);
					}
			}
			initSort(PeopleModellist) ;
			// Fewer than 20 results hide the side bar; more results show it again.
			if(PeopleModellist.size() < 20){
				sideBar.setVisibility(View.GONE);
	          } else {
				sideBar.setVisibility(View.VISIBLE);
	          }
		} else {
			// A reply that is not 200 leaves the list as it was and shows the server's msg text.
			DialogBox.alert(this, response.getString("msg"));// 提示异常信息
		}
	}
	
}
