/*
 * Binds a list of DataSourceTreeBar rows into a table column where position 0 acts as a header
 * cell and every later position is a body cell. onCreateViewHolder inflates the shared
 * content-item layout, Holder caches its four views, and onBindViewHolder sets the same set of
 * properties in both branches, so a recycled view never keeps header styling. The header shows the
 * unit in brackets and a sort icon chosen from the sort field, while body rows alternate
 * background colors by position parity. The adapter registers itself as the click listener on the
 * sort icon and tags the icon with its position.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;

import java.util.List;

public class CustomerSourceContentItemAdapter extends RecyclerView.Adapter<CustomerSourceContentItemAdapter.Holder> implements View.OnClickListener {

    private List<DataSourceTreeBar> list;
    private Context context;

    public CustomerSourceContentItemAdapter(Context context,List<DataSourceTreeBar> list){
        this.context=context;
        this.list=list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder=new Holder(LayoutInflater.from(context).inflate(R.layout.home_report_from_business_fragment_customersource_details_content_item,null));
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String name=list.get(position).name;
        holder.nameTv.setText(name);
        // Names longer than five characters are cut to their first five plus an ellipsis, so
        // "ABCDEFG" shows as "ABCDE…"; shorter names keep the text set just above.
        if(name.length()>5){
            holder.nameTv.setText(name.substring(0,5)+"…");
        }
        if(position==0){
            holder.nameTv.setTextSize(13);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            holder.rela.setBackgroundColor(context.getResources().getColor(R.color.background_all));
            holder.figureTv.setText("("+list.get(position).unit+")");
            holder.figureTv.setVisibility(View.VISIBLE);
            // A sort value of 1 shows the high-to-low icon, 2 shows the low-to-high icon, and any
            // other value shows the default icon.
            if(list.get(position).sort==1){
                holder.sort_view.setBackgroundResource(R.mipmap.icon_high_to_low);
            }else if(list.get(position).sort==2){
                holder.sort_view.setBackgroundResource(R.mipmap.icon_low_to_high);
            }else {
                holder.sort_view.setBackgroundResource(R.mipmap.icon_sort_default);
            }
            holder.sort_view.setVisibility(View.VISIBLE);
        }else {
            holder.figureTv.setVisibility(View.GONE);
            holder.nameTv.setTextSize(15);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
            // Body rows alternate: even positions (2, 4, …) get the pale tint and odd positions
            // (1, 3, …) get white. Position 0 never reaches here because it takes the header
            // branch.
            if(position%2==0){
                holder.rela.setBackgroundColor(Color.parseColor("#FFF8FCFF"));
            }else {
                holder.rela.setBackgroundColor(context.getResources().getColor(R.color.background_white));
            }
            holder.sort_view.setVisibility(View.GONE);
        }
        holder.sort_view.setOnClickListener(this);
        // The tag is reset on each bind, so a recycled icon carries its current position rather
        // than the one it was first bound to.
        holder.sort_view.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty column instead of a NullPointerException.
        return list==null?0:list.size();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    protected class Holder extends RecyclerView.ViewHolder{

        TextView nameTv;
        RelativeLayout rela;
        TextView figureTv;
        View sort_view;
        public Holder(View view) {
            super(view);
            nameTv=view.findViewById(R.id.tv_name1);
            figureTv=view.findViewById(R.id.tv_figure);
            rela=view.findViewById(R.id.rela);
            sort_view=view.findViewById(R.id.sort_view);
        }
    }
}
