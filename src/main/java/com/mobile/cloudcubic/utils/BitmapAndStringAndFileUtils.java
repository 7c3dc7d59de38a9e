/*
 * Shrinks an image file for upload in three steps. A power-of-two subsample is applied while
 * decoding, then an exact scale brings the longest side to at most 1280 px. Last, JPEG compression
 * lowers its quality until the bytes fit 500 KB, and compressPics Base64-encodes the result of
 * qiNiuCompressPics.
 */
package com.mobile.cloudcubic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 上传前压缩图片：得到Base64字符串或字节
 */
public class BitmapAndStringAndFileUtils {

    /**
     * 压缩后的最长边（像素）
     */
    private static final int MAX_SIDE = 1280;
    /**
     * 压缩后的最大字节数
     */
    private static final int MAX_BYTES = 500 * 1024;

    /**
     * 压缩图片并转为Base64字符串，失败时为空字符串
     */
    public static String compressPics(String path) {
        byte[] bytes = qiNiuCompressPics(path);
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        // Base64.DEFAULT breaks the encoded output into lines.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 压缩图片为JPEG字节，失败时为空数组
     */
    public static byte[] qiNiuCompressPics(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int inSampleSize = 1;
            int longest = Math.max(options.outWidth, options.outHeight);
            // For a 5000×3000 image, 5000 > 2560 gives a sample size of 2 and 2500 does not, so
            // the image decodes at 2500×1500 and is then scaled by 1280/2500 to 1280×768.
            while (longest / inSampleSize > MAX_SIDE * 2) {
                inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // A missing or unreadable file leaves the bounds at -1, the loop is skipped and this
            // decode returns null.
            if (bitmap == null) {
                return new byte[0];
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (Math.max(w, h) > MAX_SIDE) {
                float scale = (float) MAX_SIDE / Math.max(w, h);
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
                // createScaledBitmap can return the same bitmap, which must not be recycled before
                // compressing.
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Quality steps through 90, 80, … 30, at most seven tries; if 30 is still above the
            // limit those bytes are returned anyway.
            while (baos.size() > MAX_BYTES && quality > 30) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            bitmap.recycle();
            return baos.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
            return new byte[0];
        }
    }
}
