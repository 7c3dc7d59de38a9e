/*
 * Records finger strokes into one Path and redraws it after each change. Touch down starts a
 * sub-path, each move adds a smoothed quadratic segment, and lifting ends it with a straight line
 * to the lift point. The first move after construction or clear calls the listener's getPath,
 * clear resets the path and calls setPath, and mHasPath tracks which of the two was sent last.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指书写留下笔迹。写下第一笔时回调getPath，清空后回调setPath
 */
public class SignatureView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mLastX;
    private float mLastY;
    private boolean mHasPath;
    private SignCanvas mSignCanvas;

    public SignatureView(Context context) {
        super(context);
        init();
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // A 4dp stroke with round caps and joins blends the ends of consecutive segments.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setSignCanvasLinster(SignCanvas signCanvas) {
        mSignCanvas = signCanvas;
    }

    /** 清空签名 */
    public void clear() {
        mPath.reset();
        mHasPath = false;
        invalidate();
        if (mSignCanvas != null) {
            // setPath is sent even if the pad was already empty.
            mSignCanvas.setPath();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a parent scroll view from taking over the gesture mid-stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control and the midpoint to the new point is the end,
                // which smooths the line: from (10,10) to (20,30) the curve ends at (15,20), bent
                // toward (10,10).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                // Only the first move sets the flag; a tap with no move leaves it false and sends
                // no callback.
                if (!mHasPath) {
                    mHasPath = true;
                    if (mSignCanvas != null) {
                        mSignCanvas.getPath();
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                invalidate();
                return true;
        }
        // Actions not matched above fall through to View's default handling.
        return super.onTouchEvent(event);
    }

    public interface SignCanvas {
        /** 有了签名笔迹 */
        void getPath();

        /** 签名已清空 */
        void setPath();
    }
}
