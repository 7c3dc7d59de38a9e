/*
 * Draws a funnel chart in a custom View and turns taps into stage selections. setChartData copies
 * the stages and clears the selection. onDraw rebuilds one trapezoid Path per stage, fills it and
 * draws its label, storing the paths in mPaths. onTouchEvent hit-tests a released touch against
 * the paths from the last draw, so no stage can be hit before the first draw. The selected index,
 * shared between touch and draw, dims every other stage.
 */
package com.mobile.cloudcubic.home.report_form.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.cloudcubic.home.report_form.business.widget_interface.CustomLabelCallback;
import com.mobile.cloudcubic.home.report_form.business.widget_interface.HalfWidthCallback;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 漏斗图：每个阶段一段梯形（颜色取数据的 color），自上而下逐段收窄，
 * 漏斗口的半宽由 HalfWidthCallback 决定；右侧标签由 CustomLabelCallback 绘制。
 * 点击某段回调 FunnelClick.onClick(阶段, 屏幕x, 屏幕y)，点在漏斗外回调 -1；被点中的阶段加深显示，setClear 取消。
 */
public class FunnelChartView extends View {

    public interface FunnelClick {
        void onClick(int position, int x, int y);
    }

    /**
     * Fallback palette, cycled by stage index, so a ninth stage reuses the first color.
     */
    private static final String[] DEFAULT_COLORS = {"#386FA8", "#4A90E2", "#50C2C9", "#7ED321", "#F5A623", "#F8774F", "#D0021B", "#9013FE"};

    /**
     * Holds its own copy of the data given to setChartData, so later changes to the caller's list
     * do not alter the chart until it is set again.
     */
    private final List<DataSourceTreeBar> mList = new ArrayList<>();
    /**
     * One path per stage in draw order. Index i here matches index i in mList, which is the index
     * onTouchEvent reports.
     */
    private final List<Path> mPaths = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HalfWidthCallback halfWidthCallback;
    /**
     * Callbacks can be added but not removed. Once any is present, the built-in name and
     * proportion label is no longer drawn.
     */
    private final List<CustomLabelCallback> labelCallbacks = new ArrayList<>();
    private FunnelClick funnelClick;
    /**
     * -1 means no stage is selected, so all stages are drawn fully opaque.
     */
    private int selected = -1;

    public FunnelChartView(Context context) {
        super(context);
        init();
    }

    public FunnelChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FunnelChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
        // Converts 12sp to pixels using the display's scaled density.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnFunnelClick(FunnelClick funnelClick) {
        this.funnelClick = funnelClick;
    }

    public void setChartData(List<DataSourceTreeBar> list, HalfWidthCallback callback) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        halfWidthCallback = callback;
        selected = -1;
        invalidate();
    }

    public void addCustomLabelCallback(CustomLabelCallback callback) {
        labelCallbacks.add(callback);
        invalidate();
    }

    /**
     * 取消选中的阶段
     */
    public void setClear() {
        selected = -1;
        invalidate();
    }

    private int colorOf(int i) {
        try {
            // Any exception while parsing the stage's color string falls back to the palette entry
            // for the same index.
            return Color.parseColor(mList.get(i).color);
        } catch (Exception e) {
            return Color.parseColor(DEFAULT_COLORS[i % DEFAULT_COLORS.length]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paths are rebuilt on every draw, so after a size change the hit areas follow the new
        // layout.
        mPaths.clear();
        int total = mList.size();
        if (total == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The funnel takes the left 55% of the content width; the rest holds the labels.
        float funnelWidth = width * 0.55f;
        float cx = getPaddingLeft() + funnelWidth / 2f;
        float topHalf = funnelWidth / 2f;
        // Default neck half-width. For example, with 4 stages and a top half-width of 100px, the
        // neck is 100/5 = 20px.
        float neckHalf = topHalf / (total + 1);
        if (halfWidthCallback != null) {
            // A callback may supply its own neck width, but it is capped at the top half-width, so
            // the shape never widens downward.
            neckHalf = Math.min(topHalf, halfWidthCallback.getHalfStrategy(neckHalf, total - 1, total));
        }
        float stageHeight = height / total;
        // The gap between stages is a tenth of the stage height, capped at 4px. For example, 30px
        // stages get a 3px gap.
        float gap = Math.min(4f, stageHeight / 10f);
        for (int i = 0; i < total; i++) {
            float top = getPaddingTop() + i * stageHeight;
            float bottom = top + stageHeight - gap;
            // Half-widths narrow linearly from topHalf to neckHalf at the bottom of the last
            // stage. With topHalf 100, neckHalf 20 and 4 stages, stage 1 runs from 80 at its top
            // to 60 at its bottom.
            float halfTop = topHalf - (topHalf - neckHalf) * i / total;
            float halfBottom = topHalf - (topHalf - neckHalf) * (i + 1) / total;
            Path path = new Path();
            path.moveTo(cx - halfTop, top);
            path.lineTo(cx + halfTop, top);
            path.lineTo(cx + halfBottom, bottom);
            path.lineTo(cx - halfBottom, bottom);
            path.close();
            mPaths.add(path);
            int color = colorOf(i);
            mPaint.setColor(color);
            // While a stage is selected, every other stage is drawn at alpha 120 out of 255.
            mPaint.setAlpha(selected == -1 || selected == i ? 255 : 120);
            canvas.drawPath(path, mPaint);
            // Centers the text vertically. Ascent is negative, so subtracting half of (ascent +
            // descent) lowers the baseline until the glyphs' middle sits at the stage's middle.
            float textY = (top + bottom) / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
            // Labels start 12dp to the right of the funnel's widest edge, so they line up for
            // every stage.
            float labelX = cx + topHalf + 12 * getResources().getDisplayMetrics().density;
            if (labelCallbacks.isEmpty()) {
                mTextPaint.setColor(Color.parseColor("#3E3A39"));
                canvas.drawText(mList.get(i).name + "  " + (mList.get(i).proportionStr == null ? "" : mList.get(i).proportionStr), labelX, textY, mTextPaint);
            } else {
                for (CustomLabelCallback callback : labelCallbacks) {
                    // Every added callback draws for every stage, using the same paint and
                    // position.
                    callback.drawText(canvas, mTextPaint, labelX, textY, i);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The view must return true on ACTION_DOWN to receive the matching ACTION_UP.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int hit = -1;
            for (int i = 0; i < mPaths.size(); i++) {
                android.graphics.RectF bounds = new android.graphics.RectF();
                mPaths.get(i).computeBounds(bounds, true);
                android.graphics.Region region = new android.graphics.Region();
                // Region.setPath needs a clip region; the path's own bounds are used so the region
                // matches the trapezoid.
                region.setPath(mPaths.get(i), new android.graphics.Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                if (region.contains((int) event.getX(), (int) event.getY())) {
                    hit = i;
                    break;
                }
            }
            // A release outside every stage sets selected to -1, which clears the highlight and
            // passes -1 to the listener.
            selected = hit;
            invalidate();
            if (funnelClick != null) {
                funnelClick.onClick(hit, (int) event.getRawX(), (int) event.getRawY());
            }
            // Lets any OnClickListener and accessibility services see the tap.
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Adds no behavior; it delegates to View.performClick.
        return super.performClick();
    }
}
