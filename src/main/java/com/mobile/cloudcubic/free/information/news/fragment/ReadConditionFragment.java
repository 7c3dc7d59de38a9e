/*
 * Loads the list of people for one article's read state and shows them in a five-column grid, or
 * shows an empty-state panel instead. The "id" and "type" arguments are read in onCreate and sent
 * by loadData when the lazy fragment first loads. onSuccess appends each returned row's name and
 * avatar to the list shared with the adapter. It then switches the grid and the empty panel, whose
 * icon and text depend on whether type is 0.
 */
package com.mobile.cloudcubic.free.information.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.information.news.adapter.ReadConditionAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.sms.fragment.LazyFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReadConditionFragment extends LazyFragment {
	private int type;
	private int id;

	private FrameLayout noContent;//无内容显示
	private ImageView imgNoContent;
	private TextView tx_no_content;

	private RecyclerView readRecyv;
	private ReadConditionAdapter adapter;
	private ArrayList<CopyPeople> list = new ArrayList<>();

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.free_information_news_read_condition_fragment, null);
		Bundle bundle = getArguments();
		// If getArguments() returns null, the getInt call throws and the exception is caught, so
		// id and type both stay 0.
		try {
			id = bundle.getInt("id");
			type = bundle.getInt("type");
		} catch (Exception e) {
		}
		initView(view);
		return view;
	}

	private void initView(View view) {
		noContent = view.findViewById(R.id.view_no_content);
		imgNoContent = view.findViewById(R.id.img_no_content);
		tx_no_content = view.findViewById(R.id.tx_no_content);

		readRecyv = view.findViewById(R.id.recyv_read);
		adapter = new ReadConditionAdapter(getActivity(), list);
		// Each grid row holds five people; with 12 results the grid shows three rows of 5, 5 and
		// 2.
		readRecyv.setLayoutManager(new GridLayoutManager(getActivity(), 5));
		// Nested scrolling is turned off on this RecyclerView.
		readRecyv.setNestedScrollingEnabled(false);
		readRecyv.setAdapter(adapter);
	}

	@Override
	public void onSuccess(String data, int requestCode) {
		setLoadingDiaLog(false);
		JSONObject object = Utils.jsonIsTrue(data);
		if (object.getIntValue("status") == 200) {
			JSONArray array = object.getJSONObject("data").getJSONArray("rows");

			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					JSONObject json = array.getJSONObject(i);
					CopyPeople people = new CopyPeople();

					people.name = json.getString("name");
					people.headUrl = json.getString("avatars");

					// Rows are appended to whatever the list already holds, because nothing clears
					// it before the loop.
					list.add(people);
				}
				adapter.notifyDataSetChanged();
			}

			// The empty panel appears when the server sends no "rows" array or the list is still
			// empty after appending.
			if (array == null || list.size() == 0) {
				readRecyv.setVisibility(View.GONE);
				noContent.setVisibility(View.VISIBLE);

				// Type 0 shows the unread icon with "no one has read the article yet"; any other
				// type shows the read icon with "everyone has read the article".
				if (type == 0) {
					imgNoContent.setImageResource(R.mipmap.icon_common_unread_n);
					tx_no_content.setText("还没有人阅读文章");
				} else {
					imgNoContent.setImageResource(R.mipmap.icon_common_read_n);
					tx_no_content.setText("所有人员均已阅读文章");
				}
			} else {
				readRecyv.setVisibility(View.VISIBLE);
				noContent.setVisibility(View.GONE);
			}
		} else {
			DialogBox.alert(getActivity(), object.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}

	@Override
	protected void loadData() {
		setLoadingDiaLog(true);
		Map<String, Object> map = new HashMap<>();
		map.put("id", id);
		map.put("type", type);
		// Request code 732 is passed, but onSuccess and onFailure here do not check the code.
		_Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/GetReadyListV1", 732, map, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
