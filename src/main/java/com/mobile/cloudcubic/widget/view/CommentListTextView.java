/*
 * A TextView that renders a list of CommentInfo entries as one spannable text, one entry per line.
 * The nickname, reply target, comment and findStr of each entry are separate ClickableSpans.
 * render() rebuilds the whole text whenever the data, the talk string or the icon size changes.
 * Span clicks go to onCommentListener with either the position passed to setData or each entry's
 * ID. A tap outside any span reaches onOtherClick through the view's own click listener,
 * coordinated by the mSpanClicked flag.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表文字：每条一行，显示"昵称 回复 被回复昵称 内容 查看图片"，昵称、内容、查看图片可点击
 */
public class CommentListTextView extends TextView {

    private static final int COLOR_NAME = Color.parseColor("#2F7CF6");
    private static final int COLOR_CONTENT = Color.parseColor("#333333");

    private List<CommentInfo> mInfos = new ArrayList<CommentInfo>();
    private String mTalkStr = "回复";
    private Rect mIconSize;
    private onCommentListener mListener;
    /**
     * Set by a span click, then read and cleared by the view click listener, so one tap on a span
     * does not also count as a tap outside the spans.
     */
    private boolean mSpanClicked;
    /**
     * -1 means no row position was given, so each entry's ID is reported instead.
     */
    private int mPosition = -1;

    public CommentListTextView(Context context) {
        super(context);
        init();
    }

    public CommentListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentListTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Without a movement method, ClickableSpans receive no clicks; the transparent highlight
        // hides the selection background on tap.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        // This listener relies on the span's onClick running before it for the same tap, because
        // it reads the flag that the span set.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击人名、内容等以外的位置
                if (!mSpanClicked && mListener != null) {
                    mListener.onOtherClick();
                }
                // Cleared on every click so the next tap starts fresh.
                mSpanClicked = false;
            }
        });
    }

    /** 回复人与被回复人之间的文字，如"回复"；为空时不显示 */
    public void setTalkStr(String talkStr) {
        // Both setters re-render at once, so they can be called before or after setData.
        mTalkStr = talkStr;
        render();
    }

    /** 查看图片前的图标大小 */
    public void setIconSize(Rect rect) {
        mIconSize = rect;
        render();
    }

    public void setonCommentListener(onCommentListener listener) {
        mListener = listener;
    }

    /** 设置评论，点击回调的position为各条评论的ID */
    public void setData(List<CommentInfo> infos) {
        setData(infos, -1);
    }

    /** 设置评论，点击回调的position为传入的position（所在行） */
    public void setData(List<CommentInfo> infos, int position) {
        // Null becomes an empty list, which renders as empty text.
        mInfos = infos == null ? new ArrayList<CommentInfo>() : infos;
        mPosition = position;
        render();
    }

    private void render() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < mInfos.size(); i++) {
            final CommentInfo info = mInfos.get(i);
            // With mPosition 3, every callback gets 3; with -1, an entry whose ID is 17 reports
            // 17.
            final int position = mPosition >= 0 ? mPosition : info.getID();
            if (i > 0) {
                // Entries are separated only by newlines. Within a line, segments are joined with
                // no separator except the spaces around the talk string.
                builder.append("\n");
            }
            appendClickable(builder, info.getNickname(), COLOR_NAME, new Runnable() {
                @Override
                public void run() {
                    mListener.onNickNameClick(position, info);
                }
            });
            // The talk string and the reply target appear only when the reply target is non-empty;
            // an empty talk string drops just the connecting words.
            if (!TextUtils.isEmpty(info.getTonickname())) {
                if (!TextUtils.isEmpty(mTalkStr)) {
                    builder.append(" ").append(mTalkStr).append(" ");
                }
                appendClickable(builder, info.getTonickname(), COLOR_NAME, new Runnable() {
                    @Override
                    public void run() {
                        mListener.onToNickNameClick(position, info);
                    }
                });
            }
            appendClickable(builder, info.getComment(), COLOR_CONTENT, new Runnable() {
                @Override
                public void run() {
                    mListener.onCommentItemClick(position, info);
                }
            });
            if (!TextUtils.isEmpty(info.getFindStr())) {
                // Without an icon size, no icon is drawn, but findStr is still appended.
                if (mIconSize != null) {
                    GradientDrawable icon = new GradientDrawable();
                    icon.setColor(COLOR_NAME);
                    // The corner radius is a fifth of the icon width, e.g. 8 for a 40 px wide
                    // icon.
                    icon.setCornerRadius(mIconSize.width() / 5f);
                    icon.setBounds(mIconSize);
                    int start = builder.length();
                    // A single space carries the ImageSpan, which draws the rounded icon in its
                    // place.
                    builder.append(" ");
                    builder.setSpan(new ImageSpan(icon), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                appendClickable(builder, info.getFindStr(), COLOR_NAME, new Runnable() {
                    @Override
                    public void run() {
                        mListener.onFindImgClick(position);
                    }
                });
            }
        }
        setText(builder);
    }

    private void appendClickable(SpannableStringBuilder builder, String text, final int color, final Runnable action) {
        // Null or empty text adds no characters and no span.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mSpanClicked = true;
                // The actions call mListener without their own null check, so this guard covers
                // them.
                if (mListener != null) {
                    action.run();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the span in its own color without the default link underline.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** 一条评论 */
    public static class CommentInfo {
        private int id;
        private String nickname;
        private String tonickname;
        private String comment;
        private String findStr;

        public int getID() {
            return id;
        }

        /**
         * Each setter returns this, so an entry can be built in one chained expression.
         */
        public CommentInfo setID(int id) {
            this.id = id;
            return this;
        }

        public String getNickname() {
            return nickname;
        }

        public CommentInfo setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public String getTonickname() {
            return tonickname;
        }

        public CommentInfo setTonickname(String tonickname) {
            this.tonickname = tonickname;
            return this;
        }

        public String getComment() {
            return comment;
        }

        public CommentInfo setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public String getFindStr() {
            return findStr;
        }

        public CommentInfo setFindStr(String findStr) {
            this.findStr = findStr;
            return this;
        }
    }

    /**
     * onFindImgClick receives only the position, while the other span callbacks also get the
     * clicked entry.
     */
    public interface onCommentListener {
        void onNickNameClick(int position, CommentInfo info);

        void onToNickNameClick(int position, CommentInfo info);

        void onCommentItemClick(int position, CommentInfo info);

        void onFindImgClick(int position);

        void onOtherClick();
    }
}
