/*
 * Volley POST that uploads files as multipart/form-data. The whole body is built once in the
 * constructor, reading each existing file fully into memory under the same field name and ending
 * with the closing boundary. getBody returns that same array on every send, so the file list is
 * not read again. The response is decoded as a string using the header's charset or UTF-8.
 */
package com.mobile.cloudcubic.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

/**
 * 多文件上传请求（multipart/form-data），请求体在创建时生成，之后可清空传入的文件列表
 */
public class MultipartRequest extends Request<String> {

    private static final String LINE_END = "\r\n";
    private final Response.Listener<String> mListener;
    /**
     * A random boundary for each request; with the UUID dashes removed it is unlikely to occur
     * inside the file bytes.
     */
    private final String mBoundary = "----CloudFormBoundary" + UUID.randomUUID().toString().replace("-", "");
    private final byte[] mBody;

    /**
     * @param url           上传地址
     * @param listener      成功回调
     * @param errorListener 失败回调
     * @param filePartName  文件字段名
     * @param files         上传的文件
     */
    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String filePartName, List<File> files) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        // Field initialisers run before this line, so mBoundary is already set when buildBody uses
        // it.
        this.mBody = buildBody(filePartName, files);
    }

    private byte[] buildBody(String partName, List<File> files) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (files != null) {
                for (File file : files) {
                    // Null or missing files are skipped quietly; a null or empty list produces a
                    // body that holds only the closing boundary.
                    if (file == null || !file.exists()) {
                        continue;
                    }
                    bos.write(("--" + mBoundary + LINE_END).getBytes("UTF-8"));
                    // Every part uses the same field name; the filename comes from File.getName.
                    bos.write(("Content-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
                    bos.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            bos.write(buf, 0, len);
                        }
                    } finally {
                        // The stream is closed even when a read throws.
                        in.close();
                    }
                    // CRLF ends the part data before the next boundary line.
                    bos.write(LINE_END.getBytes("UTF-8"));
                }
            }
            bos.write(("--" + mBoundary + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException drops the whole body, and getBody then fails the request.
            return null;
        }
        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mBody == null) {
            // Reports the build failure as a request error rather than sending no body.
            throw new AuthFailureError("multipart body could not be built");
        }
        return mBody;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset becomes a ParseError delivered to the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
