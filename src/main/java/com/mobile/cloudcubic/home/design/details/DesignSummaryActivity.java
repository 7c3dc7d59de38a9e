/*
 * Builds a project's design-phase screen: a header with project and owner details, plus a
 * swipeable row of tabs whose set and order come from the server. onCreate reads the intent extras
 * and calls initView, which reports the process to the server and requests the tab settings
 * (request 357). The reply reaches BindList, which fills toplist; initFragement and
 * initTabLineWidth then build pages and tab labels in that same order, so index i means the same
 * tab everywhere. Static view fields let the static setVisibility collapse or expand the header;
 * onResume re-points them at the live instance, and onDestroy clears them only when that instance
 * still owns them.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.fragment.BudgetFragment;
import com.mobile.cloudcubic.home.design.details.fragment.ContractFragment;
import com.mobile.cloudcubic.home.design.details.fragment.DesignDelayFragment;
import com.mobile.cloudcubic.home.design.details.fragment.DesignDynamicFragment;
import com.mobile.cloudcubic.home.design.details.fragment.DesignProgressFragment;
import com.mobile.cloudcubic.home.design.details.fragment.MeasureListFragment;
import com.mobile.cloudcubic.home.design.details.fragment.OwnerSelectionMaterialFragment;
import com.mobile.cloudcubic.home.design.details.fragment.ToPayForListFragment;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDetailsActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.fragment.ServiceComplaintHomeFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设计
 */
public class DesignSummaryActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context context = this;
    /**
     * Tab titles in display order. Only BindList appends to it, and pager position i, fragment i
     * and tab view i all refer to toplist.get(i).
     */
    private List<String> toplist = new ArrayList();
    private int projectId;
    private int projectType;
    private int isContractIntent;
    private String projectName;
    private String clientMobile;
    /**
     * Number of tabs that fit across the screen: each tab label and the underline are screenWidth
     * / index wide. For example, 1080 px / 5 gives 216 px.
     */
    private int index = 5;
    /**
     * The labels of the progress and delay tabs are matched through these fields in BindList,
     * initFragement and onPageSelected, so onCreate must set them before any of those run.
     */
    private String jdName = "进度";
    private String yqName = "延期";
    /**
     * Static and public, so code outside this instance can reach the pager. onResume reassigns it,
     * and onDestroy may null it.
     */
    public static ViewPager mPager;
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private ImageView mTabLineIv;//动画图片

    /**
     * 顶部标签的控件id
     **/
    final int tvId = 100000003;

    private AppFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList;

    /**
     * A click sends the create-group request (338).
     */
    private RelativeLayout detailsView;// 创建群组

    private TextView projectNameTv;// 项目名
    private TextView ownerNameTv;// 业主名
    private TextView ownerPhoneTv;// 业主电话

    /**
     * Static so that the static setVisibility can animate these views. Both are null after
     * onDestroy, and setVisibility then does nothing.
     */
    private static LinearLayout dynamicProjectLinear;// 实时动态
    private static LinearLayout dynamicProjectTitleContentLinear;// 实时动态

    /**
     * Measured height of the collapsible title part, refreshed before every draw. setVisibility
     * uses it as the distance the header slides.
     */
    private static int isHeight;
    /**
     * True while a show or hide animation runs. setVisibility ignores calls during that time, so
     * animations cannot overlap.
     */
    private static boolean isVisi = false;// 是否正在改变状态

    /**
     * Context for setVisibility's dp conversions. onDestroy also checks it to tell whether this
     * instance still owns the static fields.
     */
    private static Context mContext;

    /**
     * Pack type 13 swaps the progress and delay labels before initView runs. This ensures the tab
     * list is later built and matched with the same strings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        projectType = getIntent().getIntExtra("projectType", 0);
        isContractIntent = getIntent().getIntExtra("isContractIntent", 0);
        // These extras are stored in static fields of Utils, not on this activity, so every user
        // of Utils sees the values from the latest launch.
        Utils.usermobile = getIntent().getStringExtra("requestMobile");
        Utils.versionname = getIntent().getStringExtra("versionname");
        if (ProjectDisUtils.getAppPackType() == 13) {
            jdName = "可视";
            yqName = "拖期";
        }
        initView();
    }

    /**
     * initView's findViewById calls depend on this layout being in place when it runs from
     * onCreate.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_designsummary_activity);
    }

    private void initView() {
        // Without a valid user, the activity finishes and the process exits. The return keeps the
        // rest of initView from running.
        if (!Utils.isUser(this)) {
            finish();
            System.exit(0);
            return;
        }
        mContext = this;
        // Posts the module name and this process id to the server as request 5513. onSuccess has
        // no branch for 5513.
        int PID = android.os.Process.myPid();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("module", "DesignSummary");
        paramsMap.put("process", PID + "");
        _Volley().volleyStringRequest_POST("/newmobilehandle/androidProcessTemp.ashx?action=add", 5513, paramsMap, DesignSummaryActivity.this);
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear); // 标题容器
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);// 顶部滚动的scroll
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline); // 底部动画横线
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);// 分页组件
        detailsView = (RelativeLayout) findViewById(R.id.details_rela);
        dynamicProjectLinear = (LinearLayout) findViewById(R.id.dynamic_project_linear);// 基础资料
        dynamicProjectTitleContentLinear = (LinearLayout) findViewById(R.id.dynamic_project_title_content_linear);// 收起部分的布局
        ViewTreeObserver vto = dynamicProjectTitleContentLinear.getViewTreeObserver();
        // The listener stays registered, so isHeight is re-measured before each draw. Returning
        // true lets every draw proceed.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 测量完成后、绘制前获取收起部分的高度（会被多次调用）
                isHeight = dynamicProjectTitleContentLinear.getMeasuredHeight();
                return true;
            }
        });
        projectNameTv = (TextView) findViewById(R.id.project_name);
        ownerNameTv = (TextView) findViewById(R.id.owner_name);
        ownerPhoneTv = (TextView) findViewById(R.id.owner_telphone);
        setOperationImage(R.mipmap.pd_home_icon);
        // The loading dialog shown here is hidden in onSuccess or onFailure. Request 357 returns
        // the tab settings and header data that BindList consumes.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=designtabshow&projectid=" + projectId, 357, DesignSummaryActivity.this);
        detailsView.setOnClickListener(this);
        ownerPhoneTv.setOnClickListener(this);
    }

    /**
     * Builds one fragment per title, in toplist order, so pager position i shows the page for tab
     * i. Each title BindList can add has a branch here, so the fragment list and toplist stay the
     * same length. tablist is expected to equal toplist.size().
     */
    private void initFragement(int tablist) {
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < tablist; i++) {
            if (toplist.get(i).equals("动态")) {
                DesignDynamicFragment designGroupFragment = new DesignDynamicFragment();// 实时动态
                Bundle bundle = new Bundle();// 传值
                bundle.putInt("projectId", projectId);
                designGroupFragment.setArguments(bundle);
                mFragmentList.add(designGroupFragment);
            } else if (toplist.get(i).equals(jdName)) {
                DesignProgressFragment designProgressFragment = new DesignProgressFragment();// 进度
                Bundle bundle = new Bundle();// 传值
                bundle.putInt("projectId", projectId);
                designProgressFragment.setArguments(bundle);
                mFragmentList.add(designProgressFragment);
            } else if (toplist.get(i).equals(yqName)) {
                DesignDelayFragment designProgressFragment = DesignDelayFragment.newInstance(projectId);// 延期
                mFragmentList.add(designProgressFragment);
            } else if (toplist.get(i).equals("预算")) {
                BudgetFragment financeFragmentProgress = BudgetFragment.newInstance(projectId);// 预算
                mFragmentList.add(financeFragmentProgress);
            } else if (toplist.get(i).equals("选材")) {
                OwnerSelectionMaterialFragment ownerSelectionMaterialFagment = OwnerSelectionMaterialFragment.newInstance(projectId, projectName);// 业主选材
                mFragmentList.add(ownerSelectionMaterialFagment);
            } else if (toplist.get(i).equals("测量")) {
                MeasureListFragment measureListFragment = new MeasureListFragment();// 测量
                Bundle bundle = new Bundle();// 传值
                bundle.putInt("projectId", projectId);
                measureListFragment.setArguments(bundle);
                mFragmentList.add(measureListFragment);
            } else if (toplist.get(i).equals("交定")) {
                ToPayForListFragment toPayForListFragment = new ToPayForListFragment();// 交定
                Bundle bundle = new Bundle();// 传值
                bundle.putInt("projectId", projectId);
                toPayForListFragment.setArguments(bundle);
                mFragmentList.add(toPayForListFragment);
            } else if (toplist.get(i).equals("合同")) {
                ContractFragment contractListFragment = ContractFragment.newInstance(projectId);// 合同
                mFragmentList.add(contractListFragment);

            } else if (toplist.get(i).equals("反馈")) {
                ServiceComplaintHomeFragment serviceMainFragment = new ServiceComplaintHomeFragment().newInstance(99, 0, projectId, projectName);
                mFragmentList.add(serviceMainFragment);
            }
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // mPager is static and onDestroy can null it. In that case the screen shows a toast and
        // closes instead of binding.
        if (mPager == null) {
            ToastUtils.showShortCenterToast(this, "设计阶段程序异常，请重试");
            finish();
            return;
        }
        try {
            mPager.setAdapter(mFragmentAdapter);
            // With the limit set to the tab count, every page stays in memory, so switching tabs
            // never recreates a fragment.
            mPager.setOffscreenPageLimit(tablist);//缓存所有页卡
            mPager.setOnPageChangeListener(this);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "设计阶段程序异常，请重新打开");
            finish();
        }
    }

    /**
     * Removes the saved fragment state, so a restored activity does not bring back old fragments.
     * The pages are rebuilt from the server reply instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields are cleared here only while they still belong to this activity, so
        // an instance that set them later keeps its references.
        if (mContext == this) {
            mPager = null;
            mContext = null;
            dynamicProjectLinear = null;
            dynamicProjectTitleContentLinear = null;
        }
        // Drops the fragment references held in the list once the activity is gone.
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }
        System.gc();
    }

    /**
     * Makes this instance own the static fields again, because another instance may have replaced
     * or cleared them while this one was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        dynamicProjectLinear = (LinearLayout) findViewById(R.id.dynamic_project_linear);
        dynamicProjectTitleContentLinear = (LinearLayout) findViewById(R.id.dynamic_project_title_content_linear);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * The operation icon opens the project details screen for the same project. CLEAR_TOP reuses
     * an existing instance of that screen in the task.
     */
    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this, ProjectDetailsActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectType", projectType);
        intent.putExtra("pd_details", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    //tab标题点击监听
    @Override
    public void onClick(View v) {
        // Every tab label shares tvId, so the clicked tab is identified by the position stored in
        // its tag by initTabLineWidth. Any exception during the switch is ignored.
        switch (v.getId()) {
            case tvId:
                try {
                    Integer position = (Integer) v.getTag();
                    mPager.setCurrentItem(position);
                } catch (Exception e) {
                }
                break;
            case R.id.details_rela: // 创建群组
                // This flag blocks repeat create-group requests while one is pending. onSuccess
                // for 338 and onFailure clear it.
                if (!isCreateGroup) {
                    isCreateGroup = true;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=creategroup&&projectid=" + projectId, 338, DesignSummaryActivity.this);
                }
                break;
            case R.id.owner_telphone://拨打电话
                // Passes the owner number from the last BindList to the dialer helper. It stays
                // null until that reply arrives.
                DialPhoneConstants.getInstance().setDial(this, clientMobile);
                break;
        }
    }

    private boolean isCreateGroup = false;

    /**
     * Scroll position of the tab strip in pixels, kept in step with the scroll view by
     * onPageSelected.
     */
    private int offset = 0;// 顶部标签栏的滚动偏移量
    private int currentIndex;// 当前页卡编号
    private int screenWidth;// 屏幕宽度

    //滚动翻页监听
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams(); //维护动画绘制Margin尺寸
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && arg0 == i) {
                // The user is dragging from the current page toward the next one. With 1080 px,
                // index 5, currentIndex 1 and arg1 0.5: 1*216 + 216*0.5 = 324. The first term uses
                // integer division and the second uses double.
                lp.leftMargin = (int) (currentIndex * (screenWidth / index) + ((double) screenWidth * 1 / index) * arg1);//左边距为当前Margin加上一个标签宽度乘以滚动偏移量
                break;//已经找到,不用再循环
            }
            // The user is dragging back toward the previous page, so arg0 is one less than
            // currentIndex. With currentIndex 2 and arg1 0.25: 2*216 - 0.75*216 = 270.
            if (currentIndex == i && arg0 == i - 1) {
                lp.leftMargin = (int) (currentIndex * (screenWidth / index) - (1 - arg1) * ((double) screenWidth * 1 / index));//左边距为当前Margin减去一个标签宽度乘以剩余偏移量
                break;//已经找到,不用再循环
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    private int scrollViewWidth = 0;

    //页面切换监听
    @Override
    public void onPageSelected(int arg0) {
        // offset is read back from the scroll view, so a manual scroll of the strip is taken
        // into account.
        offset = horizonScroll.getScrollX();
        // Visible width of the strip. Together with offset, it gives the visible window [offset,
        // offset + width] that is compared with the chosen tab's edges.
        scrollViewWidth = horizonScroll.getWidth();
        TextView currentScrTextView = (TextView) horizonLinear.getChildAt(arg0); //获取当前选中tab对应的view

        // 如果选中的tab超过了右侧的临界值，就让水平滚动条滚动到使其可见
        if (scrollViewWidth + offset < currentScrTextView.getRight()) {
            horizonScroll.smoothScrollBy(currentScrTextView.getRight() - (scrollViewWidth + offset), 0);
            offset = offset + (currentScrTextView.getRight() - (scrollViewWidth + offset));
        }

        //如果选中的tab超过了左侧的临界值，就让水平滚动条滚动到使其可见
        if (offset > currentScrTextView.getLeft()) {
            horizonScroll.smoothScrollBy(currentScrTextView.getLeft() - offset, 0);
            offset = offset + (currentScrTextView.getLeft() - offset);
        }

        // Greys every label, then highlights only the chosen one. currentIndex is updated so that
        // onPageScrolled and onActivityResult use the new page.
        resetTextView();

        ((TextView) horizonLinear.getChildAt(arg0)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = arg0;
        // Picks the help entry for the chosen tab. The material and feedback tabs have no branch,
        // so setHelpView is not called for them.
        if (toplist.get(arg0).equals("动态"))
            setHelpView("project", "SJDT");
        else if (toplist.get(arg0).equals(jdName))
            setHelpView("project", "SJJD01");
        else if (toplist.get(arg0).equals(yqName))
            setHelpView("project", "");
        else if (toplist.get(arg0).equals("预算"))
            setHelpView("project", "XMYS01");
        else if (toplist.get(arg0).equals("测量"))
            setHelpView("project", "XMCL");
        else if (toplist.get(arg0).equals("交定"))
            setHelpView("project", "YXJD");
        else if (toplist.get(arg0).equals("合同"))
            setHelpView("project", "XMHT");
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Fixed title shown for this screen.
     */
    @Override
    protected String setTitleString() {
        return "项目";
    }

    /**
     * Sizes the underline and adds one fixed-width label per title. With more than index tabs, the
     * row is wider than the screen and scrolls. The first label starts highlighted to match the
     * pager's initial page 0. The screenWidth set here is needed by onPageScrolled.
     */
    private void initTabLineWidth(int tablist) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams(); //维护动画绘制Margin尺寸
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < tablist; i++) {
            TextView tv = new TextView(this);
            // All labels share one id, so onClick needs the tag to tell them apart.
            tv.setId(tvId);
            tv.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            if (i == 0) {
                tv.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            tv.setText(toplist.get(i));
            tv.setTextSize(14);
            tv.setBackgroundColor(getResources().getColor(R.color.mTabBg));
            tv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutPar = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(DesignSummaryActivity.this, 40));
            tv.setLayoutParams(layoutPar);
            // The tag is the pager position that onClick passes to setCurrentItem.
            tv.setTag(i);
            tv.setOnClickListener(this);
            horizonLinear.addView(tv);
        }
    }

    //重置颜色
    private void resetTextView() {
        // Greys every tab label so that onPageSelected can then highlight just one.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    // 项目动态显隐藏(0：显示 其他：隐藏)
    public static void setVisibility(int flag) {
        if (dynamicProjectLinear == null || dynamicProjectTitleContentLinear == null) {
            return;
        }
        if (flag == 0) {
            if (isVisi) {
                return;
            }

            if (dynamicProjectTitleContentLinear.getVisibility() == View.VISIBLE) {
                return;
            }
            // Margins are set and the title part is made visible first, so the header slides down
            // from -isHeight into its final layout.
            DynamicView.dynamicMarginRela(0, ViewUtils.dip2px(mContext, 50), 0, ViewUtils.dip2px(mContext, 51), dynamicProjectLinear);
            dynamicProjectTitleContentLinear.setVisibility(View.VISIBLE);
            TranslateAnimation trans2 = new TranslateAnimation(0, 0, -isHeight, 0);
            trans2.setDuration(300);
            // A scale of 1 keeps the 300 ms duration unchanged.
            trans2.scaleCurrentDuration(1);
            AnimationSet set2 = new AnimationSet(true);
            set2.setFillAfter(false);
            set2.addAnimation(trans2);
            dynamicProjectLinear.startAnimation(set2);
            set2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The flag is set when the animation actually starts and is cleared at its
                    // end. Any call to setVisibility between those points returns early.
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
            if (isVisi) {
                return;
            }

            if (dynamicProjectTitleContentLinear.getVisibility() == View.GONE) {
                return;
            }
            // 收起
            TranslateAnimation trans = new TranslateAnimation(0, 0, 0, -isHeight);
            trans.setDuration(300);
            trans.scaleCurrentDuration(1);
            AnimationSet set = new AnimationSet(true);
            set.setFillAfter(false);
            set.addAnimation(trans);
            dynamicProjectLinear.startAnimation(set);
            set.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    isVisi = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dynamicProjectTitleContentLinear.setVisibility(View.GONE);
                    dynamicProjectLinear.clearAnimation();
                    // After the title part is hidden, the top margin is reset using the status-bar
                    // height from Utils.
                    DynamicView.dynamicMarginRela(0, ViewUtils.dip2px(mContext, Utils.getStatusBarHeight4_4(mContext)), 0, ViewUtils.dip2px(mContext, 51), dynamicProjectLinear);
                    isVisi = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Handles the tab-settings reply (357). On status 200, it stores the company name, fills the
     * header, and adds one title for each flag equal to 0 (1 means disabled). It then builds pages
     * and labels and may jump to a starting tab. Any other status shows the server message through
     * DialogBox.alertFins.
     */
    private void BindList(String PDD_S) {
        JSONObject myJobject = Utils.jsonIsTrue(PDD_S);
        if (myJobject.getIntValue("status") == 200) {
            JSONObject jsonObj = myJobject.getJSONObject("data");
            SharePreferencesUtils.setBasePreferencesStr(DesignSummaryActivity.this, "permission_params_ex_companyname", jsonObj.getString("companyName"));// 公司名称
            projectName = jsonObj.getString("projectName");
            String clientName = jsonObj.getString("clientName");
            clientMobile = jsonObj.getString("clientMobile");
            int isShowDynamic = jsonObj.getIntValue("isShowDynamic");// 实时动态 禁用(1是/0否)
            int isShowScheme = jsonObj.getIntValue("isShowScheme");// 设计进度禁用(1是/0否)
            int isShowDelay = jsonObj.getIntValue("isShowDelay");// 拖期阶段禁用(1是/0否)
            int isShowProposedBookInfo = jsonObj.getIntValue("isShowProposedBookInfo");// 预算单禁用(1是/0否)
            int isShowDesognClientChonseGoods = jsonObj.getIntValue("isShowDesognClientChonseGoods");// 选材管理禁用(1是/0否)
            int isShowMeasurement = jsonObj.getIntValue("isShowMeasurement");// 测量单禁用(1是/0否)
            int isShowLetterInfo = jsonObj.getIntValue("isShowLetterInfo");// 定安单禁用(1是/0否)
            int isShowCC = jsonObj.getIntValue("isShowCC"); // 合同禁用(1是/0否)
            int isShowComplaint = jsonObj.getIntValue("isShowComplaint"); // 服务反馈禁用(1是/0否)

            // Passes the project name to Config as the project address for the camera.
            Config.setCameraProjectAddress(DesignSummaryActivity.this, projectName);
            projectNameTv.setText(projectName);
            ownerNameTv.setText("业主：" + clientName);
            ownerPhoneTv.setText(clientMobile);
            // The order of these checks fixes the tab order: dynamic, measure, progress, delay,
            // deposit, budget, material, contract, feedback.
            if (isShowDynamic == 0)
                toplist.add("动态");
            if (isShowMeasurement == 0)
                toplist.add("测量");
            if (isShowScheme == 0)
                toplist.add(jdName);
            if (isShowDelay == 0)
                toplist.add(yqName);
            if (isShowLetterInfo == 0)
                toplist.add("交定");
            if (isShowProposedBookInfo == 0)
                toplist.add("预算");
            if (isShowDesognClientChonseGoods == 0)
                toplist.add("选材");
            if (isShowCC == 0)
                toplist.add("合同");
            if (isShowComplaint == 0)
                toplist.add("反馈");
            // Both calls get the same size, so pages and labels line up one to one.
            initFragement(toplist.size());
            initTabLineWidth(toplist.size());
            // The isContractIntent extra selects the starting tab: 1 contract, 2 deposit, 3
            // measure, 4 progress, 5 delay, 6 budget. If that tab is disabled, the position stays
            // 0. Example: with only dynamic, measure and contract enabled, a value of 1 gives
            // position 2.
            if (isContractIntent == 1) {
                int postion = 0;
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).equals("合同")) {
                        postion = i;
                        break;
                    }
                }
                // Looks the pager up again if the static field was cleared, so the jump can still
                // be made.
                if (mPager == null) {
                    mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
                    mPager.setCurrentItem(postion);
                } else
                    mPager.setCurrentItem(postion);
            } else if (isContractIntent == 2) {
                int postion = 0;
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).equals("交定")) {
                        postion = i;
                        break;
                    }
                }
                if (mPager == null) {
                    mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
                    mPager.setCurrentItem(postion);
                } else
                    mPager.setCurrentItem(postion);
            } else if (isContractIntent == 3) {
                int postion = 0;
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).equals("测量")) {
                        postion = i;
                        break;
                    }
                }
                if (mPager == null) {
                    mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
                    mPager.setCurrentItem(postion);
                } else
                    mPager.setCurrentItem(postion);
            } else if (isContractIntent == 4) {
                int postion = 0;
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).equals(jdName)) {
                        postion = i;
                        break;
                    }
                }
                if (mPager == null) {
                    mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
                    mPager.setCurrentItem(postion);
                } else
                    mPager.setCurrentItem(postion);
            } else if (isContractIntent == 5) {
                int postion = 0;
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).equals(yqName)) {
                        postion = i;
                        break;
                    }
                }
                if (mPager == null) {
                    mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
                    mPager.setCurrentItem(postion);
                } else
                    mPager.setCurrentItem(postion);
            } else if (isContractIntent == 6) {
                int postion = 0;
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).equals("预算")) {
                        postion = i;
                        break;
                    }
                }
                if (mPager == null) {
                    mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
                    mPager.setCurrentItem(postion);
                } else
                    mPager.setCurrentItem(postion);
            }
        } else
            DialogBox.alertFins(DesignSummaryActivity.this, myJobject.getString("msg"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the page on screen, whose tab asked for them. Before the tabs are
        // built, or with no tab enabled, there is no page to take them.
        if (mFragmentAdapter != null && currentIndex < mFragmentAdapter.getCount())
            mFragmentAdapter.getItem(currentIndex).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every reply hides the loading dialog. Request 357 builds the screen. For 338, a 200 status
     * broadcasts the group-chat action with the project id as a string and the project name; any
     * other status shows the server message.
     */
    @Override
    public void onSuccess(String result, int what) {
        setLoadingDiaLog(false);
        if (what == 357) {
            BindList(result);
        } else if (what == 338) {
            isCreateGroup = false;
            JSONObject myJobject = Utils.jsonIsTrue(result);
            if (myJobject.getIntValue("status") == 200) {
                Intent intent = new Intent();
                intent.putExtra("projectId", projectId + "");
                intent.putExtra("projectName", projectName);
                intent.setAction("RongCloud.GroupIm");
                sendBroadcast(intent);
            } else
                ToastUtils.showShortCenterToast(this, myJobject.getString("msg"));
        }
    }

    /**
     * Clears the group-request guard so the user can retry. Only a failed 357 closes the screen,
     * because without that reply no tabs can be built.
     */
    @Override
    public void onFailure(Object error, int what) {
        isCreateGroup = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        if (what == 357) {// 页面数据加载失败则关闭页面
            finish();
        }
    }
}
