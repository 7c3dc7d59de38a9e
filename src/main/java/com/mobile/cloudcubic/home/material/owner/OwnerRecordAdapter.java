/*
 * Turns the activity's list of materials into list rows showing an image, name, number, brand,
 * barcode and model. The adapter holds the same list object the activity edits, so it shows
 * changes only after the activity calls notifyDataSetChanged. Rows are recycled with a ViewHolder
 * stored in each view's tag.
 */
package com.mobile.cloudcubic.home.material.owner;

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

public class OwnerRecordAdapter extends BaseAdapter {

    private Context mContext;// 上下文
    private LayoutInflater mInflater; // 布局装载器对象
    private List<Material.MaterialSearch> mList;// 数据源

    /**
     * Keeps the caller's list reference, so getCount and getView always read the activity's
     * current contents.
     */
    public OwnerRecordAdapter(Context context, List<Material.MaterialSearch> data) {
        this.mContext = context;
        this.mList = data;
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
        ViewHolder viewholder;
        // New rows are inflated once and their child views cached in the tag; recycled rows skip
        // the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_owner_search_material_item, null);
            viewholder = new ViewHolder();
            viewholder.img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);
            viewholder.title = (TextView) convertView.findViewById(R.id.material_name);
            viewholder.number = (TextView) convertView.findViewById(R.id.material_number);
            viewholder.brand = (TextView) convertView.findViewById(R.id.material_brand);
            viewholder.specifications = (TextView) convertView.findViewById(R.id.material_Specifications);
            viewholder.spec = (TextView) convertView.findViewById(R.id.material_Spec);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        /***-------------------视图内容数据填充--------------------***/
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).HeadImage, viewholder.img, R.mipmap.icon_material_img);
        viewholder.title.setText(mList.get(position).name);
        // Each field gets a Chinese label prefix; the barcode field is shown under "规格" and spec
        // under "型号".
        viewholder.number.setText("编号：" + mList.get(position).j_Number);
        viewholder.brand.setText("品牌：" + mList.get(position).brand);
        viewholder.specifications.setText("规格：" + mList.get(position).Specifications);
        viewholder.spec.setText("型号：" + mList.get(position).spec);
        return convertView;
    }

    /**
     * 代码优化之视图句柄
     */
    class ViewHolder {
        public ImageActi img;//图片
        public TextView title;// 名称
        public TextView number;// 编号
        public TextView brand;//品牌
        public TextView specifications;//规格
        public TextView spec;//==型号
    }
}
