/*
 * Displays the body of a table in which each outer row is its own list of CollectInfo cells.
 * Binding a row gives that row's nested RecyclerView a vertical LinearLayoutManager and a
 * TitleAdapter in non-title mode, so the cells follow TitleAdapter's styling, with the first cell
 * shown as the row label.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.CollectInfo;

import java.util.ArrayList;

/**
 * 报表主要内容适配器
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.Holder> {

    private Context context;
    private ArrayList<ArrayList<CollectInfo>> list;

    public ContentAdapter(Context context, ArrayList<ArrayList<CollectInfo>> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.home_customer_statement_content_item, null);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        ArrayList<CollectInfo> contentlist = list.get(position);
        // A new layout manager and adapter are created on every bind, replacing those of the
        // holder's previous row, so a recycled holder keeps nothing from the row it showed before.
        holder.contentRecyv.setLayoutManager(new LinearLayoutManager(context));
        // Passing false selects TitleAdapter's body styling, in which cell 0 gets dark text on the
        // tinted background instead of the header look.
        TitleAdapter adapter = new TitleAdapter(context, contentlist, false);
        holder.contentRecyv.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // A null outer list gives zero rows.
        if (null == list) {
            return 0;
        } else {
            return list.size();
        }
    }

    protected class Holder extends RecyclerView.ViewHolder {
        RecyclerView contentRecyv;

        public Holder(View convertView) {
            super(convertView);
            contentRecyv = convertView.findViewById(R.id.recyv_content);
        }
    }
}
