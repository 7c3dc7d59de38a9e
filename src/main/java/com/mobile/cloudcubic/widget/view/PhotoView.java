/*
 * Compound view showing a button for adding images and a one-row grid of the chosen file paths.
 * Tapping the button opens an action sheet with three sources, each launching an activity for
 * result through the host Activity with request code 732 or 1. The host must pass its
 * onActivityResult calls on to this view's onActivityResult, which merges the returned paths into
 * mResults. mResults is the same list the GalleryAdapter displays, so it is changed in place and
 * the adapter notified, and setGridNum sizes the grid to one column per path. upLoad lets a screen
 * run its upload callback only when something is selected.
 */
package com.mobile.cloudcubic.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.photo.entity.GalleryAdapter;
import com.mobile.cloudcubic.utils.CameraUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class PhotoView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout mImgLinear, mPhotoLinear;
    private ImageView allImage;
    private GridView mPhotoGridView;
    /**
     * Shared with GalleryAdapter and returned as is by getResults, so a caller that changes it
     * changes the grid's data.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    private GalleryAdapter mAdapter;

    private Context mContext;
    private Activity mActivity;
    private int maxNum;//最多选择几个

    public PhotoView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // The view must be created with an Activity context, or this cast throws; picker results
        // are delivered to that Activity.
        mActivity = ((Activity) getContext());
        // Inflated with a null root, so layout_ attributes on the layout's root are ignored and
        // addView applies default LinearLayout parameters.
        View view = LayoutInflater.from(mContext).inflate(R.layout.all_image_select, null);
        addView(view);

        mImgLinear = ((LinearLayout) view.findViewById(R.id.img_linear));
        allImage = ((ImageView) view.findViewById(R.id.pai_photo));
        mPhotoLinear = ((LinearLayout) view.findViewById(R.id.photo_linear));
        mPhotoGridView = ((GridView) view.findViewById(R.id.photo_grid_view));
        allImage.setOnClickListener(this);

        // The adapter gets mResults itself, which is why setResults refills that list rather than
        // replacing it.
        mAdapter = new GalleryAdapter(mContext, mResults, R.layout.im_gallery_item);
        mPhotoGridView.setAdapter(mAdapter);
        mPhotoGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pai_photo) {
            //选择图片来源
            new ActionSheetDialog(getContext()).builder()
                    .setTitle("选择照片来源[" + getResults().size() + "/9]")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent1 = new Intent(getContext(), ContinuityCameraNewActivity.class); // 连续拍照
                                    // This source is capped at 9 images whatever maxNum is, and it
                                    // starts from the current selection.
                                    intent1.putExtra("selector_max_image_number", 9);
                                    intent1.putExtra("selector_min_image_size", 100000);
                                    intent1.putExtra("selector_show_camera", true);
                                    intent1.putStringArrayListExtra("selector_initial_selected_list", getResults());
                                    intent1.putExtra("isWaterMark", 1);
                                    // onActivityResult treats request code 732 as a returned list
                                    // of image paths under selector_results.
                                    mActivity.startActivityForResult(intent1, 732);
                                }
                            })

                    .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(getContext(), WaterMarkImagesSelectorActivity.class);// 从相册选择 加水印
                                    // The album source uses maxNum as its limit; maxNum is 0 until
                                    // setMaxNum is called.
                                    intent.putExtra("selector_max_image_number", maxNum);
                                    intent.putExtra("selector_min_image_size", 100000);
                                    intent.putExtra("selector_show_camera", true);
                                    intent.putStringArrayListExtra("selector_initial_selected_list", getResults());
                                    mActivity.startActivityForResult(intent, 732);
                                }
                            })

                    .addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(mContext, CloudFileManagerActivity.class);// 上传文件
                                    // Only the remaining room is offered; for example, maxNum 9
                                    // with 4 chosen gives 5. The result comes back under request
                                    // code 1.
                                    intent.putExtra("selectSize", maxNum - mResults.size());
                                    ((Activity) mContext).startActivityForResult(intent, 1);
                                }
                            })
                    .show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击图片放大
        CameraUtils.picFind(mContext, mResults, position, mAdapter);
    }

    public ArrayList<String> getResults() {
        return mResults;
    }

    public void setResults(ArrayList<String> results) {
        // The input is copied first because callers may pass getResults() itself, and clearing
        // mResults would otherwise empty the source before it is read.
        results = new ArrayList<>(results);
        mResults.clear();
        for (int i = 0; i < results.size(); i++) {
            mResults.add(results.get(i));
        }

        //重新设置GridView的列数
        setGridNum(mResults.size());

        mAdapter.notifyDataSetChanged();
    }

    public void setRefreshResults() {
        //刷新需要重新设置
        mAdapter = new GalleryAdapter(mContext, mResults, R.layout.im_gallery_item);
        mPhotoGridView.setAdapter(mAdapter);
    }

    public void setGridNum(int num) {
        // One column per path keeps all images in a single row, and the width grows with the
        // count: 3 paths give 3 × img_width. The cast assumes the grid's parent is a LinearLayout.
        mPhotoGridView.setNumColumns(num);
        LayoutParams linearParams = (LayoutParams) mPhotoGridView.getLayoutParams();
        linearParams.width = (int) (getResources().getDimension(R.dimen.img_width) * num);
        linearParams.height = (int) getResources().getDimension(R.dimen.img_height);
        mPhotoGridView.setLayoutParams(linearParams);

    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void clearStyle(int color) {
        DynamicView.dynamicSizeLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mImgLinear);
        // color is a colour resource id, not a colour value, since it is resolved through
        // getResources().
        mImgLinear.setBackgroundColor(getResources().getColor(color));
    }

    public void clearMargin() {
        DynamicView.dynamicMarginLinear(0, 0, 0, 0, mImgLinear);
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void onActivityResult(int type, int code, Intent intent) {
        // type is the request code and code the result code; a cancelled pick leaves the selection
        // unchanged.
        if (type == 732) {
            if (code == Activity.RESULT_OK) {
                setResults(intent.getStringArrayListExtra("selector_results"));
            }
        } else if (type == 1 && code == Activity.RESULT_OK) {
            //上传的文件
            Serializable ser = intent.getSerializableExtra("sendSelectedFiles");
            // The file picker returns a HashSet, so the order in which its files are appended is
            // not defined.
            HashSet<FileInfo> mFiles = (HashSet<FileInfo>) ser;
            ArrayList<String> selectImages = new ArrayList<>();
            // Existing paths are kept and the new files appended after them, and the whole list
            // then goes through setResults.
            for (int i = 0; i < getResults().size(); i++) {
                selectImages.add(getResults().get(i));
            }
            for (FileInfo f : mFiles) {
                Uri uri = Uri.parse("file://" + f.getFilePath());
                String path = AboutUsActivity.getPath(mContext, uri);
                selectImages.add(path);
            }
            setResults(selectImages);
        }
    }

    /**
     * 页面进行按钮监听时判断是否可点击
     *
     * @param buttonState 是否可以点击
     * @param listenner   可进行点击事件中进行上传等操作
     * @return 是否执行上传
     */
    public boolean upLoad(boolean buttonState, UpLoadListenner listenner) {
        // The callback runs only when the button is enabled and at least one path is selected; the
        // return value tells the caller whether it ran.
        if (buttonState && getResults().size() > 0) {
            listenner.upLoading();
            return true;
        }
        return false;
    }

    //按钮监听时点击可点击上传等事件回调
    public interface UpLoadListenner {
        void upLoading();
    }

}
