/*
 * Hosts a two-tab pager of user confirmation lists, pending and confirmed, for the projectId
 * passed in. onCreate fills entityList with the two tab definitions before initTabLineWidth() and
 * initFragement() run, because both index into that list. The tab row is a set of equal-width
 * TextViews inside a horizontal scroller. Tapping a tab moves the pager, and page events move the
 * underline, scroll the row to keep the selected tab visible and recolor the tabs. These handlers
 * share currentIndex, offset and screenWidth.
 */
package com.mobile.cloudcubic.customer_haier.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 职    责：用户确认
 */

public class UserConfirmListActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager mPager;
    private List<Fragment> mFragmentList;
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private List<EntityType> entityList;
    private AppFragmentAdapter mFragmentAdapter;
    private ImageView mTabLineIv;
    private int currentIndex; //当前Fragment的index
    private int screenWidth; //手机屏幕宽度
    /**
     * This is the number of tabs and pages and also the divisor for tab and underline width: 2
     * tabs on a 1080 px screen are each 540 px wide.
     */
    private int index = 2;
    /**
     * This holds the tab row's scroll position as moved by onPageSelected, in pixels, tracked here
     * rather than read back from the view.
     */
    private int offset = 0; // 偏移量
    private int scrollViewWidth = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SysApplication.getInstance().addActivity(this);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        entityList = new ArrayList<>();
        initView();

        EntityType entityType = new EntityType();
        entityType.id = 0;
        entityType.title = "待确认";
        entityList.add(entityType);
        entityType = new EntityType();
        entityType.id = 1;
        entityType.title = "已确认";
        entityList.add(entityType);
        initTabLineWidth(index);
        initFragement(index);
    }

    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline); //调整线条位置的控件
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
    }

    private void initFragement(int index) {
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < index; i++) {
            new UserConfirmListFragment();
            // One fragment is created per tab, using that tab's id (0 or 1) and the projectId
            // extra, which defaults to 0 when absent.
            UserConfirmListFragment fragment = UserConfirmListFragment.newInstance(entityList.get(i).id, getIntent().getIntExtra("projectId", 0));
            mFragmentList.add(fragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0); // 选择默认选项
        // With the limit equal to the page count, both lists stay alive when the user switches
        // tabs.
        mPager.setOffscreenPageLimit(index);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "用户确认";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_userconfirmlist_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View intent) {

    }

    @Override
    public void onClick(View view) {
        // Every tab TextView gets this same id in initTabLineWidth, so the tab is told apart by
        // its Integer tag, which is the page index.
        if (view.getId() == 100000003) {
            Integer index = (Integer) view.getTag();
            mPager.setCurrentItem(index);
        }
    }

    @Override
    public void onPageSelected(int position) {
        scrollViewWidth = horizonScroll.getWidth();
        TextView currentTv = (TextView) horizonLinear.getChildAt(position);
        // If the tab's right edge lies past the visible window (scroll width plus offset), the row
        // scrolls right by the overflow. For example, with width 720, offset 0 and a right edge at
        // 1080, it scrolls 360 and offset becomes 360.
        if (scrollViewWidth + offset < currentTv.getRight()) {
            horizonScroll.smoothScrollBy(currentTv.getRight() - (scrollViewWidth + offset), 0);
            offset += currentTv.getRight() - (scrollViewWidth + offset);
        }
        // If the tab starts left of the visible window, the row scrolls back until the tab's left
        // edge meets the window's left edge, and offset then equals the tab's left.
        if (offset > currentTv.getLeft()) {
            horizonScroll.smoothScrollBy(currentTv.getLeft() - offset, 0);
            offset += currentTv.getLeft() - offset;
        }
        //改变TextView颜色
        resetTextView();
        TextView selectTextView = (TextView) horizonLinear.getChildAt(position);
        selectTextView.setTextColor(getResources().getColor(R.color.wuse37));
        // currentIndex changes only here, and onPageScrolled reads it to tell which way a drag is
        // heading.
        currentIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        RelativeLayout.LayoutParams li = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The underline follows the drag. When position equals currentIndex the drag heads to the
        // next page; when position is one less, it heads to the previous page and positionOffset
        // minus 1 is negative. For example, at 1080 px with currentIndex 0 and positionOffset 0.5,
        // leftMargin is 270.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {
                //between two fragments
                li.leftMargin = (int) (currentIndex * (screenWidth / index) + positionOffset * (screenWidth * 1.0 / index));
                break;
            } else if (currentIndex == i && position == i - 1) {
                //between two fragments
                li.leftMargin = (int) (currentIndex * (screenWidth / index) + (positionOffset - 1) * (screenWidth * 1.0 / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(li);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 初始化tablineview布局
     */
    private void initTabLineWidth(int index) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        //设置tabline宽度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The loop count comes from the parameter, while widths divide by the field; onCreate
        // passes the field, so the two agree.
        params.width = screenWidth / this.index;
        mTabLineIv.setLayoutParams(params);
        //设置item
        for (int i = 0; i < index; i++) {
            TextView tab_tx = new TextView(this);
            tab_tx.setId(100000003);
            tab_tx.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // Only the first tab starts in the selected color, matching the pager's default page
            // 0.
            if (i == 0) {
                tab_tx.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                tab_tx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            tab_tx.setText(entityList.get(i).title);
            tab_tx.setTextSize(14);
            tab_tx.setBackgroundColor(getResources().getColor(R.color.white));
            tab_tx.setGravity(Gravity.CENTER);
            tab_tx.setLayoutParams(new LinearLayout.LayoutParams(this.screenWidth / this.index, ViewUtils.dip2px(this, 40)));
            tab_tx.setTag(i);
            tab_tx.setOnClickListener(this);
            horizonLinear.addView(tab_tx);
        }
    }

    /**
     * 重置顶部TabHost
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView tab = (TextView) horizonLinear.getChildAt(i);
            tab.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }


    /**
     * In a tab definition, id is passed to that tab's fragment and title labels the tab.
     */
    public class EntityType {

        public int id;
        public int sortId;
        public String title;
    }
}
