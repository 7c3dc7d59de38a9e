/*
 * Shows a paged, filterable list of receivable records and lets the user pick several of them to
 * start a new collection. On create it fetches the filter groups (request 357) and binds them, and
 * only then loads the list (355). Pull-down resets every filter and repeats that chain; pull-up
 * fetches the next page. Filter choices live in int fields and the selectId map, which getData
 * turns into POST parameters, and the tab panel, chips, search result and event bus all end in
 * getData. In selection mode, submit checks the chosen rows and builds mBillList, running requests
 * 732 and 5717 when needed, before opening NewCollectionActivity.
 */
package com.mobile.cloudcubic.home.finance_new.collection.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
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
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.finance_new.collection.adapter.CollectionListNewAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click, item-click, tab and chip-removal listener, so every UI event on this
 * screen is routed to methods of this class.
 */
public class CollectionListNewActivity extends BaseObjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    /**
     * Rows of the list. Bind fills it, and each row's isAssignment flag holds its selection, which
     * onItemClick, select-all and submit all read.
     */
    private ArrayList<WorkOrderList> mList = new ArrayList<WorkOrderList>();
    private CollectionListNewAdapter recordAdapter;
    private ListViewScroll genCenter_list;
    /**
     * 1-based page number sent with each list request. Pull-up increments it, and filter, search
     * or event reloads set it back to 1 so that Bind clears the list.
     */
    private int pageIndex = 1;
    /**
     * Search keyword returned by ProjectSearchActivity and sent as the keyword parameter;
     * pull-down clears it.
     */
    private String keyWord = "";
    //筛选列表
    private PullToRefreshScrollView mScrollView;
    /**
     * Filter groups from the filter-module response, each with its options. Tab panels copy a
     * group's options into mScreenList or mUserList by matching the group name.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * Groups kept by mScreenTypeBind and shown through mTypeAdapter. Chips are built by matching
     * selectId keys to these group names.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private AllCustomerScreenAdapter mTypeAdapter;
    private GridView mTypeList;
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    private AllCustomerScreenTextAdapter mScreenAdapter, mScreenUserAdapter;
    /**
     * Options of the currently open tab, shown in mTypeList. They are the same ChangeScreen
     * objects as in the matching mScreenEntity group, so a state change is seen through both
     * lists.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    /**
     * Options of the group named "禁用状态", shown in mChildList on the fourth tab; taps on them set
     * dateId.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    private TextView screenTx, mScreenNameTx, mClearScreenTx;
    private Button mSubmitBtn;
    private View mViewList;
    private GridView mChildList;
    private RelativeLayout mListRela;
    /**
     * selectId holds the working choice per group name, with the option id as a string, and the
     * same map is given to mTypeAdapter. mSubmitSelectId is the copy taken on submit, on chip
     * removal and in _ErgodicScreenTab, and chips are built from it.
     */
    private HashMap<String, String> selectId = new HashMap<>(), mSubmitSelectId = new HashMap<>();
    /**
     * Option ids sent by getData: timeId as dateRange, rangeId as customerType, postId as
     * receiveState, dateId as disabledState and moreId as finishState, with 0 meaning no choice.
     * projectId and cId, with projectName, come from the first selected row on submit and are
     * passed to NewCollectionActivity.
     */
    private int timeId, rangeId, postId, dateId, moreId, projectId, cId;
    /**
     * Flags for which tab panel is open. setClearNumberScreen leaves at most one of them at 1, and
     * onItemClick uses them to decide which filter an option tap changes.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;
    /**
     * Group names used as lookup keys into mScreenEntity, so they must equal the names the
     * filter-module response returns.
     */
    private String tab1 = "单据日期", tab2 = "客户类别", tab3 = "收款状态", tab4 = "完工状态", projectName;
    private ScreenTermTabView tabBtn;
    private TextView allSelectTx, submitMoreTx;
    private View selectView;
    /**
     * 1 while the list is in multi-select mode, else 0. It starts from the isAssignment intent
     * extra and is passed on to the adapter.
     */
    private int isAssignment;
    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;
    /**
     * Chips for the submitted type filters, shown in the horizontal mFilterSetRCView and rebuilt
     * whenever mSubmitSelectId changes.
     */
    private List<FilterSet> mFilterList = new ArrayList<FilterSet>();
    private boolean isAddScreen;
    /**
     * Comma-joined ids of the selected rows whose byTypeID is 15, built on submit. When it is not
     * empty, their details are fetched with request 5717 before NewCollectionActivity opens.
     */
    private String byTypeIDStr;
    /**
     * Bills handed to NewCollectionActivity. Each submit clears it and fills it from the selected
     * rows, and getByTypeBind may then append more.
     */
    private List<BillReceipt> mBillList = new ArrayList<BillReceipt>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that onEventMainThread receives reload events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        // Read before the adapter is built, because the adapter takes this value in its
        // constructor.
        isAssignment = getIntent().getIntExtra("isAssignment", 0);
        setOperationImage1(R.mipmap.icon_all_search_sel);
        setOperationImage(R.mipmap.icon_all_xrj);
        genCenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("日期", "类别", "状态", "更多");
        tabBtn.setOnTabClick(this);
        findViewById(R.id.stick_btn).setVisibility(View.GONE);
        //筛选设置
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        // The chip row scrolls horizontally.
        LinearLayoutManager mScreenLinearLayoutManager = new LinearLayoutManager(this);
        mScreenLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(mScreenLinearLayoutManager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        selectView = findViewById(R.id.select_view);
        allSelectTx = (TextView) findViewById(R.id.all_select_tx);
        selectView.setOnClickListener(this);
        allSelectTx.setOnClickListener(this);
        submitMoreTx = (TextView) findViewById(R.id.submit_more_tx);
        submitMoreTx.setOnClickListener(this);
        // Must run before the adapters below are set, because it assigns mTypeList, mChildList and
        // mTypeChildList.
        initScreenView();
        recordAdapter = new CollectionListNewAdapter(this, mList,isAssignment);
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);
        /***********下拉滚动条 开始加载数据*******************/
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled: down reloads from scratch and up pages forward.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down discards the keyword, page, every filter id, both selection maps and
                // the selection counter, then refetches the filter module. That response rebinds
                // the groups, which sets dateId again from the "未禁用" option, and then loads page
                // 1.
                keyWord = "";
                pageIndex = 1;
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;
                dateId = 0;
                rangeId = 0;
                postId = 0;
                moreId = 0;
                isAddScreen = false;
                selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                allSelectTx.setText("全选");
                submitMoreTx.setText("新增收款" + " (" + 0 + ")");
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialShouldGathering/GetFilterModule", 357, CollectionListNewActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page with the current filters. If the load fails,
                // onFailure steps pageIndex back.
                pageIndex = pageIndex + 1;
                getData();
            }
        });
        // Adapters for the type list, the open tab's options and the disabled-state options, all
        // backed by the lists declared above, so notifyDataSetChanged is enough after those lists
        // change.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // The list is not requested here. It loads only once the filter module arrives, so the
        // default dateId is already in place when the first list request is built.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialShouldGathering/GetFilterModule", 357, this);
    }

    /**
     * Posts the current filter state for page pageIndex; the reply comes back to onSuccess as 355.
     * Begin and end dates are read from the date buttons' text, so whatever setDate wrote there is
     * sent. dateType is always 1.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/FinancialShouldGathering/GetList", pageIndex, Config.pageSize, 355, mapParameter(
                put("receiveState", postId),
                put("disabledState", dateId),
                put("dateType", 1),
                put("dateRange", timeId),
                put("customerType", rangeId),
                put("beginDate", getTextView(R.id.date_begin_btn).getText().toString()),
                put("endDate", getTextView(R.id.date_end_btn).getText().toString()),
                put("finishState", moreId),
                put("keyword", keyWord)
        ), this);
    }

    /**
     * EventBus callback: the string "AllCollection" reloads page 1 with the current filters, and
     * any other string is ignored.
     */
    public void onEventMainThread(String key){
        if(key.equals("AllCollection")){
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_collection_activity_collection_list_activity);
    }

    @Override
    protected void onBackClick(View view) {
        // In selection mode, back leaves that mode, clears every row's flag and hides the bottom
        // bar instead of closing the screen; onKeyDown repeats the same steps for the hardware
        // key.
        if(isAssignment == 1){
            isAssignment = 0;
            setOperationImage1(R.mipmap.icon_all_search_sel);
            setOperationImage(R.mipmap.icon_all_xrj);
            recordAdapter.setIsAssignment(isAssignment);
            for (int i = 0; i < mList.size(); i++) {
                WorkOrderList listValue = mList.get(i);
                listValue.isAssignment = 0;
                mList.set(i, listValue);
            }
            recordAdapter.notifyDataSetChanged();
            findViewById(R.id.bottom_linear).setVisibility(View.GONE);
        }else{
            finish();
        }
    }

    @Override
    protected void onIntentClick(View view) {
        // The first tap on this action enters selection mode. Every row starts unselected, the
        // counter shows 0 and the bottom bar appears. While in selection mode the same action
        // opens the search screen instead, and its result arrives as request 294.
        if(isAssignment == 0){
            isAssignment = 1;
            setOperationImage1(0);
            setOperationImage(R.mipmap.icon_all_search_sel);
            recordAdapter.setIsAssignment(isAssignment);
            for (int i = 0; i < mList.size(); i++) {
                WorkOrderList listValue = mList.get(i);
                listValue.isAssignment = 0;
                mList.set(i, listValue);
            }
            recordAdapter.notifyDataSetChanged();
            selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            allSelectTx.setText("全选");
            submitMoreTx.setText("新增收款" + " (" + 0 + ")");
            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
        }else{
            startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 14), 294);
            overridePendingTransition(0, 0);
        }
    }
    @Override
    protected void onIntentClick1(View view) {
        // Opens the search screen with type 14 and request code 294, with no transition animation.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 14), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String resultStr, int requestCode) {
        // Each response first hides the loading dialog and ends any pull refresh, whatever its
        // request code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(resultStr);
            if (jsonObject.getIntValue("status") == 200)
                Bind(resultStr);
            else
                DialogBox.alertFins(this, jsonObject.getString("msg"));
        } else if (requestCode == 357) {
            // The groups are bound before getData runs, so dateId already holds the default
            // disabled-state option when the list request is built.
            JSONObject jsonObject = Utils.jsonIsTrue(resultStr);
            if (jsonObject.getIntValue("status") == 200){
                mScreenBind(jsonObject);
                getData();
            }else
                DialogBox.alertFins(this, jsonObject.getString("msg"));
        } else if (requestCode == 20872) {
            // After an assignment succeeds, the current page is requested again; pageIndex is kept
            // as it is.
            JSONObject jsonObject = Utils.jsonIsTrue(resultStr);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                getData();
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        }else if (requestCode == 732) {
            // Result of the payment-state check on the selected project ids. On success with no
            // byType-15 rows, the new-collection screen opens at once with mBillList; otherwise
            // their details are fetched first with request 5717.
            JSONObject jsonObject = Utils.jsonIsTrue(resultStr);
            if (jsonObject.getIntValue("status") == 200) {
                if(TextUtils.isEmpty(byTypeIDStr))
                    startActivity(new Intent(this, NewCollectionActivity.class).putExtra("billType", 1).putExtra("projectId", projectId)
                            .putExtra("projectName",projectName).putExtra("cId", cId).putExtra("mBillList", (Serializable)mBillList));
                else{
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/GetProjectGatheringDetail", 5717, mapParameter(
                            put("ids", byTypeIDStr)
                    ), this);
                }
            }else
                DialogBox.alert(this, jsonObject.getString("msg"));
        }else if (requestCode == 5717) {
            // getByTypeBind appends the detail rows to mBillList before the screen opens, so the
            // intent carries both the bills built on submit and these.
            JSONObject jsonObject = Utils.jsonIsTrue(resultStr);
            if (jsonObject.getIntValue("status") == 200){
                getByTypeBind(resultStr);
                startActivity(new Intent(this, NewCollectionActivity.class).putExtra("billType", 1).putExtra("projectId", projectId)
                        .putExtra("projectName",projectName).putExtra("cId", cId).putExtra("mBillList", (Serializable)mBillList));
            }else
                DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
        // A failed page load moves pageIndex back so the next pull-up retries the same page. It
        // runs only for list loads.
        if (requestCode == 355 && pageIndex > 1)
            pageIndex = pageIndex - 1;
        // If the first page never loaded and the list is empty, the screen closes rather than
        // showing an empty list. This also applies when a filter or submit request fails at that
        // point; a failed pull-up keeps it open.
        else if (mList.size() == 0)
            finish();
    }

    /**
     * Parses the 5717 response's data array into BillReceipt items and appends them to mBillList
     * without clearing it; submit_more_tx clears the list beforehand. A missing data array adds
     * nothing, and items that parse to null are skipped.
     */
    public void getByTypeBind(String jsonObject){
        JSONObject object = JSON.parseObject(jsonObject);
        JSONArray statuaArra = JSON.parseArray(object.getString("data"));
        if (statuaArra != null) {
            for (int i = 0; i < statuaArra.size(); i++) {
                JSONObject itemObject = JSON.parseObject(statuaArra.get(i).toString());
                if (itemObject != null) {
                    BillReceipt billReceipt = new BillReceipt();
                    billReceipt.id = itemObject.getIntValue("dataId");
                    billReceipt.byType = itemObject.getIntValue("byTypeID");
                    billReceipt.title = itemObject.getString("byTypeStr");
                    billReceipt.isShowYSHXBtn = itemObject.getIntValue("isShowYSHXBtn");
                    billReceipt.projectId = itemObject.getIntValue("projectId");
                    billReceipt.name = itemObject.getString("projectName");
                    billReceipt.paidStr = itemObject.getString("receivablePrice");
                    billReceipt.VATAmountStr = itemObject.getString("realPrice");
                    billReceipt.unpaidStr = itemObject.getString("noPrice");
                    billReceipt.preparerStr = itemObject.getString("discountPrice");
                    billReceipt.takeReceivablePrice = itemObject.getString("receivablePrice");
                    billReceipt.takeRealPrice = itemObject.getString("realPrice");
                    billReceipt.takeDiscountPrice = itemObject.getString("discountPrice");
                    // Keeps a numeric discountPrice, converted by Utils.setDouble, alongside the
                    // string copies of the same value.
                    billReceipt.discountPrice = Utils.setDouble(itemObject.getString("discountPrice"));
                    billReceipt.takeNoPrice = itemObject.getString("noPrice");
                    billReceipt.gatheringType = itemObject.getIntValue("gatheringType");
                    billReceipt.allprice = itemObject.getString("allprice");
                    billReceipt.remark = itemObject.getString("remark");
                    // Overwrites the projectId set from projectId above, so the bill ends up with
                    // the gatheringProject id.
                    billReceipt.projectId = itemObject.getIntValue("gatheringProject");
                    billReceipt.projectName = itemObject.getString("gatheringProjectName");
                    billReceipt.projectGathering = itemObject.getIntValue("projectGathering");
                    mBillList.add(billReceipt);
                }
            }
        }
    }

    /**
     * Turns a 355 response into rows. Page 1 replaces the list and later pages append to it, so
     * pageIndex must still equal the page that was requested. Items that parse to null are
     * skipped, and a missing data array leaves the list cleared on page 1 or unchanged otherwise.
     */
    public void Bind(String jsonObject) {
        JSONObject object = JSON.parseObject(jsonObject);
        if (pageIndex == 1) {
            mList.clear();
            if(!isAddScreen){
                isAddScreen = true;
            }
        }
        JSONArray statuaArra = JSON.parseArray(object.getString("data"));
        if (statuaArra != null) {
            for (int i = 0; i < statuaArra.size(); i++) {
                JSONObject itemObject = JSON.parseObject(statuaArra.get(i).toString());
                if (itemObject != null) {
                    WorkOrderList data = new WorkOrderList();
                    data.id = itemObject.getIntValue("id");
                    data.dataId = itemObject.getIntValue("dataId");
                    data.byTypeID = itemObject.getIntValue("byTypeID");
                    data.byTypeStr = itemObject.getString("byTypeStr");
                    data.defineType = itemObject.getIntValue("defineType");
                    data.title = itemObject.getString("title");
                    data.cId = itemObject.getIntValue("cId");
                    data.projectId = itemObject.getIntValue("projectId");
                    data.name = itemObject.getString("projectName");
                    data.cName = itemObject.getString("cName");
                    // Summary line built from two raw strings. Example: receivablePrice "100" and
                    // noPrice "40" give "总金额¥100 / 未收金额¥40".
                    data.categoryname = "总金额¥" +itemObject.getString("receivablePrice") + " / 未收金额¥" + itemObject.getString("noPrice");
                    data.companyName = itemObject.getString("createByName");
                    data.payeeName = itemObject.getString("paymentUser");
                    data.add_time = itemObject.getString("createDate");
                    data.isShowYSHXBtn = itemObject.getIntValue("isShowYSHXBtn");
                    data.receivablePrice = itemObject.getString("receivablePrice");
                    data.noPrice = itemObject.getString("noPrice");
                    data.realPrice = itemObject.getString("realPrice");
                    data.discountPrice = itemObject.getString("discountPrice");
                    data.gatheringType = itemObject.getIntValue("gatheringType");
                    data.allprice = itemObject.getString("allprice");
                    data.remark = itemObject.getString("remark");
                    data.custmoUserID = itemObject.getIntValue("custmoUserID");
                    // gatheringProject is stored separately from projectId; on submit it becomes
                    // the bill's projectId.
                    data.project_C_Id = itemObject.getIntValue("gatheringProject");
                    data.project_C_Name = itemObject.getString("gatheringProjectName");
                    mList.add(data);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mScreenEntity from the filter-module response, giving each group its name and its
     * options (id and str). The panel lists already on screen are not refreshed here; they pick up
     * the new groups the next time a tab opens.
     */
    public void mScreenBind(JSONObject object){
        mScreenEntity.clear();
        JSONArray statuaArra = JSON.parseArray(object.getString("data"));
        if (statuaArra != null) {
            for (int i = 0; i < statuaArra.size(); i++) {
                JSONObject itemObject = JSON.parseObject(statuaArra.get(i).toString());
                if (itemObject != null) {
                    AllCustomerEntity mScreen = new AllCustomerEntity();
                    mScreen.name =  itemObject.getString("name");
                    mScreen.mScreenList = new ArrayList<>();
                    JSONArray arrayList = JSON.parseArray(itemObject.getString("childArray"));
                    if (arrayList != null) {
                        for (int j = 0; j < arrayList.size(); j++) {
                            JSONObject jObjet = JSON.parseObject(arrayList.get(j).toString());
                            if (jObjet != null) {
                                ChangeScreen changeScreenList = new ChangeScreen();
                                changeScreenList.id = jObjet.getIntValue("id");
                                changeScreenList.name = jObjet.getString("str");
                                // The option named "未禁用" starts checked and its id becomes dateId,
                                // so the first list load filters by it. If several options carry
                                // that name, the last one wins.
                                if(changeScreenList.name.equals("未禁用")){
                                    dateId = changeScreenList.id;
                                    changeScreenList.state = 1;
                                }else{
                                    changeScreenList.state = 0;
                                }
                                changeScreenList.userList = new ArrayList<>();
                                mScreen.mScreenList.add(changeScreenList);
                            }
                        }
                    }
                    this.mScreenEntity.add(mScreen);
                }
            }
        }
    }

    /**
     * Rebuilds mScreenTypeEntity from data.screeModule. It keeps only the group named "供应商",
     * marked with number 4, and all of its options start unchecked. It then refreshes mTypeAdapter
     * and, through _ErgodicScreenTab, rebuilds the chips from selectId.
     */
    public void mScreenTypeBind(JSONObject object){
        mScreenTypeEntity.clear();
        JSONArray statuaArra = JSON.parseArray(JSON.parseObject(object.getString("data")).getString("screeModule"));
        if (statuaArra != null) {
            for (int i = 0; i < statuaArra.size(); i++) {
                JSONObject itemObject = JSON.parseObject(statuaArra.get(i).toString());
                if (itemObject != null) {
                    AllCustomerEntity mScreen = new AllCustomerEntity();
                    mScreen.name =  itemObject.getString("name");
                    if(mScreen.name.equals("供应商")){
                        mScreen.number = 4;
                        mScreen.mScreenList = new ArrayList<>();
                        JSONArray arrayList = JSON.parseArray(itemObject.getString("chilModuleArr"));
                        if (arrayList != null) {
                            for (int j = 0; j < arrayList.size(); j++) {
                                JSONObject jObjet = JSON.parseObject(arrayList.get(j).toString());
                                if (jObjet != null) {
                                    ChangeScreen changeScreenList = new ChangeScreen();
                                    changeScreenList.id = jObjet.getIntValue("id");
                                    changeScreenList.name = jObjet.getString("str");
                                    changeScreenList.state = 0;
                                    mScreen.mScreenList.add(changeScreenList);
                                }
                            }
                        }
                        mScreenTypeEntity.add(mScreen);
                    }
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
        _ErgodicScreenTab();
    }

    /**
     * Copies selectId into mSubmitSelectId and builds one chip per key. The chip's key is the
     * group name, and its value is the name of the option whose id, as a string, equals the stored
     * value. Example: key "供应商" with value "12" and an option {id 12, name "A"} gives the chip
     * ("供应商", "A"). With no match the chip value stays unset. The chip row is hidden when there
     * are no chips.
     */
    private void _ErgodicScreenTab(){
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        for (String key : mSubmitSelectId.keySet()) {
            FilterSet filterSet = new FilterSet();
            filterSet.key = key;
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(key)) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key))) {
                            filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                        }
                    }
                }
            }
            mFilterList.add(filterSet);
        }
        mFilterSetAdapter.notifyDataSetChanged();
        if(mFilterList.size() == 0){
            mFilterSetRCView.setVisibility(View.GONE);
        }else{
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_view:
            case R.id.all_select_tx:
                // Select-all chooses its action by the label text. For "全选" it marks every row and
                // shows the full count; for any other label it unmarks all rows and shows 0. It
                // marks rows of any defineType, while onItemClick only lets defineType 1 rows be
                // toggled one at a time.
                if(allSelectTx.getText().toString().equals("全选")){
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList listValue = mList.get(i);
                        listValue.isAssignment = 1;
                        mList.set(i, listValue);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");
                    submitMoreTx.setText("新增收款" + " (" + mList.size() + ")");
                }else{
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList listValue = mList.get(i);
                        listValue.isAssignment = 0;
                        mList.set(i, listValue);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("新增收款" + " (" + 0 + ")");
                }
                recordAdapter.notifyDataSetChanged();
                break;
            case R.id.date_begin_btn:
                // The date picker opens only while timeId equals 5; otherwise the date buttons do
                // nothing.
                if (timeId == 5)
                    setDate(getTextView(R.id.date_begin_btn));
                break;
            case R.id.date_end_btn:
                if (timeId == 5)
                    setDate(getTextView(R.id.date_end_btn));
                break;
            case R.id.clear_screen_tx:
                // Clear resets every filter id, including dateId. It unchecks the open panel's
                // options, the disabled-state options and every option in mScreenTypeEntity, and
                // empties both selection maps. No request is sent; the cleared values are used by
                // the next getData.
                timeId = 0;
                rangeId = 0;
                postId = 0;
                moreId = 0;
                dateId = 0;
                setScreenDataClearState();
                setScreenDataUserClearState();
                mScreenAdapter.notifyDataSetChanged();
                mScreenUserAdapter.notifyDataSetChanged();
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mSubmitSelectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.list_view:
                // Tapping the dimmed area closes the panel without sending anything.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.submit_btn:
                // Submit applies the panel. Page 1 is requested with the current ids, selectId
                // becomes the submitted set, and the chips are rebuilt the same way as in
                // _ErgodicScreenTab before the panel closes.
                pageIndex = 1;
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                mFilterList.clear();
                for (String key : mSubmitSelectId.keySet()) {
                    FilterSet filterSet = new FilterSet();
                    filterSet.key = key;
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key))) {
                                    filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                }
                            }
                        }
                    }
                    mFilterList.add(filterSet);
                }
                mFilterSetAdapter.notifyDataSetChanged();
                if(mFilterList.size() == 0){
                    mFilterSetRCView.setVisibility(View.GONE);
                }else{
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.submit_more_tx:
                // Submit in selection mode. The loop counts the selected rows and stops at the
                // first one whose payeeName or defineType differs from the first selected row,
                // setting c or j; rows after that point are not read.
                String projectIds = "";
                // g keeps the first selected row's defineType and t the conflicting one. Both
                // serve as 1-based indexes into des below.
                int assignNum = 0,i = 0, g = 0,t = 0, j = 0, c = 0;
                String payeeName = "";
                // Reset before the loop so the results hold only this submit's selection.
                byTypeIDStr = "";
                cId = 0;
                mBillList.clear();
                for (i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        assignNum++;
                        if (assignNum == 1) {
                            payeeName = mList.get(i).payeeName;
                            g = mList.get(i).defineType;
                        }else{
                            if(!mList.get(i).payeeName.equals(payeeName)){
                               c = 1;
                               break;
                            }else if(g != mList.get(i).defineType){
                                t = mList.get(i).defineType;
                                j = 1;
                                break;
                            }
                        }
                        // cId, projectId and projectName come from the first selected row only,
                        // because cId is reset to 0 before the loop.
                        if(cId == 0){
                            cId = mList.get(i).cId;
                            projectId = mList.get(i).projectId;
                            projectName = mList.get(i).name;
                        }
                        // Only rows with a positive projectId join projectIds. Example: selected
                        // rows with projectId 7, 0 and 9 give "7,9".
                        if(mList.get(i).projectId > 0){
                            if (TextUtils.isEmpty(projectIds))
                                projectIds += mList.get(i).projectId;
                            else
                                projectIds += "," + mList.get(i).projectId;
                        }
                        // Rows with byTypeID 15 only add their id to byTypeIDStr, and their
                        // details are loaded later by request 5717. All other rows become a
                        // BillReceipt right here from the row's own fields.
                        if(mList.get(i).byTypeID == 15){
                            if(TextUtils.isEmpty(byTypeIDStr))
                                byTypeIDStr += mList.get(i).id;
                            else
                                byTypeIDStr += "," + mList.get(i).id;
                        }
                        if(mList.get(i).byTypeID != 15){
                            BillReceipt billReceipt = new BillReceipt();
                            billReceipt.id = mList.get(i).dataId;
                            billReceipt.byType = mList.get(i).byTypeID;
                            billReceipt.title = mList.get(i).byTypeStr;
                            billReceipt.isShowYSHXBtn = mList.get(i).isShowYSHXBtn;
                            billReceipt.sqr = mList.get(i).custmoUserID;
                            billReceipt.numberStr = mList.get(i).payeeName;
                            billReceipt.projectId = mList.get(i).projectId;
                            billReceipt.name = mList.get(i).name;
                            billReceipt.paidStr = mList.get(i).receivablePrice;
                            billReceipt.VATAmountStr = mList.get(i).realPrice;
                            billReceipt.unpaidStr = mList.get(i).noPrice;
                            billReceipt.preparerStr = mList.get(i).discountPrice;
                            billReceipt.takeReceivablePrice = mList.get(i).receivablePrice;
                            billReceipt.takeRealPrice = mList.get(i).realPrice;
                            billReceipt.takeDiscountPrice = mList.get(i).discountPrice;
                            billReceipt.discountPrice = Utils.setDouble(mList.get(i).discountPrice);
                            billReceipt.takeNoPrice = mList.get(i).noPrice;
                            billReceipt.gatheringType = mList.get(i).gatheringType;
                            billReceipt.allprice = mList.get(i).allprice;
                            billReceipt.remark = mList.get(i).remark;
                            // Replaces the projectId set a few lines up, so the bill carries the
                            // row's gatheringProject id.
                            billReceipt.projectId = mList.get(i).project_C_Id;
                            billReceipt.projectName = mList.get(i).project_C_Name;
                            mBillList.add(billReceipt);
                        }
                    }
                }
                // With nothing selected, a toast asks for a selection. A payee mismatch or a
                // defineType mismatch shows an alert and stops. Example: a first row with
                // defineType 1 and a later row with 3 give g=1 and t=3, so the message names
                // des[0] and des[2].
                if (assignNum > 0) {
                    if(c == 1){
                        DialogBox.alert(this, "只能选择同一收款方的收款单据");
                        return;
                    }else if(j == 1){
                        String[] des = new String[]{"项目收款单", "其它收款单", "项目退款单"};
                        DialogBox.alert(this, "不能同时选择" + des[g - 1] + "与" + des[t - 1]);
                        return;
                    }else{
                        // With no project ids and no byType-15 ids, the bills built above are used
                        // as they are and the screen opens directly. With only byType-15 ids, the
                        // payment check is skipped and the details are fetched (5717). With any
                        // project id, the check (732) runs first and its handler carries the chain
                        // on.
                        if (TextUtils.isEmpty(projectIds) && TextUtils.isEmpty(byTypeIDStr))
                            startActivity(new Intent(this, NewCollectionActivity.class).putExtra("billType", 1).putExtra("projectId", projectId)
                                    .putExtra("projectName",projectName).putExtra("cId", cId).putExtra("mBillList", (Serializable)mBillList));
                        else{
                            if(TextUtils.isEmpty(projectIds)){
                                setLoadingDiaLog(true);
                                _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/GetProjectGatheringDetail", 5717, mapParameter(
                                        put("ids", byTypeIDStr)
                                ), this);
                            }else{
                                setLoadingDiaLog(true);
                                _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/CheckProjectPaymentState", 732, mapParameter(
                                        put("projectId", projectIds)
                                ), this);
                            }
                        }
                    }
                }else{
                    ToastUtils.showShortCenterToast(this, "请选择需要收款的单据");
                }
                break;
            default:
                break;
        }
    }

    // 设置日期
    private void setDate(final TextView textView) {
        // Sets the JVM default locale to the configuration locale before building the picker. The
        // picker opens on today's date, not on the date already shown on the button.
        Locale.setDefault(getResources().getConfiguration().locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The chosen date is written into the button text, which getData reads as
                // beginDate or endDate.
                c.set(year, monthOfYear, dayOfMonth);
                textView.setText((String) DateFormat.format("yyy-MM-dd", c));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    @Override
    public void delete(String key) {
        // Removing a chip clears the checked state of the removed group only. It then rebuilds the
        // chips and reloads page 1.
        if (selectId.containsKey(key)) {
            for (String name : selectId.keySet()) {
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            // The key leaves selectId only after its options are unchecked; selectId is then
            // copied to mSubmitSelectId and the chips are rebuilt as in _ErgodicScreenTab. A key
            // that is not in selectId changes nothing.
            selectId.remove(key);
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            for (String key1 : mSubmitSelectId.keySet()) {
                FilterSet filterSet = new FilterSet();
                filterSet.key = key1;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key1)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key1))) {
                                filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                            }
                        }
                    }
                }
                mFilterList.add(filterSet);
            }
            mFilterSetAdapter.notifyDataSetChanged();
            if(mFilterList.size() == 0){
                mFilterSetRCView.setVisibility(View.GONE);
            }else{
                mFilterSetRCView.setVisibility(View.VISIBLE);
            }
            pageIndex = 1;
            getData();
        }
    }

    /**
     * Date tab: shows the option grid and the begin/end date row. Tapping a closed tab opens its
     * panel with that group's options and marks it as the only open tab. Tapping it again while it
     * is open closes the panel and resets the tab style. The other three tabs follow the same
     * toggle.
     */
    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        screenTx.setText(tab1);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        findViewById(R.id.date_time_linear).setVisibility(View.VISIBLE);
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0);
            setScreenData(tab1);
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
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        findViewById(R.id.date_time_linear).setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            setScreenData(tab2);
            screenTx.setText(tab2);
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
        mChildList.setVisibility(View.GONE);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        findViewById(R.id.date_time_linear).setVisibility(View.GONE);
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);
            setScreenData(tab3);
            screenTx.setText(tab3);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    @Override
    public void tabRight1() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.VISIBLE);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setText("禁用状态");
        mScreenNameTx.setVisibility(View.VISIBLE);
        findViewById(R.id.date_time_linear).setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            setScreenData(tab4);
            setScreenUserData("禁用状态");
            screenTx.setText(tab4);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    /**
     * Records which panel is open. Passing all zeros means none is open, so the next tab tap opens
     * a panel instead of closing one.
     */
    private void setClearNumberScreen(int isScreen1, int isScreen2, int isScreen3, int isScreen4) {
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
        this.isScreen3 = isScreen3;
        this.isScreen4 = isScreen4;
    }

    /**
     * Copies the options of the group named tab into mScreenList for the open panel. A tab name
     * with no matching group leaves the previous options showing.
     */
    private void setScreenData(String tab) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(tab)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Copies the options of the group named tab into mUserList for the disabled-state grid, with
     * the same no-match behaviour as setScreenData.
     */
    private void setScreenUserData(String tab) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(tab)) {
                mUserList.clear();
                mUserList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes mScreenList back as the options of the group named tab, so the checked state is still
     * there when the panel is reopened from mScreenEntity.
     */
    private void setScreenDataState(String tab) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(tab)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes mUserList back into the group named tab, the same way setScreenDataState does for the
     * main grid.
     */
    private void setScreenDataUserState(String tab) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(tab)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mUserList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Unchecks every option shown in the open panel; used before a single-choice tap and by clear.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            ChangeScreen listValue = mScreenList.get(i);
            listValue.state = 0;
        }
    }

    /**
     * Unchecks every disabled-state option; used before a tap in mChildList and by clear.
     */
    private void setScreenDataUserClearState() {
        for (int i = 0; i < mUserList.size(); i++) {
            ChangeScreen listValue = mUserList.get(i);
            listValue.state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a list row toggles that row in selection mode. Outside selection mode it opens
        // the detail screen with the row's id, dataId and type.
        if (parent.getId() == R.id.gencenter_list) {
            WorkOrderList listValue = mList.get(position);
            if(isAssignment == 1){
                // Only defineType 1 rows can be toggled one by one; any other row shows a toast
                // and stays as it is.
                if(listValue.defineType != 1){
                    ToastUtils.showShortCenterToast(this, "该单据不支持做项目收款");
                    return;
                }
                if (listValue.isAssignment == 1){
                    listValue.isAssignment = 0;
                    // Unchecking any row resets the select-all label. Checking a row does not
                    // change the label, even when every row ends up checked.
                    allSelectTx.setText("全选");
                }else{
                    listValue.isAssignment = 1;
                }
                // The counter is recounted from all rows rather than adjusted by one, so it stays
                // correct after select-all.
                int assignNum = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1)
                        assignNum++;
                }
                submitMoreTx.setText("新增收款" + " (" + assignNum + ")");
                mList.set(position, listValue);
                recordAdapter.notifyDataSetChanged();
                return;
            }
            try {
                Intent intent = new Intent(this, CollectionDetailsActivity.class);
                intent.putExtra("billId", listValue.id);
                intent.putExtra("dataId", listValue.dataId);
                intent.putExtra("bytypeId", listValue.byTypeID);
                intent.putExtra("byTypeStr", listValue.byTypeStr);
                startActivity(intent);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
        } else if (parent.getId() == R.id.type_list) {
            // An option tap in the main grid acts on the filter of the open tab as a single
            // choice. The old state is saved, all options are unchecked, and then the tapped one
            // is checked unless it already was. Example: tapping option id 3 while it is unchecked
            // sets timeId to 3; tapping it again sets 0.
            if (isScreen1 == 1) {
                ChangeScreen changeScreen = mScreenList.get(position);
                int state = changeScreen.state;
                setScreenDataClearState();
                if (state == 0) {
                    timeId = changeScreen.id;
                    changeScreen.state = 1;
                } else {
                    timeId = 0;
                    changeScreen.state = 0;
                }
                mScreenList.set(position, changeScreen);
                // The date tab neither closes nor reloads here; the chosen range is applied on
                // submit or by the next reload.
                setScreenDataState(tab1);
                mScreenAdapter.notifyDataSetChanged();
            } else if (isScreen2 == 1) {
                ChangeScreen changeScreen = mScreenList.get(position);
                int state = changeScreen.state;
                setScreenDataClearState();
                if (state == 0) {
                    rangeId = changeScreen.id;
                    changeScreen.state = 1;
                } else {
                    rangeId = 0;
                    changeScreen.state = 0;
                }
                mScreenList.set(position, changeScreen);
                setScreenDataState(tab2);
                // Checking an option closes the panel, while unchecking keeps it open. Either way
                // page 1 reloads with the new id.
                if(changeScreen.state == 1){
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }else{
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen3 == 1) {
                ChangeScreen changeScreen = mScreenList.get(position);
                int state = changeScreen.state;
                setScreenDataClearState();
                if (state == 0) {
                    postId = changeScreen.id;
                    changeScreen.state = 1;
                } else {
                    postId = 0;
                    changeScreen.state = 0;
                }
                mScreenList.set(position, changeScreen);
                setScreenDataState(tab3);
                if(changeScreen.state == 1){
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }else{
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen4 == 1) {
                ChangeScreen changeScreen = mScreenList.get(position);
                int state = changeScreen.state;
                setScreenDataClearState();
                if (state == 0) {
                    moreId = changeScreen.id;
                    changeScreen.state = 1;
                } else {
                    moreId = 0;
                    changeScreen.state = 0;
                }
                mScreenList.set(position, changeScreen);
                setScreenDataState(tab4);
                if(changeScreen.state == 1){
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }else{
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Disabled-state grid: the same single-choice toggle, stored in dateId. Nothing
            // reloads until submit or another request.
            ChangeScreen changeScreen = mUserList.get(position);
            int state = changeScreen.state;
            setScreenDataUserClearState();
            if (state == 0) {
                dateId = changeScreen.id;
                changeScreen.state = 1;
            } else {
                dateId = 0;
                changeScreen.state = 0;
            }
            mUserList.set(position, changeScreen);
            setScreenDataUserState("禁用状态");
            mScreenUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 各种筛选点击
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (GridView) findViewById(R.id.type_list);
        mChildList = (GridView) findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        screenTx = (TextView) findViewById(R.id.screen_tx);
        mScreenNameTx = (TextView) findViewById(R.id.screen_name_tx);
        screenTx.setOnClickListener(this);
        findViewById(R.id.date_begin_btn).setOnClickListener(this);
        findViewById(R.id.date_end_btn).setOnClickListener(this);
        mScreenNameTx.setOnClickListener(this);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        // The option scroll area's height is set from Utils.getUISize(this, 1.15d) instead of the
        // layout value.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        params1.height = Utils.getUISize(this, 1.15d);
        mTypeChildView.setLayoutParams(params1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search result: every "&keyword=" in the returned searchStr is removed, the rest becomes
        // keyWord, and page 1 reloads. Example: "&keyword=abc" becomes "abc".
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        }else if (requestCode == 16 && resultCode == 256) {
            final String exId = data.getStringExtra("addId");
            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分派该人员？")
                    .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ids = "";
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isAssignment == 1) {
                            if (TextUtils.isEmpty(ids))
                                ids += mList.get(i).id;
                            else
                                ids += "," + mList.get(i).id;
                        }
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=assign&workorderidstr=" + ids + "&userid=" + exId, 20872, CollectionListNewActivity.this);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open filter panel, then leaves selection mode, and only
        // then finishes. For this key the method returns false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                if(isAssignment == 1){
                    isAssignment = 0;
                    setOperationImage1(R.mipmap.icon_all_search_sel);
                    setOperationImage(R.mipmap.icon_all_xrj);
                    recordAdapter.setIsAssignment(isAssignment);
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList listValue = mList.get(i);
                        listValue.isAssignment = 0;
                        mList.set(i, listValue);
                    }
                    recordAdapter.notifyDataSetChanged();
                    findViewById(R.id.bottom_linear).setVisibility(View.GONE);
                }else{
                    finish();
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus so that no reload event reaches a destroyed screen.
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        // Title text shown by the base activity.
        return "应收款";
    }
}
