/*
 * Shows PicsItems images in a grid. The num mode given at construction, or 0 with the two-argument
 * constructor, picks the item layout and how each image URL is resolved. Each getView inflates a
 * new item view and loads the image through Universal Image Loader with memory and disk caching.
 * The launcher icon is shown while loading and on failure.
 */
package com.mobile.cloudcubic.information.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NoScrollGridAdapter extends BaseAdapter {
	/**
	 * Mode flag: 2 picks the home layout; 1 and 2 use the URL as given; every other value passes
	 * it through Utils.getImageFileUrl.
	 */
	private int num = 0;
	private ArrayList<PicsItems> datas;
	private Context ctx;
    public NoScrollGridAdapter(Context ctx,ArrayList<PicsItems> datas){
		this.ctx=ctx;
		this.datas=datas;
	}

    public NoScrollGridAdapter(Context ctx, ArrayList<PicsItems> datas, int num) {
        this.ctx = ctx;
        this.datas = datas;
        this.num = num;
    }

    @Override
	public int getCount() {
		// A null list gives an empty grid instead of throwing.
		return null == datas ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every bind inflates and looks up a new view.
        View view = null;
        if (num == 2) {
            view = View.inflate(ctx, R.layout.home_housede_item_gridview, null);
        } else {
            view = View.inflate(ctx, R.layout.mation_decore_item_gridview,null);
        }
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
		// the cost of transparency.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Modes 1 and 2 already carry full image URLs
        if (num == 1 || num == 2) {
            ImageLoader.getInstance().displayImage(datas.get(position).getImg_url(), imageView, options);
        } else {
            ImageLoader.getInstance().displayImage(
                    Utils.getImageFileUrl(datas.get(position).getImg_url()), imageView, options);
        }

		return view;
	}

	/**
	 * Shows a toast only when the view is the grid image and returns false so the touch is not
	 * consumed.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		if (view.getId() == R.id.iv_image) {
			ToastUtils.showShortToast(ctx, "请求服务器失败！");
		}		
		return false;
	}
}
