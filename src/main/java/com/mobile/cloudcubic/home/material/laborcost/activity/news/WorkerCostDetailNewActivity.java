/*
 * Shows one labour-cost order of a project, loaded by id and projectId, and drives its edit,
 * delete, submit, revoke and un-audit actions. getData sends a GET under request code 732, and
 * onSuccess fills the header fields, worker list, attachments, payment records and budget grid
 * from that reply, then uses setBottomButton to pick the bottom buttons from the order status.
 * Delete, submit, revoke and un-audit each send a request whose reply returns to onSuccess under
 * its own code and posts a LaborCost event, and most of these replies reload the order. Submitting
 * can take several round trips: the server may ask for a reviewer choice, an over-limit reason
 * with an approval flow, or an edit, and flowId, iscl and the two range-person flags carry that
 * state between the dialogs and the resubmit. Pull-down refresh and a WorkerCostDetail event both
 * reload through getData.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.DailyReportPicturAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.laborcost.activity.ApproveDetailActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.EditWorkerCostActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.ProjectProgressActivity;
import com.mobile.cloudcubic.home.material.laborcost.adapter.CountAdapter;
import com.mobile.cloudcubic.home.material.laborcost.adapter.CountLineAdapter;
import com.mobile.cloudcubic.home.material.laborcost.adapter.PayForAdapter;
import com.mobile.cloudcubic.home.material.laborcost.adapter.WorkerCostDetailsRecyclerAdapter;
import com.mobile.cloudcubic.home.material.laborcost.bean.CountInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.PayInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.WorkerCostDetails;
import com.mobile.cloudcubic.home.material.laborcost.bean.WorkerCostSign;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener for the rows and buttons registered in onCreate, and has a switch
 * case for id 1313, the id given to the over-limit dialog's flow choice group. Implements
 * OnRefreshListener2 for the pull-to-refresh scroll view. Network replies arrive through the
 * onSuccess and onFailure overrides, keyed by request code.
 */
public class WorkerCostDetailNewActivity extends BaseActivity implements OnClickListener, OnRefreshListener2<ScrollView> {

    private PullToRefreshScrollView pullScrollview;
    private int projectId;
    private int id;
    private TextView serialTv;
    private TextView statusTv;
    /**
     * Worker rows for mAdapter; cleared and refilled on each 732 reply, then the adapter is
     * notified.
     */
    private List<WorkerCostDetails> datas = new ArrayList<>();
    private TextView thispayTv;
    private TextView currentNodeTv;
    private RecyclerView mListView;
    private WorkerCostDetailsRecyclerAdapter mAdapter;
    private TextView workerMoneyTv;
    private LinearLayout approveLine;
    private LinearLayout progressLinear;
    private RecyclerView payListRecyv;
    private PayForAdapter payForAdapter;
    /**
     * Payment records for payForAdapter, refilled from gatheringList on each 732 reply.
     */
    private ArrayList<PayInfo> payList = new ArrayList<>();
    private TextView numberTv;
    private TextView addressTv;
    private TextView applyDateTv;
    private TextView createPeopleTv;
    private TextView auditTv;
    private TextView auditPeopleTv;
    private TextView remarkTv;
    private RecyclerView pictureRecyv;
    private DailyReportPicturAdapter picturAdapter;
    /**
     * Attachment paths for picturAdapter, refilled from attmentList on each 732 reply.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    private RecyclerView countRecyv;
    private CountAdapter countAdapter;
    /**
     * countList holds the four total-budget cells plus four cells for the first gzInfo entry.
     * countLineList holds four cells for each later gzInfo entry, which matches the four-column
     * grids set up in onCreate.
     */
    private ArrayList<CountInfo> countList = new ArrayList<>();
    private ArrayList<CountInfo> countLineList = new ArrayList<>();
    private RecyclerView countRecycler;
    private CountLineAdapter countLineAdapter;
    /**
     * View id passed to ControlGroupUtils.getChoiceGroup for the choice group's value text; the
     * 508 dialog looks that text view up under this id and stores it in textView.
     */
    int workTextId = 100001049;
    private LinearLayout mDeleteLinear;
    private LinearLayout mEditLinear;
    private LinearLayout mExamineLinear;
    private TextView mExamineTx;
    private LinearLayout mMoreLinear;
    private View mDeleteLine;
    private View mEditView;
    private View mExamineView;
    private View mMoreView;
    private TextView mDeleteTx;
    private TextView mEditTx;
    private TextView mSubmitTx;
    private TextView mMoreTx;
    /**
     * Raw JSON text of the last 732 reply, passed unchanged as the data extra to the edit screens.
     */
    private String data;
    /**
     * Order status from the last reply. In onSuccess, 0, 1 and 2 each choose a set of bottom
     * buttons, and any other value hides them all.
     */
    private int status;
    /**
     * Value text of the flow choice group in the over-limit dialog. It is assigned only when that
     * dialog is built, and onActivityResult writes the chosen flow name into it.
     */
    private TextView textView;
    /**
     * Fee from the reply. It is shown as this payment, subtracted from the remaining budgets in
     * the grid, and sent in every submit URL.
     */
    private double fee;
    /**
     * 0 until the over-limit dialog submits, which sets it to 1. It is included in the 508 and 801
     * submit URLs but not in the plain submit from tv_submit. It goes back to 0 when a 20872 reply
     * has any status other than 801, 508 or 510.
     */
    private int iscl;
    /**
     * Sent with fee in each submit URL; not displayed on this screen.
     */
    private double totalFee;
    /**
     * Approval flow id. It starts as flowID from the reply, can be replaced by the flow picked in
     * CheckProcessActivity, and goes into every submit URL. The over-limit dialog refuses to
     * submit while it is 0.
     */
    private int flowId;
    private int canAddMultiplyWorker; // 1 可添加多个工人
    private int isOpenWorkerFeeConfirm;
    private int isShowSendBtn; // 1发送，其余立即提交
    private LinearLayout mNoExamineLinear;
    /**
     * stockDetail from the reply, sent back unchanged in the submit URLs.
     */
    private int stockdetail;
    /**
     * Holds flowID as loaded, so code can tell whether flowId still holds the loaded flow or a
     * flow picked later.
     */
    private int processOldId;
    /**
     * myWorkFlow from the reply, passed to SelectNodeReviewerManager on the tv_submit and 801
     * paths.
     */
    private int myWorkFlowId;
    /**
     * Both range-person fields take isRangePerson from an 801 reply and are reset to 0 once that
     * reply has been acted on.
     */
    private int isRangePerson;
    private int isOldRangePerson;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_cost_detail_new_activity);
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy, so onEventMainThread can reload the order
        // when a WorkerCostDetail string is posted.
        EventBus.getDefault().register(this);

        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Mode.BOTH is passed, but onPullUpToRefresh only ends the gesture, so only a pull down
        // reloads the order.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);

        serialTv = (TextView) findViewById(R.id.tv_serial);
        statusTv = (TextView) findViewById(R.id.tv_status);
        thispayTv = (TextView) findViewById(R.id.tv_this_pay);
        currentNodeTv = (TextView) findViewById(R.id.tv_current_node);
        mListView = (RecyclerView) findViewById(R.id.recycler_refresh);
        // Vertical scrolling is turned off on the worker list so that it lays out inside the
        // page's ScrollView and moves with the page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(layoutManager);
        mAdapter = new WorkerCostDetailsRecyclerAdapter(this, datas);
        mListView.setAdapter(mAdapter);
        workerMoneyTv = (TextView) findViewById(R.id.tv_worker_money);
        approveLine = (LinearLayout) findViewById(R.id.line_approve_detail);
        progressLinear = (LinearLayout) findViewById(R.id.line_progress_detail);
        progressLinear.setOnClickListener(this);
        payListRecyv = (RecyclerView) findViewById(R.id.recyv_pay_list);
        payForAdapter = new PayForAdapter(this, payList);
        payListRecyv.setLayoutManager(new LinearLayoutManager(this));
        payListRecyv.setAdapter(payForAdapter);

        numberTv = (TextView) findViewById(R.id.tv_number);
        addressTv = (TextView) findViewById(R.id.tv_address);
        applyDateTv = (TextView) findViewById(R.id.tv_apply_date);
        createPeopleTv = (TextView) findViewById(R.id.tv_create_people);
        auditTv = (TextView) findViewById(R.id.tv_audit);
        auditPeopleTv = (TextView) findViewById(R.id.tv_audit_people);
        remarkTv = (TextView) findViewById(R.id.tv_remark);
        pictureRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
        approveLine.setOnClickListener(this);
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
        mEditTx = (TextView) findViewById(R.id.tv_edit);
        mSubmitTx = (TextView) findViewById(R.id.tv_submit);
        mSubmitTx.setOnClickListener(this);
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);

        // Attachment thumbnails are laid out in one horizontal row.
        pictureRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pictureRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 4));
        picturAdapter = new DailyReportPicturAdapter(this, urlList);
        pictureRecyv.setAdapter(picturAdapter);
        countRecyv = (RecyclerView) findViewById(R.id.recyv_count);
        countAdapter = new CountAdapter(this, countList);
        // Four columns: each budget group adds exactly four CountInfo cells, so each group fills
        // one grid row.
        countRecyv.setLayoutManager(new GridLayoutManager(this, 4));
        countRecyv.setAdapter(countAdapter);
        countRecycler = (RecyclerView) findViewById(R.id.recyv_count1);
        countLineAdapter = new CountLineAdapter(this, countLineList);
        countRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        countRecycler.setAdapter(countLineAdapter);
        // First load; the rest of the screen is filled in by onSuccess under request code 732.
        getData();
    }

    /**
     * Shows the loading dialog and requests the order detail; onSuccess handles the reply under
     * code 732. It is called on create, on pull-down, on a WorkerCostDetail event, after a revoke
     * or un-audit reply, and after a submit reply that ends the attempt.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getworkercostdetail&id=" + id + "&projectid=" + projectId, 732, this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        if (requestCode == 732) { // 获取数据
            // Stored before the status check, so data always holds the latest reply text even when
            // that reply is not a 200.
            data = result;
            JSONObject json = Utils.jsonIsTrue(result);
            // Only a 200 status fills the screen. Any other status shows msg and leaves the
            // previous contents in place.
            if (json.getIntValue("status") == 200) {
                JSONObject object = json.getJSONObject("data");
                // canAddMultiplyWorker decides which edit screen the edit button and a 510 submit
                // reply open.
                canAddMultiplyWorker = object.getIntValue("canAddMultiplyWorker");
                isOpenWorkerFeeConfirm = object.getIntValue("isOpenWorkerFeeConfirm");
                isShowSendBtn = object.getIntValue("isShowSendBtn");
                status = object.getIntValue("status");
                fee = object.getDoubleValue("fee");
                totalFee = object.getDoubleValue("totalFee");
                flowId = object.getIntValue("flowID");
                // flowID is read twice because flowId may later be replaced by a picked flow,
                // while processOldId keeps the loaded value.
                processOldId = object.getIntValue("flowID");
                myWorkFlowId = object.getIntValue("myWorkFlow");
                // Java's default double formatting applies here and in workerMoneyTv, so a fee of
                // 650 shows as ¥650.0 here and as 650.0 below.
                thispayTv.setText("¥" + fee);
                stockdetail = object.getIntValue("stockDetail");
                // The worker-confirmation row is hidden when workerConfirmStr is null or empty,
                // and otherwise shows that string.
                if (TextUtils.isEmpty(object.getString("workerConfirmStr"))) {
                    findViewById(R.id.this_pay_status_linear).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.this_pay_status_linear).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.tv_this_pay_status)).setText(object.getString("workerConfirmStr"));
                }
                String auditName = object.getString("auditName");
                if (TextUtils.isEmpty(auditName)) {
                    auditTv.setVisibility(View.GONE);
                    auditPeopleTv.setVisibility(View.GONE);
                } else {
                    auditTv.setVisibility(View.VISIBLE);
                    auditPeopleTv.setVisibility(View.VISIBLE);
                    auditPeopleTv.setText(auditName);
                }
                currentNodeTv.setText(object.getString("nodeName"));
                // The approval-detail row is shown only when myWorkFlow is positive.
                if (object.getIntValue("myWorkFlow") > 0) {
                    approveLine.setVisibility(View.VISIBLE);
                } else {
                    approveLine.setVisibility(View.GONE);
                }

                // Status 0 starts with edit, delete and submit. In send mode, qyDZ equal to 1
                // hides everything; otherwise the submit label becomes the send text. Outside send
                // mode, qyDZ equal to 2 leaves only submit, and the label becomes the submit-now
                // text. Status 1 shows only un-audit, status 2 only revoke, and any other status
                // shows nothing.
                if (status == 0) { // 待提交
                    setBottomButton(1,1,1,0,0,0);
                    if (isShowSendBtn == 1) {
                        if (object.getIntValue("qyDZ") == 1) {
                            setBottomButton(0,0,0,0,0,0);
                        } else {
                            mSubmitTx.setText("发送");
                        }
                    } else {
                        if (object.getIntValue("qyDZ") == 2) {
                            setBottomButton(0,0,1,0,0,0);
                        }
                        mSubmitTx.setText("立即提交");
                    }
                } else if (status == 1) { // 可反审核
                    setBottomButton(0,0,0,0,0,1);
                } else if (status == 2) { // 可撤销
                    setBottomButton(0,0,0,0,1,0);
                } else {
                    setBottomButton(0,0,0,0,0,0);
                }

                getTextView(R.id.tv_project_name).setText(object.getString("projectName"));
                serialTv.setText(object.getString("orderNumber"));
                workerMoneyTv.setText("" + fee);
                numberTv.setText(object.getString("mobile"));
                ((TextView) findViewById(R.id.tv_clientName)).setText(object.getString("clientName"));
                addressTv.setText(object.getString("projectAddress"));
                applyDateTv.setText(object.getString("sendDate"));
                createPeopleTv.setText(object.getString("sendName"));
                remarkTv.setText(object.getString("remark"));
                statusTv.setText(object.getString("statusStr"));
                // Color.parseColor throws on a null or malformed statusColor. The catch keeps the
                // previous text colour and lets the rest of the fill continue.
                try {
                    statusTv.setTextColor(Color.parseColor((object.getString("statusColor"))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                datas.clear();
                // A null array skips the loop and leaves the worker list empty after the clear
                // above.
                JSONArray array = JSON.parseArray(object.getString("workerInfo"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        WorkerCostDetails details = new WorkerCostDetails();
                        details.id = object1.getIntValue("id");
                        details.workerName = object1.getString("exName");
                        details.feeStr = object1.getString("fee");
                        details.typeOfWork = object1.getString("workerType");
                        details.feeType = object1.getString("workerFeeTypeStr");
                        details.bankName = object1.getString("bankName");
                        details.accountName = object1.getString("bankAccount");
                        details.remark = object1.getString("remark");
                        details.totalFee = object1.getString("totalFee");
                        details.totalFeeStr = object1.getString("totalFeeStr");
                        details.usedFee = object1.getString("usedFee");
                        details.usedFeeStr = object1.getString("usedFeeStr");
                        details.statusStr = object1.getString("statusStr");
                        details.statusColor = object1.getString("statusColor");
                        details.isAllWorkerFeeConfirm = object1.getIntValue("isAllWorkerFeeConfirm");
                        details.isRejectWorkerFeeConfirm = object1.getIntValue("isRejectWorkerFeeConfirm");
                        // isShowToTalFeeInput is read from the order object, not from the worker
                        // entry, so every worker row gets the same value.
                        details.isShowToTalFeeInput = object.getIntValue("isShowToTalFeeInput");
                        details.workerFeeConfirmTime = object1.getString("workerFeeConfirmTime");
                        details.workerFeeRejectTime = object1.getString("workerFeeRejectTime");
                        details.workerFeeWriteStr = object1.getString("workerFeeWriteStr");
                        details.workerFeeRemark = object1.getString("workerFeeRemark");
                        details.pics = new ArrayList<>();
                        JSONArray array1 = JSON.parseArray(object1.getString("imageRows"));
                        if (array1 != null) {
                            for (int j = 0; j < array1.size(); j++) {
                                JSONObject object2 = array1.getJSONObject(j);
                                PicsItems picsItems = new PicsItems();
                                // A picture counts as panorama (1) when isVR is non-empty, and the
                                // raw isVR string is kept in panoramaStr.
                                picsItems.isPanorama = TextUtils.isEmpty(object2.getString("isVR")) ? 0 : 1;
                                picsItems.panoramaStr = object2.getString("isVR");
                                picsItems.shareTitle = object2.getString("title");
                                // Worker images are passed through Utils.getImageFileUrl, while
                                // the attachment paths below are stored as given.
                                picsItems.setImg_url(Utils.getImageFileUrl(object2.getString("path")));
                                picsItems.setTitle(object2.getString("title"));
                                details.pics.add(picsItems);
                            }
                        }
                        datas.add(details);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // 附件
                urlList.clear();
                // The adapter is notified only when attmentList is present, but the strip's
                // visibility is set from the list size in every case, so a missing list hides it.
                JSONArray attArray = object.getJSONArray("attmentList");
                if (attArray != null) {
                    for (int i = 0; i < attArray.size(); i++) {
                        JSONObject picObject = attArray.getJSONObject(i);
                        urlList.add(picObject.getString("path"));
                    }
                    picturAdapter.notifyDataSetChanged();
                }
                if (urlList.size() == 0) {
                    pictureRecyv.setVisibility(View.GONE);
                } else {
                    pictureRecyv.setVisibility(View.VISIBLE);
                }
                // 收款记录
                payList.clear();
                // Both the visibility and the adapter refresh sit inside the null check on
                // gatheringList.
                JSONArray detailArray = object.getJSONArray("gatheringList");
                if (detailArray != null) {
                    for (int i = 0; i < detailArray.size(); i++) {
                        JSONObject object37 = detailArray.getJSONObject(i);
                        PayInfo info = new PayInfo();
                        info.payDate = object37.getString("payDate");
                        info.payOrder = object37.getString("payOrder");
                        info.payUserMobile = object37.getString("payUserMobile");
                        info.payName = object37.getString("payUserName");
                        info.realPrice = object37.getString("realPrice");
                        payList.add(info);
                    }
                    if (payList.size() == 0) {
                        payListRecyv.setVisibility(View.GONE);
                    } else {
                        payListRecyv.setVisibility(View.VISIBLE);
                    }
                    payForAdapter.notifyDataSetChanged();
                }
                // 内控
                countList.clear();
                // First grid row: total, paid, remaining and whether the total limit is on. Every
                // 200 reply adds these four cells.
                countList.add(new CountInfo("内控总额", object.getString("totalBudgetStr"), object.getString("ysTotal")));
                countList.add(new CountInfo("已付总额", object.getString("ysRealTotal")));
                boolean isOverOne = false;
                double workFloatMoneyTotal = 0;
                String monthTotal = object.getString("ysTotalRemain");
                try {
                    // The remaining balance after this payment is ysTotalRemain minus fee. For
                    // example, a remaining 500 with a fee of 650 gives -150, which sets isOverOne
                    // so the balance cell is flagged. If NumberFormatException is thrown, the
                    // balance stays 0 and is not flagged.
                    workFloatMoneyTotal = Utils.setDouble(monthTotal) - fee;
                    if (workFloatMoneyTotal < 0) {
                        isOverOne = true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // When isOpenTotalXZ is 1, the balance cell carries the negative flag and the
                // control cell a RIGHT sign. Otherwise the balance is added without the flag and
                // the control cell gets a WRONG sign.
                if (object.getIntValue("isOpenTotalXZ") == 1) {
                    // Concatenating with an empty string uses the default double format, so -150
                    // shows as -150.0.
                    countList.add(new CountInfo("内控余额", workFloatMoneyTotal + "", isOverOne));
                    countList.add(new CountInfo("内控控制", WorkerCostSign.RIGHT));
                } else {
                    countList.add(new CountInfo("内控余额", workFloatMoneyTotal + ""));
                    countList.add(new CountInfo("内控控制", WorkerCostSign.WRONG));
                }
                countLineList.clear();
                // Entry 0 of gzInfo adds four more cells to countList, giving that grid two rows.
                // Each later entry adds four cells to countLineList, one row each. Each entry's
                // balance is its ysRemain minus that entry's own fee, and it is flagged when
                // negative.
                JSONArray newArray = object.getJSONArray("gzInfo");
                if (newArray!= null) {
                    for (int i = 0; i < newArray.size(); i++) {
                        JSONObject object38 = newArray.getJSONObject(i);
                        if (i == 0) {
                            // The first entry's quota cell takes budgetStr from the order object
                            // and ysPrice from the entry.
                            countList.add(new CountInfo("工种额度", object.getString("budgetStr"), object38.getString("ysPrice")));
                            countList.add(new CountInfo("已付额度", object38.getString("realPrice")));
                            boolean first = false;
                            double lineBalance = 0;
                            String astrictBalance = object38.getString("ysRemain");
                            try {
                                lineBalance = Utils.setDouble(astrictBalance) - object38.getDoubleValue("fee");
                                if (lineBalance < 0) {
                                    first = true;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if(object38.getIntValue("isOpenXZ") == 1){
                                countList.add(new CountInfo("内控余额" , lineBalance+"", first));
                                countList.add(new CountInfo("工种控制" , WorkerCostSign.RIGHT));
                            }else{
                                countList.add(new CountInfo("内控余额" , lineBalance+""));
                                countList.add(new CountInfo("工种控制" , WorkerCostSign.WRONG));
                            }
                        } else {
                            // Later entries pass false as the third argument of their quota and
                            // paid cells.
                            countLineList.add(new CountInfo("工种额度", object38.getString("ysPrice"), false));
                            countLineList.add(new CountInfo("已付额度", object38.getString("realPrice"), false));
                            boolean first = false;
                            double lineBalance = 0;
                            String astrictBalance = object38.getString("ysRemain");
                            try {
                                lineBalance = Utils.setDouble(astrictBalance) - object38.getDoubleValue("fee");
                                if (lineBalance < 0) {
                                    first = true;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if(object38.getIntValue("isOpenXZ") == 1){
                                countLineList.add(new CountInfo("内控余额" , lineBalance+"", first));
                                countLineList.add(new CountInfo("工种控制" ,WorkerCostSign.RIGHT));
                            }else{
                                countLineList.add(new CountInfo("内控余额" , lineBalance+""));
                                countLineList.add(new CountInfo("工种控制" ,WorkerCostSign.WRONG));
                            }
                        }
                    }
                }
                countAdapter.notifyDataSetChanged();
                countLineAdapter.notifyDataSetChanged();
                // isShowNK equal to 0 hides both grids. Otherwise both grids are hidden when
                // ysTotal parses to 0 and shown for any other value.
                if(object.getIntValue("isShowNK") == 0){
                    countRecyv.setVisibility(View.GONE);
                    countRecycler.setVisibility(View.GONE);
                }else{
                    if(Utils.setDouble(object.getString("ysTotal")) == 0){
                        countRecyv.setVisibility(View.GONE);
                        countRecycler.setVisibility(View.GONE);
                    }else{
                        countRecyv.setVisibility(View.VISIBLE);
                        countRecycler.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 5717) { // 删除
            JSONObject json = Utils.jsonIsTrue(result);
            EventBus.getDefault().post("LaborCost");
            DialogBox.alertFins(this, json.getString("msg"));
        } else if (requestCode == 355) { // 撤销审批、反审核
            JSONObject json = Utils.jsonIsTrue(result);
            EventBus.getDefault().post("LaborCost");
            DialogBox.alert(this, json.getString("msg"));
            getData();
        } else if(requestCode == 20872){
            JSONObject json = Utils.jsonIsTrue(result);
            EventBus.getDefault().post("LaborCost");
            if (json.getIntValue("status") == 801) { // 提交审批流程
                // sendOrder is 3 in send mode and 1 otherwise; the tv_submit case and the
                // over-limit dialog use the same rule.
                int sendOrder = 1;
                if (isShowSendBtn == 1) {
                    sendOrder = 3;
                }
                isRangePerson = json.getIntValue("isRangePerson");
                isOldRangePerson = json.getIntValue("isRangePerson");
                // rangePersonnodeId from the reply is stored in preferences, and onDestroy sets it
                // back to 0.
                SharePreferencesUtils.setBasePreferencesInteger(
                        this, "rangePersonnodeId", json.getIntValue("rangePersonnodeId"));
                // Both flags were just set from this reply, so the test comes down to
                // isRangePerson. When it is 1, the reviewer picker opens with the submit URL; any
                // other value resubmits directly as a GET. Unlike the tv_submit URL, both of these
                // URLs carry iscl.
                if (flowId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1) {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, myWorkFlowId,15)
                            .getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId +
                                    "&fee=" + fee + "&totalFee=" + totalFee + "&status=" + sendOrder + "&flowId=" + flowId +
                                    "&id=" + id + "&stockdetail=" + stockdetail + "&version=" + 1 + "&iscl=" + iscl, new HashMap<>(),20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId +
                            "&fee=" + fee + "&totalFee=" + totalFee + "&status=" + sendOrder + "&flowId=" + flowId +
                            "&id=" + id + "&stockdetail=" + stockdetail + "&version=" + 1 + "&iscl=" + iscl, 20872, this);
                }
                // Reset after use, so the next tap on the submit button sees both flags at 0.
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else if (json.getIntValue("status") == 508) { // 工人工费超量审批
                // workFlow from the reply becomes processId for the dialog's flow check, and
                // myWorkFlow goes to the reviewer picker.
                int processId = json.getIntValue("workFlow"); // 审批流程id
                int myWorkFlow = json.getIntValue("myWorkFlow");
                // The first dialog shows the server message. Confirming it builds a second dialog
                // with a reason box and a flow choice group.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(json.getString("msg")).setCancelable(false)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout line = new LinearLayout(WorkerCostDetailNewActivity.this);
                                line.setOrientation(LinearLayout.VERTICAL);
                                final EditText editText = new EditText(WorkerCostDetailNewActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超量原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(
                                        WorkerCostDetailNewActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                line.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // 1313 is passed to getChoiceGroup and also handled as a case in
                                // onClick, which opens CheckProcessActivity for request 0X129. The
                                // value text carries the id workTextId.
                                RelativeLayout choiceGroup = ControlGroupUtils.getChoiceGroup(WorkerCostDetailNewActivity.this, 1313, workTextId,
                                        ViewUtils.getDrawView(WorkerCostDetailNewActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose),
                                        "选择审批流程", "请选择");
                                choiceGroup.setBackgroundColor(Color.TRANSPARENT);
                                choiceGroup.setPadding(0, ViewUtils.dip2px(WorkerCostDetailNewActivity.this, 15), 0,
                                        ViewUtils.dip2px(WorkerCostDetailNewActivity.this, 15));
                                line.addView(choiceGroup);
                                // Kept in a field so onActivityResult can show the picked flow
                                // name.
                                textView = choiceGroup.findViewById(workTextId);
                                AlertDialog alertDg = new AlertDialog(WorkerCostDetailNewActivity.this).builder();
                                alertDg.setTitle("提交工人工费超量审批").setView(line).setCancelable(false).setPositiveButton("提交审批", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Submitting needs a non-empty reason and a non-zero
                                        // flowId. Either failure shows a toast and returns before
                                        // dismiss, so the dialog stays open.
                                        if (TextUtils.isEmpty(editText.getText().toString())) {
                                            ToastUtils.showShortCenterToast(WorkerCostDetailNewActivity.this, "请输入超量原因");
                                            return;
                                        }
                                        if (flowId == 0) {
                                            ToastUtils.showShortCenterToast(WorkerCostDetailNewActivity.this, "请选择审批流程");
                                            return;
                                        }
                                        int sendOrder = 1;
                                        if (isShowSendBtn == 1) {
                                            sendOrder = 3;
                                        }
                                        setLoadingDiaLog(true);
                                        Map<String, String> params = new HashMap<>();
                                        // The reason is sent as the clreason POST parameter rather
                                        // than in the URL.
                                        params.put("clreason", editText.getText().toString());
                                        boolean isFirstNode = false;
                                        // Compares flowId with the workFlow of this reply. When
                                        // they match, isOldRangePerson decides; when a different
                                        // flow was picked, isRangePerson decides.
                                        if (flowId == processId ?
                                                isOldRangePerson == 1 : isRangePerson == 1) { // 当前流程与选择的流程一致，针对初始节点是否执行人
                                            isFirstNode = true;
                                        }
                                        // Set before the URL is built, so both paths send iscl=1.
                                        iscl = 1;
                                        if (isFirstNode) { // 选择指定审批人
                                            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(WorkerCostDetailNewActivity.this, getLoadingDialog()
                                                    , projectId, flowId, myWorkFlow, 15)
                                                    .getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId +
                                                            "&fee=" + fee + "&totalFee=" + totalFee + "&status=" + sendOrder + "&flowId=" + flowId +
                                                            "&id=" + id + "&stockdetail=" + stockdetail + "&version=" + 1 + "&iscl=" +iscl, params,20872);
                                        } else {
                                            setLoadingDiaLog(true);
                                            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId +
                                                    "&fee=" + fee + "&totalFee=" + totalFee + "&status=" + sendOrder + "&flowId=" + flowId +
                                                    "&id=" + id + "&stockdetail=" + stockdetail + "&version=" + 1 + "&iscl=" +iscl, 20872, params, WorkerCostDetailNewActivity.this);
                                        }
                                        // The dialog is dismissed only after a request has been
                                        // started.
                                        alertDg.dismiss();
                                    }
                                }, 1).setNegativeButton("取消", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                alertDg.show();
                                DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, line);
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else if (json.getIntValue("status") == 510) {
                Intent intent = new Intent();
                if(canAddMultiplyWorker == 1){
                    intent.setClass(this, WorkerCostEditNewActivity.class);
                }else{
                    intent.setClass(this, EditWorkerCostActivity.class);
                }
                intent.putExtra("data",data);
                intent.putExtra("id", id);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", getIntent().getIntExtra("type", 0));
                DialogBox.alertCancelIntent(WorkerCostDetailNewActivity.this, json.getString("msg"), intent);
            } else {
                // Any other status: iscl goes back to 0, the message is shown, and the order
                // reloads.
                iscl = 0;
                DialogBox.alert(this, json.getString("msg"));
                getData();
            }
        }
    }

    /**
     * Each argument is a 0/1 flag for edit, delete, submit, examine, revoke (the more view) and
     * un-audit. A view is shown only when its flag is 1 and the ProjectDisUtils check passes. The
     * check passes when the pack type is not 13 and the other ProjectDisUtils condition is not 1,
     * or when the pack type is 13 and that condition is 2. For example, pack type 5 with condition
     * 0 shows the flagged views, and pack type 13 with condition 0 hides them all.
     */
    private void setBottomButton(int edit,int delete,int submit,int exam,int more,int noExamine){
        if (edit == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 ||
                ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)){
            mEditLinear.setVisibility(View.VISIBLE);
        }else{
            mEditLinear.setVisibility(View.GONE);
        }
        if (delete == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 ||
                ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)){
            mDeleteLinear.setVisibility(View.VISIBLE);
        }else{
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submit == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 ||
                ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)){
            mSubmitTx.setVisibility(View.VISIBLE);
        }else{
            mSubmitTx.setVisibility(View.GONE);
        }
        if (exam == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 ||
                ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)){
            mExamineLinear.setVisibility(View.VISIBLE);
            mExamineView.setBackgroundResource(R.mipmap.icon_finace_refund);
        }else{
            mExamineLinear.setVisibility(View.GONE);
        }
        if (more == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 ||
                ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)){
            mMoreLinear.setVisibility(View.VISIBLE);
        }else{
            mMoreLinear.setVisibility(View.GONE);
        }
        if (noExamine == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 ||
                ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)){
            mNoExamineLinear.setVisibility(View.VISIBLE);
        }else{
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_progress_detail:
                startActivity(new Intent(this, ProjectProgressActivity.class)
                        .putExtra("id",id)
                        .putExtra("projectId",projectId));
                break;
            case R.id.line_approve_detail:
                Intent intent = new Intent(this, ApproveDetailActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("projectId",projectId);
                startActivity(intent);
                break;
            case R.id.measure_delete_linear:// 删除
                // Delete asks for confirmation, and confirming sends the delete GET under code
                // 5717.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该工人工费吗？")
                        .setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=deleteworkercostorder&id=" + WorkerCostDetailNewActivity.this.id, 5717, WorkerCostDetailNewActivity.this);
                    }
                }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.measure_edit_linear:
                // Opens WorkerCostEditNewActivity when canAddMultiplyWorker is 1 and
                // EditWorkerCostActivity otherwise. It passes the raw detail JSON, id, projectId,
                // and the type extra this screen was started with (default 0).
                Intent intent1 = new Intent();
                if(canAddMultiplyWorker == 1){
                    intent1.setClass(this, WorkerCostEditNewActivity.class);
                }else{
                    intent1.setClass(this, EditWorkerCostActivity.class);
                }
                intent1.putExtra("data",data);
                intent1.putExtra("id", id);
                intent1.putExtra("projectId", projectId);
                intent1.putExtra("type", getIntent().getIntExtra("type", 0));
                startActivity(intent1);
                break;
                case R.id.measure_more_linear:
                    // Revoke sends at once with type=4 and shares code 355 with un-audit.
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/PublicMethod.ashx?action=revokebill&type=4&id=" + id + "&projectId=" + projectId, 355, this);
                    break;
                case R.id.measure_no_examine_linear:
                    new AlertDialog(this).builder().setMsg("请确认是否反审核？").setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=unauditworkerfee&id=" + id + "&projectid=" + projectId, 355, WorkerCostDetailNewActivity.this);
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    break;
                case R.id.tv_submit:
                    // In send mode sendOrder is 3, and a label already reading the sent text ends
                    // the tap; otherwise sendOrder is 1. The picker path depends on the
                    // range-person flags, which the 801 branch resets to 0, so a tap sends the
                    // plain GET, and an 801 reply drives the second step. This URL carries no
                    // iscl.
                    int sendOrder = 1;
                    if (isShowSendBtn == 1) {
                        if (mSubmitTx.getText().toString().equals("已发送")) {
                            return;
                        }
                        sendOrder = 3;
                    }
                    boolean isFirstNode = false;
                    if (flowId == processOldId ?
                            isOldRangePerson == 1 : isRangePerson == 1) { // 当前流程与选择的流程一致，针对初始节点是否执行人
                        isFirstNode = true;
                    }
                    if (isFirstNode) { // 选择指定审批人
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, myWorkFlowId,15)
                                .getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId +
                                        "&fee=" + fee + "&totalFee=" + totalFee + "&status=" + sendOrder + "&flowId=" + flowId +
                                        "&id=" + id + "&stockdetail=" + stockdetail + "&version=" + 1, new HashMap<>(),20872);
                    } else {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId +
                                "&fee=" + fee + "&totalFee=" + totalFee + "&status=" + sendOrder + "&flowId=" + flowId +
                                "&id=" + id + "&stockdetail=" + stockdetail + "&version=" + 1, 20872, this);
                    }
                break;
                default:
                    break;
            // Opens CheckProcessActivity with type 27 and waits for request code 0X129, which
            // onActivityResult handles.
            case 1313:
                startActivityForResult(new Intent(
                        this, CheckProcessActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("type", 27), 0X129);
                break;
        }
    }

    @Override
    protected String setTitleString() {
        return "工人工费详情";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Reloads only for the WorkerCostDetail string. Other posts, including the LaborCost event
     * this screen sends, are ignored here.
     */
    public void onEventMainThread(String event){
        if(event.equals("WorkerCostDetail")){
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0X129 && resultCode == 0X125) {
            flowId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        }
    }
}
