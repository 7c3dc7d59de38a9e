/*
 * Shows the material line items of a consumption record, one row per MachineInfo: name, category,
 * specification, unit, price, quantity and, when present, the worker. Rows follow the holder
 * pattern: the layout is inflated only when convertView is missing, its text views are cached in a
 * MachineHolder tag, and each bind rewrites them from the item at the given position. The list is
 * read as given and is never modified here.
 */
package com.mobile.cloudcubic.home.material.consume.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;

import java.util.List;

/**
 * 描述:领用明细的适配器
 */

public class ConsumptionListDetailsAdapter extends BaseAdapter {
    private Context context;
    //填充适配器数据列表
    private List<MachineInfo> machineInfos;
    private LayoutInflater layoutInflater;

    /**
     * 描述:适配器的构造函数
     * @param context 上下文
     * @param machineInfos 明细数据列表
     */
    public ConsumptionListDetailsAdapter(Context context, List<MachineInfo> machineInfos) {
        this.context = context;
        this.machineInfos = machineInfos;
        // The inflater is fetched once here and reused for every row, not fetched again in each
        // getView call.
        this.layoutInflater = LayoutInflater.from(context);
    }


    /**
     * 描述:返回该适配器填充项的个数
     * @return 集合数量
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for zero rows and getView never reads from
        // it.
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

    /**
     * 描述:为单个item内的控件提供数据填充
     * @param position 填充项下标
     * @param convertView 填充项布局
     * @param parent 填充项的父布局
     * @return 填充项布局相应内容数据后的内容
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MachineHolder holder;
        if (null == convertView) {
            // Inflation and the lookups below run only when there is no recycled row; otherwise
            // the cached holder is taken from the tag.
            convertView = layoutInflater.inflate(R.layout.home_material_machine_item, null);
            holder = new MachineHolder();
            holder.machineNameTv = (TextView) convertView.findViewById(R.id.tv_machine_name);
            holder.machineClassifyTv = (TextView) convertView.findViewById(R.id.tv_machine_classify);
            holder.machineModelTv = (TextView) convertView.findViewById(R.id.tv_people_classify);
            holder.machineNumberTv = (TextView) convertView.findViewById(R.id.tv_machine_number);
            holder.machinePriceTv = (TextView) convertView.findViewById(R.id.tv_machine_price);
            holder.machineReferencePriceTv = (TextView) convertView.findViewById(R.id.tv_machine_reference_price);
            holder.machineCountTv = (TextView) convertView.findViewById(R.id.tv_machine_count);
            holder.machineWorkPerson = (TextView) convertView.findViewById(R.id.tv_machine_workperson);
            convertView.setTag(holder);
        } else {
            holder = (MachineHolder) convertView.getTag();
        }

        holder.machineNameTv.setText(machineInfos.get(position).machineName);
        holder.machineClassifyTv.setText("类别：" + machineInfos.get(position).machineClassify);
        holder.machineModelTv.setText("规格：" + machineInfos.get(position).machineModel);
        holder.machineNumberTv.setText("单位：" + machineInfos.get(position).unit);
        // The price line shows machineReferencePrice after a yuan sign, so a value of 12.5 reads
        // "¥ 12.5".
        holder.machinePriceTv.setText("¥ " + machineInfos.get(position).machineReferencePrice);
        // The quantity is shown with an X prefix, so a count of 3 appears as "X3".
        holder.machineCountTv.setText("X" + machineInfos.get(position).machineCount);
        // The worker line is hidden when workName is empty or null and shown otherwise. Both
        // branches set visibility because a recycled row may have been hidden before. A workName
        // of "A" shows "工人：A".
        if(TextUtils.isEmpty(machineInfos.get(position).workName)){
            holder.machineWorkPerson.setVisibility(View.GONE);
        }else{
            holder.machineWorkPerson.setVisibility(View.VISIBLE);
            holder.machineWorkPerson.setText("工人：" + machineInfos.get(position).workName);
        }

        return convertView;
    }

    /**
     * 描述:列表项控件持有者
     */
    private class MachineHolder {
        //名称
        TextView machineNameTv;
        //类别
        TextView machineClassifyTv;
        //规格
        TextView machineModelTv;
        //单位
        TextView machineNumberTv;
        //单价
        TextView machinePriceTv;
        //参考单价
        TextView machineReferencePriceTv;
        //数量
        TextView machineCountTv;
        //工人名称
        TextView machineWorkPerson;
    }
}
