/*
 * Shows one collection receipt (收款单) loaded by id from the server: header amounts, a list of
 * detail rows, and bottom buttons chosen from its audit state. After the details arrive, a second
 * request reads whether the project's approval flow is enabled; that sets the submit button's
 * label and which submit path is taken. Submit, approve, reverse-approve and delete are posted
 * through the shared `_Volley()` helper, and each reply comes back to `onSuccess` keyed by its
 * request code. The flow fields (processId, isRangePerson, submitType, confirmInvoicePop) are
 * shared between the click handlers, the flow picker dialog and `_getSubmit`, so their order of
 * assignment matters.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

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
import com.mobile.cloudcubic.home.finance_new.project_collection.adapter.CollectionDocumentDetailsAdapter;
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
import java.util.List;

/**
 * 收款管理-收款单详情界面
 */
public class CollectionOrderActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * billId is the receipt id from the "id" extra (0 when absent) and is sent with every request;
     * mDelayStatus holds the server's auditState and only drives which bottom buttons are shown.
     */
    private int billId, mDelayStatus;
    private SideslipListView mListView;
    /**
     * Backs the detail list adapter; it is cleared and refilled in place on every reload, so the
     * adapter keeps the same list instance.
     */
    private List<BillReceipt> mList = new ArrayList<BillReceipt>();
    private CollectionDocumentDetailsAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    private View mDeleteLine, mEditView, mExamineView, mMoreView;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mNoExamineLinear, mMoreLinear;
    private TextView mDeleteTx, mEditTx, mSubmitTx, mExamineTx, mMoreTx;
    /**
     * Bill type from the "billType" extra; it is copied onto each detail row and passed on to the
     * edit and detail screens unchanged.
     */
    private int mBillType;
    private BroadCast mBroadReceiver;
    /**
     * submitType selects the request in _getSubmit (1 approve now, 2 submit the default flow, 3
     * reverse-approve, 4 submit the flow picked in the dialog); isChonseFlow and workFlowCount
     * come from the flow check; processOldId and isOldRangePerson keep the values from the details
     * reply, so that path 4 can tell whether the user picked a different flow; confirmInvoicePop
     * is sent with every submit and stays 1 once the user has confirmed a 503 prompt.
     */
    private int submitType, projectId, isChonseFlow, workFlowCount, processId, myWorkFlowId, isRangePerson, isOldRangePerson, processOldId, confirmInvoicePop;
    private GroupEditionAdapter editionAdapter;
    /**
     * Entries for the flow picker dialog, filled from the 5475 reply; their ischeck flags mark the
     * single selected flow.
     */
    private List<GroupEdition> mEditionList = new ArrayList<GroupEdition>();
    /**
     * Becomes true only after a details reply with a non-null data object, which onFailure uses to
     * decide whether to close the screen.
     */
    private boolean mLoaded;
    /**
     * Created by mProcessBuilder and replaced each time a non-empty flow list arrives.
     */
    private Dialog mProcessDialog;
    /**
     * Used both as the screen title and inside the delete confirmation text, so a null extra
     * leaves both without a name.
     */
    private String reminderStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // All three ids default to 0 when the caller omits them; projectId is overwritten later by
        // the details reply.
        billId = getIntent().getIntExtra("id", 0);
        mBillType = getIntent().getIntExtra("billType", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        reminderStr = getIntent().getStringExtra("reminderStr");
        setTitleContent(reminderStr);
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter();
        // The receiver is registered before the first load so that a refresh request sent while
        // this screen is open reloads it; it is unregistered in onDestroy.
        filter.addAction("project_collection_order_details");
        registerReceiver(mBroadReceiver, filter);
        // Views must exist before getData, because the reply handler writes into them and the
        // pull-to-refresh view.
        initView();
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_collection_activity_collection_order_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        //////单据明细
        findViewById(R.id.bill_click_view).setVisibility(View.VISIBLE);
        findViewById(R.id.bill_click_linear).setOnClickListener(this);

        mListView = (SideslipListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(mListView, this);
        // This listener is replaced by the anonymous one set just below, so the activity's own
        // onItemClick serves only the flow picker list.
        mListView.setOnItemClickListener(this);
        mAdapter = new CollectionDocumentDetailsAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        //////进入关联单据详情页面
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each extra reads back a BillReceipt field under the JSON key it was filled from
                // in getDateList (for example title holds byType and name holds billPrice), so the
                // two mappings must be changed together.
                Intent intent = new Intent(CollectionOrderActivity.this, CollectionOrderBillDetailsActivity.class);
                intent.putExtra("mBillType", mBillType);
                intent.putExtra("byType", mList.get(position).title);
                intent.putExtra("projectName", mList.get(position).projectName);
                intent.putExtra("receivePrice", mList.get(position).money);
                intent.putExtra("noReceivePrice", mList.get(position).takeNoPrice);
                intent.putExtra("incomeProject", mList.get(position).numberStr);
                intent.putExtra("billPrice", mList.get(position).name);
                intent.putExtra("currentPrice", mList.get(position).VATAmountStr);
                intent.putExtra("discountPrice", mList.get(position).paidStr);
                intent.putExtra("remark", mList.get(position).remark);
                startActivity(intent);
            }
        });
        mDeleteLine = findViewById(R.id.measure_delete_view);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);

        ////////底部控件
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

        /////底部TextView
        mDeleteTx = (TextView) findViewById(R.id.measure_delete_tx);
        mEditTx = (TextView) findViewById(R.id.measure_edit_tx);
        mSubmitTx = (TextView) findViewById(R.id.measure_submit_tx);
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);

        // The submit control is a TextView, not one of the linear containers, and the click switch
        // matches its id.
        mSubmitTx.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void getData() {
        // The loading dialog is hidden in onSuccess or onFailure; the reply arrives with request
        // code 357.
        setLoadingDiaLog(true);
        this._Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialGetReceive/GetInfo?id=" + billId, 357, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reruns the full details load, which again triggers the flow check afterwards.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Only ends the refresh state, because there is no further page to load.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The flow check (5682) is sent only after the details are applied, and it runs even when
        // the details carry an error status. It overwrites processId with workFlowId, so the
        // submit paths use the flow from this second reply.
        if (requestCode == 357) {
            getDateList(result);
            this._Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=47&projectid=" + projectId, 5682, this);
        } else if (requestCode == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // A delete (732) that succeeds sends the "project_delay" broadcast before it shows the
            // server message.
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {//////提交审批、审核、反审核的结果
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Shared by approve, submit and reverse-approve; on success the broadcast is sent and
            // the receipt is reloaded, so the buttons reflect the new audit state.
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                getData();
            } else if (jsonObject.getIntValue("status") == 801) {/////“人员范围”需重新选择审核人后提交
                // Status 801 hands the same SubmitReceipt call to the reviewer selector, and its
                // result comes back here under 20872 again. The range-person node id is stored in
                // preferences for that selector and reset to 0 in onDestroy.
                JSONObject rangePersonObject = JSON.parseObject(jsonObject.getString("data"));
                isRangePerson = rangePersonObject.getIntValue("isRangePerson");
                isOldRangePerson = rangePersonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(CollectionOrderActivity.this, "rangePersonnodeId", rangePersonObject.getIntValue("rangePersonnodeId"));////////“人员范围”节点id
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33)
                        .getView("/api/FinancialGetReceive/SubmitReceipt", (mapParameter(put("id", billId), put("flowId", processId), put("confirmInvoicePop", confirmInvoicePop))), 20872);
                // Both range flags are cleared once the selector has been started, so a later
                // submit does not route through the selector again unless a new reply or a picker
                // choice sets them.
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else if (jsonObject.getIntValue("status") == 503) { //弹出提示是否继续操作
                // Status 503 asks the user to confirm, and the dialog cannot be cancelled, so one
                // of the two buttons must be chosen.
                final AlertDialog alertDialog = new AlertDialog(this);
                alertDialog.builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(jsonObject.getString("msg"))
                        .setCancelable(false)
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Declining only records 0; nothing is resent.
                                confirmInvoicePop = 0;//不继续操作
                            }
                        }).setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming resends with the current submitType, so the same
                                // action is retried with confirmInvoicePop = 1. Example:
                                // submitType 3 leads to a second AuditReceipt with operatetype 2
                                // and confirmInvoicePop 1.
                                confirmInvoicePop = 1;//确定继续操作
                                _getSubmit();
                            }
                        });
                alertDialog.show();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));///返回请求失败的消息
            }
        } else if (requestCode == 5682) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Only a 200 reply updates the flow state; otherwise isChonseFlow and workFlowCount
            // keep their earlier values (0 on first load), and the submit button then takes the
            // approve-now path.
            if (jsonObject.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5475) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The flow list reply builds and shows the picker dialog when it has at least one
                // entry.
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // If the first details request fails, there is nothing to show, so the screen closes. A
        // failed reload keeps what is shown; failures of other requests only report the error.
        if (requestCode == 357 && !mLoaded) {
            this.finish();
        }
        Config.setRequestFailure(this, error);
    }

    /////////获取单据详情列表
    private void getDateList(String item) {
        // A non-200 status shows the message through DialogBox.alertFins and leaves every field
        // and view unchanged.
        JSONObject jSon = Utils.jsonIsTrue(item);
        if (jSon.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jSon.getString("msg"));
            return;
        }
        // The data field is parsed a second time from the raw string; a missing data object
        // returns early, so mLoaded stays false.
        JSONObject object = JSON.parseObject(JSON.parseObject(item).getString("data"));
        if (object == null) {
            return;
        }
        // Set before the views are filled, so a later failed reload keeps the screen open.
        mLoaded = true;
        getTextView(R.id.bill_time_tx).setText(object.getString("projectName"));
        getTextView(R.id.bill_code_tx).setText(object.getString("costCode"));
        getTextView(R.id.payee_name_tx).setText(object.getString("clientName"));
        getTextView(R.id.this_payment_tx).setText(object.getString("currentReceiveMoney"));
        getTextView(R.id.amount_payable_tx).setText(object.getString("shouldReceiveMoney"));
        getTextView(R.id.cumulative_payment_tx).setText(object.getString("totalReceiveMoney"));
        // Cleared before parsing, so a reply without a detailArray shows an empty list instead of
        // stale rows.
        mList.clear();
        JSONArray array = JSON.parseArray(object.getString("detailArray"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // Null array entries are skipped, so the row positions match the list and not the
                // JSON indexes.
                JSONObject json = array.get(i) == null ? null : JSON.parseObject(array.get(i).toString());
                if (json != null) {
                    BillReceipt receipt = new BillReceipt();
                    receipt.id = json.getIntValue("id");
                    receipt.projectName = json.getString("projectName");
                    // The JSON fields are stored in BillReceipt fields with other names
                    // (byType→title, incomeProject→numberStr, billPrice→name, receivePrice→money,
                    // discountPrice→paidStr, currentPrice→VATAmountStr); the row click reverses
                    // this mapping.
                    receipt.title = json.getString("byType");
                    receipt.numberStr = json.getString("incomeProject");
                    receipt.name = json.getString("billPrice");
                    receipt.money = json.getString("receivePrice");
                    receipt.takeNoPrice = json.getString("noReceivePrice");
                    receipt.paidStr = json.getString("discountPrice");
                    receipt.VATAmountStr = json.getString("currentPrice");
                    receipt.remark = json.getString("remark");
                    // Every row carries the screen's bill type, not a value from the row JSON.
                    receipt.byType = mBillType;
                    mList.add(receipt);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // These values replace the intent's projectId and set both processId and processOldId to
        // the receipt's current flow; the flow check reply may then change processId again.
        projectId = object.getIntValue("projectId");
        processId = object.getIntValue("flowId");
        processOldId = object.getIntValue("flowId");
        myWorkFlowId = object.getIntValue("myWorkFlowId");
        isOldRangePerson = object.getIntValue("isRangePerson");///是否人员范围
        // 0 shows edit, delete and submit; 2 shows reverse-approve, plus invoicing when
        // invoiceBtnType is 2; 3 hides all six. Any other value leaves the buttons as they were,
        // which is the layout's state on first load.
        mDelayStatus = object.getIntValue("auditState");  //审核状态，决定底部按钮
        if (mDelayStatus == 0) {
            setBottomButton(1, 1, 1, 0, 0, 0);
        } else if (mDelayStatus == 2) {
            if(object.getIntValue("invoiceBtnType") == 2){
                setBottomButton(0, 0, 0, 0, 1, 1);////开票 & 反审核
            }else{
                setBottomButton(0, 0, 0, 0, 0, 1);////反审核
            }
        } else if (mDelayStatus == 3) {
            setBottomButton(0, 0, 0, 0, 0, 0);
        }
        // The invoicing button's icon and text are set after every load, whether or not it is
        // visible.
        mMoreView.setBackgroundResource(R.mipmap.icon_rectification_initiate_signature);
        mMoreTx.setText("开票");
    }

    /////////底部按钮，权限控制
    private void setBottomButton(int isEditVisible, int isDeleteVisible, int isSubmitVisible, int isExamineVisible, int isMoreVisible, int isNoExamineVisible) {
        // Each button needs its flag to be 1 and also passes the ProjectDisUtils check: pack type
        // other than 13 with condition other than 1, or pack type 13 with condition 2. Example:
        // pack type 13 with condition 1 hides every button even when the flag is 1.
        if (isEditVisible == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (isDeleteVisible == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (isSubmitVisible == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (isExamineVisible == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mExamineLinear.setVisibility(View.VISIBLE);
            // The approve container is relabelled as a refund button whenever it is shown, but no
            // audit state passes 1 for it here.
            mExamineView.setBackgroundResource(R.mipmap.icon_finace_refund);
            mExamineTx.setText("退款");
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (isMoreVisible == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mMoreLinear.setVisibility(View.VISIBLE);
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
        if (isNoExamineVisible == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mNoExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves the layout buttons and the picker's confirm button, which
        // mProcessBuilder wires to this activity.
        switch (view.getId()) {
            case R.id.determine_btn:   ///弹出框发起流程
                // Submits with whatever processId the last picker click set; if nothing was
                // clicked it is still the value from the flow check.
                submitType = 4; ////按所选流程提交审批
                _getSubmit();
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.measure_edit_linear:   ///修改
                // The edit screen gets the id under "billId", not under the "id" key this screen
                // reads.
                startActivity(new Intent(this, NewCollectionOrderEditActivity.class).putExtra("billId", billId).putExtra("billType", mBillType));
                break;
            case R.id.measure_delete_linear:   ///删除
                AlertDialog alertDialog = new AlertDialog(this);
                alertDialog.builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该" + reminderStr + "吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                // The delete reply comes back as 732; the dialog's negative button
                                // does nothing.
                                _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/DeleteReceipt", 732, mapParameter(put("id", billId)), CollectionOrderActivity.this);
                            }
                        }).setNegativeButton("取消", ContextCompat.getColor(CollectionOrderActivity.this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.measure_submit_tx:   ///提交审批 & 立即审核
                // With flows enabled but no default flow id, only workFlowCount above 1 fetches
                // the list; with 0 or 1 flows the tap does nothing.
                if (processId == 0 && isChonseFlow == 1) {
                    if (workFlowCount > 1) {
                        ///////多个流程时先获取流程列表
                        setLoadingDiaLog(true);
                        this._Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=47", 5475, this);
                    }
                    return;
                }
                // With several flows and a known processId, the existing picker is reused, or the
                // flow list is fetched first when it is empty.
                // mProcessDialog is null until a flow list with at least one entry has been
                // loaded, so the show call is guarded.
                if (isChonseFlow == 1) {
                    if (workFlowCount > 1) {
                        if (mEditionList.size() == 0) {
                            setLoadingDiaLog(true);
                            this._Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=47", 5475, this);
                            return;
                        }
                        if (mProcessDialog != null) {
                            mProcessDialog.show();
                        }
                    } else {
                        ///////提交审批（发起流程）
                        submitType = 2;
                        _getSubmit();
                    }
                } else {
                    ///////立即审核
                    submitType = 1;
                    _getSubmit();
                }
                break;
            case R.id.measure_more_linear: ///开票
                // Opens invoicing with fixed type values, the receipt id as a string, and the
                // customer name read back from the header view.
                Intent intent = new Intent(this, NewInvoicingActivity.class);
                intent.putExtra("billType", 1);
                intent.putExtra("intentType", 2);
                intent.putExtra("isPaymentType", 1);
                intent.putExtra("billId", billId + "");
                intent.putExtra("clientName", getTextView(R.id.payee_name_tx).getText().toString());////客户名称
                startActivity(intent);
                break;
            case R.id.measure_no_examine_linear:   ///反审核
                AlertDialog alert = new AlertDialog(this);
                alert.builder().setMsg("请确认是否反审核？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reverse-approve runs only after confirmation; it posts AuditReceipt with
                        // operatetype 2.
                        submitType = 3;
                        _getSubmit();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.bill_click_linear:   ///单据明细
                Intent billDetails = new Intent(this, CollectionOrderDetailsActivity.class);
                billDetails.putExtra("billId", billId);
                billDetails.putExtra("mBillType", mBillType);
                startActivity(billDetails);
                break;
        }
    }

    private void _getSubmit() {
        // Only sends a request for the value set by the caller; any submitType other than 1–4 does
        // nothing. Every branch reports back as 20872.
        if (submitType == 1) {
            /////立即审核
            setLoadingDiaLog(true);
            this._Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/AuditReceipt", 20872, (mapParameter(put("id", billId), put("operatetype", 1), put("confirmInvoicePop", confirmInvoicePop))), this);
        } else if (submitType == 2) {
            // isRangePerson is 1 only right after a 801 reply or a picker click on a range-person
            // flow; the details reply sets only isOldRangePerson.
            if (isRangePerson == 1) {
                /////////人员范围：先选择审核人再提交
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33)
                        .getView("/api/FinancialGetReceive/SubmitReceipt", (mapParameter(put("id", billId), put("flowId", processId), put("confirmInvoicePop", confirmInvoicePop))), 20872);
            } else {
                ///////提交审批（发起流程）
                setLoadingDiaLog(true);
                this._Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/SubmitReceipt", 20872, (mapParameter(put("id", billId), put("flowId", processId), put("confirmInvoicePop", confirmInvoicePop))), this);
            }
        } else if (submitType == 3) {
            ///////反审核
            setLoadingDiaLog(true);
            this._Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/AuditReceipt", 20872, (mapParameter(put("id", billId), put("operatetype", 2), put("confirmInvoicePop", confirmInvoicePop))), this);
        } else if (submitType == 4) {
            ///按弹出框所选流程提交审批
            boolean isRangePersonBoo = processId == processOldId ? (isOldRangePerson == 1 ? true : false) : (isRangePerson == 1 ? true : false);
            if (isRangePersonBoo) {
                /////////人员范围：先选择审核人再提交
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 33)
                        .getView("/api/FinancialGetReceive/SubmitReceipt", (mapParameter(put("id", billId), put("flowId", processId), put("confirmInvoicePop", confirmInvoicePop))), 20872);
            } else {
                ///////提交审批（发起流程）
                setLoadingDiaLog(true);
                this._Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialGetReceive/SubmitReceipt", 20872, (mapParameter(put("id", billId), put("flowId", processId), put("confirmInvoicePop", confirmInvoicePop))), this);
            }
        }
    }

    /**
     * 提交审批流程弹出窗
     */
    private void mProcessBuilder() {
        // Builds a new dialog and adapter over mEditionList on each call; setProcessList calls it
        // after filling the list, so the dialog shows the current entries.
        final View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout lLayoutDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        ListView companyList = (ListView) view.findViewById(R.id.company_list);
        Button determineBtn = (Button) view.findViewById(R.id.determine_btn);
        // The list height comes from Utils.getUISize with a factor of 0.5, which keeps long flow
        // lists scrolling inside the dialog.
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, mEditionList);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        // The dialog body is 85% of the width reported by DynamicView.
        lLayoutDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        determineBtn.setOnClickListener(this);
        // Both listeners point at this activity: a row tap selects a flow in onItemClick, and the
        // button submits through onClick with submitType 4.
        companyList.setOnItemClickListener(this);
    }

    /**
     * 获取当前单据项目是否开启审批流程
     */
    private void setProcessData(String result) {
        // Clearing the picker list here makes the next submit with several flows fetch the flow
        // list again.
        mEditionList.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONObject jsonObjectDetail = JSON.parseObject(jsonObject.getString("data"));
        workFlowCount = jsonObjectDetail.getIntValue("workFlowCount");
        isChonseFlow = jsonObjectDetail.getIntValue("isEnable");
        if (isChonseFlow == 1) {
            //////开启审批流程的（提交审批）
            mSubmitTx.setText("提交审批");
        } else {
            //////未开启审批流程的（立即审核）
            mSubmitTx.setText("立即审核");
        }
        // Replaces the processId taken from the details reply; processOldId still holds the
        // details value for the comparison in _getSubmit.
        processId = jsonObjectDetail.getIntValue("workFlowId");
        // Flows enabled with zero flows shows the server's msgStr; submitting then does nothing,
        // because processId is 0 and workFlowCount is not above 1.
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, jsonObjectDetail.getString("msgStr"));
        }
    }

    /////////获取审批流程列表
    private void setProcessList(String item) {
        // Rows are rebuilt unselected, each keeping its id, name and range-person flag for
        // onItemClick.
        mEditionList.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(item);
        JSONObject jsonObjectDetail = JSON.parseObject(jsonObject.getString("data"));
        JSONArray array = JSON.parseArray(jsonObjectDetail.getString("row"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = JSON.parseObject(array.get(i).toString());
                GroupEdition groupEdition = new GroupEdition();
                groupEdition.ischeck = false;
                groupEdition.id = json.getIntValue("id");
                groupEdition.isRangePerson = json.getIntValue("isRangePerson");
                groupEdition.company = json.getString("name");
                mEditionList.add(groupEdition);
            }
        }
        // With no rows, no dialog is built or shown, and mProcessDialog keeps its earlier value.
        if (mEditionList.size() == 0) {
            return;
        }
        // The dialog must be built before notifying, because mProcessBuilder creates
        // editionAdapter.
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    private RelativeLayout getDetailsGroup(Activity avtivity, String nameStr, String number) {
        RelativeLayout relLayout = ViewUtils.getRelaLayout(avtivity,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, avtivity.getResources().getColor(R.color.white));
        relLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relLayout.addView(ViewUtils.getHintTextView(avtivity, 100000003, avtivity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
                14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, nameStr), layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, 100000003);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView textview = ViewUtils.getTextView(avtivity, 10000005, avtivity.getResources().getColor(R.color.purpose_important_color_212121), 14,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, number);
        textview.setText(number);
        textview.setEllipsize(TextUtils.TruncateAt.END);
        relLayout.addView(textview, layoutParams1);
        relLayout.setOnClickListener((View.OnClickListener) avtivity);
        return relLayout;
    }

    /**
     * 设置分割线
     */
    private View getLinesView(Activity activity, int height) {
        View lineView = new View(activity);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, height)));
        return lineView;
    }

    /**
     * A picker row tap records that flow's id and range-person flag for submitType 4, then marks
     * only that row as checked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /////////切换流程，只保留点击条目的选中状态
        processId = mEditionList.get(position).id;
        isRangePerson = mEditionList.get(position).isRangePerson;
        // The flags are cleared one by one on the shared objects, so exactly one entry ends up
        // checked.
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

    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action reloads; the details and the flow check run again.
            if (intent.getAction().equals("project_collection_order_details")) {////////刷新单据详情
                getData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the stored node id set by the 801 path, so another screen does not read this
        // receipt's value.
        SharePreferencesUtils.setBasePreferencesInteger(CollectionOrderActivity.this, "rangePersonnodeId", 0);////////“人员范围”节点id
        unregisterReceiver(mBroadReceiver);
    }
}
