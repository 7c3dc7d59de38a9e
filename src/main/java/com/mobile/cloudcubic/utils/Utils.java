package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.assist.AESEncryptor;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;

import io.rong.imkit.RongIM;

/**
 * 全局工具：服务器地址、登录用户信息、权限/自定义名称存储、数值转换、尺寸换算、常用界面辅助
 */
public class Utils {

    /******************************** 服务器地址 ***********************************/
    /**
     * 默认服务器域名后缀（可由基础数据"hostSuffix"覆盖），主站为 http://m.后缀，文件站为 http://f.后缀
     */
    public static final String DEFAULT_HOST_SUFFIX = "appserver.example";
    public static String hostSuffix = DEFAULT_HOST_SUFFIX;
    /**
     * 当前请求的服务器地址
     */
    public static String host = "";
    /**
     * 文件（图片）服务器地址
     */
    public static String FileHost = "";
    /**
     * 是否使用自定义域名（"cloudiomain"设置中的isdio）
     */
    public static boolean isDispose = false;
    /**
     * 服务器文件地址的标识：带此标识的为已在服务器上的文件
     */
    public static String mIncluteDomain = "https://";
    /**
     * 接口（core）服务器地址及其获取时间
     */
    public static String mCoreHost = "";
    public static long mCoreTime = 0;
    /**
     * 全景服务器地址
     */
    public static String mVRHost = "";
    /**
     * 接口请求出错标记
     */
    public static int isCore = 0;
    public static String cookies = "";
    public static String newCookies = "";

    /******************************** 用户信息 ***********************************/
    public static String usermobile = "";
    public static String mUserMobileEncryption = "";
    public static String cloud_token = "";
    public static String versionname = "";
    public static int versioncode = 0;
    /**
     * 登录错误标记：0 正常，其他值为各类登录失败
     */
    public static int loginError = 0;
    public static boolean New_Im = false;
    public static boolean Toupdate = false;
    public static boolean initBolean = false;
    public static boolean BTnooean = true;
    /**
     * 微信登录
     */
    public static String open_id = "";
    public static String access_token = "";
    public static String nick_name = "";

    /******************************** 页面刷新标记 ***********************************/
    public static int MAIN_HOME = 1;
    public static int MAIN_NEWS = 1;
    public static int MAIN_HION = 1;
    public static int MAIN_IM = 1;
    public static int MAIN_USER = 1;
    public static int MAIN_DIARY = 1;
    public static int ISDISCIP = 0;
    public static int ISHOMEMODULAR = 0;
    public static int ISHOUSERE = 0;
    public static int ISSEARCH = 0;
    public static int KNOW_LEDGE = 0;
    public static int PROJECT_LEDGE = 0;
    public static int SIGN_QIANLI = 0;
    public static int DECO_COMPANY = 0;
    public static int cloudreg = 0;
    public static int TOTALCOUNT = 0;
    /**
     * 抽奖结果
     */
    public static String jp = "";
    public static int result = 0;
    /**
     * 图片浏览共用的图片
     */
    public static Bitmap bit;

    /**
     * 会话中发送位置时等待地图页面返回位置的回调
     */
    public static RongIM.LocationProvider.LocationCallback mLastLocationCallback;

    public static DecimalFormat df = new DecimalFormat("0.00");
    public static DecimalFormat mPlanDf = new DecimalFormat("#,##0.00");

    private static final String USER_PREFERENCES = "cloudcubic";

    /**
     * 设置服务器地址：自定义域名优先；否则使用该账号登录时保存的地址；都没有时为默认地址
     *
     * @param username 登录账号，空为未登录
     */
    public static void sethost(String username) {
        String newHost = "";
        Context context = MyApp.getContextObject();
        if (context != null) {
            SharedPreferences dio = context.getSharedPreferences("cloudiomain", Context.MODE_PRIVATE);
            isDispose = dio.getBoolean("isdio", false);
            if (isDispose) {
                newHost = dio.getString("diomain", "");
            }
            if (TextUtils.isEmpty(newHost) && !TextUtils.isEmpty(username)) {
                SharedPreferences user = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
                if (username.equals(user.getString("username", "")) || username.equals(user.getString("erpusername", ""))) {
                    newHost = user.getString("host", "");
                }
            }
        }
        if (TextUtils.isEmpty(newHost)) {
            newHost = "http://m." + (TextUtils.isEmpty(hostSuffix) ? DEFAULT_HOST_SUFFIX : hostSuffix);
        }
        if (newHost.endsWith("/")) {
            newHost = newHost.substring(0, newHost.length() - 1);
        }
        host = newHost;
        FileHost = isDispose ? newHost : newHost.replace("://m.", "://f.");
    }

    public static String getHost() {
        if (TextUtils.isEmpty(host)) {
            sethost("");
        }
        return host;
    }

    /**
     * 上传服务器地址（调用处将m换成f）
     */
    public static String getUploadHost() {
        return getHost();
    }

    /**
     * 接口服务器地址：自定义域名时为当前服务器，否则为获取到的core地址
     */
    public static String getNewHost(int type) {
        if (!isDispose && !TextUtils.isEmpty(mCoreHost)) {
            return mCoreHost;
        }
        return getHost();
    }

    /**
     * 全景服务器地址
     */
    public static String getVRHost() {
        if (!isDispose && !TextUtils.isEmpty(mVRHost)) {
            return mVRHost;
        }
        return getHost();
    }

    /**
     * 是否为局域网/本机服务器
     */
    public static boolean getIsLocalHost() {
        String h = getHost();
        return h.contains("192.168.") || h.contains("127.0.0.1") || h.contains("localhost") || h.contains("appdev");
    }

    /**
     * 局域网服务器不连接即时通讯
     */
    public static boolean getNoConnectRongHost() {
        return getHost().contains("192.168.");
    }

    /**
     * 请求超时时间（秒），上传类请求更长
     */
    public static int getConnectTimeout(String url) {
        if (url != null && url.toLowerCase().contains("upload")) {
            return 120;
        }
        return 30;
    }

    /**
     * 在地址上附加版本参数
     */
    public static String getVersionName(String url) {
        if (url == null) {
            url = "";
        }
        return url + (url.contains("?") ? "&" : "?") + "appVersion=" + versionname + "&appType=android";
    }

    /**
     * 图片/文件的完整地址
     */
    public static String getImageFileUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        path = path.trim();
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (TextUtils.isEmpty(FileHost)) {
            getHost();
        }
        return FileHost + (path.startsWith("/") ? path : "/" + path);
    }

    /**
     * 是否为服务器上的文件地址（带域名）
     */
    public static boolean mIncluteDomainUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * 是否为服务器上的图片（已上传，不需要再上传）
     */
    public static boolean isImageFileUrl(String url) {
        return mIncluteDomainUrl(url);
    }

    /******************************** 登录用户 ***********************************/

    /**
     * 当前登录账号，未登录为空
     */
    public static String getUsername(Context context) {
        if (context == null) {
            return "";
        }
        String username = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getString("username", "");
        if (TextUtils.isEmpty(username)) {
            return "";
        }
        try {
            String dec = AESEncryptor.decrypt("56465465", username);
            if (!TextUtils.isEmpty(dec)) {
                return dec;
            }
        } catch (Exception e) {
            // 未加密保存的账号
        }
        return username;
    }

    /**
     * 是否已登录
     */
    public static boolean isUser(Context context) {
        return !TextUtils.isEmpty(getUsername(context));
    }

    /**
     * 接口请求的身份令牌
     */
    public static String getToken() {
        if (TextUtils.isEmpty(cloud_token) && MyApp.getContextObject() != null) {
            cloud_token = SharePreferencesUtils.getBasePreferencesStr(MyApp.getContextObject(), "cloud_token");
        }
        return cloud_token == null ? "" : cloud_token;
    }

    /**
     * 清除登录信息（账号、密码、令牌、cookies）
     */
    public static void clearUserInfo(Context context) {
        usermobile = "";
        cloud_token = "";
        cookies = "";
        newCookies = "";
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.remove("username");
        editor.remove("erpusername");
        editor.remove("userpwd");
        editor.remove("token");
        editor.remove("userSig");
        editor.remove("loginType");
        editor.remove("openid");
        editor.commit();
        context.getSharedPreferences("cookie_cloudcubic", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("cookie_cloudcubic_incidental", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE).edit().clear().commit();
        SharePreferencesUtils.setBasePreferencesStr(context, "cloud_token", "");
    }

    /**
     * 未登录时进入登录页
     *
     * @return 已登录返回true
     */
    public static boolean setGoLogin(Context context) {
        if (isUser(context)) {
            return true;
        }
        context.startActivity(new android.content.Intent(context, DecorateLoginActivity.class));
        return false;
    }

    /**
     * 登录用户的其他信息（"cloudcubic"中保存的值）
     */
    public static String getCustomerUserInfo(Context context, String key) {
        if ("username".equals(key)) {
            return getUsername(context);
        }
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 权限标记（值为1时为true）
     */
    public static boolean getPermission(Context context, String key) {
        return SharePreferencesUtils.getBasePreferencesInteger(context, key) == 1;
    }

    public static void setPermission(Context context, String key, int value) {
        SharePreferencesUtils.setBasePreferencesInteger(context, key, value);
    }

    /**
     * IP电话等开通标记
     */
    public static int getIPMobile(Context context, String key) {
        return SharePreferencesUtils.getBasePreferencesInteger(context, key);
    }

    public static void setIPMobile(Context context, String key, int value) {
        SharePreferencesUtils.setBasePreferencesInteger(context, key, value);
    }

    /**
     * 保存当前流程id与名称
     */
    public static void setChildProcess(Context context, String idKey, int id, String nameKey, String name) {
        SharePreferencesUtils.setBasePreferencesInteger(context, idKey, id);
        SharePreferencesUtils.setBasePreferencesStr(context, nameKey, name);
    }

    /**
     * 保存公司自定义的角色名称
     */
    public static void setCustomName(Context context, String[] names, String[] values) {
        for (int i = 0; i < names.length && i < values.length; i++) {
            SharePreferencesUtils.setBasePreferencesStr(context, names[i], values[i] == null ? "" : values[i]);
        }
    }

    /**
     * 公司自定义的角色名称，没有设置时为默认名称
     */
    public static String getCustomName(Context context, String key) {
        String name = SharePreferencesUtils.getBasePreferencesStr(context, key);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        switch (key) {
            case "custom_params_clerkStr":
                return "业务员";
            case "custom_params_designStr":
                return "设计师";
            case "custom_params_gcStr":
                return "工长";
            case "custom_params_jlStr":
                return "监理";
            case "custom_params_serviceStr":
                return "客服";
            case "custom_params_exStr":
                return "外联";
            case "custom_params_clerkManagerStr":
                return "业务经理";
            case "custom_params_designManagerStr":
                return "设计经理";
            case "custom_params_serviceManagerStr":
                return "客服经理";
            case "custom_params_gcManagerStr":
                return "工程经理";
            case "custom_params_materialsStr":
                return "材料员";
            case "custom_params_budget":
                return "预算员";
            default:
                return "";
        }
    }

    /**
     * 客服电话（清单 meta-data "SERVICE_PHONE"）
     */
    public static String getServicePhoneNumber() {
        Context context = MyApp.getContextObject();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get("SERVICE_PHONE") != null) {
                return String.valueOf(meta.get("SERVICE_PHONE"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getServicePhoneNumberName() {
        return "客服电话：" + getServicePhoneNumber();
    }

    /******************************** 数据转换 ***********************************/

    /**
     * 解析JSON，失败时返回只含 status=500 与 msg 的对象
     */
    public static JSONObject jsonIsTrue(String json) {
        JSONObject obj = null;
        try {
            obj = JSON.parseObject(json);
        } catch (Exception e) {
            obj = null;
        }
        if (obj == null) {
            obj = new JSONObject();
            obj.put("status", 500);
            obj.put("msg", "数据解析出现错误，请联系客服");
        }
        return obj;
    }

    public static double setDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim().replace(",", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    public static int setInteger(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (Exception e1) {
                return 0;
            }
        }
    }

    public static float setFloat(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 判断参数值类型：非整数返回-20；大于0的整数返回-10；其他返回其数值
     */
    public static int setStringInteger(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            int number = Integer.parseInt(value.trim());
            return number > 0 ? -10 : number;
        } catch (Exception e) {
            return -20;
        }
    }

    /**
     * 去掉小数末尾的0，如 2.50 -> 2.5，3.0 -> 3
     */
    public static String setExcludeZero(double value) {
        String str = new java.math.BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
        return str.equals("-0") ? "0" : str;
    }

    /**
     * null转为空字符串
     */
    public static String setEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String isContentNull(String value) {
        return value == null || value.equals("null") ? "" : value;
    }

    /**
     * 以HTML显示内容
     */
    public static Spanned isContentHtml(String content) {
        return Html.fromHtml(isContentNull(content));
    }

    /**
     * 灰色标题加内容
     */
    public static Spanned setTitleContentHtml(String title, String content) {
        return Html.fromHtml("<font color='#999999'>" + isContentNull(title) + "</font>" + isContentNull(content));
    }

    public static boolean isInteger(String value) {
        return !TextUtils.isEmpty(value) && value.matches("^-?\\d+$");
    }

    /**
     * 内容为空时提示
     *
     * @return 不为空返回true
     */
    public static boolean emptyShowMsg(String value, Context context, String msg) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim())) {
            ToastUtils.showShortToast(context, msg);
            return false;
        }
        return true;
    }

    /**
     * 新建录入项
     */
    public static CustomAttrs setInputDataAdd(String name, String hint, String keyName, int type, int isShow, int isRequired) {
        CustomAttrs attrs = new CustomAttrs();
        attrs.name = name;
        attrs.inputHint = hint;
        attrs.keyName = keyName;
        attrs.type = type;
        attrs.isShow = isShow;
        attrs.isRequired = isRequired;
        attrs.inputStr = "";
        return attrs;
    }

    /**
     * 编辑录入项（带原值）
     */
    public static CustomAttrs setInputDataEdit(String name, String hint, String keyName, int type, int isShow, int isRequired,
                                               String typeName, int choiseId, String value) {
        CustomAttrs attrs = setInputDataAdd(name, hint, keyName, type, isShow, isRequired);
        attrs.auStr = typeName;
        attrs.choiseId = choiseId;
        attrs.inputStr = value == null ? "" : value;
        return attrs;
    }

    /******************************** 尺寸 ***********************************/

    /**
     * 按屏幕宽度的比例得到尺寸
     */
    public static int getUISize(Context context, double ratio) {
        return (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, int dpValue) {
        return dip2px(context, dpValue);
    }

    public static float getTextWidth(Paint paint, String text) {
        return text == null ? 0 : paint.measureText(text);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 4.4以上透明状态栏时的状态栏高度（dp）
     */
    public static int getStatusBarHeight4_4(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        return (int) (getStatusBarHeight(context) / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 透明状态栏时，将占位控件的高度设为状态栏高度
     */
    public static void initAfterSetContentView(Activity activity, View statusView) {
        if (activity == null || statusView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = statusView.getLayoutParams();
        int height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? getStatusBarHeight(activity) : 0;
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        statusView.setLayoutParams(lp);
    }

    public static int getSDKVersionNumber() {
        return Build.VERSION.SDK_INT;
    }

    /******************************** 界面 ***********************************/

    public static void setEditCursorLast(EditText editText) {
        if (editText != null && editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * 禁止输入空格
     */
    public static void setEditTextInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source != null && source.toString().contains(" ")) {
                    return source.toString().replace(" ", "");
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 复制到剪贴板
     */
    public static void copy(String content, Context context) {
        copy(context, content);
    }

    public static void copy(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", content == null ? "" : content));
            ToastUtils.showShortToast(context, "已复制");
        }
    }

    /******************************** 图片 ***********************************/

    /**
     * 以省内存的方式读取本地图片资源
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载网络图片（在子线程中调用）
     */
    public static Bitmap getbitmap(String imageUri) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(imageUri);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 回收控件上的图片
     */
    public static void ImageViewRecycle(ImageView[] imageViews) {
        if (imageViews == null) {
            return;
        }
        for (ImageView imageView : imageViews) {
            if (imageView == null) {
                continue;
            }
            Drawable drawable = imageView.getDrawable();
            imageView.setImageDrawable(null);
            if (drawable instanceof BitmapDrawable) {
                BitmapRecycle(((BitmapDrawable) drawable).getBitmap());
            }
        }
    }

    public static void BitmapRecycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /******************************** 文件 ***********************************/

    public static void setLastLocationCallback(RongIM.LocationProvider.LocationCallback callback) {
        mLastLocationCallback = callback;
    }

    /**
     * 读取保存的首页模块（"cloudeemodular"+账号+".txt"），没有时返回null
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<HomeModular> loadee(Context context, String username) {
        if (context == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), "cloudeemodular" + username + ".txt");
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            return (ArrayList<HomeModular>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean fileIsExists(String path) {
        try {
            return !TextUtils.isEmpty(path) && new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 文件大小（字节）
     */
    public static long getFileSumSize(String path) {
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }

    /**
     * 删除目录及其中所有文件
     */
    public static void deleteAllFiles(File root) {
        if (root == null || !root.exists()) {
            return;
        }
        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                }
                f.delete();
            }
        }
    }

    /**
     * 存储根目录
     */
    public static String getSDRootPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File dir = context.getExternalFilesDir(null);
            if (dir != null) {
                return dir.getAbsolutePath();
            }
            return context.getFilesDir().getAbsolutePath();
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 应用专属的保存目录（Android 10及以上）
     */
    public static File getSaveFile(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /******************************** 设备与网络 ***********************************/

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 设备标识：首次生成后保存在基础数据中
     */
    public static String getDeviceId(Context context) {
        String id = SharePreferencesUtils.getBasePreferencesStr(context, "Device_ID");
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId(context);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            SharePreferencesUtils.setBasePreferencesStr(context, "Device_ID", id);
        }
        return id;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 是否设置了网络代理
     */
    public static boolean isWifiProxy(Context context) {
        String proxyAddress = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        int proxyPort = -1;
        try {
            proxyPort = Integer.parseInt(portStr != null ? portStr : "-1");
        } catch (NumberFormatException e) {
            proxyPort = -1;
        }
        return !TextUtils.isEmpty(proxyAddress) && proxyPort != -1;
    }

    /**
     * 是否安装了某应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        return api != null && api.isWXAppInstalled();
    }
}
