/*
 * Lists news items page by page from the news.ashx newList request inside a pull-to-refresh scroll
 * view. index holds the page number: pulling down resets it to 1 and clears newlist, pulling up
 * increments it, and onFailure steps it back. Each successful reply goes to setlist, which puts a
 * header item built from the reply's top entry at the start of an empty list. setlist then appends
 * the page's items and refreshes the adapter. Tapping a row opens NewsinfoActivity for that item.
 */
package com.mobile.cloudcubic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseFragment;
import com.mobile.cloudcubic.information.NewsinfoActivity;
import com.mobile.cloudcubic.information.adapter.NewsAdapter;
import com.mobile.cloudcubic.information.entity.NewsModel;
import com.mobile.cloudcubic.information.entity.NewsResult;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

public class NewsFragment extends  BaseFragment  implements OnItemClickListener{


	private  ListViewScroll prlistview;
	private  	NewsAdapter listAdapter;
	private  PullToRefreshScrollView  mScrollView;

	private  ArrayList<NewsModel>  newlist;
	/**
	 * The page number sent as page_index. It starts at 1 and is never stepped below 1.
	 */
	private  int index=1;
	


	@Override
	public void onResume()
	{
		super.onResume();
		// Utils.MAIN_NEWS works as a reload request. A value of 1 reloads page 1 once and is then
		// set to 2, so later resumes do not reload again.
		if(Utils.MAIN_NEWS==1){
			Utils.MAIN_NEWS=2;
			newlist.clear();
			index=1;
			initData();
		}
	}
	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viw= inflater.inflate(R.layout.mation_could_news_main, container, false);
		Utils.initAfterSetContentView(getActivity(),viw.findViewById(R.id.title_status_top));
		newlist=new ArrayList<NewsModel>();
		prlistview=(ListViewScroll)viw.findViewById(R.id.could_news_mainlist);
		mScrollView=(PullToRefreshScrollView)viw.findViewById(R.id.pullScrollview);
		listAdapter=new NewsAdapter(getActivity(),newlist);
		prlistview.setAdapter(listAdapter);
		ScrollConstants.setListViewEmpty(prlistview, getActivity());
		// Mode.BOTH enables both pull-down and pull-up gestures, which lead to the two listener
		// methods below.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
		mScrollView.setOnRefreshListener(new  OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                index=1;
				// Clearing the list first makes setlist see it empty, so it inserts the header
				// item again.
				newlist.clear();
				initData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The index is incremented before the request and is rolled back in onFailure
				// if the request fails, so a failed page is requested again next time.
				index++;
				initData();
            }
        });
		prlistview.setOnItemClickListener(this);
		registerForContextMenu(prlistview);
		initData();
		return viw;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NewsModel  newsmodel=new NewsModel();
		newsmodel=newlist.get(position);
	    Bundle bundle=new Bundle();
		Bundle bun=new Bundle();
		// The whole model is passed as a Serializable under com.tutor.objecttran.ser, and its id
		// and iscollect also go in a separate Bundle under data.
		bundle.putSerializable("com.tutor.objecttran.ser", newsmodel);
		bun.putInt("id", newsmodel.getId());
		bun.putInt("iscollect", newsmodel.getIscollect());
		Intent intent=new Intent();
		intent.putExtras(bundle);
		intent.putExtra("data", bun);
		intent.setClass(getActivity(), NewsinfoActivity.class);
		startActivity(intent);
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
        // requestCode is not checked, so every reply this fragment receives is treated as a news
        // page.
        JSONObject resultArray = Utils.jsonIsTrue(result);
        if (resultArray.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), resultArray.getString("msg"));
            mScrollView.onRefreshComplete();
        } else {
        	// The full reply, not only its data field, is mapped onto NewsResult, and setlist
        	// reads its top and data.items.
        	NewsResult newsResult=JSON.parseObject(result,NewsResult.class);
			setlist(newsResult);
        }
	}

	@Override
	public  void onFailure(Object result, int requestCode){
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
		// Page 1 is never stepped back, so a failed first load or pull-down leaves index at 1.
		if(index>1){
			index--;
		}
		mScrollView.onRefreshComplete();
	}
	
	public  void setlist(NewsResult  nesRe){
		
		// Example: after a pull-down newlist is empty, so a 10-item page gives 11 entries with the
		// type-1 header first, and a next page of 10 makes 21.
		if(newlist.size()==0){
			newlist.clear();
			 NewsModel  newsModel=new  NewsModel();
			 newsModel.setItemType(1);
			 newsModel.setId(nesRe.top.id);
			 newsModel.settoptitle(nesRe.top.title);
			 newsModel.setIscollect(nesRe.top.iscollect);
			 newsModel.settopimg(nesRe.top.img_url);
			 newsModel.settoptitme(nesRe.top.add_time);
			 newlist.add(newsModel);
		
		}
		
		// A null items list adds nothing beyond the header.
		if(nesRe.data.items!=null){
			for(int i=0;i<nesRe.data.items.size();i++){
			 NewsModel  newsModel=new  NewsModel();
			 newsModel.setDate(nesRe.data.items.get(i).add_time);
			 newsModel.setImgurl(nesRe.data.items.get(i).img_url);
			 newsModel.setItemType(0);
			 newsModel.setText(nesRe.data.items.get(i).zhaiyao);
			 newsModel.setIscollect(nesRe.data.items.get(i).iscollect);
			 newsModel.setTitle(nesRe.data.items.get(i).title);
			 newsModel.setId(nesRe.data.items.get(i).id);
			 newlist.add(newsModel);
			}
		}
		// newlist always holds at least the header here, so the adapter refresh and
		// onRefreshComplete run after every successful reply.
		if(newlist.size()>0){
			listAdapter.setDataSource(newlist);
			listAdapter.notifyDataSetChanged();
			mScrollView.onRefreshComplete();
		}	
		
	}
	
	
	private  void  initData(){
		// The loading dialog shown here is hidden in onSuccess or onFailure, whichever handles the
		// reply.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/news/news.ashx?action=newList&channelid=1"+"&page_index="+index+"&page_size="+Config.pageSize, 0x163, this);
     }
	
	@Override
	protected void onIntentClick(View v) {}
	@Override
	protected void onBackClick(View v) {}
	@Override
	protected String setTitleString() {
		return "新闻";
	}
}
