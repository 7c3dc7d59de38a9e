/*
 * Declares one callback that receives the index of a clicked item.
 */
package com.mobile.cloudcubic.widget.recyclerview;

public interface RefreshRecyclerOnItemListener {
    void onItemClick(int index);
}
