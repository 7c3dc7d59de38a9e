/*
 * Lays out its children in rows from left to right, starting a new row when the next child would
 * pass the width inside the padding, with fixed gaps between children and between rows. setLables
 * rebuilds the children as inflated TextViews coloured from each entry. onMeasure and onLayout
 * walk the children in the same order and skip GONE ones, so changing the row-break rule in one
 * means changing it in the other.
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
 * 标签流式布局：子视图从左到右排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {
    // 水平间距
    private int LEFT_RIGHT_SPACE = 10;
    // 垂直间距
    private int ROW_SPACE = 10;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readSpace(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readSpace(context, attrs);
    }

    private void readSpace(Context context, AttributeSet attrs) {
        // The horizontal gap is read from index 0 and the row gap from index 1 of this styleable,
        // each defaulting to 10 pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
        LEFT_RIGHT_SPACE = a.getDimensionPixelSize(0, 10);
        ROW_SPACE = a.getDimensionPixelSize(1, 10);
        a.recycle();
    }

    /**
     * 设置显示的标签（颜色不带#，如"1F79FF"）
     */
    public void setLables(List<FlowLayoutEntity> lables) {
        // Existing children are always removed first, so a null or empty list leaves the layout
        // empty.
        this.removeAllViews();
        if (null != lables && lables.size() > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (FlowLayoutEntity map : lables) {
                TextView tv = (TextView) mInflater.inflate(R.layout.all_flowlayout_view, this, false);
                tv.setText(map.lable);
                if (TextUtils.isEmpty(map.textColor)) {
                    tv.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    // Colours are given without the leading #, which is added here; an empty value
                    // falls back to white text.
                    tv.setTextColor(Color.parseColor("#" + map.textColor));
                }
                if (TextUtils.isEmpty(map.backColor)) {
                    // An empty background colour falls back to this semi-transparent colour.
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
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width, no row ever breaks.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The first child always starts a row, even when it is wider than maxWidth. Example
            // with maxWidth 100, gap 10 and widths 40, 40, 30: the row is 40, then 40+10+40=90
            // fits, then 90+10+30=130 does not, so 30 starts the second row and usedWidth becomes
            // 90.
            if (!first && lineWidth + LEFT_RIGHT_SPACE + cw > maxWidth) {
                // 换行
                usedWidth = Math.max(usedWidth, lineWidth);
                // Adds the finished row's height plus the row gap; the last row is added after the
                // loop, with no gap.
                height += lineHeight + ROW_SPACE;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (first ? 0 : LEFT_RIGHT_SPACE) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
            first = false;
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;
        // EXACTLY uses the given width. AT_MOST caps the content width plus padding at the given
        // size. UNSPECIFIED uses the content width plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // left already includes the gap after the previous child, so this tests whether the
            // child itself fits before the right padding.
            if (!first && left + cw > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + ROW_SPACE;
                lineHeight = 0;
            }
            child.layout(left, top, left + cw, top + ch);
            // The gap is added after every child, so the next child starts one gap to the right.
            left += cw + LEFT_RIGHT_SPACE;
            lineHeight = Math.max(lineHeight, ch);
            first = false;
        }
    }
}
