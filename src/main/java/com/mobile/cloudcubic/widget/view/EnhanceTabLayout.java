/*
 * Wraps a scrollable TabLayout in a FrameLayout and builds each tab as a custom TextView that
 * shows a name followed by a count hint. The selection listener added in init colours and bolds
 * the TextView of the tab being selected and resets the one being left. addTab and
 * updateSelectorTab also call setTabColor directly for the tab that is selected when they run.
 * setupWithViewPager must come before addTab for its text size to apply, because the size is read
 * only when a tab view is created.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;

import java.util.List;

/**
 * 顶部标签栏：标签显示名称和数量提示（EnhanceTab.name + hint_Count_Str），选中的标签高亮，
 * 与ViewPager关联后点击标签切换页面
 */
public class EnhanceTabLayout extends FrameLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#2F7CF6");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    /**
     * Created in init by every constructor; every public method works on this inner TabLayout.
     */
    private TabLayout mTabLayout;
    /**
     * Text size in sp for tabs created afterwards; tabs already present keep the size they were
     * built with.
     */
    private int mTextSize = 15;

    public EnhanceTabLayout(Context context) {
        super(context);
        init(context);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTabLayout = new TabLayout(context);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setSelectedTabIndicatorColor(COLOR_SELECTED);
        mTabLayout.setBackgroundColor(Color.WHITE);
        addView(mTabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabColor(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabColor(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Only custom views that are TextViews are styled; a tab with no custom view is left
     * unchanged.
     */
    private void setTabColor(TabLayout.Tab tab, boolean selected) {
        if (tab.getCustomView() instanceof TextView) {
            TextView textView = (TextView) tab.getCustomView();
            textView.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            // Fake bold is set on the paint, so invalidate is needed for the TextView to redraw
            // with it.
            textView.getPaint().setFakeBoldText(selected);
            textView.invalidate();
        }
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        mTabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * 点击标签切换ViewPager页面
     *
     * @param textSize 标签文字大小（sp）
     */
    public void setupWithViewPager(ViewPager viewPager, int textSize) {
        mTextSize = textSize;
        // Clicking a tab sets the pager's current item; only this direction is wired here.
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    private TextView newTabView(EnhanceTab entity) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        textView.setTextColor(COLOR_NORMAL);
        textView.setText(tabText(entity));
        return textView;
    }

    private String tabText(EnhanceTab entity) {
        return (entity.name == null ? "" : entity.name) + (entity.hint_Count_Str == null ? "" : entity.hint_Count_Str);
    }

    /** 添加标签，第一个标签为选中状态 */
    public void addTab(List<EnhanceTab> list) {
        for (int i = 0; i < list.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(newTabView(list.get(i)));
            // Only the first tab of a list added to an empty layout is selected when added; tabs
            // appended to a non-empty layout leave the selection where it was.
            mTabLayout.addTab(tab, i == 0 && mTabLayout.getTabCount() == 0);
        }
        // Colours the selected tab explicitly, falling back to position 0 when nothing is
        // selected; on an empty layout getTabAt returns null and nothing is done.
        TabLayout.Tab selected = mTabLayout.getTabAt(Math.max(mTabLayout.getSelectedTabPosition(), 0));
        if (selected != null) {
            setTabColor(selected, true);
        }
    }

    /** 添加标签，每个标签宽度为tabWidth像素 */
    public void addTab(List<EnhanceTab> list, int tabWidth) {
        // Remembers where the new tabs begin, so only tabs added by this call get the minimum
        // width.
        int start = mTabLayout.getTabCount();
        addTab(list);
        for (int i = start; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                tab.getCustomView().setMinimumWidth(tabWidth);
                // Both the custom view and the tab's own container view get the minimum width.
                tab.view.setMinimumWidth(tabWidth);
            }
        }
    }

    /** 移除全部标签 */
    public void removeTab() {
        mTabLayout.removeAllTabs();
    }

    /** 按列表刷新标签文字（如数量变化），并选中position */
    public void updateSelectorTab(List<EnhanceTab> list, int position) {
        // Relabels only as many tabs as both the list and the layout hold; extra list entries add
        // no tabs.
        for (int i = 0; i < list.size() && i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() instanceof TextView) {
                ((TextView) tab.getCustomView()).setText(tabText(list.get(i)));
            }
        }
        // A position out of range gives null from getTabAt, so the selection is left as it was.
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
            setTabColor(tab, true);
        }
    }
}
