/*
 * Supplies flip direction code 2 to AbstractFlipEvent, the vertical flip.
 */
package com.mobile.cloudcubic.mine.utils.sticker;

/**
 * 垂直翻转
 */
public class FlipVerticallyEvent extends AbstractFlipEvent {

    protected int getFlipDirection() {
        return 2;
    }
}
