/*
 * Saves and loads per-user draft text as UTF-8 files in app-private internal storage. Each file
 * name is a prefix from Constants, plus Utils.getUsername of the context cast to Activity, plus
 * ".txt". setDraftSave and getDraftload therefore find the same file only when given the same
 * prefix and an Activity for the same user. getDraftload returns "" for a null context, a missing
 * file or any read error, so callers cannot tell an absent draft from a failure.
 */
package com.mobile.cloudcubic.utils.assist;

import android.app.Activity;
import android.content.Context;

import com.mobile.cloudcubic.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DraftLocalFile {

    /**
     * 草稿箱文件名前缀
     */
    public static class Constants {
        /**
         * Each value is a file-name prefix. For example, mCustomerFollow with user name u1 gives
         * cloudcubic_customerfollowu1.txt.
         */
        public static String mRectificationFollow = "cloudcubic_rectificationfollow";
        public static String mProgressFollow = "cloudcubic_progressfollow";
        public static String mAcceptanceFollow = "cloudcubic_acceptancefollow";
        public static String mCustomerFollow = "cloudcubic_customerfollow";
        public static String mOrderTrackingLogFollow = "cloudcubic_ordertrackinglogfollow";
    }
    /**
     * 草稿箱保存信息
     * @param context 上下文
     * @param constants 传入静态存储判断是那个草稿信息
     * @param FollowData 数据信息字符串
     */
    public static void setDraftSave(Context context,String constants, String FollowData) {
        try {
            // MODE_PRIVATE without APPEND replaces any earlier content, so every save overwrites
            // the previous draft. The Activity cast is outside the caught exception types, so a
            // non-Activity context throws ClassCastException to the caller.
            FileOutputStream op = context.openFileOutput(constants + Utils.getUsername((Activity) context) + ".txt", Context.MODE_PRIVATE);
            try {
                op.write(FollowData.getBytes("UTF-8"));
            } finally {
                // The stream is closed even if write throws.
                op.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // FileNotFoundException is caught first, so this toast appears only for other I/O
            // failures such as a failed write.
            ToastUtils.showShortCenterToast(context, "没有可用数据存储");
        }
    }
    /**
     * 获取草稿箱数据
     * @param context 上下文
     * @param constants 草稿箱的类型
     * @return 返回保存界面数据
     */
    public static String getDraftload(Context context,String constants) {
        if (context == null) {
            return "";
        }
        try {
            // The existence check uses the context's files directory path. Any error in it,
            // including a non-Activity context, is treated as no draft.
            boolean fileIsExists = Utils.fileIsExists(context.getFilesDir().getAbsolutePath()
                    + "/" + constants + Utils.getUsername((Activity) context) + ".txt");
            // A missing file is the normal no-draft case and returns "" without opening a stream.
            if (!fileIsExists) {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = context.openFileInput(constants + Utils.getUsername((Activity) context) + ".txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are read in 1024-byte chunks and decoded only once they are all collected.
            // This keeps multi-byte UTF-8 characters that span a chunk boundary intact.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            byte[] date = out.toByteArray();
            String name = new String(date, "UTF-8");
            out.close();
            in.close();
            return name;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The finally block closes the stream on the error paths, where the close inside the
            // try was never reached.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
