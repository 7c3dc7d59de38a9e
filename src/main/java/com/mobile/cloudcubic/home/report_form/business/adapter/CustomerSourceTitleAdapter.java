/*
 * Binds DataSourceTreeBar names into a column of cells that reuses the content-item layout.
 * Position 0 is styled as a grey header on the general background, and later rows get dark text on
 * alternating backgrounds. Unlike the content adapter it has no sort icon and never shows the
 * figure text. The header hides that text with INVISIBLE, which keeps its space, while body rows
 * use GONE, which removes it from the layout.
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

public class CustomerSourceTitleAdapter extends RecyclerView.Adapter<CustomerSourceTitleAdapter.Holder> {

    private List<DataSourceTreeBar> list;
    private Context context;

    public CustomerSourceTitleAdapter(Context context, List<DataSourceTreeBar> list){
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
        // Same five-character cap as the content cells, so a title such as "ABCDEFG" renders as
        // "ABCDE…".
        if(name.length()>5){
            holder.nameTv.setText(name.substring(0,5)+"…");
        }
        if(position==0){
            holder.nameTv.setTextSize(13);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            holder.rela.setBackgroundColor(context.getResources().getColor(R.color.background_all));
            holder.figureTv.setVisibility(View.INVISIBLE);
        }else {
            holder.nameTv.setTextSize(15);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
            // Even body positions get the tinted background and odd ones white, the same colors
            // and parity as the content column's striping.
            if(position%2==0){
                holder.rela.setBackgroundColor(Color.parseColor("#FFF8FCFF"));
            }else {
                holder.rela.setBackgroundColor(context.getResources().getColor(R.color.background_white));
            }
            holder.figureTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than a crash.
        return list==null?0:list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder{

        TextView nameTv;
        RelativeLayout rela;
        TextView figureTv;
        public Holder(View view) {
            super(view);
            nameTv=view.findViewById(R.id.tv_name1);
            figureTv=view.findViewById(R.id.tv_figure);
            rela=view.findViewById(R.id.rela);
        }
    }
}
