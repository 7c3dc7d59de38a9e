/*
 * Shows purchased materials in a BaseAdapter list. Each row takes the image, name, spec, model,
 * price and amount of the Material.PurchaseMaterialList at its position. A row view is inflated
 * only when none is recycled, and its ViewHolder is kept in the view's tag.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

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

public class PurchaseMaterialListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so the row count follows later changes the caller makes to this list.
     */
    private List<Material.PurchaseMaterialList> mList;

    public PurchaseMaterialListAdapter(Context context, List<Material.PurchaseMaterialList> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is created once per inflated view and stored as its tag; recycled views reuse
        // it and skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_purchase_materiallist_item, null);
            holder = new ViewHolder();
            holder.img = convertView.findViewById(R.id.img_material_list_item);
            holder.title = convertView.findViewById(R.id.material_title);
            holder.manumber = convertView.findViewById(R.id.material_j_number);
            holder.specifications = convertView.findViewById(R.id.material_Specifications);
            holder.model = convertView.findViewById(R.id.material_model);
            holder.price = convertView.findViewById(R.id.material_price);
            holder.number = convertView.findViewById(R.id.material_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgUrl, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);
        // The number view is hidden on every row, so it never shows.
        holder.manumber.setVisibility(View.GONE);
        // The values are joined to fixed prefixes as they are, e.g. spec "A1" gives "规格：A1".
        holder.specifications.setText("规格："+mList.get(position).spec);
        holder.model.setText("型号："+mList.get(position).model);
        // A price of 12.5 and an amount of 3 show as "￥12.5" and "X3".
        holder.price.setText("￥"+mList.get(position).price);
        holder.number.setText("X"+mList.get(position).amount);
        return convertView;
    }

    class ViewHolder {
        public ImageActi img;  //图片
        public TextView title;    //标题
        public TextView manumber;//材料编号
        public TextView specifications;//规格
        public TextView model;//型号
        public TextView price;//价格
        public TextView number;//数量
    }
}
