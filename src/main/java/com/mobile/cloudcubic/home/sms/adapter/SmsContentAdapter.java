/*
 * Lists SMS templates from SmsContentBean with title, text length and a radio button, and allows
 * one selection. Tapping a row's all_view goes through setect, which sends partial-update
 * payloads. Payload 0 unchecks the old row. Payload 1 checks the new row and posts an SmsTemplate
 * built from its bean on the EventBus, so the event is posted during the bind pass rather than in
 * the click. Tapping tv_click instead hands the position to a SmsContentClickListener, and
 * selectPosition is the one shared record of the chosen row.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsContentBean;
import com.mobile.cloudcubic.home.sms.bean.SmsTemplate;

import io.rong.eventbus.EventBus;

import java.util.List;

public class SmsContentAdapter extends RecyclerView.Adapter<SmsContentAdapter.SmsViewHolder> implements View.OnClickListener {
    private Context context;
    private List<SmsContentBean> list;
    private LayoutInflater inflater;
    /**
     * -1 means no template is chosen; setect sends the unchecking payload only when this is 0 or
     * more.
     */
    private int selectPosition = -1;

    public SmsContentAdapter(Context context, List<SmsContentBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public SmsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmsViewHolder(inflater.inflate(R.layout.home_sms_template_fragment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SmsViewHolder holder, int position) {
        holder.contentTv.setText(list.get(position).title);
        // The text length is shown with a fixed suffix appended.
        holder.countTv.setText(list.get(position).textLength + "字");
        holder.allView.setOnClickListener(this);
        holder.clickTv.setOnClickListener(this);
        holder.clickTv.setTag(position);
        holder.allView.setTag(position);
        // A full bind redraws the radio button from selectPosition, so a recycled holder never
        // keeps another row's checked state.
        holder.radioButton.setChecked(position == selectPosition);
        // The separator line is hidden only on the last row.
        if (position == getItemCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(SmsViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, so if several updates are merged into one bind, the
            // later flags are ignored.
            int flag = (int) payloads.get(0);
            switch (flag) {
                case 0:
                    holder.radioButton.setChecked(false);
                    break;
                case 1:
                    // The event is built from the bean at this position, so subscribers get the
                    // beanId, the title as name, and the content of the row just chosen.
                    SmsTemplate bean = new SmsTemplate();
                    bean.beanId = list.get(position).beanId;
                    bean.name = list.get(position).title;
                    bean.content = list.get(position).content;
                    EventBus.getDefault().post(bean);
                    holder.radioButton.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View v) {
        // Both click sources carry the bound position as their tag, which onBindViewHolder sets.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.all_view:
                setect(position);
                break;
            case R.id.tv_click:
                if (listener != null) {
                    listener.click(position);
                }
                break;
        }
    }

    private void setect(int position) {
        // Tapping the row that is already chosen sends no payload, so its template event is not
        // posted again. Example: choosing row 1 and then row 3 sends 0 to row 1 and 1 to row 3,
        // and selectPosition becomes 3.
        if (selectPosition != position) {
            if (selectPosition >= 0) {
                notifyItemChanged(selectPosition, 0);
            }
            notifyItemChanged(position, 1);
        }
        selectPosition = position;
    }

    class SmsViewHolder extends RecyclerView.ViewHolder {
        TextView contentTv, countTv, clickTv;
        RadioButton radioButton;
        View allView, lineView;

        public SmsViewHolder(View view) {
            super(view);
            contentTv = view.findViewById(R.id.tv_content);
            countTv = view.findViewById(R.id.tv_text_count);
            radioButton = view.findViewById(R.id.radio_button);
            clickTv = view.findViewById(R.id.tv_click);
            allView = view.findViewById(R.id.all_view);
            lineView = view.findViewById(R.id.line_view);
        }
    }

    SmsContentClickListener listener;

    public void setListener(SmsContentClickListener listener) {
        this.listener = listener;
    }

    public interface SmsContentClickListener {
        void click(int position);
    }


}
