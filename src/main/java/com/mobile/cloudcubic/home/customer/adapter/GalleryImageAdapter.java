/*
 * Shows an array of image URLs as fixed-size thumbnails in a grid, one cell per string. Cell size
 * and the failure drawable come from the constructor, so all cells of one adapter share them. Each
 * bind asks the Universal Image Loader singleton to load that cell's URL into its ImageView.
 */
package com.mobile.cloudcubic.home.customer.adapter;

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

/**
 * 画廊布局适配器
 */
public class GalleryImageAdapter extends BaseAdapter {
    /**
     * Image URLs; getCount and getItem index into it directly, so it must not be null.
     */
    private String[] general;
    private Activity mContext;
    private LayoutInflater inflater;
    private int width;
    private int height;
    private int draw;
    private int resourceId;

    public GalleryImageAdapter(Activity context, String[] str, int resourceId, int width, int height, int draw) {
        this.mContext = context;
        this.general = str;
        this.width = width;
        this.height = height;
        this.draw = draw;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return general.length;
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
    public View getView(int positon, View convertView, ViewGroup parent) {
        ImageView gallery_item_img = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
            // Sizing is applied only when a cell is first inflated, and reused cells keep it; this
            // holds because width and height stay fixed for the adapter's lifetime.
            DynamicView.dynamicSizeLinear(width, height, gallery_item_img);
            viewHolder = new ViewHolder(gallery_item_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            gallery_item_img = viewHolder.gallery_item_img;
        }
        gallery_item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Images are cached on disk but not in memory and are decoded as RGB_565, which uses two
        // bytes per pixel instead of the four used by ARGB_8888; a failed load shows the drawable
        // passed in as draw.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(draw)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        //加载URL
        ImageLoader.getInstance().displayImage(String.valueOf(getItem(positon)), gallery_item_img, options);
        return convertView;
    }

    class ViewHolder {
        ImageView gallery_item_img;

        public ViewHolder(ImageView gallery_item_img) {
            this.gallery_item_img = gallery_item_img;
        }
    }
}
