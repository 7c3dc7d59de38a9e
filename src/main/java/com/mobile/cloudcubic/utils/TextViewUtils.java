package com.mobile.cloudcubic.utils;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * 文字排版
 */
public class TextViewUtils {

    /**
     * 按控件可用宽度手动换行，避免中英文混排时提前换行
     *
     * @param tv      显示的控件
     * @param content 内容，为空时取控件当前文字
     */
    public static String autoSplitText(TextView tv, String content) {
        String rawText = (content == null || content.length() == 0) ? tv.getText().toString() : content;
        Paint tvPaint = tv.getPaint();
        float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        if (tvWidth <= 0) {
            return rawText;
        }
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                sbNewText.append(rawTextLine);
            } else {
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            sbNewText.append("\n");
        }
        if (!rawText.endsWith("\n") && sbNewText.length() > 0) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }
}
