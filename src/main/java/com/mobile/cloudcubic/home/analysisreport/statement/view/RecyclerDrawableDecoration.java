package com.mobile.cloudcubic.home.analysisreport.statement.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分隔线：在相邻两项之间画给定的 Drawable（高度取其固有高度，至少 1 像素），最后一项下方不画
 */
public class RecyclerDrawableDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public RecyclerDrawableDecoration(Drawable divider) {
        this.mDivider = divider;
    }

    private int dividerHeight() {
        return mDivider == null ? 0 : Math.max(1, mDivider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.set(0, 0, 0, dividerHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + dividerHeight());
            mDivider.draw(c);
        }
    }
}
