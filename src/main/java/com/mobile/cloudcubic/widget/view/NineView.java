/*
 * Draws a 3×3 grid of outlined circles and turns a finger drag across them into a string of digits
 * 1 to 9, numbered row by row. onDraw recomputes the circle centres into pointInfoList on every
 * pass, and onTouchEvent hit-tests against that list, so touches are only recognised once the view
 * has drawn. Selected circles collect in downPointInfoList, pattern holds their digits in the same
 * order, and lastPoint marks the end of the path. isLastPoint checks a candidate circle and, as a
 * side effect, inserts any skipped-over middle circle. On lift the pattern goes to the
 * CompleteListener, and the drawn path stays until the next touch-down or reset().
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：自定义控件 手势密码
 */
public class NineView extends View {

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 保存九个坐标点的信息
     */
    private List<PointInfo> pointInfoList;

    /**
     * 滑动时的坐标点
     */
    private float downX;
    private float downY;

    /**
     * 保存手指按下点的信息
     */
    private List<PointInfo> downPointInfoList;

    /**
     * 填充画笔
     */
    private Paint soildPaint;

    /**
     * 记录上一行的点
     */
    private PointInfo lastPoint;

    /**
     * 字符顺序
     */
    private String pattern = "";
    /**
     * 完成回调的接口
     */
    private CompleteListener completeListener;

    /**
     * 画布颜色
     */
    private int paintColor = Color.parseColor("#1F79FF");
    /**
     * 错误时颜色
     */
    private int wrongColor = Color.parseColor("#fe5f6e");

    /**
     * Circle radius in pixels (30dp). It is also the half-width of the square hit area around each
     * centre; the filled dot radius is half of it and the joining line width a quarter.
     */
    private int realRadious;


    private static final String TAG = "NineView";

    public NineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        pointInfoList = new ArrayList<>();
        downPointInfoList = new ArrayList<>();
        lastPoint = new PointInfo();
        realRadious = dp2px(30);

        soildPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(paintColor);
        soildPaint.setColor(paintColor);
        soildPaint.setStyle(Paint.Style.FILL);
        // Joining lines are drawn with the fill paint, so this width (a quarter of the radius)
        // sets their thickness.
        soildPaint.setStrokeWidth(realRadious / 4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //180为包括的空隙 出去空隙的高度为圆的直径
        float height = realRadious * 6 + dp2px(180);
        // Width follows the parent's spec, while height is fixed at six radii for three rows of
        // circles plus 180dp of gaps. For example, at density 1.5 that is 6 × 45 + 270 = 540px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centres are rebuilt on each draw so the hit tests in onTouchEvent match what is on
        // screen; list index i gives digit i + 1.
        pointInfoList.clear();
        int x = dp2px(48) + realRadious;
        // The first row's centre sits one radius plus 42dp plus the outline stroke width (2px,
        // rounded) below the top edge.
        int y = realRadious + dp2px(42) + (int) (paint.getStrokeWidth() + 0.5);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                PointInfo pointInfo = new PointInfo();
                pointInfo.pointX = x;
                pointInfo.pointY = y;
                pointInfoList.add(pointInfo);
                canvas.drawCircle(x, y, realRadious, paint);
                //两个圆之间的间隔为dp2px(42)
                x += realRadious * 2 + dp2px(42);
            }

            x = dp2px(48) + realRadious;
            // Columns are spaced 2r + 42dp apart but rows 2r + 48dp, so the grid is not square.
            y = (y + (realRadious * 2) + dp2px(48));
        }
        // The selected path is painted after the outlines so the filled dots sit on top of them.
        drawSoildCirle(canvas);
        drawMoveLine(canvas);
    }

    private int dp2px(int dp) {
        // Rounded to the nearest pixel, so at 1.5 density 30dp becomes 45px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void drawSoildCirle(Canvas canvas) {
        for (int i = 0; i < downPointInfoList.size(); i++) {
            PointInfo pointInfo = downPointInfoList.get(i);
            // Each selected circle gets a filled dot of half the radius and, except the last, a
            // line to the next circle in selection order.
            canvas.drawCircle(pointInfo.pointX, pointInfo.pointY, realRadious / 2, soildPaint);
            PointInfo lastP = new PointInfo();
            if (i < downPointInfoList.size() - 1) {
                lastP.pointX = downPointInfoList.get(i + 1).pointX;
                lastP.pointY = downPointInfoList.get(i + 1).pointY;
                canvas.drawLine(pointInfo.pointX, pointInfo.pointY, lastP.pointX, lastP.pointY, soildPaint);
            }
        }
    }

    private void drawMoveLine(Canvas canvas) {
        // With nothing selected, lastPoint holds no selected centre, so no trailing line is drawn.
        if (downPointInfoList.size() == 0) {
            return;
        }
        //绘画滑到的坐标点的轨迹
        canvas.drawLine(lastPoint.pointX, lastPoint.pointY, downX, downY, soildPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture restores the normal colour and wipes the previous path and
                // pattern.
                paint.setColor(paintColor);
                soildPaint.setColor(paintColor);
                downPointInfoList.clear();
                pattern = "";
                downX = event.getX();
                downY = event.getY();
                for (int i = 0; i < pointInfoList.size(); i++) {
                    PointInfo pointInfo = pointInfoList.get(i);
                    // Hits use a square of half-width r around each centre rather than the circle.
                    // Because centres are more than 2r apart, at most one circle can match.
                    if (Math.abs(downX - pointInfo.pointX) < realRadious && Math.abs(downY - pointInfo.pointY) < realRadious) {
                        // The touched circle becomes the start of the path, so later moves measure
                        // skipped circles from it.
                        lastPoint.pointX = pointInfo.pointX;
                        lastPoint.pointY = pointInfo.pointY;
                        downPointInfoList.add(pointInfo);
                        pattern = pattern + (i + 1);
                        invalidate();// 会重新绘制
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                downX = event.getX();
                downY = event.getY();
                for (int i = 0; i < pointInfoList.size(); i++) {
                    PointInfo pointInfo = pointInfoList.get(i);
                    // Because && stops early, isLastPoint runs only when the finger is inside a
                    // circle. It can itself append a middle circle to the list and pattern before
                    // this circle is appended.
                    if (Math.abs(downX - pointInfo.pointX) < realRadious && Math.abs(downY - pointInfo.pointY) < realRadious && isLastPoint(pointInfo)) {
                        pattern = pattern + (i + 1);
                        downPointInfoList.add(pointInfo);
                        invalidate();
                    }
                }
                // The view redraws on every move so the trailing line follows the finger even when
                // no new circle is hit.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // setError is reached only when a listener is set. A pattern of one to three
                // circles is still reported but turns the drawing red.
                if (completeListener != null && !pattern.equals("")) {
                    completeListener.result(pattern); // 完成了
                    if (pattern.length() < 4) {
                        setError();
                    }
                }

                Log.e(TAG, "onTouchEvent: " + pattern);

                // The path list is kept so the finished pattern stays visible; only the end points
                // of the trailing line are cleared.
                lastPoint.pointX = 0;
                lastPoint.pointY = 0;
                downX = 0;
                downY = 0;
                invalidate();
                break;
        }
        return true;
    }

    public void reset() {
        // pattern is not cleared here; the next ACTION_DOWN resets it.
        downPointInfoList.clear();
        paint.setColor(paintColor);
        soildPaint.setColor(paintColor);
        invalidate();
    }

    /**
     * The colours stay red until reset() or the next touch-down restores them.
     */
    public void setError() {
        paint.setColor(wrongColor);
        soildPaint.setColor(wrongColor);
        invalidate(); // 会重新绘制
    }

    public interface CompleteListener {
        void result(String result);
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    private class PointInfo {
        int pointX;//x坐标
        int pointY;//y坐标

        public PointInfo() {
        }
    }

    private boolean isLastPoint(PointInfo pointInfo) {
        //如果该点正好在上一个点判断为没有中间点的
        if (pointInfo.pointX == lastPoint.pointX && pointInfo.pointY == lastPoint.pointY) {
            return false;
        }

        //第二次划过的点不能是第一次的点，跳过已经划过的点
        for (int i = 0; i < downPointInfoList.size(); i++) {
            PointInfo pointInfo1 = downPointInfoList.get(i);
            if (pointInfo1.pointX == pointInfo.pointX && pointInfo1.pointY == pointInfo.pointY) {
                return false;
            }
        }

        //间隔点正好在圈范围内需要是之间的点
        int between_x = (pointInfo.pointX + lastPoint.pointX) / 2;
        int between_y = (pointInfo.pointY + lastPoint.pointY) / 2;

        //存放中间的点
        boolean addFlag = !downPointInfoList.isEmpty();
        for (int i = 0; i < pointInfoList.size(); i++) {
            PointInfo pointInfo1 = pointInfoList.get(i);
            // 判断是否有中间点 如果有就添加到用户绘制的节点集合中
            if (Math.abs(pointInfo1.pointX - between_x) < realRadious && Math.abs(pointInfo1.pointY - between_y) < realRadious) {
                for (int j = 0; j < downPointInfoList.size(); j++) {
                    PointInfo pointInfo2 = downPointInfoList.get(j);
                    if (pointInfo2.pointX == pointInfo1.pointX && pointInfo2.pointY == pointInfo1.pointY) {
                        // Once the middle circle is found already selected, addFlag stays false
                        // and no later circle can be inserted for this move.
                        addFlag = false;
                        break;
                    }
                }
                if (addFlag) {
                    downPointInfoList.add(pointInfo1);
                    pattern = pattern + (i + 1);
                    break;
                }
            }
        }


        //将该点记录为用户绘制的点
        lastPoint.pointX = pointInfo.pointX;
        lastPoint.pointY = pointInfo.pointY;
        return true;
    }
}
