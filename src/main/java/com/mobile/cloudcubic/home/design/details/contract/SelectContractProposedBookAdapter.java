/*
 * Lists selectable TemplateNode budget books, one row per node showing its name, total amount and
 * number of fee items, with the node's id as the item id. A null list or a null fee list counts as
 * empty.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.TemplateNode;

import java.util.List;

/**
 * 选择拟定书（预算书）：每行显示名称、总金额和费用项数
 */
public class SelectContractProposedBookAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TemplateNode> list;

    public SelectContractProposedBookAdapter(Context context, List<TemplateNode> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row.
            convertView = inflater.inflate(R.layout.selectcontractproposedbookadapter_item_own, parent, false);
        }
        TemplateNode node = list.get(position);
        ((TextView) convertView.findViewById(R.id.proposed_book_name_tv)).setText(node.name);
        ((TextView) convertView.findViewById(R.id.proposed_book_amount_tv)).setText("¥" + node.totalAmount);
        ((TextView) convertView.findViewById(R.id.proposed_book_count_tv)).setText("共" + (node.mList == null ? 0 : node.mList.size()) + "项费用");
        return convertView;
    }
}
