/*
 * Lists prize records in a ListView with name, remarks and time. For prizes of type "1" it also
 * shows a status label and a second marker view. Rows are recycled through a ViewHolder in the
 * view tag, so the type and status branches in getView set both the shown and the hidden state
 * each time. That keeps values from a prize bound earlier from carrying over.
 */
package com.mobile.cloudcubic.mine.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.entity.PrizeEx;

import java.util.List;

public class ExPrizeAdapter extends BaseAdapter {

	
	private List<PrizeEx> general;
	private Context mContext;
	private int resourceId;
	
	private LayoutInflater inflater;

	

	
	public ExPrizeAdapter(Context context,List<PrizeEx> general,
			int resourceId) {
		this.mContext = context;
		this.general = general;
		this.resourceId = resourceId;

		inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
		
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PrizeEx prize = (PrizeEx) getItem(position);
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			
			holder.intent_linear = (LinearLayout) convertView.findViewById(R.id.intent_linear);
			holder.apartment_it_tx = (TextView) convertView.findViewById(R.id.apartment_it_tx);
			holder.area_it_tx = (TextView) convertView.findViewById(R.id.area_it_tx);
			holder.company_it_tx = (TextView) convertView.findViewById(R.id.company_it_tx);
			holder.time_it_tx = (TextView) convertView.findViewById(R.id.time_it_tx);
			holder.tunerr_im = (TextView) convertView.findViewById(R.id.tunerr_im);
			// The status label's own layout background is captured once at inflation, before any
			// prize changes it, so it can be put back for states other than "未领取".
			holder.defaultAreaBk = holder.area_it_tx.getBackground();

			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
			holder.apartment_it_tx.setText(prize.getPrizesname());
		// The type is compared as a string. Example: type "1" with state "未领取" shows the label
		// with the orange background and the marker; type "1" with another state shows the label
		// with its original background; any other type hides both.
		if(prize.getPrizestype().equals("1")){
			// The orange background is set only for "未领取"; other states restore the layout's
			// original background, since rows are recycled.
			if(prize.getState().equals("未领取")){
				holder.area_it_tx.setBackgroundResource(R.drawable.prizeorangebk);
			}else{
				holder.area_it_tx.setBackgroundDrawable(holder.defaultAreaBk);
			}
			holder.area_it_tx.setText(prize.getState());
			holder.area_it_tx.setVisibility(View.VISIBLE);
			holder.tunerr_im.setVisibility(View.VISIBLE);
		}else{
			holder.area_it_tx.setVisibility(View.GONE);
			holder.tunerr_im.setVisibility(View.GONE);
		}
			holder.company_it_tx.setText(prize.getRemarks());	
			holder.time_it_tx.setText(prize.getTime());
			

		return convertView;
	}
	class ViewHolder{
		LinearLayout intent_linear;
		TextView apartment_it_tx,
			area_it_tx,company_it_tx,time_it_tx,tunerr_im;
		/**
		 * Background the status label had when inflated, reapplied for every state except "未领取".
		 */
		Drawable defaultAreaBk;
	}

}
