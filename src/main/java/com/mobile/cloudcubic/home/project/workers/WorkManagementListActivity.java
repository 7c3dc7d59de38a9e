/*
 * Shows a paged list of work-assignment projects with server-defined category tabs, three status
 * tabs, keyword search and a filter panel. Startup first requests the category tabs (flag 357).
 * Its handler selects the first category and then calls getData, which posts every current filter
 * as page request 355. Bind turns each page into list rows and builds the filter modules once,
 * from the first page. Pull-down clears every filter and reloads page 1, pull-up asks for the next
 * page, and onFailure steps pageIndex back so a failed page is asked for again. Filter choices
 * live in selectId and mScreenEntity until they are applied.
 */
package com.mobile.cloudcubic.home.project.workers;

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
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.workers.adapter.WorkManagementListAdapter;
import com.mobile.cloudcubic.home.project.workers.adapter.WorkersTitleBarAdapter;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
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
 * Listens for clicks, for item taps on the project list and both filter lists, and for the three
 * status tabs.
 */
public class WorkManagementListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenButtonTabView.onScreenTabCick {
    private SideslipListView gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * Category tabs parsed from the getpietab response. Exactly one entry has isCheck set to 1,
     * and that entry's id is the value held in generalIndex.
     */
    private List<AllTitleBar> mTitleBar = new ArrayList<>();    //标题
    private RecyclerView mTitleRecyclerview;
    private WorkersTitleBarAdapter mTitleAdapter;

    private Button mStickBtn, mAmapLoc, mSubmitBtn;
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private ScreenButtonTabView tabBtn;
    private SearchView searchView;
    /**
     * Page number sent with each list request. It is reset to 1 whenever a search, tab or filter
     * replaces the data, and raised by 1 for each append.
     */
    private int pageIndex = 1;
    /**
     * Tab value sent as tabIndex and added to the end of url. The status tabs set it to 2, 0 or 1,
     * and a category tap sets it to that category's id.
     */
    private int generalIndex = 2;//默认选中
    /**
     * Search text with any "&keyword=" prefix removed. Pull-down clears it back to "".
     */
    private String keyWord = "";// 保存查询的数据
    private WorkManagementListAdapter recordAdapter;

    /*筛选布局*/
    private RelativeLayout mListRela;
    private ListView mTypeList;
    private TextView mClearScreenTx;
    private ListViewScroll mTypeChildList;
    private ListView mChildList;
    private View mViewList;
    /*筛选数据适配器*/
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private AllCustomerScreenAdapter mTypeAdapter;
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * Choices being edited in the multi-select panel, by category name. They reach the request
     * only after the submit button copies them into mSubmitSelectId.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    /**
     * Filters actually sent by getData, looked up by the category name shown in the panel. A
     * missing key is sent as an empty string.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    private ScrollView mTypeChildView;

    /*当前选中筛选类型 */
    private int isSendBR, isScreen1, isScreen2, isScreen3, isScreen4;// 筛选类型：1.时间;2.范围;3.职务;4.类型
    /*筛选ID*/
    private int timeId, rangeId, postId;// 默认筛选，可添加参数
    /*岗位参数*/
    private String postName, postType;
    /**
     * Set after the first page-1 bind has built the filter modules, so they are not rebuilt on
     * every refresh. Pull-down clears it, so the next page 1 rebuilds them.
     */
    private boolean isAddScreen;
    /**
     * Base path that ends with "tabIndex=". getData appends generalIndex to it, so generalIndex 2
     * gives "...&tabIndex=2".
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive posted strings. onDestroy undoes it.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);// 退出
        // An empty or missing "title" extra leaves the title that the base class sets up.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }


        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        // This screen has no map, so the location button stays hidden even though it has a click
        // listener.
        mAmapLoc.setVisibility(View.GONE);// 无需地图

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户、设计师、承包方");
        searchView.setHintImage(R.drawable.serach3);

        tabBtn = (ScreenButtonTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("待派工", "未接工", "已接工");
        tabBtn.setOnTabClick(this);

        mTitleRecyclerview = (RecyclerView) findViewById(R.id.title_recyclerview);

        // Must run before the adapter setup below, because it looks up mTypeChildList, mTypeList
        // and mChildList, which get adapters at the end of onCreate.
        initScreenView();

        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String keyWords) {
                // A new search replaces the list, so the next bind clears mList at page 1.
                pageIndex = 1;
                keyWord = keyWords.replace("&keyword=", "");
                getData();
            }
        });
        // 数据刷新
        url = "/mobileHandle/myproject/myprojectlist.ashx?action=newpiesingleinfo&tabIndex=";
        recordAdapter = new WorkManagementListAdapter(WorkManagementListActivity.this, mList);
        gencenter_list.setAdapter(recordAdapter);
        initSwipeMenu();
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);// 开始刷新
        // Mode.BOTH turns on both pull-down refresh and pull-up loading.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {// 头部刷新
                // Pull-down is a full reset: it clears the keyword, both selection maps and the
                // time, range and position filters, and re-arms filter-module building before it
                // asks for page 1.
                keyWord = "";// 清空查询数据
                pageIndex = 1;
                searchView.setClear();// 清空查询数据
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;
                rangeId = 0;
                postId = 0;
                postName = "";
                postType = "";
                isAddScreen = false;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {// 底部加载更多
                // Appends the next page. If the request fails, onFailure takes this increment
                // back.
                pageIndex++;
                getData();
            }
        });

        // The multi-select adapter shares selectId, so choices made in it land in the map that
        // submit later copies.
        mTypeAdapter = new AllCustomerScreenAdapter(WorkManagementListActivity.this, mScreenTypeEntity, selectId);// 筛选多选
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new ChangeScreenAdapter(WorkManagementListActivity.this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(WorkManagementListActivity.this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        // The category tabs are requested first. The list itself is loaded only once the 357
        // response has picked a generalIndex.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx?action=getpietab", 357, this);

    }

    /**
     * 获取数据
     */
    public void getData() {
        // Each filter category is read from mSubmitSelectId by its display name. A category that
        // was never submitted is sent as "". Both project-type keys carry the same "客户类型" value.
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord", keyWord);
        map.put("projecttype", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        map.put("newProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        map.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));// 竞争对手
        map.put("treasurestate", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));// 报备状态
        map.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));// 测量状态
        map.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));//洽谈次数
        map.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));//重要程度
        map.put("state", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));// 项目状态
        map.put("active", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));//参与活动
        map.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));// 来源类型

        // A zero id for time, range or position means no filter. Time and range are always sent,
        // while position is sent only when it is above zero.
        map.put("datetimescree", timeId + "");// 时间筛选
        map.put("scope", rangeId + "");// 范围筛选
        map.put("tabIndex", generalIndex + "");// tab索引
        map.put("requestCache", "tabIndex");
        if (postId > 0) {// 岗位筛选
            // Joins the chosen job type and user id with a pipe. For example, type "A" with user
            // 15 is sent as "A|15".
            map.put("position", postType + "|" + postId);
        }
        // The response comes back to onSuccess with flag 355, or to onFailure, and pageIndex and
        // Config.pageSize decide which slice is returned.
        _Volley().volleyStringRequest_POST_PAGE(url + generalIndex
                ,pageIndex, Config.pageSize, 355, map, this);
    }

    /**
     * EventBus 事件刷新列表数据
     */
    public void onEventMainThread(String str) {
        // Any other string is ignored. This event loads the next page and sets isSendBR, so this
        // and later responses broadcast the list.
        if (str.equals("AllManagementList")) {
            isSendBR = 1;
            pageIndex++;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_workmanagementlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "派工管理";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int flag) {
        // The loading dialog and pull-to-refresh are ended for every flag, before the response is
        // routed.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // The refresh broadcast is sent only after Bind has added the new rows, so it
                // carries the updated mList.
                Bind(result);
                if (isSendBR == 1)// 列表更新数据
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));

            } else {
                DialogBox.alertFins(WorkManagementListActivity.this, json.getString("msg"));
            }
        } else if (flag == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject resultObject = JSONObject.parseObject(json.getString("data"));
                JSONArray jsonArray = JSON.parseArray(resultObject.getString("rows"));
                // Index 0 means the first row returned is the category that starts out selected.
                int index = 0;
                if (jsonArray != null) {
                    mTitleBar.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject projectState = jsonArray.getJSONObject(i);
                        AllTitleBar stateEntity = new AllTitleBar();
                        stateEntity.id = projectState.getIntValue("id");
                        stateEntity.name = projectState.getString("name");

                        if (i == index) {
                            // For example, rows with ids 5 and 7 set generalIndex to 5 and mark
                            // the first tab as checked.
                            generalIndex = stateEntity.id;
                            stateEntity.isCheck = 1;
                        }
                        mTitleBar.add(stateEntity);
                    }
                }

                // With no categories there is nothing to list, so the screen shows a toast and
                // closes without asking for data.
                if (mTitleBar.size() == 0) {
                    generalIndex = -1;
                    ToastUtils.showShortCenterToast(WorkManagementListActivity.this, "没有派工可选，请前往配置");
                    finish();
                    return;
                }
                if (mTitleBar.size() > 1) {
                    // The span count equals the number of tabs, so all of them fit in one row.
                    // Vertical scrolling is turned off so the bar does not scroll.
                    GridLayoutManager layoutManager = new GridLayoutManager(this, mTitleBar.size()) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    mTitleRecyclerview.setLayoutManager(layoutManager);
                    mTitleAdapter = new WorkersTitleBarAdapter(WorkManagementListActivity.this, mTitleBar);
                    mTitleAdapter.setAllTitleBarFace(new WorkersTitleBarAdapter.AllTitleBarFace() {
                        @Override
                        public void getClick(int position) {
                            // Tapping the tab that is already selected does nothing, so no
                            // duplicate request is sent.
                            if (mTitleBar.get(position).isCheck == 1) {
                                return;
                            }
                            // Every tab is unchecked first, and then the tapped one is checked, so
                            // exactly one stays selected.
                            for (int i = 0; i < mTitleBar.size(); i++) {
                                AllTitleBar checkEntity = mTitleBar.get(i);
                                checkEntity.isCheck = 0;
                                mTitleBar.set(i, checkEntity);
                            }
                            AllTitleBar checkEntity = mTitleBar.get(position);
                            checkEntity.isCheck = 1;
                            mTitleBar.set(position, checkEntity);
                            mTitleAdapter.notifyDataSetChanged();

                            pageIndex = 1;
                            generalIndex = mTitleBar.get(position).id;
                            getData();
                        }
                    });
                    mTitleRecyclerview.setAdapter(mTitleAdapter);
                } else {
                    // A single category needs no picker, so the bar is hidden and that category
                    // stays in generalIndex.
                    mTitleRecyclerview.setVisibility(View.GONE);
                }
                // Runs for one category or many, once generalIndex is set, and loads the first
                // page.
                getData();
            } else {
                DialogBox.alertFins(WorkManagementListActivity.this, json.getString("msg"));
            }
        } else if (flag == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);// 返回数据
            if (json.getIntValue("status") == 200) {
                // On success a Boolean true is posted to EventBus subscribers before the message
                // dialog is shown.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(WorkManagementListActivity.this, json.getString("msg"));
            } else {
                DialogBox.alert(WorkManagementListActivity.this, json.getString("msg"));
            }
        }else if(flag == 732){
            JSONObject json = Utils.jsonIsTrue(result);// 返回数据
            if (json.getIntValue("status") == 200) {
                // A success shows the server message and reloads the list with the current paging.
                ToastUtils.showShortCenterToast(this,json.getString("msg"));
                getData();
            } else {
                DialogBox.alert(WorkManagementListActivity.this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // When a broadcast has been requested, the current list is sent even though the request
        // failed.
        if (isSendBR == 1)// 列表更新数据
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
        Config.setRequestFailure(this, error);
        // A failed pull-up steps pageIndex back, so the next pull asks for the same page. For
        // example, a failure on page 3 returns it to 2. A failed first load with nothing shown
        // closes the screen.
        if (pageIndex > 1)
            pageIndex--;
        else if (mList.size() == 0)
            finish();

    }


    /**
     * 绑定数据
     *
     * @param result
     */
    public void Bind(String result) {
        // The list rows and the filter modules both sit inside the response's "data" object.
        JSONObject mJson = JSON.parseObject(JSON.parseObject(result).getString("data"));
        // Page 1 replaces the list, and later pages append to it. The filter modules are built
        // only on the first page 1 after creation or after a pull-down.
        if (pageIndex == 1) {
            mList.clear();// 刷新数据
            if (!isAddScreen) {// 添加筛选数据
                isAddScreen = true;
                mScreenBind(mJson);
            }
        }
        JSONArray jarray = JSON.parseArray(mJson.getString("rows"));
        if (jarray != null) {
            for (int i = 0; i < jarray.size(); i++) {
                JSONObject jItem = JSON.parseObject(jarray.get(i).toString());
                if (jItem != null) {
                    AllCustomerList mAllCust = new AllCustomerList();
                    mAllCust.id = jItem.getIntValue("projectId");
                    mAllCust.projectName = jItem.getString("projectname");
                    mAllCust.customerName = jItem.getString("clientName");
                    mAllCust.customerMobile = jItem.getString("clientMobile");
                    mAllCust.time = jItem.getString("converDateTime");
                    mAllCust.createName = jItem.getString("createName");
                    // The company name is read only outside the tab where generalIndex is 2, so
                    // rows there keep the default value.
                    if (generalIndex != 2) {// tab：待派工 2，未接工 0，已接工 1
                        mAllCust.companyname = jItem.getString("companyname");
                    }
                    mAllCust.business = jItem.getString("clerkUserName");
                    mAllCust.design = jItem.getString("designerName");
                    mAllCust.service = jItem.getString("serviceName");
                    // 岗位
                    mAllCust.gcName = jItem.getString("gcName");
                    mAllCust.jlName = jItem.getString("jlName");
                    mAllCust.exName = jItem.getString("exName");

                    mAllCust.custTypeInt = jItem.getIntValue("projectType");
                    mAllCust.lables = new ArrayList<>();
                    // Each flow entry turns into a coloured label with its own background and text
                    // colour strings.
                    JSONArray astList = JSON.parseArray(jItem.getString("projectFlowRows"));
                    if (astList != null) {
                        for (int j = 0; j < astList.size(); j++) {
                            JSONObject asetItem = JSON.parseObject(astList.get(j).toString());
                            if (asetItem != null) {
                                FlowLayoutEntity flowEntiy = new FlowLayoutEntity();
                                flowEntiy.lable = asetItem.getString("flowNameStr");
                                flowEntiy.backColor = asetItem.getString("color");
                                flowEntiy.textColor = asetItem.getString("fontColor");
                                mAllCust.lables.add(flowEntiy);
                            }
                        }
                    }
                    mAllCust.custType = "";
                    mAllCust.stress = jItem.getString("level");
                    mAllCust.measure = jItem.getString("measurementStr"); // 测量
                    mAllCust.negotiateCount = jItem.getIntValue("talkCount"); // int 次数
                    mAllCust.negotiate = jItem.getString("talkCountStr"); // 洽谈

                    // The response total is copied into every row, so each item carries the same
                    // count.
                    mAllCust.custSum = mJson.getIntValue("totalCount");
                    mAllCust.isRead = jItem.getString("readstatus");// 阅读状态

                    /*项目状态*/
                    mAllCust.status = jItem.getIntValue("status");
                    mAllCust.statusStr = jItem.getString("statusStr");
                    // Blank colours fall back to white text on a #1F79FF background, so the status
                    // badge always has colours.
                    mAllCust.statusfontcolor = TextUtils.isEmpty(jItem.getString("fontColor")) ? "#ffffff" : jItem.getString("fontColor");
                    mAllCust.statusbackcolor = TextUtils.isEmpty(jItem.getString("backColor")) ? "#1F79FF" : jItem.getString("backColor");
                    mList.add(mAllCust);
                }
            }
        }
        // Runs after the loop even when no rows came back, so a cleared page 1 still refreshes the
        // view.
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 原始数据更新筛选内容
     */
    public void mScreenBind(JSONObject object) {
        // Rebuilds the single-choice modules used by type_list from the response's "screeModule"
        // array, which replaces any earlier modules.
        mScreenEntity.clear();
        JSONArray array = JSON.parseArray(object.getString("screeModule"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject mItem = JSON.parseObject(array.get(i).toString());
                if (mItem != null) {
                    AllCustomerEntity custEntity = new AllCustomerEntity();
                    custEntity.name = mItem.getString("name");

                    custEntity.mScreenList = new ArrayList<>();
                    JSONArray array2 = JSON.parseArray(mItem.getString("chilModuleRows"));
                    if (array2 != null) {
                        for (int j = 0; j < array2.size(); j++) {
                            JSONObject mItem2 = JSON.parseObject(array2.get(j).toString());
                            if (mItem2 != null) {
                                ChangeScreen mScreeen = new ChangeScreen();
                                // The job module ("职务") is shaped differently. Each child carries
                                // a type and a nested user list, and no id is read for the child
                                // itself. Other modules carry an id and start unselected.
                                if (mItem.getString("name").equals("职务")) {// 先判断是否是职务
                                    mScreeen.name = mItem2.getString("str");
                                    mScreeen.type = mItem2.getString("type");// 当前岗位类型
                                    mScreeen.userList = new ArrayList<>();
                                    JSONArray userAry = JSON.parseArray(mItem2.getString("userRows"));
                                    if (userAry != null) {
                                        for (int k = 0; k < userAry.size(); k++) {
                                            JSONObject userItm = JSON.parseObject(userAry.get(k).toString());
                                            if (userItm != null) {
                                                ChangeScreen userScreen = new ChangeScreen();
                                                userScreen.id = userItm.getIntValue("id");
                                                userScreen.name = userItm.getString("userName");
                                                mScreeen.userList.add(userScreen);
                                            }
                                        }
                                    }
                                } else {
                                    mScreeen.id = mItem2.getIntValue("id");
                                    mScreeen.name = mItem2.getString("str");
                                    mScreeen.state = 0;
                                    mScreeen.userList = new ArrayList<>();
                                }
                                custEntity.mScreenList.add(mScreeen);
                            }
                        }
                    }
                    mScreenEntity.add(custEntity);
                }
            }
        }
    }

    /**
     * 原始数据更新筛选内容
     */
    public void mScreenTypeBind(JSONObject object) {
        // Rebuilds the multi-select categories shown in mTypeChildList from data.rows and
        // refreshes their adapter.
        mScreenTypeEntity.clear();
        JSONObject dataObject = JSON.parseObject(object.getString("data"));
        JSONArray array = JSON.parseArray(dataObject.getString("rows"));

        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject mItem = JSON.parseObject(array.get(i).toString());
                if (mItem != null) {
                    AllCustomerEntity custEntity = new AllCustomerEntity();
                    custEntity.name = mItem.getString("moduleStr");
                    // Every category gets number 3, except "参与活动", which gets 1.
                    custEntity.number = 3;
                    if (mItem.getString("moduleStr").equals("参与活动")) {
                        custEntity.number = 1;
                    }

                    custEntity.mScreenList = new ArrayList<>();
                    JSONArray array2 = JSON.parseArray(mItem.getString("chilModuleArr"));
                    if (array2 != null) {
                        for (int j = 0; j < array2.size(); j++) {
                            JSONObject mItem2 = JSON.parseObject(array2.get(j).toString());
                            if (mItem2 != null) {
                                ChangeScreen mScreeen = new ChangeScreen();
                                mScreeen.id = mItem2.getIntValue("id");
                                mScreeen.name = mItem2.getString("str");
                                mScreeen.state = 0;
                                custEntity.mScreenList.add(mScreeen);
                            }
                        }
                    }
                    mScreenTypeEntity.add(custEntity);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }


    /*点击事件*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stick_btn:// 回到顶部
                // Scrolls the list's inner ScrollView back to the top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.list_view:
                // A tap on the panel's background view closes the panel without applying anything
                // and clears the active branch flags and the tab styling.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx: // 清空查询
                // Sets every option in every multi-select category to unselected and empties
                // selectId. Filters already submitted in mSubmitSelectId stay until the next
                // submit.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn: // 提交查询
                // Replacing the submitted map instead of merging means categories deselected in
                // the panel are also dropped from the request.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);

                getData();
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;

        }
    }

    /*tab切换*/
    @Override
    public void tabLeft() {// 待派工
        // The left tab sets generalIndex to 2, which is also the default before the category
        // response arrives.
        pageIndex = 1;
        generalIndex = 2;
        getData();
    }

    @Override
    public void tabCenter() { // 未接工
        pageIndex = 1;
        generalIndex = 0;
        getData();
    }

    @Override
    public void tabRight() { // 已接工
        pageIndex = 1;
        generalIndex = 1;
        getData();
    }

    /**
     * 设置添加数字的筛选
     *
     * @param i
     */
    private void setClearNumberScreen(int i, int j, int k, int r) {
        // The four flags mark which filter branch onItemClick uses for type_list taps. Setting all
        // four to 0 means no branch is active.
        isScreen1 = i;
        isScreen2 = j;
        isScreen3 = k;
        isScreen4 = r;
    }

    /**
     * 设置筛选数据
     *
     * @param searchTypeDB
     */
    private void setScreenData(String searchTypeDB) {
        // Shows the options of the module whose name matches by copying its child references into
        // mScreenList. Later state changes on those items also show up in mScreenEntity. If no
        // name matches, nothing changes.
        for (int k = 0; k < mScreenEntity.size(); k++) {
            if (mScreenEntity.get(k).name.equals(searchTypeDB)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(k).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 修改当前数量选中状态
     *
     * @param name
     */
    private void setScreenDataState(String name) {
        // Copies mScreenList back over the matching module's children, so the selection just made
        // is kept for the next time the panel opens.
        for (int k = 0; k < mScreenEntity.size(); k++) {
            if (mScreenEntity.get(k).name.equals(name)) {
                mScreenEntity.get(k).mScreenList.clear();
                mScreenEntity.get(k).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 修改当前筛选选中状态
     */
    private void setScreenUserDataState(String name) {
        // break leaves only the inner loop, so every module is searched, and in each one the first
        // child with this name gets a copy of mUserList.
        for (int k = 0; k < mScreenEntity.size(); k++) {
            for (int i = 0; i < mScreenEntity.get(k).mScreenList.size(); i++) {
                if (mScreenEntity.get(k).mScreenList.get(i).name.equals(name)) {
                    mScreenEntity.get(k).mScreenList.get(i).userList.clear();
                    mScreenEntity.get(k).mScreenList.get(i).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 修改当前职务筛选状态
     */
    private void setScreenUserDataClearState(String name) {
        // Unselects every user under every child of the named module, so only one person stays
        // selected across all job types.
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
     * 修改当前点击后所有选中状态
     */
    private void setScreenDataClearState() {
        // Unselects every option currently shown, before a single new one is marked. This keeps
        // the time, range and job lists single-choice.
        for (int k = 0; k < mScreenList.size(); k++) {
            mScreenList.get(k).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            // A tap beyond mList, such as on a header or footer position, leaves m_item null and
            // ends in a toast instead of a crash.
            AllCustomerList m_item = null;
            try {
                m_item = mList.get(position);
            } catch (IndexOutOfBoundsException io) {
                Log.e("AllCustomerListActivity", io.toString());
            }
            if (m_item == null) {
                ToastUtils.showShortToast(WorkManagementListActivity.this, "该客户暂无详情！");
                return;
            }
            // The project name is stored through Config before the details screen opens with the
            // project id.
            Config.setCameraProjectAddress(WorkManagementListActivity.this, m_item.projectName);//照片名称归属
            Intent intent = new Intent(WorkManagementListActivity.this, WorkMangementDetailsActivity.class);
            intent.putExtra("projectId", m_item.id);
            startActivity(intent);
        } else if (parent.getId() == R.id.type_list) {
            // Time and range taps apply straight away: each stores its id, marks the option, saves
            // the list back into its module, closes the panel and reloads.
            if (isScreen1 == 1) {
                setScreenDataClearState();// 清除选中状态
                ChangeScreen mScreen = mScreenList.get(position);
                timeId = mScreen.id;
                mScreen.state = 1;
                mScreenList.set(position, mScreen);
                setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();// 清除选中状态
                ChangeScreen mScreen = mScreenList.get(position);
                rangeId = mScreen.id;
                mScreen.state = 1;
                mScreenList.set(position, mScreen);
                setScreenDataState("范围");
                setClearNumberScreen(0, 0, 0, 0);// 收起
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {
                // A job tap does not apply a filter yet. It records the job name and type and
                // shows that job's users in mChildList, where the final choice is made.
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();// 清除选中状态
                ChangeScreen mScreen = mScreenList.get(position);
                postName = mScreen.name;
                postType = mScreen.type;
                mUserList.clear();
                mUserList.addAll(mScreen.userList);
                mScreen.state = 1;
                mScreenList.set(position, mScreen);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Picking a user clears earlier user selections, stores the user id as postId, and
            // then applies the filter with the postType saved from the job tap.
            setScreenUserDataClearState("职务");// 清除选中状态
            ChangeScreen mScreen = mUserList.get(position);
            postId = mScreen.id;
            mScreen.state = 1;
            mUserList.set(position, mScreen);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    /*侧滑编辑*/
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Only rows whose adapter view type is 2 get a swipe menu. Other rows cannot be
                // swiped open.
                if (menu.getViewType() == 2) {
                    createMenu1(menu);
                }
            }

            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(0x14, 0xA4, 0xf4)));
                // The single assign button is 70dp wide, converted to pixels for the current
                // screen.
                item1.setWidth(Utils.dp2px(WorkManagementListActivity.this, 70));
                item1.setTitle("分配");
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Assigning is blocked whenever generalIndex is above 1, which includes the tab
                // that sets it to 2.
                if (generalIndex > 1) {
                    ToastUtils.showShortCenterToast(WorkManagementListActivity.this, "派工状态下无法分配");
                    return false;
                }
                AllCustomerList m_item = null;
                try {
                    m_item = mList.get(position);
                } catch (IndexOutOfBoundsException io) {
                    Log.e("AllCustomerListActivity", io.toString());
                }
                if (m_item == null) {
                    return false;
                }
                // Index 0 is the only menu item, and it opens the assignment screen for the row's
                // project. Returning false in every case leaves the menu's close behaviour to the
                // list view.
                if (index == 0) {
                    Intent intentCall = new Intent(WorkManagementListActivity.this, ChoseDistributionActivity.class);
                    intentCall.putExtra("projectId", m_item.id);
                    startActivity(intentCall);
                }
                return false;
            }
        });
    }


    /**
     * Looks up the filter panel views and sends background, clear and submit taps to onClick.
     * onCreate attaches the list adapters and item listeners afterwards.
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


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter panel and only then leaves the screen. super.onKeyDown
        // is skipped for the back key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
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
        // Empties the shared row list and stops EventBus delivery once the activity is gone.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

}
