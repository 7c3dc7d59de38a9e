/*
 * Callback taking a successful response text and a long request tag.
 */
package com.mobile.cloudcubic.network;

/**
 * 网络请求接口-类,用户输出请求接口信息;
 * 成功时的返回
 */
public interface NetCodeManagerIn {
    void onSuccess(String responseInfo, long paramet);
}
