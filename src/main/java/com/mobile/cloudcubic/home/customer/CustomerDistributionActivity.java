/*
 * Lets the user assign staff roles to one customer project. init reads a flag for each role from
 * the launching intent and hides every role entry whose flag is 0. onClick turns the tapped entry
 * into a checkSend code and then opens the personnel picker for a result, opens
 * CustomerDistributionAuxiliaryActivity, or first posts a server check when resingle is 9. A user
 * picked in the picker comes back through onActivityResult, which sends a distribution request
 * built from projectId, checkSend and that user's id. For the supervision entry, isSqpd can
 * instead lead to a flow list shown by setProcessList and mProcessBuilder. Every network reply
 * reaches onSuccess, which branches on the request code passed with the call, and checkSend must
 * still hold the tapped role when a reply or result arrives.
 */
package com.mobile.cloudcubic.home.customer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so all role entries share one onClick, and it passes itself to
 * _Volley() so replies come back to onSuccess and onFailure.
 */
public class CustomerDistributionActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Role entries; each is hidden in init when its matching assign flag is 0, otherwise it routes
	 * to onClick by view id.
	 */
	private TextView businessTx, designTx, serviceTx, materialclerkTx,
			mBusinesManagerTx, mDesignManagerTx, mServiceManagerTx,
			mProjectManagerTx, mBudgetTx;
	// 辅助商务、辅助设计、辅助客服
	private TextView mAuxiliaryBusinessTx, mAuxiliaryDesignTx,
			mAuxiliaryServiceTx;
	private TextView mAssignGcsupervisionTx, projectManagerTx, mBudgetManagerTx;
	/**
	 * Flags from the intent, defaulting to 0; only zero against non-zero is tested, so a missing
	 * extra hides its entry.
	 */
	private int assignClerk, assignDesign, assignService, assignMaterialclerk,
			assignJL, assignYWJL, assignSJJL, assignKFJL, assignGCJL,
			assignYSY, assignGcsupervision, assignYSJL;
	private int assignFZClerk, assignFZDesign, assignFZService;
	/**
	 * checkSend keeps the role code of the last tapped entry and is read later by onSuccess and
	 * onActivityResult; projectId is sent with every request.
	 */
	private int checkSend, projectId;
	/**
	 * Only the value 9 is tested; it makes the business, design and two auxiliary entries wait for
	 * a server check before opening their screen.
	 */
	private int resingle;
	/**
	 * Decides the supervision entry: 1 offers to submit a flow, 2 only shows isSqpdStr, any other
	 * value opens the picker.
	 */
	private int isSqpd;
	private String isSqpdStr = "";
	/**
	 * User id returned by the picker under addId and placed in the distribution URL as userId.
	 */
	private String exId = "";
	/**
	 * Flow sent as flowid; setProcessList sets it from the first row and row taps change it.
	 */
	private int processId;
	private LinearLayout mProcessDiabg;
	private ListView companyList;
	private Button mChoiseProcessBtn;
	private Dialog mProcessDialog;
	private GroupEditionAdapter editionAdapter;
	/**
	 * Backing list shared with editionAdapter; after a non-empty fill exactly one item has ischeck
	 * true.
	 */
	private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
	/**
	 * Taken from the selected flow; the value 1 sends the confirm button through
	 * SelectNodeReviewerManager instead of a direct request.
	 */
	private int isRangePerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// init calls findViewById at once, so the layout set in onCreateView must already be in
		// place.
		init();
	}

	private void init() {
		// getIntExtra returns 0 for each missing flag, and getStringExtra returns null when
		// isSqpdStr is absent, replacing the empty default.
		isSqpd = getIntent().getIntExtra("isSqpd", 0);
		isSqpdStr = getIntent().getStringExtra("isSqpdStr");
		assignClerk = getIntent().getIntExtra("assignClerk", 0);
		assignDesign = getIntent().getIntExtra("assignDesign", 0);
		assignFZClerk = getIntent().getIntExtra("assignFZClerk", 0);
		assignFZDesign = getIntent().getIntExtra("assignFZDesign", 0);
		assignFZService = getIntent().getIntExtra("assignFZService", 0);
		assignService = getIntent().getIntExtra("assignService", 0);
		assignMaterialclerk = getIntent().getIntExtra("assignMaterialclerk", 0);
		assignJL = getIntent().getIntExtra("assignJL", 0);
		assignYWJL = getIntent().getIntExtra("assignYWJL", 0);
		assignSJJL = getIntent().getIntExtra("assignSJJL", 0);
		assignKFJL = getIntent().getIntExtra("assignKFJL", 0);
		assignGCJL = getIntent().getIntExtra("assignGCJL", 0);
		assignYSY = getIntent().getIntExtra("assignYSY", 0);
		assignGcsupervision = getIntent().getIntExtra("assignGcsupervision", 0);
		assignYSJL = getIntent().getIntExtra("assignYSJL", 0);
		projectId = getIntent().getIntExtra("projectId", 0);
		resingle = getIntent().getIntExtra("resingle", 0);
		businessTx = (TextView) findViewById(R.id.distribution_business_Tx);
		designTx = (TextView) findViewById(R.id.distribution_design_Tx);
		serviceTx = (TextView) findViewById(R.id.distribution_service_Tx);
		materialclerkTx = (TextView) findViewById(R.id.distribution_materialclerk_Tx);

		mAuxiliaryBusinessTx = (TextView) findViewById(R.id.auxiliary_business_Tx);
		mAuxiliaryDesignTx = (TextView) findViewById(R.id.auxiliary_design_Tx);
		mAuxiliaryServiceTx = (TextView) findViewById(R.id.auxiliary_service_Tx);
		// Each label is a fixed prefix plus Utils.getCustomName for its key, so role names come
		// from that lookup, not from the layout.
		mAuxiliaryBusinessTx.setText("分配辅助"
				+ Utils.getCustomName(this, "custom_params_clerkStr"));
		mAuxiliaryDesignTx.setText("分配辅助"
				+ Utils.getCustomName(this, "custom_params_designStr"));
		mAuxiliaryServiceTx.setText("分配辅助"
				+ Utils.getCustomName(this, "custom_params_serviceStr"));
		businessTx.setText("分配"
				+ Utils.getCustomName(this, "custom_params_clerkStr"));
		designTx.setText("分配"
				+ Utils.getCustomName(this, "custom_params_designStr"));
		serviceTx.setText("分配"
				+ Utils.getCustomName(this, "custom_params_serviceStr"));
		materialclerkTx.setText("分配"
				+ Utils.getCustomName(this, "custom_params_materialsStr"));

		mBusinesManagerTx = (TextView) findViewById(R.id.distribution_busines_manager_Tx);
		mDesignManagerTx = (TextView) findViewById(R.id.distribution_design_manager_Tx);
		mServiceManagerTx = (TextView) findViewById(R.id.distribution_service_manager_Tx);
		mProjectManagerTx = (TextView) findViewById(R.id.distribution_project_manager_Tx);
		mBusinesManagerTx.setText("分配"
				+ Utils.getCustomName(this, "custom_params_clerkManagerStr"));
		mDesignManagerTx.setText("分配"
				+ Utils.getCustomName(this, "custom_params_designManagerStr"));
		mServiceManagerTx.setText("分配"
				+ Utils.getCustomName(this, "custom_params_serviceManagerStr"));
		mProjectManagerTx.setText("分配"
				+ Utils.getCustomName(this, "custom_params_gcManagerStr"));

		mBudgetTx = (TextView) findViewById(R.id.budget_Tx);
		mBudgetTx.setText("分配"
				+ Utils.getCustomName(this, "custom_params_budget"));
		mAssignGcsupervisionTx = (TextView) findViewById(R.id.assignGcsupervision_Tx);
		mAssignGcsupervisionTx.setText("分配"
				+ Utils.getCustomName(this, "custom_params_gcStr"));
		projectManagerTx = (TextView) findViewById(R.id.project_manager_Tx);
		projectManagerTx.setText("分配"
				+ Utils.getCustomName(this, "custom_params_jlStr"));
		mBudgetManagerTx = (TextView) findViewById(R.id.budget_manager_Tx);
		// Unlike the other labels, this one is fixed text with no custom-name lookup.
		mBudgetManagerTx.setText("分配预算经理");
		// Each entry is hidden by its own flag only; a hidden entry still gets a listener below
		// but cannot be tapped while GONE.
		if (assignClerk == 0) {
			businessTx.setVisibility(View.GONE);
		}
		if (assignDesign == 0) {
			designTx.setVisibility(View.GONE);
		}
		if (assignFZClerk == 0) {
			mAuxiliaryBusinessTx.setVisibility(View.GONE);
		}
		if (assignFZDesign == 0) {
			mAuxiliaryDesignTx.setVisibility(View.GONE);
		}
		if (assignFZService == 0) {
			mAuxiliaryServiceTx.setVisibility(View.GONE);
		}
		if (assignService == 0) {
			serviceTx.setVisibility(View.GONE);
		}
		if (assignMaterialclerk == 0) {
			materialclerkTx.setVisibility(View.GONE);
		}
		if (assignYSY == 0) {
			mBudgetTx.setVisibility(View.GONE);
		}
		if (assignGcsupervision == 0) {
			mAssignGcsupervisionTx.setVisibility(View.GONE);
		}
		if (assignYSJL == 0) {
			mBudgetManagerTx.setVisibility(View.GONE);
		}
		// Like the other entries, project_manager_Tx is hidden by its own flag, assignJL.
		if (assignJL == 0) {
			projectManagerTx.setVisibility(View.GONE);
		}
		if (assignYWJL == 0) {
			mBusinesManagerTx.setVisibility(View.GONE);
		}
		if (assignSJJL == 0) {
			mDesignManagerTx.setVisibility(View.GONE);
		}
		if (assignKFJL == 0) {
			mServiceManagerTx.setVisibility(View.GONE);
		}
		if (assignGCJL == 0) {
			mProjectManagerTx.setVisibility(View.GONE);
		}
		// All entries share this activity as their listener, and onClick tells them apart by id.
		businessTx.setOnClickListener(this);
		designTx.setOnClickListener(this);
		serviceTx.setOnClickListener(this);
		materialclerkTx.setOnClickListener(this);
		mBusinesManagerTx.setOnClickListener(this);
		mDesignManagerTx.setOnClickListener(this);
		mServiceManagerTx.setOnClickListener(this);
		mProjectManagerTx.setOnClickListener(this);
		mBudgetTx.setOnClickListener(this);
		mAssignGcsupervisionTx.setOnClickListener(this);

		mAuxiliaryBusinessTx.setOnClickListener(this);
		mAuxiliaryDesignTx.setOnClickListener(this);
		mAuxiliaryServiceTx.setOnClickListener(this);
		projectManagerTx.setOnClickListener(this);
		mBudgetManagerTx.setOnClickListener(this);
	}

	@Override
	protected String setTitleString() {
		return "客户分配";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onClick(View v) {
		// maps holds only projectid and is the POST body of the cooperation check.
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("projectid", projectId + "");
		Intent intent = null;
		// num 25 is passed unchanged in every bundle given to the picker.
		int num = 25;
		Bundle bundle = new Bundle();
		// The personnel picker is the default target; the auxiliary cases replace it with
		// CustomerDistributionAuxiliaryActivity.
		intent = new Intent(this, XZPersonnelActivity.class);
		switch (v.getId()) {
		case R.id.distribution_business_Tx:// 分配商务
			// checkSend is set before the resingle test so that the later 357 reply knows which
			// screen to open; onSuccess tests for 0 and 1.
			checkSend = 0;
			if (resingle == 9) {// 检查合作商分配
				setLoadingDiaLog(true);
				// Request code 357 routes the reply to the first branch of onSuccess, and return
				// skips the picker for now; it opens only on a 200 reply.
				_Volley().volleyStringRequest_POST(
						"/mobileHandle/client/myclientdetail.ashx?action=checkcooperationassign&checktype="+checkSend,
						357, maps, this);
				return;
			}
			bundle.putInt("num", num);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			// empty_distribution 1 goes only with this direct path; the picker opened from
			// onSuccess after the check does not get it.
			intent.putExtra("empty_distribution", 1);
			// Request code 16 pairs with onActivityResult, which acts on result codes 256 and 257.
			startActivityForResult(intent, 16);
			break;
		case R.id.distribution_design_Tx:// 分配设计
			checkSend = 1;
			if (resingle == 9) {
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST(
						"/mobileHandle/client/myclientdetail.ashx?action=checkcooperationassign&checktype="+checkSend,
						357, maps, this);
				return;
			}
			bundle.putInt("num", num);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		// Service has no resingle test, so it always goes straight to the picker.
		case R.id.distribution_service_Tx:// 分配客服
			checkSend = 2;
			bundle.putInt("num", num);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.distribution_materialclerk_Tx:// 分配材料员
			checkSend = 3;
			bundle.putInt("num", num);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.distribution_busines_manager_Tx:// 分配业务经理
			checkSend = 4;
			bundle.putInt("num", num);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.distribution_design_manager_Tx:// 分配设计经理
			checkSend = 5;
			bundle.putInt("num", num);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.distribution_service_manager_Tx:// 分配客服经理
			checkSend = 6;
			bundle.putInt("num", num);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.distribution_project_manager_Tx:// 分派项目经理
			checkSend = 7;
			bundle.putInt("num", num);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.budget_Tx:// 分配预算
			checkSend = 8;
			bundle.putInt("num", num);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.assignGcsupervision_Tx:// 工程监理
			// With 1 the user confirms first, and the confirm loads this project's flows of type
			// 28 under request code 5475; the flow dialog is built only if that reply succeeds.
			if (isSqpd == 1) {// 1需先提交流程，2仅提示
				new AlertDialog(
						this)
						.builder()
						.setTitle(
								"["
										+ getResources().getString(
												R.string.activity_name) + "]")
						.setMsg(isSqpdStr)
						.setCancelable(false)
						.setPositiveButton("确定",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										setLoadingDiaLog(true);
										_Volley()
												.volleyRequest_GET(
														"/newmobilehandle/projectChange.ashx"
																+ "?action=flowlist&projectId="
																+ projectId
																+ "&type=28",
														5475, CustomerDistributionActivity.this);
									}
								}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			}else if (isSqpd == 2) {
				DialogBox.alert(this, isSqpdStr);
			}else {
				// Code 13 is set only on this path, so the two dialog branches leave checkSend at
				// its previous value.
				checkSend = 13;
				bundle.putInt("num", num);
				bundle.putInt("id", projectId);
				bundle.putInt("checkSend", checkSend);
				intent.putExtra("data", bundle);
				intent.putExtra("empty_distribution", 1);
				startActivityForResult(intent, 16);
			}
			break;
		case R.id.auxiliary_business_Tx:// 辅助商务
			// onSuccess tests code 9 to reopen the auxiliary screen, while the check itself posts
			// checktype=0, the same as plain business.
			checkSend = 9;
			if (resingle == 9) {// 检查合作商分配
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST(
						"/mobileHandle/client/myclientdetail.ashx?action=checkcooperationassign&checktype=0",
						357, maps, this);
				return;
			}
			// Auxiliary screens open with startActivity, so nothing returns to onActivityResult
			// from them.
			intent = new Intent(this, CustomerDistributionAuxiliaryActivity.class);
			intent.putExtra("title", mAuxiliaryBusinessTx.getText().toString());
			intent.putExtra("projectId", projectId);
			intent.putExtra("checkSend", checkSend);
			intent.putExtra("addType", 1);// 辅助商务
			startActivity(intent);
			break;
		case R.id.auxiliary_design_Tx:// 辅助设计
			// Code 10 matches the design auxiliary branch in onSuccess; its check posts
			// checktype=1.
			checkSend = 10;
			if (resingle == 9) {// 检查合作商分配
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST(
						"/mobileHandle/client/myclientdetail.ashx?action=checkcooperationassign&checktype=1",
						357, maps, this);
				return;
			}
			intent = new Intent(this, CustomerDistributionAuxiliaryActivity.class);
			intent.putExtra("title", mAuxiliaryDesignTx.getText().toString());
			intent.putExtra("projectId", projectId);
			intent.putExtra("checkSend", checkSend);
			intent.putExtra("addType", 2);// 辅助设计
			startActivity(intent);
			break;
		case R.id.auxiliary_service_Tx:// 辅助客服
			// Auxiliary service has no resingle test and opens its screen at once with addType 3.
			checkSend = 11;
			intent = new Intent(this, CustomerDistributionAuxiliaryActivity.class);
			intent.putExtra("title", mAuxiliaryServiceTx.getText().toString());
			intent.putExtra("projectId", projectId);
			intent.putExtra("checkSend", checkSend);
			intent.putExtra("addType", 3);// 辅助客服
			startActivity(intent);
			break;
		case R.id.project_manager_Tx:// 分配项目经理
			// Code 12 differs from the 7 used by distribution_project_manager_Tx, though both open
			// the same picker.
			checkSend = 12;
			bundle.putInt("num", num);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		case R.id.budget_manager_Tx:// 分配预算经理
			// Budget manager sends code 15 as resingle once a user is picked.
			checkSend = 15;
			bundle.putInt("num", num);
			bundle.putInt("id", projectId);
			bundle.putInt("checkSend", checkSend);
			intent.putExtra("data", bundle);
			intent.putExtra("empty_distribution", 1);
			startActivityForResult(intent, 16);
			break;
		}
	}

	/**
	 * VOLLEY监听接口成功时调用
	 */
	@Override
	public void onSuccess(String json, int id) {
		// The loading dialog is closed first for every reply, whatever its code.
		setLoadingDiaLog(false);
		JSONObject jsonO = Utils.jsonIsTrue(json);
		if (id == 357) {
			if (jsonO.getIntValue("status") == 200) {
				// Uses the checkSend saved at tap time: 0 or 1 opens the picker for result 16, 9
				// or 10 opens the auxiliary screen with addType 1 or 2, and other values open
				// nothing.
				if (checkSend == 0 || checkSend == 1) {
					Intent intent = new Intent(this, XZPersonnelActivity.class);
					Bundle bundle = new Bundle();
					int num = 25;
					bundle.putInt("num", num);
					bundle.putInt("id", projectId);
					bundle.putInt("checkSend", checkSend);
					intent.putExtra("data", bundle);
					startActivityForResult(intent, 16);
				}else if (checkSend == 9) {
					Intent intent = new Intent(this, CustomerDistributionAuxiliaryActivity.class);
					intent.putExtra("title", mAuxiliaryBusinessTx.getText().toString());
					intent.putExtra("projectId", projectId);
					intent.putExtra("checkSend", checkSend);
					intent.putExtra("addType", 1);// 辅助商务
					startActivity(intent);
				}else if (checkSend == 10) {
					Intent intent = new Intent(this, CustomerDistributionAuxiliaryActivity.class);
					intent.putExtra("title", mAuxiliaryDesignTx.getText().toString());
					intent.putExtra("projectId", projectId);
					intent.putExtra("checkSend", checkSend);
					intent.putExtra("addType", 2);// 辅助设计
					startActivity(intent);
				}
			} else if (jsonO.getIntValue("status") == 580) {
				DialogBox.alert(this,
						jsonO.getString("msg"));
			} else {
				DialogBox.alert(this,
						jsonO.getString("msg"));
			}
		}else if (id == 20872) {
			// Reply to the distribution or reset request sent from onActivityResult; a 200 passes
			// msg to DialogBox.alertFins, anything else to a plain alert.
			if (jsonO.getIntValue("status") == 200) {
				DialogBox.alertFins(this, jsonO.getString("msg"));
			} else {
				DialogBox.alert(this,
						jsonO.getString("msg"));
			}
		}else if (id == 5475) {
			jsonO = Utils.jsonIsTrue(json);
			// Flow-list reply: on 200 the raw json goes to setProcessList, which parses it again
			// and builds and shows the dialog.
			if (jsonO.getIntValue("status") == 200) {
				setProcessList(json);
			} else {
				ToastUtils.showShortToast(this, jsonO.getString("msg"));
			}
		}else if (id == 563) {
			jsonO = Utils.jsonIsTrue(json);
			// Flow-submit reply: on 200 a toast shows and the activity finishes; otherwise an
			// alert shows and the flow dialog stays open.
			if (jsonO.getIntValue("status") == 200) {
				ToastUtils.showShortToast(this, jsonO.getString("msg"));
				finish();
			}else {
				DialogBox.alert(this, jsonO.getString("msg"));
			}
		}
	}

	/**
	 * VOLLEY监听接口失败时调用
	 */
	@Override
	public void onFailure(Object json, int id) {
		setLoadingDiaLog(false);
		// Config.setRequestFailure handles failures for every request code after the loading
		// dialog is closed.
		Config.setRequestFailure(this, json);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_custmerdistribution_main);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 256 means a user was picked: exId takes addId, and the request goes out only after the
		// user confirms.
		if (requestCode == 16 && resultCode == 256) {
			exId = data.getStringExtra("addId");
			new AlertDialog(this)
					.builder()
					.setTitle(
							"["
									+ getResources().getString(
									R.string.activity_name) + "]")
					.setMsg("您确定要分配该人员？")
					.setCancelable(false)
					.setPositiveButton("确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									setLoadingDiaLog(true);
									// A code of 14 is sent to the server as 9, the same code the
									// auxiliary business entry uses.
									if (checkSend == 14) {
										checkSend = 9;
									}
									// checkSend goes out as the resingle parameter, so the role
									// tapped earlier decides what is assigned; the reply uses code
									// 20872.
									_Volley().volleyRequest_GET(
											"/mobileHandle/client/myclientdetail.ashx?action=distribution&projectid=" + projectId + "&resingle=" + checkSend + "&userId=" + exId,
											20872, CustomerDistributionActivity.this);
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}else if (requestCode == 16 && resultCode == 257) {
			_Volley().volleyRequest_GET(
					"/mobileHandle/client/myclientdetail.ashx?action=distribution&projectid=" + projectId + "&resingle=" + checkSend + "&isreset=1",
					20872, CustomerDistributionActivity.this);
		}
	}

	private void setProcessList(String json) {
		// Clearing first keeps a repeated flow request from adding duplicates to the list the
		// adapter shares.
		editionlist.clear();
		JSONObject jsonObject = Utils.jsonIsTrue(json);
		// Flows are read from data.row; when row gives a null array, nothing is added and the
		// empty-list toast below runs.
		JSONObject obj = JSON.parseObject(jsonObject.getString("data"));
		JSONArray array = JSON.parseArray(obj.getString("row"));
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject data = JSON.parseObject(array.get(i).toString());
				GroupEdition edition = new GroupEdition();
				// The first row is preselected and becomes the current flow, so confirming without
				// a tap submits it; for rows with ids 41 and 42, processId becomes 41 and only the
				// first has ischeck true.
				if (i == 0) {
					isRangePerson = data.getIntValue("isRangePerson");
					processId = data.getIntValue("id");
					edition.ischeck = true;
				} else {
					edition.ischeck = false;
				}
				edition.id = data.getIntValue("id");
				edition.isRangePerson = data.getIntValue("isRangePerson");
				edition.company = data.getString("name");
				editionlist.add(edition);
			}
		}
		// With no rows the method stops here, so no dialog is built or shown.
		if (editionlist.size() == 0) {
			ToastUtils.showShortCenterToast(this, "暂无相关流程");
			return;
		}
		// mProcessBuilder makes a new dialog and adapter on each call, so the refresh and show
		// must come after it.
		mProcessBuilder();
		editionAdapter.notifyDataSetChanged();
		mProcessDialog.show();
	}

	/**
	 * 流程弹框
	 */
	private void mProcessBuilder() {
		// Inflated with a null parent because the view becomes the dialog's content.
		View view = LayoutInflater.from(this).inflate(
				R.layout.home_design_details_progress_submitprocess_dialog,
				null);
		mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
		companyList = (ListView) view.findViewById(R.id.company_list);
		mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
		// List height comes from Utils.getUISize with 0.5; the panel width below is 85% of
		// DynamicView.dynamicWidth, truncated, so 1080 gives 918.
		companyList.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this,
				0.5)));
		editionAdapter = new GroupEditionAdapter(this,
				R.layout.home_groupedition_dialog_item, editionlist);
		mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
		mProcessDialog.setContentView(view);
		// Both back presses and outside touches are ignored, so the dialog closes only through
		// code.
		mProcessDialog.setCancelable(false);
		mProcessDialog.setCanceledOnTouchOutside(false);
		mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (DynamicView.dynamicWidth(this) * 0.85),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		companyList.setAdapter(editionAdapter);
		mChoiseProcessBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 是否为参与人
				boolean isRange = isRangePerson == 1;
				// With isRangePerson 1, the same submit URL and reply code 563 go to
				// SelectNodeReviewerManager, and return stops the direct request from also firing.
				if (isRange) {
					/* 选择评审人Dialog */
					SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(
							CustomerDistributionActivity.this,
							getLoadingDialog(), projectId, processId, 0,
							7)
							.getView("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflowsq&flowid="+processId+"&projectId="+projectId,
									new HashMap<String, String>(), 563);
					return;
				}
				// Otherwise the selected processId and projectId are submitted directly, and the
				// reply is handled under code 563.
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET(
						"/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflowsq&flowid="+processId+"&projectId="+projectId,
						563, CustomerDistributionActivity.this);
			}
		});
		companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap makes that row the current flow, clears every ischeck and then sets the
				// tapped one, so only one row stays selected.
				processId = editionlist.get(position).id;
				isRangePerson = editionlist.get(position).isRangePerson;
				for (int j = 0; j < editionlist.size(); j++) {
					GroupEdition data = editionlist.get(j);
					data.ischeck = false;
					editionlist.set(j, data);
				}
				GroupEdition data = editionlist.get(position);
				data.ischeck = true;
				editionlist.set(position, data);
				editionAdapter.notifyDataSetChanged();
			}
		});
	}
}
