/*
 * Shows a project's progress as a row of tabs over a pager that cannot be swiped, with one
 * fragment per status module. onCreate posts a request with flag 357, and onSuccess fills toplist
 * with labels and topIdlist with ids, index by index. The first response builds the tab TextViews,
 * their measured widths and the fragments, then opens the tab whose id matches the "ids" extra.
 * The filter screen returns values to onActivityResult, which posts the same request again; later
 * responses only relabel and re-measure the tabs and go back to the saved page. Tab taps and
 * dropdown grid taps call mPager.setCurrentItem, and onPageScrolled and onPageSelected then move
 * the underline and scroll the tab strip using toplistviewWidth.
 */
package com.mobile.cloudcubic.home.project.dynamic.projectprogress;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目进度 tab标签页
 */
public class ProjectProgressActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    /**
     * The arrow turns to 180 degrees when this is 1 and back to 0 when it is 0; onClick and the
     * back key both keep it in step with mListRela's visibility.
     */
    private int mTopTabState;//0关闭 1开启
    private View mTopTabView;//下拉箭头的布局
    private ImageView mTabLineIv;//动画view
    private GridViewScroll mTypeChildList;//子列表
    private HorizontalScrollView horizonScroll;//标签滚动布局
    private LinearLayout horizonLinear;
    private RelativeLayout mListRela;//列表布局
    /**
     * Filled by initFragement with one fragment per tab, in tab order.
     */
    private List<Fragment> mFragmentList;//fragment集合
    private AppFragmentAdapter mFragmentAdapter;
    private SwitchViewPager mPager;
    private View mViewList;

    /**
     * The page that was open before a filter reload; onSuccess returns to it once the tabs are
     * relabelled.
     */
    private int mCurrentPosition;//记录当前位置

    /**
     * Tab labels, kept at the same index as topIdlist, the tab TextViews and the dropdown grid
     * entries.
     */
    private List<String> toplist = new ArrayList<>();
    /**
     * Module ids passed to each fragment and matched against idsIndex to choose the first page.
     */
    private List<Integer> topIdlist = new ArrayList<>();
    /**
     * Measured pixel width of each tab; onPageScrolled adds these up to place the underline, so it
     * needs an entry for every tab index.
     */
    private List<Integer> toplistviewWidth = new ArrayList<>();//保存每个标题栏字符串的宽度

    /**
     * Stays 1 until the first successful response, then becomes 2, so later responses reuse the
     * existing tabs and fragments instead of building new ones.
     */
    private int pageIndex = 1;
    /**
     * With the default -1, no module id matches unless one is -1, so the first tab stays selected.
     */
    private int idsIndex = -1;//传递进来的页签id
    private String projectId = "";//项目id
    private String begindate = "";//开始时间
    private String enddate = "";//结束时间
    private String labelid = "";//标签
    /**
     * Holds "-1" until the filter screen returns a value; it is added to the query string only on
     * reloads.
     */
    private String dateflitertype = "-1";//日期筛选 0按签发时间 1按到场时间
    /**
     * Each tab's id is resId + index, so onClick can spot a tab by comparing its id with resId +
     * tag, and onSuccess can find tab n again; for example, tab 2 has id 100000005.
     */
    final int resId = 100000003;//标签TextView的起始id
    /**
     * Index of the last selected page; onPageScrolled compares it with position to tell a forward
     * drag from a backward one.
     */
    private int currentIndex;
    /**
     * Horizontal scroll position; onPageSelected reads it from the scroll view and then updates it.
     */
    private int offset = 0;
    /**
     * Read again on each onPageSelected, so it always matches the strip's current width.
     */
    private int scrollViewWidth = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SysApplication.getInstance().addActivity(this);

        // The project id and the module id to open first both come from the launching Intent.
        projectId = getIntent().getStringExtra("projectId");
        idsIndex = getIntent().getIntExtra("ids", -1);

        setOperationImage(R.mipmap.icon_all_screen);
        initView();

        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        // A null or empty projectId is sent as an empty string.
        map.put("projectids", TextUtils.isEmpty(projectId) ? "" : projectId);
        // The first load sends only projectids, and filters are added only on reloads; flag 357
        // sends the response to onSuccess's tab-building branch.
        _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getconstructionscduleprojectstatusmodulecount", 357, map, this);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_project_dynamic_projectprogress_activity);
    }

    @Override
    protected String setTitleString() {
        return "项目进度";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        //跳转到筛选
        Intent intent = new Intent(this, ProjectProgressSettingActivity.class);
        // The current filter values are passed along so the settings screen can start from them;
        // 5476 is the request code that onActivityResult checks.
        intent.putExtra("fliterdate", dateflitertype);
        intent.putExtra("starttime", begindate);
        intent.putExtra("endtime", enddate);
        intent.putExtra("labelid", labelid);
        intent.putExtra("projectId", projectId);
        startActivityForResult(intent, 5476);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 338 for request 5476 applies new filters; any other result leaves the
        // filters and tabs as they are.
        if (requestCode == 5476 && resultCode == 338) {
            dateflitertype = data.getStringExtra("fliterdate");
            // An empty start time keeps the previous begindate, but the end time and label id are
            // always overwritten, even with empty values.
            if (data.getStringExtra("starttime").length() > 0) {
                begindate = data.getStringExtra("starttime");
            }
            enddate = data.getStringExtra("endtime");
            labelid = data.getStringExtra("labelid");
            //重新加载fragment

            mCurrentPosition = mPager.getCurrentItem();//保存当前位置
            // The pager goes to page 0 while the reload runs; onSuccess later restores
            // mCurrentPosition.
            mPager.setCurrentItem(0);

            setLoadingDiaLog(true);
            Map<String, String> parameters = new HashMap<>();
            parameters.put("begindate", begindate);
            parameters.put("enddate", enddate);
            parameters.put("labelidstr", labelid);
            parameters.put("projectids", projectId);
            // Same action as onCreate, but the dates and label are in the body and dateflitertype
            // is in the query string; since pageIndex is now 2, the response only updates tab
            // text.
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getconstructionscduleprojectstatusmodulecount&dateflitertype=" + dateflitertype, 357, parameters, this);
        }
    }

    /**
     * Looks up the views that the other methods use; it must run before the request in onCreate so
     * that onSuccess finds them.
     */
    private void initView() {
        mTopTabView = findViewById(R.id.top_tab_view);//下拉箭头
        mTopTabView.setOnClickListener(this);
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (SwitchViewPager) findViewById(R.id.approval_tab_viewpage);
        // With swiping off, pages change only through tab taps, grid taps and setCurrentItem
        // calls.
        mPager.setCanScrollble(false);//禁用滑动
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeChildList = (GridViewScroll) findViewById(R.id.screen_grid_view);
        mViewList = findViewById(R.id.list_view);
        // Tapping the list background closes the dropdown (see onClick).
        mViewList.setOnClickListener(this);
        mTypeChildList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions equal page indices, because the grid and the pager are both built from
        // toplist in the same order.
        mPager.setCurrentItem(position);
    }

    /**
     * Creates one ProjectProgressFragment per label, holding the project id and that tab's module
     * id, and attaches them to the pager starting at page 0.
     */
    private void initFragement(int idstr) {
        mFragmentList = new ArrayList<Fragment>();

        for (int i = 0; i < toplist.size(); i++) {
            mFragmentList.add(new ProjectProgressFragment().newInstance(projectId, topIdlist.get(i)));
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // The tab count is used as the offscreen limit, so every page is kept alive once created
        // instead of being rebuilt.
        mPager.setOffscreenPageLimit(idstr);//缓存页数
        // The listener is set after setCurrentItem(0), so onPageSelected does not run for page 0
        // here; tab 0's colour and underline come from initTabLineWidth instead.
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // view包含Integer类型的tag便是TextView值
        if (view.getTag() != null) {
            // A tab has tag i and id resId + i, so this match catches tab taps; other views fall
            // through to the switch below.
            if (view.getId() == resId + (Integer) view.getTag()) {//作为id区分
                Integer tag = (Integer) view.getTag();
                mPager.setCurrentItem(tag);
                return;
            }
        }
        switch (view.getId()) {
            case R.id.top_tab_view:
                // The first branch opens the dropdown; setFillAfter keeps the arrow turned at 180
                // degrees after the animation ends.
                if (mTopTabState == 0) {
                    mTopTabState = 1;
                    //旋转执行动画
                    RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setFillAfter(true);
                    animation.setDuration(200);
                    mTopTabView.startAnimation(animation);
                    mListRela.setVisibility(View.VISIBLE);
                } else {
                    mTopTabState = 0;
                    RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setFillAfter(true);
                    animation.setDuration(200);
                    mTopTabView.startAnimation(animation);
                    mListRela.setVisibility(View.GONE);
                }
                break;
            case R.id.list_view:
                // Closes the dropdown the same way as the second toggle branch and resets the
                // state to 0.
                mTopTabState = 0;
                RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setFillAfter(true);
                animation.setDuration(200);
                mTopTabView.startAnimation(animation);
                mListRela.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //设置动画,按钮滑动条的索引
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();//lp
        // leftMargin is set only when the current tab and the drag direction match; if neither
        // case matches, the margin stays as it was and only the width changes.
        for (int j = 0; j < horizonLinear.getChildCount(); j++) {
            if (j == currentIndex && position == j) {// 当前页 -> 下一页
                int distance = 0;//间距
                for (int i = 0; i < currentIndex; i++) {
                    distance += toplistviewWidth.get(i);
                }
                // Example: widths [120, 90, 150], currentIndex 1, dragging forward at
                // positionOffset 0.5; distance is 120, so leftMargin = 120 + 0.5 × 90 = 165.
                lp.leftMargin = distance + (int) (positionOffset * (toplistviewWidth.get(j)));
                break;
            }
            // Dragging back: the margin shrinks by (1 - offset) times the previous tab's width.
            if (j == currentIndex && position == j - 1) {// 当前页 -> 上一页
                int distance = 0;//间距
                for (int i = 0; i < currentIndex; i++) {
                    distance += toplistviewWidth.get(i);
                }
                // Example: widths [120, 90, 150], currentIndex 1, position 0, positionOffset 0.25;
                // distance is 120, so leftMargin = 120 − 0.75 × 120 = 30.
                lp.leftMargin = (int) (distance + (-(1 - positionOffset) * (toplistviewWidth.get(j - 1))));
                break;
            }
        }
        // The underline takes the width of the tab at position, which during a drag is the page on
        // the left.
        lp.width = toplistviewWidth.get(position);//width
        mTabLineIv.setLayoutParams(lp);//setLayoutParams
    }

    @Override
    public void onPageSelected(final int position) {

        // The width and scroll position are read fresh so the checks below use the strip as it is
        // now.
        scrollViewWidth = horizonScroll.getWidth();
        offset = horizonScroll.getScrollX();
        final TextView textView = (TextView) horizonLinear.getChildAt(position);

        // Example: visible width 400, scrollX 0, tab right edge 460; the strip scrolls right by 60
        // and offset becomes 60.
        if (scrollViewWidth + offset < textView.getRight()) {
            // 标签右侧超出可见区域，向右滚动 offset += textView.getRight() - (scrollViewWidth + offset)
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);
            offset += textView.getRight() - (scrollViewWidth + offset);

        }
        // Checked after the right-edge case using the updated offset. Example: offset 300, tab
        // left edge 120; the strip scrolls by −180 and offset becomes 120.
        if (offset > textView.getLeft()) {
            // 标签左侧超出可见区域，向左滚动 offset += textView.getLeft() - offset
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset += textView.getLeft() - offset;

        }
        //记得要把所有textview给设置成默认的效果
        resetTextView();
        //最后再单独处理你当前点击的这个TextView
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));

        // Saved after the recolouring so the next onPageScrolled measures from this tab.
        currentIndex = position;
    }

    /**
     * 根据分辨率取整数
     */
    private int dip2px(int dip) {
        // Converts dp to pixels using the display density and cuts off the fraction; at density
        // 2.0, 10 dp gives 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    /**
     * Removes the old widths and views, then adds one TextView per label and records its measured
     * width in the same order, so index i means the same tab in both.
     */
    private void initTabLineWidth(int cou) {
        toplistviewWidth.clear();
        horizonLinear.removeAllViews();

        //添加头标签
        for (int i = 0; i < cou; i++) {
            TextView textView = new TextView(this);
            textView.setId(resId + i);
            textView.setPadding(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
            textView.setText(toplist.get(i));
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(40)));
            textView.setTag(i);
            textView.setOnClickListener(this);
            // Measuring with UNSPECIFIED gives the natural text width plus padding before layout,
            // so the underline width is known before anything is drawn.
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Only the first tab starts highlighted and sets the underline width, since page 0 is
            // shown first.
            if (i == 0) {
                // 取得布局参数
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
                // 获取控件宽度
                lp.width = textView.getMeasuredWidth();
                // 将布局参数赋值
                mTabLineIv.setLayoutParams(lp);
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            toplistviewWidth.add(textView.getMeasuredWidth());
            horizonLinear.addView(textView);
        }
    }

    /**
     * Greys every tab; onPageSelected then colours only the selected one.
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView textView = (TextView) horizonLinear.getChildAt(i);
            textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Both the first load and filter reloads use flag 357.
        if (flag == 357) {
            JSONObject obj = Utils.jsonIsTrue(result);
            // Any status other than 200 closes the screen and shows the server's msg.
            if (obj.getIntValue("status") == 200) {
                // Both lists are cleared together so labels and ids stay at the same index.
                toplist.clear();
                topIdlist.clear();
                JSONObject data = JSON.parseObject(obj.getString("data"));
                String rows = data.getString("rows");
                JSONArray jsonArray = JSON.parseArray(rows);

                // A missing rows array leaves both lists empty.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                        // A row is skipped when it is null or its totalCountStr is empty, so
                        // topIdlist and toplist stay in line.
                        if (object == null || TextUtils.isEmpty(object.getString("totalCountStr"))) continue;
                        topIdlist.add(object.getIntValue("id"));

                        if (!TextUtils.isEmpty(object.getString("totalCountStr"))) {
                            // A count of "0" shows the bare name; otherwise the count follows in
                            // full-width brackets, so fliterStr "A" with totalCountStr "3" becomes
                            // "A（3）".
                            if(object.getString("totalCountStr").equals("0"))
                                toplist.add(object.getString("fliterStr"));//筛选模块名称
                            else
                                toplist.add(object.getString("fliterStr") + "（" + object.getString("totalCountStr") + "）");//筛选模块名称 + （模块总数）
                        }
                    }
                }

                //设置子类
                List<ChangeScreen> changeScreenList = new ArrayList<>();
                // The dropdown grid gets one entry per label, in tab order.
                for (int i = 0; i < toplist.size(); i++) {
                    ChangeScreen changeScreen = new ChangeScreen();
                    changeScreen.name = toplist.get(i);
                    changeScreenList.add(changeScreen);
                }
                mTypeChildList.setAdapter(new ProjectProgressScreenTextAdapter(this, changeScreenList));

                int childPosition = 0;

                // The first response builds the tabs and fragments; later responses keep the
                // existing views and fragments.
                if (pageIndex == 1) {
                    pageIndex = 2;
                    initTabLineWidth(toplist.size());
                    initFragement(toplist.size());

                    // 设置默认page索引
                    for (int i = 0; i < toplist.size(); i++) {
                        // Picks the first tab whose module id equals idsIndex; if none matches,
                        // childPosition stays 0.
                        if (topIdlist.get(i) == idsIndex) {
                            childPosition = i;
                            break;
                        }
                    }

                    // The listener is already registered, so a childPosition other than 0 triggers
                    // onPageSelected, which recolours the tabs and scrolls the strip.
                    mPager.setCurrentItem(childPosition);//设置默认展示第几页
                } else {
                    // Later responses reuse the tab views found by resId + n, replacing their text
                    // and measuring them again; the fragment list stays as it was built on the
                    // first load.
                    toplistviewWidth.clear();
                    for (int n = 0; n < toplist.size(); n++) {
                        TextView textView = findViewById(resId + n);
                        textView.setText(toplist.get(n));
                        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        toplistviewWidth.add(textView.getMeasuredWidth());
                    }

                    // Returns to the page saved in onActivityResult; moving there from page 0
                    // fires onPageSelected.
                    mPager.setCurrentItem(mCurrentPosition);//设置当前页面
                }
            } else {
                finish();
                ToastUtils.showShortCenterToast(ProjectProgressActivity.this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Hides the loading dialog and hands the error to Config.setRequestFailure; the tabs keep
        // their previous state.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    // 处理返回键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open dropdown with the reverse arrow animation, and only finishes
        // the screen when the dropdown is closed; returning false skips super's handling in both
        // cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                mListRela.setVisibility(View.GONE);
                mTopTabState = 0;
                //旋转执行动画
                RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setFillAfter(true);
                animation.setDuration(200);
                mTopTabView.startAnimation(animation);
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty, because the underline and strip movement are handled in onPageScrolled and
     * onPageSelected.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
