/*
 * Shows a paged, searchable list of customer projects from the server, with four filter tabs
 * (time, range, position, more) and a swipe menu on list rows. onCreate wires the views and sends
 * two requests: the filter-definition request (code 357) and the discard-label request (code
 * 75107). Success of 357 binds the More panel and then calls getData; the 75107 response builds
 * the swipe menu. getData posts the keyword and every chosen filter as code 355, and Bind turns
 * each page into AllCustomerList rows, building the time, range and position tab options from the
 * first page. Selections live in shared fields (timeId, rangeId, postId, postType,
 * mSubmitSelectId) that getData reads on every call, while the isScreen1..4 flags record which tab
 * panel is open.
 */
package com.mobile.cloudcubic.home.customer;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerSignthebillListAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own listener for view clicks and for item clicks of three lists: customer rows,
 * second-level filter options and position users. It also receives the four tab callbacks of
 * ScreenTermTabView, and each handler switches on the view or parent id.
 */
public class AllChangeOrderListActivity extends BaseActivity implements View.OnClickListener,
												AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick{
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private AllCustomerSignthebillListAdapter recordAdapter;
    private SideslipListView gencenter_list;
    private ScreenTermTabView tabBtn;
    private Button mStickBtn,mAmapLoc;

    /**
     * Rows shown in the customer list. The adapter holds this same list, so it is cleared and
     * refilled in place, never replaced, and notifyDataSetChanged follows the changes.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<AllCustomerList>();
    private String url;
    /**
     * 1-based page number sent with each list request. Page 1 makes Bind clear mList, and any
     * higher page appends. A failed page above 1 is stepped back in onFailure so the next pull
     * asks for the same page again.
     */
    private int pageIndex = 1; // 加载页数
    private String keyWord = "";// 筛选的关键字

    private RelativeLayout mListRela;
    private ListView mTypeList,mChildList;
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    private View mViewList;
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    
    /**
     * Option groups for the time, range and position tabs, built from the first list page by
     * mScreenBind. Each group's name is matched against the tab label in setScreenData.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Groups for the More panel, filled from the code 357 response and shown by mTypeAdapter.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();

    /**
     * Set once mScreenBind has run, so later first pages, such as after a new search, keep the
     * existing tab options and their ticked states. Pull-down clears it so the options are
     * rebuilt.
     */
    private boolean isAddScreen; //是否添加了筛选
    /**
     * Open-panel flags for the four tabs, in tab order. Openings go through setClearNumberScreen
     * with a single 1, and onItemClick reads these flags to know which tab a type_list tap belongs
     * to.
     */
    private int isScreen1,isScreen2,isScreen3,isScreen4;
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;//第2级
    private AllCustomerScreenAdapter mTypeAdapter;//第3级

    /**
     * Options currently shown in the second-level list. It is filled from one group of
     * mScreenEntity with addAll, so it holds the same option objects.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>();
    /**
     * Users of the position picked in the second level, shown in the third-level list.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();

    /**
     * Draft selections from the More panel, handed to mTypeAdapter. They are keyed by group names
     * that getData looks up, such as 客户类型. They are copied to mSubmitSelectId only on submit, so
     * ticking options alone does not change the request.
     */
    private HashMap<String,String> selectId = new HashMap<String,String>();
    private HashMap<String,String> mSubmitSelectId = new HashMap<String,String>();//筛选提交ID
    /**
     * Ids of the chosen time option, range option and position user, where 0 means none. getData
     * always sends timeId and rangeId but sends the position only when postId is above 0. isSendBR
     * is set to 1 by the EventBus event and is not reset in this class, so from then on every list
     * response or failure broadcasts mList.
     */
    private int timeId,rangeId,postId,isSendBR;
    /**
     * Name and type of the position picked in the second level. postName selects the option whose
     * users are written back, and postType prefixes the position parameter.
     */
    private String postName,postType;

    /**
     * Taken from the starting Intent and sent unchanged with every list request. A missing extra
     * becomes the text null through the string concatenation in getData.
     */
    private String ids, companyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration makes onEventMainThread receive posted String events, and onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);

        ids = getIntent().getStringExtra("ids");
        companyCode = getIntent().getStringExtra("companyCode");

        gencenter_list = findViewById(R.id.gencenter_list);
        mStickBtn = findViewById(R.id.stick_btn);
        mAmapLoc = findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);

        searchView = findViewById(R.id.search_view);// 选择搜索view
        // Prefills the search box from the searchStr extra of the starting Intent.
        searchView.setIntoSearch(getIntent().getStringExtra("searchStr"));
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);

        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("时间", "范围", "职务", "更多");
        tabBtn.setOnTabClick(this);

        // Must run before the adapters below are set, because it looks up mTypeList, mChildList
        // and mTypeChildList.
        initScreenView();
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String search) {
                pageIndex = 1;
                // Any &keyword= text is removed from the term, so &keyword=Li becomes Li. The
                // search restarts from page 1 and keeps the current filters.
                keyWord = search.replace("&keyword=", "");
                getData();
            }
        });
        // Fixed list endpoint that getData posts to, with the page number and Config.pageSize
        // added.
        url = "/mobileHandle/myproject/myprojectlist.ashx?action=getprojectlist";//客户列表

        recordAdapter = new AllCustomerSignthebillListAdapter(this, mList);//客户列表
        gencenter_list.setAdapter(recordAdapter);

        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);

        mScrollView = findViewById(R.id.pullScrollview);
        // BOTH enables pull-down, which resets and reloads, and pull-up, which loads the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true); // 设置加载 模式
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() { // 下拉刷新调用

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down discards the keyword and every More and tab selection. It clears
                // isAddScreen so the next first page rebuilds the tab options. It then refetches
                // the filter definitions, whose success calls getData, instead of calling getData
                // directly.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;rangeId = 0;
                postId = 0;postName = "";postType = "";//职务初始化
                isAddScreen = false;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&projecttype=0",
                        357, AllChangeOrderListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The next page is requested right away, and onFailure steps pageIndex back if the
                // request fails.
                pageIndex += 1;
                getData();
            }
        });

        // mTypeAdapter receives selectId itself, which is the map the submit button later copies.
        mTypeAdapter = new AllCustomerScreenAdapter(this,mScreenTypeEntity,selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        // Initial load: the 357 response binds the More panel and then loads the first page. The
        // 75107 request fetches the discard label used when the swipe menu is built.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&projecttype=0",
                357, this);

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=clienttype",
				75107, this);
    }

    /**
     * Builds the list request from current state. It sends the keyword and the submitted More
     * selections looked up by group name, with missing ones sent as empty strings. It also sends
     * the time and range ids, the Intent ids and company code, and a position value of the form
     * type|userId only when a user is picked. For example, postType 2 and postId 15 give 2|15. The
     * response arrives in onSuccess as code 355.
     */
    public void getData() {
        setLoadingDiaLog(true);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyWord);
        // The 客户类型 selection feeds both projecttype and newProjectType with the same value.
        String type = mSubmitSelectId.get("客户类型") == null?"":mSubmitSelectId.get("客户类型");
        params.put("projecttype", type);
        params.put("newProjectType", (mSubmitSelectId.get("客户类型") == null?"":mSubmitSelectId.get("客户类型")));
        params.put("opponent", (mSubmitSelectId.get("竞争对手") == null?"":mSubmitSelectId.get("竞争对手")));
        params.put("treasurestate", (mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态")));
        params.put("measurement", (mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态")));
        params.put("talkcount", (mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数")));
        params.put("leve", (mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度")));
        params.put("state", (mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态")));
        params.put("active", (mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动")));
        params.put("source", (mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型")));

        params.put("datetimescree",timeId+"");
        params.put("scope",rangeId+"");
        params.put("ids",ids+"");
        params.put("companycode",companyCode+"");

        if(postId > 0) {
            params.put("position", postType + "|" + postId);
        }
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, this);
    }

    /**
     *接受LinstenerActivitys
     * @param centent
     */
    public void onEventMainThread(String centent) {
        // Only the AllCustomerList event acts here. It sets isSendBR and loads the next page, so
        // its response or failure broadcasts the whole mList.
        if(centent.equals("AllCustomerList")){
            isSendBR = 1;
            pageIndex++;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_allcustomerlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "潜在客户";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String centent, int code_type) {
        // Every response, whatever its code, first hides the loading dialog and ends the
        // pull-to-refresh animation.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code_type == 355) { //客户洽谈列表
            JSONObject object = Utils.jsonIsTrue(centent);
            if (object.getIntValue("status") == 200) {
                // Bind clears or appends depending on pageIndex. The broadcast after it carries
                // the whole accumulated list, not just this page.
                Bind(centent);
                if(isSendBR == 1){
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh.list").setPackage(getPackageName()));
                }
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (code_type == 75107) {//弃单按钮名称
			// The label is replaced only on status 200; otherwise the default qidan stays. The
			// swipe menu is built in both cases.
			JSONObject reader = Utils.jsonIsTrue(centent);
			if (reader.getIntValue("status") == 200) {
			    JSONObject data = reader.getJSONObject("data");
			    qidan = data.getString("qidanClient");
			}
			initSwipeMenu();
		}else if (code_type == 357) { //客户洽谈列表筛选 加载
            JSONObject object = Utils.jsonIsTrue(centent);
            if (object.getIntValue("status") == 200) {
                // Passes the whole response, and mScreenTypeBind reads data.rows itself. getData
                // follows, so the list loads only after the More groups exist.
                mScreenTypeBind(object);
                getData();
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (code_type == 20872){//列表跟进状态修改
			JSONObject object = Utils.jsonIsTrue(centent);
            if(object.getIntValue("status") == 200){
                // On status 200 a Boolean true is posted on the EventBus. onEventMainThread here
                // takes a String, so only other subscribers for that type receive it.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, object.getString("msg"));
            }else{
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (code_type == 732){
            JSONObject object = Utils.jsonIsTrue(centent);
            if(object.getIntValue("status") == 200){
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                // Reloads with the current filters and the current pageIndex.
                getData();//刷新数据
            }else{
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object centent, int code_type) {
        // Ends the loading state as onSuccess does. When isSendBR is set, it still broadcasts the
        // current list, so the listener gets an answer on failure too.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(isSendBR == 1){
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh.list").setPackage(getPackageName()));
        }

        Config.setRequestFailure(this, centent);
        // Undoes the early page increment so the next pull-up asks for the same page. For example,
        // a failed page 3 leaves pageIndex at 2.
        if(code_type == 355 && pageIndex > 1){
            pageIndex = pageIndex - 1;
        }
        // If no row has loaded on page 1 and any request other than the label request fails, the
        // screen closes.
        if(code_type != 75107 && pageIndex == 1 && mList.size() == 0){
            finish();
        }

    }

    /**
     * Title of the second swipe-menu item. It is replaced from the code 75107 response and
     * shortened in initSwipeMenu.
     */
    private String qidan = "弃单";//操作按钮名称
    /**
     * Parses a code 355 response. Its data object holds isShow and totalCount, which are copied
     * into every row, and a screeModule array read only on page 1 while isAddScreen is false. Its
     * rows array holds one entry per customer.
     */
    public void Bind(String centent) {
        JSONObject reader = JSON.parseObject(centent);
        JSONObject reader2 = JSON.parseObject(reader.getString("data"));

        if (pageIndex == 1) {
            mList.clear();
            if(!isAddScreen){
                isAddScreen = true;
                mScreenBind(reader2);
            }
        }
        JSONArray array = JSON.parseArray(reader2.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject reader3 = JSON.parseObject(array.get(i).toString());
                if (reader3 != null) {
                    AllCustomerList sub = new AllCustomerList();
                    sub.id = reader3.getIntValue("ID");
                    // isShow is read from the page-level data, so every row of the page gets the
                    // same value.
                    sub.isShow = reader2.getIntValue("isShow");//是否显示修改 服务经理等
                    sub.projectName = reader3.getString("ProjectName");//项目名称
                    sub.customerName = reader3.getString("Name");//客户姓名
                    sub.customerMobile = reader3.getString("contactMobile");//客户电话
                    sub.time = reader3.getString("converDateTime");//建档时间
                    sub.createName = reader3.getString("createName");//经办人信息

                    sub.business = reader3.getString("clerkShowName");//业务跟单
                    sub.design = reader3.getString("desingerShowName");//设计跟单
                    sub.service = reader3.getString("serviceName");//服务经理
                    sub.gcName = reader3.getString("gcName");//工程经理
                    sub.jlName = reader3.getString("jlName");//监理经理
                    sub.exName = reader3.getString("exName");//其他经理

                    // projectType is kept as a number, and onItemClick maps 2 and 6 to a different
                    // detail type.
                    sub.custTypeInt = reader3.getIntValue("projectType");//客户分类
                    //标签
                    sub.lables = new ArrayList<FlowLayoutEntity>();
                    // Tags for the row, each with its label and colour strings. The list is
                    // created before parsing, so a row without projectFlowRows gets an empty tag
                    // list.
                    JSONArray array2 = JSON.parseArray(reader3.getString("projectFlowRows"));
                    if (array2 != null) {
                        for (int j = 0; j < array2.size(); j++) {
                            JSONObject reader4 = JSON.parseObject(array2.get(j).toString());
                            if (reader4 != null) {
                                FlowLayoutEntity entity = new FlowLayoutEntity();
                                entity.lable = reader4.getString("flowNameStr");
                                entity.backColor = reader4.getString("color");
                                entity.textColor = reader4.getString("fontColor");
                                sub.lables.add(entity);
                            }
                        }
                    }

                    // custType is left empty for every row; only the numeric custTypeInt is
                    // filled.
                    sub.custType = "";//客户类型
                    sub.stress = reader3.getString("level");// 重要程度
                    sub.measure = reader3.getString("measurementStr");// 测量状态
                    sub.negotiateCount = reader3.getIntValue("talkCount");// 洽谈次数
                    sub.negotiate = reader3.getString("talkCountStr");// 洽谈次数字符串

                    // totalCount comes from the page-level data and is stored on each row.
                    sub.custSum = reader2.getIntValue("totalCount");
                    mList.add(sub);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Builds mScreenEntity from screeModule, where each module becomes a group named like its tab
     * label. Options of the 职务 module keep str, type and a user list from userRows. Options of
     * other modules keep id and str, unticked, with an empty user list, so userList is set for
     * every option that later loops walk.
     */
    public void mScreenBind(JSONObject reader2){
        mScreenEntity.clear();
        JSONArray array = JSON.parseArray(reader2.getString("screeModule"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject reader3 = JSON.parseObject(array.get(i).toString());
                if (reader3 != null) {
                    AllCustomerEntity sub = new AllCustomerEntity();
                    sub.name = reader3.getString("name");//名称
                    sub.mScreenList = new ArrayList<ChangeScreen>();

                    JSONArray array2 = JSON.parseArray(reader3.getString("chilModuleRows"));
                    if (array2 != null) {
                        for (int j = 0; j < array2.size(); j++) {
                            JSONObject reader4 = JSON.parseObject(array2.get(j).toString());
                            if (reader4 != null) {
                                ChangeScreen entity = new ChangeScreen();
                                // Position options take no id here. The id later sent with the
                                // position is the picked user's.
                                if(reader3.getString("name").equals("职务")){
                                    entity.name = reader4.getString("str");
                                    entity.type = reader4.getString("type");
                                    entity.userList = new ArrayList<ChangeScreen>();

                                    JSONArray array3 = JSON.parseArray(reader4.getString("userRows"));
                                    if (array3 != null) {
                                        for (int k = 0; k < array3.size(); k++) {
                                            JSONObject reader5 = JSON.parseObject(array3.get(k).toString());
                                            if (reader5 != null) {
                                                ChangeScreen sub2 = new ChangeScreen();
                                                sub2.id = reader5.getIntValue("id");
                                                sub2.name = reader5.getString("userName");
                                                entity.userList.add(sub2);
                                            }
                                        }
                                    }

                                }else {
                                    entity.id = reader4.getIntValue("id");
                                    entity.name = reader4.getString("str");
                                    entity.state = 0;
                                    entity.userList = new ArrayList<ChangeScreen>();
                                }
                                sub.mScreenList.add(entity);
                            }
                        }
                    }
                    mScreenEntity.add(sub);
                }
            }
        }
    }


    /**
     * Builds the More panel groups from data.rows of the code 357 response. Each group's
     * chilModuleArr becomes unticked ChangeScreen options, and the adapter is refreshed at the
     * end.
     */
    public void mScreenTypeBind(JSONObject reader2){
        mScreenTypeEntity.clear();
        JSONObject reader3 = JSON.parseObject(reader2.getString("data"));
        JSONArray array = JSON.parseArray(reader3.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject reader4 = JSON.parseObject(array.get(i).toString());
                if (reader4 != null) {
                    AllCustomerEntity sub = new AllCustomerEntity();
                    sub.name = reader4.getString("moduleStr");//名称
                    // number defaults to 3 and is 1 only for the 参与活动 group.
                    sub.number = 3;
                    if(reader4.getString("moduleStr").equals("参与活动")){
                        sub.number = 1;
                    }

                    sub.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray array2 = JSON.parseArray(reader4.getString("chilModuleArr"));
                    if (array2 != null) {
                        for (int j = 0; j < array2.size(); j++) {
                            JSONObject reader5 = JSON.parseObject(array2.get(j).toString());
                            if (reader5 != null) {
                                ChangeScreen entity = new ChangeScreen();
                                entity.id = reader5.getIntValue("id");
                                entity.name = reader5.getString("str");
                                entity.state = 0;
                                sub.mScreenList.add(entity);
                            }
                        }
                    }
                    mScreenTypeEntity.add(sub);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the dimmed area outside the panel closes it and resets every open flag and
            // the tab styling without applying anything.
            case R.id.list_view:
                setClearNumberScreen(0,0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.stick_btn:
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;

            // Unticks the More panel and empties its draft map only. mSubmitSelectId keeps the
            // last submitted filters until submit is pressed again.
            case R.id.clear_screen_tx://清空
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn://筛选
                // Copies the drafts into the submitted map before getData reads it, then closes
                // the panel.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);//筛选提交ID
                getData();
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.amap_locentri://地图选定位置
                // A stored flag of 1 blocks the map screen and shows an alert instead.
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_Prohibit_Location") == 1) {
                    DialogBox.alert(this, "当前公司未配置地图Key，无法使用，请联系管理员！");
                    return;
                }
                startActivity(new Intent(AllChangeOrderListActivity.this,InstalledMapActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Time tab: shows only the second-level list. A first tap opens the panel with the 时间 options
     * and marks it as the only open tab. A second tap finds the flag at 1 and closes it.
     */
    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if(isScreen1 == 0){
            setClearNumberScreen(1,0,0,0);
            setScreenData("时间");
            mListRela.setVisibility(View.VISIBLE);
        }else{
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    /**
     * Range tab behaves like the time tab, using the 范围 options.
     */
    @Override
    public void tabCenter() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if(isScreen2 == 0){
            setClearNumberScreen(0,1,0,0);
            setScreenData("范围");
            mListRela.setVisibility(View.VISIBLE);
        }else{
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    /**
     * Position tab: the user list is also shown when a user is already picked (postId above 0), so
     * the earlier choice stays visible on reopening.
     */
    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        if(postId > 0){
            mChildList.setVisibility(View.VISIBLE);
        }else{
            mChildList.setVisibility(View.GONE);
        }

        if(isScreen3 == 0){
            setClearNumberScreen(0,0,1,0);
            setScreenData("职务");
            mListRela.setVisibility(View.VISIBLE);
        }else{
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    /**
     * More tab shows the scrollable More panel instead of the two lists. It makes no setScreenData
     * call because its content comes from mScreenTypeEntity.
     */
    @Override
    public void tabRight1() {
        mTypeChildView.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if(isScreen4 == 0){
            setClearNumberScreen(0,0,0,1);
            mListRela.setVisibility(View.VISIBLE);
        }else{
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    /**
     * Stores the four open flags. Callers pass all zeros to mark every panel closed, or a single 1
     * for the tab being opened.
     */
    private void setClearNumberScreen(int isScreen1,int isScreen2,int isScreen3,int isScreen4){
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
        this.isScreen3 = isScreen3;
        this.isScreen4 = isScreen4;
    }

    /**
     * Loads the options of the group whose name equals the tab label into mScreenList. If no group
     * matches, for example before the first page has arrived, the list keeps its previous content.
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

    /**
     * Writes mScreenList back into the named group so the ticked state is there when the tab
     * reopens.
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

    /**
     * Replaces the user list of every option named str, in any group, with mUserList. The break
     * leaves only the inner loop, so the remaining groups are still searched.
     */
    private void setScreenUserDataState(String str) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                if (mScreenEntity.get(i).mScreenList.get(j).name.equals(str)) {
                    mScreenEntity.get(i).mScreenList.get(j).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(j).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Unticks every user under every option of the named group, so one user across all positions
     * stays ticked. mUserList holds the same user objects, so its entries are unticked too.
     */
    private void setScreenUserDataClearState(String str) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(str)) {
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
     * Unticks every option now shown before the tapped one is ticked, which makes the choice
     * single-select.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    /**
     * Dispatches on the list tapped. Customer rows open details, type_list taps apply to whichever
     * tab flag is 1, and child_list taps pick a position user.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList entity = null;
            // An out-of-range position is logged and treated as no entry, so a toast is shown
            // instead of opening details.
            try {
                entity = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (entity == null){
				   ToastUtils.showShortToast(this, "该客户暂无详情！");
				   return ;
			   }

            Config.setCameraProjectAddress(this, entity.projectName);

            Intent intent = new Intent(this, CustomerDefineDetailsNewActivity.class);
            intent.putExtra("id", entity.id);

            // Customer types 2 and 6 open the detail screen with custType 1, and every other type
            // uses 3. For example, custTypeInt 6 sends 1 and custTypeInt 4 sends 3.
            if(entity.custTypeInt == 2 || entity.custTypeInt == 6) {
                intent.putExtra("custType", 1);
            }else {
                intent.putExtra("custType", 3);
            }
            intent.putExtra("number", "1");
            intent.putExtra("custlistType", "1");
            startActivity(intent);
        } else if (parent.getId() == R.id.type_list) { //第2级
            // Time or range: ticks the tapped option, stores its id, saves the state into its
            // group, closes the panel and reloads at once.
            if(isScreen1 == 1){//时间
                setScreenDataClearState();
                ChangeScreen mBean = mScreenList.get(position);
                timeId = mBean.id;
                mBean.state = 1;
                mScreenList.set(position, mBean);
                setScreenDataState("时间");

                setClearNumberScreen(0,0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            }else if(isScreen2 == 1){//范围
                setScreenDataClearState();
                ChangeScreen mBean = mScreenList.get(position);
                rangeId = mBean.id;
                mBean.state = 1;
                mScreenList.set(position, mBean);
                setScreenDataState("范围");

                setClearNumberScreen(0,0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            }else if(isScreen3 == 1){//职务
                mChildList.setVisibility(View.VISIBLE);

                setScreenDataClearState();
                ChangeScreen mBean = mScreenList.get(position);
                postName = mBean.name;
                postType = mBean.type;

                mUserList.clear();
                mUserList.addAll(mBean.userList);

                mBean.state = 1;
                mScreenList.set(position, mBean);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        }else if (parent.getId() == R.id.child_list) { //第3级
            // Picking a user unticks all users first, then sets postId to this user's id and saves
            // the list under the option named postName. It then closes the panel and reloads with
            // position postType|postId.
            setScreenUserDataClearState("职务");
            ChangeScreen mBean = mUserList.get(position);
            postId = mBean.id;
            mBean.state = 1;
            mUserList.set(position, mBean);
            setScreenUserDataState(postName);

            setClearNumberScreen(0,0,0,0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    /**
     * 侧滑菜单：跟单、弃单
     */
    void initSwipeMenu() {
        // Called from the label response, so the second item uses the fetched label when one
        // arrived.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Only rows whose adapter view type is 2 get menu items; other rows get none.
                if (menu.getViewType() == 2) {
                    createMenu(menu);
                }
            }

            private void createMenu(SwipeMenu menu) {
                //第一个跟单日志
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                item1.setWidth(Utils.dp2px(AllChangeOrderListActivity.this, 70));
                item1.setTitle("跟单");
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);

                //第二个作废
                SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                item3.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item3.setWidth(Utils.dp2px(AllChangeOrderListActivity.this, 70));
                // Labels longer than two characters are cut to their first two characters, and
                // shorter ones are used as they are.
                if(!TextUtils.isEmpty(qidan) && qidan.length() > 2){
                    try {
                        item3.setTitle(qidan.substring(0, 2));
                    } catch (Exception e) {
                        e.printStackTrace();
                        item3.setTitle(qidan);
                    }
                }else{
                    item3.setTitle(qidan);
                }

                item3.setTitleSize(15);
                item3.setTitleColor(Color.WHITE);
                menu.addMenuItem(item3);

            }
        };

        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList entity = null;
                try {
                    entity = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());

                }
                // A row index outside mList does nothing.
                if (entity == null) return false;
                // index follows the order in which items were added: 0 opens the follow-up log, 1
                // opens the discard screen, each given the row id.
                switch (index) {
                    case 0://跟单日志
                        Intent mIntent = new Intent(AllChangeOrderListActivity.this, DocumentaryLogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "跟单日志");
                        bundle.putInt("id", entity.id);
                        bundle.putInt("num", 2);
                        mIntent.putExtra("data", bundle);
                        AllChangeOrderListActivity.this.startActivity(mIntent);

                        break;
                    case 1://作废
                        Intent mIntent2 = new Intent(AllChangeOrderListActivity.this, DisposableActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("id", entity.id);
                        mBundle.putInt("num", 1);// 1是标记
                        mIntent2.putExtra("data", mBundle);
                        startActivity(mIntent2);
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Looks up the filter panel views and routes clicks on the dim area, clear and submit to
     * onClick.
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (ListView) findViewById(R.id.type_list);
        mChildList = findViewById(R.id.child_list);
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
        // Back first closes an open filter panel instead of leaving. With no panel open it
        // finishes the activity, and both paths return false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mListRela.getVisibility() == View.VISIBLE){
                setClearNumberScreen(0,0,0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                return false;
            }
            else
                finish();

                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the EventBus, matching the registration in onCreate.
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
