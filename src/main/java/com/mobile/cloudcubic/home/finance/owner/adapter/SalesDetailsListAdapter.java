/*
 * Feeds a ListView with SalesDetails goods rows showing an image, name, spec, model, price and
 * count. getView inflates the row layout only for fresh rows and caches its views in a ViewHolder
 * set as the tag. On each call it loads the image through ImagerLoaderUtil and writes the text
 * fields from the item at that position.
 */
package com.mobile.cloudcubic.home.finance.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance.entity.SalesDetails;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * 销售详情（商品）列表
 */
public class SalesDetailsListAdapter extends BaseAdapter{
private List<SalesDetails> mList;
private Context mContext;
private LayoutInflater mInflater;

public SalesDetailsListAdapter(Context context,List<SalesDetails> mList){
    this.mContext=context;
    this.mList=mList;
    mInflater=LayoutInflater.from(context);
}

@Override
public int getCount() {
    // mList must be non-null; an empty list gives zero rows.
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
    ViewHolder holder=null;
    if (convertView==null) {
        convertView = mInflater.inflate(R.layout.home_finance_owner_mainmaterialsales_salesdetailslist_item, null);
        holder=new ViewHolder();
        // The image view is the ImageActi type, so the layout must declare this id with that class
        // or the cast fails.
        holder.img=(ImageActi) convertView.findViewById(R.id.img_material_list_item);
        holder.title=(TextView) convertView.findViewById(R.id.material_title);
        holder.specifications=(TextView) convertView.findViewById(R.id.material_Specifications);
        holder.model=(TextView) convertView.findViewById(R.id.material_model);
        holder.price=(TextView) convertView.findViewById(R.id.material_price);
        holder.number=(TextView) convertView.findViewById(R.id.material_number);
        convertView.setTag(holder);
    }else{
        holder = (ViewHolder) convertView.getTag();
    }

    // The image is requested again on every bind because rows are recycled; the mipmap icon is
    // passed along with the url.
    ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgUrl, holder.img, R.mipmap.icon_material_img);
    holder.title.setText(mList.get(position).name);
    // Spec and model get fixed Chinese prefixes; a null field shows as the word null after the
    // prefix, because Java string concatenation turns null into "null".
    holder.specifications.setText("规格："+mList.get(position).spec);
    holder.model.setText("型号："+mList.get(position).number);
    // Price and count are shown exactly as stored, with no formatting.
    holder.price.setText(mList.get(position).price);
    holder.number.setText(mList.get(position).count);

    return convertView;
}

/**
 * Caches a row's views so findViewById runs once per inflated row.
 */
class ViewHolder{
    public ImageActi img;
    public TextView title;
    public TextView specifications;
    public TextView model;
    public TextView price;
    public TextView number;
}
}
