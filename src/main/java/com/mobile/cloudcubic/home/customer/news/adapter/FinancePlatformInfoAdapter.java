/*
 * Shows each FinanceInfo as a row that is itself a vertical RecyclerView. That inner list shows
 * the item's platformList through FinancePlatformItemAdapter, which also receives the row's
 * position.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;

import java.util.List;

/**
 * 财务信息-收款平台列表：每行是一个财务项的收款平台名称列表（由 FinancePlatformItemAdapter 绑定），
 * 第一行用较大字号
 */
public class FinancePlatformInfoAdapter extends BaseAdapter {
    private Context context;
    private List<FinanceInfo> mList;

    public FinancePlatformInfoAdapter(Context context, List<FinanceInfo> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecyclerView recyclerView;
        // A recycled row is reused only if it is a RecyclerView; anything else is replaced by a
        // new one.
        if (convertView instanceof RecyclerView) {
            recyclerView = (RecyclerView) convertView;
        } else {
            recyclerView = new RecyclerView(context);
            // AbsListView.LayoutParams are used because the row's parent is the list, and the
            // height wraps the inner items.
            recyclerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            // Nested scrolling is turned off so the inner list does not scroll on its own inside
            // the outer list.
            recyclerView.setNestedScrollingEnabled(false);
        }
        // A new item adapter is set on every bind, replacing whatever the recycled view showed.
        recyclerView.setAdapter(new FinancePlatformItemAdapter(context, mList.get(position).platformList, position));
        return recyclerView;
    }
}
