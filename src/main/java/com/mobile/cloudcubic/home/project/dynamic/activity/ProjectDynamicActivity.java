/*
 * Shows project dynamics as nine swipeable pages, each a ProjectDynamicFragment built with its tab
 * position, under a horizontally scrolling strip of labels with an underline image that follows
 * the paging. onCreate fills the label list, then builds the fragments and pager, then the label
 * views and underline width, and finally sends request 357 to read whether system-dynamic notices
 * are switched on. onIntentClick posts request 732 carrying isNotice, and a successful reply
 * triggers 357 again so the operation icon and isNotice follow the server's state. Label clicks
 * reach onClick through the shared id resId and each label's tag. onPageSelected scrolls the strip
 * and recolors the labels, and onPageScrolled moves the underline relative to currentIndex.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.AddFollowDynamicActivity;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ProjectDynamicFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectDynamicActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Tab labels; a label's position in this list is also its fragment's position in the pager and
     * its view's tag in the strip.
     */
    private List<String> toplist;
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private List<Fragment> mFragmentList;
    private ImageView mTabLineIv;
    private ViewPager mPager;
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * Set in initTabLineWidth; each label and the underline are screenWidth / index pixels wide.
     */
    private int screenWidth;
    private ProjectDynamicFragment fragment;
    /**
     * How many labels fit across the screen: with a 1080 px screen each label and the underline
     * get 1080 / 5 = 216 px.
     */
    private int index = 5;
    /**
     * Page last selected; onPageScrolled measures the underline's movement from this page, so it
     * must be updated only after a page is selected.
     */
    private int currentIndex;
    /**
     * Current horizontal scroll of horizonScroll, read from it in onPageSelected, so a manual drag
     * of the strip is reflected in it.
     */
    private int offset = 0;
    /**
     * Visible width of the strip, re-read on every page selection because it is only known after
     * layout.
     */
    private int scrollViewWidth = 0;
    //系统动态是否提示
    private int isNotice;
    /**
     * Every label view gets this same id, so onClick handles all labels in one case and tells them
     * apart by tag; being final with a constant value lets it serve as a case label.
     */
    final int resId = 100000003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initFragement because it looks up mPager, and toplist must be
        // filled before either builder reads its size.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        toplist = new ArrayList<>();
        String[] tops = {"全部", "@我的", "今日动态", "我负责的", "我参与的", "我收藏的", "我发表的", "已完工", "浏览记录"};
        for (String top : tops) {
            toplist.add(top);
        }
        initFragement(toplist.size());
        initTabLineWidth(toplist.size());
        //查询系统动态是否忽略不再提示
        setLoadingDiaLog(true);
        // Reads the notice setting for module 10020; onSuccess under code 357 sets the icon and
        // isNotice from the reply.
        _Volley().volleyRequest_GET("/mobileHandle/users/message.ashx?action=list&id=10020" + "&pageIndex=" + 1 + "&pageSize=" + Config.pageSize,
                357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // isNotice already holds the opposite of the current server state (set in onSuccess), so
        // this request toggles the setting.
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("moduleId", "10020");//系统动态10020
        map.put("isopenorclose", isNotice + "");//0关闭 1打开
        _Volley().volleyStringRequest_POST("/mobileHandle/users/mymessage.ashx?action=add_openorclose",
                732, map, this);
    }

    /**
     * 初始化组件
     */
    private void initView() {
        /**
         * 初始化滚动条组件
         */
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        /**
         * 初始化图片的位移像素
         */
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        // Only the add button is wired here; the label views get this listener as they are created
        // in initTabLineWidth.
        findViewById(R.id.rectification_add_tx).setOnClickListener(this);
    }

    /**
     * 初始化Fragment
     */
    private void initFragement(int pagerCount) {
        /**
         * 保存fragment对象
         */
        mFragmentList = new ArrayList<>();
        // One fragment per label, each told its position so it can pick what to load; the loop
        // uses toplist.size(), which equals pagerCount as called from onCreate.
        for (int i = 0; i < toplist.size(); i++) {
            fragment = new ProjectDynamicFragment().newInstance(i);
            mFragmentList.add(fragment);
        }
        // The adapter holds mFragmentList; its order must match toplist so page i shows label i.
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        //给ViewPager设置适配器
        mPager.setAdapter(mFragmentAdapter);
        //设置当前页面为第一页
        mPager.setCurrentItem(0);
        // 参数如果不能少于子页面的数量  不然会小刷新
        mPager.setOffscreenPageLimit(pagerCount);
        //为viewpager设置监听
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Label views all share resId, so this case covers every label.
        switch (v.getId()) {
            case resId:
                //滚动条的点击事件
                Integer index = (Integer) v.getTag();
                mPager.setCurrentItem(index);
                break;
            case R.id.rectification_add_tx:
                //新建动态
                startActivity(new Intent(ProjectDynamicActivity.this, AddFollowDynamicActivity.class).putExtra("index", mPager.getCurrentItem()));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * 每次滑动开始会回调
     *
     * @param arg0
     * @param arg1
     * @param arg2
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // The underline is positioned by its left margin inside a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The loop only bounds i to existing labels; if neither case matches, the margin is left
        // unchanged.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            // Dragging toward the next page (arg0 is the current page, arg1 the fraction moved):
            // with 216 px labels, currentIndex 2 and arg1 0.5 the margin becomes 108 + 432 = 540.
            if (currentIndex == i && arg0 == i) {
                //右偏移
                lp.leftMargin = (int) (arg1 * (screenWidth * 1.0 / index) + currentIndex
                        * (screenWidth / index));
                break;
            } else if (currentIndex == i && arg0 == i - 1) {
                //左偏移
                lp.leftMargin = (int) (-(1 - arg1) * (screenWidth * 1.0 / index) + currentIndex
                        * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int i) {
        // Width and scroll position are read fresh so a manual drag of the strip is taken into
        // account.
        scrollViewWidth = horizonScroll.getWidth();
        offset = horizonScroll.getScrollX();
        //当前选中的标签
        TextView child = (TextView) horizonLinear.getChildAt(i);
        //如果滚动到最右边
        if (scrollViewWidth + offset < child.getRight()) {
            horizonScroll.smoothScrollBy(child.getRight() - (scrollViewWidth + offset), 0);
            // offset is advanced by the same amount instead of re-read, because smoothScrollBy
            // animates and getScrollX would still show the old position for the next check.
            offset += child.getRight() - (scrollViewWidth + offset);
        }
        //如果滚动到最左边
        if (offset > child.getLeft()) {
            horizonScroll.smoothScrollBy(child.getLeft() - offset, 0);
            offset += child.getLeft() - offset;
        }
        // All labels are greyed first so that only the selected one stays highlighted.
        resetTextView();
        //高亮显示当前点击的按钮
        TextView tabview = (TextView) horizonLinear.getChildAt(i);
        tabview.setTextColor(getResources().getColor(R.color.wuse37));

        // Recorded last, after the strip and colors are updated, for use by onPageScrolled.
        currentIndex = i;
    }

    /**
     * 根据手机的分辨率将dp转成为px
     *
     * @param dp
     * @return
     */
    private int dip2px(int dp) {
        // Converts dp to pixels using the display density, e.g. 10 dp becomes 30 px at density 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 设置滚动条的属性，一个界面显示多少条目
     *
     * @param count
     */
    private void initTabLineWidth(int count) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full screen width in pixels; all label and underline widths derive from it.
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Underline width matches one label so it sits exactly under a label when a page is
        // settled.
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(this);
            textView.setId(resId);
            textView.setPadding(0, dip2px(10), 0, dip2px(10));
            // Only the first label starts highlighted, matching the pager's initial page 0.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(toplist.get(i));
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / index, dip2px(40)));
            // The position tag is what onClick reads to choose the page.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * 重置滚动条的文字颜色
     */
    private void resetTextView() {
        // Every child of the strip is cast to TextView, so the strip must contain only the labels
        // added in initTabLineWidth.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView tv = (TextView) (horizonLinear.getChildAt(i));
            tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Reply to the toggle request from onIntentClick.
        if (requestCode == 732) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                // Re-reads the setting instead of flipping the icon locally, so icon and isNotice
                // follow what the server now stores.
                _Volley().volleyRequest_GET("/mobileHandle/users/message.ashx?action=list&id=10020" + "&pageIndex=" + 1 + "&pageSize=" + Config.pageSize,
                        357, this);
                ToastUtils.showShortCenterToast(ProjectDynamicActivity.this, json.getString("msg"));
            } else {
                DialogBox.alert(ProjectDynamicActivity.this, json.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                // isopen 0 (closed) shows the open icon and sets isNotice to 1, the value that
                // opens it on the next click; otherwise the close icon and 0.
                if (data.getIntValue("isopen") == 0) {
                    setOperationImage(R.mipmap.icon_all_open_notice);
                    isNotice = 1;
                } else {
                    setOperationImage(R.mipmap.icon_all_close_notice);
                    isNotice = 0;
                }
            } else {
                DialogBox.alert(ProjectDynamicActivity.this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object failure, int requestCode) {
        setLoadingDiaLog(false);
        // Both requests share this path; the loading dialog is hidden before the failure is
        // reported.
        Config.setRequestFailure(ProjectDynamicActivity.this, failure);
    }

    @Override
    protected String setTitleString() {
        return "项目动态";
    }
}
