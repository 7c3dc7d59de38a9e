/*
 * Builds a fixed emoji panel beside an input row with no listeners of its own. It inflates its
 * layout into this view and stretches the input row to screen width. It then fills the emoji frame
 * with the tab pager built by the Rong IM EmojiTab. The Context must be an Activity because it is
 * cast in init.
 */
package com.mobile.cloudcubic.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.DynamicView;

import io.rong.imkit.emoticon.EmojiTab;

/**
 * @Description:自定义输入框
 *
 */

public class InputViewClick extends LinearLayout{

    private View emojiView;
    private ViewGroup emojiGroup;
    private Activity context;
    private View input_rl;

    public InputViewClick(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        init(context);
    }

    public InputViewClick(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputViewClick(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        this.context = (Activity)context;

        View view = inflate(context, R.layout.widget_input_view_click_progress,this);
        View edit_input_text = findViewById(R.id.edit_input_text);

        //QQ表情按钮
        emojiView = view.findViewById(R.id.emoji_view);
        //QQ表情视图布局
        emojiGroup = (ViewGroup)view.findViewById(R.id.emoji_frame_view);

        input_rl = view.findViewById(R.id.input_rl);

        LinearLayout.LayoutParams view_linearLayout = (LinearLayout.LayoutParams)input_rl.getLayoutParams();
        view_linearLayout.width = getResources().getDisplayMetrics().widthPixels;

        emojiView.setTouchDelegate(new TouchDelegate( new Rect(10, 10, 10, 10), emojiView));

        LinearLayout.LayoutParams keyBoard = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        keyBoard.width = DynamicView.dynamicWidth(this.context);
        // The panel is 38% of screen height, so a 1920-pixel screen gives (int) 729.6 = 729
        // pixels; width comes from DynamicView.dynamicWidth.
        keyBoard.height = (int)(0.38f*getResources().getDisplayMetrics().heightPixels);
        emojiGroup.setLayoutParams(keyBoard);
        // The pager gets its own params of the same dynamic width before being added as the
        // frame's child.
        View view_tab = new EmojiTab().obtainTabPager(context);
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.width = DynamicView.dynamicWidth(this.context);

        view_tab.setLayoutParams(linearLayout);
        emojiGroup.addView(view_tab);
    }
}
