/*
 * Shows one project's detail screen as a row of text tabs over a ViewPager, built from a single
 * project-detail response. onCreate reads the intent extras and requests request code 357. That
 * callback fills toplist from the response's show/hide flags, fetches the change types (355) and
 * purchase types (389), then builds one fragment and one tab view per label and jumps to the tab
 * the caller asked for. From then on, currentIndex (set in onPageSelected) and
 * toplist.get(currentIndex) decide which action buttons show and what they open. A shared picker
 * dialog uploads images (20840) and then posts the returned path (310). The static setVisibility
 * slides the header using static view references.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.coordination.SignListActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.material.equipment.purchase.NewDevicePurchaseActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.WorkerCostCreateActivity;
import com.mobile.cloudcubic.home.material.laborcost.bean.ScreenBean;
import com.mobile.cloudcubic.home.material.purchase.NewPurchasePagerActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.NewServicePurchaseActivity;
import com.mobile.cloudcubic.home.project.change.AddReduceChangeProjectActivity;
import com.mobile.cloudcubic.home.project.change.HaierProjectChangeFragment;
import com.mobile.cloudcubic.home.project.change.ProjectChangeOldFragment;
import com.mobile.cloudcubic.home.project.change.entity.ChangeType;
import com.mobile.cloudcubic.home.project.dynamic.fragment.AcceptanceFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ConsumptionListFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DelayFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DesignSchemeFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DistributeLeafletsFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.DynamicFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.EvaluateFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.FileFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.GroupConversationFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.HaierProgressFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.HaierVideoFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.MaterialSubscribeFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.MaterialsFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.NailSupplyFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.OrderFormFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.OwnerSelectionNewFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.PickingFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProgressFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.QuoteBookFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.RectificationFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ScoreFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.SignHarvestFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.SiteInspectionFragment;
import com.mobile.cloudcubic.home.project.dynamic.fragment.VideoFileFragment;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.home.project.inspection.AddDiscipLineRecordActivity;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.fragment.ServiceComplaintHomeFragment;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.InputView;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.tencent.imsdk.v2.V2TIMManager;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: 项目动态
 */
public class ProjectSummaryActivity extends BaseFragmentObjectActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener,AdapterView.OnItemClickListener {

    private Context context = this;
    /**
     * Tab labels in display order. Their indices line up with mFragmentList, the tab TextViews in
     * horizonLinear and mScreenList. Every handler that calls toplist.get(currentIndex) or
     * toplist.get(position) depends on that alignment, so a label added here needs a matching
     * branch in initFragement.
     */
    private List<String> toplist = new ArrayList<String>();
    private TextView signTv, titleTv;
    /**
     * v, layoutInflater, builder and alertDialog belong to the filter dialog built lazily by
     * showSignsDialog. A non-null alertDialog means "already built". The reset button and
     * onEventMainThread set it back to null to force a rebuild.
     */
    private View v;
    private LayoutInflater layoutInflater;
    private android.app.AlertDialog.Builder builder;
    private android.app.AlertDialog alertDialog;
    private ViewPager mPager;//页卡内容
    private List<Fragment> mFragmentList;// Tab页面列表
    private AppFragmentAdapter mFragmentAdapter;//ViewPager适配器
    /**
     * Indicator under the tabs; onPageScrolled moves it by changing its left margin, and
     * initTabLineWidth sets its width to screenWidth / index.
     */
    private ImageView mTabLineIv;// 动画图片
    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    private TextView projectNameTv, ownerNameTv, ownerPhoneTv;
    private ImageSelectView mSelectView;
    private LinearLayout projectaddLinear, mBottomLinear;
    private TextView mSubmitTx, mResetTx, mProjectAdd, mProjectAdd1, mProjectAdd2;
    /**
     * Image-picker dialog built once in initView; the 方案 and 预算 branches of the projectadd1 click
     * show it.
     */
    private AlertDialog alert;
    private LinearLayout work_lable_linear;
    private View mViewList, close_view, lable_view, mBottomView;
    private View projectSign, view2, detailsView;
    private TextView signView, signDetailsTv;

    /**
     * Static so the static setVisibility can reach them without an instance. initView assigns
     * them, so they always point at the views of the most recently created instance.
     */
    private static LinearLayout dynamicProjectLinear, dynamicProjectTitleContentLinear;
    private AllCustomerScreenAdapter mTypeAdapter;//动态参数适配器
    private ListViewScroll mTypeChildList;//固定显示
    private AllCustomerScreenTextAdapter mAdapter;// 适配器
    private GridViewScroll screen_grid_view;//布局显示

    private int isFree;
    /**
     * Number of tabs that share the visible strip width. With 5, each tab is screenWidth / 5 wide.
     * onEventMainThread sets it to 1, which changes later indicator maths in onPageScrolled but
     * not the tab views already created.
     */
    private int index = 5;
    /**
     * currentIndex changes only in onPageSelected and is read by the action buttons and the
     * 20840/310 callbacks. isFileIntent comes from the "fileId" extra; values 1 to 8 pick a target
     * tab and anything else falls back to pd_Jump.
     */
    private int currentIndex, isFileIntent;//跳转到指定界面 1 文件 2 选材 3变更  isFileIntent
    /**
     * Stays 0 when the caller passed the id as a string. In that case projectIdStr is used in the
     * URLs until the 357 response overwrites projectId.
     */
    private int projectId;
    private String projectIdStr;//权限id
    private String projectName;
    InputView inputView;
    private List<ChangeType> changeTypes = new ArrayList<>();
    private String clientMobile;
    /**
     * Label of the tab to open when isFileIntent is not 1 to 8. It is matched by exact string
     * equality against toplist.
     */
    private String pd_Jump = "动态";// 用于指定跳转指定页卡
    /**
     * These four labels are renamed for app pack type 13. Tab creation, button rules and help keys
     * all compare against these variables, so the renamed tabs keep their behaviour.
     */
    private String jdName = "进度";//进度
    private String jkName = "监控";//监控
    private String yqName = "延期";//延期
    private String pfName = "评分";//评分
    /**
     * When 1, the bottom bar and the projectadd button stay hidden on the 签收 and 订单 tabs.
     */
    private int isStatisticsShow;//业主签收台账权限，1表示有
    /**
     * Entries of the header grid, one per tab, filled only when there are more than six tabs. A
     * state of 1 marks the highlighted entry.
     */
    private List<ChangeScreen> mScreenList = new ArrayList<ChangeScreen>();
    private LableFlowLayout flowLayout;
    /**
     * Purchase types from response 389. The 申购 action sheet is built from this list, so it is
     * empty until that response arrives.
     */
    private List<AllTitleBar> mPurchase = new ArrayList<>();//申购数据
    /**
     * Bound to the looper of the thread that creates the activity, the main thread here. builder()
     * uses it to delay the keyboard call.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Blocks repeated create-group requests. It is set in the details_rela click and cleared by
     * the 338 response or by any failure.
     */
    private boolean isCreateGroup=false;//是否创建群
    /**
     * Filter group name mapped to the selected ids string. The same map is handed to
     * AllCustomerScreenAdapter in showSignsDialog, so selections the adapter writes are what
     * submit_tx reads.
     */
    private HashMap<String, String> stateselectId = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the extra is missing or was put as a string; both cases fall back to
        // projectIdStr below.
        projectId = getIntent().getIntExtra("projectId", 0);
        isFileIntent = getIntent().getIntExtra("fileId", 0);
        pd_Jump = getIntent().getStringExtra("pd_Jump");
        // Utils.usermobile and Utils.versionname are static fields, so these values outlive this
        // activity and are visible to any other code that reads them.
        Utils.usermobile = getIntent().getStringExtra("requestMobile");
        Utils.versionname = getIntent().getStringExtra("versionname");
        // Runs before initView starts the request, so the renamed labels are in place before the
        // 357 callback builds any tab.
        if (ProjectDisUtils.getAppPackType() == 13) {
            jdName = "可视";
            jkName = "直播";
            yqName = "拖期";
            pfName = "评价";
        }
        // getStringExtra returns null when the extra is absent; the default makes the final tab
        // lookup in onSuccess compare against a real label.
        if (TextUtils.isEmpty(pd_Jump)) {
            pd_Jump = "动态";
        }
        // If neither extra is present, projectIdStr stays null and string concatenation puts the
        // text "null" into the request URLs.
        if (projectId == 0) {
            projectIdStr = getIntent().getStringExtra("projectId");
        }
        setOperationImage1(R.mipmap.icon_all_share);
        initView();
        // Registered after the views exist; onEventMainThread receives ArrayList events, and
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout that every findViewById in initView reads from.
        setContentView(R.layout.home_project_dynamic_summary_activity);
    }

    /**
     * Static context for the static setVisibility, which needs it for dip-to-pixel conversion.
     */
    private static Context mContext;

    /**
     * 初始化基本布局
     */
    private void initView() {
        mContext = this;
        // Header grid listing every tab label. onItemClick on it switches pages and it is
        // populated only for more than six tabs.
        screen_grid_view = (GridViewScroll) findViewById(R.id.screen_grid_view);
        screen_grid_view.setOnItemClickListener(this);
        mAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        screen_grid_view.setAdapter(mAdapter);
        // mViewList is the overlay behind the label panel; lable_view opens both, while list_view
        // and close_view close them (see onClick).
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        work_lable_linear = (LinearLayout) findViewById(R.id.work_lable_linear);
        lable_view = findViewById(R.id.lable_view);
        close_view = findViewById(R.id.close_view);
        lable_view.setOnClickListener(this);
        close_view.setOnClickListener(this);
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);//滑动线条
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        projectSign = findViewById(R.id.project_sign_details);
        detailsView = findViewById(R.id.details_rela);
        signView = (TextView) findViewById(R.id.project_sign);
        signDetailsTv = (TextView) findViewById(R.id.id_sign_text);
        mBottomLinear = (LinearLayout) findViewById(R.id.bottom_linear);
        projectaddLinear = (LinearLayout) findViewById(R.id.projectadd_linear);
        mProjectAdd = (TextView) findViewById(R.id.projectadd);
        mProjectAdd1 = (TextView) findViewById(R.id.projectadd1);
        mProjectAdd2 = (TextView) findViewById(R.id.projectadd2);
        view2 = findViewById(R.id.view2);
        mBottomView = findViewById(R.id.bottom_view);
        dynamicProjectLinear = (LinearLayout) findViewById(R.id.dynamic_project_linear);
        dynamicProjectTitleContentLinear = (LinearLayout) findViewById(R.id.dynamic_project_title_content_linear);
        // Records the header's measured height before every draw and returns true so drawing goes
        // ahead. The listener stays registered, so isHeight follows layout changes and gives
        // setVisibility its slide distance.
        dynamicProjectTitleContentLinear.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                isHeight = dynamicProjectTitleContentLinear.getMeasuredHeight();
                return true;
            }
        });
        projectNameTv = ((TextView) findViewById(R.id.project_name));
        ownerNameTv = (TextView) findViewById(R.id.owner_name);
        ownerPhoneTv = (TextView) findViewById(R.id.owner_telphone);
        // The right title icon is shown for every package except this one, and onIntentClick
        // applies the same check before opening the details screen.
        if (!ProjectDisUtils.getPackName().equals("com.mobile.haier")) {
            setOperationImage(R.mipmap.pd_home_icon);//右事图标

        }
        // URL choice. Pack type 13 uses the tablist action, and with condition 1 it adds a from
        // value that defaults to 3. Example: no "from" extra gives &from=3, but the second read
        // (default 0) returns 0, so if the TestingCl preference is 1 the plain tablist URL is used
        // instead.
        String url = "/newmobilehandle/projectdynamic.ashx?action=projectdetail";
        if (ProjectDisUtils.getAppPackType() == 13) {
            url = "/haier/work_site.ashx?action=tablist";
            int isHaierType = ProjectDisUtils.getHaierCondition();
            if (isHaierType == 1) {
                url = "/haier/work_site.ashx?action=tablist&from=" + getIntent().getIntExtra("from", 3);
                if (getIntent().getIntExtra("from", 0) == 0) {
                    if (SharePreferencesUtils.getBasePreferencesInteger(this, "TestingCl") == 1) {
                        url = "/haier/work_site.ashx?action=tablist";//未传来源且已标记 TestingCl 时不带 from
                    }
                }
            }

        }
        // onSuccess and onFailure both hide this loading dialog first, whatever the request code.
        setLoadingDiaLog(true);
        // Request code 357 drives the whole screen build in onSuccess; its failure closes the
        // activity in onFailure.
        if (projectId == 0) {
            _Volley().volleyRequest_GET(url + "&projectId=" + projectIdStr, 357, this);
        } else {
            _Volley().volleyRequest_GET(url + "&projectId=" + projectId, 357, this);
        }
        projectSign.setOnClickListener(this);
        detailsView.setOnClickListener(this);
        ownerPhoneTv.setOnClickListener(this);
        signView.setOnClickListener(this);
        mProjectAdd.setOnClickListener(this);
        mProjectAdd1.setOnClickListener(this);
        mProjectAdd2.setOnClickListener(this);
        // Picker view shown inside alert: at most 9 images in the grid, watermark flag 1, white
        // background and no margins.
        mSelectView = new ImageSelectView(this);
        mSelectView.clearStyle(R.color.white);
        mSelectView.clearMargin();
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        // The camera tap opens the multi-image selector and passes the current selection so it
        // reopens pre-checked. The result comes back to onActivityResult with request code 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ProjectSummaryActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        // Not cancelable, so it closes only through its buttons. Cancel empties the selection;
        // confirm starts the upload.
        alert = new AlertDialog(this);
        alert.builder().setProgress(mSelectView).setCancelable(false).
                setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        if (mSelectView.getResults().size() > 0) {
                            mSelectView.setResults(new ArrayList<String>());
                        }
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        // The loading text changes only when images are selected, but the upload
                        // starts either way. With an empty list the 20840 handler returns before
                        // posting anything.
                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        // Request code 20840; the response body is taken as the uploaded path and
                        // handled in onSuccess.
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, ProjectSummaryActivity.this);
                    }
                });
    }

    /**
     * 底部输入弹窗
     */
    void builder() {
        // Bottom popup holding an InputView. It is focusable so the edit text can take input, and
        // the keyboard is raised shortly after showing.
        PopupWindow popuWindow = new PopupWindow(context, null, R.style.menuWindowStyle);
        popuWindow.setOutsideTouchable(false);
        popuWindow.setTouchable(true);
        popuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //pop布局，将先前的view转为 LayoutInflater
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = view.findViewById(R.id.input_view);

        //将生成的布局添加到pop控件中
        popuWindow.setContentView(view);
        // A background drawable lets the popup handle outside touches and the back key on older
        // platform versions.
        popuWindow.setBackgroundDrawable(new BitmapDrawable());
        // 键盘无遮挡
        popuWindow.setFocusable(true);
        popuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // setSoftInputMode replaces the whole mode, so this second call leaves only ADJUST_RESIZE
        // in effect.
        popuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popuWindow.showAtLocation(mPager, Gravity.BOTTOM, 0, 0);
        // Delayed 150 ms so the keyboard request runs after showAtLocation has put the popup's
        // edit text on screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(ProjectSummaryActivity.this, inputView.getEditText()); //强制显示键盘
            }
        }, 150);
    }

    /**
     * 表头筛选点击
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Closes the label panel first on every tap.
        mViewList.setVisibility(View.GONE);
        work_lable_linear.setVisibility(View.GONE);
        ChangeScreen entity = mScreenList.get(i);
        // The tapped entry's state is read before all states are cleared, so a second tap on the
        // highlighted entry only removes the highlight and keeps the current page.
        int tag=entity.state;
        for (int j = 0; j < mScreenList.size(); j++) {
            mScreenList.get(j).state = 0;
        }
        if(tag==1){
            mAdapter.notifyDataSetChanged();
            return;
        }
        // Grid position equals page index because mScreenList was built from toplist in order.
        // Example: tapping entry 3 with state 0 clears all, moves the pager to page 3 and marks
        // entry 3 with state 1.
        mPager.setCurrentItem(i);
        entity.state = 1;
        mScreenList.set(i,entity);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化显示模块
     */
    private void initFragement(int size) {
        // Builds exactly one fragment per label, in toplist order, by testing the label against
        // each branch in turn. The first matching branch wins: in pack type 13 pfName equals "评价",
        // so that tab reaches the 评价 branch and gets an EvaluateFragment.
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < size; i++) {
            if (toplist.get(i).equals("动态")) {
                DynamicFragment dynamicfragment = new DynamicFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", projectId);
                dynamicfragment.setArguments(bundle);
                mFragmentList.add(dynamicfragment);
            } else if (toplist.get(i).equals(jdName)) {
                //进度
                if (ProjectDisUtils.getAppPackType() == 13) {
                    HaierProgressFragment haierProgressFragment = new HaierProgressFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("projectId", projectId);
                    haierProgressFragment.setArguments(bundle);
                    mFragmentList.add(haierProgressFragment);
                } else {
                    ProgressFragment dynamicfragment = new ProgressFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("projectId", projectId);
                    dynamicfragment.setArguments(bundle);
                    mFragmentList.add(dynamicfragment);
                }
            } else if (toplist.get(i).equals(yqName)) {
                //延期
                DelayFragment delayFragment = DelayFragment.newInstance(projectId);
                mFragmentList.add(delayFragment);
            } else if (toplist.get(i).equals("变更")) {
                //项目变更
                if (ProjectDisUtils.getAppPackType() == 13) {
                    HaierProjectChangeFragment homeProjectChange = HaierProjectChangeFragment.newInstance(projectId);
                    mFragmentList.add(homeProjectChange);
                } else {
                    ProjectChangeOldFragment homeProjectChange = ProjectChangeOldFragment.newInstance(projectId);
                    mFragmentList.add(homeProjectChange);
                }
            } else if (toplist.get(i).equals("验收")) {
                //验收
                AcceptanceFragment acceptancefragment = AcceptanceFragment.newInstance(projectId);
                mFragmentList.add(acceptancefragment);
            } else if (toplist.get(i).equals("评价")) {
                //评价
                EvaluateFragment evaluatefragment = EvaluateFragment.newInstance(projectId);
                mFragmentList.add(evaluatefragment);
            } else if (toplist.get(i).equals("整改")) {
                //整改
                RectificationFragment evaluatefragment = RectificationFragment.newInstance(projectId);
                mFragmentList.add(evaluatefragment);
            } else if (toplist.get(i).equals(pfName)) {
                //评分
                ScoreFragment evaluatefragment = ScoreFragment.newInstance(projectId);
                mFragmentList.add(evaluatefragment);
            } else if (toplist.get(i).equals("赏罚")) {
                //赏罚
                SiteInspectionFragment evaluatefragment = SiteInspectionFragment.newInstance(projectId);
                mFragmentList.add(evaluatefragment);
            } else if (toplist.get(i).equals("派单")) {
                //派单
                DistributeLeafletsFragment evaluatefragment = DistributeLeafletsFragment.newInstance(projectId);
                mFragmentList.add(evaluatefragment);
            } else if (toplist.get(i).equals("方案")) {
                //设计方案
                DesignSchemeFragment evaluatefragment = DesignSchemeFragment.newInstance(projectId);
                mFragmentList.add(evaluatefragment);
            } else if (toplist.get(i).equals("预算")) {
                //预算
                QuoteBookFragment evaluatefragment = QuoteBookFragment.newInstance(projectId);
                mFragmentList.add(evaluatefragment);
            } else if (toplist.get(i).equals("文件")) {
                //文件
                FileFragment evaluatefragment = FileFragment.newInstance(projectId);
                mFragmentList.add(evaluatefragment);
            } else if (toplist.get(i).equals("领料")) {
                //领料
                PickingFragment evaluatefragment = PickingFragment.newInstance(projectId);
                mFragmentList.add(evaluatefragment);
            } else if (toplist.get(i).equals("申购")) {
                //申购
                MaterialSubscribeFragment materialSubscribefragment = MaterialSubscribeFragment.newInstance(projectId,0);
                mFragmentList.add(materialSubscribefragment);
            } else if (toplist.get(i).equals("消耗")) {
                //消耗
                ConsumptionListFragment consumptionListfragment = ConsumptionListFragment.newInstance(projectId,projectNameTv.getText().toString());
                mFragmentList.add(consumptionListfragment);
            } else if (toplist.get(i).equals("材料")) {
                //材料
                MaterialsFragment materialsFragment = MaterialsFragment.newInstance(projectId);
                mFragmentList.add(materialsFragment);
            } else if (toplist.get(i).equals("订单")) {
                //订单
                OrderFormFragment orderFormFragment = OrderFormFragment.newInstance(projectId);
                mFragmentList.add(orderFormFragment);
            } else if (toplist.get(i).equals("甲供")) {
                //甲供
                NailSupplyFragment nailSupplyFragment = NailSupplyFragment.newInstance(projectId);
                mFragmentList.add(nailSupplyFragment);
            } else if (toplist.get(i).equals("选材")) {
                //业主选材
                OwnerSelectionNewFragment ownerSelectionfragment = OwnerSelectionNewFragment.newInstance(projectId, projectName);
                mFragmentList.add(ownerSelectionfragment);
            } else if (toplist.get(i).equals("签收")) {
                //签收
                SignHarvestFragment signHarvestFragment = SignHarvestFragment.newInstance(projectId);
                mFragmentList.add(signHarvestFragment);
            } else if (toplist.get(i).equals(jkName)) {
                //监控
                if (ProjectDisUtils.getAppPackType() == 13) {
                    HaierVideoFragment haierVideoFragment = HaierVideoFragment.newInstance(projectId);
                    mFragmentList.add(haierVideoFragment);
                } else {
                    VideoFileFragment videoFileFragment = VideoFileFragment.newInstance(projectId);
                    mFragmentList.add(videoFileFragment);
                }
            } else if (toplist.get(i).equals("反馈")) {
                ServiceComplaintHomeFragment complaintHistoryFragment = new ServiceComplaintHomeFragment().newInstance(99,0,projectId,projectName);
                mFragmentList.add(complaintHistoryFragment);
            }else if(toplist.get(i).equals("群组"))
            {
                //群组
                GroupConversationFragment evaluatefragment = new GroupConversationFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", projectId);
                // String concatenation turns a null projectName into the text "null" instead of
                // passing null.
                bundle.putString("projectName", projectName+"");
                evaluatefragment.setArguments(bundle);
                mFragmentList.add(evaluatefragment);
            }
        }
        // The adapter takes the list built above, so page i shows the fragment for toplist.get(i).
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        // The listener is attached only after this call, so no onPageSelected fires for the first
        // page. Any later setCurrentItem(0) is a no-op for an already-current page, so page 0's
        // button layout is whatever initView and the response handler left.
        mPager.setCurrentItem(0);
        // Keeps every page alive, so no fragment is destroyed and recreated while swiping between
        // distant tabs.
        mPager.setOffscreenPageLimit(size);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    protected String setTitleString() {
        return "项目";
    }

    @Override
    protected void onDestroy() {
        // Clears the fragment list, unregisters from EventBus to match onCreate, and logs out of
        // the IM manager with no callback.
        super.onDestroy();
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }
        EventBus.getDefault().unregister(this);
        V2TIMManager.getInstance().logout(null);
        System.gc();
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Same package check as the icon in initView. CLEAR_TOP reuses an existing details screen
        // in the task instead of stacking another one.
        if (!ProjectDisUtils.getPackName().equals("com.mobile.haier")) {
            Intent intent = new Intent(this, ProjectDetailsActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("pd_details", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onIntentClick1(View v) {
        // Share target depends on the page. Page 0 always sends shareDynamic even when its label
        // is not 动态, while 进度-type and 验收 pages send their own action. onPageSelected shows the
        // share icon only on these pages.
        if (mPager.getCurrentItem() == 0) {
            BRConstants.sendBroadcastActivity(ProjectSummaryActivity.this, new String[]{"shareDynamic"});
        } else if (toplist.get(mPager.getCurrentItem()).equals(jdName)) {
            BRConstants.sendBroadcastActivity(ProjectSummaryActivity.this, new String[]{"shareNode"});
        } else if (toplist.get(mPager.getCurrentItem()).equals("验收")) {
            BRConstants.sendBroadcastActivity(ProjectSummaryActivity.this, new String[]{"shareAcceptance"});
        }
    }

    @Override
    public void onSuccess(String resault, int requesCode) {
        setLoadingDiaLog(false);
        if (requesCode == 357) {
            // The change-type request (355) goes out before the response status is checked, so it
            // is sent even when the detail call returns an error.
            if (projectId == 0) {
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changetypelist&projectId=" + projectIdStr, 355, this);//变更类型
            } else {
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changetypelist&projectId=" + projectId, 355, this);//变更类型
            }
            try {
                //获取当前进程的ID
                int pid = android.os.Process.myPid();
                if(!Utils.isUser(this))
                {
                    finish();
                    System.exit(0);
                    return;
                }
                // Looks up this process's name among the running processes; it stays "" if no
                // entry has our pid.
                String processName = "";
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                    if (process.pid == pid) {
                        processName = process.processName;
                    }
                }
                Map<String, Object> params = new HashMap<>();
                params.put("module", "ProjectSummary");
                params.put("process", pid + "");
                // Registers this pid with the server under module ProjectSummary. No onSuccess
                // branch handles 5513, so its response only hides the loading dialog.
                _Volley().volleyStringRequest_POST("/newmobilehandle/androidProcessTemp.ashx?action=add", 5513, params, this);//进程
                // Saves the pid and process name under the dynamic-screen keys through
                // Utils.setChildProcess.
                Utils.setChildProcess(this, "int_params_process_dynamic_id", pid, "string_params_process_dynamic_name", processName);//进程id
                // Purchase types for the 申购 action sheet; parsed by the 389 branch.
                if (projectId == 0) {
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getcreaterequestlist&projectId=" + projectIdStr, 389, this);
                } else {
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getcreaterequestlist&projectId=" + projectId, 389, this);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            JSONObject obj = Utils.jsonIsTrue(resault);
            if (obj.getIntValue("status") == 200) {
                JSONObject jsonObject = obj.getJSONObject("data");
                // Overwrites projectId with the server's value, so a caller that passed only a
                // string id gets a numeric id for every later request, fragment and intent.
                projectId = jsonObject.getIntValue("projectId");
                //权限主体
                SharePreferencesUtils.setBasePreferencesStr(ProjectSummaryActivity.this, "permission_params_companyname", jsonObject.getString("choseChilCompanyName"));
                SharePreferencesUtils.setBasePreferencesStr(ProjectSummaryActivity.this, "permission_params_ex_companyname", jsonObject.getString("companyName"));
                projectName = jsonObject.getString("projectName");
                try {
                    SharePreferencesUtils.setBasePreferencesStr(ProjectSummaryActivity.this, "mProjectName", projectName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String clientName = jsonObject.getString("clientName");
                clientMobile = jsonObject.getString("clientMobile");
                isFree = jsonObject.getIntValue("isFree");
                // getIntValue returns 0 for a missing key, so any flag the server omits counts as
                // "show".
                int isShowProjectDynamic = jsonObject.getIntValue("isShowProjectDynamic");//0显示 1不显示
                int isShowConstructionschedule = jsonObject.getIntValue("isShowConstructionschedule");//0显示 1不显示
                int isShowProjectRemould = jsonObject.getIntValue("isShowProjectRemould");//0显示 1不显示
                int isShowDelay = jsonObject.getIntValue("isShowDelay");//0显示 1不显示
                int isShowProjectChange = jsonObject.getIntValue("isShowProjectChange");//0显示 1不显示
                int isShowAccept = jsonObject.getIntValue("isShowAccept");//0显示 1不显示
                int isShowEvaluation = jsonObject.getIntValue("isShowEvaluation");//0显示 1不显示
                int isShowScore = jsonObject.getIntValue("isShowScore");//0显示 1不显示
                int isShowXJ = jsonObject.getIntValue("isShowXJ");//0显示 1不显示
                int isShowFile = jsonObject.getIntValue("isShowFile");//0显示 1不显示
                int isShowDesign = jsonObject.getIntValue("isShowDesign");//0显示 1不显示
                int isShowYS = jsonObject.getIntValue("isShowYS");//0显示 1不显示
                int isShowCLPS = jsonObject.getIntValue("isShowCLPS"); //签收
                int isShowCLSG = jsonObject.getIntValue("isShowCLSG"); //申购
                int isShowXH = jsonObject.getIntValue("isShowXH"); //消耗
                int isShowGoodsList = jsonObject.getIntValue("isShowGoodsList"); //材料
                int isShowSaleBill = jsonObject.getIntValue("isShowSaleBill"); //领料
                int isShowGoodsOrder = jsonObject.getIntValue("isShowGoodsOrder"); //订单
                int isShowJG = jsonObject.getIntValue("isShowJG"); //甲供
                int isShowClientChonseGoods = jsonObject.getIntValue("isShowClientChonseGoods"); //业主选材
                int isShowMonitor = jsonObject.getIntValue("isShowMonitor"); //监控
                int isShowPD = jsonObject.getIntValue("isShowPD"); //派单
                int isShowComplaint = jsonObject.getIntValue("isShowComplaint"); //反馈
                int isShowGroup = jsonObject.getIntValue("isShowGroup"); //群组
                isStatisticsShow = jsonObject.getIntValue("isStatisticsShow"); //业主签收台账有无权限//1表示有
                //初始化 0显示 1不显示
                projectNameTv.setText(projectName);
                ownerNameTv.setText("业主：" + clientName);
                ownerPhoneTv.setText(clientMobile);
                //隐藏屏蔽
                if (ProjectDisUtils.getAppPackType() == 13) {
                    signView.setVisibility(View.GONE);
                    DynamicView.dynamicMarginRela(0, Utils.dip2px(this, 50), 0, 0, dynamicProjectLinear);
                    mBottomLinear.setVisibility(View.GONE);
                    mBottomView.setVisibility(View.GONE);
                }
                // The order of these checks is the tab order on screen; only the monitor tab can
                // be moved ahead.
                if (isShowProjectDynamic == 0) {
                    toplist.add("动态");
                    //动态  特殊tag处理
                    if (ProjectDisUtils.getAppPackType() == 13) {
                        signView.setVisibility(View.VISIBLE);
                        mBottomLinear.setVisibility(View.VISIBLE);
                        mBottomView.setVisibility(View.VISIBLE);
                        DynamicView.dynamicMarginRela(0, Utils.dip2px(this, 50), 0, Utils.dip2px(this, 51), dynamicProjectLinear);
                    }
                }
                if (isShowConstructionschedule == 0) {
                    toplist.add(jdName);
                }
                if (isShowDelay == 0) {
                    toplist.add(yqName);
                }
                if (isShowProjectChange == 0) {
                    toplist.add("变更");
                }
                if (isShowAccept == 0) {
                    toplist.add("验收");
                }
                if (isShowEvaluation == 0) {
                    toplist.add("评价");
                }
                if (isShowProjectRemould == 0) {
                    toplist.add("整改");
                }
                if (isShowScore == 0) {
                    toplist.add(pfName);
                }
                if (isShowXJ == 0) {
                    toplist.add("赏罚");
                }
                if (isShowDesign == 0) {
                    toplist.add("方案");
                }
                if (isShowYS == 0) {
                    toplist.add("预算");
                }
                if (isShowFile == 0) {
                    toplist.add("文件");
                }
                if (isShowClientChonseGoods == 0) {
                    toplist.add("选材");
                }
                if (isShowCLSG == 0) {
                    toplist.add("申购");
                }
                if (isShowXH == 0) {
                    toplist.add("消耗");
                }
                if (isShowGoodsList == 0) {
                    toplist.add("材料");
                }
                if (isShowGoodsOrder == 0) {
                    toplist.add("订单");

                }
                if (isShowSaleBill == 0) {
                    toplist.add("领料");
                }
                if (isShowJG == 0) {
                    toplist.add("甲供");
                }
                if (isShowCLPS == 0) {
                    toplist.add("签收");
                }
                // Inserting at 0 shifts every label already added one place right. Example: [动态,
                // 可视] becomes [直播, 动态, 可视] when pack type 13, the package name matches and the
                // "from" extra is 1.
                if (isShowMonitor == 0 ) {
                    try {
                        if (ProjectDisUtils.getAppPackType() == 13 &&
                                ProjectDisUtils.getPackName().equals("com.mobile.haier")
                                && getIntent().getIntExtra("from", 0) == 1) {
                            toplist.add(0, jkName);//放到数组第一位
                        } else {
                            toplist.add(jkName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (isShowPD == 0) {
                    //派单
                    toplist.add("派单");
                }
                if (isShowComplaint == 0) {
                    //反馈
                    toplist.add("反馈");
                }
                if (isShowGroup == 0) {
                    //群组
                    toplist.add("群组");
                }


                //超过6个 收缩
                if (toplist.size() > 6) {
                    DynamicView.dynamicPadding(0, 0, ViewUtils.dip2px(this, 37), 0, horizonLinear);
                    horizonLinear.setBackgroundColor(ContextCompat.getColor(this, R.color.mTabBg));
                    lable_view.setVisibility(View.VISIBLE);
                    for (int i = 0; i < toplist.size(); i++) {
                        ChangeScreen changeScreen = new ChangeScreen();
                        changeScreen.id = i;
                        changeScreen.name =toplist.get(i);
                        mScreenList.add(changeScreen);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // Both calls are sized by toplist, so they must follow the label checks above and
                // run in this order before the jump below.
                initFragement(toplist.size());
                initTabLineWidth(toplist.size());//文件跳转这个需要获取 项目数据后 调用
                // Each fileId value from 1 to 8 names a label to open. If the label is absent, j
                // stays 0 and the first page is shown. Example: toplist [动态, 进度, 文件] with fileId 1
                // gives j = 2.
                if (isFileIntent == 1) {//文件跳转这个需要获取 项目数据后 调用
                    int j=0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals("文件")) {//滚动到文件
                            j=i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(j);
                } else if (isFileIntent == 2) {//选材
                    int j=0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals("选材")) {//滚动到选材
                            j=i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(j);
                } else if (isFileIntent == 3) {//变更
                    int j=0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals("变更")) {//滚动到变更
                            j=i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(j);
                } else if (isFileIntent == 4) {//赏罚
                    int j=0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals("赏罚")) {//滚动到赏罚
                            j=i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(j);
                } else if (isFileIntent == 5) {//签收
                    int j=0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals("签收")) {//滚动到签收
                            j=i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(j);
                } else if (isFileIntent == 6) {//验收
                    int j=0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals("验收")) {//滚动到验收
                            j=i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(j);
                }  else if (isFileIntent == 7) {//方案
                    int j=0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals("方案")) {//滚动到方案
                            j=i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(j);
                }
                else if (isFileIntent == 8) {//监控
                    int j=0;
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).equals(jkName)) {//监控
                            j=i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(j);
                } else {
                    try {
                        //跳转到指定 页卡
                        int j=0;
                        for (int i = 0; i < toplist.size(); i++) {
                            if (toplist.get(i).equals(pd_Jump)) {//指定页卡
                                j=i;
                                break;
                            }
                        }
                        mPager.setCurrentItem(j);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Status other than 200: shows the server message through DialogBox.alertFins and
                // builds no tabs.
                DialogBox.alertFins(this, obj.getString("msg"));
            }
        } else if (requesCode == 732) {
            JSONObject obj = Utils.jsonIsTrue(resault);
            if (obj.getIntValue("status") == 200) {
                DialogBox.alert(ProjectSummaryActivity.this, obj.getString("msg"));
            } else {
                DialogBox.alert(ProjectSummaryActivity.this, obj.getString("msg"));
            }
        } else if (requesCode == 20872) {
            JSONObject obj = Utils.jsonIsTrue(resault);
            if (obj.getIntValue("status") == 200) {
                Intent intent = new Intent();
                intent.setAction("ProgressFragmentReceiver");
                intent.putExtra("isRefresh", true);
                sendBroadcast(intent);
                DialogBox.alert(ProjectSummaryActivity.this, obj.getString("msg"));
            } else {
                DialogBox.alert(ProjectSummaryActivity.this, obj.getString("msg"));
            }
        } else if (requesCode == 355) {
            ChangeTypeBind(resault);
        } else if (requesCode == 20840) {
            //上传图片
            if (mSelectView.getResults().size() == 0) {
                return;
            }
            setLoadingDiaLog(true);
            mSelectView.setResults(new ArrayList<String>());
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("path", resault);
            if (toplist.get(currentIndex).equals("方案")) {
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/designschemeitem.ashx?action=add&pId=" + projectId, 310, param, this);
            } else {
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/proposedbookinfoitem.ashx?action=add&projectId=" + projectId, 310, param, this);
            }
        } else if (requesCode == 310) {
            JSONObject object = Utils.jsonIsTrue(resault);
            if (object.getIntValue("status") == 200) {
                if (toplist.get(currentIndex).equals("方案")) {
                    BRConstants.sendBroadcastActivity(ProjectSummaryActivity.this, new String[]{"project_DesignScheme"});
                } else {
                    BRConstants.sendBroadcastActivity(ProjectSummaryActivity.this, new String[]{"project_quoteBook"});
                }
                ToastUtils.showShortToast(this, object.getString("msg"));
                return;
            }
            DialogBox.alert(ProjectSummaryActivity.this, object.getString("msg"));
        } else if (requesCode == 312) {//方案预算删除
            JSONObject object = Utils.jsonIsTrue(resault);
            if (object.getIntValue("status") == 200) {
                ToastUtils.showShortToast(this, object.getString("msg"));
            } else {
                DialogBox.alert(ProjectSummaryActivity.this, object.getString("msg"));
            }
        }else if(requesCode==338)
        {
            //聊天室
            isCreateGroup=false;
            JSONObject object = Utils.jsonIsTrue(resault);
            if (object.getIntValue("status") == 200) {
                //创建后直接刷新群组 界面
                Intent intent= new Intent();
                intent.putExtra("projectId", projectId+"");
                intent.putExtra("projectName",projectName);
                intent.setAction("RongCloud.GroupIm");
                sendBroadcast(intent);
            } else {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        }else if(requesCode==389)
        {
            JSONObject object = Utils.jsonIsTrue(resault);
            if (object.getIntValue("status") == 200) {
                JSONObject row = JSON.parseObject(object.getString("data"));
                JSONArray jsonArray = JSON.parseArray(row.getString("rows"));
                if(jsonArray!=null)
                {
                    for (int i=0;i<jsonArray.size();i++)
                    {
                        // Each row is re-parsed from its string form, and rows that parse to null
                        // are skipped.
                        JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                        if (json != null) {
                            AllTitleBar titleBar = new AllTitleBar();
                            titleBar.id = (json.getIntValue("id"));
                            titleBar.name = (json.getString("name"));
                            mPurchase.add(titleBar);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Object resuklt, int requesCode) {
        isCreateGroup=false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, resuklt);
        if (requesCode == 357) {
            finish();
        }
    }

    /**
     * Rebuilds changeTypes from data.row, reading the "row" key here and not "rows" as in the 389
     * branch. A missing or empty array leaves the list empty, so the 变更 action sheet has no items.
     */
    public void ChangeTypeBind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(ProjectSummaryActivity.this, jsonObject.getString("msg"));
            return;
        }
        changeTypes.clear();
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        JSONArray jsonArray = JSON.parseArray(data.getString("row"));
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject typeJson = JSON.parseObject(jsonArray.get(i).toString());
                if (typeJson != null) {
                    ChangeType changeType = new ChangeType();
                    changeType.id = (typeJson.getIntValue("id"));
                    changeType.name = (typeJson.getString("name"));
                    changeTypes.add(changeType);
                }
            }
        }
    }

    /**
     * Filter groups copied from MaterialSubscribeFragment.entitys when the 申购 filter opens; reset
     * clears their states in place.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();//类型
    private ArrayList<String> selectId = new ArrayList<String>();   //状态选中多个之用

    @Override
    public void onClick(View v) {
        // Every tab TextView shares tvId and stores its page index as the tag. tvId is a final
        // field with a constant initializer, so it can be a case label.
        switch (v.getId()) {
            case tvId://选项卡
                try {
                    // A missing or non-Integer tag throws, and the empty catch ignores the tap.
                    Integer tag = (Integer) v.getTag();
                    mPager.setCurrentItem(tag);
                } catch (Exception e) {
                }
                break;
            case R.id.details_rela:
                // Ignores taps while a create-group request is in flight.
                if(isCreateGroup)
                    return;
                isCreateGroup=true;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=creategroup&&projectid=" + projectId, 338, this);
                break;
            // Opens the project bill of materials with source num 3. type is 1 on 申购 and 2 on 订单;
            // other tabs send no type.
            case R.id.projectadd: {//材料，工人工资~~
                // 跳转到项目的添加材料
                Intent intent = new Intent(this, BillOfMaterialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "项目材料");
                bundle.putInt("id", projectId);
                bundle.putInt("num", 3);//材料清单来源，1是服务维修，2是工单服务货物，3 是项目部分
                intent.putExtra("data", bundle);
                if (toplist.get(currentIndex).equals("申购")) {
                    intent.putExtra("type", 1);//1是申购入口，2是订单入口
                } else if (toplist.get(currentIndex).equals("订单")) {
                    intent.putExtra("type", 2);//1是申购入口，2是订单入口
                }
                startActivity(intent);
                break;
            }
            //赏罚增加
            case R.id.projectadd1://变更，整改，赏罚
                // projectadd1 does what the current tab's label calls for. A label with no branch
                // here does nothing.
                if (toplist.get(currentIndex).equals("赏罚")) {
                    // A bonus record (num 1) needs the inspection-role permission; without it only
                    // an alert is shown.
                    if (Utils.getPermission(ProjectSummaryActivity.this, "permission_params_inspection_role")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.setClass(ProjectSummaryActivity.this, AddDiscipLineRecordActivity.class);
                        bundle.putInt("id", projectId);
                        bundle.putInt("num", 1);
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                    } else {
                        DialogBox.alert(this, "暂无权限，无法添加!");
                    }
                } else if (toplist.get(currentIndex).equals("变更")) {
                    // One sheet item per change type from response 355. An item opens the
                    // add/reduce change screen with that type's id and name.
                    ActionSheetDialog builder = new ActionSheetDialog(this);
                    builder.builder();
                    builder.setCancelable(true);
                    builder.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < changeTypes.size(); i++) {
                        final ChangeType bill = changeTypes.get(i);
                        builder.addSheetItem(bill.name, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(ProjectSummaryActivity.this, AddReduceChangeProjectActivity.class);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("typeId", bill.id);
                                intent.putExtra("title", bill.name);
                                startActivity(intent);
                            }
                        });
                    }
                    builder.show();
                } else if (toplist.get(currentIndex).equals("整改")) {
                    Intent intent = new Intent(this, AddNoticeOfRectificationActivity.class);
                    intent.putExtra("projectId", projectId);
                    startActivity(intent);
                }  else if (toplist.get(currentIndex).equals("方案")) {
                    // 方案 and 预算 share the same picker dialog; the 20840 and 310 handlers tell them
                    // apart by the current tab.
                    alert.show();
                } else if (toplist.get(currentIndex).equals("预算")) {
                    alert.show();
                } else if (toplist.get(currentIndex).equals("申购")) {
                    // One item per purchase type from response 389. Ids 1 to 4 open material,
                    // service (type 1), device or worker-cost creation; any other id does nothing.
                    ActionSheetDialog builder = new ActionSheetDialog(this);
                    builder.builder();
                    builder.setTitle("请选择创建申购");
                    builder.setCancelable(true);
                    builder.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < mPurchase.size(); i++) {
                        // Copied to a final local so the listener can capture this iteration's
                        // index.
                        final  int finalI = i;
                        builder.addSheetItem(mPurchase.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (mPurchase.get(finalI).id== 1) {
                                    Intent intent = new Intent(ProjectSummaryActivity.this, NewPurchasePagerActivity.class);
                                    intent.putExtra("projectId", projectId);
                                    startActivity(intent);
                                } else if (mPurchase.get(finalI).id == 2) {
                                    //服务申购
                                    Intent intent = new Intent(ProjectSummaryActivity.this, NewServicePurchaseActivity.class);
                                    intent.putExtra("projectId", projectId);
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                }else if (mPurchase.get(finalI).id == 4) {
                                    //设备申购
                                    Intent intent = new Intent(ProjectSummaryActivity.this, NewDevicePurchaseActivity.class);
                                    intent.putExtra("projectId", projectId);
                                    startActivity(intent);
                                }else if (mPurchase.get(finalI).id == 3) {
                                    //工人工费
                                    Intent intent = new Intent(ProjectSummaryActivity.this, WorkerCostCreateActivity.class);
                                    intent.putExtra("projectId", projectId);
                                    intent.putExtra("projectAddress", projectName);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    builder.show();
                }
                break;
            case R.id.projectadd2:
                if (toplist.get(currentIndex).equals("申购")) {
                    //材料申购筛选
                    if (alertDialog == null) {
                        mScreenTypeEntity.clear();
                        for (int i = 0; i < MaterialSubscribeFragment.entitys.size(); i++) {
                            AllCustomerEntity entity = MaterialSubscribeFragment.entitys.get(i);
                            mScreenTypeEntity.add(entity);
                        }
                    }
                    showSignsDialog();
                } else {
                    // Every tab except 申购 takes this path, recording a penalty (num 2) under the
                    // same permission as the bonus.
                    if (Utils.getPermission(ProjectSummaryActivity.this, "permission_params_inspection_role")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.setClass(ProjectSummaryActivity.this, AddDiscipLineRecordActivity.class);
                        bundle.putInt("id", projectId);
                        bundle.putInt("num", 2);
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                    } else {
                        DialogBox.alert(this, "暂无权限，无法添加!");
                    }
                }
                break;
            // The project id travels in the isProject extra together with the project name.
            case R.id.project_sign://进入外勤签到
                startActivity(new Intent(this, FieldPunchTheClockStatisticsActivity.class)
                        .putExtra("title", "外勤签到").putExtra("isProject", projectId)
                        .putExtra("projectName", projectName));
                break;
            case R.id.project_sign_details://签到列表
                // 跳转到签到列表界面
                Intent intent = new Intent(this, SignListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "签到列表");
                bundle.putInt("id", projectId);
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.list_view:
                mViewList.setVisibility(View.GONE);
                work_lable_linear.setVisibility(View.GONE);
                break;
            case R.id.lable_view:
                //打开标签筛选

                mViewList.setVisibility(View.VISIBLE);
                work_lable_linear.setVisibility(View.VISIBLE);
                break;
            case R.id.close_view:
                mViewList.setVisibility(View.GONE);
                work_lable_linear.setVisibility(View.GONE);
                break;
            case R.id.owner_telphone://业主电话
                DialPhoneConstants.getInstance().setDial(ProjectSummaryActivity.this, clientMobile);
                break;
            // Reset dismisses and drops the dialog, clears both selection stores and zeroes every
            // entry's state. showSignsDialog then builds a fresh dialog from the cleared data.
            case R.id.reset_tx:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                alertDialog = null;
                selectId.clear();
                stateselectId.clear();
                //重置处理逻辑
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {//类型
                    List<ChangeScreen> mScreenList = mScreenTypeEntity.get(i).mScreenList;
                    for (int j = 0; j < mScreenList.size(); j++) {
                        mScreenList.get(j).state = 0;
                    }
                }
                //重新弹窗填充
                showSignsDialog();
                break;
            // Submit keeps the dialog instance, so reopening shows the same picks. A missing group
            // becomes "" and the ScreenBean goes out on EventBus for subscribers to filter with.
            case R.id.submit_tx:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                //给出数据处理
                String sstatus = stateselectId.get("劳务申购");
                String clstatus = stateselectId.get("材料申购");//材料
                String gfstatus = stateselectId.get("工人工费");
                String sbstatus = stateselectId.get("设备申购");
                String btypes = stateselectId.get("单据类型");
                ScreenBean bean = new ScreenBean();
                bean.sgstatus = sstatus == null ? "" : sstatus;//劳务
                bean.sgclstatus = clstatus == null ? "" : clstatus;//材料
                bean.grgfstatus = gfstatus == null ? "" : gfstatus;//工人工费
                bean.sbsgstatus = sbstatus == null ? "" : sbstatus;//设备
                bean.btype = btypes == null ? "" : btypes;//单据类型
                EventBus.getDefault().post(bean);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox tag is its index in stringList, set in showSignsDialog.
        // ArrayList.remove(Object) removes only the first equal id.
        if (isChecked) {
            selectId.add(stringList.get((Integer) buttonView.getTag()).id);
        } else {
            selectId.remove(stringList.get((Integer) buttonView.getTag()).id);
        }
    }

    /**
     * Source of the checkbox labels in the filter dialog; one checkbox is inflated per entry when
     * the dialog is built.
     */
    private List<SignInfo> stringList = new ArrayList<SignInfo>();

    /**
     * 弹层 详情 选择 类型和状态
     */
    private void showSignsDialog() {
        // Built only when alertDialog is null; later calls reuse the same dialog and view, keeping
        // their selection state.
        if (alertDialog == null) {
            layoutInflater = LayoutInflater.from(this);
            v = layoutInflater.inflate(R.layout.home_project_dynamic_select_sign_dialog, null);
            builder = new android.app.AlertDialog.Builder(this, R.style.ActionSheetDialogStyle);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            flowLayout = (LableFlowLayout) v.findViewById(R.id.flow_sign);
            flowLayout.removeAllViews();
            // 类型弹层
            mTypeChildList = (ListViewScroll) v.findViewById(R.id.typechild_list);
            // Receives stateselectId itself, so the adapter and submit_tx work on one shared map.
            mTypeAdapter = new AllCustomerScreenAdapter(ProjectSummaryActivity.this, mScreenTypeEntity, stateselectId);
            mTypeChildList.setAdapter(mTypeAdapter);
            mResetTx = (TextView) v.findViewById(R.id.reset_tx);
            mSubmitTx = (TextView) v.findViewById(R.id.submit_tx);
            titleTv = v.findViewById(R.id.tv_title);
            signTv = v.findViewById(R.id.tv_sign);
            signTv.setVisibility(View.INVISIBLE);
            titleTv.setText("选择状态");
            mResetTx.setOnClickListener(this);
            mSubmitTx.setOnClickListener(this);
            for (int i = 0; i < stringList.size(); i++) {
                View inflate = layoutInflater.inflate(R.layout.home_project_dynamic_check_sign, null);
                CheckBox checkBox = inflate.findViewById(R.id.check_sign);
                checkBox.setText(stringList.get(i).name);
                checkBox.setTag(i);
                checkBox.setOnCheckedChangeListener(this);
                flowLayout.addView(inflate);
            }
        }
        // setContentView runs after show() so the custom view replaces the AlertDialog's default
        // content. Then the window is anchored to the bottom at full width.
        alertDialog.show();
        alertDialog.setContentView(v);
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // dialog显示在底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * 筛选条件变化时重置选择状态
     */
    public void onEventMainThread(ArrayList<AllCustomerEntity> arrayList) {
        // EventBus delivers any posted ArrayList here on the main thread, since the subscription
        // is keyed by the erased ArrayList type. It clears the selections, sets index to 1 and
        // drops the dialog so the next filter opening recopies entitys.
        selectId.clear();
        stateselectId.clear();
        index = 1;
        alertDialog = null;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves the indicator with the drag. position equals currentIndex when moving right and
        // currentIndex - 1 when moving left. If neither matches, the margin stays unchanged.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        //position 当前选项卡位置 0—size-1   position+1 下一个选项卡  在两个选项卡之间滑动，  positionOffset 经过当前选项卡移动百分比
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {//由左往右
                // Mixes a double tab width with an integer one. Example: screenWidth 969, index 5,
                // currentIndex 2, offset 0.5 gives 0.5 * 193.8 + 2 * 193 = 482.9, stored as 482.
                layoutParams.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            } else if (currentIndex == i && position == i - 1) {//由右往左
                // Example, moving left from currentIndex 2 with positionOffset 0.75: -(0.25) *
                // 193.8 + 386 = 337.55, stored as 337.
                layoutParams.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(layoutParams);


    }

    @Override
    public void onPageSelected(int nowIndex) {
        // Same page set as onIntentClick1: the share icon shows only where a share broadcast is
        // sent.
        if(nowIndex==0||toplist.get(nowIndex).equals(jdName)||toplist.get(nowIndex).equals("验收")
        )
        {
            setOperationImage1( R.mipmap.icon_all_share);
        }
        else
        {
            setOperationImage1(0);
        }
        ///////首页tab宽度变化处理
        scrollViewWidth=horizonScroll.getWidth();//当前屏幕的布局宽度
        TextView argsTextView = (TextView) horizonLinear.getChildAt(nowIndex); //位置相关
        int left = argsTextView.getLeft();
        int right = argsTextView.getRight();
        if (scrollViewWidth + offset < right) {
            horizonScroll.smoothScrollBy(right - (scrollViewWidth + offset), 0);
            offset += right - (scrollViewWidth + offset);
        }
        if (offset > left) {
            horizonScroll.smoothScrollBy(left - offset, 0);
            offset += left - offset;
        }
        // Greys every tab, then highlights the new one. currentIndex is updated only after the
        // scroll maths, which is why onPageScrolled sees the old index.
        resetTextView();
        TextView textView =((TextView) horizonLinear.getChildAt(nowIndex));
        textView.setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = nowIndex;
        // The sign button shows only on 动态; projectSign is hidden on every tab.
        if (toplist.get(nowIndex).equals("动态")) {
            signView.setVisibility(View.VISIBLE);
            projectSign.setVisibility(View.GONE);
        } else {
            signView.setVisibility(View.GONE);
            projectSign.setVisibility(View.GONE);
        }
        //底部显示 的模块判定
        if (!toplist.get(nowIndex).equals(pfName) &&
                !toplist.get(nowIndex).equals("文件") &&
                !toplist.get(nowIndex).equals("评价") &&
                !toplist.get(nowIndex).equals("验收") &&
                !toplist.get(nowIndex).equals("选材") &&
                !toplist.get(nowIndex).equals("领料") &&
                !toplist.get(nowIndex).equals("甲供") &&
                !toplist.get(nowIndex).equals("材料") &&
                !toplist.get(nowIndex).equals("反馈") &&
                !toplist.get(nowIndex).equals(jdName) &&
                !toplist.get(nowIndex).equals(yqName) &&
                !toplist.get(nowIndex).equals("验收") &&
                !toplist.get(nowIndex).equals("方案") &&
                !toplist.get(nowIndex).equals("预算") &&
                !toplist.get(nowIndex).equals("整改") &&
                !toplist.get(nowIndex).equals(jkName) &&
                !toplist.get(nowIndex).equals("赏罚")&&
                !toplist.get(nowIndex).equals("群组")&&
                !toplist.get(nowIndex).equals("派单")&&
                !toplist.get(nowIndex).equals("消耗")) {
            DynamicView.dynamicMarginRela(0, Utils.dip2px(this, 50), 0, Utils.dip2px(this, 51), dynamicProjectLinear);
            mBottomView.setVisibility(View.VISIBLE);
            mBottomLinear.setVisibility(View.VISIBLE);
        } else {
            DynamicView.dynamicMarginRela(0, Utils.dip2px(this, 50), 0, 0, dynamicProjectLinear);
            mBottomLinear.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
        }
        //签收
        if (isStatisticsShow == 1) {
            if (toplist.get(nowIndex).equals("签收")||toplist.get(nowIndex).equals("订单")) {
                DynamicView.dynamicMarginRela(0, Utils.dip2px(this, 50), 0, 0, dynamicProjectLinear);
                mBottomLinear.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
            }
        }
        // Condition 1 also hides the sign button and bottom bar on 动态, overriding both earlier
        // rules.
        if(ProjectDisUtils.getHaierCondition()==1) {
            if (toplist.get(nowIndex).equals("动态")) {
                signView.setVisibility(View.GONE);
                DynamicView.dynamicMarginRela(0, Utils.dip2px(this, 50), 0, 0, dynamicProjectLinear);
                mBottomLinear.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
            }
        }

        //顶部 按钮
        if (toplist.get(nowIndex).equals("赏罚") ||
                toplist.get(nowIndex).equals("变更") ||
                toplist.get(nowIndex).equals("申购") ||
                toplist.get(nowIndex).equals("签收") ||
                toplist.get(nowIndex).equals("订单")) {
            projectaddLinear.setVisibility(View.VISIBLE);
        } else {
            projectaddLinear.setVisibility(View.GONE);
        }
        if (toplist.get(nowIndex).equals("赏罚")) {
            mProjectAdd1.setText("新增奖金");
            mProjectAdd2.setText("新增罚款");
            mProjectAdd1.setVisibility(View.VISIBLE);
            mProjectAdd2.setVisibility(View.VISIBLE);
        } else if (toplist.get(nowIndex).equals("变更")) {
            mProjectAdd1.setText("新增变更项目");
            mProjectAdd1.setVisibility(View.VISIBLE);
            mProjectAdd2.setVisibility(View.GONE);
            if(ProjectDisUtils.getHaierCondition()==1) {
                DynamicView.dynamicMarginRela(0, Utils.dip2px(this, 50), 0, 0, dynamicProjectLinear);
                mBottomLinear.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
            }
        } else if (toplist.get(nowIndex).equals("整改")) {
            mProjectAdd1.setVisibility(View.GONE);
            mProjectAdd2.setVisibility(View.GONE);
        } else if (toplist.get(nowIndex).equals("方案")) {
            mProjectAdd1.setVisibility(View.GONE);
            mProjectAdd2.setVisibility(View.GONE);
        } else if (toplist.get(nowIndex).equals("预算")) {
            mProjectAdd1.setVisibility(View.GONE);
            mProjectAdd2.setVisibility(View.GONE);
        }  else if (toplist.get(nowIndex).equals("签收")) {
            // This method only ever makes mProjectAdd visible and never hides it, so its state
            // carries over between 签收, 订单 and 申购.
            if(isStatisticsShow==0) {
                mProjectAdd.setVisibility(View.VISIBLE);
            }
            mProjectAdd1.setVisibility(View.GONE);
            mProjectAdd2.setVisibility(View.GONE);
        } else if (toplist.get(nowIndex).equals("订单")) {
            if(isStatisticsShow==0) {
                mProjectAdd.setVisibility(View.VISIBLE);
            }
            mProjectAdd1.setVisibility(View.GONE);
            mProjectAdd2.setVisibility(View.GONE);
        } else if (toplist.get(nowIndex).equals("申购")) {
            mProjectAdd1.setText("新增申购");
            mProjectAdd2.setText("筛选");
            if(isStatisticsShow==0) {
                mProjectAdd.setVisibility(View.VISIBLE);
            }
            mProjectAdd1.setVisibility(View.VISIBLE);
            mProjectAdd2.setVisibility(View.VISIBLE);
        }
        // Help key per tab. Some tabs pass an empty key, and tabs with no branch keep whatever
        // help view the previous tab set.
        if (toplist.get(nowIndex).equals("动态")) {
            setHelpView("base", "XMDT");
        } else if (toplist.get(nowIndex).equals(jdName)) {
            setHelpView("base", "XMJD");
        } else if (toplist.get(nowIndex).equals(yqName)) {
            setHelpView("base", "XMYQ");
        } else if (toplist.get(nowIndex).equals("变更")) {
            setHelpView("base", "XMBG");
        } else if (toplist.get(nowIndex).equals("验收")) {
            setHelpView("base", "XMYS");
        } else if (toplist.get(nowIndex).equals("整改")) {
            setHelpView("base", "");// not have
        }  else if (toplist.get(nowIndex).equals(pfName)) {
            setHelpView("base", "XMPF");
        } else if (toplist.get(nowIndex).equals("赏罚")) {
            setHelpView("base", "XMXJ");
        }  else if (toplist.get(nowIndex).equals("方案")) {
            setHelpView("base", "");
        } else if (toplist.get(nowIndex).equals("预算")) {
            setHelpView("base", "");
        } else if (toplist.get(nowIndex).equals("文件")) {
            setHelpView("base", "XMWJ");
        } else if (toplist.get(nowIndex).equals("申购")) {
            setHelpView("base", "XMSG");
        } else if (toplist.get(nowIndex).equals("订单")) {
            setHelpView("base", "XMDD");
        } else if (toplist.get(nowIndex).equals("甲供")) {
            setHelpView("base", "");
        } else if (toplist.get(nowIndex).equals("选材")) {
            setHelpView("base", "");
        }
        else if (toplist.get(nowIndex).equals("签收")) {
            setHelpView("base", "XMQS");
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Request code 732 is the image selector. Its chosen paths replace the picker's selection,
        // and confirm in the alert uploads them.
        if (reqCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> list = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(list);
        }
    }

    @Override
    public void onPageScrollStateChanged(int statue) {
        // state滑动中的状态 有三种 0空闲 1正在滑动 2滑动完毕
    }

    /**
     * 初始化布局 和滑动条长度
     */
    private int screenWidth, scrollViewWidth;

    /**
     * Visible strip width is the screen width minus the 37 dp kept for the label button. Example:
     * 1080 px at density 3 gives 1080 - 111 = 969, and with index 5 each tab and the indicator are
     * 193 px wide.
     */
    private void initTabLineWidth(int length) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);//得到当前设备的屏幕像素信息
        screenWidth = dpMetrics.widthPixels;//屏幕宽度
        screenWidth = screenWidth - ViewUtils.dip2px(this, 37);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        layoutParams.width = screenWidth / index;
        mTabLineIv.setLayoutParams(layoutParams);
        for (int i = 0; i < length; i++) {
            TextView childView = new TextView(this);
            // Shared id that routes taps to the tvId case in onClick; the tag below tells which
            // page was tapped.
            childView.setId(tvId);//加入选项卡
            childView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // The first tab starts highlighted because the pager starts on page 0.
            if (i == 0) {
                childView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                childView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            childView.setText(toplist.get(i));
            childView.setTextSize(14);
            childView.setBackgroundColor(getResources().getColor(R.color.mTabBg));
            childView.setGravity(Gravity.CENTER);
            childView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40)));
            childView.setTag(i);  //为每个选项卡设置位置
            childView.setOnClickListener(this);
            horizonLinear.addView(childView);
        }
    }

    final int tvId = 100000003;
    /**
     * Strip scroll position as last set by onPageSelected; it starts at 0.
     */
    private int offset = 0;

    /**
     * 重置所有的分类文本颜色
     */
    private void resetTextView() {
        // Every child of horizonLinear is cast to TextView, so the strip must hold only the tab
        // views added in initTabLineWidth.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * True while a slide animation runs. Both directions return early while it is set, so calls
     * made during an animation are dropped.
     */
    private static boolean isVisi;
    /**
     * Header height captured by the pre-draw listener in initView; it is the slide distance in
     * both directions.
     */
    private static int isHeight;

    /**
     * 动画效果显示和隐藏
     */

    public static void setVisibility(int isVisibility) {
        // 0 shows the header, any other value hides it. It dereferences the static views and
        // context, so initView must have run first. It also returns early when the header already
        // has the requested visibility.
        if (isVisibility == 0) {
            if (isVisi)
                return;
            if (dynamicProjectTitleContentLinear.getVisibility() == View.VISIBLE)
                return;
            // Margins are set and the header made visible first; the content then slides down from
            // -isHeight into the new position.
            DynamicView.dynamicMarginRela(0, ViewUtils.dip2px(mContext, 50), 0, ViewUtils.dip2px(mContext, 51), dynamicProjectLinear);
            dynamicProjectTitleContentLinear.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(0, 0, -isHeight, 0);
            animation.setDuration(300);//设置动画持续时间
            animation.scaleCurrentDuration(1.0f);
            AnimationSet mAnimaitionSet = new AnimationSet(true);
            // Fill-after is off, so the view returns to its laid-out position when the animation
            // ends; the margin and visibility changes are what persist.
            mAnimaitionSet.setFillAfter(false);
            mAnimaitionSet.addAnimation(animation);
            dynamicProjectLinear.startAnimation(mAnimaitionSet);
            // Attached after startAnimation, but the animation first runs on the next frame, so
            // onAnimationStart still sets the flag.
            mAnimaitionSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isVisi = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dynamicProjectLinear.clearAnimation();
                    isVisi = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            if (isVisi)
                return;
            if (dynamicProjectTitleContentLinear.getVisibility() == View.GONE)
                return;
            // Hiding slides the content up by the header height while the header stays visible.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -isHeight);
            animation.setDuration(300);//设置动画持续时间
            animation.scaleCurrentDuration(1.0f);
            AnimationSet mAnimaitionSet = new AnimationSet(true);
            mAnimaitionSet.setFillAfter(false);
            mAnimaitionSet.addAnimation(animation);
            dynamicProjectLinear.startAnimation(mAnimaitionSet);
            mAnimaitionSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isVisi = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The header becomes GONE only once the slide ends, and the top margin then
                    // switches to the status bar height value so the content sits where the
                    // animation left it.
                    dynamicProjectTitleContentLinear.setVisibility(View.GONE);
                    dynamicProjectLinear.clearAnimation();
                    DynamicView.dynamicMarginRela(0, ViewUtils.dip2px(mContext, Utils.getStatusBarHeight4_4(mContext)), 0, ViewUtils.dip2px(mContext, 51), dynamicProjectLinear);
                    isVisi = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

}
