/*
 * Supplies LoadMoreView with a layout and the view ids for its loading, failure and end states;
 * all three ids name the same view in that layout.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.utils;

import com.mobile.cloudcubic.baidupushchat.R;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.LoadMoreView;

public final class SimpleLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.item_emoji;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.et_emoji;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.et_emoji;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.et_emoji;
    }
}
