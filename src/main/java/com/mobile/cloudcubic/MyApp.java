package com.mobile.cloudcubic;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.qiniu.android.storage.Configuration;
import com.videogo.openapi.EZOpenSDK;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

import io.rong.imkit.CustomerImagePlugin;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.SmallVideoPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 应用入口（清单 android:name）：保存全局Context，初始化地图SDK，同意协议后初始化即时通讯
 */
public class MyApp extends Application {

    private static MyApp mInstance;
    private static Context mContext;

    /**
     * 应用状态：-1 进程被恢复但未经过启动页；1 已从启动页正常启动
     */
    public static int mAppState = -1;
    /**
     * 地图SDK初始化失败时的错误信息
     */
    public static String printBDMapHint = "";
    /**
     * 七牛上传配置（首次上传时创建）
     */
    public static Configuration config;

    /**
     * 萤石摄像头SDK的AppKey
     */
    private String mEzAppKey = "";
    /**
     * 即时通讯是否已初始化（同意注册协议和隐私政策后）
     */
    private boolean mInitIM = false;
    /**
     * 悬浮窗参数
     */
    private WindowManager.LayoutParams mywmParams = new WindowManager.LayoutParams();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = getApplicationContext();
        // 图片加载（SimpleDraweeView）
        try {
            Fresco.initialize(this);
        } catch (Throwable e) {
            Log.e("MyApp", "fresco init: " + e);
        }
        // 图片加载（ImageLoader）
        ImagerLoaderUtil.getInstance(this);
        // 地图SDK
        try {
            SDKInitializer.initialize(this);
        } catch (Throwable e) {
            printBDMapHint = e.getMessage() == null ? e.toString() : e.getMessage();
            Log.e("MyApp", "map init: " + printBDMapHint);
        }
        // 已同意注册协议和隐私政策时直接初始化即时通讯
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "RegistrationAgreement") == 1) {
            setInitIM();
        }
    }

    public static Context getContextObject() {
        return mContext;
    }

    public static MyApp instance() {
        return mInstance;
    }

    /**
     * 即时通讯 SDKAppID，读取清单 meta-data "IM_SDK_APP_ID"，没有配置时为0
     */
    public int getSdkAppId() {
        Object value = getMetaData("IM_SDK_APP_ID");
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 初始化即时通讯（同意隐私政策之后调用）
     */
    public void setInitIM() {
        if (mInitIM) {
            return;
        }
        mInitIM = true;
        // 会话输入栏的插件：多图发送、小视频
        RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule() {
            @Override
            public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
                List<IPluginModule> plugins = super.getPluginModules(conversationType);
                plugins.add(new CustomerImagePlugin());
                plugins.add(new SmallVideoPlugin());
                return plugins;
            }
        });
    }

    /**
     * 登录即时通讯成功后注册推送
     */
    public void registerPushManually() {
        Object apiKey = getMetaData("api_key");
        PushManager.startWork(this, 0, apiKey == null ? "" : String.valueOf(apiKey));
    }

    /**
     * 设置萤石摄像头SDK的AppKey
     */
    public void initialize(String appKey) {
        if (!TextUtils.isEmpty(appKey)) {
            mEzAppKey = appKey;
        }
    }

    /**
     * 萤石摄像头SDK
     */
    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    public WindowManager.LayoutParams getMywmParams() {
        return mywmParams;
    }

    private Object getMetaData(String key) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.get(key);
        } catch (Exception e) {
            return null;
        }
    }
}
