/*
 * Shows MealMarking entries as tag buttons whose state 1 marks the selected one, drawn blue, while
 * others are drawn grey. A tap clears every entry's state, then selects the tapped one unless it
 * was already selected, so after any tap at most one entry is selected. The listener receives the
 * entry's id on selection, or tableIndex on deselection, plus the tapped position. Taps do nothing
 * until setOnSetClick supplies a listener.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.meal.entity.MealMarking;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class StandardAcceptanceFilterSetListAdapter extends RecyclerView.Adapter<StandardAcceptanceFilterSetListAdapter.ViewHolder> implements View.OnClickListener {

    private Activity mContext;
    private List<MealMarking> mList;
    /**
     * Sent to the listener in place of an item id when the tapped tag is deselected.
     */
    private int tableIndex;
    private StandardAcceptanceFilterSetListAdapter.onFilterSetClick onSetClick;

    public StandardAcceptanceFilterSetListAdapter(Activity context, List<MealMarking> mList, int index) {
        this.mContext = context;
        this.mList = mList;
        tableIndex = index;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the tag's size and margin are set in code inside
        // ViewHolder.
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.free_roles_assignrolepermissions_child_item, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (mList.get(position).state == 1) {
            // mutate gives this view its own copy of the background so recoloring one tag does not
            // recolor others sharing that drawable; the background must be a GradientDrawable or
            // the cast fails.
            GradientDrawable drawable = (GradientDrawable) holder.tvNickName.getBackground().mutate();
            // Eight-digit colors are parsed as #AARRGGBB, so the leading 14 is an alpha of 20 out
            // of 255, a faint tint behind the stronger text color.
            String color = "#141F79FF";
            drawable.setColor(Color.parseColor(color));
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        } else {
            GradientDrawable drawable = (GradientDrawable) holder.tvNickName.getBackground().mutate();
            String color = "#149E9E9E";
            drawable.setColor(Color.parseColor(color));
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        }
        holder.tvNickName.setText(mList.get(position).regionname);
        // The position is stored on the view so the single shared click handler can find which
        // entry was tapped.
        holder.tvNickName.setTag(position);
        holder.tvNickName.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Example with entry 1 selected: tapping entry 2 clears all, sets entry 2 to 1 and reports its
     * id with position 2; tapping entry 2 again clears it and reports tableIndex with position 2.
     */
    @Override
    public void onClick(View view) {
        if (onSetClick != null) {
            MealMarking bean = mList.get((int) view.getTag());
            // Saved before the loop because the loop also resets this same entry to 0.
            int state = bean.state;
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).state = 0;
            }
            if (state == 0) {
                bean.state = 1;
                onSetClick.onItemClick(mList.get((int) view.getTag()).id, (int) view.getTag());
            } else {
                bean.state = 0;
                onSetClick.onItemClick(tableIndex, (int) view.getTag());
            }
            mList.set((int) view.getTag(), bean);
            // A full refresh is needed since the loop may have cleared a previously selected entry
            // at another position.
            notifyDataSetChanged();
        }
    }

    public interface onFilterSetClick {
        public void onItemClick(int value, int position);
    }

    public void setOnSetClick(StandardAcceptanceFilterSetListAdapter.onFilterSetClick onSetClick) {
        this.onSetClick = onSetClick;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNickName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNickName = itemView.findViewById(R.id.btn_btn);
            // Sets a 54dp minimum width, 5dp side padding, a 12dp margin and a fixed 26dp height
            // with wrapping width.
            tvNickName.setMinWidth(Utils.dp2px(mContext, 54));
            tvNickName.setPadding(Utils.dp2px(mContext, 5), 0, Utils.dp2px(mContext, 5), 0);
            DynamicView.dynamicMarginLinear(0, 0, Utils.dp2px(mContext, 12), 0, tvNickName);
            DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.WRAP_CONTENT, Utils.dp2px(mContext, 26), tvNickName);
        }
    }
}
