/*
 * Shows a monitoring centre with two tabs: server-side projects and a list of demo camera devices.
 * Both tabs load pages through one GET helper. onSuccess routes each reply by its request tag, and
 * for list replies by baseType, to a parser that fills the shared list and binds an adapter.
 * Swipe-to-delete, row taps and the per-row buttons in the inner adapter either start other
 * screens or broadcast ENTER_DEVICE_SETTINGA. The registered receiver picks that broadcast up and
 * runs a P2P password check. A delayed runnable gives up on the check after 20 seconds. The
 * activity also saves the music stream volume on entry and restores it on exit.
 */
package com.mobile.cloudcubic.home.coordination.videocamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.mobile.cloudcubic.home.coordination.camera.entity.Account;
import com.mobile.cloudcubic.home.coordination.camera.global.AccountPersist;
import com.mobile.cloudcubic.home.coordination.camera.global.FList;
import com.mobile.cloudcubic.home.coordination.camera.global.NpcCommon;
import com.mobile.cloudcubic.home.coordination.camera.thread.P2PListener;
import com.mobile.cloudcubic.home.coordination.camera.thread.SettingListener;
import com.mobile.cloudcubic.home.coordination.camera.utils.T;
import com.mobile.cloudcubic.home.coordination.camera.widget.HeaderView;
import com.mobile.cloudcubic.home.coordination.camera.widget.NormalDialog;
import com.mobile.cloudcubic.home.entity.ProjectGen;
import com.mobile.cloudcubic.home.listadapter.ProjectGenAdapter;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.List;

// 远程监控列表
public class VideoListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshScrollView mScrollView;
	private SideslipListView gencenter_list;
	private Button genleft, genright;
	private List<ProjectGen> projectGen;
	private ProjectGenAdapter adapter;
	/**
	 * Path of the active list endpoint; pageData appends the paging query to it, so it must
	 * already end with an action parameter.
	 */
	private String url;
	/**
	 * One-based page number. initData resets it to 1 or advances it, and both parsers clear their
	 * list only while it is 1.
	 */
	private int page_index = 1;
	private final int page_size = 20;
	/**
	 * tabindex is 0 for the project tab and 1 for the device tab. baseType (1 or 2) picks the
	 * parser in onSuccess. isPullRefresh becomes 1 after the first pull-down and is not reset
	 * here.
	 */
	private int tabindex = 0, baseType = 1, isPullRefresh, isConnect;
	NormalDialog dialog;
	/**
	 * Contact whose password check is in flight; the receiver uses it again for retries and when
	 * opening the control screen.
	 */
	private Contact next_contact;
	/**
	 * isCancelLoading is set when the user cancels the loading dialog, so later check results are
	 * ignored. isActive is true only between onResume and onPause.
	 */
	boolean isCancelLoading, isActive;
	/**
	 * mCurrentVolume starts at the stream maximum and is re-read on every pause. myvolume keeps
	 * the level from before this screen so onDestroy can restore it.
	 */
	AudioManager mAudioManager;
	int mMaxVolume;
	int mCurrentVolume;
	int myvolume; // 拿到初始音量.
	/**
	 * count1 counts timeout runnables posted and count2 counts those that have run, so only the
	 * newest posted one can fire the timeout.
	 */
	int count1 = 0;
	int count2 = 0;
	Handler myHandler = new Handler();
	/**
	 * Timeout for a password check. Example: checks start at 0 s and 5 s, so count1 is 2. The run
	 * at 20 s makes count2 1, which does not match, so nothing happens. The run at 25 s makes
	 * count2 2, which matches, so a still-showing dialog is closed with a time-out toast.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// 每次运行runnable 我都要加1.
			count2++;
			if (count2 == count1) {
				if (dialog != null && dialog.isShowing()) {
					// 相等就说明已经连接超时,出现了这样的等待,给出相应提示
					dialog.dismiss();
					T.showShort(VideoListActivity.this, R.string.time_out);
				}

			}

		}
	};
	/**
	 * Static device list, shared by Bind, the swipe menu, row taps and SignListAdapter, which
	 * holds this same list instance.
	 */
	public static List<Contact> ctslist = new ArrayList<Contact>(); // 设备列表

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化P2P
		try {
			// P2P setup failures are only printed, so the screen still opens and loads its lists
			// without it.
			P2PHandler.getInstance().p2pInit(VideoListActivity.this, new P2PListener(), new SettingListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
		SysApplication.getInstance().addActivity(this);
		// An empty or missing "title" extra keeps the title from setTitleString.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			setTitleContent(getIntent().getStringExtra("title"));
		}
		genleft = (Button) findViewById(R.id.genleft_btn);
		genright = (Button) findViewById(R.id.genright_btn);
		gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
		genleft.setText("项目监控");
		genright.setText("演示监控");
		genleft.setOnClickListener(this);
		genright.setOnClickListener(this);
		gencenter_list.setOnItemClickListener(this);
		projectGen = new ArrayList<ProjectGen>();
		adapter = new ProjectGenAdapter(this, projectGen, R.layout.home_all_modularlist_item1);
		gencenter_list.setAdapter(adapter);
		// The view lookups above need the layout that onCreateView sets. init must run after
		// gencenter_list is found, because it installs the swipe menu on it.
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		init();
		url = "/mobileHandle/camera/camera.ashx?action=projectList";
		// The first load is page 1 of the project tab, matching the defaults tabindex 0 and
		// baseType 1.
		pageData(url, page_size, page_index);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		// Pull-down reloads page 1 of the current tab. Pull-up passes 3, which initData treats as
		// "next page".
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Once set, this makes every later device-list bind request defence state instead
				// of a local device search.
				isPullRefresh = 1;
				initData(tabindex);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData(3);
			}
		});
		// Only ENTER_DEVICE_SETTINGA, ACK_RET_CHECK_PASSWORD and P2P_REJECT are acted on in
		// mReceiver. The other actions listed here arrive and are ignored.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.refresh.contants");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.GET_FRIENDS_STATE");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.LOCAL_DEVICE_SEARCH_END");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.ACK_RET_CHECK_PASSWORD");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.RET_GET_REMOTE_DEFENCE");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.SETTING_WIFI_SUCCESS");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.DIAPPEAR_ADD");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.ADD_CONTACT_SUCCESS");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.DELETE_DEVICE_ALL");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.RET_GET_BIND_ALARM_ID");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.RET_SET_BIND_ALARM_ID");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.ACK_RET_SET_BIND_ALARM_ID");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.ACK_RET_GET_BIND_ALARM_ID");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.SEARCH_AP_DEVICE");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.ENTER_DEVICE_SETTINGA");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.CALL_DEVICE");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.NET_WORK_TYPE_CHANGE");
		filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.ACK_GET_NVR_IPC_LIST");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.RET_GET_NVR_IPC_LIST");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.RET_SET_REMOTE_DEFENCE");
		filter.addAction("com.mobile.cloudcubic.home.coordination.videocamera.P2P_REJECT");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, filter);

	}

	/**
	 * Handles replies for tag 355 (list pages from pageData) and tag 357 (deletes from the swipe
	 * menu). It first hides the loading dialog and ends the pull-to-refresh state, so a spinner
	 * never stays up after any reply.
	 */
	@Override
	public void onSuccess(String data, int Tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (Tag == 355) {
			// baseType, not tabindex, picks the parser: 1 for project rows into projectGen, 2 for
			// devices into ctslist.
			if (baseType == 1) { // 项目监控
				JSONObject jobject = Utils.jsonIsTrue(data);
				if (jobject.getIntValue("status") == 200) {
					interactionBind(data);
				} else {
					DialogBox.alert(this, jobject.getString("msg"));
				}
			} else {// 演示监控
				JSONObject jobject = Utils.jsonIsTrue(data);
				if (jobject.getIntValue("status") == 200) {
					Bind(data);
				} else {
					DialogBox.alert(this, jobject.getString("msg"));
				}
			}
		} else if (Tag == 357) { // 删除返回
			JSONObject jobject = Utils.jsonIsTrue(data);
			if (jobject.getIntValue("status") == 200) {
				// After a delete succeeds, the current tab reloads from page 1 so the removed row
				// goes away, and then the server message is shown.
				initData(tabindex);
				DialogBox.alert(this, jobject.getString("msg"));
			} else {
				DialogBox.alert(this, jobject.getString("msg"));
			}
		}
	}

	/**
	 * Failures get the same cleanup as successes before Config reports the error.
	 */
	@Override
	public void onFailure(Object error, int Tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}

	@Override
	protected void onIntentClick(View view) {
	}

	@Override
	protected String setTitleString() {
		return "监控中心";
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_videocamera_videolist_main);
	}

	@Override
	protected void onBackClick(View view) {
		finish();

	}

	/**
	 * 检测当前用户是否已登陆
	 * 
	 * @return true: 已登录 false: 未登陆
	 */
	private boolean verifyLogin() {
		Account account = null;
		account = AccountPersist.getInstance().getActiveAccountInfo(this);
		// Returns false when there is no stored account or its three_number equals the fixed value
		// shown. Otherwise it copies the number into NpcCommon.mThreeNum. init ignores the return
		// value.
		if (account == null || account.three_number.equals("0517401")) {
			return false;
		} else {
			NpcCommon.mThreeNum = account.three_number; // 设置主账号
			return true;
		}

	}

	/**
	 * 启动主服务
	 */
	private void connect() {
		Intent i = new Intent("com.mobile.cloudcubic.home.coordination.videocamera.service.MAINSERVICE");
		// intent可以根据包名启动这个Service
		i.setPackage(getPackageName());
		// Setting the package makes the service intent explicit, which startService needs on
		// current Android.
		startService(i);
	}

	/**
	 * 初始化侧滑菜单、音量和账号
	 */
	void init() {
		// Runs once from onCreate. It installs the swipe delete menu, captures volumes, checks the
		// login and network, starts the main service and clears contact details on the stored
		// account.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// viewType
				if (menu.getViewType() == 2) {
					// Only rows whose view type is 2 get the red "删除" item. Other rows have no
					// swipe menu.
					createMenu(menu);
				}
			}

			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
				item1.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				item1.setWidth(dp2px(100));
				// set item title
				item1.setTitle("删除");
				// set item title fontsize
				item1.setTitleSize(18);
				// set item title font color
				item1.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(item1);

			}

		};
		gencenter_list.setMenuCreator(creator);
		// Index 0 is the only menu item. The tab decides which list the position indexes and which
		// delete query is sent.
		gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:// 删除
					// Project rows are deleted by projectid. The row is read when the user
					// confirms, so the list must not have changed in between.
					if (tabindex == 0) {
						new AlertDialog(VideoListActivity.this).builder()
								.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
								.setMsg("您确定要删除该设备？").setCancelable(false)
								.setPositiveButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										_Volley().volleyRequest_GET(
												"/mobileHandle/camera/camera.ashx?action=delete&projectid="
														+ projectGen.get(position).getProjectId(),
												357, VideoListActivity.this);
									}
								}).setNegativeButton("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
					} else {
						final Contact pro = ctslist.get(position);
						// Public devices are refused locally; the server is never asked.
						if (pro.isPublic == 1) {
							DialogBox.alert(VideoListActivity.this, "公共设备不能删除");
						} else {
							new AlertDialog(VideoListActivity.this).builder()
									.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
									.setMsg("您确定要删除该设备？").setCancelable(false)
									.setPositiveButton("确定", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											_Volley().volleyRequest_GET(
													"/mobileHandle/camera/camera.ashx?action=delete&id="
															+ pro.id,
													357, VideoListActivity.this);
										}
									}).setNegativeButton("取消", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
						}
					}
					break;
				}
				// Returning false leaves the swipe menu handling to the list view's default
				// behaviour.
				return false;
			}
		});
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大音量
		myvolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Starting at the maximum means the first onResume raises music volume to full. Later
		// resumes restore whatever level onPause saw.
		mCurrentVolume = mMaxVolume;
		// Must run before the mThreeNum test below, because it is what sets NpcCommon.mThreeNum
		// from the stored account.
		verifyLogin(); // 检测当前用户是否已登陆
		NpcCommon.verifyNetwork(this);
		connect(); // 启动主服务
		if (!NpcCommon.mThreeNum.equals("0517401")) {
			try {
				Account account = null;
				account = AccountPersist.getInstance().getActiveAccountInfo(VideoListActivity.this);
				if (account == null) {
					// With no stored account, an empty Account is created, so one is always saved
					// with blank email and phone.
					account = new Account();
				}
				account.email = "";
				account.phone = "";
				AccountPersist.getInstance().setActiveAccount(VideoListActivity.this, account);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The tab buttons swap colours and backgrounds, reset paging and choose the endpoint. For the
	 * project tab, the project adapter is put back at once. The device tab keeps the current
	 * adapter until Bind installs its own.
	 */
	@Override
	public void onClick(View v) {
		Resources d = getResources();
		switch (v.getId()) {
		case R.id.genleft_btn:
			genleft.setTextColor(d.getColor(R.color.color2));
			genleft.setBackgroundResource(R.drawable.agenleftbk);
			genright.setTextColor(d.getColor(R.color.Blue_Btn_Tx_Stare));
			genright.setBackgroundResource(R.drawable.agenhidebk);
			tabindex = 0;
			page_index = 1;
			baseType = 1;
			gencenter_list.setAdapter(adapter);
			url = "/mobileHandle/camera/camera.ashx?action=projectList";
			initData(tabindex);
			break;
		case R.id.genright_btn:
			genleft.setTextColor(d.getColor(R.color.Blue_Btn_Tx_Stare));
			genleft.setBackgroundResource(R.drawable.agenhidebk);
			genright.setTextColor(d.getColor(R.color.color2));
			genright.setBackgroundResource(R.drawable.agenrightbk);
			tabindex = 1;
			page_index = 1;
			baseType = 2;
			url = "/mobileHandle/camera/camera.ashx?action=list";
			// initData treats any index other than 3 as a reload from page 1.
			initData(1);
			break;
		}
	}

	/***
	 * 加载数据
	 */
	private void initData(int index) {
		// Index 3 means "load more". Example: page_index 2 becomes 3 and requests
		// pageIndex=3&pagesize=20. Any other index resets to page 1.
		if (index == 3) {
			page_index++;
			pageData(url, page_size, page_index);
		} else {
			page_index = 1;
			pageData(url, page_size, 1);
		}
	}

	/**
	 * Every list request uses tag 355, so onSuccess cannot tell tabs apart by tag and relies on
	 * baseType.
	 */
	private void pageData(String url, int pagesize, int pageindex) {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url + "&pageIndex=" + pageindex + "&pagesize=" + pagesize, 355,
				VideoListActivity.this);
	}

	/**
	 * Music volume is set back to mCurrentVolume each time the screen returns to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}

		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
		// When the shared flag is 1, it is moved to 2, so the current page reloads once for each
		// time the flag is raised.
		if (Utils.ISDISCIP == 1) {
			Utils.ISDISCIP = 2;
			pageData(url, page_size, page_index);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
		// Remembers the user's level so the next onResume restores it. mAudioManager is already
		// set by init during onCreate.
		mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending timeout keeps it from touching the dialog after the activity is
		// gone.
		myHandler.removeCallbacks(runnable);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		if (mAudioManager != null) {
			// Puts the volume back to the level captured in init before this screen changed it.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, myvolume, 0);
		}
		unregisterReceiver(mReceiver);
	}

	/**
	 * 接受广播
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Runs the device-setting password flow. A setting request shows a loading dialog, starts
		// a P2P password check and arms a 20-second timeout. The check result then either opens
		// the control screen or reports an error.
		@Override
		public void onReceive(Context context, Intent intent) {

			// The contact comes from the broadcast extra, usually sent by DeviceSettingClick in
			// this same activity.
			if (intent.getAction().equals("com.mobile.cloudcubic.home.coordination.videocamera.ENTER_DEVICE_SETTINGA")) { // 进入设备设置
				Contact contact = (Contact) intent.getSerializableExtra("contact");
				next_contact = contact;
				dialog = new NormalDialog(VideoListActivity.this);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						isCancelLoading = true;
					}
				});
				dialog.showLoadingDialog2();
				dialog.setCanceledOnTouchOutside(false);
				// Reset after the dialog is shown so a cancel from an earlier check does not
				// suppress this one's result.
				isCancelLoading = false;
				P2PHandler.getInstance().checkPassword(contact.contactId, contact.contactPassword);
				// Each check posts its own timeout and raises count1. Only the most recent one can
				// dismiss the dialog (see runnable).
				myHandler.postDelayed(runnable, 20 * 1000);
				// 每次运行一次 就给count1加1
				count1++;
			} else if (intent.getAction().equals("com.mobile.cloudcubic.home.coordination.videocamera.ACK_RET_CHECK_PASSWORD")) {
				// Results that arrive while the screen is paused are dropped, and the dialog is
				// left as it is.
				if (!isActive)
					return;
				int result = intent.getIntExtra("result", -1);
				if (!isCancelLoading) {
					// 9997 opens MainControlActivity for next_contact with type 2. 9999 shows the
					// password-error toast. 9996 shows the insufficient-permissions toast. A
					// missing result (-1) or any other code changes nothing.
					if (result == 9997) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						Intent it = new Intent();
						it.setClass(VideoListActivity.this, MainControlActivity.class);
						it.putExtra("contact", next_contact);
						it.putExtra("type", 2);
						startActivity(it);
					} else if (result == 9999) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						T.showShort(VideoListActivity.this, R.string.password_error);
					} else if (result == 9998) {
						// 9998 repeats the check for the same contact without posting a new
						// timeout, so the first timeout still applies.
						if (next_contact != null) {
							P2PHandler.getInstance().checkPassword(next_contact.contactId, next_contact.contactPassword);
						}
					} else if (result == 9996) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						T.showShort(VideoListActivity.this, R.string.insufficient_permissions);
					}
				}
			} else if (intent.getAction().equals("com.mobile.cloudcubic.home.coordination.videocamera.P2P_REJECT")) {
				String mError = intent.getStringExtra("error");
				T.showShort(VideoListActivity.this, mError);
			}
		}

	};

	/**
	 * 绑定项目列表
	 * 
	 * @param data
	 */
	private void interactionBind(String data) {
		// Parses the project page. data holds a JSON string with totalCount and rows. Rows that
		// parse to null are skipped. Each other row becomes a ProjectGen carrying its company code
		// and serial number.
		JSONObject jobject = JSON.parseObject(data);
		JSONObject jsonobject = JSON.parseObject(jobject.getString("data"));
		// Stored in a shared static field; this method does not use it.
		Utils.TOTALCOUNT = jsonobject.getIntValue("totalCount");
		// Page 1 replaces the list. Later pages append to it.
		if (page_index == 1) {
			projectGen.clear();
		}
		JSONArray jsonArray = jsonobject.getJSONArray("rows");
		if (jsonArray != null && jsonArray.size() > 0) {
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
				if(jsonObject == null) {
					continue;
				}
				int projectId = jsonObject.getIntValue("projectId");
				String projectname = jsonObject.getString("projectname");
				String propertyName = jsonObject.getString("propertyName");
				String floorCode = jsonObject.getString("floorCode");
				String roomCode = jsonObject.getString("roomCode");
				String imgPath = jsonObject.getString("imgPath");
				String projectType = jsonObject.getString("projectType");
				String clientname = jsonObject.getString("clientname");
				String contactMobile = jsonObject.getString("contactMobile");
				String projectaddress = jsonObject.getString("projectaddress");
				int CurrentProjectStatus = jsonObject.getIntValue("CurrentProjectStatus");
				String companyname = jsonObject.getString("companyname");
				ProjectGen gen = new ProjectGen(projectId, projectname, propertyName, floorCode, roomCode, imgPath,
						projectType, "", clientname, contactMobile, projectaddress, CurrentProjectStatus, companyname);
				// onItemClick uses the serial number to decide whether a tap opens the project
				// video list.
				gen.setCompanyCode(jsonObject.getString("companyCode"));
				gen.seriaNo = jsonObject.getString("serialNumber");
				projectGen.add(gen);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Parses the device page into the static ctslist, starting from empty only on page 1. It then
	 * refreshes online and defence data through the FList singleton and binds a new
	 * SignListAdapter. A non-200 status does nothing here.
	 */
	public void Bind(String data) {
		JSONObject jsonObject = JSON.parseObject(data);
		if (jsonObject.getIntValue("status") == 200) {
			JSONObject jobject = JSON.parseObject(jsonObject.getString("data"));
			JSONArray jsonArray = JSON.parseArray(jobject.getString("rows"));
			if (page_index == 1) {
				ctslist.clear();
			}
			if (jsonArray != null && jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jsonObj = JSON.parseObject(jsonArray.get(i).toString());
					if (jsonObj != null) {
						Contact contact = new Contact();
						contact.id = jsonObj.getIntValue("id");
						contact.contactName = jsonObj.getString("contactname");
						contact.contactId = jsonObj.getString("contactid");
						contact.contactPassword = jsonObj.getString("contactpassword");
						contact.contactType = jsonObj.getIntValue("contactpasstype");
						contact.messageCount = jsonObj.getIntValue("messagecount");
						contact.onlinestate = jsonObj.getIntValue("onlinestate");
						contact.isMyContact = jsonObj.getIntValue("isMyContact");
						// activeUser and userPassword get the fixed strings written here, not
						// values from the row.
						contact.activeUser = "ACTIVE_USER_ID";
						contact.isPublic = jsonObj.getIntValue("ispublic");
						contact.userPassword = "USER_PASSWORD";
						ctslist.add(contact);

					}
				}
			}
			
			if (isConnect == 0) {
				isConnect = 1;
			}
			new FList();
			FList fsl = FList.getInstance();
			// Online state is refreshed on every bind. Whether a local search or a defence-state
			// query follows depends on whether a pull-down has ever happened.
			fsl.updateOnlineState();

			if (isPullRefresh == 0) {
				fsl.searchLocalDevice();
			} else {
				fsl.getDefenceState();
			}
			// A new adapter is made for every page. The list scrolls back to the top, but appended
			// pages are still included because ctslist is kept.
			gencenter_list.setAdapter(new SignListAdapter(this, ctslist,
					R.layout.home_coordination_videocamera_list_device_item));
		}
	}

	/**
	 * dp 转 px
	 */
	private int dp2px(int dp) {
		// Example: 100 dp at density 2.0 gives 200 px. The float result is truncated by the cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 设备列表适配器
	 * 
	 */
	private class SignListAdapter extends BaseAdapter implements View.OnClickListener {

		/**
		 * Keeps the list it was given, so changes to ctslist show the next time the view asks for
		 * rows.
		 */
		private List<Contact> contacts;
		private int resourceId;
		private LayoutInflater inflater;
		private Context mContext;

		public SignListAdapter(Context context, List<Contact> contacts, int resourceId) {
			this.mContext = context;
			this.contacts = contacts;
			this.resourceId = resourceId;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Contact contact = (Contact) getItem(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				// The ViewHolder stored in the tag avoids repeating findViewById when a row view
				// is recycled.
				convertView = inflater.inflate(resourceId, null);
				viewHolder = new ViewHolder();
				viewHolder.user_icon = (HeaderView) convertView.findViewById(R.id.user_icon);
				viewHolder.net_contact = (LinearLayout) convertView.findViewById(R.id.net_contact);
				viewHolder.pwd_contact = (LinearLayout) convertView.findViewById(R.id.pwd_contact);
				viewHolder.edit_contact = (LinearLayout) convertView.findViewById(R.id.edit_contact);
				viewHolder.contactname_list = (TextView) convertView.findViewById(R.id.contactname_list);
				viewHolder.contactstate_list = (TextView) convertView.findViewById(R.id.contactstate_list);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// With the ID and false, HeaderView draws this device's image.
			viewHolder.user_icon.updateImage(contact.contactId, false);
			viewHolder.contactname_list.setText(contact.contactName);
			// Only the value 1 shows "在线". Every other value shows "离线" with the grey background.
			if (contact.onLineState == 1) {
				viewHolder.contactstate_list.setText("在线");
				viewHolder.contactstate_list.setBackgroundResource(R.drawable.munifameblue);
			} else {
				viewHolder.contactstate_list.setText("离线");
				viewHolder.contactstate_list.setBackgroundResource(R.drawable.munifamegray);
			}
			// Listeners and position tags are set again on every bind, because a recycled row may
			// now show a different position.
			viewHolder.net_contact.setOnClickListener(this);
			viewHolder.net_contact.setTag(position);
			viewHolder.pwd_contact.setOnClickListener(this);
			viewHolder.pwd_contact.setTag(position);
			viewHolder.edit_contact.setOnClickListener(this);
			viewHolder.edit_contact.setTag(position);
			return convertView;
		}

		@Override
		public void onClick(View v) {

			// The tag holds the position set in getView, so the same listener instance can serve
			// every row.
			int pos = (Integer) v.getTag();
			Contact contact = contacts.get(pos);

			switch (v.getId()) {
			case R.id.net_contact: // 网络设置
				// Public devices block all three actions. Network and password changes also need
				// isMyContact to be 1. Renaming does not.
				if (contact.isPublic == 1) {
					DialogBox.alert(mContext, "公共设备不能修改");
				} else {
					if (contact.isMyContact == 1) {
						// A device on the AP Wi-Fi connection shows a toast and goes no further.
						if (contact.isConnectApWifi) {
							T.showShort(mContext, R.string.change_phone_net);
							break;
						}
						// contactType 11 opens the password screen flagged isModifyNvrPwd. Other
						// types go through DeviceSettingClick and the password check.
						if (contact.contactType == 11) {
							Intent intent = new Intent(mContext, ModifyNpcPasswordActivity.class);
							intent.putExtra("contact", contact);
							intent.putExtra("isModifyNvrPwd", true);
							mContext.startActivity(intent);
						} else {
							DeviceSettingClick(contact);
						}
					} else {
						DialogBox.alert(mContext, "没有修改权限");
					}
				}

				break;
			case R.id.pwd_contact: // 修改密码
				if (contact.isPublic == 1) {
					DialogBox.alert(mContext, "公共设备不能修改");
				} else {
					if (contact.isMyContact == 1) {
						Intent intent = new Intent(mContext, ModifyNpcPasswordActivity.class);
						intent.putExtra("contact", contact);
						intent.putExtra("isWeakPwd", true);
						mContext.startActivity(intent);
					} else {
						DialogBox.alert(mContext, "没有修改权限");
					}
				}

				break;
			case R.id.edit_contact: // 修改设备名称
				// Renaming is the one action open to devices whose isMyContact is not 1.
				if (contact.isPublic == 1) {
					DialogBox.alert(mContext, "公共设备不能修改");
				} else {
					DeviceEditor(contact);
				}
				break;
			}
		}

		class ViewHolder {
			HeaderView user_icon;
			LinearLayout net_contact;
			LinearLayout pwd_contact;
			LinearLayout edit_contact;
			TextView contactname_list;
			TextView contactstate_list;
		}
	}

	private void DeviceEditor(Contact contact) {

		// Opens EditContactActivity for the contact with isEditorWifiPwd set to false.
		Intent it = new Intent();
		it.setClass(this, EditContactActivity.class);
		it.putExtra("contact", contact);
		it.putExtra("isEditorWifiPwd", false);
		startActivity(it);
	}

	private void toMonitor(Contact contact) {
		// A non-null result from isContactUnSetPassword ends the method and starts nothing.
		if (FList.getInstance().isContactUnSetPassword(contact.contactId) != null) {
			return;
		}
		if (contact.contactId != null && !contact.contactId.equals("") && contact.contactPassword != null
				&& !contact.contactPassword.equals("")) {
			Intent intent = new Intent();
			intent.setClass(this, ApMonitorActivity_my.class);
			intent.putExtra("contact", contact);
			intent.putExtra("connectType", 0);
			// Starts the monitor screen with connectType 0 only when both the device ID and the
			// password are non-empty.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}
	}

	private void DeviceSettingClick(Contact contact) {
		// For contactType 0, the ID must parse as an integer. Example: "300" is above 256, so the
		// method returns silently. "12" continues. "ab" shows the username error.
		if (contact.contactType == 0) {
			try {
				if (Integer.valueOf(contact.contactId) > 256) {
					return;
				}
			} catch (NumberFormatException e) {
				T.showShort(this, R.string.username_error);
				return;
			}
		}
		// An empty ID or password shows its own toast and sends no broadcast.
		if (contact.contactId == null || contact.contactId.equals("")) {
			T.showShort(this, R.string.username_error);
			return;
		}
		if (contact.contactPassword == null || contact.contactPassword.equals("")) {
			T.showShort(this, R.string.password_error);
			return;
		}
		Intent it = new Intent();
		it.putExtra("contact", contact);
		// The broadcast is limited to this app's package and reaches mReceiver above, which starts
		// the password check.
		it.setAction("com.mobile.cloudcubic.home.coordination.videocamera.ENTER_DEVICE_SETTINGA");
		it.setPackage(getPackageName());
		sendBroadcast(it);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Project tab: rows with a non-empty serial number ignore the tap. Other rows open
		// ProjectVideoListActivity with a "data" bundle holding id and code.
		if (tabindex == 0) {
			ProjectGen gen = projectGen.get(position);
			if (gen.seriaNo != null && !gen.seriaNo.equals("")) {
				return;
			}
			Intent videointent = new Intent(this, ProjectVideoListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", gen.getProjectId());
			bundle.putString("code", gen.getCompanyCode());
			videointent.putExtra("data", bundle);
			startActivity(videointent);
		} else {
			// Device tab: the position indexes the static ctslist, which the bound SignListAdapter
			// also shows.
			Contact contact = ctslist.get(position);
			toMonitor(contact);
		}

	}
}
