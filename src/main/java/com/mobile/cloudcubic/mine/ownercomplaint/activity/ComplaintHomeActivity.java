/*
 * Hosts three complaint lists as ViewPager pages under a row of tab labels built at runtime, and
 * opens the create screen from a submit button. onCreate runs initView and then setContent, which
 * fills the tab titles, sizes the indicator line and tabs to one index-th of the screen width, and
 * creates one ComplaintHomeFragment per tab. Paging moves the indicator in onPageScrolled and
 * recolours and scrolls the tabs in onPageSelected, with currentIndex and offset carrying state
 * between those calls.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.mobile.cloudcubic.mine.ownercomplaint.fragment.ComplaintHomeFragment;

import java.util.ArrayList;
import java.util.List;

public class ComplaintHomeActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    private ViewPager mPager;
    private ImageView mTabLineIv;
    private int screenWidth;
    //Tab标题
    private List<String> entityList = new ArrayList<String>();
    /**
     * Every tab label gets this same id, so onClick matches all of them in one case and reads the
     * position from the view's tag.
     */
    private final int tvId = 10003;
    //Fragment的集合
    private List<Fragment> mFragmentList;
    //Fragment适配器
    private AppFragmentAdapter mFragmentAdapter;
    private TextView tv_submit;

    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.ownercomplaint_home);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        setContent();
    }

    private void setContent() {
        // index is a field set to 3 when the object is built, before onCreate runs, so three
        // titles are added even though it is declared further down.
        for (int i = 0; i < index; i++) {
            if (i == 0) {
                entityList.add("待处理");
            } else if (i == 1) {
                entityList.add("处理中");
            } else if (i == 2) {
                entityList.add("已解决");
            }
        }
        initTabLineWidth(entityList.size());
        initFragement(entityList.size());
    }

    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    /**
     * Fragment
     *
     * @param val
     */
    private void initFragement(int val) {
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < val; i++) {
            // Each page's fragment gets its tab position, 0 to 2.
            ComplaintHomeFragment listFragement = new ComplaintHomeFragment().newInstance(i);
            mFragmentList.add(listFragement);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // Keeps every page alive, since the limit equals the page count.
        mPager.setOffscreenPageLimit(val);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onFailure(Object error, int flag) {

    }

    @Override
    protected String setTitleString() {
        return "投诉建议";
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && arg0 == i) {
                // Dragging forward from the current tab: with a 1080 px screen, currentIndex 1 and
                // arg1 0.5, the margin is 1*360 + 0.5*360 = 540.
                para.leftMargin = (int) (currentIndex * (screenWidth / index) + arg1 * (screenWidth * 1.0 / index));
                break;
            } else if (currentIndex == i && arg0 == i - 1) {
                // Dragging back from the page before: with the same numbers, the margin is 360 -
                // (1 - 0.5)*360 = 180, sliding the line toward the previous tab.
                para.leftMargin = (int) (currentIndex * (screenWidth / index) - (1 - arg1) * (screenWidth * 1.0 / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(para);
    }

    // 记录item上一项
    private int currentIndex;

    @Override
    public void onPageSelected(int arg0) {
        // offset is the row's horizontal scroll as tracked here; the two checks scroll just enough
        // to bring the selected tab fully into view on the right or the left.
        scrollViewWidth = horizonScroll.getWidth();
        TextView tv = (TextView) horizonLinear.getChildAt(arg0);
        // For example, a 1080 px view, offset 0 and a tab ending at 1440 scrolls by 360 and leaves
        // offset at 360.
        if (scrollViewWidth + offset < tv.getRight()) {
            horizonScroll.smoothScrollBy(tv.getRight() - (scrollViewWidth + offset), 0);
            offset += tv.getRight() - (scrollViewWidth + offset);
        }
        if (offset > tv.getLeft()) {
            horizonScroll.smoothScrollBy(tv.getLeft() - offset, 0);
            offset += (tv.getLeft() - offset);
        }
        // All labels are greyed first, then only the selected one is given the highlight colour.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(arg0)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = arg0;
    }

    //Tab标签数量
    private int index = 3;
    //横向滚动偏移量
    private int offset = 0;
    //scrollview可视宽度
    private int scrollViewWidth = 0;

    private void initTabLineWidth(int size) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Each tab and the indicator take an equal share; for example 1080 px over 3 tabs gives
        // 360 px.
        para.width = screenWidth / index;
        mTabLineIv.setLayoutParams(para);

        for (int i = 0; i < size; i++) {
            final TextView textView = new TextView(this);
            textView.setId(tvId);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // The first tab starts highlighted, to match setCurrentItem(0) in initFragement.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(i));
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40)));
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case tvId:
                // The tag set in initTabLineWidth is the page position, so tapping a tab switches
                // to that page.
                Integer tag = (Integer) v.getTag();
                mPager.setCurrentItem(tag);
                break;
            case R.id.tv_submit:
                //发起投诉建议
                Intent createIntent = new Intent(this, ComplaintCreateActivity.class);
                startActivity(createIntent);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int flag) {

    }
}
