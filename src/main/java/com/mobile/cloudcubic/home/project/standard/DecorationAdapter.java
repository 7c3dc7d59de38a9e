/*
 * Shows one EntityDecoration per row with an image, a title and a summary, inflating the layout id
 * given at construction and reusing rows through a holder kept in the view tag. Rows are read from
 * the stored list each time they are drawn, so the owner changes that list and calls
 * notifyDataSetChanged to refresh.
 */
package com.mobile.cloudcubic.home.project.standard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class DecorationAdapter extends BaseAdapter {

	private List<EntityDecoration> entitylist;
	private LayoutInflater inflater;
	private int resourceId;

	public DecorationAdapter(Activity context, List<EntityDecoration> entities, int textViewResourceId) {
		entitylist = entities;
		resourceId = textViewResourceId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// A new row finds its views once and stores them in the holder; a recycled row takes them
		// back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			viewholder = new ViewHolder();
			viewholder.decorationimg = (ImageActi) convertView.findViewById(R.id.decoration_img);
			viewholder.decorationName = (TextView) convertView.findViewById(R.id.decoration_name);
			viewholder.decorationContent = (TextView) convertView.findViewById(R.id.decoration_content);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The image is loaded from urlHead, with the launcher icon drawable passed in as well.
		ImagerLoaderUtil.getInstance(viewholder.decorationimg.getContext()).displayMyImage(entitylist.get(position).urlHead,viewholder.decorationimg, R.drawable.ic_launcher);
		// Title and summary both go through Utils.isContentHtml before display.
		viewholder.decorationName.setText(Utils.isContentHtml(entitylist.get(position).dTitle));
		viewholder.decorationContent.setText(Utils.isContentHtml(entitylist.get(position).dContent));
		return convertView;
	}

	class ViewHolder {
		public ImageActi decorationimg;// 头像
		public TextView decorationName;// 名字
		public TextView decorationContent;// 描述内容
	}

}
