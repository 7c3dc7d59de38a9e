/*
 * Replaces the height a TextView measures with one estimated from its text. onMeasure asks
 * getMaxLineHeight for a text height. That method counts lines by dividing each newline-separated
 * segment's paint width by the screen width, less this view's and its parent's horizontal padding
 * (measureText), then multiplies by one line's height. The parent must be a LinearLayout, because
 * getMaxLineHeight casts it to one.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ReoprtMeasureTextView extends TextView {

    private Context context;

    public ReoprtMeasureTextView(Context context) {
        super(context);
        this.context=context;
    }

    public ReoprtMeasureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public ReoprtMeasureTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getLayout() != null) {
            String str = getText().toString();
            float maxLineHeight = getMaxLineHeight(str);
            // Rounds the text height up and adds compound padding; e.g. 57.2px of text with 10px
            // top and bottom padding gives 58+20 = 78.
            int modiHeight = (int) Math.ceil(maxLineHeight) + getCompoundPaddingTop() + getCompoundPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(),modiHeight);
        }
    }
    private float getMaxLineHeight(String str) {
        //设备宽度
        int dewf = context.getResources().getDisplayMetrics().widthPixels;
        int paddingLeft =((LinearLayout)getParent()).getPaddingLeft();
        int paddingRight = ((LinearLayout)getParent()).getPaddingRight();

        float absoluteFontHeight = 0.0f;
        // Each segment counts as one line plus its wrapped extras: segments measuring 1, 3 and 1
        // lines give 3+(3-1) = 5. An empty segment measures 0 but is still counted once through
        // array.length.
        if(str.contains("\n")){
            String[] array = str.split("\n");
            int lines=array.length;
            for (int i = 0; i < array.length; i++) {
                String text = array[i];
                int lineSize=measureText(text,0,dewf,dewf,paddingLeft,paddingRight);
                if(lineSize>1){
                    lines=lines+lineSize-1;
                }
            }
            try {
                // Only this multi-line branch is capped at getMaxLines; the single-line branch
                // below is not.
                if(lines>getMaxLines())lines=getMaxLines();
                absoluteFontHeight = (getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent + getLineSpacingExtra()) * lines;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // An empty string measures 0 lines here, so the view's height becomes just its
            // compound padding.
            int lines = measureText(str,0,dewf,dewf,paddingLeft,paddingRight);
            absoluteFontHeight = (getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent + getLineSpacingExtra()) * lines;
        }
        return absoluteFontHeight;
    }

    /**
     * @param text
     * @param mode 为0时同时扣除父容器间距
     * @param dewf 设备宽度
     * @param availableWidth 可用宽度
     * @param paddingLeft 父容器左间距
     * @param paddingRight 父容器右间距
     * @return 行数
     */
    private int measureText(String text,int mode, int dewf,int availableWidth,int paddingLeft, int paddingRight) {
        int lines=0;
        if(mode==0){
            // Mode 0 ignores availableWidth; e.g. 500px of text over 1080-(4*20) = 1000px gives
            // ceil(0.5) = 1 line.
            lines= (int) Math.ceil(getPaint().measureText(text) / (dewf-getPaddingLeft()-paddingLeft-paddingRight-getPaddingRight()));
        }else{
            lines = (int) Math.ceil(getPaint().measureText(text) / (availableWidth-(getPaddingLeft()+getPaddingRight())));
        }
        return lines;
    }

}
