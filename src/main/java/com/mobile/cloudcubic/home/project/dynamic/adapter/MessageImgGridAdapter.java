/*
 * Shows a list of image items as square thumbnails in a grid. Each thumbnail is a third of the
 * space left after subtracting the margins, an icon width and two gaps from the screen width. The
 * size is computed only when a row view is first inflated. Recycled views keep their layout and
 * only reload the image for the new position.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;

public class MessageImgGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;       //视图容器  
	private Context context;
	private ArrayList<PicsItems> imageRows;
	public MessageImgGridAdapter(Context context, ArrayList<PicsItems> imageRows) {
		this.context = context;
		this.imageRows = imageRows;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing instead of throwing.
		return imageRows==null?0:imageRows.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder tag;
		// A new view is inflated only when none is recycled. The sizing and the holder tag are set
		// up once here and reused afterwards.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null);
			tag = new MessageImgGridAdapter.ViewHolder();
			tag.imageView = (ImageView) convertView.findViewById(R.id.indiv_img);
			int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
			Log.i("TAG", screenHeight + "屏幕的宽高:" + screenWidth);
			int margin_left =(int) context.getResources().getDimension(R.dimen.grid_left);
			int margin_right = (int) context.getResources().getDimension(R.dimen.grid_right);
			int icon = (int) context.getResources().getDimension(R.dimen.follow_up_w);
			int grid_h = (int) context.getResources().getDimension(R.dimen.grid_h);
			//减去左右边距、图标宽度和两个图片间距后三等分
			int width = (screenWidth - icon - margin_left - margin_right - grid_h * 2) / 3;
			// The thumbnail is square. For example, a 1080-pixel screen with icon 100, margins 30
			// and 30, and gap 10 gives (1080-100-30-30-20)/3 = 300 pixels. The params type assumes
			// the image's parent is a RelativeLayout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,width);
			tag.imageView.setLayoutParams(params);
			convertView.setTag(tag);
		}else {
			tag = (ViewHolder) convertView.getTag();
		}
		// The image is loaded from the item's URL on every call, recycled views included, so a
		// reused cell shows the picture for its new position.
		ImageFileIconUtils.mImageViewMainIcon(context,imageRows.get(position).getImg_url(),tag.imageView);
		return convertView;
	}


	class ViewHolder {
		public ImageView imageView;
	}
}
