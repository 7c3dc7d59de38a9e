/*
 * Shows a paged list of payable bills, filters it through four tab panels plus a multi-group
 * status panel with removable chips, and hands a chosen set of bills to NewPaymentActivity. On
 * create, and on every pull-down refresh, the filter definition is fetched first under request
 * 357. Its success branch builds the filter groups and only then calls getData, so the bill list
 * always loads after the filters exist. getData posts the page, the applied filter ids, the date
 * range and the keyword; onSuccess routes each reply by request code, and Bind fills mList,
 * replacing it on page 1 and appending on later pages. The shared isAssignment flag, used by the
 * toolbar handlers, the back handling, row taps and the adapter, decides whether a row tap toggles
 * selection or opens the bill details.
 */
package com.mobile.cloudcubic.home.finance_new.payment.activity;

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
import com.mobile.cloudcubic.home.finance_new.payment.adapter.PaymentListNewAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 应付款
 */
public class PaymentListNewActivity extends BaseObjectActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    /**
     * Rows shown by recordAdapter, which holds this same list instance, so each change must be
     * followed by notifyDataSetChanged. Each row's own isAssignment field marks it as selected
     * while selection mode is on.
     */
    private ArrayList<WorkOrderList> mList = new ArrayList<>();
    /**
     * Built with the screen-level isAssignment and updated through setIsAssignment whenever
     * selection mode is entered or left.
     */
    private PaymentListNewAdapter recordAdapter;
    /**
     * Bill list view; its item taps are dispatched by onItemClick under the gencenter_list id.
     */
    private ListViewScroll genCenter_list;
    /**
     * Pull-to-refresh wrapper around the list; onSuccess and onFailure both call onRefreshComplete
     * so the pull indicator always stops.
     */
    private PullToRefreshScrollView mScrollView;

    /**
     * Four-tab header whose taps arrive as tabLeft, tabCenter, tabRight and tabRight1.
     */
    private ScreenTermTabView tabBtn;
    /**
     * Horizontal strip of chips, one per applied status filter, hidden whenever mFilterList is
     * empty.
     */
    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;
    /**
     * Chip data, rebuilt from mSubmitSelectId each time filters are applied or a chip is removed.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();
    /**
     * One-based page number; page 1 makes Bind replace the list, and onFailure rolls back a failed
     * increment.
     */
    private int pageIndex = 1;

    /**
     * Selection mode flag: 0 means a row tap opens details, 1 means a row tap toggles selection.
     * The starting value comes from the "isAssignment" intent extra, with 0 when the extra is
     * absent.
     */
    private int isAssignment;
    /**
     * Select-all toggle label; its current text, "全选" or "取消全选", decides which way the next tap
     * goes.
     */
    private TextView allSelectTx;
    private View selectView;
    /**
     * Bottom action that builds the payment set; its text carries the count of selected rows.
     */
    private TextView submitMoreTx;

    /**
     * 搜索条件
     */
    private String keyWord = "";
    /**
     * 时间条件
     */
    private int timeId;
    /**
     * 付款类别
     */
    private int rangeId;
    /**
     * 完工状态
     */
    private int postId;
    /**
     * 禁用状态id
     */
    private int dateId;

    private int moreId;

    /*-------------筛选---------------*/
    private RelativeLayout mListRela;
    /**
     * Panel controls: clear, the grid title and the quick-filter label, all wired to onClick in
     * initScreenView.
     */
    private TextView mClearScreenTx, screenTx, mScreenNameTx;
    /**
     * Applies the multi-group choices held in selectId and reloads the list.
     */
    private Button mSubmitBtn;

    /**
     * Dimmed area outside the panel; tapping it closes the panel without applying anything.
     */
    private View mViewList;
    /**
     * mTypeList shows the options of the open tab from mScreenList; mChildList shows mUserList.
     */
    private GridView mTypeList, mChildList;
    /**
     * Scrollable holder for the multi-group list, shown only by tabRight1; its height is fixed in
     * initScreenView.
     */
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    /**
     * mScreenAdapter backs mTypeList with mScreenList; mScreenUserAdapter backs mChildList with
     * mUserList.
     */
    private AllCustomerScreenTextAdapter mScreenAdapter, mScreenUserAdapter;
    /**
     * Backs mTypeChildList with mScreenTypeEntity and receives the selectId map itself.
     */
    private AllCustomerScreenAdapter mTypeAdapter;

    /**
     * mScreenEntity holds every group from the filter response for the tab panels;
     * mScreenTypeEntity holds only the three status groups for the multi-group panel.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * Working option list for the open tab; setScreenData fills it with the same ChangeScreen
     * objects that mScreenEntity holds, so a state change here also shows in the stored group.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * selectId maps a group name to the chosen option id as a decimal string and is passed into
     * mTypeAdapter. mSubmitSelectId is the applied copy, the only map getData reads.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    /**
     * Set to true after the first page-1 bind and back to false on pull-down refresh.
     */
    private boolean isAddScreen;

    /**
     * Group names used to look up options in mScreenEntity by name; the captions drawn on the tabs
     * are set separately in onCreate.
     */
    private String tab1 = "时间", tab2 = "付款类别", tab3 = "完工状态", tab4 = "禁用状态";

    /**
     * 筛选标识
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;
    /**
     * Selected rows converted by the submit action into BillReceipt items for NewPaymentActivity.
     */
    private List<BillReceipt> mBillList = new ArrayList<>();
    /**
     * Taken from the first selected row; both are reset at the start of each submit.
     */
    private String payeeId, payeeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive string events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        // With the extra set to 1 the list starts in selection mode.
        isAssignment = getIntent().getIntExtra("isAssignment", 0);

        // In normal mode both toolbar actions are shown; onIntentClick swaps these icons when
        // entering selection mode, and the back handlers restore them.
        setOperationImage1(R.mipmap.icon_all_search_sel);
        setOperationImage(R.mipmap.icon_all_xrj);

        genCenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // The visible captions differ from tab1 to tab4, which are the names used to find groups.
        tabBtn.setContent("日期", "类别", "状态", "更多");
        tabBtn.setOnTabClick(this);
        // The stick button of the shared layout is not used on this screen.
        findViewById(R.id.stick_btn).setVisibility(View.GONE);

        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal layout so the chips line up in one scrolling row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(linearLayoutManager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        // Chip removal comes back through delete.
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        selectView = findViewById(R.id.select_view);
        allSelectTx = (TextView) findViewById(R.id.all_select_tx);
        // Both the checkbox image and its label run the same select-all toggle in onClick.
        selectView.setOnClickListener(this);
        allSelectTx.setOnClickListener(this);

        /*--应付款！-*/
        submitMoreTx = (TextView) findViewById(R.id.submit_more_tx);
        // Starts with no count; the count is appended once rows are selected.
        submitMoreTx.setText("新增付款");
        submitMoreTx.setOnClickListener(this);
        // Must run before the adapters below are attached, because it assigns mTypeChildList,
        // mTypeList and mChildList.
        initScreenView();

        // Adapter gets the starting mode so rows are drawn with or without selection marks.
        recordAdapter = new PaymentListNewAdapter(this, mList, isAssignment);
        genCenter_list.setAdapter(recordAdapter);
        // Installs the empty-list view for this list.
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down, which resets and reloads from the filters, and pull-up, which
        // loads the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A full reset: keyword, page, both selection maps and every tab id are cleared
                // before the filter definition is fetched again. getData is not called here; it
                // runs from the 357 success branch once the groups are rebuilt, which also
                // restores the default "未禁用" choice.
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
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetFilterModule?filterModulesCode=yfk", 357, PaymentListNewActivity
                        .this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is raised before the request; onFailure lowers it again if the request
                // fails.
                pageIndex++;
                getData();
            }

        });
        /*--筛选-*/

        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        // Multi-group panel list; mTypeAdapter shares selectId, so choices made there land in that
        // map.
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);

        // Tab option grid; its taps reach onItemClick under the type_list id.
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        // Secondary option grid for the 禁用状态 group; its taps reach onItemClick under the
        // child_list id.
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        /**列表！*/
        setLoadingDiaLog(true);
        // First load: filter definition first, then the bill list from its success branch.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetFilterModule?filterModulesCode=yfk", 357, this);
    }

    /**
     * Requests one page of bills under request code 355, whose reply goes to Bind.
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Each status filter is read from mSubmitSelectId and sent as 0 when absent. For example,
        // an applied map of {"审核状态":"2"} sends auditStatus 2 with disableStatus and
        // reconciliationStatus both 0. beginDate and endDate are taken from the date buttons' text
        // whatever time option is chosen.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Y_Payable/GetPayBill", pageIndex, Config
                .pageSize, 355, mapParameter(put("finishedStatus", postId), put("dateRange", timeId),
                put("type", rangeId), put("beginDate", getTextView(R.id.date_begin_btn)
                        .getText().toString()), put("endDate", getTextView(R.id.date_end_btn)
                        .getText().toString()), put("disableStatus",
                        mSubmitSelectId.get("禁用状态") == null ? 0 : Utils.setInteger(mSubmitSelectId.get("禁用状态"))),
                put("reconciliationStatus", mSubmitSelectId.get("对账状态") == null ? 0 : Utils.setInteger
                        (mSubmitSelectId.get("对账状态"))), put("auditStatus",
                        mSubmitSelectId.get("审核状态") == null ? 0 : Utils.setInteger(mSubmitSelectId.get("审核状态"))),
                put("keyword", keyWord)), this);
    }

    /**
     * Handles string events posted through EventBus; only "AllPayment" reloads, from page 1 with
     * the current filters.
     */
    public void onEventMainThread(String EventBusID) {
        if (EventBusID.equals("AllPayment")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_collection_activity_collection_list_activity);
    }

    @Override
    protected String setTitleString() {
        // Title shown by the base activity.
        return "应付款";
    }

    /**
     * In selection mode, back leaves the mode: icons are restored, every row's flag is cleared and
     * the bottom bar is hidden. Otherwise the screen closes. The back key in onKeyDown does the
     * same.
     */
    @Override
    protected void onBackClick(View v) {
        if (isAssignment == 1) {
            isAssignment = 0;
            setOperationImage1(R.mipmap.icon_all_search_sel);
            setOperationImage(R.mipmap.icon_all_xrj);
            recordAdapter.setIsAssignment(isAssignment);
            // Rows are unselected so that no stale choice survives into the next selection
            // session.
            for (int i = 0; i < mList.size(); i++) {
                WorkOrderList entity1 = mList.get(i);
                entity1.isAssignment = 0;
                mList.set(i, entity1);
            }
            recordAdapter.notifyDataSetChanged();
            findViewById(R.id.bottom_linear).setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * The first tap enters selection mode; a tap while already in that mode opens the search
     * screen instead.
     */
    @Override
    protected void onIntentClick(View v) {
        if (isAssignment == 0) {
            isAssignment = 1;
            // One toolbar icon is hidden and the other becomes search, so the search path below is
            // reached through this same handler.
            setOperationImage1(0);
            setOperationImage(R.mipmap.icon_all_search_sel);
            recordAdapter.setIsAssignment(isAssignment);
            for (int i = 0; i < mList.size(); i++) {
                WorkOrderList entity1 = mList.get(i);
                entity1.isAssignment = 0;
                mList.set(i, entity1);
            }
            recordAdapter.notifyDataSetChanged();
            // Resets the select-all control and the count so they agree with the rows just
            // cleared.
            selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            allSelectTx.setText("全选");
            submitMoreTx.setText("新增付款");
            // The bottom bar with select-all and the submit action appears only in selection mode.
            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
        } else {
            Intent search = new Intent(this, ProjectSearchActivity.class)
                    .putExtra("type", 15);
            // Search results return with request 294 and are handled in onActivityResult.
            startActivityForResult(search, 294);
            // Passing 0 for both animations opens the search screen without a transition.
            overridePendingTransition(0, 0);
        }
    }
    /**
     * Opens the same search as onIntentClick in selection mode, under the same request code.
     */
    @Override
    protected void onIntentClick1(View v) {
        /**搜索*/
        Intent search = new Intent(this, ProjectSearchActivity.class)
                .putExtra("type", 15);
        startActivityForResult(search, 294);
        overridePendingTransition(0, 0);
    }

    /**
     * Loading and the pull indicator are closed before dispatch, so they end whichever branch
     * runs.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            // A reply counts as successful only with status 200; on any other status the server's
            // msg is shown and Bind is skipped.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, obj.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // Status groups are built first, which also rebuilds the chips, then the tab
                // groups, and only then is the list requested.
                mScreenTypeBind(obj);
                mScreenBind(obj);
                getData();
            } else {
                DialogBox.alertFins(this, obj.getString("msg"));
            }
        } else if (requestCode == 20872) { //一键分派
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
                getData();
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        } else if (requestCode == 732) { //一键生成付款
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                ActionSheetDialog mdialog = new ActionSheetDialog(this);
                mdialog.builder();
                mdialog.setCancelable(true);
                mdialog.setCanceledOnTouchOutside(true);

                mdialog.addSheetItem("新增付款单", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // billType 1 opens a payment bill and 2 a payment request; the
                                // fields are read inside the click handler, not when the sheet is
                                // built.
                                startActivity(new Intent(PaymentListNewActivity.this, NewPaymentActivity.class)
                                        .putExtra("billType", 1)
                                        .putExtra("payeeId", payeeId)
                                        .putExtra("payeeName", payeeName)
                                        .putExtra("mBillList",(Serializable)mBillList));
                            }
                        });
                mdialog.addSheetItem("新增付款申请", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(PaymentListNewActivity.this, NewPaymentActivity.class)
                                        .putExtra("billType", 2)
                                        .putExtra("payeeId", payeeId)
                                        .putExtra("payeeName", payeeName)
                                        .putExtra("mBillList",(Serializable)mBillList));
                            }
                        });
                mdialog.show();
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    /**
     * Loading and the pull indicator are closed first; the failure message comes from
     * Config.setRequestFailure.
     */
    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
        // A failed page past the first undoes the pull-up increment, so the next pull retries it:
        // page 3 fails, pageIndex returns to 2, and the next pull asks for 3 again. Any other
        // failure closes the screen if nothing is listed yet, including a failed first filter
        // request.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        } else if (mList.size() == 0) {
            finish();
        }
    }

    /**
     * Parses the data array of a bill-list reply into WorkOrderList rows.
     */
    public void Bind(String json) {
        JSONObject obj = JSON.parseObject(json);
        // Page 1 replaces the list; later pages append to it.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
            }
        }
        JSONArray jsonArray = JSON.parseArray(obj.getString("data"));
        // A reply without a data array leaves the list as it is, cleared if this was page 1.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
                // Entries that do not parse to an object are skipped.
                if (jsonObject1 != null) {
                    WorkOrderList entity = new WorkOrderList();
                    // id opens the details screen; dataId, datalocalid and byType are passed to
                    // details and into BillReceipt.
                    entity.id = jsonObject1.getIntValue("id");
                    entity.dataId = jsonObject1.getIntValue("dataId");
                    entity.datalocalid = jsonObject1.getIntValue("datalocalid");
                    entity.byTypeID = jsonObject1.getIntValue("byType");

                    entity.defineType = jsonObject1.getIntValue("defineType");
                    // The sqr value serves as the payee id in the same-payee check and as payeeId.
                    entity.custmoUserID = jsonObject1.getIntValue("sqr");
                    // projectInfo serves as the project key in the same-project check and in
                    // BillReceipt.cId.
                    entity.cId = jsonObject1.getIntValue("projectInfo");
                    entity.projectId = jsonObject1.getIntValue("projectId");
                    entity.project_C_Name = jsonObject1.getString("projectName");

                    entity.fksqrUserName = jsonObject1.getString("fksqrUserName");

                    // title holds sqrUserName; the submit action passes it on as numberStr.
                    entity.title = jsonObject1.getString("sqrUserName");
                    entity.name = jsonObject1.getString("appendTitle");
                    entity.remark = jsonObject1.getString("remark");
                    // Built from the raw strings: allprice "100" and noPrice "40" give "总金额¥100 /
                    // 未付金额¥40"; a missing value is concatenated as "null".
                    entity.categoryname = "总金额¥" + jsonObject1.getString("allprice") + " / 未付金额¥" + jsonObject1.getString("noPrice");
                    entity.add_time = jsonObject1.getString("createTime");

                    entity.noPrice = jsonObject1.getString("noPrice");
                    entity.realPrice = jsonObject1.getString("realPrice");
                    entity.discountPrice = jsonObject1.getString("discountPrice");
                    entity.allprice = jsonObject1.getString("allprice");
                    entity.savePrice = jsonObject1.getString("savePrice");
                    mList.add(entity);
                }
            }
        }

        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Builds mScreenEntity from every group in the filter reply; the tab panels read their options
     * from it by name.
     */
    public void mScreenBind(JSONObject result) {
        mScreenEntity.clear();

        JSONArray jsonArray = JSON.parseArray(result.getString("data"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject attributeObj = JSON.parseObject(jsonArray.get(i).toString());
                if (attributeObj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = attributeObj.getString("name");

                    // Each group gets its own list so later copies into mScreenList have a
                    // separate source per group.
                    entity.mScreenList = new ArrayList<>();
                    JSONArray jsonArray2 = JSON.parseArray(attributeObj.getString("childArray"));
                    if (jsonArray2 != null) {
                        for (int i2 = 0; i2 < jsonArray2.size(); i2++) {
                            JSONObject attributeObj2 = JSON.parseObject(jsonArray2.get(i2).toString());
                            if (attributeObj2 != null) {
                                ChangeScreen sub = new ChangeScreen();
                                sub.id = attributeObj2.getIntValue("id");
                                sub.name = attributeObj2.getString("str");
                                // The "未禁用" option starts selected, and its id becomes the
                                // starting dateId.
                                if (sub.name.equals("未禁用")) {
                                    dateId = sub.id;
                                    sub.state = 1;
                                } else {
                                    sub.state = 0;
                                }
                                sub.userList = new ArrayList<>();
                                entity.mScreenList.add(sub);
                            }
                        }
                    }

                    mScreenEntity.add(entity);
                }
            }
        }
    }

    /**
     * Builds mScreenTypeEntity from the filter reply, keeping only the three status groups. These
     * ChangeScreen objects are separate from those made in mScreenBind, so choices in the
     * multi-group panel do not change the tab panels.
     */
    public void mScreenTypeBind(JSONObject result) {
        mScreenTypeEntity.clear();

        JSONArray jsonArray = JSON.parseArray(result.getString("data"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject attributeObj = JSON.parseObject(jsonArray.get(i).toString());
                if (attributeObj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = attributeObj.getString("name");

                    // Every other group name is dropped here.
                    if (entity.name.equals("禁用状态") || entity.name.equals("对账状态") || entity.name.equals("审核状态")){
                        // Each kept group gets number 4 for mTypeAdapter.
                        entity.number = 4;
                        entity.mScreenList = new ArrayList<>();
                        JSONArray jsonArray2 = JSON.parseArray(attributeObj.getString("childArray"));
                        if (jsonArray2 != null) {
                            for (int i2 = 0; i2 < jsonArray2.size(); i2++) {
                                JSONObject attributeObj2 = JSON.parseObject(jsonArray2.get(i2).toString());
                                if (attributeObj2 != null) {
                                    ChangeScreen sub = new ChangeScreen();
                                    sub.id = attributeObj2.getIntValue("id");
                                    sub.name = attributeObj2.getString("str");
                                    // Only in the 禁用状态 group is "未禁用" preselected; options of the
                                    // other two groups all start unselected.
                                    if (entity.name.equals("禁用状态")) {
                                        if (sub.name.equals("未禁用")) {
                                            dateId = sub.id;
                                            sub.state = 1;
                                        } else {
                                            sub.state = 0;
                                        }
                                    } else {
                                        sub.state = 0;
                                    }
                                    entity.mScreenList.add(sub);
                                }
                            }
                        }
                        mScreenTypeEntity.add(entity);
                    }
                }
            }
        }
        // Refreshes the multi-group list, then rebuilds the chips from whatever selectId now
        // holds.
        mTypeAdapter.notifyDataSetChanged();
        _ErgodicScreenTab();
    }

    /**
     * Applies selectId and rebuilds the chip strip to match it.
     */
    private void _ErgodicScreenTab() {
        mSubmitSelectId.clear();
        // Copying keeps the applied map apart from the one edited in the panel.
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        // For each applied key the group of that name is found and the option whose id matches;
        // with {"对账状态":"3"}, the option with id 3 in that group gives the chip its name. With no
        // match the chip keeps its default value.
        for (String key : mSubmitSelectId.keySet()) {
            FilterSet entity = new FilterSet();
            entity.key = key;
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(key)) {
                    for (int i2 = 0; i2 < mScreenTypeEntity.get(i).mScreenList.size(); i2++) {
                        // The id is turned into a string because the map stores decimal strings.
                        if (("" + mScreenTypeEntity.get(i).mScreenList.get(i2).id).equals(mSubmitSelectId.get(key))) {
                            entity.value = mScreenTypeEntity.get(i).mScreenList.get(i2).name;
                        }
                    }
                }
            }
            mFilterList.add(entity);
        }
        mFilterSetAdapter.notifyDataSetChanged();
        // Hides the strip when nothing is applied so it takes no space.
        if (mFilterList.size() == 0) {
            mFilterSetRCView.setVisibility(View.GONE);
        } else {
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_view:
            case R.id.all_select_tx:
                // The label text decides the direction: "全选" selects every row and "取消全选" clears
                // them all.
                if (allSelectTx.getText().toString().equals("全选")) {
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList entity1 = mList.get(i);
                        entity1.isAssignment = 1;
                        mList.set(i, entity1);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");
                    // The count is the full row count; with 12 rows it reads "新增付款 (12)".
                    submitMoreTx.setText("新增付款 (" + mList.size() + ")");
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList entity1 = mList.get(i);
                        entity1.isAssignment = 0;
                        mList.set(i, entity1);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("新增付款 (0)");
                }
                // One refresh after the loop redraws every changed row.
                recordAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_more_tx: //新增付款
                // Payee and bill list restart for every submit, so nothing carries over from an
                // earlier selection.
                payeeId = ""; payeeName = "";
                mBillList.clear();
                String depositId = "";
                int isItem = 0, defineType = 0, debtorId = 0, countNumber = 0;
                int isWarn = 0, isCashier = 0;
                // 单据类型不同时记下冲突单据的类型
                int isTypeDiffer = 0, otherDefineType = 0;
                // Rows are checked in list order; the first selected row sets the reference
                // project, bill type and payee for all the others.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        countNumber++;
                        if (countNumber == 1) { //第1条
                            isItem = mList.get(i).cId; //项目id
                            String title = mList.get(i).title; //单据号码
                            defineType = mList.get(i).defineType; //单据类型
                            debtorId = mList.get(i).custmoUserID; //收款人
                        } else {
                            // Each check runs before the row is added, so a conflicting row never
                            // enters mBillList. The first conflict found ends the loop and sets
                            // one flag.
                            if (defineType == mList.get(i).defineType && defineType == 1 && mList.get(i).custmoUserID != debtorId) { //收款人
                                isWarn = 1;
                                break;
                            } else if (defineType == mList.get(i).defineType && defineType == 3 && mList.get(i).cId != isItem) { //项目
                                isCashier = 1;
                                break;
                            } else if (defineType != mList.get(i).defineType) {//单据类型不同
                                otherDefineType = mList.get(i).defineType;
                                isTypeDiffer = 1;
                                break;
                            }
                        }
                        // payeeId and payeeName come from the first row that reaches this point.
                        if (TextUtils.isEmpty(payeeId)) {
                            payeeId = "" + mList.get(i).custmoUserID;
                            payeeName = mList.get(i).fksqrUserName;
                        }
                        if (mList.get(i).cId > 0) {
                            if (TextUtils.isEmpty(depositId)) {
                                depositId = "" + mList.get(i).cId;
                            } else {
                                depositId += "," + mList.get(i).cId;
                            }
                        }
                        // Field names on BillReceipt differ from the source: allprice fills both
                        // receivablePrice and paidStr, realPrice fills VATAmountStr, noPrice fills
                        // unpaidStr and discountPrice fills preparerStr.
                        BillReceipt entity = new BillReceipt();
                        entity.id = mList.get(i).dataId;
                        entity.datalocalid = mList.get(i).datalocalid;
                        entity.title = mList.get(i).name; //单据名称
                        entity.cId = mList.get(i).cId;
                        entity.byType = mList.get(i).byTypeID;
                        entity.sqr = mList.get(i).custmoUserID; //收款人ID
                        entity.numberStr = mList.get(i).title; //单据号码
                        entity.name = mList.get(i).project_C_Name;
                        entity.receivablePrice = mList.get(i).allprice;
                        entity.paidStr = mList.get(i).allprice;
                        entity.VATAmountStr = mList.get(i).realPrice;
                        entity.unpaidStr = mList.get(i).noPrice;
                        entity.preparerStr = mList.get(i).discountPrice;
                        entity.savePrice = mList.get(i).savePrice;
                        entity.remark = mList.get(i).remark;
                        mBillList.add(entity);
                    }
                }

                // Conflicts are reported in a fixed order (payee, then project, then type), and
                // any one of them ends the action before the sheet appears. For example, two
                // type-1 rows with payees 10 and 11 set isWarn and show only the payee alert.
                if (countNumber > 0) {
                    if (isWarn == 1) {
                        DialogBox.alert(this, "只能选择同一收款人的付款单据");
                        return;
                    }
                    if (isCashier == 1) {
                        DialogBox.alert(this, "只能选择同一项目的付款单据");
                        return;
                    }
                    if (isTypeDiffer == 1) {
                        String[] title = {"项目付款单", "其它付款单", "项目退单"};
                        // The label array is indexed by defineType minus 1, so it expects both
                        // types in 1 to 3; types 1 and 3 give "不能同时选择项目付款单与项目退单".
                        DialogBox.alert(this, "不能同时选择" + title[defineType - 1] + "与" + title[otherDefineType - 1]);
                        return;
                    }
                    ActionSheetDialog mdialog = new ActionSheetDialog(this);
                    mdialog.builder();
                    mdialog.setCancelable(true);
                    mdialog.setCanceledOnTouchOutside(true);

                    mdialog.addSheetItem("新增付款单", ActionSheetDialog.SheetItemColor.Grad,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    startActivity(new Intent(PaymentListNewActivity.this, NewPaymentActivity.class)
                                            .putExtra("billType", 1)
                                            .putExtra("payeeId", payeeId)
                                            .putExtra("payeeName", payeeName)
                                            .putExtra("mBillList",(Serializable)mBillList));
                                }
                            });
                    mdialog.addSheetItem("新增付款申请", ActionSheetDialog.SheetItemColor.Grad,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    startActivity(new Intent(PaymentListNewActivity.this, NewPaymentActivity.class)
                                            .putExtra("billType", 2)
                                            .putExtra("payeeId", payeeId)
                                            .putExtra("payeeName", payeeName)
                                            .putExtra("mBillList",(Serializable)mBillList));
                                }
                            });
                    mdialog.show();
                } else {
                    // Shown when no row is selected.
                    ToastUtils.showShortCenterToast(this, "请选择需要付款的单据");
                }
                break;
            // Clear resets the tab ids, every option state in both tab lists and in all status
            // groups, and both maps. Nothing is reloaded and the chips are not rebuilt here.
            case R.id.clear_screen_tx:
                timeId = 0;
                rangeId = 0;
                postId = 0;
                moreId = 0;
                dateId = 0;
                // mScreenList holds the same objects as the stored group, so this also clears that
                // group's saved state.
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
            // The date buttons open a picker only while timeId is 5; with any other time choice a
            // tap does nothing.
            case R.id.date_begin_btn:
                if (timeId == 5) {
                    setDate(getTextView(R.id.date_begin_btn));
                }

                break;
            case R.id.date_end_btn:
                if (timeId == 5) {
                    setDate(getTextView(R.id.date_end_btn));
                }
                break;
            // Closing through the dimmed area resets all tab flags, so the next tap on a tab opens
            // it again.
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Applies the panel: the current selectId becomes the applied map, page 1 is reloaded,
            // the chips are rebuilt the same way as in _ErgodicScreenTab and the panel closes.
            case R.id.submit_btn:
                pageIndex = 1;
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                mFilterList.clear();
                for (String key : mSubmitSelectId.keySet()) {
                    FilterSet entity = new FilterSet();
                    entity.key = key;
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int i2 = 0; i2 < mScreenTypeEntity.get(i).mScreenList.size(); i2++) {
                                if (("" + mScreenTypeEntity.get(i).mScreenList.get(i2).id).equals
                                        (mSubmitSelectId.get(key))) {
                                    entity.value = mScreenTypeEntity.get(i).mScreenList.get(i2).name;
                                }
                            }
                        }
                    }
                    mFilterList.add(entity);
                }
                mFilterSetAdapter.notifyDataSetChanged();
                if (mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else {
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a date picker seeded with today and writes the chosen date into the given button,
     * where getData later reads it.
     */
    private void setDate(final TextView textView) {
        // Sets the process default locale to the one in the resource configuration before the
        // calendar and dialog are built.
        Locale.setDefault(getResources().getConfiguration().locale);
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); //获取当前年份
        int mMonth = c.get(Calendar.MONTH);//获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
        DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The captured calendar is reused, so the formatted text reflects the
                        // picked year, month and day.
                        c.set(year, month, day);
                        textView.setText((String) DateFormat.format("yyy-MM-dd", c));
                    }
                }, mYear, mMonth, mDay);
        // Transparent window background for the Holo light dialog theme.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * Called with a chip's key through the FilterSetListAdapter callback; a key that is not in
     * selectId is ignored.
     */
    @Override
    public void delete(String key) {
        // Clears the marked state of the removed group only. It
        // then drops the key, resubmits the rest, rebuilds the chips and reloads from page 1.
        if (selectId.containsKey(key)) {
            for (String key2 : selectId.keySet()) {
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int i2 = 0; i2 < mScreenTypeEntity.get(i).mScreenList.size(); i2++) {
                            mScreenTypeEntity.get(i).mScreenList.get(i2).state = 0;
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            selectId.remove(key);
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            for (String key2 : mSubmitSelectId.keySet()) {
                FilterSet entity = new FilterSet();
                entity.key = key2;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key2)) {
                        for (int i2 = 0; i2 < mScreenTypeEntity.get(i).mScreenList.size(); i2++) {
                            if (("" + mScreenTypeEntity.get(i).mScreenList.get(i2).id).equals(mSubmitSelectId.get(key2))) {
                                entity.value = mScreenTypeEntity.get(i).mScreenList.get(i2).name;
                            }
                        }
                    }
                }
                mFilterList.add(entity);
            }
            mFilterSetAdapter.notifyDataSetChanged();
            if (mFilterList.size() == 0) {
                mFilterSetRCView.setVisibility(View.GONE);
            } else {
                mFilterSetRCView.setVisibility(View.VISIBLE);
            }
            // Reloading from page 1 makes Bind replace the list rather than append to it.
            pageIndex = 1;
            getData();
        }

    }

    /**
     * Toggles the time panel: the first tap loads the tab1 options and opens it with the date row
     * visible, a second tap closes it. Opening another tab while one is open swaps the contents,
     * because only that tab's flag is set.
     */
    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        screenTx.setText(tab1);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        // The date row is shown only for the time tab; the other tabs hide it.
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

    /**
     * Same toggle as tabLeft for the tab2 group, without the date row.
     */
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

    /**
     * Same toggle for the tab3 group.
     */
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

    /**
     * Opens the multi-group status panel instead of the option grid, and hides the grid title.
     */
    @Override
    public void tabRight1() {
        mTypeList.setVisibility(View.GONE);
        mTypeChildView.setVisibility(View.VISIBLE);
        mChildList.setVisibility(View.GONE);
        screenTx.setVisibility(View.GONE);
        mScreenNameTx.setVisibility(View.GONE);
        findViewById(R.id.date_time_linear).setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            // Still loads the tab4 options into mScreenList; the visible content here is
            // mTypeChildList.
            setScreenData(tab4);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    /**
     * Callers pass either a single 1 or all zeros, so at most one tab counts as open; onItemClick
     * checks the flags in order 1 to 4.
     */
    private void setClearNumberScreen(int isScreen11, int isScreen22, int isScreen33, int isScreen44) {
        isScreen1 = isScreen11;
        isScreen2 = isScreen22;
        isScreen3 = isScreen33;
        isScreen4 = isScreen44;

    }

    /**
     * Shows one group's options in the grid; the list gets the group's own ChangeScreen objects,
     * not copies. When no group has that name, mScreenList keeps its earlier contents.
     */
    private void setScreenData(String key) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(key)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Same as setScreenData but fills mUserList for the secondary grid.
     */
    private void setScreenUserData(String key) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(key)) {
                mUserList.clear();
                mUserList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes mScreenList back into the named group, replacing the group's list with the same
     * objects in grid order.
     */
    private void setScreenDataState(String key) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(key)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes mUserList back into the named group in the same way.
     */
    private void setScreenDataUserState(String key) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(key)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mUserList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Clears every shown option first; each selection then marks one option, which keeps each tab
     * single-select.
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

    /**
     * Dispatches by the list that was tapped: bill rows, tab option grid or secondary grid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            WorkOrderList entity = mList.get(position);
            // In selection mode only rows with defineType 1 toggle; any other row shows a toast
            // and stays unchanged.
            if (isAssignment == 1) {
                if (entity.defineType != 1) {
                    ToastUtils.showShortCenterToast(this, "该单据不支持做项目付款/项目付款申请");
                    return;
                } else {
                    int assignmentNumber = 0;
                    if (entity.isAssignment == 1) {
                        entity.isAssignment = 0;
                        allSelectTx.setText("全选");
                    } else {
                        entity.isAssignment = 1;
                    }
                    // The count is recomputed over all rows: with 3 selected, choosing a fourth
                    // type-1 row shows "新增付款 (4)".
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isAssignment == 1) {
                            assignmentNumber++;
                        }
                    }
                    submitMoreTx.setText("新增付款 (" + assignmentNumber + ")");
                    mList.set(position, entity);
                    recordAdapter.notifyDataSetChanged();
                }
                return;
            }
            // Outside selection mode a tap opens the bill details with the ids taken from the row.
            try {
            Intent intent = new Intent(this, PaymentDetailsActivity.class);
            intent.putExtra("billId",entity.id);
            intent.putExtra("dataId",entity.dataId);
            intent.putExtra("datalocalid",entity.datalocalid);
            intent.putExtra("bytypeId",entity.byTypeID);
            startActivity(intent);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
        } else if (parent.getId() == R.id.type_list) {
            // Time tab: tapping an unselected option sets timeId to its id, and tapping the
            // selected one sets timeId back to 0. The panel stays open and nothing is reloaded.
            if (isScreen1 == 1) {
                ChangeScreen sub = mScreenList.get(position);
                int selectState = sub.state;
                setScreenDataClearState();
                if (selectState == 0) {
                    timeId = sub.id;
                    sub.state = 1;
                } else {
                    timeId = 0;
                    sub.state = 0;
                }

                mScreenList.set(position, sub);
                setScreenDataState(tab1);//刷新
                mScreenAdapter.notifyDataSetChanged();
            } else if (isScreen2 == 1) {
                ChangeScreen sub = mScreenList.get(position);
                int selectState = sub.state;
                setScreenDataClearState();
                if (selectState == 0) {
                    rangeId = sub.id;
                    sub.state = 1;
                } else {
                    rangeId = 0;
                    sub.state = 0;
                }
                mScreenList.set(position, sub);
                setScreenDataState(tab2);
                if (sub.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen3 == 1) {
                ChangeScreen sub = mScreenList.get(position);
                int selectState = sub.state;
                setScreenDataClearState();
                if (selectState == 0) {
                    postId = sub.id;
                    sub.state = 1;
                } else {
                    postId = 0;
                    sub.state = 0;
                }
                mScreenList.set(position, sub);
                setScreenDataState(tab3);
                if (sub.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen4 == 1) {
                ChangeScreen sub = mScreenList.get(position);
                int selectState = sub.state;
                setScreenDataClearState();
                if (selectState == 0) {
                    moreId = sub.id;
                    sub.state = 1;
                } else {
                    moreId = 0;
                    sub.state = 0;
                }
                mScreenList.set(position, sub);
                setScreenDataState(tab4);
                if (sub.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Secondary grid: single-select into dateId, written back into the 禁用状态 group; nothing
            // is reloaded.
            ChangeScreen sub = mUserList.get(position);
            int selectState = sub.state;
            setScreenDataUserClearState();
            if (selectState == 0) {
                dateId = sub.id;
                sub.state = 1;
            } else {
                dateId = 0;
                sub.state = 0;
            }
            mUserList.set(position, sub);
            setScreenDataUserState("禁用状态");
            mScreenUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the filter panel views and routes their clicks to onClick.
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);

        mTypeList = (GridView) findViewById(R.id.type_list);
        mChildList = (GridView) findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        screenTx = (TextView) findViewById(R.id.screen_tx);
        mScreenNameTx = (TextView) findViewById(R.id.screen_name_tx); //快速筛选字段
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

        // The cast expects the holder's parent to be a LinearLayout; its height is set from
        // Utils.getUISize with 1.15.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        linearParams.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(linearParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A search result strips the "&keyword=" prefix and reloads page 1: "&keyword=abc" becomes
        // keyWord "abc".
        if (requestCode == 294 && resultCode == 338) { //搜索
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        } else if (requestCode == 16 && resultCode == 256) { //人员分配
            final String exId = data.getStringExtra("addId");
            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) +
                    "]").setMsg("您确定要分派该人员？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String debtorNumber = "";
                            // Ids of the selected rows are joined with commas: rows 4 and 9 give
                            // "4,9".
                            for (int m = 0; m < mList.size(); m++) {
                                if (mList.get(m).isAssignment == 1) {
                                    if (TextUtils.isEmpty(debtorNumber)) {
                                        debtorNumber = "" + mList.get(m).id;
                                    } else {
                                        debtorNumber += "," + mList.get(m).id;
                                    }
                                }
                            }
                            setLoadingDiaLog(true);
                            // The reply comes back under request 20872 in onSuccess.
                            _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=assign" +
                                    "&workorderidstr=" + debtorNumber + "&userid=" + exId, 20872, PaymentListNewActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    /**
     * Back closes an open filter panel first, then leaves selection mode, and only then closes the
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                if (isAssignment == 1) {
                    isAssignment = 0;
                    setOperationImage1(R.mipmap.icon_all_search_sel);
                    setOperationImage(R.mipmap.icon_all_xrj);
                    recordAdapter.setIsAssignment(isAssignment);
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList entity1 = mList.get(i);
                        entity1.isAssignment = 0;
                        mList.set(i, entity1);
                    }
                    recordAdapter.notifyDataSetChanged();
                    findViewById(R.id.bottom_linear).setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
            // The back key is fully handled here and returns false without calling super; every
            // other key goes to super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared row list and ends the EventBus registration made in onCreate.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
