/*
 * Shows a paged, searchable list of goods from the material dictionary, filtered by brand, by
 * category and by a third "材料大类" selection, all fetched from server handlers through Volley GET
 * requests. onCreate builds the base URL, wires up search, pull-to-refresh and the filter tabs,
 * then sends the list request (code 355) and the filter-data request (code 732). onSuccess
 * dispatches on the request code: 355 goes to Bind, which replaces or appends rows in setStrat, a
 * list shared with MatCollectAdapter; 732 goes to BindType1, which rebuilds the three filter
 * lists; 357 is a permission check before the add screen opens. Filter state lives in bid, cid,
 * lostid and keyword, and each filter change sets pageIndex to 1 before getData so that Bind
 * replaces the old rows.
 */
package com.mobile.cloudcubic.home.material;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.purchase.AddMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.BillSipnner;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as click listener for the overlay and the add button, as item listener for
 * both the goods list and the big-class list, and as listener for the filter tabs; Volley answers
 * arrive through onSuccess and onFailure.
 */
public class MaterialCollectionBdActivity extends BaseObjectActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick {
    /*
    *  列表数据适配器
    */
    private MatCollectAdapter adapter;

    /*
    * listview
    */
    private ListViewScroll gencenter_list;

    /**
     * Category id read from the incoming bundle; it is used only when num is 1, to add categoryId
     * to url.
     */
    private int id;
    private SearchView searchView;
    /**
     * One-based page number sent as pageindex; while it is 1, Bind clears the list before adding
     * rows, and any higher value makes it append.
     */
    private int pageIndex = 1;
    /**
     * Mode flag from the "data" bundle; the value 1 restricts the list to the category in id.
     */
    private int num;
    /**
     * Backing list shared by reference with MatCollectAdapter; Bind changes it in place and
     * onItemClick indexes it by row position, so it must never be replaced by a new list.
     */
    private List<MatCollect> setStrat;
    /*
    *  上拉加载，下拉刷新控件
    */
    private PullToRefreshScrollView mScrollView;
    /*
        搜索关键字参数*/
    private String keyword = "";

    /**
     * Base handler path with its action and, in num mode 1, categoryId; paging, keyword and filter
     * parameters are appended on each request.
     */
    private String url;
    /*
    * 辅材列表
    */
    private List<BillSipnner> auxiliaryList = new ArrayList<BillSipnner>();

    /*
        材料大类筛选适配器
     */
    private ChangeScreenAdapter mScreenUserAdapter;
    /*
        筛选集合
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();

    /**
     * Chosen brand node id as text, empty for all brands; getData sends it as both brandInfo and
     * brandId.
     */
    private String bid = "";
    /**
     * Chosen category node id as text, empty for all categories; sent as both category and
     * categoryId.
     */
    private String cid = "";
    /**
     * Chosen big-class id as text, empty when the first "材料大类" entry is chosen; sent as
     * commconfigId and used to mark the selected row in mUserList.
     */
    private String lostid = "";

    /**
     * Each is 1 while its dropdown is open; the tab handlers read them to toggle open and closed,
     * and setClearNumberScreen writes all three at once.
     */
    private int isScreen1, isScreen2, isScreen3;
    /**
     * 筛选标签控件
     */
    private ScreenTermTabView tabBtn;
    /**
     * 筛选列表布局
     */
    private RelativeLayout mListRela;
    /**
     * 筛选列表
     */
    private ListView mBrandList, mTypeList, mChildList;
    /**
     * Area inside the overlay outside the lists; tapping it closes the overlay and leaves the
     * filters unchanged.
     */
    private View mViewList;

    /**
     * 筛选列表数据
     */
    private List<FrameWork> mDatas = new ArrayList<>();
    /**
     * Category nodes for the tree list; like mDatas for brands, BindType1 refills it starting with
     * an id-0 "all" entry.
     */
    private List<FrameWork> mDatas1 = new ArrayList<>();
    /**
     * Built again in initScreen each time filter data arrives, from the current contents of
     * mDatas.
     */
    private TreeListViewAdapter mBrandAdapter;
    private TreeListViewAdapter mTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The title extra replaces the default from setTitleString only when it is non-empty.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // Callers must supply a "data" bundle: getBundleExtra returns null when it is absent, and
        // the getInt call below would then throw.
        Bundle numbe = this.getIntent().getBundleExtra("data");
        num = numbe.getInt("num");
        // For example, id 5 gives
        // "/mobileHandle/materialapply/goodsdictionary.ashx?action=listv1&categoryId=5"; any other
        // num lists every category.
        if (num == 1) {
            id = numbe.getInt("id");
            url = "/mobileHandle/materialapply/goodsdictionary.ashx?action=listv1&categoryId=" + id;
        } else {
            url = "/mobileHandle/materialapply/goodsdictionary.ashx?action=listv1";
        }
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String searchStr) {
                setStrat.clear();
                setLoadingDiaLog(true);
                keyword = searchStr;
                // The search string comes with its "&keyword=" prefix and is appended straight
                // after pageindex without the brand, category or commconfig filters, and
                // it leaves pageIndex unchanged. Bind only clears on page 1, so the explicit clear
                // above keeps earlier rows from mixing with search results.
                _Volley().volleyRequest_GET(url + "&pageSize=" + Config.pageSize + "&pageindex=" + pageIndex + searchStr, 355, MaterialCollectionBdActivity.this);
            }
        });
        searchView.setHint("请输入编号，名称，型号等");
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list,MaterialCollectionBdActivity.this);
        setOperationImage(R.mipmap.icon_all_search_sel);
        // The list is created before the adapter so that the adapter and Bind work on the same
        // object.
        setStrat = new ArrayList<MatCollect>();
        adapter = new MatCollectAdapter(this, setStrat);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH turns on both pull-down refresh and pull-up loading of the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the search text but keeps the brand, category and big-class
                // filters, and reloads from page 1.
                searchView.setClear();
                keyword="";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageIndex is raised before the request and is lowered again in onFailure if the
                // request fails.
                pageIndex++;
                getData();
            }
        });
        //筛选的
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // Three labelled tabs feed tabLeft, tabCenter and tabRight; the fourth gets no label, and
        // tabRight1 does nothing.
        tabBtn.setContent("全部品牌", "全部分类", "材料大类", "");
        tabBtn.setSettingTable(1, 1, 1, 0);
        tabBtn.setOnTabClick(this);
        // Must run before mChildList.setAdapter below, because it is what assigns mChildList.
        initScreenView();
        mScreenUserAdapter = new ChangeScreenAdapter(MaterialCollectionBdActivity.this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        // 请求网络数据
        getData();
        //类别与品牌
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&isStorage=1", 732, this);

    }


    /**
     * 筛选初始化
     */
    private void initScreenView() {
        // Finds the overlay and its three lists; mChildList shares onItemClick with the goods
        // list, which tells them apart by parent id.
        mListRela = (RelativeLayout) findViewById(R.id.material_list_rela);
        mBrandList = (ListView) findViewById(R.id.material_brand_list);
        mTypeList = (ListView) findViewById(R.id.material_type_list);
        mChildList = (ListView) findViewById(R.id.material_addrees_list);
        mViewList = findViewById(R.id.material_list_view);
        mViewList.setOnClickListener(this);
        mChildList.setOnItemClickListener(this);
        findViewById(R.id.rectification_add_tx).setOnClickListener(this);
    }

    /**
     * Builds the page request from the current state; for example pageIndex 2, empty keyword, cid
     * "7" and empty bid and lostid give url +
     * "&pageSize=…&pageindex=2&category=7&brandInfo=&commconfigId=&categoryId=7&brandId=". Empty
     * filters are still sent, as empty values.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url + "&pageSize=" + Config.pageSize + "&pageindex=" + pageIndex + keyword + "&category=" + cid + "&brandInfo=" + bid+"&commconfigId="+lostid+"&categoryId="+cid+"&brandId="+bid, 355, MaterialCollectionBdActivity.this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and refresh spinner are closed for every request code before
        // dispatch, so each answer ends any refresh in progress.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Answer to the create-goods permission check; on status 200 AddMaterialsActivity opens
        // under request code 355, and onActivityResult reloads page 1 when it returns 293.
        if (requestCode == 357) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                Intent intent2 = new Intent(MaterialCollectionBdActivity.this, AddMaterialsActivity.class);
                startActivityForResult(intent2, 355);
            } else {
                DialogBox.alert(MaterialCollectionBdActivity.this, obj.getString("msg"));
            }
        } else if (requestCode == 355) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(MaterialCollectionBdActivity.this, obj.getString("msg"));
            }
        }else if(requestCode==732) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200)
                BindType1(result);
            else
                DialogBox.alertFins(MaterialCollectionBdActivity.this, object.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Only list requests roll back the page raised by pull-up; the check keeps it from
        // dropping below 1 after a failed first page.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(MaterialCollectionBdActivity.this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_matercollection_main);
    }

    @Override
    protected String setTitleString() {
        return "材料库";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Opens the search screen with type 19 under request code 294; its result code 338 is handled
     * in onActivityResult.
     */
    @Override
    protected void onIntentClick(View view) {
        // 打开搜索页
        Intent intent = new Intent(MaterialCollectionBdActivity.this, ProjectSearchActivity.class);
        startActivityForResult(intent.putExtra("type", 19), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onIntentClick1(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the add screen with 293 reloads the first page and keeps the current
        // filters and keyword.
        if (requestCode == 355 && resultCode == 293) {
            pageIndex = 1;
            getData();
        } else if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            keyword = "&keyword=" + Uri.encode(data.getStringExtra("searchStr"));
            getData();
        }
    }

    /**
     * Reads data.rows from the answer; on page 1 the list is cleared first, otherwise rows are
     * appended; a missing rows array adds nothing, so page 1 then shows an empty list.
     */
    public void Bind(String result) {
        // "data" is read as a string and parsed again, so it may come either as nested JSON or as
        // a JSON string.
        JSONObject tziJson = JSON.parseObject(JSON.parseObject(result).getString("data"));
        JSONArray arrays = JSON.parseArray(tziJson.getString("rows"));
        if (pageIndex == 1) {
            setStrat.clear();
        }
        if (arrays != null) {
            JSONObject cide;
            for (int i = 0; i < arrays.size(); i++) {
                // Each element is parsed from its string form, and null entries are skipped, so
                // row count can be below the array size.
                cide = JSON.parseObject(arrays.get(i).toString());
                if (cide != null) {
                    setStrat.add(new MatCollect(cide.getIntValue("id"),cide.getString("goodsName"),cide.getString("j_number"),cide.getString("j_spec"),cide.getString("j_barCode"),cide.getString("categoryName"),cide.getString("repertoryBlance")));
                }
            }
        }
        // The adapter reads setStrat directly, so this single notify shows both cleared and
        // appended rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * 第一次筛选操作
     *
     * @param result
     */
    public void BindType1(String result) {
        // Rebuilds all three filter lists from nothing; each starts with an "all" placeholder with
        // id 0, so choosing it clears that filter.
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        mDatas.clear();
        mDatas1.clear();
        mUserList.clear();
        FrameWork frameWork = new FrameWork();
        frameWork.setId(0);
        frameWork.setpId(0);
        MemberInfo _memberInfo = new MemberInfo();
        _memberInfo.name = "全部品牌";
        frameWork.setInfo(_memberInfo);
        mDatas.add(frameWork);
        FrameWork frameWork1 = new FrameWork();
        frameWork1.setId(0);
        frameWork1.setpId(0);
        MemberInfo _memberInfo1 = new MemberInfo();
        _memberInfo1.name = "全部分类";
        frameWork1.setInfo(_memberInfo1);
        mDatas1.add(frameWork1);
        // Each brand row becomes a node with id and pid, which the tree adapter uses to nest
        // children under parents.
        JSONArray jsonArryBrandRows = JSON.parseArray(jsonObject.getString("brandrows"));
        if (jsonArryBrandRows != null) {
            JSONObject cjb;
            for (int j = 0; j < jsonArryBrandRows.size(); j++) {
                cjb = JSON.parseObject(jsonArryBrandRows.get(j).toString());
                if (cjb != null) {
                    FrameWork frameWork_menu = new FrameWork();
                    frameWork_menu.setId(cjb.getIntValue("id"));
                    frameWork_menu.setpId(cjb.getIntValue("pid"));
                    MemberInfo memberInfo_menu = new MemberInfo();
                    memberInfo_menu.name = cjb.getString("name");
                    frameWork_menu.setInfo(memberInfo_menu);
                    mDatas.add(frameWork_menu);
                }
            }
        }
        // Category rows are turned into nodes the same way, but added to mDatas1.
        JSONArray jsonArryCategoryRows = JSON.parseArray(jsonObject.getString("categoryRows"));
        if (jsonArryCategoryRows != null) {
            JSONObject cjb;
            for (int a = 0; a < jsonArryCategoryRows.size(); a++) {
                cjb = JSON.parseObject(jsonArryCategoryRows.get(a).toString());
                if (cjb != null) {
                    FrameWork frameWork_status = new FrameWork();
                    frameWork_status.setId(cjb.getIntValue("id"));
                    frameWork_status.setpId(cjb.getIntValue("pid"));
                    MemberInfo memberInfo_status = new MemberInfo();
                    memberInfo_status.name = cjb.getString("name");
                    frameWork_status.setInfo(memberInfo_status);
                    mDatas1.add(frameWork_status);
                }
            }
        }
        // Runs after both node lists are filled, because the tree adapters are built from mDatas
        // and mDatas1 at that moment.
        initScreen();
        /*材料大类*/
        ChangeScreen personAll = new ChangeScreen();
        personAll.id=0;
        personAll.name="材料大类";
        // The placeholder is marked only when no big class is chosen, so a reload keeps the
        // current selection visible.
        if(lostid.equals("")){
            personAll.state = 1;
        }else{
            personAll.state = 0;
        }
        mUserList.add(personAll);
        JSONArray jsonArryOwnerRows = JSON.parseArray(jsonObject.getString("commConfigRows"));
        if (jsonArryOwnerRows != null) {
            JSONObject cjw;
            for (int w = 0; w < jsonArryOwnerRows.size(); w++) {
                cjw = JSON.parseObject(jsonArryOwnerRows.get(w).toString());
                if (cjw != null) {
                    ChangeScreen owner = new ChangeScreen();
                    owner.id = cjw.getIntValue("id");
                    owner.name =cjw.getString("commConfigName");
                    // With lostid empty, Integer.valueOf throws NumberFormatException and the
                    // catch sets state 0; with lostid "12", only the row with id 12 gets state 1.
                    try {
                        if (Integer.valueOf(lostid) == owner.id) {
                            owner.state = 1;
                        } else {
                            owner.state = 0;
                        }
                    } catch (Exception e) {
                            owner.state = 0;
                    }
                    mUserList.add(owner);
                }
            }
        }
        mScreenUserAdapter.notifyDataSetChanged();
    }

    /**
     * 品牌与分类筛选适配器
     */
    private void initScreen() {
        // Errors while building a tree adapter are printed, and setAdapter below then gets
        // whatever mBrandAdapter held before.
        try {
            mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<>(mBrandList, this, mDatas,1);
            mBrandAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Stores the node id as text and shows its name on the left tab; the "全部品牌"
                    // placeholder maps to an empty bid, so no brand value is sent.
                    bid = node.getId()+"";
                    tabBtn.setLeft(node.getName().name);
                        if (node.getName().name.equals("全部品牌"))
                            bid = "";
                    // Restarts at page 1 so Bind replaces rows, then closes the overlay and resets
                    // all open flags and tab styles.
                    pageIndex = 1;
                    getData();
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBrandList.setAdapter(mBrandAdapter);
        try {
            mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<>(mTypeList, this, mDatas1,1);
            mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Same flow as the brand click, for the category id and the center tab; the
                    // "全部分类" placeholder maps to an empty cid.
                    cid = node.getId()+"";
                    tabBtn.setCenter(node.getName().name);
                    if(node.getName()!=null){
                        if (node.getName().name.equals("全部分类"))
                            cid = "";
                    }else{
                        cid="";
                    }
                    pageIndex = 1;
                    getData();
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTypeList.setAdapter(mTypeAdapter);
    }

    @Override
    public void tabLeft() {
        // Shows only the brand list; when its flag is 0 the overlay opens and only flag 1 is set,
        // otherwise the overlay closes. Tapping left and then center leaves isScreen2 at 0, so the
        // overlay stays open and switches to the category list.
        mBrandList.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    @Override
    public void tabCenter() {
        // Same toggle as tabLeft, for the category list and isScreen2.
        mBrandList.setVisibility(View.GONE);
        mTypeList.setVisibility(View.VISIBLE);
        mChildList.setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    @Override
    public void tabRight() {
        // Same toggle, for the big-class list and isScreen3.
        mBrandList.setVisibility(View.GONE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.VISIBLE);
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    @Override
    public void tabRight1() {

    }

    /**
     * Writes all three open flags together; the fourth argument is not stored.
     */
    private void setClearNumberScreen(int screen_1, int screen_2, int screen_3, int screen_4) {
        isScreen1 = screen_1;
        isScreen2 = screen_2;
        isScreen3 = screen_3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping outside the lists closes the overlay and clears every open flag and tab
            // style.
            case R.id.material_list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.rectification_add_tx:
                setLoadingDiaLog(true);
                // Adding goods first asks the server for permission; the answer arrives as code
                // 357 in onSuccess, which opens the add screen.
                _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkiscreategoods", 357, this);
                break;
        }
    }


    /**
     * 打开材料筛选页
     */
    void isDiaAlert() {
        // Opens MateScreenActivity with num 1 in a "data" bundle, the same bundle shape that
        // onCreate reads.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(MaterialCollectionBdActivity.this, MateScreenActivity.class);
        bundle.putInt("num", 1);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The default branch handles the goods list; switch matches the case label whatever its
        // order, so only clicks on material_addrees_list take the second branch.
        switch (parent.getId()) {
            default://进入材料库详情
                MatCollect mCollect = setStrat.get(position);
                Intent intent3 = new Intent();
                Bundle bundle3 = new Bundle();
                intent3.setClass(MaterialCollectionBdActivity.this, MateCollectionDetailsActivity.class);
                // Only the goods id is passed to the detail screen, inside a "data" bundle.
                bundle3.putInt("id", mCollect.getId());
                intent3.putExtra("data", bundle3);
                startActivity(intent3);
                break;
            case R.id.material_addrees_list:
                // The chosen row sets lostid and the right tab label; the "材料大类" placeholder maps
                // to an empty lostid.
                ChangeScreen determine = mUserList.get(position);
                lostid = "" + determine.id;
                tabBtn.setRight(determine.name);
                if (determine.name.equals("材料大类")) {
                    lostid = "";
                }
                // With no big class chosen, every row is cleared and row 0 is marked, and the try
                // covers an empty list; otherwise only the row whose id equals lostid is marked.
                if(lostid.equals("")){
                    for (int i = 0; i < mUserList.size(); i++) {//将所有选项复位
                        ChangeScreen c = mUserList.get(i);
                        c.state = 0;
                        mUserList.set(i, c);
                    }
                    try {
                        ChangeScreen c = mUserList.get(0);
                        c.state = 1;
                        mUserList.set(0, c);
                    }catch (Exception e){}
                }else{
                    for (int i = 0; i < mUserList.size(); i++) {//标记选中项
                        ChangeScreen c = mUserList.get(i);
                        try {
                            if (Integer.valueOf(lostid) == c.id) {
                                c.state = 1;
                            } else {
                                c.state = 0;
                            }
                        }catch (Exception e){
                            c.state = 0;
                        }
                        mUserList.set(i, c);
                    }
                }
                mScreenUserAdapter.notifyDataSetChanged();
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                // Any big-class change reloads from page 1 so the old rows are replaced.
                pageIndex = 1;
                getData();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter overlay and only finishes the activity when none is
        // showing; in both cases it returns false for the back key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (mListRela.getVisibility() == View.VISIBLE) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else {
                    finish();
                }
            }
            return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 材料库实体
     */
    private class MatCollect {
        /*
        材料库ID
         */
        private int id;
        /*
        *名称
        */
        private String goodsName;
        /*
        *编号
        */
        private String j_number;
        /*
        *规格
        */
        private String spec;
        /*
        *条码
        */
        private String j_barCode;
        /*
        *材料分类
        */
        private String categoryName;

        /**
         * Stock balance text, shown exactly as the server sends it.
         */
        private String repertoryBlance;

        public int getId() {
            return id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getJ_number() {
            return j_number;
        }

        public String getSpec() {
            return spec;
        }

        public String getJ_barCode() {
            return j_barCode;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getRepertoryBlance() {
            return repertoryBlance;
        }

        /**
         * All values are taken straight from the JSON row; a missing string key gives null and a
         * missing id gives 0 through getIntValue.
         */
        public MatCollect(int id, String goodsName, String j_number, String spec, String j_barCode, String categoryName,String repertoryBlance) {
            this.id = id;
            this.goodsName = goodsName;
            this.j_number = j_number;
            this.spec = spec;
            this.j_barCode = j_barCode;
            this.categoryName = categoryName;
            this.repertoryBlance = repertoryBlance;
        }
    }

    /*
* 材料库适配器
* */
    private class MatCollectAdapter extends BaseAdapter {
        /**
         * The same list object as setStrat, so changes made in Bind show up after
         * notifyDataSetChanged.
         */
        private List<MatCollect> material;
        private Activity mContext;

        public MatCollectAdapter(Activity mContext, List<MatCollect> material) {
            this.material = material;
            this.mContext = mContext;
        }


        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int position) {
            return material.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as item id; onItemClick reads the goods id from setStrat
            // instead.
            return position;
        }


        class ViewHolder {
            private TextView matename;
            private TextView matenumber;
            private TextView matespec;
            private TextView matetype;
            private TextView repertoryBlance;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the ViewHolder tag and inflates a new row only when
            // convertView is null.
            ViewHolder holder = null;
            MatCollect link = (MatCollect) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_material_matecoll_item, null);
                holder = new ViewHolder();
                holder.matename = (TextView) convertView.findViewById(R.id.matename);
                holder.matenumber = (TextView) convertView.findViewById(R.id.matenumber);
                holder.matetype = (TextView) convertView.findViewById(R.id.matetype);
                holder.matespec = (TextView) convertView.findViewById(R.id.matespec);
                holder.repertoryBlance = (TextView) convertView.findViewById(R.id.repertoryBlance);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            // The title is the number in parentheses followed by the name: j_number "A01" and name
            // "Pipe" give "(A01)Pipe", and a null number shows as "(null)".
            holder.matename.setText("("+link.j_number+")"+link.getGoodsName());
            // Views are filled in layout order: matenumber shows the spec, matetype shows the
            // category and matespec shows the barcode.
            holder.matenumber.setText(link.getSpec());
            holder.matetype.setText(link.getCategoryName());
            holder.matespec.setText(link.getJ_barCode());
            holder.repertoryBlance.setText(link.getRepertoryBlance());
            return convertView;
        }
    }
}
