/*
 * Supplies flip direction code 3 to AbstractFlipEvent, which equals the horizontal code 1 plus the
 * vertical code 2.
 */
package com.mobile.cloudcubic.mine.utils.sticker;

/**
 * 同时水平翻转和垂直翻转
 */
public class FlipBothDirectionsEvent extends AbstractFlipEvent {

    protected int getFlipDirection() {
        return 3;
    }
}
