/*
 * Shows the user's QR code, which encodes the host's qrcode.html page with the username as its
 * query, and saves the code to the gallery on request. The code is drawn at once from local data,
 * while a user-info request later fills in the real name and avatar. createQRCode and
 * saveImageToGallery are static so that GroupCodeActivity and its subclasses can reuse them.
 */
package com.mobile.cloudcubic.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 我的二维码：用 MultiFormatWriter 把当前用户的名片地址画成二维码，扫一扫（CaptuActivity）读到
 * username 后申请加好友；isFriends 为 1 时作为推荐好友的二维码
 */
public class ShowCodeActivity extends BaseActivity implements View.OnClickListener {

    private static final int QRCODE_SIZE = 400;

    private ImageView mHeadImg;
    private TextView mNameTx;
    private TextView mHintTx;
    private ImageView mCodeImg;
    private Bitmap mCodeBitmap;
    private int isFriends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A value of 1 switches the title and hint to the recommend-a-friend wording. Any other
        // value, including an absent extra, keeps the default.
        isFriends = getIntent().getIntExtra("isFriends", 0);
        mHeadImg = (ImageView) findViewById(R.id.code_head_img);
        mNameTx = (TextView) findViewById(R.id.code_name_tx);
        mHintTx = (TextView) findViewById(R.id.code_hint_tx);
        mCodeImg = (ImageView) findViewById(R.id.code_img);
        findViewById(R.id.code_save_btn).setOnClickListener(this);

        // Shows the username until the info request returns a real name.
        mNameTx.setText(Utils.getUsername(this));
        mHintTx.setText(isFriends == 1 ? "请好友扫描二维码，添加我为好友" : "扫一扫上面的二维码，加我为好友");
        // The content carries the username under the key "username", which CaptuActivity looks for
        // when scanning.
        mCodeBitmap = createQRCode(Utils.getHost() + "/aspx/qrcode.html?username=" + Uri.encode(Utils.getUsername(this)), QRCODE_SIZE);
        mCodeImg.setImageBitmap(mCodeBitmap);

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 355, this);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_showcode_own);
    }

    @Override
    protected String setTitleString() {
        // Reads the extra itself rather than the isFriends field, so the title doesn't depend on
        // when the field is assigned in onCreate.
        return getIntent().getIntExtra("isFriends", 0) == 1 ? "推荐好友" : "我的二维码";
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
        if (v.getId() == R.id.code_save_btn) {
            if (saveImageToGallery(this, mCodeBitmap)) {
                ToastUtils.showShortCenterToast(this, "已保存到相册");
            }
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // A missing RealName keeps the username already shown.
                if (jsonObject.getString("RealName") != null) {
                    mNameTx.setText(jsonObject.getString("RealName"));
                }
                ImagerLoaderUtil.getInstance(this).displayMyImage(jsonObject.getString("Avatars"), mHeadImg, R.drawable.userhead_portrait);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * 生成二维码图片，失败返回 null
     */
    static Bitmap createQRCode(String content, int size) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A one-module quiet zone keeps the code close to the bitmap's edges while leaving the
            // border that scanners need.
            hints.put(EncodeHintType.MARGIN, 1);
            // The writer can return a matrix larger than size when the content needs more modules,
            // so the bitmap takes the matrix's own width and height.
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become black and the rest white, written row by row into an
                    // array with a stride of width for setPixels.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存图片到相册（DCIM）并通知图库
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // A null bitmap, which createQRCode returns on failure, is reported, and nothing is
        // written.
        if (bitmap == null) {
            ToastUtils.showShortToast(context, "二维码保存失败");
            return false;
        }
        File appDir = new File(Utils.getSDRootPath(context), "DCIM");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // A millisecond timestamp names each file, so saves made at different times don't
        // overwrite one another.
        File file = new File(appDir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShortToast(context, "二维码保存失败");
            return false;
        }
        // Scanning the new file makes it appear in gallery apps.
        MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
        return true;
    }
}
