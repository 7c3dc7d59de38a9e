/*
 * Gives each RecyclerView item the same pixel spacing on its sides and bottom.
 */
package com.mobile.cloudcubic.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView条目间距：每个条目四周留出space像素
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The halves use integer division: space 15 gives 7 per side, so neighbours sit 14 apart.
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
        outRect.top = 0;
    }
}
