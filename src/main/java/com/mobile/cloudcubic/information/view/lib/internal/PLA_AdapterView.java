/*
 * ListView subclass that adds its own item-click listener type, whose callback receives this view
 * typed as PLA_AdapterView.
 */
package com.mobile.cloudcubic.information.view.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 瀑布流列表的基类：列表本身，另带以 PLA_AdapterView 为参数的点击回调
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ListView {

    /**
     * Takes the same arguments as the framework listener, but the parent is typed as
     * PLA_AdapterView.
     */
    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    public PLA_AdapterView(Context context) {
        super(context);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wraps the custom listener in a framework listener, and null clears any listener. Since the
     * list holds a single click listener, each call replaces the previous one.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes this view rather than the framework parent, so callers get the
                // PLA_AdapterView type.
                listener.onItemClick(PLA_AdapterView.this, view, position, id);
            }
        });
    }
}
