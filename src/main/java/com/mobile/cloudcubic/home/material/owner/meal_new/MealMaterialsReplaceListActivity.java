/*
 * Shows a three-tab pager of material replacement lists for one project, stage and area, taking
 * its ids from the launching intent. initView builds the three labels into toplist. It then
 * creates one fragment per label and builds a matching row of tab TextViews, so tab i and page i
 * always share an index. Page scroll and select callbacks move the underline and restyle the
 * chosen tab, using the currentIndex they share. They also scroll the tab strip so the chosen tab
 * is visible, and tab clicks route back into the pager. Network callbacks show the server message
 * and close the screen on one failure flag.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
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
import com.mobile.cloudcubic.home.material.owner.meal.entity.MealMarking;
import com.mobile.cloudcubic.home.material.owner.meal_new.fragment.MealMaterialsReplaceFragment;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ViewPagerTouch;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 业主套餐标配-选材更换
 */
public class MealMaterialsReplaceListActivity extends BaseFragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {

    private HorizontalScrollView horizonScroll; // 顶部tab滚动滑动
    private LinearLayout horizonLinear; // 顶部tab父元素linearlayout
    private RelativeLayout mTabLineIv;// 横线
    private ViewPagerTouch mPager; // 页面容器

    private AppFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList; // fragment容器

    private List<MealMarking> toplist = new ArrayList<>();

    private int screenWidth;
    /**
     * Each tab is screenWidth / 3.5 wide, so on a 1050px screen every tab is 300px and the three
     * tabs fill 900px.
     */
    private double index = 3.5;// 屏幕宽度按此数目分配给每个tab
    private int currentIndex; // 当前顶部的tab位置
    private int projectId;// 项目Id
    private int stageId;//阶段Id
    private int regionmaterilid;//当前区域id
    private int isPackageIn;//是否套餐内
    private String mPackageStr = "套餐";

    /**
     * Every tab TextView is given this same id, so onClick recognises any tab by id and reads its
     * position from the view tag.
     */
    final int tvId = 100000003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Missing extras fall back to 0; these values must be read before initView, because
        // initFragement copies them into each fragment's arguments.
        stageId = getIntent().getIntExtra("stage", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        isPackageIn = getIntent().getIntExtra("isPackageIn", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
        try {
            // If reading the preference throws, the title keeps the default value of mPackageStr.
            mPackageStr = SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitleContent(mPackageStr + "-选材更换");
        initView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_new_mealmaterialsreplace_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    /**
     * @description 控件初始化
     */
    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (RelativeLayout) findViewById(R.id.approval_tabline);
        mPager = (ViewPagerTouch) findViewById(R.id.approval_tab_viewpage);

        String[] strarr = {"等价材料", "升级材料", "降级材料"};

        // Each label becomes a MealMarking whose id equals its position, and the array order fixes
        // the order of both tabs and pages.
        for (int i = 0; i < strarr.length; i++) {
            MealMarking seg = new MealMarking();
            seg.id = i;
            seg.regionname = strarr[i];
            toplist.add(seg);
        }
        // Both calls take toplist.size(), which keeps the number of pages equal to the number of
        // tabs.
        initFragement(toplist.size());
        initTabLineWidth(toplist.size());
    }

    public void onEventMainThread(String event) {
        if (event.equals("Area_Marking")) {
        }
    }

    /**
     * @description 初始化fragment和viewpage的对应关系
     */
    private void initFragement(int count) {
        // Every fragment gets its own Bundle with the same shared ids plus its own index
        // 0..count-1, which is the only argument that differs between pages.
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MealMaterialsReplaceFragment fragment = new MealMaterialsReplaceFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("projectId", projectId);
            bundle.putInt("regionmaterilid", regionmaterilid);
            bundle.putInt("stage", stageId);
            bundle.putInt("isPackageIn", isPackageIn);
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);

        // If the layout has no pager view, the screen shows a toast and closes instead of going on
        // to set up the tabs.
        if (mPager == null) {
            ToastUtils.showShortCenterToast(this, mPackageStr + "标配程序异常，请重试");
            finish();
            return;
        }
        try {
            mPager.setAdapter(mFragmentAdapter);
            // An offscreen limit equal to the page count keeps all three pages alive, so switching
            // tabs does not rebuild them.
            mPager.setOffscreenPageLimit(count);

            // 选中页面的监听
            mPager.setOnPageChangeListener(this);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, mPackageStr + "标配程序异常，请重新打开");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Dropping the saved fragment state stops the FragmentManager from restoring old
            // fragments on recreation, so fresh ones are built from the current arguments.
            bundle.remove("android:support:fragments");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so this activity gets no more events after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        mPager = null;
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }
        System.gc();
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String method, int flag) {
        setLoadingDiaLog(false);
        // For request flag 20872, status 200 broadcasts "OwnerSelection" and shows the message as
        // a toast; any other status shows it in an alert dialog.
        if (flag == 20872) {
            JSONObject json = Utils.jsonIsTrue(method);
            if (json.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object failure, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, failure);
        // Every failure is reported through Config, but only flag 357 also closes the screen.
        if (flag == 357) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // i is the left page shown during the drag and v is the offset fraction. With 300px tabs
        // and currentIndex 1, dragging right (i=1, v=0.5) gives 300+150=450, and dragging left
        // (i=0, v=0.75) gives 300-75=225.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int j = 0; j < horizonLinear.getChildCount(); j++) {
            if (currentIndex == j && i == j) {
                layoutParams.leftMargin = (int) (currentIndex *
                        (screenWidth / index) + v * (screenWidth * 1.0 / index));
            } else if ((currentIndex == j) && (i == j - 1)) { // 向左滑动
                layoutParams.leftMargin = (int) (currentIndex *
                        (screenWidth / index) + -(1 - v) * (screenWidth * 1.0 / index));
            }
        }
        // The params are written back even when no branch matched, which leaves the margin
        // unchanged.
        mTabLineIv.setLayoutParams(layoutParams);
    }

    private int offset = 0;
    private int scrollViewWidth = 0;

    @Override
    public void onPageSelected(int i) {
        // offset is how far the strip is scrolled, read back from the view. A tab's right edge
        // past the visible window scrolls right by the overflow. A left edge before offset
        // scrolls back left.
        scrollViewWidth = horizonScroll.getWidth();
        offset = horizonScroll.getScrollX();
        TextView view = (TextView) horizonLinear.getChildAt(i);
        // Example: a strip 1000px wide scrolled to 0, with a tab whose right edge is at 1200,
        // scrolls by 200 and sets offset to 200.
        if (scrollViewWidth + offset < view.getRight()) {
            horizonScroll.smoothScrollBy(view.getRight() - (scrollViewWidth + offset), 0);
            offset += (view.getRight() - (scrollViewWidth + offset));
        }
        if (offset > view.getLeft()) {
            horizonScroll.smoothScrollBy(view.getLeft() - offset, 0);
            offset += (view.getLeft() - offset);
        }

        // All tabs are reset first, then only the chosen one is enlarged and bolded.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(i)).setTextSize(18f);
        ((TextView) horizonLinear.getChildAt(i)).getPaint().setFakeBoldText(true);
        ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.wuse37));
        // Updated last, so later onPageScrolled calls measure the underline from the newly
        // selected tab.
        currentIndex = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * @description 动态初始化tab宽度
     */
    private void initTabLineWidth(int count) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The same screenWidth is later used by onPageScrolled, so this method must run before any
        // page scrolling.
        screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // The underline is 2px wider than a tab; on a 1050px screen it is 302px against 300px
        // tabs.
        lp.width = (int) ((screenWidth / index) + 2);
        mTabLineIv.setLayoutParams(lp);
        // 动态加载tab
        for (int i = 0; i < count; i++) {
            TextView m_TextView = new TextView(this);
            m_TextView.setId(tvId);
            m_TextView.setSingleLine(true);
            // The first tab starts in the selected style because the pager opens on page 0 and
            // onPageSelected is not called for it.
            if (i == 0) {
                m_TextView.setTextSize(18f);
                m_TextView.getPaint().setFakeBoldText(true);
                m_TextView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                m_TextView.setTextSize(14f);
                m_TextView.setTextColor(getResources().getColor(R.color.wuse41));
            }

            // The spaces on both sides pad the label inside its fixed-width, single-line view.
            m_TextView.setText("    " + toplist.get(i).regionname + "    ");
            m_TextView.setGravity(Gravity.CENTER_HORIZONTAL
                    | Gravity.BOTTOM);
            LinearLayout.LayoutParams viewPager_LayoutParams = new LinearLayout.LayoutParams((int) (screenWidth / index), ViewUtils.dip2px(this, 40));
            viewPager_LayoutParams.setMargins(0, ViewUtils.dip2px(this, 5), 0, ViewUtils.dip2px(this, 5));
            m_TextView.setLayoutParams(viewPager_LayoutParams);
            // The tag holds the tab position that onClick passes to the pager.
            m_TextView.setTag(i);
            m_TextView.setOnClickListener(this);
            horizonLinear.addView(m_TextView);
        }
    }

    /**
     * @description 重置textview
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).getPaint().setFakeBoldText(false);
            ((TextView) horizonLinear.getChildAt(i)).setTextSize(14f);
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.wuse41));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == tvId) {
            try {
                // A tag that is not an Integer, or a pager already cleared, throws here and the
                // click is silently ignored.
                Integer i = (Integer) view.getTag();
                mPager.setCurrentItem(i);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the fragment at adapter position 1, the second tab, whichever
        // tab is showing.
        mFragmentAdapter.getItem(1).onActivityResult(requestCode, resultCode, data);
    }

}
