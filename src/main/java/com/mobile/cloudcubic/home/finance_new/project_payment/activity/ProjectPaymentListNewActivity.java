/*
 * Shows a paged list of project payment records from the server, with a tabbed filter panel, a row
 * of removable filter chips and a multi-select mode that starts the receipt-entry screen. At
 * startup the activity first requests the filter definitions (tag 357). When that succeeds, it
 * builds the time, payment-type, status and supplier option groups and only then requests the
 * first list page (tag 355), whose rows Bind turns into WorkOrderList items. The chosen filters
 * live in int fields (timeId, dateId, rangeId, postId, moreId) and in the selectId map, and
 * getData reads the int fields, pageIndex and keyWord on every request. Any filter or search
 * change therefore resets pageIndex to 1 before calling getData. Multi-select state is the
 * isAssignment flag, held both on the activity and on each row, and pushed to the adapter through
 * setIsAssignment.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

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
import com.mobile.cloudcubic.home.finance_new.invoicing.activity.NewInvoicingActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.ProjectPaymentListNewAdapter;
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
 * 项目付款（new）
 * */
public class ProjectPaymentListNewActivity extends BaseObjectActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        ScreenTermTabView.onScreenTabCick,
        FilterSetListAdapter.onFilterSetCick {

    /**
     * 1-based page number sent with each list request. Pull-up adds one; refresh, search, filter
     * and event reloads reset it to 1 so that Bind replaces the rows instead of appending.
     */
    private int pageIndex = 1;
    /**
     * Search text sent as "keyword". It is set from the search screen's result and cleared only by
     * pull-down refresh, so it survives filter changes.
     */
    private String keyWord = "";
    private ListViewScroll genCenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * Rows shown by recordAdapter, which was built on this same list. Every change here is
     * followed by notifyDataSetChanged so the list view stays in step.
     */
    private ArrayList<WorkOrderList> mList = new ArrayList<>();
    private ProjectPaymentListNewAdapter recordAdapter;
    /**
     * Sent as auditStatus; deselecting a status chip puts it back to 0.
     */
    private int postId; //审批状态
    //==========时间筛选================
    private GridView mTypeList;
    /**
     * Option groups parsed from the filter response, each holding a name and its chips.
     * setScreenData and setScreenUserData look groups up here by name.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    private AllCustomerScreenTextAdapter mScreenAdapter;
    /**
     * Chips currently shown in the type_list grid. They are the same ChangeScreen objects as in
     * the matching group of mScreenEntity, and setScreenDataState copies the list back into that
     * group after a tap.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    private GridView mChildList;
    private AllCustomerScreenTextAdapter mScreenUserAdapter;
    /**
     * Chips of the "时间" group shown in the child_list grid, used to pick dateId.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * Overlay that holds the filter panel. It is visible only while one of the four tabs is open.
     */
    private RelativeLayout mListRela;
    private View mViewList;
    private int timeId; //日期类型
    private int dateId; //日期范围，5为自定义时间
    //==========类型筛选====================
    private ListViewScroll mTypeChildList;
    /**
     * Groups shown in the list panel: the supplier group from mScreenTypeBind plus the "时间区间"
     * entry that mScreenBind appends. It is also used to turn selected ids back into chip labels.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private AllCustomerScreenAdapter mTypeAdapter;
    private ScrollView mTypeChildView;
    private Button mSubmitBtn;

    private int rangeId; //付款类型
    /**
     * Sent as "sid". It is set from chips in the fourth tab.
     */
    private int moreId;
    private TextView screenTx;
    private TextView mScreenNameTx;
    /**
     * Pending list-panel choices, mapping a group name to the chosen option id as a string. The
     * same map object is handed to mTypeAdapter. This class only copies, clears or removes its
     * entries.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    /**
     * Snapshot of selectId taken when choices are applied. The chip row mFilterList is built from
     * this snapshot.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();

    /**
     * Open-tab flags. setClearNumberScreen sets all four together, so at most one is 1, and
     * onItemClick uses them to decide which filter field a chip tap changes.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;
    private TextView mClearScreenTx;
    private RecyclerView mFilterSetRCView;
    /**
     * Applied-filter chips shown in filter_set_rcview, one per key in mSubmitSelectId. The value
     * is the label of the option whose id matches, and it stays null when none matches.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();
    private FilterSetListAdapter mFilterSetAdapter;
    private ScreenTermTabView tabBtn;

    /**
     * Group names looked up in mScreenEntity, so they must equal the "name" values the server
     * returns. tab3 is also used as the third tab's label.
     */
    private String tab1 = "日期类型", tab2 = "付款类型", tab3 = "状态", tab4 = "供应商";

    /**
     * Set by Bind on a page-1 result and reset by pull-down refresh.
     */
    private boolean isAddScreen;

    //多选新增收票
    private TextView submitMoreTx;
    private TextView allSelectTx;
    private View selectView;

    private int isAssignment = 0; //是否开启多选新增收票  0-关闭 1-开启
    /**
     * Comma-joined ids of the selected rows, rebuilt on each tap of submit_more_tx. It is sent to
     * the check request and then passed to NewInvoicingActivity.
     */
    private String billId = "";


    @Override
    protected String setTitleString() {
        return "项目付款";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onEventMainThread receive posted strings such as "AllPaymentOrder". onDestroy
        // unregisters, which keeps the registration paired with this activity's lifetime.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        // Normal-mode icons. onIntentClick1 and onIntentClick handle taps on them, and leaving
        // multi-select restores exactly these two images.
        setOperationImage1(R.mipmap.icon_all_search_sel);
        setOperationImage(R.mipmap.icon_all_xrj);
        genCenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("时间", "类型", tab3, "更多");
        tabBtn.setOnTabClick(this);
        findViewById(R.id.stick_btn).setOnClickListener(this);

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
        submitMoreTx.setText("新增收票");

        // Must run before the adapters below are attached, because it assigns mTypeList,
        // mChildList and mTypeChildList.
        initScreenView();

        // The int is passed by value, so this adapter sees 0 here. Later mode changes reach it
        // only through setIsAssignment.
        recordAdapter = new ProjectPaymentListNewAdapter(this, mList, isAssignment);
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH turns on pull-down refresh and pull-up paging, which are handled by the two
        // callbacks below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down is a full reset: it clears the search text, the page, every int filter
                // and both selection maps, then fetches the filter definitions again. The 357
                // success handler rebuilds the groups and chips and reloads page 1.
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
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Financial/GetPaidMoreScreen", 357, ProjectPaymentListNewActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Loads the next page; onFailure steps pageIndex back if this load fails.
                pageIndex += 1;
                getData();
            }
        });

        // The adapter receives the selectId map itself, so the adapter, submit_btn and delete all
        // work on one shared map.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        // The first load fetches the filter definitions only. The list request is made from the
        // 357 success branch, so rows are never requested before the option groups exist.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/Financial/GetPaidMoreScreen", 357, this);
    }

    /**
     * Posts the list request for pageIndex with Config.pageSize rows under tag 355. Every int
     * filter is sent on each call, with 0 where nothing is chosen. beginDate and endDate are
     * whatever text the two date buttons hold, whatever value dateId has.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Financial/GetPaidList", pageIndex, Config.pageSize, 355,
                mapParameter(put("auditStatus", postId),
                        put("gatherBillType", rangeId),
                        put("dateType", timeId),
                        put("dateRange", dateId),
                        put("beginDate", getTextView(R.id.date_begin_btn).getText().toString()),
                        put("endDate", getTextView(R.id.date_end_btn).getText().toString()),
                        put("sid", moreId),
                        put("keyword", keyWord)), this);
    }

    //收到刷新事件时重新加载列表
    public void onEventMainThread(String str) {
        // Other strings on the bus are ignored. Filters and keyword are kept; only the page is
        // reset.
        if (str.equals("AllPaymentOrder")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_pay_list_activity);
    }

    @Override
    protected void onBackClick(View v) {
        // In multi-select mode the back arrow leaves the mode instead of closing. It restores the
        // icons, clears every row's flag and hides the bottom bar. onKeyDown repeats these steps,
        // so change both together.
        if (isAssignment == 1) {
            isAssignment = 0;
            setOperationImage1(R.mipmap.icon_all_search_sel);
            setOperationImage(R.mipmap.icon_all_xrj);
            recordAdapter.setIsAssignment(isAssignment);
            for (int j = 0; j < mList.size(); j++) {
                WorkOrderList workOrderList = mList.get(j);
                workOrderList.isAssignment = 0;
                mList.set(j, workOrderList);
            }
            recordAdapter.notifyDataSetChanged();
            findViewById(R.id.bottom_linear).setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * 开启多选新增收票，已开启时搜索
     **/
    @Override
    protected void onIntentClick(View v) {
        //开启多选
        if (isAssignment == 0) {
            // Entering multi-select clears every row's flag, resets the select-all label and the
            // count text to 0, and shows the bottom bar. The second icon becomes search, so the
            // next tap here takes the else branch and opens the search screen.
            isAssignment = 1;
            setOperationImage1(0);
            setOperationImage(R.mipmap.icon_all_search_sel);
            selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            allSelectTx.setText("全选");
            submitMoreTx.setText("新增收票 (0)");
            recordAdapter.setIsAssignment(isAssignment);
            for (int j = 0; j < mList.size(); j++) {
                WorkOrderList workOrderList = mList.get(j);
                workOrderList.isAssignment = 0;
                mList.set(j, workOrderList);
            }
            recordAdapter.notifyDataSetChanged();
            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
        } else {
            // Request code 294 is matched in onActivityResult, together with result code 338 and
            // the "searchStr" extra.
            startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 9),
                    294);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 搜索
     **/
    @Override
    protected void onIntentClick1(View v) {
        startActivityForResult(new Intent(this, ProjectSearchActivity.class)
                .putExtra("type", 9), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The loading dialog and the pull-refresh indicator are finished first for every tag. The
        // tag then picks the handler: 355 list page, 357 filter definitions, 20872 and 732 the two
        // action requests.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // A status of 200 means success; any other status shows the server's "msg".
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (tag == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Order matters. mScreenTypeBind clears mScreenTypeEntity, then mScreenBind
                // appends the "时间区间" entry to that same list. Swapping the two calls would wipe
                // that entry.
                mScreenTypeBind(jsonObject);
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                mScreenBind(object);
                // The first list load, and every reload after pull-down refresh, starts here, once
                // the option groups are in place.
                getData();
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                // Reloads with the current pageIndex rather than resetting it to 1.
                getData();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (tag == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The invoice screen opens only after the server accepts the selected ids. It
                // carries billId and the extras that mark a multi-choice flow.
                startActivity(new Intent(this, NewInvoicingActivity.class)
                        .putExtra("billType", 2)
                        .putExtra("intentType", 3)
                        .putExtra("isMultipleChoice", 1)
                        .putExtra("isPaymentType", 2)
                        .putExtra("billId", billId));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object bean, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, bean);
        // A failed page load rolls the page back, so the next pull-up asks for the same page
        // again. For example, if page 3 fails, pageIndex becomes 2 and the next pull-up requests
        // 3.
        if (tag == 355 && pageIndex > 1) {
            pageIndex -= 1;
        }
        // When pageIndex is 1 and no rows are shown, a failure of any tag closes the screen,
        // including a failed filter request at startup.
        if (pageIndex == 1) {
            if (mList.size() == 0) {
                finish();
            }
        }
    }

    /**
     * 付款订单列表
     **/
    public void Bind(String result) {
        // Page 1 clears the rows first so results replace them; later pages append.
        JSONObject jsonObject = JSON.parseObject(result);
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
            }
        }
        // If "data" is missing or not an array, nothing is added, but the adapter is still
        // notified, so page 1 then shows an empty list.
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("data"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject data = JSON.parseObject(jsonArray.get(i).toString());
                if (data != null) {
                    WorkOrderList workOrderList = new WorkOrderList();
                    workOrderList.id = data.getIntValue("id");
                    workOrderList.status = data.getIntValue("status");
                    workOrderList.statusStr = data.getString("state");
                    workOrderList.statusStrcolor = data.getString("color");
                    workOrderList.statusStrbgcolor = data.getString("bgcolor");

                    // Server fields are mapped onto WorkOrderList fields that have other names,
                    // for example costCode to title, projectName to code and createBy to
                    // companyName. The "type" value in reminderStr is read again in onItemClick to
                    // choose the bill type.
                    workOrderList.color = data.getString("stateColor");
                    workOrderList.reminderStr = data.getString("type");
                    workOrderList.statusStrcolor = data.getString("color");
                    workOrderList.statusStrbgcolor = data.getString("bgcolor");
                    workOrderList.title = data.getString("costCode");
                    workOrderList.code = data.getString("projectName");
                    workOrderList.add_time = data.getString("createTime");
                    // Combines the two amounts into one text line. For example, realPrice 100 and
                    // allprice 300 give "本次付款¥100/应付金额¥300". A missing field shows as "null"
                    // because Java string concatenation writes null that way.
                    workOrderList.categoryname = "本次付款¥" + data.getString("realPrice") + "/应付金额¥" + data.getString("allprice");
                    workOrderList.companyName = data.getString("createBy");
                    workOrderList.payeeName = data.getString("bankUser");
                    mList.add(workOrderList);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 筛选栏目
     **/
    public void mScreenBind(JSONObject object) {
        // Rebuilds mScreenEntity from data.screeModule. Each group gets its chips from childArray
        // (id, str), all starting unselected, and the group names become the keys that tab1 to
        // tab4 and "时间" look up.
        mScreenEntity.clear();
        JSONArray jsonArray = JSON.parseArray(object.getString("screeModule"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject data = JSON.parseObject(jsonArray.get(i).toString());
                if (data != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = data.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray childArray = JSON.parseArray(data.getString("childArray"));
                    if (childArray != null) {
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject chilData = JSON.parseObject(childArray.get(j).toString());
                            if (chilData != null) {
                                ChangeScreen screen = new ChangeScreen();
                                screen.id = chilData.getIntValue("id");
                                screen.name = chilData.getString("str");
                                screen.state = 0;
                                screen.userList = new ArrayList<>();
                                entity.mScreenList.add(screen);
                            }
                        }
                    }
                    mScreenEntity.add(entity);
                    // Finding the "单据日期" group also appends a "时间区间" entry to mScreenTypeEntity.
                    // That entry has a single chip with id 123456 and isCheckTime 1, which carries
                    // the start and end labels.
                    if (entity.name.equals("单据日期")) {
                        AllCustomerEntity entity1 = new AllCustomerEntity();
                        entity1.name = "时间区间";
                        entity1.number = 1;
                        entity1.mScreenList = new ArrayList<>();

                        ChangeScreen changeScreen = new ChangeScreen();
                        changeScreen.id = 123456;
                        changeScreen.name = "开始时间";
                        changeScreen.nameTx = "结束时间";
                        changeScreen.state = 0;
                        changeScreen.isCheckTime = 1;
                        entity1.mScreenList.add(changeScreen);
                        mScreenTypeEntity.add(entity1);
                    }
                }
            }
        }
    }

    /**
     * 类别栏目
     **/
    public void mScreenTypeBind(JSONObject object) {
        // Reads the same response as mScreenBind but keeps only the "供应商" group. It reads that
        // group's chips from chilModuleArr and puts the group in mScreenTypeEntity with number 4.
        mScreenTypeEntity.clear();
        JSONObject obj = JSON.parseObject(object.getString("data"));
        JSONArray jsonArray = JSON.parseArray(obj.getString("screeModule"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject data = JSON.parseObject(jsonArray.get(i).toString());
                if (data != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = data.getString("name");
                    if (entity.name.equals("供应商")) {
                        entity.number = 4;
                        entity.mScreenList = new ArrayList<>();
                        JSONArray childArray = JSON.parseArray(data.getString("chilModuleArr"));
                        if (childArray != null) {
                            for (int j = 0; j < childArray.size(); j++) {
                                JSONObject chilData = JSON.parseObject(childArray.get(j).toString());
                                if (chilData != null) {
                                    ChangeScreen screen = new ChangeScreen();
                                    screen.id = chilData.getIntValue("id");
                                    screen.name = chilData.getString("str");
                                    screen.state = 0;
                                    entity.mScreenList.add(screen);
                                }
                            }
                        }
                        mScreenTypeEntity.add(entity);
                    }
                }
            }
        }
        // Refreshes the list panel, then rebuilds the chip row so it matches selectId after a
        // reload.
        mTypeAdapter.notifyDataSetChanged();
        _ErgodicScreenTab();
    }

    /**
     * 遍历筛选条件
     **/
    private void _ErgodicScreenTab() {
        // Copies the pending choices into the snapshot and makes one chip per key. The chip value
        // is the name of the option, in the group of the same name, whose id as a string equals
        // the stored value. For example, key "供应商" with value "12" shows the label of option id
        // 12. submit_btn and delete repeat this loop, so keep the three copies alike.
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        for (String str : mSubmitSelectId.keySet()) {
            FilterSet filterSet = new FilterSet();
            filterSet.key = str;
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(str)) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(str))) {
                            filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                        }
                    }
                }
            }
            mFilterList.add(filterSet);
        }
        mFilterSetAdapter.notifyDataSetChanged();
        // The chip row is hidden when there are no applied filters, so it takes no space.
        if (mFilterList.size() == 0) {
            mFilterSetRCView.setVisibility(View.GONE);
        } else {
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_select_tx:
            case R.id.select_view:
                // The label text itself holds the select-all state: "全选" means the next tap
                // selects everything. The count shown is mList.size(), so it covers only the pages
                // already loaded.
                if (allSelectTx.getText().toString().equals("全选")) {
                    for (int j = 0; j < mList.size(); j++) {
                        WorkOrderList workOrderList = mList.get(j);
                        workOrderList.isAssignment = 1;
                        mList.set(j, workOrderList);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");
                    submitMoreTx.setText("新增收票 (" + mList.size() + ")");
                } else {
                    for (int j = 0; j < mList.size(); j++) {
                        WorkOrderList workOrderList = mList.get(j);
                        workOrderList.isAssignment = 0;
                        mList.set(j, workOrderList);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("新增收票 (0)");
                }
                recordAdapter.notifyDataSetChanged();
                break;
            case R.id.clear_screen_tx: //清空重置
                // Resets the int filters and empties both maps, but starts no reload and leaves
                // the chip row as it is. Chip flags are reset only for the groups currently loaded
                // into mScreenList and mUserList and for every group in mScreenTypeEntity; other
                // groups in mScreenEntity keep their state.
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
            case R.id.date_begin_btn:
                // The date pickers respond only when the custom range (dateId 5) is chosen;
                // otherwise the tap does nothing.
                if (dateId == 5) {
                    setDate(getTextView(R.id.date_begin_btn));
                }
                break;
            case R.id.date_end_btn:
                if (dateId == 5) {
                    setDate(getTextView(R.id.date_end_btn));
                }
                break;
            case R.id.list_view: //关闭列表
                // Tapping the dimmed area closes the panel without applying anything. Resetting
                // the flags makes the next tab tap open a panel again rather than close it.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.stick_btn:
                // Offers two entries that both open NewPaymentOrderActivity, with billType 1 or 2,
                // the same codes onItemClick uses for a payment order and a payment request.
                ActionSheetDialog ad = new ActionSheetDialog(this);
                ad.builder();
                ad.setCancelable(true);
                ad.setCanceledOnTouchOutside(true);
                ad.addSheetItem("新增付款单", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    public void onClick(int which) {
                        startActivity(new Intent(ProjectPaymentListNewActivity.this, NewPaymentOrderActivity.class).putExtra("billType", 1));
                    }
                });
                ad.addSheetItem("新增付款申请", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    public void onClick(int which) {
                        startActivity(new Intent(ProjectPaymentListNewActivity.this, NewPaymentOrderActivity.class).putExtra("billType", 2));
                    }
                });
                ad.show();
                break;
            case R.id.submit_btn:
                // Applies the list-panel choices: take the snapshot, reload page 1, rebuild the
                // chips, close the panel. The request reads only the int filters and keyWord; the
                // snapshot drives the chip row.
                pageIndex = 1;
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                mFilterList.clear();
                for (String str : mSubmitSelectId.keySet()) {
                    FilterSet filterSet = new FilterSet();
                    filterSet.key = str;
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(str)) {
                            for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(str))) {
                                    filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                }
                            }
                        }
                    }
                    mFilterList.add(filterSet);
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
            case R.id.submit_more_tx: //新增收票
                // billId is rebuilt from scratch on each tap. Ids of 0 or less are counted but not
                // added. For example, selected ids 7, 0 and 9 give count 3 and billId "7,9".
                billId = "";
                int count = 0; //选中的数据条数
                for (int j = 0; j < mList.size(); j++) {
                    if (mList.get(j).isAssignment == 1) {
                        count += 1;
                        if (mList.get(j).id > 0) {
                            if (TextUtils.isEmpty(billId)) {
                                billId = "" + mList.get(j).id;
                            } else {
                                billId += "," + mList.get(j).id;
                            }
                        }
                    }
                }
                // With a selection, the check request (tag 732) must succeed before the invoice
                // screen opens. With none, the screen opens at once, with only billType 2.
                if (count > 0) {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON(
                            "/api/Invoice/CheckCanSP", 732,
                            mapParameter(put("id", billId)), this);
                } else {
                    startActivity(new Intent(this, NewInvoicingActivity.class)
                            .putExtra("billType", 2));
                }
                break;
        }
    }

    private void setDate(final TextView textView) {
        // Sets the JVM default locale to the app configuration's locale before the Calendar and
        // the dialog are created. The picker opens on today's date.
        Locale.setDefault(getResources().getConfiguration().locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this,
                android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picked date is written into the button's text, and getData later
                        // reads that text back as beginDate or endDate.
                        c.set(year, monthOfYear, dayOfMonth);
                        textView.setText((String) DateFormat.format("yyy-MM-dd", c));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        // Clears the window background so only the Holo light dialog's own panel shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    @Override
    public void delete(String key) {
        // Keys that are not in the pending map are ignored. For a known key, every chip in its
        // group is reset, the key is removed, the applied labels are rebuilt and page 1
        // is reloaded.
        if (selectId.containsKey(key)) {
            // The outer loop runs once per selected key, but each pass resets only the group named
            // key, so the end state is the same as a single pass.
            for (String str : selectId.keySet()) {
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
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
            for (String str : mSubmitSelectId.keySet()) {
                FilterSet filterSet = new FilterSet();
                filterSet.key = str;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(str)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(str))) {
                                filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                            }
                        }
                    }
                }
                mFilterList.add(filterSet);
            }
            mFilterSetAdapter.notifyDataSetChanged();
            if (mFilterList.size() == 0) {
                mFilterSetRCView.setVisibility(View.GONE);
            } else {
                mFilterSetRCView.setVisibility(View.VISIBLE);
            }
            // Reloads page 1 after removal. As with submit_btn, the request carries the int
            // filters rather than the map.
            pageIndex = 1;
            getData();
        }
    }

    @Override
    public void tabLeft() {
        // Opens the date tab, showing both grids and the date row. Date-type chips come from group
        // tab1 and range chips from group "时间". If this tab is already open (isScreen1 is 1), the
        // tap closes the panel; coming from another tab, the flag is 0, so this tab opens.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.VISIBLE);
        screenTx.setText(tab1);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.VISIBLE);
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
    public void tabCenter() {
        // Payment-type tab: one grid filled from group tab2, with the date row and the second grid
        // hidden. A second tap on the open tab closes it.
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
        // Status tab: one grid filled from group tab3. A tap in it sets postId and reloads.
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
        // Supplier tab: one grid filled from the mScreenEntity group named tab4. A tap in it sets
        // moreId and reloads.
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

    private void setClearNumberScreen(int isScreen01, int isScreen02, int isScreen03, int isScreen04) {
        // All zeros means no tab is open. Callers pair that with hiding mListRela and calling
        // tabBtn.setClearStyle.
        isScreen1 = isScreen01;
        isScreen2 = isScreen02;
        isScreen3 = isScreen03;
        isScreen4 = isScreen04;
    }

    private void setScreenData(String name) {
        // Loads the named group's chips into mScreenList. If no group matches, mScreenList keeps
        // the previous tab's chips. The chips are shared objects, so state changes made on them
        // also appear in the group.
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
        // Same as setScreenData but fills mUserList for the child_list grid.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mUserList.clear();
                mUserList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void setScreenDataState(String name) {
        // Writes mScreenList back into the named group, replacing its contents. mScreenList was
        // filled from that group, so order is kept and only the state flags differ.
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
        // Writes mUserList back into the named group, the counterpart of setScreenDataState for
        // the range grid.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mUserList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void setScreenDataClearState() {
        // Clears the flags of the displayed chips only, which makes each grid single-select.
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
        if (parent.getId() == R.id.gencenter_list) {
            WorkOrderList orderList = mList.get(position);
            // In multi-select mode a tap toggles the row's flag and does not navigate. Deselecting
            // any row resets the label to "全选", and the count is recounted over all rows. For
            // example, with 2 rows flagged, tapping a third shows "新增收票 (3)".
            if (isAssignment == 1) {
                if (orderList.isAssignment == 1) {
                    orderList.isAssignment = 0;
                    allSelectTx.setText("全选");
                } else {
                    orderList.isAssignment = 1;
                }
                int count = 0;
                for (int j = 0; j < mList.size(); j++) {
                    if (mList.get(j).isAssignment == 1) {
                        count += 1;
                    }
                }
                submitMoreTx.setText("新增收票 (" + count + ")");
                mList.set(position, orderList);
                recordAdapter.notifyDataSetChanged();
                return;
            }
            try {
                Intent intent = new Intent(this, PaymentOrderActivity.class);
                intent.putExtra("id", orderList.id);
                // A row whose type is "付款申请" opens as billType 2; any other type opens as 1.
                if (orderList.reminderStr.equals("付款申请")) {
                    intent.putExtra("billType", 2); //1-付款单 2-付款申请
                } else {
                    intent.putExtra("billType", 1); //1-付款单 2-付款申请
                }
                startActivity(intent);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
        } else if (parent.getId() == R.id.type_list) {
            // Date-type chips only set timeId. No reload happens here; the value goes out with the
            // next request, such as the one from submit_btn.
            if (isScreen1 == 1) {
                ChangeScreen screen = mScreenList.get(position);
                // Each grid tap first clears all chips, then selects the tapped one unless it was
                // already selected. So a second tap deselects it and sets the field to 0. For
                // example, tapping status chip id 3 sets postId to 3, and tapping it again sets
                // postId to 0.
                int isCheck = screen.state;
                setScreenDataClearState();
                if (isCheck == 0) {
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
                int isCheck = screen.state;
                setScreenDataClearState();
                if (isCheck == 0) {
                    rangeId = screen.id;
                    screen.state = 1;
                } else {
                    rangeId = 0;
                    screen.state = 0;
                }
                mScreenList.set(position, screen);
                setScreenDataState(tab2);
                // For the payment-type, status and supplier tabs, a selection closes the panel at
                // once while a deselection keeps it open. Both reload page 1.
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
                int isCheck = screen.state;
                setScreenDataClearState();
                if (isCheck == 0) {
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
                int isCheck = screen.state;
                setScreenDataClearState();
                if (isCheck == 0) {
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
        } else if (parent.getId() == R.id.child_list) {
            // Range chips use the same toggle rule and set dateId; choosing the custom range (5)
            // enables the two date buttons. No reload happens here.
            ChangeScreen screen = mUserList.get(position);
            int isCheck = screen.state;
            setScreenDataUserClearState();
            if (isCheck == 0) {
                dateId = screen.id;
                screen.state = 1;
            } else {
                dateId = 0;
                screen.state = 0;
            }
            mUserList.set(position, screen);
            setScreenDataUserState("时间");
            mScreenUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化头部筛选
     **/
    private void initScreenView() {
        // Finds the panel views by id, so the layout must already be set, and routes their clicks
        // to onClick. The list panel's height is then set from Utils.getUISize(this, 1.15).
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
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        params1.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(params1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            // The extra arrives with a "&keyword=" prefix that is stripped. For example,
            // "&keyword=abc" becomes "abc", which is then sent on page 1.
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        } else if (requestCode == 16 && resultCode == 256) {
            final String exId = data.getStringExtra("addId");
            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要分派该人员？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String workIds = "";
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).isAssignment == 1) {
                                    if (TextUtils.isEmpty(workIds)) {
                                        workIds = "" + mList.get(i).id;
                                    } else {
                                        workIds += "," + mList.get(i).id;
                                    }
                                }
                            }
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=assign"
                                    + "&workorderidstr=" + workIds
                                    + "&userid=" + exId, 20872, ProjectPaymentListNewActivity.this);

                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled in layers: an open filter panel closes first, then multi-select mode
            // ends, and only then does the screen finish. The key is never passed to
            // super.onKeyDown.
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else if (isAssignment == 1) {
                isAssignment = 0;
                setOperationImage1(R.mipmap.icon_all_search_sel);
                setOperationImage(R.mipmap.icon_all_xrj);
                recordAdapter.setIsAssignment(isAssignment);
                for (int j = 0; j < mList.size(); j++) {
                    WorkOrderList workOrderList = mList.get(j);
                    workOrderList.isAssignment = 0;
                    mList.set(j, workOrderList);
                }
                recordAdapter.notifyDataSetChanged();
                findViewById(R.id.bottom_linear).setVisibility(View.GONE);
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
        // Drops the rows and unregisters from the EventBus, matching the registration in onCreate.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

}
