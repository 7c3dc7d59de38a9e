/*
 * Shows a swipeable gallery of photos passed in the launching intent, starting at a chosen index
 * and labelling the current photo with its title and its 1-based position out of the total.
 * onCreate reads the position and title from the "data" bundle and the photo list from "img_data",
 * fills the labels, then installs a pager adapter that builds one zoomable view per page from the
 * item's local file path. A page-change listener keeps currentPosition, pic and the labels in step
 * with the visible page. Each built view is stored by index in mImageViews, which onDestroy hands
 * to a utility for release.
 */
package com.mobile.cloudcubic.photo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 浏览图片集合
 */
public class UploadPhotoActivity extends BaseActivity {

    /**
     * Zero-based index into datas, shown to the user as index plus one.
     */
    private int currentPosition;//当前第几个图片
    /**
     * Assigned both in instantiateItem and in onPageSelected, so it holds whichever item was
     * touched last.
     */
    private PicsItems pic;
    private ArrayList<PicsItems> datas;
    private TextView name_txt;
    private TextView posi_txt;
    private TextView size_txt;
    private ViewPager mViewPager;
    /**
     * One slot per photo, indexed by pager position; a slot stays null until its page has been
     * built.
     */
    private ImageView[] mImageViews; // 保存图片的引用，方便后面释放
    private RelativeLayout proress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this); // 加入list中
        Bundle bundle = getIntent().getBundleExtra("data");
        // Must lie within the list's bounds, or datas.get below throws IndexOutOfBoundsException.
        currentPosition = bundle.getInt("position");//当前第几个图片
        //获取标题名
        String title = bundle.getString("title");
        //获取图片集合
        datas = (ArrayList<PicsItems>) getIntent().getSerializableExtra("img_data");
        //当前查看对象
        pic = datas.get(currentPosition);
        // Sized once here, while getCount reads datas.size() live, so the list must not grow after
        // this point.
        mImageViews = new ImageView[datas.size()];
        name_txt = (TextView) findViewById(R.id.imagename_txt);
        posi_txt = (TextView) findViewById(R.id.position_txt);
        size_txt = (TextView) findViewById(R.id.sumsize_txt);
        proress_bar = (RelativeLayout) findViewById(R.id.proress_bar);
        setTitleContent(title);
        //名字
        name_txt.setText(pic.getTitle());
        //查看位置
        posi_txt.setText((currentPosition + 1) + "");
        //图片构成总数
        int size = datas.size();
        size_txt.setText(size + "");
        //设置viewpager内图片
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        proress_bar.setVisibility(View.GONE);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's view is itself the key returned by instantiateItem, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                pic = datas.get(position);
                //图片控制
                ZoomPhotoView imageView = new ZoomPhotoView(getApplicationContext());
                File tup = new File(pic.getImg_url());
                Uri uri;
                // A path whose file no longer exists falls back to the bundled default image
                // instead of an empty view.
                if (tup.exists()) {
                    uri = Uri.fromFile(tup);
                } else {
                    uri = FileUtils.getUriByResId(R.drawable.default_image);
                }
                imageView.setImageURI(uri);
                container.addView(imageView);
                // Stored so destroyItem can remove this exact view and onDestroy can release it;
                // rebuilding a page overwrites its slot.
                mImageViews[position] = imageView;
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mImageViews[position]);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, swiping to index 2 shows "3" and that item's title.
                currentPosition = position;
                pic = datas.get(position);
                name_txt.setText(pic.getTitle());
                posi_txt.setText((position + 1) + "");
            }
        });
        // The labels were already filled above, so they are correct even if no selection callback
        // follows this call.
        mViewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.all_photo_view);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }

    @Override
    protected String setTitleString() {
        // The visible title is set through setTitleContent in onCreate instead.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
        Utils.ImageViewRecycle(mImageViews);
    }
}
