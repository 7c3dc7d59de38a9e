/*
 * Draws a row of five cells holding date strings: the selected date sits in the middle in larger
 * blue bold text, with up to two neighbours on each side in grey. mSelected is the one index into
 * mData that drawing, touch handling and getSelectedString share; each change to it is clamped to
 * the list and followed by invalidate. A tap or swipe ending on ACTION_UP moves the selection and
 * then calls setValue on the listener, while setData and the two offset methods change it without
 * calling back.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向日期选择条：选中的日期居中高亮，两侧各显示两个日期；点击或左右滑动切换，切换后回调setValue
 */
public class HorizontalDateSelectedView extends View {

    /**
     * Odd, so SHOW_COUNT / 2 = 2 cells lie on each side of the centre.
     */
    private static final int SHOW_COUNT = 5;

    private List<String> mData = new ArrayList<String>();
    private int mSelected;
    private GetSelectedString mListener;
    private float mDownX;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalDateSelectedView(Context context) {
        super(context);
        init();
    }

    public HorizontalDateSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalDateSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setGetValueLisner(GetSelectedString listener) {
        mListener = listener;
    }

    /** 设置日期列表和选中的序号 */
    public void setData(List<String> data, int selected) {
        mData = data == null ? new ArrayList<String>() : data;
        // Clamped into range; with an empty list the upper bound is -1, so max gives 0, and
        // getSelectedString returns "" in that case.
        mSelected = Math.max(0, Math.min(selected, mData.size() - 1));
        invalidate();
    }

    /** 选中的日期文字，没有数据时为空字符串 */
    public String getSelectedString() {
        if (mData.isEmpty()) {
            return "";
        }
        return mData.get(mSelected);
    }

    /** 内容左移：选中后一天 */
    public void setAnLeftOffset() {
        // Stops at the last date; the listener is not called.
        if (mSelected < mData.size() - 1) {
            mSelected++;
            invalidate();
        }
    }

    /** 内容右移：选中前一天 */
    public void setAnRightOffset() {
        if (mSelected > 0) {
            mSelected--;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 44dp tall unless the spec fixes or limits the height; the width always takes
        // the spec's size.
        int height = resolveSize((int) (44 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData.isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float cellWidth = getWidth() / (float) SHOW_COUNT;
        float centerY = getHeight() / 2f;
        // i runs from -2 to 2; offsets that fall before the first date or after the last are left
        // blank.
        for (int i = -SHOW_COUNT / 2; i <= SHOW_COUNT / 2; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            boolean selected = i == 0;
            mPaint.setColor(selected ? Color.parseColor("#2F7CF6") : Color.parseColor("#999999"));
            mPaint.setTextSize((selected ? 15 : 12) * density);
            mPaint.setFakeBoldText(selected);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Centre of cell i+2. For example, a 500 px wide view gives 100 px cells, so i = -2
            // lands at x = 50 and i = 0 at x = 250.
            float x = cellWidth * (i + SHOW_COUNT / 2) + cellWidth / 2f;
            // Subtracting the average of ascent and descent centres the text vertically on
            // centerY.
            canvas.drawText(mData.get(index), x, centerY - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // Consuming DOWN is needed to receive the matching UP.
                return true;
            case MotionEvent.ACTION_UP:
                float cellWidth = getWidth() / (float) SHOW_COUNT;
                float dx = event.getX() - mDownX;
                int target = mSelected;
                // Moves beyond half a cell count as a swipe. With 100 px cells, dragging right by
                // 230 px rounds to 2 and selects two dates earlier; dragging left selects later
                // dates.
                if (Math.abs(dx) > cellWidth / 2) {
                    // 左右滑动：滑过几格移动几天
                    target = mSelected - Math.round(dx / cellWidth);
                } else {
                    // 点击：选中点击的日期
                    target = mSelected + (int) (event.getX() / cellWidth) - SHOW_COUNT / 2;
                }
                // Example tap: x = 350 in 100 px cells is cell 3, giving mSelected + 1. Either way
                // the result is clamped to the list.
                target = Math.max(0, Math.min(target, mData.size() - 1));
                // The listener fires only when the selection actually changes.
                if (target != mSelected) {
                    mSelected = target;
                    invalidate();
                    if (mListener != null) {
                        mListener.setValue();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface GetSelectedString {
        /** 选中的日期改变 */
        void setValue();
    }
}
