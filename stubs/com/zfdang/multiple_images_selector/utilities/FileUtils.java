// Stand-in written for this project for com.zfdang.multiple_images_selector.utilities.FileUtils
// (multiple-images-selector library): the temp file a camera shot is written to, and the Fresco
// URI of a drawable resource.
package com.zfdang.multiple_images_selector.utilities;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.facebook.common.util.UriUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /** 在应用的图片目录（不可用时为缓存目录）下新建一个 jpg 临时文件 */
    public static File createTmpFile(Context context) throws IOException {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + dir);
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return File.createTempFile("multi_image_" + timeStamp + "_", ".jpg", dir);
    }

    /** 资源图片的 URI（res:///id），供 Fresco 显示 */
    public static Uri getUriByResId(int resId) {
        return UriUtil.getUriForResourceId(resId);
    }
}
