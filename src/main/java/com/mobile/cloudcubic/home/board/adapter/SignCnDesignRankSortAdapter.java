/*
 * Renders the header cells of the ranking table, one per Currency, each showing its value text
 * between an up and a down arrow view. Text colour and arrow drawables come from three flags
 * applied in order: isSort picks the base colour, isTrue marks the current sort column, and
 * isUpDown sets the direction. SignCnDesignRankListAdapter builds this adapter for its row 0 and
 * rewrites the flags when a cell is tapped.
 */
package com.mobile.cloudcubic.home.board.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.util.List;

public class SignCnDesignRankSortAdapter extends BaseAdapter{
	private List<SignCnDesignRankList.Currency> currList;
	private LayoutInflater inflater;
	private Activity mContext;
	private int resourceId;
	public SignCnDesignRankSortAdapter(Activity mContext,List<SignCnDesignRankList.Currency> clist,int resourceId) {
		this.currList=clist;
		this.mContext=mContext;
		this.resourceId=resourceId;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return currList.size();
	}

	@Override
	public Object getItem(int position) {
		return currList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(resourceId, null);
			holder=new ViewHolder();
			holder.sorltUpView=convertView.findViewById(R.id.sorlt_up_view);
			holder.sorlt_tx=(TextView) convertView.findViewById(R.id.sorlt_tx);
			holder.sorltDownView=convertView.findViewById(R.id.sorlt_down_view);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Sortable columns get wuse377 text and the rest the gray label colour; the current sort
		// column overrides this below.
		if (currList.get(position).isSort==1) {
			holder.sorlt_tx.setTextColor(mContext.getResources().getColor(R.color.wuse377));
		}else {
			holder.sorlt_tx.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
		}
		
		
		// This block always sets both arrow views, so a recycled cell never keeps arrows from
		// another column; non-current columns end up with both arrows transparent.
		if(currList.get(position).isTrue==1){// 当前排序
			holder.sorltUpView.setBackgroundResource(R.drawable.icon_upsort_alpah);
			holder.sorltDownView.setBackgroundResource(R.drawable.icon_downsort);
			holder.sorlt_tx.setTextColor(mContext.getResources().getColor(R.color.wuse37));
		}else{
			holder.sorltUpView.setBackgroundResource(R.drawable.transparent);
			holder.sorltDownView.setBackgroundResource(R.drawable.transparent);
		}
		
		// Applied after the isTrue block so the direction wins; with isUpDown 0 the drawables from
		// the previous step stay, and 2 gives the same pair the isTrue block already set.
		if(currList.get(position).isUpDown==1){// 升序
			holder.sorltUpView.setBackgroundResource(R.drawable.icon_upsort);
			holder.sorltDownView.setBackgroundResource(R.drawable.icon_downsort_alpah);
		}else if(currList.get(position).isUpDown==2){
			holder.sorltUpView.setBackgroundResource(R.drawable.icon_upsort_alpah);
			holder.sorltDownView.setBackgroundResource(R.drawable.icon_downsort);
		}
		
		holder.sorlt_tx.setText(currList.get(position).value);
		return convertView;
	}

	
	class ViewHolder {
		View sorltUpView;
		TextView sorlt_tx;
		View sorltDownView;
	}
}
