/*
 * Shows a project's acceptance list or patrol-inspection list in a pull-to-refresh scroll view,
 * with a bottom bar of workflow actions driven by flags the server returns. Every network call
 * passes a request code and this fragment as the callback, and onSuccess branches on that code.
 * List loads (357 for acceptance, 5717 for patrol) refill the shared datas list, while actions
 * such as submit, finish or report generation reload page 1 when they succeed. The page index,
 * filter values and list type are fields shared by getData, the pull handlers, the tab callback
 * and the broadcast receiver, so each of these sets them before calling getData. Approval is a
 * chain: the workflow check (5682) and the participant check (38450) run first, then an optional
 * workflow choice (5475) in a dialog, and finally submitFlow posts (355), which can answer 801 and
 * trigger a second submitFlow.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.ApplyAcceptanceActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.AcceptanceScreenActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.ImportPatrolTemplateActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.PatrolInspectionStandardDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.AcceptanceNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.InspectionStandardAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationFilterSetListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineJsonDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the tab row, the pull gestures, clicks and two kinds of list item
 * clicks, and as the callback for every request it sends. The two item-click sources are told
 * apart by the parent view's id.
 */
public class AcceptanceFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener, RectificationFilterSetListAdapter.onFilterSetClick {

    /**
     * Displays datas through AcceptanceNewAdapter when type is 0 and through
     * InspectionStandardAdapter when type is 1. The adapter is swapped in onItemClick(int).
     */
    private ListViewScroll gencenter_list;
    private LinearLayout mESignLinear;
    private View mBottomView, mRejectView, mESignSealView;
    private LinearLayout mRejectLinear, mExamineLinear, mBottomLinear;
    private TextView mRejectTx, acceptance_progress_tx, accepted_count_tx, to_be_accepted_tx, owner_confirmed_tx, mToBeFinishedTx, mESignNameTx, mESignSealTx, mGeneratePresentationTx;
    /**
     * id is the project id read from the arguments and sent with nearly every request. showBtnType
     * comes from the acceptance list response and decides both which buttons are visible and which
     * request several clicks send.
     */
    private int status, showBtnType, id;
    private RecyclerView mFilterSetRCView;
    private AcceptanceNewAdapter mAdapter;
    /**
     * Created only when the patrol tab is chosen. The 5717 response notifies it, and that request
     * is sent only while type is 1, which onItemClick(int) sets together with this adapter.
     */
    private InspectionStandardAdapter adapter;
    /**
     * Sent as the type parameter of the acceptance list request. The filter broadcast sets it, and
     * pull-down resets it to 0.
     */
    private int screenType;//筛选完成状态（0-全部，1-未完成，2-已完成）
    /**
     * Sent as isYZ in the acceptance list request. It follows the same set and reset path as
     * screenType.
     */
    private int screenIsYZ;// -筛选结果（0-全部，1-待验收，2-已验收）
    /**
     * Sent as result in the acceptance list request. It is not sent with the patrol request.
     */
    private int screenResult;//筛选结果（0-全部,1-合格，2-不合格）
    /**
     * Starts at 1. A response for page 1 replaces the rows, and a higher page appends to them.
     * onFailure moves it back one step after a failed pull-up.
     */
    private int pageIndex = 1;
    /**
     * One list shared by both adapters, so switching tabs keeps the old rows on screen until the
     * new page-1 response clears them. onDestroy sets it to null, and both list parsers recreate
     * it in that case.
     */
    private List<ProjectAcceptanceBean> datas = new ArrayList<>();
    private LinearLayout importPatrolTemplateLinear;
    /**
     * Selects the list endpoint in getData, the adapter, the summary labels and the screen that a
     * row click opens.
     */
    private int type;//0-验收，1-巡检
    /**
     * Root view kept from onCreate so that later code can look up views that are not stored in
     * fields, such as the submit button and the finish button.
     */
    private View getView;
    /**
     * AllStatus is copied from the acceptance response. AllTemplate becomes "1" as soon as one
     * acceptance row is parsed, and both are reset in onDestroy.
     */
    private String AllStatus, AllTemplate = "0";
    private MyAcceptanceBroad broad;
    /**
     * urlPath takes the path field from the acceptance list and from report generation. AccountMsg
     * is passed on to the PDF viewer.
     */
    private String urlPath, AccountMsg;
    /**
     * isOldRangePerson comes from the list response and applies to the list's own workflow.
     * isRangePerson comes from the 38450 check or an 801 reply and applies to a workflow chosen
     * afterwards. submitFlow picks between the two.
     */
    private int AccountStatus, isShowesignbutton, isOldRangePerson, isRangePerson, myWorkFlowId, showCompleteBtn;
    private PullToRefreshScrollView mScrollView;
    private List<FilterSet> mFilterList = new ArrayList<>();
    private RectificationFilterSetListAdapter mFilterSetAdapter;
    private Dialog mProcessDialog;
    private GroupEditionAdapter editionAdapter;
    private List<GroupEdition> editionlist = new ArrayList<>();
    /**
     * processOldId stays at the list's workflow id, while processId may change through
     * setProcessData or a choice in the dialog. isChonse holds the server's isEnable flag, and
     * workFlowCount holds the number of workflows available.
     */
    private int processId, processOldId, isChonse, workFlowCount;
    /**
     * Is 0 in the very first list request and 1 in every later one, because getData sets it only
     * after building the request map.
     */
    private int mRefresh;
    /**
     * Filled from the 6501 share-info response and read by the handler when it builds the share
     * dialog.
     */
    private String shareTitle, shareContent, shareIco;

    /**
     * Receives message 0x1212 from the share thread on the thread that created the fragment. The
     * thread puts the downloaded bitmap in obj, or leaves obj null when the download fails.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x1212) {
                try {
                    // Resets the loading text changed to the share message, so later loads show
                    // the default text again.
                    setLoadingContent("数据加载中");
                    setLoadingDiaLog(false);
                    try {
                        // The first attempt passes the downloaded bitmap. If building or showing
                        // that dialog throws, the catch below shows the same share content with
                        // the launcher icon resource instead.
                        new ShareUtils(getActivity()).builder().getShareDialog("" + shareTitle, "" + shareContent, "https://m.vendor.example/aspx/acceptAndFlowUpShare/html/ysnodeList.html?i=" + id, shareIco, (Bitmap) msg.obj, 150).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The fallback uses the same title, content and page with the project id,
                        // without the bitmap.
                        new ShareUtils(getActivity()).builder().getShareDialog("" + shareTitle, "" + shareContent, "https://m.vendor.example/aspx/acceptAndFlowUpShare/html/ysnodeList.html?i=" + id, R.mipmap.ic_launcher_cloudcubic).show();
                    }
                    ((Bitmap) msg.obj).recycle();
                } catch (Exception e) {
                    // A null bitmap makes the recycle call throw a NullPointerException, and that
                    // exception ends up here.
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Inflates the layout, reads the project id, registers the receiver for three actions and
     * wires the views. The first load runs here only for pack type 13.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_acceptance_fragment, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When no arguments are set, id stays 0 and every request is sent for project 0.
            id = arguments.getInt("id");
        }
        broad = new MyAcceptanceBroad();
        // project_acceptance asks for a refresh, shareAcceptance starts sharing, and
        // AcceptanceScreen carries new filter values.
        IntentFilter intentFilter = new IntentFilter("project_acceptance");
        intentFilter.addAction("shareAcceptance");
        //筛选
        intentFilter.addAction("AcceptanceScreen");
        // Registered on the host activity, so onDestroy must unregister it from the same activity.
        getActivity().registerReceiver(broad, intentFilter);
        getView = view;
        initView(view);

        // Pack type 13 loads at creation. executeLoad skips that type, so each pack type makes its
        // first request from exactly one of the two places.
        if (ProjectDisUtils.getAppPackType() == 13) {
            getData();
        }
        return view;
    }

    /**
     * Picks the endpoint from type and sends the current pageIndex with Config.pageSize. The
     * request code it passes (357 or 5717) is what routes the response to the matching parser in
     * onSuccess.
     */
    private void getData() {
        setLoadingDiaLog(true);

        if (type == 0) {
            // The acceptance request carries the three filter values. For example, after a filter
            // broadcast with screenType 2 and the others 0, only completed items are requested.
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Acceptance/list", pageIndex, Config.pageSize, 357, mapParameter(put("projectId", id), put("type", screenType), put("isYZ", screenIsYZ), put("result", screenResult), put("mRefresh", mRefresh)), this);
        } else {
            // The patrol request passes the project id in the query string and sends no filters,
            // so the filter fields do not affect this list.
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ConstructionAccept/GetList?projectId=" + id, pageIndex, Config.pageSize, 5717, mapParameter(put("mRefresh", mRefresh)), this);
        }
        // Set after the request map is built, so only the first call ever sends mRefresh 0.
        mRefresh = 1;
    }

    /**
     * Covers every pack type except 13, which already loaded in onCreate.
     */
    @Override
    protected void executeLoad() {
        if (ProjectDisUtils.getAppPackType() != 13) {
            getData();
        }
    }

    /**
     * Looks up the views, builds the two-entry tab row, attaches click listeners and sets up the
     * pull-to-refresh list with the acceptance adapter, matching the default type 0.
     */
    private void initView(View view) {
        mFilterSetRCView = view.findViewById(R.id.filter_set_rcview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The filter tabs scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(linearLayoutManager);

        // The tab ids 0 and 1 match the values of type. Tapping a tab reaches onItemClick(int)
        // with that id.
        String[] filterValue = new String[]{"验收", "巡检"};
        for (int i = 0; i < filterValue.length; i++) {
            FilterSet filterSet = new FilterSet();
            filterSet.id = i;
            if (i == 0) {
                // Only the first tab starts selected, in line with type starting at 0.
                filterSet.state = 1;//默认选中
            }
            filterSet.value = filterValue[i];
            mFilterList.add(filterSet);
        }
        //筛选
        view.findViewById(R.id.acceptance_screen_linear).setOnClickListener(this);

        mFilterSetAdapter = new RectificationFilterSetListAdapter(getActivity(), mFilterList, true);
        // This fragment receives the tab selection through onItemClick(int).
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        importPatrolTemplateLinear = view.findViewById(R.id.import_patrol_template_linear);
        view.findViewById(R.id.import_patrol_template_tx).setOnClickListener(this);
        mBottomLinear = view.findViewById(R.id.bottom_linear);
        mBottomView = view.findViewById(R.id.bottom_view);

        mRejectView = view.findViewById(R.id.topayfor_reject_view);
        mESignLinear = view.findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        mESignNameTx = view.findViewById(R.id.e_sign_name_tx);
        mESignSealTx = view.findViewById(R.id.e_sign_seal_tx);
        mESignSealView = view.findViewById(R.id.e_sign_seal_view);

        mRejectLinear = view.findViewById(R.id.topayfor_reject_linear);
        mExamineLinear = view.findViewById(R.id.topayfor_examine_linear);
        mRejectLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mRejectTx = view.findViewById(R.id.topayfor_edit_tx);
        view.findViewById(R.id.submit_tx).setOnClickListener(this);

        view.findViewById(R.id.findreport_linear).setOnClickListener(this);

        view.findViewById(R.id.examine_approve_linear).setOnClickListener(this);

        acceptance_progress_tx = view.findViewById(R.id.acceptance_progress_tx);
        accepted_count_tx = view.findViewById(R.id.accepted_count_tx);
        to_be_accepted_tx = view.findViewById(R.id.to_be_accepted_tx);
        owner_confirmed_tx = view.findViewById(R.id.owner_confirmed_tx);
        mToBeFinishedTx = view.findViewById(R.id.to_be_finished_tx);
        mGeneratePresentationTx = view.findViewById(R.id.generate_presentation_tx);
        //完工
        view.findViewById(R.id.to_be_finished_linear).setOnClickListener(this);
        //生成报告
        view.findViewById(R.id.generate_presentation_linear).setOnClickListener(this);

        gencenter_list = view.findViewById(R.id.gencenter_list);
        // Gives the list its empty-state view, shown when datas has no rows.
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = view.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Mode BOTH enables pull-down, which resets filters and reloads, and pull-up, which loads
        // the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        // Starts with the acceptance adapter because type defaults to 0.
        mAdapter = new AcceptanceNewAdapter(getActivity(), datas);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
    }

    /**
     * Called with the tapped tab id. It stores the id in type, swaps the adapter over the same
     * datas, relabels the three summary counters, shows or hides the filter and import controls,
     * and reloads from page 1. For example, tapping the second tab gives 1, which hides the bottom
     * bar and requests the patrol list with code 5717.
     */
    @Override
    public void onItemClick(int selectorType) {
        type = selectorType;
        if (type == 0) {
            // A fresh adapter is made on every switch. The bottom bar hidden for patrol reappears
            // only when a 357 response sets it visible.
            mAdapter = new AcceptanceNewAdapter(getActivity(), datas);
            gencenter_list.setAdapter(mAdapter);
            importPatrolTemplateLinear.setVisibility(View.GONE);
            // The owner-confirmation counter exists only for acceptance, so it is shown here and
            // hidden for patrol.
            getView.findViewById(R.id.owner_confirmed_linear).setVisibility(View.VISIBLE);
            TextView acceptance_progress_hint = getView.findViewById(R.id.acceptance_progress_hint);
            acceptance_progress_hint.setText("验收满意度");
            TextView accepted_count_hint = getView.findViewById(R.id.accepted_count_hint);
            accepted_count_hint.setText("已验收");
            TextView to_be_accepted_hint = getView.findViewById(R.id.to_be_accepted_hint);
            to_be_accepted_hint.setText("待验收");
            getView.findViewById(R.id.acceptance_screen_linear).setVisibility(View.VISIBLE);
        } else {
            adapter = new InspectionStandardAdapter(getActivity(), datas);
            gencenter_list.setAdapter(adapter);
            importPatrolTemplateLinear.setVisibility(View.VISIBLE);
            // Patrol has no workflow buttons, so the whole bottom bar is hidden.
            mBottomLinear.setVisibility(View.GONE);
            getView.findViewById(R.id.owner_confirmed_linear).setVisibility(View.GONE);
            TextView acceptance_progress_hint = getView.findViewById(R.id.acceptance_progress_hint);
            acceptance_progress_hint.setText("巡检合格率");
            TextView accepted_count_hint = getView.findViewById(R.id.accepted_count_hint);
            accepted_count_hint.setText("合格");
            TextView to_be_accepted_hint = getView.findViewById(R.id.to_be_accepted_hint);
            to_be_accepted_hint.setText("不合格");
            getView.findViewById(R.id.acceptance_screen_linear).setVisibility(View.GONE);
        }
        // Switching lists always restarts paging, otherwise an old page number would be sent to
        // the other endpoint.
        pageIndex = 1;
        getData();
    }

    /**
     * Dispatches on the clicked view id. Several branches also check showBtnType, so the same
     * button sends a different request depending on the state in the last list response.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acceptance_screen_linear:
                //筛选
                Intent intent = new Intent(getContext(), AcceptanceScreenActivity.class);
                // The current filters are passed so the screen can preset them. The receiver below
                // applies new values from an AcceptanceScreen broadcast.
                intent.putExtra("screenType", screenType);
                intent.putExtra("screenIsYZ", screenIsYZ);
                intent.putExtra("screenResult", screenResult);
                startActivityForResult(intent, 5477);
                // Zero animation resources switch off the transition for the filter screen.
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.examine_approve_linear:
                // Type 3 starts the approval chain by asking whether a workflow can be started
                // (5682). Types 5 and 6 instead open the existing workflow identified by
                // myWorkFlowId.
                if (showBtnType == 3) {
                    //提交审批
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=40&projectid=" + id, 5682, this);
                } else if (showBtnType == 5 || showBtnType == 6) {
                    startActivity(new Intent(getContext(), ApprovalDetailsNewActivity.class).putExtra("id", myWorkFlowId).putExtra("intentType", 1));
                }
                break;
            case R.id.findreport_linear:
                setLoadingDiaLog(true);
                // Asks the server to build a signable PDF. The 5411 response opens the viewer with
                // its name and paths.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Esign/CreateSignPDF/createpdf", 5411, mapParameter(put("projectId", id), put("module", 16)), this);//验收模块
                break;
            // The confirm button inside the workflow dialog built by mProcessBuilder. It submits
            // processId as last set by setProcessData or by a row chosen in the dialog.
            case R.id.determine_btn:
                submitFlow();
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.e_sign_linear://电子签章
                // The page and download paths were stored as view tags while parsing the
                // acceptance list, so this click works from the latest response.
                startActivity(new Intent(getActivity(), ESignPDFWebViewActivity.class)
                        .putExtra("title", mESignNameTx.getText().toString())
                        .putExtra("path", (String) mESignNameTx.getTag())
                        .putExtra("downPath", (String) mESignSealTx.getTag()));
                break;
            case R.id.import_patrol_template_tx://导入巡检模板
                startActivity(new Intent(getContext(), ImportPatrolTemplateActivity.class).putExtra("projectId", id));
                break;
            case R.id.topayfor_examine_linear:
                // Approve uses the audit and reject endpoints with status 3 and examine mode 2.
                new ToExamineJsonDialog(getContext()).builder().setChannel(16)
                        .setToExamine(2).setUrl("/api/Acceptance/audit", "/api/Acceptance/reject")
                        .setMap(mapParameter(put("projectId", id), put("status", 3)))
                        .setCanceledOnTouchOutside(false)
                        .show();
                break;
            case R.id.topayfor_reject_linear:
                // Types 2 and 3 label this button reject and open the dialog with status 2. Types
                // 4 and 6 label it reverse-audit and send the unaudit endpoint with status 4.
                // Other types do nothing.
                if (showBtnType == 2 || showBtnType == 3) {
                    new ToExamineJsonDialog(getContext()).builder().setChannel(16)
                            .setToExamine(1).setUrl("/api/Acceptance/audit", "/api/Acceptance/reject")
                            .setMap(mapParameter(put("projectId", id), put("status", 2)))
                            .setCanceledOnTouchOutside(false)
                            .show();
                } else if (showBtnType == 4 || showBtnType == 6) {
                    //反审核
                    new ToExamineJsonDialog(getActivity()).builder().setChannel(16).setToExamine(3)
                            .setUrl("/api/Acceptance/unaudit")
                            .setMap(mapParameter(put("projectId", id), put("status", 4)))
                            .setCanceledOnTouchOutside(false)
                            .show();
                }
                break;
            case R.id.submit_tx: {//提交
                //直接提交审核
                if (showBtnType == 1) {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/submit", 355, mapParameter(put("projectId", id), put("status", 1)), this);
                }
            }
            break;
            case R.id.generate_presentation_linear://生成/重新生成报告
                // Report generation runs only after the user confirms. The 20872 response stores
                // the new path and reloads the list.
                new AlertDialog(getActivity()).builder().setTitle("生成报告提醒").setMsg("报告生成后为HTML格式，将同步于ERP").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        setLoadingContent("正在生成中");
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/buildreport", 20872, mapParameter(put("projectId", id)), AcceptanceFragment.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.to_be_finished_linear:
                // Types 4 and 6 label this button finish, so it asks to finish. Every other type
                // that shows the button (7, 8, 9 and 11) labels it revoke, so this branch asks to
                // revoke. Both requests share code 732.
                if (showBtnType == 4 || showBtnType == 6) {
                    new AlertDialog(getActivity()).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要完工?").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/finish", 732, mapParameter(put("projectid", id)), AcceptanceFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else {
                    new AlertDialog(getActivity()).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要撤销完工?").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/revocationfinish", 732, mapParameter(put("projectId", id)), AcceptanceFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
        }
    }

    /**
     * Decides whether the user must pick reviewers. When processId still equals the list's
     * workflow, isOldRangePerson decides, otherwise isRangePerson from the later check does. For
     * example, if the list returned workflow 12 with isRangePerson 1 and the user keeps 12, the
     * reviewer picker opens. If the user chose workflow 15 and the check returned 0, the post is
     * sent directly.
     */
    private void submitFlow() {
        boolean isShow = (processId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1);
        if (isShow) {
            // The reviewer picker sends the same submitflow body with code 355, so both paths land
            // in the same response branch.
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(getActivity(), getLoadingDialog(), id, processId, myWorkFlowId, 31, this)
                    .getView("/api/Acceptance/submitflow", mapParameter(put("projectId", id), put("status", 3), put("flowId", processId)), 355);
        } else {
            setLoadingDiaLog(true);
            // The direct path posts status 3 with the chosen flow id. A reply of 801 brings the
            // code back here through onSuccess.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/submitflow", 355, mapParameter(put("projectId", id), put("status", 3), put("flowId", processId)), this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        screenType = 0;//筛选完成状态（0-全部，1-未完成，2-已完成）
        screenIsYZ = 0;// -筛选结果（0-全部，1-待验收，2-已验收）
        screenResult = 0;//筛选结果（0-全部,1-合格，2-不合格）
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page is requested optimistically. onFailure steps the index back if the request
        // fails.
        pageIndex++;
        getData();
    }

    /**
     * Every response first hides the loading dialog and ends the pull animation, then branches on
     * the request code given when the request was sent.
     */
    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The acceptance list response carries both the rows and all the flags that drive the
        // bottom bar.
        if (method == 357) {
            JSONObject obj_http = Utils.jsonIsTrue(result);
            if (obj_http.getIntValue("status") == 200) {
                // datas is null after onDestroy, so it is recreated before use.
                if (datas == null) {
                    datas = new ArrayList<ProjectAcceptanceBean>();
                }
                // Cleared before the payload is checked, so a page-1 response without data leaves
                // the list emptied.
                if (pageIndex == 1) {
                    datas.clear();
                }
                String data = JSON.parseObject(result).getString("data");
                JSONObject obj = JSON.parseObject(data);
                if (obj == null) {
                    // Without a data object, the method stops before the buttons, counters or
                    // adapter are touched.
                    return;
                }
                AllStatus = obj.getString("AllStatus");
                status = obj.getIntValue("status");
                showBtnType = obj.getIntValue("showBtnType");
                urlPath = obj.getString("path");
                isShowesignbutton = obj.getIntValue("isShowesignbutton");
                // The bar is shown first and then set by status. The showBtnType pass below hides
                // everything again and decides the final visibility, so only the texts and icons
                // set here survive it.
                mBottomView.setVisibility(View.VISIBLE);
                mBottomLinear.setVisibility(View.VISIBLE);
                //验收
                getView.findViewById(R.id.submit_tx).setVisibility(View.GONE);
                getView.findViewById(R.id.generate_presentation_linear).setVisibility(View.GONE);
                mRejectLinear.setVisibility(View.GONE);
                mExamineLinear.setVisibility(View.GONE);
                getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.GONE);
                // status -1 is the read-only case and hides the bar until the showBtnType pass
                // runs.
                if (status == -1) {
                    //（未发布） 只读状态不显示按钮
                    mBottomView.setVisibility(View.GONE);
                    mBottomLinear.setVisibility(View.GONE);
                } else if (status == 0) {
                    getView.findViewById(R.id.submit_tx).setVisibility(View.VISIBLE);
                } else if (status == 1) {//待验收
                    mRejectTx.setText("驳回");
                    mRejectView.setBackgroundResource(R.mipmap.icon_delay_reject);
                    mRejectLinear.setVisibility(View.VISIBLE);
                    mExamineLinear.setVisibility(View.VISIBLE);
                } else if (status == 2) {//验收完成
                    mRejectLinear.setVisibility(View.VISIBLE);
                    mRejectTx.setText("反审核");
                    mRejectView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
                } else if (status == 4) {//已完工
                    getView.findViewById(R.id.generate_presentation_linear).setVisibility(View.VISIBLE);
                    //重新生成报告
                    int isViewReport = obj.getIntValue("isViewReport");
                    if (isViewReport == 1) {
                        mGeneratePresentationTx.setText("重新生成竣工报告");
                    }
                }
                //生成报告
                if (obj.getIntValue("isShowesignbutton") == 1) {
                    getView.findViewById(R.id.findreport_linear).setVisibility(View.VISIBLE);
                } else {
                    getView.findViewById(R.id.findreport_linear).setVisibility(View.GONE);
                }
                //电子签章
                if (obj.getIntValue("isShowesign") == 1) {
                    mESignLinear.setVisibility(View.VISIBLE);
                    mESignSealView.setVisibility(View.VISIBLE);
                } else {
                    mESignLinear.setVisibility(View.GONE);
                    mESignSealView.setVisibility(View.GONE);
                }
                //showCompleteBtn 1-可点击完工 0-不显示完工
                showCompleteBtn = obj.getIntValue("showCompleteBtn");
                // A value of 0 leaves the finish button hidden from the reset above.
                if (showCompleteBtn == 1) {
                    mToBeFinishedTx.setText("完工");
                    getView.findViewById(R.id.to_be_finished_view).setBackgroundResource(R.mipmap.icon_acceptance_finished);
                    getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.VISIBLE);
                }
                // Both ids start equal, so until the user changes workflow, submitFlow reads
                // isOldRangePerson.
                processId = obj.getIntValue("workFlow");//流程
                processOldId = obj.getIntValue("workFlow");
                myWorkFlowId = obj.getIntValue("myWorkFlowId");
                // Taken from the list response and kept separate from isRangePerson, which later
                // checks overwrite.
                isOldRangePerson = obj.getIntValue("isRangePerson");

                //按 showBtnType 重新处理所有按钮，防止出现多个按钮展示
                getView.findViewById(R.id.submit_tx).setVisibility(View.GONE);
                getView.findViewById(R.id.generate_presentation_linear).setVisibility(View.GONE);
                // Restores the normal size because type 8 shrinks this label to 12. Without it,
                // the small size would remain after a later response with another type.
                mGeneratePresentationTx.setTextSize(14);
                mRejectLinear.setVisibility(View.GONE);
                mExamineLinear.setVisibility(View.GONE);
                getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.GONE);
                getView.findViewById(R.id.findreport_linear).setVisibility(View.GONE);//生成报告
                getView.findViewById(R.id.examine_approve_linear).setVisibility(View.GONE);//审批
                mESignLinear.setVisibility(View.GONE);//电子签章
                mESignSealView.setVisibility(View.GONE);
                //情况1：未提交
                if (showBtnType == 1) {
                    getView.findViewById(R.id.submit_tx).setVisibility(View.VISIBLE);
                }
                //情况2：待验收
                else if (showBtnType == 2) {
                    mRejectTx.setText("驳回");
                    mRejectView.setBackgroundResource(R.mipmap.icon_delay_reject);
                    mRejectLinear.setVisibility(View.VISIBLE);
                    mExamineLinear.setVisibility(View.VISIBLE);
                }
                //情况3：待审批
                else if (showBtnType == 3) {
                    mRejectTx.setText("驳回");
                    mRejectView.setBackgroundResource(R.mipmap.icon_delay_reject);
                    mRejectLinear.setVisibility(View.VISIBLE);
                    TextView examine_approve_tx = getView.findViewById(R.id.examine_approve_tx);
                    examine_approve_tx.setText("提交审批");
                    getView.findViewById(R.id.examine_approve_linear).setVisibility(View.VISIBLE);
                }
                //情况4：验收完成：反审核、完工
                else if (showBtnType == 4) {
                    mRejectLinear.setVisibility(View.VISIBLE);
                    mRejectTx.setText("反审核");
                    mRejectView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
                    mToBeFinishedTx.setText("完工");
                    getView.findViewById(R.id.to_be_finished_view).setBackgroundResource(R.mipmap.icon_acceptance_finished);
                    getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.VISIBLE);
                }
                //情况5：审批中
                else if (showBtnType == 5) {
                    TextView examine_approve_tx = getView.findViewById(R.id.examine_approve_tx);
                    examine_approve_tx.setText("查看审批");
                    getView.findViewById(R.id.examine_approve_linear).setVisibility(View.VISIBLE);
                }
                //情况6：审批通过
                else if (showBtnType == 6) {
                    TextView examine_approve_tx = getView.findViewById(R.id.examine_approve_tx);
                    examine_approve_tx.setText("查看审批");
                    getView.findViewById(R.id.examine_approve_linear).setVisibility(View.VISIBLE);
                    mRejectTx.setText("反审核");
                    mRejectView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
                    mRejectLinear.setVisibility(View.VISIBLE);
                    mToBeFinishedTx.setText("完工");
                    getView.findViewById(R.id.to_be_finished_view).setBackgroundResource(R.mipmap.icon_acceptance_finished);
                    getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.VISIBLE);
                }
                //情况7.完工：撤销完工、生成竣工报告
                else if (showBtnType == 7) {
                    mToBeFinishedTx.setText("撤销完工");
                    getView.findViewById(R.id.to_be_finished_view).setBackgroundResource(R.mipmap.icon_acceptance_finished);
                    getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.VISIBLE);
                    mGeneratePresentationTx.setText("生成竣工报告");
                    getView.findViewById(R.id.generate_presentation_linear).setVisibility(View.VISIBLE);
                }
                //情况8：已完工：撤销完工，生成+签章验收/下载竣工报告
                else if (showBtnType == 8) {
                    mToBeFinishedTx.setText("撤销完工");
                    getView.findViewById(R.id.to_be_finished_view).setBackgroundResource(R.mipmap.icon_acceptance_finished);
                    getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.VISIBLE);
                    getView.findViewById(R.id.findreport_linear).setVisibility(View.VISIBLE);
                    mGeneratePresentationTx.setText("重新生成竣工报告");
                    mGeneratePresentationTx.setTextSize(12);
                    getView.findViewById(R.id.generate_presentation_linear).setVisibility(View.VISIBLE);
                }
                //情况9：完工：撤销完工、重新生成竣工报告
                else if (showBtnType == 9) {
                    mToBeFinishedTx.setText("撤销完工");
                    getView.findViewById(R.id.to_be_finished_view).setBackgroundResource(R.mipmap.icon_acceptance_finished);
                    getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.VISIBLE);
                    mGeneratePresentationTx.setText("重新生成竣工报告");
                    getView.findViewById(R.id.generate_presentation_linear).setVisibility(View.VISIBLE);
                }
                //情况10：完工：重新生成竣工报告
                else if (showBtnType == 10) {
                    mGeneratePresentationTx.setText("重新生成竣工报告");
                    getView.findViewById(R.id.generate_presentation_linear).setVisibility(View.VISIBLE);
                }
                //情况11：完工：撤销完工
                else if (showBtnType == 11) {
                    mToBeFinishedTx.setText("撤销完工");
                    getView.findViewById(R.id.to_be_finished_view).setBackgroundResource(R.mipmap.icon_acceptance_finished);
                    getView.findViewById(R.id.to_be_finished_linear).setVisibility(View.VISIBLE);
                }

                // The four counters show the satisfaction text, the accepted count, the pending
                // count and the owner confirmations, for example 3 becomes "3个".
                acceptance_progress_tx.setText(obj.getString("degree"));
                accepted_count_tx.setText(obj.getIntValue("yhCount") + "个");
                to_be_accepted_tx.setText(obj.getIntValue("unYhCount") + "个");
                owner_confirmed_tx.setText(obj.getIntValue("confirmCount") + "次");

                mESignNameTx.setText(obj.getString("pdfName"));
                // The page path is stored as a tag on the name label and the PDF path on the seal
                // label. The e-sign click reads both back.
                mESignNameTx.setTag(obj.getString("htmlPath"));

                mESignSealTx.setText(obj.getString("esignStatusStr"));
                mESignSealTx.setTag(obj.getString("pdfPath"));
                AccountMsg = obj.getString("AccountMsg");
                AccountStatus = obj.getIntValue("AccountStatus");

                // esignStatus 0 to 3 each pick a seal icon. Any other value keeps whatever
                // background the view already had.
                int esignStatus = obj.getIntValue("esignStatus");
                if (esignStatus == 0) {//未发起印章
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
                } else if (esignStatus == 1) {//印章审核中
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
                } else if (esignStatus == 2) {//印章已审核
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
                } else if (esignStatus == 3) {//审核不通过
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status4);
                }

                // Rows are appended after the page-1 clear, so a pull-up adds the next page below
                // the current one.
                JSONArray row = JSON.parseArray(obj.getString("row"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj_data = row.getJSONObject(i);
                        ProjectAcceptanceBean bean = new ProjectAcceptanceBean();
                        bean.id = obj_data.getIntValue("id");
                        bean.name = obj_data.getString("name");
                        bean.markDate = obj_data.getString("markDate");
                        bean.newYhCountStr = obj_data.getString("newYhCountStr");
                        bean.yhCount = obj_data.getIntValue("yhCount");
                        bean.state = obj_data.getIntValue("state");
                        bean.stateStr = obj_data.getString("stateStr");
                        bean.newyhCount = obj_data.getIntValue("newYhCount");
                        bean.newstate = obj_data.getIntValue("newState");
                        bean.newstateStr = obj_data.getString("newStateStr");
                        bean.templateTypeId = obj_data.getIntValue("templateTypeId");
                        // isApply and applyInfo decide later which screen a row click opens.
                        bean.isApply = obj_data.getIntValue("isApply");
                        bean.applyInfo = obj_data.getIntValue("applyInfo");
                        bean.lables = new ArrayList<FlowLayoutEntity>();
                        JSONArray lables = JSON.parseArray(obj_data.getString("labelRows"));
                        if (lables != null) {
                            for (int j = 0; j < lables.size(); j++) {
                                // Each label is re-parsed from its string form, and entries that
                                // parse to null are skipped.
                                JSONObject labelObj = JSON.parseObject(lables.get(j).toString());
                                if (labelObj != null) {
                                    FlowLayoutEntity entity = new FlowLayoutEntity();
                                    entity.lable = labelObj.getString("name");
                                    entity.backColor = labelObj.getString("bgcolor");
                                    entity.textColor = labelObj.getString("color");
                                    bean.lables.add(entity);
                                }
                            }
                        }
                        //有验收模板
                        AllTemplate = "1";
                        datas.add(bean);
                    }
                }
                // Only the acceptance adapter is refreshed here, matching the 357 request sent
                // while type is 0.
                mAdapter.notifyDataSetChanged();
                mScrollView.onRefreshComplete();
                // A ProjectDisUtils flag equal to 1 hides the bar after all the button logic,
                // whatever showBtnType was.
                if (ProjectDisUtils.getHaierCondition() == 1) {
                    mBottomLinear.setVisibility(View.GONE);
                }
            } else {
                DialogBox.alert(getActivity(), obj_http.getString("msg"));
            }
        } else if (method == 5717) {
            // The patrol response uses other keys: createTime fills markDate, num fills yhCount,
            // and title is kept for the details screen.
            JSONObject obj_http = Utils.jsonIsTrue(result);
            if (obj_http.getIntValue("status") == 200) {
                if (datas == null) {
                    datas = new ArrayList<ProjectAcceptanceBean>();
                }
                if (pageIndex == 1) {
                    datas.clear();
                }
                JSONObject obj = JSON.parseObject(obj_http.getString("data"));
                if (obj == null) {
                    return;
                }

                // Patrol reuses the acceptance counters to show the pass rate, the pass count and
                // the fail count.
                acceptance_progress_tx.setText(obj.getString("passRate"));
                accepted_count_tx.setText(obj.getIntValue("passCount") + "个");
                to_be_accepted_tx.setText(obj.getIntValue("unpassCount") + "个");
                JSONArray row = JSON.parseArray(obj.getString("rows"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj_data = row.getJSONObject(i);
                        ProjectAcceptanceBean bean = new ProjectAcceptanceBean();
                        bean.id = obj_data.getIntValue("id");
                        bean.name = obj_data.getString("name");
                        bean.title = obj_data.getString("title");
                        bean.markDate = obj_data.getString("createTime");
                        bean.yhCount = obj_data.getIntValue("num");
                        bean.state = obj_data.getIntValue("state");
                        bean.stateStr = obj_data.getString("stateStr");
                        bean.lables = new ArrayList<FlowLayoutEntity>();
                        JSONArray lables = JSON.parseArray(obj_data.getString("labelRows"));
                        if (lables != null) {
                            for (int j = 0; j < lables.size(); j++) {
                                JSONObject labelObj = JSON.parseObject(lables.get(j).toString());
                                if (labelObj != null) {
                                    FlowLayoutEntity entity = new FlowLayoutEntity();
                                    entity.lable = labelObj.getString("name");
                                    entity.backColor = labelObj.getString("bgcolor");
                                    entity.textColor = labelObj.getString("color");
                                    bean.lables.add(entity);
                                }
                            }
                        }
                        datas.add(bean);
                    }
                }
                // Refreshes the patrol adapter created when the patrol tab was chosen.
                adapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(getActivity(), obj_http.getString("msg"));
            }
        } else if (method == 732) {
            //完工/撤销完工
            JSONObject obj_http = Utils.jsonIsTrue(result);
            // After finishing or revoking, the list is reloaded from page 1 so the bar reflects
            // the new showBtnType.
            if (obj_http.getIntValue("status") == 200) {
                pageIndex = 1;
                getData();
                ToastUtils.showShortCenterToast(getActivity(), obj_http.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), obj_http.getString("msg"));
            }
        } else if (method == 20872) {
            //生成验收报告
            JSONObject obj_http = Utils.jsonIsTrue(result);
            if (obj_http.getIntValue("status") == 200) {
                try {
                    // The new report path is stored. A parse failure is only logged, and the
                    // reload and message still follow.
                    JSONObject obj = JSON.parseObject(obj_http.getString("data"));
                    urlPath = obj.getString("path");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pageIndex = 1;
                getData();
                DialogBox.alert(getActivity(), obj_http.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), obj_http.getString("msg"));
            }
        } else if (method == 355) {
            JSONObject obj_http = Utils.jsonIsTrue(result);
            // A successful submit, submit-for-approval or reviewer submission reloads page 1 and
            // shows the server message.
            if (obj_http.getIntValue("status") == 200) {
                pageIndex = 1;
                getData();
                ToastUtils.showShortCenterToast(getActivity(), obj_http.getString("msg"));
            } else if (obj_http.getIntValue("status") == 801) {
                JSONObject obj = JSON.parseObject(obj_http.getString("data"));
                isRangePerson = obj.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", obj.getIntValue("rangePersonnodeId"));
                submitFlow();
                isRangePerson = 0;
            } else {
                DialogBox.alert(getActivity(), obj_http.getString("msg"));
            }
        } else if (method == 5411) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                JSONObject obj = JSON.parseObject(object.getString("data"));
                // Opens the PDF viewer with the generated paths and the e-sign flags from the last
                // list load. The project id is sent both as id and as projectId.
                startActivity(new Intent(getActivity(), ESignPDFWebViewActivity.class)
                        .putExtra("title", obj.getString("pdfName"))
                        .putExtra("downPath", obj.getString("pdfPath"))
                        .putExtra("path", obj.getString("htmlPath"))
                        .putExtra("isShowUnlineSignBtn", obj.getString("isShowUnlineSignBtn"))
                        .putExtra("module", 2)
                        .putExtra("isShowesignbutton", isShowesignbutton)
                        .putExtra("AccountStatus", AccountStatus)
                        .putExtra("AccountMsg", AccountMsg)
                        .putExtra("id", id)
                        .putExtra("projectId", id)
                );
            } else {
                ToastUtils.showShortCenterToast(getActivity(), object.getString("msg"));
            }
        } else if (method == 6501) {//获取分享信息
            JSONObject obj_http = Utils.jsonIsTrue(result);
            if (obj_http.getIntValue("status") == 200) {
                JSONObject obj = JSON.parseObject(obj_http.getString("data"));
                shareTitle = obj.getString("shareTitle");
                shareContent = obj.getString("shareContent");
                shareIco = obj.getString("shareImage");
                // An empty share title means there is nothing to share, so only a toast is shown
                // and no download starts.
                if (TextUtils.isEmpty(shareTitle)) {
                    ToastUtils.showShortCenterToast(getContext(), "该项目暂无验收可分享");
                } else {
                    setLoadingContent("分享启动中");
                    setLoadingDiaLog(true);
                    // The share image is downloaded off the main thread. The handler gets message
                    // 0x1212 either way, with obj null when the download throws.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap getBitmao = Utils.getbitmap(Utils.getImageFileUrl("" + shareIco));
                                Message msg = new Message();
                                msg.obj = getBitmao;
                                msg.what = 0x1212;
                                mHandler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = 0x1212;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            } else {
                ToastUtils.showShortCenterToast(getContext(), obj_http.getString("msg"));
            }
        } else if (method == 5682) {//判断是否可发起审批
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // A permitted workflow start moves on to reading the workflow count.
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(getActivity(), object.getString("msg"));
            }
        } else if (method == 5475) {//审核流程
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // The workflow list is turned into dialog rows.
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(getActivity(), object.getString("msg"));
            }
        } else if (method == 38450) {//判断是否是流程参与人
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                JSONObject obj = JSON.parseObject(object.getString("data"));
                // Stores the participant flag and node id for the workflow now in processId.
                // submitFlow reads the flag when processId differs from processOldId.
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", obj.getIntValue("rangePersonnodeId"));
                isRangePerson = obj.getIntValue("isRangePerson");
            } else {
                DialogBox.alert(getActivity(), object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object msg, int method) {
        // A failed list request is rolled back to the previous page, but never below page 1.
        if (pageIndex > 1 && (method == 357 || method == 5717)) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Builds a new non-cancelable dialog that lists editionlist, sized to 85% of the screen width
     * with the list at the size from Utils.getUISize(…, 0.5). For example, a width of 1080 gives a
     * 918-pixel panel.
     */
    private void mProcessBuilder() {
        View outerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout lLayout_diabg = outerView.findViewById(R.id.lLayout_diabg);
        ListView company_list = outerView.findViewById(R.id.company_list);
        company_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.5)));
        // The confirm button reaches onClick with determine_btn, which submits and then dismisses
        // this dialog.
        outerView.findViewById(R.id.determine_btn).setOnClickListener(this);
        editionAdapter = new GroupEditionAdapter(getActivity(), R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(outerView);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        lLayout_diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(getActivity()) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        company_list.setAdapter(editionAdapter);
        // Row taps come to onItemClick(AdapterView…), which recognises this list by the
        // company_list id.
        company_list.setOnItemClickListener(this);
    }

    /**
     * Reads the workflow count, the isEnable flag and the default workflow id into processId, then
     * asks whether the user takes part in that workflow (38450) before choosing the next step.
     */
    private void setProcessData(String result) {
        editionlist.clear();
        JSONObject obj_http = Utils.jsonIsTrue(result);
        JSONObject obj = JSON.parseObject(obj_http.getString("data"));
        workFlowCount = obj.getIntValue("workFlowCount");
        isChonse = obj.getIntValue("isEnable");
        processId = obj.getIntValue("workFlowId");
        //判断是否是流程参与人
        setLoadingDiaLog(true);
        // The type 40 value is sent unchanged in all three workflow queries.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + id + "&flowId=" + processId + "&type=" + 40, 38450, this);
        // workFlowCount decides the next step. With 0 workflows and isEnable 1, the message is
        // shown and nothing else happens. With more than 1, the workflow list is fetched (method
        // 5475) so the user can choose. With exactly 1, that workflow is submitted directly.
        if (workFlowCount == 0 && isChonse == 1) {//判断显示审核模板的数量
            DialogBox.alert(getActivity(), obj.getString("msgStr"));
            return;
        } else if (workFlowCount > 1) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + id + "&type=" + 40, 5475, this);
        } else if (workFlowCount == 1) {
            submitFlow();
        }
    }

    /**
     * Fills editionlist from the row array with none checked. An empty result returns without
     * building or showing the dialog.
     */
    private void setProcessList(String result) {
        editionlist.clear();
        JSONObject obj_http = Utils.jsonIsTrue(result);
        JSONObject obj = JSON.parseObject(obj_http.getString("data"));
        JSONArray mRowData = JSON.parseArray(obj.getString("row"));
        if (mRowData != null) {
            for (int i = 0; i < mRowData.size(); i++) {
                // Each row is re-parsed from its string form. Its isRangePerson is copied but only
                // the id is used on selection.
                JSONObject mObject = JSON.parseObject(mRowData.get(i).toString());
                GroupEdition data = new GroupEdition();
                data.ischeck = false;
                data.id = mObject.getIntValue("id");
                data.isRangePerson = mObject.getIntValue("isRangePerson");
                data.company = mObject.getString("name");
                editionlist.add(data);
            }
        }
        if (editionlist.size() == 0) {
            return;
        }
        // The dialog and adapter are rebuilt on every call so they bind to the refreshed list.
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.company_list) {
            // The chosen workflow replaces processId, and the participant check runs again for it
            // before the user confirms.
            processId = editionlist.get(position).id;
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + this.id + "&flowId=" + processId + "&type=" + 40, 38450, this);
            // All rows are unchecked first, then only the tapped one is checked, so exactly one
            // workflow stays marked.
            for (int i = 0; i < editionlist.size(); i++) {
                GroupEdition data = editionlist.get(i);
                data.ischeck = false;
                editionlist.set(i, data);
            }
            GroupEdition data = editionlist.get(position);
            data.ischeck = true;
            editionlist.set(position, data);
            editionAdapter.notifyDataSetChanged();
        } else {
            // Acceptance rows are routed by their flags. isApply above 0 opens either the apply
            // screen (applyInfo 0) or the application details (applyInfo passed as projectId).
            // Otherwise templateTypeId above 0 opens the standard list, and anything else opens
            // follow-up details.
            if (type == 0) {
                if (datas.get(position).isApply > 0) {
                    //验收申请
                    if (datas.get(position).applyInfo == 0) {
                        //申请
                        startActivity(new Intent(getContext(), ApplyAcceptanceActivity.class).putExtra("cspId", datas.get(position).id));
                    } else {
                        //申请详情
                        startActivity(new Intent(getContext(), AcceptanceDispatchDetailsActivity.class).putExtra("projectId", datas.get(position).applyInfo));
                    }
                } else if (datas.get(position).templateTypeId > 0) {
                    //标准验收
                    Intent intent = new Intent(getActivity(), StandardAcceptanceListActivity.class);
                    // this.id is the project id; the id parameter of this method would be the row
                    // id of the list.
                    intent.putExtra("projectId", this.id);
                    intent.putExtra("cspId", datas.get(position).id);
                    intent.putExtra("typeId", datas.get(position).templateTypeId);
                    // Clears activities above an existing instance of the target on the back
                    // stack, if there is one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    //跟进验收
                    Intent intent = new Intent(getActivity(), AcceptanceFollowUpDeatilsActivity.class);
                    intent.putExtra("projectId", this.id);
                    intent.putExtra("id", datas.get(position).id);
                    //1-验收
                    intent.putExtra("type", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                // Patrol rows open their details with the row id and the title parsed from the
                // 5717 response.
                Intent intent = new Intent(getActivity(), PatrolInspectionStandardDetailsActivity.class);
                intent.putExtra("projectId", this.id);
                intent.putExtra("id", datas.get(position).id);
                intent.putExtra("title", datas.get(position).title);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The node id is stored in preferences, so it is zeroed here to keep it from carrying over
        // to the next screen that reads it.
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", 0);
        datas.clear();
        datas = null;
        getActivity().unregisterReceiver(broad);
        AllStatus = "0";
        AllTemplate = "0";
        gencenter_list.destroyDrawingCache();
        gencenter_list = null;
    }


    /**
     * 启动方法
     */
    public static AcceptanceFragment newInstance(int id) {
        // The project id is stored under "id", the key onCreate reads back.
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        AcceptanceFragment fragment = new AcceptanceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles the three actions registered in onCreate. Each branch either starts a request or
     * reloads the list.
     */
    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sharing first fetches the share info (6501). The image download and dialog follow in
            // onSuccess and the handler.
            if (intent.getAction().equals("shareAcceptance")) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=acceptancelist&projectid=" + id, 6501, AcceptanceFragment.this);
            } else if (intent.getAction().equals("AcceptanceScreen")) {
                //筛选
                screenType = intent.getIntExtra("screenType", 0);
                screenIsYZ = intent.getIntExtra("screenIsYZ", 0);
                screenResult = intent.getIntExtra("screenResult", 0);
                // Missing extras fall back to 0, meaning all, and the list restarts from page 1
                // with the new filters.
                pageIndex = 1;
                getData();
            } else {
                // The project_acceptance action reloads page 1 only when its isRefresh extra is
                // true.
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    pageIndex = 1;
                    getData();
                }
            }
        }
    }
}
