/*
 * Draws one or two smoothed line series over a fixed 0–100 dashed grid, with a dot and a text
 * label under each point, and reports taps on the points to a listener. Data arrives through
 * updateTime, which stores the lists and asks for a redraw. Each onDraw recomputes the vertical
 * scale in measure(), turns values into pixel points in toGetXy(), and then draws the curves,
 * dots, labels, grid and selection marker. Touch handling reads the point lists built by the last
 * draw, so taps before the first draw match nothing. The chosen point is kept in clickPoint1 and
 * clickPoint2, where an x of 0 means no selection.
 */
package com.mobile.cloudcubic.home.report_form.business.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用曲线折线图
 *
 */
public class LineCurveChartView extends View {
    /**
     * mPaint strokes the primary curve and mPaint1 the second one, in lineColor1 and lineColor2;
     * both are 2dp wide with round caps.
     */
    private Paint mPaint;
    private Paint mPaint1;
    /**
     * Grey 0.5dp stroke shared by the grid lines and the bottom line; drawLine sets a dash effect
     * on it that stays on the paint afterwards.
     */
    private Paint scorePaint;
    /**
     * Shared by both curve methods and drawArea, and reset before each curve is built, so only one
     * curve lives in it at a time.
     */
    private Path baseLinePath;//基础线条
    private Paint baseShadow;
    private Paint linePaint;
    /**
     * circlePaint (white 2dp ring) and circlePaint2 (filled) are drawn at the same radius to make
     * each primary dot; circleTwoPaint and circleTwoPaint2 do the same for the second series.
     */
    private Paint circlePaint;
    private Paint textPaint;
    private Paint circlePaint2;

    private Paint shadowPaint;
    private Paint circleTwoPaint;
    private Paint circleTwoPaint2;

    private float sumHeight;//表格总高度
    private float sumWidth;//表格总宽度

    private float oneHeight;//每单位高度
    private float oneWidth;//每份宽度

    private float maxTime;//最大时长 , 时间
    private List<Integer> timeList;//数据  单位时长
    private List<String> weekList;//周几   对应时长
    /**
     * Rebuilt on every onDraw by toGetXy; onTouchEvent hit-tests against the copy from the last
     * draw.
     */
    private ArrayList<PointF> xyList;//根据当前控件形成的x的坐标数组
    private ArrayList<PointF> xyList1;//根据当前控件形成的x的坐标数组
    /**
     * Height of the band kept free at the bottom for labels; it is subtracted from every point and
     * grid line y.
     */
    private float buttomHeiht;
    /**
     * Fraction of half the span between a point's neighbours used as the curve tangent; 0 would
     * give straight segments.
     */
    private float smoothness = 0.36f;//开始曲线弯曲
    /**
     * Index of the last tapped point, set to -1 by setClear.
     */
    private int clickPosition;//被点击的点的值
  private   LineCurveClick onCk;
    /**
     * A real point's x is at least oneWidth plus 13dp, so an x of 0 safely marks "nothing
     * selected".
     */
    private PointF clickPoint1 = new PointF();
    private PointF clickPoint2 = new PointF();

    private String lineColor1 = "#1F79FF";
    private String lineColor2 = "#ec784a";
    private List<Integer> timeList1;
    /**
     * When true on ACTION_UP, the tap is ignored.
     */
    private boolean isMove;
    /**
     * Position of the last ACTION_DOWN, compared with the ACTION_UP position to tell a tap from a
     * drag.
     */
    private float downX;
    private float downY;

    public LineCurveChartView(Context context) {
        // getContext() is already set by super, so initPaint can convert dp here.
        super(context);
        initPaint();
    }

    public LineCurveChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    /**
     * 初始化画笔
     */
    private void initPaint() {
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor(lineColor1));
        linePaint.setAntiAlias(true);
        linePaint.setTextSize(dp2px(getContext(),12));
        linePaint.setStrokeWidth(dp2px(getContext(),1));

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.parseColor("#CBF2ED"));
        shadowPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dp2px(getContext(),11));

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(dp2px(getContext(),2));
        circlePaint.setStyle(Paint.Style.STROKE);

        circlePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint2.setColor(Color.parseColor(lineColor1));
        circlePaint2.setStyle(Paint.Style.FILL);

        circleTwoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleTwoPaint.setColor(Color.WHITE);
        circleTwoPaint.setStrokeWidth(dp2px(getContext(),2));
        circleTwoPaint.setStyle(Paint.Style.STROKE);

        circleTwoPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleTwoPaint2.setColor(Color.parseColor(lineColor2));
        circleTwoPaint2.setStyle(Paint.Style.FILL);


        baseShadow = new Paint();
        baseShadow.setAntiAlias(true);
        baseShadow.setColor((0x50ffffff));
        baseShadow.setStyle(Paint.Style.FILL);
        buttomHeiht = dp2px(32);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor(lineColor1));
        mPaint.setStrokeWidth(dp2px(getContext(),2));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint1.setColor(Color.parseColor(lineColor2));
        mPaint1.setStrokeWidth(dp2px(getContext(),2));
        mPaint1.setStyle(Paint.Style.STROKE);
        mPaint1.setStrokeCap(Paint.Cap.ROUND);

        scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scorePaint.setStyle(Paint.Style.STROKE);
        scorePaint.setStrokeCap(Paint.Cap.ROUND);
        scorePaint.setColor(Color.parseColor("#DDDDDD"));
        scorePaint.setStrokeWidth(dp2px(0.5f));
        baseLinePath = new Path();
    }



    /**
     * 表格大小测量
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cached size drives all geometry in measure(), toGetXy and the drawing methods.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        sumHeight = getMeasuredHeight();
        sumWidth = getMeasuredWidth();
    }

    /**
     * 设定当前显示单位时长高度及宽度
     */
    private void measure() {
        // measure() scans at most 7 entries, fewer when timeList is shorter; maxTime starts at 100
        // so the 25/50/75/100 grid lines drawn later always fit, and
        // the value computed by getMaxTime just before this call is overwritten.
        maxTime = 100;
        for (int i = 0; i < 7 && i < timeList.size(); i++) {
            if (maxTime <= timeList.get(i)) {
                maxTime = timeList.get(i);
            }
        }
        if (maxTime < 20) {
            maxTime = 20;
        }
        Rect baseRect = new Rect();
        textPaint.getTextBounds("分", 0, 1, baseRect);
        // Leaves room for the bottom band and two text heights; e.g. a height of 300, band 32 and
        // text height 8 give (300-32-16)/100 = 2.52 px per unit.
        oneHeight = (sumHeight - buttomHeiht - baseRect.height() * 2) / maxTime;
        //7天时长中的一份宽度
        oneWidth = sumWidth / 28;
    }

    /**
     * Shows only the primary series, because timeList1 is cleared.
     */
    public void updateTime(List<Integer> dayTime,List<String> monthList) {
        timeList = dayTime;
        timeList1 = null;
        weekList = monthList;
        // The fields are assigned before these checks, so on empty input the new lists are kept
        // but no redraw is requested.
        if (timeList == null || timeList.size() <= 0) {
            return;
        }
        if (weekList == null || weekList.size() <= 0) {
            return;
        }
        invalidate();
    }
    /**
     * Shows two series that share the labels in monthList.
     */
    public void updateTime(List<Integer> dayTime,List<Integer> dayTime1,List<String> monthList) {
        timeList = dayTime;
        timeList1 = dayTime1;
        weekList = monthList;
        if (timeList == null || timeList.size() <= 0) {
            return;
        }
        if(timeList1 == null || timeList1.size() <= 0){
            return;
        }
        if (weekList == null || weekList.size() <= 0) {
            return;
        }
        invalidate();
    }


    /**
     * Neither argument may be null, since equals is called on it, and a non-empty value must be a
     * string Color.parseColor accepts, or it throws.
     */
    public void setLineColor(String color1,String color2){
        // An empty string keeps the current colour. Every paint is rebuilt with the new colours,
        // and a redraw is requested.
        lineColor1 = color1.equals("") ? lineColor1 : color1;
        lineColor2 = color2.equals("") ? lineColor2 : color2;
        initPaint();
        invalidate();
    }

    /**
     * 绘画
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only null is rejected here; empty lists pass, and toDrawLine then returns early.
        if (timeList == null) {
            return;
        }
        if (weekList == null) {
            return;
        }
        maxTime= getMaxTime(timeList);
        measure();
        toGetXy();
        // Vertical marker through the selected point, drawn before the curves so they appear on
        // top of it.
        if (clickPoint1.x != 0 && clickPoint2.x != 0) {
            RectF rect = new RectF();
            Path path = new Path();
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.parseColor("#FF9D9B9A"));
            p.setStrokeWidth(dp2px(getContext(),2));
            p.setStyle(Paint.Style.STROKE);
            // Runs from the middle of the bottom band up to y 0, because a new RectF has a bottom
            // of 0.
            path.moveTo(clickPoint1.x, sumHeight - buttomHeiht / 2);
            path.lineTo(clickPoint1.x, rect.bottom);
            canvas.drawPath(path, p);
    }
        toDrawLine(canvas);
        // xyList1 is empty, never null, after toGetXy when there is no second series.
        if(xyList1.size() > 0) {
            toDrawLine1(canvas);
        }
        // The selection circles are drawn last so they sit above the dots.
        if (clickPoint1.x != 0 && clickPoint2.x != 0) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.BLACK);
            p.setStrokeWidth(4);
            p.setStyle(Paint.Style.STROKE);
            drawClickPoint(canvas, p);
        }

    }



    /**
     * 绘画点击点
     * @param canvas
     * @param p
     */
    private void drawClickPoint(Canvas canvas, Paint p) {
        // clickPoint1 and clickPoint2 share the same x, so the two circles stack vertically on the
        // tapped column.
        canvas.drawCircle(clickPoint1.x, clickPoint1.y, dp2px(4), p);
        if(xyList1.size() > 0) {
            canvas.drawCircle(clickPoint2.x, clickPoint2.y, dp2px(4), p);
        }

    }

    /**
     * 计算出数组内每个元素的坐标x y
     */
    private void toGetXy() {
        // Left inset that keeps the first point clear of the y-axis labels drawn at x 0.
        int textPadding = dp2px(13);
        xyList = new ArrayList<>();
        for (int i = 0; i < timeList.size(); i++) {//每天坐标
            // Point i sits at oneWidth*(1+4i)+padding; with oneWidth 10 and i = 2 that is 90 px
            // plus the padding.
            float x = oneWidth + i * 4 * oneWidth + textPadding;
            // Larger values sit higher; the band offset added below matches the one used by the
            // grid lines, so values line up with them.
            float y = sumHeight - oneHeight * timeList.get(i);
            xyList.add(new PointF(x, y - buttomHeiht));
        }
        xyList1 = new ArrayList<>();
        if(timeList1 != null) {
            for (int i = 0; i < timeList1.size(); i++) {//每天坐标
                float x = oneWidth + i * 4 * oneWidth + textPadding;
                float y = sumHeight - oneHeight * timeList1.get(i);
                xyList1.add(new PointF(x, y - buttomHeiht));
            }
        }
    }
    /**
     * 根据角度 绘画出曲线折线图
     */
    private void toDrawLine(Canvas canvas) {
        if (xyList == null || xyList.size() == 0) {
            return;
        }
        List<PointF> point = new ArrayList<>();
        point.addAll(xyList);
        //绘制曲线
        baseLinePath.reset();
        // The curve starts exactly at the first point; the loop appends one cubic segment per
        // following point.
        baseLinePath.moveTo(point.get(0).x, point.get(0).y);
        float preControlForwardx = 0;
        float preControlForwardy = 0;
        for (int i = 1; i < point.size(); i++) {
            PointF p1 = point.get(i);
            PointF p0 = point.get(i - 1);

            // First control point: the previous point pushed along its tangent from the last step;
            // for the first segment the tangent is 0, so it equals p0.
            float controlBackx = p0.x + preControlForwardx;
            float controlBacky = p0.y + preControlForwardy;

            // The last point has no next neighbour, so it stands in for itself and its tangent
            // comes from p0 to p1.
            PointF p2 = i + 1 < point.size() ? point.get(i + 1) : point.get(i);

            // Tangent at p1 taken from its neighbours, e.g. p0.x = 50, p2.x = 130 gives
            // (80/2)*0.36 = 14.4; it is reused as the next segment's first control.
            preControlForwardx = (p2.x - p0.x) / 2 * smoothness;
            preControlForwardy = (p2.y - p0.y) / 2 * smoothness;

            // Second control point sits before p1 on the same tangent, so consecutive segments
            // join smoothly.
            float controlForwardx = p1.x - preControlForwardx;
            float controlForwardy = p1.y - preControlForwardy;
            // When the first control is already level with p1, the second is made level too,
            // flattening the end of the segment.
            if (controlBacky == p1.y) {
                controlBacky = p1.y;
                controlForwardy = controlBacky;
            }
            //绘制不同部分曲线
            baseLinePath.cubicTo(
                    controlBackx,
                    controlBacky,
                    controlForwardx,
                    controlForwardy,
                    p1.x, p1.y);
        }
        canvas.drawPath(baseLinePath, mPaint);

        //绘制圆点
        for (int i = 0; i < point.size(); i++) {
            float x = point.get(i).x;
            float y = point.get(i).y;
            String score = (timeList.get(i) + "");
            Rect rect = new Rect();
            // The 2dp white stroke is centred on the radius, so the fill drawn next covers its
            // inner half and leaves a 1dp white ring outside.
            canvas.drawCircle(x, y, dp2px(4), circlePaint);
            canvas.drawCircle(x, y, dp2px(4), circlePaint2);

            rect = new Rect();
            // weekList must have at least as many entries as there are points; each label is
            // centred under its point near the bottom edge.
            textPaint.getTextBounds(weekList.get(i), 0, weekList.get(i).length(), rect);
            canvas.drawText(weekList.get(i), x - rect.width() / 2, sumHeight - dp2px(2), textPaint);
        }
        // Grid and bottom lines are drawn only from here, so they appear only when the primary
        // series has points, and above its curve.
        drawBottomLine(canvas);
        drawLine(canvas);
    }

    /**
     * Same curve construction as toDrawLine, applied to the second series with its own paints.
     */
    private void toDrawLine1(Canvas canvas) {
        if (xyList1 == null || xyList1.size() == 0) {
            return;
        }
        List<PointF> point = new ArrayList<>();
        point.addAll(xyList1);
        //绘制曲线
        baseLinePath.reset();
        baseLinePath.moveTo(point.get(0).x, point.get(0).y);
        float preControlForwardx = 0;
        float preControlForwardy = 0;
        for (int i = 1; i < point.size(); i++) {
            PointF p1 = point.get(i);
            PointF p0 = point.get(i - 1);

            float controlBackx = p0.x + preControlForwardx;
            float controlBacky = p0.y + preControlForwardy;

            PointF p2 = i + 1 < point.size() ? point.get(i + 1) : point.get(i);

            preControlForwardx = (p2.x - p0.x) / 2 * smoothness;
            preControlForwardy = (p2.y - p0.y) / 2 * smoothness;

            float controlForwardx = p1.x - preControlForwardx;
            float controlForwardy = p1.y - preControlForwardy;
            if (controlBacky == p1.y) {
                controlBacky = p1.y;
                controlForwardy = controlBacky;
            }
            //绘制不同部分曲线
            baseLinePath.cubicTo(
                    controlBackx,
                    controlBacky,
                    controlForwardx,
                    controlForwardy,
                    p1.x, p1.y);
        }
        canvas.drawPath(baseLinePath, mPaint1);
        //绘制圆点
        for (int i = 0; i < point.size(); i++) {
            float x = point.get(i).x;
            float y = point.get(i).y;
            String score = (timeList.get(i) + "");
            Rect rect = new Rect();
            canvas.drawCircle(x, y, dp2px(4), circleTwoPaint);
            canvas.drawCircle(x, y, dp2px(4), circleTwoPaint2);

            rect = new Rect();
            textPaint.getTextBounds(weekList.get(i), 0, weekList.get(i).length(), rect);
            // The labels are drawn again at the same x positions, so they overlap the primary
            // labels exactly.
            canvas.drawText(weekList.get(i), x - rect.width() / 2, sumHeight - dp2px(2), textPaint);
        }
    }
    /**
     * Draws the 0 label and dashed lines with labels at 25, 50, 75 and 100, using the same y
     * formula as the data points.
     */
    private void drawLine(Canvas canvas) {
        Rect rect = new Rect();
        // Dash pattern of 10 px on and 10 px off, starting 2 px into the pattern.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{10f, 10f, 10f, 10f}, 2);
        scorePaint.setPathEffect(pathEffect);
        // Text height is measured with scorePaint's default text size, not textPaint's, and used
        // only to nudge the labels.
        scorePaint.getTextBounds(0 + "", 0, 1, rect);
        canvas.drawText("0", 0, sumHeight - buttomHeiht - rect.height() / 2, textPaint);
        // With the example scale of 2.52, value 25 gives 300-63 = 237 before the band is
        // subtracted, so the line is at 205.
        float lineY = sumHeight - oneHeight*25;
        canvas.drawText("25", 0, lineY - buttomHeiht - rect.height() / 2 - dp2px(4), textPaint);
        canvas.drawLine(0,lineY-buttomHeiht,sumWidth,lineY-buttomHeiht,scorePaint);
        lineY = sumHeight - oneHeight*50;
        canvas.drawText("50", 0, lineY - buttomHeiht - rect.height() / 2 - dp2px(4), textPaint);
        canvas.drawLine(0,lineY-buttomHeiht,sumWidth,lineY-buttomHeiht,scorePaint);
        lineY = sumHeight - oneHeight*75;
        canvas.drawText("75", 0, lineY - buttomHeiht - rect.height() / 2 - dp2px(4), textPaint);
        canvas.drawLine(0,lineY-buttomHeiht,sumWidth,lineY-buttomHeiht,scorePaint);
        lineY = sumHeight - oneHeight*100;
        canvas.drawText("100", 0, lineY - buttomHeiht - rect.height() / 2 - dp2px(4), textPaint);
        canvas.drawLine(0,lineY - buttomHeiht,sumWidth,lineY - buttomHeiht,scorePaint);
    }
    private void drawBottomLine(Canvas canvas) {
        Rect rect = new Rect();
        scorePaint.getTextBounds(0 + "", 0, 1, rect);
        // Solid or dashed depending on whether drawLine has already set the dash effect on
        // scorePaint.
        canvas.drawLine(0,sumHeight-dp2px(15)-rect.height() / 2,sumWidth,sumHeight-dp2px(15)-rect.height() / 2,scorePaint);
    }
    /**
     * 绘制折线图区域
     */
    private void drawArea(Canvas canvas, List<PointF> point) {
        // Vertical gradient over the measured height, with its three colours placed at 50%, 65%
        // and 85%.
        Shader myShader = new LinearGradient(0, 0, 0, getMeasuredHeight(),
                new int[]{Color.parseColor("#BAEFE6"), Color.parseColor("#D7F5F0"),
                        Color.parseColor("#F9FEFD")},
                new float[]{0.5f, 0.65f, 0.85f},
                Shader.TileMode.REPEAT);
        baseShadow.setShader(myShader);
        if (point.size() > 0 && xyList != null && xyList.size() > 0) {
            // Closes the curve already in baseLinePath down to the baseline at the last and first
            // x, so it has to be called right after a curve is built and before the next reset.
            baseLinePath.lineTo(xyList.get(point.size() - 1).x, sumHeight - buttomHeiht);
            baseLinePath.lineTo(xyList.get(0).x, sumHeight - buttomHeiht);
            baseLinePath.close();
            canvas.drawPath(baseLinePath, baseShadow);
        }
    }

    /**
     * Rounds to the nearest pixel; e.g. 0.5dp at density 3 gives 1.5+0.5 = 2.
     */
    public int dp2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * getMaxTime also reads at most 7 entries, floors the peak at 10 and adds 20% headroom; for
     * example a peak of 50 gives 60. Its result is always replaced in measure().
     */
    public float getMaxTime(List<Integer> list) {
        // Also writes the maxTime field, not only the returned value.
        maxTime = 0;
        for (int i = 0; i < 7 && i < list.size(); i++) {
            if (maxTime < list.get(i)) {
                maxTime = list.get(i);
            }
        }
        if (maxTime <= 10) {
            maxTime = 10;
        }
        maxTime = (float) (maxTime * 1.2);
        return maxTime;
    }


    /**
     * 触摸事件处理
     * @param event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Half-size of the square hit box around each point.
        float distance = dp2px(30);
        switch (event.getAction()) {
            case  MotionEvent.ACTION_DOWN:
                isMove = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if(isMove){
                    return true;
                }
                boolean isDispose = false;
                // Taps are accepted only when the finger moved less than 10 raw pixels
                // horizontally; vertical movement is not checked.
                if(Math.abs(downX-event.getX())<10){
                    float ux = event.getX();
                    float uy = event.getY();
                    // The second series is tested first, so where points of both series overlap,
                    // the second wins.
                    if(xyList1 != null) {
                        for (int i = 0; i < xyList1.size(); i++) {
                            PointF point = xyList1.get(i);

                            if (ux > point.x - distance && ux < point.x + distance &&
                                    uy > point.y - distance && uy < point.y + distance) {
                                clickPoint1.x = point.x;
                                clickPoint1.y = point.y;
                                clickPoint2.x = point.x;
                                // clickPoint2 takes the primary point at the same index, which
                                // must exist in xyList.
                                clickPoint2.y = xyList.get(i).y;
                                clickPosition = i;
                                isDispose = true;
                                if(onCk != null){
                                    // Index 2 tells the listener the second series was hit; the
                                    // raw coordinates are screen-based.
                                    onCk.onClick(clickPosition,2,(int)event.getRawX(),(int)event.getRawY());
                                }
                                break;
                            }

                        }
                    }


                    // Reached when the second series was absent or missed; the selection is
                    // cleared before the primary series is tested.
                    if (!isDispose) {
                        clickPoint1.x = 0;
                        clickPoint2.x = 0;
                        for (int i = 0; xyList != null && i < xyList.size(); i++) {
                            PointF point = xyList.get(i);

                            if (ux > point.x - distance && ux < point.x + distance &&
                                    uy > point.y - distance && uy < point.y + distance) {
                                clickPoint1.x = point.x;
                                // With two series the first circle moves to the second-series
                                // point, so both circles show on the column.
                                if(timeList1 != null){
                                    clickPoint1.y = xyList1.get(i).y;
                                }else {
                                    clickPoint1.y = point.y;
                                }
                                clickPoint2.x = point.x;
                                clickPoint2.y = point.y;
                                clickPosition = i;
                                if(onCk != null){
                                    onCk.onClick(clickPosition,1,(int)event.getRawX(),(int)event.getRawY());
                                }
                                isDispose = true;
                                break;
                            }
                        }
                        // A miss on both series leaves the marker hidden.
                        if (!isDispose) {
                            clickPoint1.x = 0;
                            clickPoint2.x = 0;
                        }
                        invalidate();
                        return true;
                    }
                    invalidate();
                }
                break;
        }
        // Every event is consumed, which keeps this view receiving the events of the gesture
        // through ACTION_UP.
        return true;
    }
    /**
     * New PointF objects have an x of 0, which hides the marker and circles on the redraw.
     */
    public void setClear(){//清除点击状态
        clickPosition = -1;
        clickPoint1 = new PointF();
        clickPoint2 = new PointF();
        invalidate();
    }
    public void setOnLineCurveClick(LineCurveClick onCk){
        this.onCk = onCk;
    }
    /**
     * position is the point index, index is 1 for the primary series or 2 for the second, and x
     * and y are raw screen coordinates of the tap.
     */
    public interface LineCurveClick{
        void onClick(int position,int index,int x,int y);
    }
    /**
     * Same rounding as dp2px(float), but uses the given context's display density.
     */
    public int dp2px(Context context,float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Adds 0.5 but does not truncate, so the result stays a float about half a pixel larger.
     */
    public float dp2px(Resources resources,float dpValue) {
        float scale = resources.getDisplayMetrics().density;
        return (dpValue * scale + 0.5f);
    }
    /**
     * Uses scaledDensity, which follows the user's font size setting, and applies no rounding.
     */
    public float sp2px(Resources resources,float spValue) {
        final float fontScale = resources.getDisplayMetrics().scaledDensity;
        return (spValue * fontScale);
    }

}
