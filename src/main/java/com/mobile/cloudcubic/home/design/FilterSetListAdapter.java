/*
 * Shows a RecyclerView list of FilterSet entries as text rows and reports the key of a tapped row
 * through a listener. The adapter itself is the click listener for every row. onBindViewHolder
 * stores the row's position in the clickable view's tag, and onClick reads it back to find the
 * entry in mList. Taps do nothing until a listener is set with setOnSetClick.
 */
package com.mobile.cloudcubic.home.design;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.FilterSet;

import java.util.List;

public class FilterSetListAdapter extends RecyclerView.Adapter<FilterSetListAdapter.ViewHolder> implements View.OnClickListener {

    private Activity mContext;
    private List<FilterSet> mList;
    private onFilterSetCick onSetClick;

    public FilterSetListAdapter(Activity context, List<FilterSet> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public FilterSetListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row's XML layout parameters are not resolved
        // against the RecyclerView.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_design_filtersetlist_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterSetListAdapter.ViewHolder holder, final int position) {
        holder.tvNickName.setText(mList.get(position).value);
        // The tag holds the position at bind time, and onClick uses it to index mList, so the list
        // and the bound rows must stay in step.
        holder.mFilterLinear.setTag(position);
        holder.mFilterLinear.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        // Taps with no listener are ignored; with a listener, the entry's key, not its displayed
        // value, is passed to delete.
        if(onSetClick != null) {
            onSetClick.delete(mList.get((int) v.getTag()).key);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mFilterLinear;
        public TextView tvNickName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mFilterLinear = itemView.findViewById(R.id.filter_linear);
            tvNickName = itemView.findViewById(R.id.tv_nickName);
        }
    }

    public void setOnSetClick(onFilterSetCick onSetClick) {
        this.onSetClick = onSetClick;
    }

    /**
     * Callback for a tapped entry, given that entry's key.
     */
    public interface onFilterSetCick {
        void delete(String deleteObject);
    }

}
