/*
 * Shows budgeting spaces as tappable rows and keeps one of them selected. The highlight comes from
 * the parallel checkState list, where 1 means selected; the caller passes it in and shares it by
 * reference. A tap clears every entry, marks the tapped one, copies the choice into each
 * BudgetingSpace.state, sends the space name to the registered onFilterSetClick, and rebinds all
 * rows. checkState must be at least as long as mList, because binding indexes it by the same
 * position.
 */
package com.mobile.cloudcubic.home.project.rectification.news.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.BudgetingSpace;

import java.util.List;

public class BudgetFilterSetListAdapter extends RecyclerView.Adapter<BudgetFilterSetListAdapter.ViewHolder> implements View.OnClickListener {
    private Activity mContext;
    private List<BudgetingSpace> mList;
    private List<Integer> checkState;

    public BudgetFilterSetListAdapter(Activity context, List<BudgetingSpace> list, List<Integer> checkState) {
        this.mContext = context;
        this.checkState = checkState;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout
                .home_project_dynamic_budget_budgeting_child_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolders, final int position) {
        // Selected rows get the grey background and blue text; any value other than 1 counts as
        // unselected.
        if (checkState.get(position) == 1) {
            viewHolders.btn_bg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background_all));
            viewHolders.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));//蓝色
        } else {
            viewHolders.btn_bg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background_white));
            viewHolders.tvNickName.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
        }
        // An empty or null alternate name falls back to spaceName.
        if (TextUtils.isEmpty(mList.get(position).anOtherName)) {
            viewHolders.tvNickName.setText(mList.get(position).spaceName);
        } else {
            viewHolders.tvNickName.setText(mList.get(position).anOtherName);
        }

        // The adapter position goes in the tag, so the single shared onClick knows which row was
        // tapped.
        viewHolders.btn_bg.setTag(position);
        viewHolders.btn_bg.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNickName;//二级目录
        public LinearLayout btn_bg;//背景颜色

        public ViewHolder(View convertView) {
            super(convertView);
            btn_bg = (LinearLayout) convertView.findViewById(R.id.btn_bg);
            tvNickName = (TextView) convertView.findViewById(R.id.btn_btn);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap changes nothing: neither the highlight nor any state.
        if (onSetClick != null) {

            for (int i = 0; i < checkState.size(); i++) {
                checkState.set(i, 0);
            }
            // Example: tapping row 2 of four rows turns checkState [1,0,0,0] into [0,0,1,0].
            checkState.set((Integer) v.getTag(), 1);
            BudgetingSpace space = mList.get((Integer) v.getTag());
            int ispress = space.state;
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).state = 0;
            }

            space.state = 1;
            // The callback runs before notifyDataSetChanged, so the listener sees the updated
            // state values while the rows still show the old highlight.
            onSetClick.onItemClick(mList.get((Integer) v.getTag()).spaceName);
            mList.set((Integer) v.getTag(), space);
            // A full rebind is needed because the row that was selected before can be anywhere in
            // the list and must lose its highlight.
            notifyDataSetChanged();
        }
    }

    public interface onFilterSetClick {
        void onItemClick(String spaceName);
    }

    private onFilterSetClick onSetClick;

    public void setOnSetClick(onFilterSetClick onSetClick) {
        this.onSetClick = onSetClick;
    }
}
