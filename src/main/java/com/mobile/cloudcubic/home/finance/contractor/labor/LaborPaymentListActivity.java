/*
 * Shows a paged, searchable list of labor-payment projects loaded from a server endpoint, with
 * pull-to-refresh, a swipe menu on rows and an overlay filter panel. onCreate wires the views and
 * listeners, then calls getData. getData posts the keyword, the submitted filters, the time and
 * range ids and an optional position to the server under request tag 355. onSuccess dispatches on
 * the tag, and Bind either rebuilds or appends mList and fills mScreenEntity once from the first
 * page. Filter taps update timeId, rangeId, postId or mSubmitSelectId and then refetch, and
 * pageIndex is shared state that pull-up raises and a failed page lowers.
 */
package com.mobile.cloudcubic.home.finance.contractor.labor;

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
import com.mobile.cloudcubic.home.finance.contractor.adapter.LaborPaymentListAdapter;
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

public class LaborPaymentListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick {
    private PullToRefreshScrollView mScrollView;
    private SideslipListView gencenter_list;
    private SearchView searchView;
    /**
     * Rows backing recordAdapter; Bind clears it on page 1 and appends on later pages, and the
     * whole list is what the refresh broadcast carries.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<AllCustomerList>();
    private LaborPaymentListAdapter recordAdapter;
    /**
     * One-based page number sent with every request; search and pull-down reset it to 1, pull-up
     * and the "AllCustomerList" event raise it, and onFailure lowers it again for pages above 1.
     */
    private int pageIndex = 1;
    private String keyWord = "";
    private Button mAmapLoc, mStickBtn, mSubmitBtn;
    private ScreenTermTabView tabBtn;
    private RelativeLayout mListRela;
    private ListView mTypeList, mChildList;
    private TextView mClearScreenTx;
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    private View mViewList;
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * Single-choice filter groups parsed by mScreenBind from the first page's "screeModule";
     * setScreenData reads from it and the set…State methods write selections back into it.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Multi-select groups shown through mTypeAdapter, rebuilt by mScreenTypeBind; clear_screen_tx
     * zeroes the state of every item in them.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Items of the group currently shown in type_list; setScreenData fills it with the same
     * ChangeScreen objects the group holds, so state changes made here are seen by the group too.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>();
    /**
     * Users of the position chosen in the "职务" group, shown in child_list; filled from that
     * position's userList when it is tapped.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;
    /**
     * Chosen single-choice ids: timeId goes out as "datetimescree" and rangeId as "scope" on every
     * request, 0 included, while postId is sent only when above 0.
     */
    private int rangeId, timeId, postId;
    private String postType, postName;
    /**
     * Open-panel flags for the four tabs, 1 meaning that tab's panel is showing; every
     * setClearNumberScreen call in this class passes at most one 1, so onItemClick can tell which
     * list type_list is showing.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;
    /**
     * Guards Bind so the filter groups are parsed from only the first page-1 response; pull-down
     * sets it back to false so the next reload parses them again.
     */
    private boolean isAddScreen;
    /**
     * Edited by mTypeAdapter while the panel is open and read by no request; submit_btn copies it
     * into mSubmitSelectId.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>(); // 筛选数据集合
    /**
     * Read by getData, keyed by the Chinese group names; pull-down clears it, and submit_btn
     * replaces its whole content with selectId.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>(); // 提交数据集合
    private String url;
    /**
     * Only onEventMainThread assigns it, to 1, and nothing here sets it back, so after the first
     * "AllCustomerList" event every later success or failure sends the broadcast.
     */
    private int isSendBR; // 判断是否需要发送广播

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for EventBus so onEventMainThread receives String events; onDestroy
        // unregisters to balance this.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        // A non-empty "title" extra replaces the default title returned by setTitleString.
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
        // Prefills the search box from the "searchStr" extra.
        searchView.setIntoSearch(getIntent().getStringExtra("searchStr"));
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // The tab bar gets only a time label and is then hidden, so its tab callbacks need it made
        // visible before they can be tapped.
        tabBtn.setSettingTable(0, 0, 0, 0);
        tabBtn.setContent("时间", "", "", "");
        tabBtn.setOnTabClick(this);
        tabBtn.setVisibility(View.GONE);
        // Must run before the adapters are attached below, because it assigns mTypeChildList,
        // mTypeList and mChildList; otherwise those calls would hit null fields.
        initScreenView();
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String text) {
                pageIndex = 1;
                // Strips the "&keyword=" marker from the search text, so "&keyword=abc" becomes
                // "abc", and restarts at page 1.
                keyWord = text.replace("&keyword=", "");
                getData();
            }
        });
        // Set before the first getData at the end of onCreate, since every request posts to this
        // path.
        url = "/newmobilehandle/Finance.ashx?action=laowuprojectlist";
        recordAdapter = new LaborPaymentListAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        initSwipeMenu();
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down (full reset) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down resets all query state together (keyword, page, search box, both
                // filter maps, the single-choice ids and the position), so the reload returns the
                // unfiltered first page.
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
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Requests the next page; if that request fails, onFailure puts pageIndex back so
                // the same page is asked for again.
                pageIndex++;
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
        // First load; its page-1 response also builds the filter groups through Bind.
        getData();
    }

    /**
     * Each multi-select filter is looked up in mSubmitSelectId by its group name, and an absent
     * key is sent as an empty string; the "客户类型" value goes out under both projecttype and
     * newProjectType. The position is "type|id", so postType "2" with postId 15 sends "2|15". Tag
     * 355 routes the reply to Bind.
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("keyWord", keyWord);
        params.put("projecttype", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        params.put("newProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        params.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
        params.put("treasurestate", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
        params.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
        params.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
        params.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
        params.put("state", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));
        params.put("active", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
        params.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));
        params.put("datetimescree", timeId + "");
        params.put("scope", rangeId + "");
        if (postId > 0) {
            params.put("position", postType + "|" + postId);
        }
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, this);
    }

    /**
     * Receives String events on the main thread; "AllCustomerList" loads the next page and
     * switches on broadcasting, so the enlarged mList is sent out once the reply arrives.
     */
    public void onEventMainThread(String flag) {
        if (flag.equals("AllCustomerList")) {
            isSendBR = 1;
            pageIndex++;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout supplies every view that onCreate and initScreenView look up by id.
        setContentView(R.layout.home_customer_allcustomerlist_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "劳务付款";
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject jb = Utils.jsonIsTrue(result);
            if (jb.getIntValue("status") == 200) {
                Bind(result);
                if (isSendBR == 1) {
                    // Sends the whole current mList as "customerList", and setPackage limits
                    // delivery to receivers inside this app.
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
                }
            } else {
                DialogBox.alertFins(this, jb.getString("msg"));
            }
        } else if (tag == 357) {
            JSONObject jb = Utils.jsonIsTrue(result);
            if (jb.getIntValue("status") == 200) {
                mScreenTypeBind(jb);
                getData();
            } else {
                DialogBox.alertFins(this, jb.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject jb = Utils.jsonIsTrue(result);
            if (jb.getIntValue("status") == 200) {
                // A Boolean event, separate from the String events this class handles.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, jb.getString("msg"));
            } else {
                DialogBox.alert(this, jb.getString("msg"));
            }
        } else if (tag == 732) {
            JSONObject jb = Utils.jsonIsTrue(result);
            if (jb.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jb.getString("msg"));
                getData();
            } else {
                DialogBox.alert(this, jb.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object msg, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (isSendBR == 1) {
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
        }
        Config.setRequestFailure(LaborPaymentListActivity.this, msg);
        // Rolls the page back so a retry asks for the same page; e.g. a pull-up from 2 to 3 that
        // fails leaves pageIndex at 2. A failed first load with nothing shown closes the activity.
        if (pageIndex > 1) {
            pageIndex--;
        } else if (mList.size() == 0) {
            finish();
        }
    }

    /**
     * Reads the "data" object; page 1 replaces the rows, while later pages append to them.
     */
    public void Bind(String msg) {
        String data = JSON.parseObject(msg).getString("data");
        if (pageIndex == 1) {
            mList.clear();
            if (isAddScreen == false) {
                isAddScreen = true;
                // Parses the filter groups from the same "data" object, only on the first page-1
                // response after creation or pull-down.
                mScreenBind(JSON.parseObject(data));
            }
        }
        JSONArray array = JSON.parseArray(JSON.parseObject(data).getString("rows"));
        // A missing "rows" array adds nothing, which on page 1 leaves the list empty.
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = JSON.parseObject(array.get(i).toString());
                if (json != null) {
                    AllCustomerList list = new AllCustomerList();
                    list.id = json.getIntValue("id");
                    list.projectName = json.getString("projectFullName"); // 项目名称
                    list.customerName = json.getString("clientName"); // 客户名称
                    list.companyname = json.getString("companyName"); // 公司名称
                    list.allPrice = json.getString("allPrice");
                    list.realPrice = json.getString("realPrice");
                    list.exName = json.getString("clerkName");
                    // Each role label is filled only when its name is non-empty, so the adapter
                    // gets an empty label together with an empty name.
                    if (!TextUtils.isEmpty(list.exName)) {
                        list.business = "业务:";
                    } else {
                        list.business = "";
                    }
                    list.gcName = json.getString("serviceName");
                    if (!TextUtils.isEmpty(list.gcName)) {
                        list.service = "客服:";
                    } else {
                        list.service = "";
                    }
                    list.jlName = json.getString("designerName");
                    if (!TextUtils.isEmpty(list.jlName)) {
                        list.design = "设计:";
                    } else {
                        list.design = "";
                    }
                    mList.add(list);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mScreenEntity from "screeModule"; each group holds its child items, and the group
     * named "职务" has a different child shape.
     */
    public void mScreenBind(JSONObject json) {
        mScreenEntity.clear();
        JSONArray array = JSON.parseArray(json.getString("screeModule"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = object.getString("name");
                    entity.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray chilArray = JSON.parseArray(object.getString("chilModuleRows"));
                    if (chilArray != null) {
                        for (int j = 0; j < chilArray.size(); j++) {
                            JSONObject chilObject = JSON.parseObject(chilArray.get(j).toString());
                            if (chilObject != null) {
                                ChangeScreen screen = new ChangeScreen();
                                // A "职务" child is a position with a "str" name, a "type" and its
                                // own user list from "userRows" (id plus userName); it keeps no id
                                // of its own, so postId comes from the chosen user.
                                if (object.getString("name").equals("职务")) {
                                    screen.name = chilObject.getString("str");
                                    screen.type = chilObject.getString("type");
                                    screen.userList = new ArrayList<ChangeScreen>();
                                    JSONArray userArray = JSON.parseArray(chilObject.getString("userRows"));
                                    if (userArray != null) {
                                        for (int u = 0; u < userArray.size(); u++) {
                                            JSONObject userObject = JSON.parseObject(userArray.get(u).toString());
                                            if (userObject != null) {
                                                ChangeScreen userScreen = new ChangeScreen();
                                                userScreen.id = userObject.getIntValue("id");
                                                userScreen.name = userObject.getString("userName");
                                                screen.userList.add(userScreen);
                                            }
                                        }
                                    }
                                } else {
                                    // Other children get an empty userList rather than null, so
                                    // setScreenUserDataState and setScreenUserDataClearState can
                                    // iterate any item.
                                    screen.id = chilObject.getIntValue("id");
                                    screen.name = chilObject.getString("str");
                                    screen.state = 0;
                                    screen.userList = new ArrayList<ChangeScreen>();
                                }
                                entity.mScreenList.add(screen);
                            }
                        }
                    }
                    mScreenEntity.add(entity);
                }
            }
        }
    }

    /**
     * Rebuilds the multi-select groups from "data"/"rows", using "moduleStr" as the group name and
     * "chilModuleArr" as its items, all starting unselected.
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        String data = json.getString("data");
        JSONArray array = JSON.parseArray(JSON.parseObject(data).getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = object.getString("moduleStr");
                    // number is 3 for every group except "参与活动", which gets 1; mTypeAdapter
                    // receives this value with the entity.
                    entity.number = 3;
                    if (object.getString("moduleStr").equals("参与活动")) {
                        entity.number = 1;
                    }
                    entity.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray chilArray = JSON.parseArray(object.getString("chilModuleArr"));
                    if (chilArray != null) {
                        for (int j = 0; j < chilArray.size(); j++) {
                            JSONObject chilObject = JSON.parseObject(chilArray.get(j).toString());
                            if (chilObject != null) {
                                ChangeScreen screen = new ChangeScreen();
                                screen.id = chilObject.getIntValue("id");
                                screen.name = chilObject.getString("str");
                                screen.state = 0;
                                entity.mScreenList.add(screen);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                }
            }
        }
        // The adapter shares selectId and these entities, so it redraws from both.
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stick_btn:
                // Scrolls the pull-to-refresh container back to the top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.list_view:
                // Tapping the backdrop closes the panel without applying anything.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx:
                // Resets every multi-select item and the pending selectId only; mSubmitSelectId
                // and the list stay as they are until submit_btn is pressed.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
                // Applies the pending choices by replacing the submitted map, then reloads and
                // closes the panel.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                getData();
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
        }
    }

    @Override
    public void tabLeft() {
        // Toggles the time panel: if it is closed, it marks this tab alone as open, loads the "时间"
        // items and shows the overlay; otherwise it hides the overlay and clears this tab's flag.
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
        // Same toggle as tabLeft, for the "范围" group.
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
        // Same toggle for "职务"; the user list stays visible when a user was already chosen, i.e.
        // postId above 0.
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
        // Opens the multi-select view in place of the two lists; it loads no data here, because
        // mTypeChildList already shows mScreenTypeEntity.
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
     * Sets all four panel flags at once; all zeros marks every panel closed.
     */
    private void setClearNumberScreen(int isScreenOne, int isScreenTwo, int isScreenThree, int isScreenFour) {
        isScreen1 = isScreenOne;
        isScreen2 = isScreenTwo;
        isScreen3 = isScreenThree;
        isScreen4 = isScreenFour;
    }

    /**
     * Shows the first group whose name matches; with no match, mScreenList and the adapter keep
     * their previous items.
     */
    private void setScreenData(String name) {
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
     * Writes mScreenList back as the full item list of the first group with that name, which
     * stores the new selection state.
     */
    private void setScreenDataState(String name) {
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
     * The break leaves only the inner loop, so every group having an item with this name gets its
     * userList replaced with mUserList.
     */
    private void setScreenUserDataState(String name) {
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
     * Zeroes the state of every user under every item of the first group with this name, so only
     * the user tapped next stays selected.
     */
    private void setScreenUserDataClearState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                    for (int z = 0; z < mScreenEntity.get(i).mScreenList.get(j).userList.size(); z++) {
                        mScreenEntity.get(i).mScreenList.get(j).userList.get(z).state = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * Unselects every shown item, which makes each single-choice group allow one selection.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList list = null;
            try {
                // An out-of-range position is caught and logged; the null check below then shows a
                // toast rather than opening details.
                list = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (list == null) {
                ToastUtils.showShortToast(this, "该记录暂无详情！");
                return;
            }
            Intent intent = new Intent(this, LaborPaymentActivity.class);
            intent.putExtra("id", list.id);
            startActivity(intent);
        } else if (parent.getId() == R.id.type_list) {
            // The open-panel flag decides what the tap means; if no flag is 1, a type_list tap
            // does nothing.
            if (isScreen1 == 1) {
                // Time and range taps are single-choice: clear, mark the tapped item, save the
                // group, close the panel and refetch.
                setScreenDataClearState();
                ChangeScreen screen = mScreenList.get(position);
                timeId = screen.id;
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
                screen.state = 1;
                mScreenList.set(position, screen);
                setScreenDataState("范围");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {
                // A position tap keeps the panel open and fills child_list with that position's
                // users; postName and postType are saved for the user tap and the request.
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
            }
        } else if (parent.getId() == R.id.child_list) {
            // A user tap finishes the position filter: it sets postId, stores the selection under
            // postName, closes the panel and refetches with "position".
            setScreenUserDataClearState("职务");
            ChangeScreen screen = mUserList.get(position);
            postId = screen.id;
            screen.state = 1;
            mUserList.set(position, screen);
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
                // Only rows whose adapter view type is 2 get a swipe menu; other types get none.
                switch (menu.getViewType()) {
                    case 2:
                        createMenu(menu);
                        break;
                }
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                // set item width
                item.setWidth(Utils.dp2px(LaborPaymentListActivity.this, 70));
                // set item title
                item.setTitle("跟单");
                // set item title fontsize
                item.setTitleSize(15);
                // set item title font color
                item.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(item);
            }
        };
        // set creator
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList list = null;
                try {
                    list = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (list == null) {
                    return false;
                }
                switch (index) {
                    case 0:
                        Intent intent = new Intent(LaborPaymentListActivity.this, DocumentaryLogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "跟单日志");
                        bundle.putInt("id", list.id);
                        // The log screen reads its arguments from the bundle under the "data"
                        // extra, not from plain extras.
                        bundle.putInt("num", 2);
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
    }

    private void initScreenView() {
        // Looks up the overlay panel views and registers the backdrop, clear and submit clicks
        // that onClick handles.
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
        // Back closes an open filter panel first and only otherwise finishes the activity; both
        // branches return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                this.finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in onCreate, so no EventBus events reach this
        // activity after it is destroyed.
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
