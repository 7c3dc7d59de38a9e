/*
 * Shows a contact page offering a service phone call and three WeChat QR codes. onCreate sends one
 * GET request, and onSuccess fills the three QR image URL fields that the click handlers pass to
 * jumpWeChat. jumpWeChat checks that WeChat is installed and the URL is present, shows a hint
 * panel until the user closes it once (the choice is kept in preferences), then opens a dialog
 * with the code image. A long press on the image starts GetPictThread, which downloads the full
 * bitmap and posts it to mHandler. mHandler saves it as a JPEG in DCIM, asks the media scanner to
 * index it, and then launches WeChat's main screen.
 */
package com.mobile.cloudcubic.mine;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as its own click listener and HTTP callback; the request code reaches both callbacks but is
 * ignored, since only one request is sent.
 */
public class ContactServiceActivity extends BottomActivity implements View.OnClickListener, HttpManagerIn {

    /**
     * One loading dialog is shared by the initial fetch and the long-press save, so each path must
     * dismiss it on every exit.
     */
    private LoadingDialog mDialog;
    private IWXAPI wxApi;

    /**
     * The three code URLs stay null until a status-200 response arrives; a tap before that, or
     * after a failure, hits the empty check in jumpWeChat.
     */
    private String serverERCode; //服务号
    private String SPHERCode; //视频号
    private String GZHERCode; //公众号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.mine_contact_service_activity);
        mDialog = new LoadingDialog(ContactServiceActivity.this, R.style.LodingDialogStyle);

        LinearLayout.LayoutParams layPraise = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The side margins are a fixed 12 dp, while the top margin comes from Utils.getUISize with
        // a factor of 0.12.
        layPraise.setMargins(Utils.dp2px(this,12), Utils.getUISize(this,0.12),Utils.dp2px(this,12),0);
        findViewById(R.id.service_call_linear).setLayoutParams(layPraise);

        findViewById(R.id.service_call_linear).setOnClickListener(this);
        findViewById(R.id.service_wechat_group_linear).setOnClickListener(this);
        findViewById(R.id.service_wechat_video_linear).setOnClickListener(this);
        findViewById(R.id.service_wechat_code_linear).setOnClickListener(this);

        // The same app ID from ProjectDisUtils under the key "WxAppId" is used to create and
        // register the API; here it only serves the isWXAppInstalled checks.
        wxApi = WXAPIFactory.createWXAPI(this, ProjectDisUtils.getSDKAppId("WxAppId"));
        wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));

        //获取服务号、视频号和公众号的二维码地址
        mDialog.show();
        // 732 is only the request code handed back to onSuccess or onFailure.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 732, this);
    }

    @Override
    public void onSuccess(String tag, int requestCode) {
        mDialog.dismiss();
        JSONObject jsonObject = Utils.jsonIsTrue(tag);
        // Any status other than 200 shows the server's msg and leaves the code fields unchanged.
        if(jsonObject.getIntValue("status") == 200){
            serverERCode = jsonObject.getString("serverERCode");
            SPHERCode = jsonObject.getString("SPHERCode");
            GZHERCode = jsonObject.getString("GZHERCode");
        }else{
            ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
        }

    }

    @Override
    public void onFailure(Object url, int requestCode) {
        // The spinner is dismissed before the failure is reported, so it does not stay up over the
        // error.
        mDialog.dismiss();
        Config.setRequestFailure(this, url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.service_call_linear: //拨打服务电话
                // The call is placed only from the positive button; the negative button's listener
                // does nothing itself.
                new AlertDialog(this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg(Utils.getServicePhoneNumberName())
                        .setPositiveButton("立即拨打", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialPhoneConstants.getInstance().setDial(ContactServiceActivity.this, Utils.getServicePhoneNumber()); //拨打服务电话
                            }
                        }).setNegativeButton("暂不需要", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.service_wechat_group_linear:  //公众号二维码
                jumpWeChat(GZHERCode);
                break;
            case R.id.service_wechat_video_linear://视频号二维码
                jumpWeChat(SPHERCode);
                break;
            case R.id.service_wechat_code_linear: //下载服务微信号二维码
                jumpWeChat(serverERCode);
                break;
        }
    }

    private void jumpWeChat(String ercode){
        // The install check comes first, so without WeChat the user sees the install toast even
        // when the code is also missing.
        if(!wxApi.isWXAppInstalled()){
            ToastUtils.showShortToast(this, "请先安装微信客户端！");
            return;
        }

        if(TextUtils.isEmpty(ercode)){
            ToastUtils.showShortToast(this, "二维码不存在");
            return;
        }

        // A stored 1 means the hint panel was already closed; any other value shows the panel
        // first and defers the dialog.
        int weChatCodeHint = SharePreferencesUtils.getBasePreferencesInteger(this, "weChatCodeHint");
        if(weChatCodeHint == 1){
            mPromptBuilder(ercode);
        }else{
            findViewById(R.id.wechat_save_code_linear).setVisibility(View.VISIBLE);
            // The close listener is set again on each tap and captures that tap's URL, so closing
            // the hint opens the dialog for the last code tapped, and it stores 1 so later taps go
            // straight to the dialog.
            findViewById(R.id.wechat_hint_close_tx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePreferencesUtils.setBasePreferencesInteger(ContactServiceActivity.this, "weChatCodeHint", 1);
                    findViewById(R.id.wechat_save_code_linear).setVisibility(View.GONE);
                    mPromptBuilder(ercode);
                }
            });
        }
    }

    /**
     * 自定义弹出框
     */
    private void mPromptBuilder(String ercode) {
        // If inflation fails or returns null, the method returns and no dialog is shown.
        View diaView = null;
        try {
            diaView = LayoutInflater.from(this).inflate(
                    R.layout.dialog_wechat_service_code_activity, null);
            if (diaView != null) {
            } else {
                return;
            }
        } catch (Exception e) {
            return;
        }
        LinearLayout lLayout_prompt_diabg = (LinearLayout) diaView
                .findViewById(R.id.lLayout_prompt_diabg);

        ImageView codeImage = (ImageView) diaView.findViewById(R.id.code_img);
        LinearLayout codeLinear = (LinearLayout) diaView.findViewById(R.id.code_linear);
        // Each long press starts a new download thread. Returning false leaves the event
        // unconsumed.
        codeLinear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDialog.show();
                mDialog.setText("保存二维码中");
                new GetPictThread(ercode).start();
                return false;
            }
        });
        // The image area is made square, with both sides from Utils.getUISize at 0.5.
        DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.5), Utils.getUISize(this, 0.5), codeLinear);
        ImagerLoaderUtil.getInstance(this).displayMyImage(ercode, codeImage);

        View dimssView = diaView.findViewById(R.id.myclient_prompt_dimss_view);

        // The dialog can be closed with back, with a touch outside it, or with the dismiss view.
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(diaView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Height is derived from the same width as the width itself: a 1000 px dynamic width gives
        // an 880 x 1250 panel.
        FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams((int)( DynamicView.dynamicWidth(this) * 0.88), (int)(DynamicView.dynamicWidth(this) * 1.25));
        lLayout_prompt_diabg.setLayoutParams(vlp);
        dimssView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // Any exception from show is swallowed, so the dialog just does not appear.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 长按二维码进行保存
     */
    private final class GetPictThread extends Thread {
        /**
         * The QR image URL passed in from the dialog.
         */
        private String content;

        public GetPictThread(String content) {
            this.content = content;
        }

        @Override
        public void run() {
            try {
                if (content.replace("http://", "").indexOf("/") > 0) {
                    // Message 291 carries the downloaded bitmap to mHandler, which does the saving
                    // and the launch.
                    mHandler.sendMessage(Message.obtain(mHandler, 291,
                            Utils.getbitmap(content.replace("_thum", ""))));

                } else {
                    mDialog.dismiss();
                    DialogBox.alert(ContactServiceActivity.this, "保存失败！");
                    return;
                }

            } catch (Exception e) {
                mDialog.dismiss();
                Log.e("PhotoViewActivity", e.toString());
            }
        }
    }


    /**
     * Only message 291 is handled; any other what is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    try {
                        // saveImageToGallery shows its own toast; on a false result WeChat is not
                        // opened.
                        boolean saved = saveImageToGallery(ContactServiceActivity.this, (Bitmap) msg.obj);
                        mDialog.dismiss();
                        if (!saved) {
                            break;
                        }

                        Intent intent = new Intent();
                        // An explicit component targets WeChat's launcher activity, with the
                        // shortcut extra and a new, cleared task, so the user lands in WeChat
                        // after the image is saved.
                        intent.setComponent(new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI"));
                        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction("android.intent.action.VIEW");
                        startActivity(intent);

                    } catch (Exception e) {
                        ToastUtils.showShortToast(ContactServiceActivity.this, "图片保存失败!");
                    }
                    break;
            }
        }
    };



    /**
     * Writes the bitmap as a JPEG named after the current time in milliseconds into a DCIM folder
     * under Utils.getSDRootPath. It returns true only after the write succeeds; a null bitmap or a
     * stream error shows a toast and returns false.
     */
    private boolean saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null){
            ToastUtils.showShortToast(context, "二维码保存失败");
            return false;
        }
        // 首先保存图片
        File appDir = new File(Utils.getSDRootPath(this), "DCIM");
        // Creates the DCIM folder if it is missing.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // JPEG at quality 100. Write errors are printed and reported as a failed save.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showShortToast(context, "二维码保存失败");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShortToast(context, "二维码保存失败");
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //最后通知图库更新
        MediaScannerConnection.scanFile(context, new String[]{file.toString()},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });

        // The bitmap is recycled after it is written, so the caller must not use it after this
        // call.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        ToastUtils.showShortToast(context, "二维码保存成功");
        return true;
    }

    // 打开微信公众号或视频号
    // username: 微信公众号或视频号的username
    // type: 1=公众号，其他=视频号
    private void jumpToOfficialAccount(int type, String username) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showShortToast(this, "请先安装微信客户端！");
            return;
        }
        try {
            // Type 1 builds an official-account deep link with username as its ID; any other type
            // builds a channels link. On Android R and above both links get CATEGORY_BROWSABLE.
            if (type == 1) {
                // 打开微信公众号（服务号/订阅号）
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("weixin://dl/officialaccount?officialAccountID=" + username));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                }
                startActivity(intent);
            } else {
                // 打开视频号
                Uri uri = Uri.parse("weixin://dl/channels?target=" + username);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                }
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // 如果直接跳转失败，执行兼容性处理
            handleFallbackOptions(type, username);
        } catch (Exception e) {
            ToastUtils.showShortToast(this, "跳转失败，请重试！");
        }
    }

    // 处理跳转失败的兼容方案
    private void handleFallbackOptions(int type, String username) {
        // Called only when the first link finds no activity. It retries with an older link form
        // and no flags. If that throws, it tries a web QR URL, and if that also fails it shows a
        // toast asking the user to search manually.
        try {
            // 方案1：尝试使用旧版跳转方式
            if (type == 1) {
                Uri uri = Uri.parse("weixin://dl/officialAccount?gh_name=" + username);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                Uri uri = Uri.parse("weixin://dl/channels?target=" + username);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } catch (Exception e) {
            // 方案2：通过网页二维码地址打开
            try {
                Uri uri = Uri.parse("https://open.weixin.qq.com/qr/code?username=" + username);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The web URL is started only when some activity can resolve it; otherwise control
                // falls through to the manual-search toast.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                    return;
                }
            } catch (Exception ex) {
            }
            ToastUtils.showShortToast(this, "跳转失败，请手动打开微信搜索公众号");
        }
    }
}
