/*
 * Reserves a gap under each RecyclerView item in getItemOffsets and paints a filled bar into that
 * gap in onDraw, inset by the left and right margins. All sizes arrive in dp and are converted to
 * pixels once in the constructor.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView条目分割线：条目下方留出dividerHeight(dp)，画一条左右各缩进marginLeft/marginRight(dp)的线
 */
public class RecyvItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mMarginLeft;
    private int mMarginRight;
    private int mDividerHeight;

    public RecyvItemDecoration(Context context, int marginLeft, int marginRight, int dividerHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        // dp to pixels with rounding: 16dp at density 2.75 gives 44.0 + 0.5, truncated to 44.
        mMarginLeft = (int) (marginLeft * density + 0.5f);
        mMarginRight = (int) (marginRight * density + 0.5f);
        // 分割线至少1像素
        mDividerHeight = Math.max(1, (int) (dividerHeight * density + 0.5f));
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#F2F2F2"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last included, gets the bottom gap.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mMarginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mMarginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts below the child's bottom margin and fills the space reserved in
            // getItemOffsets; onDraw paints beneath the items.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
