/*
 * Shows the lines of a labour purchase read-only, one row per MachineInfo entry. Grey labels
 * precede the category, spec, unit, unit price and tax rate, and each row also shows the entry's
 * total amount and its count as "x 3". Rows are recycled through a ViewHolder kept in each row's
 * tag; no listeners are set and the list is never changed.
 */
package com.mobile.cloudcubic.home.material.labor_purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * @function（项目名称）:劳务采购仓单详情页面adapter
 */
public class LabourPurchaseDetailsAdapter extends BaseAdapter {
    private List<MachineInfo> mList;
    private Context context;
    private LayoutInflater layoutInflater;

    public LabourPurchaseDetailsAdapter(Context context, List<MachineInfo> datas) {
        this.context = context;
        this.mList = datas;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no row is drawn.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null; entries are read from mList by index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a new row is inflated; a recycled row reuses the holder
        // from its tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.home_material_labour_purchase_labourpurchasedetails_item, null);
            holder = new ViewHolder();
            holder.mDutyPersonLinear = view.findViewById(R.id.duty_person_linear);
            holder.money_tax_rate_linear = view.findViewById(R.id.money_tax_rate_linear);
            holder.machineNameTv = view.findViewById(R.id.tv_machine_name);
            holder.machineClassifyTv = view.findViewById(R.id.tv_machine_classify);
            holder.machineModelTv = view.findViewById(R.id.tv_people_classify);
            holder.machineNumberTv = view.findViewById(R.id.tv_machine_number);
            holder.machinePriceTv = view.findViewById(R.id.tv_machine_price);
            holder.taxRateTv = view.findViewById(R.id.tax_rate_tx);
            holder.machineReferencePriceTv = view.findViewById(R.id.tv_machine_reference_price);
            holder.number = view.findViewById(R.id.material_count);
            holder.number.setTag(position);
            view.setTag(holder);
        } else {
            holder = ((ViewHolder) view.getTag());
            holder.number.setTag(position);
        }
        holder.machineNameTv.setText(mList.get(position).machineName);
        holder.machineClassifyTv.setText(Utils.isContentHtml("<font color='#9E9E9E'>类别：</font>" + mList.get(position).machineClassify));
        holder.machineModelTv.setText(Utils.isContentHtml("<font color='#9E9E9E'>规格：</font>" + mList.get(position).spec));
        holder.machineNumberTv.setText(Utils.isContentHtml("<font color='#9E9E9E'>单位：</font>" + mList.get(position).unit));
        holder.machineReferencePriceTv.setText(Utils.isContentHtml("<font color='#9E9E9E'>单价：</font>¥" + mList.get(position).unitPrice));
        try {
            // Any % in the stored rate is dropped and one appended, so "9%" and "9" both show as
            // 9%. A null rate throws here, and "0%" is shown instead.
            holder.taxRateTv.setText(Utils.isContentHtml("<font color='#9E9E9E'>税率：</font>" + mList.get(position).taxrate.replace("%", "") + "%"));
        } catch (Exception e) {
            holder.taxRateTv.setText(Utils.isContentHtml("<font color='#9E9E9E'>税率：</font>0%"));
            e.printStackTrace();
        }
        // This screen shows totalMoney, where the edit list shows machinePrice.
        holder.machinePriceTv.setText(mList.get(position).totalMoney);
        // The count is prefixed with "x ", so a count of 3 shows as "x 3".
        holder.number.setText("x " + mList.get(position).count);
        return view;
    }

    /**
     * 详情界面
     */
    class ViewHolder {
        TextView machineNameTv;//材料名称
        TextView machineClassifyTv;//类别
        TextView machineModelTv;//规格
        TextView machineNumberTv;//单位
        TextView machineReferencePriceTv;//参考单价
        TextView taxRateTv;//税率
        TextView machinePriceTv;//料单价格
        TextView number;
        LinearLayout mDutyPersonLinear;
        LinearLayout money_tax_rate_linear;
    }
}
