/*
 * Renders one group of explanation entries, each as a title, a body text and, when the entry has
 * pictures, a three-column PictureAdapter grid. ServiceExplainAdapter creates one instance for
 * each outer row and hands it that row's list, which is read directly on every bind.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceExplainInfo;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;

import java.util.ArrayList;

/**
 * 服务方式说明子适配器
 */
public class ServiceExplainClildAdapter extends RecyclerView.Adapter<ServiceExplainClildAdapter.Holder> {

    private Context context;
    private ArrayList<ServiceExplainInfo> list;

    public ServiceExplainClildAdapter(Context context,ArrayList<ServiceExplainInfo> list){
        this.context=context;
        this.list=list;
    }

    /**
     * Inflated with no parent, so the root layout params from the item XML are not applied.
     */
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.home_after_sale_serviceman_detail_explain_child_item, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        ServiceExplainInfo info=list.get(position);
        holder.titleTv.setText(info.title);
        holder.contentTv.setText(info.content);
        // picList must be non-null, since size() is called on it. An empty list hides the grid,
        // and the else branch sets VISIBLE again so that a holder last used for a picture-less
        // entry shows its grid.
        if(info.picList.size()==0){
            holder.picRecyv.setVisibility(View.GONE);
        }else{
            holder.picRecyv.setVisibility(View.VISIBLE);
            // The layout manager and adapter are rebuilt on each bind; for example, five pictures
            // give two grid rows, three then two.
            holder.picRecyv.setLayoutManager(new GridLayoutManager(context,3));
            holder.picRecyv.setAdapter(new PictureAdapter(context,info.picList));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return list == null ? 0 : list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {
        RecyclerView picRecyv;
        TextView titleTv,contentTv;
        public Holder(View view) {
            super(view);
            picRecyv=view.findViewById(R.id.recyv_picture);
            titleTv=view.findViewById(R.id.tv_title);
            contentTv=view.findViewById(R.id.tv_content);
        }
    }
}
