/*
 * Lists a project's labels page by page and lets the user tick them, create, edit or delete them,
 * then either hand the ticked set back to the caller or post it to the server. onCreate reads the
 * intent extras, builds one GET URL and loads page 1. onSuccess branches on the request id: 355
 * fills the list, 20872 (add, edit or delete) reloads page 1 after 800 ms, and 732 (submit choice)
 * broadcasts "lable" through EventBus and finishes. The parallel selectId/selectName lists and
 * signInfoList are the same instances held by SignAdapter. EventBus is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.label.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.label.adapter.SignAdapter;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择标签
 */
public class SelectSignActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Built lazily on the first showEditSignDialog call and reused afterwards; mLableNameEdit and
	 * mUsableSw stay null until then, and the tv_off and iv_close handlers only fire from inside
	 * that dialog.
	 */
	private View dialogView;
	private AlertDialog.Builder albuilder;
	private AlertDialog alertDialog;

	private RelativeLayout mLableChildRela;
	private PullToRefreshScrollView mScrollView;
	private SideslipListView mListScroll;
	private Switch mUsableSw;
	private EditText mLableNameEdit;
	private Switch applySwitch;
	private LinearLayout createSignLine;
	private SignAdapter signAdapter;

	/**
	 * Same list instance the adapter draws from; it is cleared only when page 1 arrives, so later
	 * pages append to it.
	 */
	private List<SignInfo> signInfoList = new ArrayList<>();
	/**
	 * Page numbers start at 1. Pull-down and reload events reset it to 1, and pull-up adds 1
	 * before requesting.
	 */
	private int pageIndex = 1;
	/**
	 * type 1 is picker mode: the child area is hidden, ticks come from the passed selectId, and
	 * tv_check returns an Intent result instead of posting.
	 */
	private int projectId, cspId, type;
	private ImageView checkedIv;
	/**
	 * Select-all toggle: 0 means the next tap selects every row, 1 means it clears them.
	 */
	private int checkId;
	private TextView checkTv;
	/**
	 * Index i of selectId pairs with index i of selectName; both are handed to SignAdapter
	 * together with checkTv.
	 */
	private ArrayList<String> selectId = null;
	private ArrayList<String> selectName = null;
	private String mDataUrl = "";
	/**
	 * 0 means the dialog adds a label, 1 means it edits editId; this chooses the dialog title and
	 * the endpoint used in tv_off.
	 */
	private int isAdd;
	/**
	 * Sent as a query parameter on add or edit. It is seeded from the swiped row or reset to 0,
	 * then kept in step with usable_sw.
	 */
	private int isAllUsable;
	private String editId = "";
	private String title = "";
	// 是否节点可用，默认是0
	private int isUsableNode;

	/**
	 * Created with the activity on the main thread, so posted runnables run on the UI thread; it
	 * delays both the reload after save or delete and the "lable" broadcast.
	 */
	private Handler handler = new Handler(Looper.myLooper());

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_edit_select_sign_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance( ).addActivity(this);
		/**获取传递值*/
		Intent intent = getIntent();
		// Missing int extras default to 0 and are then used as such in the URLs.
		projectId = intent.getIntExtra("projectId", 0);
		cspId = intent.getIntExtra("cspId", 0);
		type = intent.getIntExtra("type", 0);
		selectId = intent.getStringArrayListExtra("selectId");
		// A missing extra yields null; an empty list keeps the later size, contains and add calls
		// working.
		if (selectId == null) {
			selectId = new ArrayList<>();
		}
		selectName = intent.getStringArrayListExtra("selectName");
		if (selectName == null) {
			selectName = new ArrayList<>();
		}
		// Registered before the first request so a "SelectSign" event can trigger a reload at any
		// point while the activity lives.
		EventBus.getDefault().register(this);
		setOperationImage(R.mipmap.icon_all_add);
		initViews();
		// projectId and cspId are fixed for the activity's life, so every reload reuses this URL
		// with only pageIndex changing.
		mDataUrl = "/mobileHandle/myproject/newconstructionschedule.ashx?action=labellist&projectId=" + projectId + "&cspId=" + cspId;
		setLoadingDiaLog(true);
		// Request id 355 routes the response into the list-filling branch of onSuccess.
		_Volley().volleyStringRequest_GET_PAGE(mDataUrl,
				pageIndex, Config.pageSize, 355, this);
	}

	/*初始化*/
	private void initViews(){
		mLableChildRela = findViewById(R.id.lable_child_rela);
		if(type == 1){
			mLableChildRela.setVisibility(View.GONE);
		}
		/*下拉上拉刷新*/
		mScrollView = findViewById(R.id.pullScrollview);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH
				, true);
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						/*顶部刷新*/
						pageIndex = 1;
						setLoadingDiaLog(true);
						_Volley().volleyStringRequest_GET_PAGE(mDataUrl,
								pageIndex, Config.pageSize,
								355, SelectSignActivity.this);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						/*底部刷新*/
						pageIndex = pageIndex + 1;
						setLoadingDiaLog(true);
						_Volley().volleyStringRequest_GET_PAGE(mDataUrl,
								pageIndex, Config.pageSize,
								355, SelectSignActivity.this);
					}
				});
		mListScroll = (SideslipListView) findViewById(R.id.lv_sign);
		/*空列表显示*/
		ScrollConstants.setListViewEmpty(mListScroll, this);
		applySwitch = (Switch) findViewById(R.id.switch_apply);
		createSignLine = (LinearLayout) findViewById(R.id.line_create_sign);
		checkedIv = (ImageView) findViewById(R.id.checked_selected_item);
		checkedIv.setOnClickListener(this);
		checkTv = (TextView) findViewById(R.id.tv_check);
		checkTv.setOnClickListener(this);
		applySwitch.setOnCheckedChangeListener(this);
		createSignLine.setOnClickListener(this);
		// The adapter receives the live lists and checkTv, so select-all changes made in onClick
		// and per-row changes made by the adapter act on the same state.
		signAdapter = new SignAdapter(this, signInfoList, selectId, selectName, checkTv);
		mListScroll.setAdapter(signAdapter);
		initSwipeMenu();
	}

	/**
	 * EventBus delivers String events here on the main thread; only "SelectSign" is handled, by
	 * reloading page 1, and any other string is ignored.
	 */
	public void onEventMainThread(String dataString) {
		if (dataString.equals("SelectSign")) {
			pageIndex = 1;
			setLoadingDiaLog(true);
			_Volley().volleyStringRequest_GET_PAGE(mDataUrl,
							pageIndex, Config.pageSize, 355,
							SelectSignActivity.this);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}

			// Edit is added first and delete second; onMenuItemClick relies on this order through
			// its index (0 = edit).
			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem editItem = new SwipeMenuItem(
						getApplicationContext());
				editItem.setBackground(
						new ColorDrawable(Color.rgb(0xFA, 0x90, 0x16)));
				editItem.setWidth(Utils.dp2px(SelectSignActivity.this, 70));
				editItem.setTitle("编辑");
				editItem.setTitleSize(15);
				editItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(editItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(
						new ColorDrawable(Color.rgb(0xFF, 0x3D, 0x3E)));
				deleteItem.setWidth(Utils.dp2px(SelectSignActivity.this, 70));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		mListScroll.setMenuCreator(creator);
		mListScroll
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position,
												   SwipeMenu menu, int index) {
						switch (index) {
							case 0:
								// Loads the row's title, id and isAllUsable into the fields that
								// showEditSignDialog and tv_off read.
								isAdd = 1;
								title = signInfoList.get(position).name;
								editId = signInfoList.get(position).id;
								isAllUsable = signInfoList.get(position).isAllUsable;
								showEditSignDialog();
								break;
							default:
								new com.mobile.cloudcubic.widget.dialog.AlertDialog(
										SelectSignActivity.this)
										.builder()
										.setTitle(
												"["
														+ getResources()
														.getString(
																R.string.activity_name)
														+ "]")
										.setMsg("您确定要删除该标签？")
										.setCancelable(false)
										.setPositiveButton("确定",
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														setLoadingDiaLog(true);
														Map<String, Object> map = new HashMap<>();
														// Deletes only this row's id; the reply shares id
														// 20872 with add and edit, so it triggers the same
														// delayed reload.
														map.put("labelIdStr", signInfoList.get(position).id + "");
														_Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletelabel", 20872,
																map, SelectSignActivity.this);
													}
												}).setNegativeButton("取消",
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {

													}
												}).show();
								break;
						}
						return false;
					}
				});
	}

	protected void onBackClick(View v) {
		/*返回事件*/

		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// The toolbar add icon resets the dialog state exactly as the line_create_sign row does.
		isAdd = 0;
		title = "";
		isAllUsable = 0;
		showEditSignDialog();
	}

	@Override
	public void onSuccess(String result, int id) {
		// Runs for every request id, so the loading dialog and the pull indicator are cleared
		// before branching.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (id == 355) {
			JSONObject data = Utils.jsonIsTrue(result);
			if (data.getIntValue("status") == 200) {
				// Page 1 replaces the list; any other page is appended to what is already loaded.
				if (pageIndex == 1) {
					signInfoList.clear();
				}

				JSONObject dataJson = JSON.parseObject(data.getString("data"));

				// A missing or null "rows" leaves the list as cleared or unchanged, and the
				// adapter is still notified.
				JSONArray dataArry = JSON.parseArray(dataJson.getString("rows"));
				if (dataArry != null) {
					for (int i = 0; i < dataArry.size(); i++) {
						JSONObject item = JSON.parseObject(dataArry.get(i)
								.toString());
						if (item != null) {
							SignInfo signInfo = new SignInfo();
							signInfo.id = item.getString("id");
							signInfo.name = item.getString("title");
							signInfo.signName = "通用标签";
							signInfo.isAllUsable = item.getIntValue("isAllUsable");
							// In picker mode the tick comes from the passed ids; for example, with
							// selectId ["3","7"] the row with id "7" is checked and "5" is not.
							if(type == 1){
								signInfo.isCheck = false;
								for(int j = 0;j<selectId.size();j++){
									if (signInfo.id.equals(selectId.get(j))) {
										signInfo.isCheck = true;
										break;
									}
								}
							}else {
								// Otherwise the server's isChonse decides. Each chosen row is
								// moved to the end of selectId/selectName, so its id appears once
								// with the current title.
								if (item.getIntValue("isChonse") == 0) {

									signInfo.isCheck = false;
								} else {
									signInfo.isCheck = true;
									// The remove is by position of the id, so selectName loses the
									// entry paired with that id even if the title has changed.
									if (selectId.contains(signInfo.id)) {
										int idx = selectId.indexOf(signInfo.id);
										selectId.remove(idx);
										if (idx < selectName.size()) {
											selectName.remove(idx);
										}
									}
									// Example: selectId ["5","9"] and selectName ["Old","B"], with
									// row 5 returned as chosen under the title "New", end up as
									// ["9","5"] and ["B","New"].
									selectId.add(signInfo.id);
									selectName.add(signInfo.name);
								}
							}

							signInfoList.add(signInfo);
						}
					}
				}
				signAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showShortCenterToast(this, data
						.getString("msg"));
			}

		}else if(id == 20872){
			// Shared by addlabel, editlabel and deletelabel; on failure only the server message is
			// shown and the list is not reloaded.
			JSONObject data = Utils.jsonIsTrue(result);
			if(data.getIntValue("status") == 200){
				ToastUtils.showShortCenterToast(this, data
						.getString("msg"));
				// The reload is posted 800 ms later through the handler, without blocking the
				// thread. The loading dialog from the delete or save request has already been
				// hidden by then.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pageIndex = 1;
						setLoadingDiaLog(true);
						_Volley().volleyStringRequest_GET_PAGE(mDataUrl,
								pageIndex, Config.pageSize, 355,
								SelectSignActivity.this);
					}
				}, 800);
			}else {
				ToastUtils.showShortCenterToast(this, data
						.getString("msg"));
			}
		}else if (id == 732) {
			JSONObject data = Utils.jsonIsTrue(result);
			if(data.getIntValue("status") == 200){
				// The runnable is not removed in onDestroy, so "lable" is still posted 800 ms
				// after this activity has finished.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post("lable");
					}
				}, 800);
				ToastUtils.showShortCenterToast(this, data
						.getString("msg"));
				finish();
			}else {
				ToastUtils.showShortCenterToast(this, data
						.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int id) {
		// Whatever request failed, pageIndex keeps the value it had before the request.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only usable_sw maps to isAllUsable; any other switch bound here (switch_apply) sets
		// isUsableNode, which goes to the chonselabel request.
		if (buttonView.getId() == R.id.usable_sw) {
			if (isChecked) {
				isAllUsable = 1;
			} else {
				isAllUsable = 0;
			}
		} else {
			if (isChecked) {
				isUsableNode = 1;
			} else {
				isUsableNode = 0;
			}
		}
	}

	@Override
	protected String setTitleString() {
		return "选择标签";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.line_create_sign:
				isAdd = 0;
				title = "";
				isAllUsable = 0;
				showEditSignDialog();
				break;

			case R.id.tv_off:
				// An empty name blocks saving and leaves the dialog open with its current input.
				if (TextUtils.isEmpty(mLableNameEdit.getText().toString())) {
					ToastUtils.showShortCenterToast(this, "标签名称不能为空");
					return;
				}
				setLoadingDiaLog(true);
				Map<String, Object> map = new HashMap<>();
				map.put("title", mLableNameEdit.getText().toString());
				// Both branches send the name in the POST body and isAllUsable in the query; edit
				// also passes editId.
				if (isAdd == 0) {
					_Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=addlabel&projectId="
									+ projectId + "&isAllUsable=" + isAllUsable,
							20872, map, this);
				} else {
					_Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=editlabel&projectId="
								+ projectId + "&isAllUsable=" + isAllUsable
								+ "&id=" + editId, 20872,map, this);
				}
				// The request URL is already built, so resetting the switch here does not affect
				// it. setChecked(false) fires onCheckedChanged and sets isAllUsable back to 0.
				mLableNameEdit.setText("");
				alertDialog.dismiss();
				mUsableSw.setChecked(false);
				break;
			case R.id.iv_close:
				mLableNameEdit.setText("");
				mUsableSw.setChecked(false);
				alertDialog.dismiss();
				break;
			case R.id.checked_selected_item:
				// Select-all covers only the rows loaded so far; it rebuilds both lists from
				// scratch so they stay index-aligned.
				if (checkId == 0) {//全选
					checkId = 1;
					checkedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
					selectId.clear();
					selectName.clear();
					for (int i = 0; i < signInfoList.size(); i++) {
						selectId.add(signInfoList.get(i).id);
						selectName.add(signInfoList.get(i).name);
						signInfoList.get(i).isCheck = true;
					}
					signAdapter.notifyDataSetChanged();
				} else {//取消全选
					checkId = 0;
					checkedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
					selectId.clear();
					selectName.clear();
					for (int i = 0; i < signInfoList.size(); i++) {
						signInfoList.get(i).isCheck = false;
					}
					signAdapter.notifyDataSetChanged();
				}
				// Keeps the confirm button's count equal to the size of selectId after either
				// toggle.
				checkTv.setText("确定(" + selectId.size() + ")");
				break;
			case R.id.tv_check:
				// Confirming with nothing selected only shows a toast; nothing is returned or
				// posted.
				if(selectId.size() == 0){
					ToastUtils.showShortCenterToast(this, "请先选择标签");
					return;
				}
				// Picker mode returns both lists with result code 566 and does not contact the
				// server.
				if(type == 1){
					Intent intent = new Intent();
					intent.putExtra("labelId",selectId);
					intent.putExtra("labelName",selectName);
					setResult(566,intent);
					finish();
				}else {
					setLoadingDiaLog(true);
					String labelIds = "";
					// Joins the ids with commas; for example, ["3","7"] becomes "3,7".
					for (int j = 0; j < selectId.size(); j++){
						if (labelIds.equals("")) {
							labelIds = selectId.get(j);
						} else {
							labelIds = labelIds + "," + selectId.get(j);
						}
					}
					Map<String, Object> params = new HashMap<>();
					params.put("labelIdStr",labelIds);
					// Reply id 732 closes the screen on success; isUsableNode comes from
					// switch_apply.
					_Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=chonselabel&projectId="
									+ projectId + "&isUsableNode=" + isUsableNode
									+ "&cspId=" + cspId, 732,
							params, this);
				}
				break;
		}
	}

	private void showEditSignDialog() {
		// The view and its listeners are wired once; later calls only refresh the title, name and
		// switch.
		if (alertDialog == null) {
			albuilder = new AlertDialog.Builder(SelectSignActivity.this,
					R.style.DialogStyle);
			alertDialog = albuilder.create();
			dialogView = LayoutInflater.from(SelectSignActivity.this).inflate(
					R.layout.edit_sign_dialog, null);

			TextView mCloseImg = (TextView) dialogView.findViewById(R.id.iv_close);
			mCloseImg.setOnClickListener(this);
			mLableNameEdit = dialogView.findViewById(R.id.et_sign_name);
			mUsableSw = dialogView.findViewById(R.id.usable_sw);
			mUsableSw.setOnCheckedChangeListener(this);
			TextView mOffTx = dialogView.findViewById(R.id.tv_off);
			mOffTx.setOnClickListener(this);
			alertDialog.setCanceledOnTouchOutside(true);
			dialogView.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLableNameEdit.setText("");
				}
			});
		}
		// 每次打开时按当前新增/编辑状态刷新内容
		TextView mTitleTx = dialogView.findViewById(R.id.lable_title_tx);
		// isAdd picks the title text, so callers must set isAdd before calling.
		if (isAdd == 0) {
			mTitleTx.setText("新增标签");
		} else {
			mTitleTx.setText("编辑标签");
		}
		// An empty title for add, or the row's current title for edit.
		mLableNameEdit.setText(title);
		// Setting the switch fires onCheckedChanged, which writes the same value back into
		// isAllUsable.
		if(isAllUsable == 0){
			mUsableSw.setChecked(false);
		}else {
			mUsableSw.setChecked(true);
		}
		// The content view is set after show. Clearing FLAG_ALT_FOCUSABLE_IM lets the name
		// EditText bring up the soft keyboard inside the AlertDialog window.
		alertDialog.show();
		alertDialog.setContentView(dialogView);
		alertDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

}
