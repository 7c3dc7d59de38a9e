/*
 * A generic list adapter that splits row handling into three abstract hooks. initConvertView
 * creates a row, bindHolder gathers its child views into a holder of type H, and bindViewData
 * fills that holder from the item of type T. getView calls the first two only when there is no
 * recycled view, keeps the holder as the view's tag and always calls bindViewData. Only the
 * three-argument constructor sets mListView.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 通用解析类ListView
 *
 * @param <T> 数据类型
 * @param <H> holder类型
 */
public abstract class NewBaseAdapter<T, H> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    protected LayoutInflater mInflat;
    protected ListView mListView;

    public NewBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        mInflat = LayoutInflater.from(context);
    }

    public NewBaseAdapter(Context context, List<T> list, ListView listView) {
        this.context = context;
        this.list = list;
        mInflat = LayoutInflater.from(context);
        this.mListView = listView;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for null, so callers must stay within getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is fetched before the branch, so the same model reaches bindViewData for new
        // and recycled rows.
        T model = list.get(position);
        H holder;
        if (convertView == null) {
            convertView = initConvertView(parent);
            holder = bindHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The unchecked cast is valid only if every row came from initConvertView and was
            // tagged with bindHolder's result.
            holder = (H) convertView.getTag();
        }
        bindViewData(holder, model, position);
        return convertView;
    }

    /**
     * 初始化convertView
     */
    public abstract View initConvertView(ViewGroup parent);

    /**
     * 绑定holder
     */
    public abstract H bindHolder(View convertView);

    /**
     * 绑定数据
     */
    public abstract void bindViewData(H holder, T model, int position);
}
