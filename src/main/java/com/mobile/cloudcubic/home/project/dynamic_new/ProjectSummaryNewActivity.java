/*
 * Shows one project's summary screen: a collapsing header with project facts above a tab strip and
 * a ViewPager whose pages are fragments picked by tab label. onCreate reads the intent extras and
 * getData requests the tab configuration (request 357). setContent then fills the header, builds
 * the available tabs (mScreenList) and the chosen tabs (toplist) from the response, and
 * initFragment creates one fragment per chosen tab. An edit panel reorders, adds and removes tabs
 * and posts the order back (request 20872), which reloads the configuration. Many branches read
 * toplist.get(mPager.getCurrentItem()), so the toplist index, tab index and pager position must
 * stay aligned.
 */
package com.mobile.cloudcubic.home.project.dynamic_new;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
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
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import com.mobile.cloudcubic.home.customer.bid.project.BidProjectDetailsActivity;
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
import com.mobile.cloudcubic.home.project.dynamic.fragment.FinanceNewFragment;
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
import java.util.Map;

/**
 * The activity is its own click, tab-selection, available-grid and chosen-grid listener, so every
 * callback from the views wired in initView and from the popup menu rows lands in the methods of
 * this class.
 */
public class ProjectSummaryNewActivity extends BaseFragmentObjectActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener,SummaryScreenChoseItemAdapter.ItemClickListener{

    private AppBarLayout mAppBarLayout;
    private EnhanceTabLayout mEnhanceTabLayout;
    private List<EnhanceTab> toplist = new ArrayList<>();
    private ViewPager mPager;
    private AppFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * projectId is replaced by the server's value in setContent. isBuildProjectQrCode (0 or 1)
     * picks the view or build QR row in the popup menu. isFileIntent (1 to 9) picks the page
     * opened first. isTender is only checked together with tenderNumber.
     */
    private int projectId,isBuildProjectQrCode,isFileIntent,isStatisticsShow,isTender;
    private String projectName,projectIdStr;
    private boolean isCreateGroup = false;
    private TextView projectNameTv,projectStateTv,childCompanyTv,planDateTv;
    private SummaryBroad broad;
    private View mViewList,label_back_view,lable_view;
    private LinearLayout work_lable_linear;
    private SummaryScreenAdapter mAdapter;
    private SummaryScreenChoseItemAdapter mChoseAdapter;
    /**
     * Also switched to 1 by a drag in the chosen-tab grid. It goes back to 0 right after the order
     * is posted from the close button.
     */
    private int isEditScreen;//是否是编辑状态，0正常状态。1编辑状态
    /**
     * Tabs the user may add, filled from the response's showRows. Each entry's state marks whether
     * it is already among the chosen tabs (1) or not (0).
     */
    private List<EnhanceTab> mScreenList = new ArrayList<>();
    /**
     * Label of the page to open when no fileId target applies. The intent value overwrites this
     * default, and onCreate restores the default when the extra is empty.
     */
    private String pd_Jump = "动态";
    /**
     * These four labels are fields, not constants, because pack type 13 swaps them in onCreate.
     * initFragment, setTabName, onTabSelected and the menus all compare against the fields, so the
     * swap must finish before any response is parsed.
     */
    private String jdName = "进度";
    private String jkName = "监控";
    private String yqName = "延期";
    private String pfName = "评分";
    private String tenderNumber = "";//中标项目编号，不为空时查看项目详情跳转到中标项目详情
    /**
     * Bound to the looper of the thread that builds the activity. It is used only to post the
     * delayed pager resize in onStateValueChanged.
     */
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the application-wide activity list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
        // A missing int extra yields 0. That value later sends getData to the string-id fallback.
        projectId = getIntent().getIntExtra("projectId", 0);
        isFileIntent = getIntent().getIntExtra("fileId", 0);//1文件,2选材,3变更,4赏罚,5签收,6验收,7方案,8监控,9进度
        pd_Jump = getIntent().getStringExtra("pd_Jump");
        // These are static fields on Utils, so the values given here are seen app-wide, not only
        // by this screen.
        Utils.usermobile = getIntent().getStringExtra("requestMobile");
        Utils.versionname = getIntent().getStringExtra("versionname");

        // The receiver listens for "scrollY" so pages can move the app bar; see SummaryBroad. It
        // stays registered until onDestroy, which unregisters this same instance.
        broad = new SummaryBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction("scrollY");
        registerReceiver(broad, filter);
        // Records the raw touch point, shifted 30 px down, for isShowMenu to place the popup near
        // the finger. Returning false lets the normal click still reach onIntentClick.
        getAllOperationButton().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                x = (int) event.getRawX();
                y = (int) event.getRawY() + 30;
                return false;
            }
        });
        if(ProjectDisUtils.getAppPackType() == 13){//包类型13使用另一套标签名称
            jdName = "可视";
            jkName = "直播";
            yqName = "拖期";
            pfName = "评价";
        }
        if(TextUtils.isEmpty(pd_Jump)){
            pd_Jump = "动态";
        }
        // A 0 int id means the id may have come as a String extra. getData then sends
        // projectIdStr, and setContent later stores the numeric id from the response.
        if(projectId == 0){
            projectIdStr = getIntent().getStringExtra("projectId");
        }
        // Clears translucency, asks for dark status-bar icons and a full-screen layout, and lets
        // the window draw the bar itself. The blue colour set here is what onInitAppBar restores
        // whenever the app bar expands again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(ProjectSummaryNewActivity.this, R.color.purpose_important_blue_color_1f79ff));
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // The views must exist before getData, because the response handler writes into the text
        // views and adapters that initView creates.
        initView();
        getData();
    }

    /**
     * Both branches hit the same tab endpoint with isRrefresh=0 and request code 357, so onSuccess
     * hands the reply to setContent. The only difference is which id, numeric or string, goes into
     * the query.
     */
    private void getData(){
        setLoadingDiaLog(true);
        if(projectId == 0){
            _Volley().ok_http_netCodeRequest_GET_JSON("/api/Y_project/GetGongdiProjectTab?isRrefresh=0&isAndroid=1&projectId=" + projectIdStr, 357, ProjectSummaryNewActivity.this);
        }else{
            _Volley().ok_http_netCodeRequest_GET_JSON("/api/Y_project/GetGongdiProjectTab?isRrefresh=0&isAndroid=1&projectId=" + projectId, 357, ProjectSummaryNewActivity.this);
        }
    }

    /**
     * Binds the header, the tab-editing panel and the pager, and wires the listeners. It attaches
     * the adapters to toplist and mScreenList themselves, so later list changes only need a
     * notifyDataSetChanged.
     */
    private void initView(){
        mAppBarLayout = findViewById(R.id.app_bar_layout);
        onInitAppBar();
        findViewById(R.id.node_progress_refresh).setOnClickListener(this);
        projectNameTv = findViewById(R.id.project_name_tx);
        projectStateTv = findViewById(R.id.project_state_tx);
        childCompanyTv = findViewById(R.id.child_company_tx);
        planDateTv = findViewById(R.id.plan_date_tx);
        label_back_view = findViewById(R.id.label_back_view);
        lable_view = findViewById(R.id.lable_view);
        lable_view.setOnClickListener(this);
        findViewById(R.id.close_view).setOnClickListener(this);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        work_lable_linear = findViewById(R.id.work_lable_linear);
        // The chosen-tab grid has four columns and drag support through the item touch helper.
        // Nested scrolling is off so dragging inside the panel does not scroll the app bar.
        RecyclerViewRelease chose_recyclerview = findViewById(R.id.chose_grid_view);
        chose_recyclerview.setNestedScrollingEnabled(false);
        chose_recyclerview.setGridLayoutManager(this,4);
        chose_recyclerview.setItemTouchHelper();
        // A drag into a new position enters edit mode if it is not already on, in the same way as
        // the close button: the button shows "完成" and every chosen tab gets state 1. onDelete and
        // onSmoothScrollBy do nothing.
        chose_recyclerview.setDeleteRecyclerListener(new RecyclerViewRelease.DeleteRecyclerListener() {
            @Override
            public void onSwap(int fromPosition, int toPosition) {
                if(isEditScreen == 0){
                    isEditScreen = 1;
                    TextView mClose = findViewById(R.id.close_view);
                    mClose.setText("完成");
                    for (int i=0;i<toplist.size();i++){
                        EnhanceTab mEnhanceTab = toplist.get(i);
                        mEnhanceTab.state = 1;
                        toplist.set(i,mEnhanceTab);
                    }
                    mChoseAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onDelete(RecyclerView.ViewHolder viewHolder) {}

            @Override
            public void onSmoothScrollBy(float current, float target) {}
        },0);
        // The adapter holds toplist itself, so the add and remove paths in both onItemClick
        // methods mutate the list and then only notify.
        mChoseAdapter = new SummaryScreenChoseItemAdapter(ProjectSummaryNewActivity.this,toplist);
        mChoseAdapter.setOnItemClickListener(this);
        chose_recyclerview.setAdapter(mChoseAdapter);

        // The grid of available tabs. Its taps go to onItemClick(AdapterView, ...), which adds the
        // tapped tab to toplist.
        GridViewScroll gridView = findViewById(R.id.screen_grid_view);
        gridView.setOnItemClickListener(this);
        mAdapter = new SummaryScreenAdapter(ProjectSummaryNewActivity.this,mScreenList);
        gridView.setAdapter(mAdapter);


        mEnhanceTabLayout = findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);

        mPager = findViewById(R.id.approval_tab_viewpage);
        // Page swipes select the matching tab. setupWithViewPager below links the other direction,
        // so a tab click changes the page and fires onTabSelected.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));

        mEnhanceTabLayout.setupWithViewPager(mPager, 16);
        // Gives the pager an initial height from the app bar's bottom minus its scroll range.
        // onStateValueChanged keeps resizing it as the bar moves.
        DynamicView._DynamicViewHeight(mPager, mAppBarLayout.getBottom() - mAppBarLayout.getTotalScrollRange());
    }

    /**
     * 初始化fragment和viewPager
     */
    private void initFragment() {
        // Old fragments are removed with commitNow, which runs at once, so the manager no longer
        // holds them when the list is cleared and rebuilt. Otherwise pages from the previous tab
        // set could linger behind the adapter.
        if (mFragmentList.size() > 0) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment f : mFragmentList) {
                ft.remove(f);
            }
            ft.commitNow();
            mFragmentList.clear();
            if (mFragmentAdapter != null) {
                mFragmentAdapter.notifyDataSetChanged();
            }
        }
        // Builds one fragment per tab, in tab order, so a pager position equals its toplist index.
        for (int i = 0;i<toplist.size();i++){
            // Only this tab, the standard progress fragment and the group tab get their project id
            // through a hand-built arguments bundle; the other branches use the fragment's
            // newInstance factory.
            if(toplist.get(i).name.equals("动态")){
                DynamicFragment mFragment = new DynamicFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("projectId",projectId);
                mFragment.setArguments(bundle);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals(jdName)){
                if(ProjectDisUtils.getAppPackType() == 13){
                    HaierProgressFragment mFragment = new HaierProgressFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("projectId",projectId);
                    mFragment.setArguments(bundle);
                    mFragmentList.add(mFragment);
                }else{
                    ProgressFragment mFragment = new ProgressFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("projectId",projectId);
                    mFragment.setArguments(bundle);
                    mFragmentList.add(mFragment);
                }
            }else if(toplist.get(i).name.equals(yqName)){
                DelayNewFragment mFragment = DelayNewFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("变更")){
                if(ProjectDisUtils.getAppPackType() == 13){
                    HaierProjectChangeFragment mFragment = HaierProjectChangeFragment.newInstance(projectId);
                    mFragmentList.add(mFragment);
                }else{
                    ChangeNewFragment mFragment = ChangeNewFragment.newInstance(projectId);
                    mFragmentList.add(mFragment);
                }
            }else if(toplist.get(i).name.equals("验收")){
                AcceptanceFragment mFragment = AcceptanceFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("评价")){
                EvaluateFragment mFragment = EvaluateFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("整改")){
                RectificationNewFragment mFragment = RectificationNewFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals(pfName)){
                ScoreFragment mFragment = ScoreFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("赏罚")){
                SiteInspectionFragment mFragment = SiteInspectionFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("派单")){
                DistributeLeafletsFragment mFragment = DistributeLeafletsFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("维修")){
                RepairFragment mFragment = RepairFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("方案")){
                DesignSchemeFragment mFragment = DesignSchemeFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("预算")){
                QuoteBookFragment mFragment = QuoteBookFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("文件")){
                FileFragment mFragment = FileFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("财务")){
                FinanceNewFragment mFragment = FinanceNewFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("销售")){
                SaleListFragment mFragment = SaleListFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("领料")){
                PickingFragment mFragment = PickingFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("申购")){
                MaterialSubscribeFragment mFragment = MaterialSubscribeFragment.newInstance(projectId,0);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("消耗")){
                // Reads the header text, so it depends on setContent having set projectNameTv
                // before it calls initFragment, which it does.
                ConsumptionListFragment mFragment = ConsumptionListFragment.newInstance(projectId,projectNameTv.getText().toString());
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("材料")){
                MaterialsFragment mFragment = MaterialsFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("订单")){
                OrderFormFragment mFragment = OrderFormFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("甲供")){
                NailSupplyFragment mFragment = NailSupplyFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("选材")){
                // projectName is the value setContent just stored from the response.
                OwnerSelectionNewFragment mFragment = OwnerSelectionNewFragment.newInstance(projectId,projectName);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("签收")){
                SignHarvestFragment mFragment = SignHarvestFragment.newInstance(projectId);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals(jkName)){
                if(ProjectDisUtils.getAppPackType() == 13){
                    HaierVideoFragment mFragment = HaierVideoFragment.newInstance(projectId);
                    mFragmentList.add(mFragment);
                }else{
                    VideoFileFragment mFragment = VideoFileFragment.newInstance(projectId);
                    mFragmentList.add(mFragment);
                }
            }else if(toplist.get(i).name.equals("反馈")){
                // The factory is called on a new instance with the values 99 and 0 passed through
                // as given.
                ServiceComplaintHomeFragment mFragment =
                        new ServiceComplaintHomeFragment().newInstance(99, 0, projectId, projectName);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("保险")){
                // The new instance is replaced at once by the one newInstance returns.
                InsuranceFragment mFragment = new InsuranceFragment();
                mFragment = InsuranceFragment.newInstance(projectId, projectName);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("交底")){
                DiscloseDetailsFragment mFragment = new DiscloseDetailsFragment();
                mFragment = DiscloseDetailsFragment.newInstance(this.projectId, this.projectName);
                mFragmentList.add(mFragment);
            }else if(toplist.get(i).name.equals("群组")){
                GroupConversationFragment mFragment = new GroupConversationFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("projectId",projectId);
                bundle.putString("projectName",projectName+"");
                mFragment.setArguments(bundle);
                mFragmentList.add(mFragment);
            }

        }
        // Built once and reused on every rebuild. It keeps the same mFragmentList object, which
        // was cleared and refilled above.
        if (mFragmentAdapter == null) {
            mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        }
        // Setting the adapter again makes the pager drop its old pages and start at item 0 before
        // the caller moves to the wanted page.
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // A limit equal to the tab count keeps every page's fragment alive when off screen. For
        // example, 6 tabs means all 6 stay created while the user moves between them.
        mPager.setOffscreenPageLimit(toplist.size());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        EnhanceTab mEnhanceTab = mScreenList.get(i);
        if(isEditScreen == 1){
            // At most 9 chosen tabs. With 9 in toplist a tap only shows the toast, while with 8
            // the tapped tab becomes the ninth.
            if(toplist.size()<9){
                boolean isHave= false;
                // Duplicates are found by label. A tab already chosen is ignored, so the same
                // label never appears twice in toplist.
                for (int k=0;k<toplist.size();k++){
                    if(mEnhanceTab.name.equals(toplist.get(k).name)){
                        isHave = true;
                        break;
                    }
                }
                if(isHave){
                    return;
                }
                toplist.add(mEnhanceTab);
                mChoseAdapter.notifyDataSetChanged();
                // The same EnhanceTab object now sits in both lists, so this state change shows in
                // the available grid and in the chosen grid alike.
                mEnhanceTab.state = 1;
                mScreenList.set(i,mEnhanceTab);
                mAdapter.notifyDataSetChanged();
            }else{
                ToastUtils.showShortCenterToast(this, "最多添加9个标签");
            }
        }else{
            boolean isHave= false;
            for (int k=0;k<toplist.size();k++){
                if(mEnhanceTab.name.equals(toplist.get(k).name)){
                    isHave = true;
                    break;
                }
            }
            if(isHave){
                return;
            }
            // State 2 marks a tab added outside edit mode. The strip and all fragments are then
            // rebuilt, and the pager jumps to the new last page.
            mEnhanceTab.state = 2;
            toplist.add(mEnhanceTab);
            mEnhanceTabLayout.removeTab();
            mEnhanceTabLayout.addTab(toplist);
            initFragment();
            mPager.setCurrentItem(toplist.size()-1);
            // Closes the tab panel and resets the toggle icon, the same steps used by list_view
            // and the back key.
            lable_view.setBackgroundResource(R.mipmap.icon_rectification_open);
            mViewList.setVisibility(View.GONE);
            work_lable_linear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {
        if(isEditScreen == 1){//是否是编辑状态
            if(toplist.get(position).name.equals("动态")){//如果现在选中的条目是动态这个默认不可删除的直接return
                return;
            }
            // Finds the available entry with the same label and resets its state to 0, so it shows
            // as addable again. The fragments are not rebuilt here; the pager changes only after
            // the save reloads the configuration.
            for(int i=0;i<mScreenList.size();i++){
                if(mScreenList.get(i).name.equals(toplist.get(position).name)){
                    EnhanceTab mEnhanceTab = mScreenList.get(i);
                    mEnhanceTab.state = 0;
                    mScreenList.set(i,mEnhanceTab);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
            toplist.remove(position);
            mChoseAdapter.notifyDataSetChanged();
        }else{
            lable_view.setBackgroundResource(R.mipmap.icon_rectification_open);
            mViewList.setVisibility(View.GONE);
            work_lable_linear.setVisibility(View.GONE);
            mPager.setCurrentItem(position);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if(requestCode == 357){
            setContent(result);
        }else if(requestCode == 480){//刷新项目信息
            // The header refresh rewrites the same fields as setContent but leaves the tabs and
            // fragments untouched.
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if(mJsonObject.getIntValue("status") == 200){
                JSONObject mData = mJsonObject.getJSONObject("data");
                projectId = mData.getIntValue("projectId");
                SharePreferencesUtils.setBasePreferencesStr(ProjectSummaryNewActivity.this, "permission_params_companyname",mData.getString("choseChilCompanyName"));//子公司拼接的name
                SharePreferencesUtils.setBasePreferencesStr(ProjectSummaryNewActivity.this, "permission_params_ex_companyname",mData.getString("companyName"));//主公司拼接的name
                isBuildProjectQrCode = mData.getIntValue("isBuildProjectQrCode");//本项目是否已生成二维码，0未生成，1已生成
                isStatisticsShow = mData.getIntValue("isStatisticsShow");

                projectName = mData.getString("projectName");
                projectNameTv.setText(projectName);
                try{
                    SharePreferencesUtils.setBasePreferencesStr(ProjectSummaryNewActivity.this,"mProjectName",projectName);
                }catch (Exception e){
                    e.printStackTrace();
                }
                projectStateTv.setText(mData.getString("ProjectStatusStr"));
                childCompanyTv.setText(mData.getString("branchOfficeName"));
                // Empty start or end text becomes "----". For example, no start, end text "E" and
                // PlayDay 30 give "---- 至 E  共30天".
                planDateTv.setText((TextUtils.isEmpty(mData.getString("BeginTimeStr"))?"----":mData.getString("BeginTimeStr"))+" 至 "
                        +(TextUtils.isEmpty(mData.getString("EndTimeStr"))?"----":mData.getString("EndTimeStr"))+"  共"+mData.getString("PlayDay")+"天");
                TextView open_count = findViewById(R.id.project_open_day_count_tx);
                open_count.setText(mData.getString("kgDays"));
                TextView change_count = findViewById(R.id.project_change_count_tx);
                change_count.setText(mData.getString("changeCount"));
                TextView complete_count = findViewById(R.id.project_completed_count_tx);
                complete_count.setText(mData.getString("wgCount"));
                TextView acceptance_count = findViewById(R.id.project_acceptance_count_tx);
                acceptance_count.setText(mData.getString("yhCount"));
            }else{
                DialogBox.alert(ProjectSummaryNewActivity.this, mJsonObject.getString("msg"));
            }
        }else if(requestCode == 20872){//保存项目编辑分类顺序
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if(mJsonObject.getIntValue("status") == 200){
                // After a successful save the configuration is fetched again with isRrefresh=1
                // under code 357, so setContent rebuilds the tabs from the saved order.
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Y_project/GetGongdiProjectTab?isRrefresh=1&isAndroid=1&projectId=" + projectId, 357, ProjectSummaryNewActivity.this);
                ToastUtils.showShortCenterToast(ProjectSummaryNewActivity.this,mJsonObject.getString("msg"));
            }else{
                ToastUtils.showShortCenterToast(ProjectSummaryNewActivity.this,mJsonObject.getString("msg"));
            }
        }else if(requestCode == 732){
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if(mJsonObject.getIntValue("status") == 200){
                // The reply's data.content is handed to mPromptBuilder as the QR image address.
                mPromptBuilder(mJsonObject.getJSONObject("data").getString("content"));
            }else{
                ToastUtils.showShortCenterToast(ProjectSummaryNewActivity.this,mJsonObject.getString("msg"));
            }
        }else if(requestCode == 5717){
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if(mJsonObject.getIntValue("status") == 200){
                // Setting the flag to 1 makes the next menu offer the view-QR row (tag 7) instead
                // of the build row (tag 8).
                if(window != null){
                    window.dismiss();
                }
                isBuildProjectQrCode = 1;
                ToastUtils.showShortCenterToast(ProjectSummaryNewActivity.this,mJsonObject.getString("msg"));
            }else{
                ToastUtils.showShortCenterToast(ProjectSummaryNewActivity.this,mJsonObject.getString("msg"));
            }
        }else if(requestCode == 338){
            // The guard is cleared before the status is checked, so a failed reply does not block
            // another create-group tap.
            isCreateGroup = false;
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if(mJsonObject.getIntValue("status") == 200){
                // On success it broadcasts the "RongCloud.GroupIm" action with the project id as a
                // string and the project name.
                Intent mGroup = new Intent();
                mGroup.putExtra("projectId", "" + projectId);
                mGroup.putExtra("projectName",projectName);
                mGroup.setAction("RongCloud.GroupIm");
                sendBroadcast(mGroup);
            }else{
                ToastUtils.showShortCenterToast(ProjectSummaryNewActivity.this, mJsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Clears the create-group guard on any failure as well, then hands the error to
        // Config.setRequestFailure.
        isCreateGroup = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(ProjectSummaryNewActivity.this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // This is the layout whose views initView and the response handlers look up by id.
        setContentView(R.layout.home_project_dynamic_new_project_summary_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // A new popup is made on each tap, 142 dp wide and wrap-content high. isShowWindow is set
        // to true so isShowMenu builds and shows it.
        window = new PopupWindow(ProjectSummaryNewActivity.this, null, R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setWidth(Utils.dp2px(ProjectSummaryNewActivity.this, 142));
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        isShowWindow = true;
        isShowMenu();
    }

    @Override
    protected void onIntentClick1(View v) {
        // The second toolbar button acts by the current page's label. Progress and monitor send a
        // filter broadcast, 申购 and 订单 open the search screen with request codes 4962 and 4978, and
        // any other page does nothing.
        if(toplist.get(mPager.getCurrentItem()).name.equals(jdName)){//如果是进度的话,跳到进度的筛选
            BRConstants.sendBroadcastActivity(ProjectSummaryNewActivity.this, new String[]{"screenNode"});
        }else if(toplist.get(mPager.getCurrentItem()).name.equals(jkName)){//视频监控
            BRConstants.sendBroadcastActivity(ProjectSummaryNewActivity.this, new String[]{"screenVideo"});
        }else if(toplist.get(mPager.getCurrentItem()).name.equals("申购")){//获取申购的输入值
            // The search result comes back through onActivityResult, where code 4962 with result
            // 338 becomes an EventBus keyword post.
            startActivityForResult(new Intent(ProjectSummaryNewActivity.this, ProjectSearchActivity.class).putExtra("type",20), 4962);
            overridePendingTransition(0, 0);
        }else if(toplist.get(mPager.getCurrentItem()).name.equals("订单")){//获取订单的输入值
            startActivityForResult(new Intent(ProjectSummaryNewActivity.this, ProjectSearchActivity.class).putExtra("type",21), 4978);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The refresh button sends the same tab endpoint under code 480, so only the header is
            // refreshed and the pages keep their state.
            case R.id.node_progress_refresh:
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Y_project/GetGongdiProjectTab?isRrefresh=0&isAndroid=1&projectId=" + projectId, 480, ProjectSummaryNewActivity.this);
                break;
            case R.id.lable_view://菜单栏
            case R.id.label_back_view:
                // Toggles the tab panel and its overlay together and swaps the toggle icon. The
                // "scrollY" broadcast that follows carries 1000, a value SummaryBroad returns
                // early on when it reads it as "value".
                if(mViewList.getVisibility() == View.VISIBLE){
                    lable_view.setBackgroundResource(R.mipmap.icon_rectification_open);
                    mViewList.setVisibility(View.GONE);
                    work_lable_linear.setVisibility(View.GONE);
                }else{
                    lable_view.setBackgroundResource(R.mipmap.icon_rectification_put_away);
                    mViewList.setVisibility(View.VISIBLE);
                    work_lable_linear.setVisibility(View.VISIBLE);
                }
                BRConstants.sendBroadcastActivity(ProjectSummaryNewActivity.this, new String[]{"scrollY"},1000);
                break;
            case R.id.list_view:
                lable_view.setBackgroundResource(R.mipmap.icon_rectification_open);
                mViewList.setVisibility(View.GONE);
                work_lable_linear.setVisibility(View.GONE);
                break;
            case R.id.close_view:
                // The close button toggles edit mode. Entering sets the text "完成" and marks every
                // chosen tab state 1; leaving posts the order and resets.
                if(isEditScreen == 0){
                    isEditScreen = 1;
                    TextView mClose = findViewById(R.id.close_view);
                    mClose.setText("完成");
                    for (int i=0;i<toplist.size();i++){
                        EnhanceTab mEnhanceTab = toplist.get(i);
                        mEnhanceTab.state = 1;
                        toplist.set(i,mEnhanceTab);
                    }
                    mChoseAdapter.notifyDataSetChanged();
                }else{
                    setLoadingDiaLog(true);
                    JSONObject json = new JSONObject();
                    json.put("projectId",projectId);
                    // Posts codes, not labels, with the list index as sort. For example, toplist
                    // [动态, 文件] gives setRows [{name:isShowProjectDynamic, sort:0},
                    // {name:isShowFile, sort:1}], sent as the string in With_array.
                    com.alibaba.fastjson.JSONArray mNameArray = new com.alibaba.fastjson.JSONArray();
                    for (int i=0;i<toplist.size();i++){
                        JSONObject mJsonObject = new JSONObject();
                        mJsonObject.put("name",toplist.get(i).code);
                        mJsonObject.put("sort",i);
                        mNameArray.add(mJsonObject);
                    }
                    json.put("setRows",mNameArray);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("With_array", json.toString());
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_project/SaveGongdiProjectTab", 20872, map, this);
                    // The edit state and labels reset right after the post, without waiting for
                    // the reply; the reply's success branch then reloads the tabs.
                    isEditScreen = 0;
                    TextView mClose = findViewById(R.id.close_view);
                    mClose.setText("编辑");
                    for (int i=0;i<toplist.size();i++){
                        EnhanceTab mEnhanceTab = toplist.get(i);
                        mEnhanceTab.state = 0;
                        toplist.set(i,mEnhanceTab);
                    }
                    mChoseAdapter.notifyDataSetChanged();
                }
                break;
            // Popup rows arrive here by either id: 10266 for the row and 10000005 for its text.
            // getDetailsGroup stored an int tag from 0 to 8 on both, and that tag picks the
            // action.
            case 10266:
            case 10000005:
                int type = (int) v.getTag();
                if(type == 0){//切换视图
                    if(!ProjectDisUtils.getPackName().equals("com.mobile.haier")){//该定制包屏蔽项目详情
                        Intent intent = new Intent(ProjectSummaryNewActivity.this, ProjectDetailsActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("pd_details", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }else if(type == 1){//发起群聊
                    // The guard stops repeat create-group requests while one is pending. onSuccess
                    // (code 338) and onFailure clear it.
                    if(!isCreateGroup){
                        isCreateGroup = true;
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=creategroup&&projectid=" + projectId, 338, ProjectSummaryNewActivity.this);
                    }
                }else if(type == 2){//分享
                    // Page 0 always shares as the dynamic feed without checking its label. Other
                    // pages share only when they are the progress or acceptance tab.
                    if(mPager.getCurrentItem() == 0){
                        BRConstants.sendBroadcastActivity(ProjectSummaryNewActivity.this, new String[]{"shareDynamic"});
                    }else if(toplist.get(mPager.getCurrentItem()).name.equals(jdName)){
                        BRConstants.sendBroadcastActivity(ProjectSummaryNewActivity.this, new String[]{"shareNode"});
                    }else if(toplist.get(mPager.getCurrentItem()).name.equals("验收")){
                        BRConstants.sendBroadcastActivity(ProjectSummaryNewActivity.this, new String[]{"shareAcceptance"});
                    }
                }else if(type == 3){//项目详情页面
                    if(isTender == 1 && !TextUtils.isEmpty(tenderNumber)){//如果是中标项目
                        startActivity(new Intent(ProjectSummaryNewActivity.this, BidProjectDetailsActivity.class).putExtra("clientId",projectId).putExtra("number",tenderNumber));
                    }else{
                        Intent intent = new Intent(ProjectSummaryNewActivity.this, ProjectDetailsNewActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("pd_details", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else if(type == 4){//进度统计
                    startActivity(new Intent(ProjectSummaryNewActivity.this, ProjectProgressActivity.class).putExtra("projectId",""+projectId));
                }else if(type == 5){//跳转甘特图
                    // Opens the Gantt page in a web view. The path is the app host plus the
                    // project id, and isSuffix is 1.
                    startActivity(new Intent(ProjectSummaryNewActivity.this, FindCodeVideoWebViewActivity.class)
                            .putExtra("path", Utils.getHost() + "/aspx/ganttHtml.html?projectid="+projectId).putExtra("isSuffix", 1));
                }else if(type == 6){//监控相册
                    startActivity(new Intent(ProjectSummaryNewActivity.this, GalleryActivity.class).putExtra("id", projectId).putExtra("start_time", "").putExtra("end_time", ""));
                }else if(type == 7){//查看二维码
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetProjectQRCode", 732, mapParameter(put("projectId", projectId)), ProjectSummaryNewActivity.this);
                }else if(type == 8){//生成二维码
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/BuildProjectQRCode", 5717, mapParameter(put("projectId", projectId)), ProjectSummaryNewActivity.this);
                }
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        findViewById(R.id.node_progress_refresh).setVisibility(View.GONE);
        // These checks read the pager's current item, while the help-key branch below reads
        // tab.getPosition(). Both give the same index only while tabs and pages stay aligned.
        if(toplist.size() > 0 && (toplist.get(mPager.getCurrentItem()).name.equals(jdName) || toplist.get(mPager.getCurrentItem()).name.equals("动态"))){
            findViewById(R.id.node_progress_refresh).setVisibility(View.VISIBLE);
        }

        if(toplist.size() > 0 && (toplist.get(mPager.getCurrentItem()).name.equals(jdName) || toplist.get(mPager.getCurrentItem()).name.equals(jkName))){
            if(isExtend){
                setOperationImage1(R.mipmap.icon_project_details_node_screen_black);
            }else{
                setOperationImage1(R.mipmap.icon_project_details_node_screen);
            }
        }else if(toplist.size() > 0 && (toplist.get(mPager.getCurrentItem()).name.equals("申购") || toplist.get(mPager.getCurrentItem()).name.equals("订单"))){
            if(isExtend){
                setOperationImage1(R.mipmap.icon_all_search_sel);
            }else{
                setOperationImage1(R.mipmap.icon_all_search_sel_white);
            }
        }else{
            setOperationImage1(0);
        }
        // Help keys are applied only while the bar is collapsed, since the expanded bar hides
        // help_view anyway. Labels without a key get an empty one.
        if(!isExtend){
            setHelpView("base","");
        }else{
            if(toplist.get(tab.getPosition()).name.equals("动态")){
                setHelpView("base","XMDT");
            }else if(toplist.get(tab.getPosition()).name.equals(jdName)){
                setHelpView("base","XMJD");
            }else if(toplist.get(tab.getPosition()).name.equals(yqName)){
                setHelpView("base","XMYQ");
            }else if(toplist.get(tab.getPosition()).name.equals("变更")){
                setHelpView("base","XMBG");
            }else if(toplist.get(tab.getPosition()).name.equals("验收")){
                setHelpView("base","XMYS");
            }else if(toplist.get(tab.getPosition()).name.equals("整改")){
                setHelpView("base","");
            }else if(toplist.get(tab.getPosition()).name.equals(pfName)){
                setHelpView("base","XMPF");
            }else if(toplist.get(tab.getPosition()).name.equals("赏罚")){
                setHelpView("base","XMXJ");
            }else if(toplist.get(tab.getPosition()).name.equals("方案")){
                setHelpView("base","");
            }else if(toplist.get(tab.getPosition()).name.equals("预算")){
                setHelpView("base","");
            }else if(toplist.get(tab.getPosition()).name.equals("文件")){
                setHelpView("base","XMWJ");
            }else if(toplist.get(tab.getPosition()).name.equals("申购")){
                setHelpView("base","XMSG");
            }else if(toplist.get(tab.getPosition()).name.equals("订单")){
                setHelpView("base","XMDD");
            }else if(toplist.get(tab.getPosition()).name.equals("销售")){
                setHelpView("base","");
            }else if(toplist.get(tab.getPosition()).name.equals("领料")){
                setHelpView("base","");
            }else if(toplist.get(tab.getPosition()).name.equals("甲供")){
                setHelpView("base","");
            }else if(toplist.get(tab.getPosition()).name.equals("选材")){
                setHelpView("base","");
            }else if(toplist.get(tab.getPosition()).name.equals("签收")){
                setHelpView("base","XMQS");
            }else if(toplist.get(tab.getPosition()).name.equals("群组")){
                BRConstants.sendBroadcastActivity(ProjectSummaryNewActivity.this, new String[]{"scrollY"},1000);
            }else{
                setHelpView("base","");
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void setContent(String result){
        // Parses the tab configuration reply. It fills the header, rebuilds mScreenList and
        // toplist, picks the first page, and then rebuilds the tab strip and fragments in that
        // order. A non-200 status shows the message through DialogBox.alertFins instead.
        JSONObject mJsonObject = Utils.jsonIsTrue(result);
        if(mJsonObject.getIntValue("status") == 200){
            JSONObject mData = mJsonObject.getJSONObject("data");
            // tenderNumber comes from the "projectType" field. The server's projectId replaces the
            // intent value, so later requests use the numeric id even when the screen was opened
            // with a string id.
            isTender = mData.getIntValue("isTender");
            tenderNumber = mData.getString("projectType");
            projectId = mData.getIntValue("projectId");
            SharePreferencesUtils.setBasePreferencesStr(ProjectSummaryNewActivity.this, "permission_params_companyname",mData.getString("choseChilCompanyName"));//子公司拼接的name
            SharePreferencesUtils.setBasePreferencesStr(ProjectSummaryNewActivity.this, "permission_params_ex_companyname",mData.getString("companyName"));//主公司拼接的name
            isBuildProjectQrCode = mData.getIntValue("isBuildProjectQrCode");//本项目是否已生成二维码，0未生成，1已生成
            isStatisticsShow = mData.getIntValue("isStatisticsShow");

            projectName = mData.getString("projectName");
            projectNameTv.setText(projectName);
            try{
                SharePreferencesUtils.setBasePreferencesStr(ProjectSummaryNewActivity.this,"mProjectName",projectName);
            }catch (Exception e){
                e.printStackTrace();
            }
            projectStateTv.setText(mData.getString("ProjectStatusStr"));
            childCompanyTv.setText(mData.getString("branchOfficeName"));
            planDateTv.setText((TextUtils.isEmpty(mData.getString("BeginTimeStr"))?"----":mData.getString("BeginTimeStr"))+" 至 "
                    +(TextUtils.isEmpty(mData.getString("EndTimeStr"))?"----":mData.getString("EndTimeStr"))+"  共"+mData.getString("PlayDay")+"天");
            TextView open_count = findViewById(R.id.project_open_day_count_tx);
            open_count.setText(mData.getString("kgDays"));
            TextView change_count = findViewById(R.id.project_change_count_tx);
            change_count.setText(mData.getString("changeCount"));
            TextView complete_count = findViewById(R.id.project_completed_count_tx);
            complete_count.setText(mData.getString("wgCount"));
            TextView acceptance_count = findViewById(R.id.project_acceptance_count_tx);
            acceptance_count.setText(mData.getString("yhCount"));
            // The strip and both lists are emptied first, so a reload after saving does not stack
            // tabs on the old ones.
            mEnhanceTabLayout.removeTab();
            toplist.clear();
            mScreenList.clear();
            if(mData.getIntValue("isShowConstructionschedule") == 0){
                mScreenList.add(new EnhanceTab(jdName));
            }
            if(mData.getIntValue("isShowDelay") == 0){
                mScreenList.add(new EnhanceTab(yqName));
            }
            if(mData.getIntValue("isShowProjectChange") == 0){
                mScreenList.add(new EnhanceTab("变更"));
            }
            if(mData.getIntValue("isShowAccept") == 0){
                mScreenList.add(new EnhanceTab("验收"));
            }
            if(mData.getIntValue("isShowEvaluation") == 0){
                mScreenList.add(new EnhanceTab("评价"));
            }
            if(mData.getIntValue("isShowProjectRemould") == 0){
                mScreenList.add(new EnhanceTab("整改"));
            }
            if(mData.getIntValue("isShowScore") == 0){
                mScreenList.add(new EnhanceTab(pfName));
            }
            if(mData.getIntValue("isShowXJ") == 0){
                mScreenList.add(new EnhanceTab("赏罚"));
            }
            if(mData.getIntValue("isShowDesign") == 0){
                mScreenList.add(new EnhanceTab("方案"));
            }
            if(mData.getIntValue("isShowYS") == 0){
                mScreenList.add(new EnhanceTab("预算"));
            }
            if(mData.getIntValue("isShowFile") == 0){
                mScreenList.add(new EnhanceTab("文件"));
            }
            if(mData.getIntValue("isShowClientChonseGoods") == 0){
                mScreenList.add(new EnhanceTab("选材"));
            }
            if(mData.getIntValue("isShowCLSG") == 0){
                mScreenList.add(new EnhanceTab("申购"));
            }
            if(mData.getIntValue("isShowXH") == 0){
                mScreenList.add(new EnhanceTab("消耗"));
            }
            if(mData.getIntValue("isShowGoodsList") == 0){
                mScreenList.add(new EnhanceTab("材料"));
            }
            if(mData.getIntValue("isShowGoodsOrder") == 0){
                mScreenList.add(new EnhanceTab("订单"));
            }
            if(mData.getIntValue("isShowSaleOrder") == 0){
                mScreenList.add(new EnhanceTab("销售"));
            }
            if(mData.getIntValue("isShowSaleBill") == 0){
                mScreenList.add(new EnhanceTab("领料"));
            }
            if(mData.getIntValue("isShowJG") == 0){
                mScreenList.add(new EnhanceTab("甲供"));
            }
            if(mData.getIntValue("isShowCLPS") == 0){
                mScreenList.add(new EnhanceTab("签收"));
            }
            if(mData.getIntValue("isShowMonitor") == 0){
                try{
                    if(ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getPackName().equals("com.mobile.haier") && getIntent().getIntExtra("from",0) == 1){//该定制包从直播入口进来时监控放在第一位
                        mScreenList.add(0,new EnhanceTab(jkName));
                    }else{
                        mScreenList.add(new EnhanceTab(jkName));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(mData.getIntValue("isShowPD") == 0){
                mScreenList.add(new EnhanceTab("派单"));
            }
            if(mData.getIntValue("isShowRepair") == 0){
                mScreenList.add(new EnhanceTab("维修"));
            }
            if(mData.getIntValue("isShowComplaint") == 0){
                mScreenList.add(new EnhanceTab("反馈"));
            }
            if(mData.getIntValue("isShowInsurance") == 0){
                mScreenList.add(new EnhanceTab("保险"));
            }
            if(mData.getIntValue("isProjectDisclose") == 0){
                mScreenList.add(new EnhanceTab("交底"));
            }
            if(mData.getIntValue("isShowFinancial") == 0){
                mScreenList.add(new EnhanceTab("财务"));
            }
            if(mData.getIntValue("isShowGroup") == 0){
                mScreenList.add(new EnhanceTab("群组"));
            }


            mScreenList.clear();
            // mScreenList is filled from showRows, an array of {name, state} where name is a flag
            // code. For example, {name:"isShowFile", state:1} becomes tab "文件" with code
            // isShowFile and state 1, and unknown codes add nothing.
            com.alibaba.fastjson.JSONArray mSenArray = JSON.parseArray(mData.getString("showRows"));
            if(mSenArray != null){
                for (int i=0;i<mSenArray.size();i++){
                    JSONObject mJson = mSenArray.getJSONObject(i);
                    setTabName(mJson.getString("name"), mScreenList, mJson.getIntValue("state"));
                }
            }
            // setRows is the user's saved tab order. Its entries land in toplist with state 0 in
            // array order, which becomes the tab and pager order.
            com.alibaba.fastjson.JSONArray mSenArray1 = JSON.parseArray(mData.getString("setRows"));
            if(mSenArray1 != null){
                for (int i=0;i<mSenArray1.size();i++){
                    JSONObject mJson = mSenArray1.getJSONObject(i);
                    setTabName(mJson.getString("name"), toplist,0);
                }
            }
            // The panel toggle is revealed only once a configuration has loaded.
            label_back_view.setVisibility(View.VISIBLE);
            lable_view.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            mChoseAdapter.notifyDataSetChanged();
            // mPaperIndex picks the opening page. For fileId 1 to 9, the wanted label is searched
            // in toplist; if the index is still 0 and the server flag is 0, the tab is appended
            // and selected.
            int mPaperIndex = 0;
            if(isFileIntent == 1){
                if(isFileIntent == 1){
                    for (int i=0;i<toplist.size();i++){
                        if(toplist.get(i).name.equals("文件")){
                            mPaperIndex = i;
                            break;
                        }
                    }
                    // Worked case: toplist [动态, 进度], fileId 1, isShowFile 0. No "文件" is found, so
                    // it is appended at index 2 and page 2 opens.
                    if(mPaperIndex == 0 && mData.getIntValue("isShowFile") == 0){
                        toplist.add(new EnhanceTab("文件"));
                        mPaperIndex = toplist.size() - 1;
                    }
                }
            }else if(isFileIntent == 2){
                for (int i=0;i<toplist.size();i++){
                    if(toplist.get(i).name.equals("选材")){
                        mPaperIndex = i;
                        break;
                    }
                }
                if(mPaperIndex == 0 && mData.getIntValue("isShowClientChonseGoods") == 0){
                    toplist.add(new EnhanceTab("选材"));
                    mPaperIndex = toplist.size() - 1;
                }
            }else if(isFileIntent == 3){//变更
                for (int i=0;i<toplist.size();i++){
                    if(toplist.get(i).name.equals("变更")){
                        mPaperIndex = i;
                        break;
                    }
                }
                if(mPaperIndex == 0 && mData.getIntValue("isShowProjectChange") == 0){
                    toplist.add(new EnhanceTab("变更"));
                    mPaperIndex = toplist.size() - 1;
                }
            }else if(isFileIntent == 4){
                for (int i=0;i<toplist.size();i++){
                    if(toplist.get(i).name.equals("赏罚")){
                        mPaperIndex = i;
                        break;
                    }
                }
                if(mPaperIndex == 0 && mData.getIntValue("isShowXJ") == 0){
                    toplist.add(new EnhanceTab("赏罚"));
                    mPaperIndex = toplist.size() - 1;
                }
            }else if(isFileIntent == 5){
                for (int i=0;i<toplist.size();i++){
                    if(toplist.get(i).name.equals("签收")){
                        mPaperIndex = i;
                        break;
                    }
                }
                if(mPaperIndex == 0 && mData.getIntValue("isShowCLPS") == 0){
                    toplist.add(new EnhanceTab("签收"));
                    mPaperIndex = toplist.size() - 1;
                }
            }else if(isFileIntent == 6){
                for (int i=0;i<toplist.size();i++){
                    if(toplist.get(i).name.equals("验收")){
                        mPaperIndex = i;
                        break;
                    }
                }
                if(mPaperIndex == 0 && mData.getIntValue("isShowAccept") == 0){
                    toplist.add(new EnhanceTab("验收"));
                    mPaperIndex = toplist.size() - 1;
                }
            }else if(isFileIntent == 7){
                for (int i=0;i<toplist.size();i++){
                    if(toplist.get(i).name.equals("方案")){
                        mPaperIndex = i;
                        break;
                    }
                }
                if(mPaperIndex == 0 && mData.getIntValue("isShowDesign") == 0){
                    toplist.add(new EnhanceTab("方案"));
                    mPaperIndex = toplist.size() - 1;
                }
            }else if(isFileIntent == 8){
                for (int i=0;i<toplist.size();i++){
                    if(toplist.get(i).name.equals(jkName)){
                        mPaperIndex = i;
                        break;
                    }
                }
                if(mPaperIndex == 0 && mData.getIntValue("isShowMonitor") == 0){
                    toplist.add(new EnhanceTab(jkName));
                    mPaperIndex = toplist.size() - 1;
                }
            }else if(isFileIntent == 9){
                for (int i=0;i<toplist.size();i++){
                    if(toplist.get(i).name.equals(jdName)){
                        mPaperIndex = i;
                        break;
                    }
                }
                if(mPaperIndex == 0 && mData.getIntValue("isShowConstructionschedule") == 0){
                    toplist.add(new EnhanceTab(jdName));
                    mPaperIndex = toplist.size() - 1;
                }
            }else{
                // With no fileId target, the pd_Jump label is searched. The default "动态" usually
                // resolves to 0, and an unmatched label also stays at 0.
                try{
                    for (int i=0;i<toplist.size();i++){
                        if(toplist.get(i).name.equals(pd_Jump)){
                            mPaperIndex = i;
                            break;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The order matters: the tabs, then fragments for the final toplist (including any tab
            // appended above), then the page. Setting the page before initFragment would be undone
            // by setAdapter's reset to item 0.
            mEnhanceTabLayout.addTab(toplist);
            initFragment();
            mPager.setCurrentItem(mPaperIndex);
            // The header help icon stays hidden until the app bar collapses and onInitAppBar shows
            // it.
            findViewById(R.id.help_view).setVisibility(View.GONE);
        }else{
            DialogBox.alertFins(ProjectSummaryNewActivity.this, mJsonObject.getString("msg"));
        }
    }



    /**
     * Maps one server flag code to its label and appends an EnhanceTab holding both the label and
     * the code, so a save can post codes back. Codes not listed add nothing. The progress, delay,
     * score and monitor labels come from the swappable fields.
     */
    private void setTabName(String indexNmae, List<EnhanceTab> mList,int state){
        if(indexNmae.equals("isShowProjectDynamic")){
            mList.add(new EnhanceTab("动态",indexNmae,state));
        }
        if(indexNmae.equals("isShowConstructionschedule")){
            mList.add(new EnhanceTab(jdName,indexNmae,state));
        }
        if(indexNmae.equals("isShowDelay")){
            mList.add(new EnhanceTab(yqName,indexNmae,state));
        }
        if(indexNmae.equals("isShowProjectChange")){
            mList.add(new EnhanceTab("变更",indexNmae,state));
        }
        if(indexNmae.equals("isShowAccept")){
            mList.add(new EnhanceTab("验收",indexNmae,state));
        }
        if(indexNmae.equals("isShowEvaluation")){
            mList.add(new EnhanceTab("评价",indexNmae,state));
        }
        if(indexNmae.equals("isShowProjectRemould")){
            mList.add(new EnhanceTab("整改",indexNmae,state));
        }
        if(indexNmae.equals("isShowScore")){
            mList.add(new EnhanceTab(pfName,indexNmae,state));
        }
        if(indexNmae.equals("isShowXJ")){
            mList.add(new EnhanceTab("赏罚",indexNmae,state));
        }
        if(indexNmae.equals("isShowDesign")){
            mList.add(new EnhanceTab("方案",indexNmae,state));
        }
        if(indexNmae.equals("isShowYS")){
            mList.add(new EnhanceTab("预算",indexNmae,state));
        }
        if(indexNmae.equals("isShowFile")){
            mList.add(new EnhanceTab("文件",indexNmae,state));
        }
        if(indexNmae.equals("isShowClientChonseGoods")){
            mList.add(new EnhanceTab("选材",indexNmae,state));
        }
        if(indexNmae.equals("isShowCLSG")){
            mList.add(new EnhanceTab("申购",indexNmae,state));
        }
        if(indexNmae.equals("isShowXH")){
            mList.add(new EnhanceTab("消耗",indexNmae,state));
        }
        if(indexNmae.equals("isShowGoodsList")){
            mList.add(new EnhanceTab("材料",indexNmae,state));
        }
        if(indexNmae.equals("isShowGoodsOrder")){
            mList.add(new EnhanceTab("订单",indexNmae,state));
        }
        if(indexNmae.equals("isShowSaleOrder")){
            mList.add(new EnhanceTab("销售",indexNmae,state));
        }
        if(indexNmae.equals("isShowSaleBill")){
            mList.add(new EnhanceTab("领料",indexNmae,state));
        }
        if(indexNmae.equals("isShowJG")){
            mList.add(new EnhanceTab("甲供",indexNmae,state));
        }
        if(indexNmae.equals("isShowCLPS")){
            mList.add(new EnhanceTab("签收",indexNmae,state));
        }
        if(indexNmae.equals("isShowMonitor")){
            try{
                // For pack type 13 with the given package name, opened with extra from equal to 1,
                // the monitor tab goes to the front of the list. For example, [动态, 文件] then
                // becomes [monitor, 动态, 文件].
                if(ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getPackName().equals("com.mobile.haier") && getIntent().getIntExtra("from",0) == 1){//该定制包从直播入口进来时监控放在第一位
                    mList.add(0,new EnhanceTab(jkName,indexNmae,state));
                }else{
                    mList.add(new EnhanceTab(jkName,indexNmae,state));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(indexNmae.equals("isShowPD")){
            mList.add(new EnhanceTab("派单",indexNmae,state));
        }
        if(indexNmae.equals("isShowRepair")){
            mList.add(new EnhanceTab("维修",indexNmae,state));
        }
        if(indexNmae.equals("isShowComplaint")){
            mList.add(new EnhanceTab("反馈",indexNmae,state));
        }
        if(indexNmae.equals("isShowInsurance")){
            mList.add(new EnhanceTab("保险",indexNmae,state));
        }
        if(indexNmae.equals("isProjectDisclose")){
            mList.add(new EnhanceTab("交底",indexNmae,state));
        }
        if(indexNmae.equals("isShowFinancial")){
            mList.add(new EnhanceTab("财务",indexNmae,state));
        }
        if(indexNmae.equals("isShowGroup")){
            mList.add(new EnhanceTab("群组",indexNmae,state));
        }
    }

    /**
     * True while the app bar is collapsing or collapsed. onTabSelected reads it to pick dark or
     * light icons and to decide whether to set help keys.
     */
    private boolean isExtend;


    private void onInitAppBar() {
        // The listener is built with 0.6. The first callback restyles the toolbar by state, and
        // the second resizes the pager on every offset change.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener(0.6) {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int i) {
                // Collapsing or collapsed: the title becomes the project name on a white bar with
                // dark icons. An empty name falls back to "项目" so the width sum below has text to
                // measure.
                if(state == State.TRANSFER || state == State.COLLAPSED){
                    if(TextUtils.isEmpty(projectName)){
                        projectName = "项目";
                    }
                    // Title width in dp is 19 per character, capped at 130, plus 27. Five
                    // characters give 95+27=122, ten give 130+27=157, and exactly two characters
                    // use a fixed 70.
                    int nameLenght = projectName.length()*19;
                    if(nameLenght > 130){//如果长度过长 设置一个固定值
                        nameLenght = 130;
                    }
                    nameLenght = nameLenght + 27;
                    if(projectName.length() == 2){//两个字时使用固定宽度
                        nameLenght = 70;
                    }
                    DynamicView.dynamicSizeRela(Utils.dip2px(ProjectSummaryNewActivity.this, nameLenght), ViewGroup.LayoutParams.WRAP_CONTENT,
                            findViewById(R.id.titlehelp_linear));
                    findViewById(R.id.help_view).setBackgroundResource(R.mipmap.icon_all_analysis_description_nor);
                    findViewById(R.id.help_view).setVisibility(View.VISIBLE);
                    setBackImage(R.mipmap.icon_all_back);
                    // Only the progress, monitor, 申购 and 订单 pages get a dark icon here. Other
                    // pages keep whatever onTabSelected set.
                    if(toplist.size() > 0 && (toplist.get(mPager.getCurrentItem()).name.equals(jdName) || toplist.get(mPager.getCurrentItem()).name.equals(jkName))){
                        setOperationImage1(R.mipmap.icon_project_details_node_screen_black);
                    }else if(toplist.size() > 0 && (toplist.get(mPager.getCurrentItem()).name.equals("申购") || toplist.get(mPager.getCurrentItem()).name.equals("订单"))){
                        setOperationImage1(R.mipmap.icon_all_search_sel);
                    }
                    setOperationImage(R.mipmap.icon_all_xm);
                    setTitleContent(projectName);
                    TextView mTitle = getTitleTv();
                    mTitle.setTextColor(ContextCompat.getColor(ProjectSummaryNewActivity.this,R.color.purpose_important_color_212121));
                    findViewById(R.id.all_operationtitle_linear).setBackgroundColor(ContextCompat.getColor(ProjectSummaryNewActivity.this,R.color.background_white));
                    findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(ProjectSummaryNewActivity.this,R.color.background_white));
                    getWindow().setStatusBarColor(ContextCompat.getColor(ProjectSummaryNewActivity.this, R.color.background_white));
                    setImmersiveStatusBar(true);
                    isExtend = true;
                }else{
                    DynamicView.dynamicSizeRela(Utils.dip2px(ProjectSummaryNewActivity.this, 70), ViewGroup.LayoutParams.WRAP_CONTENT,
                            findViewById(R.id.titlehelp_linear));
                    findViewById(R.id.help_view).setVisibility(View.GONE);
                    setBackImage(R.mipmap.back);
                    if(toplist.size() > 0 && (toplist.get(mPager.getCurrentItem()).name.equals(jdName) || toplist.get(mPager.getCurrentItem()).name.equals(jkName))){
                        setOperationImage1(R.mipmap.icon_project_details_node_screen);
                    }else  if(toplist.size() > 0 && (toplist.get(mPager.getCurrentItem()).name.equals("申购") || toplist.get(mPager.getCurrentItem()).name.equals("订单"))){
                        setOperationImage1(R.mipmap.icon_all_search_sel_white);
                    }
                    setOperationImage(R.mipmap.icon_all_right_more);
                    setTitleContent("项目");
                    TextView mTitle = getTitleTv();
                    mTitle.setTextColor(ContextCompat.getColor(ProjectSummaryNewActivity.this,R.color.white));
                    findViewById(R.id.all_operationtitle_linear).setBackgroundColor(ContextCompat.getColor(ProjectSummaryNewActivity.this,R.color.transparent));
                    findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(ProjectSummaryNewActivity.this,R.color.transparent));
                    getWindow().setStatusBarColor(ContextCompat.getColor(ProjectSummaryNewActivity.this, R.color.purpose_important_blue_color_1f79ff));
                    setImmersiveStatusBar(false);
                    isExtend = false;
                }
            }

            @Override
            public void onStateValueChanged(AppBarLayout appBarLayout, int i) {
                // At offset 0 (fully expanded) the pager height is set to the full scroll range
                // after a 50 ms post. Otherwise it is the range minus the offset, e.g. range 300
                // and offset -120 give 180.
                if(Math.abs(i) == 0){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DynamicView._DynamicViewHeight(mPager,mAppBarLayout.getTotalScrollRange());
                        }
                    }, 50);
                }else{
                    DynamicView._DynamicViewHeight(mPager, appBarLayout.getTotalScrollRange() - Math.abs(i));
                }
                Log.i("onStateValueChanged", "appBarLayout.getTotalScrollRange():"+appBarLayout.getTotalScrollRange()+ "Math.abs(i):"+Math.abs(i)+"-------"+(appBarLayout.getTotalScrollRange() - Math.abs(i)));
            }

        });
    }


    /**
     * Moves the app bar on "scrollY" broadcasts carrying an int "value". 1000 is ignored, -1
     * expands the bar by setting its offset to 0, and a positive value is fed to the behaviour as
     * a pre-scroll of that many pixels, collapsing the bar as if the pager had scrolled. 0 and
     * other negatives do nothing.
     */
    class SummaryBroad extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("scrollY")){
                int mY = intent.getIntExtra("value",0);
                if(mY == 1000){
                    return;
                }
                // The behaviour comes from the app bar's CoordinatorLayout params. Nothing happens
                // unless it is an AppBarLayout.Behavior.
                CoordinatorLayout.Behavior behavior =((CoordinatorLayout.LayoutParams)mAppBarLayout.getLayoutParams()).getBehavior();
                if(behavior!=null && behavior instanceof AppBarLayout.Behavior){
                    if(mY == -1){//滑到顶部，展开AppBar
                        ((AppBarLayout.Behavior)behavior).setTopAndBottomOffset(0);
                    }else if(mY > 0){
                        int[] consumed = new int[2];
                        // The pager is passed as the scrolling target with dx 0 and dy mY;
                        // consumed receives how much the bar took.
                        behavior.onNestedPreScroll((CoordinatorLayout)findViewById(R.id.coordinator_layout), mAppBarLayout, mPager, 0, mY, consumed, 0);
                    }

                }

            }

        }
    }


    /**
     * 平滑滚动AppBar到指定偏移
     */
    private void smoothScrollAppBar(AppBarLayout.Behavior behavior, int offset) {
        // Animates the behaviour's offset from its current value to offset over 200 ms, slowing
        // down toward the end. It returns at once when both are already equal.
        int currOffset = behavior.getTopAndBottomOffset();
        if (currOffset == offset) {
            return;
        }

        ValueAnimator mSmoothAnimator = ValueAnimator.ofInt(currOffset, offset);
        mSmoothAnimator.setDuration(200);
        mSmoothAnimator.setInterpolator(new DecelerateInterpolator());
        mSmoothAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                // Frames within 10 px of zero snap to 0. For example, going from -150 to 0, a
                // frame at -8 is applied as 0.
                if (Math.abs(value) <= 10) {
                    value = 0;
                }
                behavior.setTopAndBottomOffset(value);
            }
        });
        mSmoothAnimator.start();
    }

    /*
   下拉菜单
    */
    private PopupWindow window;
    /**
     * Raw touch point saved by the operation-button touch listener in onCreate, already shifted 30
     * px down. It is used to place the popup.
     */
    private int x;
    private int y;
    private boolean isShowWindow = false;
    /**
     * Builds and shows the popup menu. Details (tag 3), switch view (0) and group chat (1) are
     * always added. Progress adds statistics (4) and Gantt (5); page 0, progress or acceptance add
     * share (2); monitor adds the album (6); the QR flag picks view (7) or build (8).
     */
    private void isShowMenu() {
        // The menu reads the current tab's label, so with no tabs loaded it shows a toast and
        // stops before indexing toplist.
        if(toplist.size() == 0){
            ToastUtils.showShortCenterToast(ProjectSummaryNewActivity.this, "数据有误，请联系客服");
            return;
        }
        if (!isShowWindow) {
            window.dismiss();
        } else {
            View view = LayoutInflater.from(ProjectSummaryNewActivity.this)
                    .inflate(R.layout.all_bubble_popup_list_view, null);
            LinearLayout mLinearLayout = view.findViewById(R.id.layout_linear);
            mLinearLayout.addView(getDetailsGroup(ProjectSummaryNewActivity.this,R.mipmap.icon_project_details_dynamic,"  项目详情",10266,3));
            mLinearLayout.addView(getLinesView(ProjectSummaryNewActivity.this,8));
            mLinearLayout.addView(getDetailsGroup(ProjectSummaryNewActivity.this,R.mipmap.icon_project_details_switch,"  切换视图",10266,0));
            mLinearLayout.addView(getLinesView(ProjectSummaryNewActivity.this,8));
            mLinearLayout.addView(getDetailsGroup(ProjectSummaryNewActivity.this,R.mipmap.icon_project_details_group,"  发起群聊",10266,1));
            if(toplist.get(mPager.getCurrentItem()).name.equals(jdName)){
                mLinearLayout.addView(getLinesView(ProjectSummaryNewActivity.this,8));
                mLinearLayout.addView(getDetailsGroup(ProjectSummaryNewActivity.this,R.mipmap.icon_project_details_progress,"  进度统计",10266,4));
                mLinearLayout.addView(getLinesView(ProjectSummaryNewActivity.this,8));
                mLinearLayout.addView(getDetailsGroup(ProjectSummaryNewActivity.this,R.mipmap.icon_project_details_gantt_chart,"  甘特图",10266,5));
            }
            if(mPager.getCurrentItem() == 0 || toplist.get(mPager.getCurrentItem()).name.equals(jdName) || toplist.get(mPager.getCurrentItem()).name.equals("验收")){
                mLinearLayout.addView(getLinesView(ProjectSummaryNewActivity.this,8));
                mLinearLayout.addView(getDetailsGroup(ProjectSummaryNewActivity.this,R.mipmap.icon_project_details_share,"  分享至",10266,2));
            }
            if(toplist.get(mPager.getCurrentItem()).name.equals(jkName)){
                mLinearLayout.addView(getLinesView(ProjectSummaryNewActivity.this,8));
                mLinearLayout.addView(getDetailsGroup(ProjectSummaryNewActivity.this,R.mipmap.icon_project_details_video_photo,"  监控相册",10266,6));
            }
            if(isBuildProjectQrCode == 1){
                mLinearLayout.addView(getLinesView(ProjectSummaryNewActivity.this,8));
                mLinearLayout.addView(getDetailsGroup(ProjectSummaryNewActivity.this,R.mipmap.icon_project_details_find_code,"  查看二维码",10266,7));
            }else{
                mLinearLayout.addView(getLinesView(ProjectSummaryNewActivity.this,8));
                mLinearLayout.addView(getDetailsGroup(ProjectSummaryNewActivity.this,R.mipmap.icon_project_details_create_code,"  生成微信\n  二维码",10266,8));
            }
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            window.setContentView(view);
            // PopupUtils works out the top-left corner from the operation view, the content view
            // and the saved touch point. That corner is then used with TOP|START gravity.
            int[] mInt= PopupUtils.calculatePopWindowPos(getAllOperationView(), view,x,y);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            window.showAtLocation(getAllOperationView(), Gravity.TOP | Gravity.START,
                    mInt[0], mInt[1]);
        }
    }


    /**
     * 创建菜单项
     */
    private RelativeLayout getDetailsGroup(Activity context, int type, String content, int id, int tag) {
        // Builds one menu row: an icon with the fixed id 100055005 and a text view placed to its
        // right. The row gets id (10266 here) and the text gets id 10000005. Both carry tag and
        // use context as click listener, so onClick reads the tag; context must implement
        // View.OnClickListener.
        RelativeLayout rela = ViewUtils.getRelaLayout(context, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, context
                .getResources().getColor(
                        R.color.transparent));
        rela.addView(ViewUtils.getDrawView(context,
                100055005, 25,
                25,
                type));
        RelativeLayout.LayoutParams rela1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rela1.addRule(RelativeLayout.RIGHT_OF, 100055005);
        rela1.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView mContent = ViewUtils.getTextHint(
                context, 10000005, context.getResources()
                        .getColor(
                                R.color.white), 14,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                content);
        mContent.setText(content);
        mContent.setEllipsize(TextUtils.TruncateAt.END);
        mContent.setTag(tag);
        mContent.setOnClickListener((View.OnClickListener) context);
        rela.setId(id);
        rela.addView(mContent, rela1);
        rela.setTag(tag);
        rela.setOnClickListener((View.OnClickListener) context);
        return rela;
    }


    /**
     * 创建间隔线
     */
    private View getLinesView(Activity context, int height) {
        // An empty view, full width and height dp tall, used as an 8 dp gap between menu rows.
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(
                context, height)));
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 339){
            sendBroadcast(new Intent("screen").putExtra("taskId", data.getIntExtra("taskId", 0)).putExtra("clientGradeId", data.getIntExtra("clientGradeId", 0)));
        }else if(resultCode == 5459){//验收列表
            sendBroadcast(new Intent("AcceptanceScreen").putExtra("screenType", data.getIntExtra("screenType",0))
                    .putExtra("screenIsYZ", data.getIntExtra("screenIsYZ",0))
                    .putExtra("screenResult", data.getIntExtra("screenResult",0)));
        }else if(requestCode == 4962 && resultCode == 338){

            // The "&keyword=" marker is stripped. For example, searchStr "&keyword=abc" posts
            // "SubscribeKeyword=abc".
            EventBus.getDefault().post("SubscribeKeyword=" + data.getStringExtra("searchStr").replace("&keyword=", ""));
        }else if(requestCode == 4978 && resultCode == 338){

            EventBus.getDefault().post("OrderKeyword=" + data.getStringExtra("searchStr").replace("&keyword=", ""));
        }else if(resultCode == 354){
            sendBroadcast(new Intent("RectificationSearch").putExtra("keyword", data.getStringExtra("searchStr").replace("&keyword=", "")));
        }else if(resultCode == 355){
            // Passes the task, grade, date filter (default -1) and time range through to the
            // "RectificationScreen" broadcast.
            sendBroadcast(new Intent("RectificationScreen").putExtra("taskId", data.getIntExtra("taskId", 0)).putExtra("clientGradeId", data.getIntExtra("clientGradeId", 0))
                    .putExtra("fliterdate",data.getIntExtra("fliterdate", -1)).putExtra("starttime",data.getStringExtra("starttime"))
                    .putExtra("endtime",data.getStringExtra("endtime")));
        }else if(resultCode == 338){
            sendBroadcast(new Intent("search").putExtra("keyword", data.getStringExtra("searchStr").replace("&keyword=", "")));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (window != null && window.isShowing()) {
                window.dismiss();
                isShowWindow = false;
            } else if(work_lable_linear.getVisibility() == View.VISIBLE){
                lable_view.setBackgroundResource(R.mipmap.icon_rectification_open);
                mViewList.setVisibility(View.GONE);
                work_lable_linear.setVisibility(View.GONE);
            }else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate for the same SummaryBroad instance.
        unregisterReceiver(broad);
    }

    /**
     * 把bitmap通过handler传回，并保存
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123) {
                try {
                    saveImageToGallery(ProjectSummaryNewActivity.this,
                            (Bitmap) msg.obj);
                    setLoadingDiaLog(false);
                } catch (Exception e) {
                    ToastUtils.showShortToast(ProjectSummaryNewActivity.this,
                            "图片保存失败!");
                }
            }
        }
    };



    /**
     * Downloads the QR image off the main thread and hands the bitmap to mHandler as message
     * 0x123.
     */
    private final class GetPictThread extends Thread {

        private String content;

        public GetPictThread(String getcontent) {
            this.content = getcontent;
        }

        @Override
        public void run() {
            Bitmap bm;
            try {
                if (content.replace("http://", "").indexOf("/") > 0) {
                    bm = Utils.getbitmap(content.replace("_thum", ""));
                    mHandler.sendMessage(mHandler.obtainMessage(0x123, bm));
                } else {
                    setLoadingDiaLog(false);
                    DialogBox.alert(ProjectSummaryNewActivity.this, "保存失败！");
                }
            } catch (Exception e) {
                setLoadingDiaLog(false);
                Log.e("PhotoViewActivity", e.toString());
            }
        }
    }


    /**
     * 二维码dialog
     */
    private void mPromptBuilder(final String code) {
        final View view;
        try {
            view = LayoutInflater.from(this).inflate(
                    R.layout.dialog_project_wechat_qr_code_activity, null);
            if (view == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        LinearLayout mDialogLinear = (LinearLayout) view
                .findViewById(R.id.lLayout_prompt_diabg);
        ImageView mCodeImgView = view.findViewById(R.id.code_img);
        LinearLayout mCodeLinear = view.findViewById(R.id.code_linear);
        // A long press on the QR area starts GetPictThread with the same address. The download
        // then goes through mHandler to saveImageToGallery.
        mCodeLinear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {//长按保存二维码
                setLoadingDiaLog(true);
                setLoadingContent("保存二维码中");
                new GetPictThread(code).start();
                return false;
            }
        });
        // The QR area is sized as a square using half the value from Utils.getUISize for both
        // sides.
        DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.5),Utils.getUISize(this, 0.5), mCodeLinear);
        ImagerLoaderUtil.getInstance(this).displayMyImage(code,mCodeImgView);
        View dimss = view.findViewById(R.id.myclient_prompt_dimss_view);
        final Dialog diabg = new Dialog(this, R.style.AlertDialogStyle);
        diabg.setContentView(view);
        diabg.setCancelable(true);
        diabg.setCanceledOnTouchOutside(true);
        mDialogLinear.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.88), (int) ((DynamicView.dynamicWidth(this) * 1.25))));
        dimss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diabg.dismiss();
            }
        });
        // Any exception from show() is swallowed, so nothing is reported when the dialog cannot be
        // shown.
        try {
            diabg.show();
        } catch (Exception e) {
        }
    }

    /**
     * 保存二维码
     */
    private void saveImageToGallery(Context context, Bitmap bmp) {
        // Writes the bitmap as a quality-100 JPEG named by the current time in milliseconds into a
        // DCIM folder under the storage root, creating the folder when absent. A null bitmap or a
        // write error ends with a failure toast and no scan.
        if(bmp == null){
            ToastUtils.showShortToast(context, "二维码保存失败");
            return;
        }
        // 首先保存图片
        File appDir = new File(Utils.getSDRootPath(this), "DCIM");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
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


        // 其次把文件插入到系统图库
        MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        // The bitmap is recycled after saving, so the caller must not use it afterwards.
        if (bmp != null) {
            if(!bmp.isRecycled()){
                bmp.recycle();
            }
        }
        ToastUtils.showShortToast(context, "二维码保存成功");
    }

    @Override
    protected String setTitleString() {
        return "项目";
    }
}
