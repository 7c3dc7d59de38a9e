/*
 * Lays out a two-level list of service-method explanations. Each outer row takes one inner
 * ArrayList and shows it in a nested vertical RecyclerView through ServiceExplainClildAdapter,
 * with a divider after every group but the last. Outer and inner adapters share the same Context,
 * and the inner lists are passed on as they are, without copying.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceExplainInfo;

import java.util.ArrayList;

/**
 * 服务方式说明适配器
 */
public class ServiceExplainAdapter extends RecyclerView.Adapter<ServiceExplainAdapter.Holder> {

    private Context context;
    private ArrayList<ArrayList<ServiceExplainInfo>> list;

    public ServiceExplainAdapter(Context context,ArrayList<ArrayList<ServiceExplainInfo>> list){
        this.context=context;
        this.list=list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.home_after_sale_serviceman_detail_explain_item, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // A new child adapter and layout manager are created on every bind, so a recycled row
        // drops the previous group's adapter and shows the list at this position.
        holder.childRecyv.setAdapter(new ServiceExplainClildAdapter(context,list.get(position)));
        holder.childRecyv.setLayoutManager(new LinearLayoutManager(context));
        // Example: with three groups, positions 0 and 1 keep the divider and position 2 hides it.
        // The else branch is needed because a recycled view that last held the final row arrives
        // with its divider hidden.
        if(position==list.size()-1){
            holder.lineView.setVisibility(View.GONE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {
        RecyclerView childRecyv;
        View lineView;
        public Holder(View view) {
            super(view);
            childRecyv=view.findViewById(R.id.recyv_child);
            lineView=view.findViewById(R.id.line_view);
        }
    }
}
