/*
 * Renders one column of table cells as either a header (isTitle true) or a body row (false, as
 * ContentAdapter uses it). Cell 0 is styled as a label and cut to four characters plus an
 * ellipsis. Later cells alternate background by position parity. figureTv is hidden on every bind.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.CollectInfo;

import java.util.ArrayList;

/**
 * 表头适配器
 */
public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.Holder> {

    private Context context;
    private ArrayList<CollectInfo> list;
    /**
     * Changes only how cell 0 is coloured: grey text on white for a header, dark text on the
     * tinted background for a body row.
     */
    private boolean isTitle;//判断是否是标题(true:是  false:不是)

    public TitleAdapter(Context context, ArrayList<CollectInfo> list, boolean isTitle) {
        this.context = context;
        this.list = list;
        this.isTitle = isTitle;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.home_customer_statement_title_item, null);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // name must not be null, because the length check below would throw NullPointerException.
        String name = list.get(position).name;
        if (position == 0) {
            if (isTitle) {
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                holder.rela.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
                holder.rela.setBackgroundColor(context.getResources().getColor(R.color.Blue_Btn_Tx_StareLight2));
            }
            // Example: "Revenue" becomes "Reve…", while a name of four or fewer characters is
            // shown whole. Length and substring count UTF-16 units, not visible characters.
            if (name.length() > 4) {
                String show = name.substring(0, 4);
                holder.nameTv.setText(show + "…");
            } else {
                holder.nameTv.setText(name);
            }
        } else {
            holder.nameTv.setText(name);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
            // Even positions (2, 4, ...) get the tinted background and odd positions white, so the
            // cells after the label alternate starting with white at position 1.
            if (position % 2 == 0) {
                holder.rela.setBackgroundColor(context.getResources().getColor(R.color.Blue_Btn_Tx_StareLight2));
            } else {
                holder.rela.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }
        // The figure view is hidden on every bind, whatever the data, so it never shows in this
        // adapter.
        holder.figureTv.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells.
        if (null == list) {
            return 0;
        } else {
            return list.size();
        }
    }

    protected class Holder extends RecyclerView.ViewHolder {
        TextView nameTv, figureTv;
        RelativeLayout rela;

        public Holder(View convertView) {
            super(convertView);
            nameTv = convertView.findViewById(R.id.tv_name1);
            figureTv = convertView.findViewById(R.id.tv_figure);
            rela = convertView.findViewById(R.id.rela);
        }
    }
}
