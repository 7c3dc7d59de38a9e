/*
 * Callback contract that reports an item click by its position in the parent RecyclerView.
 */
package com.mobile.cloudcubic.widget.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerViewOnItemListener {

    void onItemClick(RecyclerView parent, int position);
}
