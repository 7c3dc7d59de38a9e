/*
 * Shows a loading dialog with a circular progress bar and a text percentage label. Callers set the
 * maximum, push progress values and can read the label back. As in the other loading dialogs, back
 * closes both the dialog and the host Activity, which the constructor casts from its context.
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.NoNumberRoundProgressBar;

public class Make720LoadingDialog extends Dialog {

    private TextView dialogTx;
    private Activity mContext;
    private NoNumberRoundProgressBar mProgressCircle;
    private LinearLayout mProgressLinear;
    private TextView progressTx;

    public Make720LoadingDialog(Context context) {
        super(context);
        mContext = (Activity) context;
        init();
    }

    public Make720LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = (Activity) context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.all_make720_loading_activity, null);
        setContentView(view);
        mProgressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
        mProgressCircle = (NoNumberRoundProgressBar) view.findViewById(R.id.progress_circle);
        progressTx = (TextView) view.findViewById(R.id.progress_tx);
        dialogTx = (TextView) view.findViewById(R.id.loading_tx);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also finishes the host Activity, so it must be an Activity context.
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

    /**
     * Sets only the bar's maximum; the label still shows the raw value passed to setProgress.
     */
    public void setProgressMax(int max) {
        mProgressCircle.setMax(max);
    }

    public void setProgress(float progress) {
        mProgressCircle.setProgress(progress);
        // The label is the float followed by "%", so 42.5 shows "42.5%" whatever the bar's maximum
        // is.
        progressTx.setText(progress+"%");
    }

    /**
     * Returns the label text including the "%" suffix, not a number.
     */
    public String getProgress(){
        return progressTx.getText().toString();
    }
}
