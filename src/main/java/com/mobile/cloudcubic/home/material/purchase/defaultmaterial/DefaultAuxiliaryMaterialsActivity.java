/*
 * Shows a paged, searchable list of materials for one project and order, lets the user pick rows,
 * and posts the picked goods ids to the server as default materials of a template. onCreate wires
 * the views and fires two requests: request code 355 loads list pages through getData, and code
 * 732 loads the brand, category and material-class filters that BindType1 turns into two tree
 * lists and one flat list. Filter choices live in bid, cid and lostid, and the top buttons set
 * tabIndex. Every change resets pageIndex to 1 before calling getData again. onSuccess routes each
 * response by its request code, and the add request uses code 20872.
 */
package com.mobile.cloudcubic.home.material.purchase.defaultmaterial;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.BillSipnner;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryExpandAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsListAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.GeneralTab;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultAuxiliaryMaterialsActivity extends BottomActivity implements View.OnClickListener, HttpManagerIn, AdapterView.OnItemClickListener, GeneralTab.onTabCick, AuxiliaryExpandAdapter.AuxiliaryScreenLisneren{
    private SideslipListView gencenter_list;
    private Button mback_btn, allPurchaseBtn,principalBtn,auxiliaryBtn,newPurchaseAddmaterial;
    private SearchView searchView;
    private GeneralTab tabBtn;

    private LoadingDialog mDialog;
    private AuxiliaryMaterialsListAdapter recordAdapter;
    /**
     * Goods ids, as strings, picked so far. Bind and the add button fold the adapter's selection
     * into it, and Bind marks rows whose id is in it as chosen, so picks survive refreshes and
     * page changes.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    /**
     * Rows loaded so far: page 1 replaces them and later pages append. Row clicks read this list
     * by list position.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<>();
    /**
     * Brand and category spinner entries, filled only by BindType.
     */
    private List<BillSipnner> cleft = new ArrayList<>(), ccenter = new ArrayList<>();

    // 刷新
    private PullToRefreshScrollView mScrollView;
    /**
     * Brand, category and material-class filter ids sent with the list request; an empty string
     * means no filter. They are built by concatenating ids with "" and are parsed back with
     * Integer.valueOf, which throws on the empty value.
     */
    private String bid = "", cid = "", lostid = "";
    /**
     * Base list path carrying projectId and orderId, built once in onCreate; getData appends the
     * tab and filter parameters to it.
     */
    private String url;
    /**
     * pageIndex counts from 1. tabIndex 2 lists all materials, 0 the principal ones and 1 the
     * auxiliary ones, matching the three top buttons.
     */
    private int pageIndex = 1,tabIndex = 2;
    /**
     * Search keyword, sent in the POST body rather than the path.
     */
    private String keyWord= "";

    //菜单
    private int isScreen1, isScreen2, isScreen3;
    //筛选
    private RelativeLayout mListRela;
    /**
     * Brand tree, category tree and material-class list; the tab handlers show only one of them at
     * a time inside mListRela.
     */
    private ListView mBrandList, mTypeList, mChildList;
    /**
     * Dimmed area around the filter panel; a tap on it closes the panel.
     */
    private View mViewList;
    private ChangeScreenAdapter mScreenUserAdapter;
    /**
     * Entries of the material-class list, rebuilt in place; the first entry stands for no filter.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    /**
     * Read from the launching Intent, 0 when the extra is absent.
     */
    private int projectId, orderId,templateId;
    private TreeListViewAdapter mBrandAdapter, mTypeAdapter;
    /**
     * Nodes of the brand tree; the first node, with id 0 and parent 0, stands for all brands.
     * mDatas1 holds the category tree in the same form.
     */
    private List<FrameWork> mDatas = new ArrayList<FrameWork>();
    private List<FrameWork> mDatas1 = new ArrayList<FrameWork>();

    /**
     * Groups read by position in groupSrceen and childSrceen.
     */
    private List<BillSipnner> auxiliaryList = new ArrayList<BillSipnner>();

    /**
     * Reads the three ids, looks up views, attaches listeners and adapters, then loads the first
     * list page and the filter data. initScreenView has to run before mChildList.setAdapter,
     * because it is where mChildList is looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.home_material_purchase_defaultauxiliary_main);
        templateId = getIntent().getIntExtra("templateId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        mback_btn = (Button) findViewById(R.id.mback_btn);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        allPurchaseBtn = (Button) findViewById(R.id.all_purchase_principal);
        principalBtn = (Button) findViewById(R.id.purchase_principal_btn);
        auxiliaryBtn = (Button) findViewById(R.id.purchase_auxiliary_btn);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索材料名称或型号");
        searchView.setHintImage(R.drawable.serach3);
        newPurchaseAddmaterial = (Button) findViewById(R.id.mintent_show);
        newPurchaseAddmaterial.setText("添加  ");
        tabBtn = (GeneralTab) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("全部品牌", "全部分类", "材料大类");
        tabBtn.setClearStyle();
        tabBtn.setOnTabClick(this);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String str) {
                pageIndex = 1;
                // The search view hands back the text with a "&keyword=" prefix; stripping it
                // leaves the bare keyword for the POST body, and the list restarts at page 1.
                keyWord = str.replace("&keyword=", "");
                getData("");
            }
        });
        url = "/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId;
        mback_btn.setOnClickListener(this);
        allPurchaseBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        newPurchaseAddmaterial.setOnClickListener(this);
        initScreenView();
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        recordAdapter = new AuxiliaryMaterialsListAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are on: pulling down starts over, pulling up loads the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Pulling down drops the keyword and all three filters, reloads page 1 and
                // refetches the filter data, so the rebuilt filter lists show no selection.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                bid = "";
                cid = "";
                lostid = "";
                getData("");
                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&projectId=" + projectId, 732, DefaultAuxiliaryMaterialsActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Bind only clears mList on page 1, so later pages append. Example: with pageIndex
                // 3, the next pull asks for page 4 and its rows go to the end.
                pageIndex++;
                getData("");
            }
        });
        getData("");
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&projectId=" + projectId, 732, this);
    }

    /**
     * Sends request 355 for the current pageIndex with Config.pageSize rows. The path comes from
     * the url field, not from the parameter, plus tabIndex and the three filters. For example,
     * tabIndex 2 with no filters ends in "&tabIndex=2&commconfigId=&categoryId=&brandId=". The
     * keyword travels in the POST map.
     */
    public void getData( String url) {
        mDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("keyWord", keyWord);
        HttpClientManager.getInstance().volleyStringRequest_POST_PAGE(this.url + "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&categoryId=" + cid + "&brandId=" + bid, pageIndex, Config.pageSize, 355, map, this);
    }

    /**
     * Every response, whatever its code, closes the loading dialog and ends any pull-to-refresh
     * animation. A status other than 200 shows the server's msg. Otherwise 355 goes to Bind and
     * 732 goes to BindType1. A successful 20872 add posts true on the default EventBus so
     * subscribers can react, then shows msg.
     */
    @Override
    public void onSuccess(String result, int method) {
        mDialog.dismiss();
        mScrollView.onRefreshComplete();
        if (method == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (method == 732) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                BindType1(result);
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (method == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    /**
     * Failures of any request also close the dialog and the refresh animation before Config
     * reports the error.
     */
    @Override
    public void onFailure(Object result, int method) {
        mDialog.dismiss();
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(DefaultAuxiliaryMaterialsActivity.this, result);
    }

    /** 绑定 */
    public void Bind(String result) {
        // Turns a list response into rows. On page 1 it first saves the adapter's current
        // selection into goodids, then swaps in a fresh adapter over the cleared mList. Each
        // parsed row gets isChoise 1 when its id is in goodids. Later pages only append rows and
        // notify the adapter.
        JSONObject object = JSON.parseObject(result);
        if (pageIndex == 1) {
            mList.clear();
            // Selection ids are strings, and the contains check keeps goodids free of duplicates.
            for (int i = 0; i < recordAdapter.getList().size(); i++) {
                if (!goodids.contains(recordAdapter.getList().get(i))) {
                    goodids.add(recordAdapter.getList().get(i));
                }
            }
            recordAdapter = new AuxiliaryMaterialsListAdapter(this, mList);
            gencenter_list.setAdapter(recordAdapter);
        }
        JSONObject dataObject = JSON.parseObject(object.getString("data"));
        JSONArray list = JSON.parseArray(dataObject.getString("rows"));
        // A null or empty rows array adds nothing; on page 1 that leaves the list empty.
        if (list != null && list.size() > 0) {
            for (int j = 0; j < list.size(); j++) {
                JSONObject jsonRow = JSON.parseObject(list.get(j).toString());
                if (jsonRow != null) {
                    Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
                    entity.id = jsonRow.getIntValue("id");
                    entity.name = jsonRow.getString("name");
                    entity.j_number = jsonRow.getString("j_number");
                    entity.spec = jsonRow.getString("spec");
                    entity.barCode = jsonRow.getString("barCode");
                    entity.brandName = jsonRow.getString("brandName");
                    entity.categoryName = jsonRow.getString("categoryName");
                    entity.j_salePrice = jsonRow.getString("j_salePrice");
                    entity.imgPath = jsonRow.getString("imgPath");
                    // goodids holds strings, so the int id is turned into one before the lookup.
                    // Example: row id 42 matches the stored "42".
                    if (goodids.contains("" + entity.id)) {
                        entity.isChoise = 1;
                    }
                    mList.add(entity);
                }
            }
        }
        if (pageIndex == 1) {
            // On page 1 the adapter's selection is trimmed to ids found among the rows just
            // loaded, each parsed with Integer.parseInt. Example: selection ["5","9"] with rows 5
            // and 7 leaves ["5"]. An id that appears twice in mList is added twice.
            ArrayList<String> lamesids = new ArrayList<>();
            for (int i = 0; i < recordAdapter.getList().size(); i++) {
                for (int j = 0; j < mList.size(); j++) {
                    if (Integer.parseInt(recordAdapter.getList().get(i)) == mList.get(j).id) {
                        lamesids.add(String.valueOf(mList.get(j).id));
                    }
                }
            }
            recordAdapter.getList().clear();
            recordAdapter.getList().addAll(lamesids);
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Builds spinner data: cleft for brands and ccenter for categories, each made of BillSipnner
     * entries with one level of children, plus mUserList from localityRows. An entry gets state 1
     * when its id equals the matching filter id, and the leading entry gets state 1 when that
     * filter is empty.
     */
    public void BindType(String result) {
        JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
        cleft.clear();
        ccenter.clear();
        mUserList.clear();

        BillSipnner dataEntity = new BillSipnner();
        dataEntity.id = 0;
        dataEntity.name = "全部品牌";
        if (bid.equals("")) {
            dataEntity.state = 1;
        } else {
            dataEntity.state = 0;
        }
        cleft.add(dataEntity);

        BillSipnner dataEntity1 = new BillSipnner();
        dataEntity1.id = 0;
        dataEntity1.name = "全部分类";
        if (cid.equals("")) {
            dataEntity1.state = 1;
        } else {
            dataEntity1.state = 0;
        }
        ccenter.add(dataEntity1);

        JSONArray brandrows = JSON.parseArray(object.getString("brandrows"));
        if (brandrows != null) {
            for (int i = 0; i < brandrows.size(); i++) {
                JSONObject obj = JSON.parseObject(brandrows.get(i).toString());
                if (obj != null) {
                    BillSipnner dataEntity2 = new BillSipnner();
                    dataEntity2.id = obj.getIntValue("brandnameId");
                    dataEntity2.name = obj.getString("brandName");
                    try {
                        // Integer.valueOf throws on an empty bid, so the catch leaves every entry
                        // unselected when no brand is chosen. The Integer is unboxed, so this
                        // compares numbers.
                        if (Integer.valueOf(bid) == dataEntity2.id) {
                            dataEntity2.state = 1;
                        } else {
                            dataEntity2.state = 0;
                        }
                    } catch (Exception e) {
                        dataEntity2.state = 0;
                    }

                    // Children come from chilRows and are matched against the same bid as their
                    // parent.
                    dataEntity2.sipnnerList = new ArrayList<BillSipnner>();
                    JSONArray jsonGroupArr = obj.getJSONArray("chilRows");
                    if (jsonGroupArr != null) {
                        for (int j = 0; j < jsonGroupArr.size(); j++) {
                            JSONObject groupObj = jsonGroupArr.getJSONObject(j);
                            BillSipnner sipnnerEntity = new BillSipnner();
                            sipnnerEntity.id = groupObj.getIntValue("chilBrandnameId");
                            sipnnerEntity.name = groupObj.getString("chilBrandName");
                            try {
                                if (Integer.valueOf(bid) == sipnnerEntity.id) {
                                    sipnnerEntity.state = 1;
                                } else {
                                    sipnnerEntity.state = 0;
                                }
                            } catch (Exception e) {
                                sipnnerEntity.state = 0;
                            }
                            dataEntity2.sipnnerList.add(sipnnerEntity);
                        }
                    }
                    cleft.add(dataEntity2);
                }
            }
        }

        // Categories follow the same pattern as brands, matched against cid.
        JSONArray grouprows = JSON.parseArray(object.getString("categoryRows"));
        if (grouprows != null) {
            for (int i = 0; i < grouprows.size(); i++) {
                JSONObject obj = JSON.parseObject(grouprows.get(i).toString());
                if (obj != null) {
                    BillSipnner dataEntity2 = new BillSipnner();
                    dataEntity2.id = obj.getIntValue("categoryId");
                    dataEntity2.name = obj.getString("categoryName");
                    try {
                        if (Integer.valueOf(cid) == dataEntity2.id) {
                            dataEntity2.state = 1;
                        } else {
                            dataEntity2.state = 0;
                        }
                    } catch (Exception e) {
                        dataEntity2.state = 0;
                    }

                    dataEntity2.sipnnerList = new ArrayList<BillSipnner>();
                    JSONArray jsonGroupArr = obj.getJSONArray("chilRows");
                    if (jsonGroupArr != null) {
                        for (int j = 0; j < jsonGroupArr.size(); j++) {
                            JSONObject groupObj = jsonGroupArr.getJSONObject(j);
                            BillSipnner sipnnerEntity = new BillSipnner();
                            sipnnerEntity.id = groupObj.getIntValue("chilCategoryId");
                            sipnnerEntity.name = groupObj.getString("chilCategoryName");
                            try {
                                if (Integer.valueOf(cid) == sipnnerEntity.id) {
                                    sipnnerEntity.state = 1;
                                } else {
                                    sipnnerEntity.state = 0;
                                }
                            } catch (Exception e) {
                                sipnnerEntity.state = 0;
                            }
                            dataEntity2.sipnnerList.add(sipnnerEntity);
                        }
                    }

                    ccenter.add(dataEntity2);
                }
            }
        }

        ChangeScreen dataEntity3 = new ChangeScreen();
        dataEntity3.id = 0;
        dataEntity3.name = "全部产地";
        if (lostid.equals("")) {
            dataEntity3.state = 1;
        } else {
            dataEntity3.state = 0;
        }
        mUserList.add(dataEntity3);

        // Locality entries are flat and are matched against lostid.
        JSONArray localityRows = JSON.parseArray(object.getString("localityRows"));
        if (localityRows != null) {
            for (int i = 0; i < localityRows.size(); i++) {
                JSONObject obj = JSON.parseObject(localityRows.get(i).toString());
                if (obj != null) {
                    ChangeScreen dataEntity2 = new ChangeScreen();
                    dataEntity2.id = obj.getIntValue("id");
                    dataEntity2.name = obj.getString("localityName");
                    try {
                        if (Integer.valueOf(lostid) == dataEntity2.id) {
                            dataEntity2.state = 1;
                        } else {
                            dataEntity2.state = 0;
                        }
                    } catch (Exception e) {
                        dataEntity2.state = 0;
                    }
                    mUserList.add(dataEntity2);
                }
            }
        }
        mScreenUserAdapter.notifyDataSetChanged();
    }

    public void BindType1(String result) {
        // Rebuilds all three filter lists from request 732. Brands and categories become id/pid
        // trees shown by AuxiliaryMaterialsNodeSimpleTreeAdapter, and material classes become the
        // flat mUserList. Each list starts with a node of id 0 that stands for no filter.
        // mUserList is refilled in place, so the adapter made in onCreate keeps working, while
        // both tree adapters are replaced on each call.
        JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
        mDatas.clear();
        mDatas1.clear();
        mUserList.clear();

        FrameWork f0 = new FrameWork();
        f0.setId(0);
        f0.setpId(0);
        MemberInfo dataEntity = new MemberInfo();
        dataEntity.name = "全部品牌";
        f0.setInfo(dataEntity);
        mDatas.add(f0);

        FrameWork fs1 = new FrameWork();
        fs1.setId(0);
        fs1.setpId(0);
        MemberInfo dataEntity1 = new MemberInfo();
        dataEntity1.name = "全部分类";
        fs1.setInfo(dataEntity1);
        mDatas1.add(fs1);

        JSONArray brandrows = JSON.parseArray(object.getString("brandrows"));
        if (brandrows != null) {
            for (int i = 0; i < brandrows.size(); i++) {
                JSONObject obj = JSON.parseObject(brandrows.get(i).toString());
                if (obj != null) {
                    FrameWork f = new FrameWork();
                    f.setId(obj.getIntValue("id"));
                    f.setpId(obj.getIntValue("pid"));
                    MemberInfo topThemeEntity = new MemberInfo();
                    topThemeEntity.name = obj.getString("name");
                    f.setInfo(topThemeEntity);
                    mDatas.add(f);
                }
            }
        }
        // A failure here is only printed; mBrandAdapter then keeps whatever it held before, which
        // is null on the first call, and that value is still set on the list.
        try {
            mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mBrandList, this, mDatas, 1);
            mBrandAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position ) {
                    // A brand node sets bid to its id, and the all-brands root is recognised by
                    // its label and maps back to an empty bid. The list then reloads from page 1
                    // and the panel closes.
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
        JSONArray grouprows = JSON.parseArray(object.getString("categoryRows"));
        if (grouprows != null) {
            for (int i = 0; i < grouprows.size(); i++) {
                JSONObject obj = JSON.parseObject(grouprows.get(i).toString());
                if (obj != null) {
                    FrameWork f = new FrameWork();
                    f.setId(obj.getIntValue("id"));
                    f.setpId(obj.getIntValue("pid"));
                    MemberInfo topThemeEntity = new MemberInfo();
                    topThemeEntity.name = obj.getString("name");
                    f.setInfo(topThemeEntity);
                    mDatas1.add(f);
                }
            }
        }
        try {
            mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mTypeList, this, mDatas1, 1);
            mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Same as the brand tree, but for cid and the center tab label.
                    cid = node.getId() + "";
                    tabBtn.setCenter(node.getName().name);
                    if (node.getName().name.equals("全部分类")) {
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
        // The first class entry, with id 0, is marked when no class filter is set.
        ChangeScreen dataEntity3 = new ChangeScreen();
        dataEntity3.id = 0;
        dataEntity3.name = "材料大类";
        if (lostid.equals("")) {
            dataEntity3.state = 1;
        } else {
            dataEntity3.state = 0;
        }
        mUserList.add(dataEntity3);

        JSONArray localityRows = JSON.parseArray(object.getString("commConfigRows"));
        if (localityRows != null) {
            for (int i = 0; i < localityRows.size(); i++) {
                JSONObject obj = JSON.parseObject(localityRows.get(i).toString());
                if (obj != null) {
                    ChangeScreen dataEntity2 = new ChangeScreen();
                    dataEntity2.id = obj.getIntValue("id");
                    dataEntity2.name = obj.getString("commConfigName");
                    try {
                        // An empty lostid makes Integer.valueOf throw, so every class entry falls
                        // to state 0 and only the leading entry stays marked. Example: lostid "7"
                        // marks only the entry with id 7.
                        if (Integer.valueOf(lostid) == dataEntity2.id) {
                            dataEntity2.state = 1;
                        } else {
                            dataEntity2.state = 0;
                        }
                    } catch (Exception e) {
                        dataEntity2.state = 0;
                    }
                    mUserList.add(dataEntity2);
                }
            }
        }
        mScreenUserAdapter.notifyDataSetChanged();
    }

    /** 监听分类 */
    @Override
    public void tabLeft() {
        // The tabs act as toggles over one shared panel. Opening a tab sets its flag to 1 and the
        // others to 0. After opening the left tab, tapping the center one sees isScreen2 as 0, so
        // it switches the panel to categories instead of closing it. Tapping the left tab again
        // hides the panel and resets its flag.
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
        // Shows the category tree; the toggle works as in tabLeft.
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
        // Shows the material-class list; the toggle works as in tabLeft.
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

    // 判断
    private void setClearNumberScreen(int isScreen1, int isScreen2, int isScreen3, int isScreen8) {
        // Records which of the three tabs has the panel open; all zeros means it is closed.
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
        this.isScreen3 = isScreen3;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.material_list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.mback_btn:
                finish();
                break;
            case R.id.all_purchase_principal:
                // All materials: tabIndex 2, and the list restarts at page 1.
                tabIndex = 2;
                pageIndex = 1;
                getData("");
                allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                allPurchaseBtn.setBackgroundResource(R.drawable.shape_materials_top_left_stroke);
                principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                principalBtn.setBackgroundResource(R.drawable.transparent);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                auxiliaryBtn.setBackgroundResource(R.drawable.shape_materials_top_right_stroke);
                break;
            case R.id.purchase_principal_btn:
                // Principal materials: tabIndex 0.
                tabIndex = 0;
                pageIndex = 1;
                getData("");
                allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                allPurchaseBtn.setBackgroundResource(R.drawable.shape_materials_top_left_hide);
                principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                principalBtn.setBackgroundColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                auxiliaryBtn.setBackgroundResource(R.drawable.topbkhide);
                break;
            case R.id.purchase_auxiliary_btn:
                // Auxiliary materials: tabIndex 1.
                tabIndex = 1;
                pageIndex = 1;
                getData("");
                allPurchaseBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                allPurchaseBtn.setBackgroundResource(R.drawable.shape_materials_top_left_hide);
                principalBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                principalBtn.setBackgroundResource(R.drawable.transparent);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                auxiliaryBtn.setBackgroundResource(R.drawable.topbkright);
                break;
            case R.id.mintent_show:
                // Folds the current selection into goodids, so ids picked on earlier loads are
                // sent too.
                for (int i = 0; i < recordAdapter.getList().size(); i++) {
                    if (!goodids.contains(recordAdapter.getList().get(i))) {
                        goodids.add(recordAdapter.getList().get(i));
                    }
                }
                // Joins the ids with commas. Example: ["12","15"] becomes "12,15,", and the
                // substring below drops the trailing comma to give "12,15".
                String goodsIds = "";
                for (String str : goodids) {
                    goodsIds += str + ",";
                }
                // With no ids the loop never runs and goodsIds is still the same empty literal, so
                // this test fails and a toast asks the user to pick materials.
                if (goodsIds != "") {
                    goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
                    mDialog.show();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("goodsIdStr", goodsIds);
                    // Request 20872 carries templateId and projectId in the path and the ids in
                    // goodsIdStr.
                    HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=adddefaultmaterial&templateId=" + templateId + "&projectId=" + projectId, 20872, map, this);
                } else {
                    ToastUtils.showShortToast(this, "请选择材料");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void groupSrceen(int groupPosition) {
        BillSipnner dataEntity = auxiliaryList.get(groupPosition);
        if (isScreen1 == 1) {
            bid = dataEntity.id + "";
            tabBtn.setLeft(dataEntity.name);
            if (dataEntity.name.equals("全部品牌")) {
                bid = "";
            }
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        } else {
            cid = dataEntity.id + "";
            tabBtn.setCenter(dataEntity.name);
            if (dataEntity.name.equals("全部分类")) {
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
    public void childSrceen(int groupPosition, int childPosition) {
        BillSipnner dataEntity = auxiliaryList.get(groupPosition).sipnnerList.get(childPosition);
        if (isScreen1 == 1) {
            bid = dataEntity.id + "";
            tabBtn.setLeft(dataEntity.name);
            if (dataEntity.name.equals("全部品牌")) {
                bid = "";
            }
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        } else {
            cid = dataEntity.id + "";
            tabBtn.setCenter(dataEntity.name);
            if (dataEntity.name.equals("全部分类")) {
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
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        switch (arg0.getId()) {
            case R.id.material_addrees_list:
                ChangeScreen item = mUserList.get(position);
                lostid = item.id + "";
                tabBtn.setRight(item.name);
                // The all-localities label clears the filter.
                if (item.name.equals("全部产地")) {
                    lostid = "";
                }
                if (lostid.equals("")) {
                    // With no filter, all entries are unmarked and then the leading entry is
                    // marked; the try covers an empty list, where get(0) would throw.
                    for (int i = 0; i < mUserList.size(); i++) {
                        ChangeScreen d = mUserList.get(i);
                        d.state = 0;
                        mUserList.set(i, d);
                    }
                    try {
                        ChangeScreen d = mUserList.get(0);
                        d.state = 1;
                        mUserList.set(0, d);
                    } catch (Exception e) {
                    }

                } else {
                    for (int i = 0; i < mUserList.size(); i++) {
                        ChangeScreen d = mUserList.get(i);
                        try {
                            // Entries whose id equals the parsed lostid are marked, and all others
                            // are unmarked.
                            if (Integer.valueOf(lostid) == d.id) {
                                d.state = 1;
                            } else {
                                d.state = 0;
                            }
                        } catch (Exception e) {
                            d.state = 0;
                        }
                        mUserList.set(i, d);
                    }
                }
                mScreenUserAdapter.notifyDataSetChanged();
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                pageIndex = 1;
                getData("");
                break;
            default:
                // Opens the details for the row at this position in mList, with status 0, isAdd
                // true, templateId and projectId. FLAG_ACTIVITY_CLEAR_TOP reuses a detail screen
                // already in the task by closing the screens above it.
                Intent intent = new Intent(this,TemplateMaterialDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("status",0);
                intent.putExtra("goodsId",mList.get(position).id);
                intent.putExtra("templateId",templateId);
                intent.putExtra("projectId",projectId);
                intent.putExtra("isAdd",true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Looks up the filter panel and its three lists, and routes taps on the dimmed area and on the
     * class list back to this activity's listeners.
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.material_list_rela);
        mBrandList = (ListView) findViewById(R.id.material_brand_list);
        mTypeList = (ListView) findViewById(R.id.material_type_list);
        mChildList = (ListView) findViewById(R.id.material_addrees_list);

        mViewList = findViewById(R.id.material_list_view);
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
                this.finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
