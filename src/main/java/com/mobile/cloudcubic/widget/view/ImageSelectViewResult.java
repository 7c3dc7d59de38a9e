/*
 * A variant of the image picker grid that shows paths from mResults and pairs each position with a
 * FileProjectDynamic in imageRows that can block viewing. The camera icon only calls the onCamre
 * callback; this view has no source sheet and no activity result handling. When the icon is
 * hidden, tapping an item opens a viewer over all paths. When it is visible, a sheet offers
 * deleting the item or previewing it alone, and the path decides between a remote file viewer and
 * PhotoViewActivity. Deletions change mResults in place and are reported through onPicListChange.
 */
package com.mobile.cloudcubic.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.GalleryAdapter;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有图片的选择框架
 */
public class ImageSelectViewResult extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{
    private Context mContext;
    private LinearLayout mImgLinear;
    private ImageView allImage;
    private LinearLayout mPhotoLinear;
    private RelativeLayout mPhotoRela;
    private GridView mPhotoGridView;
    private GalleryAdapter mAdapter;
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Indexed by the same positions as mResults, so setImageView must supply an entry for each
     * position that can be tapped, or get(position) throws IndexOutOfBoundsException.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();

    public ImageSelectViewResult(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ImageSelectViewResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ImageSelectViewResult(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        inflate(mContext, R.layout.all_image_select, this);
        mImgLinear = findViewById(R.id.img_linear);
        allImage = findViewById(R.id.pai_photo);
        mPhotoLinear = findViewById(R.id.photo_linear);
        mPhotoRela = findViewById(R.id.photo_rela);
        mPhotoGridView = findViewById(R.id.photo_grid_view);
        allImage.setOnClickListener(this);

        mAdapter = new GalleryAdapter(mContext, mResults, R.layout.all_image_gallery_item);
        mPhotoGridView.setAdapter(mAdapter);
        mPhotoGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pai_photo) {
            // Choosing an image source is left entirely to the callback.
            onCamreClick.click();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int  position, long id) {
        if(allImage.getVisibility() == View.GONE) {
            // A blocked entry shows its own message and opens nothing.
            if(imageRows.get(position).notViewImage == 1) {
                ToastUtils.showShortCenterToast(mContext, imageRows.get(position).notViewImageErrorMsg);
                return;
            }
            ArrayList<FileProjectDynamic> row  = new ArrayList<>();
            for (int i = 0; i < mResults.size(); i++) {
                FileProjectDynamic item = new FileProjectDynamic();
                // Every path goes through Utils.getImageFileUrl, and the viewer opens at the
                // tapped position.
                item.url = Utils.getImageFileUrl(mResults.get(i));
                row.add(item);
            }
            FileLoaderUtil.getInstance(mContext).mFindFile(row, position, "查看附件");
        }else {
            new ActionSheetDialog(mContext).builder()
                    .setTitle("选择的照片").setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() { @Override public void onClick(int which) {
                        // Removes the entry at the position captured when the sheet opened; the
                        // listener sees the shortened list before the adapter refreshes.
                        mResults.remove(position);
                        if(onPicListChange!=null) {
                            onPicListChange.change(mResults);
                        }
                        mAdapter.notifyDataSetChanged();
                    }}).addSheetItem("预览", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() { @Override public void onClick(int which) {
                        if(mResults.get(position).contains(Utils.mIncluteDomain) || mResults.get(position).contains("http://")) {
                            if(imageRows.get(position).notViewImage == 1) {
                                ToastUtils.showShortCenterToast(mContext, imageRows.get(position).notViewImageErrorMsg);
                                return;
                            }
                            List<FileProjectDynamic> row = new ArrayList<>();
                            FileProjectDynamic item = new FileProjectDynamic();
                            item.url = Utils.getImageFileUrl(mResults.get(position));
                            row.add(item);
                            // Only the tapped file is passed, so the viewer starts at index 0.
                            FileLoaderUtil.getInstance(mContext).mFindFile(row, 0, "文件预览");
                        }else {
                            ArrayList<PicsItems> list    = new ArrayList<>();
                            PicsItems            wxItems = new PicsItems();
                            wxItems.setImg_url(mResults.get(position));
                            list.add(wxItems);
                            Intent   intent = new Intent(mContext, PhotoViewActivity.class);
                            Bundle   bundle = new Bundle();
                            // The one-item list is shown from position 0 under the title 预览.
                            bundle.putInt("position", 0);
                            bundle.putString("title", "预览");
                            intent.putExtra("data", bundle);
                            intent.putExtra("img_data", list);
                            mContext.startActivity(intent);
                            ((Activity)mContext).overridePendingTransition(0, 0);
                        }
                    }}).show();
        }
    }

    public ArrayList<String> getResults() {
        return mResults;
    }

    /**
     * Replaces every entry of mResults in place and refreshes the current adapter; the caller's
     * list is copied, not kept.
     */
    public void setResults(ArrayList<String> results) {
        mResults.clear();
        for (int i = 0; i < results.size(); i++) {
            mResults.add(results.get(i));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the rows in place without refreshing the grid; they must line up with mResults by
     * position.
     */
    public void setImageView(ArrayList<FileProjectDynamic> items) {
        imageRows.clear();
        imageRows.addAll(items);
    }

    public void setRefreshResults() {
        // Reattaches a new adapter over the same mResults without changing its contents.
        mAdapter = new GalleryAdapter(mContext, mResults, R.layout.all_image_gallery_item);
        mPhotoGridView.setAdapter(mAdapter);
    }

    private int mGridSum;
    /**
     * 设置网格显示
     * @param gridSum  几列显示
     */
    public void setGridNum(int gridSum) {
        mGridSum = gridSum;
        mPhotoGridView.setNumColumns(gridSum);
        // The size is set only below 9 columns: gridSum 4 at density 2.0 gives 800 by 194 pixels,
        // while gridSum 9 changes only the column count.
        if(gridSum < 9) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPhotoGridView.getLayoutParams();
            layoutParams.width = dip2px(mContext, 100) * gridSum;
            layoutParams.height = dip2px(mContext, 97);
            mPhotoGridView.setLayoutParams(layoutParams);
        }
    }

    /**同时调整外层布局和网格的尺寸*/
    public void setGridNum(int gridSum, String type) {
        mGridSum = gridSum;
        mPhotoGridView.setNumColumns(gridSum);

        // mPhotoLinear must sit in a FrameLayout for this cast to work; unlike the one-argument
        // version, this resizes for any column count.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPhotoLinear.getLayoutParams();
        layoutParams.width = dip2px(mContext, 100) * gridSum;
        layoutParams.height = dip2px(mContext, 97);
        mPhotoLinear.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mPhotoGridView.getLayoutParams();
        layoutParams1.width = dip2px(mContext, 100) * gridSum;
        layoutParams1.height = dip2px(mContext, 97);
        mPhotoGridView.setLayoutParams(layoutParams1);
    }

    /**
     * 设置拍照的图标
     * @param rid  图标
     */
    public void setImageIcon(int rid) {
        allImage.setBackgroundResource(rid);
    }

    /**
     * 设置拍照图标的可见性
     * @param type  可见性
     */
    public void setImageIconGone(int type) {
        // Takes a View visibility constant; GONE switches item taps to view-only mode.
        allImage.setVisibility(type);
    }

    public void clearStyle(int rid) {
        DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mImgLinear);
        // Makes the outer container full width and wrap-content height and colors it from the
        // given color resource id.
        mImgLinear.setBackgroundColor(getResources().getColor(rid));
    }

    public void clearMargin() {
        DynamicView.dynamicMarginLinear(0, 0, 0, 0, mImgLinear);
    }

    public void clearRelaMargin() {
        DynamicView.dynamicMarginLinear(0, 0, 0, 0, mPhotoRela);
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 97dp at density 1.5 is 145.5, plus 0.5 truncates to 146.
        return (int) (dpValue * scale + 0.5f);
    }

    /**图片拍照选择监听 */
    private ImageSelectView.onCamre onCamreClick;
    /**
     * Takes ImageSelectView's onCamre, so one callback object can serve both views.
     */
    public void setOnCamerClick(ImageSelectView.onCamre onCamreClick) {
        this.onCamreClick = onCamreClick;
    }

    public interface onCamre {
        void click();
    }

    /**监听图片的数量改变*/
    private ImageSelectViewResult.onPicListChange onPicListChange;
    public interface onPicListChange {
        /**
         * Receives the whole list after a deletion, already without the removed path.
         */
        void change(ArrayList<String> results);
    }

    public void setonPicListChange(ImageSelectViewResult.onPicListChange onPicListChange) {
        this.onPicListChange = onPicListChange;
    }
}
