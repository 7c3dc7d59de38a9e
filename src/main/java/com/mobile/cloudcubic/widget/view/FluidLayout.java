/*
 * Flows children, margins included, into rows from left to right with no extra gaps, breaking a
 * row when the next child would pass the width inside the padding. onMeasure sums the rows to size
 * the view. onLayout collects the children of each row and hands them to layoutLine, which places
 * them and shifts each one down within the row by the vertical part of mGravity. The LayoutParams
 * overrides make every child carry margin params, which both passes cast to.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：子视图（带外边距）从左到右排列，放不下时换行；同一行内按gravity（TOP/CENTER_VERTICAL/BOTTOM）对齐
 */
public class FluidLayout extends ViewGroup {

    /**
     * Only its vertical bits are used; horizontal gravity has no effect on placement.
     */
    private int mGravity = Gravity.TOP;

    public FluidLayout(Context context) {
        super(context);
    }

    public FluidLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FluidLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGravity(int gravity) {
        // Requests a new layout only when the value actually changes.
        if (mGravity != gravity) {
            mGravity = gravity;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means rows never break.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The used width and height passed are 0, so each child is measured against the full
            // spec minus its own margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Because lineWidth must be above 0, a child always joins an empty row, so a child
            // wider than the row gets a row of its own rather than leaving an empty row before it.
            if (lineWidth > 0 && lineWidth + cw > maxLineWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // The last row has not been compared yet, so it is included here before the padding is
        // added.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize caps the content size at an AT_MOST limit and returns the given size for
        // EXACTLY.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Applies the same break rule as onMeasure against the laid-out width, so the rows match
        // the measured height.
        int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        List<View> line = new ArrayList<View>();
        int lineWidth = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineWidth > 0 && lineWidth + cw > maxLineWidth) {
                layoutLine(line, top, lineHeight);
                top += lineHeight;
                line.clear();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // The final row is placed after the loop; with no visible children the list is empty and
        // nothing is laid out.
        layoutLine(line, top, lineHeight);
    }

    private void layoutLine(List<View> line, int top, int lineHeight) {
        int left = getPaddingLeft();
        for (View child : line) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int offset = 0;
            int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (vertical == Gravity.CENTER_VERTICAL) {
                // Example: a 20 px child in a 40 px row gets offset 10 when centred and 20 at the
                // bottom; TOP or any other value leaves 0.
                offset = (lineHeight - ch) / 2;
            } else if (vertical == Gravity.BOTTOM) {
                offset = lineHeight - ch;
            }
            int cl = left + lp.leftMargin;
            int ct = top + offset + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other param types makes addView convert them through
        // generateLayoutParams(ViewGroup.LayoutParams), so the casts to LayoutParams in measure
        // and layout succeed.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Plain margin params; the margins read in measure and layout come from here.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
