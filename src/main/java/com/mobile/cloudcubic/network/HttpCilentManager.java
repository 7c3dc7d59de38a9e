/*
 * Sends the app's HTTP requests and file uploads through one shared instance, using Volley for
 * some calls and a new OkHttp client per call for others. Every result reaches an HttpManagerIn
 * callback as onSuccess(String, code) or onFailure(Object, code). OkHttp results are posted to
 * uploadHandler, so callers get them on the looper of the thread that built the instance; Volley
 * requests are tagged with their code so stopCancel can drop them. Cookie headers come from
 * getSettingNote, which merges values kept in two preference files, and the login, code and
 * company-switch requests write Set-Cookie values back into that store or into Utils.cookies.
 * Uploads first compress images on an AsyncTask worker, then either post a multipart form to the
 * upload host or, for two preference modes, fetch a token and push the bytes to cloud storage
 * through the Qiniu SDK.
 */
package com.mobile.cloudcubic.network;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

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
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileSizeUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class HttpCilentManager {
    /**
     * Request code of the latest upload started through volleyUpload or okhttp3UploadFile. It is
     * paired with call and read by the upload tasks and by the OkHttp callbacks of
     * okhttp3UploadFile.
     */
    private int codeWhat;
    private static HttpCilentManager mInstance;
    /**
     * Static, but assigned in the constructor, so each new HttpCilentManager replaces the queue
     * that every instance uses. stopCancel can only reach requests in the current queue.
     */
    private static RequestQueue sRequestQueue;
    /**
     * Bound to the looper of the thread that constructs the object. Every OkHttp callback in this
     * class posts through it, so HttpManagerIn is never called on OkHttp's worker threads.
     */
    private Handler uploadHandler = new Handler(Looper.myLooper());

    /**
     * Builds the Volley queue from the context held by MyApp, so that context must exist before
     * the first getInstance call.
     */
    public HttpCilentManager() {
        sRequestQueue = Volley.newRequestQueue(MyApp.getContextObject());
    }

    /**
     * Cancels only Volley requests whose tag equals code. Requests sent through OkHttp are not in
     * this queue and keep running.
     */
    public void stopCancel(int code) {
        sRequestQueue.cancelAll(code);
    }

    /**
     * Lazy singleton using double-checked locking on the class. The public constructor still
     * allows separate instances, and each one rebuilds the shared queue.
     */
    public static HttpCilentManager getInstance() {
        if (null == mInstance) {
            synchronized (HttpCilentManager.class) {
                if (null == mInstance) {
                    mInstance = new HttpCilentManager();
                }
            }
        }
        return mInstance;
    }

    //----------------------------------------------------------------多图上传-----------------------------------------------------------------
    private HttpManagerIn call;

    /**
     * Upload task for a mixed list of images and other files. The worker thread compresses the
     * images into one encoded string, then onPostExecute on the main thread builds the multipart
     * form and sends it.
     */
    class okhttpAsync extends AsyncTask<List<String>, Integer, String> {
        private final HttpManagerIn call = HttpCilentManager.this.call;
        private final int codeWhat = HttpCilentManager.this.codeWhat;
        /**
         * Value of the image_key_value preference, as read by volleyUpload. It is sent as form
         * field m unless original-size upload is switched on.
         */
        String mode = "";

        /**
         * Sorts paths by substring match on the extensions below. Any other path goes into a
         * comma-joined filePath. Each image is compressed by compressPics into a string with '+'
         * escaped as %2B, followed by a separator marker and the file's name. For example,
         * ["a.doc","b.png"] yields "a.doc", the pipe marker, the data of b.png, the name marker,
         * then "b.png".
         */
        @Override
        protected String doInBackground(List<String>... params) {
            String files = "";
            String filePath = "";
            for (int i = 0; i < params[0].size(); i++) {
                // The test is case-sensitive and matches anywhere in the path. .JPG and .PNG are
                // listed explicitly, so other upper-case spellings such as .JPEG count as plain
                // files, and a name like x.png.doc counts as an image.
                if (!params[0].get(i).contains(".png") && !params[0].get(i).contains(".jpg")
                        && !params[0].get(i).contains(".jpeg") && !params[0].get(i).contains(".bmp")
                        && !params[0].get(i).contains(".pcx") && !params[0].get(i).contains(".tiff")
                        && !params[0].get(i).contains(".gif") && !params[0].get(i).contains(".JPG")
                        && !params[0].get(i).contains(".PNG")) {
                    if (filePath != "") {
                        filePath = filePath + "," + params[0].get(i);
                    } else {
                        filePath = params[0].get(i);
                    }
                } else {
                    String file = "";
                    file = BitmapAndStringAndFileUtils.compressPics(params[0].get(i));
                    // The first image result is taken even if it is empty. Later ones are appended
                    // with the separator marker only when compression returned something.
                    if (files != "") {
                        if (!file.equals("")) {
                            files = files + "---------------------------7da2137580612" + file.replace("+", "%2B") + "---------------------------71da2137580612" + new File(params[0].get(i)).getName();
                        }
                    } else {
                        files = file.replace("+", "%2B") + "---------------------------71da2137580612" + new File(params[0].get(i)).getName();
                    }
                }
            }
            // The pipe-spelled marker divides the plain file paths from the image data, and
            // onPostExecute splits on it. With no plain files the string carries image data only.
            if (!TextUtils.isEmpty(filePath)) {
                files = filePath + "|f|i|l|e|s|p|a|t|h|" + files;
            }
            return files;
        }

        /**
         * Reads two preferences, clears image_key_value, builds the multipart body from uploadData
         * and enqueues it with OkHttp. The result reaches the callback captured by this task
         * through uploadHandler.
         */
        @Override
        protected void onPostExecute(String uploadData) {
            super.onPostExecute(uploadData);
            String RequestM = "";
            try {
                SharedPreferences shareUpload = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", MODE_PRIVATE);
                // With noCompressUpload at 1, m is sent empty. Otherwise m carries mode, and the
                // one-shot key preference is cleared again.
                if (shareUpload.getInt("noCompressUpload", 0) == 1) {//允许原图上传
                    RequestM = "";
                } else {
                    SharedPreferences sharePre = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", MODE_PRIVATE);
                    RequestM = mode;
                    SharedPreferences.Editor edit = sharePre.edit();
                    edit.putString("image_key_value", "");
                    edit.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String companyCode = "";
            try {
                SharedPreferences shareUpload = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", MODE_PRIVATE);
                // companyCode is sent as a form field on both branches below. A missing preference
                // yields the default value.
                companyCode = shareUpload.getString("permission_params_companycode", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Parts go in this order: the image part if there is one, then m and companyCode, then
            // one part per plain file. Without the marker there is only the image part followed by
            // the two fields.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (uploadData.contains("|f|i|l|e|s|p|a|t|h|")) {//上传文件时图片和文件都有，文件时回走此条
                // Each pipe is escaped for the regex. String.split drops trailing empty strings,
                // so plain files with no images give one element and files plus images give two.
                // Any other count is reported as status 309.
                String[] urllist = uploadData.split("[|]f[|]i[|]l[|]e[|]s[|]p[|]a[|]t[|]h[|]");
                if (urllist.length == 1) {//文件
                } else if (urllist.length == 2) {//图片+文件
                    // All images travel as one image/jpg part named file, with no file name. The
                    // part holds the joined encoded string rather than raw bytes.
                    builder.addFormDataPart("file", null, RequestBody.create(MediaType.parse("image/jpg"), urllist[1]));
                } else {
                    call.onFailure("{\"status\":309,\"msg\":\"上传出现错误\"}", codeWhat);
                    return;
                }
                builder.addFormDataPart("m", RequestM);
                builder.addFormDataPart("companyCode", companyCode);
                // Each plain path becomes its own file part, with the path as its file name and
                // the file read from disk as its body.
                String[] pics = urllist[0].split(",");
                List<File> files = new ArrayList<File>();
                for (int i = 0; i < pics.length; i++) {
                    files.add(new File(pics[i]));
                    builder.addFormDataPart("file", pics[i], RequestBody.create(MediaType.parse("*/*"), files.get(i)));
                }
            } else {
                // No plain files, so the whole string is sent as one image/jpg part.
                builder.addFormDataPart("file", null, RequestBody.create(MediaType.parse("image/jpg"), uploadData));
                builder.addFormDataPart("m", RequestM);
                builder.addFormDataPart("companyCode", companyCode);
            }
            MultipartBody body = builder.build();
            // Targets UploadHandlerNew.ashx on the upload host. String.replace turns every 'm' in
            // the host string into 'f', not just the first.
            final Request request = new Request.Builder()
                    .url(Utils.getUploadHost().replace("m", "f") + "/mobileHandle/common/UploadHandlerNew.ashx")
                    .post(body)
                    .build();
            // Timeouts of 214748 seconds, about 59.7 hours, so a large upload is not cut off. A
            // new client is built for each upload.
            final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(214748, TimeUnit.SECONDS)//设置连接超时时间
                    .readTimeout(214748, TimeUnit.SECONDS)//设置读取超时时间
                    .build();
            final Call mHttpCall = mOkHttpClient.newCall(request);
            // enqueue returns at once, and OkHttp runs the callbacks below on its own threads.
            mHttpCall.enqueue(new Callback() {
                // Network-level failure: the IOException itself is passed to the callback.
                @Override
                public void onFailure(Call call, final IOException e) {
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            okhttpAsync.this.call.onFailure(e, codeWhat);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    try {
                        // The body is read before the status is checked, so a read error on any
                        // response ends in the status-500 failure in the catch.
                        final String string = response.body().string();
                        // Only HTTP 200 counts as success, and the raw body is passed on unparsed.
                        // Any other code, such as 413, is reported as the fixed status-500 JSON
                        // instead of the real code.
                        if (response.code() == 200) {
                            final String result = string;
                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    okhttpAsync.this.call.onSuccess(result, codeWhat);
                                }
                            });
                        } else {
                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    okhttpAsync.this.call.onFailure("{\"status\":500,\"msg\":\"上传超时或连接失败，请重试\"}", codeWhat);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                okhttpAsync.this.call.onFailure("{\"status\":500,\"msg\":\"上传超时或连接失败，请重试\"}", codeWhat);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Upload for images only, sent to UploadHandler.ashx without file names. It captures nothing,
     * so its callbacks use whatever call and codeWhat the outer instance holds when the response
     * arrives.
     */
    class Async extends AsyncTask<List<String>, Integer, String> {

        @Override
        protected String doInBackground(List<String>... params) {
            String files = "";
            for (int i = 0; i < params[0].size(); i++) {
                String file = "";
                file = BitmapAndStringAndFileUtils.compressPics(params[0].get(i));
                if (files != "") {
                    if (!file.equals("")) {
                        files = files + "---------------------------7da2137580612" + file.replace("+", "%2B");
                    }
                } else {
                    files = file.replace("+", "%2B");
                }
            }
            return files;
        }

        @Override
        protected void onPostExecute(String uploadData) {
            super.onPostExecute(uploadData);
            String RequestM = "";
            try {
                SharedPreferences shareUpload = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", MODE_PRIVATE);
                if (shareUpload.getInt("noCompressUpload", 0) == 1) {//允许原图上传
                    RequestM = "";
                } else {
                    SharedPreferences sharePre = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", MODE_PRIVATE);
                    // m comes from the one-shot image_key_value preference, which is cleared right
                    // after it is read so that it applies to a single upload.
                    RequestM = sharePre.getString("image_key_value", "");
                    SharedPreferences.Editor edit = sharePre.edit();
                    edit.putString("image_key_value", "");
                    edit.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unlike okhttpAsync, this form has no companyCode field.
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", null, RequestBody.create(MediaType.parse("image/jpg"), uploadData)).addFormDataPart("m", RequestM).build();
            final Request request = new Request.Builder()
                    .url(Utils.getUploadHost().replace("m", "f") + "/mobileHandle/common/UploadHandler.ashx")
                    .post(body)
                    .build();
            // Shorter limits here: 60 s to connect and 80 s to read.
            final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                    .readTimeout(80, TimeUnit.SECONDS)//设置读取超时时间
                    .build();
            final Call mHttpCall = mOkHttpClient.newCall(request);
            mHttpCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpCilentManager.this.call.onFailure(e, codeWhat);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    try {
                        final String string = response.body().string();
                        if (response.code() == 200) {
                            final String result = string;
                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HttpCilentManager.this.call.onSuccess(result, codeWhat);
                                }
                            });
                        } else {
                            uploadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HttpCilentManager.this.call.onFailure("{\"status\":500,\"msg\":\"上传超时或连接失败，请重试\"}", codeWhat);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HttpCilentManager.this.call.onFailure("{\"status\":500,\"msg\":\"上传超时或连接失败，请重试\"}", codeWhat);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Entry point for uploads. An empty list, or one left empty after filtering, succeeds at once
     * with an empty result on the calling thread. Otherwise it picks the token-based cloud upload
     * or the multipart upload from the image_key_value preference, then returns before the upload
     * ends.
     */
    public void volleyUpload(final List<String> pics, final int code, final HttpManagerIn callback) {
        if (pics.size() == 0) {
            callback.onSuccess("", code);
        } else {
            //筛选出图片链接
            List<String> mFilePics = new ArrayList<>();
            mFilePics.addAll(pics);
            // Works on a copy so the caller's list is not changed. Every entry that
            // Utils.isImageFileUrl accepts is dropped before upload.
            Iterator<String> iterator = mFilePics.iterator();
            while (iterator.hasNext()) {
                String value = iterator.next();
                if (Utils.isImageFileUrl(value)) {
                    iterator.remove();
                }
            }
            if (mFilePics.size() == 0) {
                callback.onSuccess("", code);
            } else {
                // The callback and code are kept in instance fields shared by every upload on the
                // singleton. Each upload task copies them when it is created, so its result goes
                // to its own callback.
                call = callback;
                codeWhat = code;
                String requestUp = "";
                try {
                    // The same one-shot read as in the tasks: unless original-size upload is on,
                    // the key is read and then cleared, so only this upload sees it.
                    if (MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", MODE_PRIVATE).getInt("noCompressUpload", 0) == 1) {//允许原图上传
                    } else {
                        SharedPreferences sharePre = MyApp.getContextObject().getSharedPreferences("Cloudcubic_basedata", MODE_PRIVATE);
                        requestUp = sharePre.getString("image_key_value", "");
                        SharedPreferences.Editor edit = sharePre.edit();
                        edit.putString("image_key_value", "");
                        edit.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These two key values route to mQiNiuAsync. Any other value goes through the
                // multipart form and is sent as m.
                if (requestUp.equals("shenpi") || requestUp.equals("qiandao")) {
                    new mQiNiuAsync().execute(mFilePics);
                } else {
                    double filesize = 0.0;
                    try {
                        for (int i = 0; i < mFilePics.size(); i++) {
                            if (!mFilePics.get(i).contains(".png") || !mFilePics.get(i).contains(".jpg")
                                    || !mFilePics.get(i).contains(".jpeg") || !mFilePics.get(i).contains(".bmp")
                                    || !mFilePics.get(i).contains(".pcx") || !mFilePics.get(i).contains(".tiff")
                                    || !mFilePics.get(i).contains(".gif")) {
                                filesize = filesize + FileSizeUtils.getFileOrFilesSize(mFilePics.get(i), 3);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    okhttpAsync task = new okhttpAsync();
                    // mode must be assigned before execute because onPostExecute reads it.
                    task.mode = requestUp;
                    task.execute(mFilePics);
                }
            }
        }
    }

    /**
     * Sends the listed files as one Volley multipart request to UploadHandler.ashx on the main
     * host, not the upload host, with the stored cookies attached. Results go straight to the
     * given callback and code, not through the shared fields.
     */
    public void volleyUploadFile(final List<String> pics, final int code, final HttpManagerIn callback) {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {
            files.add(new File(pics.get(i)));
        }
        MultipartRequest request = new MultipartRequest(Utils.getHost().replace("m", "f") + "/mobileHandle/common/UploadHandler.ashx", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("### onResponse", "GET_StringRequest:" + s);
                callback.onSuccess(s, code);
                System.gc();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("### onErrorResponse", "GET_StringRequest:" + volleyError.toString());
                callback.onFailure(volleyError, code);
            }
        }, "file", files) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }
        };
        files.clear();
        // 60 s timeout, zero retries and a backoff multiplier of 1.0, so a slow upload fails once
        // instead of being sent again.
        DefaultRetryPolicy Policy = new
                DefaultRetryPolicy(60000, 0, 1.0f);
        request.setRetryPolicy(Policy);
        // Tagging with code lets stopCancel(code) abort this request.
        request.setTag(code);
        sRequestQueue.add(request);
    }

    /**
     * Multipart upload of every path as a file part through OkHttp, with no compression and no m
     * or companyCode fields. It stores callback and code in the shared fields, and its callbacks
     * read those fields when the response arrives, so the result goes to whichever callback they
     * hold at that moment.
     */
    public void okhttp3UploadFile(final List<String> pics, final int code, final HttpManagerIn callback) {
        call = callback;
        codeWhat = code;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        List<File> files = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {
            files.add(new File(pics.get(i)));
            builder.addFormDataPart("file", pics.get(i), RequestBody.create(MediaType.parse("*/*"), files.get(i)));
        }
        MultipartBody body = builder.build();
        final Request request = new Request.Builder()
                .url(Utils.getUploadHost().replace("m", "f") + "/mobileHandle/common/UploadHandler.ashx")
                .post(body)
                .build();
        final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(214748, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(214748, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        final Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HttpCilentManager.this.call.onFailure(e, codeWhat);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                try {
                    final String string = response.body().string();
                    if (response.code() == 200) {
                        final String result = string;
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HttpCilentManager.this.call.onSuccess(result, codeWhat);
                            }
                        });
                    } else {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HttpCilentManager.this.call.onFailure("{\"status\":500,\"msg\":\"上传超时或连接失败，请重试\"}", codeWhat);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpCilentManager.this.call.onFailure("{\"status\":500,\"msg\":\"上传超时或连接失败，请重试\"}", codeWhat);
                        }
                    });
                }
            }
        });
        files.clear();
    }
    //----------------------------------------------------------------多图上传 End-----------------------------------------------------------------


    //----------------------------------------------------------------Http请求-----------------------------------------------------------------
    public void volleyRequest_GET(String url, final int code, final HttpManagerIn callback) {
        // Despite the name, this GET goes through OkHttp. The URL is Utils.getHost() followed by
        // Utils.getVersionName(url), and the stored cookies go in a Cookie header. Because the
        // request is outside the Volley queue, stopCancel cannot reach it.
        Request request = new Request.Builder()
                .url(Utils.getHost() + Utils.getVersionName(url))
                .addHeader("Cookie", getSettingNote("cookies"))
                .build();
        // A new client for each call, with a 60 s connect limit and an 80 s read limit.
        final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(80, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        final Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A timeout and any other I/O failure both map to status 400, with
                        // different messages. The exception itself is not passed on.
                        if (e instanceof SocketTimeoutException) {//判断超时异常
                            callback.onFailure("{\"status\":400,\"msg\":\"无法连接到服务器，网络较慢连接超时，请下拉尝试重新连接\"}", code);
                        } else {
                            callback.onFailure("{\"status\":400,\"msg\":\"请检查当前网络设置尝试刷新\"}", code);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                try {
                    final String string = response.body().string();
                    // A non-200 reply becomes a JSON failure carrying the real code, so a 404
                    // gives status 404. A body read error gives status 409.
                    if (response.code() == 200) {
                        final String result = string;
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
                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"服务器出现异常" + response.code() + "\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }


    public void volleyStringRequest_GET(String url, final int code, final HttpManagerIn callback) {
        // Same as volleyRequest_GET but without the host prefix, so url must produce an absolute
        // http or https address. OkHttp's Request.Builder throws IllegalArgumentException on the
        // calling thread for anything else.
        Request request = new Request.Builder()
                .url(Utils.getVersionName(url))
                .addHeader("Cookie", getSettingNote("cookies"))
                .build();
        final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(80, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        final Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof SocketTimeoutException) {//判断超时异常
                            callback.onFailure("{\"status\":400,\"msg\":\"无法连接到服务器，网络较慢连接超时，请下拉尝试重新连接\"}", code);
                        } else {
                            callback.onFailure("{\"status\":400,\"msg\":\"请检查当前网络设置尝试刷新\"}", code);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                try {
                    final String string = response.body().string();
                    if (response.code() == 200) {
                        final String result = string;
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
                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"服务器出现异常" + response.code() + "\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    /**
     * Volley GET through CharsetStringRequest with no host prefix, tagged with code. Volley's
     * listeners deliver straight to the callback.
     */
    public void volleyWxChat_GET(String url, final int code, final HttpManagerIn callback) {
        CharsetStringRequest stringRequest = new CharsetStringRequest(com.android.volley.Request.Method.GET,
                Utils.getVersionName(url), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("### onResponse", "GET_StringRequest:" + s);
                callback.onSuccess(s, code);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("### onErrorResponse", "GET_StringRequest:" + volleyError.toString());
                callback.onFailure(volleyError, code);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }
        };
        // Timeout of 300000 ms, which is five minutes, with no retries.
        DefaultRetryPolicy Policy = new
                DefaultRetryPolicy(300000, 0, 1.0f);
        stringRequest.setRetryPolicy(Policy);
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    public void volleyStringRequest_GET_PAGE(String url, final int pageNum, final int pageSize, final int code, final HttpManagerIn callback) {
        // Paging parameters are appended after Utils.getVersionName(url). For pageNum 2 and
        // pageSize 20 the URL ends with &pageIndex=2&pageSize=20.
        Request request = new Request.Builder()
                .url(Utils.getHost() + Utils.getVersionName(url) + "&pageIndex=" + pageNum + "&pageSize=" + pageSize)
                .addHeader("Cookie", getSettingNote("cookies"))
                .build();
        final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(80, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        final Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof SocketTimeoutException) {//判断超时异常
                            callback.onFailure("{\"status\":400,\"msg\":\"无法连接到服务器，网络较慢连接超时，请下拉尝试重新连接\"}", code);
                        } else {
                            callback.onFailure("{\"status\":400,\"msg\":\"请检查当前网络设置尝试刷新\"}", code);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                try {
                    final String string = response.body().string();
                    if (response.code() == 200) {
                        final String result = string;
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
                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"服务器出现异常" + response.code() + "\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    /**
     * Volley version of the paged GET, with no host prefix and Volley's default retry policy. It
     * is tagged so stopCancel can reach it.
     */
    public void volleyRequest_GET_PAGE(String url, final int pageNum, final int pageSize, final int code, final HttpManagerIn callback) {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                Utils.getVersionName(url) + "&pageIndex=" + pageNum + "&pageSize=" + pageSize, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("### onResponse", "GET_StringRequest:" + s);
                callback.onSuccess(s, code);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("### onErrorResponse", "GET_StringRequest:" + volleyError.toString());
                callback.onFailure(volleyError, code);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }
        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    /**
     * Paged form POST through OkHttp. The URL is built the same way as in
     * volleyStringRequest_GET_PAGE, and mapToParam turns map into the form body.
     */
    public void volleyStringRequest_POST_PAGE(String url, final int pageNum, final int pageSize, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        Request request = new Request.Builder()
                .url(Utils.getHost() + Utils.getVersionName(url) + "&pageIndex=" + pageNum + "&pageSize=" + pageSize)
                .addHeader("Cookie", getSettingNote("cookies"))
                .post(mapToParam(map))
                .build();
        final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(80, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        final Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof SocketTimeoutException) {//判断超时异常
                            callback.onFailure("{\"status\":400,\"msg\":\"无法连接到服务器，网络较慢连接超时，请下拉尝试重新连接\"}", code);
                        } else {
                            callback.onFailure("{\"status\":400,\"msg\":\"请检查当前网络设置尝试刷新\"}", code);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                try {
                    final String string = response.body().string();
                    if (response.code() == 200) {
                        final String result = string;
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
                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"服务器出现异常" + response.code() + "\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    /**
     * Paged form POST without the host prefix, so url must already be absolute.
     */
    public void volleyRequest_POST_PAGE(String url, final int pageNum, final int pageSize, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        Request request = new Request.Builder()
                .url(Utils.getVersionName(url) + "&pageIndex=" + pageNum + "&pageSize=" + pageSize)
                .addHeader("Cookie", getSettingNote("cookies"))
                .post(mapToParam(map))
                .build();
        final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(80, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        final Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof SocketTimeoutException) {//判断超时异常
                            callback.onFailure("{\"status\":400,\"msg\":\"无法连接到服务器，网络较慢连接超时，请下拉尝试重新连接\"}", code);
                        } else {
                            callback.onFailure("{\"status\":400,\"msg\":\"请检查当前网络设置尝试刷新\"}", code);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                try {
                    final String string = response.body().string();
                    if (response.code() == 200) {
                        final String result = string;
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
                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"服务器出现异常" + response.code() + "\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    /**
     * Form POST to the host-prefixed URL. Its outcomes map the same way as the OkHttp GET methods
     * above.
     */
    public void volleyStringRequest_POST(String url, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        Request request = new Request.Builder()
                .url(Utils.getHost() + Utils.getVersionName(url))
                .addHeader("Cookie", getSettingNote("cookies"))
                .post(mapToParam(map))
                .build();
        final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(80, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        final Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof SocketTimeoutException) {//判断超时异常
                            callback.onFailure("{\"status\":400,\"msg\":\"无法连接到服务器，网络较慢连接超时，请下拉尝试重新连接\"}", code);
                        } else {
                            callback.onFailure("{\"status\":400,\"msg\":\"请检查当前网络设置尝试刷新\"}", code);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                try {
                    final String string = response.body().string();
                    if (response.code() == 200) {
                        final String result = string;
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
                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"服务器出现异常" + response.code() + "\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    /**
     * Form POST that uses the url as given after Utils.getVersionName, with no host prefix.
     */
    public void volleyRequest_POST(String url, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        Request request = new Request.Builder()
                .url(Utils.getVersionName(url))
                .addHeader("Cookie", getSettingNote("cookies"))
                .post(mapToParam(map))
                .build();
        final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(80, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        final Call mHttpCall = mOkHttpClient.newCall(request);
        mHttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof SocketTimeoutException) {//判断超时异常
                            callback.onFailure("{\"status\":400,\"msg\":\"无法连接到服务器，网络较慢连接超时，请下拉尝试重新连接\"}", code);
                        } else {
                            callback.onFailure("{\"status\":400,\"msg\":\"请检查当前网络设置尝试刷新\"}", code);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                try {
                    final String string = response.body().string();
                    if (response.code() == 200) {
                        final String result = string;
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
                                callback.onFailure("{\"status\":" + response.code() + ",\"msg\":\"服务器出现异常" + response.code() + "\"}", code);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("{\"status\":409,\"msg\":\"数据解析出现错误，请联系客服\"}", code);
                        }
                    });
                }
            }
        });
    }

    /**
     * Volley form POST without the host prefix. Volley encodes the map returned by getParams as
     * the request body, using its default retry policy.
     */
    public void mRequest_POST(String url, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                Utils.getVersionName(url), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("### onResponse", "POST_StringRequest:" + s);
                callback.onSuccess(s, code);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("### onErrorResponse", "POST_StringRequest:" + volleyError.toString());
                callback.onFailure(volleyError, code);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }
        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }


    /**
     * Volley parses the body as a JSONObject and the listener turns it back into a string, so the
     * callback gets re-serialised JSON. A body that is not a JSON object becomes a Volley parse
     * error.
     */
    public void volleyJsonObjectRequest_GET(String url, final int code, final HttpManagerIn callback) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, Utils.getHost() + Utils.getVersionName(url),
                null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("### onResponse", "GET_JsonObjectRequest:" + jsonObject.toString());
                callback.onSuccess(jsonObject.toString(), code);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("### onErrorResponse", "GET_JsonObjectRequest:" + volleyError.toString());
                // Errors are delivered through onFailure.
                callback.onFailure(volleyError, code);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }
        };
        jsonObjectRequest.setTag(code);
        sRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Sent as a POST despite the name, with map as form parameters. The Cookie header joins the
     * stored cookies with Utils.cookies.
     */
    public void Login_GET(String url, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                Utils.getHost() + Utils.getVersionName(url), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("### onResponse", "GET_StringRequest:" + s);
                callback.onSuccess(s, code);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("### onErrorResponse", "GET_StringRequest:" + volleyError.toString());
                callback.onFailure(volleyError, code);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("Cookie", getSettingNote("cookies") + ";" + Utils.cookies);
                return headers;
            }

            // Runs on Volley's network thread before delivery, so any Set-Cookie value is already
            // in Utils.cookies and saved under "cookies" when onResponse reaches the callback. The
            // body is decoded as UTF-8 whatever charset the server declares. Every Java platform
            // must support UTF-8, so the ParseError branch does not occur in practice.
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                com.android.volley.Response response1;
                try {
                    String rawCookies = response.headers.get("Set-Cookie");
                    if (rawCookies != null) {
                        Utils.cookies = rawCookies;
                        saveSettingNote("cookies", rawCookies);
                    }
                    String dataString = new String(response.data, "UTF-8");
                    Log.i("px", dataString);
                    response1 = com.android.volley.Response.success(dataString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    response1 = com.android.volley.Response.error(new ParseError(e));
                }
                return response1;
            }
        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    /**
     * Writes one key to the cookie_cloudcubic file with a synchronous commit. Null or empty data
     * is ignored, so this method cannot clear a stored value.
     */
    public void saveSettingNote(String key, String saveData) {
        if (!TextUtils.isEmpty(saveData)) {
            SharedPreferences perferences = MyApp.getContextObject().getSharedPreferences("cookie_cloudcubic", MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            edit.putString(key, saveData);
            edit.commit();
        }
    }

    /**
     * Same as saveSettingNote, but for the second file, which getSettingNote appends to every
     * cookie string.
     */
    public void saveIncidentalSettingNote(String key, String saveData) {
        if (!TextUtils.isEmpty(saveData)) {
            SharedPreferences perferences = MyApp.getContextObject().getSharedPreferences("cookie_cloudcubic_incidental", MODE_PRIVATE);
            SharedPreferences.Editor edit = perferences.edit();
            edit.putString(key, saveData);
            edit.commit();
        }
    }

    /**
     * Returns the stored value for key, joined by ';' with the two incidental entries, whatever
     * key is asked for. For example, cookies "A=1", cookies_incidental "B=2" and
     * cookies_incidental1 "C=3" give "A=1;B=2;C=3". A missing entry leaves an empty piece between
     * the semicolons.
     */
    public String getSettingNote(String key) {
        String read;
        SharedPreferences perferences = MyApp.getContextObject().getSharedPreferences("cookie_cloudcubic", MODE_PRIVATE);
        read = perferences.getString(key, "");
        SharedPreferences perferences1 = MyApp.getContextObject().getSharedPreferences("cookie_cloudcubic_incidental", MODE_PRIVATE);
        String shareIncidental = perferences1.getString("cookies_incidental", "");
        String shareIncidental1 = perferences1.getString("cookies_incidental1", "");
        read = read + ";" + shareIncidental + ";" + shareIncidental1;
        return read;
    }

    /**
     * GET on the host with &packname= and the package name, minus its com.mobile. prefix,
     * appended; com.mobile.app gives packname=app. A Set-Cookie reply only updates Utils.cookies
     * in memory and, unlike Login_GET, is not saved to preferences.
     */
    public void GETCODE_GET(final String str, final int code, final HttpManagerIn callback) {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                Utils.getHost() + Utils.getVersionName(str) + "&packname=" + ProjectDisUtils.getPackName().replace("com.mobile.", ""), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("### onResponse", "GET_StringRequest:" + s);
                callback.onSuccess(s, code);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("### onErrorResponse", "GET_StringRequest:" + volleyError.toString());
                callback.onFailure(volleyError, code);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("Cookie", getSettingNote("cookies") + ";" + Utils.cookies);
                return headers;
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                com.android.volley.Response response1;
                try {
                    String rawCookies = response.headers.get("Set-Cookie");
                    if (rawCookies != null) {
                        Utils.cookies = rawCookies;
                    }
                    String dataString = new String(response.data, "UTF-8");
                    Log.i("px", dataString);
                    response1 = com.android.volley.Response.success(dataString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    response1 = com.android.volley.Response.error(new ParseError(e));
                }
                return response1;
            }
        };
        // 30 s timeout and no retries.
        DefaultRetryPolicy Policy = new
                DefaultRetryPolicy(30000, 0, 1.0f);
        stringRequest.setRetryPolicy(Policy);
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }


    /**
     * POST with map as form data. When the reply sets cookies, the stored cookie string is
     * rewritten with the new branch and company values, and the raw Set-Cookie value is recorded
     * as cookies_incidental1 so that later getSettingNote calls include it.
     */
    public void volleySetCompany_GET(String url, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                Utils.getHost() + Utils.getVersionName(url), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("### onResponse", "GET_StringRequest:" + s);
                callback.onSuccess(s, code);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("### onErrorResponse", "GET_StringRequest:" + volleyError.toString());
                callback.onFailure(volleyError, code);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("Cookie", getSettingNote("cookies"));
                return headers;
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                com.android.volley.Response response1;
                try {
                    String rawCookies = response.headers.get("Set-Cookie");
                    if (rawCookies != null) {
                        // Works on the full merged string from getSettingNote, split on ';'. The
                        // first Set-Cookie segment replaces any segment containing
                        // BRANCHOFFICEINFO, and the second replaces any containing COMPANYCODE.
                        // Each replacement happens only if more than two characters remain once
                        // that name is removed.
                        String storeCookie = getSettingNote("cookies");
                        String[] sp = storeCookie.split(";");
                        for (int i = 0; i < sp.length; i++) {
                            if (sp[i].contains("BRANCHOFFICEINFO")) {
                                String[] rawCookiesSp = rawCookies.split(";");
                                // For example, BRANCHOFFICEINFO=12 leaves "=12", three characters,
                                // and is taken. BRANCHOFFICEINFO=1 leaves two characters, so the
                                // old segment stays.
                                if (rawCookiesSp.length > 0 && rawCookiesSp[0].replace("BRANCHOFFICEINFO", "").length() > 2) {
                                    sp[i] = rawCookiesSp[0];
                                }
                            }
                            if (sp[i].contains("COMPANYCODE")) {
                                String[] rawCookiesSp = rawCookies.split(";");
                                if (rawCookiesSp.length > 1 && rawCookiesSp[1].replace("COMPANYCODE", "").length() > 2) {
                                    sp[i] = rawCookiesSp[1];
                                }
                            }
                        }
                        String saveCookies = "";
                        // Each piece is written back followed by ';', and the next split drops the
                        // empty last piece. The incidental values merged in by getSettingNote are
                        // stored under "cookies" along with the rest.
                        for (int j = 0; j < sp.length; j++) {
                            saveCookies = saveCookies + sp[j] + ";";
                        }
                        saveSettingNote("cookies", saveCookies);
                        saveIncidentalSettingNote("cookies_incidental1", rawCookies);//記錄当前切换的COMPANYCODE值。
                    }
                    String dataString = new String(response.data, "UTF-8");
                    response1 = com.android.volley.Response.success(dataString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    response1 = com.android.volley.Response.error(new ParseError(e));
                }
                return response1;
            }
        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }

    /**
     * Form POST to the host-prefixed URL. The Cookie header adds Utils.cookies, which Login_GET or
     * GETCODE_GET may have set, and Volley's default retry policy is used.
     */
    public void SUBMITGETCODE_POST(final String str, final int code, final Map<String, String> map, final HttpManagerIn callback) {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                Utils.getHost() + Utils.getVersionName(str), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("### onResponse", "POST_StringRequest:" + s);
                callback.onSuccess(s, code);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("### onErrorResponse", "POST_StringRequest:" + volleyError.toString());
                callback.onFailure(volleyError, code);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                String cookie = getSettingNote("cookies");
                headers.put("Cookie", cookie + ";" + Utils.cookies);
                return headers;
            }
        };
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }


    /**
     * GET with the same combined Cookie header, a 10 s timeout and no retries.
     */
    public void SUBMITCODE_GET(final String str, final int code, final HttpManagerIn callback) {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                Utils.getHost() + Utils.getVersionName(str), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("### onResponse", "GET_StringRequest:" + s);
                callback.onSuccess(s, code);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("### onErrorResponse", "GET_StringRequest:" + volleyError.toString());
                callback.onFailure(volleyError, code);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                String cookie = getSettingNote("cookies");
                headers.put("Cookie", cookie + ";" + Utils.cookies);
                return headers;
            }
        };
        DefaultRetryPolicy Policy = new
                DefaultRetryPolicy(10000, 0, 1.0f);
        stringRequest.setRetryPolicy(Policy);
        stringRequest.setTag(code);
        sRequestQueue.add(stringRequest);
    }
    /*-----------------------------------------------------Http请求End---------------------------------------*/

    private RequestBody mapToParam(Map<String, String> map) {
        // Builds a URL-encoded form from every map entry. Appending "" turns a null value into the
        // text "null". If add throws, the key is added again with an empty value.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> m : map.entrySet()) {
            try {
                builder.add(m.getKey(), m.getValue() + "");
            } catch (Exception e) {
                e.printStackTrace();
                builder.add(m.getKey(), "");
            }
        }
        return builder.build();
    }

    /**
     * Cloud-storage upload. The worker turns each path into a compressed byte array, and
     * onPostExecute fetches an upload token before putting every array under a new random key.
     */
    class mQiNiuAsync extends AsyncTask<List<String>, Integer, List<byte[]>> {
        private final HttpManagerIn call = HttpCilentManager.this.call;
        private final int codeWhat = HttpCilentManager.this.codeWhat;

        @Override
        protected List<byte[]> doInBackground(List<String>... params) {
            List<byte[]> files = new ArrayList<>();
            for (int i = 0; i < params[0].size(); i++) {
                files.add(BitmapAndStringAndFileUtils.qiNiuCompressPics(params[0].get(i)));
            }
            return files;
        }

        /**
         * Runs on the main thread and only starts the token request. The puts themselves begin
         * later, inside httpIn.onSuccess.
         */
        @Override
        protected void onPostExecute(List<byte[]> bytes) {
            super.onPostExecute(bytes);
            // volleyStringRequest_GET adds no host prefix, so the absolute token URL goes out
            // unchanged. It posts its outcome to uploadHandler, so these callbacks already run on
            // that looper.
            HttpManagerIn httpIn = new HttpManagerIn() {
                @Override
                public void onSuccess(String result, int code) {
                    com.alibaba.fastjson.JSONObject jsonObject = Utils.jsonIsTrue(result);
                    // A status of 500 in the token reply ends the upload with a fixed failure. Any
                    // other status is treated as a reply that carries an uptoken.
                    if (jsonObject.getIntValue("status") == 500) {
                        uploadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                call.onFailure(new String("{\"status\":500,\"msg\":\"七牛上传失败\"}"), codeWhat);
                            }
                        });
                    } else {
                        // One-element arrays are mutable holders that the completion handlers can
                        // update. loadpath[0] collects the public URL of each key with a trailing
                        // comma, loadpath[1] becomes "fail" after any failed put, loadpath[2]
                        // collects request ids each followed by '-', and position[0] counts
                        // finished puts.
                        final String[] loadpath = {"", "", ""};
                        int[] position = {0};
                        for (int i = 0; i < bytes.size(); i++) {
                            String key = "ad" + UUID.randomUUID().toString() + ".jpg";
                            // URLs are added in list order as the keys are made, before any put
                            // finishes. The URL list therefore names every file, whether or not
                            // its upload succeeds.
                            loadpath[0] = loadpath[0] + "https://f.uploadsvc.example/" + key + ",";
                            // The configuration is built once and kept in MyApp.config: 512 KiB
                            // chunks, chunked upload above 1 MiB, HTTPS, and the fixed zone0.
                            if (MyApp.config == null) {
                                MyApp.config = new Configuration.Builder().chunkSize(512 * 1024)
                                        .putThreshhold(1024 * 1024).connectTimeout(10).useHttps(true).responseTimeout(60).zone(FixedZone.zone0).build();
                            }
                            // Each file gets a new UploadManager sharing that configuration. The
                            // final argument passes null for the upload options.
                            UploadManager uploadManager = new UploadManager(MyApp.config);
                            uploadManager.put(bytes.get(i), key, jsonObject.getString("uptoken"),
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            // Counted before the outcome is checked, so failed
                                            // puts also count toward the completion test below.
                                            position[0] += 1;
                                            if (info.isOK()) {
                                                Log.i("qiniu", "Upload Success");
                                                loadpath[2] = loadpath[2] + info.reqId + "-";
                                            } else {
                                                // A failed put reports at once with the comma-joined
                                                // URL list, with its trailing comma cut, and also
                                                // marks the batch as failed.
                                                if (loadpath.length == 3) {
                                                    loadpath[1] = "fail";
                                                }
                                                bytes.clear();
                                                Log.i("qiniu", "Upload Fail");
                                                uploadHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        call.onFailure(loadpath[0].substring(0, loadpath[0].length() - 1), codeWhat);
                                                    }
                                                });
                                            }
                                            Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                            // When the count reaches the list size the batch
                                            // result is sent: the plain text 500 as a failure if
                                            // any put failed, otherwise success.
                                            if (position[0] == bytes.size()) {
                                                bytes.clear();
                                                try {
                                                    if (loadpath[1].equals("fail")) {
                                                        uploadHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                call.onFailure(new String("500"), codeWhat);
                                                            }
                                                        });
                                                    } else {
                                                        uploadHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The success text is the URL list, plus '|' and the
                                                                // '-'-joined request ids when any were recorded. Two
                                                                // good puts give url1,url2|id1-id2.
                                                                if (loadpath[2].length() > 1) {
                                                                    call.onSuccess(loadpath[0].substring(0, loadpath[0].length() - 1)+"|"+loadpath[2].substring(0, loadpath[2].length() - 1), codeWhat);
                                                                } else {
                                                                    call.onSuccess(loadpath[0].substring(0, loadpath[0].length() - 1), codeWhat);
                                                                }
                                                            }
                                                        });
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    uploadHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            call.onFailure(loadpath[0].substring(0, loadpath[0].length() - 1), codeWhat);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }, null);
                        }
                    }
                }

                // The error is forwarded with the task's own codeWhat rather than the code 0 used
                // for the token request.
                @Override
                public void onFailure(Object error, int code) {
                    call.onFailure(error, codeWhat);
                }
            };
            // The token request goes first, and uploads begin only from its success callback. A
            // failed token fetch is passed on to the upload caller.
            volleyStringRequest_GET("https://z1.uploadsvc.example/getuploadtoken", 0, httpIn);
        }
    }

}
