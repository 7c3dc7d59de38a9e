/*
 * Builds a centered dialog in code: an optional bold title, a scrollable body holding a message
 * text and an optional custom view, and a row of up to two buttons split by a divider. builder()
 * must run first, because it creates every view and the Dialog that the setters and show() then
 * touch. The setters only record show flags and bind texts and listeners. show() calls setLayout()
 * to turn those flags into visibilities, then shows the window at 85% of the screen width.
 * Listeners bound through bindButton() dismiss the dialog after the caller's callback, while the
 * keep-open variants leave dismissal to the caller.
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * 描述:提示弹窗。new AlertDialog(context).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).show()
 */
public class AlertDialog {

    private static final int COLOR_BUTTON = Color.parseColor("#2F7CF6");
    private static final int COLOR_LINE = Color.parseColor("#E5E5E5");

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private LinearLayout view_container;
    private TextView btn_neg;
    private TextView btn_pos;
    private View line_btn;
    /**
     * Show flags are set by the setters and read only in setLayout(); all start false, so any part
     * never configured stays hidden.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Converts dp to pixels for the current screen and truncates the result; for example dp(8) at
     * a density of 3.0 gives 24.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Creates every view with each part hidden and returns this for chaining; calling it again
     * replaces the views and the Dialog, which drops anything set before.
     */
    public AlertDialog builder() {
        lLayout_bg = new LinearLayout(context);
        lLayout_bg.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        lLayout_bg.setBackgroundDrawable(bg);

        txt_title = new TextView(context);
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setTextColor(Color.BLACK);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        txt_title.getPaint().setFakeBoldText(true);
        txt_title.setPadding(dp(15), dp(15), dp(15), 0);
        txt_title.setVisibility(View.GONE);
        lLayout_bg.addView(txt_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The message and the custom view share one ScrollView, so body content taller than the
        // space the dialog gets can scroll inside the body.
        ScrollView msgScroll = new ScrollView(context);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        txt_msg = new TextView(context);
        txt_msg.setGravity(Gravity.CENTER);
        txt_msg.setTextColor(Color.parseColor("#333333"));
        txt_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txt_msg.setPadding(dp(15), dp(12), dp(15), dp(12));
        txt_msg.setVisibility(View.GONE);
        body.addView(txt_msg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view_container = new LinearLayout(context);
        view_container.setOrientation(LinearLayout.VERTICAL);
        view_container.setVisibility(View.GONE);
        body.addView(view_container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        msgScroll.addView(body);
        lLayout_bg.addView(msgScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Keeps the body at least 40dp tall even when both the message and the custom view are
        // hidden.
        body.setMinimumHeight(dp(40));

        View line = new View(context);
        line.setBackgroundColor(COLOR_LINE);
        lLayout_bg.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btn_neg = newButton();
        line_btn = new View(context);
        line_btn.setBackgroundColor(COLOR_LINE);
        btn_pos = newButton();
        // Both buttons have width 0 and weight 1, so they split the row evenly when both are
        // shown, and the visible one takes the full width when the other is GONE.
        buttons.addView(btn_neg, new LinearLayout.LayoutParams(0, dp(45), 1));
        buttons.addView(line_btn, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, dp(45), 1));
        lLayout_bg.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // 85% of the screen width, e.g. 918 px on a 1080 px wide screen; show() applies the same
        // figure to the window.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.setContentView(lLayout_bg, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    private TextView newButton() {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(COLOR_BUTTON);
        button.setVisibility(View.GONE);
        return button;
    }

    /**
     * Any call, even with null or empty text, makes the title visible on show().
     */
    public AlertDialog setTitle(String title) {
        showTitle = true;
        txt_title.setText(title);
        return this;
    }

    /**
     * Sets showMsg again, which undoes an earlier setBackGround() call.
     */
    public AlertDialog setMsg(CharSequence msg) {
        showMsg = true;
        txt_msg.setText(msg);
        // 带链接的内容（如协议）可点击
        txt_msg.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /** 内容为Html */
    public AlertDialog setMsgHtml(String msg) {
        // Null is turned into empty text before parsing.
        return setMsg(Html.fromHtml(msg == null ? "" : msg));
    }

    /** 内容为Html，左对齐显示 */
    public AlertDialog setMsgContentHtml(String msg) {
        setMsgHtml(msg);
        txt_msg.setGravity(Gravity.LEFT);
        return this;
    }

    /** 内容的对齐方式（Gravity值，如3为左对齐） */
    public AlertDialog setTextIndex(int gravity) {
        txt_msg.setGravity(gravity);
        return this;
    }

    /** 内容文字颜色 */
    public AlertDialog setTextColor(int color) {
        txt_msg.setTextColor(color);
        return this;
    }

    /** 内容文字大小（sp）和颜色 */
    public AlertDialog setBackGround(int textSize, int color) {
        txt_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        txt_msg.setTextColor(color);
        return this;
    }

    /** 只显示自定义视图：不显示内容文字 */
    public AlertDialog setBackGround() {
        // Only clears showMsg; a later setMsg or setMsgHtml sets it again, so this must be called
        // after them.
        showMsg = false;
        return this;
    }

    /** 在内容下方放入自定义视图 */
    public AlertDialog setView(View view) {
        // A View can have only one parent, so it is detached from any previous one before being
        // added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Only one custom view is held at a time; a second call replaces the first.
        view_container.removeAllViews();
        view_container.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view_container.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setView(View view, Context context) {
        return setView(view);
    }

    /** 放入选择图片等自定义视图 */
    public AlertDialog setProgress(View view) {
        return setView(view);
    }

    public AlertDialog setCancelable(boolean cancel) {
        // Like every setter that reaches dialog or the views, this needs builder() to have run
        // first.
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        bindButton(btn_pos, text, listener);
        return this;
    }

    public AlertDialog setPositiveButton(String text, int color, final View.OnClickListener listener) {
        setPositiveButton(text, listener);
        // The color is applied after binding, so it replaces the default button color.
        btn_pos.setTextColor(color);
        return this;
    }

    /** 确定按钮：点击只回调，不关闭弹窗（由调用方校验后自行dismiss） */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener, int type) {
        showPosBtn = true;
        // Uses the same default label for null or empty text as bindButton(), but the wrapper here
        // does not call dismiss().
        btn_pos.setText(TextUtils.isEmpty(text) ? "确定" : text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /** keepOpen为true时同上：点击只回调，由调用方dismiss；为false时点击后自动关闭 */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener, boolean keepOpen) {
        // Chooses between the dismissing and the non-dismissing positive-button forms.
        return keepOpen ? setPositiveButton(text, listener, 1) : setPositiveButton(text, listener);
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        bindButton(btn_neg, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, int color, final View.OnClickListener listener) {
        setNegativeButton(text, listener);
        btn_neg.setTextColor(color);
        return this;
    }

    /** 单个提示按钮：点击只回调，不关闭弹窗（由调用方dismiss） */
    public AlertDialog setGotItButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        // Unlike the other button setters, the text is used as given, with no default label for
        // empty input.
        btn_pos.setText(text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Shared by the dismissing button setters: empty text falls back to the default label, a null
     * listener is skipped, and the dialog is dismissed after the callback in either case.
     */
    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(TextUtils.isEmpty(text) ? "确定" : text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Turns the show flags into visibilities just before showing. With neither button set, the
     * positive button becomes a lone dismiss-only button with the default label. With only the
     * negative set, the positive is hidden. The divider appears only when both buttons are
     * visible.
     */
    private void setLayout() {
        txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        if (!showPosBtn && !showNegBtn) {
            // 没有设置按钮时给一个关闭按钮
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Visible when the positive was set or when no negative was set, which covers the fallback
        // button above.
        btn_pos.setVisibility(showPosBtn || !showNegBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        line_btn.setVisibility(btn_pos.getVisibility() == View.VISIBLE && showNegBtn ? View.VISIBLE : View.GONE);
    }

    /**
     * Calls setLayout() each time, so flag changes made between calls take effect on the next
     * show().
     */
    public void show() {
        setLayout();
        dialog.show();
        // The attributes are written after show(), so the window width itself, not only the
        // content view's layout params, is set to 85% of the screen width.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Has no effect when builder() was never called.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false before builder() has run.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
