/*
 * Loads remote images into ImageViews, downsampled so each side stays under twice the requested
 * size, and keeps decoded bitmaps in a memory cache shared by all instances. loadImage resolves
 * the full URL, serves a cache hit at once, and otherwise shows the loading bitmap and starts a
 * LoadTask that downloads, decodes and caches in the background. The view's tag holds the URL last
 * requested, so a finished task draws only into a view still waiting for that same image.
 * setExitTasksEarly(true) stops new tasks from starting and stops finished ones from drawing.
 */
package com.mobile.cloudcubic.clearcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.mobile.cloudcubic.utils.Utils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载：按指定尺寸缩小后显示，内存缓存；页面暂停时可提前结束加载任务
 */
public class ImageFetcher {

    /**
     * The cache budget is one eighth of the maximum heap, measured in bytes through sizeOf. Keys
     * combine the URL and the size, so the same image at two sizes is cached twice.
     */
    private static LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    private final Context mContext;
    private final int mImageSize;
    private Bitmap mLoadingBitmap;
    /**
     * This flag is volatile because doInBackground reads it on a worker thread while the UI thread
     * sets it.
     */
    private volatile boolean mExitTasksEarly = false;

    /**
     * @param imageSize 加载后的最大宽高（像素）
     */
    public ImageFetcher(Context context, int imageSize) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mImageSize = imageSize;
    }

    /**
     * 加载中显示的图片
     */
    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
    }

    /**
     * 为true时不再开始/完成加载任务（页面暂停时）
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    public void loadImage(String url, ImageView imageView) {
        if (url == null || imageView == null) {
            return;
        }
        String fullUrl = Utils.getImageFileUrl(url);
        Bitmap cached = sMemoryCache.get(fullUrl + "#" + mImageSize);
        // The tag is set before the cache check, so any older task still running for this view
        // finds a different URL and does not draw.
        imageView.setTag(fullUrl);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (mLoadingBitmap != null) {
            imageView.setImageBitmap(mLoadingBitmap);
        }
        // When exiting early, the view keeps the loading image and no task starts; loadImage must
        // be called again later to fetch the picture.
        if (mExitTasksEarly) {
            return;
        }
        new LoadTask(imageView, fullUrl).execute();
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * The weak reference lets the view be collected during a download; onPostExecute then
         * discards the result.
         */
        private final WeakReference<ImageView> mViewRef;
        private final String mUrl;

        LoadTask(ImageView imageView, String url) {
            mViewRef = new WeakReference<ImageView>(imageView);
            mUrl = url;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            if (mExitTasksEarly) {
                return null;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(mUrl).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                InputStream is = conn.getInputStream();
                byte[] data = readAll(is);
                is.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This bounds-only pass reads the dimensions without allocating pixels, so the
                // sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sample = 1;
                // Example: a 4000x3000 image with size 500 gives sample 8, decoding to 500x375.
                // The sample doubles while either side halved again would still reach the size. A
                // size of 0 or less keeps full resolution.
                while (mImageSize > 0 && (options.outWidth / (sample * 2) >= mImageSize || options.outHeight / (sample * 2) >= mImageSize)) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                if (bitmap != null) {
                    // The bitmap is cached even if the view has gone, so the next request for it
                    // is served from memory.
                    sMemoryCache.put(mUrl + "#" + mImageSize, bitmap);
                }
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = mViewRef.get();
            if (bitmap == null || imageView == null || mExitTasksEarly) {
                return;
            }
            if (mUrl.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Buffers the whole response in memory, because the bytes are decoded twice.
     */
    private static byte[] readAll(InputStream is) throws java.io.IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = is.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        return bos.toByteArray();
    }
}
