/*
 * Reuses the password pad without its title bar, for screens that show their own prompt; because
 * cancel and forgot-password are absent, only onSurePay can be reached.
 */
package com.mobile.cloudcubic.payui;

import android.content.Context;

/**
 * 修改提现密码用的密码输入框：与 PayPasswordView 相同，但没有标题栏（提示文字由所在界面显示），
 * 输满 6 位回调 onSurePay
 */
public class UpdatePayPasswordView extends PayPasswordView {

    /**
     * An empty subinterface, so callers can name the listener type through this class; it has the
     * same three methods.
     */
    public interface OnPayListener extends PayPasswordView.OnPayListener {
    }

    public static UpdatePayPasswordView getInstance(int height, Context context, OnPayListener listener) {
        return new UpdatePayPasswordView(height, context, listener);
    }

    /**
     * Passes false for the title bar; the height rule is the same as in the parent.
     */
    private UpdatePayPasswordView(int height, Context context, OnPayListener listener) {
        super(height, context, listener, false);
    }
}
