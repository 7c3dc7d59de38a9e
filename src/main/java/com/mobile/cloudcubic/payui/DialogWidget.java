/*
 * Shows a given view in a dialog with no title that can be cancelled, sits at the bottom of the
 * screen and spans its full width.
 */
package com.mobile.cloudcubic.payui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从底部弹出的对话框，内容为给定的 View（如 PayPasswordView 的密码键盘）
 */
public class DialogWidget extends Dialog {

    public DialogWidget(Activity activity, View view) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view that still has a parent cannot be set as content, so it is detached first; this
        // lets the same view be shown again in a new dialog.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        setContentView(view);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            // The transparent background hides the default dialog frame, so only the view's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // These attributes are set after setContentView so the window fills the screen width
            // and is only as tall as its content.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
