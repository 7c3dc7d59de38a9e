/*
 * A TextView that, when the XML supplies a title attribute, puts that title in front of every text
 * it is given and styles the title and the text with different text appearances. Without the
 * attribute it behaves like a plain TextView. The title is read once, at construction, and applied
 * inside each setText call.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * 字体大小不一致
 */

public class SpanableTextView extends TextView {

    private String title;

    public SpanableTextView(Context context){
        this(context, null);
    }

    public SpanableTextView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public SpanableTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context,AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContentTextView);
        // Index 0 is the first attribute in the ContentTextView styleable. A missing attribute
        // leaves title null, which turns the prefixing off.
        title = typedArray.getString(0);
        typedArray.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A call that arrives before init has read the attribute, such as one made while the
        // superclass constructor runs, still sees a null title and passes through unchanged.
        if (title != null) {
            SpannableString spannableString = new SpannableString(title + text);
            // The title style covers [0, title.length()) and the content style covers the rest.
            // For example, title "Name:" with text "Tom" gives the title style on 0–5 and the
            // content style on 5–8.
            spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.TextStyleTitle), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.TextStyleContent), title.length(), (title + text).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            super.setText(spannableString, type);
        } else {
            super.setText(text, type);
        }
    }
}
