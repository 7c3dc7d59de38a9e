/*
 * Shows the detail page of one project's work dispatch contract and runs the actions a user can
 * take on it. The detail JSON is fetched by projectId, or taken from a preloaded string passed in
 * the arguments, and getDateList builds the info rows, the personnel list and avatar strip, the
 * image grid and the bottom buttons from it. Every request names this fragment as its callback,
 * and onSuccess or onFailure routes each response by its integer flag. Submitting through a flow
 * goes in order: flow list request, setProcessData opens the picker, onItemClick selects a flow
 * and checks permission, then the determine button submits. A broadcast registered in onCreate and
 * unregistered in onDestroy reloads the page from other screens.
 */
package com.mobile.cloudcubic.home.project.workers.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.workers.CreatedWorkersActivity;
import com.mobile.cloudcubic.home.project.workers.EditWorkersActivity;
import com.mobile.cloudcubic.home.project.workers.adapter.PersonnelAdapter;
import com.mobile.cloudcubic.home.project.workers.entity.PersonnelEntity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.AttachedPictorialView;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the pull-to-refresh listener, the click handler for every button and generated row, the
 * item listener for the flow picker list, and the response callback for every request it sends.
 */
public class WorkersContractInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private BroadCast mBroadReceiver;
    private Activity mContext;

    /**
     * Read from the arguments in onCreate and put into every request URL and every Intent that
     * leaves this screen.
     */
    private int projectId;
    /**
     * Detail JSON handed in through newInstance; when it is non-empty the first render uses it and
     * no list request is sent.
     */
    private String goResult;

    /**
     * Permission flag for the flow the detail already holds; determine_btn reads it only while
     * processId still equals processOldId.
     */
    private int isOldRangePerson;
    /**
     * isRangePerson is set by the flag 38450 response for a newly picked flow; myWorkFlowId opens
     * the approval details and is passed to the reviewer manager; processId is the current pick
     * and processOldId the flow given by the detail.
     */
    private int isRangePerson, // 当前节点的人员
            myWorkFlowId, //流程显示的ID
            processId, //选择流程的ID
            processOldId;

    /**
     * Cleared and refilled on every render, so a reload never keeps images from the previous
     * response.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();
    private LinearLayout top_total_linear, total_linear, subcontract_linear;
    private TextView mInstallmentPaymentTx, mInstallmentPaymentHint, mAggregateCollectionTx, mAggregateCollectionHint;
    private LinearLayout detailsLinear;

    /**
     * Passed to Utils.getUISize to get the height of the flow list inside the picker dialog.
     */
    private double cussentMin = 0.5;
    private LinearLayout mProcessDiabg;
    private ListView companyList;
    private Button mChoiseProcessBtn;
    private LinearLayout pics_img_linear;
    private View workersView;
    private View mEditView, mExamineView;
    private TextView mSubmitTx, mCreateWorkersTx, mConnectToWorkTx,
            mEditTx, mExamineTx;
    private AttachedPictorialView mRecyclerGird;
    private LinearLayout mHorizontalView;
    private TextView procedureNameTx, remarkTx;
    private LinearLayout procedureRela, mExamineLinear/*审核按钮*/, mMoreLinear/*更多按钮*/, mEditLinear/*编辑按钮*/, mDeleteLinear/*删除按钮*/;
    /**
     * Built again by mProcessBuilder each time a flow list with rows arrives; determine_btn
     * dismisses it when it exists.
     */
    private Dialog mProcessDialog;
    /**
     * Shared by the picker adapter, onItemClick and determine_btn; setProcessData clears and
     * refills it for each flow list response.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;
    /**
     * When 1, the submit button first requests a flow list (type 19) instead of submitting at
     * once.
     */
    private int isChonseFlow;
    /**
     * Message shown by isSqpd() when isSqpd is 1.
     */
    private String isSqpdStr;
    /**
     * When 1, the create, submit, delete, edit and examine buttons are stopped by the isSqpd()
     * confirmation, and picking a flow skips the permission check.
     */
    private int isSqpd;
    /**
     * Sent with the owner phone request so the server returns the number for the right module.
     */
    private int module;
    /**
     * Number dialled from the phone row; it is replaced by the fetched number when the row starts
     * with the hidden-number placeholder.
     */
    private String clientMobile;
    private LinearLayout bottomLinear;
    private int hasPiePay;
    /**
     * These values, together with hasPiePay, planDay, isManager and isShowTemplateType, are stored
     * on each render only so they can be forwarded to CreatedWorkersActivity.
     */
    private String contractAmount, fenbao, area, durationStart, durationEnd;
    private int planDay;
    private int isManager, isShowTemplateType;
    /**
     * Dispatch status from the detail: -1 shows only the create button, 0, 1 and 2 choose the
     * bottom buttons, and editing opens only for 0 or 4.
     */
    private int mContractStatus;
    private ListViewScroll mOpinionList;
    private View mMeasureAntiIcon;
    private TextView projectPersonNum;
    /**
     * Counts only people whose id is above zero; reset before each personnel list is built.
     */
    private int personnelCount;
    private String projectName; // 项目名称
    /**
     * When 1, the examine and more buttons show a toast instead of opening the audit dialog.
     */
    private int isShowButton; //1为正在审核中

    /**
     * Reads the arguments, registers the refresh receiver, binds the views and then renders.
     * initView must run before getDateList, because rendering writes into the bound views.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View workInfoView = inflater.inflate(R.layout.home_project_workers_fragment_contractinfo_fragment, container, false);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            projectId = mBundle.getInt("projectId");
            goResult = mBundle.getString("goResult");
        }
        // The host activity is kept for dialogs, broadcasts, finish() and registering the
        // receiver.
        mContext = getActivity();
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("project_workers_details");
        // Paired with unregisterReceiver in onDestroy; the receiver only reloads the detail.
        mContext.registerReceiver(mBroadReceiver, filter);
        initView(workInfoView);

        // A preloaded result is rendered at once; otherwise getData sends the list request and the
        // render happens in onSuccess.
        if (TextUtils.isEmpty(goResult)) getData();
        else getDateList(goResult);
        return workInfoView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the node id that the flag 38450 response stored, so a later screen does not read
        // a stale value.
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", 0); // 重置节点ID
        mContext.unregisterReceiver(mBroadReceiver);
    }

    /**
     * Binds every view and click listener that getDateList, setBottomButton and onClick later
     * touch; none of them check for null, so this must run first.
     */
    private void initView(View view) {
        top_total_linear = view.findViewById(R.id.top_total_linear);
        total_linear = view.findViewById(R.id.total_linear);
        subcontract_linear = (LinearLayout) view.findViewById(R.id.subcontract_linear);

        mInstallmentPaymentTx = (TextView) view.findViewById(R.id.installment_payment_tx);
        mInstallmentPaymentHint = (TextView) view.findViewById(R.id.installment_payment_hint);
        mAggregateCollectionTx = (TextView) view.findViewById(R.id.aggregate_collection_tx);
        mAggregateCollectionHint = (TextView) view.findViewById(R.id.aggregate_collection_hint);

        detailsLinear = (LinearLayout) view.findViewById(R.id.details_linear);
        pics_img_linear = (LinearLayout) view.findViewById(R.id.pics_img_linear);
        mRecyclerGird = (AttachedPictorialView) view.findViewById(R.id.listview_contractinfo_rl);
        procedureRela = (LinearLayout) view.findViewById(R.id.procedure_linear);
        procedureNameTx = (TextView) view.findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);

        projectPersonNum = (TextView) view.findViewById(R.id.project_person_num);

        mHorizontalView = (LinearLayout) view.findViewById(R.id.tab_correlation_people);

        remarkTx = (TextView) view.findViewById(R.id.remark_tx);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Both pull directions are on: pulling down reloads and pulling up only ends the refresh
        // animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        workersView = view.findViewById(R.id.workers_view);

        mEditView = view.findViewById(R.id.measure_edit_view);
        mExamineView = view.findViewById(R.id.measure_examine_view);

        bottomLinear = view.findViewById(R.id.bottom_linear);
        mCreateWorkersTx = view.findViewById(R.id.create_workers_tx);
        mCreateWorkersTx.setOnClickListener(this);
        mConnectToWorkTx = view.findViewById(R.id.connect_to_work_tx);
        mConnectToWorkTx.setOnClickListener(this);
        mDeleteLinear = view.findViewById(R.id.measure_delete_linear); // 删除按钮
        mEditLinear = view.findViewById(R.id.measure_edit_linear);     // 编辑按钮
        mExamineLinear = view.findViewById(R.id.measure_examine_linear); // 审核按钮
        mMoreLinear = view.findViewById(R.id.measure_more_linear);     // 更多按钮

        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);


        mEditTx = view.findViewById(R.id.measure_edit_tx);
        mExamineTx = view.findViewById(R.id.measure_examine_tx);
        mSubmitTx = view.findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
    }


    /**
     * Pulling down sends the full list request again; the indicator stops in onSuccess or
     * onFailure.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    /**
     * There is no paging here, so a pull up is ended at once to release the indicator.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    /**
     * Routes each response by the flag given when its request was sent. The loading dialog and
     * refresh indicator are stopped first, whatever the flag, so no branch can leave them
     * spinning.
     */
    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Flag 357 is the detail list request sent by getData.
        if (flag == 357) getDateList(result);
        else if (flag == 5682) {   // 流程回调
            // Flag 5682 carries the flow list from either flowlist request (type 19 from submit,
            // type 28 from the isSqpd() dialog).
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) setProcessData(result); // 展示流程的列表信息
            else ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
        } else if (flag == 732) {
            // Flag 732: on status 200 it posts an EventBus event, asks the plan screens to
            // refresh, shows the message and closes the host activity.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(mContext, new String[]{"project_workers_plan"}, true);
                ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
                mContext.finish();
            } else DialogBox.alert(mContext, jsonObject.getString("msg")); // 提示信息
        } else if (flag == 20872) {  // 提交、删除、接单等操作结果
            // Flag 20872 answers the submit, flow submit, accept and delete requests; the dialog
            // cannot be cancelled, and its button reloads the detail so the buttons match the new
            // status.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                BRConstants.sendBroadcastActivity(mContext, new String[]{"project_workers_plan"}, true);
                new AlertDialog(mContext).builder().setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                        .setMsg(jsonObject.getString("msg")).setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        }).show();
            } else DialogBox.alert(mContext, jsonObject.getString("msg")); // 提示信息
        } else if (flag == 355) {
            // Flag 355 only reloads on success; a failure shows the server message.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) getData();
            else DialogBox.alert(getActivity(), jsonObject.getString("msg")); // 提示信息
        } else if (flag == 38450) {   // 判断是否为选中流程节点的权限人员
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                JSONObject roCategory = JSON.parseObject(jsonObject.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", roCategory.getIntValue("rangePersonnodeId"));
                isRangePerson = roCategory.getIntValue("isRangePerson");
            } else DialogBox.alert(getActivity(), jsonObject.getString("msg")); // 提示信息
        } else if (flag == 5765) {  // 获取业主电话
            // Flag 5765 returns the owner's real phone number.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // The number is kept for dialling and written into the phone TextView, which
                // getChoiceGroup created with id 100001038, so the placeholder check in onClick
                // fails from now on and the next tap dials.
                clientMobile = jsonObject.getString("data");
                ((TextView) detailsLinear.findViewById(100001038)).setText(jsonObject.getString("data"));
            } else ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
        }

    }

    /**
     * A failed detail request (357) closes the host activity, since there is nothing to show; any
     * other failure only shows the toast.
     */
    @Override
    public void onFailure(Object msg, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 357) mContext.finish();
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }


    /**
     * 详情加载到界面
     *
     * @param result
     */
    private void getDateList(String result) {
        // Renders the whole page from one detail response. A non-200 status goes to
        // DialogBox.alertFins and nothing is rendered.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        int status = jsonObject.getIntValue("status");
        if (status != 200) {
            DialogBox.alertFins(mContext, jsonObject.getString("msg"));
            return;
        }
        // The data object is parsed again from the raw result; a null data object returns and
        // leaves the earlier views on screen.
        JSONObject messageObject = JSON.parseObject(JSON.parseObject(result).getString("data")); // 解析全部的JSON数据
        if (messageObject == null) return;

        // The detail rows are rebuilt from scratch on every render, so without this clear a reload
        // would append a second copy of every row.
        detailsLinear.removeAllViews(); // 加载之前清除一下内容
        // The totals block shows only when the server sets isShowConstuctionMoney to 1.
        if (messageObject.getIntValue("isShowConstuctionMoney") == 1)
            total_linear.setVisibility(View.VISIBLE);
        else total_linear.setVisibility(View.GONE);


        // These flags are kept in fields because onClick and onItemClick read them long after this
        // render.
        isSqpd = messageObject.getIntValue("isSqpd");
        isSqpdStr = messageObject.getString("isSqpdStr");
        isShowTemplateType = messageObject.getIntValue("isShowTemplateType");
        isShowButton = messageObject.getIntValue("isShowButton");

        // The subcontract block shows only for isManager other than 0.
        isManager = messageObject.getIntValue("isManager");
        if (isManager == 0) subcontract_linear.setVisibility(View.GONE);
        else subcontract_linear.setVisibility(View.VISIBLE);

        // The outer container hides only when both inner blocks are hidden; for example total
        // hidden and subcontract visible keeps it shown.
        if (total_linear.getVisibility() == View.GONE && subcontract_linear.getVisibility() == View.GONE) {
            top_total_linear.setVisibility(View.GONE);
        } else {
            top_total_linear.setVisibility(View.VISIBLE);
        }
        // When the app pack type is 13 the container is hidden whatever the two flags say.
        if (ProjectDisUtils.getAppPackType() == 13) {
            top_total_linear.setVisibility(View.GONE);
        }
        // 页面内容相关赋值
        mInstallmentPaymentHint.setText("施工总造价");
        // The totals show contractAmount and fenbao exactly as the server sends them; no
        // formatting is applied.
        mAggregateCollectionHint.setText("分包金额");
        contractAmount = messageObject.getString("contractAmount");
        fenbao = messageObject.getString("fenbao");
        area = messageObject.getString("area");
        hasPiePay = messageObject.getIntValue("hasPiePay");
        planDay = messageObject.getIntValue("planDay");
        durationStart = messageObject.getString("durationStart");
        durationEnd = messageObject.getString("durationEnd");

        mInstallmentPaymentTx.setText(messageObject.getString("contractAmount"));
        mAggregateCollectionTx.setText(messageObject.getString("fenbao"));// 另一个显示内容
        projectName = messageObject.getString("propertyName");// 项目名称

        // Rows are added top to bottom, with spacer views of 12 or 8 dp between groups.
        detailsLinear.addView(getLinesView(getActivity(), 12));
        // isLinkContract 0 gives a plain project name row; any other value builds a clickable row
        // with group id 10001038, which onClick uses to open DesignSummaryActivity.
        if (messageObject.getIntValue("isLinkContract") == 0)
            detailsLinear.addView(getDetailsGroup(mContext, "项目名称：", messageObject.getString("propertyName")));
        else {
            // The content TextView id here is 100001066 and the arrow drawable sits just right of
            // the text.
            RelativeLayout goRela = ContractConfigView.getChoiceGroup(getActivity(),
                    10001038,
                    100001066,
                    ViewUtils.getDrawView(getActivity(), 0, 15, 15, R.mipmap.icon_all_more),
                    "项目名称：",
                    messageObject.getString("propertyName"), 1);
            goRela.setOnClickListener(this);
            goRela.setPadding(0, 0, 0, 0); // 设置默认的间距0
            detailsLinear.addView(goRela);
        }
        detailsLinear.addView(getLinesView(getActivity(), 8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                getDetailsGroup(mContext, "业主姓名：", messageObject.getString("clientname")),
                getDetailsGroup(mContext, "栋号：", messageObject.getString("floorCode"))));

        detailsLinear.addView(getLinesView(getActivity(), 8));

        // clientMobile and module are stored before the phone row is built, because the row and
        // the later click both read them.
        clientMobile = messageObject.getString("clientMobile"); // 联系电话
        module = messageObject.getIntValue("module");
        // When isHighForbadeMobile is 1 the row shows a placeholder instead of the number, and
        // tapping it (group id 10001066) requests the real number with flag 5765. Both branches
        // give the content TextView id 100001038.
        if (messageObject.getIntValue("isHighForbadeMobile") == 1) {
            RelativeLayout rela1 = getChoiceGroup(getActivity(), 10001066, 100001038, ViewUtils.getDrawView(getActivity(), 10102020, 21, 21, 0),
                    "业主电话：", "点击获取号码", 1);
            rela1.setOnClickListener(this);
            detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                    rela1, getDetailsGroup(mContext, "房号：", messageObject.getString("roomCode"))));
        } else {
            RelativeLayout rela1 = getChoiceGroup(getActivity(), 10001066, 100001038, ViewUtils.getDrawView(getActivity(), 10102020, 21, 21, 0),
                    "联系电话：", clientMobile, 1);
            rela1.setOnClickListener(this);
            detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                    rela1, getDetailsGroup(mContext, "房号：", messageObject.getString("roomCode"))));
        }
        // The lookup by 100001038 depends on both phone branches using that content id; the text
        // is restyled so it reads as a tappable link.
        TextView phoneTx = (TextView) detailsLinear.findViewById(100001038);
        phoneTx.setGravity(Gravity.START);
        phoneTx.setTextColor(ContextCompat.getColor(getActivity(), R.color.purpose_important_blue_color_1f79ff));


        detailsLinear.addView(getLinesView(getActivity(), 8)); // 小间距
        detailsLinear.addView(getDetailsGroup(mContext, "派工公司：", messageObject.getString("companyname")));
        detailsLinear.addView(getLinesView(getActivity(), 12)); // 大间距
        detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03))); // 大间距竖线

        // 时间相关信息
        detailsLinear.addView(getLinesView(getActivity(), 12)); // 大间距
        // A missing area shows a dash placeholder; otherwise the unit is appended, so "120" is
        // shown as "120㎡".
        detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                getDetailsGroup(mContext, "开始日期：", messageObject.getString("durationStart")),
                getDetailsGroup(mContext, "房屋面积：", (!TextUtils.isEmpty(messageObject.getString("area")) ? (messageObject.getString("area") + "㎡") : "---- -- --"))));
        detailsLinear.addView(getLinesView(getActivity(), 8)); // 小间距
        detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext,
                getDetailsGroup(mContext, "结束日期：", messageObject.getString("durationEnd")),
                getDetailsGroup(mContext, "计划天数：", messageObject.getString("planDay"))));

        // The progress row is added only when templateTypeId is above zero.
        if (messageObject.getIntValue("templateTypeId") > 0) {
            detailsLinear.addView(getLinesView(getActivity(), 8)); // 小间距
            detailsLinear.addView(getDetailsGroup(mContext, "施工进度：", messageObject.getString("templateTypeName")));
        }
        detailsLinear.addView(getLinesView(getActivity(), 12)); // 大间距

        // Any exception while building the personnel part is printed and skipped, so the remark,
        // images and bottom buttons below are still set.
        try {
            // The expandable personnel list is taken from this inflated item; onClick toggles it
            // through mOpinionList and mMeasureAntiIcon.
            View personnelView = LayoutInflater.from(getActivity()).inflate(R.layout.home_project_workers_fragment_contractinfo_item, null);
            personnelView.findViewById(R.id.contract_anti_audit_opinion_rela).setOnClickListener(this);
            mMeasureAntiIcon = personnelView.findViewById(R.id.contract_anti_icon);
            mOpinionList = personnelView.findViewById(R.id.contract_anti_list);
            // Final so the item click listener below can read it after this method returns.
            final List<PersonnelEntity> personnelList = new ArrayList<>();
            // Reset before counting, otherwise every reload would add to the previous total.
            personnelCount = 0;
            // Entries are always added in this fixed order, and most labels come from names the
            // user has customised.
            calculationCount(personnelList, Utils.getCustomName(getActivity(), "custom_params_jlStr") + "：", messageObject.getIntValue("jlid"), messageObject.getString("jlName"), messageObject.getString("jlMobile"));
            calculationCount(personnelList, Utils.getCustomName(getActivity(), "custom_params_exStr") + "：", messageObject.getIntValue("exid"), messageObject.getString("projectmaster"), messageObject.getString("exMobile"));

            calculationCount(personnelList, Utils.getCustomName(getActivity(), "custom_params_gcStr") + "：", messageObject.getIntValue("gcid"), messageObject.getString("gcName"), messageObject.getString("gcMobile"));
            calculationCount(personnelList, Utils.getCustomName(getActivity(), "custom_params_gcManagerStr") + "：", messageObject.getIntValue("gcManagerid"), messageObject.getString("gcManagerName"), messageObject.getString("gcManagerMobile"));

            calculationCount(personnelList, Utils.getCustomName(getActivity(), "custom_params_clerkStr") + "：", messageObject.getIntValue("clerkid"), messageObject.getString("clerkName"), messageObject.getString("clerkMobile"));
            calculationCount(personnelList, Utils.getCustomName(getActivity(), "custom_params_designStr") + "：", messageObject.getIntValue("designerid"), messageObject.getString("designerName"), messageObject.getString("designerMobile"));
            // When the app pack type is 13 the materials entry is left out, so the list is one
            // entry shorter.
            if (ProjectDisUtils.getAppPackType() != 13)
                calculationCount(personnelList, Utils.getCustomName(getActivity(), "custom_params_materialsStr") + "：", messageObject.getIntValue("clid"), messageObject.getString("clName"), messageObject.getString("clMobile"));
            // The labels of these two entries come from strings in the response instead of custom
            // names.
            calculationCount(personnelList, messageObject.getString("szServerName") + "：", messageObject.getIntValue("onSaleServerUserId"), messageObject.getString("onSaleServerUserName"), messageObject.getString("onSaleServerUserMobile"));
            calculationCount(personnelList, messageObject.getString("serviceNameText") + "：", messageObject.getIntValue("serviceID"), messageObject.getString("serviceName"), messageObject.getString("serviceMobile"));

            TextView numberPeTx = personnelView.findViewById(R.id.personnelcount_tx);
            numberPeTx.setText(personnelCount + "");
            mOpinionList.setAdapter(new PersonnelAdapter(getContext(), personnelList));
            mOpinionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows without a phone number do nothing when tapped.
                    if (TextUtils.isEmpty(personnelList.get(position).mobile))
                        return;
                    // A number containing "*" is masked and goes through a different setDial
                    // overload; a full number goes through the overload that also takes this
                    // fragment and the projectId.
                    if (personnelList.get(position).mobile.contains("*"))
                        DialPhoneConstants.getInstance().setDial(personnelList.get(position).mobile, getActivity(), personnelList.get(position).mobile);
                    else
                        DialPhoneConstants.getInstance().setDial(getActivity(), personnelList.get(position).mobile, WorkersContractInfoFragment.this, projectId);
                }
            });

            // Only people with an id above zero are counted, so nine entries with three assigned
            // ids show 3 while all nine stay in the list.
            projectPersonNum.setText("(" + personnelCount + "人)");
            // Avatars from the previous render are removed before setData adds one view per entry.
            mHorizontalView.removeAllViews(); // 移除加入的所有
            if (personnelList.size() > 0) {
                setData(personnelList); // 每个头像展开的View
                mHorizontalView.setVisibility(View.VISIBLE);
            } else mHorizontalView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 备注信息
        if (TextUtils.isEmpty(messageObject.getString("remark")))
            remarkTx.setVisibility(View.GONE);
        else remarkTx.setVisibility(View.VISIBLE);
        remarkTx.setText(messageObject.getString("remark")); // 备注信息

        // 多图片
        imageRows.clear();
        // A missing imagesrows array leaves the list empty, and the grid is still made visible
        // with no images.
        JSONArray imgArray = JSON.parseArray(messageObject.getString("imagesrows"));
        if (imgArray != null) {
            for (int i = 0; i < imgArray.size(); i++) {
                JSONObject jsonObject1 = imgArray.getJSONObject(i);
                PicsItems model = new PicsItems();
                model.setImg_url(jsonObject1.getString("path"));
                imageRows.add(model);
            }
        }
        mRecyclerGird.setData(imageRows);
        pics_img_linear.setVisibility(View.VISIBLE);

        /**
         * 当前的节点对应的节点
         */
        processId = messageObject.getIntValue("workFlow");
        // Both ids start from the same workFlow value, so determine_btn uses isOldRangePerson
        // until the user picks a different flow.
        processOldId = messageObject.getIntValue("workFlow");

        // A myWorkFlowId of 0 hides the approval progress row, which would otherwise open
        // ApprovalDetailsNewActivity with id 0.
        myWorkFlowId = messageObject.getIntValue("myWorkFlowId");
        isOldRangePerson = messageObject.getIntValue("isRangePerson");
        if (messageObject.getIntValue("myWorkFlowId") == 0) procedureRela.setVisibility(View.GONE);
        else procedureRela.setVisibility(View.VISIBLE);
        procedureNameTx.setText(messageObject.getString("nodeName"));

        // The submit label changes with isChonseFlow because that flag decides whether submit
        // opens the flow picker first.
        isChonseFlow = messageObject.getIntValue("isChonseFlow");
        if (isChonseFlow == 1) mSubmitTx.setText("提交审批");
        else mSubmitTx.setText("立即提交");

        // Status -1 shows only the create button; any other status shows the bottom bar instead.
        mContractStatus = messageObject.getIntValue("status"); // 派单状态
        if (mContractStatus == -1) {
            mCreateWorkersTx.setVisibility(View.VISIBLE);
            bottomLinear.setVisibility(View.GONE);
        } else {
            mCreateWorkersTx.setVisibility(View.GONE);
            bottomLinear.setVisibility(View.VISIBLE);
        }
        // isaccept controls the workers view and isShowAccept the accept button; the two are
        // separate flags from the server.
        int isAccept = messageObject.getIntValue("isaccept");
        int isShowAccept = messageObject.getIntValue("isShowAccept"); // 是否显示立即接单
        if (isAccept == 1) workersView.setVisibility(View.VISIBLE);
        else workersView.setVisibility(View.GONE);

        if (isShowAccept == 1) mConnectToWorkTx.setVisibility(View.VISIBLE);
        else mConnectToWorkTx.setVisibility(View.GONE);

        /**
         * 底部的按钮
         * editLinear 编辑按钮
         * deleteLinear 删除按钮
         * submitTx 提交审核
         * examineLinear 审核按钮
         * moreLinear 更多按钮
         */
        setBottomButton(0, 0, 0, 0, 0, 0);  // 都有控制按钮的显示和隐藏
        // Every button is hidden first, so any status not matched below (including 2 without
        // isUnAuditRole) leaves the bar empty. Status 0 shows edit, delete and submit.
        if (mContractStatus == 0) setBottomButton(1, 1, 1, 0, 0, 0);
        else if (mContractStatus == 1) {
            // Status 1 shows the examine and more buttons with the examine label and icon.
            mExamineTx.setText("审核");
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
            setBottomButton(0, 0, 0, 1, 1, 1);
        } else if (mContractStatus == 2 && messageObject.getIntValue("isUnAuditRole") == 1) {
            // Status 2 reuses the examine button for reverse audit; onClick sends the unaudit URL
            // when mContractStatus is 2.
            mExamineTx.setText("反审核");
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
            setBottomButton(0, 0, 0, 1, 0, 1); //   反审批
        }

    }

    /**
     * Shows each button whose argument is 1 and hides it for any other value. The examine button
     * is set twice and ends as the last argument says, so (0, 0, 0, 1, 0, 1) leaves only examine
     * visible.
     */
    private void setBottomButton(int edit, int delete, int submit, int examine, int more, int other) {
        if (edit == 1) mEditLinear.setVisibility(View.VISIBLE);
        else mEditLinear.setVisibility(View.GONE);

        if (delete == 1) mDeleteLinear.setVisibility(View.VISIBLE);
        else mDeleteLinear.setVisibility(View.GONE);

        if (submit == 1) mSubmitTx.setVisibility(View.VISIBLE);
        else mSubmitTx.setVisibility(View.GONE);

        if (examine == 1) mExamineLinear.setVisibility(View.VISIBLE);
        else mExamineLinear.setVisibility(View.GONE);

        if (more == 1) mMoreLinear.setVisibility(View.VISIBLE);
        else mMoreLinear.setVisibility(View.GONE);

        // 审核按钮的最终显示由最后一个参数决定
        if (other == 1) mExamineLinear.setVisibility(View.VISIBLE);
        else mExamineLinear.setVisibility(View.GONE);

    }


    /**
     * Adds one entry per role whether assigned or not, so the list always has a row for every role
     * asked for.
     */
    private void calculationCount(List<PersonnelEntity> mList, String hint, int id, String userName, String mobile) {
        // Only a positive id counts, so an id of 0 from a missing field adds an entry without
        // raising the count.
        if (id > 0) personnelCount++; // 计算数量
        PersonnelEntity personnelEntity = new PersonnelEntity();
        personnelEntity.id = id;
        personnelEntity.hint = hint;
        // An empty name is shown as the unassigned placeholder so the row never appears blank.
        personnelEntity.name = TextUtils.isEmpty(userName) ? "未分派" : userName;
        // The mobile may be null or empty; the item click listener returns early in that case.
        personnelEntity.mobile = mobile;
        mList.add(personnelEntity); //不用判断非空和有效性
    }

    /**
     * Confirmation dialog for isSqpd mode: confirming requests the flow list with type 28, whose
     * flag 5682 response opens the picker through setProcessData; cancelling does nothing.
     */
    private void isSqpd() {
        new AlertDialog(mContext).builder().setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(isSqpdStr).setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        // Same flow list endpoint as the submit path, but with type 28.
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=28",
                                5682, WorkersContractInfoFragment.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Handles the fixed layout buttons and the generated rows, which are matched by the ids given
     * in getChoiceGroup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Group id of the linked project name row, which exists only when isLinkContract is
            // not 0.
            case 10001038: // 项目名称
                // The project name is stored for the camera screens before the summary opens;
                // CLEAR_TOP reuses an instance that is already in the back stack.
                Config.setCameraProjectAddress(getActivity(), projectName);
                Intent intent = new Intent(getContext(), DesignSummaryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectId", projectId);
                intent.putExtra("isContractIntent", 1);
                startActivity(intent);
                break;
            // Group id of the phone row built in getDateList.
            case 10001066: // 点击联系电话
                TextView phoneTx1 = (TextView) detailsLinear.findViewById(100001038);
                // While the placeholder is shown the number is fetched first; after the 5765
                // response has replaced the text, a tap dials clientMobile.
                if (phoneTx1.getText().toString().contains("获取号码")) {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_GET_JSON("/api/Client/GetClientMobile?projectId=" + projectId + "&module=" + module, 5765, this);
                } else
                    DialPhoneConstants.getInstance().setDial(getContext(), clientMobile);
                break;
            // Opens the create screen with the values stored during the last render; in isSqpd
            // mode the confirmation dialog is shown instead.
            case R.id.create_workers_tx: // 添加派工单
                if (isSqpd == 1) {
                    isSqpd();
                    return;
                }
                intent = new Intent(mContext, CreatedWorkersActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("hasPiePay", hasPiePay);
                intent.putExtra("planDay", planDay);
                intent.putExtra("durationStart", durationStart);
                intent.putExtra("durationEnd", durationEnd);
                intent.putExtra("contractAmount", contractAmount);
                intent.putExtra("fenbao", fenbao);
                intent.putExtra("area", area);
                intent.putExtra("isManager", isManager);
                intent.putExtra("isShowTemplateType", isShowTemplateType);
                startActivity(intent);
                break;
            // Confirm button of the flow picker. Which permission flag counts depends on whether
            // the user changed flow: with workFlow 5 and pick 7, isRangePerson from the 38450
            // response for flow 7 is used; with pick 5, isOldRangePerson from the detail.
            case R.id.determine_btn:   // 提交流程_确定
                // isSqpd mode submits with submitflowsq and reviewer type 7; otherwise submitflow
                // with type 6. All four paths answer with flag 20872.
                if (isSqpd == 1) {
                    // In isSqpd mode onItemClick sends no permission check, so for a changed flow
                    // isRangePerson keeps whatever value it already held.
                    if (((processId == processOldId) ? isOldRangePerson == 1 : isRangePerson == 1)) {
                        // A permitted user picks node reviewers through SelectNodeReviewerManager,
                        // which sends the submit itself.
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(getActivity(), getLoadingDialog(),
                                projectId, processId, myWorkFlowId, 7, WorkersContractInfoFragment.this)
                                .getView("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflowsq"
                                        + "&flowid=" + processId + "&projectId=" + projectId, new HashMap<>(), 20872);  // 获取选中流程权限人员
                    } else {
                        // Users without that permission submit the flow directly.
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflowsq" +
                                "&flowid=" + processId + "&projectId=" + projectId, 20872, this);
                    }
                } else {
                    if (((processId == processOldId) ? isOldRangePerson == 1 : isRangePerson == 1)) {
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(getActivity(), getLoadingDialog(),
                                projectId, processId, myWorkFlowId, 6, WorkersContractInfoFragment.this)
                                .getView("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflow"
                                        + "&flowid=" + processId + "&projectId=" + projectId, new HashMap<>(), 20872);  // 获取选中流程权限人员
                    } else {
                        setLoadingDiaLog(true);// 提交流程
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflow" +
                                "&flowid=" + processId + "&projectId=" + projectId, 20872, this);
                    }
                }
                // The picker closes after the request is dispatched, on every branch.
                if (mProcessDialog != null) mProcessDialog.dismiss();
                break;
            // In isSqpd mode the confirmation dialog is shown first; otherwise isChonseFlow 1
            // opens the picker through a type 19 flow list, and any other value submits at once.
            case R.id.measure_submit_tx: // 提交按钮
                if (isSqpd == 1) {
                    isSqpd();
                    return;
                }
                if (isChonseFlow == 1) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=19",
                            5682, WorkersContractInfoFragment.this);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submit&v=1.0" + "&projectId=" + projectId, 20872, this);
                }
                break;
            // Opens the approval progress of the flow id taken from the detail.
            case R.id.procedure_linear:
                startActivity(new Intent(getContext(), ApprovalDetailsNewActivity.class).putExtra("id", myWorkFlowId).putExtra("intentType", 1));
                break;
            // Accepts the dispatch; the 20872 response reloads the page so the accept button
            // disappears if the server stops sending isShowAccept.
            case R.id.connect_to_work_tx:   // 立即接单
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=update&projectId=" + projectId,
                        20872, this);
                break;
            // Expands or collapses the personnel list and turns the arrow 180 degrees to match.
            case R.id.contract_anti_audit_opinion_rela: // 人员列表展开或收起
                if (mOpinionList.getVisibility() == View.VISIBLE) {
                    mMeasureAntiIcon.setRotation(0);
                    mOpinionList.setVisibility(View.GONE);
                } else {
                    mMeasureAntiIcon.setRotation(180);
                    mOpinionList.setVisibility(View.VISIBLE);
                }
                break;
            // Deleting asks for confirmation; the 20872 response reports the result and reloads.
            case R.id.measure_delete_linear:   // 删除
                if (isSqpd == 1) {
                    isSqpd();
                    return;
                }
                new AlertDialog(mContext).builder().setMsg("确定删除该合同吗？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=delete&projectId=" + projectId,
                                20872, WorkersContractInfoFragment.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            // Editing opens only for status 0 or 4; for any other status the tap does nothing.
            case R.id.measure_edit_linear:    // 编辑
                if (isSqpd == 1) {
                    isSqpd();
                    return;
                }
                if (mContractStatus == 0 || mContractStatus == 4) {
                    intent = new Intent(mContext, EditWorkersActivity.class);
                    intent.putExtra("isManager", isManager);
                    intent.putExtra("hasPiePay", hasPiePay);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("isShowTemplateType", isShowTemplateType);
                    startActivity(intent);
                }
                break;
            // For status 2 the dialog sends the unaudit URL; for other statuses it sends the audit
            // and return URLs, unless isShowButton says a review is already running.
            case R.id.measure_examine_linear: //审核
                if (isSqpd == 1) {
                    isSqpd();
                    return;
                }
                if (mContractStatus == 2) {
                    new ToExamineDialog(getContext()).builder().setChannel(9)
                            .setToExamine(3).setUrl("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=unaudit&v=1.0&projectId=" + projectId)
                            .setCanceledOnTouchOutside(false).show();
                } else {
                    if (isShowButton == 1) {
                        ToastUtils.showShortCenterToast(getActivity(), "工程派单正在审核中");
                        return;
                    }
                    new ToExamineDialog(getContext()).builder().setChannel(9)
                            .setToExamine(2).setUrl("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=audit&v=2.0&projectId=" + projectId,
                            "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=return&v=1.0&projectId=" + projectId)
                            .setCanceledOnTouchOutside(false).show();
                }

                break;
            // Opens the same audit and return URLs as the examine button but with setToExamine(1);
            // it is blocked while isShowButton is 1 and, unlike examine, is not stopped in isSqpd
            // mode.
            case R.id.measure_more_linear: // 更多
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(getActivity(), "工程派单正在审核中");
                    return;
                }
                new ToExamineDialog(getContext()).builder().setChannel(9)
                        .setToExamine(1).setUrl("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=audit&v=2.0&projectId=" + projectId,
                        "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=return&v=1.0&projectId=" + projectId)
                        .setCanceledOnTouchOutside(false).show();
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Shows the loading dialog and requests the detail; onSuccess with flag 357 renders it.
        // Called on pull down, after action dialogs, after flag 355 and from the broadcast.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=list&v=1.0&projectId=" + projectId, 357, this);
    }

    /**
     * 获取实例
     */
    public static WorkersContractInfoFragment newInstance(int projectId, String goResult) {
        // The Bundle keys must match the ones onCreate reads, or projectId becomes 0 and goResult
        // null.
        Bundle mBundle = new Bundle();
        mBundle.putInt("projectId", projectId);
        mBundle.putString("goResult", goResult);
        WorkersContractInfoFragment mContractinfoFragment = new WorkersContractInfoFragment();
        mContractinfoFragment.setArguments(mBundle);
        return mContractinfoFragment;
    }

    /**
     * Nothing runs here; the first load starts in onCreate.
     */
    @Override
    protected void executeLoad() {

    }

    /**
     * 构建流程选择弹出框
     */
    private void mProcessBuilder() {
        // Builds a new picker dialog each time, bound to editionlist; its confirm button and list
        // items call back into onClick and onItemClick.
        View diabgView = LayoutInflater.from(getActivity()).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) diabgView.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) diabgView.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) diabgView.findViewById(R.id.determine_btn);
        // The list height comes from Utils.getUISize with the cussentMin factor.
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), cussentMin)));
        // The adapter holds editionlist itself, so changes to that list show after
        // notifyDataSetChanged.
        editionAdapter = new GroupEditionAdapter(getActivity(), R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(diabgView);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        // The dialog is 85 percent of the width from DynamicView, for example 918 px on a 1080 px
        // wide screen.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(getActivity()) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        mProcessDiabg.setLayoutParams(layoutParams);
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * 设置流程相关的数据
     */
    private void setProcessData(String result) {
        // Fills the picker from a flow list response and shows it. Every row starts unchecked, so
        // the user must pick one before confirming.
        editionlist.clear();
        JSONObject jsonObj = Utils.jsonIsTrue(result);
        // Reads data.row; a missing row array leaves the list empty.
        JSONObject messageObject = JSON.parseObject(jsonObj.getString("data"));
        JSONArray contractJsonArray = JSON.parseArray(messageObject.getString("row"));
        if (contractJsonArray != null) {
            for (int i = 0; i < contractJsonArray.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(contractJsonArray.get(i).toString());
                GroupEdition model = new GroupEdition();
                model.ischeck = false;
                model.id = jsonObject.getIntValue("id");
                model.isRangePerson = jsonObject.getIntValue("isRangePerson"); // 当前权限的人
                model.company = jsonObject.getString("name");
                editionlist.add(model);
            }
        }
        // An empty list shows a toast and no dialog; returning here also avoids touching an
        // adapter that was never built.
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(getActivity(), "暂无相关流程");
            return;
        } else {
            mProcessBuilder(); // 流程选择框
        }
        // The adapter and dialog exist at this point because mProcessBuilder has just run.
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    /**
     * 选择流程
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the picked flow id for determine_btn and marks only that row as checked.
        processId = editionlist.get(position).id;
        // Outside isSqpd mode the permission check for the picked flow is sent; its 38450 response
        // sets isRangePerson.
        if (isSqpd == 0) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson" +
                    "&projectId=" + projectId + "&flowId=" + processId + "&type=19", 38450, WorkersContractInfoFragment.this); // 判断是否为该节点的权限人员
        }
        // Unchecks every row first so at most one stays checked after the tap.
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition group = editionlist.get(i);
            group.ischeck = false;
            editionlist.set(i, group);
        }
        GroupEdition model = editionlist.get(position);
        model.ischeck = true;
        editionlist.set(position, model);
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * 设置相关人员的图片
     *
     * @param personnelList
     */
    private void setData(final List<PersonnelEntity> personnelList) {
        // Adds one avatar view per personnel entry, unassigned ones included, each with the width
        // from the dimension resource.
        int width = (int) getResources().getDimension(R.dimen.project_correlation_person_width);
        for (int i = 0; i < personnelList.size(); i++) {
            View personView = LayoutInflater.from(getActivity()).inflate(R.layout.home_project_dynamic_project_correlation_people_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            personView.setLayoutParams(params);
            LinearLayout person_click = (LinearLayout) personView.findViewById(R.id.person_click);
            CircleImageView person_head = (CircleImageView) personView.findViewById(R.id.person_head);
            TextView person_name = (TextView) personView.findViewById(R.id.person_name);
            TextView person_post = (TextView) personView.findViewById(R.id.person_post);
            // Loads the entry's avatar into the circle view, with the default portrait as
            // placeholder.
            ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(personnelList.get(i).avatar, person_head, R.drawable.userhead_portrait);
            person_name.setText(personnelList.get(i).name);
            person_post.setText(personnelList.get(i).hint);
            // A final copy of the index so the click listener opens the sheet for this person.
            final int finalI = i;
            person_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionSheetDialog dialog = new ActionSheetDialog(getActivity())
                            .builder().setCancelable(false).setCanceledOnTouchOutside(false);
                    dialog.addSheetItem("拨打电话", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    try {
                                        // Dial errors are printed and swallowed, so the sheet
                                        // never crashes the page.
                                        DialPhoneConstants.getInstance().setDial(getActivity(), personnelList.get(finalI).mobile, WorkersContractInfoFragment.this, projectId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    dialog.addSheetItem("发送短信", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            try {
                                // The SMS intent gets an smsto URI with the entry's mobile and an
                                // empty body.
                                Intent mIntent = new Intent(Intent.ACTION_SENDTO);// 发送短信
                                mIntent.setData(Uri.parse("smsto:" + personnelList.get(finalI).mobile));// 短信接收人的手机号码
                                mIntent.putExtra("sms_body", "");
                                getActivity().startActivity(mIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                }
            });
            mHorizontalView.addView(personView);
        }

    }

    /**
     * 带更多样式的试图
     *
     * @param activity
     * @param groupId
     * @param id
     * @param imgView
     * @param hint
     * @param content
     * @param isLeft
     * @return
     */
    private RelativeLayout getChoiceGroup(final Activity activity, int groupId, int id, View imgView, String hint, String content, int isLeft) {
        // Builds a row of hint label, content text and optional icon, with the row taking groupId
        // so onClick can match it.
        RelativeLayout choiceRela = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.transparent));
        // The group id is what onClick switches on; the content TextView gets the separate id so
        // it can be found later.
        choiceRela.setId(groupId);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The hint label uses id 100000003, and the content text is placed right of that label.
        layoutParams3.addRule(RelativeLayout.RIGHT_OF, 100000048);
        choiceRela.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint), layoutParams3);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams4.addRule(RelativeLayout.RIGHT_OF, 100000003);

        // isLeft 0 reserves 30 dp on the right of the text; isLeft 1 leaves no margin and puts the
        // icon just after the text.
        if (isLeft == 0) layoutParams4.rightMargin = Utils.dp2px(activity, 30);
        TextView contentTx = ViewUtils.getTextViewNoClick(activity, id, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, content);
        contentTx.setText(content);
        contentTx.setGravity(Gravity.RIGHT);
        contentTx.setHintTextColor(activity.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        choiceRela.addView(contentTx, layoutParams4);
        if (imgView != null) {//这个判断数为了显示，是否有更多的箭头
            choiceRela.addView(imgView);
            // The cast works because addView gives the child RelativeLayout layout params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
            // isLeft 1 puts the icon 8 dp right of the content text and centres it vertically; any
            // other value aligns it to the right edge.
            if (isLeft == 1) {
                layoutParams.leftMargin = Utils.dp2px(activity, 8);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imgView.setLayoutParams(layoutParams);
        }
        return choiceRela;
    }

    /**
     * 带线性布局详情View
     *
     * @param activity
     * @return
     */
    private RelativeLayout getDetailsGroup(final Activity activity, String hint, String name) {
        // Builds a read-only hint and value row; long values are cut with an ellipsis at the end.
        RelativeLayout choiceRela = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        // The background resource replaces the white colour passed to getRelaLayout.
        choiceRela.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        choiceRela.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint), layoutParams3);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The value text sits right of the hint label (id 100000003), centred vertically.
        layoutParams4.addRule(RelativeLayout.RIGHT_OF, 100000003);
        layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView contentTx = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, name);
        contentTx.setText(name);
        contentTx.setEllipsize(TextUtils.TruncateAt.END);
        choiceRela.addView(contentTx, layoutParams4);
        // The host activity must implement View.OnClickListener, or this cast throws
        // ClassCastException.
        choiceRela.setOnClickListener((View.OnClickListener) activity);
        return choiceRela;
    }

    /**
     * 生成指定高度的间距View
     *
     * @param activity
     * @return
     */
    private View getLinesView(Activity activity, int height) {
        // Returns an empty view of the given height in dp, used as a spacer between groups of
        // rows.
        View lines = new View(activity); // 竖间距
        lines.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, height)));
        return lines;
    }


    /**
     * Receiver registered in onCreate for the details action; it reloads the detail only when the
     * isRefresh extra is true.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_workers_details")) {
                // A missing extra counts as false, so a broadcast without it changes nothing.
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) getData();
            }
        }
    }
}
