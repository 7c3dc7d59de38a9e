/*
 * Renders filter options as chips in a RecyclerView and lets at most one of them be selected at a
 * time. The selection is kept in each FilterSet's state field, where 1 means selected. A tap
 * clears every entry, toggles the tapped one, reports the result to an onFilterSetClick listener,
 * and redraws all chips.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class DelayFilterSetListAdapter extends RecyclerView.Adapter<DelayFilterSetListAdapter.ViewHolder> implements OnClickListener {
    private List<FilterSet> mList;
    private Activity mContext;

    public DelayFilterSetListAdapter(Activity mContext, List<FilterSet> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent. The ViewHolder constructor then sets the chip's
        // margins and size in code.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.free_roles_assignrolepermissions_child_item, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The cast assumes that the chip background is a GradientDrawable. Selected chips get a
        // translucent blue fill and blue text, and all others get gray.
        if (mList.get(position).state == 1) {
            ((GradientDrawable) holder.tvNickName.getBackground().mutate()).setColor(Color.parseColor("#141F79FF"));
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        } else {
            ((GradientDrawable) holder.tvNickName.getBackground().mutate()).setColor(Color.parseColor("#149E9E9E"));
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        }
        holder.tvNickName.setText(mList.get(position).value);
        // The position is stored in the tag so that the shared onClick can find which entry was
        // tapped.
        holder.tvNickName.setTag(position);
        holder.tvNickName.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored entirely, with no state change, until a listener is set.
        if (onSetClick != null) {
            FilterSet filterSet = mList.get((int) view.getTag());
            int status = filterSet.state;
            // The tapped entry's old state is saved before every entry is cleared, which keeps the
            // selection to a single entry.
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).state = 0;
            }
            // For example, if entry 0 is selected and entry 2 is tapped, entry 2 becomes 1 and its
            // id is reported. Tapping entry 2 again clears everything and reports 0.
            if (status == 0) {
                filterSet.state = 1;
                onSetClick.onItemClick(mList.get((int) view.getTag()).id);
            } else {
                filterSet.state = 0;
                onSetClick.onItemClick(0);
            }

            mList.set((int) view.getTag(), filterSet);

            notifyDataSetChanged();
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNickName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNickName = (TextView) itemView.findViewById(R.id.btn_btn);
            // Gives each chip a 12dp right margin, 5dp side padding, a 54dp minimum width and a
            // fixed 26dp height.
            DynamicView.dynamicMarginLinear(0, 0, Utils.dp2px(mContext, 12), 0, tvNickName);
            tvNickName.setPadding(Utils.dp2px(mContext, 5), 0, Utils.dp2px(mContext, 5), 0);
            tvNickName.setMinWidth(Utils.dp2px(mContext, 54));
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dp2px(mContext, 26), tvNickName);
        }
    }

    /**
     * This remains null until setOnSetClick is called, and onClick checks it before it changes any
     * state.
     */
    private onFilterSetClick onSetClick;

    public void setOnSetClick(onFilterSetClick onSetClick) {
        this.onSetClick = onSetClick;
    }

    public interface onFilterSetClick {
        void onItemClick(int id);
    }
}
