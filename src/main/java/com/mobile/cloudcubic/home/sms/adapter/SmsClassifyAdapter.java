/*
 * Shows SmsType names as radio buttons, keeps at most one checked, and reports each new choice to
 * a ClassifyChangeListener by position. lastPosition records the checked row. When another row is
 * checked, the old row is refreshed with a payload that only unchecks it, so the buttons act as
 * one single-choice group even though the views are recycled.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsType;

import java.util.List;

public class SmsClassifyAdapter extends RecyclerView.Adapter<SmsClassifyAdapter.ClassifyHolder> implements CompoundButton.OnCheckedChangeListener {
    private Context context;
    private List<SmsType> list;
    private LayoutInflater inflater;
    /**
     * -1 means nothing is selected yet; while it holds this value, onCheckedChanged skips the
     * unchecking refresh.
     */
    private int lastPosition = -1;

    public SmsClassifyAdapter(Context context, List<SmsType> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ClassifyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassifyHolder(inflater.inflate(R.layout.home_sms_classify_item, null));
    }

    @Override
    public void onBindViewHolder(ClassifyHolder holder, int position) {
        holder.classifyRadio.setText(list.get(position).name);
        // The listener is detached before setChecked so that restoring state during a bind does
        // not fire onCheckedChanged and report a choice the user never made; it is attached again
        // right after.
        holder.classifyRadio.setOnCheckedChangeListener(null);
        holder.classifyRadio.setChecked(position == lastPosition);
        holder.classifyRadio.setOnCheckedChangeListener(this);
        // onCheckedChanged reads the position from this tag, so it must be rewritten on every bind
        // of a recycled holder.
        holder.classifyRadio.setTag(position);
    }

    @Override
    public void onBindViewHolder(ClassifyHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload is taken as the unchecking refresh from onCheckedChanged; the text
        // and listener stay as they were last bound.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.classifyRadio.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking events are ignored. Example: with row 2 checked and row 5 tapped, row 2 gets
        // payload 1 and is unchecked, lastPosition becomes 5, and the listener receives 5.
        if (isChecked) {
            int position = (int) buttonView.getTag();
            if (lastPosition != -1) {
                notifyItemChanged(lastPosition, 1);
            }
            lastPosition = position;
            if (listener != null) {
                listener.check(position);
            }
        }
    }

    class ClassifyHolder extends RecyclerView.ViewHolder {
        RadioButton classifyRadio;

        public ClassifyHolder(View view) {
            super(view);
            classifyRadio = view.findViewById(R.id.radio_sms_classify);
        }
    }

    ClassifyChangeListener listener;

    public void setListener(ClassifyChangeListener listener) {
        this.listener = listener;
    }

    public interface ClassifyChangeListener {
        void check(int position);
    }
}
