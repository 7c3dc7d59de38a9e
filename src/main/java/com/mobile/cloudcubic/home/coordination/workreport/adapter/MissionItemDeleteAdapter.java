/*
 * Fills an AdapterView with MissionItem rows, using the same row layout and binding rules as
 * MissionItemAdapter: a numbered title, an optional content hint, a colored type label, a
 * follow-up time and days without follow-up. With size 0 only the first five entries are counted,
 * otherwise all of them, and the divider under the last shown row is hidden. Every bind attaches a
 * fresh click listener. It opens SinglePlanOrNodeProgressDetailsActivity for entries with a
 * positive cspId, and MissionDeailActivity otherwise.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.MissionDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;

import java.util.List;

public class MissionItemDeleteAdapter extends BaseAdapter {
    private Context context;
    private List<MissionItem> list;
    private LayoutInflater layoutInflater;
    /**
     * 0 by default, which limits getCount to five entries.
     */
    private int size;

    /**
     * Caches a row's child views in its tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView hintTx, missionView;
        TextView titleTv;
        TextView timeTv, mNoTrackDaysTx;
        View line_view;
        View hint_linear, time_linear;
    }

    public MissionItemDeleteAdapter(Context context, List<MissionItem> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Nothing is notified here; the caller must refresh the adapter for a new size to take effect.
     */
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getCount() {
        if (size == 0) {
            // A null list gives 0; for example, 7 entries with size 0 give 5.
            return list != null ? list.size() > 5 ? 5 : list.size() : 0;
        } else {
            return list != null ? list.size() : 0;
        }
    }

    /**
     * Every position returns null here and id 0 below; binding and clicks read the list directly
     * by position instead.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no row is available for reuse, so the layout is inflated and its
        // holder stored as the tag; otherwise the stored holder is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.home_workreport_missionitem_item, null);
            holder.hintTx = view.findViewById(R.id.hint_tx);
            holder.titleTv = view.findViewById(R.id.tv_title);
            holder.timeTv = view.findViewById(R.id.time_tx);
            holder.missionView = view.findViewById(R.id.mission_status_tx);
            holder.hint_linear = view.findViewById(R.id.hint_linear);
            holder.time_linear = view.findViewById(R.id.time_linear);
            holder.mNoTrackDaysTx = view.findViewById(R.id.no_track_days_tx);
            holder.line_view = view.findViewById(R.id.line_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The time row is hidden only when the track time is empty and cspId is 0.
        if (TextUtils.isEmpty(list.get(position).lastTrackTime) && list.get(position).cspId == 0) {
            holder.time_linear.setVisibility(View.GONE);
        } else {
            holder.time_linear.setVisibility(View.VISIBLE);
        }
        // Each text is set or cleared on every call, because the view may have shown another entry
        // before.
        if (!TextUtils.isEmpty(list.get(position).lastTrackTime)) {
            holder.timeTv.setText("最后跟进时间：" + list.get(position).lastTrackTime);
        }else {
            holder.timeTv.setText("");
        }
        holder.hintTx.setText(list.get(position).content);
        if (TextUtils.isEmpty(list.get(position).content)) {
            holder.hint_linear.setVisibility(View.GONE);
        } else {
            holder.hint_linear.setVisibility(View.VISIBLE);
        }
        // For example, noTrackDays 4 gives "4天未跟进"; rows without a positive cspId get an empty
        // string.
        if (list.get(position).cspId > 0) {
            holder.mNoTrackDaysTx.setText(list.get(position).noTrackDays + "天未跟进");
        }else {
            holder.mNoTrackDaysTx.setText("");
        }
        if (!TextUtils.isEmpty(list.get(position).title)) {
            // Rows are numbered from 1; an empty title clears the reused view's previous text.
            holder.titleTv.setText((position + 1) + "." + list.get(position).title);
        }else {
            holder.titleTv.setText("");
        }
        if (!TextUtils.isEmpty(list.get(position).color)) {
            holder.missionView.setVisibility(View.VISIBLE);
            holder.missionView.setText(list.get(position).typeStr);
            // A failed color parse, or a background that is not a GradientDrawable, is swallowed
            // and leaves the previous colors; mutate() keeps the change from reaching drawables
            // shared with other rows.
            try {
                holder.missionView.setTextColor(Color.parseColor(list.get(position).color));
                GradientDrawable gradientDrawable = (GradientDrawable) holder.missionView.getBackground().mutate();
                gradientDrawable.setColor(Color.parseColor(list.get(position).backcolor));
            } catch (Exception e) {
            }
        } else {
            holder.missionView.setVisibility(View.GONE);
        }
        //最后一条隐藏Line
        if ((size == 0 && position == (list.size() > 5 ? 4 : list.size() - 1)) || position == list.size() - 1) {
            holder.line_view.setVisibility(View.GONE);
        } else {
            holder.line_view.setVisibility(View.VISIBLE);
        }
        // The new listener replaces the previous one and captures this call's final position, so a
        // recycled view always opens the entry it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).cspId > 0) {
                    Intent intent = new Intent();
                    intent.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                    intent.putExtra("projectId", 0);
                    intent.putExtra("cspId", list.get(position).cspId);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MissionDeailActivity.class);
                    intent.putExtra("id", list.get(position).id);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }
}
