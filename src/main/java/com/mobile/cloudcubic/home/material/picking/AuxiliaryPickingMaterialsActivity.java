/*
 * Runs a screen for picking materials from a paged, filterable list and submitting the choice.
 * onCreate reads the intent extras, builds the base list URL and sends two GET requests: one for
 * the title tabs and one for the brand/category filter tree. All responses come back through
 * onSuccess, which switches on the request code: 357 builds the tabs and loads the first page, 732
 * rebuilds the filter lists, 355 hands page rows to Bind, and 20872 reports the save result. The
 * filter, tab, search and pull handlers all share pageIndex, tabIndex, url, isAmount, keyWord,
 * bid, cid and lostid, and each of them calls getData afterwards. Confirming either returns the
 * selection to the caller by broadcast and EventBus, or posts it to the server under code 20872.
 */
package com.mobile.cloudcubic.home.material.picking;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.mobile.cloudcubic.home.material.purchase.AddMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.BillSipnner;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryExpandAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryPickingMaterialsListAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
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
 * Acts as its own listener for clicks, HTTP callbacks, list item clicks, the three filter tabs,
 * the two-level screen adapter and the row adapter's add/remove events, so all state changes go
 * through the methods of this one class.
 */
public class AuxiliaryPickingMaterialsActivity extends BottomActivity implements View.OnClickListener, HttpManagerIn, AdapterView.OnItemClickListener
        , GeneralTab.onTabCick, AuxiliaryExpandAdapter.AuxiliaryScreenLisneren, AuxiliaryPickingMaterialsListAdapter.AuxiliaryLis {
    private SideslipListView gencenter_list;
    private Button mback_btn;
    private PullToRefreshScrollView mScrollView;
    /**
     * One-based page number sent with each list request. Handlers that change the query reset it
     * to 1 so Bind replaces the rows, and pull-up increments it so Bind appends them.
     */
    private int pageIndex = 1;
    /**
     * Either a relative handler path with query parameters or a full https address. getData checks
     * whether it contains "http" to choose between the JSON POST and the form POST.
     */
    private String url;
    private int isNailSupply;// 是否是钉子供应：0 无，1 是
    private int projectId;
    private int orderId;
    private int isSaleSelect;
    private int createPurchase;//判断是否是采购计划领取材料：0 否，1 是
    private LoadingDialog mDialog;
    private int warehouse;
    private GeneralTab tabBtn;
    /**
     * Brand (cleft) and category (ccenter) entries with their child lists. Only BindType fills
     * them, always with a leading "all" entry whose id is 0.
     */
    private List<BillSipnner> cleft = new ArrayList<BillSipnner>();
    private List<BillSipnner> ccenter = new ArrayList<BillSipnner>();
    /**
     * Id handed back by a create screen in onActivityResult. It is non-zero only while that single
     * getData call builds its request.
     */
    private int googsId;
    /**
     * Rows shown by recordAdapter. Bind clears it on page 1 and appends to it on later pages, and
     * onItemClick and the confirm path index into it.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    /**
     * Counts passed in through the intent when createPurchase is 1. Bind removes each entry once
     * it has applied that entry's count to a row.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mMateScreenList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    /**
     * Holds a copy of the adapter's selection list while Bind swaps in a new adapter, so the
     * selection can be handed to the replacement.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mMateChoiseList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    /**
     * Brand, category and material-class filter ids as strings. An empty string means no filter,
     * and choosing an entry named "all …" sets the field back to empty.
     */
    private String bid = "", cid = "", lostid = "";
    private String companycode;
    private SearchView searchView;
    /**
     * Search text sent as keyWord in both request styles. The search callback strips any
     * "&keyword=" fragment from it.
     */
    private String keyWord = "";
    private Button principalBtn;
    private Button auxiliaryBtn;
    private TextView isSelectTv;
    private TextView checkTv;
    private Button quotebookBtn;
    /**
     * Category of rows requested. It starts at 2, is overwritten by the first title id in the 357
     * response, and is changed by the title taps and the segment buttons. The value 3 selects the
     * full-URL request with amounts, and the value 4 selects the device-specific filter and click
     * behaviour.
     */
    private int tabIndex = 2;
    /**
     * Source list that groupSrceen and childSrceen read by position; onDestroy clears it.
     */
    private List<BillSipnner> auxiliaryList = new ArrayList<BillSipnner>();
    /**
     * Flags for which dropdown is open: brand (1), category (2) or material class (3). At most one
     * is 1 after any call to setClearNumberScreen.
     */
    private int isScreen1, isScreen2, isScreen3;
    /**
     * Three lists that share the overlay mListRela: the brand tree, the category tree and the flat
     * material-class list. The tab handlers show exactly one of them.
     */
    private ListView mBrandList, mTypeList, mChildList;
    private View mViewList;
    private RelativeLayout mListRela;
    private ChangeScreenAdapter mScreenUserAdapter;
    /**
     * Material-class entries for mChildList, with state 1 marking the current lostid. BindType and
     * BindType1 rebuild this list in place, so mScreenUserAdapter keeps the same list instance.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    private AuxiliaryPickingMaterialsListAdapter recordAdapter;
    private ArrayList<String> goodids = new ArrayList<>();//所有选中的子项id
    /**
     * Comma-joined ids from the goodids extra, for example ["12","40"] becomes "12,40". It is sent
     * as goodsid when createPurchase is 1.
     */
    private String mPostGoodIds = "";
    private RecyclerView mTitleRecyclerview;
    private AllTitleBarAdapter mTitleAdapter;
    /**
     * Title tabs from the 357 response. Exactly one entry has isCheck 1 once the tabs are built.
     */
    private List<AllTitleBar> mTitleBar = new ArrayList<>();
    private Button allPurchaseBtn;
    private int formType;
    /**
     * Set to 1 when the rows carry an amount field (tabIndex 3 or the quote-book button), so Bind
     * reads "amount" only in that case.
     */
    private int isAmount = 0;
    private Button newPurchaseAddmaterial;//编辑状态的添加按钮
    private TreeListViewAdapter mBrandAdapter;
    private TreeListViewAdapter mTypeAdapter;
    /**
     * Flat brand (mDatas) and category (mDatas1) nodes, each carrying an id and a parent id.
     * BindType1 refills them before initScreen builds the tree adapters from them.
     */
    private List<FrameWork> mDatas = new ArrayList<FrameWork>();
    private List<FrameWork> mDatas1 = new ArrayList<FrameWork>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads every extra before any request goes out, because the URLs and request parameters
        // built below depend on the extras.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.home_material_picking_pickingauxiliary_activity);
        isNailSupply = getIntent().getIntExtra("isNailSupply", 0);
        createPurchase = getIntent().getIntExtra("createPurchase", 0);
        warehouse = getIntent().getIntExtra("warehouse", 0);
        formType = getIntent().getIntExtra("formType", 0);
        // A purchase-plan caller passes in its earlier picks. A null extra becomes an empty list,
        // so the contains and size calls later in the flow keep working.
        if (createPurchase == 1) {
            this.goodids = getIntent().getStringArrayListExtra("goodids");
            if (this.goodids == null) {
                this.goodids = new ArrayList<String>();
            }
            for (int i = 0; i < goodids.size(); i++) {
                if (TextUtils.isEmpty(mPostGoodIds)) {
                    mPostGoodIds = goodids.get(i);
                } else {
                    mPostGoodIds = mPostGoodIds + "," + goodids.get(i);
                }
            }
            // An unchecked cast of the serializable extra. A null value is replaced with an empty
            // list, so the count lookup in Bind can always iterate over it.
            mMateScreenList = (List<Material.AuxiliaryPurchaseMaterialList>) getIntent().getSerializableExtra("mates");
            if (mMateScreenList == null) {
                mMateScreenList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
            }
        }
        this.projectId = getIntent().getIntExtra("projectId", 0);
        this.orderId = getIntent().getIntExtra("orderId", 0);
        this.isSaleSelect = getIntent().getIntExtra("isSaleSelect", 0);
        companycode = "";
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        mback_btn = (Button) findViewById(R.id.mback_btn);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mTitleRecyclerview = (RecyclerView) findViewById(R.id.title_recyclerview);
        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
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
        //添加权限
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") == 1) {
            newPurchaseAddmaterial = (Button) findViewById(R.id.mintent_show);
            newPurchaseAddmaterial.setText("添加  ");
            newPurchaseAddmaterial.setOnClickListener(this);
        }
        tabBtn = (GeneralTab) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("全部品牌", "全部分类", "材料大类");
        tabBtn.setClearStyle();
        tabBtn.setOnTabClick(this);
        // A new search always restarts at page 1, so Bind clears the old rows instead of appending
        // to them.
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String string) {
                pageIndex = 1;
                keyWord = string;
                keyWord = keyWord.replace("&keyword=", "");
                getData("");
            }
        });
        // A purchase-plan caller requests rows by project only. Other callers also send orderId
        // and ordertype, and the tab and button handlers rebuild the URL in that second form.
        if (createPurchase == 1) {
            this.url = "/newmobilehandle/SaleBill.ashx?action=materiallist&projectId="
                    + projectId;
        } else {
            this.url = "/newmobilehandle/SaleBill.ashx?action=materiallist&projectId="
                    + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
        }
        mback_btn.setOnClickListener(this);
        allPurchaseBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        quotebookBtn.setOnClickListener(this);
        // initScreenView assigns mChildList and the other dropdown views, so it must run before
        // the adapter is set on mChildList.
        initScreenView();
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        // The adapter wraps mList by reference. On page 1 Bind builds a new adapter around the
        // same list.
        recordAdapter = new AuxiliaryPickingMaterialsListAdapter(this, mList);
        recordAdapter.setAuxiliaryLis(this);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures: pulling down reloads page 1 and pulling up requests the
        // next page. Each response or failure then calls onRefreshComplete.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                getData("");
            }
        });
        // The rows are not requested here. The first getData runs only after the 357 tab response
        // sets tabIndex. The 732 response fills the dropdown filters.
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materiallisttab&projectid="
                + projectId + "&ordertype=1", 357, this);
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&projectId="
                + projectId, 732, this);
    }

    /**
     * Builds one page request from the shared filter fields. Every response returns to onSuccess
     * or onFailure with code 355. The reason argument is not read.
     */
    public void getData(String reason) {
        // If showing the loading dialog throws, the exception is only logged and the request is
        // still sent.
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyWord", keyWord);
        // goodsid and formType go into the form parameters only for purchase-plan callers.
        if (createPurchase == 1) {
            params.put("goodsid", mPostGoodIds);
            params.put("formType", formType + "");
        }
        // A full URL takes the JSON POST, which sends every filter in the body along with the
        // project id and the username. The relative path instead carries the filters in the query
        // string.
        if (url.contains("http")) {
            Map<String, Object> paramsNew = new HashMap<String, Object>();
            paramsNew.put("keyWord", keyWord);
            paramsNew.put("projectinfo", "" + projectId);
            paramsNew.put("mobile", Utils.getUsername(this));
            paramsNew.put("goodsid", "" + mPostGoodIds);
            paramsNew.put("formType", formType + "");
            paramsNew.put("tabIndex", tabIndex + "");
            paramsNew.put("commconfigId", lostid + "");
            paramsNew.put("brandId", bid + "");
            paramsNew.put("categoryId", cid + "");
            paramsNew.put("googsId", googsId + "");
            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON_PAGE(url,
                    pageIndex, Config.pageSize, 355, paramsNew, this);
        } else {
            // The query string sends the category and brand ids under two names each and adds the
            // storehouse. The form parameters carry only keyWord, plus goodsid and formType when
            // createPurchase is 1.
            HttpClientManager.getInstance().volleyStringRequest_POST_PAGE(this.url +
                    "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&categoryId=" + cid +
                    "&brandId=" + bid + "&googsId=" + googsId + "&storehouse=" + warehouse + "&category=" + cid + "&brandInfo=" + bid, pageIndex, Config.pageSize, 355, params, this);
        }
    }

    //初始化筛选器
    private void initScreen() {
        // Builds the brand and category tree adapters from mDatas and mDatas1, which BindType1 has
        // just refilled. A tap on a node sets the filter id, reloads page 1 and closes the
        // dropdown.
        try {
            mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<>(mBrandList, this, mDatas, 1);
            mBrandAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // The node id becomes the brand filter, except for the "全部品牌" (all brands)
                    // root, which clears it to mean no brand filter.
                    bid = node.getId() + "";
                    tabBtn.setLeft(node.getName().name);
                    if (node.getName().name.equals("全部品牌"))
                        bid = "";
                    pageIndex = 1;
                    getData("");
                    // Resets all open flags, so the next tap on any tab opens its dropdown again.
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setAdapter runs even if building the adapter threw; in that case the list gets whatever
        // value the field already held.
        mBrandList.setAdapter(mBrandAdapter);
        try {
            mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<>(mTypeList, this, mDatas1, 1);
            mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Same flow as the brand tree, but for cid and the centre tab. The "全部分类" (all
                    // categories) root clears the category filter.
                    cid = node.getId() + "";
                    tabBtn.setCenter(node.getName().name);
                    if (node.getName() != null) {
                        if (node.getName().name.equals("全部分类"))
                            cid = "";
                    } else {
                        cid = "";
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
    public void onSuccess(String t, int type) {
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScrollView.onRefreshComplete();
        // 355 is a list page. On status 200 the rows go to Bind; otherwise the server message is
        // shown.
        if (type == 355) {
            JSONObject jsonFacility = Utils.jsonIsTrue(t);
            if (jsonFacility.getIntValue("status") == 200) {
                Bind(t);
            } else {
                DialogBox.alertFins(this, jsonFacility.getString("msg"));
            }
        } else if (type == 357) {
            JSONObject jsonFacility = Utils.jsonIsTrue(t);
            if (jsonFacility.getIntValue("status") == 200) {
                JSONArray JsonList = JSON.parseArray(JSON.parseObject(jsonFacility.getString("data")).getString("rows"));
                if (JsonList != null) {
                    mTitleBar.clear();
                    for (int i = 0; i < JsonList.size(); i++) {
                        JSONObject json = JsonList.getJSONObject(i);
                        AllTitleBar entity = new AllTitleBar();
                        entity.id = json.getIntValue("id");
                        entity.name = json.getString("name");
                        // The first row is marked checked and its id is copied into tabIndex. If
                        // that id is 3, the request switches to the full URL and isAmount becomes
                        // 1, so the first page carries amounts.
                        if (i == 0) {
                            tabIndex = entity.id;
                            entity.isCheck = 1;
                            if (tabIndex == 3) {
                                isAmount = 1;
                                url = "https://" + companycode + ".tenant-portal.example//api/callbacksynchronization/getbudgetproductlist";
                            }
                        }
                        mTitleBar.add(entity);
                    }
                }
                // With no tabs there is nothing to pick: tabIndex becomes -1, a toast is shown,
                // and the activity finishes before any list request is sent.
                if (mTitleBar.size() == 0) {
                    tabIndex = -1;
                    ToastUtils.showShortCenterToast(AuxiliaryPickingMaterialsActivity.this, "没有材料可选取，请前往配置");
                    finish();
                    DialogBox.alertFins(this, jsonFacility.getString("msg"));
                    return;
                }
                // The span count equals the number of tabs and vertical scrolling is disabled, so
                // the tabs sit in one row of equal-width cells, for example four tabs give four
                // columns.
                GridLayoutManager layoutManager = new GridLayoutManager(this, mTitleBar.size()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mTitleRecyclerview.setLayoutManager(layoutManager);
                mTitleAdapter = new AllTitleBarAdapter(this, mTitleBar);
                mTitleAdapter.setAllTitleBarFace(new AllTitleBarAdapter.AllTitleBarFace() {
                    @Override
                    public void getClick(int position) {
                        // Tapping the tab that is already active does nothing, which avoids
                        // reloading the same list.
                        if (mTitleBar.get(position).isCheck == 1) {
                            return;
                        }
                        // Clears isCheck on every tab and then sets it on the tapped one, so
                        // exactly one tab stays marked.
                        for (int i = 0; i < mTitleBar.size(); i++) {
                            AllTitleBar allTitleBar = mTitleBar.get(i);
                            allTitleBar.isCheck = 0;
                            mTitleBar.set(i, allTitleBar);
                        }
                        AllTitleBar allTitleBar = mTitleBar.get(position);
                        allTitleBar.isCheck = 1;
                        mTitleBar.set(position, allTitleBar);
                        mTitleAdapter.notifyDataSetChanged();
                        pageIndex = 1;
                        tabIndex = mTitleBar.get(position).id;
                        // Tab 3 reads from the full URL and shows amounts. Any other tab returns
                        // to the relative list URL with isAmount 0.
                        if (tabIndex == 3) {
                            isAmount = 1;
                            url = "https://" + companycode + ".tenant-portal.example//api/callbacksynchronization/getbudgetproductlist";
                        } else {
                            isAmount = 0;
                            url = "/newmobilehandle/SaleBill.ashx?action=materiallist&projectId="
                                    + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
                        }
                        getData("");
                        //设备时是4
                        if (tabIndex == 4) {
                            //设备时
                            tabBtn.setContent("全部品牌", "全部分类", "");
                            tabBtn.setSettingTable(1, 1, 0);
                            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=4&projectId="
                                    + projectId, 732, AuxiliaryPickingMaterialsActivity.this);
                        } else {
                            // An empty right tab means the previous tab was tab 4. In that case
                            // the three-tab layout is restored and the material filter tree is
                            // requested again.
                            if (tabBtn.getRightContent().equals("")) {
                                tabBtn.setContent("全部品牌", "全部分类", "材料大类");
                                tabBtn.setSettingTable(1, 1, 1);
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&projectId="
                                        + projectId, 732, AuxiliaryPickingMaterialsActivity.this);
                            }
                        }
                    }
                });
                mTitleRecyclerview.setAdapter(mTitleAdapter);
                // Loads page 1 for the tab chosen from the first row.
                getData("");
            } else {
                DialogBox.alertFins(this, jsonFacility.getString("msg"));
            }
        } else if (type == 732) {
            JSONObject jsonFacility = Utils.jsonIsTrue(t);
            if (jsonFacility.getIntValue("status") == 200) {
                BindType1(t);
            } else {
                DialogBox.alertFins(this, jsonFacility.getString("msg"));
            }
        } else if (type == 20872) {
            JSONObject jsonFacility = Utils.jsonIsTrue(t);
            if (jsonFacility.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, jsonFacility.getString("msg"));
            } else {
                DialogBox.alert(this, jsonFacility.getString("msg"));
            }
        } else if (type == 5682) {
            JSONObject jsonFacility = Utils.jsonIsTrue(t);
            if (jsonFacility.getIntValue("status") == 200) {
                //弹出新增对话框
                ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.builder();
                dialog.setTitle("请选择");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.addSheetItem("新增材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivityForResult(new Intent(AuxiliaryPickingMaterialsActivity.this, AddMaterialsActivity.class), 355);
                    }
                });
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") == 1) {
                    dialog.addSheetItem("新增设备", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivityForResult(new Intent(AuxiliaryPickingMaterialsActivity.this
                                    , CreateInLibraryEquipmentActivity.class)
                                    .putExtra("type", 0).putExtra("auxiliary", 1), 355);
                        }
                    });
                }
                dialog.show();
            } else {
                DialogBox.alert(this, jsonFacility.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object t, int type) {
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, t);
    }

    @Override
    public void setAdd(String goodsId) {
        int num = 0;
        //计算真正已选择的数值
        for (int i = 0; i < recordAdapter.getList().size(); i++) {
            if (!goodids.contains(recordAdapter.getList().get(i))) {
                num++;
            }
        }
        isSelectTv.setText("已选择：" + num + "项");
    }

    @Override
    public void setRemove(String goodsId) {
        goodids.remove(goodsId);
        //计算真正已选择的数值
        int num = 0;
        for (int i = 0; i < recordAdapter.getList().size(); i++) {
            if (!goodids.contains(recordAdapter.getList().get(i))) {
                num++;
            }
        }
        isSelectTv.setText("已选择：" + num + "项");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        goodids.clear();
        mUserList.clear();
        auxiliaryList.clear();
        mList.clear();
    }

    /**
     * Turns one page response into rows. Page 1 replaces the rows and rebuilds the adapter; later
     * pages append to mList. notifyDataSetChanged runs at the end in both cases.
     */
    public void Bind(String result) {
        JSONObject job = JSON.parseObject(result);
        // Before the adapter is replaced, every adapter id not yet in goodids is merged into
        // goodids, and a purchase-plan selection is copied into mMateChoiseList, so earlier picks
        // survive the new adapter.
        if (pageIndex == 1) {
            mList.clear();
            for (int i = 0; i < recordAdapter.getList().size(); i++) {
                if (!goodids.contains(recordAdapter.getList().get(i))) {
                    goodids.add(recordAdapter.getList().get(i));//先添加之前选中的数据
                }
            }
            if (createPurchase == 1) {
                this.mMateChoiseList.clear();
                this.mMateChoiseList.addAll(recordAdapter.getSelectList());
            }
            // The new adapter needs its row listener again, and for purchase-plan callers it also
            // gets the saved selection.
            recordAdapter = new AuxiliaryPickingMaterialsListAdapter(this, mList);
            recordAdapter.setAuxiliaryLis(this);
            if (createPurchase == 1) {
                recordAdapter.setSelectList(mMateChoiseList);
            }
            gencenter_list.setAdapter(recordAdapter);
        }
        JSONArray json = JSON.parseArray(JSON.parseObject(job.getString("data")).getString("rows"));
        if (json != null && json.size() > 0) {
            for (int i = 0; i < json.size(); i++) {
                JSONObject child = JSON.parseObject(json.get(i).toString());
                if (child != null) {
                    Material.AuxiliaryPurchaseMaterialList materialList = new Material.AuxiliaryPurchaseMaterialList();
                    materialList.id = child.getIntValue("id");
                    materialList.j_property = child.getIntValue("j_property");
                    materialList.proposedId = child.getIntValue("proposedId");
                    materialList.isKeepInt = child.getIntValue("isKeepInt");
                    materialList.name = child.getString("name");
                    materialList.j_number = child.getString("j_number");
                    // amount is read only for the rows that carry it; otherwise the field is left
                    // unset.
                    if (isAmount == 1) {
                        materialList.amount = child.getString("amount") + "";
                    }
                    materialList.spec = child.getString("spec");
                    materialList.barCode = child.getString("barCode");
                    materialList.brandName = child.getString("brandName");
                    materialList.categoryName = child.getString("categoryName");
                    materialList.j_salePrice = child.getString("j_salePrice");
                    materialList.repertoryBlance = child.getDoubleValue("repertoryBlance");
                    materialList.stock = child.getString("repertoryBlanceStr");
                    materialList.imgPath = child.getString("imgPath");
                    // A row whose id is in goodids starts out marked as chosen, which restores
                    // picks made on earlier loads.
                    if (goodids.contains(materialList.id + "")) {
                        materialList.isChoise = 1;
                    }
                    // datasize is the row's position at insertion, for example 0 for the first row
                    // of page 1, or 20 when mList already holds 20 rows.
                    materialList.datasize = mList.size();
                    materialList.count = 1;//初始化固定值
                    // A purchase-plan row takes the count passed in for the same id instead of the
                    // default 1.
                    if (createPurchase == 1) {
                        //判断是否是从之前的计划选择则需要给默认值
                        for (int j = 0; j < mMateScreenList.size(); j++) {
                            if (mMateScreenList.get(j).id == materialList.id) {
                                materialList.count = mMateScreenList.get(j).count;
                                // The matched entry is taken out of the passed-in list and the loop
                                // stops, so each earlier count is applied only once, to the first
                                // row with that id.
                                mMateScreenList.remove(j);
                                break;
                            }
                        }
                    }
                    mList.add(materialList);
                }
            }
        }
        // After page 1, the adapter's ids are filtered down to those that match a row on the new
        // page. An id that matches several rows is added once per match. Each id must be a numeric
        // string, or Integer.parseInt throws.
        if (pageIndex == 1) {
            ArrayList<String> jutis = new ArrayList<>();
            for (int i = 0; i < recordAdapter.getList().size(); i++) {
                for (int j = 0; j < mList.size(); j++) {
                    if (Integer.parseInt(recordAdapter.getList().get(i)) == mList.get(j).id) {
                        jutis.add(String.valueOf(mList.get(j).id));
                    }
                }
            }
            recordAdapter.getList().clear();
            recordAdapter.getList().addAll(jutis);
        }
        recordAdapter.notifyDataSetChanged();
    }

    //初始化材料列表筛选
    public void BindType(String result) {
        JSONObject job = JSON.parseObject(JSON.parseObject(result).getString("data"));
        cleft.clear();
        ccenter.clear();
        mUserList.clear();
        BillSipnner model0 = new BillSipnner();
        model0.id = 0;
        model0.name = "全部品牌";
        // The "all" entry is marked when bid is empty.
        if (bid.equals(""))
            model0.state = 1;
        else
            model0.state = 0;
        cleft.add(model0);
        BillSipnner model1 = new BillSipnner();
        model1.id = 0;
        model1.name = "全部分类";
        if (cid.equals(""))
            model1.state = 1;
        else
            model1.state = 0;
        ccenter.add(model1);
        JSONArray JsonList = JSON.parseArray(job.getString("brandrows"));
        if (JsonList != null) {
            for (int i = 0; i < JsonList.size(); i++) {
                JSONObject json = JSON.parseObject(JsonList.get(i).toString());
                if (json != null) {
                    BillSipnner entity = new BillSipnner();
                    entity.id = json.getIntValue("brandnameId");
                    entity.name = json.getString("brandName");
                    // state 1 marks the entry matching the current filter. With bid empty,
                    // Integer.valueOf throws, the catch sets 0, and only the "all" entry stays
                    // marked. The child entries and the category and locality lists follow the
                    // same rule.
                    try {
                        if (Integer.valueOf(bid) == entity.id) {
                            entity.state = 1;
                        } else {
                            entity.state = 0;
                        }
                    } catch (Exception e) {
                        entity.state = 0;
                    }
                    entity.sipnnerList = new ArrayList<BillSipnner>();
                    JSONArray JsonList1 = json.getJSONArray("chilRows");
                    if (JsonList1 != null) {
                        for (int j = 0; j < JsonList1.size(); j++) {
                            JSONObject json1 = JsonList1.getJSONObject(j);
                            BillSipnner entity1 = new BillSipnner();
                            entity1.id = json1.getIntValue("chilBrandnameId");
                            entity1.name = json1.getString("chilBrandName");
                            try {
                                if (Integer.valueOf(bid) == entity1.id) {
                                    entity1.state = 1;
                                } else {
                                    entity1.state = 0;
                                }
                            } catch (Exception e) {
                                entity1.state = 0;
                            }
                            entity.sipnnerList.add(entity1);
                        }
                    }
                    cleft.add(entity);
                }
            }
        }
        JSONArray JsonList2 = JSON.parseArray(job.getString("categoryRows"));
        if (JsonList2 != null) {
            for (int i = 0; i < JsonList2.size(); i++) {
                JSONObject json = JSON.parseObject(JsonList2.get(i).toString());
                if (json != null) {
                    BillSipnner entity = new BillSipnner();
                    entity.id = json.getIntValue("categoryId");
                    entity.name = json.getString("categoryName");
                    try {
                        if (Integer.valueOf(cid) == entity.id) {
                            entity.state = 1;
                        } else {
                            entity.state = 0;
                        }
                    } catch (Exception e) {
                        entity.state = 0;
                    }
                    entity.sipnnerList = new ArrayList<BillSipnner>();
                    JSONArray JsonList3 = json.getJSONArray("chilRows");
                    if (JsonList3 != null) {
                        for (int j = 0; j < JsonList3.size(); j++) {
                            JSONObject json1 = JsonList3.getJSONObject(j);
                            BillSipnner entity1 = new BillSipnner();
                            entity1.id = json1.getIntValue("chilCategoryId");
                            entity1.name = json1.getString("chilCategoryName");
                            try {
                                if (Integer.valueOf(cid) == entity1.id) {
                                    entity1.state = 1;
                                } else {
                                    entity1.state = 0;
                                }
                            } catch (Exception e) {
                                entity1.state = 0;
                            }
                            entity.sipnnerList.add(entity1);
                        }
                    }
                    ccenter.add(entity);
                }
            }
        }
        ChangeScreen model6 = new ChangeScreen();
        model6.id = 0;
        model6.name = "全部产地";
        if (lostid.equals(""))
            model6.state = 1;
        else
            model6.state = 0;
        mUserList.add(model6);
        JSONArray JsonList5 = JSON.parseArray(job.getString("localityRows"));
        if (JsonList5 != null) {
            for (int i = 0; i < JsonList5.size(); i++) {
                JSONObject json = JSON.parseObject(JsonList5.get(i).toString());
                if (json != null) {
                    ChangeScreen entity = new ChangeScreen();
                    entity.id = json.getIntValue("id");
                    entity.name = json.getString("localityName");
                    try {
                        if (Integer.valueOf(lostid) == entity.id) {
                            entity.state = 1;
                        } else {
                            entity.state = 0;
                        }
                    } catch (Exception e) {
                        entity.state = 0;
                    }
                    mUserList.add(entity);
                }
            }
        }
        // The adapter holds mUserList itself, so refilling that list and notifying the adapter is
        // enough to update the view.
        mScreenUserAdapter.notifyDataSetChanged();
    }

    //初始化材料列表筛选树形结构
    public void BindType1(String result) {
        JSONObject job = JSON.parseObject(JSON.parseObject(result).getString("data"));
        mDatas.clear();
        mDatas1.clear();
        mUserList.clear();
        // The root "all" nodes use id 0 and parent 0, and they come before the server nodes, which
        // bring their own id and pid.
        FrameWork model0 = new FrameWork();
        model0.setId(0);
        model0.setpId(0);
        MemberInfo memberInfo0 = new MemberInfo();
        memberInfo0.name = "全部品牌";
        model0.setInfo(memberInfo0);
        mDatas.add(model0);

        FrameWork model0_1 = new FrameWork();
        model0_1.setId(0);
        model0_1.setpId(0);
        MemberInfo memberInfo0_1 = new MemberInfo();
        memberInfo0_1.name = "全部分类";
        model0_1.setInfo(memberInfo0_1);
        mDatas1.add(model0_1);

        JSONArray JsonList = JSON.parseArray(job.getString("brandrows"));
        if (JsonList != null) {
            for (int i = 0; i < JsonList.size(); i++) {
                JSONObject json = JSON.parseObject(JsonList.get(i).toString());
                if (json != null) {
                    FrameWork model = new FrameWork();
                    model.setId(json.getIntValue("id"));
                    model.setpId(json.getIntValue("pid"));
                    MemberInfo memberInfo = new MemberInfo();
                    memberInfo.name = json.getString("name");
                    model.setInfo(memberInfo);
                    mDatas.add(model);
                }
            }
        }
        JSONArray JsonList1 = JSON.parseArray(job.getString("categoryRows"));
        if (JsonList1 != null) {
            for (int i = 0; i < JsonList1.size(); i++) {
                JSONObject json = JSON.parseObject(JsonList1.get(i).toString());
                if (json != null) {
                    FrameWork model = new FrameWork();
                    model.setId(json.getIntValue("id"));
                    model.setpId(json.getIntValue("pid"));
                    MemberInfo memberInfo = new MemberInfo();
                    memberInfo.name = json.getString("name");
                    model.setInfo(memberInfo);
                    mDatas1.add(model);
                }
            }
        }
        // initScreen must run after both node lists are filled, because the tree adapters are
        // built from their contents.
        initScreen();
        // The material-class list also starts with an entry of id 0 named "材料大类", which
        // onItemClick maps to an empty lostid. Entries from commConfigRows are marked by matching
        // lostid.
        ChangeScreen model6 = new ChangeScreen();
        model6.id = 0;
        model6.name = "材料大类";
        if (lostid.equals(""))
            model6.state = 1;
        else
            model6.state = 0;
        mUserList.add(model6);
        JSONArray JsonList5 = JSON.parseArray(job.getString("commConfigRows"));
        if (JsonList5 != null) {
            for (int i = 0; i < JsonList5.size(); i++) {
                JSONObject json = JSON.parseObject(JsonList5.get(i).toString());
                if (json != null) {
                    ChangeScreen entity = new ChangeScreen();
                    entity.id = json.getIntValue("id");
                    entity.name = json.getString("commConfigName");
                    try {
                        if (Integer.valueOf(lostid) == entity.id) {
                            entity.state = 1;
                        } else {
                            entity.state = 0;
                        }
                    } catch (Exception e) {
                        entity.state = 0;
                    }
                    mUserList.add(entity);
                }
            }
        }
        mScreenUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void tabLeft() {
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
     * Sets all three open flags at once, so opening one dropdown marks the others closed. The
     * fourth argument is not stored.
     */
    private void setClearNumberScreen(int i, int j, int k, int z) {
        isScreen1 = i;
        isScreen2 = j;
        isScreen3 = k;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Shows all materials: tab 2 on the relative URL without amounts, page 1, then
            // restyles the four segment buttons.
            case R.id.all_purchase_principal:
                tabIndex = 2;
                pageIndex = 1;
                this.isAmount = 0;
                url = "/newmobilehandle/SaleBill.ashx?action=materiallist&projectId="
                        + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
                getData("");
                allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                allPurchaseBtn.setBackgroundResource(R.drawable.shape_materials_top_left_stroke);
                principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                principalBtn.setBackgroundResource(R.drawable.transparent);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                auxiliaryBtn.setBackgroundResource(R.drawable.transparent);
                quotebookBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                quotebookBtn.setBackgroundResource(R.drawable.shape_materials_top_right_stroke);
                break;
            // A tap on the dimmed area behind the dropdown closes it and resets the flags.
            case R.id.material_list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.mback_btn:
                this.finish();
                break;
            // The add button and the check text share the confirm path.
            case R.id.mintent_show:
            case R.id.tv_check:
                // A purchase-plan caller gets the selection back twice, by the "isRefresh"
                // broadcast and by an EventBus post of the same list. The activity then finishes
                // without calling the server.
                if (createPurchase == 1) {
                    List<Material.AuxiliaryPurchaseMaterialList> mateChoise = recordAdapter.getSelectList();//供应材料采购计划的选择
                    Intent intent = new Intent();
                    intent.setAction("isRefresh");
                    intent.putExtra("mateScreens", (Serializable) mateChoise);
                    sendBroadcast(intent);
                    EventBus.getDefault().post(recordAdapter.getSelectList());
                    this.finish();
                    return;
                }
                // Merges the adapter's ids into goodids, then looks up the proposedId of each
                // chosen id among the loaded rows.
                for (int i = 0; i < recordAdapter.getList().size(); i++) {
                    if (!goodids.contains(recordAdapter.getList().get(i))) {
                        goodids.add(recordAdapter.getList().get(i));//先添加之前选中的数据
                    }
                }
                List<String> price = new ArrayList<>();
                for (int i = 0; i < goodids.size(); i++) {
                    for (int j = 0; j < mList.size(); j++) {
                        if (goodids.get(i).equals(mList.get(j).id + "")) {
                            price.add(mList.get(j).proposedId + "");
                        }
                    }
                }
                // A size mismatch, for example a chosen id that is not among the loaded rows,
                // stops the save with a toast. Below this point prices are paired with ids by
                // index.
                if (goodids.size() != price.size()) {
                    ToastUtils.showShortCenterToast(AuxiliaryPickingMaterialsActivity.this, "选取有误，请关闭打开重试!");
                    return;
                }
                // Joins "id|proposedId" pairs with commas and drops the last comma, for example
                // ids ["5","9"] with proposedIds 3 and 0 give "5|3,9|0". An empty result shows the
                // "请选择材料" (please choose materials) toast.
                String goodsId = "";
                for (int i = 0; i < goodids.size(); i++) {
                    goodsId = goodsId + goodids.get(i) + "|" + price.get(i) + ",";
                }
                if (!TextUtils.isEmpty(goodsId)) {
                    goodsId = goodsId.substring(0, goodsId.length() - 1);
                    try {
                        mDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    // Nail supply sends a JSON array in the "json" parameter, with goodsId, a
                    // fixed count of "1" and the sale price, for example
                    // [{"goodsId":"5","count":"1","saleprice":"…"}]. A comma goes before each
                    // object after the first id.
                    if (isNailSupply == 1) {
                        //钉子供应提交
                        StringBuilder sb = new StringBuilder();
                        sb.append("[");
                        for (int k = 0; k < goodids.size(); k++) {
                            for (int i = 0; i < mList.size(); i++) {
                                if (goodids.get(k).equals(mList.get(i).id + "")) {
                                    if (k > 0) {
                                        sb.append(",");
                                    }
                                    sb.append("{");
                                    sb.append("\"goodsId\":\"" + mList.get(i).id + "\",");
                                    sb.append("\"count\":\"" + 1 + "\",");
                                    sb.append("\"saleprice\":\"" + mList.get(i).j_salePrice + "\"");
                                    sb.append("}");
                                }
                            }
                        }
                        sb.append("]");
                        map.put("json", sb.toString());
                        HttpClientManager.getInstance().volleyStringRequest_POST(
                                "/newmobilehandle/SaleBill.ashx?action=savebatchmaterial&projectId=" + projectId + "&orderid=" + orderId, 20872, map,
                                AuxiliaryPickingMaterialsActivity.this);
                        return;
                    }
                    // Otherwise the id|proposedId string is posted as goodsIdStr together with the
                    // storehouse. Both save paths answer under code 20872.
                    map.put("goodsIdStr", goodsId);
                    HttpClientManager.getInstance().volleyStringRequest_POST(
                            "/newmobilehandle/SaleBill.ashx?action=savebatchmaterial&projectId=" + projectId + "&orderId=" + orderId + "&storehouse=" + warehouse, 20872, map,
                            AuxiliaryPickingMaterialsActivity.this);
                } else {
                    ToastUtils.showShortToast(AuxiliaryPickingMaterialsActivity.this, "请选择材料");
                }
                break;
            // Auxiliary materials: tab 1 on the relative URL without amounts.
            case R.id.purchase_auxiliary_btn:
                tabIndex = 1;
                pageIndex = 1;
                this.isAmount = 0;
                url = "/newmobilehandle/SaleBill.ashx?action=materiallist&projectId="
                        + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
                getData("");
                allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                allPurchaseBtn.setBackgroundResource(R.drawable.shape_materials_top_left_hide);
                principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                principalBtn.setBackgroundResource(R.drawable.transparent);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                quotebookBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                quotebookBtn.setBackgroundResource(R.drawable.topbkhide);
                break;
            // Principal materials: tab 0 on the relative URL without amounts.
            case R.id.purchase_principal_btn:
                tabIndex = 0;
                pageIndex = 1;
                this.isAmount = 0;
                url = "/newmobilehandle/SaleBill.ashx?action=materiallist&projectId="
                        + projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
                getData("");
                allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                allPurchaseBtn.setBackgroundResource(R.drawable.shape_materials_top_left_hide);
                principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                principalBtn.setBackgroundColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                auxiliaryBtn.setBackgroundResource(R.drawable.transparent);
                quotebookBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                quotebookBtn.setBackgroundResource(R.drawable.shape_materials_top_right_stroke);
                break;
            // Quote book: switches to the full URL with amounts and leaves tabIndex as it was, so
            // the JSON body still carries the previous tab.
            case R.id.purchase_quotebook_btn:
                pageIndex = 1;
                this.isAmount = 1;
                url = "https://" + companycode + ".tenant-portal.example/api/callbacksynchronization/getbudgetproductlist";
                getData("");
                allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                allPurchaseBtn.setBackgroundResource(R.drawable.shape_materials_top_left_hide);
                principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                principalBtn.setBackgroundResource(R.drawable.transparent);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                auxiliaryBtn.setBackgroundResource(R.drawable.transparent);
                quotebookBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                quotebookBtn.setBackgroundResource(R.drawable.topbkright);
                break;
            default:
                break;
        }
    }

    @Override
    public void groupSrceen(int groupPosition) {
        // 选取一级菜单
        BillSipnner entity = auxiliaryList.get(groupPosition);
        if (isScreen1 == 1) {
            // 品牌
            bid = entity.id + "";
            tabBtn.setLeft(entity.name);
            if (entity.name.equals("全部品牌"))
                bid = "";
            pageIndex = 1;
            getData("");
            //重新筛选获取列表
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        } else {
            // 分类
            cid = entity.id + "";
            tabBtn.setCenter(entity.name);
            if (entity.name.equals("全部分类"))
                cid = "";
            pageIndex = 1;
            getData("");
            //重新筛选获取列表
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        }
        // Closes the dropdown and resets the flags whichever branch ran.
        setClearNumberScreen(0, 0, 0, 0);
        mListRela.setVisibility(View.GONE);
        tabBtn.setClearStyle();
    }

    @Override
    public void childSrceen(int groupPosition, int childPosition) {
        // 选取二级菜单
        BillSipnner entity = auxiliaryList.get(groupPosition).sipnnerList.get(childPosition);
        if (isScreen1 == 1) {
            // 品牌
            bid = entity.id + "";
            tabBtn.setLeft(entity.name);
            if (entity.name.equals("全部品牌"))
                bid = "";
            pageIndex = 1;
            getData("");
            //重新筛选获取列表
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        } else {
            // 分类
            cid = entity.id + "";
            tabBtn.setCenter(entity.name);
            if (entity.name.equals("全部分类"))
                cid = "";
            pageIndex = 1;
            getData("");
            //重新筛选获取列表
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        }
        setClearNumberScreen(0, 0, 0, 0);
        mListRela.setVisibility(View.GONE);
        tabBtn.setClearStyle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
        if (parent.getId() == R.id.material_addrees_list) {
            ChangeScreen model = mUserList.get(pos);
            lostid = model.id + "";
            tabBtn.setRight(model.name);
            // The first entry, "材料大类", means no class filter.
            if (model.name.equals("材料大类"))
                lostid = "";
            // 选择全部
            if (lostid.equals("")) {
                for (int i = 0; i < mUserList.size(); i++) {
                    ChangeScreen entity = mUserList.get(i);
                    entity.state = 0;
                    mUserList.set(i, entity);
                }
                try {
                    ChangeScreen entity = mUserList.get(0);
                    entity.state = 1;
                    mUserList.set(0, entity);
                } catch (Exception e) {
                }
            } else {
                // Otherwise only the entry whose id equals lostid keeps state 1.
                for (int i = 0; i < mUserList.size(); i++) {
                    ChangeScreen entity = mUserList.get(i);
                    try {
                        if (Integer.valueOf(lostid) == entity.id) {
                            entity.state = 1;
                        } else {
                            entity.state = 0;
                        }
                    } catch (Exception e) {
                        entity.state = 0;
                    }
                    mUserList.set(i, entity);
                }
            }
            mScreenUserAdapter.notifyDataSetChanged();
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            pageIndex = 1;
            getData("");
        } else {
            //设备时，点击去详情页面
            if (tabIndex == 4) {
                startActivity(new Intent(this, EquipmentDetailsActivity.class).putExtra("id", mList.get(pos).id)
                        .putExtra("type", 0).putExtra("auxiliary", 1));
            } else {
                // When isSaleSelect is 1, material rows do not open details.
                if (isSaleSelect == 1) {
                    return;
                }
                // The detail screen gets the row's ids together with the order, project,
                // storehouse and mode flags. FLAG_ACTIVITY_CLEAR_TOP removes any activities above
                // an existing instance of that screen.
                Intent intent1 = new Intent(this, PickingMaterialDetailsActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("status", 0);
                intent1.putExtra("goodsId", mList.get(pos).id);
                intent1.putExtra("property", mList.get(pos).j_property);
                intent1.putExtra("oderId", orderId);
                intent1.putExtra("proposedId", mList.get(pos).proposedId);
                intent1.putExtra("projectId", projectId);
                intent1.putExtra("createPurchase", createPurchase);
                intent1.putExtra("isNailSupply", isNailSupply);
                intent1.putExtra("storehouse", warehouse);
                intent1.putExtra("isAdd", true);
                startActivity(intent1);
            }
        }
    }

    /**
     * Looks up the dropdown overlay and its three lists. The dimmed area and the material-class
     * list report to this activity.
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.material_list_rela);
        mBrandList = (ListView) findViewById(R.id.material_brand_list);
        mTypeList = (ListView) findViewById(R.id.material_type_list);
        mChildList = (ListView) findViewById(R.id.material_addrees_list);
        mViewList = findViewById(R.id.material_list_view);
        //listView 点击事件
        mViewList.setOnClickListener(this);
        mChildList.setOnItemClickListener(this);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 355 && resultCode == 293) {
            googsId = data.getIntExtra("googsId", 0);
            // getData reads googsId while it builds the request, so resetting it right after
            // affects only later requests.
            getData("");
            googsId = 0;//初始化新增的材料id，不影响其他查看情况
        }
    }
}
