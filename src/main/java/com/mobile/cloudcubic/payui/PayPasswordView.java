/*
 * Builds a six-digit password pad in code: an optional title bar with cancel and forgot-password
 * actions, six boxes showing typed digits as dots, and a 4×3 keypad. Each clickable child carries
 * a string tag, and onClick routes every press through that tag: digits are appended to a buffer,
 * delete removes the last one, and the title actions go straight to the listener. The listener
 * gets the password once the sixth digit is typed. The caller puts getView() into a container such
 * as DialogWidget.
 */
package com.mobile.cloudcubic.payui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付（提现）密码输入框：6 位密码格 + 数字键盘（键盘高度由调用方给出）。
 * 输满 6 位回调 onSurePay，点关闭回调 onCancelPay，点"忘记密码"回调 onForget
 */
public class PayPasswordView implements View.OnClickListener {

    public interface OnPayListener {
        void onCancelPay();

        void onSurePay(String password);

        void onForget();
    }

    /**
     * Sets the number of boxes, the most digits the buffer accepts, and the length that triggers
     * onSurePay.
     */
    private static final int LENGTH = 6;

    protected Context mContext;
    private OnPayListener listener;
    private LinearLayout mView;
    private TextView[] boxes = new TextView[LENGTH];
    /**
     * Holds the typed digits; refreshBoxes shows one dot for each character in it.
     */
    private StringBuilder password = new StringBuilder();

    /**
     * The only public way to create this view, and it always shows the title bar; a height of 0 or
     * less makes the keypad 220 dp tall.
     */
    public static PayPasswordView getInstance(int height, Context context, OnPayListener listener) {
        return new PayPasswordView(height, context, listener, true);
    }

    protected PayPasswordView(int height, Context context, OnPayListener listener, boolean showTitle) {
        this.mContext = context;
        this.listener = listener;
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
        mView.setBackgroundColor(Color.WHITE);

        // Subclasses pass false to drop the title bar, which also removes the cancel and
        // forgot-password entry points.
        if (showTitle) {
            LinearLayout titleBar = new LinearLayout(context);
            titleBar.setGravity(Gravity.CENTER_VERTICAL);
            titleBar.setPadding(dp(12), dp(12), dp(12), dp(12));
            TextView close = text("取消", 15, Color.parseColor("#666666"));
            close.setTag("cancel");
            close.setOnClickListener(this);
            TextView title = text("请输入提现密码", 17, Color.parseColor("#212121"));
            title.setGravity(Gravity.CENTER);
            TextView forget = text("忘记密码?", 14, Color.parseColor("#1F79FF"));
            forget.setTag("forget");
            forget.setOnClickListener(this);
            titleBar.addView(close);
            titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            titleBar.addView(forget);
            mView.addView(titleBar);
        }

        LinearLayout boxRow = new LinearLayout(context);
        boxRow.setGravity(Gravity.CENTER);
        boxRow.setPadding(dp(16), dp(12), dp(16), dp(16));
        for (int i = 0; i < LENGTH; i++) {
            TextView box = text("", 22, Color.BLACK);
            box.setGravity(Gravity.CENTER);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(1, Color.parseColor("#CCCCCC"));
            box.setBackground(border);
            boxRow.addView(box, new LinearLayout.LayoutParams(dp(44), dp(44)));
            boxes[i] = box;
        }
        mView.addView(boxRow);

        LinearLayout keyboard = new LinearLayout(context);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(Color.parseColor("#DDDDDD"));
        // The blank bottom-left cell only fills the grid: it gets no click listener, and its
        // background matches the keypad's.
        String[][] keys = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "删除"}};
        for (String[] rowKeys : keys) {
            LinearLayout row = new LinearLayout(context);
            for (String key : rowKeys) {
                TextView keyView = text(key, 20, Color.parseColor("#212121"));
                keyView.setGravity(Gravity.CENTER);
                keyView.setBackgroundColor(key.length() == 0 ? Color.parseColor("#DDDDDD") : Color.WHITE);
                // The delete key is tagged "delete", so onClick can tell it apart from the digits,
                // whose tag is the digit itself.
                keyView.setTag(key.equals("删除") ? "delete" : key);
                if (key.length() > 0) keyView.setOnClickListener(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // The 1 px margins let the gray keypad background show through as grid lines
                // between the white keys.
                lp.setMargins(1, 1, 1, 1);
                row.addView(keyView, lp);
            }
            keyboard.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        // With a height of 0 or less the keypad falls back to 220 dp; each of the four rows takes
        // an equal share through weight 1.
        int keyboardHeight = height > 0 ? height : dp(220);
        mView.addView(keyboard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight));
    }

    private TextView text(String content, int sp, int color) {
        TextView tv = new TextView(mContext);
        tv.setText(content);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(float value) {
        // Converts dp to pixels, rounding to nearest; for example, 12 dp at density 2.0 gives
        // 24.5, which truncates to 24.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Tags are compared as strings; only views that were given a click listener reach this
        // method, and each of them has a tag.
        String tag = String.valueOf(v.getTag());
        if ("cancel".equals(tag)) {
            if (listener != null) listener.onCancelPay();
        } else if ("forget".equals(tag)) {
            if (listener != null) listener.onForget();
        } else if ("delete".equals(tag)) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
            refreshBoxes();
        } else if (password.length() < LENGTH) {
            password.append(tag);
            refreshBoxes();
            // This fires only on the press that reaches the sixth digit, so the listener gets each
            // full password once.
            if (password.length() == LENGTH && listener != null) {
                listener.onSurePay(password.toString());
            }
        }
    }

    private void refreshBoxes() {
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < password.length() ? "●" : "");
        }
    }
}
