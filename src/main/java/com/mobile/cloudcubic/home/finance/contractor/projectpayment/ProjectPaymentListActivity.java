/*
 * Shows a paged, searchable list of project payment records fetched by POST from the finance
 * handler. Tapping a row opens its detail screen, and swiping a row opens its follow-up log.
 * getData builds each request from the search keyword, the submitted filter choices and the time,
 * range and person selections; onSuccess routes the reply by request code to Bind, which fills
 * mList for the adapter. The first page also carries the filter option groups, which the tab
 * handlers copy into the shared mScreenList and which onItemClick writes back before reloading.
 * pageIndex is shared by search, both pull directions, the EventBus handler and onFailure, which
 * steps it back after a failed page.
 */
package com.mobile.cloudcubic.home.finance.contractor.projectpayment;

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
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.finance.contractor.adapter.ProjectPaymentListAdapter;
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
 * One instance handles clicks, list taps and filter-tab callbacks, and tells them apart by view id
 * and by the isScreen flags; the tab bar itself is set to GONE in onCreate.
 */
public class ProjectPaymentListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener , ScreenTermTabView.onScreenTabCick {

    private SearchView searchView;
    private ScreenTermTabView tabBtn;
    private SideslipListView gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private ProjectPaymentListAdapter recordAdapter;
    /**
     * Rows backing recordAdapter: page 1 replaces them, later pages append, and onDestroy clears
     * them.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private Button mStickBtn, mAmapLoc;
    private String url;
    /**
     * 1-based page requested by the next getData; search and pull-down reset it to 1, pull-up and
     * the EventBus event increment it, and onFailure decrements it.
     */
    private int pageIndex = 1;
    private String keyWord = "";
    /**
     * Becomes true once the filter groups have been built from a first page, so later first pages
     * skip that step; pull-down sets it back to false so the next reply rebuilds them.
     */
    private boolean isAddScreen;

    /**
     * timeId starts at 3, and pull-down restores 3; it is sent as datefiltertype and rangeId as
     * scope, while postId above 0 means a person has been picked.
     */
    private int timeId = 3, rangeId, postId;
    private String postName, postType;  //获取选中的职务

    /**
     * mScreenEntity holds the time, range and position groups from the list reply,
     * mScreenTypeEntity holds the multi-choice groups, and mScreenList holds the options of
     * whichever group type_list currently shows.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();

    // 其他筛选
    private int isScreen1, isScreen2, isScreen3, isScreen4, isSendBR;
    /**
     * At most one isScreen flag is 1 at a time, marking which panel is open; isSendBR is set by
     * the EventBus handler.
     */
    private ListView mTypeList, mChildList;
    private ScrollView mTypeChildView;
    private TextView mClearScreenTx;
    private RelativeLayout mListRela;
    private Button mSubmitBtn;
    private View mViewList;
    /**
     * Pending choices in the multi-choice panel, keyed by group name; getData only reads the
     * applied copy in mSubmitSelectId, which submit fills from this map.
     */
    private HashMap<String, String> selectId = new HashMap();
    private ListViewScroll mTypeChildList;

    private AllCustomerScreenAdapter mTypeAdapter;
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>();
    /**
     * Persons of the position picked in type_list, shown by child_list.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; onEventMainThread receives the String
        // events.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        mAmapLoc.setVisibility(View.GONE);

        searchView = (SearchView) findViewById(R.id.search_view);
        // Pre-fills the search box from the launching intent.
        searchView.setIntoSearch(getIntent().getStringExtra("searchStr"));
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setSettingTable(1, 0, 0, 0);              //设置可点击tabView
        tabBtn.setContent("时间", "", "", "");
        tabBtn.setVisibility(View.GONE);
        tabBtn.setOnTabClick(this);
        // Must run before the adapters are attached further down, because it looks up
        // mTypeChildList, mTypeList and mChildList.
        initScreenView();

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String val) {
                pageIndex = 1;
                // Strips the query prefix from the value, e.g. "&keyword=abc" becomes "abc"; the
                // search restarts from page 1.
                keyWord = val.replace("&keyword=", "");
                getData();
            }
        });
        // Endpoint used by every getData call.
        url = "/newmobilehandle/Finance.ashx?action=projectpaylist";

        recordAdapter = new ProjectPaymentListAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        initSwipeMenu();
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the keyword, both filter maps, the person choice and the range,
                // and restores time to 3. It clears isAddScreen so the page 1 reply rebuilds the
                // filter groups.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 3;
                rangeId = 0;
                postId = 0;
                postName = "";
                postType = "";
                isAddScreen = false;                   //是否添加筛选
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Bind appends the next page because pageIndex is no longer 1; onFailure undoes
                // this step if the request fails.
                pageIndex++;
                getData();
            }
        });

        // The adapters hold these lists by reference, so later clear/addAll calls followed by
        // notifyDataSetChanged refresh the views.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        getData();
    }

    public void getData() {
        // The dialog is closed again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("keyWord", keyWord);
        // A group with no applied choice sends an empty string, so every parameter is always
        // present; the same customer type value goes out under two parameter names.
        parms.put("projecttype", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        parms.put("newProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        parms.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));// 选中查询竞争对手id
        parms.put("treasurestate", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));// 选中查询报备状态id
        parms.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));// 选中查询测量状态id
        parms.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));// 选中查询洽谈次数id
        parms.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));// 选中查询重要程度id
        parms.put("state", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));// 选中查询项目状态id
        parms.put("active", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));// 选中查询参与活动id
        parms.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));// 选中查询来源id
        parms.put("datefiltertype", timeId + "");    //时间id
        parms.put("scope", rangeId + "");    //范围
        // Sent only after a person is picked, as type and id joined by a bar, e.g. type "1" and id
        // 42 give "1|42".
        if (postId > 0) {
            parms.put("position", postType + "|" + postId);     //某个人id
        }
        // Request code 355 routes the reply to Bind in onSuccess; the page size comes from Config.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, parms, this);
    }

    /**
     * EventBus calls this on the main thread for each posted String. Only "AllCustomerList" acts:
     * it marks isSendBR and loads the next page, which Bind appends.
     */
    public void onEventMainThread(String data) {
        if (data.equals("AllCustomerList")) {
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
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "项目付款";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and the pull spinner are closed before any branch runs, whatever the
        // request code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            // Every branch parses the reply and treats status 200 as success; otherwise the
            // server's msg is shown in a dialog.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Bind parses the raw string again rather than reusing jsonObject.
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // 筛选项
                mScreenTypeBind(jsonObject);
                // Rebuilds the multi-choice groups and then reloads the list with the current
                // parameters.
                getData();
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Broadcasts Boolean true to other EventBus subscribers before showing the
                // message.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(ProjectPaymentListActivity.this, jsonObject.getString("msg"));
                // After the action succeeds, reloads the current page.
                getData();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
        // Stepping back lets the next pull-up retry the same page, e.g. a failed page 3 leaves
        // pageIndex at 2. A failure on the first page with nothing shown closes the screen.
        if (pageIndex > 1) {
            pageIndex--;
        } else if (mList.size() == 0) {
            finish();
        }
    }

    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        // The payload is read from the data field as a string and parsed a second time.
        jsonObject = JSON.parseObject(jsonObject.getString("data"));
        // Page 1 replaces the rows, and the filter groups are built only once until pull-down
        // clears isAddScreen.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(jsonObject);   //筛选项
            }
        }
        // A missing rows array adds nothing, but the adapter is still notified, so a cleared page
        // 1 shows as empty.
        JSONArray arrayList = JSON.parseArray(jsonObject.getString("rows"));
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                JSONObject entityJson = JSON.parseObject(arrayList.get(i).toString());
                if (entityJson != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = entityJson.getIntValue("id");
                    entity.projectName = entityJson.getString("projectfullname");
                    // Fixed label; the partner company name is shown after it.
                    entity.customerName = "合作单位:";
                    entity.companyname = entityJson.getString("companyname");
                    entity.gcName = entityJson.getString("clerkname");
                    // Each role gets its label only when a name is present, so a missing role
                    // shows neither label nor name.
                    if (!TextUtils.isEmpty(entity.gcName)) {
                        entity.business = "业务:";
                    } else {
                        entity.business = "";
                    }
                    entity.jlName = entityJson.getString("designername");
                    if (!TextUtils.isEmpty(entity.jlName)) {
                        entity.design = "设计:";
                    } else {
                        entity.design = "";
                    }
                    entity.exName = entityJson.getString("servicename");
                    if (!TextUtils.isEmpty(entity.exName)) {
                        entity.service = "客服:";
                    } else {
                        entity.service = "";
                    }
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    // 其他筛选项的列表
    public void mScreenBind(JSONObject jsonObject) {
        // Rebuilds the time, range and position groups from screeModule; each group has a name and
        // its options under chilModuleRows.
        mScreenEntity.clear();
        JSONArray arrayList = JSON.parseArray(jsonObject.getString("screeModule"));
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                JSONObject demoJson = JSON.parseObject(arrayList.get(i).toString());
                if (demoJson != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = demoJson.getString("name");
                    entity.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray demoArrayList = JSON.parseArray(demoJson.getString("chilModuleRows"));
                    if (demoArrayList != null) {
                        for (int j = 0; j < demoArrayList.size(); j++) {
                            JSONObject demoJsons = JSON.parseObject(demoArrayList.get(j).toString());
                            if (demoJsons != null) {
                                ChangeScreen rentaEntity = new ChangeScreen();
                                // Options of the position group carry a type and a nested userRows
                                // list of persons, and they keep the default id.
                                if (demoJson.getString("name").equals("职务")) {
                                    rentaEntity.name = demoJsons.getString("str");
                                    rentaEntity.type = demoJsons.getString("type");
                                    rentaEntity.userList = new ArrayList<ChangeScreen>();
                                    JSONArray userArrayList = JSON.parseArray(demoJsons.getString("userRows"));
                                    if (userArrayList != null) {
                                        for (int s = 0; s < userArrayList.size(); s++) {
                                            JSONObject userJson = JSON.parseObject(userArrayList.get(s).toString());
                                            if (userJson != null) {
                                                ChangeScreen userEntity = new ChangeScreen();
                                                userEntity.id = userJson.getIntValue("id");
                                                userEntity.name = userJson.getString("userName");
                                                rentaEntity.userList.add(userEntity);
                                            }
                                        }
                                    }
                                } else {
                                    // Other options carry an id, start unselected, and get an
                                    // empty userList so the person loops never meet null.
                                    rentaEntity.id = demoJsons.getIntValue("id");
                                    rentaEntity.name = demoJsons.getString("str");
                                    rentaEntity.state = 0;
                                    rentaEntity.userList = new ArrayList<ChangeScreen>();
                                }
                                entity.mScreenList.add(rentaEntity);
                            }
                        }
                    }
                    mScreenEntity.add(entity);
                }
            }
        }
    }

    // 初始筛选项
    public void mScreenTypeBind(JSONObject jsonObject) {
        // Rebuilds the multi-choice groups from data.rows, using moduleStr as the group name and
        // chilModuleArr as the options, all unselected.
        mScreenTypeEntity.clear();
        jsonObject = JSON.parseObject(jsonObject.getString("data"));
        JSONArray arrayList = JSON.parseArray(jsonObject.getString("rows"));
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                JSONObject demoJson = JSON.parseObject(arrayList.get(i).toString());
                if (demoJson !=null) {
                    AllCustomerEntity demo = new AllCustomerEntity();
                    demo.name = demoJson.getString("moduleStr");
                    demo.number = 3;   // 多选
                    if( demoJson.getString("moduleStr").equals("参与活动")){
                        demo.number = 1;    // 单选
                    }
                    demo.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray demoArrayList = JSON.parseArray(demoJson.getString("chilModuleArr"));
                    if (demoArrayList != null) {
                        for (int j = 0; j < demoArrayList.size(); j++) {
                            JSONObject demoJsons = JSON.parseObject(demoArrayList.get(j).toString());
                            if (demoJsons != null) {
                                ChangeScreen rentaEntity = new ChangeScreen();
                                rentaEntity.id = demoJsons.getIntValue("id");
                                rentaEntity.name = demoJsons.getString("str");
                                rentaEntity.state = 0;
                                demo.mScreenList.add(rentaEntity);
                            }
                        }
                    }
                    mScreenTypeEntity.add(demo);
                }
            }
        }
        // Refreshes the multi-choice list, whose adapter is bound to mScreenTypeEntity.
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stick_btn:     // 返回顶部按钮点击
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.clear_screen_tx:      // 清除筛选条件
                // Unticks every option and empties the pending map; the applied choices in
                // mSubmitSelectId stay in force until submit is pressed.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:     //    提交按钮点击
                // Replaces the applied choices with the pending ones, reloads, and closes the
                // panel.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.list_view:    //点击其他区域关闭
                // Tapping outside the lists closes the panel without applying anything.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;

        }
    }

    // 时间
    @Override
    public void tabLeft() {
        // Each tab toggles its panel: if its flag is 0, it loads the group into mScreenList, sets
        // only its own flag and shows the panel; otherwise it hides the panel and resets the flag.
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

    // 范围
    @Override
    public void tabCenter() {
        // Same toggle as tabLeft, for the range group.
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

    // 职务
    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        // The person list stays visible only if a person was already picked earlier.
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
        // Shows the multi-choice panel instead of type_list; no group copy is needed because that
        // list is bound directly to mScreenTypeEntity.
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
     * All zeros mean no panel is open; onItemClick reads these flags to learn which group a
     * type_list tap belongs to.
     */
    private void setClearNumberScreen(int num1, int num2, int num3, int num4) {
        isScreen1 = num1;
        isScreen2 = num2;
        isScreen3 = num3;
        isScreen4 = num4;
    }

    private void setScreenData(String name) {
        // Copies the first group with a matching name into mScreenList; if none matches, the
        // previous contents stay.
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
        // Writes mScreenList back into the named group. The group keeps its own list object,
        // filled by copying, so clearing it does not empty mScreenList.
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
        // The break leaves only the inner loop, so an option with this name in any group gets
        // mUserList copied into its person list.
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
        // Unticks every person under every option of the named group, so only one person stays
        // selected across all positions.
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
        // Unticks every option now shown, so the next tap leaves exactly one selected.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are told apart by the parent list's id: payment rows, type_list options or
        // child_list persons.
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList demo = null;
            try {// 防止越界
                // An out-of-range position is logged and leaves demo null, which shows a toast
                // instead of crashing.
                demo = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (demo == null) {
                ToastUtils.showShortToast(this, "该记录暂无详情！");
                return;
            }
            // The detail screen receives the row's id under "id".
            Intent intent = new Intent(ProjectPaymentListActivity.this, ProjectPaymentDetailsActivity.class);
            intent.putExtra("id", demo.id);
            startActivity(intent);
        } else if (parent.getId() == R.id.type_list) {
            // The open panel's flag decides which value the tapped option sets: time and range
            // close the panel and reload at once.
            if (isScreen1 == 1) {
                setScreenDataClearState();
                // Unticks the other options, ticks this one, takes its id as the time filter, and
                // saves the ticks back into the group.
                ChangeScreen mRentaEntity = mScreenList.get(position);
                timeId = mRentaEntity.id;
                mRentaEntity.state = 1;
                mScreenList.set(position, mRentaEntity);
                setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen mRentaEntity = mScreenList.get(position);
                rangeId = mRentaEntity.id;
                mRentaEntity.state = 1;
                mScreenList.set(position, mRentaEntity);
                setScreenDataState("范围");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {
                // A position tap only opens its person list; the panel stays open, nothing
                // reloads, and postId is unchanged until a person is tapped.
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen mRentaEntity = mScreenList.get(position);
                postName = mRentaEntity.name;
                postType = mRentaEntity.type;
                mUserList.clear();
                mUserList.addAll(mRentaEntity.userList);
                mRentaEntity.state = 1;
                mScreenList.set(position, mRentaEntity);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Unticks persons under every position, then ticks the tapped one and stores its id as
            // the person filter.
            setScreenUserDataClearState("职务");
            ChangeScreen mRentaEntity = mUserList.get(position);
            postId = mRentaEntity.id;
            mRentaEntity.state = 1;
            mUserList.set(position, mRentaEntity);
            // Saves the ticked persons back under the position picked in type_list, whose name is
            // in postName.
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Only rows of view type 2 get a swipe menu; other types get no items.
                switch (menu.getViewType()) {
                    case 2:
                        createMenu(menu);
                        break;
                }
            }

            private void createMenu(SwipeMenu menu) {
                // 跟单菜单项
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                // The menu item is 70dp wide, converted to pixels for this screen.
                openItem.setWidth(Utils.dp2px(ProjectPaymentListActivity.this, 70));
                openItem.setTitle("跟单");
                openItem.setTitleSize(15);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };

        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList entity = null;
                try {// 防止越界
                    entity = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (entity == null) {
                    return false;
                }
                // Index 0 is the only item created, and it opens the follow-up log.
                if (index == 0) {
                    // 跟单日志
                    Intent intent = new Intent(ProjectPaymentListActivity.this, DocumentaryLogActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("title", "跟单日志");
                    mBundle.putInt("id", entity.id);
                    // The extras travel as one Bundle under the key "data".
                    mBundle.putInt("num", 2);
                    intent.putExtra("data", mBundle);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    private void initScreenView() {
        // Looks up the filter panel views and routes their clicks to onClick.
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
        // Back first closes an open filter panel; only when none is open does it close the screen,
        // and both paths report the key as not handled.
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
        // Empties the rows and stops receiving EventBus events.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
