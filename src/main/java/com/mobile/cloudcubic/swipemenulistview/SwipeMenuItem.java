/*
 * Settings holder for one menu button; SwipeMenuView reads each value when it builds the button.
 */
package com.mobile.cloudcubic.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：标题、字号、颜色、背景、宽度
 */
public class SwipeMenuItem {

    private Context mContext;
    private String title;
    private Drawable background;
    /**
     * Color int for the title; left unset it stays 0, which is fully transparent.
     */
    private int titleColor;
    /**
     * Title size in sp; 0 or below keeps the TextView's default size.
     */
    private int titleSize;
    /**
     * Button width in pixels, used directly as the button's layout width; the menu's total width
     * is the sum of these.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
