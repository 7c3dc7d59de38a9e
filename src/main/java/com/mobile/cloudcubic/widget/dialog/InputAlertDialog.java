/*
 * Builds and shows an input dialog with a title, a text field and clear, close and confirm
 * buttons. On confirm, the caller's click listener gets the entered text through the clicked
 * view's tag, and then the dialog closes. A null context falls back to MyApp.getContextObject().
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;

/**
 *  描述:输入弹窗
 */
public class InputAlertDialog {

	private Context context;
	private Dialog mDialog;
	private EditText nameEt;

	public InputAlertDialog(Context context) {
		if (context == null) {
			this.context = MyApp.getContextObject();
		} else {
			this.context = context;
		}
	}

	/**
	 * Inflates, wires and shows at once; each call creates a new Dialog and replaces mDialog and
	 * nameEt.
	 */
	public InputAlertDialog builder(String title,String hintName,final View.OnClickListener listener) {

		View view = LayoutInflater.from(context).inflate(R.layout.home_material_owner_added_stage_name_dialog, null);
		//标题
		TextView title_area_name_dialog = (TextView) view.findViewById(R.id.title_area_name_dialog);
		title_area_name_dialog.setText(title);
		//输入控件名称
		TextView name_tx = (TextView) view.findViewById(R.id.name_tx);
		name_tx.setText(hintName);
		// The label stays hidden; hintName reaches the user only through the field's hint.
		name_tx.setVisibility(View.GONE);
		nameEt = (EditText) view.findViewById(R.id.name_added_area_name_dialog);
		nameEt.setHint("请输入"+hintName);
		//清空
		view.findViewById(R.id.input_delete_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameEt.setText("");
			}
		});

		//关闭
		view.findViewById(R.id.close_added_area_name_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		//确定
		view.findViewById(R.id.query_added_area_name_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener, confirm does nothing and the dialog stays open, since only
				// close dismisses it.
				if(listener != null) {
					// The text rides on the view's tag, so the listener reads it with v.getTag().
					v.setTag(nameEt.getText().toString());
					listener.onClick(v);
					mDialog.dismiss();
				}
			}
		});

		mDialog = new Dialog(context, R.style.AlertDialogStyle);
		mDialog.setContentView(view);
		// Back and outside taps are ignored, so only the close or confirm buttons end the dialog.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		return this;
	}



}
