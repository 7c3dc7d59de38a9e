/*
 * Lists the materials used on a repair order through a plain BaseAdapter, one row per
 * Material.PurchaseMaterialList entry. Each row shows an image, name, parameters, category, unit
 * and quantity. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * 维修单 - 使用物料汇总Adapter
 */
public class MaterialSummaryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Material.PurchaseMaterialList> mList;

    /**
     * The list is kept by reference, so later changes to it show after notifyDataSetChanged.
     */
    public MaterialSummaryAdapter(Context Context, List<Material.PurchaseMaterialList> list) {
        this.mContext = Context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; a caller that needs the entry must read it from the list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered; otherwise the holder stored
        // in its tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_repair_material_summary_item, null);
            holder = new ViewHolder();
            holder.img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertView.findViewById(R.id.material_title);
            holder.manumber = (TextView) convertView.findViewById(R.id.material_j_number);
            holder.specifications = (TextView) convertView.findViewById(R.id.material_Specifications);
            holder.model = (TextView) convertView.findViewById(R.id.material_model);
            holder.price = (TextView) convertView.findViewById(R.id.material_price);
            holder.number = (TextView) convertView.findViewById(R.id.material_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgUrl, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);
        // The number field is hidden on every row of this list.
        holder.manumber.setVisibility(View.GONE);
        // Each label is wrapped in a grey font tag and joined with its value before being passed
        // to Utils.isContentHtml.
        holder.specifications.setText(Utils.isContentHtml("<font color='#9E9E9E'>" + "参数：" + "</font>" + mList.get(position).spec));//参数
        holder.model.setText(Utils.isContentHtml("<font color='#9E9E9E'>" + "类别：" + "</font>" + mList.get(position).model));//类别
        // The price view shows the unit, not a price.
        holder.price.setText(Utils.isContentHtml("<font color='#9E9E9E'>" + "单位：" + "</font>" + mList.get(position).unit));//单位
        // An amount of 3 shows as X3.
        holder.number.setText("X" + mList.get(position).amount);//数量
        return convertView;
    }

    /**
     * Views are looked up once per inflated row and reused on later binds.
     */
    class ViewHolder {
        public ImageActi img;
        public TextView title;
        public TextView manumber;
        public TextView specifications;
        public TextView model;
        public TextView price;
        public TextView number;
    }
}
