/*
 * A TextWatcher that, on each change, cuts decimals past the allowed count, turns a lone dot into
 * 0., and cuts a leading zero not followed by a dot back to 0, placing the cursor at the end each
 * time.
 */
package com.mobile.cloudcubic.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框的小数位数（默认2位），并修正以"."或多余的"0"开头的输入
 */
public class EditTextDigits implements TextWatcher {
    private EditText editText;
    private int digits = 2;

    public EditTextDigits(EditText editText) {
        this.editText = editText;
    }

    public EditTextDigits setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            // With digits 2, 3.456 has three characters after the dot, so it is cut to 3.45.
            if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + digits + 1);
                editText.setText(s);
                editText.setSelection(s.length());
            }
        }
        if (s.toString().trim().equals(".")) {
            s = "0" + s;
            editText.setText(s);
            editText.setSelection(2);
        }
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            // 05 is reset to 0 while 0.5 is kept; when this watcher is registered, setText runs it
            // again on the new text.
            if (!s.toString().substring(1, 2).equals(".")) {
                editText.setText(s.subSequence(0, 1));
                editText.setSelection(1);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
