/*
 * Binds CountInfo entries to value-only cells that have no name column. Each cell shows either the
 * count text (type -1) or a right or wrong sign icon taken from WorkerCostSign. The count text is
 * red when isOver is set. The value logic matches CountAdapter's, but for a separate line layout.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.laborcost.bean.CountInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.WorkerCostSign;

import java.util.ArrayList;

public class CountLineAdapter extends RecyclerView.Adapter<CountLineAdapter.Holder> {
    private ArrayList<CountInfo> list;
    private Context context;

    public CountLineAdapter(Context context, ArrayList<CountInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.home_project_worker_cost_count_line_item, null));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        int type = list.get(position).type;

        // After a matched branch exactly one of the two views is visible. For example, RIGHT hides
        // the count and shows the right_sign image.
        if (type == -1) {
            holder.countTv.setVisibility(View.VISIBLE);
            holder.countTv.setText(list.get(position).count);
            holder.signIv.setVisibility(View.GONE);
        } else if (type == WorkerCostSign.RIGHT) {
            holder.signIv.setVisibility(View.VISIBLE);
            holder.countTv.setVisibility(View.GONE);
            holder.signIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.right_sign));
        } else if (type == WorkerCostSign.WRONG) {
            holder.signIv.setVisibility(View.VISIBLE);
            holder.countTv.setVisibility(View.GONE);
            holder.signIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.wrong_sign));
        }

        // The colour is set in both branches, so a recycled holder does not keep red from an
        // earlier over-limit entry.
        if (list.get(position).isOver) {
            holder.countTv.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.countTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {

        TextView countTv;
        ImageView signIv;

        public Holder(View itemView) {
            super(itemView);

            countTv = itemView.findViewById(R.id.tv_count);
            signIv = itemView.findViewById(R.id.iv_sign);
        }
    }
}
