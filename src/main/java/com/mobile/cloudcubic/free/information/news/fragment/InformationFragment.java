/*
 * Shows a paged, pull-to-refresh list of news items for one type id, loaded lazily when the
 * fragment becomes visible. The type id and title come from the arguments. The first lazy load,
 * both pull gestures and matching integer EventBus messages all go through initData, which posts
 * one paged request. onSuccess replaces the list for page 1 and appends for later pages, and both
 * failure paths step pageIndex back. Tapping an item opens one of two detail activities, chosen by
 * the item's file type, and passes the item id, title and type id.
 */
package com.mobile.cloudcubic.free.information.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.information.news.activity.AnnounceDetailActivity;
import com.mobile.cloudcubic.free.information.news.activity.AnnounceOfficeDetailActivity;
import com.mobile.cloudcubic.free.information.news.adapter.InformationAdapter;
import com.mobile.cloudcubic.free.information.news.bean.InformationInfo;
import com.mobile.cloudcubic.home.sms.fragment.LazyFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 展示资讯列表的fragment
 */
public class InformationFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>,
		AdapterView.OnItemClickListener {

	private PullToRefreshScrollView pullScrollview;
	private ListView messageLv;

	private InformationAdapter adapter;
	private ArrayList<InformationInfo> list = new ArrayList<>();

	private String title;
	private int id;//typeId
	private int pageIndex = 1;//页码

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.free_information_news_message_fragment, container, false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent, so a fragment created without an
			// "id" argument queries type 0.
			id = bundle.getInt("id");
			title = bundle.getString("title");
		}
		initView(view);
		// Registration here is paired with unregister in onDestroyView, so events such as
		// onEventMainThread only arrive while the view exists.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 初始化view
	 */
	private void initView(View view) {
		pullScrollview = view.findViewById(R.id.pullScrollview);
		pullScrollview.setOnRefreshListener(this);

		messageLv = view.findViewById(R.id.lv_message);
		ScrollConstants.setListViewEmpty(messageLv, getActivity());

		// Mode.BOTH enables both pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh)
		// callbacks on the same scroll view.
		ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);

		// The adapter holds the same list instance that onSuccess clears and fills, so a
		// notifyDataSetChanged call is enough to redraw.
		adapter = new InformationAdapter(getActivity(), list);
		messageLv.setAdapter(adapter);
		messageLv.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		setLoadingDiaLog(true);
		Map<String, Object> map = new HashMap<>();
		map.put("typeid", id);
		// The current pageIndex and Config.pageSize select the page, and request code 732 is used
		// for every request this fragment sends.
		_Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Y_newsInfo/GetNewsInfoListv2", pageIndex, Config.pageSize, 732, map, this);
	}

	/**
	 * 接收更新消息
	 * id+357 或 id+358:从第一页重新加载列表
	 * @param code
	 */
	public void onEventMainThread(Integer code) {
		// Only codes derived from this fragment's own type id trigger a reload; for example, with
		// id 5 only 362 or 363 reload from page 1, and other codes are ignored.
		if ((code == id + 357) || (code == id + 358)) {
			pageIndex = 1;
			initData();
		}
	}

	/**
	 * 重载的可见生命周期
	 */
	@Override
	protected void loadData() {
		initData();
	}

	/**
	 * 请求成功接口
	 * @param data
	 * @param requestCode
	 */
	@Override
	public void onSuccess(String data, int requestCode) {
		setLoadingDiaLog(false);
		JSONObject object = Utils.jsonIsTrue(data);
		if (object.getIntValue("status") == 200) {
			// Page 1 means a fresh load, so earlier rows are dropped before the new ones are
			// added; later pages append.
			if (pageIndex == 1) {
				list.clear();
			}
			JSONArray array = object.getJSONObject("data").getJSONArray("rows");
			// A missing "rows" array leaves the list and adapter untouched, even on page 1 after
			// clear, which was already done above.
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					JSONObject json = array.getJSONObject(i);
					InformationInfo info = new InformationInfo();

					info.id = json.getIntValue("id");
					info.title = json.getString("name");
					info.imgUrl = json.getString("imgUri");
					info.name = json.getString("userName");
					info.time = json.getString("createTime");
					info.status = json.getIntValue("status");
					info.infoFileType = json.getIntValue("infoFileType");
					info.statusStr = json.getString("statusStr");
					info.overStatus = json.getIntValue("isOverdue");
					info.isRead = json.getIntValue("isRead");
					info.isMustRead = json.getBoolean("isMustRead");
					info.isAllRead = json.getBoolean("isAllRead");
					info.unReadCount = json.getIntValue("unReadCount");
					info.readCount = json.getIntValue("readCount");

					list.add(info);
				}
				adapter.notifyDataSetChanged();
			}
		} else {
			// The page is stepped back only above 1, so pageIndex never drops below 1.
			if (pageIndex > 1) {
				pageIndex--;
			}
			DialogBox.alert(getActivity(), object.getString("msg"));
		}
	}

	/**
	 * 请求失败接口
	 * @param error
	 * @param requestCode
	 */
	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		if (pageIndex > 1) {
			pageIndex--;
		}
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The pull indicator is closed right away, before the request; the loading dialog shown in
		// initData covers the wait.
		refreshView.onRefreshComplete();
		pageIndex = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		refreshView.onRefreshComplete();
		// The page is advanced before the request and rolled back on failure, so a failed load
		// is retried on the next pull-up.
		pageIndex ++;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the shared list directly; infoFileType 3 opens the office-file detail
		// screen, and every other value opens the general detail screen.
		if (list.get(position).infoFileType == 3) {
			Intent intent = new Intent(getActivity(), AnnounceOfficeDetailActivity.class);
			intent.putExtra("id", list.get(position).id);
			intent.putExtra("title", title);
			intent.putExtra("typeId", id);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), AnnounceDetailActivity.class);
			intent.putExtra("id", list.get(position).id);
			intent.putExtra("title", title);
			intent.putExtra("typeId", id);
			startActivity(intent);
		}
	}
}
