/*
 * Shows a paged list of consumption records that can be searched by keyword and narrowed by three
 * filter tabs (date, post with a person under it, and status). Every reload goes through getData,
 * which posts the keyword and the current filter ids under request code 355. onSuccess then hands
 * the reply to Bind, which fills the list and, on the first page-1 reply only, builds the filter
 * tree through mScreenBind. The tab callbacks and onItemClick share the isScreen flags and the
 * selected ids, so a choice in the filter panel changes the next request and resets paging to page
 * 1.
 */
package com.mobile.cloudcubic.home.material.consume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.consume.adapter.ConsumptionListAdapter;
import com.mobile.cloudcubic.home.material.consume.entity.ConsumptionList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GeneralTab;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能:消耗单列表
 */
public class ConsumptionListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GeneralTab.onTabCick {

    /**
     * url is the list endpoint, to which getData appends the filter ids. keyWord is the search
     * text actually sent to the server, and it is emptied on pull-down refresh.
     */
    private String url, keyWord = "";
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private SearchView searchView;// 搜索控件
    private GeneralTab tabBtn;
    private int isCreate;

    private ConsumptionListAdapter adapter;
    /**
     * Rows shown by the adapter. They are replaced on a page-1 reply and appended to on later
     * pages.
     */
    private List<ConsumptionList> mList = new ArrayList<ConsumptionList>();
    /**
     * The page to request next. It starts at 1, and every filter change, search or reload sets it
     * back to 1 so that Bind clears the old rows.
     */
    private int pageIndex = 1;
    private String keyword = "";

    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;// 条件筛选
    private RelativeLayout mListRela;// 筛选条件外层
    private View mViewList;
    private ListView mTypeList, mChildList;
    private boolean isAddScreen;
    /**
     * The filter tree from the server, one entry per tab label. It is built once and keeps which
     * option is selected between panel openings.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<AllCustomerEntity>();
    /**
     * The options of whichever tab panel is open, copied from the matching entry of mScreenEntity
     * by setScreenData.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>();
    /**
     * People under the post picked in the open panel, shown in mChildList.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();
    /**
     * The isScreen flags record which panel is open, and at most one is 1 because
     * setClearNumberScreen sets all three together. The ids are sent as-is, so before any choice
     * the request carries datetimescree=0, position=0 and state=0.
     */
    private int isScreen1, isScreen2, isScreen3,//0未选中，1选中
            timeId,//日期 id
            postId,//职务 id
            rangeId;//状态 id
    /**
     * Both are set when a post row is tapped. postName is later used to find that row again when a
     * person is chosen.
     */
    private String postType, postName;//  postType 部门/职务  postName 职务名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The title is replaced only when the caller passed a non-empty title, otherwise the title
        // from setTitleString stays.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }

        url = "/newmobilehandle/LaborExpendHandler.ashx?action=list";

        searchView = findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyWord) {
                pageIndex = 1;
                // The keyword handed back by the search view has its "&keyword=" prefix stripped,
                // so "&keyword=abc" becomes "abc" before it is posted.
                ConsumptionListActivity.this.keyWord = keyWord.replace("&keyword=", "");
                getData();
            }
        });
        searchView.setHint("请输入单据号、备注或制单人搜索");

        gencenter_list = findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        adapter = new ConsumptionListAdapter(this, mList, this);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);

        mScrollView = findViewById(R.id.pullScrollview);
        // BOTH enables pull-down, which reloads from page 1, as well as pull-up, which loads the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down also drops the search text, so the list reloads without a keyword
                // filter but keeps the tab filters.
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request. onFailure steps it back, so a failed
                // pull-up from page 2 returns to 1 and the same page is asked for again next time.
                pageIndex++;
                getData();
            }
        });

        tabBtn = findViewById(R.id.tabBtn_view);
        tabBtn.setContent("单据日期", "全部职务", "所有状态");
        tabBtn.setClearStyle();
        tabBtn.setOnTabClick(this);

        // This must run before the two adapters are set below, because it is what assigns
        // mTypeList and mChildList.
        initScreenView();

        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        getData();
    }

    // 条件筛选初始化数据
    private void initScreenView() {
        mListRela = findViewById(R.id.material_list_rela);
        mTypeList = findViewById(R.id.type_list);
        mChildList = findViewById(R.id.child_list);
        mViewList = findViewById(R.id.material_list_view);
        mViewList.setOnClickListener(this);
        mChildList.setOnItemClickListener(this);
    }

    // 消耗单列表
    private void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyWord", keyWord);
        // The filter ids go in the query string while the keyword goes in the POST body. The reply
        // comes back to onSuccess or onFailure with code 355.
        _Volley().volleyStringRequest_POST_PAGE(url + "&datetimescree=" + timeId + "&position=" + postId + "&state=" + rangeId, pageIndex, Config.pageSize, 355, params, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        // For request 355 a status of 200 fills the list, and any other status shows the server
        // message in a dialog.
        JSONObject json = Utils.jsonIsTrue(result);
        if (requestCode == 355) {
            if (json.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 5717) {
            // This reply reloads the list from page 1 and shows the server message as a toast.
            pageIndex = 1;
            getData();
            ToastUtils.showShortCenterToast(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Only a failed list request on a later page is rolled back. Page 1 never goes to 0.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_consumption_list_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The create screen opens only when the last list reply set isCreate to 1. Its result code
        // 293 triggers the reload in onActivityResult.
        if (isCreate == 1) {
            Intent intent = new Intent(this, NewConsumptionListActivity.class);
            startActivityForResult(intent, 355);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 355) {
            if (resultCode == 293) {
                pageIndex = 1;
                getData();
            }
        }
    }

    /**
     * Parses the reply's data object. It reads isCreate, the rows array and, once, the filter
     * modules.
     */
    public void Bind(String result) {
        JSONObject json = JSON.parseObject(result);
        JSONObject json1 = JSONObject.parseObject(json.getString("data"));

        // The add icon is shown when isCreate is 1, and the same value gates onIntentClick.
        isCreate = json1.getIntValue("isCreate");
        if (isCreate == 1) {
            setOperationImage(R.mipmap.icon_all_add);
        }

        JSONArray array = JSON.parseArray(json1.getString("rows"));
        // A page-1 reply replaces the rows instead of appending to them. Page 1 is also where the
        // filter tree is built, and that happens only once.
        if (pageIndex == 1) {
            mList.clear();
            // Because of this guard, later refreshes do not rebuild mScreenEntity, so the options
            // already marked as selected stay marked.
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(json1);
            }
        }

        // A missing rows array leaves the list as it is (already empty on page 1), and null
        // entries are skipped.
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json2 = JSON.parseObject(array.get(i).toString());
                if (json2 != null) {
                    ConsumptionList consumpt = new ConsumptionList();
                    consumpt.id = json2.getIntValue("id");
                    consumpt.projectId = json2.getIntValue("projectId");
                    consumpt.operateBtn = json2.getIntValue("operateBtn");
                    consumpt.numberStr = json2.getString("billNo");
                    consumpt.projectName = json2.getString("projectName");
                    consumpt.name = json2.getString("createUserName");
                    consumpt.createDate = json2.getString("createTime");
                    consumpt.status = json2.getIntValue("status");
                    consumpt.statusStr = json2.getString("statusStr");
                    consumpt.fontColor = json2.getString("color");
                    consumpt.totalQty = json2.getDoubleValue("totalQty");
                    consumpt.totalAmount = json2.getDoubleValue("totalAmount");
                    consumpt.date = json2.getString("date");
                    consumpt.remark = json2.getString("remark");
                    mList.add(consumpt);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    //条件集合赋值
    public void mScreenBind(JSONObject json) {
        // Each group in screeModule becomes one AllCustomerEntity keyed by its name, which must
        // match a tab label for setScreenData to find it. Each row in chilModuleRows becomes one
        // ChangeScreen.
        mScreenEntity.clear();
        JSONArray array = JSON.parseArray(json.getString("screeModule"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json2 = JSON.parseObject(array.get(i).toString());
                if (json2 != null) {
                    AllCustomerEntity all = new AllCustomerEntity();
                    all.name = json2.getString("name");
                    all.mScreenList = new ArrayList<ChangeScreen>();

                    JSONArray array1 = JSON.parseArray(json2.getString("chilModuleRows"));
                    if (array1 != null) {
                        for (int m = 0; m < array1.size(); m++) {
                            JSONObject o1 = JSON.parseObject(array1.get(m).toString());
                            if (o1 != null) {
                                ChangeScreen ch = new ChangeScreen();
                                // Rows of the post group carry a type and a nested userRows list
                                // of people, which are kept as the row's userList. These rows get
                                // no id of their own.
                                if (json2.getString("name").equals("全部职务")) {
                                    ch.name = o1.getString("str");
                                    ch.type = o1.getString("type");
                                    ch.userList = new ArrayList<>();
                                    JSONArray array2 = JSON.parseArray(o1.getString("userRows"));
                                    if (array2 != null) {
                                        for (int n = 0; n < array2.size(); n++) {
                                            JSONObject o2 = JSON.parseObject(array2.get(n).toString());
                                            if (o2 != null) {
                                                ChangeScreen ch2 = new ChangeScreen();
                                                ch2.id = o2.getIntValue("id");
                                                ch2.name = o2.getString("userName");
                                                ch.userList.add(ch2);
                                            }
                                        }
                                    }
                                } else {
                                    ch.id = o1.getIntValue("id");
                                    ch.name = o1.getString("str");
                                    ch.state = 0;
                                    // Date and status rows get an empty userList so that the loops
                                    // over every row's userList in the person-selection helpers
                                    // have a list to work on.
                                    ch.userList = new ArrayList<>();
                                }
                                all.mScreenList.add(ch);
                            }
                        }
                    }
                    mScreenEntity.add(all);
                }
            }
        }
    }

    /**
     * Opens the date panel with only the option list showing. Tapping the tab again while its flag
     * is 1 closes the panel and clears the flag.
     */
    @Override
    public void tabLeft() {
        mTypeList.setVisibility(View.VISIBLE);
        mChildList.setVisibility(View.GONE);
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0);

            setScreenData("单据日期");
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

        // The people column is shown again only if a person was already picked, meaning postId is
        // above 0.
        if (postId > 0) {
            mChildList.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
        }

        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);

            setScreenData("全部职务");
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
        mChildList.setVisibility(View.GONE);

        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);

            setScreenData("所有状态");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    // 搜索条件控制
    private void setClearNumberScreen(int isS1, int isS2, int isS3, int isS4) {
        // The fourth argument is accepted but not stored.
        isScreen1 = isS1;
        isScreen2 = isS2;
        isScreen3 = isS3;
    }

    // 条件筛选 单据日期/所有状态
    private void setScreenData(String name) {
        // This copies the named group's option objects into the open panel's list. Because the
        // same objects are shared, state changes made through mScreenList are also seen in
        // mScreenEntity.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    // 条件筛选-选中 单据日期/所有状态
    private void setScreenDataState(String name) {
        // This writes the panel's list, with its new selected state, back into the named group.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    // 条件筛选-选中 全部职务
    private void setScreenUserDataState(String name) {
        // This finds the row whose name matches, in any group, and replaces its people with
        // mUserList, so the person's selected state is kept for the next time that post is opened.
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

    // 条件筛选-清除选中 全部职务
    private void setScreenUserDataClearState(String name) {
        // Every person under every row of the named group is unmarked, so only one person across
        // all posts stays selected.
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

    // 筛选条件-清除选中 单据日期/所有状态
    private void setScreenDataClearState() {
        // Only the options of the open panel are unmarked, before the tapped one is marked.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.material_list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Taps come from three lists: the option column, the people column, and by default the
        // record list.
        switch (parent.getId()) {
            case R.id.type_list:
                // The branch taken depends on which panel's flag is 1. Date and status choices
                // store the row id, close the panel and reload from page 1.
                if (isScreen1 == 1) {
                    setScreenDataClearState();

                    ChangeScreen s = mScreenList.get(position);
                    timeId = s.id;
                    pageIndex = 1;
                    s.state = 1;
                    mScreenList.set(position, s);
                    setScreenDataState("单据日期");

                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                    getData();
                } else if (isScreen3 == 1) {
                    setScreenDataClearState();

                    ChangeScreen s = mScreenList.get(position);
                    rangeId = s.id;
                    pageIndex = 1;
                    s.state = 1;
                    mScreenList.set(position, s);
                    setScreenDataState("所有状态");

                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                    getData();
                } else if (isScreen2 == 1) {
                    // Picking a post does not reload anything. It only fills and shows the people
                    // column, and the filter takes effect once a person is chosen.
                    mChildList.setVisibility(View.VISIBLE);
                    setScreenDataClearState();

                    ChangeScreen s = mScreenList.get(position);
                    postName = s.name;
                    postType = s.type;

                    mUserList.clear();
                    mUserList.addAll(s.userList);

                    s.state = 1;
                    mScreenList.set(position, s);
                    setScreenDataState("全部职务");

                    mScreenUserAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.child_list:
                setScreenUserDataClearState("全部职务");

                // The chosen person's id becomes postId. postName, set by the earlier post tap,
                // finds the row whose people list gets the new state, and then the list reloads
                // from page 1.
                ChangeScreen s = mUserList.get(position);
                postId = s.id;
                pageIndex = 1;
                s.state = 1;
                mUserList.set(position, s);
                setScreenUserDataState(postName);

                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
                break;
            // A tap on a record opens its details and passes both the record id and its status.
            default:
                ConsumptionList list = mList.get(position);
                Intent intent = new Intent(ConsumptionListActivity.this, ConsumptionListSDetailsActivity.class);
                intent.putExtra("id", list.id);
                intent.putExtra("state", list.status);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the back key closes an open filter panel instead of
        // leaving the screen. Returning false in both cases skips the default back handling, so
        // the finish here is the only exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected String setTitleString() {
        return "消耗单列表";
    }
}
