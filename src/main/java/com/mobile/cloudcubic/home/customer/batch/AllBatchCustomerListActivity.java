/*
 * Shows one category of customers, picked by the projectType intent extra, as a paged
 * pull-to-refresh list. Rows can be selected one by one or all at once and then sent through batch
 * operations whose buttons come from the server. Every network reply comes back through onSuccess
 * or onFailure, keyed by an integer request code. Startup asks for the "more" filter modules (357)
 * and the category labels (75107); the 357 reply calls getData, and each successful page (355)
 * then fetches the operation buttons (4662). Pending filter choices sit in selectId and are copied
 * to mSubmitSelectId, which getData turns into POST fields together with timeId, rangeId and
 * postId. Applied filters show as removable chips, and category 6 adds arrival (到店) actions and a
 * workflow picker.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.DisposableActivity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllBatchCustomerSignthebillListAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerCustomerDateScreenAdapter;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.customer.report.ReportArrivalActivity;
import com.mobile.cloudcubic.home.design.FilterSetListAdapter;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.home.sms.activity.SmsSendActivity;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the listener for its buttons, for item taps in the customer list and both
 * filter grids, for long presses, for the four filter tabs and for chip deletion from
 * FilterSetListAdapter. Each callback below therefore branches on the view id or the parent id.
 */
public class AllBatchCustomerListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ScreenTermTabView.onScreenTabCick, FilterSetListAdapter.onFilterSetCick {


    /**
     * Read once from the intent. getData adds isip=1 to the list request only when this equals 1.
     */
    private int isNetWorkMobile;//0非局域网 1局域网
    /**
     * Bottom-bar buttons. onCreate and the 75107 reply label them by category. The 4662 reply then
     * relabels sendSmsTx and slipTx from the server's operation list and stores each AllTitleBar
     * in the view tag, which onClick reads back.
     */
    private TextView allSelectTx, sendSmsTx, slipTx, moreTx;
    /**
     * Container for the batch buttons. The 4662 reply shows it when there is at least one
     * operation and hides it when there are none.
     */
    private LinearLayout bottomLinear;
    private ListView mCustomerList;
    /**
     * Customer list bound to recordAdapter. Item taps toggle selection, and long presses are wired
     * only for category 6.
     */
    private SideslipListView gencenter_list;
    private Button mStickBtn, mAmapLoc;

    private SearchView searchView;


    /**
     * Wraps the customer list. onRefreshComplete runs at the top of both onSuccess and onFailure,
     * so the pull spinner stops whatever the request was.
     */
    private PullToRefreshScrollView mScrollView;

    private AllBatchCustomerSignthebillListAdapter recordAdapter;
    /**
     * Backing list shared with recordAdapter. Bind clears it on page 1 and appends on later pages.
     * Each row's isSelect flag is the selection state that the batch operations read.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();

    /**
     * Chip data for mFilterSetAdapter. It is rebuilt from mSubmitSelectId on submit and on chip
     * removal, and the chip row is hidden while it is empty.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();


    /**
     * Row index for a pending 732 request. A value of 0 or more makes the success handler remove
     * that row locally; -1, set when arrival is cancelled, makes it reload the list instead.
     */
    private int delPosition;
    /**
     * One-based page number sent with every list request. Each new query resets it to 1, and
     * onFailure steps it back so the next pull-up retries the same page.
     */
    private int pageIndex = 1;
    /**
     * Sent as the "mRefresh" field. Pull-down and the EventBus reload set it to 0, while filter
     * submits and tab selections set it to 1.
     */
    private int mRefresh;
    /**
     * When equal to 1, the loaded list is broadcast with the package-scoped refresh action, on
     * both success and failure.
     */
    private int isSendBR;
    /**
     * Filled only from the search activity result (request 294) and cleared by pull-down.
     */
    private String customerkeywordjson = "";
    /**
     * Comes first from the intent, then from the search view or the search activity result. The
     * "&keyword=" prefix is stripped before use.
     */
    private String keyWord = "";


    /***
     * 查询条件操作
     */
    private ScreenTermTabView tabBtn;//条件视图
    /**
     * Time, range/source and post modules parsed from the first page's "screeModule" array. The
     * first three tabs copy their children from here.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();//条目集合
    /**
     * Modules of the "more" panel, parsed from the 357 reply. getData reads their custom-field
     * ids, and the chip builders map their child ids back to names.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();//条目二级集合

    /**
     * Children of the tab that is currently open. setScreenData copies the same ChangeScreen
     * objects in, so state changes here also show in mScreenEntity.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();//二属性
    /**
     * Users of the post chosen under the personnel tab, copied from that post's userList.
     */
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();//二属性
    /**
     * mScreenAdapter drives the type grid from mScreenList, and mScreenUserAdapter drives the
     * child grid from mUserList.
     */
    private AllCustomerScreenTextAdapter mScreenAdapter, mScreenUserAdapter;//二级数据


    /**
     * Overlay holding the whole filter panel. Its visibility is what onKeyDown tests to decide
     * whether back closes the panel or the activity.
     */
    private RelativeLayout mListRela;//条件界面
    private GridView mTypeList, mChildList;//一级列表
    /**
     * Scroll container for the "more" panel. Only tabRight1 shows it; the other tabs show the type
     * grid instead.
     */
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;//多层次布局一级列表
    private Button mSubmitBtn;//提交筛选列表界面
    private View mViewList;
    private AllCustomerScreenAdapter mTypeAdapter;//多层次一级适配器
    private AllCustomerCustomerDateScreenAdapter mCustomerTimeModuleAdapter;//区间时间选择

    private TextView mClearScreenTx, screenTx, mScreenNameTx;//清空文本//筛选条件文本

    /**
     * Marks which tab's panel is open. Each tab method checks its own flag, so tapping an open tab
     * closes the panel and tapping a closed one opens it.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;//是否刚展开条目  1是 0否
    /**
     * Guards mScreenBind so the first-tab modules are parsed only from the first page after a
     * reset. Pull-down sets it back to false.
     */
    private boolean isAddScreen;//第一次展开值
    /**
     * Sent as datetimescree, as source or scope, and inside position. A value of 0 means no
     * filter, and postId is added to the request only when above 0.
     */
    private int timeId, rangeId, postId;//对应的id值
    /**
     * postName is used to write the user states back under the right post. postType becomes the
     * prefix of the position field.
     */
    private String postName, postType;//对应的名称
    /**
     * Pending selections. The same map is handed to the "more" and date adapters, which edit it
     * directly. Keys are module names, "时间区间" and "到店日期时间", or customerData- date keys.
     */
    private HashMap<String, String> selectId = new HashMap<>();//记录选择的值
    /**
     * Applied selections, read by getData and by the chip builders. It is replaced wholesale from
     * selectId on submit and on chip removal.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    /**
     * Custom date-range modules from "customeTimeModule". Each holds one placeholder entry, and
     * getData sends one begin/end pair per module.
     */
    private ArrayList<AllCustomerEntity> mCustomerTimeModule = new ArrayList<>();//区域时间模块
    RecyclerView mFilterSetRCView;
    FilterSetListAdapter mFilterSetAdapter;
    /**
     * Ids picked in XZPersonnelActivity for the arrival dialog. They start as "0" and are sent as
     * serviceId and designerId with the arrival edit.
     */
    private String mSeriveId = "0", mDesignId = "0";//客服、设计师id


    private int isFree;
    private List<AllTitleBar> mOperationList = new ArrayList<>();
    /**
     * Remaining message count from the 4662 reply, passed to SmsSendActivity as smsSurplus.
     */
    private int residuecount;
    private String projectType;//项目类型
    /**
     * Record count from the last page reply's dataRecord field.
     */
    private int smscount;//短信数量

    /**
     * Label for the abandon action. The 75107 reply replaces this default with qidanClient, and
     * the swipe menu shortens it to two characters.
     */
    private String qidan = "弃单";
    /**
     * Decides whether the XZPersonnelActivity result (request 16) fills the service fields or the
     * designer fields.
     */
    private int checkSend;//指派标识符 1：客服人员 2：设计师


    /**
     * Workflow choices shown in the process dialog; setProcessList fills it from the 5475 reply.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    /**
     * positionInt is the row whose workflow is being decided, and processId is the chosen flow id.
     * workFlowCount and isChonseFlow come from the 5683 reply and choose the next step in
     * setProcessData.
     */
    private int positionInt, processId, workFlowCount, isChonseFlow;
    private LinearLayout mProcessDiabg;
    private Dialog mProcessDialog;
    private ListView companyList;
    private Button mChoiseProcessBtn;
    private GroupEditionAdapter editionAdapter;

    //到店组件
    private LinearLayout diabg;
    /**
     * Arrival dialog built by builder. The cancel button dismisses it, and submitValid closes it
     * after posting.
     */
    private Dialog dialog;
    /**
     * Views inside the arrival dialog. submitValid reads the chosen time and names, and
     * onActivityResult writes picked names into the service and designer views.
     */
    private TextView mCheckTime, mServiceTx, mDesignTx;
    /**
     * Customer id for the personnel picker and the workflow check. The design/service taps and the
     * swipe menu set it.
     */
    private int projectId;
    /**
     * Paged list endpoint chosen in onCreate. Category 6 uses the reportlist action and every
     * other category uses list.
     */
    String url;

    /**
     * Registers for EventBus (undone in onDestroy), reads the category and any incoming filters
     * from the intent, then builds the bottom bar, tabs, chips, filter panel and list.
     * initScreenView must run before the adapters below are attached, because it assigns
     * mTypeChildList, mCustomerList, mTypeList and mChildList. The first list load is not started
     * here: it follows the 357 module reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);

        setOperationImage(R.mipmap.icon_all_search_sel);

        // Missing int extras default to 0, so the list starts with no time, range or post filter
        // unless the caller passes one.
        isNetWorkMobile = getIntent().getIntExtra("isNetWorkMobile", 0);
        projectType = getIntent().getStringExtra("num");
        isFree = getIntent().getIntExtra("isFree", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        this.setHelpView("client", getIntent().getStringExtra("value"));
        keyWord = getIntent().getStringExtra("keyWord");

        // This value replaces the one read from "num" above. It must be non-null, because the
        // equals calls and the switch on it throw a NullPointerException on null.
        projectType = getIntent().getStringExtra("projectType");
        postType = getIntent().getStringExtra("postType");

        if (projectType.equals("8")) {
        }
        timeId = getIntent().getIntExtra("timeId", 0);
        rangeId = getIntent().getIntExtra("rangeId", 0);
        postId = getIntent().getIntExtra("postId", 0);
        // The caller can pre-apply "more" filters. When the extra is absent, an empty map is used
        // so getData's lookups still work.
        mSubmitSelectId = (HashMap<String, String>) getIntent().getSerializableExtra("selectId");
        if (mSubmitSelectId == null) mSubmitSelectId = new HashMap<>();

        bottomLinear = (LinearLayout) findViewById(R.id.bottom_linear);
        allSelectTx = (TextView) findViewById(R.id.all_select_tx);
        sendSmsTx = (TextView) findViewById(R.id.send_sms_tx);
        slipTx = (TextView) findViewById(R.id.slip_tx);
        moreTx = (TextView) findViewById(R.id.more_tx);
        allSelectTx.setOnClickListener(this);
        sendSmsTx.setOnClickListener(this);
        slipTx.setOnClickListener(this);
        moreTx.setOnClickListener(this);

        // Placeholder labels shown until the 75107 reply sets server-defined wording. Category 4
        // hides the SMS button and turns "more" into a red delete; category 8 hides "more".
        switch (projectType) {
            case "1":
                slipTx.setText("转目标");
                break;
            case "2":
            case "3":
            case "7":
                slipTx.setText("转弃单");
                break;
            case "4":
                sendSmsTx.setVisibility(View.GONE);
                slipTx.setText("转潜在");
                moreTx.setText("删除");
                moreTx.setTextColor(getResources().getColor(R.color.wuse388));
                break;
            case "5":
            case "6":
                slipTx.setText("分配业务员");
                break;
            case "8":
                slipTx.setText("转移公司");
                moreTx.setVisibility(View.GONE);
                break;
        }

        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);

        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // Category 1 labels the second tab "来源" and gets a different table setting. This matches
        // getData sending rangeId as source for that category and as scope for the others.
        if (projectType.equals("1")) {
            tabBtn.setSettingTable(1, 0, 0, 1);
            tabBtn.setContent("时间", "来源", "人员", "更多");
        } else {
            tabBtn.setContent("时间", "范围", "人员", "更多");
        }
        tabBtn.setOnTabClick(this);

        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager mLinearLayoutManager1 = new LinearLayoutManager(this);
        mLinearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(mLinearLayoutManager1);
        // The adapter shares mFilterList, so rebuilding that list and calling notify updates the
        // chips. Chip deletion comes back through delete.
        mFilterSetAdapter = new FilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        initScreenView();


        // A search always starts again from page 1. The view hands over a string with a
        // "&keyword=" prefix, so "&keyword=Li" becomes "Li".
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String tiemStr) {
                pageIndex = 1;
                keyWord = tiemStr.replace("&keyword=", "");
                getData();
            }
        });


        if (projectType.equals("6")) {
            url = "/mobileHandle/client/myclientList.ashx?action=reportlist";
        } else {
            url = "/mobileHandle/client/myclientList.ashx?action=list";

        }

        recordAdapter = new AllBatchCustomerSignthebillListAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        // Attaches the shared empty-state view to the list.
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        // Long press opens the arrival dialog. It relies on treasureId and isReach, which Bind
        // fills only for category 6.
        if (projectType.equals("6")) {
            //长按到店操作
            gencenter_list.setOnItemLongClickListener(this);
        }

        /***刷新控件*/
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH allows both gestures: pull-down resets everything and pull-up loads the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resets every filter, search term and selection label. It then refetches the
                // modules (357), and that reply calls getData, so the list reloads only after the
                // modules are rebuilt. The chip list is not rebuilt here.
                mRefresh = 0;
                allSelectTx.setText("全选");
                keyWord = "";
                customerkeywordjson = "";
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
                setLoadingDiaLog(true);
                // selectId was cleared a few lines above, so this lookup returns null and the
                // request without isContainChil is sent.
                String isScreen4 = selectId.get("其他");
                if (!TextUtils.isEmpty(isScreen4) && isScreen4.contains("4"))
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&version=1&v=5&projecttype=" + projectType + "&isContainChil=1", 357, AllBatchCustomerListActivity.this);
                else
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&version=1&v=5&projecttype=" + projectType, 357, AllBatchCustomerListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the next page. Bind appends to mList because pageIndex is above 1, and
                // onFailure undoes the increment.
                pageIndex++;
                getData();
            }
        });
        // Both adapters receive selectId itself, so user choices in the "more" panel and the date
        // rows are written into that map directly.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mCustomerTimeModuleAdapter = new AllCustomerCustomerDateScreenAdapter(this, mCustomerTimeModule, selectId);
        mCustomerList.setAdapter(mCustomerTimeModuleAdapter);

        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new AllCustomerScreenTextAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        //多层次筛选
        setLoadingDiaLog(true);
        // The first module request. Its success handler calls getData, which makes this the start
        // of the first list load.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&version=1&v=4&projecttype=" + projectType, 357, this);

        //获取弃单说明
        setLoadingDiaLog(true);
        // Fetches the customer-type labels used to rename slipTx. The reply is matched under
        // request code 75107.
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=clienttype", 75107, this);


    }


    /**
     * 网络请求公共列表接口
     */
    public void getData() {
        // Builds the POST body for one page from mSubmitSelectId (never from pending selectId),
        // the search terms and the tab ids, then posts it with pageIndex and Config.pageSize under
        // code 355. Each "more" module is looked up by its Chinese name, and an absent or empty
        // value is sent as "". The same fields are sent for every category; only the URL suffix
        // and templates differ for category 1.
        setLoadingDiaLog(true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("keyWord", keyWord);
        map.put("customerkeywordjson", customerkeywordjson);
        map.put("projecttype", projectType);
        // Each field uses the same pattern. A missing key and an empty string both become "", so
        // the server always receives every field name.
        map.put("multiplyProjectType", "".equals(mSubmitSelectId.get("客户类型")) || mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));//客户类型
        map.put("opponent", "".equals(mSubmitSelectId.get("竞争对手")) || mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));//竞争对手
        map.put("newtreasureState", "".equals(mSubmitSelectId.get("报备状态")) || mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));//报备状态
        map.put("isReach", "".equals(mSubmitSelectId.get("到店状态")) || mSubmitSelectId.get("到店状态") == null ? "" : mSubmitSelectId.get("到店状态"));//到店状态
        map.put("measurement", "".equals(mSubmitSelectId.get("测量状态")) || mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));//测量状态
        map.put("talkcount", "".equals(mSubmitSelectId.get("洽谈次数")) || mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));//洽谈次数
        map.put("levestr", "".equals(mSubmitSelectId.get("重要程度")) || mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));//重要程度
        map.put("projectStatusstr", "".equals(mSubmitSelectId.get("项目状态")) || mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));//项目状态
        map.put("projectStagestr", "".equals(mSubmitSelectId.get("项目阶段")) || mSubmitSelectId.get("项目阶段") == null ? "" : mSubmitSelectId.get("项目阶段"));//项目阶段
        map.put("cooperationtype", "".equals(mSubmitSelectId.get("项目类型")) || mSubmitSelectId.get("项目类型") == null ? "" : mSubmitSelectId.get("项目类型"));//项目类型
        map.put("activestr", "".equals(mSubmitSelectId.get("参与活动")) || mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));//参与活动
        map.put("sourcestr", "".equals(mSubmitSelectId.get("来源类型")) || mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));//来源类型
        map.put("customerTypestr", "".equals(mSubmitSelectId.get("客户类别")) || mSubmitSelectId.get("客户类别") == null ? "" : mSubmitSelectId.get("客户类别"));//客户类别

        map.put("trackingDayFilter", "".equals(mSubmitSelectId.get("跟进情况")) || mSubmitSelectId.get("跟进情况") == null ? "" : mSubmitSelectId.get("跟进情况"));//跟进情况
        map.put("otherStatus", "".equals(mSubmitSelectId.get("其他")) || mSubmitSelectId.get("其他") == null ? "" : mSubmitSelectId.get("其他"));//其他

        // The synthetic "时间区间" module stores the range start under its own name and the end under
        // "到店日期时间", so those keys map to reachBeginDate and reachEndDate.
        map.put("reachDateType", "".equals(mSubmitSelectId.get("到店日期")) || mSubmitSelectId.get("到店日期") == null ? "" : mSubmitSelectId.get("到店日期"));//到店日期选择
        map.put("reachBeginDate", "".equals(mSubmitSelectId.get("时间区间")) || mSubmitSelectId.get("时间区间") == null ? "" : mSubmitSelectId.get("时间区间"));//开始时间
        map.put("reachEndDate", "".equals(mSubmitSelectId.get("到店日期时间")) || mSubmitSelectId.get("到店日期时间") == null ? "" : mSubmitSelectId.get("到店日期时间"));//结束时间


        // Adds one entry per custom module (isCustomField == 1) that has an applied value,
        // carrying the module's field id, type and number with the selected child ids. Modules
        // without a selection are left out.
        JSONArray array = new JSONArray();//组装自定义模块
        JSONObject mObject = null;
        for (int i = 0; i < mScreenTypeEntity.size(); i++) {
            if (mScreenTypeEntity.get(i).isCustomField == 1) {
                for (Map.Entry<String, String> entry : mSubmitSelectId.entrySet()) {
                    if (mScreenTypeEntity.get(i).name.equals(entry.getKey())) {
                        mObject = new JSONObject();
                        mObject.put("id", mScreenTypeEntity.get(i).CustomFieldId);
                        mObject.put("type", mScreenTypeEntity.get(i).CustomFieldType);
                        mObject.put("number", mScreenTypeEntity.get(i).CustomFieldNumber);
                        mObject.put("childIds", entry.getValue() == null ? "" : entry.getValue());
                        array.add(mObject);
                    }
                }
            }
        }
        map.put("customercheckjson", array.toString());

        // Unlike the list above, this sends one object per date module even when no dates are
        // chosen. Begin and end default to "".
        JSONArray dateArray = new JSONArray();//自定义区间时间模块
        for (int i = 0; i < mCustomerTimeModule.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("id", mCustomerTimeModule.get(i).CustomFieldId);
            object.put("type", mCustomerTimeModule.get(i).CustomFieldType);
            object.put("number", mCustomerTimeModule.get(i).CustomFieldNumber);
            // Begin and end are stored under mirrored keys. For a module named "Sign" with id 12,
            // the begin is "customerData-Sign12" and the end is "customerData-12Sign".
            object.put("begindate", mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId) == null ?
                    "" : mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId));
            object.put("enddate", mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name) == null ?
                    "" : mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name));
            dateArray.add(object);
        }
        map.put("customerdatejson", dateArray.toString());
        // Tab ids go out as strings, with 0 for none. Category 1 sends the second tab as source
        // and the others send it as scope.
        map.put("datetimescree", timeId + "");
        if (projectType.equals("1")) {
            map.put("source", rangeId + "");
        } else {
            map.put("scope", rangeId + "");
        }
        if (isNetWorkMobile == 1)
            map.put("isip", "1");
        if (projectType.equals("1")) {
            // Category 1 also sends the groupId extra as templates, both in the body and in the
            // URL below.
            int groupId = getIntent().getIntExtra("groupId", 0);
            map.put("templates", groupId + "");
        }

        // Sent only when a specific user is chosen. The value joins post type and user id, so
        // postType "A" with postId 35 gives "A|35".
        if (postId > 0)
            map.put("position", postType + "|" + postId);
        map.put("mRefresh", mRefresh + "");//是否刷新


        // The paged POST. The reply arrives in onSuccess under 355, where Bind fills the list.
        if (projectType.equals("1"))
            _Volley().volleyStringRequest_POST_PAGE(url + "&t=time&projecttype=" + projectType + "&v=2&templates=" + getIntent().getIntExtra("groupId", 0), pageIndex, Config.pageSize, 355, map, this);
        else
            _Volley().volleyStringRequest_POST_PAGE(url + "&v=2&t=time&projecttype=" + projectType, pageIndex, Config.pageSize, 355, map, this);
    }

    /**
     * Called on the main thread for String events. "BatchCustomerList" reloads page 1 without the
     * refresh flag and then posts "ArrivalCustomerList", so other screens listening for that
     * reload too.
     */
    public void onEventMainThread(String event) {//刷新列表
        if (event.equals("BatchCustomerList")) {
            mRefresh = 0;
            pageIndex = 1;
            getData();
            EventBus.getDefault().post("ArrivalCustomerList");
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_allbatchcustomerlist_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "我的客户";
    }

    @Override
    protected void onIntentClick(View view) {
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 2), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (method == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // On a good page, the list is bound before the optional broadcast, so the
                // broadcast carries the updated mList.
                Bind(result);

                if (isSendBR == 1) {
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
                }
                setLoadingDiaLog(true);
                // Refetches the category's operation buttons after every successful page, so the
                // bottom bar follows any change the server reports.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=getoperatemodule&projecttype=" + projectType, 4662, this);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (method == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // The modules are rebuilt before getData, because getData reads mScreenTypeEntity
                // to assemble customercheckjson.
                mScreenTypeBind(jsonObject);
                getData();
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (method == 75107) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                JSONObject mObject = jsonObject.getJSONObject("data");
                // The server wording replaces the default abandon label, and the swipe menu reads
                // qidan when it builds its items.
                qidan = mObject.getString("qidanClient");
                // Same category layout as onCreate, but the wording comes from the server's
                // configurable labels; for example, category 1 shows "转" followed by mubiaoClient.
                switch (projectType) {
                    case "1":
                        //转目标
                        slipTx.setText("转" + mObject.getString("mubiaoClient"));
                        break;
                    case "2":
                    case "3":
                    case "7":
                        slipTx.setText("转" + qidan);
                        break;
                    case "4":
                        sendSmsTx.setVisibility(View.GONE);
                        slipTx.setText("转" + mObject.getString("qianzaiClient"));
                        moreTx.setText("删除");
                        moreTx.setTextColor(getResources().getColor(R.color.wuse388));
                        break;
                    case "5":
                    case "6":
                        slipTx.setText("分配业务员");
                        break;
                    case "8":
                        slipTx.setText("转移公司");
                        moreTx.setVisibility(View.GONE);
                        break;
                }
            }
        } else if (method == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // Posts Boolean true on EventBus so listeners for that event refresh, then shows
                // the server message.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (method == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            // Success for delete and arrival changes. A non-negative delPosition removes that row
            // locally without a request; -1 reloads page 1 instead.
            if (status == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                pageIndex = 1;
                if (delPosition >= 0) {
                    mList.remove(delPosition);
                    recordAdapter.notifyDataSetChanged();
                } else
                    getData();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));

            }
        } else if (method == 4662) {//获取项目操作按钮弹框
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // Rebuilds the operation list and resolves each key to an endpoint through
                // AllBatchCustomerUtils.getOperationURL.
                mOperationList.clear();
                JSONObject mObject = JSON.parseObject(jsonObject.getString("data"));
                residuecount = mObject.getIntValue("residuecount");
                JSONArray array = JSON.parseArray(mObject.getString("rows"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = JSON.parseObject(array.get(i).toString());
                        if (object != null) {
                            AllTitleBar entity = new AllTitleBar();
                            entity.keyName = object.getString("key");
                            entity.keyUrl = AllBatchCustomerUtils.getOperationURL(object.getString("key"));
                            entity.name = object.getString("title");
                            mOperationList.add(entity);
                        }
                    }
                }
                try {
                    bottomLinear.setVisibility(View.VISIBLE);
                    // With one operation only sendSmsTx shows, with two both buttons show and
                    // "more" is hidden, and with none the bar is hidden. For example, five
                    // operations put the first two on the buttons, and the two removes below leave
                    // three for the "more" sheet.
                    if (mOperationList.size() <= 2 && mOperationList.size() != 0) {
                        moreTx.setVisibility(View.GONE);
                        sendSmsTx.setText(mOperationList.get(0).name);
                        sendSmsTx.setTag(mOperationList.get(0));
                        if (mOperationList.size() == 1) {
                            slipTx.setVisibility(View.GONE);
                        } else {
                            slipTx.setText(mOperationList.get(1).name);
                            slipTx.setTag(mOperationList.get(1));
                        }
                    } else if (mOperationList.size() > 2) {
                        moreTx.setVisibility(View.VISIBLE);
                        sendSmsTx.setText(mOperationList.get(0).name);
                        sendSmsTx.setTag(mOperationList.get(0));
                        slipTx.setText(mOperationList.get(1).name);
                        slipTx.setTag(mOperationList.get(1));
                        // Drops the two operations already placed on buttons, so the "more" sheet
                        // lists only the rest.
                        mOperationList.remove(0);
                        mOperationList.remove(0);
                    } else {
                        bottomLinear.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (method == 5682) {//自定义操作
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (method == 5683) {//指派流程的判定
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // The workflow check after confirming arrival as valid; setProcessData decides
                // whether to alert, ask, or submit.
                setProcessData(result);
            } else
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
        } else if (method == 5475) {//获取流程list
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // The list of flows to pick from; setProcessList shows the dialog when the list is
                // not empty.
                setProcessList(result);
            } else
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object result, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        if (isSendBR == 1) {
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
        }
        Config.setRequestFailure(this, result);
        if (pageIndex > 1)
            pageIndex -= 1;
        else if (mList.size() == 0) {
            finish();
        }
    }

    public void Bind(String result) {
        // The rows live under "data", which is parsed as its own JSON string.
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        // Page 1 replaces the list. The first page after a reset also carries the tab modules,
        // which mScreenBind parses once because isAddScreen is then set.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(jsonObject);
            }
        }

        // dataRecord is page-level. It is stored here and also copied into each row as custSum
        // below.
        smscount = jsonObject.getIntValue("dataRecord");
        JSONArray array = JSON.parseArray(jsonObject.getString("rows"));
        if (array != null) {
            // A page with rows resets the label to "全选", because the new rows arrive unselected.
            if (array.size() > 0) {
                allSelectTx.setText("全选");
            }
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object != null) {
                    AllCustomerList entity = new AllCustomerList();
                    entity.id = object.getIntValue("id");
                    // isShow is read from the page object, not the row, so every row on a page
                    // gets the same value.
                    entity.isShow = jsonObject.getIntValue("isShow");
                    // The project name joins three server fields with no separator. Java string
                    // concatenation turns a null field into the text "null".
                    entity.projectName = object.getString("propertyName") + object.getString("floorCode") + object.getString("roomCode");
                    entity.customerName = object.getString("clientName");
                    entity.customerMobile = object.getString("clientMobile");
                    entity.letterTime = object.getString("letterTime");
                    entity.time = object.getString("converDateTime");
                    entity.createName = object.getString("createName");
                    entity.business = object.getString("clerkUserName");
                    entity.design = object.getString("designerName");
                    entity.service = object.getString("serviceName");
                    entity.reportDesign = object.getString("dName");
                    entity.reportService = object.getString("sName");

                    entity.gcName = object.getString("gcName");
                    entity.jlName = object.getString("jlName");
                    entity.exName = object.getString("exName");
                    entity.custTypeInt = object.getIntValue("projectType");
                    entity.lables = new ArrayList<>();
                    // Flow tags become FlowLayoutEntity labels with their own background and text
                    // colours. A missing array leaves an empty label list.
                    JSONArray aArray = JSON.parseArray(object.getString("projectFlowRows"));
                    if (aArray != null) {
                        for (int j = 0; j < aArray.size(); j++) {
                            JSONObject taskobj = JSON.parseObject(aArray.get(j).toString());
                            if (taskobj != null) {
                                FlowLayoutEntity ff = new FlowLayoutEntity();
                                ff.lable = taskobj.getString("flowNameStr");
                                ff.backColor = taskobj.getString("color");
                                ff.textColor = taskobj.getString("fontColor");
                                entity.lables.add(ff);
                            }
                        }
                    }
                    // Category-specific fields. Category 8 shows the type text, category 6 keeps
                    // the arrival data its dialogs need, and every other category gets an empty
                    // custType.
                    if (projectType.equals("8")) {
                        entity.custType = object.getString("projectTypeStr");
                    } else if (projectType.equals("6")) {
                        entity.treasureId = object.getIntValue("treasureId");
                        entity.isReach = object.getIntValue("isReach");
                        entity.isExpired = object.getIntValue("isExpired");
                    } else
                        entity.custType = "";
                    entity.stress = object.getString("level");

                    entity.measure = object.getString("measurementStr");
                    entity.negotiateCount = object.getIntValue("talkCount");
                    entity.negotiate = object.getString("talkCountStr");
                    entity.custSum = jsonObject.getIntValue("dataRecord");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }


    /**
     * Parses the modules sent with the first page. Custom date modules each get a single
     * placeholder entry whose begin and end labels double as button text. screeModule entries
     * become the time, range/source and post lists, and "职务" entries carry a post type plus a
     * nested list of users.
     */
    public void mScreenBind(JSONObject jsonObject) {
        mCustomerTimeModule.clear();
        JSONArray array = JSON.parseArray(jsonObject.getString("customeTimeModule"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = JSON.parseObject(array.get(i).toString());
                if (item != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = item.getString("name");
                    entity.CustomFieldId = item.getIntValue("id");
                    entity.CustomFieldType = item.getIntValue("type");
                    entity.CustomFieldNumber = item.getIntValue("number");
                    entity.mScreenList = new ArrayList<>();

                    ChangeScreen entity2 = new ChangeScreen();
                    // The id 123456 is what the clear button and chip removal look for when they
                    // reset a range entry's labels to "开始时间"/"结束时间".
                    entity2.id = 123456;
                    entity2.CustomFieldId = item.getIntValue("id");
                    entity2.CustomFieldHint = item.getString("name");
                    entity2.name = "开始时间";
                    entity2.nameTx = "结束时间";
                    entity2.state = 0;
                    entity2.isCheckTime = 1;
                    entity.mScreenList.add(entity2);
                    mCustomerTimeModule.add(entity);
                }
            }
        }
        // The date adapter is refreshed here, but the screeModule lists are only shown when a tab
        // calls setScreenData.
        mCustomerTimeModuleAdapter.notifyDataSetChanged();

        mScreenEntity.clear();//重置数据源
        JSONArray arrays = JSON.parseArray(jsonObject.getString("screeModule"));//条目数据
        if (arrays != null) {
            for (int i = 0; i < arrays.size(); i++) {
                JSONObject item = JSON.parseObject(arrays.get(i).toString());
                if (item != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = item.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray childarray = JSON.parseArray(item.getString("chilModuleRows"));
                    if (childarray != null) {
                        for (int j = 0; j < childarray.size(); j++) {
                            JSONObject items = JSON.parseObject(childarray.get(j).toString());
                            if (items != null) {
                                ChangeScreen entity1 = new ChangeScreen();//item操作
                                // Under "职务", each child is a post whose users form the child
                                // grid. Its type becomes postType once picked, and it has no id of
                                // its own.
                                if (item.getString("name").equals("职务")) {
                                    entity1.name = items.getString("str");
                                    entity1.type = items.getString("type");
                                    entity1.userList = new ArrayList<>();
                                    JSONArray userArray = JSON.parseArray(items.getString("userRows"));
                                    if (userArray != null) {
                                        for (int k = 0; k < userArray.size(); k++) {
                                            JSONObject user = JSON.parseObject(userArray.get(k).toString());
                                            if (user != null) {
                                                ChangeScreen entity3 = new ChangeScreen();
                                                entity3.id = user.getIntValue("id");
                                                entity3.name = user.getString("userName");
                                                entity1.userList.add(entity3);
                                            }
                                        }
                                    }

                                } else {
                                    entity1.id = items.getIntValue("id");
                                    entity1.name = items.getString("str");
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
     * Parses the "more" modules from the 357 reply. Each gets its custom-field identity, isExtend
     * 1 and a child list with every state cleared. Single or multiple choice is decided by name,
     * and a "时间区间" range module is inserted after "到店日期". The adapter is refreshed at the end.
     */
    public void mScreenTypeBind(JSONObject jsonObject) {
        mScreenTypeEntity.clear();//重置数据源
        JSONObject mObject = JSON.parseObject(jsonObject.getString("data"));
        JSONArray rows = JSON.parseArray(mObject.getString("rows"));//条目数据
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject item = JSON.parseObject(rows.get(i).toString());
                if (item != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = item.getString("moduleStr");
                    entity.moduleIDStr = item.getString("moduleIDStr");
                    entity.isCustomField = item.getIntValue("IsCustomField");
                    entity.CustomFieldType = item.getIntValue("CustomFieldType");
                    entity.CustomFieldNumber = item.getIntValue("CustomFieldNumber");
                    entity.CustomFieldId = item.getIntValue("CustomFieldId");
                    entity.isExtend = 1;
                    // These eight names accept several children, stored as a comma-joined id
                    // string; every other module keeps one id.
                    if (entity.name.equals("项目状态") || entity.name.equals("项目阶段") || entity.name.equals("参与活动") || entity.name.equals("其他")
                            || entity.name.equals("重要程度") || entity.name.equals("来源类型") || entity.name.equals("客户类别") || entity.name.equals("客户类型")) {
                        entity.isMultipleChoice = 1;//多选
                    }
                    // number is 4 for every module except "参与活动", which gets 2. It is set on the
                    // entity the adapter receives.
                    entity.number = 4;
                    if (item.getString("moduleStr").equals("参与活动")) {
                        entity.number = 2;
                    }
                    entity.mScreenList = new ArrayList<>();
                    JSONArray childarray = JSON.parseArray(item.getString("chilModuleArr"));
                    if (childarray != null) {
                        for (int j = 0; j < childarray.size(); j++) {
                            JSONObject items = JSON.parseObject(childarray.get(j).toString());
                            if (items != null) {
                                ChangeScreen entity1 = new ChangeScreen();//item操作
                                entity1.id = items.getIntValue("id");
                                entity1.name = items.getString("str");
                                entity1.state = 0;
                                entity.mScreenList.add(entity1);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                    // The synthetic module holds one placeholder entry. Its start ends up in
                    // selectId under "时间区间" and its end under "到店日期时间", the two keys that getData
                    // and the chip builders read.
                    if (entity.name.equals("到店日期")) {
                        AllCustomerEntity entitys = new AllCustomerEntity();
                        entitys.name = "时间区间";
                        entitys.number = 1;
                        entitys.mScreenList = new ArrayList<>();
                        ChangeScreen entity1 = new ChangeScreen();//自定义item操作
                        entity1.id = 123456;
                        entity1.name = "开始时间";
                        entity1.nameTx = "结束时间";
                        entity1.state = 0;
                        entity1.isCheckTime = 1;
                        entitys.mScreenList.add(entity1);
                        mScreenTypeEntity.add(entitys);
                    }
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stick_btn://回到顶部
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;
            case R.id.amap_locentri:
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_Prohibit_Location") == 1) {
                    DialogBox.alert(this, "当前公司未配置地图Key，无法使用，请联系管理员！");
                } else {
                    startActivity(new Intent(this, InstalledMapActivity.class));
                }
                break;
            case R.id.all_select_tx:
                // The label itself is the select-all state. "全选" selects every loaded row and
                // switches to "取消全选"; any other text clears them all.
                if (allSelectTx.getText().toString().equals("全选")) {
                    for (int j = 0; j < mList.size(); j++) {
                        AllCustomerList entity = mList.get(j);
                        entity.isSelect = 1;
                        mList.set(j, entity);
                    }
                    allSelectTx.setText("取消全选");
                } else {
                    for (int j = 0; j < mList.size(); j++) {
                        AllCustomerList entity = mList.get(j);
                        entity.isSelect = 0;
                        mList.set(j, entity);
                    }
                    allSelectTx.setText("全选");

                }
                recordAdapter.notifyDataSetChanged();
                break;
            case R.id.send_sms_tx:
                try {
                    // The tag is set only by the 4662 reply. Before that it is null, entity.name
                    // throws, and the catch below only prints it.
                    AllTitleBar entity = (AllTitleBar) sendSmsTx.getTag();
                    requestData(entity.name, entity.keyName, entity.keyUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.slip_tx:
                try {
                    AllTitleBar entity = (AllTitleBar) slipTx.getTag();
                    requestData(entity.name, entity.keyName, entity.keyUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.more_tx://更多
                if (mOperationList.size() == 0)
                    return;
                // The sheet lists the operations left after the first two were moved onto buttons.
                // Each item's listener keeps its own AllTitleBar.
                ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.builder();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < mOperationList.size(); i++) {
                    AllTitleBar entity = mOperationList.get(i);
                    dialog.addSheetItem(entity.name, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    requestData(entity.name, entity.keyName, entity.keyUrl);
                                }
                            });
                }
                dialog.show();
                break;
            /**
             * 弹框
             */
            case R.id.submit_valid_tx://确认到店并生效
                // The tag holds the row position set in builder. The second argument 1 also runs
                // the workflow check after the arrival edit; 0 only edits arrival.
                submitValid((int) view.getTag(), 1);
                break;
            case R.id.submit_tx:
                submitValid((int) view.getTag(), 0);
                break;
            // The picked date-time goes straight into mCheckTime, which submitValid requires to be
            // non-empty.
            case R.id.check_time_linear://到店时间
                DateTimeDialog mDateDialog = new DateTimeDialog(this);
                mDateDialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String statuss) {
                        mCheckTime.setText(statuss);

                    }
                }).show();
                break;
            case R.id.design_linear:
                // Marks the picker as choosing a designer before opening it for request 16. The
                // row id comes from the tag builder set.
                checkSend = 2;
                projectId = mList.get((int) view.getTag()).id;
                Intent intent = new Intent(this, XZPersonnelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 1);
                bundle.putInt("id", projectId);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 16);
                break;
            case R.id.service_linear:
                checkSend = 1;
                projectId = mList.get((int) view.getTag()).id;
                Intent intent1 = new Intent(this, XZPersonnelActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("num", 1);
                bundle1.putInt("id", projectId);
                intent1.putExtra("data", bundle1);
                startActivityForResult(intent1, 16);
                break;
            case R.id.cancel_tx:
                this.dialog.dismiss();
                break;
            // Submits "valid" with the flow picked in the process dialog (processId), then closes
            // that dialog.
            case R.id.determine_btn:
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao&flowId=" + processId, 563, AllBatchCustomerListActivity.this);
                if (mProcessDialog != null)
                    mProcessDialog.dismiss();
                break;

            // Clears every pending and applied choice and resets range labels, but sends no
            // request. The list keeps its old filter until the next submit or tab selection, and
            // the chips are not rebuilt here.
            case R.id.clear_screen_tx://清空
                timeId = 0;
                for (int j = 0; j < mCustomerTimeModule.size(); j++) {
                    for (int i = 0; i < mCustomerTimeModule.get(j).mScreenList.size(); i++) {
                        mCustomerTimeModule.get(j).mScreenList.get(i).state = 0;
                        if (mCustomerTimeModule.get(j).mScreenList.get(i).id == 123456) {
                            mCustomerTimeModule.get(j).mScreenList.get(i).name = "开始时间";
                            mCustomerTimeModule.get(j).mScreenList.get(i).nameTx = "结束时间";
                        }
                    }
                }
                mCustomerTimeModuleAdapter.notifyDataSetChanged();

                rangeId = 0;
                postId = 0;
                setScreenDataClearState();
                mScreenAdapter.notifyDataSetChanged();
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                        if (mScreenTypeEntity.get(i).mScreenList.get(j).id == 123456) {
                            mScreenTypeEntity.get(i).mScreenList.get(j).name = "开始时间";
                            mScreenTypeEntity.get(i).mScreenList.get(j).nameTx = "结束时间";
                        }
                    }
                }

                selectId.clear();
                mSubmitSelectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;

            // Tapping outside the panel closes it without applying anything.
            case R.id.list_view://视图点击
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.submit_btn:
                // Applies pending choices: the applied map becomes an exact copy of selectId, and
                // page 1 is requested with mRefresh 1.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                mRefresh = 1;
                getData();

                // When "其他" has a value, the modules are fetched again. The check is a substring
                // test on the joined ids, so "1,4" matches. That reply calls getData again.
                String isScreen4 = selectId.get("其他");
                if (!TextUtils.isEmpty(isScreen4)) {
                    if (isScreen4.contains("4")) {
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&version=1&v=5&projecttype=" + projectType + "&isContainChil=1", 357, AllBatchCustomerListActivity.this);
                    } else {
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&version=1&v=5&projecttype=" + projectType, 357, AllBatchCustomerListActivity.this);
                    }
                }

                // Rebuilds one chip per applied key. Range pairs collapse into a "start — end"
                // chip, and ids are mapped back to child names.
                FilterSet filterSet;//初始化
                mFilterList.clear();
                for (String name : mSubmitSelectId.keySet()) {
                    filterSet = new FilterSet();
                    filterSet.key = name;
                    if (name.contains("customerData-")) {
                        // 结束时间的键与开始时间合并显示，不单独成条
                        boolean isOk = false;
                        // A begin key fills the chip from both halves. An end key sets isOk so it
                        // is skipped, because its value already appears on the begin chip.
                        for (int i = 0; i < mCustomerTimeModule.size(); i++) {
                            if (("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId).equals(name)) {
                                filterSet.value = mSubmitSelectId.get(name) + " — " + (mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name) == null
                                        ? "" : mSubmitSelectId.get("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name));
                                break;
                            } else if (("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name).equals(name)) {
                                isOk = true;
                                break;
                            }
                        }
                        if (isOk)
                            continue;
                    } else if (name.equals("时间区间")) {
                        // The start of the synthetic range is joined with its end. The end key
                        // itself is skipped in the next branch.
                        filterSet.value = mSubmitSelectId.get(name) + " — " + (mSubmitSelectId.get("到店日期时间") == null ? "" : mSubmitSelectId.get("到店日期时间"));
                    } else if (name.equals("到店日期时间")) {
                        continue;
                    } else {
                        // Maps stored ids back to names. Multi-choice names follow the module's
                        // child order, joined by "-": "3,5" with children 3 "A" and 5 "B" gives
                        // "A-B".
                        for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                            if (mScreenTypeEntity.get(i).name.equals(name)) {
                                for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                    if (mScreenTypeEntity.get(i).isMultipleChoice == 1) {
                                        String[] id = mSubmitSelectId.get(name).split(",");
                                        if (id.length > 0) {
                                            for (String anID : id) {
                                                if (!TextUtils.isEmpty(anID)) {
                                                    if (anID.equals("" + mScreenTypeEntity.get(i).mScreenList.get(j).id)) {
                                                        if (TextUtils.isEmpty(filterSet.value))
                                                            filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                                        else
                                                            filterSet.value += "-" + mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                                        // Stops after the first id that matches this child,
                                                        // so each child name is appended at most once.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(mSubmitSelectId.get(name))) {
                                            filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    mFilterList.add(filterSet);
                }
                mFilterSetAdapter.notifyDataSetChanged();
                if (mFilterList.size() == 0) {
                    mFilterSetRCView.setVisibility(View.GONE);
                } else {
                    mFilterSetRCView.setVisibility(View.VISIBLE);
                }
                // Submitting also closes the panel and clears every tab's open flag.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
        }

    }

    /**
     * 批量操作获取操作方式
     */
    private void requestData(String statusName, String keyName, String keyUrl) {
        // Runs one batch operation on the selected rows. FSDX hands the selected customers to the
        // SMS screen. SC in category 6 posts the selected treasureIds. Any other key goes first to
        // AllBatchCustomerUtils.requestIntent, and only when that returns false are the selected
        // project ids posted to keyUrl under 5682.
        try {
            if (keyName.equals("FSDX")) {//发短信
                for (int j = 0; j < mList.size(); j++) {
                    if (mList.get(j).isSelect == 1) {
                        SmsCustomerBean entity = new SmsCustomerBean();
                        entity.id = mList.get(j).id;
                        entity.name = mList.get(j).customerName;
                        entity.img = "";
                        entity.mobile = mList.get(j).customerMobile;
                        entity.pinyin = "";
                        entity.isSelect = true;
                        // Appends to the static SmsSendActivity.allSelectList before that screen
                        // starts. Only rows with isSelect 1 are added.
                        SmsSendActivity.allSelectList.add(entity);
                    }
                }
                final Intent intent = new Intent(this, SmsSendActivity.class);
                intent.putExtra("isCustomer", true);
                intent.putExtra("isReceiver", true);
                intent.putExtra("smsSurplus", residuecount);
                startActivity(intent);
            } else if (keyName.equals("SC") && projectType.equals("6")) {
                setLoadingDiaLog(true);
                // Builds a comma list without a leading comma. Rows 7 and 9 selected give "7,9",
                // and no selection posts an empty string.
                String ids = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect == 1) {
                        if (TextUtils.isEmpty(ids)) {
                            ids = mList.get(i).treasureId + "";
                        } else
                            ids += "," + mList.get(i).treasureId;
                    }
                }
                Map<String, Object> map = new HashMap<>();
                map.put("ids", ids);
                _Volley().volleyStringRequest_POST(keyUrl + "&projecttype=" + projectType, 5682, map, this);
            } else if (!AllBatchCustomerUtils.requestIntent(this, mList, keyName, keyUrl, projectType, statusName)) {
                setLoadingDiaLog(true);
                String ids = "";
                for (int j = 0; j < mList.size(); j++) {
                    if (mList.get(j).isSelect == 1) {
                        if (TextUtils.isEmpty(ids)) {
                            ids = mList.get(j).id + "";
                        } else
                            ids += "," + mList.get(j).id;
                    }
                }
                Map<String, Object> map = new HashMap<>();
                map.put("ids", ids);
                _Volley().volleyStringRequest_POST(keyUrl + "&projecttype=" + projectType, 5682, map, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除一个已选筛选条件
     */
    @Override
    public void delete(String num) {
        // Removes one chip. Its key and any companion key (the range end) leave selectId, and
        // matching child states and range labels are reset. The applied map then becomes a copy of
        // selectId, so any pending unsubmitted choices are applied too. The chips are rebuilt and
        // page 1 reloads. Nothing happens if the key is no longer in selectId.
        if (selectId.containsKey(num)) {
            // Companion key to remove as well. The synthetic range pairs with "到店日期时间", and custom
            // date keys set it in the loop below.
            String name = num.equals("时间区间") ? "到店日期时间" : "";
            // Only the entry equal to num is processed; the loop just locates it.
            for (String key : selectId.keySet()) {
                if (!key.equals(num))
                    continue;
                if (key.contains("customerData-")) {
                    for (int i = 0; i < mCustomerTimeModule.size(); i++) {
                        if (("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId).equals(key)
                                || ("customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name).equals(key)) {
                            // For either half of a custom range, the end key is also removed.
                            // Removing the begin chip therefore clears both dates.
                            name = "customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name;
                            for (int j = 0; j < mCustomerTimeModule.get(i).mScreenList.size(); j++) {
                                mCustomerTimeModule.get(i).mScreenList.get(j).state = 0;
                                if (mCustomerTimeModule.get(i).mScreenList.get(j).id == 123456) {
                                    mCustomerTimeModule.get(i).mScreenList.get(j).name = "开始时间";
                                    mCustomerTimeModule.get(i).mScreenList.get(j).nameTx = "结束时间";
                                }
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(key)) {//item二级操作
                            for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                            }
                        }
                    }
                }
            }
            mTypeAdapter.notifyDataSetChanged();
            selectId.remove(num);
            if (selectId.containsKey(name))
                selectId.remove(name);

            mSubmitSelectId.clear();
            mSubmitSelectId.putAll(selectId);

            FilterSet filterSet;//初始化
            mFilterList.clear();
            for (String name2 : mSubmitSelectId.keySet()) {
                filterSet = new FilterSet();
                filterSet.key = name2;
                // Chip text is rebuilt as on submit: date ranges show "start — end" on one chip,
                // and multi-select modules join the matching child names with "-".
                boolean isEnd = name2.equals("到店日期时间");
                if (name2.equals("时间区间"))
                    filterSet.value = mSubmitSelectId.get(name2) + " — " + (mSubmitSelectId.get("到店日期时间") == null ? "" : mSubmitSelectId.get("到店日期时间"));
                // A begin key builds "begin — end" from its mirrored end key. An end key sets
                // isEnd so it gets no chip of its own.
                for (int i = 0; i < mCustomerTimeModule.size(); i++) {
                    String endKey = "customerData-" + mCustomerTimeModule.get(i).CustomFieldId + mCustomerTimeModule.get(i).name;
                    if (("customerData-" + mCustomerTimeModule.get(i).name + mCustomerTimeModule.get(i).CustomFieldId).equals(name2))
                        filterSet.value = mSubmitSelectId.get(name2) + " — " + (mSubmitSelectId.get(endKey) == null ? "" : mSubmitSelectId.get(endKey));
                    else if (endKey.equals(name2))
                        isEnd = true;
                }
                if (isEnd)
                    continue;
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    if (mScreenTypeEntity.get(i).name.equals(name2)) {//item二级操作
                        for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                            String childId = "" + mScreenTypeEntity.get(i).mScreenList.get(j).id;
                            if (mScreenTypeEntity.get(i).isMultipleChoice == 1) {
                                // Wrapping in commas matches whole ids only. For ",12,3,", child 2
                                // does not match while 12 and 3 do.
                                if (("," + mSubmitSelectId.get(name2) + ",").contains("," + childId + ","))
                                    filterSet.value = TextUtils.isEmpty(filterSet.value) ? mScreenTypeEntity.get(i).mScreenList.get(j).name
                                            : filterSet.value + "-" + mScreenTypeEntity.get(i).mScreenList.get(j).name;
                            } else if (childId.equals(mSubmitSelectId.get(name2))) {
                                filterSet.value = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                            }
                        }
                    }
                }
                mFilterList.add(filterSet);
            }

            mFilterSetAdapter.notifyDataSetChanged();
            if (mFilterList.size() == 0) {
                mFilterSetRCView.setVisibility(View.GONE);
            } else {
                mFilterSetRCView.setVisibility(View.VISIBLE);
            }
            // Reloads page 1 with the reduced filter set.
            pageIndex = 1;
            getData();
        }
    }

    /***
     * 筛选条目操作
     */
    @Override
    public void tabLeft() {//时间设置表头点击
        // Opens or closes the time panel. The custom date list shows only when date modules exist,
        // and the grid is filled from the "时间" module.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        screenTx.setText("时间");
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        if (mCustomerTimeModule.size() > 0)
            findViewById(R.id.customer_list).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.customer_list).setVisibility(View.GONE);
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0);
            setScreenData("时间");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    /**
     * 条件max_item
     */
    @Override
    public void tabCenter() {
        // Opens or closes the second panel. It loads "来源" for category 1 and "范围" otherwise,
        // matching the field getData sends.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        screenTx.setVisibility(View.VISIBLE);
        mScreenNameTx.setVisibility(View.GONE);
        findViewById(R.id.customer_list).setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            if (projectType.equals("1")) {
                setScreenData("来源");
                screenTx.setText("来源");
            } else {
                setScreenData("范围");
                screenTx.setText("范围");
            }
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        screenTx.setText("类别（单选）");
        screenTx.setVisibility(View.VISIBLE);
        // The user grid is shown on reopening only if a user is already chosen (postId above 0).
        if (postId > 0) {
            mChildList.setVisibility(View.VISIBLE);
            mScreenNameTx.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
            mScreenNameTx.setVisibility(View.GONE);
        }
        findViewById(R.id.customer_list).setVisibility(View.GONE);
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);
            setScreenData("职务");//内容设置
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    @Override
    public void tabRight1() {
        // The "more" panel needs no data load, because mTypeAdapter is already bound to
        // mScreenTypeEntity.
        mTypeChildView.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        screenTx.setVisibility(View.GONE);
        mScreenNameTx.setVisibility(View.GONE);
        findViewById(R.id.customer_list).setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }
    }

    /**
     * 设置各条目的展开状态
     *
     * @param lf 是否展开
     */
    private void setClearNumberScreen(int lf, int ct, int rt, int rt1) {
        // Callers pass at most one 1, so at most one tab is marked open; all zeros marks the panel
        // as closed.
        isScreen1 = lf;
        isScreen2 = ct;
        isScreen3 = rt;
        isScreen4 = rt1;
    }

    private void setScreenData(String name) {
        // Copies the first matching module's child objects into the displayed list. An unknown
        // name leaves the grid unchanged.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {//item二级操作
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void setScreenDataState(String name) {
        // Writes the displayed list back into its module, so the stored order and states match the
        // grid.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {//item二级操作
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * @param name 职务名称
     */
    private void setScreenUserDataState(String name) {
        // Finds the post named name in any module and replaces its users with mUserList. The break
        // leaves only the inner loop, so later modules are scanned too.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                if (mScreenEntity.get(i).mScreenList.get(j).name.equals(name)) {//item二级操作
                    mScreenEntity.get(i).mScreenList.get(j).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(j).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Clears the state of every user under every post of the named module, so only one user can be
     * marked at a time.
     */
    private void setScreenUserDataClearState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {//item二级操作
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
     * Clears only the children currently displayed. This is what keeps the time, range and post
     * grids single-choice.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    /**
     * 长按到店操作
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Offers the one action that fits the row: cancel arrival if already reached, otherwise
        // confirm. Returning true keeps the tap from also toggling selection.
        if (mList.get(position).isReach == 1) {
            showListDialog(position, "取消到店");
        } else
            showListDialog(position, "确认到店");
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllCustomerList entity = null;
            try {
                entity = mList.get(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (entity == null) {
                ToastUtils.showShortToast(this, "该客户无法获取，请重新加载尝试！");
                return;
            }
            if (entity.isSelect == 1) {
                entity.isSelect = 0;
                // Deselecting any row resets the label, so "全选" selects everything again.
                allSelectTx.setText("全选");
            } else
                entity.isSelect = 1;

            mList.set(position, entity);
            recordAdapter.notifyDataSetChanged();
        } else if (parent.getId() == R.id.type_list) {//item二级操作
            if (isScreen1 == 1) {//时间
                ChangeScreen entity = mScreenList.get(position);
                // The state is read before clearing the grid, so tapping the selected item
                // unselects it. If state is 1, the grid is cleared and the else branch sets timeId
                // to 0.
                int state = entity.state;
                setScreenDataClearState();
                if (state == 0) {
                    timeId = entity.id;
                    entity.state = 1;
                } else {
                    timeId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);

                // Without custom date modules, a time choice applies at once. With them, timeId
                // waits for the submit button so the dates can be chosen alongside.
                if (mCustomerTimeModule.size() == 0) {
                    if (entity.state == 1) {
                        setScreenDataState("时间");
                        setClearNumberScreen(0, 0, 0, 0);
                        mListRela.setVisibility(View.GONE);
                        tabBtn.setClearStyle();
                    } else
                        mScreenAdapter.notifyDataSetChanged();
                    pageIndex = 1;
                    mRefresh = 1;
                    getData();
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                }
            } else if (isScreen2 == 1) {//范围  子属性数据加载
                ChangeScreen entity = mScreenList.get(position);
                int state = entity.state;
                setScreenDataClearState();
                if (state == 0) {
                    rangeId = entity.id;
                    entity.state = 1;
                } else {
                    rangeId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);

                // A range or source choice is stored back into its module and always reloads;
                // choosing one also closes the panel.
                if (projectType.equals("1")) {
                    setScreenDataState("来源");
                } else {
                    setScreenDataState("范围");
                }
                if (entity.state == 1) {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                } else
                    mScreenAdapter.notifyDataSetChanged();
                pageIndex = 1;
                mRefresh = 1;
                getData();
            } else if (isScreen3 == 1) {//人员
                mScreenNameTx.setVisibility(View.VISIBLE);
                mChildList.setVisibility(View.VISIBLE);
                ChangeScreen entity = mScreenList.get(position);
                int state = entity.state;
                setScreenDataClearState();
                // The user grid empties first. Choosing a post fills it, and deselecting leaves it
                // empty and clears postId without reloading.
                mUserList.clear();
                if (state == 0) {
                    postName = entity.name;
                    postType = entity.type;
                    mUserList.addAll(entity.userList);
                    entity.state = 1;
                } else {
                    postId = 0;
                    entity.state = 0;
                }
                mScreenList.set(position, entity);

                if (entity.state == 1) {//人员赋值
                    setScreenDataState("职务");
                    mScreenUserAdapter.notifyDataSetChanged();
                    mScreenNameTx.setVisibility(View.VISIBLE);
                } else {
                    mScreenAdapter.notifyDataSetChanged();
                    mScreenUserAdapter.notifyDataSetChanged();
                    mScreenNameTx.setVisibility(View.GONE);
                }
            }
        } else if (parent.getId() == R.id.child_list) {

            // Clears every user under "职务" before reading the tapped user's state.
            setScreenUserDataClearState("职务");
            ChangeScreen entity = mUserList.get(position);
            int state = entity.state;
            if (state == 0) {
                postId = entity.id;
                entity.state = 1;
            } else {
                postId = 0;
                entity.state = 0;
            }
            mUserList.set(position, entity);

            // A chosen user is written back under postName and closes the panel. Either way page 1
            // reloads with the new postId.
            if (entity.state == 1) {//人员赋值
                setScreenUserDataState(postName);
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else
                mScreenUserAdapter.notifyDataSetChanged();
            pageIndex = 1;
            mRefresh = 1;
            getData();
        }
    }

    /**
     * 客户侧拉菜单
     */
    void initSwipeMenu() {
        // Builds row swipe menus for list view type 2 and handles their clicks. The items depend
        // on category: 6 gives 跟单, 到店操作, 删除, 分配; 4 gives 跟单, 删除; 1, 2 and 3 give 跟单, the abandon
        // label, 分配; the others give 跟单, 分配.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // Only rows whose view type is 2 get a menu; other types show none.
                switch (menu.getViewType()) {
                    case 2:
                        createMenu(menu);
                        break;
                }
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem itemRecord = new SwipeMenuItem(
                        getApplicationContext());
                itemRecord.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                itemRecord.setWidth(Utils.dp2px(AllBatchCustomerListActivity.this, 70));
                itemRecord.setTitle("跟单");
                itemRecord.setTitleSize(15);
                itemRecord.setTitleColor(Color.WHITE);
                menu.addMenuItem(itemRecord);
                if (projectType.equals("1") || projectType.equals("2") || projectType.equals("3")) {

                    SwipeMenuItem itemCancel = new SwipeMenuItem(
                            getApplicationContext());
                    itemCancel.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    itemCancel.setWidth(Utils.dp2px(AllBatchCustomerListActivity.this, 70));
                    // Labels longer than two characters are cut to their first two, so the button
                    // text stays short.
                    if (!TextUtils.isEmpty(qidan) && qidan.length() > 2) {
                        try {
                            itemCancel.setTitle(qidan.substring(0, 2));
                        } catch (Exception e) {
                            e.printStackTrace();
                            itemCancel.setTitle(qidan);

                        }
                    } else {
                        itemCancel.setTitle(qidan);

                    }
                    itemCancel.setTitleSize(15);
                    itemCancel.setTitleColor(Color.WHITE);

                    menu.addMenuItem(itemCancel);
                }
                if (projectType.equals("6")) {
                    SwipeMenuItem itemCancel = new SwipeMenuItem(
                            getApplicationContext());
                    itemCancel.setBackground(new ColorDrawable(Color.rgb(255, 163, 32)));
                    itemCancel.setWidth(Utils.dp2px(AllBatchCustomerListActivity.this, 90));
                    itemCancel.setTitle("到店操作");
                    itemCancel.setTitleSize(15);
                    itemCancel.setTitleColor(Color.WHITE);

                    menu.addMenuItem(itemCancel);

                    SwipeMenuItem itemModular = new SwipeMenuItem(
                            getApplicationContext());
                    itemModular.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    itemModular.setWidth(Utils.dp2px(AllBatchCustomerListActivity.this, 70));
                    itemModular.setTitle("删除");
                    itemModular.setTitleSize(15);
                    itemModular.setTitleColor(Color.WHITE);
                    menu.addMenuItem(itemModular);
                } else if (projectType.equals("4")) {
                    SwipeMenuItem itemCancel = new SwipeMenuItem(
                            getApplicationContext());
                    itemCancel.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    itemCancel.setWidth(Utils.dp2px(AllBatchCustomerListActivity.this, 70));
                    itemCancel.setTitle("删除");
                    itemCancel.setTitleSize(15);
                    itemCancel.setTitleColor(Color.WHITE);

                    menu.addMenuItem(itemCancel);
                }
                if (!projectType.equals("4")) {
                    SwipeMenuItem itemModifyers = new SwipeMenuItem(
                            getApplicationContext());
                    itemModifyers.setBackground(new ColorDrawable(Color.rgb(20, 164, 244)));
                    itemModifyers.setWidth(Utils.dp2px(AllBatchCustomerListActivity.this, 70));
                    itemModifyers.setTitle("分配");
                    itemModifyers.setTitleSize(15);
                    itemModifyers.setTitleColor(Color.WHITE);

                    menu.addMenuItem(itemModifyers);
                }
            }
        };
        gencenter_list.setMenuCreator(creator);

        // step 2. listener item click event
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                AllCustomerList project = null;
                try {
                    project = mList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("AllCustomerListActivity", e.toString());
                }
                // The existing comment covers paging and deletion; returning false here leaves the
                // menu state to the list.
                if (project == null) {
                    //翻页或者删除时候会出现这种情况
                    return false;
                }
                projectId = mList.get(position).id;//获取项目ID
                String title = menu.getMenuItem(index).getTitle();//菜单标题
                // "分配" is matched by title because its index changes by category. The other items
                // are matched by index below.
                if (title.equals("分配")) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getassignpower&projectid="
                            + mList.get(position).id + "&resingle=" + mList.get(position).custTypeInt, 5481, AllBatchCustomerListActivity.this);
                } else {
                    switch (index) {
                        case 0://跟单日志
                            Intent intent3 = new Intent(AllBatchCustomerListActivity.this, DocumentaryLogActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "跟单日志");
                            bundle.putInt("id", project.id);
                            bundle.putInt("num", 2);
                            intent3.putExtra("data", bundle);
                            startActivity(intent3);

                            break;
                        // Index 1 means something different per category: arrival dialog for 6,
                        // delete of the abandoned row (732) for 4, and the abandon screen for 1, 2
                        // and 3.
                        case 1://弃单  2、3、7
                            if (projectType.equals("6")) {//跟单 增加到店操作
                                if (mList.get(position).isReach == 1) {
                                    showListDialog(position, "取消到店");
                                } else
                                    showListDialog(position, "确认到店");
                                break;
                            } else if (projectType.equals("4")) {
                                setLoadingDiaLog(true);
                                delPosition = position;
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=delqidan&id=" + mList.get(position).id, 732, AllBatchCustomerListActivity.this);
                                break;
                            }
                            Intent intent2 = new Intent(AllBatchCustomerListActivity.this, DisposableActivity.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putInt("id", project.id);//获取id
                            bundle2.putInt("num", 1);
                            intent2.putExtra("data", bundle2);
                            startActivity(intent2);
                            break;
                        // Index 2 is delete in category 6. delPosition lets the 732 reply remove
                        // the row without reloading.
                        case 2://删除  6、4
                            setLoadingDiaLog(true);
                            delPosition = position;
                            if (projectType.equals("6")) {
                                _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + mList.get(position).id, 732, AllBatchCustomerListActivity.this);
                                break;
                            }
                            _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=deletereport&id=" + mList.get(position).id, 732, AllBatchCustomerListActivity.this);
                            break;
                    }
                }
                return false;
            }
        });

    }


    /**
     * 初始化条件筛选列表
     */
    private void initScreenView() {
        // Looks up the filter panel views and wires its buttons to onClick. It must run before
        // onCreate attaches adapters to these views. The casts require each view's parent to be a
        // LinearLayout, otherwise they throw ClassCastException.
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (GridView) findViewById(R.id.type_list);
        mChildList = (GridView) findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);

        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        screenTx = (TextView) findViewById(R.id.screen_tx);
        mScreenNameTx = (TextView) findViewById(R.id.screen_name_tx);
        screenTx.setOnClickListener(this);
        mScreenNameTx.setOnClickListener(this);

        mSubmitBtn = (Button) findViewById(R.id.submit_btn);//筛选条目
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mCustomerList = (ListView) findViewById(R.id.customer_list);

        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);

        LinearLayout.LayoutParams layoutParamsType = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        // Heights come from Utils.getUISize with factors 1.15 and 0.9, so the panels scale with
        // the screen.
        layoutParamsType.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(layoutParamsType);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCustomerList.getLayoutParams();
        layoutParams.height = Utils.getUISize(this, 0.9);
        mCustomerList.setLayoutParams(layoutParams);

    }

    /**
     * 弹框
     */
    private void showListDialog(final int position, String operation) {
        // Shows a one-item list. The click re-reads isReach: a reached row posts a cancel with
        // every arrival field zeroed and delPosition -1, so the 732 reply reloads; otherwise
        // ReportArrivalActivity opens with the row's ids and names.
        final String[] items = {operation};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("到店操作");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, Object> map = new HashMap<>();
                if (mList.get(position).isReach == 1) {
                    setLoadingDiaLog(true);
                    delPosition = -1;
                    map.put("isReach", 0);
                    map.put("projectId", mList.get(position).id);
                    map.put("treasureId", mList.get(position).treasureId);
                    map.put("reachDateTime", "");
                    map.put("serviceId", 0);
                    map.put("designerId", 0);
                    map.put("resingle", 0);
                    map.put("isconfirmandtoyouxiao", 0);
                    map.put("fileList", "");
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Client/EditTreasure", 732, map, AllBatchCustomerListActivity.this);
                } else {
                    map.put("isReach", 1);
                    Intent it = new Intent(AllBatchCustomerListActivity.this, ReportArrivalActivity.class);
                    it.putExtra("projectId", mList.get(position).id);
                    it.putExtra("custTypeInt", mList.get(position).custTypeInt);
                    it.putExtra("reportService", mList.get(position).reportService);
                    it.putExtra("reportDesign", mList.get(position).reportDesign);
                    it.putExtra("treasureId", mList.get(position).treasureId);
                    it.putExtra("isReach", mList.get(position).isReach);
                    AllBatchCustomerListActivity.this.startActivity(it);
                }
            }
        });
        listDialog.show();
    }

    /**
     * 确认到店跟进组信息
     */
    private void builder(int position) {
        // Builds the arrival dialog for one row. Its clickable parts carry the row position as a
        // tag and route to onClick. If inflation fails, it returns without a dialog.
        View view2 = null;
        try {
            view2 = LayoutInflater.from(this).inflate(R.layout.home_customer_arrival_dialog, null);
            if (view2 == null)
                return;
        } catch (Exception e) {
            return;
        }

        diabg = (LinearLayout) view2.findViewById(R.id.lLayout_diabg);
        LinearLayout mcheckTimeLinear = (LinearLayout) view2.findViewById(R.id.check_time_linear);//到店时间触发
        mCheckTime = (TextView) view2.findViewById(R.id.check_time);

        LinearLayout serviceLinear = (LinearLayout) view2.findViewById(R.id.service_linear);//客服触发
        mServiceTx = (TextView) view2.findViewById(R.id.service_tx);

        LinearLayout designLinear = (LinearLayout) view2.findViewById(R.id.design_linear);//设计师触发
        mDesignTx = (TextView) view2.findViewById(R.id.design_tx);

        TextView mServiceName = (TextView) view2.findViewById(R.id.custom_service_tx);//客服名称
        mServiceName.setText(Utils.getCustomName(this, "custom_params_serviceStr"));
        TextView mDesignName = (TextView) view2.findViewById(R.id.custom_design_tx);//设计名称
        mDesignName.setText(Utils.getCustomName(this, "custom_params_designStr"));

        // Prefills the names from the row's report fields; the personnel picker can replace them.
        mServiceTx.setText(mList.get(position).reportService);
        mDesignTx.setText(mList.get(position).reportDesign);

        TextView mCanceltx = (TextView) view2.findViewById(R.id.cancel_tx);//取消
        TextView mSubmitSetTx = (TextView) view2.findViewById(R.id.submit_tx);//提交到店
        View mView2 = view2.findViewById(R.id.valid_view);//中间分割线
        TextView mSuccessTx = (TextView) view2.findViewById(R.id.submit_valid_tx);//确认到店并有效

        // Rows with custTypeInt 3 lose the "confirm and valid" button and its divider, so only a
        // plain arrival can be submitted.
        if (mList.get(position).custTypeInt == 3) {
            mView2.setVisibility(View.GONE);
            mSuccessTx.setVisibility(View.GONE);//取消有效到店功能
            mSubmitSetTx.setTextColor(getResources().getColor(R.color.wuse37));
        }

        mcheckTimeLinear.setOnClickListener(this);
        serviceLinear.setOnClickListener(this);
        serviceLinear.setTag(position);
        designLinear.setOnClickListener(this);
        designLinear.setTag(position);
        mCanceltx.setOnClickListener(this);
        mSubmitSetTx.setOnClickListener(this);
        mSubmitSetTx.setTag(position);
        mSuccessTx.setOnClickListener(this);
        mSuccessTx.setTag(position);

        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view2);
        // Not cancelable by back or outside taps; only the cancel and submit buttons close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(AllBatchCustomerListActivity.this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * 执行数据
     */
    private void submitValid(final int position, final int state) {
        // Requires a chosen time. If the row and the dialog name neither a service person nor a
        // designer, the user must confirm first. Both paths post the same arrival toggle (isReach
        // flipped from the row) under 732. With state 1 they also ask for the workflow check
        // (5683) for projectId.
        if (TextUtils.isEmpty(mCheckTime.getText().toString())) {
            ToastUtils.showShortCenterToast(this, "请选择到店时间");
            return;
        }
        if (TextUtils.isEmpty(mList.get(position).service) && TextUtils.isEmpty(mList.get(position).design)
                && TextUtils.isEmpty(mServiceTx.getText().toString()) && TextUtils.isEmpty(mDesignTx.getText().toString())) {
            new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("treasureId", mList.get(position).treasureId + "");
                            if (mList.get(position).isReach == 1) {
                                map.put("isReach", "0");
                            } else
                                map.put("isReach", "1");
                            map.put("reachDateTime", mCheckTime.getText().toString());
                            map.put("serviceId", mSeriveId);
                            map.put("designerId", mDesignId);
                            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + mList.get(position).id, 732, map, AllBatchCustomerListActivity.this);
                            if (state == 1) {
                                // positionInt lets setProcessData and the determine button find
                                // this row once the check returns.
                                positionInt = position;
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + projectId, 5683, AllBatchCustomerListActivity.this);
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            {
                setLoadingDiaLog(true);
                HashMap<String, Object> map = new HashMap<>();
                map.put("treasureId", mList.get(position).treasureId + "");
                if (mList.get(position).isReach == 1) {
                    map.put("isReach", "0");
                } else
                    map.put("isReach", "1");
                map.put("reachDateTime", mCheckTime.getText().toString());
                map.put("serviceId", mSeriveId);
                map.put("designerId", mDesignId);
                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + mList.get(position).id, 732, map, AllBatchCustomerListActivity.this);
                if (state == 1) {
                    positionInt = position;
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=".concat(projectId + ""), 5683, AllBatchCustomerListActivity.this);
                }
                dialog.dismiss();
            }
        }

    }

    /**
     * 选择人员回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 16 with result 256 fills the service or designer named by checkSend. Request 294
        // with result 338 applies the search screen's keyword and JSON and reloads page 1.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && resultCode == 256) {
            if (checkSend == 1) {
                mSeriveId = data.getStringExtra("addId");
                mServiceTx.setText(data.getStringExtra("addName"));
            } else if (checkSend == 2) {
                mDesignId = data.getStringExtra("addId");
                mDesignTx.setText(data.getStringExtra("addName"));
            }

        } else if (requestCode == 294 && resultCode == 338) {//项目搜索新增筛选
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            customerkeywordjson = data.getStringExtra("customerkeywordjson");
            getData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open filter panel first and otherwise finishes. Returning false in both
        // cases keeps the default back handling from running as well.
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

    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscription made in onCreate, so events stop reaching this
        // activity after it is gone.
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

    private void mProcessBuilder() {
        // Builds a new single-choice flow dialog each time it is called. Tapping a row moves the
        // check mark and sets processId, and the determine button submits that id.
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5));
        companyList.setLayoutParams(layoutParams);
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);

        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);

        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                processId = editionlist.get(position).id;
                for (int j = 0; j < editionlist.size(); j++) {
                    GroupEdition entity = editionlist.get(j);
                    entity.ischeck = false;
                    editionlist.set(j, entity);
                }
                GroupEdition entity = editionlist.get(position);
                entity.ischeck = true;
                editionlist.set(position, entity);
                editionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 处理流程回调数据
     */
    private void setProcessData(String result) {
        // Chooses the next step from the 5683 reply. No flow while isEnable is 1 shows msgStr.
        // More than one flow fetches the list to pick from (5475). Otherwise "valid" is submitted,
        // with the server's workFlowId when isEnable is 1 and without a flow otherwise.
        JSONObject jsonObject = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        workFlowCount = jsonObject.getIntValue("workFlowCount");
        isChonseFlow = jsonObject.getIntValue("isEnable");
        processId = jsonObject.getIntValue("workFlowId");
        if (workFlowCount == 0 && isChonseFlow == 1) {//弹框提示  暂无生效流程
            DialogBox.alert(this, jsonObject.getString("msgStr"));
        } else {
            if (workFlowCount > 1) {//弹框选择流程
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + mList.get(positionInt).id + "&type=14", 5475, AllBatchCustomerListActivity.this);
            } else {
                if (isChonseFlow == 1) {//因指派激活流程
                    setLoadingDiaLog(true);
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao&flowId=" + processId, 563, AllBatchCustomerListActivity.this);
                } else {
                    setLoadingDiaLog(true);
                    setLoadingContent("提交数据中");
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + mList.get(positionInt).id + "&action=youxiao", 563, AllBatchCustomerListActivity.this);
                }
            }
        }
    }

    /**
     * 流程选择
     */
    private void setProcessList(String result) {
        // Fills editionlist from "row". The first flow is pre-checked and becomes processId, so
        // confirming without a tap submits it. An empty list only shows a toast.
        editionlist.clear();
        JSONObject jsonObject = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        JSONArray array = JSON.parseArray(jsonObject.getString("row"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = JSON.parseObject(array.get(i).toString());
                GroupEdition entity = new GroupEdition();
                if (i == 0) {
                    processId = item.getIntValue("id");
                    entity.ischeck = true;
                } else
                    entity.ischeck = false;
                entity.id = item.getIntValue("id");
                entity.company = item.getString("name");
                editionlist.add(entity);
            }
        }

        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }
}
