/*
 * Draws a small 3 × 3 grid of outlined circles, centered in the square part of the view, and fills
 * the circles named by a string of digits 1 to 9. onLayout derives every size from the shorter
 * side. onDraw draws the grid, rebuilds the list of circle centers in row order, and then fills
 * the selected circles using that list. setSelectPoint and reset change the selection and request
 * a redraw.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 小九点密码锁控件
 */

public class NineSmallView extends View {

    private static final String TAG = "NineSmallView";

    /**
     * A gray 2-pixel outline for every circle; soildPaint below is the blue fill for selected
     * ones.
     */
    private Paint paint;
    private Paint soildPaint;

    /***半径乘系数*/
    private int difference;

    /***半径*/
    private int radious;

    /***真实的半径*/
    private int realRadious;

    /***默认颜色*/
    private int paintColor;

    /***选中的颜色*/
    private int selectColor;

    /***修复宽度,高度*/
    private int toWidth,toHeight;


    /**
     * The fill paint's stroke width rounded to an int. It is subtracted from realRadious so every
     * circle is drawn slightly inside its cell.
     */
    private int paintWidth;

    /***选择的点*/
    private String selectedPoints = "";

    /**
     * Centers of the nine circles, ordered left to right and top to bottom, so index n - 1 belongs
     * to point n.
     */
    private List<PointInfo> pointInfoList;


    public NineSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintColor = Color.parseColor("#949495");
        selectColor = Color.parseColor("#1F79FF");
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        pointInfoList = new ArrayList<PointInfo>();

        soildPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(paintColor);
        soildPaint.setColor(selectColor);
        soildPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // Sizes come from the shorter side, and the offset on the longer side centers the square.
        // Example: 300 wide and 400 high give radious 30, toHeight 50, stroke 7, paintWidth 7,
        // difference 15 and realRadious 45.
        if(height > width){

            radious = width / 10;
            toHeight = (height - width) / 2;
        }else{
            radious = height / 10;
            toWidth = (width - height) / 2;
        }

        soildPaint.setStrokeWidth(radious / 4);
        paintWidth = (int) (soildPaint.getStrokeWidth() + 0.5);
        difference = radious / 2;
        realRadious = radious + difference;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The list is rebuilt on every draw before drawSoildCirle reads it, so it matches the
        // current layout.
        pointInfoList.clear();
        //记录原点
        int initWidth = toWidth + realRadious;
        int initHeight = toHeight + realRadious;

        //绘制九个小圆
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                PointInfo pointInfo = new PointInfo();
                pointInfo.pointX = initWidth;
                pointInfo.pointY = initHeight;
                pointInfoList.add(pointInfo);
                canvas.drawCircle(initWidth, initHeight, realRadious - paintWidth, paint);
                initWidth = initWidth+radious*4- difference;
            }
            initWidth = realRadious + toWidth;
            initHeight = initHeight+radious*4- difference;
        }

        //绘制实心选中圆
        drawSoildCirle(canvas);
    }

    /**
     * 更新选中的点
     */
    public void setSelectPoint(String selectPoint) {
        // Expects a non-null string; an empty string draws no filled circle.
        selectedPoints = selectPoint;
        invalidate();
    }

    /**
     * 绘制实心选中圆
     */
    private void drawSoildCirle(Canvas canvas) {
        if (selectedPoints.equals("")) {
            return;
        }
        // split("") yields one string per character, and the empty-element check skips an empty
        // leading element it can return. Each character is read as a point number; for example,
        // "159" fills the top-left, center and bottom-right circles.
        String points[] = selectedPoints.split("");
        Log.e(TAG, "drawSoildCirle: " + points.length);

        for (int i = 0; i < points.length; i++) {
            String point = points[i];
            Log.e(TAG, "drawSoildCirle: " + point);
            if (point.equals("")) {
                continue;
            }
            try {
                int selectedPoint = Integer.parseInt(point);
                // 根据点取出相应的位置
                PointInfo pointInfo = pointInfoList.get(selectedPoint - 1);
                canvas.drawCircle(pointInfo.pointX, pointInfo.pointY, realRadious - paintWidth, soildPaint);
            } catch (NumberFormatException e) {
                // A character that is not a digit stops the loop, and circles filled before it
                // stay drawn.
                e.printStackTrace();
                // 格式错误不予绘制
                return;
            }
        }
    }


    /**
     * The same as setSelectPoint(""): the next draw shows only the outlines.
     */
    public void reset() {
        selectedPoints = "";
        invalidate();
    }

    /**
     * One circle center in pixels, recorded during onDraw.
     */
    private class PointInfo {
        int pointX;
        int pointY;
    }
}
