/*
 * Draws a ring chart in which each added entry becomes an arc sized by its share of the running
 * total. The arcs start at the top and go clockwise, each with a leader line and a
 * "name,value(percent%)" label outside it, and a total or title sits in the middle. The addData
 * overloads append entries, grow the total and pick the initially highlighted entry. onDraw lays
 * out the arcs and labels and rebuilds one hit region per entry. onTouchEvent tests a tap against
 * those regions and redraws with the tapped arc highlighted. Regions exist only after a draw with
 * data, so a tap before that finds nothing.
 */
package com.mobile.cloudcubic.home.board.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.cloudcubic.R;

import java.util.ArrayList;

public class AnnulusBossView extends View {
    private float paintWidth;
    private Paint paint;
    private float startx, starty;
    private Paint textPaint;
    private Region globalRegion;
    private ArrayList<Info> list = new ArrayList<>();

    private float radius;
    private int centerY;
    private int centerX;
    /**
     * Half the ring's stroke width, recomputed at every draw; label offsets, the highlight band
     * and the hit band are all multiples of it.
     */
    private float boder;
    private Context context;
    /**
     * Horizontal inset of the ring in dp on each side; onMeasure also subtracts it from the width
     * to get the height.
     */
    private int marginL = 100;
    private ArrayList<Region> regions=new ArrayList<>();
    /**
     * Index of the highlighted entry: addData moves it to the largest value so far, a tap moves it
     * to the tapped arc, and clearData resets it to 0.
     */
    private int clickPosition;
    /**
     * Running sum of entry values; every slice divides its value by it, and the center text shows
     * it when no title is set.
     */
    private int totalPercentage;
    /**
     * Largest value added so far, kept only to choose the initial clickPosition.
     */
    private float maximum;
    /**
     * Set by the four-argument addData; when not empty it replaces the default center text.
     */
    private String totalTitle;


    public AnnulusBossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The default stroke is 20dp, and onDraw derives boder from whatever the stroke is at draw
        // time, so later stroke changes carry through.
        paintWidth = dp2px(20);
        paint = new Paint();
        paint.setStrokeWidth(paintWidth);//此时的宽度将会对圆弧产生影响，这里设置的是空心圆
        paint.setAntiAlias(true);//抗锯齿，如果设置不当，会影响圆弧的效果
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This takes the size part of the width spec as a plain pixel width. The height is that
        // value minus the left margin in pixels.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width-dp2px(marginL)));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        boder=paint.getStrokeWidth()/2;
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        // With a 1080px width, density 3 and marginL 100, l is 300px, the height is 780, the
        // diameter w is 480 and top is 150. That gives a square rect (300,150,780,630) centered
        // vertically in the view.
        float l = dp2px(marginL);
        // Hit regions built below are clipped to this view-sized rectangle.
        globalRegion=new Region(0,0,(int)width,(int)height);
        float w = width-2*l;
        float top = (height-w)/2;
        RectF rectF = new RectF(l,top,width-l,w+top);
        // With no entries, one full ring is drawn in a single color, with no labels, regions or
        // center text.
        if(list.size()==0){
            paint.setColor(context.getResources().getColor(R.color.Blue_Btn_Tx_StareLight2));
            canvas.drawArc(rectF,0,360,false,paint);
        }else {

            Paint linePaint = new Paint();
            linePaint.setStrokeWidth(2f);
            linePaint.setAntiAlias(true);
            radius=(rectF.bottom-rectF.top)/2;
            centerX=(int)(rectF.left+(rectF.right-rectF.left)/2);
            centerY=(int)(rectF.top+(rectF.bottom-rectF.top)/2);
            Point CirclePoint = new Point(centerX,centerY);
            regions.clear();
            // Angles are in degrees, with 0 at three o'clock and values growing clockwise, so -90
            // starts the first slice at twelve o'clock.
            float startAngle = -90;
            for (int i = 0; i < list.size(); i++) {
                Info item = list.get(i);
                // Zero entries are skipped, and an empty region is added for them so that the
                // index into regions matches the index into list.
                if(item.percentage==0){
                    regions.add(new Region());
                    continue;
                }
                // The share is a float division: with values 50, 30 and 20, the first share is 0.5
                // and sweeps 180 degrees, from -90 to 90.
                float numPer = item.percentage / totalPercentage;
                float angle = numPer * 360;
                // A nonzero color resource wins over a color string. A string that fails to parse,
                // or no color at all, falls back to one fixed color.
                if (item.colorRes!=0) {
                    paint.setColor(context.getResources().getColor(item.colorRes));
                }else if (!TextUtils.isEmpty(item.colorStr)) {
                    try {
                        paint.setColor(Color.parseColor(item.colorStr));
                    }catch (Exception e){
                        paint.setColor(Color.parseColor("#e7f5fe"));
                        Log.e(getClass().getName(), "onDraw: wrong color ");
                    }
                }else {
                    paint.setColor(Color.parseColor("#e7f5fe"));
                }

                linePaint.setColor(paint.getColor());

                // The last slice sweeps whatever remains up to 270, so the circle closes exactly:
                // in the 50/30/20 example the third slice starts at 198 and gets 72.
                if(i==list.size()-1){
                    angle=270-startAngle;
                }
                //先画半径，再画文字及其文字下方的线

                //半径起始坐标points[0],points[1]
                float[] points = new float[4];
                // points[0..1] lies on the ring at the slice's mid-angle. points[2..3] lies
                // further out on the same ray, 3 half-strokes beyond the radius, or 3.5 for the
                // highlighted slice so its label stands slightly further off.
                points[0] =(float)( radius*Math.cos(Math.toRadians(angle/2+ startAngle)))+CirclePoint.x;
                points[1] =(float)( radius*Math.sin(Math.toRadians(angle/2+startAngle)))+CirclePoint.y;
                float sqrt;
                if(clickPosition==i){
                    sqrt=radius+boder*3.5f;
                }else {
                    sqrt=radius+boder*3;
                }

                points[2] = (float)(sqrt*Math.cos(Math.toRadians(angle/2+ startAngle)))+CirclePoint.x;
                points[3] = (float)(sqrt*Math.sin(Math.toRadians(angle/2+ startAngle)))+CirclePoint.y;
                //根据百分比画半径结束

                //开始绘制数据标注
                String text=  item.name+","+(int)item.percentage+"("+(int)(numPer * 100)+"%)";
                textPaint = new Paint();
                textPaint.setStrokeWidth(3f);
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(dp2px(10));
                textPaint.setColor(Color.parseColor("#3e3a39"));

                Paint paint3 = new Paint();
                paint3.setStrokeWidth(3f);
                paint3.setAntiAlias(true);
                paint3.setTextSize(dp2px(10));
                paint3.setColor(Color.parseColor("#949495"));

                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // h is half the line height plus leading and is used to drop the centered label
                // below the leader. baseline is descent minus leading, so drawing text at
                // points[3]-baseline rests its descent on the leader's end.
                float h=(fm.bottom-fm.top)/2+fm.leading;
                float h2=fm.bottom-fm.top;
                float baseline= fm.descent-fm .leading;
                // length is the label's width and serves both to place the text and as the length
                // of its underline. The value and percent in the label are cast to int, so 30 of
                // 100 reads name,30(30%).
                float length = textPaint.measureText(text);
                // This is the width of an empty string, so the centered case below centers on
                // length alone.
                float timelength = textPaint.measureText("");
                //绘制第一根直线
                canvas.drawLine(points[0], points[1], points[2], points[3], linePaint);

                //points[2]<CirclePoint.x && points[3]<=CirclePoint.y  在第二象限

                if((int)points[2]<CirclePoint.x && (int)points[3]<=CirclePoint.y){

                    // Left half, at or above center: the text ends at the leader's end and the
                    // underline runs left by the text width. Coordinates are cast to int before
                    // these comparisons, so the tests see whole pixels.
                    canvas.drawText(text, points[2]-length,
                            points[3]-baseline, textPaint);
                    canvas.drawText("", points[2]-length, points[3]+(h2-baseline), paint3);
                    //绘制第二根直线
                    canvas.drawLine(points[2],points[3],points[2]-length,points[3],linePaint);
                    //在第一象限
                }else if ((int)points[2]>=CirclePoint.x && (int)points[3]< CirclePoint.y) {
                    // Right half, above center: the text starts at the leader's end and the
                    // underline runs right.
                    canvas.drawText(text, points[2],
                            points[3]-baseline, textPaint);
                    canvas.drawText("", points[2], points[3]+(h2-baseline), paint3);
                    canvas.drawLine(points[2], points[3], points[2] + length, points[3], linePaint);
                }else if (( (int)points[2]<=CirclePoint.x)  && (int)points[3] > CirclePoint.y) {
                    // A leader that rounds to the center column points straight down, so the label
                    // is centered under it, dropped by h, and gets no underline.
                    if((int)(points[2]+0.5)==CirclePoint.x){
                        // 正下方，文字居中
                        canvas.drawText(text, points[2]-(timelength+length)/2, points[3]+h, textPaint);
                        canvas.drawText("",points[2]-(timelength+length)/2+length,points[3]+h,paint3);
                    }else {
                        // 处于第三象限
                        canvas.drawText(text, points[2]-length,
                                points[3]-baseline, textPaint);
                        canvas.drawText("", points[2]- length, points[3] + (h2 - baseline), paint3);
                        canvas.drawLine(points[2], points[3], points[2] - length, points[3], linePaint);
                    }

                }else if ((int)points[2]>CirclePoint.x && (int)points[3]>=CirclePoint.y) {

                    //第四象限
                    canvas.drawText(text, points[2], points[3] -baseline,
                            textPaint);
                    canvas.drawText("", points[2], points[3] + (h2 - baseline), paint3);
                    // Right half, at or below center, mirrors the upper-right case.
                    canvas.drawLine(points[2], points[3], points[2] + length, points[3], linePaint);

                }

                // The halo color is the slice color with an alpha of 0x1F, about 12%.
                if(clickPosition==i){
                    // The highlight is a band just outside the ring, outset and stroked by 1.3
                    // half-strokes, over the same sweep as the slice.
                    Paint paint2 = new Paint();
                    paint2.setStyle(Paint.Style.STROKE);
                    paint2.setAntiAlias(true);
                    paint2.setStrokeWidth(boder*1.3f);
                    try {
                        paint2.setColor((paint.getColor() & 0x00FFFFFF) | 0x1F000000);
                        RectF rectF1 = new RectF(rectF.left - boder * 1.3f, rectF.top - boder * 1.3f, rectF.right + boder * 1.3f, rectF.bottom + boder * 1.3f);
                        canvas.drawArc(rectF1,startAngle,angle+1,false,paint2);
                    }catch (Exception e){

                    }
                }

                // The hit region is the slice's band widened by two half-strokes inward and
                // outward. The path runs along the inner arc, back along the outer arc in reverse,
                // and closes. It is then clipped to the view by globalRegion.
                Path  mPath = new Path();
                RectF  mRectt = new RectF();
                mRectt.left=rectF.left+boder*2;
                mRectt.top=rectF.top+boder*2;
                mRectt.right=rectF.right-boder*2;
                mRectt.bottom=rectF.bottom-boder*2;
                mPath.addArc(mRectt, startAngle, angle+1);
                RectF  mRecttt = new RectF();
                mRecttt.left=rectF.left-boder*2;
                mRecttt.top=rectF.top-boder*2;
                mRecttt.right=rectF.right+boder*2;
                mRecttt.bottom=rectF.bottom+boder*2;
                mPath.arcTo(mRecttt, startAngle+angle+1, -angle-1);
                mPath.close();
                Region region=new Region();
                region.setPath(mPath,globalRegion);
                // Regions are appended on every draw after being cleared at its start, so they
                // always match the current entries in onTouchEvent.
                regions.add(region);



                paint.setStyle(Paint.Style.STROKE);

                // Each arc sweeps one degree more than its share, so it overlaps the start of the
                // next slice.
                canvas.drawArc(rectF, startAngle, angle+1, false, paint);

                startAngle += angle;

                // Clamping keeps the running start angle from passing the end of the circle at
                // 270.
                if(startAngle>270){
                    startAngle=270;
                }

            }
            // By default the center text is a fixed label followed by the total; a non-empty
            // totalTitle replaces it.
            String data = "总数"+totalPercentage;
            if(!TextUtils.isEmpty(totalTitle)){
                data=totalTitle;
            }
            // textPaint is assigned inside the loop, or here if every entry is zero.
            if (textPaint == null) {
                textPaint = new Paint();
                textPaint.setAntiAlias(true);
                textPaint.setColor(Color.parseColor("#3e3a39"));
            }
            try {
                int a=16;
                textPaint.setTextSize(dp2px(a));
                float length = textPaint.measureText(data);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                float h=(fm.bottom-fm.top)/2+fm.leading;
                // The center text shrinks 2dp at a time until it fits inside the ring's diameter.
                // Shrinking stops once the size reaches zero.
                while (a>0 && length>radius*2-dp2px((int)boder)){
                    a-=2;
                    textPaint.setTextSize(dp2px(a));
                    length = textPaint.measureText(data);
                    fm = textPaint.getFontMetrics();
                    h = (fm.bottom - fm.top) / 2 + fm.leading;
                }
                // Subtracting half the width centers the text horizontally, and adding h/2 to
                // centerY lowers the baseline so the text sits around the center.
                canvas.drawText(data,centerX-(length/2),centerY+(h/2),textPaint);
            }catch (Exception ep){
                ep.printStackTrace();
            }
        }
    }

    //记录手指按下时的x,y坐标

    float downX, downY;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN://按下
                //得到按下时手指的x坐标
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE://移动

                break;
            case MotionEvent.ACTION_UP://拿起
                float x1 = event.getX();
                float y1 = event.getY();
                // A release within 10dp of the press counts as a tap, and the first region
                // containing it becomes the selection. Zero-value entries have empty regions and
                // never match. Tapping the arc that is already selected returns false without a
                // redraw, and any other release redraws.
                if(Math.abs(downX-x1)<dp2px(10)&&Math.abs(downY-y1)<dp2px(10)){
                    for (int i = 0; i < regions.size(); i++) {
                        if(regions.get(i).contains((int)x1,(int)y1)){
                            if(clickPosition==i){
                                return false;
                            }
                            clickPosition=i;
                        break;
                    }
                }
            }
            invalidate();//调用ondraw（）
        }

        // Returning true for ACTION_DOWN is what lets this view go on to receive the ACTION_UP.
        return true;

    }
    /**
     * The value goes straight to the stroke width; boder and every offset follow it on the next
     * draw.
     */
    public void setBorderWidth(float dp){
        float px = dp;
        paint.setStrokeWidth(px);
        invalidate();//调用ondraw（）
    }
    /**
     * Resets entries, totals and selection so that following addData calls start a fresh chart,
     * and redraws the empty ring. totalTitle is left as it was.
     */
    public void clearData(){
        list.clear();
        totalPercentage=0;
        maximum=0;
        regions.clear();
        clickPosition=0;
        invalidate();
    }
    /**
     * marginL feeds both onMeasure and onDraw.
     */
    public void setMarginL(int l){
        marginL=l;
        invalidate();
    }
    /**
     * Scales by the display density, so 20dp at density 3 is 60px.
     */
    private float dp2px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Unlike setBorderWidth, this does not redraw; the new width shows on the next draw.
     */
    public void setPaintStokeWidth( int x) {
        paint.setStrokeWidth(x);
    }

    /**
     * One chart entry; onDraw prefers colorRes when it is nonzero and otherwise uses colorStr.
     */
    private class  Info{
        String colorStr;
        float percentage;
        String name;
        int colorRes;
    }
    /**
     * Each overload appends an entry and adds its value to the total. An entry is selected when
     * its value is strictly larger than every earlier value, so values 30, 50, 50 select index 1.
     * None of the overloads redraws.
     */
    public void addData(String name,String color,int percentage){
        Info info = new Info();
        info.name=name;
        info.colorStr=color;
        info.percentage=percentage;
        if(maximum<(float)percentage){
            clickPosition=list.size();
            maximum=(float)percentage;
        }
        totalPercentage+=info.percentage;
        list.add(info);
    }

    /**
     * Works like the other overloads and also sets the center title, so the last call's topTitle
     * is the one shown.
     */
    public void addData(String topTitle,String name,String color,float percentage){
        Info info = new Info();
        info.name=name;
        info.colorStr=color;
        info.percentage=percentage;
        if(maximum<percentage){
            clickPosition=list.size();
            maximum=percentage;
        }
        totalTitle=topTitle;
        totalPercentage+=percentage;
        list.add(info);
    }

    /**
     * Here color is a resource id and is stored in colorRes.
     */
    public void addData(String name, int color, int percentage) {
        Info info = new Info();
        info.name=name;
        info.colorRes =color;
        info.percentage=percentage;
        if(maximum<(float)percentage){
            clickPosition=list.size();
            maximum=(float)percentage;
        }
        totalPercentage+=info.percentage;
        list.add(info);
    }
}
