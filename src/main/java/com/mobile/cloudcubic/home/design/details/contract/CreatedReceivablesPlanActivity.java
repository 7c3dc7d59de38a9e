/*
 * Collects a receivables plan for a contract and posts it. The plan has cost rows in mList and
 * installment period rows in mProportion. onCreate reads the intent extras, seeds one blank cost
 * row, wires both adapters' edit callbacks and requests the plan settings (code 732). onSuccess
 * fills payNumber, isManage, feeName and the server rates, then builds the period rows. Totals are
 * kept as follows: the aggregate is the sum of cost money, fixed is the money on cost rows tied to
 * a period (hireId > 0), and installment is aggregate minus fixed. Saving copies on-screen text
 * into the models, validates it, may ask for confirmation, and then requestSubmitData posts code
 * 20872.
 */
package com.mobile.cloudcubic.home.design.details.contract;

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
import com.mobile.cloudcubic.home.design.details.adapter.NewsCostStructureAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.NewsProportionInfoAdapter;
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

public class CreatedReceivablesPlanActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Shows mList through mAdapter. Several handlers read its child EditTexts directly, but only
	 * when the child count equals mList.size().
	 */
	private ListViewScroll childList;
	/**
	 * Shows mProportion through mProportionAdapter. Its child views are read back the same way,
	 * guarded by a matching child count.
	 */
	private ListViewScroll proportionList;
	private LinearLayout mCollectionPlanLinear,mAddNodeLinear;
	private RelativeLayout mCheckBystagesRela;
	private TextView mCheckProcess,mContractSumpriceTx,mInstallmentPaymentTx,mFixedCollectionTx,mAggregateCollectionTx,mSaveCollectionPlanTx;
	/**
	 * payNumber is the server's period count, and isManage 0 locks the plan to it. mProposedBookId
	 * comes from the selection screen (request 360). When it is greater than 0, the add-row button
	 * is hidden.
	 */
	private int projectId,id,typeId,payNumber,isManage,mProposedBookId;
	private String illustrateStr,feeName;//说明
	/**
	 * mIndex is the checked item in the period-count dialog. mCheckPeriodIndex is the chosen
	 * number of periods (1 to 9). mCheckFixedIndex is the last item picked in the fixed-period
	 * dialog.
	 */
	private int mIndex,mCheckPeriodIndex,mCheckFixedIndex;
	/**
	 * Cost rows. hireId is the period number the row's money is fixed to, with 0 meaning none.
	 * hirePurchase holds the label shown for that choice.
	 */
	private ArrayList<CostStructure> mList = new ArrayList<>();
	/**
	 * Period rows. hirePurchase is the percentage text and hireMoney the amount text. fqMoeny is
	 * the installment share, gdMoeny the fixed money, and hjMoeny their sum.
	 */
	private ArrayList<ProportionInfo> mProportion = new ArrayList<>();
	private NewsCostStructureAdapter mAdapter = null;
	private NewsProportionInfoAdapter mProportionAdapter = null;
	/**
	 * mInputAggregateCollection is the sum of cost-row money, and mInstallMentPayment is that sum
	 * minus the fixed money. Save compares mContractSumPrice with the aggregate to decide whether
	 * to ask for confirmation.
	 */
	private double mContractSumPrice = 0,mInstallMentPayment = 0,mInputAggregateCollection = 0;
	/**
	 * Rates from the settings response, in order. Index i belongs to period i + 1.
	 */
	private ArrayList<String> mRateList = new ArrayList<String>();
	/**
	 * Turns true on the first non-empty money input. Until then, an empty input is ignored and
	 * updateProportion leaves the installment text untouched.
	 */
	private boolean isInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		
		// Missing ids default to 0. A missing or non-numeric totalAmount falls into the catch and
		// leaves the contract total at 0.
		projectId = getIntent().getIntExtra("projectId", 0);
		id = getIntent().getIntExtra("id", 0);
		typeId = getIntent().getIntExtra("type", 0);
        String totalAmount = getIntent().getStringExtra("totalAmount");
		try {
			mContractSumPrice = Double.valueOf(totalAmount);
		} catch (Exception e) {
			mContractSumPrice = 0;
		}
		
		childList = (ListViewScroll) findViewById(R.id.child_list);
		proportionList = (ListViewScroll) findViewById(R.id.proportion_list);
		mCollectionPlanLinear = (LinearLayout) findViewById(R.id.collection_plan_linear);
		mCheckBystagesRela = (RelativeLayout) findViewById(R.id.check_bystages_rela);
		mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
		mContractSumpriceTx = (TextView) findViewById(R.id.contract_sumprice);
		mCheckProcess = (TextView) findViewById(R.id.check_process);
		mInstallmentPaymentTx = (TextView) findViewById(R.id.installment_payment_tx);
		mFixedCollectionTx = (TextView) findViewById(R.id.fixed_collection_tx);
		mAggregateCollectionTx = (TextView) findViewById(R.id.aggregate_collection_tx);
		mSaveCollectionPlanTx = (TextView) findViewById(R.id.save_collection_plan_tx);
		
		mCollectionPlanLinear.setOnClickListener(this);
		mCheckBystagesRela.setOnClickListener(this);
		findViewById(R.id.check_proposed_book_rela).setOnClickListener(this);
		mAddNodeLinear.setOnClickListener(this);
		mSaveCollectionPlanTx.setOnClickListener(this);
		
		// Seeds one blank row so there is always a row to type into. The label "无" matches item 0
		// of the fixed-period dialog.
		if (mList.size() == 0) {
			CostStructure costStructure = new CostStructure();
			costStructure.id = 0;
			costStructure.name = "";
			costStructure.money = "";
			costStructure.remark = "";
			costStructure.hireId = 0;
			costStructure.hirePurchase = "无";
			costStructure.costInfo = "";
			mList.add(costStructure);
		}
        mAdapter = new NewsCostStructureAdapter(this, mList);
        mAdapter.setOprationListener(new NewsCostStructureAdapter.OperationCostStructure() {
            @Override
            public void delete(int position) {
                // The aggregate is rebuilt from the remaining rows, skipping empty money. For
                // example, rows of 1000, "" and 500 give 1500. updateProportion then recomputes
                // the fixed and installment amounts.
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                mInputAggregateCollection = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (!mList.get(i).money.equals("")) {
                        mInputAggregateCollection += Utils.setDouble(mList.get(i).money);
                    }
                }
                mAggregateCollectionTx.setText("￥" + Utils.mPlanDf.format(mInputAggregateCollection));
                updateProportion();
                ToastUtils.showShortCenterToast(CreatedReceivablesPlanActivity.this, "删除成功");
            }

            @Override
            public void edit(int position) {
                // The choices are "无" plus one entry per selected period, so with 3 periods the
                // list has 4 items. The chosen index is the period number, where 0 means no
                // fixed period.
                String[] single_list = new String[mCheckPeriodIndex + 1];
                for (int i = 0; i < mCheckPeriodIndex + 1; i++) {
                    if (i == 0) {
                        single_list[i] = "无";
                    } else {
                        single_list[i] = "第" + i + "/" + mCheckPeriodIndex + "期";
                    }
                }
                showChoiceFixedDialog(single_list, position);
            }

            @Override
            public void input(int position, String str) {
                // Called on each keystroke. A lone "." is skipped because it does not parse as a
                // number.
                if (str.equals("."))
                    return;
                double proportionPrice = 0;
                if (!str.equals("")) {
                    CostStructure proportion = mList.get(position);
                    proportionPrice = Utils.setDouble(str);
                }
                // The typed value replaces this row's stored money in the running total. For
                // example, with 1000 and 500 stored, typing 300 into the second row gives 1300.
                // The typed text is stored only later, by end.
                double mAggregatePrice = proportionPrice;
                for (int i = 0; i < mList.size(); i++) {
                    // With a proposed book selected, the typed value is added to every other
                    // row's stored money.
                    if (mProposedBookId > 0) {
                        if (!mList.get(i).money.equals("") && i != position) mAggregatePrice += Utils.setDouble(mList.get(i).money);
                    } else {
                        if (!mList.get(i).money.equals("") && i != position) {
                            mAggregatePrice += Utils.setDouble(mList.get(i).money);
                        }
                    }
                }
                // Clearing a field before anything has been typed leaves the totals alone. After
                // the first input, clearing still updates them.
                if (str.equals(""))
                    if (!isInput)
                        return;
                isInput = true;

                mInputAggregateCollection = mAggregatePrice;
                // The fixed amount is parsed back from the text that updateProportion writes with
                // Utils.mPlanDf.
                mInstallMentPayment = mInputAggregateCollection - Double.valueOf(mFixedCollectionTx.getText().toString());
                mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
                for (int i = 0; i < mProportion.size(); i++) {
                    double mPropMoney = mProportion.get(i).fqMoeny;
                }
                mAggregateCollectionTx.setText("￥" + Utils.mPlanDf.format(mInputAggregateCollection));
            }

            @Override
            public void end(int position, String str) {
                if (str.equals("."))
                    return;
                CostStructure proportion = mList.get(position);
                proportion.money = str;
                mList.set(position, proportion);
                updateProportion();
            }
        });
		childList.setAdapter(mAdapter);
		mProportionAdapter = new NewsProportionInfoAdapter(this, mProportion);
		mProportionAdapter.setOprationListener(new NewsProportionInfoAdapter.OperationProportionInfo() {

            @Override
            public void input(int position, String str) {
                if (str.equals("."))
                    return;
                double hirePurchase = mInstallMentPayment;
                if (!str.equals("")) {
                    hirePurchase = Double.valueOf(str);
                }
                for (int i = 0; i < mProportion.size(); i++) {
                    ProportionInfo proportionInfo = mProportion.get(i);
                    if (i != position) {
                        hirePurchase = hirePurchase + proportionInfo.fqMoeny;
                    }
                }
                // When the chosen period count equals the server's count, the unformatted contract
                // total is displayed. Otherwise the formatted aggregate is displayed.
                if (payNumber == mCheckPeriodIndex) {
                    mAggregateCollectionTx.setText("￥" + mContractSumPrice);
                } else {
                    mAggregateCollectionTx.setText("￥" + Utils.mPlanDf.format(mInputAggregateCollection));
                }

            }

            @Override
            public void end(int position, String str) {
                if (str.equals("."))
                    return;
                ProportionInfo proportion = mProportion.get(position);
                proportion.hirePurchase = str;
                if (!str.equals("")) {
                    // The percentage applies to the installment amount. For example, an
                    // installment of 10000 with "30" gives 3000.
                    proportion.fqMoeny = mInstallMentPayment * (Double.valueOf(str) / 100);
                } else {
                    proportion.fqMoeny = 0.00;
                }
                // The amount text follows the percentage only when it is still zero-valued, or
                // when isInputPurchase is 1. Otherwise the typed amount is kept.
                if (proportion.hireMoney.equals("0") || proportion.hireMoney.equals("0.0") || proportion.hireMoney.equals("0.00")) {
                    proportion.hireMoney = "" + proportion.fqMoeny;
                } else {
                    if (proportion.isInputPurchase == 1) {
                        proportion.hireMoney = "" + proportion.fqMoeny;
                    }
                }
                proportion.hjMoeny = proportion.fqMoeny + proportion.gdMoeny;
                mProportion.set(position, proportion);
            }

            @Override
            public void endMoney(int position, String str) {

                if (str.equals("."))
                    return;
                ProportionInfo proportion = mProportion.get(position);
                proportion.hireMoney = str;
                if (!str.equals("")) {
                    // The percentage is the amount divided by the installment, times 100. For
                    // example, 2500 of 10000 gives 25.0. With an installment of 0 or less, the old
                    // percentage is kept, which avoids dividing by zero.
                    if (mInstallMentPayment > 0)
                        proportion.hirePurchase = "" + (Double.valueOf(str) / mInstallMentPayment) * 100;
                } else {
                    proportion.hirePurchase = str;
                }
                if (!str.equals("")) {
                    proportion.fqMoeny = Double.valueOf(str);
                } else {
                    proportion.fqMoeny = 0.00;
                }

                proportion.hjMoeny = proportion.fqMoeny + proportion.gdMoeny;
                mProportion.set(position, proportion);
            }
        });
		proportionList.setAdapter(mProportionAdapter);
		// This registration is paired with unregisterReceiver in onDestroy.
		regFilter();
		
		setLoadingDiaLog(true);
		// The settings response arrives in onSuccess under request code 732.
		_Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=illustratev1&projectId="+projectId+"&type="+typeId+"&id="+id, 732, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_design_details_contract_createdreceivablesplan_activity);
	}

	@Override
	protected void onIntentClick(View intentView) {

	}

	@Override
	protected String setTitleString() {
		return "创建收款计划";
	}

	@Override
	protected void onBackClick(View backView) {
		// Only the positive button closes the screen. Cancel keeps the edits.
		new AlertDialog(this).builder().setMsg("收款计划未创建，确定放弃编辑？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		// Branches on request code. 355 loads rows through Bind, 732 loads the plan settings, and
		// 20872 is the result of the save.
		if (requestCode == 355) {
			JSONObject statusJson = Utils.jsonIsTrue(result);
			if (statusJson.getIntValue("status") == 200) {
				JSONObject dataJson = JSON.parseObject(statusJson.getString("data"));
				Bind(dataJson);
			} else {
				DialogBox.alertFins(this, statusJson.getString("msg"));
			}
		}else if (requestCode == 732) {
			JSONObject statusJson = Utils.jsonIsTrue(result);
			if (statusJson.getIntValue("status") == 200) {
				JSONObject dataJson = JSON.parseObject(statusJson.getString("data"));
				illustrateStr = dataJson.getString("str");
				isManage = dataJson.getIntValue("isManage");
				payNumber = dataJson.getIntValue("payNumber");
				feeName = dataJson.getString("feeName");
				try {
					// The server's total replaces the one from the intent, with 0 if it is missing
					// or not numeric.
					mContractSumPrice = Double.valueOf(dataJson.getString("totalAmount"));
				} catch (Exception e) {
					mContractSumPrice = 0;
				}
				mContractSumpriceTx.setText(""+mContractSumPrice);
				// Rates are appended in response order, so period i + 1 reads mRateList.get(i).
				JSONArray jsonArray = JSON.parseArray(dataJson.getString("rows"));
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
						if (jsonObject != null) {
							mRateList.add(jsonObject.getString("rate"));
						}
					}
				}
				// A one-period server plan replaces the cost rows with a single fee row holding
				// the whole contract amount.
				if (payNumber == 1) {
					mCheckProcess.setText(payNumber+"期（固）");
					mList.clear();
					CostStructure costStructure = new CostStructure();
					costStructure.id = 0;
					costStructure.name = feeName;
					costStructure.money = ""+mContractSumPrice;
					costStructure.remark = "";
					costStructure.hirePurchase = "无";
					costStructure.costInfo = "新增费用构成"+mList.size();
					mList.add(costStructure);
					mAdapter.notifyDataSetChanged();
				}
				// Builds period 1 if no period rows exist yet. Setting mCheckPeriodIndex to 1
				// makes the fixed-period dialog offer "无" and "第1/1期". With payNumber 1 the rate
				// comes from mRateList, so at least one rate is needed.
				if (mProportion.size() == 0) {
					mCheckPeriodIndex = 1;
                    ProportionInfo proportion = new ProportionInfo();
                    proportion.Proportion = "第" + mCheckPeriodIndex + "期";
                    proportion.hireId = 1;
                    proportion.hireMoney = "0";
					if (payNumber == 1) {
						proportion.hirePurchase = mRateList.get(0);
					} else {
						proportion.hirePurchase = "0";
					}
                    proportion.remark = "";
                    proportion.fqMoeny = 0.00;
                    proportion.gdMoeny = 0.00;
                    proportion.hjMoeny = 0.00;
                    mProportion.add(proportion);
                }
				// When isManage is 0 the plan is fixed: exactly payNumber periods with the server
				// rates. mRateList must hold at least payNumber entries.
				if (isManage == 0) {
					if (payNumber > 0) {
						mCheckProcess.setText(payNumber+"期（固）");
						// Both lists are rebuilt from scratch, so anything built above is replaced
						// by one fee row and payNumber period rows.
						mProportion.clear();
						mList.clear();
						CostStructure costStructure = new CostStructure();
						costStructure.id = 0;
						costStructure.name = feeName;
						costStructure.money = ""+mContractSumPrice;
						costStructure.remark = "";
						costStructure.hirePurchase = "无";
						costStructure.costInfo = "新增费用构成"+mList.size();
						mList.add(costStructure);
						mAdapter.notifyDataSetChanged();
						for (int i = 0; i < payNumber; i++) {
							ProportionInfo proportion = new ProportionInfo();
							proportion.Proportion = "第" + (i+1) + "期";
							proportion.hireMoney = "0";
							proportion.hirePurchase = mRateList.get(i);
							proportion.remark = "";
							proportion.hireId = i+1;
							proportion.fqMoeny = 0.00;
							proportion.gdMoeny = 0.00;
							proportion.hjMoeny = 0.00;
							mProportion.add(proportion);
						}
						mProportionAdapter.notifyDataSetChanged();
					}
				}
				mProportionAdapter.notifyDataSetChanged();
			} else {
				DialogBox.alert(CreatedReceivablesPlanActivity.this, statusJson.getString("msg"));
			}
		} else if (requestCode == 20872) {
			JSONObject statusJson = Utils.jsonIsTrue(result);
			if (statusJson.getIntValue("status") == 200) {
				// Tells other screens to refresh through three broadcasts before closing.
				BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
				BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_plan"}, true);
				BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_details"}, true);
				ToastUtils.showShortToast(CreatedReceivablesPlanActivity.this, statusJson.getString("msg"));
				this.finish();
			} else {
				DialogBox.alert(CreatedReceivablesPlanActivity.this, statusJson.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object result, int requestCode) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, result);
	}
	
	/**
	 * Replaces the cost rows with server rows. nodeName maps to name, addAuditStatus to
	 * hirePurchase, userId to hireId, and the integer type, as text, to money.
	 */
	public void Bind(JSONObject dataJson) {
		mList.clear();
		JSONArray jsonArray = JSON.parseArray(dataJson.getString("rows"));
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
				if (jsonObject != null) {
					CostStructure structure = new CostStructure();
					structure.id = jsonObject.getIntValue("id");
					structure.name = jsonObject.getString("nodeName");
					structure.hirePurchase = jsonObject.getString("addAuditStatus");
					structure.hireId = jsonObject.getIntValue("userId");
					structure.money = jsonObject.getIntValue("type")+"";
					mList.add(structure);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Shows the explanation text received in the 732 response. It is null if that response has
		// not arrived.
		case R.id.collection_plan_linear:	new AlertDialog(this).builder().setTextIndex(3).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt))
			.setTitle("无预算收款计划说明").setMsg(illustrateStr).setCancelable(false)
			.setNegativeButton("知道了", new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			}).show();
			break;
		case R.id.add_node_linear:
			// Copies each visible row's text back into mList before the adapter refreshes, so
			// typed text is not lost. The copy is skipped entirely when the child count differs
			// from the list size.
			for (int i = 0; i < childList.getChildCount(); i++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout linear = (LinearLayout) childList.getChildAt(i);
                    EditText name = (EditText) linear.findViewById(R.id.rece_name_edit);
                    EditText money = (EditText) linear.findViewById(R.id.rece_money_edit);
                    EditText remarks = (EditText) linear.findViewById(R.id.cost_remarks_edit);
                    TextView hirePurchase = (TextView) linear.findViewById(R.id.rece_pro_name_tx);
                    CostStructure costStructure = mList.get(i);
                    costStructure.name = name.getText().toString();
                    costStructure.money = money.getText().toString();
                    costStructure.remark = remarks.getText().toString();
                    costStructure.hirePurchase = hirePurchase.getText().toString();
                    mList.set(i, costStructure);
                }

            }
			
			CostStructure cost = new CostStructure();
			cost.id = 0;
			cost.name = "";
			cost.money = "";
			cost.remark = "";
			cost.hireId = 0;
			cost.hirePurchase = "无";
			// The costInfo label is numbered by the list size before adding, so the second row
			// gets "新增费用构成1".
			cost.costInfo = "新增费用构成"+mList.size();
			mList.add(cost);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.check_bystages_rela:
			// Offers 1 to 9 periods and marks the server's count with "（固）". For example, a
			// payNumber of 3 relabels index 2. A locked plan (isManage 0) offers only that one
			// count.
			String[] numberArray = { "1期", "2期", "3期", "4期", "5期", "6期","7期", "8期", "9期"};
			Integer[] numberInteger = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
			if (payNumber > 0 && payNumber <= 9) {
				numberArray[payNumber-1] = payNumber+"期"+"（固）";
			}
			if (isManage == 0) {
				numberArray = new String[]{payNumber+"期"+"（固）"};
				numberInteger = new Integer[]{payNumber};
			}
			showSingleChoiceDialog(numberArray, numberInteger);
			break;
		case R.id.hire_purchase_linear:
			mProportionAdapter.notifyDataSetChanged();
			break;
		case R.id.check_proposed_book_rela:
			// The result comes back in onActivityResult under request 360 with result code 291.
			startActivityForResult(new Intent(CreatedReceivablesPlanActivity.this, com.mobile.cloudcubic.home.design.details.contract.SelectContractProposedBookActivity.class)
			.putExtra("projectId", projectId), 360);
			break;
		case R.id.save_collection_plan_tx:
            // Pulls the latest text from both lists into the models before validating, including
            // the period remarks.
            for (int i = 0; i < childList.getChildCount(); i++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout linear = (LinearLayout) childList.getChildAt(i);
                    EditText name = (EditText) linear.findViewById(R.id.rece_name_edit);
                    EditText money = (EditText) linear.findViewById(R.id.rece_money_edit);
                    EditText remarks = (EditText) linear.findViewById(R.id.cost_remarks_edit);
                    TextView hirePurchase = (TextView) linear.findViewById(R.id.rece_pro_name_tx);
                    CostStructure costStructure = mList.get(i);
                    costStructure.name = name.getText().toString();
                    costStructure.money = money.getText().toString();
                    costStructure.remark = remarks.getText().toString();
                    costStructure.hirePurchase = hirePurchase.getText().toString();
                    mList.set(i, costStructure);
                }
            }
            for (int i = 0; i < proportionList.getChildCount(); i++) {
                if (mProportion.size() == proportionList.getChildCount()) {
                    LinearLayout linear = (LinearLayout) proportionList.getChildAt(i);
                    EditText remarks = (EditText) linear.findViewById(R.id.proportion_setting_edit);
                    ProportionInfo proportion = mProportion.get(i);
                    proportion.remark = remarks.getText().toString();
                    mProportion.set(i, proportion);
                }
            }

            boolean nullString = false;

            // Stops at the first row with an empty name or an empty money, shows one message, and
            // aborts the save.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).name.equals("")) {
                    ToastUtils.showShortToast(CreatedReceivablesPlanActivity.this, "请先输入费用名称");
                    nullString = true;
                    break;
                } else {
                    if (mList.get(i).money.equals("")) {
                        ToastUtils.showShortToast(CreatedReceivablesPlanActivity.this, "请先输入费用金额");
                        nullString = true;
                        break;
                    }
                }
            }
            if (nullString)
                return;

            // Sums the fixed money over the periods. If it equals the aggregate, everything is
            // fixed and the percentage check is skipped.
            double mAggregate = 0;
            for (int i = 0; i < mProportion.size(); i++) {
                mAggregate += mProportion.get(i).gdMoeny;
            }

            if (mAggregate != mInputAggregateCollection) {
                mAggregate = 0;
                for (int i = 0; i < mProportion.size(); i++) {
                    // 比例为空时停止累加，空值在提交时再提示
                    if (mProportion.get(i).hirePurchase.equals("")) {
                        break;
                    }
                    mAggregate += Double.valueOf(mProportion.get(i).hirePurchase);
                }
                // Percentages must total 100 within ±0.05. For example, 33.33 × 3 = 99.99 passes
                // and 99.9 fails.
                if (mAggregate > 100.05 || mAggregate < 99.95) {
                    ToastUtils.showShortToast(CreatedReceivablesPlanActivity.this, "分期收款比例总和大于或小于100%比例，请修改");
                    nullString = true;
                }
            }

            if (nullString)
                return;
            // A plan total that differs from the contract total needs confirmation before
            // submitting. Cancel leaves the screen as it is.
            if (mContractSumPrice != mInputAggregateCollection) {
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("收款计划的合计总额和已创建的合同金额不一致，是否以收款计划的总额为主？确定后收款金额将覆盖合同金额，无需再次修改 。").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestSubmitData();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else {
                requestSubmitData();
            }
			break;
		}
	}
	
	private void requestSubmitData() {
		String costStructure = "";
        boolean nullString = false;
        // Encodes each cost row as name|money|hireId|remark, joined by commas. For example, two
        // rows give "A|1000|0|,B|500|2|".
        for (int i = 0; i < mList.size(); i++) {
            if (costStructure.equals(""))
                costStructure = mList.get(i).name + "|" + mList.get(i).money + "|" + mList.get(i).hireId + "|" + mList.get(i).remark;
            else
                costStructure += "," + mList.get(i).name + "|" + mList.get(i).money + "|" + mList.get(i).hireId + "|" + mList.get(i).remark;
        }
        String primecostscalestr = "";
        // Encodes each period as rate|remark|amount. Both numbers pass through Double.valueOf, so
        // "30" is sent as "30.0" and hireMoney must parse as a number. An empty rate stops the
        // loop and the submit.
        for (int i = 0; i < mProportion.size(); i++) {
            if (mProportion.get(i).hirePurchase.equals("")) {
                nullString = true;
                break;
            }
            if (primecostscalestr.equals(""))
                primecostscalestr = Double.valueOf(mProportion.get(i).hirePurchase) + "|" + mProportion.get(i).remark + "|" + Double.valueOf(mProportion.get(i).hireMoney);
            else
                primecostscalestr += "," + Double.valueOf(mProportion.get(i).hirePurchase) + "|" + mProportion.get(i).remark + "|" + Double.valueOf(mProportion.get(i).hireMoney);
        }
        if (nullString) {
            ToastUtils.showShortToast(CreatedReceivablesPlanActivity.this, "分期收款比例不能为空，请输入");
            return;
        }
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<String, String>();
        params.put("proposeditem", mProposedBookId + "");
        params.put("coststructure", costStructure);
        params.put("primecostscalestr", primecostscalestr);
        // A locked plan sends the server's period count, and otherwise the count chosen in the
        // dialog. The reply is handled in onSuccess under 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=addpaymentplanv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId
                + "&paynumber=" + (isManage == 0 ? payNumber :mCheckPeriodIndex), 20872, params, CreatedReceivablesPlanActivity.this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On a member pick, on-screen text is synced first. The chosen member's id and name are
		// then written to the row at positionId, which the result must carry.
		if (requestCode == 2150 && resultCode == 2102) {
			for (int i = 0; i < childList.getChildCount(); i++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout linear = (LinearLayout) childList.getChildAt(i);
                    EditText name = (EditText) linear.findViewById(R.id.rece_name_edit);
                    EditText money = (EditText) linear.findViewById(R.id.rece_money_edit);
                    EditText remarks = (EditText) linear.findViewById(R.id.cost_remarks_edit);
                    CostStructure proportion = mList.get(i);
                    proportion.name = name.getText().toString();
                    proportion.money = money.getText().toString();
                    proportion.remark = remarks.getText().toString();
                    mList.set(i, proportion);
                }
            }
			int positionId = data.getIntExtra("positionId", 0);
	        CostStructure proportion = mList.get(positionId);
	        proportion.hireId = data.getIntExtra("memberId", 0);
		    proportion.hirePurchase = data.getStringExtra("memberName");
	        mList.set(positionId, proportion);
	        mAdapter.notifyDataSetChanged();
		} else if (requestCode == 360 && resultCode == 291) {
        // A proposed book replaces the contract total and the whole cost list with the serialized
        // list in the result. The add-row button is hidden while a book is chosen.
        mProposedBookId = data.getIntExtra("id", 0);
        getTextView(R.id.check_proposed_book).setText(data.getStringExtra("name"));
        if (mProposedBookId > 0) {
            mAddNodeLinear.setVisibility(View.GONE);
        } else {
            mAddNodeLinear.setVisibility(View.VISIBLE);
        }
        mContractSumPrice = data.getDoubleExtra("totalAmount", 0);
        mContractSumpriceTx.setText(""+mContractSumPrice);
        mList.clear();
        mList.addAll((ArrayList<CostStructure>)data.getSerializableExtra("mList"));
        mAdapter.notifyDataSetChanged();
	    }
	}
	
	/**
	 * Shows the period-count choices. Picking an item sets the index and the count, then rebuilds
	 * the period rows.
	 */
	private void showSingleChoiceDialog(final String[] list, final Integer[] integers) {
		android.app.AlertDialog.Builder singleChoiceDialog = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
		singleChoiceDialog.setTitle("选择分期收款");
		singleChoiceDialog.setSingleChoiceItems(list, mIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mIndex = which;
						mCheckPeriodIndex = integers[which];
						// Picking the already-shown label changes nothing else and leaves the
						// dialog open, because dismiss is not reached.
						if (mCheckProcess.getText().toString().equals(list[which])) {
							return;
						}
						mCheckProcess.setText(list[which]);
                        mProportion.clear();
                        // Picking the server's count resets the cost rows to the single fee row.
                        // It also takes rates from mRateList, which must hold that many entries.
                        // Any other count starts every rate at "0".
                        if (payNumber == mCheckPeriodIndex) {
                            mList.clear();
                            CostStructure costStructure = new CostStructure();
                            costStructure.id = 0;
                            costStructure.name = feeName;
                            costStructure.money = ""+mContractSumPrice;
                            costStructure.remark = "";
                            costStructure.hireId = 0;
                            costStructure.hirePurchase = "无";
                            costStructure.costInfo = "新增费用构成"+mList.size();
                            mList.add(costStructure);
                            mAdapter.notifyDataSetChanged();
                        }
                        ProportionInfo proportion;
                        for (int i = 0; i < mCheckPeriodIndex; i++) {
                            proportion = new ProportionInfo();
                            proportion.Proportion = "第" + (i + 1) + "期";
                            proportion.hireMoney = "0";
                            if (payNumber == mCheckPeriodIndex)
                                proportion.hirePurchase = mRateList.get(i);
                            else
                                proportion.hirePurchase = "0";
                            proportion.remark = "";
                            proportion.hireId = i + 1;
                            proportion.fqMoeny = 0.00;
                            proportion.gdMoeny = 0.00;
                            proportion.hjMoeny = 0.00;
                            mProportion.add(proportion);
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
        android.app.AlertDialog dialog = singleChoiceDialog.create();
        // Clears the window background so only the Holo dialog panel is drawn.
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();
    }

    /**
     * Lets the user tie a cost row to a period. Item index "which" becomes the row's hireId, with
     * 0 meaning no period.
     */
    private void showChoiceFixedDialog(final String[] list, final int position) {
        android.app.AlertDialog.Builder singleChoiceDialog = new android.app.AlertDialog.Builder(
                this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择固定收款期数");
        singleChoiceDialog.setSingleChoiceItems(list, mCheckFixedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCheckFixedIndex = which;
                        // Saves typed text first so the refresh below does not restore stale
                        // values.
                        for (int i = 0; i < childList.getChildCount(); i++) {
                            if (mList.size() == childList.getChildCount()) {
                                LinearLayout linear = (LinearLayout) childList.getChildAt(i);
                                EditText name = (EditText) linear.findViewById(R.id.rece_name_edit);
                                EditText money = (EditText) linear.findViewById(R.id.rece_money_edit);
                                EditText remarks = (EditText) linear.findViewById(R.id.cost_remarks_edit);
                                CostStructure proportion = mList.get(i);
                                proportion.name = name.getText().toString();
                                proportion.money = money.getText().toString();
                                proportion.remark = remarks.getText().toString();
                                mList.set(i, proportion);
                            }
                        }
                        CostStructure proportion = mList.get(position);
                        proportion.hireId = which;
                        proportion.hirePurchase = list[which];
                        mList.set(position, proportion);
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
        android.app.AlertDialog dialog = singleChoiceDialog.create();
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();
    }


    /**
     * Recomputes each period's fixed money and the totals from the current models.
     */
    private void updateProportion() {
        // Sets each period's gdMoeny to the money of cost rows whose hireId matches it. For
        // example, rows of 1000 and 500 tied to period 2 give 1500. Cost rows with hireId 0 match
        // no period, because period ids start at 1.
        for (int i = 0; i < proportionList.getChildCount(); i++) {
            double moneys = 0;
            if (mProportion.size() == proportionList.getChildCount()) {
                ProportionInfo proportion = mProportion.get(i);
                for (int j = 0; j < mList.size(); j++) {
                    if (proportion.hireId == mList.get(j).hireId && !mList.get(j).money.equals("")) {
                        moneys += Double.valueOf(mList.get(j).money);
                    }
                }
                LinearLayout linear = (LinearLayout) proportionList.getChildAt(i);
                EditText remarks = (EditText) linear.findViewById(R.id.proportion_setting_edit);
                proportion.remark = remarks.getText().toString();
                proportion.gdMoeny = moneys;
                proportion.hjMoeny = proportion.fqMoeny + proportion.gdMoeny;
                mProportion.set(i, proportion);
            }
        }
        // The list is refreshed only while the soft keyboard is hidden, because rebuilding rows
        // mid-typing would replace the field being edited.
        if (!isSoftShowing()) {
            mProportionAdapter.notifyDataSetChanged();
        }

        // Fixed is the money on rows tied to any period, and installment is aggregate minus fixed.
        // For example, 10000 − 1500 gives 8500.
        double mAggregatePrice = 0;
        for (int j = 0; j < mList.size(); j++) {
            if (mList.get(j).hireId > 0 && !mList.get(j).money.equals("")) {
                mAggregatePrice += Utils.setDouble(mList.get(j).money);
            }
        }
        mFixedCollectionTx.setText("" + Utils.mPlanDf.format(mAggregatePrice));
        mInstallMentPayment = mInputAggregateCollection - mAggregatePrice;
        if (isInput)
            mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
    }

    /**
     * Real display height, including any navigation bar. It is written by hasNavigationBar and
     * read by checkDeviceHasNavigationBar.
     */
    private int creenRealHeight;

    /**
     * Reports the keyboard as shown when a gap remains below the visible frame. For example, a
     * decor height of 2000 with a bottom of 1100 leaves 900.
     */
    private boolean isSoftShowing() {
        // 获取当前屏幕的真实高度
        int screenHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        // 获取当前屏幕的可见高度
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        boolean hasNavBar = hasNavigationBar(this);
        // The && evaluates hasNavigationBar first, which sets creenRealHeight before
        // checkDeviceHasNavigationBar reads it.
        if (hasNavBar && checkDeviceHasNavigationBar(getWindowManager())) {
            return !(screenHeight - rect.bottom - getBottomStatusHeight(this) <= 0);
        } else {
            // 一开始直接把软键盘隐藏起来的话，获取到的screenHeight和rect.bottom的大小是相等的
            return !(screenHeight - rect.bottom == 0);
        }
    }

    /**
     * Starts from the framework's config_showNavigationBar flag. The qemu.hw.mainkeys system
     * property, read by reflection, overrides it: "1" means no bar and "0" means a bar. Any other
     * value or a reflection failure keeps the flag.
     */
    public boolean hasNavigationBar(Activity activity) {
        // 屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density;

        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        creenRealHeight = metrics.heightPixels;
        int screenRealWidth = metrics.widthPixels;

        double sqrt = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));

        Resources resources = activity.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = false;
        boolean showNavBar = false;
        if (id > 0) {
            showNavBar = resources.getBoolean(id);
        }

        try {
            @SuppressWarnings("rawtypes")
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            } else {
                hasNavBar = showNavBar;
            }
        } catch (Exception e) {
            hasNavBar = showNavBar;
        }
        return hasNavBar;
    }

    /**
     * True when the real height exceeds the usable height. It depends on creenRealHeight having
     * been set by hasNavigationBar.
     */
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        // 屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return creenRealHeight - screenHeight > 0;
    }

    /**
     * 获取虚拟按键的高度
     */
    public int getBottomStatusHeight(Context ctx) {
        // Real height minus usable height. For example, 2340 − 2210 gives 130.
        int totalHeight = getDpi(ctx);
        int contentHeight = getScreenHeight(ctx);
        return totalHeight - contentHeight;

    }

    /**
     * 获取屏幕原始尺寸高度，包括虚拟功能键高度
     */
    public int getDpi(Context context) {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        // getRealMetrics is called by reflection. If the call fails, 0 is returned, which makes
        // the navigation-bar height negative.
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

    /**
     * 获取屏幕的高度，不含虚拟功能键高度
     */
    public int getScreenHeight(Context context) {
        int height = 0;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Usable height from getMetrics, without the navigation bar.
        height = dm.heightPixels;
        return height;
    }


	/**
	 * Receives the "AddProcessNode" action registered in regFilter.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context arg0, Intent intent) {
			intent.getAction().equals("AddProcessNode");
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration from regFilter, which onCreate always performs.
		unregisterReceiver(mReceiver);
	}

	/**
	 * Registers mReceiver for "AddProcessNode". It must run only once per instance, because
	 * onDestroy unregisters it exactly once.
	 */
	public void regFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("AddProcessNode");
		registerReceiver(mReceiver, intentFilter);
	}

}
