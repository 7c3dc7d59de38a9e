/*
 * Builds a subcontract payment plan from two lists: cost items in mList and installment periods in
 * mProportion. onCreate reads the project, id, type and total from the intent and wires both
 * adapters to callbacks that recompute the fixed, installment and aggregate totals. It then sends
 * two GET requests: 732 fills the explanation, fee name and contract total, and 733 fills the
 * stage options and rebuilds both lists. Dialogs and returned activity results edit single rows,
 * and updateProportion spreads cost amounts onto periods. Saving copies visible field text back
 * into the lists, validates names, amounts and rate sums, then posts everything under flag 20872.
 */
package com.mobile.cloudcubic.home.design.details.contract.subpackage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.adapter.SubPackageCostStructureAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.SubPackagePaymentProportionInfoAdapter;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 包装新增新版付款计划
 */

public class CreatedSubPackagePaymentPlanNewActivity extends BaseActivity implements OnClickListener {
	/**
	 * childList shows the cost rows backed by mList, and proportionList shows the period rows
	 * backed by mProportion; the save and sync loops read EditTexts straight from their child
	 * views.
	 */
	private ListViewScroll childList,proportionList;
	private LinearLayout mCollectionPlanLinear, mAddNodeLinear;
	private RelativeLayout mCheckBystagesRela;
	private TextView mCheckProcess;
	private TextView mContractSumpriceTx,mInstallmentPaymentTx,mFixedCollectionTx,mAggregateCollectionTx;
	private TextView mSaveCollectionPlanTx; // 生成收款计划
	
	/**
	 * Both lists are handed to their adapters, so each change to them here is followed by
	 * notifyDataSetChanged to redraw the rows.
	 */
	private ArrayList<CostStructure> mList = new ArrayList<CostStructure>();
	private ArrayList<ProportionInfo> mProportion = new ArrayList<ProportionInfo>();
	private SubPackageCostStructureAdapter mAdapter = null;
	private SubPackagePaymentProportionInfoAdapter mProportionAdapter = null;
	/**
	 * 该变量的主要用于 show...Dialog 里判断点击具体的某个子Item.
	 */
	private int mIndex;
	/**
	 * Holds the id of the chosen stage, which the code also uses as the number of periods to build
	 * and the number of options offered in the fixed-period dialog.
	 */
	private int mCheckPeriodIndex; // 默认为固定收款期数
	/**
	 * Preselected option of the fixed-period dialog; it is one value shared by every cost row, so
	 * the dialog opens on the last choice made for any row.
	 */
	private int mCheckFixedIndex;
	
	/**
	 * mInputAggregateCollection is written only by the cost input callback; mInstallMentPayment is
	 * always derived as aggregate minus the fixed total.
	 */
	private double mContractSumPrice = 0, mInstallMentPayment = 0,
			mInputAggregateCollection = 0; // 合同总额, 分期付款, 该界面总累计

	private String illustrateStr, feeName;
	/**
	 * creenRealHeight is written by hasNavigationBar and read by checkDeviceHasNavigationBar, so
	 * the first must run before the second.
	 */
	private int id, typeId, projectId,creenRealHeight;
	/**
	 * Sent as the paynumber query parameter on save; it is set together with mCheckPeriodIndex
	 * from the chosen stage id.
	 */
	private int payNumber; // 付款计划选择阶段(用于生成收款计划)
	/** 分期付款根据这个判断并累计分期付款 **/
	private boolean isInput;
	/**
	 * Filled while parsing the 733 response from stages whose name contains "固"; index k holds the
	 * rate for period k+1.
	 */
	private ArrayList<String> mRateList = new ArrayList<String>(); // 固定付款比例
	/**
	 * Parallel to mPeriodsNameList, so index j in both lists refers to the same stage; the stage
	 * dialog relies on this pairing.
	 */
	private ArrayList<Integer> mPeriodsIdList = new ArrayList<Integer>(); // 收款单id
	private ArrayList<String> mPeriodsNameList = new ArrayList<String>(); // 收款单名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Missing extras default to 0, and those zeros are then sent as query values in every
		// request.
		projectId = getIntent().getIntExtra("projectId", 0);
		id = getIntent().getIntExtra("id", 0);
		typeId = getIntent().getIntExtra("type", 0);
		String str = getIntent().getStringExtra("totalAmount");
		// A null or non-numeric totalAmount throws inside Double.valueOf and falls back to 0; the
		// 732 response later replaces this value.
		try {
			mContractSumPrice = Double.valueOf(str);
		} catch (Exception e) {
			mContractSumPrice = 0;
		}

		childList = (ListViewScroll) findViewById(R.id.child_list);
		proportionList = (ListViewScroll) findViewById(R.id.proportion_list);
		mCollectionPlanLinear = (LinearLayout) findViewById(R.id.collection_plan_linear);
		mCheckBystagesRela = (RelativeLayout) findViewById(R.id.check_bystages_rela);
		mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
		mContractSumpriceTx = (TextView) findViewById(R.id.contract_sumprice);// 合同总额
		mCheckProcess = (TextView) findViewById(R.id.check_process); // 选择阶段
		mInstallmentPaymentTx = (TextView) findViewById(R.id.installment_payment_tx); // 分期付款
		mFixedCollectionTx = (TextView) findViewById(R.id.fixed_collection_tx); // 固定收款总额
		mAggregateCollectionTx = (TextView) findViewById(R.id.aggregate_collection_tx); // 累计收款总额
		mSaveCollectionPlanTx = (TextView) findViewById(R.id.save_collection_plan_tx);

		mCollectionPlanLinear.setOnClickListener(this);
		mCheckBystagesRela.setOnClickListener(this);
		mAddNodeLinear.setOnClickListener(this);
		mSaveCollectionPlanTx.setOnClickListener(this);

		// mList is always empty at this point in a new activity, so one placeholder row is shown;
		// the 733 response later clears and replaces it.
		if (mList.size() == 0) {
			CostStructure costInfo = new CostStructure();
			costInfo.id = 0;
			costInfo.name = "分包金额";
			costInfo.money = "";
			costInfo.remark = "";
			costInfo.hirePurchase = "";
			costInfo.costInfo = "费用构成" + (mList.size() + 1);
			mList.add(costInfo);
		}

		mAdapter = new SubPackageCostStructureAdapter(CreatedSubPackagePaymentPlanNewActivity.this, mList);
		SubPackageCostStructureAdapter.OperationCostStructure oprationListener = new SubPackageCostStructureAdapter.OperationCostStructure() {

			// Removing a cost row changes which amounts fall on each period, so the fixed and
			// installment totals are recomputed right after the redraw.
			@Override
			public void delete(int position) {
				mList.remove(position);
				mAdapter.notifyDataSetChanged();

				// 刷新分期比例的列表数据
				updateProportion();
				ToastUtils.showShortCenterToast(CreatedSubPackagePaymentPlanNewActivity.this,"删除成功");
			}

			// Adds the typed text c to the stored amounts of every other row. The row's own stored
			// money is skipped because end() writes it later. Example: other rows hold "100" and
			// "200", and c is "250", so the total is 550. A lone "." returns early because it
			// would not parse.
			@Override
			public void input(int position, String c) {
				if (c.equals(".")) {
					return;
				}

				double moeny = 0;
				if (!c.equals("")) {
					CostStructure cost = mList.get(position);
					moeny = Double.valueOf(c);
				}

				for (int i = 0; i < mList.size(); i++) {
					if (!mList.get(i).money.equals("")) {
						if (i != position)
							moeny += Double.valueOf(mList.get(i).money);
					}
				}

				// Clearing a field before any real input leaves the totals untouched; once isInput
				// is true, clearing a field recomputes with that row counted as 0.
				if (c.equals("")) {
					if (isInput == false)
						return;
				}

				isInput = true;
				// 累计收款信息
				mInputAggregateCollection = moeny;
				// 分期付款信息
				mInstallMentPayment = mInputAggregateCollection
						- Double.valueOf(mFixedCollectionTx.getText().toString());
				mInstallmentPaymentTx.setText(""
						+ Utils.mPlanDf.format(mInstallMentPayment));

				double ff = 0;
				for (int i = 0; i < mProportion.size(); i++) {
					ff += mProportion.get(i).fqMoeny;
				}
				mAggregateCollectionTx.setText("￥"
						+ Utils.mPlanDf.format(mInputAggregateCollection));
			}

			// Saves the final text into the row's money and then recomputes per-period fixed
			// amounts from it. This is the only callback that persists an amount typed into a cost
			// row.
			@Override
			public void end(int position, String c) {
				if (c.equals("."))
					return;

				CostStructure cost = mList.get(position);
				cost.money = c;
				mList.set(position, cost);

				// 刷新分期比例的列表数据
				updateProportion();
			}

			@Override
			public void edit(int position) {
				// Option 0 is "无", meaning no fixed period. Options 1..n are the periods of the
				// currently selected stage count. The option index is later used as the period
				// number.
				String[] items = new String[mCheckPeriodIndex + 1];
				for (int i = 0; i < mCheckPeriodIndex + 1; i++) {
					if (i == 0) {
						items[i] = "无";
					} else {
						items[i] = "第" + i + "/" + mCheckPeriodIndex + "期";
					}
				}
				// The chosen option index becomes the row's hireId, which updateProportion matches
				// against each period's hireId.
				showChoiceFixedDialog(items, position);
			}
		};
		mAdapter.setOprationListener(oprationListener);
		childList.setAdapter(mAdapter);

		mProportionAdapter = new SubPackagePaymentProportionInfoAdapter(CreatedSubPackagePaymentPlanNewActivity.this,
				mProportion, projectId);

		SubPackagePaymentProportionInfoAdapter.OperationProportionInfo proportionListener = new SubPackagePaymentProportionInfoAdapter.OperationProportionInfo() {
			// Refreshes only the aggregate label. When payNumber equals mCheckPeriodIndex the raw
			// contract total is shown unformatted; otherwise the formatted aggregate is shown.
			@Override
			public void input(int position, String c) {
				if (c.equals("."))
					return;

				double allMoney = mInstallMentPayment, restMoney = 0;
				if (!c.equals("")) {
					allMoney = mInstallMentPayment;
					restMoney = Double.valueOf(c);
				}

				for (int i = 0; i < mProportion.size(); i++) {
					ProportionInfo pro = mProportion.get(i);
					if (i == position) {
					} else {
					}
				}

				if (payNumber == mCheckPeriodIndex) {
					mAggregateCollectionTx.setText( "￥"
							      + mContractSumPrice);
				} else {
					mAggregateCollectionTx.setText( "￥"
							      + Utils.mPlanDf
								  .format(mInputAggregateCollection));
				}

			}

			// Turns the entered percentage into an amount. Example: installment 8000 and c "25"
			// give fqMoeny 8000 × 0.25 = 2000. hireMoney follows that amount when it is still a
			// zero string or the row is flagged isInputPurchase == 1; otherwise a hand-entered
			// amount is kept.
			@Override
			public void end(int position, String c) {
				if (c.equals("."))
					return;

				ProportionInfo pro = mProportion.get(position);
				pro.hirePurchase = c;
				if (!c.equals("")) {
					pro.fqMoeny = mInstallMentPayment * (Double.valueOf(c) / 100);
				} else {
					pro.fqMoeny = 0;
				}

				if (pro.hireMoney.equals("0") || pro.hireMoney.equals("0.0")
						|| pro.hireMoney.equals("0.00")) {
					pro.hireMoney = "" + pro.fqMoeny;
				} else {
					if (pro.isInputPurchase == 1) {
						pro.hireMoney = "" + pro.fqMoeny;
					}
				}

				pro.hjMoeny = pro.fqMoeny + pro.gdMoeny;
				mProportion.set(position, pro);
			}

			// The reverse of end(): the amount sets the rate. Example: 2000 / 8000 × 100 = 25.
			// When the installment is 0 or negative the rate text is left as it was, so no
			// division by zero occurs.
			@Override
			public void endMoney(int position, String c) {
				if (c.equals("."))
					return;

				ProportionInfo pro = mProportion.get(position);
				pro.hireMoney = c;
				if (!c.equals("")) {
					if (mInstallMentPayment > 0) {
						pro.hirePurchase = "" + (Double.valueOf(c)
								/ mInstallMentPayment * 100);
					}
				} else {
					pro.hirePurchase = c;
				}

				if (!c.equals("")) {
					pro.fqMoeny = Double.valueOf(c);
				} else {
					pro.fqMoeny = 0;
				}

				pro.hjMoeny = pro.fqMoeny + pro.gdMoeny;
				mProportion.set(position, pro);
			}
		};

		mProportionAdapter.setOprationListener(proportionListener);
		proportionList.setAdapter(mProportionAdapter);
		// Registration here is paired with unregisterReceiver in onDestroy.
		regFilter();

		// Each response hides the loading dialog in onSuccess, so the first of the two replies
		// closes it while the other may still be pending.
		setLoadingDiaLog(true);
		// The 733 handler reads feeName and mContractSumPrice, which the 732 handler sets. Both
		// requests go out together, so the values used depend on which reply is handled first.
		_Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=illustratev1&projectId="
				+ projectId + "&type="+typeId+"&id="+id, 732, this);
		_Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=" +
				"fkpaynumber&projectId=" + projectId + "&type=" + typeId + "&id=" + id, 733, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_design_details_contract_createdsubpackageplan_activity);
	}

	@Override
	protected String setTitleString() {
		return "创建付款计划";
	}

	@Override
	protected void onIntentClick(View v) {

	}

	/**
	 * Any back press asks for confirmation; only the positive button finishes the screen.
	 */
	@Override
	protected void onBackClick(View v) {
		new AlertDialog(this).builder()
				.setMsg("付款计划未创建，确定放弃编辑？").setCancelable(false)
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v1) {
						finish();
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public void onSuccess(String result, int flag) {
		setLoadingDiaLog(false);
		// Dispatches on the request code passed to the GET and POST calls: 355 goes to Bind, 732
		// to the explanation and total, 733 to the stages, and 20872 to the save result.
		if (flag == 355) {
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				JSONObject dataObj = JSON.parseObject(jsonObject.getString("data"));
				Bind(dataObj);
			} else {
				DialogBox.alertFins(this, jsonObject.getString("msg"));
			}
		}else if (flag == 732){
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				JSONObject dataObj = JSON.parseObject(jsonObject.getString("data"));
				illustrateStr = dataObj.getString("str");
				feeName = dataObj.getString("feeName");
				try {
					// The server total replaces the intent value, and a missing or non-numeric
					// value becomes 0.
					mContractSumPrice = Double.valueOf(dataObj.getString("totalAmount"));
				} catch (Exception e) {
					mContractSumPrice = 0;
				}
				mContractSumpriceTx.setText("" + mContractSumPrice);
			} else {
				DialogBox.alert(this, jsonObject.getString("msg"));
			}
		}else if (flag == 733){
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				JSONObject dataObj = JSON.parseObject(jsonObject
						.getString("data"));
				mPeriodsIdList.clear();
				mPeriodsNameList.clear();
				JSONArray actionArray = JSON
						.parseArray(dataObj.getString("rows"));
				if (actionArray != null) {
					for (int k = 0; k < actionArray.size(); k++) {
						JSONObject itemObj = JSON
								.parseObject(actionArray.get(k).toString());
						if (itemObj != null) {
							// Only stages whose name contains "固" add their rate arrays to
							// mRateList.
							if(itemObj.getString("name").contains("固")){
								JSONArray rateArray = JSON.parseArray(itemObj.getString("rate"));
								if(rateArray!=null){
									for (int j = 0; j < rateArray.size(); j++) {
										mRateList.add(rateArray.get(j).toString());
									}
								}
							}
							mPeriodsIdList.add(itemObj.getIntValue("id"));
							mPeriodsNameList.add(itemObj.getString("name"));
						}
					}
				}
				// The first stage is preselected: payNumber takes its id, while mCheckPeriodIndex
				// is set to 1, so the fixed-period dialog offers "无" and one period.
				if (mPeriodsIdList.size() > 0) {
					mCheckPeriodIndex = 1;
					payNumber = mPeriodsIdList.get(0);
					mCheckProcess.setText(mPeriodsNameList.get(0));
				}
				// Resets the cost list to one row holding the fee name and the full contract
				// total, marked "无" for its period.
				mProportion.clear();
				mList.clear();
				CostStructure costInfo = new CostStructure();
				costInfo.id = 0;
				costInfo.name = feeName;
				costInfo.money = "" + mContractSumPrice;
				costInfo.remark = "";
				costInfo.hirePurchase = "无";
				costInfo.costInfo = "新增费用构成" + mList.size();
				mList.add(costInfo);
				mAdapter.notifyDataSetChanged();
				// Builds one stage row per period, using payNumber as the count. payNumber here is
				// the id of the first entry from the server, so the row count follows that id, not
				// the list size. mRateList.get(k) throws if there are fewer rates than stages.
				for (int k = 0; k < payNumber; k++) {
					ProportionInfo info = new ProportionInfo();
					info.Proportion = "第" + (k + 1) + "期";
					info.hireMoney = "0";
					// Per-period rates come from mRateList only when the first stage's name
					// contains "固"; other stages start every period at "0".
					if(mPeriodsNameList.get(0).contains("固")){
						info.hirePurchase = mRateList.get(k);
					}else{
						info.hirePurchase = "0";
					}
					info.remark = "";
					info.hireId = k + 1;
					info.fqMoeny = 0;
					info.gdMoeny = 0;
					info.hjMoeny = 0;
					mProportion.add(info);
				}

				mProportionAdapter.notifyDataSetChanged();
				
			} else {
				DialogBox.alert(this, jsonObject.getString("msg"));
			}
		}else if (flag== 20872){
			JSONObject jo = Utils.jsonIsTrue(result);
			if(jo.getIntValue("status") == 200){
				BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
				BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_plan"}, true);
				BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_details"}, true);
				ToastUtils.showShortToast(this,jo.getString("msg"));
				finish();
			}else{
				DialogBox.alert(this,jo.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int flag) {
		// A failed request hides the loading dialog and passes the error to Config to report.
		setLoadingDiaLog(false);
		Config.setRequestFailure(CreatedSubPackagePaymentPlanNewActivity.this,error);
	}

	/**
	 * 首次计划
	 */
	public void Bind(JSONObject dataObj) {
		// Replaces mList with the server rows; entries that do not parse as JSON objects are
		// skipped. A null rows array leaves the list empty.
		mList.clear();
		JSONArray rowsArray = JSON.parseArray(dataObj.getString("rows"));
		if(rowsArray != null){
			for(int a=0;a<rowsArray.size();a++){
				JSONObject datas = JSON.parseObject(rowsArray.get(a).toString());
				if(datas != null){
					CostStructure model = new CostStructure();
					model.id = datas.getIntValue("id");
					model.name = datas.getString("nodeName"); //费用名称
					model.hirePurchase = datas.getString("addAuditStatus"); //费用所处阶段名称
					model.hireId = datas.getIntValue("userId");   // 费用阶段id
					model.money = ""+datas.getIntValue("type");
					mList.add(model);
				}
			}
		}
		mAdapter.notifyDataSetChanged();

	  }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows the explanation text that the 732 response stored; before that reply arrives
		// illustrateStr is null.
		case R.id.collection_plan_linear:
			new AlertDialog(this).builder()
					.setTextIndex(3)
					.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt))
					.setTitle("无预算付款计划说明").setMsg(illustrateStr).setCancelable(false)
					.setNegativeButton("知道了", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			break;
		case R.id.check_bystages_rela:
			// Builds parallel name and id arrays so the dialog can map the tapped index back to a
			// stage id.
			String[] periodItems = new String[this.mPeriodsIdList.size()];
			Integer[] periodsIds = new Integer[this.mPeriodsIdList.size()];
			for (int j = 0; j < mPeriodsIdList.size(); j++) {
				periodItems[j] = mPeriodsNameList.get(j);
				periodsIds[j] = mPeriodsIdList.get(j);
			}

			showSingleChoiceDialog(periodItems, periodsIds);

			break;
		case R.id.add_node_linear:  //费用构成添加
			// Copies typed text from the row views into mList before the redraw, so that text is
			// kept. The copy happens only when every row is on screen at once; otherwise nothing
			// is copied.
			for(int i=0;i<childList.getChildCount();i++){//获取每一条子数据的UI
				if(mList.size()==childList.getChildCount()){
					LinearLayout linear = (LinearLayout)childList.getChildAt(i);
					EditText rece_name_edit = (EditText)linear.findViewById(R.id.rece_name_edit);
					EditText rece_money_edit = (EditText) linear.findViewById(R.id.rece_money_edit);
					EditText cost_remarks_edit = (EditText) linear.findViewById(R.id.cost_remarks_edit);
					TextView rece_pro_name_tx = (TextView) linear.findViewById(R.id.rece_pro_name_tx);
					CostStructure costInfo = mList.get(i);
					costInfo.name = rece_name_edit.getText().toString();
					costInfo.money = rece_money_edit.getText().toString();
					costInfo.remark = cost_remarks_edit.getText().toString();
					costInfo.hirePurchase = rece_pro_name_tx.getText().toString();
					mList.set(i, costInfo);
				}
			}
			
			// The label uses the size before the add. Example: with one existing row the new one
			// is "新增费用构成1".
			CostStructure costInfo = new CostStructure();
			costInfo.id = 0;
			costInfo.name = "";
			costInfo.money = "";
			costInfo.remark = "";
			costInfo.hirePurchase = "";
			costInfo.costInfo = "新增费用构成" + mList.size();
			mList.add(costInfo);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.hire_purchase_linear:
			mProportionAdapter.notifyDataSetChanged();
			break;
		case R.id.save_collection_plan_tx:  // 生成收款计划
			// Same view-to-list sync as above, so validation and submission see what is on screen.
			for (int j = 0; j < childList.getChildCount(); j++) {
				if (mList.size() == childList.getChildCount()) {
					LinearLayout linear = (LinearLayout) childList.getChildAt(j);
					EditText rece_name_edit = (EditText) linear.findViewById(R.id.rece_name_edit);
					EditText rece_money_edit = (EditText) linear.findViewById(R.id.rece_money_edit);
					EditText cost_remarks_edit = (EditText) linear.findViewById(R.id.cost_remarks_edit);
					TextView rece_pro_name_tx = (TextView) linear.findViewById(R.id.rece_pro_name_tx);
					CostStructure costInfo1 = mList.get(j);
					costInfo1.name = rece_name_edit.getText().toString();
					costInfo1.money = rece_money_edit.getText().toString();
					costInfo1.remark = cost_remarks_edit.getText().toString();
					costInfo1.hirePurchase = rece_pro_name_tx.getText().toString();
					mList.set(j, costInfo1);
				}
			}
			// 获取收款计划阶段的信息

			for (int i = 0; i < proportionList.getChildCount(); i++) {
				if (mProportion.size() == proportionList.getChildCount()) {
					LinearLayout linear = (LinearLayout) proportionList.getChildAt(i);
					EditText proportion_setting_edit = (EditText) linear.findViewById(R.id.proportion_setting_edit);

					ProportionInfo info = mProportion.get(i);
					info.remark = proportion_setting_edit.getText().toString();
					mProportion.set(i, info);
				}
			}
			// The first cost row with an empty name, or else an empty amount, stops the save with
			// a toast.
			boolean flag = false;
			for (int m = 0; m < mList.size(); m++) {
				if (mList.get(m).name.equals("")) {
					flag = true;
					ToastUtils.showShortToast(CreatedSubPackagePaymentPlanNewActivity.this, "请先输入费用名称");
					break;
				} else {
					if (mList.get(m).money.equals("")) {
						flag = true;
						ToastUtils.showShortToast(CreatedSubPackagePaymentPlanNewActivity.this, "请先输入费用金额");
						break;
					}
				}
			}
			if (flag)
				break;

			// ggF sums the fixed amounts per period. The rate check runs only when that sum
			// differs from the aggregate, i.e. when some installment remains to split.
			double aaF = 0, ggF =0;
			/**分期付款不为0才验证*/
			for (int u = 0; u < mProportion.size(); u++) {
				ggF += mProportion.get(u).gdMoeny;
			}

			if(!(ggF==mInputAggregateCollection)){
				// 比例为空时停止累计
				for (int u = 0; u < mProportion.size(); u++) {
					if (mProportion.get(u).hirePurchase.equals("")) {
						break;
					} else {
						aaF += Double.valueOf(mProportion.get(u).hirePurchase);
					}
				}

				if (aaF > 100.05 || aaF < 99.95) {
					flag = true;
					ToastUtils.showShortToast(this,
							"分期付款比例总和大于或小于100%比例，请修改");
				}

			}
			if (flag)
				break;

			// When the plan total differs from the contract total, the user must confirm that the
			// plan amount overrides it; only the positive button submits.
			if (mContractSumPrice != mInputAggregateCollection) {
				new AlertDialog(this)
						.builder()
						.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
						.setMsg("付款计划的合计总额和已创建的合同金额不一致，是否以付款计划的总额为主？确定后付款金额将覆盖合同金额，无需再次修改 。")
						.setCancelable(false)
						.setPositiveButton("确定",new OnClickListener() {
									@Override
									public void onClick( View arg0) {
										requestSubmitData();
									}
						}).setNegativeButton("取消",new OnClickListener() {
									@Override
									public void onClick(View v) {}
						}).show();
				return;
			}
			
			requestSubmitData();
 
			break;
		}
	}

	/**保存**/
	private void requestSubmitData(){
		// flag records that some period has an empty rate, which blocks the request below.
		boolean flag = false;
		// Each cost row is encoded as name|money|hireId|remark and rows are joined by commas.
		// Example: ("材料", "3000", 2, "") gives "材料|3000|2|".
		String coorperate = "";
		for (int i = 0; i < mList.size(); i++) {
			if (coorperate.equals("")) {
				coorperate = mList.get(i).name + "|"
						+ mList.get(i).money + "|"
						+ mList.get(i).hireId + "|"
						+ mList.get(i).remark;
			} else {
				coorperate += "," + mList.get(i).name + "|"
						+ mList.get(i).money + "|"
						+ mList.get(i).hireId + "|"
						+ mList.get(i).remark;
			}
		}

		String rateStr = "";
		for (int n = 0; n < mProportion.size(); n++) {
			if (mProportion.get(n).hirePurchase.equals("")) {
				flag = true;
				break;
			} else {
				if (rateStr.equals("")) {
					rateStr = Double.valueOf(mProportion.get(n).hirePurchase) + "|"
							+ mProportion.get(n).remark + "|"
							+Double.valueOf(mProportion.get(n).hireMoney);
				} else {
					rateStr += "," + Double.valueOf(mProportion.get(n).hirePurchase)
							+ "|" + mProportion.get(n).remark+"|"
							+Double.valueOf(mProportion.get(n).hireMoney);
				}
			}
		}
		
		// One JSON object per period, numbered from 1. Each rate must parse as a number, because
		// Double.valueOf throws otherwise.
		JSONArray arr = new JSONArray();
		for (int y = 0; y < mProportion.size(); y++) {
			if(mProportion.get(y).hirePurchase.equals("")){
				flag = true;
				break;
			}else{
				JSONObject obj = new JSONObject();
				obj.put("number", y+1);
				obj.put("rate", Double.valueOf(mProportion.get(y).hirePurchase));
				obj.put("remark", mProportion.get(y).remark);
				/**新增节点提醒方式 提交参数**/
				obj.put("txfs", mProportion.get(y).isReminderType);
				// Reminder type 0 sends the node id with an empty date; any other type sends the
				// date with an empty node id.
				if(mProportion.get(y).isReminderType == 0){
					obj.put("cspId", mProportion.get(y).nodeId);
					obj.put("txDate", "");
				}else{
					obj.put("cspId", "");
					obj.put("txDate", mProportion.get(y).reminderTime);
				}
				// The "N|" prefix is stripped from the stored reminder ids before sending.
				obj.put("txUserId", mProportion.get(y).reminderId.replace("N|",""));
				obj.put("txUserName", mProportion.get(y).reminderName);
				
				arr.add(obj);
			}
		}
		
		if (flag) {
			ToastUtils.showShortToast(this,"分期付款比例不能为空，请输入");
			return;
		}
		
		setLoadingDiaLog(true);
		setLoadingContent("数据提交中");
		// Sent as form fields, with payNumber, project, id and type in the query string; the reply
		// arrives in onSuccess under flag 20872.
		Map<String, String> map = new HashMap<String, String>();
		map.put("coststructure", coorperate);
		map.put("primecostscalestr", "");
		map.put("paynumbers",arr.toString());
		_Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=addfukuanplan&projectId="
				+ projectId + "&id=" + id + "&type=" + typeId + "&paynumber=" + payNumber, 20872, map, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned member is written to the cost row at positionId: hireId takes the member id
		// and hirePurchase takes the name. The visible rows are synced first so typed text
		// survives the redraw.
		if (requestCode == 2150 && resultCode == 2102) {//分包人员选择
			for (int i = 0; i < childList.getChildCount(); i++) {
				if (mList.size() == childList.getChildCount()) {
					LinearLayout linear = (LinearLayout) childList.getChildAt(i);
					EditText rece_name_edit = (EditText) linear.findViewById(R.id.rece_name_edit);
					EditText rece_money_edit = (EditText) linear.findViewById(R.id.rece_money_edit);
					EditText cost_remarks_edit = (EditText) linear.findViewById(R.id.cost_remarks_edit);
					CostStructure costInfo = mList.get(i);
					costInfo.name = rece_name_edit.getText().toString();
					costInfo.money = rece_money_edit.getText().toString();
					costInfo.remark = cost_remarks_edit.getText().toString();
					mList.set(i, costInfo);
				}
			}

			int index = data.getIntExtra("positionId", 0);

			CostStructure info = mList.get(index);
			info.hireId = data.getIntExtra("memberId", 0);
			info.hirePurchase = data.getStringExtra("memberName");
			mList.set(index, info);
			mAdapter.notifyDataSetChanged();
		}else if (requestCode == 291&& resultCode == 293) { // 选择节点状态
			for (int i = 0; i < proportionList.getChildCount(); i++) {
				if (mProportion.size() == proportionList.getChildCount()) {
					LinearLayout linear = (LinearLayout) proportionList.getChildAt(i);
					EditText proportion_setting_edit = (EditText) linear.findViewById(R.id.proportion_setting_edit);

					ProportionInfo info = mProportion.get(i);
					info.remark = proportion_setting_edit.getText().toString();
					mProportion.set(i, info);
				}
			}

			int index = data.getIntExtra("positionId", 0);
			ProportionInfo info = mProportion.get(index);
			info.nodeId = data.getStringExtra("nodeId");
			info.reminderNode = data.getStringExtra("nodeName");
			mProportion.set(index, info);

			mProportionAdapter.notifyDataSetChanged();
		}else if (requestCode == 10003 && resultCode == 256) {// 人员选择
			for (int i = 0; i < proportionList.getChildCount(); i++) {
				if (mProportion.size() == proportionList.getChildCount()) {
					LinearLayout linear = (LinearLayout) proportionList.getChildAt(i);
					EditText proportion_setting_edit = (EditText) linear.findViewById(R.id.proportion_setting_edit);

					ProportionInfo info = mProportion.get(i);
					info.remark = proportion_setting_edit.getText().toString();
					mProportion.set(i, info);
				}
			}

			int index = data.getIntExtra("positionId", 0);
			
			ProportionInfo info = mProportion.get(index);
			info.reminderId = data.getStringExtra("partyId");
			info.reminderName = data.getStringExtra("partyName");
			info.mPlans.clear();
			info.mPlans.addAll((ArrayList) data.getSerializableExtra("plans"));
			mProportion.set(index, info);

			mProportionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 动态创建列表
	 */
	private void showSingleChoiceDialog(String[] onlySelect,
			final Integer[] mIds) {
		// Picking a stage sets mIndex, mCheckPeriodIndex and payNumber to the chosen id. Picking
		// the stage already shown just closes the dialog. Any other pick rebuilds the periods: for
		// example, id 3 with rates ["30","40","30"] on a "固" stage gives three rows with those
		// rates.
		final String[] single_list = onlySelect;
		android.app.AlertDialog.Builder singleChoiceDialog = new android.app.AlertDialog.Builder(CreatedSubPackagePaymentPlanNewActivity.this,android.R.style.Theme_Holo_Light_Dialog);
		singleChoiceDialog.setTitle("选择分期付款");
		singleChoiceDialog.setSingleChoiceItems(single_list, mIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mIndex = which;
						mCheckPeriodIndex = mIds[which];
						payNumber = mIds[which];

						if (mCheckProcess.getText().toString()
								.equals(single_list[which])) {
							dialog.dismiss();
							return;
						}

						mCheckProcess.setText(single_list[which]);
						mProportion.clear();
						// Both values were just set to mIds[which], so this branch runs on every
						// change and resets the cost list to the single fee row.
						if(payNumber==mCheckPeriodIndex){
							mList.clear();
							CostStructure costInfo = new CostStructure();
							costInfo.id = 0;
							costInfo.name = feeName;
							costInfo.money = "" + mContractSumPrice;
							costInfo.remark = "";
							costInfo.hirePurchase = "无";
							costInfo.costInfo = "新增费用构成" + mList.size();
							mList.add(costInfo);
							mAdapter.notifyDataSetChanged();
						}			
						for (int i = 0; i < mCheckPeriodIndex; i++) {
							ProportionInfo info = new ProportionInfo();
							info.Proportion = "第" + (i + 1) + "期";
							info.hireMoney = "0";// 付款比例金额
							if(single_list[which].contains("固")){
								// Fixed rates are applied only when the rate count matches the
								// period count; otherwise hirePurchase is not assigned here.
								if(mCheckPeriodIndex==mRateList.size()){
									info.hirePurchase = mRateList.get(i);
								}
							}else{
								info.hirePurchase = "0";
							}
							info.remark = "";
							info.hireId = i + 1;
							info.fqMoeny = 0;
							info.gdMoeny = 0;
							info.hjMoeny = 0;
							mProportion.add(info);
						}
						mProportionAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
		singleChoiceDialog.setPositiveButton("取 消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		android.app.AlertDialog alertDialog = singleChoiceDialog.create();
		alertDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		alertDialog.show();
	}

	/**
	 * Sets the cost row's period to the chosen option: hireId takes the option index, so 0 means
	 * "无", and hirePurchase takes the label. The visible rows are synced first, then the fixed
	 * totals are recomputed.
	 */
	private void showChoiceFixedDialog(String[] onlySelect, final int position) {
		final String[] single_list = onlySelect;
		android.app.AlertDialog.Builder singleChoiceDialog = new android.app.AlertDialog.Builder(CreatedSubPackagePaymentPlanNewActivity.this,android.R.style.Theme_Holo_Light_Dialog);
		singleChoiceDialog.setTitle("选择固定付款期数");
		singleChoiceDialog.setSingleChoiceItems(single_list, mCheckFixedIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCheckFixedIndex = which;
						for (int i = 0; i < childList.getChildCount(); i++) {
							if (mList.size() == childList.getChildCount()) {
								LinearLayout linear = (LinearLayout)childList.getChildAt(i);
								EditText rece_name_edit = (EditText) linear.findViewById(R.id.rece_name_edit);
								EditText rece_money_edit = (EditText) linear.findViewById(R.id.rece_money_edit);
								EditText cost_remarks_edit = (EditText) linear.findViewById(R.id.cost_remarks_edit);

								CostStructure costInfo = mList.get(i);
								costInfo.name = rece_name_edit.getText().toString();
								costInfo.money = rece_money_edit.getText().toString();
								costInfo.remark = cost_remarks_edit.getText().toString();
								mList.set(i, costInfo);
							}
						}

						CostStructure info = mList.get(position);
						info.hireId = which;
						info.hirePurchase = single_list[which];
						mList.set(position, info);

						mAdapter.notifyDataSetChanged();
						updateProportion();
						dialog.dismiss();
					}
				});
		singleChoiceDialog.setPositiveButton("取 消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		android.app.AlertDialog alertDialog = singleChoiceDialog.create();
		alertDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		alertDialog.show();
	}

	/**
	 * 刷新列表
	 */
	private void updateProportion() {
		// For each period, sums the money of the cost rows whose hireId equals the period's
		// hireId. Example: rows (3000, 1), (2000, 1) and (1000, 2) give period 1 a fixed amount of
		// 5000 and period 2 a fixed amount of 1000. This runs only when every period row is on
		// screen.
		double moeny = 0;
		for (int k = 0; k < proportionList.getChildCount(); k++) {
			if (mProportion.size() == proportionList.getChildCount()) {
				moeny = 0;// 累计固定收款总额
				ProportionInfo info = mProportion.get(k);
				for (int i = 0; i < mList.size(); i++) {
					if (info.hireId == mList.get(i).hireId) {
						if (!mList.get(i).money.equals("")) {
							moeny += Double.valueOf(mList.get(i).money);
						}
					}
				}
				LinearLayout linear = (LinearLayout) proportionList.getChildAt(k);
				EditText proportion_setting_edit = (EditText) linear.findViewById(R.id.proportion_setting_edit);

				info.remark = proportion_setting_edit.getText().toString();
				info.gdMoeny = moeny;
				info.hjMoeny = info.fqMoeny + info.gdMoeny;
				mProportion.set(k, info);
			}
		}
		// The list is not redrawn while the keyboard appears open; the new values stay in
		// mProportion and appear on the next refresh.
		if(!isSoftShowing())
			mProportionAdapter.notifyDataSetChanged();
		moeny = 0;
		// The fixed total counts only rows with hireId > 0. With the example above it is 6000, and
		// the installment becomes aggregate minus 6000.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).hireId > 0) {
				if (!mList.get(i).money.equals("")) {
					moeny += Double.valueOf(mList.get(i).money);
				}
			}
		}
		mFixedCollectionTx.setText("" + Utils.mPlanDf.format(moeny));
		mInstallMentPayment = mInputAggregateCollection- moeny;
		if (isInput) {
			mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
		}
	}
	
	/**判断输入法是否显示**/
	private boolean isSoftShowing() {
	  // Compares the decor view height with the bottom of the visible frame; a gap means something
	  // covers the bottom of the window. Example: height 2000, bottom 1200 and a 100 px bar leave
	  // 700 > 0, so the method returns true.
	  int screenHeight = getWindow().getDecorView().getHeight();
     Rect rect = new Rect();
     getWindow().getDecorView().
     getWindowVisibleDisplayFrame(rect);
     //判断是否使用虚拟导航栏
     if(hasNavigationBar(this) && checkDeviceHasNavigationBar(this.getWindowManager())){
     	int bottom = getBottomStatusHeight(this);
     	if (screenHeight - rect.bottom - bottom <=0) {
     		return false;
     	}else{
     		return true;
     	}
     }
     if (screenHeight - rect.bottom == 0) {
         return false;
     }else{
     	return true;
     }
	}
	
	 public boolean hasNavigationBar(Activity activity) {
		 DisplayMetrics metrics = new DisplayMetrics();
		 Display display = activity.getWindowManager().getDefaultDisplay();
		 display.getMetrics(metrics);
		 int height1 = metrics.widthPixels;
		 int height2 = metrics.heightPixels;
		 float density = metrics.density;


		 // Stores the real display height in the field that checkDeviceHasNavigationBar reads
		 // next.
		 DisplayMetrics dm = new DisplayMetrics();
		 display.getRealMetrics(dm);
		 creenRealHeight = dm.heightPixels;
		 int creenRealWidth = dm.widthPixels;

		 double diagonal = Math.sqrt(Math.pow(height1,2)+Math.pow(height2,2));

		 //有虚拟按键的手机才执行
		 Resources resources = activity.getResources();
		 // The system resource config_showNavigationBar gives the default. The qemu.hw.mainkeys
		 // property, when set, overrides it: "1" means hardware keys and so no bar, "0" forces a
		 // bar. A reflection failure leaves the default.
		 int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		 boolean hasNavigationBar = false;
		 if (id > 0) {
			 hasNavigationBar = resources.getBoolean(id);
		 }
		 try {
			 Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			 Method m = systemPropertiesClass.getMethod("get", String.class);
			 String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			 if ("1".equals(navBarOverride)) {
				 hasNavigationBar = false;
			 } else if ("0".equals(navBarOverride)) {
				 hasNavigationBar = true;
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return hasNavigationBar;
	 }


	 /**
	  * Example: a real height of 2340 against a window height of 2220 leaves 120 > 0, so the
	  * method returns true. If creenRealHeight was never set it is 0, the difference is negative
	  * and the method returns false.
	  */
	 public boolean checkDeviceHasNavigationBar(WindowManager windowManager){
		 DisplayMetrics dm = new DisplayMetrics();
		 Display display = windowManager.getDefaultDisplay();
		 display.getMetrics(dm);
		 int width = dm.widthPixels;
		 int height = dm.heightPixels;

		 int realScreenHeight = creenRealHeight;

		 // Compares the real height against the window height. The result is true when a
		 // navigation bar takes part of the real height.
		 int releaseHeight = realScreenHeight - height;
		 if(releaseHeight>0){
			 return true;
		 }else{
			 return false;
		 }
	 }


	 /**底部虚拟按键栏的高度*/
	 public int getBottomStatusHeight(Context context) {
		 int dpi = getDpi(context);
		 int screenHeight = getScreenHeight(context);
		 return dpi - screenHeight;
	 }

	 /**屏幕的真实高度*/
	 public int getDpi(Context context) {
		 int dpi = 0;
		 WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		 Display display = windowManager.getDefaultDisplay();
		 DisplayMetrics displayMetrics = new DisplayMetrics();
		 @SuppressWarnings("rawtypes")
		 Class c;
		 try {
			 c = Class.forName("android.view.Display");
			 @SuppressWarnings("unchecked")
			 Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			 method.invoke(display, displayMetrics);
			 dpi = displayMetrics.heightPixels;
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return dpi;
	 }

	 /**除底部虚拟按键栏外的屏幕高度*/
	 public int getScreenHeight(Context context) {
		 WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		 Display display = windowManager.getDefaultDisplay();
		 DisplayMetrics displayMetrics = new DisplayMetrics();
		 display.getMetrics(displayMetrics);
		 return displayMetrics.heightPixels;
	 }

	
	 /**
	  * Pairs with regFilter in onCreate; unregistering a receiver that was never registered would
	  * throw IllegalArgumentException.
	  */
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 unregisterReceiver(mReceiver);
	 }
	
	/**
	 * Receives the AddProcessNode action that regFilter subscribes to; nothing in this class
	 * reacts to it.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("AddProcessNode")) {
				
			}
		}
	};
	
	/**
	 * Subscribes mReceiver to AddProcessNode for the life of the activity.
	 */
	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("AddProcessNode");
		registerReceiver(mReceiver, filter);
	}
}
