/*
 * Builds a customer-source report screen with two pagers: an index pager showing summary cards
 * eight per page with dot indicators, and a chart pager with three header tabs, each page a
 * DataChartFragment. The dataId argument sets how many cards are built and when loading runs: in
 * onCreate when it is 0, otherwise in executeLoad. getData fills the card, chart and tree-bar
 * lists from a fixed name table, constant text and random values, then sizes and fills both
 * pagers. The scrollable header tabs and the chart pager are kept in step through onClick and
 * onPageSelected, and the details row opens CustomerSourceDetailsActivity with the tree-bar and
 * card lists.
 */
package com.mobile.cloudcubic.home.report_form.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.report_form.business.CustomerSourceDetailsActivity;
import com.mobile.cloudcubic.home.report_form.entity.DataIndex;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceChart;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.AutoHeightViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 客户来源分析
 */
public class CustomerSourceFragment extends SingleBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Root view kept between onCreate calls; when it already exists it is detached from its old
     * parent and reused instead of inflating a new one.
     */
    private View view;
    private int dataId;
    private AppFragmentAdapter mIndexFragmentAdapter;
    private AppFragmentAdapter mFragmentAdapter;
    private ViewPager mIndexPager;
    private List<Fragment> reportFragments = new ArrayList<>();
    private LinearLayout mLinearLayout;
    private List<DataIndex> mList = new ArrayList<>();
    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    private List<String> toplist = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    private AutoHeightViewPager mPager;
    private int currentIndex;//当前页数
    /**
     * Divisor for tab width: each header tab is screenWidth / 4.1 pixels, e.g. 1080 / 4.1 gives
     * 263 after the int cast.
     */
    private double index = 4.1;
    private int currentDataIndex;//当前数据页数
    private List<DataSourceTreeBar> mTreeBarList = new ArrayList<>();
    private Activity mContext;
    /**
     * Horizontal scroll position of the header, tracked by onPageSelected from its own
     * smoothScrollBy calls; it starts at 0.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;
    private int screenWidth;
    /**
     * Shared id given to every header tab so onClick handles them all in one case; each tab's tag
     * holds its page index.
     */
    final int tvId = 100000003;
    private LinearLayout customerDetailsLinear;
    private TextView customerDetailsTx;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // dataId stays 0 when there are no arguments, which makes onCreate load at once.
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataId = bundle.getInt("dataId");
        }
        // The card list and index pages are emptied before getData can run again and append to
        // them.
        reportFragments.clear();
        mList.clear();
        mIndexPager = null;
        mContext = getActivity();
        if (view != null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            // With a reused view only the index pager is looked up again; the other view fields
            // keep the references set by initView.
            mIndexPager = (ViewPager) view.findViewById(R.id.vp_report);
        } else {
            view = inflater.inflate(R.layout.home_report_from_business_fragment_customersource_fragment, container, false);
            initView(view);
        }
        // dataId 0 loads immediately; every other value waits for executeLoad.
        if (dataId == 0){
            getData();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        // Complements onCreate, which loads only for dataId 0.
        if (dataId != 0){
            getData();
        }
    }

    /**
     * 初始化方法
     */
    private void initView(View view) {
        mIndexPager = (ViewPager) view.findViewById(R.id.vp_report);
        mIndexPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Moves the enabled state from the previous dot to the dot of the new page;
            // currentDataIndex remembers which dot to disable next time.
            @Override
            public void onPageSelected(int position) {
                (mLinearLayout.getChildAt(currentDataIndex)).setEnabled(false);
                (mLinearLayout.getChildAt(position)).setEnabled(true);
                currentDataIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mLinearLayout = (LinearLayout) view.findViewById(R.id.main_linear);
        horizonLinear = (LinearLayout) view.findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) view.findViewById(R.id.home_toptab_scroll);
        mPager = (AutoHeightViewPager) view.findViewById(R.id.vp_type);
        customerDetailsLinear = (LinearLayout) view.findViewById(R.id.customer_details_linear);
        // Tapping the details row goes to onClick, which starts the details activity.
        customerDetailsLinear.setOnClickListener(this);
        customerDetailsTx = (TextView) view.findViewById(R.id.customer_details_tx);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Only tag 357 is parsed; any other tag just closes the loading dialog.
        switch (tag) {
            case 357:
                getDateList(result);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        // Any failure closes the loading dialog and shows the shared failure toast.
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    private void getDateList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server's msg in an alert and stops before data is
        // read.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(mContext, jsonObject.getString("msg"));
            return;
        }
        // The data field is parsed again from the raw result as its own JSON object; a missing
        // data ends the method.
        JSONObject objData = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (objData == null) return;
        JSONArray array = JSON.parseArray(objData.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                CostStructure mCostStructure = new CostStructure();
                mCostStructure.id = object.getIntValue("id");
                mCostStructure.name = object.getString("stockName");
                // isEx is read from the data object, not the row, so one label fits every row: 1
                // gives the balance label, anything else the total label.
                if (objData.getIntValue("isEx") == 1) {
                    mCostStructure.hirePurchase = "余额：";
                } else {
                    mCostStructure.hirePurchase = "总额：";
                }
                // Each amount gets a yuan sign prefix; a missing field gives "￥null", because
                // string concatenation turns null into "null".
                mCostStructure.money = "￥" + object.getString("totalRGLimit");
                mCostStructure.quota = "￥" + object.getString("rgLimit");
                mCostStructure.changeLimit = "￥" + object.getString("changeLimit");
                mCostStructure.balance = "￥" + object.getString("balance");
                mCostStructure.usePrice = "￥" + object.getString("usePrice");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every header tab has id tvId, so the tag set in initTabLineWidth says which chart
            // page to show; the page change then runs onPageSelected.
            case tvId://头部切换
                Integer index = (Integer) v.getTag();
                mPager.setCurrentItem(index);
                break;
            case R.id.customer_details_linear:
                // Passes the tree-bar list and the card list as Serializable extras; both fields
                // are ArrayLists, so the casts succeed.
                startActivity(new Intent(getContext(), CustomerSourceDetailsActivity.class)
                .putExtra("title","客户来源详情")
                .putExtra("mTreeBarList", (Serializable) mTreeBarList)
                .putExtra("mList", (Serializable) mList));
                break;
            default:
                break;
        }
    }

    private void getData() {
        String[] nameStr = {"电话名单", "自主开发", "上门客户", "网络推广", "客户介绍", "百度客户", "外联推荐", "展会营销",
                "400客户", "齐家网", "土巴兔", "酷家乐", "一起装修网", "土拨鼠", "爱空间", "尚层装饰"};
        String[] colorStr = {"#1F79FF", "#f6564d", "#f28c29", "#07beab", "#386fa8", "#7b87b7","#1F79FF", "#f6564d",
                "#f28c29", "#07beab", "#386fa8", "#7b87b7"};
        // Card count by dataId: 0 gives 9, 1 gives 3, 2 gives 1, 3 gives 7, any other value 50.
        int size = 0;
        if (dataId == 0) {
            size = 9;
        } else if (dataId == 1) {
            size = 3;
        } else if (dataId == 2) {
            size = 1;
        } else if (dataId == 3) {
            size = 7;
        } else {
            size = 50;
        }
        for (int i = 0; i < size; i++) {
            DataIndex dataIndex = new DataIndex();
            dataIndex.id = i;
            // Only the first 16 cards take a name from nameStr; from index 16 on, as when size is
            // 50, all share the total-source name.
            if (i < 16) {
                dataIndex.name = nameStr[i];
            }else{
                dataIndex.name = "总来源";
            }
            dataIndex.countStr = "518";
            dataIndex.proportionStr = "较上一个周期月环比11%";
            mList.add(dataIndex);
        }
        //分页数量
        int pager = 0;
        // pager is the number of eight-card pages, rounded up; zs is the remainder and stays 0
        // when the count divides by 8. For 9 cards: ys 1, pager (9-1)/8+1 = 2, zs 1.
        int zs = 0;
        if (mList.size() % 8 == 0) {
            pager = mList.size() / 8;
        } else {
            int ys = mList.size() % 8;
            pager = (mList.size() - ys) / 8 + 1;
            zs = mList.size() % 8;
        }
        // A single partial page (fewer than 8 cards) is sized for ceil(zs/2) rows of 110 dp plus
        // 93 dp and 5 dp, e.g. 3 cards give 2 rows, 110×2+93+5 = 318 dp. Every other case, exactly
        // 8 cards included, uses the four-row height 110×4+93 = 533 dp.
        if (pager == 1 && zs > 0) {
            int rowNumber = (int) Math.ceil((zs + 0.0) / 2);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIndexPager.getLayoutParams();
            params.height = Utils.dp2px(getContext(), 110) * rowNumber + Utils.dp2px(getContext(), 93) + Utils.dp2px(getContext(), 5);
            mIndexPager.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIndexPager.getLayoutParams();
            params.height = Utils.dp2px(getContext(), 110) * 4 + Utils.dp2px(getContext(), 93);
            mIndexPager.setLayoutParams(params);
        }
        for (int i = 0; i < pager; i++) {
            List<DataIndex> dataList = new ArrayList<>();
            // The single partial page takes the whole list; otherwise page i holds cards from i×8
            // up to (i+1)×8 or the list end, e.g. with 9 cards page 0 gets 0–7 and page 1 gets
            // card 8.
            if (zs > 0 && pager == 1) {
                for (int k = 0; k < mList.size(); k++) {
                    dataList.add(mList.get(k));
                }
            } else {
                // Each page takes up to 8 items starting at i × 8.
                for (int k = i * 8; k < Math.min((i + 1) * 8, mList.size()); k++) {
                    dataList.add(mList.get(k));
                }
            }
            DataIndexFragment fragment = new DataIndexFragment();
            fragment = DataIndexFragment.newInstance(dataList);
            reportFragments.add(fragment);
        }
        mIndexFragmentAdapter = new AppFragmentAdapter(getChildFragmentManager(), reportFragments);
        mIndexPager.setAdapter(mIndexFragmentAdapter);
        mIndexPager.setCurrentItem(0);
        // Every index page stays in memory, so swiping does not rebuild them.
        mIndexPager.setOffscreenPageLimit(reportFragments.size());
        // Dots appear only with more than one page; the first dot starts enabled to match page 0.
        if (pager > 1) {
            mLinearLayout.setVisibility(View.VISIBLE);
            getPointData(pager);
            mLinearLayout.getChildAt(0).setEnabled(true);
        } else {
            mLinearLayout.setVisibility(View.GONE);
        }

        // Three header labels in fixed order: overall analysis, by customer source, by business
        // type.
        for (int n = 0; n < 3; n++) {
            if (n == 0) {
                toplist.add("整体分析");
            } else if (n == 1) {
                toplist.add("按客户来源");
            } else {
                toplist.add("按业务类型");
            }
        }
        int wi = Utils.dp2px(getContext(), 230);
        int he = Utils.dp2px(getContext(), 143);
        // This local mList shadows the card field, so from here on mList is the chart list handed
        // to DataChartFragment, while onClick still sends the card list.
        List<DataSourceChart> mList = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < size; i++) {
            DataSourceChart dataChart = new DataSourceChart();
            dataChart.id = i;
            if (i < 16) {
                dataChart.name = nameStr[i];
                dataChart.name1 = nameStr[i] + i;
            }else{
                dataChart.name = "电话名单";
                dataChart.name1 = "电话名单" + i;
            }
            // ra is 50 to 59 and splits the chart height he between height and height1; items with
            // i % 3 == 1 get the smaller part in height, the others in height1. With he of 286 px
            // and ra 55: 286×55/100 = 157 and 286 + 45×286/100 = 414.
            int ra = random.nextInt(10) + 50;
            dataChart.width = wi;
            dataChart.width1 = wi;
            if (i % 3 == 1) {
                dataChart.height = he * ra / 100;
                dataChart.height1 = he + ((100 - ra) * he / 100);
            } else {
                dataChart.height1 = he * ra / 100;
                dataChart.height = he + ((100 - ra) * he / 100);
            }
            // Colors put a decimal number in front of 386fa8, e.g. i 1 gives #92386fa8 and
            // #90386fa8, while i 0 uses plain #386fa8 and #97386fa8.
            if (i > 0) {
                dataChart.color = "#" + (95 - (i+2)) + "386fa8";
                dataChart.color1 = "#" + (95 - (i+4)) + "386fa8";
            } else {
                dataChart.color = "#386fa8";
                dataChart.color1 = "#" + (99 - (i+2)) + "386fa8";
            }
            mList.add(dataChart);
        }
        // Ten tree bars are built whatever size is; indexes 0–9 stay within the 12 colors and 16
        // names, and share and count are random values from 0 to 99.
        for (int i = 0; i < 10; i++) {
            DataSourceTreeBar mTreeBar = new DataSourceTreeBar();
            mTreeBar.id = i;
            if (i < 16) {
                mTreeBar.name = nameStr[i];
            }else{
                mTreeBar.name = "电话名单";
            }
            mTreeBar.color = colorStr[i];
            mTreeBar.proportionStr = random.nextInt(100) + "%";
            mTreeBar.barCount = random.nextInt(100);
            mTreeBarList.add(mTreeBar);
        }
        // Tabs are created before the chart pages; each of the three pages gets the same chart and
        // tree-bar lists.
        initTabLineWidth(toplist.size());
        for (int i = 0; i < toplist.size(); i++) {
            DataChartFragment fragment = new DataChartFragment();
            fragment = DataChartFragment.newInstance(mList, mTreeBarList);
            mFragmentList.add(fragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getChildFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // The listener is set after the adapter and current item, so onPageSelected runs only for
        // later page changes, when the tabs already exist.
        mPager.setOffscreenPageLimit(toplist.size());
        mPager.setOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Asks the pager to lay out again for the new page.
        mPager.requestLayout();
        // The two checks bring the selected tab inside the visible window from offset to offset +
        // width: scroll right if its right edge is past the window, then left if its left edge is
        // before it. With three 263 px tabs in a 1080 px scroll view the last tab ends at 789, so
        // no scroll happens.
        scrollViewWidth = horizonScroll.getWidth();
        TextView currentView = (TextView) horizonLinear.getChildAt(i);
        if (scrollViewWidth + offset < currentView.getRight()) {
            horizonScroll.smoothScrollBy(currentView.getRight() - (scrollViewWidth + offset), 0);
            offset += (currentView.getRight() - (scrollViewWidth + offset));
        }
        if (offset > currentView.getLeft()) {
            horizonScroll.smoothScrollBy(currentView.getLeft() - offset, 0);
            offset += currentView.getLeft() - offset;
        }
        // All tabs are grayed, then the selected one gets the dark color and currentIndex records
        // it.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
        currentIndex = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 初始化头部选项卡
     */
    private void initTabLineWidth(int size) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        // Screen width in pixels from the activity window; getActivity() must be attached here.
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(getActivity());
            textView.setId(tvId);
            textView.setPadding(0, ViewUtils.dip2px(getActivity(), 10),
                    0, ViewUtils.dip2px(getActivity(), 10));
            // Tab 0 starts highlighted because the chart pager starts on page 0 and onPageSelected
            // has not run yet.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(toplist.get(i));
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (screenWidth / index),
                    ViewUtils.dip2px(getActivity(), 40));
            textView.setLayoutParams(params);
            // The tag carries the page index that onClick reads back.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * 重置头部选项卡
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * 小圆点
     */
    private void getPointData(int pager) {
        for (int i = 0; i < pager; i++) {
            View view = new View(getActivity());
            view.setBackgroundResource(R.drawable.report_customer_point);
            view.setEnabled(false);
            // Dot size 21 and margin 15 are raw pixels, not dp; the first dot has no left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(21, 21);
            if (i != 0) {
                params.leftMargin = 15;
            }
            mLinearLayout.addView(view, params);
        }
    }

    /**
     * Creates the fragment with dataId in its arguments, which onCreate reads back.
     */
    public static CustomerSourceFragment newInstance(int id) {
        Bundle b = new Bundle();
        b.putInt("dataId", id);
        CustomerSourceFragment yourFragment = new CustomerSourceFragment();
        yourFragment.setArguments(b);
        return yourFragment;
    }

}
