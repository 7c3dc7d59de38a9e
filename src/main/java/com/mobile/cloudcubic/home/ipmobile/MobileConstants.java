/*
 * Builds signed, RC4-encrypted request payloads for a dial-back service, sends them, and also
 * triggers click-to-call requests against the app's own host. Each *Parame method does the same
 * steps. It refreshes the app version, forms a key-sorted key=value string that includes
 * platformKey, and MD5-hashes that string into a sign field. It then embeds the sign in a
 * hand-built JSON string and encrypts the whole text with platformKey. main and mainDial POST such
 * a payload, decrypt the reply with the same key and, when asked, save the returned token and uid
 * to the "cloudcubic" preferences. callDial and mainDial store the context and a main-looper
 * handler in shared fields that onSuccess and onFailure later use, so one of them must run before
 * any callback reaches this object.
 */
package com.mobile.cloudcubic.home.ipmobile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.apache.commons.io.IOUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.VsRc4;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Singleton that also acts as its own network listener for request code 732, which callDial sends.
 */
public class MobileConstants implements HttpManagerIn {
    /**
     * Created lazily by getInstance; it is public, so it can also be read directly.
     */
    public static MobileConstants mInstance;
    /**
     * Static and overwritten by every callDial and mainDial call, so toasts and the loading
     * overlay target the context passed most recently.
     */
    private static Context mContext;
    /**
     * Sent as app_id in every payload and included in every signature string.
     */
    private String app_id = "your_app_id";
    /**
     * Used only as the RC4 key that encrypts pwd before it goes into the register and login
     * payloads and their signatures.
     */
    private String passwordKey = "your_password_key";
    /**
     * Has three roles: the key= entry in every signature string, the RC4 key for outgoing
     * payloads, and the RC4 key for decrypting replies in main and mainDial.
     */
    private String platformKey = "your_platform_key";
    /**
     * Fallback version string; each *Parame method overwrites it with the installed package's
     * versionName and keeps the previous value if the lookup fails.
     */
    private String vCode = "3.8.5";
    private String pwd = "your_password";
    /**
     * Sent without encryption as card_pwd, both in the recharge payload and in its signature.
     */
    private String cardpwd = "your_card_password";
    /**
     * Created on the main looper by callDial and mainDial; it stays null until one of them runs,
     * and onSuccess and onFailure depend on it.
     */
    private Handler handler;

    /**
     * The outer check skips locking once the instance exists; the inner check stops a thread that
     * waited on the lock from creating a second instance.
     */
    public static MobileConstants getInstance() {
        if (mInstance == null) {
            synchronized (MobileConstants.class) {
                if (mInstance == null) {
                    mInstance = new MobileConstants();
                }
            }
        }
        return mInstance;
    }

    /**
     * 打电话
     *
     * @param context
     * @param strToTela  - 呼叫方的手机号码
     * @param strToTelb  - 被呼叫方的手机号码
     */
    public void call(Context context, String strToTela, String strToTelb) {
        // Posts both numbers to the host's onclickcall action. The reply goes to the context under
        // request code 5481, so the context must implement HttpManagerIn or the cast throws
        // ClassCastException.
        HttpClientManager httpClientManager = HttpClientManager.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("strToTela", strToTela);
        map.put("strToTelb", strToTelb);
        httpClientManager.volleyRequest_POST(Utils.getHost() + "/mobileHandle/myproject/mobileflowup.ashx?action=onclickcall", 5481, map, (HttpManagerIn) context);
    }

    /**
     * 打电话
     *
     * @param context
     * @param strToTela  - 呼叫方的手机号码
     * @param strToTelb  - 被呼叫方的手机号码
     * @param projectId  - 项目id
     */
    public void call(Context context, String strToTela, String strToTelb, int projectId) {
        HttpClientManager httpClientManager = HttpClientManager.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("strToTela", strToTela);
        map.put("strToTelb", strToTelb);
        // Same request as the two-number overload, plus projectId as a decimal string (42 becomes
        // "42").
        map.put("projectId", projectId + "");
        httpClientManager.volleyRequest_POST(Utils.getHost() + "/mobileHandle/myproject/mobileflowup.ashx?action=onclickcall", 5481, map, (HttpManagerIn) context);
    }

    /**
     * 打电话
     *
     * @param context
     * @param strToTela  - 呼叫方的手机号码
     * @param strToTelb  - 被呼叫方的手机号码
     */
    public void callDial(Context context, String strToTela, String strToTelb) {
        // These two assignments must come before the request is sent, because onSuccess and
        // onFailure use mContext and handler when the reply arrives.
        mContext=context;
        handler = new Handler(mContext.getMainLooper());
        HttpClientManager httpClientManager = HttpClientManager.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("strToTela", strToTela);
        map.put("strToTelb", strToTelb);
        // This object is the listener here, and code 732 routes the reply to the overlay-and-toast
        // branch of onSuccess.
        httpClientManager.volleyRequest_POST(Utils.getHost() + "/mobileHandle/myproject/mobileflowup.ashx?action=onclickcall", 732, map, this);
    }

    /**
     * Performs the whole POST synchronously on the calling thread, so callers run it off the UI
     * thread. The listener is called on a new background thread, not the main thread, for both
     * success and failure.
     */
    public void main(final String payurl, final String datas, final boolean isGetToken, final int requestCode, final HttpManagerIn httpManagerIn) {
        try {
            URL postUrl = new URL(payurl);
            URLConnection connection = postUrl.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            // The writer is closed in finally so the output stream is released even if writing
            // fails; datas is written as given, with no further encoding.
            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            try {
                out.write(datas);
                out.flush();
            } finally {
                out.close();
            }
            InputStream inputStream = connection.getInputStream();
            connection.getContentEncoding();
            final String body;
            try {
                body = IOUtils.toString(inputStream);
            } finally {
                inputStream.close();
            }
            System.out.println(body);
            // The listener gets the decrypted body on a separate thread, so it may run before or
            // after the token below is written to preferences.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    httpManagerIn.onSuccess(VsRc4.decry_RC4(body, platformKey), requestCode);
                }
            }).start();
            // Only callers passing true reach the token step; all others stop here after the
            // callback has been started.
            if (!isGetToken) {
                return;
            }
            try {
                // Saving the token needs status 0 and a non-null data object. Any parse error in
                // this block is swallowed, so the success callback already started is not followed
                // by a failure callback.
                JSONObject jsonObject = Utils.jsonIsTrue(VsRc4.decry_RC4(body, platformKey));
                if (jsonObject.getIntValue("status") != 0) {
                    return;
                }
                JSONObject jobj = JSON.parseObject(jsonObject.getString("data"));
                if (jobj == null) {
                    return;
                }
                // The token is stored under ipmobiletoken and the uid under uid; commit writes
                // synchronously before main returns.
                SharedPreferences preferences = MyApp.getContextObject().getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("ipmobiletoken", jobj.getString("token"));
                edit.putString("uid", jobj.getString("uid"));
                edit.commit();
            } catch (Exception e) {
            }
        } catch (final Exception e) {
            // Any exception from building the URL, writing or reading is reported once to the
            // listener, on a new thread, with the same request code.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    httpManagerIn.onFailure(e, requestCode);
                }
            }).start();
            e.printStackTrace();

        }
    }

    /**
     * Returns the digest as 32 lowercase hex characters, or an empty string if MD5 is unavailable.
     * getBytes uses the platform default charset, so non-ASCII input is hashed in that charset.
     */
    public static String getMd5Value(String sSecret) {
        try {
            MessageDigest bmd5 = MessageDigest.getInstance("MD5");
            bmd5.update(sSecret.getBytes());
            int i;
            StringBuffer buf = new StringBuffer();
            byte[] b = bmd5.digest();// 计算摘要
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so a negative byte is shifted into 0..255: byte -1
                // becomes 255 and prints as "ff".
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Pads single-digit values so every byte takes two characters: 10 would otherwise
                // print "a" and prints "0a" instead.
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unix time in whole seconds as a string; for example, 1234567 ms gives "1234".
     */
    public String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Builds the registration payload from phone and the fixed encrypted password, leaving the
     * device, network, invite and agent fields empty.
     */
    public String regParame(String phone, String invited_by) {
        try {
            // Reads the installed versionName so that v matches in both the signature string and
            // the JSON; if the lookup fails, the previous vCode stays.
            PackageManager packageManager = MyApp.getContextObject().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ProjectDisUtils.getPackName(), 0);
            vCode = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String ts = getTime();
        // Keys are sorted, and an empty value keeps its key with nothing after "=", as in
        // "agent_id=&app_id=...". key=platformKey appears only here and not in the JSON, so it
        // affects the sign without being sent.
        String signParame = "agent_id=" + "&app_id=" + app_id + "&device_id=" + "&device_type=" + "&ext_info=" + "&invited_by=" + "&key=" + platformKey + "&net_mode=" + "&password=" +
                VsRc4.encry_RC4_string(pwd, passwordKey) + "&phone=" + phone + "&pv=" + "android" + "&src=mobile" + "&ts=" + ts + "&v=" + vCode + "&way=mobile";
        Log.d("TestActivity", "sign:" + getMd5Value(signParame));
        // The JSON is concatenated by hand: values go between quotes without escaping, ts is
        // written as a bare number, and sign is the MD5 of the string above. Both strings need the
        // same ts, so it is read once into a local.
        String parame = "{" + "\"app_id\":" + "\"" + app_id + "\"," + "\"phone\":" + "\"" + phone +
                "\"," + "\"password\":" + "\"" + VsRc4.encry_RC4_string(pwd, passwordKey) + "\"," +
                "\"invited_by\":" + "\"" + "" + "\"," + "\"device_type\":" + "\"" + "" + "\"," + "\"device_id\":" + "\"" + "" + "\"," +
                "\"net_mode\":" + "\"" + "" + "\"," + "\"src\":" + "\"" + "mobile" + "\"," + "\"way\":" + "\"" + "mobile" + "\"," + "\"ext_info\":" + "\"" + "" + "\","
                + "\"pv\":" + "\"" + "android" + "\"," + "\"v\":" + "\"" + vCode + "\"," + "\"agent_id\":" + "\"" + "" + "\"," + "\"ts\":" + ts + ","
                + "\"sign\":" + "\"" + getMd5Value(signParame) + "\"" + "}";
        // The whole JSON text is encrypted with platformKey and becomes the body that main or
        // mainDial sends.
        return VsRc4.encry_RC4_string(parame, platformKey);
    }

    /**
     * Login payload keyed by account; the signature covers account, agent_id, app_id, device_id,
     * device_type, key, net_mode, password, pv, ts and v, in that order.
     */
    public String loginParame(String account, String token) {
        try {
            PackageManager packageManager = MyApp.getContextObject().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ProjectDisUtils.getPackName(), 0);
            vCode = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String ts = getTime();
        String signParame = "account=" + account + "&agent_id=" + "&app_id=" + app_id + "&device_id=" + "&device_type=" +
                "&key=" + platformKey + "&net_mode=" + "&password=" + VsRc4.encry_RC4_string(pwd, passwordKey) + "&pv=" + "android" + "&ts=" + ts + "&v=" + vCode;
        Log.d("TestActivity", "sign:" + getMd5Value(signParame));
        String parame = "{" + "\"app_id\":" + "\"" + app_id + "\"," + "\"account\":" + "\"" + account +
                "\"," + "\"password\":" + "\"" + VsRc4.encry_RC4_string(pwd, passwordKey) + "\"," +
                "\"device_type\":" + "\"" + "" + "\"," + "\"device_id\":" + "\"" + "" + "\"," +
                "\"net_mode\":" + "\"" + "" + "\"," + "\"pv\":" + "\"" + "android" + "\"," + "\"v\":" + "\"" + vCode + "\"," + "\"agent_id\":" + "\"" + "" + "\"," +
                "\"ts\":" + ts + "," + "\"sign\":" + "\"" + getMd5Value(signParame) + "\"" + "}";
        return VsRc4.encry_RC4_string(parame, platformKey);
    }

    /**
     * Recharge-card payload: card_pwd is the plain cardpwd field, phone and agent_id are sent
     * empty, and token and uid are passed in by the caller.
     */
    private String rechargeCardParame(String account, String token, String uid) {
        try {
            PackageManager packageManager = MyApp.getContextObject().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ProjectDisUtils.getPackName(), 0);
            vCode = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String ts = getTime();
        // Entries are sorted by key: account, agent_id, app_id, card_pwd, key, phone, pv, token,
        // ts, uid, v. An added field would go at its sorted position here and also into the JSON
        // below.
        String signParame = "account=" + account + "&agent_id=" + "&app_id=" + app_id + "&card_pwd=" + cardpwd +
                "&key=" + platformKey + "&phone=" + "&pv=" + "android" + "&token=" + token + "&ts=" + ts + "&uid=" + uid + "&v=" + vCode;

        Log.d("TestActivity", "sign:" + getMd5Value(signParame));
        String parame = "{" + "\"app_id\":" + "\"" + app_id + "\"," + "\"uid\":" + "\"" + uid +
                "\"," + "\"phone\":" + "\"" + "" + "\"," + "\"account\":" + "\"" + account + "\"," +
                "\"card_pwd\":" + "\"" + cardpwd + "\"," + "\"token\":" + "\"" + token + "\"," +
                "\"pv\":" + "\"" + "android" + "\"," + "\"v\":" + "\"" + vCode + "\","
                + "\"agent_id\":" + "\"" + "" + "\"," + "\"ts\":" + ts + "," + "\"sign\":" + "\"" + getMd5Value(signParame) + "\"" + "}";
        return VsRc4.encry_RC4_string(parame, platformKey);
    }

    /**
     * Payload in which callee is signed together with token, uid, ts and v.
     */
    public String dialbackParame(String callee, String token, String uid) {
        try {
            PackageManager packageManager = MyApp.getContextObject().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ProjectDisUtils.getPackName(), 0);
            vCode = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String ts = getTime();
        // Entries are sorted as agent_id, app_id, callee, key, pv, token, ts, uid, v.
        String signParame = "agent_id=" + "&app_id=" + app_id + "&callee=" + callee + "&key=" + platformKey +
                "&pv=" + "android" + "&token=" + token + "&ts=" + ts + "&uid=" + uid + "&v=" + vCode;

        Log.d("TestActivity", "sign:" + getMd5Value(signParame));
        String parame = "{" + "\"app_id\":" + "\"" + app_id + "\"," + "\"uid\":" + "\"" + uid +
                "\"," + "\"callee\":" + "\"" + callee + "\"," + "\"token\":" + "\"" + token +
                "\"," + "\"pv\":" + "\"" + "android" + "\"," + "\"v\":" + "\"" + vCode + "\","
                + "\"agent_id\":" + "\"" + "" + "\"," + "\"ts\":" + ts + "," + "\"sign\":" + "\"" + getMd5Value(signParame) + "\"" + "}";
        return VsRc4.encry_RC4_string(parame, platformKey);
    }

    /**
     * Payload carrying only uid and token besides the common fields; its sign entries are
     * agent_id, app_id, key, pv, token, ts, uid, v.
     */
    private String billBalanceParame(String token, String uid) {
        try {
            PackageManager packageManager = MyApp.getContextObject().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ProjectDisUtils.getPackName(), 0);
            vCode = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String ts = getTime();
        String signParame = "agent_id=" + "&app_id=" + app_id + "&key=" + platformKey + "&pv=" + "android" + "&token=" + token + "&ts=" + ts + "&uid=" + uid + "&v=" + vCode;

        Log.d("TestActivity", "sign:" + getMd5Value(signParame));
        String parame = "{" + "\"app_id\":" + "\"" + app_id + "\"," + "\"uid\":" + "\"" + uid +
                "\"," + "\"token\":" + "\"" + token + "\"," + "\"pv\":" + "\"" + "android" +
                "\"," + "\"v\":" + "\"" + vCode + "\"," + "\"agent_id\":" + "\"" + "" + "\"," + "\"ts\":" + ts + "," + "\"sign\":" + "\"" + getMd5Value(signParame) + "\"" + "}";
        return VsRc4.encry_RC4_string(parame, platformKey);
    }

    /**
     * Same blocking POST as main, but results are shown as toasts on the main thread through
     * handler instead of being passed to httpManagerIn, which this method never calls.
     */
    public void mainDial(Context context, final String payurl, final String datas, final boolean isGetToken, final int requestCode, final HttpManagerIn httpManagerIn) {
        // Stored before the request so the posted runnables and any failure toast use this
        // context.
        mContext=context;
        handler = new Handler(mContext.getMainLooper());
        try {
            URL postUrl = new URL(payurl);
            URLConnection connection = postUrl.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            try {
                out.write(datas);
                out.flush();
            } finally {
                out.close();
            }
            InputStream inputStream = connection.getInputStream();
            connection.getContentEncoding();
            final String body;
            try {
                body = IOUtils.toString(inputStream);
            } finally {
                inputStream.close();
            }
            System.out.println(body);
            // The toast runnable is queued on the main looper. It reads "code" from the reply,
            // while the token step below reads "status".
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = Utils.jsonIsTrue(VsRc4.decry_RC4(body, platformKey));
                    // Code 0 shows msg with "success" replaced by 回拨成功; any other code shows msg
                    // unchanged.
                    if (jsonObject.getIntValue("code") == 0) {
                        ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg").replace("success", "回拨成功"));
                    } else {
                        ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
                    }
                }
            });
            if (!isGetToken) {
                return;
            }
            // Unlike in main, this parsing sits outside an inner try, so an exception here reaches
            // the outer catch and queues a failure toast after the result toast.
            JSONObject jsonObject = Utils.jsonIsTrue(VsRc4.decry_RC4(body, platformKey));
            if (jsonObject.getIntValue("status") != 0) {
                return;
            }
            JSONObject jobj = JSON.parseObject(jsonObject.getString("data"));
            if (jobj == null) {
                return;
            }
            // Only the preferences write is guarded, and an exception here is ignored without a
            // toast.
            try {
                SharedPreferences preferences = MyApp.getContextObject().getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("ipmobiletoken", jobj.getString("token"));
                edit.putString("uid", jobj.getString("uid"));
                edit.commit();
            } catch (Exception e) {
            }
        } catch (final Exception e) {
            // Queues Config.RequestFailure on the handler created just before the try.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToast(mContext, Config.RequestFailure);
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Acts only on code 732 from callDial; both call overloads send their replies to the context
     * instead.
     */
    @Override
    public void onSuccess(final String result, int resultCode) {
        if (resultCode == 732) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            // Casts mContext to Activity to reach its decor view, so callDial must be given an
            // Activity.
            ViewGroup root = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
            // Inflates the overlay into the decor view only once; later 732 replies reuse the
            // existing view instead of stacking copies.
            if (root.findViewById(R.id.all_ipmobile_drawview) == null) {
                inflater.inflate(R.layout.all_ipmobile_loading_view, root);
            }
            final SimpleDraweeView  mDrawee = (SimpleDraweeView) root.findViewById(R.id.all_ipmobile_drawview);
            // Tapping the overlay hides it early.
            mDrawee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawee.setVisibility(View.GONE);
                }
            });
            DraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                    //加载动画
                    .setUri(Uri.parse("res://" + ProjectDisUtils.getPackName() + "/" + R.drawable.ipmobile_loading_bg))
                    .build();
            mDrawee.setController(controller);
            // The status check and the visibility changes are queued on the main looper held in
            // handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = Utils.jsonIsTrue(result);
                    // Success here means status 200, whereas mainDial checks code 0.
                    if (jsonObject.getIntValue("status") == 200) {
                        ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg").replace("success", "回拨成功"));
                        mDrawee.setVisibility(View.VISIBLE);
                        // Hides the overlay 10000 ms later unless a tap has already hidden it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(mDrawee.getVisibility()==View.VISIBLE){
                                    mDrawee.setVisibility(View.GONE);
                                }
                            }
                        },10000);
                    } else {
                        ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
                    }
                }
            });
        }

    }

    @Override
    public void onFailure(Object result, int resultCode) {
        // Shows Config.RequestFailure on the main thread; handler is set only by callDial and
        // mainDial, so one of them must have run first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast(mContext, Config.RequestFailure);
            }
        });
    }
}
