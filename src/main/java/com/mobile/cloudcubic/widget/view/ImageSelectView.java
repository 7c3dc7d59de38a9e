/*
 * A LinearLayout image picker that shows chosen image paths in a one-row GridView beside a camera
 * icon and keeps them all in mResults, the list every adapter it builds is given. Tapping the icon
 * either calls the onCamre callback directly or opens a source sheet that starts a
 * continuous-camera or file-manager activity for result. The host activity must forward its
 * results to onActivityResult, which merges the returned paths into mResults through setResults.
 * mGridSum, set by setGridNum, is both the column count and the image limit passed to those
 * activities, and the icon's visibility decides whether item taps only view files.
 */
package com.mobile.cloudcubic.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.photo.entity.GalleryAdapter;
import com.mobile.cloudcubic.utils.CameraUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 所有图片的选择框架
 */
public class ImageSelectView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * mContext is cast to Activity to start activities for result, so this view must be created
     * with an Activity context.
     */
    private Context mContext;
    private LinearLayout mImgLinear;
    private ImageView allImage;
    private LinearLayout mPhotoLinear;
    private RelativeLayout mPhotoRela;
    private GridView mPhotoGridView;
    private GalleryAdapter mAdapter;
    /**
     * Only cleared and refilled, never reassigned, so any adapter built on it keeps working on the
     * current paths.
     */
    private ArrayList<String> mResults = new ArrayList<>();

    private int isWaterMark; //是否添加水印

    public ImageSelectView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ImageSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ImageSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    /**
     * Every constructor stores the context before calling this, because inflate and the adapter
     * both need mContext.
     */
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
            if(mChoiseType == 1) { //1：直接回调，不弹出来源选择
                onCamreClick.click();
            }else {
                final ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder()
                        .setTitle("选择照片来源["+mResults.size()+ "/" +mGridSum+"]").setCancelable(true).setCanceledOnTouchOutside(true);
                dialog.addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() { @Override public void onClick(int which) {
                    // The listener is only notified; the activity below starts whether or not it
                    // is set.
                    if (onContinuityCameraClick != null){
                        onContinuityCameraClick.click();
                    }

                    Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                    intent.putExtra("selector_max_image_number", mGridSum);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    // The current paths go in as the initial selection, which is why the 732
                    // result later replaces the whole list.
                    intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                    intent.putExtra("isWaterMark", isWaterMark);
                    // With resultsCode 3 the request code is 735; with the default 0 it is 732,
                    // the exact code onActivityResult matches for this path.
                    if(resultsCode > 0) {
                        ((Activity)mContext).startActivityForResult(intent, resultsCode+732);
                    }else {
                        ((Activity)mContext).startActivityForResult(intent, 732);
                    }
                }}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() { @Override public void onClick(int which) {
                    onCamreClick.click();
                }});

                // The file option appears only after setCheckFile(1).
                if(isCheckFile == 1) {
                    dialog.addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() { @Override public void onClick(int which) {
                        Intent intent;
                        intent = new Intent(mContext, CloudFileManagerActivity.class);
                        // Asks for the remaining slots only: a limit of 9 with 4 paths gives
                        // selectSize 5.
                        intent.putExtra("selectSize", (mGridSum - mResults.size()));
                        ((Activity)mContext).startActivityForResult(intent, 1);
                    } });
                }
                dialog.show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A hidden camera icon means view-only mode (see setClientUrlStyle), so the tap opens the
        // file viewer at the tapped position instead of the editing flow.
        if(allImage.getVisibility() == View.GONE) {
            ArrayList<FileProjectDynamic> row  = new ArrayList<>();
            for (int i = 0; i < mResults.size(); i++) {
                FileProjectDynamic item = new FileProjectDynamic();
                item.url = mResults.get(i);
                row.add(item);
            }
            FileLoaderUtil.getInstance(mContext).mFindFile(row, position, "查看图片");
        }else {
            // The listener overload is used only after setonPicListChange has been called.
            if(onPicListChange != null) {
                CameraUtils.picFind(mContext, mResults, position, mAdapter, onPicListChange);
            } else {
                CameraUtils.picFind(mContext, mResults, position, mAdapter);
            }
        }
    }

    public void setCheckFile(int checkFile) {
        isCheckFile = checkFile;
    }

    private int isCheckFile;
    private int mGridSum;
    private int mChoiseType; //1：直接回调，不弹出来源选择
    public ArrayList<String> getResults() {
        return mResults;
    }

    /**
     * Replaces every entry of mResults in place with the given paths, then refreshes whichever
     * adapter mAdapter currently points to; later changes to the caller's list do not reach the
     * grid.
     */
    public void setResults(ArrayList<String> results) {
        mResults.clear();
        for (int i = 0; i < results.size(); i++) {
            mResults.add(results.get(i));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * This fills mResults and then attaches a new adapter, which mAdapter then refers to,
     * so later setResults calls refresh the attached adapter while the same list is shared.
     */
    public void setResultsAdapter(ArrayList<String> results) {
        mResults.clear();
        mResults.addAll(results);
        GalleryAdapter adapter1 = new GalleryAdapter(mContext, mResults, R.layout.all_image_gallery_item);
        mAdapter = adapter1;
        mPhotoGridView.setAdapter(adapter1);
    }

    /**
     * Rebuilds and reattaches an adapter over the current mResults without changing its contents.
     */
    public void setRefreshResults() {
        GalleryAdapter adapter1 = new GalleryAdapter(mContext, mResults, R.layout.all_image_gallery_item);
        mAdapter = adapter1;
        mPhotoGridView.setAdapter(adapter1);
    }

    /**
     * Added to 732 to form the continuous-camera request code, but only when it is positive.
     */
    private int resultsCode;
    public void setResultsCode(int code) {
        resultsCode = code;
    }

    /**
     * 设置网格显示
     * @param gridSum  几列显示
     */
    public void setGridNum(int gridSum) {
        // mGridSum also caps the selection in the source sheet and the camera activity.
        mGridSum = gridSum;
        mPhotoGridView.setNumColumns(gridSum);
        // The cast requires the grid's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPhotoGridView.getLayoutParams();
        // 100dp per column and one 97dp row: at density 2.0 with 3 columns this gives 600 by 194
        // pixels.
        layoutParams.width = dip2px(mContext, 100) * gridSum;
        layoutParams.height = dip2px(mContext, 97);
        mPhotoGridView.setLayoutParams(layoutParams);
    }

    public void setChoiseType(int choiseType) {
        mChoiseType = choiseType;
    }

    /**
     * 设置是否添加水印
     * @param isWaterMark 是否添加水印
     */
    public void setWaterMark(int isWaterMark) {
        this.isWaterMark = isWaterMark;
    }

    /**
     * 设置拍照的图标
     * @param rid  图标
     */
    public void setAllImage(int rid) {
        allImage.setBackgroundResource(rid);
    }

    public void clearStyle(int rid) {
        // Makes the outer container full width and wrap-content height and colors it from the
        // given color resource id.
        DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mImgLinear);
        mImgLinear.setBackgroundColor(getResources().getColor(rid));
    }

    public void clearMargin() {
        DynamicView.dynamicMarginLinear(0, 0, 0, 0, mImgLinear);
    }

    public void clearWithinMargin(int l, int t, int r, int b) {
        // Sets the inner RelativeLayout's margins, while clearMargin changes the outer container.
        DynamicView.dynamicMarginLinear(l, t, r, b, mPhotoRela);
    }

    public void clearWithinMargin() {
        DynamicView.dynamicMarginLinear(0, 0, 0, 0, mPhotoRela);
    }

    /**隐藏拍照图标，点击图片仅查看 */
    public void setClientUrlStyle() {
        allImage.setVisibility(View.GONE);
    }

    /**显示拍照图标，可编辑图片 */
    public void setEditUrlStyle() {
        allImage.setVisibility(View.VISIBLE);
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The added 0.5 rounds to the nearest pixel: 97dp at density 1.5 is 145.5, plus 0.5
        // truncates to 146.
        return (int) (dpValue * scale + 0.5f);
    }

    /**图片拍照选择监听 */
    private ImageSelectView.onCamre onCamreClick;
    /**
     * Used for the camera icon in direct mode and for the album option in the source sheet.
     */
    public interface onCamre {
        void click();
    }

    public void setOnCamerClick(onCamre onCamreClick) {
        this.onCamreClick = onCamreClick;
    }

    /**图片拍照选择监听 */
    private ImageSelectView.onCamre onCameraClick;
    public void setOnCameraClick(onCamre onCameraClick) {
        this.onCameraClick = onCameraClick;
    }

    /**连续拍照监听 */
    private ImageSelectView.onContinuityCamera onContinuityCameraClick;
    public interface onContinuityCamera {
        void click();
    }

    public void setOnContinuityCameraClick(onContinuityCamera onContinuityCameraClick) {
        this.onContinuityCameraClick = onContinuityCameraClick;
    }

    /**监听图片的数量改变*/
    private ImageSelectView.onPicListChange onPicListChange;
    /**
     * Handed on to CameraUtils.picFind; the code in this class never calls change itself.
     */
    public interface onPicListChange {
        void change(ArrayList<String> results, int position);
    }

    public void setonPicListChange(onPicListChange onPicListChange) {
        this.onPicListChange = onPicListChange;
    }

    /**
     * Each branch builds a new list and passes it to setResults, so mResults is refilled in place
     * and the grid refreshed.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 4691 && resultCode == 5682) {
            ArrayList<String> row1 = new ArrayList<>();
            // Adds one panorama entry built from three extras joined by a fixed separator and
            // prefixed with isPanorama, placed ahead of the existing paths.
            row1.add(0, "isPanorama" + "|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra
                    ("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));

            for (int i = 0; i < getResults().size(); i++) {
                row1.add(getResults().get(i));
            }
            setResults(row1);
        }else if(requestCode == 732) {
            if(Activity.RESULT_OK == resultCode) {
                setResults(data.getStringArrayListExtra("selector_results"));
            }
        }else if (requestCode == 1) {
            if(Activity.RESULT_OK == resultCode) {
                HashSet<FileInfo> files = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> iterator = files.iterator();
                ArrayList<String> datas = new ArrayList<>();
                for (int i = 0; i < getResults().size(); i++) {
                    datas.add(getResults().get(i));
                }

                // A HashSet iterator follows no fixed order, so the new files may be appended in
                // any order.
                while (iterator.hasNext()) {
                    FileInfo next = iterator.next();
                    datas.add(AboutUsActivity.getPath(activity, Uri.parse("file://" + next.getFilePath())));
                }
                setResults(datas);
            }
        }
    }
}
