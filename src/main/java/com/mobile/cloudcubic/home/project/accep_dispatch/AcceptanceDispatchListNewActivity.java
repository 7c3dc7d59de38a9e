/*
 * Shows a paged list of acceptance-dispatch projects split into three status tabs, loaded from a
 * server handler and narrowed by a keyword, time, range, position/user and grouped filter choices.
 * onCreate wires the views and requests tab data (code 357); that success builds the title bar and
 * calls getData, whose reply (code 355) Bind turns into list rows and, on the first page, into
 * filter options. Every getData call reads the shared fields pageIndex, generalIndex, keyWord,
 * mSubmitSelectId, timeId, rangeId, postId and postType, so each handler sets these first and then
 * calls getData. Pull-down resets all filters to page 1, pull-up appends the next page, and a
 * failed request rolls the page count back.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.AcceptanceDispatchListAdapter;
import com.mobile.cloudcubic.home.project.workers.adapter.WorkersTitleBarAdapter;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenButtonTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ClassName:AcceptanceDispatchListNewActivity
 * 验收派单
 */
public class AcceptanceDispatchListNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenButtonTabView.onScreenTabCick {
    private SearchView searchView;
    /**
     * Project rows are shown here; a tap on a row opens its details through onItemClick, and
     * initSwipeMenu attaches a swipe menu to it.
     */
    private SideslipListView gencenter_list;
    private AcceptanceDispatchListAdapter recordAdapter;
    /**
     * Row data shared by reference with recordAdapter, so Bind clears or appends to it in place
     * and then notifies the adapter instead of replacing the list.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    /**
     * One-based page number sent with each list request: search, tab changes and pull-down reset
     * it to 1, pull-up and the list event raise it, and onFailure lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Set to 1 only by onEventMainThread; once set, every later list response or failure
     * broadcasts the current rows.
     */
    private int isSendBR;
    private ScreenButtonTabView tabBtn;

    private Button mStickBtn;
    private Button mAmapLoc;
    /**
     * Index of the selected status tab, 0 to 2, appended to url as the tabIndex value.
     */
    private int generalIndex = 0;
    private RecyclerView mTitleRecyclerview;
    private WorkersTitleBarAdapter mTitleAdapter;
    /**
     * Search text sent as "keyWord"; an empty string asks for the list without a keyword.
     */
    private String keyWord = "";
    /**
     * Base path ending in "tabIndex=" so getData can append generalIndex directly.
     */
    private String url;
    //--------------筛选-------------------
    private RelativeLayout mListRela;
    /**
     * Makes Bind parse the filter options only from the first page of the first reply; pull-down
     * sets it back to false so the next first page parses them again.
     */
    private boolean isAddScreen;
    private ListView mTypeList;
    private ListView mChildList;
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    private View mViewList;
    private AllCustomerScreenAdapter mTypeAdapter;
    private ChangeScreenAdapter mScreenAdapter;
    private ChangeScreenAdapter mScreenUserAdapter;
    /**
     * Filter groups from the "screeModule" part of the list reply; mScreenList and mUserList hold
     * working copies of one group's options and one position's users.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();//筛选实体集合
    /**
     * Filter groups shown in mTypeChildList; mTypeAdapter is built with this list and selectId.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();//筛选实体集合
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();//筛选集合
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();//筛选集合
    private ListViewScroll mTypeChildList;
    private ScrollView mTypeChildView;

    /**
     * Pending selections keyed by group name; they reach requests only when the submit button
     * copies them into mSubmitSelectId, which getData reads.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    /**
     * Chosen time option id; 0 while nothing is chosen, and it is sent as a string in every
     * request.
     */
    private int timeId;
    /**
     * Chosen range option id, with the same 0 default as timeId.
     */
    private int rangeId;
    /**
     * Id of the chosen user under a position; the "position" parameter is sent only while it is
     * above 0.
     */
    private int postId;
    /**
     * Name of the chosen position option, used to find where the chosen user is written back.
     */
    private String postName;
    private String postType;

    /**
     * Flags that tell onItemClick which single-choice filter the type list is serving;
     * setClearNumberScreen resets them together.
     */
    private int isScreen1;
    private int isScreen2;
    private int isScreen3;
    private int isScreen4;


    /**
     * Title bar entries built by the 357 reply and shown in mTitleRecyclerview.
     */
    private List<AllTitleBar> mTitleBar = new ArrayList<>();//标题集合
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets posts reach onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        // The intent title replaces the default only when it is not empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);

        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        // The map button stays hidden although its click listener is set.
        mAmapLoc.setVisibility(View.GONE);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);

        tabBtn = (ScreenButtonTabView) findViewById(R.id.tabBtn_view);
        // The three labels map to generalIndex 0, 1 and 2 through tabLeft, tabCenter and tabRight.
        tabBtn.setContent("未派单", "未审核", "已审核");
        tabBtn.setOnTabClick(this);
        mTitleRecyclerview = (RecyclerView) findViewById(R.id.title_recyclerview);
        // Must run before the filter adapters are assigned further down, because it looks up
        // mTypeChildList, mTypeList and mChildList.
        initScreenView();
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String word) {
                // A new search starts from page 1 so Bind replaces the rows rather than appending.
                pageIndex = 1;
                // Strips the parameter prefix from the search text, for example "&keyword=abc"
                // becomes "abc".
                keyWord = word.replace("&keyword=", "");
                getData();
            }
        });


        url = "/newmobilehandle/applyAccept.ashx?action=list&tabIndex=";
        recordAdapter = new AcceptanceDispatchListAdapter(AcceptanceDispatchListNewActivity.this, mList);
        gencenter_list.setAdapter(recordAdapter);
        // Installs the list's empty-state view.
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH mode turns on pull-down refresh and pull-up paging, handled by the two callbacks
        // below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the keyword, every filter choice and the parsed-filter flag, so
                // the reload shows the unfiltered first page and rebuilds the filter options.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;
                rangeId = 0;
                postId = 0;
                postName = "";
                postType = "";
                isAddScreen=false;

                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page; Bind appends its rows, and onFailure rolls the
                // number back if the request fails.
                pageIndex++;
                getData();
            }
        });
        //筛选
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // The list itself loads only after this tab request succeeds, since the 357 branch of
        // onSuccess calls getData.
        this._Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx?action=getpietab", 357, this);
    }

    /**
     * Builds the request from the shared filter state; a group missing from mSubmitSelectId is
     * sent as an empty string, and the loading dialog stays up until onSuccess or onFailure.
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord", keyWord);
        // The same customer-type selection is sent under two parameter names, projecttype and
        // newProjectType.
        map.put("projecttype", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        map.put("newProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        map.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
        map.put("treasurestate", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
        map.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
        map.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
        map.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
        map.put("state", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));
        map.put("active", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
        map.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));
        // Unset time and range are sent as "0", for example timeId 0 gives datetimescree "0".
        map.put("datetimescree", timeId + "");
        map.put("scope", rangeId + "");
        // Position type and user id travel as one value, for example postType "T" with postId 12
        // gives "T|12".
        if (postId > 0)
            map.put("position", postType + "|" + postId);

        // With generalIndex 2 the path ends in "tabIndex=2"; page number and page size go with the
        // form map, and the reply returns with code 355.
        this._Volley().volleyStringRequest_POST_PAGE(url + generalIndex, pageIndex, Config.pageSize, 355, map, this);
    }

    /**
     * Only the "AllManagementList" string acts; it switches on broadcasting and loads the next
     * page so the broadcast carries the grown list.
     */
    public void onEventMainThread(String data) {
        if (data.equals("AllManagementList")) {
            isSendBR = 1;
            pageIndex++;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The content layout must hold every view id looked up in onCreate and initScreenView.
        setContentView(R.layout.home_project_workers_workmanagementlist_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

        // Switches between the title bar and the tab view, so exactly one of the two is visible
        // after each tap.
        if (mTitleRecyclerview.getVisibility() == View.VISIBLE) {
            mTitleRecyclerview.setVisibility(View.GONE);
            tabBtn.setVisibility(View.VISIBLE);
        } else {
            mTitleRecyclerview.setVisibility(View.VISIBLE);
            tabBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // Bind re-parses the raw string; the object checked above only gates on status
                // 200.
                Bind(result);
                if (isSendBR == 1) {
                    // The broadcast is limited to this app's package and carries the whole current
                    // row list under "customerList".
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
                }
            } else {
                DialogBox.alertFins(this, obj.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // The tab ids and labels are fixed here; the reply only decides, by its status,
                // whether they are built.
                int id[] = new int[]{0, 1, 2};
                String name[] = new String[]{"未派单", "未审核", "已审核"};
                mTitleBar.clear();
                for (int i = 0; i < 3; i++) {
                    AllTitleBar titleBar = new AllTitleBar();
                    titleBar.id = id[i];
                    titleBar.name = name[i];
                    // The first entry starts selected and sets generalIndex to its id 0.
                    if (i == 0) {
                        generalIndex = titleBar.id;
                        titleBar.isCheck = 1;
                    }
                    mTitleBar.add(titleBar);
                }


                if (mTitleBar.size() > 1) {
                    // One grid column per entry with vertical scrolling off, so three entries sit
                    // side by side in a single row.
                    GridLayoutManager layoutManager = new GridLayoutManager(this, mTitleBar.size()) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    mTitleRecyclerview.setLayoutManager(layoutManager);
                    mTitleAdapter = new WorkersTitleBarAdapter(this, mTitleBar);
                    mTitleAdapter.setAllTitleBarFace(new WorkersTitleBarAdapter.AllTitleBarFace() {
                        @Override
                        public void getClick(int position) {
                            // Tapping the tab already selected does nothing, so it does not
                            // reload.
                            if (mTitleBar.get(position).isCheck == 1)
                                return;
                            // Clears every check mark before setting the tapped one, keeping a
                            // single selected entry.
                            for (int i = 0; i < mTitleBar.size(); i++) {
                                AllTitleBar allTitleBar = mTitleBar.get(i);
                                allTitleBar.isCheck = 0;
                                mTitleBar.set(i, allTitleBar);
                            }
                            AllTitleBar allTitleBar = mTitleBar.get(position);
                            allTitleBar.isCheck = 1;
                            mTitleBar.set(position, allTitleBar);
                            mTitleAdapter.notifyDataSetChanged();
                            // A new tab restarts at page 1 so its rows replace the old tab's rows.
                            pageIndex = 1;
                            generalIndex = mTitleBar.get(position).id;
                            getData();
                        }
                    });
                    mTitleRecyclerview.setAdapter(mTitleAdapter);
                } else {
                    mTitleRecyclerview.setVisibility(View.GONE);
                }
                // First list load, made only after the tabs and generalIndex are set.
                getData();
            } else {
                DialogBox.alertFins(this, obj.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // On success a Boolean true is posted to EventBus before the message is shown.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, obj.getString("msg"));
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        }else if (requestCode == 732) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // On success the message is shown as a toast and the current page is requested
                // again.
                ToastUtils.showShortCenterToast(this,obj.getString("msg"));
                getData();
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (isSendBR == 1) {
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
        }
        Config.setRequestFailure(this, error);
        // Undoes a pull-up increment, for example a failed load of page 3 leaves pageIndex at 2 so
        // the next pull-up asks for 3 again.
        if (pageIndex > 1)
            pageIndex--;
        else if (mList.size() == 0) {
            finish();
        }
    }


    /**
     * Reads "data" as a nested JSON string, then its "rows" array; a missing rows array adds
     * nothing but still refreshes the adapter.
     */
    public void Bind(String result) {
        JSONObject jsonObj = JSONObject.parseObject(result);
        JSONObject data = JSONObject.parseObject(jsonObj.getString("data"));

        // Page 1 replaces the rows and may build the filter options; any later page appends.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(data);
            }
        }

        JSONArray rowarray = JSONArray.parseArray(data.getString("rows"));
        if (rowarray != null) {
            for (int j = 0; j < rowarray.size(); j++) {
                JSONObject obj = JSONObject.parseObject(rowarray.get(j).toString());
                if (obj != null) {
                    AllCustomerList allCustomer = new AllCustomerList();
                    allCustomer.id = obj.getIntValue("id");
                    allCustomer.projectName = obj.getString("cspName");//客户名称
                    allCustomer.customerName = obj.getString("clientName");//联系人
                    allCustomer.companyname = obj.getString("projectAddress");
                    // Manager and supervisor values are stored with their display labels already
                    // prefixed.
                    allCustomer.business = "项目经理:" + obj.getString("programManager");
                    allCustomer.design = "验收监理:" + obj.getString("gcsupervisionName");
                    allCustomer.lables = new ArrayList<>();
                    // Each row's "projectFlowRows" become tags with their own text, background and
                    // font colors.
                    JSONArray labArray = JSONArray.parseArray(obj.getString("projectFlowRows"));
                    if (labArray != null) {
                        for (int jo = 0; jo < labArray.size(); jo++) {
                            JSONObject labObj = JSONObject.parseObject(labArray.get(jo).toString());
                            if (labObj != null) {
                                FlowLayoutEntity flow = new FlowLayoutEntity();
                                flow.lable = labObj.getString("flowNameStr");
                                flow.backColor = labObj.getString("color");
                                flow.textColor = labObj.getString("fontColor");
                                allCustomer.lables.add(flow);
                            }
                        }
                    }
                    allCustomer.custType = "";
                    // Every row carries the same total count taken from the reply's "totalCount".
                    allCustomer.custSum = data.getIntValue("totalCount");
                    allCustomer.status = obj.getIntValue("status");
                    allCustomer.statusStr = obj.getString("label");
                    // Empty color fields fall back to white text on a blue background.
                    allCustomer.statusfontcolor = TextUtils.isEmpty(obj.getString("color")) ? "#ffffff" : obj.getString("color");
                    allCustomer.statusbackcolor = TextUtils.isEmpty(obj.getString("bgcolor")) ? "#1F79FF" : obj.getString("bgcolor");
                    mList.add(allCustomer);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();

    }

    /**
     * Rebuilds mScreenEntity from "screeModule"; each group keeps its name and its options from
     * "chilModuleRows".
     */
    public void mScreenBind(JSONObject data) {
        mScreenEntity.clear();
        JSONArray moduleRows = JSONArray.parseArray(data.getString("screeModule"));
        if (moduleRows != null) {
            for (int j = 0; j < moduleRows.size(); j++) {
                JSONObject obj = JSONObject.parseObject(moduleRows.get(j).toString());
                if (obj != null) {
                    AllCustomerEntity allEntity = new AllCustomerEntity();
                    allEntity.name = obj.getString("name");
                    allEntity.mScreenList = new ArrayList<>();
                    JSONArray moduleString = JSONArray.parseArray(obj.getString("chilModuleRows"));
                    if (moduleString != null) {
                        for (int h = 0; h < moduleString.size(); h++) {
                            JSONObject set = JSONObject.parseObject(moduleString.get(h).toString());
                            if (set != null) {
                                ChangeScreen screen = new ChangeScreen();
                                // Options of the "职务" (position) group keep a type and a nested
                                // list of users from "userRows"; options of other groups keep an
                                // id, start unselected and get an empty user list.
                                if (obj.getString("name").equals("职务")) {
                                    screen.name = set.getString("str");
                                    screen.type = set.getString("type");
                                    screen.userList = new ArrayList<>();
                                    JSONArray userRows = JSONArray.parseArray(set.getString("userRows"));
                                    if (userRows != null) {
                                        for (int k = 0; k < userRows.size(); k++) {
                                            JSONObject user = JSONObject.parseObject(userRows.get(k).toString());
                                            if (user != null) {
                                                ChangeScreen userScreen = new ChangeScreen();
                                                userScreen.id = user.getIntValue("id");
                                                userScreen.name = user.getString("userName");
                                                screen.userList.add(userScreen);
                                            }
                                        }
                                    }
                                } else {
                                    screen.id = set.getIntValue("id");
                                    screen.name = set.getString("str");
                                    screen.state = 0;
                                    screen.userList = new ArrayList<>();
                                }

                                allEntity.mScreenList.add(screen);
                            }
                        }
                    }
                    mScreenEntity.add(allEntity);
                }
            }
        }
    }

    /**
     * Fills mScreenTypeEntity from the "rows" of the reply's "data", each group named by
     * "moduleStr" with options from "chilModuleArr", and refreshes mTypeAdapter.
     */
    public void mScreenTypeBind(JSONObject jsonObj) {
        mScreenTypeEntity.clear();
        JSONObject data = JSONObject.parseObject(jsonObj.getString("data"));
        JSONArray rowarray = JSONArray.parseArray(data.getString("rows"));

        if (rowarray != null) {
            for (int j = 0; j < rowarray.size(); j++) {
                JSONObject obj = JSONObject.parseObject(rowarray.get(j).toString());
                if (obj != null) {
                    AllCustomerEntity allEntity = new AllCustomerEntity();
                    allEntity.name = obj.getString("moduleStr");
                    // Each group gets number 3, except the "参与活动" (activity) group, which gets 1.
                    allEntity.number = 3;
                    if (obj.getString("moduleStr").equals("参与活动")) {
                        allEntity.number = 1;
                    }
                    allEntity.mScreenList = new ArrayList<>();

                    JSONArray moduleString = JSONArray.parseArray(obj.getString("chilModuleArr"));
                    if (moduleString != null) {
                        for (int h = 0; h < moduleString.size(); h++) {
                            JSONObject set = JSONObject.parseObject(moduleString.get(h).toString());
                            if (set != null) {
                                ChangeScreen screen = new ChangeScreen();
                                screen.id = set.getIntValue("id");
                                screen.name = set.getString("str");
                                screen.state = 0;
                                allEntity.mScreenList.add(screen);
                            }
                        }
                    }
                    mScreenTypeEntity.add(allEntity);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.stick_btn:
                // Scrolls the list back to the top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.amap_locentri:
                // A stored flag of 1 blocks the map screen and shows a notice instead.
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_Prohibit_Location") == 1) {
                    DialogBox.alert(AcceptanceDispatchListNewActivity.this, "当前公司未配置地图Key，无法使用，请联系管理员！");
                    return;
                }
                Intent intent = new Intent(this, InstalledMapActivity.class);
                startActivity(intent);
                break;


            case R.id.list_view:
                // Tapping the backdrop closes the filter panel without applying anything and
                // resets the filter flags and tab style.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Clearing unmarks every option and empties the pending map, but mSubmitSelectId stays
            // as it was, so the shown results hold until the next submit.
            case R.id.clear_screen_tx:
                //清空筛选内容
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
                // Submit replaces the applied selections with a copy of the pending ones, reloads,
                // and closes the panel.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            default:
                break;

        }
    }

    @Override
    public void tabLeft() {
        // Each tab resets paging and sets its fixed index, for example the left tab requests
        // tabIndex=0 page 1.
        pageIndex = 1;
        generalIndex = 0;
        getData();

    }

    @Override
    public void tabCenter() {
        pageIndex = 1;
        generalIndex = 1;
        getData();
    }

    @Override
    public void tabRight() {
        pageIndex = 1;
        generalIndex = 2;
        getData();
    }

    /**
     * Sets the four filter flags at once; every call here passes zeros, which closes all filter
     * modes.
     */
    private void setClearNumberScreen(int num1, int num2, int num3, int num4) {
        isScreen1 = num1;
        isScreen2 = num2;
        isScreen3 = num3;
        isScreen4 = num4;
    }

    /**
     * Copies the options of the first group with the given name into the list the type adapter
     * shows.
     */
    private void setScreenData(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Writes the working option list back into the named group; both lists hold the same option
     * objects, so marks set in one show in the other.
     */
    private void setScreenDataState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replaces the users of every option with the given name; the break leaves only the inner
     * loop, so matching options in later groups are updated too.
     */
    private void setScreenUserDataState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                if (mScreenEntity.get(i).mScreenList.get(j).name.equals(name)) {
                    mScreenEntity.get(i).mScreenList.get(j).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(j).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Unmarks every user under every option of the named group before a new user is marked.
     */
    private void setScreenUserDataClearState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                    for (int k = 0; k < mScreenEntity.get(i).mScreenList.get(j).userList.size(); k++) {
                        mScreenEntity.get(i).mScreenList.get(j).userList.get(k).state = 0;
                    }
                }
                break;
            }
        }

    }

    /**
     * Unmarks every option in the working list so a single-choice filter keeps one mark.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList allCustomer = null;
            try {
                // A position beyond the rows leaves the item null, which shows a toast instead of
                // opening details.
                allCustomer = mList.get(position);
            } catch (IndexOutOfBoundsException ex) {
                Log.e("AllCustomerListActivity", ex.toString());
            }
            if (allCustomer == null) {
                ToastUtils.showShortToast(AcceptanceDispatchListNewActivity.this, "该客户暂无详情！");
                return;
            }
            // The project name is stored through Config before the details screen opens.
            Config.setCameraProjectAddress(this, allCustomer.projectName);

            Intent intent = new Intent(this,AcceptanceDispatchDetailsActivity.class);
            intent.putExtra("projectId", allCustomer.id);
            startActivity(intent);
        } else if (parent.getId() == R.id.type_list) {

            // Time is single choice: clear the marks, mark the tapped option, keep its id, write
            // it back to the "时间" group, close the panel and reload.
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen screen = mScreenList.get(position);
                timeId = screen.id;
                screen.state = 1;
                mScreenList.set(position, screen);
                setScreenDataState("时间");

                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();

            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen screen = mScreenList.get(position);
                rangeId = screen.id;
                screen.state = 1;
                mScreenList.set(position, screen);
                setScreenDataState("范围");

                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();

            } else if (isScreen3 == 1) {
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen screen = mScreenList.get(position);
                postName = screen.name;
                postType = screen.type;
                mUserList.clear();
                mUserList.addAll(screen.userList);
                screen.state = 1;
                mScreenList.set(position, screen);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {


            // A user choice unmarks all users under the position group, marks the tapped one,
            // keeps its id, writes the users back under postName, closes the panel and reloads.
            setScreenUserDataClearState("职务");

            ChangeScreen screen = mUserList.get(position);
            postId = screen.id;
            screen.state = 1;
            mUserList.set(position, screen);

            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();

        }
    }

    /**
     * Adds the swipe menu only to rows whose view type is 2; its single item, index 0, opens the
     * follow-up log for that row.
     */
    void initSwipeMenu() {

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                if (menu.getViewType() == 2) {
                    createMenu(menu);
                }
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(
                        getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                item2.setWidth(Utils.dp2px(AcceptanceDispatchListNewActivity.this, 70));
                item2.setTitle("跟单");
                item2.setTitleSize(15);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList allCustomer = null;
                try {
                    allCustomer = mList.get(position);
                } catch (IndexOutOfBoundsException ex) {
                    Log.e("AllCustomerListActivity", ex.toString());
                }
                if (allCustomer == null) {
                    return false;
                }

                switch (index) {
                    case 0:
                        Intent intent = new Intent(AcceptanceDispatchListNewActivity.this, DocumentaryLogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "跟单日志");
                        bundle.putInt("id", allCustomer.id);
                        // The log screen receives title, project id and num 2 inside one bundle
                        // under the "data" extra.
                        bundle.putInt("num", 2);
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                        break;
                }
                // Returns false in every case, including when the row cannot be found.
                return false;
            }
        });
    }

    /**
     * Looks up the filter panel views and routes backdrop, clear and submit clicks to onClick.
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (ListView) findViewById(R.id.type_list);
        mChildList = (ListView) findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);

        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);

        mViewList = findViewById(R.id.list_view);

        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);

    }

    /**
     * Back first closes an open filter panel, and only closes the activity when the panel is
     * hidden; either way the key is reported as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the rows and unregisters from EventBus, ending event delivery to
        // onEventMainThread.
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        return "验收派单";
    }
}
