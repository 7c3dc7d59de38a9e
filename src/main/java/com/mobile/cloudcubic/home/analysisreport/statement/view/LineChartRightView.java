/*
 * Plots two percentage series as line charts with shaded areas, one 50dp column per item, and uses
 * the same height formula as LineChartLeftView. add stores each item's parsed values for plotting
 * and its raw strings for labels, grows the even scale maxPercent, then remeasures and redraws.
 * onDraw rebuilds topPoints (from result) and bottomPoints (from result2) on every pass. drowTop
 * and drowBottom draw from those lists, and onTouchEvent hit-tests the same lists to pick a
 * column. A picked column is held in clickPoint1, clickPoint2 and clickPosition, and onDraw then
 * marks its points and shows a box with its name and both rates.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class LineChartRightView extends View {

    private ArrayList<LineCharData> list = new ArrayList<>();
    float bottomHeight;
    int screenWidth;
    private int maxPercent;
    private int  itemHeight = 30;
    private  Context context;
    private float downX,downY;
    private boolean isMove;
    /**
     * An index into list for the picked column; drawClick reads it only while clickPoint1.x and
     * clickPoint2.x are nonzero.
     */
    private int clickPosition;
    /**
     * Rebuilt in every onDraw; onTouchEvent hit-tests whatever the last draw left here.
     */
    private ArrayList<Point> bottomPoints = new ArrayList<>();
    private ArrayList<Point> topPoints = new ArrayList<>();
    /**
     * An x of 0 means nothing is picked. A real point's x is a column centre of at least 25dp, so
     * it is never 0. clickPoint1 always holds the result2 point and clickPoint2 the result point,
     * both at the same x.
     */
    private Point clickPoint1 = new Point();
    private Point clickPoint2 = new Point();
    /**
     * Prefixes for the two rates in the click box; setTitle replaces them.
     */
    private String successStr = "签单率:";
    private String abandonStr = "弃单率:";
    /**
     * setTitleColor stores these fields, but drawClick colours its values with its own local
     * constants of the same names.
     */
    public String color1 = "#1F79FF",color2 = "#29cbcb";
    public LineChartRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bottomHeight = dp2px(40);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setItemHeight(int height){
        itemHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float intervals = (int) dp2px(itemHeight);
        // Width is 50dp per item, and below 200dp another 200dp is added. So 3 items give 150 +
        // 200 = 350dp, and an empty chart gives 200dp.
        int width = (int) (dp2px(50) * list.size());
        if (width < dp2px(200))
            width = (int) (width + dp2px(200));
        // Uses the same height formula as LineChartLeftView, which keeps both views' rows aligned.
        int hight = (int) ((maxPercent/2 + 2) * intervals + bottomHeight);
        setMeasuredDimension(width,hight);
    }

    public void setTitle(String success,String abandon){
        this.successStr = success;
        this.abandonStr = abandon;
    }

    public void setTitleColor(String color1,String color2){
        this.color1 = color1;
        this.color2 = color2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dp2px(10));
        float height = getMeasuredHeight();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float circleRaduis = dp2px(4);
        float baseY = metrics.bottom - metrics.top;
        // The offset used to place text baselines: the font's leading plus half its line height.
        float textHeight = metrics.leading + baseY/2f;

        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(dp2px(1));
        linePaint.setColor(Color.parseColor("#d9d9d9"));
        linePaint.setAntiAlias(true);

        /** Y轴名称*/
        ArrayList<String> listStr = new ArrayList<>();
        // These labels aren't drawn here; only their count matters, for yHeigth and the number of
        // grid rows.
        for (int i = 0;i <= maxPercent *5;i+=10){
            if (i == 0){
                listStr.add(i + "");
            }else {
                listStr.add( i + "%");
            }
        }
        /*** Y轴总高度*/
        float yHeigth = (listStr.size()-1) * dp2px(itemHeight);

        // yHeigth spans (labels - 1) rows and maps maxPercent*10 to the top row. With itemHeight
        // 30 and maxPercent 4 there are 3 labels and 60dp, so a value of 25 sits 60*25/40 = 37.5dp
        // above startY.
        float startY = height - bottomHeight;
        topPoints.clear();
        bottomPoints.clear();
        for (int i = 0;i<list.size();i++){
            LineCharData charData = list.get(i);
            // Each pass redraws the baseline from 0 to the end of column i, so in the end it spans
            // all columns.
            canvas.drawLine(0,startY, (i+1) * dp2px(50),startY, linePaint);
            String name = charData.name;
            // Names over 8 chars show 4 chars, then 3 plus an ellipsis; names of 5 to 8 chars
            // split after the 4th.
            if (name.length()>4){
                String name2 = "";
                if (name.length()>8){
                    name2 = name.substring(4,7) + "…";
                }else {
                    name2 = name.substring(4, name.length());
                }
                String name1 = name.substring(0,4);
                float strWidth = textPaint.measureText(name1);
                // Both lines start where the first part is centred in its 50dp column; the second
                // line sits one line height lower.
                float strStart = (dp2px(50) - strWidth)/2 + dp2px(i*50);
                canvas.drawText(name1, strStart,height - dp2px(32)+ textHeight,textPaint);
                canvas.drawText(name2, strStart,height - dp2px(32)+
                        textHeight + metrics.bottom - metrics.top,textPaint);
            }else {
                float strWidth = textPaint.measureText(name);
                float strStart = (dp2px(50) - strWidth)/2 + dp2px(i*50);
                canvas.drawText(name, strStart,height - dp2px(32)+ textHeight,textPaint);
            }

            /** 网格线*/
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(dp2px(1)/2);
            paint.setColor(Color.parseColor("#f4f4f4"));
            // One faint grid line per label above the baseline, drawn across this column only.
            for (int j = 1; j<listStr.size();j++){
                float startX = dp2px(50) * i;
                float endX = startX + dp2px(50);
                float pointY = height - bottomHeight - (j *dp2px(itemHeight));
                canvas.drawLine(startX,pointY, endX, pointY,paint);
            }

            // The column centre, rounded to the nearest pixel for the int Point.
            float left = (dp2px(50) / 2f + i*dp2px(50));
            /** 底*/
            Point point2 = new Point();
            point2.x = (int)(left+0.5);
            // Zero values go straight onto the baseline, skipping the division.
            if (charData.result2 == 0){
                point2.y = (int)(startY);
            }else {
                point2.y = (int)(height - bottomHeight - yHeigth * charData.result2/ (maxPercent *10));
            }
            bottomPoints.add(point2);
            Point point1 = new Point();
            point1.x = (int)(left+0.5);
            if (charData.result == 0){
                point1.y = (int)(startY);
            }else {
                point1.y = (int)(height - bottomHeight - yHeigth * charData.result/ (maxPercent *10));
            }
            topPoints.add(point1);
        }
        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.parseColor("#ffffff"));
        circlePaint.setAntiAlias(true);
        // The top series is drawn first, so the bottom series' fill and line paint over it.
        drowTop(canvas, height,circleRaduis,circlePaint);
        drowBottom(canvas,height,circleRaduis,circlePaint);

        // Both x values are always zeroed together, so this checks whether a column is picked.
        if (clickPoint1.x != 0 && clickPoint2.x != 0){
            /*** 点击出现的数据*/
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#ff765f"));
            paint.setStrokeWidth(dp2px(1));

            // The points are drawn before drawClick, which switches this shared paint to STROKE
            // for its guide line; this order keeps the marks filled.
            drawClickPoint(canvas,circleRaduis,paint);
        /*** 画点击出现的View*/
            drawClick(canvas,textPaint, height,metrics,textHeight,paint);
        }

        // Drawn last so the value labels sit over the lines, circles and click box. Each baseline
        // is the circle radius plus the font's bottom above its point, so descenders clear the
        // circle.
        for (int i = 0;i<list.size();i++){
            LineCharData charData = list.get(i);
            String result = charData.result2Str + "%";
            String result1 = charData.resultStr + "%";
            Point point1 = topPoints.get(i);
            Point point2 = bottomPoints.get(i);
            float result1Width = textPaint.measureText(result);
            float result2Width = textPaint.measureText(result1);
            canvas.drawText(result,(point1.x - result1Width/2),point2.y - circleRaduis - metrics.bottom,textPaint);
            canvas.drawText(result1,(point1.x - result2Width/2),point1.y - circleRaduis- metrics.bottom,textPaint);
        }

    }
    private void drawClick( Canvas canvas,Paint textPaint,float height, Paint.FontMetrics metrics,float textHeight, Paint mPaint){
        // The total horizontal inner margin, 8dp per side.
        float padding = dp2px(8) * 2;
        float topHeight = dp2px(5);
        float padding1 = dp2px(8);
        RectF rectF = new RectF();
        float point1X = clickPoint1.x;
        LineCharData pointData = list.get(clickPosition);
        float titleWidth = textPaint.measureText(pointData.name);
        float allWidth1 = textPaint.measureText(successStr + pointData.resultStr + "%" + abandonStr + pointData.result2Str + "%");
        float allWidth = (padding+allWidth1);
        // The box is as wide as the wider of the title and the rate row, plus padding, and is
        // centred on the picked x. allWidth already adds padding once, so 16dp is left to the
        // right of the rate row.
        rectF.left = point1X - (padding + Math.max(titleWidth,allWidth))/2;
        rectF.top = topHeight;
        rectF.right = rectF.left + Math.max(titleWidth, allWidth) + padding;
        // The bottom edge fits two text lines plus 22dp, measured from the canvas top rather than
        // from topHeight.
        rectF.bottom = 2* (metrics.bottom - metrics.top) + dp2px(22);
        // Slides the box left in 10dp steps until its right edge is within 12.5dp of the view's
        // edge, then right in 5dp steps until its left edge is at least 12.5dp in. The left check
        // runs last, so it wins when the box is too wide for both.
        while (rectF.right > getMeasuredWidth() - dp2px(25)/2){
            rectF.left -= dp2px(10);
            rectF.right -= dp2px(10);
        }
        while (rectF.left < dp2px(25)/2){
            rectF.left += dp2px(5);
            rectF.right += dp2px(5);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawRoundRect(rectF,dp2px(2),dp2px(2),paint);
    /*** 画文本*/
        int w = Color.parseColor("#ffffff");
        int color1 = Color.parseColor("#1F79FF");
        int color2 = Color.parseColor("#29cbcb");
        /* 标题 */
        Paint titlePaint = new Paint();
        titlePaint.setColor(w);
        titlePaint.setTextSize(dp2px(10));
        titlePaint.setAntiAlias(true);
        // The title baseline is the 5dp top, plus the 8dp inner margin, plus the text offset.
        canvas.drawText(pointData.name, rectF.left + padding1,
                topHeight + padding1 + textHeight, titlePaint);
        /* 签单率 */
        float successStrWidth = titlePaint.measureText(successStr);
        float abandonStrWidth = titlePaint.measureText(abandonStr);
        // The rate row's baseline is 14dp plus one line height below the title's start offset.
        float y = topHeight + dp2px(14) + textHeight +metrics.bottom-metrics.top;
        canvas.drawText(successStr, rectF.left + padding1,y , titlePaint);

        titlePaint.setColor(color1);
        canvas.drawText(pointData.resultStr + "%", rectF.left + padding1 + successStrWidth,
                y , titlePaint);
        // Measured as one string so that the abandon label can start right after the success
        // value.
        float successAllWidth = titlePaint.measureText(successStr + pointData.resultStr + "%");

        titlePaint.setColor(w);
        // This group starts 8dp further right than its measured offset, leaving an 8dp gap between
        // the two rates.
        canvas.drawText(abandonStr, rectF.left + dp2px(8) * 2 + successAllWidth,
                y, titlePaint);

        titlePaint.setColor(color2);
        canvas.drawText(pointData.result2Str + "%", rectF.left + dp2px(8) * 2
                + successAllWidth + abandonStrWidth, y, titlePaint);

        /*** 画下面的线*/
        Path path = new Path();
        mPaint.setStyle(Paint.Style.STROKE);
        // Draws the guide line from the baseline up to the box's bottom edge at the picked x.
        path.moveTo(clickPoint1.x, height - bottomHeight);
        path.lineTo(clickPoint1.x, rectF.bottom);
        canvas.drawPath(path,mPaint);
    }

    /** 绘制上方折线、填充区域和圆点*/
    private void drowTop(Canvas canvas,float height,float r,Paint circlePaint){
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#1F79FF"));
        mPaint.setStrokeWidth(dp2px(1));
        Path path = new Path();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#1f1F79FF"));
        paint.setStrokeWidth(dp2px(1));

        Path path1 = new Path();
        // path traces the points. path1 starts on the baseline under the first point, runs through
        // every point and drops to the baseline under the last, closing the filled area. With no
        // points, both paths stay empty.
        float bottom = height - bottomHeight;
        int size = topPoints.size();
        for (int j=0;j<size;j++) {
            Point point = topPoints.get(j);
            if (j==0) {
                path.moveTo(point.x, point.y);
                path1.moveTo(point.x,bottom);
            }else {
                path.lineTo(point.x,point.y);

            }
            path1.lineTo(point.x,point.y);

            if (j == topPoints.size() -1){
                path1.lineTo(point.x,bottom);

            }
        }
        canvas.drawPath(path1,paint);
        canvas.drawPath(path,mPaint);

        for(int k=0; k<topPoints.size(); k++) {
            Point point = topPoints.get(k);
            // The white fill is drawn first, then the coloured ring over it.
            canvas.drawCircle(point.x,point.y,  r, circlePaint);
            canvas.drawCircle(point.x,point.y,  r, mPaint);
        }
    }

    /**
     * Has the same shape as drowTop but for bottomPoints in the second colour, with the roles
     * swapped: path1 is the line and path is the fill.
     */
    private void drowBottom(Canvas canvas,float height,float r, Paint circlePaint){
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#29cbcb"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp2px(1));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#1f29cbcb"));
        paint.setStrokeWidth(dp2px(1));
        Path path = new Path();
        Path path1 = new Path();
        //绘制折线
        float bottom = height -bottomHeight;
        for (int j=0;j<bottomPoints.size();j++) {
            Point point = bottomPoints.get(j);
            if (j==0) {
                path1.moveTo(point.x, point.y);
                path.moveTo(point.x,bottom);
            } else {
                path1.lineTo(point.x, point.y);
            }
            path.lineTo(point.x,point.y);
            if (j == bottomPoints.size() -1){
                path.lineTo(point.x,bottom);
            }
        }
        canvas.drawPath(path1,mPaint);
        canvas.drawPath(path,paint);

        for(int j=0; j<bottomPoints.size(); j++) {
            Point point = bottomPoints.get(j);
            // The ring is drawn before the white fill here, the reverse of drowTop, so the fill
            // covers the ring's inner half.
            canvas.drawCircle(point.x,point.y,r, mPaint);
            canvas.drawCircle(point.x,point.y, r, circlePaint);
        }
    }

    /*** 画点击的圆点*/
    private void drawClickPoint(Canvas canvas,float r,Paint mPaint){
        // These circles are half a dp larger than the series circles, so the highlight covers
        // their rings.
        canvas.drawCircle(clickPoint1.x,clickPoint1.y,r+dp2px(1)/2, mPaint);
        canvas.drawCircle(clickPoint2.x,clickPoint2.y,r+dp2px(1)/2, mPaint);
    }

    /**
     * Zeroing both x values also hides the click marks and the box.
     */
    public void clearData(){
        list.clear();
        maxPercent = 0;
        clickPoint1.x = 0;
        clickPoint2.x = 0;
        invalidate();
    }

    public void add(String name,String result,String result2){
        LineCharData item = new LineCharData();
        item.name = name;
        item.result = Float.parseFloat(result);
        item.result2 = Float.parseFloat(result2);
        item.resultStr = result;
        item.result2Str = result2;
        float maxNum = Math.max(item.result, item.result2);
        // Uses the same scale step as LineChartLeftView.add, so feeding both views the same values
        // keeps their heights and rows in step.
        int curr = (int) (maxNum/10f + 0.9 );
        if (maxPercent<curr)
            maxPercent = curr;
        /*** 是否是奇数*/
        if (maxPercent % 2 == 1){
            maxPercent = maxPercent+ 1;
        }
        list.add(item);
        // Remeasures so onDraw reads the new height; measure(0,0) works because onMeasure ignores
        // its specs.
        measure(0,0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = dp2px(30);
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isMove)
                    break;
                // An up event counts as a tap only if it moved less than 10 raw pixels sideways;
                // vertical movement isn't checked.
                if (Math.abs(downX - event.getX()) < 10){
                    boolean isRight = false;
                    float x = event.getX();
                    float y = event.getY();
                    // The hit box is a 60dp square around each point. bottomPoints are tried
                    // first, so where the squares overlap the result2 point wins, and the first
                    // matching index is taken.
                    for (int i= 0; i<bottomPoints.size();i++){
                        Point point = bottomPoints.get(i);
                        boolean x1 = x > point.x - r && x < point.x + r && y > point.y - r && y < point.y + r;
                        if (x1){
                            clickPoint1.x = point.x;
                            clickPoint1.y = point.y;
                            clickPoint2.x = point.x;
                            clickPoint2.y = topPoints.get(i).y;
                            isRight = true;
                            clickPosition = i;
                            break;
                        }
                    }
                    // If neither list has a hit, the selection is cleared, so tapping empty space
                    // hides the box.
                    if (!isRight){
                        clickPoint1.x = 0;
                        clickPoint2.x = 0;
                        for (int i =0;i<topPoints.size();i++){
                            Point point = topPoints.get(i);
                            boolean x1 = x > point.x - r && x < point.x + r && y > point.y - r && y < point.y + r;
                            if (x1){
                                clickPoint1.x = point.x;
                                clickPoint1.y = bottomPoints.get(i).y;
                                clickPoint2.x = point.x;
                                clickPoint2.y = point.y;
                                clickPosition = i;
                                isRight = true;
                                break;
                            }
                        }
                        if (!isRight){
                            clickPoint1.x = 0;
                            clickPoint2.x = 0;
                        }
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the later move and up events coming to this view.
        return true;
    }

    /**
     * Returns an unrounded float, so dp2px(1)/2 is a true half dp.
     */
    private float dp2px(int value){
        float v = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,value, context.getResources().getDisplayMetrics());
        return  v;
    }

    /** 图形item*/
    private class LineCharData{
        public String name;
        public float result;
        public float result2;
        public String resultStr,result2Str;
    }

}
