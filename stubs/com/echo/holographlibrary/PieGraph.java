// Stand-in written for this project for com.echo.holographlibrary.PieGraph (HoloGraphLibrary):
// a view that keeps the slices given to it and draws them as a ring, each slice an arc sized by
// its share of the total; a tap on a slice reports the slice index to the listener.
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PieGraph extends View {

    public interface OnSliceClickedListener {
        void onClick(int index);
    }

    private final List<PieSlice> slices = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private OnSliceClickedListener listener;

    public PieGraph(Context context) {
        this(context, null);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        invalidate();
    }

    public void removeSlices() {
        slices.clear();
        invalidate();
    }

    public void setOnSliceClickedListener(OnSliceClickedListener listener) {
        this.listener = listener;
    }

    private float total() {
        float total = 0;
        for (PieSlice slice : slices) {
            total += slice.getValue();
        }
        return total;
    }

    /** 圆环厚度：半径的 30% */
    private float thickness(float radius) {
        // The ring's width is fixed here at 30% of the radius, and nothing can change it, unlike
        // HoloGraphLibrary's PieGraph, which keeps a width in pixels that setThickness sets.
        return radius * 0.3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = total();
        if (total <= 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float thickness = thickness(radius);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float r = radius - thickness / 2f;
        arcBounds.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStrokeWidth(thickness);
        float start = -90f;
        for (PieSlice slice : slices) {
            float sweep = 360f * slice.getValue() / total;
            paint.setColor(slice.getColor());
            canvas.drawArc(arcBounds, start, sweep, false, paint);
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP || listener == null) {
            return super.onTouchEvent(event);
        }
        float total = total();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (total <= 0 || radius <= 0) {
            return true;
        }
        float dx = event.getX() - (getPaddingLeft() + width / 2f);
        float dy = event.getY() - (getPaddingTop() + height / 2f);
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > radius || distance < radius - thickness(radius)) {
            return true;
        }
        // 从 12 点方向顺时针计算角度
        double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        if (angle < 0) {
            angle += 360;
        }
        float start = 0;
        for (int i = 0; i < slices.size(); i++) {
            float sweep = 360f * slices.get(i).getValue() / total;
            if (angle >= start && angle < start + sweep) {
                listener.onClick(i);
                break;
            }
            start += sweep;
        }
        return true;
    }
}
