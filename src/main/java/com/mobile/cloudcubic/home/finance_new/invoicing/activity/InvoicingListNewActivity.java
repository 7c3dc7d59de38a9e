/*
 * Lists invoice bills page by page, with a tab-driven filter overlay, a keyword search and
 * removable filter chips. onCreate reads the bill context from the intent and requests the filter
 * module (flag 357). Its reply builds the tab groups in mScreenEntity and the 更多 groups in
 * mScreenTypeEntity, and only then is the first page posted (flag 355) and turned into rows by
 * Bind. Tab taps switch the overlay through the isScreen flags, and grid taps set timeId, rangeId
 * or postId; 更多 choices collect in selectId until submit, chip removal or a type rebind copies
 * them into mSubmitSelectId, which getData sends. Pull-down resets every filter and refetches the
 * module, pull-up asks for the next page, and onFailure undoes that page increment.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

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
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.finance_new.invoicing.adapter.InvoicingListNewAdapter;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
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
 * 开发票收发票
 */

public class InvoicingListNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    /**
     * Starts as the intent's billType and is later replaced by the id picked in the 单据类别 tab.
     * getData sends it as billType, and a value of 2 also decides which filter module is fetched
     * after a category tap.
     */
    private int rangeId;//单据类别
    /**
     * Empty when the intent gives none. While it is empty, filter module requests send billType 0
     * instead of the billType field.
     */
    private String billId; //关联单据id
    /**
     * Taken from the intent and never changed afterwards. Filter module requests send it only when
     * billId is not empty.
     */
    private int billType; //关联单据类型
    private String fromModule; //来源模块
    /**
     * Id of the option chosen in the 单据日期 tab, 0 for none. The begin and end date buttons open a
     * picker only when this is 5.
     */
    private int timeId;//时间
    private int dateId;//状态
    /**
     * Id chosen in the 状态 tab and sent as auditState; 0 means no choice.
     */
    private int postId;//状态
    private int moreId;//更多
    /**
     * Rows drawn by recordAdapter. A page-1 reply replaces them and later pages append to them,
     * see Bind.
     */
    private ArrayList<WorkOrderList> mList = new ArrayList<>();
    private InvoicingListNewAdapter recordAdapter; //单据列表适配器
    private ListViewScroll genCenter_list;//单据列表
    private PullToRefreshScrollView mScrollView;
    /**
     * 1-based page sent by getData. Pull-up increments it, and onFailure rolls it back when that
     * page fails.
     */
    private int pageIndex = 1;//当前页
    /**
     * Filled from the search screen's result and cleared again by pull-down.
     */
    private String keyWord = "";//搜索关键字

    private ScreenTermTabView tabBtn;//筛选条件
    private RecyclerView mFilterSetRCView;//筛选条件列表
    private FilterSetListAdapter mFilterSetAdapter;
    /**
     * One FilterSet for each applied key in mSubmitSelectId, drawn as removable chips in
     * mFilterSetRCView.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();
    private View mViewList;
    private TextView mClearScreenTx, screenTx, mScreenNameTx;
    private Button mSubmitBtn;//筛选提交按钮
    private GridView mTypeList, mChildList;
    private ListViewScroll mTypeChildList;//筛选类别列表
    private ScrollView mTypeChildView;
    private AllCustomerScreenAdapter mTypeAdapter;//筛选类别适配器
    private AllCustomerScreenTextAdapter mScreenAdapter, mScreenUserAdapter;//筛选子类别适配器
    /**
     * Every group from the filter module, looked up by name when a tab opens.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();//筛选父类
    /**
     * Only the groups named 类型, 客户类别, 归档类别 and 合作方式, shown in the 更多 panel through mTypeAdapter.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * Items of the group shown in the open tab's grid. It holds the same ChangeScreen objects as
     * that group's list in mScreenEntity.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();//筛选子集合
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();//子列表筛选集合
    private RelativeLayout mListRela;//筛选条件布局
    /**
     * At most one of these is 1, naming the tab whose overlay is open. onItemClick uses them to
     * decide which filter a grid tap sets.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;//筛选栏目
    /**
     * Pending 更多 choices, keyed by group name with the item id as text. This class only reads,
     * removes and clears entries, and it shares the map with mTypeAdapter.
     */
    private HashMap<String, String> selectId = new HashMap<>();//筛选id
    /**
     * Copy of selectId taken when filters are applied. getData and the chip row read this copy, so
     * pending choices have no effect until submit, chip removal or a type rebind.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();//提交筛选id

    private boolean isAddScreen;

    /**
     * Each label is both the overlay title and the group name that setScreenData matches against
     * the module's names. A label that matches no group leaves the grid with its previous items.
     */
    private String tab1 = "单据日期";
    private String tab2 = "单据类别";
    private String tab3 = "状态";
    private String tab4 = "类型";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so onEventMainThread can receive reload events; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_search_sel);
        // Both fields start from the same extra, default 0. rangeId later changes with the
        // category filter, while billType does not.
        rangeId = billType = getIntent().getIntExtra("billType", 0);
        billId = getIntent().getStringExtra("billId");
        fromModule = getIntent().getStringExtra("fromModule");
        // Null extras become empty strings, so getData sends empty text rather than null.
        if (TextUtils.isEmpty(billId)) billId = "";
        if (TextUtils.isEmpty(fromModule)) fromModule = "";
        setTitleContent(getIntent().getStringExtra("title"));
        genCenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);

        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        (tabBtn).setContent("日期", "类别", "状态", "更多");
        (tabBtn).setOnTabClick(this);

        findViewById(R.id.stick_btn).setOnClickListener(this);
        mFilterSetRCView = findViewById(R.id.filter_set_rcview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(layoutManager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        // This must run before the adapters further down are attached, because it looks up
        // mTypeChildList, mTypeList and mChildList.
        initScreenView();
        recordAdapter = new InvoicingListNewAdapter(this, mList);
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both the pull-down refresh and the pull-up paging handled below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down resets the search word, the page and every filter id and map, then
                // refetches the filter module. Its 357 reply rebuilds the groups and calls
                // getData, so the list reloads only after the filters are rebuilt.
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
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Invoice/GetFilterModule?billType=" + (TextUtils.isEmpty(billId) ? "0" : billType), 357, InvoicingListNewActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Moves to the next page; onFailure undoes this if the request fails.
                pageIndex += 1;
                getData();
            }
        });

        // selectId is handed to the type adapter, so the 更多 panel and this class work on the same
        // selections.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        // The first list request is not sent here; it happens only in the 357 reply, once the
        // filter groups exist.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/Invoice/GetFilterModule?billType=" + (TextUtils.isEmpty(billId) ? "0" : billType), 357, this);
    }

    /**
     * Posts the current filter state for page pageIndex with flag 355, whose reply goes to Bind.
     * The four 更多 filters come from mSubmitSelectId rather than selectId, and an absent key is
     * sent as empty text. The dates are read from the begin and end button labels as setDate wrote
     * them, and dateType is fixed at 1.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Invoice/GetList", pageIndex, Config.pageSize, 355,
                mapParameter(
                        put("dateRange", timeId),
                        put("billType", rangeId),
                        put("auditState", postId),
                        put("dateType", 1),
                        put("fromModule", fromModule),
                        put("billId", billId),
                        put("beginDate", getTextView(R.id.date_begin_btn).getText().toString()),
                        put("endDate", getTextView(R.id.date_end_btn).getText().toString()),
                        put("invoiceType", mSubmitSelectId.get("类型") == null ? "" : mSubmitSelectId.get("类型")),
                        put("customerType", mSubmitSelectId.get("客户类别") == null ? "" : mSubmitSelectId.get("客户类别")),
                        put("archiveCategory", mSubmitSelectId.get("归档类别") == null ? "" : mSubmitSelectId.get("归档类别")),
                        put("cooperationType", mSubmitSelectId.get("合作方式") == null ? "" : mSubmitSelectId.get("合作方式")),
                        put("keyword", keyWord)
                ), this);
    }

    /**
     * EventBus calls this on the main thread. The string AllInvoicing reloads from page 1 with the
     * current filters; other strings are ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("AllInvoicing")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_invoicing_activity_invoicing_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "开票收票";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Opens the search screen with type 16 and request code 294; onActivityResult reads its
     * keyword when result code 338 comes back. Passing 0, 0 turns off the transition animation.
     */
    @Override
    protected void onIntentClick(View view) {
        Intent searchIntent = new Intent(InvoicingListNewActivity.this, ProjectSearchActivity.class);
        searchIntent.putExtra("type", 16); //搜索类型
        startActivityForResult(searchIntent, 294);
        overridePendingTransition(0, 0);
    }

    /**
     * Routes replies by request flag: 355 is a list page, 357 is the full filter module followed
     * by the first list fetch, 5717 rebuilds only the 更多 groups after a category change, and 20872
     * is the assignment result followed by a list reload. Before routing, the loading dialog is
     * hidden and any pull-to-refresh ends. A status other than 200 shows the server's msg.
     */
    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            switch (json.getIntValue("status")) {
                case 200:
                    Bind(result);
                    break;
                default:
                    DialogBox.alertFins(this, json.getString("msg"));
                    break;
            }
        } else if (flag == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            switch (json.getIntValue("status")) {
                case 200:
                    // Type groups are bound first, and getData runs last, so the first list
                    // request already sees the mSubmitSelectId that _ErgodicScreenTab rebuilt.
                    mScreenTypeBind(json);
                    mScreenBind(json);
                    getData();
                    break;
                default:
                    DialogBox.alertFins(this, json.getString("msg"));
                    break;
            }
        } else if (flag == 5717) {
            JSONObject json = Utils.jsonIsTrue(result);
            switch (json.getIntValue("status")) {
                case 200:
                    mScreenTypeBind(json);
                    break;
                default:
                    DialogBox.alertFins(this, json.getString("msg"));
                    break;
            }
        } else if (flag == 20872) {
            JSONObject json = Utils.jsonIsTrue(result); //status msg
            switch (json.getIntValue("status")) {
                case 200:
                    ToastUtils.showShortCenterToast(this, json.getString("msg"));
                    getData();
                    break;
                default:
                    DialogBox.alert(this, json.getString("msg"));
                    break;
            }
        }
    }

    @Override
    public void onFailure(Object obj, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
        // When a page beyond the first fails, pageIndex is rolled back, so the next pull-up asks
        // for the same page again. A failure on page 1 while nothing is listed closes the screen;
        // if rows are already shown, the screen stays.
        if (pageIndex > 1) {
            pageIndex--;
        } else if (mList.size() == 0) { //返回上一页
            finish();
        }
    }

    /**
     * Turns a 355 reply into WorkOrderList rows. Page 1 empties mList first, so a refresh replaces
     * the rows, and later pages append. A missing data array leaves the list as it is, which is
     * empty after a page-1 clear.
     */
    public void Bind(String result) {
        JSONObject json = JSON.parseObject(result);//解析JsonObject字符串获取返回结果
        JSONArray array = null;
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
            }
        }

        array = JSON.parseArray(json.getString("data"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonMap = JSON.parseObject(array.get(i).toString());
                if (jsonMap != null) {
                    WorkOrderList entity = new WorkOrderList();
                    entity.id = jsonMap.getIntValue("id");
                    entity.billType = jsonMap.getIntValue("billType");
                    // Any billType other than 1 is shown as 收票 in orange. The action sheet in
                    // onClick creates bills with 1 and 2.
                    if (entity.billType == 1) //billType    1表示开票单据 2表示收票单据
                    {
                        entity.reminderStr = "开票";
                        entity.statusStrbgcolor = "#1F79FF";
                        entity.statusStrcolor = "#1F79FF";
                    } else {
                        entity.reminderStr = "收票";
                        entity.statusStrbgcolor = "#FA9016";
                        entity.statusStrcolor = "#FA9016";
                    }
                    entity.title = jsonMap.getString("invoiceApplyNo");
                    // Any state outside 0, 2 and 3 leaves statusStr empty.
                    if (jsonMap.getIntValue("state") == 0)//单据状态:  0：待提交；2：已审核；3：待审核
                        entity.statusStr = "待提交";
                    else if (jsonMap.getIntValue("state") == 2)
                        entity.statusStr = "已审核";
                    else if (jsonMap.getIntValue("state") == 3)
                        entity.statusStr = "待审核";
                    else
                        entity.statusStr = "";
                    entity.color = jsonMap.getString("stateColor");
                    entity.name = jsonMap.getString("projectAddress");
                    // The amount is appended as text, e.g. 1200.5 is shown as 开票金额¥1200.5.
                    entity.categoryname = "开票金额¥" + jsonMap.getString("invoiceAmount");
                    entity.companyName = jsonMap.getString("createUserName");
                    entity.add_time = jsonMap.getString("createTime");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mScreenEntity from every group in the module. Each child's id and str become a
     * ChangeScreen with state 0, so earlier highlights are dropped. The tab grids pick up the new
     * objects the next time setScreenData runs.
     */
    public void mScreenBind(JSONObject json) {
        mScreenEntity.clear();
        JSONArray moduleArray = JSON.parseArray(json.getString("data"));
        if (moduleArray != null) {
            for (int i = 0; i < moduleArray.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(moduleArray.get(i).toString());
                if (jsonObject != null) {
                    AllCustomerEntity ace = new AllCustomerEntity();
                    ace.name = jsonObject.getString("name");
                    ace.mScreenList = new ArrayList<>();
                    JSONArray array = JSON.parseArray(jsonObject.getString("childArray"));
                    if (array != null) {
                        for (int j = 0; j < array.size(); j++) {
                            JSONObject jsonMap = JSON.parseObject(array.get(j).toString());
                            if (jsonMap != null) {
                                ChangeScreen changeScreen = new ChangeScreen();
                                changeScreen.id = jsonMap.getIntValue("id");
                                changeScreen.name = jsonMap.getString("str");
                                changeScreen.state = 0;
                                changeScreen.userList = new ArrayList<>();
                                ace.mScreenList.add(changeScreen);
                            }
                        }
                    }
                    mScreenEntity.add(ace);
                }
            }
        }
    }

    /**
     * Rebuilds the 更多 groups and keeps only the four named ones. 类型 gets number 2 and the others
     * 4, a value passed along to the adapter with the entity. selectId is left intact, so
     * _ErgodicScreenTab can still show earlier choices as chips after the rebuild, while the new
     * items start with state 0.
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        JSONArray moduleArray = JSON.parseArray(json.getString("data"));
        if (moduleArray != null) {
            for (int i = 0; i < moduleArray.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(moduleArray.get(i).toString());
                if (jsonObject != null) {
                    AllCustomerEntity ace = new AllCustomerEntity();
                    ace.name = jsonObject.getString("name");
                    if (ace.name.equals("类型") || ace.name.equals("客户类别") || ace.name.equals("归档类别") || ace.name.equals("合作方式")) {
                        if (ace.name.equals("类型")) ace.number = 2;
                        else ace.number = 4;
                        ace.mScreenList = new ArrayList<>();
                        JSONArray array = JSON.parseArray(jsonObject.getString("childArray"));
                        if (array != null) {
                            for (int j = 0; j < array.size(); j++) {
                                JSONObject jsonMap = JSON.parseObject(array.get(j).toString());
                                if (jsonMap != null) {
                                    ChangeScreen changeScreen = new ChangeScreen();
                                    changeScreen.id = jsonMap.getIntValue("id");
                                    changeScreen.name = jsonMap.getString("str");
                                    changeScreen.state = 0;
                                    ace.mScreenList.add(changeScreen);
                                }
                            }
                        }
                        mScreenTypeEntity.add(ace);
                    }
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
        _ErgodicScreenTab();
    }

    /**
     * Applies selectId and rebuilds the chip row. For each key it finds the group with that name
     * and the child whose id, as text, equals the stored value; e.g. key 类型 with value "3" takes
     * the name of the 类型 child with id 3. With no match, the FilterSet value stays unset. Chip
     * order follows HashMap iteration, not selection order, and the row is hidden when no filter
     * is applied.
     */
    private void _ErgodicScreenTab() {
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
        if (mFilterList.size() == 0) mFilterSetRCView.setVisibility(View.GONE);
        else mFilterSetRCView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) { // 单击事件
            case R.id.clear_screen_tx: //清空筛选
                // Resets every tab id, every highlight and both selection maps, but it neither
                // reloads the list nor rebuilds the chips; the empty selection takes effect on
                // submit.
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
            case R.id.date_end_btn: //结束时间
                // The begin and end buttons open a picker only when the chosen date option has id
                // 5; otherwise their labels stay as they are.
                if (timeId == 5) setDate(getTextView(R.id.date_end_btn));
                break;
            case R.id.date_begin_btn: //开始时间
                if (timeId == 5) setDate(getTextView(R.id.date_begin_btn));
                break;
            case R.id.list_view: //筛选条件隐藏
                // Tapping the dimmed area closes the overlay and clears all tab flags, so the next
                // tab tap opens that tab instead of closing it.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.stick_btn:
                ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.builder();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.addSheetItem("新增开票", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // billType 1 here matches the 开票 rows in Bind, and 2 matches the 收票 rows.
                        startActivity(new Intent(InvoicingListNewActivity.this, NewInvoicingActivity.class).putExtra("billType", 1));
                    }
                });
                dialog.addSheetItem("新增收票", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(InvoicingListNewActivity.this, NewInvoicingActivity.class).putExtra("billType", 2));
                    }
                });
                dialog.show();
                break;
            case R.id.submit_btn:
                // Applies the panel in this order: go to page 1, then copy the pending selectId
                // into mSubmitSelectId before getData reads it, then rebuild the chips the same
                // way _ErgodicScreenTab does, and finally close the overlay.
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
                if (mFilterList.size() == 0) mFilterSetRCView.setVisibility(View.GONE);
                else mFilterSetRCView.setVisibility(View.VISIBLE);
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a date picker set to today and writes the chosen day into textView, which getData
     * later sends as beginDate or endDate. Before the calendar is created, the process-wide
     * default locale is set to the one in the resource configuration.
     */
    private void setDate(final TextView textView) { //筛选时间
        Locale.setDefault(getResources().getConfiguration().locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {//DataPickerDialog实现日期选择
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // The picker's month is 0-based and Calendar.set expects the same, so no offset is
                // needed.
                c.set(year, month, dayOfMonth);
                CharSequence seq = DateFormat.format("yyy-MM-dd", c);//将选中的日期格式化
                textView.setText(seq);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));//DataPickerDialog(0上下文,1主题,2日期变化监听器,c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH))
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * Called when a chip is removed; an unknown key does nothing. Otherwise it drops the key,
     * copies selectId into mSubmitSelectId, rebuilds the chips and reloads page 1. Any other
     * pending choices in selectId are applied at the same time.
     */
    @Override
    public void delete(String key) {
        if (selectId.containsKey(key)) {
            // This resets the highlights of the removed group only. The remaining selections keep
            // their highlight.
            for (String key1 : selectId.keySet()) {
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key1) && key1.equals(key)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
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
            if (mFilterList.size() == 0) mFilterSetRCView.setVisibility(View.GONE);
            else mFilterSetRCView.setVisibility(View.VISIBLE);
            pageIndex = 1;
            getData();
        }
    }

    @Override
    public void tabLeft() {//日期筛选下拉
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
        // The 更多 tab shows the scrollable type-group list and hides the grid and its title, but
        // setScreenData(tab4) still fills mScreenList.
        mTypeList.setVisibility(View.GONE);
        mTypeChildView.setVisibility(View.VISIBLE);
        mChildList.setVisibility(View.GONE);
        screenTx.setVisibility(View.GONE);
        mScreenNameTx.setVisibility(View.GONE);
        findViewById(R.id.date_time_linear).setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            setScreenData(tab4);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    /**
     * Callers pass at most one 1; all zeros means no overlay tab is open.
     */
    private void setClearNumberScreen(int isScreen1, int isScreen2, int isScreen3, int isScreen4) {
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
        this.isScreen3 = isScreen3;
        this.isScreen4 = isScreen4;
    }

    /**
     * Copies the named group's items into mScreenList for the grid. The copy holds the same
     * ChangeScreen objects, so state changes made through the grid also show in mScreenEntity. If
     * no group has that name, mScreenList is left unchanged.
     */
    private void setScreenData(String name) { //筛选子类
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void setScreenUserData(String name) {//子列表筛选数据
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
     * Replaces the named group's list with the grid's current mScreenList, so the next
     * setScreenData call for that tab shows the same highlights.
     */
    private void setScreenDataState(String name) {//点击筛选
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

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
     * Clears highlights only in the visible grid list. Because the objects are shared, the
     * matching group in mScreenEntity is cleared as well.
     */
    private void setScreenDataClearState() { //清空筛选
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    private void setScreenDataUserClearState() {
        for (int i = 0; i < mUserList.size(); i++) {
            mUserList.get(i).state = 0;
        }
    }

    /**
     * Three lists share this listener and are told apart by the parent's view id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) { //详情
            WorkOrderList data = mList.get(position);
            try {
                // Opens the detail screen with the row's id and billType.
                Intent intent = new Intent(this, InvoicingBillingActivity.class);
                intent.putExtra("billId", data.id);
                intent.putExtra("billType", data.billType);
                startActivity(intent);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
        } else if (parent.getId() == R.id.type_list) {//类别
            // Grid taps work as a single-choice toggle for the open tab: the tapped item's old
            // state is read before all items are cleared. Example: tapping item id 3 while it is
            // unselected sets timeId to 3 and highlights it, and tapping it again sets timeId to
            // 0. The date tab does not reload the list; its choice is sent with the next getData.
            if (isScreen1 == 1) {
                ChangeScreen screen = mScreenList.get(position);
                int state = screen.state;
                setScreenDataClearState();
                if (state == 0) {
                    timeId = screen.id;
                    screen.state = 1;
                } else {
                    timeId = 0;
                    screen.state = 0;
                }
                mScreenList.set(position, screen);
                setScreenDataState(tab1);
                mScreenAdapter.notifyDataSetChanged();
            } else if (isScreen2 == 1) {
                ChangeScreen screen = mScreenList.get(position);
                int state = screen.state;
                setScreenDataClearState();
                if (state == 0) {
                    rangeId = screen.id;
                    screen.state = 1;
                } else {
                    rangeId = 0;
                    screen.state = 0;
                }
                mScreenList.set(position, screen);
                setScreenDataState(tab2);
                // Choosing category id 2 refetches the 更多 groups for that bill type. Any other
                // choice, including none, refetches them for the screen's default (0 while billId
                // is empty). Either reply arrives under flag 5717 and rebuilds only
                // mScreenTypeEntity.
                if (rangeId == 2) {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_GET_JSON("/api/Invoice/GetFilterModule?billType=" + rangeId, 5717, InvoicingListNewActivity.this);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_GET_JSON("/api/Invoice/GetFilterModule?billType=" + (TextUtils.isEmpty(billId) ? "0" : billType), 5717, InvoicingListNewActivity.this);
                }
                // A new choice closes the overlay, while clearing a choice keeps it open with the
                // grid redrawn. In both cases the list reloads from page 1.
                if (screen.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen3 == 1) {
                ChangeScreen screen = mScreenList.get(position);
                int state = screen.state;
                setScreenDataClearState();
                if (state == 0) {
                    postId = screen.id;
                    screen.state = 1;
                } else {
                    postId = 0;
                    screen.state = 0;
                }
                mScreenList.set(position, screen);
                setScreenDataState(tab3);
                if (screen.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen4 == 1) {
                ChangeScreen screen = mScreenList.get(position);
                int state = screen.state;
                setScreenDataClearState();
                if (state == 0) {
                    moreId = screen.id;
                    screen.state = 1;
                } else {
                    moreId = 0;
                    screen.state = 0;
                }
                mScreenList.set(position, screen);
                setScreenDataState(tab4);
                if (screen.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            }
        } else if (parent.getId() == R.id.child_list) {//禁用状态
            // Same toggle for the child grid; the result is written back into the group named
            // 禁用状态.
            ChangeScreen screen = mUserList.get(position);
            int state = screen.state;
            setScreenDataUserClearState();
            if (state == 0) {
                dateId = screen.id;
                screen.state = 1;
            } else {
                dateId = 0;
                screen.state = 0;
            }
            mUserList.set(position, screen);
            setScreenDataUserState("禁用状态");
            mScreenUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the overlay views and routes their clicks to onClick. The height of mTypeChildView
     * comes from Utils.getUISize with factor 1.15. Its layout params are cast to
     * LinearLayout.LayoutParams, so its parent must be a LinearLayout.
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
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        layoutParams.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 338 from search request 294 carries searchStr. The leading &keyword= is
        // removed, e.g. "&keyword=abc" becomes "abc", and page 1 is reloaded.
        if (requestCode == 294 && resultCode == 338) //搜索结果
        {
            pageIndex = 1;
            keyWord = intent.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        } else if (requestCode == 16 && resultCode == 256) {
            String exId = intent.getStringExtra("addId");
            new AlertDialog(InvoicingListNewActivity.this).builder()
                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分派该人员？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String ids = "";
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).isAssignment == 1) {  //工单分配状态
                                    if (TextUtils.isEmpty(ids)) {
                                        ids = "" + mList.get(i).id;
                                    } else {
                                        ids = ids + "," + mList.get(i).id;
                                    }
                                }
                            }
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=assign&workorderidstr=" + ids + "&userid=" + exId, 20872, InvoicingListNewActivity.this);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open overlay and finishes only when the overlay is hidden.
        // Returning false in both cases skips the superclass handling.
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
        // Unregisters from EventBus so that no reload events reach a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
