/*
 * Fills its bounds with a rounded rectangle painted by a vertical linear gradient, running from
 * startColor at the top to endColor at the bottom. onSizeChanged rebuilds the shader for the new
 * height, and setCornerRadius redraws with a new radius.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ContractOtherGradientBackgroundView extends RelativeLayout {
    private Paint paint;
    private int startColor = 0xFFDFECFF; // 默认起始颜色
    private int endColor = 0xFFFFFFFF;   // 默认结束颜色
    /**
     * In pixels; used for both the x and y radius.
     */
    private float cornerRadius = 35f;     // 圆角半径
    public ContractOtherGradientBackgroundView(Context context) {
        super(context);
        init();
    }
    public ContractOtherGradientBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // 创建垂直渐变, 【控制渐变的方向和范围】
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
    }
    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth();
        float y = getHeight();
        // Draws only the rectangle; super.onDraw is not called.
        canvas.drawRoundRect(0, 0, x, y, cornerRadius, cornerRadius, paint);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 当尺寸改变时, 需要重新设置渐变,因为视图的高度可能已经改变
        paint.setShader(new LinearGradient(0, 0, 0, h, startColor, endColor, Shader.TileMode.CLAMP));
    }
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }
}
