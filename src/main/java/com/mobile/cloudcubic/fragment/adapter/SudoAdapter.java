/*
 * Supplies a fixed number of grid cells, filling each one from the HomeModular at the same
 * position and leaving cells past the end of that list blank. Each cell's views are cached in a
 * ViewHolder tag and reused, so every binding sets or clears each view it shows. A module with a
 * positive dataCount shows a badge whose background depends on how many digits the count has.
 */
package com.mobile.cloudcubic.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.HomeModular;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 九宫格适配器
 */
public class SudoAdapter extends BaseAdapter {
	private int resourceId;// 得到创建SudoAdapter时传入的布局
	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private ArrayList<HomeModular> modulars;
	/**
	 * Cell count reported to the grid, independent of modulars.size(); modulars must not be null,
	 * since getView reads its size.
	 */
	private int count;

	/**
	 * The count sets how many cells the grid shows and can be larger than the list of modules.
	 * Cells past the end of the list are inflated and shown empty.
	 */
	public SudoAdapter(Context context, int _resourceId, ArrayList<HomeModular> modulars, int count) {
		resourceId = _resourceId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.modulars = modulars;
		this.count = count;

	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the module at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 判断是否填充过布局
		if (convertView == null) {
			// Inflated with no parent, so the cell's root layout parameters come from the grid,
			// not from the layout file.
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.homerela = (RelativeLayout) convertView.findViewById(R.id.home_item_rela);
			holder.img = (ImageView) convertView.findViewById(R.id.img_sudo_item);
			holder.name = (TextView) convertView.findViewById(R.id.text_sudo_item);
			holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions beyond modulars.size() are cleared, so a recycled cell shows no data from an
		// earlier position.
		if (position < modulars.size()) {
            HomeModular modular = modulars.get(position);
            // The icon is set by passing the module's iconStr and the target view to
            // HomeJudgmentIcon.
            HomeJudgmentIcon.setCloudCubicIcon(holder.img.getContext(), modular.iconStr, holder.img);
            holder.name.setText(modular.name);
            // Badge background by digit count: 1 to 9 uses raoit_1, 10 to 99 uses raoit_2, 100 and
            // up uses raoit_3; for example, 42 takes raoit_2. A count of zero or less hides the
            // badge.
            if (modular.dataCount > 0) {
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(modular.dataCount + "");
                if (modular.dataCount > 9 && modular.dataCount < 100) {
                	holder.count.setBackgroundDrawable(holder.count.getContext().getResources().getDrawable(R.drawable.raoit_2)); //两位
				} else if (modular.dataCount > 99) {
                    holder.count.setBackgroundDrawable(holder.count.getContext().getResources().getDrawable(R.drawable.raoit_3)); //多位
                } else {
                    holder.count.setBackgroundDrawable(holder.count.getContext().getResources().getDrawable(R.drawable.raoit_1)); //一位
                }
			} else {
				holder.count.setVisibility(View.GONE);
			}
		} else {
			holder.img.setImageDrawable(null);
			holder.name.setText("");
			holder.count.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder implements Serializable {

		TextView count;
		ImageView img;
		TextView name;
		RelativeLayout homerela;
	}

}
