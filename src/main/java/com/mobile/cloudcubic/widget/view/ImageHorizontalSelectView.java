/*
 * A photo strip with a capture button and a grid of chosen images. mResults is the single list the
 * GalleryAdapter reads, so setResults refills it in place and notifies the adapter, while
 * setRefreshResults installs a fresh adapter over the same list. Tapping the capture button calls
 * the onCamre listener. Tapping an image passes the list, the index and the current adapter to
 * CameraUtils.picFind.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.photo.entity.GalleryAdapter;
import com.mobile.cloudcubic.utils.CameraUtils;
import com.mobile.cloudcubic.utils.DynamicView;

import java.util.ArrayList;

/**
 * 图片横向选择控件, 点击查看大图片
 */
public class ImageHorizontalSelectView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private Context mContext;
    private LinearLayout mImgLinear;
    private ImageView allImage;
    private LinearLayout mPhotoLinear;
    private GridViewScroll mPhotoGridView;
    /**
     * Shared with the adapter and returned as is by getResults, so any change to it shows once the
     * adapter is notified.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    private GalleryAdapter mAdapter;
    private int mGridSum;//设置gridview的列数
    private onCamre onCamreClick;

    public ImageHorizontalSelectView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ImageHorizontalSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ImageHorizontalSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        inflate(mContext, R.layout.all_image_horizontal_select, this);
        mImgLinear = findViewById(R.id.img_linear);
        allImage = findViewById(R.id.pai_photo);
        mPhotoLinear = findViewById(R.id.photo_linear);
        mPhotoGridView = findViewById(R.id.photo_grid_view);
        allImage.setOnClickListener(this);
        mAdapter = new GalleryAdapter(mContext, mResults, R.layout.im_gallery_item);
        mPhotoGridView.setAdapter(mAdapter);
        mPhotoGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pai_photo:
                // The listener must be set through setOnCamerClick before this button is tapped,
                // since there is no null check.
                onCamreClick.click();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes references to the live list and adapter, so whatever picFind does to them acts on
        // this view's data.
        CameraUtils.picFind(mContext, mResults, position, mAdapter);
    }
    //获取照片集合数据
    public ArrayList<String> getResults() {
        return mResults;
    }
    //刷新照片
    public void setResults(ArrayList<String> mResults) {
        // Copies into the existing list instead of replacing it, because the adapter holds a
        // reference to this instance; the argument must not be null.
        this.mResults.clear();
        for (int i = 0; i < mResults.size(); i++) {
            this.mResults.add(mResults.get(i));
        }
        mAdapter.notifyDataSetChanged();
    }
    //重新刷新照片视图适配器
    public void setRefreshResults() {
        // Creates a new adapter and keeps it in the mAdapter field.
        mAdapter = new GalleryAdapter(mContext, mResults, R.layout.im_gallery_item);
        // Replacing mAdapter matters because onItemClick and setResults both go through the field.
        mPhotoGridView.setAdapter(mAdapter);
    }
    //设置列数
    public void setGridNum(int gridSum) {
        this.mGridSum = gridSum;
        mPhotoGridView.setNumColumns(gridSum);
        // Below 9 columns the grid is sized to 62dp per column and 60dp high; at density 2, 4
        // columns give 124 × 4 = 496 px by 120 px. At 9 or more columns, the layout's own size is
        // kept.
        if (gridSum < 9) {
            LinearLayout.LayoutParams gridLineParams = (LinearLayout.LayoutParams) mPhotoGridView.getLayoutParams();
            gridLineParams.width = dip2px(mContext, 62) * gridSum;
            gridLineParams.height = dip2px(mContext, 60);
            mPhotoGridView.setLayoutParams(gridLineParams);
        }
    }
    public void clearStyle(int id) {
        // -1 and -2 equal the MATCH_PARENT and WRAP_CONTENT constants, and id is a color resource.
        DynamicView.dynamicSizeLinear(-1, -2, mImgLinear);
        mImgLinear.setBackgroundColor(getResources().getColor(id));
    }

    public void clearMargin() {
        DynamicView.dynamicMarginLinear(0, 0, 0, 0, mImgLinear);
    }
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 25dp at density 1.5 gives
        // 37.5 + 0.5 → 38.
        return (int) (dpValue * scale + 0.5f);
    }

    //   点击事件的监听
    public interface onCamre {

        void click();
    }

    public void setOnCamerClick(onCamre cam) {
        this.onCamreClick = cam;
    }
}
