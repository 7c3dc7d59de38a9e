/*
 * Plain holder for the footer row; RecycleAdapter creates it for TYPE_FOOTER and skips binding it.
 */
package com.mobile.cloudcubic.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 底部足脚视图
 */

public class RecyclerViewMoreItemViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewMoreItemViewHolder(View itemView) {
        super(itemView);
    }
}
