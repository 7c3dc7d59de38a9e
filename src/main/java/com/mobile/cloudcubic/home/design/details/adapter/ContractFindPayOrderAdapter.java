/*
 * Shows payment order query results as rows of a name label and a value, recycling row views. Item
 * ids are list positions, and a null list gives no rows.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.ContractFindPayOrderListEntity;

import java.util.List;

/**
 * 支付订单查询结果：每行一项"名称：值"
 */
public class ContractFindPayOrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ContractFindPayOrderListEntity> list;

    public ContractFindPayOrderAdapter(Context context, List<ContractFindPayOrderListEntity> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, so an item's id changes when rows are inserted or removed
        // above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is given; both texts are rewritten every time.
            convertView = inflater.inflate(R.layout.contractfindpayorderadapter_item_own, parent, false);
        }
        ContractFindPayOrderListEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.find_pay_order_name_tv)).setText(entity.name);
        ((TextView) convertView.findViewById(R.id.find_pay_order_data_tv)).setText(entity.data == null ? "" : entity.data);
        return convertView;
    }
}
