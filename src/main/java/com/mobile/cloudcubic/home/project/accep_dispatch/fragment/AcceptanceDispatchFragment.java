/*
 * Shows a paged, searchable list of acceptance records split across three tabs, with filter panels
 * that narrow the server query. onCreate wires the views and sends a GET (request code 357); when
 * that succeeds, three fixed title tabs are built and getData sends the first paged POST (code
 * 355). onSuccess then hands the result to Bind, which fills mList and, on the first page-1
 * result, parses the filter groups. All reloads share the same fields: pageIndex, generalIndex as
 * the tab, keyWord, mSubmitSelectId and the time, range and post ids. getData reads these fields,
 * and searches, tab taps, filter picks and pull-to-refresh reset them before calling it.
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

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.AcceptanceDispatchListAdapter;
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
import com.mobile.cloudcubic.widget.view.ScreenButtonTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Passes itself as the network callback, so every response comes back through onSuccess or
 * onFailure and is told apart only by its request code.
 */
public class AcceptanceDispatchFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenButtonTabView.onScreenTabCick {

    /**
     * Row list backed by mList; taps on it are routed to onItemClick, which checks the parent id
     * to tell this list apart from the two filter lists.
     */
    private SideslipListView gencenter_list;
    /**
     * Shared with recordAdapter: Bind clears it when page 1 arrives and appends to it otherwise.
     * It is also put into the refresh broadcast as an extra.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private AcceptanceDispatchListAdapter recordAdapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * pageIndex is 1-based: pull-up increments it, any new search, tab or filter resets it to 1,
     * and onFailure steps it back when it is above 1. generalIndex is the tab id (0, 1 or 2) that
     * getData appends to url.
     */
    private int pageIndex = 1, generalIndex = 0;
    /**
     * The base path ends in "tabIndex=", so getData builds the full path by concatenation, e.g.
     * url + 2 for the third tab.
     */
    private String url, keyWord = "";
    private Button mSubmitBtn, mStickBtn, mAmapLoc;
    private SearchView searchView;
    private ScreenButtonTabView tabBtn;
    /**
     * Set to 1 only in onEventMainThread and never reset, so once an event has arrived, every
     * later list success and every failure sends the refresh broadcast.
     */
    private int isSendBR;
    //筛选
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * Groups filled by mScreenTypeBind and shown by mTypeAdapter in the type-child list.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    //时间、范围、职务
    private RelativeLayout mListRela;
    private ListView mTypeList, mChildList;
    private ScrollView mTypeChildView;
    private TextView mClearScreenTx;
    private View mViewList;
    /**
     * In onItemClick these are checked in order, and the first one equal to 1 decides how a tap on
     * type_list is read. setClearNumberScreen(0, 0, 0, 0) turns them all off.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;//时间，范围，职位，清空1,2,3
    /**
     * getData always sends timeId and rangeId, so 0 goes out when none is chosen. postId is sent
     * only when it is above 0.
     */
    private int timeId, rangeId, postId;
    /**
     * postName names the post option whose user list gets written back after a user is picked.
     * postType becomes the prefix of the "position" parameter.
     */
    private String postName, postType;

    //其他
    private boolean isAddScreen;
    private ListViewScroll mTypeChildList;

    /**
     * mScreenAdapter shows mScreenList, the options of the group that is open. mScreenUserAdapter
     * shows mUserList, the users of the chosen post.
     */
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;
    private AllCustomerScreenAdapter mTypeAdapter;
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>(), mUserList = new ArrayList<>();
    /**
     * Both maps are keyed by group name. selectId holds pending picks and is handed to
     * mTypeAdapter. mSubmitSelectId is what getData sends, and only the submit button copies
     * selectId into it.
     */
    private HashMap<String, String> selectId = new HashMap<>(), mSubmitSelectId = new HashMap<>();//来源类型的选中id

    /**
     * Built from fixed arrays in the 357 response; isCheck == 1 marks the selected tab.
     */
    private List<AllTitleBar> mTitleBar = new ArrayList<AllTitleBar>();
    private RecyclerView mTitleRecyclerview;
    private WorkersTitleBarAdapter mTitleAdapter;
    /**
     * Root view kept so initScreenView can find the panel views inside it.
     */
    private View view = null;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_project_accep_dispatch_fragment_acceptancedispatch_fragment, null);
        // Registers for string events handled by onEventMainThread; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        gencenter_list = (SideslipListView) view.findViewById(R.id.gencenter_list);
        mStickBtn = (Button) view.findViewById(R.id.stick_btn);
        mAmapLoc = (Button) view.findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        // The location button starts hidden; its click branch in onClick checks a preference flag
        // first.
        mAmapLoc.setVisibility(View.GONE);

        searchView = view.findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);

        tabBtn = view.findViewById(R.id.tabBtn_view);
        tabBtn.setContent("未派单", "未审核", "已审核");
        tabBtn.setOnTabClick(this);
        mTitleRecyclerview = view.findViewById(R.id.title_recyclerview);

        // Must come before the adapter setup further down, which uses the list fields assigned
        // there.
        initScreenView();

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String kw) {
                pageIndex = 1;
                // Strips a "&keyword=" prefix, e.g. "&keyword=abc" becomes "abc". A search
                // restarts at page 1 but keeps the current tab and filters.
                keyWord = kw.replace("&keyword=", "");
                getData();
            }
        });
        url = "/newmobilehandle/applyAccept.ashx?action=list&tabIndex=";
        recordAdapter = new AcceptanceDispatchListAdapter(getContext(), mList);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down (full reset) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down resets the keyword, the search box, both selection maps and the
                // time, range and post choices, but keeps the current tab. Clearing isAddScreen
                // makes the next page-1 result rebuild the filter groups, which also drops their
                // old selected states.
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
                // The page is advanced before the request. If it fails, onFailure steps it back,
                // so the next pull-up asks for the same page again.
                pageIndex++;
                getData();
            }
        });

        // mTypeAdapter gets the same selectId map object that the clear button empties and the
        // submit button copies.
        mTypeAdapter = new AllCustomerScreenAdapter(getContext(), mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new ChangeScreenAdapter(getActivity(), mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(getActivity(), mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        // The loading dialog is hidden again at the top of both onSuccess and onFailure.
        setLoadingDiaLog(true);
        // Request 357. Its response is only checked for status 200; the tab titles it leads to are
        // fixed, not read from the response.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx?action=getpietab", 357, this);

        return view;
    }

    /**
     * Builds the POST form from keyWord and the submitted selections, sending an empty string for
     * any group with no pick. For example, if mSubmitSelectId holds only the source group with
     * "5", then source=5 and every other group parameter is "". The customer-type pick fills two
     * parameters. Results return as request code 355.
     */
    public void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map_m = new HashMap<>();

        map_m.put("keyWord", keyWord);
        map_m.put("projecttype", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        map_m.put("newProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        map_m.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
        map_m.put("treasurestate", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
        map_m.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
        map_m.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
        map_m.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
        map_m.put("state", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));
        map_m.put("active", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
        map_m.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));

        // Always sent, so with no picks the server receives datetimescree=0 and scope=0.
        map_m.put("datetimescree", timeId + "");
        map_m.put("scope", rangeId + "");
        // Combines the post type and the user id, e.g. type "2" and id 15 give "2|15". It is left
        // out while no user is picked.
        if (postId > 0)
            map_m.put("position", postType + "|" + postId);

        // The page number and Config.pageSize are passed separately, while the tab index rides on
        // the path.
        _Volley().volleyStringRequest_POST_PAGE(url + generalIndex, pageIndex, Config.pageSize,
                355, map_m, this);
    }

    //刷新数据源
    public void onEventMainThread(String str) {
        if (str.equals("AllManagementList")) {
            isSendBR = 1;
            pageIndex += 1;
            getData();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                Bind(result);

                // Sends the whole current mList to receivers of this action. setPackage limits
                // delivery to this app's own package.
                if (isSendBR == 1) {//通知外层刷新
                    try {
                        getActivity().sendBroadcast(new Intent()
                                .putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getActivity().getPackageName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                DialogBox.alertFins(getActivity(), jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                //标题暂时写死
                int[] titleId = {0, 1, 2};
                String[] title = {"未派单", "未审核", "已审核"};
                // Rebuilds three tabs with ids 0, 1 and 2; the first is marked checked and
                // generalIndex is set to 0 before the list loads.
                mTitleBar.clear();
                for (int i = 0; i < 3; i++) {
                    AllTitleBar tbean = new AllTitleBar();
                    tbean.id = titleId[i];
                    tbean.name = title[i];

                    if (i == 0) {
                        generalIndex = tbean.id;
                        tbean.isCheck = 1;
                    }
                    mTitleBar.add(tbean);
                }
                if (mTitleBar.size() > 1) {
                    // A span count equal to the number of tabs puts every tab in one row, and
                    // vertical scrolling is turned off so the bar stays fixed.
                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), mTitleBar.size()) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;//禁止竖向滚动
                        }
                    };
                    mTitleRecyclerview.setLayoutManager(layoutManager);
                    mTitleAdapter = new WorkersTitleBarAdapter(getActivity(), mTitleBar);
                    mTitleAdapter.setAllTitleBarFace(new WorkersTitleBarAdapter.AllTitleBarFace() {
                        @Override
                        public void getClick(int position) {
                            // Tapping the tab that is already selected does nothing. Any other tap
                            // unmarks all tabs, marks the tapped one and reloads page 1 for that
                            // tab's id.
                            if (mTitleBar.get(position).isCheck == 1)
                                return;

                            for (int i = 0; i < mTitleBar.size(); i++) {
                                AllTitleBar abean = mTitleBar.get(i);
                                abean.isCheck = 0;
                                mTitleBar.set(i, abean);
                            }
                            AllTitleBar bean = mTitleBar.get(position);
                            bean.isCheck = 1;
                            mTitleBar.set(position, bean);
                            mTitleAdapter.notifyDataSetChanged();

                            pageIndex = 1;
                            generalIndex = mTitleBar.get(position).id;
                            getData();
                        }
                    });
                    mTitleRecyclerview.setAdapter(mTitleAdapter);
                } else {
                    mTitleRecyclerview.setVisibility(View.GONE);
                }
                // The first list request is made only here, after a 200 status. If the status is
                // anything else, an alert is shown and no list is requested.
                getData();
            } else {
                DialogBox.alertFins(getActivity(), jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            int status = jsonobj.getIntValue("status");
            if (status == 200) {
                EventBus.getDefault().post(true);
                DialogBox.alertFins(getActivity(), jsonobj.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), jsonobj.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject json = Utils.jsonIsTrue(result);
            int status = json.getIntValue("status");
            if (status == 200) {
                ToastUtils.showShortCenterToast(getActivity(), json.getString("msg"));
                getData();
            } else {
                DialogBox.alert(getActivity(), json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (isSendBR == 1) {//通知外层刷新
            getActivity().sendBroadcast(new Intent()
                    .putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getActivity().getPackageName()));
        }
        Config.setRequestFailure(getActivity(), error);
        if (pageIndex > 1) {
            pageIndex -= 1;
        }
    }

    /**
     * Parses the "data" string, then reads "rows" from it. Page 1 replaces mList and may trigger
     * the one-time filter parse; later pages append. Entries that parse to null are skipped.
     */
    public void Bind(String result) {
        JSONObject json = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (pageIndex == 1) {
            mList.clear();

            if (!isAddScreen) {
                isAddScreen = true;
                // Filter groups come from the same response as the first page of rows.
                mScreenBind(json);
            }
        }
        JSONArray jsonArray = JSON.parseArray(json.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonobj = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonobj != null) {
                    AllCustomerList all = new AllCustomerList();
                    all.id = jsonobj.getIntValue("id");
                    all.projectName = jsonobj.getString("cspName");
                    all.customerName = jsonobj.getString("clientName");
                    all.companyname = jsonobj.getString("projectAddress");
                    // The manager and supervisor texts get a fixed label prefix here; the adapter
                    // shows them as they are.
                    all.business = "项目经理:" + jsonobj.getString("programManager");
                    all.design = "验收监理:" + jsonobj.getString("gcsupervisionName");

                    all.lables = new ArrayList<>();
                    // Each "projectFlowRows" entry becomes a FlowLayoutEntity with its own text
                    // and colours; a missing array leaves an empty label list.
                    JSONArray jsonlabs = JSON.parseArray(jsonobj.getString("projectFlowRows"));
                    if (jsonlabs != null) {
                        for (int j = 0; j < jsonlabs.size(); j++) {
                            JSONObject labelobj = JSON.parseObject(jsonlabs.get(j).toString());
                            if (labelobj != null) {
                                FlowLayoutEntity fe = new FlowLayoutEntity();
                                fe.lable = labelobj.getString("flowNameStr");
                                fe.backColor = labelobj.getString("color");
                                fe.textColor = labelobj.getString("fontColor");
                                all.lables.add(fe);
                            }
                        }
                    }
                    all.custType = "";
                    // Every row carries the same response-level totalCount.
                    all.custSum = json.getIntValue("totalCount");
                    all.status = jsonobj.getIntValue("status");
                    all.statusStr = jsonobj.getString("label");
                    // At row level, "color" is the status text colour and defaults to "#ffffff",
                    // while "bgcolor" is the background and defaults to "#1F79FF". Inside flow
                    // labels, "color" is the background instead.
                    all.statusfontcolor = TextUtils.isEmpty(jsonobj.getString("color")) ? "#ffffff" : jsonobj.getString("color");
                    all.statusbackcolor = TextUtils.isEmpty(jsonobj.getString("bgcolor")) ? "#1F79FF" : jsonobj.getString("bgcolor");

                    mList.add(all);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Parses "screeModule" into groups. Options of the group named "职务" get a name, a type and a
     * nested user list from "userRows", but no id of their own. Options of all other groups get an
     * id, a name, state 0 and an empty user list.
     */
    public void mScreenBind(JSONObject json) {
        mScreenEntity.clear();

        JSONArray jsonArray = JSON.parseArray(json.getString("screeModule"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonobj = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonobj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = jsonobj.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray jsonlabs = JSON.parseArray(jsonobj.getString("chilModuleRows"));
                    if (jsonlabs != null) {
                        for (int j = 0; j < jsonlabs.size(); j++) {
                            JSONObject labelobj = JSON.parseObject(jsonlabs.get(j).toString());
                            if (labelobj != null) {
                                ChangeScreen m = new ChangeScreen();
                                // The test uses the parent group's name, so every option in that
                                // group is parsed in the post shape.
                                if (jsonobj.getString("name").equals("职务")) {
                                    m.name = labelobj.getString("str");
                                    m.type = labelobj.getString("type");
                                    m.userList = new ArrayList<>();
                                    JSONArray jsonusers = JSON.parseArray(labelobj.getString("userRows"));
                                    if (jsonusers != null) {
                                        for (int k = 0; k < jsonusers.size(); k++) {
                                            JSONObject u = JSON.parseObject(jsonusers.get(k).toString());
                                            if (u != null) {
                                                ChangeScreen u1 = new ChangeScreen();
                                                u1.id = u.getIntValue("id");
                                                u1.name = u.getString("userName");
                                                m.userList.add(u1);
                                            }
                                        }
                                    }
                                } else {
                                    m.id = labelobj.getIntValue("id");
                                    m.name = labelobj.getString("str");
                                    m.state = 0;
                                    m.userList = new ArrayList<>();
                                }
                                entity.mScreenList.add(m);
                            }
                        }
                    }
                    mScreenEntity.add(entity);
                }
            }
        }
    }

    /**
     * Reads data.rows from the given object and rebuilds mScreenTypeEntity. Each group's number is
     * 3, or 1 for the group named "参与活动", and every option starts with state 0. It finishes by
     * refreshing mTypeAdapter.
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        JSONObject jo = JSON.parseObject(json.getString("data"));
        JSONArray jsonArray = JSON.parseArray(jo.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonobj = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonobj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = jsonobj.getString("moduleStr");
                    entity.number = 3;

                    if (jsonobj.getString("moduleStr").equals("参与活动"))
                        entity.number = 1;

                    entity.mScreenList = new ArrayList<>();
                    JSONArray jsonlabs = JSON.parseArray(jsonobj.getString("chilModuleArr"));
                    if (jsonlabs != null) {
                        for (int j = 0; j < jsonlabs.size(); j++) {
                            JSONObject labelobj = JSON.parseObject(jsonlabs.get(j).toString());
                            if (labelobj != null) {
                                ChangeScreen m = new ChangeScreen();
                                m.id = labelobj.getIntValue("id");
                                m.name = labelobj.getString("str");
                                m.state = 0;
                                entity.mScreenList.add(m);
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
        switch (v.getId()) {//置顶
            case R.id.stick_btn:
                // Scrolls the inner ScrollView of the pull-to-refresh wrapper back to the top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            //定位
            case R.id.amap_locentri:
                //是否禁止定位
                int permission_params_Prohibit_Location = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "permission_params_Prohibit_Location");
                if (permission_params_Prohibit_Location == 1) {
                    DialogBox.alert(getActivity(), "当前公司未配置地图Key，无法使用，请联系管理员！");
                    return;
                }

                startActivity(new Intent(getActivity(), InstalledMapActivity.class));
                break;
            // Tapping the backdrop closes the panel without applying anything: it clears the mode
            // flags and resets the tab style.
            case R.id.list_view://点击空白的消失
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx://清除全部
                // Resets every option's state and the pending selectId, but leaves mSubmitSelectId
                // alone, so the list is not fetched again until submit is pressed.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn://筛选
                // Copies the pending selection into the submitted one, which is what getData()
                // sends. It reloads from page 1.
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
        pageIndex = 1;
        generalIndex = 0;
        getData();
    }

    @Override
    public void tabCenter() {
        pageIndex = 1;
        generalIndex = 1;
        getData();
    }

    @Override
    public void tabRight() {
        pageIndex = 1;
        generalIndex = 2;
        getData();
    }

    /**
     * Every call in this class passes zeros, which closes whichever panel mode was open.
     */
    private void setClearNumberScreen(int isScreen_1, int isScreen_2, int isScreen_3, int isScreen_4) {
        isScreen1 = isScreen_1;
        isScreen2 = isScreen_2;
        isScreen3 = isScreen_3;
        isScreen4 = isScreen_4;
    }

    /**
     * Copies the options of the first group with a matching name into mScreenList, so the type
     * list shows them. It does nothing if no group matches.
     */
    private void setScreenData(String title) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(title)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replaces the named group's options with mScreenList. The option objects are the same
     * references, so the state just set on one is kept in the group.
     */
    private void setScreenDataState(String title) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(title)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Finds options by name across all groups and replaces each one's user list with mUserList.
     * The break only leaves the inner loop, so an option with the same name in another group is
     * updated too.
     */
    private void setScreenUserDataState(String title) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                ChangeScreen model = mScreenEntity.get(i).mScreenList.get(j);
                if (model.name.equals(title)) {
                    mScreenEntity.get(i).mScreenList.get(j).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(j).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Resets the state of every user under every option of the named group; only the first
     * matching group is touched.
     */
    private void setScreenUserDataClearState(String title) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(title)) {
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
     * Unmarks every option on show, so marking one afterwards keeps the choice to a single item.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList model = null;
            // A position outside mList is logged and leaves model null, which then shows a toast
            // instead of opening details.
            try {
                model = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (model == null) {
                ToastUtils.showShortToast(getActivity(), "该验收暂无详情！");
                return;
            }
            // Gives the project name to Config.setCameraProjectAddress before the details screen
            // opens; the details screen gets only the project id.
            Config.setCameraProjectAddress(getActivity(), model.projectName);

            Intent intent = new Intent(getActivity(), AcceptanceDispatchDetailsActivity.class);
            intent.putExtra("projectId", model.id);
            startActivity(intent);
        } else if (parent.getId() == R.id.type_list) {//大列表
            // Time pick: choose a single option, store its id, write the states back to the time
            // group, close the panel and reload page 1.
            if (isScreen1 == 1) {//时间
                setScreenDataClearState();
                ChangeScreen model = mScreenList.get(position);
                timeId = model.id;
                pageIndex = 1;
                model.state = 1;
                mScreenList.set(position, model);
                setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {//范围
                setScreenDataClearState();
                ChangeScreen model = mScreenList.get(position);
                rangeId = model.id;
                pageIndex = 1;
                model.state = 1;
                mScreenList.set(position, model);
                setScreenDataState("范围");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {//职务
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen model = mScreenList.get(position);
                postName = model.name;
                postType = model.type;

                mUserList.clear();
                mUserList.addAll(model.userList);
                model.state = 1;
                mScreenList.set(position, model);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {//职位
            setScreenUserDataClearState("职务");
            ChangeScreen model = mUserList.get(position);
            postId = model.id;
            pageIndex = 1;
            model.state = 1;
            mUserList.set(position, model);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }
    }

    /**
     * Adds a swipe menu only to rows whose view type is 2, with a single item. Tapping it (index
     * 0) opens DocumentaryLogActivity with a bundle holding the title, the row id and num 2. The
     * listener returns false in every case.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 2:
                        createMenu(menu);
                        break;
                }
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getActivity());
                item2.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                item2.setWidth(Utils.dp2px(getActivity(), 70));
                item2.setTitle("跟单");
                item2.setTitleSize(15);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };
        gencenter_list.setMenuCreator(creator);
        // listener item click event
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList model = null;
                try {
                    model = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                if (model == null)
                    return false;
                switch (index) {
                    case 0: //跟单
                        Intent it = new Intent(getContext(), DocumentaryLogActivity.class);
                        Bundle bl = new Bundle();
                        bl.putString("title", "跟单日志");
                        bl.putInt("id", model.id);
                        bl.putInt("num", 2);
                        it.putExtra("data", bl);
                        startActivity(it);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Finds the filter panel views inside view, so onCreate must call it before the adapters are
     * attached. The backdrop, the clear text and the submit button all send their clicks to
     * onClick.
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) view.findViewById(R.id.list_rela);
        mTypeList = (ListView) view.findViewById(R.id.type_list);//大列表
        mChildList = (ListView) view.findViewById(R.id.child_list);//子列表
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void executeLoad() {

    }

    /**
     * Creates the fragment with an empty arguments bundle; nothing in this class reads it.
     */
    public static AcceptanceDispatchFragment newInstance() {
        Bundle args = new Bundle();
        AcceptanceDispatchFragment fragment = new AcceptanceDispatchFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
