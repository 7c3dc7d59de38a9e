/*
 * Shows a paged, filterable list of customer projects for follow-up, with swipe actions on each
 * row. Start-up sends two requests: one for the 'more' filter modules (code 357) and one for a
 * client-type label (code 75107). The 357 reply fills the 'more' panel and then asks for the first
 * list page (code 355). The first page-1 reply also supplies the time, range and position modules.
 * Filters live in fields: selectId holds draft choices, mSubmitSelectId holds the applied copy,
 * and getData reads the applied copy together with timeId, rangeId, postId and the date texts.
 * onSuccess and onFailure route each reply by request code, and pull-up paging relies on onFailure
 * undoing the page step.
 */
package com.mobile.cloudcubic.home.customer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerSignthebillListAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 我要跟单   列表
 */
public class AllIWantDocumentaryListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick {
    /**
     * Row list; its swipe menu is installed by initSwipeMenu once the client-type reply has
     * arrived.
     */
    private SideslipListView gencenter_list;
    /**
     * Pull-to-refresh wrapper in BOTH mode: pulling down resets every filter, and pulling up loads
     * the next page.
     */
    private PullToRefreshScrollView mScrollView;
    /**
     * Rows shown in the list. Page 1 clears it and later pages append to it, and the whole list is
     * sent in the refresh broadcast.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private AllCustomerSignthebillListAdapter recordAdapter;
    /**
     * Endpoint for list pages. It is set in onCreate, before any getData call can run, because the
     * first load waits for a network reply.
     */
    private String url;
    /**
     * 1-based page number. It rises on pull-up and on the list event, is reset to 1 for any new
     * search or filter, and is lowered again by onFailure.
     */
    private int pageIndex = 1;
    private String keyWord = "";
    private Button mStickBtn, mAmapLoc, mSubmitBtn;
    private SearchView searchView;
    private ScreenTermTabView tabBtn;
    /**
     * Track which filter panel is open: setClearNumberScreen sets at most one of them to 1, and
     * onItemClick uses them to decide what a tap on the type list means.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;
    private ListView mTypeList, mChildList;
    private ChangeScreenAdapter mScreenAdapter;
    private RelativeLayout mListRela;
    private AllCustomerScreenAdapter mTypeAdapter;
    private ListViewScroll mTypeChildList;
    private ScrollView mTypeChildView;
    private View mViewList;
    private TextView mClearScreenTx;
    /**
     * False until a page-1 reply has built the time, range and position modules, so later page-1
     * loads keep the user's marked options. Pull-down sets it back to false.
     */
    private boolean isAddScreen;
    /**
     * timeId, rangeId and postId hold chosen option ids, with 0 meaning none. While isSendBR is 1,
     * each finished list load broadcasts the rows. mRefresh is sent to the server: 1 for loads
     * driven by a filter choice, 0 after pull-down.
     */
    private int timeId, rangeId, postId, isSendBR, mRefresh;
    /**
     * Name and type of the position picked in the type list. postType forms the first half of the
     * position parameter, and postName links the user marks back to that position.
     */
    private String postName, postType;
    private ChangeScreenAdapter mScreenUserAdapter;
    /**
     * Time, range and position modules parsed from the list reply; opening a tab copies one
     * module's options into mScreenList for display.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * Modules for the 'more' panel, parsed from the 357 reply and shown through mTypeAdapter.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * mScreenList holds the options shown in the type list, and mUserList holds the users of the
     * picked position. Both hold the same ChangeScreen objects as mScreenEntity, so a state set
     * through them also shows in the modules.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>(), mUserList = new ArrayList<>();
    /**
     * selectId collects draft choices from the 'more' panel and is handed to mTypeAdapter.
     * mSubmitSelectId is the copy getData reads, and it is replaced from selectId only on submit.
     * Both maps are keyed by module name.
     */
    private HashMap<String, String> selectId = new HashMap<>(), mSubmitSelectId = new HashMap<>();
    /**
     * Title for the second swipe item. It keeps this default unless the client-type reply has
     * status 200, in which case it takes the reply's qidanClient value.
     */
    private String qidan="弃单";

    /**
     * Sets up the views, search box and pull-to-refresh, then sends the two start-up requests
     * whose replies drive the first list load and the swipe menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onEventMainThread receive list events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        mAmapLoc.setVisibility(View.GONE);
        searchView = (SearchView) findViewById(R.id.search_view);
        // Prefills the search box from the searchStr extra of the launching intent.
        searchView.setIntoSearch(getIntent().getStringExtra("searchStr"));
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("时间", "范围", "职务", "更多");
        tabBtn.setOnTabClick(this);
        // Must run before the adapters below are attached, because it is where mTypeChildList,
        // mTypeList and mChildList are looked up.
        initScreenView();
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String key) {
                pageIndex = 1;
                // The key from the search view may carry a '&keyword=' prefix. It is stripped so
                // that only the typed text is posted as keyWord.
                keyWord = key.replace("&keyword=", "");
                getData();
            }
        });
        url = "/mobileHandle/myproject/myprojectlist.ashx?action=merchandislist";
        recordAdapter = new AllCustomerSignthebillListAdapter(AllIWantDocumentaryListActivity.this, mList);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the search text, all draft and applied filters, the position and
                // the date texts, then reloads the filter modules. The 357 reply then calls
                // getData for page 1. Because isAddScreen is now false, that reply also rebuilds
                // the time, range and position modules.
                mRefresh = 0;
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = rangeId = postId = 0;
                getTextView(R.id.date_begin_btn).setText("");
                getTextView(R.id.date_end_btn).setText("");
                postName = postType = "";
                isAddScreen = false;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen" +
                        "&projecttype=0", 357, AllIWantDocumentaryListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // If this page fails, onFailure lowers pageIndex again, so the next pull-up asks
                // for the same page.
                pageIndex++;
                getData();
            }
        });
        // The 'more' panel adapter receives selectId itself, so choices made there go into the
        // draft map that the submit button copies.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        // The list is not requested here. It waits for the 357 reply, so the 'more' modules exist
        // before the first page is bound.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen" +
                "&projecttype=0", 357, this);
        setLoadingDiaLog(true);
        // The client-type reply only sets the swipe title; initSwipeMenu runs after it whether or
        // not the status is 200.
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=clienttype", 75107, this);
    }

    /**
     * Posts one page of the list with the applied filters. Each 'more' filter that is not applied
     * is sent as an empty string, and the customer-type choice is sent twice, as projecttype and
     * newProjectType. Dates are sent only while timeId is 0, so a preset time option replaces them
     * with datetimescree. The position is sent as type and user id joined by '|'; for example,
     * type '2' with user 15 gives '2|15'. The reply comes back in onSuccess under code 355.
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord", keyWord);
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
        if (timeId == 0) {
            map.put("beginDate", getTextView(R.id.date_begin_btn).getText().toString());
            map.put("endDate", getTextView(R.id.date_end_btn).getText().toString());
        }
        if (timeId > 0)
            map.put("datetimescree", "" + timeId);
        // scope is always sent, as '0' when no range has been chosen.
        map.put("scope", "" + rangeId);
        if (postId > 0)
            map.put("position", postType + "|" + postId);
        map.put("mRefresh", "" + mRefresh);
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
    }

    /**
     * Handles the 'AllCustomerList' event by setting isSendBR and fetching the next page. The
     * finished load, whether it succeeds or fails, then broadcasts the current rows. Any other
     * string is ignored.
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
        setContentView(R.layout.home_customer_allwantdocumentarylist_activity);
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
        return "我要跟单";
    }

    /**
     * Each reply first hides the loading dialog and ends any pull animation, then is routed by
     * request code. A status other than 200 shows the server's msg in an alert, except for the
     * client-type reply, which keeps the default swipe title.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
                if (isSendBR == 1)
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh.list").setPackage(getPackageName()));
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        } else if (requestCode == 75107) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                qidan=jsonObject.getJSONObject("data").getString("qidanClient");
            }
            initSwipeMenu();
        } else if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Fills the 'more' panel first, then loads page 1 with the filters as they
                // currently stand.
                mScreenTypeBind(jsonObject);
                getData();
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        } else if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // On success, a Boolean true is posted on the EventBus before the message is
                // shown.
                EventBus.getDefault().post(true);
                DialogBox.alert(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                // Reloads with pageIndex left unchanged.
                getData();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Ends the loading state and pull animation, reports the failure through Config, and undoes
     * the page step.
     */
    @Override
    public void onFailure(Object result, int requestCode) {
        this.setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The broadcast also goes out on failure, so the rows held so far are still delivered when
        // a load fails.
        if (isSendBR == 1)
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh.list").setPackage(getPackageName()));
        Config.setRequestFailure(AllIWantDocumentaryListActivity.this, result);
        // Undoes the page step taken before the failed request, and page 1 is never lowered. For
        // example, a failed page 3 leaves pageIndex at 2, and the next pull-up asks for page 3
        // again.
        if (pageIndex > 1)
            pageIndex--;
    }

    /**
     * Turns a list reply into rows: page 1 replaces mList and later pages append to it. isShow and
     * totalCount come from the page-level data and are copied onto every row, so a row's isShow
     * decides in onItemClick whether its details can open. If the rows array is missing, a page-1
     * reply leaves the list empty.
     */
    public void Bind(String result) {
        JSONObject jsonData = JSON.parseObject(result);
        JSONObject mData = JSON.parseObject(jsonData.getString("data"));
        if (pageIndex == 1) {
            mList.clear();
            // Only the first page-1 reply after start-up or a pull-down builds the time, range and
            // position modules. Later filtered reloads therefore do not wipe the options the user
            // has marked.
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(mData);
            }
        }
        JSONArray mArray = JSON.parseArray(mData.getString("rows"));
        if (mArray != null) {
            for (int i = 0; i < mArray.size(); i++) {
                JSONObject book_jsonBook = JSON.parseObject(mArray.get(i).toString());
                if (book_jsonBook != null) {
                    AllCustomerList model = new AllCustomerList();
                    model.id = book_jsonBook.getIntValue("projectId");
                    model.isShow = mData.getIntValue("isShow");
                    // The project name joins the property, floor and room text with no separator.
                    // It is also the address handed to Config when the row is tapped.
                    model.projectName = book_jsonBook.getString("propertyName") + book_jsonBook.getString("floorCode") + book_jsonBook.getString("roomCode");
                    model.customerName = book_jsonBook.getString("clientname");
                    model.customerMobile = book_jsonBook.getString("contactMobile");
                    model.time = book_jsonBook.getString("converDateTime");
                    model.createName = book_jsonBook.getString("createName");
                    model.business = book_jsonBook.getString("clerkUserName");
                    model.design = book_jsonBook.getString("designerName");
                    model.service = book_jsonBook.getString("serviceName");
                    model.gcName = book_jsonBook.getString("gcName");
                    model.jlName = book_jsonBook.getString("jlName");
                    model.exName = book_jsonBook.getString("exName");
                    model.custTypeInt = book_jsonBook.getIntValue("projectType");
                    model.lables = new ArrayList<>();
                    // Each flow row becomes a label carrying its own background and text colour
                    // strings exactly as sent.
                    JSONArray flowArray = JSON.parseArray(book_jsonBook.getString("projectFlowRows"));
                    if (flowArray != null) {
                        for (int j = 0; j < flowArray.size(); j++) {
                            JSONObject flowObject = JSON.parseObject(flowArray.get(j).toString());
                            if (flowObject != null) {
                                FlowLayoutEntity entity = new FlowLayoutEntity();
                                entity.lable = flowObject.getString("flowNameStr");
                                entity.backColor = flowObject.getString("color");
                                entity.textColor = flowObject.getString("fontColor");
                                model.lables.add(entity);
                            }
                        }
                    }
                    // custType is left empty here; the numeric projectType stored in custTypeInt
                    // drives the detail launch instead.
                    model.custType = "";
                    model.stress = book_jsonBook.getString("level");
                    model.measure = book_jsonBook.getString("measurementStr");
                    model.negotiateCount = book_jsonBook.getIntValue("talkCount");
                    model.negotiate = book_jsonBook.getString("talkCountStr");
                    model.custSum = mData.getIntValue("totalCount");
                    mList.add(model);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the time, range and position modules from screeModule. Children of the module named
     * '职务' are positions: each carries a type and a user list built from its userRows, and no id
     * is set here. Every other child gets an id, state 0 and an empty user list. As a result, the
     * clearing loops can walk userList on any child without a null check.
     */
    public void mScreenBind(JSONObject mData) {
        mScreenEntity.clear();
        JSONArray mArray = JSON.parseArray(mData.getString("screeModule"));
        if (mArray != null) {
            for (int i = 0; i < mArray.size(); i++) {
                JSONObject book_jsonBook = JSON.parseObject(mArray.get(i).toString());
                if (book_jsonBook != null) {
                    AllCustomerEntity model = new AllCustomerEntity();
                    model.name = book_jsonBook.getString("name");
                    model.mScreenList = new ArrayList<>();
                    JSONArray screeArray = JSON.parseArray(book_jsonBook.getString("chilModuleRows"));
                    if (screeArray != null) {
                        for (int j = 0; j < screeArray.size(); j++) {
                            JSONObject screeObject = JSON.parseObject(screeArray.get(j).toString());
                            if (screeObject != null) {
                                ChangeScreen modelChild = new ChangeScreen();
                                if (book_jsonBook.getString("name").equals("职务")) {
                                    modelChild.name = screeObject.getString("str");
                                    modelChild.type = screeObject.getString("type");
                                    modelChild.userList = new ArrayList<>();
                                    JSONArray arrayUser = JSON.parseArray(screeObject.getString("userRows"));
                                    if (arrayUser != null) {
                                        for (int k = 0; k < arrayUser.size(); k++) {
                                            JSONObject objectUser = JSON.parseObject(arrayUser.get(k).toString());
                                            if (objectUser != null) {
                                                ChangeScreen userModel = new ChangeScreen();
                                                userModel.id = objectUser.getIntValue("id");
                                                userModel.name = objectUser.getString("userName");
                                                modelChild.userList.add(userModel);
                                            }
                                        }
                                    }
                                } else {
                                    modelChild.id = screeObject.getIntValue("id");
                                    modelChild.name = screeObject.getString("str");
                                    modelChild.state = 0;
                                    modelChild.userList = new ArrayList<>();
                                }
                                model.mScreenList.add(modelChild);
                            }
                        }
                    }
                    mScreenEntity.add(model);
                }
            }
        }
    }

    /**
     * Builds the 'more' panel modules from the rows of the 357 reply and then refreshes
     * mTypeAdapter. Each module gets number 3, except '参与活动', which gets 1, and isExtend 1. Each
     * module's options start at state 0. The list is cleared first, so a pull-down reload replaces
     * the old modules instead of adding to them.
     */
    public void mScreenTypeBind(JSONObject mJsonObject) {
        mScreenTypeEntity.clear();
        JSONObject mData = JSON.parseObject(mJsonObject.getString("data"));
        JSONArray mArray = JSON.parseArray(mData.getString("rows"));
        if (mArray != null) {
            for (int i = 0; i < mArray.size(); i++) {
                JSONObject book_jsonBook = JSON.parseObject(mArray.get(i).toString());
                if (book_jsonBook != null) {
                    AllCustomerEntity model = new AllCustomerEntity();
                    model.name = book_jsonBook.getString("moduleStr");
                    model.number = 3;
                    if (book_jsonBook.getString("moduleStr").equals("参与活动"))
                        model.number = 1;
                    model.isExtend = 1;
                    model.mScreenList = new ArrayList<>();
                    JSONArray screeArray = JSON.parseArray(book_jsonBook.getString("chilModuleArr"));
                    if (screeArray != null) {
                        for (int j = 0; j < screeArray.size(); j++) {
                            JSONObject screeObject = JSON.parseObject(screeArray.get(j).toString());
                            if (screeObject != null) {
                                ChangeScreen modelChild = new ChangeScreen();
                                modelChild.id = screeObject.getIntValue("id");
                                modelChild.name = screeObject.getString("str");
                                modelChild.state = 0;
                                model.mScreenList.add(modelChild);
                            }
                        }
                    }
                    mScreenTypeEntity.add(model);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the panel controls, the scroll-to-top button and the two date fields.
     */
    @Override
    public void onClick(View typeView) {
        switch (typeView.getId()) {
            // Tapping list_view closes the panel and clears the open-tab flags without loading
            // anything.
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.stick_btn:
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            // Submit copies the draft map over the applied one, loads page 1 with mRefresh 1, and
            // closes the panel.
            case R.id.submit_btn:
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                mRefresh = 1;
                getData();
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Clear resets the ids, the date texts, the states of the 'more' options and of the
            // currently shown option and user lists, and both maps. It does not reload, so the
            // rows stay as they are until the next load.
            case R.id.clear_screen_tx:
                timeId = rangeId = postId = 0;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                getTextView(R.id.date_begin_btn).setText("");
                getTextView(R.id.date_end_btn).setText("");
                setScreenDataClearState();
                mScreenAdapter.notifyDataSetChanged();
                setScreenDataUserClearState();
                mScreenUserAdapter.notifyDataSetChanged();
                selectId.clear();
                mSubmitSelectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            // A date can be picked only while no preset time option is chosen. This matches
            // getData, which sends the dates only in that case.
            case R.id.date_begin_btn:
                if (timeId == 0)
                    setDate(getTextView(R.id.date_begin_btn));
                break;
            case R.id.date_end_btn:
                if (timeId == 0)
                    setDate(getTextView(R.id.date_end_btn));
                break;
            default:
                break;
        }
    }

    /**
     * Opens a date picker that starts at today and writes the picked date into the given text
     * view. The default locale is set from the app configuration before Calendar is read.
     * DatePicker months are zero-based, as Calendar.set expects, so they pass through unchanged.
     */
    private void setDate(final TextView tx1) {
        Locale.setDefault(getResources().getConfiguration().locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(AllIWantDocumentaryListActivity.this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                c.set(year, month, dayOfMonth);
                String format = "yyy-MM-dd";
                tx1.setText(DateFormat.format(format, c));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * Time tab: shows the type list and the date row. If the panel was closed, it marks the time
     * tab open, loads the time options and shows the panel. A second tap finds isScreen1 at 1 and
     * closes the panel, so two taps in a row set the flags to (1,0,0,0) and then back to all
     * zeros.
     */
    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        findViewById(R.id.date_time_linear).setVisibility(View.VISIBLE);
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
     * Range tab: the same open-or-close toggle as the time tab, with the date row and user list
     * hidden.
     */
    @Override
    public void tabCenter() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        findViewById(R.id.date_time_linear).setVisibility(View.GONE);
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

    /**
     * Position tab: the user list is shown only if a user was chosen before, so an earlier
     * position pick is still visible when the tab reopens.
     */
    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        findViewById(R.id.date_time_linear).setVisibility(View.GONE);
        if (postId > 0)
            mChildList.setVisibility(View.VISIBLE);
        else
            mChildList.setVisibility(View.GONE);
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
     * 'More' tab: shows the scroll view of 'more' modules instead of the type list. No options are
     * copied, because mTypeAdapter already holds them.
     */
    @Override
    public void tabRight1() {
        mTypeChildView.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        findViewById(R.id.date_time_linear).setVisibility(View.GONE);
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
     * Sets all four open-tab flags at once; callers pass a single 1 to open a tab, or all zeros
     * when the panel closes.
     */
    private void setClearNumberScreen(int is1, int is2, int is3, int is4) {
        isScreen1 = is1;
        isScreen2 = is2;
        isScreen3 = is3;
        isScreen4 = is4;
    }

    /**
     * Copies the options of the named module into the shared display list; a name that matches no
     * module leaves the list unchanged.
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
     * Writes the display list back into the named module, so the marked option still shows when
     * the tab is opened again.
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
     * Writes mUserList back as the user list of each option whose name matches, checking every
     * module.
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
     * Sets state 0 on every user under every option of the named module, so that only the newly
     * picked user ends up marked.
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
     * Unmarks every option in the display list before a new pick.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++)
            mScreenList.get(i).state = 0;
    }

    /**
     * Unmarks every user in the displayed user list.
     */
    private void setScreenDataUserClearState() {
        for (int i = 0; i < mUserList.size(); i++)
            mUserList.get(i).state = 0;
    }

    /**
     * Handles taps in three lists, told apart by view id. Tapping a row opens its details, tapping
     * the type list picks a time, range or position option, and tapping the child list picks a
     * user.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View typeView, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {

            AllCustomerList allList = null;
            // A position outside mList is caught and logged, then treated like a row with no
            // details.
            try {
                allList = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (allList == null) {
                ToastUtils.showShortToast(AllIWantDocumentaryListActivity.this, "该客户暂无详情！");
                return;
            } else if (allList.isShow == 0) {
                ToastUtils.showShortToast(AllIWantDocumentaryListActivity.this, "没有查看客户详情的权限！");
                return;
            }
            Config.setCameraProjectAddress(this, allList.projectName);

            Intent mIntent = new Intent(AllIWantDocumentaryListActivity.this, CustomerDefineDetailsNewActivity.class);
            mIntent.putExtra("id", allList.id);
            // custTypeInt 2 or 6 sends custType 1, and any other value sends 3. For example, 6
            // gives custType 1 with number and custlistType both set to '6'.
            if (allList.custTypeInt == 2 || allList.custTypeInt == 6)
                mIntent.putExtra("custType", 1);
            else
                mIntent.putExtra("custType", 3);
            mIntent.putExtra("number", "" + allList.custTypeInt);
            mIntent.putExtra("custlistType", "" + allList.custTypeInt);

            startActivity(mIntent);
        } else if (parent.getId() == R.id.type_list) {
            // The group this tap belongs to comes from the open-tab flags, not from the list,
            // because all three groups share the type list.
            if (isScreen1 == 1) {
                setScreenDataClearState();
                // Only one option stays marked: all options are reset before the tapped one is set
                // to 1.
                ChangeScreen modelScreen = mScreenList.get(position);
                timeId = modelScreen.id;
                modelScreen.state = 1;
                mScreenList.set(position, modelScreen);
                setScreenDataState("时间");
                // An option with id 0 keeps the panel open and loads nothing. That leaves the date
                // fields, which are usable only while timeId is 0, to be filled and then applied
                // with submit.
                if (timeId != 0) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                    pageIndex = 1;
                    mRefresh = 1;
                    getData();
                }
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen modelScreen = mScreenList.get(position);
                rangeId = modelScreen.id;
                modelScreen.state = 1;
                mScreenList.set(position, modelScreen);
                setScreenDataState("范围");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                pageIndex = 1;
                mRefresh = 1;
                getData();
            } else if (isScreen3 == 1) {
                // Picking a position shows its users but loads nothing; the list reloads only
                // after a user is chosen in the child list.
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen modelScreen = mScreenList.get(position);
                postName = modelScreen.name;
                postType = modelScreen.type;
                mUserList.clear();
                mUserList.addAll(modelScreen.userList);
                modelScreen.state = 1;
                mScreenList.set(position, modelScreen);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Clears the user marks under every position first, so that only one user stays
            // marked.
            setScreenUserDataClearState("职务");
            ChangeScreen modelScreen = mUserList.get(position);
            postId = modelScreen.id;
            modelScreen.state = 1;
            mUserList.set(position, modelScreen);
            // postName links the marked user list back to the position it came from.
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            pageIndex = 1;
            mRefresh = 1;
            getData();
        }
    }

    /**
     * Installs the swipe menu on the row list. Only rows whose view type is 2 get items: a grey
     * '跟单' item and a red item titled from qidan, both 70 dp wide. Index 0 opens the follow-up log
     * and index 1 opens DisposableActivity. Each passes the row id in a 'data' bundle, with num 2
     * and 1 respectively.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 2:
                        createMenu2(menu);
                        break;
                }
            }

            private void createMenu2(SwipeMenu menu) {
                SwipeMenuItem gzItem = new SwipeMenuItem(
                        getApplicationContext());
                gzItem.setBackground(new ColorDrawable(Color.rgb(201,
                        201, 206)));
                gzItem.setWidth(Utils.dp2px(AllIWantDocumentaryListActivity.this, 70));
                gzItem.setTitle("跟单");
                gzItem.setTitleSize(15);
                gzItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(gzItem);
                SwipeMenuItem qidanItem = new SwipeMenuItem(
                        getApplicationContext());
                qidanItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                qidanItem.setWidth(Utils.dp2px(AllIWantDocumentaryListActivity.this, 70));
                // Long titles are cut to their first two characters
                if (!TextUtils.isEmpty(qidan)&&qidan.length()>2){
                    try {
                        qidanItem.setTitle(qidan.substring(0, 2));
                    } catch (Exception e) {
                        e.printStackTrace();
                        qidanItem.setTitle(qidan);
                    }
                }else
                    qidanItem.setTitle(qidan);
                qidanItem.setTitleSize(15);
                qidanItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(qidanItem);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(int position,
                                                   SwipeMenu menu, int index) {
                        AllCustomerList allList = null;
                        try {
                            allList = mList.get(position);
                        } catch (IndexOutOfBoundsException e) {
                            Log.e("AllCustomerListActivity", e.toString());
                        }
                        // A row index outside mList returns false without opening anything.
                        if (allList == null) {
                            return false;
                        }

                        switch (index) {
                            case 0:
                                Intent intent = new Intent(AllIWantDocumentaryListActivity.this, DocumentaryLogActivity.class);
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("title", "跟单日志");
                                bundle1.putInt("id", allList.id);
                                bundle1.putInt("num", 2);
                                intent.putExtra("data", bundle1);
                                startActivity(intent);
                                break;
                            case 1:
                                Intent qidanintent = new Intent(AllIWantDocumentaryListActivity.this, DisposableActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", allList.id);
                                bundle.putInt("num", 1);
                                qidanintent.putExtra("data", bundle);
                                startActivity(qidanintent);
                                break;
                        }
                        return false;
                    }
                });
    }

    /**
     * Looks up the filter panel views and wires their clicks to onClick. The 'more' scroll view
     * gets its height from Utils.getUISize with factor 1.15.
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (ListView) findViewById(R.id.type_list);
        mChildList = (ListView) findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        findViewById(R.id.date_begin_btn).setOnClickListener(this);
        findViewById(R.id.date_end_btn).setOnClickListener(this);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        layoutParams.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(layoutParams);
    }

    /**
     * Back first closes an open filter panel, and finishes the screen only when the panel is
     * hidden. In both cases it returns without calling super, so the default back handling does
     * not run.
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
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the rows, resets the project address set by row taps to an empty string, and
     * unregisters from the EventBus registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mList.clear();
        Config.setCameraProjectAddress(this, "");
        EventBus.getDefault().unregister(this);
    }
}
