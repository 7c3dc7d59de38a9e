package com.mobile.cloudcubic.mine.utils.sticker;

import android.view.MotionEvent;

/**
 * Callbacks receive the down, move and up parts of one touch on a sticker icon, along with the
 * sticker view being touched.
 */
public interface StickerIconEvent {
    /**
     * 操作单元图标
     *
     * @param stickerView 粘贴视图
     * @param event       按下事件
     */
    void onActionDown(StickerView stickerView, MotionEvent event);

    /**
     * 操作图标移动
     *
     * @param stickerView 粘贴视图
     * @param event       移动事件
     */
    void onActionMove(StickerView stickerView, MotionEvent event);

    /**
     * 操作单元图标
     *
     * @param stickerView 粘贴视图
     * @param event       抬起事件
     */
    void onActionUp(StickerView stickerView, MotionEvent event);
}
