/*
 * Draws a vertical A–Z plus "#" index and turns touches into letters. The height is split into
 * equal slots, and the touch's y position picks a slot. Each change of slot calls the listener and
 * shows the letter in the optional TextView. Lifting or cancelling the touch clears the highlight
 * and hides that TextView.
 */
package com.mobile.cloudcubic.im.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条：按住/滑动时回调当前字母，并在 setTextView 给的 TextView 中显示该字母
 */
public class SideBar extends View {

	/**
	 * 27 entries; both the slot count and the touch mapping come from this length.
	 */
	public static String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#"};

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted slot, -1 when nothing is touched.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height == 0) return;
		int singleHeight = height / b.length;
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// The text fills 70% of a slot but never more than 80% of the width. reset() at the
			// end of the loop clears the paint state, so each letter starts fresh.
			paint.setTextSize(Math.min(singleHeight * 0.7f, width * 0.8f));
			paint.setFakeBoldText(i == choose);
			float xPos = width / 2f - paint.measureText(b[i]) / 2f;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, paint);
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// Slot from the touch position: a height of 540 and y of 105 give (int)(105/540*27) = 5,
		// which is the letter "F".
		final int c = (int) (y / getHeight() * b.length);
		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				invalidate();
				if (mTextDialog != null) {
					mTextDialog.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				// Fires only when the slot changes and lies inside the bar. Dragging within one
				// letter, or past either end, triggers nothing.
				if (oldChoose != c && c >= 0 && c < b.length) {
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(b[c]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					choose = c;
					invalidate();
				}
				break;
		}
		// Every event is consumed so the bar keeps receiving the whole gesture.
		return true;
	}
}
