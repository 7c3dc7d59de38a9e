/*
 * Draws a vertical wheel of strings in which the row at the centre is the selection. selected
 * holds the settled index and moveOffset the live drag distance; onDraw and currentIndex both get
 * the centre row from selected minus moveOffset rounded to whole rows. Each move reports a new
 * centre row through selecting, and lifting commits currentIndex to selected, clears the offset
 * and reports endSelect. normalize maps any index into the list, wrapping when cyclic and clamping
 * otherwise.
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
 * 滚轮选择器：上下拖动选择，中间一行为选中项。拖动中回调selecting，停止后回调endSelect
 */
public class WheelView extends View {

    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#AAAAAA");
    private static final int COLOR_LINE = Color.parseColor("#E5E5E5");

    private List<String> itemList = new ArrayList<String>();
    /**
     * Visible row count; with itemHeight it sets the height onMeasure asks for.
     */
    private int itemNumber = 7;
    private int itemHeight;
    private boolean isCyclic = true;
    /** 选中项序号 */
    private int selected;
    /** 拖动中的偏移（像素），正数表示向下拖 */
    private float moveOffset;
    private float downY;
    /**
     * Last index sent to selecting, so a drag reports each row once; it is reset to -1 on lift, so
     * the first move of the next drag always reports.
     */
    private int lastSelecting = -1;
    private OnSelectListener onSelectListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // Rows are 40dp, truncated to whole pixels.
        itemHeight = (int) (40 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(COLOR_LINE);
        // At least one pixel, so the divider lines stay visible at low densities.
        linePaint.setStrokeWidth(Math.max(1, density));
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /** 是否循环滚动 */
    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    /** 可见的行数 */
    public void setItemNumber(int itemNumber) {
        this.itemNumber = itemNumber;
        requestLayout();
        invalidate();
    }

    public void setData(List<String> data) {
        // The list is kept by reference, so later changes to it appear on the next draw.
        itemList = data == null ? new ArrayList<String>() : data;
        selected = 0;
        moveOffset = 0;
        invalidate();
    }

    /** 替换数据，选中第一项 */
    public void refreshData(List<String> data) {
        setData(data);
    }

    /** 选中第index项 */
    public void setDefault(int index) {
        // An index out of range is ignored and the current selection kept.
        if (index < 0 || index >= itemList.size()) {
            return;
        }
        selected = index;
        moveOffset = 0;
        invalidate();
    }

    private int normalize(int index) {
        int size = itemList.size();
        if (size == 0) {
            return 0;
        }
        if (isCyclic) {
            // The double modulo handles negatives: size 5, index -2 gives ((-2 % 5) + 5) % 5 = 3.
            return ((index % size) + size) % size;
        }
        // Without cycling, the index is clamped to the ends: size 5, index 7 gives 4.
        return Math.max(0, Math.min(size - 1, index));
    }

    /** 拖动后位于中间的项 */
    private int currentIndex() {
        // Dragging down brings earlier items to the centre: itemHeight 100, moveOffset 160 and
        // selected 5 give shift 2 and index 3.
        int shift = Math.round(moveOffset / itemHeight);
        return normalize(selected - shift);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for itemNumber rows and lets resolveSize fit that to the parent's constraint; the
        // width takes the spec's size.
        int height = resolveSize(itemHeight * itemNumber, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = itemList.size();
        float centerY = getHeight() / 2f;
        float density = getResources().getDisplayMetrics().density;
        // The two lines frame the centre row and are drawn even when the list is empty.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (size == 0) {
            return;
        }
        // One extra row on each side fills the gap while rows slide: 7 visible rows give half = 4
        // and nine rows, from -4 to 4.
        int half = itemNumber / 2 + 1;
        int shift = Math.round(moveOffset / itemHeight);
        // offset is the part of the drag within about half a row either way, so text moves
        // smoothly while indices step by whole rows.
        float offset = moveOffset - shift * itemHeight;
        for (int i = -half; i <= half; i++) {
            int index = selected - shift + i;
            if (!isCyclic && (index < 0 || index >= size)) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            float distance = Math.abs(y - centerY);
            // A row counts as selected while its centre is within half a row of the middle, and is
            // drawn larger and darker.
            boolean center = distance < itemHeight / 2f;
            textPaint.setColor(center ? COLOR_SELECTED : COLOR_NORMAL);
            textPaint.setTextSize((center ? 17 : 15) * density);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the text vertically on y.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(itemList.get(normalize(index)), getWidth() / 2f, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemList.size() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveOffset = event.getY() - downY;
                if (!isCyclic) {
                    // 不循环时不超出首尾
                    float max = selected * itemHeight;
                    float min = -(itemList.size() - 1 - selected) * itemHeight;
                    // With 10 items, selected 2 and itemHeight 100, the offset stays between -700
                    // and 200, so the centre can reach index 9 or 0 but no further.
                    moveOffset = Math.max(min, Math.min(max, moveOffset));
                }
                int index = currentIndex();
                if (index != lastSelecting) {
                    lastSelecting = index;
                    if (onSelectListener != null) {
                        // currentIndex is already normalized, so get stays in range.
                        onSelectListener.selecting(index, itemList.get(index));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A lift within a quarter row of the press counts as a tap, not a drag.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < itemHeight / 4f) {
                    // 点击上下的行直接选中该行
                    int shift = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    // A tap 100 pixels below the middle with itemHeight 100 gives shift 1 and
                    // offset -100, selecting the next item; without cycling, a tap past either end
                    // keeps the current offset instead.
                    if (isCyclic || (selected + shift >= 0 && selected + shift < itemList.size())) {
                        moveOffset = -shift * itemHeight;
                    }
                }
                // Commits the row under the centre; endSelect fires on every lift or cancel, even
                // when the selection is unchanged.
                selected = currentIndex();
                moveOffset = 0;
                lastSelecting = -1;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, itemList.get(selected));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSelectListener {
        /** 停止滚动后选中的项 */
        void endSelect(int id, String text);

        /** 滚动中位于中间的项 */
        void selecting(int id, String text);
    }
}
