package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * 在角上绘制三角标签，文字旋转45度显示
 */

public class RotateTextView extends TextView {

	private String backColor;  //标签背景色
	private int resBg = R.color.Gray_Auxiliary_Label_Prompt; //标签背景色res
	private String textColor;     //标签文字色
	private String text = "";
	private Paint mPaint;

	/**
	 * All constructors share init, so the drawing state does not depend on how the view was
	 * inflated.
	 */
	public RotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {

		super(context, attrs, defStyleAttr);

		init();
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public RotateTextView(Context context) {
		super(context);
		init();
	}

	private void init() {

	}

	/**
	 * Draws a filled right triangle over the square from (0,0) to (lightSize,lightSize). The text
	 * is then drawn along the triangle's hypotenuse. Until setText is called, no text is drawn,
	 * because drawText is given this.text.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		//灯泡大小(直角边的长度)
		int lightSize = (int) getResources().getDimension(R.dimen.lable_size);
		
		mPaint = new Paint();
		
		try {//自定义标签颜色
			// backColor is given without "#". If it cannot be parsed, the fill falls back to the
			// gray resource, as does a bad resBg.
			if (backColor!=null) {
				mPaint.setColor(Color.parseColor("#"+backColor));
			} else {
				mPaint.setColor(getResources().getColor(resBg));//设置画笔颜色
			}
		} catch (Exception e) {
			mPaint.setColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));//异常时默认为灰色
		}
		
		// Forces the fill fully opaque, whatever alpha the color carried.
		mPaint.setAlpha(255);// 透明度
		mPaint.setStyle(Paint.Style.FILL);// 填充
		
		//定义等腰直角三角形
		Path pathSelected = new Path();
		pathSelected.moveTo(0, 0);
		pathSelected.lineTo(lightSize, 0);
		pathSelected.lineTo(lightSize, lightSize);
		
		pathSelected.close();
		canvas.drawPath(pathSelected, mPaint);
		//到这里三角形的底色画完了

		//开始写字了
		int textSize = (int) getResources().getDimension(R.dimen.textsize9);// 字号大小
		
		//画笔对象
		Paint textPaint = new Paint();
		
		// The text color is accepted with or without a leading "#". A parse failure falls back to
		// white.
		if (textColor!=null) {
			try {
				if (textColor.contains("#")) {
					textPaint.setColor(Color.parseColor(textColor));
				} else {
					textPaint.setColor(Color.parseColor("#"+textColor));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				textPaint.setColor(Color.WHITE);//默认白色字体
			}
		}else {
			textPaint.setColor(Color.WHITE);//默认白色字体
		}
		
		// Rotating 45 degrees about the origin lays the x axis along the hypotenuse, which is
		// lightSize*sqrt(2) long. Its midpoint is lightSize/sqrt(2), for example 28.3 for 40 px.
		// Half of length*textSize is taken off to center the text, which assumes each character is
		// about textSize wide. A y of -5 lifts the baseline into the triangle.
		textPaint.setTextSize(textSize);
		
		//将画布旋转45度
		canvas.rotate(45);
		
					
				//将字体放里三角形斜边的正中间                
				 canvas.drawText(text,
				                 (float) ((float)lightSize/Math.sqrt(2)) - text.length()*textSize/2,
				                 -5,
				                 textPaint);
		
	}

	
	
	
	/**
	 * 为控件设置标签文字，使用指定的背景资源
	 * @param text 标签文字
	 * @param resBgResId 标签背景资源id
	 */
	public void setText(String text,int resBgResId) {

		this.text = text;
		// Keeps backColor as it is. A non-null backColor from the other setter still overrides
		// this resource.
		this.resBg=resBgResId;
		invalidate();
 
	}
	
	
	
	/**
	 * 为控件设置标签文字，使用自定义背景色和字色
	 * @param text 标签文字
	 * @param backColor 标签背景色
	 * @param tvColor 标签字色
	 */
	public void setText(String text, String backColor, String tvColor) {
		//设置标签内容
		this.text = text;
		// A null backColor switches back to the resBg resource. A null tvColor switches back to
		// white text.
		this.backColor=backColor;
		this.textColor=tvColor;
		invalidate();//执行刷新
 
	}
	
}
