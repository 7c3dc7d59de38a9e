/*
 * A row built from an inflated layout, with a title text and a second view whose background comes
 * from a drawable resource. Only the two-argument constructor, which runs when the view is created
 * from XML, reads the custom tv_title and tv_desc attributes. The other constructors leave the row
 * unfilled until setTitle and setDesc are called.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * 版本升级时候使用的条形布局控件
 */

public class UpdateItemView extends RelativeLayout {

    private static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";
    private TextView tv_title;
    private TextView tv_desc;

    /**
     * 初始化组合控件中的布局
     * @param context
     */
    private void initView(Context context){
        View view = View.inflate(context, R.layout.main_mine_item_view, this);
        tv_title = (TextView) view.findViewById(R.id.text_title);
        tv_desc = (TextView) view.findViewById(R.id.chu_ko);
    }

    /**
     * 初始化事件
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public UpdateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 由安卓底层进行调用的方法
     * @param context
     * @param attrs
     */
    public UpdateItemView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
        // Returns null when the attribute is absent, and setTitle then shows an empty title.
        String title = attrs.getAttributeValue(NAMESPACE, "tv_title");

        int defaultID = 0;
        // Read as a resource id rather than as text. When the attribute is absent, 0 is passed to
        // setDesc.
        int value = attrs.getAttributeResourceValue(NAMESPACE, "tv_desc", defaultID);

        setTitle(title);
        setDesc(value);
    }

    /**
     * 代码调用时次布局的使用方法
     * @param context
     */
    public UpdateItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The id becomes the background of the second view, not its text. An id of 0 clears the
     * background.
     */
    public void setDesc(int resourceId){
        tv_desc.setBackgroundResource(resourceId);
    }

    public void setTitle(String title){
        tv_title.setText(title);
    }

}
