/*
 * Loads the kinds of role that can be assigned on a project and lets the user give one of them to
 * a person. A GET with request id 355 fills two parallel lists, role types and role names, and
 * shows the names. Tapping a row remembers its index and opens XZPersonnelActivity with options
 * that depend on the role type. When a person comes back, a confirmation dialog POSTs the person,
 * role type and project with request id 20872. The 20872 response is handled in onSuccess.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分配列表
 **/
public class ChoseDistributionActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListViewScroll gencenter_list;
	private PullToRefreshScrollView mScrollView;
	private SearchView searchView;
	private String url;
	/**
	 * checkId holds each row's userType and checklist its display name. Both are filled together
	 * in onSuccess, so the same index refers to the same row in each.
	 */
	private List<Integer> checkId = new ArrayList<Integer>();
	private List<String> checklist = new ArrayList<String>();
	/**
	 * Only ever set to 1, here and on pull-down, so every load fetches the whole list in one
	 * request.
	 */
	private int pageIndex = 1;
	private int projectId;
	/**
	 * Index of the row tapped last. onActivityResult reads it back to name the role in the dialog
	 * and to send its userType.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		projectId = getIntent().getIntExtra("projectId", 0);
		url = "/api/AssignWork/GetAssignWorkUserInfo";
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setVisibility(View.GONE);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageIndex = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up loads no further page; it only stops the refresh indicator.
				mScrollView.onRefreshComplete();
			}
		});
		gencenter_list.setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		setLoadingDiaLog(true);
		// Request id 355 routes the response to the first branch of onSuccess.
		_Volley().ok_http_netCodeRequest_GET_JSON(url + "?projectId=" + projectId, 355, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_process_choiseproject_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	public void onSuccess(String result, int id) {
		setLoadingDiaLog(false);
		// The indicator is stopped in both callbacks so that a pull gesture never stays spinning.
		mScrollView.onRefreshComplete();
		JSONObject json = Utils.jsonIsTrue(result);
		JSONArray jsonarray;
		if (id == 355) {
			if (json.getIntValue("status") == 200) {
				// pageIndex is always 1 at this point, so each successful load replaces both lists
				// instead of appending to them.
				if (pageIndex == 1) {
					checkId.clear();
					checklist.clear();
				}
				jsonarray = JSON.parseArray(json.getString("data"));
				// A missing or empty "data" array leaves both lists empty, and the list then shows
				// its empty view.
				if (jsonarray != null) {
					for (int i = 0; i < jsonarray.size(); i++) {
						JSONObject childJsonObject = JSON.parseObject(jsonarray.get(i).toString());
						if (childJsonObject != null) {
							checkId.add(childJsonObject.getIntValue("userType"));
							checklist.add(childJsonObject.getString("name"));
						}
					}
				}
				// A fresh adapter is set on each load, wrapping the same checklist instance.
				gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
			} else {
				DialogBox.alert(this, json.getString("msg"));
			}
		} else if (id == 20872) {
			if (json.getIntValue("status") == 200) {
				DialogBox.alertFins(this, json.getString("msg"));
			} else {
				DialogBox.alert(this, json.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object volleyError, int id) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, volleyError);
	}

	/**
	 * Shows each role name as one text row; the list it wraps is shared with the activity.
	 */
	private class ChangeProcessAdapter extends BaseAdapter {
		private Activity mContext;
		private List<String> general;

		public ChangeProcessAdapter(Activity mContext, List<String> generalList) {
			this.mContext = mContext;
			this.general = generalList;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and reused through the ViewHolder stored in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name_tx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(general.get(position));
			return convertView;
		}

		class ViewHolder {
			public TextView name;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long index) {
		this.position = position;
		//按人员类型打开人员选择，请求码随类型不同
		if (checkId.get(position).intValue() == 1) {
			Intent intent = new Intent(this, XZPersonnelActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("num", 2);
			bundle.putInt("checkSend", 3);
			bundle.putInt("id", projectId);
			intent.putExtra("data", bundle);
			startActivityForResult(intent, 0x100);
		} else if (checkId.get(position).intValue() == 2) {
			Intent intent = new Intent(this, XZPersonnelActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("num", 2);
			bundle.putInt("id", projectId);
			intent.putExtra("data", bundle);
			startActivityForResult(intent, 0x200);
		} else if (checkId.get(position).intValue() == 3) {
			Intent intent = new Intent(this, XZPersonnelActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("num", 2);
			bundle.putInt("checkSend", 12);
			bundle.putInt("id", projectId);
			intent.putExtra("data", bundle);
			startActivityForResult(intent, 0x102);
		} else if (checkId.get(position).intValue() == 4) {
			Intent intent = new Intent(this, XZPersonnelActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("num", 5);
			bundle.putInt("id", projectId);
			intent.putExtra("data", bundle);
			startActivityForResult(intent, 0x010);
		} else if (checkId.get(position).intValue() == 5) {
			Intent intent = new Intent(this, XZPersonnelActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("num", 2);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", 13);
			intent.putExtra("data", bundle);
			startActivityForResult(intent, 0x101);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent returns with no dialog. requestCode and resultCode are not checked, so any
		// returned intent leads to a confirmation for the last tapped row.
		if (data == null) {
			return;
		}
		// The message joins the picked person's "addName" extra with the role name at the stored
		// position.
		new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
				.setMsg("确定将" + data.getStringExtra("addName") + "分配为" + checklist.get(position) + "吗？").setCancelable(false)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setLoadingDiaLog(true);
						// Sends userId parsed from the "addId" extra, the tapped row's userType,
						// and the project id from the intent, falling back to the field. The reply
						// arrives in onSuccess under 20872.
						_Volley().ok_http_netCodeRequest_POST_JSON("/api/AssignWork/SetAssignWorkUser", 20872,
								mapParameter(put("userId", Utils.setInteger(data.getStringExtra("addId"))), put("userType", checkId.get(position)),
										put("projectId", getIntent().getIntExtra("projectId", projectId))), ChoseDistributionActivity.this);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					// Cancelling only closes the dialog; nothing is sent.
					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled here; every click falls through to default.
		switch (v.getId()) {

			default:
				break;
		}
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	protected String setTitleString() {
		return "分配人员";
	}
}
