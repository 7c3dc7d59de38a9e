/*
 * Copies each file bundled under the idcard assets folder into an idcard folder in the app's
 * private files directory, on a background thread that init starts, and skips names that already
 * exist there. getDir builds the same folder path for code that reads the copies. init returns at
 * once, so a file can still be missing or mid-copy when a reader first looks.
 */
package com.mobile.cloudcubic.continuitycamera.idcard;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 身份证识别用到的资源：把 assets/idcard 下的文件复制到应用私有目录（已存在的不再复制），
 * CameraIdCardActivity 从 getDir 取用
 */
public class AssestUtils {

    private static final String ASSETS_DIR = "idcard";
    private Context mContext;

    public AssestUtils(Context context) {
        this.mContext = context;
    }

    public static File getDir(Context context) {
        return new File(context.getFilesDir(), ASSETS_DIR);
    }

    public void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty listing ends the thread before the target folder is created.
                    String[] names = mContext.getAssets().list(ASSETS_DIR);
                    if (names == null || names.length == 0) return;
                    File dir = getDir(mContext);
                    if (!dir.exists()) dir.mkdirs();
                    for (String name : names) {
                        File out = new File(dir, name);
                        if (out.exists()) continue;
                        // Bytes go to a .tmp sibling that is renamed only after both streams
                        // close, so the final name appears only for a complete copy, and on a
                        // later run that name marks the file as done.
                        File tmp = new File(dir, name + ".tmp");
                        InputStream in = mContext.getAssets().open(ASSETS_DIR + "/" + name);
                        try {
                            OutputStream os = new FileOutputStream(tmp);
                            try {
                                byte[] buffer = new byte[8192];
                                int len;
                                while ((len = in.read(buffer)) != -1) {
                                    os.write(buffer, 0, len);
                                }
                            } finally {
                                os.close();
                            }
                        } finally {
                            in.close();
                        }
                        if (!tmp.renameTo(out)) tmp.delete();
                    }
                } catch (Exception e) {
                    // Any I/O failure stops the loop, leaving the remaining files for a later init
                    // call, and is only printed.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
