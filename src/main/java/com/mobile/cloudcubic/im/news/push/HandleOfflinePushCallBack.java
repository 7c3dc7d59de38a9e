/*
 * Single-method callback that receives a boolean result flag for offline push handling.
 */
package com.mobile.cloudcubic.im.news.push;

public interface HandleOfflinePushCallBack {
    public void onHandleOfflinePush(boolean resultFlag);
}
