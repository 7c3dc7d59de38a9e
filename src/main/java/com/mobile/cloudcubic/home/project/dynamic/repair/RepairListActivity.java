/*
 * Shows a paged, filterable list of after-sale repair orders and lets the user pick several of
 * them to start an invoice-receipt form. Startup and pull-down first request the filter options
 * (request 357); that success handler builds the filter models and then calls getData, which posts
 * the current filter ids with pageIndex (request 355) so Bind can fill mList. The four tab
 * callbacks open a shared filter panel filled from mScreenEntity, and picks there write ids such
 * as timeId, rangeId and postId that the next getData sends. The fields pageIndex, the filter ids,
 * selectId/mSubmitSelectId and mFilterList are shared state that most handlers reset or rebuild.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.finance_new.invoicing.activity.NewInvoicingActivity;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.RepairListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.RepairPOLYListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.RepairList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for view clicks, for item clicks on the order list and both filter
 * grids, for the four filter tabs and for removal of a filter chip.
 */
public class RepairListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick{
    /**
     * Set once in onCreate to one of two list adapters; both wrap mList, so changes to mList show
     * after notifyDataSetChanged.
     */
    private BaseAdapter recordAdapter;
    private PullToRefreshScrollView mScrollView;//上下拉刷新
    /**
     * genCenter_list is the order list; mTypeChildList is found in initScreenView and only carries
     * mTypeAdapter.
     */
    private ListViewScroll genCenter_list, mTypeChildList;
    /**
     * Cleared when page 1 arrives and appended for later pages; each item's isAssignment flag (1
     * selected, 0 not) drives select-all and the receipt and assign actions.
     */
    private ArrayList<RepairList> mList = new ArrayList<>();//列表数据
    private TextView allSelectTx, submitMoreTx, mClearScreenTx, screenTx, mScreenNameTx;
    /**
     * One-based page sent with every list request: reset to 1 when filters change, raised on
     * pull-up and lowered again when that page request fails.
     */
    private int pageIndex = 1; //当前页数
    private String keyWord = "";//搜索关键字
    /**
     * Zero means no filter for each id; timeId also gates the date pickers, which open only while
     * it equals 5.
     */
    private int timeId, dateId, rangeId, postId, moreId;//日期范围Id,时间Id,任务类型Id,状态Id,客户类别Id
    private int cooperationType;//合作类型
    /**
     * Groups parsed from the screen-options "screeModule" array, looked up by their name, e.g. the
     * tab titles or "时间".
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();//筛选列表
    /**
     * Groups from the same response, each holding the children of its "chilModuleArr"; it backs
     * mTypeAdapter and the chip labels.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();//类型筛选列表
    /**
     * Working copy of one group's options shown in the type grid; it holds the same ChangeScreen
     * objects as the group, so state changes reach both.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();//筛选列表
    /**
     * Working copy of the secondary options shown in the child grid, filled the same way as
     * mScreenList.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();//筛选列表
    private AllCustomerScreenTextAdapter mScreenAdapter, mScreenUserAdapter;//筛选
    private AllCustomerScreenAdapter mTypeAdapter;
    private GridView mTypeList, mChildList;//筛选
    private ScrollView mTypeChildView;
    private Button mSubmitBtn;
    private RelativeLayout mListRela;//筛选
    private View mViewList;
    /**
     * Marks which tab's panel is open; setClearNumberScreen sets at most one of them to 1, and
     * onItemClick checks them in order 1 to 4 to decide which filter id a pick updates.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;//筛选图标
    //多选框状态变量设置
    private View selectView;
    //选中记录
    private HashMap<String, String> selectId = new HashMap<>();
    /**
     * Passed unchanged to whichever list adapter onCreate builds.
     */
    private int isAssignment;
    /**
     * Set to 1 in onCreate when the stored company-code preference matches the compared value; it
     * picks the list adapter and hides the add-order button.
     */
    private int isPOLY;
    private ScreenTermTabView tabBtn;
    private List<FilterSet> mFilterList = new ArrayList<>();
    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;
    /**
     * Snapshot of selectId taken when filters are applied or a chip is removed; the chips in
     * mFilterList are built from it.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    /**
     * These names are used as lookup keys into mScreenEntity, so they must equal group names sent
     * by the server; tab2 and tab4 differ from the labels set on the tab bar.
     */
    private String tab1 = "日期", tab2 = "任务类型", tab3 = "状态", tab4 = "客户类别"; //筛选分类名称
    /**
     * Becomes true after the first page-1 bind and goes back to false on pull-down.
     */
    private boolean isAddScreen;
    /**
     * Comma-joined ids of selected orders, built in the receipt click and read when the check
     * request succeeds.
     */
    private String billId = "";//单据Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here is what lets onEventMainThread receive posted strings; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_search_sel);
        genCenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent(tab1, "类型", tab3, "更多");
        tabBtn.setOnTabClick(this);
        findViewById(R.id.stick_btn).setOnClickListener(this);
        // The preference string is compared ignoring case, so any spelling variant of the code
        // switches to the other adapter.
        String permission = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode");
        if (permission.equalsIgnoreCase("POLY")) {
            isPOLY = 1;
        }

        // Horizontal strip of active-filter chips; mFilterSetAdapter reads mFilterList directly,
        // so every rebuild of that list must be followed by a notify.
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(linearLayoutManager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        selectView = findViewById(R.id.select_view);
        allSelectTx = (TextView) findViewById(R.id.all_select_tx);
        selectView.setOnClickListener(this);
        allSelectTx.setOnClickListener(this);
        submitMoreTx = (TextView) findViewById(R.id.submit_more_tx);
        submitMoreTx.setOnClickListener(this);
        // Base label; the select-all click rewrites it with a count in brackets.
        submitMoreTx.setText("新增收票");
        // Must run before the adapters are attached below, because it assigns mTypeChildList,
        // mTypeList and mChildList.
        initScreenView();
        // The add-order button is hidden in the matching-company layout, and the other adapter
        // class renders the rows.
        if (isPOLY == 1) {
            findViewById(R.id.stick_btn).setVisibility(View.GONE);
            recordAdapter = new RepairPOLYListAdapter(this, mList, isAssignment);
        } else {//其他
            recordAdapter = new RepairListAdapter(this, mList, isAssignment);
        }
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down for a full reset and pull-up for the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Pull-down drops the keyword, every filter id and every selection, then reloads
                // the filter options; their success handler calls getData, so the list reloads
                // only after the options are rebuilt. The begin and end date texts are not reset,
                // so getData still sends what they show.
                keyWord = "";
                pageIndex = 1;
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;
                dateId = 0;
                rangeId = 0;
                postId = 0;
                moreId = 0;
                cooperationType = 0;
                isAddScreen = false;
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/GetAfterSaleRepairMoreScreen", 357, RepairListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Loads the next page with the current filters; onFailure rolls pageIndex back if
                // the request fails.
                pageIndex++;
                getData();
            }
        });
        // The type adapter receives the same selectId map that chips, delete and submit read.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // The first load starts with filter options, not with the list; the list request follows
        // from the 357 success branch.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/GetAfterSaleRepairMoreScreen", 357, RepairListActivity.this);
    }

    //筛选数据
    private void getData() {
        setLoadingDiaLog(true);
        HashMap<String, Object> map = mapParameter(
                put("status", postId),//状态
                put("taskId", rangeId),//任务类型
                put("dateRange", timeId),//日期
                put("cooperationType", cooperationType),//合作类型
                put("beginDate", getTextView(R.id.date_begin_btn).getText().toString()),//开始时间
                put("endDate", getTextView(R.id.date_end_btn).getText().toString()),//结束时间
                put("clientGradeId", moreId),//客户等级分类Id
                put("keyWord", keyWord)
        );
        // Answers arrive in onSuccess or onFailure under code 355 with pageIndex and
        // Config.pageSize as paging values.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/AfterSaleRepair/GetAfterSaleRepairList", pageIndex, Config.pageSize, 355, map, this);
    }

    /**
     * EventBus delivers posted strings here on the main thread; only "AllPaymentOrder" triggers a
     * reload from page 1 with the current filters.
     */
    public void onEventMainThread(String event) {
        if (event.equals("AllPaymentOrder")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_repair_repair_list_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "售后维修";
    }

    @Override
    protected void onIntentClick(View view) {
        // Opens the search screen with type 18 under request 294; onActivityResult accepts its
        // answer only with result code 338.
        startActivityForResult(new Intent(RepairListActivity.this, ProjectSearchActivity.class)
                .putExtra("type", 18), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(RepairListActivity.this, json.getString("msg"));
            }
        } else if (requestCode == 357) {//列表筛选条件
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Type groups are bound before the screen groups, and getData runs last, so the
                // first list request is sent only once both models exist.
                mScreenTypeBind(json);//筛选
                mScreenBind(JSON.parseObject(json.getString("data")));//筛选
                getData();
            } else {
                DialogBox.alertFins(RepairListActivity.this, json.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
                getData();
            } else {
                DialogBox.alert(RepairListActivity.this, json.getString("msg"));
            }
        } else if (requestCode == 732) {//检查选中单据能否收票
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                startActivity(new Intent(this, NewInvoicingActivity.class).putExtra("billType", 2)
                        .putExtra("intentType", 3).putExtra("isMultipleChoice", 1)
                        .putExtra("isPaymentType", 2).putExtra("billId", billId));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(RepairListActivity.this, error);
        if (requestCode == 355 && pageIndex > 1) pageIndex--;
        else if (mList.size() == 0) {
            finish();
        }
    }

    // 填充页面
    public void Bind(String result) {
        JSONObject item = JSON.parseObject(result);
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) isAddScreen = true;
        }
        // A missing or null "data" array adds nothing; on page 1 the list has already been cleared
        // and stays empty.
        JSONArray json = JSON.parseArray(item.getString("data"));
        if (json != null) {
            JSONObject list;
            for (int i = 0; i < json.size(); i++) {
                list = JSON.parseObject(json.get(i).toString());
                if (list != null) {
                    RepairList cList = new RepairList();
                    cList.id = list.getIntValue("id");
                    // The project id comes from the "projectInfo" key, and the status colours are
                    // fixed values rather than server values.
                    cList.projectId = list.getIntValue("projectInfo");
                    cList.repairDataId = list.getIntValue("repairDataId");
                    cList.taskId = list.getIntValue("taskId");
                    cList.status = list.getIntValue("status");
                    cList.statusStr = list.getString("statusStr");
                    cList.statusStrcolor = "#1F79FF";
                    cList.statusStrbgcolor = "#1F79FF";
                    cList.color = list.getString("statusColor");
                    cList.reminderStr = list.getString("taskName");
                    cList.code = list.getString("code");
                    // Both name and projectAddress are filled from "projectAddress".
                    cList.name = list.getString("projectAddress");
                    cList.clientName = list.getString("clientName");//客户名称
                    cList.content = list.getString("desc");
                    cList.add_time = list.getString("createTime");//创建时间
                    cList.clerkerName = list.getString("clerkerName");//销售顾问
                    cList.dutyPerson = list.getString("dutyPerson");//项目经理
                    cList.designerName = list.getString("designerName");//设计
                    cList.externalName = list.getString("externalName");//质监
                    cList.servererName = list.getString("servererName");//客服
                    cList.createName = list.getString("createName");//录入人
                    cList.gcName = list.getString("gcName");//工程部
                    cList.propertyName = list.getString("propertyName");//物业
                    cList.floorCode = list.getString("floorCode");//楼座
                    cList.roomCode = list.getString("roomCode");//房号
                    cList.projectAddress = list.getString("projectAddress");//项目地址
                    mList.add(cList);
                }
            }
        }
        // Without this notify the adapter would not show the new rows.
        recordAdapter.notifyDataSetChanged();
    }

    //筛选实体类
    public void mScreenBind(JSONObject json) {
        mScreenEntity.clear();
        JSONArray screeModule = JSON.parseArray(json.getString("screeModule")); //模块
        AllCustomerEntity customerEntity;
        if (screeModule != null) {
            JSONObject screeJson;
            for (int i = 0; i < screeModule.size(); i++) {
                screeJson = JSON.parseObject(screeModule.get(i).toString());
                if (screeJson != null) {
                    customerEntity = new AllCustomerEntity();
                    customerEntity.name = screeJson.getString("name");
                    customerEntity.mScreenList = new ArrayList<>();
                    JSONArray childArray = JSON.parseArray(screeJson.getString("childArray")); //子列表
                    if (childArray != null) {
                        JSONObject childJson;
                        for (int j = 0; j < childArray.size(); j++) {
                            childJson = JSON.parseObject(childArray.get(j).toString());
                            if (childJson != null) {
                                ChangeScreen screen = new ChangeScreen();
                                screen.id = childJson.getIntValue("id");
                                screen.name = childJson.getString("str");
                                screen.state = 0;
                                screen.userList = new ArrayList<>();
                                customerEntity.mScreenList.add(screen);
                            }
                        }
                    }
                    mScreenEntity.add(customerEntity);
                }
            }
        }
    }

    /**
     * Reads the same "screeModule" array as mScreenBind but takes children from "chilModuleArr",
     * giving each group number 4; afterwards the chips are rebuilt from the current selectId.
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        JSONObject dataJson = JSON.parseObject(json.getString("data"));
        JSONArray json2 = JSON.parseArray(dataJson.getString("screeModule"));
        AllCustomerEntity nEntity;
        if (json2 != null) {
            JSONObject mJSON;
            for (int i = 0; i < json2.size(); i++) {
                mJSON = JSON.parseObject(json2.get(i).toString());
                if (mJSON != null) {
                    nEntity = new AllCustomerEntity();
                    nEntity.name = mJSON.getString("name");
                    nEntity.number = 4;
                    nEntity.mScreenList = new ArrayList<>();
                    JSONArray mJOSNList = JSON.parseArray(mJSON.getString("chilModuleArr"));
                    if (mJOSNList != null) {
                        JSONObject mmJSON;
                        for (int j = 0; j < mJOSNList.size(); j++) {
                            mmJSON = JSON.parseObject(mJOSNList.get(j).toString());
                            if (mmJSON != null) {
                                ChangeScreen entity = new ChangeScreen();
                                entity.id = mmJSON.getIntValue("id");
                                entity.name = mmJSON.getString("str");
                                entity.state = 0;
                                nEntity.mScreenList.add(entity);
                            }
                        }
                    }
                    mScreenTypeEntity.add(nEntity);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
        _ErgodicScreenTab();
    }

    /**
     * Rebuilds the chips from selectId: for each key it finds the type group of that name and the
     * child whose id, as text, equals the stored value. With selectId {"A": "7"}, the chip gets
     * key "A" and the name of the child with id 7; with no match its value stays unset.
     */
    private void _ErgodicScreenTab() {
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        if (mSubmitSelectId != null && mSubmitSelectId.size() > 0) {
            for (String key : mSubmitSelectId.keySet()) {
                FilterSet filterSet = new FilterSet();
                filterSet.key = key;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            // The id is turned into a string because selectId stores values as
                            // strings.
                            if ((mScreenTypeEntity.get(i).mScreenList.get(j).id + "")
                                    .equals(mSubmitSelectId.get(key))) {
                                filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                            }
                        }
                    }
                }
                mFilterList.add(filterSet);
            }
            mFilterSetAdapter.notifyDataSetChanged();
        } else {
            mFilterSetAdapter.notifyDataSetChanged();
        }
        // The chip strip is hidden whenever no filter is active.
        if (mFilterList.size() == 0) {
            mFilterSetRCView.setVisibility(View.GONE);
        } else {
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_select_tx://全选
            case R.id.select_view://全选
                int size;
                // The action depends on the current label text: with 12 loaded rows, "全选" marks
                // all 12 and shows "新增收票 (12)"; the other label clears every mark and shows a
                // count of 0.
                if (allSelectTx.getText().toString().equals("全选")) {
                    size = mList.size();
                    for (int i = 0; i < size; i++) {
                        RepairList nEntity = mList.get(i);
                        nEntity.isAssignment = 1;//全部选中
                        mList.set(i, nEntity);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");
                    submitMoreTx.setText("新增收票 (" + mList.size() + ")");
                } else {//全部取消
                    for (int i = 0; i < mList.size(); i++) {
                        RepairList nEntity = mList.get(i);
                        nEntity.isAssignment = 0;
                        mList.set(i, nEntity);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("新增收票 (0)");
                }
                recordAdapter.notifyDataSetChanged();
                break;
            // Clears every filter id and highlight plus selectId, but sends no request; the list
            // changes only when the user applies the filters or refreshes.
            case R.id.clear_screen_tx: //清空
                timeId = 0;//日期筛选
                rangeId = 0;//任务类型筛选
                postId = 0;//状态筛选
                moreId = 0;//客户类别筛选
                dateId = 0;//时间筛选
                cooperationType = 0;//合作分类
                setScreenDataClearState();
                setScreenDataUserClearState();
                mScreenAdapter.notifyDataSetChanged();
                mScreenUserAdapter.notifyDataSetChanged();
                //任务类型筛选清空
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mSubmitSelectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.date_begin_btn: //时间选择器
                // The date fields react only while timeId is 5; for any other date option they
                // ignore taps.
                if (timeId == 5) {
                    setDate(getTextView(R.id.date_begin_btn));
                }
                break;
            case R.id.date_end_btn: //时间选择器
                if (timeId == 5) {
                    setDate(getTextView(R.id.date_end_btn));
                }
                break;
            // Tapping the backdrop closes the panel without applying anything.
            case R.id.list_view://清空背景
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.stick_btn: //新增维修单
                startActivity(new Intent(this, AddRepairOrderActivity.class));
                break;
            case R.id.submit_btn: //筛选
                // Applying takes a snapshot of selectId, reloads from page 1, rebuilds the chips
                // the same way _ErgodicScreenTab does, then closes the panel and resets the tab
                // styling.
                pageIndex = 1;
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                mFilterList.clear();
                if (mSubmitSelectId != null && mSubmitSelectId.size() > 0) {
                    for (String key : mSubmitSelectId.keySet()) {
                        FilterSet filterSet = new FilterSet();
                        filterSet.key = key;
                        for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                            if (mScreenTypeEntity.get(i).name.equals(key)) {
                                for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                    if ((mScreenTypeEntity.get(i).mScreenList.get(j).id + "")
                                            .equals(mSubmitSelectId.get(key))) {
                                        filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                    }
                                }
                            }
                        }
                        mFilterList.add(filterSet);
                    }
                    mFilterSetAdapter.notifyDataSetChanged();
                } else {
                    mFilterSetAdapter.notifyDataSetChanged();
                }
                if (mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else {
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.submit_more_tx://添加收票单
                // Counts every marked row but adds only ids above 0 to billId; with rows 4 and 9
                // marked, billId becomes "4,9" and the server check runs first.
                billId = "";
                int size1 = 0;
                for (int j = 0; j < mList.size(); j++) {
                    if (mList.get(j).isAssignment == 1) {
                        size1++;
                        if (mList.get(j).id > 0) {
                            if (TextUtils.isEmpty(billId)) {
                                billId = mList.get(j).id + "";
                            } else {
                                billId += "," + mList.get(j).id;
                            }
                        }
                    }
                }
                if (size1 > 0) {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/CheckCanSP", 732, mapParameter(
                            put("id", billId)
                    ), this);
                } else {
                    // With nothing marked, the invoicing screen opens directly with only the bill
                    // type.
                    startActivity(new Intent(this, NewInvoicingActivity.class).putExtra("billType", 2));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a date picker starting on today's date and writes the chosen day into the given
     * TextView; getData later sends that text as the begin or end date.
     */
    private void setDate(TextView textView) {
        // Sets the process-wide default locale to the resources' locale before the picker and
        // formatter are built.
        Locale.setDefault(getResources().getConfiguration().locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        c.set(year, month, dayOfMonth);
                        String format = (String) DateFormat.format("yyy-MM-dd", c);
                        textView.setText(format);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)
        );
        // The dialog window background is made transparent before the dialog is shown.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    @Override
    public void delete(String type) {
        if (selectId.containsKey(type)) {
            for (String key : selectId.keySet()) {
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            selectId.remove(type);
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            if (mSubmitSelectId != null && mSubmitSelectId.size() > 0) {
                for (String key : mSubmitSelectId.keySet()) {
                    FilterSet filterSet = new FilterSet();
                    filterSet.key = key;
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                if ((mScreenTypeEntity.get(i).mScreenList.get(j).id + "")
                                        .equals(mSubmitSelectId.get(key))) {
                                    filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                }
                            }
                        }
                    }
                    mFilterList.add(filterSet);
                }
                mFilterSetAdapter.notifyDataSetChanged();
            } else {
                mFilterSetAdapter.notifyDataSetChanged();
            }
            if (mFilterList.size() == 0) {
                mFilterSetRCView.setVisibility(View.GONE);
            } else {
                mFilterSetRCView.setVisibility(View.VISIBLE);
            }
            pageIndex = 1;
            getData();
        }
    }

    @Override
    public void tabLeft() { //第一个点击
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        screenTx.setText("单据日期");
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        findViewById(R.id.date_time_linear).setVisibility(View.VISIBLE);
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0);
            setScreenData(tab1);
            setScreenUserData("时间");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    @Override
    public void tabCenter() { //第二个点击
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
    public void tabRight() { //第三个点击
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
    public void tabRight1() { //第四个点击
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        findViewById(R.id.date_time_linear).setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            setScreenData(tab4);
            screenTx.setText(tab4);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    //设置清空数字
    private void setClearNumberScreen(int screen1, int screen2, int screen3, int screen4) {
        isScreen1 = screen1;
        isScreen2 = screen2;
        isScreen3 = screen3;
        isScreen4 = screen4;
    }

    //截取筛选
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

    private void setScreenUserData(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mUserList.clear();
                mUserList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes the working list back into the named group so the group holds the same objects in the
     * same order.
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
     * Same write-back for the secondary list.
     */
    private void setScreenDataUserState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mUserList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Unhighlights every option in the working list before a single new pick is applied.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    private void setScreenDataUserClearState() {
        for (int i = 0; i < mUserList.size(); i++) {
            mUserList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {//维修列表
            RepairList nEntity = mList.get(position);
            try {
                // The details screen receives the row's project id, id, bill number, repair data
                // id and task id.
                Intent intent = new Intent(this, TaskNodeDetailsPagerActivity.class);
                intent.putExtra("projectId", nEntity.projectId);
                intent.putExtra("id", nEntity.id);//唯一标识
                intent.putExtra("billNo", nEntity.code);//单据号
                intent.putExtra("repairDataId", nEntity.repairDataId);
                intent.putExtra("taskId", nEntity.taskId);
                startActivity(intent);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
        } else if (parent.getId() == R.id.type_list) {//筛选
            // Each grid acts as a single choice: the old state is read, all options are cleared,
            // then the tapped one toggles. Tapping the chosen date option again sets timeId back
            // to 0. Date picks neither reload nor close the panel; they wait for the apply button.
            if (isScreen1 == 1) {
                ChangeScreen dateEntity = mScreenList.get(position);
                int state = dateEntity.state;
                setScreenDataClearState();
                if (state == 0) {
                    timeId = dateEntity.id;
                    dateEntity.state = 1;
                } else {
                    timeId = 0;
                    dateEntity.state = 0;
                }
                mScreenList.set(position, dateEntity);
                setScreenDataState(tab1);
                mScreenAdapter.notifyDataSetChanged();
            } else if (isScreen2 == 1) {
                ChangeScreen dateEntity = mScreenList.get(position);
                int state = dateEntity.state;
                setScreenDataClearState();
                if (state == 0) {
                    rangeId = dateEntity.id;
                    dateEntity.state = 1;
                } else {
                    rangeId = 0;
                    dateEntity.state = 0;
                }
                mScreenList.set(position, dateEntity);
                setScreenDataState(tab2);
                // For task type, status and client category, a new pick closes the panel at once,
                // while deselecting keeps it open; both reload from page 1.
                if (dateEntity.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen3 == 1) {
                ChangeScreen dateEntity = mScreenList.get(position);
                int state = dateEntity.state;
                setScreenDataClearState();
                if (state == 0) {
                    postId = dateEntity.id;
                    dateEntity.state = 1;
                } else {
                    postId = 0;
                    dateEntity.state = 0;
                }
                mScreenList.set(position, dateEntity);
                setScreenDataState(tab3);
                if (dateEntity.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen4 == 1) {
                ChangeScreen dateEntity = mScreenList.get(position);
                int state = dateEntity.state;
                setScreenDataClearState();
                if (state == 0) {
                    moreId = dateEntity.id;
                    dateEntity.state = 1;
                } else {
                    moreId = 0;
                    dateEntity.state = 0;
                }
                mScreenList.set(position, dateEntity);
                setScreenDataState(tab4);
                if (dateEntity.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            }
        } else if (parent.getId() == R.id.child_list) {//更多筛选
            // Secondary picks follow the same toggle rule: on the date tab they set dateId and are
            // written back to "时间", on the fourth tab they set cooperationType under "更多筛选";
            // neither reloads the list.
            if (isScreen1 == 1) {
                ChangeScreen dateEntity = mUserList.get(position);
                int state = dateEntity.state;
                setScreenDataUserClearState();
                if (state == 0) {
                    dateId = dateEntity.id;
                    dateEntity.state = 1;
                } else {
                    dateId = 0;
                    dateEntity.state = 0;
                }
                mUserList.set(position, dateEntity);
                setScreenDataUserState("时间");
                mScreenUserAdapter.notifyDataSetChanged();
            } else if (isScreen4 == 1) {
                ChangeScreen dateEntity = mUserList.get(position);
                int state = dateEntity.state;
                setScreenDataUserClearState();
                if (state == 0) {
                    cooperationType = dateEntity.id;//合作分类
                    dateEntity.state = 1;
                } else {
                    cooperationType = 0;
                    dateEntity.state = 0;
                }
                mUserList.set(position, dateEntity);
                setScreenDataUserState("更多筛选");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        }
    }

    //筛选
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
        LinearLayout.LayoutParams screenRParams = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        screenRParams.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(screenRParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//选择返回
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            // The search screen's string carries a "&keyword=" prefix that is removed before it is
            // sent as keyWord.
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        } else if (requestCode == 16 && resultCode == 256) {
            final String addId = data.getStringExtra("addId");
            // Assignment asks for confirmation first; on confirm it joins the ids of marked rows
            // with commas and sends them with the chosen person under request 20872.
            new AlertDialog(RepairListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分派该人员？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String idStr = "";
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).isAssignment == 1) {
                                    if (TextUtils.isEmpty(idStr)) {
                                        idStr = mList.get(i).id + "";
                                    } else idStr += "," + mList.get(i).id;
                                }
                            }
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?" +
                                    "action=assign&workorderidstr=" + idStr + "&userid=" + addId, 20872, RepairListActivity.this);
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
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
