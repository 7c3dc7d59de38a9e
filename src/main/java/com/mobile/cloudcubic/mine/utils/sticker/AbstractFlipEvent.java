/*
 * Icon event that ignores down and move events and, on release, asks the StickerView to mirror its
 * current sticker in the direction the subclass supplies.
 */
package com.mobile.cloudcubic.mine.utils.sticker;

import android.view.MotionEvent;

/**
 * 翻转图标事件基类：抬起时按 getFlipDirection（1 水平，2 垂直，3 两个方向）翻转当前贴纸
 */
public abstract class AbstractFlipEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker(getFlipDirection());
    }

    /**
     * Bit flags read by flipCurrentSticker: 1 mirrors horizontally, 2 vertically, 3 both.
     */
    protected abstract int getFlipDirection();
}
