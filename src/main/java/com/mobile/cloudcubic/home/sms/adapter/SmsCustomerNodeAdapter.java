/*
 * Shows customers as a flat checkable list, with name, showMobile and avatar on each row. Tapping
 * a row flips its bean's isSelect and reports the bean to an IClick listener. The header view is
 * hidden on every bind. Even so, getItemCount still rebuilds a signs table of pinyin groups and
 * their first indexes, and contain searches that table and records the index for
 * getScrollPosition. A letter lookup therefore still gives a jump target with no visible headers,
 * and payload binds change only the radio button.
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

public class SmsCustomerNodeAdapter extends RecyclerView.Adapter<SmsCustomerNodeAdapter.ViewHolder>{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SmsCustomerBean> list;
    /**
     * Set by contain when a letter matches; it starts at 0 and is kept as it was when nothing
     * matches.
     */
    private int position;
    /**
     * Rebuilt by getItemCount, with one entry per run of equal pinyin holding its first index; it
     * is correct only if items with the same pinyin are adjacent.
     */
    private List<Sign> signs = new ArrayList<>();

    public SmsCustomerNodeAdapter(Context context, ArrayList<SmsCustomerBean> list) {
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
        // Joining with an empty string turns showMobile into text, and a null value shows as
        // "null".
        viewHolder.departmentTv.setText(""+bean.showMobile);
        // The check state is read from the bean so that recycled rows show each bean's own
        // selection.
        viewHolder.rb.setChecked(list.get(i).isSelect);
        ImagerLoaderUtil.getInstance(context).displayMyImage(bean.img, viewHolder.headIv, R.drawable.userhead_portrait);
        viewHolder.allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the opposite of the radio button's current state, and it is
                // written back to the bean so later binds agree with it.
                boolean s = !viewHolder.rb.isChecked();
                viewHolder.rb.setChecked(s);
                bean.isSelect = s;
                if (iClick != null) {
                    iClick.stateChange(bean);
                }
            }
        });
        // The header is hidden on every bind; lineView is not touched here, so it keeps whatever
        // visibility the layout gives it.
        viewHolder.titleTv.setVisibility(View.GONE);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int flag = (int) payloads.get(0);
            // Flag 1 checks the row and any other value unchecks it, and the bean's isSelect is
            // left unchanged.
            holder.rb.setChecked(flag == 1);
        }
    }

    public int getScrollPosition() {
        return position;
    }

    /**
     * The first group whose pinyin equals str wins, and its first index is stored for
     * getScrollPosition; returns false and keeps the old index when none matches.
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
            // Cleared before each rebuild to avoid duplicates. Example: pinyin A, B, B gives
            // (A,0), (B,1).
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
        String str;
        int position;

        public Sign(String str, int position) {
            this.str = str;
            this.position = position;
        }
    }
}
