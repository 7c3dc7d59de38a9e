/*
 * Shows a customer's contracts, one row each with name, status, contract code, price and creation
 * time. getView reuses a row when one is offered and looks up its views on every bind. Missing
 * values are swapped for fixed text, so every field is rewritten on each bind.
 */
package com.mobile.cloudcubic.home.customer.contract;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.contract.entity.ContractManagement;

import java.util.List;

/**
 * 客户合同列表：合同名称、状态、合同编号、金额、创建时间
 */
public class ContractManagementAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ContractManagement> list;

    public ContractManagementAdapter(Context context, List<ContractManagement> list) {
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
        // Item ids are the contracts' own ids.
        return list.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contractmanagementadapter_item_own, parent, false);
        }
        // The code label always keeps its prefix, and an empty or null code leaves only the
        // prefix. An empty or null price displays as ¥0, and any other price is shown as given;
        // for example, "1200" becomes ¥1200.
        ContractManagement item = list.get(position);
        ((TextView) convertView.findViewById(R.id.contract_manage_name_tv)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.contract_manage_status_tv)).setText(item.statusStr == null ? "" : item.statusStr);
        ((TextView) convertView.findViewById(R.id.contract_manage_code_tv)).setText("合同编号：" + (TextUtils.isEmpty(item.clientContractCode) ? "" : item.clientContractCode));
        ((TextView) convertView.findViewById(R.id.contract_manage_price_tv)).setText("¥" + (TextUtils.isEmpty(item.price) ? "0" : item.price));
        ((TextView) convertView.findViewById(R.id.contract_manage_time_tv)).setText(item.createTime == null ? "" : item.createTime);
        return convertView;
    }
}
