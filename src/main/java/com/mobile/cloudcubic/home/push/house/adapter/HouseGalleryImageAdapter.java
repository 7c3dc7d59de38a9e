/*
 * Feeds image URLs to a small grid, showing at most the first three and loading each one through
 * Universal Image Loader at a fixed cell size. HousingReAdapter creates one per post row, with
 * square cells and a loading-failure drawable.
 */
package com.mobile.cloudcubic.home.push.house.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.DynamicView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HouseGalleryImageAdapter extends BaseAdapter {

    private String[] general; // 数据源
    private Activity mContext; // 上下文
    private LayoutInflater inflater;// 加载布局
    private int resourceId; // 布局ID
    /**
     * width and height size each image cell; draw is the drawable shown when loading fails.
     */
    private int width, height, draw; // 设置图片显示大小

    public HouseGalleryImageAdapter(Activity mContext, String[] general, int resourceId, int width, int height, int draw) {
        this.mContext = mContext;
        this.general = general;
        this.width = width;
        this.height = height;
        this.draw = draw;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caps the grid at three cells: an array of five URLs gives 3, an array of two gives 2.
     * Positions past the third are never requested, although the array still holds them.
     */
    @Override
    public int getCount() {
        if (general.length > 3) {
            return 3;
        } else {
            return general.length;
        }
    }

    @Override
    public Object getItem(int position) {
        return general[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ImageView gallery_item_img = null;

        if (view == null) {
            view = inflater.inflate(resourceId, null);
            gallery_item_img = view.findViewById(R.id.gallery_item_img);
            // Size is applied only when a view is inflated; recycled views already carry it.
            DynamicView.dynamicSizeLinear(width, height, gallery_item_img);
            ViewHolder holde = new ViewHolder(gallery_item_img);
            view.setTag(holde);

        } else {
            ViewHolder holde = (ViewHolder) view.getTag();
            gallery_item_img = holde.gallery_item_img;
        }
        // Loads on every bind, so a recycled view shows the image of its new position.
        gallery_item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Built anew on every bind: memory cache off, disk cache on, and RGB_565, which uses two
        // bytes per pixel instead of ARGB_8888's four.
        DisplayImageOptions	options = new DisplayImageOptions.Builder().showImageOnFail(draw).cacheInMemory(false)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // getItem returns the raw array element, which is turned into the URL string here.
        ImageLoader.getInstance().displayImage(String.valueOf(getItem(position)), gallery_item_img, options);

        return view;
    }

    /**
     * Holds the single image view so that recycled cells skip findViewById.
     */
    class ViewHolder {
        ImageView gallery_item_img;

        public ViewHolder(ImageView gallery_item_img) {
            this.gallery_item_img = gallery_item_img;

        }
    }
}
