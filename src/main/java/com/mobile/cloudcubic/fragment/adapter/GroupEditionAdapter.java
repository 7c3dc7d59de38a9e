/*
 * Feeds a list view from a caller-owned list of GroupEdition entries. Each entry gets one row
 * showing its company text and a check mark while ischeck is set. Rows are inflated once and
 * reused through a ViewHolder kept in the view tag. getView only reads the entries, so the
 * selection state lives in the entries themselves.
 */
package com.mobile.cloudcubic.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.GroupEdition;

import java.util.List;

/**
 * 单选列表适配器（公司、流程等）：显示名称，选中的条目打勾
 */
public class GroupEditionAdapter extends BaseAdapter {
	/**
	 * Must contain edition_name_tx and edition_check_img; otherwise the lookups in getView give
	 * null and binding fails.
	 */
	private int resourceId;// 创建时传入的条目布局
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so the caller's later edits to this list show after
	 * notifyDataSetChanged.
	 */
	private List<GroupEdition> editions;

	public GroupEditionAdapter(Context context, int _resourceId, List<GroupEdition> editions) {
		resourceId = _resourceId;
		inflater = LayoutInflater.from(context);
		this.editions = editions;
	}

	@Override
	public int getCount() {
		return editions.size();
	}

	@Override
	public Object getItem(int position) {
		return editions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.edition_name_tx);
			holder.check = (ImageView) convertView.findViewById(R.id.edition_check_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupEdition edition = editions.get(position);
		holder.name.setText(edition.company);
		// INVISIBLE rather than GONE keeps the check mark's space, so names stay aligned whether
		// or not a row is checked.
		holder.check.setVisibility(edition.ischeck ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		ImageView check;
	}
}
