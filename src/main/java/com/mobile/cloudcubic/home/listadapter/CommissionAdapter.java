/*
 * List adapter that shows Commission entries as cards with an image, a property title, the
 * company, and the price and commission rounded to one decimal. Each row's views are looked up
 * once and cached in a ViewHolder tag, so recycled rows only have their text and image reset. The
 * layout's position and total slots are left empty here.
 */
package com.mobile.cloudcubic.home.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.Commission;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.math.BigDecimal;
import java.util.List;

/**
 * 佣金
 */
public class CommissionAdapter extends BaseAdapter {
	private List<Commission> general;
	private LayoutInflater inflater;
	private Context mContext;
	private int resourceId;

	public CommissionAdapter(Context mContext, List<Commission> general,
			int resourceId) {
		this.mContext = mContext;
		this.general = general;
		this.resourceId = resourceId;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return general.size();
	}

	@Override
	public Object getItem(int position) {
		return general.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Commission contact = (Commission) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.coherent_img = (ImageActi) convertView
					.findViewById(R.id.coherent_img);
			holder.cohetitle_tx = (TextView) convertView
					.findViewById(R.id.cohetitle_tx);
			holder.coheconter_tx = (TextView) convertView
					.findViewById(R.id.coheconter_tx);
			holder.zaojiaoname = (TextView) convertView
					.findViewById(R.id.left_wuse_tx);
			holder.zaojiamoney = (TextView) convertView
					.findViewById(R.id.left_red_tx);
			holder.yjinname = (TextView) convertView
					.findViewById(R.id.right_wuse_tx);
			holder.yjinmoney = (TextView) convertView
					.findViewById(R.id.right_red_tx);
			holder.position_tx = (TextView) convertView
					.findViewById(R.id.position_wuse_tx);
			holder.size_tx = (TextView) convertView
					.findViewById(R.id.size_red_tx);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}

        // Requested on every bind, with defaultproject as the fallback, because a recycled row
        // still shows the image of the item it last held.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(
				contact.getImgPath(), holder.coherent_img,
				R.drawable.defaultproject);

		// Property, floor and room codes are concatenated with no separator.
		holder.cohetitle_tx.setText(contact.getPropertyName()
				+ contact.getFloorCode() + contact.getRoomCode());
		holder.coheconter_tx.setText(contact.getCompanyname());
		holder.zaojiaoname.setText("造价:");
		// Rounded half-up to one decimal and then turned into a float, so 3.14159 shows as "3.1"
		// and 7 shows as "7.0", since float text always keeps at least one decimal digit.
		BigDecimal b1 = new BigDecimal(contact.getPrice());
		float price1 = b1.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		holder.zaojiamoney.setText(price1 + "");
		holder.yjinname.setText("佣金:");
		BigDecimal b2 = new BigDecimal(contact.getCommission());
		float zj2 = b2.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		holder.yjinmoney.setText(zj2 + "");
		// Both counter views are set to empty text on every bind, so this list shows no position
		// counter even though the row has views for one.
		holder.position_tx.setText("");
		holder.size_tx.setText("");
		return convertView;
	}
	class ViewHolder {
		ImageActi coherent_img;
		TextView cohetitle_tx;
		TextView zaojiaoname;
		TextView yjinmoney;
		TextView coheconter_tx;
		TextView zaojiamoney;
		TextView yjinname;
		TextView position_tx;
		TextView size_tx;
	}

}
