/*
 * Shows a paged list of design-phase projects loaded from the server, with a filter bar whose four
 * tabs are time, range, post and more. onCreate first requests the "more" filter options (mark
 * 357). Only when that succeeds does getData post for page 1 (mark 355). The first page-1 response
 * also carries the time, range and post options, which Bind hands once to mScreenBind. Picks in
 * the tab panels set timeId, rangeId and postId and reload at once. Picks in the "more" panel
 * collect in selectId and take effect only when copied to mSubmitSelectId on submit or chip
 * deletion. Tapping a row opens the project's details screen.
 */
package com.mobile.cloudcubic.home.design;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mobile.cloudcubic.basedata.HelpIntentManager;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDetailsActivity;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to row and panel clicks, the four filter tabs and chip deletion. All of them share the
 * filter state below and call getData to reload.
 */
public class DesignPhaseListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {

    /**
     * The project list. Row taps reach onItemClick and are told apart from the panel lists by view
     * id.
     */
    private SideslipListView gencenter_list;
    /**
     * Rows shown by recordAdapter. Bind clears it when page 1 arrives and appends to it for later
     * pages.
     */
    private List<AllCustomerList> mList = new ArrayList<>();
    private ListViewScroll mTypeChildList;
    private RelativeLayout mListRela;
    private ListView mTypeList, mChildList;
    private ScrollView mTypeChildView;
    private Button mStickBtn, mAmapLoc, mSubmitBtn;
    private SearchView searchView;
    /**
     * One-based page number sent with each request. Every new search, filter or refresh sets it
     * back to 1, and pull-up increments it.
     */
    private int pageIndex = 1;
    private String url;
    private String keyWord = "";

    private PullToRefreshScrollView mScrollView;

    private View mViewList;
    private TextView mClearScreenTx;

    //筛选
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * Option groups for the "more" panel, built by mScreenTypeBind. The same list is given to
     * mTypeAdapter, so its item state flags are what the panel displays.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private ScreenTermTabView tabBtn;

    private DesignPhaseListAdapter recordAdapter;

    private AllCustomerScreenAdapter mTypeAdapter;
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;
    /**
     * mScreenList holds the items currently shown in the tab panel's type_list, refilled from
     * mScreenEntity each time a tab opens. mUserList holds the users of the post last picked.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>(), mUserList = new ArrayList<>();

    /**
     * setClearNumberScreen keeps at most one of these at 1, marking which tab panel is open.
     * onItemClick uses them to decide what a type_list tap sets.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;//点击筛选类型
    private LinearLayout haier_user_linear;
    private CircleImageView user_circleimg;
    private TextView user_name;

    /*已选中的筛选条件*/
    private HashMap<String, String> selectId = new HashMap<>();
    /*已提交的筛选条件*/
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    /**
     * Ids chosen in the tab panels, where 0 means no filter. mRefresh is 0 for the very first data
     * request and 1 afterwards.
     */
    private int timeId, rangeId, postId, mRefresh;
    private String postName, postType;

    private RecyclerView mFilterSetRCView;//已选择筛选条件
    /**
     * One chip per submitted "more" group, rebuilt in onClick and delete.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();//筛选的条件
    private FilterSetListAdapter mFilterSetAdapter;
    /* 是否已加载筛选条件 */
    private boolean isAddScreen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with SysApplication, applies an optional title extra, wires the views and
        // adapters, then starts the filter-options request. The data load follows from onSuccess.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        setHelpView(HelpIntentManager.DeSignListBase, HelpIntentManager.DeSignList);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setIntoSearch(getIntent().getStringExtra("searchStr"));//== 搜索的时候，带过来
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("时间", "范围", "职务", "更多");
        tabBtn.setOnTabClick(this);

        haier_user_linear = (LinearLayout) findViewById(R.id.haier_user_linear);
        user_circleimg = (CircleImageView) findViewById(R.id.user_circleimg);
        user_name = (TextView) findViewById(R.id.user_name);

        // When the pack type is 13, the inline search box is hidden and the user's avatar and name
        // are shown from preferences. The title-bar operation icon then opens
        // ProjectSearchActivity, as handled in onIntentClick.
        if (ProjectDisUtils.getAppPackType() == 13) {
            setOperationImage(R.mipmap.icon_all_search_sel);
            searchView.setVisibility(View.GONE);
            haier_user_linear.setVisibility(View.VISIBLE);
            String userHeadImg = SharePreferencesUtils.getBasePreferencesStr(DesignPhaseListActivity.this, "userinfoimg");
            ImagerLoaderUtil.getInstance(this).displayMyImage(userHeadImg, user_circleimg, R.mipmap.icon_haier_home_default_head_h);
            user_name.setText(SharePreferencesUtils.getBasePreferencesStr(this, "userinfoname"));
        }

        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(linearLayoutManager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        // Must run before the adapters are attached further down, because it assigns mTypeList,
        // mChildList and mTypeChildList.
        initScreenView();

        //搜索条件
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String submitSearch) {
                //提交搜索
                pageIndex = 1;
                // Any "&keyword=" fragment is removed, so "&keyword=Li" is sent as "Li".
                keyWord = submitSearch.replace("&keyword=", "");
                getData();
            }
        });
        url = "/mobileHandle/client/myclientList.ashx?action=designproject";
        recordAdapter = new DesignPhaseListAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        // Pull-down resets every filter: keyword, both selection maps, tab ids, chips and
        // isAddScreen. It then re-requests the "more" options rather than calling getData
        // directly. The 357 response rebuilds those options and loads page 1, and because
        // isAddScreen is now false, that page also rebuilds the tab options.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                if (selectId != null) selectId.clear();
                if (mSubmitSelectId != null) mSubmitSelectId.clear();
                timeId = 0;
                rangeId = 0;
                postId = 0;
                postName = "";
                postType = "";
                isAddScreen = false;
                if (mFilterList != null) mFilterList.clear();
                if (mFilterSetAdapter != null) mFilterSetAdapter.notifyDataSetChanged();
                if (mFilterList == null || mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=designmorescreen&v=" + 1, 357, DesignPhaseListActivity.this);
            }

            // Bind appends rather than clears because pageIndex is no longer 1.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex += 1;
                getData();
            }
        });

        // The "more" panel adapter is built over mScreenTypeEntity and selectId, the same objects
        // that clear_screen_tx and submit_btn in onClick reset and read.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        // Initial load. The list stays empty until the 357 response arrives and triggers getData.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=designmorescreen&v=" + 1, 357, this);

    }

    /**
     * Posts one page of rows with mark 355, using pageIndex and Config.pageSize. Filters come only
     * from keyWord, mSubmitSelectId and the tab ids, and any "more" group not submitted is sent as
     * "".
     */
    public void getData() {

        setLoadingDiaLog(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyWord);
        params.put("newstate", mSubmitSelectId.get("状态") == null ? "" : mSubmitSelectId.get("状态"));
        params.put("contracttype", mSubmitSelectId.get("合同类型") == null ? "" : mSubmitSelectId.get("合同类型"));
        params.put("flowstatus", mSubmitSelectId.get("流程状态") == null ? "" : mSubmitSelectId.get("流程状态"));
        params.put("source",mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));
        params.put("datetimescree", timeId + "");
        params.put("scope", rangeId + "");
        // The post filter combines type and user id. For example, postType "a" with postId 12
        // sends "a|12". With no user picked it sends "".
        if (postId > 0) params.put("position", postType + "|" + postId);
        else params.put("position", "");
        // Sent as 0 on the first request only, because the 357 handler calls getData before
        // setting mRefresh to 1.
        params.put("mRefresh", mRefresh + "");
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_myconstructionsitelist_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Only when the pack type is 13 does the title-bar action open the search screen, whose
        // result arrives in onActivityResult.
        if (ProjectDisUtils.getAppPackType() == 13) {
            //搜索
            Intent intent = new Intent(DesignPhaseListActivity.this, ProjectSearchActivity.class);
            startActivityForResult(intent, 0x126);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected String setTitleString() {
        return "设计阶段";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 0x126 search request returning result code 0x152 triggers a reload. Its
        // "searchStr" extra is cleaned the same way as inline search text and loads page 1.
        if (requestCode == 0x126 && resultCode == 0x152) {
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        }
    }

    @Override
    public void onSuccess(String result, int mark) {
        // The loading dialog and the pull-to-refresh spinner are stopped for every response before
        // dispatching by mark.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (mark == 355) {//获取数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // Bind parses result again itself, so the whole string is passed rather than
                // jsonObject.
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (mark == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // The options are bound first, then page 1 is requested, then mRefresh becomes 1.
                // This order means that first request still carries mRefresh 0.
                mScreenTypeBind(jsonObject);
                getData();
                mRefresh = 1;
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (mark == 20872) {
            // A 20872 response with status 200 posts true on EventBus and shows the message
            // through alertFins. Any other status shows a plain alert.
            JSONObject object = Utils.jsonIsTrue(result);
            int status = object.getIntValue("status");
            if (status == 200) {
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, object.getString("msg"));
            } else DialogBox.alert(this, object.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int mark) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Any failed request, including a pull-up page load, closes the activity and then reports
        // the error.
        finish();
        Config.setRequestFailure(this, error);
    }

    /**
     * Fills mList from data.rows. On page 1 it clears the list first and, once per refresh cycle,
     * binds the tab options from data.screeModule in the same payload.
     */
    public void Bind(String result) {
        JSONObject object = JSON.parseObject(result);
        JSONObject dataObj = JSON.parseObject(object.getString("data"));

        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(dataObj);
            }
        }

        JSONArray array = JSON.parseArray(dataObj.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject tasks = JSON.parseObject(array.get(i).toString());
                if (tasks != null) {
                    AllCustomerList record = new AllCustomerList();
                    record.id = tasks.getIntValue("id");
                    // The project name joins three fields with no separator, so "Garden", "3" and
                    // "201" become "Garden3201". onItemClick later stores this name.
                    record.projectName = tasks.getString("propertyName") + tasks.getString("floorCode") + tasks.getString("roomCode");

                    record.lables = new ArrayList<>();
                    // Each flow row becomes a coloured label, with text, background and font
                    // colours taken as given.
                    JSONArray flowRows = JSON.parseArray(tasks.getString("projectFlowRows"));
                    if (flowRows != null) {
                        for (int j = 0; j < flowRows.size(); j++) {
                            JSONObject item = JSON.parseObject(flowRows.get(j).toString());
                            if (item != null) {
                                FlowLayoutEntity entity = new FlowLayoutEntity();
                                entity.lable = item.getString("flowNameStr");
                                entity.backColor = item.getString("color");
                                entity.textColor = item.getString("fontColor");
                                record.lables.add(entity);
                            }
                        }
                    }
                    record.projectType = tasks.getIntValue("projectType");
                    record.letterTime = tasks.getString("letterTime");//签单时间
                    record.dayOrTime = tasks.getString("dayOrTime");
                    record.blanceTime = tasks.getString("blanceTime");//时间
                    record.customerName = tasks.getString("clientNameStr");//客户名
                    record.business = tasks.getString("clerkNameStr");//商务
                    record.design = tasks.getString("designNameStr");//设计
                    record.service = tasks.getString("serviceNameStr");//客服
                    record.custType = tasks.getString("blanceTimeColor");//时间色彩字段
                    // dataRecord is the response-wide total, copied onto every row of the page.
                    record.custSum = dataObj.getIntValue("dataRecord");
                    mList.add(record);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mScreenEntity from screeModule. setScreenData later picks a group from it by name
     * when a tab opens.
     */
    public void mScreenBind(JSONObject jsonObject) {
        mScreenEntity.clear();
        JSONArray array = JSON.parseArray(jsonObject.getString("screeModule"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject tasks = JSON.parseObject(array.get(i).toString());
                if (tasks != null) {
                    AllCustomerEntity task = new AllCustomerEntity();
                    task.name = tasks.getString("name");
                    task.mScreenList = new ArrayList<>();
                    JSONArray chilModuleRows = JSON.parseArray(tasks.getString("chilModuleRows"));
                    if (chilModuleRows != null) {
                        for (int j = 0; j < chilModuleRows.size(); j++) {
                            JSONObject chilModule = JSON.parseObject(chilModuleRows.get(j).toString());
                            if (chilModule != null) {
                                ChangeScreen screen = new ChangeScreen();
                                // Only the "职务" (post) group nests users. Each post keeps its type
                                // and a userList of id and userName, which child_list shows after
                                // the post is tapped. Post items get no id, since the filter id
                                // comes from the chosen user.
                                if (tasks.getString("name").equals("职务")) {
                                    screen.name = chilModule.getString("str");
                                    screen.type = chilModule.getString("type");
                                    screen.userList = new ArrayList<>();
                                    JSONArray userRows = JSON.parseArray(chilModule.getString("userRows"));
                                    if (userRows != null) {
                                        for (int k = 0; k < userRows.size(); k++) {
                                            JSONObject userChild = JSON.parseObject(userRows.get(k).toString());
                                            if (userChild != null) {
                                                ChangeScreen chScreen = new ChangeScreen();
                                                chScreen.id = userChild.getIntValue("id");
                                                chScreen.name = userChild.getString("userName");
                                                screen.userList.add(chScreen);
                                            }
                                        }
                                    }
                                } else {
                                    // Time, range and other groups keep an id and start unmarked,
                                    // with an empty userList so list code can size it safely.
                                    screen.id = chilModule.getIntValue("id");
                                    screen.name = chilModule.getString("str");
                                    screen.state = 0;
                                    screen.userList = new ArrayList<>();
                                }
                                task.mScreenList.add(screen);
                            }
                        }
                    }
                    mScreenEntity.add(task);
                }
            }
        }
    }

    /**
     * Rebuilds the "more" groups from data.rows of the designmorescreen response and refreshes the
     * panel adapter.
     */
    public void mScreenTypeBind(JSONObject jsonObject) {
        mScreenTypeEntity.clear();
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        JSONArray array = JSON.parseArray(data.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject tasks = JSON.parseObject(array.get(i).toString());
                if (tasks != null) {
                    AllCustomerEntity task = new AllCustomerEntity();
                    task.name = tasks.getString("moduleStr");
                    // "状态" (status) is the only multiple-choice group, which is why onClick and
                    // delete split its selected value on commas.
                    if (task.name.equals("状态")) {
                        task.isMultipleChoice = 1;
                    }
                    // number is 3 for every group except "活动", which gets 1. The adapter reads
                    // this value.
                    task.number = 3;
                    if (tasks.getString("moduleStr").equals("活动")) {
                        task.number = 1;
                    }
                    task.mScreenList = new ArrayList<>();
                    JSONArray chilModuleRows = JSON.parseArray(tasks.getString("chilModuleArr"));
                    if (chilModuleRows != null) {
                        for (int j = 0; j < chilModuleRows.size(); j++) {
                            JSONObject chilModule = JSON.parseObject(chilModuleRows.get(j).toString());
                            if (chilModule != null) {
                                ChangeScreen screen = new ChangeScreen();
                                screen.id = chilModule.getIntValue("id");
                                screen.name = chilModule.getString("str");
                                screen.state = 0;
                                task.mScreenList.add(screen);
                            }
                        }
                    }
                    mScreenTypeEntity.add(task);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stick_btn:
                // Scrolls the pull-to-refresh container back to the top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.amap_locentri:
                // A stored flag of 1 blocks the map screen with an alert. Any other value opens
                // InstalledMapActivity.
                if (SharePreferencesUtils.getBasePreferencesInteger(this,
                        "permission_params_Prohibit_Location") == 1) {
                    DialogBox.alert(this, "当前公司未配置地图Key，无法使用，请联系管理员！");
                } else {
                    Intent intent = new Intent(DesignPhaseListActivity.this, InstalledMapActivity.class);
                    startActivity(intent);
                }
                break;
            // Tapping outside the panel closes it and resets the tab flags without applying
            // anything.
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx:
                // Unmarks every "more" option and empties selectId. mSubmitSelectId is left as it
                // was, so the list and chips change only after submit.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
                // Snapshots the pending choices as the submitted ones before reloading page 1,
                // because getData reads only mSubmitSelectId.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();

                mFilterList.clear();
                // Builds one chip per submitted group, with the group name as key and the chosen
                // option names as value. If no option id matches, value stays unset.
                for (String key : mSubmitSelectId.keySet()) {
                    FilterSet filter = new FilterSet();
                    filter.key = key;
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                if (mScreenTypeEntity.get(i).isMultipleChoice == 1) {
                                    // Multiple choice: for each option, the first id equal to its
                                    // own id appends its name and stops. For example, "2,5" with
                                    // option 2 "A" and option 5 "B" gives "A-B", in option order.
                                    String[] ids = mSubmitSelectId.get(key).split(",");
                                    if (ids.length > 0) {
                                        for (String id : ids) {
                                            if (!TextUtils.isEmpty(id) && id.equals(mScreenTypeEntity.get(i).mScreenList.get(j).id + ""))
                                                if (TextUtils.isEmpty(filter.value)) {
                                                    filter.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                                    break;
                                                } else {
                                                    filter.value += "-" + mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                                    break;
                                                }
                                        }
                                    }
                                } else {
                                    // Single choice: the option whose id string equals the stored
                                    // value supplies the chip text.
                                    if ((mScreenTypeEntity.get(i).mScreenList.get(j).id + "").equals(mSubmitSelectId.get(key))) {
                                        filter.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                    }
                                }
                            }
                        }
                    }
                    mFilterList.add(filter);
                }
                mFilterSetAdapter.notifyDataSetChanged();

                // The chip row is hidden when nothing is submitted.
                if (mFilterList == null || mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else
                    mFilterSetRCView.setVisibility(View.VISIBLE);

                //属性筛选
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            default:
                break;
        }
    }

    /**
     * 删除当前条件
     *
     * @param key
     */
    @Override
    public void delete(String key) {
        //删除当前条件
        if (selectId.containsKey(key)) {
            // The selected state is reset only for the removed group. The remaining choices stay
            // in selectId and are resubmitted below.
            for (String keyName : selectId.keySet()) {
                // Walks the option groups and unmarks every item of the group whose name equals
                // the deleted key, so the panel no longer shows it as chosen.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(keyName) && keyName.equals(key)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                        }
                    }
                }
            }
            // Refreshes the panel before the maps change, so the unmarked options show straight
            // away.
            mTypeAdapter.notifyDataSetChanged();

            // Removes the deleted key from selectId, then makes selectId the new submitted set,
            // which getData reads below.
            selectId.remove(key);
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            if (mFilterList != null) mFilterList.clear();
            for (String keyName : mSubmitSelectId.keySet()) {
                FilterSet filter = new FilterSet();
                filter.key = keyName;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(keyName)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            // Labels here are rebuilt from the comma-separated ids, joining the
                            // matching names with "-" as in onClick.
                            for (String id : mSubmitSelectId.get(keyName).split(",")) {
                                // For a single-choice group the value has no comma, so split gives
                                // one id and at most one name is set.
                                if (id.equals(mScreenTypeEntity.get(i).mScreenList.get(j).id + "")) {
                                    String name = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                    filter.value = TextUtils.isEmpty(filter.value) ? name : filter.value + "-" + name;
                                }
                            }
                        }
                    }
                }
                mFilterList.add(filter);
            }
            // Refreshes the chips and hides the row when none remain.
            mFilterSetAdapter.notifyDataSetChanged();
            if (mFilterList == null || mFilterList.size() == 0) {
                mFilterSetRCView.setVisibility(View.GONE);
            } else
                mFilterSetRCView.setVisibility(View.VISIBLE);
            // Reloads from page 1 with the reduced submitted filters.
            pageIndex = 1;
            getData();
        }
    }

    @Override
    public void tabLeft() {
        // Opens the time panel in type_list, hiding the "more" and user lists. A second tap while
        // it is open closes it. Tapping it while another tab is open opens it instead, because
        // only isScreen1 is checked.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0);
            setScreenData("时间");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    @Override
    public void tabCenter() {
        // Same toggle as tabLeft, but for the range group.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            setScreenData("范围");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    @Override
    public void tabRight() {
        // Same toggle for posts. The user column is shown straight away only when a user is
        // already chosen (postId > 0), and it lists the users of the last post tapped.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        if (postId > 0) {
            mChildList.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
        }
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);
            setScreenData("职务");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    @Override
    public void tabRight1() {
        // Toggles the "more" panel, which uses the scrolling typechild list instead of type_list.
        mTypeChildView.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    /**
     * Resets the open-tab flags in one place, so at most one tab is ever marked open. All zeros
     * means no panel is open.
     */
    private void setClearNumberScreen(int screen1, int screen2, int screen3, int screen4) {
        isScreen1 = screen1;
        isScreen2 = screen2;
        isScreen3 = screen3;
        isScreen4 = screen4;
    }

    /**
     * Copies the named group's items into mScreenList. The items are the same objects, so marks
     * set on them in onItemClick also appear in mScreenEntity.
     */
    private void setScreenData(String data) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(data)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes mScreenList back into the named group, keeping the group's list in step with the
     * marks just changed.
     */
    private void setScreenDataState(String data) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(data)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replaces the userList of every post item named data with mUserList. The break leaves only
     * the inner loop, so a same-named item in a later group is updated too.
     */
    private void setScreenUserDataState(String data) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                if (mScreenEntity.get(i).mScreenList.get(j).name.equals(data)) {
                    mScreenEntity.get(i).mScreenList.get(j).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(j).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Unmarks every user under every post of the named group. This keeps only one chosen user
     * across all posts before child_list marks a new one.
     */
    private void setScreenUserDataClearState(String data) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(data)) {
                for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                    for (int k = 0; k < mScreenEntity.get(i).mScreenList.get(j).userList.size(); k++) {
                        mScreenEntity.get(i).mScreenList.get(j).userList.get(k).state = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * Unmarks all items shown in the tab panel, so the next mark leaves a single choice.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows, tab options and post users all land here and are told apart by the parent list's
        // id.
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList entity = null;
            try {
                // A position past the end of mList, for example a header or empty-view tap, leaves
                // entity null and shows a toast instead.
                entity = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (entity == null) {
                ToastUtils.showShortToast(this, "该设计暂无详情！");
                return;
            }
            // Stores the project id and name in preferences and in Config before navigating.
            // onDestroy resets the Config value to "".
            SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectId", entity.id);

            Config.setCameraProjectAddress(DesignPhaseListActivity.this, entity.projectName);//赋值给静态方法调用
            SharePreferencesUtils.setBasePreferencesStr(this, "mProjectName", entity.projectName);
            // A projecthome permission flag of 1 opens ProjectDetailsActivity with pd_details 2.
            // Any other value opens DesignSummaryActivity with the user's mobile and version name.
            if (SharePreferencesUtils.getBasePreferencesInteger(DesignPhaseListActivity.this,
                    "permission_params_projecthome") == 1) {
                Intent intent = new Intent(DesignPhaseListActivity.this, ProjectDetailsActivity.class);
                intent.putExtra("projectId", entity.id);
                intent.putExtra("projectType", entity.projectType);
                intent.putExtra("pd_details", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent(DesignPhaseListActivity.this, DesignSummaryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectType", entity.projectType);
                intent.putExtra("requestMobile", Utils.usermobile);
                intent.putExtra("versionname", Utils.versionname);
                intent.putExtra("projectId", entity.id);
                startActivity(intent);
            }
        } else if (parent.getId() == R.id.type_list) {
            // A time pick marks only the tapped item, stores its id, closes the panel and reloads
            // page 1.
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen screen = mScreenList.get(position);
                timeId = screen.id;
                pageIndex = 1;
                screen.state = 1;
                mScreenList.set(position, screen);
                setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen screen = mScreenList.get(position);
                rangeId = screen.id;
                pageIndex = 1;
                screen.state = 1;
                mScreenList.set(position, screen);
                setScreenDataState("范围");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen screen = mScreenList.get(position);
                postName = screen.name;
                postType = screen.type;
                mUserList.clear();
                mUserList.addAll(screen.userList);
                screen.state = 1;
                mScreenList.set(position, screen);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(postName) && postName.contains("不限")) {
                    postId = 0;
                    pageIndex = 1;
                    getData();
                }
            }
        } else if (parent.getId() == R.id.child_list) {
            // A user pick sets postId, leaves the user just tapped as the only one marked across
            // all posts, closes the panel and reloads page 1. postType still comes from the post
            // picked before.
            setScreenUserDataClearState("职务");
            ChangeScreen screen = mUserList.get(position);
            postId = screen.id;
            pageIndex = 1;
            screen.state = 1;
            mUserList.set(position, screen);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    /**
     * Looks up the filter panel views and attaches the click handlers for the backdrop, clear and
     * submit actions.
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (ListView) findViewById(R.id.type_list);
        mChildList = (ListView) findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);

        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);

        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a panel is open, Back only closes it. Otherwise Back finishes the activity. Either
        // way the key is not passed to super.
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
        // Empties the rows and clears the project address that onItemClick stored in Config.
        super.onDestroy();
        if (mList != null) mList.clear();
        //固定地址重置
        Config.setCameraProjectAddress(DesignPhaseListActivity.this, "");
    }
}
