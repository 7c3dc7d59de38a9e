/*
 * Shows a paged, searchable and filterable list of projects, and opens a material purchase screen
 * for the project that is tapped. Startup first fetches the "more" filter categories (request
 * 357). Its success fills the category panel and then calls getData, which posts the keyword, the
 * submitted category choices and the time, range and post filters as a paged request (355); Bind
 * parses the rows into mList. The first page-one response also carries the time, range and post
 * options, which Bind loads once per reset. Four flags record which drop-down filter panel is
 * open, and taps in those panels change the filter fields and restart from page one. Pull-down
 * clears every filter and replays the startup chain, while pull-up and a bus event load the next
 * page.
 */
package com.mobile.cloudcubic.home.material;

import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.basedata.HelpIntentManager;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerSignthebillListAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.purchase.MaterialPurchaseActivity;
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

/**
 * Serves as click listener for its own buttons, item listener for the project list and both filter
 * option lists, and receiver of the four filter-tab callbacks.
 */
public class MaterialPurchaseListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick {
    private SideslipListView gencenter_list;
    private Button mStickBtn, mAmapLoc;
    /**
     * Bind fills mList in place and then notifies, so this adapter must keep pointing at that same
     * list object.
     */
    private AllCustomerSignthebillListAdapter recordAdapter;
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private String url;
    /**
     * pageIndex starts at 1; page one replaces mList and higher pages append to it. isSendBR
     * becomes 1 after the first "AllCustomerList" bus event and is never reset here, so from then
     * on every list response or failure broadcasts mList.
     */
    private int pageIndex = 1, isSendBR;
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private String keyWord = "";
    private ScreenTermTabView tabBtn;//筛选按钮
    private ListViewScroll mTypeChildList;
    private ListView mTypeList, mChildList;
    private Button mSubmitBtn;
    private View mViewList;
    /**
     * Ids of the chosen time and range options, 0 until one is picked; getData sends them as
     * strings, so "0" goes out when nothing is chosen.
     */
    private int timeId, rangeId;
    private ScrollView mTypeChildView;
    private TextView mClearScreenTx;
    /**
     * isScreen1 to isScreen4 mark the open panel for time, range, post and more;
     * setClearNumberScreen keeps at most one of them at 1, and onItemClick reads them to tell
     * which filter a type_list tap belongs to. postId is the chosen person's id under a post, 0
     * meaning no post filter.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4, postId;
    private AllCustomerScreenAdapter mTypeAdapter;//分类列表数据
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;//筛选及人员列表
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();//筛选数据
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();//分类数据
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();//当前筛选项数据
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();//人员列表数据
    private RelativeLayout mListRela;
    /**
     * selectId holds the live choices of the more panel and is handed to mTypeAdapter;
     * mSubmitSelectId is the copy taken on submit and is what getData actually sends, so
     * unconfirmed choices never reach the request. getData reads it by category names such as
     * "客户类型".
     */
    private HashMap<String, String> selectId = new HashMap<>();
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    /**
     * Taken from the tapped post row: postName is used to find that row again when a person is
     * chosen, and postType prefixes postId in the position parameter.
     */
    private String postName, postType;
    /**
     * Stops Bind from rebuilding the time, range and post options on every page-one response;
     * pull-down sets it back to false so the next page one refreshes them.
     */
    private boolean isAddScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; String events posted on this bus arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);

        setHelpView(HelpIntentManager.DeSignMeasureListBase, HelpIntentManager.DeSignMeasureList);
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


        initScreenView();

        // Every search restarts at page one with the new keyword and keeps the current filters.
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String msg) {
                pageIndex = 1;
                // Strips any "&keyword=" text from the message, so only the typed words are stored
                // and sent as keyWord.
                keyWord = msg.replace("&keyword=", "");
                getData();

            }
        });

        // The first getData call is made from the 357 response handler, so this assignment always
        // comes before any list request.
        url = "/mobileHandle/myproject/myprojectlist.ashx?action=sg";

        recordAdapter = new AllCustomerSignthebillListAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down is a full reset: the keyword, search box, both selection maps and the
                // time, range and post filters are cleared, and isAddScreen is cleared so the
                // options are parsed again.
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
                // Requests the category data rather than the list; the 357 handler rebuilds the
                // more panel with fresh, unselected items and then calls getData for page one.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&projecttype=3", 357, MaterialPurchaseListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request, and onFailure steps it back so a failed
                // pull-up retries the same page next time.
                pageIndex++;
                getData();
            }
        });
        // The more-panel adapter receives the live selectId map and the category list that
        // mScreenTypeBind fills; submit later copies that map into mSubmitSelectId.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        // Two adapters over separate lists: mScreenList holds the options of the open tab and
        // mUserList the people of the chosen post. Both lists are refilled in place.
        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // Startup begins with the category request; the project list is fetched only after it
        // succeeds.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&projecttype=3", 357, this);
    }

    /**
     * 获取数据
     */
    public void getData() {
        // The form fields are rebuilt from current state on every call; a category with no
        // submitted choice is sent as an empty string. projecttype and newProjectType both carry
        // the same "客户类型" choice.
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord", keyWord);
        map.put("projecttype", mSubmitSelectId.get("客户类型") == null ? "" : (mSubmitSelectId.get("客户类型")));
        map.put("newProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        map.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
        map.put("treasurestate", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
        map.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
        map.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
        map.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
        map.put("state", mSubmitSelectId.get("项目状态") == null ? "" : (mSubmitSelectId.get("项目状态")));
        map.put("active", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
        map.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));
        map.put("datetimescree", timeId + "");
        map.put("scope", rangeId + "");
        // Sent only once a person has been chosen; for example postType "2" and postId 15 give
        // position "2|15".
        if (postId > 0) {
            map.put("position", postType + "|" + postId);
        }
        // Request code 355 routes the response to Bind in onSuccess; pageIndex and Config.pageSize
        // select the page.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize,
                355, map, this);
    }

    /**
     * Loads the next page when an "AllCustomerList" event arrives and turns on broadcasting, so
     * this and later responses send mList to receivers of the refresh action. Any other string is
     * ignored.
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
    protected void onIntentClick(View v) {

    }


    @Override
    protected String setTitleString() {

        return "材料申购";
    }


    @Override
    protected void onBackClick(View v) {
        finish();
    }


    @Override
    public void onSuccess(String result, int VorP) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (VorP == 355) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                Bind(result);
                // The broadcast carries the whole accumulated mList, not only the new page, and is
                // limited to this app's package.
                if (isSendBR == 1)
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction(
                            "com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
            } else {
                DialogBox.alertFins(this, obj.getString("msg"));
            }
        } else if (VorP == 357) {//分类数据
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // Category data is bound before getData so the more panel matches the filters
                // about to be sent; this is the only path from startup or pull-down to the first
                // list page.
                mScreenTypeBind(obj);
                getData();
            } else {
                DialogBox.alertFins(this, obj.getString("msg"));
            }
        } else if (VorP == 20872) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {//成功
                // When request 20872 succeeds, a Boolean true is posted on the bus before the
                // message is shown.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, obj.getString("msg"));
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        } else if (VorP == 732) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {//成功
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
                // When request 732 succeeds, the current page is requested again with the same
                // filters.
                getData();
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        }


    }

    @Override
    public void onFailure(Object error, int VorP) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Failure also broadcasts when broadcasting is on, so receivers get the unchanged list.
        if (isSendBR == 1)
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction(
                    "com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
        Config.setRequestFailure(this, error);
        // A failed later page undoes the increment made by pull-up or the bus event. A failed
        // first page with nothing shown closes the screen; for example, a failed startup category
        // request ends here with pageIndex 1 and an empty list.
        if (pageIndex > 1) {
            pageIndex--;
        } else if (mList.size() == 0) {
            finish();
        }
    }


    public void Bind(String result) {
        // The response's data field is itself parsed as an object that holds rows, totalCount and,
        // on page one, screeModule.
        JSONObject allCustomerJson = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (pageIndex == 1) {
            mList.clear();
            // The time, range and post options come with the list response and are parsed only on
            // the first page one after startup or a pull-down.
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(allCustomerJson);
            }
        }
        JSONArray mListArray = JSON.parseArray(allCustomerJson.getString("rows"));
        if (mListArray != null) {
            for (int i = 0; i < mListArray.size(); i++) {
                // Each row is parsed again from its string form; rows that parse to null are
                // skipped.
                JSONObject customerJson = JSON.parseObject(mListArray.get(i).toString());
                if (customerJson != null) {
                    AllCustomerList company = new AllCustomerList();
                    company.id = customerJson.getIntValue("projectId");
                    // The displayed name joins property name, floor code and room code with no
                    // separator, e.g. "GardenA", "3" and "1201" give "GardenA31201". This name is
                    // also stored when the row is opened.
                    company.projectName = customerJson.getString("propertyName")
                            + customerJson.getString("floorCode")
                            + customerJson.getString("roomCode");
                    company.customerName = customerJson.getString("clientname");
                    company.companycode = customerJson.getString("companyCode");
                    company.customerMobile = customerJson.getString("contactMobile");
                    company.time = customerJson.getString("converDateTime");
                    company.createName = customerJson.getString("createName");
                    company.business = customerJson.getString("clerkUserName");
                    company.design = customerJson.getString("designname");
                    company.service = customerJson.getString("serviceName");
                    company.companyname = customerJson.getString("companyname");
                    // Fields this list has no data for are set to empty values.
                    company.gcName = "";
                    company.jlName = "";
                    company.exName = "";
                    company.lables = new ArrayList<>();
                    company.custType = "";
                    company.stress = customerJson.getString("level");
                    company.measure = customerJson.getString("measurementStr");
                    company.negotiateCount = customerJson.getIntValue("talkCount");
                    company.negotiate = customerJson.getString("talkCountStr");
                    // The overall total from the response is copied onto every row.
                    company.custSum = allCustomerJson.getIntValue("totalCount");

                    mList.add(company);
                }
            }
        }

        // One notify after all rows are added, for both replaced and appended pages.
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 筛选数据
     */
    public void mScreenBind(JSONObject screenJson) {
        // Builds one entity per screeModule group. "职务" groups give each post a type and a nested
        // list of people; other groups give each option an id and an unselected state.
        mScreenEntity.clear();
        JSONArray screenArray = JSON.parseArray(screenJson.getString("screeModule"));
        if (screenArray != null) {
            for (int i = 0; i < screenArray.size(); i++) {
                JSONObject screenObj = JSON.parseObject(screenArray.get(i).toString());
                if (screenObj != null) {
                    AllCustomerEntity mEntity = new AllCustomerEntity();
                    mEntity.name = screenObj.getString("name");
                    mEntity.mScreenList = new ArrayList<>();
                    JSONArray ScreenArray = JSON.parseArray(screenObj.getString("chilModuleRows"));
                    if (ScreenArray != null) {
                        for (int j = 0; j < ScreenArray.size(); j++) {
                            JSONObject changeObj = JSON.parseObject(ScreenArray.get(j).toString());
                            if (changeObj != null) {
                                ChangeScreen changeScreen = new ChangeScreen();
                                // The group name decides the row shape: post rows keep no id of
                                // their own, and their people carry the ids that later become
                                // postId.
                                if (screenObj.getString("name").equals("职务")) {
                                    changeScreen.name = changeObj.getString("str");
                                    changeScreen.type = changeObj.getString("type");
                                    changeScreen.userList = new ArrayList<>();
                                    JSONArray screenUserList = JSON.parseArray(changeObj.getString("userRows"));
                                    if (screenUserList != null) {
                                        for (int k = 0; k < screenUserList.size(); k++) {
                                            JSONObject screenUserObj = JSON.parseObject(screenUserList.get(k).toString());
                                            if (screenUserObj != null) {
                                                // People are stored as ChangeScreen items holding
                                                // only an id and a userName.
                                                ChangeScreen userScreen = new ChangeScreen();

                                                userScreen.id = screenUserObj.getIntValue("id");
                                                userScreen.name = screenUserObj.getString("userName");
                                                changeScreen.userList.add(userScreen);
                                            }
                                        }
                                    }
                                } else {
                                    changeScreen.id = changeObj.getIntValue("id");
                                    changeScreen.name = changeObj.getString("str");
                                    changeScreen.state = 0;
                                    changeScreen.userList = new ArrayList<>();
                                }

                                mEntity.mScreenList.add(changeScreen);
                            }
                        }
                    }
                    mScreenEntity.add(mEntity);
                }
            }

        }


    }

    /**
     * 分类筛选数据
     */
    public void mScreenTypeBind(JSONObject screenJson) {
        // Fills the more panel from data.rows; each moduleStr becomes one category with its
        // chilModuleArr options, all unselected.
        mScreenTypeEntity.clear();
        screenJson = JSON.parseObject(screenJson.getString("data"));
        JSONArray screenArray = JSON.parseArray(screenJson.getString("rows"));
        if (screenArray != null) {
            for (int i = 0; i < screenArray.size(); i++) {
                JSONObject screenObj = JSON.parseObject(screenArray.get(i).toString());
                if (screenObj != null) {
                    AllCustomerEntity mEntity = new AllCustomerEntity();
                    mEntity.name = screenObj.getString("moduleStr");
                    // number is 3 for every category except "参与活动", which gets 1.
                    mEntity.number = 3;
                    if (screenObj.getString("moduleStr").equals("参与活动")) {
                        mEntity.number = 1;
                    }
                    mEntity.mScreenList = new ArrayList<>();
                    JSONArray ScreenArray = JSON.parseArray(screenObj.getString("chilModuleArr"));
                    if (ScreenArray != null) {
                        for (int j = 0; j < ScreenArray.size(); j++) {
                            JSONObject changeObj = JSON.parseObject(ScreenArray.get(j).toString());
                            if (changeObj != null) {
                                ChangeScreen changeScreen = new ChangeScreen();
                                changeScreen.id = changeObj.getIntValue("id");
                                changeScreen.name = changeObj.getString("str");
                                changeScreen.state = 0;
                                mEntity.mScreenList.add(changeScreen);
                            }
                        }
                    }
                    mScreenTypeEntity.add(mEntity);
                }
            }

        }
        // The adapter was given mScreenTypeEntity in onCreate, so a notify is enough to show the
        // rebuilt categories.
        mTypeAdapter.notifyDataSetChanged();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clear resets every more-panel option to unselected and empties selectId but leaves
            // mSubmitSelectId alone, so the last submitted filter stays active until submit is
            // pressed again.
            case R.id.clear_screen_tx://清空
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();

                break;
            // Tapping the dim overlay closes the panel without applying any more-panel choices.
            case R.id.list_view://遮罩层
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.stick_btn:
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.submit_btn:
                // Submit replaces the applied category choices with the current ones and reloads
                // from page one; the time, range and post filters are kept.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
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
        // Shows the single option list. If the time panel was closed, it opens with the time
        // options and only the time flag set; a second tap on the same tab closes it. Example:
        // with time open the flags are (1,0,0,0), and tapping range finds isScreen2 at 0, so range
        // opens and the flags become (0,1,0,0).
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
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
        // The person list stays visible when a person is already chosen, so that choice is shown
        // next to the posts.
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
        // The more tab shows the category scroll view instead of the option lists and needs no
        // setScreenData, because mScreenTypeBind already fed its adapter.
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
     * Sets all four panel flags at once; (0,0,0,0) means no panel is open.
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {//清空
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
        isScreen4 = s4;
    }

    /**
     * Copies the options of the named group into mScreenList. The items are the same objects, so
     * state changes on them also show in mScreenEntity. An unknown name leaves mScreenList
     * unchanged.
     */
    private void setScreenData(String statusName) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(statusName)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes mScreenList back into the named group's list; because mScreenList is a separate list,
     * clearing the group's list first does not lose its items.
     */
    private void setScreenDataState(String statusName) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(statusName)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Searches every group for a row with this name and replaces its people with the contents of
     * mUserList; the break leaves only the inner loop, so matching rows in other groups are
     * updated too.
     */
    private void setScreenUserDataState(String statusName) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                if (mScreenEntity.get(i).mScreenList.get(j).name.equals(statusName)) {
                    mScreenEntity.get(i).mScreenList.get(j).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(j).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Unselects every person under every post of the named group, so only one person is marked
     * across all posts.
     */
    private void setScreenUserDataClearState(String statusName) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(statusName)) {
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
     * Unselects the options currently shown, so that only the tapped one is marked afterwards.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {

            AllCustomerList customer = null;
            try {
                customer = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }

            // A position outside mList leaves customer null and shows a toast instead of opening a
            // screen.
            if (customer == null) {
                ToastUtils.showShortToast(this, "该客户暂无详情！");
                return;
            }
            // Stores the project name, then opens the purchase screen with the project id.
            Config.setCameraProjectAddress(this, customer.projectName);
            Intent intent = new Intent(this, MaterialPurchaseActivity.class);
            intent.putExtra("projectId", customer.id);
            startActivity(intent);
        } else if (parent.getId() == R.id.type_list) {
            //时间==1；范围==2；职务==3；更多==4；
            if (isScreen1 == 1) {//时间
                // Time and range apply at once: the tapped option's id becomes the filter, only
                // that option is marked, the panel closes and page one is reloaded.
                setScreenDataClearState();
                ChangeScreen changeScreen = mScreenList.get(position);
                timeId = changeScreen.id;
                pageIndex = 1;
                changeScreen.state = 1;
                mScreenList.set(position, changeScreen);
                setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {//范围
                setScreenDataClearState();
                ChangeScreen changeScreen = mScreenList.get(position);
                rangeId = changeScreen.id;
                pageIndex = 1;
                changeScreen.state = 1;
                mScreenList.set(position, changeScreen);
                setScreenDataState("范围");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {//职务
                // A post tap sends no request: it marks the post, shows that post's people in the
                // second list and waits for a person to be chosen.
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen changeScreen = mScreenList.get(position);
                postName = changeScreen.name;
                postType = changeScreen.type;
                mUserList.clear();
                mUserList.addAll(changeScreen.userList);
                changeScreen.state = 1;
                mScreenList.set(position, changeScreen);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Choosing a person sets postId, marks only that person among all posts, stores the
            // list back under the post found by postName, closes the panel and reloads page one
            // with position postType|postId.
            setScreenUserDataClearState("职务");
            ChangeScreen changeScreen = mUserList.get(position);
            postId = changeScreen.id;
            pageIndex = 1;
            changeScreen.state = 1;
            mUserList.set(position, changeScreen);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    private void initScreenView() {
        // Must run before onCreate sets the filter adapters, since it assigns the lists they
        // attach to.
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
        // Back closes an open filter panel first and leaves the screen only when no panel is
        // shown; both cases return false without calling super.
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
        // Clears the list and unregisters from the bus that onCreate registered with.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
