/*
 * Builds square bitmap marker icons from drawable resources, sized relative to DynamicView's
 * width.
 */
package com.mobile.cloudcubic.home.push.decoration.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.mobile.cloudcubic.utils.DynamicView;

/**
 * 地图标记工具
 */
public class AMapUtil {

    /**
     * 选中标记图标：把图片资源缩成边长为屏幕宽度13.5%的正方形位图
     */
    public static Bitmap convertResToBmMarke(Context context, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        // If dynamicWidth returns 1080, each side is (int)(0.135 × 1080) = 145 pixels.
        // inSampleSize 2 first decodes at half resolution, and extractThumbnail then centre-crops
        // to that square.
        int size = (int) (0.135f * DynamicView.dynamicWidth(context));
        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(context.getResources(), id, options), size, size);
    }
}
