/*
 * Builds the attendance statistics screen. On creation it requests the report module list with
 * request id 355 and keeps the entries whose id is 1, 2 or 3 in toplist. From that list it builds
 * the ViewPager pages and a row of tab TextViews in a horizontal strip, both in the same order, so
 * tab i always matches page i. Tapping a tab moves the pager, pager scrolling slides the underline
 * image, and selecting a page scrolls the strip and recolors the tabs. onPageScrolled measures the
 * underline from currentIndex, which onPageSelected sets, and from screenWidth, which is known
 * only after initTabLineWidth has run.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment;

import android.app.Activity;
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

public class FragmentStatistics extends SingleBaseFragment implements HttpManagerIn, View.OnClickListener,ViewPager.OnPageChangeListener {

    /**
     * Activity captured in onCreate; initTabLineWidth reads the display metrics from its window
     * and builds the tab views with it.
     */
    private Activity mContext;
    private HorizontalScrollView horizonScroll;//导航
    private LinearLayout horizonLinear;
    private ImageView mTabLineIv;
    private ViewPager mPager;
    private List<Fragment> mFragmentList;
    private int currentIndex;// 当前页卡编号
    private int screenWidth;  // 屏幕显示宽度
    /**
     * Module entries from the server response, limited to ids 1 to 3; the position of an entry is
     * the position of its page and of its tab.
     */
    private List<CurrencyEntity> toplist = new ArrayList<CurrencyEntity>();
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * Tabs are sized to a third of the screen width, so three tabs fit on screen before the strip
     * scrolls. The underline width uses the same third of the screen.
     */
    private int index =3;
    /**
     * Horizontal scroll distance of the tab strip, read from the strip in onPageSelected, so a
     * manual drag of the strip is reflected here.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;

    /**
     * Every tab TextView gets this same id, so onClick matches any tab through one case and reads
     * the tab position from its tag.
     */
    final int tvId = 100000003;
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_attendance_statistics_fragment_fragmentstatistics_fragment, container,false);
        mContext = getActivity();
        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        horizonLinear = (LinearLayout) view.findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) view.findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) view.findViewById(R.id.approval_tabline);
        mPager = (ViewPager) view.findViewById(R.id.approval_tab_viewpage);
        setLoadingDiaLog(true);
        // The reply comes back to onSuccess or onFailure with id 355, and both hide the loading
        // dialog shown just above.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mysinginnew.ashx?action=getreportmodule", 355, FragmentStatistics.this);
        return view;
    }

//注册的Event
    public void onEventMainThread(String event) {
        if(event.equals("WorkReport")){
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragement(int toplistId) {
        // Builds one page per toplist entry. Id 1 gives StatisticsMineFragment, while ids 2 and 3
        // both give StatisticsCountFragment, told apart only by the "class" argument. Because
        // onSuccess keeps only ids 1 to 3, each entry hits exactly one branch.
        mFragmentList = new ArrayList<>();
        for(int i=0;i<toplistId;i++){
            if (toplist.get(i).id == 1) {//我的
                StatisticsMineFragment fragment1 = new StatisticsMineFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("class", "我的");
                fragment1.setArguments(bundle1);
                mFragmentList.add(fragment1);
            } else if (toplist.get(i).id == 2) {//日统计
                StatisticsCountFragment fragment4 = new StatisticsCountFragment();
                Bundle bundle4 = new Bundle();
                bundle4.putString("class", "日统计");
                fragment4.setArguments(bundle4);
                mFragmentList.add(fragment4);
            } else if (toplist.get(i).id == 3) {//月统计
                StatisticsCountFragment fragment4 = new StatisticsCountFragment();
                Bundle bundle4 = new Bundle();
                bundle4.putString("class", "月统计");
                fragment4.setArguments(bundle4);
                mFragmentList.add(fragment4);
            }
        }

        // If the fragment is no longer attached, the built pages are dropped and no adapter is
        // set.
        if(getActivity() == null)
            return;
        mFragmentAdapter = new AppFragmentAdapter(getActivity().getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        // Setting the limit to the page count keeps every page alive, so with three pages none is
        // destroyed and rebuilt while the user swipes across them.
        mPager.setOffscreenPageLimit(toplistId);
        // Routes the scroll and selection callbacks below to this fragment.
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //反注册EventBus
        // The null check covers a destroy that comes before the module list arrived, when
        // initFragement never ran.
        if(mFragmentList!=null){
            mFragmentList.clear();
            mFragmentList = null;
        }
    }


    @Override
    protected void executeLoad() {

    }

    @Override
    public void onSuccess(String json, int id) {
        setLoadingDiaLog(false);
        if (id == 355){
            com.alibaba.fastjson.JSONObject jsonobject = Utils.jsonIsTrue(json);
            // On any other status the server message is shown and the strip is hidden;
            // initFragement is not called, so the pager gets no adapter.
            if(jsonobject.getIntValue("status")==200){
                JSONArray rows = JSON.parseArray(JSON.parseObject(jsonobject.getString("data")).getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject FilterObj = JSON.parseObject(rows.get(i).toString());
                        CurrencyEntity entity = new CurrencyEntity();
                        entity.id = FilterObj.getIntValue("id");
                        entity.name = FilterObj.getString("name");
                        // Ids outside 1 to 3 are dropped because initFragement has no page for
                        // them; keeping them would shift the pages out of line with the tabs.
                        if (entity.id >= 1 && entity.id <= 3) {
                            toplist.add(entity);
                        }
                    }
                }
                // initFragement builds the pages and initTabLineWidth builds the tabs, both from
                // the same toplist.
                initFragement(toplist.size());
                // The underline is a third of the screen wide, matching each tab.
                initTabLineWidth(toplist.size());
                // With a single module there is nothing to switch between, so the strip is hidden.
                if(toplist.size() == 1){
                    horizonScroll.setVisibility(View.GONE);
                }else{
                    horizonScroll.setVisibility(View.VISIBLE);
                }
            }else{
                DialogBox.alert(getActivity(), jsonobject.getString("msg"));
                horizonScroll.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(Object json, int id) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case tvId:
                try {
                    // The tag is the tab position set in initTabLineWidth; setCurrentItem then
                    // triggers onPageSelected, which scrolls and recolors the strip.
                    Integer indexNum = (Integer) v.getTag();
                    mPager.setCurrentItem(indexNum);
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float pITPer, int pPixPerMove) {
        // Moves the underline in step with the swipe, one tab being screenWidth / index wide, for
        // example 1080 / 3 = 360. Swiping right from tab 1 (position 1) at fraction 0.5 gives
        // 1*360 + 0.5*360 = 540. Swiping left from tab 1 (position 0) at fraction 0.25 gives 360 -
        // 0.75*360 = 90. If no child matches currentIndex, the margin stays as it was.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {// 向右滑动，最后一个之前
                layoutParams.leftMargin = (int) (currentIndex * (screenWidth / index) + pITPer * (1.0 * screenWidth / index));
                break;
            } else if (currentIndex == i && position == i - 1) {  // 向左滑动，第一个之后
                layoutParams.leftMargin = (int) (currentIndex * (screenWidth / index) - (1 - pITPer) * (1.0 * screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int postion) {
        // Scrolls the strip just enough to bring the selected tab fully into view, first on the
        // right edge and then on the left edge. offset is the strip's scroll, read first.
        scrollViewWidth = horizonScroll.getWidth();
        offset = horizonScroll.getScrollX();
        TextView tv = (TextView) horizonLinear.getChildAt(postion);
        // For example, with a strip 1080 wide scrolled to 0, selecting the fourth tab (left 1080,
        // right 1440) scrolls right by 1440 - 1080 = 360 and sets offset to 360. The left check
        // then fails because 360 is not greater than 1080.
        if (scrollViewWidth + offset < tv.getRight()) {
            horizonScroll.smoothScrollBy(tv.getRight() - (scrollViewWidth + offset), 0);
            offset += (tv.getRight() - (scrollViewWidth + offset));
        }
        // A tab left of the visible area, say left 0 with offset 360, scrolls the strip by -360
        // back to 0.
        if (offset > tv.getLeft()) {
            horizonScroll.smoothScrollBy(tv.getLeft() - offset, 0);
            offset += (tv.getLeft() - offset);
        }
        // 恢复原样式
        resetTextView();
        ((TextView) horizonLinear.getChildAt(postion)).setTextColor(getResources().getColor(R.color.wuse37));
        // Stored after recoloring; onPageScrolled compares against it to know which tab the
        // underline starts from.
        currentIndex = postion;
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * 初始化标签条宽度
     */
    private void initTabLineWidth(int bottomId) {
        // Measures the display width, sizes the underline to one tab, then adds one TextView per
        // entry. bottomId must not exceed toplist.size(), since each tab reads its name from
        // toplist.
        DisplayMetrics dpMetrics = new DisplayMetrics();
        mContext.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;  // 获取分辨率宽度

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams(); //取控件mTabLineIv当前的布局参数
        layoutParams.width = screenWidth / index;// 与标签宽度一致

        mTabLineIv.setLayoutParams(layoutParams);//使设置好的布局参数应用到控件mTabLineIv
        for (int i = 0; i < bottomId; i++) {
            TextView tv = null;
            try {
              tv = new TextView(mContext);
                tv.setId(tvId);
                tv.setPadding(0, ViewUtils.dip2px(mContext, 10), 0, ViewUtils.dip2px(mContext, 10));
                try {
                    // Only the first tab starts in the selected color, which matches the pager
                    // opening on page 0.
                    if (i == 0)
                        tv.setTextColor(getActivity().getResources().getColor(R.color.wuse37));
                    else
                        tv.setTextColor(getActivity().getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    tv.setText(toplist.get(i).name);
                    tv.setTextSize(14);
                    tv.setBackgroundColor(getActivity().getResources().getColor(R.color.mTabBg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv.setGravity(Gravity.CENTER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each tab is screenWidth / index wide, the same width as the underline, and 40dp
            // tall.
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(mContext, 40));
            tv.setLayoutParams(lParams);
            // onClick passes this position tag to setCurrentItem.
            tv.setTag(i);
            tv.setOnClickListener(this);
            horizonLinear.addView(tv);

        }
    }

    /**
     * Sets every tab to the unselected color, and onPageSelected then highlights the chosen one;
     * each child is cast to TextView.
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }
}
