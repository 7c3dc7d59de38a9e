/*
 * Lists contacts who can be invited into the group named by the "groupId" extra, and sends an
 * invite for a tapped row's number. onCreate reads the group id and fires the contact request
 * before initView wires the search box, letter bar and adapter around the shared list; each search
 * repeats that request with the typed keywords. onSuccess turns the rows of a 732 response into
 * LinkManInfo entries and hands them to MyAsync, which sorts them by pinyin and swaps them into
 * the list the adapter reads. Invite replies (20872) only show the server's message, and a row
 * click opens that contact's private conversation settings through a view intent.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.im.newchat.adapter.InviteAdapter;
import com.mobile.cloudcubic.im.newchat.bean.LinkManInfo;
import com.mobile.cloudcubic.im.sort.CharacterParser;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 邀请群成员
 */
public class InviteActivity extends BaseActivity implements CopyLetterBar.OnLetterChangedListener,AdapterView.OnItemClickListener{
	private SearchView searchView;
	private ListView linkLv;
	private CopyLetterBar mLetterBar;
	private TextView classNameTv;
	private InviteAdapter adapter;
	/**
	 * Shared with InviteAdapter, so rows change only on the main thread and are followed by
	 * notifyDataSetChanged, as MyAsync.onPostExecute does.
	 */
	private ArrayList<LinkManInfo> list = new ArrayList<LinkManInfo>();
	/**
	 * Sent as the "keywords" form field; it stays empty until the first search, so the first
	 * request asks for every contact.
	 */
	private String keyWork = "";
	private String groupId;
	private String titleStr;
	@Override
	protected void onCreateView(Bundle bundle) {
		setContentView(R.layout.im_new_chat_group_member);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		groupId = getIntent().getStringExtra("groupId");
		titleStr = "邀请群成员";
		setTitleContent(titleStr);
		initData();
		initView();
	}
	
	/**
	 * 初始化组件方法
	 */
	private void initView() {
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHint("搜索");
		searchView.setHintImage(R.drawable.serach3);
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String content) {
				// Strips any "&keyword=" text the search view puts in its content, so
				// "&keyword=wang" is sent as "wang".
				keyWork = content.replace("&keyword=", "");
				initData();
			}
		});
		linkLv=(ListView)findViewById(R.id.lv_link_man);
		linkLv.setOnItemClickListener(this);
		ScrollConstants.setListViewEmpty(linkLv,this);
		classNameTv = (TextView)findViewById(R.id.tv_class_name);
		mLetterBar = (CopyLetterBar)findViewById(R.id.side_letter_bar);
		mLetterBar.setOverlay(classNameTv);
		mLetterBar.setOnLetterChangedListener(this);
		adapter = new InviteAdapter(this, list);
		adapter.setInviteOperation(new InviteAdapter.InviteOperation() {
			@Override
			public void add(int position) {
				setLoadingDiaLog(true);
				// Invites the row's mobile as username into groupId; the reply carries code 20872
				// and lands in onSuccess's last branch, which only shows the message, so the list
				// is not reloaded.
				_Volley().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=invitejoingroup&ischeckgroup=1&groupid="+groupId+"&username="+list.get(position).mobile,
						20872, InviteActivity.this);
			}
		});
		linkLv.setAdapter(adapter);
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		setLoadingDiaLog(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("keywords", keyWork);
		// pageSize=9999 asks for the whole contact list in one page, so there is no paging here;
		// 732 tags the reply for onSuccess.
		_Volley().volleyStringRequest_POST("/mobileHandle/friends/newfriend.ashx?action=contact&pageSize=9999&ischeckgroup=1&groupid="+groupId,
				732, map, this);
	}
	
	private String getPingYin(String userName) {
		return CharacterParser.getInstance().getSelling(userName);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Builds, on the base from getRongUrl, a URI with path conversationSetting/PRIVATE and
		// targetId set to the row's mobile, and lets whichever activity handles that URI open it.
		Uri uri = Uri.parse(ProjectDisUtils.getRongUrl()).buildUpon()
		.appendPath("conversationSetting")
		.appendPath("PRIVATE")
		.appendQueryParameter("boolea", "2")
		.appendQueryParameter("targetId", list.get(position).mobile).build();
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		startActivity(intent);
	}

	@Override
	public void onSuccess(String result, int method_name) {
		setLoadingDiaLog(false);
		JSONObject job = Utils.jsonIsTrue(result);
		if (method_name == 732) {
			if(job.getIntValue("status")==200){
				// The list is replaced only on status 200, so a failed search keeps the previous
				// rows on screen.
				ArrayList<LinkManInfo> rows = new ArrayList<LinkManInfo>();
				// "data" is itself a JSON string, parsed again to reach "rows"; a missing or empty
				// array still reaches MyAsync as an empty list, so the screen is cleared.
				JSONArray array = JSON.parseObject(job.getString("data")).getJSONArray("rows");
				if(array!=null&&array.size()>0){
					for (int i = 0; i < array.size(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						LinkManInfo linkManInfo = new LinkManInfo();
						linkManInfo.name = jsonObject.getString("realname");
						linkManInfo.nickname = jsonObject.getString("nickname");
						linkManInfo.mobile = jsonObject.getString("username");
						linkManInfo.headUrl = jsonObject.getString("avatars");
						linkManInfo.id = jsonObject.getIntValue("id");
						// Sorting uses this pinyin of realname, not of nickname; eCode is the
						// letter PinyinUtils derives from it.
						linkManInfo.pinyin = getPingYin(linkManInfo.name);
						linkManInfo.eCode = PinyinUtils.getCopyLetter(linkManInfo.pinyin);
						rows.add(linkManInfo);
					}
				}
				// Sorting runs off the main thread on a separate list; onPostExecute copies it into
				// the adapter's list and notifies the adapter.
				new MyAsync(rows).execute();
			}else{
				DialogBox.alertFins(this, job.getString("msg"));
			}
		}else{
			// Any other request code, here the 20872 invite, just shows the server message
			// whatever the status.
			DialogBox.alert(this,job.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object result, int method_name) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this,result);
	}
	
	@Override
	protected void onIntentClick(View view) {}
	
	@Override
	protected String setTitleString() {
		return titleStr;
	}
	
	@Override
	protected void onBackClick(View view) {
		finish();
	}
	
	//排序比较类
	private class PinyinComparator implements Comparator<LinkManInfo> {
		public int compare(LinkManInfo o1, LinkManInfo o2) {
			// String.compareTo orders by character code, so "li" sorts before "wang" and lowercase
			// letters after uppercase ones.
			return o1.pinyin.compareTo(o2.pinyin);
		}
	}
	
	/**
	 * Sorts the new rows by pinyin, then on the main thread copies them into list, hides the
	 * loading dialog and refreshes the adapter.
	 */
	class MyAsync extends AsyncTask<Integer, Void, Object>{
		private final ArrayList<LinkManInfo> rows;

		MyAsync(ArrayList<LinkManInfo> rows) {
			this.rows = rows;
		}

		@Override
		protected Object doInBackground(Integer... params) {
			PinyinComparator pinyinComparator = new PinyinComparator();
			// Sorting the private rows list leaves the adapter's list untouched while it may still
			// be drawn.
			Collections.sort(rows, pinyinComparator);
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			list.clear();
			list.addAll(rows);
			setLoadingDiaLog(false);
			adapter.notifyDataSetChanged();
		}
	}

	//实现字母索引功能
	@Override
	public void onLetterChanged(String letter) {
		if (letter.equals("↑")) {
			linkLv.smoothScrollToPosition(0);
		} else if(adapter.contain(letter)) {
			// getScrollPosition is read only after contain accepts the letter; a letter with no
			// match leaves the list in place, and smoothScrollToPositionFromTop puts the found row
			// at the very top.
			linkLv.smoothScrollToPositionFromTop(adapter.getScrollPosition(), 0);
		}
	}

}
