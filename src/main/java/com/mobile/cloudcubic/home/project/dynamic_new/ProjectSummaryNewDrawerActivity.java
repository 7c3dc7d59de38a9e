/*
 * Shows one project's summary header above a swipeable row of module tabs, and lets the user pick,
 * reorder and save which tabs appear. onCreate reads the launch extras, registers a "scrollY"
 * receiver and requests the tab configuration; onSuccess sends that reply to setContent.
 * setContent fills the header and builds two lists through setTabName: mScreenList holds every
 * available module and toplist holds the shown tabs in order. It then builds the tabs and calls
 * initFragment, which keeps pager index i in step with toplist index i. Edit mode (isEditScreen)
 * changes toplist in place, and saving posts the order and reloads everything. An overflow popup
 * built by isShowMenu sends its rows back into onClick by tag.
 */
package com.mobile.cloudcubic.home.project.dynamic_new;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.GalleryActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news_two.FindCodeVideoWebViewActivity;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.home.project.change.HaierProjectChangeFragment;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDetailsNewActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SummaryScreenAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SummaryScreenChoseItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.fragment.AcceptanceFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ChangeNewFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ConsumptionListFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DelayNewFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DesignSchemeFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DiscloseDetailsFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DistributeLeafletsFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DynamicFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.EvaluateFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.FileFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.GroupConversationFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.HaierProgressFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.HaierVideoFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.InsuranceFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.MaterialSubscribeFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.MaterialsFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.NailSupplyFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.OrderFormFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.OwnerSelectionNewFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.PickingFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.QuoteBookFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.RectificationNewFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.RepairFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.SaleListFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ScoreFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.SignHarvestFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.SiteInspectionFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.VideoFileFragment;
import com.mobile.cloudcubic.home.project.dynamic.projectprogress.ProjectProgressActivity;
import com.mobile.cloudcubic.home.report_form.business.adapter.PopupUtils;
import com.mobile.cloudcubic.mine.ownercomplaint.fragment.ServiceComplaintHomeFragment;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for its own views and for the popup rows built by getDetailsGroup. It
 * also listens for tab selection, clicks in the grid of available modules, and clicks in the
 * draggable grid of chosen tabs, which arrive as onItemClick(int).
 */
public class ProjectSummaryNewDrawerActivity extends BaseFragmentObjectActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener, SummaryScreenChoseItemAdapter.ItemClickListener {

    /**
     * lable_view and label_back_view both toggle the tab-picker panel. mViewList is a covering
     * view whose click closes that panel again.
     */
    private View label_back_view, lable_view, mViewList;
    private TextView projectNameTv, projectStateTv, childCompanyTv, planDateTv;
    private EnhanceTabLayout mEnhanceTabLayout;
    private AppBarLayout mAppBarLayout;
    private ViewPager mPager;

    /**
     * The tabs currently shown, in order. The chosen-tab adapter wraps this same list object, so
     * any change here shows in the edit grid after notifyDataSetChanged. Pager positions are read
     * as indexes into it.
     */
    private List<EnhanceTab> toplist = new ArrayList<>();
    /**
     * Fragments for the pager, kept index-aligned with toplist by initFragment. The adapter is
     * built on this list object, so clearing and refilling it updates what the adapter sees.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private AppFragmentAdapter mFragmentAdapter;

    /**
     * projectId is 0 when the caller passed the id as a string (see projectIdStr); setContent
     * later replaces it with the id the server returns. isFileIntent comes from the "fileId" extra
     * and, for values 1 to 9, picks which tab opens first. isEditScreen is 1 while the tab grid is
     * being edited and 0 otherwise.
     */
    private int projectId, isFileIntent, isEditScreen;
    /**
     * isCreateGroup blocks a second group-creation request while one is in flight. isExtend is
     * true while the app bar is in the TRANSFER or COLLAPSED state and chooses the dark or white
     * icon variants.
     */
    private boolean isCreateGroup = false, isExtend;
    /**
     * pd_Jump names the tab to open when no isFileIntent case applies, and defaults to "动态".
     */
    private String projectIdStr, projectName, pd_Jump;
    private LinearLayout work_lable_linear;
    private SummaryScreenChoseItemAdapter mChoseAdapter;
    /**
     * Every module the server reports as available, shown in the picker grid. Each entry's state
     * marks whether it has been picked.
     */
    private List<EnhanceTab> mScreenList = new ArrayList<>();
    private SummaryScreenAdapter mAdapter;
    /**
     * Display names of four modules whose wording depends on the app pack type. Tabs are matched
     * by display name everywhere, so setTabName, initFragment and the menu checks must all use
     * these same variables.
     */
    private String jdName, jkName, yqName, pfName;
    /**
     * Receiver for the "scrollY" action, registered in onCreate and unregistered in onDestroy.
     */
    private SummaryBroad broad;
    /**
     * Bound to the looper of the thread that builds the activity. It delays the pager-height
     * update after the app bar fully expands.
     */
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the application-wide activity list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        isFileIntent = getIntent().getIntExtra("fileId", 0);
        pd_Jump = getIntent().getStringExtra("pd_Jump");
        // These two extras are written into static fields of Utils, so they change state shared
        // with every other screen that reads them.
        Utils.usermobile = getIntent().getStringExtra("requestMobile");
        Utils.versionname = getIntent().getStringExtra("versionname");
        broad = new SummaryBroad();
        // Listens for "scrollY" broadcasts, which this activity also sends itself when the label
        // panel toggles or the "群组" tab is selected.
        IntentFilter inFilter = new IntentFilter("scrollY");
        this.registerReceiver(broad, inFilter);
        jdName = "进度";
        jkName = "监控";
        yqName = "延期";
        pfName = "评分";
        // Records the raw touch point on the overflow button, 30 pixels lower, so isShowMenu can
        // anchor the popup near the finger. It returns false so the normal click still fires.
        getAllOperationButton().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                x = (int) event.getRawX();
                y = (int) event.getRawY() + 30;
                return false;
            }
        });
        // Pack type 13 renames four modules. This must run before any tab is built, because
        // setTabName and initFragment compare against these names.
        if (ProjectDisUtils.getAppPackType() == 13) {
            jdName = "可视";
            jkName = "直播";
            yqName = "拖期";
            pfName = "评价";
        }
        if (TextUtils.isEmpty(pd_Jump)) pd_Jump = "动态";
        // getIntExtra returns the default 0 when "projectId" was put as a String, so the same key
        // is read again as a string for the first request.
        if (projectId == 0) {
            projectIdStr = getIntent().getStringExtra("projectId");
        }
        // On Lollipop and later the layout extends under a light-content status bar tinted with
        // the header blue. onInitAppBar switches that tint as the bar collapses and expands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.purpose_important_blue_color_1f79ff));
        }
        // An optional "title" extra overrides the base title. onInitAppBar later replaces it with
        // the project name or the default title.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        initView();
        if (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 1) {
            getIntent().getIntExtra("from", 3);
            if (getIntent().getIntExtra("from", 0) == 0) {
                SharePreferencesUtils.getBasePreferencesInteger(this, "TestingCl");
            }
        }
        // The loading dialog stays up until onSuccess or onFailure closes it. Request code 357
        // routes the reply to setContent.
        setLoadingDiaLog(true);
        if (projectId == 0) {
            _Volley().ok_http_netCodeRequest_GET_JSON("/api/Y_project/GetGongdiProjectTab?isRrefresh=0&isAndroid=1&projectId=" + projectIdStr, 357, this);
        } else {
            _Volley().ok_http_netCodeRequest_GET_JSON("/api/Y_project/GetGongdiProjectTab?isRrefresh=0&isAndroid=1&projectId=" + projectId, 357, this);
        }
    }

    /**
     * Looks up the header views and wires the two tab grids, the tab strip and the pager. It must
     * run before the first reply arrives, because setContent writes into these views.
     */
    private void initView() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // Attaches the collapse listener that restyles the toolbar and resizes the pager.
        onInitAppBar();
        projectNameTv = (TextView) findViewById(R.id.project_name_tx);
        projectStateTv = (TextView) findViewById(R.id.project_state_tx);
        childCompanyTv = (TextView) findViewById(R.id.child_company_tx);
        planDateTv = (TextView) findViewById(R.id.plan_date_tx);
        label_back_view = findViewById(R.id.label_back_view);
        lable_view = findViewById(R.id.lable_view);
        lable_view.setOnClickListener(this);
        findViewById(R.id.close_view).setOnClickListener(this);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        work_lable_linear = (LinearLayout) findViewById(R.id.work_lable_linear);

        // The chosen-tab grid has four columns and supports drag reordering through the item-touch
        // helper. Nested scrolling is off so it does not fight the app bar.
        RecyclerViewRelease mRecycler = (RecyclerViewRelease) findViewById(R.id.chose_grid_view);
        mRecycler.setNestedScrollingEnabled(false);
        mRecycler.setGridLayoutManager(this, 4);
        mRecycler.setItemTouchHelper();
        mRecycler.setDeleteRecyclerListener(new RecyclerViewRelease.DeleteRecyclerListener() {
            @Override
            public void onSmoothScrollBy(float x, float y) {
            }

            @Override
            public void onDelete(RecyclerView.ViewHolder viewHolder) {
            }

            // The first drag enters edit mode exactly as tapping close_view does. It labels the
            // button for finishing and marks every chosen tab with state 1 so the adapter draws it
            // in edit style.
            @Override
            public void onSwap(int fromPosition, int toPosition) {
                if (isEditScreen == 0) {
                    isEditScreen = 1;
                    ((TextView) findViewById(R.id.close_view)).setText("完成");
                    for (int i = 0; i < toplist.size(); i++) {
                        EnhanceTab entity = toplist.get(i);
                        entity.state = 1;
                        toplist.set(i, entity);
                    }
                    mChoseAdapter.notifyDataSetChanged();
                }
            }
        }, 0);
        // The adapter receives toplist itself, so items added or removed by the click handlers
        // appear once it is notified.
        mChoseAdapter = new SummaryScreenChoseItemAdapter(this, toplist);
        mChoseAdapter.setOnItemClickListener(this);
        mRecycler.setAdapter(mChoseAdapter);

        // The grid of all available modules, backed by mScreenList. Its taps go to
        // onItemClick(AdapterView, ...).
        GridViewScroll screen_grid_view = (GridViewScroll) findViewById(R.id.screen_grid_view);
        screen_grid_view.setOnItemClickListener(this);
        mAdapter = new SummaryScreenAdapter(this, mScreenList);
        screen_grid_view.setAdapter(mAdapter);

        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        // The pager drives the tab strip through the page-change listener, and setupWithViewPager
        // lets tab taps drive the pager. Between them the two stay on the same index.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);
        // Sets an initial pager height from the app bar's bottom minus its scroll range.
        // onStateValueChanged recomputes it on every offset change.
        DynamicView._DynamicViewHeight(mPager, mAppBarLayout.getBottom() - mAppBarLayout.getTotalScrollRange());
    }

    /**
     * Builds one fragment per entry in toplist, in the same order, so pager index i shows tab i.
     * A name that matches no branch adds no fragment, and from that point on the indexes of the
     * two lists no longer line up.
     */
    private void initFragment() {
        // Old fragments are removed synchronously with commitNow, and the adapter is told, before
        // the list is refilled. This way no fragment from a previous tab set stays attached behind
        // the new ones.
        if (mFragmentList.size() > 0) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            for (Fragment fragment : mFragmentList) {
                transaction.remove(fragment);
            }
            transaction.commitNow();
            mFragmentList.clear();
            if (mFragmentAdapter != null)
                mFragmentAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < toplist.size(); i++) {
            if (toplist.get(i).name.equals("动态")) {
                DynamicFragment mFragment1 = new DynamicFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", projectId);
                mFragment1.setArguments(bundle);
                mFragmentList.add(mFragment1);
            } else if (toplist.get(i).name.equals(jdName)) {
                if (ProjectDisUtils.getAppPackType() == 13) {
                    HaierProgressFragment mFragment1 = new HaierProgressFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("projectId", projectId);
                    mFragment1.setArguments(bundle);
                    mFragmentList.add(mFragment1);
                } else {
                    ProgressFragment mFragment1 = new ProgressFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("projectId", projectId);
                    mFragment1.setArguments(bundle);
                    mFragmentList.add(mFragment1);
                }
            } else if (toplist.get(i).name.equals(yqName)) {
                DelayNewFragment delayNewFragment = DelayNewFragment.newInstance(projectId);
                mFragmentList.add(delayNewFragment);
            } else if (toplist.get(i).name.equals("变更")) {
                if (ProjectDisUtils.getAppPackType() == 13) {
                    HaierProjectChangeFragment orderFormFragment = HaierProjectChangeFragment.newInstance(projectId);
                    mFragmentList.add(orderFormFragment);
                } else {
                    ChangeNewFragment orderFormFragment = ChangeNewFragment.newInstance(projectId);
                    mFragmentList.add(orderFormFragment);
                }
            } else if (toplist.get(i).name.equals("验收")) {
                AcceptanceFragment acceptanceFragment = AcceptanceFragment.newInstance(projectId);
                mFragmentList.add(acceptanceFragment);
            } else if (toplist.get(i).name.equals("评价")) {
                EvaluateFragment evaluateFragment = EvaluateFragment.newInstance(projectId);
                mFragmentList.add(evaluateFragment);
            } else if (toplist.get(i).name.equals("整改")) {
                RectificationNewFragment evaluateFragment = RectificationNewFragment.newInstance(projectId);
                mFragmentList.add(evaluateFragment);
            } else if (toplist.get(i).name.equals(pfName)) {
                ScoreFragment evaluateFragment = ScoreFragment.newInstance(projectId);
                mFragmentList.add(evaluateFragment);
            } else if (toplist.get(i).name.equals("赏罚")) {
                SiteInspectionFragment siteInspectionFragment = SiteInspectionFragment.newInstance(projectId);
                mFragmentList.add(siteInspectionFragment);
            } else if (toplist.get(i).name.equals("派单")) {
                DistributeLeafletsFragment siteInspectionFragment = DistributeLeafletsFragment.newInstance(projectId);
                mFragmentList.add(siteInspectionFragment);
            } else if (toplist.get(i).name.equals("维修")) {
                RepairFragment repairFragment = RepairFragment.newInstance(projectId);
                mFragmentList.add(repairFragment);
            } else if (toplist.get(i).name.equals("方案")) {
                DesignSchemeFragment orderFormFragment = DesignSchemeFragment.newInstance(projectId);
                mFragmentList.add(orderFormFragment);
            } else if (toplist.get(i).name.equals("预算")) {
                QuoteBookFragment orderFormFragment = QuoteBookFragment.newInstance(projectId);
                mFragmentList.add(orderFormFragment);
            } else if (toplist.get(i).name.equals("文件")) {
                FileFragment orderFormFragment = FileFragment.newInstance(projectId);
                mFragmentList.add(orderFormFragment);
            } else if (toplist.get(i).name.equals("销售")) {
                SaleListFragment orderFormFragment = SaleListFragment.newInstance(projectId);
                mFragmentList.add(orderFormFragment);
            } else if (toplist.get(i).name.equals("领料")) {
                PickingFragment orderFormFragment = PickingFragment.newInstance(projectId);
                mFragmentList.add(orderFormFragment);
            } else if (toplist.get(i).name.equals("申购")) {
                // The second argument is passed as 0 here; the fragment's use of it is defined in
                // that class.
                MaterialSubscribeFragment materialsFragment = MaterialSubscribeFragment.newInstance(projectId, 0);//申购
                mFragmentList.add(materialsFragment);
            } else if (toplist.get(i).name.equals("消耗")) {
                // The project name is taken from the header TextView. setContent must therefore
                // set projectNameTv before it calls initFragment.
                ConsumptionListFragment orderFormFragment = ConsumptionListFragment.newInstance(projectId, projectNameTv.getText().toString());//消耗
                mFragmentList.add(orderFormFragment);
            } else if (toplist.get(i).name.equals("材料")) {
                MaterialsFragment materialsFragment = MaterialsFragment.newInstance(projectId);// 材料
                mFragmentList.add(materialsFragment);
            } else if (toplist.get(i).name.equals("订单")) {
                OrderFormFragment orderFormFragment = OrderFormFragment.newInstance(projectId);
                mFragmentList.add(orderFormFragment);
            } else if (toplist.get(i).name.equals("甲供")) {
                NailSupplyFragment orderFormFragment = NailSupplyFragment.newInstance(projectId);
                mFragmentList.add(orderFormFragment);
            } else if (toplist.get(i).name.equals("选材")) {
                OwnerSelectionNewFragment ownerSelectionNewFragment = OwnerSelectionNewFragment.newInstance(projectId, projectName);
                mFragmentList.add(ownerSelectionNewFragment);
            } else if (toplist.get(i).name.equals("签收")) {
                SignHarvestFragment orderFormFragment = SignHarvestFragment.newInstance(projectId);
                mFragmentList.add(orderFormFragment);
            } else if (toplist.get(i).name.equals(jkName)) {
                if (ProjectDisUtils.getAppPackType() == 13) {
                    HaierVideoFragment haierVideoFragment = HaierVideoFragment.newInstance(projectId);
                    mFragmentList.add(haierVideoFragment);
                } else {
                    VideoFileFragment videoFileFragment = VideoFileFragment.newInstance(projectId);
                    mFragmentList.add(videoFileFragment);
                }
            } else if (toplist.get(i).name.equals("反馈")) {
                // The complaint list gets the fixed value 99, then 0, the project id and the name,
                // in that order.
                ServiceComplaintHomeFragment serviceComplaintHomeFragment = new ServiceComplaintHomeFragment().newInstance(Integer.valueOf(99), 0, projectId, projectName);
                mFragmentList.add(serviceComplaintHomeFragment);
            } else if (toplist.get(i).name.equals("保险")) {
                InsuranceFragment insuranceFragment = new InsuranceFragment();
                insuranceFragment = insuranceFragment.newInstance(projectId, projectName);
                mFragmentList.add(insuranceFragment);
            } else if (toplist.get(i).name.equals("交底")) {
                DiscloseDetailsFragment discloseDetailsFragment = new DiscloseDetailsFragment();
                discloseDetailsFragment = discloseDetailsFragment.newInstance(projectId, projectName);
                mFragmentList.add(discloseDetailsFragment);
            } else if (toplist.get(i).name.equals("群组")) {
                GroupConversationFragment groupConversationFragment = new GroupConversationFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", projectId);
                // Appending "" turns a null projectName into the text "null" rather than storing a
                // null string.
                bundle.putString("projectName", projectName + "");
                groupConversationFragment.setArguments(bundle);
                mFragmentList.add(groupConversationFragment);
            }
        }
        // The adapter is created once and then reused. Because it holds the mFragmentList
        // reference, later rebuilds only need setAdapter and the clear-and-refill above.
        if (mFragmentAdapter == null) {
            mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        }
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // Keeps every tab's page alive, so switching tabs does not recreate fragments. The cost is
        // that all of them load at once.
        mPager.setOffscreenPageLimit(toplist.size());
    }

    /**
     * Handles a tap in the available-modules grid. In edit mode it appends the module to the
     * chosen grid only. Otherwise it adds the module as a live tab at once and opens it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EnhanceTab entity = mScreenList.get(position);
        if (isEditScreen == 1) {
            // Caps the chosen list at nine tabs. With nine already chosen, the tap only shows the
            // limit toast.
            if (toplist.size() < 9) {
                boolean isStart = false;
                // Modules are compared by display name, so tapping one already in toplist does
                // nothing.
                for (int i = 0; i < toplist.size(); i++) {
                    if (entity.name.equals(toplist.get(i).name)) {
                        isStart = true;
                        break;
                    }
                }
                if (isStart)
                    return;
                toplist.add(entity);
                mChoseAdapter.notifyDataSetChanged();
                // Marks the picker entry as selected (state 1) so the grid shows it as taken. It
                // stays so until onItemClick(int) resets it to 0.
                entity.state = 1;
                mScreenList.set(position, entity);
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortCenterToast(this, "最多添加9个标签");
            }
        } else {
            boolean isStart = false;
            for (int i = 0; i < toplist.size(); i++) {
                if (entity.name.equals(toplist.get(i).name)) {
                    isStart = true;
                    break;
                }
            }
            if (isStart)
                return;
            // Outside edit mode the new tab gets state 2 and the strip and fragments are rebuilt
            // at once. Example: with four tabs, the new one lands at index 4 and the pager jumps
            // there.
            entity.state = 2;
            toplist.add(entity);
            mEnhanceTabLayout.removeTab();
            mEnhanceTabLayout.addTab(toplist);
            initFragment();
            mPager.setCurrentItem(toplist.size() - 1);
            // Closes the picker panel and restores the "open" arrow icon, as the other close paths
            // do.
            lable_view.setBackgroundResource(R.mipmap.icon_rectification_open);
            mViewList.setVisibility(View.GONE);
            work_lable_linear.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a tap in the chosen-tab grid, with postion indexing toplist. In edit mode it removes
     * that tab; otherwise it jumps the pager to it and closes the panel.
     */
    @Override
    public void onItemClick(int postion) {
        if (isEditScreen == 1) {
            // The "动态" tab cannot be removed.
            if (toplist.get(postion).name.equals("动态")) return;
            // Finds the same module in the available grid by name and resets its state to 0 so it
            // shows as pickable again.
            for (int i = 0; i < mScreenList.size(); i++) {
                if (mScreenList.get(i).name.equals(toplist.get(postion).name)) {
                    EnhanceTab entity = mScreenList.get(i);
                    entity.state = 0;
                    mScreenList.set(i, entity);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
            // The removal only changes the list. The tab strip and fragments keep the old set
            // until the edited order is saved and setContent rebuilds them.
            toplist.remove(postion);
            mChoseAdapter.notifyDataSetChanged();
        } else {
            lable_view.setBackgroundResource(R.mipmap.icon_rectification_open);
            mViewList.setVisibility(View.GONE);
            work_lable_linear.setVisibility(View.GONE);
            mPager.setCurrentItem(postion);
        }
    }

    //加载成功
    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Request codes mark each reply: 357 tab configuration, 20872 saved tab order, 732 fetched
        // QR code, 5717 generated QR code, 338 group creation.
        if (flag == 357) {
            setContent(result);
        } else if (flag == 20872) {
            // A successful save reloads the configuration with isRrefresh=1. setContent then runs
            // again and rebuilds the tabs in the saved order. It uses the numeric projectId that
            // setContent stored from the first reply.
            JSONObject mJsonObject_all = Utils.jsonIsTrue(result);
            if (mJsonObject_all.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Y_project/GetGongdiProjectTab?isRrefresh=1&isAndroid=1&projectId=" + projectId, 357, this);
                ToastUtils.showShortCenterToast(this, mJsonObject_all.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, mJsonObject_all.getString("msg"));
            }
        } else if (flag == 732) {//获取微信二维码
            JSONObject mJsonObject_all = Utils.jsonIsTrue(result);
            if (mJsonObject_all.getIntValue("status") == 200) {
                // data.content is handed to mPromptBuilder, which loads it as an image URL for the
                // QR dialog.
                mPromptBuilder(mJsonObject_all.getJSONObject("data").getString("content"));
            } else {
                ToastUtils.showShortCenterToast(this, mJsonObject_all.getString("msg"));
            }
        } else if (flag == 5717) {// 生成微信二维码
            JSONObject mJsonObject_all = Utils.jsonIsTrue(result);
            if (mJsonObject_all.getIntValue("status") == 200) {
                // Closes the overflow popup if one was opened, since the menu row that started
                // this request sits in it.
                if (window != null)
                    window.dismiss();
                // From now on the menu offers viewing the QR code instead of generating it.
                isBuildProjectQrCode = 1;
                ToastUtils.showShortCenterToast(this, mJsonObject_all.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, mJsonObject_all.getString("msg"));
            }
        } else if (flag == 338) {//群组
            // Cleared first, success or not, so the group menu item can be used again.
            isCreateGroup = false;
            JSONObject mJsonObject_all = Utils.jsonIsTrue(result);
            if (mJsonObject_all.getIntValue("status") == 200) {
                // The group chat is opened elsewhere through a "RongCloud.GroupIm" broadcast. It
                // carries the project id as a string and the project name.
                Intent intent = new Intent();
                intent.putExtra("projectId", "" + projectId);
                intent.putExtra("projectName", projectName);
                intent.setAction("RongCloud.GroupIm");
                sendBroadcast(intent);
            } else {
                ToastUtils.showShortCenterToast(this, mJsonObject_all.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object t, int flag) {
        // Clearing the group flag here keeps a failed group request from blocking later taps on
        // that menu item.
        isCreateGroup = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, t);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Sets the screen's layout, which holds every view id looked up in initView and
        // onInitAppBar.
        this.setContentView(R.layout.home_project_dynamic_new_project_summary_drawer_activity);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    private PopupWindow window;

    /**
     * Builds a fresh 142dp-wide popup on each tap of the overflow action, marks it as wanted and
     * lets isShowMenu fill and place it.
     */
    @Override
    protected void onIntentClick(View v) {
        window = new PopupWindow(this, null, R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setWidth(Utils.dp2px(this, 142));
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        isShowWindow = true;
        isShowMenu();
    }

    @Override
    protected void onIntentClick1(View v) {
        // The second title action depends on the current tab. jdName and jkName tabs get a filter
        // broadcast; "申购" and "订单" open the search screen with types 20 and 21. Request codes 4962
        // and 4978 bring the keyword back through onActivityResult. It assumes toplist is not
        // empty.
        if (toplist.get(mPager.getCurrentItem()).name.equals(jdName)) {
            BRConstants.sendBroadcastActivity(this, new String[]{"screenNode"});//项目进度筛选
        } else if (toplist.get(mPager.getCurrentItem()).name.equals(jkName)) {
            BRConstants.sendBroadcastActivity(this, new String[]{"screenVideo"});
        } else if (toplist.get(mPager.getCurrentItem()).name.equals("申购")) {
            startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 20), 4962);
            this.overridePendingTransition(0, 0);
        } else if (toplist.get(mPager.getCurrentItem()).name.equals("订单")) {
            startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 21), 4978);
            this.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected String setTitleString() {
        return "项目";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ids 10266 and 10000005 are the row and text ids that getDetailsGroup gives each
            // popup item. Both carry the item's tag, so a tap on either runs the same branch.
            case 10266:
            case 10000005:
                int tag = (int) v.getTag();
                if (tag == 0) {//切换视图
                    // Skipped when the app's package name matches the one tested here, so for that
                    // build the switch-view row does nothing.
                    if (!ProjectDisUtils.getPackName().equals("com.mobile.haier")) {
                        Intent intents = new Intent(this, ProjectDetailsActivity.class);
                        intents.putExtra("projectId", projectId);
                        intents.putExtra("pd_details", 1);
                        intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intents);
                    }
                } else if (tag == 1) {//发起群聊
                    // The flag stays true until onSuccess or onFailure for request 338 clears it,
                    // so repeated taps send one request.
                    if (!isCreateGroup) {
                        isCreateGroup = true;
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=creategroup&&projectid=" + projectId, 338, this);
                    }
                } else if (tag == 2) {//分享至
                    // Index 0 is treated as the dynamic feed whatever its name, then the current
                    // tab's name picks the share broadcast. Tabs other than these three send
                    // nothing.
                    if (mPager.getCurrentItem() == 0) {
                        BRConstants.sendBroadcastActivity(this, new String[]{"shareDynamic"});//动态分享
                    } else if (toplist.get(mPager.getCurrentItem()).name.equals(jdName)) {
                        BRConstants.sendBroadcastActivity(this, new String[]{"shareNode"});//项目进度分享
                    } else if (toplist.get(mPager.getCurrentItem()).name.equals("验收")) {
                        BRConstants.sendBroadcastActivity(this, new String[]{"shareAcceptance"});//验收分享
                    }
                } else if (tag == 3) {//项目详情
                    Intent intents = new Intent(this, ProjectDetailsNewActivity.class);
                    intents.putExtra("projectId", projectId);
                    intents.putExtra("pd_details", 1);
                    intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intents);
                } else if (tag == 4) {//项目进度统计
                    startActivity(new Intent(this, ProjectProgressActivity.class).putExtra("projectId", "" + projectId));
                } else if (tag == 5) {//甘特图
                    // The Gantt page is a web view of a page on the configured host, keyed by
                    // project id.
                    startActivity(new Intent(this, FindCodeVideoWebViewActivity.class).putExtra("path", Utils.getHost() + "/aspx/ganttHtml.html?projectid=" + projectId).putExtra("isSuffix", 1));
                } else if (tag == 6) {
                    startActivity(new Intent(this, GalleryActivity.class).putExtra("id", projectId).putExtra("start_time", "").putExtra("end_time", ""));
                } else if (tag == 7) {// 查看二维码
                    setLoadingDiaLog(true);
                    // Asks for the existing QR image. The 732 reply opens it in mPromptBuilder.
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetProjectQRCode", 732, mapParameter(put("projectId", projectId)), this);
                } else if (tag == 8) {// 生成二维码
                    setLoadingDiaLog(true);
                    // Asks the server to create the QR code. The 5717 reply flips the menu to its
                    // view option.
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/BuildProjectQRCode", 5717, mapParameter(put("projectId", projectId)), this);
                }
                break;
            case R.id.close_view:
                // The first tap enters edit mode, like a drag in the chosen grid. The second tap
                // saves: it posts the tab codes in their current order and leaves edit mode at
                // once, before the reply.
                if (isEditScreen == 0) {
                    isEditScreen = 1;
                    ((TextView) findViewById(R.id.close_view)).setText("完成");
                    for (int i = 0; i < toplist.size(); i++) {
                        EnhanceTab entity = toplist.get(i);
                        entity.state = 1;
                        toplist.set(i, entity);
                    }
                    mChoseAdapter.notifyDataSetChanged();
                } else {
                    setLoadingDiaLog(true);
                    JSONObject json = new JSONObject();
                    json.put("projectId", projectId);
                    JSONArray array = new JSONArray();
                    // Each tab is sent by its code with its index as sort. Example: [动态, 进度]
                    // becomes
                    // [{name:"isShowProjectDynamic",sort:0},{name:"isShowConstructionschedule",sort:1}],
                    // the same codes setTabName reads back from setRows.
                    for (int i = 0; i < toplist.size(); i++) {
                        JSONObject ja = new JSONObject();
                        ja.put("name", toplist.get(i).code);
                        ja.put("sort", i);
                        array.add(ja);
                    }
                    json.put("setRows", array);
                    HashMap<String, Object> map = new HashMap<>();
                    // The whole configuration travels as one JSON string under the "With_array"
                    // key.
                    map.put("With_array", json.toString());
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_project/SaveGongdiProjectTab", 20872, map, this);
                    isEditScreen = 0;
                    ((TextView) findViewById(R.id.close_view)).setText("编辑");
                    // Sets every chosen tab back to state 0, its normal non-edit look, while the
                    // save request is in flight.
                    for (int i = 0; i < toplist.size(); i++) {
                        EnhanceTab entity = toplist.get(i);
                        entity.state = 0;
                        toplist.set(i, entity);
                    }
                    mChoseAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.lable_view:
            case R.id.label_back_view:
                // Toggles the picker panel and its covering view together, swapping the arrow icon
                // to match. Either way a "scrollY" broadcast is sent, which the receiver below
                // turns into an app bar move.
                if (mViewList.getVisibility() == View.VISIBLE) {
                    lable_view.setBackgroundResource(R.mipmap.icon_rectification_open);
                    mViewList.setVisibility(View.GONE);
                    work_lable_linear.setVisibility(View.GONE);
                } else {
                    lable_view.setBackgroundResource(R.mipmap.icon_rectification_put_away);
                    mViewList.setVisibility(View.VISIBLE);
                    work_lable_linear.setVisibility(View.VISIBLE);
                }
                BRConstants.sendBroadcastActivity(this, new String[]{"scrollY"}, 1000);
                break;
            // Tapping the covering view outside the panel only closes it.
            case R.id.list_view:
                lable_view.setBackgroundResource(R.mipmap.icon_rectification_open);
                mViewList.setVisibility(View.GONE);
                work_lable_linear.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * True when the overflow popup should be shown. Back-key dismissal sets it false.
     */
    private boolean isShowWindow;

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The second action's icon follows the pager's current item. Progress and monitor tabs get
        // the filter icon, "申购" and "订单" the search icon, and any other tab none. The dark variant
        // is for the collapsed white toolbar and the white one for the expanded blue header.
        if (toplist.size() > 0 && (toplist.get(mPager.getCurrentItem()).name.equals(jdName) || toplist.get(mPager.getCurrentItem()).name.equals(jkName))) {
            if (isExtend)
                setOperationImage1(R.mipmap.icon_project_details_node_screen_black);
            else
                setOperationImage1(R.mipmap.icon_project_details_node_screen);
        } else if (toplist.size() > 0 && (toplist.get(mPager.getCurrentItem()).name.equals("申购") || toplist.get(mPager.getCurrentItem()).name.equals("订单"))) {
            if (isExtend)
                setOperationImage1(R.mipmap.icon_all_search_sel);
            else
                setOperationImage1(R.mipmap.icon_all_search_sel_white);
        } else {
            setOperationImage1(0);
        }
        // A help key is set only while the bar is collapsed; expanded, the key is blank. Tabs
        // without their own key also get a blank one.
        if (!isExtend) {
            setHelpView("base", "");
        } else {
            if (toplist.get(tab.getPosition()).name.equals("动态")) {
                setHelpView("base", "XMDT");
            } else if (toplist.get(tab.getPosition()).name.equals(jdName)) {
                setHelpView("base", "XMJD");
            } else if (toplist.get(tab.getPosition()).name.equals(yqName)) {
                setHelpView("base", "XMYQ");
            } else if (toplist.get(tab.getPosition()).name.equals("变更")) {
                setHelpView("base", "XMBG");
            } else if (toplist.get(tab.getPosition()).name.equals("验收")) {
                setHelpView("base", "XMYS");
            } else if (toplist.get(tab.getPosition()).name.equals("整改")) {
                setHelpView("base", "");
            } else if (toplist.get(tab.getPosition()).name.equals(pfName)) {
                setHelpView("base", "XMPF");
            } else if (toplist.get(tab.getPosition()).name.equals("赏罚")) {
                setHelpView("base", "XMXJ");
            }  else if (toplist.get(tab.getPosition()).name.equals("方案")) {
                setHelpView("base", "");
            } else if (toplist.get(tab.getPosition()).name.equals("预算")) {
                setHelpView("base", "");
            } else if (toplist.get(tab.getPosition()).name.equals("文件")) {
                setHelpView("base", "XMWJ");
            } else if (toplist.get(tab.getPosition()).name.equals("申购")) {
                setHelpView("base", "XMSG");
            }  else if (toplist.get(tab.getPosition()).name.equals("订单")) {
                setHelpView("base", "XMDD");
            } else if (toplist.get(tab.getPosition()).name.equals("销售")) {
                setHelpView("base", "");
            } else if (toplist.get(tab.getPosition()).name.equals("领料")) {
                setHelpView("base", "");
            } else if (toplist.get(tab.getPosition()).name.equals("甲供")) {
                setHelpView("base", "");
            } else if (toplist.get(tab.getPosition()).name.equals("选材")) {
                setHelpView("base", "");
            } else if (toplist.get(tab.getPosition()).name.equals("签收")) {
                setHelpView("base", "XMQS");
            } else if (toplist.get(tab.getPosition()).name.equals("群组")) {
                BRConstants.sendBroadcastActivity(this, new String[]{"scrollY"}, 1000);
            } else {
                setHelpView("base", "");
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Applies a tab-configuration reply. It fills the header texts, rebuilds the available and
     * shown tab lists, picks the opening tab, then rebuilds the tab strip and fragments. A non-200
     * status shows the server message in an alert.
     */
    private void setContent(String response) {
        JSONObject mJsonObject_all = Utils.jsonIsTrue(response);
        if (mJsonObject_all.getIntValue("status") == 200) {
            JSONObject mJsonObject = mJsonObject_all.getJSONObject("data");
            // Replaces the launch id with the server's numeric id. Fragments and later requests
            // therefore get a usable int even when the screen was opened with a string id.
            projectId = mJsonObject.getIntValue("projectId");
            SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_companyname", mJsonObject.getString("choseChilCompanyName"));
            SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_ex_companyname", mJsonObject.getString("companyName"));
            // Stored for isShowMenu, where 1 offers viewing the QR code and anything else offers
            // generating it.
            isBuildProjectQrCode = mJsonObject.getIntValue("isBuildProjectQrCode");
            isStatisticsShow = mJsonObject.getIntValue("isStatisticsShow");
            projectName = mJsonObject.getString("projectName");
            projectNameTv.setText(projectName);
            try {
                SharePreferencesUtils.setBasePreferencesStr(this, "mProjectName", projectName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            projectStateTv.setText(mJsonObject.getString("ProjectStatusStr"));
            childCompanyTv.setText(mJsonObject.getString("branchOfficeName"));
            // Empty dates become "----". Example: no BeginTimeStr, EndTimeStr "X" and PlayDay 30
            // give "---- 至 X  共30天".
            planDateTv.setText((TextUtils.isEmpty(mJsonObject.getString("BeginTimeStr")) ? "----" : mJsonObject.getString("BeginTimeStr"))
                    + " 至 " + (TextUtils.isEmpty(mJsonObject.getString("EndTimeStr")) ? "----" : mJsonObject.getString("EndTimeStr")
            ) + "  共" + mJsonObject.getString("PlayDay") + "天");

            ((TextView) findViewById(R.id.project_open_day_count_tx)).setText(mJsonObject.getString("kgDays"));
            ((TextView) findViewById(R.id.project_change_count_tx)).setText(mJsonObject.getString("changeCount"));
            ((TextView) findViewById(R.id.project_completed_count_tx)).setText(mJsonObject.getString("wgCount"));
            ((TextView) findViewById(R.id.project_acceptance_count_tx)).setText(mJsonObject.getString("yhCount"));
            // Clears the tab strip and both lists before they are refilled, so a reload after
            // saving does not stack tabs on the old ones.
            mEnhanceTabLayout.removeTab();
            toplist.clear();
            mScreenList.clear();

            mJsonObject.getIntValue("isShowProjectDynamic");
            // Each module flag means visible when it is 0. These locals are kept because the jump
            // logic below checks them before it appends a missing target tab.
            int isShowConstructionschedule = mJsonObject.getIntValue("isShowConstructionschedule");
            if (isShowConstructionschedule == 0) mScreenList.add(new EnhanceTab(jdName));
            int isShowDelay = mJsonObject.getIntValue("isShowDelay");
            if (isShowDelay == 0) mScreenList.add(new EnhanceTab(yqName));
            int isShowProjectChange = mJsonObject.getIntValue("isShowProjectChange");
            if (isShowProjectChange == 0) mScreenList.add(new EnhanceTab("变更"));
            int isShowAccept = mJsonObject.getIntValue("isShowAccept");
            if (isShowAccept == 0) mScreenList.add(new EnhanceTab("验收"));
            int isShowEvaluation = mJsonObject.getIntValue("isShowEvaluation");
            if (isShowEvaluation == 0) mScreenList.add(new EnhanceTab("评价"));
            int isShowProjectRemould = mJsonObject.getIntValue("isShowProjectRemould");
            if (isShowProjectRemould == 0) mScreenList.add(new EnhanceTab("整改"));
            int isShowScore = mJsonObject.getIntValue("isShowScore");
            if (isShowScore == 0) mScreenList.add(new EnhanceTab(pfName));
            int isShowXJ = mJsonObject.getIntValue("isShowXJ");
            if (isShowXJ == 0) mScreenList.add(new EnhanceTab("赏罚"));
            int isShowDesign = mJsonObject.getIntValue("isShowDesign");
            if (isShowDesign == 0) mScreenList.add(new EnhanceTab("方案"));
            int isShowYS = mJsonObject.getIntValue("isShowYS");
            if (isShowYS == 0) mScreenList.add(new EnhanceTab("预算"));
            int isShowFile = mJsonObject.getIntValue("isShowFile");
            if (isShowFile == 0) mScreenList.add(new EnhanceTab("文件"));
            int isShowClientChonseGoods = mJsonObject.getIntValue("isShowClientChonseGoods");
            if (isShowClientChonseGoods == 0) mScreenList.add(new EnhanceTab("选材"));
            int isShowCLSG = mJsonObject.getIntValue("isShowCLSG");
            if (isShowCLSG == 0) mScreenList.add(new EnhanceTab("申购"));
            int isShowXH = mJsonObject.getIntValue("isShowXH");
            if (isShowXH == 0) mScreenList.add(new EnhanceTab("消耗"));
            int isShowGoodsList = mJsonObject.getIntValue("isShowGoodsList");
            if (isShowGoodsList == 0) mScreenList.add(new EnhanceTab("材料"));
            int isShowGoodsOrder = mJsonObject.getIntValue("isShowGoodsOrder");
            if (isShowGoodsOrder == 0) mScreenList.add(new EnhanceTab("订单"));
            int isShowSaleOrder = mJsonObject.getIntValue("isShowSaleOrder");
            if (isShowSaleOrder == 0) mScreenList.add(new EnhanceTab("销售"));
            int isShowSaleBill = mJsonObject.getIntValue("isShowSaleBill");
            if (isShowSaleBill == 0) mScreenList.add(new EnhanceTab("领料"));
            int isShowJG = mJsonObject.getIntValue("isShowJG");
            if (isShowJG == 0) mScreenList.add(new EnhanceTab("甲供"));
            int isShowCLPS = mJsonObject.getIntValue("isShowCLPS");
            if (isShowCLPS == 0) mScreenList.add(new EnhanceTab("签收"));
            int isShowMonitor = mJsonObject.getIntValue("isShowMonitor");
            if (isShowMonitor == 0) {
                try {
                    // Under pack type 13, with the package name tested here and a "from" extra of
                    // 1, the monitor module goes to the front of the list instead of the end.
                    if (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getPackName().equals("com.mobile.haier") && getIntent().getIntExtra("from", 0) == 1) {
                        mScreenList.add(0, new EnhanceTab(jkName));
                    } else {
                        mScreenList.add(new EnhanceTab(jkName));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int isShowPD = mJsonObject.getIntValue("isShowPD");
            if (isShowPD == 0) mScreenList.add(new EnhanceTab("派单"));
            int isShowRepair = mJsonObject.getIntValue("isShowRepair");
            if (isShowRepair == 0) mScreenList.add(new EnhanceTab("维修"));
            int isShowComplaint = mJsonObject.getIntValue("isShowComplaint");
            if (isShowComplaint == 0) mScreenList.add(new EnhanceTab("反馈"));
            int isShowInsurance = mJsonObject.getIntValue("isShowInsurance");
            if (isShowInsurance == 0) mScreenList.add(new EnhanceTab("保险"));
            int isProjectDisclose = mJsonObject.getIntValue("isProjectDisclose");
            if (isProjectDisclose == 0) mScreenList.add(new EnhanceTab("交底"));
            int isShowGroup = mJsonObject.getIntValue("isShowGroup");
            if (isShowGroup == 0) mScreenList.add(new EnhanceTab("群组"));

            mScreenList.clear();
            // showRows fills the available grid, each entry keeping the server's state. setRows
            // then fills the shown tabs in server order, all with state 0. Codes setTabName does
            // not know are dropped.
            JSONArray array1 = JSON.parseArray(mJsonObject.getString("showRows"));
            if (array1 != null) {
                for (int i = 0; i < array1.size(); i++) {
                    JSONObject mJsonObject_o = array1.getJSONObject(i);
                    setTabName(mJsonObject_o.getString("name"), mScreenList, mJsonObject_o.getIntValue("state"));
                }
            }
            array1 = JSON.parseArray(mJsonObject.getString("setRows"));
            if (array1 != null) {
                for (int i = 0; i < array1.size(); i++) {
                    JSONObject mJsonObject_o = array1.getJSONObject(i);
                    setTabName(mJsonObject_o.getString("name"), toplist, 0);
                }
            }
            // The panel toggles appear only once a configuration has loaded.
            label_back_view.setVisibility(View.VISIBLE);
            lable_view.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            mChoseAdapter.notifyDataSetChanged();

            // Chooses the opening tab. isFileIntent 1 to 9 each target one module: it is found by
            // name, or appended if absent and its flag allows it. Example: toplist [动态, 进度],
            // isFileIntent 1, isShowFile 0 gives "文件" appended and chosePosition 2. Any other
            // value looks up pd_Jump.
            int chosePosition = 0;
            if (isFileIntent == 1) {// 当前从项目文件模块跳转过来，跳转项目模块有文件权限，先查看该模块是否有文件模块，如果有直接跳转，如果没有，默认添加到最后，然后跳转，如果跳转文件时，无权限，在项目默认跳转动态模块）
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals("文件")) {
                        chosePosition = i;
                        break;
                    }
                }
                // A result of 0 is read as not found. So a target already at index 0 also goes
                // through this append check.
                if (chosePosition == 0) {//未包含文件筛选
                    if (isShowFile == 0) {//显示文件筛选
                        toplist.add(new EnhanceTab("文件"));
                        chosePosition = toplist.size() - 1;
                    }
                }
            } else if (isFileIntent == 2) {
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals("选材")) {
                        chosePosition = i;
                        break;
                    }
                }
                if (chosePosition == 0) {
                    if (isShowClientChonseGoods == 0) {
                        toplist.add(new EnhanceTab("选材"));
                        chosePosition = toplist.size() - 1;
                    }
                }
            } else if (isFileIntent == 3) {
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals("变更")) {
                        chosePosition = i;
                        break;
                    }
                }
                if (chosePosition == 0) {
                    if (isShowProjectChange == 0) {
                        toplist.add(new EnhanceTab("变更"));
                        chosePosition = toplist.size() - 1;
                    }
                }
            } else if (isFileIntent == 4) {
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals("赏罚")) {
                        chosePosition = i;
                        break;
                    }
                }
                if (chosePosition == 0) {
                    if (isShowXJ == 0) {
                        toplist.add(new EnhanceTab("赏罚"));
                        chosePosition = toplist.size() - 1;
                    }
                }
            } else if (isFileIntent == 5) {
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals("签收")) {
                        chosePosition = i;
                        break;
                    }
                }
                if (chosePosition == 0) {
                    if (isShowCLPS == 0) {
                        toplist.add(new EnhanceTab("签收"));
                        chosePosition = toplist.size() - 1;
                    }
                }
            } else if (isFileIntent == 6) {
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals("验收")) {
                        chosePosition = i;
                        break;
                    }
                }
                if (chosePosition == 0) {
                    if (isShowAccept == 0) {
                        toplist.add(new EnhanceTab("验收"));
                        chosePosition = toplist.size() - 1;
                    }
                }
            } else if (isFileIntent == 7) {
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals("方案")) {
                        chosePosition = i;
                        break;
                    }
                }
                if (chosePosition == 0) {
                    if (isShowDesign == 0) {
                        toplist.add(new EnhanceTab("方案"));
                        chosePosition = toplist.size() - 1;
                    }
                }
            } else if (isFileIntent == 8) {
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals(jkName)) {
                        chosePosition = i;
                        break;
                    }
                }
                if (chosePosition == 0) {
                    if (isShowMonitor == 0) {
                        toplist.add(new EnhanceTab(jkName));
                        chosePosition = toplist.size() - 1;
                    }
                }
            } else if (isFileIntent == 9) {
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).name.equals(jdName)) {
                        chosePosition = i;
                        break;
                    }
                }
                if (chosePosition == 0) {
                    if (isShowConstructionschedule == 0) {
                        toplist.add(new EnhanceTab(jdName));
                        chosePosition = toplist.size() - 1;
                    }
                }
            } else {
                try {
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).name.equals(pd_Jump)) {
                            chosePosition = i;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The tab strip is filled before initFragment, and setCurrentItem runs after it,
            // because initFragment resets the pager to item 0.
            mEnhanceTabLayout.addTab(toplist);
            initFragment();
            mPager.setCurrentItem(chosePosition);
            // Hides the help icon until the collapse listener shows it again.
            findViewById(R.id.help_view).setVisibility(View.GONE);
        } else {
            DialogBox.alertFins(this, mJsonObject_all.getString("msg"));
        }
    }

    /**
     * Turns a server module code into a tab with its display name, that code and the given state,
     * and adds it to list. Each code is matched at most once, and an unknown code adds nothing.
     */
    private void setTabName(String names, List<EnhanceTab> list, int state) {
        if (names.equals("isShowProjectDynamic")) {
            list.add(new EnhanceTab("动态", names, state));
        }
        // The codes for progress, delay, score and monitor take their names from jdName, yqName,
        // pfName and jkName. Their labels therefore follow the pack type.
        if (names.equals("isShowConstructionschedule")) {
            list.add(new EnhanceTab(jdName, names, state));
        }
        if (names.equals("isShowDelay")) {
            list.add(new EnhanceTab(yqName, names, state));
        }
        if (names.equals("isShowProjectChange")) {
            list.add(new EnhanceTab("变更", names, state));
        }
        if (names.equals("isShowAccept")) {
            list.add(new EnhanceTab("验收", names, state));
        }
        if (names.equals("isShowEvaluation")) {
            list.add(new EnhanceTab("评价", names, state));
        }
        if (names.equals("isShowProjectRemould")) {
            list.add(new EnhanceTab("整改", names, state));
        }
        if (names.equals("isShowScore")) {
            list.add(new EnhanceTab(pfName, names, state));
        }
        if (names.equals("isShowXJ")) {
            list.add(new EnhanceTab("赏罚", names, state));
        }
        if (names.equals("isShowDesign")) {
            list.add(new EnhanceTab("方案", names, state));
        }
        if (names.equals("isShowYS")) {
            list.add(new EnhanceTab("预算", names, state));
        }
        if (names.equals("isShowFile")) {
            list.add(new EnhanceTab("文件", names, state));
        }
        if (names.equals("isShowClientChonseGoods")) {
            list.add(new EnhanceTab("选材", names, state));
        }
        if (names.equals("isShowCLSG")) {
            list.add(new EnhanceTab("申购", names, state));
        }
        if (names.equals("isShowXH")) {
            list.add(new EnhanceTab("消耗", names, state));
        }
        if (names.equals("isShowGoodsList")) {
            list.add(new EnhanceTab("材料", names, state));
        }
        if (names.equals("isShowGoodsOrder")) {
            list.add(new EnhanceTab("订单", names, state));
        }
        if (names.equals("isShowSaleOrder")) {
            list.add(new EnhanceTab("销售", names, state));
        }
        if (names.equals("isShowSaleBill")) {
            list.add(new EnhanceTab("领料", names, state));
        }
        if (names.equals("isShowJG")) {
            list.add(new EnhanceTab("甲供", names, state));
        }
        if (names.equals("isShowCLPS")) {
            list.add(new EnhanceTab("签收", names, state));
        }
        if (names.equals("isShowMonitor")) {
            try {
                // Uses the same front-of-list rule as the flag pass in setContent, so the monitor
                // tab opens first in that setup.
                if (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getPackName().equals("com.mobile.haier") && getIntent().getIntExtra("from", 0) == 1) {
                    list.add(0, new EnhanceTab(jkName, names, state));
                } else {
                    list.add(new EnhanceTab(jkName, names, state));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (names.equals("isShowPD")) {
            list.add(new EnhanceTab("派单", names, state));
        }
        if (names.equals("isShowRepair")) {
            list.add(new EnhanceTab("维修", names, state));
        }
        if (names.equals("isShowComplaint")) {
            list.add(new EnhanceTab("反馈", names, state));
        }
        if (names.equals("isShowInsurance")) {
            list.add(new EnhanceTab("保险", names, state));
        }
        if (names.equals("isProjectDisclose")) {
            list.add(new EnhanceTab("交底", names, state));
        }
        if (names.equals("isShowGroup")) {
            list.add(new EnhanceTab("群组", names, state));
        }

    }

    /**
     * Restyles the toolbar when the app bar collapses or expands and resizes the pager to fit the
     * space left. The 0.6 argument goes to AppBarStateChangeListener, which decides when each
     * state is reported.
     */
    private void onInitAppBar() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener(0.6) {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int i) {
                // TRANSFER and COLLAPSED get the white-toolbar look with the project name as
                // title. Any other state gets the transparent look over the blue header.
                if (state == State.TRANSFER || state == State.COLLAPSED) {
                    isExtend = true;
                    if (TextUtils.isEmpty(projectName)) projectName = "项目";
                    // The title area is 19dp per character, capped at 130, plus 27dp. A
                    // two-character name is fixed at 70. Example: 5 characters give 27+95 = 122dp;
                    // 10 characters give 27+130 = 157dp.
                    int width = projectName.length() * 19;
                    if (width > 130) width = 130;
                    width = 27 + width;
                    if (projectName.length() == 2) width = 70;
                    DynamicView.dynamicSizeRela(Utils.dip2px(ProjectSummaryNewDrawerActivity.this, width), -2, findViewById(R.id.titlehelp_linear));
                    findViewById(R.id.help_view).setBackgroundResource(R.mipmap.icon_all_analysis_description_nor);
                    findViewById(R.id.help_view).setVisibility(View.VISIBLE);
                    setBackImage(R.mipmap.icon_all_back);
                    // Only two tab groups get a new icon here; other tabs keep whatever
                    // onTabSelected last set.
                    if (toplist.size() > 0 && (toplist.get(mPager.getCurrentItem()).name.equals(jdName) || toplist.get(mPager.getCurrentItem()).name.equals(jkName))) {
                        setOperationImage1(R.mipmap.icon_project_details_node_screen_black);
                    } else if (toplist.size() > 0 && (toplist.get(mPager.getCurrentItem()).name.equals("申购") || toplist.get(mPager.getCurrentItem()).name.equals("订单"))) {
                        setOperationImage1(R.mipmap.icon_all_search_sel);
                    }
                    setOperationImage(R.mipmap.icon_all_xm);
                    setTitleContent(projectName);
                    getTitleTv().setTextColor(ContextCompat.getColor(ProjectSummaryNewDrawerActivity.this, R.color.purpose_important_color_212121));
                    findViewById(R.id.all_operationtitle_linear).setBackgroundColor(ContextCompat.getColor(ProjectSummaryNewDrawerActivity.this, R.color.background_white));
                    findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(ProjectSummaryNewDrawerActivity.this, R.color.background_white));
                    getWindow().setStatusBarColor(ContextCompat.getColor(ProjectSummaryNewDrawerActivity.this, R.color.background_white));
                    setImmersiveStatusBar(true);
                } else {
                    // Expanded: the help icon is hidden and the title width reset to 70dp. The
                    // back and menu icons turn white and the status bar returns to the header
                    // blue.
                    isExtend = false;
                    DynamicView.dynamicSizeRela(Utils.dip2px(ProjectSummaryNewDrawerActivity.this, 70), -2, findViewById(R.id.titlehelp_linear));
                    findViewById(R.id.help_view).setVisibility(View.GONE);
                    setBackImage(R.mipmap.back);
                    if (toplist.size() > 0 && (toplist.get(mPager.getCurrentItem()).name.equals(jdName) || toplist.get(mPager.getCurrentItem()).name.equals(jkName))) {
                        setOperationImage1(R.mipmap.icon_project_details_node_screen);
                    } else if (toplist.size() > 0 && (toplist.get(mPager.getCurrentItem()).name.equals("申购") || toplist.get(mPager.getCurrentItem()).name.equals("订单"))) {
                        setOperationImage1(R.mipmap.icon_all_search_sel_white);
                    }
                    setOperationImage(R.mipmap.icon_all_right_more);
                    setTitleContent("项目");
                    getTitleTv().setTextColor(ContextCompat.getColor(ProjectSummaryNewDrawerActivity.this, R.color.white));
                    findViewById(R.id.all_operationtitle_linear).setBackgroundColor(ContextCompat.getColor(ProjectSummaryNewDrawerActivity.this, R.color.transparent));
                    findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(ProjectSummaryNewDrawerActivity.this, R.color.transparent));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(ContextCompat.getColor(ProjectSummaryNewDrawerActivity.this, R.color.purpose_important_blue_color_1f79ff));
                    }
                    setImmersiveStatusBar(false);
                }
            }

            @Override
            public void onStateValueChanged(AppBarLayout appBarLayout, int i) {
                // At offset 0 (fully expanded) the pager height is set to the whole scroll range
                // 50ms later. Otherwise it is the range minus the offset. Example: range 400 and
                // offset -150 give 250.
                if (Math.abs(i) == 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DynamicView._DynamicViewHeight(mPager, mAppBarLayout.getTotalScrollRange());
                        }
                    }, 50);
                } else {
                    DynamicView._DynamicViewHeight(mPager, appBarLayout.getTotalScrollRange() - Math.abs(i));
                }
                Log.i("onStateValueChanged", "appBarLayout.getTotalScrollRange():" + appBarLayout.getTotalScrollRange() + "Math.abs(i):" + Math.abs(i) + "-------" + (appBarLayout.getTotalScrollRange() - Math.abs(i)));
            }
        });
    }

    /**
     * 将图片保存到本地
     *
     * @param context
     * @param mBitmap
     */
    @SuppressWarnings("resource")
    private void saveImageToGallery(Context context, Bitmap mBitmap) {
        if (mBitmap == null) {
            ToastUtils.showShortToast(context, "二维码保存失败");
            return;
        }
        FileOutputStream fos = null;
        // 获取SD存储根目录
        File file = new File(Utils.getSDRootPath(this), "DCIM");
        // mkdir creates only the last folder, so this relies on the storage root already existing.
        if (!file.exists()) {
            file.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File PictureFile = new File(file, fileName);
        try {
            fos = new FileOutputStream(PictureFile);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShortToast(context, "二维码保存失败");
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Scanning makes the new file visible to gallery apps. The completion callback does
        // nothing.
        MediaScannerConnection.scanFile(context, new String[]{PictureFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
        }
        ToastUtils.showShortToast(context, "二维码保存成功");
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 291 is the only message sent here; it carries the QR bitmap in obj. An exception
            // while saving is reported as a toast.
            if (msg.what == 291) {
                try {
                    // 存储图片
                    saveImageToGallery(ProjectSummaryNewDrawerActivity.this, (Bitmap) msg.obj);
                    setLoadingDiaLog(false);
                } catch (Exception s) {
                    ToastUtils.showShortToast(ProjectSummaryNewDrawerActivity.this, "图片保存失败!");
                }
            }
        }
    };


    /**
     * isBuildProjectQrCode comes from setContent and is set to 1 after a successful generation. x
     * and y hold the last touch on the overflow button.
     */
    private int isBuildProjectQrCode, isStatisticsShow, x, y;

    /**
     * Moves the app bar by setting its behavior's offset directly. With flag true the offset is
     * -rgsId, so 0 fully expands it; with flag false the whole bar height is scrolled away. It
     * does nothing if the bar has no AppBarLayout.Behavior.
     */
    private void scrollToTop(boolean flag, int rgsId) {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            if (flag) {
                appBarLayoutBehavior.setTopAndBottomOffset(-rgsId);
            } else {
                appBarLayoutBehavior.setTopAndBottomOffset(-mAppBarLayout.getHeight());
            }
        }
    }

    private void isShowMenu() {
        // Nothing is built without tabs, since the checks below index toplist by the pager's
        // current item.
        if (toplist.size()==0){
            ToastUtils.showShortCenterToast(this,"数据有误，请联系客服");
            return;
        }
        // With isShowWindow false this only dismisses the popup.
        if (!isShowWindow) {
            window.dismiss();
        } else {
            View window_view = LayoutInflater.from(this).inflate(R.layout.all_bubble_popup_list_view, null);
            LinearLayout mLinearLayout = window_view.findViewById(R.id.layout_linear);
            // Every menu starts with details, switch view and group chat. Progress statistics and
            // Gantt appear on the progress tab; share on index 0, progress or "验收"; the album on
            // the monitor tab. The last row is viewing or generating the QR code.
            RelativeLayout layout1 = getDetailsGroup(this, R.mipmap.icon_project_details_dynamic, "  项目详情", 10266, 3);
            mLinearLayout.addView(layout1);
            // Each spacer is an 8dp empty view between rows.
            mLinearLayout.addView(getLinesView(this, 8));//分隔线
            RelativeLayout layout = getDetailsGroup(this, R.mipmap.icon_project_details_switch, "  切换视图", 10266, 0);
            mLinearLayout.addView(layout);
            mLinearLayout.addView(getLinesView(this, 8));//分隔线
            RelativeLayout layout_ = getDetailsGroup(this, R.mipmap.icon_project_details_group, "  发起群聊", 10266, 1);
            mLinearLayout.addView(layout_);
            if (toplist.get(mPager.getCurrentItem()).name.equals(jdName)) {
                mLinearLayout.addView(getLinesView(this, 8));//分隔线
                RelativeLayout layoutProject = getDetailsGroup(this, R.mipmap.icon_project_details_progress, "  进度统计", 10266, 4);
                mLinearLayout.addView(layoutProject);
                mLinearLayout.addView(getLinesView(this, 8));//分隔线
                RelativeLayout layoutGantt = getDetailsGroup(this, R.mipmap.icon_project_details_gantt_chart, "  甘特图", 10266, 5);
                mLinearLayout.addView(layoutGantt);
            }
            if (mPager.getCurrentItem() == 0 || toplist.get(mPager.getCurrentItem()).name.equals(jdName) || toplist.get(mPager.getCurrentItem()).name.equals("验收")) {
                mLinearLayout.addView(getLinesView(this, 8));//分隔线
                RelativeLayout layout2 = getDetailsGroup(this, R.mipmap.icon_project_details_share, "  分享至", 10266, 2);
                mLinearLayout.addView(layout2);
            }
            if (toplist.get(mPager.getCurrentItem()).name.equals(jkName)) {
                mLinearLayout.addView(getLinesView(this, 8));//分隔线
                RelativeLayout layout6 = getDetailsGroup(this, R.mipmap.icon_project_details_video_photo, "  监控相册", 10266, 6);
                mLinearLayout.addView(layout6);
            }
            if (isBuildProjectQrCode == 1) {
                mLinearLayout.addView(getLinesView(this, 8));//分隔线
                RelativeLayout layout7 = getDetailsGroup(this, R.mipmap.icon_project_details_find_code, "  查看二维码", 10266, 7);
                mLinearLayout.addView(layout7);
            } else {
                mLinearLayout.addView(getLinesView(this, 8));//分隔线
                RelativeLayout layout7 = getDetailsGroup(this, R.mipmap.icon_project_details_create_code, "  生成微信\n  二维码", 10266, 8);
                mLinearLayout.addView(layout7);
            }
            window_view.setFocusable(true);
            window_view.setFocusableInTouchMode(true);
            window.setContentView(window_view);
            // PopupUtils turns the recorded touch point into the popup's top-left corner relative
            // to the operation view.
            int[] flags = PopupUtils.calculatePopWindowPos(getAllOperationView(), window_view, x, y);
            int[] positions = new int[2];
            window_view.getLocationOnScreen(positions);
            window.showAtLocation(getAllOperationView(), Gravity.TOP | Gravity.START, flags[0], flags[1]);
        }
    }

    /**
     * 获取微信二维码
     */
    private void mPromptBuilder(final String code) {
        View layout;
        try {
            // If inflation fails or returns null, no dialog is shown.
            layout = LayoutInflater.from(this).inflate(R.layout.dialog_project_wechat_qr_code_activity, null);
            if (layout == null) return;
        } catch (Exception e) {
            return;
        }
        // 提示框
        final LinearLayout lLayout_prompt_diabg = (LinearLayout) layout.findViewById(R.id.lLayout_prompt_diabg);
        ImageView code_img = (ImageView) layout.findViewById(R.id.code_img);
        LinearLayout code_linear = (LinearLayout) layout.findViewById(R.id.code_linear);
        code_linear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setLoadingDiaLog(true);
                setLoadingContent("保存二维码中");
                // Saving starts on a new thread each long press. The loading dialog is closed by
                // the handler after the save or by the thread's failure paths.
                new GetPictThread(code).start();
                return false;
            }
        });
        DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.5), Utils.getUISize(this, 0.5), code_linear);
        ImagerLoaderUtil.getInstance(this).displayMyImage(code, code_img);
        View touch_view = layout.findViewById(R.id.myclient_prompt_dimss_view);
        final Dialog dialog = new Dialog(ProjectSummaryNewDrawerActivity.this, R.style.AlertDialogStyle);
        dialog.setContentView(layout);
        // 设置点击外围解散
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // 大小
        lLayout_prompt_diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.88), (int) (DynamicView.dynamicWidth(this) * 1.25)));
        // The dismiss view inside the layout closes the dialog, as do a back press or a tap
        // outside.
        touch_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Errors from show are swallowed, so a failed show leaves nothing on screen.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Worker thread that downloads the QR image and hands the bitmap to mHandler, keeping the
     * network read off the main thread.
     */
    private final class GetPictThread extends Thread {

        private String content;

        public GetPictThread(String content) {
            this.content = content;
        }

        @Override
        public void run() {
            try {
                if (content.replace("http://", "").indexOf("/") > 0) {// 在抓图
                    mHandler.sendMessage(Message.obtain(mHandler, 291, Utils.getbitmap(content.replace("_thum", ""))));
                } else {
                    setLoadingDiaLog(false);
                    DialogBox.alert(ProjectSummaryNewDrawerActivity.this, "保存失败！");
                }
            } catch (Exception s) {
                setLoadingDiaLog(false);
                Log.e("PhotoViewActivity", s.toString());
            }
        }
    }

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the popup first, then the picker panel, and only then the screen. It
        // returns false in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.window != null && this.window.isShowing()) {
                window.dismiss();
                isShowWindow = false;
            } else {
                if (work_lable_linear.getVisibility() == View.VISIBLE) {
                    lable_view.setBackgroundResource(R.mipmap.icon_rectification_open);
                    mViewList.setVisibility(View.GONE);
                    work_lable_linear.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取按钮和文本布局
     *
     * @param activity activity
     * @param imgRsg   图片ImageViewId
     * @param text     文字显示
     * @param vId      相对布局Id
     * @param viewId   点击标记
     * @return 生成的布局
     */
    private RelativeLayout getDetailsGroup(Activity activity, int imgRsg, String text, int vId, int viewId) {
        RelativeLayout rela = ViewUtils.getRelaLayout(activity, -1, -2, activity.getResources().getColor(R.color.transparent));
        rela.addView(ViewUtils.getDrawView(activity, 100055005, 25, 25, imgRsg));//左侧图片
        RelativeLayout.LayoutParams mLayoutParams_rela = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams_rela.addRule(RelativeLayout.RIGHT_OF, 100055005);
        mLayoutParams_rela.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView textView = ViewUtils.getTextHint(activity, 10000005,
                activity.getResources().getColor(R.color.white), 14, -2, -2, text);
        textView.setText(text);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTag(viewId);
        textView.setOnClickListener((View.OnClickListener) activity);
        rela.setId(vId);
        rela.addView(textView, mLayoutParams_rela);//文字内容
        rela.setTag(viewId);
        rela.setOnClickListener((View.OnClickListener) activity);
        return rela;
    }

    /**
     * 生成横线
     *
     * @param activity activity
     * @param height   高度
     * @return view
     */
    private View getLinesView(Activity activity, int height) {
        View viewLine = new View(activity);
        LinearLayout.LayoutParams mLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, height));
        viewLine.setLayoutParams(mLinearLayoutParams);
        return viewLine;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by result code into broadcasts or EventBus posts for the fragments.
        // The request-code checks for 4962 and 4978 come before the plain 338 branch, so searches
        // started by onIntentClick1 reach their own listeners. Each branch reads data without a
        // null check.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 339) {
            this.sendBroadcast(new Intent("screen").putExtra("taskId", data.getIntExtra("taskId", 0))
                    .putExtra("clientGradeId", data.getIntExtra("clientGradeId", 0)));
        } else if (resultCode == 5459) {
            this.sendBroadcast(new Intent("AcceptanceScreen").putExtra("screenType", data.getIntExtra("screenType", 0))
                    .putExtra("screenIsYZ", data.getIntExtra("screenIsYZ", 0)).putExtra("screenResult", data.getIntExtra("screenResult", 0)));
        } else if (requestCode == 4962 && resultCode == 338) {//申购搜索
            // The search screen returns its query as "&keyword=..."; that prefix is stripped
            // before the keyword is posted.
            EventBus.getDefault().post("SubscribeKeyword=" + data.getStringExtra("searchStr").replace("&keyword=", ""));
        } else if (requestCode == 4978 && resultCode == 338) {//订单搜索
            EventBus.getDefault().post("OrderKeyword=" + data.getStringExtra("searchStr").replace("&keyword=", ""));
        } else if (resultCode == 354) {
            this.sendBroadcast(new Intent("RectificationSearch").putExtra("keyword", data.getStringExtra("searchStr").replace("&keyword=", "")));
        } else if (resultCode == 355) {
            this.sendBroadcast(new Intent("RectificationScreen").putExtra("taskId", data.getIntExtra("taskId", 0))
                    .putExtra("clientGradeId", data.getIntExtra("clientGradeId", 0))
                    .putExtra("fliterdate", data.getIntExtra("fliterdate", -1))
                    .putExtra("starttime", data.getStringExtra("starttime"))
                    .putExtra("endtime", data.getStringExtra("endtime")));
        } else if (resultCode == 338) {
            this.sendBroadcast(new Intent("search").putExtra("keyword", data.getStringExtra("searchStr").replace("&keyword=", "")));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(broad);
    }

    /**
     * Moves the app bar in response to "scrollY" broadcasts, using the "value" extra as a
     * distance.
     */
    class SummaryBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("scrollY")) {
                int rgsId = intent.getIntExtra("value", 0);//滑动距离
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
                if (behavior != null) {
                    // isTop 1 sets the offset directly, capped at the bar height. Example: value
                    // 1000 with a 600-pixel bar gives -600, fully collapsed.
                    if (intent.getIntExtra("isTop", 0) == 1) {//顶置AppBarLayout
                        if (behavior instanceof AppBarLayout.Behavior) {
                            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                            appBarLayoutBehavior.setTopAndBottomOffset(-Math.min(rgsId, mAppBarLayout.getHeight()));
                        }
                    } else {
                        // A value of -1 fully expands the bar through scrollToTop(true, 0).
                        if (rgsId == -1) {
                            scrollToTop(true, 0);
                        } else {
                            // Any other value is fed to the behavior as a nested pre-scroll of
                            // that many pixels, with the pager as target, as if content had been
                            // dragged.
                            behavior.onNestedPreScroll((CoordinatorLayout) findViewById(R.id.coordinator_layout), mAppBarLayout, mPager, 0, rgsId, new int[]{0, 0}, 0);
                        }
                    }
                }
            }
        }
    }
}
