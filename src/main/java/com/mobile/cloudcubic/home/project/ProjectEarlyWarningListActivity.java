/*
 * Shows a paged, filterable list of project warning records and lets the user filter, search, open
 * and swipe-act on them. On start it requests the filter conditions (request code 357). Its reply
 * fills the "more" panel and its default picks, then calls getData, whose reply (355) fills the
 * list through Bind. The first page of that reply also carries the time, range and post options
 * that Bind hands to mScreenBind once. Filter choices build up in selectId, are copied into
 * mSubmitSelectId on apply, and only mSubmitSelectId, timeId, rangeId, postId and generalIndex
 * reach the server.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.project.workers.WorkMangementDetailsActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.mobile.cloudcubic.widget.view.TabAdvanced;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * The activity is its own listener for clicks, item clicks, the four filter tabs of tabBtn and
 * chip deletes from mFilterSetAdapter. The tab methods tabLeft, tabCenter, tabRight and tabRight1
 * therefore serve the filter bar, while the three-way TabAdvanced bar gets its own anonymous
 * listener.
 */
public class ProjectEarlyWarningListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    private PullToRefreshScrollView mScrollView;
    private SideslipListView gencenter_list;
    private ProjectEarlyWarningListAdapter recordAdapter;
    /**
     * Backing list of mList rows shared with recordAdapter. Bind clears it on page 1 and appends
     * on later pages, and the item and swipe handlers index into it by position.
     */
    private List<AllCustomerList> mList = new ArrayList<AllCustomerList>();
    private List<FilterSet> mFilterList = new ArrayList<FilterSet>();//筛选值集合
    /**
     * 1-based page number sent with each list request. Every filter, search or tab change resets
     * it to 1 so that Bind replaces the list rather than appending to it.
     */
    private int pageIndex = 1;
    private Button mStickBtn;//回顶
    private SearchView searchView;
    /**
     * Always stored without the "&keyword=" prefix, and sent as the keyword parameter. While it is
     * non-empty the TabAdvanced bar is hidden.
     */
    private String keyWord = "";//搜索内容
    private String url;
    private ScreenTermTabView tabBtn;//类型
    private TabAdvanced tabadvancedView;//切换按钮
    private RelativeLayout mListRela;
    private ListView mTypeList, mChildList;
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    /**
     * mScreenAdapter shows mScreenList, the first-level options of the time, range or post tab
     * that is open. mScreenUserAdapter shows mUserList, the users under the chosen post.
     */
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;
    private AllCustomerScreenAdapter mTypeAdapter;
    private TextView mClearScreenTx;//清除筛选条件
    private View mViewList;
    private Button mSubmitBtn;//提交
    private int isScreen1, isScreen2, isScreen3, isScreen4;//记录点击的哪一个筛选
    /**
     * Filled by mScreenBind from the list reply's screeModule. Each entry is a tab category ("时间",
     * "范围", "职务") with its options. setScreenData and the setScreen*State helpers copy options
     * between it and mScreenList.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();//筛选类型集合（所有）
    /**
     * Filled by mScreenTypeBind from the filter-conditions reply. These are the modules of the
     * "more" panel. Their names are the keys used in selectId, mSubmitSelectId and the chips.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();//筛选类型展示集合
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    private int timeId;//时间id
    private int rangeId;//范围id
    private int postId;//职务id
    /**
     * postName is the name of the post option last tapped. It is later used to find that option
     * again when the chosen user is written back.
     */
    private String postName;//记录职务名称
    /**
     * postType is sent as the part before "|" in the position parameter.
     */
    private String postType;//记录职务类型
    private RecyclerView mFilterSetRCView;//筛选值显示view
    private FilterSetListAdapter mFilterSetAdapter;//筛选值显示适配
    /**
     * Picks made in the "more" panel, keyed by module name with an id string as value. This map is
     * handed to mTypeAdapter at construction and is only submitted when copied into
     * mSubmitSelectId.
     */
    private HashMap<String, String> selectId = new HashMap<>();//记录保存的筛选id
    /**
     * Snapshot of selectId taken on apply, on chip delete and after the default picks load.
     * getData reads only this map, so unapplied panel edits never reach the server.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();//提交保存的筛选id
    private int generalIndex = 1;//1代表待开工，2代表待验收，3代表待完工
    /**
     * Guards mScreenBind so the tab options are parsed from the first page only once. Pull-down
     * resets it to false, which makes the next page-1 reply rebuild them.
     */
    private boolean isAddScreen;//第一页数据返回时是否已绑定筛选数据

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The title extra is optional; when it is empty or absent the title set by BaseActivity is
        // kept.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mStickBtn.setOnClickListener(this);

        searchView = (SearchView) findViewById(R.id.search_view);
        // Pre-fills the search box from the launching intent's searchStr extra. keyWord itself
        // stays empty until a search fires.
        searchView.setIntoSearch(getIntent().getStringExtra("searchStr"));
        searchView.setHint("搜索项目名称或客户、电话、设计师、承包方");
        searchView.setHintImage(R.drawable.serach3);

        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("时间", "范围", "职务", "更多");
        tabBtn.setOnTabClick(this);
        tabadvancedView = (TabAdvanced) findViewById(R.id.tabadvanced_view);
        tabadvancedView.setVisibility(View.VISIBLE);
        tabadvancedView.setContent("待开工", "待验收", "待完工");
        // Each sub-tab selects the warning group sent as wtype, per the generalIndex comment. It
        // restarts at page 1 and refetches, leaving the filters as they are.
        tabadvancedView.setOnTabClick(new TabAdvanced.onTabCick() {
            @Override
            public void tabLeft() {
                generalIndex = 1;
                pageIndex = 1;
                getData();
            }

            @Override
            public void tabCenter() {
                generalIndex = 2;
                pageIndex = 1;
                getData();
            }

            @Override
            public void tabRight() {
                generalIndex = 3;
                pageIndex = 1;
                getData();
            }
        });

        mFilterSetRCView = findViewById(R.id.filter_set_rcview);
        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(ms);
        // mFilterList is shared with the adapter by reference, so later clear and add calls on it
        // only need notifyDataSetChanged.
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        // Must run before the adapter setup below, because it assigns mTypeChildList, mTypeList
        // and mChildList. Those fields would still be null otherwise.
        initScreenView();

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String key) {
                pageIndex = 1;
                // Strips the query-string prefix the search view adds, so "&keyword=abc" becomes
                // "abc". An empty result means the search was cleared, and the TabAdvanced bar
                // comes back.
                keyWord = key.replace("&keyword=", "");
                if (TextUtils.isEmpty(keyWord)) {
                    tabadvancedView.setVisibility(View.VISIBLE);
                } else {
                    tabadvancedView.setVisibility(View.GONE);
                }
                getData();
            }
        });

        url = "/api/ConstructionAcceptanceWarning/GetWarningProgrameInfoByTab";

        recordAdapter = new ProjectEarlyWarningListAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        // The swipe menu is skipped only when isClient is 1 and both nb and isProjectManager are
        // 0. For example, 1/0/0 gets no menu, while 1/1/0 or 0/0/0 gets one.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_isClient") != 1 || SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") != 0 || SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_isProjectManager") != 0) {
            initSwipeMenu();
        }
        // Sets up the list's empty state through ScrollConstants before any data arrives.
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down (full reset) and pull-up (next page) on the same scroll
        // view.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down is a full reset: search, the "more" picks, the time, range and post
                // ids, chips and the tab-option guard are all cleared. generalIndex is kept.
                keyWord = "";//搜索内容清空
                pageIndex = 1;//重置页面
                searchView.setClear();//清空搜索框
                //清空筛选
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;
                rangeId = 0;
                postId = 0;
                postName = "";
                postType = "";
                //激活上方菜单栏
                isAddScreen = false;
                tabadvancedView.setVisibility(View.VISIBLE);
                mFilterList.clear();
                mFilterSetAdapter.notifyDataSetChanged();
                if (mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else {
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                setLoadingDiaLog(true);
                // Refetches the filter conditions instead of the list directly. Its 357 reply
                // restores the default picks and then calls getData with pageIndex 1.
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/ConstructionAcceptanceWarning/GetWarninfFilterConditionsBack?filterType=2", 357, ProjectEarlyWarningListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pages forward with the current filters. The 355 reply appends because pageIndex
                // is no longer 1.
                pageIndex = pageIndex + 1;
                getData();
            }
        });

        // mTypeAdapter shares selectId and mScreenTypeEntity by reference, so changes made by the
        // panel and by mScreenTypeBind show through notifyDataSetChanged.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // First load: the list itself is only requested after this reply is handled in onSuccess.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/ConstructionAcceptanceWarning/GetWarninfFilterConditionsBack?filterType=2", 357, this);
        try {
            // Objects.requireNonNull throws when the helper returns null. The surrounding catch
            // then swallows that and no dialog appears.
            List<String> permissionsList = PermissionUtils.getNoGrantedPermission(this, true, 4);
            if (Objects.requireNonNull(permissionsList).size() != 0) {
                // The dialog cannot be cancelled, so the user must either request the permissions
                // or leave the screen through "不使用功能".
                new AlertDialog(this).builder().setTitle("应用权限").setMsg(
                        "使用工地模块涉及功能需要获取以下权限，分别是：" + "\n" +
                                "1.获取定位权限用以提供在工地项目位置提交、项目地图等功能。" + "\n" +
                                "2.获取存储权限用以提供包括但不限于PDF、CDA、Word等文件下载本地查看。" + "\n" +
                                "3.获取相机权限用以工地跟进拍照上传云端。" + "\n" +
                                "4.获取电话联系人权限用以快速拨打项目关联人。")
                        .setCancelable(false).setPositiveButton("获取权限", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtils.requestMultiPermissions(ProjectEarlyWarningListActivity.this, new PermissionUtils.PermissionGrant() {
                            // The grant callback is empty, so the screen does not reload or change
                            // after permissions are granted.
                            @Override
                            public void onPermissionGranted(int requestCode) {

                            }
                        }, 4);
                    }
                }).setNegativeButton("不使用功能", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the form for the warning list from the submitted filters and posts it with the page
     * and Config.pageSize under code 355. Empty "more" picks fall back to "" for leve and
     * branchOfficeStr and to 0 for newstate and projecttype.
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, Object> parrms = new HashMap<>();
        parrms.put("keyword", keyWord);//关键词搜索
        parrms.put("filterType", 2);//过滤类型
        //重要程度
        parrms.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
        //项目状态
        parrms.put("newstate", mSubmitSelectId.get("项目状态") == null ? 0 : mSubmitSelectId.get("项目状态"));
        // The "项目类型" id string goes through Utils.setInteger before being sent. Absent means 0.
        parrms.put("projecttype", mSubmitSelectId.get("项目类型") != null ? Utils.setInteger(mSubmitSelectId.get("项目类型")) : 0);//项目类型
        //筛选分公司
        parrms.put("branchOfficeStr", mSubmitSelectId.get("下属分公司") != null ? mSubmitSelectId.get("下属分公司") : "");//下属分公司
        parrms.put("datetimescree", timeId);//时间
        parrms.put("scope", rangeId);//范围
        parrms.put("wtype", generalIndex);//页面
        // position is sent only once a user under a post has been chosen. For example, postType
        // "2" with postId 15 sends "2|15".
        if (postId > 0) {
            parrms.put("position", postType + "|" + postId);//职务id
        }
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355, parrms, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_project_early_warning_list_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The search page opens only for app pack type 13; otherwise the title's intent click does
        // nothing.
        if (ProjectDisUtils.getAppPackType() == 13) {
            startActivityForResult(new Intent(this, ProjectSearchActivity.class), 294);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 294 request that returns 338 applies a search. Any other result leaves the list
        // untouched.
        if (requestCode == 294) {
            if (resultCode == 338) {
                pageIndex = 1;
                // The returned searchStr is stripped of "&keyword=" the same way the inline search
                // view's value is.
                keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
                if (TextUtils.isEmpty(keyWord)) {
                    tabadvancedView.setVisibility(View.VISIBLE);
                } else {
                    tabadvancedView.setVisibility(View.GONE);
                }
                getData();
            }
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Both the loading dialog and the pull-to-refresh spinner are stopped before any branch,
        // so every reply ends the refresh state.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // 355 is the list reply, 357 the filter-conditions reply, and 20872 a reply after which
        // true is posted on the EventBus.
        if (requestCode == 355) {
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if (mJsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, mJsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if (mJsonObject.getIntValue("status") == 200) {
                // Order matters: the default picks must be in mSubmitSelectId, via mScreenTypeBind
                // and _ErgodicScreenTab, before getData reads them.
                mScreenTypeBind(mJsonObject);
                getData();
            } else {
                DialogBox.alertFins(this, mJsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if (mJsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, mJsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, mJsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object requestCode, int requestType) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Any failed request closes the screen, including a failed next-page load.
        finish();
        Config.setRequestFailure(this, requestCode);
    }

    /**
     * Parses the data object of a list reply. On page 1 it replaces the rows and, once per reset,
     * builds the tab options from the same object. Later pages only append. Each row becomes an
     * AllCustomerList plus its flow labels.
     */
    public void Bind(String strResult) {
        JSONObject JSONObj = JSON.parseObject(JSON.parseObject(strResult).getString("data"));
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(JSONObj);
            }
        }
        // A missing rows array leaves the list as it is. On page 1 that means an empty list,
        // because it was cleared above.
        JSONArray JSONlist = JSON.parseArray(JSONObj.getString("rows"));
        if (JSONlist != null) {
            for (int i = 0; i < JSONlist.size(); i++) {
                JSONObject JSONObj2 = JSON.parseObject(JSONlist.get(i).toString());
                if (JSONObj2 != null) {
                    AllCustomerList mListModel = new AllCustomerList();
                    mListModel.id = JSONObj2.getIntValue("id");
                    mListModel.projectName = JSONObj2.getString("propertyName");
                    mListModel.customerName = JSONObj2.getString("clientName");
                    mListModel.customerMobile = JSONObj2.getString("clientMobile");
                    mListModel.createName = JSONObj2.getString("createName");
                    mListModel.companyname = JSONObj2.getString("companyName");
                    mListModel.time = JSONObj2.getString("billdate");
                    mListModel.business = JSONObj2.getString("gcName");
                    mListModel.design = JSONObj2.getString("exName");
                    mListModel.service = JSONObj2.getString("clerkUserName");
                    mListModel.gcName = JSONObj2.getString("designerName");
                    mListModel.jlName = JSONObj2.getString("serviceName");
                    mListModel.exName = JSONObj2.getString("jlName");
                    mListModel.blanceTime = JSONObj2.getString("minPlansToStart");
                    mListModel.letterTime = JSONObj2.getString("maxPlannedCompletion");
                    mListModel.lables = new ArrayList<>();
                    // projectFlowRows becomes the row's flow labels, each with its own text,
                    // background and font colour strings.
                    JSONArray JSONlist5 = JSON.parseArray(JSONObj2.getString("projectFlowRows"));
                    if (JSONlist5 != null) {
                        for (int k = 0; k < JSONlist5.size(); k++) {
                            JSONObject JSONObj5 = JSON.parseObject(JSONlist5.get(k).toString());
                            if (JSONObj5 != null) {
                                FlowLayoutEntity LableBean = new FlowLayoutEntity();
                                LableBean.lable = JSONObj5.getString("flowNameStr");
                                LableBean.backColor = JSONObj5.getString("color");
                                LableBean.textColor = JSONObj5.getString("fontColor");
                                mListModel.lables.add(LableBean);
                            }
                        }
                    }
                    mListModel.custType = "";
                    mListModel.stress = JSONObj2.getString("level");
                    mListModel.measure = JSONObj2.getString("measurementStr");
                    mListModel.negotiateCount = JSONObj2.getIntValue("talkCount");
                    mListModel.negotiate = JSONObj2.getString("talkCountStr");

                    // totalCount comes from the page object, not the row, so every row on a page
                    // carries the same total.
                    mListModel.custSum = JSONObj.getIntValue("totalCount");
                    mListModel.isRead = JSONObj2.getString("readstatus");
                    mListModel.status = JSONObj2.getIntValue("status");
                    mListModel.statusStr = JSONObj2.getString("statusStr");
                    String fontcolor = JSONObj2.getString("fontColor");
                    String backcolor = JSONObj2.getString("backColor");
                    // Blank or missing colours fall back to white text on "#1F79FF", so the
                    // adapter always gets a colour string.
                    fontcolor = TextUtils.isEmpty(fontcolor) ? "#ffffff" : fontcolor;
                    backcolor = TextUtils.isEmpty(backcolor) ? "#1F79FF" : backcolor;
                    mListModel.statusfontcolor = fontcolor;
                    mListModel.statusbackcolor = backcolor;

                    mList.add(mListModel);
                }
            }

        }
        // Called even when no row was added, so a cleared page 1 redraws as empty.
        recordAdapter.notifyDataSetChanged();

    }

    /**
     * Rebuilds mScreenEntity from screeModule. Options under the "职务" category keep a type and a
     * nested user list from userRows. Options of other categories keep an id, start unselected,
     * and get an empty user list, so every option has a non-null userList.
     */
    public void mScreenBind(JSONObject JSONObj) {
        mScreenEntity.clear();
        JSONArray JSONlist = JSON.parseArray(JSONObj.getString("screeModule"));
        if (JSONlist != null) {
            for (int i = 0; i < JSONlist.size(); i++) {
                JSONObject JSONObj2 = JSON.parseObject(JSONlist.get(i).toString());
                if (JSONObj2 != null) {
                    AllCustomerEntity TextModel = new AllCustomerEntity();
                    TextModel.name = JSONObj2.getString("name");
                    TextModel.mScreenList = new ArrayList<>();
                    JSONArray JSONlist2 = JSON.parseArray(JSONObj2.getString("chilModuleRows"));
                    if (JSONlist2 != null) {
                        for (int j = 0; j < JSONlist2.size(); j++) {
                            JSONObject JSONObj3 = JSON.parseObject(JSONlist2.get(j).toString());
                            if (JSONObj3 != null) {
                                ChangeScreen mScreenModel = new ChangeScreen();
                                //职务筛选(多带一个二级)
                                if (JSONObj2.getString("name").equals("职务")) {
                                    mScreenModel.name = JSONObj3.getString("str");
                                    mScreenModel.type = JSONObj3.getString("type");
                                    mScreenModel.userList = new ArrayList<>();
                                    JSONArray JSONUserList = JSON.parseArray(JSONObj3.getString("userRows"));
                                    if (JSONUserList != null) {
                                        for (int n = 0; n < JSONUserList.size(); n++) {
                                            JSONObject JSONObj4 = JSON.parseObject(JSONUserList.get(n).toString());
                                            if (JSONObj4 != null) {
                                                ChangeScreen mScreenModel2 = new ChangeScreen();
                                                mScreenModel2.id = JSONObj4.getIntValue("id");
                                                mScreenModel2.name = JSONObj4.getString("userName");
                                                mScreenModel.userList.add(mScreenModel2);
                                            }
                                        }
                                    }
                                } else {
                                    mScreenModel.id = JSONObj3.getIntValue("id");
                                    mScreenModel.name = JSONObj3.getString("str");
                                    mScreenModel.state = 0;
                                    mScreenModel.userList = new ArrayList<>();
                                }

                                TextModel.mScreenList.add(mScreenModel);
                            }
                        }
                    }
                    mScreenEntity.add(TextModel);
                }
            }
        }
    }

    /**
     * Rebuilds the "more" panel modules from the filter-conditions reply. "项目状态" and "下属分公司" are
     * marked multi-choice, and every module gets number 3 except "活动", which gets 1. Options
     * flagged isdefault are preselected into selectId. The method ends by publishing those
     * defaults through _ErgodicScreenTab.
     */
    public void mScreenTypeBind(JSONObject JSONObj) {
        mScreenTypeEntity.clear();
        JSONObject datajson = JSON.parseObject(JSONObj.getString("data"));
        JSONArray JSONlist = JSON.parseArray(datajson.getString("rows"));
        if (JSONlist != null) {
            for (int i = 0; i < JSONlist.size(); i++) {
                JSONObject JSONObj2 = JSON.parseObject(JSONlist.get(i).toString());
                if (JSONObj2 != null) {
                    AllCustomerEntity TextModel = new AllCustomerEntity();
                    TextModel.name = JSONObj2.getString("moduleStr");
                    if (TextModel.name.equals("项目状态") || TextModel.name.equals("下属分公司")) {
                        TextModel.isMultipleChoice = 1;
                    }
                    TextModel.number = 3;
                    if (JSONObj2.getString("moduleStr").equals("活动")) {
                        TextModel.number = 1;
                    }
                    TextModel.mScreenList = new ArrayList<>();
                    JSONArray JSONlist2 = JSON.parseArray(JSONObj2.getString("chilModuleArr"));
                    if (JSONlist2 != null) {
                        for (int j = 0; j < JSONlist2.size(); j++) {
                            JSONObject JSONObj3 = JSON.parseObject(JSONlist2.get(j).toString());
                            if (JSONObj3 != null) {
                                ChangeScreen mScreenModel = new ChangeScreen();
                                mScreenModel.id = JSONObj3.getIntValue("id");
                                mScreenModel.name = JSONObj3.getString("str");
                                mScreenModel.state = 0;
                                if (JSONObj3.getIntValue("isdefault") == 1) {
                                    mScreenModel.state = 1;
                                    // put replaces any earlier default for the same module, so if
                                    // several options are flagged isdefault only the last one's id
                                    // stays in selectId.
                                    selectId.put(TextModel.name, mScreenModel.id + "");
                                }
                                TextModel.mScreenList.add(mScreenModel);
                            }
                        }
                    }
                    mScreenTypeEntity.add(TextModel);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
        _ErgodicScreenTab();
    }

    /**
     * 遍历显示筛选值
     */
    private void _ErgodicScreenTab() {
        mSubmitSelectId.clear();
        mSubmitSelectId.putAll(selectId);
        mFilterList.clear();
        for (String key : mSubmitSelectId.keySet()) {
            FilterSet mModel = new FilterSet();
            mModel.key = key;
            for (int j = 0; j < mScreenTypeEntity.size(); j++) {
                if (mScreenTypeEntity.get(j).name.equals(key)) {
                    //判断选择的是哪一个
                    for (int m = 0; m < mScreenTypeEntity.get(j).mScreenList.size(); m++) {
                        if ((mScreenTypeEntity.get(j).mScreenList.get(m).id + "").equals(mSubmitSelectId.get(key))) {
                            mModel.value = mScreenTypeEntity.get(j).mScreenList.get(m).name;
                        }
                    }
                }
            }

            mFilterList.add(mModel);
        }
        mFilterSetAdapter.notifyDataSetChanged();
        // The chip row is hidden when there are no chips and shown otherwise. The same check
        // follows every chip rebuild below.
        if (mFilterList.size() == 0) {
            mFilterSetRCView.setVisibility(View.GONE);
        } else {
            mFilterSetRCView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stick_btn:
                // Scrolls the inner ScrollView of the pull-to-refresh view back to the top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            // Tapping outside the panel closes it and clears all four tab flags, so the next tab
            // tap opens its panel again.
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Resets panel picks only. mSubmitSelectId and the chips stay as they are until submit
            // applies the empty selection.
            case R.id.clear_screen_tx:
                //清空状态
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            // Applies the panel: snapshots selectId, refetches page 1 and rebuilds the chips. For
            // a multi-choice key the stored ids are comma-separated, and the matching names are
            // joined with "-" in the module's option order. For example, ids "5,3" with options 3
            // "A" and 5 "B" give "A-B".
            case R.id.submit_btn:
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                mFilterList.clear();
                for (String key : mSubmitSelectId.keySet()) {
                    FilterSet mModel = new FilterSet();
                    mModel.key = key;
                    for (int j = 0; j < mScreenTypeEntity.size(); j++) {
                        if (mScreenTypeEntity.get(j).name.equals(key)) {
                            //判断选择的是哪一个
                            for (int m = 0; m < mScreenTypeEntity.get(j).mScreenList.size(); m++) {
                                //判断是否是多选
                                if (mScreenTypeEntity.get(j).isMultipleChoice == 1) {
                                    String[] typeids = mSubmitSelectId.get(key).split(",");
                                    if (typeids.length > 0) {
                                        for (String id : typeids) {
                                            if (!TextUtils.isEmpty(id)) {
                                                if (id.equals(mScreenTypeEntity.get(j).mScreenList.get(m).id + "")) {
                                                    if (TextUtils.isEmpty(mModel.value)) {
                                                        mModel.value = mScreenTypeEntity.get(j).mScreenList.get(m).name;
                                                        // The break only leaves the id loop for the current
                                                        // option. The outer loop still checks every option,
                                                        // so every matching name is collected.
                                                        break;//减少遍历
                                                    } else {
                                                        mModel.value = mModel.value + "-" + mScreenTypeEntity.get(j).mScreenList.get(m).name;
                                                        break;//减少遍历
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if ((mScreenTypeEntity.get(j).mScreenList.get(m).id + "").equals(mSubmitSelectId.get(key))) {
                                        mModel.value = mScreenTypeEntity.get(j).mScreenList.get(m).name;
                                    }
                                }
                            }
                        }
                    }

                    mFilterList.add(mModel);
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
        }
    }

    /**
     * 筛选框删除操作
     *
     * @param title 删除筛选框名称
     */
    @Override
    public void delete(String title) {
        // Clears the selected state of every option in every module that currently has a pick, not
        // only the deleted one. The remaining picks stay in selectId and in the chips even though
        // their options now show as unselected.
        if (selectId.containsKey(title)) {
            //清除点击状态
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
            if (selectId.containsKey(title)) {
                selectId.remove(title);
            }
            //开始判断
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            pageIndex = 1;

            mFilterList.clear();
            for (String key : mSubmitSelectId.keySet()) {
                FilterSet mModel = new FilterSet();
                mModel.key = key;
                for (int j = 0; j < mScreenTypeEntity.size(); j++) {
                    if (mScreenTypeEntity.get(j).name.equals(key)) {
                        //判断选择的是哪一个
                        for (int m = 0; m < mScreenTypeEntity.get(j).mScreenList.size(); m++) {
                            //判断是否是多选
                            if (mScreenTypeEntity.get(j).isMultipleChoice == 1) {
                                String[] typeids = mSubmitSelectId.get(key).split(",");
                                if (typeids.length > 0) {
                                    for (String id : typeids) {
                                        if (!TextUtils.isEmpty(id)) {
                                            if (id.equals(mScreenTypeEntity.get(j).mScreenList.get(m).id + "")) {
                                                if (TextUtils.isEmpty(mModel.value)) {
                                                    mModel.value = mScreenTypeEntity.get(j).mScreenList.get(m).name;
                                                    break;//减少遍历
                                                } else {
                                                    mModel.value = mModel.value + "-" + mScreenTypeEntity.get(j).mScreenList.get(m).name;
                                                    break;//减少遍历
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                if ((mScreenTypeEntity.get(j).mScreenList.get(m).id + "").equals(mSubmitSelectId.get(key))) {
                                    mModel.value = mScreenTypeEntity.get(j).mScreenList.get(m).name;
                                }
                            }
                        }
                    }
                }

                mFilterList.add(mModel);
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

    //顶级类型1
    @Override
    public void tabLeft() {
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

    //顶级类型2
    @Override
    public void tabCenter() {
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

    //顶级类型3
    @Override
    public void tabRight() {
        // The post tab reuses the first-level list. The user list stays visible when a user was
        // already picked, so the current choice is still shown.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        //已选择职务人员时展示二级列表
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

    //顶级类型4
    @Override
    public void tabRight1() {
        // The "more" tab shows the mTypeChildView panel built from mScreenTypeEntity and loads
        // nothing here. Picks made there take effect only through submit.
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

    //设置点击类型
    private void setClearNumberScreen(int number1, int number2, int number3, int number4) {
        isScreen1 = number1;
        isScreen2 = number2;
        isScreen3 = number3;
        isScreen4 = number4;
    }

    /**
     * 设置展示的筛选数据
     *
     * @param name 设置展示的筛选名称
     */
    private void setScreenData(String name) {
        // Copies the option objects, not clones, of the named category into mScreenList. A state
        // change made through mScreenList is therefore also seen in mScreenEntity. An unknown name
        // leaves mScreenList unchanged.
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
     * 保存选中的筛选状态
     *
     * @param name 要设置的筛选名称
     */
    private void setScreenDataState(String name) {
        // Writes mScreenList back as the named category's options, which keeps the tapped option's
        // state for the next time the tab opens.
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
     * 设置选中的职务id名称
     *
     * @param name 要设置的父级筛选名称
     */
    private void setScreenUserDataState(String name) {
        // Finds the option with this name in any category and replaces its users with mUserList.
        // The break only exits the inner loop, so same-named options in other categories are
        // updated too.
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

    /**
     * 重置职务id名称归位
     *
     * @param name 要重置的筛选名称
     */
    private void setScreenUserDataClearState(String name) {
        // Unselects every user under every option of the named category, so only one user across
        // all posts ends up selected.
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

    /**
     * 重置当前筛选的选中状态
     */
    private void setScreenDataClearState() {
        // Unselects every option currently shown, so a single-choice tab keeps at most one
        // selected option.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    //列表及筛选数据点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A list row tap stores the project id and name in preferences before opening the project.
        // A position outside mList only logs and shows a toast.
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList mModel = null;
            try {
                mModel = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (mModel == null) {
                ToastUtils.showShortToast(this, "该工地暂无详情！");
                return;
            }
            SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectId", mModel.id);
            SharePreferencesUtils.setBasePreferencesStr(this, "mProjectName", mModel.projectName);

            startActivity(new Intent(this, ProjectGetWaterMarkCompanyNameActivity.class).putExtra("projectId", mModel.id));
            Config.setCameraProjectAddress(this, mModel.projectName);
        } else if (parent.getId() == R.id.type_list) {
            //判断当前属于哪个筛选
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen mModel = mScreenList.get(position);
                timeId = mModel.id;
                pageIndex = 1;
                mModel.state = 1;
                mScreenList.set(position, mModel);

                setScreenDataState("时间");

                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen mModel = mScreenList.get(position);
                rangeId = mModel.id;
                pageIndex = 1;
                mModel.state = 1;
                mScreenList.set(position, mModel);

                setScreenDataState("范围");

                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();

                getData();
            } else if (isScreen3 == 1) {
                //展示职务下的二级人员列表
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen mModel = mScreenList.get(position);
                postName = mModel.name;
                postType = mModel.type;
                mUserList.clear();
                mUserList.addAll(mModel.userList);
                mModel.state = 1;
                mScreenList.set(position, mModel);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Choosing a user sets postId, marks that user and writes the list back under the post
            // named postName. It then closes the panel and refetches page 1, which now includes
            // the position parameter.
            setScreenUserDataClearState("职务");
            ChangeScreen mModel = mUserList.get(position);
            postId = mModel.id;
            pageIndex = 1;
            mModel.state = 1;
            mUserList.set(position, mModel);
            setScreenUserDataState(postName);

            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }

    }

    /**
     * Builds the swipe actions per row view type: type 1 gets "派工" and "导航", type 2 gets "查看派单"
     * and "导航". Any other type gets no buttons. A click is handled by the index of the button
     * inside the row's menu.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 1:
                        createMenuRevoke(menu);
                        break;
                    case 2:
                        createMenu(menu);
                        break;
                }
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                item.setWidth(Utils.dp2px(ProjectEarlyWarningListActivity.this, 80));
                item.setTitle("查看派单");
                item.setTitleSize(15);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);

                SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                item3.setBackground(new ColorDrawable(Color.rgb(19, 194, 194)));
                item3.setWidth(Utils.dp2px(ProjectEarlyWarningListActivity.this, 80));
                item3.setTitle("导航");
                item3.setTitleSize(15);
                item3.setTitleColor(Color.WHITE);
                menu.addMenuItem(item3);
            }

            //派工、导航菜单
            private void createMenuRevoke(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                item.setWidth(Utils.dp2px(ProjectEarlyWarningListActivity.this, 80));
                item.setTitle("派工");
                item.setTitleSize(15);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);

                SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                item3.setBackground(new ColorDrawable(Color.rgb(19, 194, 194)));
                item3.setWidth(Utils.dp2px(ProjectEarlyWarningListActivity.this, 80));
                item3.setTitle("导航");
                item3.setTitleSize(15);
                item3.setTitleColor(Color.WHITE);
                menu.addMenuItem(item3);
            }
        };
        gencenter_list.setMenuCreator(creator);

        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList mModel = null;
                try {
                    mModel = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (mModel == null) {
                    return false;
                }
                // Index 0 always opens WorkMangementDetailsActivity with the project id, whichever
                // first button the row has. Index 1 opens navigation only when both coordinates
                // are non-empty, otherwise a toast is shown.
                switch (index) {
                    case 0:
                        //查看派单
                        Intent mIntent = new Intent(ProjectEarlyWarningListActivity.this, WorkMangementDetailsActivity.class);
                        mIntent.putExtra("projectId", mList.get(position).id);
                        startActivity(mIntent);
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(mList.get(position).Latitude) && !TextUtils.isEmpty(mList.get(position).Longitude)) {
                            Intent mineIntent = new Intent(ProjectEarlyWarningListActivity.this, MyConstructionNavigationMapActivity.class);
                            mineIntent.putExtra("projectName", mList.get(position).projectName);
                            mineIntent.putExtra("clientName", mList.get(position).customerName);
                            mineIntent.putExtra("PT_mobile", mList.get(position).customerMobile);
                            mineIntent.putExtra("Latitude", mList.get(position).Latitude);
                            mineIntent.putExtra("Longitude", mList.get(position).Longitude);
                            mineIntent.putExtra("projectId", mList.get(position).id);
                            startActivity(mineIntent);
                        } else {
                            ToastUtils.showShortCenterToast(ProjectEarlyWarningListActivity.this, "该项目没有设置地址");
                        }
                        break;
                }
                return false;
            }
        });
    }

    //初始化筛选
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
        // Back closes an open filter panel instead of leaving, clearing the tab flags the same way
        // as a background tap. With no panel open it finishes the activity. Both paths return
        // false.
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
        // The activity's own rows are dropped when it is destroyed.
        mList.clear();
    }
}
