/*
 * Shows customers as a checkable list grouped under pinyin letter headers, and supports jumping to
 * a letter. Tapping a row flips its bean's isSelect and reports the bean to an IClick listener.
 * Every call to getItemCount rebuilds signs, a list of each group's pinyin and first index.
 * contain looks a letter up in signs and stores the matching index for getScrollPosition. So
 * contain is only meaningful after the adapter has been counted, and getScrollPosition only after
 * contain has matched. A payload bind changes only the check state.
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
import java.util.List;

public class SmsCustomerAdapter extends RecyclerView.Adapter<SmsCustomerAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SmsCustomerBean> list;
    /**
     * Index stored by the last successful contain call; it starts at 0 and is left as it was when
     * contain finds no match.
     */
    private int position;
    /**
     * One entry per group, pairing the group's pinyin with its first index in list; the entries
     * are correct only if items with the same pinyin sit next to each other.
     */
    private List<Sign> signs = new ArrayList<>();

    public SmsCustomerAdapter(Context context, ArrayList<SmsCustomerBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.home_sms_receiver_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final SmsCustomerBean bean = list.get(i);
        viewHolder.nameTv.setText(bean.name);
        viewHolder.departmentTv.setText(bean.company + " " + bean.mobile);
        // The check state comes from the bean, so recycled rows show each bean's own selection.
        viewHolder.rb.setChecked(list.get(i).isSelect);
        ImagerLoaderUtil.getInstance(context).displayMyImage(bean.img, viewHolder.headIv, R.drawable.userhead_portrait);
        viewHolder.allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the opposite of the radio button's current state and is written
                // back to the bean, so later binds of this row show the same choice.
                boolean s = !viewHolder.rb.isChecked();
                viewHolder.rb.setChecked(s);
                bean.isSelect = s;
                if (iClick != null) {
                    iClick.stateChange(bean);
                }
            }
        });

        // Show the letter header only on the first item of each pinyin group
        String sign = list.get(i).pinyin;
        // Each item is compared with the one before it. Example: with pinyin A, A, B, headers show
        // at 0 and 2, and row 1 shows its divider line in place of a header.
        if (i > 0) {
            if (sign.equals(list.get(i - 1).pinyin)) {
                viewHolder.titleTv.setVisibility(View.GONE);
                viewHolder.lineView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.titleTv.setVisibility(View.VISIBLE);
                viewHolder.lineView.setVisibility(View.GONE);
                viewHolder.titleTv.setText(sign);
            }
        } else {
            viewHolder.titleTv.setVisibility(View.VISIBLE);
            viewHolder.titleTv.setText(sign);
            viewHolder.lineView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Flag 1 checks the row and any other flag unchecks it; the bean's isSelect is not
            // changed here, so the code sending the payload must keep the two in step.
            int flag = (int) payloads.get(0);
            holder.rb.setChecked(flag == 1);
        }
    }

    public int getScrollPosition() {
        return position;
    }

    /**
     * The whole pinyin is compared with equals and the first matching group wins; on a match, its
     * first index becomes the scroll position.
     */
    public boolean contain(String str) {
        for (int i = 0; i < signs.size(); i++) {
            Sign sign = signs.get(i);
            if (sign.str.equals(str)) {
                position = sign.position;
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            // signs is cleared first so that repeated counts do not append duplicate groups.
            // Example: pinyin A, A, B, C, C gives (A,0), (B,2), (C,3).
            signs.clear();
            for (int i = 0; i < list.size(); i++) {
                String sign = list.get(i).pinyin;
                if (i > 0) {
                    if (!sign.equals(list.get(i - 1).pinyin)) {
                        signs.add(new Sign(sign, i));
                    }
                } else {
                    signs.add(new Sign(sign, i));
                }
            }
        }
        return list != null ? list.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // Every item reports the same id, 0.
        return 0L;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView nameTv;
        TextView departmentTv;
        View lineView, allView;
        ImageView headIv;
        RadioButton rb;

        public ViewHolder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.tv_title);
            nameTv = view.findViewById(R.id.tv_name);
            departmentTv = view.findViewById(R.id.tv_department);
            headIv = view.findViewById(R.id.iv_head);
            rb = view.findViewById(R.id.rb);
            allView = view.findViewById(R.id.all_view);
            lineView = view.findViewById(R.id.line_view);
        }
    }

    public interface IClick {
        void stateChange(SmsCustomerBean bean);
    }

    private IClick iClick;

    public void setiClick(IClick iClick) {
        this.iClick = iClick;
    }

    private class Sign {
        /**
         * str holds the group's pinyin and position holds the index of its first item in list.
         */
        String str;
        int position;

        public Sign(String str, int position) {
            this.str = str;
            this.position = position;
        }
    }
}
