/*
 * Five-star rating bar that draws one of three bitmaps (empty, full or half) into each of five
 * slots. onLayout computes the slot rectangles from the measured size, and both onDraw and the
 * touch handling read them, so neither works before the first layout. Dragging shows full and half
 * stars under the finger, while lifting snaps to whole stars and reports the count to the
 * RatingChangeListener. setSelection sets the stars from code.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.cloudcubic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：自定义星星评分控件
 */
public class RatingView extends View {

    /**
     * 星星选择监听
     */
    public interface RatingChangeListener {
        void select(float select);
    }

    private RatingChangeListener listener;

    /**
     * 是否可以触摸
     */
    private boolean canTouch = true;

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 点亮的星星
     */
    private Bitmap selectB;

    /**
     * 点亮的星星（半颗）
     */
    private Bitmap selectMiddleB;

    /**
     * 普通的星星
     */
    private Bitmap normalBitmap;

    /**
     * 每个星星当前显示的图片
     */
    private List<Bitmap> bitmapList;

    /**
     * 当前控件的宽度 和 view高度
     */
    private int width;
    private int height;

    /**
     * 每个星星的宽度
     */
    private int ratingSize;

    /**
     * 上下的间隔
     */
    private int gapY;

    /**
     * 判断是否执行onLayout方法
     */
    private boolean isLayout;

    /**
     * Star slots in left-to-right order, rebuilt on every layout; they exist only after onLayout
     * has run.
     */
    private List<RectF> rectFList;

    private Rect rect;

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.evaluate);
        selectB = BitmapFactory.decodeResource(getResources(), R.mipmap.evaluate_sele);
        selectMiddleB = BitmapFactory.decodeResource(getResources(), R.mipmap.evaluate_sele01);
        bitmapList = new ArrayList<>();
        // The list always holds five entries, one per star, starting empty; each later change
        // replaces an entry in place by remove and add at the same index.
        for (int i = 0; i < 5; i++) {
            bitmapList.add(normalBitmap);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        // Integer division takes four 6dp gaps (30dp / 5 × 4) out of the width and shares the rest
        // among five stars. For example, width 300 at density 1 gives (300 − 24) / 5 = 55.
        ratingSize = (width - dp2px(30) / 5 * 4) / 5;
        rect = new Rect(0, 0, width, height);
        rectFList = new ArrayList<>();
        //判断是否超出屏幕(上下)
        if (height > ratingSize) {
            // When the view is taller than a star, stars are ratingSize wide, centred vertically
            // and laid out from the left edge. Height 80 with size 55 gives gapY 12 and lefts 0,
            // 61, 122, 183 and 244.
            gapY = (height - ratingSize) / 2;
            for (int i = 0; i < 5; i++) {
                int left_ = (ratingSize + dp2px(6)) * i;
                RectF rectF = new RectF(left_, gapY, left_ + ratingSize, ratingSize + gapY);
                rectFList.add(rectF);
            }
        } else {
            // Otherwise each star is a height-sized square and the row is centred horizontally;
            // gapX goes negative if five squares and their gaps are wider than the view.
            int gapX = (width - (height * 5 + dp2px(6) * 4)) / 2;
            //判断是否超出屏幕(左右)
            for (int i = 0; i < 5; i++) {
                int left_ = (this.height + dp2px(6)) * i + gapX;
                RectF rectF = new RectF(left_, 0, left_ + this.height, this.height);
                rectFList.add(rectF);
            }
        }
        isLayout = true;
    }

    private int dp2px(int dp) {
        // Truncates instead of rounding; for example, 6dp at density 2.625 gives 15px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when touch is disabled leaves the event unconsumed and the stars
        // unchanged, since this happens before the list is reset.
        if (!canTouch) return false;
        // Every event starts from five empty stars and recomputes them from the finger's x alone.
        bitmapList.clear();
        for (int i = 0; i < 5; i++) {
            bitmapList.add(normalBitmap);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float downX_move = event.getX(); //获取到相对这个图片的x坐标位置
                for (int i = 0; i < rectFList.size(); i++) {
                    float right = rectFList.get(i).right;
                    float left = rectFList.get(i).left;
                    // Passing a star's centre lights that star and every one before it, while
                    // being inside its left half shows a half star. For example, x in the left
                    // half of the third star gives two full stars and one half.
                    if (downX_move >= (right + left) / 2) {
                        for (int j = i; j >= 0; j--) {
                            bitmapList.remove(j);
                            bitmapList.add(j, selectB);
                        }
                    } else if (downX_move >= left && downX_move <= right) {
                        bitmapList.remove(i);
                        bitmapList.add(i, selectMiddleB);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                float downX_up = event.getX(); //获取到相对这个图片的x坐标位置
                //点击到该控件中的某一个.
                float select = 0;
                for (int i = 0; i < rectFList.size(); i++) {
                    float right = rectFList.get(i).right;
                    float left = rectFList.get(i).left;
                    // On lift a star counts as soon as the finger is inside it, so its left half
                    // now gives a full star: x in the left half of the third star lights three and
                    // reports 3. A finger in a gap, or past the last star, counts the stars whose
                    // centres it passed, and a finger left of the first star reports 0.
                    if (downX_up >= (right + left) / 2) {
                        for (int j = i; j >= 0; j--) {
                            bitmapList.remove(j);
                            bitmapList.add(j, selectB);
                        }
                        select = i + 1;
                    } else if (downX_up >= left && downX_up <= right) {
                        bitmapList.remove(i);
                        bitmapList.add(i, selectB);
                        select = i + 1;
                    }
                }
                Log.e("select", "onTouchEvent: " + select);
                //回调中获取选择的个数
                if (listener != null) {
                    listener.select(select);
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 设置
     *
     * @param listener
     */
    public void setRatingListener(RatingChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 选择星星
     *
     * @param selection
     */
    public void setSelection(float selection) {
        // Above 5 the else branch shows five full stars, and negative values leave every star
        // empty.
        if (selection <= 5.0) {
            // All stars are first reset, then lit up to the selection; a fraction adds one
            // half star, e.g. 3.5 gives three full and one half.
            bitmapList.clear();
            for (int i = 0; i < 5; i++) {
                bitmapList.add(normalBitmap);
            }
            for (int i = 0; i < (int) selection; i++) {
                bitmapList.remove(i);
                bitmapList.add(i, selectB);
            }
            if (selection > (int) selection) {//设置为半颗星的
                bitmapList.remove((int) selection);
                bitmapList.add((int) selection, selectMiddleB);
            }
        } else {//默认设置为5颗星
            bitmapList.clear();
            for (int i = 0; i < 5; i++) {
                bitmapList.add(selectB);
            }
        }
        // Before the first layout there are no slot rectangles yet; the stored bitmaps are drawn
        // once layout has run.
        if (isLayout) {
            invalidate();
        }
    }

    /**
     * 设置星星是否能够点击选择
     *
     * @param canTouch
     */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < bitmapList.size(); i++) {
            // The whole bitmap is used as the source and scaled into the star's slot.
            canvas.drawBitmap(bitmapList.get(i), null, rectFList.get(i), paint);
        }
    }

}
