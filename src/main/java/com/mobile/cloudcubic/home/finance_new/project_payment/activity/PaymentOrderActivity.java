/*
 * Shows one payment bill (bill type 1) or payment request bill (any other type) and drives its
 * edit, delete, submit, unaudit and receive-invoice actions. Every server call passes an integer
 * flag that onSuccess and onFailure switch on: loading the bill (357) fills the header, the detail
 * rows and the bottom buttons, then triggers a workflow check (5682) whose result decides how the
 * submit button behaves. Submission can post directly, fetch a flow list (5475) into a picker
 * dialog, or go through the reviewer selector; results (20872) reload the bill. processId,
 * isRangePerson and mEditionList are shared between the picker, the click handlers and the
 * response handlers. A broadcast receiver registered in onCreate and removed in onDestroy reloads
 * the bill on request.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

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
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.finance_new.invoicing.activity.NewInvoicingActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.DocumentDetailsAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付订单
 */
public class PaymentOrderActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Pulling down reloads the bill through getData; pulling up only ends the refresh animation.
     */
    private PullToRefreshScrollView mScrollView;

    /**
     * Detail rows of the bill, shown through mAdapter, which is built over mList, so getDateList
     * refills mList in place and then notifies the adapter.
     */
    private SideslipListView mListView;
    private DocumentDetailsAdapter mAdapter;
    private List<BillReceipt> mList = new ArrayList<>();
    /**
     * Read from the "id" extra (0 when absent) and sent as "id" in every bill request: load,
     * delete, submit, audit and unaudit.
     */
    private int billId;
    /**
     * 1 selects the payment-bill title, workflow type 48 and the receive-invoice action; 2 selects
     * workflow type 57; any other value gets the request title but no workflow check.
     */
    private int mBillType;
    /**
     * Starts as the "projectId" extra and is replaced by the server's projectId each time the bill
     * loads, so workflow requests use the loaded value.
     */
    private int projectId;
    //审核状态
    private int mDelayStatus;

    private View mDeleteLine; //删除
    private View mEditView; //编辑
    private View mExamineView; //审核
    private View mMoreView; //更多

    /**
     * These containers are the clickable buttons; setBottomButton switches their visibility, while
     * the views above only carry icons.
     */
    private LinearLayout mDeleteLinear; //删除
    private LinearLayout mEditLinear; //编辑
    private LinearLayout mExamineLinear; //审批
    private LinearLayout mNoExamineLinear; //反审批
    private LinearLayout mMoreLinear; //更多

    private TextView mDeleteTx; //删除
    private TextView mEditTx; //编辑
    /**
     * Clicked directly rather than through a container; setProcessData sets its label from whether
     * workflow is enabled.
     */
    private TextView mSubmitTx; //提交审批
    private TextView mExamineTx; //审核
    private TextView mMoreTx; //更多
    /**
     * Built by mProcessBuilder only when a flow list with rows arrives, so it stays null before
     * that and callers check for null.
     */
    private Dialog mProcessDialog;
    /**
     * Rows of the flow picker; exactly one row has ischeck true after a pick. Both setProcessData
     * and setProcessList clear it.
     */
    private List<GroupEdition> mEditionList = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;
    /**
     * Flow id sent as "flowId" on submit. Set from the bill's flowId, then overwritten by the
     * workflow check's workFlowId, by every row of a fetched list, and finally by the row the user
     * picks.
     */
    private int processId;//工作流id
    /**
     * When 1, submission goes through the reviewer selector instead of a direct post; set from a
     * picked row or from a 801 response.
     */
    private int isRangePerson;//判断范围人是否为当前登录人

    /**
     * Both come from the workflow check; isChonseFlow 1 enables workflow submission, any other
     * value makes submit post a direct audit.
     */
    private int workFlowCount;//工作流数量
    private int isChonseFlow;//是否开启工作流

    /**
     * processId_ keeps the bill's own flowId after processId is overwritten, so the picker's
     * confirm can tell whether the bill's own flow was picked; isOldRangePerson_ is the range flag
     * used in that case; myWorkFlowId is passed to the reviewer selector.
     */
    private int isOldRangePerson_;
    private int myWorkFlowId;
    private int processId_;

    private BroadCast mBroadReceiver;
    /**
     * Once true, a failed reload keeps the screen open instead of finishing it.
     */
    private boolean isBillLoaded;//单据是否已加载

    /**
     * Extras are read before anything else because the title, the receiver and the first request
     * all depend on them; initView must run before getData since the response handlers write to
     * the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        billId = getIntent().getIntExtra("id", 0);
        mBillType = getIntent().getIntExtra("billType", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        if (mBillType == 1) {
            setTitleContent("付款单");
        } else {
            setTitleContent("付款申请单");
        }
        // Registration is paired with unregisterReceiver in onDestroy; another screen can send
        // this action to make this one reload.
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("project_payment_order_details");
        registerReceiver(mBroadReceiver, filter);
        initView();
        getData();
    }

    /**
     * Supplies the layout whose view ids initView looks up.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_payment_order_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Returns the payment-bill title for every bill type; onCreate sets the title for the actual
     * type with setTitleContent.
     */
    @Override
    protected String setTitleString() {
        return "付款单";

    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pulling in both directions; only the pull-down path reloads.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        // The header row is made visible and opens the full bill details when tapped.
        findViewById(R.id.bill_click_view).setVisibility(View.VISIBLE);
        findViewById(R.id.bill_click_linear).setOnClickListener(this);

        mListView = (SideslipListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(mListView, this);
        mListView.setOnItemClickListener(this);
        mAdapter = new DocumentDetailsAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        // This listener replaces the activity listener set just above, so tapping a detail row
        // opens that row's details; the activity's own onItemClick serves only the flow picker
        // list.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PaymentOrderActivity.this, PaymentOrderBillDetailsActivity.class);
                // The row's id goes under "billId" and the type under "mBillType", different keys
                // from the "id" and "billType" this screen reads.
                intent.putExtra("billId", mList.get(position).id);
                intent.putExtra("mBillType", mBillType);
                startActivity(intent);
            }
        });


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
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);
        // The submit label has its own listener; it sits outside the containers wired above.
        mSubmitTx.setOnClickListener(this);
    }

    /**
     * Shows the loading dialog and posts the bill id with flag 357; the answer arrives in
     * onSuccess or onFailure. Called at start, on pull-down, after a successful 20872 result and
     * on the broadcast.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/GetPaidDetailItem", 357, mapParameter(put("id", billId)), this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    /**
     * Every response first hides the loading dialog and ends the pull refresh, then the flag picks
     * the handler: 357 bill detail, 732 delete, 20872 submit/audit/unaudit, 5682 workflow check,
     * 5475 flow list.
     */
    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 357) {
            // The workflow check is chained after the bill loads so it uses the projectId just
            // read from the bill. Types other than 1 and 2 send no check, leaving workFlowCount
            // and isChonseFlow at their earlier values (0 at first).
            getDateList(result);
            if (mBillType == 1) {
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=48&projectid=" + projectId, 5682, this);
            } else if (mBillType == 2) {
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=57&projectid=" + projectId, 5682, this);

            }
        } else if (flag == 732) {
            // Delete result: status 200 notifies "project_delay" receivers and shows the message
            // with DialogBox.alertFins; any other status shows a plain alert.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (flag == 20872) {
            // Flag 20872 is shared by workflow submit, direct audit and unaudit, so any success
            // reloads the bill and the buttons follow the new audit state.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                getData();
            } else if (jsonObject.getIntValue("status") == 801) {
                JSONObject jsonObject_ = JSON.parseObject(jsonObject.getString("data"));
                isRangePerson = jsonObject_.getIntValue("isRangePerson");
                isOldRangePerson_ = jsonObject_.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject_.getIntValue("rangePersonnodeId"));
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).
                        getView("/api/Financial/PostSubmitPaid", mapParameter(put("id", billId), put("flowId", processId)), 20872);
                // Both range flags go back to 0 once the selector is open, so a later submit
                // starts from a direct post unless a picker row sets them again.
                isRangePerson = 0;
                isOldRangePerson_ = 0;
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (flag == 5682) { //判断工作流
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (flag == 5475) { // 获取工作流列表
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }

    }

    /**
     * A failed first load closes the screen since there is nothing to show; a failed reload or any
     * other failed request keeps it open. In every case the error is passed to
     * Config.setRequestFailure.
     */
    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 357 && !isBillLoaded) {
            finish();
        }
        Config.setRequestFailure(this, error);
    }

    /**
     * Parses the bill response; any status other than 200 shows the message with alertFins. If
     * data is missing the method returns before touching the views, and isBillLoaded stays
     * unchanged.
     */
    private void getDateList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
            if(data ==null){
                return;
            }
            // Header values are shown as the raw strings the server sends, with no formatting.
            getTextView(R.id.bill_time_tx).setText(data.getString("createTime"));
            getTextView(R.id.bill_code_tx).setText(data.getString("costCode"));
            getTextView(R.id.payee_name_tx).setText(data.getString("bankUser"));
            getTextView(R.id.this_payment_tx).setText(data.getString("realPrice"));
            getTextView(R.id.amount_payable_tx).setText(data.getString("allprice"));
            getTextView(R.id.cumulative_payment_tx).setText(data.getString("allRealPrice"));
            // Cleared before refilling so a reload does not duplicate rows; when "details" is
            // absent the list ends empty and the adapter is still notified below.
            mList.clear();
            JSONArray jsonArray = JSON.parseArray(data.getString("details"));
            if (jsonArray != null) {

                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each entry is parsed again from its string form; entries that parse to null
                    // are skipped rather than shown as blank rows.
                    JSONObject jsonObject_ = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonObject_ == null) {
                        continue;
                    }
                    BillReceipt billReceipt = new BillReceipt();
                    billReceipt.id = jsonObject_.getIntValue("ID");
                    billReceipt.title = jsonObject_.getString("appendtitle");
                    billReceipt.numberStr = jsonObject_.getString("gatheringProject");
                    billReceipt.payerId =  jsonObject_.getIntValue("payUnit");
                    billReceipt.payerName = jsonObject_.getString("payUnitName");
                    // isShowPayunitInfo is read from the bill-level data, so every row gets the
                    // same value.
                    billReceipt.isShowPayunitInfo =  data.getIntValue("isShowPayunitInfo");
                    // Keys are paired with fields as written here, not by matching names; keep the
                    // pairing when renaming either side.
                    billReceipt.name = jsonObject_.getString("receivablePrice");
                    billReceipt.money = jsonObject_.getString("allRealPrice");
                    billReceipt.paidStr =  jsonObject_.getString("discountPrice");
                    billReceipt.VATAmountStr =  jsonObject_.getString("realPrice");
                    mList.add(billReceipt);
                }
            }
            mAdapter.notifyDataSetChanged();
            // Updated before onSuccess sends the workflow check, which reads this projectId.
            projectId = data.getIntValue("projectId");
            isBillLoaded = true;
            // processId and processId_ start equal; processId can be overwritten later, processId_
            // keeps the bill's flowId until the next load.
            processId = data.getIntValue("flowId");
            processId_ = data.getIntValue("flowId");
            myWorkFlowId = data.getIntValue("myWorkFlowId");
            // auditState picks the buttons, in the order edit, delete, submit, examine, more,
            // unaudit: 0 shows edit, delete and submit; 2 shows unaudit, plus receive-invoice for
            // bill type 1 when invoiceBtnType is 2; 3 hides all; other values leave the buttons as
            // they were.
            mDelayStatus = data.getIntValue("auditState");
            if (mDelayStatus == 0) {
                setBottomButton(1, 1, 1, 0, 0, 0);
            } else if (mDelayStatus == 2) {
                if(mBillType == 1){
                    if(data.getIntValue("invoiceBtnType")==2){
                        setBottomButton(0,0, 0, 0, 1,1);
                    }else{
                        setBottomButton(0,0, 0, 0, 0,1);
                    }
                }else{
                    setBottomButton(0, 0, 0, 0, 0, 1);
                }
            } else if (mDelayStatus == 3) {
                setBottomButton(0, 0, 0, 0, 0, 0);
            }
            // The label is set for both types, but only the bill-type-1 branch above can make this
            // button visible.
            if (mBillType == 1) { //收票
                mMoreView.setBackgroundResource(R.mipmap.icon_rectification_initiate_signature);
                mMoreTx.setText("收票");
            } else { //生成付款单
                mMoreView.setBackgroundResource(R.mipmap.icon_rectification_initiate_signature);
                mMoreTx.setText("生成付款单");
            }
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    /**
     * Each flag shows its button only when the ProjectDisUtils test also holds; && binds tighter
     * than ||, so it reads (pack type not 13 and condition not 1) or (pack type 13 and condition
     * 2). Example: pack type 13 with condition 1 fails both halves, so every button is hidden even
     * with flag 1.
     */
    private void setBottomButton(int mEdit, int mDelete, int mSubmit, int mExamine, int mMore, int mNoExamine) {
        if (mEdit == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (mDelete == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (mSubmit == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        // When shown, the examine button also gets its icon and label reset.
        if (mExamine == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mExamineLinear.setVisibility(View.VISIBLE);
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
            mExamineTx.setText("审核");
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (mMore == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mMoreLinear.setVisibility(View.VISIBLE);
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
        if (mNoExamine == 1 && (ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1 || ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)) {
            mNoExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the full bill details with the bill id and type under the "billId" and
            // "mBillType" keys.
            case R.id.bill_click_linear:
                Intent intent = new Intent(this, PaymentOrderDetailsActivity.class);
                intent.putExtra("billId", billId);
                intent.putExtra("mBillType", mBillType);
                startActivity(intent);
                break;
            // Delete asks first; only the positive button sends the request, with flag 732. Cancel
            // does nothing.
            case R.id.measure_delete_linear:  //删除
                new AlertDialog(this).builder().setTitle("["+ getResources().getString(R.string.activity_name)+ "]").setMsg("确定删除该付款单吗？")
                        .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/DeletePaid", 732, mapParameter(put("id", billId)), PaymentOrderActivity.this);
                    }
                }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            // The edit screen gets the type under "billType", unlike the details screens.
            case R.id.measure_edit_linear: //编辑
                intent = new Intent(this, NewPaymentOrderEditActivity.class);
                intent.putExtra("billId", billId);
                intent.putExtra("billType", mBillType);
                startActivity(intent);
                break;
            // With no flow id yet and workflow enabled, several flows fetch the list for the
            // picker; with one or zero flows nothing is sent. Example: workFlowCount 1 and
            // processId 0 returns without a request; count 0 already showed the server's message
            // in setProcessData.
            case R.id.measure_submit_tx: //提交审批
                if (processId == 0 && isChonseFlow == 1) {
                    if (workFlowCount > 1) {
                        setLoadingDiaLog(true);
                        if (mBillType == 1) { //付款单
                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=48", 5475, this);
                        } else if (mBillType == 2) { //付款申请单
                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=57", 5475, this);
                        }
                    }
                    return;
                }
                // From here processId is non-zero, either from the bill or from the workflow
                // check. With several flows the picker is shown again, or the flow list is fetched
                // first when it is empty. Otherwise the bill is submitted straight away, through the reviewer
                // selector when the current user is a range person.
                if (isChonseFlow == 1) {
                    if (workFlowCount > 1) {
                        if (mEditionList.size() == 0) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=" + (mBillType == 1 ? 48 : 57), 5475, this);
                            return;
                        }
                        // A non-empty mEditionList only comes from setProcessList, which builds
                        // the dialog whenever it has rows, so the null check guards only the empty
                        // case handled above.
                        if (mProcessDialog != null) {
                            mProcessDialog.show();
                        }
                    } else {
                        // isRangePerson is set only by a picker row or a 801 response, so on a
                        // first single-flow submit it is 0 and the bill is posted directly.
                        if (isRangePerson == 1) {
                            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).
                                    getView("/api/Financial/PostSubmitPaid", mapParameter(put("id", billId), put("flowId", processId)), 20872);
                        } else {
                            setLoadingDiaLog(true);
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/PostSubmitPaid", 20872, mapParameter(put("id", billId), put("flowId", processId)), this);

                        }
                    }
                } else {
                    // Workflow disabled: posts only the bill id to the audit endpoint with the
                    // shared flag 20872, so success reloads like a submit.
                    setLoadingDiaLog(true);
                    HashMap<String, Object> mss = new HashMap<>();
                    mss.put("id", billId);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/PostAudit", 20872, mss, this);
                }
                break;
            // Only bill type 1 opens the invoicing screen; the bill id goes as a String there,
            // unlike the int passed elsewhere.
            case R.id.measure_more_linear: //收票
                if (mBillType == 1) {
                    intent = new Intent(this, NewInvoicingActivity.class);
                    intent.putExtra("billType",2);
                    intent.putExtra("intentType",2);
                    intent.putExtra("isPaymentType",2);
                    intent.putExtra("billId",billId+"");
                    startActivity(intent);
                }
                break;
            // Unaudit asks first and shares flag 20872, so success reloads the bill.
            case R.id.measure_no_examine_linear: // 反审批
                new AlertDialog(this).builder().setMsg("请确认是否反审核？")
                        .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/PostUnAudit", 20872, mapParameter(put("id", billId)), PaymentOrderActivity.this);

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            // Confirm button of the flow picker, routed here by mProcessBuilder. Without a checked
            // row it stops with a prompt; with one, processId was already set by onItemClick.
            case R.id.determine_btn:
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
                // If the picked flow is the bill's own flow the stored old range flag decides,
                // otherwise the picked row's flag. Example: bill flowId 7, picking row 7 uses
                // isOldRangePerson_, picking row 9 uses isRangePerson.
                boolean isRP = false;
                if (processId == processId_) {
                    isRP = isOldRangePerson_ == 1;
                } else {
                    isRP = isRangePerson == 1;
                }
                if (isRP) {
                    SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33).
                            getView("/api/Financial/PostSubmitPaid", mapParameter(put("id", billId), put("flowId", processId)), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/PostSubmitPaid", 20872, mapParameter(put("id", billId), put("flowId", processId)), PaymentOrderActivity.this);
                }
                // The picker closes after the request is sent or the selector is opened, so its
                // selection is not shown again unless the list is refetched.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Builds a new picker dialog each call, replacing any earlier one; its adapter shares
     * mEditionList. The list height is Utils.getUISize with 0.5 and the panel width 85% of
     * DynamicView.dynamicWidth. Row taps and the confirm button go to this activity's onItemClick
     * and onClick.
     */
    private void mProcessBuilder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        //获取自定义Dialog布局中的控件
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        ListView listView = (ListView) view.findViewById(R.id.company_list);
        Button determineBtn = (Button) view.findViewById(R.id.determine_btn);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Utils.getUISize(PaymentOrderActivity.this, 0.5)));
        editionAdapter = new GroupEditionAdapter(PaymentOrderActivity.this, R.layout.home_groupedition_dialog_item, mEditionList);
        //定义Dialog布局和参数
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);            //设置Dialog的View
        mProcessDialog.setCancelable(true);             //可通过返回键取消
        mProcessDialog.setCanceledOnTouchOutside(true); //点击外部区域可取消
        layout.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(editionAdapter);
        determineBtn.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 判断是否显示工作流
     *
     * @param result
     */
    private void setProcessData(String result) {
        // Clearing the list makes the next multi-flow submit fetch a fresh flow list instead of
        // reusing old rows.
        mEditionList.clear();
        JSONObject jsonObject = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        workFlowCount = jsonObject.getIntValue("workFlowCount");
        isChonseFlow = jsonObject.getIntValue("isEnable");
        if (isChonseFlow == 1) {
            mSubmitTx.setText("提交审批");
        } else {
            mSubmitTx.setText("立即审核");
        }
        // Overwrites processId even with 0, which sends the next submit into the first branch of
        // the submit case.
        processId = jsonObject.getIntValue("workFlowId");
        // Workflow enabled but no flows: the server's msgStr is shown, and submit will then send
        // nothing.
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, jsonObject.getString("msgStr"));
        }
    }

    /**
     * 设置流程列表
     *
     * @param result
     */
    private void setProcessList(String result) {
        // Fills the picker rows from "row"; with no rows no dialog is built or shown, and the
        // loading dialog was already hidden by onSuccess.
        mEditionList.clear();
        JSONObject jsonObject = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("row"));
        if (jsonArray != null) {

            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject_ = JSON.parseObject(jsonArray.get(i).toString());
                GroupEdition groupEdition = new GroupEdition();
                // Each row overwrites processId, so after the loop it holds the last row's id
                // until the user picks a row. Confirm does not submit until a row is picked.
                processId = jsonObject_.getIntValue("id");
                groupEdition.ischeck = false;
                groupEdition.id = jsonObject_.getIntValue("id");
                groupEdition.isRangePerson = jsonObject_.getIntValue("isRangePerson");
                groupEdition.company = jsonObject_.getString("name");
                mEditionList.add(groupEdition);
            }
        }
        if (mEditionList.size() == 0) {
            return;
        }
        // The dialog is built only after mEditionList is filled, so the adapter starts with the
        // new rows.
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }


    /**
     * //设置样式
     */
    private RelativeLayout getDetailsGroup(Activity activity, String hint, String value) {
        RelativeLayout lLayout = ViewUtils.getRelaLayout(activity, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        lLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lLayout.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint), hintParams);

        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.addRule(RelativeLayout.RIGHT_OF, 100000003);
        paramsTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView title = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, value);
        title.setText(value);
        title.setEllipsize(TextUtils.TruncateAt.END);
        lLayout.addView(title, paramsTitle);
        lLayout.setOnClickListener((View.OnClickListener) activity);
        return lLayout;
    }

    /**
     * //增加底部头线
     */
    private View getLinesView(Activity activity, int size) {
        // A full-width spacer whose height is the given size converted from dip to pixels; no
        // background is set here.
        View lineView = new View(activity);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, size));
        lineView.setLayoutParams(lineParams);
        return lineView;
    }

    /**
     * Picker row tap: the row's id and range flag become the submit values, every row is unchecked
     * and then only the tapped one checked, so exactly one stays selected before the list redraws.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        processId = mEditionList.get(position).id;
        isRangePerson = mEditionList.get(position).isRangePerson;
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

    /**
     * rangePersonnodeId is reset to 0 so a later screen does not read this bill's node id; the
     * receiver is removed to match its registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        unregisterReceiver(mBroadReceiver);
    }

    /**
     * 监听广播
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_payment_order_details")) {
                getData();
            }
        }
    }
}
