/*
 * Shows a list of PeopleInfo rows with a head image, a name and an optional position label, and
 * reports taps as the row's adapter position. During binding the position is stored as a tag on
 * the name and the label, and this adapter is set as their click listener. onClick reads the tag
 * back and passes it to the listener registered through setItemClickListener.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.laborcost.bean.PeopleInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;

public class WorkerSelectAdapter extends RecyclerView.Adapter<WorkerSelectAdapter.Holder>  implements View.OnClickListener {

    private Context context;
    private ArrayList<PeopleInfo> list;

    public WorkerSelectAdapter(Context context, ArrayList<PeopleInfo> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public WorkerSelectAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.home_project_worker_cost_worker_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(WorkerSelectAdapter.Holder holder, int position) {
        PeopleInfo info = list.get(position);
        holder.nameTv.setText(info.name);
        // A null or empty stockerName hides the label and clears its text, so a recycled holder
        // does not keep another person's position.
        if (TextUtils.isEmpty(info.stockerName)) {
            holder.positionName.setVisibility(View.GONE);
            holder.positionName.setText("");
        } else {
            holder.positionName.setText(info.stockerName);
            holder.positionName.setVisibility(View.VISIBLE);
        }
        // The name and the position label carry the same position tag, so a tap on either reports
        // the same row.
        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);
        holder.positionName.setTag(position);
        holder.positionName.setOnClickListener(this);
        // Only the last row hides its divider line.
        holder.lineView.setVisibility(position == (list.size() - 1) ? View.GONE : View.VISIBLE);
        ImagerLoaderUtil.getInstance(context).displayMyImage(list.get(position).headUrl, holder.headIv, R.drawable.userhead_portrait);
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored during binding; if no listener has been set, the tap is
        // ignored.
        int position = (int) v.getTag();
        if (clickListener != null) {
            clickListener.click(position);
        }
    }


    protected class Holder extends RecyclerView.ViewHolder {
        ImageView headIv;
        TextView nameTv;
        TextView positionName;
        View lineView;
        public Holder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
            positionName = itemView.findViewById(R.id.tv_item_position_name);
            headIv = itemView.findViewById(R.id.iv_head);
            lineView=itemView.findViewById(R.id.line_view);
        }
    }

    /**
     * Optional and null until setItemClickListener is called; onClick checks it before each use.
     */
    ItemClickListener clickListener;
    public void setItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public interface ItemClickListener {
        void click(int position);
    }
}
