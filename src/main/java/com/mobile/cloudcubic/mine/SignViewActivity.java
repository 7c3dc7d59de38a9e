/*
 * Lets the user draw a new signature or review an existing one, and hands a signature image URL
 * back to the calling screen. When the launching intent carries an "imageUrl", the stored image is
 * shown instead of the drawing pad and accepting just closes the screen; otherwise the accept
 * button stays disabled until a stroke is reported. Accepting a drawing encodes the pad's bitmap
 * as Base64 PNG and posts it, and the response text becomes the "signImgUrl" result. imageUrl is
 * the shared state: the delete button can reset it, and the back button and back key return it
 * under the same result code as a successful upload.
 */
package com.mobile.cloudcubic.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.SignatureView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Function: 电子签名
 */
public class SignViewActivity extends BottomActivity implements View.OnClickListener, HttpManagerIn,
        SignatureView.SignCanvas, SignaturePad.OnSignedListener {
    private Button backBtn;
    private View allBack;
    private TextView allTitleName;
    private View allOperation, allOperation1;
    private Button operationBtn, operationBtn1;

    private SignatureView mSignNatureView;
    private SignaturePad mSignaturePad;
    private ImageView findSignView;
    private View mAllDeleteSignView;
    /**
     * URL of the existing signature; after onCreate it is never null, and an empty value means a
     * new signature is being drawn.
     */
    private String imageUrl;
    /**
     * Progress dialog shown while the upload runs and dismissed by both network callbacks.
     */
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The content view is set after requestWindowFeature because Android rejects a window
        // feature request once content has been added.
        setContentView(R.layout.all_signautograph_fragment);

        SysApplication.getInstance().addActivity(this);
        imageUrl = getIntent().getStringExtra("imageUrl");
        // A missing or empty extra becomes "", so later code only needs TextUtils.isEmpty and the
        // result extra is never null.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "";
        }
        //加载进度
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);

        //初始化组件
        allBack = findViewById(R.id.all_back);
        allOperation = findViewById(R.id.all_operation);
        allOperation1 = findViewById(R.id.all_operation1);
        backBtn = (Button) findViewById(R.id.all_back_btn);
        operationBtn = (Button) findViewById(R.id.all_operation_btn);
        operationBtn1 = (Button) findViewById(R.id.all_operation_btn1);
        allTitleName = (TextView) findViewById(R.id.all_titlename);
        allTitleName.setText("添加签名");
        // The layout may omit the second operation slot; when it exists it is hidden so only the
        // accept button shows.
        if (allOperation1 != null) {
            allOperation1.setVisibility(View.GONE);
            operationBtn1.setVisibility(View.GONE);
        }

        operationBtn.setText("采用");

        //绑定监听
        backBtn.setOnClickListener(this);
        operationBtn.setOnClickListener(this);

        mSignNatureView = (SignatureView) findViewById(R.id.signnature_view);
        // SignatureView reports through getPath and setPath, which apply the same enable and
        // disable states as the pad's onSigned and onClear.
        mSignNatureView.setSignCanvasLinster(this);

        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        mSignaturePad.setOnSignedListener(this);
        findSignView = (ImageView) findViewById(R.id.find_sign_view);
        // An existing signature replaces the pad; the URL is loaded with every "_thum" removed, so
        // ".../a_thum.png" is requested as ".../a.png".
        if (!TextUtils.isEmpty(imageUrl)) {
            mSignaturePad.setVisibility(View.GONE);
            findSignView.setVisibility(View.VISIBLE);
            ImagerLoaderUtil.getInstance(this).displayMyImage(imageUrl.replace("_thum", ""), findSignView, R.drawable.transparent);
        } else {
            // With nothing to accept yet, the button is disabled and greyed until onSigned or
            // getPath turns it back on.
            operationBtn.setEnabled(false);
            operationBtn.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
        mAllDeleteSignView = findViewById(R.id.all_delete_sign_view);
        mAllDeleteSignView.setOnClickListener(this);
    }

    /**
     * 将bitmap 转成base64;
     *
     * @param bitmap
     * @return
     */
    public String bitmaptoString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value 80; Base64.DEFAULT wraps
        // the output with line breaks every 76 characters.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, bStream);

        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }

    /**
     * Starting a stroke changes nothing; accept is enabled only once onSigned fires.
     */
    @Override
    public void onStartSigning() {

    }

    /**
     * Fired after a stroke: enables accept, restores the normal text colour and switches the
     * delete icon to its active image.
     */
    @Override
    public void onSigned() {
        operationBtn.setEnabled(true);
        operationBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_textcolor));
        BitmapDrawable bitmapDrawable = new BitmapDrawable(Utils.readBitMap(this, R.mipmap.icon_signature_del_n));
        mAllDeleteSignView.setBackgroundDrawable(bitmapDrawable);
    }

    /**
     * Reverse of onSigned, fired when the pad is cleared: accept is greyed and disabled and the
     * delete icon shows its inactive image.
     */
    @Override
    public void onClear() {
        operationBtn.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        operationBtn.setEnabled(false);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(Utils.readBitMap(this, R.mipmap.icon_signature_del_d));
        mAllDeleteSignView.setBackgroundDrawable(bitmapDrawable);
    }

    /**
     * Same enabled state as onSigned, driven by the SignatureView listener.
     */
    @Override
    public void getPath() {
        operationBtn.setEnabled(true);
        operationBtn.setTextColor(getResources().getColor(R.color.colorTitleBar_textcolor));
        BitmapDrawable bitmapDrawable = new BitmapDrawable(Utils.readBitMap(this, R.mipmap.icon_signature_del_n));
        mAllDeleteSignView.setBackgroundDrawable(bitmapDrawable);
    }

    /**
     * Same disabled state as onClear, driven by the SignatureView listener.
     */
    @Override
    public void setPath() {
        operationBtn.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        operationBtn.setEnabled(false);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(Utils.readBitMap(this, R.mipmap.icon_signature_del_d));
        mAllDeleteSignView.setBackgroundDrawable(bitmapDrawable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_back_btn:
                // Returns the current imageUrl, which is "" if the user deleted the shown image,
                // so the caller can tell it was removed.
                Intent intent = new Intent();
                intent.putExtra("signImgUrl", imageUrl);
                setResult(4662, intent);
                finish();
                break;
            case R.id.all_operation_btn:
                // Accepting an existing image closes the screen without setting a result; only a
                // newly drawn signature is uploaded.
                if (!TextUtils.isEmpty(imageUrl)) {
                    finish();
                } else {
                    // When the dialog is null, nothing is uploaded and the tap has no effect.
                    if (mDialog == null) {
                        Log.i("BaseActivity.this", "对话框为空！");
                        return;
                    } else {
                        mDialog.setText("正在采用中");
                        mDialog.show();
                    }
                    Map<String, Object> requestMap = new HashMap<String, Object>();
                    // The pad's Base64 PNG goes in the "file" field, and every "//m." in the host
                    // is changed to "//f." to form the upload address.
                    requestMap.put("file", bitmaptoString(mSignaturePad.getSignatureBitmap()));
                    HttpClientManager.getInstance().volleyRequest_POST(
                            Utils.getHost().replace("//m.", "//f.") + "/mobileHandle/common/UploadHandler.ashx",
                            20840, requestMap, this);
                }
                break;
            case R.id.all_delete_sign_view:
                // Deleting a shown image clears imageUrl, so back then returns an empty URL,
                // reveals the empty pad and disables accept; otherwise the drawn strokes are
                // cleared.
                if (findSignView.getVisibility() == View.VISIBLE) {
                    imageUrl = "";
                    findSignView.setVisibility(View.GONE);
                    mSignaturePad.setVisibility(View.VISIBLE);
                    operationBtn.setEnabled(false);
                    operationBtn.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                } else {
                    mSignaturePad.clear();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any reply counts as the upload result: the raw response string is returned unparsed as
     * signImgUrl. A null dialog returns before any result is set.
     */
    @Override
    public void onSuccess(String result, int mothTag) {
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");
            return;
        } else {
            mDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra("signImgUrl", result);
        setResult(4662, intent);
        finish();
    }

    /**
     * The activity stays open with the drawing kept, so the user can tap accept again.
     */
    @Override
    public void onFailure(Object error, int mothTag) {
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");
            return;
        } else {
            mDialog.dismiss();
        }
        ToastUtils.showShortCenterToast(this, "采用签名失败，请检查网络重试或联系客服！");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back button and returns imageUrl; all other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("signImgUrl", imageUrl);
            setResult(4662, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
