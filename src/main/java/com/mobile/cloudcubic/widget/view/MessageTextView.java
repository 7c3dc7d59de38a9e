/*
 * Builds one styled line of chat or inspection text from a sender name, an optional recipient name
 * and a message, and shows it as a spannable. Each setter turns null or empty parts into "",
 * decodes a few HTML entities and the exact tag "<br />" in the message, joins the parts, and puts
 * a TextAppearanceSpan on each part by its character range. setTimeMessage, setCommentMessage and
 * setContentMessage also highlight the words after a failed-check marker. To find them, they split
 * the shown text on a fixed phrase and add back that phrase's length to locate each piece. The
 * setters share the name, toName and message fields, and each one rewrites whichever of them it
 * uses.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * Each setter replaces the whole text and all of its spans, so nothing from an earlier call stays
 * visible.
 */
public class MessageTextView extends TextView {

    private String name, toName, message;
    private Context context;
    /**
     * init replaces this with the space resource on both sides of ":", so the initial ":" never
     * appears in a composed line.
     */
    private String separator = ":";
    private String space;

    public MessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MessageTextView(Context context) {
        this(context, null);
        init(context, null);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    /**
     * init only reads a resource and assigns fields, so running it again from each delegating
     * constructor just recomputes the same values.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        space = context.getResources().getString(R.string.space);
        separator = space + ":" + space;
    }

    public void setMessage(String name, String toName, String message) {
        // Example: name "Li", toName "Wu" and message "hi" give "Li" + separator + "Wu" + space +
        // "hi". The name span covers "Li" and the separator, the toName span covers "Wu" and its
        // trailing space, and the message span covers the rest. An empty part adds nothing, and
        // its span has zero length.
        this.name = TextUtils.isEmpty(name) ? "" : name + separator;
        this.toName = TextUtils.isEmpty(toName) ? "" : toName + space;
        this.message = TextUtils.isEmpty(message) ? "" : message;

        // replaceAll treats its first argument as a regex; none of these patterns uses special
        // characters. "&amp;" is decoded first, so "&amp;lt;" ends up as "<".
        this.message = this.message.replaceAll("&amp;", "&");
        // "&lt;br /&gt;" is decoded to "<br />" before the line-break step, so it also becomes a
        // line break. Other spellings such as "<br/>" stay as plain text.
        this.message = this.message.replaceAll("&nbsp;", " ");
        this.message = this.message.replaceAll("&lt;", "<");
        this.message = this.message.replaceAll("&gt;", ">");
        this.message = this.message.replaceAll("<br />", "\n");
        this.message = this.message.replaceAll("&nbsp;", " ");

        // The span ends are computed from the same strings that were joined, so the three ranges
        // are adjacent and end exactly at content.length().
        String content = this.name + this.toName + this.message;
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleName), 0, this.name.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleToName), this.name.length(),
                (this.name + this.toName).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleMessage),
                (this.name + this.toName).length(), (this.name + this.toName + this.message).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(spannableString, BufferType.SPANNABLE);
    }

    public void setTimeMessage(String name, String toName, String message) {
        // Here the name is followed by three literal spaces instead of the separator. The name
        // part takes TextStyleToName and the toName part takes TextTimeStyleName.
        this.name = TextUtils.isEmpty(name) ? "" : name + "   ";
        this.toName = TextUtils.isEmpty(toName) ? "" : toName + space;
        this.message = TextUtils.isEmpty(message) ? "" : message;

        this.message = this.message.replaceAll("&amp;", "&");
        this.message = this.message.replaceAll("&nbsp;", " ");
        this.message = this.message.replaceAll("&lt;", "<");
        this.message = this.message.replaceAll("&gt;", ">");
        this.message = this.message.replaceAll("<br />", "\n");
        this.message = this.message.replaceAll("&nbsp;", " ");

        String content = this.name + this.toName + this.message;
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleToName), 0, this.name.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextTimeStyleName), this.name.length(),
                (this.name + this.toName).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleMessage),
                (this.name + this.toName).length(), (this.name + this.toName + this.message).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The marker is searched for in the message, but the split runs over the whole text, so
        // the offsets found are positions in content, where the spans go. Only one kind of marker
        // is handled per call: when "是否符合标准：否" is present, "验收结果：不符合" is not looked for.
        if (this.message.contains("是否符合标准：否")) {
            String mStr[] = (this.name + this.toName + this.message).split("是否符合");
            for (int i = 0; i < mStr.length; i++) {
                try {
                    if (mStr[i].contains("标准：否")) {
                        int preLength = 0;
                        for (int j = 0; j < i; j++) {
                            // split removes each 4-character "是否符合", so a piece starts after all
                            // earlier pieces plus one delimiter for each of them. Example:
                            // "AB是否符合标准：否" splits into "AB" and "标准：否". For the second piece,
                            // preLength is 2 + 4 = 6 and "标准：" is at index 0 in it, so the span
                            // 9..10 covers only "否".
                            preLength += mStr[j].length() + 4;
                        }
                        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleMessageColor),
                                preLength + mStr[i].indexOf("标准：") + 3, preLength + mStr[i].indexOf("标准：") + 4,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    // A span that cannot be set is printed and skipped, and later pieces are still
                    // processed.
                    e.printStackTrace();
                }
            }
        } else if (this.message.contains("验收结果：不符合")) {
            String mStr[] = (this.name + this.toName + this.message).split("验收");
            for (int i = 0; i < mStr.length; i++) {
                try {
                    if (mStr[i].contains("结果：不符合")) {
                        int preLength = 0;
                        for (int j = 0; j < i; j++) {
                            // This uses the same scheme with the 2-character delimiter "验收".
                            // Example: "X验收结果：不符合" splits into "X" and "结果：不符合"; preLength is 1 +
                            // 2 = 3, and the span 6..9 covers the three characters "不符合".
                            preLength += mStr[j].length() + 2;
                        }
                        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleMessageColor),
                                preLength + mStr[i].indexOf("结果：") + 3, preLength + mStr[i].indexOf("结果：") + 6,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        setText(spannableString, BufferType.SPANNABLE);
    }

    public void setCommentMessage(String name, String toName, String message) {
        // Unlike setMessage, the separator follows toName rather than name. With an empty toName,
        // no separator is added at all.
        this.name = TextUtils.isEmpty(name) ? "" : name;
        this.toName = TextUtils.isEmpty(toName) ? "" : toName + separator;
        this.message = TextUtils.isEmpty(message) ? "" : message;

        this.message = this.message.replaceAll("&amp;", "&");
        this.message = this.message.replaceAll("&nbsp;", " ");
        this.message = this.message.replaceAll("&lt;", "<");
        this.message = this.message.replaceAll("&gt;", ">");
        this.message = this.message.replaceAll("<br />", "\n");
        this.message = this.message.replaceAll("&nbsp;", " ");

        String content = this.name + this.toName + this.message;
        SpannableString spannableString = new SpannableString(content);
        // The whole prefix takes the name colour first. The spans below then apply the name
        // style from the end of name through "回复" (when toName contains it) and through the first ":" of toName. The
        // separator always contains ":", so the second span covers at least up to that colon.
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleNameColor), 0, (this.name + this.toName).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (this.toName.contains("回复")) {
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleName), this.name.length(), this.name.length() + this.toName.indexOf("回复") + 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // If toName is empty, indexOf returns -1 and this span is empty at name.length(). The
        // search is for the ASCII ":", not the full-width "：" used in the markers.
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleName), this.name.length(), this.name.length() + this.toName.indexOf(":") + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleMessage), (this.name + this.toName).length(),
                (this.name + this.toName + this.message).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // These two blocks match the ones in setTimeMessage. Offsets come from splitting the whole
        // composed text, and each failing "否" or "不符合" gets TextStyleMessageColor.
        if (this.message.contains("是否符合标准：否")) {
            String mStr[] = (this.name + this.toName + this.message).split("是否符合");
            for (int i = 0; i < mStr.length; i++) {
                try {
                    if (mStr[i].contains("标准：否")) {
                        int preLength = 0;
                        for (int j = 0; j < i; j++) {
                            preLength += mStr[j].length() + 4;
                        }
                        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleMessageColor),
                                preLength + mStr[i].indexOf("标准：") + 3, preLength + mStr[i].indexOf("标准：") + 4,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (this.message.contains("验收结果：不符合")) {
            String mStr[] = (this.name + this.toName + this.message).split("验收");
            for (int i = 0; i < mStr.length; i++) {
                try {
                    if (mStr[i].contains("结果：不符合")) {
                        int preLength = 0;
                        for (int j = 0; j < i; j++) {
                            preLength += mStr[j].length() + 2;
                        }
                        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleMessageColor),
                                preLength + mStr[i].indexOf("结果：") + 3, preLength + mStr[i].indexOf("结果：") + 6,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        setText(spannableString, BufferType.SPANNABLE);
    }

    /**
     * Only the message is used and styled. The name and toName fields keep whatever an earlier
     * call set and do not appear in the text.
     */
    public void setContentMessage(String message) {
        this.message = TextUtils.isEmpty(message) ? "" : message;

        this.message = this.message.replaceAll("&amp;", "&");
        this.message = this.message.replaceAll("&nbsp;", " ");
        this.message = this.message.replaceAll("&lt;", "<");
        this.message = this.message.replaceAll("&gt;", ">");
        this.message = this.message.replaceAll("<br />", "\n");
        this.message = this.message.replaceAll("&nbsp;", " ");

        String content = this.message;
        SpannableString spannableString = new SpannableString(content);
        // This checks for the full-width "：". The span runs from index 2, just past "回复", up to
        // the colon. Example: "回复AB：ok" styles "AB" (2..4). A colon directly after "回复" gives an
        // empty range.
        if (this.message.startsWith("回复") && this.message.indexOf("：") > 0) {
            try {
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleReplyToName), 2,
                        this.message.indexOf("："), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Here content is the message itself, so splitting the message gives the same offsets as
        // splitting content would.
        if (this.message.contains("是否符合标准：否")) {
            String mStr[] = this.message.split("是否符合");
            for (int i = 0; i < mStr.length; i++) {
                try {
                    if (mStr[i].contains("标准：否")) {
                        int preLength = 0;
                        for (int j = 0; j < i; j++) {
                            preLength += mStr[j].length() + 4;
                        }
                        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleMessageColor),
                                preLength + mStr[i].indexOf("标准：") + 3, preLength + mStr[i].indexOf("标准：") + 4,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (this.message.contains("验收结果：不符合")) {
            String mStr[] = this.message.split("验收");
            for (int i = 0; i < mStr.length; i++) {
                try {
                    if (mStr[i].contains("结果：不符合")) {
                        int preLength = 0;
                        for (int j = 0; j < i; j++) {
                            preLength += mStr[j].length() + 2;
                        }
                        spannableString.setSpan(new TextAppearanceSpan(context, R.style.TextStyleMessageColor),
                                preLength + mStr[i].indexOf("结果：") + 3, preLength + mStr[i].indexOf("结果：") + 6,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        setText(spannableString, BufferType.SPANNABLE);
    }

}
