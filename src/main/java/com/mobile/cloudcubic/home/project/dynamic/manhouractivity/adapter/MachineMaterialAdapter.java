/*
 * Fills a ListView with material rows taken from a list of MaterialInfoBeans. Each row shows the
 * name, classification, two price fields, number, unit and size. getView inflates a row once,
 * keeps its TextViews in a MachineViewHoler stored as the view's tag, and on later calls rebinds
 * the reused view from the bean at that position. The list is read by index only, so the caller
 * owns its contents and ordering.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MaterialInfoBeans;

import java.util.List;

public class MachineMaterialAdapter extends BaseAdapter {

    private Context context;
    private List<MaterialInfoBeans> materialInfoBeanses;

    public MachineMaterialAdapter(Context context, List<MaterialInfoBeans> materialInfoBeanses) {
        this.context = context;
        this.materialInfoBeanses = materialInfoBeanses;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return materialInfoBeanses == null ? 0 : materialInfoBeanses.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MachineViewHoler machineViewHoler;
        // Only a new row runs findViewById. A recycled row takes its holder from the tag, which
        // keeps scrolling from looking the views up again.
        if (convertView == null) {
            machineViewHoler = new MachineViewHoler();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_worker_machine_item, null);
            machineViewHoler.machineNameTv = convertView.findViewById(R.id.tv_machine_name);
            machineViewHoler.machineClassifyTv = convertView.findViewById(R.id.tv_classify);
            machineViewHoler.machinePriceTv = convertView.findViewById(R.id.tv_machine_price);
            machineViewHoler.machineReferencePriceTv = convertView.findViewById(R.id.tv_machine_reference_price);
            machineViewHoler.machineNumberTv = convertView.findViewById(R.id.tv_machine_number);
            machineViewHoler.machineUnitTv = convertView.findViewById(R.id.tv_machine_unit);
            machineViewHoler.machineSizeTv = convertView.findViewById(R.id.tv_machine_size);

            convertView.setTag(machineViewHoler);
        } else {
            machineViewHoler = (MachineViewHoler) convertView.getTag();
        }

        machineViewHoler.machineNameTv.setText(materialInfoBeanses.get(position).name);
        machineViewHoler.machineClassifyTv.setText(materialInfoBeanses.get(position).classIfy);

        machineViewHoler.machineReferencePriceTv.setText(materialInfoBeanses.get(position).price);
        machineViewHoler.machinePriceTv.setText(materialInfoBeanses.get(position).referencePrice);
        machineViewHoler.machineNumberTv.setText(materialInfoBeanses.get(position).number);
        machineViewHoler.machineUnitTv.setText(materialInfoBeanses.get(position).unit);
        // An empty size is shown as "---" so the cell is never blank. Any other value, for example
        // "20x30", is shown as it is. Every field is set on each bind so recycled rows never keep
        // old text.
        if (materialInfoBeanses.get(position).size.equals("")) {
            machineViewHoler.machineSizeTv.setText("---");
        } else {
            machineViewHoler.machineSizeTv.setText(materialInfoBeanses.get(position).size);
        }

        return convertView;
    }

    private class MachineViewHoler {
        TextView machineNameTv;
        TextView machineClassifyTv;
        TextView machinePriceTv;
        TextView machineReferencePriceTv;
        TextView machineNumberTv;
        TextView machineUnitTv;
        TextView machineSizeTv;
    }

}
