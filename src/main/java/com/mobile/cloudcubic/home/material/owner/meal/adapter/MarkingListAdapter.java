/*
 * Binds a list of Material.MaterialList items into rows of one shared item layout for the package
 * tick-off list. Each row shows an image, name, model, spec with unit, brand, an optional unit
 * price, quantity and a colored status label. The constructor's isPackageIn flag is read only by
 * getItemViewType, which sorts rows into two recycle pools. Whether a row shows a price depends on
 * each item's own isPackageIn field instead. The list is kept by reference, so callers that change
 * it must notify the adapter themselves.
 */
package com.mobile.cloudcubic.home.material.owner.meal.adapter;

import android.content.Context;
import android.graphics.Color;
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
 * 描述:材料套餐打钩列表界面适配器
 */
public class MarkingListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Material.MaterialList> mList;
    private Context mContext;
    private int isPackageIn;
    /**
     * isPackageIn is the list-level flag: nonzero groups rows by state, zero groups them by
     * isExcess. getView never reads it.
     */
    public MarkingListAdapter(Context mContext, List<Material.MaterialList> mList,int isPackageIn) {
        this.mContext = mContext;
        this.isPackageIn=isPackageIn;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
    //判断显示类型
    @Override
    public int getItemViewType(int position) {
        // Both types inflate the same layout, so the type only keeps recycled rows of one group
        // apart. With isPackageIn=1, a row with state 2 is type 0 and a row with state 0 is type
        // 1. With isPackageIn=0, a row with isExcess 1 is type 0 and any other isExcess value
        // gives type 1.
        if(isPackageIn!=0)
            return mList.get(position).state>0 ?0:1;
        else
            return mList.get(position).isExcess!=1?1:0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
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
        // A row is inflated only when there is no view to recycle. Its child views are looked up
        // once and cached in the tag, and recycled rows get them back through getTag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.home_material_owner_meal_marking_fragment_item, null);
            holder = new ViewHolder();

            holder.img = (ImageActi)convertView.findViewById(R.id.img_material_list_item);
            holder.title = (TextView)convertView.findViewById(R.id.material_title);
            holder.manumber = (TextView)convertView.findViewById(R.id.material_j_number);
            holder.specifications = (TextView)convertView.findViewById(R.id.material_Specifications);
            holder.model = (TextView)convertView.findViewById(R.id.material_model);
            holder.price = (TextView)convertView.findViewById(R.id.material_price);
            holder.number = (TextView)convertView.findViewById(R.id.material_number);
            holder.status = (TextView)convertView.findViewById(R.id.material_status);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).HeadImage, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);
        holder.manumber.setText("型号："+mList.get(position).j_Number);
        holder.specifications.setText("规格："+mList.get(position).Specifications+"（单位："+ mList.get(position).unitname +"）");
        holder.model.setText("品牌："+mList.get(position).model);
        // This reads the item's own isPackageIn, not the adapter field. Only items with 0 show a
        // unit price from ptprice; other items get empty text, so a recycled row does not keep the
        // previous row's price.
        if(mList.get(position).isPackageIn==0){
            holder.price.setText("单价：￥ "+mList.get(position).ptprice);
        }else{
            holder.price.setText("");
        }

        holder.number.setText("数量："+mList.get(position).number);
        // State 0 shows the excess label only when isExcess is 1. States 1, 2 and 3 show returned,
        // replaced and confirmed, each in its own color.
        if(mList.get(position).state==0){
            if(mList.get(position).isExcess==1){
                holder.status.setText("超量数");
                holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse39));
            }else{
                holder.status.setText("");
            }
        }else if(mList.get(position).state==1){
            holder.status.setText("已退货");
            holder.status.setTextColor(Color.rgb(123,134,182));
        }else if(mList.get(position).state==2){
            holder.status.setText("已更换");
            holder.status.setTextColor(Color.rgb(253,130,0));
        }else if(mList.get(position).state==3){
            holder.status.setText("已确认");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse37));
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that getView does not repeat findViewById on every bind.
     */
    class ViewHolder{
        public ImageActi img;
        public TextView title;
        public TextView manumber;
        public TextView model;
        public TextView specifications;
        public TextView price;
        public TextView number;
        public TextView status;
    }
}
