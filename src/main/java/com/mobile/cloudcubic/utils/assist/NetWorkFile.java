/*
 * Fetches a server attachment into the app's download folder and opens it in an installed viewer,
 * or starts the in-app preview page when downloading is not allowed. A caller shows the dialog
 * with showDialog, then runs showPDF off the main thread. showPDF streams into a .tmp file,
 * updates the dialog's 0-100 progress and checks the static cancel flag on each chunk. Only a
 * complete download is renamed into place and opened, through the shared main-looper Handler that
 * also carries the worker-thread toasts.
 */
package com.mobile.cloudcubic.utils.assist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.home.OfficeWebViewActivity;
import com.mobile.cloudcubic.network.PersistentCookieStore;
import com.mobile.cloudcubic.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络文件：下载服务器上的附件到应用目录，并交给手机上的应用打开
 */
public class NetWorkFile {

    /** 进度框被用户取消后置为true，下载循环据此停止 */
    private static volatile boolean userCancelled = false;
    /**
     * Bound to the main looper so work posted from the download thread runs on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Setting true makes a running showPDF loop stop before its next write and delete the
     * temporary file; showDialog and the end of showPDF reset it.
     */
    public static void setUserCancelled(boolean cancelled) {
        userCancelled = cancelled;
    }

    /**
     * 附件的本地保存路径：应用目录/download + 文件名（文件名取自地址最后一段，带或不带"/"均可）
     */
    public static String createDir(String fileName) {
        File dir = new File(Utils.getSaveFile(MyApp.getContextObject()), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A null name becomes empty, so the returned path is then the download folder itself;
        // percent-escapes are decoded before splitting.
        String name = fileName == null ? "" : Uri.decode(fileName);
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        // Example: "/docs/a%20b.pdf" decodes to "/docs/a b.pdf", loses its leading slash, then
        // keeps "a b.pdf"; with no slash, lastIndexOf gives -1 and the whole name is kept.
        name = name.substring(name.lastIndexOf('/') + 1);
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * 显示下载进度框（0-100）
     */
    public static void showDialog(ProgressDialog dialog) {
        userCancelled = false;
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("文件下载中");
        dialog.setMessage("正在下载，请稍候...");
        dialog.setMax(100);
        dialog.setProgress(0);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 查看文件（在子线程调用）：有下载权限时下载到本地后打开，否则在线预览
     *
     * @param downLoad 1为可下载，0为不可下载
     */
    public static void showPDF(String urlpath, String fileName, Context context, ProgressDialog dialog, int downLoad) {
        showPDF(urlpath, fileName, context, dialog, false, downLoad);
    }

    /**
     * @param isDownload true：用户明确要求下载查看，不看下载权限
     */
    public static void showPDF(final String urlpath, final String fileName, final Context context, ProgressDialog dialog, boolean isDownload, int downLoad) {
        if (TextUtils.isEmpty(urlpath) || context == null) {
            return;
        }
        // Preview branch: the activity is started through the main-thread Handler because showPDF
        // runs on a worker thread, and downLoad 0 is passed on.
        if (!isDownload && downLoad != 1) {
            // 没有下载权限：交给在线预览页面
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, OfficeWebViewActivity.class);
                    intent.putExtra("path", urlpath);
                    intent.putExtra("fileName", fileName);
                    intent.putExtra("downLoad", 0);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            });
            return;
        }
        // 与调用方相同：本地文件名取地址最后一段
        final File file = new File(createDir(urlpath.substring(urlpath.lastIndexOf('/'))));
        // Data goes to a sibling .tmp file, so a failed or cancelled download never overwrites an
        // earlier complete copy.
        File tempFile = new File(file.getAbsolutePath() + ".tmp");
        InputStream is = null;
        FileOutputStream fos = null;
        boolean finish = false;
        try {
            // The persistent cookie store sends the app's saved cookies with the request.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .cookieJar(new PersistentCookieStore(MyApp.getContextObject()))
                    .build();
            Request request = new Request.Builder().url(urlpath.replace(" ", "%20")).build();
            Response response = client.newCall(request).execute();
            // On a non-2xx status or a missing body, the response is closed and a toast with the
            // HTTP code is posted; no temp file is created on this path.
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                showToast(context, "文件下载失败(" + response.code() + ")");
                return;
            }
            // contentLength is -1 when the server sends no length; progress updates are then
            // skipped, but the download still runs.
            long length = response.body().contentLength();
            is = response.body().byteStream();
            fos = new FileOutputStream(tempFile);
            byte[] buf = new byte[10 * 1024];
            long count = 0;
            int read;
            // The cancel check follows each read, so a chunk read after cancelling is dropped
            // rather than written.
            while ((read = is.read(buf)) != -1) {
                if (userCancelled) {// 点击取消就停止下载
                    break;
                }
                fos.write(buf, 0, read);
                count += read;
                if (dialog != null && length > 0) {
                    // Computed in long before the int cast; e.g. 5242880 of 10485760 bytes gives
                    // 50.
                    dialog.setProgress((int) (count * 100 / length));
                }
            }
            finish = !userCancelled;
        } catch (Exception e) {
            // Any exception (timeout, I/O, bad URL) leaves finish false, so the partial temp file
            // is deleted below.
            e.printStackTrace();
            showToast(context, (TextUtils.isEmpty(fileName) ? "文件" : fileName) + "下载失败，请检查网络后重试");
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignored) {
            }
        }
        if (finish) {
            if (file.exists()) {
                file.delete();
            }
            tempFile.renameTo(file);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    openFile(context, file);
                }
            });
        } else {
            // Cancelled or failed: only the temp file is removed, and an existing complete copy
            // stays.
            tempFile.delete();
        }
        userCancelled = false;
    }

    /**
     * 用手机上能处理此类型的应用打开本地文件
     */
    public static void openFile(Context context, File file) {
        if (file == null || !file.exists()) {
            ToastUtils.showShortToast(context, "文件不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.mobile.cloudcubic.FileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, getMIMEType(file));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(context, "手机上没有可打开此文件的应用");
        }
    }

    /**
     * 按扩展名得到MIME类型，未知类型交给系统选择
     */
    private static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "*/*";
        }
        String end = name.substring(dot + 1).toLowerCase(Locale.getDefault());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        if (TextUtils.isEmpty(type)) {
            switch (end) {
                case "dwg":
                case "dxf":
                    return "application/acad";
                case "docx":
                    return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                case "xlsx":
                    return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                case "pptx":
                    return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                default:
                    return "*/*";
            }
        }
        return type;
    }

    /**
     * Posts to the main thread because showPDF calls this from its worker thread.
     */
    private static void showToast(final Context context, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast(context, msg);
            }
        });
    }
}
