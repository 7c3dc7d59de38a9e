// Stand-in written for this project: JPush SDK internals (cn.jpush.android.service), which no registry serves.
// Downloads the files of pushed messages (APKs, custom files) into the app files; a download that fails stays queued until the network returns.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import cn.jpush.android.api.ApiNotifier;
import cn.jpush.android.data.DownloadTask;

public class DownloadService extends Service {
    private static final LinkedList<DownloadTask> QUEUE = new LinkedList<>();
    private static volatile boolean running;

    static synchronized void enqueue(Context context, DownloadTask task) {
        if (task != null && task.url != null) {
            QUEUE.add(task);
        }
        a(context);
    }

    /** 是否有待下载的任务 */
    public static synchronized boolean a() {
        return !QUEUE.isEmpty();
    }

    /** 启动下载 */
    public static void a(Context context) {
        try {
            context.startService(new Intent(context, DownloadService.class));
        } catch (IllegalStateException | SecurityException e) {
            // 后台时不允许启动服务：网络恢复时再试
        }
    }

    private static synchronized DownloadTask next() {
        return QUEUE.peek();
    }

    private static synchronized void done(DownloadTask task) {
        QUEUE.remove(task);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadTask task;
                    while ((task = next()) != null && download(task)) {
                        done(task);
                        ApiNotifier.updateNotification(getApplicationContext(), task, 1);
                    }
                    running = false;
                    stopSelf();
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

    private boolean download(DownloadTask task) {
        File dir = new File(getFilesDir(), "jpush");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, task.messageId + (task.isApkTask() ? ".apk" : ""));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            task.filePath = file.getAbsolutePath();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
