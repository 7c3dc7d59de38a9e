/*
 * Helper owned by a contract screen that manages the payment plan section of that screen's layout.
 * The host calls initReceivablesPlan with its view before any other method and forwards responses
 * to onSuccess. getSubmitData validates the nodes, and getSubmitContent serialises them for the
 * save request. Nodes live in mList, while mShowList holds one display line per node in the same
 * order; refresh rebuilds it after every change and it feeds a plain ArrayAdapter. The switch
 * shows or hides the plan rows and reports its state to the host through ReceivablesInterface.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同的回款计划（非分包合同）：开关打开后按合同总额分期填写回款节点（名称、金额、说明），
 * 提交时作为 collectionPlan 随合同一起保存。
 * 732 为合同标准说明（illustratev1），355 为合同详情（编辑时载入已保存的回款计划）。
 */
public class ReceivablesPlanLoading implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final Activity mActivity;
    /**
     * May stay null, and every use checks for it. Without it, switch changes are not reported and
     * the mismatch dialog's continue button does nothing.
     */
    private ReceivablesInterface receivablesInterface;
    private Switch mOpenPlanSw;
    private View mTotalLinear, mSwitchLinear;
    private TextView mContractSumpriceTx;
    private ListView childList;
    /**
     * The editable nodes; their positions match the rows in childList because mShowList is rebuilt
     * from this list in order.
     */
    private final ArrayList<CostStructure> mList = new ArrayList<>();
    private final List<String> mShowList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /**
     * Set by setContractTotal or by a 732 response, whichever comes last, and used as the target
     * sum in getSubmitData.
     */
    private double mContractSumPrice;
    /**
     * payNumber is the installment count from the 732 response; contractId is sent back inside the
     * submitted plan.
     */
    private int contractId, payNumber;
    /**
     * 用户已确认金额不一致仍提交
     */
    private boolean confirmed;

    public ReceivablesPlanLoading(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setReceivablesInterface(ReceivablesInterface receivablesInterface) {
        this.receivablesInterface = receivablesInterface;
    }

    /**
     * @param contractId       合同id，新建为 0
     * @param isHidePayPlanBtn 1 时隐藏回款计划开关
     * @param isAdd            是否新建合同
     */
    public void initReceivablesPlan(int contractId, int projectId, int typeId, int isHidePayPlanBtn, View view, boolean isAdd) {
        this.contractId = contractId;
        mOpenPlanSw = (Switch) view.findViewById(R.id.open_plan_sw);
        mTotalLinear = view.findViewById(R.id.plan_total_linear);
        mSwitchLinear = view.findViewById(R.id.plan_switch_linear);
        mContractSumpriceTx = (TextView) view.findViewById(R.id.contract_sumprice);
        childList = (ListView) view.findViewById(R.id.child_list);
        mAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, mShowList);
        childList.setAdapter(mAdapter);
        childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                editNode(position);
            }
        });
        childList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
                new android.app.AlertDialog.Builder(mActivity).setMessage("删除该回款节点？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by the position captured when the long press happened,
                                // then renumbers the remaining lines.
                                mList.remove(position);
                                refresh();
                            }
                        }).setNegativeButton("取消", null).show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        view.findViewById(R.id.add_node_linear).setOnClickListener(this);
        mOpenPlanSw.setOnCheckedChangeListener(this);
        // With the switch hidden the user cannot open the plan; only setOpenPlan can.
        if (isHidePayPlanBtn == 1) {
            mOpenPlanSw.setVisibility(View.GONE);
        }
        // The plan starts hidden until the switch is turned on.
        showPlan(false);
    }

    private void showPlan(boolean show) {
        mTotalLinear.setVisibility(show ? View.VISIBLE : View.GONE);
        mSwitchLinear.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // Runs for user taps and also for setOpenPlan, whenever the checked state actually
        // changes.
        showPlan(isCheck);
        if (receivablesInterface != null) {
            receivablesInterface.statusChange(isCheck);
        }
    }

    public void setContractTotal(String money) {
        // The label shows the given text as is, while the stored sum is the parsed number.
        mContractSumPrice = Utils.setDouble(money);
        mContractSumpriceTx.setText("¥" + money);
    }

    public void setOpenPlan(boolean status) {
        mOpenPlanSw.setChecked(status);
    }

    public void onSuccess(String result, int taskType) {
        JSONObject json = Utils.jsonIsTrue(result);
        // A failed 732 request is reported to the user; a failed 355 request is ignored here.
        if (json.getIntValue("status") != 200) {
            if (taskType == 732) {
                DialogBox.alert(mActivity, json.getString("msg"));
            }
            return;
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        if (data == null) {
            return;
        }
        if (taskType == 732) {
            payNumber = data.getIntValue("payNumber");
            if (!TextUtils.isEmpty(data.getString("totalAmount"))) {
                mContractSumPrice = Utils.setDouble(data.getString("totalAmount"));
                // Shown from the double, so a total of 12000 appears as "¥12000.0".
                mContractSumpriceTx.setText("¥" + mContractSumPrice);
            }
            // 只有一期时，整笔合同额作为一个回款节点
            if (payNumber == 1 && mList.isEmpty()) {
                // The empty-list check stops this from adding a second node when nodes were
                // already entered or loaded. The node's money is the stored sum in double form,
                // for example "12000.0".
                CostStructure cost = new CostStructure();
                cost.name = TextUtils.isEmpty(data.getString("feeName")) ? "合同款" : data.getString("feeName");
                cost.money = String.valueOf(mContractSumPrice);
                cost.remark = "";
                mList.add(cost);
                refresh();
            }
        } else if (taskType == 355) {
            // When editing, the saved plan sits under collectionPlan in the contract detail.
            JSONObject plan = JSON.parseObject(data.getString("collectionPlan"));
            if (plan == null) {
                return;
            }
            JSONArray rows = JSON.parseArray(plan.getString("costList"));
            // An empty or missing costList leaves the current nodes untouched.
            if (rows != null && rows.size() > 0) {
                // Replaces the nodes rather than appending, so repeated detail loads do not
                // duplicate them.
                mList.clear();
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    CostStructure cost = new CostStructure();
                    cost.name = row.getString("name");
                    cost.money = row.getString("money");
                    cost.remark = row.getString("remark");
                    mList.add(cost);
                }
                refresh();
            }
        }
    }

    private void refresh() {
        mShowList.clear();
        for (int i = 0; i < mList.size(); i++) {
            CostStructure cost = mList.get(i);
            // Builds numbered lines such as "1. A   ¥3000", adding three spaces and the remark
            // only when a remark exists.
            mShowList.add((i + 1) + ". " + cost.name + "   ¥" + cost.money + (TextUtils.isEmpty(cost.remark) ? "" : "   " + cost.remark));
        }
        // The ArrayAdapter uses mShowList as its backing list, so the ListView must be told after
        // that list is edited.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_node_linear) {
            editNode(-1);
        }
    }

    /**
     * 新增（position 为 -1）或修改回款节点
     */
    private void editNode(final int position) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels: at density 2.0 the sides get 32 px and the top 16 px.
        int pad = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad / 2, pad, 0);
        final EditText nameEt = new EditText(mActivity);
        nameEt.setHint("回款节点名称");
        final EditText moneyEt = new EditText(mActivity);
        moneyEt.setHint("回款金额");
        // Decimal keyboard, so amounts such as 1500.50 can be typed.
        moneyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final EditText remarkEt = new EditText(mActivity);
        remarkEt.setHint("说明");
        if (position >= 0) {
            CostStructure cost = mList.get(position);
            nameEt.setText(cost.name);
            moneyEt.setText(cost.money);
            remarkEt.setText(cost.remark);
        }
        layout.addView(nameEt);
        layout.addView(moneyEt);
        layout.addView(remarkEt);
        new android.app.AlertDialog.Builder(mActivity).setTitle(position >= 0 ? "修改回款节点" : "添加回款节点").setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEt.getText().toString().trim();
                        String money = moneyEt.getText().toString().trim();
                        // The dialog closes anyway, so after the toast an empty name or amount
                        // discards the input.
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(money)) {
                            ToastUtils.showShortCenterToast(mActivity, "请填写回款节点名称和金额");
                            return;
                        }
                        // Editing changes the existing object in place; only a new node is
                        // appended.
                        CostStructure cost = position >= 0 ? mList.get(position) : new CostStructure();
                        cost.name = name;
                        cost.money = money;
                        cost.remark = remarkEt.getText().toString().trim();
                        if (position < 0) {
                            mList.add(cost);
                        }
                        refresh();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 检查回款计划：至少一个节点，且各节点金额之和等于合同总额。
     * 不合规时提示，用户确认后经 submitHint 继续提交。
     */
    public boolean getSubmitData() {
        if (mList.isEmpty()) {
            DialogBox.alert(mActivity, "请添加回款节点");
            return false;
        }
        double sum = 0;
        for (CostStructure cost : mList) {
            sum += Utils.setDouble(cost.money);
        }
        // The 0.001 tolerance absorbs double rounding. Nodes of 3000 and 7000 against a total of
        // 10000 pass, while 3000 and 6000 open the dialog and return false.
        if (Math.abs(sum - mContractSumPrice) > 0.001 && !confirmed) {
            new android.app.AlertDialog.Builder(mActivity)
                    .setMessage("回款金额合计 ¥" + sum + " 与合同总额 ¥" + mContractSumPrice + " 不一致，是否继续提交？")
                    .setPositiveButton("继续提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (receivablesInterface != null) {
                                // confirmed is true only while submitHint runs, so a getSubmitData
                                // call made synchronously inside it skips this check; later calls
                                // check again.
                                confirmed = true;
                                receivablesInterface.submitHint();
                                confirmed = false;
                            }
                        }
                    }).setNegativeButton("取消", null).show();
            // Returning false only stops this attempt; continuing happens only through the dialog.
            return false;
        }
        return true;
    }

    /**
     * @return collectionPlan：costList（name/money/remark）、paynumber、合同总额
     */
    public JSONObject getSubmitContent() {
        JSONObject plan = new JSONObject();
        JSONArray costList = new JSONArray();
        for (CostStructure cost : mList) {
            JSONObject row = new JSONObject();
            row.put("name", cost.name);
            row.put("money", cost.money);
            // Null remarks become ""; money stays the string as it was entered.
            row.put("remark", cost.remark == null ? "" : cost.remark);
            costList.add(row);
        }
        plan.put("costList", costList);
        // This is the node count, not the payNumber from the 732 response; 3 nodes give paynumber
        // 3.
        plan.put("paynumber", mList.size());
        plan.put("totalAmount", mContractSumPrice);
        // 0 when initReceivablesPlan was given 0 for a new contract.
        plan.put("contractId", contractId);
        return plan;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 回款节点在本页内以对话框编辑，无需处理其他页面的返回
    }
}
