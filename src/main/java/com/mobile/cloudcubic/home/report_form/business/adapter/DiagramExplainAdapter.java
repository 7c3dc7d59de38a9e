/*
 * Lists DataSourceChart entries as a legend of checkable rows, each with a name and a colored
 * swatch. Check state lives in checkedStates, keyed by position, rather than in the CheckBox,
 * because RecyclerView reuses row views. Positions never tapped fall back to defaultChecked, which
 * is read from the freshly inflated CheckBox in onCreateViewHolder. A tap on a row flips the box,
 * records the new state and passes the position and state to the ItemClickListener. Taps are
 * ignored until that listener is set.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.annotation.SuppressLint;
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
import com.mobile.cloudcubic.home.report_form.entity.DataSourceChart;

import java.util.List;

public class DiagramExplainAdapter extends RecyclerView.Adapter<DiagramExplainAdapter.Holder> {

    private List<DataSourceChart> list;
    private Context context;
    /**
     * Holds only positions whose state has been toggled by a tap; an absent key means
     * defaultChecked.
     */
    private final SparseBooleanArray checkedStates = new SparseBooleanArray();
    private boolean defaultChecked;

    public DiagramExplainAdapter(Context context, List<DataSourceChart> list){
        this.context=context;
        this.list=list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder=new Holder(LayoutInflater.from(context).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_explain_item,null));
        // This is read again on each inflation, and since every holder comes from the same layout,
        // it is the layout's initial checked value.
        defaultChecked = holder.cb.isChecked();
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.nameTv.setText(list.get(position).name);
        holder.cb.setChecked(checkedStates.get(position, defaultChecked));
        // mutate() gives this row's background its own drawable state, so setting the color does
        // not recolor other views that share the drawable. The cast requires the swatch background
        // to be a GradientDrawable.
        GradientDrawable myGrad = (GradientDrawable)holder.backView.getBackground().mutate();
        // A color string that fails to parse falls back to a fixed color instead of aborting the
        // bind.
        try {
            myGrad.setColor(Color.parseColor(list.get(position).color));
        }catch (Exception e){
            myGrad.setColor(Color.parseColor("#386fa8"));
        }
        holder.allView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    boolean check=!holder.cb.isChecked();
                    holder.cb.setChecked(check);
                    // The state is stored before the callback, so it is already current if the
                    // listener triggers a rebind.
                    checkedStates.put(position, check);
                    clickListener.click(position,check);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder{

        TextView nameTv;
        View backView;
        LinearLayout allView;
        CheckBox cb;
        public Holder(View view) {
            super(view);
            nameTv=view.findViewById(R.id.tv_name);
            backView=view.findViewById(R.id.view_back);
            allView=view.findViewById(R.id.all_view);
            cb=view.findViewById(R.id.cb);
        }
    }
    /**
     * Package-private and null until setClickListener is called.
     */
    ItemClickListener clickListener;
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public interface ItemClickListener {
        void click(int position, boolean check);
    }
}
