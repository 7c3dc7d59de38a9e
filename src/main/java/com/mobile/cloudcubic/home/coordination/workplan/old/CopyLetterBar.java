/*
 * Draws a vertical strip of index letters, dividing the view height evenly among them, and turns
 * touches into letter picks. dispatchTouchEvent maps the touch y to an index and stores it in
 * choose. It notifies the listener and the overlay only when that index changes, then redraws.
 * onDraw reads choose and showBg to highlight the picked letter and tint the background while the
 * strip is touched. Lifting the finger or a cancel clears the pick and hides the overlay.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧字母导航栏：↑、#、A-Z，触摸时回调当前字母并在浮层 TextView 上显示
 */
public class CopyLetterBar extends View {

    /**
     * 28 entries: "↑", "#" and A to Z.
     */
    private static final String[] LETTERS = {"↑", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * 显示的字母、按下时的背景色和选中字母的颜色（子类可改）
     */
    protected String[] letters = LETTERS;
    /**
     * Both colors are parsed with Color.parseColor on every draw, so a subclass must supply a
     * valid color string.
     */
    protected String bgColor = "#22000000";
    protected String chooseColor = "#3399FF";

    /**
     * -1 means nothing is chosen; otherwise it is an index into letters.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private boolean showBg = false;
    private OnLetterChangedListener onLetterChangedListener;
    private TextView overlay;

    public CopyLetterBar(Context context) {
        super(context);
    }

    public CopyLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置悬浮的textview
     */
    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBg) {
            canvas.drawColor(Color.parseColor(bgColor));
        }
        int height = getHeight();
        int width = getWidth();
        // Integer division: a height of 560 with 28 letters gives 20 px rows, and any leftover
        // pixels below the last row stay blank.
        int singleHeight = height / letters.length;
        float textSize = getLetterTextSize(singleHeight);
        for (int i = 0; i < letters.length; i++) {
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            if (i == choose) {
                paint.setColor(Color.parseColor(chooseColor));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                paint.setColor(Color.parseColor("#666666"));
                paint.setTypeface(Typeface.DEFAULT);
            }
            // Centres each letter horizontally by its measured width.
            float xPos = width / 2f - paint.measureText(letters[i]) / 2f;
            // y is the text baseline at the bottom of each row: row 0 draws at singleHeight, and
            // row i at singleHeight * (i + 1).
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // The paint is reset after each letter so a chosen letter's color and bold typeface do
            // not carry over. For the same reason, size and anti-aliasing are set again on every
            // pass.
            paint.reset();
        }
    }

    /**
     * 字母字号：行高的八成，最大 14sp
     */
    protected float getLetterTextSize(int singleHeight) {
        // Example: a 20 px row gives 16 px; at scaledDensity 3 the cap is 42 px, so 16 px is used.
        return Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // Example: height 560 and y 100 give (int)(100 / 560 * 28) = 5, which is letters[5], "D".
        // A touch above or below the view gives an out-of-range index that the range check
        // ignores.
        final int c = (int) (y / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                showBg = true;
                // The listener and overlay are updated only on a change of index, so moving within
                // one row does not repeat the callback.
                if (oldChoose != c && c >= 0 && c < letters.length) {
                    choose = c;
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(letters[c]);
                    }
                    if (overlay != null) {
                        overlay.setVisibility(VISIBLE);
                        overlay.setText(letters[c]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBg = false;
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                break;
        }
        // Always returns true, so the strip consumes every touch event it receives.
        return true;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
