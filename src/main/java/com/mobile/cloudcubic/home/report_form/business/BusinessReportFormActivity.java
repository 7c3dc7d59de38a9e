/*
 * Shows business report categories as swipeable pages, with a scrolling tab strip above them. On
 * creation it binds the views, registers a broadcast receiver and sends a GET request for the
 * category list with tag 357. onSuccess hands the reply to BindList, which fills toplist and then
 * builds one CustomerSourceFragment page and one TextView tab per category. Paging drives the
 * strip: onPageScrolled slides the underline, and onPageSelected scrolls the strip and restyles
 * the tabs. Clicking a tab, or an entry in the overlay grid shown for more than six categories,
 * moves the pager.
 */
package com.mobile.cloudcubic.home.report_form.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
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
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.owner.meal.entity.MealMarking;
import com.mobile.cloudcubic.home.report_form.business.fragment.CustomerSourceFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务类报表
 */
public class BusinessReportFormActivity extends BaseFragmentActivity  implements View.OnClickListener,ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    private List<MealMarking> toplist = new ArrayList<>();//顶部分类列表
    private HorizontalScrollView horizonScroll;//顶部分类滚动条
    private LinearLayout horizonLinear;//顶部分类布局
    /**
     * Divisor of the screen width that sets each tab's width; on a 1080-pixel screen a tab is
     * (int)(1080 / 3.8) = 284 pixels wide.
     */
    private double index=3.8;
    private RelativeLayout mTabLineIv;//滚动线布局
    private ViewPager mPager;//碎片
    private int initIndex=0;
    private View mViewList;
    private GridViewScroll screen_grid_view;
    private AllCustomerScreenTextAdapter mAdapter;
    private LinearLayout work_lable_linear;
    private List<ChangeScreen> mScreenList = new ArrayList<>();
    private View close_view,lable_view;
    /**
     * Horizontal scroll position of the tab strip as tracked by onPageSelected, the only place
     * that changes it.
     */
    private int offset=0;
    private int scrollViewWidth=0;
    private BroadReceiver broad;
    private AppFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList;
    /**
     * Index of the highlighted tab. It starts at 0 to match the first tab, which initTabLineWidth
     * styles as selected, and onPageScrolled positions the underline from it.
     */
    private int currentIndex;//当前页编号
    /**
     * Set in initTabLineWidth and stays 0 until the category list has loaded.
     */
    private int screenWidth;//屏幕的宽度
    /**
     * Every tab TextView gets this same id so onClick can handle them all in one case; each tab's
     * position comes from its tag.
     */
    final int tvId = 100000003;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_screen);
        initView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_report_from_business_businessreportform_activity);
    }

    @Override
    protected String setTitleString() {
        return "业务类报表";
    }

    private void initView(){
        screen_grid_view = (GridViewScroll) findViewById(R.id.screen_grid_view);
        screen_grid_view.setOnItemClickListener(this);
        mAdapter = new AllCustomerScreenTextAdapter(BusinessReportFormActivity.this, mScreenList);
        screen_grid_view.setAdapter(mAdapter);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        work_lable_linear = findViewById(R.id.work_lable_linear);
        lable_view = findViewById(R.id.lable_view);
        close_view = findViewById(R.id.close_view);
        lable_view.setOnClickListener(this);
        close_view.setOnClickListener(this);
        horizonLinear = findViewById(R.id.home_toptab_linear);
        horizonScroll = findViewById(R.id.home_toptab_scroll);
        mTabLineIv=findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        broad = new BroadReceiver();
        // Both actions go to one receiver, which is kept in a field because onDestroy has to
        // unregister it.
        IntentFilter filter = new IntentFilter("chose_marking");
        filter.addAction("confirm_marking");
        BusinessReportFormActivity.this.registerReceiver(broad, filter);
        setLoadingDiaLog(true);
        // Tag 357 ties this request to the matching cases in onSuccess and onFailure.
        _Volley().volleyRequest_GET("/mobileHandle/news/technology.ashx?action=category", 357,this);
    }

    /**
     * The grid lists the categories in page order, so a grid position is also a page index.
     * Tapping the entry that is already selected only clears the selection. Tapping another entry
     * moves the pager there and leaves that entry as the only selected one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mViewList.setVisibility(View.GONE);
        work_lable_linear.setVisibility(View.GONE);
        ChangeScreen mPerform = mScreenList.get(position);
        // The old state is read before the loop clears every entry, so the code can tell a
        // repeated tap from a new one.
        int state = mPerform.state;
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
        if (state == 1) {
            mAdapter.notifyDataSetChanged();
        } else {
            mPager.setCurrentItem(position);
            mPerform.state = 1;
            mScreenList.set(position, mPerform);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 创建碎片
     *
     * @param toplist 碎片数量
     */
    private void initFragement(int toplist) {
        // Builds one fragment per category, passing each its index through newInstance.
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < toplist; i++) {
            CustomerSourceFragment imageTheLbraryFragment = new CustomerSourceFragment();
            imageTheLbraryFragment = CustomerSourceFragment.newInstance(i);
            mFragmentList.add(imageTheLbraryFragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // Without the pager no page can be shown, so the activity reports the problem and closes.
        if(mPager==null){
            ToastUtils.showShortCenterToast(BusinessReportFormActivity.this,"业务类报表程序异常，请重试");
            finish();
            return;
        }
        try{
            mPager.setAdapter(mFragmentAdapter);
            // An off-screen limit equal to the number of categories keeps every created page
            // alive.
            mPager.setOffscreenPageLimit(toplist);
            mPager.setOnPageChangeListener(this);
        }catch (Exception e){
            ToastUtils.showShortCenterToast(BusinessReportFormActivity.this,"业务类报表程序异常，请重新打开");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null){
            // Dropping the saved fragment state stops a recreated activity from restoring the old
            // pages; onCreate requests the categories again and builds new ones.
            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initView.
        unregisterReceiver(broad);
        mPager = null;
        if(mFragmentList!=null){
            mFragmentList.clear();
            mFragmentList = null;
        }
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case tvId://顶部标签
                try {
                    // A tab's tag holds its position, set in initTabLineWidth; if reading it or
                    // moving the pager fails, the exception is swallowed and the click is ignored.
                    Integer position = (Integer) v.getTag();
                    mPager.setCurrentItem(position);
                } catch (Exception e) {
                }
                break;
            case R.id.close_view://关闭遮罩层
            // Both the close button and the list view hide the category grid overlay.
            case R.id.list_view:
                mViewList.setVisibility(View.GONE);
                work_lable_linear.setVisibility(View.GONE);
                break;
            case R.id.lable_view://所有标签列表
                mViewList.setVisibility(View.VISIBLE);
                work_lable_linear.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        startActivity(new Intent(BusinessReportFormActivity.this,BusinessScreenActivity.class));
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        switch (tag){
            case 357:
                BindList(result);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(BusinessReportFormActivity.this,error);
        switch (tag) {
            case 357:
                // With no category list there is nothing to show, so a failed 357 request closes
                // the activity.
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Only the tab at currentIndex moves the line. If the pager reports that same position,
        // the line moves right by positionOffset tab widths; if it reports the page before, the
        // line moves left by (1 - positionOffset) widths. Example with screenWidth 1080 and
        // currentIndex 1: position 1 at offset 0.5 gives 284.2 + 142.1 = 426, and position 0 at
        // offset 0.25 gives 284.2 - 213.2 = 71.
        for (int i=0;i<horizonLinear.getChildCount();i++){
            if(currentIndex == i && position == i) {
                lp.leftMargin = (int) (currentIndex * (screenWidth / index) + positionOffset * (screenWidth * 1.0 / index));
                break;
            }else if(currentIndex == i && position == i - 1){
                lp.leftMargin = (int) (currentIndex * (screenWidth / index) - (1 - positionOffset) * (screenWidth * 1.0 / index));
                break;
            }

        }
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int position) {
        scrollViewWidth = horizonScroll.getWidth();
        TextView textView=(TextView) horizonLinear.getChildAt(position);
        // If the selected tab's right edge is past the visible end, the strip scrolls right by the
        // overflow; if its left edge is before offset, it scrolls back to that edge. Example:
        // strip width 1000, offset 0, tab 3 spanning 852 to 1136 scrolls by 136 and offset becomes
        // 136; selecting tab 0 then scrolls by -136.
        if(scrollViewWidth + offset < textView.getRight()){
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);
            offset += textView.getRight() - (scrollViewWidth + offset);
        }
        if(offset > textView.getLeft()){
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset += textView.getLeft() - offset;
        }
        // Every tab returns to the unselected style before the new tab gets the selected style.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextSize(20);
        ((TextView) horizonLinear.getChildAt(position)).getPaint().setFakeBoldText(true);
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex=position;
    }

    /**
     * 初始化tab
     */
    private void initTabLineWidth(int toplist) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The underline is 2 pixels wider than a tab: (int)(1080 / 3.8 + 2) = 286.
        lp.width = (int) (screenWidth / index+2);
        mTabLineIv.setLayoutParams(lp);
        // Tabs are created in toplist order, so child i of horizonLinear, tag i and page i all
        // refer to the same category.
        for (int i=0;i<toplist;i++){
            TextView topMessage=new TextView(BusinessReportFormActivity.this);
            topMessage.setId(tvId);
            topMessage.setSingleLine(true);
            // The first tab starts in the selected style to match currentIndex 0.
            if(i==0){
                topMessage.setTextSize(20);
                topMessage.getPaint().setFakeBoldText(true);
                topMessage.setTextColor(getResources().getColor(R.color.wuse37));
            }else{
                topMessage.setTextSize(17);
                topMessage.setTextColor(getResources().getColor(R.color.wuse41));
            }
            topMessage.setText(this.toplist.get(i).regionname);
            topMessage.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams((int) (screenWidth / index), ViewUtils.dip2px(this,40));
            parm.setMargins(0,0,0,ViewUtils.dip2px(this,5));
            topMessage.setLayoutParams(parm);
            topMessage.setTag(i);
            topMessage.setOnClickListener(this);
            horizonLinear.addView(topMessage);
        }
    }

    /**
     * 初始化textview字体颜色
     */
    private void resetTextView() {
        // Applies the same unselected style that initTabLineWidth gives non-first tabs: 17 sp, not
        // bold, colour wuse41.
        for (int i=0;i<horizonLinear.getChildCount();i++){
            ((TextView) horizonLinear.getChildAt(i)).getPaint().setFakeBoldText(false);
            ((TextView) horizonLinear.getChildAt(i)).setTextSize(17);
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.wuse41));
        }
    }

    private void BindList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Only status 200 rebuilds the tabs; any other status shows the server's msg through
        // DialogBox.alertFins.
        if (jsonObject.getIntValue("status") == 200) {
            // Old tab views are removed before new ones are added.
            horizonLinear.removeAllViews();
            JSONObject jsonText = jsonObject.getJSONObject("data");
            JSONArray jsonArray = JSON.parseArray(jsonText.getString("row"));
            // If the row array is missing, toplist is left as it is; otherwise each entry becomes
            // a MealMarking with its id and its title as the tab text.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                    if (json != null) {
                        MealMarking ccw = new MealMarking();
                        ccw.id = json.getIntValue("id");
                        ccw.regionname = json.getString("title");
                        toplist.add(ccw);
                    }
                }
            }
            // With more than six categories, the strip gets 37 dp of right padding, the
            // all-categories button is shown, and each category is added to mScreenList with its
            // index as id. With six or fewer, lable_view keeps its current visibility.
            if(toplist.size() > 6){
                DynamicView.dynamicPadding(0,0,ViewUtils.dip2px(this,37),0,horizonLinear);
                lable_view.setVisibility(View.VISIBLE);
                for(int i=0;i< toplist.size();i++){
                    ChangeScreen cs = new ChangeScreen();
                    cs.id = i;
                    cs.name = toplist.get(i).regionname;
                    mScreenList.add(cs);
                }
                mAdapter.notifyDataSetChanged();
            }
            // Pages are built before tabs; onPageSelected later expects one tab per page.
            initFragement(toplist.size());
            initTabLineWidth(toplist.size());
        } else {
            DialogBox.alertFins(BusinessReportFormActivity.this, jsonObject.getString("msg"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result only to the second page's fragment, which requires the adapter to
        // exist and hold at least two categories.
        mFragmentAdapter.getItem(1).onActivityResult(requestCode, resultCode, data);
    }

    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("chose_marking")) {

            } else if (intent.getAction().equals("confirm_marking")) {

            }
        }
    }
}
