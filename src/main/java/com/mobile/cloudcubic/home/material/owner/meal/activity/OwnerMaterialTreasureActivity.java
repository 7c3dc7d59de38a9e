/*
 * Shows a project's material catalogue as a paged, searchable list that can be filtered by a
 * category tree. Intent extras set the project and region and the platform and excess prices.
 * getData requests one page, and onSuccess passes each successful 355 response to both Bind
 * (material rows) and BindType (category tree). Searching, pulling down, pulling up and picking a
 * category all change the shared pageIndex, keyWord and cid before calling getData again. Bind
 * replaces mList on page 1 and appends to it otherwise. Tapping a row opens its detail screen, and
 * the top-right icon opens the scanner.
 */
package com.mobile.cloudcubic.home.material.owner.meal.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.material.owner.OwnerRecordAdapter;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal.activity.newactivity.MealReplaceDetailActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.GeneralTab;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnerMaterialTreasureActivity
        extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, GeneralTab.onTabCick {

    private SideslipListView
            gencenter_list;
    private PullToRefreshScrollView
            mScrollView;
    /**
     * pageIndex starts at 1 and is the only page value sent to the server; pageSize fixes each
     * request at 20 rows.
     */
    private int
            selectIndex,//选择的是第几条数据
            projectId,//项目ID
            pageIndex = 1,
            pageSize = 20;
    /**
     * ptprice is parsed as a number in Bind and subtracted from every row's sale price;
     * excessprice is copied unchanged onto each row.
     */
    private String
            ptprice,//平台价格
            excessprice;//超出价格
    //物料列表
    private List<Material.MaterialSearch> mList;
    private OwnerRecordAdapter
            recordAdapter;

    private SearchView
            searchView;
    /**
     * A null keyWord means no search, and getData sends a GET; any non-null value makes getData
     * send a POST with the keyword in the body.
     */
    private String
            url,//地址
            keyWord;

    //选择大区域ID
    private int
            chonseRegionId;

    private RelativeLayout
            mListRela;

    private ListView
            mTypeList;
    private TreeListViewAdapter
            mTypeAdapter;
    private List<FrameWork>
            mDatas1 = new ArrayList<>();
    private View
            mViewList;

    /**
     * cid is appended as categoryId in every list request. The empty string means no category
     * filter.
     */
    private String
            cid = "";//选中的分类ID
    private GeneralTab
            tabBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_owner_sweep);
        // Each int extra falls back to 0 when the caller did not supply it.
        chonseRegionId = getIntent().getIntExtra("regionmaterilid", 0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        ptprice = getIntent().getStringExtra("ptprice");
        excessprice = getIntent().getStringExtra("excessprice");
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        tabBtn = (GeneralTab) findViewById(R.id.tabBtn_view);
        // Only the left tab is used; it holds the name of the current category and opens or closes
        // the category panel.
        tabBtn.setContent("全部分类", "", "");
        tabBtn.setSettingTable(1, 0, 0);
        tabBtn.setClearStyle();
        tabBtn.setOnTabClick(this);
        // Must run before any response arrives, because BindType and the tab callbacks use
        // mListRela and mTypeList, which are found here.
        initScreenView();
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setHint("请输入要搜索的关键字");
        searchView.setVisibility(View.VISIBLE);
        tabBtn.setVisibility(View.VISIBLE);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String mark) {
                // The search view passes its text with a "&keyword=" prefix, which is stripped so
                // only the raw keyword is posted.
                keyWord = mark.replace("&keyword=", "");
                pageIndex = 1;
                // Clearing first means a new search replaces the old results even before Bind sees
                // pageIndex 1.
                mList.clear();
                getData(url);
            }
        });
        url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=ercoderecord&projectId=" + projectId;
        mList = new ArrayList<>();
        recordAdapter = new OwnerRecordAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH turns on both pull-down (reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                // A pull-down clears the search box and resets keyWord, so the refreshed
                // list is no longer filtered by the last keyword.
                keyWord = null;
                searchView.setClear();
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up fetches the next page, and Bind appends it, because pageIndex is now
                // above 1; two pull-ups from page 1 request page 3.
                pageIndex = pageIndex + 1;
                getData(url);
            }
        });
        // First load: page 1, no keyword, all categories.
        getData(url);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        //业主端物料记录
        setContentView(R.layout.home_material_owner_record_main);
    }

    @Override
    protected void onBackClick(View backBtn) {
        finish();
    }

    /**
     * 方法功能：顶部右边图标：业主端扫码
     */
    @Override
    protected void onIntentClick(View view) {
        Intent intent = new Intent(this, CaptuActivity.class);
        Bundle bundle = new Bundle();
        // These extras tell the scanner screen which context to use: mode number 3, the region,
        // price, project, selected index and choice type 2.
        bundle.putInt("num", 3);
        intent.putExtra("data", bundle);
        intent.putExtra("id", chonseRegionId);
        intent.putExtra("ptprice", ptprice);
        intent.putExtra("setmealtype", 0);
        intent.putExtra("projectId", projectId);
        intent.putExtra("typeNumber", selectIndex);
        intent.putExtra("ChoiceType", 2);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int falg) {
        // Success and failure both dismiss the loading dialog and end the pull gesture, so neither
        // the spinner nor the refresh header stays on screen.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // 355 is the request code getData uses, so every list response arrives here.
        if (falg == 355) {
            JSONObject dataJson = Utils.jsonIsTrue(result);
            if (dataJson.getIntValue("status") == 200) {
                // The same response carries both the material rows and the category list, so every
                // page load also rebuilds the category tree.
                Bind(result);
                BindType(result);
            } else {
                DialogBox.alert(this, dataJson.getString("msg"));
            }
        } else if (falg == 357) {
            JSONObject dataJson = Utils.jsonIsTrue(result);
            if (dataJson.getIntValue("status") == 200) {
                pageIndex = 1;
                mList.clear();
                getData(url);
                DialogBox.alert(this, dataJson.getString("msg"));
            } else {
                DialogBox.alert(this, dataJson.getString("msg"));
            }
        }
    }


    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    /***
     * 方法功能：按关键字和分类获取物料列表（有关键字时用POST提交）
     */
    private void getData(String filter) {
        setLoadingDiaLog(true);
        // Both branches build the same query string. For example, project 8, page 2 and no
        // category gives "...&projectId=8&pageIndex=2&pageSize=20&categoryId=".
        if (keyWord != null) {
            Map<String, String> map = new HashMap<>();
            map.put("keyWord", keyWord);
            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=materialList&projectId="
                            + projectId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&categoryId=" + cid,
                    355, map, this);
        } else {
            String url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=materialList&projectId="
                    + projectId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&categoryId=" + cid;
            _Volley().volleyRequest_GET(url, 355, this);
        }
    }

    public void Bind(String result) {
        // Page 1 replaces the list; any later page appends to it.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONObject resultJson = JSON.parseObject(result);
        JSONObject dataJson = JSON.parseObject(resultJson.getString("data"));
        JSONArray json_data = JSON.parseArray(dataJson.getString("rows"));
        if (json_data != null && json_data.size() > 0) {
            for (int i = 0; i < json_data.size(); i++) {
                JSONObject object = JSON.parseObject(json_data.get(i).toString());
                if (object != null) {
                    Material.MaterialSearch mMaterials = new Material.MaterialSearch();
                    mMaterials.id = object.getIntValue("id");
                    // id and goodsId are both filled from the row's "id" field.
                    mMaterials.goodsId = object.getIntValue("id");
                    mMaterials.excessprice = excessprice;
                    // The shown price is the price above the platform price. For example, a
                    // j_salePrice of 150 with ptprice "100" gives 50.
                    mMaterials.j_salePrice = object.getDoubleValue("j_salePrice") - Double.valueOf(ptprice);
                    mMaterials.name = object.getString("name");
                    mMaterials.j_Number = object.getString("j_number");
                    // Specifications takes the bar code, while spec takes the separate "spec"
                    // field.
                    mMaterials.Specifications = object.getString("barCode");
                    mMaterials.brand = object.getString("brandName");
                    mMaterials.unitname = object.getString("unitname");
                    mMaterials.spec = object.getString("spec");
                    mMaterials.HeadImage = object.getString("imgPath");
                    mList.add(mMaterials);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 方法功能：绑定物料分类
     */
    public void BindType(String result) {
        JSONObject json = JSON.parseObject(result);
        JSONObject json_object = JSON.parseObject(json.getString("data"));
        // The tree is rebuilt from scratch each time. Its first entry is a synthetic node with id
        // 0 and pId 0, labelled as all categories, which lets the user clear the filter.
        mDatas1.clear();
        FrameWork mFrameWork = new FrameWork();
        mFrameWork.setId(0);
        mFrameWork.setpId(0);
        MemberInfo mMemberInfo5 = new MemberInfo();
        mMemberInfo5.name = "全部分类";
        mFrameWork.setInfo(mMemberInfo5);
        mDatas1.add(mFrameWork);
        JSONArray json_data = JSON.parseArray(json_object.getString("categoryrows"));
        if (json_data != null) {
            for (int i = 0; i < json_data.size(); i++) {
                JSONObject object = JSON.parseObject(json_data.get(i).toString());
                if (object != null) {
                    FrameWork member = new FrameWork();
                    member.setId(object.getIntValue("id"));
                    // Each category's "pid" gives its parent id, which the tree adapter uses for
                    // nesting.
                    member.setpId(object.getIntValue("pid"));
                    MemberInfo info = new MemberInfo();
                    info.name = object.getString("name");
                    member.setInfo(info);
                    mDatas1.add(member);
                }
            }
        }
        // If building the adapter throws, the error is only logged, and mTypeList is given
        // whatever mTypeAdapter held before.
        try {
            mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<>(mTypeList, this, mDatas1, 1);
            mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // The tapped node's id becomes the filter. It is reset to empty for the
                    // all-categories node or a node with no name.
                    cid = "" + node.getId();
                    tabBtn.setLeft(node.getName().name);
                    if (node.getName() != null) {
                        if (node.getName().name.equals("全部分类")) {
                            cid = "";
                        }
                    } else {
                        cid = "";
                    }
                    // Reloads from page 1 with the new category but keeps any current keyword;
                    // Bind then replaces the list.
                    pageIndex = 1;
                    getData("");
                    // Picking a category closes the panel and resets the tab style.
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTypeList.setAdapter(mTypeAdapter);
    }

    /***
     * 方法功能：点击列表item事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(this, MealReplaceDetailActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("regionmaterilid", chonseRegionId);
        intent.putExtra("selectIndex", selectIndex);
        intent.putExtra("typeNumber", 4);
        // position is used directly as the index into mList to pick the material passed to the
        // detail screen.
        intent.putExtra("materialsEntity", mList.get(position));
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the area outside the category list closes the panel.
            case R.id.material_list_view:
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
        }
    }

    @Override
    public void tabLeft() {
        // The left tab toggles the category panel. The tab style is cleared only when the panel
        // closes.
        if (mListRela.getVisibility() == View.VISIBLE) {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
        } else {
            mListRela.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void tabCenter() {

    }

    @Override
    public void tabRight() {

    }

    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.material_list_rela);
        mTypeList = (ListView) findViewById(R.id.material_type_list);
        mViewList = findViewById(R.id.material_list_view);
        mViewList.setOnClickListener(this);
    }

    /**
     * 点击返回按钮后的操作：分类列表展开时先收起
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open category panel first and finishes the screen only when the panel is
        // already closed; super is not called for the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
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
    protected String setTitleString() {
        // Title shown in the screen's header bar.
        return "材料宝典";
    }

}
