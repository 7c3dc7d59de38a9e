/*
 * Renders a row of text tabs in which the position held in selectPosition is painted blue with
 * white text and every other position gray with dark text. Clicking a tab repaints it at once,
 * asks RecyclerView to rebind the previously selected tab with a payload, records the new
 * position, and then reports it to the ITabClickListener given through addITabClick. The
 * payload-aware bind only resets colors on partial updates and otherwise runs the full bind; in
 * both cases it then sets the spacer views by position.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.TabInfo;

import java.util.List;

public class TabInfoAdapter extends RecyclerView.Adapter<TabInfoAdapter.TabHolder> implements View.OnClickListener {

    private Context context;
    private List<TabInfo> tabInfos;

    /**
     * Starts at 0, so the first tab is drawn selected until another is clicked; assigning it
     * directly repaints nothing by itself.
     */
    public int selectPosition = 0;

    /**
     * Must be set through addITabClick before any tab is clicked, because the click handler calls
     * it without a null check.
     */
    private ITabClickListener iTabClickListener;

    public TabInfoAdapter(Context context, List<TabInfo> tabInfos) {
        this.context = context;
        this.tabInfos = tabInfos;

    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(context).inflate(R.layout.home_coordination_attendance_statistice_tabinfo_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, final int position) {
        holder.tabTv.setText(tabInfos.get(position).tabString);
        // Positions other than selectPosition get the gray style; the selected one gets the blue
        // style.
        if (selectPosition != position) {
            holder.tabTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifamegray_gray_light));
            holder.tabTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
        } else {
            holder.tabTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifamegray_blue));
            holder.tabTv.setTextColor(context.getResources().getColor(R.color.white));
        }
        holder.tabTv.setOnClickListener(this);

        holder.tabTv.setTag(position);
        // The listener captures this bind's position, so a second click on the same tab skips the
        // restyle but still reports the click.
        holder.tabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPosition != position) {
                    // The clicked holder is repainted directly, so only the old position needs a
                    // rebind.
                    holder.tabTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifamegray_blue));
                    holder.tabTv.setTextColor(context.getResources().getColor(R.color.white));

                    // a payload makes the previously selected tab rebind as unselected only
                    notifyItemChanged(selectPosition,0);
                    // The payload rebind of the old position does not read selectPosition, so
                    // updating it after the notify call is enough.
                    selectPosition = position;
                }
                iTabClickListener.tabClick(position);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, final int position, @NonNull List<Object> payloads) {
        // Payloads are non-empty only for partial updates such as
        // notifyItemChanged(selectPosition, 0); those reset the colors to unselected and keep the
        // text and listener from the earlier full bind.
        if (!payloads.isEmpty()) {
            holder.tabTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifamegray_gray_light));
            holder.tabTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
        } else {
            onBindViewHolder(holder, position);
        }
        // With three tabs, 0 shows head and right, 1 shows right only, and 2 shows end only; a
        // single tab falls in this first branch, so its end spacer stays hidden.
        if (position == 0) {
            holder.spaceHeadV.setVisibility(View.VISIBLE);
            holder.spaceRightV.setVisibility(View.VISIBLE);
            holder.spaceEndV.setVisibility(View.GONE);
        } else if (position == tabInfos.size() - 1) {
            holder.spaceHeadV.setVisibility(View.GONE);
            holder.spaceRightV.setVisibility(View.GONE);
            holder.spaceEndV.setVisibility(View.VISIBLE);
        } else {
            holder.spaceRightV.setVisibility(View.VISIBLE);
            holder.spaceHeadV.setVisibility(View.GONE);
            holder.spaceEndV.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tabInfos == null ? 0 : tabInfos.size();
    }

    @Override
    public void onClick(View v) {

    }

    public void addITabClick(ITabClickListener iTabClickListener) {
        this.iTabClickListener = iTabClickListener;
    }

    public interface ITabClickListener {
        void tabClick(int position);
    }

    /**
     * Holds the tab label and the three spacer views that the payload bind toggles.
     */
    class TabHolder extends RecyclerView.ViewHolder {

        TextView tabTv;
        View spaceHeadV, spaceRightV, spaceEndV;

        public TabHolder(@NonNull View itemView) {
            super(itemView);
            tabTv = itemView.findViewById(R.id.tv_tab);
            spaceHeadV = itemView.findViewById(R.id.view_space_head);
            spaceRightV = itemView.findViewById(R.id.view_space_right);
            spaceEndV = itemView.findViewById(R.id.view_space_end);
        }
    }

}
