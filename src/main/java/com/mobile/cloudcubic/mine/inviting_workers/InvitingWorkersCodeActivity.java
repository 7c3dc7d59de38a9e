/*
 * Shows a worker-invitation QR code and lets the user save it to the gallery or share it as an
 * image. onCreate sets up the views, starts a background thread that tries to load and scale the
 * avatar, and requests the user info; a successful reply fills in the name and logo and starts the
 * thread again. The thread reports back through mHandler, whose 291 and 294 cases build the QR
 * bitmap from a URL carrying the username, company code and branch office value. Save and share
 * clicks first switch the card into its capture layout and then post 295 or 297 after 50 ms. Those
 * cases read the drawing cache of ImageGroup, pass it on, and restore the normal layout.
 */
package com.mobile.cloudcubic.mine.inviting_workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 描述:邀请工人（二维码）
 */
public class InvitingWorkersCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageActi mOrganizationLogo;
    private TextView mOrganizationCompany;
    private ImageView img;
    private LinearLayout mBtnSizeLinear;
    private TextView mSavePhoneBtn, mShareBtn;
    private TextView mCodeTx;

    /**
     * Visible only while the card is in capture layout; mBtnSizeLinear is hidden at the same
     * moment, so the buttons stay out of the snapshot.
     */
    private LinearLayout mShareLinearView;

    /**
     * Both values go unchanged into the QR URL query string built in mHandler.
     */
    private String comapnyCode;
    private String branchofficeInfo;

    private RelativeLayout ImageGroup;//整个分享view

    private static final int QRCODE_SIZE = 400;//二维码尺寸  // 生成二维码的大小（像素点） 即宽和高
    private static final int PORTRAIT_SIZE = 75;//头像尺寸  // 二维码图片中的logo头像的大小

    private String pathAvatars;

    /**
     * bmtrait holds the most recently generated QR bitmap, which onDestroy recycles.
     */
    private Bitmap portrait, bmtrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);

        comapnyCode = getIntent().getStringExtra("comapnyCode");
        // getIntExtra falls back to 0, so a missing extra puts "0" into the URL rather than null.
        branchofficeInfo = "" + getIntent().getIntExtra("branchofficeInfo", 0);

        mOrganizationLogo = (ImageActi) findViewById(R.id.organization_logo);
        img = (ImageActi) findViewById(R.id.img_only);
        DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.65), Utils.getUISize(this, 0.65), img);
        mOrganizationCompany = (TextView) findViewById(R.id.organization_company);
        mBtnSizeLinear = (LinearLayout) findViewById(R.id.btn_size_linear);
        mShareLinearView = (LinearLayout) findViewById(R.id.share_linear_view);
        mSavePhoneBtn = (TextView) findViewById(R.id.save_phone_btn);
        mShareBtn = (TextView) findViewById(R.id.share_btn);

        mCodeTx = (TextView) findViewById(R.id.code_tx);

        ImageGroup = (RelativeLayout) findViewById(R.id.group);

        // Enabling the cache here is what lets cases 295 and 297 read a bitmap of the whole card
        // later with getDrawingCache.
        ImageGroup.setDrawingCacheEnabled(true);
        // 获取View内容的快照,即截屏操作
        ImageGroup.buildDrawingCache();//此方法将在指定View上构建图片缓存。Bitmap存储在高速缓存用来绘制随后的views

        LinearLayout.LayoutParams mBtnSizelay = (LinearLayout.LayoutParams) mBtnSizeLinear.getLayoutParams();
        mBtnSizelay.setMargins(0, Utils.getUISize(this, 0.1), 0, Utils.getUISize(this, 0.2));
        mBtnSizeLinear.setLayoutParams(mBtnSizelay);

        DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.85), LinearLayout.LayoutParams.WRAP_CONTENT, mBtnSizeLinear);

        mSavePhoneBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);

        // This first run happens before the user info arrives; onSuccess starts another run, so
        // the QR may be built twice, and the later image replaces the earlier one.
        new GetPictThread().start();

        setLoadingDiaLog(true);
        // The id 355 is how onSuccess recognises this reply; onFailure handles every request
        // failure the same way.
        _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_inviting_workers_invitingworkerscode_activity);
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "邀请工人";
    }

    @Override
    public void onSuccess(String result, int transmitId) {
        setLoadingDiaLog(false);
        // Replies with any other transmit id only close the loading dialog.
        if (transmitId == 355){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                mOrganizationCompany.setText(jsonObject.getString("RealName"));
                ImagerLoaderUtil.getInstance(this).displayMyImage(jsonObject.getString("Avatars"),
                        mOrganizationLogo, R.mipmap.icon_all_users_nor);
                // Rebuilds the QR now that the user info request has succeeded.
                new GetPictThread().start();
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int transmitId) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there; GetPictThread only posts messages, and every view change happens
     * in this switch.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //头像加载完成，生成二维码
                case 291:
                    portrait =  (Bitmap) msg.obj;
                    try {
                        // With username u, company code c and no branch extra, the query reads
                        // mobile=u&companycode=c&branchofficeinfo=0.
                        bmtrait = qr_code(Utils.getHost() + "/aspx/InvitationWorker/InvitationWorker.html?mobile=" + Utils.getUsername(InvitingWorkersCodeActivity.this) + "&companycode=" + comapnyCode + "&branchofficeinfo=" + branchofficeInfo, BarcodeFormat.QR_CODE);
                        // qr_code catches its own WriterException and returns null, so failure
                        // shows up here as null rather than in the catch below.
                        if (bmtrait == null){
                            DialogBox.alert(InvitingWorkersCodeActivity.this, "二维码生成失败，请联系客服！");
                            return;
                        }

                        int dynamicWidth = DynamicView.dynamicWidth(InvitingWorkersCodeActivity.this);
                        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                        // The view is a square at 0.6 of the dynamic width; for example, 1080
                        // gives 648 by 648.
                        layoutParams.width = (int) (dynamicWidth * 0.6);
                        layoutParams.height = (int) (dynamicWidth * 0.6);
                        img.setLayoutParams(layoutParams);
                        img.setImageBitmap(bmtrait);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    break;
                //头像加载失败，仅生成二维码
                case 294:
                    try {
                        bmtrait = qr_code(Utils.getHost() + "/aspx/InvitationWorker/InvitationWorker.html?mobile=" + Utils.getUsername(InvitingWorkersCodeActivity.this) + "&companycode=" + comapnyCode + "&branchofficeinfo=" + branchofficeInfo, BarcodeFormat.QR_CODE);
                        img.setImageBitmap(bmtrait);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    break;
                //保存至本地相册
                case 295:
                    // The snapshot is read only now, after the 50 ms delay posted by onClick, so
                    // it reflects the capture layout set there.
                    saveImageToGallery(InvitingWorkersCodeActivity.this, ImageGroup.getDrawingCache());
                    break;
                //分享
                case 297:
                    ShareUtils shareUtils = new ShareUtils(InvitingWorkersCodeActivity.this).builder();
                    Bitmap bitmap = ImageGroup.getDrawingCache();
                    shareUtils.getShareDialog(bitmap).show();
                    // The normal layout is restored only after the bitmap has been handed to the
                    // share dialog.
                    mBtnSizeLinear.setVisibility(View.VISIBLE);
                    mShareLinearView.setVisibility(View.GONE);
                    ImageGroup.setBackgroundColor(ContextCompat.getColor(InvitingWorkersCodeActivity.this, R.color.transparent));
                    mCodeTx.setText("使用云装天下或任意工具扫描二维码成为承包方的工人\n请向信任的人分享此二维码");
                    break;
            }
        }
    };

    /**
     * Scales the loaded image to exactly PORTRAIT_SIZE by PORTRAIT_SIZE, ignoring aspect ratio;
     * for example, a 150×300 image gets scales 0.5 and 0.25 and becomes 75×75.
     */
    private final class GetPictThread extends Thread{
        @Override
        public void run() {
            try{
                Bitmap picImage = Utils.getbitmap(pathAvatars);

                Matrix matrix = new Matrix();
                int width = picImage.getWidth();
                int height = picImage.getHeight();

                // The float cast matters, because integer division of 75 by 150 would give 0 and
                // collapse the image.
                float scaleWidht = ((float)PORTRAIT_SIZE / width);
                float scaleHeight = ((float)PORTRAIT_SIZE / height);
                matrix.setScale(scaleWidht, scaleHeight);

                Bitmap resizeBitmap = Bitmap.createBitmap(picImage,0,0,width, height, matrix,true);
                mHandler.sendMessage(Message.obtain(mHandler,291,resizeBitmap));
            }catch(Exception e){
                Log.e("PhotoViewActivity", e.toString());
                mHandler.sendMessage(Message.obtain(mHandler, 294));
            }
        }
    }

    /*
     * 生成带头像的二维码
     */
    private void createQRCodeBitmapWithPortrait(Bitmap source,Bitmap portrait){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        portrait.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        // The portrait is shrunk by 1.15 and centred on the QRCODE_SIZE square; a 75-pixel
        // portrait becomes 65, with left = (400 − 65) / 2 = 167, so it covers 167 to 232 on both
        // axes.
        int width = (int) ((double)portrait.getWidth() / 1.15);
        int height = (int) ((double)portrait.getHeight() / 1.15);
        int left = (QRCODE_SIZE - width) / 2;
        int top = (QRCODE_SIZE - height) / 2;
        int right = left + width;
        int bottom = top + height;
        Rect rect1 = new Rect(0, 0, width, height);
        Rect rect2 = new Rect(left, top, right, bottom);
        // The Canvas draws into source in place, so source must be a mutable bitmap of at least
        // QRCODE_SIZE.
        Canvas canvas = new Canvas(source);
        canvas.drawBitmap(portrait, rect1, rect2, null);
    }

    /**
     *  生成二维码Bitmap
     * @param url         //url或者文字内容
     * @param format      //编码类型
     * @return 二维码图片，生成失败时为null
     * @throws WriterException
     */
    public Bitmap qr_code(String url, BarcodeFormat format) throws WriterException {
        Bitmap bitmap = null;
        MultiFormatWriter writer = new MultiFormatWriter();

        // UTF-8 lets non-ASCII text in the URL be encoded, and a margin of 1 keeps the quiet zone
        // around the code narrow.
        Hashtable hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET,"UTF-8");
        hints.put(EncodeHintType.MARGIN,1);

        try{
            // The matrix size is read back from the result instead of being assumed to be exactly
            // QRCODE_SIZE.
            BitMatrix encode = writer.encode(url, format, QRCODE_SIZE,
                    QRCODE_SIZE, hints);
            int imageWidth = encode.getWidth();
            int imageHeight = encode.getHeight();
            // The pixels are stored row-major; for example, row 2, col 3 in a 400-wide matrix
            // lands at index 2 × 400 + 3 = 803.
            int[] pixels = new int[imageWidth * imageHeight];
            for(int row = 0; row < imageHeight; row++){
                for(int col = 0; col < imageWidth; col++){
                    if (encode.get(col, row)) {
                        pixels[row * imageWidth + col] = Color.BLACK;
                    } else {
                        pixels[row * imageWidth + col] = Color.WHITE;
                    }
                }
            }
            // ARGB_4444 is enough for pure black and white, and the bitmap comes from createBitmap
            // with a config, so it is mutable.
            bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, imageWidth, 0, 0,
                    imageWidth, imageHeight);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     *  保存本地相册
     * @param context      //上下文（Activity）
     * @param imgSrc       //保存相册bitmap
     */
    public void saveImageToGallery(Context context, Bitmap imgSrc){
        //获取带/的sdcard目录
        File dir = new File(Utils.getSDRootPath(context),"Pictures");   //目标目录目录不存在，创建目录
        // mkdir creates only this last directory level, so the SD root path must already exist.
        if (!dir.exists()){
            dir.mkdir();//若没有该目录，创建
        }

        // The current time in milliseconds gives each save a new file name, so an earlier picture
        // is not overwritten.
        String fileName = System.currentTimeMillis() + ".jpg";
        File picfile = new File(dir,fileName);  //创建图片文件

        //写入图片文件
        boolean saved = false;
        FileOutputStream fos = null;
        try{
            // If compress or flush throws, the stream is closed in finally.
            fos = new FileOutputStream(picfile);
            // JPEG at quality 100 keeps the QR edges as sharp as JPEG allows; the white background
            // set in onClick fills the areas that would otherwise be transparent.
            imgSrc.compress(Bitmap.CompressFormat.JPEG, 100, fos);//将Bitmap转换成JPG格式
            fos.flush();
            fos.close();    //关闭文件流
            // saved becomes true only after compress, flush and close all complete without an
            // exception.
            saved = true;
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException i){
            i.printStackTrace();
        }finally{
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The normal layout is restored whether or not the write worked, so the card never stays
        // in capture layout.
        mBtnSizeLinear.setVisibility(View.VISIBLE);
        mShareLinearView.setVisibility(View.GONE);
        ImageGroup.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mCodeTx.setText("使用云装天下或任意工具扫描二维码成为承包方的工人\n请向信任的人分享此二维码");

        if (!saved){
            DialogBox.alert(this, "保存失败");
            return;
        }

        //写入成功，更新相册
        MediaScannerConnection.scanFile(context, new String[] {picfile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
        DialogBox.alert(this, "保存成功");
    }

    @Override
    public void onClick(View view) {
        // Save and share both switch into capture layout first; only the save path checks the
        // stored username.
        int i = view.getId();
        if (i == R.id.save_phone_btn) {
            // An empty stored username is treated as failure, and the layout switch is undone
            // immediately. The result dialog is shown after the file write is attempted.
            SharedPreferences sharedPreferences = getSharedPreferences("cloudcubic", MODE_PRIVATE);
            String username = sharedPreferences.getString("username", "");
            mCodeTx.setText("使用云装天下或任意工具扫描二维码\n成为承包方的工人");

            mBtnSizeLinear.setVisibility(View.GONE);
            mShareLinearView.setVisibility(View.VISIBLE);
            ImageGroup.setBackgroundColor(ContextCompat.getColor(this, R.color.background_white));
            if (username.equals("")) {
                mBtnSizeLinear.setVisibility(View.VISIBLE);
                mShareLinearView.setVisibility(View.GONE);
                ImageGroup.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                mCodeTx.setText("使用云装天下或任意工具扫描二维码成为承包方的工人\n请向信任的人分享此二维码");
                DialogBox.alert(this, "保存失败");
            } else {
                // The 50 ms delay lets the switched layout redraw before case 295 reads the
                // drawing cache.
                mHandler.sendEmptyMessageDelayed(295, 50);
            }
        } else if (i == R.id.share_btn) {
            mCodeTx.setText("使用云装天下或任意工具扫描二维码\n成为承包方的工人");
            mBtnSizeLinear.setVisibility(View.GONE);
            mShareLinearView.setVisibility(View.VISIBLE);
            ImageGroup.setBackgroundColor(ContextCompat.getColor(this, R.color.background_white));
            // As with saving, the delay lets the capture layout be drawn before case 297 takes its
            // snapshot.
            mHandler.sendEmptyMessageDelayed(297, 50);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check prevents recycling the same QR bitmap twice.
        if (bmtrait != null && !bmtrait.isRecycled()){
            bmtrait.recycle();
        }
        ImageView[] imgIds = new ImageView[]{
                img
        };
        Utils.ImageViewRecycle(imgIds);
        // The drawing-cache snapshot of ImageGroup is released here as well, since cases 295 and
        // 297 only read it and never free it.
        Utils.BitmapRecycle(ImageGroup.getDrawingCache());
    }
}
