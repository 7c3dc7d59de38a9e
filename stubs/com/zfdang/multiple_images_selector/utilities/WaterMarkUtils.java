// Stand-in written for this project for com.zfdang.multiple_images_selector.utilities.WaterMarkUtils
// (multiple-images-selector library): scales bitmaps and draws watermark icons and texts onto a
// copy of a bitmap. Paddings and text sizes are in dp. Every method returns a new bitmap and
// leaves the one passed in untouched, so callers may recycle it.
package com.zfdang.multiple_images_selector.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.Calendar;

public class WaterMarkUtils {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 可绘制的副本 */
    private static Bitmap mutableCopy(Bitmap src) {
        Bitmap.Config config = src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888;
        return src.copy(config, true);
    }

    /** 缩放到给定宽高（总是返回新的位图） */
    public static Bitmap zoomBitmap(Bitmap src, float destWidth, float destHeight) {
        int width = Math.max(1, Math.round(destWidth));
        int height = Math.max(1, Math.round(destHeight));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, null, new RectF(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** 按原始像素读取资源图片 */
    public static Bitmap getReadBitMap(Context context, int resId) {
        Bitmap bitmap = null;
        try {
            InputStream in = context.getResources().openRawResource(resId);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception ignored) {
            // 不是位图资源时按 Drawable 画出来
        }
        if (bitmap == null) {
            Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : dp2px(context, 24);
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : dp2px(context, 24);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /** 把水印图片画在左下角：左边距 paddingLeft，图片底边距底部 paddingBottom */
    public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src, Bitmap watermark,
                                                   int paddingLeft, int paddingBottom) {
        Bitmap result = mutableCopy(src);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(watermark, dp2px(context, paddingLeft),
                result.getHeight() - watermark.getHeight() - dp2px(context, paddingBottom), null);
        return result;
    }

    /** 在左下角写一行字：左边距 paddingLeft，基线距底部 paddingBottom */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap src, String text, int size, int color,
                                              int paddingLeft, int paddingBottom) {
        Bitmap result = mutableCopy(src);
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        Paint paint = textPaint(context, size, color);
        Canvas canvas = new Canvas(result);
        canvas.drawText(text, dp2px(context, paddingLeft), result.getHeight() - dp2px(context, paddingBottom), paint);
        return result;
    }

    /** 在底部居中写一行字：基线距底部 paddingBottom */
    public static Bitmap drawTextToBottomCenter(Context context, Bitmap src, String text, int size, int color,
                                                int paddingBottom) {
        Bitmap result = mutableCopy(src);
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        Paint paint = textPaint(context, size, color);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Canvas canvas = new Canvas(result);
        canvas.drawText(text, (result.getWidth() - bounds.width()) / 2f,
                result.getHeight() - dp2px(context, paddingBottom), paint);
        return result;
    }

    /**
     * 写一段可换行的白色文字（如地址）：左边距 52dp，文字顶部距底部 paddingBottom，超出宽度自动换行
     */
    public static Bitmap addWaterMark1(Context context, Bitmap src, String text, int paddingBottom) {
        Bitmap result = mutableCopy(src);
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        TextPaint paint = textPaint(context, 20, Color.WHITE);
        int left = dp2px(context, 52);
        int width = result.getWidth() - left - dp2px(context, 10);
        if (width <= 0) {
            return result;
        }
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
        Canvas canvas = new Canvas(result);
        canvas.save();
        canvas.translate(left, result.getHeight() - dp2px(context, paddingBottom));
        layout.draw(canvas);
        canvas.restore();
        return result;
    }

    /** 今天是星期几，如 "星期一" */
    public static String getWeek() {
        return WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static TextPaint textPaint(Context context, int size, int color) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context, size));
        paint.setShadowLayer(2f, 1f, 1f, Color.argb(120, 0, 0, 0));
        return paint;
    }
}
