/*
 * Replaces TextView drawing with its own line-by-line drawing over the layout TextView has already
 * computed. Full lines are spread so their code points reach the text width, while paragraph-final
 * and very short lines are drawn as they are.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的文字：除每段最后一行外，每行的字符均匀铺满整行宽度
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            // Before a layout exists, the default drawing is used.
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // super.onDraw is not called, so the paint must be given the current colour and state
        // here.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        String text = getText().toString();
        int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = text.substring(lineStart, lineEnd);
            float baseline = layout.getLineBaseline(i) + getPaddingTop();
            // A line ends a paragraph if it is the last line or ends with a newline; the newline
            // itself is not drawn.
            boolean lastOfParagraph = i == layout.getLineCount() - 1 || line.endsWith("\n");
            String drawLine = line.endsWith("\n") ? line.substring(0, line.length() - 1) : line;
            // Lines of fewer than two chars are drawn plainly, which also keeps the gap divisor
            // from reaching zero.
            if (lastOfParagraph || drawLine.length() < 2) {
                canvas.drawText(drawLine, getPaddingLeft(), baseline, paint);
                continue;
            }
            float lineWidth = paint.measureText(drawLine);
            // Example: a 300 px text width and a 240 px line of 7 code points give 10 px of extra
            // gap between each pair.
            float gap = (viewWidth - lineWidth) / (drawLine.codePointCount(0, drawLine.length()) - 1);
            float x = getPaddingLeft();
            for (int j = 0; j < drawLine.length(); ) {
                // Advancing by code point keeps surrogate pairs together as one drawn character.
                int next = drawLine.offsetByCodePoints(j, 1);
                String c = drawLine.substring(j, next);
                canvas.drawText(c, x, baseline, paint);
                x += paint.measureText(c) + gap;
                j = next;
            }
        }
    }
}
