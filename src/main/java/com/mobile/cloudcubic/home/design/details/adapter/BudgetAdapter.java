/*
 * Binds a list of Budget records to list rows, each showing type, date, name, an info line in the
 * item's own font colour, optional content, a file count and a three-column grid of the item's
 * imageRows. Rows are recycled through a ViewHolder kept as the view's tag, so every bind must
 * reset each field it sets. The context passed in must be an Activity, because getView casts it to
 * build the grid's DesignImgItemAdapter.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.Budget;

import java.util.List;

public class BudgetAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<Budget> lists;

	public BudgetAdapter(Context context, List<Budget> datas) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.lists = datas;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types pair with getItemViewType; both inflate the same layout, so the split
		// only decides which recycled views the list hands back for a position.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// An isNewData of 2 gives type 0; 0 or any negative value gives type 1.
		return lists.get(position).isNewData > 0 ? 0 : 1;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked to bind from it.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// Views are looked up once per inflated row; a recycled row gets its holder back from the
		// tag instead.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_design_details_fragment_budget_fragment_item, null);
			holder = new ViewHolder();
			holder.mBudgetType = (TextView) convertView.findViewById(R.id.design_type);
			holder.mBudgetTime = (TextView) convertView.findViewById(R.id.create_date);
			holder.mName =(TextView) convertView.findViewById(R.id.budget_name);
			holder.mNameinfo=(TextView) convertView.findViewById(R.id.measure_info);
			holder.mContent =(TextView) convertView.findViewById(R.id.measure_content);
			holder.gridlist=(RecyclerView) convertView.findViewById(R.id.listview_measure_rl);
			holder.findRela=(RelativeLayout) convertView.findViewById(R.id.find_file_rela);
			holder.mCount = (TextView) convertView.findViewById(R.id.file_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mBudgetType.setText(lists.get(position).budgetType);
		holder.mBudgetTime.setText(lists.get(position).createDate);
		holder.mName.setText(lists.get(position).budgetName);
		holder.mNameinfo.setText(lists.get(position).budgetInfo);
		// fontColor may arrive with or without a leading '#', which Color.parseColor requires, so
		// "ff0000" is sent as "#ff0000"; a value parseColor cannot read throws
		// IllegalArgumentException.
		if(lists.get(position).fontColor.contains("#"))
			holder.mNameinfo.setTextColor(Color.parseColor(lists.get(position).fontColor));
		else
			holder.mNameinfo.setTextColor(Color.parseColor("#"+lists.get(position).fontColor));
		// Visibility is set in both branches because a recycled row may still carry GONE from an
		// earlier item with empty content.
		if(lists.get(position).budgetContent.equals("")){
			holder.mContent.setVisibility(View.GONE);
		}else{
			holder.mContent.setVisibility(View.VISIBLE);
			holder.mContent.setText(lists.get(position).budgetContent);
		}
		// The count is wrapped in a fixed prefix and suffix.
		holder.mCount.setText("共" + lists.get(position).count + "个");
		// 图片
		// 首先要设置一个创建LayoutManager的类，我们展示的效果是Grid形式，所以调用GridLayoutManager类
		GridLayoutManager gridLayoutManager = new GridLayoutManager(context,3) {
			// The nested grid reports that it cannot scroll vertically, so it never scrolls by
			// itself inside the row.
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		// 然后调用setLayoutManager方法是设置给RecycerView
		holder.gridlist.setLayoutManager(gridLayoutManager);
		// 接着需要处理的就是两个最重要的类:Adapter 和 ViewHolder
		holder.gridlist.setAdapter(new DesignImgItemAdapter((Activity) context, lists.get(position).imageRows));
		return convertView;
	}

	/**
	 * Caches the row's child views found at inflation, so rebinding skips findViewById.
	 */
	class ViewHolder {
		public TextView mBudgetType ;
		public TextView mBudgetTime;
		public TextView mName ;
		public TextView mNameinfo ;
		public TextView mContent;
		public RecyclerView gridlist;
		public RelativeLayout findRela;
		public TextView mCount;
	}
}
