/*
 * Shows a paged list of work orders with four single-choice filter tabs (time, status, type,
 * priority), a row of removable filter chips, keyword search, and, when started with isAssignment
 * 1, checkboxes for assigning many orders to one employee at once. Startup first requests the
 * filter options (request 357); only when that succeeds is the first list page fetched (request
 * 355), so options exist before rows appear. The fields pageIndex, keyWord, timeId, rangeId,
 * postId and moreId are shared by every filter, search and refresh path and are read by getData. A
 * bulk assignment (request 20872) reloads the list from page 1 when it succeeds.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.mine.workorder.news.adapter.AllMyWorkOrderAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的工单
 */
public class AllMyWorkOrderActivity extends BaseObjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    /**
     * List view whose adapter reads mList; row clicks go to onItemClick.
     */
    private ListViewScroll genCenter_list;
    private AllMyWorkOrderAdapter recordAdapter;
    /**
     * Rows of every page loaded so far. Bind clears it when page 1 arrives and appends on later
     * pages. In assignment mode each row's isAssignment flag holds its checkbox state.
     */
    private ArrayList<WorkOrderList> mList = new ArrayList<>();

    private PullToRefreshScrollView mScrollView;
    /**
     * Raised by pull-up, reset to 1 by every filter, search or reload, and lowered again by
     * onFailure when a later page fails.
     */
    private int pageIndex = 1;// 页码
    /**
     * Filled from the search screen's result and cleared by pull-down; sent as "keyWord" by
     * getData.
     */
    private String keyWord = "";
    /**
     * Read from the intent extra, default 0. It goes into the list URL as isAssign and turns on
     * the bottom selection bar.
     */
    private int isAssignment;//0非分派 1分派工单种的我的工单
    /**
     * isCreate and isAssign come from the latest list response and choose what the header button
     * does in onIntentClick. Both stay 0 until the first page is bound.
     */
    private int isCreate;
    private int isAssign;

    /**
     * Base list URL, built in onCreate once isAssignment is known.
     */
    private String url;

    private ScreenTermTabView tabBtn;
    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;
    /**
     * Chips shown in the horizontal filter row, rebuilt from mSubmitSelectId each time the applied
     * selection changes.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    // 一级菜单
    private GridView mTypeList, mChildList;
    private TextView screenTx, mScreenNameTx, mClearScreenTx;
    private Button mSubmitBtn;
    /**
     * Shows which tab's panel is open. setClearNumberScreen always writes all four together, so at
     * most one of them is 1.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;
    private AllCustomerScreenTextAdapter mScreenAdapter;
    /**
     * Filter groups parsed from "screeModule". They are looked up by name with the tab labels
     * tab1..tab4 and with "职务".
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * Filter groups parsed from "rows", shown by mTypeAdapter and used to turn selected ids into
     * chip labels.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private RelativeLayout mListRela;
    private View mViewList, selectView;

    /**
     * Items shown in the tab panel's grid. setScreenData fills it with the same ChangeScreen
     * objects as the chosen group, so setting state on an item also changes it inside that group.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    private AllCustomerScreenTextAdapter mScreenUserAdapter;
    /**
     * Users shown in the child grid; selecting one sets postId.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * Sent by getData as timeid, status, categoryid and priority. Clearing a choice sets the
     * matching id back to 0.
     */
    private int timeId, rangeId, postId, moreId;
    private String postName;
    /**
     * Pending group selections, keyed by group name with the chosen item's id as a string.
     * mTypeAdapter receives the same map. mSubmitSelectId is the copy last applied, and the chips
     * are built from it.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    /**
     * Both come from the list response. myProcessingCountStr is passed on to NewWorkOrderActivity.
     * A non-empty notPJTipMsg replaces the create action with a dialog.
     */
    private String myProcessingCountStr;
    private String notPJTipMsg;
    private TextView allSelectTx, submitMoreTx;//分派
    /**
     * Set to true when page 1 is bound and reset by pull-down.
     */
    private boolean isAddScreen;

    /**
     * Tab captions. They are also the names used to find each tab's group in mScreenEntity, so
     * they must match the server's group names.
     */
    private String tab1 = "时间", tab2 = "状态", tab3 = "类型", tab4 = "优先级";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroy. Events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        // 0 when the extra is absent, which gives the ordinary list.
        isAssignment = getIntent().getIntExtra("isAssignment", 0);
        genCenter_list = findViewById(R.id.gencenter_list);

        tabBtn = findViewById(R.id.tabBtn_view);
        tabBtn.setContent(tab1, tab2, tab3, tab4);
        tabBtn.setOnTabClick(this);
        findViewById(R.id.stick_btn).setOnClickListener(this);
        mFilterSetRCView = findViewById(R.id.filter_set_rcview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(manager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        // Assignment views are looked up and wired only in this mode. Elsewhere selectView,
        // allSelectTx and submitMoreTx stay null.
        if (isAssignment == 1) {
            selectView = findViewById(R.id.select_view);
            allSelectTx = findViewById(R.id.all_select_tx);
            selectView.setOnClickListener(this);
            allSelectTx.setOnClickListener(this);
            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
            submitMoreTx = findViewById(R.id.submit_more_tx);
            submitMoreTx.setOnClickListener(this);
        }

        // Must run before the adapters below are attached, because it assigns mTypeChildList,
        // mTypeList and mChildList.
        initScreenView();
        // For example, isAssignment 1 gives "...action=list&version=1&isAssign=1".
        url = "/mobileHandle/workorder/workorderhandler.ashx?action=list&version=1&isAssign=" + isAssignment;
        recordAdapter = new AllMyWorkOrderAdapter(this, mList, isAssignment);
        genCenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);

        mScrollView = findViewById(R.id.pullScrollview);
        // Both pull directions are enabled: down reloads everything and up loads the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the keyword, every filter id and both selection maps, then
                // re-requests the filter options. The 357 success rebuilds the groups with every
                // item state at 0 and then calls getData, so the list reloads without filters.
                keyWord = "";
                pageIndex = 1;
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = rangeId = postId = moreId = 0;
                postName = "";
                isAddScreen = false;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=screelist&version=1"
                        , 357, AllMyWorkOrderActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is raised before the request. If the request fails, onFailure
                // lowers it again so the next pull-up asks for the same page.
                pageIndex = pageIndex + 1;
                getData();
            }
        });

        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        // First load. The list itself is fetched from the 357 success handler.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=screelist&version=1"
                , 357, AllMyWorkOrderActivity.this);
    }

    /**
     * 获取网络数据
     */
    public void getData() {
        // Posts the base URL with page number and Config.pageSize. The keyword and the four tab
        // ids go as form fields. For example, choosing status id 4 and nothing else sends status
        // "4" and "0" for timeid, categoryid and priority. Responses arrive in onSuccess with code
        // 355.
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("keyWord", keyWord);
        map.put("timeid", timeId + "");
        map.put("status", rangeId + "");
        map.put("categoryid", postId + "");
        map.put("priority", moreId + "");
        _Volley().volleyStringRequest_POST_PAGE(url + "&v=1", pageIndex, Config.pageSize, 355, map, AllMyWorkOrderActivity.this);
    }

    /**
     * EventBus handler. The string "AllWorkOrder" reloads the list from page 1, and any other
     * string is ignored.
     */
    public void onEventMainThread(String str) {
        if (str.equals("AllWorkOrder")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Layout is set here, before onCreate looks up views.
        setContentView(R.layout.mine_workorder_myworkorderlist_new_activity);
    }

    @Override
    protected String setTitleString() {
        return "我的工单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 添加点击事件
     */
    @Override
    protected void onIntentClick(View v) {
        // The branch follows the flags from the latest list response. Before any response, and
        // always in assignment mode, both are 0 and the button opens search. isCreate is checked
        // before isAssign, so when both are 1 the create path runs.
        if (isCreate == 0 && isAssign == 0) {
            Intent intent = new Intent(AllMyWorkOrderActivity.this, ProjectSearchActivity.class);
            intent.putExtra("type", 3);
            startActivityForResult(intent, 294);
            overridePendingTransition(0, 0);
        } else if (isCreate == 1) {
            // When the server sends notPJTipMsg, creation is replaced by a dialog. Confirming it
            // applies the status filter item whose id is 4.
            if (TextUtils.isEmpty(notPJTipMsg)) {
                Intent intent = new Intent(AllMyWorkOrderActivity.this, NewWorkOrderActivity.class);
                intent.putExtra("myProcessingCountStr", myProcessingCountStr);
                startActivity(intent);
            } else {
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(notPJTipMsg).setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Loads the status items into mScreenList, marks only the item with id 4,
                        // stores the items back into the status group and reloads page 1. If no
                        // status item has id 4, nothing changes. The filter panel is not opened.
                        setScreenData(tab2);
                        for (int i = 0; i < mScreenList.size(); i++) {
                            if (mScreenList.get(i).id == 4) {
                                ChangeScreen screenList = mScreenList.get(i);
                                setScreenDataClearState();
                                rangeId = screenList.id;
                                screenList.state = 1;
                                mScreenList.set(i, screenList);
                                setScreenDataState(tab2);
                                pageIndex = 1;
                                getData();
                                break;
                            }
                        }
                    }
                }).show();
            }
        } else if (isAssign == 1) {
            // Opens a second instance of this screen in assignment mode.
            startActivity(new Intent(AllMyWorkOrderActivity.this, AllMyWorkOrderActivity.class).putExtra("isAssignment", 1));
        }
    }

    @Override
    protected void onIntentClick1(View v) {
        // The secondary header button always opens search. Its result returns through
        // onActivityResult with request 294.
        Intent intent = new Intent(AllMyWorkOrderActivity.this, ProjectSearchActivity.class);
        intent.putExtra("type", 3);
        startActivityForResult(intent, 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every response hides the loading dialog and ends the pull animation before the code is
        // checked.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            com.alibaba.fastjson.JSONObject object = Utils.jsonIsTrue(result);
            // Only status 200 counts as success. Any other status shows the server's msg.
            if (object.getIntValue("status") == 200) {//加载成功
                Bind(result);
            } else {// 加载失败
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (code == 357) {
            com.alibaba.fastjson.JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {//加载成功
                // The type groups are bound first, because mScreenTypeBind also rebuilds the chips
                // from them. The tab groups come next, then the first list page is requested.
                mScreenTypeBind(object);
                mScreenBind(JSONObject.parseObject(object.getString("data")));
                getData();
            } else {// 加载失败
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (code == 20872) {
            com.alibaba.fastjson.JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {//加载成功
                // Shows the server's msg as a toast.
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                // After a successful assignment the list is reloaded from page 1.
                pageIndex = 1;
                getData();
            } else {// 加载失败
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        // Also runs the shared failure handling in Config.setRequestFailure.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
        // When a later list page fails, the page number is stepped back, so a failure on page 3
        // leaves pageIndex at 2. Any other failure while no rows are loaded closes the screen. A
        // failed first page or a failed options request at startup therefore finishes the
        // activity.
        if (code == 355 && pageIndex > 1) {
            pageIndex -= 1;
        } else if (mList.size() == 0) {
            finish();
        }
    }

    /**
     * 绑定数据
     */
    public void Bind(String result) {
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
        // Page 1 replaces the rows, and later pages are appended.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
            }
        }
        com.alibaba.fastjson.JSONObject data = object.getJSONObject("data");
        isCreate = data.getIntValue("isCreate");
        isAssign = data.getIntValue("isAssign");
        // In assignment mode the server's create and assign flags are ignored, so the header
        // offers only search.
        if (isAssignment == 1) {
            isCreate = 0;
            isAssign = 0;
        }
        // The later call overwrites the earlier one, so when both flags are 1 the assignment icon
        // is shown.
        if (isCreate == 1) {
            setOperationImage(R.mipmap.icon_all_add);
        }
        if (isAssign == 1) {
            setOperationImage(R.mipmap.icon_workorder_assignment);
        }
        // With neither action available, the main button shows the search icon and the secondary
        // image is set to 0. Otherwise search moves to the secondary button.
        if (isCreate == 0 && isAssign == 0) {
            setOperationImage(R.mipmap.icon_all_search_sel);
            setOperationImage1(0);
        } else {
            setOperationImage1(R.mipmap.icon_all_search_sel);
        }
        myProcessingCountStr = data.getString("myProcessingCountStr");
        notPJTipMsg = data.getString("notPJTipMsg");
        // A missing "rows" array adds nothing. On page 1 the rows have already been cleared, so
        // the list shows empty.
        JSONArray array = JSON.parseArray(data.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // Each element is parsed again from its string form, and null items are skipped.
                com.alibaba.fastjson.JSONObject item = JSON.parseObject(array.get(i).toString());
                if (item != null) {
                    WorkOrderList entity = new WorkOrderList();
                    entity.id = item.getIntValue("id");
                    entity.code = item.getString("code");
                    entity.statusid = item.getIntValue("statusid");
                    entity.status = item.getIntValue("status");
                    entity.statusStr = item.getString("statusStr");
                    entity.color = item.getString("statusStrcolor");
                    entity.reminderStr = item.getString("reminderStr");
                    entity.statusStrcolor = item.getString("color");
                    entity.statusStrbgcolor = item.getString("bgcolor");
                    entity.title = item.getString("title");
                    entity.add_time = item.getString("add_time");
                    entity.content = item.getString("content");
                    entity.categoryname = item.getString("categoryname");
                    entity.companyName = item.getString("companyName");
                    entity.isReminder = item.getIntValue("isReminder");
                    entity.projectId = item.getIntValue("projectId");
                    entity.cspId = item.getIntValue("cspId");
                    entity.schedulebtnShow = item.getIntValue("schedulebtnType");
                    entity.reminderbtnShow = item.getIntValue("reminderbtnShow");
                    entity.feedbackbtnShow = item.getIntValue("feedbackbtnShow");
                    entity.evaluatebtnShow = item.getIntValue("evaluatebtnShow");
                    mList.add(entity);
                }
            }
        }
        // Refreshes the list after both the clear and the appends.
        recordAdapter.notifyDataSetChanged();
    }

    public void mScreenBind(com.alibaba.fastjson.JSONObject data) {
        // Rebuilds the tab groups from "screeModule", dropping any earlier groups and their
        // selection states.
        mScreenEntity.clear();
        JSONArray array = JSON.parseArray(data.getString("screeModule"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                com.alibaba.fastjson.JSONObject item = JSON.parseObject(array.get(i).toString());
                if (item != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = item.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray array2 = JSON.parseArray(item.getString("chilModuleRows"));
                    if (array2 != null) {
                        for (int j = 0; j < array2.size(); j++) {
                            com.alibaba.fastjson.JSONObject item2 = JSON.parseObject(array2.get(j).toString());
                            if (item2 != null) {
                                ChangeScreen screen = new ChangeScreen();
                                // The "职务" group keeps the type and a nested list of users under
                                // each child, built from "userRows". Every other group holds plain
                                // items with id, name and state 0.
                                if (item.getString("name").equals("职务")) {
                                    screen.name = item2.getString("str");
                                    screen.type = item2.getString("type");
                                    screen.userList = new ArrayList<>();
                                    JSONArray array3 = JSON.parseArray(item2.getString("userRows"));
                                    if (array3 != null) {
                                        for (int k = 0; k < array3.size(); k++) {
                                            com.alibaba.fastjson.JSONObject item3 = JSON.parseObject(array3.get(k).toString());
                                            if (item3 != null) {
                                                ChangeScreen screen2 = new ChangeScreen();
                                                screen2.id = item3.getIntValue("id");
                                                screen2.name = item3.getString("userName");
                                                screen.userList.add(screen2);
                                            }
                                        }
                                    }
                                } else {
                                    screen.id = item2.getIntValue("id");
                                    screen.name = item2.getString("str");
                                    screen.state = 0;
                                    screen.userList = new ArrayList<>();
                                }
                                entity.mScreenList.add(screen);
                            }
                        }
                    }
                    // A group is added even when its "chilModuleRows" is missing, and then it has
                    // no items.
                    mScreenEntity.add(entity);
                }
            }
        }
    }

    public void mScreenTypeBind(com.alibaba.fastjson.JSONObject objec) {
        // Rebuilds the type groups from "data" → "rows". New items start with state 0, so earlier
        // selections are no longer shown.
        mScreenTypeEntity.clear();
        com.alibaba.fastjson.JSONObject data = JSON.parseObject(objec.getString("data"));
        JSONArray array = JSON.parseArray(data.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                com.alibaba.fastjson.JSONObject item = JSON.parseObject(array.get(i).toString());
                if (item != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = item.getString("moduleStr");
                    // Groups with these names are flagged as multiple-choice. All others keep the
                    // entity's default.
                    if (entity.name.equals("项目状态") || entity.name.equals("项目阶段") || entity.name.equals("参与活动") || entity.name.equals("其他") || entity.name.equals("重要程度") || entity.name.equals("来源类型")) {
                        entity.isMultipleChoice = 1;
                    }
                    // number is 4 for every group except "参与活动", which gets 2.
                    entity.number = 4;
                    if (item.getString("moduleStr").equals("参与活动")) {
                        entity.number = 2;
                    }
                    entity.mScreenList = new ArrayList<>();
                    JSONArray array2 = JSON.parseArray(item.getString("chilModuleArr"));
                    if (array2 != null) {
                        for (int j = 0; j < array2.size(); j++) {
                            com.alibaba.fastjson.JSONObject item2 = JSON.parseObject(array2.get(j).toString());
                            if (item2 != null) {
                                ChangeScreen screen = new ChangeScreen();
                                screen.id = item2.getIntValue("id");
                                screen.name = item2.getString("str");
                                screen.state = 0;
                                entity.mScreenList.add(screen);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                    // Directly after a group named "到店日期", a synthetic "时间区间" group is inserted.
                    // It has one item with the fixed id 123456, start and end labels, and
                    // isCheckTime 1.
                    if (entity.name.equals("到店日期")) {
                        AllCustomerEntity entity1 = new AllCustomerEntity();
                        entity1.name = "时间区间";
                        entity1.number = 1;
                        entity1.mScreenList = new ArrayList<>();
                        ChangeScreen screen = new ChangeScreen();
                        screen.id = 123456;
                        screen.name = "开始时间";
                        screen.nameTx = "结束时间";
                        screen.state = 0;
                        screen.isCheckTime = 1;
                        entity1.mScreenList.add(screen);
                        mScreenTypeEntity.add(entity1);
                    }
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
        // Chips must be rebuilt after the groups, because chip labels are looked up in the new
        // groups.
        _ErgodicScreenTab();
    }

    private void _ErgodicScreenTab() {
        // Copies the pending selection into the applied map, then makes one chip per key. The
        // chip's value is the name of the item in the group with that name whose id, as a string,
        // equals the stored value. For example, {"类型":"7"} and an item with id 7 named "A" give
        // the chip 类型 / A. With no match the value stays unset. Chip order follows HashMap
        // iteration.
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
        // The chip row is hidden when no selection is applied.
        if (mFilterList.size() == 0) {
            mFilterSetRCView.setVisibility(View.GONE);
        } else {
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_screen_tx://重置
                // Reset clears the time, status and type ids, the visible item states, every
                // type-group item state and both selection maps. It does not reload the list, so
                // the cleared values are sent with the next request.
                timeId = rangeId = postId = 0;
                setScreenDataClearState();
                mScreenAdapter.notifyDataSetChanged();
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();//选中的
                mSubmitSelectId.clear();//提交的
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.list_view://点击灰色区域关闭筛选
                // Tapping the dimmed area closes the panel and clears every open flag, so the next
                // tab tap opens its panel again.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.submit_btn://提交
                // Applies the pending selection, reloads page 1, rebuilds the chips the same way
                // as _ErgodicScreenTab and closes the panel.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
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
                if (mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else {
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.stick_btn:
                // Scrolls the pull-to-refresh container back to the top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.select_view:
            case R.id.all_select_tx:
                // The current label decides the direction. "全选" checks every loaded row and shows
                // the row count: with 12 rows loaded the button reads "分派工单 (12)". The other label
                // unchecks all rows and shows 0.
                if (allSelectTx.getText().toString().equals("全选")) {
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList entity = mList.get(i);
                        entity.isAssignment = 1;
                        mList.set(i, entity);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");
                    submitMoreTx.setText("分派工单 (" + mList.size() + ")");
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        WorkOrderList entity = mList.get(i);
                        entity.isAssignment = 0;
                        mList.set(i, entity);
                    }
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("分派工单 (0)");
                }
                recordAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_more_tx://分派多条
                // At least one row must be checked before the employee picker opens. The picker's
                // choice returns through onActivityResult with request 16 and result code 256.
                int selectNumber = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        selectNumber += 1;
                    }
                }
                if (selectNumber > 0) {
                    startActivityForResult(new Intent(AllMyWorkOrderActivity.this, PersonSelectorActivity.class)
                                    .putExtra("type", 2)
                                    .putExtra("noCheckTab", 1)
                                    .putExtra("isCopy", 2)
                                    .putExtra("isSecondLevel", 2)
                                    .putExtra("fromType", 2)
                                    .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=2")
                                    .putExtra("title", "在职员工")
                            , 16);
                } else {
                    ToastUtils.showShortCenterToast(this, "请选择需要分派的工单");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void delete(String key) {
        // Called when a chip is removed. Keys not in the pending selection are ignored. Otherwise
        // every item of the group with that name loses its state, the key is dropped, the chips
        // are rebuilt from the remaining selection and page 1 is reloaded.
        if (selectId.containsKey(key)) {
            for (String key1 : selectId.keySet()) {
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
    public void tabLeft() {
        // Each tab handler shows the item grid and hides the child views, then toggles its panel.
        // If its flag is 0, only its own flag is set, its group's items are loaded and the panel
        // opens. Otherwise the panel closes. Tapping 时间 twice therefore opens and then closes it.
        // Tapping 状态 while 时间 is open switches panels, because the flags are rewritten together.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        screenTx.setText(tab1);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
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
        mChildList.setVisibility(View.GONE);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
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
        // Callers pass a single 1 to open one tab, or all zeros to close the panel.
        isScreen1 = isScreen01;
        isScreen2 = isScreen02;
        isScreen3 = isScreen03;
        isScreen4 = isScreen04;
    }

    private void setScreenData(String name) {
        // Fills the grid with the first group whose name matches. With no match, mScreenList keeps
        // its earlier items.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void setScreenDataState(String name) {
        // Replaces the matching group's items with the current grid items, so a change made with
        // set() on mScreenList reaches the group.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void setScreenUserDataState(String name) {
        // In every group, the first item whose name matches gets its user list replaced by
        // mUserList. The break leaves only the inner loop, so all groups are checked.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                if (mScreenEntity.get(i).mScreenList.get(j).name.equals(name)) {
                    mScreenEntity.get(i).mScreenList.get(j).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(j).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void setScreenUserDataClearState(String name) {
        // Clears the state of every user under the first group with that name.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                    for (int k = 0; k < mScreenEntity.get(i).mScreenList.get(j).userList.size(); k++) {
                        mScreenEntity.get(i).mScreenList.get(j).userList.get(k).state = 0;
                    }
                }
                break;
            }
        }
    }

    private void setScreenDataClearState() {
        // Keeps the tabs single-choice: all visible items are unmarked before one is marked.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Handles three grids: the work order list, a tab panel's items and the user grid.
        if (parent.getId() == R.id.gencenter_list) {//跳转详情页
            WorkOrderList entity = mList.get(position);
            // In assignment mode a tap toggles the row's checkbox. Unchecking any row puts the
            // toggle label back to "全选". The count is recounted over all rows, so with 3 of 10
            // checked the button reads "分派工单 (3)".
            if (isAssignment == 1) {
                if (entity.isAssignment == 1) {
                    entity.isAssignment = 0;
                    allSelectTx.setText("全选");
                } else {
                    entity.isAssignment = 1;
                }
                int selectNumber = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isAssignment == 1) {
                        selectNumber += 1;
                    }
                }
                submitMoreTx.setText("分派工单 (" + selectNumber + ")");
                mList.set(position, entity);
                recordAdapter.notifyDataSetChanged();
            } else {//不是分派列表 查看详情
                try {
                    // Outside assignment mode a tap opens the detail screen for the row's id.
                    Intent intent = new Intent(AllMyWorkOrderActivity.this, WorkOrderDetailsActivity.class);
                    intent.putExtra("id", entity.id);//详情ID
                    startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
            }
        } else if (parent.getId() == R.id.type_list) {
            // The open flag decides which tab the item belongs to. The item's state is read before
            // all states are cleared, so tapping the selected item deselects it and sets the id to
            // 0, while tapping another item selects it. Selecting closes the panel and deselecting
            // keeps it open. Every path reloads page 1.
            pageIndex = 1;
            if (isScreen1 == 1) {
                ChangeScreen screenList = mScreenList.get(position);
                int state = screenList.state;
                setScreenDataClearState();
                if (state == 0) {
                    timeId = screenList.id;
                    screenList.state = 1;
                } else {
                    timeId = 0;
                    screenList.state = 0;
                }
                mScreenList.set(position, screenList);
                // For the time tab only, the items are written back into the group when an item is
                // selected, not when it is deselected.
                if (screenList.state == 1) {
                    setScreenDataState(tab1);
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                getData();
            } else if (isScreen2 == 1) {
                ChangeScreen screenList = mScreenList.get(position);
                int state = screenList.state;
                setScreenDataClearState();
                if (state == 0) {
                    rangeId = screenList.id;
                    screenList.state = 1;
                } else {
                    rangeId = 0;
                    screenList.state = 0;
                }
                mScreenList.set(position, screenList);
                setScreenDataState(tab2);
                if (screenList.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                getData();
            } else if (isScreen3 == 1) {
                ChangeScreen screenList = mScreenList.get(position);
                int state = screenList.state;
                setScreenDataClearState();
                if (state == 0) {
                    postId = screenList.id;
                    screenList.state = 1;
                } else {
                    postId = 0;
                    screenList.state = 0;
                }
                mScreenList.set(position, screenList);
                setScreenDataState(tab3);
                if (screenList.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                getData();
            } else if (isScreen4 == 1) {
                ChangeScreen screenList = mScreenList.get(position);
                int state = screenList.state;
                setScreenDataClearState();
                if (state == 0) {
                    moreId = screenList.id;
                    screenList.state = 1;
                } else {
                    moreId = 0;
                    screenList.state = 0;
                }
                mScreenList.set(position, screenList);
                setScreenDataState(tab4);
                if (screenList.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                getData();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Picking a user also sets postId, the same field the type tab sets, so the later
            // choice wins. All users under "职务" are unmarked before the tapped user's state is
            // read.
            pageIndex = 1;
            setScreenUserDataClearState("职务");
            ChangeScreen screenList = mUserList.get(position);
            if (screenList.state == 0) {
                postId = screenList.id;
                screenList.state = 1;
            } else {
                postId = 0;
                screenList.state = 0;
            }
            mUserList.set(position, screenList);
            if (screenList.state == 1) {
                // Copies the user states into the item named postName. Pull-down resets postName
                // to "".
                setScreenUserDataState(postName);
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                mScreenUserAdapter.notifyDataSetChanged();
            }
            getData();
        }
    }

    /**
     * 获取屏幕筛选视图
     */
    private void initScreenView() {
        // Looks up the filter panel views and wires their clicks to onClick.
        mListRela = findViewById(R.id.list_rela);
        mTypeList = findViewById(R.id.type_list);
        mChildList = findViewById(R.id.child_list);
        mTypeChildView = findViewById(R.id.typechild_view);
        mClearScreenTx = findViewById(R.id.clear_screen_tx);
        screenTx = findViewById(R.id.screen_tx);
        mScreenNameTx = findViewById(R.id.screen_name_tx);
        screenTx.setOnClickListener(this);
        mScreenNameTx.setOnClickListener(this);
        mSubmitBtn = findViewById(R.id.submit_btn);
        mTypeChildList = findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        // The child panel's height comes from Utils.getUISize with factor 1.15.
        layoutParams.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen answers with result code 338 and a searchStr that carries a
        // "&keyword=" prefix. For example "&keyword=abc" becomes "abc", and the list reloads from
        // page 1.
        if (requestCode == 294 && resultCode == 338) {//搜索回调
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        } else if (requestCode == 16 && resultCode == 256) {
            // The employee picker returns the chosen person as addId. Only a confirmed dialog
            // sends the assignment.
            final String exId = data.getStringExtra("addId");
            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要分派该人员？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins the ids of the checked rows with commas, so rows 5 and 9 give "5,9".
                    // The assign request returns with code 20872, and its success reloads page 1.
                    String ids = "";
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isAssignment == 1) {
                            if (TextUtils.isEmpty(ids)) {
                                ids = "" + mList.get(i).id;
                            } else {
                                ids = ids + "," + mList.get(i).id;
                            }
                        }
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=assign&workorderidstr="
                                    + ids + "&userid=" + exId
                            , 20872, AllMyWorkOrderActivity.this);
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
        // Back first closes an open filter panel. Otherwise it finishes the screen. Both cases
        // return false without passing the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                return false;
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the loaded rows and undoes the EventBus registration made in onCreate.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

}
