/*
 * Shows the first frame of a video as an ImageView thumbnail without blocking the main thread.
 * showImageAsyn records the path each view last asked for and takes hits from an LRU memory cache.
 * Misses become tasks on a shared queue that one daemon worker drains; the worker extracts frames
 * with MediaMetadataRetriever and caches them. Results are posted to the main looper, and the
 * callback sets the bitmap only if the view still wants that path. The single shared instance
 * comes from getInstance.
 */
package com.mobile.cloudcubic.utils.assist;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 视频缩略图异步加载：后台线程按队列（TaskAsny）取视频第一帧，内存缓存，取到后在主线程回调显示
 */
public class AsyncBitmapCache {

    /**
     * 缩略图加载完成的回调（主线程）
     */
    public interface ImageCallback {
        void loadImage(String path, Bitmap bitmap);
    }

    private static AsyncBitmapCache instance;

    /**
     * The limit is one sixteenth of the maximum heap, measured in bytes through sizeOf, so a 256
     * MB heap gives a 16 MB cache.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    private final List<TaskAsny> taskQueue = new ArrayList<>();
    /**
     * Weak keys let views that are no longer used drop out. The stored path is checked in the
     * callback, so a view reused for another item ignores stale results.
     */
    private final Map<ImageView, String> viewPaths = new WeakHashMap<>();//每个ImageView最后要显示的地址
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Thread worker;

    public static synchronized AsyncBitmapCache getInstance() {
        if (instance == null) {
            instance = new AsyncBitmapCache();
        }
        return instance;
    }

    /**
     * 在ImageView上显示视频（本地路径或网络地址）的缩略图
     */
    public void showImageAsyn(final ImageView imageView, String path) {
        // The path is recorded before the cache lookup, so any earlier pending load for this view
        // fails the path check.
        viewPaths.put(imageView, path);
        Bitmap bitmap = mCache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The image is cleared so that a reused view does not show the previous item's thumbnail
        // while the new one loads.
        imageView.setImageBitmap(null);
        loadImageAsyn(path, new ImageCallback() {
            @Override
            public void loadImage(String path, Bitmap bitmap) {
                if (bitmap != null && path.equals(viewPaths.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    private void loadImageAsyn(String path, ImageCallback callback) {
        TaskAsny task = new TaskAsny();
        task.path = path;
        task.callback = callback;
        synchronized (taskQueue) {
            taskQueue.add(task);
            // Wakes the worker if it is waiting on an empty queue. A new worker is started only
            // when there is none or the last one has ended.
            taskQueue.notifyAll();
            if (worker == null || !worker.isAlive()) {
                worker = new Thread(runnable, "AsyncBitmapCache");
                worker.setDaemon(true);
                worker.start();
            }
        }
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                final TaskAsny task;
                synchronized (taskQueue) {
                    while (taskQueue.isEmpty()) {
                        try {
                            // wait releases the queue lock so that loadImageAsyn can add tasks. An
                            // interrupt ends the worker, and the next enqueue starts a new one.
                            taskQueue.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // Tasks run in first-in, first-out order. Duplicate paths are queued
                    // separately, but the cache check below lets later duplicates skip extraction.
                    task = taskQueue.remove(0);
                }
                task.bitmap = mCache.get(task.path);
                if (task.bitmap == null) {
                    task.bitmap = getVideoThumbnail(task.path);
                    if (task.bitmap != null) {
                        mCache.put(task.path, task.bitmap);
                    }
                }
                // The callback always runs on the main thread, even when the bitmap is null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.callback.loadImage(task.path, task.bitmap);
                    }
                });
            }
        }
    };

    /**
     * 取视频第一帧，失败返回null
     */
    private Bitmap getVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Paths starting with http are opened as network sources with empty headers; all other
            // paths are treated as local files.
            if (path.startsWith("http")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            // Any exception gives null, and release still runs in the finally block.
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
