/*
 * Shows the complaint-handling screen: a horizontally scrolling row of tab labels above a
 * ViewPager with one ServiceComplaintHomeFragment per tab, plus a button that opens the
 * complaint-registration screen. onCreate sends one GET request with code 357, and onSuccess turns
 * its rows into the parallel lists toplist and topIdlist. On the first successful reply onSuccess
 * builds the tab views and the pages from those lists. Tab views, toplistviewWidth and pages share
 * index i, and tab i carries id resId + i and tag i. onPageSelected records currentIndex and
 * scrolls the tab row, and onPageScrolled uses currentIndex and the measured widths to slide the
 * underline image mTabLineIv.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintCreateActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.fragment.ServiceComplaintHomeFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceComplaintHomeActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private ViewPager mPager;                //页卡内容
    private ImageView mTabLineIv;
    private List<Fragment> mFragmentList;
    private List<String> toplist = new ArrayList<>();//头部列表数据
    private List<Integer> topIdlist = new ArrayList<>();//头部列表数据  id
    /**
     * Natural width in pixels of each tab label, measured with an unspecified size; entry i
     * belongs to tab i and sets the underline's width and position.
     */
    private List<Integer> toplistviewWidth = new ArrayList<>();//头部各项宽度
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * Stays 1 until the first successful reply has built the tabs and pages; after that, replies
     * only retitle the existing tab views.
     */
    private int pageIndex = 1;
    /**
     * Horizontal distance in pixels that onPageSelected has scrolled the tab row, kept by adding
     * the same amounts it passes to smoothScrollBy.
     */
    private int offset = 0;
    /**
     * Index of the last selected page; onPageScrolled compares it with the scrolled position to
     * tell a forward swipe from a backward one.
     */
    private int currentIndex;
    private int scrollViewWidth = 0;
    private TextView tv_submit;
    /**
     * Base for generated tab view ids: tab i gets resId + i, which onClick and the refresh branch
     * of onSuccess use to recognise or find it.
     */
    final int resId = 100000003;

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.ownercomplaint_home);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        tv_submit.setText("登记投诉建议");
        setLoadingDiaLog(true);
        // onSuccess acts on the reply only when its code is 357.
        _Volley().volleyRequest_GET("/mobilehandle/client/myclientadvice.ashx?action=gettabindexdatacount", 357, this);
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
        return "处理反馈";
    }

    private void initView() {
        horizonLinear = findViewById(R.id.home_toptab_linear);
        horizonScroll = findViewById(R.id.home_toptab_scroll);
        mTabLineIv = findViewById(R.id.approval_tabline);
        mPager = findViewById(R.id.approval_tab_viewpage);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }


    private void initFragement(int count) {

        //实例化页卡
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Page i gets its index and the id of the row behind tab i, so each page matches its
            // tab.
            ServiceComplaintHomeFragment fragment = new ServiceComplaintHomeFragment().newInstance(i, topIdlist.get(i));
            mFragmentList.add(fragment);
        }

        //给页卡内容ViewPager设置适配器
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // A limit equal to the page count keeps every page alive once created, so switching tabs
        // does not rebuild pages.
        mPager.setOffscreenPageLimit(count);
        //给页卡ViewPager设置改变事件监听器
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 357) {
            JSONObject jobject = Utils.jsonIsTrue(result);
            // Any status other than 200 closes the screen and shows the server's msg as a toast.
            if (jobject.getIntValue("status") == 200) {
                toplist.clear();
                topIdlist.clear();
                JSONObject datajson = JSON.parseObject(jobject.getString("data"));
                JSONArray rowsArray = JSON.parseArray(datajson.getString("rows"));
                if (rowsArray != null) {
                    for (int i = 0; i < rowsArray.size(); i++) {
                        JSONObject jsonObject = JSON.parseObject(rowsArray.get(i).toString());/**数据进行处理**/
                        if (jsonObject != null) {
                            // A row with an empty count adds neither its id nor a title, so
                            // topIdlist stays aligned with toplist; tabs and pages follow
                            // toplist's size.
                            if (!TextUtils.isEmpty(jsonObject.getString("count"))) {
                                topIdlist.add(jsonObject.getIntValue("id"));
                                // A zero count shows the bare title; otherwise the count is
                                // appended in full-width parentheses, so title T with count 3
                                // becomes T（3）.
                                if (jsonObject.getIntValue("count") == 0) {
                                    toplist.add(jsonObject.getString("tabStr"));
                                } else {
                                    toplist.add(jsonObject.getString("tabStr") + '（' + jsonObject.getIntValue("count") + '）');//加上一个数字提示
                                }
                            }

                        }
                    }
                }
                // The first successful reply builds tabs and pages; a later reply keeps them and
                // only rewrites titles and widths, so it relies on the same number of rows.
                if (pageIndex == 1) {
                    pageIndex = 2;
                    initTabLineWidth(toplist.size());
                    initFragement(toplist.size());
                } else {
                    //修改头部条数
                    toplistviewWidth.clear();
                    for (int i = 0; i < toplist.size(); i++) {
                        // Existing tab views are found through the ids assigned in
                        // initTabLineWidth.
                        TextView _this = (TextView) findViewById(resId + i);
                        _this.setText(toplist.get(i));
                        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        // Measuring again after the title changes keeps the underline widths in
                        // step with the new text, for example when a count appears or changes.
                        _this.measure(w, h);
                        toplistviewWidth.add(_this.getMeasuredWidth());
                    }
                }

            } else {
                finish();
                ToastUtils.showShortCenterToast(ServiceComplaintHomeActivity.this, jobject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The underline's left margin is the sum of the widths of the tabs before currentIndex,
        // moved by the swipe fraction. Forward swipe, where position equals currentIndex: with
        // widths 80, 100, 120, currentIndex 1 and offset 0.5, sum is 80 and the margin is 80 + 0.5
        // × 100 = 130.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {
                int sum = 0;
                for (int k = 0; k < currentIndex; k++) {
                    sum = sum + toplistviewWidth.get(k);
                }
                params.leftMargin = (int) (positionOffset * toplistviewWidth.get(i) + sum);
                break;
            } else if (currentIndex == i && (position == i - 1)) {
                int sum = 0;
                for (int k = 0; k < currentIndex; k++) {
                    sum = sum + toplistviewWidth.get(k);
                }
                params.leftMargin = (int) (sum - toplistviewWidth.get(i - 1) * (1 - positionOffset));
                break;
            }
        }
        // The width jumps to the width of the tab at position instead of blending between two
        // tabs.
        params.width = toplistviewWidth.get(position);
        mTabLineIv.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {

        // The visible part of the tab row spans offset to offset + scrollViewWidth. A tab whose
        // right edge lies past it scrolls the row right just enough to show that edge, and one
        // whose left edge lies before it scrolls the row left to that edge; with width 300, offset
        // 0 and a tab ending at 360, the row scrolls 60 and offset becomes 60.
        scrollViewWidth = horizonScroll.getWidth();
        TextView view = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth + offset < view.getRight()) {
            horizonScroll.smoothScrollBy(view.getRight() - (scrollViewWidth + offset), 0);
            offset = offset + (view.getRight() - (scrollViewWidth + offset));

        }
        if (offset > view.getLeft()) {
            horizonScroll.smoothScrollBy(view.getLeft() - offset, 0);
            offset = offset + (view.getLeft() - offset);
        }
        // All tabs are greyed first so that only the selected one ends up highlighted.
        resetTextView();
        TextView _this = (TextView) horizonLinear.getChildAt(position);
        _this.setTextColor(getResources().getColor(R.color.wuse37));
        // Stored last, so the next onPageScrolled measures from this tab.
        currentIndex = position;
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int dip2px(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Rebuilds the tab row from scratch; old views and widths are cleared so indexes restart at 0
     * and stay aligned with toplist.
     */
    private void initTabLineWidth(int count) {
        toplistviewWidth.clear();
        horizonLinear.removeAllViews();
        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(this);
            textView.setId(resId + i);
            textView.setPadding(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
            textView.setText(toplist.get(i));
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(40));
            textView.setLayoutParams(para2);
            textView.setTag(i);
            textView.setOnClickListener(this);
            // Measuring with UNSPECIFIED gives the label's natural width, including 10dp of
            // padding on each side, before layout has run.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            textView.measure(w, h);
            // Tab 0 starts selected, so the underline takes its width and it gets the highlight
            // colour.
            if (i == 0) {//初始化时给mTabLineIv赋予长度
                RelativeLayout.LayoutParams mTabLineParams = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
                mTabLineParams.width = textView.getMeasuredWidth();
                mTabLineIv.setLayoutParams(mTabLineParams);
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            toplistviewWidth.add(textView.getMeasuredWidth());
            horizonLinear.addView(textView);
        }
    }


    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView _this = (TextView) horizonLinear.getChildAt(i);
            _this.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    @Override
    public void onClick(View v) {
        // Only tab views carry an Integer tag whose value plus resId equals their id; a match
        // switches the pager, and onPageSelected then updates the highlight and scroll. Views
        // without a tag fall through to the id check below.
        if (null != v.getTag()) {
            int j = (Integer) v.getTag();
            int viewId = j + resId;
            if (v.getId() == viewId) {
                Integer index = (Integer) v.getTag();
                mPager.setCurrentItem(index);
                return;
            }
        }
        if (v.getId() == R.id.tv_submit) {
            Intent intent = new Intent(this, ComplaintCreateActivity.class);
            intent.putExtra("isService", 1);
            startActivity(intent);
        }
    }
}
