/*
 * Lists workflow forms page by page so the user can mark some for deletion or open one for
 * editing, then sends the marked ids to the server. Pull-down and the string event "FormEdit"
 * reset pageIndex to 1 and reload, while pull-up increments it and appends. The activity and its
 * inner adapter share wordslist and selIds: the adapter draws each row's mark from selIds and
 * toggles ids on tap, the title action fills or clears selIds, and the delete button joins selIds
 * into one request. Each loaded list is posted on EventBus, and a successful delete clears selIds
 * and reloads from page 1.
 */
package com.mobile.cloudcubic.free.process;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormEditActivity extends BaseActivity implements OnClickListener{
	
	private Context context=this;
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll mListScroll;
	private Button deleteBt;
	private EditeAndDeleteAdapter mAdapter;
	/**
	 * Same object the adapter holds, so rows change only by clearing or appending here and then
	 * calling notifyDataSetChanged; the whole list is also posted to EventBus after each load.
	 */
	private ArrayList<FollowUpWords> wordslist=new ArrayList<FollowUpWords>();
	private boolean isSelectAll = false;
	/**
	 * Selected form ids kept as decimal strings (id + ""), so contains and remove compare by
	 * string equality; the set is not cleared on refresh, so a row whose id is still listed shows
	 * as selected after a reload.
	 */
	private List<String> selIds = new ArrayList<>();
	/**
	 * 1-based page for the next request; page 1 means replace the list, any higher page means
	 * append to it.
	 */
	private int pageIndex=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		init();
	}
	private void init() {
		deleteBt = (Button) findViewById(R.id.delete_edit_and_delete_bt);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_edit_and_delete);
		mListScroll = (ListViewScroll) findViewById(R.id.listview_edit_and_delete);
		setOperationContent("全选");
		// Mode.BOTH turns on both pull-down and pull-up, which the listener below maps to reload
		// and next page.
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageIndex=1;
				getData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pageIndex++;
				getData();
			}
		});
		deleteBt.setOnClickListener(this);
		mAdapter = new EditeAndDeleteAdapter(context, wordslist);
		mListScroll.setAdapter(mAdapter);
		getData();
	}
	private void getData() {
		setLoadingDiaLog(true);
		// Request code 355 is how onSuccess routes this reply to the list parser; the paging call
		// carries pageIndex and Config.pageSize.
		_Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/WorkFlowManager.ashx?action=formlist", pageIndex, Config.pageSize, 355, this);
	}
	/**
	 * 事件
	 * @param string
	 */
	public void onEventMainThread(String string){
		// Only "FormEdit" triggers a reload; other strings on the bus, such as the "Follow" this
		// class posts itself, are ignored here.
		if (string.equals("FormEdit")) {
			pageIndex=1;
			getData();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate so the bus stops delivering events to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_process_formeditlist_activity);
	}
	@Override
	protected String setTitleString() {
		return "编辑/删除";
	}
	@Override
	protected void onBackClick(View v) {
		finish();
	}
	@Override
	protected void onIntentClick(View v) {
		// Select-all is decided by checking every loaded deletable row: when each one is already
		// selected, the toggle clears; otherwise every missing deletable id is appended, so no
		// duplicates appear.
		isSelectAll = true;
		for(int i=0;i<wordslist.size();i++){
			if (wordslist.get(i).isDel != 1 && !selIds.contains(wordslist.get(i).id+"")) {
				isSelectAll = false;
			}
		}
		if (isSelectAll) {
			isSelectAll = false;
			selIds.clear();
		}else {
			isSelectAll=true;
			// This loop skips rows with isDel==1, as a single tap refuses to select those rows.
			for(int i=0;i<wordslist.size();i++){
				if (wordslist.get(i).isDel != 1 && !selIds.contains(wordslist.get(i).id+"")) {
					selIds.add(wordslist.get(i).id+"");
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onSuccess(String result, int requestCode) {
		// The dialog and refresh spinner are stopped before the status check, so a rejected reply
		// doesn't leave them running.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject json=Utils.jsonIsTrue(result);
		// A non-200 status shows the server's msg and skips both branches, leaving the list and
		// the selection unchanged.
		if (json.getIntValue("status") != 200) {
			DialogBox.alert(context,json.getString("msg"));
			return;
		}
		JSONArray jsonArray;
		if (requestCode==355) {
			// Only page 1 clears; a pull-up to page 3 appends its rows after those already loaded
			// from pages 1 and 2.
			if(pageIndex==1){
				wordslist.clear();
			}
			// Reply shape: data holds an object whose rows array has one object per form with id,
			// name, isDel and isEdit; name is stored in remark.
			json = JSON.parseObject(json.getString("data"));
			jsonArray = JSON.parseArray(json.getString("rows"));
			if(jsonArray != null && jsonArray.size() > 0){
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject job = JSON.parseObject(jsonArray.get(i).toString());
					if (job!=null) {
						FollowUpWords words=new FollowUpWords();
						words.id=job.getIntValue("id");
						words.remark=job.getString("name");
						words.isDel=job.getIntValue("isDel");
						words.isEdit=job.getIntValue("isEdit");
						wordslist.add(words);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			// Posts the whole accumulated list, which FormListActivity's ArrayList handler copies
			// into its own list.
			EventBus.getDefault().post(wordslist);
		} else if (requestCode==20872) {
			json=Utils.jsonIsTrue(result);
			// Ids are dropped once the server accepts the delete, so removed forms aren't sent
			// again; the page-1 reload below then replaces the list.
			selIds.clear();
			ToastUtils.showShortToast(context, json.getString("msg"));
			EventBus.getDefault().post("Follow");
			pageIndex=1;
			getData();
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.delete_edit_and_delete_bt) {
			// An empty selection stops here with a toast, so the confirm dialog never opens with
			// nothing to send.
			if (selIds == null || selIds.size() == 0) {
				ToastUtils.showShortToast(this, "请选择最少一项");
				return;
			}
			new AlertDialog(context).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
					.setMsg("您确定要删除该表单？").setCancelable(false)
					.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							String selIdStr = "";
							// Joins ids with commas between them: selIds ["3","7","9"] gives
							// "3,7,9", and a single id "3" gives "3" with no trailing comma.
							for (int i = 0; i < selIds.size(); i++) {
								if (i != selIds.size() - 1) {
									selIdStr += selIds.get(i) + ",";
								} else {
									selIdStr += selIds.get(i);
								}
							}
							setLoadingDiaLog(true);
							Map<String, String> map = new HashMap<>();
							map.put("formIdStr", selIdStr);
							// Code 20872 routes the reply to the delete branch of onSuccess; the
							// joined ids travel in the formIdStr field.
							_Volley().volleyStringRequest_POST("/newmobilehandle/WorkFlowManager.ashx?action=deleteform", 20872, map,FormEditActivity.this);
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}
	}
	/**
	 * One listener serves both the row body and the edit button, told apart by view id, with the
	 * row position stored as each view's tag.
	 */
	class EditeAndDeleteAdapter extends BaseAdapter implements View.OnClickListener{
		private Context mContext;
		private List<FollowUpWords> mList;
		private LayoutInflater mInflater;
		
		public EditeAndDeleteAdapter(Context context, List<FollowUpWords> list) {
			super();
			mContext = context;
			// The list is kept by reference, so it is the activity's wordslist; that is why
			// onClick can index mList and wordslist alike.
			mList = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			// The adapter serves no item objects or ids; callers reach rows through mList or
			// wordslist by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// ViewHolder pattern: child views are looked up once per inflated row and reused when
			// the list recycles convertView.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.home_material_owner_edite_and_delete_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				
				holder.checkedIv = (ImageView)convertView.findViewById(R.id.checked_edit_and_delete_item);
				holder.nameTv = (TextView)convertView.findViewById(R.id.name_edit_and_delete_item);
				holder.mEditBt = (Button)convertView.findViewById(R.id.button_edit_and_delete_item);
				holder.contentLl = (LinearLayout)convertView.findViewById(R.id.content_edit_and_delete_item);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.nameTv.setText(mList.get(position).remark);
			if (selIds.contains(mList.get(position).id + "")) {
				holder.checkedIv.setImageResource(R.drawable.icon_the_selected_red);
			} else {
				holder.checkedIv.setImageResource(R.drawable.uncheck_work);
			}
			// An isEdit of 0 shows the edit button and any other value hides it; the tag and
			// listener are set on every bind because a recycled view may carry another row's
			// position.
			if (mList.get(position).isEdit==0) {
				holder.mEditBt.setVisibility(View.VISIBLE);
				holder.mEditBt.setTag(position);
				holder.mEditBt.setOnClickListener(this);
			} else {
				holder.mEditBt.setVisibility(View.GONE);
			}
			// Rebound on every call for the same recycling reason, so a tap always reports the row
			// now shown.
			holder.contentLl.setTag(position);
			holder.contentLl.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// The tag set in getView is the row position; both clickable views carry it.
			int pos = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.button_edit_and_delete_item:
				// Opens the editor with the form's int id under the formId extra.
				Intent intent=new Intent(FormEditActivity.this,UpdateApprovalTemplatesActivity.class);
				intent.putExtra("formId", mList.get(pos).id);
				startActivity(intent);
				break;
			case R.id.content_edit_and_delete_item:
				// Rows with isDel == 1 can't be marked, matching the select-all loop that skips
				// them.
				if (wordslist.get(pos).isDel==1) {
					ToastUtils.showShortToast(context, "该表单不能删除");
					return;
				}
				if (!selIds.contains(wordslist.get(pos).id + "")) {
					selIds.add(wordslist.get(pos).id + ""); 
				} else {
					// remove(Object) removes only the first matching string; selIds holds no
					// duplicates.
					selIds.remove(wordslist.get(pos).id + "");
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		class ViewHolder {
			ImageView checkedIv;
			TextView nameTv;
			Button mEditBt;
			LinearLayout contentLl;
		}
	}
}
