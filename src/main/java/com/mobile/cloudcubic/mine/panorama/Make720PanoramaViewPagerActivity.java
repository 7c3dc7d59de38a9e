/*
 * Hosts a two-page ViewPager for making a 720° panorama: a VR link page and an image page, both
 * built from the intent extras cspId, projectId, makeType and module (each defaulting to 0). The
 * tab strip is built in code as TextViews inside a horizontal scroll view, with an indicator line
 * whose width and left margin follow the pager. Tab clicks set the pager page, scrolling moves the
 * indicator, and selecting a page scrolls the strip and recolors the tabs. currentIndex, written
 * in onPageSelected, tells onPageScrolled which tab the indicator starts from. An OK result for
 * request 732 is rebroadcast so the current page can receive the chosen items.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class Make720PanoramaViewPagerActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    private List<Fragment> mFragmentList;
    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    private ImageView mTabLineIv;
    private ViewPager mPager;

    /**
     * Used both as the divisor for tab and indicator width and as the number of tabs and pages
     * built, so it must not exceed the size of entityList.
     */
    private int index = 2;// Tab的个数
    /**
     * Starts at 0, matching the first page shown, and is updated only after a page is selected.
     */
    private int currentIndex;
    private int offset = 0;// 容器移动的偏移的位置
    private int screenWidth;// 屏幕的宽度
    private int scrollViewWidth = 0;

    /**
     * Holds only the tab title here; id is set but not read in this class, and sortId is never
     * set.
     */
    public class EntityType {
        public int id;
        public String title;
        public int sortId;
    }

    private AppFragmentAdapter mFragmentAdapter;
    private List<EntityType> entityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        // initView runs first so the views exist, and both entries are added before
        // initTabLineWidth reads titles through entityList.get(i), which throws if index exceeds
        // the list size.
        entityList = new ArrayList<EntityType>();
        initView();
        EntityType entityType = new EntityType();
        entityType.id = 0;
        entityType.title = "VR链接";
        entityList.add(entityType);
        entityType = new EntityType();
        entityType.id = 1;
        entityType.title = "图片制作";
        entityList.add(entityType);
        initTabLineWidth(index);
        initFragement(index);
    }

    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager)findViewById(R.id.approval_tab_viewpage);
    }

    /**
     * Page order decides the tab mapping: page 0 is the VR link fragment and page 1 is the
     * panorama fragment, matching the titles added in onCreate.
     */
    private void initFragement(int cout) {
        mFragmentList = new ArrayList<>();
        Fragment fragment = new Make720PanoramaFragment();
        fragment = Make720PanoramaFragment.newInstance(getIntent().getIntExtra("cspId",0),getIntent().getIntExtra("projectId",0),getIntent().getIntExtra("makeType",0),getIntent().getIntExtra("module",0));
        mFragmentList.add(MakeVRLinkFragment.newInstance(getIntent().getIntExtra("cspId",0),getIntent().getIntExtra("projectId",0),getIntent().getIntExtra("makeType",0),getIntent().getIntExtra("module",0)));
        mFragmentList.add(fragment);
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // With cout equal to 2, the neighbour page is always kept, so neither fragment is
        // destroyed when the user switches pages.
        mPager.setOffscreenPageLimit(cout);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(Make720PanoramaViewPagerActivity.this, error);
    }

    @Override
    protected String setTitleString() {
        return "添加720°全景";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_panorama_make720panoramaviewpager_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Every tab gets this fixed id in initTabLineWidth, and its tag holds its page position.
        if (v.getId() == 100000003) {
            int idx = (Integer) v.getTag();
            mPager.setCurrentItem(idx);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Moves the indicator by the scroll fraction from the tab in currentIndex. Example with
     * screenWidth 1080 and index 2 gives tabs of 540: swiping right from tab 0 at arg1 0.5 gives
     * 0.5·540 + 0 = 270.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        ViewGroup.LayoutParams lp = mTabLineIv.getLayoutParams();
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;

        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && arg0 == i) {
                rlp.leftMargin = (int) ((arg1 * (screenWidth * 1.0 / index)) + currentIndex * (screenWidth / index));
                break;
            } else if (currentIndex == i && arg0 == i - 1) {
                rlp.leftMargin = (int) (-(1 - arg1) * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(rlp);
    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the selected tab inside the visible part of the strip. Example with a width of
        // 1080, scrollX 0 and a tab right edge of 1620: the strip scrolls by 540. If the tab's
        // left edge is left of the scroll position, it scrolls back by the difference instead.
        scrollViewWidth = horizonScroll.getWidth();
        offset = horizonScroll.getScrollX();
        TextView tv = (TextView) horizonLinear.getChildAt(arg0);
        if (scrollViewWidth + offset < tv.getRight()) {
            horizonScroll.smoothScrollBy(tv.getRight() - (scrollViewWidth + offset), 0);
            offset += tv.getRight() - (scrollViewWidth + offset);
        }
        if (offset > tv.getLeft()) {
            horizonScroll.smoothScrollBy(tv.getLeft() - offset, 0);
            offset += tv.getLeft() - offset;
        }

        // All tabs go gray first, then only the selected one is highlighted.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(arg0)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = arg0;
    }

    /**
     * 设置滚动条的宽度为屏幕宽度除以Tab的个数，并添加各个Tab
     */
    private void initTabLineWidth(int cout) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        ViewGroup.LayoutParams lp = mTabLineIv.getLayoutParams();
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
        rlp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(rlp);
        for (int i = 0; i < cout; i++) {
            TextView tv = new TextView(this);
            tv.setId(100000003);
            tv.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            if (i == 0)
                tv.setTextColor(getResources().getColor(R.color.wuse37));
            else
                tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            tv.setText(entityList.get(i).title);
            tv.setTextSize(14);
            tv.setBackgroundColor(getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(screenWidth / index,
                    ViewUtils.dip2px(this, 40));
            tv.setLayoutParams(tlp);
            tv.setTag(i);
            tv.setOnClickListener(this);
            horizonLinear.addView(tv);
        }
    }

    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i))
                    .setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 732 is forwarded. The selected list is rebroadcast to the
        // current page: "File_callback" for the VR link page, "Photo_callback" for the other.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("selector_results",data.getStringArrayListExtra("selector_results"));
            // Page 0 is the VR link fragment because initFragement adds it first.
            intent.setAction(mPager.getCurrentItem() == 0 ? "File_callback" : "Photo_callback");
            sendBroadcast(intent);
        }
    }
}
