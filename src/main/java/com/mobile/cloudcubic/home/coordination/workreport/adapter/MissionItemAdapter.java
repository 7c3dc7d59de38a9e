/*
 * Binds a list of MissionItem records into RecyclerView rows, each showing a numbered title, an
 * optional content hint, a colored type label, a follow-up time and a count of days without
 * follow-up. A size of 0 limits the rows to the first five entries, and any other value shows them
 * all; the divider under the last shown row is hidden. The adapter handles row clicks itself.
 * Entries with a positive cspId open SinglePlanOrNodeProgressDetailsActivity and also send a GET
 * request, and other entries open MissionDeailActivity. After either, an optional
 * ItemClickListener is told the tapped position.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.MissionDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;

import java.util.List;

public class MissionItemAdapter extends RecyclerView.Adapter<MissionItemAdapter.FollowHolder>
        implements View.OnClickListener {

    private Context context;
    private List<MissionItem> list;
    private LayoutInflater layoutInflater;
    /**
     * 0, the default, caps the visible rows at five; any other value shows the whole list.
     */
    private int size;

    private ItemClickListener listener;

    public MissionItemAdapter(Context context, List<MissionItem> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public FollowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so layout params declared on the row's root
        // element are not resolved against the RecyclerView.
        return new FollowHolder(layoutInflater.inflate(R.layout.home_workreport_missionitem_item, null));
    }

    @Override
    public void onBindViewHolder(final FollowHolder holder, int position) {
        // The position is stored as the tag so that the shared onClick can find the tapped entry;
        // it is reset on every bind, so a recycled view always carries its current position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

        holder.hintTx.setText(list.get(position).content);

        if (TextUtils.isEmpty(list.get(position).content)) {
            holder.hint_linear.setVisibility(View.GONE);
        } else {
            holder.hint_linear.setVisibility(View.VISIBLE);
        }
        // The time row is hidden only when the last track time is empty and cspId is 0; any
        // nonzero cspId keeps it visible even without a time.
        if (TextUtils.isEmpty(list.get(position).lastTrackTime) && list.get(position).cspId == 0) {
            holder.time_linear.setVisibility(View.GONE);
        } else {
            holder.time_linear.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(list.get(position).lastTrackTime)) {
            holder.timeTv.setText("最后跟进时间：" + list.get(position).lastTrackTime);
        } else {
            holder.timeTv.setText("");
        }
        // The days count is shown only for a positive cspId; for example, noTrackDays 3 gives
        // "3天未跟进". Other rows clear it so a recycled view does not keep stale text.
        if (list.get(position).cspId > 0) {
            holder.mNoTrackDaysTx.setText(list.get(position).noTrackDays + "天未跟进");
        } else {
            holder.mNoTrackDaysTx.setText("");
        }
        // With an empty title the text is cleared so a recycled row does not keep the old title.
        if (!TextUtils.isEmpty(list.get(position).title)) {
            // For example, position 2 with title "Check site" shows "3.Check site".
            holder.titleTv.setText((position + 1) + "." + list.get(position).title);
        } else {
            holder.titleTv.setText("");
        }
        // The type label appears only when a text color is given; backcolor is then used for the
        // label's background shape.
        if (!TextUtils.isEmpty(list.get(position).color)) {
            holder.missionView.setVisibility(View.VISIBLE);
            holder.missionView.setText(list.get(position).typeStr);
            // If either color string fails to parse, or the background is not a GradientDrawable,
            // the exception is swallowed and the label keeps its previous colors.
            try {
                holder.missionView.setTextColor(Color.parseColor(list.get(position).color));
                // mutate() gives this view its own drawable state, so the new fill color does not
                // reach other rows that share the same background.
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
    }

    /**
     * No notify method is called here, so a new size only takes effect once the adapter is
     * refreshed.
     */
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getItemCount() {
        if (size == 0) {
            // A null list gives 0 rows; with size 0 the count is the smaller of list.size() and 5.
            return list != null ? list.size() > 5 ? 5 : list.size() : 0;
        } else {
            return list != null ? list.size() : 0;
        }
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        // Entries with a positive cspId go to the progress details screen; the rest go to the
        // mission detail screen by id.
        if (list.get(position).cspId > 0) {
            Intent intent = new Intent();
            intent.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
            intent.putExtra("projectId", 0);
            intent.putExtra("cspId", list.get(position).cspId);
            intent.putExtra("type", 1);
            context.startActivity(intent);

            // The current context is cast to HttpManagerIn to receive the response, so the adapter
            // must be built with a Context that implements it, or the cast throws
            // ClassCastException. The tapped entry's id goes into the query string.
            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=newdetail&id=" + list.get(position).id + "&isnew=1", 4691, (HttpManagerIn) context);
        } else {
            Intent intent = new Intent(context, MissionDeailActivity.class);
            intent.putExtra("id", list.get(position).id);
            context.startActivity(intent);
        }
        // The listener runs after navigation has started, and only if setListener was called.
        if (listener != null) {
            listener.itemClick(position);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }

    /**
     * Looks up the row's child views once, so that binding does not repeat findViewById.
     */
    public class FollowHolder extends RecyclerView.ViewHolder {
        TextView hintTx, missionView;
        TextView titleTv;
        View itemView;
        TextView timeTv, mNoTrackDaysTx;
        View line_view;
        View hint_linear, time_linear;

        public FollowHolder(View itemView) {
            super(itemView);
            hintTx = itemView.findViewById(R.id.hint_tx);
            titleTv = itemView.findViewById(R.id.tv_title);
            timeTv = itemView.findViewById(R.id.time_tx);
            missionView = itemView.findViewById(R.id.mission_status_tx);
            hint_linear = itemView.findViewById(R.id.hint_linear);
            time_linear = itemView.findViewById(R.id.time_linear);
            mNoTrackDaysTx = itemView.findViewById(R.id.no_track_days_tx);
            line_view = itemView.findViewById(R.id.line_view);
            this.itemView = itemView;
        }
    }
}
