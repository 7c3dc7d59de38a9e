/*
 * Shows each MachineInfo record as a detail row. The name stands alone; category, type, number,
 * sale price and reference price each get a fixed Chinese label; the count gets an X prefix.
 * Labels and values are joined by string concatenation, so a null field appears as the text null
 * after its label. Recycled rows reuse the seven text views cached in a MachineHolder, and all
 * seven are rewritten on every bind so nothing carries over from a row's earlier position.
 */
package com.mobile.cloudcubic.home.finance.contractor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;

import java.util.List;

public class LaborPaymentDetailsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<MachineInfo> machineInfos;

    public LaborPaymentDetailsAdapter(Context context, List<MachineInfo> machineInfoList) {
        this.context = context;
        this.machineInfos = machineInfoList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return machineInfos == null ? 0 : machineInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MachineHolder holder = null;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.home_finance_contractor_labor_laborpaymentdetails_item, null);
            holder = new MachineHolder();
            holder.machineNameTv = view.findViewById(R.id.project_payment_name);
            holder.machineClassifyTv = view.findViewById(R.id.tv_machine_classify);
            // machineModelTv is looked up under the tv_people_classify id, so the layout must keep
            // a view with that id.
            holder.machineModelTv = view.findViewById(R.id.tv_people_classify);
            holder.machineNumberTv = view.findViewById(R.id.tv_machine_number);
            holder.machinePriceTv = view.findViewById(R.id.tv_machine_price);
            holder.machineReferencePriceTv = view.findViewById(R.id.tv_machine_reference_price);
            holder.machineCountTv = view.findViewById(R.id.tv_machine_count);
            view.setTag(holder);
        } else {
            holder = (MachineHolder) view.getTag();
        }

        holder.machineNameTv.setText(machineInfos.get(position).machineName);
        // The labels read "Category:", "Type:", "Number:", "Sale price:" and "Reference price:",
        // the last one with an ASCII colon.
        holder.machineClassifyTv.setText("类别：" + machineInfos.get(position).machineClassify);
        holder.machineModelTv.setText("类型：" + machineInfos.get(position).machineModel);
        holder.machineNumberTv.setText("编号：" + machineInfos.get(position).machineNumber);
        holder.machinePriceTv.setText("销售价：" + machineInfos.get(position).machinePrice);
        holder.machineReferencePriceTv.setText("参考价:" + machineInfos.get(position).machineReferencePrice);
        // The count is shown with an X prefix: a machineCount of "3" is shown as "X3".
        holder.machineCountTv.setText("X" + machineInfos.get(position).machineCount);

        return view;
    }

    /**
     * Caches the row's text views so findViewById runs once per inflated row, not on every bind.
     */
    private class MachineHolder {
        TextView machineNameTv;
        TextView machineClassifyTv;
        TextView machineModelTv;
        TextView machineNumberTv;
        TextView machinePriceTv;
        TextView machineReferencePriceTv;
        TextView machineCountTv;
    }
}
