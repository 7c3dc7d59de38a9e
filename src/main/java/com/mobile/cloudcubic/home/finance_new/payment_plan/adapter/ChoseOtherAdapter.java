/*
 * ListView adapter for other fees. Each OtherFee row shows its amount and description with fixed
 * prefixes. Rows are recycled through a ViewHolder kept in the view tag, and the caller's list is
 * used by reference.
 */
package com.mobile.cloudcubic.home.finance_new.payment_plan.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.workers.entity.OtherFee;

import java.util.List;

/**
 * 其他费用列表：每行金额与说明（左滑删除由宿主处理）
 */
public class ChoseOtherAdapter extends BaseAdapter {
    private List<OtherFee> mList;
    private LayoutInflater inflater;
    private Activity mContext;

    public ChoseOtherAdapter(Activity mContext, List<OtherFee> mList) {
        this.mList = mList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is made only when a row is first inflated, and recycled rows read it back
        // from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.choseotheradapter_item_own, null);
            holder = new ViewHolder();
            holder.moneyTx = (TextView) convertView.findViewById(R.id.money_tx);
            holder.remarkTx = (TextView) convertView.findViewById(R.id.remark_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OtherFee fee = mList.get(position);
        // An empty or null amount shows as zero. For example, money "" displays "金额：¥0", and money
        // "120" displays "金额：¥120".
        holder.moneyTx.setText("金额：¥" + (TextUtils.isEmpty(fee.money) ? "0" : fee.money));
        // A null remark leaves only the "说明：" prefix, so a recycled row does not keep the previous
        // description.
        holder.remarkTx.setText("说明：" + (fee.remark == null ? "" : fee.remark));
        return convertView;
    }

    class ViewHolder {
        TextView moneyTx;
        TextView remarkTx;
    }
}
