/*
 * Builds a statistics screen whose tabs come from a report-module menu. onCreate registers with
 * EventBus and sends GET request 355. onSuccess refills toplist from data.rows, then initFragement
 * creates child pages for recognised ids and initTabLineWidth adds a clickable TextView per entry
 * to the horizontal strip. Tapping a tab selects its page; ViewPager callbacks slide the
 * indicator, scroll the strip and recolour the tabs. screenWidth, currentIndex and index (fixed at
 * 3) are shared across these callbacks, and screenWidth is 0 until initTabLineWidth runs.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.bean.CurrencyEntity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.StatisticsMineFragment;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/***
 * 统计父类 fragment
 */
public class FragmentStatisticsField extends SingleBaseFragment implements HttpManagerIn, View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Host activity saved in onCreate; it supplies display metrics, colours and the context for
     * tab views.
     */
    private Activity mContext;
    private ImageView mTabLineIv;//顶栏标签
    private ViewPager mPager;
    private List<Fragment> mFragmentList;
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * Menu entries in reply order; position i here is tab i, page lookup index i and tag i.
     */
    private List<CurrencyEntity> toplist = new ArrayList<>();
    private int screenWidth;//屏幕宽度
    /**
     * Constant 3 used as divisor for tab and indicator widths regardless of entry count, so more
     * than 3 tabs overflow the screen and need scrolling.
     */
    private int index = 3;//顶部标签数量
    private int currentIndex;
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    /**
     * Shared by all tabs; onClick matches this id and uses the tag to find the position.
     */
    final int tvId = 100000003;//tab标签id
    /**
     * Both values are reset from the live strip at the start of onPageSelected.
     */
    private int offset = 0;//水平滚动条偏移量
    private int scrollViewWidth = 0;


    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_attendance_statistics_fragment_fragmentstatistics_fragment, container, false);
        mContext = getActivity();
        // Unregistered in onDestroy; String events are delivered to onEventMainThread.
        EventBus.getDefault().register(this);
        horizonLinear = (LinearLayout) view.findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) view.findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) view.findViewById(R.id.approval_tabline);
        mPager = (ViewPager) view.findViewById(R.id.approval_tab_viewpage);

        setLoadingDiaLog(true);
        String url = "/mobileHandle/myproject/mysinginnew.ashx?action=getreportmodule";
        // Flag 355 selects the parsing branch in onSuccess; the loading dialog is closed by
        // onSuccess or onFailure.
        _Volley().volleyRequest_GET(url, 355, this);

        return view;
    }

    public void onEventMainThread(String message) {
        if (message.equals("WorkReport")) {

        }
    }

    /**
     * Here index is the parameter holding the toplist size, not the field. Id 1 gives a daily
     * count page, 2 a monthly one and 3 a personal page; other ids give none. No arguments beyond
     * "class" are passed.
     */
    private void initFragement(int index) {
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < index; i++) {
//            日统计
            if (toplist.get(i).id==1){
                FieldStatisticsCountFragment fieldStatisticsCountFragment = new FieldStatisticsCountFragment();
                Bundle bundle = new Bundle();
                bundle.putString("class", "日统计");
                fieldStatisticsCountFragment.setArguments(bundle);
                mFragmentList.add(fieldStatisticsCountFragment);
            }
//            月统计
            else if (toplist.get(i).id==2){
                FieldStatisticsCountFragment fieldStatisticsCountFragment = new FieldStatisticsCountFragment();
                Bundle bundle = new Bundle();
                bundle.putString("class", "月统计");
                fieldStatisticsCountFragment.setArguments(bundle);
                mFragmentList.add(fieldStatisticsCountFragment);
            }
//            我的
            else if (toplist.get(i).id==3){
                StatisticsMineFragment statisticsMineFragment = new StatisticsMineFragment();
                Bundle bundle = new Bundle();
                bundle.putString("class", "我的");
                statisticsMineFragment.setArguments(bundle);
                mFragmentList.add(statisticsMineFragment);
            }

        }
        // A detached fragment gets no adapter, though the page list is already built.
        if (getActivity() == null) {
            return;
        }
        // Pages are managed by the child fragment manager, so they live inside this fragment.
        mFragmentAdapter = new AppFragmentAdapter(getChildFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        // With 4 entries, for example, all 4 pages are retained after creation.
        mPager.setOffscreenPageLimit(index);//设置预加载页面数量，便于数据加载
        mPager.setOnPageChangeListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the page references on destroy.
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }

    }

    @Override
    protected void executeLoad() {

    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        if (flag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // A non-200 status alerts the server msg, hides the strip and returns before toplist
            // is touched.
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
                horizonScroll.setVisibility(View.GONE);
                return;
            }
            String data = jsonObject.getString("data");
            // The rows array lives inside data; a null array skips refilling, so the previous
            // toplist size drives the build.
            JSONArray jsonArray = JSON.parseArray(JSON.parseObject(data).getString("rows"));

            if (jsonArray != null) {
                toplist.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject typeJB = JSON.parseObject(jsonArray.get(i).toString());
                    CurrencyEntity currencyEntity = new CurrencyEntity();
                    // This menu uses lower-case keys "id" and "name"; an absent id reads as 0 and
                    // creates no page.
                    currencyEntity.id = typeJB.getIntValue("id");
                    currencyEntity.name = typeJB.getString("name");
                    toplist.add(currencyEntity);
                }
            }

            // Pages are built before the tab views. toplist is cleared before each reply's entries
            // are added.
            initFragement(toplist.size());
            initTabLineWidth(toplist.size());
            // One entry hides the strip; more show it.
            if (toplist.size() == 1) {
                horizonScroll.setVisibility(View.GONE);
            } else {
                horizonScroll.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        // Failure shows only a toast and changes no layout.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case tvId:
                try {
                    Integer tag = (Integer) v.getTag();
                    // Selecting the tagged page fires onPageSelected; a bad tag's exception is
                    // ignored.
                    mPager.setCurrentItem(tag);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator tracks the drag only when it starts from currentIndex or from the page
        // just before it.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {
                // Forward drag: screenWidth 720, currentIndex 1, positionOffset 0.5 gives 240 ×
                // 0.5 + 240 = 360 px.
                lp.leftMargin = (int) ((screenWidth * 1.0 / index) * positionOffset + currentIndex * (screenWidth / index));
                break;
            }
            if (currentIndex == i && position == (i - 1)) {
                // Backward drag: currentIndex 2, position 1, positionOffset 0.5 gives −0.5 × 240 +
                // 480 = 360 px.
                lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    // 页卡滑到了哪一页
    @Override
    public void onPageSelected(int position) {
        // Scrolls the strip just enough to show the chosen tab in full; offset starts from the
        // strip's current scroll.
        scrollViewWidth = horizonScroll.getWidth();
        offset = horizonScroll.getScrollX();
        TextView selctedTeb = (TextView) horizonLinear.getChildAt(position);
        // E.g. width 720, scrollX 0, tab right 960: scroll right by 240, and offset becomes 240.
        if (scrollViewWidth + offset < selctedTeb.getRight()) { // 往右滑
            horizonScroll.smoothScrollBy(selctedTeb.getRight() - (scrollViewWidth + offset), 0);
            offset += (selctedTeb.getRight() - (scrollViewWidth + offset));
        }
        // If the tab starts left of the scroll position, e.g. left 0 with offset 240, scroll by
        // −240.
        if (offset > selctedTeb.getLeft()) { // 往左滑
            horizonScroll.smoothScrollBy(selctedTeb.getLeft() - offset, 0);
            offset += (selctedTeb.getLeft() - offset);
        }
        // Greys every tab before highlighting the new one, so exactly one is coloured.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        // Used by onPageScrolled as the anchor for indicator movement.
        currentIndex = position;
    }


    /**
     * 初始化滚动条的大小，即标签宽度与标题数量一致。
     *
     * @param count 标题数量
     */
    private void initTabLineWidth(int count) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        mContext.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        // Pixel width of the display, the base for all tab geometry.
        screenWidth = dpMetrics.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Skipped when the menu came back empty.
        if (count > 0) {
            // E.g. 720 / 3 = 240 px indicator width.
            lp.width = screenWidth / index;
        }
        mTabLineIv.setLayoutParams(lp);
        int size = count;
        for (int i = 0; i < size; i++) {
            TextView tView = null;
            try {
                tView = new TextView(mContext);
                tView.setId(tvId);
                tView.setPadding(0, ViewUtils.dip2px(mContext, 10), 0, ViewUtils.dip2px(mContext, 10));
                // Tab 0 is highlighted initially because the pager opens on page 0.
                if (i == 0) {
                    tView.setTextColor(mContext.getResources().getColor(R.color.wuse37));
                } else {
                    tView.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                }
                tView.setText(toplist.get(i).name);
                tView.setTextSize(14);
                tView.setBackgroundColor(mContext.getResources().getColor(R.color.mTabBg)); // 正常时的背景色
                tView.setGravity(Gravity.CENTER);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // Each tab is a third of screenWidth wide and 40 dp high.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth /
                    index, ViewUtils.dip2px(mContext, 40));
            tView.setLayoutParams(layoutParams);
            // The position tag that onClick passes to setCurrentItem.
            tView.setTag(i);
            tView.setOnClickListener(this);
            horizonLinear.addView(tView);
        }
    }

    /**
     * 重置顶部title
     */
    private void resetTextView() {
        // 重置顶部标签TextColor
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }
}
