/*
 * Extends TextView with helpers that restyle a character range of the current text by rebuilding
 * it as a SpannableString and setting it back. A static helper converts sp to pixels for use as a
 * size.
 */
package com.mobile.cloudcubic.free.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**  
 * 类描述：    部分文字大小颜色设置
 */
public class TextViewSizeColor extends TextView {
	private Context mContext;
    public TextViewSizeColor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }
    public TextViewSizeColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }
 
    /**
     * @param startPos
     *            开始位置
     * @param endPos
     *            结束位置
     * @param size
     *            字体大小
     * @throws Exception
     */
    public void setTextSectionSize(int startPos, int endPos, int size) throws Exception{
        String str = getText().toString();
        SpannableString spanStr = new SpannableString(str);
        // The string is rebuilt from plain text, so spans already on the text are dropped. The
        // size is in pixels, so pass a value from sp2px for sp. The range end is inclusive for
        // text later inserted there.
        spanStr.setSpan(new AbsoluteSizeSpan(size), startPos, endPos,  Spanned.SPAN_EXCLUSIVE_INCLUSIVE); // span是控制text如何显示的
        this.setText(spanStr);
    }
 
    /**
     * @param startPos
     *            开始位置
     * @param endPos
     *            结束位置
     * @param color
     *            字体颜色
     * @throws Exception
     */
    public void setTextSectionColor(int startPos, int endPos, int color) throws Exception {
        String str = getText().toString();
        // Built from getText() rather than the plain string, so styling already on the text is
        // kept and the colour is added on top. Positions past the text length make setSpan throw.
        SpannableString spanStr = new SpannableString(getText());
        spanStr.setSpan(new ForegroundColorSpan(color), startPos, endPos,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.setText(spanStr);
 
    }
 
    /** 根据分辨率将sp转换成px */
    public static int sp2px(Context context, float spValue) {
        final float scale =  context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel: 14sp at scaledDensity 1.5
        // gives 21.5, which truncates to 21.
        return (int) (spValue * scale + 0.5f);
    }

	
}
