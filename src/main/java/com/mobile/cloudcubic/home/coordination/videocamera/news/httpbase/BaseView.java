/*
 * View contract for MVP screens that receives its presenter and shows short messages.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase;

/**
 * @Description: (mvp中的v基类)
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

    void toast(String msg);
}
