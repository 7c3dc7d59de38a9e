/*
 * Fills a list with rectification records, one row per entry in the list passed in, showing
 * status, title, content, category and time. Rows are inflated once and reused through a
 * ViewHolder kept in the view's tag. Each call of getView resets every field it sets, so values
 * from an earlier row cannot leak into a reused one.
 */
package com.mobile.cloudcubic.home.project.rectification.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.rectification.entity.Rectification;

import java.util.List;

public class RectificationNewAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied; getCount reads its size on every call, so changes made to the
	 * list show on the next refresh.
	 */
	private List<Rectification> datas;
	private Context mContext;

	public RectificationNewAdapter(Context context, List<Rectification> data) {
		mContext = context;
		datas = data;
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
	public View getView(int position, View conView, ViewGroup parent) {
		ViewHolder holder = null;
		if (conView == null) {
			holder = new ViewHolder();
			conView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_project_rectification_list_new_item, null);
			holder.name = conView.findViewById(R.id.order_name);
			holder.status = conView.findViewById(R.id.order_status);
			// The layout's own colours are saved once, when the row is inflated, so the fallback
			// below can put them back.
			holder.statusColors = holder.status.getTextColors();
			holder.title = conView.findViewById(R.id.order_title);
			holder.type = conView.findViewById(R.id.order_type);
			holder.company_layout = conView.findViewById(R.id.company_layout);
			holder.time = conView.findViewById(R.id.order_time);
			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}
		holder.status.setText(datas.get(position).statusStr);
		// The status colour is set when present; otherwise the layout's original colour is
		// restored so a recycled row does not keep the previous row's colour.
		if(!TextUtils.isEmpty(datas.get(position).color)){
			// Color.parseColor expects a form such as "#RRGGBB" and throws
			// IllegalArgumentException for text it cannot parse.
			holder.status.setTextColor(Color.parseColor(datas.get(position).color));
		}else{
			holder.status.setTextColor(holder.statusColors);
		}
		holder.name.setText(datas.get(position).title);
		holder.title.setText(datas.get(position).content);
		holder.type.setText(datas.get(position).categoryname);
		holder.time.setText(datas.get(position).add_time);
		// The company block is shown only when content is non-empty. Both branches set visibility,
		// so a reused row hidden earlier becomes visible again.
		if(TextUtils.isEmpty(datas.get(position).content)){
			holder.company_layout.setVisibility(View.GONE);
		}else{
			holder.company_layout.setVisibility(View.VISIBLE);
		}
		return conView;
	}

	/**
	 * Caches the row's views and its default status colours so they are looked up only once, when
	 * the row is first inflated.
	 */
	private class ViewHolder {
		TextView title;
		TextView name;
		TextView status;
		ColorStateList statusColors;
		TextView type;
        TextView time;
		LinearLayout company_layout;
	}

}
