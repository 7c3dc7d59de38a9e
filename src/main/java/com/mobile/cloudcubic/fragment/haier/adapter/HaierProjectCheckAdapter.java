/*
 * Shows a list of projects as RecyclerView rows and reports taps to a single optional listener.
 * onBindViewHolder styles each row from its entity and stores the row position in the item view's
 * tag. onClick reads that tag back and passes it to the callback registered through
 * setOnClickItem.
 */
package com.mobile.cloudcubic.fragment.haier.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ProjectListEntity;

import java.util.List;

/**
 * The adapter listens to its own rows, so one listener instance serves every item view.
 */
public class HaierProjectCheckAdapter extends RecyclerView.Adapter<HaierProjectCheckAdapter.ViewHolder> implements View.OnClickListener {

    private Activity context;
    private List<ProjectListEntity> mList;
    private LayoutInflater inflater;
    private onClickItem mClickItem;

    public HaierProjectCheckAdapter(Activity context, List<ProjectListEntity> list) {
        this.mList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public HaierProjectCheckAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the RecyclerView assigns the row its layout params when it
        // attaches it.
        View inflate = inflater.inflate(R.layout.haier_home_projectlist_item, null);
        return new HaierProjectCheckAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(HaierProjectCheckAdapter.ViewHolder holder, int position) {
        holder.icon_left_view.setBackgroundResource(R.mipmap.my_home_icon_d);
        // Only isCurrentProject == 1 marks the current project. Both branches set the right icon
        // and the text colour, so a recycled holder never keeps another row's highlight.
        if (mList.get(position).isCurrentProject == 1) {
            holder.icon_right_view.setVisibility(View.VISIBLE);
            holder.projectname_tx.setTextColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        } else {
            holder.icon_right_view.setVisibility(View.INVISIBLE);
            holder.projectname_tx.setTextColor(context.getResources().getColor(R.color.Black_Important_text_title));
        }
        holder.projectname_tx.setText(mList.get(position).name);
        // The position stored here is what onClick reports to the callback.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is always an Integer set during bind. Taps do nothing until a callback is
        // registered.
        int tag = (int) v.getTag();
        if (mClickItem != null)
            mClickItem.click(tag);

    }

    public void setOnClickItem(onClickItem clickItem) {
        this.mClickItem = clickItem;
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface onClickItem {
        void click(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public View icon_left_view;
        public View icon_right_view;
        public TextView projectname_tx;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.icon_left_view = itemView.findViewById(R.id.icon_left_view);
            this.icon_right_view = itemView.findViewById(R.id.icon_right_view);
            this.projectname_tx = (TextView) itemView
                    .findViewById(R.id.projectname_tx);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
