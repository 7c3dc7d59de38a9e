/*
 * Helpers for the login flow: collecting device details for the login request, saving the session,
 * signing in to the Tencent IM service and closing the login screens. loginSuccess parses the
 * server reply and, on status 200, may call setLoginInfoSava, then stores the mobile number,
 * broadcasts a refresh and calls loginSuccessMain. loginSuccessMain resets the tab flags in Utils,
 * opens or returns to the main screen and ends with finishLoginActivity. setLoginInfoSava commits
 * token, user and hashed password to SharedPreferences before the IM login, and a successful IM
 * login starts the chained sendMessage calls.
 */
package com.mobile.cloudcubic.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.home.ipmobile.MobileConstants;
import com.mobile.cloudcubic.im.news.bean.UserInfo;
import com.mobile.cloudcubic.im.news.signature.GenerateTestUserSig;
import com.mobile.cloudcubic.im.news.util.TUIUtils;
import com.mobile.cloudcubic.login.activity.DecorateHomeViewActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.login.activity.DecorateRegisterActivity;
import com.mobile.cloudcubic.login.activity.InputCodeActivity;
import com.mobile.cloudcubic.login.activity.InputCompanyInfoActivity;
import com.mobile.cloudcubic.login.activity.InputNewsPassWordActivity;
import com.mobile.cloudcubic.login.activity.InputPassWordActivity;
import com.mobile.cloudcubic.login.activity.InputUserNameActivity;
import com.mobile.cloudcubic.login.activity.SelectUseAreaActivity;
import com.mobile.cloudcubic.login.activity.SelectUseIdentityActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.TxtFileReadAndSave;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.wxapi.JsonResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import java.util.HashMap;
import java.util.Map;

public class LoginUtils {
    /**
     * 读取手机语言版本与手机版本号
     *
     * @return
     */
    public static Map<String, String> getLoginFromModel(Context context) {
        // Builds the device fields sent with a login request; values that fail to load are left
        // empty or left out rather than stopping the login.
        Map<String, String> map = new HashMap<>();
        String packName = context.getPackageName();
        String appVersionName = "";
        String sysVesion = "";
        try {
            appVersionName = context.getPackageManager().getPackageInfo(packName, 0).versionName;
            // If getPackageInfo throws, both the app version and the system version stay empty
            // strings.
            sysVesion = "Android版本号：" + android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String nwePhoneName = Build.BRAND + "-" + Build.MODEL;
        // There is no separator before the system part, so the value reads like
        // Android:<versionName>,<brand>-<model>Android版本号：<release>.
        map.put("PhoneVersion", "Android:" + appVersionName + "," + nwePhoneName + sysVesion);
        map.put("phoneName", nwePhoneName);
        try {
            // The context is cast to Activity; a non-Activity context throws ClassCastException,
            // which is caught, so phoneMachineCode is simply not added.
            map.put("phoneMachineCode", SharePreferencesUtils.getBasePreferencesStr((Activity) context, "Android_ID"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the part of the package name after the com.mobile. prefix is sent.
        map.put("packname", ProjectDisUtils.getPackName().replace("com.mobile.", ""));
        return map;
    }

    /**
     * 登录后保存信息
     *
     * @param activity
     * @param erpusername 用户名
     * @param token       token
     * @param userSig     userSig 为空时本地生成
     */
    public static void setLoginInfoSava(Context activity, String erpusername, String token, String userSig) {
        SharedPreferences sharedPreferences = null;
        // If the cloudcubic preferences cannot be opened, it falls back to the Cloudcubic_IPMobile
        // file on the application context; if that fails too, nothing is saved and no IM login
        // happens.
        try {
            sharedPreferences = activity.getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
        } catch (Exception e) {
            try {
                sharedPreferences = MyApp.getContextObject().getSharedPreferences("Cloudcubic_IPMobile", Context.MODE_PRIVATE);
            } catch (Exception e1) {
                return;
            }
        }
        if (sharedPreferences == null) return;
        String userPwd = sharedPreferences.getString("userpwd", ""), md5Pwd = "", loginType = sharedPreferences.getString("loginType", "");
        // Picks which stored secret to hash. With no loginType it uses the stored password, or the
        // cloudCode when there is no password. With loginType pwd it uses the password, with code
        // it uses the cloudCode, and any other type leaves the hash empty.
        if (TextUtils.isEmpty(loginType)) {
            if (TextUtils.isEmpty(userPwd)) {
                String cloudCode = sharedPreferences.getString("cloudCode", "");
                if (!TextUtils.isEmpty(cloudCode))
                    md5Pwd = MobileConstants.getMd5Value(cloudCode);
            } else {
                md5Pwd = MobileConstants.getMd5Value(userPwd);
            }
        } else {
            if (loginType.equals("pwd")) {
                md5Pwd = MobileConstants.getMd5Value(userPwd);
            } else if (loginType.equals("code")) {
                md5Pwd = MobileConstants.getMd5Value(sharedPreferences.getString("cloudCode", ""));
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("erpusername", erpusername);
        editor.putString("username", erpusername);
        editor.putString("token", token);
        editor.putString("userSig", userSig);
        editor.putString("host", Utils.host);
        // The hash is stored only when one was produced, under the user name plus md5, e.g.
        // user1md5, and upper-cased.
        if (!TextUtils.isEmpty(md5Pwd)) {
            editor.putString(erpusername + "md5", md5Pwd.toUpperCase());
        }
        // commit writes synchronously, so the token and user are on disk before the IM login below
        // starts.
        editor.commit();
        // The IM login is skipped entirely when Utils.getNoConnectRongHost() is true.
        if (!Utils.getNoConnectRongHost()) {
            UserInfo.getInstance().setUserId(erpusername);//用户id
            if (TextUtils.isEmpty(userSig))
                userSig = GenerateTestUserSig.genTestUserSig(erpusername);
            UserInfo.getInstance().setUserSig(userSig);//用于鉴权的签名
            // The IM login runs asynchronously; a failure is only logged, and the saved
            // preferences are kept either way.
            TUILogin.login(MyApp.getContextObject(), MyApp.instance().getSdkAppId(), erpusername, userSig, TUIUtils.getLoginConfig(), new TUICallback() {
                @Override
                public void onError(int i, String s) {
                    Log.d("LoginIn", "" + s);
                }

                @Override
                public void onSuccess() {
                    // After a successful IM login it starts the sendMessage chain at step 0 and
                    // registers for push.
                    sendMessage(0);
                    MyApp.instance().registerPushManually();
                }
            });
        }
    }

    /**
     * Sends one fixed text to one fixed user ID per step, and each success triggers the next step,
     * so the messages go out in order 0, 1, 2, 3. Any failure stops the chain silently, and a
     * position outside 0 to 3 sends nothing.
     */
    public static void sendMessage(int position) {
        if (position == 0) {
            V2TIMManager.getInstance().sendC2CTextMessage("实时推送客户跟进所有动态", "10048", new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    sendMessage(1);
                }

                @Override
                public void onError(int code, String desc) {
                }

            });
        } else if (position == 1) {
            V2TIMManager.getInstance().sendC2CTextMessage("实时推送设计阶段项目所有动态", "10031", new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    sendMessage(2);
                }

                @Override
                public void onError(int code, String desc) {
                }

            });
        } else if (position == 2) {
            V2TIMManager.getInstance().sendC2CTextMessage("实时推送工程阶段项目所有动态", "10020", new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    sendMessage(3);
                }

                @Override
                public void onError(int code, String desc) {
                }

            });
        } else if (position == 3) {
            V2TIMManager.getInstance().sendC2CTextMessage("快速查看每日进度计划", "10032", new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                }

                @Override
                public void onError(int code, String desc) {
                }

            });
        }
    }

    /**
     * 登录成功后设置主界面
     */
    public static void loginSuccessMain(Activity mContext) {
        // Resets every main-tab flag to 1 and clears the third-party login fields before the main
        // screen is shown.
        Utils.MAIN_HOME = 1;
        Utils.MAIN_NEWS = 1;
        Utils.MAIN_HION = 1;
        Utils.MAIN_IM = 1;
        Utils.MAIN_USER = 1;
        Utils.MAIN_DIARY = 1;
        Utils.loginError = 0;
        Utils.open_id = "";
        Utils.access_token = "";
        Utils.nick_name = "";
        // Pack type 13 also meets the next condition (greater than 4); both branches start the
        // main screen, finish this activity and close the login screens.
        if (ProjectDisUtils.getAppPackType() == 13) {
            ProjectDisUtils.startIntentMain(mContext);
            mContext.overridePendingTransition(0, 0);
            mContext.finish();
            finishLoginActivity();
        } else if (ProjectDisUtils.getAppPackType() == 1 || ProjectDisUtils.getAppPackType() > 4) {
            ProjectDisUtils.startIntentMain(mContext);
            mContext.overridePendingTransition(0, 0);
            mContext.finish();
            finishLoginActivity();
        } else {
            // New_Im is cleared here so it is used only once; the existing MainActivity is removed
            // and a fresh main screen is started.
            if (Utils.New_Im) {
                Utils.New_Im = false;
                SysApplication.getInstance().removeActivity(MainActivity.class);
                ProjectDisUtils.startIntentMain(mContext);
                mContext.overridePendingTransition(0, 0);
                mContext.finish();
                finishLoginActivity();
            } else {
                // Otherwise only the login screens are finished, so the user returns to the
                // activity already below them.
                mContext.finish();
                mContext.overridePendingTransition(0, 0);
                finishLoginActivity();
            }
        }
    }

    /**
     * 登录成功
     *
     * @param mContext
     * @param respStr  返回值
     * @param LoginOK  登录类型，为2时保存登录信息
     */
    public static void loginSuccess(Activity mContext, String respStr, int LoginOK, String userName) {
        // A reply with status 501 offers to open registration, any other status except 200 shows
        // the server message, and only 200 goes on to the login steps.
        JSONObject jsonObject = Utils.jsonIsTrue(respStr);
        if (jsonObject.getIntValue("status") == 501) {
            new AlertDialog(mContext).builder()
                    .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                    .setMsg(jsonObject.getString("msg") + "，是否现在去注册").setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        // Cancel only closes the dialog; the user stays on the login screen.
                        @Override
                        public void onClick(View arg0) {

                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, DecorateRegisterActivity.class));
                }
            }).show();
        } else if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(mContext, jsonObject.getString("msg"));
        } else {
            // The reply is parsed a second time into JsonResult to read token, userSig and msg.
            JsonResult ues = JSON.parseObject(respStr, JsonResult.class);
            if (ues.status == 200) {
                // Only LoginOK 2 saves the session and runs the IM login; other values still store
                // the mobile number and open the main screen.
                if (LoginOK == 2) {
                    setLoginInfoSava(mContext, userName, ues.token, ues.userSig);
                }
                // Failures while storing the mobile number are caught so they cannot block the
                // move to the main screen.
                try {
                    Utils.usermobile = userName;
                    TxtFileReadAndSave.saveMobile(mContext, userName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sends one broadcast naming two actions, RongCloud.get and Organization, before
                // the main screen is set up.
                BRConstants.sendBroadcastActivity(mContext, new String[]{"RongCloud.get", "Organization"});
                loginSuccessMain(mContext);
            } else {
                DialogBox.alert(mContext, ues.msg);
            }
        }
    }

    public static void loginInit() {
        // Resets the same tab flags as loginSuccessMain except MAIN_DIARY, and clears the host by
        // setting it to an empty string.
        Utils.MAIN_HOME = 1;
        Utils.MAIN_NEWS = 1;
        Utils.MAIN_HION = 1;
        Utils.MAIN_IM = 1;
        Utils.MAIN_USER = 1;
        Utils.sethost("");
    }

    /**
     * 删除登录页面的activity
     */
    public static void finishLoginActivity() {
        // Asks SysApplication to remove each login and registration screen class in turn, so none
        // of them remain after login.
        SysApplication.getInstance().removeActivity(DecorateHomeViewActivity.class);
        SysApplication.getInstance().removeActivity(DecorateLoginActivity.class);
        SysApplication.getInstance().removeActivity(DecorateRegisterActivity.class);
        SysApplication.getInstance().removeActivity(InputCodeActivity.class);
        SysApplication.getInstance().removeActivity(InputCompanyInfoActivity.class);
        SysApplication.getInstance().removeActivity(InputNewsPassWordActivity.class);
        SysApplication.getInstance().removeActivity(InputPassWordActivity.class);
        SysApplication.getInstance().removeActivity(InputUserNameActivity.class);
        SysApplication.getInstance().removeActivity(SelectUseAreaActivity.class);
        SysApplication.getInstance().removeActivity(SelectUseIdentityActivity.class);
    }
}
