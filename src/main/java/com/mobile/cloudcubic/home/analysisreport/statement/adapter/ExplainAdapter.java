/*
 * Shows a legend of CollectInfo entries, each with a name, a colour swatch and a check box, where
 * countString is parsed as the swatch colour. Check state is kept in checkedStates, keyed by
 * adapter position, rather than in the views, and every bind restores the box and colours from it.
 * A tap toggles that state and reports it through ItemClickListener, but taps do nothing until
 * setClickListener has been called.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.CollectInfo;

import java.util.ArrayList;

/**
 * 报表说明适配器
 */
public class ExplainAdapter extends RecyclerView.Adapter<ExplainAdapter.Holder> {

    private Context context;
    private ArrayList<CollectInfo> list;
    /**
     * A position never put here reads as false, so every entry starts unchecked. States are keyed
     * by position, so if the list changes order a state stays with its position, not with its
     * entry.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    public ExplainAdapter(Context context, ArrayList<CollectInfo> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.home_customer_statement_explain_item, null);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        holder.nameTv.setText(list.get(position).name);
        // mutate() gives this view its own drawable state, so setColor does not recolour other
        // views that share the background resource. The cast requires the item background to be a
        // GradientDrawable; any other type throws ClassCastException.
        final GradientDrawable drawable = (GradientDrawable) holder.backView.getBackground().mutate();
        boolean checked = checkedStates.get(position);
        holder.cb.setChecked(checked);
        if (checked) {
            drawable.setColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        } else {
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
            // countString must be a colour string that Color.parseColor accepts, such as
            // "#RRGGBB". Any value it rejects throws, and the fixed fallback colour is used
            // instead.
            try {
                drawable.setColor(Color.parseColor(list.get(position).countString));
            } catch (Exception e) {
                drawable.setColor(Color.parseColor("#29cbcb"));
            }
        }
        // The listener captures this bind's position and drawable. It is set again on every bind,
        // so a recycled holder reports its current position.
        holder.allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap changes nothing: the box, checkedStates and
                // colours all stay as they were.
                if (null != clickListener) {
                    boolean check = !holder.cb.isChecked();
                    holder.cb.setChecked(check);
                    // Storing the new state before the callback means a later rebind of this
                    // position shows what the user chose.
                    checkedStates.put(position, check);
                    // The callback receives the state after the toggle; for example, tapping an
                    // unchecked row at position 2 calls click(2, true).
                    clickListener.click(position, check);
                    // Checked greys the swatch and label; unchecked restores the item's own
                    // colour, falling back to the same colour used at bind time.
                    if (check) {
                        drawable.setColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                        holder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    } else {
                        holder.nameTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
                        try {
                            drawable.setColor(Color.parseColor(list.get(position).countString));
                        } catch (Exception e) {
                            drawable.setColor(Color.parseColor("#29cbcb"));
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (null == list) {
            return 0;
        } else {
            return list.size();
        }
    }

    protected class Holder extends RecyclerView.ViewHolder {
        TextView nameTv;
        View backView;
        LinearLayout allView;
        CheckBox cb;

        public Holder(View convertView) {
            super(convertView);
            nameTv = convertView.findViewById(R.id.tv_name);
            backView = convertView.findViewById(R.id.view_back);
            allView = convertView.findViewById(R.id.all_view);
            cb = convertView.findViewById(R.id.cb);
        }
    }

    /**
     * Reports legend taps: index is the adapter position and check is the state after the toggle.
     */
    public interface ItemClickListener {
        void click(int index, boolean check);
    }

    ItemClickListener clickListener;

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
