/*
 * Presenter contract for MVP screens, where start() begins the presenter's work.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase;

/**
 * @Description: (mvp中的p基类)
 */
public interface BasePresenter {

    void start();

}
