/*
 * Shows a paged, filterable list of labour rows (or budget rows once the second title tab is
 * picked) for one project, lets the user check rows, keeps a running quantity and price total, and
 * then either hands the checked rows back over EventBus or posts them to the server. onCreate
 * reads the intent extras, builds the views and calls getData. getData chooses its request style
 * from classifyUrl, and replies come back to onSuccess keyed by tag: 357 for a list page, 732 for
 * a replaced list and 20872 for a finished save. The filter state lives in shared fields
 * (pageIndex, keyWord, queryCondition1/2, allUrl, classifyUrl), and every tab, search, popup and
 * refresh handler rewrites those fields before calling getData. checkIds and checkInfos are handed
 * to SelectMachineAdapter, and the activity reads them back for the totals and for submission.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.home.adapter.AllTitleBarAdapter;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.servicepurchase.adapter.MachineClassifyAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.adapter.SelectMachineAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.adapter.TypeAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.TypeInfo;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.MachineTreeListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineBeans;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineNode;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：选择机械列表
 */
public class AddSubcribeActivity extends BottomActivity implements HttpManagerIn, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    public static final String TAG = "AddSubcribeActivity";
    /**
     * Loading dialog that each request opens and that onSuccess and onFailure close, always
     * through setLoadingDiaLog.
     */
    private LoadingDialog mDialog;
    /**
     * 选中列表
     */
    private List<MachineInfo> checkInfos = new ArrayList<>();
    /**
     * 选中id列表
     */
    private List<Integer> checkIds = new ArrayList<>();
    private TextView titleTv;
    private ListView machineClassifyLv;//分类列表
    private ListViewScroll machineLv;//机械列表
    private ListView textLv;//类型列表
    private LinearLayout lineType;
    /**
     * 选中的数量和到总价
     */
    private TextView isSelectTv, selectMaterialMoney;
    /**
     * 选择
     */
    private TextView checkTv;

    private PullToRefreshScrollView scrollView;
    private SearchView searchView;
    private ScreenTermTabView screenTermTabView;

    /**
     * 项目ID，订单ID
     */
    private int projectId, orderId;

    /**
     * Holds the "mates" serializable extra, read only when createPurchase is 1; it falls back to
     * an empty list when the extra is absent.
     */
    private List<MachineInfo> subcribeInfos = new ArrayList<>();

    /**
     * 来源类型；createPurchase为1时选中结果直接回传
     */
    private int intentType, createPurchase;

    private int typeId;
    /**
     * 记录选中的机械
     */
    private Map<Integer, MachineInfo> selectMap = new HashMap<>();

    private TypeAdapter typeAdapter;
    private SelectMachineAdapter selectMachineAdapter;

    /**
     * Activity reference passed to DialogBox and ToastUtils calls.
     */
    private Context context=this;

    /**
     * One-based page number. Every filter, search, tab or pull-down change resets it to 1, pull-up
     * adds 1, and a page-1 reply with tag 357 clears the rows before appending.
     */
    private int pageIndex = 1;

    /**
     * Base endpoint. It starts as the relative labour list and is swapped for an absolute budget
     * URL when the budget tab is picked. The JSON branch of getData posts to this field and not to
     * classifyUrl.
     */
    private String allUrl = "/newmobilehandle/newRequestOrder.ashx?action=quotadetaillist";

    /**
     * URL fragments "&typeId=N" (type) and "&id=N" (classify); empty means no filter. They are
     * appended to allUrl to form classifyUrl, and the JSON branch strips the prefixes to send the
     * bare ids.
     */
    private String queryCondition1 = "", queryCondition2 = "";

    /**
     * Labels shown on the left and centre filter tabs; picking "all" in a panel restores the
     * default.
     */
    private String tabName1 = "全部类型", tabName2 = "全部分类";

    /**
     * Filter popup. It is created by the first left or centre tab click and reused afterwards,
     * with the type or classify panel toggled inside it.
     */
    private PopupWindow typePop;
    /**
     * Tree adapter for the classify panel. Null means it must be built from machineParentBaeanses;
     * onSuccess sets it to null whenever the filter data is reloaded.
     */
    private MachineClassifyAdapter classifyAdapter;

    /**
     * Id strings from the "goodids" extra. They are joined into mPostGoodIds, rows with these ids
     * are skipped in a tag 732 reply, and select-all off removes the loaded row ids from it.
     */
    private ArrayList<String> goodids=new ArrayList<>();
    /**
     * Comma-joined goodids sent as "goodsid", e.g. ["5","9"] becomes "5,9"; it stays empty unless
     * createPurchase is 1.
     */
    private String mPostGoodIds="";

    /**
     * Full request URL with filters and project id. If it contains "http", getData sends a JSON
     * POST to allUrl instead of a paged form POST to this URL.
     */
    private String classifyUrl;
    /**
     * Search text sent as "keyWord"; a pull-down refresh clears it.
     */
    private String keyWord="";

    /**
     * Required extra: onCreate finishes at once when it is empty. It also forms the host part of
     * the budget endpoint.
     */
    private String companycode="";

    /**
     * 0 makes every parsed row carry a taxrate of "0.00"; any other value takes "planTaxRate" from
     * the reply.
     */
    private int isShowTaxRate;//是否显示金额含税

    /**
     * isLoadScreen 0 means the next tag 357 reply rebuilds the type and classify filter lists; it
     * is then set to 1. isAmount 1 switches row parsing to budget fields.
     */
    private int isLoadScreen,isAmount;//是否已加载筛选数据，是否为预算

    /**
     * Two header tabs, labour (id 1) and budget (id 2). isCheck 1 marks the active one.
     */
    private List<AllTitleBar> mTitleBar = new ArrayList<>();//头部标签栏
    private RecyclerView mTitleRecyclerview;//头部标签栏Recyclerview
    private AllTitleBarAdapter mTitleAdapter;
    /**
     * selectAll 1 makes calculationMaterial return early during the one-second select-all window.
     * selectType is the select-all toggle, 0 off and 1 on.
     */
    private int selectAll,selectType;//是否选择全部
    private LinearLayout mAllChoseLinear;
    private View mAllChoseView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_material_addsubcribe);
        SysApplication.getInstance().addActivity(this);
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        companycode=getIntent().getStringExtra("mCompanyCode");
        // Returns before initViews and getData, so with no company code no views are wired and no
        // request is sent.
        if(TextUtils.isEmpty(companycode)){
            ToastUtils.showShortCenterToast(this,"编码获取较慢，请重试");
            finish();
            return;
        }
        // Defaults when the extras are missing: orderId 1, projectId -1, and 0 for the flags.
        orderId = getIntent().getIntExtra("orderId", 1);
        projectId = getIntent().getIntExtra("projectId", -1);
        isShowTaxRate=getIntent().getIntExtra("isShowTaxRate",0);
        createPurchase=getIntent().getIntExtra("createPurchase",0);
        intentType=getIntent().getIntExtra("intentType",0);
        if(createPurchase==1){
            goodids=getIntent().getStringArrayListExtra("goodids");
            if(goodids==null){
                goodids=new ArrayList<>();
            }
            // Joins ids with commas and no trailing separator: the first id seeds the string and
            // each later id is prefixed with ",".
            for(int i=0;i<goodids.size();i++){
                if(TextUtils.isEmpty(mPostGoodIds)){
                    mPostGoodIds=goodids.get(i);
                }else{
                    mPostGoodIds=mPostGoodIds+","+goodids.get(i);
                }
            }
            subcribeInfos = (List<MachineInfo>) getIntent().getSerializableExtra("mates");
            if (subcribeInfos == null) {
                subcribeInfos = new ArrayList<>();
            }
        }
        findViewById(R.id.mback_btn).setOnClickListener(this);
        findViewById(R.id.mintent_show).setOnClickListener(this);
        initViews();
        // classifyUrl must be set before getData, because getData calls contains on it; the
        // initial value is the labour URL with the project id.
        classifyUrl = allUrl + "&projectid=" + projectId;
        getData();
    }

    private void getData() {
        // Opens the loading dialog; onSuccess or onFailure closes it.
        setLoadingDiaLog(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("keyWord", keyWord);
        // goodsid is added to the form params only in purchase mode, while the JSON body below
        // always carries it, empty when not in purchase mode.
        if(createPurchase==1){
            params.put("goodsid", mPostGoodIds);
        }
        // An absolute budget URL contains "http" and takes the JSON branch; the relative labour
        // URL takes the form branch. Both use tag 357, so onSuccess parses them the same way.
        if(classifyUrl.contains("http")){
            HashMap<String, Object> map = new HashMap<>();
            map.put("keyWord",keyWord);
            map.put("goodsid",mPostGoodIds);
            map.put("projectinfo",projectId+"");
            map.put("projectid",projectId+"");
            map.put("mobile", Utils.getUsername(this));
            // Turns the fragments back into raw ids: "&typeId=7" becomes "7", and an empty
            // condition stays empty.
            map.put("typeId",queryCondition1.replace("&typeId=",""));
            map.put("rgjxid",queryCondition2.replace("&id=",""));
            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON_PAGE(allUrl, pageIndex, Config.pageSize, 357, map, this);
        }else{
            // The filters travel inside classifyUrl here, so only the keyword and the optional
            // goodsid go in the params.
            _Volley().volleyStringRequest_POST_PAGE(classifyUrl, pageIndex, Config.pageSize, 357, params, this);
        }
    }


    private void initViews() {
        this.mAllChoseLinear = (LinearLayout) findViewById(R.id.all_chose_linear);
        this.mAllChoseView = findViewById(R.id.all_chose_view);
        mAllChoseLinear.setOnClickListener(this);
        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        checkTv = (TextView) findViewById(R.id.tv_check);
        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        mTitleRecyclerview = (RecyclerView) findViewById(R.id.title_recyclerview);
        mTitleBar.clear();
        AllTitleBar bar = new AllTitleBar();
        bar.id = 1;
        bar.isCheck = 1;
        bar.name = "劳务";
        mTitleBar.add(bar);
        AllTitleBar bar3 = new AllTitleBar();
        bar3.id = 2;
        bar3.name = "预算";
        mTitleBar.add(bar3);
        // Span count equals the tab count, so each tab gets one column; vertical scrolling is
        // disabled so the bar stays fixed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mTitleBar.size()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mTitleRecyclerview.setLayoutManager(gridLayoutManager);
        mTitleAdapter = new AllTitleBarAdapter(this, mTitleBar);
        mTitleAdapter.setAllTitleBarFace(new AllTitleBarAdapter.AllTitleBarFace() {
            @Override
            public void getClick(int postion) {
                // Tapping the tab that is already active does nothing and sends no request.
                if (mTitleBar.get(postion).isCheck == 1) {
                    return;
                }
                // Clears every tab, then marks the tapped one, so exactly one tab stays checked.
                for (int i = 0; i < mTitleBar.size(); i++) {
                    AllTitleBar Bar = mTitleBar.get(i);
                    Bar.isCheck = 0;
                    mTitleBar.set(i, Bar);
                }
                AllTitleBar bar = mTitleBar.get(postion);
                bar.isCheck = 1;
                mTitleBar.set(postion, bar);
                mTitleAdapter.notifyDataSetChanged();
                pageIndex = 1;
                // Budget tab: isAmount 1 changes how rows are parsed. allUrl and classifyUrl both
                // become an absolute URL built from the company code, and
                // Utils.getNoConnectRongHost together with the code choose which host is used.
                if (bar.id == 2) {
                    isAmount = 1;
                    if(Utils.getNoConnectRongHost()){
                        if(companycode.equals("XIAO")){
                            allUrl="http://192.168.1.254:91/api/callbacksynchronization/getbudgetitemlist";
                            classifyUrl=allUrl;
                        }else{
                            allUrl="https://"+ companycode+".saasportal.example/api/callbacksynchronization/getbudgetitemlist";
                            classifyUrl=allUrl;
                        }
                    }else {
                        allUrl="https://"+ companycode+".saasportal.example/api/callbacksynchronization/getbudgetitemlist";
                        classifyUrl=allUrl;
                    }
                } else {
                    // Labour tab: resetting isLoadScreen makes the next reply rebuild the filter
                    // lists, and the URLs go back to the relative endpoint with the project id.
                    isLoadScreen = 0;
                    isAmount = 0;
                    allUrl = "/newmobilehandle/newRequestOrder.ashx?action=quotadetaillist";
                    classifyUrl = allUrl + "&projectid=" + projectId;
                }
                getData();
            }
        });
        mTitleRecyclerview.setAdapter(mTitleAdapter);

        searchView = (SearchView) findViewById(R.id.search_view);
        machineLv = (ListViewScroll) findViewById(R.id.lv_machine);
        screenTermTabView = (ScreenTermTabView) findViewById(R.id.screenterm_subcribe);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        // Both pull directions are enabled: pulling down restarts at page 1 and pulling up loads
        // the next page.
        ScrollConstants.setScrollInit(scrollView, PullToRefreshBase.Mode.BOTH, true);
        scrollView.setOnRefreshListener(this);
        scrollView.scrollTo(0, 0);

        searchView.setHint("搜索材料名称或编号");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String c) {
                // Removes any "&keyword=" prefix the search view adds, so only the typed text is
                // sent.
                keyWord = c.replace("&keyword=", "");
                pageIndex = 1;
                getData();
            }
        });

        // Both lists are created once and then only mutated in place, because the adapters keep
        // these references; reassigning them later would detach the displayed data.
        machineInfos = new ArrayList<>();
        machineParentBaeanses = new ArrayList<>();
        selectMachineAdapter = new SelectMachineAdapter(this, machineInfos, checkIds, checkInfos);
        // The adapter calls back on each check change so the quantity and price labels are
        // recomputed from checkInfos.
        selectMachineAdapter.setCheckListener(new SelectMachineAdapter.checkListener() {
            @Override
            public void check() {
                calculationMaterial();
            }
        });
        machineLv.setAdapter(selectMachineAdapter);
        // Opens the detail screen for the tapped row. For intentType 1 or 2 it sends type 4 with
        // labourDetailId, otherwise type 2 with machieid; the price, tax and remark fields of the
        // row are passed along as they are.
        machineLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(AddSubcribeActivity.this, AddOrEditMachineActivity.class);
                if(intentType==1||intentType==2){
                    intent.putExtra("type", 4);
                    intent.putExtra("labourDetailId", machineInfos.get(i).id);
                }else {
                    intent.putExtra("type", 2);
                    intent.putExtra("machieid", machineInfos.get(i).id);
                }
                intent.putExtra("orderId", orderId);
                intent.putExtra("projectId", projectId);
                intent.putExtra("createPurchase",createPurchase);
                intent.putExtra("totalMoney",machineInfos.get(i).totalMoney);
                intent.putExtra("taxrate",machineInfos.get(i).taxrate);
                intent.putExtra("taxAmount",machineInfos.get(i).taxAmount);
                intent.putExtra("unitPrice",machineInfos.get(i).unitPrice);
                intent.putExtra("machinePrice",machineInfos.get(i).machinePrice);
                intent.putExtra("remark",machineInfos.get(i).remark);
                startActivity(intent);
            }
        });
        //设置列表空视图
        ScrollConstants.setListViewEmpty(machineLv, this);
        screenTermTabView.setSettingTable(1, 1, 0, 0);
        screenTermTabView.setContent(tabName1, tabName2, "", "");
        screenTermTabView.setOnTabClick(new ScreenTermTabView.onScreenTabCick() {
            @Override
            public void tabLeft() {
                if (typePop == null) {
                    showAllTypeView(1);
                } else {
                    if (typePop.isShowing() && lineType.getVisibility() == View.VISIBLE) {
                        screenTermTabView.setClearStyle();
                        typePop.dismiss();
                    } else {
                        titleTv.setText("全部类型");
                        machineClassifyLv.setVisibility(View.GONE);
                        lineType.setVisibility(View.VISIBLE);
                        showPop(typePop);
                    }
                }
            }

            @Override
            public void tabCenter() {
                // Same toggle for the classify panel; setMachineClassifyData builds the tree only
                // when no adapter exists yet.
                if (typePop == null) {
                    showAllTypeView(2);
                } else {
                    if (typePop.isShowing() && machineClassifyLv.getVisibility() == View.VISIBLE) {
                        screenTermTabView.setClearStyle();
                        typePop.dismiss();
                    } else {
                        titleTv.setText("全部分类");
                        machineClassifyLv.setVisibility(View.VISIBLE);
                        lineType.setVisibility(View.GONE);
                        setMachineClassifyData();
                        showPop(typePop);
                    }
                }
            }

            @Override
            public void tabRight() {

            }

            @Override
            public void tabRight1() {

            }
        });

    }

    /**
     * Flat id/pid/name nodes from "QuotaType"; the classify tree adapter is built from this list.
     */
    private List<MachineBeans> machineParentBaeanses;
    /**
     * Type choices from "projectQuotaType", shared with TypeAdapter and refilled in place.
     */
    private List<TypeInfo> typeInfos = new ArrayList<>();
    /**
     * Rows currently shown, shared with SelectMachineAdapter.
     */
    private List<MachineInfo> machineInfos;

    private void setMachineClassifyData() {
        try {
            // The adapter is created once per load of the filter data and reused, so the tree is
            // built from machineParentBaeanses as it stood when the classify panel next opened.
            if (classifyAdapter == null) {
                classifyAdapter = new MachineClassifyAdapter<MachineBeans>(machineClassifyLv,
                        this, machineParentBaeanses, 2);
                classifyAdapter.setOnTreeNodeClickListener(new MachineTreeListAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(MachineNode node, int position) {
                        // Only a leaf node applies a filter; tapping a node that has children does
                        // nothing in this listener.
                        if (node.getChildren().size() == 0) {
                            Log.e("treeClick", "onClick: " + node.getName() + " " + node.getId());
                            typePop.dismiss();
                            setLoadingDiaLog(true);
                            tabName2 = node.getName();
                            screenTermTabView.setContent(tabName1, tabName2, "", "");
                            queryCondition2 = "&id=" + node.getId();
                            // Keeps any type filter, e.g. "&typeId=3" plus leaf 12 gives allUrl +
                            // "&typeId=3&id=12&projectid=" + projectId, and restarts at page 1.
                            classifyUrl = allUrl + queryCondition1 + queryCondition2 + "&projectid=" + projectId;
                            pageIndex = 1;
                            getData();
                        }
                    }
                });
                machineClassifyLv.setAdapter(classifyAdapter);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param type 1,类型 2，分类
     */
    private void showAllTypeView(int type) {
        // Both panels live in one inflated view: the type list inside line_type and the classify
        // tree in lv_machine. The type argument picks which one is visible.
        View view = LayoutInflater.from(this).inflate(R.layout.home_material_type_pop, null);
        machineClassifyLv = (ListView) view.findViewById(R.id.lv_machine);
        textLv = (ListView) view.findViewById(R.id.lv_text);
        // Bound to the shared typeInfos, so later reloads of that list show up without rebinding.
        typeAdapter = new TypeAdapter(this, typeInfos);
        textLv.setAdapter(typeAdapter);
        lineType = (LinearLayout) view.findViewById(R.id.line_type);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        titleTv.setOnClickListener(onClickListener);
        switch (type) {
            case 1:
                titleTv.setText("全部类型");
                machineClassifyLv.setVisibility(View.GONE);
                lineType.setVisibility(View.VISIBLE);
                break;
            case 2:
                titleTv.setText("全部分类");
                machineClassifyLv.setVisibility(View.VISIBLE);
                lineType.setVisibility(View.GONE);
                setMachineClassifyData();
                break;
        }

        // Full width and content height; it is shown at once below the filter bar.
        typePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showPop(typePop);
        // A type pick sets queryCondition1, keeps any classify filter and reloads from page 1.
        textLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setLoadingDiaLog(true);
                typePop.dismiss();
                tabName1 = typeInfos.get(position).name;
                screenTermTabView.setContent(tabName1, tabName2, "", "");
                queryCondition1 = "&typeId=" + typeInfos.get(position).id;
                classifyUrl = allUrl + queryCondition1 + queryCondition2 + "&projectid=" + projectId;
                pageIndex = 1;
                getData();
            }
        });
    }

    private void showPop(PopupWindow popupWindow) {
        //特殊情况
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            popupWindow.showAsDropDown(screenTermTabView);
        } else {
            //7.0系统按屏幕坐标显示在筛选栏下方
            int location[] = new int[2];
            // On API 24 the y position is the top of the bar plus its height, e.g. top 300 and
            // height 120 place the popup at 420.
            screenTermTabView.getLocationOnScreen(location);
            int height = location[1];
            popupWindow.showAtLocation(screenTermTabView, Gravity.NO_GRAVITY, 0,
                    height + screenTermTabView.getHeight());
        }
        // Applied after showing, so a touch outside the popup does not dismiss it.
        popupWindow.setOutsideTouchable(false);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_title:
                    setLoadingDiaLog(true);
                    typePop.dismiss();
                    // The title text tells which panel is open: "全部分类" clears the classify filter
                    // and "全部类型" clears the type filter, and the other filter is kept.
                    switch (titleTv.getText().toString()) {
                        case "全部分类":
                            queryCondition2 = "";
                            tabName2 = "全部分类";
                            break;
                        case "全部类型":
                            queryCondition1 = "";
                            tabName1 = "全部类型";
                            break;
                    }
                    // Rebuilds the URL from what is left and reloads from page 1.
                    classifyUrl = allUrl + queryCondition1 + queryCondition2 + "&projectid=" + projectId;
                    screenTermTabView.setContent(tabName1, tabName2, "", "");
                    pageIndex = 1;
                    getData();
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mback_btn:
                finish();
                break;
            case R.id.all_chose_linear:
                // With no rows loaded, select-all does nothing and the toggle keeps its state.
                if (machineInfos.size() == 0) {
                    return;
                }
                // Only isChoise on the loaded rows is changed here; checkIds and checkInfos are
                // left as they are.
                selectAll = 1;
                if(selectType==0){
                    selectType=1;
                    mAllChoseView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    for (int i = 0; i < machineInfos.size(); i++) {
                        MachineInfo info = machineInfos.get(i);
                        info.isChoise=true;
                        machineInfos.set(i,info);
                    }
                }else{
                    selectType=0;
                    mAllChoseView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    for (int i = 0; i < machineInfos.size(); i++) {
                        MachineInfo info = machineInfos.get(i);
                        info.isChoise=false;
                        // Turning select-all off also removes each loaded row id from goodids.
                        goodids.remove(""+machineInfos.get(i).id);
                        machineInfos.set(i,info);
                    }
                }
                selectMachineAdapter.notifyDataSetChanged();
                // After one second the suppression flag is cleared and the totals are recomputed
                // once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectAll = 0;
                        calculationMaterial();
                    }
                }, 1000);

                break;
            case R.id.tv_check:
                // Purchase mode: posts the list of checkInfos entries whose id is still in
                // checkIds, then closes. This local list shadows the field of the same name.
                if(createPurchase==1){//去采购
                    List<MachineInfo> machineInfos=new ArrayList<>();
                    for(int i=0;i<checkInfos.size();i++){
                        if(checkIds.contains(checkInfos.get(i).id)){
                            machineInfos.add(checkInfos.get(i));
                        }
                    }
                    EventBus.getDefault().post(machineInfos);
                    finish();
                }else{
                    // Save mode needs at least one checked id; otherwise an alert is shown and
                    // nothing is sent.
                    if (checkIds.size() == 0) {
                        DialogBox.alert(context, "请先添加劳务");
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    // This builds a JSON array by hand, with one object per checked id that is
                    // found among the loaded rows. A comma is added only when an object has
                    // already been written.
                    StringBuffer stringBuffer = new StringBuffer("[");
                    for (int i = 0; i < checkIds.size(); i++) {
                        for (int k = 0; k < machineInfos.size(); k++) {
                            // For example, checked id 4 on a loaded row with proposedId 9 adds
                            // {"stockerDetailInfo":"4","proposedBookItem":"9"}; a checked id that
                            // is not among the loaded rows adds no object.
                            if (checkIds.get(i) == machineInfos.get(k).id) {
                                if (stringBuffer.length() > 1) {
                                    stringBuffer.append(",");
                                }
                                stringBuffer.append("{");
                                stringBuffer.append("\"stockerDetailInfo\":\"" + machineInfos.get(k).id + "\",");
                                stringBuffer.append("\"proposedBookItem\":\"" + machineInfos.get(k).proposedId + "\"");
                                stringBuffer.append("}");
                            }
                        }
                    }
                    stringBuffer.append("]");

                    map.put("stockerDetailJson", stringBuffer.toString());

                    String labourIds = "";
                    // Comma-joins every checked id, e.g. [4,7] becomes "4,7", including ids that
                    // are not on the loaded page.
                    for (int i = 0; i < checkIds.size(); i++) {
                        if (labourIds.equals("")) {
                            labourIds = labourIds + String.valueOf(checkIds.get(i));
                        } else {
                            labourIds = labourIds + "," + String.valueOf(checkIds.get(i));
                        }
                    }
                    map.put("labourIdStr", labourIds);
                    Log.e(TAG, "onIntentClick: " + labourIds + " " + projectId + " " +
                            orderId + " " + map);
                    setLoadingDiaLog(true);
                    // Tag 20872 makes onSuccess post true on EventBus and close the screen.
                    _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=addorderlabour&orderId="
                            + orderId + "&projectId=" + projectId, 20872, map, this);
                }
                break;
        }
    }

    private void calculationMaterial() {
        // Skipped while select-all is flipping rows; the delayed run recomputes the totals once
        // afterwards.
        if (selectAll == 1) {
            return;
        }
        double coust = 0.0;
        double count = 0.0;
        try {
            // Sums salesPrice × count over checkInfos, e.g. "12.5"×2 plus "3"×1 gives 28.0 and a
            // quantity of 3.0.
            for (int i = 0; i < checkInfos.size(); i++) {
                coust = DoubleArithUtil.add(coust,
                        DoubleArithUtil.mul(Double.valueOf(checkInfos.get(i).salesPrice), checkInfos.get(i).count));
                count = count + checkInfos.get(i).count;
            }
            String combined = "" + coust;
            // Both labels show the raw double text, e.g. "3.0" and "¥28.0".
            isSelectTv.setText("" + count);
            selectMaterialMoney.setText("¥" + combined);
        }catch (Exception e){

        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The dialog and the refresh spinner are closed for every tag before the status is
        // checked; a status other than 200 shows the server message and stops.
        setLoadingDiaLog(false);
        scrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(context,jsonObject.getString("msg"));
            return;
        }
        if (tag == 357) {
            Log.e(TAG, "onSuccess: " + result);
            jsonObject = jsonObject.getJSONObject("data");
            // Page 1 replaces the rows and later pages append to them.
            if (pageIndex == 1) {
                machineInfos.clear();
            }
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            MachineInfo machineInfo;
            JSONObject infoJson;
            for (int i = 0; i < jsonArray.size(); i++) {
                infoJson = jsonArray.getJSONObject(i);
                machineInfo = new MachineInfo();
                machineInfo.id = infoJson.getIntValue("id");
                // id and labourDetailId take the same value.
                machineInfo.labourDetailId=infoJson.getIntValue("id");
                machineInfo.isAdd = true;
                machineInfo.proposedId = infoJson.getIntValue("proposedId");
                machineInfo.machineName = infoJson.getString("name");
                machineInfo.machineModel = infoJson.getString("quotaType");
                machineInfo.machineClassify = infoJson.getString("typeName");
                machineInfo.machinePrice = infoJson.getString("systemPrice");
                machineInfo.machineNumber = infoJson.getString("number");
                machineInfo.unit = infoJson.getString("unitName");
                machineInfo.consumedCount=infoJson.getDoubleValue("consumedCount");
                machineInfo.requestedCount=infoJson.getDoubleValue("requestedCount");
                // The quantity defaults to 1; budget rows override it with blanceQty.
                machineInfo.count=1;
                // Labour rows fill totalMoney and unitPrice from the same "unitPrice" field.
                if(isAmount==0){
                    machineInfo.machineReferencePrice = infoJson.getString("marketPrice");
                    //totalMoney对象代表总价
                    machineInfo.totalMoney=infoJson.getString("unitPrice");
                    machineInfo.unitPrice=infoJson.getString("unitPrice");
                    machineInfo.salesPrice=infoJson.getString("salesPrice");
                    machineInfo.spec=infoJson.getString("spec");
                }else{
                    // Budget rows show the price with a yuan sign, while salesPrice strips both
                    // sign forms so calculationMaterial can parse it; an empty price falls back to
                    // "0.00".
                    if(!TextUtils.isEmpty(infoJson.getString("price"))){
                        machineInfo.machinePrice = "¥"+infoJson.getString("price");
                        machineInfo.salesPrice = infoJson.getString("price").replace("￥","").replace("¥","")+"";
                    }else{
                        machineInfo.machinePrice = "¥0.00";
                        machineInfo.salesPrice = "0.00";
                    }
                    machineInfo.unitPrice=infoJson.getString("price");
                    machineInfo.amount = infoJson.getString("amount");
                    machineInfo.blanceQty = infoJson.getString("blanceQty");
                    machineInfo.count=infoJson.getDoubleValue("blanceQty");
                }
                if(isShowTaxRate==0){
                    machineInfo.taxrate="0.00";
                }else{
                    machineInfo.taxrate=infoJson.getString("planTaxRate")+"";
                }
                // When a checked item has the same id, that checked instance replaces the new one,
                // so its edits and checked state survive paging and reloads; with several matches
                // the last one wins.
                for (int k=0;k<checkInfos.size();k++){
                    if(machineInfo.id==checkInfos.get(k).id){
                        machineInfo=checkInfos.get(k);
                    }
                }
                goodids.contains(machineInfo.id+"");
                machineInfos.add(machineInfo);

            }
            selectMachineAdapter.notifyDataSetChanged();
            // The filter lists are parsed only once per isLoadScreen reset, and the tree adapter
            // is dropped so the classify panel rebuilds the next time it opens.
            if (isLoadScreen == 0) {
                isLoadScreen = 1;
                MachineBeans beans;
                TypeInfo typeInfo;
                JSONObject itemJson;
                machineParentBaeanses.clear();
                classifyAdapter = null;
                JSONArray array = jsonObject.getJSONArray("QuotaType");
                for (int i = 0; i < array.size(); i++) {
                    itemJson = array.getJSONObject(i);
                    beans = new MachineBeans(itemJson.getIntValue("id"),
                            itemJson.getIntValue("pid"), itemJson.getString("name"));
                    machineParentBaeanses.add(beans);
                }

                typeInfos.clear();
                JSONArray jsonArray1 =  jsonObject.getJSONArray("projectQuotaType");
                for (int i = 0; i < jsonArray1.size(); i++) {
                    itemJson = jsonArray1.getJSONObject(i);
                    typeInfo = new TypeInfo();
                    typeInfo.id = itemJson.getIntValue("id");
                    typeInfo.name = itemJson.getString("str");
                    typeInfos.add(typeInfo);
                }

            }

        } else if (tag == 732) {
            Log.e(TAG, "REQUEST_CODE: " + result);
            Log.e(TAG, "onSuccess: " + classifyUrl);
            // This reply always replaces the whole list and resets paging, and it skips any row
            // whose id string is in goodids.
            pageIndex = 1;
            machineInfos.clear();
            jsonObject = jsonObject.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            MachineInfo machineInfo;
            JSONObject infoJson;
            for (int i = 0; i < jsonArray.size(); i++) {
                infoJson = jsonArray.getJSONObject(i);
                machineInfo = new MachineInfo();
                machineInfo.id = infoJson.getIntValue("id");
                machineInfo.proposedId = infoJson.getIntValue("proposedId");
                machineInfo.machineName = infoJson.getString("name");
                machineInfo.machineModel = infoJson.getString("quotaType");
                machineInfo.machineClassify = infoJson.getString("typeName");
                machineInfo.machinePrice = infoJson.getString("marketPrice");
                machineInfo.machineReferencePrice = infoJson.getString("basePrice");
                machineInfo.requestedCount=infoJson.getDoubleValue("requestedCount");
                machineInfo.consumedCount=infoJson.getDoubleValue("consumedCount");
                machineInfo.machineNumber = infoJson.getString("number");
                machineInfo.unit = infoJson.getString("unitName");
                machineInfo.count=1;
                if(!goodids.contains(machineInfo.id+"")){
                    machineInfos.add(machineInfo);
                }

            }
            selectMachineAdapter.notifyDataSetChanged();
        } else if (tag == 20872) {
            // Posts Boolean true on EventBus after a successful save, then shows the message and
            // closes.
            EventBus.getDefault().post(true);
            ToastUtils.showShortToast(context, jsonObject.getString("msg"));
            finish();
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        // Clears the spinner and the dialog; the filters and pageIndex stay as they were set
        // before the request.
        scrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down clears the search box and keyword but keeps the type and classify filters.
        searchView.setClear();
        keyWord = "";
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Asks for the next page with the current filters; a tag 357 reply appends its rows.
        pageIndex += 1;
        getData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the popup when the screen stops, so it is not left showing.
        if (typePop != null) {
            typePop.dismiss();
        }
    }




    private void setLoadingDiaLog(boolean isShow) {
        // Guards against a missing dialog; the call then only logs.
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");
            return;
        }
        if (isShow) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * Bound to the looper of the thread that builds the activity, the main thread, so the delayed
     * select-all recompute runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Both request styles in getData, and the save request, go through the HttpClientManager
     * singleton.
     */
    private HttpClientManager _Volley() {
        return HttpClientManager.getInstance();
    }

}
