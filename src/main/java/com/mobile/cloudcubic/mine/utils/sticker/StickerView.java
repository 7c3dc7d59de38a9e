/*
 * Frame layout whose children act as stickers. A touch down picks the topmost child under the
 * finger; that child then takes the gesture and is dragged by changing its translation. The picked
 * child stays current after release, and flipCurrentSticker mirrors it by negating its scale.
 */
package com.mobile.cloudcubic.mine.utils.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 贴纸容器：子 View 为贴纸，可拖动；最后触摸的贴纸为当前贴纸，flipCurrentSticker 对它做镜像翻转
 * （1 水平，2 垂直，3 两个方向）
 */
public class StickerView extends FrameLayout {

    private View currentSticker;
    /**
     * Last pointer position, used to turn each move event into a delta.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getCurrentSticker() {
        return currentSticker;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            currentSticker = findStickerAt(ev.getX(), ev.getY());
            lastX = ev.getX();
            lastY = ev.getY();
        }
        // Intercepts only when a sticker was hit, so touches on empty areas are passed on as
        // usual.
        return currentSticker != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentSticker == null) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Adds only the movement since the last event, so the sticker follows the finger
            // without jumping to the touch point.
            currentSticker.setTranslationX(currentSticker.getTranslationX() + event.getX() - lastX);
            currentSticker.setTranslationY(currentSticker.getTranslationY() + event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
        }
        return true;
    }

    private View findStickerAt(float x, float y) {
        // Scans from the last child, which is drawn on top, so overlapping stickers resolve to the
        // visible one.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Layout position plus translation places the hit box where a dragged sticker appears;
            // scale and rotation are not taken into account.
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    public void flipCurrentSticker(int direction) {
        if (currentSticker == null) return;
        // Negating the scale mirrors the view around its pivot, and a second flip restores it;
        // direction 3 sets both bits and flips both axes.
        if ((direction & 1) != 0) currentSticker.setScaleX(-currentSticker.getScaleX());
        if ((direction & 2) != 0) currentSticker.setScaleY(-currentSticker.getScaleY());
    }
}
