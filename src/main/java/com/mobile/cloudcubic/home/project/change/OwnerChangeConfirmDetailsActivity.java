/*
 * Shows the owner-side detail page of one project change order and drives its actions: submit,
 * audit, reject, reverse audit, edit, delete, follow-up, e-signing and sharing. onCreate wires the
 * views and calls getData; the reply comes back through onSuccess under request code 355, and Bind
 * copies the change's state flags into fields and sets what is visible. Clicks then read those
 * fields to decide which request or screen to open, and each reply is routed by its request code
 * in onSuccess. Submitting can branch through a workflow check, a flow-list dialog and a reviewer
 * picker before the final submit reply reloads the page.
 */
package com.mobile.cloudcubic.home.project.change;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeDetailsMoreFollowUpUtils;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeDetailsRecyclerAdapter;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeFollowUpRecordRecyclerAdapter;
import com.mobile.cloudcubic.home.project.change.entity.ChangeListEntity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CommentMessageAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineJsonDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.zxing.OwnerCodeActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 描述 : 业主端变更确认单详情
 */
public class OwnerChangeConfirmDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ChangeFollowUpRecordRecyclerAdapter.FollowListens {
    /**
     * Change order id from the launching intent; it is sent with every detail, submit, audit and
     * delete request and passed to follow-up screens.
     */
    private int id;
    private String url;
    private RecyclerView mFollowListView;
    private PullToRefreshScrollView mScrollView;
    /**
     * Page sent with the detail request; Bind clears the follow-up list and the change card only
     * when it is 1, and a pull-down resets it to 1.
     */
    private int page_index = 1;
    private ArrayList<RemarkBean> datas = new ArrayList<>();
    private CommentMessageAdapter mAdapter;
    private ListViewScroll mListView;
    private TextView mFeedbackTx;
    private TextView mInitiatingSignatureTx;//发起签章
    private LinearLayout mESignLinear;
    private TextView mESignNameTx;
    private TextView mESignSealTx;
    private View mESignSealView;
    private RelativeLayout mMeasureRejectRela;
    private View mMeasureRejectIcon;
    private ListViewScroll mRejectList;
    private int projectId;
    private String projectIdStr = "";
    private TextView share_tx;
    private String shareUrl;
    private MeasureOpinionAdapter mRejectAdapter;
    private List<MeasureOpinion> rejectList = new ArrayList<>();
    private TextView examine_tx;
    private TextView confirm_code_tx;
    private TextView confirm_reject_tx;
    private TextView confirm_submit_tx;
    private RecyclerView recyclerView;
    private ChangeDetailsRecyclerAdapter adapter;

    /**
     * Whether the user may pick reviewers for the flow loaded with the detail (isOldRangePerson)
     * or for a flow picked in the dialog (isRangePerson); submitFlow reads one of them depending
     * on whether the flow id has changed.
     */
    private int isOldRangePerson;
    private int isRangePerson;
    private List<ChangeListEntity> changeListEntities = new ArrayList<>();
    private LinearLayout detailsLinear;
    private ChangeDetailsMoreFollowUpUtils changeDetailsMoreFollowUpUtils;
    private ChangeFollowUpRecordRecyclerAdapter mFollowAdapter;
    private ArrayList<FollowBenas> mFollowData = new ArrayList<>();
    private ImageView nocontent_img;
    private Button mChoiseProcessBtn;
    private LinearLayout mProcessDiabg;
    private ListView companyList;
    private Dialog mProcessDialog;
    private GroupEditionAdapter editionAdapter;
    /**
     * Workflow id from the detail reply, passed to both reviewer-selection managers alongside
     * processId.
     */
    private int myWorkFlowId;
    private List<GroupEdition> editionlist = new ArrayList<>();
    /**
     * Flow the submit will use: Bind loads it from "workFlow", setProcessData replaces it with
     * "workFlowId", setProcessList preselects the first row, and onItemClick changes it.
     */
    private int processId;
    /**
     * Flow id as loaded by Bind, kept so submitFlow can tell whether the user switched to another
     * flow.
     */
    private int processOldId;
    /**
     * Number of flows reported by the check request; above 1 the flow-list dialog is used,
     * otherwise submitFlow runs directly.
     */
    private int workFlowCount;
    /**
     * Taken from the "isEnable" field; when 1 submitting goes through the workflow branch instead
     * of the plain submit request.
     */
    private int isChonseFlow;
    /**
     * Permission flags copied from the detail reply in Bind; a value of 1 allows the matching
     * button or sheet item.
     */
    private int isShowAuditBtn;
    private int isShowUnAuditBtn;
    private int isShowRejectBtn;
    private int isShowSubmitBtn;
    private int isShowDeleteBtn;
    private int isShowEditBtn;
    private int isShowNKBtn;
    private int isShowesignbutton;
    private int isManager;
    private int isShowConfirm;
    /**
     * Status code of the change from the detail reply; it gates the submit, audit and reject
     * buttons and the edit, delete and reverse-audit sheet items.
     */
    private int mChangeStatus;
    /**
     * Signing status from the detail reply; it picks the seal icon in Bind, and a value of 2 stops
     * the more menu from opening.
     */
    private int esignStatus;
    private String AccountMsg;
    private int AccountStatus;

    /**
     * Registers with the app's activity list and the event bus, binds every view and listener,
     * builds the detail url, and starts the first load; views must exist before getData because
     * its reply goes into Bind, which writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive reload messages; onDestroy unregisters so
        // the finished activity is not kept.
        EventBus.getDefault().register(this);
        // Both extras may be absent: the id then defaults to 0 and projectIdStr becomes null,
        // which is sent as is in the requests below.
        projectIdStr = getIntent().getStringExtra("projectIdStr");
        id = getIntent().getIntExtra("id", 0);
        recyclerView = findViewById(R.id.recycler_change);
        // Vertical scrolling is turned off so the list lays out inside the outer pull-to-refresh
        // scroll view and that view does all the scrolling.
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter keeps a reference to changeListEntities, so Bind fills that same list and
        // then notifies the adapter instead of creating a new one.
        recyclerView.setAdapter(adapter = new ChangeDetailsRecyclerAdapter(this, changeListEntities, 1));
        detailsLinear = findViewById(R.id.details_linear);
        mFeedbackTx = findViewById(R.id.feedback_tx);
        mFollowListView = findViewById(R.id.recycler_refresh);
        nocontent_img = findViewById(R.id.nocontent_img);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mFollowListView.setLayoutManager(layoutManager);
        // The follow-up adapter calls back into onClickFollow and onClickMoreFollow through the
        // listener set just below.
        mFollowListView.setAdapter(mFollowAdapter = new ChangeFollowUpRecordRecyclerAdapter(this, mFollowData));
        mFollowListView.setFocusable(false);
        mFollowAdapter.setFollowListens(this);

        mESignLinear = findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        mESignNameTx = findViewById(R.id.e_sign_name_tx);
        mESignSealTx = findViewById(R.id.e_sign_seal_tx);
        mESignSealView = findViewById(R.id.e_sign_seal_view);
        mInitiatingSignatureTx = findViewById(R.id.initiating_signature_tx);
        mInitiatingSignatureTx.setOnClickListener(this);
        mMeasureRejectIcon = findViewById(R.id.measure_reject_icon);
        mMeasureRejectRela = findViewById(R.id.measure_reject_rela);
        mMeasureRejectRela.setOnClickListener(this);

        mRejectList = findViewById(R.id.measure_reject_list);
        mRejectList.setAdapter(mRejectAdapter = new MeasureOpinionAdapter(this, rejectList));

        mListView = findViewById(R.id.list_follow_up_details);
        mListView.setAdapter(mAdapter = new CommentMessageAdapter(this, datas));
        confirm_reject_tx = findViewById(R.id.confirm_reject_tx);
        confirm_reject_tx.setOnClickListener(this);
        examine_tx = findViewById(R.id.confirm_examine_tx);
        examine_tx.setOnClickListener(this);
        confirm_submit_tx = findViewById(R.id.confirm_submit_tx);
        confirm_submit_tx.setOnClickListener(this);
        confirm_code_tx = findViewById(R.id.confirm_code_tx);
        confirm_code_tx.setOnClickListener(this);
        share_tx = findViewById(R.id.share_tx);
        share_tx.setOnClickListener(this);
        findViewById(R.id.more_linear).setOnClickListener(this);
        findViewById(R.id.confirm_followup_linear).setOnClickListener(this);
        findViewById(R.id.confirm_followup_tx).setOnClickListener(this);

        // The url is built from the id and projectIdStr; with pack type 13 it is replaced by a
        // second path carrying the same two values.
        url = "/newmobilehandle/projectChange.ashx?action=detailv1&id=" + id + "&projectid=" + projectIdStr;
        if (ProjectDisUtils.getAppPackType() == 13) {
            url = "/haier/work_site.ashx?action=changedetail&id=" + id + "&projectid=" + projectIdStr;
        }
        mScrollView = findViewById(R.id.pullScrollview);
        // Pull-to-refresh is enabled at both ends; only the pull-down triggers a reload.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down starts from the first page again so Bind replaces the follow-up list
                // and change card instead of adding to them.
                page_index = 1;
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling up loads nothing; it only ends the refresh animation so the view does
                // not stay stuck in its loading state.
                mScrollView.onRefreshComplete();
            }
        });
        // When getHaierCondition returns 1 the follow-up button bar starts hidden; Bind later sets
        // it again from the change status.
        if (ProjectDisUtils.getHaierCondition() == 1) {
            findViewById(R.id.confirm_followup_linear).setVisibility(View.GONE);
        }
        getData(url);
    }

    private void getData(String url) {
        setLoadingDiaLog(true);
        // Posts the id and projectIdStr with the page index and page size under request code 355,
        // so the reply is handled by Bind through onSuccess.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ProjectChange/detail", page_index, Config.pageSize, 355, mapParameter(put("id", id), put("projectid", projectIdStr)), this);
    }

    public void onEventMainThread(String message) {
        // Other screens can post the string "project_Change" on the event bus; this reloads the
        // detail and, if the more-follow-up dialog was created, refreshes it too.
        if (message.equals("project_Change")) {
            getData(url);
            if (changeDetailsMoreFollowUpUtils != null)
                changeDetailsMoreFollowUpUtils.setRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored reviewer node id that a 801 submit reply saved, so the next screen
        // does not start with this change's value.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClickFollow(int i) {
        // Opens the follow-up screen as a reply to record i, passing its id as replyId and its
        // author name; projectId comes from the last Bind.
        startActivity(new Intent(this, AddFollowUpActivity.class).putExtra("commentId", projectId).putExtra("id", id).putExtra("replyId", mFollowData.get(i).id).putExtra("name", mFollowData.get(i).name));
    }

    @Override
    public void onClickMoreFollow(int i) {
        // The more-follow-up dialog helper is built on first use and reused later, which also lets
        // onEventMainThread refresh it.
        if (changeDetailsMoreFollowUpUtils == null)
            changeDetailsMoreFollowUpUtils = new ChangeDetailsMoreFollowUpUtils(this).builder();
        changeDetailsMoreFollowUpUtils.getShareDialog(mFollowData.get(i).name, id, mFollowData.get(i).id, projectId).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e_sign_linear://电签PDF文件详情
                // The PDF paths were stored as view tags by Bind: the html path on the name text
                // and the download path on the seal text.
                startActivity(new Intent(OwnerChangeConfirmDetailsActivity.this, ESignPDFWebViewActivity.class)
                        .putExtra("title", mESignNameTx.getText().toString())
                        .putExtra("path", (String) mESignNameTx.getTag())
                        .putExtra("downPath", (String) mESignSealTx.getTag())
                );
                break;
            case R.id.confirm_code_tx:
                Intent intent = new Intent(OwnerChangeConfirmDetailsActivity.this, OwnerCodeActivity.class);
                // The owner code screen gets a query-style string of module, change id and project
                // id, plus a bundle whose "num" is 2.
                intent.putExtra("mGroupId", "module=3&id=" + id + "&projectid=" + projectIdStr);
                intent.putExtra("portrait", "");
                Bundle bundle = new Bundle();
                bundle.putInt("num", 2);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            // 提交
            case R.id.confirm_submit_tx:
                // No flow chosen yet while workflows are on: ask the server whether several flows
                // exist under code 5682 and stop here; setProcessData handles the reply.
                if (processId == 0 && isChonseFlow == 1) {
                    //查询是否有多个流程
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=0&projectid=" + projectId, 5682, this);
                    return;
                }
                // Example: with isEnable 1 and a loaded flow id of 7, a count of 3 shows the flow
                // dialog, while a count of 0 or 1 submits flow 7 straight away through submitFlow.
                if (isChonseFlow == 1) {
                    // The dialog only exists after setProcessList built it, so it is shown only
                    // when it is not null; an empty flow list gives a toast instead.
                    if (workFlowCount > 1) {
                        if (editionlist.size() == 0) {
                            ToastUtils.showShortCenterToast(this, "暂无相关流程");
                            return;
                        }
                        // If the dialog was never built, tapping submit here does nothing at all.
                        if (mProcessDialog != null)
                            mProcessDialog.show();
                    } else
                        submitFlow();
                } else {
                    // Without workflows the change is submitted directly; the reply shares code
                    // 20872 with the flow submit, so both end in the same handling in onSuccess.
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectChange/submit", 20872, mapParameter(put("id", id), put("projectid", projectId)), this);
                }
                break;
            case R.id.determine_btn:
                // The confirm button of the flow dialog submits with the flow currently held in
                // processId, then closes the dialog.
                submitFlow();
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            // 驳回
            case R.id.confirm_reject_tx:
                // Reject and audit open the same dialog with the same audit and reject urls; only
                // setToExamine differs, 1 here and 2 for audit.
                new ToExamineJsonDialog(this).builder().setChannel(8).setToExamine(1).setMap(mapParameter(put("id", id), put("projectid", projectIdStr))).setUrl("/api/ProjectChange/audit", "/api/ProjectChange/reject").setCanceledOnTouchOutside(false).show();
                break;
            // 审核确认
            case R.id.confirm_examine_tx:
                new ToExamineJsonDialog(this).builder().setChannel(8).setToExamine(2).setMap(mapParameter(put("id", id), put("projectid", projectIdStr))).setUrl("/api/ProjectChange/audit", "/api/ProjectChange/reject").setCanceledOnTouchOutside(false).show();
                break;
            case R.id.confirm_followup_tx:
            case R.id.confirm_followup_linear:
                // A new top-level follow-up uses replyId 0, unlike onClickFollow, which replies to
                // an existing record.
                startActivity(new Intent(this, AddFollowUpActivity.class).putExtra("commentId", projectId).putExtra("id", id).putExtra("replyId", 0));
                break;
            case R.id.measure_reject_rela:
                // Toggles the rejection history list and turns the arrow icon to match, 180
                // degrees when the list is open.
                if (mRejectList.getVisibility() == View.VISIBLE) {
                    mMeasureRejectIcon.setRotation(0);
                    mRejectList.setVisibility(View.GONE);
                } else {
                    mMeasureRejectIcon.setRotation(180);
                    mRejectList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.more_linear:
                // Builds the more menu from the permission flags loaded by Bind; the sheet is
                // shown even if no item was added.
                ActionSheetDialog builder = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                // The internal-control item opens the edit screen with isShowNKBtn set to 1 and
                // its own title.
                if (isShowNKBtn == 1) {
                    builder.addSheetItem("内控设置", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivity(new Intent(OwnerChangeConfirmDetailsActivity.this, EditReduceChangeProjectActivity.class).putExtra("id", id).putExtra("projectId", projectId + "").putExtra("isShowNKBtn", 1).putExtra("title", "内控设置"));
                        }
                    });
                }

                // The same pack-type condition guards reverse audit, edit, delete and the bottom
                // buttons: it holds when the pack type is not 13 and the condition is not 1, or
                // when the pack type is 13 and the condition is 2; for example pack type 13 with
                // condition 1 fails it.
                if (mChangeStatus == 2 && isShowUnAuditBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
                    // With signing status 2 a toast is shown and the method returns, so the whole
                    // more menu stays closed, including items already added.
                    if (esignStatus == 2) {
                        ToastUtils.showShortCenterToast(this, "该项目延期已签署盖章，无法反审核。");
                        return;
                    }
                    // Reverse audit reuses the audit dialog with setToExamine(3) and only the
                    // unaudit url.
                    builder.addSheetItem("反审核", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            new ToExamineJsonDialog(OwnerChangeConfirmDetailsActivity.this).builder().setChannel(8).setToExamine(3).setMap(mapParameter(put("id", id), put("projectid", projectIdStr))).setUrl("/api/ProjectChange/unaudit").setCanceledOnTouchOutside(false).show();
                        }
                    });
                }
                // Edit and delete are offered only while the status is 0 and the matching
                // permission flag is 1.
                if (mChangeStatus == 0 && isShowEditBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
                    builder.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivity(new Intent(OwnerChangeConfirmDetailsActivity.this, EditReduceChangeProjectActivity.class).putExtra("id", id).putExtra("projectId", projectId + "").putExtra("isManager", isManager).putExtra("title", "编辑变更"));
                        }
                    });
                }
                if (mChangeStatus == 0 && isShowDeleteBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
                    builder.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Deleting needs a second confirmation; only the positive button sends
                            // a request, and cancel just closes the dialog.
                            new AlertDialog(OwnerChangeConfirmDetailsActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该变更？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // Reply code 732 is handled in onSuccess, which closes this
                                    // screen after a successful delete.
                                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectChange/delete", 732, mapParameter(put("id", id), put("projectid", projectId)), OwnerChangeConfirmDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    });
                }
                builder.show();
                break;
            case R.id.initiating_signature_tx://发起签章
                // The flag comes from the last Bind; with 0 only a toast is shown and no request
                // is made.
                if (isShowesignbutton == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无权限");
                    return;
                }
                setLoadingDiaLog(true);
                // Asks the server to create the signing PDF; the reply under code 5411 opens the
                // PDF screen with the returned paths.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Esign/CreateSignPDF/createpdf", 5411, mapParameter(put("projectId", projectId), put("id", id), put("module", 8890)), this);
                break;
            case R.id.share_tx://分享
                // shareUrl comes from Bind; the share button is hidden when it is empty, so this
                // normally runs with a url.
                new ShareUtils(this).builder().getShareDialog("变更确认", "", shareUrl, R.mipmap.ic_launcher_cloudcubic).show();
                break;
        }
    }

    private void submitFlow() {
        // If the chosen flow is still the one loaded with the detail, the loaded-flow flag
        // decides; otherwise the flag from the row the user tapped in the flow dialog decides.
        boolean isMannager = processId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1;
        // A user allowed to pick reviewers goes through the JSON reviewer manager, which posts to
        // submitflow itself and reports back under 20872.
        if (isMannager) {
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 9).getView("/api/ProjectChange/submitflow", mapParameter(put("id", id), put("projectId", projectId), put("flowId", processId)), 20872);
        } else {
            setLoadingDiaLog(true);
            // Otherwise the flow submit is posted directly with the change id, project id and
            // chosen flow id.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectChange/submitflow", 20872, mapParameter(put("id", id), put("projectId", projectId), put("flowId", processId)), this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_change_ownerchangeconfirmdetails_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected String setTitleString() {
        return "变更详情";
    }

    @Override
    public void onSuccess(String response, int requestMode) {
        // Every reply first stops the loading dialog and the pull-to-refresh animation, whatever
        // its code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestMode == 355) {
            // Each branch reads a "status" field; 200 means success, and other values show the
            // server's "msg".
            JSONObject object = Utils.jsonIsTrue(response);
            if (object.getIntValue("status") == 200) {
                // Bind parses the raw response again rather than the object parsed here.
                Bind(response);
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (requestMode == 732) {
            JSONObject object = Utils.jsonIsTrue(response);
            if (object.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (requestMode == 20872) {
            JSONObject object = Utils.jsonIsTrue(response);
            // A successful submit, audit step or reviewer pick shows the server message and
            // reloads the detail so buttons match the new status.
            if (object.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                getData(url);
            } else if (object.getIntValue("status") == 801) {
                JSONObject jsonObject = JSON.parseObject(object.getString("data"));
                // This stored value is cleared in onDestroy.
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 9).getView("/newmobilehandle/projectChange.ashx?action=submitflow&id=" + id + "&projectId=" + projectId + "&flowId=" + processId, new HashMap<>(), 20872);
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (requestMode == 5717) {
            JSONObject object = Utils.jsonIsTrue(response);
            if (object.getIntValue("status") == 200) {
                new ToExamineJsonDialog(this).builder().setChannel(8).setToExamine(3).setMap(mapParameter(put("id", id), put("projectid", projectIdStr))).setUrl("/api/ProjectChange/unaudit").setCanceledOnTouchOutside(false).show();
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (requestMode == 5682) {
            JSONObject object = Utils.jsonIsTrue(response);
            if (object.getIntValue("status") == 200) {
                // Reply to the "several flows?" check started by the submit button.
                setProcessData(response);
            } else {
                ToastUtils.showShortToast(this, object.getString("msg"));
            }
        } else if (requestMode == 5475) {
            JSONObject object = Utils.jsonIsTrue(response);
            if (object.getIntValue("status") == 200) {
                // Reply to the flow list request made by setProcessData when more than one flow
                // exists.
                setProcessList(response);
            } else {
                ToastUtils.showShortToast(this, object.getString("msg"));
            }
        } else if (requestMode == 5411) {
            JSONObject object = Utils.jsonIsTrue(response);
            if (object.getIntValue("status") == 200) {
                // The "data" field holds the generated PDF's name, paths and whether the offline
                // signing button is shown, all passed on with the account state from Bind.
                JSONObject json = JSON.parseObject(object.getString("data"));
                startActivity(new Intent(OwnerChangeConfirmDetailsActivity.this, ESignPDFWebViewActivity.class).putExtra("title", json.getString("pdfName")).putExtra("downPath", json.getString("pdfPath")).putExtra("path", json.getString("htmlPath")).putExtra("isShowUnlineSignBtn", json.getString("isShowUnlineSignBtn")).putExtra("module", 3)
                        .putExtra("isShowesignbutton", isShowesignbutton)
                        .putExtra("AccountStatus", AccountStatus)
                        .putExtra("AccountMsg", AccountMsg)
                        .putExtra("id", id)
                        .putExtra("projectId", projectId)
                );

            } else {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestMode) {
        // Failures also end the loading dialog and refresh animation, then leave the error to
        // Config.setRequestFailure.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // No request code is checked, so every failed request is reported the same way.
        Config.setRequestFailure(this, error);
    }

    /**
     * 绑定变更详情
     *
     * @param response
     */
    public void Bind(String response) {
        // Reads every field from "data" and updates flags, lists and visibility; later clicks rely
        // on the fields set here, such as projectId, the permission flags and the flow ids.
        JSONObject jsonObject = JSON.parseObject(response);
        JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        // When isManager is 0 the cost price and rate on the card are replaced with "0.00" further
        // down.
        isManager = object.getIntValue("isManager");
        isShowNKBtn = object.getIntValue("isShowNKBtn");

        // Stored as a field too, because the signing click and the PDF screen read it after this
        // method returns.
        isShowesignbutton = object.getIntValue("isShowesignbutton");
        if (object.getIntValue("isShowesignbutton") == 1) {
            mInitiatingSignatureTx.setVisibility(View.VISIBLE);
        } else {
            mInitiatingSignatureTx.setVisibility(View.GONE);
        }

        // The PDF row and the seal icon are shown or hidden together.
        if (object.getIntValue("isShowesign") == 1) {
            mESignLinear.setVisibility(View.VISIBLE);
            mESignSealView.setVisibility(View.VISIBLE);
        } else {
            mESignLinear.setVisibility(View.GONE);
            mESignSealView.setVisibility(View.GONE);
        }
        // The paths are kept as tags so the e-sign row click can read them without another
        // request.
        mESignNameTx.setText(object.getString("pdfName"));
        mESignNameTx.setTag(object.getString("htmlPath"));
        mESignSealTx.setText(object.getString("esignStatusStr"));
        mESignSealTx.setTag(object.getString("pdfPath"));
        AccountMsg = object.getString("AccountMsg");
        AccountStatus = object.getIntValue("AccountStatus");
        // Status values 0 to 3 select the four seal icons; any other value leaves the previous
        // background.
        esignStatus = object.getIntValue("esignStatus");
        if (esignStatus == 0) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
        } else if (esignStatus == 1) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
        } else if (esignStatus == 2) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
        } else if (esignStatus == 3) {
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status4);
        }
        // Later requests and the follow-up records use this numeric projectId, while the detail
        // request sends the string projectIdStr from the intent.
        projectId = object.getIntValue("projectId");

        //跟进记录
        mFeedbackTx.setText("跟进(" + object.getIntValue("totalTrackCount") + ")");
        // On the first page the follow-up list is rebuilt; on other pages new records would be
        // added after the old ones.
        if (page_index == 1) {
            mFollowData.clear();
        }
        // A missing "trackRows" parses to null and adds nothing, which leaves the empty-state
        // image showing.
        JSONArray array = JSON.parseArray(object.getString("trackRows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = array.getJSONObject(i);
                FollowBenas followBenas = new FollowBenas();
                followBenas.id = json.getIntValue("id");
                followBenas.projectId = projectId;
                followBenas.replyCount = json.getIntValue("replyCount");
                followBenas.headUrl = json.getString("avatars");
                followBenas.name = json.getString("userName");
                followBenas.date = json.getString("createTime");
                followBenas.content = json.getString("remark");
                followBenas.pics = new ArrayList<>();
                JSONArray picArr = JSON.parseArray(json.getString("imageRows"));
                if (picArr != null) {
                    for (int j = 0; j < picArr.size(); j++) {
                        JSONObject jsonObject1 = picArr.getJSONObject(j);
                        PicsItems picsItems = new PicsItems();
                        // A picture counts as a panorama when its "isVR" text is non-empty; the
                        // text itself is kept as panoramaStr.
                        picsItems.isPanorama = !TextUtils.isEmpty(jsonObject1.getString("isVR")) ? 1 : 0;
                        picsItems.panoramaStr = jsonObject1.getString("isVR");
                        picsItems.shareTitle = jsonObject1.getString("title");
                        picsItems.setImg_url(Utils.getImageFileUrl(jsonObject1.getString("path")));
                        picsItems.setTitle(jsonObject1.getString("title"));
                        followBenas.pics.add(picsItems);
                    }
                }
                mFollowData.add(followBenas);
            }
        }
        mFollowAdapter.notifyDataSetChanged();
        // Shows either the follow-up list or the empty image, never both.
        if (mFollowData.size() > 0) {
            mFollowListView.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
        } else {
            mFollowListView.setVisibility(View.GONE);
            nocontent_img.setVisibility(View.VISIBLE);
        }

        shareUrl = object.getString("shareUrl");
        isShowConfirm = object.getIntValue("isShowConfirm");
        // The code button follows isShowConfirm and the share button follows whether shareUrl is
        // empty.
        if (isShowConfirm == 0) {
            confirm_code_tx.setVisibility(View.GONE);
        } else {
            confirm_code_tx.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(shareUrl)) {
            share_tx.setVisibility(View.GONE);
        } else {
            share_tx.setVisibility(View.VISIBLE);
        }
        // The row holding both buttons is hidden only when both are gone, so it never shows empty.
        if (confirm_code_tx.getVisibility() == View.GONE && share_tx.getVisibility() == View.GONE) {
            findViewById(R.id.owner_confirm_details).setVisibility(View.GONE);
        } else {
            findViewById(R.id.owner_confirm_details).setVisibility(View.VISIBLE);
        }

        // The rejection history is cleared only when "dataLogRows" is present; null entries inside
        // it are skipped.
        JSONArray array_1 = JSON.parseArray(object.getString("dataLogRows"));
        if (array_1 != null) {
            rejectList.clear();
            for (int i = 0; i < array_1.size(); i++) {
                JSONObject jsonObject1 = array_1.getJSONObject(i);
                if (jsonObject1 != null) {
                    MeasureOpinion measureOpinion = new MeasureOpinion();
                    measureOpinion.name = jsonObject1.getString("actionUserName");
                    measureOpinion.headImg = jsonObject1.getString("actionUserAvatars");
                    measureOpinion.time = jsonObject1.getString("actionUserTime");
                    measureOpinion.opinion = jsonObject1.getString("description");
                    rejectList.add(measureOpinion);
                }
            }
        }
        mRejectAdapter.notifyDataSetChanged();
        // The header and the list are both shown whenever history exists, so the list opens
        // expanded after each load.
        if (rejectList.size() > 0) {
            mMeasureRejectRela.setVisibility(View.VISIBLE);
            mRejectList.setVisibility(View.VISIBLE);
        } else {
            mMeasureRejectRela.setVisibility(View.GONE);
            mRejectList.setVisibility(View.GONE);
        }

        // These flags feed the visibility checks just below and the more menu in onClick.
        isShowAuditBtn = object.getIntValue("isShowAuditBtn");
        isShowUnAuditBtn = object.getIntValue("isShowUnAuditBtn");
        isShowRejectBtn = object.getIntValue("isShowRejectBtn");
        isShowSubmitBtn = object.getIntValue("isShowSubmitBtn");
        isShowDeleteBtn = object.getIntValue("isShowDeleteBtn");
        isShowEditBtn = object.getIntValue("isShowEditBtn");

        // Clears the title bar action text, so onIntentClick has nothing to trigger.
        setOperationContent("");

        // Example with the pack-type condition met: status 1 shows audit and reject, status 3
        // shows each only if its flag is 1, and status 0, or 4 with isShowSubmitBtn 1, shows
        // submit.
        mChangeStatus = object.getIntValue("status");
        // For status 1 the audit button shows without checking isShowAuditBtn or the pack-type
        // condition.
        if (mChangeStatus == 1 || (mChangeStatus == 3 && isShowAuditBtn == 1 &&
                ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) ||
                (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)))) {
            examine_tx.setVisibility(View.VISIBLE);
        } else {
            examine_tx.setVisibility(View.GONE);
        }
        if (mChangeStatus == 1 || (mChangeStatus == 3 && isShowRejectBtn == 1 &&
                ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) ||
                (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)))) {
            confirm_reject_tx.setVisibility(View.VISIBLE);
        } else {
            confirm_reject_tx.setVisibility(View.GONE);
        }
        if (mChangeStatus == 0 || (mChangeStatus == 4 && isShowSubmitBtn == 1 &&
                ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1) ||
                (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2)))) {
            confirm_submit_tx.setVisibility(View.VISIBLE);
        } else {
            confirm_submit_tx.setVisibility(View.GONE);
        }

        // After status 2, a user without signing rights gets only the plain follow-up button
        // instead of the full bar.
        if (mChangeStatus == 2 && isShowesignbutton == 0) {//审核完成并且没有发起签章权限时显示跟进按钮
            findViewById(R.id.confirm_followup_linear).setVisibility(View.GONE);
            findViewById(R.id.confirm_followup_tx).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.confirm_followup_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.confirm_followup_tx).setVisibility(View.GONE);
        }
        // The more button is only hidden here and never shown again by this method, so a later
        // reload with other values keeps it hidden.
        if (isShowNKBtn == 0 && mChangeStatus != 0 && mChangeStatus != 2) {//无内控权限时仅待提交和审核完成显示更多
            findViewById(R.id.more_linear).setVisibility(View.GONE);
        }

        JSONArray array_2 = JSON.parseArray(object.getString("personRows"));
        // The person/remark list is rebuilt on every load, unlike the follow-up list, which
        // depends on page_index.
        datas.clear();
        for (int i = 0; array_2 != null && i < array_2.size(); i++) {
            RemarkBean remarkBean = new RemarkBean();
            JSONObject jsonObject1 = array_2.getJSONObject(i);
            remarkBean.id = jsonObject1.getIntValue("id");
            remarkBean.avatars = jsonObject1.getString("Avatars");
            remarkBean.realName = jsonObject1.getString("realName");
            remarkBean.time = jsonObject1.getString("writeTime");
            remarkBean.createTime = jsonObject1.getString("writetime");
            remarkBean.memo = jsonObject1.getString("remark");
            remarkBean.pics = new ArrayList<>();
            // A non-empty "writestr" becomes the remark's single picture; otherwise the picture
            // list stays empty.
            if (!TextUtils.isEmpty(jsonObject1.getString("writestr"))) {
                PicsItems items = new PicsItems();
                items.setImg_url(Utils.getImageFileUrl(jsonObject1.getString("writestr")));
                remarkBean.pics.add(items);
            }
            datas.add(remarkBean);
        }
        mAdapter.notifyDataSetChanged();


        // The change card list holds one entry built from this reply; it is cleared on the first
        // page so reloads replace it.
        if (page_index == 1) {
            changeListEntities.clear();
        }
        ChangeListEntity changeListEntity = new ChangeListEntity();
        changeListEntity.id = object.getIntValue("id");
        changeListEntity.name = object.getString("name");
        changeListEntity.statu = object.getIntValue("status");
        changeListEntity.statuStr = object.getString("showStatusStr");
        changeListEntity.amount = object.getString("amount");
        // Users without manager rights see zero cost values whatever the server sent.
        if (isManager == 0) {
            changeListEntity.costPrice = "0.00";
            changeListEntity.costRate = "0.00";
        } else {
            changeListEntity.costPrice = object.getString("costPrice");
            changeListEntity.costRate = object.getString("costRate");
        }
        changeListEntity.changePayNumber = object.getString("changePayNumber");
        changeListEntity.otherContractName = object.getString("otherContractName");//其他合同
        changeListEntity.paymentChangeName = object.getString("paymentChangeName");//需要修改付款方式（原付款方式）
        changeListEntity.paymentChangeAmount = object.getString("paymentChangeAmount");//需要修改付款方式（金额）
        changeListEntity.remark = object.getString("remark");//备注
        changeListEntity.avatar = object.getString("avatar");
        changeListEntity.userName = object.getString("userName");
        changeListEntity.yzConfirmStr = object.getString("yzConfirmStr");//业主确认（提示）
        changeListEntity.contractAssociation = object.getString("contractName");//合同关联
        changeListEntity.createTime = object.getString("createTime");
        changeListEntity.nodeName = object.getString("nodeName");
        changeListEntity.myWorkFlowId = object.getIntValue("myWorkFlowId");
        // processId and processOldId start equal, which is how submitFlow knows no other flow has
        // been picked yet.
        processId = object.getIntValue("workFlow");
        processOldId = object.getIntValue("workFlow");
        myWorkFlowId = object.getIntValue("myWorkFlowId");
        // Resets the workflow switch from the detail, overriding any value set by an earlier
        // check.
        isChonseFlow = object.getIntValue("isEnable");
        changeListEntity.statusfontcolor = object.getString("showFontColor");
        changeListEntity.statusbackcolor = object.getString("backGroundColor");
        // The card gets a picture list only when "imageRows" is present; otherwise pics is left as
        // the entity sets it.
        JSONArray array1 = JSON.parseArray(object.getString("imageRows"));
        if (array1 != null) {
            changeListEntity.pics = new ArrayList<>();
            for (int i1 = 0; i1 < array1.size(); i1++) {
                JSONObject json = JSON.parseObject(array1.get(i1).toString());
                if (json != null) {
                    PicsItems items = new PicsItems();
                    items.isPanorama = !TextUtils.isEmpty(json.getString("isVR")) ? 1 : 0;
                    items.panoramaStr = json.getString("isVR");
                    items.shareTitle = json.getString("title");
                    items.setImg_url(Utils.getImageFileUrl(json.getString("path")));
                    items.setTitle(json.getString("title"));
                    changeListEntity.pics.add(items);
                }
            }
        }
        changeListEntities.add(changeListEntity);
        adapter.notifyDataSetChanged();
        adapter.setProjectId(projectId);
        // When the condition is 1, both buttons are hidden after the container check above.
        if (ProjectDisUtils.getHaierCondition() == 1) {
            confirm_code_tx.setVisibility(View.GONE);
            share_tx.setVisibility(View.GONE);
        }

        /*自定义字段**/
        detailsLinear.removeAllViews();
        // Old custom rows are removed first so a reload does not duplicate them; each title/remark
        // pair adds a row plus an 8 dp spacer.
        JSONArray detailsArray = JSON.parseArray(object.getString("customList"));
        if (detailsArray != null) {
            for (int i = 0; i < detailsArray.size(); i++) {
                JSONObject detailsObject = JSON.parseObject(detailsArray.get(i).toString());
                if (detailsObject != null) {
                    detailsLinear.addView(getDetailsGroup(this, detailsObject.getString("title") + "：", detailsObject.getString("remark")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
            }
        }
    }

    /**
     * 获取间隔视图
     *
     * @param context
     * @param marginTop 高度（dp）
     * @return
     */
    private View getLinesView(Activity context, int marginTop) {
        // Builds an empty full-width view whose height is the given dp converted to pixels, used
        // as a gap between custom field rows.
        View lineView = new View(context);
        LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, marginTop));
        lineView.setLayoutParams(lineLayout);
        return lineView;
    }


    /**
     * 自定义字段
     *
     * @param activity
     * @param title
     * @param content
     * @return
     */
    private RelativeLayout getDetailsGroup(Activity activity, String title, String content) {
        // Builds one custom field row: a grey title on the left and a dark content text placed to
        // its right.
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        relaLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title gets the fixed id 100000003 because the content's RIGHT_OF rule below refers
        // to that id.
        TextView title_tx = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title);
        relaLayout.addView(title_tx, params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView content_tx = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, content);
        // The content text is set again through Utils.isContentHtml, replacing the plain text
        // given to the view helper.
        content_tx.setText(Utils.isContentHtml(content));
        content_tx.setEllipsize(TextUtils.TruncateAt.END);
        relaLayout.addView(content_tx, params1);
        // The cast needs the activity to implement View.OnClickListener; this activity does, so
        // row taps go to its onClick.
        relaLayout.setOnClickListener((View.OnClickListener) activity);
        return relaLayout;
    }


    /**
     * 提交人审核流程
     */
    private void mProcessBuilder() {
        // Builds the non-cancelable flow-picker dialog around editionlist; the confirm button and
        // row taps come back to this activity's listeners.
        View view_progress = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = view_progress.findViewById(R.id.lLayout_diabg);
        companyList = view_progress.findViewById(R.id.company_list);
        mChoiseProcessBtn = view_progress.findViewById(R.id.determine_btn);
        // The list height comes from Utils.getUISize with 0.5, so a long flow list scrolls inside
        // the dialog.
        companyList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view_progress);
        // The dialog cannot be dismissed by back or outside taps; it closes only through the
        // confirm button, which also submits.
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        // The panel width is 85% of the width from DynamicView, for example 1080 pixels gives 918.
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * 选择流程
     *
     * @param response
     */
    private void setProcessData(String response) {
        // Handles the flow check reply: stores the flow count, the workflow switch and the default
        // flow id, and the submit text changes to match the switch.
        editionlist.clear();
        JSONObject jsonObj = Utils.jsonIsTrue(response);
        JSONObject json = JSON.parseObject(jsonObj.getString("data"));
        // Example: a count of 0 with isEnable 1 shows the server's msgStr, a count of 3 requests
        // the flow list, and a count of 1 only stores the flow id, so the next submit tap goes
        // straight to submitFlow.
        workFlowCount = json.getIntValue("workFlowCount");
        isChonseFlow = json.getIntValue("isEnable");
        if (isChonseFlow == 1) {
            confirm_submit_tx.setText("提交审批");
        } else {
            confirm_submit_tx.setText("提交");
        }
        // processId is set from the reply even when it is 0, so a check that returns no flow is
        // asked again on the next tap.
        processId = json.getIntValue("workFlowId");
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, json.getString("msgStr"));
        } else {
            // The flow list is requested under code 5475, which leads to setProcessList and the
            // dialog.
            if (workFlowCount > 1) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=0", 5475, this);
            }
        }
    }

    /**
     * 设置流程
     *
     * @param response
     */
    private void setProcessList(String response) {
        // Fills editionlist from the "row" array and preselects the first flow as both the checked
        // row and processId.
        editionlist.clear();
        JSONObject jsonObj = Utils.jsonIsTrue(response);
        JSONObject jsonObject = JSON.parseObject(jsonObj.getString("data"));
        JSONArray array = JSON.parseArray(jsonObject.getString("row"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = JSON.parseObject(array.get(i).toString());
                GroupEdition groupEdition = new GroupEdition();
                // Only the first row starts checked, matching processId, so confirming without
                // tapping submits the first flow.
                if (i == 0) {
                    processId = json.getIntValue("id");
                    groupEdition.ischeck = true;
                } else {
                    groupEdition.ischeck = false;
                }
                groupEdition.id = json.getIntValue("id");
                groupEdition.isRangePerson = json.getIntValue("isRangePerson");
                groupEdition.company = json.getString("name");
                editionlist.add(groupEdition);
            }
        }
        // With no flows the dialog is neither built nor shown, and the submit button then reports
        // there is no flow.
        if (editionlist.size() == 0)
            return;
        // A new dialog and adapter are built each time the list arrives; the submit button shows
        // the latest one.
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id parameter here is the list row id, not the change id field, which this method
        // does not use.
        processId = editionlist.get(position).id;
        isRangePerson = editionlist.get(position).isRangePerson;
        // Unchecks every row and then checks the tapped one, so exactly one flow shows as
        // selected.
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition edition = editionlist.get(i);
            edition.ischeck = false;
            editionlist.set(i, edition);
        }
        // The tapped row becomes the only checked one; its id and reviewer flag, stored above, are
        // what submitFlow will use.
        GroupEdition edition = editionlist.get(position);
        edition.ischeck = true;
        editionlist.set(position, edition);
        editionAdapter.notifyDataSetChanged();
    }
}
