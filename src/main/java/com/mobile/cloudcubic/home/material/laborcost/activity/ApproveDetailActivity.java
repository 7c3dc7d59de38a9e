/*
 * Shows the approval detail of one labor cost order and lets the user cancel the approval or send
 * a reminder. onCreateView reads the order id and project id from the intent, and onCreate builds
 * the views and requests the workflow (task 732). onSuccess fills the amount, the account name and
 * the node list, and decides which bottom buttons show. It also keeps requestId, which the cancel
 * request (task 20872) and the reminder screen both need. Both tasks share onSuccess and
 * onFailure, told apart by taskId.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalUrgeNoticeActivity;
import com.mobile.cloudcubic.home.material.laborcost.adapter.AuditAdapter;
import com.mobile.cloudcubic.home.material.laborcost.bean.AuditInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.ArrayList;

/**
 * 点工费用审批
 */

public class ApproveDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Amount and account-name fields, both filled from the 732 response.
     */
    private TextView spendTv, orderTv;
    private RecyclerView auditRecyv;
    /**
     * Workflow nodes in server order; the adapter renders this same list instance, so it is filled
     * in place and then notified.
     */
    private ArrayList<AuditInfo> auditList = new ArrayList<>();
    private AuditAdapter auditAdapter;
    /**
     * Bottom bar and its two buttons; onSuccess sets their visibility from the 732 response flags.
     */
    private LinearLayout mBottomOperationLinear, mApprovalUrgeLinear, undoLinear;
    private int id, projectId;
    /**
     * Workflow id from the 732 response ("myWorkFlow"); it stays null until that response arrives
     * and is sent as workId on cancel and as requestId on reminder.
     */
    private String requestId;
    /**
     * 1 when the flow is the user's own; shows the reminder button.
     */
    private int isMyRecord;
    /**
     * 1 shows the cancel button.
     */
    private int isShowReturn;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_cost_approve_detail);
        // id and projectId must be set here, before onCreate sends the detail request that puts
        // both in its query.
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        spendTv = findViewById(R.id.tv_spend);
        orderTv = findViewById(R.id.tv_order);
        auditRecyv = findViewById(R.id.recyv_audit);
        auditRecyv.setLayoutManager(new LinearLayoutManager(this));
        auditAdapter = new AuditAdapter(this, auditList);
        auditRecyv.setAdapter(auditAdapter);
        mBottomOperationLinear = findViewById(R.id.bottom_operation_linear);
        mApprovalUrgeLinear = findViewById(R.id.approval_urge_linear);
        undoLinear = findViewById(R.id.approval_undo_linear);
        mApprovalUrgeLinear.setOnClickListener(this);
        undoLinear.setOnClickListener(this);

        setLoadingDiaLog(true);
        // Task 732 loads the order amount, the button flags and the node rows; the loading dialog
        // is closed in onSuccess or onFailure.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=checkgrgfworkflow&orderId=" + id + "&projectid=" + projectId, 732, this);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "审批详情";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.approval_undo_linear:
                // Cancel asks for confirmation first; the request is sent only from the positive
                // button, and the negative button just closes the dialog.
                final AlertDialog dialog = new AlertDialog(ApproveDetailActivity.this).builder();
                dialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要撤销该审批？").setCancelable(false);
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //流程撤销
                        _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=deletev1&workId=" + requestId, 20872, ApproveDetailActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.approval_urge_linear:
                // The reminder screen gets the workflow id plus the user of the first node whose
                // isAudit is 1. For nodes audit 0, 1, 1 it uses the second node. If no node
                // matches, only requestId is passed.
                Intent intent = new Intent(ApproveDetailActivity.this, ApprovalUrgeNoticeActivity.class);
                intent.putExtra("requestId", requestId);
                for (int j = 0; j < auditList.size(); j++) {
                    if (auditList.get(j).audit == 1) {
                        intent.putExtra("userName", auditList.get(j).name);
                        intent.putExtra("auditUserId", auditList.get(j).auditUserId);
                        intent.putExtra("userListType", auditList.get(j).userListType);
                        break;
                    }
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /** 请求失败*/
    @Override
    public void onFailure(Object error, int taskId) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(ApproveDetailActivity.this, Config.RequestFailure);
    }

    /** * 请求成功 */
    @Override
    public void onSuccess(String json, int taskId) {
        setLoadingDiaLog(false);
        // A non-200 status shows the server message and stops, for both the detail and the cancel
        // task.
        JSONObject json1 = Utils.jsonIsTrue(json);
        if (json1.getIntValue("status") != 200) {
            DialogBox.alert(ApproveDetailActivity.this, json1.getString("msg"));
            return;
        }
        if (taskId == 732) {
            JSONObject object = json1.getJSONObject("data");
            requestId = object.getString("myWorkFlow");
            isMyRecord = object.getIntValue("isSelfFlow");
            isShowReturn = object.getIntValue("isShowReturn");
            //isShowReturn 1显示撤销按钮
            if (isMyRecord == 1) {
                mApprovalUrgeLinear.setVisibility(View.VISIBLE);
            } else {
                mApprovalUrgeLinear.setVisibility(View.GONE);
            }
            if (isShowReturn == 1) {
                undoLinear.setVisibility(View.VISIBLE);
            } else {
                undoLinear.setVisibility(View.GONE);
            }
            // The bottom bar hides only when both flags are exactly 0; if either one is nonzero,
            // the bar stays visible and each button follows its own flag.
            if (isMyRecord == 0 && isShowReturn == 0) {
                mBottomOperationLinear.setVisibility(View.GONE);
            } else {
                mBottomOperationLinear.setVisibility(View.VISIBLE);
            }
            JSONArray array = object.getJSONArray("flowRows");
            spendTv.setText(object.getString("amount"));
            orderTv.setText(object.getString("accountsName"));
            // A missing flowRows leaves the list and adapter untouched; each row otherwise becomes
            // one AuditInfo appended to auditList.
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    AuditInfo auditInfo = new AuditInfo();
                    auditInfo.title = item.getString("NodeName");
                    auditInfo.status = item.getIntValue("isCurrentNode");
                    auditInfo.audit = item.getIntValue("isAudit");
                    auditInfo.auditUserId = item.getIntValue("auditUserId");
                    auditInfo.userListType = item.getIntValue("userListType");
                    auditInfo.name = item.getString("userName");
                    auditInfo.time = item.getString("auditTime");
                    String approvalIdea = item.getString("ApprovalIdea");//未审核  ""   已审核  [同意]我同意
                    if (!TextUtils.isEmpty(approvalIdea)) {
                        try {
                            // Splits the opinion at the brackets: for "[OK]fine", "[" is at 0 and
                            // "]" at 3, so result is "[OK]" and remark is "fine". With no "[",
                            // indexOf gives -1, substring throws, the catch logs it, and result
                            // and remark stay unset.
                            auditInfo.result = approvalIdea.substring(approvalIdea.indexOf("["), approvalIdea.indexOf("]") + 1);
                            auditInfo.remark = approvalIdea.substring(approvalIdea.indexOf("]") + 1, approvalIdea.length());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    auditList.add(auditInfo);
                }
                auditAdapter.notifyDataSetChanged();
            }
        } else if (taskId == 20872) {
            // After a successful cancel, the server message is shown through DialogBox.alertFins
            // with the "WorkerCostDetail" key.
            DialogBox.alertFins(this, json1.getString("msg"), "WorkerCostDetail");
        }

    }
}
