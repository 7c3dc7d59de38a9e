/*
 * Binds AllEquipment records to equipment rows that show a colored status badge above name,
 * number, category, brand, model and warehouse lines. Each getView resets the badge background and
 * then colors a mutated copy of it from the record's statusStrbgcolor and statusStrcolor strings.
 * A ViewHolder stored in the view tag caches the row's seven TextViews so recycled rows skip the
 * lookups.
 */
package com.mobile.cloudcubic.home.material.equipment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.equipment.entity.AllEquipment;

import java.util.List;

/**综合-设备列表的适配器
 * 
 *
 */
public class AllEquipmentAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<AllEquipment> datas;
	
	public AllEquipmentAdapter(Context mContext, List<AllEquipment> datas) {
		super();
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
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
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			// Passing null as the parent inflates the row without layout params from the ListView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_material_equipment_allequipment_item, null);
			holder.device_info = (TextView) convertView.findViewById(R.id.device_info);
			holder.name = (TextView) convertView.findViewById(R.id.device_name);
			holder.number = (TextView) convertView.findViewById(R.id.device_number);
			holder.category = (TextView) convertView.findViewById(R.id.device_category);
			holder.brand = (TextView) convertView.findViewById(R.id.device_brand);
			holder.type = (TextView) convertView.findViewById(R.id.device_type);
			holder.warehouse = (TextView) convertView.findViewById(R.id.device_warehouse);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The background is set again on every bind because a recycled row may carry another
		// record's badge.
		holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
		try {
			// mutate() gives this row its own drawable state, so setting its color does not
			// recolor other rows that share the same shape resource.
			GradientDrawable myGrad = (GradientDrawable) holder.device_info.getBackground().mutate();
			// Color strings work with or without a leading '#': for example "FF8800" becomes
			// "#FF8800" before Color.parseColor.
			if (datas.get(position).statusStrbgcolor.contains("#")) {
				myGrad.setColor(Color.parseColor(datas.get(position).statusStrbgcolor));
			} else {
				myGrad.setColor(Color.parseColor("#" + datas.get(position).statusStrbgcolor));
			}
			// A zero-width stroke removes any outline the shape defines.
			myGrad.setStroke(0, 0);
			if (datas.get(position).statusStrcolor.contains("#")) {
				holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
			} else {
				holder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The spaces pad the status text inside the colored badge.
		holder.device_info.setText(" "+datas.get(position).statusStr+" ");
		holder.name.setText(""+datas.get(position).name);
		holder.number.setText("编号："+datas.get(position).number);
		holder.category.setText("类别："+datas.get(position).categoryName);
		holder.brand.setText("品牌："+datas.get(position).brandName);
		holder.type.setText("型号："+datas.get(position).barCode);
		holder.warehouse.setText("仓库："+datas.get(position).storehouseName);
		return convertView;
	} 
	
	private class ViewHolder{
		TextView device_info;
		TextView name;
		TextView number;
		TextView category;
		TextView brand;
		TextView type;
		TextView warehouse;
		
	}

}
