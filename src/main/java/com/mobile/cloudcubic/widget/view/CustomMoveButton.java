/*
 * A circular floating button meant to sit in a WindowManager window. Dragging past the touch slop
 * moves the window by updating its layout params. A tap that never passed the slop calls
 * OnSpeakListener on release.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * 悬浮球：加在WindowManager上，可拖动到屏幕任意位置，点击回调OnSpeakListener
 */
public class CustomMoveButton extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSpeakListener mListener;
    /**
     * Raw screen coordinates are used because the view itself moves during a drag, which would
     * shift view-local coordinates.
     */
    private float mDownRawX;
    private float mDownRawY;
    /**
     * The window position at touch-down; each move sets the position to this value plus the total
     * drag offset.
     */
    private int mStartX;
    private int mStartY;
    private boolean mMoved;
    private final int mTouchSlop;

    public CustomMoveButton(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSpeakListener(OnSpeakListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outer circle spans the shorter side, and the inner white dot uses a radius 2.5 times
        // smaller: a 100x100 view gives radii 50 and 20.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setColor(Color.parseColor("#992F7CF6"));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius / 2.5f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Null when the view was not added with WindowManager layout params; drags then do not
        // move it, but taps are still reported.
        WindowManager.LayoutParams params = getLayoutParams() instanceof WindowManager.LayoutParams
                ? (WindowManager.LayoutParams) getLayoutParams() : null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mMoved = false;
                if (params != null) {
                    mStartX = params.x;
                    mStartY = params.y;
                }
                // Returning true on down is what delivers the following move and up events here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Once past the slop, the gesture stays a drag until the next down. With a slop of
                // 24, a 10 px move leaves the button in place, while a 30 px move sets it to start
                // + 30.
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved && params != null) {
                    params.x = mStartX + (int) dx;
                    params.y = mStartY + (int) dy;
                    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    wm.updateViewLayout(this, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved && mListener != null) {
                    mListener.onSpeakListener();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSpeakListener {
        void onSpeakListener();
    }
}
