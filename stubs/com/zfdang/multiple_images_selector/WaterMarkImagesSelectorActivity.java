// Stand-in written for this project for
// com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity (multiple-images-selector
// library): the image selector whose newly chosen images are returned as watermarked copies. Each
// copy is turned upright by its EXIF orientation, scaled to at most 1200 px on its longer side,
// and gets the watermark text the app stored (the "permission_params_watermark" base preference)
// above the current date, weekday and time in its lower left corner; the copies are saved as JPEG
// files and their paths returned in "selector_results". Paths already in
// "selector_initial_selected_list" were returned (and marked) before and come back unchanged.
package com.zfdang.multiple_images_selector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.zfdang.multiple_images_selector.utilities.FileUtils;
import com.zfdang.multiple_images_selector.utilities.WaterMarkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WaterMarkImagesSelectorActivity extends ImagesSelectorActivity {

    private static final int MAX_SIDE = 1200;

    private final ArrayList<String> mInitialSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ArrayList<String> initial = getIntent().getStringArrayListExtra("selector_initial_selected_list");
        if (initial != null) {
            mInitialSelected.addAll(initial);
        }
        super.onCreate(savedInstanceState);
    }

    /** 读取图片 EXIF 中的旋转角度 */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** 按角度旋转图片；角度为 0 时返回原图 */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onSelectionConfirmed(final ArrayList<String> paths) {
        mConfirmButton.setEnabled(false);
        mConfirmButton.setText("处理中...");
        final Context context = getApplicationContext();
        final String waterMark = storedWaterMarkText();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> results = new ArrayList<>();
                boolean failed = false;
                for (String path : paths) {
                    if (mInitialSelected.contains(path)) {
                        results.add(path);
                        continue;
                    }
                    String marked = writeWaterMark(context, path, waterMark);
                    if (marked == null) {
                        failed = true;
                        results.add(path);
                    } else {
                        results.add(marked);
                    }
                }
                final boolean anyFailed = failed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (anyFailed) {
                            Toast.makeText(WaterMarkImagesSelectorActivity.this, "部分图片添加水印失败", Toast.LENGTH_SHORT).show();
                        }
                        returnResults(results);
                    }
                });
            }
        }).start();
    }

    /** 应用保存的水印文字（基础配置 permission_params_watermark），取不到时为空 */
    private String storedWaterMarkText() {
        try {
            Class<?> utils = Class.forName("com.mobile.cloudcubic.utils.SharePreferencesUtils");
            Method getter = utils.getMethod("getBasePreferencesStr", Context.class, String.class);
            Object value = getter.invoke(null, this, "permission_params_watermark");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 生成带水印的副本，返回新文件路径；失败返回 null */
    private static String writeWaterMark(Context context, String path, String waterMark) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        Bitmap upright = rotateBitmapByDegree(decoded, readPictureDegree(path));
        float ratio = Math.max(upright.getWidth(), upright.getHeight()) / (float) MAX_SIDE;
        Bitmap scaled = ratio > 1
                ? WaterMarkUtils.zoomBitmap(upright, upright.getWidth() / ratio, upright.getHeight() / ratio)
                : WaterMarkUtils.zoomBitmap(upright, upright.getWidth(), upright.getHeight());
        if (upright != decoded) {
            upright.recycle();
        }
        decoded.recycle();

        String[] time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()).split(" ");
        Bitmap dated = WaterMarkUtils.drawTextToLeftBottom(context, scaled,
                time[0] + "  " + WaterMarkUtils.getWeek() + "  " + time[1], 16, Color.WHITE, 12, 12);
        scaled.recycle();
        Bitmap marked = WaterMarkUtils.drawTextToLeftBottom(context, dated, waterMark, 16, Color.WHITE, 12, 36);
        dated.recycle();

        OutputStream out = null;
        try {
            File file = FileUtils.createTmpFile(context);
            out = new FileOutputStream(file);
            if (!marked.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            marked.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
