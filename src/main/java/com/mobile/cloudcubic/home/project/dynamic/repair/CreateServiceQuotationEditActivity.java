/*
 * Edit screen for the service quotation of one repair task. onCreate reads the project, task and
 * repair ids from the Intent, wires the list adapter's callbacks and posts a load request;
 * onSuccess turns the reply into ServiceQuotation rows in mList. Rows are then added blank, named
 * through ChoseServiceNameActivity, filled from goods lists delivered over EventBus, priced and
 * deleted, and finally checked and posted back. mList is the shared model: getInputData copies
 * what is typed in the visible rows into it before any change, because notifyDataSetChanged
 * redraws each row from mList and would otherwise wipe unsaved typing.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.ServiceQuotationAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.ServiceQuotation;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑服务报价单
 */
public class CreateServiceQuotationEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * positionId holds the row index that a pending ChoseServiceNameActivity result is written
     * back to; isPOLY comes from the Intent and, when 1, changes the add-row label.
     */
    private int projectId, taskId, repairDataId, positionId, isAdd, isPOLY;
    private ListViewScroll childList;

    /**
     * Row model backing the adapter; every edit path syncs it with getInputData before adding,
     * removing or replacing items.
     */
    private ArrayList<ServiceQuotation> mList = new ArrayList<>();
    private ServiceQuotationAdapter mAdapter = null;

    private LinearLayout mAddNodeLinear;//添加新服务
    private TextView selectMaterialCount;//项目范围的数量
    private TextView selectMaterialMoney;//项目范围的金额
    /**
     * Its text, with the add prefix stripped, becomes each row's costInfo label, so it must be set
     * before rows are built.
     */
    private TextView mAddAuxiliaryTx;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_repair_create_service_quotation_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑服务报价";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        //注册eventBus
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        taskId = getIntent().getIntExtra("taskId", 0);
        repairDataId = getIntent().getIntExtra("repairDataId", 0);
        isPOLY = getIntent().getIntExtra("isPOLY", 0);
        setTitleContent("编辑" + getIntent().getStringExtra("title"));
        childList = (ListViewScroll) findViewById(R.id.child_list);
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
        findViewById(R.id.add_device_tx).setOnClickListener(this);
        selectMaterialCount = (TextView) findViewById(R.id.tv_is_select);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        mAddAuxiliaryTx = (TextView) findViewById(R.id.add_auxiliary_tx);
        // With isPOLY 1 the label shows the caller's title; later row labels derive from this
        // text, so they follow the same title.
        if (isPOLY == 1) {
            mAddAuxiliaryTx.setText("添加新的" + getIntent().getStringExtra("title"));
        }

        mAddNodeLinear.setOnClickListener(this);
        mAdapter = new ServiceQuotationAdapter(this, mList);
        mAdapter.setOprationListener(new ServiceQuotationAdapter.OperationServiceQuotation() {
            @Override
            public void add(int position) {
                mAddNodeLinear.setVisibility(View.GONE);
                getInputData();
                ServiceQuotation receivable = new ServiceQuotation();
                receivable.id = 0;
                receivable.name = "";
                receivable.remark = "";
                receivable.price = "";
                receivable.count = "";
                receivable.money = "";
                receivable.postStr = "";
                receivable.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加新的", "") + (mList.size() + 1);
                mList.add(receivable);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void post(int position) {
                positionId = position;
            }

            @Override
            public void input(int position, String money) {
                try {
                    ServiceQuotation receivable = mList.get(position);
                    Double receivableMoney = Utils.setDouble(receivable.price);
                    Double receivableCount = Utils.setDouble(receivable.count);
                    getInputData();
                    receivable = mList.get(position);
                    if (receivableMoney == Utils.setDouble(receivable.price) && receivableCount == Utils.setDouble(receivable.count))
                        return;
                    // Only when both price and count are positive is the amount overwritten, e.g.
                    // price 12.5 and count 4 give the product from DoubleArithUtil.mul as text,
                    // and the totals are refreshed.
                    if (Utils.setDouble(receivable.price) > 0 && Utils.setDouble(receivable.count) > 0) {
                        money = DoubleArithUtil.mul(Utils.setDouble(receivable.price), Utils.setDouble(receivable.count)) + "";
                        receivable.money = money;
                        mList.set(position, receivable);
                        mAdapter.notifyDataSetChanged();
                        //计算金额
                        calculationMaterial();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void edit(int position) {
                if (mList.get(position).goodsId > 0)
                    return;//编辑状态选择的商品名称不需要再编辑
                positionId = position;
                Intent intent = new Intent(CreateServiceQuotationEditActivity.this, ChoseServiceNameActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("positionId", position);
                startActivityForResult(intent, 16);
            }


            @Override
            public void end(int position, String number) {
                if (number.equals(".")) return;
                ServiceQuotation paymentNode = mList.get(position);
                paymentNode.money = number;
                mList.set(position, paymentNode);
            }

            @Override
            public void addDevice(int position) {
                if (mList.size() > 0)
                    mAddNodeLinear.setVisibility(View.GONE);
                Intent intent = new Intent(CreateServiceQuotationEditActivity.this, AuxiliaryMaterialsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("createPurchase", 1);
                intent.putExtra("projectId", projectId);
                intent.putExtra("BLHide", 1);
                startActivity(intent);
            }

            @Override
            public void delete(int position) {
                getInputData();
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                //计算服务报价单费用
                calculationMaterial();
                ToastUtils.showShortCenterToast(CreateServiceQuotationEditActivity.this, "删除成功");
                if (mList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            }
        });
        childList.setAdapter(mAdapter);
        setLoadingDiaLog(true);
        // Load request: the reply with code 355 is parsed in onSuccess, which fills mList and the
        // totals.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/ServiceQuotationTab", 355, mapParameter(put("id", repairDataId), put("taskId", taskId), put("operType", 1)), this);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Save reply: on status 200 a "ServiceQuotation" broadcast is sent and the screen closes;
        // otherwise the message is shown in a dialog and the user's rows stay for correction.
        if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"ServiceQuotation"}, true);
                ToastUtils.showShortToast(CreateServiceQuotationEditActivity.this, json.getString("msg"));
                finish();
            } else {
                DialogBox.alert(CreateServiceQuotationEditActivity.this, json.getString("msg"));
            }
        } else if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Server fields map onto the row: tid to id, serverId to hireId, goodsId,
                // serverName to name, number to count, realAmount to money; requestSubmitData
                // writes the same keys back.
                JSONObject jsonObj = JSON.parseObject(json.getString("data"));
                JSONArray jsonArray = JSON.parseArray(jsonObj.getString("serviceData"));
                // Clearing before the null check means a reply without serviceData still empties
                // the list, and the blank-row fallback below then applies.
                mList.clear();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                        ServiceQuotation receivable = new ServiceQuotation();
                        receivable.id = jsonItem.getIntValue("tid");
                        receivable.hireId = jsonItem.getIntValue("serverId");
                        receivable.goodsId = jsonItem.getIntValue("goodsId");
                        receivable.name = jsonItem.getString("serverName");
                        receivable.price = jsonItem.getString("price");
                        receivable.count = jsonItem.getString("number");
                        receivable.money = jsonItem.getString("realAmount");
                        receivable.remark = jsonItem.getString("remark");
                        receivable.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加新的", "");
                        mList.add(receivable);
                    }
                }
                // An empty quotation gets one blank row so the user has a row to fill. Unlike rows
                // added later, its label has no index suffix.
                if (mList.size() == 0) {
                    ServiceQuotation receivable = new ServiceQuotation();
                    receivable.id = 0;
                    receivable.name = "";
                    receivable.remark = "";
                    receivable.price = "";
                    receivable.count = "";
                    receivable.money = "";
                    receivable.postStr = "";
                    receivable.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加新的", "");
                    mList.add(receivable);
                }
                mAdapter.notifyDataSetChanged();
                //服务报价单账户金额计算
                calculationMaterial();
            } else {
                DialogBox.alertFins(CreateServiceQuotationEditActivity.this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(CreateServiceQuotationEditActivity.this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_collection_plan_tx:
            case R.id.submit_btn://提交
                // Pulls typed values in before validating. Rows are checked in order and only the
                // first problem is reported: no service or goods chosen, then empty price, count
                // and amount.
                getInputData();
                boolean isBack = false;
                String tip = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).hireId == 0 && mList.get(i).goodsId == 0) {
                        isBack = true;
                        tip = "请选择服务名称";
                        break;
                    } else if (TextUtils.isEmpty(mList.get(i).price)) {
                        isBack = true;
                        tip = "请输入单价";
                        break;
                    } else if (TextUtils.isEmpty(mList.get(i).count)) {
                        isBack = true;
                        tip = "请输入数量";
                        break;
                    } else if (TextUtils.isEmpty(mList.get(i).money)) {
                        isBack = true;
                        tip = "请输入应收金额";
                        break;
                    }
                }
                if (isBack) {
                    ToastUtils.showShortCenterToast(this, tip);
                    return;
                }
                requestSubmitData();
                break;
            case R.id.add_device_tx:
                // Same launch as the adapter's addDevice callback, for the button outside the
                // list.
                Intent intent = new Intent(this, AuxiliaryMaterialsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("createPurchase", 1);
                intent.putExtra("projectId", projectId);
                intent.putExtra("BLHide", 1);
                startActivity(intent);
                break;
            case R.id.add_node_linear://添加新的服务名称:
                // Does the same as the adapter's add callback, but never sets id, so the new row
                // keeps the entity's default id.
                isAdd = 1;
                mAddNodeLinear.setVisibility(View.GONE);
                getInputData();
                ServiceQuotation receivable = new ServiceQuotation();
                receivable.name = "";
                receivable.remark = "";
                receivable.price = "";
                receivable.count = "";
                receivable.money = "";
                receivable.postStr = "";
                receivable.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加新的", "") + (mList.size() + 1);
                mList.add(receivable);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    //保存服务报价单
    private void requestSubmitData() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tid", mList.get(i).id);
            jsonObject.put("serverId", mList.get(i).hireId);
            jsonObject.put("goodsId", mList.get(i).goodsId);
            jsonObject.put("price", TextUtils.isEmpty(mList.get(i).price) ? "0" : mList.get(i).price);
            jsonObject.put("number", TextUtils.isEmpty(mList.get(i).count) ? "0" : mList.get(i).count);
            jsonObject.put("realAmount", TextUtils.isEmpty(mList.get(i).money) ? "0" : mList.get(i).money);
            jsonObject.put("remark", TextUtils.isEmpty(mList.get(i).remark) ? "" : mList.get(i).remark);
            jsonArray.add(jsonObject);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("projectId", projectId);
        jsonObject.put("id", repairDataId);
        jsonObject.put("operType", 1);
        try {
            // The row array is put in as a string, and the whole object is serialized again under
            // With_array, so the rows arrive as JSON text nested inside JSON text.
            jsonObject.put("serverDataJson", jsonArray.toString());
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(CreateServiceQuotationEditActivity.this, "数据获取失败");
            e.printStackTrace();
            return;
        }
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // The reply comes back to onSuccess under 20872, which closes the screen on success.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/SaveServiceQuotation", 20872, mapParameter(put("With_array", jsonObject.toString())), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the name picker: the row at positionId becomes a service row, with hireId
        // set and goodsId reset to 0, and so passes the name check on submit.
        if (requestCode == 16 && resultCode == 5414) {
            getInputData();
            ServiceQuotation receivable = mList.get(positionId);
            receivable.goodsId = 0;
            receivable.hireId = data.getIntExtra("id", 0);
            receivable.name = data.getStringExtra("name");
            mList.set(positionId, receivable);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 1589 && resultCode == 1848) {
            getInputData();
            ServiceQuotation receivable = mList.get(positionId);
            receivable.postId = data.getIntExtra("jobId", 0);
            receivable.postStr = data.getStringExtra("jobName");
            mList.set(positionId, receivable);
            mAdapter.notifyDataSetChanged();
        }
    }

    //获取输入内容
    private void getInputData() {
        for (int i = 0; i < childList.getChildCount(); i++) {
            if (mList.size() != childList.getChildCount()) break;
            LinearLayout line = (LinearLayout) childList.getChildAt(i);//将表单的每一个元素存为数组
            EditText nodeEditText = (EditText) line.findViewById(R.id.rece_name_edit);
            EditText payEdit = (EditText) line.findViewById(R.id.price_edit);
            EditText proportionEdit = (EditText) line.findViewById(R.id.count_edit);
            EditText paymentEdit = (EditText) line.findViewById(R.id.receivable_money_edit);
            TextView projectNameTx = (TextView) line.findViewById(R.id.rece_pro_name_tx);
            TextView projectPostTx = (TextView) line.findViewById(R.id.rece_pro_post_tx);
            ServiceQuotation receivable = mList.get(i);
            // Name and post come from TextViews, while remark, price, count and amount come from
            // EditTexts; all are stored as raw text.
            receivable.name = projectNameTx.getText().toString();
            receivable.remark = nodeEditText.getText().toString();
            receivable.price = payEdit.getText().toString();
            receivable.count = proportionEdit.getText().toString();
            receivable.money = paymentEdit.getText().toString();
            receivable.postStr = projectPostTx.getText().toString();
            mList.set(i, receivable);
        }
    }

    //订阅方法，当接收到事件的时候，会调用该方法
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> event) {
        getInputData();
        //遍历mList去除空数据
        for (int i = 0; i < mList.size(); i++) {
            if (TextUtils.isEmpty(mList.get(i).name) && TextUtils.isEmpty(mList.get(i).price) && TextUtils.isEmpty(mList.get(i).count)
                    && TextUtils.isEmpty(mList.get(i).money) && TextUtils.isEmpty(mList.get(i).remark)) {
                mList.remove(i);
                --i;
            }
        }
        if (event != null) {
            // Each material becomes a goods row with hireId 0 and amount price times count, e.g.
            // sale price "30" with count 2 gives the product of 30 and 2 as text.
            for (int j = 0; j < event.size(); j++) {
                ServiceQuotation receivable = new ServiceQuotation();
                receivable.hireId = 0;
                receivable.goodsId = event.get(j).id;
                receivable.name = event.get(j).name;
                receivable.price = event.get(j).j_salePrice;
                receivable.count = event.get(j).count + "";
                receivable.money = DoubleArithUtil.mul(Utils.setDouble(receivable.price), Utils.setDouble(receivable.count)) + "";
                receivable.remark = event.get(j).goodsRemark;
                receivable.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加新的", "");
                mList.add(receivable);
            }
            mAdapter.notifyDataSetChanged();
            //服务报价单账户金额计算
            calculationMaterial();
        }
    }

    /**
     * Recomputes both footer totals from mList. For example, amounts "12.5" and "7.5" with counts
     * 2 and 3 show a count of 5 with trailing zeros removed and an amount of 20.0.
     */
    private void calculationMaterial() {
        double materialMoney = 0, materialCount = 0;
        try {
            for (int i = 0; i < mList.size(); i++) {
                materialMoney = DoubleArithUtil.add(materialMoney, Utils.setDouble(mList.get(i).money));
                // Count uses DoubleArithUtil.addNot while the amount uses add; the count is shown
                // through Utils.setExcludeZero and the amount as plain double text.
                materialCount = DoubleArithUtil.addNot(materialCount, Utils.setDouble(mList.get(i).count));
            }
            String payAmount = materialMoney + "";
            selectMaterialCount.setText(Utils.setExcludeZero(materialCount));//消除末尾的0
            selectMaterialMoney.setText(payAmount);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销eventBus
        EventBus.getDefault().unregister(this);
    }
}
