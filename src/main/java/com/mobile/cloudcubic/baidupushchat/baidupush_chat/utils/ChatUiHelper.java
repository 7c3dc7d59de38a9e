/*
 * Fluent helper for the chat input area. with() must come first, since it sets the activity and
 * the input method service used later; the bind methods then store views and attach listeners.
 * Text in the edit box switches between the send and add buttons. The add and emoji buttons open
 * their panel in the bottom layout and hide the keyboard, and tapping the same button again closes
 * the panel and brings the keyboard back. bindEmojiData needs the emoji layout bound first.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.baidupushchat.baidupush_chat.widget.StateButton;

/**
 * 聊天输入区的交互：有文字时显示发送按钮、隐藏"+"，点"+"/表情按钮切换底部的功能区/表情区，
 * 并在显示底部区域时收起软键盘；bindEmojiData 把常用表情填进表情区，点击插入输入框
 */
public class ChatUiHelper {

    /**
     * Each entry is one emoji string. A grid position indexes this array directly, so the array
     * order is the display order.
     */
    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05", "\uD83D\uDE06",
            "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE1D",
            "\uD83D\uDE0E", "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE14", "\uD83D\uDE1E", "\uD83D\uDE22", "\uD83D\uDE2D",
            "\uD83D\uDE20", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE33", "\uD83D\uDE34", "\uD83D\uDC4D", "\uD83D\uDC4C",
            "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764", "\uD83C\uDF39", "\uD83C\uDF89", "\uD83C\uDF7A"};

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private LinearLayout mContentLayout;
    private StateButton mSendButton;
    private EditText mEditText;
    private RelativeLayout mBottomLayout;
    private LinearLayout mEmojiLayout;
    private LinearLayout mAddLayout;
    private ImageView mAddButton;
    private ImageView mEmojiButton;

    /**
     * Sets the activity and input method manager that bindEmojiData and the soft-input methods
     * rely on.
     */
    public static ChatUiHelper with(Activity activity) {
        ChatUiHelper helper = new ChatUiHelper();
        helper.mActivity = activity;
        helper.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return helper;
    }

    public ChatUiHelper bindContentLayout(LinearLayout contentLayout) {
        this.mContentLayout = contentLayout;
        return this;
    }

    public ChatUiHelper bindttToSendButton(StateButton sendButton) {
        this.mSendButton = sendButton;
        return this;
    }

    public ChatUiHelper bindEditText(EditText editText) {
        this.mEditText = editText;
        editText.requestFocus();
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                // Only ACTION_UP while a panel is showing closes it and reopens the keyboard.
                // Returning false lets the EditText still handle the touch, so cursor placement
                // keeps working.
                if (event.getAction() == android.view.MotionEvent.ACTION_UP && isBottomShow()) {
                    hideBottomLayout(true);
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSendButton(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs once right away so that prefilled text sets the buttons correctly before any edit.
        refreshSendButton(editText.getText());
        return this;
    }

    private void refreshSendButton(CharSequence s) {
        // Whitespace-only text counts as empty: "  " hides send and shows add, while " a " shows
        // send and hides add. Either button may not be bound yet, hence the null checks.
        boolean hasText = s != null && s.toString().trim().length() > 0;
        if (mSendButton != null) mSendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        if (mAddButton != null) mAddButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    public ChatUiHelper bindBottomLayout(RelativeLayout bottomLayout) {
        this.mBottomLayout = bottomLayout;
        return this;
    }

    public ChatUiHelper bindEmojiLayout(LinearLayout emojiLayout) {
        this.mEmojiLayout = emojiLayout;
        return this;
    }

    public ChatUiHelper bindAddLayout(LinearLayout addLayout) {
        this.mAddLayout = addLayout;
        return this;
    }

    public ChatUiHelper bindToAddButton(ImageView addButton) {
        this.mAddButton = addButton;
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(mAddLayout, mEmojiLayout);
            }
        });
        // The add button may be bound after the edit text, so the button state is refreshed here
        // too; the two bind calls can therefore come in either order.
        if (mEditText != null) refreshSendButton(mEditText.getText());
        return this;
    }

    public ChatUiHelper bindToEmojiButton(ImageView emojiButton) {
        this.mEmojiButton = emojiButton;
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(mEmojiLayout, mAddLayout);
            }
        });
        return this;
    }

    /**
     * 把 show 区显示在底部（另一个隐藏）；已显示时收起并弹出键盘
     */
    private void toggle(View show, View other) {
        if (show == null) return;
        // Tapping the button of the panel that is already open closes the bottom area and brings
        // back the keyboard; tapping the other button falls through and swaps the panels.
        if (isBottomShow() && show.getVisibility() == View.VISIBLE) {
            hideBottomLayout(true);
            return;
        }
        // Focus is cleared and the keyboard hidden before the panel is shown, so the keyboard and
        // the panel are not on screen together.
        if (mEditText != null) mEditText.clearFocus();
        hideSoftInput();
        show.setVisibility(View.VISIBLE);
        if (other != null) other.setVisibility(View.GONE);
        if (mBottomLayout != null) mBottomLayout.setVisibility(View.VISIBLE);
    }

    private boolean isBottomShow() {
        return mBottomLayout != null && mBottomLayout.getVisibility() == View.VISIBLE;
    }

    public ChatUiHelper bindEmojiData() {
        // Without a bound emoji layout this call does nothing.
        if (mEmojiLayout == null) return this;
        GridView grid = new GridView(mActivity);
        // Seven columns place the 35 entries in five full rows.
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, EMOJIS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(22);
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEditText == null) return;
                // getSelectionStart can be -1 when the box has no selection, so it is clamped to 0
                // and the emoji goes at the start. Otherwise it is inserted at the cursor, or at
                // the start of a selected range without replacing it.
                int start = Math.max(mEditText.getSelectionStart(), 0);
                mEditText.getText().insert(start, EMOJIS[position]);
            }
        });
        // Clearing first stops a repeated call from stacking a second grid.
        mEmojiLayout.removeAllViews();
        mEmojiLayout.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /**
     * 收起底部功能区/表情区；showSoftInput 为 true 时弹出键盘
     */
    public void hideBottomLayout(boolean showSoftInput) {
        // Both panels are hidden along with the bottom area, so the next toggle starts with
        // neither panel showing. If the area is already hidden, only the optional keyboard step
        // runs.
        if (mBottomLayout != null && mBottomLayout.getVisibility() == View.VISIBLE) {
            mBottomLayout.setVisibility(View.GONE);
            if (mEmojiLayout != null) mEmojiLayout.setVisibility(View.GONE);
            if (mAddLayout != null) mAddLayout.setVisibility(View.GONE);
        }
        if (showSoftInput) {
            showSoftInput();
        }
    }

    public void showSoftInput() {
        if (mEditText == null) return;
        // The EditText needs focus before showSoftInput, otherwise the keyboard may not appear.
        mEditText.requestFocus();
        mInputManager.showSoftInput(mEditText, 0);
    }

    public void hideSoftInput() {
        if (mEditText != null) {
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }
}
