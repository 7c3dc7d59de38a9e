/*
 * Lets the user browse, filter and pick materials or devices for a purchase order, then either
 * posts the picks to the server or hands them back to the caller. onCreate reads the intent and
 * requests the tab list (tag 357). The first tab's response picks the active tab and calls
 * getData, which loads a page (tag 355) into Bind; the first successful page of a non-device tab
 * also requests the brand and category filter trees (tags 732 and 5717). The filter ids (bid, cid,
 * lostid, bookId, detailId), tabIndex, url and pageIndex are shared fields that every request
 * reads, so each filter or tab change resets pageIndex to 1 before reloading. Selections live in
 * goodids and proposedList, both keyed by "id,proposedId,currentPosition", and in the row
 * adapter's own map and list. calculationMaterial rebuilds the count and money labels from the
 * adapter.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.adapter.AllTitleBarAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.equipment.CreateInLibraryEquipmentActivity;
import com.mobile.cloudcubic.home.material.equipment.EquipmentDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryExpandAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsListNewCountAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeNewAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.GeneralTab;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives every network reply through onSuccess and onFailure, told apart by an integer tag. It
 * also receives tab clicks from GeneralTab, group and child picks from the expandable filter
 * adapter, and row selection and count events from the material list adapter.
 */
public class AuxiliaryMaterialsActivity extends BottomActivity implements View.OnClickListener, HttpManagerIn,
        AdapterView.OnItemClickListener, GeneralTab.onTabCick, AuxiliaryExpandAdapter.AuxiliaryScreenLisneren,
        AuxiliaryMaterialsListNewCountAdapter.AuxiliaryLis,
        AuxiliaryMaterialsListNewCountAdapter.AuxiliaryLisPurchaseCount {

    private Button allPurchaseBtn, principalBtn, auxiliaryBtn, quotebookBtn, newPurchaseAddmaterial, mback_btn;
    private TextView isSelectTv, selectMaterialMoney, checkTv;
    private GeneralTab tabBtn;
    private SearchView searchView;
    private SideslipListView gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private AuxiliaryMaterialsListNewCountAdapter recordAdapter;
    /**
     * Brand and category option lists that BindType rebuilds. Each list starts with an "all"
     * entry, whose state is 1 only while the matching filter id is empty.
     */
    private List<BillSipnner> cleft = new ArrayList<>();
    private List<BillSipnner> ccenter = new ArrayList<>();
    /**
     * Rows shown in the list. Page 1 clears it and recreates the adapter on it, and later pages
     * append to it, so row positions from the adapter index into this list.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<>();
    /**
     * Every row loaded on any page since the activity started, with one entry per
     * "id,proposedId,currentPosition" key. The non-custom submit reads its items from here, so
     * picks on earlier pages are still posted.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mAllList = new ArrayList<>();
    /**
     * Filled from the "mates" intent extra in createPurchase mode. It falls back to an empty list
     * when the extra is absent, so it is never null afterwards.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mMateScreenList = new ArrayList<>();//筛选材料数据
    /**
     * Copy of the adapter's selected rows, taken just before Bind recreates the adapter on page 1.
     * It lets the new adapter start with the same selection.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mMateChoiseList = new ArrayList<>();//选中的材料数据
    private LoadingDialog mDialog; //数据加载提示
    /**
     * Intent values. createPurchase 1 makes confirm return the selection to the caller instead of
     * posting it, and isNailSupply 1 switches the submit to the custom endpoint with a fixed count
     * of 1.
     */
    private int projectId, orderId, isNailSupply, createPurchase;//创建动态--传递项目ID
    private int BLHide;//1--选取平台
    /**
     * An empty bid, cid or lostid means no filter. url is either a relative handler path or an
     * absolute https address. getData uses url.contains("http") to choose between the JSON POST
     * and the form POST.
     */
    private String bid = "", cid = "", url, lostid = "", companycode;//当前的ID
    /**
     * pageIndex starts at 1 and is reset to 1 by every search, filter or tab change. tabIndex is
     * replaced by the id of the first tab the server returns.
     */
    private int pageIndex = 1, tabIndex = 2;
    private String keyWord = "";
    private List<BillSipnner> auxiliaryList = new ArrayList<>();
    private ChangeScreenAdapter mScreenUserAdapter; //材料大类筛选
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * Flags for which filter panel is open, with 1 for brand, category or extra filter.
     * setClearNumberScreen writes all three together, so at most one is 1.
     */
    private int isScreen1 = 0, isScreen2 = 0, isScreen3 = 0;
    private ListView mBrandList, mTypeList, mChildList;
    private RelativeLayout mListRela;
    private View mViewList;
    private TreeListViewAdapter mBrandAdapter, mTypeAdapter;
    private RecyclerView mTitleRecyclerview; //title
    private AllTitleBarAdapter mTitleAdapter;

    /**
     * Maps each selection key "id,proposedId,currentPosition" to the goods id string. proposedList
     * uses the same keys and maps them to proposed ids, and confirm refuses to submit unless both
     * maps are the same size.
     */
    private Map<String, String> goodids = new HashMap<>();//选择的材料id
    private Map<String, String> proposedList = new HashMap<>(); // 采购建议
    private String mPostGoodIds = "";//之前选中的材料

    private List<AllTitleBar> mTitleBar = new ArrayList<>(); //title
    private int mainProperty;
    /**
     * Sent as isDevice in the form POST. It starts at 1 but is set to 0 whenever a tab is chosen,
     * except for tab 2 in createPurchase mode.
     */
    private int isDevice = 1; //是否是设备
    /**
     * 1 while the tab with id 3 is active. Bind then reads amount, projectDescription and
     * detailRemark instead of planRemark and goodsRemark.
     */
    private int isAmount;
    /**
     * 0 means the next successful page load on a non-device tab must fetch the filter tree. The
     * load sets it to 1 so the tree is fetched once per tab.
     */
    private int isLoadScreen;

    /**
     * Label of the category root node and of the centre tab, "清单汇总" on tab 3 and "全部分类" otherwise.
     * Tree and group clicks compare names against it to clear the category filter.
     */
    private String categoryStr = "全部分类";
    /**
     * Category tree picks sent in the JSON POST. A level-1 node fills bookId and any deeper node
     * fills detailId.
     */
    private String bookId = "", detailId = "";

    /**
     * Brand tree nodes (mDatas) and category tree nodes (mDatas1). Each list starts with a root
     * node whose id and pid are both 0, and initScreen builds the tree adapters from them.
     */
    private List<FrameWork> mDatas = new ArrayList<>();
    private List<FrameWork> mDatas1 = new ArrayList<>();
    /**
     * userId and userType come from the tab response and are sent only in the JSON POST. googsId
     * is nonzero only during the reload that follows a new material being created.
     */
    private int userType;
    private int userId;
    private int googsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.home_material_purchase_auxiliary_main);

        // Read before anything else because these two values choose the list url and the query of
        // the tab request further down.
        isNailSupply = getIntent().getIntExtra("isNailSupply", 0);//是否是定制  1--定制
        createPurchase = getIntent().getIntExtra("createPurchase", 0);//是否动态创建采购申请

        if (createPurchase == 1) {//包含已选材料  编辑材料 直接跳转


            if (goodids == null) {
                goodids = new HashMap<>();
            }
            for (int i = 0; i < goodids.size(); i++) {
                if (TextUtils.isEmpty(mPostGoodIds)) {
                    mPostGoodIds = goodids.get(i);
                } else {
                    mPostGoodIds = mPostGoodIds + "," + goodids.get(i);
                }
            }
            // The cast is unchecked, so the caller must put a list of
            // AuxiliaryPurchaseMaterialList under "mates".
            mMateScreenList = (List<Material.AuxiliaryPurchaseMaterialList>) getIntent().getSerializableExtra("mates");
            if (mMateScreenList == null) {
                mMateScreenList = new ArrayList<>();
            }
        }
        BLHide = getIntent().getIntExtra("BLHide", 0);//定制平台查看
        projectId = getIntent().getIntExtra("projectId", 0);//传递项目ID过来
        orderId = getIntent().getIntExtra("orderId", 0);
        // Used as the subdomain of the absolute url for the budget list tab (id 3).
        companycode = getIntent().getStringExtra("companycode");

        // Shown before each request and dismissed in onSuccess and onFailure. Show calls are
        // wrapped in try blocks that only print any exception.
        mDialog = new LoadingDialog(AuxiliaryMaterialsActivity.this, R.style.LodingDialogStyle);
        mback_btn = (Button) findViewById(R.id.mback_btn);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);

        mTitleRecyclerview = (RecyclerView) findViewById(R.id.title_recyclerview);
        // The select-all row. getData hides it and shows it again only for the absolute-url
        // (budget) list.
        mAllChoseLinear = (LinearLayout) findViewById(R.id.all_chose_linear);
        mAllChoseView = findViewById(R.id.all_chose_view);
        mAllChoseLinear.setOnClickListener(this);

        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        checkTv = (TextView) findViewById(R.id.tv_check);
        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        allPurchaseBtn = (Button) findViewById(R.id.all_purchase_principal);
        principalBtn = (Button) findViewById(R.id.purchase_principal_btn);
        auxiliaryBtn = (Button) findViewById(R.id.purchase_auxiliary_btn);
        quotebookBtn = (Button) findViewById(R.id.purchase_quotebook_btn);

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索材料名称或型号");
        searchView.setHintImage(R.drawable.serach3);

        // The add button gets its text and click listener only when the permission_params_nb
        // preference equals 1 and the screen was not opened from the custom platform (BLHide 0).
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") == 1 && BLHide == 0) {//智能算料  权限 定制平台不可配置
            newPurchaseAddmaterial = (Button) findViewById(R.id.mintent_show);
            newPurchaseAddmaterial.setText("新增  ");
            newPurchaseAddmaterial.setOnClickListener(this);
        }

        tabBtn = (GeneralTab) findViewById(R.id.tabBtn_view);
        // Left, centre and right tab labels. For the device tab the right label is later set to an
        // empty string and its tab turned off.
        tabBtn.setContent("全部品牌", categoryStr, "材料大类");
        tabBtn.setClearStyle();
        tabBtn.setOnTabClick(this);

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String value) {
                // A search restarts at page 1 and removes any "&keyword=" fragment from the value
                // before it is stored as keyWord.
                pageIndex = 1;
                keyWord = value.replace("&keyword=", "");
                getData("");
            }
        });
        // In createPurchase mode the list url has no orderId, because the selection is handed back
        // instead of being added to an existing order.
        if (createPurchase == 1) {//包含已选材料  编辑材料 直接跳转
            url = "/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId + "&ordertype="
                    + isNailSupply;
        } else {
            url = "/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId + "&ordertype="
                    + isNailSupply;
        }
        mback_btn.setOnClickListener(this);
        allPurchaseBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        quotebookBtn.setOnClickListener(this);
        // Must run before the next line, because it looks up mChildList, which would otherwise
        // still be null.
        initScreenView();
        mScreenUserAdapter = new ChangeScreenAdapter(AuxiliaryMaterialsActivity.this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        // First adapter on the empty mList. Bind replaces it on every page-1 load, so listeners
        // must be set again on each new instance.
        recordAdapter = new AuxiliaryMaterialsListNewCountAdapter(AuxiliaryMaterialsActivity.this, mList);
        recordAdapter.setAuxiliaryLis(this);
        recordAdapter.setPurchaseCountListener(this);//采购数量
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // PullToRefresh in both directions. Pull-down reloads from page 1 and pull-up fetches the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        // 上拉加载 下拉刷新 数据初始化
        mScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {// 下拉刷新
                        // A pull-down also clears the search box and keyword, so the refreshed
                        // list is unfiltered by text while brand and category filters stay.
                        searchView.setClear();
                        keyWord = "";
                        pageIndex = 1;
                        getData("");
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {// 上拉更新
                        // Bind appends pages above 1 to mList, so incrementing here adds rows
                        // below the current ones.
                        pageIndex++;
                        getData("");
                    }
                });
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests the tab list (tag 357). In createPurchase mode the query adds isDevice=1 and
        // the hide flag, so the server can include device rows and handle custom-platform viewing.
        if (createPurchase == 1) {
            if (BLHide == 1) {
                // mainProperty stays at its default 0 unless the activity comes from the custom
                // platform in createPurchase mode. It is sent in every form POST.
                mainProperty = 5;//从定制平台上过来的
                tabIndex = 2;
                findViewById(R.id.all_titlename).setVisibility(View.VISIBLE);
            }
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materiallisttab&version=1&isDevice=1&projectid="
                    + projectId + "&ordertype=" + isNailSupply + "&hide=" + BLHide, 357, this);
        } else {
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materiallisttab&version=1&projectid="
                    + projectId + "&ordertype=" + isNailSupply, 357, this);
        }
    }

    //获取数据
    public void getData(String params) {
        // The params argument is not read. The whole request is built from the current field
        // values, so callers must set pageIndex and the filters first.
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hidden by default and shown again just below only for the absolute-url budget list, the
        // one list where select-all is offered.
        mAllChoseLinear.setVisibility(View.GONE);
        if (url.contains("http")) {
            mAllChoseLinear.setVisibility(View.VISIBLE);
            // Budget-list request: filters, project, user and tab go into a JSON body, and
            // pageIndex and Config.pageSize are passed separately. The reply arrives as tag 355
            // like the form POST.
            Map<String, Object> mapHttp = new HashMap<>();
            mapHttp.put("keyWord", keyWord);
            mapHttp.put("projectinfo", "" + projectId);
            mapHttp.put("mobile", Utils.getUsername(this));
            mapHttp.put("tabIndex", "" + tabIndex);
            mapHttp.put("commconfigId", "" + lostid);
            mapHttp.put("brandId", "" + bid);
            mapHttp.put("detailId", "" + detailId);
            mapHttp.put("bookId", "" + bookId);
            mapHttp.put("googsId", "" + googsId);
            mapHttp.put("userId", "" + userId);
            mapHttp.put("userType", "" + userType);

            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex,
                    Config.pageSize, 355, mapHttp, this);
        } else {
            // The device tab overwrites url with the device endpoint. A later tab click sets url
            // again, so the change lasts only while tab 4 is active.
            if (tabIndex == 4) {//设备获取材料列表
                url = "/newmobilehandle/deviceManagement.ashx?action=materiallist&projectId=" + projectId;
            }
            Map<String, String> map = new HashMap<>();
            map.put("keyWord", keyWord);
            // Form POST (tag 355). The filters go in the query string, cid under both categoryId
            // and category and bid under both brandId and brandInfo. The keyword goes in the form
            // body, so it needs no URL encoding here.
            HttpClientManager.getInstance().volleyStringRequest_POST_PAGE(url + "&tabIndex=" + tabIndex
                            + "&commconfigId=" + lostid + "&categoryId=" + cid + "&brandId=" + bid + "&googsId=" + googsId
                            + "&isDevice=" + isDevice + "&category="
                            + cid + "&brandInfo=" + bid + "&mainProperty=" + mainProperty,
                    pageIndex, Config.pageSize, 355, map, this);
        }
    }

    //绑定筛选数据
    public void BindType(String result) {
        // Rebuilds the brand list, the category list and the origin list from the "data" object of
        // the reply. Each list gets an "all" entry first, and the entry matching the current
        // filter id is marked with state 1.
        JSONObject object = JSONObject.parseObject(JSONObject.parseObject(result).getString("data"));
        cleft.clear();
        ccenter.clear();
        mUserList.clear();
        // The leading "全部品牌" entry is marked selected exactly when no brand filter is set.
        BillSipnner sipnner = new BillSipnner();
        sipnner.id = 0;
        sipnner.name = "全部品牌";
        if (bid.equals("")) {
            sipnner.state = 1;
        } else {
            sipnner.state = 0;
        }
        cleft.add(sipnner);
        BillSipnner sipnner1 = new BillSipnner();
        sipnner1.id = 0;
        sipnner1.name = categoryStr;
        if (cid.equals("")) {
            sipnner1.state = 1;
        } else {
            sipnner1.state = 0;
        }
        ccenter.add(sipnner1);
        // Parses top-level brands and their "chilRows" children. For example, with bid "12" a
        // brand whose brandnameId is 12 gets state 1; with bid "", Integer.valueOf throws and the
        // catch leaves state 0.
        JSONArray json = JSON.parseArray(object.getString("brandrows"));
        if (json != null) {
            for (int i = 0; i < json.size(); i++) {
                JSONObject userJson = JSON.parseObject(json.get(i).toString());
                if (userJson != null) {
                    BillSipnner sipnner2 = new BillSipnner();
                    sipnner2.id = userJson.getIntValue("brandnameId");
                    sipnner2.name = userJson.getString("brandName");
                    try {
                        if (Integer.valueOf(bid) == sipnner2.id) {
                            sipnner2.state = 1;
                        } else {
                            sipnner2.state = 0;
                        }
                    } catch (Exception e) {
                        sipnner2.state = 0;
                    }
                    sipnner2.sipnnerList = new ArrayList<>();
                    JSONArray sonJson = userJson.getJSONArray("chilRows");
                    if (sonJson != null) {
                        for (int j = 0; j < sonJson.size(); j++) {
                            JSONObject sonObject = sonJson.getJSONObject(j);
                            BillSipnner childSippner = new BillSipnner();
                            childSippner.id = sonObject.getIntValue("chilBrandnameId");
                            childSippner.name = sonObject.getString("chilBrandName");
                            try {
                                if (Integer.valueOf(bid) == childSippner.id) {
                                    childSippner.state = 1;
                                } else {
                                    childSippner.state = 0;
                                }
                            } catch (Exception e) {
                                childSippner.state = 0;
                            }
                            sipnner2.sipnnerList.add(childSippner);
                        }
                    }
                    cleft.add(sipnner2);
                }
            }
        }
        // Categories get the same two-level treatment as brands, compared against cid instead of
        // bid.
        JSONArray userJson = JSON.parseArray(object.getString("categoryRows"));
        if (userJson != null) {
            for (int i = 0; i < userJson.size(); i++) {
                JSONObject json1 = JSON.parseObject(userJson.get(i).toString());
                if (json1 != null) {
                    BillSipnner sipnner2 = new BillSipnner();
                    sipnner2.id = json1.getIntValue("categoryId");
                    sipnner2.name = json1.getString("categoryName");
                    try {
                        if (Integer.valueOf(cid) == sipnner2.id) {
                            sipnner2.state = 1;
                        } else {
                            sipnner2.state = 0;
                        }
                    } catch (Exception e) {
                        sipnner2.state = 0;
                    }
                    sipnner2.sipnnerList = new ArrayList<>();
                    JSONArray sonJson = json1.getJSONArray("chilRows");
                    if (sonJson != null) {
                        for (int j = 0; j < sonJson.size(); j++) {
                            JSONObject sonObject = sonJson.getJSONObject(j);
                            BillSipnner childSippner = new BillSipnner();
                            childSippner.id = sonObject.getIntValue("chilCategoryId");
                            childSippner.name = sonObject.getString("chilCategoryName");
                            try {
                                if (Integer.valueOf(cid) == childSippner.id) {
                                    childSippner.state = 1;
                                } else {
                                    childSippner.state = 0;
                                }
                            } catch (Exception e) {
                                childSippner.state = 0;
                            }
                            sipnner2.sipnnerList.add(childSippner);
                        }
                    }
                    ccenter.add(sipnner2);
                }
            }
        }


        // The origin list starts with "全部产地", which is selected while lostid is empty. The rows
        // after it come from localityRows and use the same compare-or-catch rule as the other
        // lists.
        ChangeScreen chasc = new ChangeScreen();
        chasc.id = 0;
        chasc.name = "全部产地";
        if (lostid.equals("")) {
            chasc.state = 1;
        } else {
            chasc.state = 0;
        }
        mUserList.add(chasc);
        JSONArray userJSON = JSON.parseArray(object.getString("localityRows"));
        if (userJSON != null) {
            for (int i = 0; i < userJSON.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(userJSON.get(i).toString());
                if (jsonObject != null) {
                    ChangeScreen chas = new ChangeScreen();
                    chas.id = jsonObject.getIntValue("id");
                    chas.name = jsonObject.getString("localityName");
                    try {
                        if (Integer.valueOf(lostid) == chas.id) {
                            chas.state = 1;
                        } else {
                            chas.state = 0;
                        }
                    } catch (Exception e) {
                        chas.state = 0;
                    }
                    mUserList.add(chas);
                }
            }
        }
        // Only the origin list has an adapter refreshed here. The brand and category lists are
        // plain data.
        mScreenUserAdapter.notifyDataSetChanged();

    }

    @Override
    public void onSuccess(String result, int tag) {
        // Every reply first closes the loading dialog and ends any pull-to-refresh, whether or not
        // its status is 200.
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScrollView.onRefreshComplete();
        // Tag 355 is a list page. After it is bound, the filter tree is requested once per tab.
        // The device tab is excluded because its tree was already requested when that tab was
        // chosen.
        if (tag == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(result);
                if (isLoadScreen == 0 && tabIndex != 4) {//筛选
                    isLoadScreen = 1;
                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&projectId=" + projectId, 732, this);
                }
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
        } else if (tag == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {//成功
                JSONObject data = JSON.parseObject(json.getString("data"));
                // Kept for the JSON POST, which sends userId and userType with every budget-list
                // request.
                userId = data.getIntValue("userId");//userId
                userType = data.getIntValue("userType");//userType
                JSONArray json2 = JSON.parseArray(data.getString("rows"));
                if (json2 != null) {
                    mTitleBar.clear();
                    for (int i = 0; i < json2.size(); i++) {
                        JSONObject json10 = json2.getJSONObject(i);
                        AllTitleBar allTitle = new AllTitleBar();
                        allTitle.id = json10.getIntValue("id");
                        allTitle.name = json10.getString("name");
                        // Example: rows [{id:3},{id:2}] make tabIndex 3, isAmount 1, categoryStr
                        // "清单汇总" and url absolute, so getData takes the JSON POST branch.
                        if (i == 0) {
                            tabIndex = allTitle.id;
                            isDevice = 0;
                            // Only tab 2 in createPurchase mode asks the server to include device
                            // rows. Every other tab sends isDevice 0.
                            if (tabIndex == 2 && createPurchase == 1) {
                                isDevice = 1;
                            }
                            allTitle.isCheck = 1;
                            if (tabIndex == 3) {
                                isAmount = 1;
                                url = "https://" + companycode + ".materials.example/api/callbacksynchronization/getbudgetproductlist";
                            }
                            if (tabIndex == 3) {
                                isLoadScreen = 0;
                                categoryStr = "清单汇总";
                            } else {
                                isLoadScreen = 0;
                                categoryStr = "全部分类";
                            }
                            // The device tab has no extra filter. Its right label is set to empty,
                            // that tab is turned off with setSettingTable(1, 1, 0), and its filter
                            // tree comes from the device endpoint under the same tag 732.
                            if (tabIndex == 4) {//设备
                                tabBtn.setContent("全部品牌", categoryStr, "");
                                tabBtn.setSettingTable(1, 1, 0);
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=4&projectId=" + projectId, 732, this);
                            } else {
                                tabBtn.setContent("全部品牌", categoryStr, "材料大类");
                                // The right filter is enabled only while the right tab still has a
                                // label, which the line above has just set for non-device tabs.
                                if (!tabBtn.getRightContent().equals("")) {
                                    tabBtn.setSettingTable(1, 1, 1);
                                    //筛选
                                    isLoadScreen = 0;
                                }
                            }
                        }
                        mTitleBar.add(allTitle);
                    }
                }
                // Viewing from the custom platform loads the list straight away and returns. In
                // that case the title bar gets no layout manager or adapter.
                if (BLHide == 1) {//从定制平台查看材料列表
                    try {
                        mDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getData("");
                    return;
                } else if (mTitleBar.size() == 0) {//定制：暂无资产或材料
                    tabIndex = -1;
                    ToastUtils.showShortCenterToast(this, "没有材料可选取，请前往配置");
                    finish();
                    DialogBox.alertFins(this, json.getString("msg"));
                    return;
                }

                // More than five tabs scroll horizontally in a bar of fixed size. Five or fewer
                // share a grid with one column per tab and vertical scrolling turned off; for
                // example, three tabs give three equal columns.
                if (mTitleBar.size() > 5) {
                    DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.756), Utils.dip2px(this, 29), mTitleRecyclerview);
                    LinearLayoutManager manager = new LinearLayoutManager(this);
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    mTitleRecyclerview.setLayoutManager(manager);
                } else {
                    GridLayoutManager gridManager = new GridLayoutManager(this, mTitleBar.size()) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }

                    };
                    mTitleRecyclerview.setLayoutManager(gridManager);
                }
                mTitleAdapter = new AllTitleBarAdapter(AuxiliaryMaterialsActivity.this, mTitleBar);
                // A tab click does nothing if that tab is already checked. Otherwise it moves the
                // check mark, resets the page, updates the tab-dependent fields and reloads the
                // list.
                mTitleAdapter.setAllTitleBarFace(new AllTitleBarAdapter.AllTitleBarFace() {
                    @Override
                    public void getClick(int position) {
                        if (mTitleBar.get(position).isCheck == 1) {
                            return;
                        }
                        for (int i = 0; i < mTitleBar.size(); i++) {
                            AllTitleBar allTitle = mTitleBar.get(i);
                            allTitle.isCheck = 0;
                            mTitleBar.set(i, allTitle);
                        }
                        AllTitleBar allTitle = mTitleBar.get(position);
                        allTitle.isCheck = 1;
                        mTitleBar.set(position, allTitle);
                        mTitleAdapter.notifyDataSetChanged();
                        pageIndex = 1;
                        tabIndex = mTitleBar.get(position).id;
                        isDevice = 0;
                        if (tabIndex == 3) {
                            isLoadScreen = 0;
                            categoryStr = "清单汇总";
                            isAmount = 1;
                            // Utils.getNoConnectRongHost() together with one specific company code
                            // selects a different host. In all other cases the company-code
                            // subdomain is used.
                            if (Utils.getNoConnectRongHost()) {
                                if (companycode.equals("XIAO")) {
                                    url = "http://192.168.1.254:91/api/callbacksynchronization/getbudgetproductlist";
                                } else {
                                    url = "https://" + companycode + ".materials.example/api/callbacksynchronization/getbudgetproductlist";
                                }
                            } else {
                                url = "https://" + companycode + ".materials.example/api/callbacksynchronization/getbudgetproductlist";
                            }
                        } else {
                            isLoadScreen = 0;
                            categoryStr = "全部分类";
                            isAmount = 0;
                            // Every non-budget tab returns to the relative materiallist url.
                            // getData then rewrites it again for the device tab.
                            url = "/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId + "&ordertype="
                                    + isNailSupply;
                        }
                        {
                            if (tabIndex == 2 && createPurchase == 1) {
                                isDevice = 1;
                            }
                            if (tabIndex == 4) {//设备
                                tabBtn.setContent("全部品牌", categoryStr, "");
                                tabBtn.setSettingTable(1, 1, 0);
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=4&projectId=" + projectId, 732, AuxiliaryMaterialsActivity.this);
                            } else {
                                tabBtn.setContent("全部品牌", categoryStr, "材料大类");
                                if (!tabBtn.getRightContent().equals("")) {
                                    tabBtn.setSettingTable(1, 1, 1);
                                    //筛选
                                    isLoadScreen = 0;
                                }
                            }
                        }
                        getData("");
                    }
                });
                // The list is first loaded only after the title adapter and its click handler are
                // in place.
                mTitleRecyclerview.setAdapter(mTitleAdapter);
                {
                    try {
                        mDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getData("");
                }
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
        } else if (tag == 732) {//获取筛选数据
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {//成功
                BindType1(result);
                if (url.contains("http")) {
                    mDatas1.clear();
                    FrameWork frame = new FrameWork();
                    frame.setId(0);
                    frame.setpId(0);
                    MemberInfo info = new MemberInfo();
                    info.name = categoryStr;
                    frame.setInfo(info);
                    mDatas1.add(frame);

                    // Rebuilds the tree adapters right away, so the category panel shows just the
                    // root until the 5717 reply arrives.
                    initScreen();

                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getBQD&projectId=" + projectId, 5717, this);
                }
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
        } else if (tag == 5717) {//获取筛选数据
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {//成功
                BindType2(result);
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
        } else if (tag == 20872) {//添加材料采购
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (tag == 5682) {//判断是否有新建材料权限
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.builder();
                dialog.setTitle("请选择");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.addSheetItem("新增材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivityForResult(new Intent(AuxiliaryMaterialsActivity.this, AddMaterialsActivity.class), 355);
                    }
                });
                // The device option uses the same preference gate as the add button, so this sheet
                // can also offer only the material option.
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") == 1) {//智能算料  权限 定制平台不可配置
                    dialog.addSheetItem("新增未购设备", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivityForResult(new Intent(AuxiliaryMaterialsActivity.this, CreateInLibraryEquipmentActivity.class)
                                    .putExtra("type", 0)
                                    .putExtra("auxiliary", 1), 355);
                        }
                    });
                }
                dialog.show();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        try {
            // On failure the dialog and refresh spinner are cleared the same way as on success,
            // and Config.setRequestFailure handles the message.
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    //选取物品id
    @Override
    public void setAdd(String goodSId, String proposedId, String id) {
        //判断集合中是否存在当前选中材料
        if (!goodids.containsKey(id)) {//List中没有当前选取的材料
            // id is the "id,proposedId,currentPosition" key from the adapter. Existing keys are
            // not overwritten, so picking the same row twice keeps its first goods id.
            goodids.put(id, goodSId);
        }
        //判断集合中是否存在当前选中的采购建议
        if (!proposedList.containsKey(id)) {// List中没有当前选取的采购建议
            // proposedList must receive a key for each key in goodids, because confirm compares
            // the two map sizes before submitting.
            proposedList.put(id, proposedId);
        }
        calculationMaterial();
    }

    //删除选中的物品id
    @Override
    public void setRemove(String goodSId, String proposedId, String id) {
        // Deletes by key only, so goodSId and proposedId are not needed. Removing a key that is
        // not present changes nothing.
        goodids.remove(id);
        proposedList.remove(id);
        calculationMaterial();
    }

    //计算选中了多少已选材料
    private void calculationMaterial() {
        // Totals come from the adapter's selected list: money is the sum of price times count,
        // done with DoubleArithUtil, and number is the sum of counts. Example: "12.5" × 2 and "3"
        // × 1 give labels "3.0" and "¥28.0".
        double money = 0.00;
        String text = "";
        double number = 0;
        // If any price is missing or not numeric, Double.valueOf throws and the empty catch leaves
        // both labels unchanged.
        try {
            String ids = "";
            for (int i = 0; i < recordAdapter.getSelectList().size(); i++) {
                money = DoubleArithUtil.add(money, DoubleArithUtil.mul(Double.valueOf(recordAdapter.getSelectList().get(i).j_salePrice), recordAdapter.getSelectList().get(i).count));
                number += recordAdapter.getSelectList().get(i).count;
                ids += "," + recordAdapter.getSelectList().get(i).goodsId;
            }
            String text0 = money + "";
            isSelectTv.setText(number + "");
            selectMaterialMoney.setText("¥" + text0);
            for (Map.Entry<String, String> entry : recordAdapter.getList().entrySet()) {
                text += "," + entry.getKey() + "--" + entry.getValue();
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the selection and cached lists when the activity is destroyed.
        goodids.clear();
        mUserList.clear();
        auxiliaryList.clear();
        mList.clear();
        mAllList.clear();
    }

    //    绑定辅材数据
    public void Bind(String result) {
        // Bind parses one page. Page 1 also rebuilds the adapter and carries the existing
        // selection over to it, while later pages only append rows.
        JSONObject resultJson = JSON.parseObject(result);
        //初次加载
        if (pageIndex == 1) {
            // Before the adapter is replaced, its selection map is copied into goodids, and in
            // createPurchase mode its selected list is copied too, so no pick is lost.
            mList.clear();
            for (Map.Entry<String, String> entry : recordAdapter.getList().entrySet()) {
                //添加每项的材料ID和材料名称
                goodids.put(entry.getKey(), entry.getValue());
            }
            if (createPurchase == 1) {
                mMateChoiseList.clear();
                mMateChoiseList.addAll(recordAdapter.getSelectList());
            }
            // A fresh adapter per first page means rows from a previous filter or tab are not
            // reused. Its listeners must be set again because they belong to the old instance.
            recordAdapter = new AuxiliaryMaterialsListNewCountAdapter(AuxiliaryMaterialsActivity.this, mList);
            recordAdapter.setAuxiliaryLis(this);
            recordAdapter.setPurchaseCountListener(this);//采购数量
            if (createPurchase == 1) {
                //再次初始化是  重新添加已选中材料
                recordAdapter.setSelectList(mMateChoiseList);
            }
            gencenter_list.setAdapter(recordAdapter);
        }
        // Rows are read from data.rows. A missing array adds nothing, and the page-1 steps below
        // still run.
        JSONArray jsonArray = JSON.parseArray(JSON.parseObject(resultJson.getString("data")).getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                if (json != null) {
                    Material.AuxiliaryPurchaseMaterialList mate = new Material.AuxiliaryPurchaseMaterialList();
                    // currentPosition is the 1-based index within this page, not within all pages.
                    // The key "id,proposedId,currentPosition" depends on it, so the same material
                    // at another position counts as a different selection.
                    mate.currentPosition = i + 1;
                    mate.id = json.getIntValue("id");
                    mate.goodsId = json.getIntValue("goodsId");
                    mate.allowQty = json.getDoubleValue("allowQty");
                    mate.requestedCount = json.getDoubleValue("requestedCount");
                    mate.consumedCount = json.getDoubleValue("consumedCount");
                    // Device rows carry only the basic fields and type 1. Material rows also carry
                    // price, stock, unit and the remark fields.
                    if (tabIndex == 4) {
                        mate.name = json.getString("name");
                        mate.barCode = json.getString("barCode");
                        mate.brandName = json.getString("brandName");
                        mate.categoryName = json.getString("categoryName");
                        mate.imgPath = json.getString("imagePath");
                        mate.type = 1;
                    } else {
                        mate.j_property = json.getIntValue("j_property");
                        mate.proposedId = json.getIntValue("proposedId");
                        mate.isKeepInt = json.getIntValue("isKeepInt");
                        mate.name = json.getString("name");
                        mate.unit = json.getString("unit");
                        mate.j_number = json.getString("j_number");
                        if (isAmount == 1) {
                            mate.amountHint = json.getString("amount") + "";
                            // amountHint keeps the server amount. When isKeepInt is 1 the default
                            // amount is rounded up, for example "2.3" becomes "3.0". Concatenating
                            // with "" turns a null field into the text "null".
                            if (mate.isKeepInt == 1 && !TextUtils.isEmpty(json.getString("amount"))) {
                                mate.amount = Math.ceil(Utils.setDouble(json.getString("amount"))) + "";
                            } else {
                                mate.amount = json.getString("amount") + "";
                            }
                            mate.goodsRemark = json.getString("projectDescription") + "";
                            mate.remark = json.getString("detailRemark");
                        } else {
                            mate.remark = json.getString("planRemark");
                            mate.goodsRemark = json.getString("goodsRemark");
                        }
                        mate.isAmount = isAmount;
                        mate.spec = json.getString("spec");
                        mate.barCode = json.getString("barCode");
                        mate.brandName = json.getString("brandName");
                        mate.categoryName = json.getString("categoryName");
                        mate.j_salePrice = json.getString("j_salePrice");
                        mate.stock = json.getString("repertoryBlance");
                        mate.imgPath = json.getString("imgPath");
                        mate.desc = json.getString("remark");
                    }
                    // Marks a row as chosen when its key is already in goodids, which keeps
                    // earlier picks checked after a reload or filter change.
                    if (goodids.containsKey("" + mate.id + "," + mate.proposedId + "," + mate.currentPosition)) {
                        mate.isChoise = 1;
                    }
                    if (tabIndex == 2 && createPurchase == 1) {
                        mate.type = json.getIntValue("type");//用来判断是  0 材料    1 设备
                    }
                    // datasize is the index this row will take in mList, because it is read before
                    // the row is added.
                    mate.datasize = mList.size();
                    // A missing or zero amount reads as 0, so the default purchase count becomes
                    // 1. Otherwise it is the server amount.
                    if (json.getDoubleValue("amount") == 0) {
                        mate.count = 1;
                    } else {
                        mate.count = json.getDoubleValue("amount");//设置默认采购数量
                    }
                    // In createPurchase mode a previously selected row keeps the count the user
                    // entered. It is matched by id in the new adapter's restored selection.
                    if (createPurchase == 1) {
                        //再次初始化是  重新添加已选中山数据
                        for (int j = 0; j < recordAdapter.getSelectList().size(); j++) {//遍历集合  查看集合中是否有该材料
                            if (recordAdapter.getSelectList().get(j).id == mate.id) {//集合中存在该材料
                                mate.count = recordAdapter.getSelectList().get(j).count;//重新赋值数量
                                break;
                            }
                        }
                    }
                    mList.add(mate);
                    // Walks backwards so removing an item does not skip the next one. The old copy
                    // of the same key is dropped and the fresh row is appended, keeping one entry
                    // per key.
                    for (int j = mAllList.size() - 1; j >= 0; j--) {
                        if ((mAllList.get(j).id + "," + mAllList.get(j).proposedId + "," + mAllList.get(j).currentPosition)
                                .equals(mate.id + "," + mate.proposedId + "," + mate.currentPosition)) {
                            mAllList.remove(j);
                        }
                    }
                    mAllList.add(mate);
                }
            }
        }
        //初次加载的话，选中当前页包含的选中的材料
        if (pageIndex == 1) {
            //选中当前页包含的选中的材料
            Map<String, String> maps = new HashMap<>();
            // Rebuilds the adapter's selection map from goodids, keeping only keys that match a
            // loaded row and mapping each to that row's id. Picks whose rows are not loaded stay
            // in goodids but leave the adapter map.
            for (Map.Entry<String, String> entry : goodids.entrySet()) {
                for (int i = 0; i < mAllList.size(); i++) {
                    if (entry.getKey().equals(mAllList.get(i).id + "," + mAllList.get(i).proposedId
                            + "," + mAllList.get(i).currentPosition)) {
                        maps.put(mAllList.get(i).id + "," + mAllList.get(i).proposedId
                                + "," + mAllList.get(i).currentPosition, mAllList.get(i).id + "");
                    }
                }
            }
            recordAdapter.getList().clear();
            recordAdapter.getList().putAll(maps);
        }

        // The adapter is refreshed and the totals are recomputed so the labels match the restored
        // selection.
        recordAdapter.notifyDataSetChanged();
        calculationMaterial();

    }

    //刷选SIPNNER处理地方
    public void BindType1(String resultJson) {
        //刷选
        JSONObject object = JSONObject.parseObject(JSONObject.parseObject(resultJson).getString("data"));
        // Rebuilds the brand tree, the category tree and the extra-filter list from the tree
        // reply. The roots are added first so each tree has a node with id 0 and pid 0.
        mDatas.clear();
        mDatas1.clear();
        mUserList.clear();

        FrameWork frame = new FrameWork();
        frame.setId(0);
        frame.setpId(0);
        MemberInfo info = new MemberInfo();
        info.name = "全部品牌";
        frame.setInfo(info);
        mDatas.add(frame);

        FrameWork frame1 = new FrameWork();
        frame1.setId(0);
        frame1.setpId(0);
        MemberInfo info1 = new MemberInfo();
        info1.name = categoryStr;
        frame1.setInfo(info1);
        mDatas1.add(frame1);

        JSONArray json = JSON.parseArray(object.getString("brandrows"));
        if (json != null) {
            for (int i = 0; i < json.size(); i++) {
                JSONObject userJson = JSON.parseObject(json.get(i).toString());
                if (userJson != null) {
                    FrameWork frame2 = new FrameWork();
                    // Each node's id and pid come straight from the server, so the tree adapter
                    // builds the hierarchy from those pid links.
                    frame2.setId(userJson.getIntValue("id"));
                    frame2.setpId(userJson.getIntValue("pid"));
                    MemberInfo info2 = new MemberInfo();
                    info2.name = userJson.getString("name");
                    frame2.setInfo(info2);
                    mDatas.add(frame2);

                }
            }
        }
        JSONArray userJson = JSON.parseArray(object.getString("categoryRows"));
        if (userJson != null) {
            for (int i = 0; i < userJson.size(); i++) {
                JSONObject json1 = JSON.parseObject(userJson.get(i).toString());
                if (json1 != null) {
                    FrameWork frame2 = new FrameWork();
                    frame2.setId(json1.getIntValue("id"));
                    frame2.setpId(json1.getIntValue("pid"));
                    MemberInfo info2 = new MemberInfo();
                    info2.name = json1.getString("name");
                    frame2.setInfo(info2);
                    mDatas1.add(frame2);

                }
            }
        }
        // The tree adapters are rebuilt before the extra-filter list is filled. That list's own
        // adapter is refreshed at the end of this method.
        initScreen();

        // onItemClick compares against this head name "材料大类" to clear lostid, so the label must
        // stay the same in both places.
        ChangeScreen chasc = new ChangeScreen();
        chasc.id = 0;
        chasc.name = "材料大类";
        if (lostid.equals("")) {
            chasc.state = 1;
        } else {
            chasc.state = 0;
        }
        mUserList.add(chasc);
        JSONArray userJSON = JSON.parseArray(object.getString("commConfigRows"));
        if (userJSON != null) {
            for (int i = 0; i < userJSON.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(userJSON.get(i).toString());
                if (jsonObject != null) {
                    ChangeScreen chas = new ChangeScreen();
                    chas.id = jsonObject.getIntValue("id");
                    chas.name = jsonObject.getString("commConfigName");
                    try {
                        // Marks the entry matching lostid. An empty lostid makes Integer.valueOf
                        // throw, and the catch leaves every entry at state 0 except the head.
                        if (Integer.valueOf(lostid) == chas.id) {
                            chas.state = 1;
                        } else {
                            chas.state = 0;
                        }
                    } catch (Exception e) {
                        chas.state = 0;
                    }
                    mUserList.add(chas);
                }
            }
        }

        mScreenUserAdapter.notifyDataSetChanged();
    }

    /**
     * 绑定筛选_材料清单汇总
     *
     * @param resultJson
     */
    public void BindType2(String resultJson) {
        // Appends budget categories to mDatas1, which the 732 handler reset to just its root, so
        // calling this twice would add the nodes twice.
        JSONArray object = JSONArray.parseArray(JSONObject.parseObject(resultJson).getString("data"));
        if (object != null) {
            for (int i = 0; i < object.size(); i++) {
                JSONObject userJson = JSON.parseObject(object.get(i).toString());
                if (userJson != null) {
                    FrameWork frame2 = new FrameWork();
                    frame2.setId(userJson.getIntValue("newId"));
                    frame2.setpId(userJson.getIntValue("pid"));
                    MemberInfo info2 = new MemberInfo();
                    info2.name = userJson.getString("name");
                    // isChonse is isFilter + 1. Nodes with isFilter 0 get 1, which the category
                    // click listener ignores, so only nodes with isFilter 1 (isChonse 2) can be
                    // chosen as filters.
                    info2.isChonse = userJson.getIntValue("isFilter") + 1;
                    frame2.setInfo(info2);
                    mDatas1.add(frame2);
                }
            }
        }
        // Rebuilds both tree adapters so the new category nodes show up.
        initScreen();
        mScreenUserAdapter.notifyDataSetChanged();
    }

    //品牌处选择
    @Override
    public void tabLeft() {
        // Shows the brand list. The first tap opens the panel and flags brand as open, and a
        // second tap closes it. Because setClearNumberScreen clears the other flags, tapping
        // another tab opens its list at once.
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

    //分类处选择
    @Override
    public void tabCenter() {
        // Same toggle as tabLeft, for the category tree.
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

    //辅材筛选处选择
    @Override
    public void tabRight() {
        // Same toggle as tabLeft, for the extra-filter list.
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

    /**
     * Writes all three panel flags at once so only one can be set. The fourth argument is not
     * stored.
     */
    private void setClearNumberScreen(int allBrand, int allCategory, int additionalScreening, int allScreen) {
        isScreen1 = allBrand;
        isScreen2 = allCategory;
        isScreen3 = additionalScreening;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_chose_linear:
                // Nothing to toggle on an empty list. The tick image and selectType stay as they
                // are.
                if (mList.size() == 0) {
                    return;
                }
                // selectType tracks the select-all toggle. Selecting all marks rows without adding
                // them to goodids. Deselecting removes each row's "id,proposedId,position" entry
                // from goodids, proposedList and the adapter's selection.
                if (selectType == 0) {
                    // selectType is not reset by a reload, so after a filter change the next tap
                    // deselects first even if no visible row is ticked.
                    selectType = 1;
                    mAllChoseView.setBackgroundResource(R.drawable.selected_work);
                    for (int i = 0; i < mList.size(); i++) {
                        Material.AuxiliaryPurchaseMaterialList mate = mList.get(i);
                        mate.isChoise = 1;
                        mList.set(i, mate);
                    }
                } else {
                    selectType = 0;
                    mAllChoseView.setBackgroundResource(R.drawable.uncheck_work);
                    for (int i = 0; i < mList.size(); i++) {
                        Material.AuxiliaryPurchaseMaterialList mate = mList.get(i);
                        mate.isChoise = 0;
                        String key = mList.get(i).id + "," + mList.get(i).proposedId + "," + mList.get(i).currentPosition;
                        goodids.remove(key);
                        proposedList.remove(key);
                        recordAdapter.getList().remove(key);
                        mList.set(i, mate);
                    }
                }
                recordAdapter.notifyDataSetChanged();
                calculationMaterial();
                break;
            // Asks before leaving when anything is picked. The button labelled "取消" does nothing
            // and "退出" closes the screen.
            case R.id.mback_btn:
                if (goodids.size() > 0) {
                    new AlertDialog(this).builder().setTitle(
                            "温馨提示").setMsg(
                            "当前选择了部分材料，退出会导致需要重新选择，是否确认退出？").setCancelable(
                            false).setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                        }
                    }).setNegativeButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AuxiliaryMaterialsActivity.this.finish();
                        }
                    }).show();
                } else {
                    finish();
                }
                break;
            case R.id.mintent_show:
                // Checks server permission (tag 5682) before offering to create a material. The
                // answer opens the action sheet.
                mDialog.show();
                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkiscreategoods", 5682, this);
                break;
            case R.id.tv_check:
                // In createPurchase mode the selected rows go back to the caller as a Serializable
                // extra of an "isRefresh" broadcast and as an EventBus post. The screen then
                // closes without any server call.
                if (createPurchase == 1) {//包含已选材料  编辑材料 直接跳转
                    List<Material.AuxiliaryPurchaseMaterialList> mateScreens = recordAdapter.getSelectList();
                    Intent isWrite = new Intent();
                    isWrite.setAction("isRefresh");// 设置广播触发事件
                    isWrite.putExtra("mateScreens", (Serializable) mateScreens);
                    sendBroadcast(isWrite);

                    EventBus.getDefault().post(recordAdapter.getSelectList());
                    finish();
                    return;
                }
                // Entries from the adapter's selection map are also copied into goodids, so
                // selections the adapter holds are part of the submit.
                for (Map.Entry<String, String> entry : recordAdapter.getList().entrySet()) {
                    if (!goodids.containsKey(recordAdapter.getList().get(entry.getKey()))) {
                        goodids.put(entry.getKey(), entry.getValue());
                    }
                }
                // Each key in goodids needs a proposed id. If the two maps differ in size, the
                // submit stops with a message asking the user to reopen the screen.
                if (goodids.size() != proposedList.size()) {
                    ToastUtils.showShortCenterToast(this, "选取有误，请关闭打开重试!");
                    return;
                }
                // Builds "goodsId|proposedId" pairs separated by commas and removes the trailing
                // comma below. For example, two picks give "7|3,9|0", in HashMap iteration order.
                String goodsIds = "";
                for (Map.Entry<String, String> entry : proposedList.entrySet()) {
                    goodsIds += goodids.get(entry.getKey()) + "|" + proposedList.get(entry.getKey()) + ",";
                }

                if (!TextUtils.isEmpty(goodsIds)) {
                    String goodsstr = goodsIds.substring(0, goodsIds.length() - 1);
                    try {
                        mDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Map<String, String> map = new HashMap<>();
                    // The custom order builds its items from mList, the rows currently shown, with
                    // count fixed at 1 and the sale price, and posts them to the JG handler.
                    if (isNailSupply == 1) {//定制
                        JSONArray jsonArray = new JSONArray();
                        for (Map.Entry<String, String> entry : goodids.entrySet()) {
                            for (int i = 0; i < mList.size(); i++) {
                                if (entry.getKey().equals(mList.get(i).id + "," + mList.get(i).proposedId
                                        + "," + mList.get(i).currentPosition)) {
                                    JSONObject js = new JSONObject();
                                    js.put("goodsId", mList.get(i).id);
                                    js.put("count", 1);
                                    js.put("saleprice", mList.get(i).j_salePrice);
                                    jsonArray.add(js);
                                }
                            }
                        }
                        map.put("json", jsonArray.toString());
                        HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/JGHandler.ashx?action=addmaterial&projectid=" + projectId + "&orderid=" + orderId, 20872, map, this);
                    } else {
                        // Other orders send the pair string and a JSON item list taken from
                        // mAllList. Picks from any loaded page are included with their entered
                        // count, proposed id and both remarks.
                        map.put("goodsIdStr", goodsstr);
                        JSONArray jsonArray = new JSONArray();
                        for (Map.Entry<String, String> entry : goodids.entrySet()) {
                            for (int i = 0; i < mAllList.size(); i++) {
                                if (entry.getKey().equals(mAllList.get(i).id + "," + mAllList.get(i).proposedId
                                        + "," + mAllList.get(i).currentPosition)) {
                                    JSONObject js = new JSONObject();
                                    js.put("goodsId", mAllList.get(i).id);
                                    js.put("IsYsGoods", 1);
                                    js.put("count", mAllList.get(i).count + "");
                                    js.put("proposedId", mAllList.get(i).proposedId);
                                    js.put("goodRemark", mAllList.get(i).remark);
                                    js.put("MaterialIntroduce", mAllList.get(i).goodsRemark);
                                    jsonArray.add(js);
                                }
                            }
                        }
                        map.put("goodsjson", jsonArray.toString());
                        HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=addmaterial&v=1&projectId="
                                + projectId + "&orderId=" + orderId, 20872, map, this);//手机版新增材料
                    }
                } else {
                    ToastUtils.showShortToast(this, "请选择材料");
                }
                break;
            //点击遮罩关闭筛选布局
            case R.id.material_list_view:
                // Tapping the dimmed mask closes whichever filter panel is open and clears the tab
                // highlight.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
        }
    }

    //分组筛选
    @Override
    public void groupSrceen(int number) {
        // Uses the brand filter when the brand panel is open and the category filter otherwise.
        // Choosing the "all" label clears that id. The list reloads from page 1, and the tree is
        // fetched again with the new brand and category ids.
        BillSipnner sipnner = auxiliaryList.get(number);
        if (isScreen1 == 1) {
            bid = sipnner.id + "";
            tabBtn.setLeft(sipnner.name);
            if (sipnner.name.equals("全部品牌")) {
                bid = "";
            }
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        } else {
            cid = sipnner.id + "";
            tabBtn.setCenter(sipnner.name);
            if (sipnner.name.equals(categoryStr)) {
                cid = "";
            }
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        }
        setClearNumberScreen(0, 0, 0, 0);
        mListRela.setVisibility(View.GONE);
        tabBtn.setClearStyle();
    }

    @Override
    public void childSrceen(int gPor, int cPor) {
        // Same as groupSrceen, but takes the chosen child entry under the given group.
        BillSipnner sipnner = auxiliaryList.get(gPor).sipnnerList.get(cPor);
        if (isScreen1 == 1) {
            bid = sipnner.id + "";
            tabBtn.setLeft(sipnner.name);
            if (sipnner.name.equals("全部品牌")) {
                bid = "";
            }
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        } else {
            cid = sipnner.id + "";
            tabBtn.setCenter(sipnner.name);
            if (sipnner.name.equals(categoryStr)) {
                cid = "";
            }
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        }
        setClearNumberScreen(0, 0, 0, 0);
        mListRela.setVisibility(View.GONE);
        tabBtn.setClearStyle();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Handles taps on the extra-filter list as well as on material rows. The parent id tells
        // them apart, so extra-filter picks never open a detail screen.
        if (parent.getId() == R.id.material_addrees_list) {//材料大类选择
            ChangeScreen userScreen = mUserList.get(position);
            lostid = userScreen.id + "";
            tabBtn.setRight(userScreen.name);
            // Choosing the head "材料大类" means no extra filter, so lostid is cleared.
            if (userScreen.name.equals("材料大类")) {
                lostid = "";
            }
            // Without a filter only the head is marked. The try guards get(0) on an empty list,
            // which would otherwise throw.
            if (lostid.equals("")) {
                for (int i = 0; i < mUserList.size(); i++) {
                    ChangeScreen chas = mUserList.get(i);
                    chas.state = 0;
                    mUserList.set(i, chas);
                }
                try {
                    ChangeScreen chas = mUserList.get(0);
                    chas.state = 1;
                    mUserList.set(0, chas);
                } catch (Exception e) {
                }
            } else {
                // With a filter, the entry whose id equals lostid is marked. A lostid that is not
                // a number leaves every entry unmarked.
                for (int i = 0; i < mUserList.size(); i++) {
                    ChangeScreen chas = mUserList.get(i);
                    try {
                        if (Integer.valueOf(lostid) == chas.id) {
                            chas.state = 1;
                        } else {
                            chas.state = 0;
                        }
                    } catch (Exception e) {
                        chas.state = 0;
                    }
                    mUserList.set(i, chas);
                }
            }
            mScreenUserAdapter.notifyDataSetChanged();
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            pageIndex = 1;
            getData("");
        } else if (tabIndex == 4) {
            startActivity(new Intent(this, EquipmentDetailsActivity.class)
                    .putExtra("id", mList.get(position).id)
                    .putExtra("type", 0)//是否是库存明细  0 不是 1 是
                    .putExtra("auxiliary", 1));//是否是选材料 1 选
        } else {
            //跳转到采购材料详情
            Intent intent = new Intent(this, PurchaseMaterialDetailsActivity.class);
            // Other tabs open purchase material details with this row's id, property, count,
            // proposed id and remarks, plus the order context, so that screen can add the
            // material.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("status", 0);
            intent.putExtra("goodsId", mList.get(position).id);
            intent.putExtra("property", mList.get(position).j_property);
            intent.putExtra("count", mList.get(position).count);
            intent.putExtra("oderId", orderId);
            intent.putExtra("proposedId", mList.get(position).proposedId);
            intent.putExtra("isAmount", isAmount);
            if (isAmount == 1) {
                intent.putExtra("remark", mList.get(position).remark);
            } else {
                intent.putExtra("remark", mList.get(position).remark);
            }

            intent.putExtra("projectDescription", mList.get(position).goodsRemark);
            intent.putExtra("projectId", projectId);
            intent.putExtra("createPurchase", createPurchase);
            intent.putExtra("isNailSupply", isNailSupply);
            intent.putExtra("isAdd", true);
            startActivity(intent);
        }
    }

    @Override
    public void itemIntent(int position) {
        // Same navigation as a row tap in onItemClick, called by the adapter when the user opens a
        // row from inside the item.
        if (tabIndex == 4) {
            startActivity(new Intent(this, EquipmentDetailsActivity.class)
                    .putExtra("id", mList.get(position).id)
                    .putExtra("type", 0)//是否是库存明细  0 不是 1 是
                    .putExtra("auxiliary", 1));//是否是选材料 1 选
        } else {
            //跳转到采购材料详情
            Intent intent = new Intent(this, PurchaseMaterialDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("status", 0);
            intent.putExtra("goodsId", mList.get(position).id);
            intent.putExtra("property", mList.get(position).j_property);
            intent.putExtra("count", mList.get(position).count);
            intent.putExtra("oderId", orderId);
            intent.putExtra("proposedId", mList.get(position).proposedId);
            intent.putExtra("isAmount", isAmount);
            if (isAmount == 1) {
                intent.putExtra("remark", mList.get(position).remark);
            } else {
                intent.putExtra("remark", mList.get(position).remark);
            }

            intent.putExtra("projectDescription", mList.get(position).goodsRemark);
            intent.putExtra("projectId", projectId);
            intent.putExtra("createPurchase", createPurchase);
            intent.putExtra("isNailSupply", isNailSupply);
            intent.putExtra("isAdd", true);
            startActivity(intent);
        }
    }

    //点击编辑
    @Override
    public void edit(int type) {
        // Type 2 only recomputes the totals. Other types first hide the soft keyboard if the input
        // method is active and a decor view exists, then recompute.
        if (type == 2) {
            calculationMaterial();
            return;
        }
        //隐藏虚拟键盘
        InputMethodManager manager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            View view = getWindow().peekDecorView();
            if (view != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        calculationMaterial();
    }

    @Override
    public void subtract(int position) {
        // The adapter has already changed the count, so only the totals need updating.
        calculationMaterial();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    @Override
    public void input(int position, String count) {
        // Sets the typed count on the mList row, rounding up when isKeepInt is 1, so "2.1" becomes
        // 3.0. Text that is not a number throws, and the empty catch leaves the count unchanged.
        // The totals are not recomputed here.
        if (!TextUtils.isEmpty(count)) {
            Material.AuxiliaryPurchaseMaterialList mate = mList.get(position);
            try {
                if (mate.isKeepInt == 1) {
                    mate.count = Math.ceil(Double.valueOf(count));
                } else {
                    mate.count = Double.valueOf(count);
                }
                mList.set(position, mate);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void end(int position, String count) {
        // Same update as input, for when editing ends.
        if (!TextUtils.isEmpty(count)) {
            Material.AuxiliaryPurchaseMaterialList mate = mList.get(position);
            try {
                if (mate.isKeepInt == 1) {
                    mate.count = Math.ceil(Double.valueOf(count));
                } else {
                    mate.count = Double.valueOf(count);
                }
                mList.set(position, mate);
            } catch (Exception e) {
            }
        }
    }


    /**
     * 0 while select-all is off and 1 after it is turned on. Only the all_chose_linear tap changes
     * it.
     */
    private int selectType;

    private LinearLayout mAllChoseLinear;
    private View mAllChoseView;

    private void initScreenView() {
        // Finds the filter panel and its three lists. The mask closes the panel through onClick,
        // and extra-filter picks go through onItemClick.
        mListRela = (RelativeLayout) findViewById(
                R.id.material_list_rela);
        mBrandList = (ListView) findViewById(R.id.material_brand_list);
        mTypeList = (ListView) findViewById(R.id.material_type_list);
        mChildList = (ListView) findViewById(
                R.id.material_addrees_list);
        mViewList = findViewById(R.id.material_list_view);
        mViewList.setOnClickListener(this);
        mChildList.setOnItemClickListener(this);
    }

    //初始化品牌和分类筛选树
    private void initScreen() {
        // Builds new brand and category tree adapters from mDatas and mDatas1 each time it is
        // called. If construction throws, the exception is printed and the field keeps its earlier
        // adapter, which is then set on the list.
        try {
            mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeNewAdapter<>(mBrandList, this, mDatas, 1);
            mBrandAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // A brand node sets bid from its id, and the root "全部品牌" clears it. The list
                    // reloads from page 1 and the panel closes.
                    bid = node.getId() + "";
                    tabBtn.setLeft(node.getName().name);
                    if (node.getName().name.equals("全部品牌")) {
                        bid = "";
                    }
                    pageIndex = 1;
                    getData("");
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
            mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeNewAdapter<>(mTypeList, this, mDatas1, 1);
            mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Nodes marked isChonse 1 (budget categories with isFilter 0) are not filters,
                    // so tapping them does nothing.
                    if (node.getName().isChonse == 1) {
                        return;
                    }
                    cid = node.getId() + "";
                    // A level-1 category node sets bookId and clears detailId; any deeper node sets
                    // detailId and keeps bookId. Choosing the root label clears cid, bookId
                    // and detailId.
                    if (node.getLevel() == 1) {
                        bookId = node.getId() + "";
                        detailId = "";
                    } else {
                        detailId = node.getId() + "";
                    }
                    // The centre tab shows the node name. Picking the root label clears cid,
                    // bookId and detailId together, so no category id is left over.
                    tabBtn.setCenter(node.getName().name);
                    if (node.getName() != null) {
                        if (node.getName().name.equals(categoryStr)) {
                            cid = "";
                            detailId = "";
                            bookId = "";
                        }
                    } else {
                        cid = "";
                        detailId = "";
                        bookId = "";
                    }
                    pageIndex = 1;
                    getData("");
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter panel. Otherwise it behaves like the back button, with
        // the same confirm when picks exist. It returns false after handling, and other keys go to
        // the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                if (goodids.size() > 0) {
                    new AlertDialog(this).builder().setTitle(
                            "温馨提示").setMsg(
                            "当前选择了部分材料，退出会导致需要重新选择，是否确认退出？").setCancelable(
                            false).setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                        }
                    }).setNegativeButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AuxiliaryMaterialsActivity.this.finish();
                        }
                    }).show();
                } else {
                    finish();
                }
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a create screen opened from the action sheet returns result 293, its new goods id
        // is sent in one reload. getData builds the request before returning, so resetting googsId
        // to 0 afterwards keeps it out of later requests.
        if (requestCode == 355) {
            if (resultCode == 293) {
                googsId = data.getIntExtra("googsId", 0);
                getData("");
                googsId = 0;
            }
        }
    }
}
