/*
 * Shows one project schedule node: its header details, its sub-node list, a paged list of
 * follow-up records, and the actions that change the node or open related screens. On creation it
 * reads cspId, projectId and erpId from the arguments, fetches the full node name and stores it in
 * preferences, and only then calls getData. getData requests the node detail, which setContent
 * parses, and one page of follow-ups. Every network reply comes back to onSuccess, which branches
 * on the request code the call was sent with. Fields such as cspId, isConstructioningStr,
 * templateTypeIdTwo and typeRows are filled by setContent and later read by the click handlers, so
 * those handlers expect a detail response to have arrived first. The refresh broadcast, the pull
 * gestures and each successful edit all reload through getData, with pageIndex reset to 1 except
 * on pull-up.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.free.information.news.activity.AnnounceDetailActivity;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryGenerateMaterialsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.ApplyAcceptanceActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicFollowInfoAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.AddFollowNewsActivity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.FollowResultActivity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.SingleFollowInfoAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowInfo;
import com.mobile.cloudcubic.home.project.dynamic.node.AddedProjectNodeActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.SinglePlanFindNewsDetailsActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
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
import com.mobile.cloudcubic.widget.dialog.MessageWindow;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目-子节点详情
 */
public class SingleNodeDetailsFragment extends NoBarBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AbsListView.OnScrollListener, DynamicFollowInfoAdapter.FollowListens, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemLongClickListener {
    private PullToRefreshScrollView mScrollView;                               //滚动试图
    private MyExpandListView mExpandView;                               //子节点
    private ListViewScroll mListView;                                       //跟进队列
    private View linearView, arrowsView;                                //节点和跟进之间的分割线

    private LayoutInflater mInflater;
    private CircleImageView dutyPersonHeadIv, createdPersonHeadIv;
    private TextView dutyPersonTv, createdPersonTv, complementPercentTv;//负责人和创建人名字，完成率
    private TextView projectRemarkTv, planDaysTv, practicalDaysTv;         //计划工期与实际工期
    private View projectDescride;                                        //项目描述

    /**
     * Top-level sub-nodes parsed from newRows. They are cleared and refilled on every successful
     * detail response, and the list is shared with mAdapter, which is notified after each refill.
     */
    private List<ProgressNodeBean> lists = new ArrayList<>();              //节点集合
    private ProgressExpandAdapter mAdapter;
    private View editComplement, projectNodeView, alertWindow;
    /**
     * All four are filled from the detail response. templateTypeIdTwo above 0 selects the standard
     * follow-up flow and templateTypeId above 0 the standard acceptance list. AcceptanceBtn 1
     * makes the acceptance button apply instead of view. applyInfo 0 means no application exists
     * yet; any other value is passed on as the application id.
     */
    private int templateTypeIdTwo, templateTypeId, AcceptanceBtn, applyInfo;
    /**
     * One dialog is reused for the completion-rate editor; several click paths dismiss it before
     * they open another screen.
     */
    private Dialog dialog;
    private View jobSpecifications;  //工作规范
    private TextView childNodeTv;  //节点类型
    /**
     * Tracks whether the sub-node list is expanded. It starts true and flips on each tap of the
     * node header.
     */
    private boolean isShowNode; //是否显示子节点

    private TextView followUpTx, projectRemark, wangonglvTx, childNodeCount; //跟进，备注内容 ,完工率标题

    private MessageWindow window;
    /**
     * Standard follow-up types taken from typeRows. Exactly one entry opens the add screen
     * directly, and any other count goes through an action sheet.
     */
    private List<AllTitleBar> typeRows = new ArrayList<>(); //标准化跟进数据
    /**
     * Status text from the server. It is compared with literal strings to set isNodeStart, to pick
     * the completion label, and to decide whether tapping the completion area starts work or edits
     * the rate.
     */
    private String isConstructioningStr = ""; //是否开工 未开工
    /**
     * Numeric part of completionRate; for example, "45.5%" gives 45.5. It becomes 0 when the
     * number cannot be parsed, and a newly submitted rate must exceed it when weighting is off.
     */
    private float currCompPercent = 0;
    private String currComWeight = "", projectName = "";
    private RelativeLayout findAcceptanceTx, findMaterialsTx, findNews;// 查看验收 , 查看材料
    private TextView findAcceptance;
    private LinearLayout engineeringLinear, followLinear, followUpLinear, percentage_complete_linear;

    private DynamicFollowInfoAdapter adapter;
    private ArrayList<FollowBenas> datas = new ArrayList<>();
    private EditText numberEdit, numberWeightEdit;
    private SingleFollowInfoAdapter mStandardAdapter;
    private ImageView noimg;
    private ListViewScroll mStandardListView;
    private List<FollowInfo> mStandardList = new ArrayList<>();

    /**
     * cspId and projectId start from the arguments and are overwritten from each detail response.
     * isNodeStart is 1 only while the status reads not started, and it is forwarded to the
     * follow-up screens.
     */
    private int cspId, projectId, userType, isNodeStart, newsInfo, disableNormalMark;
    private String erpId;
    private String wiKiLink, bigcategoryIds;
    private int isAddworker;
    private int isConfirm;
    private LinearLayout completionLinear; //完成率
    /**
     * pageIndex counts follow-up pages from 1. mVisible and mConfirm hold the switch choices of
     * the visibility popup; mVisible is sent as noCustomerVisual (0 visible to the customer, 1
     * not).
     */
    private int pageIndex = 1, mConfirm, mVisible = 1, isOpenWeight, isOnlyNbSee;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_node_single_node_details_fragment, container, false);

        //获取参数
        Bundle arguments = getArguments();
        // Without arguments the ids stay 0 and erpId stays null.
        if (arguments != null) {
            cspId = arguments.getInt("cspId");
            projectId = arguments.getInt("projectId");
            erpId = arguments.getString("erpId");
        }
        initView(view);
        setLoadingDiaLog(true);
        // The node-name request runs first. Its success branch saves the name and then calls
        // getData, so the detail and follow-up list load only after this request succeeds.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=getFullNodeName&cspId=" + cspId + "&projectid=" + projectId, 5682, this);
        return view;
    }

    private void initView(View view) {
        mScrollView = view.findViewById(R.id.pullScrollview);
        // BOTH mode enables both gestures: pull-down reloads from page 1 and pull-up appends the
        // next page of follow-ups.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        mExpandView = view.findViewById(R.id.expand_listview);
        mListView = view.findViewById(R.id.list_view_details);
        // A long press on a follow-up row opens the copy and delete sheet built in
        // onItemLongClick.
        mListView.setOnItemLongClickListener(this);
        mStandardListView = view.findViewById(R.id.list_view_standarddetails);
        projectDescride = view.findViewById(R.id.more_project_descride);
        projectNodeView = view.findViewById(R.id.project_node_single_plan_rl);
        linearView = view.findViewById(R.id.linear_single_plan_view);
        dutyPersonHeadIv = view.findViewById(R.id.duty_person_head);
        createdPersonHeadIv = view.findViewById(R.id.created_person_head);
        dutyPersonTv = view.findViewById(R.id.duty_person);
        createdPersonTv = view.findViewById(R.id.created_person);
        projectRemarkTv = view.findViewById(R.id.project_remark);

        //设置备注点击事件
        projectRemarkTv.setOnClickListener(this);

        complementPercentTv = view.findViewById(R.id.percentage_complete);
        planDaysTv = view.findViewById(R.id.plan_day);
        practicalDaysTv = view.findViewById(R.id.practical_day);
        childNodeCount = view.findViewById(R.id.node_count);
        childNodeTv = view.findViewById(R.id.left_tv); //节点标题

        findAcceptanceTx = view.findViewById(R.id.find_acceptance_tx);//查看验收,申请验收
        findAcceptance = view.findViewById(R.id.find_acceptance);
        findMaterialsTx = view.findViewById(R.id.find_materials_tx);//查看材料
        findNews = view.findViewById(R.id.find_news);//知识，资讯

        percentage_complete_linear = view.findViewById(R.id.percentage_complete_linear);
        wangonglvTx = view.findViewById(R.id.wangonglv);
        wangonglvView = view.findViewById(R.id.wangonglv_view); //未开工跟已完工

        completionLinear = view.findViewById(R.id.completion_linear); //开完工
        engineeringLinear = view.findViewById(R.id.engineering_linear); //新增工程
        followLinear = view.findViewById(R.id.follow_linear); //新增样品
        followUpTx = view.findViewById(R.id.follow_up_tx);
        jobSpecifications = view.findViewById(R.id.job_specifications_rl);  //工作规范
        arrowsView = view.findViewById(R.id.id_arrows_icon); //箭头
        followUpLinear = view.findViewById(R.id.follow_up_linear); //跟进

        percentage_complete_linear.setOnClickListener(this);
        completionLinear.setOnClickListener(this);
        engineeringLinear.setOnClickListener(this);
        followLinear.setOnClickListener(this);
        followUpLinear.setOnClickListener(this);

        findAcceptanceTx.setOnClickListener(this);
        findMaterialsTx.setOnClickListener(this);
        findNews.setOnClickListener(this);

        // The sub-node list starts expanded, which matches the arrow's unrotated start angle.
        isShowNode = true;
        //设置适配器
        mAdapter = new ProgressExpandAdapter(getContext(), mExpandView, lists, projectId);

        mExpandView.setAdapter(mAdapter);
        mExpandView.setFocusable(false);

        // datas is shared in the same way. Taps inside rows come back through the FollowListens
        // callbacks onClickFollow and onClickVisible.
        adapter = new DynamicFollowInfoAdapter(getContext(), datas);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        //监听
        mListView.setOnScrollListener(this);
        adapter.setFollowListens(this);

        mStandardAdapter = new SingleFollowInfoAdapter(getContext(), mStandardList);
        mStandardListView.setAdapter(mStandardAdapter);
        mStandardListView.setFocusable(false); //不能获取焦点
        mStandardListView.setOnScrollListener(this);

        // The receiver is registered when the view is built and removed in onDestroyView, which
        // keeps the two calls paired. A failure to register is only logged.
        try {
            IntentFilter filter = new IntentFilter("SinglePlanOrNodeDetailsActivity");
            broadcast = new MyBroadcast();
            getActivity().registerReceiver(broadcast, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mInflater = LayoutInflater.from(getContext());
        // The completion-rate dialog and its content view are built once and reused on every tap
        // of the completion area.
        dialog = new AlertDialog.Builder(getContext(), R.style.MyDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        editComplement = mInflater.inflate(R.layout.home_project_dynamic_edit_complement_percent_view, null);
        // Attaches the watcher that clamps the rate field to the 0–100 range while typing.
        setRegion(editComplement.findViewById(R.id.number_complement_percent));
        // Remark popup content. Its text is filled later by the reply to request 18.
        alertWindow = LayoutInflater.from(getContext()).inflate(R.layout.home_project_dynamic_window_project__describe, null);
        projectRemark = alertWindow.findViewById(R.id.content_project_remark);
        noimg = alertWindow.findViewById(R.id.noimg_content);
        projectDescride.setOnClickListener(this);
        projectNodeView.setOnClickListener(this);
        jobSpecifications.setOnClickListener(this); //待开放
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes getData request the detail again and makes the follow-up branch
        // clear the list before adding rows.
        pageIndex = 1;
        getData();
    }

    @Override  //上拉加载
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Only the follow-up list is paged. With pageIndex above 1, getData skips the detail
        // request and the new rows are appended to datas.
        pageIndex++;
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Until a detail response arrives, cspId may be 0, so erpId identifies the node. Once
        // setContent stores the server id in cspId, the second branch is used. Both branches send
        // the same pair of requests: the detail (page 1 only) and the follow-up page.
        if (cspId == 0) {
            if (pageIndex == 1) {
                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectdetailv1&v=1&id=" + erpId, 357, this);
            }
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=cspdetailmarklistv1&id=" + erpId, pageIndex, Config.pageSize, 5414, this);
        } else {
            if (pageIndex == 1) {
                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectdetailv1&v=1&id=" + cspId, 357, this);
            }
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=cspdetailmarklistv1&id=" + cspId, pageIndex, Config.pageSize, 5414, this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (broadcast != null) {
            try {
                getActivity().unregisterReceiver(broadcast);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the field makes a repeated call skip the unregister step.
            broadcast = null;
        }
    }

    //设置内容
    private void setContent(String response) {
        JSONObject jsonObject = Utils.jsonIsTrue(response);
        // A non-200 status shows the server message and leaves every field and view as it was.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        if (data == null) {
            return;
        }
        // Sub-nodes are rebuilt from scratch, so repeated refreshes do not duplicate rows.
        lists.clear();

        int isHiden;
        isAddworker = data.getIntValue("isAddworker");
        disableNormalMark = data.getIntValue("disableNormalMark");
        projectId = data.getIntValue("projectId");
        // From here on, cspId holds the server id, and later requests use it even when the
        // fragment was opened by erpId.
        cspId = data.getIntValue("id");
        isHiden = data.getIntValue("isHiden"); //不隐藏

        isConfirm = data.getIntValue("isConfirm"); //验收权限
        templateTypeIdTwo = data.getIntValue("templateTypeIdTwo"); // 样品
        templateTypeId = data.getIntValue("templateTypeId"); // 工程

        bigcategoryIds = data.getString("bigcategoryIds"); //材料大类ids
        //交付信息
        applyInfo = data.getIntValue("applyInfo");
        AcceptanceBtn = data.getIntValue("AcceptanceBtn"); //(对应申请验收按钮)

        isOnlyNbSee = data.getIntValue("isOnlyNbSee"); //仅内部可见
        //验收按钮显示.显示隐藏
        if (isHiden == 0) { //0:显示 ,1;隐藏
            if (AcceptanceBtn == 1) {
                findAcceptance.setText("申请验收");
            } else {
                findAcceptance.setText("查看验收");
            }
            findAcceptanceTx.setVisibility(View.VISIBLE);
        } else {
            findAcceptanceTx.setVisibility(View.GONE);
        }

        int isshowgoodslist = data.getIntValue("isshowgoodslist"); //材料

        if (isshowgoodslist == 1) {
            findMaterialsTx.setVisibility(View.VISIBLE);
        } else {
            findMaterialsTx.setVisibility(View.GONE);
        }

        newsInfo = data.getIntValue("newsInfo"); //资讯id
        wiKiLink = data.getString("wiKiLink"); //知识 url

        // The entry is hidden only when there is neither a news id nor a knowledge link. The click
        // handler prefers the link when both exist.
        if (newsInfo == 0 && TextUtils.isEmpty(wiKiLink)) {
            findNews.setVisibility(View.GONE);
        } else {
            findNews.setVisibility(View.VISIBLE);
        }

        projectName = data.getString("name"); //工程名
        String liable = data.getString("personliable"); //负责人
        String liableAvatar = data.getString("personliableAvatar");  //负责人头像
        String createName = data.getString("createName"); //创建人
        String createAvatar = data.getString("createAvatar"); //创建人头像
        String cspMark = data.getString("cspMark"); //节点备注
        isConstructioningStr = data.getString("isConstructioningStr"); //是否开工 未开工

        String completionRate = data.getString("completionRate"); //完工率
        String realCompletionRate = data.getString("realCompletionRate"); // 实际完工率

        // Example: "80%" sets currCompPercent to 80. A value without % leaves the previous number
        // in place, and an unparseable number resets it to 0.
        if (!TextUtils.isEmpty(completionRate) && completionRate.contains("%")) {
            try {
                currCompPercent = Float.parseFloat(completionRate.substring(0, completionRate.indexOf("%")));
            } catch (Exception e) {
                currCompPercent = 0;
            }
        }

        currComWeight = data.getString("weight");

        int planDays = data.getIntValue("planDays"); //计划天数
        int actualDays = data.getIntValue("actualDays"); //实际天数

        // Each node gets its own child rows from chilNoeRow. A node without that array keeps an
        // empty child list rather than null.
        JSONArray jsonArray = JSON.parseArray(data.getString("newRows")); //对应工程节点
        if (jsonArray != null) {
            for (int m = 0; m < jsonArray.size(); m++) {
                JSONObject object = jsonArray.getJSONObject(m);
                ProgressNodeBean bean = new ProgressNodeBean();
                bean.id = object.getIntValue("id");
                bean.status = object.getIntValue("status");
                bean.name = object.getString("name");
                bean.exception = object.getString("exception");
                bean.exceptionColor = object.getString("exceptionColor");
                bean.chilCount = object.getIntValue("chilNodeCount");
                bean.chilRows = new ArrayList<>();
                JSONArray array = object.getJSONArray("chilNoeRow");
                if (array != null) {
                    for (int n = 0; n < array.size(); n++) {
                        ChildNode node = new ChildNode();
                        JSONObject json = array.getJSONObject(n);
                        node.id = json.getIntValue("id");
                        node.name = json.getString("name");
                        node.exception = json.getString("exception");
                        node.exceptionColor = json.getString("exceptionColor");
                        node.status = json.getIntValue("status");
                        node.chilCount = json.getIntValue("chilNodeCount");
                        bean.chilRows.add(node);
                    }
                }
                lists.add(bean);
            }
        }

        // typeRows is cleared before it is filled, so a refresh replaces the standard follow-up
        // types; null entries are skipped.
        JSONArray array = JSON.parseArray(data.getString("typeRows"));//标准跟进
        typeRows.clear();
        if (array != null) {
            for (int m = 0; m < array.size(); m++) {
                JSONObject object = JSON.parseObject(array.get(m).toString());
                if (object != null) {
                    AllTitleBar bar = new AllTitleBar();
                    bar.id = object.getIntValue("id");
                    bar.name = object.getString("name");
                    typeRows.add(bar);
                }
            }
        }

        //设置是开工 未开工,或者完工
        if (isConstructioningStr.equals("未开工")) {
            // A not-started node is marked with 1; every other status, including completed, gives
            // 0.
            isNodeStart = 1;
        } else {
            isNodeStart = 0;
        }

        // The label defaults to completion rate with its icon. For any status other than completed
        // or in progress, such as not started, it switches to start with the construction icon.
        wangonglvTx.setText("完工率");
        wangonglvView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(getContext(), R.mipmap.icon_completion_rate_nor1)));

        if (isConstructioningStr.equals("已完工") || isConstructioningStr.equals("施工中")) {
        } else {
            wangonglvTx.setText("开工");
            wangonglvView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(getContext(), R.mipmap.icon_construction_nor)));
        }

        //放项目能设置数据
        ImagerLoaderUtil.getInstance(getContext()).displayMyImage(liableAvatar, dutyPersonHeadIv, R.drawable.userhead_portrait);//负责人图片
        ImagerLoaderUtil.getInstance(getContext()).displayMyImage(createAvatar, createdPersonHeadIv, R.drawable.userhead_portrait);//创建人图片

        dutyPersonTv.setText(liable);
        createdPersonTv.setText(createName);
        // An empty or null remark is shown as the no-content placeholder text.
        projectRemarkTv.setText(TextUtils.isEmpty(cspMark) ? "暂无内容" : cspMark); //项目备注

        complementPercentTv.setText(realCompletionRate);
        planDaysTv.setText(planDays + "");
        practicalDaysTv.setText(actualDays + "");

        // With no sub-nodes, the title says there are none and the count and divider are hidden.
        // The header toggle later shows the divider again only when nodes exist.
        if (lists.size() == 0) {
            childNodeTv.setText("暂无节点");
            childNodeCount.setVisibility(View.GONE);
            linearView.setVisibility(View.GONE);
        } else {
            childNodeTv.setText("工程子节点");
            childNodeCount.setVisibility(View.VISIBLE); //显示子节点数
            childNodeCount.setText(lists.size() + "");
            linearView.setVisibility(View.VISIBLE);
        }

        // The visibility rules below run in order, and later ones override earlier ones. The
        // follow-up type sets the start/finish area and the follow_linear button, and
        // disableNormalMark hides that button. User type 3 then shows only follow_linear, and the
        // final utility check hides start/finish and the follow-up entry again. For example,
        // disableNormalMark 1 with userType 3 still leaves follow_linear visible.
        followUpLinear.setVisibility(View.VISIBLE); //显示跟进(调整)

        //标准跟进不显示开完工
        if (templateTypeIdTwo > 0) { // 标准跟进-样品
            completionLinear.setVisibility(View.GONE);
            followLinear.setVisibility(View.VISIBLE);
            followUpTx.setText("标准跟进");  //工程子节点
            mListView.setVisibility(View.VISIBLE);
            mStandardListView.setVisibility(View.GONE); //标准跟进
        } else {
            completionLinear.setVisibility(View.VISIBLE);
            followLinear.setVisibility(View.GONE);
            followUpTx.setText("跟进");  //工程子节点
            mListView.setVisibility(View.VISIBLE);
            mStandardListView.setVisibility(View.GONE); //标准跟进
        }

        //判断是否启用普通跟进
        if(disableNormalMark == 1){
            followLinear.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();

        // userType 3 hides the add-sub-node, completion and follow-up entries. Other users see the
        // add-sub-node entry only when isCreate is 1.
        userType = data.getIntValue("userType");
        if (userType == 3) {
            engineeringLinear.setVisibility(View.GONE);
            completionLinear.setVisibility(View.GONE);
            followUpLinear.setVisibility(View.GONE);
            followLinear.setVisibility(View.VISIBLE);
        } else {
            int isCreate = data.getIntValue("isCreate");  //是否是该节点的创建人或者负责人
            if (isCreate == 1) { //0:非 1:是
                engineeringLinear.setVisibility(View.VISIBLE);
            } else {
                engineeringLinear.setVisibility(View.GONE);
            }
        }

        // 海尔，只显示普通跟进
        if(ProjectDisUtils.getHaierCondition()==1){
            // When this utility condition returns 1, the start/finish area and follow-up entry are
            // hidden and follow_linear is shown, whatever the rules above decided.
            completionLinear.setVisibility(View.GONE);
            followUpLinear.setVisibility(View.GONE);
            followLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every reply first stops the pull animation and the loading dialog, then branches on its
        // request code.
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        // A successful delete reloads from page 1 so the removed row disappears and paging starts
        // over.
        if (requestCode == 4965) { //删除跟进
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(getActivity(), R.mipmap.icon_prompt_one_nor, "删除成功");
                pageIndex = 1;
                getData();
            } else {
                ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
            }
        } else if (requestCode == 5942) {//设置跟进可见
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                pageIndex = 1;
                getData();
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        } else if (requestCode == 5682) {//查询节点名字
            // The node name is stored under permission_params_nodename before the first getData.
            // If this request fails, only an alert appears and nothing else loads.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject obj = JSON.parseObject(jsonObject.getString("data"));
                String nodeName = obj.getString("nodeName");
                SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_nodename", nodeName);
                getData();
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            setContent(result);
        } else if (requestCode == 5414) {
            // Follow-up page reply. Page 1 replaces the list, and later pages are appended to it.
            JSONObject json = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
            if (pageIndex == 1) {
                datas.clear();
            }
            JSONArray rowsArray = JSON.parseArray(json.getString("rows"));
            if (rowsArray != null) {
                for (int i = 0; i < rowsArray.size(); i++) {
                    JSONObject jsonObject = rowsArray.getJSONObject(i);
                    FollowBenas followBeans = new FollowBenas();
                    followBeans.id = jsonObject.getIntValue("id");
                    followBeans.fromUserID = jsonObject.getIntValue("fromUserID");
                    // The current user id comes from the page object, not the row. onClickFollow
                    // compares it with fromUserID to choose the reply level.
                    followBeans.currentUserID = json.getIntValue("currentUserID");

                    // The node and project ids are copied onto each row so that row-level actions
                    // in the adapter carry them.
                    followBeans.cspId = cspId;
                    followBeans.projectId = projectId;
                    followBeans.isShow = jsonObject.getIntValue("isShow");
                    followBeans.IsReply = jsonObject.getIntValue("IsReply");
                    followBeans.IsShowReplyPop = jsonObject.getIntValue("IsShowReplyPop");
                    followBeans.replyCount = jsonObject.getIntValue("totalReplyCount");
                    followBeans.isConfirmShow = jsonObject.getIntValue("isConfirmShow");
                    followBeans.noCustomerVisual = jsonObject.getIntValue("noCustomerVisual"); //0:客户可见 1:客户不可见
                    followBeans.ismarkednew = jsonObject.getIntValue("ismarkednew"); //查看是标准:1,还是普通跟进:0
                    followBeans.isConfirm = jsonObject.getIntValue("isConfirm");
                    followBeans.confirmState = jsonObject.getIntValue("confirmState");
                    followBeans.visualStr = jsonObject.getString("visualStr"); //客户可见,对内客户可见
                    followBeans.visualStrcolor = jsonObject.getString("visualStrcolor");
                    followBeans.visualStrbgcolor = jsonObject.getString("visualStrbgcolor");

                    followBeans.confirmStr = jsonObject.getString("confirmStr");  //指定验收
                    followBeans.confirmStrcolor = jsonObject.getString("confirmStrcolor");
                    followBeans.confirmStrbgcolor = jsonObject.getString("confirmStrbgcolor");

                    followBeans.templateType = jsonObject.getIntValue("templateType");
                    followBeans.isMarkNew = jsonObject.getIntValue("isMarkNew"); // 0:普通1:标准跟进
                    followBeans.isDelete = jsonObject.getIntValue("isDelete"); //0:不可删除,1可删除
                    followBeans.headUrl = jsonObject.getString("avatars");
                    followBeans.name = jsonObject.getString("userName");
                    followBeans.time = jsonObject.getString("time");
                    followBeans.date = jsonObject.getString("createTime");
                    followBeans.content = jsonObject.getString("memo");
                    followBeans.pics = new ArrayList<>();

                    JSONArray array = JSON.parseArray(jsonObject.getString("imageRows")); //查看附件
                    if (array != null) {
                        for (int m = 0; m < array.size(); m++) {
                            JSONObject object1 = array.getJSONObject(m);
                            PicsItems items = new PicsItems();
                            // A non-empty isVR marks the image as a panorama; an empty or missing
                            // isVR gives 0.
                            items.isPanorama = TextUtils.isEmpty(object1.getString("isVR")) ? 0 : 1;
                            items.panoramaStr = object1.getString("isVR");
                            items.shareTitle = object1.getString("title");
                            items.setImg_url(Utils.getImageFileUrl(object1.getString("path")));
                            items.setTitle(object1.getString("title"));
                            followBeans.pics.add(items);
                        }
                    }

                    // At most three replies are kept per follow-up. The fourth reply is still
                    // built, but the size check breaks out before adding it, and later replies are
                    // not read.
                    JSONArray jsonArray = jsonObject.getJSONArray("replyList"); //回复列表
                    for (int j = 0; j < jsonArray.size(); j++) {
                        JSONObject js = jsonArray.getJSONObject(j);
                        ReplyRows replyRows = new ReplyRows();
                        replyRows.projectid = projectId;
                        replyRows.cspId = cspId;

                        replyRows.id = js.getIntValue("id");
                        replyRows.currentUserID = json.getIntValue("currentUserID");
                        replyRows.fromUserID = js.getIntValue("fromUserID");

                        replyRows.IsReply = js.getIntValue("IsReply");
                        replyRows.IsShowReplyPop = js.getIntValue("IsShowReplyPop");
                        replyRows.userName = js.getString("realName");
                        replyRows.replyUserName = js.getString("torealName");
                        replyRows.remark = js.getString("memo");
                        JSONArray array1 = js.getJSONArray("attaRows");

                        for (int k = 0; k < array1.size(); k++) {
                            JSONObject object1 = array1.getJSONObject(k);
                            replyRows.picList.add(object1.getString("path"));

                            FileProjectDynamic dynamic = new FileProjectDynamic();
                            dynamic.url = object1.getString("path");

                            // The image test is a substring match on the path. A path containing
                            // ".jpg" or ".PNG" gets fileType 1, while one ending in ".pdf" keeps
                            // the default.
                            if (dynamic.url.contains(".png") || dynamic.url.contains(".jpg") || dynamic.url.contains(".bmp") || dynamic.url.contains(".jpeg") || dynamic.url.contains(".pcx") || dynamic.url.contains(".tiff") || dynamic.url.contains(".gif") || dynamic.url.contains(".JPG") || dynamic.url.contains(".PNG")) {
                                dynamic.fileType = 1;
                            }

                            dynamic.fileName = object1.getString("title");
                            dynamic.isPanorama = TextUtils.isEmpty(object1.getString("isVR")) ? 0 : 1; //VR判断
                            dynamic.panoramaStr = object1.getString("isVR");
                            dynamic.shareTitle = object1.getString("title");
                            dynamic.size = object1.getString("size");

                            dynamic.files = new ArrayList<>();

                            replyRows.attaRows.add(dynamic);
                        }
                        if (followBeans.commentContents.size() >= 3) { //限制最多显示3条
                            break;
                        }
                        followBeans.commentContents.add(replyRows); //添加到评论集合
                    }
                    datas.add(followBeans);
                }
            }
            // The adapter is notified once after the whole page is parsed.
            adapter.notifyDataSetChanged();
        } else if (requestCode == 18) { //获取备注内容
            // Reply to the remark request sent when the popup opens. The popup is already showing
            // and is filled when this arrives.
            JSONObject json = JSON.parseObject(result);

            String content = JSON.parseObject(json.getString("data")).getString("content"); //项目备注内容
            if (projectRemark != null) {
                // An empty remark hides the text and shows the empty image. A later non-empty
                // remark shows the text and hides that image again.
                if (content.equals("")) {
                    projectRemark.setVisibility(View.GONE); //显示无内容
                    noimg.setVisibility(View.VISIBLE);
                } else {
                    projectRemark.setText(content + ""); //显示内容
                    projectRemark.setVisibility(View.VISIBLE);
                    noimg.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 19) {//完成率操作成功
            // The rate was submitted. The server message is toasted, page 1 reloads, and the rate
            // dialog closes if it is still open.
            JSONObject json = JSON.parseObject(result);
            ToastUtils.showShortToast(getActivity(), json.getString("msg"));
            pageIndex = 1;
            getData();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (requestCode == 20) {//开工或完工操作成功
            // Start or finish is done. Besides reloading page 1, the three refresh action names
            // are broadcast so other screens can update.
            dialog.dismiss();
            JSONObject json = JSON.parseObject(result);
            ToastUtils.showShortToast(getActivity(), json.getString("msg"));
            pageIndex = 1;
            getData();
            BRConstants.sendBroadcastActivity(getActivity(), new String[]{"refreshProgressPlan", "refreshProjectDynamic", "refreshDynamic"}, true);
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // A failure for any request code only stops the spinners and passes the result to
        // Config.setRequestFailure; nothing is retried.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), result);
    }

    /**
     * 获取完成率
     *
     * @return 输入的完成率，无法解析时为0
     */
    private int getComplementPercent() {
        // Empty or non-numeric text yields 0, which the submit branch then rejects as a zero rate.
        int complementPercent = 0;
        try {
            complementPercent = Integer.parseInt(numberEdit.getText().toString());
        } catch (NumberFormatException ex) {
            complementPercent = 0;
        }

        return complementPercent;
    }

    @Override
    public void onClick(View v) {
        // One handler serves the fragment's views and also the buttons inside the rate dialog and
        // remark popup, which are wired to this listener when those are shown.
        switch (v.getId()) { //开工,完工
            case R.id.construction_status: //开工
                // Start asks for confirmation, then sends startorfinish with type 0 under code 20;
                // cancel does nothing. The finish case below is the same with type 1.
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder().setMsg("您确定要施工吗？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=0", 20, SingleNodeDetailsFragment.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.complement_status: //完工
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder().setMsg("您确定要完工吗？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=1", 20, SingleNodeDetailsFragment.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.unstart_status: //未开工
                // Choosing not started is accepted only while the node is still not started; once
                // work has begun, the change back is refused with an alert.
                if (isConstructioningStr.equals("未开工")) {
                    dialog.dismiss();
                } else {
                    DialogBox.alert(getActivity(), "该工程已经开工，不能再更改为未开工");
                }
                break;
            case R.id.project_node_single_plan_rl: //查看子节点
                // Collapsing rotates the arrow from 0 to 180 degrees and hides the list and
                // divider; expanding rotates it back. fillAfter keeps the arrow at its end angle
                // after the 200 ms animation.
                if (isShowNode) { //查看节点
                    RotateAnimation animation = new RotateAnimation(0, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setFillAfter(true);                      //设置为true，动画转化结束后被应用
                    animation.setDuration(200);
                    arrowsView.startAnimation(animation);
                    mExpandView.setVisibility(View.GONE);
                    linearView.setVisibility(View.GONE);
                    isShowNode = false;
                } else {
                    RotateAnimation animation = new RotateAnimation(180f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setFillAfter(true);                      //设置为true，动画转化结束后被应用
                    animation.setDuration(200);
                    arrowsView.startAnimation(animation);
                    mExpandView.setVisibility(View.VISIBLE);
                    // The divider reappears only when nodes exist, matching the rule in
                    // setContent.
                    if(lists!=null && lists.size()>0){
                        linearView.setVisibility(View.VISIBLE);
                    }
                    isShowNode = true;
                }
                break;
            case R.id.engineering_linear: //添加子节点
                // The rate dialog is closed before leaving for the add-sub-node screen.
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), AddedProjectNodeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectName);
                intent.putExtra("csId", cspId);
                intent.putExtra("isAddWorker", isAddworker);
                startActivity(intent);
                break;
            case R.id.percentage_complete_linear: //完工率
            case R.id.completion_linear: //完工率
                // User type 3 can neither start the node nor edit the rate.
                if (userType == 3) {
                    return;
                }
                // A not-started node is offered a start confirmation (type 0 under code 20)
                // instead of the rate editor.
                if (isConstructioningStr.equals("未开工")) {
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder().setMsg("您确定要开工吗？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=0", 20, SingleNodeDetailsFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else {
                    // Dismiss and then show reopens the reused dialog. setContentView comes after
                    // show so the custom view replaces the AlertDialog's own layout.
                    dialog.dismiss();
                    dialog.show();
                    dialog.setContentView(editComplement);

                    android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
                    // The width is 80% of the screen; for example, 1080 px wide gives 864 px.
                    p.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);    //宽度设置为屏幕的0.8
                    dialog.getWindow().setAttributes(p);     //设置生效

                    SeekBar progressSeekBar = editComplement.findViewById(R.id.progress_seekbar);
                    SeekBar progressweightSeekBar = editComplement.findViewById(R.id.progress_weight_seekbar);
                    // Both seekbars share onProgressChanged, which writes each bar's progress into
                    // its matching text field.
                    progressSeekBar.setOnSeekBarChangeListener(this);
                    progressweightSeekBar.setOnSeekBarChangeListener(this);

                    Button minusButton = editComplement.findViewById(R.id.minus_button);
                    Button plusButton = editComplement.findViewById(R.id.plus_button);
                    numberEdit = editComplement.findViewById(R.id.number_complement_percent);
                    numberWeightEdit = editComplement.findViewById(R.id.number_weight_percent);
                    Button queryButton = editComplement.findViewById(R.id.query_complement_percent);

                    //权重显示隐藏
                    LinearLayout isWeightLinear = editComplement.findViewById(R.id.isweight_linear);
                    TextView updateWeightTx = editComplement.findViewById(R.id.update_weight_tx);

                    // The integer part of the current rate prefills the field and the seekbar; for
                    // example, 45.5 shows 45.
                    numberEdit.setText(((int) currCompPercent) + "");
                    progressSeekBar.setProgress((int) currCompPercent);

                    numberWeightEdit.setText(currComWeight);
                    // A weight that is not an integer leaves the weight seekbar where it was,
                    // while the text field still shows the raw weight.
                    try {
                        progressweightSeekBar.setProgress(Integer.valueOf(currComWeight));
                    } catch (Exception ex) {
                    }

                    //权重为0，则不显示权重，显示，可编辑跟权重
                    if (isOpenWeight == 0) {
                        isWeightLinear.setVisibility(View.GONE);
                    } else if (isOpenWeight == 1) {
                        updateWeightTx.setText("权重（不可编辑）");
                        progressweightSeekBar.setVisibility(View.GONE);
                    }
                    //允许EditText弹出软键盘
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    // The buttons are looked up and rebound on every opening, all to this handler.
                    minusButton.setOnClickListener(this);
                    plusButton.setOnClickListener(this);
                    queryButton.setOnClickListener(this);
                }
                break;
            case R.id.more_project_descride:
            case R.id.project_remark: //显示节点或者项目描述 ,备注
                /**弹出对话框获取工程备注*/
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cspremark&cspId=" + cspId, 18, this);
                View detailView = LayoutInflater.from(getActivity()).inflate(R.layout.home_project_dynamic_single_plan_details_activity, null);
                window = new MessageWindow(getActivity(), alertWindow, R.style.window_style);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int screenHeight = metrics.heightPixels;
                window.setWindowSize(1, 0.5f);
                window.show(detailView, 0, 0);
                // The "got it" button is routed to this handler, which dismisses the popup in the
                // know_bt case.
                alertWindow.findViewById(R.id.know_bt).setOnClickListener(this);//我知道了
                break;
            case R.id.plus_button:
                int completionRate = getComplementPercent();
                // Plus stops at 100 and minus at 0; for example, 37 becomes 38 or 36, and 100
                // stays 100. Unparseable text counts as 0, so plus gives 1.
                numberEdit.setText(completionRate == 100 ? "100" : "" + ++completionRate);
                break;
            case R.id.minus_button:
                completionRate = getComplementPercent();
                numberEdit.setText(completionRate == 0 ? "0" : "" + --completionRate);
                break;
            case R.id.query_complement_percent: //执行完成率
                completionRate = getComplementPercent();
                // Checks run in order. 0 is refused. Without weighting, the new rate must exceed
                // the current one (current 45.5: 45 is refused, 46 is sent). Anything that passes
                // is posted as completionRate under code 19.
                if (completionRate == 0) {
                    ToastUtils.showShortToast(getActivity(), "完工率不能为0");
                } else if (isOpenWeight == 0 && completionRate <= currCompPercent) {
                    ToastUtils.showShortToast(getActivity(), "提交的完工率必须大于当前完工率");
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("completionRate", completionRate + "");

                    //权重数值判断
                    if (isOpenWeight == 1) {
                        String updateWeightStr = numberWeightEdit.getText().toString();
                        params.put("weight", updateWeightStr + "");
                    }

                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=addcompletionrate&cspId=" + cspId, 19, params, this);
                }
                break;
            case R.id.know_bt: //我知道了
                window.dismiss();
                break;
            case R.id.follow_up_linear://跟进   ,存在两种跟进（通过工程（0） 和 标准化(1)）
                try {
                    // The rate dialog is dismissed first; any error there is only logged.
                    dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (templateTypeIdTwo > 0) { // 标准跟进-样品信息，模板
                    try {
                        // A single type opens its add screen directly. Any other count shows an
                        // action sheet with one item per type, and each item captures its own
                        // index for the typeid extra.
                        if (typeRows.size() == 1) {
                            Intent intent2 = new Intent(getActivity(), AddFollowNewsActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent2.putExtra("projectId", projectId);
                            intent2.putExtra("cspid", cspId);
                            intent2.putExtra("isConfirm", isConfirm); //跟进权限

                            intent2.putExtra("isOnlyNbSee", isOnlyNbSee); //仅内部可见
                            intent2.putExtra("isNodeStart", isNodeStart); //是否开工

                            intent2.putExtra("typeid", typeRows.get(0).id);
                            startActivity(intent2);
                        } else {
                            // This local action sheet shadows the field and does not touch the
                            // rate dialog.
                            ActionSheetDialog dialog = new ActionSheetDialog(getContext());
                            dialog.builder();
                            dialog.setTitle("请选择标准跟进");
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);
                            for (int i = 0; i < typeRows.size(); i++) {
                                final int finalI = i;
                                dialog.addSheetItem(typeRows.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intent2 = new Intent(getActivity(), AddFollowNewsActivity.class);
                                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent2.putExtra("projectId", projectId);
                                        intent2.putExtra("cspid", cspId);
                                        intent2.putExtra("isConfirm", isConfirm); //跟进权限
                                        intent2.putExtra("isOnlyNbSee", isOnlyNbSee); //仅内部可见
                                        intent2.putExtra("isNodeStart", isNodeStart); //是否开工
                                        intent2.putExtra("typeid", typeRows.get(finalI).id);
                                        startActivity(intent2);
                                    }
                                });
                            }
                            dialog.show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Without a standard template, the normal follow-up screen opens with type 0
                    // and the node id.
                    Intent intent2 = new Intent(getActivity(), AddedFollowUpActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("type", 0); // 0: 工程
                    intent2.putExtra("projectId", projectId);
                    intent2.putExtra("isConfirm", isConfirm); //跟进权限

                    intent2.putExtra("isOnlyNbSee", isOnlyNbSee); //仅内部可见

                    intent2.putExtra("isNodeStart", isNodeStart); //是否开工
                    intent2.putExtra("id", cspId);
                    startActivity(intent2);
                }
                break;
            case R.id.follow_linear: //标准轨迹
                // follow_linear always opens the normal follow-up screen, with the same extras as
                // the non-standard follow-up path.
                Intent intent1 = new Intent(getActivity(), AddedFollowUpActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("type", 0); // 0: 工程
                intent1.putExtra("projectId", projectId);
                intent1.putExtra("isConfirm", isConfirm); //跟进权限
                intent1.putExtra("isOnlyNbSee", isOnlyNbSee); //仅内部可见
                intent1.putExtra("isNodeStart", isNodeStart); //是否开工
                intent1.putExtra("id", cspId);
                startActivity(intent1);
                break;
            case R.id.job_specifications_rl: //工作规范(暂未开放)
                ToastUtils.showShortToast(getActivity(), "暂未开放");
                break;
            case R.id.find_materials_tx: //查看材料
                intent = new Intent(getActivity(), AuxiliaryGenerateMaterialsActivity.class);
                intent.putExtra("projectId", projectId);  //项目id
                intent.putExtra("cspId", cspId);
                intent.putExtra("bigcategoryIds", bigcategoryIds);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.find_acceptance_tx: //查看验收,申请验收
                // Apply mode opens the application form while applyInfo is 0, and otherwise the
                // details of application applyInfo. View mode opens the standard acceptance list
                // when templateTypeId is above 0, and otherwise the normal acceptance details with
                // type 1.
                if (AcceptanceBtn == 1) { //申请工程
                    if (applyInfo == 0) { //去申请验收
                        startActivity(new Intent(getContext(), ApplyAcceptanceActivity.class).putExtra("cspId", cspId));
                    } else {  //去查看验收
                        startActivity(new Intent(getContext(), AcceptanceDispatchDetailsActivity.class).putExtra("projectId", applyInfo));//申请id
                    }
                } else {  //查看验收
                    if (templateTypeId > 0) {//标准验收
                        intent = new Intent(getActivity(), StandardAcceptanceListActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("cspId", cspId);
                        intent.putExtra("typeId", templateTypeId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {//普通验收
                        intent = new Intent(getActivity(), AcceptanceFollowUpDeatilsActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("id", cspId);
                        intent.putExtra("type", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.find_news: //查看资讯
                //判断跳转知识（网页）或者资讯
                if (!TextUtils.isEmpty(wiKiLink)) {
                    // The knowledge link wins over the news id. With neither set, nothing opens,
                    // and setContent has already hidden this entry in that case.
                    intent = new Intent(getActivity(), SinglePlanFindNewsDetailsActivity.class);
                    intent.putExtra("url", wiKiLink);
                    startActivity(intent);
                } else if (newsInfo > 0) {
                    intent = new Intent(getActivity(), AnnounceDetailActivity.class);
                    intent.putExtra("id", newsInfo);
                    intent.putExtra("title", "知识");
                    intent.putExtra("typeId", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Set in initView and cleared in onDestroyView after it is unregistered.
     */
    private MyBroadcast broadcast;

    /**
     * 监听刷新广播
     */
    class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an explicit isRefresh true reloads, from page 1.
            if (intent.getAction().equals("SinglePlanOrNodeDetailsActivity")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    // Page 1 makes getData reload the detail as well as the first follow-up page.
                    pageIndex = 1;
                    getData();
                }
            }
        }
    }

    /**
     * Clamps the rate field to 0–100 while the user types, using two callbacks of one watcher.
     */
    private void setRegion(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            // The watched field is captured so both callbacks can write corrected text back to it.
            private EditText edit = editText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only edits that start past the second character are checked here, for example
                // typing the third digit of "150". The parsed value is clamped to 0 or 100 and
                // written back.
                if (start > 1) {
                    int number = 0;
                    try {
                        number = Integer.parseInt(s.toString());
                    } catch (NumberFormatException ne) {
                    }

                    if (number < 0) {
                        s = String.valueOf(0);
                    }

                    if (number > 100) {
                        s = String.valueOf(100);
                    }

                    edit.setText(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change. Non-numeric text parses to 0 and is left alone, while a
                // value over 100 shows a toast and becomes "100". The cursor then moves to the
                // end. Writing the clamped text re-enters the watcher, but the value is then in
                // range, so nothing more changes.
                if (s != null) {
                    if (!s.equals("")) {
                        int number = 0;
                        try {
                            number = Integer.parseInt(s.toString());
                        } catch (NumberFormatException ne) {
                        }

                        if (number < 0) {
                            ToastUtils.showShortToast(getContext(), "完成率不能小于0");
                            edit.setText("0");
                        }

                        if (number > 100) {
                            ToastUtils.showShortToast(getContext(), "完成率不能超过100");
                            edit.setText("100");
                        }

                        edit.setSelection(edit.getText().length());//光标所在位置
                    }
                }
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // While flinging, queued image loads pause and a GC is requested. Touch scrolling or idle
        // resumes the queue.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) { //快速滑动时暂停加载图片
            ImagerLoaderUtil.getInstance(getContext()).pauseProcessingQueue();
            System.gc();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            ImagerLoaderUtil.getInstance(getContext()).resumeProcessingQueue();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//恢复加载图片
            ImagerLoaderUtil.getInstance(getContext()).resumeProcessingQueue();
        }
    }

    /**
     * Icon view beside the completion label; setContent swaps its background between the
     * completion and construction icons.
     */
    private View wangonglvView;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any seekbar other than the rate bar is treated as the weight bar.
        if (seekBar.getId() == R.id.progress_seekbar) {
            numberEdit.setText(progress + "");
        } else {
            numberWeightEdit.setText(progress + "");
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    //跟进点击
    @Override
    public void onClickFollow(final int position) {

        // Standard follow-ups open the result screen with the row id. Normal ones send an
        // InputView broadcast carrying the parent mark id, the reply user, the user name and the
        // project id.
        if (datas.get(position).isMarkNew > 0) {//标准跟进
            Intent intent = new Intent(getContext(), FollowResultActivity.class);
            intent.putExtra("cspid", cspId);
            intent.putExtra("num", datas.get(position).id);
            startActivity(intent);
        } else { //普通跟进
            Intent intent = new Intent();
            intent.setAction("InputView");
            intent.putExtra("parentmarkId", datas.get(position).id);
            intent.putExtra("replayUserId", datas.get(position).fromUserID);
            intent.putExtra("userName", datas.get(position).name);
            intent.putExtra("projectid", projectId); //项目id
            // isSecondLevel is 1 when the current user wrote the follow-up and 2 otherwise.
            if (datas.get(position).currentUserID == datas.get(position).fromUserID) {
                intent.putExtra("isSecondLevel", 1);//增加参数表示是否是二级回复
            } else {
                intent.putExtra("isSecondLevel", 2);//增加参数表示是否是二级回复
            }

            getActivity().sendBroadcast(intent);
        }
    }

    /*标准轨迹
        可见 1仅内部可见，0非仅内部可见
        内部 ：是否开启申请验收
     */
    @Override
    public void onClickVisible(final int position) {
        // Builds a bottom popup with two switches. The visible switch sets mVisible to 0 when on
        // and 1 when off, and off also hides the confirm row. The confirm switch sets mConfirm.
        LayoutInflater mInflater_this = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupWindow_view = mInflater_this.inflate(R.layout.home_project_dynamic_activity_singleplanornode_viisible_dialog, null);
        ((TextView) popupWindow_view.findViewById(R.id.design_project_title)).setText("跟进可见设置");
        final Switch openUserVisibleSw = popupWindow_view.findViewById(R.id.open_user_visible_sw);//内容
        final LinearLayout confirm_linear = popupWindow_view.findViewById(R.id.confirm_linear);
        final Switch openUserConfirmSw = popupWindow_view.findViewById(R.id.open_user_confirm_sw);
        final TextView submitTx = popupWindow_view.findViewById(R.id.submit_tx);//提交

        openUserVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //可见 0:客户可见 1:客户不可见
                    mVisible = 0;
                } else {
                    confirm_linear.setVisibility(View.GONE);
                    mVisible = 1;
                }
            }
        });

        openUserConfirmSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //开启申请验收
                    mConfirm = 1;
                } else {
                    //不开启申请验收
                    mConfirm = 0;
                }
            }
        });

        //默认赋值
        if (datas.get(position).noCustomerVisual == 0) {
            openUserVisibleSw.setChecked(true);
        } else {
            openUserVisibleSw.setChecked(false);
            // A switch reports only changes, so for this case mVisible is also set directly
            // instead of keeping a value left by an earlier popup.
            mVisible = 1;
        }

        // A translucent full-width view is shown first as a dimming layer below the focused view,
        // sized by DynamicView.dynamicHeight.
        View popupWindow_dynamicHeight = new View(getContext());
        popupWindow_dynamicHeight.setBackgroundColor(Color.parseColor("#AA000000"));
        final PopupWindow mGreyBottomWindow = new PopupWindow(popupWindow_dynamicHeight, Utils.getUISize(getActivity(), 1.0), DynamicView.dynamicHeight(getActivity()));
        mGreyBottomWindow.showAsDropDown(getActivity().getCurrentFocus());

        final PopupWindow mPopupWindow = new PopupWindow(popupWindow_view, Utils.getUISize(getActivity(), 1.0), Utils.getUISize(getActivity(), 1.3));
        //防止虚拟软键盘被弹出菜单遮住
        mPopupWindow.setFocusable(true);
        //点击其他地方是PopuWindow消失
        mPopupWindow.setOutsideTouchable(true);
        //设置解决与popupwindow获取焦点点击区域外不小时的事情
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Dismissing the main popup, by submit or by an outside touch, also removes the dimming
        // layer.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mGreyBottomWindow.dismiss();
            }
        });

        //在指定控件的Gravity位置显示popupWindow
        mPopupWindow.showAtLocation(getActivity().getCurrentFocus(), Gravity.BOTTOM, 0, 0);

        submitTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit sends the row id and mVisible as noCustomerVisual under code 5942; on
                // success, page 1 reloads.
                mPopupWindow.dismiss(); //关闭弹框
                setLoadingDiaLog(true);
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=settracksee&projectId=" + projectId + "&id=" + datas.get(position).id + "&noCustomerVisual=" + mVisible, 5942, SingleNodeDetailsFragment.this);
            }
        });
    }

    //普通和标准轨迹都可以删除
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Copy is always offered. Delete appears only when the row's isDelete is 1.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        dialog.addSheetItem("复制", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Utils.copy(datas.get(position).content, getContext()); //代码复制
                ToastUtils.showShortCenterToast(getContext(), R.mipmap.icon_prompt_one_nor, "复制成功");
            }
        });
        if (datas.get(position).isDelete == 1) {
            dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Delete asks again in a second sheet before sending code 4965 with the row id
                    // and its isMarkNew.
                    new ActionSheetDialog(getContext()).builder().setTitle("删除我的跟进").setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletemarked&cspid=" + cspId + "&id=" + datas.get(position).id + "&ismarkednew=" + datas.get(position).isMarkNew, 4965, SingleNodeDetailsFragment.this);
                        }
                    }).show();
                }
            });
        }
        dialog.show();
        // Returning true consumes the long press, so it does not also count as a normal click.
        return true;
    }

    public static SingleNodeDetailsFragment newInstance(int cspId, int projectId, String erpId) {
        // onCreate reads these arguments back. Passing cspId 0 makes the node be looked up by
        // erpId until the first detail response supplies the real id.
        Bundle b = new Bundle();
        b.putInt("cspId", cspId);
        b.putInt("projectId", projectId);
        b.putString("erpId", erpId);
        SingleNodeDetailsFragment fragment = new SingleNodeDetailsFragment();
        fragment.setArguments(b);
        return fragment;
    }
}
