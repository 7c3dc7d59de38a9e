/*
 * Shows six tabs of design dynamics, each an IMDesignDynamicFragment page in a ViewPager, along
 * with a title-bar switch for message notifications. The tab labels are TextViews built at runtime
 * in a horizontal strip. Tapping a tab changes the page, and swiping moves an underline image and
 * scrolls the strip so the selected tab stays in view. Request 357 loads the notification setting,
 * both on creation and after each successful save, and request 732 saves it. onSuccess routes each
 * response by its request code.
 */
package com.mobile.cloudcubic.home.design.details;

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
import com.mobile.cloudcubic.home.design.details.fragment.IMDesignDynamicFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesignDynamicActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    private ImageView mTabLineIv;
    private ViewPager mPager;
    private int screenWidth;
    /**
     * Number of tabs that fit across the screen: each tab and the underline are screenWidth /
     * index wide, so the six tabs make the strip wider than the screen and it scrolls.
     */
    private int index = 5;


    private AppFragmentAdapter mFragmentAdapter;

    private List<Fragment> mFragmentList;
    /**
     * Every tab TextView gets this same id, so onClick knows any tab by the id and reads the tab's
     * position from its tag.
     */
    final int resId = 100000003;
    private int currentIndex;
    /**
     * Horizontal scroll position of the tab strip as tracked by onPageSelected; it is changed by
     * the same amounts passed to smoothScrollBy rather than read back from the view.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;

    private List<String> toplist;               //动态类型
    /**
     * Value sent as isopenorclose on save; a load sets it to the inverse of the server's isopen
     * flag, so each save toggles the setting. It is 0 until the first load succeeds.
     */
    private int isNotice; //消息通知设置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        toplist = new ArrayList<>();
        toplist.add("全部");
        toplist.add("@我的");
        toplist.add("我负责的");
        toplist.add("我参与的");
        toplist.add("我收藏的");
        toplist.add("我发表的");
        // toplist must be filled before these two calls, since both loop over it to build pages
        // and tab labels in the same order.
        initFragement(toplist.size());
        initTabLineWidth(toplist.size());     //初始化标签和横线

        setLoadingDiaLog(true);
        // 357：获取消息通知设置
        _Volley().volleyRequest_GET("/mobileHandle/users/message.ashx?action=list&id=10031&pageIndex=1&pageSize=" + Config.pageSize,
                357, DesignDynamicActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_activity);
    }

    @Override
    protected String setTitleString() {
        return "设计动态";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Sends isNotice; a successful response is followed by request 357, which reloads the
        // setting and flips the icon and isNotice.
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("moduleId", "10031");
        map.put("isopenorclose", isNotice + "");
        // 732：保存消息通知设置
        _Volley().volleyStringRequest_POST("/mobileHandle/users/mymessage.ashx?action=add_openorclose",
                732, map, DesignDynamicActivity.this);
    }

    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        findViewById(R.id.rectification_add_tx).setVisibility(View.GONE);

    }

    private void initFragement(int size) {
        mFragmentList = new ArrayList<>();
        // Page i here matches tab label i in toplist, so a tab's tag doubles as its page index.
        for (int i = 0; i < toplist.size(); i++) {

            Fragment mFragment = new IMDesignDynamicFragment().newInstance(i);
            mFragmentList.add(mFragment);

        }

        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // A limit equal to the tab count keeps every page alive, so switching tabs does not
        // recreate fragments.
        mPager.setOffscreenPageLimit(size);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == resId) {
            // The tag is the tab's position set in initTabLineWidth.
            Integer k = (Integer) v.getTag();
            mPager.setCurrentItem(k);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();

        // Only the child equal to currentIndex can match, so this moves the underline only while
        // dragging away from the current page. With screenWidth 1080, averWidth is 216: a drag
        // from page 1 toward page 2 at arg1 0.5 gives 216 + 108 = 324; a drag from page 2 toward
        // page 1 with arg0 1 and arg1 0.25 gives 432 − 0.75 × 216 = 270.
        for (int j = 0; j < horizonLinear.getChildCount(); j++) {
            if (currentIndex == j && arg0 == j) { //当前位置到下一个位置的滑动
                int averWidth = screenWidth / index;
                ll.leftMargin = (int) (currentIndex * averWidth + 1.0 * arg1 * ((1.0 * screenWidth / index)));
                break;

            } else if (currentIndex == j && arg0 == j - 1) { //当前位置到上一个位置的滑动
                int averWidth = screenWidth / index;
                ll.leftMargin = (int) (currentIndex * averWidth - (1.0F - arg1) * ((1.0 * screenWidth / index)));
                break;
            }
        }

        mTabLineIv.setLayoutParams(ll);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int arg0) {
        scrollViewWidth = horizonScroll.getWidth(); //获得HorizontalScrollView的宽度

        // 第arg0个标签的TextView
        TextView tvTab = (TextView) horizonLinear.getChildAt(arg0);

        // Example: scrollViewWidth 1080, offset 0, tab 5 spanning 1080–1296 scrolls right by 216
        // and offset becomes 216; going back to tab 0 (left 0) then scrolls by −216 and offset
        // returns to 0.
        if (scrollViewWidth + offset < tvTab.getRight()) {//选中标签的右边超出可见区域时向右滚动
            horizonScroll.smoothScrollBy(tvTab.getRight() - (scrollViewWidth + offset), 0);
            offset = offset + (tvTab.getRight() - (scrollViewWidth + offset));
        }

        if (offset > tvTab.getLeft()) {
            horizonScroll.smoothScrollBy(tvTab.getLeft() - offset, 0);
            offset = offset + (tvTab.getLeft() - offset);
        }

        // All tabs are greyed first, then only the selected one is highlighted.
        resetTextView();

        ((TextView) horizonLinear.getChildAt(arg0)).setTextColor(getResources().getColor(R.color.wuse37));

        // Set last, because onPageScrolled uses it as the base position for the underline.
        currentIndex = arg0;

    }

    private int dip2px(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
    }

    private void initTabLineWidth(int count) {   //定义一个方法计算横线宽度
        DisplayMetrics dm = new DisplayMetrics();
        // Full display width in pixels, from which every tab and underline width is derived.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);

        for (int j = 0; j < count; j++) {
            TextView linearTv = new TextView(this);
            linearTv.setId(resId);
            linearTv.setPadding(0, dip2px(10), 0, dip2px(10));
            // The first tab starts highlighted to match setCurrentItem(0).
            if (j == 0) {
                linearTv.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                linearTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            linearTv.setText(toplist.get(j));
            linearTv.setTextSize(14);

            linearTv.setBackgroundColor(getResources().getColor(R.color.white));
            linearTv.setGravity(Gravity.CENTER);
            linearTv.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / index, dip2px(40)));
            linearTv.setTag(j);
            linearTv.setOnClickListener(this);
            horizonLinear.addView(linearTv);
        }
    }

    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }

    }

    @Override
    public void onSuccess(String json, int flag) {
        setLoadingDiaLog(false);
        // A successful save reloads the setting so the icon and isNotice follow the server state.
        if (flag == 732) {
            JSONObject data = Utils.jsonIsTrue(json);
            if (data.getIntValue("status") != 200) {
                DialogBox.alert(this, data.getString("msg"));
            } else {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/users/message.ashx?action=list&id=10031&pageIndex=1&pageSize=" + Config.pageSize,
                        357, DesignDynamicActivity.this);
                ToastUtils.showShortCenterToast(this, data.getString("msg"));
            }
        } else if (flag == 357) {
            JSONObject data = Utils.jsonIsTrue(json);
            if (data.getIntValue("status") != 200) {
                DialogBox.alert(this, data.getString("msg"));
            } else {
                JSONObject jsonObject = JSON.parseObject(data.getString("data"));
                // isopen 0 means notifications are off, so the next save sends 1 and the open icon
                // is shown.
                if (jsonObject.getIntValue("isopen") == 0) {
                    isNotice = 1;
                    setOperationImage(R.mipmap.icon_all_open_notice);
                } else {
                    isNotice = 0;
                    setOperationImage(R.mipmap.icon_all_close_notice);
                }
            }
        }
    }

    @Override
    public void onFailure(Object msg, int flag) {
        // The loading dialog is hidden for either request before the shared failure handling runs.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, msg);
    }
}
