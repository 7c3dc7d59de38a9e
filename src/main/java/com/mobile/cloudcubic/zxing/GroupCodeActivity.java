/*
 * Draws a QR code that points at the server's qrcode.html page, with a query built by codeQuery,
 * and lets the user save it to the gallery. onCreate builds the screen once from the intent: the
 * optional portrait, the title and hint from setTitleString and codeHint, and the bitmap from
 * ShowCodeActivity.createQRCode. Subclasses change the title, hint and query by overriding those
 * three methods.
 */
package com.mobile.cloudcubic.zxing;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 群二维码：把群号画成二维码，扫一扫（CaptuActivity）读到 groupid 后申请入群
 */
public class GroupCodeActivity extends BaseActivity implements View.OnClickListener {

    private String mGroupId;
    private Bitmap mCodeBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mGroupId = getIntent().getStringExtra("mGroupId");
        // A missing id becomes an empty string so that codeQuery always receives a string.
        if (mGroupId == null) mGroupId = "";
        String portrait = getIntent().getStringExtra("portrait");

        ImageView headImg = (ImageView) findViewById(R.id.code_head_img);
        TextView nameTx = (TextView) findViewById(R.id.code_name_tx);
        TextView hintTx = (TextView) findViewById(R.id.code_hint_tx);
        ImageView codeImg = (ImageView) findViewById(R.id.code_img);
        findViewById(R.id.code_save_btn).setOnClickListener(this);

        // The literal text "null" counts as no portrait, and the head image is hidden rather than
        // showing a placeholder.
        if (TextUtils.isEmpty(portrait) || "null".equals(portrait)) {
            headImg.setVisibility(View.GONE);
        } else {
            ImagerLoaderUtil.getInstance(this).displayMyImage(portrait, headImg, R.drawable.userhead_portrait);
        }
        // The name line shows the title, which subclasses override.
        nameTx.setText(setTitleString());
        hintTx.setText(codeHint());
        // The content is host + "/aspx/qrcode.html?" + codeQuery, drawn at 400 px. createQRCode
        // returns null on failure, and saveImageToGallery then reports that.
        mCodeBitmap = ShowCodeActivity.createQRCode(Utils.getHost() + "/aspx/qrcode.html?" + codeQuery(mGroupId), 400);
        codeImg.setImageBitmap(mCodeBitmap);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_showcode_own);
    }

    @Override
    protected String setTitleString() {
        return "群二维码";
    }

    protected String codeHint() {
        return "扫一扫上面的二维码，申请加入群聊";
    }

    /** 二维码地址 qrcode.html 的参数 */
    protected String codeQuery(String groupId) {
        // Encodes the id so that spaces or & stay inside the value: an id of "a b" gives
        // "groupid=a%20b".
        return "groupid=" + Uri.encode(groupId);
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
            if (ShowCodeActivity.saveImageToGallery(this, mCodeBitmap)) {
                ToastUtils.showShortCenterToast(this, "已保存到相册");
            }
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onFailure(Object error, int requestCode) {
    }
}
