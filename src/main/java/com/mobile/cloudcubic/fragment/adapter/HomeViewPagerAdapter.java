/*
 * Supplies pages to a ViewPager from two pre-built rows of ImageViews, so that a large page count
 * behaves like an endless carousel. The view for each page is chosen from the page number.
 * instantiateItem first detaches the chosen view from any previous parent and then adds it.
 * destroyItem removes a view only if it still sits in the given container.
 */
package com.mobile.cloudcubic.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 首页广告轮播的循环适配器：页数很大，第position页显示第position % 图片数张图片。
 * 每张图片有两份ImageView，相邻两轮交替使用，图片较少时同一张图不会同时出现在两个页面
 */
public class HomeViewPagerAdapter extends PagerAdapter {

    /**
     * Two rows, for round 0 and round 1, each holding at least mImageRes.length views, or viewAt
     * indexes out of range.
     */
    private ImageView[][] mImageViews;
    private int[] mImageRes;

    public HomeViewPagerAdapter(ImageView[][] imageViews, int[] imageRes) {
        mImageViews = imageViews;
        mImageRes = imageRes;
    }

    @Override
    public int getCount() {
        // 设置起点在中间（length * 50），两个方向都能翻很多页
        return mImageRes.length == 0 ? 0 : mImageRes.length * 100;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * With 3 images, position 7 gives index 1 and round (7/3)%2 = 0, while position 4 gives index
     * 1 and round 1, so neighbouring rounds use different views; getCount returning 0 for no
     * images keeps this division from ever running.
     */
    private ImageView viewAt(int position) {
        int index = position % mImageRes.length;
        int round = (position / mImageRes.length) % 2;
        return mImageViews[round][index];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = viewAt(position);
        if (imageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (((View) object).getParent() == container) {
            container.removeView((View) object);
        }
    }
}
