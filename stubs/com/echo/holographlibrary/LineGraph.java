// Stand-in written for this project for com.echo.holographlibrary.LineGraph (HoloGraphLibrary):
// a view that keeps the lines given to it and draws each as a polyline over the Y range, with
// optional horizontal grid, min/max labels and a filled area under one chosen line; a tap near a
// point reports the line index and point index to the listener.
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws every Line as a polyline scaled into the padded view area: onDraw first takes the X and Y
 * bounds over all points (Y is replaced by the setRangeY values once they are set), then maps each
 * point to screen coordinates and caches them per line in drawnPoints. onTouchEvent uses only that
 * cache, so taps count only after a draw has happened. With a listener set, the view claims the
 * touch on ACTION_DOWN, and on ACTION_UP it reports the nearest cached point within 20 dp. A later
 * line wins a tie at equal distance.
 */
public class LineGraph extends View {

    public interface OnPointClickedListener {
        void onClick(int lineIndex, int pointIndex);
    }

    private static final int GRID_LINES = 4;

    private final ArrayList<Line> lines = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** 上次绘制时每条线每个点的屏幕坐标，用于点击判断 */
    private final List<float[]> drawnPoints = new ArrayList<>();
    private boolean showHorizontalGrid;
    private boolean showMinAndMax;
    private boolean rangeYSet;
    private float rangeMinY;
    private float rangeMaxY;
    private int lineToFill = -1;
    private OnPointClickedListener listener;

    public LineGraph(Context context) {
        this(context, null);
    }

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        fillPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dp(12));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setLines(ArrayList<Line> lines) {
        this.lines.clear();
        this.lines.addAll(lines);
        invalidate();
    }

    public void removeAllLines() {
        lines.clear();
        invalidate();
    }

    public void showHorizontalGrid(boolean show) {
        showHorizontalGrid = show;
        invalidate();
    }

    public void showMinAndMaxValues(boolean show) {
        showMinAndMax = show;
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setGridColor(int color) {
        gridPaint.setColor(color);
        invalidate();
    }

    public void setRangeY(float min, float max) {
        rangeMinY = min;
        rangeMaxY = max;
        rangeYSet = true;
        invalidate();
    }

    /** 填充该序号折线下方的区域；序号不存在时不填充 */
    public void setLineToFill(int indexOfLine) {
        lineToFill = indexOfLine;
        invalidate();
    }

    public void setOnPointClickedListener(OnPointClickedListener listener) {
        this.listener = listener;
    }

    private static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawnPoints.clear();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (Line line : lines) {
            for (LinePoint point : line.getPoints()) {
                minX = Math.min(minX, point.getX());
                maxX = Math.max(maxX, point.getX());
                minY = Math.min(minY, point.getY());
                maxY = Math.max(maxY, point.getY());
            }
        }
        if (rangeYSet) {
            minY = rangeMinY;
            maxY = rangeMaxY;
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 0;
        }
        if (minY > maxY) {
            minY = 0;
            maxY = 0;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop() + dp(6);
        float right = getWidth() - getPaddingRight() - dp(6);
        float bottom = getHeight() - getPaddingBottom() - dp(6);
        if (showMinAndMax) {
            left += Math.max(textPaint.measureText(format(maxY)), textPaint.measureText(format(minY))) + dp(4);
            top += textPaint.getTextSize() / 2;
            bottom -= textPaint.getTextSize() / 2;
        }
        if (right <= left || bottom <= top) {
            return;
        }
        if (showHorizontalGrid) {
            for (int i = 0; i <= GRID_LINES; i++) {
                float y = top + (bottom - top) * i / GRID_LINES;
                canvas.drawLine(left, y, right, y, gridPaint);
            }
        }
        if (showMinAndMax) {
            float textLeft = getPaddingLeft();
            float half = (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(format(maxY), textLeft, top - half, textPaint);
            canvas.drawText(format(minY), textLeft, bottom - half, textPaint);
        }
        float spanX = maxX - minX;
        float spanY = maxY - minY;
        for (int l = 0; l < lines.size(); l++) {
            Line line = lines.get(l);
            ArrayList<LinePoint> points = line.getPoints();
            float[] screen = new float[points.size() * 2];
            for (int p = 0; p < points.size(); p++) {
                LinePoint point = points.get(p);
                screen[p * 2] = spanX == 0 ? left : left + (point.getX() - minX) / spanX * (right - left);
                screen[p * 2 + 1] = spanY == 0 ? bottom : bottom - (point.getY() - minY) / spanY * (bottom - top);
            }
            drawnPoints.add(screen);
            if (points.isEmpty()) {
                continue;
            }
            if (l == lineToFill && points.size() > 1) {
                path.reset();
                path.moveTo(screen[0], bottom);
                for (int p = 0; p < points.size(); p++) {
                    path.lineTo(screen[p * 2], screen[p * 2 + 1]);
                }
                path.lineTo(screen[screen.length - 2], bottom);
                path.close();
                fillPaint.setColor(line.getColor());
                fillPaint.setAlpha(60);
                canvas.drawPath(path, fillPaint);
            }
            path.reset();
            path.moveTo(screen[0], screen[1]);
            for (int p = 1; p < points.size(); p++) {
                path.lineTo(screen[p * 2], screen[p * 2 + 1]);
            }
            linePaint.setColor(line.getColor());
            canvas.drawPath(path, linePaint);
            if (line.isShowingPoints()) {
                fillPaint.setColor(line.getColor());
                for (int p = 0; p < points.size(); p++) {
                    canvas.drawCircle(screen[p * 2], screen[p * 2 + 1], dp(3), fillPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float limit = dp(20);
            float best = limit * limit;
            int bestLine = -1, bestPoint = -1;
            for (int l = 0; l < drawnPoints.size(); l++) {
                float[] screen = drawnPoints.get(l);
                for (int p = 0; p * 2 < screen.length; p++) {
                    float dx = screen[p * 2] - event.getX();
                    float dy = screen[p * 2 + 1] - event.getY();
                    float d = dx * dx + dy * dy;
                    if (d <= best) {
                        best = d;
                        bestLine = l;
                        bestPoint = p;
                    }
                }
            }
            if (bestLine >= 0) {
                listener.onClick(bestLine, bestPoint);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
