/*
 * Shows a popup window anchored at the bottom centre of a parent view and dims the host Activity.
 * The dimming is applied on construction by lowering the Activity window's alpha to 0.7, and
 * dismiss or the popup's own dismiss callback set it back to 1. The touch interceptor consumes
 * outside touches, so taps outside do not close it.
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mobile.cloudcubic.R;

public class MessageWindow implements PopupWindow.OnDismissListener, View.OnTouchListener {
	
	private Activity context;
	private PopupWindow window;
	private View view;
	private boolean isDismiss;
	private int style;
	private WindowManager.LayoutParams params;

	public MessageWindow(Activity context, View view, int style) {
		this.context = context;
		this.view = view;
		// A style of 0 selects the default window_style.
		this.style = style == 0 ? R.style.window_style : style;
		isDismiss = false;
		// The Activity window's attributes, edited in place and written back to dim or restore it.
		params = context.getWindow().getAttributes();
		initWidow();
	}
	/*
	 * 显示方法
	 */
	public void show(View parent, int x, int y) {
		window.setContentView(view);
		// x and y are offsets from the bottom-centre anchor.
		window.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
	}
	/*
	 * 设置window 大小
	 */
	public void setWindowSize(float x, float y) {
		// Fractions of the screen: 0.8 on a 1080-pixel-wide screen gives 864.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		window.setWidth((int) (screenWidth * x));
		window.setHeight((int) (screenHeight * y));
	}
	/*
	 * 关闭
	 */
	public void dismiss() {
		// Restores full opacity before closing.
		params.alpha = 1;
		context.getWindow().setAttributes(params);
		window.dismiss();

	}

	public void isOutSideEnable(boolean dismiss) {
		isDismiss = dismiss;
	}
	private void initWidow() {
		window = new PopupWindow(context, null, style);
		window.setFocusable(true);
		view.setFocusable(true);          
		view.setFocusableInTouchMode(true);
		window.setTouchable(true);
		window.setOutsideTouchable(false);
		window.setOnDismissListener(this);
		window.setTouchInterceptor(this);
		// Dimming happens here at construction, before show is called.
		params.alpha = 0.7f;
		context.getWindow().setAttributes(params);
		window.setAnimationStyle(R.style.window_botton_anim);
	}

	@Override
	public void onDismiss() {
		// Any close, including back, restores the Activity's opacity through dismiss.
		dismiss();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for ACTION_OUTSIDE consumes the touch; other touches pass through.
		return event.getAction() == MotionEvent.ACTION_OUTSIDE;
	}
}
