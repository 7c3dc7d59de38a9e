/*
 * Gives each RecyclerView item an equal pixel margin on all four sides, using one value fixed at
 * construction.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 图片列表的间距：每张图片四周留 space 像素的间隔
 */
public class PicItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public PicItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets of neighbouring items add up, so with space 8 two adjacent pictures sit 16 px
        // apart while the outer edges get 8 px.
        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
        outRect.bottom = space;
    }
}
