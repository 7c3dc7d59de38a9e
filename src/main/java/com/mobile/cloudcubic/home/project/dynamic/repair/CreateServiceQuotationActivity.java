/*
 * Runs the service quotation screen for a repair task. On creation it posts repairDataId and
 * taskId with operType 2 to formUrl, fills mList with the returned service rows, and then asks the
 * workflow check endpoint whether an approval flow must be chosen. The user edits rows in a
 * ListViewScroll through ServiceQuotationAdapter callbacks, picks service names and approval flows
 * in other activities, and can append material rows that arrive as an EventBus list. mList is the
 * shared state, and getInputData copies the visible field values back into it before most changes
 * so typed text survives a list refresh. Submitting checks every row, then posts the rows as JSON
 * to saveUrl with operType 0.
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
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.ServiceQuotationAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.ServiceQuotation;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起工程维修 新增安排商-服务报价角色操作
 */
public class CreateServiceQuotationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the launching intent in onCreate. projectId goes to child screens, the flow check
     * and the save body; taskId is sent only with the load request.
     */
    private int projectId;
    private int taskId;
    /**
     * Sent as "id" in both the load request and the save body.
     */
    private int repairDataId;
    /**
     * Chosen approval flow, where 0 means none. It is set from the loaded record, given a default
     * by the flow check, replaced by a CheckProcessActivity result, and forced to 0 when choosing
     * a flow is disabled.
     */
    private int processId;
    private LinearLayout checkProcessRela;
    private TextView checkProcess;
    private ListViewScroll childList;
    /**
     * Backs the adapter one entry per row; getInputData relies on its indexes matching the list's
     * child views.
     */
    private ArrayList<ServiceQuotation> mList = new ArrayList<>();
    private ServiceQuotationAdapter mAdapter = null;
    private LinearLayout mAddNodeLinear;
    private TextView selectMaterialCount, selectMaterialMoney;
    /**
     * When 1, the intent title is appended after "添加新的" in mAddAuxiliaryTx, and that label text
     * later becomes each row's costInfo.
     */
    private int isPOLY;//是否维修项数据添加途径
    /**
     * Row index remembered by edit and post so onActivityResult knows which row to update when the
     * picker returns.
     */
    private int positionId;
    private TextView mAddAuxiliaryTx;

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // 20872 is the save response, whether it was sent directly or through the node reviewer
        // selection.
        if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Tells both the repair list and any listener registered under refreshTag to
                // refresh before this screen closes.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_repair", refreshTag()}, true);
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                finish();
            } else if (jsonObject.getIntValue("status") == 801) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                isRangePerson = data.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", data.getIntValue("rangePersonnodeId"));
                // With isRangePerson set from the response, this resubmission takes the
                // SelectNodeReviewerJsonManager path.
                requestSubmitData();
                // Reset afterwards so a later submit from the button starts again on the plain
                // request path.
                isRangePerson = 0;
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            setLoadingDiaLog(false);
            //判断是否选择流程
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // 357 is the flow check sent at the end of the 355 handler; it decides whether the
            // flow row is shown and whether submit demands a flow.
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                // A workflow already loaded by the 355 response is kept; the server default is
                // used only when that value was 0.
                if (processId == 0) {
                    processId = data.getIntValue("workFlowId");
                    checkProcess.setText(data.getString("workFlowName"));
                }
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    // When choosing a flow is disabled, the id is cleared so requestSubmitData
                    // sends a flowId of 0 when the total is non-zero.
                    processId = 0;
                    checkProcessRela.setVisibility(View.GONE);
                }
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        } else if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                JSONArray array = JSON.parseArray(data.getString("serviceData"));
                // Drops the blank placeholder row added in onCreate before the loaded rows replace
                // it.
                mList.clear();
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        ServiceQuotation serviceQuotation = new ServiceQuotation();
                        serviceQuotation.id = object.getIntValue("tid");
                        serviceQuotation.hireId = object.getIntValue("serverId");
                        serviceQuotation.name = object.getString("serverName");
                        serviceQuotation.price = object.getString("price");
                        serviceQuotation.count = object.getString("number");
                        serviceQuotation.money = object.getString("realAmount");
                        serviceQuotation.remark = object.getString("remark");
                        // For example, a label of "添加新的维修项" gives a costInfo of "维修项"; loaded rows
                        // get no index suffix.
                        serviceQuotation.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加新的", "");
                        mList.add(serviceQuotation);
                    }
                }
                // Keeps at least one editable row when the record has no saved service data.
                if(mList.size() == 0){
                    ServiceQuotation serviceQuotation = new ServiceQuotation();
                    serviceQuotation.id = 0;
                    serviceQuotation.name = "";
                    serviceQuotation.remark = "";
                    serviceQuotation.price = "";
                    serviceQuotation.count = "";
                    serviceQuotation.money = "";
                    serviceQuotation.postStr = "";
                    serviceQuotation.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加新的", "");
                    mList.add(serviceQuotation);
                }

                mAdapter.notifyDataSetChanged();
                // Set before the 357 request is sent, so the check in the 357 branch sees the
                // saved workflow and does not replace it.
                processId = data.getIntValue("workflow");
                checkProcess.setText(data.getString("workflowName"));
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=54" +
                        "&projectid=" + projectId, 357, this);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Protected so a subclass can choose the broadcast tag sent after a successful save.
     */
    protected String refreshTag() {
        return "ServiceQuotation";
    }

    @Override
    protected String setTitleString() {
        return "服务报价";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive material lists; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        taskId = getIntent().getIntExtra("taskId", 0);
        repairDataId = getIntent().getIntExtra("repairDataId", 0);
        isPOLY = getIntent().getIntExtra("isPOLY", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        childList = (ListViewScroll) findViewById(R.id.child_list);
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
        findViewById(R.id.add_device_tx).setOnClickListener(this);
        selectMaterialCount = (TextView) findViewById(R.id.tv_is_select);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        mAddAuxiliaryTx = ((TextView) findViewById(R.id.add_auxiliary_tx));
        // Only the isPOLY path changes the label, and the label is what every costInfo is derived
        // from.
        if(isPOLY == 1) {
            String title = getIntent().getStringExtra("title");
            mAddAuxiliaryTx.setText("添加新的" + title);
        }
        mAddNodeLinear.setOnClickListener(this);
        mAdapter = new ServiceQuotationAdapter(this, mList);
        mAdapter.setOprationListener(new ServiceQuotationAdapter.OperationServiceQuotation() {
            @Override
            public void add(int position) {
                // Hides the empty-state button, syncs the typed values, then appends a blank row.
                mAddNodeLinear.setVisibility(View.GONE);
                getInputData();
                ServiceQuotation serviceQuotation = new ServiceQuotation();
                serviceQuotation.id = 0;
                serviceQuotation.name = "";
                serviceQuotation.remark = "";
                serviceQuotation.price = "";
                serviceQuotation.count = "";
                serviceQuotation.money = "";
                serviceQuotation.postStr = "";
                // The suffix is the new row's 1-based position: with 2 rows and a label of
                // "添加新的维修项", the new row gets "维修项3".
                serviceQuotation.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加新的", "") + (mList.size() + 1);
                mList.add(serviceQuotation);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void addDevice(int position) {//添加辅料
                // The empty-state button is hidden only when rows already exist. Material rows are
                // added later by onEventMainThread, not through an activity result, because this
                // start has no request code.
                if(mList.size() > 0) {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
                Intent intent = new Intent(CreateServiceQuotationActivity.this, AuxiliaryMaterialsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("createPurchase", 1);
                intent.putExtra("projectId", projectId);
                intent.putExtra("BLHide", 1);
                startActivity(intent);
            }

            @Override
            public void delete(int position) {
                // Syncing before removal keeps the edits on the remaining rows, since removing
                // shifts every later index down by one.
                getInputData();
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                calculationMaterial();
                ToastUtils.showShortCenterToast(CreateServiceQuotationActivity.this, "删除成功");
                // With no rows left, the add button reappears as the only way to create a row.
                if (mList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else
                    mAddNodeLinear.setVisibility(View.GONE);
            }

            @Override
            public void edit(int position) {//选择服务名称，已选物料不可编辑
                // Rows that came from materials (goodsId > 0) keep their name; only service rows
                // open the service name picker.
                if (mList.get(position).goodsId > 0) return;
                positionId = position;
                Intent intent = new Intent(CreateServiceQuotationActivity.this, ChoseServiceNameActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("positionId", position);
                startActivityForResult(intent, 16);
            }

            @Override
            public void post(int position) {
                // Only records the row; the job result with request code 1589 is applied to this
                // index.
                positionId = position;
            }

            @Override
            public void input(int position, String countValue) {
                try {
                    ServiceQuotation serviceQuotation = mList.get(position);
                    // Keeps the row's values from before getInputData overwrites them with the
                    // current field text.
                    Double oldPrice = Utils.setDouble(serviceQuotation.price),
                            oldCount = Utils.setDouble(serviceQuotation.count),
                            money = Utils.setDouble(serviceQuotation.money);
                    getInputData();
                    serviceQuotation = mList.get(position);
                    if (oldPrice == Utils.setDouble(serviceQuotation.price)
                            && oldCount == Utils.setDouble(serviceQuotation.count)
                            && money == Utils.setDouble(serviceQuotation.money))
                        return;
                    // Money is rebuilt from the parsed price and count with DoubleArithUtil.mul
                    // and stored as text, then the totals are refreshed.
                    serviceQuotation.money = DoubleArithUtil.mul(Utils.setDouble(serviceQuotation.price),
                            Utils.setDouble(serviceQuotation.count)) + "";
                    mList.set(position, serviceQuotation);
                    mAdapter.notifyDataSetChanged();
                    calculationMaterial();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void end(int position, String endValue) {
                // A lone "." typed into the money field is ignored; any other text is stored as
                // the row's money without touching the totals.
                if (endValue.equals(".")) return;
                ServiceQuotation serviceQuotation = mList.get(position);
                serviceQuotation.money = endValue;
                mList.set(position, serviceQuotation);
            }
        });

        // One blank row is shown straight away so the list is not empty while the 355 request is
        // still loading.
        ServiceQuotation serviceQuotation = new ServiceQuotation();
        serviceQuotation.id = 0;
        serviceQuotation.name = "";
        serviceQuotation.remark = "";
        serviceQuotation.price = "";
        serviceQuotation.count = "";
        serviceQuotation.money = "";
        serviceQuotation.postStr = "";
        serviceQuotation.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加新的", "");
        mList.add(serviceQuotation);
        childList.setAdapter(mAdapter);
        setLoadingDiaLog(true);
        // operType 2 asks for the existing quotation; the 355 response then fills the rows and
        // starts the flow check.
        _Volley().ok_http_netCodeRequest_POST_JSON(formUrl(), 355,
                mapParameter(put("id", repairDataId), put("taskId", taskId), put("operType", 2)), this);
    }

    protected String formUrl() {
        return "/api/AfterSaleRepair/ServiceQuotationTab";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_repair_create_service_quotation_activity);
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onFailure(Object data, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, data);
    }

    @Override
    public void onClick(View view) {
        // Holds the message for the first invalid row found during submit.
        String mag = "";
        switch (view.getId()) {
            case R.id.add_node_linear://添加明细行
                // Same steps as the adapter's add callback, except that the id field is left at
                // its default.
                mAddNodeLinear.setVisibility(View.GONE);
                getInputData();
                ServiceQuotation serviceQuotation = new ServiceQuotation();
                serviceQuotation.name = "";
                serviceQuotation.remark = "";
                serviceQuotation.price = "";
                serviceQuotation.count = "";
                serviceQuotation.money = "";
                serviceQuotation.postStr = "";
                serviceQuotation.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加新的", "") + (mList.size() + 1);
                mList.add(serviceQuotation);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.add_device_tx://添加辅料
                Intent intent = new Intent(CreateServiceQuotationActivity.this, AuxiliaryMaterialsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("createPurchase", 1);
                intent.putExtra("projectId", projectId);
                intent.putExtra("BLHide", 1);
                startActivity(intent);
                break;
            case R.id.check_process_rela:
                Intent intent1 = new Intent(this, CheckProcessActivity.class);
                intent1.putExtra("projectId", projectId);
                intent1.putExtra("type", 49);
                // The answer comes back in onActivityResult under request code 296 with result
                // code 293.
                startActivityForResult(intent1, 296);
                break;
            case R.id.save_collection_plan_tx:
            case R.id.submit_btn:
                // Field values are pulled into mList first, because validation and the JSON body
                // both read only from mList.
                getInputData();
                // Reset on each submit, because requestSubmitData decides whether to send flowId
                // from this sum.
                isPriceSum = 0;
                boolean blTab = false;
                for (int i = 0; i < mList.size(); i++) {
                    isPriceSum += Utils.setDouble(mList.get(i).money);
                    // Checks within a row run in order: service name or material, then price,
                    // count and money. The loop stops at the first failing row, so only that
                    // message is shown.
                    if (mList.get(i).hireId == 0 && mList.get(i).goodsId == 0) {
                        blTab = true;
                        mag = "请选择服务名称";
                    } else if (TextUtils.isEmpty(mList.get(i).price)) {
                        blTab = true;
                        mag = "请输入单价";
                    } else if (TextUtils.isEmpty(mList.get(i).count)) {
                        blTab = true;
                        mag = "请输入数量";
                    } else if (TextUtils.isEmpty(mList.get(i).money)) {
                        blTab = true;
                        mag = "请输入应收金额";
                    }
                    if (blTab) {
                        break;
                    }
                }
                if (blTab) {
                    ToastUtils.showShortCenterToast(this, mag);
                    return;
                }
                // Flow rules apply only when the summed money is non-zero: a required flow with no
                // configured workflows shows msgStr, and a required flow left unchosen asks for a
                // choice.
                if (isPriceSum != 0) {
                    if (isChonseFlow == 1 && workFlowCount == 0) {
                        ToastUtils.showShortCenterToast(this, msgStr);
                        return;
                    } else if (isChonseFlow == 1 && processId == 0) {
                        ToastUtils.showShortToast(this, "请选择一项审批流程");
                        return;
                    }
                }
                requestSubmitData();
                break;
        }
    }


    /**
     * Builds one JSON object per row from mList and posts it, with the header fields, as the
     * "With_array" parameter to saveUrl.
     */
    private void requestSubmitData() {
        JSONArray arrayAry = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            JSONObject childObj = new JSONObject();
            childObj.put("tid", mList.get(i).id);
            childObj.put("serverId", mList.get(i).hireId);
            childObj.put("goodsId", mList.get(i).goodsId);
            // Empty price, count and money go out as "0", and an empty remark as "", so the server
            // always gets every key.
            childObj.put("price", TextUtils.isEmpty(mList.get(i).price) ? "0" : mList.get(i).price);
            childObj.put("number", TextUtils.isEmpty(mList.get(i).count) ? "0" : mList.get(i).count);
            childObj.put("realAmount", TextUtils.isEmpty(mList.get(i).money) ? "0" : mList.get(i).money);
            childObj.put("remark", TextUtils.isEmpty(mList.get(i).remark) ? "" : mList.get(i).remark);
            arrayAry.add(childObj);
        }
        JSONObject obj = new JSONObject();
        obj.put("projectId", projectId);//对应的工程的ProjectID
        obj.put("id", repairDataId);//维修的ID
        // operType 0 marks a save, where the load in onCreate used 2.
        obj.put("operType", 0);
        // flowId is left out entirely when the rows total zero.
        if(isPriceSum != 0) {
            obj.put("flowId", processId);
        }
        try {//json数据
            obj.put("serverDataJson", arrayAry.toString());//服务数据
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
            return;
        }
        // 需要自选审批人时走节点审批人选择
        if (isRangePerson == 1) {
            // The reviewer path gets the JSONObject itself, while the plain request below gets its
            // string form.
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), 0, processId, 40)
                    .getView(saveUrl(), mapParameter(put("With_array", obj)), 20872);
        } else {
            // Both paths use request code 20872, so onSuccess handles their responses in the same
            // branch.
            setLoadingDiaLog(true);
            setLoadingContent("数据提交中");
            _Volley().ok_http_netCodeRequest_POST_JSON(saveUrl(),
                    20872, mapParameter(put("With_array", obj.toString())), this);
        }
    }

    /**
     * Protected so a subclass can post the rows to a different save endpoint.
     */
    protected String saveUrl() {
        return "/api/AfterSaleRepair/SaveServiceQuotation";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked service replaces any material link: goodsId goes to 0 and hireId takes the
        // returned id, which then passes the name check on submit.
        if (requestCode == 16 && resultCode == 5414) {//选择服务报价名称
            getInputData();
            ServiceQuotation serviceQuotation = mList.get(positionId);
            serviceQuotation.goodsId = 0;
            serviceQuotation.hireId = data.getIntExtra("id", 0);
            serviceQuotation.name = data.getStringExtra("name");//服务名称
            mList.set(positionId, serviceQuotation);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 1589 && resultCode == 1848) {
            getInputData();
            ServiceQuotation serviceQuotation = mList.get(positionId);
            serviceQuotation.postId = data.getIntExtra("jobId", 0);
            serviceQuotation.postStr = data.getStringExtra("jobName");
            mList.set(positionId, serviceQuotation);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 296 && resultCode == 293) {
            // Stores the approval flow chosen in CheckProcessActivity and shows its name.
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Copies each visible row's name, remark, price, count, money and post text back into mList at
     * the same index.
     */
    private void getInputData() {
        for (int i = 0; i < childList.getChildCount(); i++) {
            // When the row count and the child view count differ, nothing is copied; for example,
            // 3 rows with 2 views leaves mList as it was.
            if (mList.size() != childList.getChildCount()) return;
            LinearLayout layout = (LinearLayout) childList.getChildAt(i);
            EditText recNameEdit = (EditText) layout.findViewById(R.id.rece_name_edit);//备注
            EditText priceEdit = (EditText) layout.findViewById(R.id.price_edit);//单价
            EditText countEdit = (EditText) layout.findViewById(R.id.count_edit);//数量
            EditText moneyEdit = (EditText) layout.findViewById(R.id.receivable_money_edit);//应收金额
            TextView recProNameTx = (TextView) layout.findViewById(R.id.rece_pro_name_tx);//服务名称
            TextView recProPostTx = (TextView) layout.findViewById(R.id.rece_pro_post_tx);//岗位
            ServiceQuotation serviceQuotation = mList.get(i);
            serviceQuotation.name = recProNameTx.getText().toString();//服务名称
            serviceQuotation.remark = recNameEdit.getText().toString();//备注
            serviceQuotation.price = priceEdit.getText().toString();//单价
            serviceQuotation.count = countEdit.getText().toString();//数量
            serviceQuotation.money = moneyEdit.getText().toString();//应收金额
            serviceQuotation.postStr = recProPostTx.getText().toString();//岗位
            mList.set(i, serviceQuotation);
        }
    }

    /**
     * Receives materials posted on the EventBus. It first removes rows whose five text fields are
     * all empty, then appends one row per material.
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> auxiliaryPurchaseMaterialList) {
        getInputData();
        for (int i = 0; i < mList.size(); i++) {
            // A row counts as blank only if name, price, count, money and remark are all empty; a
            // row with just a remark is kept.
            boolean isDelete = TextUtils.isEmpty(mList.get(i).name) && TextUtils.isEmpty(mList.get(i).price) &&
                    TextUtils.isEmpty(mList.get(i).count) && TextUtils.isEmpty(mList.get(i).money) &&
                    TextUtils.isEmpty(mList.get(i).remark);
            if (isDelete) {
                mList.remove(i);
                // Steps back after removing so the shifted row is checked: for rows [blank,
                // filled], index 0 is removed, and the filled row is examined next at index 0.
                i--;
            }
        }
        // On a null list the blank rows are still removed, but the list is not refreshed and the
        // totals are not recomputed.
        if (auxiliaryPurchaseMaterialList != null) {
            for (int i = 0; i < auxiliaryPurchaseMaterialList.size(); i++) {
                ServiceQuotation serviceQuotation = new ServiceQuotation();
                serviceQuotation.hireId = 0;
                // Material rows carry goodsId with hireId 0, so they pass the submit check and
                // cannot be renamed by edit.
                serviceQuotation.goodsId = auxiliaryPurchaseMaterialList.get(i).id;
                serviceQuotation.name = auxiliaryPurchaseMaterialList.get(i).name;
                serviceQuotation.price = auxiliaryPurchaseMaterialList.get(i).j_salePrice;
                serviceQuotation.count = auxiliaryPurchaseMaterialList.get(i).count + "";
                // Money is derived as in the input callback: DoubleArithUtil.mul of the parsed
                // price and count, stored as text.
                serviceQuotation.money = DoubleArithUtil.mul(Utils.setDouble(serviceQuotation.price),
                        Utils.setDouble(serviceQuotation.count)) + "";
                serviceQuotation.remark = auxiliaryPurchaseMaterialList.get(i).goodsRemark;//物料备注
                serviceQuotation.costInfo = mAddAuxiliaryTx.getText().toString().replace("添加新的", "");
                mList.add(serviceQuotation);
            }
            mAdapter.notifyDataSetChanged();
            calculationMaterial();
        }
    }

    /**
     * 计算数量和金额
     */
    private void calculationMaterial() {
        // Adds up money and count over every row and shows the two totals; if an exception is
        // thrown, the labels keep their earlier text.
        double counts = 0, money = 0;
        try {
            for (int i = 0; i < mList.size(); i++) {
                money = DoubleArithUtil.add(money, Utils.setDouble(mList.get(i).money));
                counts = DoubleArithUtil.addNot(counts, Utils.setDouble(mList.get(i).count));
            }
            String m = money + "";
            selectMaterialCount.setText(Utils.setExcludeZero(counts));
            selectMaterialMoney.setText(m);
        } catch (Exception ex) {
        }
    }

    /**
     * Set by the 357 response; isChonseFlow == 1 means a flow must be chosen, and workFlowCount ==
     * 0 makes submit show msgStr instead.
     */
    private int isChonseFlow, workFlowCount;
    private String msgStr;
    /**
     * Sum of row money from the last submit; zero skips the flow checks and leaves out flowId.
     */
    private double isPriceSum;
    /**
     * 1 only during the resubmission inside the 801 branch.
     */
    private int isRangePerson;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored node id so the next screen does not pick up a reviewer node left from
        // this one.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }
}
