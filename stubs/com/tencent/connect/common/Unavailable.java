// Stand-in written for this project for the Tencent QQ open SDK (QQ sign-in and share cannot be had here): the
// stand-in's single answer: QQ is not reachable, so every call reports an error to its listener on
// the main looper. It is no part of the QQ API.
package com.tencent.connect.common;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public final class Unavailable {

    private Unavailable() {
    }

    public static void report(final IUiListener listener, final String what) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(Constants.ERROR_UNKNOWN, what + " failed: QQ is not available", null));
            }
        });
    }
}
