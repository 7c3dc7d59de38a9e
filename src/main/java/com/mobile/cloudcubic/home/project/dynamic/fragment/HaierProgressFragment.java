/*
 * Shows a project's construction progress nodes as a reorderable list that loads in pages of 10,
 * with actions to add nodes, filter by label and state, save a new order and record a start date.
 * Every server call goes through _Volley() with a numeric request code, and onSuccess and
 * onFailure dispatch on that code: 355 loads the filter groups, 357 a page of nodes, 732 the label
 * list, 4947 the saved order and 20872 the start-work submission. The fields index, lists,
 * selectId and stateselectId are shared by these calls, so getData always sends the current page
 * and filters. A successful start broadcasts an action that this fragment's own receiver handles
 * by reloading page 1.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.videocamera.news_two.FindCodeVideoWebViewActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.home.project.dynamic.node.AddedProjectNodeActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.CheckProgressTemplateHaierActivity;
import com.mobile.cloudcubic.home.project.dynamic.projectprogress.ProjectProgressActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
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

//施工过程
@SuppressLint("InflateParams")
public class HaierProgressFragment extends SingleBaseFragment implements OnClickListener, OnCheckedChangeListener {

    /**
     * Root layout inflated in onCreate; init and every findViewById depend on it being set first.
     */
    private View view;
    private int projectId;
    private LinearLayout mCreateProgressLinear;  //创建可视项
    private LinearLayout mCheckLableLinear; //筛选标签
    /**
     * Nodes shown by mAdapter; the adapter was built with this same list, so callers change it in
     * place and then notify the adapter.
     */
    private List<ProgressNodeBean> lists = new ArrayList<>();
    private RecyclerViewRelease mListView;
    private ImageView nocontentImg;
    private TextView mSortSaveTx;       //保存排序
    private TextView mOpenWorkTx;       //开工

    private PullToRefreshScrollView mScrollView;
    /**
     * Page number sent to the server, starting at 1; pull-up increases it and a reload sets it
     * back to 1.
     */
    private int index = 1;
    private Context context;
    private ProgressAdapter mAdapter;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private View dialogView;
    private LayoutInflater layoutInflater;
    private LableFlowLayout flowLayout;
    private PBroadcastReceiver receiver;
    /**
     * Count of nodes loaded so far, counting all pages, set after each successful page load.
     */
    public int speedSize = 0;
    /**
     * Set from the projectIsEnd field of each page response; nothing else in this class reads it.
     */
    public int projectIsEnd = 0;//项目是否终结
    /**
     * Set from switchOpen in each page response; 0 shows the start-work button and any other value
     * hides it.
     */
    private int speedStatus = 0;// 总开关 0 开 1关
    private TextView mResetTx;
    private TextView mSubmitTx;
    /**
     * Labels from the 732 response; a checkbox's tag is its index in this list.
     */
    private List<SignInfo> stringList = new ArrayList<>();
    /**
     * Ids of the checked labels, joined with commas into the labelIdStr form field by getData.
     */
    private ArrayList<String> selectId = new ArrayList<>();
    private ListViewScroll mTypeChildList;
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * State filter values keyed by three fixed state names; it is handed to the screen adapter,
     * and getData reads it for its three state parameters.
     */
    private HashMap<String, String> stateselectId = new HashMap<>();

    /**
     * Inflates the layout, wires the click actions and hides the statistics view; init must run
     * right after inflation because it reads views from the layout.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_project_dynamic_project_progress_fragment, container, false);
        init();
        TextView createNameTx = (TextView) view.findViewById(R.id.create_name);
        createNameTx.setText("新增可视节点");
        mSortSaveTx = (TextView) view.findViewById(R.id.sort_save_tx);
        mOpenWorkTx = (TextView) view.findViewById(R.id.openwork_tx);
        mCreateProgressLinear = (LinearLayout) view.findViewById(R.id.create_progress_linear);
        mCheckLableLinear=(LinearLayout)view.findViewById(R.id.checklable_linear);
        mProjectStatisticsView = view.findViewById(R.id.project_statistics_view);
        mProjectStatisticsView.setVisibility(View.GONE);
        mProjectGanttChartView = view.findViewById(R.id.project_ganttchart_view);

        mOpenWorkTx.setOnClickListener(this);
        mSortSaveTx.setOnClickListener(this);
        mCreateProgressLinear.setOnClickListener(this);
        mCheckLableLinear.setOnClickListener(this);
        mProjectGanttChartView.setOnClickListener(this);
        mProjectStatisticsView.setOnClickListener(this);
        // When the Haier condition is 1, the progress section and the Gantt chart entry are both
        // hidden.
        if (ProjectDisUtils.getHaierCondition() == 1) {
            view.findViewById(R.id.progress_linear).setVisibility(View.GONE);
            mProjectGanttChartView.setVisibility(View.GONE);
        }
        return view;
    }

    //初始化页面
    @SuppressLint("InlinedApi")
    private void init() {
        // The context kept here is the one later used to register and unregister the receiver.
        context = getContext();
        mListView = (RecyclerViewRelease) view.findViewById(R.id.recycler_refresh);
        // Defaults to 0 when the arguments hold no projectId; getArguments() itself must not
        // return null.
        projectId = getArguments().getInt("projectId", 0);
        mListView.setNestedScrollingEnabled(false);
        mListView.setLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL);
        // Enables drag handling on the list; a drag reaches onSwap below.
        mListView.setItemTouchHelper();
        mAdapter = new ProgressAdapter(context, lists, projectId);
        mListView.setDeleteRecyclerListener(new RecyclerViewRelease.DeleteRecyclerListener() {
            @Override
            public void onSwap(int fromPosition, int toPosition) {
                // After any drag only the save-sort button stays visible among these four views,
                // until a successful 4947 response restores the others.
                mSortSaveTx.setVisibility(View.VISIBLE);
                mCreateProgressLinear.setVisibility(View.GONE);
                mCheckLableLinear.setVisibility(View.GONE);
                mOpenWorkTx.setVisibility(View.GONE);
            }

            @Override
            public void onDelete(RecyclerView.ViewHolder viewHolder) {

            }

            @Override
            public void onSmoothScrollBy(float dx, float dy) {

            }
        });
        mListView.setAdapter(mAdapter);
        nocontentImg = (ImageView) view.findViewById(R.id.nocontent_img);
        // Sets the empty-state image height from Utils.getUISize with a factor of 0.54.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54));
        nocontentImg.setLayoutParams(layoutParams);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefreshscrollview_project_progress);
        // Mode.BOTH enables both pull-down refresh and pull-up paging.
        ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads the filter groups and drops every filter; the 355 success
                // handler also calls getData.
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=constructionschedulefliter", 355, HaierProgressFragment.this);
                selectId.clear();
                stateselectId.clear();
                index = 1;
                // Clearing the dialog reference makes the next showSignsDialog build a new dialog
                // with unchecked boxes that match the cleared selectId.
                alertDialog = null;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the next page; onFailure rolls this back if the request fails.
                index++;
                getData();
            }

        });
        // Matched by the action string that the 20872 handler broadcasts; onDestroy unregisters
        // it.
        IntentFilter filter = new IntentFilter("ProgressFragmentReceiver");
        receiver = new PBroadcastReceiver();
        context.registerReceiver(receiver, filter);
    }

    /**
     * Requests the filter groups and the first page of nodes.
     */
    @Override
    protected void executeLoad() {
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=constructionschedulefliter", 355, HaierProgressFragment.this);
        getData();
    }

    //获取数据
    private void getData() {
        // The loading dialog is hidden again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        // With no label and no state filter this branch runs a GET, so every state parameter
        // resolves to an empty string; useType is the Haier condition minus one, so a condition of
        // 1 sends useType=0.
        if (selectId.size() == 0 && stateselectId.size() == 0) {
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=csplist&projectId=" + projectId + "&pageIndex=" + index + "&pageSize=10&nostart="
                            + (stateselectId.get("未开工") == null ? "" : stateselectId.get("未开工")) + "&alreadystarted="
                            + (stateselectId.get("施工中") == null ? "" : stateselectId.get("施工中")) + "&complete="
                            + (stateselectId.get("已完工") == null ? "" : stateselectId.get("已完工")) + "&useType=" + (ProjectDisUtils.getHaierCondition() - 1),
                    357, this);
        } else {
            // Joins the selected label ids with commas; for ids "4" and "9" labelIdS becomes
            // "4,9", and it stays empty when only state filters are set.
            String labelIdS = "";
            for (int i = 0; i < selectId.size(); i++) {
                if (labelIdS.equals("")) {
                    labelIdS = selectId.get(i);
                } else {
                    labelIdS += "," + selectId.get(i);
                }
            }
            Map<String, String> maps = new HashMap<>();
            maps.put("labelIdStr", labelIdS);
            // The same query as the GET branch, but sent as a POST so the label ids travel in the
            // form body.
            _Volley().volleyStringRequest_POST("/haier/work_site.ashx?action=csplist&projectId=" + projectId + "&pageIndex=" + index + "&pageSize=10&nostart="
                            + (stateselectId.get("未开工") == null ? "" : stateselectId.get("未开工")) + "&alreadystarted="
                            + (stateselectId.get("施工中") == null ? "" : stateselectId.get("施工中")) + "&complete="
                            + (stateselectId.get("已完工") == null ? "" : stateselectId.get("已完工")) + "&useType=" + (ProjectDisUtils.getHaierCondition() - 1),
                    357, maps, this);
        }
    }

    /**
     * Handles every view this fragment registered, including the reset and submit buttons inside
     * the filter dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_progress_linear:
                ActionSheetDialog building = new ActionSheetDialog(getActivity());
                building.builder();
                building.setTitle("请选择创建可视的方式");
                building.setCancelable(true);
                building.setCanceledOnTouchOutside(true);
                building.addSheetItem("创建施工可视项", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(context, AddedProjectNodeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("projectId", projectId);
                        // A csId of 0 is passed for a new node.
                        intent.putExtra("csId",0);
                        startActivity(intent);
                    }
                });
                building.addSheetItem("选择可视模板", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The template screen receives only the project id.
                        Intent intent = new Intent(new Intent(getActivity(), CheckProgressTemplateHaierActivity.class));
                        intent.putExtra("projectId", projectId);
                        startActivity(intent);
                    }
                });
                building.show();
                break;
            case R.id.checklable_linear:        //筛选标签
                // Fetches the labels; the 732 handler then opens the filter dialog.
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<String, String>();
                map.put("projectids", projectId+"");//项目id
                _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getprojectconstructionschedulestage",732, map, this);
                break;
            case R.id.sort_save_tx:
                setLoadingDiaLog(true);
                String ids = "";
                // Encodes the current list order as id|position pairs starting at 1; nodes with
                // ids 12 and 7 give "12|1,7|2".
                for (int i = 0; i < lists.size(); i++) {
                    ids = TextUtils.isEmpty(ids) ? lists.get(i).id + "|" + (i + 1) : ids + "," + lists.get(i).id + "|" + (i + 1);
                }
                Map<String, String> maponp = new HashMap<>();
                maponp.put("idsorts", ids);
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=updateconstructionsort", 4947, maponp, this);
                break;
            case R.id.openwork_tx:
                // cspId stays 0 until a first page holding at least one row has loaded.
                if (cspId == 0) {
                    DialogBox.alert(getActivity(), "暂无可视！");
                    return;
                }
                // The start date is chosen only after this confirmation, and the picker opens set
                // to the current day.
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(context).builder().setMsg("请根据实际情况选择开工日期，选择后不得修改。").setCancelable(false)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Calendar c = Calendar.getInstance();
                                DatePickerDialog dialog = new DatePickerDialog(context, R.style.DatePickerDialog, new OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                                        setLoadingDiaLog(true);
                                        setLoadingContent("开工提交中");
                                        Map<String, String> map = new HashMap<>();
                                        // monthOfYear is zero-based, so 1 is added; month index 0
                                        // is sent as 1, with no zero padding.
                                        map.put("openDate", year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                        _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=open&cspId=" + cspId, 20872, map, HaierProgressFragment.this);
                                    }
                                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                                //设置不可编辑输入
                                dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                                dialog.show();
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            // This view is set to GONE in onCreate, but its click handler is still registered.
            case R.id.project_statistics_view:
                startActivity(new Intent(getActivity(), ProjectProgressActivity.class).putExtra("projectId", projectId + ""));
                break;
            case R.id.project_ganttchart_view:
                // Opens the Gantt page for this project on the host from Utils.getHost(), in the
                // web view activity with isSuffix set to 1.
                startActivity(new Intent(getActivity(), FindCodeVideoWebViewActivity.class).putExtra("path", Utils.getHost() + "/aspx/ganttHtml.html?projectid=" + projectId).putExtra("isSuffix", 1));
                break;
            // Reset drops the dialog and all filters, reloads the filter groups and reopens a
            // rebuilt dialog whose boxes are all unchecked, then loads page 1.
            case R.id.reset_tx:
                if (alertDialog != null) alertDialog.dismiss();
                alertDialog = null;
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=constructionschedulefliter", 355, this);
                selectId.clear();
                stateselectId.clear();
                // Because alertDialog was just set to null, this call builds a new dialog from the
                // current stringList.
                showSignsDialog();
                index = 1;
                getData();
                break;
            // Submit closes the dialog and reloads page 1 with the selections already held in
            // selectId and stateselectId.
            case R.id.submit_tx:
                if (alertDialog != null) alertDialog.dismiss();
                index = 1;
                getData();
                break;

        }
    }

    /**
     * The loading dialog and the pull refresh are ended first, so each branch below can return
     * early without leaving them open.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (code) {
            case 357:   //施工进度
                JSONObject object = Utils.jsonIsTrue(result);
                if (object.getIntValue("status") != 200) {
                    DialogBox.alert(context, object.getString("msg"));
                    return;
                }
                // lists is set to null in onDestroy, so a response that arrives later gets a new
                // list here.
                if (lists == null) lists = new ArrayList<>();
                // Page 1 replaces the list, while later pages are appended to it.
                if (index == 1) lists.clear();
                JSONObject jsonObject = JSON.parseObject(result);
                JSONObject myObject = JSON.parseObject(jsonObject.getString("data"));
                // The response is parsed again here so that data can be read as an object holding
                // projectIsEnd, switchOpen and rows.
                projectIsEnd = myObject.getIntValue("projectIsEnd");
                speedStatus = myObject.getIntValue("switchOpen");//总开关状态
                JSONArray array = JSON.parseArray(myObject.getString("rows"));
                // A missing rows array returns before the visibility updates, but the adapter is
                // still notified so a page 1 that was just cleared is redrawn.
                if (array == null) {
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    // Only the first row of page 1 writes cspId, so the value always comes from
                    // the first row of the whole list.
                    if (i == 0 && index == 1) cspId = json.getIntValue("id");
                    ProgressNodeBean nodeInfo = new ProgressNodeBean();
                    nodeInfo.id = json.getIntValue("id");
                    nodeInfo.status = json.getIntValue("status");
                    nodeInfo.name = json.getString("name");
                    nodeInfo.exception = json.getString("exception");
                    nodeInfo.exceptionColor = json.getString("exceptionColor");
                    nodeInfo.chilCount = json.getIntValue("chilCount");
                    nodeInfo.videoCount = json.getIntValue("cameraCount");
                    nodeInfo.chilRows = new ArrayList<>();
                    // A node without chilRows is still added, with an empty child list.
                    JSONArray chileArray = json.getJSONArray("chilRows");
                    if (chileArray == null) {
                        lists.add(nodeInfo);
                        continue;
                    }
                    for (int j = 0; j < chileArray.size(); j++) {
                        ChildNode childNode = new ChildNode();
                        JSONObject obj = chileArray.getJSONObject(j);
                        childNode.id = obj.getIntValue("id");
                        childNode.name = obj.getString("name");
                        childNode.exception = obj.getString("exception");
                        childNode.exceptionColor = obj.getString("exceptionColor");
                        childNode.status = obj.getIntValue("status");
                        childNode.chilCount = obj.getIntValue("chilCount");
                        childNode.videoStutus = obj.getIntValue("videoStatus");
                        nodeInfo.chilRows.add(childNode);
                    }
                    lists.add(nodeInfo);
                }
                // Counted after the append, so it covers every page loaded since the last page-1
                // load.
                speedSize = lists.size();
                if (speedStatus == 0) {
                    mOpenWorkTx.setVisibility(View.VISIBLE);
                } else {
                    mOpenWorkTx.setVisibility(View.GONE);
                }
                // The empty image shows only when no node has loaded at all, not when a later page
                // comes back empty.
                if (lists.size() == 0) {
                    nocontentImg.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    nocontentImg.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                break;

            // Filter groups: on success the groups are rebuilt and a page load starts; on failure
            // only a toast is shown.
            case 355:
                JSONObject object2 = Utils.jsonIsTrue(result);
                if (object2.getIntValue("status") == 200) {
                    // Refreshes the state filter groups that the filter dialog's list shows.
                    mScreenTypeBind(object2);
                    getData();
                } else {
                    ToastUtils.showShortCenterToast(getContext(), object2.getString("msg"));
                }
                break;
            // Rebuilds the label list and then shows the dialog; an existing dialog keeps the
            // checkboxes it was built with.
            case 732:  /*相位标签列表*/
                JSONObject jsonobject = Utils.jsonIsTrue(result);
                if (jsonobject.getIntValue("status") == 200) {
                    JSONObject myobject = JSON.parseObject(jsonobject.getString("data"));
                    stringList.clear();
                    JSONArray array_labels = JSON.parseArray(myobject.getString("rows"));
                    if (array_labels != null) {
                        for (int i = 0; i < array_labels.size(); i++) {
                            JSONObject signinfo = JSON.parseObject(array_labels.get(i).toString());
                            if (signinfo != null) {
                                SignInfo signInfo = new SignInfo();
                                signInfo.id = signinfo.getString("id");
                                signInfo.name = signinfo.getString("title");
                                stringList.add(signInfo);
                            }
                        }
                    }
                    // A dialog built before this response keeps its old checkboxes, because
                    // showSignsDialog builds views only while alertDialog is null.
                    showSignsDialog();
                } else {
                    DialogBox.alert(getActivity(), jsonobject.getString("msg"));
                }
                break;
            // A failed save leaves the save-sort button visible, so the same order can be sent
            // again.
            case 4947:
                JSONObject objects = Utils.jsonIsTrue(result);
                if (objects.getIntValue("status") != 200) {
                    DialogBox.alert(context, objects.getString("msg"));
                    break;
                }
                // Restores the action views that onSwap hid, and shows the start button again only
                // when speedStatus is 0.
                mSortSaveTx.setVisibility(View.GONE);
                mCreateProgressLinear.setVisibility(View.VISIBLE);
                mCheckLableLinear.setVisibility(View.VISIBLE);
                if (speedStatus == 0) {
                    mOpenWorkTx.setVisibility(View.VISIBLE);
                } else {
                    mOpenWorkTx.setVisibility(View.GONE);
                }
                DialogBox.alert(context, objects.getString("msg"));
                break;
            // On success the broadcast makes this fragment's receiver reload page 1.
            case 20872:
                JSONObject openJSON = Utils.jsonIsTrue(result);
                if (openJSON.getIntValue("status") == 200) {
                    Intent intent = new Intent();
                    intent.setAction("ProgressFragmentReceiver");
                    intent.putExtra("isRefresh", true);
                    // getActivity() must not be null when this response arrives.
                    getActivity().sendBroadcast(intent);
                    ToastUtils.showShortCenterToast(getActivity(), openJSON.getString("msg"));
                } else {
                    DialogBox.alert(getActivity(), openJSON.getString("msg"));
                }
                break;

        }
    }

    /**
     * Ends the loading dialog and the refresh for every request code.
     */
    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        // A failed request ends the refresh and shows a toast. A failed page request rolls the
        // index back, so the next pull-up asks for that page again.
        if (code == 357 && index > 1) index--;
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /*****************************************筛选*****************************************/
    //弹出筛选框
    private void showSignsDialog() {
        // Views are built only once per dialog; later calls reuse them, and the checkbox state in
        // them stays in step with selectId.
        if (alertDialog == null) {
            layoutInflater = LayoutInflater.from(context);
            dialogView = layoutInflater.inflate(R.layout.home_project_dynamic_select_sign_dialog, null);
            builder = new AlertDialog.Builder(context, R.style.ActionSheetDialogStyle);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            flowLayout = (LableFlowLayout) dialogView.findViewById(R.id.flow_sign);
            flowLayout.removeAllViews();
            mTypeChildList = (ListViewScroll) dialogView.findViewById(R.id.typechild_list);
            // The adapter gets the same state map that getData reads, so whatever it stores there
            // is sent with the next page request.
            mTypeAdapter = new AllCustomerScreenAdapter(getActivity(), mScreenTypeEntity, stateselectId);
            mTypeChildList.setAdapter(mTypeAdapter);
            mResetTx = (TextView) dialogView.findViewById(R.id.reset_tx);
            mSubmitTx = (TextView) dialogView.findViewById(R.id.submit_tx);
            mResetTx.setOnClickListener(this);
            mSubmitTx.setOnClickListener(this);

            // One checkbox per label, tagged with its index so onCheckedChanged can find its id.
            for (int i = 0; i < stringList.size(); i++) {
                View signView = layoutInflater.inflate(R.layout.home_project_dynamic_check_sign, null);
                CheckBox checkBox = (CheckBox) signView.findViewById(R.id.check_sign);
                checkBox.setText(stringList.get(i).name);
                checkBox.setTag(i);
                checkBox.setOnCheckedChangeListener(HaierProgressFragment.this);
                flowLayout.addView(signView);
            }
        }
        // Only showing the dialog is skipped when the fragment has no activity; the code that
        // follows still runs.
        if (getActivity() != null) {
            alertDialog.show();
        }
        // The content view and bottom, full-width window settings are applied after show, on each
        // call.
        alertDialog.setContentView(dialogView);
        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * Rebuilds the filter groups from data.screeModule, turning each group's chilModuleRows
     * entries into options with an id, a name and state 0.
     */
    public void mScreenTypeBind(JSONObject jsonobobject) {
        mScreenTypeEntity.clear();
        JSONObject jsonobject = JSON.parseObject(jsonobobject.getString("data"));
        JSONArray array = JSON.parseArray(jsonobject.getString("screeModule"));

        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object != null) {
                    AllCustomerEntity customerEntity = new AllCustomerEntity();
                    customerEntity.name = object.getString("name");
                    // Every group gets the same fixed number of 3.
                    customerEntity.number = 3;
                    customerEntity.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray sonarray = JSON.parseArray(object.getString("chilModuleRows"));
                    if (sonarray != null) {
                        for (int j = 0; j < sonarray.size(); j++) {
                            JSONObject sonobject = JSON.parseObject(sonarray.get(j).toString());
                            if (sonobject != null) {
                                ChangeScreen Screen = new ChangeScreen();
                                Screen.id = sonobject.getIntValue("id");
                                Screen.name = sonobject.getString("str");
                                // Every option starts with state 0 after a rebuild.
                                Screen.state = 0;
                                customerEntity.mScreenList.add(Screen);
                            }
                        }
                    }
                    mScreenTypeEntity.add(customerEntity);
                }
            }
        }
        // The adapter exists only after the filter dialog has been built once.
        if (mTypeAdapter != null) {
            mTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds or removes the label id at the checkbox's tag index; selectId.remove removes one
     * matching entry.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectId.add(stringList.get((Integer) buttonView.getTag()).id);
        } else {
            selectId.remove(stringList.get((Integer) buttonView.getTag()).id);
        }
    }

    /**
     * Unregisters the receiver registered in init and resets the shared cspId and speedStatus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        lists.clear();
        // A 357 response that arrives after this point gets a new list because of the null check
        // in onSuccess.
        lists = null;
        context.unregisterReceiver(receiver);
        cspId = 0;
        speedStatus = 0;
        mListView.destroyDrawingCache();
        view.destroyDrawingCache();
    }

    /**
     * Static, so one value is shared by every instance of this fragment. It is set from the first
     * row of a page-1 load, read by the start-work action and reset to 0 in onDestroy, so
     * a second live instance can see or clear another's value.
     */
    public static int cspId;
    /**
     * Statistics entry; hidden in onCreate.
     */
    private View mProjectStatisticsView;//项目统计的模块
    /**
     * Gantt chart entry; hidden in onCreate when the Haier condition is 1.
     */
    private View mProjectGanttChartView; //甘特图的模块

    /**
     * Inner class, so it can change index and call getData on the fragment that registered it.
     */
    class PBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only when the isRefresh extra is true, and then reloads page 1 with the
            // current filters.
            if (intent.getAction().equals("ProgressFragmentReceiver") && intent.getBooleanExtra("isRefresh", false)) {
                index = 1;
                getData();
            }
        }
    }

}
