/*
 * Builds an internal-control cost plan for one project as an editable list of cost rows
 * (CostStructure) shown through InternalControlAdapter. The adapter's callbacks let rows be
 * edited, deleted and typed into; typing recomputes the summary totals against the contract amount
 * passed in as "totalAmount". Rows can be added by hand, replaced wholesale by a budget import
 * (request 357, parsed in Bind), or given a chosen stock item through ChoseStockDetailsActivity.
 * Before the list changes or is saved, the values typed into the visible rows are copied back into
 * mList. Saving posts every row as a JSON array with the total from the summary edit box.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.project.workers.adapter.InternalControlAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreatedInternalControlActivity extends BaseActivity implements View.OnClickListener {

    private int projectId;
    private ListViewScroll childList;
    /**
     * Summary displays: fixed collection shows the contract amount, installment payment shows the
     * sum of row money, and aggregate collection shows that sum plus the contract amount.
     */
    private TextView mFixedCollectionTx, mInstallmentPaymentTx, mAggregateCollectionTx, mSaveCollectionPlanTx;
    private LinearLayout mAddNodeLinear;
    private EditText mReceMoneyEdit;

    private InternalControlAdapter mAdapter;
    /**
     * Backing list shared with the adapter; position i here matches row i of childList whenever
     * the two sizes agree.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;
    /**
     * True while the summary edit box is unfocused; typing callbacks recompute totals only while
     * it is true.
     */
    private boolean isLock = true;
    // 合同总金额
    private double mContractSumPrice = 0.00;
    // 分期付款总和
    private double mInstallMentPayment = 0.00;
    // 输入框汇总
    private double mInputAggregateCollection = 0.00;
	/**
	 * 是否输入状态操作
	 */
	private boolean isInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        projectId = getIntent().getIntExtra("projectId", 0);
        // The contract amount arrives as a string; a null or non-numeric value leaves it at 0.0
        // through the catch below.
        String totalAmount = getIntent().getStringExtra("totalAmount");
        setOperationContent("预算引入");
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        // 宽 80dp，高自适应（-2）
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), -2, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), -2, alloperationBtn);
        try {
            mContractSumPrice = Double.valueOf(totalAmount);
        } catch (Exception e) {
            mContractSumPrice = 0.00;
        }
        mReceMoneyEdit = (EditText) findViewById(R.id.rece_money_edit);
        mReceMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					isLock = true;
				} else {
					isLock = false;
				}
			}
		});
        childList = (ListViewScroll) findViewById(R.id.child_list);
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
        mInstallmentPaymentTx = (TextView) findViewById(R.id.installment_payment_tx);
        mFixedCollectionTx = (TextView) findViewById(R.id.fixed_collection_tx);
        // Shown as a plain double string, for example 1000.0, which input() later parses back with
        // Double.valueOf.
        mFixedCollectionTx.setText("" + mContractSumPrice);
        mAggregateCollectionTx = (TextView) findViewById(R.id.aggregate_collection_tx);
        mSaveCollectionPlanTx = (TextView) findViewById(R.id.save_collection_plan_tx);
        mAddNodeLinear.setOnClickListener(this);
        mSaveCollectionPlanTx.setOnClickListener(this);

        mAdapter = new InternalControlAdapter(CreatedInternalControlActivity.this, mList);
        mAdapter.setOprationListener(new InternalControlAdapter.OperationCostStructure() {

            @Override
            public void edit(int position) {
                Intent intent = new Intent(CreatedInternalControlActivity.this, ChoseStockDetailsActivity.class);
                intent.putExtra("positionId", position);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 306);
            }

            @Override
            public void delete(int position) {
                // Totals are not recomputed here; they are reset to "0" only when the last row is
                // removed.
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(CreatedInternalControlActivity.this, "删除成功");
                if (mList.size() == 0) {
                	mReceMoneyEdit.setText("0");
                	mInstallmentPaymentTx.setText("0");
                	mAggregateCollectionTx.setText("0");
                }
            }

            @Override
            public void end(int position, String money) {
            	// A lone "." is not yet a number, so the stored amount is left unchanged.
            	if (money.equals(".")) {
					return;
				}
                CostStructure costStructure = mList.get(position);
                costStructure.money = money;
                mList.set(position, costStructure);
            }

            @Override
            public void input(int position, String money) {
            	if (!isLock) {
					return;
				}
				if (money.equals(".")) {
					return;
				}
            	// Sums this row's typed amount with the stored amounts of all other rows. For
            	// example, with row 0 stored as "100" and "50" typed in row 1, the sum is 150.
            	// With a fixed collection of 1000.0, aggregate collection becomes 1150; the
            	// summary edit box and installment display both show 150.
            	double input = 0;
            	if (!money.equals("")) {
        			input = Double.valueOf(money);
				}
                for (int i = 0; i < mList.size(); i++) {
                    // The current row's stored value is skipped because the freshly typed amount
                    // already stands in for it.
                    if (!mList.get(i).money.equals("") && i != position) {
                        input += Double.valueOf(mList.get(i).money);
                    }
                }
                if (money.equals("")&&!isInput) {
					return;
				}
                isInput = true;
                mInputAggregateCollection = input;
                mInstallMentPayment = mInputAggregateCollection + Double.valueOf(mFixedCollectionTx.getText()
                        .toString());
                mReceMoneyEdit.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
                mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
                mAggregateCollectionTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
            }
        });
        childList.setAdapter(mAdapter);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_createinternalcontrol_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The confirmation text warns that importing replaces the current rows, which Bind does by
        // clearing mList; cancelling sends no request.
        AlertDialog dialog = new AlertDialog(CreatedInternalControlActivity.this).builder();
        dialog.setMsg("引入预算人工将会清空现有人工，确定引入吗？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getprojectproposedrgquota&projectId=" + projectId, 357, CreatedInternalControlActivity.this);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.add_node_linear) {
            // Copies the typed name, amount and item text of each visible row into mList before
            // the list changes. The size check keeps this from running at all when the row views
            // and mList disagree in count.
            for (int j = 0; j < childList.getChildCount(); j++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout linearLayout = (LinearLayout) childList.getChildAt(j);
                    EditText nameEdit = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                    EditText moneyEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                    TextView stockText = (TextView) linearLayout.findViewById(R.id.rece_pro_name_tx);
                    CostStructure costStructure = mList.get(j);
                    costStructure.quota = nameEdit.getText().toString();
                    costStructure.money = moneyEdit.getText().toString();
                    costStructure.hirePurchase = stockText.getText().toString();
                    mList.set(j, costStructure);
                }
            }
            CostStructure costStructure = new CostStructure();
            costStructure.id = 0;
            costStructure.quota = "";
            costStructure.money = "";
            costStructure.hirePurchase = "";
            costStructure.nameStr = "工种";
            // The label number is the new row's 1-based position; with two rows present, the new
            // one is labelled 费用构成3.
            costStructure.costInfo = "费用构成" + (mList.size() + 1);
            mList.add(costStructure);
            mAdapter.notifyDataSetChanged();
        } else if (i == R.id.save_collection_plan_tx) {
            for (int j = 0; j < childList.getChildCount(); j++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout linearLayout = (LinearLayout) childList.getChildAt(j);
                    EditText nameEdit = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                    EditText moneyEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                    TextView stockText = (TextView) linearLayout.findViewById(R.id.rece_pro_name_tx);
                    CostStructure costStructure = mList.get(j);
                    costStructure.quota = nameEdit.getText().toString();
                    costStructure.money = moneyEdit.getText().toString();
                    costStructure.hirePurchase = stockText.getText().toString();
                    mList.set(j, costStructure);
                }
            }
            requestSubmitData();
        }
    }

    /**
     * 数据提交
     */
    private void requestSubmitData() {
    	// Empty quota or amount is sent as "0". The stock item goes by its id (hireId), not by its
    	// displayed name.
    	JSONArray array = new JSONArray();
		for (int i = 0; i < mList.size(); i++) {
			JSONObject object = new JSONObject();
			object.put("id", mList.get(i).id);
			object.put("limitprice", TextUtils.isEmpty(mList.get(i).quota) ? "0" : mList.get(i).quota);
			object.put("totalPrice", TextUtils.isEmpty(mList.get(i).money) ? "0" : mList.get(i).money);
			object.put("stockDetail", mList.get(i).hireId);
			array.add(object);
		}
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("limitstr", array.toString());
        // The total comes from the summary edit box text as it stands, appended to the query
        // string, and the reply is handled under code 20872.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=addnk&projectId=" + projectId + "&total=" + mReceMoneyEdit.getText().toString(), 20872, map, this);
    }

    @Override
    public void onSuccess(String response, int i) {
        setLoadingDiaLog(false);
        if (i == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // Broadcasts three refresh names so other open screens reload before this one
                // closes.
                BRConstants.sendBroadcastActivity(CreatedInternalControlActivity.this, new String[]{"design_contract"}, true);
                BRConstants.sendBroadcastActivity(CreatedInternalControlActivity.this, new String[]{"design_contract_plan"}, true);
                BRConstants.sendBroadcastActivity(CreatedInternalControlActivity.this, new String[]{"design_contract_details"}, true);
                ToastUtils.showShortToast(CreatedInternalControlActivity.this, jsonObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(CreatedInternalControlActivity.this, jsonObject.getString("msg"));
            }
        } else if (i == 357) {
            JSONObject object = Utils.jsonIsTrue(response);
            int status = object.getIntValue("status");
            if (status == 200) {
                Bind(JSON.parseObject(object.getString("data")));
            } else {
                DialogBox.alert(CreatedInternalControlActivity.this, object.getString("msg"));
            }
        }
    }

    /**
     * A null object leaves the list untouched. A missing "rows" array still clears it, leaving an
     * empty list. Labels are numbered 1..n in server order because mList.size() is read before
     * each add.
     */
    public void Bind(JSONObject object) {
        if (object == null) return;
        JSONArray array = JSON.parseArray(object.getString("rows"));
        mList.clear();
        if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject objectData = array.getJSONObject(i);
				CostStructure costStructure = new CostStructure();
				costStructure.id = objectData.getIntValue("id");
				costStructure.hireId = objectData.getIntValue("stockInfo");
				costStructure.hirePurchase = objectData.getString("name");
				costStructure.nameStr = "工种";
				costStructure.money = objectData.getString("totalPrice");
				costStructure.quota = objectData.getString("limitPrice");
				costStructure.costInfo = "费用构成" + (mList.size() + 1);
				mList.add(costStructure);
			}
		}
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object JSON, int i) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(CreatedInternalControlActivity.this, JSON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies the rows' typed values into mList before the chosen stock item is applied, so the
        // refresh keeps them. The picker returns the row index it was opened with, plus the item
        // id and name.
        if (requestCode == 306 && resultCode == 293) {
            for (int j = 0; j < childList.getChildCount(); j++) {
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout linearLayout = (LinearLayout) childList.getChildAt(j);
                    EditText nameEdit = (EditText) linearLayout.findViewById(R.id.rece_name_edit);
                    EditText moneyEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                    TextView stockText = (TextView) linearLayout.findViewById(R.id.rece_pro_name_tx);
                    CostStructure costStructure = mList.get(j);
                    costStructure.quota = nameEdit.getText().toString();
                    costStructure.money = moneyEdit.getText().toString();
                    costStructure.hirePurchase = stockText.getText().toString();
                    mList.set(j, costStructure);
                }
            }
            int positionId = data.getIntExtra("positionId", 0);
            CostStructure structure = mList.get(positionId);
            structure.hireId = data.getIntExtra("id", 0);
            structure.hirePurchase = data.getStringExtra("name");
            mList.set(positionId, structure);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String setTitleString() {
        return "添加内控设置";
    }
}
