/*
 * Shows AuditInfo entries as a list of tappable name rows and reports the tapped row's position to
 * one registered ItemClickListener. The adapter itself is the click listener for every name view.
 * Each bind stores the row's position as that view's tag, and onClick reads the tag back and
 * forwards it.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.laborcost.bean.AuditInfo;

import java.util.ArrayList;

public class ApproveSelectAdapter extends RecyclerView.Adapter<ApproveSelectAdapter.Holder> implements View.OnClickListener {
    private ArrayList<AuditInfo> list;
    private Context context;
    /**
     * Package-private and may be null; until setItemClickListener supplies a listener, onClick
     * reads the tag and does nothing else.
     */
    ItemClickListener clickListener;

    public ApproveSelectAdapter(Context context, ArrayList<AuditInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the layout params of the item's
        // XML root, and RecyclerView attaches the view itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.home_project_worker_cost_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        AuditInfo info =   list.get(position);

        holder.nameTv.setText(info.name);
        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);
        // Only the last row hides its divider. For example, with 3 items, positions 0 and 1 show a
        // divider and position 2 does not.
        holder.lineView.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);


    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {

        TextView nameTv;
        View lineView;

        public Holder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
            lineView = itemView.findViewById(R.id.line_view);
        }
    }


    @Override
    public void onClick(View v) {
        // The tag is the Integer stored in onBindViewHolder, so it is the position the row had
        // when it was last bound.
        int position = (int) v.getTag();
        if (clickListener != null) {
            clickListener.click(position);
        }
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ItemClickListener {
        void click(int positon);
    }


}
