/*
 * Applies pixel sizes, margins and padding to views from code by editing their LayoutParams, and
 * reads the screen size in pixels from the display metrics. The size and margin helpers keep
 * whatever params the view already has and only build a parent-specific type when none fit. The
 * Linear, Rela and Fram variants therefore differ only in what they create for a view without
 * params.
 */
package com.mobile.cloudcubic.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 动态设置控件大小、边距、内边距
 */
public class DynamicView {

    /**
     * 屏幕宽度（像素）
     */
    public static int dynamicWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int dynamicHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 在LinearLayout中设置控件宽高
     */
    public static void dynamicSizeLinear(int width, int height, View view) {
        // Existing params are resized in place whatever their class, so a view inside a
        // FrameLayout keeps FrameLayout params here; setLayoutParams is still called so the view
        // lays out again.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /**
     * 在RelativeLayout中设置控件宽高
     */
    public static void dynamicSizeRela(int width, int height, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /**
     * 在RelativeLayout中设置控件宽高（高度为小数时取整）
     */
    public static void dynamicSizeRela(int width, double height, View view) {
        // The cast truncates toward zero, so 120.9 becomes 120.
        dynamicSizeRela(width, (int) height, view);
    }

    /**
     * 在FrameLayout中设置控件宽高
     */
    public static void dynamicSizeFram(int width, int height, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /**
     * 在LinearLayout中设置控件外边距
     */
    public static void dynamicMarginLinear(int left, int top, int right, int bottom, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp;
        // Existing margin params are reused along with all their other fields; params without
        // margin support are replaced by new LinearLayout params that copy only width and height,
        // and a view with none gets wrap_content on both sides.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            mlp = (ViewGroup.MarginLayoutParams) lp;
        } else if (lp != null) {
            mlp = new LinearLayout.LayoutParams(lp.width, lp.height);
        } else {
            mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        mlp.setMargins(left, top, right, bottom);
        view.setLayoutParams(mlp);
    }

    /**
     * 在RelativeLayout中设置控件外边距
     */
    public static void dynamicMarginRela(int left, int top, int right, int bottom, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            mlp = (ViewGroup.MarginLayoutParams) lp;
        } else if (lp != null) {
            // Builds RelativeLayout params when the existing ones cannot hold margins; only width
            // and height carry over.
            mlp = new RelativeLayout.LayoutParams(lp.width, lp.height);
        } else {
            mlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        mlp.setMargins(left, top, right, bottom);
        view.setLayoutParams(mlp);
    }

    /**
     * 设置控件内边距
     */
    public static void dynamicPadding(int left, int top, int right, int bottom, View view) {
        view.setPadding(left, top, right, bottom);
    }

    /**
     * 设置控件高度
     */
    public static void _DynamicViewHeight(View view, int height) {
        // Only the height changes on existing params; a view without params gets MATCH_PARENT
        // width.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }
}
