package com.mobile.cloudcubic.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 将登录手机号保存在应用私有文件中，清除登录信息后仍可读取
 */
public class TxtFileReadAndSave {

    private static final String FILE_NAME = "cloud_cubic_mobile.txt";

    public static void saveMobile(Context context, String mobile) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            out.write((mobile == null ? "" : mobile).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @return 没有保存时为空字符串
     */
    public static String loadMobile(Context context) {
        if (context == null) {
            return "";
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[(int) file.length()];
            int len = in.read(buf);
            return len <= 0 ? "" : new String(buf, 0, len, "UTF-8").trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
