/*
 * Fills the rows of a replacement-material list from Material.MaterialSearch items. Each row shows
 * an image, name, spec with unit, model, brand and an upgrade price taken from excessprice.
 * getView inflates a row only once, caches its child views in a ViewHolder stored as the view's
 * tag, and rebinds every field on each call. The list is kept by reference from the constructor,
 * and getCount reads its current size.
 */
package com.mobile.cloudcubic.home.material.owner.meal.adapter;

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
 * 描述:套餐材料详情界面的材料替换的界面
 */
public class MaterialReplacementAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private List<Material.MaterialSearch>mList;
    private Context mContext;

    public MaterialReplacementAdapter(Context mContext, List<Material.MaterialSearch> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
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
        // The row is inflated with a null parent, and its views are cached in the tag so recycled
        // rows skip the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_owner_meal_mealmaterialreplacement_item, null);
            holder = new ViewHolder();
            holder.img = (ImageActi)convertView.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertView.findViewById(R.id.material_name);
            holder.number = (TextView) convertView.findViewById(R.id.material_number);
            holder.brand = (TextView) convertView.findViewById(R.id.material_brand);
            holder.count = (TextView) convertView.findViewById(R.id.material_count);//数量
            holder.upgradeprice = (TextView) convertView.findViewById(R.id.material_upgrade_price);
            holder.specifications=(TextView)convertView.findViewById(R.id.material_Specifications);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every binding below runs for new and recycled rows alike, so each field is overwritten
        // and nothing from a previous position remains.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).HeadImage, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);
        // The spec line is built from j_Number and unitname, while the model line on the next row
        // is built from barcode.
        holder.number.setText("规格："+mList.get(position).j_Number+"（单位:"+mList.get(position).unitname+"）");
        holder.specifications.setText("型号："+mList.get(position).barcode);
        holder.brand.setText("品牌："+mList.get(position).brand);
        // The quantity view is hidden on every bind, so it stays GONE on recycled rows too.
        holder.count.setVisibility(View.GONE);
        holder.upgradeprice.setText( "升级价：￥"+ mList.get(position).excessprice);
        return convertView;
    }

    /**
     * Caches one row's child views, including the quantity view that this list always hides.
     */
    class ViewHolder {
        public ImageActi img;
        public TextView title;
        public TextView number;
        public TextView brand;
        public TextView count;//数量
        public TextView upgradeprice;
        public TextView specifications;
    }
}
