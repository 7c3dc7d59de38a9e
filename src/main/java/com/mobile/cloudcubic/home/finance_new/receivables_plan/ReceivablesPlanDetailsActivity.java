/*
 * Shows one receivable plan fetched from the server and lets the user act on it: the detail
 * request fills a list of label/value rows, an attachment grid and a set of bottom buttons whose
 * visibility comes from server flags. Every request goes through the same onSuccess/onFailure
 * callbacks, and each is told apart by an integer request code. The code chooses the next step:
 * reload, alert, build the flow dialog or show a QR code. The workflow fields (processId,
 * processOldId, isRangePerson, isOldRangePerson, isChonseFlow, workFlowCount) are shared between
 * the response handlers, the submit button, the flow-picker dialog and its row taps, so the order
 * in which responses arrive decides which flow is submitted. A broadcast with action
 * "project_payment_plan_details" triggers a reload.
 */
package com.mobile.cloudcubic.home.finance_new.receivables_plan;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.finance_new.payment_plan.activity.WorkersPaymentPlanEditActivity;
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
import java.util.Hashtable;
import java.util.List;

/**
 * 功能：收款计划 - 收款计划详情
 */
public class ReceivablesPlanDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Pull-down reloads the detail; pull-up only ends the refresh, because there is no paging.
     */
    private PullToRefreshScrollView mScrollView;
    private LinearLayout detailsLinear;
    private TextView annex_size_tx;
    private GridView mGridView;
    /**
     * Rebuilt from "fileList" on every detail load; the grid adapter and the preview in
     * onItemClick both read this list.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;
    /**
     * processId starts as the detail's workFlowInfo and is later replaced by setProcessData,
     * setProcessList or a row tap. processOldId keeps the detail value so the confirm button can
     * tell whether another flow was picked. workFlowCount and isChonseFlow are written only by
     * setProcessData and stay 0 until it runs.
     */
    private int workFlowCount, processId, processOldId, myWorkFlowId, isChonseFlow;
    private TextView mSubmitTx;//提交审核、审核中
    /**
     * Null until the first non-empty flow list arrives; mProcessBuilder replaces it with a new
     * dialog each time.
     */
    private Dialog mProcessDialog;//流程列表弹框
    /**
     * Backs the flow-picker adapter. After a row tap exactly one entry has ischeck set, and the
     * confirm button checks this before it submits.
     */
    private List<GroupEdition> mEditionList = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;
    private TextView mDeleteTx, mEditTx, mExamineTx, mMoreTx;
    private View mMoreView, mDeleteLine, mEditView, mExamineView;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mMoreLinear, mNoExamineLinear;
    private TextView goCollectTx;//去收款
    /**
     * From the intent extra "id" (0 when absent); sent as the record id in every request this
     * screen makes.
     */
    private int billId;
    /**
     * isRangePerson == 1 means a reviewer must be chosen before submitting. It is set from a
     * tapped flow row or from a 801 submit reply; projectId comes from the intent and is passed to
     * the edit screen, the dialogs and the flow-list URL.
     */
    private int isRangePerson, isOldRangePerson, projectId;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private BroadCast mBroadReceiver;
    /**
     * Filled from the detail's "type" and sent as dataType when the collection QR code is
     * requested.
     */
    private int mGoCollectType;//收款类型
    private int mDelayStatus;//延期状态

    /**
     * The receiver is registered before the first load, and initView must run before getData
     * because every response handler writes into the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        billId = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        mBroadReceiver = new BroadCast();
        registerReceiver(mBroadReceiver, new IntentFilter("project_payment_plan_details"));
        initView();
        getData();
    }

    // 控件初始化、属性
    private void initView() {
        mScrollView = findViewById(R.id.pullScrollview);
        // Both pull directions are enabled; the listener set below decides what each one does.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        goCollectTx = findViewById(R.id.go_collect_payment_tx);
        goCollectTx.setOnClickListener(this);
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

    // 获取数据
    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 sends the reply to getDateList through onSuccess; the loading dialog
        // opened here is closed in onSuccess or onFailure.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialCollectionPlan/GetShouKuanPlanDetail", 357, mapParameter(put("id", billId)), this);
    }

    //刷新监听
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing to load on pull-up, so the indicator is stopped at once.
        mScrollView.onRefreshComplete();
    }

    //请求数据监听回调
    @Override
    public void onSuccess(String response, int code) {
        // Every reply first clears the loading dialog and the refresh indicator, whatever its
        // code, so a stray reply never leaves either spinning.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject;
        // Dispatch by request code: 357 detail, 732 delete, 5475 flow list, 5682 flow info, 20872
        // workflow submit, 5717 collection QR code.
        if (code == 357) {
            getDateList(response);
        } else if (code == 732) {/*删除*/
            jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {
                // Notifies listeners of "project_Finance" that data changed before the result
                // message is shown.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_Finance"}, true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        } else if (code == 5475) {/*流程类别下拉列表*/
            jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {
                // setProcessList fills the picker and opens the dialog only when the list has
                // rows.
                setProcessList(response);
            } else
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
        } else if (code == 5682) {/*获取流程信息*/
            jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessData(response);
            } else
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
        } else if (code == 20872) {/*提交流程审核-后端接口*/
            jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_Finance"}, true);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                // A successful submit reloads the detail so the bottom buttons reflect the new
                // state.
                getData();
            } else if (jsonObject.getIntValue("status") == 801) {
                //判断下是不是“选择审核人”
                JSONObject json = JSON.parseObject(jsonObject.getString("data"));
                isRangePerson = json.getIntValue("isRangePerson");
                isOldRangePerson = json.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", json.getIntValue("rangePersonnodeId"));
                // The selector resubmits to the same endpoint with request code 20872, so its
                // answer comes back through this branch again.
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).
                        getView("/api/FinancialPayment/SubmitWorkFlow", mapParameter(put("id", billId), put("flowid", processId), put("remark", "")), 20872);
                // Both flags are cleared right after the selector opens, so a later tap on submit
                // takes the plain request path unless a flow row sets them again.
                isRangePerson = 0;
                isOldRangePerson = 0;

            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        } else if (code == 5717) {//收款二维码
            jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {
                // The "content" string inside data is what gets encoded into the QR image.
                String URL = JSON.parseObject(jsonObject.getString("data")).getString("content");
                mPromptBuilder(URL);
            } else
                DialogBox.alert602(this, jsonObject.getString("msg"), response);
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // If the detail itself cannot be loaded at first there is nothing to show, so the screen
        // closes; a failed reload or other failed calls leave it open.
        if (code == 357 && detailsLinear.getChildCount() == 0) {
            this.finish();
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // initView's findViewById calls rely on this layout being the content view.
        setContentView(R.layout.home_finance_new_payment_plan_activity_receivables_plan_details_activity);
    }

    //导航头标题
    @Override
    protected String setTitleString() {
        return "收款计划详情";
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    /**
     * Builds the whole screen from the detail reply. The status is read from Utils.jsonIsTrue,
     * while the data object is parsed again from the raw response string.
     */
    private void getDateList(String response) {
        JSONObject jsonObject = Utils.jsonIsTrue(response);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject dataJson = JSON.parseObject(JSON.parseObject(response).getString("data"));
            // A missing data object ends here and leaves the previous views untouched.
            if (dataJson == null)
                return;
            //名称
            getTextView(R.id.name_tx).setText(dataJson.getString("name"));
            // The collect button is shown only when isShowFuKuanBtn is exactly 1.
            if (dataJson.getIntValue("isShowFuKuanBtn") == 1) {
                goCollectTx.setVisibility(View.VISIBLE);
            } else {
                goCollectTx.setVisibility(View.GONE);
            }
            mGoCollectType = dataJson.getIntValue("type");
            //基础信息
            detailsLinear.removeAllViews();
            // Each call appends one row plus an 8dp spacer, so the screen shows rows in the order
            // of these calls.
            setListData("项目名称：", dataJson.getString("projectName"));
            setListData("合同名称：", dataJson.getString("contractName"));
            setListData("收款类别：", dataJson.getString("categoryName"));
            setListData("收款比例：", dataJson.getString("primeCostScaleFormat"));
            setListData("合计金额：", dataJson.getString("totalAmountFormat"));
            setListData("直接费：", dataJson.getString("totalPrimeCost"));
            setListData("间接费：", dataJson.getString("totalIndirectCostFormat"));
            setListData("变更费：", dataJson.getString("totalChange"));
            setListData("扣定金：", dataJson.getString("totalLetter"));
            setListData("扣预收款：", dataJson.getString("totalAdvance"));
            setListData("扣优惠券：", dataJson.getString("totalActivityDiscount"));
            setListData("本期应收：", dataJson.getString("amount"));
            setListData("实收金额：", dataJson.getString("realPrice"));
            setListData("收款折扣：", dataJson.getString("discountPrice"));
            setListData("本期未收：", dataJson.getString("notRecivePrice"));
            setListData("已退款：", dataJson.getString("returnPrice"));
            setListData("收款方式：", dataJson.getString("receiptTypeStr"));
            setListData("收款内容：", dataJson.getString("receiptContent"));
            setListData("收款计划日期：", dataJson.getString("planDate"));
            setListData("提醒方式：", dataJson.getString("TXFSStr"));
            // TXFS 0 labels paymentTXData as a reminder stage; any other value labels the same
            // field as a reminder date.
            if (dataJson.getIntValue("TXFS") == 0) {
                setListData("收款提醒阶段：", dataJson.getString("paymentTXData"));
            } else {
                setListData("收款提醒日期：", dataJson.getString("paymentTXData"));
            }
            setListData("被提醒人：", dataJson.getString("scheduleProjectUserName"));
            setListData("创建人：", dataJson.getString("createUserName"));
            setListData("创建时间：", dataJson.getString("createTimeStr"));
            setListData("备注：", dataJson.getString("remark"));
            //处理意见-流程信息
            processId = dataJson.getIntValue("workFlowInfo");
            processOldId = dataJson.getIntValue("workFlowInfo");
            myWorkFlowId = dataJson.getIntValue("myWorkFlowInfo");
            //附件
            imageRows.clear();
            // A null or absent fileList leaves imageRows empty, which hides the attachment block
            // below.
            JSONArray picsArray = JSON.parseArray(dataJson.getString("fileList"));
            if (picsArray != null) {
                for (int i = 0; i < picsArray.size(); i++) {
                    JSONObject obj = picsArray.getJSONObject(i);
                    PicsItems photoItems = new PicsItems();
                    // Each path is trimmed and turned into a full URL by Utils.getImageFileUrl
                    // before it is stored.
                    String BASE_IMG = obj.getString("path").trim();
                    photoItems.setImg_url(Utils.getImageFileUrl(BASE_IMG));
                    imageRows.add(photoItems);
                }
            }
            if (imageRows != null && imageRows.size() > 0) {//附件处理
                findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                // The background view and its overlay are shown only for three or more images.
                if (imageRows.size() >= 3) {
                    findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                    findViewById(R.id.annex_rela).setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                // Column width steps with the count: up to 3 images uses one
                // DynamicView.dynamicWidth, up to 6 two, up to 9 three, and so on.
                int columwidth = 0;
                if (imageRows.size() > 3) {
                    if (imageRows.size() <= 6) {
                        columwidth = DynamicView.dynamicWidth(this) * 2;
                    } else if (imageRows.size() <= 9) {
                        columwidth = DynamicView.dynamicWidth(this) * 3;
                    } else {
                        // (size + 2) / 3 is size/3 rounded up, e.g. 10 images → 12 / 3 = 4 screen
                        // widths.
                        columwidth = DynamicView.dynamicWidth(this) * ((imageRows.size() + 2) / 3);
                    }
                } else {
                    columwidth = DynamicView.dynamicWidth(this) * 1;
                }
                // Each image takes 25dp off the total width.
                int columPadding = imageRows.size() * Utils.dp2px(this, 25);
                int gridviewWidth = columwidth - columPadding;
                // Both branches come to about a third of the width per image minus 25dp each; e.g.
                // 4 images, width 1080px, 25dp = 75px: 360 × 4 − 4 × 75 = 1140px.
                gridParams.width = imageRows.size() % 3 != 0 ? (DynamicView.dynamicWidth(this) / 3) * imageRows.size() - imageRows.size() * Utils.dp2px(this, 25) : gridviewWidth;
                gridParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
                mGridView.setLayoutParams(gridParams);
                // One column per image lays the attachments out as a single horizontal row inside
                // the wide grid.
                mGridView.setNumColumns(imageRows.size());
                // The spacing is given in pixels, not dp.
                mGridView.setHorizontalSpacing(10);
                mGridView.setAdapter(new ImgGridAdapter(this, imageRows));
                mGridView.setOnItemClickListener(this);
                annex_size_tx.setText("共 " + imageRows.size() + " 张");
            } else {
                findViewById(R.id.annex_linear).setVisibility(View.GONE);
            }
            procedureNameTx.setText(dataJson.getString("workFlowNodeName"));
            // The processing-opinion row is shown only when myWorkFlowInfo is non-zero.
            if (dataJson.getIntValue("myWorkFlowInfo") == 0) {
                procedureRela.setVisibility(View.GONE);
            } else {
                procedureRela.setVisibility(View.VISIBLE);
            }
            //延期状态-底部按钮处理
            mDelayStatus = dataJson.getIntValue("status");
            // The fifth argument is the literal 0, so the 更多 button is hidden after every load;
            // the others follow the server's 1/0 flags.
            setBottomButton(dataJson.getIntValue("editBtn"), dataJson.getIntValue("delBtn"), dataJson.getIntValue("submitFlowBtn")/*提交审批*/, dataJson.getIntValue("auditBtn")/*审核*/, 0, dataJson.getIntValue("unAuditBtn")/*反审核*/);
        } else {
            // A non-200 detail status is reported with alertFins rather than the plain alert used
            // elsewhere.
            DialogBox.alertFins(ReceivablesPlanDetailsActivity.this, jsonObject.getString("msg"));
        }
    }

    /**
     * Adds one label/value row and an 8dp spacer below it to detailsLinear.
     */
    private void setListData(String nameTx, String numberTx) {
        detailsLinear.addView(getDetailsGroup(ReceivablesPlanDetailsActivity.this, nameTx, numberTx));
        detailsLinear.addView(getLinesView(ReceivablesPlanDetailsActivity.this, 8));
    }

    /**
     * Each button is shown only when its flag is 1 and the package check passes: pack type other
     * than 13 with condition not 1, or pack type 13 with condition 2. In any other case the button
     * is hidden.
     */
    private void setBottomButton(int edit, int delete, int submit, int toExamin, int inExamine, int noToExamin) {
        //编辑
        if (edit == 1 && (((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || ((ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))))) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        //删除
        if (delete == 1 && (((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || ((ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))))) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        //提交审批
        if (submit == 1 && (((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || ((ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))))) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        //审核
        if (toExamin == 1 && (((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || ((ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))))) {
            mExamineLinear.setVisibility(View.VISIBLE);
            // The 审核 button's icon and text are reset each time it becomes visible.
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
            mExamineTx.setText("审核");
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        //更多
        if (inExamine == 1 && (((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || ((ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))))) {
            mMoreLinear.setVisibility(View.VISIBLE);
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
        //反审核
        if (noToExamin == 1 && (((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || ((ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))))) {
            mNoExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the bottom buttons, the flow dialog's confirm button, the collect button and the
        // detail rows, which also route their clicks here.
        switch (view.getId()) {
            case R.id.measure_edit_linear:/*编辑*/
                // Opens the edit screen with the same id and projectId; this screen does not
                // reload by itself on return.
                startActivity(new Intent(this, WorkersPaymentPlanEditActivity.class).putExtra("id", billId).putExtra("projectId", projectId));
                break;
            case R.id.measure_delete_linear:/*删除*/
                // Deletion needs confirmation; only the positive button posts the request, whose
                // reply arrives as code 732.
                AlertDialog alert = new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该付款计划吗？").setCancelable(false);
                alert.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/DeletePaymentPlan", 732, mapParameter(put("id", billId)), ReceivablesPlanDetailsActivity.this);
                    }
                }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.measure_more_linear:/*更多*/
                // The three action dialogs share one endpoint and differ by setToExamine and
                // actionType: 4 for 更多, 2 for 审核, 3 for 反审核.
                new ToExamineJsonDialog(this).builder().setChannel(15).setToExamine(1).setUrl("/api/FinancialPayment/ActionPaymentPlan", "")
                        .setMap(mapParameter(put("id", billId), put("projectId", projectId), put("actionType", 4)))
                        .setCanceledOnTouchOutside(false).show();
                break;
            case R.id.measure_examine_linear:/*审核*/
                new ToExamineJsonDialog(this).builder().setChannel(15).setToExamine(2).setUrl("/api/FinancialPayment/ActionPaymentPlan", "")
                        .setMap(mapParameter(put("id", billId), put("projectId", projectId), put("actionType", 2)))
                        .setCanceledOnTouchOutside(false).show();
                break;
            case R.id.measure_no_examine_linear:/*反审核*/
                new ToExamineJsonDialog(this).builder().setChannel(15).setToExamine(3).setUrl("/api/FinancialPayment/ActionPaymentPlan")
                        .setMap(mapParameter(put("id", billId), put("projectId", projectId), put("actionType", 3)))
                        .setCanceledOnTouchOutside(false).show();
                break;
            case R.id.measure_submit_tx:/*提交审批*/
                // With no flow chosen yet and approval enabled, the flow list is fetched only when
                // more than one flow exists; with one or none the tap does nothing here.
                if (processId == 0 && isChonseFlow == 1) {/*常规提交流程、先获取列表数据*/
                    if (workFlowCount > 1) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=63", 5475, this);
                    }
                } else {
                    /*直接审核流程*/
                    if (isChonseFlow == 1) {//审批 ---弹框列表选择
                        if (workFlowCount > 1) {
                            // The dialog is never built while the list is empty, so the flow
                            // list is fetched first.
                            if (mEditionList.size() == 0) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=63", 5475, this);
                                return;
                            }
                            if (mProcessDialog != null) {
                                mProcessDialog.show();
                            }
                        } else {//提交选择人
                            // A single flow that needs a reviewer opens the selector; otherwise
                            // the submit is posted straight away with code 20872.
                            if (isRangePerson == 1) {//选择人处理
                                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).
                                        getView("/api/FinancialPayment/SubmitWorkFlow", mapParameter(put("id", billId), put("flowid", processId), put("remark", "")), 20872);
                            } else {
                                setLoadingDiaLog(true);
                                _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/SubmitWorkFlow", 20872, mapParameter(put("id", billId), put("flowid", processId), put("remark", "")), this);
                            }
                        }
                    } else {//审核-接口不走流程
                        new ToExamineJsonDialog(this).builder().setChannel(15).setToExamine(2).setUrl("/api/FinancialPayment/ActionPaymentPlan", "")
                                .setMap(mapParameter(put("id", billId), put("projectId", projectId), put("actionType", 2)))
                                .setCanceledOnTouchOutside(false).show();
                    }
                }
                break;
            // Confirm button of the flow dialog built in mProcessBuilder; it refuses to submit
            // until a row is checked.
            case R.id.determine_btn://提交流程
                boolean isPicked = false;
                for (GroupEdition edition : mEditionList) {
                    if (edition.ischeck) {
                        isPicked = true;
                    }
                }
                if (!isPicked) {
                    ToastUtils.showShortCenterToast(this, "请选择流程");
                    break;
                }
                // If the picked flow is still the detail's own flow, the detail-time flag
                // isOldRangePerson decides; otherwise the picked row's flag does. E.g. detail flow
                // 5, picked flow 8 with isRangePerson 1 gives 8 ≠ 5, so the reviewer selector
                // opens.
                boolean flowType = processId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1;
                if (flowType) {//选择人处理
                    SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).
                            getView("/api/FinancialPayment/SubmitWorkFlow", mapParameter(put("id", billId), put("flowid", processId), put("remark", "")), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/SubmitWorkFlow", 20872, mapParameter(put("id", billId), put("flowid", processId), put("remark", "")), this);
                }
                // The dialog is closed only after the submit or selector has been started.
                if (mProcessDialog != null)
                    mProcessDialog.dismiss();
                break;
            case R.id.go_collect_payment_tx:
                // Opens the amount dialog; its confirm button requests the QR code.
                showEditSignDialog(this, "收款");
                break;
        }
    }

    /*收款金额输入框*/
    private void showEditSignDialog(Context mContext, String mTitle) {
        // Builds a custom amount-entry dialog; the title becomes "收款收款金额" for the title passed in
        // here.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this, R.style.DialogStyle).create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_collection_input_dialog, null);
        ((TextView) view.findViewById(R.id.lable_title_tx)).setText(mTitle + "收款金额");
        ((TextView) view.findViewById(R.id.iv_close)).setOnClickListener(this);
        final EditText mLabelNameEdit = view.findViewById(R.id.et_sign_name);
        mLabelNameEdit.setHint("请输入收款金额");
        //隐藏布局处理
        (view.findViewById(R.id.setting_relative)).setVisibility(View.GONE);
        //去收款
        ((TextView) view.findViewById(R.id.tv_off)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingDiaLog(true);
                // The typed amount is sent as raw text together with fromModule 2, the bill id and
                // mGoCollectType. The dialog closes at once, and the 5717 reply shows the QR code.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetShouKuanQRCode", 5717, mapParameter(put("money", mLabelNameEdit.getText().toString()), put("fromModule", 2), put("dataId", billId), put("dataType", mGoCollectType)), ReceivablesPlanDetailsActivity.this);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        //清除按钮
        view.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mLabelNameEdit.setText("");
            }
        });
        // This replaces the activity listener set on iv_close above, so the close icon only
        // dismisses the dialog.
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The view is set after show(), so it takes the place of the dialog's own layout.
        dialog.setContentView(view);
        //键盘弹出控制
        Window dialogWindow = dialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this dialog bring up the soft
        // keyboard.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Shows the URL as a QR code in a cancellable dialog; if the layout cannot be inflated,
     * nothing is shown.
     */
    private void mPromptBuilder(String URL) {
        Dialog mDialog;
        View contentView;
        try {
            contentView = LayoutInflater.from(this).inflate(R.layout.dialog_collection_pos_qr_code_activity, null);
            if (contentView == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        LinearLayout lLayout_diabg = contentView.findViewById(R.id.lLayout_prompt_diabg);
        ImageView code_img = contentView.findViewById(R.id.code_img);
        LinearLayout code_linear = contentView.findViewById(R.id.code_linear);
        // The container is 45% of the UI size while the bitmap is encoded at 50%.
        DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.45), Utils.getUISize(this, 0.45), code_linear);
        try {
            // An encoding failure is only logged; the dialog still opens with an empty image.
            Bitmap qr_code = qr_code(URL, BarcodeFormat.QR_CODE, Utils.getUISize(this, 0.5), Utils.getUISize(this, 0.5));
            code_img.setImageBitmap(qr_code);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        View mPromptDimssView = contentView.findViewById(R.id.myclient_prompt_dimss_view);
        /*Dialog样式*/
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(contentView);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        // The dialog box is 0.88 × 1.25 of the dynamic screen width.
        lLayout_diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.88), (int) (DynamicView.dynamicWidth(this) * 1.25)));
        // 取消
        mPromptDimssView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Any exception thrown by show() is swallowed, so a failed display ends silently.
        try {
            mDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Encodes the text as a UTF-8 barcode of the given format and size, then paints it into an
     * ARGB_8888 bitmap.
     */
    private Bitmap qr_code(String URL, BarcodeFormat format, int w, int h) throws WriterException {
        //生成二维矩阵,编码时指定大小
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix = null;
        Hashtable hTable = new Hashtable();
        hTable.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        matrix = writer.encode(URL, format, w, h, hTable);//生成二维矩阵
        // The bitmap size is taken from the matrix ZXing returns, not from w and h directly.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //二维矩阵转为一维像素数组
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        //生成二维码图片的格式,并将像素赋值加载进去
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Builds a new flow-picker dialog and adapter over the shared mEditionList. Row taps and the
     * confirm button both go to this activity's handlers, which read and change the same list.
     */
    private void mProcessBuilder() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout lLayout_diabg = contentView.findViewById(R.id.lLayout_diabg);
        ListView mCompanyList = contentView.findViewById(R.id.company_list);
        Button mDetermineBtn = contentView.findViewById(R.id.determine_btn);
        // The list is fixed at half the UI size in height, whatever the number of flows.
        mCompanyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, mEditionList);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(contentView);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        lLayout_diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        mCompanyList.setAdapter(editionAdapter);
        mDetermineBtn.setOnClickListener(this);
        mCompanyList.setOnItemClickListener(this);
    }

    //设置工作流数据
    private void setProcessData(String response) {
        // Clearing the list forces the next multi-flow submit to fetch the flow list again before
        // the dialog can be shown.
        mEditionList.clear();
        JSONObject jsonObject;
        jsonObject = Utils.jsonIsTrue(response);
        JSONObject row = JSON.parseObject(jsonObject.getString("data"));
        workFlowCount = row.getIntValue("workFlowCount");
        isChonseFlow = row.getIntValue("isEnable");
        if (isChonseFlow == 1) {
            mSubmitTx.setText("提交审批");
        } else {
            mSubmitTx.setText("审核");
        }
        processId = row.getIntValue("workFlowId");
        // An approval-enabled setup with zero flows only shows the server's msgStr; the submit
        // button stays as it is.
        if (workFlowCount == 0 && isChonseFlow == 1) {//工作流数量为0，且启用审批
            DialogBox.alert(this, row.getString("msgStr"));//给提示吧
        }
    }

    //设置工作流列表数据
    private void setProcessList(String response) {
        mEditionList.clear();
        JSONObject jsonObject;
        JSONArray array;
        jsonObject = Utils.jsonIsTrue(response);
        JSONObject row = JSON.parseObject(jsonObject.getString("data"));
        array = JSON.parseArray(row.getString("row"));
        if (null != array) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                GroupEdition groupEdition = new GroupEdition();
                // Every row overwrites processId until the user taps a row; confirm does not
                // submit until a row is picked.
                processId = object.getIntValue("id");
                groupEdition.ischeck = false;
                groupEdition.id = object.getIntValue("id");
                groupEdition.isRangePerson = object.getIntValue("isRangePerson");
                groupEdition.company = object.getString("name");
                mEditionList.add(groupEdition);
            }
        }
        // An empty or missing row array opens no dialog.
        if (mEditionList.size() == 0)
            return;
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    /**
     * Builds one detail row: a grey label and, to its right, a dark value text that is ellipsized
     * at the end.
     */
    private RelativeLayout getDetailsGroup(Activity activity, String nameTx, String numberTx) {
        RelativeLayout detailsRela = ViewUtils.getRelaLayout(activity, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        detailsRela.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        detailsRela.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, nameTx), nameParams);
        RelativeLayout.LayoutParams numberParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The value view is positioned by matching the id given to the label view above.
        numberParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        numberParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView numberTextView = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, numberTx);
        numberTextView.setText(numberTx);
        numberTextView.setEllipsize(TextUtils.TruncateAt.END);
        detailsRela.addView(numberTextView, numberParams);
        // The cast requires the passed activity to implement View.OnClickListener; this activity
        // does.
        detailsRela.setOnClickListener((View.OnClickListener) activity);
        return detailsRela;
    }

    /**
     * Returns an empty view used only as vertical spacing, `padding` dp tall and full width.
     */
    private View getLinesView(Activity activity, int padding) {
        View view = new View(activity);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, padding));
        view.setLayoutParams(viewParams);
        return view;
    }

    /**
     * A tapped attachment opens its preview; picking a row sets the flow to submit and marks only
     * that row as checked.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The grid and the flow list share this handler and are told apart by which AdapterView
        // fired.
        if (adapterView == mGridView) {
            List<FileProjectDynamic> mList = new ArrayList<>();
            for (int m = 0; m < imageRows.size(); m++) {
                FileProjectDynamic mDynamic = new FileProjectDynamic();
                mDynamic.url = imageRows.get(m).getImg_url();
                mDynamic.fileName = imageRows.get(m).getTitle();
                mList.add(mDynamic);
            }
            // The preview opens at the tapped index within the full attachment list.
            FileLoaderUtil.getInstance(this).mFindFile(mList, i, "附件预览");
            return;
        }
        // A flow-list tap makes that row's id and reviewer flag the ones the confirm button will
        // submit with.
        processId = mEditionList.get(i).id;
        isRangePerson = mEditionList.get(i).isRangePerson;
        for (int m = 0; m < mEditionList.size(); m++) {//数组中只允许一个true、其余改为false
            GroupEdition groupEdition = mEditionList.get(m);
            groupEdition.ischeck = false;
            mEditionList.set(m, groupEdition);
        }
        GroupEdition mGroupEdition = mEditionList.get(i);
        mGroupEdition.ischeck = true;
        mEditionList.set(i, mGroupEdition);
        // Redraws the list so only the tapped row shows as checked.
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the detail whenever the "project_payment_plan_details" broadcast arrives while the
     * activity is alive.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_payment_plan_details")) {
                getData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the stored reviewer node id so a later screen does not pick up this one's value,
        // then removes the receiver registered in onCreate.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        unregisterReceiver(mBroadReceiver);
    }
}
