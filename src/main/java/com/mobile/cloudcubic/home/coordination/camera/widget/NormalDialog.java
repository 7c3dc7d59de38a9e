/*
 * Provides a cancelable waiting dialog built entirely in code: showLoadingDialog2 creates a
 * vertical layout with a spinner and a connecting message, sets it as the content, makes the
 * window background transparent and shows the dialog.
 */
package com.mobile.cloudcubic.home.coordination.camera.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 摄像头模块的等待框
 */
public class NormalDialog extends Dialog {

    public NormalDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, which is why this runs in
        // the constructor, ahead of showLoadingDialog2.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 显示"正在连接设备"等待框（可按返回键取消，取消时回调 OnCancelListener）
     */
    public void showLoadingDialog2() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20dp converted to pixels, for example 40px at density 2; the text gets half of that as
        // its top padding.
        int pad = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        layout.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText("正在连接设备...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text);
        setContentView(layout);
        if (getWindow() != null) {
            // With a transparent window background, only the layout's own background color shows
            // behind the content.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(true);
        show();
    }
}
