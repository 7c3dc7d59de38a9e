/*
 * An ExpandableListView that measures its height with a very large AT_MOST limit, so every group
 * and child row is measured and it grows to its full content height. It can also attach an
 * inflated no-content view to its parent as its empty view.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ExpandableListView;

import com.mobile.cloudcubic.R;

/**
 * 嵌套在ScrollView中使用的ExpandableListView：测量全部条目，按内容高度完整展开
 */
public class MyExpandListView extends ExpandableListView {
    public MyExpandListView(Context context) {
        super(context);
    }

    public MyExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大的AT_MOST高度测量，使列表按全部条目的高度展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Shifted by two bits because a MeasureSpec holds its mode in the top two bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 设置列表为空时显示的无内容视图
     */
    public void setEmptyText(Context context) {
        // Needs a ViewGroup parent when called, because the inflated view is added to it; repeated
        // calls add more views.
        View inflate = LayoutInflater.from(context).inflate(R.layout.all_nocontent, null);
        View viewById = inflate.findViewById(R.id.nocontent_img);
        viewById.setVisibility(View.VISIBLE);
        viewById.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Hidden at first; setEmptyView then shows either it or the list, depending on whether the
        // adapter is empty.
        inflate.setVisibility(View.GONE);
        ((ViewGroup) getParent()).addView(inflate);
        setEmptyView(inflate);
    }
}
