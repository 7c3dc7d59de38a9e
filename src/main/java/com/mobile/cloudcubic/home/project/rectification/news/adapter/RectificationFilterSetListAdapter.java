/*
 * Shows a list of filter options as pill-shaped text buttons in a RecyclerView and keeps at most
 * one of them selected through each item's `state` field. Selected items (`state == 1`) are drawn
 * with blue text and others with grey. A tap clears every item's state and then sets the tapped
 * one according to the `isCheck` mode. It then reports the chosen id to the registered
 * `onFilterSetClick` listener and redraws the whole list.
 */
package com.mobile.cloudcubic.home.project.rectification.news.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class RectificationFilterSetListAdapter extends RecyclerView.Adapter<RectificationFilterSetListAdapter.ViewHolder>
        implements View.OnClickListener {
    private Activity mContext;
    private List<FilterSet> mList;
    /**
     * When true, a tap always leaves the tapped item selected. When false (the two-argument
     * constructor), tapping the already selected item clears the selection instead.
     */
    private boolean isCheck;

    public RectificationFilterSetListAdapter(Activity mContext, List<FilterSet> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public RectificationFilterSetListAdapter(Activity mContext, List<FilterSet> mList, boolean isCheck) {
        this.mContext = mContext;
        this.mList = mList;
        this.isCheck = isCheck;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the root's XML layout params are not applied; the
        // ViewHolder sets the size and margin in code instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.free_roles_assignrolepermissions_child_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mList.get(position).state == 1) {
            // `mutate()` keeps this color change on this view's background only, not on other
            // views built from the same drawable; the cast requires the layout background to be a
            // `GradientDrawable`.
            GradientDrawable drawable = (GradientDrawable) holder.tvNickName.getBackground().mutate();
            drawable.setColor(Color.parseColor("#141F79FF"));
            holder.tvNickName
                    .setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        } else {
            GradientDrawable drawable = (GradientDrawable) holder.tvNickName.getBackground().mutate();
            drawable.setColor(Color.parseColor("#149E9E9E"));
            holder.tvNickName
                    .setTextColor(mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        }
        holder.tvNickName.setText(mList.get(position).value);
        // The adapter position is stored as the tag so the shared `onClick` can find the tapped
        // item; it is read back as an Integer.
        holder.tvNickName.setTag(position);
        holder.tvNickName.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, taps do nothing and the selection stays as it is.
        if (onSetClick != null) {
            FilterSet item = mList.get((Integer) v.getTag());
            // The previous state is read before the loop below resets it, so toggle mode can tell
            // whether the item was already selected.
            int state = item.state;
            // Every item is reset first, which is what limits the list to a single selection.
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).state = 0;
            }
            if (isCheck) {
                //点击状态不变，一直选中
                item.state = 1;
                onSetClick.onItemClick(mList.get((Integer) v.getTag()).id);
            } else {
                //点击切换状态
                if (state == 0) {
                    item.state = 1;
                    onSetClick.onItemClick(mList.get((Integer) v.getTag()).id);
                } else {
                    item.state = 0;
                    // Id 0 tells the listener that the selection was cleared.
                    onSetClick.onItemClick(0);
                }
            }
            mList.set((Integer) v.getTag(), item);
            // A full refresh is needed because the loop above may have changed any item's state,
            // not only the tapped one.
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNickName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNickName = (TextView) itemView.findViewById(R.id.btn_btn);
            // Sets a 12dp right margin and a 54x26dp size on the button, converted to pixels for
            // this screen.
            DynamicView.dynamicMarginLinear(0, 0, Utils.dp2px(mContext, 12), 0, tvNickName);
            DynamicView.dynamicSizeLinear(Utils.dp2px(mContext, 54), Utils.dp2px(mContext, 26), tvNickName);
        }
    }

    private onFilterSetClick onSetClick;

    public void setOnSetClick(onFilterSetClick onSetClick) {
        this.onSetClick = onSetClick;
    }

    public interface onFilterSetClick {
        /**
         * Receives the selected item's id, or 0 when a toggle-mode tap deselects the item.
         */
        void onItemClick(int id);
    }
}
