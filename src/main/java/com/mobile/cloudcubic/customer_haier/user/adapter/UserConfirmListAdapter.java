/*
 * Shows one row per EntityDecoration entry, with a head image, a title and content passed through
 * Utils.isContentHtml, a name and a time. getView inflates the constructor's layout only when no
 * recycled row is given. It keeps the five views in a ViewHolder set as the row's tag and refills
 * every one of them on each call, so nothing from a previous item survives. The image view is
 * hidden when urlHead is null or empty.
 */
package com.mobile.cloudcubic.customer_haier.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.standard.EntityDecoration;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * Description：确定列表adapter
 */
public class UserConfirmListAdapter extends BaseAdapter {
	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private int resourceId;
	/**
	 * Kept by reference, so size and rows always reflect the caller's current list.
	 */
	private List<EntityDecoration> entitylist;

	/**
	 * 构造函数
	 *
	 * @param mContext
	 * @param entitylist
	 * @param resourceId
	 */

	public UserConfirmListAdapter(Activity mContext, List<EntityDecoration> entitylist, int resourceId) {
		this.entitylist = entitylist;
		this.resourceId = resourceId;
		/* 实例化一个导入布局 */
		inflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return entitylist.size();
	}

	@Override
	public Object getItem(int position) {
		return entitylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position serves as the id, so ids shift if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		// 自定义视图
		ViewHolder listItemView;
		// Lookups run only for freshly inflated rows; recycled rows get their holder back from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);

			listItemView = new ViewHolder();
			listItemView.decorationimg = (ImageView) convertView
					.findViewById(R.id.decoration_img);
			listItemView.decorationName = (TextView) convertView
					.findViewById(R.id.decoration_name);
			listItemView.decorationContent = (TextView) convertView
					.findViewById(R.id.decoration_content);
			listItemView.name = (TextView) convertView
					.findViewById(R.id.name_tx);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.time_tx);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ViewHolder) convertView.getTag();
		}

		// The image load is requested even for an empty urlHead; the check below then decides
		// visibility, and setting both GONE and VISIBLE keeps a recycled row from inheriting the
		// previous item's state.
		ImagerLoaderUtil.getInstance(listItemView.decorationimg.getContext()).displayMyImage(entitylist.get(position).urlHead, listItemView.decorationimg,R.drawable.ic_launcher);
		if (TextUtils.isEmpty(entitylist.get(position).urlHead)) {
			listItemView.decorationimg.setVisibility(View.GONE);
		} else {
			listItemView.decorationimg.setVisibility(View.VISIBLE);
		}
		listItemView.decorationName.setText(Utils.isContentHtml(entitylist.get(position).dTitle));
		listItemView.decorationContent.setText(Utils.isContentHtml(entitylist.get(position).dContent));
		listItemView.name.setText(entitylist.get(position).name);
		listItemView.time.setText(entitylist.get(position).time);
		return convertView;
	}

	/**
	 * One row's views, built once per inflation and stored as that row's tag.
	 */
	class ViewHolder {
		ImageView decorationimg;
		TextView decorationName;
		TextView decorationContent;
		TextView name;
		TextView time;
	}
}
