/*
 * Declares two no-argument callbacks, onRefresh and onMore, for implementing listeners.
 */
package com.mobile.cloudcubic.widget.recyclerview;

public interface RefreshRecyclerListener {

    void onRefresh();
    void onMore();

}
