/*
 * Shows a project's cameras as a paged, pull-to-refresh list loaded from the server, and routes
 * row taps to the monitoring, editing, password and device-setting screens. Each successful
 * response goes through Bind, which fills the shared VideoListActivity.ctslist with Contact
 * objects; the inner adapter reads that list directly. Opening device settings runs through a
 * broadcast loop. DeviceSettingClick sends ENTER_DEVICE_SETTING to this activity's own receiver,
 * which shows a loading dialog and asks P2PHandler to check the password, and the
 * ACK_RET_CHECK_PASSWORD reply decides whether MainControlActivity opens. The receiver is
 * registered in onCreate and unregistered in onDestroy, which also cancels any pending timeout.
 */
package com.mobile.cloudcubic.home.coordination.videocamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.home.coordination.camera.data.Contact;
import com.mobile.cloudcubic.home.coordination.camera.global.FList;
import com.mobile.cloudcubic.home.coordination.camera.thread.P2PListener;
import com.mobile.cloudcubic.home.coordination.camera.thread.SettingListener;
import com.mobile.cloudcubic.home.coordination.camera.utils.T;
import com.mobile.cloudcubic.home.coordination.camera.widget.HeaderView;
import com.mobile.cloudcubic.home.coordination.camera.widget.NormalDialog;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.p2p.core.P2PHandler;

import java.util.List;

public class ProjectVideoListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListViewScroll gencenter_list;
	/**
	 * count1 counts the timeouts posted and count2 counts the timeouts that have fired, so only
	 * the most recently posted 20 s timeout closes the dialog.
	 */
	int count1 = 0, count2 = 0;
	Handler myHandler = new Handler();
	// 超时后关闭等待框
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Example: two setting requests 5 s apart leave count1 = 2. At 20 s the first run
			// makes count2 = 1, which does not match, so nothing happens. At 25 s count2 = 2
			// matches, and the dialog is dismissed if it is still showing.
			count2++;
			if (count2 == count1 && dialog != null && dialog.isShowing() == true) {
				dialog.dismiss();
				T.showShort(ProjectVideoListActivity.this,R.string.time_out);
			}
		}
	};

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// One receiver serves all six actions registered in onCreate and branches on the
			// action string.
			if (intent.getAction()
					.equals("com.mobile.cloudcubic.home.coordination.videocamera.ENTER_DEVICE_SETTING")) {
				Contact ct = (Contact) intent.getSerializableExtra("contact");
				// Kept so that the open and retry branches of the password reply can reuse the
				// contact after the intent is gone.
				next_contact = ct;
				dialog = new NormalDialog(ProjectVideoListActivity.this);
				// A user cancel sets isCancelLoading, so a reply that arrives later is ignored
				// instead of opening a screen.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						isCancelLoading = true;
					}
				});
				dialog.showLoadingDialog2();
				dialog.setCanceledOnTouchOutside(false);
				// Reset after the dialog is created, so a cancel from an earlier attempt cannot
				// block this check.
				isCancelLoading = false;
				P2PHandler.getInstance().checkPassword(ct.contactId,
						ct.contactPassword);
				myHandler.postDelayed(runnable, 20000);
				count1++;
			} else if (intent
					.getAction()
					.equals("com.mobile.cloudcubic.home.coordination.videocamera.ACK_RET_CHECK_PASSWORD")) {
				// isActive is false between onPause and onResume, so replies that arrive while
				// paused are dropped and the dialog waits for the timeout or onDestroy.
				if (!isActive)
					return;
				int result = intent.getIntExtra("result", -1);
				if (!isCancelLoading) {
					// A result outside these four codes is ignored, and the dialog stays up until
					// the timeout fires.
					if (result == 9997 || result == 9999 || result == 9998
							|| result == 9996) {
						if (result == 9997) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;
							}
							Intent it = new Intent();
							it.setClass(ProjectVideoListActivity.this,
									MainControlActivity.class);
							it.putExtra("contact", next_contact);
							it.putExtra("type", 2);
							startActivity(it);
						} else if (result == 9999) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;
							}
							T.showShort(ProjectVideoListActivity.this,R.string.password_error);
						} else if (result == 9998) {
							// Re-sends the same check and keeps the dialog open. No new timeout is
							// posted, so the first 20 s timer still limits the wait.
							if (next_contact != null) {
								P2PHandler.getInstance().checkPassword(
										next_contact.contactId,
										next_contact.contactPassword);
							}
						} else if (result == 9996) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;
							}
							T.showShort(ProjectVideoListActivity.this,R.string.insufficient_permissions);
						}
					}
				}
			} else if (intent
					.getAction()
					.equals("com.mobile.cloudcubic.home.coordination.videocamera.P2P_REJECT")) {
				// The toast shows the sender's "error" text as it is, so that extra must be
				// present for a meaningful message.
				String error = intent.getStringExtra("error");
				T.showShort(ProjectVideoListActivity.this,error);
			} else if (intent
					.getAction()
					.equals("com.mobile.cloudcubic.home.coordination.videocamera.refresh.contants")) {
				// 刷新在线状态和列表
				FList.getInstance().updateOnlineState();
				// Builds a fresh adapter over the same shared list after the online states are
				// refreshed.
				gencenter_list.setAdapter(new SignListAdapter(ProjectVideoListActivity.this, VideoListActivity.ctslist,R.layout.home_coordination_videocamera_list_device_item));
			} else if (intent
					.getAction()
					.equals("com.mobile.cloudcubic.home.coordination.videocamera.SETTING_WIFI_SUCCESS")) {
				FList f = FList.getInstance();
				f.updateOnlineState();
				f.searchLocalDevice();
			} else if (intent
					.getAction()
					.equals("com.mobile.cloudcubic.home.coordination.videocamera.GET_FRIENDS_STATE")) {
				gencenter_list.setAdapter(new SignListAdapter(ProjectVideoListActivity.this, VideoListActivity.ctslist,R.layout.home_coordination_videocamera_list_device_item));
			}
		}

	};

	boolean isActive;
	boolean isCancelLoading;
	/**
	 * Shared between the receiver, the timeout runnable and onDestroy. The reply branches set it
	 * to null once they dismiss it.
	 */
	NormalDialog dialog;// 设置面板的等待框
	private Contact next_contact;

	private int isConnect;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_push_decoration_designteam_main);
	}

	private PullToRefreshScrollView mScrollView;
	private String url,Code;
	private int page_index = 1,ProjectId;
	private final int page_size = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// P2P is set up here, before any checkPassword call the receiver can make.
		P2PHandler.getInstance().p2pInit(this, new P2PListener(),
				new SettingListener());
		SysApplication.getInstance().addActivity(this);
		// Expects a "data" bundle carrying "id" and "code". getBundleExtra returns null when it is
		// missing, and the next line would then throw.
		Bundle bundle = getIntent().getBundleExtra("data");
		ProjectId = bundle.getInt("id");
		Code = bundle.getString("code");
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		// Empties the shared list so contacts from an earlier screen cannot show or be tapped
		// before the first response arrives.
		VideoListActivity.ctslist.clear();
		gencenter_list.setOnItemClickListener(this);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		// Base URL without paging. Each request appends the page, for example page 2 becomes url +
		// "&pageIndex=2&pagesize=20".
		this.url = "/mobileHandle/camera/camera.ashx?action=list&pId="+ProjectId+"&companycode="+Code;
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url+"&pageIndex="+page_index+"&pagesize="+page_size,355, this);
		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				// Going back to page 1 makes Bind clear the list instead of appending to it.
				page_index = 1;
				_Volley().volleyRequest_GET(url+"&pageIndex="+page_index+"&pagesize="+page_size,355, ProjectVideoListActivity.this);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				// The page is advanced before the request is sent; onFailure steps it back if the
				// request fails.
				page_index ++;
				_Volley().volleyRequest_GET(url+"&pageIndex="+page_index+"&pagesize="+page_size,355, ProjectVideoListActivity.this);
			}
		});
		IntentFilter netFilter = new IntentFilter();
		netFilter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.refresh.contants");
		netFilter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.GET_FRIENDS_STATE");
		netFilter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.ACK_RET_CHECK_PASSWORD");
		netFilter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.SETTING_WIFI_SUCCESS");
		netFilter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.ENTER_DEVICE_SETTING");
		netFilter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.P2P_REJECT");
		registerReceiver(mReceiver, netFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read by the password-reply branch so that results arriving while the screen is hidden
		// are skipped.
		isActive = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		// Called on both the success and failure paths so the pull-to-refresh spinner always
		// stops.
		mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        // A non-200 status shows the server's "msg" and leaves the list as it was.
        if (json.getIntValue("status") != 200) {
        	DialogBox.alert(this, json.getString("msg"));
		} else {
			Bind(result);
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
    	setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Undoes the pull-up increment so the next pull asks for the same page again. Example: a
		// failed page-3 request sets page_index back to 2, and the next pull-up requests 3 again.
		if (requestCode == 355 && page_index > 1) page_index--;
    	Config.setRequestFailure(this,error);
	}

	@Override
	protected void onIntentClick(View view) {
	}

	@Override
	protected String setTitleString() {
		return "项目监控";
	}
		
	/**
	 * Parses a list response and adds one Contact per row to VideoListActivity.ctslist, then
	 * refreshes the P2P online state and rebinds the list view.
	 */
	public void Bind(String jsonStr) {
		JSONObject json = JSON.parseObject(jsonStr);
		if (json.getIntValue("status") == 200) {
			// "rows" sits inside "data", which is read as a string, so both levels are parsed
			// separately.
			JSONArray array = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
			// Page 1 replaces the list and later pages append to it. Example: 20 rows on page 1
			// and 5 on page 2 leave 25 contacts.
			if (page_index == 1)VideoListActivity.ctslist.clear();
			if (array != null && array.size() > 0) {
				for (int i = 0; i < array.size(); i++) {
					JSONObject item = JSON.parseObject(array.get(i).toString());
					// Null entries are skipped rather than added as empty contacts.
					if (item != null) {
						Contact ct = new Contact();
						ct.id = item.getIntValue("id");
						ct.contactName = item.getString("contactname");
						ct.contactId = item.getString("contactid");
						ct.contactPassword = item.getString("contactpassword");
						ct.contactType = item.getIntValue("contactpasstype");
						ct.messageCount = item.getIntValue("messagecount");
						ct.onlinestate = item.getIntValue("onlinestate");
						ct.isMyContact = item.getIntValue("isMyContact");
						ct.activeUser = "ACTIVE_USER_ID";
						ct.userPassword = "USER_PASSWORD";
						VideoListActivity.ctslist.add(ct);
					}
				}
			}
			if (isConnect == 0)isConnect = 1;
	        // Any exception from the online-state refresh is swallowed so the adapter below is
	        // still set.
	        try{
	        	FList f = new FList();
				f = FList.getInstance();
				f.updateOnlineState();
				f.searchLocalDevice();
	        }catch(Exception e){
	        }
			// A new adapter over the whole list is set after every page, not only over the rows
			// just added.
			gencenter_list.setAdapter(new SignListAdapter(this, VideoListActivity.ctslist,R.layout.home_coordination_videocamera_list_device_item));
		}
	}
	
	/**
	 * Binds the shared contact list to rows and handles the three action buttons on each row; the
	 * position is stored in each button's tag.
	 */
	private class SignListAdapter extends BaseAdapter implements View.OnClickListener {
		private Context mContext;
		private List<Contact> repair;
		private int resourceId;
		private LayoutInflater inflater;

		public SignListAdapter(Context context, List<Contact> repair,int resource) {
			this.mContext = context;
			// Keeps the list reference that was passed in, so getCount and getItem always read the
			// current contents of ctslist.
			this.repair = repair;
			resourceId = resource;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return repair.size();
		}

		@Override
		public Object getItem(int position) {
			return repair.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		

		@Override
		public View getView(int positon, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Contact c = (Contact) getItem(positon);
			if (convertView == null) {
				convertView = inflater.inflate(resourceId, null);
				holder = new ViewHolder();
				holder.user_icon = (HeaderView) convertView.findViewById(R.id.user_icon);
				holder.net_contact = (LinearLayout) convertView.findViewById(R.id.net_contact);
				holder.pwd_contact = (LinearLayout) convertView.findViewById(R.id.pwd_contact);
				holder.edit_contact = (LinearLayout) convertView.findViewById(R.id.edit_contact);
				holder.contactname_list = (TextView) convertView.findViewById(R.id.contactname_list);
				holder.contactstate_list = (TextView) convertView.findViewById(R.id.contactstate_list);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Runs for every row, reused or new, so a recycled view never shows the previous
			// contact's data.
			holder.user_icon.updateImage(c.contactId, false);
			holder.contactname_list.setText(c.contactName);
			// Only onlinestate 1 counts as online; any other value is shown as offline.
			if (c.onlinestate == 1) {
				holder.contactstate_list.setText("在线");
				holder.contactstate_list.setBackgroundResource(R.drawable.munifameblue);
			} else {
				holder.contactstate_list.setText("离线");
				holder.contactstate_list.setBackgroundResource(R.drawable.munifamegray);
			}
			// The listeners and position tags are reset on every call because a recycled row still
			// carries its old position.
			holder.net_contact.setOnClickListener(this);
			holder.net_contact.setTag(positon);
			holder.pwd_contact.setOnClickListener(this);
			holder.pwd_contact.setTag(positon);
			holder.edit_contact.setOnClickListener(this);
			holder.edit_contact.setTag(positon);
			return convertView;
		}

		@Override
		public void onClick(View view) {
			// The tag set in getView maps the tapped button back to its contact.
			Integer position = (Integer) view.getTag();
			Contact ct = repair.get(position);
			switch (view.getId()) {
			case R.id.edit_contact:
				DeviceEditor(ct);
				break;
			case R.id.net_contact:
				// Only contacts with isMyContact equal to 1 may be changed; any other value shows
				// the no-permission alert.
				if (ct.isMyContact != 1) {
					DialogBox.alert(mContext,"没有修改权限");
					break;
				}
				if (ct.isConnectApWifi) {
					T.showShort(mContext,R.string.change_phone_net);
				} else {
					// Contacts of type 11 open the password screen with isModifyNvrPwd instead of
					// going through the device-setting broadcast.
					if (ct.contactType == 11) {
						Intent it = new Intent(mContext,ModifyNpcPasswordActivity.class);
						it.putExtra("contact", ct);
						it.putExtra("isModifyNvrPwd", true);
						mContext.startActivity(it);
					} else {
						DeviceSettingClick(ct);
					}
				}
				break;
			case R.id.pwd_contact:
				if (ct.isMyContact != 1) {
					DialogBox.alert(mContext,"没有修改权限");
					break;
				}
				// Same permission rule as the settings button, then the password screen opens with
				// isWeakPwd.
				Intent it = new Intent(mContext,ModifyNpcPasswordActivity.class);
				it.putExtra("contact", ct);
				it.putExtra("isWeakPwd", true);
				mContext.startActivity(it);
				break;
			}
		}

		class ViewHolder {
			HeaderView user_icon;
			LinearLayout pwd_contact;// 修改密码
			LinearLayout net_contact;// 设备设置
			LinearLayout edit_contact;// 编辑
			TextView contactname_list;// 设备名称
			TextView contactstate_list;// 设备状态
		}

	}

	/**
	 * Opens EditContactActivity for the contact with isEditorWifiPwd set to false.
	 */
	private void DeviceEditor(Contact ct) {
		Intent it = new Intent();
		it.setClass(this, EditContactActivity.class);
		it.putExtra("contact", ct);
		it.putExtra("isEditorWifiPwd", false);
		startActivity(it);
	}

	private void toMonitor(Contact ct) {
		// Any non-null result, true or false, stops here; the monitor opens only when the lookup
		// returns null.
		Boolean s = FList.getInstance().isContactUnSetPassword(ct.contactId);
		if (s != null) {
			return;
		}
		// An empty or null id or password also stops silently, with no message.
		if ((ct.contactId != null && !ct.contactId.equals(""))
				&& (ct.contactPassword != null && !ct.contactPassword
						.equals(""))) {
			Intent it = new Intent();
			it.setClass(this, ApMonitorActivity_my.class);
			it.putExtra("contact", ct);
			it.putExtra("connectType", 0);
			// Starts the monitor in a new task.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
	}

	/*
	 * 设备设置
	 */
	private void DeviceSettingClick(Contact ct) {
		// For type 0 contacts, a numeric id above 256 returns with no message. Example: "300"
		// stops here while "12" continues. A non-numeric or null id throws NumberFormatException
		// and shows the username error.
		if (ct.contactType == 0) {
			try {
				if (Integer.valueOf(ct.contactId) > 256) {
					return;
				}
			} catch (NumberFormatException e) {
				T.showShort(this,R.string.username_error);
				return;
			}
		}
		if (ct.contactId == null || ct.contactId.equals("")) {
			T.showShort(this,R.string.username_error);
		} else if (ct.contactPassword == null || ct.contactPassword.equals("")) {
			T.showShort(this,R.string.password_error);
		} else {
			Intent it = new Intent();
			it.putExtra("contact", ct);
			it.setAction("com.mobile.cloudcubic.home.coordination.videocamera.ENTER_DEVICE_SETTING");
			// Limiting delivery to this app's package makes the broadcast reach mReceiver, which
			// starts the password check.
			it.setPackage(getPackageName());
			sendBroadcast(it);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positon,
			long id) {
		// The click position indexes the shared list directly, so it must match the adapter's
		// rows.
		toMonitor(VideoListActivity.ctslist.get(positon));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending timeout so it cannot act on the dialog after the activity is
		// destroyed.
		myHandler.removeCallbacks(runnable);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
	}
}
