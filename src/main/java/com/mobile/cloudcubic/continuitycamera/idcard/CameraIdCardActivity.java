/*
 * Lets the user photograph the front of an ID card with the system camera, shows a downscaled copy
 * of the shot, and returns the typed number once it passes the 18-character checksum test.
 * takePicture writes the shot to a fixed file through a FileProvider URI, onActivityResult reads
 * that same file back, and the OK button runs isIdCard before finishing with the number.
 */
package com.mobile.cloudcubic.continuitycamera.idcard;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.io.File;

/**
 * 身份证识别：用系统相机拍身份证正面，照片显示在上方，对照照片录入（或修改）身份证号，
 * 校验 18 位号码（含校验位）后以结果码 306 返回 "cardStr"
 */
public class CameraIdCardActivity extends BaseActivity implements View.OnClickListener {

    private static final int CAMERA_CODE = 4694;

    /**
     * Set by each takePicture call and read in onActivityResult; it is null after the activity is
     * recreated, so a camera result that arrives then is ignored.
     */
    private File mTempImageFile;
    private ImageView mCardImg;
    private EditText mCardEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mCardImg = (ImageView) findViewById(R.id.idcard_img);
        mCardEdit = (EditText) findViewById(R.id.idcard_number_edit);
        findViewById(R.id.idcard_take_btn).setOnClickListener(this);
        findViewById(R.id.idcard_ok_btn).setOnClickListener(this);
        // The camera opens only on first creation, so a rotation or restore does not start a
        // second capture.
        if (savedInstanceState == null) {
            takePicture();
        }
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_camera_idcard_own);
    }

    @Override
    protected String setTitleString() {
        return "身份证识别";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.idcard_take_btn) {
            takePicture();
        } else if (v.getId() == R.id.idcard_ok_btn) {
            // Trimming and upper-casing let a lowercase x check digit pass the pattern test.
            String card = mCardEdit.getText().toString().trim().toUpperCase();
            if (!isIdCard(card)) {
                ToastUtils.showShortCenterToast(this, "请输入正确的身份证号");
                return;
            }
            setResult(306, new Intent().putExtra("cardStr", card));
            finish();
        }
    }

    private void takePicture() {
        try {
            File dir = new File(getExternalFilesDir(null), "IdCard");
            if (!dir.exists()) dir.mkdirs();
            // The file name is fixed, so each capture overwrites the previous photo.
            mTempImageFile = new File(dir, "idcard.jpg");
            // getUriForFile throws when the authority is not a provider configured for this path;
            // the catch below then tells the user to type the number instead.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", mTempImageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The grant flags let the camera app write the photo into this app's file through the
            // content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, CAMERA_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "无法打开相机，请直接输入身份证号");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a missing file leaves the previous image in place.
        if (requestCode == CAMERA_CODE && resultCode == RESULT_OK && mTempImageFile != null && mTempImageFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each side, e.g. a 4000x3000 photo becomes 1000x750, one
            // sixteenth of the full pixel count.
            options.inSampleSize = 4;
            mCardImg.setImageBitmap(BitmapFactory.decodeFile(mTempImageFile.getAbsolutePath(), options));
        }
    }

    /**
     * 18 位身份证号校验（前 17 位数字，末位按 GB 11643 计算的校验码）
     */
    static boolean isIdCard(String card) {
        // matches needs the whole string to fit, so only exactly 17 digits followed by a digit or
        // X get through; null and any other length return false.
        if (card == null || !card.matches("\\d{17}[0-9X]")) return false;
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] codes = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each digit is multiplied by the weight for its position; e.g. seventeen 1s give the
            // sum of all weights, 100.
            sum += (card.charAt(i) - '0') * weight[i];
        }
        // The remainder picks the required last character: 100 % 11 is 1, so codes[1] '0' is
        // needed and 111111111111111110 passes; a remainder of 2 requires X.
        return codes[sum % 11] == card.charAt(17);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onFailure(Object error, int requestCode) {
    }
}
