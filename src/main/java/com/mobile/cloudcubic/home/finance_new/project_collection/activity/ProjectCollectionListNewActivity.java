/*
 * Shows a paged list of project receipt bills from the finance API, with pull-to-refresh, a
 * four-tab filter panel, removable filter chips and a batch-select mode that starts invoicing.
 * Startup and every pull-down first request the filter module (request 357); its success fills the
 * filter groups and only then calls getData, which posts one page (request 355) that Bind turns
 * into rows. Filter taps write postId, rangeId, timeId and dateId, which getData reads on every
 * call, while selectId and mSubmitSelectId carry chip selections between the panel and the chip
 * strip. In batch mode the checked row ids are joined into billId and sent to a check request
 * (732), and the invoicing screen opens only when that check returns status 200.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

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
import com.mobile.cloudcubic.home.finance_new.project_collection.adapter.ProjectCollectionListNewAdapter;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 项目收款列表新版本
 */
public class ProjectCollectionListNewActivity extends BaseObjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    /**
     * Rows bound to recordAdapter; each WorkOrderList also carries its own isAssignment flag,
     * which is 1 when the row is checked in batch mode.
     */
    private ArrayList<WorkOrderList> mList = new ArrayList<WorkOrderList>();
    /**
     * Chips shown in mFilterSetRCView; rebuilt from mSubmitSelectId after each filter load, submit
     * or chip removal.
     */
    private List<FilterSet> mFilterList = new ArrayList<FilterSet>();
    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;
    private View selectView;
    private TextView allSelectTx;
    /**
     * 0 is the normal list and 1 is batch mode; onIntentClick switches to 1, and the back button
     * or key switches back to 0, each time passing the new value to the adapter.
     */
    private int isAssignment;//1批量选择
    private ListViewScroll genCenter_list;
    private ProjectCollectionListNewAdapter recordAdapter;
    /**
     * One-based page number sent with each list request; Bind replaces the rows when it is 1 and
     * appends when it is higher, and onFailure steps it back after a failed page.
     */
    private int pageIndex = 1;
    private boolean isAddScreen;
    private PullToRefreshScrollView mScrollView;
    /**
     * These ids start at 0, and every clear path puts them back to 0; a non-zero value is the id
     * of the option picked in that filter group.
     */
    private int postId;//状态
    private int rangeId;//类型
    private int timeId;//时间区间
    private int dateId;//日期id
    private int moreId;//更多
    private TextView submitMoreTx;
    /**
     * Search text from the search screen; it is sent as "keyword" and emptied by pull-down.
     */
    private String keyWord = "";
    /***********
     * 筛选的控件
     **********/
    private RelativeLayout mListRela;
    private GridView mTypeList, mChildList;
    private AllCustomerScreenTextAdapter mScreenAdapter, mScreenUserAdapter;
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    private TextView mClearScreenTx, screenTx, mScreenNameTx;
    private View mViewList;
    /**
     * Every filter group from the module response, each with its option list; tabs copy one group
     * at a time into mScreenList or mUserList by matching the group name.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<AllCustomerEntity>();
    private Button mSubmitBtn;

    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * Holds only the group named 供应商, fed to mTypeAdapter and used to turn stored option ids back
     * into chip labels.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Options of the open tab shown in mTypeList; addAll copies references, so state changes on
     * these items also change the ChangeScreen objects inside mScreenEntity.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>();
    /**
     * Options of the "时间" group shown in mChildList under the date tab; a pick here sets dateId.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();
    /**
     * Keys are group names and values are option ids as strings, since chip labels are found by
     * comparing an option's id + "" with the stored value; the same map is handed to mTypeAdapter.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();//筛选结果
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>();//筛选结果展示出来的
    private ScreenTermTabView tabBtn;
    /**
     * tab1 to tab4 are matched against server group names in setScreenData and setScreenDataState,
     * so they must equal those names exactly.
     */
    private String tab1 = "日期类型", tab2 = "收款类型", tab3 = "状态", tab4 = "供应商";
    /**
     * Comma-joined ids of the checked rows; rebuilt on each batch tap and sent with the invoicing
     * screen once the check succeeds.
     */
    private String billId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration lets onEventMainThread receive list-refresh strings; onDestroy
        // unregisters it.
        super.onCreate(savedInstanceState);
        io.rong.eventbus.EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        setOperationImage1(R.mipmap.icon_all_search_sel);
        setOperationImage(R.mipmap.icon_all_xrj);//右边一个按钮
        genCenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("日期", "类型", tab3, "更多");
        tabBtn.setSettingTable(1, 1, 1, 0);
        tabBtn.setOnTabClick(this);
        findViewById(R.id.stick_btn).setOnClickListener(this);
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(this);
        linearLayoutManagers.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(linearLayoutManagers);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        selectView = findViewById(R.id.select_view);
        allSelectTx = (TextView) findViewById(R.id.all_select_tx);
        selectView.setOnClickListener(this);
        allSelectTx.setOnClickListener(this);
        submitMoreTx = (TextView) findViewById(R.id.submit_more_tx);
        submitMoreTx.setOnClickListener(this);
        submitMoreTx.setText("新增开票");
        // Must run before the adapters below, because mTypeChildList, mTypeList and mChildList are
        // assigned inside initScreenView and would still be null here otherwise.
        initScreenView();//筛选的
        // The adapter receives isAssignment's starting value of 0; later changes reach it through
        // setIsAssignment.
        recordAdapter = new ProjectCollectionListNewAdapter(ProjectCollectionListNewActivity.this, mList,isAssignment);
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, ProjectCollectionListNewActivity.this);
        genCenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down (full reset) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the keyword, every filter id and both selection maps, then
                // refetches the filter module; its success calls getData, so page 1 loads only
                // after the filter groups are rebuilt with every option at state 0.
                keyWord = "";
                pageIndex = 1;
                selectId.clear();//筛选结果
                mSubmitSelectId.clear();
                timeId = 0;//时间区间
                dateId = 0;//日期id
                rangeId = 0;//类型
                postId = 0;//状态
                moreId = 0;//更多
                isAddScreen = false;
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialGetReceive/GetFilterModule", 357, ProjectCollectionListNewActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Next page; if that request fails, onFailure subtracts the 1 again so the
                // following pull-up asks for the same page.
                pageIndex++;
                getData();
            }
        });
        // mTypeAdapter is given selectId itself rather than a copy, so entries it writes are the
        // ones submit and delete later read.
        mTypeAdapter = new AllCustomerScreenAdapter(ProjectCollectionListNewActivity.this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new AllCustomerScreenTextAdapter(ProjectCollectionListNewActivity.this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(ProjectCollectionListNewActivity.this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // Same chain as pull-down: request 357, then mScreenTypeBind, mScreenBind and getData in
        // onSuccess.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialGetReceive/GetFilterModule", 357, ProjectCollectionListNewActivity.this);
    }

    private void getData() {
        // Sends the current pageIndex unchanged, with the four filter ids, the text of both date
        // buttons and the keyword; the response comes back to onSuccess under request 355.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/FinancialGetReceive/GetList", pageIndex, Config.pageSize, 355,
                mapParameter(put("auditStatus", postId), put("gatherBillType", rangeId), put("dateType", timeId), put("dateRange", dateId),
                        put("beginDate", getTextView(R.id.date_begin_btn).getText().toString()), put("endDate", getTextView(R.id.date_end_btn).getText().toString()),
                        put("keyword", keyWord)), this);
    }

    //列表刷新
    public void onEventMainThread(String type) {
        // Only the string "AllCollectionOrder" reloads from page 1; other posted strings are
        // ignored.
        if (type.equals("AllCollectionOrder")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_pay_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "项目收款";
    }

    @Override
    protected void onBackClick(View view) {
        // Leaving batch mode restores both title icons, clears every row's check flag and hides
        // the bottom bar; outside batch mode the screen closes. onKeyDown repeats this sequence
        // for the back key.
        if (isAssignment == 1) {//批量选择
            isAssignment = 0;
            setOperationImage1(R.mipmap.icon_all_search_sel);
            setOperationImage(R.mipmap.icon_all_xrj);//右边一个按钮
            recordAdapter.setIsAssignment(isAssignment);
            //清空选择
            for (int i = 0; i < mList.size(); i++) {
                WorkOrderList workOrderList = mList.get(i);
                workOrderList.isAssignment = 0;
                mList.set(i, workOrderList);
            }
            recordAdapter.notifyDataSetChanged();
            findViewById(R.id.bottom_linear).setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    protected void onIntentClick(View view) {
        // Entering batch mode moves the search icon to the right button, so a second tap on that
        // button (the else branch) opens search instead of toggling again.
        if (isAssignment == 0) {
            isAssignment = 1;
            setOperationImage1(0);
            setOperationImage(R.mipmap.icon_all_search_sel);//右边一个按钮
            recordAdapter.setIsAssignment(isAssignment);
            //清空选择
            for (int i = 0; i < mList.size(); i++) {
                WorkOrderList workOrderList = mList.get(i);
                workOrderList.isAssignment = 0;
                mList.set(i, workOrderList);
            }
            recordAdapter.notifyDataSetChanged();
            // The select-all control is reset to unchecked, its label to 全选 and the count to 0,
            // matching the row flags just cleared.
            selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            allSelectTx.setText("全选");
            submitMoreTx.setText("新增开票 (0)");
            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
        } else {
            // Search opens with type 11 under request 294; the keyword comes back through
            // onActivityResult when the result code is 338.
            startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 11), 294);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onIntentClick1(View view) {
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 11), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every response, whatever its code, first hides the loading dialog and ends the pull
        // animation so neither stays on screen.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Bind parses the raw string again rather than reusing jsonObject.
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {//获取筛选的数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // mScreenTypeBind runs first and also rebuilds the chip strip; getData comes last
                // so the first page is requested with the filter lists already filled.
                mScreenTypeBind(jsonObject);//筛选的
                mScreenBind(jsonObject);//筛选的
                getData();
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {//分配
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                // After a successful assignment the list is reloaded with the current page and
                // filters.
                getData();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {//校验
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // billId joins the checked ids from the batch tap, and the other extras are fixed
                // values for this screen.
                startActivity(new Intent(ProjectCollectionListNewActivity.this, NewInvoicingActivity.class).putExtra("billType", 1).
                        putExtra("intentType", 4).putExtra("isMultipleChoice", 1).putExtra("isPaymentType", 1).
                        putExtra("billId", billId));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Like onSuccess, failure always clears the loading dialog and refresh state before
        // deciding what else to do.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
        // A failed list request past page 1 only rolls back the page, e.g. pageIndex 3 becomes 2.
        // Any other failure, including one on page 1, closes the screen when no rows are loaded
        // yet, such as a failed startup filter request.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex -= 1;
        } else if (mList.size() == 0) {
            finish();
        }
    }


    public void Bind(String result) {
        JSONObject object = JSON.parseObject(result);
        // Page 1 replaces the rows; higher pages append to them.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
            }
        }
        JSONArray jsonArray = JSON.parseArray(object.getString("data"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is reparsed from its string form into a JSONObject; null results
                // are skipped.
                JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                if (json != null) {
                    WorkOrderList workOrderList = new WorkOrderList();
                    workOrderList.id = json.getIntValue("id");
                    workOrderList.status = json.getIntValue("state");
                    // state 0 shows 待提交, 3 shows 待审核, and any other value shows 已审核.
                    workOrderList.statusStr = json.getIntValue("state") == 0 ? "待提交" : json.getIntValue("state") == 3 ? "待审核" : "已审核";
                    workOrderList.statusStrcolor = json.getString("typeColor");
                    workOrderList.statusStrbgcolor = json.getString("typeColor");
                    workOrderList.color = json.getString("stateColor");
                    // type 0 becomes 收款单 and anything else 预收款单; onItemClick later reads this text
                    // to choose billType 1 or 2.
                    workOrderList.reminderStr = json.getIntValue("type") == 0 ? "收款单" : "预收款单";
                    workOrderList.title = json.getString("costCode");
                    workOrderList.code = json.getString("projectName");//项目名称
                    workOrderList.add_time = json.getString("createTime");//创建时间
                    // Built from both amounts, e.g. currentReceiveMoney 100 and shouldReceiveMoney
                    // 250 give "本次收款¥100/应收金额¥250".
                    workOrderList.categoryname = "本次收款¥" + json.getString("currentReceiveMoney") + "/应收金额¥" + json.getString("shouldReceiveMoney");
                    workOrderList.companyName = json.getString("createUserName");//创建人
                    workOrderList.payeeName = json.getString("paymentUser");//付款人
                    mList.add(workOrderList);
                }
            }
        }
        // One notify after the whole page is parsed, also when data is missing and no rows were
        // added.
        recordAdapter.notifyDataSetChanged();
    }

    //筛选的数据
    public void mScreenBind(JSONObject jsonObject) {
        // Rebuilds every group from scratch, so earlier option states are lost; each option starts
        // at state 0 with an empty userList.
        mScreenEntity.clear();
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("data"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                if (json != null) {
                    AllCustomerEntity allCustomerEntity = new AllCustomerEntity();
                    allCustomerEntity.name = json.getString("name");
                    allCustomerEntity.mScreenList = new ArrayList<ChangeScreen>();
                    // A group without a childArray keeps an empty option list, so a tab matching
                    // it shows no options.
                    JSONArray Array = JSON.parseArray(json.getString("childArray"));
                    if (Array != null) {
                        for (int j = 0; j < Array.size(); j++) {
                            JSONObject jsons = JSON.parseObject(Array.get(j).toString());
                            if (jsons != null) {
                                ChangeScreen changeScreen = new ChangeScreen();
                                changeScreen.id = jsons.getIntValue("id");
                                changeScreen.name = jsons.getString("str");
                                changeScreen.state = 0;
                                changeScreen.userList = new ArrayList<ChangeScreen>();
                                allCustomerEntity.mScreenList.add(changeScreen);
                            }
                        }
                    }
                    mScreenEntity.add(allCustomerEntity);
                }
            }
        }
    }

    //筛选的数据，只保留供应商
    public void mScreenTypeBind(JSONObject jsonObject) {
        // Only the group named 供应商 is kept; every other group is read and dropped.
        mScreenTypeEntity.clear();
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("data"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                if (json != null) {
                    AllCustomerEntity allCustomerEntity = new AllCustomerEntity();
                    allCustomerEntity.name = json.getString("name");
                    // name comes straight from the response; a group without a name would make
                    // this equals call throw.
                    if (allCustomerEntity.name.equals("供应商")) {
                        allCustomerEntity.number = 4;
                        allCustomerEntity.mScreenList = new ArrayList<ChangeScreen>();
                        JSONArray Array = JSON.parseArray(json.getString("childArray"));
                        if (Array != null) {
                            for (int j = 0; j < Array.size(); j++) {
                                JSONObject jsons = JSON.parseObject(Array.get(j).toString());
                                if (jsons != null) {
                                    ChangeScreen changeScreen = new ChangeScreen();
                                    changeScreen.id = jsons.getIntValue("id");
                                    changeScreen.name = jsons.getString("str");
                                    changeScreen.state = 0;
                                    allCustomerEntity.mScreenList.add(changeScreen);
                                }
                            }
                        }
                        mScreenTypeEntity.add(allCustomerEntity);
                    }
                }
            }
        }
        // Chips are rebuilt here, so every filter-module load ends with the chip strip matching
        // selectId.
        mTypeAdapter.notifyDataSetChanged();
        //展示筛选的区域
        _ErgodicScreenTab();
    }

    //遍历展示已选筛选标签
    private void _ErgodicScreenTab() {
        // Snapshot selectId into mSubmitSelectId, then build one chip per key: the key is the
        // group name and the value is the name of the option whose id string equals the stored
        // value, e.g. {"供应商":"12"} with an option of id 12 named A gives chip 供应商 / A. If no
        // option matches, the value is left as FilterSet creates it.
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        // 刷新列表
        mFilterList.clear();
        Iterator iterator = mSubmitSelectId.keySet().iterator();
        while (iterator.hasNext()) {
            FilterSet filterSet = new FilterSet();
            String Skey = (String) iterator.next();
            filterSet.key = Skey;
            //通过key值找到筛选的数据
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(Skey)) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        if (((mScreenTypeEntity.get(i).mScreenList.get(j).id) + "").equals(mSubmitSelectId.get(Skey))) {
                            filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                        }
                    }
                }
            }
            mFilterList.add(filterSet);
        }
        mFilterSetAdapter.notifyDataSetChanged();
        // The chip row is hidden when there are no chips so it takes no space.
        if (mFilterList.size() == 0) {
            mFilterSetRCView.setVisibility(View.GONE);
        } else {
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }

    //点击事件
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stick_btn://新增收款单
                // Two sheet items open the new-bill screen with billType 1 for 收款单 or 2 for 预收款单,
                // the same pairing onItemClick uses for existing rows.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
                actionSheetDialog.builder();
                actionSheetDialog.setCancelable(true);
                actionSheetDialog.setCanceledOnTouchOutside(true);
                actionSheetDialog.addSheetItem("新增收款单", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(ProjectCollectionListNewActivity.this, NewCollectionOrderActivity.class).putExtra("billType", 1));
                    }
                });
                actionSheetDialog.addSheetItem("新增预收款单", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(ProjectCollectionListNewActivity.this, NewCollectionOrderActivity.class).putExtra("billType", 2));
                    }
                });
                actionSheetDialog.show();
                break;
            case R.id.list_view://展示条之外的
                // A tap outside the panel closes it and sets every isScreen flag to 0, so the next
                // tab tap opens a panel instead of closing one.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.date_end_btn:
                // The date buttons open a picker only while dateId is 5; with any other value a
                // tap does nothing.
                if(dateId==5){
                    setDate(getTextView(R.id.date_end_btn));
                }
                break;
            case R.id.date_begin_btn:
                if(dateId==5){
                    setDate(getTextView(R.id.date_begin_btn));
                }
                break;
            case R.id.submit_btn://确认提交筛选
                // Submit copies selectId into mSubmitSelectId, reloads the list, rebuilds the
                // chips the same way as _ErgodicScreenTab, then closes the panel and clears the
                // tab styles.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                mFilterList.clear();
                Iterator iterator = mSubmitSelectId.keySet().iterator();
                while (iterator.hasNext()) {
                    FilterSet filterSet = new FilterSet();
                    String Skey = (String) iterator.next();
                    filterSet.key = Skey;
                    //通过key值找到筛选的数据
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(Skey)) {
                            for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                if (((mScreenTypeEntity.get(i).mScreenList.get(j).id) + "").equals(mSubmitSelectId.get(Skey))) {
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
            case R.id.select_view://全选和取消全选
            case R.id.all_select_tx:
                // The label text doubles as the select-all state: 全选 means the next tap checks
                // every row, and the count then equals mList.size().
                if (allSelectTx.getText().toString().equals("全选")) {//全选
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList workOrderList = mList.get(i);
                        workOrderList.isAssignment = 1;
                        mList.set(i, workOrderList);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");
                    submitMoreTx.setText("新增开票 (" + mList.size() + ")");
                } else {//取消全选
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList workOrderList = mList.get(i);
                        workOrderList.isAssignment = 0;
                        mList.set(i, workOrderList);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("新增开票 (0)");
                }
                recordAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_more_tx://批量开票
                // billId is rebuilt on each tap; number counts every checked row, while only
                // positive ids enter billId, e.g. checked rows 7 and 9 give "7,9" and number 2.
                billId = "";
                int number = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        number++;
                        if (mList.get(i).id > 0) {
                            if (TextUtils.isEmpty(billId)) {
                                billId = mList.get(i).id + "";
                            } else {
                                billId = billId + "," + mList.get(i).id;
                            }
                        }
                    }
                }
                if (number > 0) {
                    //200表示通过
                    setLoadingDiaLog(true);
                    // Nothing opens yet; the invoicing screen starts only from the 732 branch of
                    // onSuccess when the server returns 200.
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/CheckCanKP", 732, mapParameter(put("id", billId)), this);
                } else {
                    ToastUtils.showShortCenterToast(this, "请选择收款单据");
                }
                break;
            case R.id.clear_screen_tx://清空全部的设置
                // Clears every filter id, every option state in both grids and in the supplier
                // group, and both selection maps; it neither reloads the list nor closes the
                // panel.
                timeId = 0;//时间区间
                rangeId = 0;//类型
                postId = 0;//状态
                moreId = 0;//更多
                dateId = 0;//日期id
                setScreenDataClearState();
                setScreenDataUserClearState();
                mScreenAdapter.notifyDataSetChanged();
                mScreenUserAdapter.notifyDataSetChanged();
                //三级筛选的清空
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mSubmitSelectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
        }
    }
    private void setDate(final TextView textView) {
        // The default locale is set from the current configuration before the picker is built.
        Locale.setDefault(getResources().getConfiguration().locale);
        // The picker starts on the current date; Calendar and DatePicker both count months from 0,
        // so the month passes through unchanged.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                c.set(year, month, dayOfMonth);
                textView.setText((String) DateFormat.format("yyy-MM-dd", c));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // A transparent window background is set on the Holo dialog before it is shown.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    @Override
    public void delete(String value) {
        // Only a key still in selectId is acted on. The option states of every supplier group
        // named by any selected key are reset, not only the one removed, then the key is dropped,
        // chips are rebuilt from what is left and the list reloads.
        if (selectId.containsKey(value)) {
            //删除某项之后重置已选状态并刷新展示的结果
            Iterator iterator = selectId.keySet().iterator();
            while (iterator.hasNext()) {
                String Skey = (String) iterator.next();
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(Skey)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            selectId.remove(value);
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            Iterator iterator1 = mSubmitSelectId.keySet().iterator();
            while (iterator1.hasNext()) {
                FilterSet filterSet = new FilterSet();
                String Skey = (String) iterator1.next();
                filterSet.key = Skey;
                //通过key值找到筛选的数据
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(Skey)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            if (((mScreenTypeEntity.get(i).mScreenList.get(j).id) + "").equals(mSubmitSelectId.get(Skey))) {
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
            getData();
        }

    }

    /**********************
     * 切换时间标签页
     *************************/
    @Override
    public void tabLeft() {
        // The date tab shows both grids and the date row. isScreen1 works as a toggle: at 0 the
        // panel opens, fills mTypeList from the tab1 group and mChildList from the "时间" group, and
        // sets isScreen1 to 1; at 1 the panel closes and the flag goes back to 0. Two taps open
        // and then close it.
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
        // Same toggle as tabLeft on isScreen2, with only the tab2 options grid and no date row.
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
        // Same toggle on isScreen3, loading the tab3 group into the options grid.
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
        // Same toggle on isScreen4, loading the tab4 group from mScreenEntity into the options
        // grid.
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
     * At most one flag is 1 after any setClearNumberScreen call; onItemClick checks them in order
     * 1 to 4 to decide which id a type_list tap writes.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;

    private void setClearNumberScreen(int number1, int number2, int number3, int number4) {
        isScreen1 = number1;
        isScreen2 = number2;
        isScreen3 = number3;
        isScreen4 = number4;
    }

    /**
     * Only the first group with a matching name is copied; when none matches, mScreenList keeps
     * the options of whichever tab filled it last.
     */
    private void setScreenData(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                // 展示筛选的内容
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
                // 展示筛选的内容
                mUserList.clear();
                mUserList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void setScreenDataState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                // Writes the open list back into its group. mScreenList is its own ArrayList, so
                // clearing the group's list first does not lose the items being copied back.
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Same write-back for the "时间" group from mUserList.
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
     * Resets only the options currently in mScreenList, which are the same objects held by the
     * open group.
     */
    private void setScreenDataClearState() {
        // 清空筛选的选中状态
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    private void setScreenDataUserClearState() {
        // 清空筛选的选中状态
        for (int i = 0; i < mUserList.size(); i++) {
            mUserList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A list row tap depends on mode: in batch mode it toggles the row's check, and otherwise
        // it opens the bill detail.
        if (adapterView.getId() == R.id.gencenter_list) {
            WorkOrderList payList = mList.get(position);
            if (isAssignment == 1) {//批量选择
                // Unchecking any row sets the label back to 全选, so the next select-all tap checks
                // every row again.
                if (payList.isAssignment == 1) {
                    payList.isAssignment = 0;
                    allSelectTx.setText("全选");
                } else {
                    payList.isAssignment = 1;
                }
                // The count is recomputed over all rows, e.g. three checked rows after one is
                // unchecked show "新增开票 (2)".
                int number = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        number++;
                    }
                }
                submitMoreTx.setText("新增开票 (" + number + ")");
                mList.set(position, payList);
                recordAdapter.notifyDataSetChanged();
            } else {
                try {
                    Intent intent = new Intent(this, CollectionOrderActivity.class);
                    intent.putExtra("id", payList.id);
                    intent.putExtra("reminderStr", payList.reminderStr);
                    // billType follows the label Bind derived from type: 2 for 预收款单, 1 otherwise.
                    if(payList.reminderStr.equals("预收款单")){
                        intent.putExtra("billType", 2);
                    }else{
                        intent.putExtra("billType", 1);
                    }
                    startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
            }
        } else if (adapterView.getId() == R.id.type_list) {
            // Each options grid is single-choice: the old state is read, every option is cleared,
            // and the tapped one is selected and its id stored only if it was unselected, e.g.
            // tapping id 4 sets timeId 4 and tapping it again sets 0. The date group neither
            // closes the panel nor reloads; it waits for submit.
            if (isScreen1 == 1) {
                ChangeScreen selectData = mScreenList.get(position);
                int number = selectData.state;
                setScreenDataClearState();
                if (number == 0) {
                    timeId = selectData.id;
                    selectData.state = 1;
                } else {
                    selectData.state = 0;
                    timeId = 0;
                }
                mScreenList.set(position, selectData);
                setScreenDataState(tab1);
                mScreenAdapter.notifyDataSetChanged();
            } else if (isScreen2 == 1) {
                ChangeScreen selectData = mScreenList.get(position);
                int number = selectData.state;
                setScreenDataClearState();
                if (number == 0) {
                    rangeId = selectData.id;
                    selectData.state = 1;
                } else {
                    selectData.state = 0;
                    rangeId = 0;
                }
                mScreenList.set(position, selectData);
                setScreenDataState(tab2);
                // The other tabs close the panel as soon as something is picked, but reload in
                // both cases, so deselecting also refreshes the list with the id at 0.
                if (selectData.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                getData();
            } else if (isScreen3 == 1) {
                ChangeScreen selectData = mScreenList.get(position);
                int number = selectData.state;
                setScreenDataClearState();
                if (number == 0) {
                    postId = selectData.id;
                    selectData.state = 1;
                } else {
                    selectData.state = 0;
                    postId = 0;
                }
                mScreenList.set(position, selectData);
                setScreenDataState(tab3);
                if (selectData.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                getData();
            } else if (isScreen4 == 1) {
                ChangeScreen selectData = mScreenList.get(position);
                int number = selectData.state;
                setScreenDataClearState();
                if (number == 0) {
                    moreId = selectData.id;
                    selectData.state = 1;
                } else {
                    selectData.state = 0;
                    moreId = 0;
                }
                mScreenList.set(position, selectData);
                setScreenDataState(tab4);
                if (selectData.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                getData();
            }
        } else if (adapterView.getId() == R.id.child_list) {
            // The time grid uses the same single-choice toggle to set dateId, which also decides
            // whether the date buttons open a picker.
            ChangeScreen selectData = mUserList.get(position);
            int number = selectData.state;
            setScreenDataUserClearState();
            if (number == 0) {
                dateId = selectData.id;
                selectData.state = 1;
            } else {
                dateId = 0;
                selectData.state = 0;
            }
            mUserList.set(position, selectData);
            setScreenDataUserState("时间");
            mScreenUserAdapter.notifyDataSetChanged();
        }
    }

    //初始化筛选View
    private void initScreenView() {
        // Binds the panel views and routes their taps to onClick; onCreate's adapter setup relies
        // on these fields.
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
        // The cast requires the scroll view's parent to be a LinearLayout; the height is then set
        // from Utils.getUISize with a 1.15 factor.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams(); //取控件当前的布局参数
        linearParams.height = Utils.getUISize(this, 1.15);// 按屏幕比例设置控件的高
        mTypeChildView.setLayoutParams(linearParams); //应用设置好的布局参数
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //搜索界面返回
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        } else if (requestCode == 16 && resultCode == 256) {
            // For request 16 with result 256, the returned addId is kept for the confirm dialog,
            // whose OK button joins the checked row ids and sends them with that user id under
            // request 20872.
            final String exId = data.getStringExtra("addId");
            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分派该人员？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String wOrderId = "";
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).isAssignment == 1) {
                                    if (TextUtils.isEmpty(wOrderId)) {
                                        wOrderId = mList.get(i).id + "";
                                    } else {
                                        wOrderId = wOrderId + "," + mList.get(i).id;
                                    }
                                }
                            }
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=assign&workorderidstr=" + wOrderId + "&userid=" + exId, 20872, ProjectCollectionListNewActivity.this);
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
            // then closes the screen; returning false without calling super replaces the default
            // back handling.
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                if (isAssignment == 1) {//批量选择
                    isAssignment = 0;
                    setOperationImage1(R.mipmap.icon_all_search_sel);
                    setOperationImage(R.mipmap.icon_all_xrj);//右边一个按钮
                    recordAdapter.setIsAssignment(isAssignment);
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList workOrderList = mList.get(i);
                        workOrderList.isAssignment = 0;
                        mList.set(i, workOrderList);
                    }
                    recordAdapter.notifyDataSetChanged();
                    findViewById(R.id.bottom_linear).setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rows are cleared and the EventBus registration from onCreate is removed so no further
        // refresh events reach this screen.
        mList.clear();
        io.rong.eventbus.EventBus.getDefault().unregister(this);
    }
}
