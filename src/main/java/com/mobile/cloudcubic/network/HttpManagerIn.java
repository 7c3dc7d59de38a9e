package com.mobile.cloudcubic.network;

/**
 * 网络请求接口-类
 */
public interface HttpManagerIn {
    //返回成功
    void onSuccess(String result, int paramet);

    //返回失败
    void onFailure(Object failure, int paramet);

}
