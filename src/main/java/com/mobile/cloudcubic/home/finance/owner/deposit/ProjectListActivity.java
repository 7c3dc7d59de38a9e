/*
 * Shows a paged, searchable list of projects loaded by POST from a finance endpoint, and opens
 * ProjectDepositListActivity with the tapped project's id. getData builds every list request from
 * keyWord, timeId, rangeId and pageIndex. onSuccess routes each reply by its request code, and
 * Bind either replaces the list (page 1) or appends to it; on the first page it also parses the
 * filter groups once into mScreenEntity. The filter tabs share one panel, mListRela. The
 * isScreen1..4 flags record which tab currently owns that panel, and onItemClick reads them to
 * decide whether a tap sets the time, range or position filter. Pulling down resets the search and
 * all filters; pulling up, or the "AllCustomerList" EventBus event, fetches the next page.
 */
package com.mobile.cloudcubic.home.finance.owner.deposit;

import android.content.Intent;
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
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.finance.owner.adapter.ProjectListAdapter;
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
 * 项目列表
 */
public class ProjectListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ScreenTermTabView.onScreenTabCick {
    private SideslipListView gencenter_list;
    private Button mStickBtn;
    private Button mAmapLoc;
    private PullToRefreshScrollView mScrollView;
    /**
     * Holds the rows that ProjectListAdapter shows. Bind clears it on page 1 and appends to it on
     * later pages, so after two pages of 10 rows it holds 20.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<AllCustomerList>();
    /**
     * This is a 1-based page number. A pull-up or the EventBus event raises it by one before
     * loading. A search, a filter choice or a pull-down sets it back to 1. onFailure lowers it
     * again so that the failed page is requested next time.
     */
    private int pageIndex = 1;
    private SearchView searchView;
    private ScreenTermTabView tabBtn;
    private ProjectListAdapter recordAdapter;
    private String keyWord = "";//搜索框内容
    /**
     * Set to 1 only by onEventMainThread, and no code in this class resets it. From then on, every
     * list reply, successful or failed, broadcasts mList.
     */
    private int isSendBR;
    private String url;
    /**
     * Each tab method sets exactly one of these to 1 through setClearNumberScreen. 1 is the left
     * tab (time), 2 the centre tab (range), 3 the right tab (position) and 4 the category panel.
     * onItemClick uses whichever flag is 1 to decide what a tap in type_list means.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;//是否筛选(0否1是)
    /**
     * Holds every filter group parsed from screeModule, keyed by group name. setScreenData copies
     * one group's entries into mScreenList for display, and setScreenDataState writes them back.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<AllCustomerEntity>();//筛选数据
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();//分类筛选列表
    /**
     * This is the adapter list for type_list and holds whichever group the open tab shows. It
     * contains the same ChangeScreen objects as that group in mScreenEntity, so changing an
     * entry's state here also changes the stored entry.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>();//筛选数据
    /**
     * Holds the members of the position last tapped in the position group. The child_list adapter
     * displays them.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();//筛选岗位成员数据
    /**
     * Stops Bind from re-parsing the filter groups on every page-1 reply. A pull-down sets it back
     * to false, so the groups are rebuilt from the next page-1 reply.
     */
    private boolean isAddScreen;//筛选数据是否已加载
    private ListView mTypeList, mChildList;
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;//筛选列表
    private RelativeLayout mListRela;//分类筛选
    /**
     * These are sent as datetimescree and scope on every list request. They start at 0 and a
     * pull-down puts them back to 0; tapping a time or range entry sets them to that entry's id.
     */
    private int timeId, rangeId;
    private String postName, postType;//岗位名称
    /**
     * Set from the tapped member in child_list. tabRight checks it to decide whether to show the
     * member list again.
     */
    private int postId;//岗位成员id
    private ChangeScreenAdapter mScreenAdapter;
    private ChangeScreenAdapter mScreenUserAdapter;//岗位成员筛选
    private AllCustomerScreenAdapter mTypeAdapter;
    private View mViewList;
    private Button mSubmitBtn;
    private TextView mClearScreenTx;
    /**
     * The same map is passed to mTypeAdapter, so the adapter and this activity share one set of
     * selections. The clear button empties it, and submit copies it into mSubmitSelectId.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();//筛选选中ID
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>();//提交的筛选选中ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onEventMainThread to receive events. onDestroy unregisters
        // it, so the two calls stay paired.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);

        // A non-empty "title" extra replaces the default title returned by setTitleString.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        mAmapLoc.setVisibility(View.GONE);

        searchView = (SearchView) findViewById(R.id.search_view);
        // Fills the search box from the caller's "searchStr" extra. The first getData call still
        // sends an empty keyWord; the text only takes effect through startSearch.
        searchView.setIntoSearch(getIntent().getStringExtra("searchStr"));
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);

        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setSettingTable(1, 1, 0, 0);
        tabBtn.setContent("时间", "项目", "", "");
        tabBtn.setOnTabClick(this);

        // Must run before the adapter setup below, because mTypeChildList, mTypeList and
        // mChildList are only assigned inside initScreenView.
        initScreenView();

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String searchStr) {
                pageIndex = 1;
                // The search view passes its text with a "&keyword=" prefix. Removing it leaves
                // only the typed words, which getData sends as keyWord.
                keyWord = searchStr.replace("&keyword=", "");
                getData();
            }
        });

        url = "/newmobilehandle/Finance.ashx?action=djprojectlist";
        recordAdapter = new ProjectListAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down is a full reset. It clears the search text, the category selections,
                // the time, range and member filters, and isAddScreen, so the next page-1 reply
                // rebuilds the filter groups from scratch.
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
                // Asks for the next page. If it fails, onFailure lowers pageIndex again, so
                // pulling up once more retries the same page.
                pageIndex = pageIndex + 1;
                getData();
            }
        });

        // The category panel's adapter gets selectId itself, so selections made inside the adapter
        // are visible to the clear and submit buttons.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        // First load, with pageIndex 1 and all filters at their defaults.
        getData();
    }

    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<String, String>();
        // Every list load goes through this one call with request code 355, whatever the page;
        // onSuccess tells list replies from other replies only by that code. The map carries the
        // search text and the time and range filters.
        map.put("keyWord", keyWord);
        map.put("datetimescree", timeId + "");
        map.put("scope", rangeId + "");
        // Config.pageSize sets how many rows are asked for per page. The reply arrives in
        // onSuccess or onFailure with the code 355.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
    }

    //广播
    public void onEventMainThread(String string) {
        // Only the exact string "AllCustomerList" triggers this. It loads the next page and turns
        // on broadcasting, so the refreshed mList is sent to receivers of the refresh action after
        // the reply.
        if (string.equals("AllCustomerList")) {
            isSendBR = 1;
            pageIndex = pageIndex + 1;
            getData();
        }
    }

    /**
     * 设置布局
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_allcustomerlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "项目列表";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and the pull-to-refresh spinner are stopped before the code is
        // checked, so they end for every reply, whatever its code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A list reply with status 200 is bound. Any other status shows the server's msg through
        // DialogBox.alertFins.
        if (code == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
                //广播--筛选
                if (isSendBR == 1)
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
            } else
                DialogBox.alertFins(this, jsonObject.getString("msg"));
        } else if (code == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // A category reply rebuilds mScreenTypeEntity and then reloads the list with the
                // current page and filters.
                mScreenTypeBind(jsonObject);
                getData();
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // On success, posts true on the EventBus before showing the server's message.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                // On status 200, shows the message as a toast and reloads the list with the
                // current page and filters.
                getData();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        //广播--筛选
        if (isSendBR == 1)
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
        Config.setRequestFailure(this, error);
        // Undoes the page advance made by a pull-up or the event. For example, a failed page 3
        // leaves pageIndex at 2, and the next pull-up asks for 3 again.
        if (pageIndex > 1)
            --pageIndex;
        // Closes the screen when not even the first page has been shown. This applies only when
        // pageIndex is 1 and no rows were loaded before.
        if (pageIndex == 1 && mList.size() == 0)
            ProjectListActivity.this.finish();
    }

    /**
     * 项目列表
     */
    public void Bind(String pJson) {
        // The reply's "data" field is itself JSON; it holds "rows" for the list and "screeModule"
        // for the filter groups.
        JSONObject json = JSON.parseObject(JSON.parseObject(pJson).getString("data"));
        if (pageIndex == 1) {
            mList.clear();
            // The filter groups are parsed only from a page-1 reply, and only once until a
            // pull-down clears isAddScreen. Searches and filter changes therefore keep the chosen
            // entries' state.
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(json);
            }
        }

        JSONArray jsonArray = JSON.parseArray(json.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObj = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObj != null) {
                    AllCustomerList data = new AllCustomerList();
                    data.id = jsonObj.getIntValue("id");
                    data.projectName = jsonObj.getString("projectFullName");
                    // The cooperating-company label is always set. The business, design and
                    // service labels below are set only when their name is non-empty, so a row
                    // without a designer shows neither label nor name.
                    data.customerName = "合作单位:";
                    data.companyname = jsonObj.getString("companyName");

                    data.gcName = jsonObj.getString("clerkName");
                    if (!TextUtils.isEmpty(data.gcName))
                        data.business = "业务:";
                    else
                        data.business = "";
                    data.jlName = jsonObj.getString("designerName");
                    if (!TextUtils.isEmpty(data.jlName))
                        data.design = "设计:";
                    else
                        data.design = "";
                    data.exName = jsonObj.getString("serviceName");
                    if (!TextUtils.isEmpty(data.exName))
                        data.service = "客服:";
                    else
                        data.service = "";
                    mList.add(data);
                }
            }
        }
        // Called even when rows is missing, so on page 1 the cleared list is still redrawn as
        // empty.
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 筛选数据
     */
    public void mScreenBind(JSONObject json) {
        mScreenEntity.clear();
        // Each screeModule group has a name and chilModuleRows. The 职务 group is parsed differently
        // from the others.
        JSONArray jsonArray = JSON.parseArray(json.getString("screeModule"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObj = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObj != null) {
                    AllCustomerEntity data = new AllCustomerEntity();
                    data.name = jsonObj.getString("name");
                    data.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray jsonArray1 = JSON.parseArray(jsonObj.getString("chilModuleRows"));
                    if (jsonArray1 != null) {
                        for (int k = 0; k < jsonArray1.size(); k++) {
                            JSONObject jsonObj1 = JSON.parseObject(jsonArray1.get(k).toString());
                            if (jsonObj1 != null) {
                                ChangeScreen change = new ChangeScreen();
                                // 职务 entries carry a name, a type and a nested userRows member
                                // list, but no id. Every other group's entries get an id and a
                                // state of 0 with an empty userList. This lets
                                // setScreenUserDataState and the child list work on any entry
                                // without a null check.
                                if (jsonObj.getString("name").equals("职务")) {
                                    change.name = jsonObj1.getString("str");
                                    change.type = jsonObj1.getString("type");
                                    change.userList = new ArrayList<ChangeScreen>();
                                    JSONArray jsonArray2 = JSON.parseArray(jsonObj1.getString("userRows"));
                                    if (jsonArray2 != null) {
                                        for (int l = 0; l < jsonArray2.size(); l++) {
                                            JSONObject json2 = JSON.parseObject(jsonArray2.get(l).toString());
                                            if (json2 != null) {//成员
                                                ChangeScreen objectUser = new ChangeScreen();
                                                objectUser.id = json2.getIntValue("id");
                                                objectUser.name = json2.getString("userName");
                                                change.userList.add(objectUser);
                                            }
                                        }
                                    }
                                } else {
                                    change.id = jsonObj1.getIntValue("id");
                                    change.name = jsonObj1.getString("str");
                                    change.state = 0;
                                    change.userList = new ArrayList<ChangeScreen>();
                                }
                                data.mScreenList.add(change);
                            }
                        }
                    }
                    mScreenEntity.add(data);
                }
            }
        }
    }

    /**
     * 分类筛选数据
     */
    public void mScreenTypeBind(JSONObject json) {
        // Rebuilds the category panel from the category reply. The row list sits under data.rows,
        // and each row's entries are under chilModuleArr.
        mScreenTypeEntity.clear();
        JSONObject jsonObject = JSON.parseObject(json.getString("data"));
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObj = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObj != null) {
                    AllCustomerEntity data = new AllCustomerEntity();
                    data.name = jsonObj.getString("moduleStr");
                    // Each group's number is 3, except the group named 参与活动, which gets 1.
                    // AllCustomerScreenAdapter receives the value on each entity.
                    data.number = 3;
                    if (jsonObj.getString("moduleStr").equals("参与活动"))
                        data.number = 1;
                    data.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray jsonArray1 = JSON.parseArray(jsonObj.getString("chilModuleArr"));
                    if (jsonArray1 != null) {
                        for (int j = 0; j < jsonArray1.size(); j++) {
                            JSONObject jsonObj1 = JSON.parseObject(jsonArray1.get(j).toString());
                            if (jsonObj1 != null) {
                                ChangeScreen change = new ChangeScreen();
                                change.id = jsonObj1.getIntValue("id");
                                change.name = jsonObj1.getString("str");
                                change.state = 0;
                                data.mScreenList.add(change);
                            }
                        }
                    }
                    mScreenTypeEntity.add(data);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stick_btn:
                // Scrolls the inner ScrollView back to the top. The loaded data and page stay as
                // they are.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.list_view:
                // Tapping list_view closes the panel and resets every tab flag, so the next tab
                // tap opens its panel again instead of closing it.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx:
                // Resets the state of every category entry and empties selectId. It reloads
                // nothing; the list changes only when submit is pressed.
                for (int k = 0; k < mScreenTypeEntity.size(); k++) {
                    for (int o = 0; o < mScreenTypeEntity.get(k).mScreenList.size(); o++)
                        mScreenTypeEntity.get(k).mScreenList.get(o).state = 0;
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
                // Copies the current category choices into mSubmitSelectId, reloads from page 1
                // and closes the panel.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
        }
    }

    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        // The tab works as a toggle. If its flag is 0, it takes the panel, shows the 时间 group and
        // opens. If its flag is already 1, it closes the panel and clears its flag. Tapping a
        // different tab while one is open just moves the single 1 to the new tab.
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
            // The centre tab shows the group named 范围, although the tab's label is 项目.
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
        // Shows the member list again only when a member was chosen before (postId > 0). In that
        // case both the position list and its members stay visible.
        if (postId > 0)
            mChildList.setVisibility(View.VISIBLE);
        else
            mChildList.setVisibility(View.GONE);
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
        // This tab swaps in the category panel (mTypeChildView) and hides both plain lists. It
        // loads no group, because the category data comes from mTypeAdapter.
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
     * 设置筛选数字
     */
    private void setClearNumberScreen(int number1, int number2, int number3, int number4) {
        isScreen1 = number1;
        isScreen2 = number2;
        isScreen3 = number3;
        isScreen4 = number4;
    }

    /**
     * 设置筛选数据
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
     * Writes mScreenList back into the named group. Because the two hold the same objects, this
     * mainly keeps the group's order and membership in line with what was shown.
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
     * The break exits only the inner loop. Each group's first entry with a matching name gets its
     * userList replaced by mUserList, and the outer loop still visits every group.
     */
    private void setScreenUserDataState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int k = 0; k < mScreenEntity.get(i).mScreenList.size(); k++) {
                if (mScreenEntity.get(i).mScreenList.get(k).name.equals(name)) {
                    mScreenEntity.get(i).mScreenList.get(k).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(k).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Clears the state of every member under every position in the named group. After this,
     * choosing a new member leaves only that member marked, even across different positions.
     */
    private void setScreenUserDataClearState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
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
     * Unmarks every entry currently shown, so that at most one entry is marked after a tap.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    /**
     * ListView
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a project row opens its deposit list. Taps in type_list and child_list pick
        // filters instead.
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList allcustomerlist = null;
            try {
                // A position outside mList, such as a tap on the empty-list view, is caught here.
                // The code then shows a no-details toast instead of opening a screen.
                allcustomerlist = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (allcustomerlist == null) {
                ToastUtils.showShortToast(this, "该记录暂无详情！");
                return;
            }
            Intent intent = new Intent(this, ProjectDepositListActivity.class);
            intent.putExtra("id", allcustomerlist.id);
            startActivity(intent);
        } else if (parent.getId() == R.id.type_list) {
            // Tapping a time entry marks it, stores its id in timeId, closes the panel and reloads
            // from page 1. The range branch below does the same with rangeId.
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen d = mScreenList.get(position);
                timeId = d.id;
                pageIndex = 1;
                d.state = 1;
                mScreenList.set(position, d);
                setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen d = mScreenList.get(position);
                rangeId = d.id;
                pageIndex = 1;
                d.state = 1;
                mScreenList.set(position, d);
                setScreenDataState("范围");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen d = mScreenList.get(position);
                postName = d.name;
                postType = d.type;
                mUserList.clear();
                mUserList.addAll(d.userList);
                d.state = 1;
                mScreenList.set(position, d);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Choosing a member stores its id in postId and writes the marked list back under the
            // chosen position by postName. It then closes the panel and reloads from page 1.
            setScreenUserDataClearState("职务");
            ChangeScreen da = mUserList.get(position);
            postId = da.id;
            pageIndex = 1;
            da.state = 1;
            mUserList.set(position, da);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (ListView) findViewById(R.id.type_list);
        mChildList = (ListView) findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        // typechild_view is looked up twice. Both calls assign the same field, so the second one
        // has no further effect.
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open filter panel and resets the tab flags; only when no panel
            // is open does it finish the activity. In both cases it returns false without calling
            // the superclass.
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else
                finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the row list, then unregisters from the EventBus to match the register call in
        // onCreate.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
