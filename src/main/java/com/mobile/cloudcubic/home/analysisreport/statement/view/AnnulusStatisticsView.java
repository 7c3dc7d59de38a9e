/*
 * Draws a ring chart in which each added entry becomes an arc sized by its share of the summed
 * counts. Each arc gets a leader line and label outside the ring, and the total count sits in the
 * centre. Callers reset with clearData, add entries with either addData overload and then
 * invalidate, since addData does not redraw. addData also preselects the entry with the largest
 * count, which onDraw draws with a longer leader line and a translucent halo. onDraw records a tap
 * region per drawn arc, and onTouchEvent moves the highlight to the tapped region's index and
 * redraws.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.view;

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

public class AnnulusStatisticsView extends View{

    //上一次点击的位置=最大的占比
    private int clickPosition;
    //存放所有值
    private ArrayList<Info> list = new ArrayList<>();
    //所有占比的总和
    private int totalPercentage;
    //最大的占比
    private int maximum;
    /**
     * Ring centre and radius in pixels, recomputed by each onDraw that has entries. radius is half
     * the height of the drawing rect.
     */
    private int centerX;
    private int centerY;
    private float radius;
    /**
     * paint draws the arcs, and its stroke width determines boder. textPaint is recreated on every
     * draw that has entries.
     */
    private Paint paint,textPaint;
    //边距左右距离
    private int marginL=100;
    //边距线条的宽度
    private float boder;
    //线条默认宽度
    private float paintWidth;
    /**
     * Touch-down position, compared with the lift position to tell a tap from a drag.
     */
    float downX;
    float downY;
    private Context context;
    /**
     * onDraw appends one tap region per drawn arc, and onTouchEvent searches them in order. Only
     * clearData empties this list.
     */
    private ArrayList<Region> regions=new ArrayList<>();
    private float startx;
    private float starty;
    /**
     * The view's bounds, used to clip each tap region's path when turning it into a Region.
     */
    private Region globalRegion;

    /**
     * The stroke starts at 20dp, so boder becomes 10dp at the first draw unless setBorderWidth or
     * setPaintStokeWidth changes it.
     */
    public AnnulusStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context=context;

        //线条默认宽度
        paintWidth = dp2px(20);
        paint = new Paint();
        paint.setStrokeWidth(paintWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the spec's size, and height is that width less marginL dp.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a 1080px-wide view at density 3 with marginL 100 loses 300px, giving 780px
        // of height.
        setMeasuredDimension(width, (int)(width-dp2px(marginL)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw, so stroke changes reach the leader lines, the halo and the tap
        // areas.
        boder = paint.getStrokeWidth() / 2;
        //view的宽高
        float w = getMeasuredWidth();
        float h = getMeasuredHeight();
        float margin=dp2px(marginL);

        globalRegion = new Region(0, 0, (int) w, (int) h);

        // A square of side w - 2*margin, inset by margin on both sides and centred vertically. In
        // the 1080x780 example, margin 300 gives (300, 150, 780, 630), a 480px circle.
        RectF rectF = new RectF(margin,(h-(w-margin*2))/2,w-margin,(w-margin*2)+(h-(w-margin*2))/2);
        // With no entries, only a full background ring is drawn: no labels, no tap regions and no
        // centre total.
        if(list.size()==0){//无数据背景值
            paint.setColor(context.getResources().getColor(R.color.Blue_Btn_Tx_StareLight2));
            canvas.drawArc(rectF, 0, 360, false, paint);
        }else{//有数据值

            Paint paintTemp=new Paint();
            paintTemp.setStrokeWidth(2);
            paintTemp.setAntiAlias(true);
            textPaint = new Paint();
            textPaint.setStrokeWidth(3);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(dp2px(10));
            textPaint.setColor(Color.parseColor("#3e3a39"));

            radius = (rectF.bottom - rectF.top) / 2;
            centerX = (int) (rectF.left + (rectF.right - rectF.left) / 2);
            centerY = (int) (rectF.top + (rectF.bottom - rectF.top) / 2);
            // Arcs start at -90 degrees, the top of the circle, and run clockwise, since canvas
            // angles grow clockwise from the positive x axis.
            float startAngle = -90;
            int defaultAngle = 360;
            float sweepAngle;

            /**以圆心为中心的点*/
            Point pCentre = new Point(centerX, centerY);

            for (int i = 0; i < list.size(); i++) {
                Info info = list.get(i);
                // Zero counts draw nothing, so they get no arc, no label and no tap region.
                if(info.percentage!=0){
                    //实际比例
                    float proportion = info.percentage / totalPercentage;
                    // Colour priority is the resource id, then the parsed colorStr, then a fixed
                    // fallback if the string is empty or cannot be parsed.
                    if(info.colorRes!=0){
                        paint.setColor(context.getResources().getColor(info.colorRes));
                    }else if(!TextUtils.isEmpty(info.colorStr)){
                        try {
                            paint.setColor(Color.parseColor(info.colorStr));
                        }catch (Exception e){
                            paint.setColor(Color.parseColor("#e7f5fe"));
                            Log.e(getClass().getName(), "onDraw: wrong color " );
                        }
                    }else{
                        paint.setColor(Color.parseColor("#e7f5fe"));
                    }

                    paintTemp.setColor(paint.getColor());
                    // The last entry sweeps up to 270, closing the ring regardless of rounding in
                    // earlier sweeps. For example, counts 3 and 1 give sweeps of 270 and then 270
                    // - 180 = 90.
                    if(i==list.size()-1){
                        sweepAngle = 270 - startAngle;
                    }else{
                        sweepAngle = defaultAngle * proportion;
                    }

                    /**计算出半径与弧形交点的坐标点*/
                    double hudu1=Math.toRadians((startAngle + (sweepAngle / 2)));
                    float sX = (float) (radius * Math.cos(hudu1)) + pCentre.x;
                    float sY = (float) (radius * Math.sin(hudu1)) + pCentre.y;

                    /**计算出需要延伸的点*/
                    float lineExtension;
                    // Leader lines extend 3 half-strokes past the ring, or 3.5 for the highlighted
                    // entry. With the default 20dp stroke, that is 30dp or 35dp.
                    if(clickPosition==i){
                        lineExtension=boder*3.5f;
                    }else{
                        lineExtension=boder*3;
                    }
                    float eX = (float) ((radius + lineExtension) * Math.cos(hudu1)) + pCentre.x;
                    float eY = (float) ((radius + lineExtension) * Math.sin(hudu1)) + pCentre.y;

                    // The name line shows the raw count, and the percent is truncated, so 1 of 3
                    // shows 33%.
                    String name=info.name+":"+(int) info.percentage+"人";
                    String percentage="("+(int)(proportion*100)+"%)";

                    Paint paintTemp2 = new Paint();
                    paintTemp2.setStrokeWidth(3);
                    paintTemp2.setAntiAlias(true);
                    paintTemp2.setTextSize(dp2px(10));
                    paintTemp2.setColor(Color.parseColor("#949495"));

                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    // y is used only by the bottom-centre layout. height and space put the name's
                    // baseline just above the leader's end and the percent line one text height
                    // lower.
                    float y = fm.leading + (fm.bottom - fm.top) / 2;

                    float height=fm.bottom-fm.top;
                    float space=fm.descent-fm.leading;

                    float nameW=textPaint.measureText(name);
                    float percentageW=textPaint.measureText(percentage);

                    //draw
                    canvas.drawLine(sX, sY, eX, eY, paintTemp);

                    // Text is placed by the quadrant of the leader's end: on the left side it ends
                    // at eX, and on the right side it starts at eX. An underline as wide as the
                    // name extends the leader under the text.
                    if((int)eX<pCentre.x&&(int)eY<=pCentre.y){
                        canvas.drawText(name,eX-nameW,eY-space,textPaint);
                        canvas.drawText(percentage,eX-nameW,eY+height-space,paintTemp2);
                        canvas.drawLine(eX, eY, eX-nameW, eY, paintTemp);
                    }else if((int)eX>=pCentre.x&&(int)eY<pCentre.y){
                        canvas.drawText(name,eX,eY-space,textPaint);
                        canvas.drawText(percentage,eX,eY+height-space,paintTemp2);
                        canvas.drawLine(eX, eY, eX+nameW, eY, paintTemp);
                    }else if((int)eX<=pCentre.x&&(int)eY>pCentre.y){
                        // An end point whose x rounds to the centre's x lies straight below the
                        // centre. There, name and percent are centred on one line under the point,
                        // with no underline.
                        if((int)(eX+0.5)==pCentre.x){
                            float stax=eX-(percentageW+nameW)/2;
                            float stay=eY+y;
                            canvas.drawText(name, stax, stay, textPaint);
                            canvas.drawText(percentage, stax+nameW, stay, paintTemp2);
                        }else{
                            canvas.drawText(name,eX-nameW,eY-space,textPaint);
                            canvas.drawText(percentage,eX-nameW,eY+height-space,paintTemp2);
                            canvas.drawLine(eX, eY, eX-nameW, eY, paintTemp);
                        }
                    }else if((int)eX>pCentre.x&&(int)eY>=pCentre.y){
                        canvas.drawText(name,eX,eY-space,textPaint);
                        canvas.drawText(percentage,eX,eY+height-space,paintTemp2);
                        canvas.drawLine(eX, eY, eX+nameW, eY, paintTemp);
                    }

                    // The highlighted entry gets a halo arc just outside the ring, 1.3
                    // half-strokes wide, using colorStr with "1F" inserted as the alpha byte of an
                    // #AARRGGBB string. Any exception drops the halo silently, for example when
                    // colorStr is null for a resource-coloured entry.
                    if(clickPosition==i){
                        Paint paintTemp3 = new Paint();
                        paintTemp3.setStyle(Paint.Style.STROKE);
                        paintTemp3.setAntiAlias(true);

                        float s=boder*1.3f;
                        paintTemp3.setStrokeWidth(s);

                        try {
                            String colorString = "1F" + info.colorStr.replace("#", "");
                            paintTemp3.setColor(Color.parseColor("#" + colorString));
                            canvas.drawArc(new RectF(rectF.left - s, rectF.top - s,
                                            rectF.right + s, rectF.bottom + s),
                                    startAngle, sweepAngle + 1, false, paintTemp3);
                        }catch (Exception e){}
                    }

                    //点击范围
                    Path path = new Path();
                    // The tap area is the sector running from two half-strokes inside to two
                    // outside the ring's centre line, twice the drawn stroke's reach on each side.
                    // It is traced forward along the inner arc and back along the outer arc.
                    RectF inner = new RectF();
                    inner.left = rectF.left + boder * 2;
                    inner.top =  rectF.top + boder * 2;
                    inner.right =  rectF.right - boder * 2;
                    inner.bottom = rectF.bottom - boder * 2;
                    path.addArc(inner, startAngle, sweepAngle + 1);
                    RectF outer = new RectF();
                    outer.left = rectF.left - boder * 2;
                    outer.top =  rectF.top - boder * 2;
                    outer.right =  rectF.right + boder * 2;
                    outer.bottom = rectF.bottom + boder * 2;
                    path.arcTo(outer, (startAngle + sweepAngle) + 1, -sweepAngle - 1);
                    path.close();
                    Region rgn = new Region();
                    // setPath needs a clip region, and globalRegion limits the sector to the view
                    // bounds.
                    rgn.setPath(path, globalRegion);
                    regions.add(rgn);

                    paint.setStyle(Paint.Style.STROKE);
                    // Each arc is drawn one degree longer than its share, so it overlaps the start
                    // of the next arc; the tap region above uses the same extra degree.
                    canvas.drawArc(rectF, startAngle, sweepAngle + 1, false, paint);
                    startAngle += sweepAngle;
                    // Clamping stops a running angle that passed the ring's end from pushing later
                    // arcs beyond 270.
                    if (startAngle > 270) {
                        startAngle = 270;
                    }
                }
            }
            //所有人数
            String allPerson = "共" + totalPercentage + "人";
            // The centre total starts at 16dp, whatever size the name labels used.
            textPaint.setTextSize(dp2px(16));
            //人数的长度
            float allTextLen = textPaint.measureText(allPerson);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            //文字超出圆直径时逐步缩小字号
            int size=16;
            // Shrinks the text 2dp at a time while the total is wider than the diameter minus
            // dp2px of the half-stroke, truncated to an int.
            while(allTextLen>radius*2-dp2px((int) boder)){
                size=size-2;
                textPaint.setTextSize(dp2px(size));
                allTextLen=textPaint.measureText(allPerson);
                fontMetrics = textPaint.getFontMetrics();
            }
            float y = fontMetrics.leading + (fontMetrics.bottom - fontMetrics.top) / 2;
            // The total is centred horizontally, with its baseline half of y below the ring's
            // centre.
            canvas.drawText(allPerson, centerX - allTextLen / 2, centerY + y / 2, textPaint);
        }
    }

    /**
     * Returning true keeps this view receiving the following events after DOWN, which the UP
     * handling depends on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP :
                float upX = event.getX();
                float upY = event.getY();
                // A lift within 10dp of the down point on both axes counts as a tap. Larger moves
                // skip the region search but still redraw.
                if (Math.abs(downX - upX) < dp2px(10)&&Math.abs(downY-upY)<dp2px(10)) {
                    boolean isReset=false;
                    // The first region containing the point wins. Tapping the index that is
                    // already highlighted returns false with no redraw; otherwise that index
                    // becomes clickPosition.
                    for (int i = 0; i < regions.size(); i++) {
                        Region region=regions.get(i);
                         boolean isClick=region.contains((int)upX, (int)upY);
                        if(isClick){
                            if(clickPosition==i){
                                isReset=true;
                                break;
                            }else{
                                clickPosition=i;
                                break;
                            }
                        }
                    }
                    if(isReset){
                       return false;
                    }
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

     /**
      * Changes the ring's stroke and redraws. Leader lengths, halo width and tap areas follow,
      * since they derive from boder.
      */
     public void setBorderWidth(float borderWidth){
        paint.setStrokeWidth(borderWidth);
        invalidate();
    }

    /**
     * One ring entry. percentage holds the raw count from addData, and a colorRes of 0 means no
     * resource, so colorStr is used instead.
     */
    private class Info {
        /**占比*/
        float percentage;
        /**名称*/
        String name;
        /**颜色*/
        String colorStr;
        int colorRes;

    }

    //重置数据
    public void clearData() {
        // Besides the entries and totals, this drops stored tap regions and resets the highlight
        // to index 0.
        list.clear();
        totalPercentage = 0;
        maximum = 0;
        regions.clear();
        clickPosition=0;
        invalidate();
    }

    public void setMarginL(int marginL){
        // marginL is in dp and sets both the height cut in onMeasure and the ring's side inset.
        // Only a redraw is requested here.
        this.marginL=marginL;
        invalidate();
    }

    /**
     * Converts dp to pixels using the display density, so 10dp is 30px at density 3.
     */
    private float dp2px(int dp){
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return  px;
    }

    /**
     * Sets the stroke width in pixels without redrawing; the change takes effect at the next
     * onDraw.
     */
    public void setPaintStokeWidth(int width){
        paint.setStrokeWidth(width);
    }

    /**
     * Appends an entry without redrawing. Only a strictly larger count moves clickPosition to the
     * new index, so ties keep the earlier entry: counts 5, 8, 8 highlight index 1. Zero counts
     * never take the highlight.
     */
    public void addData(String name,String colorString,int count){
        Info info =new Info();
        info.name=name;
        info.colorStr=colorString;
        info.percentage=count;
        if(maximum<count){
            clickPosition=list.size();
            maximum=count;
        }
        totalPercentage+=count;
        list.add(info);
    }

    /**
     * Same as the other overload, but the arc takes its colour from a resource. colorStr stays
     * null for these entries, so the halo step skips them.
     */
    public void addData(String name,int colorRes,int count){
        Info info =new Info();
        info.name=name;
        info.colorRes=colorRes;
        info.percentage=count;
        if(maximum<count){
            clickPosition=list.size();
            maximum=count;
        }
        totalPercentage+=count;
        list.add(info);
    }
}
