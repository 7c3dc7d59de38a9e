/*
 * Binds a grid of module tiles from parallel arrays indexed by position and sends taps back
 * through the IsClick callback. The mode string picks the tile style. In mode "A" each tile shows
 * an add or already-present marker, and tapping that marker offers an unselected module through
 * AddClick. In any other mode a tile shows an item background and a count badge, and in mode "C" a
 * tile tap reports its position through click. A long press on any tile asks the listener to
 * switch to mode "A", and setOnClick must be called before the user interacts, since the handlers
 * use the listener without a null check.
 */
package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.fragment.adapter.HomeJudgmentIcon;

import java.io.Serializable;

/**
 * 功能：模块使用类
 */

public class ModularAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnClickListener {
	private Context mContext;
	private int resourceId; // 布局文件
	private LayoutInflater inflater;
	/**
	 * ids, dataIds, menucode, pics, names, isSelect and dataCount are parallel: entry i of each
	 * describes the module at position i, so each must be at least as long as names, whose length
	 * sets the count.
	 */
	private int[] ids, dataIds;
	private String[] menucode;
	private String[] pics, names;
	private int[] isSelect, dataCount;
	private int count;
	/**
	 * Mode string compared against "A" and "C"; it must be non-null because getView, onClick and
	 * onLongClick all call equals on it.
	 */
	private String name;

	public ModularAdapter(Context context, int resourceId, int[] ids, int[] dataIds, String[] menucode, String[] pics, String[] names, int[] isSelect, int count, String name, int[] dataCount) {
		mContext = context;
		this.resourceId = resourceId;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ids = ids;
		this.dataCount = dataCount;
		this.dataIds = dataIds;
		this.menucode = menucode;
		this.pics = pics;
		this.isSelect = isSelect;
		this.count = count;
		this.names = names;
		this.name = name;
	}

	@Override
	public int getCount() {
		// A null names array gives an empty grid, and then none of the other arrays is read.
		return this.names == null ? 0 : this.names.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than module data; callers index the arrays with it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(this.resourceId, null);
			holder = new ViewHolder();
			holder.homerela = (RelativeLayout) convertView.findViewById(R.id.home_item_rela);
			holder.img_rela = (RelativeLayout) convertView.findViewById(R.id.img_rela);
			holder.img = (ImageView) convertView.findViewById(R.id.img_sudo_item);
			holder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
			holder.name = (TextView) convertView.findViewById(R.id.text_sudo_item);
			holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			// The holder is stored on the view so recycled tiles skip the lookups; the branches
			// below reset visibility, background and listeners because a recycled view may still
			// carry state from another position.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeJudgmentIcon.setCloudCubicIcon(mContext,pics[position], holder.img);
		holder.name.setText(names[position]);
		holder.homerela.setOnLongClickListener(this);
		if (name.equals("A")) {
			holder.img_rela.setVisibility(View.VISIBLE);
			holder.homerela.setBackgroundResource(R.drawable.home_modular);
			// isSelect 1 marks a module already present; any other value shows the add icon, but
			// only 0 makes the marker tap do anything in onClick.
			if (isSelect[position] == 1) {
				holder.img_item.setBackgroundResource(R.drawable.icon_already_exist_nor);
			} else {
				holder.img_item.setBackgroundResource(R.drawable.icon_home_adjunction_nor);
			}
			// The position travels in the view tag so the shared onClick can index the arrays.
			holder.img_rela.setTag(position);
			holder.img_rela.setOnClickListener(this);
			holder.count.setVisibility(View.GONE);
		} else {
			holder.img_rela.setVisibility(View.GONE);
			holder.homerela.setBackgroundResource(R.drawable.home_itembg);
			holder.homerela.setTag(position);
			holder.homerela.setOnClickListener(this);

			// The badge background follows the digit count: 5 uses raoit_1, 42 uses raoit_2 and
			// 150 uses raoit_3, while zero or a negative count hides the badge.
			if (dataCount[position] > 0) {
				holder.count.setVisibility(View.VISIBLE);

				holder.count.setText(dataCount[position] + "");
				if (dataCount[position] > 9 && dataCount[position] < 100) {
					holder.count.setBackgroundDrawable(holder.count.getContext().getResources().getDrawable(R.drawable.raoit_2));
				} else if (dataCount[position] > 99) {
					holder.count.setBackgroundDrawable(holder.count.getContext().getResources().getDrawable(R.drawable.raoit_3));
				} else {
					holder.count.setBackgroundDrawable(holder.count.getContext().getResources().getDrawable(R.drawable.raoit_1));
				}

			} else {
				holder.count.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder implements Serializable {
		RelativeLayout homerela, img_rela;
		ImageView img;
		ImageView img_item;
		TextView name;
		TextView count;
	}

	@Override
	public boolean onLongClick(View v) {//此处长按事件的传参其实没有太大作用
		// Both branches send "A", so every long press requests mode A whatever the current mode
		// is.
		if (name.equals("C")) {
			onClickListener.IsClickc("A");// 变更模块拖动
		} else {
			onClickListener.IsClickc("A");// 变更模块拖动
		}
		notifyDataSetChanged();
		return false;
	}

	private IsClick onClickListener;

	public void setOnClick(IsClick onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; both ids belong to views bound in getView, where the tapped
		// view's tag holds its position.
		switch (v.getId()) {
			case R.id.home_item_rela: {
				// Tile taps are reported only in mode C; in the other non-A modes the listener is
				// installed but does nothing.
				if (name.equals("C")) {
					int tag2 = (int) v.getTag();
					onClickListener.click(tag2);

				}
			}
			break;
			case R.id.img_rela: {
				int tag = (int) v.getTag();
				// Already-present modules (isSelect 1) ignore the tap; after AddClick the grid is
				// redrawn, so any change the listener makes to the arrays passed in shows up.
				if (isSelect[tag] == 0) {
					onClickListener.AddClick(ids[tag], dataIds[tag], menucode[tag], names[tag], pics[tag], tag);
					notifyDataSetChanged();// 添加
				}
			}
			break;
		}

	}

	/**
	 * Host callbacks: IsClickc carries a mode request, AddClick passes every field of the tapped
	 * module plus its position, and click passes the tapped position.
	 */
	public interface IsClick {
		void IsClickc(String str);

		void AddClick(int id, int dataId, String menucode, String name, String picture, int position);

		void click(int position);
	}
}
