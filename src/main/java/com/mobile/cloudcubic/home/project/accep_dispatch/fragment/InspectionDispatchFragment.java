/*
 * Shows a paged list of inspection dispatch records with a search box, pull-to-refresh and a
 * filter panel opened from two tabs. On creation it first requests the filter groups (tag 357),
 * and that response handler then calls getData, so the list request (tag 355) always follows a
 * filter load. The query state is kept in fields and read by getData on every request: page,
 * keyword, status id, sort id, position and submitted filters. The tabs, the option lists and the
 * overlay all change this state and reload from page 1. Tapping a row opens its details.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.accep_dispatch.InspectionDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.InspectionDispatchListAdapter;
import com.mobile.cloudcubic.home.project.workers.adapter.WorkersTitleBarAdapter;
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
import java.util.List;

/**
 * Acts as the click listener for buttons, as the item listener for the record list and both filter
 * lists, and as the callback for the filter tabs; onItemClick tells the three lists apart by view
 * id.
 */
public class InspectionDispatchFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick {
    private SideslipListView gencenter_list;
    private InspectionDispatchListAdapter recordAdapter;
    /**
     * Base path of the list request; getData appends generalIndex as the tabIndex value.
     */
    private String url;//请求地址
    private SearchView searchView;
    private Button mAmapLoc, mStickBtn;

    //获取列表信息参数
    private int pageIndex = 1;//加载页数
    /**
     * Starts at 0, and only tabRight changes it, to 2. It then stays 2 for every later request.
     */
    private int generalIndex = 0;//列表来源标识，拼接到请求地址
    private String keyWord = "";//模糊查询
    /**
     * Ids of the chosen status and sort options. They are sent as the state and sort parameters,
     * with 0 when nothing is chosen; a pull-down resets both to 0.
     */
    private int timeId, rangeId;//巡检状态、排序筛选ID

    /**
     * Filter groups from the screemodule response, matched by name ("巡检状态", "排序", "职务"). Their
     * ChangeScreen objects hold the selected state across panel openings.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();//筛选数据
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();//筛选类型数据
    /**
     * Options of the group now shown in mTypeList. setScreenData fills it from mScreenEntity and
     * setScreenDataState writes it back.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();//当前筛选项数据
    /**
     * Users of the position picked in the third panel, shown in mChildList.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();//筛选人员数据
    /**
     * Position filter. It is sent only when above 0, together with postType.
     */
    private int postId;//职务ID
    private String postName, postType;
    /**
     * Pending selections, shared with mTypeAdapter. The submit button copies them into
     * mSubmitSelectId, and getData reads only that copy, by the keys "巡检状态" and "排序".
     */
    private HashMap<String, String> selectId = new HashMap<>();//选中信息ID
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();//筛选条件
    private ScreenTermTabView tabBtn;//筛选条件
    private RelativeLayout mListRela;//筛选布局
    private ListView mTypeList, mChildList;//搜索类型列表
    private View mViewList;
    private TextView mClearScreenTx;//清空筛选
    private Button mSubmitBtn;//确定筛选
    /**
     * Marks which filter panel is open, where 1 means open. setClearNumberScreen sets all four at
     * once, so at most one is 1 after each of its calls, and onItemClick uses them to decide what
     * a tapped option sets.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;//是否点击筛选
    private ScrollView mTypeChildView;//二级树
    private AllCustomerScreenAdapter mTypeAdapter;
    private ListViewScroll mTypeChildList;//二级列表
    private RecyclerView mTitleRecyclerview;
    private WorkersTitleBarAdapter mTitleAdapter;


    //下拉刷新
    private PullToRefreshScrollView mScrollView;
    private ChangeScreenAdapter mScreenAdapter;
    private ChangeScreenAdapter mScreenUserAdapter;
    private boolean isAddScreen;
    /**
     * Set to 1 by the AllManagementList event and not reset here, so from then on every list
     * response and every failure broadcasts mList.
     */
    private int isSendBR;//是否是广播数据刷新
    private List<AllTitleBar> mTitleBar = new ArrayList<>();//添加标题

    /**
     * The same list instance is handed to recordAdapter, so Bind changes it in place and then
     * calls notifyDataSetChanged.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private View view = null;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Kept in a field because initScreenView looks up its views through it.
        view = inflater.inflate(R.layout.home_project_accep_dispatch_fragment_inspectiondispatch_fragment, null);
        // Registration is paired with the unregister in onDestroyView. onEventMainThread receives
        // the String events posted on this bus.
        EventBus.getDefault().register(this);

        gencenter_list = view.findViewById(R.id.gencenter_list);
        mStickBtn = view.findViewById(R.id.stick_btn);
        mAmapLoc = view.findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        mAmapLoc.setVisibility(View.GONE);

        searchView = view.findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);

        tabBtn = view.findViewById(R.id.tabBtn_view);
        tabBtn.setContent("巡检状态", "巡检排序", "", "");
        tabBtn.setSettingTable(1, 1,0, 0);
        tabBtn.setOnTabClick(this);
        tabBtn.setVisibility(View.VISIBLE);
        mTitleRecyclerview = view.findViewById(R.id.title_recyclerview);
        mTitleRecyclerview.setVisibility(View.GONE);

        // Must run before the adapters are set further down, because it assigns mTypeChildList,
        // mTypeList and mChildList; without it those setAdapter calls would throw
        // NullPointerException.
        initScreenView();//筛选项目
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String searchStr) {
                pageIndex = 1;
                // Removes the parameter prefix if the search text carries it, so "&keyword=abc"
                // becomes "abc". A new search starts again at page 1.
                keyWord = searchStr.replace("&keyword=", "");
                getData();
            }
        });

        // The full list path becomes this string plus generalIndex, for example ending in
        // "tabIndex=0".
        url = "/newmobilehandle/applyAccept.ashx?action=checklist&tabIndex=";
        recordAdapter = new InspectionDispatchListAdapter(getContext(), mList);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);
        mScrollView = view.findViewById(R.id.pullScrollview);
        // BOTH enables pull-down (full reset) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down drops every query setting: the keyword, the pending and submitted
                // filters, the status and sort ids, and the position. It then reloads the filter
                // groups; their success handler requests page 1 of the list.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = rangeId = 0;
                postId = 0;
                postName = postType = "";
                isAddScreen = false;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=screemodule", 357, InspectionDispatchFragment.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Loads the next page. If the request fails, onFailure undoes this increment.
                pageIndex += 1;
                getData();
            }
        });

        // The adapter gets the same selectId map, so its selections land directly in the pending
        // filters.
        mTypeAdapter = new AllCustomerScreenAdapter(getContext(), mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new ChangeScreenAdapter(getActivity(), mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(getActivity(), mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        // Initial load, with filters first. getData is chained from the tag 357 success branch
        // instead of being called here.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=screemodule", 357, this);
        return view;
    }

    /**
     * 请求巡检列表信息
     */
    public void getData() {
        // Every request shows the loading dialog; onSuccess and onFailure hide it.
        setLoadingDiaLog(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("keyWord", keyWord);
        // A missing key becomes "" so no parameter is null. If only the status filter was
        // submitted, projecttype carries its value and newProjectType is "".
        params.put("projecttype", mSubmitSelectId.get("巡检状态") == null ? "" : mSubmitSelectId.get("巡检状态"));
        params.put("newProjectType", mSubmitSelectId.get("排序") == null ? "" : mSubmitSelectId.get("排序"));
        params.put("state", timeId + "");//巡检状态
        params.put("sort", rangeId + "");//排序
        // Sent as "type|id". For example, postType "2" and postId 15 give "2|15".
        if (postId > 0) {//职务筛选
            params.put("position", postType + "|" + postId);//职务类型|职务Id
        }
        // The response comes back to onSuccess under tag 355, with paging by pageIndex and
        // Config.pageSize.
        _Volley().volleyStringRequest_POST_PAGE(url + generalIndex, pageIndex, Config.pageSize, 355, params, this);
    }

    /**
     * The AllManagementList event loads the next page and turns on broadcasting of the list to the
     * refresh listener. Any other string is ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("AllManagementList")) {
            isSendBR = 1;
            pageIndex = pageIndex + 1;
            getData();
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The dialog and the refresh indicator are closed for every tag, before the status is
        // checked.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {//列表数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Only status 200 counts as success. Any other status shows the server's msg.
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
                if (isSendBR == 1) {
                    // Sends the current list as an extra with the refresh action; setPackage
                    // limits delivery to this app's own package.
                    getActivity().sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getActivity().getPackageName()));
                }
            } else {
                DialogBox.alertFins(getActivity(), jsonObject.getString("msg"));
            }
        } else if (tag == 357) {//筛选数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The groups are rebuilt before the list is requested, so filter data is ready
                // whenever list rows arrive.
                mScreenBind(JSON.parseObject(jsonObject.getString("data")));
                getData();
            } else {
                DialogBox.alertFins(getActivity(), jsonObject.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Posts Boolean true on the bus before showing the server message.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(getActivity(), jsonObject.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }

        } else if (tag == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
                // On success the current page is requested again with the current filters.
                getData();
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The broadcast also goes out on failure, so a waiting receiver still gets the list as it
        // is now.
        if (isSendBR == 1) {
            getActivity().sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getActivity().getPackageName()));
        }
        Config.setRequestFailure(getActivity(), error);
        // Undoes the increment made by pull-up or by the event. Page 3 falls back to 2, while page
        // 1 stays 1.
        if (pageIndex > 1) pageIndex--;
    }

    /**
     * Turns the data.rows array of a list response into AllCustomerList rows, filling its fields
     * from differently named keys, for example projectName from projectAddress and customerName
     * from gcsupervisionName.
     */
    public void Bind(String result) {
        JSONObject resultObj = JSON.parseObject(result);
        JSONObject user = JSON.parseObject(resultObj.getString("data"));
        // Page 1 replaces the list; later pages append to it. On page 1 an empty or missing rows
        // array still clears the list, and the adapter is notified.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONArray userArray = JSON.parseArray(user.getString("rows"));
        if (userArray != null) {
            for (int i = 0; i < userArray.size(); i++) {
                JSONObject userObj = JSON.parseObject(userArray.get(i).toString());
                if (userObj != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = userObj.getIntValue("checkid");
                    entity.projectName = userObj.getString("projectAddress");
                    entity.customerName = userObj.getString("gcsupervisionName");
                    entity.companyname = userObj.getString("planDate");

                    entity.business = userObj.getString("name");
                    entity.service = userObj.getString("realDate");
                    entity.gcName = userObj.getString("clientName");
                    entity.jlName = userObj.getString("programManager");
                    // The same "color" value also becomes statusfontcolor below.
                    entity.bgcolor = userObj.getString("color");
                    entity.lables = new ArrayList<>();
                    // Each projectFlowRows entry becomes one label with its text, background
                    // colour and font colour. Without the array the row keeps an empty label list.
                    JSONArray labelArray = JSON.parseArray(userObj.getString("projectFlowRows"));
                    if (labelArray != null) {
                        for (int j = 0; j < labelArray.size(); j++) {
                            JSONObject labelObj = JSON.parseObject(labelArray.get(j).toString());
                            if (labelObj != null) {
                                FlowLayoutEntity entity1 = new FlowLayoutEntity();
                                entity1.lable = labelObj.getString("flowNameStr");
                                entity1.backColor = labelObj.getString("color");
                                entity1.textColor = labelObj.getString("fontColor");
                                entity.lables.add(entity1);
                            }
                        }
                    }
                    entity.custType = "";
                    // The total count of the whole response is copied onto every row.
                    entity.custSum = user.getIntValue("totalCount");
                    entity.status = userObj.getIntValue("status");
                    entity.statusStr = userObj.getString("label");
                    // An empty or missing colour falls back to "#ffffff" for the font and
                    // "#1F79FF" for the background.
                    entity.statusfontcolor = TextUtils.isEmpty(userObj.getString("color")) ? "#ffffff" : userObj.getString("color");
                    entity.statusbackcolor = TextUtils.isEmpty(userObj.getString("bgcolor")) ? "#1F79FF" : userObj.getString("bgcolor");

                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the filter groups from the rows of the screemodule data. It does not notify any
     * adapter; setScreenData copies a group into the shown list when a tab opens.
     */
    public void mScreenBind(JSONObject user) {
        mScreenEntity.clear();
        JSONArray userArray = JSON.parseArray(user.getString("rows"));
        if (userArray != null) {
            for (int i = 0; i < userArray.size(); i++) {
                JSONObject userObj = JSON.parseObject(userArray.get(i).toString());
                if (userObj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = userObj.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray labelArray = JSON.parseArray(userObj.getString("chilModuleRows"));
                    if (labelArray != null) {
                        for (int j = 0; j < labelArray.size(); j++) {
                            JSONObject labelObj = JSON.parseObject(labelArray.get(j).toString());
                            if (labelObj != null) {
                                ChangeScreen entity1 = new ChangeScreen();
                                // Options of the "职务" group carry a type and their own user list
                                // from userRows, but no id. Options of other groups get an id,
                                // state 0 and an empty user list, so every option has a non-null
                                // userList.
                                if (userObj.getString("name").equals("职务")) {//职务
                                    entity1.name = labelObj.getString("str");
                                    entity1.type = labelObj.getString("type");
                                    entity1.userList = new ArrayList<>();
                                    JSONArray userNameArray = JSON.parseArray(labelObj.getString("userRows"));
                                    if (userNameArray != null) {
                                        for (int k = 0; k < userNameArray.size(); k++) {
                                            JSONObject userNameObj = JSON.parseObject(userNameArray.get(k).toString());
                                            if (userNameObj != null) {
                                                ChangeScreen entity2 = new ChangeScreen();
                                                entity2.id = userNameObj.getIntValue("id");
                                                entity2.name = userNameObj.getString("userName");
                                                entity1.userList.add(entity2);
                                            }
                                        }
                                    }
                                } else {
                                    entity1.id = labelObj.getIntValue("id");
                                    entity1.name = labelObj.getString("str");
                                    entity1.state = 0;
                                    entity1.userList = new ArrayList<>();
                                }

                                entity.mScreenList.add(entity1);
                            }
                        }
                    }

                    mScreenEntity.add(entity);
                }
            }
        }
    }


    /**
     * Expects the whole response object and reads its data.rows itself, unlike mScreenBind, which
     * receives the data object. It fills mScreenTypeEntity, the list behind mTypeAdapter.
     */
    public void mScreenTypeBind(JSONObject user) {
        mScreenTypeEntity.clear();
        JSONObject data = JSON.parseObject(user.getString("data"));
        JSONArray userArray = JSON.parseArray(data.getString("rows"));
        if (userArray != null) {
            for (int i = 0; i < userArray.size(); i++) {
                JSONObject userObj = JSON.parseObject(userArray.get(i).toString());
                if (userObj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = userObj.getString("moduleStr");
                    // number is 3 for every group except "参与活动", which gets 1.
                    entity.number = 3;
                    if (userObj.getString("moduleStr").equals("参与活动")) {
                        entity.number = 1;
                    }
                    entity.mScreenList = new ArrayList<>();
                    JSONArray labelArray = JSON.parseArray(userObj.getString("chilModuleArr"));
                    if (labelArray != null) {
                        for (int j = 0; j < labelArray.size(); j++) {
                            JSONObject labelObj = JSON.parseObject(labelArray.get(j).toString());
                            if (labelObj != null) {
                                ChangeScreen entity1 = new ChangeScreen();
                                entity1.id = labelObj.getIntValue("id");
                                entity1.name = labelObj.getString("str");
                                entity1.state = 0;
                                entity.mScreenList.add(entity1);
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
            // A tap on the overlay closes the panel and clears all panel flags, so the next tab
            // tap opens its panel again.
            case R.id.list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.stick_btn://回顶部
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);//回到顶部
                break;
            case R.id.amap_locentri:
                // A stored value of 1 for this preference blocks opening the map and shows an
                // alert instead.
                if (SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "permission_params_Prohibit_Location") == 1) {
                    DialogBox.alert(getActivity(), "当前公司未配置地图Key，无法使用，请联系管理员！");
                } else {
                    startActivity(new Intent(getActivity(), InstalledMapActivity.class));
                }
                break;
            case R.id.clear_screen_tx:
                // Unmarks every option and empties the pending map. The submitted filters stay in
                // force until the submit button copies the now-empty map.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
                // Replaces the submitted filters with the pending ones, then reloads from page 1
                // and closes the panel.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);//筛选条件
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
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0);
            setScreenData("巡检状态");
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
            setScreenData("排序");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    @Override
    public void tabRight() {
        pageIndex = 1;
        generalIndex = 2;
        getData();
    }

    @Override
    public void tabRight1() {
    }

    /**
     * 清空筛选
     */
    private void setClearNumberScreen(int isScreen1, int isScreen2, int isScreen3, int isScreen4) {
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
        this.isScreen3 = isScreen3;
        this.isScreen4 = isScreen4;
    }

    /**
     * 显示筛选
     */
    private void setScreenData(String typeStr) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(typeStr)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Writes the shown options back into the group with the same name, keeping any set()
     * replacements made on mScreenList.
     */
    private void setScreenDataState(String typeStr) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(typeStr)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Finds the option with the given name and replaces its user list with mUserList. The break
     * leaves only the inner loop, so a matching option is updated in each group.
     */
    private void setScreenUserDataState(String typeStr) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                if (mScreenEntity.get(i).mScreenList.get(j).name.equals(typeStr)) {
                    mScreenEntity.get(i).mScreenList.get(j).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(j).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Unmarks every user under every option of the named group, so at most one user is selected
     * after the caller marks its pick.
     */
    private void setScreenUserDataClearState(String typeStr) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(typeStr)) {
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
     * 清空筛选
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An out-of-range position is caught and leaves itemObj null, which shows a toast instead
        // of opening details.
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList itemObj = null;
            try {
                itemObj = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (null == itemObj) {
                ToastUtils.showShortToast(getActivity(), "该巡检暂无详情！");
                return;
            }
            Config.setCameraProjectAddress(getActivity(), itemObj.projectName);
            Intent intent = new Intent(getActivity(), InspectionDispatchDetailsActivity.class);
            // The record's checkid is passed to the details screen as projectId.
            intent.putExtra("projectId", itemObj.id);
            startActivity(intent);
        } else if (parent.getId() == R.id.type_list) {
            // The open panel decides what the tapped option sets: the status id, the sort id, or,
            // in the third case, a position.
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen screenObj = mScreenList.get(position);
                timeId = screenObj.id;
                pageIndex = 1;
                screenObj.state = 1;
                mScreenList.set(position, screenObj);
                setScreenDataState("巡检状态");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen screenObj = mScreenList.get(position);
                rangeId = screenObj.id;
                pageIndex = 1;
                screenObj.state = 1;
                mScreenList.set(position, screenObj);
                setScreenDataState("排序");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {
                // Choosing a position does not reload. It shows that position's users in
                // mChildList and remembers its name and type for the user tap that follows.
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen screenObj = mScreenList.get(position);
                postName = screenObj.name;
                postType = screenObj.type;
                mUserList.clear();
                mUserList.addAll(screenObj.userList);
                screenObj.state = 1;
                mScreenList.set(position, screenObj);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }

        } else if (parent.getId() == R.id.child_list) {
            // A user tap clears the user marks in the "职务" group, marks this user, and stores it
            // under the option named postName. It then sets postId so getData adds the position
            // parameter, closes the panel and reloads from page 1.
            setScreenUserDataClearState("职务");
            ChangeScreen screenObj = mUserList.get(position);
            postId = screenObj.id;
            pageIndex = 1;
            screenObj.state = 1;
            mUserList.set(position, screenObj);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    void initSwipeMenu() {
        // 创建MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Only rows of view type 2 get a menu. It has one item, so index 0 is that item.
                switch (menu.getViewType()) {
                    case 2:
                        createMenu(menu);
                        break;
                }
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem delateItem = new SwipeMenuItem(InspectionDispatchFragment.this.getActivity());
                // A grey background, 70dp wide, with a white 15-size title.
                delateItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                delateItem.setWidth(Utils.dp2px(InspectionDispatchFragment.this.getActivity(), 70));
                delateItem.setTitle("跟单");
                delateItem.setTitleSize(15);
                delateItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(delateItem);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position数据项的位置，index为你点击的menu位置，0,1,2...
                AllCustomerList itemObj = null;
                try {
                    itemObj = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (null == itemObj) {
                    return false;
                }

                // Opens the log screen with the row id, a title and num 2 in a "data" bundle.
                // Returning false in every case passes the result back to the list view.
                if (index == 0) {//跟单
                    Intent intent = new Intent(getContext(), DocumentaryLogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "跟单日志");
                    bundle.putInt("id", itemObj.id);
                    bundle.putInt("num", 2);
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the shared list and unregisters from the bus. onCreate registers again each time
        // the view is created, so the two calls must stay paired.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

    private void initScreenView() {
        // Reads from the inflated view field, so it must run after onCreate inflates the layout.
        mListRela = (RelativeLayout) view.findViewById(R.id.list_rela);
        mTypeList = (ListView) view.findViewById(R.id.type_list);
        mChildList = (ListView) view.findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) view.findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) view.findViewById(R.id.clear_screen_tx);
        mSubmitBtn = (Button) view.findViewById(R.id.submit_btn);
        mTypeChildView = (ScrollView) view.findViewById(R.id.typechild_view);
        mTypeChildList = (ListViewScroll) view.findViewById(R.id.typechild_list);

        mViewList = view.findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }


    public static InspectionDispatchFragment newInstance() {
        // Creates the fragment with an empty arguments bundle. All state is built in onCreate.
        Bundle bundle = new Bundle();
        InspectionDispatchFragment fragment = new InspectionDispatchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void executeLoad() {
    }
}
