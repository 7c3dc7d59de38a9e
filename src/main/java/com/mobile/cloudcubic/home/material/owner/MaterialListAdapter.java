/*
 * Fills one row per item of a material list with its image, name, code number, specification,
 * model, quantity and a price field. For types 0 and 2 the price field shows the price. For any
 * other type it shows a package name taken from preferences. Rows are recycled through a view
 * holder, and each value is re-bound from the list on every getView call.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class MaterialListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Material.MaterialList> mList;
    public MaterialListAdapter(Context context, List<Material.MaterialList> list){
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is given. Otherwise the holder stored in
        // the view's tag is reused.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.home_material_material_list_item,null);
            holder = new ViewHolder();
            holder.img = (ImageActi)convertView.findViewById(R.id.img_material_list_item);
            holder.title = (TextView)convertView.findViewById(R.id.material_title);
            holder.manumber = (TextView)convertView.findViewById(R.id.material_j_number);
            holder.specifications = (TextView)convertView.findViewById(R.id.material_Specifications);
            holder.model = (TextView)convertView.findViewById(R.id.material_model);
            holder.price = (TextView)convertView.findViewById(R.id.material_price);
            holder.number = (TextView)convertView.findViewById(R.id.material_number);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        ///图片显示
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).HeadImage,holder.img,R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);
        // Each value is shown after a label prefix. Because this is string concatenation, a null
        // value shows as "null".
        holder.manumber.setText("编号："+mList.get(position).j_Number);
        holder.specifications.setText("规格："+mList.get(position).Specifications);
        holder.model.setText("型号："+mList.get(position).model);
        //setmealType为0或2时显示价格，否则显示套餐名称
        if(mList.get(position).setmealType==0){
            holder.price.setText("￥"+mList.get(position).price);
        }else if(mList.get(position).setmealType==2){
            holder.price.setText("￥"+mList.get(position).price);
        }else{
            try {
                // The context is cast to Activity for the preference lookup. If it is not an
                // Activity, or the lookup throws, the catch shows the fixed "套餐内" text. With a
                // stored name P, the field shows "P内".
                holder.price.setText(SharePreferencesUtils.getBasePreferencesStr((Activity)mContext,"OwnerPackageName")+"内");
            } catch (Exception e) {
                e.printStackTrace();
                holder.price.setText("套餐内");
            }
        }
        // The quantity is shown after an "X". For example, 3 shows as "X3".
        holder.number.setText("X"+mList.get(position).number);
        return convertView;
    }

    class ViewHolder{
        public ImageActi img;
        public TextView title;
        public TextView manumber;
        public TextView specifications;
        public TextView model;
        public TextView price;
        public TextView number;
    }
}
