/*
 * Shows the user's panorama screen: one GET to the menu endpoint returns a balance amount and a
 * list of categories, and onSuccess turns them into a scrolling row of tab labels, a dropdown grid
 * of the same names and a ViewPager with one MyPanoramaFragment per category. Tab clicks, grid
 * clicks and swipes all end in mPager.setCurrentItem, and the page callbacks then move the
 * underline and scroll the tab row. The first successful response builds the views. Later
 * responses, such as the reload after a filter result, only relabel and re-measure the existing
 * tabs. Tapping the balance image opens the recharge screen with the stored amount.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.project.dynamic.projectprogress.ProjectProgressScreenTextAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPanoramaActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    private ImageView mTopPanoramaImg;
    private View mTopTabView;
    /**
     * 0 while the category dropdown mListRela is hidden and 1 while it is shown; every path that
     * changes it also rotates mTopTabView to match.
     */
    private int mTopTabState;
    private GridViewScroll mTypeChildList;
    private View mViewList;
    private RelativeLayout mListRela;
    /**
     * toplist holds tab names and topIdlist the matching menu IDs at the same index; both are
     * cleared and refilled on each successful response with flag 357.
     */
    private List<String> toplist = new ArrayList<>();
    private List<Integer> topIdlist = new ArrayList<>();
    /**
     * Measured pixel width of each tab label, by tab index; onPageScrolled sums these to place the
     * underline, so it needs an entry for every page.
     */
    private List<Integer> toplistviewWidth = new ArrayList<>();
    /**
     * Starts at 1 so the first response builds tabs and fragments; onSuccess then sets it to 2,
     * and later responses only re-measure the existing tabs.
     */
    private int pageIndex = 1;//判断取调取接口或重写方法

    private int idsIndex = -1;//默认选中的菜单ID
    /**
     * Base for tab view IDs: tab i gets ID resId + i and tag i, which onClick and the re-measure
     * branch of onSuccess both rely on.
     */
    final int resId = 100000003;
    private String begindate = "";
    private String enddate = "";
    private String labelid = "";
    private String dateflitertype = "-1";

    private LinearLayout horizonLinear;// 最上面的linear
    private ViewPager mPager;
    private ImageView mTabLineIv;// 图线
    private HorizontalScrollView horizonScroll;
    private int currentIndex;// 当前tab的序号
    /**
     * Tracked horizontal scroll of horizonScroll in pixels, changed only by onPageSelected's own
     * smoothScrollBy calls.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;

    private List<Fragment> mFragmentList;// 多块的fragment
    private AppFragmentAdapter mFragmentAdapter;

    private double amount;
    private int mCurrentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Menu ID of the page to open first; if no menu entry has it, onSuccess stays on page 0.
        idsIndex = getIntent().getIntExtra("ids", -1);
        setOperationContent("记录");
        initView();
        setLoadingDiaLog(true);
        // The response comes back to onSuccess with flag 357, which builds the tabs and pages.
        _Volley().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=menu", 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_panorama_mypanorama_activity);
    }

    @Override
    protected String setTitleString() {
        return "我的全景";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        startActivity(new Intent(this, PanoramaRechargeBalanceListActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5476 && resultCode == 338) {
            // begindate keeps its previous value when starttime comes back empty, while enddate
            // and labelid are always replaced.
            dateflitertype = data.getStringExtra("fliterdate");
            if (data.getStringExtra("starttime").length() > 0) {
                begindate = data.getStringExtra("starttime");
            }
            enddate = data.getStringExtra("endtime");
            labelid = data.getStringExtra("labelid");

            // Saved so the reload with flag 357 can restore this page in onSuccess's second
            // branch, since pageIndex is already 2 by now.
            mCurrentPosition = mPager.getCurrentItem();
            mPager.setCurrentItem(0);

            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<>();
            params.put("begindate", begindate);
            params.put("enddate", enddate);
            params.put("labelidstr", labelid);
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getconstructionscduleprojectstatusmodulecount&dateflitertype=" + dateflitertype, 357, params, this);
        }
    }

    private void initView() {
        mTopPanoramaImg = (ImageView) findViewById(R.id.top_panorama_img);//账户余额
        DynamicView.dynamicSizeLinear(-1, Utils.getUISize(this, 0.215), mTopPanoramaImg);
        mTopPanoramaImg.setOnClickListener(this);
        mTopTabView = findViewById(R.id.top_tab_view);
        mTopTabView.setOnClickListener(this);
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeChildList = (GridViewScroll) findViewById(R.id.screen_grid_view);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mTypeChildList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid entries are built from toplist in page order, so the clicked position is the page
        // index.
        mPager.setCurrentItem(position);
    }

    /**
     * Creates one fragment per toplist entry with the matching menu ID; it runs after
     * initTabLineWidth so toplistviewWidth is filled before page callbacks read it.
     */
    private void initFragement(int pages) {
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < toplist.size(); i++) {
            mFragmentList.add(new MyPanoramaFragment().newInstance("0", topIdlist.get(i)));
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // An offscreen limit equal to the page count keeps every fragment alive instead of
        // recreating it on swipe.
        mPager.setOffscreenPageLimit(pages);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tab label carries tag i and ID resId + i, and matching both marks a tab click; e.g.
        // tag 2 with ID 100000005 jumps to page 2.
        if (v.getTag() != null) {
            int childId = (int) v.getTag() + resId;
            if (v.getId() == childId) {
                Integer tag = (Integer) v.getTag();
                mPager.setCurrentItem(tag);
                return;
            }
        }
        switch (v.getId()) {
            case R.id.top_panorama_img:
                startActivity(new Intent(this, PanoramaRechargeActivity.class).putExtra("amount", amount));
                break;
            case R.id.top_tab_view:
                if (mTopTabState == 0) {
                    mTopTabState = 1;
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(200);
                    mTopTabView.startAnimation(rotateAnimation);
                    mListRela.setVisibility(View.VISIBLE);
                } else {
                    mTopTabState = 0;
                    RotateAnimation rotateAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(200);
                    mTopTabView.startAnimation(rotateAnimation);
                    mListRela.setVisibility(View.GONE);
                }
                break;
            // Tapping the list_view area only closes the dropdown, resetting the state to 0 and
            // rotating the arrow back.
            case R.id.list_view:
                mTopTabState = 0;
                RotateAnimation rotateAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(200);
                mTopTabView.startAnimation(rotateAnimation);
                mListRela.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Moves the underline with the drag, using the last settled page currentIndex and the summed
     * widths of the tabs before it.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 1,滑动左上方的横线
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // 1，当前页面和下一页面滑动的时候 (position vs currentIndex)
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            // Dragging toward the next page: with widths [80, 120, 100], currentIndex 1 and offset
            // 0.5, the margin is 80 + 0.5*120 = 140.
            if (currentIndex == i && position == i) {
                int w = 0;
                for (int j = 0; j < currentIndex; j++) {
                    w = w + toplistviewWidth.get(j);
                }
                layoutParams.leftMargin = (int) (w + positionOffset * toplistviewWidth.get(i));
                break;
            } else if (currentIndex == i && position == i - 1) {
                int w = 0;
                for (int j = 0; j < currentIndex; j++) {
                    w = w + toplistviewWidth.get(j);
                }
                // Dragging back reports the previous position: position 0 with offset 0.25 gives
                // 80 - 0.75*80 = 20, sliding toward the first tab.
                layoutParams.leftMargin = (int) (w - (1 - positionOffset) * toplistviewWidth.get(i - 1));
                break;
            }
        }
        // Width follows the page on the left of the drag, so it takes the new tab's width once the
        // page settles.
        layoutParams.width = toplistviewWidth.get(position);
        mTabLineIv.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        // If the selected tab's right edge is past the visible right edge, scroll by the gap; e.g.
        // width 300, offset 0 and tab right 380 scrolls 80 and sets offset to 80.
        scrollViewWidth = horizonScroll.getWidth();
        TextView tv = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth + offset < tv.getRight()) {
            int w = tv.getRight() - (scrollViewWidth + offset);
            horizonScroll.smoothScrollBy(w, 0);
            offset = offset + w;
        }

        // If the tab starts left of the visible area, scroll back by the negative gap; offset 80
        // with tab left 50 scrolls -30, leaving offset 50.
        if (offset > tv.getLeft()) {
            int w = tv.getLeft() - offset;
            horizonScroll.smoothScrollBy(w, 0);
            offset = offset + w;
        }

        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        // currentIndex changes only here, so onPageScrolled compares the drag position with the
        // last selected page.
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Converts dp to pixels with the screen density, e.g. 10dp at density 2.0 gives 20px.
     */
    private int dip2px(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    //生成TABLINE
    private void initTabLineWidth(int pages) {
        // Rebuilds all tabs from toplist; clearing both keeps the toplistviewWidth indices aligned
        // with the child views.
        toplistviewWidth.clear();
        horizonLinear.removeAllViews();
        for (int i = 0; i < pages; i++) {
            TextView textView = new TextView(this);
            textView.setId(resId + i);
            textView.setPadding(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
            textView.setText(toplist.get(i));
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(40)));
            textView.setTag(i);
            textView.setOnClickListener(this);
            // Measured with UNSPECIFIED specs to get the label's natural width before layout,
            // since the view is not attached yet.
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The first tab starts highlighted and sets the underline width, matching the pager's
            // initial page 0.
            if (i == 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
                layoutParams.width = textView.getMeasuredWidth();
                mTabLineIv.setLayoutParams(layoutParams);
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            toplistviewWidth.add(textView.getMeasuredWidth());
            horizonLinear.addView(textView);
        }
    }

    // 顶部线移动时，默认的颜色
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        if (flag == 357) {
            JSONObject object = Utils.jsonIsTrue(result);
            // Any status other than 200 closes the screen and shows the server's msg.
            if (object.getIntValue("status") == 200) {
                toplist.clear();
                topIdlist.clear();
                JSONObject dataObject = JSON.parseObject(object.getString("data"));

                amount = dataObject.getDoubleValue("amount");

                JSONArray menuArray = JSON.parseArray(dataObject.getString("menu"));
                // Entries that parse to null are skipped in both lists, so toplist and topIdlist
                // stay the same length.
                if (menuArray != null) {
                    //总页码数
                    for (int i = 0; i < menuArray.size(); i++) {
                        JSONObject menuObject = JSON.parseObject(menuArray.get(i).toString());
                        if (menuObject != null) {
                            topIdlist.add(menuObject.getIntValue("ID"));
                            toplist.add(menuObject.getString("Name"));
                        }
                    }
                }

                //标签名称列表
                List<ChangeScreen> list = new ArrayList<>();
                for (int i = 0; i < toplist.size(); i++) {
                    ChangeScreen entity = new ChangeScreen();
                    entity.name = toplist.get(i);
                    list.add(entity);
                }
                // The dropdown grid is rebuilt on every response, in the same order as the tabs.
                mTypeChildList.setAdapter(new ProjectProgressScreenTextAdapter(this, list));
                if (pageIndex == 1) {
                    pageIndex = 2;
                    initTabLineWidth(toplist.size());
                    initFragement(toplist.size());
                    int selectIndex = 0;
                    // Picks the page whose menu ID equals idsIndex; e.g. IDs [3, 7, 9] with
                    // idsIndex 7 selects page 1.
                    for (int i = 0; i < topIdlist.size(); i++) {
                        if (topIdlist.get(i) == idsIndex) {
                            selectIndex = i;
                            break;
                        }
                    }
                    mPager.setCurrentItem(selectIndex);
                } else {
                    // Later responses keep the existing views: each tab is found by resId + i,
                    // relabelled and re-measured with 10dp added. This expects a tab view for
                    // every entry in toplist.
                    toplistviewWidth.clear();
                    for (int i = 0; i < toplist.size(); i++) {
                        TextView textView = (TextView) findViewById(resId + i);
                        textView.setText(toplist.get(i));
                        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        toplistviewWidth.add(textView.getMeasuredWidth() + Utils.dip2px(this, 10));
                    }
                    mPager.setCurrentItem(mCurrentPosition);
                }
            } else {
                finish();
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open dropdown and rotates the arrow, and finishes the activity only
        // when the dropdown is hidden; either way the key is not passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                mListRela.setVisibility(View.GONE);
                mTopTabState = 0;
                RotateAnimation rotateAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(200);
                mTopTabView.startAnimation(rotateAnimation);
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
