/*
 * Shows one project's design progress nodes in a pull-to-refresh expandable list, and runs the
 * create, submit, audit and reject actions for the project's design scheme. A load sends a paged
 * GET tagged 357. onSuccess passes the reply to BindData, which fills the shared node list the
 * adapter reads, copies scheme-level flags into fields, and uses designSchemeFlowStatus to choose
 * which bottom buttons and status panels are visible. onClick reads those same fields, so every
 * button acts on what the last bound page reported. A successful submit (tagged 732) or a
 * "ProgressFragmentReceiver" broadcast with isRefresh true reloads page 1.
 */
package com.mobile.cloudcubic.home.design.details.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.design.details.CreatedDesignProgressActivity;
import com.mobile.cloudcubic.home.design.details.ProgressChoiseDesignTemplateActivity;
import com.mobile.cloudcubic.home.design.details.adapter.DesignProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.ArrayList;
import java.util.List;

public class DesignProgressFragment extends SingleBaseFragment implements View.OnClickListener {
    private View view;
    private PBroadcastReceiver receiver;

    private PullToRefreshScrollView mScrollView;
    private MyExpandListView mListView;
    private DesignProgressExpandAdapter mAdapter;
    /**
     * Backing list shared with mAdapter by reference; BindData mutates it in place and then calls
     * notifyDataSetChanged, so it must never be replaced with a new list object.
     */
    private List<ProgressNodeBean> lists = new ArrayList<>();

    private LinearLayout mExamineLinear;
    private LinearLayout mRejectLinear;
    private TextView mExamineTx;
    private TextView mSubmitTx;
    private TextView mCreatedTx;
    private TextView mProgressInfo;
    private LinearLayout mRejectDateLinear;
    private TextView mRejectDateTx;
    private TextView mSubmitDateTx;
    private View mExamineView;
    private LinearLayout mSubmitStatusLinear;

    /**
     * Reset when page 1 is bound with rows and updated by each later page.
     */
    private int isProgressSubmit;//判断进度是否有提交状态的 0可以提交 1不可提交
    private int projectId;
    /**
     * One-based page sent with each list request; pull-down resets it to 1, and pull-up increments
     * it before the request is sent.
     */
    private int index = 1;//页码
    /**
     * Sent as the mRefresh query value: 0 on the first request from executeLoad, then 1 for every
     * later request, because it is set only after that first getData call.
     */
    private int mRefresh;
    /**
     * The fields from here to isShowCustomerVisualCheck are overwritten by each bound page and
     * read later by onClick.
     */
    private int choiseFlow;
    private int isCreate;
    private int designSchemeId;
    private int designSchemeFlowStatus;
    /**
     * Word inserted into the action-sheet titles, sheet items and the submit toast; onCreate swaps
     * it when the pack type is 13.
     */
    private String jdName = "进度";
    private int isShowCustomerVisualCheck;

    @Override
    protected View onCreate(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.home_design_details_fragment_progress_fragment, container, false);
        // The pack-type check runs before init, so the label is already set when init relabels the
        // create button for the same pack type.
        if (ProjectDisUtils.getAppPackType() == 13) {
            jdName = "可视";
        }
        init();
        return view;
    }

    private void init() {
        // Falls back to 0 when the argument is absent; executeLoad reads the arguments again if
        // projectId is still 0.
        projectId = getArguments().getInt("projectId", 0);
        mExamineView = view.findViewById(R.id.progress_examine_view);
        mRejectLinear = (LinearLayout) view.findViewById(R.id.progress_reject_linear);
        mExamineLinear = (LinearLayout) view.findViewById(R.id.progress_examine_linear);
        mRejectLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);

        mCreatedTx = (TextView) view.findViewById(R.id.progress_created_tx);
        if (ProjectDisUtils.getAppPackType() == 13) {
            mCreatedTx.setText("新增可视节点");
        }
        mSubmitTx = (TextView) view.findViewById(R.id.progress_submit_tx);
        mExamineTx = (TextView) view.findViewById(R.id.progress_examine_tx);
        mCreatedTx.setOnClickListener(this);
        mSubmitTx.setOnClickListener(this);

        mSubmitStatusLinear = (LinearLayout) view.findViewById(R.id.submit_status_linear);
        mRejectDateLinear = (LinearLayout) view.findViewById(R.id.reject_date_linear);
        mSubmitDateTx = (TextView) view.findViewById(R.id.submit_date);
        mRejectDateTx = (TextView) view.findViewById(R.id.reject_date);

        mProgressInfo = (TextView) view.findViewById(R.id.progress_info);

        mListView = (MyExpandListView) view.findViewById(R.id.expand_listView);
        mListView.setEmptyText(getActivity());
        // The adapter is given the same lists instance and projectId at construction, so later
        // changes to projectId do not reach it.
        mAdapter = new DesignProgressExpandAdapter(getActivity(), mListView, lists, projectId);
        mListView.setAdapter(mAdapter);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // BOTH enables pull-down (reload from page 1) and pull-up (load the next page), handled by
        // the two callbacks below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                index = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The increment happens before the request, so onFailure steps it back to keep a
                // failed page from being skipped.
                index++;
                getData();
            }
        });

        // Registered here against the activity and released in onDestroy; the two calls must stay
        // paired or the receiver outlives the fragment.
        IntentFilter intentFilter = new IntentFilter("ProgressFragmentReceiver");
        receiver = new PBroadcastReceiver();
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void executeLoad() {
        if (projectId == 0) {
            Bundle bun = getArguments();
            if (bun != null) {
                projectId = bun.getInt("projectId");
            }
        }
        getData();
        // Set after getData has built its URL, so only that first request carries mRefresh=0.
        mRefresh = 1;
    }


    private void getData() {
        setLoadingDiaLog(true);
        String url = "/mobileHandle/designphase/designSchemeHandle.ashx?action=listv1&projectid=" + projectId + "&mRefresh=" + mRefresh;
        // Request code 357 tags the list request so onSuccess and onFailure can tell it apart from
        // the submit request (732).
        _Volley().volleyStringRequest_GET_PAGE(url, index, Config.pageSize, 357, this);
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        // Called for every reply, including the submit reply, so the pull indicator always stops.
        mScrollView.onRefreshComplete();
        if (method == 357) {
            JSONObject job = Utils.jsonIsTrue(result);
            if (job.getIntValue("status") == 200) {
                BindData(result);
            } else {
                DialogBox.alert602(getActivity(), job.getString("msg"), result);
            }
        } else if (method == 732) {
            JSONObject job = Utils.jsonIsTrue(result);
            if (job.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(getActivity(), R.mipmap.icon_prompt_one_nor, "已完成提交");
                // After a successful submit the list is reloaded from page 1, which also refreshes
                // designSchemeFlowStatus and the bottom buttons.
                index = 1;
                getData();
            } else {
                DialogBox.alert602(getActivity(), job.getString("msg"), result);
            }
        }
    }

    private void BindData(String result) {
        // Only page 1 clears the list; later pages append, so for example page 2's rows follow
        // page 1's rows.
        if (index == 1) {
            lists.clear();
        }
        JSONObject datajson = JSON.parseObject(result);
        // The data field is read as a string and parsed again; all scheme-level values below come
        // from this object.
        JSONObject job = JSON.parseObject(datajson.getString("data"));
        choiseFlow = job.getIntValue("isChonseFlow");
        isCreate = job.getIntValue("isCreate");
        isShowCustomerVisualCheck = job.getIntValue("isShowCustomerVisualCheck");
        designSchemeId = job.getIntValue("designSchemeId");
        designSchemeFlowStatus = job.getIntValue("designSchemeFlowStatus");
        // The submit-date panel is shown only for status 1 or 2; the reject-date row inside it
        // appears only when rejectDate is non-empty.
        switch (designSchemeFlowStatus) {
            case 1:
            case 2:
                mSubmitStatusLinear.setVisibility(View.VISIBLE);
                mSubmitDateTx.setText(job.getString("submitDate"));
                if (!job.getString("rejectDate").equals("")) {
                    mRejectDateLinear.setVisibility(View.VISIBLE);
                    mRejectDateTx.setText(job.getString("rejectDate"));
                } else {
                    mRejectDateLinear.setVisibility(View.GONE);
                }
                break;
            default:
                mSubmitStatusLinear.setVisibility(View.GONE);
                break;
        }
        // When rows is missing the method returns here, after the header fields and submit panel
        // are updated but before the list is redrawn or the buttons change.
        JSONArray jsonList = JSON.parseArray(job.getString("rows"));
        if (jsonList == null) {
            return;
        }
        // Reset on page 1 so the flag reflects all loaded pages. Any row whose status is
        // not 3 sets it to 1, which makes the submit button show a "not submitted" toast instead
        // of sending the request.
        if (index == 1) {
            isProgressSubmit = 0;
        }
        for (int i = 0; i < jsonList.size(); i++) {
            JSONObject dataJsonBean = jsonList.getJSONObject(i);
            ProgressNodeBean bean = new ProgressNodeBean();
            bean.id = dataJsonBean.getIntValue("id");
            bean.name = dataJsonBean.getString("name");
            bean.time = dataJsonBean.getString("time");
            bean.status = dataJsonBean.getIntValue("status");
            bean.chilCount = dataJsonBean.getIntValue("chilCount");
            if (bean.status != 3) {
                isProgressSubmit = 1;
            }
            bean.statusStr = dataJsonBean.getString("exception");
            bean.backColor = "00000000";
            // Drops the leading # so the adapter receives bare hex digits, for example "#FF0000"
            // becomes "FF0000".
            bean.fontColor = dataJsonBean.getString("exceptionColor").replace("#", "");
            // chilRows stays unset on a node whose reply has no chilRows array.
            JSONArray jsonArray = dataJsonBean.getJSONArray("chilRows");
            if (jsonArray != null) {
                bean.chilRows = new ArrayList<>();
                for (int j = 0; j < jsonArray.size(); j++) {
                    ChildNode nodeRows = new ChildNode();
                    JSONObject childrows = jsonArray.getJSONObject(j);
                    nodeRows.id = childrows.getIntValue("id");
                    nodeRows.name = childrows.getString("name");
                    nodeRows.status = childrows.getIntValue("status");
                    nodeRows.chilCount = childrows.getIntValue("chilCount");
                    nodeRows.statusStr = childrows.getString("exception");
                    nodeRows.backColor = "00000000";
                    nodeRows.fontColor = childrows.getString("exceptionColor").replace("#", "");
                    bean.chilRows.add(nodeRows);
                }
            }
            lists.add(bean);
        }
        //刷新界面
        mAdapter.notifyDataSetChanged();
        try {
            // An empty list shows only the create button, styled as the primary action, and
            // returns before the status label and the status-based button layout are applied.
            if (lists.size() == 0) {
                mCreatedTx.setTextColor(requireActivity().getResources().getColor(R.color.white));
                mCreatedTx.setBackgroundColor(requireActivity().getResources().getColor(R.color.wuse37));
                setBottomButton(1, 0, 0, 0, 0);
                return;
            }
            // With rows present, the create button switches to the secondary style; the status
            // switch below decides whether it is visible.
            mCreatedTx.setTextColor(requireActivity().getResources().getColor(R.color.wuse37));
            mCreatedTx.setBackgroundColor(requireActivity().getResources().getColor(R.color.background_white));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProgressInfo.setText(" " + job.getString("designSchemeFlowflowStatusStr") + " ");
        //下面根据不同情况设置mExamineLinear的显示
        switch (designSchemeFlowStatus) {
            // Each case sets the status label background and the bottom buttons; a status outside
            // 0 to 4 leaves the buttons as the previous bind left them.
            case 0:
                mProgressInfo.setBackgroundResource(R.drawable.munifamegray_linght);
                setBottomButton(1, 1, 0, 0, 0);
                break;
            case 1:
                mProgressInfo.setBackgroundResource(R.drawable.munifameyellow);
                mExamineTx.setText("审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.white));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                setBottomButton(0, 0, 1, 1, 1);
                break;
            case 2:
                mProgressInfo.setBackgroundResource(R.drawable.munifameblue);
                mExamineTx.setText("反审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.wuse48));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
                setBottomButton(0, 0, 1, 0, 1);
                break;
            case 3:
                mProgressInfo.setBackgroundResource(R.drawable.munifamegreen);
                mExamineTx.setText("审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.white));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                setBottomButton(0, 0, 1, 1, 1);
                break;
            case 4:
                mProgressInfo.setBackgroundResource(R.drawable.munifameorange);
                setBottomButton(1, 1, 0, 0, 0);
                break;
        }
    }

    //设置底部状态栏
    private void setBottomButton(int cflag, int sflag, int eflag, int rflag, int aflag) {
        // Each argument is 1 for visible and any other value for gone, in the order create,
        // submit, examine, reject, then examine again.
        if (cflag == 1) {
            mCreatedTx.setVisibility(View.VISIBLE);
        } else {
            mCreatedTx.setVisibility(View.GONE);
        }
        if (sflag == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (eflag == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (rflag == 1) {
            mRejectLinear.setVisibility(View.VISIBLE);
        } else {
            mRejectLinear.setVisibility(View.GONE);
        }
        if (aflag == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Object result, int method) {
        setLoadingDiaLog(false);
        // Only a failed list request past page 1 steps the page back: if loading page 3 fails,
        // index returns to 2 and the next pull-up asks for page 3 again.
        if (method == 357 && index > 1) {
            index--;
        }
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(final View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.progress_created_tx:
                // With isCreate 0 and no nodes loaded, the template picker opens directly; in
                // every other case an action sheet is shown.
                if (isCreate == 0 && lists.size() == 0) {
                    intent = new Intent(new Intent(getActivity(), ProgressChoiseDesignTemplateActivity.class));
                    intent.putExtra("projectId", projectId);
                    startActivity(intent);
                } else {
                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
                    actionSheetDialog.builder();
                    actionSheetDialog.setTitle("请选择创建" + jdName + "的方式");
                    actionSheetDialog.setCancelable(true);
                    actionSheetDialog.setCanceledOnTouchOutside(true);
                    actionSheetDialog.addSheetItem("创建设计" + jdName, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(getActivity(), CreatedDesignProgressActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("projectId", projectId);
                                    intent.putExtra("choiseFlow", choiseFlow);
                                    startActivity(intent);
                                }
                            });
                    // The create item is always added; the template item is added only for status
                    // -1, 0 or 4.
                    switch (designSchemeFlowStatus) {
                        case -1:
                        case 0:
                        case 4:
                            actionSheetDialog.addSheetItem("选择设计" + jdName + "模板", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            Intent intent = new Intent(new Intent(getActivity(), ProgressChoiseDesignTemplateActivity.class));
                                            intent.putExtra("projectId", projectId);
                                            startActivity(intent);
                                        }
                                    });
                            break;
                    }
                    actionSheetDialog.show();
                }
                break;
            case R.id.progress_submit_tx:
                // Blocks submission while any loaded node has a status other than 3, as computed
                // in BindData across the loaded pages.
                if (isProgressSubmit == 1) {
                    ToastUtils.showShortCenterToast(getActivity(), "该项目还有" + jdName + "项未提交!");
                    return;
                }
                setLoadingDiaLog(true);
                String url = "/mobileHandle/designphase/designSchemeHandle.ashx?action=submit&id=" + designSchemeId + "&projectid=" + projectId;
                // Request code 732 routes the reply to the submit branch of onSuccess.
                _Volley().volleyRequest_GET(url, 732, this);
                break;
            case R.id.progress_examine_linear:
                // Status 2 opens the dialog with the unaudit URL and examine mode 3; any other
                // status opens it with both the audit and reject URLs and mode 2.
                if (designSchemeFlowStatus == 2) {//反审核
                    new ToExamineDialog(getContext()).builder().setChannel(4).setToExamine(3).setUrl("/mobileHandle/designphase/designSchemeHandle.ashx?action=unaudit&id=" +
                            designSchemeId + "&projectid=" + projectId).setCanceledOnTouchOutside(false).show();
                } else//审核
                    new ToExamineDialog(getContext()).builder().setChannel(4).setToExamine(2).setUrl("/mobileHandle/designphase/designSchemeHandle.ashx?action=audit&id=" +
                            designSchemeId + "&projectid=" + projectId,
                            "/mobileHandle/designphase/designSchemeHandle.ashx?action=reject&id=" +
                                    designSchemeId + "&projectid=" + projectId).setCanceledOnTouchOutside(false).show();
                break;
            case R.id.progress_reject_linear:
                // The reject button opens the same dialog with the audit and reject URLs, but in
                // examine mode 1.
                new ToExamineDialog(getContext()).builder().setChannel(4).setToExamine(1).setUrl("/mobileHandle/designphase/designSchemeHandle.ashx?action=audit&id=" +
                        designSchemeId + "&projectid=" + projectId,
                        "/mobileHandle/designphase/designSchemeHandle.ashx?action=reject&id=" +
                                designSchemeId + "&projectid=" + projectId).setCanceledOnTouchOutside(false).show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The receiver registered in init is released here through the same activity.
        super.onDestroy();
        //注销广播
        getActivity().unregisterReceiver(receiver);
        mListView.destroyDrawingCache();
        view.destroyDrawingCache();
    }

    //广播接收器
    class PBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到刷新广播后重新加载第一页
            String action = intent.getAction();
            // Only this action is acted on, and only when isRefresh is true, in which case the
            // list reloads from page 1.
            if (action.equals("ProgressFragmentReceiver")) {
                boolean data = intent.getBooleanExtra("isRefresh", false);
                if (data) {
                    index = 1;
                    getData();
                }
            }
        }
    }
}
