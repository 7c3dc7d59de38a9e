/*
 * Shows a read-only list of purchase devices, binding each entry's picture, name, model and two
 * labelled text fields into a recycled row whose views are cached in a ViewHolder kept in the
 * row's tag. The caller's list is read by position on every bind, and nothing in a row reacts to
 * clicks or edits.
 */
package com.mobile.cloudcubic.home.material.equipment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 *采购设备列表适配器*/
public class PurchaseDeviceListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Material.PurchaseMaterialList> mList;

    public PurchaseDeviceListAdapter(Context context, List<Material.PurchaseMaterialList> list){
        this.mContext=context;
        this.mList=list;
        this.mInflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list is held by reference, so changes the caller makes appear once the adapter is
        // told its data changed.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A row is inflated only when no recycled view is offered; otherwise its cached holder is
        // reused, so the view lookups run once per row view.
        if (convertView == null) {
            convertView= mInflater.inflate(R.layout.home_material_equipment_purchase_purchasedevicelist_item, null);
            holder = new ViewHolder();
            holder.img=convertView.findViewById(R.id.img_material_list_item);
            holder.title=convertView.findViewById(R.id.material_title);
            holder.model=convertView.findViewById(R.id.material_model);
            holder.specifications=convertView.findViewById(R.id.material_Specifications);
            holder.type=convertView.findViewById(R.id.material_type);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is requested on every bind, with a fallback icon, since no path check skips
        // the load for a reused row.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgUrl,holder.img,R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);
        holder.model.setText("型号："+mList.get(position).model);
        holder.specifications.setText("品牌："+ (mList.get(position).spec));
        holder.type.setText("类别："+mList.get(position).unit);
        return convertView;
    }

    class ViewHolder{
        public ImageActi img;//设备图片
        public TextView title;//设备名
        public TextView model;//型号
        public TextView specifications;//品牌
        public TextView type;//类型
    }
}
