/*
 * Makes upload progress usable from UI code. Each onRequestProgress call, which may come from a
 * background thread, is posted to the main looper and delivered in order as onUIRequestProgress.
 */
package com.mobile.cloudcubic.home.scanup;

import android.os.Handler;
import android.os.Looper;

/**
 * 上传进度监听：把工作线程上报的进度转到主线程，回调 onUIRequestProgress
 */
public abstract class UIProgressRequestListener implements ProgressRequestListener {

    /**
     * Bound explicitly to the main looper, so the listener can be created on any thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onRequestProgress(final long bytesWrite, final long contentLength, final boolean done) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIRequestProgress(bytesWrite, contentLength, done);
            }
        });
    }

    /**
     * 在主线程回调
     *
     * @param bytesWrite    已写出的字节数
     * @param contentLength 总字节数
     * @param done          是否写完
     */
    public abstract void onUIRequestProgress(long bytesWrite, long contentLength, boolean done);
}
