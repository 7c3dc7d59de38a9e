/*
 * Callback that is handed a SwipeMenu to fill in through create.
 */
package com.mobile.cloudcubic.swipemenulistview;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);

}
