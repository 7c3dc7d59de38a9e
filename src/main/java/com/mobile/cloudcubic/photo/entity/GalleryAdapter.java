/*
 * Adapts a list of image paths for a grid; each cell's ImageView is kept in the row view's tag for
 * reuse. Paths starting with "/" are decoded here into bitmaps about 200 px in size, and every
 * other path, null included, goes to ImagerLoaderUtil with a default placeholder.
 */
package com.mobile.cloudcubic.photo.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * 已选图片的宫格适配器：本地路径直接缩小解码显示，网络地址交给ImagerLoaderUtil加载
 */
public class GalleryAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mPaths;
    private int mResourceId;

    /**
     * The list is stored as given, so changes made to it appear after notifyDataSetChanged.
     */
    public GalleryAdapter(Context context, List<String> paths, int resourceId) {
        mContext = context;
        mPaths = paths;
        mResourceId = resourceId;
    }

    @Override
    public int getCount() {
        return mPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // New rows are inflated from the given layout, which must contain gallery_item_img; reused
        // rows get their ImageView back from the tag without searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResourceId, parent, false);
            imageView = (ImageView) convertView.findViewById(R.id.gallery_item_img);
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }
        String path = mPaths.get(position);
        // A leading "/" marks a local file path; null and any other string go to the loader.
        if (path != null && path.startsWith("/")) {
            // Decoding runs on the calling thread each time a row is bound, with no caching.
            imageView.setImageBitmap(decodeThumbnail(path, 200));
        } else {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(path, imageView, R.drawable.defaultproject);
        }
        return convertView;
    }

    /** 按目标边长缩小解码本地图片 */
    private static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the width and height, without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while both sides would stay at or above size; a 4000×3000 file with
        // size 200 stops at 8, giving 500×375, since 16 would make the short side 187. An
        // unreadable file reports −1 for both sides, so the sample stays 1.
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
