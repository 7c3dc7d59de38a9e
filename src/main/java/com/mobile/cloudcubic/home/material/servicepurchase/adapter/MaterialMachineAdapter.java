/*
 * Binds MachineInfo entries to read-only rows showing name, category, model, number, price,
 * reference price, quantity with unit, and work type. Every field except the name goes through
 * setText. That hides the view when the value is empty and otherwise prefixes the value with its
 * label, so each row shows only the fields that are present.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.adapter;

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
 * 申购单机械/服务清单：名称、分类、型号、编号、单价、参考价、数量与单位、工种
 */
public class MaterialMachineAdapter extends BaseAdapter {
    private Context context;
    private List<MachineInfo> list;

    public MaterialMachineAdapter(Context context, List<MachineInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's XML layout parameters are not
            // applied. Views are looked up once and kept in the holder tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.materialmachineadapter_item_own, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_machine_name);
            holder.classifyTv = (TextView) convertView.findViewById(R.id.tv_machine_classify);
            holder.modelTv = (TextView) convertView.findViewById(R.id.tv_machine_model);
            holder.numberTv = (TextView) convertView.findViewById(R.id.tv_machine_number);
            holder.priceTv = (TextView) convertView.findViewById(R.id.tv_machine_price);
            holder.referencePriceTv = (TextView) convertView.findViewById(R.id.tv_machine_reference_price);
            holder.countTv = (TextView) convertView.findViewById(R.id.tv_machine_count);
            holder.workTv = (TextView) convertView.findViewById(R.id.tv_work_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MachineInfo info = list.get(position);
        // The name is set directly, so an empty name still leaves a visible, blank name line.
        holder.nameTv.setText(info.machineName);
        setText(holder.classifyTv, "分类：", info.machineClassify);
        setText(holder.modelTv, "型号：", info.machineModel);
        setText(holder.numberTv, "编号：", info.machineNumber);
        setText(holder.priceTv, "单价：¥", info.machinePrice);
        setText(holder.referencePriceTv, "参考价：¥", info.machineReferencePrice);
        // The unit is added only when a count exists, so an empty count hides the line even if a
        // unit is set. For example, count "3" with unit "台" shows "数量：3台", and a null unit shows
        // "数量：3".
        setText(holder.countTv, "数量：", TextUtils.isEmpty(info.machineCount) ? null : info.machineCount + (info.unit == null ? "" : info.unit));
        setText(holder.workTv, "工种：", info.workName);
        return convertView;
    }

    /**
     * Visibility is set in both branches, so a recycled row that hid a field for one item shows it
     * again for the next.
     */
    private void setText(TextView tv, String label, String content) {
        if (TextUtils.isEmpty(content)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(label + content);
        }
    }

    class ViewHolder {
        TextView nameTv, classifyTv, modelTv, numberTv, priceTv, referencePriceTv, countTv, workTv;
    }
}
