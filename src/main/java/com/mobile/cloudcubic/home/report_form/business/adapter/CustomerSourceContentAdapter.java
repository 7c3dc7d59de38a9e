/*
 * Outer RecyclerView adapter in which each item is one column. Binding gives the item's inner
 * RecyclerView a vertical layout and a fresh CustomerSourceContentItemAdapter over that column's
 * list of DataSourceTreeBar cells.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;

import java.util.List;

/**
 * 客户来源明细表的内容区：横向每一列为一个客户来源，列内自上而下是来源名称和各项数值
 * （单元格由 CustomerSourceContentItemAdapter 绘制）
 */
public class CustomerSourceContentAdapter extends RecyclerView.Adapter<CustomerSourceContentAdapter.Holder> {

    private Context context;
    /**
     * The wildcard accepts any list of lists, for example List<ArrayList<DataSourceTreeBar>>, and
     * this adapter only reads it.
     */
    private List<? extends List<DataSourceTreeBar>> list;

    public CustomerSourceContentAdapter(Context context, List<? extends List<DataSourceTreeBar>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.customersourcecontentadapter_item_own, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A new layout manager and a new adapter are created on every bind, so a recycled holder
        // never shows a previous column's cells. Nested scrolling is turned off so the inner list
        // does not take part in nested scrolling with the outer view.
        holder.columnRecyv.setLayoutManager(new LinearLayoutManager(context));
        holder.columnRecyv.setNestedScrollingEnabled(false);
        holder.columnRecyv.setAdapter(new CustomerSourceContentItemAdapter(context, list.get(position)));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        RecyclerView columnRecyv;

        Holder(View view) {
            super(view);
            columnRecyv = (RecyclerView) view.findViewById(R.id.customer_source_column_recyv);
        }
    }
}
