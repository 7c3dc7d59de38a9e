/*
 * Shows a bottom-anchored dialog that lists the names of reminded people inside a pull-to-refresh
 * scroll view. Callers construct it, call builder() to inflate the views and create the dialog,
 * call getShareDialog() to bind a list, and then call show(). Network replies arrive through
 * onSuccess, which parses the rows and appends them to the same list the adapter reads, then
 * refreshes the adapter. The loading dialog and the refresh indicator are shared state that every
 * reply path closes first.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * lists is the same List object the adapter displays after getShareDialog, so rows appended by
 * getDateList appear once the adapter is notified.
 */
public class PaymentRemindPeopleUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, HttpManagerIn {
	private Dialog dialog;
	private List<ProgressNodeBean> lists =new ArrayList<ProgressNodeBean>();
	private StockAdapter mAdapter;
	private TextView title_tx;
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll mExpandListview;
	private Context mContext;
	private LoadingDialog mDialog;
	private Display display;
	private int projectId;
	
	@SuppressWarnings("deprecation")
	public PaymentRemindPeopleUtils(Context context) {
		this.mContext = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
	}
	@SuppressLint("InflateParams")
	public PaymentRemindPeopleUtils builder() {
		View dialogview = LayoutInflater.from(mContext).inflate(R.layout.home_project_worker_payment_remind_people_main, null);
		title_tx = (TextView) dialogview.findViewById(R.id.title_tx);
		title_tx.setText("查看被提醒人");
		mScrollView = (PullToRefreshScrollView) dialogview.findViewById(R.id.pullScrollview);
		// Pull is enabled in both directions, but both refresh callbacks only end the refresh
		// animation.
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(this);
		dialog = new Dialog(mContext, R.style.InputDialogStyle);
		dialog.setContentView(dialogview);
		mExpandListview = (ListViewScroll)dialogview.findViewById(R.id.extension_expand_listview);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = display.getWidth();
		lp.height = Utils.getUISize((Activity)mContext,1.5);
		// Gravity BOTTOM with zero x/y offsets pins the full-width window to the bottom edge of
		// the screen.
		lp.gravity = Gravity.BOTTOM;
		lp.x = 0;
		lp.y = 0;
		dialog.getWindow().setAttributes(lp);
		return this;
	}
	/**
	 * The caller's list is stored by reference, not copied, so later parsed rows are appended to
	 * the caller's own list; this must run before any reply reaches getDateList, which notifies
	 * mAdapter.
	 */
	public PaymentRemindPeopleUtils getShareDialog(int projectId,List<ProgressNodeBean> lists){
		this.projectId = projectId;
		this.lists = lists;
		mAdapter = new StockAdapter(mContext, lists);
		mExpandListview.setAdapter(mAdapter);
		mExpandListview.setFocusable(false);
		return this;
	}
	
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		mScrollView.onRefreshComplete();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		mScrollView.onRefreshComplete();
	}
	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject json=null;
		if (tag==355) {
			json = Utils.jsonIsTrue(result);
			if(json.getIntValue("status")==200){
				getDateList(result);
			}else{
				dismiss();
				DialogBox.alert(mContext,json.getString("msg"));
			}
		}
	}
	@Override
	public void onFailure(Object result, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
	}
	
	/**
	 * Passing true shows the loading dialog and false hides it; the null check covers a missing
	 * dialog.
	 */
	private void setLoadingDiaLog(boolean type) {
		if (mDialog == null)
			return;
		if (type) {
			mDialog.show();
		} else {
			mDialog.dismiss();
		}
	}
	/**
	 * Binds each ProgressNodeBean to a single text row showing only its name; the nested chilRows
	 * are not displayed.
	 */
	private class StockAdapter extends BaseAdapter {
		private Context mContext;
		private List<ProgressNodeBean> mList;

		public StockAdapter(Context context, List<ProgressNodeBean> mList) {
			this.mContext = context;
			this.mList = mList;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name_tx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mList.get(position).name);

			return convertView;
		}

		class ViewHolder {
			public TextView name;
		}
	}
	
	/**
	 * Reads data.rows from the reply and turns each row into a ProgressNodeBean with its chilRows
	 * converted to ChildNode objects. Rows are appended and the list is never cleared, so repeated
	 * replies accumulate. For example, two rows, where the second holds three chilRows, add two
	 * nodes, and the second node gets three children. If rows is absent, nothing is added, but the
	 * adapter is still notified.
	 */
	private void getDateList(String result){
		JSONObject json=null;
		JSONArray childRows;
		JSONArray childRows1 = null;
		json = Utils.jsonIsTrue(result);
		json = JSON.parseObject(json.getString("data"));
		childRows = JSON.parseArray(json.getString("rows"));
		if(childRows!=null){
			for(int i=0;i<childRows.size();i++){
				JSONObject jsonObject=childRows.getJSONObject(i);
				ProgressNodeBean node=new ProgressNodeBean();
				node.id = jsonObject.getIntValue("id");
				node.status = jsonObject.getIntValue("status");
				node.name = jsonObject.getString("name");
				node.chilCount = jsonObject.getIntValue("chilCount");
				// A fresh list is created for each node even when chilRows is absent, so chilRows
				// is empty rather than null.
				node.chilRows = new ArrayList<>();
				childRows1 = jsonObject.getJSONArray("chilRows");
				if(childRows1!=null){
					for(int j=0;j<childRows1.size();j++){
						ChildNode nodeBean = new ChildNode();
						JSONObject json1=childRows1.getJSONObject(j);
						nodeBean.id = json1.getIntValue("id");
						nodeBean.name = json1.getString("name");
						nodeBean.status = json1.getIntValue("status");
						nodeBean.chilCount = json1.getIntValue("chilCount");
						node.chilRows.add(nodeBean);
					}
				}
				lists.add(node);
			}
		}
		mAdapter.notifyDataSetChanged();
		
	}
	public void show() {
		
		// Any exception from showing the dialog, including a null dialog before builder(), is
		// swallowed, so the call fails silently.
		try {
			dialog.show();
			
		} catch (Exception e) {

		}
	}

	public void dismiss() {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
	
}
