/*
 * Shows a paged, filterable customer list and lets the user act on single rows through swipe menus
 * and dialogs. Startup runs as a chain of requests: onCreate asks for client-type settings (tag
 * 75107), that reply installs a swipe-menu setup and requests the filter definitions (tag 357),
 * and the first 357 reply builds the "more" filter groups, seeds default picks and loads page one
 * (tag 355), whose first reply also builds the tab options. Filter picks gather in selectId and
 * are copied to mSubmitSelectId when submitted, when a tag is removed, or by _ErgodicScreenTab.
 * getData reads only that copy plus the tab fields timeId, rangeId, postId and positionfilter.
 * Every server reply comes back through onSuccess or onFailure, routed by the integer tag given
 * with the request.
 */
package com.mobile.cloudcubic.home.customer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerCustomerDateScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerSignthebillListAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.customer.batch.AllBatchCustomerListActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.customer.report.NewCancelReportActivity;
import com.mobile.cloudcubic.home.customer.report.ReportArrivalActivity;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.ipmobile.activity.CustomerFollowActivity;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for clicks, list item clicks, long clicks, tab taps and
 * filter-tag removal. Views from several panels and dialogs share the single onClick and
 * onItemClick methods, which tell them apart by view id.
 */
public class AllCustomerListActivity extends BaseObjectActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    private ListView mCustomerList;
    private AllCustomerScreenTextAdapter mScreenTypeAdapter;
    private AllCustomerScreenAdapter mTypeAdapter;
    private GridView mTypeList, mChildList, mChildTypeList;
    private ListViewScroll mTypeChildList;
    private SearchView searchView;
    private TextView mClearScreenTx, screenTx, mScreenNameTx, screenTypeTx;
    private PullToRefreshScrollView mScrollView;
    private ScreenTermTabView tabBtn;
    private RelativeLayout mListRela;
    private ScrollView mTypeChildView;
    private LinearLayout diabg;
    private Dialog dialog;
    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;
    private AllCustomerScreenTextAdapter mScreenUserAdapter, mScreenAdapter;
    /**
     * isScreen1 to isScreen4 record which tab panel is open, with at most one of them set to 1 by
     * setClearNumberScreen and all 0 meaning closed. delPosition is the only field here with an
     * explicit start value: -1 means no delete request is waiting for its 732 reply. positionInt
     * is the row index used by the process-submission requests, and checkType selects which
     * submission URL the process dialog's confirm button uses.
     */
    private int rangeId, postId, mRefresh, isScreen1, isScreen2, isScreen3, isScreen4,
            isNetWorkMobile, timeId, isFree, isShowBranchProject, checkSend, position, projectId,
            isSendBR, checkType, isRangePerson, processId, workFlowCount, isChonseFlow, positionInt,delPosition = -1;
    /**
     * listQueue is false until the first 357 reply has been handled; later 357 replies only
     * refresh the "来源类型" group. isAddScreen makes mScreenBind run on just the first page-one reply
     * after a reset.
     */
    private boolean listQueue, isAddScreen;
    private Button mAmapLoc, mStickBtn, mSubmitBtn;
    private TextView mCheckTime, mServiceTx, mDesignTx;
    private View mViewList;
    /**
     * qidan starts with a built-in label and is replaced by the server's "qidanClient" value in
     * the 75107 reply; the swipe menus use it as a button title. mSeriveId and mDesignId start at
     * "0" and are sent as serviceId and designerId in arrival edits until a person is picked.
     */
    private String projectType, customerkeywordjson = "", url, postType, postName, mSeriveId = "0",
            mDesignId = "0", qidan = "弃单", positionfilter = "";
    private SideslipListView genCenter_list;
    private AllCustomerSignthebillListAdapter recordAdapter;
    /**
     * pageIndex is 1-based: page one replaces the list and higher pages append to it. smscount
     * keeps the total record count from the latest list reply.
     */
    private int pageIndex = 1, isReach, smscount;
    /**
     * The single backing list for the customer ListView adapter. Every row position from clicks,
     * long clicks and swipe menus is used directly as an index into it, so it must stay in step
     * with what the adapter shows.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<AllCustomerList>();
    private List<FilterSet> mFilterList = new ArrayList<FilterSet>();
    private AllCustomerCustomerDateScreenAdapter mCustomerTimeModuleAdapter;
    /**
     * mScreenEntity holds the tab groups (time, source or range, role) built by mScreenBind.
     * mScreenTypeEntity holds the "more" panel groups built by mScreenTypeBind.
     * mCustomerTimeModule holds the custom date fields, one entity each.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<AllCustomerEntity>(),
            mScreenTypeEntity = new ArrayList<AllCustomerEntity>(),
            mCustomerTimeModule = new ArrayList<AllCustomerEntity>();
    /**
     * Working lists shown by the tab-panel adapters. setScreenData fills them from a group in
     * mScreenEntity, and setScreenDataState writes them back. The ChangeScreen objects are shared
     * by reference, so changing an item's state here also changes it inside mScreenEntity.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>(),
            mUserList = new ArrayList<ChangeScreen>(),
            mScreenTypeList = new ArrayList<ChangeScreen>();
    private String keyWord = "";
    /**
     * Keys are group names, or "customerData-" keys for custom dates, and values are ids;
     * multi-choice groups hold comma-joined ids such as "2,5". selectId holds pending picks and is
     * handed to the "more" and custom-date adapters. mSubmitSelectId holds the applied set that
     * getData sends.
     */
    private HashMap<String, String> selectId = new HashMap<>(), mSubmitSelectId = new HashMap<>();
    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    private Button mChoiseProcessBtn;
    private ListView companyList;
    private GroupEditionAdapter editionAdapter;
    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();

    // 全部客户列表的侧滑菜单，按条目的viewType生成
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
            item.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
            item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
            item.setTitle("跟单");
            item.setTitleSize(15);
            item.setTitleColor(Color.WHITE);
            menu.addMenuItem(item);
            if (!projectType.equals("9")) {
                switch (menu.getViewType()) {
                    case 1:
                        item = new SwipeMenuItem(getApplicationContext());
                        item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                        item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                        // The qidan title is cut to its first two characters when it is longer
                        // than two. Example: a four-character label shows its first two; a label
                        // of two characters or fewer is used unchanged.
                        if (!TextUtils.isEmpty(qidan) && qidan.length() > 2) {
                            try {
                                item.setTitle(qidan.substring(0, 2));
                            } catch (Exception e) {
                                e.printStackTrace();
                                item.setTitle(qidan);
                            }
                        } else {
                            item.setTitle(qidan);
                        }
                        item.setTitleSize(15);
                        item.setTitleColor(Color.WHITE);
                        menu.addMenuItem(item);
                        break;
                    case 3:
                        //创建“删除”按钮
                        item = new SwipeMenuItem(getApplicationContext());
                        item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                        item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                        item.setTitle("删除");
                        item.setTitleSize(15);
                        item.setTitleColor(Color.WHITE);
                        menu.addMenuItem(item);
                        break;
                    case 4:
                        item = new SwipeMenuItem(getApplicationContext());
                        item.setBackground(new ColorDrawable(Color.rgb(0xFF, 0xA3, 0x20)));
                        item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 90));
                        item.setTitle("到店操作");
                        item.setTitleSize(15);
                        item.setTitleColor(Color.WHITE);
                        menu.addMenuItem(item);
                        //创建“删除”按钮
                        item = new SwipeMenuItem(getApplicationContext());
                        item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                        item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                        item.setTitle("删除");
                        item.setTitleSize(15);
                        item.setTitleColor(Color.WHITE);
                        menu.addMenuItem(item);
                        break;
                }
            }
            // "分配" is added last for every row, and click handlers find it by its title, not its
            // index, because its index changes with the number of middle items.
            item = new SwipeMenuItem(getApplicationContext());
            item.setBackground(new ColorDrawable(Color.rgb(0x14, 0xA4, 0xF4)));
            item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
            item.setTitle("分配");
            item.setTitleSize(15);
            item.setTitleColor(Color.WHITE);
            menu.addMenuItem(item);
        }

        private void createMenu(SwipeMenu menu) {
            AllCustomerList entity = null;
            try {
                entity = mList.get(position - 1);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (entity == null) {
                return;
            }
            if (entity.custTypeInt == 1 || entity.custTypeInt == 2 || entity.custTypeInt == 3) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                if (!TextUtils.isEmpty(qidan) && qidan.length() > 2) {
                    try {
                        item.setTitle(qidan.substring(0, 2));
                    } catch (Exception e) {
                        e.printStackTrace();
                        item.setTitle(qidan);
                    }
                } else {
                    item.setTitle(qidan);
                }
                item.setTitleSize(15);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
            if (entity.custTypeInt == 6) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xFF, 0xA3, 0x20)));
                item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 90));
                item.setTitle("到店操作");
                item.setTitleSize(15);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
                item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                item.setTitle("删除");
                item.setTitleSize(15);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            } else if (entity.custTypeInt == 4) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                item.setTitle("删除");
                item.setTitleSize(15);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for EventBus string events, which arrive in onEventMainThread. onDestroy
        // unregisters, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        setOperationImage1(R.mipmap.icon_all_search_sel);
        setOperationImage(R.mipmap.icon_all_xrj);
        // isNetWorkMobile equal to 1 changes two things: getData adds isip=1, and row taps open
        // the follow-up screen instead of the detail screen.
        isNetWorkMobile = getIntent().getIntExtra("isNetWorkMobile", 0);

        // projectType comes from the "num" extra and is compared as a string throughout: it
        // selects the list URL, the tab labels, the swipe-menu setup, the list adapter variant and
        // several request parameters.
        projectType = getIntent().getStringExtra("num");
        isFree = getIntent().getIntExtra("isFree", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        setHelpView("client", getIntent().getStringExtra("value"));
        genCenter_list = findViewById(R.id.gencenter_list);
        mStickBtn = findViewById(R.id.stick_btn);
        mAmapLoc = findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        searchView = findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = findViewById(R.id.tabBtn_view);
        // For projectType "1" the second tab is labelled and filtered as source, and getData sends
        // rangeId as "source"; for any other type it is range and goes out as "scope".
        if (projectType.equals("1")) {
            tabBtn.setSettingTable(1, 0, 1, 1);
            tabBtn.setContent("时间", "来源", "人员", "更多");
        } else {
            tabBtn.setContent("时间", "范围", "人员", "更多");
        }
        tabBtn.setOnTabClick(this);
        mFilterSetRCView = findViewById(R.id.filter_set_rcview);
        LinearLayoutManager mManagerLayout = new LinearLayoutManager(this);
        mManagerLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(mManagerLayout);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        // initScreenView must run here, before the adapters are attached below, because it is what
        // looks up mTypeChildList, mCustomerList and the GridViews.
        initScreenView();
        // A search from the box drops any "&keyword=" prefix, resets to page one and reloads with
        // the other applied filters kept.
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String str) {
                pageIndex = 1;
                keyWord = str.replace("&keyword=", "");
                getData();
            }
        });

        // Type "6" reads a report list through action=reportlist; all other types use action=list.
        // getData appends the type and, for type "1", the template id to this base URL.
        if (projectType.equals("6")) {
            url = "/mobileHandle/client/myclientList.ashx?action=reportlist";
        } else {
            url = "/mobileHandle/client/myclientList.ashx?action=list";
        }
        // Type "9" hides the top-right action, and onIntentClick does nothing for that type.
        if (projectType.equals("9")) {
            setOperationContent("");
            setOperationImage(0);
        }
        // Types "8" and "9" build the row adapter with the extra argument 8; every other type uses
        // the default constructor.
        if (projectType.equals("8") || projectType.equals("9")) {
            recordAdapter = new AllCustomerSignthebillListAdapter(this, mList, 8);
        } else {
            recordAdapter = new AllCustomerSignthebillListAdapter(this, mList);
        }
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);
        // Long-press arrival handling is attached only for report lists (type "6").
        if(projectType.equals("6")){
            genCenter_list.setOnItemLongClickListener(this);
        }
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down to refresh and pull-up to load the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // 刷新
                        keyWord = "";
                        customerkeywordjson = "";
                        pageIndex = 1;
                        searchView.setClear();
                        selectId.clear();
                        mSubmitSelectId.clear();
                        timeId = 0;
                        rangeId = 0;
                        postId = 0;
                        postName = "";
                        postType = "";
                        // Clearing both flags makes the next 357 reply run like the first one:
                        // mScreenTypeBind rebuilds the groups and seeds the default picks, getData
                        // loads page one, and that page's reply rebuilds the tab options through
                        // mScreenBind.
                        isAddScreen = false;
                        listQueue = false;
                        setLoadingDiaLog(true);
                        if (!TextUtils.isEmpty(selectId.get("其他") == null ? "" : selectId.get("其他")) &&
                                selectId.get("其他").contains("4")) {
                            _Volley()
                                    .volleyRequest_GET(
                                            "/mobileHandle/client/myclientList.ashx?action=morescreen&version=1&v=5&projecttype="
                                                    + projectType + "&isContainChil=1", 357,
                                            AllCustomerListActivity.this);
                        } else {
                            _Volley()
                                    .volleyRequest_GET(
                                            "/mobileHandle/client/myclientList.ashx?action=morescreen&version=1&v=5&projecttype="
                                                    + projectType, 357,
                                            AllCustomerListActivity.this);
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Pull-up asks for the next page; if that request fails, onFailure lowers
                        // pageIndex again so the same page is tried on the next pull.
                        pageIndex++;
                        getData();
                    }
                });
        // The "more" panel adapter and the custom-date adapter both receive selectId itself, so
        // picks made in those panels go straight into the pending map that submit later copies.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity,
                selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mCustomerTimeModuleAdapter = new AllCustomerCustomerDateScreenAdapter(this, mCustomerTimeModule, selectId);
        mCustomerList.setAdapter(mCustomerTimeModuleAdapter);
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        // The three GridViews share this activity as their item listener; onItemClick tells them
        // apart by view id (type_list, child_list, child_type_list).
        mTypeList.setOnItemClickListener(this);
        mScreenTypeAdapter = new AllCustomerScreenTextAdapter(this,
                mScreenTypeList);
        mChildTypeList.setAdapter(mScreenTypeAdapter);
        mChildTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // First request of the startup chain; its 75107 reply installs the swipe menus and then
        // requests the filter definitions.
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=clienttype", 75107, this);
    }

    public void getData() {
        // Builds one POST for the current page. Every named filter is read from mSubmitSelectId
        // and sent as "" when missing, so only applied picks reach the server, never pending ones
        // in selectId.
        setLoadingDiaLog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyWord", keyWord);
        params.put("customerkeywordjson", customerkeywordjson);
        params.put("multiplyProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        params.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
        params.put("newtreasureState", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
        params.put("isReach", mSubmitSelectId.get("到店状态") == null ? "" : mSubmitSelectId.get("到店状态"));
        params.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
        params.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
        params.put("levestr", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
        params.put("projectStatusstr", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));
        params.put("projectStagestr", mSubmitSelectId.get("项目阶段") == null ? "" : mSubmitSelectId.get("项目阶段"));
        params.put("cooperationtype", mSubmitSelectId.get("项目类型") == null ? "" : mSubmitSelectId.get("项目类型"));
        params.put("otherStatus", mSubmitSelectId.get("其他") == null ? "" : mSubmitSelectId.get("其他"));
        params.put("activestr", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
        params.put("sourcestr", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));
        params.put("customerTypestr", mSubmitSelectId.get("客户类别") == null ? "" : mSubmitSelectId.get("客户类别"));
        params.put("trackingDayFilter", mSubmitSelectId.get("跟进情况") == null ? "" : mSubmitSelectId.get("跟进情况"));
        params.put("reachDateType", mSubmitSelectId.get("到店日期") == null ? "" : mSubmitSelectId.get("到店日期"));
        params.put("reachBeginDate", mSubmitSelectId.get("时间区间") == null ? "" : mSubmitSelectId.get("时间区间"));
        params.put("reachEndDate", mSubmitSelectId.get("到店日期时间") == null ? "" : mSubmitSelectId.get("到店日期时间"));
        //自定义筛选项
        JSONArray customerCheckJsArr = new JSONArray();
        for (int i = 0; i < mScreenTypeEntity.size(); i++) {
            if (mScreenTypeEntity.get(i).isCustomField == 1) {
                for (Map.Entry<String, String> entry : mSubmitSelectId.entrySet()) {
                    if (mScreenTypeEntity.get(i).name.equals(entry.getKey())) {
                        JSONObject obj = new JSONObject();
                        obj.put("id", mScreenTypeEntity.get(i).CustomFieldId);
                        obj.put("type", mScreenTypeEntity.get(i).CustomFieldType);
                        obj.put("number", mScreenTypeEntity.get(i).CustomFieldNumber);
                        obj.put("childIds", entry.getValue() == null ? "" : entry.getValue());
                        customerCheckJsArr.add(obj);
                    }
                }
            }
        }
        params.put("customercheckjson", customerCheckJsArr.toString());
        //自定义时间
        JSONArray dataJsArr = new JSONArray();
        for (int i = 0; i < mCustomerTimeModule.size(); i++) {
            JSONObject obj = new JSONObject();
            obj.put("id", mCustomerTimeModule.get(i).CustomFieldId);
            obj.put("type", mCustomerTimeModule.get(i).CustomFieldType);
            obj.put("number", mCustomerTimeModule.get(i).CustomFieldNumber);
            obj.put("begindate", mSubmitSelectId.get("customerData-" +
                    mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId) == null ? "" : mSubmitSelectId.get("customerData-" +
                    mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId));
            obj.put("enddate", mSubmitSelectId.get("customerData-" +
                    mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name) == null ? "" : mSubmitSelectId.get("customerData-" +
                    mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name));
            dataJsArr.add(obj);
        }
        params.put("customerdatejson", dataJsArr.toString());
        // 时间筛选
        params.put("datetimescree", "" + timeId);
        params.put("v", "2");
        // The same rangeId is sent under "source" for type "1" and under "scope" otherwise,
        // matching the second tab's label.
        if (projectType.equals("1")) {
            params.put("source", "" + rangeId);
        } else {
            params.put("scope", "" + rangeId);
        }
        params.put("positionfilter", positionfilter);
        if (isNetWorkMobile == 1) {
            params.put("isip", "1");
        }
        if (projectType.equals("1")) {
            params.put("templates", "" + getIntent().getIntExtra("groupId", 0));
        }
        // The role filter is sent only once a person is chosen, as type and user id joined by "|".
        // Example: postType "2" and postId 15 give "2|15".
        if (postId > 0) {
            params.put("position", postType + "|" + postId);
        }
        // mRefresh is 0 in the first list request and becomes 1 right after the first 357 reply
        // has started getData, so later requests carry 1.
        params.put("mRefresh", "" + mRefresh);
        // Every page request uses tag 355 and Config.pageSize; type "1" also carries the template
        // id from the "groupId" extra in the URL.
        if (projectType.equals("1")) {
            _Volley().volleyStringRequest_POST_PAGE(
                    url + "&t=time&projecttype=" + projectType + "&templates=" + getIntent().getIntExtra("groupId", 0), pageIndex, Config.pageSize, 355,
                    params, this);
        } else
            _Volley().volleyStringRequest_POST_PAGE(
                    url + "&t=time&projecttype=" + projectType, pageIndex, Config.pageSize, 355,
                    params, this);
    }

    //接收消息
    public void onEventMainThread(String event) {
        // "AllCustomerList" loads the next page and sets isSendBR, after which every later 355
        // success and every failure broadcasts the whole mList. "ArrivalCustomerList" reloads from
        // page one, for example after an arrival edit made elsewhere.
        if (event.equals("AllCustomerList")) {
            isSendBR = 1;
            pageIndex++;
            getData();
        } else if(event.equals("ArrivalCustomerList")){
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_allcustomerlist_new_activity);
    }

    @Override
    protected void onBackClick(View backView) {
        finish();
    }

    @Override
    protected void onIntentClick(View intentView) {
        if (projectType.equals("9")) {

        } else {
            // Hands the batch screen the applied filters (mSubmitSelectId, not the pending
            // selectId) along with the tab choices and keyword, so it starts from what this list
            // shows.
            Intent intent = new Intent(this, AllBatchCustomerListActivity.class);
            intent.putExtra("keyWord", keyWord);
            intent.putExtra("projectType", projectType);
            intent.putExtra("postType", postType);
            intent.putExtra("timeId", timeId);
            intent.putExtra("rangeId", rangeId);
            intent.putExtra("postId", postId);
            intent.putExtra("groupId", getIntent().getIntExtra("groupId", 0));
            intent.putExtra("selectId", mSubmitSelectId);
            intent.putExtra("title", getIntent().getStringExtra("title"));
            intent.putExtra("num", projectType);
            intent.putExtra("value", getIntent().getStringExtra("value"));
            intent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(this,
                    "permission_params_companyisfree"));
            startActivity(intent);
        }
    }

    @Override
    protected void onIntentClick1(View intentView) {
        // The advanced search screen answers with result code 338, handled in onActivityResult
        // under request code 294.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 1), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String data, int flag) {
        // The loading dialog and pull-to-refresh spinner are closed for every tag before routing,
        // even for replies that start another request and reopen the dialog.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            JSONObject json = Utils.jsonIsTrue(data);
            if (json.getIntValue("status") == 200) {
                Bind(data);
                // Only after an "AllCustomerList" event has set isSendBR is the refreshed list
                // broadcast, inside this package only, to listeners of the refresh action.
                if (isSendBR == 1) {
                    AllCustomerListActivity.this
                            .sendBroadcast(new Intent().putExtra(
                                    "customerList", mList).setAction(
                                    "com.cloudcubic.mobile.refresh.list").setPackage(getPackageName()));
                }
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }

        } else if (flag == 357) {
            JSONObject json = Utils.jsonIsTrue(data);
            if (json.getIntValue("status") == 200) {
                // First 357 reply: build the "more" groups and their default picks, publish them
                // through _ErgodicScreenTab, then load page one, which therefore already carries
                // the defaults. Later 357 replies come from pull-down or from opening the "more"
                // tab and only refresh the source-type group.
                if (!listQueue) {
                    mScreenTypeBind(json);
                    listQueue = true;
                    getData();
                    mRefresh = 1;
                } else {
                    mScreenTypeBindChange(json);
                }
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
        }else if(flag == 75107){
            JSONObject json = Utils.jsonIsTrue(data);
            if (json.getIntValue("status") == 200) {
                JSONObject data0bject = json.getJSONObject("data");
                qidan = data0bject.getString("qidanClient");
                SharePreferencesUtils.setBasePreferencesStr(this, "youxiaoClient", data0bject.getString("youxiaoClient"));
                SharePreferencesUtils.setBasePreferencesStr(this, "youxiaoClientShort", data0bject.getString("youxiaoClientShort"));
            }
            if (projectType.equals("8") || projectType.equals("9")) {
                allInitSwipeMenu();
            } else if (projectType.equals("6")) {
                initReportSwipeMenu();
            } else {
                initSwipeMenu();
            }
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&version=1&v=5&projecttype="
                    + projectType, 357, AllCustomerListActivity.this);
        } else if (flag == 20872) {
            JSONObject json = Utils.jsonIsTrue(data);
            if (json.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }else if (flag == 563) {
            JSONObject json = Utils.jsonIsTrue(data);
            if (json.getIntValue("status") == 200) {
                ToastUtils.showShortToast(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }else if(flag == 732){
            JSONObject json = Utils.jsonIsTrue(data);
            if (json.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
                // The reload is sent first; the local removal below updates the screen at once,
                // and the page-one reply then replaces the whole list in Bind.
                pageIndex = 1;
                getData();
                // Removes the row recorded in delPosition when the delete request was sent.
                // Other 732 successes record no row and remove nothing.
                if (delPosition >= 0) {
                    mList.remove(delPosition);
                }
                // The reset is what lets a later 732 reply from an arrival edit, which sets no
                // row, skip the removal.
                delPosition = -1;
                recordAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (flag == 5682) {
            JSONObject json = Utils.jsonIsTrue(data);
            if (json.getIntValue("status") == 200) {
                setProcessData(data);
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        } else if (flag == 5475) {
            JSONObject json = Utils.jsonIsTrue(data);
            if (json.getIntValue("status") == 200) {
                setProcessList(data);
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        }else if (flag == 5481) {
            JSONObject json = Utils.jsonIsTrue(data);
            if (json.getIntValue("status") == 200) {
                JSONObject dataJson = json.getJSONObject("data");
                int clerkId = dataJson.getIntValue("assignClerk");
                int designId = dataJson.getIntValue("assignDesign");
                int serviceId = dataJson.getIntValue("assignService");
                int fzServiceId = dataJson.getIntValue("assignService");
                int materialClerkId = dataJson.getIntValue("assignMaterialClerk");
                int managerId = dataJson.getIntValue("assignJL");
                int ywManagerId = dataJson.getIntValue("assignYWJL");
                int sjManagerId = dataJson.getIntValue("assignSJJL");
                int kfManagerId = dataJson.getIntValue("assignKFJL");
                int gcManagerId = dataJson.getIntValue("assignGCJL");
                int ysyHeaderId = dataJson.getIntValue("assignYSY");
                int gcSupervisionId = dataJson.getIntValue("assignGcsupervision");
                int acceptanceId = dataJson.getIntValue("assignYSJL");
                if (clerkId == 0 && designId == 0 && serviceId == 0 && materialClerkId == 0 && ywManagerId == 0
                        && sjManagerId == 0 && kfManagerId == 0 && gcManagerId == 0 && ysyHeaderId == 0
                        && gcSupervisionId == 0) {
                    DialogBox.alert(this, "暂无分配权限");
                    return;
                }
                Intent intent = new Intent(this, CustomerDistributionActivity.class);
                intent.putExtra("isSqpd", dataJson.getIntValue("isSqpd"));
                intent.putExtra("isSqpdStr", dataJson.getString("isSqpdStr"));
                intent.putExtra("assignClerk", clerkId);
                intent.putExtra("assignFZClerk", dataJson.getIntValue("assignClerk"));
                intent.putExtra("assignDesign", designId);
                intent.putExtra("assignFZDesign", dataJson.getIntValue("assignDesign"));
                intent.putExtra("assignFZService", fzServiceId);
                intent.putExtra("assignService", serviceId);
                intent.putExtra("assignJL", managerId);
                intent.putExtra("assignMaterialclerk", materialClerkId);
                intent.putExtra("assignYWJL", ywManagerId);
                intent.putExtra("assignSJJL", sjManagerId);
                intent.putExtra("assignKFJL", kfManagerId);
                intent.putExtra("assignGCJL", gcManagerId);
                intent.putExtra("assignYSY", ysyHeaderId);
                intent.putExtra("assignGcsupervision", gcSupervisionId);
                intent.putExtra("assignYSJL", acceptanceId);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (isSendBR == 1) {
            AllCustomerListActivity.this
                    .sendBroadcast(new Intent().putExtra("customerList", mList)
                            .setAction("com.cloudcubic.mobile.refresh.list").setPackage(getPackageName()));
        }
        Config.setRequestFailure(this, error);
        // Only page requests are rolled back. Example: pulling up to page 3 fails, pageIndex
        // returns to 2, and the next pull asks for page 3 again. Page one is never lowered.
        if (flag == 355 && pageIndex > 1) {
            pageIndex--;
        }
    }

    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
        // Page one replaces the rows; the tab options come from the first page-one reply after
        // startup or pull-down, when isAddScreen is still false.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(dataJson);
            }
        }
        smscount = dataJson.getIntValue("dataRecord");// 客户信息统计数量
        JSONArray data = JSON.parseArray(dataJson.getString("rows"));
        if (data != null) {
            JSONObject userItem = null;
            for (int i = 0; i < data.size(); i++) {
                userItem = JSON.parseObject(data.get(i).toString());
                if (userItem != null) {
                    AllCustomerList info = new AllCustomerList();
                    info.id = userItem.getIntValue("id");
                    // isShow is read from the top-level data object, so every row in a page gets
                    // the same value; it decides whether a tap may open the customer detail.
                    info.isShow = dataJson.getIntValue("isShow");
                    info.projectName = userItem.getString("propertyName")
                            + userItem.getString("floorCode")
                            + userItem.getString("roomCode");
                    info.customerName = userItem.getString("clientName");
                    info.realClientName = userItem.getString("realClientName");
                    info.customerMobile = userItem.getString("clientMobile");
                    info.letterTime = userItem.getString("letterTime");
                    info.time = userItem.getString("converDateTime");
                    info.area = userItem.getString("area");
                    info.createName = userItem.getString("createName");
                    info.business = userItem.getString("clerkUserName");
                    info.design = userItem.getString("designerName");
                    info.service = userItem.getString("serviceName");
                    info.reportDesign = userItem.getString("dName");
                    info.reportService = userItem.getString("sName");
                    // custTypeInt decides the detail screen's custType and, for types "8"/"9",
                    // which menu actions a row gets in allInitSwipeMenu.
                    info.custTypeInt = userItem.getIntValue("projectType");
                    info.isCooperation = userItem.getIntValue("iscooperation");
                    info.cooperationStr = userItem
                            .getString("newcooperationStr");
                    // gcName is filled from "gcName" for types "8"/"9" and from "memo" for every
                    // other type.
                    if (projectType.equals("8") || projectType.equals("9")) {
                        info.gcName = userItem.getString("gcName");
                    } else {
                        info.gcName = userItem.getString("memo");
                    }
                    info.jlName = userItem.getString("jlName");
                    info.exName = userItem.getString("exName");
                    info.lables = new ArrayList<>();
                    // Each row's flow labels keep their text, background and font color; a row
                    // without "projectFlowRows" gets an empty label list.
                    JSONArray flowData = JSON.parseArray(userItem.getString("projectFlowRows"));
                    if (flowData != null) {
                        JSONObject flowItem = null;
                        for (int j = 0; j < flowData.size(); j++) {
                            flowItem = JSON.parseObject(flowData.get(j).toString());
                            if (flowItem != null) {
                                FlowLayoutEntity flowLayoutEntity = new FlowLayoutEntity();
                                flowLayoutEntity.lable = flowItem.getString("flowNameStr");
                                flowLayoutEntity.backColor = flowItem.getString("color");
                                flowLayoutEntity.textColor = flowItem.getString("fontColor");
                                info.lables.add(flowLayoutEntity);
                            }
                        }
                    }
                    // treasureId, isReach and isExpired are read only for report lists (type "6");
                    // the arrival dialogs and report menu items depend on them.
                    if (projectType.equals("8") || projectType.equals("9")) {
                        info.custType = userItem.getString("projectTypeStr");
                    } else if (projectType.equals("6")) {
                        info.custType = userItem.getString("projectTypeStr");
                        info.treasureId = userItem.getIntValue("treasureId");
                        info.isReach = userItem.getIntValue("isReach");
                        info.isExpired = userItem.getIntValue("isExpired");
                    } else {
                        info.custType = "";
                    }
                    info.stress = userItem.getString("level");// 重要
                    info.measure = userItem.getString("measurementStr");// 测量
                    info.negotiateCount = userItem.getIntValue("talkCount");
                    info.negotiate = userItem.getString("talkCountStr");// 洽谈
                    // Every row carries the total record count of the whole query, the same value
                    // stored in smscount.
                    info.custSum = dataJson.getIntValue("dataRecord");
                    mList.add(info);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    public void mScreenBind(JSONObject dataJson) {
        // Custom date fields each get one placeholder item marked by id 123456 with start/end
        // labels; the reset and tag-removal code finds date items by that id to restore the
        // labels.
        mCustomerTimeModule.clear();
        JSONArray customerTimerArr = JSON.parseArray(dataJson.getString("customeTimeModule"));
        if (customerTimerArr != null) {
            JSONObject customerItem = null;
            for (int i = 0; i < customerTimerArr.size(); i++) {
                customerItem = JSON.parseObject(customerTimerArr.get(i).toString());
                if (customerItem != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = customerItem.getString("name");
                    entity.CustomFieldId = customerItem.getIntValue("id");
                    entity.CustomFieldType = customerItem.getIntValue("type");
                    entity.CustomFieldNumber = customerItem.getIntValue("number");
                    entity.mScreenList = new ArrayList<>();
                    ChangeScreen changeBean = new ChangeScreen();
                    changeBean.id = 123456;//客户时间处理
                    changeBean.CustomFieldId = customerItem.getIntValue("id");
                    changeBean.CustomFieldHint = customerItem.getString("name");
                    changeBean.name = "开始时间";
                    changeBean.nameTx = "结束时间";
                    changeBean.state = 0;
                    changeBean.isCheckTime = 1;
                    entity.mScreenList.add(changeBean);
                    mCustomerTimeModule.add(entity);
                }
            }
        }
        mCustomerTimeModuleAdapter.notifyDataSetChanged();
        mScreenEntity.clear();
        // Builds the tab groups from "screeModule". Only the "职务" group's children carry a type
        // and a user list; for other groups each child has id and name, and mScreenTypeList still
        // gets one blank item per child so both lists stay the same length.
        JSONArray dataScreen = JSON.parseArray(dataJson.getString("screeModule"));
        if (dataScreen != null) {
            JSONObject screenItem = null;
            for (int i = 0; i < dataScreen.size(); i++) {
                screenItem = JSON.parseObject(dataScreen.get(i).toString());
                if (screenItem != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = screenItem.getString("name");
                    entity.mScreenList = new ArrayList<ChangeScreen>();
                    entity.mScreenTypeList = new ArrayList<ChangeScreen>();
                    JSONArray sericeArr = JSON.parseArray(screenItem.getString("chilModuleRows"));
                    if (sericeArr != null) {
                        JSONObject screenItem_child = null;
                        for (int j = 0; j < sericeArr.size(); j++) {
                            screenItem_child = JSON.parseObject(sericeArr.get(j).toString());
                            if (screenItem_child != null) {
                                ChangeScreen changeBean = new ChangeScreen();
                                ChangeScreen changeBeanType = new ChangeScreen();
                                // Role children are built twice with separate user objects: one
                                // set feeds the role list and one the "未分配" list, so picks in one
                                // do not change the state in the other.
                                if (screenItem.getString("name").equals("职务")) {
                                    changeBean.name = screenItem_child.getString("str");
                                    changeBean.type = screenItem_child.getString("type");
                                    changeBean.userList = new ArrayList<ChangeScreen>();
                                    changeBeanType.name = screenItem_child.getString("str");
                                    changeBeanType.type = screenItem_child.getString("type");
                                    changeBeanType.userList = new ArrayList<ChangeScreen>();
                                    JSONArray userArr = JSON.parseArray(screenItem_child.getString("userRows"));
                                    if (userArr != null) {
                                        JSONObject user = null;
                                        for (int index = 0; index < userArr.size(); index++) {
                                            user = JSON.parseObject(userArr.get(index).toString());
                                            if (user != null) {
                                                ChangeScreen userScreen = new ChangeScreen();
                                                userScreen.id = user.getIntValue("id");
                                                userScreen.name = user.getString("userName");
                                                changeBean.userList.add(userScreen);
                                                ChangeScreen userScreenType = new ChangeScreen();
                                                userScreenType.id = user.getIntValue("id");
                                                userScreenType.name = user.getString("userName");
                                                changeBeanType.userList.add(userScreenType);
                                            }
                                        }
                                    }
                                } else {
                                    changeBean.id = screenItem_child.getIntValue("id");
                                    changeBean.name = screenItem_child.getString("str");
                                    changeBean.state = 0;
                                    changeBean.userList = new ArrayList<ChangeScreen>();
                                }
                                entity.mScreenList.add(changeBean);
                                entity.mScreenTypeList.add(changeBeanType);
                            }
                        }
                    }
                    mScreenEntity.add(entity);
                }
            }
        }
    }

    public void mScreenTypeBind(JSONObject json) {
        // Rebuilds the "more" groups from scratch on each call and seeds default picks straight
        // into selectId; callers rely on _ErgodicScreenTab at the end to copy them into the
        // applied set.
        mScreenTypeEntity.clear();
        JSONObject dataJson = JSON.parseObject(json.getString("data"));
        isShowBranchProject = dataJson.getIntValue("isShowBranchProject");
        JSONArray data = JSON.parseArray(dataJson.getString("rows"));
        if (data != null) {
            JSONObject screenItem = null;
            for (int i = 0; i < data.size(); i++) {
                screenItem = JSON.parseObject(data.get(i).toString());
                if (screenItem != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = screenItem.getString("moduleStr");
                    entity.moduleIDStr = screenItem.getString("moduleIDStr");
                    entity.isCustomField = screenItem.getIntValue("IsCustomField");
                    entity.CustomFieldType = screenItem.getIntValue("CustomFieldType");
                    entity.CustomFieldNumber = screenItem.getIntValue("CustomFieldNumber");
                    entity.CustomFieldId = screenItem.getIntValue("CustomFieldId");
                    entity.isExtend = 1;
                    // Built-in groups are multi-choice only when their name is in this list;
                    // custom groups take the server's IsCustomMultipleCheck flag instead.
                    if (entity.isCustomField == 0) {
                        if (entity.name.equals("项目状态") || entity.name.equals("项目阶段") ||
                                entity.name.equals("参与活动") || entity.name.equals("其他") || entity.name.equals("来源类型")
                                || entity.name.equals("客户类别") || entity.name.equals("客户类型")) {
                            entity.isMultipleChoice = 1;//多选
                        }
                    } else {
                        entity.isMultipleChoice = screenItem.getIntValue("IsCustomMultipleCheck");//多选
                    }
                    // number is 4 for every group except "参与活动", which gets 2; the added "时间区间"
                    // group below uses 1.
                    entity.number = 4;
                    if (screenItem.getString("moduleStr").equals("参与活动")) {
                        entity.number = 2;
                    }
                    entity.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray sericeArr = JSON.parseArray(screenItem.getString("chilModuleArr"));
                    if (sericeArr != null) {
                        JSONObject screenItem_child = null;
                        for (int j = 0; j < sericeArr.size(); j++) {
                            screenItem_child = JSON.parseObject(sericeArr.get(j).toString());
                            if (screenItem_child != null) {
                                ChangeScreen changeBean = new ChangeScreen();
                                changeBean.id = screenItem_child.getIntValue("id");
                                changeBean.name = screenItem_child.getString("str");
                                changeBean.state = 0;
                                // Child id 4 of "其他" is preselected in every mode. Report lists
                                // (type "6") also preselect "报备状态" id 2 and "到店状态" id 1.
                                if (entity.name.equals("其他") && changeBean.id == 4) {
                                    changeBean.state = 1;
                                    selectId.put(entity.name, changeBean.id + "");
                                }
                                if (projectType.equals("6")) {
                                    if (entity.name.equals("报备状态")) {
                                        if (changeBean.id == 2) {
                                            changeBean.state = 1;
                                            selectId.put(entity.name, changeBean.id + "");
                                        }
                                    } else if (entity.name.equals("到店状态")) {
                                        if (changeBean.id == 1) {
                                            changeBean.state = 1;
                                            selectId.put(entity.name, changeBean.id + "");
                                        }
                                    }
                                } else {
                                    // Other types restore the remembered "项目类型" pick stored per
                                    // type. Example: stored "customer_project_type2" = 3 with
                                    // projectType "2" preselects the child with id 3; a stored 0
                                    // preselects nothing.
                                    if (entity.name.equals("项目类型") &&
                                            SharePreferencesUtils.getBasePreferencesInteger(AllCustomerListActivity.this, "customer_project_type" + projectType) != 0
                                            && changeBean.id == SharePreferencesUtils.getBasePreferencesInteger(AllCustomerListActivity.this, "customer_project_type" + projectType)) {
                                        changeBean.state = 1;
                                        selectId.put(entity.name, changeBean.id + "");
                                    }
                                }
                                // This override runs after the remembered pick and writes the same
                                // key, so when it applies, child id 3 ends up as the selectId
                                // value for "项目类型".
                                if (isShowBranchProject == 1 && (projectType.equals("2") || projectType.equals("8")) &&
                                        SharePreferencesUtils.getBasePreferencesStr(AllCustomerListActivity.this,
                                                "permission_params_companycode").equals("HTZS") && entity.name.equals("项目类型")) {
                                    if (changeBean.id == 3) {
                                        changeBean.state = 1;
                                        selectId.put(entity.name, changeBean.id + "");
                                    }
                                }
                                entity.mScreenList.add(changeBean);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                    // "时间区间" is added directly after "到店日期" and only while listQueue is false, so
                    // it appears once per full rebuild. Its begin and end values are kept under
                    // "时间区间" and "到店日期时间".
                    if (!listQueue && entity.name.equals("到店日期")) {
                        //客户时间用的状态
                        AllCustomerEntity timeEntity = new AllCustomerEntity();
                        timeEntity.name = "时间区间";
                        timeEntity.number = 1;
                        timeEntity.mScreenList = new ArrayList<ChangeScreen>();
                        ChangeScreen changeBean = new ChangeScreen();
                        changeBean.id = 123456;//客户时间处理
                        changeBean.name = "开始时间";
                        changeBean.nameTx = "结束时间";
                        changeBean.state = 0;
                        changeBean.isCheckTime = 1;
                        timeEntity.mScreenList.add(changeBean);
                        mScreenTypeEntity.add(timeEntity);
                    }
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
        _ErgodicScreenTab();
    }

    //来源类型展示
    public void mScreenTypeBindChange(JSONObject json) {
        // Refreshes only the "来源类型" group in place and leaves the other groups and their picks
        // alone; it does nothing if that group is absent.
        JSONObject dataJson = JSON.parseObject(json.getString("data"));
        int position = -1;
        for (int i = 0; i < mScreenTypeEntity.size(); i++) {
            if (mScreenTypeEntity.get(i).name.equals("来源类型")) {
                position = i;
                break;
            }
        }
        if(position == -1){
            return;
        }
        String[] change = null;
        // Children whose id appears in the applied value stay checked. Example: applied "3,5" with
        // new children 3, 4, 5 marks 3 and 5 and leaves 4 unchecked.
        if(!TextUtils.isEmpty(mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"))){
            change = mSubmitSelectId.get("来源类型").split(",");
        }
        JSONArray data = JSON.parseArray(dataJson.getString("rows"));
        if (data != null) {
            JSONObject screenItem = null;
            for (int i = 0; i < data.size(); i++) {
                screenItem = JSON.parseObject(data.get(i).toString());
                if (screenItem != null) {
                    if (screenItem.getString("moduleStr").equals("来源类型")) {
                        AllCustomerEntity entity = mScreenTypeEntity.get(position);
                        entity.name = screenItem.getString("moduleStr");
                        entity.mScreenList.clear();
                        JSONArray sericeArr = JSON.parseArray(screenItem.getString("chilModuleArr"));
                        if (sericeArr != null) {
                            JSONObject screenItem_child = null;
                            for (int j = 0; j < sericeArr.size(); j++) {
                                screenItem_child = JSON.parseObject(sericeArr.get(j).toString());
                                if (screenItem_child != null) {
                                    ChangeScreen changeBean = new ChangeScreen();
                                    changeBean.id = screenItem_child.getIntValue("id");
                                    changeBean.name = screenItem_child.getString("str");
                                    if(change != null){
                                        for(int k = 0, length = change.length; k < length; k++){
                                            if(Utils.setInteger(change[k]) == screenItem_child.getIntValue("id")){
                                                changeBean.state = 1;
                                                break;
                                            }
                                        }
                                    }else{
                                        changeBean.state = 0;
                                    }
                                    entity.mScreenList.add(changeBean);
                                }
                            }
                        }
                        mScreenTypeEntity.set(position, entity);
                        break;
                    }
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }
    /**
     * 遍历选择标签
     */
    private void _ErgodicScreenTab() {
        // Publishes the pending picks as applied and rebuilds the tag bar. Each tag's value is the
        // name of the child whose id string equals the stored value; when several match, the last
        // one wins.
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        for (String screen : mSubmitSelectId.keySet()) {
            FilterSet filterSet = new FilterSet();
            filterSet.key = screen;
            int position = -1;
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(screen)) {
                    position = i;
                    for (int j = 0; j < mScreenTypeEntity.get(position).mScreenList
                            .size(); j++) {
                        if ((mScreenTypeEntity.get(position).mScreenList.get(j).id + "")
                                .equals(mSubmitSelectId.get(screen))) {
                            filterSet.value = mScreenTypeEntity.get(position).mScreenList.get(j).name;
                        }
                    }
                }
            }
            mFilterList.add(filterSet);
        }
        mFilterSetAdapter.notifyDataSetChanged();
        // The tag bar is hidden when no filter is applied and shown otherwise; submit and delete
        // use the same rule.
        if (mFilterList.size() == 0) {
            mFilterSetRCView.setVisibility(View.GONE);
        } else {
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stick_btn:// 置顶
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.amap_locentri:// 地图
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_Prohibit_Location") == 1) {
                    DialogBox.alert(this, "当前公司未配置地图Key，无法使用，请联系管理员！");
                } else {
                    Intent intent = new Intent(this, InstalledMapActivity.class);
                    startActivity(intent);
                }
                break;
            // Reset clears pending and applied picks, the tab choices and the date labels, but
            // sends no request; the list changes only on the next submit, search or refresh.
            case R.id.clear_screen_tx://重置
                timeId = 0;
                for(int i = 0; i < mCustomerTimeModule.size(); i++){
                    for(int j = 0; j < mCustomerTimeModule.get(i).mScreenList.size(); j++){
                        mCustomerTimeModule.get(i).mScreenList.get(j).state = 0;
                        if(mCustomerTimeModule.get(i).mScreenList.get(j).id == 123456){
                            mCustomerTimeModule.get(i).mScreenList.get(j).name = "开始时间";
                            mCustomerTimeModule.get(i).mScreenList.get(j).nameTx = "结束时间";
                        }
                    }
                }
                mCustomerTimeModuleAdapter.notifyDataSetChanged();
                rangeId = 0;
                postId = 0;
                positionfilter = "";
                setScreenDataClearState();
                mScreenAdapter.notifyDataSetChanged();
                setScreenDataUserClearState();
                mScreenUserAdapter.notifyDataSetChanged();
                setScreenTypeDataClearState();
                mScreenTypeAdapter.notifyDataSetChanged();
                for(int i = 0; i < mScreenTypeEntity.size(); i++){
                    for(int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++){
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                        if(mScreenTypeEntity.get(i).mScreenList.get(j).id == 123456){
                            mScreenTypeEntity.get(i).mScreenList.get(j).name = "开始时间";
                            mScreenTypeEntity.get(i).mScreenList.get(j).nameTx = "结束时间";
                        }
                    }
                }
                selectId.clear();
                mSubmitSelectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            // Submit remembers the "项目类型" pick per list type so mScreenTypeBind can preselect it
            // later. Example: type "2" with pick "3" stores 3 under "customer_project_type2", and
            // a pick of 0 stores 0.
            case R.id.submit_btn://最终的确定按钮
                mSubmitSelectId.clear();
                if(Utils.setInteger(selectId.get("项目类型")) > 0){
                    SharePreferencesUtils.setBasePreferencesInteger(AllCustomerListActivity.this, "customer_project_type"+ projectType, Utils.setInteger(selectId.get("项目类型")));
                }else if(Utils.setInteger(selectId.get("项目类型")) == 0){
                    SharePreferencesUtils.setBasePreferencesInteger(AllCustomerListActivity.this, "customer_project_type"+ projectType, 0);
                }
                // The copy happens before getData, because getData reads only mSubmitSelectId; the
                // list reload then runs while the tags are rebuilt below.
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                mFilterList.clear();
                for (String screen : mSubmitSelectId.keySet()) {
                    FilterSet filterSet = new FilterSet();
                    filterSet.key = screen;
                    int position = -1;
                    // A custom date range shows as one tag on its begin key, in the form "begin —
                    // end"; the end key is skipped so the range is not listed twice. A begin key
                    // with no end shows "begin — ".
                    if(screen.contains("customerData-")){
                        // 结束时间的键不单独显示标签
                        boolean isBreak = false;
                        for(int i = 0; i < mCustomerTimeModule.size(); i++){
                            if(("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId).equals(screen)){
                                filterSet.value = mSubmitSelectId.get(screen) + " — " + (mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId +
                                        mCustomerTimeModule.get(i).name) == null ? "" : mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId +
                                        mCustomerTimeModule.get(i).name));
                                break;
                            }
                            if(("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name).equals(screen)){
                                isBreak = true;
                                break;
                            }
                        }
                        if(isBreak){
                            continue;
                        }
                    }else if(screen.equals("时间区间")){
                        filterSet.value = mSubmitSelectId.get(screen) + " — " + (mSubmitSelectId.get("到店日期时间") == null ? "" : mSubmitSelectId.get("到店日期时间"));
                    }else if(screen.equals("到店日期时间")){
                        continue;
                    } else {
                        for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                            if (mScreenTypeEntity.get(i).name.equals(screen)) {
                                position = i;
                                for (int j = 0; j < mScreenTypeEntity.get(position).mScreenList
                                        .size(); j++) {
                                    // For multi-choice groups every selected child name is joined
                                    // with "-" in child-list order. Example: value "5,2" with
                                    // child 2 named P before child 5 named Q gives "P-Q".
                                    if(mScreenTypeEntity.get(position).isMultipleChoice == 1){
                                        String[] multiple = mSubmitSelectId.get(screen).split(",");
                                        if(multiple.length > 0){
                                            for(String code: multiple) {
                                                if (!TextUtils.isEmpty(code) && code.equals(mScreenTypeEntity.get(position).mScreenList.get(j).id + "")) {
                                                    if (TextUtils.isEmpty(filterSet.value)) {
                                                        filterSet.value = mScreenTypeEntity.get(position).mScreenList.get(j).name;
                                                    } else {
                                                        filterSet.value = filterSet.value + "-" + mScreenTypeEntity.get(position).mScreenList.get(j).name;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }else if ((mScreenTypeEntity.get(position).mScreenList.get(j).id + "")
                                            .equals(mSubmitSelectId.get(screen))) {
                                        filterSet.value = mScreenTypeEntity.get(position).mScreenList.get(j).name;
                                    }
                                }
                            }
                        }
                    }
                    mFilterList.add(filterSet);
                }
                mFilterSetAdapter.notifyDataSetChanged();
                if (mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else {
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                // After submitting, every tab panel is closed and the tab styles reset.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Tapping the backdrop closes the open panel without applying anything.
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.check_time_linear:// 到店时间
                new DateTimeDialog(AllCustomerListActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String dateTime) {
                        mCheckTime.setText(dateTime);
                    }
                }).show();
                break;
            // checkSend records which field the picker result should fill (1 service, 2 design),
            // and the row comes from the view tag; onActivityResult reads both back for request
            // code 16.
            case R.id.service_linear:// 客服
                checkSend = 1;
                projectId = mList.get((Integer) v.getTag()).id;
                Intent mServiceIntent = new Intent(AllCustomerListActivity.this, XZPersonnelActivity.class);
                Bundle mBundleService = new Bundle();
                mBundleService.putInt("num", 1);
                mBundleService.putInt("id", projectId);
                mServiceIntent.putExtra("data", mBundleService);
                startActivityForResult(mServiceIntent, 16);
                break;
            case R.id.design_linear:// 设计
                checkSend = 2;
                projectId = mList.get((Integer) v.getTag()).id;
                Intent mDesignIntent = new Intent(AllCustomerListActivity.this, XZPersonnelActivity.class);
                Bundle mBundleDesign = new Bundle();
                mBundleDesign.putInt("num", 1);
                mBundleDesign.putInt("id", projectId);
                mDesignIntent.putExtra("data", mBundleDesign);
                startActivityForResult(mDesignIntent, 16);
                break;
            // The two submit buttons share submitValid; the second one (type 1) also starts the
            // valid-status process check.
            case R.id.submit_tx:
                submitValid((Integer) v.getTag(), 0);
                break;
            case R.id.submit_valid_tx:// 确认有效 
                submitValid((Integer) v.getTag(), 1);
                break;
            case R.id.cancel_tx:// 取消
                dialog.dismiss();
                break;
            // The confirm button requires a chosen flow. With checkType 28 it submits the flow
            // application, going through the reviewer helper when the flow requires picking
            // reviewers; with any other checkType it submits valid status for the row at
            // positionInt. All replies use tag 563.
            case R.id.determine_btn://选择流程后提交
                if (processId == 0) {
                    ToastUtils.showShortToast(this,"请先选择流程");
                    return;
                } else{
                    if (checkType == 28) {
                        if(isRangePerson == 1){// 需选择节点审批人
                            SelectNodeReviewerManager.getInstance()
                                    .SelectNodeReviewerInit(this,getLoadingDialog(),projectId,processId,0,7)
                                    .getView("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflowsq&flowid="+processId+"&projectId="+ projectId,
                                            new HashMap<>(), 563);
                        } else {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflowsq&flowid="
                                    + processId + "&projectId=" + projectId, 563, this);
                        }
                    } else {
                        setLoadingDiaLog(true);
                        setLoadingContent("提交数据中");
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id
                                + "&action=youxiao&flowId="+processId, 563, this);
                    }
                }
                // The dialog is dismissed only after a request has been sent; with no flow chosen
                // the method returns above and the dialog stays open.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 标签删除
     *
     * @param screen
     */
    @Override
    public void delete(String screen) {
        // Only acts on keys that are currently selected. The loop below resets the checked state
        // of only the group whose tag was removed. The list is then
        // reloaded from page one.
        if (selectId.containsKey(screen)) {
            String childScreen = "";
            for (String s : selectId.keySet()) {
                if (!s.equals(screen)) {
                    continue;
                }
                if(s.contains("customerData-")){
                    for(int i = 0; i < mCustomerTimeModule.size(); i++){
                        if(("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId).equals(s) ||
                                ("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name).equals(s)){
                            // childScreen is the end-date key of the tapped range.
                            // It is removed together with the tapped key, so a begin date
                            // is never left without its end.
                            childScreen = "customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name;
                            for(int j = 0; j < mCustomerTimeModule.get(i).mScreenList.size(); j++){
                                mCustomerTimeModule.get(i).mScreenList.get(j).state = 0;
                                if(mCustomerTimeModule.get(i).mScreenList.get(j).id == 123456){
                                    mCustomerTimeModule.get(i).mScreenList.get(j).name = "开始时间";
                                    mCustomerTimeModule.get(i).mScreenList.get(j).nameTx = "结束时间";
                                }
                            }
                        }
                    }
                }else{
                    // Removing the "项目类型" tag also zeroes the remembered pick, so the next full
                    // rebuild does not preselect it again.
                    if(s.equals("项目类型")){
                        SharePreferencesUtils.setBasePreferencesInteger(AllCustomerListActivity.this, "customer_project_type"+ projectType, 0);
                    }
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(s)) {
                            for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList
                                    .size(); j++) {
                                mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                                if(s.equals("时间区间")){
                                    mScreenTypeEntity.get(i).mScreenList.get(j).name = "开始时间";
                                    mScreenTypeEntity.get(i).mScreenList.get(j).nameTx = "结束时间";
                                }
                            }
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            mCustomerTimeModuleAdapter.notifyDataSetChanged();
            // Both keys are removed only after the matching groups' states have been reset, so the
            // adapters refreshed above and the maps end up agreeing.
            if(selectId.containsKey(screen)){
                selectId.remove(screen);
            }
            if(selectId.containsKey(childScreen)){
                selectId.remove(childScreen);
            }
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            for (String screens : mSubmitSelectId.keySet()) {
                FilterSet filterSet = new FilterSet();
                filterSet.key = screens;
                int position = -1;
                // Tags are rebuilt with the same rules as submit: one tag per date range on its
                // begin key and "-" joined names for multi-choice groups.
                if(screens.contains("customerData-")){
                    // 结束时间的键不单独显示标签
                    boolean isBreak = false;
                    for(int i = 0; i < mCustomerTimeModule.size(); i++){
                        if(("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId).equals(screens)){
                            filterSet.value = mSubmitSelectId.get(screens) + " — " + (mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId +
                                    mCustomerTimeModule.get(i).name) == null ? "" : mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId +
                                    mCustomerTimeModule.get(i).name));
                            break;
                        }
                        if(("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name).equals(screens)){
                            isBreak = true;
                            break;
                        }
                    }
                    if(isBreak){
                        continue;
                    }
                }else if(screens.equals("时间区间")){
                    filterSet.value = mSubmitSelectId.get(screens) + " — " + (mSubmitSelectId.get("到店日期时间") == null ? "" : mSubmitSelectId.get("到店日期时间"));
                }else if(screens.equals("到店日期时间")){
                    continue;
                } else {
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(screens)) {
                            position = i;
                            for (int j = 0; j < mScreenTypeEntity.get(position).mScreenList
                                    .size(); j++) {
                                if(mScreenTypeEntity.get(position).isMultipleChoice == 1){
                                    String[] multiple = mSubmitSelectId.get(screens).split(",");
                                    if(multiple.length > 0){
                                        for(String code: multiple) {
                                            if (!TextUtils.isEmpty(code) && code.equals(mScreenTypeEntity.get(position).mScreenList.get(j).id + "")) {
                                                if (TextUtils.isEmpty(filterSet.value)) {
                                                    filterSet.value = mScreenTypeEntity.get(position).mScreenList.get(j).name;
                                                } else {
                                                    filterSet.value = filterSet.value + "-" + mScreenTypeEntity.get(position).mScreenList.get(j).name;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }else if ((mScreenTypeEntity.get(position).mScreenList.get(j).id + "")
                                        .equals(mSubmitSelectId.get(screens))) {
                                    filterSet.value = mScreenTypeEntity.get(position).mScreenList.get(j).name;
                                }
                            }
                        }
                    }
                }
                mFilterList.add(filterSet);
            }
            mFilterSetAdapter.notifyDataSetChanged();
            if (mFilterList.size() == 0) {
                mFilterSetRCView.setVisibility(View.GONE);
            } else {
                mFilterSetRCView.setVisibility(View.VISIBLE);
            }
            pageIndex = 1;
            getData();
        }
    }

    /**
     * 选项显示，分类为 时间
     */
    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        mChildTypeList.setVisibility(View.GONE);
        screenTx.setText("时间");
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        screenTypeTx.setVisibility(View.GONE);
        if(mCustomerTimeModule.size() > 0){
            findViewById(R.id.customer_list).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.customer_list).setVisibility(View.GONE);
        }
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0);
            setScreenData("时间");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    /**
     * 选项显示，分类为 来源或范围
     */
    @Override
    public void tabCenter() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        mChildTypeList.setVisibility(View.GONE);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        screenTypeTx.setVisibility(View.GONE);
        findViewById(R.id.customer_list).setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            if (projectType.equals("1")) {
                setScreenData("来源");
                screenTx.setText("来源");
            } else {
                setScreenData("范围");
                screenTx.setText("范围");
            }
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    /**
     * 选项显示，分类为 角色
     */
    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mChildTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        screenTx.setText("类别（单选）");
        mScreenNameTx.setText("人员");
        screenTypeTx.setText("未分配");
        screenTx.setVisibility(View.VISIBLE);
        screenTypeTx.setVisibility(View.VISIBLE);
        if (postId > 0) {
            mChildList.setVisibility(View.VISIBLE);
            mScreenNameTx.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
            mScreenNameTx.setVisibility(View.GONE);
        }
        findViewById(R.id.customer_list).setVisibility(View.GONE);
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);
            setScreenData("职务");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    /**
     * 选项显示，分类为 更多
     */
    @Override
    public void tabRight1() {
        mTypeChildView.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        mChildTypeList.setVisibility(View.GONE);
        screenTx.setVisibility(View.GONE);
        mScreenNameTx.setVisibility(View.GONE);
        screenTypeTx.setVisibility(View.GONE);
        findViewById(R.id.customer_list).setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
        if(TextUtils.isEmpty(selectId.get("其他") == null ? "" : selectId.get("其他")) || !selectId.get("其他").contains("4")){
            _Volley()
                    .volleyRequest_GET(
                            "/mobileHandle/client/myclientList.ashx?action=morescreen&version=1&v=5&projecttype="
                                    + projectType, 357, this);
        }else{
            _Volley()
                    .volleyRequest_GET(
                            "/mobileHandle/client/myclientList.ashx?action=morescreen&version=1&v=5&projecttype="
                                    + projectType + "&isContainChil=1", 357, this);

        }
    }

    /**
     * 选项图标初始化
     *
     * @param isScreen1
     * @param isScreen2
     * @param isScreen3
     * @param isScreen4
     */
    private void setClearNumberScreen(int isScreen1, int isScreen2,
                                      int isScreen3, int isScreen4) {
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
        this.isScreen3 = isScreen3;
        this.isScreen4 = isScreen4;
    }

    /**
     * 初始化项目来源或者职务，优先级类型
     *
     * @param screen
     */
    private void setScreenData(String screen) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(screen)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                mScreenTypeList.clear();
                mScreenTypeList.addAll(mScreenEntity.get(i).mScreenTypeList);
                mScreenTypeAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 选择优先级类型，选择时保存数据
     *
     * @param screen
     */
    private void setScreenDataState(String screen) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(screen)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                mScreenEntity.get(i).mScreenTypeList.clear();
                mScreenEntity.get(i).mScreenTypeList.addAll(mScreenTypeList);
                mScreenTypeAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 选择人员时，保存内部判断数据
     *
     * @param screen
     */
    private void setScreenUserDataState(String screen) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                if (mScreenEntity.get(i).mScreenList.get(j).name
                        .equals(screen)) {
                    mScreenEntity.get(i).mScreenList.get(j).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(j).userList
                            .addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 将人员选择状态初始化
     *
     * @param screen
     */
    private void setScreenUserDataClearState(String screen) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(screen)) {
                for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                    for (int k = 0; k < mScreenEntity.get(i).mScreenList.get(j).userList
                            .size(); k++) {
                        mScreenEntity.get(i).mScreenList.get(j).userList.get(k).state = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * 初始化优先级类型状态
     */
    private void setScreenDataClearState() {
        for (int j = 0; j < mScreenList.size(); j++) {
            mScreenList.get(j).state = 0;
        }
    }

    /**
     * 初始化人员
     */
    private void setScreenDataUserClearState() {
        for (int j = 0; j < mUserList.size(); j++) {
            mUserList.get(j).state = 0;
        }
    }

    /**
     * 初始化客户标签
     */
    private void setScreenTypeDataClearState() {
        for (int j = 0; j < mScreenTypeList.size(); j++) {
            mScreenTypeList.get(j).state = 0;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mList.get(position).isReach == 1) {
            showListDialog(position, "取消到店");
        } else {
            showListDialog(position, "确认到店");
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
        if (listview.getId() == R.id.gencenter_list) {
            // With isNetWorkMobile set, the whole list and the tapped index go to the follow-up
            // screen instead of a single customer's detail.
            if (isNetWorkMobile == 1) {
                Intent smartIntent = new Intent(AllCustomerListActivity.this, CustomerFollowActivity.class)
                        .putExtra("mChoiseIndex", position)
                        .putExtra("resingleId", mList.get(position).custTypeInt)
                        .putExtra("customerList", mList);
                startActivity(smartIntent);
            } else {
                AllCustomerList entity = null;
                try {
                    entity = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if(entity == null){
                    ToastUtils.showShortToast(this, "该客户暂无详情！");
                    return;
                }
                // isShow 0 comes from the list reply and blocks the detail screen for every row of
                // that page.
                if (entity.isShow == 0) {
                    ToastUtils.showShortToast(this, "没有查看客户详情的权限！");
                    return;
                }
                Config.setCameraProjectAddress(this, entity.projectName);
                Intent mIntent = new Intent(AllCustomerListActivity.this,
                        CustomerDefineDetailsNewActivity.class);
                mIntent.putExtra("id", entity.id);
                mIntent.putExtra("isFree", isFree);
                // custType for the detail screen: 1 for customer types 2 and 6, 3 otherwise, and
                // always 2 on report lists. Example: a row with custTypeInt 6 on a type "6" list
                // gets 2.
                if (entity.custTypeInt == 2 || entity.custTypeInt == 6) {
                    mIntent.putExtra("custType", 1);
                } else {
                    mIntent.putExtra("custType", 3);
                }
                if (projectType.equals("6")) {
                    mIntent.putExtra("custType", 2);
                }
                mIntent.putExtra("number", entity.custTypeInt + "");
                mIntent.putExtra("custlistType", projectType);
                startActivity(mIntent);
            }
        } else if (listview.getId() == R.id.type_list) {//优先级类型动作
            // Time options are single choice; tapping the chosen item clears it. Without custom
            // date fields the pick applies at once and reloads page one; with them it only marks
            // the item and waits for the submit button.
            if (isScreen1 == 1) {
                ChangeScreen changeBean = mScreenList.get(position);
                int state = changeBean.state;
                setScreenDataClearState();
                if (state == 0) {
                    timeId = changeBean.id;
                    changeBean.state = 1;
                } else {
                    timeId = 0;
                    changeBean.state = 0;
                }
                mScreenList.set(position, changeBean);
                if (mCustomerTimeModule.size() == 0) {
                    if (changeBean.state == 1) {
                        setScreenDataState("时间");
                        setClearNumberScreen(0, 0, 0, 0);
                        mListRela.setVisibility(View.GONE);
                        tabBtn.setClearStyle();
                    } else {
                        mScreenAdapter.notifyDataSetChanged();
                    }
                    pageIndex = 1;
                    getData();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
            } else if (isScreen2 == 1) {
                ChangeScreen changeBean = mScreenList.get(position);
                int state = changeBean.state;
                setScreenDataClearState();
                if (state == 0) {
                    rangeId = changeBean.id;
                    changeBean.state = 1;
                } else {
                    rangeId = 0;
                    changeBean.state = 0;
                }
                mScreenList.set(position, changeBean);
                if (projectType.equals("1")) {
                    setScreenDataState("来源");
                } else {
                    setScreenDataState("范围");
                }
                if (changeBean.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen3 == 1) {
                mScreenNameTx.setVisibility(View.VISIBLE);
                mChildList.setVisibility(View.VISIBLE);
                ChangeScreen changeBean = mScreenList.get(position);
                int state = changeBean.state;
                setScreenDataClearState();
                mUserList.clear();
                if (state == 0) {
                    postName = changeBean.name;
                    postType = changeBean.type;
                    mUserList.addAll(changeBean.userList);
                    changeBean.state = 1;
                } else {
                    postId = 0;
                    changeBean.state = 0;
                }
                mScreenList.set(position, changeBean);
                if (changeBean.state == 1) {
                    setScreenDataState("职务");
                    mScreenUserAdapter.notifyDataSetChanged();
                    mScreenNameTx.setVisibility(View.VISIBLE);
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                    mScreenUserAdapter.notifyDataSetChanged();
                    mScreenNameTx.setVisibility(View.GONE);
                }
            }
        } else if (listview.getId() == R.id.child_list) {//职务人员动作
            // Picking a person sets postId, which getData sends as the "position" filter together
            // with postType, and reloads page one.
            setScreenUserDataClearState("职务");
            ChangeScreen changeBean = mUserList.get(position);
            if (changeBean.state == 0) {
                postId = changeBean.id;
                changeBean.state = 1;
            } else {
                postId = 0;
                changeBean.state = 0;
            }
            mUserList.set(position, changeBean);
            if (changeBean.state == 1) {
                setScreenUserDataState(postName);
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                mScreenUserAdapter.notifyDataSetChanged();
            }
            pageIndex = 1;
            getData();
        } else if (listview.getId() == R.id.child_type_list) {//未分配
            // "未分配" picks are single choice and set positionfilter to the item's type; tapping the
            // chosen item clears it. Either way page one is reloaded.
            ChangeScreen changeBean = mScreenTypeList.get(position);
            int state = changeBean.state;
            setScreenTypeDataClearState();
            if (state == 0) {
                positionfilter = changeBean.type;
                changeBean.state = 1;
            } else {
                positionfilter = "";
                changeBean.state = 0;
            }
            mScreenTypeList.set(position, changeBean);
            if (changeBean.state == 1) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                mScreenTypeAdapter.notifyDataSetChanged();
            }
            pageIndex = 1;
            getData();
        }
    }

    private void initScreenView() {
        mListRela = findViewById(R.id.list_rela);
        mTypeList = findViewById(R.id.type_list);
        mChildList = findViewById(R.id.child_list);
        mChildTypeList = findViewById(R.id.child_type_list);
        mTypeChildView = findViewById(R.id.typechild_view);
        mClearScreenTx = findViewById(R.id.clear_screen_tx);
        screenTx = findViewById(R.id.screen_tx);
        mScreenNameTx = findViewById(R.id.screen_name_tx);
        screenTypeTx = findViewById(R.id.screen_type_tx);
        screenTx.setOnClickListener(this);
        mScreenNameTx.setOnClickListener(this);
        screenTypeTx.setOnClickListener(this);
        mSubmitBtn = findViewById(R.id.submit_btn);
        mTypeChildList = findViewById(R.id.typechild_list);
        mCustomerList = findViewById(R.id.customer_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);

        // The "more" panel and the custom-date list get fixed heights from screen-based sizes
        // (1.15 and 0.9 factors) so they scroll inside the overlay.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTypeChildView
                .getLayoutParams();
        layoutParams.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mCustomerList.getLayoutParams();
        layoutParams1.height = Utils.getUISize(this, 0.9);
        mCustomerList.setLayoutParams(layoutParams1);
    }


    void initSwipeMenu() {
        // Menus are built only for view type 2. Types "1", "2" and "3" get 跟单, the qidan item and
        // 分配; "6" gets 跟单, 到店操作, 删除, 分配; "4" gets 跟单 and 删除; other types get 跟单 and 分配.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                if (menu.getViewType() == 2) {
                    createMenu(menu);
                }
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                item.setTitle("跟单");
                item.setTitleSize(13);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
                if (projectType.equals("1") || projectType.equals("2") || projectType.equals("3")) {
                    item = new SwipeMenuItem(getApplicationContext());
                    item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                    if (!TextUtils.isEmpty(qidan) && qidan.length() > 2) {
                        try {
                            item.setTitle(qidan.substring(0, 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                            item.setTitle(qidan);
                        }
                    } else {
                        item.setTitle(qidan);
                    }
                    item.setTitleSize(13);
                    item.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item);
                }
                if (projectType.equals("6")) {
                    item = new SwipeMenuItem(getApplicationContext());
                    item.setBackground(new ColorDrawable(Color.rgb(0xFF, 0xA3, 0x20)));
                    item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 90));
                    item.setTitle("到店操作");
                    item.setTitleSize(13);
                    item.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item);
                    //创建“删除”按钮
                    item = new SwipeMenuItem(getApplicationContext());
                    item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                    item.setTitle("删除");
                    item.setTitleSize(13);
                    item.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item);
                } else if (projectType.equals("4")) {
                    //创建“删除”按钮
                    item = new SwipeMenuItem(getApplicationContext());
                    item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                    item.setTitle("删除");
                    item.setTitleSize(13);
                    item.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item);
                }
                if (!projectType.equals("4")) {
                    item = new SwipeMenuItem(getApplicationContext());
                    item.setBackground(new ColorDrawable(Color.rgb(0x14, 0xA4, 0xF4)));
                    item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 70));
                    item.setTitle("分配");
                    item.setTitleSize(13);
                    item.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item);
                }
            }
        };

        genCenter_list.setMenuCreator(creator);
        genCenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList entity = null;
                try {
                    entity = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if(entity == null){
                    return false;
                }
                // projectId is stored before any action so the assignment reply (5481) and later
                // process checks know which customer they concern.
                projectId = mList.get(position).id;
                // "分配" is matched by title before the index switch because its index differs per
                // type (3 for type "6", 2 for types "1" to "3").
                if (menu.getMenuItem(index).getTitle().equals("分配")) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getassignpower&projectid="
                            + mList.get(position).id+"&resingle="+mList.get(position).custTypeInt, 5481, AllCustomerListActivity.this);
                    return false;
                }
                switch (index) {
                    case 0://跟单
                        Intent mDocumentaryIntent = null;
                        mDocumentaryIntent = new Intent(AllCustomerListActivity.this, DocumentaryLogActivity.class);
                        Bundle mDocumentaryBundle = new Bundle();
                        mDocumentaryBundle.putString("title", "跟单日志");
                        mDocumentaryBundle.putInt("id", entity.id);
                        mDocumentaryBundle.putInt("num", 2);
                        mDocumentaryIntent.putExtra("data", mDocumentaryBundle);
                        startActivity(mDocumentaryIntent);
                        break;
                    // Index 1 follows the type layout above: for "6" it is 到店操作, for "4" it is 删除
                    // and sends delqidan, and for other types it opens the valid/invalid screen.
                    case 1:
                        if (projectType.equals("6")) {//到店操作
                            if (mList.get(position).isReach == 1) {
                                showListDialog(position, "取消到店");
                            } else {
                                showListDialog(position, "确认到店");
                            }
                        } else if (projectType.equals("4")) {//删除弃单
                            setLoadingDiaLog(true);
                            delPosition = position;
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=delqidan&id="
                                    + mList.get(position).id, 732, AllCustomerListActivity.this);
                        } else {//无效和有效
                            Intent mDisposableIntent = new Intent(AllCustomerListActivity.this, DisposableActivity.class);
                            Bundle mDisposableBundle = new Bundle();
                            mDisposableBundle.putInt("id", entity.id);
                            mDisposableBundle.putInt("num", 1);
                            mDisposableIntent.putExtra("data", mDisposableBundle);
                            startActivity(mDisposableIntent);
                        }
                        break;
                    // Index 2 is reached as the 删除 item of type "6"; it records delPosition so the
                    // 732 success removes that row.
                    case 2:
                        setLoadingDiaLog(true);
                        delPosition = position;
                        if (projectType.equals("6")) {
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id="
                                    + mList.get(position).id, 732, AllCustomerListActivity.this);
                        } else {
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id="
                                    + mList.get(position).id, 732, AllCustomerListActivity.this);
                        }
                        break;
                }
                return false;
            }
        });
    }

    void initReportSwipeMenu() {
        // Report menus, used for type "6": 跟单, 取消报备, 到店操作, 删除, 分配 at indexes 0 to 4, all 60dp
        // wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                if (menu.getViewType() == 2) {
                    createMenu(menu);
                }
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 60));
                item.setTitle("跟单");
                item.setTitleSize(13);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
                if (projectType.equals("6")) {
                    item = new SwipeMenuItem(getApplicationContext());
                    item.setBackground(new ColorDrawable(Color.parseColor("#13C2C2")));
                    item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 60));
                    item.setTitle("取消报备");
                    item.setTitleSize(13);
                    item.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item);
                    item = new SwipeMenuItem(getApplicationContext());
                    item.setBackground(new ColorDrawable(Color.rgb(0xFF, 0xA3, 0x20)));
                    item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 60));
                    item.setTitle("到店操作");
                    item.setTitleSize(13);
                    item.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item);
                    //创建“删除”按钮
                    item = new SwipeMenuItem(getApplicationContext());
                    item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 60));
                    item.setTitle("删除");
                    item.setTitleSize(13);
                    item.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item);
                }
                if (!projectType.equals("4")) {
                    item = new SwipeMenuItem(getApplicationContext());
                    item.setBackground(new ColorDrawable(Color.rgb(0x14, 0xA4, 0xF4)));
                    item.setWidth(Utils.dp2px(AllCustomerListActivity.this, 60));
                    item.setTitle("分配");
                    item.setTitleSize(13);
                    item.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item);
                }
            }
        };

        genCenter_list.setMenuCreator(creator);
        genCenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList entity = null;
                try {
                    entity = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if(entity == null){
                    return false;
                }
                projectId = mList.get(position).id;
                if (menu.getMenuItem(index).getTitle().equals("分配")) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getassignpower&projectid="
                            + mList.get(position).id+"&resingle="+mList.get(position).custTypeInt, 5481, AllCustomerListActivity.this);
                    return false;
                }
                switch (index) {
                    case 0://跟单
                        Intent mDocumentaryIntent = null;
                        mDocumentaryIntent = new Intent(AllCustomerListActivity.this, DocumentaryLogActivity.class);
                        Bundle mDocumentaryBundle = new Bundle();
                        mDocumentaryBundle.putString("title", "跟单日志");
                        mDocumentaryBundle.putInt("id", entity.id);
                        mDocumentaryBundle.putInt("num", 2);
                        mDocumentaryIntent.putExtra("data", mDocumentaryBundle);
                        startActivity(mDocumentaryIntent);
                        break;
                    case 1://取消报备
                        // A report can be cancelled only while isReach is 0; any other value shows
                        // a toast.
                        if(mList.get(position).isReach == 0){
                            startActivity(new Intent(AllCustomerListActivity.this, NewCancelReportActivity.class)
                                    .putExtra("custTypeInt", mList.get(position).custTypeInt)
                                    .putExtra("treasureId", mList.get(position).treasureId)
                                    .putExtra("isIntent", 1)
                                    .putExtra("projectId", mList.get(position).id));
                        } else {
                            ToastUtils.showShortCenterToast(AllCustomerListActivity.this, "已到店或者已取消报备");
                        }
                        break;
                    case 2://到店操作
                        if (projectType.equals("6")) {
                            // isReach 2 is refused with a toast; 1 offers cancelling the arrival,
                            // and any other value offers confirming it.
                            if(mList.get(position).isReach == 2){
                                ToastUtils.showShortCenterToast(AllCustomerListActivity.this, "已取消报备无法操作到店");
                            } else if(mList.get(position).isReach == 1){
                                showListDialog(position, "取消到店");
                            }else {
                                showListDialog(position, "确认到店");
                            }
                        }
                        break;
                    case 3:
                        setLoadingDiaLog(true);
                        delPosition = position;
                        if(projectType.equals("6")){
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id="
                                    + mList.get(position).id, 732, AllCustomerListActivity.this);
                        }else {
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id="
                                    + mList.get(position).id, 732, AllCustomerListActivity.this);
                        }
                        break;
                }
                return false;
            }
        });
    }

    void allInitSwipeMenu() {
        // Uses the field creator, so the middle items depend on view type. Index 1 and 2 actions
        // are chosen by the row's custTypeInt instead of projectType.
        genCenter_list.setMenuCreator(creator);
        genCenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList entity = null;
                try {
                    entity = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if(entity == null){
                    return false;
                }
                projectId = mList.get(position).id;
                if (menu.getMenuItem(index).getTitle().equals("分配")) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getassignpower&projectid="
                            + mList.get(position).id+"&resingle="+mList.get(position).custTypeInt, 5481, AllCustomerListActivity.this);
                    return false;
                }
                switch (index) {
                    case 0://跟单
                        Intent mDocumentaryIntent = null;
                        mDocumentaryIntent = new Intent(AllCustomerListActivity.this, DocumentaryLogActivity.class);
                        Bundle mDocumentaryBundle = new Bundle();
                        mDocumentaryBundle.putString("title", "跟单日志");
                        mDocumentaryBundle.putInt("id", entity.id);
                        mDocumentaryBundle.putInt("num", 2);
                        mDocumentaryIntent.putExtra("data", mDocumentaryBundle);
                        startActivity(mDocumentaryIntent);
                        break;
                    case 1:
                        // custTypeInt 6 rows get the arrival dialog, 4 rows send delqidan and
                        // record delPosition, and others open the valid/invalid screen.
                        if (entity.custTypeInt == 6) {//到店操作
                            if (mList.get(position).isReach == 1) {
                                showListDialog(position, "取消到店");
                            } else {
                                showListDialog(position, "确认到店");
                            }
                        } else if (entity.custTypeInt == 4) {//删除弃单
                            setLoadingDiaLog(true);
                            delPosition = position;
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=delqidan&id="
                                    + mList.get(position).id, 732, AllCustomerListActivity.this);
                        } else {//无效和有效
                            Intent mDisposableIntent = new Intent(AllCustomerListActivity.this, DisposableActivity.class);
                            Bundle mDisposableBundle = new Bundle();
                            mDisposableBundle.putInt("id", entity.id);
                            mDisposableBundle.putInt("num", 1);
                            mDisposableIntent.putExtra("data", mDisposableBundle);
                            startActivity(mDisposableIntent);
                        }
                        break;
                    case 2:
                        setLoadingDiaLog(true);
                        delPosition = position;
                        if(entity.custTypeInt == 6){
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id="
                                    + mList.get(position).id, 732, AllCustomerListActivity.this);
                        }else {
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id="
                                    + mList.get(position).id, 732, AllCustomerListActivity.this);
                        }
                        break;
                }
                return false;
            }
        });
    }

    //到店操作弹窗
    private void showListDialog(int position,String title){
        // The dialog has one item whose text is only a label; the action is chosen again from the
        // row's isReach when tapped.
        final String[] items = {title};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("到店操作");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, Object>map=new HashMap<>();
                // Cancelling an arrival posts JSON with isReach 0 and blank or zero fields, tag
                // 732, and sets no delPosition, so no row is removed. Confirming instead opens the
                // arrival screen with the row's report details.
                if(mList.get(position).isReach == 1){
                    setLoadingDiaLog(true);
                    map.put("isReach",0);
                    map.put("projectId",mList.get(position).id);
                    map.put("treasureId",mList.get(position).treasureId);
                    map.put("reachDateTime","");
                    map.put("serviceId",0);
                    map.put("designerId",0);
                    map.put("resingle",0);
                    map.put("isconfirmandtoyouxiao",0);
                    map.put("fileList","");
                    _Volley().ok_http_netCodeRequest_POST_JSON(
                            "/api/Client/EditTreasure", 732, map,AllCustomerListActivity.this);
                }else {//到店操作
                    map.put("isReach",1);
                    Intent mIntent = new Intent(AllCustomerListActivity.this, ReportArrivalActivity.class);
                    mIntent.putExtra("projectId", mList.get(position).id);
                    mIntent.putExtra("custTypeInt", mList.get(position).custTypeInt);
                    mIntent.putExtra("reportService", mList.get(position).reportService);
                    mIntent.putExtra("reportDesign", mList.get(position).reportDesign);
                    mIntent.putExtra("treasureId",mList.get(position).treasureId);
                    mIntent.putExtra("isReach",mList.get(position).isReach);
                    startActivity(mIntent);
                }
            }
        });
        listDialog.show();
    }

    // 到店确认弹窗
    private void builder(int position) {
        View v = null;
        try {
            v = LayoutInflater.from(this).inflate(R.layout.home_customer_arrival_dialog, null);
            if (v == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        diabg = v.findViewById(R.id.lLayout_diabg);
        LinearLayout checkLinear = v.findViewById(R.id.check_time_linear);
        mCheckTime = v.findViewById(R.id.check_time);
        LinearLayout mServiceLinear = v.findViewById(R.id.service_linear);
        mServiceTx = v.findViewById(R.id.service_tx);
        LinearLayout mDesignLinear = v.findViewById(R.id.design_linear);
        mDesignTx = v.findViewById(R.id.design_tx);
        TextView mCustomServiceTx = v.findViewById(R.id.custom_service_tx);
        TextView mCustomDesignTx = v.findViewById(R.id.custom_design_tx);
        mCustomServiceTx.setText(Utils.getCustomName(this, "custom_params_serviceStr"));
        mCustomDesignTx.setText(Utils.getCustomName(this, "custom_params_designStr"));
        mServiceTx.setText(mList.get(position).reportService);
        mDesignTx.setText(mList.get(position).reportDesign);
        TextView cancelTx = v.findViewById(R.id.cancel_tx);
        TextView submitTx = v.findViewById(R.id.submit_tx);
        View viewValid = v.findViewById(R.id.valid_view);
        TextView submitValidTx = v.findViewById(R.id.submit_valid_tx);
        if(mList.get(position).custTypeInt == 3){
            viewValid.setVisibility(View.GONE);
            submitValidTx.setVisibility(View.GONE);
            submitTx.setTextColor(this.getResources().getColor(R.color.wuse37));
        }
        checkLinear.setOnClickListener(this);
        mServiceLinear.setOnClickListener(this);
        mServiceLinear.setTag(position);
        mDesignLinear.setOnClickListener(this);
        mDesignLinear.setTag(position);
        cancelTx.setOnClickListener(this);
        submitTx.setOnClickListener(this);
        submitTx.setTag(position);
        submitValidTx.setOnClickListener(this);
        submitValidTx.setTag(position);
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(v);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        FrameLayout.LayoutParams mlLayoutPamra = new FrameLayout.LayoutParams((int) (DynamicView
                .dynamicWidth(this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        diabg.setLayoutParams(mlLayoutPamra);
        dialog.show();
    }

    //确认到店
    private void submitValid(final int position, final int type) {
        // An arrival time is required before anything is sent.
        if(TextUtils.isEmpty(mCheckTime.getText().toString())){
            ToastUtils.showShortCenterToast(AllCustomerListActivity.this, "请选择到店时间");
            return;
        }
        // With a service or design person on the row or in the dialog, the arrival edit is sent at
        // once; otherwise the user must first confirm going ahead without them. isReach is
        // toggled: a row with 1 sends 0, any other sends 1.
        if (!TextUtils.isEmpty(mList.get(position).service) || !TextUtils.isEmpty(mList.get(position).design) ||
                !TextUtils.isEmpty(mServiceTx.getText().toString()) || !TextUtils.isEmpty(mDesignTx.getText().toString())) {
            setLoadingDiaLog(true);
            HashMap<String, String> map = new HashMap<>();
            map.put("treasureId", mList.get(position).treasureId+"");
            if(mList.get(position).isReach == 1){
                map.put("isReach", "0");
            }else{
                map.put("isReach", "1");
            }
            map.put("reachDateTime", mCheckTime.getText().toString());
            map.put("serviceId", mSeriveId);
            map.put("designerId", mDesignId);
            _Volley().volleyStringRequest_POST(
                    "/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId="+mList.get(position).id,
                    732, map, this);
            // Type 1 also starts the valid-status process check with checkType 14 and remembers
            // the row in positionInt. The check URL uses the projectId field, which holds the last
            // value set by a row menu or picker tap.
            if(type == 1){
                checkType = 14;
                positionInt = position;
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type="+checkType+"&projectid="+ projectId,
                        5682, AllCustomerListActivity.this);
            }
            dialog.dismiss();
        } else {//弹出提示
            new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder()
                    .setTitle(getResources().getString(R.string.activity_name))
                    .setMsg("您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？")
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("treasureId", mList.get(position).treasureId+"");
                            if(mList.get(position).isReach == 1){
                                map.put("isReach", "0");
                            }else{
                                map.put("isReach", "1");
                            }
                            map.put("reachDateTime", mCheckTime.getText().toString());
                            map.put("serviceId", mSeriveId);
                            map.put("designerId", mDesignId);
                            _Volley().volleyStringRequest_POST(
                                    "/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId="+mList.get(position).id,
                                    732, map, AllCustomerListActivity.this);
                            if(type == 1){
                                checkType = 14;
                                positionInt = position;
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type="+checkType+"&projectid="+ projectId,
                                        5682, AllCustomerListActivity.this);
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 256 from the person picker fills the field chosen by checkSend with the returned
        // id and name; they are sent with the next arrival edit.
        if (requestCode == 16 && resultCode == 256) {
            if (checkSend == 1) {
                mSeriveId = data.getStringExtra("addId");
                mServiceTx.setText(data.getStringExtra("addName"));
            } else if (checkSend == 2) {
                mDesignId = data.getStringExtra("addId");
                mDesignTx.setText(data.getStringExtra("addName"));
            }
        }else if(requestCode == 294 && resultCode == 338){
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            customerkeywordjson = data.getStringExtra("customerkeywordjson");
            getData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter panel and only leaves the screen when none is open; the
        // key is reported as not consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared row list and the stored project address, and unregisters from EventBus
        // to match the registration in onCreate.
        mList.clear();
        Config.setCameraProjectAddress(this, "");
        EventBus.getDefault().unregister(this);
    }

    private void mProcessBuilder() {
        // A new dialog and adapter are built on every call, bound to editionlist, which
        // setProcessList has just filled.
        View vProcess = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = vProcess.findViewById(R.id.lLayout_diabg);
        companyList = vProcess.findViewById(R.id.company_list);
        mChoiseProcessBtn = vProcess.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);

        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(vProcess);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);

        FrameLayout.LayoutParams mProcessLayoutParams = new FrameLayout.LayoutParams((int) (DynamicView
                .dynamicWidth(this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        mProcessDiabg.setLayoutParams(mProcessLayoutParams);

        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Tapping a flow stores its id and reviewer flag for the confirm button and leaves
                // exactly one flow checked.
                processId = editionlist.get(position).id;
                isRangePerson = editionlist.get(position).isRangePerson;
                for (int i = 0; i < editionlist.size(); i++) {
                    GroupEdition bean = editionlist.get(i);
                    bean.ischeck = false;
                    editionlist.set(i, bean);
                }
                GroupEdition bean = editionlist.get(position);
                bean.ischeck = true;
                editionlist.set(position, bean);
                editionAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setProcessData(String result){
        // Chooses the submission path from the check result; the order of tests matters. Example:
        // workFlowCount 1, isEnable 1, workFlowId 9 submits valid status with flowId=9. More than
        // one flow fetches the list (5475) whatever isEnable is, and zero flows with isEnable 1
        // only shows the server message.
        JSONObject result_Json = Utils.jsonIsTrue(result);
        JSONObject dataJson = JSON.parseObject(result_Json.getString("data"));
        workFlowCount = dataJson.getIntValue("workFlowCount");
        isChonseFlow = dataJson.getIntValue("isEnable");
        processId = dataJson.getIntValue("workFlowId");
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this,dataJson.getString("msgStr"));
        } else if (workFlowCount> 1) {//弹出选择流程框
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+
                    mList.get(positionInt).id+"&type="+checkType,5475, AllCustomerListActivity.this);
        } else if (isChonseFlow == 1) {//按唯一流程提交
            setLoadingDiaLog(true);
            setLoadingContent("提交数据中");
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+
                    mList.get(positionInt).id+"&action=youxiao&flowId="+ processId, 563, AllCustomerListActivity.this);
        } else {//无需流程直接提交
            setLoadingDiaLog(true);
            setLoadingContent("提交数据中");
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+
                    mList.get(positionInt).id+"&action=youxiao", 563, AllCustomerListActivity.this);
        }
    }

    private void setProcessList(String result){
        // The first flow is preselected and its id and reviewer flag stored, so confirming without
        // a tap submits that flow; an empty list shows a toast and opens no dialog.
        editionlist.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
        JSONArray data = JSON.parseArray(dataObject.getString("row"));
        if (data != null) {
            JSONObject userItem;
            for (int i = 0; i < data.size(); i++) {
                userItem = JSON.parseObject(data.get(i).toString());
                GroupEdition bean = new GroupEdition();
                if(i == 0){
                    isRangePerson = userItem.getIntValue("isRangePerson");
                    processId = userItem.getIntValue("id");
                    bean.ischeck = true;
                }else{
                    bean.ischeck = false;
                }
                bean.id = userItem.getIntValue("id");
                bean.isRangePerson = userItem.getIntValue("isRangePerson");
                bean.company = userItem.getString("name");
                editionlist.add(bean);
            }
        }
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this,"暂无相关流程");
            return;
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    @Override
    protected String setTitleString() {
        return "我的客户";
    }

    /**
     * 根据点击位置计算所点的条目序号
     */
    public boolean onTapDown(MotionEvent ev, ListView mListView) {
        // Turns a touch's Y position into a row index, using the first visible child's height as
        // the header height and the second child's height as the row height. Example: header 100,
        // row 50, touch at 230 gives (230-100)/50 = 2, plus 1 = 3.
        float positionY = ev.getY();// 点击的纵坐标
        Rect searchRect = new Rect();
        try {
            mListView.getChildAt(0).getGlobalVisibleRect(searchRect);// 获取Item位置的Rect
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        int randomSelect;
        // At the top of the list a touch inside the header returns without changing anything; when
        // scrolled, such a touch maps to index 0. The result is stored in the position field, and
        // the method always returns false so the touch is not consumed.
        if (mListView.getFirstVisiblePosition() == 0) {
            if (positionY > searchRect.height()) {// 如果点击在Item上
                randomSelect = (int) ((positionY - searchRect.height())
                        / mListView.getChildAt(1).getHeight()) + 1;
            } else {// 如果点击在标题上
                return false;
            }
        } else {
            if (positionY > searchRect.height()) {// 如果点击在Item上
                randomSelect = (int) ((positionY - searchRect.height())
                        / mListView.getChildAt(1).getHeight()) + 1;
            } else {// 如果点击在标题上
                randomSelect = 0;
            }
        }
        ViewGroup child = (ViewGroup) (mListView.getChildAt(randomSelect));
        if (position != randomSelect) {
            position = randomSelect;
        }
        return false;
    }
}
