/*
 * Shows one payment plan, picked by the "id" intent extra, and lets the user edit, delete, review,
 * reverse a review, or submit it to an approval workflow. Every request passes this activity as
 * its callback, and the integer mark on each request tells onSuccess and onFailure which reply
 * arrived. A load runs in a fixed order: getData posts the detail request (357), getDateList fills
 * the rows and buttons, and that reply then triggers the flow-settings GET (5682), whose
 * setProcessData sets workFlowCount, isChonseFlow and processId. Tapping submit reads those fields
 * and then either fetches the flow list (5475), which builds a picker dialog, or posts the
 * submission (20872) directly. processId, the person-choice flags and mEditionList are shared by
 * all of these steps, and a "project_payment_plan_details" broadcast reloads the screen.
 */
package com.mobile.cloudcubic.home.finance_new.payment_plan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineJsonDialog;

import java.util.ArrayList;
import java.util.List;

//付款计划详情
public class PaymentPlanDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private BroadCast mBroadReceiver;
    /**
     * Attachment pictures from the last detail load; it is cleared and rebuilt on each load, and
     * the grid adapter and the preview in onItemClick both read from it.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();
    /**
     * Id of the plan shown on this screen, taken from the intent; 0 when the extra is missing.
     * Every request on this screen sends it as "id".
     */
    private int billId;
    private int projectId;
    private LinearLayout detailsLinear;
    private TextView annex_size_tx;
    private GridView mGridView;
    private LinearLayout procedureRela;
    private TextView procedureNameTx;
    private View mDeleteLine, mEditView, mExamineView, mMoreView;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mNoExamineLinear, mMoreLinear;
    private TextView mDeleteTx, mEditTx, mSubmitTx, mExamineTx, mMoreTx;

    /**
     * Flow to submit with. getDateList sets it from workFlowInfo, setProcessData then overwrites
     * it with workFlowId, setProcessList leaves it at the last listed row, and a tap in the flow
     * list sets it to that row.
     */
    private int processId;//工作流id
    /**
     * Set only by getDateList. The confirm button compares processId with it to tell whether the
     * user switched to another flow.
     */
    private int processOldId;//工作流id
    /**
     * The plan's current workflow instance. It is passed to the reviewer selector and to the
     * approval-details screen, and the flow row is hidden when it is 0.
     */
    private int myWorkFlowId;//当前单据工作流id
    private int mDelayStatus;
    /**
     * Count of flows that can be chosen, from the 5682 reply. Above 1, submitting goes through the
     * flow-picker dialog.
     */
    private int workFlowCount = 0;
    /**
     * isEnable from the 5682 reply. When it is 1, the submit control submits to a workflow;
     * otherwise it opens the review dialog.
     */
    private int isChonseFlow = 0;
    /**
     * Read by the confirm button when the chosen flow is still processOldId. The 801 branch sets
     * it and then sets it back to 0.
     */
    private int isOldRangePerson;//上一次指定人权限
    /**
     * Set by a tap in the flow list and by the 801 branch. When it is 1, submission goes through
     * the reviewer selector instead of a direct post.
     */
    private int isRangePerson;//指定人权限



    /**
     * Flow-picker dialog. It exists only after setProcessList has received a non-empty list, and
     * each such reply builds a new one.
     */
    private Dialog mProcessDialog;//流程弹框
    private GroupEditionAdapter editionAdapter;
    private List<GroupEdition> mEditionList = new ArrayList<>();
    /**
     * Becomes true once a detail reply has been parsed into the screen; onFailure uses it to tell
     * the first load from a reload.
     */
    private boolean mLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        billId = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);

        // The receiver is registered before the first load and unregistered in onDestroy, so it
        // reloads the screen for as long as the activity lives.
        mBroadReceiver = new BroadCast();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("project_payment_plan_details");//修改返回刷新
        registerReceiver(mBroadReceiver, myIntentFilter);

        initView();
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_payment_plan_activity_payment_plan_details_activity);
    }

    private void initView() {
        mScrollView = findViewById(R.id.pullScrollview);
        // Pull is enabled in both directions. Only a pull-down reloads; a pull-up just ends the
        // refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        detailsLinear = findViewById(R.id.details_linear);
        annex_size_tx = findViewById(R.id.annex_size_tx);
        mGridView = findViewById(R.id.annex_grid);
        procedureRela = findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = findViewById(R.id.procedure_name_tx);


        mDeleteLine = findViewById(R.id.measure_delete_view);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);
        mDeleteLinear = findViewById(R.id.measure_delete_linear);
        mEditLinear = findViewById(R.id.measure_edit_linear);
        mExamineLinear = findViewById(R.id.measure_examine_linear);
        mNoExamineLinear = findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = findViewById(R.id.measure_more_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);
        mDeleteTx = findViewById(R.id.measure_delete_tx);
        mEditTx = findViewById(R.id.measure_edit_tx);
        mSubmitTx = findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        mExamineTx = findViewById(R.id.measure_examine_tx);
        mMoreTx = findViewById(R.id.measure_more_tx);

    }

    private void getData() {
        // The loading dialog stays up until onSuccess or onFailure hides it; both do this for
        // every mark.
        setLoadingDiaLog(true);
        // Mark 357 sends the reply to getDateList, which then starts the flow-settings request.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/GetPaymentPlanDetail", 357, mapParameter(put("id", billId)), this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    // 请求成功回调
    @Override
    public void onSuccess(String result, int mark) {
        // These two calls run for every mark, so a refresh started by any request always ends
        // here.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Mark 732 is the delete reply. On success the "project_Finance" broadcast tells other
        // screens to refresh before the message is shown.
        if (mark == 732) {
            JSONObject item = Utils.jsonIsTrue(result);
            if (item.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_Finance"}, true);
                DialogBox.alertFins(this, item.getString("msg"));//返回状态行
            } else {
                DialogBox.alert(this, item.getString("msg"));//返回状态行
            }
        } else if (mark == 20872) {
            JSONObject item = Utils.jsonIsTrue(result);
            if (item.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_Finance"}, true);
                ToastUtils.showShortCenterToast(this, item.getString("msg"));//返回状态行
                // The plan is reloaded after a successful submit so its status, flow node and
                // buttons match the server.
                getData();
            } else if (item.getIntValue("status") == 801) {//指定人
                JSONObject SbT = JSONObject.parseObject(item.getString("data"));
                isRangePerson = SbT.getIntValue("isRangePerson");
                isOldRangePerson = SbT.getIntValue("isRangePerson");
                //当前节点id
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", SbT.getIntValue("rangePersonnodeId"));

                // The selector is given the same URL, parameters and mark 20872, so its final
                // reply also comes back to this branch.
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).
                        getView("/api/FinancialPayment/SubmitWorkFlow", mapParameter(put("id", billId), put("flowid", processId), put("remark", "")), 20872);

                // Both flags are reset right after the selector opens, so a later submit falls
                // back to whatever the flow list or a new 801 reply sets.
                isRangePerson = 0;
                isOldRangePerson = 0;

            } else {
                DialogBox.alert(this, item.getString("msg"));//返回状态行
            }
        } else if (mark == 5682) {
            JSONObject item = Utils.jsonIsTrue(result);
            if (item.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, item.getString("msg"));//返回状态行
            }
        } else if (mark == 5475) {
            JSONObject item = Utils.jsonIsTrue(result);
            if (item.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(this, item.getString("msg"));//返回状态行
            }
        } else if (mark == 357) {
            // The flow-settings GET runs even when getDateList stopped early on an error status.
            getDateList(result);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=63&projectid=" + projectId, 5682, this);
        }
    }

    @Override
    public void onFailure(Object error, int mark) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed first detail load closes the screen; a failed reload, and failures of
        // delete, submit or flow requests, leave it open with the old data.
        if (mark == 357 && !mLoaded) {
            finish();
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "付款计划详情";
    }

    /**
     * Builds the detail rows from the reply's data object. It returns early, without marking the
     * screen as loaded, when the status is not 200 or the data is null.
     */
    private void getDateList(String result) {
        JSONObject item = Utils.jsonIsTrue(result);
        if (item.getIntValue("status") != 200) {
            DialogBox.alertFins(this, item.getString("msg"));//返回状态行
            return;
        }
        item = JSONObject.parseObject(JSON.parseObject(result).getString("data"));
        if (item == null) {
            return;
        }
        mLoaded = true;
        getTextView(R.id.name_tx).setText(item.getString("name"));
        // Old rows are removed first so a reload or a broadcast refresh does not add a second copy
        // of every row.
        detailsLinear.removeAllViews();

        setListData("项目名称：", item.getString("projectName"));
        setListData("合同名称：", item.getString("contractName"));
        setListData("付款类别：", item.getString("typeName"));
        setListData("付款比例：", item.getString("paymentScale") + "%");

        setListData("合计金额：", item.getString("totalAmount"));
        setListData("直接费：", item.getString("totalPrimeCost"));
        setListData("间接费：", item.getString("totalIndirectCost"));
        setListData("扣维修金：", item.getString("totalRepair"));
        setListData("变更费：", item.getString("totalChange"));
        setListData("巡检赏罚：", item.getString("totalPenalty"));
        setListData("扣材料款：", item.getString("totalGoods"));
        setListData("扣劳务款：", item.getString("totalLabor"));
        setListData("扣小单费：", item.getString("totalBillFee"));
        setListData("扣工费：", item.getString("workerFeeAmount"));
        setListData("扣保险费：", item.getString("totalInsurance"));
        // Other fees are shown as one total of each entry's amount. For example, amounts "100" and
        // "50.5" give "150.5", and a missing or empty list gives "0.0".
        JSONArray qtFeeArray = JSONArray.parseArray(item.getString("qtFeeList"));
        double sumQtFeeAmount = 0;
        if (qtFeeArray != null) {
            for (int i = 0; i < qtFeeArray.size(); i++) {
                JSONObject qtFeeItem = qtFeeArray.getJSONObject(i);
                sumQtFeeAmount += Utils.setDouble(qtFeeItem.getString("amount"));
            }
        }
        setListData("扣其他费：", "" + sumQtFeeAmount);
        setListData("提醒方式：", item.getString("TXFSStr"));
        // TXFS picks the label: 0 shows paymentTXData as the reminder stage, and any other value
        // shows it as the reminder date.
        if (item.getIntValue("TXFS") == 0) {
            setListData("付款提醒阶段：", item.getString("paymentTXData"));
        } else {
            setListData("付款提醒日期：", item.getString("paymentTXData"));
        }

        setListData("被提醒人：", item.getString("scheduleProjectUserName"));
        setListData("创建人：", item.getString("createUserName"));
        setListData("创建时间：", item.getString("creaTimeStr"));
        setListData("备注：", item.getString("remark"));

        //获取审批id
        processId = item.getIntValue("workFlowInfo");
        processOldId = item.getIntValue("workFlowInfo");
        myWorkFlowId = item.getIntValue("myWorkFlowInfo");
        //附件
        imageRows.clear();
        JSONArray jsonArray = JSONArray.parseArray(item.getString("fileList"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject items = jsonArray.getJSONObject(i);
                PicsItems bean = new PicsItems();
                bean.setImg_url(Utils.getImageFileUrl(items.getString("path").trim()));
                imageRows.add(bean);
            }
        }

        // The grid is one horizontal row with as many columns as images; the background view and
        // the extra block appear only at three or more images.
        if (imageRows != null && imageRows.size() > 0) {
            findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
            if (imageRows.size() >= 3) {
                findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                findViewById(R.id.annex_rela).setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            int i = 1;
            // The column factor i grows by one for each three images: 1-3 gives 1, 4-6 gives 2,
            // 7-9 gives 3, and so on.
            if (imageRows.size() <= 3) {
                i = 1;
            } else if (imageRows.size() <= 6) {
                i = 2;
            } else if (imageRows.size() <= 9) {
                i = 3;
            } else {
                i = (imageRows.size() + 2) / 3;
            }
            // Worked width, with W as the dynamic width: 4 images give i=2 and 2W-100dp, then
            // 4%3!=0 replaces it with W/3*4-100dp; 6 images give 2W-150dp. Either way each image
            // gets about W/3 minus 25dp.
            int margin = imageRows.size() * Utils.dp2px(this, 25);
            linearParams.width = i * DynamicView.dynamicWidth(this) - margin;
            if (imageRows.size() % 3 != 0) {
                linearParams.width = (DynamicView.dynamicWidth(this) / 3 * imageRows.size()) - margin;
            }
            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
            mGridView.setLayoutParams(linearParams);
            mGridView.setNumColumns(imageRows.size());// 设置每行列数
            mGridView.setHorizontalSpacing(10);// 横向间距
            ImgGridAdapter adapter = new ImgGridAdapter(this, imageRows);
            mGridView.setAdapter(adapter);
            mGridView.setOnItemClickListener(this);//点击事件
            annex_size_tx.setText("共 " + imageRows.size() + " 张");
        } else {
            findViewById(R.id.annex_linear).setVisibility(View.GONE);
        }
        procedureNameTx.setText(item.getString("workFlowNodeName"));
        // The flow row is shown only when the plan has a workflow instance to open.
        if (item.getIntValue("myWorkFlowInfo") == 0)
            procedureRela.setVisibility(View.GONE);
        else
            procedureRela.setVisibility(View.VISIBLE);

        mDelayStatus = item.getIntValue("status");
        // Each button flag is 1 or 0 from the reply; the fifth argument is always 0, so the more
        // action stays hidden after every load.
        setBottomButton(item.getIntValue("editBtn"), item.getIntValue("delBtn"), item.getIntValue("submitFlowBtn"),
                item.getIntValue("auditBtn"), 0, item.getIntValue("unAuditBtn"));
    }

    /**
     * Each row is followed by an 8dp spacer, so rows appear in the order of the calls.
     */
    private void setListData(String name, String value) {
        detailsLinear.addView(getDetailsGroup(this, name, value));
        detailsLinear.addView(getLinesView(this, 8));
    }

    /**
     * p1 to p6 control edit, delete, submit, review, more and reverse-review in that order. Each
     * control is shown only if its flag is 1 and ProjectDisUtils allows it: pack type other than
     * 13 with condition other than 1, or pack type 13 with condition 2.
     */
    private void setBottomButton(int p1, int p2, int p3, int p4, int p5, int p6) {
        if (p1 == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)))
            mEditLinear.setVisibility(View.VISIBLE);
        else
            mEditLinear.setVisibility(View.GONE);
        if (p2 == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)))
            mDeleteLinear.setVisibility(View.VISIBLE);
        else
            mDeleteLinear.setVisibility(View.GONE);

        if (p3 == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)))
            mSubmitTx.setVisibility(View.VISIBLE);
        else
            mSubmitTx.setVisibility(View.GONE);

        // Turning review on also resets its icon and label.
        if (p4 == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mExamineLinear.setVisibility(View.VISIBLE);
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
            mExamineTx.setText("审核");
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }

        if (p5 == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)))
            mMoreLinear.setVisibility(View.VISIBLE);
        else
            mMoreLinear.setVisibility(View.GONE);
        if (p6 == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)))
            mNoExamineLinear.setVisibility(View.VISIBLE);
        else
            mNoExamineLinear.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Delete asks for confirmation first; only the positive button posts the delete, with
            // mark 732.
            case R.id.measure_delete_linear://删除
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该付款计划吗？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        setLoadingDiaLog(true);
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/DeletePaymentPlan", 732, mapParameter(put("id", billId)), PaymentPlanDetailsActivity.this);
                    }
                }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.measure_edit_linear:
                startActivity(new Intent(this, WorkersPaymentPlanEditActivity.class).putExtra("id", billId).putExtra("projectId", projectId));
                break;
            // Review, reverse review and the more action all open the same dialog type on
            // ActionPaymentPlan and differ only in actionType (2, 3, 4) and the setToExamine value
            // (2, 3, 1).
            case R.id.measure_examine_linear:
                new ToExamineJsonDialog(this).builder().setChannel(15).setToExamine(2).setUrl("/api/FinancialPayment/ActionPaymentPlan", "").setMap(mapParameter(put("id", billId), put("projectId", projectId), put("actionType", 2)))
                        .setCanceledOnTouchOutside(false).show();
                break;
            case R.id.measure_no_examine_linear:
                new ToExamineJsonDialog(this).builder().setChannel(15).setToExamine(3).setUrl("/api/FinancialPayment/ActionPaymentPlan").
                        setMap(mapParameter(put("id", billId), put("projectId", projectId), put("actionType", 3))).setCanceledOnTouchOutside(false).show();
                break;
            case R.id.measure_more_linear:

                new ToExamineJsonDialog(this).builder().setChannel(15).setToExamine(1).setUrl("/api/FinancialPayment/ActionPaymentPlan", "").setMap(mapParameter(put("id", billId), put("projectId", projectId), put("actionType", 4)))
                        .setCanceledOnTouchOutside(false).show();
                break;
            // Opens the approval details for this plan's workflow instance, not for the flow
            // template in processId.
            case R.id.procedure_rela://流程
                startActivity(new Intent(this, ApprovalDetailsNewActivity.class).putExtra("id", myWorkFlowId).putExtra("intentType", 1));
                break;
            case R.id.measure_submit_tx://提交审批
                // With no flow id yet and flow choice on, the list is fetched only when more than
                // one flow exists; with one or none, this tap does nothing.
                if (processId == 0 && isChonseFlow == 1) {
                    if (workFlowCount > 1) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=63", 5475, this);
                    }
                } else {
                    // A flow id is known here. With several flows the user picks one in the
                    // dialog; otherwise the plan is submitted to processId, through the reviewer
                    // selector when isRangePerson is 1.
                    if (isChonseFlow == 1) {
                        if (workFlowCount > 1) {
                            // The dialog only exists once setProcessList has built it from a
                            // non-empty list, so an empty list is fetched first.
                            if (mEditionList.size() == 0) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=63", 5475, this);
                                return;
                            }
                            if (mProcessDialog != null) {
                                mProcessDialog.show();
                            }
                        } else {
                            if (isRangePerson == 1) {
                                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).
                                        getView("/api/FinancialPayment/SubmitWorkFlow", mapParameter(put("id", billId), put("flowid", processId), put("remark", "")), 20872);
                            } else {
                                setLoadingDiaLog(true);
                                _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/SubmitWorkFlow", 20872, mapParameter(put("id", billId), put("flowid", processId), put("remark", "")), this);
                            }
                        }
                    } else {
                        // With flow choice off, the submit control acts as review, which matches
                        // the label that setProcessData gave it.
                        new ToExamineJsonDialog(this).builder().setChannel(15).setToExamine(2).setUrl("/api/FinancialPayment/ActionPaymentPlan", "").setMap(mapParameter(put("id", billId), put("projectId", projectId), put("actionType", 2)))
                                .setCanceledOnTouchOutside(false).show();
                    }
                }
                break;
            // Confirm button of the flow-picker dialog. It submits with the selected processId.
            case R.id.determine_btn:
                boolean IsRangePerson = false;
                //比对 指定人权限
                if (processId == processOldId) {
                    if (isOldRangePerson == 1) {
                        IsRangePerson = true;
                    }
                } else {
                    if (isRangePerson == 1) {
                        IsRangePerson = true;
                    }
                }

                if (IsRangePerson) {
                    SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).
                            getView("/api/FinancialPayment/SubmitWorkFlow", mapParameter(put("id", billId), put("flowid", processId), put("remark", "")), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/SubmitWorkFlow", 20872, mapParameter(put("id", billId), put("flowid", processId), put("remark", "")), this);
                }

                // The dialog is dismissed in both cases; the user can reopen it with the submit
                // control because the list is kept.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
        }

    }

    //自定义弹框
    private void mProcessBuilder() {
        // Builds a new picker dialog on every call; it lists mEditionList itself, so
        // notifyDataSetChanged shows later changes to that list.
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout mAlertLinear = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        ListView mListView = (ListView) view.findViewById(R.id.company_list);
        Button mDetermineButton = view.findViewById(R.id.determine_btn);

        // The list gets a fixed height from getUISize(0.5) so a long flow list scrolls inside the
        // dialog.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5));
        mListView.setLayoutParams(layoutParams);

        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, mEditionList);

        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);

        // The dialog card is 85% of the dynamic width; its height follows the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        mAlertLinear.setLayoutParams(params);

        mListView.setAdapter(editionAdapter);//设置数据源适配器
        // Both the confirm button and row taps are routed back to this activity's onClick and
        // onItemClick.
        mDetermineButton.setOnClickListener(this);//监听器
        mListView.setOnItemClickListener(this);

    }

    /**
     * Reads the flow settings that follow each detail load. It clears the flow list, so the next
     * submit with several flows fetches the list again.
     */
    private void setProcessData(String result) {
        mEditionList.clear();
        JSONObject item = Utils.jsonIsTrue(result);
        item = JSONObject.parseObject(item.getString("data"));
        workFlowCount = item.getIntValue("workFlowCount");//返回流程数量
        isChonseFlow = item.getIntValue("isEnable");
        if (isChonseFlow == 1) {
            mSubmitTx.setText("提交审批");
        } else {
            mSubmitTx.setText("审核");
        }
        // This replaces the workflow id taken from the detail reply, so submissions use the id
        // from this reply.
        processId = item.getIntValue("workFlowId");

        // If flow choice is on but no flow exists, the server's message is shown; submitting then
        // does nothing because workFlowCount is 0.
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, item.getString("msgStr"));//返回状态行
            return;
        }
    }

    /**
     * Rebuilds mEditionList from the rows. processId is overwritten for each row, so it ends at
     * the last row's id, which is submitted if the user confirms without tapping a row.
     */
    private void setProcessList(String result) {
        mEditionList.clear();
        JSONObject item = Utils.jsonIsTrue(result);
        item = JSONObject.parseObject(item.getString("data"));
        JSONArray array = JSON.parseArray(item.getString("row"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                item = JSONObject.parseObject(array.get(i).toString());
                GroupEdition groupEdition = new GroupEdition();
                processId = item.getIntValue("id");//默认流程id
                groupEdition.ischeck = false;
                groupEdition.id = item.getIntValue("id");
                groupEdition.isRangePerson = item.getIntValue("isRangePerson");
                groupEdition.company = item.getString("name");
                mEditionList.add(groupEdition);
            }
        }

        // On an empty list no dialog is built or shown, and a dialog from an earlier call is left
        // as it was.
        if (mEditionList.size() == 0) {
            return;
        }
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();//显示弹框
    }

    /**
     * Builds one label-and-value row. The value is placed to the right of id 100000003; every row
     * reuses that id, which works because each rule resolves inside its own RelativeLayout.
     */
    private RelativeLayout getDetailsGroup(Activity context, String hint, String textView) {
        RelativeLayout personnelRela = ViewUtils.getRelaLayout(context, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, context.getResources().getColor(R.color.white));
        personnelRela.setBackgroundResource(R.drawable.all_bg_tran);

        RelativeLayout.LayoutParams relaParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView hintTx = ViewUtils.getHintTextView(context, 100000003, context.getResources()
                .getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        personnelRela.addView(hintTx, relaParams);
        //设置文本资源

        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView txLinearName = ViewUtils.getTextView(context, 10000005, context.getResources()
                .getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, textView);
        txLinearName.setText(textView);
        // Long values are cut with an ellipsis at the end instead of wrapping.
        txLinearName.setEllipsize(TextUtils.TruncateAt.END);
        personnelRela.addView(txLinearName, textViewParams);

        //监听点击事件
        personnelRela.setOnClickListener((View.OnClickListener) context);
        return personnelRela;
    }

    /**
     * Returns an empty full-width view, height dp converted by Utils.dip2px, used only as a gap
     * between rows.
     */
    private View getLinesView(Activity context, int height) {
        View view = new View(context);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, height));
        view.setLayoutParams(linesParams);
        return view;
    }

    /**
     * Both the flow list and the attachment grid use this handler; a grid tap opens the picture in
     * the attachment preview.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds a preview list from all images in the same order as the grid, so position picks
        // the tapped picture.
        if (parent == mGridView) {
            List<FileProjectDynamic> mList = new ArrayList<>();
            for (int i = 0; i < imageRows.size(); i++) {
                FileProjectDynamic mDynamic = new FileProjectDynamic();
                mDynamic.url = imageRows.get(i).getImg_url();
                mDynamic.fileName = imageRows.get(i).getTitle();
                mList.add(mDynamic);
            }
            FileLoaderUtil.getInstance(this).mFindFile(mList, position, "附件预览");
            return;
        }
        //默认流程id
        processId = mEditionList.get(position).id;
        isRangePerson = mEditionList.get(position).isRangePerson;
        // Every row is unchecked before the tapped one is checked, so only one row appears
        // selected.
        for (int i = 0; i < mEditionList.size(); i++) {
            GroupEdition groupEdition = mEditionList.get(i);
            groupEdition.ischeck = false;
            mEditionList.set(i, groupEdition);
        }
        GroupEdition groupEdition = mEditionList.get(position);
        groupEdition.ischeck = true;
        mEditionList.set(position, groupEdition);
        editionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The node id stored by the 801 branch is set back to 0 so that it does not carry over to
        // later screens that read it.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        unregisterReceiver(mBroadReceiver);//注销广播
    }

    /**
     * 广播接收者
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any screen that sends this action, such as after a change to the plan, makes this
            // screen reload its details.
            if (intent.getAction().equals("project_payment_plan_details")) {
                getData();
            }
        }
    }

}
