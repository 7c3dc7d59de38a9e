/*
 * Shows a full-width input dialog along the bottom of the screen for editing a watermark entry's
 * name and content, then broadcasts the edited entry back. builder() must run first, because it
 * inflates the layout and creates the dialog and fields that getShareDialog(), show() and
 * onClick() use. getShareDialog() stores the entity and its list position and fills the two
 * fields. On submit, onClick() writes the field text back into that same entity object, sends it
 * with the position under the "updateWaterMark" action and closes the dialog.
 */
package com.mobile.cloudcubic.continuitycamera.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class WaterMarkConfigureInputUtils implements View.OnClickListener {

	private Context mContext;
	private Dialog dialog;
	private Display display;
	private EditText material_price;
	private EditText material_tax_rate;
	private TextView submit_tx;
	private WaterMarkEntity entity;
	private int position;

	/**
	 * The default display is kept only so that builder() can size the dialog window to its width.
	 */
	public WaterMarkConfigureInputUtils(Context context) {
		this.mContext = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public WaterMarkConfigureInputUtils builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(mContext).inflate(R.layout.continuitycamera_continutitycamera_watermarkconfigure_input_utils_main, null);
		material_price = (EditText) view.findViewById(R.id.material_price);
		material_tax_rate = (EditText) view.findViewById(R.id.material_tax_rate);

		submit_tx = (TextView) view.findViewById(R.id.submit_tx);
		submit_tx.setOnClickListener(this);

		// 定义Dialog布局和参数
		dialog = new Dialog(mContext, R.style.InputDialogStyle);
		dialog.setContentView(view);

		// 调整dialog窗口宽度和位置
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is the display's full width, and with bottom gravity and zero offsets the
		// dialog sits flush on the screen's bottom edge.
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public WaterMarkConfigureInputUtils getShareDialog(WaterMarkEntity entity, int position) {
		this.entity = entity;
		this.position = position;
		// The field named material_price holds the entry's name, and material_tax_rate holds its
		// content.
		material_price.setText(entity.name);
		Utils.setEditCursorLast(material_price);
		material_tax_rate.setText(entity.content);
		return this;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.submit_tx) {
			entity.name = material_price.getText().toString();
			entity.content = material_tax_rate.getText().toString();
			Intent intent = new Intent();
			intent.setAction("updateWaterMark");
			intent.putExtra("entity", entity);
			intent.putExtra("position", position);
			mContext.sendBroadcast(intent);
			dismiss();
		}
	}

	public void show() {
		try {
			dialog.show();
			// The keyboard request waits 100 ms on a one-shot timer so the dialog is already
			// showing when soft input is requested; the task cancels the timer to end its thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					timer.cancel();
					InputMethodManager inputManager = (InputMethodManager) material_price.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					//以动态方式强制开启软键盘
					inputManager.showSoftInput(material_price, 0);
				}
			}, 100);
		} catch (Exception e) {
		}
	}

	public void dismiss() {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
