/*
 * Binds a list of AllEquipment records to list rows, inflating one layout per row and caching its
 * five TextViews in a ViewHolder kept in the view tag, so recycled rows skip the lookups. Labeled
 * rows show the record's number, brandName and barCode, and two rows show name and categoryName
 * bare.
 */
package com.mobile.cloudcubic.home.material.equipment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.equipment.entity.AllEquipment;

import java.util.List;

/**综合领用退库的适配器
 * 
 *
 */
public class AllCollectionReturnAdapter extends BaseAdapter {

	private Context mContext;
	private List<AllEquipment> datas;
	
	public AllCollectionReturnAdapter(Context mContext, List<AllEquipment> datas) {
		super();
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// The row count is read live from the list the constructor stored, so a caller that
		// changes that list and notifies the adapter sees the new size.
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
		// Inflation and findViewById only run for a new row; a recycled row brings its holder back
		// through getTag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView  = LayoutInflater.from(mContext).inflate(R.layout.home_material_equipment_allcollectionreturn_item, null);
			holder.name =  (TextView) convertView.findViewById(R.id.device_name);
			holder.number =  (TextView) convertView.findViewById(R.id.device_number);
			holder.category =  (TextView) convertView.findViewById(R.id.device_category);
			holder.brand =  (TextView) convertView.findViewById(R.id.device_brand);
			holder.type =  (TextView) convertView.findViewById(R.id.device_type);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Concatenating with "" means a null name prints as the text "null" instead of throwing.
		holder.name.setText(""+datas.get(position).name);
		holder.number.setText("单据编号："+datas.get(position).number);
		holder.category.setText(""+datas.get(position).categoryName);
		// The brand and type views carry the handler and review-status labels here, filled from
		// brandName and barCode.
		holder.brand.setText("经手人："+datas.get(position).brandName);
		holder.type.setText("审核状态："+datas.get(position).barCode);
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView name;
		TextView number;
		TextView category;
		TextView brand;
		TextView type;
	}

}
