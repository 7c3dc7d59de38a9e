/*
 * Shows one reward-or-penalty record of a project and lets the user act on it through the server.
 * onCreate reads the project id and record id from the intent, registers a receiver for
 * "project_Inspection" refresh broadcasts and calls getData. getDateList parses the detail
 * response (code 357) into the views, the record status and the permission flags. setBottomButton
 * uses those values to choose the bottom buttons, whose clicks open audit dialogs or the edit
 * screen, or send delete and submit requests that come back through onSuccess as 732 and 20872.
 * The "rangePersonnodeId" preference is written from detail and 801 submit responses and reset to
 * 0 in onDestroy.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridFileAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineJsonDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 赏罚详情页面
 */
public class RewardDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private TextView mEventTx, mToPayForInfo, mTopayforContent, mSubmitTx;
    private TextView annex_size_tx;
    private TextView mPaidMoney;
    private LinearLayout mEditLinear, mDeleteLinear, mExamineLinear;
    /**
     * mTopayForStatus is the server's record status and chooses the button set; workFlow is sent
     * as "flowid" on flow submit; isRangePerson equal to 1 makes submitFlow open reviewer
     * selection instead of posting directly.
     */
    private int mTopayForStatus, workFlow, isRangePerson;
    private LinearLayout taskWorkingLinear;
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<FileProjectDynamic>();
    /**
     * Server permission flags, where 1 means allowed; they only take effect together with the
     * status passed into setBottomButton.
     */
    private int isDelete, isSubmit, isEdit, isSubmitFlow, isAudit, isUnAudit, isReject;
    /**
     * Starts as the intent's "id" extra and is then replaced by the id in each detail response;
     * every request for this record sends it.
     */
    private int mInspectionId;
    private BroadCast mBroadReceiver;
    private TextView procedureNameTx;
    private RelativeLayout procedureRela;
    private LinearLayout citationLiner;
    private GridView mGridView;
    private PullToRefreshScrollView mScrollView;
    /**
     * id is the project id from the "projectId" extra. objType holds the server's objType plus 1
     * and is passed to the edit screen as "addType".
     */
    private int id, objType;
    private TextView mCreateDate, moneyRealPrice, mMoneyDate, mReceivableMoney, moneyHintTx;
    private TextView settlementStatusTx, citationTx;
    private LinearLayout settlementStatusLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both extras default to 0 when missing. A record id of 0 still sends a detail request,
        // but it blocks submitting.
        id = getIntent().getIntExtra("projectId", 0);
        mInspectionId = getIntent().getIntExtra("id", 0);
        mBroadReceiver = new BroadCast();
        IntentFilter intentfilter = new IntentFilter("project_Inspection");
        // This registration is paired with the unregisterReceiver call in onDestroy.
        this.registerReceiver(mBroadReceiver, intentfilter);
        initView();
        // initView must run first, because the response handling writes into the views it looks
        // up.
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Code 357 sends the response to getDateList through onSuccess.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRewardAndPenalty/detail", 357, mapParameter(put("id", mInspectionId)), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        unregisterReceiver(mBroadReceiver);
    }

    private void initView() {
        moneyHintTx = (TextView) findViewById(R.id.money_hint_tx);
        mCreateDate = (TextView) findViewById(R.id.create_date);
        moneyRealPrice = (TextView) findViewById(R.id.money_real_price);
        mMoneyDate = (TextView) findViewById(R.id.money_date);
        mReceivableMoney = (TextView) findViewById(R.id.receivable_money);
        mPaidMoney = (TextView) findViewById(R.id.status_tx);
        mEventTx = (TextView) findViewById(R.id.event_tx);
        mToPayForInfo = (TextView) findViewById(R.id.create_name_tx);
        mTopayforContent = (TextView) findViewById(R.id.topayfor_content);
        settlementStatusLinear = (LinearLayout) findViewById(R.id.settlement_status_linear);
        settlementStatusTx = (TextView) findViewById(R.id.settlement_status_tx);
        citationLiner = (LinearLayout) findViewById(R.id.citation_linear);
        citationTx = (TextView) findViewById(R.id.citation_tx);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are on, but only pull-down reloads. Pull-up just ends its
        // animation, because the record has no pages.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
        mDeleteLinear = (LinearLayout) findViewById(R.id.topayfor_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.topayfor_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.topayfor_examine_linear);
        taskWorkingLinear = (LinearLayout) findViewById(R.id.task_working_linear);
        findViewById(R.id.measure_more_linear).setOnClickListener(this);
        findViewById(R.id.measure_no_examine_linear).setOnClickListener(this);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mSubmitTx = (TextView) findViewById(R.id.topayfor_submit_tx);
        mSubmitTx.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_inspection_news_rewarddetails_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "赏罚详情";
    }

    @Override
    public void onSuccess(final String json, int what) {
        setLoadingDiaLog(false);
        // Stops the refresh indicator for every response code, not only for the detail load.
        mScrollView.onRefreshComplete();
        if (what == 357) {
            getDateList(json);
        } else if (what == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(json);
            // After a successful submit, other screens are told through EventBus and a broadcast,
            // and the record is reloaded to show its new status and buttons.
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"SiteInspectionFragment"}, true);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                getData();
            } else if (jsonObject.getIntValue("status") == 801) {
                JSONObject jsonObjectData = JSON.parseObject(jsonObject.getString("data"));
                isRangePerson = jsonObjectData.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObjectData.getIntValue("rangePersonnodeId"));
                submitFlow();
                isRangePerson = 0;
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (what == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(json);
            // On a successful delete the record no longer exists, so the screen closes instead of
            // reloading.
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"SiteInspectionFragment"}, true);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object json, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, json);
    }

    /**
     * 处理返回的数据
     *
     * @param json
     */
    private void getDateList(String json) {
        JSONObject jsonObject = Utils.jsonIsTrue(json);
        if (jsonObject.getIntValue("status") == 200) {
            // The raw json is parsed again to read "data". A null data object returns early and
            // leaves every view as it was.
            JSONObject jsonObjectData = JSON.parseObject(JSON.parseObject(json).getString("data"));
            if (jsonObjectData == null) {
                return;
            }
            mInspectionId = jsonObjectData.getIntValue("id");
            // The default label is "提交". The isSubmit and isSubmitFlow checks below can overwrite
            // it, and the flow label wins when both flags are 1 because it is set last.
            if (mInspectionId > 0) {
                mSubmitTx.setText("提交");
            }
            // Category 2 gets the bonus label and color; any other value gets the fine label.
            if (jsonObjectData.getIntValue("category") == 2) {
                moneyHintTx.setText("奖金金额");
                mCreateDate.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                moneyHintTx.setText("罚款金额");
                mCreateDate.setTextColor(getResources().getColor(R.color.wuse388));
            }
            // The server value 4 shows the task row. The value is then raised by 1, so the
            // settlement row appears only when the server sent 0: 0 becomes 1 and the row shows,
            // while 4 becomes 5 and the row hides.
            objType = jsonObjectData.getIntValue("objType");
            if (objType == 4) {
                taskWorkingLinear.setVisibility(View.VISIBLE);
            }
            objType = objType + 1;
            if (objType == 1) {
                settlementStatusLinear.setVisibility(View.VISIBLE);
            } else {
                settlementStatusLinear.setVisibility(View.GONE);
            }
            // The citation row is always hidden, even though its text is filled in.
            citationLiner.setVisibility(View.GONE);
            citationTx.setText(jsonObjectData.getString("orderNo"));
            procedureNameTx.setText(jsonObjectData.getString("nodeName"));
            // The approval-process row shows only when the record has a workflow id greater than
            // 0.
            if (jsonObjectData.getIntValue("myWorkFlowId") > 0) {
                procedureRela.setVisibility(View.VISIBLE);
            } else {
                procedureRela.setVisibility(View.GONE);
            }
            // The amount goes into mCreateDate, whose color was set from category above.
            mCreateDate.setText(jsonObjectData.getString("amount"));
            moneyRealPrice.setText(jsonObjectData.getString("realPrice"));
            mMoneyDate.setText(jsonObjectData.getString("companyName"));
            mReceivableMoney.setText(jsonObjectData.getString("projectName"));
            getTextView(R.id.task_name_tx).setText(jsonObjectData.getString("packageName"));
            getTextView(R.id.working_tx).setText(jsonObjectData.getString("taskName"));
            mPaidMoney.setText(jsonObjectData.getString("workFlowStatus"));
            // Color.parseColor throws on a null, empty or malformed value. It is caught, so the
            // status text keeps its earlier color.
            try {
                mPaidMoney.setTextColor(Color.parseColor(jsonObjectData.getString("statusColor")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mEventTx.setText(jsonObjectData.getString("createTime"));
            mToPayForInfo.setText(" " + jsonObjectData.getString("createUsers") + " ");
            workFlow = jsonObjectData.getIntValue("workFlow");

            isRangePerson = jsonObjectData.getIntValue("isRangePerson");
            SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObjectData.getIntValue("rangePersonnodeId"));

            mTopayforContent.setText(jsonObjectData.getString("remark"));

            // The list is cleared and refilled only when the response has an imageRows array.
            JSONArray imageRowsArray = JSON.parseArray(jsonObjectData.getString("imageRows"));
            if (imageRowsArray != null) {
                imageRows.clear();
                for (int j = 0; j < imageRowsArray.size(); j++) {
                    JSONObject jsonObject1 = imageRowsArray.getJSONObject(j);
                    FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                    fileProjectDynamic.url = jsonObject1.getString("path");
                    imageRows.add(fileProjectDynamic);
                }
            }
            if (imageRows != null && imageRows.size() > 0) {
                findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                // With three or more images, the overlay and the count strip are shown over the
                // grid.
                if (imageRows.size() >= 3) {
                    findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                    findViewById(R.id.annex_linear).setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                // Width for n images, with W = DynamicView.dynamicWidth and 25dp taken per image.
                // If n is a multiple of 3, the width is W*(n/3) - n*25dp. Otherwise it is W/3*n -
                // n*25dp. With W=1080 and 25dp=75px, n=3 gives 1080-225=855 and n=2 gives
                // 720-150=570.
                int gridW = DynamicView.dynamicWidth(this) * ((imageRows.size() + 2) / 3) - imageRows.size() * Utils.dp2px(this, 25);
                if (imageRows.size() % 3 != 0) {
                    gridW = DynamicView.dynamicWidth(this) / 3 * imageRows.size() - imageRows.size() * Utils.dp2px(this, 25);
                }
                layoutParams.width = gridW;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
                mGridView.setLayoutParams(layoutParams);
                // One column per image lays the grid out as a single horizontal row of the width
                // computed above.
                mGridView.setNumColumns(imageRows.size());
                mGridView.setHorizontalSpacing(10);
                mGridView.setAdapter(new ImgGridFileAdapter(RewardDetailsActivity.this, imageRows));
                annex_size_tx.setText("共 " + imageRows.size() + " 张");
            } else {
                findViewById(R.id.annex_rela).setVisibility(View.GONE);
            }
            // Status picks the allowed buttons. 0 and 4 allow edit, delete and submit; 1 allows
            // un-audit; 2 allows audit and reject; 3 and any other value allow none.
            mTopayForStatus = jsonObjectData.getIntValue("status");
            isDelete = jsonObjectData.getIntValue("isDelete");
            isEdit = jsonObjectData.getIntValue("isEdit");
            isSubmit = jsonObjectData.getIntValue("isSubmit");
            isAudit = jsonObjectData.getIntValue("isAudit");
            isUnAudit = jsonObjectData.getIntValue("isUnAudit");
            isReject = jsonObjectData.getIntValue("isReject");
            isSubmitFlow = jsonObjectData.getIntValue("isSubmitFlow");
            if (isSubmit == 1) {
                mSubmitTx.setText("立即提交");
            }
            if (isSubmitFlow == 1) {
                mSubmitTx.setText("提交审批");
            }
            // Every button is hidden first, because the other overload only turns buttons on and
            // would keep those shown by an earlier load.
            setBottomButton();
            if (mTopayForStatus == 0) {
                setBottomButton(1, 1, 1, 0, 0, 0);
            } else if (mTopayForStatus == 1) {
                //审批通过
                setBottomButton(0, 0, 0, 0, 0, 1);
            } else if (mTopayForStatus == 2) {
                setBottomButton(0, 0, 0, 1, 1, 0);
            } else if (mTopayForStatus == 3) {
                //审批不通过
                setBottomButton(0, 0, 0, 0, 0, 0);
            } else if (mTopayForStatus == 4) {
                setBottomButton(1, 1, 1, 0, 0, 0);
            }
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    /**
     * 设置底部按钮权限
     */
    private void setBottomButton(int edit, int delete, int submit, int audit, int reject, int unAudit) {
        // A button shows only when the status allows it and the matching server flag is 1. This
        // method never hides anything.
        if (edit == 1 && isEdit == 1) {
            mEditLinear.setVisibility(View.VISIBLE);
        }
        if (delete == 1 && isDelete == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        }
        // Submit shows when either plain submit or flow submit is permitted.
        if (submit == 1 && (isSubmit == 1 || isSubmitFlow == 1)) {
            mSubmitTx.setVisibility(View.VISIBLE);
        }
        if (audit == 1 && isAudit == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        }
        if (reject == 1 && isReject == 1) {
            // The reject argument controls measure_more_linear, which opens the audit/reject
            // dialog.
            findViewById(R.id.measure_more_linear).setVisibility(View.VISIBLE);
        }
        if (unAudit == 1 && isUnAudit == 1) {
            findViewById(R.id.measure_no_examine_linear).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏所有底部按钮
     */
    private void setBottomButton() {
        // Hides all six bottom controls, including the two found by id rather than held in fields.
        mEditLinear.setVisibility(View.GONE);
        mDeleteLinear.setVisibility(View.GONE);
        mSubmitTx.setVisibility(View.GONE);
        findViewById(R.id.measure_more_linear).setVisibility(View.GONE);
        mExamineLinear.setVisibility(View.GONE);
        findViewById(R.id.measure_no_examine_linear).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the approval process for this record with type 8.
            case R.id.procedure_rela:
                //审批详情
                Intent intent = new Intent(this, ChangeApprovalProcessActivity.class);
                intent.putExtra("id", mInspectionId);
                intent.putExtra("projectId", id);
                intent.putExtra("type", 8);
                startActivity(intent);
                break;
            // Opens the un-audit dialog, which has a single URL and examine mode 3.
            case R.id.measure_no_examine_linear:
                //反审批
                new ToExamineJsonDialog(this).builder().setChannel(6).setToExamine(3)
                        .setMap(mapParameter(put("id", mInspectionId), put("projectid", id), put("type", 2)))
                        .setUrl("/api/ProjectRewardAndPenalty/unaudit")
                        .setCanceledOnTouchOutside(false).show();
                break;
            // This dialog gets the same audit and reject URLs as the examine button, but uses
            // examine mode 1 instead of 2.
            case R.id.measure_more_linear:
                new ToExamineJsonDialog(this).builder().setChannel(6).setToExamine(1)
                        .setMap(mapParameter(put("id", mInspectionId), put("projectid", id), put("type", 2)))
                        .setUrl("/api/ProjectRewardAndPenalty/audit", "/api/ProjectRewardAndPenalty/reject")
                        .setCanceledOnTouchOutside(false).show();
                break;
            case R.id.topayfor_delete_linear:
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该记录？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                // Code 732 routes the result to onSuccess, which closes the screen
                                // on success.
                                _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRewardAndPenalty/delete", 732, mapParameter(put("id", mInspectionId)), RewardDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.topayfor_edit_linear:
                // Edit runs only for status 0 or 4, the same statuses that show this button.
                // addType carries the raised objType.
                if (mTopayForStatus == 0 || mTopayForStatus == 4) {
                    //编辑
                    Intent intentEdit = new Intent(this, EditOnSiteInspectionActivity.class)
                            .putExtra("projectId", id).putExtra("mInspectionId", mInspectionId)
                            .putExtra("title", "编辑").putExtra("addType", objType);
                    startActivity(intentEdit);
                }
                break;
            case R.id.topayfor_examine_linear:
                // Audit runs only for status 2, the status that shows this button.
                if (mTopayForStatus == 2) {
                    //审核
                    new ToExamineJsonDialog(this).builder().setChannel(6).setToExamine(2)
                            .setMap(mapParameter(put("id", mInspectionId), put("projectid", id), put("type", 2)))
                            .setUrl("/api/ProjectRewardAndPenalty/audit", "/api/ProjectRewardAndPenalty/reject")
                            .setCanceledOnTouchOutside(false).show();
                }
                break;
            case R.id.topayfor_submit_tx:
                // Nothing happens when the record id is 0. Plain submit takes precedence over flow
                // submit when both flags are 1.
                if (mInspectionId > 0) {
                    if (isSubmit == 1) {
                        setLoadingDiaLog(true);
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRewardAndPenalty/submit", 20872,
                                mapParameter(put("projectId", id), put("id", mInspectionId)), this);
                    } else if (isSubmitFlow == 1) {
                        submitFlow();
                    }
                }
                break;
        }
    }

    /**
     * Reloads the record when a "project_Inspection" broadcast carries isRefresh set to true.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_Inspection")) {
                if (intent.getBooleanExtra("isRefresh", false)) {
                    getData();
                }
            }
        }
    }

    /**
     * 提交审批
     */
    private void submitFlow() {
        // With isRangePerson equal to 1, SelectNodeReviewerJsonManager gets the submitflow URL,
        // its parameters and code 20872 to run reviewer selection. Otherwise the same request is
        // posted directly.
        if (isRangePerson == 1) {
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), id, workFlow, 11)
                    .getView("/api/ProjectRewardAndPenalty/submitflow",
                            mapParameter(put("projectId", id), put("id", mInspectionId), put("flowid", workFlow)), 20872);
        } else {
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRewardAndPenalty/submitflow", 20872,
                    mapParameter(put("projectId", id), put("id", mInspectionId), put("flowid", workFlow)), this);
        }
    }
}
