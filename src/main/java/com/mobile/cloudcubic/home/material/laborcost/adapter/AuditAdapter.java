/*
 * Renders an ordered series of audit steps from AuditInfo entries. Each row has a two-digit serial
 * number, a blue or gray state, an optional status label and up to four text fields.
 * onBindViewHolder chooses the marker and title colour from status and shows the status label only
 * when audit is 1. It joins rows with vertical and horizontal connector views and changes them on
 * the last row. Empty text fields go through setText, so they are hidden instead of left blank.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.laborcost.bean.AuditInfo;

import java.util.ArrayList;

public class AuditAdapter extends RecyclerView.Adapter<AuditAdapter.Holder> {
    private ArrayList<AuditInfo> list;
    private Context context;

    public AuditAdapter(Context context, ArrayList<AuditInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.home_project_worker_cost_audit_item, null));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        AuditInfo info = list.get(position);

        // Only status 1 gets the blue marker and blue title. Every other value, including 0 or a
        // negative number, takes the gray branch.
        if (info.status == 1) {
            holder.grayView.setVisibility(View.GONE);
            holder.blueView.setVisibility(View.VISIBLE);
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        } else {
            holder.grayView.setVisibility(View.VISIBLE);
            holder.blueView.setVisibility(View.GONE);
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }

        // Both branches set visibility, so a recycled holder that showed the label for an audited
        // entry hides it for the next one.
        if (info.audit == 1) {
            holder.statusTv.setVisibility(View.VISIBLE);
        } else {
            holder.statusTv.setVisibility(View.GONE);
        }

        // Pads single-digit ordinals with a leading zero: position 0 shows "01", position 8 shows
        // "09" and position 9 shows "10". Both serial views always get the same text.
        if (position < 9) {
            holder.serialNumberTv.setText("0" + (position + 1));
            holder.serialNumberTvFake.setText("0" + (position + 1));
        } else {
            holder.serialNumberTv.setText("" + (position + 1));
            holder.serialNumberTvFake.setText("" + (position + 1));
        }

        // On the last row the vertical connector is GONE, but the horizontal one is only
        // INVISIBLE, so it still takes its space in the layout while drawing nothing.
        if (position == list.size() - 1) {
            holder.verticalView.setVisibility(View.GONE);
            holder.horizontalView.setVisibility(View.INVISIBLE);
        } else {
            holder.verticalView.setVisibility(View.VISIBLE);
            holder.horizontalView.setVisibility(View.VISIBLE);
        }

        // The title is set even when empty, unlike the four fields below, which hide themselves.
        holder.titleTv.setText(info.title);
        setText(holder.nameTv, info.name);
        setText(holder.resultTv, info.result);
        setText(holder.remarkTv, info.remark);
        setText(holder.timeTv, info.time);


    }

    /**
     * Hides the view when text is null or empty. Visibility is set in both branches, so a reused
     * holder that hid a field for one entry shows it again when the next entry has text.
     */
    private void setText(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {

        View grayView;
        View blueView;
        TextView serialNumberTv;
        TextView serialNumberTvFake;
        View verticalView;
        View horizontalView;
        TextView titleTv;
        TextView statusTv;
        TextView nameTv;
        TextView resultTv;
        TextView remarkTv;
        TextView timeTv;

        public Holder(View itemView) {
            super(itemView);

            grayView = itemView.findViewById(R.id.view_gray);
            blueView = itemView.findViewById(R.id.view_blue);
            verticalView = itemView.findViewById(R.id.view_vertical);
            horizontalView = itemView.findViewById(R.id.view_horizontal);
            serialNumberTv = itemView.findViewById(R.id.tv_serial_number);
            serialNumberTvFake = itemView.findViewById(R.id.tv_serial_number_fake);
            titleTv = itemView.findViewById(R.id.tv_title);
            statusTv = itemView.findViewById(R.id.tv_status);
            nameTv = itemView.findViewById(R.id.tv_name);
            resultTv = itemView.findViewById(R.id.tv_result);
            remarkTv = itemView.findViewById(R.id.tv_remark);
            timeTv = itemView.findViewById(R.id.tv_time);

        }
    }
}
