/*
 * Shows a paged list of project payment records fetched from the server, with dropdown filter
 * tabs, removable filter chips, keyword search and a batch-selection mode whose marked rows feed a
 * new-invoice screen. On start, and on every pull-down, the filter options are requested first
 * (flag 357). onSuccess binds them into mScreenTypeEntity and mScreenEntity and only then calls
 * getData (flag 355), whose rows Bind puts into mList. Filter choices live in the int fields
 * timeId, dateId, rangeId, postId and moreId and in the selectId/mSubmitSelectId maps, and getData
 * sends them as parameters. Each change that reloads the list resets pageIndex to 1. isAssignment
 * switches the list between opening a row's detail page and marking it for batch use.
 */
package com.mobile.cloudcubic.home.project.payment;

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
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.NewPaymentOrderActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.PaymentOrderActivity;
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

public class PaymentPlanListActivity extends BaseObjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    /**
     * Dropdown panel that holds the filter grids. It is shown while a tab is open and hidden by a
     * tap on the backdrop, by the submit button, by the back key, or by choosing an option in the
     * type, status or supplier tab.
     */
    private RelativeLayout mListRela; //筛选框
    private ProjectPaymentListNewAdapter recordAdapter;
    private GridView mTypeList, mChildList; //类型、显示列
    private ScrollView mTypeChildView; //二级列表
    private ListViewScroll mTypeChildList, genCenter_list;
    private TextView mClearScreenTx, screenTx, mScreenNameTx; //筛选列表
    private Button mSubmitBtn; //确定
    private AllCustomerScreenTextAdapter mScreenAdapter, mScreenUserAdapter; //一级列表 + 二级列表
    private AllCustomerScreenAdapter mTypeAdapter; //二级列表
    private PullToRefreshScrollView mScrollView; //上拉刷新
    /**
     * Rows currently shown. The list is shared with recordAdapter, so every change to it is
     * followed by notifyDataSetChanged. Bind clears it for page 1 and appends rows for later
     * pages.
     */
    private ArrayList<WorkOrderList> mList = new ArrayList<>();
    /**
     * mScreenEntity holds the option groups parsed from "screeModule", matched by group name
     * against the tab names and "时间". mScreenTypeEntity holds the groups for the secondary list:
     * the supplier group and the time-range entry added in mScreenBind.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>(), mScreenTypeEntity = new ArrayList<>();
    /**
     * Options of the open tab (type grid) and of the date group (child grid). addAll copies object
     * references, so setting state on these entries also changes the matching objects inside
     * mScreenEntity.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>(), mUserList = new ArrayList<>();
    private ScreenTermTabView tabBtn; //筛选框
    private RecyclerView mFilterSetRCView; //筛选记录
    private FilterSetListAdapter mFilterSetAdapter;
    private List<FilterSet> mFilterList = new ArrayList<>(); //筛选器类型
    /**
     * Selected option id per filter, where 0 means no filter. getData sends them as auditStatus,
     * gatherBillType, dateType, dateRange and sid.
     */
    private int rangeId, postId, timeId, dateId, moreId;
    private boolean isAddScreen;
    /**
     * pageIndex counts from 1. isScreen1 to isScreen4 mark which tab panel is open.
     * setClearNumberScreen sets all four together, so at most one is 1 after each call.
     */
    private int pageIndex = 1, isScreen1, isScreen2, isScreen3, isScreen4;
    private String keyWord = "";
    /**
     * selectId holds pending choices keyed by group name, with the option id as a string.
     * mSubmitSelectId is the copy taken when choices are applied, and the filter chips are built
     * from it.
     */
    private HashMap<String, String> selectId = new HashMap<>(), mSubmitSelectId = new HashMap<String, String>(); //筛选条件
    private View mViewList, selectView;
    private TextView allSelectTx, submitMoreTx;
    private int isAssignment; //是否批量分配 0 不是  1 是
    /**
     * Comma-joined ids of the marked rows, sent to the invoice check and then passed to the
     * invoicing screen.
     */
    private String billId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive reload messages. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        setOperationImage1(R.mipmap.icon_all_search_sel);
        setOperationImage(R.mipmap.icon_all_xrj);
        genCenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // tab3 is an instance field initializer, so it already holds its value by the time
        // onCreate runs.
        tabBtn.setContent("时间", "类型", tab3, "更多");
        tabBtn.setOnTabClick(this);
        findViewById(R.id.stick_btn).setOnClickListener(this);
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        // Horizontal chip row backed by mFilterList. A chip's delete callback arrives in
        // delete(key).
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this); //设置RecyclerView布局
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(linearLayoutManager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        selectView = findViewById(R.id.select_view); //全选
        allSelectTx = (TextView) findViewById(R.id.all_select_tx);
        selectView.setOnClickListener(this);
        allSelectTx.setOnClickListener(this);
        submitMoreTx = (TextView) findViewById(R.id.submit_more_tx); //确定
        submitMoreTx.setOnClickListener(this);
        submitMoreTx.setText("新增收票");

        // Must run before the adapters below are attached, because it looks up mTypeList,
        // mChildList and mTypeChildList.
        initScreenView();
        // The adapter starts out of batch mode because isAssignment is still 0 here.
        recordAdapter = new ProjectPaymentListNewAdapter(this, mList, isAssignment);
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, PaymentPlanListActivity.this);
        genCenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down refresh and pull-up paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the keyword, all filter ids and both selection maps. It then
                // reloads the filter options, and the list itself is fetched afterwards from the
                // 357 branch of onSuccess.
                keyWord = "";
                pageIndex = 1;
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;//日期类型
                dateId = 0;//日期筛选
                rangeId = 0;//付款类型
                postId = 0;//状态
                moreId = 0;//供应商
                isAddScreen = false;
                setLoadingDiaLog(true);
                String url = "/api/Financial/GetPaidMoreScreen";
                _Volley().ok_http_netCodeRequest_GET_JSON(url, 357, PaymentPlanListActivity.this); //获取更多
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Moves to the next page. If the request fails, onFailure steps pageIndex back so
                // the next pull-up asks for the same page again.
                pageIndex++;
                getData();
            }
        });

        // The type adapter reads selectId directly, so entries put into that map show up in its
        // rows.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        // First load takes the same path as pull-down: options first, then the list.
        setLoadingDiaLog(true);
        String url = "/api/Financial/GetPaidMoreScreen";
        _Volley().ok_http_netCodeRequest_GET_JSON(url, 357, PaymentPlanListActivity.this); //获取更多
    }

    /**
     * Requests one page of records using the current filter ids and keyword. The begin and end
     * dates are whatever text the two date buttons show at the moment of the call. The response
     * comes back as flag 355 and is handled by Bind.
     */
    private void getData() {
        setLoadingDiaLog(true);
        String url = "/api/Financial/GetPaidList";
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355, mapParameter(
                put("auditStatus", postId), //状态
                put("gatherBillType", rangeId), //付款类型
                put("dateType", timeId),//日期类型
                put("dateRange", dateId),//日期筛选
                put("beginDate", getTextView(R.id.date_begin_btn).getText().toString()),//开始日期
                put("endDate", getTextView(R.id.date_end_btn).getText().toString()),//结束日期
                put("sid", moreId),//供应商
                put("keyword", keyWord) //关键字
        ), this);
    }

    /**
     * Any other EventBus string is ignored. "AllPaymentOrder" reloads page 1 and keeps the current
     * filters and keyword.
     */
    public void onEventMainThread(String message) { //EventBus接收跳转
        if (message.equals("AllPaymentOrder")) {
            pageIndex = 1;
            getData(); //获取数据
        }
    }

    @Override
    protected void onCreateView(Bundle stateParam) {
        // The findViewById calls in onCreate rely on this layout.
        setContentView(R.layout.home_finance_new_project_payment_activity_pay_list_activity);
    }

    @Override
    protected void onBackClick(View view) {
        // Leaving batch mode clears every row mark, restores both top icons and hides the bottom
        // bar. Outside batch mode the screen closes.
        if (isAssignment == 1) { //批量分配
            isAssignment = 0;
            setOperationImage1(R.mipmap.icon_all_search_sel);
            setOperationImage(R.mipmap.icon_all_xrj);
            recordAdapter.setIsAssignment(isAssignment);
            for (int i = 0; i < mList.size(); i++) {
                WorkOrderList cModel = mList.get(i);
                cModel.isAssignment = 0;
                mList.set(i, cModel);
            }
            recordAdapter.notifyDataSetChanged();
            findViewById(R.id.bottom_linear).setVisibility(View.GONE); //底部布局
        } else {
            finish();
        }
    }

    @Override
    protected void onIntentClick(View view) {
        // The first press enters batch mode. It removes the second icon (resource 0), turns this
        // icon into search, clears the marks and resets the select-all label and the count. A
        // press while already in batch mode opens the search screen instead.
        if (isAssignment == 0) {
            isAssignment = 1;
            setOperationImage1(0);
            setOperationImage(R.mipmap.icon_all_search_sel);
            recordAdapter.setIsAssignment(isAssignment);
            for (int i = 0; i < mList.size(); i++) {
                WorkOrderList cModel = mList.get(i);
                cModel.isAssignment = 0;
                mList.set(i, cModel);
            }
            recordAdapter.notifyDataSetChanged();
            selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            allSelectTx.setText("全选");
            submitMoreTx.setText("新增收票");
            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE); //底部布局
        } else {
            // The search result comes back through onActivityResult with request code 294.
            startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 9), 294);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onIntentClick1(View view) {
        // Opens the same search screen directly, whatever mode the list is in.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 9), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Dismissing the loading dialog and ending the refresh happens for every flag, before the
        // flag is checked.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (flag) {
            case 355:
                JSONObject object = Utils.jsonIsTrue(result);
                // A status of 200 marks success. Any other status shows the server's msg text.
                if (object.getIntValue("status") == 200) {
                    Bind(result);
                } else {
                    DialogBox.alertFins(this, object.getString("msg"));
                }
                break;
            case 357: //筛选条件
                // mScreenTypeBind must run before mScreenBind. It clears mScreenTypeEntity, and
                // mScreenBind then appends the time-range entry, so swapping the two calls would
                // wipe that entry.
                object = Utils.jsonIsTrue(result);
                if (object.getIntValue("status") == 200) {
                    mScreenTypeBind(object);
                    mScreenBind(JSON.parseObject(object.getString("data")));
                    // The list is fetched only after the filter options have been bound.
                    getData(); //获取数据
                } else {
                    DialogBox.alertFins(this, object.getString("msg"));
                }
                break;
            // Reply to the assignment request sent from onActivityResult. On success it reloads
            // the page currently in pageIndex.
            case 20872:
                JSONObject json = Utils.jsonIsTrue(result);
                if (json.getIntValue("status") == 200) {
                    ToastUtils.showShortCenterToast(this, json.getString("msg"));
                    getData();
                } else {
                    DialogBox.alert(this, json.getString("msg"));
                }
                break;
            // Reply to the invoice check for the marked rows. On success it opens the invoicing
            // screen with the collected billId.
            case 732:
                object = Utils.jsonIsTrue(result);
                if (object.getIntValue("status") == 200) {
                    startActivity(new Intent(this, NewInvoicingActivity.class).putExtra("billType", 2).putExtra("intentType", 3).putExtra("isMultipleChoice", 1).putExtra("isPaymentType", 2).putExtra("billId", billId));
                } else {
                    DialogBox.alert(this, object.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Example: if a request for page 3 of the list fails, pageIndex returns to 2. For any
        // other failure, including page 1 of the list, the screen closes if no rows were loaded.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
        if (flag == 355 && pageIndex > 1) {
            pageIndex--;
        } else if (mList.size() == 0)
            finish();
    }

    /**
     * Builds WorkOrderList rows from the "data" array and appends them to mList.
     */
    public void Bind(String result) {
        JSONObject json = JSON.parseObject(result);
        // Page 1 replaces the list. Later pages only add rows.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
            }
        }
        JSONArray array = JSON.parseArray(json.getString("data"));
        // If "data" is missing, nothing is added, so page 1 ends up empty.
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject objectJson = JSON.parseObject(array.get(i).toString());
                if (objectJson != null) {
                    WorkOrderList model = new WorkOrderList();
                    // fastjson getIntValue returns 0 for a missing key. getString returns null.
                    model.id = objectJson.getIntValue("id");
                    model.status = objectJson.getIntValue("status");//状态
                    model.statusStr = objectJson.getString("state");//状态
                    model.statusStrcolor = objectJson.getString("color");
                    model.statusStrbgcolor = objectJson.getString("bgcolor");
                    model.color = objectJson.getString("stateColor");
                    // The "type" text is compared in onItemClick to choose the billType for the
                    // detail screen.
                    model.reminderStr = objectJson.getString("type");
                    model.statusStrcolor = objectJson.getString("color");
                    model.statusStrbgcolor = objectJson.getString("bgcolor");
                    model.title = objectJson.getString("costCode");
                    model.code = objectJson.getString("projectName");//项目名称
                    model.add_time = objectJson.getString("createTime");//创建时间
                    // Example: realPrice 100 and allprice 200 give "本次付款¥100/应付金额¥200". A missing
                    // key gives the text "null" in the joined string.
                    model.categoryname = "本次付款¥" + objectJson.getString("realPrice") + "/应付金额¥" + objectJson.getString("allprice");
                    model.companyName = objectJson.getString("createBy");//创建人
                    model.payeeName = objectJson.getString("bankUser");
                    mList.add(model);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mScreenEntity from "screeModule". Each group's "childArray" entries become
     * unselected ChangeScreen options. setScreenData and setScreenUserData look these groups up by
     * name.
     */
    public void mScreenBind(JSONObject json) {
        mScreenEntity.clear();
        JSONArray array = JSON.parseArray(json.getString("screeModule"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject objectJson = JSON.parseObject(array.get(i).toString());
                if (objectJson != null) {
                    AllCustomerEntity model = new AllCustomerEntity();
                    model.name = objectJson.getString("name");
                    model.mScreenList = new ArrayList<>();
                    JSONArray childArray = JSON.parseArray(objectJson.getString("childArray"));
                    if (childArray != null) {
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject childJson = JSON.parseObject(childArray.get(j).toString());
                            if (childJson != null) {
                                ChangeScreen screen = new ChangeScreen();
                                screen.id = childJson.getIntValue("id");
                                screen.name = childJson.getString("str");
                                screen.state = 0;//默认不选中
                                screen.userList = new ArrayList<>();
                                model.mScreenList.add(screen);
                            }
                        }
                    }
                    mScreenEntity.add(model);
                    // The group named "单据日期" also adds a "时间区间" entry to mScreenTypeEntity. This
                    // entry has a single option carrying isCheckTime 1 and the begin and end
                    // labels.
                    if (model.name.equals("单据日期")) {
                        AllCustomerEntity timeModel = new AllCustomerEntity();
                        timeModel.name = "时间区间";
                        timeModel.number = 1;
                        timeModel.mScreenList = new ArrayList<>();
                        ChangeScreen time = new ChangeScreen();
                        time.id = 123456;
                        time.name = "开始时间";
                        time.nameTx = "结束时间";
                        time.state = 0;//默认不选中
                        time.isCheckTime = 1;
                        timeModel.mScreenList.add(time);
                        mScreenTypeEntity.add(timeModel);
                    }
                }
            }
        }
    }

    /**
     * Receives the whole response and parses its "data" again. Of the groups in "screeModule",
     * only the one named "供应商" is kept, tagged with number 4, with options taken from
     * "chilModuleArr".
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        json = JSON.parseObject(json.getString("data"));
        JSONArray array = JSON.parseArray(json.getString("screeModule"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject objectJson = JSON.parseObject(array.get(i).toString());
                if (objectJson != null) {
                    AllCustomerEntity model = new AllCustomerEntity();
                    model.name = objectJson.getString("name");
                    if (model.name.equals("供应商")) {
                        model.number = 4;
                        model.mScreenList = new ArrayList<>();
                        JSONArray childArray = JSON.parseArray(objectJson.getString("chilModuleArr"));
                        if (childArray != null) {
                            for (int j = 0; j < childArray.size(); j++) {
                                JSONObject childJson = JSON.parseObject(childArray.get(j).toString());
                                if (childJson != null) {
                                    ChangeScreen screen = new ChangeScreen();
                                    screen.id = childJson.getIntValue("id");
                                    screen.name = childJson.getString("str");
                                    screen.state = 0;//默认不选中
                                    model.mScreenList.add(screen);
                                }
                            }
                        }
                        mScreenTypeEntity.add(model);
                    }
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
        // Rebuilding the chips here keeps them in step with the refreshed option groups.
        _ErgodicScreenTab();
    }

    /**
     * Copies the pending choices into mSubmitSelectId and rebuilds one chip per key. A chip's
     * value is the name of the option in the group with that key whose id, as text, equals the
     * stored value. Example: key "供应商" with value "12" shows the name of the option whose id is
     * 12. If nothing matches, the chip's value is left as FilterSet created it. The chip row is
     * hidden when there are no chips.
     */
    private void _ErgodicScreenTab() {
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        for (String key : mSubmitSelectId.keySet()) { //遍历Map
            FilterSet set = new FilterSet();
            set.key = key;
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(key)) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key))) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_view:
            case R.id.all_select_tx:
                // The label text doubles as the select-all state. Selecting all marks every row
                // and shows the full row count in the button. Clearing all resets the count to 0.
                if (allSelectTx.getText().toString().equals("全选")) { //全选
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList cModel = mList.get(i);
                        cModel.isAssignment = 1;
                        mList.set(i, cModel);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");
                    submitMoreTx.setText("新增收票 (" + mList.size() + ")");
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList cModel = mList.get(i);
                        cModel.isAssignment = 0;
                        mList.set(i, cModel);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("新增收票 (0)");
                }
                recordAdapter.notifyDataSetChanged();
                break;
            // Resets every filter id and every option state, and empties both maps. It does not
            // reload the list or close the panel. The cleared filters reach the server on the next
            // getData, for example through the submit button.
            case R.id.clear_screen_tx:
                timeId = 0;//日期类型
                rangeId = 0;//付款类型
                postId = 0;//状态
                moreId = 0;//供应商
                dateId = 0;//日期筛选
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
                // The date pickers open only while dateId is 5, the value set by choosing an
                // option in the child grid.
                if (dateId == 5) {
                    setDate(getTextView(R.id.date_begin_btn));
                }
                break;
            case R.id.date_end_btn:
                if (dateId == 5) {
                    setDate(getTextView(R.id.date_end_btn));
                }
                break;
            case R.id.list_view:
                // A tap on the backdrop closes the panel without reloading.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.submit_btn:
                // Applies the pending choices. It reloads page 1, rebuilds the chips the same way
                // _ErgodicScreenTab does, and then closes the panel.
                pageIndex = 1;
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId); //向集合添加所有条目
                getData();
                mFilterList.clear();
                for (String key : mSubmitSelectId.keySet()) { //遍历Map
                    FilterSet set = new FilterSet();
                    set.key = key;
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key))) {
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
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.stick_btn: //新增付款
                // Action sheet with two ways to create a record. Both open
                // NewPaymentOrderActivity, with billType 1 for a payment order and 2 for a payment
                // request.
                ActionSheetDialog dialog = new ActionSheetDialog(PaymentPlanListActivity.this);
                dialog.builder();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.addSheetItem("新增付款单", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(PaymentPlanListActivity.this, NewPaymentOrderActivity.class).putExtra("billType", 1));
                    }
                });
                dialog.addSheetItem("新增付款申请", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(PaymentPlanListActivity.this, NewPaymentOrderActivity.class).putExtra("billType", 2));
                    }
                });
                dialog.show();
                break;
            case R.id.submit_more_tx: //新增收票
                // Example: marked rows with ids 7 and 9 give billId "7,9". billCount counts every
                // marked row, including rows whose id is not positive and so are left out of
                // billId.
                billId = "";
                int billCount = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        billCount++;
                        if (mList.get(i).id > 0) {
                            if (TextUtils.isEmpty(billId)) {
                                billId += mList.get(i).id;
                            } else {
                                billId += "," + mList.get(i).id;
                            }
                        }
                    }
                }
                // With at least one marked row, the ids are checked on the server first, and the
                // reply (flag 732) opens invoicing. With none marked, invoicing opens directly
                // with only billType 2.
                if (billCount > 0) {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/CheckCanSP", 732, mapParameter(put("id", billId)), this);
                } else {
                    startActivity(new Intent(this, NewInvoicingActivity.class).putExtra("billType", 2));
                }
                break;
        }
    }

    /**
     * Opens a date picker that starts at today. The chosen date is written into the given button,
     * where getData reads it as the begin or end date.
     */
    private void setDate(final TextView textView) {
        // Sets the JVM default locale to the app's configured locale before the Calendar and the
        // dialog are created.
        Locale.setDefault(getResources().getConfiguration().locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // The picker's month is 0-based, the same as Calendar.set, so it is passed through
                // unchanged.
                c.set(year, month, dayOfMonth);
                String dateStr = (String) DateFormat.format("yyy-MM-dd", c);
                textView.setText(dateStr);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        datePickerDialog.setTitle("选择时间");
        datePickerDialog.show();
    }

    @Override
    public void delete(String key) { //删除
        if (selectId.containsKey(key)) {
            for (String aKey : selectId.keySet()) { //遍历Map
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
            mSubmitSelectId.putAll(selectId); //向集合添加所有条目
            mFilterList.clear();
            for (String bKey : mSubmitSelectId.keySet()) { //遍历Map
                FilterSet set = new FilterSet();
                set.key = bKey;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(bKey)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(bKey))) {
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

    /**
     * These names must match the group names sent by the server, because setScreenData looks the
     * groups up by them. The labels on tabBtn are separate text.
     */
    private String tab1 = "日期类型", tab2 = "付款类型", tab3 = "状态", tab4 = "供应商";

    @Override
    public void tabLeft() { //左边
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
    public void tabCenter() { //中间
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
    public void tabRight() { //右边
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
    public void tabRight1() { //右边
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

    /**
     * Every opening tab passes a single 1 here, which clears the flags of the other tabs.
     */
    private void setClearNumberScreen(int isScreen1, int isScreen2, int isScreen3, int isScreen4) { //重置Tab选中状态
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
        this.isScreen3 = isScreen3;
        this.isScreen4 = isScreen4;
    }

    /**
     * Shows the options of the group with this name in the type grid. If no group matches,
     * mScreenList keeps the previous tab's options.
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
     * Same as setScreenData, but fills the child grid, which is used for the "时间" group.
     */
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
     * Writes mScreenList back into the named group, so the stored options follow the grid,
     * including entries replaced through set(position).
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
     * Clearing every state before marking the tapped option keeps each grid to a single choice.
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
        if (parent.getId() == R.id.gencenter_list) {
            WorkOrderList cModel = mList.get(position);
            // In batch mode a tap toggles the row's mark. Unmarking resets the label to
            // select-all. The count is recomputed over the whole list, so three marked rows give
            // "新增收票 (3)".
            if (isAssignment == 1) { //批量分配
                if (cModel.isAssignment == 1) {
                    cModel.isAssignment = 0;
                    allSelectTx.setText("全选");
                } else {
                    cModel.isAssignment = 1;
                }
                int count = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        count++;
                    }
                }
                submitMoreTx.setText("新增收票 (" + count + ")");
                mList.set(position, cModel);
                recordAdapter.notifyDataSetChanged();
            } else {
                try { //付款单详情
                    Intent intent = new Intent(PaymentPlanListActivity.this, PaymentOrderActivity.class);
                    intent.putExtra("id", cModel.id);
                    // Rows whose type text is "付款申请" open with billType 2, and all others with
                    // billType 1.
                    if (cModel.reminderStr.equals("付款申请")) {
                        intent.putExtra("billType", 2);
                    } else {
                        intent.putExtra("billType", 1);
                    }
                    startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
            }
        } else if (parent.getId() == R.id.type_list) {
            // A date-type choice only records timeId and updates the grid. It takes effect on the
            // next getData, such as from the submit button.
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
        } else if (parent.getId() == R.id.child_list) {
            // Date-option choice stored in dateId. Choosing the option with id 5 enables the
            // begin/end date buttons. The list is not reloaded here.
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
            setScreenDataUserState("时间");
            mScreenUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the filter panel views and routes their clicks to onClick.
     */
    private void initScreenView() { //筛选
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

        LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        // The height of the secondary list comes from Utils.getUISize with the factor 1.15.
        parm.height = Utils.getUISize(PaymentPlanListActivity.this, 1.15);
        mTypeChildView.setLayoutParams(parm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A search result strips the "&keyword=" prefix. For example, "&keyword=abc" becomes
        // "abc", which is sent on the reload of page 1.
        if (requestCode == 294 && resultCode == 338) {//搜索
            pageIndex = 1;
            keyWord = intent.getStringExtra("searchStr").replace("&keyword=", "");
            getData(); //获取数据
        } else if (requestCode == 16 && resultCode == 256) {
            final String exId = intent.getStringExtra("addId");
            new AlertDialog(PaymentPlanListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要分派该人员？")
                    .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ids = "";
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isAssignment == 1) {
                            if (TextUtils.isEmpty(ids)) {
                                ids += mList.get(i).id;
                            } else {
                                ids += "," + mList.get(i).id;
                            }
                        }
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET(
                            "/mobileHandle/workorder/workorderhandler.ashx?action=assign&workorderidstr=" + ids + "&userid=" + exId,
                            20872, PaymentPlanListActivity.this);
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
            // The back key first closes an open filter panel, then leaves batch mode, and only
            // then closes the screen. Returning false after handling any of these skips the
            // default back handling.
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else if (isAssignment == 1) { //批量分配
                isAssignment = 0;
                setOperationImage1(R.mipmap.icon_all_search_sel);
                setOperationImage(R.mipmap.icon_all_xrj);
                recordAdapter.setIsAssignment(isAssignment);
                for (int i = 0; i < mList.size(); i++) {
                    WorkOrderList cModel = mList.get(i);
                    cModel.isAssignment = 0;
                    mList.set(i, cModel);
                }
                recordAdapter.notifyDataSetChanged();
                findViewById(R.id.bottom_linear).setVisibility(View.GONE); //底部布局
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so no EventBus messages
        // reach the destroyed screen.
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        return "项目付款";
    }
}
