/*
 * Draws the Y axis that goes with LineChartRightView: a vertical rule at 45dp and percentage
 * labels stacked upward from a 40dp bottom strip. add keeps only the largest value seen, turned
 * into an even step count maxPercent, then remeasures and redraws. onDraw reads only maxPercent
 * and itemHeight, not the stored items. Its height formula matches the right view's, so with the
 * same itemHeight and values the labels line up with that view's grid lines.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public class LineChartLeftView extends View {

    private ArrayList<LineCharData> list = new ArrayList<>();
    float bottomHeight;
    int screenWidth;
    private int maxPercent;
    /**
     * The spacing between labels, in dp; a change takes effect at the next measure.
     */
    private int  itemHeight = 30;
    private  Context context;
    public LineChartLeftView(Context context, AttributeSet attrs) {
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
        int width = (int) dp2px(45);
        // One itemHeight per label plus one spare, above the bottom strip. For example, maxPercent
        // 4 with itemHeight 30 gives (2+2)*30dp + 40dp = 160dp. The measure specs are ignored.
        int hight = (int) ((maxPercent/2 +2) * intervals + bottomHeight);
        setMeasuredDimension(width,hight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dp2px(10));
        float height = getMeasuredHeight();


        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(dp2px(2));
        linePaint.setColor(Color.parseColor("#d9d9d9"));
        linePaint.setAntiAlias(true);
        // The rule stops half a dp below the baseline, reaching just into the bottom strip.
        canvas.drawLine(dp2px(45),0, dp2px(45),height - bottomHeight + dp2px(1)/2, linePaint);

        ArrayList<String> listStr = new ArrayList<>();
        // This produces maxPercent/2 + 1 labels. Each i>0 is printed doubled (i*2), so maxPercent
        // 4 gives "0", "20%", "40%". The labels are spaced itemHeight apart.
        for (int i = 0;i <= maxPercent *5;i+=10){
            if (i == 0){
                listStr.add(i + "");
            }else {
                listStr.add( i*2 + "%");
            }
        }
        for (int i=0;i<listStr.size();i++){
            String str = listStr.get(i);
            float strWidth = textPaint.measureText(str);
            // Labels are right-aligned to 36dp, leaving a 9dp gap to the axis rule. Label i sits
            // i*itemHeight above the baseline, the same level as grid line i in
            // LineChartRightView.
            canvas.drawText(str, dp2px(36) - strWidth,  height - bottomHeight - (i *dp2px(itemHeight)),textPaint);
        }
    }

    public void clearData(){
        list.clear();
        maxPercent = 0;
        invalidate();
    }

    public void add(String name,int result,int result2){
        LineCharData item = new LineCharData();
        item.name = name;
        item.result = result;
        item.result2 = result2;
        int maxNum = Math.max(result, result2);
        // A step count in tens that rounds up for most values: 35 gives 3.5 + 0.9 = 4.4, cast to
        // 4; 31 gives 4.0, so 4; 30 gives 3.9, so 3. maxPercent only grows until clearData.
        int curr = (int) (maxNum/10f + 0.9 );
        if (maxPercent<curr)
            maxPercent = curr;
        /*** 是否是奇数*/
        if (maxPercent % 2 == 1){
            // Kept even so that maxPercent*5 is a multiple of 10 and the top label equals
            // maxPercent*10; a value of 3 becomes 4.
            maxPercent = maxPercent+ 1;
        }
        list.add(item);
        // measure(0,0) reruns onMeasure, which ignores its specs, so getMeasuredHeight in onDraw
        // sees the new maxPercent.
        measure(0,0);
        invalidate();
    }

    public void add(String name,String result,String result2){
        LineCharData item = new LineCharData();
        item.name = name;
        // Text that isn't a number throws NumberFormatException out of add before the item is
        // stored.
        item.result = Float.parseFloat(result);
        item.result2 = Float.parseFloat(result2);
        float maxNum = Math.max(item.result, item.result2);
        int curr = (int) (maxNum/10f + 0.9);
        if (maxPercent<curr)
            maxPercent = curr;
        /*** 是否是奇数*/
        if (maxPercent % 2 == 1){
            maxPercent = maxPercent+ 1;
        }
        list.add(item);
        measure(0,0);
        invalidate();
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
    }

}
