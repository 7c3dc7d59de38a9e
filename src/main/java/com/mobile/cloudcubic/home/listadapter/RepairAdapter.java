/*
 * Fills list rows from ProjectGen records with two labelled amounts, a repair fund and a balance,
 * plus the row's position out of the list size. Views are looked up once per newly inflated row
 * and kept in a holder in the view's tag. Each bind rewrites all nine holder views, so recycled
 * rows show only the current item.
 */
package com.mobile.cloudcubic.home.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.ProjectGen;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

//这个是获取维修方面的
public class RepairAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Kept by reference from the caller; the local variable of the same name in getView hides it,
	 * which is why the total count is read through this.
	 */
	private List<ProjectGen> projectGen;
	private int resourceId;

	public RepairAdapter(Context context, List<ProjectGen> projectGen,
			int resourceId) {
		this.mContext = context;
		this.projectGen = projectGen;
		this.resourceId = resourceId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return projectGen.size();
	}

	@Override
	public Object getItem(int position) {
		return projectGen.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectGen projectGen = (ProjectGen) getItem(position);
		ViewHolder viewHolder;
		// New rows look up their views here; recycled rows reuse the holder from the tag, so the
		// layout must define every id used below.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			viewHolder = new ViewHolder();
			viewHolder.coherent_img = (ImageActi) convertView
					.findViewById(R.id.coherent_img);
			viewHolder.cohetitle_tx = (TextView) convertView
					.findViewById(R.id.cohetitle_tx);
			viewHolder.coheconter_tx = (TextView) convertView
					.findViewById(R.id.coheconter_tx);
			viewHolder.zaojiaoname = (TextView) convertView
					.findViewById(R.id.left_wuse_tx);
			viewHolder.zaojiamoney = (TextView) convertView
					.findViewById(R.id.left_red_tx);
			viewHolder.yjinname = (TextView) convertView
					.findViewById(R.id.right_wuse_tx);
			viewHolder.yjinmoney = (TextView) convertView
					.findViewById(R.id.right_red_tx);
			viewHolder.position_tx = (TextView) convertView
					.findViewById(R.id.position_wuse_tx);
			viewHolder.size_tx = (TextView) convertView.findViewById(R.id.size_red_tx);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reloaded on every bind so a recycled row's image is replaced, with
		// R.drawable.defaultproject passed along.
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(
				projectGen.getImgPath(), viewHolder.coherent_img,
				R.drawable.defaultproject);
		viewHolder.cohetitle_tx.setText(projectGen.getPropertyName()
				+ projectGen.getFloorCode() + projectGen.getRoomCode());
		viewHolder.coheconter_tx.setText(projectGen.getCompanyname());
		viewHolder.zaojiaoname.setText("维修基金:");
		// Removes the literal text ".00000", so "1200.00000" becomes "1200" while "1200.50000"
		// stays unchanged; a null amount throws here, and the same applies to the balance below.
		viewHolder.zaojiamoney.setText(projectGen.getMaintainPrice().replace(
				".00000", ""));
		viewHolder.yjinname.setText("余额:");
		viewHolder.yjinmoney.setText(projectGen.getDuesAmount()
				.replace(".00000", ""));
		// The total is this list's own size, so position 2 in a list of 7 shows "3" and "/7".
		viewHolder.position_tx.setText(position + 1 + "");
		viewHolder.size_tx.setText("/" + this.projectGen.size());
		return convertView;
	}

	class ViewHolder {
		ImageActi coherent_img;//图标
		TextView cohetitle_tx;//标题
		TextView coheconter_tx;//公司名称
		TextView zaojiaoname;//维修基金的名称
		TextView zaojiamoney;//维修基金的钱
		TextView yjinname;//余额名称
		TextView yjinmoney;//余额的钱
		TextView position_tx;//序列条目
		TextView size_tx;//总的条目
	}
}
