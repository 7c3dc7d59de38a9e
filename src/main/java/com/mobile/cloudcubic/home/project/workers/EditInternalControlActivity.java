/*
 * Edits a project's internal-control cost rows, where each row pairs a stock item with a limit and
 * an amount, and the header shows running totals. onCreate loads the current data with request
 * 355, Bind fills the totals and mList from the response, and InternalControlAdapter reports
 * delete, edit, input and end events back here. Before adding a row, saving or applying a picked
 * item, the visible row views are copied back into mList, because the adapter rebind would
 * otherwise lose typed text. Saving posts every row as JSON with request 20872. The header action
 * re-imports budget labour with request 732, which replaces all rows.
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

public class EditInternalControlActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout alloperationRela;//顶部布局
    private Button alloperationBtn;//提交或者其他扩展按扭
    private EditText mReceMoneyEdit;//回款比编辑框
    private ListViewScroll childList;//子类费用构成列表
    private LinearLayout mAddNodeLinear;//添加节点布局
    private TextView mInstallmentPaymentTx;//当前回款金额
    private TextView mFixedCollectionTx;//固定回款金额
    private TextView mAggregateCollectionTx;//汇总回款金额
    private TextView mSaveCollectionPlanTx;//保存回款计划
    private int projectId;//项目id
    private ArrayList<CostStructure> mList = new ArrayList<>();
    private InternalControlAdapter mAdapter = null;
    /**
     * True while mReceMoneyEdit lacks focus. The input callback only recomputes totals then, so
     * while the user types in the total box it is not overwritten by row sums.
     */
    private boolean isLock = true;

    /**
     * Set by the first processed row input. Until then an empty row value is ignored instead of
     * recomputing totals.
     */
    private boolean isInput;
    private double mContractSumPrice = 0;//合同总金额
    /**
     * After a row input this is the row sum plus the fixed amount. After Bind it holds the
     * installment value instead.
     */
    private double mInstallMentPayment = 0;//分期回款总金额
    /**
     * Sum of all row amounts, either as last computed by the input callback or as loaded from the
     * response's totalPrice.
     */
    private double mInputAggregateCollection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("预算引入");
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), RelativeLayout.LayoutParams.WRAP_CONTENT, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), RelativeLayout.LayoutParams.WRAP_CONTENT, alloperationBtn);

        // Defaults to 0 when the extra is missing, and is appended to every request URL built
        // here.
        projectId = getIntent().getIntExtra("projectId", 0);

        //合同总金额
        String totalAmount = getIntent().getStringExtra("totalAmount");
        // A missing or non-numeric totalAmount extra makes Double.valueOf throw, so the amount
        // falls back to 0.
        try {
            mContractSumPrice = Double.valueOf(totalAmount);
        } catch (Exception e) {
            mContractSumPrice = 0;
        }

        mReceMoneyEdit = (EditText) findViewById(R.id.rece_money_edit);
        mReceMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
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
        // Shown without the currency sign here. Bind later replaces it with a value prefixed by
        // the sign, and input strips the sign before parsing.
        mFixedCollectionTx.setText(mContractSumPrice + "");
        mAggregateCollectionTx = (TextView) findViewById(R.id.aggregate_collection_tx);
        mSaveCollectionPlanTx = (TextView) findViewById(R.id.save_collection_plan_tx);
        mAddNodeLinear.setOnClickListener(this);
        mSaveCollectionPlanTx.setOnClickListener(this);
        mAdapter = new InternalControlAdapter(this, mList);
        mAdapter.setOprationListener(new InternalControlAdapter.OperationCostStructure() {
            @Override
            public void delete(int position) {
                // Removing a row does not recompute the totals. Only when the list becomes empty
                // are the three total fields reset to 0.
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(EditInternalControlActivity.this, "删除成功");
                if (mList.size() == 0) {
                    mReceMoneyEdit.setText("0");
                    mInstallmentPaymentTx.setText("0");
                    mAggregateCollectionTx.setText("0");
                }
            }

            @Override
            public void edit(int position) {
                // Opens the item picker with the row position. The choice comes back in
                // onActivityResult under request 306.
                Intent intent = new Intent(EditInternalControlActivity.this, ChoseStockDetailsActivity.class);
                intent.putExtra("positionId", position);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 306);
            }

            @Override
            public void input(int position, String money) {
                if (!isLock) return;
                if (money.equals(".")) {
                    return;
                }
                // Totals the typed value plus every other row's stored money, skipping empty
                // strings. For example, rows "100" and "" with "50" typed at position 1 give 150.
                double sum = 0;
                if (!money.equals("")) {
                    sum = Double.valueOf(money);
                }
                for (int i = 0; i < mList.size(); i++) {
                    if (!mList.get(i).money.equals("") && i != position) {
                        sum += Double.valueOf(mList.get(i).money);
                    }
                }
                // An empty value before any input has been processed leaves the totals alone.
                // After that, clearing a row still recomputes them.
                if (money.equals("") && !isInput) {
                    return;
                }
                isInput = true;
                try {
                    mInputAggregateCollection = sum;
                    // Adds the fixed amount, with its fullwidth currency sign removed, to the row
                    // sum. A sum of 150 and a fixed "￥200" make 350, which goes to the aggregate
                    // field, while 150 goes to the total edit and the installment field.
                    mInstallMentPayment = mInputAggregateCollection + Double.valueOf(mFixedCollectionTx.getText().toString().replace("\uffe5", ""));


                    mReceMoneyEdit.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));

                    mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
                    mAggregateCollectionTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void end(int position, String money) {
                // A lone decimal point is not stored, so the row keeps the money value it had
                // before.
                if (money.equals(".")) {
                    return;
                }
                CostStructure costStructure = mList.get(position);
                // Storing the finished text keeps mList in step with what the input callback later
                // sums over.
                costStructure.money = money;
                mList.set(position, costStructure);
            }
        });
        childList.setAdapter(mAdapter);
        // Initial load. The response reaches Bind through onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getnk&projectId=" + projectId, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_createinternalcontrol_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑内控设置";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        //引入预算人工
        new AlertDialog(this).builder().setMsg("引入预算人工将会清空现有人工，确定引入吗？")
                .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The response to request 732 clears mList and rebuilds it from the budget rows.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getprojectproposedrgquota&projectId=" + projectId, 732, EditInternalControlActivity.this);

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
        // Requests 355 and 357 both rebind the whole screen, and request 20872 is the save.
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(JSON.parseObject(json.getString("data")));
            } else DialogBox.alertFins(this, json.getString("msg"));
        } else if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                //返回刷新列表
                BRConstants.sendBroadcastActivity(EditInternalControlActivity.this,
                        new String[]{"design_contract"}, true);
                BRConstants.sendBroadcastActivity(EditInternalControlActivity.this,
                        new String[]{"design_contract_plan"}, true);
                BRConstants.sendBroadcastActivity(EditInternalControlActivity.this,
                        new String[]{"design_contract_details"}, true);
                ToastUtils.showShortToast(EditInternalControlActivity.this, json.getString("msg"));
                finish();
            } else DialogBox.alert(this, json.getString("msg"));
        } else if (requestCode == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(JSON.parseObject(json.getString("data")));
            } else DialogBox.alert(this, json.getString("msg"));
        } else if (requestCode == 732) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {

                JSONObject mObject = JSON.parseObject(json.getString("data"));

                // An import resets all totals to zero. They are recomputed only when a row is next
                // edited.
                mReceMoneyEdit.setText("0.00");
                mAggregateCollectionTx.setText("\uffe50.00");
                mInstallmentPaymentTx.setText("\uffe50.00");

                JSONArray reArray = JSON.parseArray(mObject.getString("rows"));
                mList.clear();
                if (reArray != null) {
                    CostStructure costStructure;
                    for (int i = 0; i < reArray.size(); i++) {
                        JSONObject object = reArray.getJSONObject(i);
                        costStructure = new CostStructure();
                        costStructure.id = object.getIntValue("id");
                        costStructure.hireId = object.getIntValue("stockInfo");
                        costStructure.hirePurchase = object.getString("name");
                        // Thousands separators are stripped so the amounts parse with
                        // Double.valueOf in the input callback. For example, "1,200.00" becomes
                        // "1200.00".
                        costStructure.money = object.getString("totalPrice").replace(",", "");
                        costStructure.quota = object.getString("limitPrice").replace(",", "");
                        // Labels are numbered from 1 by the current list size, so the third row
                        // becomes 费用构成3.
                        costStructure.costInfo = "费用构成" + (mList.size() + 1);
                        mList.add(costStructure);
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else DialogBox.alert(this, json.getString("msg"));
        }


    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Clears the loading dialog for any failed request before the failure is reported.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    //绑定数据
    public void Bind(JSONObject object) {
        // Null data leaves the screen unchanged.
        if (object == null) return;
        try {
            mContractSumPrice = Double.valueOf(object.getString("contractAmount"));
        } catch (Exception e) {
            mContractSumPrice = 0;
        }
        // When isEx is 1 the installment field shows grLimitPrice, otherwise it shows
        // totalGRPrice. The total edit always gets totalGRPrice.
        if (object.getIntValue("isEx") == 1) {//是否自定义了固定金额
            mInstallmentPaymentTx.setText("\uffe5" + object.getString("grLimitPrice"));
            mInstallMentPayment = object.getDoubleValue("grLimitPrice");
        } else {
            mInstallmentPaymentTx.setText("\uffe5" + object.getString("totalGRPrice"));
            mInstallMentPayment = object.getDoubleValue("totalGRPrice");
        }
        mReceMoneyEdit.setText("" + object.getDoubleValue("totalGRPrice"));
        mFixedCollectionTx.setText("\uffe5" + object.getString("changeLimitPrice"));
        mAggregateCollectionTx.setText("\uffe5" + object.getString("totalPrice"));
        mInputAggregateCollection = object.getDoubleValue("totalPrice");

        // Unlike the import in onSuccess, rows here read stockName, totalRGLimit and rgLimit, and
        // money keeps any commas.
        JSONArray reArray = JSON.parseArray(object.getString("rows"));
        mList.clear();
        if (reArray != null) {
            CostStructure licensing;
            for (int i = 0; i < reArray.size(); i++) {
                JSONObject object1 = reArray.getJSONObject(i);
                licensing = new CostStructure();
                licensing.id = object1.getIntValue("id");
                licensing.hireId = object1.getIntValue("stockInfo");
                licensing.hirePurchase = object1.getString("stockName");
                licensing.money = object1.getString("totalRGLimit");
                licensing.quota = object1.getString("rgLimit");
                licensing.costInfo = "费用构成" + (mList.size() + 1);
                mList.add(licensing);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_node_linear:
                // Copies each row view's three fields back into mList by index. This happens only
                // when the list shows exactly one child per item; otherwise view index and list
                // position may not line up, and nothing is copied.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    //遍历子view
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout linearLayout = (LinearLayout) childList.getChildAt(i);

                        //这3个输入框的内容
                        EditText receConterEdit = (EditText) linearLayout.findViewById(R.id.rece_name_edit);//限额
                        EditText receMoneyEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);//金额
                        TextView productProcessTx = (TextView) linearLayout.findViewById(R.id.rece_pro_name_tx);  //项目

                        CostStructure item = mList.get(i);
                        item.quota = receConterEdit.getText().toString();
                        item.money = receMoneyEdit.getText().toString();
                        item.hirePurchase = productProcessTx.getText().toString();
                        mList.set(i, item);
                    }
                }

                CostStructure item = new CostStructure();
                item.id = 0;//id为0为新增对象
                item.quota = "";
                item.money = "";
                item.hirePurchase = "";
                // The new row's label continues the numbering, so a fourth row follows three
                // existing ones.
                item.costInfo = "费用构成" + (mList.size() + 1);
                mList.add(item);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.save_collection_plan_tx:
                // Same view-to-list copy as for adding a row, so the submitted JSON reflects the
                // text typed in the rows.
                for (int i = 0; i < childList.getChildCount(); i++) {
                    //遍历子view
                    if (mList.size() == childList.getChildCount()) {
                        LinearLayout linearLayout = (LinearLayout) childList.getChildAt(i);
                        //这3个输入框的内容
                        EditText receConterEdit = (EditText) linearLayout.findViewById(R.id.rece_name_edit);//限额
                        EditText receMoneyEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);//金额
                        TextView productProcessTx = (TextView) linearLayout.findViewById(R.id.rece_pro_name_tx);  //项目

                        item = mList.get(i);
                        item.quota = receConterEdit.getText().toString();
                        item.money = receMoneyEdit.getText().toString();
                        item.hirePurchase = productProcessTx.getText().toString();
                        mList.set(i, item);
                    }
                }

                //提交数据
                requestSubmitData();
                break;
        }
    }

    private void requestSubmitData() {
        JSONArray array = new JSONArray();

        for (int i = 0; i < mList.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("id",mList.get(i).id);
            // An empty limit or amount is sent as "0". Rows added on this screen carry id 0.
            object.put("limitprice", TextUtils.isEmpty(mList.get(i).quota) ? "0" : mList.get(i).quota);
            object.put("totalPrice", TextUtils.isEmpty(mList.get(i).money) ? "0" : mList.get(i).money);
            object.put("stockDetail", mList.get(i).hireId);
            array.add(object);
        }

        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, Object> params = new HashMap<>();
        params.put("limitstr", array.toString());
        // The overall total is taken from the total edit text exactly as displayed.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=addnk&projectId=" + projectId + "&total=" + mReceMoneyEdit.getText().toString(), 20872, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 293 from the picker is handled. Any other result leaves the rows as
        // they were.
        if (requestCode == 306 && resultCode == 293) {

            // Row views are copied into mList first, because notifyDataSetChanged below rebinds
            // the rows from mList and would drop unsaved typing.
            for (int i = 0; i < childList.getChildCount(); i++) {
                //遍历子view
                if (mList.size() == childList.getChildCount()) {
                    LinearLayout linearLayout = (LinearLayout) childList.getChildAt(i);
                    //这3个输入框的内容
                    EditText receConterEdit = (EditText) linearLayout.findViewById(R.id.rece_name_edit);//限额
                    EditText receMoneyEdit = (EditText) linearLayout.findViewById(R.id.rece_money_edit);//金额
                    TextView productProcessTx = (TextView) linearLayout.findViewById(R.id.rece_pro_name_tx);  //项目

                    CostStructure costStructure = mList.get(i);
                    costStructure.quota = receConterEdit.getText().toString();
                    costStructure.money = receMoneyEdit.getText().toString();
                    costStructure.hirePurchase = productProcessTx.getText().toString();
                    mList.set(i, costStructure);
                }
            }

            //返回需要修改的位置
            int positionId = data.getIntExtra("positionId", 0);
            //接着修改列表信息
            CostStructure costStructure = mList.get(positionId);
            costStructure.hireId = data.getIntExtra("id", 0);
            costStructure.hirePurchase = data.getStringExtra("name");
            mList.set(positionId, costStructure);
            mAdapter.notifyDataSetChanged();
        }
    }
}
