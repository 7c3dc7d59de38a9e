/*
 * Compresses a bitmap to JPEG bytes for a share thumbnail, lowering the quality step by step until
 * the bytes fit in 32 KB.
 */
package com.mobile.cloudcubic.pay.wechatpay.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具
 */
public class Util {

    /**
     * 位图转字节数组（微信缩略图），按 JPEG 压缩并逐步降低质量使其不超过 32K；needRecycle 为 true 时回收原图
     */
    public static byte[] bmpToByteArray1(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Quality goes 100, 90 and so on down to 10, so there are at most nine retries; if quality
        // 10 is still over 32 KB, those bytes are returned as they are.
        while (output.toByteArray().length > 32 * 1024 && quality > 10) {
            output.reset();
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        // The bitmap is recycled only after the last compress, because a recycled bitmap can no
        // longer be compressed.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
