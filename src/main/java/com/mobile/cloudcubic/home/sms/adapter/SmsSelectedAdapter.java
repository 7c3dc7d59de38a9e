/*
 * Lists customers as rows with avatar, name, mobile number and a radio button, and lets the user
 * toggle each row on or off. Check state lives in checkedBeans, a set of the customer objects
 * themselves rather than positions, and each bind reads the radio state from it. Every toggle is
 * reported to the optional iClick callback with the affected bean.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class SmsSelectedAdapter extends RecyclerView.Adapter<SmsSelectedAdapter.SelectHolder> {
    private ArrayList<SmsCustomerBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Selected customers; membership follows SmsCustomerBean's equals and hashCode, so two equal
     * beans count as one.
     */
    private HashSet<SmsCustomerBean> checkedBeans = new HashSet<>();
    private LinkManAdapter.IClick iClick;

    public SmsSelectedAdapter(Context context, ArrayList<SmsCustomerBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching applies the row's layout parameters while
        // leaving RecyclerView to add the view itself.
        return new SelectHolder(inflater.inflate(R.layout.home_sms_selected_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SelectHolder holder, int position) {
        final SmsCustomerBean bean = list.get(position);
        holder.nameTv.setText(bean.name);

        ImagerLoaderUtil.getInstance(context).displayMyImage(bean.img, holder.headIv,
                R.drawable.userhead_portrait);
        // Concatenating with an empty string makes the number plain text, so a numeric mobile is
        // shown as digits rather than taken as a resource id.
        holder.numberTv.setText("" + bean.mobile);
        holder.rb.setChecked(checkedBeans.contains(bean));
        holder.allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check state is kept per customer, so a recycled row shows its own customer's state.
                if (!checkedBeans.remove(bean)) {
                    checkedBeans.add(bean);
                }
                holder.rb.setChecked(checkedBeans.contains(bean));
                // The callback runs after the set and the radio button are updated, so it sees the
                // new state.
                if (iClick != null) {
                    iClick.stateChange(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return list == null ? 0 : list.size();
    }

    public class SelectHolder extends RecyclerView.ViewHolder {
        RadioButton rb;
        TextView nameTv;
        TextView numberTv;
        View allView;
        ImageView headIv;

        public SelectHolder(View itemView) {
            super(itemView);
            rb = (RadioButton) itemView.findViewById(R.id.rb);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            numberTv = (TextView) itemView.findViewById(R.id.tv_number);
            allView = itemView.findViewById(R.id.all_view);
            headIv = itemView.findViewById(R.id.iv_head);
        }
    }

    public void setiClick(LinkManAdapter.IClick iClick) {
        this.iClick = iClick;
    }

    public interface IClick {
        void stateChange(SmsCustomerBean bean);
    }
}
