/*
 * Shows short text toasts through one shared Toast whose text is replaced on each call. Every call
 * reschedules a main-thread runnable that cancels the toast and drops the reference after 3 s for
 * bottom toasts or 2 s for centered ones. The icon overload builds a separate toast from a layout.
 */
package com.mobile.cloudcubic.utils.assist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.cloudcubic.R;

public class ToastUtils {
	private static Toast mToast;
	/**
	 * Bound to the main looper, so the dismissal always runs on the UI thread whichever thread
	 * scheduled it.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	private static Runnable dismissToastRunnable = new Runnable() {
		@Override
		public void run() {
			mToast.cancel();
			mToast = null;
		}
	};

	public static void showShortToast(Context context, String toastText) {
		if (context == null){
			return;
		}
		// Removing the pending dismissal before posting restarts the timer. For example, bottom
		// toasts shown at 0 s and 1 s are dismissed at 4 s.
		mHandler.removeCallbacks(dismissToastRunnable);
		if (mToast == null) {
			mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			// Gravity is set only when the toast is created, so a reused toast keeps the position
			// chosen by whichever method created it.
			mToast.setGravity(Gravity.BOTTOM, 0, 150);
		}
		mToast.setText(toastText);
		mHandler.postDelayed(dismissToastRunnable, 3000L);
		mToast.show();
	}

	public static void showShortCenterToast(Context context, String toastText) {
		if (context == null){
			return;
		}
		mHandler.removeCallbacks(dismissToastRunnable);
		if (mToast == null) {
			mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 150);
		}
		mToast.setText(toastText);
		mHandler.postDelayed(dismissToastRunnable, 2000L);
		mToast.show();
	}

    public static void showShortCenterToast(Context context,int drawable, String toastText) {
		if (context == null){
			return;
		}
        // This local toast shadows the static field, so the dismissal runnable never touches it.
        Toast mToast =Toast.makeText(context, "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		View view = LayoutInflater.from(context).inflate(R.layout.all_toast_activity,null);
		ImageView imageView=(ImageView)view.findViewById(R.id.toast_img);
		TextView textView=(TextView)view.findViewById(R.id.toast_tx);
		imageView.setImageResource(drawable);
		textView.setText(toastText);
		mToast.setView(view);
		mToast.show();
	}

	public static void CancelToast() {
		if (mToast != null){
			mHandler.removeCallbacks(dismissToastRunnable);
		}
	}

}
