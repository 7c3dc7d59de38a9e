/*
 * A RecyclerView adapter that draws TaskDispatching entries as a numbered timeline. Each row gets
 * a zero-padded serial number, and its name, remark and time are each collapsed when empty. The
 * first row shows the blue marker instead of the grey one, and the last row hides its vertical and
 * horizontal connector views. Every positional choice is set in both branches, because holders are
 * reused across positions.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.TaskDispatching;

import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.Holder> {
    private Context context;
    /**
     * Entries in display order; position decides the serial number and which timeline connectors
     * are shown.
     */
    private ArrayList<TaskDispatching> list;

    public ServiceAdapter(Context context, ArrayList<TaskDispatching> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's XML layout_width and layout_height are
        // not applied against the RecyclerView.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_repair_service_item, null));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TaskDispatching taskDispatching = list.get(position);
        // The first row swaps the grey marker for the blue one; the else branch restores the grey
        // state for reused holders.
        if (position == 0) {
            holder.grayView.setVisibility(View.GONE);
            holder.blueView.setVisibility(View.VISIBLE);
            holder.line_view.setVisibility(View.INVISIBLE);
        } else {
            holder.grayView.setVisibility(View.VISIBLE);
            holder.blueView.setVisibility(View.GONE);
            holder.line_view.setVisibility(View.VISIBLE);
        }
        // Pads to two digits: position 0 shows "01", position 8 shows "09", and position 9 shows
        // "10"; from the hundredth item on the text grows to three digits.
        if (position < 9) {
            holder.serialNumberTv.setText("0" + (position + 1));
            holder.serialNumberTvFake.setText("0" + (position + 1));
        } else {
            holder.serialNumberTv.setText("" + (position + 1));
            holder.serialNumberTvFake.setText("" + (position + 1));
        }
        // The last-row test reads list.size() at bind time, so a row's connectors change only when
        // that row is bound again.
        if (position == list.size() - 1) {
            holder.verticalView.setVisibility(View.GONE);
            holder.horizontalView.setVisibility(View.INVISIBLE);
        } else {
            holder.verticalView.setVisibility(View.VISIBLE);
            holder.horizontalView.setVisibility(View.VISIBLE);
        }
        setText(holder.nameTv, taskDispatching.name);
        setText(holder.remarkTv, taskDispatching.remark);
        setText(holder.timeTv, taskDispatching.time);
    }

    /**
     * Null or empty content collapses the view with GONE so the layout closes the gap; otherwise
     * visibility is restored, since a reused holder may have been hidden for an earlier item.
     */
    private void setText(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with it.
        return list == null ? 0 : list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {
        View line_view;
        View grayView;
        View blueView;
        View verticalView;
        View horizontalView;
        TextView serialNumberTv;
        TextView serialNumberTvFake;
        TextView statusTv;
        TextView nameTv;
        TextView remarkTv;
        TextView timeTv;

        /**
         * All views are looked up once per holder; binding then only sets their text and
         * visibility.
         */
        public Holder(View convertView) {
            super(convertView);
            line_view = convertView.findViewById(R.id.view_gray);
            grayView = convertView.findViewById(R.id.view_gray);
            blueView = convertView.findViewById(R.id.view_blue);
            verticalView = convertView.findViewById(R.id.view_vertical);
            horizontalView = convertView.findViewById(R.id.view_horizontal);
            serialNumberTv = (TextView) convertView.findViewById(R.id.tv_serial_number);
            serialNumberTvFake = (TextView) convertView.findViewById(R.id.tv_serial_number_fake);
            statusTv = (TextView) convertView.findViewById(R.id.tv_status);
            nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            remarkTv = (TextView) convertView.findViewById(R.id.tv_remark);
            timeTv = (TextView) convertView.findViewById(R.id.tv_time);
        }
    }
}
