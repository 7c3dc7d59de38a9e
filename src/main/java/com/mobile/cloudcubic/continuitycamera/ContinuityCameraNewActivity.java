/*
 * Runs a capture loop. takePicture gives the system camera a FileProvider URI for a new file;
 * onActivityResult processes that photo in place, appends its path to mResults, and launches the
 * camera again until the limit is reached. mResults is the one list behind the grid, the count
 * label, the saved state and the returned result. mTempImageFile links each camera request to its
 * result and survives recreation through onSaveInstanceState. mMarks is reloaded whenever the
 * watermark settings screen returns, and its shot-time entry is reset just before each drawing.
 */
package com.mobile.cloudcubic.continuitycamera;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseLocationActivity;
import com.mobile.cloudcubic.basedata.LocationEntity;
import com.mobile.cloudcubic.continuitycamera.utils.CameraSave;
import com.mobile.cloudcubic.continuitycamera.utils.WaterMarkEntity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 连续拍照：用系统相机一张接一张地拍（ACTION_IMAGE_CAPTURE），照片转正、缩到长边 1200 以内，
 * isWaterMark 为 1 时在左下角写上水印：公司水印（permission_params_watermark）、拍摄人（realName）、
 * 定位地址，以及水印设置（CameraSave，右上角"水印设置"进入 WaterMarkConfigureActivity）中显示的各项；
 * 最多 selector_max_image_number 张。
 * 调用方已选的照片（selector_initial_selected_list）在前；点"完成"以 RESULT_OK 返回 "selector_results"（全部路径）；isPhoto 为 1 时只拍照并存入相册
 */
public class ContinuityCameraNewActivity extends BaseLocationActivity implements View.OnClickListener {

    /**
     * Both request codes are told apart in onActivityResult: one for a camera capture, one for a
     * return from watermark settings.
     */
    private static final int CAMERA_CODE = 732;
    private static final int CONFIGURE_CODE = 355;

    private int maxNumber;
    private int isWaterMark;
    private int isPhoto;
    /**
     * The file the camera writes into. It is saved in the instance state because the activity may
     * be recreated while the camera is open.
     */
    private File mTempImageFile;
    private final ArrayList<String> mResults = new ArrayList<String>();
    private ContinuityCameraPicAdapter mAdapter;
    private TextView mCountTx;
    private final List<WaterMarkEntity> mMarks = new ArrayList<WaterMarkEntity>();
    private ContinuityCameraWaterMarkAdapter mMarkAdapter;
    /**
     * Stays empty until a successful location fix; an empty address adds no watermark line.
     */
    private String mAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        maxNumber = getIntent().getIntExtra("selector_max_image_number", 9);
        // A zero or negative limit becomes 1, so at least one photo can be taken.
        if (maxNumber <= 0) maxNumber = 1;
        isWaterMark = getIntent().getIntExtra("isWaterMark", 0);
        isPhoto = getIntent().getIntExtra("isPhoto", 0);
        //已选的照片（调用方以返回的列表替换它的照片）
        ArrayList<String> initial = savedInstanceState != null
                ? savedInstanceState.getStringArrayList("continuity_results")
                : getIntent().getStringArrayListExtra("selector_initial_selected_list");
        if (initial != null) mResults.addAll(initial);
        if (savedInstanceState != null && savedInstanceState.getString("continuity_temp_file") != null) {
            mTempImageFile = new File(savedInstanceState.getString("continuity_temp_file"));
        }

        RecyclerView grid = (RecyclerView) findViewById(R.id.continuity_camera_grid);
        mCountTx = (TextView) findViewById(R.id.continuity_camera_count_tx);
        findViewById(R.id.continuity_camera_take_btn).setOnClickListener(this);
        findViewById(R.id.continuity_camera_done_btn).setOnClickListener(this);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new ContinuityCameraPicAdapter(this, mResults);
        grid.setAdapter(mAdapter);
        mAdapter.addItemClickListener(new ContinuityCameraPicAdapter.ConIPicItemClickListener() {
            @Override
            public void click(int position) {
                //点击照片删除（本页拍的照片连文件一起删）
                if (mResults.get(position).startsWith(new File(getExternalFilesDir(null), "ContinuityCamera").getPath())) {
                    new File(mResults.get(position)).delete();
                }
                mResults.remove(position);
                refresh();
            }

            @Override
            public void longClick(int position) {
            }
        });
        mMarkAdapter = new ContinuityCameraWaterMarkAdapter(this, mMarks);
        ((ListView) findViewById(R.id.continuity_camera_watermark_list)).setAdapter(mMarkAdapter);
        if (isWaterMark == 1) {
            setOperationContent("水印设置");
        }
        refresh();
        refreshMarks();
        // The camera opens on its own only at first creation, so a restored screen does not start
        // a second capture.
        if (savedInstanceState == null) {
            takePicture();
        }
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_continuity_camera_new_own);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("continuity_results", mResults);
        if (mTempImageFile != null) {
            outState.putString("continuity_temp_file", mTempImageFile.getAbsolutePath());
        }
    }

    @Override
    protected String setTitleString() {
        return "连续拍照";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The operation button is labelled only when watermarks are on, so this check keeps a
        // stray tap from opening settings.
        if (isWaterMark == 1) {
            startActivityForResult(new Intent(this, WaterMarkConfigureActivity.class), CONFIGURE_CODE);
        }
    }

    @Override
    public void onLocationSuccess(LocationEntity locationEntity) {
        // A failed fix, or one without an address, keeps the previous address.
        if (locationEntity.successCode == 1 && locationEntity.getAddress() != null) {
            mAddress = locationEntity.getAddress();
        }
    }

    /**
     * 水印设置中显示的各项
     */
    private void refreshMarks() {
        mMarks.clear();
        if (isWaterMark == 1) {
            try {
                // Exceptions are only logged, so mMarks may stay empty and the watermark then
                // carries just the fixed lines.
                new CameraSave().getWaterMarkDataBase(this, mMarks, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fills the shot-time entry so that the settings list shows a current time.
            shotTime();
        }
        mMarkAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.continuity_camera_take_btn) {
            takePicture();
        } else if (v.getId() == R.id.continuity_camera_done_btn) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("selector_results", mResults));
            finish();
        }
    }

    private void refresh() {
        mCountTx.setText(mResults.size() + "/" + maxNumber + "（点击照片可删除）");
        mAdapter.notifyDataSetChanged();
    }

    private void takePicture() {
        // The limit applies only when isPhoto is not 1; in photo mode there is no cap.
        if (isPhoto != 1 && mResults.size() >= maxNumber) {
            ToastUtils.showShortCenterToast(this, "最多只能拍" + maxNumber + "张");
            return;
        }
        try {
            File dir = new File(getExternalFilesDir(null), "ContinuityCamera");
            if (!dir.exists()) dir.mkdirs();
            // The file is named by the current time in milliseconds, so each capture gets its own
            // file.
            mTempImageFile = new File(dir, System.currentTimeMillis() + ".jpg");
            // The authority must match the FileProvider authority declared for the app, or
            // getUriForFile throws and the catch below shows the toast.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", mTempImageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // These flags let the camera app write into this app's file through the URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, CAMERA_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "无法打开相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings are reloaded whatever result code the settings screen returns.
        if (requestCode == CONFIGURE_CODE) {
            refreshMarks();
            return;
        }
        if (requestCode != CAMERA_CODE) return;
        // On cancel, or when the camera wrote nothing, the temp file is removed and the loop stops
        // without retaking.
        if (resultCode != RESULT_OK || mTempImageFile == null || !mTempImageFile.exists() || mTempImageFile.length() == 0) {
            if (mTempImageFile != null) mTempImageFile.delete();
            return;
        }
        String path = processPicture(mTempImageFile);
        if (path == null) {
            ToastUtils.showShortCenterToast(this, "照片处理失败");
            return;
        }
        // In photo mode the picture is also copied to the gallery, and its path still joins
        // mResults.
        if (isPhoto == 1) {
            saveToGallery(path);
        }
        mResults.add(path);
        refresh();
        //继续拍下一张
        if (isPhoto == 1 || mResults.size() < maxNumber) {
            takePicture();
        }
    }

    /**
     * 转正、缩放并按需加水印，写回原文件
     */
    private String processPicture(File file) {
        try {
            Bitmap bitmap = decode(file.getAbsolutePath());
            if (bitmap == null) return null;
            int degree = 0;
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degree = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degree = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degree = 270;
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Rotation is applied first, then a uniform scale to fit a long side of 1200. For
            // example, 4000x3000 gives a ratio of 3.33, which yields 1200x900; a 1000x800 photo is
            // not scaled.
            float ratio = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 1200f;
            if (ratio > 1) matrix.postScale(1 / ratio, 1 / ratio);
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the immutable decoded bitmap itself when the matrix changes
            // nothing, and Canvas needs a mutable one.
            if (!result.isMutable()) {
                result = result.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (isWaterMark == 1) {
                drawWaterMark(result);
            }
            // Overwrites the camera's file as a JPEG at quality 90. The pixels are already
            // upright, so readers need no orientation tag.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                result.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 水印：公司水印、拍摄人、定位地址 + 水印设置中打开的各项（标题：内容，拍摄时间为此刻）
     */
    private void drawWaterMark(Bitmap bitmap) {
        List<String> lines = waterMarkLines();
        Canvas canvas = new Canvas(bitmap);
        float textSize = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 40f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        float y = bitmap.getHeight() - textSize * 0.8f - (lines.size() - 1) * textSize * 1.3f;
        for (String line : lines) {
            canvas.drawText(line, textSize, y, paint);
            y += textSize * 1.3f;
        }
    }

    /**
     * 水印各行
     */
    List<String> waterMarkLines() {
        List<String> lines = new ArrayList<String>();
        // Refreshes the shot time for each photo, so every photo carries its own capture minute.
        shotTime();
        for (String line : new String[]{SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_watermark"),
                SharePreferencesUtils.getBasePreferencesStr(this, "realName"), mAddress}) {
            if (line != null && line.length() > 0) {
                lines.add(line);
            }
        }
        for (WaterMarkEntity entity : mMarks) {
            // Only checked entries with non-empty content are drawn, and the entry named "logo" is
            // always left out.
            if (entity.isCheck != 0 && !"logo".equals(entity.name) && entity.content != null && entity.content.length() > 0) {
                lines.add(entity.name + "：" + entity.content);
            }
        }
        return lines;
    }

    /**
     * 拍摄时间项（id 1）的内容为此刻
     */
    private void shotTime() {
        for (WaterMarkEntity entity : mMarks) {
            if (entity.id == 1) {
                entity.content = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
            }
        }
    }

    /**
     * 读出照片（从文件流解码，流由这里关闭）
     */
    private static Bitmap decode(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Inserts a JPEG entry into the shared image collection, then re-decodes the processed file
     * and writes it there. A null insert result or any exception leaves the gallery unchanged.
     */
    private void saveToGallery(String path) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return;
            OutputStream out = getContentResolver().openOutputStream(uri);
            Bitmap bitmap = decode(path);
            if (out != null && bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onFailure(Object error, int requestCode) {
    }
}
