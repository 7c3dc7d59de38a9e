/*
 * Shows a paged list of materials in one of two modes chosen by the "status" extra: scan records
 * (status 0, with swipe-to-delete) or a searchable material list with a category filter panel and
 * an optional add button. onCreate reads the intent extras, binds recordAdapter to the shared
 * mList and makes the first getData call. Every list request uses code 355, and onSuccess passes
 * its reply to Bind (rows) and BindType (category tree). pageIndex, keyWord, cid and googsId are
 * shared state: each refresh, search or filter sets them before calling getData, which reads them
 * to build the request. Item taps open a detail screen chosen by ChoiceType, forwarding the extras
 * read in onCreate.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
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
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal_new.SpecificationSelectionDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StageSpecificationSelectionDetailsActivity;
import com.mobile.cloudcubic.home.material.purchase.AddMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.GeneralTab;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Of the three tab callbacks, only tabLeft does anything, because onCreate gives text only to the
 * left tab.
 */
public class OwnerRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, GeneralTab.onTabCick {
    private SideslipListView gencenter_list;
    private GeneralTab tabBtn;//筛选
    private SearchView searchView;
    private TreeListViewAdapter mTypeAdapter;
    private PullToRefreshScrollView mScrollView;//上拉加载
    /**
     * One-based page number: reset to 1 for every new query, incremented on pull-up, and stepped
     * back in onFailure when a page after the first fails.
     */
    private int pageIndex = 1;//页码
    private int pageSize = 20;//条数默认20
    private OwnerRecordAdapter recordAdapter;//搜索展示新适配器
    /**
     * The same list object is handed to recordAdapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<Material.MaterialSearch> mList;// 数据源
    /**
     * Rebuilt on every BindType call: a synthetic "全部分类" root with id 0 comes first, then the
     * server categories.
     */
    private List<FrameWork> mDatas1 = new ArrayList<FrameWork>();//===分类集合
    /**
     * Read once from the launching intent; most of these are only passed on to the detail screens
     * in onItemClick.
     */
    private int chonseRegionId, status, projectId, typeNumber, ChoiceType, productType, productId;//状态要用于那条跳转的数据传回
    /**
     * The category filter sent as categoryId; an empty string means no category filter.
     */
    private String cid = "";
    private String url;//默认链接
    /**
     * Stays null until the first search or pull-down; once it is non-null, search-mode requests
     * switch from GET to POST with the keyword in the body.
     */
    private String keyWord;//搜索关键字
    private String region;
    private ListView mTypeList;
    private RelativeLayout mListRela;
    private View mViewList;
    /**
     * Used only when ChoiceType is 2; Bind subtracts it from each sale price.
     */
    private String ptprice = "0";
    /**
     * Non-zero only for the single request made in onActivityResult, which resets it right after
     * getData has built the URL.
     */
    private int googsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing int extras default to 0, so an intent without "status" opens scan-record mode.
        chonseRegionId = getIntent().getIntExtra("chonseRegionId", 0);
        status = getIntent().getIntExtra("status", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        ChoiceType = getIntent().getIntExtra("ChoiceType", 0);
        productType = getIntent().getIntExtra("productType", 0);
        productId = getIntent().getIntExtra("productId", 0);
        region = getIntent().getStringExtra("region");
        if (ChoiceType == 2)//增减账
            ptprice = getIntent().getStringExtra("ptprice");
        //======ListView内滑动显示处理方法
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        tabBtn = (GeneralTab) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("全部分类", "", "");
        tabBtn.setSettingTable(1, 0, 0);
        tabBtn.setClearStyle();
        tabBtn.setOnTabClick(this);
        initScreenView();
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setHint("请输入要搜索的关键字");
        // Scan-record mode only sets a title; every other status shows the search box and the
        // category tab, and shows the add button when the stored permission value is 1.
        if (status == 0) {
            setTitleContent("扫码记录");
        } else {
            //=======新增处理方法
            int permission = SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb");
            if (permission == 1) {
                setOperationContent("新增");
            }
            setTitleContent("搜索材料");
            searchView.setVisibility(View.VISIBLE);
            tabBtn.setVisibility(View.VISIBLE);
            searchView.setOnSearchClick(new SearchView.onSearch() {
                @Override
                public void startSearch(String string) {
                    // Strips the "&keyword=" prefix from the search string, then resets to page 1
                    // and empties the list so that old rows are gone before the new results
                    // arrive.
                    keyWord = string.replace("&keyword=", "");
                    pageIndex = 1;
                    mList.clear();
                    recordAdapter.notifyDataSetChanged();
                    getData(url);
                }
            });
        }
        // Used only by the status 0 branch of getData; the search-mode branch builds its own URL
        // and ignores this argument.
        url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=ercoderecord&projectId=" + projectId;
        mList = new ArrayList<>();
        recordAdapter = new OwnerRecordAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        gencenter_list.setOnItemClickListener(this);
        //===上拉下拉刷新以及偏移解决办法
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                searchView.setClear();
                keyWord = "";
                getData(url);//===加载数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // If this page fails, onFailure steps pageIndex back so the next pull-up asks for
                // the same page again.
                pageIndex++;//===自增
                getData(url);//===加载数据
            }
        });
        getData(url);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_record_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        if (status != 0) {
            int permission = SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb");
            if (permission == 1) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkiscreategoods", 5682, this);
            }
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {//加载方法
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Both methods parse the same reply, so the category tree is rebuilt with every
                // page that loads.
                Bind(result);//绑定方法
                BindType(result);
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        } else if (requestCode == 357) {//删除方法
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After a delete the whole list is reloaded from page 1 instead of removing the
                // row locally.
                pageIndex = 1;
                mList.clear();
                recordAdapter.notifyDataSetChanged();
                getData(url);
                DialogBox.alert(this, jsonObject.getString("msg"));
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        } else if (requestCode == 5682) {//===添加前验证
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Reuses 355 as the activity request code; onActivityResult reacts to it only when
                // the result code is 293.
                startActivityForResult(new Intent(this, AddMaterialsActivity.class), 355);
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed list page after the first is rolled back. For example, if page 3 fails,
        // pageIndex returns to 2 and the next pull-up asks for page 3 again.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, error);
    }

    /**
     * 请求数据
     */
    private void getData(String url) {
        setLoadingDiaLog(true);
        if (status == 0) {
            _Volley().volleyRequest_GET(url + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize, 355, this);
        } else {
            if (keyWord != null) {
                Map<String, String> params = new HashMap<>();
                params.put("keyWord", keyWord);
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=materialList&projectId=" + projectId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&categoryId=" + cid + "&googsId=" + googsId, 355, params, this);
            } else
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=materialList&projectId=" + projectId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&categoryId=" + cid + "&googsId=" + googsId, 355, this);
        }
    }

    //=======请求之后提交之后的数据处理方法
    public void Bind(String json) {
        // Page 1 replaces the list and later pages append to it. This is why every new query
        // resets pageIndex to 1 first.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONObject jsonObject = JSON.parseObject(json);
        // Expects the rows as the "rows" array inside the "data" object; a missing or empty array
        // adds nothing but still refreshes the adapter.
        JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
        JSONArray jsonArray = JSON.parseArray(jsonObject1.getString("rows"));
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json_work = JSON.parseObject(jsonArray.get(i).toString());
                if (json_work != null) {
                    Material.MaterialSearch entity = new Material.MaterialSearch();
                    //===参数处理
                    entity.id = json_work.getIntValue("id");
                    // goodsId is read only in scan-record mode, where onItemClick forwards it in
                    // place of id.
                    if (status == 0) entity.goodsId = json_work.getIntValue("goodsId");
                    entity.name = json_work.getString("name");
                    entity.j_salePrice = json_work.getDoubleValue("j_salePrice");
                    // In ChoiceType 2 the shown price is relative to ptprice: for example, a
                    // j_salePrice of 120.5 with a ptprice of "20" gives 100.5.
                    if (ChoiceType == 2)//增加减账
                        entity.j_salePrice = json_work.getDoubleValue("j_salePrice") - Double.valueOf(ptprice);
                    entity.j_Number = json_work.getString("j_number");
                    // The barcode is stored in Specifications, which the adapter shows under the
                    // "规格" label.
                    entity.Specifications = json_work.getString("barCode");
                    entity.brand = json_work.getString("brandName");
                    entity.unitname = json_work.getString("unitname");
                    entity.spec = json_work.getString("spec");
                    entity.HeadImage = json_work.getString("imgPath");
                    mList.add(entity);//===添加到集合
                }
            }
        }
        recordAdapter.notifyDataSetChanged();//===适配器绑定
        /**============自定义侧滑条目删除效果============*/
        if (status == 0) {
            // step 1. create a MenuCreator
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    createMenu(menu);
                }

                private void createMenu(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem openItem = new SwipeMenuItem(
                            getApplicationContext());
                    // set item background
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                            0x25)));
                    // set item width
                    openItem.setWidth(dp2px(100));
                    // set item title
                    openItem.setTitle("删除");
                    // set item title fontsize
                    openItem.setTitleSize(18);
                    // set item title font color
                    openItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(openItem);
                }
            };
            // set creator
            gencenter_list.setMenuCreator(creator);
            gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    setLoadingDiaLog(true);
                    // Deletes by the record id of the swiped row, using code 357; onSuccess then
                    // reloads from page 1.
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteercode&id=" + mList.get(position).id + "&projectId=" + projectId, 357, OwnerRecordActivity.this);
                    return false;
                }
            });
        }
    }

    public void BindType(String json) {
        // Reads "categoryrows" from the same "data" object that Bind uses; if it is missing, the
        // tree holds only the "全部分类" root.
        JSONObject jsonObject1 = JSON.parseObject(json);
        JSONObject jsonObject = JSON.parseObject(jsonObject1.getString("data"));
        mDatas1.clear();
        //=====初始化默认分类
        FrameWork frameWork = new FrameWork();
        frameWork.setId(0);
        frameWork.setpId(0);
        MemberInfo memberInfo = new MemberInfo();
        memberInfo.name = "全部分类";
        frameWork.setInfo(memberInfo);
        mDatas1.add(frameWork);
        //=====解析完成后集合添加数据
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("categoryrows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json_quality_item = JSON.parseObject(jsonArray.get(i).toString());
                if (json_quality_item != null) {
                    FrameWork framework = new FrameWork();
                    framework.setId(json_quality_item.getIntValue("id"));
                    // Each category keeps the server's pid, from which the tree adapter builds
                    // parent and child levels under the root.
                    framework.setpId(json_quality_item.getIntValue("pid"));
                    MemberInfo info = new MemberInfo();
                    info.name = json_quality_item.getString("name");
                    framework.setInfo(info);
                    mDatas1.add(framework);
                }
            }
        }
        /*******************分类数据添加,点击筛选***********************/
        try {
            mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<>(mTypeList, this, mDatas1, 1);
            mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int pos) {
                    // The node id becomes the category filter, but choosing the "全部分类" root maps
                    // back to "", so the request is sent with no category.
                    cid = node.getId() + "";
                    tabBtn.setLeft(node.getName().name);
                    if (node.getName() != null) {
                        if (node.getName().name.equals("全部分类")) {
                            cid = "";
                        }
                    } else {
                        cid = "";
                    }
                    // Reloads from page 1; the empty url argument is ignored by the search-mode
                    // branch of getData, which this panel belongs to.
                    pageIndex = 1;
                    getData("");
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTypeList.setAdapter(mTypeAdapter);
    }

    /**
     * Example: at density 2.0, 100 dp gives 200 px; the cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ChoiceType == 1) {
            try {
                // region must parse as an integer; a null or non-numeric region throws
                // NumberFormatException, which is logged, and no screen opens.
                startActivity(new Intent(this, SpecificationSelectionDetailsActivity.class)
                        .putExtra("projectId", projectId).putExtra("regionmaterilid", chonseRegionId).putExtra("regioninfo", Integer.valueOf(region)).putExtra("goodsId", mList.get(position).id).putExtra("stage", getIntent().getIntExtra("stage", 0))
                        .putExtra("state", 100).putExtra("selectIndex", typeNumber).putExtra("typeNumber", 1).putExtra("id", getIntent().getIntExtra("id", 0)).putExtra("mChangegoodsId", mList.get(position).id));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (ChoiceType == 2) {
            startActivity(new Intent(this, SpecificationSelectionDetailsActivity.class)
                    .putExtra("projectId", projectId).putExtra("regionmaterilid", chonseRegionId).putExtra("goodsId", mList.get(position).id).putExtra("stage", getIntent().getIntExtra("stage", 0))
                    .putExtra("state", 2).putExtra("selectIndex", typeNumber).putExtra("typeNumber", 1).putExtra("id", getIntent().getIntExtra("id", 0)).putExtra("mChangegoodsId", mList.get(position).id));
        } else {
            // CLEAR_TOP brings back an existing stage screen in the task instead of stacking a new
            // one on top of it.
            Intent intent = new Intent(this, StageSpecificationSelectionDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("status", 0);
            intent.putExtra("projectId", projectId);
            // In scan-record mode the row's goodsId is forwarded; otherwise its id is. In both
            // cases it is sent as a string.
            if (status == 0) intent.putExtra("goodsId", mList.get(position).goodsId + "");
            else
                intent.putExtra("goodsId", mList.get(position).id + "");
            intent.putExtra("id", productId);
            intent.putExtra("chonseRegionId", chonseRegionId);
            intent.putExtra("typeNumber", typeNumber);
            intent.putExtra("ChoiceType", ChoiceType);
            intent.putExtra("productId", productId);
            intent.putExtra("productType", productType);
            intent.putExtra("isAdd", true);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on material_list_view closes the category panel and restores the tab style.
        if (v.getId() == R.id.material_list_view) {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
        }
    }

    @Override
    public void tabLeft() {
        // The left tab toggles the category panel; the tab style is reset only when the panel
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

    /**
     * Must run before any list reply arrives, because BindType and the tab callbacks use mTypeList
     * and mListRela; onCreate calls it before the first getData.
     */
    private void initScreenView() {
        //===基本参数初始化定义
        mListRela = (RelativeLayout) findViewById(R.id.material_list_rela);
        mTypeList = (ListView) findViewById(R.id.material_type_list);
        mViewList = findViewById(R.id.material_list_view);
        //====方法监听
        mViewList.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open category panel and finishes the activity only when no panel is
        // open; super is skipped for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add screen returns result 293 with the new goods id. One list request, filtered by
        // that id, is made from page 1, and googsId is reset to 0 so later pages and searches are
        // not filtered by it.
        if (requestCode == 355 && resultCode == 293) {
            googsId = data.getIntExtra("googsId", 0);
            pageIndex = 1;
            getData("");
            googsId = 0;
        }
    }

    @Override
    protected String setTitleString() {
        return null;
    }
}
