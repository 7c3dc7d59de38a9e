/*
 * Lists MaterialInfoBeans as selectable worker-type detail rows showing name, type, price,
 * reference price, number, unit, size and a check icon. Most fields get a fixed Chinese caption in
 * front, and an empty size is shown as "---". The adapter only reads each bean's checkId and never
 * changes it. getItem returns null and getItemId returns 0 for every row, so callers index the
 * list themselves.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MaterialInfoBeans;

import java.util.List;

/**
 * 选择工种细节
 */
public class SelectWorkerDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<MaterialInfoBeans> materialInfoBeanses;
    public SelectWorkerDetailsAdapter (Context context, List<MaterialInfoBeans> materialInfoBeanses){
        this.context=context;
        this.materialInfoBeanses = materialInfoBeanses;
    }
    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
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
        MachineViewHoler holer = null;
        if (convertView == null) {
            holer = new MachineViewHoler();
            // A new inflater is taken from the context for each freshly created row.
            convertView = LayoutInflater.from(context).inflate(R.layout.free_staff_workertypedetails_item, null);
            holer.checkedIv = convertView.findViewById(R.id.checked_selected_item);
            holer.machineNameTv = convertView.findViewById(R.id.tv_machine_name);
            holer.machineClassifyTv = convertView.findViewById(R.id.tv_classify);
            holer.machinePriceTv = convertView.findViewById(R.id.tv_machine_price);
            holer.machineReferencePriceTv = convertView.findViewById(R.id.tv_machine_reference_price);
            holer.machineNumberTv = convertView.findViewById(R.id.tv_machine_number);
            holer.machineUnitTv = convertView.findViewById(R.id.tv_machine_unit);
            holer.machineSizeTv = convertView.findViewById(R.id.tv_machine_size);
            convertView.setTag(holer);
        } else {
            holer = (MachineViewHoler) convertView.getTag();
        }
        holer.machineNameTv.setText(materialInfoBeanses.get(position).name);
        // Captions are "类型：" (type), "参考价" (reference price, no colon), "编号：" (number) and "单位："
        // (unit); for example, classIfy "A" shows "类型：A". The price is shown without a caption.
        holer.machineClassifyTv.setText("类型："+materialInfoBeanses.get(position).classIfy);
        holer.machinePriceTv.setText(materialInfoBeanses.get(position).price);
        holer.machineReferencePriceTv.setText("参考价"+materialInfoBeanses.get(position).referencePrice);
        holer.machineNumberTv.setText("编号："+materialInfoBeanses.get(position).number);
        holer.machineUnitTv.setText("单位："+materialInfoBeanses.get(position).unit);
        // An empty size shows "规格：---", otherwise "规格：" plus the size. size must be non-null or
        // equals throws.
        if(materialInfoBeanses.get(position).size.equals("")){
            holer.machineSizeTv.setText("规格："+"---");
        }else{
            holer.machineSizeTv.setText("规格："+materialInfoBeanses.get(position).size);
        }
        // checkId 1 shows the selected drawable; any other value shows the unchecked one.
        if(materialInfoBeanses.get(position).checkId==1){
            holer.checkedIv.setImageResource(R.drawable.selected_work);
        }else{
            holer.checkedIv.setImageResource(R.drawable.uncheck_work);
        }
        return convertView;
    }

    /**
     * Caches the row's child views found when the row was inflated.
     */
    private class MachineViewHoler {
        TextView machineNameTv;
        TextView machineClassifyTv;
        TextView machinePriceTv;
        TextView machineReferencePriceTv;
        TextView machineNumberTv;
        TextView machineUnitTv;
        TextView machineSizeTv;
        public ImageView checkedIv;
    }
}
