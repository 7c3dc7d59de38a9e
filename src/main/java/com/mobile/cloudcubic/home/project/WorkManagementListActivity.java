/*
 * Shows a paged list of dispatch-management customer projects with search, pull-to-refresh and a
 * slide-out filter panel. Startup and pull-down first fetch second-level filter metadata (tag
 * 357); its success calls getData, whose list reply (tag 355) Bind turns into rows, building the
 * first-level filter groups from the first page once. The three tab buttons open the panel on the
 * "时间", "范围" or "职务" groups, and picks there set timeId, rangeId or postId before reloading page
 * 1. The second-level choices collect in selectId and reach requests only after confirm copies
 * them into mSubmitSelectId, which getData reads.
 */
package com.mobile.cloudcubic.home.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerSignthebillListAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.customer.news.activity.CustomerDetailActivity;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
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
import com.mobile.cloudcubic.widget.view.ScreenButtonTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @类名：WorkManagementListActivity
 * @功能：派工管理列表
 */
@SuppressLint("HandlerLeak")
public class WorkManagementListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenButtonTabView.onScreenTabCick {
    /**
     * Swipe-enabled list of projects; both its adapter and its swipe menu read rows from mList by
     * position.
     */
    private SideslipListView gencenter_list;
    /**
     * Row data shared by reference with recordAdapter and sent whole in the refresh broadcast;
     * Bind clears it only when loading page 1.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private PullToRefreshScrollView mScrollView; //滚动控件
    /**
     * 1-based page requested by getData; pull-up increments it, onFailure steps it back, and every
     * new search or filter resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Only ever set to 1 (by the EventBus event), after which each list success and each failure
     * sends the refresh broadcast.
     */
    private int isSendBR;  //是否发送广播
    /**
     * List endpoint used by getData; set once in onCreate and posted with the paging values.
     */
    private String url; //请求的URL
    /**
     * Search text sent as "keyWord"; emptied by pull-down so a refresh drops the search.
     */
    private String keyWord = "";
    private Button mStickBtn; //置顶按钮

    /**
     * Adapter over mList; Bind calls notifyDataSetChanged after appending rows.
     */
    private AllCustomerSignthebillListAdapter recordAdapter;

    //筛选item需要用的字段
    private Button mAmapLoc; //定位按钮
    private SearchView searchView;
    private ScreenButtonTabView tabBtn;
    /**
     * First-level filter groups ("时间", "范围", "职务" and others) built from the first list page; each
     * group holds its options, and "职务" options also hold their users.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Options of the group currently shown in mTypeList, copied from one entry of mScreenEntity by
     * setScreenData and written back by setScreenDataState.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>();
    private RelativeLayout mListRela; //list 父控件
    private ListView mTypeList; //类型可点击ListView
    //筛选其他的Item
    private int isScreen1, isScreen2, isScreen3, isScreen4; //1 点击了筛选项 0 为反之

    private View mViewList;
    //筛选第二级分类
    private TextView mClearScreenTx; //清空筛选工具
    private Button mSubmitBtn; //确认工具
    private ScrollView mTypeChildView; //嵌套在ListView下面的ScrollView父控件
    private ListViewScroll mTypeChildList; //滚动的ListView
    private AllCustomerScreenAdapter mTypeAdapter; //筛选第二级分类的Adapter
    /**
     * Second-level filter modules rebuilt by mScreenTypeBind from the tag 357 reply and shown
     * through mTypeAdapter.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Pending second-level choices, handed to mTypeAdapter at construction; emptied by the clear
     * button and by pull-down, and only used by requests after confirm copies it.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();
    /**
     * Applied second-level choices keyed by module name; getData reads values such as "客户类型" and
     * sends an empty string for any missing key.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>();
    private ChangeScreenAdapter mScreenAdapter; //第一级分类
    private ChangeScreenAdapter mScreenUserAdapter; //第三级分类
    /**
     * Users of the post last tapped in the "职务" group, shown in mChildList.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();
    private ListView mChildList; //选取职务第二个ListView
    /**
     * Name of the tapped post, used to find where mUserList states are written back.
     */
    private String postName;
    /**
     * Type of the tapped post, sent before postId in the "position" parameter.
     */
    private String postType;
    /**
     * Zero means no choice; pull-down resets all three to 0, and postId only takes effect in
     * getData when above 0.
     */
    private int timeId, rangeId, postId; //列表时间ID，范围ID，职务ID
    /**
     * Guards mScreenBind so the first-level groups are built from the first page only once;
     * pull-down sets it false so the next page-1 reply rebuilds them.
     */
    private boolean isAddScreen; //是否添加了筛选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);

        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        mAmapLoc.setVisibility(View.GONE);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = (ScreenButtonTabView) findViewById(R.id.tabBtn_view);
        // The three tab callbacks open the time, range and post filter groups respectively.
        tabBtn.setContent("未派工", "未接工", "已接工");
        tabBtn.setOnTabClick(this);
        // Must run before the adapters and listeners below are attached to mTypeChildList,
        // mTypeList and mChildList, since it is what finds those views.
        initScreenView();

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                //开始搜索
                pageIndex = 1;
                // Removes any "&keyword=" text from the entered string before it is stored and
                // sent; a search always restarts at page 1 with the filters left as they are.
                keyWord = editcon.replace("&keyword=", "");
                getData();
            }
        });


        url = "/mobileHandle/myproject/myprojectlist.ashx?action=newpiesingleinfo&tabIndex=";
        recordAdapter = new AllCustomerSignthebillListAdapter(WorkManagementListActivity.this, mList);
        gencenter_list.setAdapter(recordAdapter);
        initSwipeMenu();
        //当其中一个列表为null 隐藏listview
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        //滚动刷新事件
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the search, every applied and pending filter and the post
                // choice, then restarts the chain at the metadata request, whose success calls
                // getData for page 1.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;
                rangeId = 0;
                postId = 0;
                postName = "";
                postType = "";
                isAddScreen = false;
                setLoadingDiaLog(true);
                // Same request as at startup; tag 357 in onSuccess rebinds the second-level
                // modules and then loads the list.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&projecttype=3", 357, WorkManagementListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page; onSuccess appends it, or onFailure steps the
                // index back so the same page is asked for again.
                pageIndex += 1;
                getData();
            }
        });
        // The second-level adapter shares selectId with this activity, so pending choices live in
        // that one map.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // The first request only fetches filter metadata; the list itself is loaded when this
        // reply succeeds.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&projecttype=3", 357, this);
    }

    /**
     * 功能：获取客户数据
     */
    public void getData() {
        // Builds the full filter form on every call, so whatever page is asked for carries the
        // current search and applied filters.
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("keyWord", keyWord);
        map.put("projecttype", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        // Both "projecttype" and "newProjectType" take the same "客户类型" choice.
        map.put("newProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        map.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
        map.put("treasurestate", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
        map.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
        map.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
        map.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
        map.put("state", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));
        map.put("active", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
        map.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));
        // Time and range ids are always sent, as "0" when nothing is picked.
        map.put("datetimescree", "" + timeId);
        map.put("scope", "" + rangeId);
        // The post filter is sent as "type|id", e.g. postType "2" and postId 15 give "2|15"; with
        // no user picked the parameter is left out.
        if (postId > 0) {
            map.put("position", postType + "|" + postId);
        }
        // Tag 355 routes the reply to Bind in onSuccess, with pageIndex and Config.pageSize as
        // paging values.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
    }


    /**
     * 功能：EventBus数据的返回
     */
    public void onEventMainThread(String str) {
        //刷新带去的参数
        if (str.equals("AllCustomerList")) {
            // Loads the next page and flags the broadcast, so the listener receives the grown
            // mList after the reply.
            isSendBR = 1;
            pageIndex += 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workmanagementlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "派工管理";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Every reply first hides the loading dialog and ends any pull-to-refresh animation,
        // whatever its tag.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (tag) {
            case 355:
                // For tag 355 a status of 200 appends the page; any other status shows the server
                // message through alertFins.
                JSONObject josnobj = Utils.jsonIsTrue(result);
                if (josnobj.getIntValue("status") == 200) {
                    Bind(result);
                    if (isSendBR == 1) {
                        // Sends the current rows under "customerList" with the refresh action,
                        // limited to this app's package.
                        sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
                    }
                } else {
                    DialogBox.alertFins(WorkManagementListActivity.this, josnobj.getString("msg"));
                }
                break;
            case 357:
                JSONObject arrayobj = Utils.jsonIsTrue(result);
                // On success the second-level modules are rebuilt before getData, so the list
                // request follows the metadata rather than running alongside it.
                if (arrayobj.getIntValue("status") == 200) {
                    //绑定第一级下的数据
                    mScreenTypeBind(arrayobj);
                    getData();
                } else {
                    DialogBox.alertFins(WorkManagementListActivity.this, arrayobj.getString("msg"));
                }
                break;
            case 20872:
                JSONObject delobj = Utils.jsonIsTrue(result);
                if (delobj.getIntValue("status") == 200) {
                    // After a successful tag 20872 reply, posts Boolean true on the EventBus
                    // before showing the message.
                    EventBus.getDefault().post(true);
                    DialogBox.alertFins(WorkManagementListActivity.this, delobj.getString("msg"));
                } else {
                    DialogBox.alert(WorkManagementListActivity.this, delobj.getString("msg"));
                }
                break;
            case 732:
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                if (jsonobj.getIntValue("status") == 200) {
                    ToastUtils.showShortCenterToast(WorkManagementListActivity.this, jsonobj.getString("msg"));
                    // After a successful tag 732 reply, shows the message as a toast and reloads
                    // the current page.
                    getData();
                } else {
                    DialogBox.alert(this, jsonobj.getString("msg"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Object msg, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The broadcast is sent on failure as well, so a listener waiting after the EventBus event
        // still gets the rows it has.
        if (isSendBR == 1) {
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
        }
        ToastUtils.showShortToast(WorkManagementListActivity.this, Config.RequestFailure);
        // A failed later page steps pageIndex back, e.g. a failed page 3 leaves 2 so the next
        // pull-up asks for 3 again; a failed first page with no rows closes the screen.
        if (pageIndex > 1) {
            pageIndex--;
        } else if (mList.size() == 0) {
            finish();
        }
    }

    /**
     * @param result
     * @Title: Bind
     * @功能：绑定列表所有数据
     * @参数：@param result 数据源
     */
    public void Bind(String result) {
        // The reply nests the page under "data", which is parsed again as a JSON string.
        JSONObject json = JSON.parseObject(JSON.parseObject(result).getString("data")); //全部数据
        // Page 1 replaces the rows, while later pages append to what is already held.
        if (pageIndex == 1) {
            mList.clear();
            // The first-level groups come from the page-1 reply and are built once until pull-down
            // sets isAddScreen false again.
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(json);
            }
        }
        JSONArray dataarr = JSON.parseArray(json.getString("rows")); //多项目数组
        // A missing "rows" array leaves mList as it is, cleared or not, and still refreshes the
        // adapter.
        if (dataarr != null) {
            for (int i = 0; i < dataarr.size(); i++) {
                JSONObject obj = JSON.parseObject(dataarr.get(i).toString()); //当前的项目
                if (obj != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = obj.getIntValue("id");
                    // The project name joins three server fields with no separator; a missing
                    // field shows as the text null through string concatenation.
                    entity.projectName = obj.getString("propertyName") + obj.getString("floorCode") + obj.getString("roomCode");
                    entity.customerName = obj.getString("clientName");
                    entity.customerMobile = obj.getString("clientMobile");
                    entity.time = obj.getString("converDateTime");
                    entity.createName = obj.getString("createName");

                    entity.business = obj.getString("clerkUserName");
                    entity.design = obj.getString("designerName");
                    entity.service = obj.getString("serviceName");
                    // These three names are always empty for this list.
                    entity.gcName = "";
                    entity.jlName = "";
                    entity.exName = "";

                    entity.custTypeInt = obj.getIntValue("projectType");

                    entity.lables = new ArrayList<FlowLayoutEntity>();
                    // Each flow row becomes a coloured label with its text, background and font
                    // colour taken as strings from the server.
                    JSONArray flowobj = JSON.parseArray(obj.getString("projectFlowRows"));
                    if (flowobj != null) {
                        for (int k = 0; k < flowobj.size(); k++) {
                            JSONObject mFlowobj = JSON.parseObject(flowobj.get(k).toString());
                            if (mFlowobj != null) {
                                FlowLayoutEntity entity1 = new FlowLayoutEntity();
                                entity1.lable = mFlowobj.getString("flowNameStr");
                                entity1.backColor = mFlowobj.getString("color");
                                entity1.textColor = mFlowobj.getString("fontColor");
                                entity.lables.add(entity1);
                            }
                        }
                    }

                    entity.custType = "";
                    entity.stress = obj.getString("level");
                    entity.measure = obj.getString("measurementStr");
                    entity.negotiateCount = obj.getIntValue("talkCount");
                    entity.negotiate = obj.getString("talkCountStr");

                    // Every row carries the page's total record count from "dataRecord".
                    entity.custSum = json.getIntValue("dataRecord");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }


    /**
     * @Title: mScreenBind
     * @功能：一级筛选头部
     * @参数：@param json 数据源
     */
    public void mScreenBind(JSONObject json) {
        // Rebuilds the groups from scratch, so options picked earlier lose their state when this
        // runs.
        mScreenEntity.clear();
        JSONArray dataarr = JSON.parseArray(json.getString("screeModule")); //筛选数组
        if (dataarr != null) {
            for (int i = 0; i < dataarr.size(); i++) {
                JSONObject obj = JSON.parseObject(dataarr.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    entity.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("chilModuleRows"));
                    if (chilmodule != null) {
                        for (int k = 0; k < chilmodule.size(); k++) {
                            JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                ChangeScreen chilEntity = new ChangeScreen();
                                // Options of the "职务" group are posts: each keeps its name, type
                                // and user list but no id, since the user id picked later is what
                                // filters.
                                if (obj.getString("name").equals("职务")) {
                                    chilEntity.name = childobj.getString("str");
                                    chilEntity.type = childobj.getString("type");
                                    chilEntity.userList = new ArrayList<ChangeScreen>();
                                    JSONArray userRows = JSON.parseArray(childobj.getString("userRows"));
                                    if (userRows != null) {
                                        for (int j = 0; j < userRows.size(); j++) {
                                            JSONObject userobj = JSON.parseObject(userRows.get(j).toString());
                                            if (userobj != null) {
                                                ChangeScreen userEntity = new ChangeScreen();
                                                userEntity.id = userobj.getIntValue("id");
                                                userEntity.name = userobj.getString("userName");
                                                chilEntity.userList.add(userEntity);
                                            }
                                        }
                                    }
                                } else {
                                    // Options of every other group carry an id used as the filter
                                    // value, start unselected and get an empty user list, so later
                                    // code can read userList without a null check.
                                    chilEntity.id = childobj.getIntValue("id");
                                    chilEntity.name = childobj.getString("str");
                                    chilEntity.state = 0;
                                    chilEntity.userList = new ArrayList<ChangeScreen>();
                                }
                                entity.mScreenList.add(chilEntity);
                            }
                        }
                    }
                    mScreenEntity.add(entity);
                }
            }
        }
    }

    /**
     * @Title: mScreenTypeBind
     * @功能：二级筛选头部
     * @参数：@param json 数据源
     */
    public void mScreenTypeBind(JSONObject json) {
        // Reads the "rows" array inside "data"; a missing "data" object would fail on the next
        // line.
        mScreenTypeEntity.clear();
        JSONObject mjsonobj = JSON.parseObject(json.getString("data"));
        JSONArray dataarr = JSON.parseArray(mjsonobj.getString("rows")); //筛选数组
        if (dataarr != null) {
            for (int i = 0; i < dataarr.size(); i++) {
                JSONObject obj = JSON.parseObject(dataarr.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("moduleStr");
                    // The number field is 3 for every module except "参与活动", which gets 1.
                    entity.number = 3;
                    if (obj.getString("moduleStr").equals("参与活动")) {
                        entity.number = 1;
                    }
                    entity.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("chilModuleArr"));
                    if (chilmodule != null) {
                        for (int k = 0; k < chilmodule.size(); k++) {
                            JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                ChangeScreen chilEntity = new ChangeScreen();
                                chilEntity.id = childobj.getIntValue("id");
                                chilEntity.name = childobj.getString("str");
                                // Each option starts unselected; the clear button also resets
                                // state to 0.
                                chilEntity.state = 0;
                                entity.mScreenList.add(chilEntity);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                }
            }
        }
        // Refreshes the second-level list so rebuilt modules appear.
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.amap_locentri:
                startActivity(new Intent(this, InstalledMapActivity.class));
                break;
            case R.id.submit_btn: //确认点击
                // Confirm replaces the applied choices with a copy of the pending ones and reloads
                // page 1.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
            // Confirm has no break, so it also runs this branch and closes the panel; tapping the
            // list_view area alone just closes it without reloading.
            case R.id.list_view: //listview 的点击
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx: //清空点击
                // Unselects every option of every module and empties the pending map; the applied
                // map and the list stay as they are until confirm.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.stick_btn:
                // Scrolls the pull-to-refresh content back to its top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void tabLeft() {
        // Each tab shows only the first-level list, hiding the second-level view and, except on
        // the post tab, the user list.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        // A closed panel is opened on the "时间" group with only flag 1 set; tapping again while it
        // is open closes the panel and clears the flag.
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
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            // Same toggle as the left tab, for the "范围" group with flag 2.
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
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        // The user list stays visible if a user was picked before, showing the users of the last
        // tapped post.
        if (postId > 0) {
            mChildList.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
        }
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);
            // Same toggle, for the "职务" group with flag 3.
            setScreenData("职务");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    /**
     * 功能：筛选哪一个
     */
    private void setClearNumberScreen(int s1, int s2, int s3, int s4) {
        // Called with one flag set to open a tab's panel, or with all zeros when the panel closes.
        isScreen1 = s1;
        isScreen2 = s2;
        isScreen3 = s3;
        isScreen4 = s4;
    }

    /**
     * 功能：绑定第一级目录下面的数据
     *
     * @param content 当前名字
     */
    private void setScreenData(String content) {
        // Copies the options of the first group named content into mScreenList; with no match the
        // panel keeps the previous options.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 功能：为选取的那个对象加上标识List集合(第一个list)
     *
     * @param content 当前名字
     */
    private void setScreenDataState(String content) {
        // Writes mScreenList back into the group named content, keeping the picked state with that
        // group for the next time it is opened.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 功能：为选取的那个对象加上标识List集合(第二个list)
     *
     * @param content 当前名字
     */
    private void setScreenUserDataState(String content) {
        // Writes mUserList back into every option named content; the break only leaves the inner
        // loop, so each group is scanned.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                if (mScreenEntity.get(i).mScreenList.get(k).name.equals(content)) {
                    mScreenEntity.get(i).mScreenList.get(k).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(k).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 功能：清空第二个List所有集合中的数值
     *
     * @param content
     */
    private void setScreenUserDataClearState(String content) {
        // Unselects every user under every option of the group named content, so only one user
        // across all posts is marked.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(content)) {
                for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                    for (int j = 0; j < mScreenEntity.get(i).mScreenList.get(k).userList.size(); j++) {
                        mScreenEntity.get(i).mScreenList.get(k).userList.get(j).state = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * 功能：归0操作
     */
    private void setScreenDataClearState() {
        // Unselects every option of the group on show, so a new pick leaves one marked option.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are looked up by position; a position past the end is logged and treated as a
        // missing row.
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList pro = null;
            try {
                pro = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (pro == null) {
                ToastUtils.showShortToast(WorkManagementListActivity.this, "该客户暂无详情！");
            } else {
                Config.setCameraProjectAddress(WorkManagementListActivity.this, pro.projectName);
                Intent intt = new Intent(WorkManagementListActivity.this, CustomerDetailActivity.class);
                intt.putExtra("id", pro.id);
                // Project types 2 and 6 open the detail as custType 1 and all others as 3; the raw
                // type is also passed as text under "number".
                if (pro.custTypeInt == 2 || pro.custTypeInt == 6) {
                    intt.putExtra("custType", 1);
                } else {
                    intt.putExtra("custType", 3);
                }
                intt.putExtra("number", pro.custTypeInt + "");
                startActivity(intt);
            }
        } else if (parent.getId() == R.id.type_list) {

            // The open flag tells which group was tapped: time and range picks apply at once,
            // closing the panel and reloading page 1.
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                timeId = entity.id;
                pageIndex = 1;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                rangeId = entity.id;
                pageIndex = 1;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("范围");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {
                // A post pick only shows its users and marks the post; nothing is requested until
                // a user is tapped.
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                postName = entity.name;
                postType = entity.type;
                mUserList.clear();
                mUserList.addAll(entity.userList);
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            // A user pick clears every user mark in "职务", sets postId, writes the mark back under
            // the post named postName, closes the panel and reloads page 1.
            setScreenUserDataClearState("职务");
            ChangeScreen entity = mUserList.get(position);
            postId = entity.id;
            pageIndex = 1;
            entity.state = 1;
            mUserList.set(position, entity);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    /**
     * 步骤1：创建菜单条目：菜单中的条目及属性
     * 步骤2：为ListView设置一个MenuCreator，用于加载菜单条目
     * 步骤3：为条目设置点击监听
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Only rows whose adapter view type is 2 get a swipe menu; other types get no
                // items.
                switch (menu.getViewType()) {
                    case 2:
                        createMenu(menu);
                        break;
                }
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                // The single item is 70dp wide, converted to pixels for this screen.
                item1.setWidth(Utils.dp2px(WorkManagementListActivity.this, 70));
                item1.setTitle("跟单");
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
            }
        };
        // set creator
        gencenter_list.setMenuCreator(creator);
        // 为菜单中Item设置点击事件 step 3
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList pro = null;
                try {
                    // Same lookup guard as a row tap; an out-of-range position does nothing.
                    pro = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (pro != null) {
                    switch (index) {
                        // Index 0 is the only item, opening the log screen with title, project id
                        // and num 2 packed in a Bundle under "data".
                        case 0:
                            Intent intent = new Intent(WorkManagementListActivity.this, DocumentaryLogActivity.class);
                            Bundle indata = new Bundle();
                            indata.putString("title", "跟单日志");
                            indata.putInt("id", pro.id);
                            indata.putInt("num", 2);
                            intent.putExtra("data", indata);
                            startActivity(intent);
                            break;
                    }
                }
                // Returns false after handling the item.
                return false;
            }
        });
    }

    /**
     * 功能：初始化筛选控件
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (ListView) findViewById(R.id.type_list); //集合ListView
        mChildList = (ListView) findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view); //第二级筛选ScrollView布局
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx); //清空
        mSubmitBtn = (Button) findViewById(R.id.submit_btn); //确定按钮
        // Finds the same view as the lookup above.
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view); //listview父类控件布局
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list); //可滚动的ListView
        mViewList = findViewById(R.id.list_view);
        // The list_view area, clear text and confirm button all route to onClick.
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    /**
     * 功能：按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean key = false;
        // Back closes an open filter panel instead of leaving; with no panel open it finishes the
        // screen, and in both cases returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
        } else {
            // Keys other than back get the default handling.
            key = super.onKeyDown(keyCode, event);
        }
        return key;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mList.clear();
        // Matches the register in onCreate so this screen gets no events after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
