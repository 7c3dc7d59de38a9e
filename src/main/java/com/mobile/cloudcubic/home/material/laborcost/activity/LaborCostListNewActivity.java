/*
 * Shows a paged list of worker labor-cost records with a four-tab filter overlay, a side
 * multi-choice category panel and a row of removable filter chips. Startup and pull-down first
 * fetch the filter definitions (flag 357); that response fills the tab option groups and the side
 * panel and then requests page one of the list (flag 355), while pull-up fetches the next page.
 * Tab option taps store single ids in timeId, dateId, postId and moreId, but side-panel picks sit
 * in selectId and reach requests only after being copied into mSubmitSelectId, which also drives
 * the chips. The add button requests a cost code (flag 732) and opens one of two create screens
 * based on that response, and a "LaborCost" string event reloads page one.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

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
import com.mobile.cloudcubic.home.material.laborcost.activity.news.WorkerCostCreateNewActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.news.WorkerCostDetailNewActivity;
import com.mobile.cloudcubic.home.material.laborcost.adapter.LaborCostListNewAdapter;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 工人工费列表
 */
public class LaborCostListNewActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    private ListViewScroll genCenter_list;                //数据列表
    private ScreenTermTabView tabBtn;                   //tab切换布局
    /**
     * Rows from every loaded page, shared with recordAdapter; Bind clears it only when a page-one
     * response arrives, so later pages append.
     */
    private ArrayList<WorkOrderList> mList = new ArrayList<>();
    private LaborCostListNewAdapter recordAdapter;    //数据适配器
    private PullToRefreshScrollView mScrollView;
    private RecyclerView mFilterSetRCView;
    private List<FilterSet> mFilterList = new ArrayList<>();
    private FilterSetListAdapter mFilterSetAdapter;
    /**
     * One-based page number sent with each list request; pull-up raises it before the request and
     * onFailure lowers it again if that page fails.
     */
    private int pageIndex = 1;
    private String keyWord = "";
    /**
     * Id picked in the tab1 option group, sent as dateType; 0 means nothing is picked, as for
     * rangeId, postId and moreId.
     */
    private int timeId;
    private int rangeId;
    private int postId;
    private boolean isAddScreen;
    private View mViewList;
    /**
     * Set only through setClearNumberScreen or reset by a second tap on the same tab, so at most
     * one flag is 1; it records which tab's overlay is open, and onItemClick on type_list uses it
     * to decide which id a tap sets.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;//是不是第一个筛选框出来
    private GridView mTypeList, mChildList;
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    private TextView mScreenNameTx, mClearScreenTx, screenTx;
    private Button mSubmitBtn;
    /**
     * Tab option groups parsed from screeModule and looked up by group name; each option's state
     * (1 picked, 0 not) persists here between overlay openings.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * Side-panel groups, holding only the "客户类别" group as multi-choice.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();

    private AllCustomerScreenTextAdapter mScreenAdapter;
    private AllCustomerScreenAdapter mTypeAdapter;
    private AllCustomerScreenTextAdapter mScreenUserAdapter;
    /**
     * Working copies of the open tab's options (shown in mTypeList) and of the "申报日期" options
     * (shown in mChildList); they hold the same ChangeScreen objects as the groups in
     * mScreenEntity.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * Id picked in the "申报日期" group and sent as datetimescree; only the value 5 lets the begin and
     * end date buttons open a picker.
     */
    private int dateId;
    private int moreId;//更多筛选
    /**
     * Pending side-panel picks keyed by group name, handed to mTypeAdapter as well;
     * mSubmitSelectId is the applied copy that getData and the chips read.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    private RelativeLayout mListRela;
    /**
     * Group names matched against the "name" field of screeModule entries, so they must match the
     * server's strings exactly; the tab captions set in onCreate are separate.
     */
    private String tab1 = "日期类型";
    private String tab2 = "客户类别";
    private String tab3 = "状态";
    private String tab4 = "付款状态";
    
    /**
     * Registers for EventBus events, wires the list, chips, overlay and pull-to-refresh, then
     * starts the definitions request whose success loads the first page.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        //添加顶部功能图标
        setOperationImage(R.mipmap.icon_all_search_sel);
        genCenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("日期", "类别", tab3, "更多");
        tabBtn.setOnTabClick(this);
        findViewById(R.id.stick_btn).setOnClickListener(this);
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(linearLayoutManager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        // Must run before the overlay adapters are attached below, since it assigns mTypeList,
        // mChildList and mTypeChildList.
        initScreenView();
        recordAdapter = new LaborCostListNewAdapter(this, mList);
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);
        //动态设置刷新模式
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down refresh and pull-up paging on the same scroll view.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            // Resets the keyword, page and every filter, then refetches the definitions; the list
            // itself reloads only when that 357 response calls getData.
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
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
                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrderNew.ashx?action=grgfscreen", 357, LaborCostListNewActivity.this);
            }

            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is raised before the request; if it fails, onFailure steps it
                // back so the next pull retries the same page.
                pageIndex++;
                getData();
            }
        });
        // The side-panel adapter gets selectId itself rather than a copy, so picks made in the
        // panel land in the same map that submit and delete read.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // Flag 357 selects the definitions branch in onSuccess, which binds both filter sources
        // before calling getData.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrderNew.ashx?action=grgfscreen", 357, this);
    }

    //获取数据
    private void getData() {
        // Posts the page with every filter; clientypeStr falls back to "" when no category is
        // applied, and begindate and enddate are read from the date buttons' text whatever dateId
        // holds.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST_PAGE("/newmobilehandle/newRequestOrderNew.ashx?action=grgflist", pageIndex, Config.pageSize, 355
                , mapStringParameter(
                put("grgfstatus", postId),
                put("clientypeStr", mSubmitSelectId.get("客户类别") == null ? "" : mSubmitSelectId.get("客户类别")),
                put("dateType", timeId),
                put("datetimescree", dateId),
                put("begindate", getTextView(R.id.date_begin_btn).getText().toString()),
                put("enddate", getTextView(R.id.date_end_btn).getText().toString()),
                put("paystatus", moreId),//更多筛选
                put("keyWord", keyWord)
        ), this);
    }

    /**
     * Receives String events from the EventBus registered in onCreate; "LaborCost" reloads page
     * one while keeping the current filters and keyword.
     */
    public void onEventMainThread(String event) {
        if (event.equals("LaborCost")) {
            pageIndex = 1;
            getData();
        }
    }

    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_labor_cost_list_activity);
    }

    //标题返回按钮
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Opens the search screen with type 12 under request code 294; onActivityResult takes the
     * keyword only when the result code is 338.
     */
    protected void onIntentClick(View v) {
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).
                putExtra("type", 12), 294);
        overridePendingTransition(0, 0);
    }

    /**
     * 返回数据处理
     */
    public void onSuccess(String result, int flag) {
        // Loading and the refresh indicator are ended before the flag is checked, so every
        // response, including error statuses, stops them.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (flag == 357) {//筛选条件
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                mScreenTypeBind(object);
                mScreenBind(JSON.parseObject(object.getString("data")));
                getData();
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (flag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(LaborCostListNewActivity.this, jsonObject.getString("msg"));
                getData();
            } else {
                DialogBox.alert(LaborCostListNewActivity.this, jsonObject.getString("msg"));
            }
        } else if (flag == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // canAddMultiplyWorker equal to 1 opens the newer create screen, any other value
                // the older one; both receive the whole response as "json" and the stored project
                // name.
                if (jsonObject.getIntValue("canAddMultiplyWorker")==1) {
                    Intent codeIntent = new Intent(LaborCostListNewActivity.this, WorkerCostCreateNewActivity.class);
                    codeIntent.putExtra("projectAddress", SharePreferencesUtils.getBasePreferencesStr(LaborCostListNewActivity.this, "mProjectName"));
                    codeIntent.putExtra("json", result);
                    startActivity(codeIntent);
                } else {
                    Intent codeIntent = new Intent(LaborCostListNewActivity.this, WorkerCostCreateActivity.class);
                    codeIntent.putExtra("projectAddress", SharePreferencesUtils.getBasePreferencesStr(LaborCostListNewActivity.this, "mProjectName"));
                    codeIntent.putExtra("json", result);
                    startActivity(codeIntent);
                }
            } else {
                DialogBox.alert(LaborCostListNewActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * 返回异常处理
     */
    public void onFailure(Object error, int flag) {
        // As in onSuccess, loading and refresh are ended first for every flag.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
        // A failed later page only rolls back the counter (page 3 failing leaves pageIndex at 2);
        // any other failure closes the activity when no rows are loaded yet.
        if (flag == 355 && pageIndex > 1) {
            pageIndex--;
        } else if (mList.size() == 0) {
            finish();
        }
    }

    /**
     * 数据解析并绑定控件
     *
     * @param result
     */
    public void Bind(String result) {
        // Parses a list response; page one replaces the rows and later pages append to them.
        JSONObject jsonObject = JSON.parseObject(result);
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
            }
        }
        JSONObject jsonObjectData = JSON.parseObject(jsonObject.getString("data"));
        //是否显示新增按钮
        if (jsonObjectData.getIntValue("isCreate") == 0) {
            findViewById(R.id.stick_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.stick_btn).setVisibility(View.VISIBLE);
        }
        // A missing rows array adds nothing, so a page-one response without rows leaves the list
        // empty.
        JSONArray array = JSON.parseArray(jsonObjectData.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object != null) {
                    WorkOrderList entity = new WorkOrderList();
                    entity.id = object.getIntValue("id");
                    entity.projectId = object.getIntValue("projectId");
                    entity.status = object.getIntValue("status");
                    // Label and status colors are fixed for every row; only the row color and text
                    // come from the server, with billNo shown as title, projectName as code and
                    // totalStr as categoryname.
                    entity.reminderStr = "工人工费";
                    //审核状态
                    entity.statusStrcolor = "#FF3D3E";
                    entity.statusStrbgcolor = "#FF3D3E";
                    entity.color = object.getString("color");
                    entity.statusStr = object.getString("statusStr");
                    entity.title = object.getString("billNo");
                    entity.code = object.getString("projectName");
                    entity.add_time = object.getString("createTime");
                    entity.categoryname = object.getString("totalStr");
                    entity.companyName = object.getString("createUserName");
                    entity.payeeName = object.getString("bankUser");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 列表筛选条件
     */
    public void mScreenBind(JSONObject jsonObject) {
        mScreenEntity.clear();
        JSONArray module = JSON.parseArray(jsonObject.getString("screeModule"));
        if (module != null) {
            for (int i = 0; i < module.size(); i++) {
                JSONObject object = JSON.parseObject(module.get(i).toString());
                if (object != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = object.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    //二位数组筛选属性
                    JSONArray array = JSON.parseArray(object.getString("chilModuleRows"));
                    if (array != null) {
                        for (int j = 0; j < array.size(); j++) {
                            JSONObject object2 = JSON.parseObject(array.get(j).toString());
                            if (object2 != null) {
                                ChangeScreen entity1 = new ChangeScreen();
                                entity1.id = object2.getIntValue("id");
                                entity1.name = object2.getString("str");
                                entity1.state = 0;
                                entity1.userList = new ArrayList<>();
                                entity.mScreenList.add(entity1);
                            }
                        }
                    }
                    mScreenEntity.add(entity);
                }
            }
        }
    }

    /**
     * 列表侧面筛选
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray module = JSON.parseArray(data.getString("screeModule"));
        if (module != null) {
            for (int i = 0; i < module.size(); i++) {
                JSONObject object = JSON.parseObject(module.get(i).toString());
                if (object != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = object.getString("name");
                    if (entity.name.equals("客户类别")) {
                        entity.isMultipleChoice = 1;
                        entity.number = 4;
                        entity.mScreenList = new ArrayList<>();
                        //二位数组筛选属性
                        JSONArray array = JSON.parseArray(object.getString("chilModuleRows"));
                        if (array != null) {
                            for (int j = 0; j < array.size(); j++) {
                                JSONObject object2 = JSON.parseObject(array.get(j).toString());
                                if (object2 != null) {
                                    ChangeScreen entity1 = new ChangeScreen();
                                    entity1.id = object2.getIntValue("id");
                                    entity1.name = object2.getString("str");
                                    entity1.state = 0;
                                    entity.mScreenList.add(entity1);
                                }
                            }
                        }
                        mScreenTypeEntity.add(entity);
                    }
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
        // Rebuilds the chips from whatever selectId still holds after the reload.
        _ErgodicScreenTab();
    }

    /**
     * Applies selectId and builds one chip per key, whose value is the name of the option whose
     * id, as a string, equals the whole stored value; for example stored "7" matches the option
     * with id 7, and when nothing matches the chip value is left unset.
     */
    private void _ErgodicScreenTab() {
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        //对Map进行遍历
        for (String key : mSubmitSelectId.keySet()) {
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
        // The chip row is shown only while at least one filter is applied.
        if (mFilterList.size() == 0) {
            mFilterSetRCView.setVisibility(View.GONE);
        } else {
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Resets all single ids, unpicks every tab and side-panel option, empties both maps
            // and rebuilds the chips, which hides the chip row; the list is not reloaded here, so
            // the cleared values apply on the next getData.
            case R.id.clear_screen_tx:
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
                _ErgodicScreenTab();
                break;
            case R.id.date_begin_btn://开始时间
                // The date buttons open a picker only while the "申报日期" pick has id 5.
                if (dateId == 5) {
                    setDate(getTextView(R.id.date_begin_btn));
                }
                break;
            case R.id.date_end_btn://结束时间
                if (dateId == 5) {
                    setDate(getTextView(R.id.date_end_btn));
                }
                break;
            // A tap on the backdrop closes the overlay and clears every open-tab flag so the next
            // tab tap opens again.
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.stick_btn:
                // Flag 732 routes the cost-code response to the branch that picks a create screen.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getusercostcode&version=1&projectId=", 732, this);
                break;
            // Applies the pending side-panel picks, reloads page one and rebuilds the chips, then
            // closes the overlay.
            case R.id.submit_btn:
                pageIndex = 1;
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                mFilterList.clear();
                //对Map进行遍历
                for (String key : mSubmitSelectId.keySet()) {
                    FilterSet set = new FilterSet();
                    set.key = key;
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                // A multi-choice value is a comma list of ids, and the chip joins
                                // matching names with "-" in the group's option order; for stored
                                // "3,7" with options 3 "A" and 7 "B" the chip reads "A-B".
                                if (mScreenTypeEntity.get(i).isMultipleChoice == 1) {
                                    String[] ids = mSubmitSelectId.get(key).split(",");
                                    if (ids.length > 0) {
                                        for (String s : ids) {
                                            if (!TextUtils.isEmpty(s) && s.equals("" + mScreenTypeEntity.get(i).mScreenList.get(j).id)) {
                                                if (TextUtils.isEmpty(set.value)) {
                                                    set.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                                } else {
                                                    set.value = set.value + "-" + mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                                }
                                                // Stops scanning ids once this option has matched,
                                                // so each option adds its name at most once.
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key))) {
                                        set.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                    }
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
        }
    }

    /**
     * Opens a date picker set to today and writes the picked date into the given button, where
     * getData later reads it.
     */
    private void setDate(final TextView textView) {
        Locale.setDefault(getResources().getConfiguration().locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog
                , new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                textView.setText((String) DateFormat.format("yyy-MM-dd", c));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    @Override
    public void delete(String str) {
        if (selectId.containsKey(str)) {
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
            selectId.remove(str);
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            //对Map进行遍历
            for (String key : mSubmitSelectId.keySet()) {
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
            pageIndex = 1;
            getData();
        }
    }

    @Override
    public void tabLeft() {//左边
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
            setScreenUserData("申报日期");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    @Override
    public void tabCenter() {//中间
        mTypeList.setVisibility(View.GONE);
        mTypeChildView.setVisibility(View.VISIBLE);
        mChildList.setVisibility(View.GONE);
        screenTx.setVisibility(View.GONE);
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
    public void tabRight() {//右边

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
    public void tabRight1() {//更多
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
     * Sets all four open-tab flags at once; passing a single 1 switches which tab's options item
     * taps affect.
     */
    private void setClearNumberScreen(int isScreen1, int isScreen2, int isScreen3, int isScreen4) {
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
        this.isScreen3 = isScreen3;
        this.isScreen4 = isScreen4;
    }

    /**
     * Copies the named group's options into the working list by reference, so state changes on
     * them show in mScreenEntity too; if no group matches, the list keeps its previous options.
     */
    private void setScreenData(String str) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(str)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void setScreenUserData(String str) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(str)) {
                mUserList.clear();
                mUserList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes the working list back into the named group, keeping picks when the overlay is
     * reopened.
     */
    private void setScreenDataState(String str) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(str)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void setScreenDataUserState(String str) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(str)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mUserList);
                mScreenUserAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 设置默认状态
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    /**
     * 设置默认状态
     */
    private void setScreenDataUserClearState() {
        for (int i = 0; i < mUserList.size(); i++) {
            mUserList.get(i).state = 0;
        }
    }

    /**
     * 列表点击监听
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (parent.getId() == R.id.gencenter_list) {
            WorkOrderList entity = mList.get(position);
            try {
                // The detail screen gets the row's project id, record id and status, with type
                // fixed at 1.
                Intent intent = new Intent(this, WorkerCostDetailNewActivity.class);
                intent.putExtra("projectId", entity.projectId);
                intent.putExtra("id", entity.id);
                intent.putExtra("state", entity.status);
                intent.putExtra("type", 1);
                startActivity(intent);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
        } else if (parent.getId() == R.id.type_list) {
            // A tap on an unpicked option unpicks the rest and stores its id; a tap on the picked
            // one unpicks it and stores 0. The tab1 pick does not reload the list and applies on
            // the next request.
            if (isScreen1 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                int state = entity.state;
                setScreenDataClearState();
                if (state == 0) {
                    timeId = entity.id;
                    entity.state = 1;
                } else {
                    timeId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);
                setScreenDataState(tab1);
                mScreenAdapter.notifyDataSetChanged();
            } else if (isScreen2 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                int state = entity.state;
                setScreenDataClearState();
                if (state == 0) {
                    rangeId = entity.id;
                    entity.state = 1;
                } else {
                    rangeId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);
                setScreenDataState(tab2);
                // For tabs 2 to 4 a new pick closes the overlay while an unpick keeps it open;
                // both reload page one.
                if (entity.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen3 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                int state = entity.state;
                setScreenDataClearState();
                if (state == 0) {
                    postId = entity.id;
                    entity.state = 1;
                } else {
                    postId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);
                setScreenDataState(tab3);
                if (entity.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen4 == 1) {
                ChangeScreen entity = mScreenList.get(position);
                int state = entity.state;
                setScreenDataClearState();
                if (state == 0) {
                    moreId = entity.id;
                    entity.state = 1;
                } else {
                    moreId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);
                setScreenDataState(tab4);
                if (entity.state == 1) {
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
            // Same single-choice toggle for the "申报日期" group; storing id 5 is what enables the
            // begin and end date buttons.
            ChangeScreen entity = mUserList.get(position);
            int state = entity.state;
            setScreenDataUserClearState();
            if (state == 0) {
                dateId = entity.id;
                entity.state = 1;
            } else {
                dateId = 0;
                entity.state = 0;
            }
            mUserList.set(position, entity);
            setScreenDataUserState("申报日期");
            mScreenUserAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Looks up the overlay views, routes their clicks to onClick and sets the side panel's height
     * from Utils.getUISize.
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
        //获取当前控件的布局对象
        LinearLayout.LayoutParams paramsTypeChildView = (LinearLayout.LayoutParams)
                mTypeChildView.getLayoutParams();
        paramsTypeChildView.height = Utils.getUISize(this, 1.15);//设置高度
        mTypeChildView.setLayoutParams(paramsTypeChildView);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            // Strips the "&keyword=" prefix from the returned search string and reloads page one
            // with that keyword and the current filters.
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open overlay and resets the tab flags; only when no overlay is
        // shown does it finish the activity.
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
     * Unregisters from the EventBus, paired with the registration in onCreate.
     */
    protected void onDestroy() {
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

    protected String setTitleString() {
        return "工人工费";
    }

}
