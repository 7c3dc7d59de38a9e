/*
 * Lists design-progress template types from the schedule-template handler and opens the node
 * screen for the chosen type. A single adapter created in onCreate reads checklist, and initDatas
 * refills checklist and checkId in place and then notifies it. There are three ways a reload
 * starts: the first onCreate, a pull-down, and an EventBus String equal to
 * "DesignProgressTemplate". All of them send the same GET tagged 355, which onSuccess passes to
 * initDatas. The activity registers with EventBus in onCreate and unregisters in onDestroy. The
 * add button opens AddDesignProgressTemplateActivity, and a row tap opens
 * NewsDesignTemplateNodeActivity with that row's name and id.
 */
package com.mobile.cloudcubic.free.template.design;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

 /**
 * 设计进度模板
 */
public class DesignProgressTemplateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mTree;
	private PullToRefreshScrollView mScrollView; // 刷新控件
	private TextView mCompanyNameTx;
	private Button mAddFrameBtn;
	/**
	 * Template-type ids, kept at the same indexes as checklist.
	 */
	private List<Integer> checkId = new ArrayList<Integer>();
	/**
	 * This list is also the adapter's data source, so it must be changed in place and never
	 * reassigned, or the adapter would keep showing the old list.
	 */
	private List<String> checklist = new ArrayList<String>();

	private ProcessTemplateAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Registering here is what lets onEventMainThread receive refresh requests. It is paired
		// with the unregister in onDestroy so the bus stops holding this activity after it
		// finishes.
		EventBus.getDefault().register(this);

		mTree = (ListView) findViewById(R.id.template_list);
		mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
		mAddFrameBtn = (Button) findViewById(R.id.add_template_btn);                         //添加模板
		ScrollConstants.setListViewEmpty(mTree, this);
		mAddFrameBtn.setOnClickListener(this);
		// Created once; later loads only change the list it already holds.
		mAdapter = new ProcessTemplateAdapter(this, checklist);
		mTree.setAdapter(mAdapter);
		mTree.setOnItemClickListener(this);

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		//设置下拉刷新
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatetypelist", 355, DesignProgressTemplateActivity.this);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// There is no paging here either, so pull-up only stops the indicator.
				mScrollView.onRefreshComplete();
			}
		});
		//请求数据
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatetypelist", 355, this);
	}

	/**
	 * EventBus calls this on the main thread for every posted String. Only an exact
	 * "DesignProgressTemplate" reloads the list, and every other string is ignored.
	 */
	public void onEventMainThread(String str) {
		if (str.equals("DesignProgressTemplate")) {  //刷新
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatetypelist", 355, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here balances the register in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.add_template_btn:                                                      // 添加按钮
				Intent intent = new Intent(this,AddDesignProgressTemplateActivity.class);
				// Started without requesting a result; this screen reloads only on pull-down or
				// the refresh event.
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_template_progresstemplate_activity);
	}

	@Override
	protected String setTitleString() {
		return "设计进度模板";
	}

	@Override
	protected void onIntentClick(View button) {
	}

	@Override
	protected void onBackClick(View backButton) {
		finish();
	}

	@Override
	public void onSuccess(String result, int flag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();                                                 // 下拉刷新控件
		if (flag == 355) {                                                               //请求成功
			// Responses with any other flag are ignored.
			initDatas(result);
		}
	}

	@Override
	public void onFailure(Object result, int flag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();                                          // 下拉刷新控件
		Config.setRequestFailure(this, result);
	}

	/**
	 * 数据处理
	 *
	 * @param result
	 */
	private void initDatas(String result) {
		JSONObject object = Utils.jsonIsTrue(result);
		if (object.getIntValue("status") == 200) {
			// The lists are cleared only when the status is 200, so a failed reload keeps the
			// current rows.
			checkId.clear();
			checklist.clear();
			// The header is reset to "全部" on every successful load.
			mCompanyNameTx.setText("全部");
			JSONObject dataObject = JSON.parseObject(object.getString("data"));
			JSONArray array = JSON.parseArray(dataObject.getString("rows"));
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					// Null items are skipped for both lists, so checkId and checklist stay
					// aligned.
					JSONObject item = JSON.parseObject(array.get(i).toString());
					if (item != null) {
						checkId.add(item.getIntValue("id"));
						checklist.add(item.getString("name"));
					}
				}
			}
			// The lists were changed in place, so notifying the existing adapter is enough to
			// redraw the rows.
			mAdapter.notifyDataSetChanged();
		} else {
			// For a non-200 status the server's msg goes to DialogBox.alertFins, and the lists and
			// header stay as they were.
			DialogBox.alertFins(this, object.getString("msg"));
		}
	}

	// 适配器数据源类
	private class ProcessTemplateAdapter extends BaseAdapter {
		private Activity mContext;
		private List<String> general;

		public ProcessTemplateAdapter(Activity context, List<String> general) {
			this.mContext = context;
			this.general = general;
		}

		@Override
		public int getCount() {
			return general.size();
		}

		@Override
		public Object getItem(int position) {
			return general.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its holder in the tag; only new rows are inflated and
			// looked up.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				view = inflater.inflate(R.layout.free_template_progresstemplate_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.name_tx);
				view.setTag(holder);                                                                      //给Tag设置一个ViewHolder
			} else {
				holder = (ViewHolder) view.getTag();                                                       //取出ViewHolder
			}
			holder.name.setText(general.get(position));                                                    //显示view
			return view;
		}

		// ViewHolder类
		class ViewHolder {
			public TextView name;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The extra keys "tempatetitle" and "tempateid" are the same spellings that
		// DesignTemplateNodeActivity reads in its onCreate.
		Intent intent = new Intent(this,NewsDesignTemplateNodeActivity.class);
		intent.putExtra("tempatetitle",checklist.get(position));
		intent.putExtra("tempateid",checkId.get(position));
		startActivity(intent);
	}

}
