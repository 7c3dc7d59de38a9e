/*
 * Shows a grid of selected image, video and panorama entries and lets the user add more through an
 * action sheet. Tapping the add button either calls the host's camera callback at once or first
 * asks the server for a panorama count. onSuccess or onFailure then builds one of several sheets,
 * whose items either start activities or call the host's callbacks. The host activity must pass
 * its results to this view's onActivityResult, which merges the returned paths into mResults and
 * refreshes the grid. mResults is the one list shared with the grid adapter, so the setters copy
 * into it rather than replace it.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.CameraUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.tencent.qcloud.tuikit.tuichat.classicui.component.camera.CameraActivity;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;
import com.tencent.qcloud.tuikit.tuichat.util.PermissionHelper;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 720全景-图片选择
 */

public class ImageSelectView720Panorama extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, HttpManagerIn {
    private LinearLayout mImgLinear, mPhotoLinear;
    private ImageView allImage;
    private GridView mPhotoGridView;
    private ImageSelectView720Adapter mAdapter;
    /**
     * Backing list for the grid; the adapter is built over this same instance, so it must be
     * changed in place and never reassigned. Plain entries are paths, and panorama entries look
     * like "isPanorama|p|a|n|o|r|a|thumb|p|a|n|o|r|a|vr|p|a|n|o|r|a|name".
     */
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Video entries, kept apart from mResults and handed to the adapter by setVideoResults.
     */
    private ArrayList<FileProjectDynamic> mVideoResults = new ArrayList<>();
    /**
     * The sheets cast this to Activity to call startActivityForResult, so the view must be created
     * with an Activity context.
     */
    private Context mContext;
    private onCamre onCamreClick;//相机或者相册
    private onContinuityCamre onContinuityCamreClick;//连拍
    private onCameraVideo onCameraVideo;//录制小视频
    private onPicListChange onPicListChange;//图片列表变化

    /**
     * Serves as both column count and selection cap: it feeds the continuous camera's maximum, the
     * file picker's remaining room and the "[n/cap]" part of every sheet title.
     */
    private int mGridSum;//图片的展示个数
    private int mChoseType;//0：正常模式  1：直接拍照
    private int mPanoramaModule;//全景模块类型
    private int isWaterMark;//是否有水印
    private int resultsCode;//图片选择请求码偏移，大于0时与连拍请求码叠加
    private boolean isOpenVideo;//是否显示录制小视频
    /**
     * Text of the panorama sheet item, and also the branch selector in onSuccess: null or a name
     * containing "全景" gets the sheet with the SDK-dependent file picker.
     */
    private String panoramaName;//720接口使用的全景信息

    public ImageSelectView720Panorama(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ImageSelectView720Panorama(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ImageSelectView720Panorama(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * The adapter is created here over mResults, so later in-place changes to that list show once
     * notifyDataSetChanged runs; both click listeners route back to this class.
     */
    private void init() {
        inflate(mContext, R.layout.all_image_select, this);
        mImgLinear = findViewById(R.id.img_linear);
        allImage = findViewById(R.id.pai_photo);
        mPhotoLinear = findViewById(R.id.photo_linear);
        mPhotoGridView = findViewById(R.id.photo_grid_view);
        allImage.setOnClickListener(this);
        mAdapter = new ImageSelectView720Adapter(mContext, mResults, R.layout.mine_panorama_imageselectview720panorama_item);
        mPhotoGridView.setAdapter(mAdapter);
        mPhotoGridView.setOnItemClickListener(this);
    }

    //图片或拍照
    @Override
    public void onClick(View v) {
        // In direct-shot mode the host's onCamre.click runs with no network call, so that callback
        // must be set. Otherwise the panorama count for the ProjectId stored in preferences is
        // requested, and the answer comes back to onSuccess or onFailure tagged with request code
        // 357.
        int i = v.getId();
        if (i == R.id.pai_photo) {
            if (mChoseType == 1) {//点击直接拍照
                onCamreClick.click();
            } else {
                // Turns a null name into an empty one, so the label built in onSuccess never
                // contains the text null.
                if (TextUtils.isEmpty(panoramaName))
                    panoramaName = "";
                // Exceptions thrown while building or sending the request are only printed, and in
                // that case no sheet appears.
                try {
                    HttpClientManager.getInstance()
                            .volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=count&projectid=" + SharePreferencesUtils
                                    .getBasePreferencesInteger(mContext, "ProjectId"), 357, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Chooses between a read-only viewer, the panorama web page and the editable picture preview,
     * based on the add button's visibility and the entry's text.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The button is GONE only after setClientUrlStyle, so this is display mode: each path is
        // wrapped in a FileProjectDynamic with only url set and opened at the tapped position.
        if (allImage.getVisibility() == GONE) {
            ArrayList<FileProjectDynamic> array = new ArrayList<>();
            for (int i = 0; i < mResults.size(); i++) {
                FileProjectDynamic projectDynamic = new FileProjectDynamic();
                projectDynamic.url = mResults.get(i);
                array.add(projectDynamic);
            }
            FileLoaderUtil.getInstance(mContext).mFindFile(array, position, "签到详情");
        } else {
            // Entries are split on the literal separator "|p|a|n|o|r|a|", where each [|] is an
            // escaped pipe. Example:
            // "isPanorama|p|a|n|o|r|a|t.jpg|p|a|n|o|r|a|v.html|p|a|n|o|r|a|Hall" gives
            // ["isPanorama","t.jpg","v.html","Hall"], so aa[2] is the VR path and aa[3] the title.
            // Any other piece count does nothing.
            if (mResults.get(position).contains("isPanorama"))//全景
            {
                String[] aa = mResults.get(position).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                if (aa.length == 4) {
                    Intent intent = new Intent(mContext, Make720FindWebViewNewActivity.class);
                    intent.putExtra("path", aa[2]);
                    intent.putExtra("title", aa[3]);
                    mContext.startActivity(intent);
                }
            } else {
                // The preview gets the live list and adapter; the overload with the listener is
                // used only when setonPicListChange supplied one.
                if (onPicListChange != null)
                    CameraUtils.picFind(mContext, mResults, position, mAdapter, onPicListChange);
                else
                    CameraUtils.picFind(mContext, mResults, position, mAdapter);
            }
        }
    }

    /**
     * Returns the live backing list, not a copy, so a caller that edits it must refresh the
     * adapter itself.
     */
    public ArrayList<String> getResults() {
        return mResults;
    }

    public ArrayList<FileProjectDynamic> getVideoResults() {
        return mVideoResults;
    }

    /**
     * Copies into mResults so the adapter keeps its reference. Because mResults is cleared first,
     * passing getResults() itself would leave it empty, which is why onActivityResult always
     * builds a separate list. A null argument throws at size().
     */
    public void setResults(ArrayList<String> results) {
        mResults.clear();
        for (int i = 0; i < results.size(); i++) {
            mResults.add(results.get(i));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same copy-in-place pattern for videos, then the list goes to the adapter;
     * notifyDataSetChanged is not called here.
     */
    public void setVideoResults(ArrayList<FileProjectDynamic> results) {
        mVideoResults.clear();
        for (int i = 0; i < results.size(); i++) {
            mVideoResults.add(results.get(i));
        }
        mAdapter.setVideoResults(mVideoResults);
    }

    /**
     * Attaches a new adapter over the same mResults, which forces every cell to be rebuilt; the
     * old adapter is dropped.
     */
    public void setRefreshResults() {//二次回来刷新
        mAdapter = new ImageSelectView720Adapter(mContext, mResults, R.layout.mine_panorama_imageselectview720panorama_item);
        mPhotoGridView.setAdapter(mAdapter);
    }

    /**
     * Only a value above zero shifts the continuous camera request code: 5 gives 737, while 0 or
     * less keeps 732.
     */
    public void setResultsCode(int resultsCode) {
        this.resultsCode = resultsCode;
    }

    /**
     * Width is 100dp per column and height a fixed 97dp, so num 3 at density 2.0 gives 600px by
     * 194px. The cast requires the grid's layout params to be LinearLayout.LayoutParams.
     */
    public void setGridNum(int num) {
        mGridSum = num;
        mPhotoGridView.setNumColumns(num);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPhotoGridView.getLayoutParams();
        params.width = dip2px(mContext, 100) * num;
        params.height = dip2px(mContext, 97);
        mPhotoGridView.setLayoutParams(params);
    }

    /**
     * 1 makes the add button call onCamre.click directly; any other value goes through the count
     * request.
     */
    public void setChoiseType(int choiseType) {
        mChoseType = choiseType;
    }

    public void setModuleType(int moduleType) {
        mPanoramaModule = moduleType;
    }

    public void setWaterMark(int mark) {
        isWaterMark = mark;
    }

    public void setOpenVideo(boolean openVideo) {
        isOpenVideo = openVideo;
    }

    public void setPanoramaStr(String str) {
        panoramaName = str;
    }

    /**
     * backColor is a color resource id, resolved through getResources().getColor, not a packed
     * color value.
     */
    public void clearStyle(int backColor) {
        DynamicView.dynamicSizeLinear(-1, -2, mImgLinear);
        mImgLinear.setBackgroundColor(getResources().getColor(backColor));
    }

    public void clearMargin() {
        DynamicView.dynamicMarginLinear(0, 0, 0, 0, mImgLinear);
    }

    public void clearWithinMargin() {
        DynamicView.dynamicMarginLinear(0, 0, 0, 0, findViewById(R.id.photo_rela));
    }

    /**
     * Unlike clearWithinMargin(), which zeroes all four, this sets the given margins on
     * photo_rela.
     */
    public void clearWithinMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        DynamicView.dynamicMarginLinear(leftMargin, topMargin, rightMargin, bottomMargin, findViewById(R.id.photo_rela));
    }

    /**
     * Besides hiding the add button, this switches onItemClick to the read-only viewer, since that
     * method tests this visibility.
     */
    public void setClientUrlStyle() {//只展示，隐藏拍照按钮
        allImage.setVisibility(View.GONE);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 97dp at density 1.5 is 145.5, plus
     * 0.5 gives 146.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Should be set whenever the add button can be tapped, because direct-shot mode and
     * onFailure's album item call it unconditionally.
     */
    public void setOnCamerClick(onCamre onCamreClick) {
        this.onCamreClick = onCamreClick;
    }

    /**
     * When set, this replaces the built-in continuous camera and file picker in the onSuccess
     * sheets; onFailure's sheet always uses the built-in camera.
     */
    public void setOnContinuityCamerClick(onContinuityCamre onContinuityCamreClick) {
        this.onContinuityCamreClick = onContinuityCamreClick;
    }

    /**
     * Runs just before the built-in recorder starts, not instead of it.
     */
    public void setCameraVideo(onCameraVideo onCameraVideo) {
        this.onCameraVideo = onCameraVideo;
    }

    public void setonPicListChange(onPicListChange onPicListChange) {
        this.onPicListChange = onPicListChange;
    }

    /**
     * click serves both the album item and direct-shot mode; clickPanorama runs when the panorama
     * item shows a remaining count.
     */
    public interface onCamre {
        void click();

        void clickPanorama();//点击全景
    }

    public interface onCameraVideo {
        void click();
    }

    /**
     * Both methods take over from the built-in activity when this callback is set, rather than
     * running alongside it.
     */
    public interface onContinuityCamre {
        void clickContinuityCamre();//点击连拍

        void clickContinuityFile();//点击文件
    }

    /**
     * Handed to CameraUtils.picFind when an entry is previewed, together with the live list.
     */
    public interface onPicListChange {
        void change(ArrayList<String> list, int code);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Only the count request code is handled; Utils.jsonIsTrue parses the body, and status 200
        // leads to the full sheets while any other status leads to the reduced sheet at the end.
        if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {//可以制作
                JSONObject obj = JSON.parseObject(jsonObject.getString("data"));
                // The server count is saved to preferences and read back just below, so the label
                // shows the value just stored.
                SharePreferencesUtils.setBasePreferencesInteger((Activity) mContext, "permission_params_panoramamakecount", obj.getIntValue("Count"));
                String camre = "购买全景次数";
                ActionSheetDialog.SheetItemColor color;
                try {
                    // A count above zero yields name plus remaining uses, e.g. name "720全景" and
                    // count 3 give "720全景（剩余3次）" in blue; otherwise the label stays "购买全景次数" in
                    // orange, which the click handler tests for. If reading throws, the bare name
                    // is shown in blue.
                    if (SharePreferencesUtils.getBasePreferencesInteger(mContext, "permission_params_panoramamakecount") > 0) {
                        camre = panoramaName + "（剩余" + SharePreferencesUtils.getBasePreferencesInteger(mContext, "permission_params_panoramamakecount") + "次）";
                        color = ActionSheetDialog.SheetItemColor.Blue;
                    } else {
                        color = ActionSheetDialog.SheetItemColor.Orange;
                    }
                } catch (Exception e) {
                    camre = panoramaName;
                    e.printStackTrace();
                    color = ActionSheetDialog.SheetItemColor.Blue;
                }
                // Counts entries whose path contains ".mp4"; exactly one forces the video flag
                // off, while zero or two or more keep isOpenVideo. The flag is passed with the
                // video item below.
                boolean isOpenVideoNew = isOpenVideo;
                int count = 0;
                for (int j = 0; j < mResults.size(); j++) {
                    if (mResults.get(j).contains(".mp4")) {
                        count++;
                    }
                }
                if (count == 1)
                    isOpenVideoNew = false;
                // Lambdas may capture only effectively final locals, hence these copies of camre
                // and the video flag.
                String finalCamre = camre;
                // Both branches offer continuous shooting, video, album and file upload; only this
                // one checks all-files access before opening the file picker and adds the panorama
                // item.
                if (panoramaName == null || panoramaName.contains("全景")) {
                    boolean finalIsOpenVideoNew = isOpenVideoNew;
                    // The title shows current entries over the cap, e.g. 4 entries with mGridSum 9
                    // gives "选择照片来源[4/9]".
                    new ActionSheetDialog(mContext).builder().setTitle("选择照片来源[" + mResults.size() + "/" + mGridSum + "]").setCancelable(true).setCanceledOnTouchOutside(true)
                            .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, which -> {
                                // A set continuity callback fully replaces the built-in camera,
                                // hence the return.
                                if (onContinuityCamreClick != null) {
                                    onContinuityCamreClick.clickContinuityCamre();
                                    return;
                                }
                                // The built-in camera receives the cap, a minimum size and the
                                // current list as its starting selection. Its result reaches the
                                // host under 732 or resultsCode + 732, and this view's
                                // onActivityResult matches only 732, where the returned list
                                // replaces mResults.
                                Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                                intent.putExtra("selector_max_image_number", mGridSum);
                                intent.putExtra("selector_min_image_size", 100000);
                                intent.putExtra("selector_show_camera", true);
                                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                                intent.putExtra("isWaterMark", isWaterMark);
                                if (resultsCode > 0)
                                    ((Activity) mContext).startActivityForResult(intent, resultsCode + 732);
                                else
                                    ((Activity) mContext).startActivityForResult(intent, 732);
                            }).addSheetItem("录制小视频", ActionSheetDialog.SheetItemColor.Blue, which -> {
                        // Recording starts at once only when camera and microphone are both
                        // granted. The host callback runs first, then the recorder opens with a
                        // max record time of 10 under request code 1012, which onActivityResult
                        // here does not handle.
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            if (onCameraVideo != null)
                                onCameraVideo.click();
                            TUIChatConfigs.getConfigs().getGeneralConfig().setVideoRecordMaxTime(10);
                            Intent intent = new Intent(mContext, CameraActivity.class);
                            intent.putExtra("camera_type", 258);
                            intent.putExtra("isChosePhoto", 1);
                            ((Activity) mContext).startActivityForResult(intent, 1012);
                        } else {
                            // Without both grants an explanation dialog appears first; its button
                            // requests set 2, then set 1 on success, and only a second grant
                            // starts the same recorder launch. A denial at either step is only
                            // logged.
                            new AlertDialog(mContext).builder().setTitle("应用权限").setMsg("使用录制小视频需获取相机权限进行录制以及获取麦克风权限用以录制音频")
                                    .setCancelable(false).setPositiveButton("获取权限", view -> PermissionHelper.requestPermission(2, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    PermissionHelper.requestPermission(1, new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            if (onCameraVideo != null)
                                                onCameraVideo.click();
                                            TUIChatConfigs.getConfigs().getGeneralConfig().setVideoRecordMaxTime(10);
                                            Intent intent = new Intent(mContext, CameraActivity.class);
                                            intent.putExtra("camera_type", 258);
                                            intent.putExtra("isChosePhoto", 1);
                                            ((Activity) mContext).startActivityForResult(intent, 1012);
                                        }

                                        @Override
                                        public void onDenied() {
                                            TUIChatLog.i("MainActivity", "startVideoRecord checkPermission failed");
                                        }
                                    });
                                }

                                @Override
                                public void onDenied() {
                                    TUIChatLog.i("MainActivity", "startVideoRecord checkPermission failed");
                                }
                            })).show();
                        }
                    }, finalIsOpenVideoNew).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, which -> {
                        // Album selection is left entirely to the host; with no callback set this
                        // item does nothing.
                        if (onCamreClick != null) {
                            onCamreClick.click();
                        }
                    }).addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue, which -> {
                        if (onContinuityCamreClick != null) {
                            onContinuityCamreClick.clickContinuityFile();
                            return;
                        }
                        // Below Android R the file picker opens directly. From R on, the file picker
                        // opens only once all-files access is granted. Otherwise the user is sent
                        // to the settings page with request code 100.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (!Environment.isExternalStorageManager()) {
                                new androidx.appcompat.app.AlertDialog.Builder(mContext)
                                        .setTitle("使用本地文件查看").setMessage("前往应用设置打开权限管理，找到示例应用开启所有文件访问权限")
                                        .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Opens the system all-files access page for this package
                                        // under request code 100, which onActivityResult here does
                                        // not process, so nothing here reopens the picker after a
                                        // grant.
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                                        ((Activity) mContext).startActivityForResult(intent, 100);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ToastUtils.showShortCenterToast(mContext, "获取权限失败，查看本地文件功能将无法使用");
                                    }
                                }).create().show();
                            } else {
                                Intent intent = new Intent(mContext, CloudFileManagerActivity.class);
                                // The picker's limit is the room left, e.g. cap 9 with 4 entries
                                // allows 5; request code 1 matches the 0x01 branch of
                                // onActivityResult.
                                intent.putExtra("selectSize", mGridSum - mResults.size());
                                ((Activity) mContext).startActivityForResult(intent, 1);
                            }
                        } else {
                            Intent intent = new Intent(mContext, CloudFileManagerActivity.class);
                            intent.putExtra("selectSize", mGridSum - mResults.size());
                            ((Activity) mContext).startActivityForResult(intent, 1);
                        }
                    }).addSheetItem(finalCamre, color, which -> {
                        // The label text decides the action: the purchase label opens the recharge
                        // page, any other label calls clickPanorama if a callback is set.
                        if (finalCamre.contains("购买全景次数"))
                            mContext.startActivity(new Intent(mContext, PanoramaRechargeActivity.class));
                        else if (onCamreClick != null)
                            onCamreClick.clickPanorama();
                    }).show();
                } else {
                    // Same items as the first sheet minus the panorama item, with the video flag
                    // taken straight from the .mp4 check above.
                    new ActionSheetDialog(mContext).builder().setTitle("选择照片来源[" + mResults.size() + "/" + mGridSum + "]").setCancelable(true).setCanceledOnTouchOutside(true)
                            .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, which -> {
                                if (onContinuityCamreClick != null) {
                                    onContinuityCamreClick.clickContinuityCamre();
                                    return;
                                }
                                Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                                intent.putExtra("selector_max_image_number", mGridSum);
                                intent.putExtra("selector_min_image_size", 100000);
                                intent.putExtra("selector_show_camera", true);
                                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                                intent.putExtra("isWaterMark", isWaterMark);
                                if (resultsCode > 0)
                                    ((Activity) mContext).startActivityForResult(intent, resultsCode + 732);
                                else
                                    ((Activity) mContext).startActivityForResult(intent, 732);
                            }).addSheetItem("录制小视频", ActionSheetDialog.SheetItemColor.Blue, which -> {
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            if (onCameraVideo != null)
                                onCameraVideo.click();
                            TUIChatConfigs.getConfigs().getGeneralConfig().setVideoRecordMaxTime(10);
                            Intent intent = new Intent(mContext, CameraActivity.class);
                            intent.putExtra("camera_type", 258);
                            intent.putExtra("isChosePhoto", 1);
                            ((Activity) mContext).startActivityForResult(intent, 1012);
                        } else {
                            new AlertDialog(mContext).builder().setTitle("应用权限").setMsg("使用录制小视频需获取相机权限进行录制以及获取麦克风权限用以录制音频")
                                    .setCancelable(false).setPositiveButton("获取权限", view -> PermissionHelper.requestPermission(2, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    PermissionHelper.requestPermission(1, new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            if (onCameraVideo != null)
                                                onCameraVideo.click();
                                            TUIChatConfigs.getConfigs().getGeneralConfig().setVideoRecordMaxTime(10);
                                            Intent intent = new Intent(mContext, CameraActivity.class);
                                            intent.putExtra("camera_type", 258);
                                            intent.putExtra("isChosePhoto", 1);
                                            ((Activity) mContext).startActivityForResult(intent, 1012);
                                        }

                                        @Override
                                        public void onDenied() {
                                            TUIChatLog.i("MainActivity", "startVideoRecord checkPermission failed");
                                        }
                                    });
                                }

                                @Override
                                public void onDenied() {
                                    TUIChatLog.i("MainActivity", "startVideoRecord checkPermission failed");
                                }
                            })).show();
                        }
                    }, isOpenVideoNew).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, which -> {
                        if (onCamreClick != null) {
                            onCamreClick.click();
                        }
                    }).addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue, which -> {
                        if (onContinuityCamreClick != null) {
                            onContinuityCamreClick.clickContinuityFile();
                            return;
                        }
                        // Here the picker opens with no all-files access check on any SDK level.
                        Intent intent = new Intent(mContext, CloudFileManagerActivity.class);
                        intent.putExtra("selectSize", mGridSum - mResults.size());
                        ((Activity) mContext).startActivityForResult(intent, 1);
                    }).show();
                }
            } else {
                // Non-200 status: the count is not refreshed, so the label uses whatever count
                // preferences already hold; the sheet offers only continuous shooting, album and
                // the panorama item.
                String camre = "购买全景次数";
                ActionSheetDialog.SheetItemColor color;
                try {
                    if (SharePreferencesUtils.getBasePreferencesInteger(mContext, "permission_params_panoramamakecount") > 0) {
                        camre = panoramaName + "（剩余" + SharePreferencesUtils.getBasePreferencesInteger(mContext, "permission_params_panoramamakecount") + "次）";
                        color = ActionSheetDialog.SheetItemColor.Blue;
                    } else {
                        color = ActionSheetDialog.SheetItemColor.Orange;
                    }
                } catch (Exception e) {
                    camre = panoramaName;
                    e.printStackTrace();
                    color = ActionSheetDialog.SheetItemColor.Blue;
                }
                String finalCamre = camre;
                new ActionSheetDialog(mContext).builder().setTitle("选择照片来源[" + mResults.size() + "/" + mGridSum + "]").setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // As in the other sheets, the callback replaces the built-in
                                // continuous camera when it is set.
                                if (onContinuityCamreClick != null) {
                                    onContinuityCamreClick.clickContinuityCamre();
                                    return;
                                }
                                Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                                intent.putExtra("selector_max_image_number", mGridSum);
                                intent.putExtra("selector_min_image_size", 100000);
                                intent.putExtra("selector_show_camera", true);
                                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                                intent.putExtra("isWaterMark", isWaterMark);
                                if (resultsCode > 0)
                                    ((Activity) mContext).startActivityForResult(intent, resultsCode + 732);
                                else
                                    ((Activity) mContext).startActivityForResult(intent, 732);
                            }
                        }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (onCamreClick != null) {
                            onCamreClick.click();
                        }
                    }
                }).addSheetItem(camre, color, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (finalCamre.contains("购买全景次数"))
                            mContext.startActivity(new Intent(mContext, PanoramaRechargeActivity.class));
                        else if (onCamreClick != null)
                            onCamreClick.clickPanorama();
                    }
                }).show();
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // A failed count request still offers continuous shooting and album. Here the built-in
        // camera always opens even if a continuity callback is set, and exceptions while building
        // the sheet are only printed.
        if (mContext != null) {
            try {
                new ActionSheetDialog(mContext).builder().setTitle("选择照片来源[" + mResults.size() + "/" + mGridSum + "]").setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                                intent.putExtra("selector_max_image_number", mGridSum);
                                intent.putExtra("selector_min_image_size", 100000);
                                intent.putExtra("selector_show_camera", true);
                                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                                intent.putExtra("isWaterMark", isWaterMark);
                                if (resultsCode > 0)
                                    ((Activity) mContext).startActivityForResult(intent, resultsCode + 732);
                                else
                                    ((Activity) mContext).startActivityForResult(intent, 732);
                            }
                        }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        onCamreClick.click();
                    }
                }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //请页面接此回调
    public void onActivityResult(Activity act, int requestCode, int resCode, Intent data) {
        // A panorama result goes to index 0 with existing entries after it, so the newest panorama
        // shows first. Example: thumb "t.jpg", VR "v.html" and name "Hall" give
        // "isPanorama|p|a|n|o|r|a|t.jpg|p|a|n|o|r|a|v.html|p|a|n|o|r|a|Hall", which onItemClick
        // splits back into four pieces.
        if (requestCode == 4691 && resCode == 5682) {
            ArrayList<String> result = new ArrayList<String>();
            result.add(0, "isPanorama|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" +
                    data.getStringExtra("panoramaName"));
            // A separate list is required because setResults clears mResults before copying from
            // its argument.
            for (int i = 0; i < getResults().size(); i++) {
                result.add(getResults().get(i));
            }
            setResults(result);
        } else if (requestCode == 732 && resCode == Activity.RESULT_OK) {
            // The camera got the current list as its starting selection, so its returned list
            // replaces mResults rather than being appended.
            setResults(data.getStringArrayListExtra("selector_results"));
        } else if (requestCode == 0x01 && resCode == Activity.RESULT_OK) {
            Iterator<FileInfo> itr = ((HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles")).iterator();
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < getResults().size(); i++) {
                list.add(getResults().get(i));
            }
            while (itr.hasNext()) {
                FileInfo fileInfo = itr.next();
                list.add(AboutUsActivity.getPath(act, Uri.parse("file://" + fileInfo.getFilePath())));
            }
            setResults(list);
        }
    }
}
