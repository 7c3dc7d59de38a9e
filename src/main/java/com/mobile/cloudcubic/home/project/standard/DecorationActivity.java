/*
 * Fetches the decoration-standard categories on create, then builds one tab label and one
 * FragmentHydropower page per category, linking a horizontal tab strip to a ViewPager. Tapping a
 * tab moves the pager; scrolling a page slides the underline image; selecting a page scrolls the
 * strip so the selected label stays in view, and recolours the labels. Each tab is screenWidth /
 * index wide, where index starts at 5 and drops to the category count when there are fewer. Both
 * tab and page setup read entityList by position, so it must be filled before either runs.
 */
package com.mobile.cloudcubic.home.project.standard;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

public class DecorationActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Tabhost
     **/
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private ImageView mTabLineIv;
    private ViewPager mPager;
    private List<Fragment> mFragmentList;
    private int screenWidth;
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * Number of tabs that fit across the screen: on a 1080 px screen, 5 gives 216 px tabs, and 3
     * categories lower it to 3, giving 360 px tabs.
     */
    private int index = 5;
    /**
     * Horizontal scroll of the tab strip, read from the strip in onPageSelected so it can keep
     * the selected tab visible.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;
    /**
     * Page selected last; onPageScrolled compares it with the scroll position to tell which way
     * the underline should move.
     */
    private int currentIndex;
    private List<EntityType> entityList;
    /**
     * One category: id is handed to its page fragment, title is shown on its tab.
     */
    public class EntityType{
        public int id,sortId;
        public String title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        entityList = new ArrayList<>();
        initView();
        setLoadingDiaLog(true);
        // Tag 355 routes the reply in onSuccess to setMobileContent; the loading dialog is closed
        // in both onSuccess and onFailure.
        _Volley().volleyRequest_GET("/mobileHandle/news/technology.ashx?action=category", 355, this);
    }

    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
    }

    /**
     * Pages are created in entityList order, so page i belongs to tab i.
     */
    private void initFragement(int senten) {
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < senten; i++) {
            FragmentHydropower fr = new FragmentHydropower();
            // newInstance puts the category id in the fragment arguments, where the fragment reads
            // it to build its list request.
            fr = FragmentHydropower.newInstance(entityList.get(i).id);
            mFragmentList.add(fr);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // A limit equal to the page count keeps every page alive, so each category loads its list
        // once instead of again after swiping away and back.
        mPager.setOffscreenPageLimit(senten);
        mPager.setOnPageChangeListener(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        switch (tag) {
            case 355:
                setMobileContent(result);
                break;
        }
    }

    /*网络结果错误处理*/
    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(DecorationActivity.this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_decoration_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "装修规范";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every tab label gets this id in initTabLineWidth, and its tag holds its page index.
            case 100000003:// 外层滑动viewPage切换
                Integer page = (Integer) v.getTag();
                mPager.setCurrentItem(page);
                break;
        }

    }

    /**
     * TabHost 重置TextView颜色
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView tab = (TextView) horizonLinear.getChildAt(i);
            tab.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    // 动画
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();

        // Only the label at currentIndex is considered; if the scrolled position is neither
        // currentIndex nor the one before it, the margin stays as it was.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) { // 向右滑
                // Example with 216 px tabs: currentIndex 2, position 2, positionOffset 0.5 gives
                // 432 + 108 = 540.
                params.leftMargin = (int) (currentIndex * (screenWidth / index) + positionOffset * (screenWidth * 1.0 / index));
                break;
            } else if (currentIndex == i && position == i - 1) { // 向左滑
                // Example with 216 px tabs: currentIndex 2, position 1, positionOffset 0.75 gives
                // 432 - 0.25 * 216 = 378.
                params.leftMargin = (int) (currentIndex * (screenWidth / index) - (1 - positionOffset) * (screenWidth * 1.0 / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(params);

    }

    @Override
    public void onPageSelected(int page) {// 是那个页面被选中
        scrollViewWidth = horizonScroll.getWidth();
        offset = horizonScroll.getScrollX();
        TextView v = (TextView) horizonLinear.getChildAt(page);
        // When the label's right edge lies past the visible right edge, the strip scrolls right by
        // the difference. Example: width 1080, scroll 0, right edge 1296 gives a 216 px scroll.
        // offset is updated by hand because smoothScrollBy animates and getScrollX would still
        // report the old value.
        if (scrollViewWidth + offset < v.getRight()) {
            horizonScroll.smoothScrollBy(v.getRight() - (scrollViewWidth + offset), 0);
            offset += v.getRight() - (scrollViewWidth + offset);
        }
        // When the label's left edge lies left of the visible start, the strip scrolls back so the
        // label begins at the edge.
        if (offset > v.getLeft()) {
            horizonScroll.smoothScrollBy(v.getLeft() - offset, 0);
            offset += v.getLeft() - offset;
        }
        // All labels go grey first, then only the selected one is coloured.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(page)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = page;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * tabhost
     */
    private void initTabLineWidth(int typeSize) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The underline is exactly one tab wide.
        params.width = screenWidth / index;
        mTabLineIv.setLayoutParams(params);

        for (int i = 0; i < typeSize; i++) {
            TextView view = new TextView(this);
            // The shared id lets the single case in onClick handle any tab; the tag set below
            // tells which one.
            view.setId(100000003);
            view.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // The first label starts highlighted to match the pager, which initFragement sets to
            // item 0.
            if (i == 0)
                view.setTextColor(getResources().getColor(R.color.wuse37));
            else
                view.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            view.setText(entityList.get(i).title);
            view.setTextSize(14);
            view.setBackgroundColor(getResources().getColor(R.color.white));
            view.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40));
            view.setLayoutParams(lParams);
            view.setTag(i);
            view.setOnClickListener(this);
            horizonLinear.addView(view);
        }

    }


    private void setMobileContent(String result) {
        JSONObject jsonResult = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server message and builds no tabs or pages.
        if (jsonResult.getIntValue("status") != 200) {
            DialogBox.alert(DecorationActivity.this, jsonResult.getString("msg"));
            return;
        }
        String info = jsonResult.getString("data");
        JSONObject jsonObject = JSON.parseObject(info);
        String row = jsonObject.getString("row");
        JSONArray mJSONArray = JSON.parseArray(row);
        // A missing row array leaves entityList empty, which leads to the index 0 branch below.
        if (mJSONArray != null) {
            for (int I = 0; I < mJSONArray.size(); I++) {
                JSONObject obj = JSON.parseObject(mJSONArray.get(I).toString());
                    EntityType type = new EntityType();
                    type.id = obj.getIntValue("id");
                    type.sortId = obj.getIntValue("sortId");
                    type.title = obj.getString("title");
                    entityList.add(type);
            }
        }
        int senten = entityList.size();
        // Clamping index keeps the tabs filling the screen width when there are fewer than 5
        // categories.
        if (senten < index)
            index = senten;
        // With no categories, a notice is shown and nothing is built; going on would divide by
        // index, which is zero, in initTabLineWidth.
        if(index == 0){
            DialogBox.alertFins(DecorationActivity.this, "暂无装修规范");
            return;
        }
        // Tabs are built before the pager: onPageSelected reads label views by page index, and
        // onPageScrolled needs the screenWidth set here.
        initTabLineWidth(senten);
        initFragement(senten);
    }

}
