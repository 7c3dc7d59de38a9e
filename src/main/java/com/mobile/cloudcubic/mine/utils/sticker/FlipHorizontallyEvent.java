/*
 * Supplies flip direction code 1 to AbstractFlipEvent, the horizontal flip.
 */
package com.mobile.cloudcubic.mine.utils.sticker;

/**
 * 水平翻转事件
 */
public class FlipHorizontallyEvent extends AbstractFlipEvent {

    protected int getFlipDirection() {
        return 1;
    }

}
