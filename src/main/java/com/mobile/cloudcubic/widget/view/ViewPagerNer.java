/*
 * Banner built from a ViewPager with a bottom strip holding a single-line title and a row of dots.
 * setImagesUrl stores the URLs and titles, creates one dot per URL, installs an adapter that loads
 * each page image through ImagerLoaderUtil, and starts the autoplay runnable. The runnable
 * advances one page and re-posts itself every INTERVAL while there is more than one image. Every
 * page change goes through showPage to recolour the dots and set the title, and attach, detach and
 * removeCallbacksAndMessages start or stop the runnable.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

/**
 * 轮播图：显示一组网络图片，每3秒自动切换到下一张，底部圆点标出当前页，可带标题
 */
public class ViewPagerNer extends FrameLayout {

    /**
     * Autoplay delay in milliseconds.
     */
    private static final long INTERVAL = 3000;

    private ViewPager mPager;
    private LinearLayout mDots;
    private TextView mTitle;
    private String[] mUrls = new String[0];
    private String[] mTitles;
    /**
     * Bound to the main looper, so the runnable always changes views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            if (mUrls.length > 1) {
                // Wraps after the last page: with 4 images, index 3 goes to (3 + 1) % 4 = 0, and
                // smooth scrolling animates back across the pages.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mUrls.length, true);
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public ViewPagerNer(Context context) {
        super(context);
        init(context);
    }

    public ViewPagerNer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPagerNer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void init(Context context) {
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(dp(10), dp(5), dp(10), dp(5));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        bottom.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        bottom.addView(mDots, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Bottom gravity lays the title and dot strip over the lower edge of the images; it is
        // added after the pager, so it is drawn on top.
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /**
     * @param urls   图片地址
     * @param titles 每张图片的标题，可为null
     */
    public void setImagesUrl(String[] urls, String[] titles) {
        // Removing the pending runnable first keeps repeated calls from queuing more than one,
        // which would speed up the rotation.
        mHandler.removeCallbacks(mAutoPlay);
        // A null array is treated as empty: no dots, no pages, no autoplay.
        mUrls = urls == null ? new String[0] : urls;
        mTitles = titles;
        mDots.removeAllViews();
        for (int i = 0; i < mUrls.length; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(4);
            mDots.addView(dot, params);
        }
        // A new adapter on each call makes the pager rebuild its pages from the new URLs.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each page is a new ImageView, and destroyItem removes it once the pager discards
                // that page.
                ImagerLoaderUtil.getInstance(container.getContext()).displayMyImage(mUrls[position], imageView, R.drawable.defaultproject);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The page listener reports only later changes, so the first dot and title are set here.
        showPage(0);
        if (mUrls.length > 1) {
            mHandler.postDelayed(mAutoPlay, INTERVAL);
        }
    }

    private void showPage(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Each dot gets a new oval drawable, and only the one at position gets the selected
            // colour.
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            mDots.getChildAt(i).setBackgroundDrawable(dot);
        }
        // A title is shown only if the titles array exists and reaches this position; otherwise
        // the text is empty.
        mTitle.setText(mTitles != null && position < mTitles.length ? mTitles[position] : "");
    }

    /** 停止自动轮播（页面销毁时调用） */
    public void removeCallbacksAndMessages() {
        // A later onAttachedToWindow or setImagesUrl starts autoplay again.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting means repeated attaches never leave two runnables queued.
        mHandler.removeCallbacks(mAutoPlay);
        if (mUrls.length > 1) {
            mHandler.postDelayed(mAutoPlay, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops autoplay off screen; a queued runnable would otherwise keep a reference to this
        // view.
        mHandler.removeCallbacks(mAutoPlay);
    }
}
