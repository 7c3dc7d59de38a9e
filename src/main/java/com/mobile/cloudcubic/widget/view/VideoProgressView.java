/*
 * A horizontal seek bar drawn by hand: a track across the vertical middle, split at a round thumb
 * into a part drawn with leftPaint and a part drawn with rightPaint. The view captures its size in
 * onLayout. The thumb position is computed from progress (0–100) on the first draw and in
 * setProgress. Touches move the thumb and report 0–100 values to an optional listener:
 * progressScroll on down and move, change on release. While a finger is down, setProgress is
 * ignored.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 *
 * Description:视频播放进度控制View
 */

public class VideoProgressView extends View {
    private Paint leftPaint;
    private Paint rightPaint;

    private Paint cicleP;

    /**
     * Progress is in percent. The thumb's center travels width minus height pixels, starting one
     * radius in from each end.
     */
    private int progress;
    /**
     * Horizontal center of the thumb in pixels. onDraw keeps it between radious and width -
     * radious.
     */
    private int pointCx=0;
    private String TAG = "VideoProgressView";
    /**
     * Set again on a configuration change, so the next layout re-reads the size and the next draw
     * recomputes the thumb from progress.
     */
    private boolean firstDraw = true;
    private boolean isTouch;
    private int radious;
    private int lineHeight;
    private int width;
    private int height;
    /**
     * Stays false until the first layout. A setProgress call before then only stores the value,
     * and onDraw uses it later.
     */
    private boolean layoutComplete;

    public interface ProgressChangeListener {
        void change(int progress);
        void progressScroll(int scroll);
    }

    private ProgressChangeListener changeListener;

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftPaint.setColor(Color.parseColor("#1F79FF"));
        leftPaint.setStyle(Paint.Style.FILL);
        leftPaint.setStrokeWidth(6);

        rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightPaint.setColor(Color.parseColor("#949495"));
        rightPaint.setStyle(Paint.Style.FILL);
        rightPaint.setStrokeWidth(6);

        cicleP = new Paint(Paint.ANTI_ALIAS_FLAG);
        cicleP.setStyle(Paint.Style.FILL);
        cicleP.setColor(Color.parseColor("#ffffff"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width_ = widthMeasureSpec;
        int height_ = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width_, MeasureSpec.makeMeasureSpec(height_,MeasureSpec.EXACTLY));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new size is not known yet. onLayout and onDraw pick it up because this flag is set.
        firstDraw=true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (firstDraw) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            // The track runs along the vertical middle; for example, a height of 40 gives
            // lineHeight 20.
            lineHeight= this.height / 2;
            pointCx=height/2;
            // The radius is half the height, so the thumb fills the bar's height. It is drawn
            // centered on the track at y = radious.
            radious = pointCx;
            layoutComplete=true;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if(firstDraw){
            // Example: width 500 and height 40 give radius 20 and a travel of 460, so progress 50
            // puts the thumb at 460*50/100+20 = 250.
            pointCx=(width-height)*progress/100+radious;
            firstDraw=false;
        }
        // Pulls touch positions that went past either end back in, so the whole thumb stays inside
        // the view.
        if(pointCx<=radious){
            pointCx=radious;
        }else if(pointCx>=width-radious){
            pointCx=width-radious;
        }
        canvas.drawLine(0,lineHeight, pointCx,lineHeight, leftPaint);
        canvas.drawLine(pointCx,lineHeight,width,lineHeight,rightPaint);
        canvas.drawCircle(pointCx,radious,radious,cicleP);
        
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //用来控制viewPager的滑动或者其他事件冲突时截取事件
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouch = true;
                pointCx = (int) event.getX();
                invalidate();
                // The inverse of the draw formula. With the example sizes, a touch at x 250 gives
                // (250-20)*100/460 = 50. Values below 0 or above 100 are clamped before they are
                // reported.
                int value = (pointCx - radious)*100/(width-height);
                if (changeListener != null) {
                    if (value >= 0) {
                        if (value <= 100) {
                        } else {
                            value = 100;
                        }
                    }else{
                        value=0;
                    }
                    changeListener.progressScroll(value);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isTouch = true;
                pointCx = (int) event.getX();
                invalidate();
                int move = (pointCx - radious)*100/(width-height);
                if (changeListener != null) {
                    if (move >= 0) {
                        if (move <= 100) {
                        } else {
                            move = 100;
                        }
                    }else{
                        move=0;
                    }
                    changeListener.progressScroll(move);
                }
                break;
            case MotionEvent.ACTION_UP:
                pointCx = (int) event.getX();
                // Unlike down and move, release clamps the position itself before the percent is
                // computed, so pointCx and the reported value agree.
                if (pointCx <= radious) {
                    pointCx = radious;
                } else if (pointCx > width - radious) {
                    pointCx = width - radious;
                }
                int value_up = (pointCx - radious)*100/(width-height);
                Log.e(TAG, "onTouchEvent: "+value_up );
                invalidate();
                if (changeListener != null) {
                    if (value_up >= 0) {
                        if (value_up <= 100) {
                        } else {
                            value_up = 100;
                        }
                    } else {
                        value_up = 0;
                    }

                    // change is sent once per gesture, on release, while progressScroll is sent on
                    // every down and move.
                    changeListener.change(value_up);
                }
                isTouch = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the drag without a change callback and leaves the thumb
                // where the last move put it.
                isTouch = false;
                break;
        }
        return true;
    }

    public void setProgressChangeListener(ProgressChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setProgress(int progress) {
        // Ignored during a drag so that external updates do not move the thumb under the finger.
        // The value is not stored either.
        if (isTouch) {
            return;
        }
        this.progress = progress;
        // Before layout, width and height are still 0. Only the stored value is kept, and the
        // first draw places the thumb from it.
        if (layoutComplete) {
            pointCx = (width - height) * progress / 100 + radious;
            invalidate();
        }
    }
}
