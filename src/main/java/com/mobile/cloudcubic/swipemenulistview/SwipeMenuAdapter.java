/*
 * Wraps the list's real adapter so that every row it returns sits inside a SwipeMenuLayout with a
 * menu to its right. Counts, items, ids, view types and observers go straight to the wrapped
 * adapter. Only getView adds work: it reuses a recycled SwipeMenuLayout where it can, and
 * otherwise builds one through createLayout, which asks the list's menu creator for the items of
 * that row's view type.
 */
package com.mobile.cloudcubic.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * 包装列表的适配器：每一行包进SwipeMenuLayout，并按条目类型由SwipeMenuCreator生成菜单
 */
public class SwipeMenuAdapter implements WrapperListAdapter {

    private ListAdapter mAdapter;
    private Context mContext;
    private SwipeMenuListView mListView;

    public SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuListView listView) {
        mAdapter = adapter;
        mContext = context;
        mListView = listView;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            // A recycled row may still be open from its earlier position, so it is shut at once
            // before it is shown again.
            layout.closeMenu();
            View content = mAdapter.getView(position, layout.getContentView(), parent);
            // A SwipeMenuLayout keeps the content view it was built with, so if the wrapped
            // adapter returns a new view instead of reusing the old one, a new layout is built
            // around it.
            if (content != layout.getContentView()) {
                layout = createLayout(position, content);
            }
        } else {
            layout = createLayout(position, mAdapter.getView(position, null, parent));
        }
        // Set on every call so a menu click reports the row's current position, not the one it was
        // first built for.
        layout.setPosition(position);
        return layout;
    }

    private SwipeMenuLayout createLayout(int position, View content) {
        SwipeMenu menu = new SwipeMenu(mContext);
        menu.setViewType(mAdapter.getItemViewType(position));
        // Without a creator the menu stays empty, its width is 0 and the row cannot be swiped.
        if (mListView.getMenuCreator() != null) {
            mListView.getMenuCreator().create(menu);
        }
        SwipeMenuView menuView = new SwipeMenuView(menu, mListView);
        // A view can have only one parent; removing it here keeps addView in the SwipeMenuLayout
        // constructor from throwing.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        return new SwipeMenuLayout(content, menuView);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }
}
