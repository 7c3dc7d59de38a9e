/*
 * Builds a bottom-sheet share dialog and sends prepared content to WeChat, QQ or Qzone, WeCom, or
 * the clipboard. Callers construct it, call builder() to inflate and wire the views, call one
 * getShareDialog overload to fill the shared message state, then call show(). The shared state is
 * msg, params, qqTitle, qqContent, qqShareUrl, qqImageUri and the shareUrl flag. onClick reads
 * that state when an icon is tapped. QQ, Qzone and WeCom taps first pass through a consent dialog
 * in sendShare, while WeChat taps send at once. getShareAppletsDialog bypasses the dialog and
 * sends a mini-program card to WeChat immediately.
 */
package com.mobile.cloudcubic.event;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.pay.wechatpay.util.Util;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaLink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

//分享
public class ShareUtils implements View.OnClickListener {

    /**
     * Also cast to Activity in doShareToQQ, so it must be an Activity whenever a QQ or Qzone share
     * is triggered.
     */
    private Context mContext;
    private Dialog dialog;
    private RelativeLayout mShareNeideRela;
    private TextView shareView;
    private ImageActi shareWeichat;
    private ImageActi shareWeiFri;
    private ImageActi shareQZone;
    private ImageActi shareQQchat;
    private ImageActi shareCopy;
    private ImageActi shareMore;
    private Display display;
    private TextView txSudoItem3;
    private TextView txSudoItem4;
    /**
     * Written into every QQ bundle under SHARE_TO_QQ_KEY_TYPE, except the local-image overload,
     * which uses the image type instead.
     */
    private int shareType = 1; //QQ分享时加标识区分
    //QQ分享时加
    private QQAuth mQQAuth;
    /**
     * QQ share bundle. The URL and local-image getShareDialog overloads fill it and qQchatShareUrl
     * sends it as is; qQchatShare replaces it with a fresh bundle.
     */
    private Bundle params;
    private String qqTitle, qqContent, qqShareUrl;
    /**
     * Chooses the QQ path in sendShare. When true, params from getShareDialog is sent; when false,
     * qQchatShare builds a bundle from qqTitle and qqContent.
     */
    private boolean shareUrl;
    /**
     * Read once per instance, so every QQAuth created by the overloads uses the same id.
     */
    private String mQQAppId = ProjectDisUtils.getSDKAppId("QQAppId");
    private QQShare mQQShare = null;

    //微信分享
    private IWXAPI wxApi;
    private WXWebpageObject webpage;
    /**
     * Message sent by wechatShare; it holds whatever the most recent getShareDialog overload put
     * in it.
     */
    private WXMediaMessage msg;

    /**
     * Set only by getShareDialog(Bitmap); when non-null, mShareText sends this image to WeCom
     * instead of text.
     */
    private Uri qqImageUri;//分享的图片的地址
    /**
     * Stays null if factory creation throws in the constructor, because the exception is swallowed
     * there.
     */
    private IWWAPI iwwapi;

    /**
     * Keeps the default display so show() can stretch the dialog to the full screen width, and
     * registers the WeCom API once per instance.
     */
    public ShareUtils(Context context) {
        mContext = context;
        //获取窗口管理器
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕对象
        display = windowManager.getDefaultDisplay();
        // Any failure here is ignored, so the object is still usable for WeChat, QQ and the
        // clipboard without WeCom.
        try {
            iwwapi = WWAPIFactory.createWWAPI(mContext);
            iwwapi.registerApp(Config.QW_SCHEMA);
        } catch (Exception e) {

        }
    }

    //加载布局
    public ShareUtils builder() {
        //获取自定义布局文件
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_layout, null);
        //取消
        mShareNeideRela = (RelativeLayout) view.findViewById(R.id.share_rela);
        // builder() must run before show() and before either Bitmap overload of getShareDialog,
        // since those dereference the views assigned here.
        shareView = (TextView) view.findViewById(R.id.share_view);
        //微信
        shareWeichat = (ImageActi) view.findViewById(R.id.img_sudo_item1);
        // Each icon is decoded from its drawable through Utils.readBitMap rather than taken
        // straight from the layout.
        shareWeichat.setImageBitmap(Utils.readBitMap(mContext, R.drawable.share1));
        //微信朋友圈
        shareWeiFri = (ImageActi) view.findViewById(R.id.img_sudo_item2);
        shareWeiFri.setImageBitmap(Utils.readBitMap(mContext, R.drawable.share2));
        //QQ
        shareQQchat = (ImageActi) view.findViewById(R.id.img_sudo_item3);
        shareQQchat.setImageBitmap(Utils.readBitMap(mContext, R.drawable.share3));
        //QQ空间
        shareQZone = (ImageActi) view.findViewById(R.id.img_sudo_item4);
        shareQZone.setImageBitmap(Utils.readBitMap(mContext, R.drawable.share4));
        //企业微信
        shareMore = (ImageActi) view.findViewById(R.id.img_more_item1);
        shareMore.setImageBitmap(Utils.readBitMap(mContext, R.drawable.share6));
        //复制链接
        shareCopy = (ImageActi) view.findViewById(R.id.img_sudo_item5);
        shareCopy.setImageBitmap(Utils.readBitMap(mContext, R.drawable.share7));
        txSudoItem3 = (TextView) view.findViewById(R.id.tx_sudo_item3);
        txSudoItem4 = (TextView) view.findViewById(R.id.tx_sudo_item4);

        // Pack type 1 keeps the QQ and Qzone entries; any higher value, for example 2, hides both
        // icons and their labels, so they cannot be tapped.
        if (ProjectDisUtils.getAppPackType() > 1) {
            shareQQchat.setVisibility(View.GONE);
            shareQZone.setVisibility(View.GONE);
            txSudoItem3.setVisibility(View.GONE);
            txSudoItem4.setVisibility(View.GONE);
        }
        //点击事件
        shareView.setOnClickListener(this);
        // Every entry routes to this object's onClick, which tells them apart by view id.
        shareWeichat.setOnClickListener(this);
        shareWeiFri.setOnClickListener(this);
        shareQQchat.setOnClickListener(this);
        shareQZone.setOnClickListener(this);
        shareMore.setOnClickListener(this);
        shareCopy.setOnClickListener(this);

        //定义
        dialog = new Dialog(mContext, R.style.ShareStyle);
        // The dialog is only configured here; its width and bottom gravity are applied in show(),
        // after the window exists.
        dialog.setContentView(view);//填充布局
        return this;
    }

    //平台分享标题和内容
    public ShareUtils getShareDialog(String title, String content) {
        // Title-only share: shareUrl false sends QQ through qQchatShare, and the null qqShareUrl
        // makes Copy show a failure toast and gives WeCom text an empty link.
        shareUrl = false;
        mQQAuth = QQAuth.createInstance(mQQAppId, mContext);
        mQQShare = new QQShare(mContext, mQQAuth.getQQToken());
        qqTitle = title;
        qqContent = content;
        qqShareUrl = null;

        // A new WeChat API handle is created and registered on every overload, replacing any
        // earlier one held in wxApi.
        wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));
        wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
        webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.mobile.cloudcubic";
        msg = new WXMediaMessage(webpage);
        // The title is prefixed with the bracketed app name: with app name "App" and title
        // "Report", WeChat shows "[App]Report".
        msg.title = "[" + mContext.getResources().getString(R.string.activity_name) + "]" + title;
        // Concatenation with "" turns a null content into the text "null" rather than leaving the
        // description null.
        msg.description = "" + content;
        msg.setThumbImage(Utils.readBitMap(mContext, R.mipmap.ic_launcher_cloudcubic));
        return this;
    }

    /**
     * 小程序分享
     */
    public void getShareAppletsDialog(String title, String content, String pathUrl) {
        // Sends at once and returns nothing; it uses a local msg, so the msg field and the dialog
        // are left as they were.
        shareUrl = false;
        wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));
        wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.mobile.cloudcubic"; // 兼容低版本的网页链接
        miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObject.path = pathUrl;            //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = title;                    // 小程序消息title
        msg.description = content;               // 小程序消息desc
        // The cover image is a fixed mipmap resource, whatever page is being shared.
        msg.setThumbImage(Utils.readBitMap(mContext, R.mipmap.icon_share_bg_acceptance_confirmation_n));                                // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Mini-program cards go only to a chat session, never to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
        wxApi.sendReq(req);
    }

    //平台分享标题和内容 带分享地址
    public ShareUtils getShareDialog(String title, String content, String shareUrlStr, int icon) {
        // URL share with a drawable thumbnail: params is filled completely here, so qQchatShareUrl
        // can send it without rebuilding it.
        shareUrl = true;
        mQQAuth = QQAuth.createInstance(mQQAppId, mContext);
        mQQShare = new QQShare(mContext, mQQAuth.getQQToken());
        qqTitle = title;
        qqContent = content;
        qqShareUrl = shareUrlStr;
        params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "" + title);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrlStr);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "" + content);
        // For QQ this overload always uses the same remote image, while the icon argument is used
        // only for the WeChat thumbnail.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://files.sharehost.example/image/free_share_image.png");
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.activity_name));
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);

        wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));
        wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
        webpage = new WXWebpageObject();//图片
        // WeChat opens the caller's URL, unlike the title-only overload, which points at a fixed
        // page.
        webpage.webpageUrl = shareUrlStr;
        msg = new WXMediaMessage(webpage);
        msg.title = "" + title;
        msg.description = "" + content;
        msg.setThumbImage(Utils.readBitMap(mContext, icon));
        return this;
    }

    //平台分享标题和内容 带分享地址
    public ShareUtils getShareDialog(String mQyWeChatTitle, String mQyWeChatText, String shareUrl, Bitmap icon) {
        // Same as the drawable overload, but the WeChat thumbnail is the given bitmap, used
        // unscaled.
        this.shareUrl = true;
        mQQAuth = QQAuth.createInstance(mQQAppId, mContext);
        mQQShare = new QQShare(mContext, mQQAuth.getQQToken());
        qqTitle = mQyWeChatTitle;
        qqContent = mQyWeChatText;
        qqShareUrl = shareUrl;
        params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "" + mQyWeChatTitle);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "" + mQyWeChatText);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://files.sharehost.example/image/free_share_image.png");
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.activity_name));
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);

        wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));
        wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
        webpage = new WXWebpageObject();//图片
        webpage.webpageUrl = shareUrl;
        msg = new WXMediaMessage(webpage);
        msg.title = "" + mQyWeChatTitle;
        msg.description = "" + mQyWeChatText;
        msg.setThumbImage(icon);
        return this;
    }

    //平台分享标题和内容 带分享地址
    public ShareUtils getShareDialog(String mQyWeChatTitle, String mQyWeChatText, String shareUrl, Bitmap icon, int size) {
        // Same as the bitmap overload, but the WeChat thumbnail is first scaled to a size-by-size
        // square.
        this.shareUrl = true;
        mQQAuth = QQAuth.createInstance(mQQAppId, mContext);
        mQQShare = new QQShare(mContext, mQQAuth.getQQToken());
        qqTitle = mQyWeChatTitle;
        qqContent = mQyWeChatText;
        qqShareUrl = shareUrl;
        params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "" + mQyWeChatTitle);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "" + mQyWeChatText);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://files.sharehost.example/image/free_share_image.png");
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.activity_name));
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);

        wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));
        wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
        webpage = new WXWebpageObject();//图片
        webpage.webpageUrl = shareUrl;
        msg = new WXMediaMessage(webpage);
        msg.title = "" + mQyWeChatTitle;
        msg.description = "" + mQyWeChatText;
        try {
            // With size 150 the thumbnail becomes 150x150; a size of 0 or less makes
            // createScaledBitmap throw, and the catch below falls back to the unscaled icon.
            msg.setThumbImage(Bitmap.createScaledBitmap(icon, size, size, true));
        } catch (Exception e) {
            e.printStackTrace();
            msg.setThumbImage(icon);
        }
        return this;
    }

    //平台分享标题和内容 带分享地址
    public ShareUtils getShareDialog(String mQyWeChatTitle, String mQyWeChatText, String shareUrl, String imgUrl, Bitmap icon, int size) {
        // Same as the scaled-bitmap overload, except the QQ card image comes from imgUrl instead
        // of the fixed remote image.
        this.shareUrl = true;
        mQQAuth = QQAuth.createInstance(mQQAppId, mContext);
        mQQShare = new QQShare(mContext, mQQAuth.getQQToken());
        qqTitle = mQyWeChatTitle;
        qqContent = mQyWeChatText;
        qqShareUrl = shareUrl;
        params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "" + mQyWeChatTitle);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "" + mQyWeChatText);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.activity_name));
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);

        wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));
        wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
        webpage = new WXWebpageObject();//图片
        webpage.webpageUrl = shareUrl;
        msg = new WXMediaMessage(webpage);
        msg.title = "" + mQyWeChatTitle;
        msg.description = "" + mQyWeChatText;
        try {
            msg.setThumbImage(Bitmap.createScaledBitmap(icon, size, size, true));
        } catch (Exception e) {
            e.printStackTrace();
            msg.setThumbImage(icon);
        }
        return this;
    }


    //平台图片分享
    public ShareUtils getShareDialog(Bitmap thumb, String imagePath) {
        //图片分享屏蔽QQ空间
        shareQZone.setVisibility(View.GONE);
        // The line above hid the Qzone icon and this hides its label, so only QQ chat stays
        // available for this local-image share.
        txSudoItem4.setVisibility(View.GONE);
        mQQAuth = QQAuth.createInstance(mQQAppId, mContext);
        mQQShare = new QQShare(mContext, mQQAuth.getQQToken());
        // Clears the link, so Copy fails and WeCom text carries no URL; qqTitle and qqContent keep
        // whatever an earlier call set.
        qqShareUrl = null;
        params = new Bundle();
        // QQ receives a local file path here, not a remote image URL.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.activity_name));
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        // Set to true so QQ sends the image bundle above through qQchatShareUrl, rather than the
        // text bundle from qQchatShare.
        shareUrl = true;
        wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));
        wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
        // WeChat receives the full bitmap as the image, and a separate small thumbnail is attached
        // below.
        WXImageObject imageObject = new WXImageObject(thumb);
        msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The thumbnail is always 120 wide by 220 high, whatever the source proportions, before
        // being encoded to bytes for thumbData.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 220, true);
        msg.thumbData = Util.bmpToByteArray1(thumbBmp, true);
        if (thumb.isRecycled()) {
            thumb.recycle();
        }
        if (thumbBmp.isRecycled()) {
            thumbBmp.recycle();
        }
        return this;
    }


    /**
     * Image share for WeChat, WeCom and Copy only: both QQ icons and labels are hidden, and
     * builder() must have run first.
     */
    public ShareUtils getShareDialog(Bitmap thumb) {
        shareQQchat.setVisibility(View.GONE);
        shareQZone.setVisibility(View.GONE);
        txSudoItem3.setVisibility(View.GONE);
        txSudoItem4.setVisibility(View.GONE);
        // With no link stored, tapping Copy here always shows the failure toast.
        qqShareUrl = null;
        // 首先保存图片
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());
        // Files are named by the current time in milliseconds, so each call writes a new JPEG in
        // the public DCIM folder.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileOutputStream fos = new FileOutputStream(file);
                thumb.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

                // Setting qqImageUri makes mShareText send this image instead of text, and that
                // stays so for the rest of this object's life unless a later save here fails.
                qqImageUri = FileProvider.getUriForFile(mContext, "com.mobile.cloudcubic.FileProvider", file);
                //授权企业微信读取图片
                mContext.grantUriPermission("com.tencent.wework", qqImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Older releases accept a plain file URI, so no provider or permission grant is
                // needed.
                qqImageUri = Uri.fromFile(file);
                FileOutputStream fos = new FileOutputStream(file);
                thumb.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }


        } catch (IOException e) {
            // A failed write clears the URI and deletes the partial file, so mShareText falls back
            // to text for WeCom.
            e.printStackTrace();
            qqImageUri = null;
            file.delete();
        }

        // 最后通知图库更新
        if (qqImageUri != null) {
            // The gallery is asked to scan the file only when it was saved successfully.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }

        // The WeChat message is built from the bitmap itself, so WeChat sharing does not depend on
        // the save above succeeding.
        shareUrl = true;
        wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));
        wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
        WXImageObject imageObject = new WXImageObject(thumb);
        msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // As in the local-image overload, the thumbnail is forced to 120x220 before encoding.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 220, true);
        msg.thumbData = Util.bmpToByteArray1(thumbBmp, true);
        if (thumb.isRecycled()) {
            thumb.recycle();
        }
        if (thumbBmp.isRecycled()) {
            thumbBmp.recycle();
        }
        return this;
    }

    /**
     * Any exception is swallowed; for example, if builder() was never called, dialog is null and
     * nothing appears.
     */
    public void show() {
        try {
            // Pack types above 5 only get a toast, except 16: type 6 is blocked, while types 16
            // and 3 open the dialog.
            if (ProjectDisUtils.getAppPackType() > 5 && ProjectDisUtils.getAppPackType() != 16) {
                ToastUtils.showShortCenterToast(mContext, "该类型数据暂不支持分享，只能内部查看");
            } else {
                // Made visible again because dismiss() hides this layout.
                mShareNeideRela.setVisibility(View.VISIBLE);
                dialog.show();
                //设置dialog的尺寸显示在屏幕底部
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = display.getWidth();
                layoutParams.gravity = Gravity.BOTTOM;
                dialog.getWindow().setAttributes(layoutParams);
            }
        } catch (Exception e) {
        }
    }

    //关闭
    public void dismiss() {

        // All three steps share one try, so an exception in an earlier step skips the ones after
        // it.
        try {
            iwwapi.unregisterApp();
            mShareNeideRela.setVisibility(View.GONE);
            dialog.dismiss();
        } catch (Exception e) {

        }

    }

    /**
     * Sends msg as prepared by the latest getShareDialog call; flag 0 goes to a chat session and
     * any other value goes to the timeline.
     */
    private void wechatShare(int flag) {
        // 调用api接口，发送数据到微信
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Text-only QQ path: the bundle is rebuilt every call, ignoring any earlier params, and it
     * always links to a fixed page with a fixed logo.
     */
    private void qQchatShare(int flag) {
        params = new Bundle();
        // The title gets the same bracketed app-name prefix that the WeChat title-only message
        // uses.
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "[" + mContext.getResources().getString(R.string.activity_name) + "]" + qqTitle);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://a.app.qq.com/o/simple.jsp?pkgname=com.mobile.cloudcubic");
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "" + qqContent);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://m.sharehost.example/html/images/logo.png");
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.activity_name));
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
        // Flag 1 comes from the Qzone entry and adds auto-open; flag 0, from QQ chat, leaves the
        // bundle without it.
        if (flag == 1)
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);// 自动打开QZone
        doShareToQQ();
    }

    //带地址 参数重新赋值
    private void qQchatShareUrl(int flag) {
        // Uses the params bundle filled in by a URL-taking getShareDialog overload; flag 1 adds
        // the auto-open Qzone flag to that same bundle and any other flag removes it.
        if (flag == 1) {
            // 自动打开QZone
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        } else {
            params.remove(QQShare.SHARE_TO_QQ_EXT_INT);
        }

        doShareToQQ();
    }

    /**
     * Runs the QQ share call on a new background thread, using the current params and the mQQShare
     * from the latest overload.
     */
    private void doShareToQQ() {
        //调起面板
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener toasts success, error or cancel; the cast requires mContext to be
                // an Activity.
                mQQShare.shareToQQ((Activity) mContext, params, new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        ToastUtils.showShortToast(mContext, "分享成功");
                    }

                    @Override
                    public void onError(UiError uiError) {
                        ToastUtils.showShortToast(mContext, "分享错误");
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showShortToast(mContext, "取消分享");
                    }
                });
            }
        }).start();

    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids not matched below do nothing.
        int i = v.getId();
        if (i == R.id.img_more_item1) {
            // WeCom goes through the consent dialog with send type 3, which leads to mShareText.
            sendShare("企业微信", "com.tencent.wework", "请先安装企业微信客户端！", 3);
        } else if (i == R.id.share_view) {
            // The cancel strip closes the sheet, which also unregisters the WeCom API.
            dismiss();
        } else if (i == R.id.img_sudo_item1) {
            // WeChat is checked through its own SDK and sent immediately, with no consent dialog.
            boolean is_intall = wxApi.isWXAppInstalled();
            if (is_intall) {
                wechatShare(0);
            } else {
                ToastUtils.showShortToast(mContext, "请先安装微信客户端！");
            }
        } else if (i == R.id.img_sudo_item2) {
            boolean is_intall = wxApi.isWXAppInstalled();
            if (is_intall) {
                wechatShare(1);
            } else {
                ToastUtils.showShortToast(mContext, "请先安装微信客户端！");
            }

        } else if (i == R.id.img_sudo_item3) {
            // QQ chat uses send type 1, which maps to flag 0 in the QQ helpers.
            sendShare("QQ", "com.tencent.mobileqq", "请先安装QQ客户端！", 1);

        } else if (i == R.id.img_sudo_item4) {
            // Qzone uses send type 2, which maps to flag 1 and adds the auto-open flag.
            sendShare("QQ", "com.tencent.mobileqq", "请先安装QQ客户端！", 2);

        } else if (i == R.id.img_sudo_item5) {
            // Copies the URL the last getShareDialog call stored; the title-only and image
            // overloads clear it, so nothing is copied then.
            if (TextUtils.isEmpty(qqShareUrl)) {
                ToastUtils.showShortToast(mContext, "复制失败");
                return;
            }
            // Copies the stored link through the shared Utils helper and confirms it with a toast.
            Utils.copy(qqShareUrl, mContext);
            ToastUtils.showShortToast(mContext, "链接复制成功");
        }
    }

    /**
     * Asks the user to allow an installed-app check, then on confirm checks the package and runs
     * the share chosen by sendType: 1 for QQ, 2 for Qzone, 3 for WeCom.
     */
    private void sendShare(String wechatName, final String packageName, final String toastString, final int sendType) {
        //弹框询问
        AlertDialog alertDialog = new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(wechatName + "属于第三方软件，使用" + wechatName + "分享需要读取安装应用列表判断是否已经安装" + wechatName + "应用，是否确定同意此操作？")
                .setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                    // The negative button takes no action of its own, so nothing is shared.
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing client stops here with the caller's toast, before any share
                        // state is read.
                        if (!Utils.isAvilible(mContext, packageName)) {
                            ToastUtils.showShortToast(mContext, toastString);
                            return;
                        }
                        // Only the URL paths close the share sheet afterwards; the text-only QQ
                        // path and WeCom leave it open.
                        if (sendType == 1) {
                            if (shareUrl) {
                                qQchatShareUrl(0);
                                dismiss();
                            } else {
                                qQchatShare(0);
                            }
                        } else if (sendType == 2) {
                            if (shareUrl) {
                                qQchatShareUrl(1);
                                dismiss();
                            } else {
                                qQchatShare(1);
                            }
                        } else if (sendType == 3) {//企业微信
                            mShareText();
                        }
                    }
                });
        // The consent dialog cannot be cancelled, so one of its two buttons must be chosen.
        alertDialog.show();
    }

    //原样企业微信
    private void mQyWeChatShare() {
        // Falls through to mShareText only when qqContent is empty; otherwise it does nothing.
        if (TextUtils.isEmpty(qqContent)) {
            mShareText();
        }
    }

    //文字分享
    private void mShareText() {
        // A null link becomes empty so the text concatenation below does not contain the word
        // null.
        if (TextUtils.isEmpty(qqShareUrl)) qqShareUrl = "";
        // A saved image takes priority over text, as set up by getShareDialog(Bitmap).
        if (qqImageUri != null) {
            mShareImage(mContext, qqImageUri);
            return;
        }
        if (TextUtils.isEmpty(Config.QW_APPID)) {
            // 分享文字消息到企业微信
            Intent textIntent = new Intent(Intent.ACTION_SEND);
            textIntent.setType("text/plain");
            textIntent.setPackage("com.tencent.wework");
            textIntent.putExtra(Intent.EXTRA_TEXT, qqContent + qqShareUrl);
            // The chooser is titled with qqTitle, which the image overloads leave unchanged from
            // any earlier call.
            mContext.startActivity(Intent.createChooser(textIntent, qqTitle));
        } else {
            // 分享文字消息到企业微信会话列表
            WWMediaLink mediaLink = new WWMediaLink();
            // 设置logo，发送消息到会话列表的icon、显示logo
            mediaLink.thumbUrl = "http://m.sharehost.example/html/images/logo.png";
            // 设置webPageUrl，消息跳转到h5页面时会使用到
            mediaLink.webpageUrl = qqShareUrl;
            // 设置消息的title、显示title
            mediaLink.title = mContext.getString(R.string.app_name_cloudcubic);
            // 设置消息的description、显示description
            mediaLink.description = qqContent;
            // 设置包名
            mediaLink.appPkg = mContext.getPackageName();
            // 设置应用的名字
            mediaLink.appName = mContext.getString(mContext.getApplicationInfo().labelRes);
            // 设置企业corp id
            mediaLink.appId = Config.QW_APPID;
            // 设置应用agent id
            mediaLink.agentId = Config.QW_AGENTID;
            // This path uses the SDK handle registered in the constructor; the message title is
            // the app-name string, not qqTitle.
            iwwapi.sendMessage(mediaLink);
        }
    }

    /**
     * 分享图片到企业微信
     */
    private void mShareImage(Context mContext, Uri uri) {
        // The field of the same name is shadowed by the parameter, so the context passed in is the
        // one that starts the chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.setPackage("com.tencent.wework");
        // The image is attached as a stream URI, so the receiving app must be able to read that
        // URI.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        mContext.startActivity(Intent.createChooser(intent, qqTitle));
    }

    /**
     * 多张图片分享到企业微信
     */
    private void sendMoreImage(Context mContext, ArrayList<Uri> imageUris) {
        // Sends several image URIs at once to WeCom through a multiple-send intent, under a
        // chooser titled qqTitle.
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setPackage("com.tencent.wework");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("image/jpeg");
        mContext.startActivity(Intent.createChooser(intent, qqTitle));
    }
}
