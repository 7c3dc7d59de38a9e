/*
 * Shows a paged feed of posts in a list inside a pull-to-refresh scroll view, loaded from the
 * diary handler's getAllList action. onCreate seeds the list with one header row, sends the first
 * page request and wires pull-down (back to page 1) and pull-up (next page) to that same request,
 * whose reply comes back through onSuccess or onFailure by request code. On page 1 the reply
 * replaces the list; otherwise Bind appends one row per entry to both items and Inf. A tap opens a
 * screen chosen by the entry's type, or for type 3 fetches its photos, which Bindpic passes to a
 * photo viewer. onScroll records row sizes so getScrollY can estimate the scroll offset.
 */
package com.mobile.cloudcubic.fragment.decoration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseFragment;
import com.mobile.cloudcubic.entity.DiaryItem;
import com.mobile.cloudcubic.entity.InformationModel;
import com.mobile.cloudcubic.entity.Informationresult;
import com.mobile.cloudcubic.fragment.decoration.adapter.NewsMationDecorationAdapter;
import com.mobile.cloudcubic.information.DiaryActivity;
import com.mobile.cloudcubic.information.KnowLedgeActivity;
import com.mobile.cloudcubic.information.NewsinfoActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * @Description 首页动态
 */

public class FragmentDecorationNews extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * One-based page number shared by the initial load, both pull directions and onResume;
	 * onSuccess reads it to decide between replacing and appending.
	 */
	private int page_index = 1;
	/**
	 * Request codes that onSuccess and onFailure switch on to tell the feed reply from the
	 * photo-list reply.
	 */
	private final int LIST_CODE = 291;
	private final int GETPICS_CODE = 292;
	private PullToRefreshScrollView mScrollView;

	@Override
	protected String setTitleString() {
		return "发现";
	}

	@Override
	protected void onBackClick(View v) {

	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.main_news_decoration_cloud, container, false);
		Utils.initAfterSetContentView(getActivity(), mainView.findViewById(R.id.title_status_top));

		// The lists must exist before the header row is seeded and before any reply arrives.
		Inf = new ArrayList<InformationModel>();
		items = new ArrayList<DiaryItem>();
		coulddiarymainlist = (ListViewScroll) mainView.findViewById(R.id.could_diary_mainlist);
		mScrollView = (PullToRefreshScrollView) mainView.findViewById(R.id.pullScrollview);
		/**
		 * 初始化
		 */
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Resetting to 1 makes onSuccess clear both lists and re-add the header before
				// binding.
				page_index = 1;
				_Volley().volleyStringRequest_GET_PAGE("/mobileHandle/users/diaryhandler.ashx?action=getAllList", page_index, Config.pageSize, LIST_CODE, FragmentDecorationNews.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// page_index is incremented before the request and rolled back in onFailure if the
				// request fails, so the next pull-up asks for the same page again.
				page_index++;
				_Volley().volleyStringRequest_GET_PAGE("/mobileHandle/users/diaryhandler.ashx?action=getAllList", page_index, Config.pageSize, LIST_CODE, FragmentDecorationNews.this);
			}
		});
		// This type-0 header row takes list position 0, which onItemClick ignores, so Inf is
		// always one entry behind items.
		DiaryItem item = new DiaryItem();
		item.setItemType(0);
		items.add(item);

		infolistAdapter = new NewsMationDecorationAdapter(getActivity());
		infolistAdapter.setDataSource(items);
		coulddiarymainlist.setAdapter(infolistAdapter);
		// 请求数据
		_Volley().volleyStringRequest_GET_PAGE("/mobileHandle/users/diaryhandler.ashx?action=getAllList", page_index, Config.pageSize, LIST_CODE, this);

		coulddiarymainlist.setOnItemClickListener(this);
		coulddiarymainlist.setOnScrollListener(this);
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the shared flag is 1 the feed reloads from page 1, and the flag is moved to 2 so it
		// reloads only once each time it is set to 1.
		if (Utils.MAIN_NEWS == 1) {
			Utils.MAIN_NEWS = 2;
			page_index = 1;
			_Volley().volleyStringRequest_GET_PAGE("/mobileHandle/users/diaryhandler.ashx?action=getAllList", page_index, Config.pageSize, LIST_CODE, FragmentDecorationNews.this);

		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		switch (requestCode) {
			case LIST_CODE:// 最新动态列表
				// The refresh indicator is stopped before the status is checked, so a non-200
				// reply also ends the pull.
				mScrollView.onRefreshComplete();
				JSONObject json = Utils.jsonIsTrue(result);
				if (json.getIntValue("status") == 200) {
					// Page 1 replaces the list and re-adds the header; later pages append to what
					// is already shown.
					if (page_index == 1) {
						items.clear();
						Inf.clear();
						addhead();
					}
					Informationresult informationresult = JSON.parseObject(result, Informationresult.class);
					// If Bind throws, an alert is shown, and rows added before the failure stay in
					// both lists.
					try {
						Bind(informationresult);
					} catch (Exception e) {
						DialogBox.alert(getActivity(), "连接服务器失败！");
						return;
					}
				}
				break;
			case GETPICS_CODE:
				// newsInfo was set by onItemClick just before the photo request, so the pictures
				// are labelled with the tapped entry.
				Bindpic(result, newsInfo, getActivity());
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		switch (requestCode) {
			case LIST_CODE:// 最新动态列表
				mScrollView.onRefreshComplete();
				// Page 1 is never decremented, so a failed first load or pull-down leaves
				// page_index at 1.
				if (page_index > 1) {
					page_index--;
				}
				ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
				break;
			case GETPICS_CODE:
				ToastUtils.showShortToast(getActivity(), "获取图片失败");
		}
	}

	NewsMationDecorationAdapter infolistAdapter;  //最新动态Adapter
	private ArrayList<DiaryItem> items;
	/**
	 * Models in display order without the header; Inf index i matches list position i + 1.
	 */
	private ArrayList<InformationModel> Inf;

	/**
	 * Copies each returned row field by field into a new model, wraps it in a type-1 list item and
	 * appends it to both items and Inf, keeping the two lists aligned, then refreshes the adapter.
	 */
	public void Bind(Informationresult informationresult) {
		ArrayList<InformationModel> items_add = new ArrayList<InformationModel>();
		for (int i = 0; i < informationresult.data.rows.size(); i++) {
			InformationModel infmodel = new InformationModel();
			DiaryItem item1 = new DiaryItem();
			infmodel.id = informationresult.data.rows.get(i).id;
			infmodel.content = informationresult.data.rows.get(i).content;
			infmodel.count = informationresult.data.rows.get(i).count;
			infmodel.ImagePath = informationresult.data.rows.get(i).ImagePath;
			infmodel.timeStr = informationresult.data.rows.get(i).timeStr;
			infmodel.title = informationresult.data.rows.get(i).title;
			infmodel.typeStr = informationresult.data.rows.get(i).typeStr;
			infmodel.type = informationresult.data.rows.get(i).type;
			infmodel.userimages = informationresult.data.rows.get(i).userimages;
			infmodel.username = informationresult.data.rows.get(i).username;
			item1.setItemType(1);
			items_add.add(infmodel);
			Inf.add(infmodel);
			item1.setInformationModel(infmodel);
			items.add(item1);
		}
		// The adapter is given the same list it already holds, so notifyDataSetChanged is what
		// makes the new rows appear.
		infolistAdapter.setDataSource(items);
		infolistAdapter.notifyDataSetChanged();
	}

	private ListViewScroll coulddiarymainlist;
	public static String SER_KEY = "FragmentNews";
	private InformationModel newsInfo;

	/**
	 * Builds one picture entry per element of the reply's data array from its original_path, each
	 * tagged with the tapped entry's id, title, content and time. It opens the photo viewer at the
	 * first picture; a non-200 status shows the server's msg instead.
	 */
	public void Bindpic(String result, InformationModel newsInfo, Context context) {
		JSONObject json = Utils.jsonIsTrue(result);
		ArrayList<PicsItems> items_add = new ArrayList<PicsItems>();
		if (json.getIntValue("status") == 200) {
			JSONArray jsonarray = json.getJSONArray("data");
			if (jsonarray != null) {
				for (int i = 0; i < jsonarray.size(); i++) {
					JSONObject jsonkey = JSON.parseObject(jsonarray.get(i).toString());
					PicsItems item_add = new PicsItems();
					item_add.setImg_url(jsonkey.getString("original_path"));
					item_add.setId(newsInfo.id);
					item_add.setTitle(newsInfo.title);
					item_add.setZhaiyao(newsInfo.content);
					item_add.setAdd_time(newsInfo.timeStr);
					items_add.add(item_add);
				}
			}
			// A missing or empty data array opens nothing and shows no message.
			if (items_add.size() > 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("position", 0);
				bundle.putString("title", "套图");
				// id and iscollect come from the top-level reply; fastjson's getIntValue gives 0
				// when a key is absent.
				bundle.putInt("id", json.getIntValue("id"));
				bundle.putInt("iscollect", json.getIntValue("iscollect"));

				intent.putExtra("data", bundle);
				intent.putExtra("img_data", items_add);
				intent.setClass(context, PhotoViewActivity.class);
				context.startActivity(intent);
			}
		} else {
			DialogBox.alert(getActivity(), json.getString("msg"));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header row and has no model.
		if (position == 0) {
			return;
		}
		// The header offset maps list position to Inf index, e.g. position 3 reads Inf.get(2).
		InformationModel infmodel = Inf.get(position - 1);
		Bundle zxdtBundle = new Bundle();
		zxdtBundle.putSerializable(SER_KEY, infmodel);
		Intent zxdtIntent = new Intent();
		zxdtIntent.putExtras(zxdtBundle);
		// 0 opens the diary screen, 1 news, 2 Q&A with its own title and id bundle, 3 starts the
		// photo request; any other type does nothing.
		switch (infmodel.type) {
			case 0:// 跳转日志页面
				zxdtIntent.setClass(view.getContext(), DiaryActivity.class);
				view.getContext().startActivity(zxdtIntent);
				break;
			case 1:// 跳转新闻页面
				zxdtIntent.setClass(view.getContext(), NewsinfoActivity.class);
				view.getContext().startActivity(zxdtIntent);
				break;
			case 2:// 跳转知识问答页面
				zxdtIntent.setClass(view.getContext(), KnowLedgeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "知识问答");
				bundle.putInt("id", infmodel.getid());
				zxdtIntent.putExtra("data", bundle);
				view.getContext().startActivity(zxdtIntent);
				break;
			case 3: // 相册
				// Kept for the asynchronous GETPICS reply; a second type-3 tap before the reply
				// arrives replaces it.
				newsInfo = infmodel;
				_Volley().volleyRequest_GET("/mobileHandle/photo/photo.ashx?action=getphotolistbyid&id=" + infmodel.id, GETPICS_CODE, this);
				break;
		}
	}

	public void addhead() {
		DiaryItem item = new DiaryItem();
		item.setItemType(0);
		items.add(item);
	}

	/**
	 * 记录第一个可见的item位置
	 */
	private int mCurrentfirstVisibleItem = 0;
	/**
	 * Maps a list position to the height and top its row had when it was last the first visible
	 * row.
	 */
	private SparseArray recordSp = new SparseArray<>(0);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mCurrentfirstVisibleItem = firstVisibleItem;
		View firstView = view.getChildAt(0);
		if (null != firstView) {
			ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
			if (null == itemRecord) {
				itemRecord = new ItemRecod();
			}
			itemRecord.height = firstView.getHeight();
			itemRecord.top = firstView.getTop();
			// append replaces any earlier record for the same position, so each position keeps
			// only its latest size.
			recordSp.append(firstVisibleItem, itemRecord);
		}
		Log.i("MainActivity.this", "滚动距离为：" + getScrollY());
	}

	class ItemRecod {
		int height = 0;
		int top = 0;
	}

	/**
	 * Sums the recorded heights of all rows above the first visible one, then subtracts that row's
	 * top, which is zero or negative once it is partly scrolled off. Example: rows 0 and 1 of
	 * height 200 and 150, row 2 first visible with top -40, gives 350 + 40 = 390.
	 */
	private int getScrollY() {
		int height = 0;
		int scrollY = 0;
		try {
			for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
				ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
				height += itemRecod.height;
			}
			ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);

			if (null == itemRecod) {

				itemRecod = new ItemRecod();
			}

			scrollY = height - itemRecod.top;

		} catch (Exception e) {

			// Any row above the first visible one that was never recorded gives a null record, and
			// the exception this throws is caught, returning 255.
			scrollY = 255;

		}

		return scrollY;

	}
}
