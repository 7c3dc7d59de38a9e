/*
 * Hosts a three-tab pager (my tasks, all tasks, finished) whose pages are ChoiseMissionFragment
 * instances, each given a tab index and the projectInfo and type extras. The activity registers on
 * the default EventBus in onCreate and unregisters in onDestroy. While registered, each
 * MissionItem posted there updates list and the selected-count texts. The confirm button drops
 * entries flagged isBox, posts list on the EventBus and finishes. A row of equal-width tab labels
 * and an underline image follow the pager's page and scroll offset.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.os.Bundle;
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

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.ChoiseMissionFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChoiceMissionActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Every generated tab label gets this one id, so onClick recognises any of them by it and
     * reads the page from the tag.
     */
    final int tvId = 100000003;
    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    private ImageView mTabLineIv;
    private int currentIndex;
    private ViewPager mPager;
    private List<Fragment> mFragmentList;
    private AppFragmentAdapter mFragmentAdapter;
    private List<String> toplist = new ArrayList<String>();
    /**
     * Number of tabs that fit across the screen. Each label, and the underline, is screenWidth /
     * index wide.
     */
    private int index = 3;
    private int screenWidth;
    /**
     * Selected missions in the order they were posted. It may hold repeated ids flagged isBox
     * until confirm.
     */
    private ArrayList<MissionItem> list = new ArrayList<MissionItem>();

    /**
     * Scroll position of the tab strip, as computed in onPageSelected.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;

    private TextView isSelectTv;
    private TextView checkTv;

    private int projectInfo;//项目编号
    private int type;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_choisemission_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Registration lasts until onDestroy. MissionItem events reach onEventMainThread only
        // during that time.
        EventBus.getDefault().register(this);

        // Both extras default to 0 when absent, and every fragment receives them unchanged.
        projectInfo = getIntent().getIntExtra("projectInfo", 0);
        type = getIntent().getIntExtra("type", 0);

        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);

        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        checkTv = (TextView) findViewById(R.id.tv_check);

        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);

        toplist.add("我的任务");
        toplist.add("全部任务");
        toplist.add("已结束");

        // Pages and labels both follow toplist's order, so the label at index i selects page i.
        initFragement(toplist.size());
        initTabLineWidth(toplist.size());
    }

    /**
     * Called on the main thread for each MissionItem posted by a fragment or dialog. Checked items
     * are always appended, and a repeated id is flagged with isBox. Unchecked items remove only
     * the last entry with a matching id.
     */
    public void onEventMainThread(MissionItem item) {
        if (item != null) {
            if (item.isCheck == 1) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).id == item.id) {
                        item.isBox = 1;
                        break;
                    }
                }
                list.add(item);
            } else {
                // Searches from the end, so with [A, B, A'] an unchecked A removes A' and keeps
                // the first A.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).id == item.id) {
                        list.remove(i);
                        break;
                    }
                }
            }
            // The counts include entries flagged isBox, because those are removed only on confirm.
            isSelectTv.setText("已选择：" + list.size() + "个任务");
            checkTv.setText("确定(" + list.size() + ")");
        }
    }

    /**
     * Builds one fragment per title. The index argument is 0, 1 or 2 according to the title, not
     * the loop position, and a title other than the three known ones adds no page.
     */
    private void initFragement(int size) {
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (toplist.get(i).equals("我的任务")) {
                ChoiseMissionFragment mMFragment = new ChoiseMissionFragment();
                Bundle mMBundle = new Bundle();
                mMBundle.putInt("index", 0);
                mMBundle.putInt("type", type);
                mMBundle.putInt("projectInfo", projectInfo);
                mMFragment.setArguments(mMBundle);
                mFragmentList.add(mMFragment);
            } else if (toplist.get(i).equals("全部任务")) {
                ChoiseMissionFragment mMFragment = new ChoiseMissionFragment();
                Bundle mMBundle = new Bundle();
                mMBundle.putInt("index", 1);
                mMBundle.putInt("type", type);
                mMBundle.putInt("projectInfo", projectInfo);
                mMFragment.setArguments(mMBundle);
                mFragmentList.add(mMFragment);
            } else if (toplist.get(i).equals("已结束")) {
                ChoiseMissionFragment mMFragment = new ChoiseMissionFragment();
                Bundle mMBundle = new Bundle();
                mMBundle.putInt("index", 2);
                mMBundle.putInt("type", type);
                mMBundle.putInt("projectInfo", projectInfo);
                mMFragment.setArguments(mMBundle);
                mFragmentList.add(mMFragment);
            }
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        try {
            mPager.setAdapter(mFragmentAdapter);
            // The limit equals the page count, so all fragments stay alive while the user switches
            // tabs.
            mPager.setOffscreenPageLimit(size);
            mPager.setOnPageChangeListener(this);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "选择任务程序异常，请重新打开");
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            // Any tab label lands here because all of them share tvId. The tag holds the page
            // index set in initTabLineWidth.
            case tvId:
                try {
                    Integer tag = (Integer) v.getTag();
                    mPager.setCurrentItem(tag);
                } catch (Exception e) {

                }
                break;
            case R.id.tv_check:
                try {
                    // The same index-and-iterator walk as the dialog's submit: i-- offsets each
                    // removal, so every original entry is visited once and isBox entries are
                    // dropped before posting.
                    Iterator<MissionItem> iterator = list.iterator();
                    for (int i = 0; i < list.size(); i++) {
                        int isBox = iterator.next().isBox;
                        if (isBox == 1) {
                            iterator.remove();
                            i--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(list);
                this.finish();
                break;
        }
    }

    @Override
    protected String setTitleString() {
        return "选择任务";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // A failure is reported through Config.setRequestFailure after the loading dialog closes.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    //--------------------------------------顶部tab操作开始-------------------------------
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Moves the underline while the user swipes. Dragging toward the next page gives position
        // equal to currentIndex, and the margin grows by positionOffset tab widths. Dragging back
        // gives position one less, and the margin shrinks by (1 - positionOffset). With
        // screenWidth 1080 and index 3 a tab is 360 wide, so halfway from page 1 to page 2 gives
        // 360 + 0.5 * 360 = 540.
        RelativeLayout.LayoutParams mTabLineIv_ll = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {
                mTabLineIv_ll.leftMargin = (int) (currentIndex * (screenWidth / index) + (positionOffset * (screenWidth * 1.0 / index)));
                break;
            }
            if (currentIndex == i && position == i - 1) {
                mTabLineIv_ll.leftMargin = (int) (currentIndex * (screenWidth / index) - ((1 - positionOffset) * (screenWidth * 1.0 / index)));
                break;
            }
        }
        mTabLineIv.setLayoutParams(mTabLineIv_ll);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int position) {
        // Scrolls the tab strip just far enough to show the selected label in full: first by its
        // overflow on the right, then on the left, tracking the expected scroll in offset. For
        // example, with a width of 1080, a scroll of 0 and a label ending at 1440, the strip
        // scrolls by 360.
        scrollViewWidth = horizonScroll.getWidth();
        offset = horizonScroll.getScrollX();
        TextView view = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth + offset < view.getRight()) {
            horizonScroll.smoothScrollBy(view.getRight() - (scrollViewWidth + offset), 0);
            offset += view.getRight() - (scrollViewWidth + offset);
        }
        if (offset > view.getLeft()) {
            horizonScroll.smoothScrollBy(view.getLeft() - offset, 0);
            offset += (view.getLeft() - offset);
        }
        // All labels turn grey before the selected one is highlighted.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        // onPageScrolled compares against currentIndex, so it must change on every selection.
        currentIndex = position;
    }

    /**
     * 设置滚动条的宽度为屏幕的1/3，并添加顶部Tab
     */
    private void initTabLineWidth(int size) {
        // The width comes from the display metrics, not from the strip's measured width, so labels
        // can be sized before layout.
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            textView.setId(tvId);
            textView.setPadding(0, ViewUtils.dip2px(ChoiceMissionActivity.this, 10), 0, ViewUtils.dip2px(ChoiceMissionActivity.this, 10));
            // The first label starts highlighted to match the pager's initial page 0.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(toplist.get(i));
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.mTabBg));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(ChoiceMissionActivity.this, 40)));
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * 清除上一个字体颜色状态设置
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }
    //--------------------------------------顶部tab操作结束-------------------------------
}
