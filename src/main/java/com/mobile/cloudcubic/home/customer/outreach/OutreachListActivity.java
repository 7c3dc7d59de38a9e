/*
 * Shows a paged, filterable list of users fetched from the server, with a swipe menu on each row
 * that opens the same screen for that user's parent or children. Loading always starts with the
 * filter-module request (code 357); its success builds the filter groups and then calls getData,
 * whose list request (code 355) is bound into mList by Bind. Filter choices live in shared state:
 * the int ids timeId, rangeId and moreId, which getData sends, and the selectId map, which is
 * snapshotted into mSubmitSelectId and turned into removable chips in mFilterList. Pull-down
 * resets all of this and repeats the filter request, pull-up asks for the next page, and onFailure
 * rolls pageIndex back.
 */
package com.mobile.cloudcubic.home.customer.outreach;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.mobile.cloudcubic.home.customer.entity.OutreachList;
import com.mobile.cloudcubic.home.customer.outreach.adapter.OutreachListAdapter;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 外联用户
 */
@SuppressWarnings("ALL")
public class OutreachListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    /**
     * Backdrop view of the filter panel; a tap on it closes the panel in onClick.
     */
    private View mViewList;
    /**
     * Container of the drop-down filter panel; its visibility decides whether the back key closes
     * the panel or the activity.
     */
    private RelativeLayout mListRela;
    private ScrollView mTypeChildView;
    private GridView mTypeList, mChildList;
    private ListViewScroll mTypeChildList;
    private SideslipListView genCenter_list;
    private OutreachListAdapter recordAdapter;
    /**
     * Chips for the submitted selections, rebuilt from mSubmitSelectId whenever that map changes
     * and shown in mFilterSetRCView.
     */
    private List<FilterSet> mFilterList = new ArrayList<FilterSet>();
    private RecyclerView mFilterSetRCView;
    private FilterSetListAdapter mFilterSetAdapter;
    /**
     * pageIndex starts at 1 and is reset to 1 before any reload that must replace the list. For
     * the id fields 0 means nothing selected; getData sends timeId as dateRange, rangeId as
     * applystate and moreId as clientGradeId.
     */
    private int pageIndex = 1, timeId, rangeId, postId, moreId, dateId, cooperationType;
    private String keyWord = "";
    /**
     * Set to true once a first page has been bound and cleared again by pull-down.
     */
    private boolean isAddScreen;
    private PullToRefreshScrollView mScrollView;
    private AllCustomerScreenTextAdapter mScreenAdapter, mScreenUserAdapter;
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * Option groups parsed from each data entry's "childArray"; the tab handlers look a group up
     * by name (tab1 to tab4, or a fixed label) and copy its options into mScreenList or mUserList.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * Option groups parsed from each data entry's "chilModuleArr"; they are shown by mTypeAdapter,
     * and a group's name is the key used in selectId and in the chips.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * Working list behind the mTypeList grid. addAll copies references, so changing an item's
     * state here also changes the same ChangeScreen object inside its mScreenEntity group.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    /**
     * Working list behind the mChildList grid, filled and written back the same way as
     * mScreenList.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * Pending selections, keyed by group name with the option id as a string; the map is handed to
     * mTypeAdapter, and this class reads it, clears it and removes keys from it.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();
    /**
     * Snapshot of selectId that the chips are built from; it is refreshed on submit, after a
     * delete and after the filter groups are rebound.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>();
    private TextView mClearScreenTx, screenTx;
    private TextView mScreenNameTx;
    private Button mSubmitBtn;
    private ScreenTermTabView tabBtn;
    /**
     * Records which tab's panel is open: 1 for the open tab, 0 for the others.
     * setClearNumberScreen sets all four at once, so at most one is 1 when it is used.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;
    /**
     * Tab labels that double as group names when looking up options in mScreenEntity; tabCenter,
     * tabRight and tabRight1 also show theirs as the panel heading.
     */
    private String tab1 = "单据日期", tab2 = "类别", tab3 = "状态", tab4 = "客户类别";

    /**
     * Rows shown by recordAdapter; Bind replaces them on page 1 and appends to them on later
     * pages.
     */
    private ArrayList<OutreachList> mList = new ArrayList<OutreachList>();


    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive string events; onDestroy unregisters.
        EventBus.getDefault().register(this); // 注册
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_search_sel);
        // A title extra is present when this screen was opened from the swipe menu for a parent or
        // child; otherwise the default title stays.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));

        genCenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // The four tabs map to tabLeft, tabCenter, tabRight and tabRight1 through the
        // onScreenTabCick callbacks set on the next lines.
        tabBtn.setContent("日期", "类别", tab3, "更多");
        tabBtn.setSettingTable(1, 1, 0, 0);
        tabBtn.setOnTabClick(this);// 自己实现下（筛选接口回调）
        findViewById(R.id.stick_btn).setOnClickListener(this);

        // 筛选
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        // Horizontal layout so the filter chips sit in one scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(layoutManager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        // Must run before the adapters are attached further down, because it is what assigns
        // mTypeList, mChildList and mTypeChildList.
        initScreenView();//筛选

        recordAdapter = new OutreachListAdapter(this, mList);
        genCenter_list.setAdapter(recordAdapter);
        // Gives the list its empty-state view from ScrollConstants.
        ScrollConstants.setListViewEmpty(genCenter_list, this);
        genCenter_list.setOnItemClickListener(this);
        // Adds the two-button swipe menu to every row before any data arrives.
        initSwipeMenu();// 侧滑菜单初始化

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down refresh and pull-up paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down discards the keyword, page and every selection, then repeats the
                // filter-module request; because its success calls getData, the list is reloaded
                // only after the filter groups are rebuilt.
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
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetFilterModule?filterModulesCode=wlyh", 357, OutreachListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up requests the next page; if the request fails, onFailure steps pageIndex
                // back so the same page is asked for again next time.
                pageIndex++;
                getData();
            }
        });

        // mTypeAdapter shares the selectId map, so selections made in its rows land directly in
        // the map this class reads.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        // First load goes through the filter request (357) rather than straight to getData, so the
        // filter groups exist before the first page is shown.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetFilterModule?filterModulesCode=wlyh", 357, this);
    }

    /**
     * 获取列表数据
     */
    private void getData() {
        // Posts one page of pageIndex and Config.pageSize under request code 355. currentID and
        // currentSelect come from the intent and default to 0; the swipe menu sets currentSelect 1
        // with a parent's id, or 2 with the row's own id. The dates are read from the two date
        // buttons' current text.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Y_users/GetWLUsers", pageIndex, Config.pageSize, 355,
                mapParameter(put("currentID", getIntent().getIntExtra("currentID", 0)),
                        put("currentSelect", getIntent().getIntExtra("currentSelect", 0)),
                        put("applystate", rangeId),
                        put("dateRange", timeId),
                        put("beginDate", getTextView(R.id.date_begin_btn).getText().toString()),
                        put("endDate", getTextView(R.id.date_end_btn).getText().toString()),
                        put("clientGradeId", moreId),
                        put("keyWord", keyWord)), this);
    }

    //事件通知接收处理
    public void onEventMainThread(String event) {
        // Only the "OutreachList" event reloads the list from page 1; any other string is ignored.
        if (event.equals("OutreachList")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_outreach_outreach_list_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Opens the search screen with type 23 under request code 294; the keyword comes back
        // through onActivityResult.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 23), 294);
        overridePendingTransition(0, 0);//取消切换动画
    }

    @Override
    public void onSuccess(String result, int request) {
        // Runs for every request code, so the loading dialog and the pull-to-refresh indicator are
        // cleared even when the status is not 200.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Code 355 is the list page; a non-200 status shows the server message in an alert.
        if (request == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(OutreachListActivity.this, object.getString("msg"));
            }
        } else if (request == 357) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                mScreenTypeBind(object);
                mScreenBind(object);
                getData();
            } else {
                DialogBox.alertFins(OutreachListActivity.this, object.getString("msg"));
            }
        } else if (request == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                getData();
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object request, int error) {
        // Hides the loading state the same way onSuccess does before deciding how to recover.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, request);
        // On a failed later page the counter is undone: a failed pull-up from page 2 to 3 puts
        // pageIndex back to 2. On page 1 with nothing loaded, the activity is closed.
        if (pageIndex > 1)
            pageIndex--;
        else if (mList.size() == 0)
            finish();
    }

    public void Bind(String result) {
        // Replaces the list when pageIndex is 1 and appends otherwise, so a reload must set
        // pageIndex to 1 before calling getData.
        JSONObject object = JSON.parseObject(result);
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) isAddScreen = true;
        }
        // Rows are read from data.rows; when rows is missing or empty, nothing is added, but the
        // adapter is still notified, so page 1 then shows an empty list.
        JSONObject object1 = JSON.parseObject(object.getString("data"));
        JSONArray array = JSON.parseArray(object1.getString("rows"));
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                // fastjson's getIntValue yields 0 for a missing key, so absent flags leave
                // isParentShow and isChildShow at 0, and the swipe menu then refuses to navigate.
                JSONObject json = JSON.parseObject(array.get(i).toString());
                if (json != null) {
                    OutreachList item = new OutreachList();
                    item.id = json.getIntValue("id");
                    item.parentId = json.getIntValue("parentId");
                    item.isParentShow = json.getIntValue("isParentShow");
                    item.isChildShow = json.getIntValue("isChildShow");
                    item.name = json.getString("RealName");
                    item.mobile = json.getString("username");
                    item.service = json.getString("kf");
                    item.company = json.getString("WorkUnit1");
                    item.createData = json.getString("registertimeStr");
                    mList.add(item);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
        // isAdd equal to 1 from the server shows the add button; any other value hides it.
        if (object1.getIntValue("isAdd") == 1) {
            findViewById(R.id.stick_btn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.stick_btn).setVisibility(View.GONE);
        }
    }

    public void mScreenBind(JSONObject object) {
        // Rebuilds the option groups used by the tab grids from each data entry's "childArray".
        // Options start with state 0 and an empty userList, so a refresh drops every highlight.
        mScreenEntity.clear();
        JSONArray array = JSON.parseArray(object.getString("data"));
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = JSON.parseObject(array.get(i).toString());
                if (json != null) {
                    AllCustomerEntity item = new AllCustomerEntity();
                    item.name = json.getString("name");
                    item.mScreenList = new ArrayList<>();
                    JSONArray array1 = JSON.parseArray(json.getString("childArray"));
                    if (array1 != null && array1.size() > 0) {
                        for (int j = 0; j < array1.size(); j++) {
                            JSONObject object1 = JSON.parseObject(array1.get(j).toString());
                            if (object1 != null) {
                                ChangeScreen changeScreen = new ChangeScreen();
                                changeScreen.id = object1.getIntValue("id");
                                changeScreen.name = object1.getString("str");
                                changeScreen.state = 0;
                                changeScreen.userList = new ArrayList<>();
                                item.mScreenList.add(changeScreen);
                            }
                        }
                    }
                    mScreenEntity.add(item);
                }
            }
        }
    }

    public void mScreenTypeBind(JSONObject object) {
        // Rebuilds the groups shown by mTypeAdapter from each data entry's "chilModuleArr", with
        // all states at 0, then refreshes the adapter and the chips.
        mScreenTypeEntity.clear();
        JSONArray array = JSON.parseArray(object.getString("data"));
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = JSON.parseObject(array.get(i).toString());
                if (json != null) {
                    AllCustomerEntity item = new AllCustomerEntity();
                    item.name = json.getString("name");
                    // number is set to 4 for every group parsed here.
                    item.number = 4;
                    item.mScreenList = new ArrayList<>();
                    JSONArray array1 = JSON.parseArray(json.getString("chilModuleArr"));
                    if (array1 != null && array1.size() > 0) {
                        for (int j = 0; j < array1.size(); j++) {
                            JSONObject object1 = JSON.parseObject(array1.get(j).toString());
                            if (object1 != null) {
                                ChangeScreen changeScreen = new ChangeScreen();
                                changeScreen.id = object1.getIntValue("id");
                                changeScreen.name = object1.getString("str");
                                changeScreen.state = 0;
                                item.mScreenList.add(changeScreen);
                            }
                        }
                    }
                    mScreenTypeEntity.add(item);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
        // Rebuilding the chips here keeps them matched to the new groups; after a pull-down,
        // selectId is already empty, so the chip row ends up hidden.
        _ErgodicScreenTab();
    }

    /**
     * 遍历筛选条件
     */
    private void _ErgodicScreenTab() {
        // Snapshots the pending selections, then makes one chip per key. A key is matched to the
        // group of the same name, and the stored id string to an option's id, and the chip shows
        // that option's name. For example, with key "A" mapped to "7" and group "A" holding option
        // 7 named "B", the chip is A/B; with no match, value is not assigned.
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);

        mFilterList.clear();
        Iterator iter = mSubmitSelectId.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            FilterSet item = new FilterSet();
            item.key = key;
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(key)) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key))) {
                            item.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                        }
                    }
                }
            }
            mFilterList.add(item);
        }

        mFilterSetAdapter.notifyDataSetChanged();
        // The chip row is hidden when there are no selections, so it takes no space.
        if (mFilterList.size() == 0) {
            mFilterSetRCView.setVisibility(View.GONE);
        } else {
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clears every id, the highlight state in both working lists and in every
            // mScreenTypeEntity option, and both maps. The list itself is not reloaded here.
            case R.id.clear_screen_tx://清空筛选
                timeId = 0;
                rangeId = 0;
                postId = 0;
                moreId = 0;
                dateId = 0;
                cooperationType = 0;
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
                // The date pickers open only while the selected date option has id 5; otherwise a
                // tap on the date buttons does nothing.
                if (timeId == 5) {
                    setDate(getTextView(R.id.date_begin_btn));
                }
                break;
            case R.id.date_end_btn:
                if (timeId == 5) {
                    setDate(getTextView(R.id.date_end_btn));
                }
                break;
            case R.id.list_view:
                // A tap on the backdrop closes the panel and clears the open-tab flags so the next
                // tab tap opens again.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.stick_btn:
                startActivity(new Intent(this, AddOutreachActivity.class));
                break;
            case R.id.submit_btn://确认提交
                // Submit commits the pending selections: it snapshots selectId, reloads from page
                // 1, rebuilds the chips in the same way as _ErgodicScreenTab, and closes the
                // panel.
                pageIndex = 1;
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);

                getData();

                mFilterList.clear();
                Iterator iter = mSubmitSelectId.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    FilterSet item = new FilterSet();
                    item.key = key;
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key))) {
                                    item.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                }
                            }
                        }
                    }
                    mFilterList.add(item);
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

    private void setDate(final TextView textView) {
        // Sets the JVM default locale to the configuration's locale before the picker is built, so
        // the picker follows it.
        Locale.setDefault(getResources().getConfiguration().locale);//方法里用一个很广泛的方式来获得系统中当前locale的值
        // The calendar starts the picker at today's date and is reused in the callback to format
        // the chosen day into the button's text.
        Calendar c = Calendar.getInstance();
        android.app.DatePickerDialog mDatePicker = new android.app.DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                textView.setText((String) DateFormat.format("yyy-MM-dd", c));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // Transparent window background so only the Holo dialog's own frame shows.
        mDatePicker.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mDatePicker.setTitle("选择时间");
        mDatePicker.show();
    }

    /**
     * 删除筛选
     */
    @Override
    public void delete(String name) {
        // Acts only when the chip's key is still among the pending selections; an unknown name
        // leaves everything unchanged.
        if (selectId.containsKey(name)) {
            // Before the removal, clears the highlighted state of every option in each group that
            // currently has a selection.
            Iterator iter = selectId.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                        }
                    }
                }
            }

            mTypeAdapter.notifyDataSetChanged();

            // Removes the key, re-snapshots the map, rebuilds the chips, and reloads from page 1
            // so the list matches the remaining chips.
            selectId.remove(name);
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);

            mFilterList.clear();
            iter = mSubmitSelectId.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                FilterSet item = new FilterSet();
                item.key = key;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(key)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(key))) {
                                item.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                            }
                        }
                    }
                }
                mFilterList.add(item);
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
        // The date tab shows the date row and fills both grids: mScreenList from the tab1 group
        // and mUserList from the fixed date group.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        screenTx.setText("单据日期");
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        findViewById(R.id.date_time_linear).setVisibility(View.VISIBLE);
        // Acts as a toggle: when the flag is 0 the panel opens and only this tab is flagged; a
        // second tap closes it and clears the flag.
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
        // Same toggle as tabLeft, for tab2's group, with the date row hidden.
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
        // Same toggle as tabCenter, using tab3's group and isScreen3.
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
        // Same toggle as tabCenter, using tab4's group and isScreen4.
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
     * Passing all zeros marks every panel closed; the tab handlers pass a single 1 for the tab
     * being opened.
     */
    private void setClearNumberScreen(int isScreen1, int isScreen2, int isScreen3, int isScreen4) {
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
        this.isScreen3 = isScreen3;
        this.isScreen4 = isScreen4;
    }

    private void setScreenData(String name) {
        // Copies the options of the first group whose name matches into mScreenList; with no
        // match, the grid keeps its previous options.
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
        // Like setScreenData, but fills mUserList for the child grid.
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
        // Writes the working list back into the named group so its options persist when another
        // tab replaces mScreenList.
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
        // Writes mUserList back into the named group in the same way as setScreenDataState.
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
        // Resets the highlight of every option in the current grid; onItemClick calls it before a
        // toggle so at most one option stays selected.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    private void setScreenDataUserClearState
            () {
        for (int i = 0; i < mUserList.size(); i++) {
            mUserList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row tap opens the details screen with the row's id; an out-of-range position is logged
        // instead of crashing.
        if (parent.getId() == R.id.gencenter_list) {
            OutreachList item = mList.get(position);
            try {
                Intent intent = new Intent(this, OutreachDetailsActivity.class);
                intent.putExtra("id", item.id);
                startActivity(intent);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
        } else if (parent.getId() == R.id.type_list) {
            // Single-choice toggle: the tapped option's old state is saved, all options are
            // cleared, then it is selected (its id stored) if it was off, or left off with the id
            // set to 0. For example, with options 3 and 5, a tap on 5 sets timeId to 5 and enables
            // the date buttons, and a second tap sets it back to 0. The date tab neither closes
            // nor reloads; submit does that.
            if (isScreen1 == 1) {
                ChangeScreen item = mScreenList.get(position);
                int state = item.state;
                setScreenDataClearState();
                if (state == 0) {
                    timeId = item.id;
                    item.state = 1;
                } else {
                    timeId = 0;
                    item.state = 0;
                }
                mScreenList.set(position, item);
                setScreenDataState(tab1);
                mScreenAdapter.notifyDataSetChanged();
            } else if (isScreen2 == 1) {
                ChangeScreen item = mScreenList.get(position);
                int state = item.state;
                setScreenDataClearState();
                if (state == 0) {
                    rangeId = item.id;
                    item.state = 1;
                } else {
                    rangeId = 0;
                    item.state = 0;
                }
                mScreenList.set(position, item);
                setScreenDataState(tab2);
                if (item.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen3 == 1) {
                ChangeScreen item = mScreenList.get(position);
                int state = item.state;
                setScreenDataClearState();
                if (state == 0) {
                    postId = item.id;
                    item.state = 1;
                } else {
                    postId = 0;
                    item.state = 0;
                }
                mScreenList.set(position, item);
                setScreenDataState(tab3);
                if (item.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                getData();
            } else if (isScreen4 == 1) {
                ChangeScreen item = mScreenList.get(position);
                int state = item.state;
                setScreenDataClearState();
                if (state == 0) {
                    moreId = item.id;
                    item.state = 1;
                } else {
                    moreId = 0;
                    item.state = 0;
                }
                mScreenList.set(position, item);
                setScreenDataState(tab4);
                if (item.state == 1) {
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
            // The child grid toggles in the same single-choice way, storing dateId while the date
            // tab is open or cooperationType while the fourth tab is open.
            if (isScreen1 == 1) {
                ChangeScreen item = mUserList.get(position);
                int state = item.state;
                setScreenDataUserClearState();
                if (state == 0) {
                    dateId = item.id;
                    item.state = 1;
                } else {
                    dateId = 0;
                    item.state = 0;
                }
                mUserList.set(position, item);
                setScreenDataUserState("时间");
                mScreenUserAdapter.notifyDataSetChanged();
            } else if (isScreen4 == 1) {
                ChangeScreen item = mUserList.get(position);
                int state = item.state;
                setScreenDataUserClearState();
                if (state == 0) {
                    cooperationType = item.id;
                    item.state = 1;
                } else {
                    cooperationType = 0;
                    item.state = 0;
                }
                mUserList.set(position, item);
                setScreenDataUserState("更多筛选");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (GridView) findViewById(R.id.type_list);
        mChildList = (GridView) findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);

        // 按屏幕比例设置筛选区域高度
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        // Utils.getUISize sets the height of the scroll area that holds the type rows.
        param.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(param);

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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search screen's result code 338 for request 294 is handled. The "&keyword="
        // prefix is stripped, so "&keyword=abc" becomes "abc", and the list reloads from page 1
        // with the current filters kept.
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            String search = data.getStringExtra("searchStr").replace("&keyword=", "");
            keyWord = search;
            getData();
        }
    }

    /**
     * 侧滑菜单
     */
    void initSwipeMenu() {
        // Every row gets the same two buttons: index 0 for the parent and index 1 for the
        // children, matching the switch in the click listener.
        final SwipeMenuCreator creator = new SwipeMenuCreator() {


            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.parseColor("#1F79FF")));
                item1.setWidth(Utils.dp2px(OutreachListActivity.this, 80));
                item1.setTitle("上级");
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);

                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.parseColor("#FA9016")));
                item2.setWidth(Utils.dp2px(OutreachListActivity.this, 80));
                item2.setTitle("下级");
                item2.setTitleSize(15);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };

        // set creator
        genCenter_list.setMenuCreator(creator);
        genCenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                OutreachList item = null;
                try {
                    // A position outside mList is logged and the click is dropped.
                    item = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (item == null) return false;
                switch (index) {
                    case 0:
                        // Opens a new instance of this activity titled after the row's name, with
                        // currentSelect 1 and the row's parentId, which getData then sends;
                        // without the flag, a toast is shown instead.
                        if (item.isParentShow == 1) {
                            startActivity(new Intent(OutreachListActivity.this, OutreachListActivity.class).putExtra("title", item.name + "的上级").
                                    putExtra("currentSelect", 1).putExtra("currentID", item.parentId));
                        } else {
                            ToastUtils.showShortCenterToast(OutreachListActivity.this, "没有上级权限");
                        }
                        break;
                    case 1:
                        // Children use currentSelect 2 with the row's own id, guarded by
                        // isChildShow.
                        if (item.isChildShow == 1) {
                            startActivity(new Intent(OutreachListActivity.this, OutreachListActivity.class).putExtra("title", item.name + "的下级").
                                    putExtra("currentSelect", 2).putExtra("currentID", item.id));
                        } else {
                            ToastUtils.showShortCenterToast(OutreachListActivity.this, "没有下级权限");
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open filter panel and only finishes the activity when no
        // panel is showing; it never reaches the superclass handler.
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
        // Unregistering here pairs with the registration in onCreate.
        mList.clear();
        EventBus.getDefault().unregister(this);// 取消注册
    }

    @Override
    protected String setTitleString() {
        // Default title, which onCreate overrides when a "title" extra is passed.
        return "外联用户";
    }
}
