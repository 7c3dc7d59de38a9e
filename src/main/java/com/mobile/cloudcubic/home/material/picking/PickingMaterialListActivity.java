/*
 * Shows one material picking (outbound) order and lets the user act on it. getData asks the detail
 * endpoint for the order, and onSuccess routes every reply by its task id. Task 355 goes to Bind,
 * which fills the header, the attachment strip and the material list, and decides which actions to
 * show. Submitting runs through submitFlow to task 357. A 509 or 511 reply from that call sets
 * checkType, and a 5682 flow check then opens reason dialogs that call submitFlow again. Those
 * calls share processId, processOldId, the two range-person flags, checkType, isExcess and
 * excessReason, so the order of these steps matters.
 */
package com.mobile.cloudcubic.home.material.picking;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.PurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SinglePlanOrNodeDetailsImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领料出库单详情
 */
public class PickingMaterialListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Placeholder for an empty order. Bind toggles it only while the order is a draft (state 0).
	 */
	private RelativeLayout nocontent_img;
	private Button nocontent_btn;
	/**
	 * Header text views that Bind refills on every detail load; tv_order_approval_process and
	 * tv_order_check also act as click targets.
	 */
	private TextView nocontent_tx, tv_order_title, tv_order_bill, tv_order_time, tv_order_people, tv_order_check,
			tv_order_approval_process, mAnnexCount, mAnnexTx;
	/**
	 * The first three are the all, principal and auxiliary tabs; the last three sit in
	 * bottom_linear, which Bind shows only for an editable draft.
	 */
	private Button principalAllBtn, principalBtn, auxiliaryBtn, deleteBtn, editBtn, submitBtn;
	/**
	 * Horizontal attachment strip; the adapter holds the same imageRows list that Bind clears and
	 * refills before notifying.
	 */
	private SinglePlanOrNodeDetailsImgItemAdapter mGridAdapter;
	private LinearLayout bottom_linear, mAnnexLinear;
	private SideslipListView gencenter_list;
	/**
	 * Row list owned by this activity and shared with materialAdapter; Bind clears it when
	 * pageIndex is 1 and then appends the parsed rows.
	 */
	private List<Material.PurchaseMaterialList> mateScreens;
	private PurchaseMaterialListAdapter materialAdapter;
	private PullToRefreshScrollView mScrollView;
	private RecyclerView mRecyclerGird;

	private SearchView searchView;
	/**
	 * Detail endpoint built in onCreate; it ends with "&tabIndex=" so every request appends the
	 * current tabIndex directly.
	 */
	private String url;

	/**
	 * state comes from the server status; Bind treats 1 as submitted and 0 as a draft. tabIndex
	 * -1, 0 and 1 select the all, principal and auxiliary tabs. processOldId holds the server's
	 * flow and processId the flow currently chosen; submitFlow compares them. checkType is 38 or
	 * 60 during an approval retry and is passed to the flow picker.
	 */
	private int projectId, isFromEdit, isInit, state, orderId, isApp, pageIndex = 1, tabIndex = -1, goodsordeId,
			storehouseId, isRangePerson, isOldRangePerson, isExcess, myWorkFlow, workFlowCount,
			checkType, processId, processOldId;
	/**
	 * View id given to the label inside the flow chooser row, so the dialog code can find that
	 * label after the row is built.
	 */
	int workTextId = 100001049;
	/**
	 * excessReason is sent URL-encoded twice by submitFlow, as both excessReason and XDTBReason.
	 * msgStr is the toast shown when no approval flow is available.
	 */
	private String workFlowName, msgStr, keyword = "", dialogMsgStr = "", excessReason = "", orderIdStr;
	/**
	 * Label of the flow chooser in the most recently built reason dialog; onActivityResult writes
	 * the picked flow name into it.
	 */
	private TextView textView;
	private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
	private int isChonseFlow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the order identity from the intent and builds the detail URL before any view
		// wiring, because getData at the end depends on it.
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		projectId = getIntent().getIntExtra("projectId", 0);
		orderId = getIntent().getIntExtra("orderId", 0);
		orderIdStr = getIntent().getStringExtra("orderIdStr");
		state = getIntent().getIntExtra("state", 0);
		url = "/newmobilehandle/SaleBill.ashx?action=detail&id=" + orderId + "&projectId=" + projectId + "&tabIndex=";
		// An orderId of 0 means the caller passed the order as a string, so the URL uses
		// orderIdStr instead.
		if(orderId==0){
			url = "/newmobilehandle/SaleBill.ashx?action=detail&id=" + orderIdStr + "&projectId=" + projectId
					+ "&tabIndex=";
		}

		bottom_linear = (LinearLayout) findViewById(R.id.bottom_linear);
		principalAllBtn = (Button) findViewById(R.id.purchase_all);
		principalBtn = (Button) findViewById(R.id.purchase_principal);
		auxiliaryBtn = (Button) findViewById(R.id.purchase_auxiliary);
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHint("搜索材料名称或型号");
		searchView.setHintImage(R.drawable.serach3);
		// A search resets to page 1 so Bind clears the list. It strips any "&keyword=" prefix and
		// posts the key as keyWord under task 355, so the reply goes through Bind like a normal
		// load.
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String key) {
				pageIndex = 1;
				keyword = key.replace("&keyword=", "");
				Map<String, String> map = new HashMap<>();
				map.put("keyWord", key.replace("&keyword=", ""));
				_Volley().volleyStringRequest_POST(url + tabIndex + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, map,PickingMaterialListActivity.this);
			}
		});

		gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
		tv_order_title = (TextView) findViewById(R.id.tv_order_title);
		tv_order_bill = (TextView) findViewById(R.id.tv_order_bill);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_order_people = (TextView) findViewById(R.id.tv_order_people);
		tv_order_check = (TextView) findViewById(R.id.tv_order_check);
		tv_order_approval_process = (TextView) findViewById(R.id.tv_order_approval_process);

		tv_order_approval_process.setOnClickListener(this);
		tv_order_check.setOnClickListener(this);

		mAnnexLinear = (LinearLayout) findViewById(R.id.annex_linear);
		mAnnexLinear.setOnClickListener(this);
		mAnnexCount = (TextView) findViewById(R.id.annex_count);
		mAnnexTx = (TextView) findViewById(R.id.annex_tx);
		mAnnexTx.setOnClickListener(this);
		mRecyclerGird = findViewById(R.id.materials_annex_rl);
		mRecyclerGird.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
		mGridAdapter = new SinglePlanOrNodeDetailsImgItemAdapter(this, imageRows);
		mRecyclerGird.setAdapter(mGridAdapter);

		deleteBtn = (Button) findViewById(R.id.delete_btn);
		editBtn = (Button) findViewById(R.id.edit_btn);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
		nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
		nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);

		// Installs the swipe-to-delete menu and the row click listener on the list.
		initSwipeMenu();
		// Sizes the empty placeholder to the full screen width and 58% of the screen height.
		DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);

		nocontent_tx.setTextSize(14);
		nocontent_tx.setMinLines(6);

		// The list instance is created once and handed to the adapter; later code only mutates it,
		// so the adapter keeps seeing the same data.
		mateScreens = new ArrayList<>();
		materialAdapter = new PurchaseMaterialListAdapter(this, mateScreens);
		gencenter_list.setAdapter(materialAdapter);

		nocontent_btn.setText("添加材料");
		nocontent_tx.setText("暂无材料\n请添加");
		principalAllBtn.setOnClickListener(this);
		principalBtn.setOnClickListener(this);
		auxiliaryBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		editBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		findViewById(R.id.measure_no_examine_linear).setOnClickListener(this);
		nocontent_btn.setOnClickListener(this);

		mScrollView = findViewById(R.id.pullScrollview);
		// Both pull directions are enabled. Only pull-down reloads; pull-up just ends the refresh
		// animation.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉刷新
				pageIndex = 1;
				searchView.setClear();
				keyword = "";
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// No next page is requested here, so the list never grows past the first page
				// through scrolling.
				mScrollView.onRefreshComplete();
			}
		});
		// Initial load; its reply arrives as task 355.
		getData();
	}

	/**
	 * Shows the loading dialog and GETs the current tab and page. onSuccess or onFailure hides the
	 * dialog again.
	 */
	public void getData(){
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_GET_PAGE(url + tabIndex, pageIndex, Config.pageSize, 355, this);
	}
    
    /**
     * EventBus subscriber for Boolean events. A true value reloads page 1. This activity posts
     * true itself after a 357 success, so that success also comes back here and triggers one more
     * reload.
     */
    public void onEventMainThread(Boolean isRefresh) {
    	if (isRefresh) {
			pageIndex = 1;
			getData();
		}
    }
    
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_picking_pickingmateriallist_acitvity);
	}
	
	@Override
	protected String setTitleString() {
		return "领料出库单详情";
	}
	
	@Override
	protected void onBackClick(View v) {
		finish();
	}
	
	@Override
	protected void onIntentClick(View v) {
		if (state == 0 && isApp == 1) {
			Intent intent = new Intent(PickingMaterialListActivity.this, AuxiliaryPickingMaterialsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("projectId", projectId);
			intent.putExtra("orderId", orderId);
			intent.putExtra("warehouse", storehouseId);
			startActivity(intent);
		}
	}
    
	@Override
	public void onSuccess(String t, int taskId) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (taskId == 355) {
			JSONObject object = Utils.jsonIsTrue(t);
			if (object.getIntValue("status") == 200) {
				Bind(t);
			} else {
				DialogBox.alertFins(PickingMaterialListActivity.this, object.getString("msg"));
			}
		} else if (taskId == 5411) {//参照采购订单
			JSONObject object = Utils.jsonIsTrue(t);
			if (object.getIntValue("status") == 200) {
				JSONObject datajson = JSON.parseObject(object.getString("data"));
				ActionSheetDialog actionSheetDialog = new ActionSheetDialog(PickingMaterialListActivity.this).builder()
						.setCancelable(false).setCanceledOnTouchOutside(true);
				JSONArray rows = JSON.parseArray(datajson.getString("rows"));
				if (rows != null) {
					for (int i = 0; i < rows.size(); i++) {
						// obj is final so each item's click listener keeps its own row.
						final JSONObject obj = JSON.parseObject(rows.get(i).toString());
						if (obj != null) {
							actionSheetDialog.addSheetItem(obj.getString("billno"), ActionSheetDialog.SheetItemColor.Grad,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											Intent intent = new Intent(PickingMaterialListActivity.this, PurchaseMaterialListActivity.class);
											intent.putExtra("projectId", projectId);
											intent.putExtra("orderId", obj.getIntValue("id"));
											startActivity(intent);
										}
									});
						}
					}
					if (rows.size() > 0) {
						actionSheetDialog.show();
					}
				}
			} else {
				DialogBox.alert(PickingMaterialListActivity.this, object.getString("msg"));
			}
		} else if (taskId == 732) {//删除物品
			JSONObject object = Utils.jsonIsTrue(t);
			if (object.getIntValue("status") == 200) {
				getData();
				DialogBox.alert(PickingMaterialListActivity.this, object.getString("msg"));
			} else {
				DialogBox.alert(PickingMaterialListActivity.this, object.getString("msg"));
			}
		} else if (taskId == 20872) {
			JSONObject obj = Utils.jsonIsTrue(t);
			if (obj.getIntValue("status") == 200) {
				getData();
				DialogBox.alert(PickingMaterialListActivity.this, obj.getString("msg"));
			} else {
				DialogBox.alert(PickingMaterialListActivity.this, obj.getString("msg"));
			}
		} else if (taskId == 6021) {//删除订单
			JSONObject jsonObject = Utils.jsonIsTrue(t);
			if (jsonObject.getIntValue("status") == 200) {
				DialogBox.alertFins(PickingMaterialListActivity.this, jsonObject.getString("msg"));
			} else {
				DialogBox.alert(PickingMaterialListActivity.this, jsonObject.getString("msg"));
			}
		} else if (taskId == 357) {//提交物品
			JSONObject jsonObject = Utils.jsonIsTrue(t);
			if (jsonObject.getIntValue("status") == 200) {
				isInit = 0;
				getData();
				EventBus.getDefault().post(true);
				BRConstants.sendBroadcastActivity(PickingMaterialListActivity.this, new String[]{"MaterialSubscribeFragment"}, true);
				DialogBox.alert(PickingMaterialListActivity.this, jsonObject.getString("msg"));
			} else if (jsonObject.getIntValue("status") == 801){
				isRangePerson = jsonObject.getIntValue("isRangePerson");//是否有效节点审批人
				isOldRangePerson = jsonObject.getIntValue("isRangePerson");
				SharePreferencesUtils.setBasePreferencesInteger(PickingMaterialListActivity.this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
				submitFlow();
				isRangePerson = 0;
				isOldRangePerson = 0;
			} else if (jsonObject.getIntValue("status") == 510){
				Intent intent = new Intent(PickingMaterialListActivity.this, NewPickingPurchaseEditActivity.class);
				intent.putExtra("projectId", projectId);
				intent.putExtra("orderId", orderId);
				DialogBox.alertCancelIntent(PickingMaterialListActivity.this, jsonObject.getString("msg"), intent);
			} else if (jsonObject.getIntValue("status") == 509){//超额审批
				checkType = 38;
				dialogMsgStr = jsonObject.getString("msg");
				processOldId = jsonObject.getIntValue("workFlow");
				myWorkFlow = jsonObject.getIntValue("myWorkFlow");
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=43&projectid=" + projectId, 5682, this);
			} else if (jsonObject.getIntValue("status") == 511){//特批审批
				checkType = 60;
				dialogMsgStr = jsonObject.getString("msg");
				processOldId = jsonObject.getIntValue("workFlow");
				myWorkFlow = jsonObject.getIntValue("myWorkFlow");
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=66&projectid=" + projectId, 5682, this);
			} else {
				DialogBox.alert(PickingMaterialListActivity.this, jsonObject.getString("msg"));
			}
		} else if (taskId == 5682) {//是否存在审批流程
			setLoadingDiaLog(false);
			JSONObject object = Utils.jsonIsTrue(t);
			if (object.getIntValue("status") == 200) {
				JSONObject jsonObject = JSON.parseObject(object.getString("data"));
				workFlowCount = jsonObject.getIntValue("workFlowCount");
				msgStr = jsonObject.getString("msgStr");
				processId = jsonObject.getIntValue("workFlowId");
				workFlowName = jsonObject.getString("workFlowName");
				if (checkType == 38) {
					// First dialog shows the server's reason for blocking. Confirm builds a second
					// dialog that collects a reason and the approval flow.
					new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
							.setMsg(dialogMsgStr).setCancelable(false)
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LinearLayout layout = new LinearLayout(PickingMaterialListActivity.this);
									layout.setOrientation(LinearLayout.VERTICAL);
									final EditText editText = new EditText(PickingMaterialListActivity.this);
									editText.setMinLines(5);
									editText.setHint("请输入超额原因");
									editText.setTextSize(14);
									editText.setGravity(Gravity.START);
									editText.setPadding(10, 10, 10, 10);
									editText.setTextColor(ContextCompat.getColor(PickingMaterialListActivity.this, R.color.purpose_important_color_212121));
									editText.setBackgroundResource(0);
									layout.addView(editText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
									// Chooser row built with id 1313, the id that onClick handles
									// by opening the flow picker. Its label, found through
									// workTextId, starts with the default flow name.
									RelativeLayout choiceExcessGroup = ControlGroupUtils.getChoiceExcessGroup(PickingMaterialListActivity.this,
											1313, workTextId, ViewUtils.getDrawView(PickingMaterialListActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose),
											"选择审批流程", "请选择");
									choiceExcessGroup.setBackgroundColor(Color.TRANSPARENT);
									choiceExcessGroup.setPadding(0, ViewUtils.dip2px(PickingMaterialListActivity.this, 15), 0,
											ViewUtils.dip2px(PickingMaterialListActivity.this, 15));
									layout.addView(choiceExcessGroup);
									textView = (TextView) choiceExcessGroup.findViewById(workTextId);
									textView.setText("" + workFlowName);
									AlertDialog alertDg = new AlertDialog(PickingMaterialListActivity.this).builder();
									alertDg.setTitle("提交领料超额审批").setView(layout)
											.setCancelable(false)
											.setPositiveButton("提交审批", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Both checks return before dismiss, so the dialog
													// stays open until a reason is typed and a non-zero
													// flow is set.
													if (TextUtils.isEmpty(editText.getText().toString())) {
														ToastUtils.showShortCenterToast(PickingMaterialListActivity.this, "请输入超额原因");
														return;
													}
													if (processId == 0) {
														ToastUtils.showShortCenterToast(PickingMaterialListActivity.this, "请选择审批流程");
														return;
													}
													// Only the excess branch sets isExcess to 1, and
													// nothing here resets it, so later submits in this
													// activity keep sending isExcess=1.
													isExcess = 1;
													excessReason = editText.getText().toString();
													submitFlow();
													alertDg.dismiss();
												}
											}, 1).setNegativeButton("取消", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													getData();
												}
											});
									alertDg.show();
									// The layout is sized only after the dialog is shown, once the
									// view is attached.
									DynamicView.dynamicSizeRela(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, layout);
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getData();
								}
							}).show();
				} else if (checkType == 60) {
					new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
							.setMsg(dialogMsgStr).setCancelable(false)
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LinearLayout layout = new LinearLayout(PickingMaterialListActivity.this);
									layout.setOrientation(LinearLayout.VERTICAL);
									final EditText editText = new EditText(PickingMaterialListActivity.this);
									editText.setMinLines(5);
									editText.setHint("请输入特批原因");
									editText.setTextSize(14);
									editText.setGravity(Gravity.START);
									editText.setPadding(10, 10, 10, 10);
									editText.setTextColor(ContextCompat.getColor(PickingMaterialListActivity.this, R.color.purpose_important_color_212121));
									editText.setBackgroundResource(0);
									layout.addView(editText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
									RelativeLayout choiceExcessGroup = ControlGroupUtils.getChoiceExcessGroup(PickingMaterialListActivity.this,
											1313, workTextId, ViewUtils.getDrawView(PickingMaterialListActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose),
											"选择审批流程", "请选择");
									choiceExcessGroup.setBackgroundColor(Color.TRANSPARENT);
									choiceExcessGroup.setPadding(0, ViewUtils.dip2px(PickingMaterialListActivity.this, 15), 0,
											ViewUtils.dip2px(PickingMaterialListActivity.this, 15));
									layout.addView(choiceExcessGroup);
									textView = (TextView) choiceExcessGroup.findViewById(workTextId);
									textView.setText("" + workFlowName);
									AlertDialog alertDg = new AlertDialog(PickingMaterialListActivity.this).builder();
									alertDg.setTitle("提交领料特批审批").setView(layout)
											.setCancelable(false)
											.setPositiveButton("提交审批", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													if (TextUtils.isEmpty(editText.getText().toString())) {
														ToastUtils.showShortCenterToast(PickingMaterialListActivity.this, "请输入特批原因");
														return;
													}
													if (processId == 0) {
														ToastUtils.showShortCenterToast(PickingMaterialListActivity.this, "请选择审批流程");
														return;
													}
													excessReason = editText.getText().toString();
													submitFlow();
													alertDg.dismiss();
												}
											}, 1).setNegativeButton("取消", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											checkType = 0;
											getData();
										}
									});
									alertDg.show();
									DynamicView.dynamicSizeRela(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, layout);
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							checkType = 0;
							getData();
						}
					}).show();
				}
			} else if (object.getIntValue("status") == 500) {
				DialogBox.alert(PickingMaterialListActivity.this, object.getString("msg"));
			}
		}
	}
	
	@Override
	public void onFailure(Object t, int taskId) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		finish();
		Config.setRequestFailure(PickingMaterialListActivity.this, t);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Parses a 355 reply and overwrites the order state from it. Setting processId and
	 * processOldId both to workFlow means any earlier flow choice is dropped on each reload.
	 */
	private void Bind(String result) {
		JSONObject object = JSON.parseObject(result);
		if (pageIndex == 1) {
			mateScreens.clear();
		}
		JSONObject data = JSON.parseObject(object.getString("data"));
		isApp = data.getIntValue("isApp");
		storehouseId = data.getIntValue("storehouseId");
		// A non-empty sourceRequestOrderId marks the order as created from a request; edit_btn
		// passes this flag to the editor.
		if (!TextUtils.isEmpty(data.getString("sourceRequestOrderId"))) {
			isFromEdit = 1;
		} else {
			isFromEdit = 0;
		}
		state = data.getIntValue("status");
		projectId = data.getIntValue("projectId");
		orderId = data.getIntValue("orderId");
		goodsordeId = data.getIntValue("goodsorderId");
		processId = data.getIntValue("workFlow");
		processOldId = data.getIntValue("workFlow");
		myWorkFlow = data.getIntValue("myWorkFlow");
		getTextView(R.id.tv_order_type).setText(data.getString("billTypeName"));
		// Attachments are rebuilt only when imageRows is present in the reply; if it is missing,
		// the previous list stays. notViewImage and its message are read from data, so every file
		// gets the same values.
		JSONArray fileRows = JSON.parseArray(data.getString("imageRows"));
		if (fileRows != null) {
			imageRows.clear();
			for (int i = 0; i < fileRows.size(); i++) {
				JSONObject obj = fileRows.getJSONObject(i);
				FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
				fileProjectDynamic.id = obj.getIntValue("id");
				fileProjectDynamic.url = obj.getString("path");
				fileProjectDynamic.fileName = obj.getString("title");
				fileProjectDynamic.notViewImage = data.getIntValue("notViewImage");
				fileProjectDynamic.notViewImageErrorMsg = data.getString("notViewImageErrorMsg");
				imageRows.add(fileProjectDynamic);
			}
		}
		mGridAdapter.notifyDataSetChanged();
		// With no files both the strip and its section are hidden. With more than 16 files a "see
		// more" link appears next to the count.
		if (imageRows.size() == 0) {
			mAnnexTx.setText("暂无附件");
			mRecyclerGird.setVisibility(View.GONE);
			mAnnexLinear.setVisibility(View.GONE);
		} else {
			mAnnexCount.setText("" + imageRows.size());
			if (imageRows.size() > 16) {
				mAnnexTx.setText("查看更多");
				mAnnexTx.setVisibility(View.VISIBLE);
			} else {
				mAnnexTx.setVisibility(View.GONE);
			}
			mAnnexLinear.setVisibility(View.VISIBLE);
		}

		// The approval-flow row shows only when the order has a flow. Its trailing arrow is
		// bounded to 18dp, and any error while loading the drawable is only logged.
		if (processId > 0) {
			tv_order_approval_process.setVisibility(View.VISIBLE);
			tv_order_approval_process.setText(data.getString("workFlowName"));
			try {
				Drawable drawable1 = this.getResources().getDrawable(R.drawable.arrow);
				drawable1.setBounds(0, 0, Utils.dip2px(this, 18), Utils.dip2px(this, 18));
				tv_order_approval_process.setCompoundDrawables(null, null, drawable1, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			tv_order_approval_process.setVisibility(View.GONE);
		}
		if (data.getIntValue("isShowSourceBill") > 0) {
			tv_order_check.setVisibility(View.VISIBLE);
		} else {
			tv_order_check.setVisibility(View.GONE);
		}
		JSONArray proList = JSON.parseArray(data.getString("rows"));
		// Submitted orders hide the add icon. The isInit guard makes the list visible and attaches
		// its empty view only once per load sequence; 357 success resets the guard.
		if (state == 1) {
			setOperationImage(0);
			if (isInit == 0) {
				isInit = 1;
				nocontent_img.setVisibility(View.GONE);
				gencenter_list.setVisibility(View.VISIBLE);
				ScrollConstants.setListViewEmpty(gencenter_list, this);
			}
		} else {
			// Only a draft with isApp 1 gets the add icon and the delete, edit and submit bar. The
			// submitted branch leaves the bar's visibility as it was.
			if (state == 0 && isApp == 1) {
				setOperationImage(R.mipmap.icon_all_add);
				bottom_linear.setVisibility(View.VISIBLE);
			} else {
				setOperationImage(0);
				bottom_linear.setVisibility(View.GONE);
			}
		}
		if (data.getIntValue("isShowUnAuditBtn") == 1) {//是否有反审核的权限
			findViewById(R.id.measure_no_examine_linear).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.measure_no_examine_linear).setVisibility(View.GONE);
		}
		tv_order_title.setText(data.getString("projectName"));
		tv_order_bill.setText("单据编号：" + data.getString("billNo"));
		tv_order_time.setText(data.getString("date"));
		tv_order_people.setText(data.getString("createUser"));
		// Each row is appended, so a page-1 reply replaces the list. The field mapping is as
		// written: price comes from "amount" and amount from "num".
		if (proList != null) {
			for (int i = 0; i < proList.size(); i++) {
				JSONObject obj = JSON.parseObject(proList.get(i).toString());
				if (obj != null) {
					Material.PurchaseMaterialList materialList = new Material.PurchaseMaterialList();
					materialList.id = obj.getIntValue("id");//绑定详情id
					materialList.goodsId = obj.getIntValue("goodsId");
					materialList.name = obj.getString("name");
					materialList.spec = obj.getString("spec");
					materialList.imgUrl = obj.getString("imgPath");
					materialList.model = obj.getString("barCode");
					materialList.price = obj.getString("amount");
					materialList.amount = obj.getString("num");
					mateScreens.add(materialList);
				}
			}
		}
		// The empty placeholder is toggled only for drafts; submitted orders keep whatever
		// visibility the one-time setup gave.
		if (state == 0) {
			if (mateScreens.size() == 0) {
				nocontent_img.setVisibility(View.VISIBLE);
				gencenter_list.setVisibility(View.GONE);
			} else {
				nocontent_img.setVisibility(View.GONE);
				gencenter_list.setVisibility(View.VISIBLE);
			}
		}
		materialAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Flow picker from the reason dialog. With no flows available it shows the server's
			// msgStr. Otherwise it passes checkType as the flow type and waits for request 297 in
			// onActivityResult.
			case 1313://选择审批流程
				if (workFlowCount == 0) {
					ToastUtils.showShortCenterToast(this, msgStr);
					return;
				}
				Intent processIntent = new Intent(this, CheckProcessActivity.class);
				processIntent.putExtra("projectId", projectId);
				processIntent.putExtra("type", checkType);
				startActivityForResult(processIntent, 297);
				break;
			// Each tab resets to page 1 and reloads with its tabIndex, then only recolours the
			// three buttons so the chosen one is highlighted.
			case R.id.purchase_all://全部
				pageIndex = 1;
				tabIndex = -1;
				getData();
				//以下仅更换按键背景
				principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
				principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
				auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				break;
			case R.id.purchase_principal://主材
				pageIndex = 1;
				tabIndex = 0;
				getData();
				//以下仅更换按键背景
				principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
				auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
				auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				break;
			case R.id.purchase_auxiliary://辅材
				pageIndex = 1;
				tabIndex = 1;
				getData();
				//以下仅更换按键背景
				auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
				principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				break;
			case R.id.check_process_rela://审批列表和审批详情
				Intent approvalList = new Intent(this, CheckProcessActivity.class);
				approvalList.putExtra("projectId", projectId);
				approvalList.putExtra("type", 23);
				startActivityForResult(approvalList, 296);
				break;
			// Requests the list of source bills for this order; the reply is task 5411, shown as
			// an action sheet.
			case R.id.tv_order_check://参照采购订单
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=sorcebilllist&projectId=" + projectId + "&id=" + orderId, 5411, this);
				break;
			// After confirmation, deletes the whole order as task 6021.
			case R.id.delete_btn:
				new AlertDialog(this).builder()
						.setTitle("删除出库单")
						.setMsg("如果此出库单已经不再需要了，你可以删除它，确定要删除此出库单吗？")
						.setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setLoadingDiaLog(true);
						_Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=delete&id=" + orderId + "&projectId=" + projectId, 6021, PickingMaterialListActivity.this);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
				break;
			// Opens the editor with isFromEdit as Bind last set it.
			case R.id.edit_btn:
				Intent intent = new Intent(PickingMaterialListActivity.this, NewPickingPurchaseEditActivity.class);
				intent.putExtra("projectId", projectId);
				intent.putExtra("orderId", orderId);
				intent.putExtra("isFromEdit", isFromEdit);
				startActivity(intent);
				break;
			// After confirmation calls submitFlow, using processId and the range flags as Bind
			// left them.
			case R.id.submit_btn:
				new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
						.setMsg("您确定要提交领料单？").setCancelable(false)
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								submitFlow();
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
				break;
			// Opens the approval process view only when the server reported myWorkFlow above 0.
			case R.id.tv_order_approval_process://审批流程
				if (myWorkFlow > 0) {
					Intent mainIntent = new Intent(PickingMaterialListActivity.this, ChangeApprovalProcessActivity.class);
					mainIntent.putExtra("id", orderId);
					mainIntent.putExtra("type", 18);
					mainIntent.putExtra("projectId", projectId);
					startActivity(mainIntent);
				}
				break;
			// Un-audit posts actionType 3 under task 357, so its reply goes through the same
			// status handling as a submit.
			case R.id.measure_no_examine_linear://反审核
				new AlertDialog(this).builder().setMsg("请确认是否反审核？").setCancelable(false)
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setLoadingDiaLog(true);
								_Volley().ok_http_netCodeRequest_POST_JSON("/api/SaleBill/operation", 357,
										mapParameter(put("id", orderId), put("projectId", projectId), put("actionType", 3)),
										PickingMaterialListActivity.this);
							}
						})
						.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
				break;
			// Same navigation as the title-bar add action, carrying the warehouse from the last
			// load.
			case R.id.nocontent_btn://添加材料
				Intent newAddMaterialIntent = new Intent(PickingMaterialListActivity.this, AuxiliaryPickingMaterialsActivity.class);
				newAddMaterialIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				newAddMaterialIntent.putExtra("projectId", projectId);
				newAddMaterialIntent.putExtra("orderId", orderId);
				newAddMaterialIntent.putExtra("warehouse", storehouseId);
				startActivity(newAddMaterialIntent);
				break;
		}
	}

	/**
	 * 提交流程
	 */
	private void submitFlow() {
		// Decides whether the submit must go through reviewer selection. If Bind set both flow ids
		// to 12 and an 801 set both flags to 1, then 12 == 12 uses isOldRangePerson, giving 1. If
		// the picker changed processId to 15, isRangePerson is used instead. Outside an 801 retry
		// both flags are 0, so the direct path runs.
		int isRequestMoney = 0;
		if (processId == processOldId) {//流程没更换
			if (isOldRangePerson == 1) {
				isRequestMoney = 1;
			}
		} else {
			if (isRangePerson == 1) {
				isRequestMoney = 1;
			}
		}

		// Reviewer path: the manager receives the full submit URL and task 357, so its result is
		// meant to reach the same 357 handling.
		if (isRequestMoney == 1) {
			SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(PickingMaterialListActivity.this, getLoadingDialog(), projectId, processId,
					myWorkFlow, 21).getView("/newmobilehandle/SaleBill.ashx?action=submitflow&id=" + orderId + "&flowId=" + processId + "&v=1.2&version=1&isExcess=" + isExcess
					+ "&excessReason=" + Uri.encode(excessReason) + "&projectId=" + projectId + "&XDTBReason=" + Uri.encode(excessReason) + (checkType == 60 ? "&isXDTB=1" : ""), new HashMap<>(), 357);
		} else {
			// Direct path: a GET under task 357 carrying the chosen flow, the excess flag and the
			// reason, plus isXDTB=1 only when checkType is 60.
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=submitflow&id=" + orderId + "&flowId=" + processId + "&v=1.2&version=1&isExcess=" + isExcess
					+ "&excessReason=" + Uri.encode(excessReason) + "&projectId=" + projectId + "&XDTBReason=" + Uri.encode(excessReason) + (checkType == 60 ? "&isXDTB=1" : "") , 357, this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Material.PurchaseMaterialList materialListData = mateScreens.get(position);
		Intent intent = new Intent(PickingMaterialListActivity.this, PickingMaterialDetailsActivity.class);
		intent.putExtra("isAdd", false);
		intent.putExtra("status", state);
		intent.putExtra("id", materialListData.id);
		intent.putExtra("goodsId", materialListData.goodsId);
		intent.putExtra("oderId", orderId);
		intent.putExtra("projectId", projectId);
		intent.putExtra("storehouse", storehouseId);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 297 && resultCode == 293) {
			processId = data.getIntExtra("processId", 0);
			textView.setText(data.getStringExtra("name"));
		}
	}
	
	/**
	 * Converts dp to pixels with the device's display metrics; used for the swipe item width.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	/**
	 * Gives every row one delete item 100dp wide. Taps on the menu and on rows are routed below.
	 */
	void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}

			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(100));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		gencenter_list.setMenuCreator(creator);
		gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Submitted orders refuse row deletion. Otherwise, after confirmation, the row is
				// deleted by its detail id as task 732, which reloads the list. Returning false
				// lets the menu close.
				if (state == 1) {
					DialogBox.alert(PickingMaterialListActivity.this, "已提交不能删除!");
				} else {
					new AlertDialog(PickingMaterialListActivity.this).builder()
							.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料信息？")
							.setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setLoadingDiaLog(true);
							_Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=deletesinglematerial&id=" + mateScreens.get(position).id,
									732, PickingMaterialListActivity.this);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
				return false;
			}
		});
		gencenter_list.setOnItemClickListener(this);
	}
}
