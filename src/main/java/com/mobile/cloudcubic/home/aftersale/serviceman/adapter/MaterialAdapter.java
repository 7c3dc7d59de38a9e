/*
 * Backs an AdapterView list of materials, one row per ServiceMaterialInfo, with optional
 * multi-select. Built with isCheck false, the checkbox is hidden and rows only display. Built with
 * isCheck true, a tap anywhere on a row's all_view toggles a flag for that position in
 * checkedStates. That map outlives row recycling and is applied to the checkbox again each time
 * the row is bound. The list is kept by reference, so changes to it show after the host calls
 * notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceMaterialInfo;

import java.util.List;

/**
 * 选择材料适配器
 */
public class MaterialAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ServiceMaterialInfo> list;
    /**
     * Fixed at construction; it decides for every row whether the checkbox is hidden or tappable.
     */
    private boolean isCheck=false;
    /**
     * Checked flags keyed by list position; positions never set read as false, and a flag stays
     * with its position, not its item, if the list is reordered or shrunk.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    public MaterialAdapter(Context context,List<ServiceMaterialInfo> list,boolean isCheck){
        this.context=context;
        this.list=list;
        this.isCheck=isCheck;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with no parent, so the root layout params from the item XML are not
            // applied.
            convertView = inflater.inflate(R.layout.home_after_sale_select_material_fragment_item, null);
            holder.contentIv= (ImageView) convertView.findViewById(R.id.iv_content);
            holder.titleTv= (TextView) convertView.findViewById(R.id.tv_title);
            holder.sizeTv= (TextView) convertView.findViewById(R.id.tv_size);
            holder.modelTv= (TextView) convertView.findViewById(R.id.tv_model);
            holder.countTv= (TextView) convertView.findViewById(R.id.tv_count);
            holder.cb= (CheckBox) convertView.findViewById(R.id.cb);
            holder.allView=convertView.findViewById(R.id.all_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ServiceMaterialInfo info=list.get(position);
        // Every row shows the same drawable; only the text views come from the item.
        holder.contentIv.setImageDrawable(context.getResources().getDrawable(R.drawable.banner01));
        holder.titleTv.setText(info.title);
        holder.sizeTv.setText(info.size);
        holder.modelTv.setText(info.model);
        holder.countTv.setText(info.count);
        // The checkbox is only ever hidden here and never made visible again, so in checkable mode
        // its visibility comes from the layout.
        if(isCheck==false){
            holder.cb.setVisibility(View.GONE);
        }else{
            holder.allView.setTag(position);
            // The recycled view may still show another row's check state, so this position's
            // stored flag is applied before the row is shown.
            holder.cb.setChecked(checkedStates.get(position));
            // A new listener is attached on each bind, replacing the earlier one; the tap flips
            // the state kept for this position and shows it on the row's checkbox.
            holder.allView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean ischeck=!checkedStates.get(position);
                    checkedStates.put(position, ischeck);
                    holder.cb.setChecked(ischeck);
                }
            });
        }
        return convertView;
    }

    private class Holder {
        ImageView contentIv;
        TextView titleTv, sizeTv, modelTv,countTv;
        CheckBox cb;
        View allView;
    }
}
