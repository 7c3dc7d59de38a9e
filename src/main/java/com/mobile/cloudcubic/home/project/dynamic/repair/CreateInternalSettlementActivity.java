/*
 * Builds and submits the internal settlement for one after-sale repair record. On start it loads
 * the saved form (tag 357), and only after that form is applied does it ask whether an approval
 * flow is enabled (tag 355). That order lets a flow restored from a rejected form win over the
 * server default. The user can pick a repair type, a worker and a flow, each returned through
 * onActivityResult, and can also set pass or no-pass or swipe-delete cost rows (tag 732). The
 * submit posts everything under tag 20872. If the server answers 801, the same fields are resent
 * through the node-reviewer selector. All replies land in onSuccess, which clears the loading
 * dialog and the shared typetrue guard first.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.ServiceQuotationOrExpenseReviewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.TotalCost;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;

/**
 * 售后内部结算单创建
 *
 */
public class CreateInternalSettlementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent; projectId goes into the flow-check query and into every
     * picker intent.
     */
    private int projectId;
    private int taskId;

    /**
     * Backing list of the cost adapter. It is cleared and refilled on each form load, and a row is
     * removed only after the server confirms its deletion.
     */
    private ArrayList<TotalCost> mList = new ArrayList<>();
    /**
     * Guards against double submits. The submit sets it to false, and every onSuccess or onFailure
     * sets it back to true, so taps while a request is pending do nothing.
     */
    private boolean typetrue = true;
    /**
     * Sent as auditStatus. The pass option sets 1 (the default) and no-pass sets 0; at submit it
     * is overwritten with 2 whenever a flow id is set.
     */
    private int siteType = 1;//提交方式
    /**
     * A typeId of 0 means no repair type is chosen, which blocks the submit. The person picker
     * fills workerId and userType; a rejected form restores workerId but not userType.
     */
    private int typeId, workerId, userType;
    private int repairDataId;

    private ServiceQuotationOrExpenseReviewAdapter mAdapter;
    /**
     * Row whose deletion is in flight; the tag 732 reply removes this index from mList.
     */
    private int positionIndex;
    /**
     * When this flag is 1, the repair-cost field is locked and the worker picker ignores taps.
     */
    private int isEditWorker;
    /**
     * When this flag is 1, the dues field is locked and the repair-type picker ignores taps.
     */
    private int isEditExternalStaff;
    private TextView checkProcess;
    private LinearLayout checkProcessRela;
    /**
     * A value of 0 means no approval flow is set. The rejected form, the server default (only
     * while still 0) and the flow picker can each set it. It is forced back to 0 when the flow
     * check reports flows disabled.
     */
    private int processId;
    /**
     * Both values come from the tag 355 reply; the submit checks them before sending.
     */
    private int isChonseFlow, workFlowCount;
    /**
     * Server text shown when flows are enabled but workFlowCount is 0.
     */
    private String msgStr;
    private View passView;
    private View noPassView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0, and the form request is sent even then.
        projectId = getIntent().getIntExtra("projectId", 0);
        taskId = getIntent().getIntExtra("taskId", 0);
        repairDataId = getIntent().getIntExtra("repairDataId", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        findViewById(R.id.repair_type_linear).setOnClickListener(this);
        findViewById(R.id.chose_worker_linear).setOnClickListener(this);

        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);

        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);

        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        findViewById(R.id.submit_btn).setOnClickListener(this);
        SideslipListView giftListview = findViewById(R.id.gencenter_list);
        // Each row gets a swipe-to-delete action; see initSwipeMenu.
        initSwipeMenu(giftListview);
        ScrollConstants.setListViewEmpty(giftListview, this);
        mAdapter = new ServiceQuotationOrExpenseReviewAdapter(this, mList);
        giftListview.setAdapter(mAdapter);
        setLoadingDiaLog(true);
        // The form request comes first. Its reply triggers the flow check, so the flow default is
        // applied only after any restored flow id has been set.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/GetInternalSettlementForm?id=" + repairDataId, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_repair_create_internal_settlement_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String sMsg, int tag) {
        // Every reply clears the submit guard and the loading dialog before dispatching on the
        // tag.
        typetrue = true;
        setLoadingDiaLog(false);
        // Reply to the submit, whether sent directly or resent through the reviewer selector.
        if (tag == 20872) {
            JSONObject jsonSu = Utils.jsonIsTrue(sMsg);
            if (jsonSu.getIntValue("status") == 200) {
                // On success, other screens are notified through a broadcast before the closing
                // alert is shown.
                BRConstants.sendBroadcastActivity(CreateInternalSettlementActivity.this, new String[]{"project_repair", "InternalSettlement"}, true);
                DialogBox.alertFins(CreateInternalSettlementActivity.this, jsonSu.getString("msg"));
            } else if (jsonSu.getIntValue("status") == 801) {
                // Status 801 means the server wants a reviewer picked for a flow node; the same
                // fields are resent to the same endpoint through the reviewer selector under tag
                // 20872, so its reply comes back into the 200/801/other branch above. Like the
                // direct submit, this resend carries userType.
                JSONObject jsonData = JSON.parseObject(jsonSu.getString("data"));
                int range = jsonData.getIntValue("rangePersonnodeId");
                SharePreferencesUtils.setBasePreferencesInteger(CreateInternalSettlementActivity.this, "rangePersonnodeId", range);
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(CreateInternalSettlementActivity.this, getLoadingDialog(), 0, processId, 40)
                        .getView("/api/AfterSaleRepair/InternalSettlement", mapParameter(put("id", repairDataId), put("workerId", workerId),
                                put("userType", userType),
                                put("duesAmountSettle", getTextView(R.id.maintenance_fund_edit).getText().toString()),
                                put("repairAmount", getTextView(R.id.maintenance_costs_edit).getText().toString()),
                                put("auditStatus", siteType), put("repairType", typeId), put("flowId", processId)), 20872);
            } else {
                DialogBox.alert(CreateInternalSettlementActivity.this, jsonSu.getString("msg"));
            }

        } else if (tag == 357) {
            setContent(sMsg);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=55&projectid=" + projectId, 355, CreateInternalSettlementActivity.this);
        } else if (tag == 732) {
            JSONObject jsonSu = Utils.jsonIsTrue(sMsg);
            if (jsonSu.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(CreateInternalSettlementActivity.this, new String[]{"InternalSettlement"}, true);
                ToastUtils.showShortCenterToast(CreateInternalSettlementActivity.this, jsonSu.getString("msg"));
                // The row leaves mList only once the server reports status 200, so the list stays
                // in step with the server.
                mList.remove(positionIndex);
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(CreateInternalSettlementActivity.this, jsonSu.getString("msg"));
            }
        } else if (tag == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonSu = Utils.jsonIsTrue(sMsg);
            if (jsonSu.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(jsonSu.getString("data"));
                workFlowCount = jsonData.getIntValue("workFlowCount");
                msgStr = jsonData.getString("msgStr");
                isChonseFlow = jsonData.getIntValue("isEnable");
                // A flow id already restored from a rejected form or chosen in the picker is kept;
                // only an unset one takes the server default.
                if (processId == 0) {
                    processId = jsonData.getIntValue("workFlowId");
                    checkProcess.setText(jsonData.getString("workFlowName"));
                }

                // When flows are enabled, the flow picker is shown and the pass/no-pass block is
                // hidden. Otherwise processId becomes 0, so the submit sends the radio value as
                // auditStatus.
                if (isChonseFlow == 1) {//启线审批流程
                    checkProcessRela.setVisibility(View.VISIBLE);
                    findViewById(R.id.audit_linear).setVisibility(View.GONE);
                } else {
                    processId = 0;
                    checkProcessRela.setVisibility(View.GONE);
                    findViewById(R.id.audit_linear).setVisibility(View.VISIBLE);
                }
            } else {
                DialogBox.alert(CreateInternalSettlementActivity.this, jsonSu.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object msg, int tag) {
        // Failures also reset the guard, so the user can retry the submit.
        typetrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, msg);
    }

    /**
     * Applies the form reply to the views and fields. Nothing changes unless the status is 200.
     */
    private void setContent(String str) {
        JSONObject jsonObject = Utils.jsonIsTrue(str);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject jsonData = jsonObject.getJSONObject("data");
            // When reSubmit is 1, the earlier choices are restored: flow, repair type, worker and
            // both amounts.
            int isReset = jsonData.getIntValue("reSubmit");
            if (isReset == 1) {//是否是驳回操作
                processId = jsonData.getIntValue("workflow");
                checkProcess.setText(jsonData.getString("workflowName"));
                typeId = jsonData.getIntValue("repairType");
                getTextView(R.id.chose_type).setText(jsonData.getString("repairTypeStr"));
                workerId = jsonData.getIntValue("workerId");
                getTextView(R.id.chose_worker_tx).setText(jsonData.getString("workerName"));
                getTextView(R.id.maintenance_fund_edit).setText(jsonData.getString("duesAmountSettle"));
                getTextView(R.id.maintenance_costs_edit).setText(jsonData.getString("repairAmount"));
            }
            // The lock flags are applied whether or not this is a resubmission.
            isEditWorker = jsonData.getIntValue("isEditWorker");
            isEditExternalStaff = jsonData.getIntValue("isEditExternalStaff");
            if (isEditWorker == 1) {
                ((EditText) getTextView(R.id.maintenance_costs_edit)).setEnabled(false);
                ((EditText) getTextView(R.id.maintenance_costs_edit)).setFocusable(false);
                ((EditText) getTextView(R.id.maintenance_costs_edit)).setFocusableInTouchMode(false);
            }

            if (isEditExternalStaff == 1) {
                ((EditText) getTextView(R.id.maintenance_fund_edit)).setEnabled(false);
                ((EditText) getTextView(R.id.maintenance_fund_edit)).setFocusable(false);
                ((EditText) getTextView(R.id.maintenance_fund_edit)).setFocusableInTouchMode(false);
            }
            getTextView(R.id.staff_count_tx).setText("费用合计： ¥" + jsonData.getString("totalRealAmount"));
            getTextView(R.id.chose_contractor).setText(jsonData.getString("externalName"));

            // A missing serviceData array leaves the list empty, and null entries in the array are
            // skipped.
            JSONArray array = jsonData.getJSONArray("serviceData");

            // Clearing first stops a reload from appending duplicates of rows already shown.
            mList.clear();
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj != null) {
                        TotalCost tc = new TotalCost();
                        // tid identifies the row for the DeleteCost request; id is filled from
                        // serverId.
                        tc.tid = obj.getIntValue("tid");
                        tc.id = obj.getIntValue("serverId");
                        tc.name = obj.getString("serverName");
                        tc.price = obj.getString("price");
                        tc.count = obj.getString("number");
                        tc.money = obj.getString("amount");
                        tc.remark = obj.getString("remark");
                        mList.add(tc);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_process_rela://审核流程
                // Opens the flow chooser; a reply with result code 293 sets processId and the flow
                // name.
                Intent checkIntent = new Intent(CreateInternalSettlementActivity.this, CheckProcessActivity.class);
                checkIntent.putExtra("projectId", projectId);
                checkIntent.putExtra("type", 50);
                startActivityForResult(checkIntent, 296);
                break;
            case R.id.repair_type_linear://维修类型

                // A locked field returns at once, so no picker opens.
                if (isEditExternalStaff == 1) {
                    return;
                }
                Intent intent = new Intent(CreateInternalSettlementActivity.this, ChoseRepairDataActivity.class).putExtra("type", 6).putExtra("projectId", projectId);
                startActivityForResult(intent, 309);
                break;
            case R.id.chose_worker_linear://选择人员
                if (isEditWorker == 1) {
                    return;
                }
                // Opens a single-select person picker. Its reply (result code 256) carries addId,
                // addName and a type letter.
                startActivityForResult(new Intent(CreateInternalSettlementActivity.this, PersonSelectorActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("type", 8).putExtra("noCheckTab", 0).putExtra("isCopy", 2).putExtra("fromType", 1)
                        .putExtra("isMultiple", false).putExtra("noCheckGYS", 0).putExtra("isCopyUser", 1).putExtra("isCopy", 2), 257);
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                siteType = 0;
                break;
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                siteType = 1;
                break;
            case R.id.submit_btn://提交
                // Checks run in this order: repair type, then that at least one flow exists, then
                // that a flow is chosen. For example, with isChonseFlow 1 and workFlowCount 0, the
                // toast shows msgStr and nothing is sent.
                if (typeId == 0) {
                    ToastUtils.showShortCenterToast(CreateInternalSettlementActivity.this, "请选择维修类型");
                    return;
                }
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(CreateInternalSettlementActivity.this, msgStr);
                    return;
                }

                if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(CreateInternalSettlementActivity.this, "请选择一项审批流程");
                    return;
                }

                // Only one submit can be in flight; typetrue stays false until a reply or failure
                // arrives.
                if (typetrue) {
                    typetrue = false;
                    setLoadingDiaLog(true);
                    // A chosen flow overrides the radio. With no-pass selected (0) and processId
                    // 15, auditStatus is sent as 2.
                    if (processId > 0) {
                        siteType = 2;
                    }
                    // Both amounts are sent as the raw text of their fields, without any numeric
                    // parsing.
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/InternalSettlement", 20872,
                            mapParameter(put("id", repairDataId), put("workerId", workerId),
                                    put("userType", userType),
                                    put("duesAmountSettle", getTextView(R.id.maintenance_fund_edit).getText().toString()),
                                    put("repairAmount", getTextView(R.id.maintenance_costs_edit).getText().toString()),
                                    put("auditStatus", siteType), put("repairType", typeId), put("flowId", processId)), CreateInternalSettlementActivity.this);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Repair type picked: its id makes the submit's typeId check pass.
        if (requestCode == 309 && resultCode == 293) {
            typeId = data.getIntExtra("id", 0);
            getTextView(R.id.chose_type).setText(data.getStringExtra("name"));
        } else if (requestCode == 257 && resultCode == 256) {
            // The picker returns the id as a string, which Utils.setInteger converts. The type
            // letter N maps to userType 1, G to 3 and X to 0; any other letter keeps the previous
            // userType.
            workerId = Utils.setInteger(data.getStringExtra("addId"));
            if (data.getStringExtra("type").equals("N")) {
                userType = 1;
            } else if (data.getStringExtra("type").equals("G")) {
                userType = 3;
            } else if (data.getStringExtra("type").equals("X")) {
                userType = 0;
            }
            getTextView(R.id.chose_worker_tx).setText(data.getStringExtra("addName"));
        } else if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Gives each list row a single red delete item. The click handler refuses to delete the last
     * row and otherwise asks the server to delete it.
     */
    void initSwipeMenu(SideslipListView mListView) {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem noTakeItem = new SwipeMenuItem(getApplicationContext());
                noTakeItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // The 100 dp width is converted to pixels for the current screen density.
                noTakeItem.setWidth(Utils.dp2px(CreateInternalSettlementActivity.this, 100));
                noTakeItem.setTitle("删除");
                noTakeItem.setTitleSize(18);
                noTakeItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(noTakeItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // At least one cost row must remain, so a delete on the only row shows a toast and
                // sends nothing.
                if (mList.size() == 1) {
                    ToastUtils.showShortCenterToast(CreateInternalSettlementActivity.this, "至少保留一条费用");
                    return false;
                }

                // The position is stored because the reply arrives asynchronously under tag 732.
                positionIndex = position;
                setLoadingDiaLog(true);

                _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/DeleteCost?id=" + repairDataId + "&tid=" + mList.get(position).tid, 732, CreateInternalSettlementActivity.this);
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the rangePersonnodeId preference that the 801 branch stores, so its value does
        // not outlive this screen.
        SharePreferencesUtils.setBasePreferencesInteger(CreateInternalSettlementActivity.this, "rangePersonnodeId", 0);
    }

    @Override
    protected String setTitleString() {
        return "内部结算";
    }
}
