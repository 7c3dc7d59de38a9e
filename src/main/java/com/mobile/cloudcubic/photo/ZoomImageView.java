/*
 * Adds to the zoomable image a callback that receives both single taps and long presses, the
 * latter along with this view.
 */
package com.mobile.cloudcubic.photo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放的网络图片：单击回调ICoallBack.onClick，长按回调onClickButton（如保存、识别图片）
 */
public class ZoomImageView extends ZoomPhotoView {

    /**
     * A separate field from the parent's callback: setonClick here sets this one, setOnClick in
     * the parent sets the other, and the overridden single tap reads only this one.
     */
    private ICoallBack mCallBack;

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonClick(ICoallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onSingleTap() {
        if (mCallBack != null) {
            mCallBack.onClick();
        }
    }

    @Override
    protected void onLongPress() {
        if (mCallBack != null) {
            mCallBack.onClickButton(this);
        }
    }

    public interface ICoallBack {
        void onClickButton(ZoomImageView v);

        void onClick();
    }
}
