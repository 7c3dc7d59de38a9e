/*
 * Shows a paged list of design-scheme projects from the server, with keyword search, three
 * quick-filter tabs (time, range, position), a "more" filter panel, and a horizontal strip of
 * applied filters that can be removed one by one. On start the screen first requests the "more"
 * filter options (request code 357). When that succeeds, getData posts the list request (code
 * 355), and Bind parses the rows. On the first page after creation or after a pull-down, Bind also
 * builds the time, range and position options from that same response. The search text, page
 * index, chosen time, range and position, and the submitted "more" selections live in fields, and
 * every getData call reads them. Pulling down clears all of them and starts the sequence again,
 * and pulling up loads the next page.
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
import com.mobile.cloudcubic.customer_haier.user.design.DesignSchemeDetailsActivity;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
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

//方案设计列表页
public class DesignSchemeListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {
    private CircleImageView user_circleimg;
    private TextView user_name;
    private LinearLayout haier_user_linear;//海尔用户信息
    /**
     * Project rows. Taps are handled in onItemClick, where the tapped position is used as an index
     * into mList.
     */
    private SideslipListView gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private ScreenTermTabView tabBtn;

    /**
     * Renders mList. Call notifyDataSetChanged after each change to mList.
     */
    private DesignSchemeListAdapter recordAdapter;
    /**
     * Rows from every page loaded so far. It is cleared only when a page-1 response arrives, so
     * later pages are appended to it.
     */
    private List<AllCustomerList> mList = new ArrayList<AllCustomerList>();
    /**
     * pageIndex is the 1-based page sent with each list request. mRefresh goes out as the
     * "mRefresh" parameter; it stays 0 until the first filter-options response succeeds and is 1
     * after that.
     */
    private int pageIndex = 1, mRefresh;

    /**
     * List endpoint, set in onCreate and posted to by getData.
     */
    private String url;
    /**
     * Search text without its "&keyword=" prefix. An empty string means no keyword filter.
     */
    private String keyWord = "";

    private RecyclerView mFilterSetRCView;//筛选条件

    private FilterSetListAdapter mFilterSetAdapter;
    /**
     * Applied-filter chips. They are rebuilt from mSubmitSelectId after a submit or a delete, and
     * the strip is hidden whenever this list is empty.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();

    /**
     * Overlay holding the tab panels. While it is visible, a filter tab is open and the back key
     * closes it.
     */
    private RelativeLayout mListRela;
    private ListView mTypeList, mChildList;
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    private TextView mClearScreenTx;
    private Button mSubmitBtn, mStickBtn, mAmapLoc;
    /**
     * Shows the "more" groups, and is given selectId so it can reflect the pending choices.
     */
    private AllCustomerScreenAdapter mTypeAdapter;
    private View mViewList;

    /**
     * Time, range and position groups parsed from the list response's "screeModule". Each option
     * in the position group carries its own user list.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * The "more" groups parsed from the designmorescreen response. Their names are the keys used
     * in selectId and mSubmitSelectId.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();

    /**
     * Marks which tab panel is open, with 1 for open. setClearNumberScreen sets all four together,
     * so at most one is 1 after each call, and onItemClick reads them to tell which group a tap
     * belongs to.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;

    /**
     * mScreenAdapter shows the options of the open quick-filter group. mScreenUserAdapter shows
     * the people under the chosen position.
     */
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;
    /**
     * Working list for the open tab. addAll copies the group's ChangeScreen objects by reference,
     * so changing state here also changes the items in mScreenEntity.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();//职务的子集数据
    /**
     * Reset by pull-down, so that the next page-1 response rebuilds mScreenEntity.
     */
    private boolean isAddScreen;//是否获取过筛选条件了

    private int timeId, rangeId, postId;//最终选择筛选内容的id ,范围Id ,职务Id
    private String postName, postType;//职务名称，类型
    /**
     * Pending "more" choices, keyed by group name with the option id as a string, for example "状态"
     * → "4". They are not sent until the submit button copies them into mSubmitSelectId.
     */
    private HashMap<String, String> selectId = new HashMap<>();//选择筛选项ID
    /**
     * The "more" selections actually sent by getData. Groups missing from this map are sent as
     * empty strings.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();//提交筛选项ID


    /**
     * Views are wired here, and then only the filter-options request is sent. The first list
     * request waits for that response in onSuccess.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the application-wide activity list.
        SysApplication.getInstance().addActivity(this);

        // A non-empty "title" extra replaces the default title from setTitleString.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        setHelpView(HelpIntentManager.DeSignListBase, HelpIntentManager.DeSignList);

        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);//置顶
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);

        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);

        searchView = (SearchView) findViewById(R.id.search_view);
        // Pre-fills the search box from an optional "searchStr" extra.
        searchView.setIntoSearch(getIntent().getStringExtra("searchStr"));
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);

        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("时间", "范围", "职务", "更多");
        tabBtn.setOnTabClick(this);
        tabBtn.setVisibility(View.GONE);

        haier_user_linear = (LinearLayout) findViewById(R.id.haier_user_linear);
        user_circleimg = (CircleImageView) findViewById(R.id.user_circleimg);
        user_name = (TextView) findViewById(R.id.user_name);
        // On app pack type 13 the search bar is swapped for the user's avatar and name read from
        // preferences. An operation icon opens a separate search page through onIntentClick.
        if (ProjectDisUtils.getAppPackType() == 13) {//海尔项目对接用户端
            setOperationImage(R.mipmap.icon_all_search_sel);
            searchView.setVisibility(View.GONE);
            haier_user_linear.setVisibility(View.VISIBLE);
            //设置用户头像
            ImagerLoaderUtil.getInstance(this).displayMyImage(SharePreferencesUtils.getBasePreferencesStr(this, "userinfoimg"), user_circleimg, R.mipmap.icon_haier_home_default_head_h);
            user_name.setText(SharePreferencesUtils.getBasePreferencesStr(this, "userinfoname"));
        }

        // Horizontal strip of applied filters. Its adapter reports chip removals back to delete.
        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(linearLayoutManager);
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        // Must run before the adapters are attached below, because it assigns mTypeChildList,
        // mTypeList and mChildList, which would otherwise still be null.
        initScreenView();

        // A new search keeps all filters and restarts at page 1. For example, "&keyword=abc"
        // becomes the keyword "abc".
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String strSearch) {
                pageIndex = 1;
                keyWord = strSearch.replace("&keyword=", "");
                getData();
            }
        });

        url = "/mobileHandle/client/myclientList.ashx?action=designproject";

        recordAdapter = new DesignSchemeListAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Pull works in both directions. Down resets everything, and up loads the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //清空所有的筛选条件
                keyWord = "";
                // The filter-options request below is not followed by getData here. The 357 branch
                // of onSuccess calls getData after rebuilding the "more" options, so the list
                // reloads with every filter cleared.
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
                mFilterList.clear();
                mFilterSetAdapter.notifyDataSetChanged();
                // The filter list was just emptied, so this always hides the strip.
                if (mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else {
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                //重新获取筛选内容
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=designmorescreen", 357, DesignSchemeListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                getData();
            }
        });

        // selectId is shared with this adapter by reference, so the adapter and this activity both
        // read the same map.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        // Initial load. The list request follows only after this request succeeds.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=designmorescreen", 357, this);
    }

    /**
     * Builds the list request from the current shared state and posts it for pageIndex with
     * Config.pageSize rows; the reply arrives in onSuccess with code 355. Each "more" group that
     * has no submitted choice is sent as "". Time and range are sent as numbers, with "0" when
     * nothing is chosen.
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyWord);

        params.put("state", mSubmitSelectId.get("状态") == null ? "" : mSubmitSelectId.get("状态"));
        params.put("contracttype", mSubmitSelectId.get("合同类型") == null ? "" : mSubmitSelectId.get("合同类型"));
        params.put("flowstatus", mSubmitSelectId.get("流程状态") == null ? "" : mSubmitSelectId.get("流程状态"));
        params.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));

        params.put("datetimescree", timeId + "");
        params.put("scope", rangeId + "");
        // The position is sent as type and person id joined by "|". For example, postType "2" with
        // postId 15 gives "2|15"; with postId 0 the parameter is "".
        if (postId > 0)//职务类型 ”|” 人员ID
            params.put("position", postType + "|" + postId);
        else
            params.put("position", "");

        params.put("mRefresh", "" + mRefresh);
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
        if (ProjectDisUtils.getAppPackType() == 13) {//海尔项目对接用户端
            Intent intent = new Intent(this, ProjectSearchActivity.class);
            startActivityForResult(intent, 294);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 338 means the search page returned a search string. Its "&keyword=" prefix
        // is stripped and the list reloads from page 1 with the current filters.
        if (requestCode == 294 && resultCode == 338) {//查询页面返回
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                mScreenTypeBind(jsonObject);
                // getData builds its parameters before the next line runs. The first load
                // therefore sends mRefresh 0, and loads after a pull-down send 1.
                getData();
                mRefresh = 1;
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);//发送事件
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        finish();
        Config.setRequestFailure(this, result);
    }

    //绑定信息
    public void Bind(String result) {
        JSONObject JSObj = JSON.parseObject(result);
        JSONObject JSObjs = JSON.parseObject(JSObj.getString("data"));
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(JSObjs);
            }
        }
        JSONArray JSArr = JSON.parseArray(JSObjs.getString("rows"));
        // A response without "rows" adds nothing, but the adapter is still refreshed and the title
        // updated.
        if (JSArr != null) {
            for (int i = 0; i < JSArr.size(); i++) {
                JSObj = JSON.parseObject(JSArr.get(i).toString());
                if (JSObj != null) {
                    AllCustomerList constructionList = new AllCustomerList();
                    constructionList.id = JSObj.getIntValue("id");
                    // The three parts are joined with no separator. For example, "Garden", "3" and
                    // "201" give "Garden3201".
                    constructionList.projectName = JSObj.getString("propertyName") + JSObj.getString("floorCode") + JSObj.getString("roomCode");

                    constructionList.lables = new ArrayList<>();
                    // Each flow entry becomes a coloured label, holding its text, background
                    // colour and font colour.
                    JSONArray JSArrs = JSON.parseArray(JSObj.getString("projectFlowRows"));
                    if (JSArrs != null) {
                        for (int j = 0; j < JSArrs.size(); j++) {
                            JSONObject JSOBs = JSON.parseObject(JSArrs.get(j).toString());
                            if (JSOBs != null) {
                                FlowLayoutEntity flowLayoutEntity = new FlowLayoutEntity();
                                flowLayoutEntity.lable = JSOBs.getString("flowNameStr");
                                flowLayoutEntity.backColor = JSOBs.getString("color");
                                flowLayoutEntity.textColor = JSOBs.getString("fontColor");
                                constructionList.lables.add(flowLayoutEntity);
                            }
                        }
                    }
                    constructionList.projectType = JSObj.getIntValue("projectType");
                    constructionList.letterTime = JSObj.getString("letterTime");
                    constructionList.dayOrTime = JSObj.getString("dayOrTime");
                    constructionList.blanceTime = JSObj.getString("blanceTime");
                    constructionList.customerName = JSObj.getString("clientNameStr");
                    constructionList.business = JSObj.getString("clerkNameStr");
                    constructionList.design = JSObj.getString("designNameStr");
                    constructionList.service = JSObj.getString("serviceNameStr");
                    constructionList.custType = JSObj.getString("blanceTimeColor");
                    // The response-level "dataRecord" value is copied onto every row, not a
                    // per-row field.
                    constructionList.custSum = JSObjs.getIntValue("dataRecord");
                    mList.add(constructionList);
                }

            }
        }
        recordAdapter.notifyDataSetChanged();
        // The count is the number of rows loaded so far, not dataRecord. If each page held 10
        // rows, two pages would show "方案设计(20)". With no rows the title is left unchanged.
        if (mList.size() > 0) {
            setTitleContent("方案设计" + "(" + mList.size() + ")");
        }
    }

    //获取全部筛选项
    public void mScreenBind(JSONObject JSObjs) {
        mScreenEntity.clear();
        JSONArray JSArr = JSON.parseArray(JSObjs.getString("screeModule"));
        if (JSArr != null) {
            for (int i = 0; i < JSArr.size(); i++) {
                JSONObject JSObj = JSON.parseObject(JSArr.get(i).toString());
                if (JSObj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = JSObj.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray JSArrs = JSON.parseArray(JSObj.getString("chilModuleRows"));
                    if (JSArrs != null) {
                        for (int j = 0; j < JSArrs.size(); j++) {
                            JSONObject JSOBs = JSON.parseObject(JSArrs.get(j).toString());
                            if (JSOBs != null) {
                                ChangeScreen screen = new ChangeScreen();
                                if (JSObj.getString("name").equals("职务")) {//职务
                                    screen.name = JSOBs.getString("str");
                                    screen.type = JSOBs.getString("type");
                                    // Position options keep no id of their own. The id that is
                                    // actually sent comes from the chosen person in userList.
                                    screen.userList = new ArrayList<>();
                                    JSONArray JSArrss = JSON.parseArray(JSOBs.getString("userRows"));
                                    if (JSArrss != null) {
                                        for (int k = 0; k < JSArrss.size(); k++) {
                                            JSONObject JSOBss = JSON.parseObject(JSArrss.get(k).toString());
                                            if (JSOBss != null) {
                                                ChangeScreen screenss = new ChangeScreen();
                                                screenss.id = JSOBss.getIntValue("id");
                                                screenss.name = JSOBss.getString("userName");
                                                screen.userList.add(screenss);
                                            }
                                        }
                                    }
                                } else {
                                    screen.id = JSOBs.getIntValue("id");
                                    screen.name = JSOBs.getString("str");
                                    screen.state = 0;
                                    screen.userList = new ArrayList<>();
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

    //获取全部筛选项
    public void mScreenTypeBind(JSONObject JSObjs) {
        mScreenTypeEntity.clear();
        JSONObject JSObjss = JSON.parseObject(JSObjs.getString("data"));
        JSONArray JSArr = JSON.parseArray(JSObjss.getString("rows"));
        if (JSArr != null) {
            for (int i = 0; i < JSArr.size(); i++) {
                JSONObject JSObj = JSON.parseObject(JSArr.get(i).toString());
                if (JSObj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = JSObj.getString("moduleStr");
                    // number is 3 for every group except the one named "活动", which gets 1. The
                    // value is handed to AllCustomerScreenAdapter.
                    entity.number = 3;
                    if (JSObj.getString("moduleStr").equals("活动")) {
                        entity.number = 1;
                    }
                    entity.mScreenList = new ArrayList<>();
                    JSONArray JSArrs = JSON.parseArray(JSObj.getString("chilModuleArr"));
                    if (JSArrs != null) {
                        for (int j = 0; j < JSArrs.size(); j++) {
                            JSONObject JSOBs = JSON.parseObject(JSArrs.get(j).toString());
                            if (JSOBs != null) {
                                ChangeScreen screen = new ChangeScreen();
                                screen.id = JSOBs.getIntValue("id");
                                screen.name = JSOBs.getString("str");
                                screen.state = 0;
                                entity.mScreenList.add(screen);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stick_btn://置顶
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.amap_locentri://地图
                // A stored flag of 1 blocks the map page and shows an alert instead.
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_Prohibit_Location") == 1) {//禁止使用定位
                    DialogBox.alert(this, "当前公司未配置地图Key，无法使用，请联系管理员！");
                } else {
                    startActivity(new Intent(this, InstalledMapActivity.class));
                }
                break;
            case R.id.clear_screen_tx:
                // Clears only the pending choices and their highlight. mSubmitSelectId is
                // untouched, so the list does not change until submit is pressed.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.list_view:
                // Tapping the dimmed area outside the panels closes whichever tab is open.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.submit_btn:
                // Applies the pending choices, reloads page 1, then rebuilds the chips. For each
                // key, the chip value is the name of the option in that group whose id, as a
                // string, equals the stored value. For example, "状态" → "4" shows the name of
                // option 4. If no option matches, the chip value stays unset.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                mFilterList.clear();
                for (String keys : mSubmitSelectId.keySet()) {
                    FilterSet set = new FilterSet();
                    set.key = keys;//筛选类型
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(keys)) {
                            for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                if ((mScreenTypeEntity.get(i).mScreenList.get(j).id + "").equals(mSubmitSelectId.get(keys))) {
                                    set.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;//筛选项名称
                                }
                            }
                        }

                    }
                    mFilterList.add(set);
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

    //点击删除接口
    @Override
    public void delete(String keys) {
        if (selectId.containsKey(keys)) {
            // Only the removed group's states are reset; the other still-selected options keep
            // their highlight, matching their ids that stay in selectId.
            for (String keyss : selectId.keySet()) {
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(keyss) && keyss.equals(keys)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            selectId.remove(keys);
            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);
            mFilterList.clear();
            for (String keyss : mSubmitSelectId.keySet()) {
                FilterSet set = new FilterSet();
                set.key = keyss;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(keyss)) {
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            if ((mScreenTypeEntity.get(i).mScreenList.get(j).id + "").equals(mSubmitSelectId.get(keyss))) {
                                set.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                            }
                        }
                    }

                }
                mFilterList.add(set);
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
        //快速筛选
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
        //快速筛选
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
        //快速筛选
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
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
        //快速筛选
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
     * Sets the four open-tab flags at once. (0, 0, 0, 0) means no panel is open.
     */
    private void setClearNumberScreen(int i, int j, int k, int l) {
        isScreen1 = i;
        isScreen2 = j;
        isScreen3 = k;
        isScreen4 = l;
    }

    /**
     * Replaces mScreenList with the options of the first group whose name matches. With no match,
     * mScreenList keeps its previous contents.
     */
    private void setScreenData(String type) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(type)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes mScreenList back into the first matching group, clearing that group's list and
     * refilling it.
     */
    private void setScreenDataState(String type) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(type)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Finds options named type across all groups and replaces each one's userList with mUserList.
     * The break only leaves the inner loop, so every group is still searched.
     */
    private void setScreenUserDataState(String type) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                if (mScreenEntity.get(i).mScreenList.get(j).name.equals(type)) {
                    mScreenEntity.get(i).mScreenList.get(j).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(j).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Resets the state of every person under every option of the first group named type, so that
     * only one person ends up highlighted.
     */
    private void setScreenUserDataClearState(String type) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(type)) {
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
     * Makes the open tab single-select by clearing every option's state before the tapped one is
     * set to 1.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList constructionList = null;
            // A position outside mList, for example a tap on a footer, leaves the entry null and
            // shows a toast instead of opening details.
            try {
                constructionList = mList.get(position);
            } catch (IndexOutOfBoundsException exception) {
                Log.e("AllCustomerListActivity", exception.toString());
            }
            if (constructionList == null) {
                ToastUtils.showShortToast(this, "该设计暂无详情！");
            } else {
                // The project id is also stored in preferences, and the project name is saved
                // through Config.setCameraProjectAddress, before the details page opens.
                SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectId", constructionList.id);
                Config.setCameraProjectAddress(this,constructionList.projectName);
                Intent intent = new Intent(this, DesignSchemeDetailsActivity.class);
                intent.putExtra("projectId", constructionList.id);
                startActivity(intent);
            }
        } else if (parent.getId() == R.id.type_list) {
            if (isScreen1 == 1) {
                setScreenDataClearState();
                // The tapped object is the same one held in mScreenEntity, so setting state 1 here
                // also changes the stored group.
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
                // Choosing a position only fills the person list and leaves the panel open. The
                // list reloads now only for an option whose name contains "不限", which clears
                // postId. Otherwise it waits for a person to be chosen.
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
            // Clears every person's state under "职务" before marking the tapped one. Its id becomes
            // postId, it is stored under postName, the panel closes, and page 1 reloads.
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
     * Looks up the panel views and routes clicks on the dimmed area, the clear label and the
     * submit button to onClick.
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
        // Empties the shared row list after the superclass teardown.
        mList.clear();
    }

    @Override
    protected String setTitleString() {
        return "方案设计";
    }
}
