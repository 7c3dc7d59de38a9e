/*
 * Compound view that stacks a body TextView over a toggle label. setText lays the text out with no
 * line limit and, in a posted callback, counts its lines: past MAX_LINES it shows the toggle and
 * applies the caller's state, otherwise it hides the toggle. A click flips the state, reapplies
 * it, reports the new label to the listener and asks the hosting ListView to lay out again.
 */
package com.mobile.cloudcubic.home.push.house;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可展开的正文：超过 MAX_LINES 行时折叠，下方显示"全文"/"收起"切换。
 * 展开状态由调用方保存（extend 为"全文"表示折叠，"收起"表示展开），切换时经 OnIsExtend 回传新状态。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    public interface OnIsExtend {
        void onClick(String isOnExtend);
    }

    private static final int MAX_LINES = 5;
    private static final String COLLAPSED = "全文";
    private static final String EXPANDED = "收起";

    private final TextView contentTv;
    private final TextView toggleTv;
    /**
     * Holds the label the toggle currently shows; only COLLAPSED or EXPANDED is ever stored, since
     * setText normalises input and onClick only swaps the two.
     */
    private String extend = COLLAPSED;
    private ListView listView;
    private OnIsExtend onIsExtend;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentTv = new TextView(context);
        contentTv.setTextColor(Color.parseColor("#333333"));
        contentTv.setTextSize(15);
        contentTv.setLineSpacing(0, 1.2f);
        addView(contentTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleTv = new TextView(context);
        toggleTv.setTextColor(Color.parseColor("#3399FF"));
        toggleTv.setTextSize(14);
        toggleTv.setPadding(0, (int) (4 * getResources().getDisplayMetrics().density), 0, 0);
        toggleTv.setVisibility(GONE);
        toggleTv.setOnClickListener(this);
        addView(toggleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnExtendListener(OnIsExtend onIsExtend) {
        this.onIsExtend = onIsExtend;
    }

    /**
     * @param text   正文
     * @param lis    所在列表，展开/收起后让列表重新布局
     * @param extend 当前状态："全文"为折叠，"收起"为展开（空按折叠处理）
     */
    public void setText(CharSequence text, ListView lis, String extend) {
        this.listView = lis;
        this.extend = EXPANDED.equals(extend) ? EXPANDED : COLLAPSED;
        // The limit is cleared before measuring so the count covers the whole text rather than an
        // earlier clamp. The check is posted because the line count is only known after layout.
        contentTv.setMaxLines(Integer.MAX_VALUE);
        contentTv.setText(text);
        toggleTv.setVisibility(GONE);
        contentTv.post(new Runnable() {
            @Override
            public void run() {
                applyState();
            }
        });
    }

    private void applyState() {
        // Text of exactly 5 lines gets no toggle, while 6 lines gets one; short text is always
        // shown in full, whatever extend says.
        if (contentTv.getLineCount() <= MAX_LINES) {
            toggleTv.setVisibility(GONE);
            contentTv.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        toggleTv.setVisibility(VISIBLE);
        if (COLLAPSED.equals(extend)) {
            contentTv.setMaxLines(MAX_LINES);
            toggleTv.setText(COLLAPSED);
        } else {
            contentTv.setMaxLines(Integer.MAX_VALUE);
            toggleTv.setText(EXPANDED);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener receives the new label, so 全文 means the text has just been collapsed and 收起
        // means it has just been expanded.
        extend = COLLAPSED.equals(extend) ? EXPANDED : COLLAPSED;
        contentTv.setMaxLines(Integer.MAX_VALUE);
        applyState();
        if (onIsExtend != null) {
            onIsExtend.onClick(extend);
        }
        // The list is asked to lay out again because the row's height changes with the line limit.
        if (listView != null) {
            listView.requestLayout();
        }
    }
}
