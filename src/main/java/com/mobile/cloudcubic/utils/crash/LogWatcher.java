/*
 * Captures logcat output into a text file under app storage, with a new file each time capture
 * starts. A single shared instance is set up by init, which stores the log directory in the static
 * sLogDirPath. startWatch then stops any earlier capture, creates a dated subfolder and a
 * timestamped file, clears the logcat buffer and launches a logcat process that writes into that
 * file. stopWatch kills that process and asks the media scanner to index the file. init must run
 * before startWatch; otherwise startWatch logs an error and returns.
 */
package com.mobile.cloudcubic.utils.crash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.cloudcubic.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogWatcher {

    /*日志记录存放目录*/
    private static String sLogDirPath;
    public static final String TAG="LogWatcher";
    private static final String LOG_FILE_PREFIX = "logcat_";
    //日志文件的后缀名
    private static final String LOG_FILE_SUFFIX = ".txt";
    /**
     * Logcat process of the current capture; null when no capture runs or when exec failed.
     */
    private Process mLogcatProcess;
    /**
     * File of the latest capture; it stays set after stopWatch, so a later stop scans it again.
     */
    private File mLogcatFile;
    private Context mContext;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LogWatcher instance;

    private LogWatcher() {
    }

    public static LogWatcher getInstance() {
        if (instance == null) {
            synchronized (LogWatcher.class) {
                if (instance == null) {
                    instance = new LogWatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化LogWatcher，这一步不能忽略，context用于获取当前的ApplicationContext
     * 并在其中获取到外部存储器中的Documents文件夹，该目录用于保存当前程序的所有日志
     *
     * @param context      当前上下文的context
     * @param logDirName 日志文件夹的命名
     * @return 当前LogWatcher，用于链式调用
     */
    public LogWatcher init(Context context, String logDirName) {
        if (null == context) {
            throw new IllegalArgumentException("LogWatcher: init failed, context can not be null");
        }

        if (TextUtils.isEmpty(logDirName)) {
            throw new IllegalArgumentException("LogWatcher: init failed, logDirName can not be null");
        }

        // Keeps the application context rather than the caller's, since the singleton outlives any
        // single screen.
        mContext = context.getApplicationContext();
        // With external storage mounted, logs go under the app's external Documents folder, and
        // otherwise under internal files storage. If the external folder is null, sLogDirPath
        // keeps its earlier value, which is null on the first init, so startWatch refuses to run.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File documentDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (documentDir != null) {
                sLogDirPath = documentDir.getAbsolutePath() + File.separator + logDirName;
            } else {
                Log.e(TAG, "LogWatcher: init LogWatcher failed!");
            }
        } else {
            sLogDirPath = mContext.getFilesDir().getAbsolutePath() + File.separator + logDirName;
        }

        return this;
    }

    /**
     * 开始记录日志
     */
    public void startWatch() {
        // 先停止之前的记录
        stopWatch();

        // Empty when init was never called or found no directory.
        if (TextUtils.isEmpty(sLogDirPath)) {
            Log.e(TAG, "LogWatcher: can not watch log, the log dir can not be created");
            return;
        }

        mLogcatFile = createNewLogFile();
        if (null == mLogcatFile) {
            Log.e(TAG, "LogWatcher: can not create new log file");
            return;
        }

        Log.i(TAG, "LogWatcher: log file save path >>> " + mLogcatFile.getAbsolutePath());

        try {
            // Clearing the buffer keeps entries logged before this start out of the new file.
            // waitFor lets the clear finish before the capturing logcat starts, and destroy frees
            // the child process in either case.
            Process clearProcess = Runtime.getRuntime().exec("logcat -c");
            try {
                clearProcess.waitFor();
            } finally {
                clearProcess.destroy();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it; capture still goes ahead.
            Thread.currentThread().interrupt();
        }

        // -v time adds timestamps, *:V takes every tag at verbose level, and -f writes straight
        // into the file.
        String cmd = "logcat -v time *:V -f " + mLogcatFile.getAbsolutePath();
        try {
            // If exec throws, mLogcatProcess stays null because stopWatch already cleared it.
            mLogcatProcess = Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止记录日志
     */
    public void stopWatch() {
        if (null != mLogcatProcess) {
            mLogcatProcess.destroy();
            mLogcatProcess = null;
        }

        if (null != mLogcatFile) {
            notifySystemToScan(mContext, mLogcatFile);
        }
    }

    /**
     * 创建日志文件
     *
     * @return 返回创建成功后的日志文件
     */
    private File createNewLogFile() {
        // 按日期在log目录下创建子目录
        File saveDir = new File(sLogDirPath, getCurrentDateStr());
        // Reuses the day's folder (yyyy-MM-dd) if it exists, and fails only when the folder is
        // missing and mkdirs cannot create it.
        if (!saveDir.exists() && !saveDir.mkdirs()) {
            Log.e(TAG, "LogWatcher: create new save dir failed");
            return null;
        }

        String fileName = LOG_FILE_PREFIX + getCurrentTimeStr()+"#"+Utils.usermobile + LOG_FILE_SUFFIX;

        // Every '-' and '_' is stripped from the name, so yyyy-MM-dd_HH-mm-ss collapses to
        // yyyyMMddHHmmss and "logcat_" becomes "logcat", followed by '#', Utils.usermobile and
        // ".txt".
        File newLogFile = new File(saveDir, fileName.replace("-","").replace("_",""));

        try {
            // Saves the path under logFileName in Cloudcubic_basedata. commit writes
            // synchronously, and any exception is only printed, so file creation still goes ahead.
            SharedPreferences settings = mContext.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("logFileName", newLogFile.getPath());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // createNewFile returns false if the file already exists, for example after two starts
            // within the same second with the same Utils.usermobile; then no capture starts.
            if (!newLogFile.createNewFile()) {
                Log.e(TAG, "LogWatcher: create new log file failed");
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return newLogFile;
    }

    /**
     * 获取当前时间
     *
     * @return 返回时间字符串
     */
    private static String getCurrentTimeStr() {
        // A new formatter on each call, because SimpleDateFormat instances are not thread-safe; it
        // uses the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        return format.format(new Date(System.currentTimeMillis()));
    }

    private static String getCurrentDateStr() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 通知系统扫描文件
     *
     * @param context 上下文环境
     * @param file    文件
     */
    private static void notifySystemToScan(Context context, File file) {
        // A null context means init never ran.
        if (context == null || file == null) {
            return;
        }

        // Asks the media scanner to index the finished log file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
