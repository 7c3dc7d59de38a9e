/*
 * Shows a paged list of bid customers with search, four filter tabs and a row of removable filter
 * chips, all of which feed one list request. Start-up first fetches the filter configuration
 * (request 357). Its reply fills the "more" panel, rebuilds the chips and only then loads page 1
 * of the list (request 355), whose first page also supplies the time, range and post options.
 * Every filter change writes into shared fields (timeId, rangeId, postType/postId,
 * mSubmitSelectId, keyWord), resets pageIndex to 1 and calls getData, which reads them all. Swipe
 * actions, the arrival dialog and EventBus string events send further requests, and every reply
 * returns through onSuccess or onFailure, keyed by request id.
 */
package com.mobile.cloudcubic.home.customer.bid.customer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.home.customer.DisposableActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.bid.BidTrackingLogActivity;
import com.mobile.cloudcubic.home.customer.bid.adapter.AllBidCustomerListAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.customer.report.ReportArrivalActivity;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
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
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity behind the bid customer list. It implements the click, item-click, tab and chip
 * callbacks itself, so every view routes into the shared fields below.
 */
public class AllBidCustomerListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    private SideslipListView genCenter_list;
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;
    private Button mStickBtn, mAmapLoc;
    private SearchView searchView;
    private AllBidCustomerListAdapter recordAdapter;
    /**
     * Rows shown by recordAdapter. A page-1 reply clears it and later pages append to it, so
     * successive pull-ups accumulate pages.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<AllCustomerList>();
    private String url;
    /**
     * pageIndex is the 1-based page sent with each list request. isSendBR, once 1, makes each list
     * reply broadcast the list. mRefresh is sent as a request field and becomes 1 after the first
     * configuration reply. isCreate holds the value read in Bind, and isFree comes from the
     * launching intent.
     */
    private int pageIndex = 1, isSendBR, mRefresh, isCreate, isFree;
    private String keyWord = "";
    private PullToRefreshScrollView mScrollView;
    private ScreenTermTabView tabBtn;
    private RelativeLayout mListRela;
    private ListView mTypeList, mChildList;
    private ListViewScroll mTypeChildList;
    private TextView mClearScreenTx;
    private ScrollView mTypeChildView;
    /**
     * Stays false until the first page-1 list reply after start-up has parsed the time, range and
     * post options. Pull-down sets it back so those options are parsed again.
     */
    private boolean isAddScreen;
    private Button mSubmitBtn;
    private View mViewList;
    private int isScreen1, isScreen2, isScreen3, isScreen4;//用来记录点击了哪个类型
    /**
     * Options for the time, range and post tabs, parsed from the list reply's screeModule. Each
     * group is looked up by its name, which must equal the tab label passed to setScreenData.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * Groups for the "more" panel, parsed from the filter configuration reply and shown by
     * mTypeAdapter.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * Chosen time, range and user ids. A value of 0 means no choice. It is still sent for time and
     * range, while a postId of 0 leaves the position field out.
     */
    private int timeId, rangeId, postId;
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * mScreenList holds the options of the tab that is open, and mUserList holds the users of the
     * chosen post. Both share their ChangeScreen objects with mScreenEntity, so a state change
     * made through one shows in the other.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * Pending selections of the "more" panel, keyed by group name and holding the chosen option id
     * as text. The same map instance is handed to mTypeAdapter. mSubmitSelectId is the copy that
     * getData actually sends.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();//点击了筛选后的关键字及内容
    /**
     * Name and type of the post last tapped in the post tab. postName finds the option whose user
     * list is written back, and postType prefixes the position field.
     */
    private String postName, postType;
    /**
     * Row index whose delete request is in flight, read by the 732 reply to drop that row from the
     * list.
     */
    private int delPosition;
    /**
     * Chips shown in mFilterSetRCView, one per key of mSubmitSelectId, rebuilt from scratch on
     * every change.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();
    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;
    private int isNetWorkMobile;

    @Override
    protected String setTitleString() {
        return "投标客户";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; string events arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        setOperationImage1(R.mipmap.icon_all_xrj);
        setOperationImage(R.mipmap.icon_all_add);
        isNetWorkMobile = getIntent().getIntExtra("isNetWorkMobile", 0);
        isFree = getIntent().getIntExtra("isFree", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        setHelpView("client", getIntent().getStringExtra("value"));
        genCenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("时间", "范围", "职务", "更多");
        tabBtn.setSettingTable(1, 0, 1, 1);
        tabBtn.setOnTabClick(this);
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The filter chips run in one horizontal scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(layoutManager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        // Must run before the adapters below are attached, because this call looks up mTypeList,
        // mChildList and mTypeChildList.
        initScreenView();
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String text) {
                // A new search starts again at page 1. Any "&keyword=" text is stripped, so
                // "&keyword=abc" is sent as "abc". Filters already applied stay in force.
                pageIndex = 1;
                keyWord = text.replace("&keyword=", "");
                getData();
            }
        });
        // Endpoint for the paged list request sent by getData.
        url = "/mobilehandle/tender/tenderClient.ashx?action=list";
        recordAdapter = new AllBidCustomerListAdapter(this, mList);
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures: pull-down resets everything and pull-up loads the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {//设置监听器
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the search text and every filter choice. It also resets
                // isAddScreen, so the next page-1 reply parses the tab options again with nothing
                // selected.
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
                isAddScreen = false;
                setLoadingDiaLog(true);
                // Refetches the filter configuration. Its reply rebuilds the "more" panel and the
                // chips from the now empty selectId, then loads page 1.
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=getmorescreen", 357, AllBidCustomerListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the next page. If it fails, onFailure steps pageIndex back so the same
                // page is requested again.
                pageIndex++;
                getData();
            }
        });
        // mTypeAdapter receives selectId itself, so choices made in the "more" panel land in the
        // map that confirm copies.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // The list is not requested here. The 357 reply calls getData once the configuration is
        // bound.
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=getmorescreen&mRefresh=" + mRefresh, 357, this);//筛选数据
        allInitSwipeMenu();//左滑
    }

    /**
     * Sends one POST for page pageIndex, built from the current search and filter fields. The
     * reply arrives as request 355, and Bind either replaces the list (page 1) or appends to it.
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("keyword", keyWord);
        // Each "more" group is read by its display name. A group with no confirmed choice sends an
        // empty string.
        map.put("projecttype", mSubmitSelectId.get("项目类型") == null ? "" : mSubmitSelectId.get("项目类型"));//项目类型
        map.put("condition", mSubmitSelectId.get("项目状况") == null ? "" : mSubmitSelectId.get("项目状况"));//项目状况
        map.put("source", mSubmitSelectId.get("客户来源") == null ? "" : mSubmitSelectId.get("客户来源"));//客户来源
        map.put("datetimescree", timeId + "");//时间
        map.put("scope", rangeId + "");//范围
        map.put("mRefresh", mRefresh + "");
        // The position field joins type and user id with a bar: postType "2" and postId 15 give
        // "2|15". It is omitted until a user has been chosen.
        if (postId > 0) {
            map.put("position", postType + "|" + postId);//职务
        }
        // Request id 355 routes the reply to Bind in onSuccess; the page size comes from
        // Config.pageSize.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
    }

    /**
     * Handles EventBus string events on the main thread. Strings other than the two checked here
     * are ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("BidAllCustomerList")) {
            isSendBR = 1;
            // This event loads the next page, which Bind appends, rather than reloading. It also
            // switches on the broadcast sent after each list reply.
            pageIndex++;
            getData();
        } else if (event.equals("ArrivalCustomerList")) {//到店操作
            // An arrival change reloads from page 1.
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_allcustomerlist_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens the bid customer add form.
        Intent newProject = new Intent(AllBidCustomerListActivity.this, BidCustomerDefinedAddActivity.class);
        startActivity(newProject);
    }

    @Override
    public void onSuccess(String result, int id) {
        // Both the loading dialog and the pull indicator are closed first, whatever the request
        // id.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (id == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            // Each reply is checked for status 200; any other status shows the server's msg in a
            // dialog.
            if (json.getIntValue("status") == 200) {
                Bind(result);
                // isSendBR is never reset here. Once set, every later successful page broadcasts
                // the whole current list to receivers in this package only.
                if (isSendBR == 1) {
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
                }
            } else {
                DialogBox.alertFins(AllBidCustomerListActivity.this, json.getString("msg"));
            }
        } else if (id == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                mScreenTypeBind(json);
                getData();
                mRefresh = 1;
            } else {
                DialogBox.alertFins(AllBidCustomerListActivity.this, json.getString("msg"));
            }
        } else if (id == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (id == 732) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
                // After a successful delete, pageIndex is set back to 1 and page 1 is loaded
                // again, so the next pull-up asks for page 2 of the reloaded list.
                pageIndex = 1;
                // Drops the row recorded in delPosition at once, before the reloaded page replaces
                // the list.
                mList.remove(delPosition);
                recordAdapter.notifyDataSetChanged();
                getData();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A pending broadcast is still sent on failure, carrying whatever list is already loaded.
        if (isSendBR == 1) {
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
        }
        Config.setRequestFailure(AllBidCustomerListActivity.this, error);
        // A failed later page steps pageIndex back. For example, a failed page 3 leaves it at 2,
        // so the next pull-up asks for page 3 again. A failed first page with no rows shown closes
        // the screen.
        if (pageIndex > 1) {
            pageIndex--;
        } else if (mList.size() == 0) {
            AllBidCustomerListActivity.this.finish();
        }
    }

    /**********************************************************************************************
     * 参数绑定
     **********************************************************************************************/
    public void Bind(String response) {
        // The reply's data field is a JSON string that is parsed again. Its rows hold one customer
        // each.
        JSONObject result = JSON.parseObject(JSON.parseObject(response).getString("data"));
        isCreate = result.getIntValue("isCreate");
        // Page 1 replaces the list. Tab options are parsed only on the first page-1 reply after
        // start-up or pull-down, so later searches and filter reloads keep the options and their
        // selected states.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(result);
            }
        }
        // A missing rows field leaves the list as it is after the clear; null entries are skipped.
        JSONArray array = JSON.parseArray(result.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object != null) {
                    AllCustomerList list = new AllCustomerList();
                    // AllCustomerList fields are filled from these keys as they stand, for example
                    // projectName from clientName and customerName from projectCount.
                    list.id = object.getIntValue("clientId");
                    // isShow is read from data, not from the row, so every row gets the same
                    // value.
                    list.isShow = result.getIntValue("isShow");
                    list.projectName = object.getString("clientName");
                    list.customerName = object.getString("projectCount");
                    list.createName = object.getString("businessManager");
                    list.business = object.getString("wlUser");
                    list.design = object.getString("clientBehalf");
                    list.lables = new ArrayList<>();
                    list.custType = "";
                    // dataRecord also comes from data, so every row carries the same total.
                    list.custSum = result.getIntValue("dataRecord");
                    mList.add(list);
                }
            }
        }
        // Runs even when no rows were added, so a page-1 reply with no rows empties the displayed
        // list.
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mScreenEntity from screeModule, one group per entry with its child options. The tab
     * methods find groups by name, so the names must match "时间", "范围" and "职务" exactly.
     */
    public void mScreenBind(JSONObject json) {
        mScreenEntity.clear();
        JSONArray array = JSON.parseArray(json.getString("screeModule"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object != null) {
                    AllCustomerEntity selectObject = new AllCustomerEntity();
                    selectObject.name = object.getString("name");
                    selectObject.mScreenList = new ArrayList<>();
                    JSONArray chilModuleRows = JSON.parseArray(object.getString("chilModuleRows"));
                    if (chilModuleRows != null) {
                        for (int j = 0; j < chilModuleRows.size(); j++) {
                            JSONObject childObject = JSON.parseObject(chilModuleRows.get(j).toString());
                            if (childObject != null) {
                                ChangeScreen select = new ChangeScreen();
                                // Post options carry a type and a nested list of users (id and
                                // userName), and their own id stays 0. Other options keep an id
                                // and text and start unselected.
                                if (object.getString("name").equals("职务")) {
                                    select.name = childObject.getString("str");
                                    select.type = childObject.getString("type");
                                    select.userList = new ArrayList<>();
                                    JSONArray userRows = JSON.parseArray(childObject.getString("userRows"));
                                    if (userRows != null) {
                                        for (int z = 0; z < userRows.size(); z++) {
                                            JSONObject userObject = JSON.parseObject(userRows.get(z).toString());
                                            if (userObject != null) {
                                                ChangeScreen userSelect = new ChangeScreen();
                                                userSelect.id = userObject.getIntValue("id");
                                                userSelect.name = userObject.getString("userName");
                                                select.userList.add(userSelect);
                                            }
                                        }
                                    }
                                } else {
                                    select.id = childObject.getIntValue("id");
                                    select.name = childObject.getString("str");
                                    select.state = 0;
                                    select.userList = new ArrayList<>();
                                }
                                selectObject.mScreenList.add(select);
                            }
                        }
                    }
                    mScreenEntity.add(selectObject);
                }
            }
        }
    }

    /**
     * Rebuilds the "more" panel groups from data.rows of the configuration reply, with every
     * option unselected. It then refreshes mTypeAdapter and rebuilds the chips from selectId.
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        JSONObject result = JSON.parseObject(json.getString("data"));
        JSONArray array = JSON.parseArray(result.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object != null) {
                    AllCustomerEntity selectObject = new AllCustomerEntity();
                    selectObject.name = object.getString("moduleStr");
                    // number defaults to 3 and is 1 only for the "参与活动" group; it is stored on the
                    // entity for the adapter.
                    selectObject.number = 3;
                    if (object.getString("moduleStr").equals("参与活动")) {
                        selectObject.number = 1;
                    }
                    selectObject.mScreenList = new ArrayList<>();
                    JSONArray chilModuleRows = JSON.parseArray(object.getString("chilModuleArr"));
                    if (chilModuleRows != null) {
                        for (int j = 0; j < chilModuleRows.size(); j++) {
                            JSONObject childObject = JSON.parseObject(chilModuleRows.get(j).toString());
                            if (childObject != null) {
                                ChangeScreen select = new ChangeScreen();
                                select.id = childObject.getIntValue("id");
                                select.name = childObject.getString("str");
                                select.state = 0;
                                selectObject.mScreenList.add(select);
                            }
                        }
                    }
                    mScreenTypeEntity.add(selectObject);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
        // Rebuilding the chips here also copies selectId into mSubmitSelectId, so after a
        // pull-down both are empty before the list request.
        _ErgodicScreenTab();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stick_btn://置顶
                // Scrolls the pull-to-refresh container, which holds the list, back to its top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            // list_view is the area behind the panel. Tapping it closes the panel without applying
            // anything.
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx://清除
                // Clearing resets only the pending choices of the "more" panel. The list is not
                // reloaded, and the chips keep the last confirmed filter until confirm.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn://确认
                // Confirm makes the pending choices the sent ones and reloads from page 1. It then
                // builds one chip per key by finding the group with that name and the option whose
                // id text equals the stored value. For example, key "客户来源" with value "12" takes
                // the name of the option with id 12; a value matching no option leaves the chip
                // value unset.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                mFilterList.clear();
                for (String key : mSubmitSelectId.keySet()) {
                    FilterSet set = new FilterSet();
                    set.key = key;
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                if ((mScreenTypeEntity.get(i).mScreenList.get(j).id + "").equals(mSubmitSelectId.get(key))) {
                                    set.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                }
                            }
                        }
                    }
                    mFilterList.add(set);
                }
                mFilterSetAdapter.notifyDataSetChanged();
                // The chip row is hidden when no filter is confirmed.
                if (mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else {
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.amap_locentri:
                // A stored flag of 1 shows the message instead of opening the map screen.
                if (SharePreferencesUtils.getBasePreferencesInteger(AllBidCustomerListActivity.this, "permission_params_Prohibit_Location") == 1) {
                    DialogBox.alert(this, "当前公司未配置地图Key，无法使用，请联系管理员！");
                } else {
                    Intent intent = new Intent(this, InstalledMapActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Performs the same chip rebuild as confirm but sends no list request; its caller in onSuccess
     * loads the list afterwards.
     */
    private void _ErgodicScreenTab() {
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        for (String key : mSubmitSelectId.keySet()) {
            FilterSet set = new FilterSet();
            set.key = key;
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(key)) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        if ((mScreenTypeEntity.get(i).mScreenList.get(j).id + "").equals(mSubmitSelectId.get(key))) {
                            set.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                        }
                    }
                }
            }
            mFilterList.add(set);
        }
        mFilterSetAdapter.notifyDataSetChanged();
        if (mFilterList.size() == 0) {
            mFilterSetRCView.setVisibility(View.GONE);
        } else {
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when a chip is removed. It clears the state of the options in the removed group only,
     * then drops that key and reloads the list. A key that is not selected is ignored.
     */
    @Override
    public void delete(String key) {
        if (selectId.containsKey(key)) {
            // The loop skips every key but the given one, so only the group with that name is
            // reset. The key is removed after the loop, so the key set does not change while it is
            // iterated.
            for (String textKey : selectId.keySet()) {
                if (!textKey.equals(key))
                    continue;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(textKey)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            // Chips are rebuilt from the remaining keys the same way as on confirm, and the list
            // then reloads from page 1.
            selectId.remove(key);
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            for (String textKey : mSubmitSelectId.keySet()) {
                FilterSet set = new FilterSet();
                set.key = textKey;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(textKey)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            if ((mScreenTypeEntity.get(i).mScreenList.get(j).id + "").equals(mSubmitSelectId.get(textKey))) {
                                set.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                            }
                        }
                    }
                }
                mFilterList.add(set);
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

    // 筛选点击
    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        // A set isScreen1 means the time panel is already open, so a second tap closes it.
        // Otherwise only the time flag is marked open and its options are loaded into mScreenList.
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

    @Override
    public void tabCenter() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        // Follows the same toggle as the time tab, but for the range options.
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            setScreenData("范围");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        // The user list is shown on opening only once a user has been chosen, so an earlier pick
        // stays visible.
        if (postId > 0) {
            mChildList.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
        }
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

    @Override
    public void tabRight1() {
        // The fourth tab shows the "more" panel instead of the option list. Nothing is loaded
        // here, because mTypeChildList already shows mScreenTypeEntity.
        mTypeChildView.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    /**
     * Records which tab panel is open; callers pass either a single 1 or all zeros. onItemClick
     * reads these flags to know which filter a tapped option belongs to.
     */
    private void setClearNumberScreen(int isScreen1, int isScreen2, int isScreen3, int isScreen4) {
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
        this.isScreen3 = isScreen3;
        this.isScreen4 = isScreen4;
    }

    /**
     * Points mScreenList at the options of the group with this name. Only references are copied,
     * so later state changes reach mScreenEntity. An unknown name leaves mScreenList as it was.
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
     * Writes mScreenList back into the named group's list, replacing its entries.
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
     * Replaces the user list of every option whose name equals name with mUserList. The break
     * leaves only the inner loop, so same-named options in later groups are updated too.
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
     * Unselects every user under every post of the named group before one is marked, so only one
     * user across all posts ends up selected.
     */
    private void setScreenUserDataClearState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                    for (int z = 0; z < mScreenEntity.get(i).mScreenList.get(j).userList.size(); z++) {
                        mScreenEntity.get(i).mScreenList.get(j).userList.get(z).state = 0;
                    }
                }
                break;
            }
        }
    }

    private void setScreenDataClearState() {
        // Unselects the options of the open tab before one is marked, so each tab allows a single
        // choice.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Offers cancel when the row is already marked arrived and confirm otherwise;
        // showListDialog acts on the choice.
        if (mList.get(position).isReach == 1) {
            showListDialog(position, "取消到店");
        } else {
            showListDialog(position, "确认到店");
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One handler serves the customer list, the tab option list and the post user list, which
        // are told apart by the parent's id.
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList customer = null;
            // A position past the end leaves customer null, and a toast is shown instead of
            // opening the details.
            try {
                customer = mList.get(position);
            }
            //当customerList为空时的错误捕获
            catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (customer == null) {
                ToastUtils.showShortToast(this, "该客户暂无详情！");
                return;
            }
            // projectName holds the clientName set in Bind.
            Config.setCameraProjectAddress(this, customer.projectName);
            Intent intent = new Intent(AllBidCustomerListActivity.this, BidCustomerDetailsActivity.class);
            intent.putExtra("clientId", customer.id);
            startActivity(intent);
        } else if (parent.getId() == R.id.type_list) {
            // The open tab decides what a tapped option means. Time and range apply at once. For
            // example, tapping an option with id 7 under time sets timeId to 7, marks it, closes
            // the panel and reloads page 1 with datetimescree "7".
            if (isScreen1 == 1) {//时间
                setScreenDataClearState();
                ChangeScreen select = mScreenList.get(position);
                timeId = select.id;
                select.state = 1;
                mScreenList.set(position, select);
                setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                pageIndex = 1;
                getData();
            } else if (isScreen2 == 1) {//范围
                setScreenDataClearState();
                ChangeScreen select = mScreenList.get(position);
                rangeId = select.id;
                select.state = 1;
                mScreenList.set(position, select);
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                pageIndex = 1;
                getData();
            } else if (isScreen3 == 1) {//职务
                // A post tap sends no request. It records the post's name and type and shows its
                // users, because the filter also needs a user id.
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen select = mScreenList.get(position);
                postName = select.name;
                postType = select.type;
                mUserList.clear();
                mUserList.addAll(select.userList);
                select.state = 1;
                mScreenList.set(position, select);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Picking a user completes the post filter. Marks on users under all posts are
            // cleared, postId is set, and the list reloads from page 1 with the position field.
            setScreenUserDataClearState("职务");
            ChangeScreen select = mUserList.get(position);
            postId = select.id;
            select.state = 1;
            mUserList.set(position, select);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            pageIndex = 1;
            getData();
        }
    }

    /**
     * Builds the left-swipe buttons by row view type. Every row gets the follow-up button at index
     * 0. Type 3 adds delete at index 1, type 4 adds the arrival button at index 1 and delete at
     * index 2, and other types get only index 0.
     */
    void allInitSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // Button widths are given in dp and converted to pixels for the current screen.
                openItem.setWidth(Utils.dp2px(AllBidCustomerListActivity.this, 70));
                openItem.setTitle("跟单");
                openItem.setTitleSize(15);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
                switch (menu.getViewType()) {
                    case 3:
                        SwipeMenuItem deleteItem = new SwipeMenuItem(
                                getApplicationContext());
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                                0x3F, 0x25)));
                        deleteItem.setWidth(Utils.dp2px(AllBidCustomerListActivity.this, 70));
                        deleteItem.setTitle("删除");
                        deleteItem.setTitleSize(15);
                        deleteItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(deleteItem);
                        break;
                    case 4:
                        SwipeMenuItem _Item1 = new SwipeMenuItem(
                                getApplicationContext());
                        _Item1.setBackground(new ColorDrawable(Color.rgb(0xFF,
                                0xA3, 0x20)));
                        _Item1.setWidth(Utils.dp2px(AllBidCustomerListActivity.this, 90));
                        _Item1.setTitle("到店操作");
                        _Item1.setTitleSize(15);
                        _Item1.setTitleColor(Color.WHITE);
                        menu.addMenuItem(_Item1);
                        SwipeMenuItem deleteItem1 = new SwipeMenuItem(
                                getApplicationContext());
                        deleteItem1.setBackground(new ColorDrawable(Color.rgb(0xF9,
                                0x3F, 0x25)));
                        deleteItem1.setWidth(Utils.dp2px(AllBidCustomerListActivity.this, 70));
                        deleteItem1.setTitle("删除");
                        deleteItem1.setTitleSize(15);
                        deleteItem1.setTitleColor(Color.WHITE);
                        menu.addMenuItem(deleteItem1);
                        break;
                }
            }
        };
        genCenter_list.setMenuCreator(creator);
        genCenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // Guarded the same way as item clicks; a missing row does nothing.
                AllCustomerList customer = null;
                try {
                    customer = mList.get(position);
                }
                //当customerList为空时的错误捕获
                catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (customer == null) {
                    return false;
                }
                switch (index) {
                    case 0:
                        // Opens the tracking log for this client with logType 1.
                        startActivity(new Intent(AllBidCustomerListActivity.this, BidTrackingLogActivity.class).putExtra("clientId", customer.id).putExtra("logType", 1));
                        break;
                    case 1:
                        // Index 1 is resolved by the row's custTypeInt, not by the menu's view
                        // type. A value of 6 opens the arrival dialog. A value of 4 sends a delete
                        // whose reply returns as 732. Any other value opens DisposableActivity
                        // with the id and num 1 in a Bundle under "data".
                        if (customer.custTypeInt == 6) {
                            if (mList.get(position).isReach == 1) {
                                showListDialog(position, "取消到店");
                            } else {
                                showListDialog(position, "确认到店");
                            }
                        } else {
                            if (customer.custTypeInt == 4) {
                                setLoadingDiaLog(true);
                                delPosition = position;
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=delqidan&id=" + mList.get(position).id, 732, AllBidCustomerListActivity.this);
                            } else {
                                Intent intent = new Intent(AllBidCustomerListActivity.this, DisposableActivity.class);
                                Bundle bu = new Bundle();
                                bu.putInt("id", customer.id);
                                bu.putInt("num", 1);
                                intent.putExtra("data", bu);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 2:
                        // delPosition is recorded before the request, so the 732 reply removes the
                        // row that was swiped.
                        setLoadingDiaLog(true);
                        delPosition = position;
                        if (customer.custTypeInt == 6) {
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + mList.get(position).id, 732, AllBidCustomerListActivity.this);
                        } else {
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + mList.get(position).id, 732, AllBidCustomerListActivity.this);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Binds the filter panel views and routes taps on the backdrop, clear and confirm into
     * onClick.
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
     * 对话框
     */
    private void showListDialog(final int position, String name) {
        final String[] items = {name};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(AllBidCustomerListActivity.this);
        listDialog.setTitle("到店操作");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, Object> map = new HashMap<>();
                // The branch follows the row's state at tap time, not the text shown. An arrived
                // row is reverted at once by a JSON POST that sets isReach 0 with emptied fields,
                // and its reply is handled as 732.
                if (mList.get(position).isReach == 1) {
                    setLoadingDiaLog(true);
                    map.put("isReach", 0);
                    map.put("projectId", mList.get(position).id);
                    map.put("treasureId", mList.get(position).treasureId);
                    map.put("reachDateTime", "");
                    map.put("serviceId", 0);
                    map.put("designerId", 0);
                    map.put("resingle", 0);
                    map.put("isconfirmandtoyouxiao", 0);
                    map.put("fileList", "");//文件集合
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Client/EditTreasure", 732, map, AllBidCustomerListActivity.this);
                } else {
                    map.put("isReach", 1);
                    // A row not yet arrived opens the arrival form, passing the row's ids, type
                    // and booking fields.
                    Intent i_reach = new Intent(AllBidCustomerListActivity.this, ReportArrivalActivity.class);
                    i_reach.putExtra("projectId", mList.get(position).id);
                    i_reach.putExtra("custTypeInt", mList.get(position).custTypeInt);
                    i_reach.putExtra("reportService", mList.get(position).reportService);//预约到店
                    i_reach.putExtra("reportDesign", mList.get(position).reportDesign);//预约到店
                    i_reach.putExtra("treasureId", mList.get(position).treasureId);
                    i_reach.putExtra("isReach", mList.get(position).isReach);
                    startActivity(i_reach);
                }
            }
        });
        listDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open filter panel first and finishes the screen only when no panel is
            // showing.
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
        mList.clear();
        // Unregisters the EventBus subscriber registered in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
