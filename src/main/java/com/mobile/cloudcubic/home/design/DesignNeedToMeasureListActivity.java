/*
 * Shows a paged list of projects that still need measuring, with a search box, pull-to-refresh in
 * both directions, a four-tab filter bar and a swipe menu on each row. Startup and pull-down first
 * GET the "more" filter groups (request code 357); when that succeeds, getData POSTs for the first
 * page (code 355). The first page's data also carries the time, range and post tab options, which
 * are bound once after each reset. Every filter lives in shared fields (timeId, rangeId,
 * postType/postId and mSubmitSelectId), and getData reads them on each request. A String
 * "AllCustomerList" event on EventBus loads the next page, and that load then rebroadcasts the
 * list.
 */
package com.mobile.cloudcubic.home.design;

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
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerSignthebillListAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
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
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class DesignNeedToMeasureListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick {
    /**
     * Rows shown by recordAdapter. A page-1 bind clears it and later pages append to it. It is
     * also sent as the "customerList" extra of the refresh broadcast.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    /**
     * 1-based page number. Search, pull-down, tab picks and submit reset it to 1. Pull-up and the
     * event increment it, and onFailure steps it back.
     */
    private int pageIndex = 1;
    private String url;
    private SideslipListView gencenter_list;
    private AllCustomerSignthebillListAdapter recordAdapter;
    private Button mStickBtn, mAmapLoc;
    /**
     * Search text with its "&keyword=" prefix stripped. It is sent on every request, as an empty
     * string when cleared.
     */
    private String keyWord = "";
    private SearchView searchView;
    /**
     * Set to 1 when an "AllCustomerList" event loads a page; only that load's result or failure
     * rebroadcasts the current list.
     */
    private int isSendBR;

    private PullToRefreshScrollView mScrollView;
    private ScreenTermTabView tabBtn;
    /**
     * Tab filter groups ("时间", "范围", "职务") built from the first page's "screeModule".
     * setScreenData copies one group's options into mScreenList for display.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    private ChangeScreenAdapter mScreenAdapter;
    private ChangeScreenAdapter mScreenUserAdapter;
    /**
     * Options currently shown in mTypeList. ArrayList.addAll copies references, so these are the
     * same ChangeScreen objects held by the matching group in mScreenEntity.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    /**
     * Users of the post last picked in the 职务 tab, shown in mChildList.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    private RelativeLayout mListRela;
    private ListView mTypeList, mChildList;
    private ScrollView mTypeChildView;
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    /**
     * Id of the picked time option. It stays 0 until one is picked and is sent as "datetimescree".
     */
    private int timeId;
    /**
     * Id of the picked range option, 0 by default, sent as "scope".
     */
    private int rangeId;
    /**
     * Id of the picked user in the 职务 tab. The "position" parameter is added only when it is above
     * 0.
     */
    private int postId;
    private String postName;
    private String postType;
    /**
     * Draft selections of the "more" panel, keyed by group name and handed to mTypeAdapter. They
     * take effect only when submit copies them into mSubmitSelectId, which is the map getData
     * reads.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    /**
     * Guards mScreenBind so the tab options are rebuilt only from the first page-1 response after
     * a reset. Pull-down sets it back to false.
     */
    private boolean isAddScreen;

    /**
     * Open-panel flags for the four tabs. setClearNumberScreen sets all four at once, so at most
     * one is 1, and tapping the open tab again closes it.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;
    /**
     * Groups of the "more" panel, rebuilt from each code-357 response and displayed by
     * mTypeAdapter.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private AllCustomerScreenAdapter mTypeAdapter;
    private ListViewScroll mTypeChildList;
    private View mViewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onEventMainThread to receive events. onDestroy unregisters.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));

        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        mAmapLoc.setVisibility(View.GONE);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("时间", "范围", "职务", "更多");
        tabBtn.setOnTabClick(this);
        // Must run before the adapters are set further down, because it looks up mTypeList,
        // mChildList and mTypeChildList.
        initScreenView();
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String str) {
                pageIndex = 1;
                // The search view may hand back text with a "&keyword=" prefix, which is removed
                // here before it is stored.
                keyWord = str.replace("&keyword=", "");
                getData();
            }
        });
        // Set before the first getData, which the code-357 response below triggers.
        url = "/mobileHandle/myproject/myprojectlist.ashx?action=shouldbemeasured";

        recordAdapter = new AllCustomerSignthebillListAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);

        initSwipeMenu();

        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down wipes the search, every tab and panel selection, and the once-only tab
                // binding. It then reloads the filter groups instead of the list; the code-357
                // success calls getData for page 1.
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
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&projecttype=3&isMeasure=1", 357, DesignNeedToMeasureListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request so getData asks for the next page. If the request
                // fails, onFailure undoes this step.
                pageIndex++;
                getData();
            }
        });

        // selectId is the draft map the "more" panel's adapter works on. Clearing and submitting
        // in onClick act on the same map instance.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        // The first list request is chained: the list is fetched only after the filter groups load
        // successfully.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&projecttype=3&isMeasure=1", 357, this);
    }

    public void getData() {
        this.setLoadingDiaLog(true);

        // Each "more" filter is read from the applied map, and a missing group is sent as "".
        // "projecttype" and "newProjectType" both take the "客户类型" value.
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord", keyWord);
        map.put("projecttype", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        map.put("newProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        map.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
        map.put("treasurestate", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
        map.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
        map.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
        map.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
        map.put("newstate", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));
        map.put("active", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
        map.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));

        // Unpicked tabs are sent as "0".
        map.put("datetimescree", timeId + "");
        map.put("scope", rangeId + "");
        // Sent only after a user is picked in the 职务 tab. For example, postType "x" with postId 12
        // is sent as "x|12".
        if (postId > 0) {
            map.put("position", postType + "|" + postId);
        }

        // The response comes back to onSuccess or onFailure with code 355, along with the page
        // number and Config.pageSize.
        _Volley().volleyStringRequest_POST_PAGE(this.url, pageIndex, Config.pageSize, 355, map, this);
    }


    /**
     * EventBus delivers String posts here on the main thread, and any string other than
     * "AllCustomerList" is ignored. The flag makes the next response, success or failure,
     * broadcast the list.
     */
    public void onEventMainThread(String event) {
        if (event.equals("AllCustomerList")) {
            isSendBR = 1;
            pageIndex++;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_allcustomerlist_activity);
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "需做测量";
    }

    @Override
    public void onSuccess(String result, int code) {
        // Runs for every request code, so the loading dialog and the pull-to-refresh spinner
        // always stop.
        this.setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(result);
                // Only a page load triggered by the "AllCustomerList" event broadcasts the updated
                // list, limited to this app's package.
                if (isSendBR == 1) {
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
                }
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
            // Reset whether or not the status was 200, so a later ordinary page load does not
            // broadcast.
            isSendBR = 0;
        } else if (code == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Rebuilds the "more" groups, then loads the list using whatever pageIndex the
                // caller set.
                mScreenTypeBind(json);
                getData();
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Posts Boolean true on EventBus for other subscribers before showing the server
                // message.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // After a success the current page is reloaded without resetting pageIndex.
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
                getData();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        this.setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed event-driven load still broadcasts, carrying the list as it stood.
        if (isSendBR == 1) {
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
            isSendBR = 0;
        }
        Config.setRequestFailure(this, error);
        // Undoes the page increment, so a failed pull-up from page 2 to 3 leaves pageIndex at 2. A
        // failure on page 1 with nothing loaded closes the screen.
        if (pageIndex > 1) pageIndex--;
        else if (mList.size() == 0) {
            finish();
        }
    }

    public void Bind(String result) {
        // "data" is a JSON string inside the response and is parsed a second time to reach "rows",
        // "totalCount" and "screeModule".
        JSONObject json = JSON.parseObject(result);
        JSONObject dataJson = JSON.parseObject(json.getString("data"));
        // Page 1 replaces the list instead of appending to it. The tab options are rebuilt only
        // the first time after startup or pull-down.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(dataJson);
            }
        }
        JSONArray rows = JSON.parseArray(dataJson.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject item = JSON.parseObject(rows.get(i).toString());
                if (item != null) {
                    AllCustomerList data = new AllCustomerList();
                    data.id = item.getIntValue("projectId");
                    // The shown project name joins property, floor and room code with no
                    // separator.
                    data.projectName = item.getString("propertyName") + item.getString("floorCode") + item.getString("roomCode");
                    data.customerName = item.getString("clientname");
                    data.companycode = item.getString("companyCode");
                    data.customerMobile = item.getString("contactMobile");

                    data.time = item.getString("converDateTime");
                    data.createName = item.getString("createName");
                    data.business = item.getString("clerkUserName");
                    data.design = item.getString("designerName");
                    data.service = item.getString("serviceName");
                    data.companyname = item.getString("companyname");
                    data.gcName = "";
                    data.jlName = "";
                    data.exName = "";
                    data.custTypeInt = item.getIntValue("projectType");

                    // Each row gets its own label list built from "projectFlowRows", carrying
                    // text, background color and font color.
                    data.lables = new ArrayList<>();
                    JSONArray flowRows = JSON.parseArray(item.getString("projectFlowRows"));
                    if (flowRows != null) {
                        for (int k = 0; k < flowRows.size(); k++) {
                            JSONObject flowItem = JSON.parseObject(flowRows.get(k).toString());
                            if (flowItem != null) {
                                FlowLayoutEntity entity = new FlowLayoutEntity();
                                entity.lable = flowItem.getString("flowNameStr");
                                entity.backColor = flowItem.getString("color");
                                entity.textColor = flowItem.getString("fontColor");
                                data.lables.add(entity);
                            }
                        }
                    }

                    data.custType = "";
                    data.stress = item.getString("level");
                    data.measure = item.getString("measurementStr");
                    data.negotiateCount = item.getIntValue("talkCount");
                    data.negotiate = item.getString("talkCountStr");

                    // The server total is copied onto every row, so any row can supply the overall
                    // count.
                    data.custSum = dataJson.getIntValue("totalCount");
                    mList.add(data);
                }
            }
        }

        // Redraws once after the whole page is added, not once per row.
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab group, replacing the previous ones. This discards any marked state, so
     * choices made before the rebuild are no longer highlighted.
     */
    public void mScreenBind(JSONObject dataJson) {
        mScreenEntity.clear();

        JSONArray rows = JSON.parseArray(dataJson.getString("screeModule"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject item = JSON.parseObject(rows.get(i).toString());
                if (item != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = item.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray modulesRows = JSON.parseArray(item.getString("chilModuleRows"));
                    if (modulesRows != null) {
                        for (int key = 0; key < modulesRows.size(); key++) {
                            JSONObject keyItem = JSON.parseObject(modulesRows.get(key).toString());
                            if (keyItem != null) {
                                ChangeScreen screen = new ChangeScreen();
                                // Options of the "职务" group carry a type and a nested user list
                                // but no id. The user's id becomes postId when that user is
                                // picked.
                                if (item.getString("name").equals("职务")) {
                                    screen.name = keyItem.getString("str");
                                    screen.type = keyItem.getString("type");
                                    screen.userList = new ArrayList<>();
                                    JSONArray userchildJson = JSON.parseArray(keyItem.getString("userRows"));
                                    if (userchildJson != null) {
                                        for (int l = 0; l < userchildJson.size(); l++) {
                                            JSONObject childItem = JSON.parseObject(userchildJson.get(l).toString());
                                            if (childItem != null) {
                                                ChangeScreen userscreen = new ChangeScreen();
                                                userscreen.id = childItem.getIntValue("id");
                                                userscreen.name = childItem.getString("userName");
                                                screen.userList.add(userscreen);
                                            }
                                        }
                                    }

                                } else {
                                    screen.id = keyItem.getIntValue("id");
                                    screen.name = keyItem.getString("str");
                                    screen.state = 0;
                                    // Non-post options get an empty user list, so the user loops
                                    // in setScreenUserDataState and setScreenUserDataClearState
                                    // never see null.
                                    screen.userList = new ArrayList<>();
                                }
                                entity.mScreenList.add(screen);
                            }
                        }
                    }

                    mScreenEntity.add(entity);
                }
            }
        }
    }

    /**
     * Reads the "more" groups from the code-357 response's "data.rows". Each group has a list of
     * options with state 0.
     */
    public void mScreenTypeBind(JSONObject result) {
        mScreenTypeEntity.clear();

        JSONObject json = JSON.parseObject(result.getString("data"));
        JSONArray rows = JSON.parseArray(json.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject item = JSON.parseObject(rows.get(i).toString());
                if (item != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = item.getString("moduleStr");
                    // Only "项目状态" is flagged as multiple choice. number is 3 for every group
                    // except "参与活动", which gets 1.
                    if (entity.name.equals("项目状态")) {
                        entity.isMultipleChoice = 1;
                    }
                    entity.number = 3;
                    if (item.getString("moduleStr").equals("参与活动")) {
                        entity.number = 1;
                    }
                    entity.mScreenList = new ArrayList<>();
                    JSONArray screenRows = JSON.parseArray(item.getString("chilModuleArr"));
                    if (screenRows != null) {
                        for (int key = 0; key < screenRows.size(); key++) {
                            JSONObject keyItem = JSON.parseObject(screenRows.get(key).toString());
                            if (keyItem != null) {
                                ChangeScreen changeScreen = new ChangeScreen();
                                changeScreen.id = keyItem.getIntValue("id");
                                changeScreen.name = keyItem.getString("str");
                                changeScreen.state = 0;
                                entity.mScreenList.add(changeScreen);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                }
            }
        }
        // The adapter already holds mScreenTypeEntity, so a notify is enough to show the rebuilt
        // groups.
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stick_btn:
                // The list sits inside the pull-to-refresh ScrollView, so scrolling that view to
                // the top is what brings the list back to the top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.clear_screen_tx:
                // Clear unmarks every option and empties the draft map only. The applied filters
                // and the list stay as they are until submit.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            // Submit swaps the applied filters for a copy of the draft, reloads, and closes the
            // panel. The reload starts again from page 1.
            case R.id.submit_btn:
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Tapping the area outside the panel closes it without applying anything.
            case R.id.list_view:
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
        // Time, range and post tabs share the single mTypeList. The "more" panel and the user list
        // are hidden.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);

        // A closed panel opens filled with the time options. Tapping the tab again hides it and
        // resets the flag.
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
        // Reopening the post tab shows the user column again if a user had already been picked.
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
        // The "more" tab shows the group panel only. Its contents come from mTypeAdapter, so no
        // setScreenData call is needed.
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
     * Every flag is written on each call, so opening one tab closes the others. For example, (0,
     * 0, 1, 0) marks only the post tab as open, and all zeros marks none.
     */
    private void setClearNumberScreen(int screen1, int screen2, int screen3, int screen4) {

        isScreen1 = screen1;
        isScreen2 = screen2;
        isScreen3 = screen3;
        isScreen4 = screen4;
    }

    /**
     * Looks up a group by name. If no group matches, mScreenList and the visible list stay as they
     * were.
     */
    private void setScreenData(String str) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(str)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes the shown options back into the named group. This keeps the group's list equal to
     * mScreenList after an option is marked.
     */
    private void setScreenDataState(String str) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(str)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replaces the user list of each option whose name matches in any group. break leaves only the
     * inner loop, so a matching option in each group is updated.
     */
    private void setScreenUserDataState(String str) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                if (mScreenEntity.get(i).mScreenList.get(k).name.equals(str)) {
                    mScreenEntity.get(i).mScreenList.get(k).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(k).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Unmarks every user under every option of the named group, so only one user stays marked
     * across all posts.
     */
    private void setScreenUserDataClearState(String str) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(str)) {
                for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                    for (int j = 0; j < mScreenEntity.get(i).mScreenList.get(k).userList.size(); j++) {
                        mScreenEntity.get(i).mScreenList.get(k).userList.get(j).state = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * Unmarks only the options currently shown. This is what makes the time, range and post picks
     * single choice.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // One listener serves the main list, the tab option list and the user list, and they are
        // told apart by view id.
        if (adapterView.getId() == R.id.gencenter_list) {
            AllCustomerList item = null;
            // Positions outside mList, such as a non-data row, leave item null. The user then gets
            // a toast instead of a crash.
            try {
                item = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (item == null) {
                ToastUtils.showShortToast(this, "该客户暂无详情！");
                return;
            }
            // Stores the project name through Config before opening the measure list for this
            // project id.
            Config.setCameraProjectAddress(this, item.projectName);
            Intent intent = new Intent(this, MeasureListActivity.class);
            intent.putExtra("projectId", item.id);
            startActivity(intent);
        } else if (adapterView.getId() == R.id.type_list) {
            // Time pick: unmark the others, mark this option and save its id, close the panel, and
            // reload from page 1.
            if (isScreen1 == 1) {
                this.setScreenDataClearState();
                ChangeScreen items = this.mScreenList.get(position);
                this.timeId = items.id;
                items.state = 1;
                this.mScreenList.set(position, items);
                this.setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                pageIndex = 1;
                getData();
            } else if (isScreen2 == 1) {
                this.setScreenDataClearState();
                ChangeScreen items = this.mScreenList.get(position);
                this.rangeId = items.id;
                items.state = 1;
                this.mScreenList.set(position, items);
                this.setScreenDataState("范围");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                pageIndex = 1;
                getData();
            } else if (isScreen3 == 1) {
                mChildList.setVisibility(View.VISIBLE);
                this.setScreenDataClearState();
                ChangeScreen items = this.mScreenList.get(position);
                postName = items.name;
                postType = items.type;
                mUserList.clear();
                mUserList.addAll(items.userList);
                items.state = 1;
                this.mScreenList.set(position, items);
                this.setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (adapterView.getId() == R.id.child_list) {
            // A user pick clears marks under every post, marks this user and stores its id as
            // postId. The panel then closes and page 1 reloads with the "position" parameter.
            this.setScreenUserDataClearState("职务");
            ChangeScreen items = this.mUserList.get(position);
            postId = items.id;
            items.state = 1;
            this.mUserList.set(position, items);
            // postName is the post picked last in type_list, so the marked users are stored under
            // that post.
            this.setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            pageIndex = 1;
            getData();
        }
    }

    void initSwipeMenu() {

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Only rows of view type 2 get a swipe menu; other row types get none.
                switch (menu.getViewType()) {
                    case 2:
                        createMenu(menu);
                        break;
                }

            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                // One grey action button, 70dp wide, titled "跟单".
                item2.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                item2.setWidth(Utils.dp2px(DesignNeedToMeasureListActivity.this, 70));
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
                // Same bounds guard as the row click. Returning false when no row is found skips
                // the action.
                AllCustomerList item = null;
                try {
                    item = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (item == null) return false;

                // Index 0 is the only button. It opens the log screen with the title, project id
                // and num 2 packed in a Bundle under "data".
                switch (index) {
                    case 0:
                        Intent intent = new Intent(DesignNeedToMeasureListActivity.this, DocumentaryLogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "跟单日志");
                        bundle.putInt("id", item.id);
                        bundle.putInt("num", 2);
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });

    }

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

        // All three clicks go to onClick, which tells them apart by view id.
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter panel and only finishes the activity when no panel is
        // showing. Both paths return false.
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
        // Empties the list on destroy and stops the EventBus delivery registered in onCreate.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
