/*
 * Shows one tappable chip per MealMarking and keeps at most one selected at a time through the
 * state field. Tapping a chip clears every state, then selects that chip, or leaves all cleared if
 * it was already selected. The listener then receives the chip's id, or -1 when the selection is
 * cleared.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.meal.entity.MealMarking;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * Description:商家选材中，筛选项目中的风格颜色
 */

public class StandardMarkingFilterSetListAdapter extends RecyclerView.Adapter<StandardMarkingFilterSetListAdapter.ViewHolder>implements View.OnClickListener {
    private Activity mContext;
    private List<MealMarking> mList;
    /**
     * While this is null, taps change no state and send no event.
     */
    private onFilterSetClick onSetClick;

    public StandardMarkingFilterSetListAdapter(Activity context, List<MealMarking> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.free_roles_assignrolepermissions_child_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The background is mutated before recoloring so that changing one chip's fill does not
        // affect other views sharing the same drawable; state 1 gets the translucent blue fill and
        // blue text.
        if (mList.get(position).state == 1) {
            GradientDrawable drawable = (GradientDrawable) holder.tvNickName.getBackground().mutate();
            drawable.setColor(Color.parseColor("#141F79FF"));
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        } else {
            GradientDrawable drawable = (GradientDrawable) holder.tvNickName.getBackground().mutate();
            drawable.setColor(Color.parseColor("#149E9E9E"));
            holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        }
        holder.tvNickName.setText(mList.get(position).regionname);
        // The position tag is what onClick uses to find the tapped item.
        holder.tvNickName.setTag(position);
        holder.tvNickName.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNickName;

        /**
         * Each chip is at least 54dp wide and 26dp tall, with 5dp side padding and a 12dp right
         * margin.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvNickName = (TextView) itemView.findViewById(R.id.btn_btn);
            tvNickName.setMinWidth(Utils.dp2px(mContext, 54));
            tvNickName.setPadding(Utils.dp2px(mContext, 5), 0, Utils.dp2px(mContext, 5), 0);
            DynamicView.dynamicMarginLinear(0, 0, Utils.dp2px(mContext, 12), 0, tvNickName);
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dp2px(mContext, 26), tvNickName);
        }
    }

    @Override
    public void onClick(View view) {
        if (onSetClick != null) {
            MealMarking tagList = mList.get((int) view.getTag());
            // The state is read before clearing so the tap can toggle. For example, tapping an
            // already-selected chip 2 clears all chips and reports (-1, 2). Tapping an unselected
            // chip 0 selects it and reports its id with position 0.
            int state = tagList.state;
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).state = 0;
            }
            if (state == 0) {
                tagList.state = 1;
                onSetClick.onItemClick(mList.get((int) view.getTag()).id, (int) view.getTag());
            } else {
                tagList.state = 0;
                onSetClick.onItemClick(-1, (int) view.getTag());
            }
            mList.set((int) view.getTag(), tagList);
            notifyDataSetChanged();
        }
    }

    public void setOnSetClick(onFilterSetClick onSetClick) {
        this.onSetClick = onSetClick;
    }

    public interface onFilterSetClick {
        void onItemClick(int id, int position);
    }
}
