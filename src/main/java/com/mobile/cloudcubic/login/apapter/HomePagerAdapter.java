/*
 * Pager adapter over a fixed list of prebuilt views, where each page object is the view itself.
 */
package com.mobile.cloudcubic.login.apapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 启动页的页面适配器：每页为一个已加载的View
 */
public class HomePagerAdapter extends PagerAdapter {

    private final List<View> views;

    public HomePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page objects are the views, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so it is detached from any earlier container first.
        // Without this, addView would throw IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
