/*
 * Shows a dialog with a changeable text label from the all_picture_taken_activity layout. Pressing
 * back dismisses it and also finishes the host Activity, so the constructor's context must be an
 * Activity.
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

public class PictureTakenDialog extends Dialog {

	private TextView dialogTx;
	private Activity mContext;

	public PictureTakenDialog(Context context) {
		super(context);
		mContext = (Activity) context;
		init();
	}

	public PictureTakenDialog(Context context, int theme) {
		super(context, theme);
		mContext = (Activity) context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.all_picture_taken_activity, null);
		setContentView(view);
		dialogTx = (TextView) view.findViewById(R.id.loading_tx);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the host Activity as well as the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			mContext.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setText(String txt) {
		if (dialogTx != null)
			dialogTx.setText(txt);
	}
}
