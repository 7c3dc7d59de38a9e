/*
 * Lists diary entries fetched from the server in a pull-to-refresh list. onCreate and every
 * pull-down send the same GET with request code 355, and onSuccess passes the response text to
 * Bind. Bind empties the shared riji list, parses the rows into MyDiary items for the Myriji
 * adapter, and sets an item click that opens MyDiaryDetailsActivity with the entry's id. Both
 * callbacks close the loading dialog and the refresh spinner. The add button opens
 * AddDiaryProjectActivity.
 */
package com.mobile.cloudcubic.information;

import android.content.Context;
import android.content.Intent;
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
import com.mobile.cloudcubic.entity.InformationModel;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyDiaryActivity extends BaseActivity {

	private PullToRefreshScrollView mScrollView;
	private ListViewScroll mPullRefreshListView;
	/**
	 * The single list instance handed to the adapter at construction; Bind clears and refills it
	 * in place so the adapter always reads the latest rows.
	 */
	private ArrayList<MyDiary> riji;
	private Myriji mj;
	/**
	 * Rebuilt on every Bind with one InformationModel per parsed row, carrying only the numeric
	 * diary id.
	 */
	private ArrayList<InformationModel> info;
	/**
	 * Stays 0 until the first non-empty result attaches the adapter to the list view, then 1 so
	 * later results only notify the adapter.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		riji = new ArrayList<MyDiary>();
		
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		mPullRefreshListView = (ListViewScroll) findViewById(R.id.myriji_list);
		// Mode.BOTH enables pull-down and pull-up, but only pull-down loads anything.
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
		ScrollConstants.setListViewEmpty(mPullRefreshListView, this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				// Refreshing repeats the initial request, so a pull-down is a full reload rather
				// than an incremental one.
				_Volley().volleyRequest_GET("/mobileHandle/users/diaryhandler.ashx?action=getClientProjectList",355, MyDiaryActivity.this);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up fetches no further page; completing at once just closes the spinner.
				mScrollView.onRefreshComplete();
			}

		});

		setOperationImage(R.mipmap.icon_all_add);

		registerForContextMenu(mPullRefreshListView);

		// The adapter is created before the first request so Bind can call notifyDataSetChanged on
		// it even for the first response.
		mj = new Myriji(this, riji, R.layout.mation_mydiary_item);
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/users/diaryhandler.ashx?action=getClientProjectList",355, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mation_mydiary_main);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		startActivity(new Intent(MyDiaryActivity.this,
				AddDiaryProjectActivity.class));
	}

	@Override
	public void onSuccess(String t, int requestCode) {
		// requestCode is not checked, so any successful response is parsed as the diary list.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Bind(t);
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}

	/**
	 * 绑定适配器
	 */
	public void Bind(String data) {
		// Clearing before parsing means a non-200 status or an empty rows array leaves the list
		// visibly empty.
		riji.clear();
		mj.notifyDataSetChanged();
		info = new ArrayList<InformationModel>();
		String diaryId;//日记Id
		String projectName;//项目名称
		String imagePath;//图片路径
		String projectId;//项目Id
		String diaryTitle;//日志标题
		final ArrayList<MyDiary> listriji = new ArrayList<MyDiary>();
		// The status, data and msg fields are read from this parsed object.
		JSONObject json = Utils.jsonIsTrue(data);
		// Only status 200 is treated as success; any other status shows the server's "msg" over
		// the emptied list.
		if (json.getIntValue("status") == 200) {
			JSONObject dataJson = JSON.parseObject(json.getString("data"));
			JSONArray jsonArray = dataJson.getJSONArray("rows");
			if (jsonArray != null && jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					// Each array element is turned back into text and parsed again to get a
					// JSONObject.
					JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
					if (jsonObject != null) {
						diaryId = jsonObject.getString("id");
						projectName = jsonObject.getString("projectName");
						imagePath = jsonObject.getString("imagePath");
						projectId = jsonObject.getString("projectid");
						diaryTitle = jsonObject.getString("diarytitle");
						MyDiary mydiary = new MyDiary(diaryId, projectName,imagePath, projectId, diaryTitle);
						listriji.add(mydiary);
						riji.add(mydiary);
						InformationModel daInformationModel = new InformationModel();
						// The id text must be a decimal integer for Integer.valueOf, e.g. "17"
						// gives 17.
						daInformationModel.setid(Integer.valueOf(diaryId));
						info.add(daInformationModel);
					}
				}
			}
			mScrollView.onRefreshComplete();
			if (listriji.size() > 0) {
				// Attaching the adapter only once avoids resetting the list view on every refresh.
				if (type == 0) {
					mj.setdata(riji);
					mj.notifyDataSetChanged();
					mPullRefreshListView.setAdapter(mj);
					type = 1;
				} else {
					mj.setdata(riji);
					mj.notifyDataSetChanged();
				}
				// A new listener is set on each non-empty Bind and captures that call's listriji,
				// which holds the same items in the same order as riji, so a clicked position maps
				// to the row drawn there.
				mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						MyDiary daInformationModel = listriji.get(position);

						Bundle bundle = new Bundle();
						// The details screen gets the id inside a Bundle stored under the extra
						// key "data", not as a direct extra.
						bundle.putString("id", daInformationModel.getId());// 日记ID
						Intent intent = new Intent();
						intent.putExtra("data", bundle);
						intent.setClass(MyDiaryActivity.this,MyDiaryDetailsActivity.class);
						startActivity(intent);
					}
				});
			}
		} else {
			DialogBox.alert(this, json.getString("msg"));
		}
	}

	/**
	 * Plain holder for one parsed row; Bind fills all five fields through the full constructor.
	 */
	private class MyDiary {
		private String id;
		private String projectName;
		private String imagePath;
		private String projectid;
		private String diarytitle;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getProjectName() {
			return projectName;
		}

		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getProjectid() {
			return projectid;
		}

		public void setProjectid(String projectid) {
			this.projectid = projectid;
		}

		public String getDiarytitle() {
			return diarytitle;
		}

		public void setDiarytitle(String diarytitle) {
			this.diarytitle = diarytitle;
		}

		public MyDiary(String id, String projectName, String imagePath,
				String projectid, String diarytitle) {
			super();
			this.id = id;
			this.projectName = projectName;
			this.imagePath = imagePath;
			this.projectid = projectid;
			this.diarytitle = diarytitle;
		}

		public MyDiary() {
			super();
		}

		@Override
		public String toString() {
			return "MyDiary [id=" + id + ", projectName=" + projectName
					+ ", imagePath=" + imagePath + ", projectid=" + projectid
					+ ", diarytitle=" + diarytitle + "]";
		}

	}

	/**
	 * Adapter that draws each MyDiary as an image plus project name and diary title, reading
	 * whatever list setdata last gave it.
	 */
	private class Myriji extends BaseAdapter {
		private Context mContext;
		private List<MyDiary> list;
		private LayoutInflater inflater;
		private int resourceId;

		public Myriji(Context mContext, List<MyDiary> list, int resourceId) {
			super();
			this.mContext = mContext;
			this.list = list;
			this.resourceId = resourceId;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Empties the list in place, which is the same object as riji when created with it.
		 */
		public void clearall() {
			if (list != null)
				this.list.clear();
		}

		/**
		 * Only swaps the reference; Bind passes riji, the same list given at construction, so
		 * callers must still call notifyDataSetChanged.
		 */
		public void setdata(List<MyDiary> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the item id; the diary id is read from the MyDiary itself.
			return position;
		}

		/**
		 * 把每一项的UI绘制出来
		 * 
		 * @param position
		 *            下标
		 * @param convertView
		 *            重复布局
		 * @param parent
		 *            父级控件
		 * @return 主要返回每次变化的控件
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			final MyDiary myDiary = (MyDiary) getItem(position);
			// Rows are inflated only when no recycled view is available; recycled views reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(resourceId, null);
				ImageView image = (ImageView) convertView.findViewById(R.id.image_rijitou);
				TextView txname = (TextView) convertView.findViewById(R.id.text_rijiname);
				TextView txmy = (TextView) convertView.findViewById(R.id.text_my);
				viewHolder = new ViewHolder(	image, txname, txmy);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ImageView image = viewHolder.image;
			TextView txname = viewHolder.txname;
			TextView txmy = viewHolder.txmy;

			String image2String = myDiary.getImagePath();
			// The image is loaded by URL through the shared ImageLoader instance, so a recycled
			// row's view gets the new path each time.
			ImageLoader.getInstance().displayImage(image2String ,image);
			txname.setText(myDiary.getProjectName());
			txmy.setText(myDiary.getDiarytitle());

			return convertView;
		}

		/**
		 * Caches the three child views so findViewById runs once per inflated row.
		 */
		private final class ViewHolder { // 一个优化的东西了
			public ImageView image;
			public TextView txname;
			public TextView txmy;
			public ViewHolder( ImageView image, TextView txname,
					TextView txmy) {
				this.image = image;
				this.txname = txname;
				this.txmy = txmy;
			}
		}
	}

	@Override
	protected String setTitleString() {
		// Title shown in the header bar supplied by BaseActivity.
		return "我的日记";
	}
}
