/*
 * Renders a ranking table as a list whose row 0 is a header of sortable columns and whose later
 * rows each show one entry of designlist. Every row is a GridViewScroll with colCount columns: the
 * header binds SignCnDesignRankSortAdapter over currlist, and value rows bind
 * SignCnDesignRankValueAdapter over that entry's currency list. A tap on a sortable header cell
 * either flips that column's direction or moves the sort to it. It then reports the new order
 * through the DataSort listener, rewrites the flags in currlist and calls notifyDataSetChanged so
 * the header arrows are redrawn.
 */
package com.mobile.cloudcubic.home.board.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.List;

/**
 * 部门排名
 */
public class SignCnDesignRankListAdapter extends BaseAdapter {
	private List<SignCnDesignRankList> designlist;
	private LayoutInflater inflater;
	private Activity mContext;
	private int resourceId;
	/**
	 * Index in currlist of the column currently sorted; it is replaced by the tapped index when
	 * the sort moves to another column.
	 */
	private int isCurrent;
	private int colCount; // 每行显示的条目数
	/**
	 * Header cells; their isSort, isTrue and isUpDown flags are read by the sort adapter and
	 * rewritten by header taps.
	 */
	private List<SignCnDesignRankList.Currency> currlist;

	public SignCnDesignRankListAdapter(Activity mContext,
			List<SignCnDesignRankList> roomlist, int resourceId, int isCurrent,
			int x, List<SignCnDesignRankList.Currency> vlist) {
		this.designlist = roomlist;
		this.mContext = mContext;
		this.resourceId = resourceId;
		this.isCurrent = isCurrent;
		colCount = x;
		currlist = vlist;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Entry i of designlist is shown at position i + 1, so an empty list still yields the single
	 * header row.
	 */
	@Override
	public int getCount() {
		// 第一行为排序表头
		return designlist.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return designlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.grid = (GridViewScroll) convertView
					.findViewById(R.id.board_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.grid.setNumColumns(colCount);
		// The cast requires the grid's parent in the row layout to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.grid.getLayoutParams();
		// Width is computed with integer division first: a dynamicWidth of 1080 and 7 columns
		// gives 1080 / 5 * 7 = 1512 px, plus 30 dp converted to pixels.
		params.width = (DynamicView.dynamicWidth(mContext) / 5 * colCount)
				+ ViewUtils.dip2px(mContext, 30.0F);
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		holder.grid.setLayoutParams(params);

		if (position == 0) {
			holder.grid.setBackgroundColor(mContext.getResources().getColor(
					R.color.wuse34));
			SignCnDesignRankSortAdapter vadapter = new SignCnDesignRankSortAdapter(
					mContext, currlist, R.layout.home_board_signcn_design_sorlt_item);
			holder.grid.setAdapter(vadapter);
			holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parentView, View itemView,
						int index, long id) {
					if (position == 0) {
						SignCnDesignRankList.Currency cu = currlist.get(index);
						// Only columns with isSort 1 react; a tap on any other cell does nothing
						// and triggers no redraw.
						if (cu.isSort == 1) {
							if (cu.isTrue == 1) {// 如果次列为当前排序列
								// Toggle: ascending (1) becomes descending (2) and descending
								// becomes ascending; any other isUpDown value leaves the order
								// unchanged.
								if (cu.isUpDown == 1) {
									sortlistener.Descending(cu.pinyin, cu.value);
									cu.setIsUpDown(2);
								} else if (cu.isUpDown == 2) {// 如果次列当前为降序
									sortlistener
											.Ascending(cu.pinyin, cu.value);
									cu.setIsUpDown(1);
								}
							} else { // 如果次列不是为当前排序列
								// A newly chosen column always starts descending, and the previous
								// column at isCurrent is cleared to 0/0 so only one column carries
								// the current-sort flags.
								sortlistener.Descending(cu.pinyin, cu.value);
								cu.setIsTrue(1);
								cu.setIsUpDown(2);
								SignCnDesignRankList.Currency old = currlist.get(isCurrent);
								old.setIsTrue(0);
								old.setIsUpDown(0);
								currlist.set(isCurrent, old);
								isCurrent = index;
							}
							// Redrawing rebuilds row 0 with a new sort adapter, so the arrows
							// follow the updated flags.
							notifyDataSetChanged();
						}
					}
				}
			});
		} else {
			holder.grid.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
			// Removes a header click listener that a recycled view may still carry.
			holder.grid.setOnItemClickListener(null);
			SignCnDesignRankValueAdapter valueAdapter = new SignCnDesignRankValueAdapter(
					mContext, designlist.get(position - 1).currency,
					R.layout.home_board_signcn_design_text_item);
			holder.grid.setAdapter(valueAdapter);
		}
		return convertView;
	}

	class ViewHolder {
		GridViewScroll grid;
	}

	/**
	 * The adapter only tracks header flags and never reorders designlist; the listener receives
	 * the tapped column's pinyin and value and does the reordering.
	 */
	public interface DataSort {
		void Ascending(String pinyin, String value);

		void Descending(String pinyin, String value);
	}

	private DataSort sortlistener;

	public void setSortListener(DataSort dataSort) {
		sortlistener = dataSort;
	}

}
