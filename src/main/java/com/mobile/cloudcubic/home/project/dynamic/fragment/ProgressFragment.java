/*
 * Shows a project's construction-schedule nodes in a paged list that can be reordered by dragging,
 * and drives the schedule's start-work, sorting, label and state filtering, sharing and approval
 * actions against the server. Each request carries an integer tag, and onSuccess switches on that
 * tag, so one response often starts the next request: filter modules lead to the list, approval
 * status leads to flow choice, and flow choice leads to a range-person check. Permissions, the
 * approval record id, workflow ids and status from the list response are kept in fields that the
 * click handlers read later, so the actions act on the latest list load. A broadcast receiver
 * registered in init and removed in onDestroy lets this fragment and other screens force a reload,
 * start sharing or open the label filter.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news_two.FindCodeVideoWebViewActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.SignManhourListActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.AddedProjectNodeActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.CheckProgressTemplateHaierActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.worker.CorrectWorkerActivity;
import com.mobile.cloudcubic.home.project.dynamic.projectprogress.ProjectProgressActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click, checkbox and list-item listener for its own views, so onClick switches on the
 * view id, onCheckedChanged on the checkbox tag, and onItemClick on the parent list id to tell the
 * sources apart.
 */
public class ProgressFragment extends SingleBaseFragment implements OnClickListener, CompoundButton.OnCheckedChangeListener, OnItemClickListener {
    private View view;
    private LinearLayout mCreateProgressLinear;//创建进度
    private TextView mOpenWorkTx;//开工
    private ProgressAdapter mAdapter;
    /**
     * The same list instance is handed to ProgressAdapter in init, so onSuccess clears and appends
     * to it in place and then notifies the adapter instead of assigning a new list.
     */
    private List<ProgressNodeBean> lists = new ArrayList<ProgressNodeBean>();
    /**
     * One-based page number sent as pageIndex with a page size of 10; it is reset to 1 on
     * pull-down, filter reset or submit and broadcast reloads, raised on pull-up, and stepped back
     * when a list request fails.
     */
    private int index = 1;
    /**
     * Overwritten from isShowTemplate on every list response; a value of 1 keeps the create entry
     * visible even when isCreate is 0.
     */
    public int speedSize = 0;
    public int projectIsEnd = 0;//是否归档
    /**
     * Taken from switchOpen only when page 1 loads; 0 shows the start-work button and offers the
     * start-work sheet item.
     */
    private int speedStatus = 0;//进度开关
    private LinearLayout mCheckLableLinear;
    private View mProjectStatisticsView; //进度分析（项目进度统计
    private View mProjectGanttChartView;//甘特图
    private ListViewScroll mTypeChildList;
    private PullToRefreshScrollView mScrollView;
    /**
     * A value of 3 hides both the create entry and the start-work button, and keeps the start-work
     * item out of the action sheet.
     */
    private int userType = 0;//当前用户角色

    private TextView mSortSaveTx;//保存排序
    private RecyclerViewRelease mListView;
    private Context context;
    private LayoutInflater layoutInflater;
    private ImageView nocontentImg;
    private View v;
    private TextView mResetTx, mSubmitTx;
    private String jdName = "进度";
    private View createNameIconView;
    private TextView createNameTx;
    /**
     * id is the approval record id posted to Submit, Reject, Audit, UnAudit and SubmitFlow;
     * processId is the workflow to submit to and processOldId the one from the last list load;
     * isOldRangePerson and isRangePerson are the range-person flags for those two; isChonse and
     * workFlowCount come from the approval status check; isRefresh goes only into the unfiltered
     * GET.
     */
    private int id, isRefresh = 0, processId, processOldId, isOldRangePerson, status,isRangePerson, isCreate, myWorkFlowId, isChonse, workFlowCount;//检查id，审核id，状态
    private Dialog mProcessDialog;
    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
    private GroupEditionAdapter editionAdapter;
    private String msgStr;
    private LinearLayout correctLinear, signLinear;//批量修改人员LinearLayout，共享人员LinearLayout
    private LableFlowLayout flowLayout;
    /**
     * Labels from the 732 response; each filter checkbox stores its index in this list as its tag.
     */
    private List<SignInfo> stringList = new ArrayList<SignInfo>();
    private PBroadcastReceiver receiver;
    private String shareTitle;
    private String shareContent;
    private String shareIco;
    private int isAddworkerbatch,isAddworker =0;//是否可批量修改人员、是否可添加工人
    private int templateCount=0;//是否可导入模板
    private int projectId;
    /**
     * Label ids ticked in the filter dialog; a single entry here switches getData from the plain
     * GET to the labelled POST.
     */
    private ArrayList<String> selectId = new ArrayList<String>();
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * Passed to AllCustomerScreenAdapter as the same instance that getData reads, where three
     * state keys fill the nostart, alreadystarted and complete parameters.
     */
    private HashMap<String, String> stateselectId = new HashMap<String, String>();
    private AllCustomerScreenAdapter mTypeAdapter;
    private AlertDialog.Builder builder;
    /**
     * Null means showSignsDialog must build the filter dialog again; pull-down refresh and the
     * reset button set it to null so the next opening builds fresh, unticked checkboxes.
     */
    private AlertDialog alertDialog;
    /**
     * Read from each list response and passed unchanged to the create-node screen.
     */
    private int cbHoliday;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_project_dynamic_project_progress_fragment, container, false);
        // For one app pack type the word held in jdName is replaced, which changes the start-work
        // alerts, the create sheet item and the label sent to the template screen.
        if(ProjectDisUtils.getAppPackType() == 13){
            jdName ="可视";
        }
        // init finds its views through the freshly inflated view, so it must run after inflation;
        // it also registers the broadcast receiver that onDestroy unregisters.
        init();
        mSortSaveTx = (TextView) view.findViewById(R.id.sort_save_tx);
        mOpenWorkTx = (TextView) view.findViewById(R.id.openwork_tx);
        createNameIconView = view.findViewById(R.id.create_name_icon_view);//创建名称图片
        createNameTx = (TextView) view.findViewById(R.id.create_name);//创建名称
        mCreateProgressLinear = (LinearLayout) view.findViewById(R.id.create_progress_linear);
        mCheckLableLinear = (LinearLayout) view.findViewById(R.id.checklable_linear);
        mProjectStatisticsView = view.findViewById(R.id.project_statistics_view);
        mProjectGanttChartView = view.findViewById(R.id.project_ganttchart_view);

        // Every action view set up here routes to onClick below, which dispatches on the view id.
        mOpenWorkTx.setOnClickListener(this);
        mSortSaveTx.setOnClickListener(this);
        mCreateProgressLinear.setOnClickListener(this);
        mCheckLableLinear.setOnClickListener(this);
        mProjectStatisticsView.setOnClickListener(this);
        mProjectGanttChartView.setOnClickListener(this);

        view.findViewById(R.id.progress_node_add_tx).setOnClickListener(this);
        correctLinear = (LinearLayout) view.findViewById(R.id.correct_worker_linear);
        correctLinear.setOnClickListener(this);
        signLinear = (LinearLayout) view.findViewById(R.id.sign_worker_linear);
        signLinear.setOnClickListener(this);
        //操作
        view.findViewById(R.id.reject_tx).setOnClickListener(this);//驳回
        // Each approval action exists as both a text view and a container; both ids share one case
        // in onClick, and setBottomButton shows or hides each pair together.
        view.findViewById(R.id.in_submit_tx).setOnClickListener(this);//提交
        view.findViewById(R.id.examine_tx).setOnClickListener(this);//审批
        view.findViewById(R.id.no_examine_tx).setOnClickListener(this);//反审批
        view.findViewById(R.id.approve_tx).setOnClickListener(this);//查看审批
        view.findViewById(R.id.submit_linear).setOnClickListener(this);//提交
        view.findViewById(R.id.reject_linear).setOnClickListener(this);//驳回
        view.findViewById(R.id.examine_linear).setOnClickListener(this);//审批
        view.findViewById(R.id.no_examine_linear).setOnClickListener(this);//反审批
        view.findViewById(R.id.find_approve_linear).setOnClickListener(this);//查看审批
        return view;
    }

    private void init() {
        context = getContext();
        mListView = (RecyclerViewRelease) view.findViewById(R.id.recycler_refresh);

        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle; a missing projectId key falls back to 0.
        projectId = getArguments().getInt("projectId", 0);


        mListView.setNestedScrollingEnabled(false);

        mListView.setLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL);

        // Enables drag reordering; every swap calls onSwap in the listener below.
        mListView.setItemTouchHelper();

        // The adapter is given projectId along with the shared lists instance.
        mAdapter = new ProgressAdapter(context, lists, projectId);
        mListView.setDeleteRecyclerListener(new RecyclerViewRelease.DeleteRecyclerListener() {
            @Override
            public void onDelete(RecyclerView.ViewHolder onDelete) {

            }

            @Override
            public void onSwap(int fromPosition, int toPosition) {
                mSortSaveTx.setVisibility(View.VISIBLE);
                mCreateProgressLinear.setVisibility(View.GONE);
                mCheckLableLinear.setVisibility(View.GONE);
                mOpenWorkTx.setVisibility(View.GONE);
                view.findViewById(R.id.other_company_btn).setVisibility(View.GONE);
                view.findViewById(R.id.customer_company_btn).setVisibility(View.GONE);
            }

            @Override
            public void onSmoothScrollBy(float dx, float dy) {

            }
        });
        mListView.setAdapter(mAdapter);
        nocontentImg = (ImageView) view.findViewById(R.id.nocontent_img);
        // Empty-state image height comes from a 0.54 factor passed to Utils.getUISize.
        RelativeLayout.LayoutParams layerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54));
        nocontentImg.setLayoutParams(layerParams);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefreshscrollview_project_progress);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Mode BOTH enables both pull directions: pulling down reloads page 1 with every filter
        // cleared, pulling up loads the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Filter modules are requested again; the 355 success branch rebinds them and then
                // calls getData as well.
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=constructionschedulefliter", 355, ProgressFragment.this);
                selectId.clear();
                stateselectId.clear();
                index= 1;
                // Dropping the dialog makes the next filter opening build new checkboxes, matching
                // the emptied selectId.
                alertDialog=null;
                getData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The next page is appended because onSuccess clears lists only when index is 1.
                index++;
                getData();
            }


        });

        // One receiver handles three actions; onReceive tells them apart by the action string.
        IntentFilter filter = new IntentFilter("ProgressFragmentReceiver");
        filter.addAction("shareNode");
        filter.addAction("screenNode");
        receiver = new PBroadcastReceiver();
        // Registered on the context taken from getContext in init; onDestroy unregisters this same
        // receiver.
        context.registerReceiver(receiver, filter);

    }

    @Override
    protected void executeLoad() {
        // The first load fetches filter modules only; the 355 branch in onSuccess then calls
        // getData, so the list load follows a successful filter load.
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=constructionschedulefliter", 355, this);
    }

    /**
     * Picks the request by filter state: with no labels and no state keys selected it sends a GET
     * that carries isRefresh, otherwise a POST with the label ids in the body. Both use tag 357,
     * so onSuccess handles them the same way.
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Inside this branch stateselectId is empty, so nostart, alreadystarted and complete are
        // all sent as empty strings.
        if (selectId.size() == 0 && stateselectId.size() == 0) {
            _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=constructionschedule&version=1&v=1&projectId=" + projectId + "&pageIndex=" + index
                            + "&pageSize=10&nostart=" + (stateselectId.get("未开工") == null ? "" : stateselectId.get("未开工")) + "&alreadystarted=" + (stateselectId.get("施工中") == null ? "" : stateselectId.get("施工中"))
                            + "&complete=" + (stateselectId.get("已完工") == null ? "" : stateselectId.get("已完工"))+"&mRefresh="+isRefresh,
                    357, ProgressFragment.this);
        } else {
            // Label ids are comma-joined in selection order; for example selectId ["4","9"]
            // becomes labelIdStr "4,9".
            String labelStr = "";
            for (int i = 0; i < selectId.size(); i++) {
                if (labelStr.equals("")) {
                    labelStr = selectId.get(i);
                } else {
                    labelStr = labelStr + "," + selectId.get(i);
                }
            }
            Map<String, String> map = new HashMap<>();
            map.put("labelIdStr", labelStr);
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=constructionschedule&projectId=" + projectId + "&pageIndex=" + index
                            + "&pageSize=10&nostart=" + (stateselectId.get("未开工") == null ? "" : stateselectId.get("未开工")) + "&alreadystarted=" + (stateselectId.get("施工中") == null ? "" : stateselectId.get("施工中"))
                            + "&complete=" + (stateselectId.get("已完工") == null ? "" : stateselectId.get("已完工")),
                    357, map, ProgressFragment.this);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.openwork_tx://开工
                // cspId is set from the first row of page 1, so 0 means no schedule rows have
                // loaded and there is nothing to start.
                if (cspId == 0) {
                    DialogBox.alert(getActivity(), "暂无" + jdName + "！");
                    return;
                }
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(context).builder().setMsg("请根据实际情况选择开工日期，选择后不得修改。").setCancelable(false).setPositiveButton("确定", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The date picker opens on the current date from Calendar.getInstance().
                        Calendar c = Calendar.getInstance();
                        DatePickerDialog dialog = new DatePickerDialog(context, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, final int y, final int m, final int d) {
                                setLoadingDiaLog(true);
                                setLoadingContent("开工提交中");
                                Map<String, String> map = new HashMap<>();
                                // DatePicker months are zero-based, so m 0 is sent as month 1;
                                // month and day are not zero-padded.
                                map.put("openDate", y + "-" + (m + 1) + "-" + d);
                                // Tag 20872 shares the 5717 success path, which broadcasts a
                                // reload of this list.
                                _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=open&cspId=" + cspId, 20872, map, ProgressFragment.this);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                        /*设置日期不可编辑*/
                        dialog.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        dialog.show();
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.create_progress_linear://创建进度或导入模板
                // templateCount decides this button's role, and the list load sets the matching
                // icon and caption, so the caption and the action stay in step.
                if (templateCount == 0) {
                    intent = new Intent(context, AddedProjectNodeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("csId", 0);
                    intent.putExtra("cbHoliday", cbHoliday);
                    startActivity(intent);
                } else {
                    // Opens the template import screen with the current jdName and isCreate.
                    intent = new Intent(new Intent(getActivity(), CheckProgressTemplateHaierActivity.class));
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("jdName", jdName);
                    intent.putExtra("isCreate", isCreate);
                    startActivity(intent);
                }
                break;
            case R.id.determine_btn://提交流程
                submitFlow();
                break;
            case R.id.progress_node_add_tx:
                // Up to three items are added depending on permissions; when show() returns false
                // a toast says no function is available.
                ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
                dialog.builder();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // Same start-work flow as the openwork_tx case, offered only while the schedule
                // switch is off and the user type is not 3.
                if (speedStatus == 0 && userType != 3) {
                    dialog.addSheetItem("开工", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (cspId == 0) {
                                DialogBox.alert(getActivity(), "暂无" + jdName + "！");
                                return;
                            }
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(context).builder().setMsg("请根据实际情况选择开工日期，选择后不得修改。").setCancelable(false).setPositiveButton("确定", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Calendar c = Calendar.getInstance();
                                    DatePickerDialog dialog = new DatePickerDialog(context, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, final int y, final int m, final int d) {
                                            setLoadingDiaLog(true);
                                            setLoadingContent("开工提交中");
                                            Map<String, String> map = new HashMap<>();
                                            map.put("openDate", y + "-" + (m + 1) + "-" + d);
                                            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=open&cspId=" + cspId, 20872, map, ProgressFragment.this);
                                        }
                                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                                    /*设置日期不可编辑*/
                                    dialog.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                    dialog.show();
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();

                        }
                    });
                }
                // Template import is offered only when creation is allowed and at least one
                // template exists.
                if (isCreate == 1 && templateCount > 0) {
                    dialog.addSheetItem("导入模板", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent in = new Intent(new Intent(getActivity(), CheckProgressTemplateHaierActivity.class));
                            in.putExtra("projectId", projectId);
                            in.putExtra("jdName", jdName);
                            in.putExtra("isCreate", isCreate);
                            in.putExtra("isAddWorker",isAddworker);
                            startActivity(in);
                        }
                    });
                }
                // Creating a node only needs isCreate 1; csId 0 is passed alongside projectId,
                // cbHoliday and isAddworker.
                if (isCreate == 1) {
                    dialog.addSheetItem("创建"+jdName, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(context, AddedProjectNodeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("cbHoliday", cbHoliday);
                            intent.putExtra("csId", 0);
                            intent.putExtra("isAddWorker",isAddworker);
                            startActivity(intent);
                        }
                    });
                }
                if (!dialog.show()) {
                    ToastUtils.showShortToast(getActivity(), "无可操作功能");
                }
                break;
            case R.id.sort_save_tx:

                setLoadingDiaLog(true);
                // Builds "id|position" pairs from the current dragged order with positions
                // starting at 1; rows with ids 12 then 7 give "12|1,7|2".
                String sortId = "";
                for (int i = 0; i < lists.size(); i++) {
                    sortId = TextUtils.isEmpty(sortId) ? lists.get(i).id + "|" + (i + 1) : sortId + "," + lists.get(i).id + "|" + (i + 1);
                }
                Map<String, String> mapSort = new HashMap<String, String>();
                mapSort.put("idsorts", sortId);
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=updateconstructionsort", 4947, mapSort, this);
                break;
            case R.id.checklable_linear:
                // Fetches the project's labels; the 732 branch fills stringList and then opens the
                // filter dialog.
                setLoadingDiaLog(true);
                Map<String, String> map2 = new HashMap<>();
                map2.put("projectids", projectId + "");
                _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getprojectconstructionschedulestage", 732, map2, this);
                break;
            case R.id.project_statistics_view://项目进度统计
                // projectId is passed as a String extra here, unlike the int extras used by the
                // other screens.
                startActivity(new Intent(getActivity(), ProjectProgressActivity.class).putExtra("projectId", projectId + ""));
                break;
            case R.id.project_ganttchart_view://甘特图
                intent = new Intent(new Intent(getActivity(), FindCodeVideoWebViewActivity.class));
                intent.putExtra("isSuffix", 1);
                // Opens the Gantt page on the configured host with projectId in the query string.
                intent.putExtra("path", Utils.getHost() + "/aspx/ganttHtml.html?projectid=" + projectId);

                startActivity(intent);
                break;
            case R.id.reset_tx:
                // Reset closes and discards the dialog, refetches filter modules, clears both
                // filters, builds and shows a fresh dialog with nothing ticked, then loads page 1
                // unfiltered.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                alertDialog=null;
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=constructionschedulefliter", 355, this);
                selectId.clear();
                stateselectId.clear();
                showSignsDialog();
                index = 1;
                getData();
                break;
            case R.id.submit_tx:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // Submit keeps the current selectId and stateselectId and reloads from page 1 with
                // them.
                index = 1;
                getData();
                break;
            case R.id.correct_worker_linear://批量修正填报人员
                // Passes cspId, the first schedule row's id, along with projectId.
                startActivity(new Intent(getContext(), CorrectWorkerActivity.class).putExtra("projectId", projectId).putExtra("cspId",cspId));
                break;
            case R.id.sign_worker_linear://共享人员
                intent = new Intent(getActivity(), SignManhourListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("v", 2);
                startActivity(intent);
                break;
            case R.id.approve_tx://查看审核
            case R.id.find_approve_linear:
                // Opens the approval details for the running workflow id read from the list
                // response.
                startActivity(new Intent(getContext(), ApprovalDetailsNewActivity.class).putExtra("id", myWorkFlowId).putExtra("intentType",1));
                break;
            case R.id.submit_linear://提交
            case R.id.in_submit_tx:
                setLoadingDiaLog(true);
                // Submit, reject, audit and un-audit all post the approval record id under tag
                // 5717, whose success broadcasts a reload that refreshes status and the bottom
                // buttons.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionSchedule/Submit", 5717, mapParameter(put("id", id)), this);
                break;
            case R.id.reject_linear://驳回
            case R.id.reject_tx:
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionSchedule/Reject", 5717, mapParameter(put("id", id)), this);
                break;
            case R.id.examine_linear://审核
            case R.id.examine_tx:
                // isChonse 1 means a workflow must be chosen: a count of 0 shows msgStr, more than
                // 1 fetches the flow list for a picker, and exactly 1 submits straight away with
                // processId from the status check.
                if (isChonse == 1) {
                    if (workFlowCount == 0) {
                        DialogBox.alert(getActivity(), msgStr);
                        return;
                    } else if (workFlowCount > 1) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=56", 5475, ProgressFragment.this);
                        return;
                    }
                    submitFlow();
                } else {
                    setLoadingDiaLog(true);
                    // With no workflow choice the record is audited directly.
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionSchedule/Audit", 5717, mapParameter(put("id", id)), this);
                }
                break;
            case R.id.no_examine_linear://反审批
            case R.id.no_examine_tx:

                // Un-audit first asks for confirmation; cancelling sends nothing.
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder().setMsg("请确认是否反审核？").setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionSchedule/UnAudit", 5717, mapParameter(put("id", id)), ProgressFragment.this);
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }


    /**
     * The range-person flag must match the workflow being submitted: while processId still equals
     * the one from the list load, the list's flag is used, otherwise the flag from the latest
     * range-person check (38450). A flag of 1 hands the request to SelectNodeReviewerJsonManager
     * with the loading dialog and tag 5717; any other value posts directly.
     */
    private void submitFlow() {
        int flowWorkId = 0;//是否范围人
        if (processId == processOldId) {
            flowWorkId = isOldRangePerson;//流程范围
        } else {
            flowWorkId = isRangePerson;
        }
        if (flowWorkId == 1) {//范围人
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(getActivity(), getLoadingDialog(), id, processId, myWorkFlowId, 31, this).getView("/api/ConstructionSchedule/SubmitFlow", mapParameter(put("id", id), put("workFlow", processId), put("remark", "")), 5717);
        } else {
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionSchedule/SubmitFlow", 5717, mapParameter(put("id", id), put("workFlow", processId), put("remark", "")), this);
        }
        // Closes the flow picker whichever branch ran; it is null when the submit came without a
        // picker.
        if (mProcessDialog != null) {
            mProcessDialog.dismiss();
        }

    }
    @Override
    public void onSuccess(String result, int num) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (num == 357) {//获取列表
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(context, jsonObject.getString("msg"));
                return;
            }
            if (lists == null) {
                lists = new ArrayList<>();
            }
            // Page 1 replaces the list contents; later pages append to them.
            if (index == 1) {
                lists.clear();
            }
            JSONObject object = JSON.parseObject(result);
            JSONObject dataObj = JSON.parseObject(object.getString("data"));
            cbHoliday = dataObj.getIntValue("cbHoliday");
            projectIsEnd = dataObj.getIntValue("projectIsEnd");
            userType = dataObj.getIntValue("userType");
            isCreate=dataObj.getIntValue("isCreate");
            templateCount=dataObj.getIntValue("templateCount");
            isAddworker=dataObj.getIntValue("isAddworker");
            isAddworkerbatch = dataObj.getIntValue("isAddworkerbatch");//是否可批量修改人员
            id = dataObj.getIntValue("id");//状态的id
            // processId and processOldId both start from workFlow, so right after a load
            // submitFlow uses isOldRangePerson until another flow is chosen in the picker.
            processId = dataObj.getIntValue("workFlow");
            processOldId = dataObj.getIntValue("workFlow");
            myWorkFlowId = dataObj.getIntValue("myWorkFlow");
            isOldRangePerson = dataObj.getIntValue("isRangePerson");
            status = dataObj.getIntValue("status");
            // An id of 0 means there is no approval record, so the bottom buttons and company
            // buttons keep their current state.
            if (id > 0) {//审核的状态
                if (status == 0) {//待提交
                    // Status 0 shows submit only.
                    setBottomButton(1, 0, 0, 0, 0);
                } else if (status == 1) {//待审核
                    if (myWorkFlowId > 0) {//查看
                        // Status 1 with a running workflow shows only the view-approval action.
                        setBottomButton(0, 0, 0, 0, 1);
                    } else {//审核
                        // Status 1 without a workflow shows reject and examine, and the 5682 check
                        // then decides whether examine submits a flow or audits directly.
                        setBottomButton(0, 1, 1, 0, 0);
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=56&projectid=" + projectId, 5682, this);
                    }
                } else if (status == 2) {//审核成功
                    setBottomButton(0, 0, 0, 1, 0);
                }
                // With an approval record, isAddworkerbatch picks which of the two company buttons
                // is visible.
                if (isAddworkerbatch ==1) {
                    view.findViewById(R.id.customer_company_btn).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.other_company_btn).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.customer_company_btn).setVisibility(View.GONE);
                    view.findViewById(R.id.other_company_btn).setVisibility(View.VISIBLE);
                }
            }
            // The batch-edit and shared-worker entries are only ever switched on here, never
            // hidden by this branch.
            if (isAddworkerbatch ==1){//是否可批量修改人员、是否可共享人员
                view.findViewById(R.id.customer_company_btn).setVisibility(View.VISIBLE);
                correctLinear.setVisibility(View.VISIBLE);
                signLinear.setVisibility(View.VISIBLE);
            }
            //设置名称和图片
            try {
                // templateCount 0 gives a 20dp create icon and caption, otherwise a 25dp import
                // icon and caption; any exception while sizing is printed and ignored.
                if (templateCount == 0) {
                    DynamicView.dynamicSizeLinear(Utils.dip2px(getActivity(), 20), Utils.dip2px(getActivity(), 20), createNameIconView);
                    createNameIconView.setBackgroundResource(R.mipmap.icon_engineering_node_nor);
                    createNameTx.setText("创建进度");
                } else {
                    DynamicView.dynamicSizeLinear(Utils.dip2px(getActivity(), 25), Utils.dip2px(getActivity(), 25), createNameIconView);
                    createNameIconView.setBackgroundResource(R.mipmap.icon_import_node_nor);
                    createNameTx.setText("导入模板");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The schedule switch is read from page 1 only, so later pages do not change the
            // start-work visibility.
            if (index == 1) {
                speedStatus = dataObj.getIntValue("switchOpen");
            }
            JSONArray array = JSON.parseArray(dataObj.getString("rows"));
            // A missing rows array returns before the empty-state view is updated, but the
            // adapter is still notified so a page 1 that was just cleared is redrawn.
            if (array == null) {
                mAdapter.notifyDataSetChanged();
                return;
            }
            // Each row becomes a ProgressNodeBean with its fields copied one by one.
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Only the first row of page 1 sets cspId, so the value always comes from the
                // first row of the whole list.
                if (i == 0 && index == 1) {
                    cspId = item.getIntValue("id");
                }
                // A missing chilRows array leaves bean.chilRows as an empty list rather than null.
                ProgressNodeBean bean = new ProgressNodeBean();
                bean.id = item.getIntValue("id");
                bean.status = item.getIntValue("status");
                bean.otherStatus = item.getIntValue("otherStatus");
                bean.name = item.getString("name");
                bean.exception = item.getString("exception");
                bean.exceptionColor = item.getString("exceptionColor");
                bean.chilCount = item.getIntValue("chilCount");
                bean.isHasYZ = item.getIntValue("isHasYZ");
                bean.YZColor = item.getString("YZColor");
                bean.chilRows = new ArrayList<>();
                JSONArray chilArray = item.getJSONArray("chilRows");
                if (chilArray != null) {
                    for (int j = 0; j < chilArray.size(); j++) {
                        ChildNode chilBean = new ChildNode();
                        JSONObject object1 = chilArray.getJSONObject(j);
                        chilBean.id = object1.getIntValue("id");
                        chilBean.name = object1.getString("name");
                        chilBean.exception = object1.getString("exception");
                        chilBean.exceptionColor = object1.getString("exceptionColor");
                        chilBean.status = object1.getIntValue("status");
                        chilBean.otherStatus = object1.getIntValue("otherStatus");
                        chilBean.chilCount = object1.getIntValue("chilCount");
                        chilBean.isHasYZ = object1.getIntValue("isHasYZ");
                        chilBean.YZColor = object1.getString("YZColor");
                        bean.chilRows.add(chilBean);
                    }
                }
                lists.add(bean);
            }
            speedSize = lists.size();
            speedSize = dataObj.getIntValue("isShowTemplate");
            // speedStatus 0 shows the start-work button, any other value hides it.
            if (speedStatus == 0) {
                mOpenWorkTx.setVisibility(View.VISIBLE);
            } else {
                mOpenWorkTx.setVisibility(View.GONE);
            }
            // userType 3 overrides the rules before it and hides both the create entry and the
            // start-work button.
            if(userType==3){
                mCreateProgressLinear.setVisibility(View.GONE);
                mOpenWorkTx.setVisibility(View.GONE);
            }else{
                // Create stays visible unless isCreate is 0 and speedSize is not 1: isCreate 0
                // with speedSize 1 shows it, isCreate 0 with speedSize 0 hides it.
                if(isCreate==0&&speedSize!=1) {
                    mCreateProgressLinear.setVisibility(View.GONE);
                }else{
                    mCreateProgressLinear.setVisibility(View.VISIBLE);
                }
            }
            // Emptiness is judged on the whole accumulated list, so an empty later page does not
            // switch to the empty-state image.
            if (lists.size() == 0) {
                nocontentImg.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                nocontentImg.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }
        // A filter-module response rebinds the filter groups and then loads the list; on error
        // only a toast appears and no list request is sent.
        if(num==355){
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200){
                mScreenTypeBind(jsonObject);
                getData();

            }else{
                ToastUtils.showShortCenterToast(getContext(),jsonObject.getString("msg"));
            }
        }
        // Start-work and approval results reload through a broadcast to this fragment's own
        // receiver, which reloads page 1 with isRefresh set to 1.
        if (num == 5717 || num == 20872) {//提交流程或开工
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Intent intent = new Intent();
                intent.setAction("ProgressFragmentReceiver");
                intent.putExtra("isRefresh", true);
                requireActivity().sendBroadcast(intent);
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 801) {
                JSONObject dataObj = JSON.parseObject(jsonObject.getString("data"));
                isRangePerson = dataObj.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", dataObj.getIntValue("rangePersonnodeId"));
                submitFlow();
                isRangePerson = 0;
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        }

        // Range-person check for processId: stores the node id in preferences and the flag that
        // submitFlow reads once processId differs from processOldId.
        if (num == 38450) {//获取是否范围人
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", jsonObject1.getIntValue("rangePersonnodeId"));
                isRangePerson = jsonObject1.getIntValue("isRangePerson");
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        }

        // A flow-list response fills and opens the workflow picker through setProcessList.
        if (num == 5475) {//流程列表
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
            }
            return;
        }
        // An approval status response configures the examine button through setProcessData.
        if (num == 5682) {//获取审核状态
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
            }
            return;
        }
        // A label response replaces stringList, skips null entries, and opens the filter dialog.
        if (num == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject dataobj = JSON.parseObject(jsonObject.getString("data"));
                stringList.clear();
                JSONArray array = JSON.parseArray(dataobj.getString("rows"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject item = JSON.parseObject(array.get(i).toString());
                        if (item == null) continue;
                        SignInfo bean = new SignInfo();
                        bean.id = item.getString("id");
                        bean.name = item.getString("title");
                        stringList.add(bean);
                    }
                }
                // An existing dialog is shown again as it is, so its checkboxes are only built
                // when it is first created.
                showSignsDialog();
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
            return;
        }
        // Saving the sort leaves the reorder mode set in onSwap, restoring the top actions with
        // the same rules as the list load and then showing the server message.
        if (num == 4947) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") != 200) {
                DialogBox.alert(context, jsonobj.getString("msg"));
                return;
            }
            mSortSaveTx.setVisibility(View.GONE);
            mCreateProgressLinear.setVisibility(View.VISIBLE);
            mCheckLableLinear.setVisibility(View.VISIBLE);
            if (speedStatus == 0) {
                mOpenWorkTx.setVisibility(View.VISIBLE);
            } else {
                mOpenWorkTx.setVisibility(View.GONE);
            }

            if(userType==3) {
                mCreateProgressLinear.setVisibility(View.GONE);
                mOpenWorkTx.setVisibility(View.GONE);
            }else{
                if(isCreate==0&&speedSize!=1) {
                    mCreateProgressLinear.setVisibility(View.GONE);
                }else{
                    mCreateProgressLinear.setVisibility(View.VISIBLE);
                }
            }

            if (isAddworkerbatch ==1){//是否可批量修改人员、是否可共享人员
                correctLinear.setVisibility(View.VISIBLE);
                signLinear.setVisibility(View.VISIBLE);
                view.findViewById(R.id.customer_company_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.other_company_btn).setVisibility(View.GONE);
            }else {
                view.findViewById(R.id.customer_company_btn).setVisibility(View.GONE);
                view.findViewById(R.id.other_company_btn).setVisibility(View.VISIBLE);
            }

            DialogBox.alert(context, jsonobj.getString("msg"));
        }

        // Share info: an empty shareTitle stops here with a toast; otherwise the share icon is
        // downloaded on a new thread and handed to mHandler with what 4626.
        if (num == 6501) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject dataObj = JSON.parseObject(jsonObject.getString("data"));
                shareTitle = dataObj.getString("shareTitle");
                shareContent = dataObj.getString("shareContent");
                shareIco = dataObj.getString("shareImage");
                if (TextUtils.isEmpty(shareTitle)) {
                    ToastUtils.showShortCenterToast(getContext(), "该项目暂无进度可分享");
                    return;
                }
                setLoadingContent("分享启动中");
                setLoadingDiaLog(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap mBitmap = Utils.getbitmap(Utils.getImageFileUrl("" + shareIco));
                            Message message = new Message();
                            message.obj = mBitmap;
                            message.what = 4626;
                            mHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = 4626;
                            mHandler.sendMessage(message);
                        }
                    }
                }).start();

            } else {
                ToastUtils.showShortCenterToast(getContext(), jsonObject.getString("msg"));
                return;
            }
        }
    }

    @Override
    public void onFailure(Object error, int num) {
        // Only a failed list request steps the page back, so the next pull-up asks for the same
        // page again; for example a failing index 3 becomes 2 and the next pull-up requests 3.
        if (num == 357 && index > 1) index--;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; the download thread posts
     * here so the share dialog is built on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4626) {
                try {
                    setLoadingContent("数据加载中");
                    setLoadingDiaLog(false);
                    // If building the dialog with the downloaded bitmap throws, a dialog with the
                    // app's launcher icon is shown instead.
                    try {
                        new ShareUtils(getActivity()).builder().
                                getShareDialog("" + shareTitle,
                                        "" + shareContent,
                                        "https://m.share-portal.example/aspx/acceptAndFlowUpShare/html/nodelist.html?i=" + projectId,
                                        shareIco, (Bitmap) msg.obj, 150).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ShareUtils(getActivity()).builder().
                                getShareDialog("" + shareTitle,
                                        "" + shareContent,
                                        "https://m.share-portal.example/aspx/acceptAndFlowUpShare/html/nodelist.html?i=" + projectId,
                                        R.mipmap.ic_launcher_cloudcubic).show();
                    }
                    ((Bitmap) msg.obj).recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Each argument is a flag for one action; 1 shows both its text view and its container, any
     * other value hides both, so every call sets all five actions.
     */
    private void setBottomButton(int submit, int reject, int examine, int noExamine, int approve) {
        if (submit == 1) {
            view.findViewById(R.id.in_submit_tx).setVisibility(View.VISIBLE);
            view.findViewById(R.id.submit_linear).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.in_submit_tx).setVisibility(View.GONE);
            view.findViewById(R.id.submit_linear).setVisibility(View.GONE);
        }
        if (reject == 1) {
            view.findViewById(R.id.reject_tx).setVisibility(View.VISIBLE);
            view.findViewById(R.id.reject_linear).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.reject_tx).setVisibility(View.GONE);
            view.findViewById(R.id.reject_linear).setVisibility(View.GONE);
        }
        if (examine == 1) {
            view.findViewById(R.id.examine_tx).setVisibility(View.VISIBLE);
            view.findViewById(R.id.examine_linear).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.examine_tx).setVisibility(View.GONE);
            view.findViewById(R.id.examine_linear).setVisibility(View.GONE);
        }
        if (noExamine == 1) {
            view.findViewById(R.id.no_examine_tx).setVisibility(View.VISIBLE);
            view.findViewById(R.id.no_examine_linear).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.no_examine_tx).setVisibility(View.GONE);
            view.findViewById(R.id.no_examine_linear).setVisibility(View.GONE);
        }
        if (approve == 1) {
            view.findViewById(R.id.approve_tx).setVisibility(View.VISIBLE);
            view.findViewById(R.id.find_approve_linear).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.approve_tx).setVisibility(View.GONE);
            view.findViewById(R.id.find_approve_linear).setVisibility(View.GONE);
        }
    }

    private void mProcessBuilder() {
        View m = LayoutInflater.from(getActivity()).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout linearLayout = (LinearLayout) m.findViewById(R.id.lLayout_diabg);
        ListView mListView = (ListView) m.findViewById(R.id.company_list);
        // List height uses a 0.5 factor from Utils.getUISize, and the dialog width is set below to
        // 85% of the screen width.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.5));
        mListView.setLayoutParams(p);
        // The confirm button goes to the determine_btn case in onClick, which calls submitFlow
        // with the chosen processId.
        m.findViewById(R.id.determine_btn).setOnClickListener(this);
        editionAdapter = new GroupEditionAdapter(getActivity(), R.layout.home_groupedition_dialog_item, editionlist);

        // A new dialog and adapter are built each time setProcessList shows the picker, and the
        // picker cannot be dismissed by cancelling or touching outside.
        mProcessDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(m);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);

        linearLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(getActivity()) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        mListView.setAdapter(editionAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Reads the 5682 status response: isEnable sets the examine button's caption and icon, and
     * workFlowId becomes processId, with a positive id starting the range-person check for it.
     */
    private void setProcessData(String result) {
        editionlist.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONObject dataObj = JSON.parseObject(jsonObject.getString("data"));
        msgStr = dataObj.getString("msgStr");
        workFlowCount = dataObj.getIntValue("workFlowCount");
        isChonse = dataObj.getIntValue("isEnable");//是否可选
        if (isChonse == 1) {
            view.findViewById(R.id.examine_other_view).setBackgroundResource(R.mipmap.icon_acceptance_view_approval);
            ((TextView) view.findViewById(R.id.examine_tx)).setText("提交审批");
            ((TextView) view.findViewById(R.id.examine_other_tx)).setText("提交审批");
        } else {
            view.findViewById(R.id.examine_other_view).setBackgroundResource(R.mipmap.icon_rectification_to_examine);
            ((TextView) view.findViewById(R.id.examine_tx)).setText("审核");
            ((TextView) view.findViewById(R.id.examine_other_tx)).setText("审核");
        }
        processId = dataObj.getIntValue("workFlowId");
        if (processId > 0) {
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=56", 38450, this);
        }
    }

    //设置流程弹窗数据
    private void setProcessList(String result) {
        // Fills the picker from data.row with every item unchecked; when no items arrive, the
        // picker is not built or shown.
        editionlist.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONObject dataObj = JSON.parseObject(jsonObject.getString("data"));
        JSONArray array = JSON.parseArray(dataObj.getString("row"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = JSON.parseObject(array.get(i).toString());
                GroupEdition bean = new GroupEdition();
                bean.ischeck = false;
                bean.id = item.getIntValue("id");
                bean.isRangePerson = item.getIntValue("isRangePerson");
                bean.company = item.getString("name");
                editionlist.add(bean);
            }
        }
        if (editionlist.size() == 0) return;
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.company_list:
                processId = editionlist.get(position).id;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=56", 38450, this);
                for (int i = 0; i < editionlist.size(); i++) {
                    GroupEdition bean = editionlist.get(i);
                    bean.ischeck = false;
                    editionlist.set(i, bean);
                }
                GroupEdition bean = editionlist.get(position);
                bean.ischeck = true;
                editionlist.set(position, bean);
                editionAdapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Builds the filter dialog while alertDialog is null, with state groups from mScreenTypeEntity
     * and one checkbox per label in stringList, then shows it at the bottom filling the window.
     */
    private void showSignsDialog() {
        if (alertDialog == null) {
            layoutInflater = LayoutInflater.from(context);
            v = layoutInflater.inflate(R.layout.home_project_dynamic_node_select_sign_dialog, null);
            builder = new AlertDialog.Builder(context, R.style.ActionSheetDialogStyle);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            flowLayout = (LableFlowLayout) v.findViewById(R.id.flow_sign);
            flowLayout.removeAllViews();
            mTypeChildList = (ListViewScroll) v.findViewById(R.id.typechild_list);
            // The adapter receives stateselectId, the same map that getData reads the state keys
            // from.
            mTypeAdapter = new AllCustomerScreenAdapter(getActivity(), mScreenTypeEntity, stateselectId);
            mTypeChildList.setAdapter(mTypeAdapter);
            ((TextView) v.findViewById(R.id.all_titlename)).setText("条件筛选");
            v.findViewById(R.id.all_back_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            mResetTx = (TextView) v.findViewById(R.id.reset_tx);
            mSubmitTx = (TextView) v.findViewById(R.id.submit_tx);
            mResetTx.setOnClickListener(this);
            mSubmitTx.setOnClickListener(this);
            for (int i = 0; i < stringList.size(); i++) {
                View rootView = layoutInflater.inflate(R.layout.home_project_dynamic_check_sign, null);
                CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.check_sign);
                checkBox.setText(stringList.get(i).name);
                // The tag is the label's index in stringList, which onCheckedChanged reads back to
                // find the id.
                checkBox.setTag(i);
                checkBox.setOnCheckedChangeListener(this);
                flowLayout.addView(rootView);
            }
        }
        // show() is skipped when the fragment is detached, yet the content view and window
        // attributes below are still set.
        if (getActivity() != null) {
            alertDialog.show();
        }
        alertDialog.setContentView(v);
        Window mWindow = alertDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attr = mWindow.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(attr);
    }

    /**
     * Rebuilds the filter groups from data.screeModule: each group takes its options from
     * chilModuleRows with state 0, and null groups or options are skipped.
     */
    public void mScreenTypeBind(JSONObject jsonObject) {
        mScreenTypeEntity.clear();
        JSONObject dataObj = JSON.parseObject(jsonObject.getString("data"));
        JSONArray array = JSON.parseArray(dataObj.getString("screeModule"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = JSON.parseObject(array.get(i).toString());
                if (item == null) continue;
                AllCustomerEntity bean = new AllCustomerEntity();
                bean.name = item.getString("name");
                bean.number = 3;
                bean.mScreenList = new ArrayList<>();
                JSONArray chilArray = JSON.parseArray(item.getString("chilModuleRows"));
                if (chilArray != null) {
                    for (int m = 0; m < chilArray.size(); m++) {
                        JSONObject entity = JSON.parseObject(chilArray.get(m).toString());
                        if (entity == null) continue;
                        ChangeScreen changeScreen = new ChangeScreen();
                        changeScreen.id = entity.getIntValue("id");
                        changeScreen.name = entity.getString("str");
                        changeScreen.state = 0;
                        bean.mScreenList.add(changeScreen);
                    }
                }
                mScreenTypeEntity.add(bean);
            }
        }
        // mTypeAdapter exists only after showSignsDialog has run once, so earlier rebinds only
        // refill the list.
        if (mTypeAdapter != null) {
            mTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds or removes the label id at the checkbox's tag index; removing drops the first matching
     * id from selectId.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectId.add(stringList.get((int) buttonView.getTag()).id);
        } else {
            selectId.remove(stringList.get((int) buttonView.getTag()).id);

        }


    }

    class PBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh action only reloads when isRefresh is true; an intent without that extra
            // is ignored.
            if (intent.getAction().equals("ProgressFragmentReceiver")) {
                if (intent.getBooleanExtra("isRefresh", false)) {
                    index = 1;
                    // getData puts isRefresh into the URL before returning, so resetting it right
                    // after keeps later loads at 0.
                    isRefresh=1;
                    getData();
                    isRefresh=0;
                }
            } else if (intent.getAction().equals("shareNode")) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=nodelist&projectid=" + projectId, 6501, ProgressFragment.this);
            } else if (intent.getAction().equals("screenNode")) {
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("projectids", projectId + "");
                _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getprojectconstructionschedulestage", 732, map, ProgressFragment.this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the range-person node id stored by the 801 and 38450 branches.
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", 0);
        lists.clear();
        lists = null;
        // Pairs with the registerReceiver call in init.
        context.unregisterReceiver(receiver);
        // cspId is static and shared, so zeroing it keeps a later instance from starting work on
        // this project's row before its own list has loaded.
        cspId = 0;
        speedStatus = 0;
        mListView.destroyDrawingCache();
        view.destroyDrawingCache();
    }

    /**
     * Static, so every instance shares it; set from the first row of each page-1 list
     * response and reset to 0 in onDestroy. The start-work actions refuse to run while it is 0.
     */
    public static int cspId;//进度表的id
}
