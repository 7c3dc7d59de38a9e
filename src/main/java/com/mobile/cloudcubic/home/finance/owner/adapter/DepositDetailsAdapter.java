/*
 * Binds a list of PaymentDetails to rows showing a name, a content line, an optional arrow and an
 * optional colored status label. getCount reports zero for a null list, so getView is only asked
 * for positions inside the list and reads each row's fields directly from mList by index. Row
 * views are recycled: the child views are looked up once, kept in a ViewHolder stored as the
 * view's tag, and every visible property is set again on each bind. The caller's list is stored as
 * given, not copied.
 */
package com.mobile.cloudcubic.home.finance.owner.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;

import java.util.List;

public class DepositDetailsAdapter extends BaseAdapter {
    private List<PaymentDetails> mList;
    private Context context;
    private LayoutInflater layoutInflater;

    public DepositDetailsAdapter(Context context, List<PaymentDetails> mList) {
        this.context = context;
        this.mList = mList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions are not mapped to items or ids here; getView indexes mList itself.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a newly inflated row needs its child lookups; a recycled row carries the previous
        // position's text, colors and visibility, so every branch below sets each property it
        // touches.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.home_finance_contractor_projectpayment_paymentdetails_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.project_payment_name);
            holder.content = (TextView) view.findViewById(R.id.project_payment_content);
            holder.statusStr = (TextView) view.findViewById(R.id.project_payment_status);
            // Captures the layout's own status colors before any row changes them, so the status
            // view can be restored to that default when a later row on this recycled view has no
            // usable statusColor.
            holder.defaultStatusColor = holder.statusStr.getTextColors();
            holder.arrow = view.findViewById(R.id.is_intent_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(mList.get(i).name);
        holder.content.setText(mList.get(i).content);
        // Both branches set the content color and the arrow visibility so recycled rows never keep
        // stale state: isIntent 1 gives the wuse37 color with the arrow shown, while 0 or a
        // negative value gives Gray_Auxiliary_Label_Prompt with the arrow gone.
        if (mList.get(i).isIntent > 0) {
            holder.content.setTextColor(context.getResources().getColor(R.color.wuse37));
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.content.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            holder.arrow.setVisibility(View.GONE);
        }
        // A status of 0 or below hides the label entirely and leaves its old text and color
        // untouched, since they are not visible.
        if (mList.get(i).status > 0) {
            holder.statusStr.setText(mList.get(i).statusStr);
            // An empty color falls back to the layout's default status color.
            holder.statusStr.setTextColor(holder.defaultStatusColor);
            if (!TextUtils.isEmpty(mList.get(i).statusColor)) {
                // Color.parseColor throws on unparsable strings; the failure is only logged and
                // the default color remains.
                try {
                    holder.statusStr.setTextColor(Color.parseColor(mList.get(i).statusColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            holder.statusStr.setVisibility(View.VISIBLE);
        } else {
            holder.statusStr.setVisibility(View.GONE);
        }

        return view;
    }

    private class ViewHolder {
        TextView name;
        TextView content;
        TextView statusStr;
        ColorStateList defaultStatusColor;
        View arrow;
    }
}
