/*
 * Shows two swipeable record lists for a device, purchase details first and usage details second,
 * under a row of tab labels with a sliding indicator line beneath them. onCreate fills entityList
 * with the two labels, builds the tab TextViews and sizes the indicator from the screen width,
 * then loads the two fragments into the ViewPager in the same order. Tapping a tab changes the
 * ViewPager page. The ViewPager callbacks then move the indicator while the user drags, and on
 * selection they scroll the tab strip and recolour the labels. currentIndex and offset are shared
 * between these callbacks.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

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
import com.mobile.cloudcubic.home.coordination.videocamera.news.fragment.RechargeRecordFragment;
import com.mobile.cloudcubic.home.coordination.videocamera.news.fragment.UseRecordFragment;
import com.mobile.cloudcubic.utils.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     设备充值记录
 * </p>
 */
public class DeviceRechargeRecordActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Tab labels read by position in initTabLineWidth, so they must be added before that call and
     * in page order.
     */
    private List<EntityType> entityList =new ArrayList<>();

    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private ImageView mTabLineIv;
    private ViewPager mPager;
    private AppFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList;
    /**
     * index is fixed at 2 and serves as the tab count and as the divisor for tab and indicator
     * width. currentIndex is the selected page and starts at 0. offset records how far
     * onPageSelected has scrolled the tab strip horizontally.
     */
    private int currentIndex, index  =2, screenWidth, offset = 0, scrollViewWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // Must run before the tab and fragment setup below, which use the views it looks up.
        initView();

        EntityType et =new EntityType();
        et.id=1;
        et.sortId=1;
        et.title="购买明细";
        entityList.add(et);

        EntityType et2 =new EntityType();
        et2.id=2;
        et2.sortId=2;
        et2.title="使用明细";
        entityList.add(et2);

        // initTabLineWidth reads entityList.get(i) for every i below index, so an index larger
        // than the two added entries would throw IndexOutOfBoundsException.
        initTabLineWidth(index);
        initFragement(index);
    }

    private void initView(){
        horizonLinear=findViewById(R.id.home_toptab_linear);
        horizonScroll=findViewById(R.id.home_toptab_scroll);
        mTabLineIv = findViewById(R.id.approval_tabline);
        mPager =findViewById(R.id.approval_tab_viewpage);
    }

    /**
     * tabCount is only used as the offscreen page limit. The fragments are added in tab order:
     * page 0 is purchase details and page 1 is usage details.
     */
    private void initFragement(int tabCount){
        mFragmentList = new ArrayList<>();
        //购买明细
        RechargeRecordFragment rrf=new RechargeRecordFragment();
        mFragmentList.add(rrf);
        //使用明细
        UseRecordFragment urf=new UseRecordFragment();
        mFragmentList.add(urf);
       //实例化mFragmentAdapter为AppFragmentAdapter，并传入Fragment集合当参数
        mFragmentAdapter = new AppFragmentAdapter(this.getSupportFragmentManager(), mFragmentList);
        //为ViewPager装配mFragmentAdapter。
        mPager.setAdapter(mFragmentAdapter);
        //初次进入时显示第一个碎片。
        mPager.setCurrentItem(0);
        //缓存碎片个数
        mPager.setOffscreenPageLimit(tabCount);
        // Routes drag and selection events to onPageScrolled and onPageSelected below, which keep
        // the indicator and label colours in step with the page.
        mPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }



    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_decoration_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onClick(View v) {
        // Every tab TextView gets this same id in initTabLineWidth, and its tag holds its
        // position. That position becomes the page, and the page change then fires onPageSelected.
        if(v.getId()==100000003){
            Integer index=(Integer) v.getTag();
            mPager.setCurrentItem(index);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the left margin changes; the width stays at screenWidth / index. Example with
        // screenWidth 1080: dragging from page 0 at positionOffset 0.5 gives 0 + 540 * 0.5 = 270.
        RelativeLayout.LayoutParams ll =(RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if(currentIndex==i&&position==i) {
                ll.leftMargin = (int) (currentIndex * (screenWidth / index) + (screenWidth * 1.0 / index) * positionOffset);
                break;
            }
            // This case covers dragging back toward the previous page. With currentIndex 1,
            // position 0 and positionOffset 0.25, the margin is 540 - 540 * 0.75 = 135, so the
            // line slides left from 540.
            if(currentIndex==i&&position==i-1){
                ll.leftMargin = (int) (currentIndex * (screenWidth / index) - (screenWidth * 1.0 / index) * (1-positionOffset));
                break;
            }
        }
        mTabLineIv.setLayoutParams(ll);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        //动态设置HorizontalScrollView滑动的位置使当前选择项可见
        scrollViewWidth = horizonScroll.getWidth();
        TextView currentItem = (TextView) horizonLinear.getChildAt(position);
        //跳到当前item位置
        if (scrollViewWidth + offset < currentItem.getRight()) {
            horizonScroll.smoothScrollBy(currentItem.getRight() - (scrollViewWidth + offset), 0);
            offset = offset + (currentItem.getRight() - (scrollViewWidth + offset));
        }
        //跳到当前item位置
        if (offset > currentItem.getLeft()) {
            horizonScroll.smoothScrollBy(currentItem.getLeft() - offset, 0);
            offset = offset + (currentItem.getLeft() - offset);
        }
        // Every label is greyed first so that only the selected one ends up highlighted.
        resetTextView();
        //设置当前页对应的选项面板为选中样式
        TextView tv = (TextView) horizonLinear.getChildAt(position);
        tv.setTextColor(getResources().getColor(R.color.wuse37));
        // Updated last so that onPageScrolled measures the next drag from the newly selected page.
        currentIndex = position;
    }

    /**
     * Measures the screen, sets the indicator to one tab's width, then adds one clickable label
     * per tab to the strip. num is the number of labels created.
     */
    private void initTabLineWidth(int num) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        //获取屏幕分辨率宽度
        screenWidth = dpMetrics.widthPixels;
        RelativeLayout.LayoutParams ll =(RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        //指示线宽度为每个tab页的宽度
        ll.width = screenWidth / index;
        mTabLineIv.setLayoutParams(ll);
        //设置每个选项的属性
        for (int i =0; i < num; i++) {
            TextView tv = new TextView(this);
            tv.setId(100000003);
            tv.setPadding(0, ViewUtils.dip2px(this,10),0,ViewUtils.dip2px(this,10));
            // The first label starts highlighted, which matches setCurrentItem(0) and the default
            // currentIndex of 0.
            if(i==0){
                tv.setTextColor(getResources().getColor(R.color.wuse37));
            }else {
                tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }

            tv.setText(entityList.get(i).title);
            tv.setTextSize(14);
            tv.setBackgroundColor(getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/index, ViewUtils.dip2px(this,40)));
            // The tag holds the tab position, which onClick reads back as the page to show.
            tv.setTag(i);
            tv.setOnClickListener(this);
            horizonLinear.addView(tv);
        }
    }

    /**
     * 重置所有选项的文字颜色
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView tv = (TextView) horizonLinear.getChildAt(i);
            tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    @Override
    protected String setTitleString() {
        return "明细";
    }

    /**
     * One tab entry. Of its fields, only title is read here, as the label text.
     */
    public class EntityType{
        public int id ;
        public int sortId ;
        public String title ;
    }
}
