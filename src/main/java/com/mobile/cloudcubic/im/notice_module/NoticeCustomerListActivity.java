/*
 * Shows a paged, searchable customer list for a notice screen, with pull-down to start over and
 * pull-up to load the next page. getData builds one request from the keyword, the ids passed in
 * the intent, the time, range and post choices and the submitted filter map, and onSuccess sends
 * each reply to a handler chosen by its integer flag. List pages go through Bind, which on the
 * first page also builds the tab screening options. Filter choices are held in selectId while
 * being picked and are copied to mSubmitSelectId on submit or chip removal, which is the only map
 * getData reads. Arrival and valid-customer actions go through dialogs that post to the server,
 * then chain a workflow check and a workflow picker.
 */
package com.mobile.cloudcubic.im.notice_module;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.customer.DisposableActivity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerSignthebillListAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.customer.batch.AllBatchCustomerListActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.customer.report.ReportArrivalActivity;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.ipmobile.activity.CustomerFollowActivity;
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

/**
 * 客户列表
 */
public class NoticeCustomerListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
        , ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    private SearchView searchView;
    private Button mAmapLoc, mStickBtn, mChoiseProcessBtn;
    private SideslipListView gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * Rows shown by recordAdapter. Bind clears it on page 1 and appends to it on later pages, and
     * the whole list is handed to other screens through intents and broadcasts.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    /**
     * Set true once the first page's screening modules are parsed, so later page-1 loads keep
     * them. Pull-down resets it to false, which rebuilds them.
     */
    private boolean isAddScreen;
    private AllCustomerSignthebillListAdapter recordAdapter;
    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;
    private List<FilterSet> mFilterList = new ArrayList<>();
    /**
     * timeId and rangeId hold the ids picked in the time and range tabs and go out with every
     * request, starting at 0. postId is the user picked under the post tab, where 0 means none is
     * picked. smscount takes the total record count from each page.
     */
    private int timeId, rangeId, postId, smscount;
    /**
     * pageIndex is the 1-based page to request. delPosition is the row dropped after a 732
     * success, positionInt is the row whose workflow is being chosen, and processId is the
     * workflow id sent with the valid request.
     */
    private int pageIndex = 1, delPosition, positionInt, processId;
    /**
     * mSeriveId and mDesignId start at "0" and are replaced by ids returned from the personnel
     * picker; submitValid sends them as serviceId and designerId.
     */
    private String keyWord = "", postType, postName, url, companyCode, projectType, ids, mSeriveId = "0", mDesignId = "0";
    /**
     * checkSend records which picker was opened (1 service, 2 design), so onActivityResult knows
     * which field to fill. projectId is the row id handed to that picker.
     */
    private int checkSend, projectId, workFlowCount, isChonseFlow, isFree;
    private RelativeLayout mListRela;
    private ListView mTypeList, mChildList, companyList;
    private View mViewList;
    private ScreenTermTabView tabBtn;
    private LinearLayout diabg, mProcessDiabg;
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    private TextView mCheckTime, mServiceTx, mDesignTx, mClearScreenTx;
    private Dialog dialog, mProcessDialog;
    private Button mSubmitBtn;
    /**
     * Flags for which of the four tab panels is open. setClearNumberScreen sets them all at once,
     * and the tab handlers only ever set one of them true, so at most one is open.
     */
    private boolean isScreen1, isScreen2, isScreen3, isScreen4;
    /**
     * Screening modules parsed from the first list page, each with its own option list. The time,
     * range and post tabs copy their options from here and write ticks back here.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * Modules for the fourth ("more") panel, filled by mScreenTypeBind and shown by mTypeAdapter.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private AllCustomerScreenAdapter mTypeAdapter;
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;
    /**
     * Options of the tab that is open now, shown in mTypeList. Ticks made here are copied back
     * into mScreenEntity by setScreenDataState.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    /**
     * Users belonging to the picked post, shown in mChildList.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * Module name mapped to the chosen option id while the user picks in the "more" panel.
     * Requests ignore it until it is copied into mSubmitSelectId.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    /**
     * Snapshot of selectId taken on submit or chip removal. getData reads each filter from here by
     * module name.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    /**
     * isNetWorkMobile comes from the intent: 1 sends row taps to the follow screen and adds isip=1
     * to requests. isSendBR is set to 1 by the list event and makes every later load broadcast the
     * list.
     */
    private int isNetWorkMobile = 0, isSendBR = 0;
    /**
     * True after any successful list load. onFailure checks it so that a first load that fails on
     * an empty screen closes the activity.
     */
    private boolean hasLoaded;
    private List<GroupEdition> editionlist = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. Posted strings arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        isNetWorkMobile = getIntent().getIntExtra("isNetWorkMobile", 0);
        companyCode = getIntent().getStringExtra("companyCode");
        getIntent().getStringExtra("num");
        // projectType is fixed at "8" here, so the checks below for "1" and "6" take their other
        // branch.
        projectType = "8";
        ids = getIntent().getStringExtra("ids");
        isFree = getIntent().getIntExtra("isFree", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        // A missing ids extra becomes an empty string, so getData sends an empty idArr rather than
        // null.
        if (TextUtils.isEmpty(ids)) {
            ids = "";
        }
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);

        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        if (projectType.equals("1")) {
            tabBtn.setSettingTable(1, 1, 0, 0);
            tabBtn.setContent("时间", "来源", "职务", "更多");
        } else {
            tabBtn.setContent("时间", "范围", "职务", "更多");
        }
        tabBtn.setVisibility(View.GONE);
        tabBtn.setOnTabClick(this);

        // Horizontal strip of active filter chips. Removing a chip calls delete with that chip's
        // key.
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(mLinearLayoutManager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        // Must run before the adapters below are set, because it looks up mTypeChildList,
        // mTypeList and mChildList. Without it those fields are still null at the setAdapter
        // calls.
        initScreenView();
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyWord) {
                // A new search restarts at page 1 so Bind replaces the old rows. The prefix is
                // stripped, so an input of "&keyword=abc" sends just "abc".
                pageIndex = 1;
                NoticeCustomerListActivity.this.keyWord = keyWord.replace("&keyword=", "");
                getData();
            }
        });
        // Every list page comes from this endpoint. getData adds the page number, Config.pageSize
        // and the filter map.
        url = "/mobileHandle/users/message.ashx?action=getbulidinglist";
        recordAdapter = new AllCustomerSignthebillListAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        if (projectType.equals("6")) {
            gencenter_list.setOnItemLongClickListener(this);
        }
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH turns on both pull-down and pull-up on the scroll view.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the keyword and the search box and resets isAddScreen, so the
                // next page 1 rebuilds the screening modules.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                isAddScreen = false;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page. If that load fails, onFailure steps pageIndex
                // back, so a retry asks for the same page again.
                pageIndex++;
                getData();
            }
        });

        // The adapter is given selectId itself, the same map that submit_btn copies and
        // clear_screen_tx empties.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        // First load, for page 1 with no filters.
        getData();
    }

    public void getData() {
        // Shows the loading dialog. onSuccess and onFailure both hide it.
        setLoadingDiaLog(true);
        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap.put("companycode", TextUtils.isEmpty(companyCode) ? "" : companyCode);
        mMap.put("keywords", keyWord);
        mMap.put("idArr", ids);
        mMap.put("projecttype", projectType);
        // Each filter is read from mSubmitSelectId by module name, and an absent key sends an
        // empty string. Options ticked in selectId but not yet submitted therefore have no effect
        // here.
        mMap.put("newProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        mMap.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
        mMap.put("treasurestate", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
        mMap.put("isReach", mSubmitSelectId.get("到店状态") == null ? "" : mSubmitSelectId.get("到店状态"));
        mMap.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
        mMap.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
        mMap.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
        mMap.put("state", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));
        mMap.put("active", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
        mMap.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));
        // timeId is sent on every request, including its starting value of 0.
        mMap.put("datetimescree", timeId + "");
        // The range id goes under source for type "1" and under scope otherwise. With projectType
        // "8" it is scope, overwriting nothing.
        if (projectType.equals("1")) {
            mMap.put("source", rangeId + "");
        } else {
            mMap.put("scope", rangeId + "");
        }
        if (isNetWorkMobile == 1) {
            mMap.put("isip", "1");
        }
        if (projectType.equals("1")) {
            mMap.put("templates", getIntent().getIntExtra("groupId", 0) + "");
        }
        // position is sent only after a user under a post is picked, in the form type|id. For
        // example, postType "x" with postId 12 gives "x|12".
        if (postId > 0) {
            mMap.put("position", postType + "|" + postId);
        }
        if (projectType.equals("1")) {
            // Paged POST tagged 355, the flag onSuccess matches for list data. The type-"1" branch
            // also repeats groupId in the URL.
            _Volley().volleyStringRequest_POST_PAGE(url + "&templates=" + getIntent().getIntExtra("groupId", 0), pageIndex, Config.pageSize, 355, mMap, this);
        } else {
            _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, mMap, this);
        }
    }


    public void onEventMainThread(String mString) {// 方法名不要随意定义
        // "AllCustomerList" loads the next page and turns on broadcasting the list after each
        // load. "ArrivalCustomerList" reloads from page 1 and replaces the rows.
        if (mString.equals("AllCustomerList")) {
            isSendBR = 1;
            pageIndex++;
            getData();
        } else if (mString.equals("ArrivalCustomerList")) {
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
        // Opens the batch screen with the current keyword, tab ids and submitted filter map so it
        // can run the same query. num is given projectType, and isFree is read from stored
        // preferences rather than from the intent.
        Intent mIntent = new Intent(this, AllBatchCustomerListActivity.class);
        mIntent.putExtra("keyWord", keyWord);
        mIntent.putExtra("projectType", projectType);
        mIntent.putExtra("postType", postType);
        mIntent.putExtra("timeId", timeId);
        mIntent.putExtra("rangeId", rangeId);
        mIntent.putExtra("postId", postId);
        mIntent.putExtra("groupId", getIntent().getIntExtra("groupId", 0));
        mIntent.putExtra("selectId", mSubmitSelectId);
        mIntent.putExtra("title", getIntent().getStringExtra("title"));
        mIntent.putExtra("num", projectType);
        mIntent.putExtra("value", getIntent().getStringExtra("value"));
        mIntent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_companyisfree"));
        startActivity(mIntent);
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Runs for every flag: it hides the loading dialog and ends any pull refresh before the
        // flag picks a handler.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if (mJsonObject.getIntValue("status") == 200) {
                hasLoaded = true;
                Bind(result);
                // After the list event, the updated list is sent as a broadcast restricted to this
                // app's package, so a receiver here can refresh its copy.
                if (isSendBR == 1) {
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh.list").setPackage(getPackageName()));
                }
            } else {
                DialogBox.alertFins(this, mJsonObject.getString("msg"));
            }
        } else if (flag == 357) {
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if (mJsonObject.getIntValue("status") == 200) {
                // Flag 357 refills the "more" panel modules, then reloads the list.
                mScreenTypeBind(mJsonObject);
                getData();
            } else {
                DialogBox.alertFins(this, mJsonObject.getString("msg"));
            }
        } else if (flag == 20872) {
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if (mJsonObject.getIntValue("status") == 200) {
                // Flag 20872 posts true on the event bus for other subscribers before showing the
                // message.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, mJsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, mJsonObject.getString("msg"));
            }
        } else if (flag == 732) {
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if (mJsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, mJsonObject.getString("msg"));
                // Flag 732 success drops the row at delPosition from the local list and resets
                // pageIndex to 1, without a reload.
                pageIndex = 1;
                mList.remove(delPosition);
                recordAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, mJsonObject.getString("msg"));
            }
        } else if (flag == 5682) {
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if (mJsonObject.getIntValue("status") == 200) {
                // Flag 5682 is the workflow check started by submitValid with type 1.
                // setProcessData decides which request follows.
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, mJsonObject.getString("msg"));
            }
        } else if (flag == 5475) {
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if (mJsonObject.getIntValue("status") == 200) {
                // Flag 5475 carries the workflow list that fills the picker dialog.
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(this, mJsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The broadcast also goes out on failure, so a waiting receiver still gets the list as it
        // is.
        if (isSendBR == 1) {
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh.list").setPackage(getPackageName()));
        }
        Config.setRequestFailure(this, error);
        // A failed later page steps back, so a failed load of page 3 sets pageIndex to 2 and the
        // next pull-up asks for 3 again. A failed first load that has never succeeded and shows no
        // rows closes the screen.
        if (pageIndex > 1) {
            pageIndex--;
        } else if (!hasLoaded && mList.size() == 0) {
            finish();
        }

    }

    public void Bind(String result) {
        com.alibaba.fastjson.JSONObject jobject = JSON.parseObject(result);
        // Rows and counts sit in a JSON string under data, which is parsed a second time here.
        JSONObject jsonObject = JSON.parseObject(jobject.getString("data"));
        // Page 1 replaces the list and later pages append to it. Screening modules are built only
        // on the first page-1 load after isAddScreen was reset.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(jsonObject);
            }
        }
        // Total record count for the whole query, taken from the page object.
        smscount = jsonObject.getIntValue("dataRecord");
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jo = JSON.parseObject(jsonArray.get(i).toString());
                if (jo != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = jo.getIntValue("id");
                    // isShow is read from the page object, not from the row, so every row on one
                    // page shares it. A value of 0 blocks opening details in onItemClick.
                    entity.isShow = jsonObject.getIntValue("isShow");
                    entity.projectName = jo.getString("ProjectName");
                    entity.customerName = jo.getString("Name");
                    entity.customerMobile = jo.getString("clientMobile");
                    // Fields this response does not carry are filled with empty strings rather
                    // than left null.
                    entity.letterTime = "";
                    entity.time = "";
                    entity.area = "";
                    entity.createName = "";
                    entity.business = "";
                    entity.design = "";
                    entity.service = "";
                    entity.reportDesign = "";
                    entity.reportService = "";
                    entity.gcName = jo.getString("memo");
                    entity.jlName = "";
                    entity.exName = "";
                    entity.custTypeInt = jo.getIntValue("ProjectType");
                    entity.lables = new ArrayList<>();
                    // Type "8", the value set in onCreate, takes only the type label. Type "6"
                    // also keeps the treasure id, arrival flag and expiry flag that the arrival
                    // actions read.
                    if (projectType.equals("8")) {
                        entity.custType = jo.getString("projectTypeStr");
                    } else if (projectType.equals("6")) {
                        entity.custType = jo.getString("projectTypeStr");
                        entity.treasureId = jo.getIntValue("treasureId");
                        entity.isReach = jo.getIntValue("isReach");
                        entity.isExpired = jo.getIntValue("isExpired");
                    } else {
                        entity.custType = "";
                    }
                    entity.stress = "";
                    entity.measure = "";
                    // Set to -1, since this response carries no negotiation count.
                    entity.negotiateCount = -1;
                    entity.negotiate = "";
                    // Every row gets the same page-level totalCount.
                    entity.custSum = jsonObject.getIntValue("totalCount");
                    mList.add(entity);
                }
            }
        }
        // Notifies even when rows is missing, so a cleared page 1 shows as empty.
        recordAdapter.notifyDataSetChanged();
    }

    public void mScreenBind(JSONObject jsonObject) {
        mScreenEntity.clear();
        // A missing screeModule leaves mScreenEntity empty. setScreenData then finds no match and
        // the tab panels keep their previous options.
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("screeModule"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jo = JSON.parseObject(jsonArray.get(i).toString());
                if (jo != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = jo.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray jArray = JSON.parseArray(jo.getString("chilModuleRows"));
                    if (jArray != null) {
                        for (int j = 0; j < jArray.size(); j++) {
                            JSONObject jObject = JSON.parseObject(jArray.get(j).toString());
                            if (jObject != null) {
                                ChangeScreen bean = new ChangeScreen();
                                // Post options get a type and a nested user list but no id of
                                // their own. The id sent later is the chosen user's. Other
                                // modules' options get an id and start unticked.
                                if (jo.getString("name").equals("职务")) {
                                    bean.name = jObject.getString("str");
                                    bean.type = jObject.getString("type");
                                    bean.userList = new ArrayList<>();
                                    JSONArray uArray = JSON.parseArray(jObject.getString("userRows"));
                                    if (uArray != null) {
                                        for (int u = 0; u < uArray.size(); u++) {
                                            JSONObject uObject = JSON.parseObject(uArray.get(u).toString());
                                            if (uObject != null) {
                                                ChangeScreen user = new ChangeScreen();
                                                user.id = uObject.getIntValue("id");
                                                user.name = uObject.getString("userName");
                                                bean.userList.add(user);
                                            }
                                        }
                                    }
                                } else {
                                    bean.id = jObject.getIntValue("id");
                                    bean.name = jObject.getString("str");
                                    bean.state = 0;
                                    bean.userList = new ArrayList<>();
                                }
                                entity.mScreenList.add(bean);
                            }
                        }
                    }
                    mScreenEntity.add(entity);
                }
            }
        }
    }

    public void mScreenTypeBind(JSONObject jsonObject) {
        mScreenTypeEntity.clear();
        // Reads data.rows of a 357 reply and replaces all "more" modules.
        JSONObject jobject = JSON.parseObject(jsonObject.getString("data"));
        JSONArray jsonArray = JSON.parseArray(jobject.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jo = JSON.parseObject(jsonArray.get(i).toString());
                if (jo != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = jo.getString("moduleStr");
                    // number is 3 for every module except the activity module, which gets 1.
                    // mTypeAdapter receives it with each module.
                    entity.number = 3;
                    if (jo.getString("moduleStr").equals("参与活动")) {
                        entity.number = 1;
                    }
                    entity.mScreenList = new ArrayList<>();
                    JSONArray jArray = JSON.parseArray(jo.getString("chilModuleArr"));
                    if (jArray != null) {
                        for (int j = 0; j < jArray.size(); j++) {
                            JSONObject jObject = JSON.parseObject(jArray.get(j).toString());
                            if (jObject != null) {
                                ChangeScreen bean = new ChangeScreen();
                                bean.id = jObject.getIntValue("id");
                                bean.name = jObject.getString("str");
                                bean.state = 0;
                                entity.mScreenList.add(bean);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // Handles clicks from the main screen, the filter panel, the arrival dialog and the
        // workflow dialog, all registered with this listener.
        switch (v.getId()) {
            case R.id.amap_locentri:// 地图定位
                // A stored flag of 1 shows an alert instead of opening the map.
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_Prohibit_Location") == 1) {
                    DialogBox.alert(this, "当前公司未配置地图Key，无法使用，请联系管理员！");
                    return;
                }
                startActivity(new Intent(this, InstalledMapActivity.class));
                break;
            case R.id.cancel_tx:
                // cancel_tx belongs to the arrival dialog that builder creates.
                dialog.dismiss();
                break;
            case R.id.check_time_linear:
                // The picked date-time goes into mCheckTime, which submitValid requires to be
                // non-empty.
                new DateTimeDialog(NoticeCustomerListActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String dateTime) {
                        mCheckTime.setText(dateTime);
                    }
                }).show();
                break;
            case R.id.clear_screen_tx:
                // Unticks every option in the "more" panel and empties selectId. The submitted
                // filters and the list stay as they are until the next submit.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.design_linear: {
                // checkSend 2 tells onActivityResult to fill the design field. The row index comes
                // from the tag that builder set.
                checkSend = 2;
                projectId = mList.get((Integer) v.getTag()).id;
                Intent intent = new Intent(this, XZPersonnelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 1);
                bundle.putInt("id", projectId);
                intent.putExtra("data", bundle);
                // Request code 16 is matched with result code 256 in onActivityResult.
                startActivityForResult(intent, 16);
                break;
            }
            case R.id.determine_btn:
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                // Marks the row at positionInt valid with the workflow ticked in the picker
                // (processId), using flag 563, then closes the picker.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao&flowId=" + processId, 563, this);
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.list_view:
                // Tapping the dim area closes whichever panel is open and resets the tab style.
                setClearNumberScreen(false, false, false, false);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.service_linear: {
                // Same as design_linear, except checkSend 1 makes the result fill the service
                // field.
                checkSend = 1;
                projectId = mList.get((Integer) v.getTag()).id;
                Intent intent = new Intent(this, XZPersonnelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 1);
                bundle.putInt("id", projectId);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 16);
                break;
            }
            case R.id.stick_btn:
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.submit_btn:
                // Copies selectId into the submitted map and reloads. The chips are then rebuilt:
                // for each key, the value is the name of that module's option whose id, as a
                // string, equals the stored id. For example, a key stored as "5" shows the name of
                // option 5.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                mFilterList.clear();
                for (String key : mSubmitSelectId.keySet()) {
                    FilterSet mFilter = new FilterSet();
                    mFilter.key = key;
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                if ((mScreenTypeEntity.get(i).mScreenList.get(j).id + "").equals(mSubmitSelectId.get(key))) {
                                    mFilter.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                }
                            }
                        }
                    }
                    mFilterList.add(mFilter);
                }
                mFilterSetAdapter.notifyDataSetChanged();
                // The chip strip is hidden while no filter is active.
                if (mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else {
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                // Closes the panel after submitting, the same way a tap on the dim area does.
                setClearNumberScreen(false, false, false, false);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.submit_tx:
                // submit_tx saves the arrival only (type 0). submit_valid_tx saves it and also
                // starts the workflow check (type 1).
                submitValid((Integer) v.getTag(), 0);
                break;
            case R.id.submit_valid_tx:
                submitValid((Integer) v.getTag(), 1);
                break;
        }
    }

    @Override
    public void delete(String key) {
        // Unknown keys are ignored. For a known key, the checked state is cleared on the removed
        // module only, before the chips and the list are rebuilt.
        if (selectId.containsKey(key)) {
            for (String mKey : selectId.keySet()) {
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            // After unticking, the key is dropped and the submitted map is reset to what remains.
            // The chips are rebuilt as on submit, so removing one of two keys leaves one chip, and
            // the list reloads with the smaller filter set.
            selectId.remove(key);
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            for (String mKey : mSubmitSelectId.keySet()) {
                FilterSet mFilter = new FilterSet();
                mFilter.key = mKey;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(mKey)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            if ((mScreenTypeEntity.get(i).mScreenList.get(j).id + "").equals(mSubmitSelectId.get(mKey))) {
                                mFilter.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                            }
                        }
                    }
                }
                mFilterList.add(mFilter);
            }
            mFilterSetAdapter.notifyDataSetChanged();
            if (mFilterList.size() == 0) {
                mFilterSetRCView.setVisibility(View.GONE);
            } else {
                mFilterSetRCView.setVisibility(View.VISIBLE);
            }
            getData();
        }
    }


    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        // Each tab toggles. A tap on a closed tab marks only that tab as open, loads its options
        // into mScreenList and shows the panel. A tap on the open tab hides the panel and clears
        // its flag.
        if (!isScreen1) {
            setClearNumberScreen(true, false, false, false);
            setScreenData("时间");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = false;
        }
    }

    @Override
    public void tabCenter() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (!isScreen2) {
            setClearNumberScreen(false, true, false, false);
            // For type "1" the middle tab shows the source module, otherwise the range module.
            if (projectType.equals("1")) {
                setScreenData("来源");
            } else {
                setScreenData("范围");
            }
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = false;
        }
    }

    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        // The user list stays visible if a user was already chosen, so the earlier choice is shown
        // again.
        if (postId > 0) {
            mChildList.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
        }
        if (!isScreen3) {
            setClearNumberScreen(false, false, true, false);
            setScreenData("职务");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = false;
        }
    }

    @Override
    public void tabRight1() {
        // The "more" panel shows its own scroll view and needs no loading, since mTypeChildList is
        // already bound to mScreenTypeEntity.
        mTypeChildView.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (!isScreen4) {
            setClearNumberScreen(false, false, false, true);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = false;
        }
    }

    private void setClearNumberScreen(boolean mBoolean1, boolean mBoolean2, boolean mBoolean3, boolean mBoolean4) {
        // Sets all four panel flags at once. Callers pass all false to close, or exactly one true
        // to open that panel.
        isScreen1 = mBoolean1;
        isScreen2 = mBoolean2;
        isScreen3 = mBoolean3;
        isScreen4 = mBoolean4;
    }

    private void setScreenData(String type) {
        // Copies the named module's options into mScreenList. Only references are copied, so ticks
        // set on these objects are seen in mScreenEntity too. An unknown name leaves mScreenList
        // as it was.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(type)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void setScreenDataState(String type) {
        // Replaces the named module's option list with the contents of mScreenList, after a tick
        // has been changed.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(type)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void setScreenUserDataState(String type) {
        // Finds the option whose name matches, which is the chosen post, in any module and
        // replaces its user list with mUserList. The break leaves only the inner loop, so the
        // other modules are still scanned.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                if (mScreenEntity.get(i).mScreenList.get(j).name.equals(type)) {
                    mScreenEntity.get(i).mScreenList.get(j).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(j).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void setScreenUserDataClearState(String type) {
        // Unticks every user under every option of the named module, so only the newly picked user
        // ends up ticked.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(type)) {
                for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                    for (int u = 0; u < mScreenEntity.get(i).mScreenList.get(j).userList.size(); u++) {
                        mScreenEntity.get(i).mScreenList.get(j).userList.get(u).state = 0;
                    }
                }
                break;
            }
        }
    }

    private void setScreenDataClearState() {
        // Unticks all options of the open tab before one is ticked, keeping a single choice per
        // tab.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Offers the opposite of the row's current arrival state. Returning true consumes the long
        // press so no tap follows it. It is registered only for type "6".
        if (mList.get(position).isReach == 1) {
            showListDialog(position, "取消到店");
        } else {
            showListDialog(position, "确认到店");
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // One handler serves three lists, told apart by the id of the parent view.
        if (parent.getId() == R.id.gencenter_list) {
            if (isNetWorkMobile == 1) {
                // In network mode the follow screen gets the whole list, the tapped index and the
                // row's type.
                startActivity(new Intent(this, CustomerFollowActivity.class).putExtra("mChoiseIndex", position).putExtra("resingleId", mList.get(position).custTypeInt).putExtra("customerList", mList));
            } else {
                AllCustomerList entity = null;
                // An index past the end of the list shows a toast instead of crashing.
                try {
                    entity = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (entity == null) {
                    ToastUtils.showShortToast(this, "该客户暂无详情！");
                    return;
                }
                if (entity.isShow == 0) {
                    ToastUtils.showShortToast(this, "没有查看客户详情的权限！");
                    return;
                }
                Config.setCameraProjectAddress(this, entity.projectName);
                Intent intent = new Intent(this, CustomerDefineDetailsNewActivity.class);
                intent.putExtra("id", entity.id);
                intent.putExtra("isFree", isFree);
                // custType is 1 for row types 2 and 6 and 3 otherwise, and list type "6" overrides
                // it with 2. For example, a row of type 2 in a type-"8" list sends 1.
                if (entity.custTypeInt == 2 || entity.custTypeInt == 6) {
                    intent.putExtra("custType", 1);
                } else {
                    intent.putExtra("custType", 3);
                }
                if (projectType.equals("6")) {
                    intent.putExtra("custType", 2);
                }
                intent.putExtra("number", entity.custTypeInt + "");
                intent.putExtra("custlistType", projectType);
                startActivity(intent);
            }
        } else if (parent.getId() == R.id.type_list) {
            // Time tab: tick only the chosen option, store its id as timeId, write the ticks back,
            // close the panel and reload.
            if (isScreen1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                timeId = entity.id;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("时间");
                setClearNumberScreen(false, false, false, false);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                rangeId = entity.id;
                entity.state = 1;
                mScreenList.set(position, entity);
                if (projectType.equals("1")) {
                    setScreenDataState("来源");
                } else {
                    setScreenDataState("范围");
                }
                setClearNumberScreen(false, false, false, false);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3) {
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                postName = entity.name;
                postType = entity.type;
                mUserList.clear();
                mUserList.addAll(entity.userList);
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            // A user is picked: all users under the post module are unticked, this one is ticked,
            // and its id is stored as postId. The users are written back under postName, then the
            // panel closes and the list reloads with position set.
            setScreenUserDataClearState("职务");
            ChangeScreen user = mUserList.get(position);
            postId = user.id;
            user.state = 1;
            mUserList.set(position, user);
            setScreenUserDataState(postName);
            setClearNumberScreen(false, false, false, false);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }


    /**
     * 侧滑所需代码块
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Only rows whose view type is 2 get a menu.
                if (menu.getViewType() == 2) {
                    createMenu(menu);
                }
            }

            private void createMenu(SwipeMenu menu) {
                // 创建跟单菜单
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                item1.setWidth(Utils.dp2px(NoticeCustomerListActivity.this, 70));
                item1.setTitle("跟单");
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);

                // Items are added in order, so the index in the click listener depends on
                // projectType. For "6", index 1 is arrival and 2 is delete; for "4", index 1 is
                // delete; for "1" to "3", index 1 opens the discard screen.
                if (projectType.equals("1") || projectType.equals("2") || projectType.equals("3")) {
                    //创建废单菜单
                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                    item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    item2.setWidth(Utils.dp2px(NoticeCustomerListActivity.this, 70));
                    item2.setTitle("废单");
                    item2.setTitleSize(15);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                }
                if (projectType.equals("6")) {
                    // 创建到店操作菜单
                    SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                    item3.setBackground(new ColorDrawable(Color.rgb(0xFF, 0xA3, 0x20)));
                    item3.setWidth(Utils.dp2px(NoticeCustomerListActivity.this, 90));
                    item3.setTitle("到店操作");
                    item3.setTitleSize(15);
                    item3.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item3);

                    //创建删除菜单
                    SwipeMenuItem item4 = new SwipeMenuItem(getApplicationContext());
                    item4.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    item4.setWidth(Utils.dp2px(NoticeCustomerListActivity.this, 70));
                    item4.setTitle("删除");
                    item4.setTitleSize(15);
                    item4.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item4);
                } else {
                    if (projectType.equals("4")) {
                        //创建删除菜单
                        SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                        item3.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                        item3.setWidth(Utils.dp2px(NoticeCustomerListActivity.this, 70));
                        item3.setTitle("删除");
                        item3.setTitleSize(15);
                        item3.setTitleColor(Color.WHITE);
                        menu.addMenuItem(item3);
                    }
                }
            }
        };
        gencenter_list.setMenuCreator(creator);

        // 第三个参数是菜单的索引
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A position with no row returns false without acting.
                AllCustomerList entity = null;
                try {
                    entity = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (entity == null) {
                    return false;
                }
                switch (index) {
                    case 0:
                        Intent intent1 = new Intent(NoticeCustomerListActivity.this, DocumentaryLogActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("title", "跟单日志");
                        bundle1.putInt("id", entity.id);
                        bundle1.putInt("num", 2);
                        intent1.putExtra("data", bundle1);
                        startActivity(intent1);
                        break;
                    case 1:
                        if (projectType.equals("6")) {
                            if (mList.get(position).isReach == 1) {
                                showListDialog(position, "取消到店");
                            } else {
                                showListDialog(position, "确认到店");
                            }
                        } else if (projectType.equals("4")) {
                            setLoadingDiaLog(true);
                            // delPosition tells the 732 success handler which row to drop.
                            delPosition = position;
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=delqidan&id=" + mList.get(position).id, 732, NoticeCustomerListActivity.this);
                        } else {
                            Intent intent = new Intent(NoticeCustomerListActivity.this, DisposableActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", entity.id);
                            bundle.putInt("num", 1);
                            intent.putExtra("data", bundle);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        setLoadingDiaLog(true);
                        // Row removed after a 732 success.
                        delPosition = position;
                        if (projectType.equals("6")) {
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + mList.get(position).id, 732, NoticeCustomerListActivity.this);
                        } else {
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + mList.get(position).id, 732, NoticeCustomerListActivity.this);
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void initScreenView() {
        // Looks up the filter panel views and wires the dim area, the clear text and the submit
        // button to onClick.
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

    private void showListDialog(final int position, String string) {
        // A one-item dialog whose only item is the action label passed in.
        final String[] items = new String[]{string};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("到店操作");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which 下标从0开始
                HashMap<String, Object> mMap = new HashMap<>();
                // A row already marked arrived is reset by a JSON post with isReach 0 and zeroed
                // staff and file fields, under flag 732. Otherwise the arrival report screen gets
                // the row's ids, names and state to fill in.
                if (mList.get(position).isReach == 1) {
                    setLoadingDiaLog(true);
                    mMap.put("isReach", 0);
                    mMap.put("projectId", mList.get(position).id);
                    mMap.put("treasureId", mList.get(position).treasureId);
                    mMap.put("reachDateTime", "");
                    mMap.put("serviceId", 0);
                    mMap.put("designerId", 0);
                    mMap.put("resingle", 0);
                    mMap.put("isconfirmandtoyouxiao", 0);
                    mMap.put("fileList", "");
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Client/EditTreasure", 732, mMap, NoticeCustomerListActivity.this);
                } else {
                    mMap.put("isReach", 1);
                    Intent mIntent = new Intent(NoticeCustomerListActivity.this, ReportArrivalActivity.class);
                    mIntent.putExtra("projectId", mList.get(position).id);
                    mIntent.putExtra("custTypeInt", mList.get(position).custTypeInt);
                    mIntent.putExtra("reportService", mList.get(position).reportService);
                    mIntent.putExtra("reportDesign", mList.get(position).reportDesign);
                    mIntent.putExtra("treasureId", mList.get(position).treasureId);
                    mIntent.putExtra("isReach", mList.get(position).isReach);
                    startActivity(mIntent);
                }
            }
        });
        listDialog.show();
    }

    private void builder(int position) {
        View formView;
        try {
            // Any inflation failure leaves without showing a dialog.
            formView = LayoutInflater.from(this).inflate(R.layout.home_customer_arrival_dialog, null);
            if (formView == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        diabg = (LinearLayout) formView.findViewById(R.id.lLayout_diabg);

        LinearLayout mCheckTimeLinear = (LinearLayout) formView.findViewById(R.id.check_time_linear);
        mCheckTime = (TextView) formView.findViewById(R.id.check_time);

        LinearLayout mServiceLinear = (LinearLayout) formView.findViewById(R.id.service_linear);
        mServiceTx = (TextView) formView.findViewById(R.id.service_tx);

        LinearLayout mDesignLinear = (LinearLayout) formView.findViewById(R.id.design_linear);
        mDesignTx = (TextView) formView.findViewById(R.id.design_tx);

        TextView mCustomer = (TextView) formView.findViewById(R.id.custom_service_tx);
        mCustomer.setText(Utils.getCustomName(this, "custom_params_serviceStr"));
        TextView mCustomerDesign = (TextView) formView.findViewById(R.id.custom_design_tx);
        mCustomerDesign.setText(Utils.getCustomName(this, "custom_params_designStr"));

        // The service and design fields start with the names from the report; a pick replaces them
        // through onActivityResult.
        mServiceTx.setText(mList.get(position).reportService);
        mDesignTx.setText(mList.get(position).reportDesign);
        TextView cancelTx, submitTx, submitValidTx;
        cancelTx = (TextView) formView.findViewById(R.id.cancel_tx);
        submitTx = (TextView) formView.findViewById(R.id.submit_tx);
        View validTx = formView.findViewById(R.id.valid_view);
        submitValidTx = (TextView) formView.findViewById(R.id.submit_valid_tx);

        // Rows of type 3 hide the valid button and its divider, leaving plain save with another
        // text colour.
        if (mList.get(position).custTypeInt == 3) {
            validTx.setVisibility(View.GONE);
            submitValidTx.setVisibility(View.GONE);
            submitTx.setTextColor(getResources().getColor(R.color.wuse37));
        }

        mCheckTimeLinear.setOnClickListener(this);
        mServiceLinear.setOnClickListener(this);
        // Each control that needs a row gets its index as a tag, and onClick reads that tag back
        // as an Integer.
        mServiceLinear.setTag(position);
        mDesignLinear.setOnClickListener(this);
        mDesignLinear.setTag(position);
        cancelTx.setOnClickListener(this);
        submitTx.setOnClickListener(this);
        submitTx.setTag(position);
        submitValidTx.setOnClickListener(this);
        submitValidTx.setTag(position);

        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(formView);
        // Back and outside taps do not close it. Only cancel or a save dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Width is 85% of DynamicView.dynamicWidth; for example, 1080 gives 918.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        diabg.setLayoutParams(lp);
        dialog.show();
    }

    private void submitValid(final int position, final int type) {
        // A time must be chosen before anything is sent.
        if (TextUtils.isEmpty(mCheckTime.getText().toString())) {
            ToastUtils.showShortCenterToast(this, "请选择到店时间");
            return;
        }
        // If neither the row nor the form has a service or design person, it asks for confirmation
        // first. Both paths then send the same save.
        if (TextUtils.isEmpty(mList.get(position).service) && TextUtils.isEmpty(mList.get(position).design)
                && TextUtils.isEmpty(mServiceTx.getText().toString()) && TextUtils.isEmpty(mDesignTx.getText().toString())) {
            new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name))
                    .setMsg("您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoadingDiaLog(true);
                    HashMap<String, String> mMap = new HashMap<String, String>();
                    mMap.put("treasureId", mList.get(position).treasureId + "");
                    // isReach is flipped from the row's current value, so an arrived row is sent 0
                    // and any other row is sent 1.
                    if (mList.get(position).isReach == 1) {
                        mMap.put("isReach", "0");
                    } else {
                        mMap.put("isReach", "1");
                    }
                    mMap.put("reachDateTime", mCheckTime.getText().toString());
                    mMap.put("serviceId", mSeriveId);
                    mMap.put("designerId", mDesignId);
                    // Saves the arrival under flag 732. A success there drops the row at
                    // delPosition.
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + mList.get(position).id, 732, mMap, NoticeCustomerListActivity.this);
                    // For type 1 the row is kept in positionInt and the workflow check starts
                    // under flag 5682. Its reply goes to setProcessData, which reads positionInt.
                    if (type == 1) {
                        positionInt = position;
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + projectId, 5682, NoticeCustomerListActivity.this);
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            setLoadingDiaLog(true);
            HashMap<String, String> mMap = new HashMap<String, String>();
            mMap.put("treasureId", mList.get(position).treasureId + "");
            if (mList.get(position).isReach == 1) {
                mMap.put("isReach", "0");
            } else {
                mMap.put("isReach", "1");
            }
            mMap.put("reachDateTime", mCheckTime.getText().toString());
            mMap.put("serviceId", mSeriveId);
            mMap.put("designerId", mDesignId);
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + mList.get(position).id, 732, mMap, this);
            if (type == 1) {
                positionInt = position;
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + projectId, 5682, this);
            }
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 256 for request 16 is used. checkSend chooses whether the returned id and
        // name fill service or design.
        if (requestCode == 16 && resultCode == 256) {
            if (checkSend == 1) {
                mSeriveId = data.getStringExtra("addId");
                mServiceTx.setText(data.getStringExtra("addName"));
            } else if (checkSend == 2) {
                mDesignId = data.getStringExtra("addId");
                mDesignTx.setText(data.getStringExtra("addName"));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open filter panel. Otherwise it finishes the activity.
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(false, false, false, false);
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
        // The list is emptied before unregistering from the event bus.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

    private void mProcessBuilder() {
        // Builds the workflow picker over editionlist, with the list height from
        // Utils.getUISize(this, 0.5). determine_btn goes to onClick, which submits the ticked
        // workflow.
        View formView = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) formView.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) formView.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) formView.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(formView);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        mProcessDiabg.setLayoutParams(lp);
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row stores its id as processId and makes it the only ticked row.
                processId = editionlist.get(position).id;
                for (int i = 0; i < editionlist.size(); i++) {
                    GroupEdition bean = editionlist.get(i);
                    bean.ischeck = false;
                    editionlist.set(i, bean);
                }
                GroupEdition entity = editionlist.get(position);
                entity.ischeck = true;
                editionlist.set(position, entity);
                editionAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setProcessData(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONObject jobject = JSON.parseObject(jsonObject.getString("data"));
        // With no workflows while choosing is on, the server message is shown. More than one
        // workflow fetches the list for the picker. Otherwise the row is marked valid at once,
        // adding flowId only when choosing is on; for example, count 1 with isEnable 1 sends that
        // one workflow id.
        workFlowCount = jobject.getIntValue("workFlowCount");
        isChonseFlow = jobject.getIntValue("isEnable");
        processId = jobject.getIntValue("workFlowId");
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, jobject.getString("msgStr"));
        } else {
            if (workFlowCount > 1) {
                setLoadingDiaLog(true);
                // Flag 5475 routes the reply to setProcessList, which opens the picker.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + mList.get(positionInt).id + "&type=14", 5475, this);
            } else {
                if (isChonseFlow == 1) {
                    setLoadingDiaLog(true);
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao&flowId=" + processId, 563, this);
                } else {
                    setLoadingDiaLog(true);
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao", 563, this);
                }
            }
        }
    }

    private void setProcessList(String result) {
        // Reads data.row into editionlist. The first entry is ticked and its id is preset as
        // processId, so confirming without a tap submits the first workflow.
        editionlist.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONObject jobject = JSON.parseObject(jsonObject.getString("data"));
        JSONArray curArray = JSON.parseArray(jobject.getString("row"));
        if (curArray != null) {
            for (int k = 0; k < curArray.size(); k++) {
                JSONObject curObject = JSON.parseObject(curArray.get(k).toString());
                GroupEdition entity = new GroupEdition();
                if (k == 0) {
                    processId = curObject.getIntValue("id");
                    entity.ischeck = true;
                } else {
                    entity.ischeck = false;
                }
                entity.id = curObject.getIntValue("id");
                entity.company = curObject.getString("name");
                editionlist.add(entity);
            }
        }
        // An empty list shows a toast and no dialog.
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
            return;
        }
        // The dialog and its adapter are rebuilt for every list before being shown.
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    @Override
    protected String setTitleString() {
        return "我的客户";
    }
}
