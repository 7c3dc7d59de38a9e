/*
 * Lets the user pick materials, or devices on one tab, for a project, either to add them to an
 * existing order or, when createPurchase is 1, to hand the chosen items back to the calling
 * screen. A paged list is loaded by getData and filled by Bind, filtered by keyword, brand (bid),
 * category (cid), a third right-hand filter (lostid) and the active tab (tabIndex). Every request
 * passes this activity as its callback, so replies come back through onSuccess and onFailure keyed
 * by request code: 355 list rows, 357 tab bar, 732 filter trees, 20872 add confirmation, 5682
 * create-item permission. Selected ids live in the list adapter's id list and in goodids, and Bind
 * carries them across each page-1 rebuild of the adapter.
 */
package com.mobile.cloudcubic.home.custom_report;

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
import com.mobile.cloudcubic.home.material.owner.entity.Material.AuxiliaryPurchaseMaterialList;
import com.mobile.cloudcubic.home.material.purchase.AddMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.BillSipnner;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryExpandAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsListAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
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

public class CheckAuxiliaryMaterialsActivity extends BottomActivity implements View.OnClickListener, HttpManagerIn, AdapterView.OnItemClickListener, GeneralTab.onTabCick
        , AuxiliaryExpandAdapter.AuxiliaryScreenLisneren, AuxiliaryMaterialsListAdapter.AuxiliaryLis {

    private Button mback_btn;
    private TextView isSelectTv, checkTv;
    private LoadingDialog mDialog;
    private SideslipListView gencenter_list;
    /**
     * Replaced by a new instance on every page-1 Bind, so code must always read it through this
     * field rather than keep an older reference.
     */
    private AuxiliaryMaterialsListAdapter recordAdapter;

    /**
     * Brand entries with nested children built by BindType; the first entry is the "all brands"
     * item with id 0.
     */
    private List<BillSipnner> cleft = new ArrayList<>();
    /**
     * Category entries built by BindType, laid out the same way as cleft.
     */
    private List<BillSipnner> ccenter = new ArrayList<>();
    /**
     * Rows shown by recordAdapter; cleared on a page-1 load and appended to on later pages.
     */
    private List<AuxiliaryPurchaseMaterialList> mList = new ArrayList<>();
    /**
     * Material objects passed in under "mates" in purchase mode; becomes an empty list when the
     * extra is absent.
     */
    private List<AuxiliaryPurchaseMaterialList> mMateScreenList = new ArrayList<>();
    /**
     * Snapshot of the adapter's selected items, handed to the new adapter when Bind rebuilds it on
     * page 1 in purchase mode.
     */
    private List<AuxiliaryPurchaseMaterialList> mMateChoiseList = new ArrayList<>();

    /**
     * Brand id filter; an empty string means no brand filter and is sent as an empty query value.
     */
    private String bid = "";
    /**
     * Category id filter, with the same empty-means-all rule as bid.
     */
    private String cid = "";
    /**
     * Id picked in the right-hand list, sent as commconfigId; empty means the "all" entry.
     */
    private String lostid = "";

    private ListView mBrandList, mTypeList, mChildList;
    /**
     * One-based page number; filter, search and tab changes reset it to 1, and pull-up increments
     * it before loading.
     */
    private int pageIndex = 1;

    private PullToRefreshScrollView mScrollView;
    private View mViewList;
    private RelativeLayout mListRela;
    /**
     * Id of the active tab, starting at 2; 3 switches getData to the absolute JSON endpoint, 4 to
     * the device endpoint and device row format, and -1 marks that no tabs came back.
     */
    private int tabIndex = 2;
    private String keyWord = "";
    private SearchView searchView;
    private GeneralTab tabBtn;
    /**
     * Open-panel flags for the left, centre and right filter tabs, 1 meaning that panel is open;
     * groupSrceen and childSrceen read isScreen1 to tell a brand pick from a category pick.
     */
    private int isScreen1, isScreen2, isScreen3;
    /**
     * Source list that groupSrceen and childSrceen index into by position.
     */
    private List<BillSipnner> auxiliaryList = new ArrayList<>();
    /**
     * Entries of the right-hand filter list; index 0 is always the "all" entry added first by
     * BindType or BindType1.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    private ChangeScreenAdapter mScreenUserAdapter;

    /**
     * isNailSupply comes from the intent, goes out as ordertype, and when it is 1 the check button
     * posts a JSON array to a different handler.
     */
    private int projectId, orderId, isNailSupply;
    /**
     * googsId is nonzero only during the single reload done in onActivityResult; isAmount is 1
     * while tab 3 is active and makes Bind read each row's amount.
     */
    private int createPurchase, googsId, isAmount;
    /**
     * Comma-joined copy of goodids built in onCreate, e.g. ["5","9"] becomes "5,9".
     */
    private String mPostGoodIds = "";
    /**
     * Ids of selected materials, gathered from the adapter before each page-1 rebuild and before
     * submitting.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    private List<AllTitleBar> mTitleBar = new ArrayList<>();
    private AllTitleBarAdapter mTitleAdapter;
    /**
     * Sent as isDevice in the form request; starts at 1, and once tabs are loaded it is 1 only for
     * tab 2 in purchase mode, otherwise 0.
     */
    private int isDevice = 1;
    private String companycode;
    private Button newPurchaseAddmaterial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.home_material_purchase_check_auxiliary_main);

        // All intent extras are read before any view is set up, because the url chosen below
        // depends on createPurchase, projectId and orderId.
        isNailSupply = getIntent().getIntExtra("isNailSupply", 0);
        createPurchase = getIntent().getIntExtra("createPurchase", 0);
        // In purchase mode the caller passes the ids and material objects it already chose, so
        // those selections are restored here.
        if (createPurchase == 1) {
            goodids = getIntent().getStringArrayListExtra("goodids");
            if (goodids == null)
                goodids = new ArrayList<>();
            // Joins the ids with commas; for ["5","9"] the first pass sets "5" and the second
            // gives "5,9".
            for (int i = 0; i < goodids.size(); i++) {
                if (TextUtils.isEmpty(mPostGoodIds)) {
                    mPostGoodIds = goodids.get(i);
                } else {
                    mPostGoodIds = mPostGoodIds + "," + goodids.get(i);
                }
            }

            // Unchecked cast of the serializable extra; an absent extra leaves an empty list so
            // later code need not check for null.
            mMateScreenList = (List<AuxiliaryPurchaseMaterialList>) getIntent().getSerializableExtra("mates");
            if (mMateScreenList == null)
                mMateScreenList = new ArrayList<>();
        }
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        companycode = getIntent().getStringExtra("companycode");

        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);

        mback_btn = (Button) findViewById(R.id.all_back_btn);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        TextView titlename = (TextView) findViewById(R.id.all_titlename);
        titlename.setText("材料");

        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        checkTv = (TextView) findViewById(R.id.tv_check);
        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索材料名称或型号");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = (GeneralTab) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("全部品牌", "全部分类", "材料大类");
        tabBtn.setClearStyle();
        tabBtn.setOnTabClick(this);

        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String string) {
                pageIndex = 1;
                // Strips a "&keyword=" prefix if the search text carries one, e.g. "&keyword=pipe"
                // becomes "pipe", then reloads page 1.
                keyWord = string.replace("&keyword=", "");
                getData("");
            }
        });

        // The base url must be set before the first getData below, which reads it; purchase mode
        // leaves out orderId and ordertype.
        if(createPurchase == 1)
        {
            url = "/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId;
        }
        else{
            url = "/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId +"&ordertype="+isNailSupply;
        }

        mback_btn.setOnClickListener(this);

        // Must run before the next two lines, because it is what looks up mChildList.
        initScreenView();
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);

        // The adapter wraps mList itself, so Bind changes that list in place and then calls
        // notifyDataSetChanged.
        recordAdapter = new AuxiliaryMaterialsListAdapter(this, mList);
        recordAdapter.setAuxiliaryLis(this);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        //引入滚动控件
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling down goes back to page 1, which makes Bind rebuild the adapter and keep
                // only selections still present in the new rows.
                pageIndex = 1;
                getData("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is raised before the request, so Bind appends the reply to the
                // rows already shown.
                pageIndex++;
                getData("");
            }
        });

        // Requests the brand and category trees under code 732; the reply goes to BindType1, which
        // builds the filter panels through initScreen.
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&projectId=" + projectId +"&from=1", 732, this);

        // The first list page is requested alongside the filter trees; both replies come back
        // separately through onSuccess.
        getData("");
    }

    /**
     * Base request address, changed by the tab logic; it is either a relative handler path or an
     * absolute https address, and getData checks for "http" to decide how to send.
     */
    private String url;

    /**
     * Sends one list request for pageIndex with every current filter; the reply comes back under
     * code 355 and is bound by Bind.
     */
    public void getData(String page) {
        // Any exception from showing the dialog is only logged, so the request is still sent.
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("keyWord", keyWord);
        // An absolute address, set only for tab 3, is sent as a JSON POST carrying all filters in
        // the body, with empty filters as empty strings.
        if(url.contains("http"))
        {
            Map<String, Object> maps = new HashMap<>();
            maps.put("keyWord", keyWord);
            maps.put("projectinfo", projectId +"");
            maps.put("mobile", Utils.getUsername(CheckAuxiliaryMaterialsActivity.this));
            maps.put("from","1");
            maps.put("tabIndex","" + tabIndex);
            maps.put("commconfigId", "" + lostid);
            maps.put("brandId", "" + bid);
            maps.put("categoryId", "" + cid);
            maps.put("googsId", "" + googsId);
            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355,maps,this);
            // Returning here keeps the form-style request below from also being sent.
            return;
        }
        // Tab 4 overwrites url with the device endpoint; it stays so until a tab click in the tab
        // bar resets url.
        if(tabIndex==4)
            url = "/newmobilehandle/deviceManagement.ashx?action=materiallist&projectId=" + projectId;
        // Filters go into the query string, with cid and bid each repeated under a second name;
        // for tabIndex 2, an empty lostid, cid "7" and an empty bid the tail reads
        // "&tabIndex=2&commconfigId=&categoryId=7&brandId=&from=1&googsId=0&isDevice=1&category=7&brandInfo=".
        HttpClientManager.getInstance().volleyStringRequest_POST_PAGE(url + "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&categoryId=" + cid + "&brandId=" + bid +"&from=1&googsId=" + googsId +"&isDevice="+isDevice + "&category=" + cid + "&brandInfo=" + bid, pageIndex, Config.pageSize, 355, map, this);
    }

    /**
     * Tree adapters for the brand and category panels, rebuilt by initScreen on each filter reply.
     */
    private AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork> mTypeAdapter, mBrandAdapter;
    /**
     * Brand nodes for the tree; the first is the "all brands" root with id 0 and parent 0, and
     * mDatas1 holds the categories the same way.
     */
    private List<FrameWork> mDatas = new ArrayList<>();
    private List<FrameWork> mDatas1 = new ArrayList<>();

    /**
     * Creates both tree adapters from mDatas and mDatas1 as they are at call time, which is why
     * BindType1 fills both lists before calling it; a node click sets the filter, reloads page 1
     * and closes the panel.
     */
    private void initScreen() {
        try {
            mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<>(mBrandList, this, mDatas, 1);
            mBrandAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

                @Override
                public void onClick(Node node, int position) {
                    // The node id becomes bid, but picking the "全部品牌" root clears it by name, so
                    // the root's id 0 is never sent as a filter.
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
            mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<>(mTypeList, this, mDatas1, 1);
            mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Same flow as the brand tree for categories; picking "全部分类", or a node whose
                    // name is null, clears cid.
                    cid = node.getId() + "";
                    tabBtn.setCenter(node.getName().name);
                    if (node.getName() != null) {
                        if (node.getName().name.equals("全部分类")) {
                            cid = "";
                        }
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
        }catch (Exception e){
            e.printStackTrace();
        }
        mTypeList.setAdapter(mTypeAdapter);
    }

    /**
     * Handles every reply by request code; the dialog is dismissed and the pull-to-refresh state
     * ended first, whatever the code.
     */
    @Override
    public void onSuccess(String t, int requst_code) {
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScrollView.onRefreshComplete();
        if (requst_code == 355) {
            // A reply counts as successful only when status is 200; otherwise its msg is shown
            // through alertFins.
            JSONObject resultBaen = Utils.jsonIsTrue(t);
            if (resultBaen.getIntValue("status") == 200) {
                Bind(t);
            } else {
                DialogBox.alertFins(CheckAuxiliaryMaterialsActivity.this, resultBaen.getString("msg"));
            }
        } else if (requst_code == 357) {
            JSONObject resultBaen = Utils.jsonIsTrue(t);
            if (resultBaen.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(resultBaen.getString("data"));
                JSONArray datas = JSON.parseArray(object.getString("rows"));
                if (datas != null) {
                    mTitleBar.clear();
                    for (int i = 0; i < datas.size(); i++) {
                        JSONObject obj = datas.getJSONObject(i);
                        AllTitleBar bean = new AllTitleBar();
                        bean.id = obj.getIntValue("id");
                        bean.name = obj.getString("name");
                        // Only the first row drives the state here; in purchase mode tab 2
                        // restores isDevice to 1 after it was reset to 0.
                        if (i == 0) {
                            tabIndex = bean.id;
                            isDevice = 0;
                            if (tabIndex == 2 && createPurchase == 1)
                                isDevice = 1;
                            bean.isCheck = 1;

                            if (tabIndex == 3) {
                                isAmount  = 1;
                                // The tab 3 address is built from the companycode intent extra,
                                // and isAmount makes Bind read each row's amount.
                                url = "https://" + companycode + ".materials-portal.example/api/callbacksynchronization/getbudgetproductlist";
                            }
                        }
                        mTitleBar.add(bean);
                    }
                }
                // With no tabs there is nothing to choose from, so tabIndex becomes -1, a toast
                // asks for configuration, and the screen finishes.
                if (mTitleBar.size() == 0) {
                    tabIndex = -1;
                    ToastUtils.showShortCenterToast(CheckAuxiliaryMaterialsActivity.this, "没有材料可选取，请前往配置");
                    finish();
                    DialogBox.alertFins(CheckAuxiliaryMaterialsActivity.this, resultBaen.getString("msg"));
                } else {
                    mTitleAdapter = new AllTitleBarAdapter(CheckAuxiliaryMaterialsActivity.this, mTitleBar);
                    mTitleAdapter.setAllTitleBarFace(new AllTitleBarAdapter.AllTitleBarFace() {
                        @Override
                        public void getClick(int position) {
                            // Tapping the tab that is already active does nothing, which avoids a
                            // needless reload.
                            if (mTitleBar.get(position).isCheck == 1)
                                return;
                            // Clears every check before marking the tapped tab, so exactly one tab
                            // has isCheck 1 afterwards.
                            for (int i = 0; i < mTitleBar.size(); i++) {
                                AllTitleBar bean = mTitleBar.get(i);
                                bean.isCheck = 0;
                                mTitleBar.set(i, bean);
                            }

                            AllTitleBar bean = mTitleBar.get(position);
                            bean.isCheck = 1;
                            mTitleBar.set(position, bean);
                            mTitleAdapter.notifyDataSetChanged();
                            // A tab switch starts again from page 1 and picks the endpoint: tab 3
                            // uses the absolute address with amounts, every other tab uses
                            // materiallist with the order parameters.
                            pageIndex = 1;
                            tabIndex = mTitleBar.get(position).id;
                            isDevice = 0;
                            if (tabIndex == 3) {
                                isAmount  = 1;
                                url = "https://" + companycode + ".materials-portal.example/api/callbacksynchronization/getbudgetproductlist";
                            }else{
                                isAmount  = 0;
                                url = "/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId + "&orderId=" + orderId +"&ordertype="+isNailSupply;
                            }
                            if (tabIndex == 2 && createPurchase == 1)
                                isDevice = 1;
                            // The list reload is sent before the filter reload; for tab 4, getData
                            // itself swaps in the device address.
                            getData("");
                            // Tab 4 hides the third filter and loads the device filter tree; other
                            // tabs restore the three-part bar and reload the material tree only
                            // when the right label is empty, which is the state tab 4 leaves
                            // behind.
                            if (tabIndex == 4) {
                                tabBtn.setContent("全部品牌", "全部分类", "");
                                tabBtn.setSettingTable(1,1,0);
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=4&projectId=" + projectId, 732, CheckAuxiliaryMaterialsActivity.this);

                            } else {
                                if(tabBtn.getRightContent().equals("")){
                                    tabBtn.setContent("全部品牌", "全部分类", "材料大类");
                                    tabBtn.setSettingTable(1,1,1);
                                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&projectId=" + projectId, 732, CheckAuxiliaryMaterialsActivity.this);
                                }

                            }

                        }
                    });
                }
            } else {
                DialogBox.alertFins(CheckAuxiliaryMaterialsActivity.this, resultBaen.getString("msg"));
            }
        } else if (requst_code == 732) {
            // The 732 reply rebuilds both tree panels and the right-hand list through BindType1.
            JSONObject resultBaen = Utils.jsonIsTrue(t);
            if (resultBaen.getIntValue("status") == 200) {
                BindType1(t);
            } else {
                DialogBox.alertFins(CheckAuxiliaryMaterialsActivity.this, resultBaen.getString("msg"));
            }
        } else if (requst_code == 20872) {
            JSONObject object = Utils.jsonIsTrue(t);
            if (object.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (requst_code == 5682) {
            JSONObject object = Utils.jsonIsTrue(t);
            if (object.getIntValue("status") == 200) {
                ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.builder();
                dialog.setTitle("请选择");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.addSheetItem("新增材料", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Started with request code 355, which onActivityResult matches
                                // together with result code 293.
                                startActivityForResult(new Intent(CheckAuxiliaryMaterialsActivity.this, AddMaterialsActivity.class), 355);
                            }
                        });
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_nb") == 1) {
                    dialog.addSheetItem("新增设备", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    startActivityForResult(new Intent(CheckAuxiliaryMaterialsActivity.this, CreateInLibraryEquipmentActivity.class).putExtra("type", 0).putExtra("auxiliary", 1), 355);
                                }
                            });
                }
                dialog.show();
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    /**
     * Does the same dialog and pull-state cleanup as onSuccess, so neither stays stuck, and then
     * reports the failure through Config.
     */
    @Override
    public void onFailure(Object t, int requst_code) {
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(CheckAuxiliaryMaterialsActivity.this, t);
    }

    /**
     * Adapter callback after a row is added; it counts ids in the adapter's list not yet in
     * goodids, e.g. adapter ["3","8"] with goodids ["8"] shows 1.
     */
    @Override
    public void setAdd(String json) {
        int cont = 0;
        for (int i = 0; i < recordAdapter.getList().size(); i++) {
            if (!goodids.contains(recordAdapter.getList().get(i))) {
                cont++;
            }
        }
        isSelectTv.setText("已选择：" + cont + "项");
    }

    /**
     * Removes the id from goodids first, so an item carried over from an earlier page-1 load stops
     * counting as kept, then recounts as setAdd does.
     */
    @Override
    public void setRemove(String json) {
        goodids.remove(json);
        int cont = 0;
        for (int i = 0; i < recordAdapter.getList().size(); i++) {
            if (!goodids.contains(recordAdapter.getList().get(i))) {
                cont++;
            }
        }
        isSelectTv.setText("已选择：" + cont + "项");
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
     * Parses one page of rows into mList. On page 1 it first saves current selections and swaps in
     * a fresh adapter; after parsing it keeps only the selected ids present in the new rows.
     */
    public void Bind(final String json) {
        JSONObject object = JSON.parseObject(json);
        if (pageIndex == 1) {
            mList.clear();
            // Folds the adapter's selected ids into goodids before the adapter is replaced, so
            // they survive the rebuild.
            for (int ios = 0; ios < recordAdapter.getList().size(); ios++) {
                if (!goodids.contains(recordAdapter.getList().get(ios))) {
                    goodids.add(recordAdapter.getList().get(ios));
                }
            }
            if(createPurchase == 1){
                // In purchase mode the selected items are copied into mMateChoiseList and handed
                // to the new adapter, keeping quantities across the reload.
                mMateChoiseList.clear();
                mMateChoiseList.addAll(recordAdapter.getSelectList());;
            }
            recordAdapter = new AuxiliaryMaterialsListAdapter(CheckAuxiliaryMaterialsActivity.this, mList);
            recordAdapter.setAuxiliaryLis(this);
            if(createPurchase == 1){
                recordAdapter.setSelectList(mMateChoiseList);
            }
            gencenter_list.setAdapter(recordAdapter);
        }
        JSONObject data = JSON.parseObject(object.getString("data"));
        JSONArray array = JSON.parseArray(data.getString("rows"));
        // A missing or empty rows array adds nothing, so after a page-1 clear the list ends up
        // empty.
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = JSON.parseObject(array.get(i).toString());
                if (obj != null) {
                    AuxiliaryPurchaseMaterialList item = new AuxiliaryPurchaseMaterialList();
                    item.id = obj.getIntValue("id");
                    // Device rows on tab 4 carry fewer fields, read the image from imagePath
                    // instead of imgPath, and get type 1.
                    if (tabIndex == 4) {
                        item.name = obj.getString("name");
                        item.barCode = obj.getString("barCode");
                        item.brandName = obj.getString("brandName");
                        item.categoryName = obj.getString("categoryName");
                        item.imgPath = obj.getString("imagePath");
                        item.type = 1;
                    } else {
                        item.j_property = obj.getIntValue("j_property");
                        item.proposedId = obj.getIntValue("proposedId");
                        item.isKeepInt = obj.getIntValue("isKeepInt");
                        item.name = obj.getString("name");
                        item.j_number = obj.getString("j_number");
                        // Amount is read only on tab 3; concatenating with "" turns a missing
                        // value into the text "null".
                        if(isAmount  == 1){
                            item.amount = "" + obj.getString("amount");
                        }
                        item.spec = obj.getString("spec");
                        item.barCode = obj.getString("barCode");
                        item.brandName = obj.getString("brandName");
                        item.categoryName = obj.getString("categoryName");
                        item.j_salePrice = obj.getString("j_salePrice");
                        item.stock = obj.getString("repertoryBlance");
                        item.imgPath = obj.getString("imgPath");
                    }
                    // In purchase mode on tab 2 the server's type overrides the default.
                    if(tabIndex == 2 && createPurchase == 1)
                        item.type = obj.getIntValue("type");
                    // datasize is the row's index in mList and keeps counting across pages, e.g.
                    // the first row of page 2 after 20 rows gets 20.
                    item.datasize = mList.size();
                    item.count = 1;
                    // Count defaults to 1; in purchase mode a selected item with the same id
                    // supplies its count and is removed from the select list, so each selection is
                    // matched once.
                    if(createPurchase == 1){
                        for (int j = 0; j < recordAdapter.getSelectList().size(); j++) {
                            if(recordAdapter.getSelectList().get(j).id == item.id){
                                item.count = recordAdapter.getSelectList().get(j).count;
                                recordAdapter.getSelectList().remove(j);
                                break;
                            }
                        }
                    }
                    mList.add(item);
                }
            }
        }
        // Page 1 filters the adapter's id list to ids present in the new rows, e.g. ["3","8"]
        // against row ids {8, 9} gives ["8"]; Integer.parseInt throws if an id is not numeric.
        if (pageIndex == 1) {
            List<String> maList = new ArrayList<>();
            for (int i = 0; i < recordAdapter.getList().size(); i++) {
                for (int ios = 0; ios < mList.size(); ios++) {
                    if (Integer.parseInt(recordAdapter.getList().get(i)) == mList.get(ios).id) {
                        maList.add(String.valueOf(mList.get(ios).id));
                    }
                }
            }
            recordAdapter.getList().clear();
            recordAdapter.getList().addAll(maList);
        }
        // Refreshes the view on both the page-1 and later-page paths.
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Builds flat brand, category and locality lists with child entries, marking with state 1 the
     * entry that matches bid, cid or lostid; each "all" entry gets state 1 when its filter is
     * empty.
     */
    public void BindType(final String json) {
        JSONObject object = JSON.parseObject(json);
        JSONObject result = JSON.parseObject(object.getString("data"));
        cleft.clear();
        ccenter.clear();
        mUserList.clear();
        BillSipnner type1 = new BillSipnner();
        type1.id = 0;
        type1.name = "全部品牌";
        if (bid.equals(""))
            type1.state = 1;
        else
            type1.state = 0;
        cleft.add(type1);
        BillSipnner type2 = new BillSipnner();
        type2.id = 0;
        type2.name = "全部分类";
        if (cid.equals(""))
            type2.state = 1;
        else
            type2.state = 0;
        ccenter.add(type2);
        JSONArray array1 = JSON.parseArray(result.getString("brandrows"));
        if (array1 != null) {
            for (int i = 0; i < array1.size(); i++) {
                JSONObject obj = JSON.parseObject(array1.get(i).toString());
                if (obj != null) {
                    BillSipnner item = new BillSipnner();
                    item.id = obj.getIntValue("brandnameId");
                    item.name = obj.getString("brandName");
                    try {
                        // Integer.valueOf throws on the empty string used for "no filter", so the
                        // catch sets state 0, and only the "all" entry stays marked.
                        if (Integer.valueOf(bid) == item.id)
                            item.state = 1;
                        else
                            item.state = 0;
                    } catch (Exception e) {
                        item.state = 0;
                    }
                    item.sipnnerList = new ArrayList<BillSipnner>();
                    JSONArray array = obj.getJSONArray("chilRows");
                    if (array != null) {
                        for (int j = 0; j < array.size(); j++) {
                            JSONObject brandObject = array.getJSONObject(j);
                            BillSipnner item1 = new BillSipnner();
                            item1.id = brandObject.getIntValue("chilBrandnameId");
                            item1.name = brandObject.getString("chilBrandName");
                            try {
                                if (Integer.valueOf(bid) == item1.id)
                                    item1.state = 1;
                                else
                                    item1.state = 0;
                            } catch (Exception e) {
                                item1.state = 0;
                            }
                            item.sipnnerList.add(item1);
                        }
                    }
                    cleft.add(item);
                }
            }
        }
        JSONArray array2 = JSON.parseArray(result.getString("categoryRows"));
        if (array2 != null) {
            for (int i = 0; i < array2.size(); i++) {
                JSONObject obj = JSON.parseObject(array2.get(i).toString());
                if (obj != null) {
                    BillSipnner item = new BillSipnner();
                    item.id = obj.getIntValue("categoryId");
                    item.name = obj.getString("categoryName");
                    try {
                        if (Integer.valueOf(cid) == item.id)
                            item.state = 1;
                        else
                            item.state = 0;
                    } catch (Exception e) {
                        item.state = 0;
                    }
                    item.sipnnerList = new ArrayList<BillSipnner>();
                    JSONArray array = obj.getJSONArray("chilRows");
                    if (array != null) {
                        for (int j = 0; j < array.size(); j++) {
                            JSONObject categoryObject = array.getJSONObject(j);
                            BillSipnner item1 = new BillSipnner();
                            item1.id = categoryObject.getIntValue("chilCategoryId");
                            item1.name = categoryObject.getString("chilCategoryName");
                            try {
                                if (Integer.valueOf(cid) == item1.id)
                                    item1.state = 1;
                                else
                                    item1.state = 0;
                            } catch (Exception e) {
                                item1.state = 0;
                            }
                            item.sipnnerList.add(item1);
                        }
                    }
                    ccenter.add(item);
                }
            }
        }
        // Rebuilds the locality list with "全部产地" at index 0 and the same matching rule against
        // lostid.
        ChangeScreen allTime = new ChangeScreen();
        allTime.id = 0;
        allTime.name = "全部产地";
        if (lostid.equals(""))
            allTime.state = 1;
        else
            allTime.state = 0;
        mUserList.add(allTime);
        JSONArray array3 = JSON.parseArray(result.getString("localityRows"));
        if (array3 != null) {
            for (int i = 0; i < array3.size(); i++) {
                JSONObject obj = JSON.parseObject(array3.get(i).toString());
                if (obj != null) {
                    ChangeScreen wh = new ChangeScreen();
                    wh.id = obj.getIntValue("id");
                    wh.name = obj.getString("localityName");
                    try {
                        if (Integer.valueOf(lostid) == wh.id)
                            wh.state = 1;
                        else
                            wh.state = 0;
                    } catch (Exception e) {
                        wh.state = 0;
                    }
                    mUserList.add(wh);
                }
            }
        }
        mScreenUserAdapter.notifyDataSetChanged();
    }

    /**
     * Tree version of the filter data: brand and category rows become FrameWork nodes with id and
     * parent id under a root with id 0, then initScreen builds the panels and the right-hand list
     * is refilled.
     */
    public void BindType1(final String json) {
        JSONObject object = JSON.parseObject(json);
        JSONObject result = JSON.parseObject(object.getString("data"));
        mDatas.clear();
        mDatas1.clear();
        mUserList.clear();
        FrameWork brand0 = new FrameWork();
        brand0.setId(0);
        brand0.setpId(0);
        MemberInfo in = new MemberInfo();
        in.name = "全部品牌";
        brand0.setInfo(in);
        mDatas.add(brand0);
        FrameWork category0 = new FrameWork();
        category0.setId(0);
        category0.setpId(0);
        MemberInfo in1 = new MemberInfo();
        in1.name = "全部分类";
        category0.setInfo(in1);
        mDatas1.add(category0);
        JSONArray array1 = JSON.parseArray(result.getString("brandrows"));
        if (array1 != null) {
            for (int i = 0; i < array1.size(); i++) {
                JSONObject obj = JSON.parseObject(array1.get(i).toString());
                if (obj != null) {
                    FrameWork brand = new FrameWork();
                    brand.setId(obj.getIntValue("id"));
                    brand.setpId(obj.getIntValue("pid"));
                    MemberInfo info = new MemberInfo();
                    info.name = obj.getString("name");
                    brand.setInfo(info);
                    mDatas.add(brand);
                }
            }
        }
        JSONArray array2 = JSON.parseArray(result.getString("categoryRows"));
        if (array2 != null) {
            for (int i = 0; i < array2.size(); i++) {
                JSONObject obj = JSON.parseObject(array2.get(i).toString());
                if (obj != null) {
                    FrameWork category = new FrameWork();
                    category.setId(obj.getIntValue("id"));
                    category.setpId(obj.getIntValue("pid"));
                    MemberInfo info = new MemberInfo();
                    info.name = obj.getString("name");
                    category.setInfo(info);
                    mDatas1.add(category);
                }
            }
        }
        // Runs only after mDatas and mDatas1 are filled, because the adapters read those lists
        // when constructed.
        initScreen();
        ChangeScreen category = new ChangeScreen();
        category.id = 0;
        category.name = "材料大类";
        // The "材料大类" entry is marked when no lostid is set, matching how onItemClick clears lostid
        // for that name.
        if (lostid.equals(""))
            category.state = 1;
        else
            category.state = 0;
        mUserList.add(category);
        JSONArray commConfig = JSON.parseArray(result.getString("commConfigRows"));
        if (commConfig != null) {
            for (int i = 0; i < commConfig.size(); i++) {
                JSONObject obj = JSON.parseObject(commConfig.get(i).toString());
                if (obj != null) {
                    ChangeScreen wh = new ChangeScreen();
                    wh.id = obj.getIntValue("id");
                    wh.name = obj.getString("commConfigName");
                    try {
                        // An empty lostid throws inside valueOf, so every fetched entry gets state
                        // 0 in that case.
                        if (Integer.valueOf(lostid) == wh.id)
                            wh.state = 1;
                        else
                            wh.state = 0;
                    } catch (Exception e) {
                        wh.state = 0;
                    }
                    mUserList.add(wh);
                }
            }
        }
        mScreenUserAdapter.notifyDataSetChanged();
    }

    /**
     * Shows only the brand list; the first tap opens the panel and marks it as the only open one,
     * a second tap closes it, and tapping another tab switches panels because that tab's flag is
     * 0.
     */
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
     * Stores the three open-panel flags; callers set at most one of them to 1.
     */
    private void setClearNumberScreen(int screen1, int screen2, int screen3, int screen4) {
        isScreen1 = screen1;
        isScreen2 = screen2;
        isScreen3 = screen3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_back_btn://返回
                finish();
                break;
            // Tapping the dimmed area outside the list closes any open panel.
            case R.id.material_list_view:
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Checks the create-goods permission first; the reply under 5682 decides whether the
            // add sheet appears.
            case R.id.mintent_show:
                mDialog.show();
                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkiscreategoods", 5682, this);
                break;
            case R.id.tv_check:
                // Purchase mode makes no server call: the adapter's selected items go back as a
                // Serializable extra with result code 5414 and action "isRefresh".
                if (createPurchase == 1) {
                    List<AuxiliaryPurchaseMaterialList> mateScreens = recordAdapter.getSelectList();
                    Intent intent = new Intent();
                    intent.setAction("isRefresh");
                    intent.putExtra("mateScreens", (Serializable) mateScreens);
                    setResult(5414, intent);
                    finish();
                    return;
                }
                // Merges the adapter's current ids into goodids so selections from earlier loads
                // and the current list are submitted together.
                for (int ios = 0; ios < recordAdapter.getList().size(); ios++) {
                    if (!goodids.contains(recordAdapter.getList().get(ios))) {
                        goodids.add(recordAdapter.getList().get(ios));
                    }
                }
                // Pairs each selected id with its proposedId from the rows currently in mList; an
                // id missing from mList adds no pair, which makes the sizes differ and stops the
                // submit with a toast.
                List<String> proposedIds = new ArrayList<>();
                for (int j = 0; j < goodids.size(); j++) {
                    for (int ios = 0; ios < mList.size(); ios++) {
                        if (goodids.get(j).equals("" + mList.get(ios).id)) {
                            proposedIds.add("" + mList.get(ios).proposedId);
                        }
                    }
                }
                if (goodids.size() != proposedIds.size()) {
                    ToastUtils.showShortCenterToast(this, "选取有误，请关闭打开重试!");
                    return;
                }
                // Builds "id|proposedId" pairs joined by commas, e.g. ids ["5","9"] with proposed
                // ids 12 and 0 give "5|12,9|0" once the trailing comma is cut.
                String pIds = "";
                for (int j = 0; j < goodids.size(); j++) {
                    pIds = pIds + goodids.get(j) + "|" + proposedIds.get(j) + ",";
                }
                // An empty string means nothing was selected, so only a toast is shown.
                if (!TextUtils.isEmpty(pIds)) {
                    pIds = pIds.substring(0, pIds.length() - 1);
                    try {
                        mDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> map = new HashMap<>();
                    // For nail-supply orders each match becomes a JSON object with count "1" and
                    // the row's sale price, e.g. [{"goodsId":"5","count":"1","saleprice":"3.5"}];
                    // a comma goes before every element after the first goodids index.
                    if (isNailSupply == 1) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("[");
                        for (int ios = 0; ios < goodids.size(); ios++) {
                            for (int j = 0; j < mList.size(); j++) {
                                if (goodids.get(ios).equals("" + mList.get(j).id)) {
                                    if (ios > 0) {
                                        sb.append(",");
                                    }
                                    sb.append("{");
                                    sb.append("\"goodsId\":\"" + mList.get(j).id + "\",");
                                    sb.append("\"count\":\"1\",");
                                    sb.append("\"saleprice\":\"" + mList.get(j).j_salePrice + "\"");
                                    sb.append("}");
                                }
                            }
                        }
                        sb.append("]");
                        map.put("json", "" + sb.toString());
                        HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/JGHandler.ashx?action=addmaterial&projectid=" + projectId + "&orderid=" + orderId, 20872, map, this);
                    } else {
                        // Other orders send the id|proposedId string as the goodsIdStr form field;
                        // both paths reply under 20872.
                        map.put("goodsIdStr", pIds);
                        HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=addmaterial&projectId=" + projectId + "&orderId=" + orderId, 20872, map, this);
                    }

                } else {
                    ToastUtils.showShortToast(this, "请选择材料");
                }
                break;
        }
    }

    /**
     * Adapter callback for a top-level entry; isScreen1 of 1 means a brand pick, otherwise a
     * category pick. The filter is set, page 1 reloads, the filter list is requested again
     * narrowed by both ids, and the panel closes.
     */
    @Override
    public void groupSrceen(int position) {
        BillSipnner sipnner = auxiliaryList.get(position);
        if (isScreen1 == 1) {
            bid = "" + sipnner.id;
            tabBtn.setLeft(sipnner.name);
            if (sipnner.name.equals("全部品牌")) {
                bid = "";
            }
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        } else {
            cid = "" + sipnner.id;
            tabBtn.setCenter(sipnner.name);
            if (sipnner.name.equals("全部分类")) {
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
    public void childSrceen(int groupPositon, int position1) {
        BillSipnner sipnner = auxiliaryList.get(groupPositon).sipnnerList.get(position1);
        if (isScreen1 == 1) {
            bid = "" + sipnner.id;
            tabBtn.setLeft(sipnner.name);
            if (sipnner.name.equals("全部品牌")) {
                bid = "";
            }
            pageIndex = 1;
            getData("");
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, this);
        } else {
            cid = "" + sipnner.id;
            tabBtn.setCenter(sipnner.name);
            if (sipnner.name.equals("全部分类")) {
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

    /**
     * Handles taps in the right-hand list: lostid takes the tapped entry's id, and the name "材料大类"
     * clears it; only the tapped entry is then marked, e.g. tapping id 6 sets lostid "6", marks id
     * 6 with state 1 and the rest 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.material_addrees_list:
                ChangeScreen changeScreen = mUserList.get(position);
                lostid = "" + changeScreen.id;
                tabBtn.setRight(changeScreen.name);
                if (changeScreen.name.equals("材料大类")) {
                    lostid = "";
                }
                if (lostid.equals("")) {
                    for (int i = 0; i < mUserList.size(); i++) {
                        ChangeScreen wh = mUserList.get(i);
                        wh.state = 0;
                        mUserList.set(i, wh);
                    }
                    // The try covers an empty list, where index 0 does not exist.
                    try {
                        ChangeScreen wh = mUserList.get(0);
                        wh.state = 1;
                        mUserList.set(0, wh);
                    } catch (Exception e) {
                    }
                } else {
                    for (int i = 0; i < mUserList.size(); i++) {
                        ChangeScreen wh = mUserList.get(i);
                        try {
                            if (Integer.valueOf(lostid) == wh.id)
                                wh.state = 1;
                            else
                                wh.state = 0;
                        } catch (Exception e) {
                            wh.state = 0;
                        }
                        mUserList.set(i, wh);
                    }
                }
                mScreenUserAdapter.notifyDataSetChanged();
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                pageIndex = 1;
                getData("");
                break;
        }
    }

    /**
     * Looks up the filter panel views and wires the dim area and the right-hand list; onCreate
     * calls it before attaching the right-hand adapter.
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
        // Back first closes an open filter panel and only finishes the screen when no panel is
        // showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Result 293 from a create screen started with 355 reloads the list once with googsId set;
     * getData builds the request synchronously, so resetting googsId to 0 afterwards affects only
     * later loads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 355 && resultCode == 293) {
            googsId = data.getIntExtra("googsId", 0);
            getData("");
            googsId = 0;
        }
    }
}
