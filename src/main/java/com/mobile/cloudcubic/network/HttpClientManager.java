/*
 * Sends the app's HTTP requests and uploads through OkHttp or a shared Volley queue. Relative
 * paths are turned into full URLs with the Utils host and version helpers. Results go to an
 * HttpManagerIn callback as a string or error object, together with the caller's request code.
 * OkHttp replies are posted onto uploadHandler, while Volley delivers on its main-thread
 * dispatcher. Several GET and paged POST methods first replay a stored reply through getCacheData
 * and save fresh status-200 replies through setCacheData. Cookies live in SharedPreferences and an
 * OkHttp cookie jar, and the upload methods share the call and codeWhat fields.
 */
package com.mobile.cloudcubic.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.utils.BitmapAndStringAndFileUtils;
import com.mobile.cloudcubic.utils.CacheUrlUtil;
import com.mobile.cloudcubic.utils.PermissionUtils;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.TxtFileReadAndSave;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileSizeUtils;
import com.mobile.cloudcubic.utils.cache.CacheEntity;
import com.mobile.cloudcubic.utils.cache.DataCacheManager;
import com.mobile.cloudcubic.utils.crash.LogWatcher;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http2.ConnectionShutdownException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * Instances come from getInstance, and each request method returns before any reply, reporting
 * only through its callback. In most methods an empty url makes onFailure run synchronously on the
 * caller's thread, before any request is built. That failure carries a JSON string whose status is
 * 10000.
 */
public class HttpClientManager {

    /**
     * Lazily created by getInstance and then reused for every later call in the process.
     */
    private static HttpClientManager mInstance;
    /**
     * Bound to the looper of whichever thread constructs the instance. Every OkHttp reply and
     * every cached result below is posted here. A caller that first touches getInstance on the UI
     * thread therefore gets its callbacks on the UI thread and can update views directly.
     */
    private Handler uploadHandler = new Handler(Looper.myLooper());
    /**
     * Static, but reassigned by each constructor call. Building a second HttpClientManager with
     * new replaces the queue that stopCancel and the Volley-based methods use. Requests already on
     * the old queue keep running but can no longer be cancelled here.
     */
    private static RequestQueue sRequestQueue;
    /**
     * Passes both client and server certificate checks to the platform's default X509 trust
     * manager, which is looked up again on each call. When that lookup fails, getAcceptedIssuers
     * returns an empty array instead of throwing.
     */
    private static TrustManager myX509TrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(certificates, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(certificates, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    };
    /**
     * Callback for the upload methods, overwritten by each upload call. Handlers in
     * okhttp3UploadFile, Async and mQiNiuAsync read it only when their reply arrives, so a second
     * upload started before the first finishes receives both results. okhttpAsync instead copies
     * it when the task is constructed.
     */
    private HttpManagerIn call;
    /**
     * Paired with call and handed back as the code argument of upload callbacks; it is overwritten
     * at the same moments as call.
     */
    private int codeWhat;

    // Looks up the system's default X509 trust manager
    private static X509TrustManager platformTrustManager() throws CertificateException {
        // Initializing the factory with a null KeyStore makes it load the system's default CA
        // certificates, and the first X509TrustManager among its managers is returned. Any
        // GeneralSecurityException from getInstance or init is rethrown inside a
        // CertificateException, so callers deal with one exception type.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory yields no X509 manager at all.
        throw new CertificateException("No X509TrustManager available");
    }


    public HttpClientManager() {
        // Volley.newRequestQueue starts the queue's dispatcher threads at once.
        // MyApp.getContextObject() must therefore already return a context when the singleton is
        // first requested.
        sRequestQueue = Volley.newRequestQueue(MyApp.getContextObject());
    }

    /**
     * Cancels only Volley requests whose tag is this code, as set with setTag in the Volley-based
     * methods. OkHttp calls made by this class carry no tag, so they keep running and their
     * callbacks still fire.
     */
    public void stopCancel(int code) {
        sRequestQueue.cancelAll(code);
    }

    /**
     * Checks mInstance a second time inside the class lock before creating it, so a caller that
     * waited on the lock reuses the instance built by the first.
     */
    public static HttpClientManager getInstance() {
        if (mInstance == null) {
            synchronized (HttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpClientManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Cached GET: it builds a cache key, replays any stored reply, then enqueues the network
     * request in every case once the url is non-empty. With no mRefresh flag in the url, the
     * callback can receive onSuccess twice: first the cached JSON, then the fresh reply.
     */
    public void volleyRequest_GET(final String url, final int code, final HttpManagerIn callback) {
        // Logs before the empty check, so an empty url is still logged with the host prefix in
        // front of it.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        if (TextUtils.isEmpty(url)) {
            // Reported synchronously on the caller's thread; no cache lookup or request follows.
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        // The Cache=1 marker is joined with '?' or '&' as needed. "a.ashx?x=1" becomes
        // "a.ashx?x=1&Cache=1", and "a.ashx" becomes "a.ashx?Cache=1".
        final String cacheUrl = url + (url.contains("?") ? "&Cache=1" : "?Cache=1");
        // Posts a cached reply when one exists, so that result reaches the callback through
        // uploadHandler after this method returns. The 1 or 0 it returns only matters below when
        // the url carries an mRefresh value other than 1.
        final int mcode = getCacheData(cacheUrl, code, callback);
        // 1: cached result already delivered; -1: deliver the network result as well
        final int finalIsCache = url.contains("mRefresh=1") || !url.contains("mRefresh") ? -1 : mcode;

        // Spaces are stripped after getVersionName runs, so the url reaching OkHttp contains none
        // even if the caller's path did. Request.Builder.url throws IllegalArgumentException on
        // the caller's thread if the joined string is not a valid http or https URL.
        Request request = new Request.Builder().
                url(Utils.getHost() + Utils.getVersionName(url).replace(" ", "")).
                build();
        // OkHttp's automatic retry of failed connections is turned off only when
        // Utils.getNoConnectRongHost() is true.
        boolean noConnect = true;
        if (Utils.getNoConnectRongHost()) {
            noConnect = false;
        }
        // A new client per call means no connection pool or dispatcher is shared between requests.
        // The PersistentCookieStore jar is what carries session cookies from one call to the next.
        OkHttpClient okhClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(noConnect)
                .connectTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .readTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieStore(MyApp.getContextObject()))
                .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                .hostnameVerifier(new OkHostnameVerifier())
                .build();
        okhClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read on OkHttp's background thread. It is handed to setCacheData
                    // before delivery whatever its HTTP status, and setCacheData itself keeps only
                    // JSON whose status field is 200.
                    final String result = response.body().string();
                    setCacheData(cacheUrl, result);

                    // The HTTP status code is not checked, so a non-2xx body is still delivered
                    // through onSuccess.
                    if (finalIsCache == 0 || finalIsCache == -1) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failure to read the body is hidden when the cached reply has already stood
                    // in for it.
                    if (finalIsCache == 1) {
                        return;
                    }
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Status 409 replaces the IOException, so the caller never sees the
                            // exception object here.
                            callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                // Connection errors follow the same suppression rule. Otherwise onFailureErrorMsg
                // turns the exception into a status JSON on uploadHandler.
                if (finalIsCache == 1) {
                    return;
                }
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });
            }
        });

    }

    /**
     * Cached GET whose network reply reaches the callback only when no cached reply was delivered.
     * Unlike volleyRequest_GET it ignores mRefresh and uses a fixed 10 second read timeout.
     */
    public void volleyRequest_GET_NOT_HINT(final String url, final int code, final HttpManagerIn callback) {

        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        final String cacheUrl = url + (url.contains("?") ? "&Cache=1" : "?Cache=1");
        // Used directly: 1 means the stored reply is all the caller gets, and the fresh reply only
        // refreshes the cache entry for next time.
        final int isCache = getCacheData(cacheUrl, code, callback);

        Request request = new Request.Builder().
                url(Utils.getHost() + Utils.getVersionName(url).replace(" ", "")).
                build();
        boolean noConnect = true;
        if (Utils.getNoConnectRongHost()) {
            noConnect = false;
        }

        OkHttpClient okhClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(noConnect)
                .connectTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieStore(MyApp.getContextObject()))
                .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                .hostnameVerifier(new OkHostnameVerifier())
                .build();
        okhClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    setCacheData(cacheUrl, result);
                    // Only the no-cache case reaches the callback. With isCache 1 the fresh reply
                    // just updates the stored entry.
                    if (isCache == 0) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (isCache == 1) {
                        return;
                    }
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {

            }
        });

    }


    /**
     * Plain GET with no cache and no host prefix, so url must already be absolute. getCoreHost and
     * mQiNiuAsync call it this way.
     */
    public void volleyStringRequest_GET(final String url, final int code, final HttpManagerIn callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getVersionName(url));

        // Only getVersionName and space removal are applied to the url. A relative path makes
        // Request.Builder.url throw.
        Request request = new Request.Builder().
                url((Utils.getVersionName(url)).replace(" ", "")).
                build();
        boolean noConnect = true;
        if (Utils.getNoConnectRongHost()) {
            noConnect = false;
        }

        OkHttpClient okhClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(noConnect)
                .connectTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .readTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieStore(MyApp.getContextObject()))
                .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                .hostnameVerifier(new OkHostnameVerifier())
                .build();
        okhClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    // Every readable body goes to onSuccess whatever its HTTP status.
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, code);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });
            }
        });

    }

    public void volleyWxChat_GET(final String url, final int code, final HttpManagerIn callback) {

        // A url longer than one character is sent through volleyStringRequest_GET. The Volley
        // request below therefore runs only for a one-character url, and an empty url gets the
        // status 10000 failure. A null url throws NullPointerException at this length check.
        if (url.length() > 1) {
            volleyStringRequest_GET(url, code, callback);
            return;
        }

        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));

        // CharsetStringRequest gets no host prefix and delivers on Volley's main-thread dispatcher
        // rather than uploadHandler. Errors reach onFailure as the raw VolleyError object, not a
        // JSON string.
        CharsetStringRequest stringRequest = new CharsetStringRequest(com.android.volley.Request.Method.GET,
                (Utils.getVersionName(url)).replace(" ", ""),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "GET_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("### onErrorResponse", "GET_StringRequest:" + error.toString());
                callback.onFailure(error, code);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Volley keeps no cookies of its own, so the combined stored cookie string from
                // getSettingNote is sent by hand.
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }

        };
        stringRequest.setTag(code);
        // A 300000 ms socket timeout, zero retries and a backoff multiplier of 1 give a single
        // attempt that can wait up to five minutes.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1f));
        sRequestQueue.add(stringRequest);
    }

    /**
     * Paged cached GET. Each page gets its own cache entry because pageIndex is part of the key,
     * while pageSize is sent but left out of the key.
     */
    public void volleyStringRequest_GET_PAGE(final String url, final int pageindex, final int pagesize, final int code, final HttpManagerIn callback) {
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        // For url "list.ashx?type=1" and pageindex 2, the key starts as
        // "list.ashx?type=1&Cache=1&pageIndex=2". getCacheData then adds the user suffix.
        final String cacheUrl = url + (url.contains("?") ? "&Cache=1" : "?Cache=1") + "&pageIndex=" + pageindex;
        final int mcode = getCacheData(cacheUrl, code, callback);
        // Same mRefresh rule as volleyRequest_GET: only an explicit mRefresh other than 1 lets a
        // cache hit suppress the network outcome.
        final int finalIsCache = url.contains("mRefresh=1") || !url.contains("mRefresh") ? -1 : mcode;
        // pageIndex and pageSize are appended with '&', so url is expected to contain '?' already.
        // For the same url with pagesize 20, the request ends in
        // "?type=1&pageIndex=2&pageSize=20".
        Request request = new Request.Builder().
                url(Utils.getHost() + Utils.getVersionName(url).replace(" ", "") + "&pageIndex=" + pageindex + "&pageSize=" + pagesize).
                build();
        boolean noConnect = true;
        if (Utils.getNoConnectRongHost()) {
            noConnect = false;
        }

        OkHttpClient okhClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(noConnect)
                .connectTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .readTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieStore(MyApp.getContextObject()))
                .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                .hostnameVerifier(new OkHostnameVerifier())
                .build();
        okhClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    // Here setCacheData and the delivery check run inside the posted runnable. The
                    // database write therefore happens on uploadHandler's thread rather than on
                    // OkHttp's thread.
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setCacheData(cacheUrl, result);
                            if (finalIsCache == 0 || finalIsCache == -1) {
                                callback.onSuccess(result, code);
                            }

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    if (finalIsCache == 1) {
                        return;
                    }
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                if (finalIsCache == 1) {
                    return;
                }
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });
            }
        });
    }

    // Delivers a cached result if one exists; returns 1 when it did, otherwise 0
    private int getCacheData(String cacheUrl, final int code, final HttpManagerIn callback) {

        // The key is widened with the current user's mobile and the branch-office permission
        // value, so different users or branches do not share entries. The mobile is
        // Utils.usermobile, or the saved value when that field is empty.
        String requestMobile = TextUtils.isEmpty(Utils.usermobile) ? TxtFileReadAndSave.loadMobile(MyApp.getContextObject()) : Utils.usermobile;
        cacheUrl += "&requestmobile=" + requestMobile + "&branchOfficeInfo=" + PermissionUtils.getSignPermission(MyApp.getContextObject(), "permission_params_main_branchOfficeInfo");
        // mRefresh flags are removed so that a refresh request and a normal request look up the
        // same entry. Only the '&'-prefixed forms are removed, so a leading "?mRefresh=0" stays in
        // the key.
        cacheUrl = cacheUrl.replace("&mRefresh=0", "").replace("&mRefresh=1", "");

        // An openCache1 preference of 1 turns off cache reads here. setCacheData does not consult
        // this switch, so writes continue.
        int isNoGetCache = SharePreferencesUtils.getBasePreferencesInteger(MyApp.getContextObject(), "openCache1");
        if (isNoGetCache == 1) {
            return 0;
        }
        // CacheUrlUtil decides, per widened key, whether this endpoint is cached at all.
        if (!CacheUrlUtil.getIsCache(cacheUrl)) {
            return 0;
        }
        // A miss is signalled by an entity whose url is null rather than by a null return; the
        // check below relies on that.
        final CacheEntity cacheEntity = DataCacheManager.findByCacheAndId(MyApp.getContextObject(), cacheUrl);
        if (cacheEntity.url != null) {
            // The cached reply is posted rather than called directly. It arrives after this method
            // returns, and ahead of any network reply posted later to the same handler.
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(cacheEntity.result, code);
                }
            });
            return 1;
        }
        return 0;
    }

    /**
     * Stores a reply under the same user-and-branch suffix that getCacheData appends. Returns 1
     * when an existing entry was updated, and 0 when nothing was stored or a new entry was
     * inserted; the calls in this class ignore the value.
     */
    private int setCacheData(String cacheUrl, String json) {
        String requestMobile = TextUtils.isEmpty(Utils.usermobile) ? TxtFileReadAndSave.loadMobile(MyApp.getContextObject()) : Utils.usermobile;
        cacheUrl += "&requestmobile=" + requestMobile + "&branchOfficeInfo=" + PermissionUtils.getSignPermission(MyApp.getContextObject(), "permission_params_main_branchOfficeInfo");
        if (!CacheUrlUtil.getIsCache(cacheUrl)) {
            return 0;
        }
        // Only replies whose JSON status field is 200 are kept, so an error reply does not
        // overwrite a good cached copy.
        if (Utils.jsonIsTrue(json).getIntValue("status") != 200) {
            return 0;
        }
        // Insert-or-update: an existing row for the key is overwritten with the latest reply.
        CacheEntity cacheEntity = DataCacheManager.findByCacheAndId(MyApp.getContextObject(), cacheUrl);
        if (cacheEntity.url == null) {
            cacheEntity.url = cacheUrl;
            cacheEntity.result = json;
            DataCacheManager.insertCache(MyApp.getContextObject(), cacheEntity);
            return 0;
        }
        cacheEntity.url = cacheUrl;
        cacheEntity.result = json;
        DataCacheManager.updateCache(MyApp.getContextObject(), cacheEntity);
        return 1;
    }

    /**
     * Volley paged GET with no empty check, no cache and no host prefix. url must be absolute and
     * already contain '?', since the page parameters are appended with '&'. Volley's default retry
     * policy applies.
     */
    public void volleyRequest_GET_PAGE(final String url, final int pageindex, final int pagesize, final int code, final HttpManagerIn callback) {
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                (Utils.getVersionName(url)).replace(" ", "") + "&pageIndex=" + pageindex + "&pageSize=" + pagesize,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "GET_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("### onErrorResponse", "GET_StringRequest:" + error.toString());
                callback.onFailure(error, code);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }

        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    /**
     * Paged form POST whose first page may come from the cache. params must be a mutable map,
     * because requestCache is removed from it before sending.
     */
    public void volleyStringRequest_POST_PAGE(final String url, final int pageindex, final int pagesize, final int code, final Map<String, ?> params, final HttpManagerIn callback) {
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        StringBuffer sbuffer = new StringBuffer();
        // requestCache lists, comma-separated, the parameter names whose values become part of the
        // cache key. For "status,type" with status=2 and type=5 it appends "&status=2&type=5".
        // Empty names between commas are skipped.
        if (params.get("requestCache") != null) {
            String[] requestCache = String.valueOf(params.get("requestCache")).split(",");
            if (requestCache != null && requestCache.length > 0) {
                for (String param : requestCache) {
                    if (!TextUtils.isEmpty(param)) {
                        sbuffer.append("&" + param + "=" + params.get(param));
                    }
                }
            }
            // Removed so it is not posted to the server.
            params.remove("requestCache");
        }

        // projectid, projectId and id are written into the key unconditionally. An absent one
        // appears as the text "null", so "&id=null" is part of the key when the map has no id.
        final String cacheUrl = url + (url.contains("?") ? "&Cache=1" : "?Cache=1") + "&pageIndex=" + pageindex + "&projectid=" + params.get("projectid") + "&projectId=" + params.get("projectId") + "&id=" + params.get("id") + sbuffer.toString();
        // Objects.toString with a null default keeps absent values null, which TextUtils.isEmpty
        // then treats as empty.
        String keyWord = java.util.Objects.toString(params.get("keyWord"), null);
        String keyWord2 = java.util.Objects.toString(params.get("keyword"), null);
        String isRefresh = java.util.Objects.toString(params.get("mRefresh"), null);
        int reCode = -1;
        // The cache is consulted only for an unfiltered first view: no keyword in either spelling,
        // mRefresh absent or 0 by Utils.setInteger, and pageindex 0 or 1. In every other case
        // reCode stays -1 and the network outcome is reported.
        if (TextUtils.isEmpty(keyWord) && TextUtils.isEmpty(keyWord2) && Utils.setInteger(isRefresh) == 0 && pageindex <= 1) {

            // Filter parameters that are set skip the cache
            boolean skipCache = false;
            // Empty values and "[]" never skip the cache. A value longer than one character skips
            // it when Utils.setStringInteger gives -20. It also skips it when that call gives -10
            // and the key is not id, projectid or projectId.
            for (String key : params.keySet()) {
                String value = java.util.Objects.toString(params.get(key), null);
                if (!TextUtils.isEmpty(value) && !value.equals("[]")) {
                    if (value.length() > 1 && (Utils.setStringInteger(value) == -20 || (Utils.setStringInteger(value) == -10 && !key.equals("id") && !key.equals("projectid") && !key.equals("projectId")))) {
                        skipCache = true;
                        break;
                    }
                }
            }
            // skipCache yields 0, meaning no cached reply was sent and the fresh one must be
            // delivered.
            reCode = skipCache ? 0 : getCacheData(cacheUrl, code, callback);
        }

        // The form body still contains the keyword and mRefresh entries; only requestCache was
        // taken out.
        Request request = new Request.Builder().
                url(Utils.getHost() + Utils.getVersionName(url).replace(" ", "") + "&pageIndex=" + pageindex + "&pageSize=" + pagesize).
                post(mapToParam(params)).
                        build();
        boolean noConnect = true;
        if (Utils.getNoConnectRongHost()) {
            noConnect = false;
        }
        final int finalIsCache = reCode;
        // Fixed 25 second connect and 10 second read timeouts are used here instead of
        // Utils.getConnectTimeout.
        OkHttpClient okhClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(noConnect)
                .connectTimeout(25, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieStore(MyApp.getContextObject()))
                .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                .hostnameVerifier(new OkHostnameVerifier())
                .build();

        okhClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setCacheData(cacheUrl, result);
                            // -1 (cache not consulted) and 0 (miss) both deliver. 1 means the
                            // callback already received the cached first page.
                            if (finalIsCache == 0 || finalIsCache == -1) {
                                callback.onSuccess(result, code);
                            }

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    if (finalIsCache == 1) {
                        return;
                    }
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                if (finalIsCache == 1) {
                    return;
                }
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });
            }
        });

    }

    /**
     * Paged form POST with no cache, no host prefix and page parameters appended with '&'. The
     * reply body goes to onSuccess whatever its HTTP status.
     */
    public void volleyRequest_POST_PAGE(final String url, final int pageindex, final int pagesize, final int code, final Map<String, String> params, final HttpManagerIn callback) {
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        Request request = new Request.Builder().
                url((Utils.getVersionName(url)).replace(" ", "") + "&pageIndex=" + pageindex + "&pageSize=" + pagesize).
                post(mapToParam(params)).
                        build();
        boolean noConnect = true;
        if (Utils.getNoConnectRongHost()) {
            noConnect = false;
        }

        OkHttpClient okhClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(noConnect)
                .connectTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .readTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieStore(MyApp.getContextObject()))
                .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                .hostnameVerifier(new OkHostnameVerifier())
                .build();

        okhClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, code);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });
            }
        });

    }

    /**
     * Form POST to a host-prefixed url that, unlike the GET helpers, checks the HTTP status.
     * retryOnConnectionFailure is not set, so OkHttp's default applies.
     */
    public void volleyStringRequest_POST(final String url, final int code, final Map<String, ?> params, final HttpManagerIn callback) {
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));


        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }

        Request request = new Request.Builder().
                url(Utils.getHost() + Utils.getVersionName(url).replace(" ", "")).
                post(mapToParam(params)).
                        build();

        OkHttpClient okhClient = new OkHttpClient.Builder()
                .connectTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .readTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieStore(MyApp.getContextObject()))
                .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                .hostnameVerifier(new OkHostnameVerifier())
                .build();

        okhClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    // Only HTTP 200 counts as success; a 201 or 204 reply also takes the failure
                    // branch.
                    if (response.code() == 200) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // For a local host, the server body is embedded in the message
                                // with spaces removed and double quotes turned into single quotes,
                                // so its quotes cannot close the msg string. Otherwise a fixed
                                // message is used. In both cases the status field is the HTTP
                                // code, for example 500.
                                if (Utils.getIsLocalHost()) {
                                    callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a" + result.replace(" ", "").replace("\"", "'") + "\"}", code);
                                } else {
                                    callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a\u670d\u52a1\u5668\u7ad9\u70b9\u6b63\u5728\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u91cd\u8bd5\"}", code);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });
            }
        });

    }

    /**
     * Same flow as volleyStringRequest_POST, except that the caller's timeout, in seconds, is used
     * for both connect and read.
     */
    public void connectTime_POST(final String url, final int code, final Map<String, String> params, final HttpManagerIn callback, int timeout) {
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        Request request = new Request.Builder().
                url(Utils.getHost() + Utils.getVersionName(url).replace(" ", "")).
                post(mapToParam(params)).
                        build();

        OkHttpClient okhClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieStore(MyApp.getContextObject()))
                .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                .hostnameVerifier(new OkHostnameVerifier())
                .build();

        okhClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    if (response.code() == 200) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (Utils.getIsLocalHost()) {
                                    callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a" + result.replace(" ", "").replace("\"", "'") + "\"}", code);
                                } else {
                                    callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a\u670d\u52a1\u5668\u7ad9\u70b9\u6b63\u5728\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u91cd\u8bd5\"}", code);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });
            }
        });

    }

    /**
     * JSON GET that consults the cache, then waits for getCoreHost before sending with the
     * Authorization token. A cache hit (1) hides every later outcome, success or failure.
     */
    public void ok_http_netCodeRequest_GET_JSON(final String url, final int code, final HttpManagerIn callback) {
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        final String cacheUrl = url + (url.contains("?") ? "&Cache=1" : "?Cache=1");
        final int isCache = getCacheData(cacheUrl, code, callback);

        // Utils.getNewHost(1) is put in front of the path. If the result contains "http" it is
        // used as an absolute URL; otherwise Utils.getHost() is prefixed as well.
        String newHost = Utils.getNewHost(1) + url;
        final String finalUrl = newHost.contains("http") ? Utils.getVersionName(newHost).replace(" ", "") : (Utils.getHost() + Utils.getVersionName(newHost).replace(" ", ""));

        // The request is built only inside this callback. getCoreHost may invoke it synchronously
        // (recent lookup or dev host) or later on uploadHandler after its site lookup.
        getCoreHost(new NetCodeManagerIn() {
            @Override
            public void onSuccess(String core, long time) {

                // No cookie jar is set; authentication rests on the Authorization header from
                // Utils.getToken().
                Request request = new Request.Builder().
                        url(finalUrl).
                                addHeader("Authorization", Utils.getToken()).
                                        build();
                OkHttpClient okhClient = new OkHttpClient.Builder()
                        .connectTimeout(Utils.getConnectTimeout(finalUrl), TimeUnit.SECONDS)
                        .readTimeout(Utils.getConnectTimeout(finalUrl), TimeUnit.SECONDS)
                        .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                        .hostnameVerifier(new OkHostnameVerifier())
                        .build();

                okhClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        try {
                            final String result = response.body().string();
                            if (response.code() == 200) {
                                // Only HTTP 200 replies are offered to the cache.
                                setCacheData(cacheUrl, result);
                                if (isCache == 0) {
                                    uploadHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(result, code);
                                        }
                                    });
                                }
                            } else {
                                // Non-200 failures are dropped too when a cached reply was
                                // delivered.
                                if (isCache == 0) {
                                    uploadHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (Utils.getIsLocalHost()) {
                                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a" + result.replace(" ", "").replace("\"", "'") + "\"}", code);
                                            } else {
                                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a\u670d\u52a1\u5668\u7ad9\u70b9\u6b63\u5728\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u91cd\u8bd5\"}", code);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (isCache == 1) {
                                return;
                            }
                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        if (isCache == 1) {
                            return;
                        }
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onFailureErrorMsg(code, callback, e);
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * JSON POST without cache. A relative path gets Utils.getNewHost(1) in front, then the same
     * absolute-or-host-prefixed choice as the GET, and mapToJson builds the body.
     */
    public void ok_http_netCodeRequest_POST_JSON(final String url, final int code, final Map<String, ?> params, final HttpManagerIn callback) {
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));

        // A url that already contains "http" is kept as it is.
        final String fullUrl = !url.contains("http") ? (Utils.getNewHost(1) + url) : url;
        final String finalUrl = fullUrl.contains("http") ? Utils.getVersionName(fullUrl).replace(" ", "") : (Utils.getHost() + Utils.getVersionName(fullUrl).replace(" ", ""));
        getCoreHost(new NetCodeManagerIn() {
            @Override
            public void onSuccess(String core, long time) {

                Request request = new Request.Builder().
                        url(finalUrl).
                                addHeader("Authorization", Utils.getToken()).
                                        post(mapToJson(params)).
                                        build();
                OkHttpClient okhClient = new OkHttpClient.Builder()
                        .connectTimeout(Utils.getConnectTimeout(finalUrl), TimeUnit.SECONDS)
                        .readTimeout(Utils.getConnectTimeout(finalUrl), TimeUnit.SECONDS)
                        .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                        .hostnameVerifier(new OkHostnameVerifier())
                        .build();

                okhClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        try {
                            final String result = response.body().string();
                            if (response.code() == 200) {
                                uploadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(result, code);
                                    }
                                });
                            } else {
                                uploadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Utils.getIsLocalHost()) {
                                            callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a" + result.replace(" ", "").replace("\"", "'") + "\"}", code);
                                        } else {
                                            callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a\u670d\u52a1\u5668\u7ad9\u70b9\u6b63\u5728\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u91cd\u8bd5\"}", code);
                                        }
                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onFailureErrorMsg(code, callback, e);
                            }
                        });
                    }
                });
            }
        });

    }


    /**
     * Paged JSON POST with a cached first response. The page fields go into the body, either
     * beside the other params or inside a With_array object. params must be mutable, since entries
     * are removed and added.
     */
    public void ok_http_netCodeRequest_POST_JSON_PAGE(final String url, final int pageindex, final int pagesize, final int code, final Map<String, Object> params, final HttpManagerIn callback) {
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));

        StringBuffer sbuffer = new StringBuffer();
        if (params.get("requestCache") != null) {
            // Here requestCache must be a String; any other type throws ClassCastException before
            // a request is built.
            String[] requestCache = ((String) params.get("requestCache")).split(",");
            if (requestCache != null && requestCache.length > 0) {
                for (String param : requestCache) {
                    if (!TextUtils.isEmpty(param)) {
                        sbuffer.append("&" + param + "=" + params.get(param));
                    }
                }
            }
            params.remove("requestCache");
        }

        // Besides the page and the ids, pId and cspId are part of this key, each written as "null"
        // when absent.
        final String cacheUrl = url + (url.contains("?") ? "&Cache=1" : "?Cache=1") + "&pageIndex=" + pageindex + "&projectid=" + params.get("projectid") + "&projectId=" + params.get("projectId") + "&id=" + params.get("id") + sbuffer.toString() + "&pId=" + params.get("pId") + "&cspId=" + params.get("cspId");
        // keyWord and keyword must be Strings or absent, since they are cast.
        String keyWord = (String) params.get("keyWord");
        String keyWord2 = (String) params.get("keyword");

        String isRefresh = "0";
        // mRefresh counts only as an Integer. A String "1" throws ClassCastException here, is
        // caught and treated as 0, so the cache is still consulted.
        if (params.get("mRefresh") != null) {
            try {
                isRefresh = "" + ((Integer) params.get("mRefresh")).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                isRefresh = "0";
            }
        }

        // Unlike the form variant, pageindex is not checked, so later pages may also read the
        // cache when no keyword or refresh is set. Otherwise -1 means the network reply is
        // delivered.
        final int isCache = TextUtils.isEmpty(keyWord) && TextUtils.isEmpty(keyWord2) && Utils.setInteger(isRefresh) == 0 ? getCacheData(cacheUrl, code, callback) : -1;

        final String finalUrl = !url.contains("http") ? (Utils.getNewHost(1) + url) : url;

        final String host1 = finalUrl.contains("http") ? Utils.getVersionName(finalUrl).replace(" ", "") : (Utils.getHost() + Utils.getVersionName(finalUrl).replace(" ", ""));


        // Runs after the cache lookup, so pageSize never affects the key. With_array must hold a
        // fastjson JSONObject. It gets pageIndex and pageSize and is stored back as its JSON text,
        // which mapToJson sends as the whole body when it is the only entry.
        if (params.containsKey("With_array")) {
            JSONObject object = (JSONObject) params.get("With_array");
            params.remove("With_array");
            object.put("pageIndex", pageindex);
            object.put("pageSize", pagesize);
            params.put("With_array", object.toString());
        } else {
            // Without With_array, the page fields are put into params directly and sent as members
            // of the JSON object.
            params.put("pageIndex", pageindex);
            params.put("pageSize", pagesize);
        }
        getCoreHost(new NetCodeManagerIn() {
            @Override
            public void onSuccess(String core, long time) {

                Request request = new Request.Builder().
                        url(host1).
                                addHeader("Authorization", Utils.getToken()).
                                        post(mapToJson(params)).
                                        build();
                OkHttpClient okhClient = new OkHttpClient.Builder()
                        .connectTimeout(Utils.getConnectTimeout(host1), TimeUnit.SECONDS)
                        .readTimeout(Utils.getConnectTimeout(host1), TimeUnit.SECONDS)
                        .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                        .hostnameVerifier(new OkHostnameVerifier())
                        .build();

                okhClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        try {
                            final String result = response.body().string();
                            if (response.code() == 200) {
                                setCacheData(cacheUrl, result);

                                if (isCache == 0 || isCache == -1) {
                                    uploadHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(result, code);
                                        }
                                    });
                                }
                            } else {
                                uploadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Utils.isCore is set to 1 on non-200 replies and on read
                                        // failures, just as onFailureErrorMsg does for connection
                                        // errors.
                                        Utils.isCore = 1;
                                        if (Utils.getIsLocalHost()) {
                                            callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a" + result.replace(" ", "").replace("\"", "'") + "\"}", code);
                                        } else {
                                            callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a\u670d\u52a1\u5668\u7ad9\u70b9\u6b63\u5728\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u91cd\u8bd5\"}", code);
                                        }
                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (isCache == 1) {
                                return;
                            }
                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.isCore = 1;
                                    callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        if (isCache == 1) {
                            return;
                        }
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onFailureErrorMsg(code, callback, e);
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Resolves the core host before the JSON requests. On each path, including a failed lookup, it
     * calls back once through onSuccess.
     */
    public void getCoreHost(final NetCodeManagerIn callback) {
        long cu = System.currentTimeMillis();
        // Reuse the core host resolved within the last 5 seconds
        if (cu < Utils.mCoreTime + 1000 * 5) {
            // Within the window, a fixed host and time 1 are passed synchronously on the caller's
            // thread. With mCoreTime at 10000 ms, a call at 14999 reuses it, while a call at 15000
            // looks the host up again.
            callback.onSuccess("https://core.platform.example", 1);
            return;
        }
        // Hosts containing "192.168.1" or "appdev" skip the lookup entirely. They report an empty
        // host with time -1 and leave Utils.mCoreTime unchanged.
        if (Utils.getHost().contains("192.168.1") || Utils.getHost().contains("appdev")) {
            callback.onSuccess("", -1);
        }else {
            // The lookup is itself an OkHttp GET through volleyStringRequest_GET with request code
            // 732, so this callback runs on uploadHandler.
            getInstance().volleyStringRequest_GET("https://website.platform.example/site.ashx", 732, new HttpManagerIn() {
                @Override
                public void onSuccess(String data, int code) {
                    JSONObject object = Utils.jsonIsTrue(data);
                    // Only a status-200 reply updates the shared core and VR hosts and the
                    // timestamp, which starts the five second reuse window. MyApp is initialized
                    // with the reply's Android2 value unless the host is a 192.168.1 address.
                    if (object.getIntValue("status") == 200) {
                        Utils.mCoreHost = object.getString("url");
                        Utils.mVRHost = object.getString("krpane");
                        Utils.mCoreTime = System.currentTimeMillis();
                        if(!Utils.getHost().contains("192.168.1"))
                            MyApp.instance().initialize(object.getString("Android2"));

                    }

                    // Reached for non-200 replies too. It passes whatever url field the reply has,
                    // possibly null, with the unchanged timestamp.
                    callback.onSuccess(object.getString("url"), Utils.mCoreTime);
                }

                @Override
                public void onFailure(Object error, int code) {
                    // On failure a fixed host is stored and the time stamped, so requests in the
                    // next five seconds skip the lookup.
                    Utils.mCoreHost = "https://core.platform.example";
                    Utils.mCoreTime = System.currentTimeMillis();
                    callback.onSuccess("https://core.platform.example", 0);
                }
            });
        }
    }

    /**
     * Form POST to an absolute url with 60 second connect and 600 second read timeouts. Non-200
     * replies are turned into failures.
     */
    public void volleyRequest_POST(final String url, final int code, final Map<String, ?> params, final HttpManagerIn callback) {
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        Request request = new Request.Builder().
                url((Utils.getVersionName(url)).replace(" ", "")).
                post(mapToParam(params)).
                        build();
        OkHttpClient okhClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(600, TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieStore(MyApp.getContextObject()))
                .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                .hostnameVerifier(new OkHostnameVerifier())
                .build();

        okhClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    if (response.code() == 200) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (Utils.getIsLocalHost()) {
                                    callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a" + result.replace(" ", "").replace("\"", "'") + "\"}", code);
                                } else {
                                    callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a\u670d\u52a1\u5668\u7ad9\u70b9\u6b63\u5728\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u91cd\u8bd5\"}", code);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });
            }
        });

    }

    /**
     * Form POST to an absolute url that passes any readable reply body to onSuccess whatever its
     * HTTP status.
     */
    public void volleyRequest_Check_POST(final String url, final int code, final Map<String, String> params, final HttpManagerIn callback) {
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        Request request = new Request.Builder().
                url((Utils.getVersionName(url)).replace(" ", "")).
                post(mapToParam(params)).
                        build();
        OkHttpClient okhClient = new OkHttpClient.Builder()
                .connectTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .readTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieStore(MyApp.getContextObject()))
                .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                .hostnameVerifier(new OkHostnameVerifier())
                .build();

        okhClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, code);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });
            }
        });

    }

    /**
     * Form POST to an absolute url without the cookie jar, so no stored session cookies are sent
     * or saved. Only HTTP 200 counts as success.
     */
    public void volleyRequest_ERP_POST(final String url, final int code, final Map<String, String> params, final HttpManagerIn callback) {
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        Request request = new Request.Builder().
                url((Utils.getVersionName(url)).replace(" ", "")).
                post(mapToParam(params)).
                        build();
        OkHttpClient okhClient = new OkHttpClient.Builder()
                .connectTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .readTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                .hostnameVerifier(new OkHostnameVerifier())
                .build();

        okhClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    if (response.code() == 200) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (Utils.getIsLocalHost()) {
                                    callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a" + result.replace(" ", "").replace("\"", "'") + "\"}", code);
                                } else {
                                    callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a\u670d\u52a1\u5668\u7ad9\u70b9\u6b63\u5728\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u91cd\u8bd5\"}", code);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureErrorMsg(code, callback, e);
                    }
                });
            }
        });

    }


    /**
     * Maps a connection IOException to a status JSON for the callback; a null callback is ignored.
     */
    private void onFailureErrorMsg(int code, HttpManagerIn callback, IOException e) {
        if (callback == null) {
            return;
        }
        // Set before mapping, for each non-null callback.
        Utils.isCore = 1;
        Log.e("### onFailure", "IOException:" + e.getMessage() + "-----------------------------------------------" + e.toString());
        // Status by exception type: socket timeout 400, other SocketException 402, Apache
        // ConnectTimeoutException 401, closed HTTP/2 connection 503, unknown host 505, SSL failure
        // 506. Anything else also gets 402.
        if (e instanceof SocketTimeoutException) {
            callback.onFailure("{\"status\":400,\"msg\":\"\u8bf7\u6c42\u670d\u52a1\u5668\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5\"}", code);
        } else if (e instanceof SocketException) {
            // The class name and message pass through Utils.setEmpty. Their double quotes are
            // replaced by single quotes so they cannot end the msg string early.
            callback.onFailure("{\"status\":402,\"msg\":\"\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\u8bbe\u7f6e\u5c1d\u8bd5\u5237\u65b0" + Utils.setEmpty(e.getClass() + "").replace("\"", "'") + "\uff1a" + Utils.setEmpty(e.getMessage()).replace("\"", "'") + "\"}", code);
        } else if (e instanceof ConnectTimeoutException) {
            callback.onFailure("{\"status\":401,\"msg\":\"\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u7f51\u7edc\u8f83\u6162\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u5c1d\u8bd5\u91cd\u65b0\u8fde\u63a5\"}", code);
        } else if (e instanceof ConnectionShutdownException) {
            callback.onFailure("{\"status\":503,\"msg\":\"\u7f51\u7edc\u5f02\u5e38\u8fde\u63a5\u5173\u95ed\uff0c\u8bf7\u5c1d\u8bd5\u5237\u65b0\u6216\u91cd\u65b0\u8fde\u63a5\"}", code);
        } else if (e instanceof UnknownHostException) {
            callback.onFailure("{\"status\":505,\"msg\":\"\u8bf7\u68c0\u67e5\u624b\u673a\u7f51\u7edc\u8bbe\u7f6e\u5e76\u5c1d\u8bd5\u5237\u65b0\"}", code);
        } else if (e instanceof SSLException) {
            callback.onFailure("{\"status\":506,\"msg\":\"SSL\u9519\u8bef" + e.getMessage() + "\"}", code);
        } else {
            callback.onFailure("{\"status\":402,\"msg\":\"\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\u8bbe\u7f6e\u5c1d\u8bd5\u5237\u65b0" + Utils.setEmpty(e.getClass() + "").replace("\"", "'") + "\uff1a" + Utils.setEmpty(e.getMessage()).replace("\"", "'") + "\"}", code);
        }
    }

    public void mRequest_POST(final String url, final int code, final Map<String, String> params, final HttpManagerIn callback) {
        // Lengths above one go to volleyRequest_POST over OkHttp. The Volley form POST below
        // handles only a one-character url, and a null url throws at this length check.
        if (url.length() > 1) {
            volleyRequest_POST(url, code, params, callback);
            return;
        }

        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                Utils.getVersionName(url).replace(" ", ""), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("### onResponse", "POST_StringRequest:" + response);
                callback.onSuccess(response, code);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("### onErrorResponse", "POST_StringRequest:" + error.toString());
                callback.onFailure(error, code);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }
        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    public void volleyJsonObjectRequest_GET(String url, final int code, final HttpManagerIn callback) {
        // Volley JSON GET with a host prefix and no empty check. The parsed org.json object is
        // turned back into text for onSuccess, and a body that is not a JSON object arrives as a
        // VolleyError.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, Utils.getHost() + Utils.getVersionName(url).replace(" ", ""), null
                , new com.android.volley.Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                Log.i("### onResponse", "GET_JsonObjectRequest:" + response.toString());
                callback.onSuccess(response.toString(), code);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("### onErrorResponse", "GET_JsonObjectRequest:" + error.toString());
                // Errors are delivered through onFailure.
                callback.onFailure(error, code);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }
        };
        jsonObjectRequest.setTag(code);
        sRequestQueue.add(jsonObjectRequest);
    }

    public void Login_GET(final String url, final int code, final Map<String, String> params, final HttpManagerIn callback) {
        // A url longer than one character is posted through volleyStringRequest_POST, where the
        // OkHttp cookie jar keeps the reply's cookies. The Volley path below saves them to
        // preferences itself.
        if (url.length() > 1) {
            volleyStringRequest_POST(url, code, params, callback);
            return;
        }
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, Utils.getHost() + Utils.getVersionName(url).replace(" ", ""),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "GET_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("### onErrorResponse", "GET_StringRequest:" + error.toString());
                callback.onFailure(error, code);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Sends the stored cookies plus Utils.cookies, which GETCODE_GET fills from its
                // last Set-Cookie header.
                headers.put("Cookie", getSettingNote("cookies") + ";" + Utils.cookies);
                return headers;
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {

                try {


                    // Only the value Volley keeps under Set-Cookie in the headers map is stored,
                    // and it replaces the previous cookies entry.
                    Map<String, String> headers = response.headers;
                    String cookie = headers.get("Set-Cookie");
                    if (cookie != null) {
                        saveSettingNote("cookies", cookie);
                    }
                    Log.i("cookies", cookie + "\n");

                    // The body is decoded as UTF-8 whatever charset the response declares.
                    String x = new String(response.data, "UTF-8");

                    Log.i("px", x);


                    // parseCacheHeaders lets Volley's own cache follow the server's cache headers.
                    return com.android.volley.Response.success(x, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }

            }

        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    /**
     * Writes to the cookie_cloudcubic file with commit, which blocks until the write is on disk.
     * Empty values are ignored, so the previous cookie stays. getSettingNote rereads this file
     * only while Utils.newCookies is empty or shorter than 15 characters.
     */
    public void saveSettingNote(String key, String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        SharedPreferences login = MyApp.getContextObject().getSharedPreferences("cookie_cloudcubic",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = login.edit();
        editor.putString(key, cookie);
        editor.commit();
    }

    /**
     * Same as saveSettingNote but for the second file, whose cookies_incidental and
     * cookies_incidental1 keys getSettingNote appends.
     */
    public void saveIncidentalSettingNote(String key, String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        SharedPreferences login = MyApp.getContextObject().getSharedPreferences("cookie_cloudcubic_incidental",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = login.edit();
        editor.putString(key, cookie);
        editor.commit();
    }

    public String getSettingNote(String key) {
        // Builds the Cookie header from three stored parts joined by ';' and keeps it in
        // Utils.newCookies. Once that holds 15 or more characters it is returned without reading
        // preferences, and only the first part uses key. "A=1", empty and "B=2" give "A=1;;B=2",
        // which has 8 characters, so it is rebuilt on the next call.
        if (TextUtils.isEmpty(Utils.newCookies) || Utils.newCookies.length() < 15) {
            SharedPreferences settings = MyApp.getContextObject().getSharedPreferences("cookie_cloudcubic", Context.MODE_PRIVATE);
            String cookie = settings.getString(key, "");
            SharedPreferences incidentalSettings = MyApp.getContextObject().getSharedPreferences("cookie_cloudcubic_incidental", Context.MODE_PRIVATE);
            String cookieincidental = incidentalSettings.getString("cookies_incidental", "");
            String cookieincidental1 = incidentalSettings.getString("cookies_incidental1", "");
            Utils.newCookies = cookie + ";" + cookieincidental + ";" + cookieincidental1;
        }
        return Utils.newCookies;
    }

    public String getNoCompanySettingNote(String key) {
        // Reads the stored value directly, bypassing the Utils.newCookies copy and the incidental
        // parts.
        SharedPreferences settings = MyApp.getContextObject().getSharedPreferences("cookie_cloudcubic", Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }


    public void GETCODE_GET(final String url, final int code, final HttpManagerIn callback) {
        // Volley GET that appends the app's package name without the "com.mobile." prefix; the url
        // must already contain '?'. The reply's Set-Cookie is kept only in memory in
        // Utils.cookies. Login_GET, SUBMITGETCODE_POST and SUBMITCODE_GET send that value back.
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, Utils.getHost() + Utils.getVersionName(url).replace(" ", "") + "&packname=" + ProjectDisUtils.getPackName().replace("com.mobile.", ""),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "GET_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("### onErrorResponse", "GET_StringRequest:" + error.toString());
                callback.onFailure(error, code);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The sign-in (Login_GET's OkHttp request) keeps its cookies, the session among them, in the OkHttp jar
                String jar = "";
                // getUrl() is the full request URL, so the jar returns the cookies stored for that
                // host and path. Each is written as name=value followed by ';'.
                for (okhttp3.Cookie c : new PersistentCookieStore(MyApp.getContextObject()).loadForRequest(okhttp3.HttpUrl.parse(getUrl()))) {
                    jar += c.name() + "=" + c.value() + ";";
                }
                // Order: jar cookies, then the stored combined string, then Utils.cookies.
                headers.put("Cookie", jar + getSettingNote("cookies") + ";" + Utils.cookies);
                return headers;
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {

                try {
                    Map<String, String> headers = response.headers;
                    String cookie = headers.get("Set-Cookie");
                    if (cookie != null) {
                        // Not persisted, so the value is lost when the process ends.
                        Utils.cookies = cookie;
                    }
                    Log.i("cookies", cookie + "\n");

                    String x = new String(response.data, "UTF-8");

                    Log.i("px", x);


                    return com.android.volley.Response.success(x, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }

            }

        };
        // 30 second timeout with no retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1f));
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    public void volleySetCompany_GET(final String url, final int code, final Map<String, String> params, final HttpManagerIn callback) {
        // Lengths above one go to volleyStringRequest_POST. The Volley path posts params and
        // merges the reply's branch office and company code cookies into the stored cookie string.
        if (url.length() > 1) {
            volleyStringRequest_POST(url, code, params, callback);
            return;
        }
        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, Utils.getHost() + Utils.getVersionName(url).replace(" ", ""),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "GET_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("### onErrorResponse", "GET_StringRequest:" + error.toString());
                callback.onFailure(error, code);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {

                try {
                    Map<String, String> headers = response.headers;
                    String cookie = headers.get("Set-Cookie");

                    if (cookie != null) {
                        // Replace the branch office and company code entries of the stored cookie
                        String[] cookies = getNoCompanySettingNote("cookies").split(";");
                        for (int i = 0; i < cookies.length; i++) {
                            // Replacement goes by position in the Set-Cookie value, not by name.
                            // Its first ';' segment replaces the BRANCHOFFICEINFO entry and its
                            // second the COMPANYCODE entry, each only if the segment without the
                            // cookie name is longer than two characters. For
                            // "BRANCHOFFICEINFO=12;COMPANYCODE=abc", "=12" has three characters,
                            // so it replaces.
                            if (cookies[i].contains("BRANCHOFFICEINFO")) {
                                String[] parameCookies = cookie.split(";");
                                if (parameCookies.length > 0 && parameCookies[0].replace("BRANCHOFFICEINFO", "").length() > 2) {
                                    cookies[i] = parameCookies[0];
                                }
                            }
                            if (cookies[i].contains("COMPANYCODE")) {
                                String[] parameCookies = cookie.split(";");
                                if (parameCookies.length > 1 && parameCookies[1].replace("COMPANYCODE", "").length() > 2) {
                                    cookies[i] = parameCookies[1];
                                }
                            }
                        }

                        // Rejoins the entries with ';' after each one, so
                        // "A=1;BRANCHOFFICEINFO=12" becomes "A=1;BRANCHOFFICEINFO=12;".
                        String cookiesx = "";
                        for (int i = 0; i < cookies.length; i++) {
                            cookiesx += cookies[i] + ";";
                        }
                        saveSettingNote("cookies", cookiesx);
                        // The whole Set-Cookie value is also kept as the third part that
                        // getSettingNote appends.
                        saveIncidentalSettingNote("cookies_incidental1", cookie);
                    }



                    return com.android.volley.Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }

            }

        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    public void SUBMITGETCODE_POST(final String url, final int code, final Map<String, String> params, final HttpManagerIn callback) {

        // Lengths above one go to volleyStringRequest_POST. The Volley path sends the cookie
        // captured by GETCODE_GET alongside the stored ones.
        if (url.length() > 1) {
            volleyStringRequest_POST(url, code, params, callback);
            return;
        }

        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                Utils.getHost() + Utils.getVersionName(url).replace(" ", ""),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "POST_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("### onErrorResponse", "POST_StringRequest:" + error.toString());
                callback.onFailure(error, code);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", getSettingNote("cookies") + ";" + Utils.cookies);
                return headers;
            }
        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    public void SUBMITCODE_GET(final String url, final int code, final HttpManagerIn callback) {
        // Lengths above one go to the cached volleyRequest_GET. The Volley path is a plain GET
        // with a 10 second timeout and no retry.
        if (url.length() > 1) {
            volleyRequest_GET(url, code, callback);
            return;
        }

        Log.i("### onResponse", "GET_StringRequest:" + Utils.getHost() + Utils.getVersionName(url));
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("{\"status\":10000,\"msg\":\"\u8bbf\u95ee\u5730\u5740\u5f02\u5e3810000\uff1a\u5730\u5740\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u540e\u518d\u91cd\u8bd5\"}", code);
            return;
        }
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, Utils.getHost() + Utils.getVersionName(url).replace(" ", ""),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("### onResponse", "GET_StringRequest:" + response);
                        callback.onSuccess(response, code);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("### onErrorResponse", "GET_StringRequest:" + error.toString());
                callback.onFailure(error, code);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", getSettingNote("cookies") + ";" + Utils.cookies);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }


    /**
     * An empty list, or one where every path counts as an image URL, reports an empty success
     * synchronously. The callback and code are kept in instance fields; the upload task copies
     * them when it is created, so a later upload does not take over its result.
     */
    public void volleyUpload(List<String> paths, int what, HttpManagerIn call) {
        // paths must not be null. An empty list calls back at once on the caller's thread.
        if (paths.size() == 0) {
            call.onSuccess("", what);
            return;
        }

        // Filtering a copy leaves the caller's list untouched.
        List<String> uploadPath = new ArrayList<>();
        uploadPath.addAll(paths);

        Iterator<String> it = uploadPath.iterator();
        while (it.hasNext()) {
            String x = it.next();
            // Paths that Utils.isImageFileUrl accepts are dropped and not uploaded.
            if (Utils.isImageFileUrl(x)) {
                it.remove();
            }
        }

        if (uploadPath.size() == 0) {
            call.onSuccess("", what);
            return;
        }

        this.call = call;
        this.codeWhat = what;
        try {
            // Unless noCompressUpload is 1, image_key_value is cleared here and read back in
            // onPostExecute. Only a value written after this point is therefore sent as the m
            // field.
            int noCompressUpload = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE).getInt("noCompressUpload", 0);
            if (noCompressUpload != 1) {
                SharedPreferences settings = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                settings.getString("image_key_value", "");
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("image_key_value", "");
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            for (int i = 0; i < uploadPath.size(); i++) {
                if (!uploadPath.get(i).contains(".png") || !uploadPath.get(i).contains(".jpg") || !uploadPath.get(i).contains(".jpeg") ||
                        !uploadPath.get(i).contains(".bmp") || !uploadPath.get(i).contains(".pcx") || !uploadPath.get(i).contains(".tiff") || !uploadPath.get(i).contains(".gif")) {
                    FileSizeUtils.getFileOrFilesSize(uploadPath.get(i), 3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The task is created after call and codeWhat are set, so it captures this call's pair. On
        // current Android versions AsyncTask.execute runs tasks one at a time on a shared
        // background thread.
        okhttpAsync async = new okhttpAsync();
        async.execute(uploadPath);
    }


    /**
     * Volley multipart upload of the given paths under part name "file". Every 'm' in the host
     * string is replaced with 'f'. It uses a 60 second timeout with no retry.
     */
    public void volleyUploadFile(List<String> p, final int code, final HttpManagerIn callback) {

        List<File> mFiles = new ArrayList<>();
        for (int i = 0; i < p.size(); i++) {
            mFiles.add(new File(p.get(i)));
        }

        MultipartRequest multipartRequest = new MultipartRequest(Utils.getHost().replace("m", "f") + "/mobileHandle/common/UploadHandler.ashx",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        Log.i("### onResponse", "GET_StringRequest:" + responseString);
                        callback.onSuccess(responseString, code);
                        System.gc();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("### onErrorResponse", "GET_StringRequest:" + error.toString());
                callback.onFailure(error, code);
            }
        }, "file", mFiles) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }
        };
        mFiles.clear();
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                1 * 60000,
                0,
                1f
        ));
        multipartRequest.setTag(code);
        sRequestQueue.add(multipartRequest);

    }

    public void okhttp3UploadFile(List<String> p, int what, HttpManagerIn call) {
        this.call = call;
        this.codeWhat = what;

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        List<File> mFiles = new ArrayList();
        for (int i = 0; i < p.size(); i++) {
            mFiles.add(new File(p.get(i)));
            multipartBuilder.addFormDataPart("file", p.get(i), RequestBody.create(MediaType.parse("*/*"), mFiles.get(i)));
        }

        MultipartBody requestBody = multipartBuilder.build();

        Request request = new Request.Builder().
                url(Utils.getUploadHost().replace("//m.", "f.") + "/mobileHandle/common/UploadHandler.ashx").
                post(requestBody).
                build();
        // Timeouts of 214748 seconds, about 59.6 hours each, effectively leave uploads without a
        // time limit.
        OkHttpClient okhClient = new OkHttpClient.Builder()
                .connectTimeout(214748, TimeUnit.SECONDS)
                .readTimeout(214748, TimeUnit.SECONDS)
                .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                .hostnameVerifier(new OkHostnameVerifier())
                .build();

        okhClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    if (response.code() == 200) {

                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HttpClientManager.this.call.onSuccess(result, HttpClientManager.this.codeWhat);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Non-200 and unreadable replies both get status 500, while
                                // connection failures pass the IOException object itself.
                                HttpClientManager.this.call.onFailure("{\"status\":500,\"msg\":\"\u4e0a\u4f20\u8d85\u65f6\u6216\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\"}", HttpClientManager.this.codeWhat);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpClientManager.this.call.onFailure("{\"status\":500,\"msg\":\"\u4e0a\u4f20\u8d85\u65f6\u6216\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\"}", HttpClientManager.this.codeWhat);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HttpClientManager.this.call.onFailure(e, HttpClientManager.this.codeWhat);
                    }
                });
            }
        });
        mFiles.clear();
    }

    /**
     * Stops LogWatcher first, then posts the files to the error-log handler. The reply is read and
     * discarded, and no outcome reaches the callback, though call and codeWhat are still
     * overwritten.
     */
    public void okhttp3UploadLogFile(List<String> p, int what, HttpManagerIn call) {
        try {
            LogWatcher.getInstance().stopWatch();
        }catch (Exception e){
            e.printStackTrace();
        }
        this.call = call;
        this.codeWhat = what;

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        List<File> mFiles = new ArrayList();
        for (int i = 0; i < p.size(); i++) {
            mFiles.add(new File(p.get(i)));
            multipartBuilder.addFormDataPart("file", p.get(i), RequestBody.create(MediaType.parse("*/*"), mFiles.get(i)));
        }

        MultipartBody requestBody = multipartBuilder.build();

        // Uses Utils.getHost(), not the upload host that the other file uploads use.
        Request request = new Request.Builder().
                url(Utils.getHost() + "/mobileHandle/common/uploadErrorLog.ashx").
                post(requestBody).
                build();
        OkHttpClient okhClient = new OkHttpClient.Builder()
                .connectTimeout(214748, TimeUnit.SECONDS)
                .readTimeout(214748, TimeUnit.SECONDS)
                .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                .hostnameVerifier(new OkHostnameVerifier())
                .build();

        okhClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
            }
        });
        mFiles.clear();
    }

    public void _OkHttpPost(String url, final int code, Map<String, String> params, final HttpManagerIn callback) {

        // Only a url of at most one character reaches the OkHttp POST below, since longer ones go
        // to volleyStringRequest_POST first. On that short path, isNews=1 is put into the caller's
        // own map.
        if (url.length() > 1) {
            volleyStringRequest_POST(url, code, params, callback);
            return;
        }

        params.put("isNews", "1");

        Request request = new Request.Builder().
                url(Utils.getHost() + Utils.getVersionName(url).replace(" ", "")).
                post(mapToParam(params)).
                        build();

        OkHttpClient okhClient = new OkHttpClient.Builder()
                .connectTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .readTimeout(Utils.getConnectTimeout(url), TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieStore(MyApp.getContextObject()))
                .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                .hostnameVerifier(new OkHostnameVerifier())
                .build();

        okhClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    if (response.code() == 200) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result, code);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (Utils.getIsLocalHost()) {
                                    callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a" + result.replace(" ", "").replace("\"", "'") + "\"}", code);
                                } else {
                                    callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"\u670d\u52a1\u5668\u51fa\u73b0\u5f02\u5e38" + response.code() + "\uff1a\u670d\u52a1\u5668\u7ad9\u70b9\u6b63\u5728\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u91cd\u8bd5\"}", code);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"\u6570\u636e\u89e3\u6790\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\"}", code);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Connection failures get a fixed 402 message here instead of
                        // onFailureErrorMsg's per-type mapping, and Utils.isCore is left
                        // unchanged.
                        callback.onFailure("{\"status\":402,\"msg\":\"\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\u8bbe\u7f6e\u5c1d\u8bd5\u5237\u65b0\"}", code);
                    }
                });
            }
        });
    }

    /**
     * Form-encodes params, and a null map gives an empty body. Values are turned into text with +
     * "", so a null value is sent as "null" and the number 5 as "5".
     */
    private RequestBody mapToParam(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params == null) {
            return builder.build();
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            try {
                builder.add(entry.getKey(), entry.getValue() + "");
            } catch (Exception e) {
                e.printStackTrace();
                builder.add(entry.getKey(), "");
            }
        }

        return builder.build();
    }


    /**
     * Builds a JSON body with org.json. A lone With_array entry is sent as its raw text, an empty
     * map as an empty body, and anything else as the JSON object. params must be non-null.
     */
    private RequestBody mapToJson(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        org.json.JSONObject body = new org.json.JSONObject();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            try {
                // org.json rejects NaN and infinite doubles. Such an entry is retried with an
                // empty string, so one bad value does not drop the others.
                body.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    body.put(entry.getKey(), "");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // A lone "With_array" entry already holds the serialized JSON body
        if (params.size() == 1 && params.containsKey("With_array")) {
            builder.build();
            // The value must be a String, as ok_http_netCodeRequest_POST_JSON_PAGE stores it; any
            // other type throws ClassCastException.
            return FormBody.create(MediaType.parse("application/json; charset=utf-8"), (String) params.get("With_array"));
        } else if (params.size() == 0) {
            builder.build();
            return FormBody.create(MediaType.parse("application/json; charset=utf-8"), "");
        } else {
            builder.build();
            return FormBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        }
    }

    /**
     * Upload task started by volleyUpload. It encodes image paths in the background, then posts
     * the images and other files as one multipart form from onPostExecute.
     */
    class okhttpAsync extends AsyncTask<List<String>, Integer, String> {
        /**
         * Copied at construction, so a later upload replacing the outer fields does not redirect
         * this task's result.
         */
        private final HttpManagerIn call = HttpClientManager.this.call;
        private final int codeWhat = HttpClientManager.this.codeWhat;

        @Override
        protected String doInBackground(List<String>... lists) {
            String kongIsAll = "";
            String kongIs = "";
            for (int i = 0; i < lists[0].size(); i++) {
                // Image detection is a case-sensitive substring test on the whole path.
                // "x.png.txt" or a folder named "a.gif" counts as an image, while ".Jpeg" does
                // not.
                if (lists[0].get(i).contains(".png") || lists[0].get(i).contains(".jpg") || lists[0].get(i).contains(".jpeg") || lists[0].get(i).contains(".bmp") ||
                        lists[0].get(i).contains(".pcx") || lists[0].get(i).contains(".tiff") || lists[0].get(i).contains(".gif") || lists[0].get(i).contains(".JPG") || lists[0].get(i).contains(".PNG")) {
                    // '+' characters in the compressed image text are replaced with "%2B" before
                    // joining.
                    String uploadBase64 = BitmapAndStringAndFileUtils.compressPics(lists[0].get(i));

                    // Each entry is the encoded image, then the 71da separator, then the file
                    // name. Later entries are preceded by the 7da separator and skipped when their
                    // encoding is empty. An empty first encoding still leaves the separator and
                    // name behind.
                    if (!kongIs.equals("")) {
                        if (!uploadBase64.equals("")) {
                            kongIs += "---------------------------7da2137580612" + uploadBase64.replace("+", "%2B") + "---------------------------71da2137580612" + new File(lists[0].get(i)).getName();
                        }
                    } else {
                        kongIs = uploadBase64.replace("+", "%2B") + "---------------------------71da2137580612" + new File(lists[0].get(i)).getName();
                    }
                } else {

                    // Non-image paths are collected as one comma-joined list.
                    if (!kongIsAll.equals("")) {
                        kongIsAll += "," + lists[0].get(i);
                    } else {
                        kongIsAll = lists[0].get(i);
                    }
                }
            }
            // Other files' paths come first, the encoded images after the separator
            if (TextUtils.isEmpty(kongIsAll)) {
                return kongIs;
            } else {
                // For ["a.doc", "b.png"] this returns "a.doc|f|i|l|e|s|p|a|t|h|" followed by
                // b.png's encoded entry.
                return kongIsAll + "|f|i|l|e|s|p|a|t|h|" + kongIs;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread after doInBackground finishes.
            super.onPostExecute(s);
            String noCompress = "";
            try {
                // Unless noCompressUpload is 1, image_key_value is read and cleared, and sent as
                // the m field.
                int noCompressUpload = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE).getInt("noCompressUpload", 0);
                if (noCompressUpload != 1) {
                    SharedPreferences settings = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                    noCompress = settings.getString("image_key_value", "");
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("image_key_value", "");
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String companyCode = "";
            int uploadType = 0;
            try {
                // A failed read leaves companyCode empty, and the form part is still added.
                companyCode = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE).getString("permission_params_companycode", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // upload_type becomes 1 only when the stored value is exactly 1, else 0. It is
                // sent only in the image-only branch.
                uploadType = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE).getInt("upload_type", 0) == 1 ? 1 : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (s.contains("|f|i|l|e|s|p|a|t|h|")) {
                // Each '|' is written as [|] because '|' is a regex metacharacter. String.split
                // drops trailing empty parts, so a list of files with no images splits into one
                // element and no image part is added.
                String[] kongx = s.split("[|]f[|]i[|]l[|]e[|]s[|]p[|]a[|]t[|]h[|]");
                // More than two parts means the marker occurred again inside the data, and the
                // upload is abandoned with status 309.
                if (kongx.length != 2 && kongx.length != 1) {
                    call.onFailure("{\"status\":309,\"msg\":\"\u4e0a\u4f20\u51fa\u73b0\u9519\u8bef\"}", codeWhat);
                    return;
                }
                // All encoded images travel together as one "file" part of type image/jpg with no
                // file name.
                if (kongx.length == 2)
                    multipartBuilder.addFormDataPart("file", null, RequestBody.create(MediaType.parse("image/jpg"), kongx[1]));
                multipartBuilder.addFormDataPart("m", noCompress);
                multipartBuilder.addFormDataPart("companyCode", companyCode);
                // Each non-image path is attached as its own "file" part, named by its full path.
                String[] p = kongx[0].split(",");
                List<File> mFiles = new ArrayList();
                for (int i = 0; i < p.length; i++) {
                    mFiles.add(new File(p[i]));
                    multipartBuilder.addFormDataPart("file", p[i], RequestBody.create(MediaType.parse("*/*"), mFiles.get(i)));
                }

            } else {

                // With only images, the whole string is one part, and uploadtype is added.
                multipartBuilder.addFormDataPart("file", null, RequestBody.create(MediaType.parse("image/jpg"), s));
                multipartBuilder.addFormDataPart("m", noCompress);
                multipartBuilder.addFormDataPart("uploadtype", uploadType + "");
                multipartBuilder.addFormDataPart("companyCode", companyCode);
            }

            MultipartBody requestBody = multipartBuilder.build();

            // A host with "://m" gets "://f" in its place.
            Request request = new Request.Builder().
                    url(Utils.getUploadHost().replace("://m", "://f") + "/mobileHandle/common/UploadHandlerNew.ashx").
                    post(requestBody).
                    build();
            OkHttpClient okhClient = new OkHttpClient.Builder()
                    .connectTimeout(214748, TimeUnit.SECONDS)
                    .readTimeout(214748, TimeUnit.SECONDS)
                    .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                    .hostnameVerifier(new OkHostnameVerifier())
                    .build();
            okhClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    try {
                        final String result = response.body().string();
                        if (response.code() == 200) {

                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (okhttpAsync.this.call != null)
                                        okhttpAsync.this.call.onSuccess(result, codeWhat);
                                }
                            });
                        } else {
                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The status is "500" followed by the HTTP code, so a 404
                                    // reply gives status 500404.
                                    if (okhttpAsync.this.call != null)
                                        okhttpAsync.this.call.onFailure("{\"status\":500" + response.code() + ",\"msg\":\"\u4e0a\u4f20\u8d85\u65f6\u6216\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\"}", codeWhat);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                okhttpAsync.this.call.onFailure("{\"status\":500" + response.code() + ",\"msg\":\"\u4e0a\u4f20\u6570\u636e\u89e3\u6790\u8d85\u65f6\u6216\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\"}", codeWhat);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call call, final IOException e) {
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // onFailureErrorMsg returns quietly when the copied callback is null.
                            onFailureErrorMsg(codeWhat, okhttpAsync.this.call, e);
                        }
                    });
                }
            });
        }
    }

    /**
     * Image-only upload task. It encodes each path and posts them, joined by the 7da separator and
     * without file names, as one image/jpg part. Its callbacks read the outer call and codeWhat
     * when the reply arrives.
     */
    class Async extends AsyncTask<List<String>, Integer, String> {

        @Override
        protected String doInBackground(List<String>... lists) {
            String kongIs = "";
            for (int i = 0; i < lists[0].size(); i++) {
                // Unlike okhttpAsync, every path is treated as an image.
                String uploadBase64 = BitmapAndStringAndFileUtils.compressPics(lists[0].get(i));
                if (!kongIs.equals("")) {
                    if (!uploadBase64.equals("")) {
                        kongIs += "---------------------------7da2137580612" + uploadBase64.replace("+", "%2B");
                    }
                } else {
                    kongIs = uploadBase64.replace("+", "%2B");
                }
            }
            return kongIs;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String noCompress = "";
            try {
                int noCompressUpload = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE).getInt("noCompressUpload", 0);
                if (noCompressUpload != 1) {
                    SharedPreferences settings = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                    noCompress = settings.getString("image_key_value", "");
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("image_key_value", "");
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            MultipartBody requestBody = multipartBuilder.addFormDataPart("file", null, RequestBody.create(MediaType.parse("image/jpg"), s))
                    .addFormDataPart("m", noCompress).build();
            Request request = new Request.Builder().
                    url(Utils.getUploadHost().replace("://m", "://f") + "/mobileHandle/common/UploadHandler.ashx").
                    post(requestBody).
                    build();
            // Short 20 second connect and 10 second read timeouts, unlike the other upload paths.
            OkHttpClient okhClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .sslSocketFactory(SSLSocketUtils.newSslSocketFactory())
                    .hostnameVerifier(new OkHostnameVerifier())
                    .build();

            okhClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        final String result = response.body().string();
                        if (response.code() == 200) {

                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HttpClientManager.this.call.onSuccess(result, HttpClientManager.this.codeWhat);
                                }
                            });
                        } else {
                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HttpClientManager.this.call.onFailure("{\"status\":500,\"msg\":\"\u4e0a\u4f20\u5931\u8d25\u6216\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5\"}", HttpClientManager.this.codeWhat);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call call, final IOException e) {
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Connection failures pass the IOException object itself.
                            HttpClientManager.this.call.onFailure(e, HttpClientManager.this.codeWhat);
                        }
                    });
                }
            });
        }
    }

    /**
     * Uploads images to Qiniu storage in three stages: background compression to bytes, a token
     * request, then one UploadManager.put per image with a random key. Results go to the outer
     * call and codeWhat.
     */
    class mQiNiuAsync extends AsyncTask<List<String>, Integer, List<byte[]>> {

        @Override
        protected List<byte[]> doInBackground(List<String>... lists) {
            List<byte[]> uploadBase64 = new ArrayList<>();
            for (int i = 0; i < lists[0].size(); i++) {
                // One byte array per path, in path order.
                uploadBase64.add(BitmapAndStringAndFileUtils.qiNiuCompressPics(lists[0].get(i)));
            }
            return uploadBase64;
        }

        @Override
        protected void onPostExecute(final List<byte[]> bytes) {
            super.onPostExecute(bytes);
            // Handles the token reply. Its onSuccess runs on uploadHandler because the token is
            // fetched through volleyStringRequest_GET.
            HttpManagerIn in = new HttpManagerIn() {
                @Override
                public void onSuccess(String data, int what) {
                    JSONObject object = Utils.jsonIsTrue(data);
                    // A token reply with status 500 aborts the whole upload with a status 500
                    // failure.
                    if (object.getIntValue("status") == 500) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HttpClientManager.this.call.onFailure("{\"status\":500,\"msg\":\"" + "七牛上传进行网络切换，请重新点击上传" + "\"}", HttpClientManager.this.codeWhat);
                            }
                        });
                        return;
                    }
                    // path[0]: uploaded urls, path[1]: failure marker, path[2]: request ids
                    final String[] path = new String[]{"", "", ""};
                    // Single-element arrays let the completion handlers, which can run after this
                    // method returns, update the shared counter and strings.
                    final int[] code = new int[]{0};

                    for (int i = 0; i < bytes.size(); i++) {
                        // "ad" plus a random UUID plus ".jpg" gives each upload its own key. The
                        // public address built from the key is added to path[0], with a trailing
                        // comma, before the upload starts.
                        String key = "ad" + UUID.randomUUID().toString() + ".jpg";
                        path[0] += "https://f.filehost.example/" + key + ",";
                        if (MyApp.config == null) {
                            // Built once and kept in MyApp.config: 512 KB chunks, a 1 MB threshold
                            // for chunked upload, 10 second connect and 60 second response
                            // timeouts, HTTPS, and the fixed zone0.
                            Configuration config = new Configuration.Builder()
                                    .chunkSize(512 * 1024)
                                    .putThreshhold(1024 * 1024)
                                    .connectTimeout(10)
                                    .useHttps(true)
                                    .responseTimeout(60)
                                    .zone(FixedZone.zone0)
                                    .build();
                            MyApp.config = config;
                        }

                        UploadManager uploadManager = new UploadManager(MyApp.config);

                        // The uptoken from the token reply authorizes each put; the last argument,
                        // the upload options, is null.
                        uploadManager.put(bytes.get(i), key, object.getString("uptoken"),
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                                        // Counts completions, successful or not.
                                        code[0]++;
                                        if (info.isOK()) {
                                            Log.i("qiniu", "Upload Success");
                                            // Request ids are collected, each followed by '-'.
                                            path[2] += info.reqId + "-";
                                        } else {
                                            if (path.length == 3) {
                                                path[1] = "fail";
                                            }
                                            bytes.clear();
                                            Log.i("qiniu", "Upload Fail");

                                            uploadHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    HttpClientManager.this.call.onFailure(path[0].substring(0, path[0].length() - 1), HttpClientManager.this.codeWhat);
                                                }
                                            });
                                        }
                                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);


                                        // Completion is reached when the count equals the number
                                        // of byte arrays still held. With two successful images,
                                        // path[0] "u1,u2," and path[2] "r1-r2-" give
                                        // onSuccess("u1,u2|r1-r2").
                                        if (code[0] == bytes.size()) {
                                            bytes.clear();

                                            try {
                                                if (path[1].equals("fail")) {
                                                    uploadHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            HttpClientManager.this.call.onFailure(new String("500"), HttpClientManager.this.codeWhat);
                                                        }
                                                    });
                                                } else {
                                                    uploadHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // Without request ids, only the address list minus
                                                                // its trailing comma is sent.
                                                                if (path[2].length() > 1) {
                                                                    HttpClientManager.this.call.onSuccess(path[0].substring(0, path[0].length() - 1) + "|" + path[2].substring(0, path[2].length() - 1), HttpClientManager.this.codeWhat);
                                                                } else {
                                                                    HttpClientManager.this.call.onSuccess(path[0].substring(0, path[0].length() - 1), HttpClientManager.this.codeWhat);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                uploadHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        HttpClientManager.this.call.onFailure(path[0].substring(0, path[0].length() - 1), HttpClientManager.this.codeWhat);
                                                    }
                                                });
                                            }
                                        }

                                    }
                                }, null);
                    }
                }

                @Override
                public void onFailure(Object error, int what) {
                    // A failed token request passes its error object straight to the outer
                    // callback.
                    HttpClientManager.this.call.onFailure(error, HttpClientManager.this.codeWhat);
                }
            };
            // The token request uses code 0 and an absolute url, so no host prefix or cache
            // applies.
            HttpClientManager.this.volleyStringRequest_GET("http://z1.filehost.example/getuploadtoken", 0, in);
        }
    }

}
