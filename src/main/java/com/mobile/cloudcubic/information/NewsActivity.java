/*
 * Shows a paged news list with one headline entry on top, and opens a news item's detail screen on
 * tap. index holds the page number: pull-down resets it to 1 and clears newlist, and pull-up
 * raises it; both then call initData, which requests that page. On a 200 status, onSuccess hands
 * the parsed NewsResult to setlist, which adds the headline only when newlist is empty and then
 * appends the page's items. On a bad status or a failed request, index is lowered again when above
 * 1.
 */
package com.mobile.cloudcubic.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.information.adapter.NewsAdapter;
import com.mobile.cloudcubic.information.entity.NewsModel;
import com.mobile.cloudcubic.information.entity.NewsResult;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

public class NewsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListViewScroll prlistview;
	private NewsAdapter listAdapter;
	private ArrayList<NewsModel> newlist;
	private PullToRefreshScrollView mScrollView;
	/**
	 * Page number sent as page_index; it starts at 1 and never drops below 1.
	 */
	private int index=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		prlistview = (ListViewScroll) findViewById(R.id.could_news_mainlist);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		newlist=new ArrayList<>();
		listAdapter=new NewsAdapter(this, newlist);
		prlistview.setAdapter(listAdapter);
		ScrollConstants.setListViewEmpty(prlistview, this);
		// Mode BOTH enables both pull-down to reload and pull-up to load the next page.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Resetting index and clearing newlist before the request makes setlist add the
				// headline again at the top.
				index=1;
				newlist.clear();
				initData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page number is raised before the request; if the request fails it is
				// lowered again, so the next pull asks for that page again.
				index++;
				initData();
			}
		});
		prlistview.setOnItemClickListener(this);
		registerForContextMenu(prlistview);
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long getid) {

		// position is used directly as an index into newlist, whose first element is the headline
		// entry added by setlist.
		NewsModel model = newlist.get(position);
		Bundle bundles = new Bundle();
		Bundle bundle2 = new Bundle();
		// The whole model goes in the extras under this key, while id and iscollect also go in the
		// "data" bundle.
		bundles.putSerializable("com.tutor.objecttran.ser", model);
		bundle2.putInt("id", model.getId());
		bundle2.putInt("iscollect", model.getIscollect());
		Intent intent = new Intent();
		intent.putExtras(bundles);
		intent.putExtra("data", bundle2);
		intent.setClass(this, NewsinfoActivity.class);
		startActivity(intent);

	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mation_could_news_main);
	}

	@Override
	protected String setTitleString() {
		return "新闻";
	}
	@Override
	protected void onBackClick(View v) {
		finish();
	}
	@Override
	protected void onIntentClick(View v) {
	}
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		JSONObject object = Utils.jsonIsTrue(result);
		switch (object.getIntValue("status")) {
		case 200:
			setlist(JSON.parseObject(result, NewsResult.class));
			break;
		default:
			// Undoes the pull-up increment so the same page is asked for next time; page 1 is left
			// alone.
			if (index > 1) {
				index--;
			}
			mScrollView.onRefreshComplete();
			DialogBox.alert(this, object.getString("msg"));
			break;
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		// index is lowered before the pull indicator is cleared, so a new pull-up asks for the
		// failed page again.
		if (index > 1) {
			index--;
		}
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}

	public void setlist(NewsResult resultnew) {

		int size=newlist.size();
		// Only an empty list gets the headline, so it is added on the first load and after a
		// pull-down, but not on later pages.
		if (size==0) {
			newlist.clear();
			NewsModel model;
			model = new NewsModel();
			model.setItemType(1);
			model.setId(resultnew.top.id);
			model.settoptitle(resultnew.top.title);
			model.setIscollect(resultnew.top.iscollect);
			model.settopimg(resultnew.top.img_url);
			model.settoptitme(resultnew.top.add_time);
			model.setTitle(resultnew.top.title);
			model.setText(resultnew.top.title);
			newlist.add(model);
		}
		// A page with no items adds nothing, but the adapter is still refreshed below.
		if (resultnew.data.items!=null) {
			for (int i = 0; i < resultnew.data.items.size(); i++) {
				NewsModel model;
					model = new NewsModel();
					model.setDate(resultnew.data.items.get(i).add_time);
					model.setImgurl(resultnew.data.items.get(i).img_url);
					model.setItemType(0);
					model.setText(resultnew.data.items.get(i).zhaiyao);
					model.setIscollect(resultnew.data.items.get(i).iscollect);
					model.setTitle(resultnew.data.items.get(i).title);
					model.setId(resultnew.data.items.get(i).id);
					newlist.add(model);
			}
		}
		
		// By this point newlist always holds at least the headline entry, so the adapter is
		// refreshed and the pull indicator is cleared on every successful parse.
		if (newlist.size() > 0) {
			listAdapter.setDataSource(newlist);
			listAdapter.notifyDataSetChanged();
			mScrollView.onRefreshComplete();
		}
	
	}

	/**
	 *网络请求
	 */
	private void initData() {
		setLoadingDiaLog(true);
		// Every news request uses code 355; onSuccess does not check the code, so each reply is
		// parsed as a news page.
		_Volley().volleyRequest_GET("/mobileHandle/news/news.ashx?action=newList&channelid=1&page_index=" + index + "&page_size=" + Config.pageSize, 355, this);
	}
}
