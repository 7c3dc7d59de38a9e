package com.mobile.cloudcubic.home.design;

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
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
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
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 工程预算列表
 */
public class DesignEngineeringBudgetListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick {

    private SideslipListView gencenter_list;
    private final ArrayList<AllCustomerList> mList = new ArrayList<>();
    private AllCustomerSignthebillListAdapter recordAdapter;
    private PullToRefreshScrollView mScrollView;
    private String url;
    private int pageIndex = 1, isSendBR, isAddScreen;
    private String keyWord = "";
    private Button mStickBtn, mAmapLoc;//回到顶部
    private ListView mTypeList, mChildList;
    private ScrollView mTypeChildView;
    private RelativeLayout mListRela;
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;//筛选
    private AllCustomerScreenAdapter mTypeAdapter;
    private ListViewScroll mTypeChildList;
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    private View mViewList;
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>(), mUserList = new ArrayList<>();
    private int timeId, rangeId, postId;
    private String postType, postName;
    private HashMap<String, String> selectId = new HashMap<>(), mSubmitSelectId = new HashMap<>();

    private SearchView searchView;
    private ScreenTermTabView tabBtn;

    private int isScreen1, isScreen2, isScreen3, isScreen4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        mAmapLoc.setVisibility(View.GONE);

        searchView = findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);

        tabBtn = findViewById(R.id.tabBtn_view);
        tabBtn.setContent("时间", "范围", "职务", "更多");
        tabBtn.setOnTabClick(this);
        initScreenView();

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String content) {
                pageIndex = 1;
                // The search widget may hand back the text with a "&keyword=" prefix. It is
                // stripped, so only the bare term is posted.
                keyWord = content.replace("&keyword=", "");
                getData();
            }
        });

        url = "/mobileHandle/client/myclientList.ashx?action=list";
        recordAdapter = new AllCustomerSignthebillListAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        initSwipeMenu();
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down resets the keyword, page, every applied and pending filter and the
                // position choice. It then reloads the filter configuration, which in turn reloads
                // page 1.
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
                // Clearing this flag lets Bind rebuild the tab options from the next first page.
                isAddScreen = 0;

                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&projecttype=5", 357, DesignEngineeringBudgetListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                pageIndex += 1;
                getData();
            }
        });

        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&projecttype=5", 357, this);
    }

    //刷新页面
    public void onEventMainThread(String event) {
        if (event.equals("AllCustomerList")) {
            isSendBR = 1;
            // The page is advanced before fetching. onFailure undoes this if the request fails.
            pageIndex++;
            getData();
        }
    }

    //初始化界面
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_allcustomerlist_activity);
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "工程预算";
    }

    //网络请求
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("keyWord", keyWord);
        // Panel filters are read from mSubmitSelectId, keyed by module name as delivered by the
        // filter configuration. A module the user never applied is sent as an empty string rather
        // than omitted. The same customer type value fills both projecttype and newProjectType.
        hashMap.put("projecttype", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        hashMap.put("newProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        hashMap.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
        hashMap.put("treasurestate", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
        hashMap.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
        hashMap.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
        hashMap.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
        hashMap.put("state", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));
        hashMap.put("active", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
        hashMap.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));

        // Time and range are always sent, and 0 stands for no selection.
        hashMap.put("datetimescree", timeId + "");
        hashMap.put("scope", rangeId + "");
        // Position is sent only after a user under a position has been picked, as "type|id". For
        // example, type "A" with user 12 is sent as "A|12".
        if (postId > 0)
            hashMap.put("position", postType + "|" + postId);

        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, hashMap, this);
    }

    //网络返回数据
    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Every response ends the loading dialog and any pull gesture first, whichever request it
        // answers. Id 355 is the paged list, 357 the filter configuration.
        if (id == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
                // When the refresh came from the event bus, the updated list is broadcast so other
                // screens can pick it up.
                if (isSendBR == 1) {
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
                }
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
            isSendBR = 0;
        } else if (id == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                mScreenTypeBind(jsonObject);
                // The list is only requested once the filter configuration has arrived, so the
                // first page always goes out with the freshly parsed "more" filter modules.
                getData();
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (id == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else DialogBox.alert(this, jsonObject.getString("msg"));
        } else if (id == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                getData();
            } else DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    //网络返回错误信息
    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The broadcast is sent on failure too, so a listener waiting on the event-driven refresh
        // still receives the current list.
        if (isSendBR == 1) {
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
            isSendBR = 0;
        }
        Config.setRequestFailure(this, error);
        // A failed page request rolls back the page number that pull-up or the event handler
        // already incremented, so the next attempt asks for the same page again. Page 1 is never
        // decremented.
        if (pageIndex > 1) {
            pageIndex -= 1;
        } else if (mList.size() == 0) {
            // If the very first page fails and nothing has ever been shown, the screen closes instead
            // of staying empty.
            finish();
        }
    }

    //解析数据
    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        // Page 1 replaces the list, while later pages append to it. For example, with pageIndex 3
        // the rows are added after those of pages 1 and 2.
        if (pageIndex == 1) {
            mList.clear();
            // The time, range and position options come with the first page. They are parsed only
            // once until a pull-down resets isAddScreen, so a search or filter change keeps the
            // tab selections the user has made.
            if (isAddScreen == 0) {
                isAddScreen = 1;
                mScreenBind(jsonObject);
            }
        }
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                if (json != null) {
                    AllCustomerList bean = new AllCustomerList();
                    bean.id = json.getIntValue("id");
                    bean.projectName = json.getString("propertyName") + json.getString("floorCode") + json.getString("roomCode");
                    bean.customerName = json.getString("clientName");
                    bean.customerMobile = json.getString("clientMobile");
                    bean.time = json.getString("converDateTime");
                    bean.createName = json.getString("createName");
                    bean.business = json.getString("clerkUserName");
                    bean.design = json.getString("designerName");
                    bean.service = json.getString("serviceName");
                    bean.gcName = json.getString("gcName");
                    bean.jlName = json.getString("jlName");
                    bean.exName = json.getString("exName");
                    bean.custTypeInt = json.getIntValue("projectType");
                    bean.lables = new ArrayList<>();
                    JSONArray jsonArray1 = JSON.parseArray(json.getString("projectFlowRows"));
                    if (jsonArray1 != null) {
                        for (int j = 0; j < jsonArray1.size(); j++) {
                            JSONObject json1 = JSON.parseObject(jsonArray1.get(j).toString());
                            if (json1 != null) {
                                FlowLayoutEntity entity = new FlowLayoutEntity();
                                entity.lable = json1.getString("flowNameStr");
                                entity.backColor = json1.getString("color");
                                entity.textColor = json1.getString("fontColor");
                                bean.lables.add(entity);
                            }
                        }
                    }
                    // custType is always blank here. The detail screen gets its type from
                    // custTypeInt in onItemClick instead.
                    bean.custType = "";
                    bean.stress = json.getString("level");
                    bean.measure = json.getString("measurementStr");
                    bean.negotiateCount = json.getIntValue("talkCount");
                    bean.negotiate = json.getString("talkCountStr");
                    // Every row carries the same total record count from the page envelope, not a
                    // per-row value.
                    bean.custSum = jsonObject.getIntValue("dataRecord");
                    mList.add(bean);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the options for the time, range and position tabs. Only "职务" entries carry a type and
     * a nested user list. The other entries carry an id and start unselected.
     */
    public void mScreenBind(JSONObject jsonObject) {
        mScreenEntity.clear();
        JSONArray jsonEntity = JSON.parseArray(jsonObject.getString("screeModule"));
        if (jsonEntity != null) {
            for (int i = 0; i < jsonEntity.size(); i++) {
                JSONObject json = JSON.parseObject(jsonEntity.get(i).toString());
                if (json != null) {
                    AllCustomerEntity bean = new AllCustomerEntity();
                    bean.name = json.getString("name");
                    bean.mScreenList = new ArrayList<>();
                    JSONArray jsonArray = JSON.parseArray(json.getString("chilModuleRows"));
                    if (jsonArray != null) {
                        for (int j = 0; j < jsonArray.size(); j++) {
                            JSONObject json1 = JSON.parseObject(jsonArray.get(j).toString());
                            if (json1 != null) {
                                ChangeScreen bean1 = new ChangeScreen();
                                if (json.getString("name").equals("职务")) {
                                    bean1.name = json1.getString("str");
                                    bean1.type = json1.getString("type");
                                    JSONArray jsonArray1 = JSON.parseArray(json1.getString("userRows"));
                                    bean1.userList = new ArrayList<>();
                                    if (jsonArray1 != null) {
                                        for (int k = 0; k < jsonArray1.size(); k++) {
                                            JSONObject json2 = JSON.parseObject(jsonArray1.get(k).toString());
                                            if (json2 != null) {
                                                ChangeScreen bean2 = new ChangeScreen();
                                                bean2.id = json2.getIntValue("id");
                                                bean2.name = json2.getString("userName");
                                                bean1.userList.add(bean2);
                                            }
                                        }
                                    }
                                } else {
                                    bean1.id = json1.getIntValue("id");
                                    bean1.name = json1.getString("str");
                                    bean1.state = 0;
                                    bean1.userList = new ArrayList<>();
                                }
                                bean.mScreenList.add(bean1);
                            }
                        }
                    }
                    mScreenEntity.add(bean);
                }
            }
        }
    }

    /**
     * Builds the "more" panel modules from the filter configuration. The panel adapter reads this
     * same list, so it is refreshed here.
     */
    public void mScreenTypeBind(JSONObject jsonObject) {
        mScreenTypeEntity.clear();
        JSONArray jsonEntity = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
        if (jsonEntity != null) {
            for (int i = 0; i < jsonEntity.size(); i++) {
                JSONObject json = JSON.parseObject(jsonEntity.get(i).toString());
                if (json != null) {
                    AllCustomerEntity bean = new AllCustomerEntity();
                    bean.name = json.getString("moduleStr");
                    // Each module gets number 3, except "参与活动", which gets 1.
                    bean.number = 3;
                    if (json.getString("moduleStr").equals("参与活动")) {
                        bean.number = 1;
                    }
                    bean.mScreenList = new ArrayList<>();
                    JSONArray jsonArray = JSON.parseArray(json.getString("chilModuleArr"));
                    if (jsonArray != null) {
                        for (int j = 0; j < jsonArray.size(); j++) {
                            JSONObject json1 = JSON.parseObject(jsonArray.get(j).toString());
                            if (json1 != null) {
                                ChangeScreen bean1 = new ChangeScreen();
                                bean1.id = json1.getIntValue("id");
                                bean1.name = json1.getString("str");
                                bean1.state = 0;
                                bean.mScreenList.add(bean1);
                            }
                        }
                    }
                    mScreenTypeEntity.add(bean);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }

    //响应控件操作
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stick_btn://回到顶部
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            //筛选
            case R.id.clear_screen_tx:
                // Clearing only resets the pending choices in the panel. Filters already applied
                // stay in mSubmitSelectId until Submit is pressed.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
                // Submit copies the pending selection into the applied map, so later edits in the
                // panel do not affect requests until the next submit.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                // All tab flags are reset so the next tap on any tab opens its list again.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
        }
    }

    /**
     * Each tab toggles. If it is closed, it opens with its own options and marks itself as open. A
     * second tap closes the panel and clears its flag.
     */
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

    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        // The user list stays visible when a position user is already chosen, so the current pick
        // can be seen.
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

    /**
     * The "more" tab shows the multi-module panel instead of the single-choice list, and it does
     * not load options through setScreenData.
     */
    @Override
    public void tabRight1() {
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
     * At most one tab is marked open at a time. onItemClick relies on these flags to know which
     * filter a tapped row belongs to.
     */
    private void setClearNumberScreen(int one, int two, int three, int four) {
        isScreen1 = one;
        isScreen2 = two;
        isScreen3 = three;
        isScreen4 = four;
    }

    /**
     * Copies the options of the named tab into the shared list the type adapter shows. If no tab
     * has that name, the list keeps its previous contents.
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
     * Writes the shared list back into the named tab, so its selection marks survive switching to
     * another tab.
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
     * Stores the shown users under the position whose name matches, keeping their selection marks
     * for the next time it opens.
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
     * Unmarks every user under every position of the named tab, so only one user stays selected
     * across all positions.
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
     * Unmarks all options currently shown, which keeps single choice within a tab.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    //列表的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows out of range, such as a header or footer position, are logged and answered with a
        // toast instead of opening details.
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList bean = null;
            try {
                bean = mList.get(position);
            } catch (IndexOutOfBoundsException ex) {
                Log.e("AllCustomerListActivity", ex.toString());
            }

            if (bean == null) {
                ToastUtils.showShortToast(this, "该客户暂无详情！");
                return;
            }
            Config.setCameraProjectAddress(this, bean.projectName);
            Intent i = new Intent(this, CustomerDefineDetailsNewActivity.class);
            i.putExtra("id", bean.id);
            // Project types 2 and 6 open the details as custType 1, and every other type as 3. The
            // raw type is passed as well, as a string.
            if (bean.custTypeInt == 2 || bean.custTypeInt == 6)
                i.putExtra("custType", 1);
            else
                i.putExtra("custType", 3);
            i.putExtra("number", bean.custTypeInt + "");
            startActivity(i);
        } else if (parent.getId() == R.id.type_list) {
            // Picking a time or range applies it at once, closes the panel and reloads. Picking a
            // position only opens its user list, and nothing is requested until a user is chosen.
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen bean = mScreenList.get(position);
                timeId = bean.id;
                pageIndex = 1;
                bean.state = 1;
                mScreenList.set(position, bean);
                setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen bean = mScreenList.get(position);
                rangeId = bean.id;
                pageIndex = 1;
                bean.state = 1;
                mScreenList.set(position, bean);
                setScreenDataState("范围");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                // Position name and type are kept so the later user choice can be stored under
                // that position and posted as "type|id".
                ChangeScreen bean = mScreenList.get(position);
                postName = bean.name;
                postType = bean.type;
                mUserList.clear();
                mUserList.addAll(bean.userList);
                bean.state = 1;
                mScreenList.set(position, bean);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            setScreenUserDataClearState("职务");
            ChangeScreen bean = mUserList.get(position);
            postId = bean.id;
            pageIndex = 1;
            bean.state = 1;
            mUserList.set(position, bean);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    //跟单
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Only rows of view type 2 get the swipe action, and other rows cannot be swiped.
                int type = menu.getViewType();
                if (type == 2) {
                    createMenu(menu);
                }
            }

            //跟单
            private void createMenu(final SwipeMenu menu) {
                SwipeMenuItem makeFlowItem = new SwipeMenuItem(getApplicationContext());
                makeFlowItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                makeFlowItem.setWidth(Utils.dp2px(DesignEngineeringBudgetListActivity.this, 70));
                makeFlowItem.setTitle("跟单");
                makeFlowItem.setTitleSize(15);
                makeFlowItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(makeFlowItem);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position,
                                           SwipeMenu menu, int index) {
                AllCustomerList bean = null;
                try {
                    bean = mList.get(position);
                } catch (IndexOutOfBoundsException ex) {
                    Log.e("AllCustomerListActivity", ex.toString());
                }

                if (bean == null) return false;
                // Index 0 is the only menu item, and it opens the follow-up log for the row's id.
                switch (index) {
                    case 0://跟单日志
                        Intent i = new Intent(DesignEngineeringBudgetListActivity.this, DocumentaryLogActivity.class);
                        Bundle b1 = new Bundle();
                        b1.putString("title", "跟单日志");
                        b1.putInt("id", bean.id);
                        b1.putInt("num", 2);
                        i.putExtra("data", b1);
                        startActivity(i);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 初始化筛选
     */
    private void initScreenView() {
        mListRela = findViewById(R.id.list_rela);
        mTypeList = findViewById(R.id.type_list);
        mChildList = findViewById(R.id.child_list);
        mTypeChildView = findViewById(R.id.typechild_view);
        mClearScreenTx = findViewById(R.id.clear_screen_tx);
        mSubmitBtn = findViewById(R.id.submit_btn);
        // mTypeChildView is looked up twice, and both lookups return the same view.
        mTypeChildView = findViewById(R.id.typechild_view);
        mTypeChildList = findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter panel and resets the tab flags. Only when no panel is
        // open does it close the screen. Returning false after handling back keeps the default
        // back handling from running.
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
        // Unregistering here matches the register call in onCreate, so events stop reaching a
        // destroyed screen.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

}
