/*
 * Lays out colored text labels left to right, wrapping to a new row when the next label would pass
 * the view's width. setLables replaces all children with inflated TextViews. onMeasure counts rows
 * to compute the height unless that height is exact, and onLayout places each child with the same
 * wrapping rule. Both passes treat each row as tall as the child in hand: onMeasure uses the first
 * child's height, while onLayout uses each child's own.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;

import java.util.List;

/**
 * 字段标签流式布局
 */
public class FlowLayoutFieldSign extends ViewGroup {
    // 水平间距
    private int LEFT_RIGHT_SPACE;
    // 垂直间距
    private int ROW_SPACE;

    public FlowLayoutFieldSign(Context context) {
        super(context);
    }

    public FlowLayoutFieldSign(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads spacing from the LineBreakLayout styleable by index (0 for horizontal, 1 for
        // rows), defaulting to 10 px; the one-argument constructor leaves both at 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
        LEFT_RIGHT_SPACE = a.getDimensionPixelSize(0, 10);
        ROW_SPACE = a.getDimensionPixelSize(1, 10);
        a.recycle();
    }

    public FlowLayoutFieldSign(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
        LEFT_RIGHT_SPACE = a.getDimensionPixelSize(0, 10);
        ROW_SPACE = a.getDimensionPixelSize(1, 10);
        a.recycle();
    }
    /**
     * 设置显示的标签
     */
    public void setLables(List<FlowLayoutEntity> lables) {
        this.removeAllViews();
        if (null != lables && lables.size() > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (FlowLayoutEntity map : lables) {
                // Inflating with no parent drops the layout root's layout params, so addView
                // applies this group's defaults.
                TextView tv = (TextView) mInflater.inflate(R.layout.all_flowlayout_view, null);
                tv.setText(map.lable);
                if (TextUtils.isEmpty(map.textColor)) {
                    tv.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    // Colors arrive without the hash, so "FF0000" becomes "#FF0000";
                    // Color.parseColor throws IllegalArgumentException on a string it cannot read.
                    tv.setTextColor(Color.parseColor("#" + map.textColor));
                }
                if (TextUtils.isEmpty(map.backColor)) {
                    tv.setBackgroundColor(Color.parseColor("#501F79FF"));
                } else {
                    tv.setBackgroundColor(Color.parseColor("#" + map.backColor));
                }
                this.addView(tv);
            }
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Under EXACTLY, the given height is kept and no rows are counted.
        if (heightMode != MeasureSpec.EXACTLY) {
            int childSum = this.getChildCount();
            if (childSum <= 0) {
                height = 0;
            } else {
                View firstChild = this.getChildAt(0);
                int childVSum = 1;
                int canSum = width;
                for (int i = 0; i < childSum; i++) {
                    View child = this.getChildAt(i);
                    int childWidth = child.getMeasuredWidth();
                    // A child fits if the remaining width can hold it, and each placement also
                    // uses up LEFT_RIGHT_SPACE. Example: with width 300, spacing 10 and three 100
                    // px children, 190 remains, then 80, then the third wraps with 300 − 100 − 10
                    // = 190 left, giving 2 rows.
                    if (canSum >= childWidth) {
                        canSum -= childWidth;
                        canSum -= LEFT_RIGHT_SPACE;
                    } else {
                        canSum = width - childWidth;
                        canSum -= LEFT_RIGHT_SPACE;
                        childVSum++;
                    }
                }
                // For 2 rows of height h this gives ROW_SPACE + 2h, with no spacing above the
                // first row or below the last.
                height = ROW_SPACE * (childVSum - 1) + firstChild.getMeasuredHeight() * childVSum;
            }
        }
        setMeasuredDimension(width, height);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The usable width is the view's own width, so rows wrap as onMeasure counts.
        int canSum = r - l;
        int left, right;
        int top, bottom;
        left = 0;
        top = 0;
        bottom = 0;
        int vSum = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            int vMeasuredWidth = child.getMeasuredWidth();
            int vMeasuredHeight = child.getMeasuredHeight();
            int lastLeft = left;
            left += vMeasuredWidth;
            int topSpaceSum = vSum;
            // top holds the bottom edge of row vSum: row 0 ends at h, row 1 at ROW_SPACE + 2h.
            top = topSpaceSum * ROW_SPACE + vMeasuredHeight * (topSpaceSum + 1);
            if (left <= canSum) {
                right = left;
                bottom = top;
            } else {
                vSum++;
                left = vMeasuredWidth;
                topSpaceSum = vSum;
                top = topSpaceSum * ROW_SPACE + vMeasuredHeight * (topSpaceSum + 1);
                right = vMeasuredWidth;
                bottom = top;
                lastLeft = 0;
            }
            child.layout(lastLeft, top - vMeasuredHeight, right, bottom);
            // Spacing is added after placement, so the fit test above leaves out the gap that
            // follows a child.
            left += LEFT_RIGHT_SPACE;
        }
    }
}
