/*
 * Shows one bill fetched by its id, with header totals, a line-item list and bottom actions that
 * depend on the bill status, and drives edit, delete, revoke, consumption-sheet creation and
 * submit-for-approval from it. Every server reply arrives in onSuccess and is routed by its
 * request code. The detail reply fills the screen through getDateList and then sends the workflow
 * check, whose reply sets the flow count, enable flag and flow id that the submit button reads.
 * Submitting may load a flow list into a choice dialog, hand off to reviewer selection, or open an
 * over-limit dialog that asks for a reason and a flow before resending. A broadcast and pull-down
 * refresh both reload the bill through getData.
 */
package com.mobile.cloudcubic.home.material.labor_purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.material.consume.NewConsumptionListActivity;
import com.mobile.cloudcubic.home.material.labor_purchase.adapter.LabourPurchaseDetailsAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 劳务订购详情
 */
public class LabourPurchaseDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView; //滚动视图
    private SideslipListView mListView; //列表视图
    private LabourPurchaseDetailsAdapter mAdapter; //适配
    /**
     * Backing list of the adapter built in initView; getDateList clears and refills this same
     * object, so the adapter sees new rows after notifyDataSetChanged.
     */
    private List<MachineInfo> mList = new ArrayList<>();
    private BroadCast mBroadReceiver; //广播
    /**
     * Taken from the intent extra "id" (0 if absent) and sent as "id" in every detail, submit,
     * audit and delete request.
     */
    private int billId; //单据id
    /**
     * Starts from the intent extra, but getDateList replaces it with the detail reply's projectId
     * before the workflow check request reads it.
     */
    private int projectId; //项目id
    /**
     * processId is the flow sent on submit; processOldId keeps the flow from the detail reply (or
     * the 509 reply) so the flow-choice confirm can tell whether the user changed it; myWorkFlowId
     * is passed to reviewer selection.
     */
    private int myWorkFlowId, processId, processOldId; //流程id
    /**
     * A value of 1 means reviewers are to be picked; isRangePerson follows the latest list pick or
     * 801 reply, isOldRangePerson is compared only when the flow is unchanged.
     */
    private int isRangePerson, isOldRangePerson; //是否指定审批人

    //底部
    private View mDeleteLine, mEditView, mExamineView, mMoreView; //底部图标部分
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mNoExamineLinear, mMoreLinear; //底部linear布局
    private TextView mDeleteTx, mEditTx, mSubmitTx, mExamineTx; //字
    private TextView mMoreTx;

    /**
     * workFlowCount comes from the workflow check reply; isExcess becomes 1 and excessReason gets
     * the typed text only after the over-limit dialog is filled in, and both are resent with the
     * reviewer-selection submit after an 801 reply.
     */
    private int workFlowCount, isExcess;
    private String workFlowName, excessReason = "";
    /**
     * mDelayStatus holds the bill status from the detail reply, with 0, 1 and 2 handled;
     * isChonseFlow is the check reply's isEnable, 1 when approval flows are enabled.
     */
    private int mDelayStatus, isChonseFlow;
    /**
     * Created by mProcessBuilder only when a flow list has at least one row, so it stays null
     * until then.
     */
    private Dialog mProcessDialog; //提交审核流程弹框
    private GroupEditionAdapter editionAdapter;
    /**
     * View id given to the flow-name label inside the over-limit dialog row, used again to find
     * that label.
     */
    int workTextId = 100001049;
    /**
     * Flow-name label in the over-limit dialog; onActivityResult writes the chosen flow's name
     * into it.
     */
    private TextView textView;
    /**
     * Rows of the flow-choice dialog, filled by setProcessList, shared with its adapter and read
     * by onItemClick and the submit guard.
     */
    private List<GroupEdition> mEditionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        billId = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        // Registered here and unregistered in onDestroy; the action
        // "project_labour_purchase_details" makes the screen reload.
        mBroadReceiver = new BroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("project_labour_purchase_details");
        registerReceiver(mBroadReceiver, intentFilter);
        // initView must run before getData because the reply handlers use mScrollView, mAdapter
        // and the bottom views it looks up.
        initView();
        getData();
    }

    private void initView() {
        //滚动视图
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but pull-up only ends the refresh, so there is no
        // paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        findViewById(R.id.bill_click_view).setVisibility(View.GONE); //隐藏
        findViewById(R.id.bill_click_linear).setOnClickListener(this);

        //列表
        mListView = (SideslipListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(mListView, this);
        mListView.setOnItemClickListener(this);
        mAdapter = new LabourPurchaseDetailsAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        //点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LabourPurchaseDetailsActivity.this, LabourPurchaseMaterialDetailsActivity.class);
                intent.putExtra("entity", (Serializable) mList.get(position));
                startActivity(intent);
            }
        });

        //底部效果
        mDeleteLine = findViewById(R.id.measure_delete_view);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);
        mDeleteLinear = (LinearLayout) findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.measure_examine_linear);
        mNoExamineLinear = (LinearLayout) findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = (LinearLayout) findViewById(R.id.measure_more_linear);

        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);

        mDeleteTx = (TextView) findViewById(R.id.measure_delete_tx);
        mEditTx = (TextView) findViewById(R.id.measure_edit_tx);
        mSubmitTx = (TextView) findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);
    }

    /**
     * 获取数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Posts the bill id as JSON under code 357; onSuccess sends the reply to getDateList, and
        // a failure with that code closes the screen.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/GetDetail", 357, mapParameter(put("id", billId)), this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down repeats the full load, so the workflow check is sent again after the detail
        // reply.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Both loading indicators end for every reply before the request code is examined.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357) { //详情
            // Order matters: getDateList first updates projectId from the reply, so the check
            // query uses it, and the check reply later replaces the processId that getDateList
            // set. The check is sent even when getDateList stopped early on a non-200 status.
            getDateList(result);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=51&projectid=" + projectId, 5682, this);
        } else if (requestCode == 732) { //删除
            // Status 200 broadcasts "project_delay" to receivers of that action, then shows the
            // message through alertFins; any other status only shows the message.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                DialogBox.alertFins(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (requestCode == 20872) { //提审、审批、反审核操作
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                EventBus.getDefault().post("OrderDetails");
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                getData();
            } else if (object.getIntValue("status") == 801) {
                // The 801 data gives the range flag and a node id; the node id is saved in
                // preferences under "rangePersonnodeId", which onDestroy resets to 0, before
                // reviewer selection opens with the same submit parameters and code 20872, so its
                // result returns here.
                JSONObject dataObject = JSON.parseObject(object.getString("data"));
                isRangePerson = dataObject.getIntValue("isRangePerson");
                isOldRangePerson = dataObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", dataObject.getIntValue("rangePersonnodeId"));
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).getView("/api/LaborOrder/Submit",
                        mapParameter(put("id", billId), put("flowId", processId),
                                put("excessReason", excessReason),
                                put("isExcess", isExcess),
                                put("projectId", projectId)), 20872);
                // Both flags are cleared after the handoff, so a later confirm does not reuse
                // them.
                isRangePerson = 0;
                isOldRangePerson = 0;

            } else if (object.getIntValue("status") == 509) { //超额
                // The 509 reply supplies the flow ids and flow name for the dialog; processOldId
                // is replaced here but processId is not, so processId keeps the value from the
                // check reply.
                processOldId = object.getIntValue("workFlow");
                myWorkFlowId = object.getIntValue("myWorkFlow");
                workFlowName = object.getString("workFlowName");
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(object.getString("msg"))
                        .setCancelable(false).setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming the notice builds a vertical layout holding a five-line
                        // reason box and a flow-choice row whose id 1313 matches the onClick case
                        // that opens the flow chooser.
                        LinearLayout linLayout = new LinearLayout(LabourPurchaseDetailsActivity.this);
                        linLayout.setOrientation(LinearLayout.VERTICAL);
                        final EditText editText = new EditText(LabourPurchaseDetailsActivity.this);
                        editText.setMinLines(5);
                        editText.setHint("\u8bf7\u8f93\u5165\u8d85\u989d\u539f\u56e0");
                        editText.setTextSize(14);
                        editText.setGravity(Gravity.START);
                        editText.setPadding(10, 10, 10, 10);
                        editText.setTextColor(ContextCompat.getColor(LabourPurchaseDetailsActivity.this, R.color.purpose_important_color_212121));
                        editText.setBackgroundResource(0);
                        linLayout.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        RelativeLayout relativeLayout = ControlGroupUtils.getChoiceExcessGroup(LabourPurchaseDetailsActivity.this, 1313, workTextId,
                                ViewUtils.getDrawView(LabourPurchaseDetailsActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose),
                                "\u9009\u62e9\u5ba1\u6279\u6d41\u7a0b", "\u8bf7\u9009\u62e9");
                        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                        relativeLayout.setPadding(0, ViewUtils.dip2px(LabourPurchaseDetailsActivity.this, 15), 0, ViewUtils.dip2px(LabourPurchaseDetailsActivity.this, 15));
                        linLayout.addView(relativeLayout);

                        // Found by workTextId, the label shows the flow name from the 509 reply
                        // until a chooser result replaces it.
                        textView = (TextView) relativeLayout.findViewById(workTextId);
                        textView.setText("" + workFlowName);
                        final AlertDialog builder = new AlertDialog(LabourPurchaseDetailsActivity.this).builder();
                        builder.setTitle("\u63d0\u4ea4\u7533\u8d2d\u8d85\u989d\u5ba1\u6279").setView(linLayout).setCancelable(false)
                                .setPositiveButton("\u63d0\u4ea4\u5ba1\u6279", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty reason or a processId of 0 shows a toast and
                                        // returns, leaving the dialog open so the user can fix it.
                                        if (TextUtils.isEmpty(editText.getText().toString())) {
                                            ToastUtils.showShortCenterToast(LabourPurchaseDetailsActivity.this, "\u8bf7\u8f93\u5165\u8d85\u989d\u539f\u56e0");
                                            return;
                                        }
                                        if (processId == 0) {
                                            ToastUtils.showShortCenterToast(LabourPurchaseDetailsActivity.this, "\u8bf7\u9009\u62e9\u5ba1\u6279\u6d41\u7a0b");
                                            return;
                                        }
                                        // Stored on fields rather than locals so that an 801 reply
                                        // to this submit can resend the same reason and flag
                                        // through reviewer selection.
                                        isExcess = 1;
                                        excessReason = editText.getText().toString();
                                        setLoadingDiaLog(true);
                                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/Submit", 20872, mapParameter(
                                                put("id", billId),
                                                put("flowId", processId),
                                                put("excessReason", excessReason),
                                                put("isExcess", isExcess),
                                                put("projectId", projectId)), LabourPurchaseDetailsActivity.this);
                                        // The dialog is dismissed only after the request has been
                                        // sent.
                                        builder.dismiss();
                                    }
                                }, 1).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling reloads the bill instead of leaving the screen
                                // unchanged.
                                getData();
                            }
                        });
                        builder.show();
                        // 调整布局
                        DynamicView.dynamicSizeRela(-1, -2, linLayout);
                    }
                }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling the first notice also reloads the bill.
                        getData();
                    }
                }).show();
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (requestCode == 5682) { //检测流程是否启用
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // On failure only a toast appears, and workFlowCount and isChonseFlow keep their
                // earlier values (0 on first load), so submit then takes the direct Audit path.
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, object.getString("msg"));
            }
        } else if (requestCode == 5475) {  //流程列表数据
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // A successful flow list goes to setProcessList, which builds and shows the choice
                // dialog.
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed detail load closes the screen; every failure is still passed to
        // Config.setRequestFailure.
        if (requestCode == 357) {
            finish();
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_labour_purchase_labour_purchase_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "\u52b3\u52a1\u8ba2\u8d2d";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Fills the header, line items, ids and bottom buttons from the detail reply; a non-200 status
     * shows the message with alertFins and returns before any of these change.
     */
    private void getDateList(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") != 200) {
            DialogBox.alertFins(this, object.getString("msg"));
            return;
        }

        // The reply is parsed again to read "data"; if it is null the method returns, leaving the
        // previous rows and buttons.
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (jsonObject == null) {
            return;
        }

        getTextView(R.id.bill_name_tx).setText(jsonObject.getString("contactName")); //名称
        getTextView(R.id.bill_code_tx).setText(jsonObject.getString("billNo")); //编号
        getTextView(R.id.bill_time_tx).setText(jsonObject.getString("date")); //日期

        //本次付款 总金额
        getTextView(R.id.this_payment_tx).setText(jsonObject.getString("showTotalAmount"));
        //应付款 种类
        getTextView(R.id.amount_payable_tx).setText(jsonObject.getString("showTypeCount"));
        //累计付款 数量
        getTextView(R.id.cumulative_payment_tx).setText(jsonObject.getString("showQtyCount"));

        //列表数据
        mList.clear();
        // A missing array leaves the cleared list empty, and the adapter is still notified so old
        // rows disappear.
        JSONArray array = JSON.parseArray(jsonObject.getString("laborOrderDetailsByDetail"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject dataOBJ = JSON.parseObject(array.get(i).toString());
                // Null entries are skipped so the remaining rows still load.
                if (dataOBJ == null) {
                    continue;
                }
                MachineInfo mInfo = new MachineInfo();
                mInfo.grgsId = dataOBJ.getIntValue("grgsId");
                mInfo.qingId = dataOBJ.getIntValue("qingId");
                mInfo.source = dataOBJ.getIntValue("source");
                mInfo.externalStaffId = dataOBJ.getIntValue("externalStaffId");
                // Several keys map to differently named fields, such as srcOrderEntryId to
                // labourDetailId, invId to id and stocker to machineName; missing keys give 0 from
                // getIntValue or getDoubleValue and null from getString.
                mInfo.labourDetailId = dataOBJ.getIntValue("srcOrderEntryId");
                mInfo.tid = dataOBJ.getIntValue("tid");
                mInfo.id = dataOBJ.getIntValue("invId");
                mInfo.machineName = dataOBJ.getString("stocker");
                mInfo.machineModel = dataOBJ.getString("stockerModuleName");
                mInfo.machineClassify = dataOBJ.getString("stockerCategoryName");
                mInfo.machineNumber = dataOBJ.getString("stockerNumber");
                mInfo.unit = dataOBJ.getString("unitName");
                mInfo.totalMoney = dataOBJ.getString("taxAmount");
                mInfo.machinePrice = dataOBJ.getString("amount");
                mInfo.taxrate = dataOBJ.getString("taxRate");
                mInfo.tax = dataOBJ.getString("tax");
                mInfo.salesPrice = dataOBJ.getString("salesPrice");
                mInfo.unitPrice = dataOBJ.getString("price");
                mInfo.spec = dataOBJ.getString("spec");
                mInfo.count = dataOBJ.getDoubleValue("qty");
                mInfo.remark = dataOBJ.getString("description");
                mInfo.salesAmount = dataOBJ.getString("salesAmount");
                mInfo.profits = dataOBJ.getString("profits");
                mInfo.costPrice = dataOBJ.getString("costPrice");
                mList.add(mInfo);
            }
        }
        mAdapter.notifyDataSetChanged();

        // Setting processOldId equal to processId marks the loaded flow as unchanged, which the
        // flow-choice confirm relies on.
        projectId = jsonObject.getIntValue("projectId");
        processId = jsonObject.getIntValue("workflow");
        processOldId = jsonObject.getIntValue("workflow");
        myWorkFlowId = jsonObject.getIntValue("myWorkFlowId");
        //底部按钮
        mDelayStatus = jsonObject.getIntValue("status");

        // Worked cases: status 0 shows edit, delete and submit; status 1 with isShowExpandBtn 1
        // shows consumption and revoke, otherwise revoke only; status 2 hides all; any other
        // status leaves the buttons as they were.
        if (mDelayStatus == 0) { //编辑中
            setBottomButton(1, 1, 1, 0, 0, 0); //编辑 删除 提交
        } else if (mDelayStatus == 1) {
            if (jsonObject.getIntValue("isShowExpandBtn") == 1) {
                setBottomButton(0, 0, 0, 0, 1, 1);
            } else {
                setBottomButton(0, 0, 0, 0, 0, 1); //反审核
            }
        } else if (mDelayStatus == 2) { //审核中
            setBottomButton(0, 0, 0, 0, 0, 0);
        }

        // The more button always gets this icon and label, whatever the status.
        mMoreView.setBackgroundResource(R.mipmap.icon_owner_purchase);
        mMoreTx.setText("\u751f\u6210\u6d88\u8017\u5355");
    }

    /**
     * 设置底部按钮，1 为显示
     */
    private void setBottomButton(int editNum, int deleteNum, int submitNum, int examineNum, int moreNum, int revokeNum) {
        // Each button shows only when its flag is 1 and the pack gate passes; && binds tighter
        // than ||, so the gate is (type not 13 and condition not 1) or (type 13 and condition 2).
        // Traces: type 5, condition 0 shows; type 5, condition 1 hides; type 13, condition 2
        // shows; type 13, condition 0 hides.
        if (editNum == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (deleteNum == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submitNum == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (examineNum == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mExamineLinear.setVisibility(View.VISIBLE);
            // Icon and label are set each time the button is shown.
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
            mExamineTx.setText("\u5ba1\u6838");
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (moreNum == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mMoreLinear.setVisibility(View.VISIBLE);
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
        if (revokeNum == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mNoExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.measure_no_examine_linear: { //反审核
                // Revoke asks for confirmation and then posts Audit with operateType 2 under code
                // 20872, so the reply reloads the bill on success.
                new AlertDialog(this).builder().setMsg("\u8bf7\u786e\u8ba4\u662f\u5426\u53cd\u5ba1\u6838\uff1f").setCancelable(false).setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/Audit", 20872, mapParameter(put("id", billId), put("operateType", 2)), LabourPurchaseDetailsActivity.this);
                    }
                }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
            break;
            case R.id.measure_delete_linear: { //删除
                // Delete sends the id in the query string under code 732, whose reply handler
                // broadcasts and shows the result.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("\u786e\u5b9a\u5220\u9664\u8be5\u52b3\u52a1\u8ba2\u8d2d\u5355\u5417\uff1f")
                        .setCancelable(false).setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().ok_http_netCodeRequest_GET_JSON("/api/LaborOrder/Delete?id=" + billId, 732, LabourPurchaseDetailsActivity.this);
                    }
                }).setNegativeButton("\u53d6\u6d88", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
            break;
            case R.id.measure_edit_linear: { //编辑
                // The header name text, filled from contactName, is passed on as projectName.
                startActivity(new Intent(this, NewLabourPurchaseListEditActivity.class).putExtra("detailsId", billId).
                        putExtra("projectId", projectId).putExtra("projectName", getTextView(R.id.bill_name_tx).getText().toString()));
            }
            break;

            case R.id.measure_more_linear: //生成消耗单
            {
                // Starts a consumption sheet from this bill, passing the bill id as detailsId
                // along with the project id and name.
                intent = new Intent(LabourPurchaseDetailsActivity.this, NewConsumptionListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("detailsId", billId);
                intent.putExtra("projectName", getTextView(R.id.bill_name_tx).getText().toString());
                intent.putExtra("fromType", 1);
                intent.putExtra("confirmPop", 0);
                startActivity(intent);
            }
            break;
            case R.id.measure_submit_tx: //提交审核
            {
                // Flows are enabled but no flow id is known yet: with more than one flow the list
                // is fetched under 5475; with one or none the method returns without sending
                // anything.
                if (processId == 0 && isChonseFlow == 1) {
                    if (workFlowCount > 1) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=51", 5475, this);
                    }
                    return;
                }

                // Example: isChonseFlow 1, workFlowCount 3 and processId 7 reuse the dialog from
                // an earlier list, while an empty list only shows a toast.
                if (isChonseFlow == 1) { //存在流程
                    if (workFlowCount > 1) { //多个流程
                        if (mEditionList.size() == 0) {
                            ToastUtils.showShortCenterToast(this, "\u6682\u65e0\u76f8\u5173\u6d41\u7a0b");
                            return;
                        }
                        // The null check is needed because the dialog exists only after
                        // setProcessList has built it.
                        if (mProcessDialog != null) {
                            mProcessDialog.show();
                        }
                    } else { //只有一个流程
                        // With a single flow, reviewer selection opens when isRangePerson is 1;
                        // otherwise the bill is submitted directly, and an 801 reply still leads
                        // to reviewer selection through onSuccess.
                        if (isRangePerson == 1) { //启动指定
                            //指定
                            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).getView("/api/LaborOrder/Submit",
                                    mapParameter(put("id", billId), put("flowId", processId)), 20872);
                        } else { //未启动指定
                            setLoadingDiaLog(true);
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/Submit", 20872, mapParameter(put("id", billId), put("flowId", processId)), this);
                        }
                    }
                } else { //未启用流程
                    // Without enabled flows the bill is audited immediately with operateType 1
                    // under the shared code.
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/Audit", 20872, mapParameter(put("id", billId), put("operateType", 1)), this);
                }

            }
            break;
            case R.id.determine_btn: //流程选择
            {
                // Example: processOldId 7; if the user keeps 7, isOldRangePerson decides; if the
                // user picks 9 whose isRangePerson is 1, reviewer selection opens. This path also
                // sends projectId, unlike the single-flow submit.
                boolean isApply = false;
                if (processId == processOldId) { //当前选择的流程和流程未改变过
                    if (isOldRangePerson == 1) {
                        isApply = true;
                    }
                } else { //流程改变了
                    if (isRangePerson == 1) {
                        isApply = true;
                    }
                }
                if (isApply) {
                    //指定
                    SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).getView("/api/LaborOrder/Submit",
                            mapParameter(put("id", billId), put("flowId", processId), put("projectId", projectId)), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/Submit", 20872, mapParameter(put("id", billId), put("flowId", processId), put("projectId", projectId)), this);
                }
                // The dialog is dismissed on both paths once the request has started.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
            }
            break;
            case 1313: {
                //选择流程
                startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", projectId)
                        .putExtra("type", 53), 297);
            }
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 293 for request 297 is applied; the chosen id becomes processId, which
        // the over-limit submit checks, and the name goes onto the dialog label.
        if (requestCode == 297 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));

        }
    }

    /**
     * Reloads the bill when the action registered in onCreate arrives.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("project_labour_purchase_details")) { //刷新
                getData();
            }
        }
    }

    /**
     * Builds a new dialog and adapter on each call over the shared mEditionList. The list height
     * comes from Utils.getUISize(this, 0.5), and the box width is 85% of dynamicWidth, so 1080
     * gives 918. The confirm button reaches onClick's determine_btn case and item taps reach
     * onItemClick.
     */
    private void mProcessBuilder() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout linearLayoutDiaBG = (LinearLayout) dialogView.findViewById(R.id.lLayout_diabg);
        ListView productListView = (ListView) dialogView.findViewById(R.id.company_list);
        Button ok = (Button) dialogView.findViewById(R.id.determine_btn);

        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5));
        productListView.setLayoutParams(lp0);
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, mEditionList);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(dialogView);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutDiaBG.setLayoutParams(layout);
        productListView.setAdapter(editionAdapter);
        ok.setOnClickListener(this);
        productListView.setOnItemClickListener(this);
    }

    /**
     * 设置流程是否启用
     */
    private void setProcessData(String result) {
        // Clears the flow rows and reads the count and enable flag; the submit label depends on
        // that flag.
        mEditionList.clear();
        JSONObject object1 = Utils.jsonIsTrue(result);
        JSONObject dataObject = JSON.parseObject(object1.getString("data"));

        workFlowCount = dataObject.getIntValue("workFlowCount"); //流程数量
        isChonseFlow = dataObject.getIntValue("isEnable"); //是否启用

        if (isChonseFlow == 1) {
            mSubmitTx.setText("\u63d0\u4ea4\u5ba1\u6279"); //提交审核
        } else {
            mSubmitTx.setText("\u7acb\u5373\u5ba1\u6838"); //提交审核
        }

        // processId is replaced by the check reply's workFlowId, and because this reply arrives
        // after getDateList, its value is the one submit uses.
        processId = dataObject.getIntValue("workFlowId");
        // Enabled flows with a count of 0 show the server's msgStr.
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, dataObject.getString("msgStr"));
        }
    }

    /**
     * 设置流程列表
     */
    private void setProcessList(String result) {
        // Rebuilds the flow rows from "row", each unchecked with its id, range flag and name.
        mEditionList.clear();
        JSONObject object = Utils.jsonIsTrue(result);
        JSONObject object1 = JSON.parseObject(object.getString("data"));
        JSONArray array = JSON.parseArray(object1.getString("row"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject dataOBJ = JSON.parseObject(array.get(i).toString());
                GroupEdition groupEdition = new GroupEdition();
                // Assigned on each pass, so after the loop processId holds the last row's id until
                // the user picks a row.
                processId = dataOBJ.getIntValue("id");
                groupEdition.ischeck = false;
                groupEdition.id = dataOBJ.getIntValue("id");
                groupEdition.isRangePerson = dataOBJ.getIntValue("isRangePerson");
                groupEdition.company = dataOBJ.getString("name");
                mEditionList.add(groupEdition);
            }
        }
        // With no rows the method returns without building or showing a dialog.
        if (mEditionList.size() == 0) {
            return;
        }
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    /**
     * 获取rela布局
     */
    private RelativeLayout getDetailsGroup(Activity activity, String title, String content) {
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        relativeLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lpp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        View moveButtonView = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, title);
        relativeLayout.addView(moveButtonView, lpp1);

        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp4.addRule(RelativeLayout.RIGHT_OF, 100000003);
        lp4.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView tx = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121),
                14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, content);
        tx.setText(content);
        tx.setEllipsize(TextUtils.TruncateAt.END);
        relativeLayout.addView(tx, lp4);
        relativeLayout.setOnClickListener((View.OnClickListener) activity);
        return relativeLayout;
    }

    /**
     * Returns a plain view of full width whose height is dpValue converted to pixels.
     */
    private View getLinesView(Activity activity, int dpValue) {
        View lineView = new View(activity);
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, dpValue));
        lineView.setLayoutParams(lp0);
        return lineView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //已选中流程
        processId = mEditionList.get(position).id; //流程ID
        isRangePerson = mEditionList.get(position).isRangePerson;
        for (int i = 0; i < mEditionList.size(); i++) {
            GroupEdition edition = mEditionList.get(i);
            edition.ischeck = false;
            mEditionList.set(i, edition);
        }
        GroupEdition edition = mEditionList.get(position);
        edition.ischeck = true;
        mEditionList.set(position, edition);
        editionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Resets the saved node id to 0 and unregisters the receiver added in onCreate.
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        unregisterReceiver(mBroadReceiver);
    }

}
