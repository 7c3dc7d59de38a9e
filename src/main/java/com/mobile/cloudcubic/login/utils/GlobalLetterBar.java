/*
 * Letter index bar that reuses CopyLetterBar with its own letters A to Z, its own colours and a
 * fixed letter text size.
 */
package com.mobile.cloudcubic.login.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;

/**
 * 国家/地区列表右侧的字母索引条：按下或滑动时回调所选字母，并在浮层中显示
 * （只显示 A-Z，其余同 CopyLetterBar；OnLetterChangedListener 即 CopyLetterBar 的）
 */
public class GlobalLetterBar extends CopyLetterBar {

    private static final String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    {
        // The instance initializer runs in every constructor, after the CopyLetterBar constructor
        // returns, and replaces the inherited letters and colours.
        letters = b;
        bgColor = "#1F000000";
        chooseColor = "#2E7BF3";
    }

    public GlobalLetterBar(Context context) {
        super(context);
    }

    public GlobalLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalLetterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float getLetterTextSize(int singleHeight) {
        // Ignores singleHeight and returns 12dp in pixels, for example 36 at density 3.0.
        return 12 * getResources().getDisplayMetrics().density;
    }
}
