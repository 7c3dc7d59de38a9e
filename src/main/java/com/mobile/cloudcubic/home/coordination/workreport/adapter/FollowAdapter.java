/*
 * Shows followed-report categories as rows of a title and a count. Each row stores its position in
 * its tag and shares this adapter as its click listener. onClick reads that position and passes it
 * to an ItemClickListener, if one was set through setListener.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.FollowCount;

import java.util.List;

/**
 * 关注人列表
 */
public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowHolder> implements View.OnClickListener {

    private Context context;
    private List<FollowCount> list;
    private LayoutInflater layoutInflater;
    /**
     * Optional; until setListener is called, row taps are ignored.
     */
    private ItemClickListener listener;

    public FollowAdapter(Context mContext, List<FollowCount> list) {
        this.context = mContext;
        this.list = list;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public FollowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent; RecyclerView attaches the view itself.
        FollowHolder holder = new FollowHolder(layoutInflater.inflate(R.layout.home_workreport_follow_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FollowHolder holder, int position) {
        // The tag is rewritten on every bind, so a recycled row reports its current position when
        // tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.titleTv.setText(list.get(position).title);
        // Concatenating with an empty string turns the count into a String before it is shown.
        holder.countTv.setText(list.get(position).count + "");
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * The position comes from the tag set in onBindViewHolder; with no listener set, the tap does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();
        if (listener != null)
            listener.itemClick(tag);
    }

    public class FollowHolder extends RecyclerView.ViewHolder {
        TextView countTv;
        TextView titleTv;

        public FollowHolder(View itemView) {
            super(itemView);
            countTv = itemView.findViewById(R.id.tv_count);
            titleTv = itemView.findViewById(R.id.tv_title);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the tapped row's adapter position, which callers use as an index into the list they
     * gave the adapter.
     */
    public interface ItemClickListener {
        void itemClick(int tag);
    }
}
