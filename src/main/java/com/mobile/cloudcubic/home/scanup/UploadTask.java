/*
 * Uploads a batch of images as one multipart POST, then sends the address the server returns to a
 * second URL. Given paths, upLoad trims the list to nine and, in a background AsyncTask,
 * re-encodes each file as a JPEG in the public Pictures folder. Given bitmaps, it writes each one
 * to a file on the calling thread. upLoadStart posts every file under the key photoList, reports
 * per-file percent through IConnectionResult.progress and deletes the temporary files in clearData
 * when the call ends. cancel() sets a flag and stops any running call.
 */
package com.mobile.cloudcubic.home.scanup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadTask {
    private List<Bitmap> bitmapList;
    private ArrayList<String> fileNames;
    private IConnectionResult iConnectionResult;
    /**
     * The upload host is the app host with "//m." replaced by "//f.", plus a fixed handler path.
     */
    private String uri = Utils.getHost().replace("//m.", "//f.") + "/mobileHandle/common/UploadHandler.ashx";
    private String TAG = "UploadTask";
    /**
     * Last percent of the whole body; the progress listener reports only when this changes.
     */
    private long totalProgress;//当前上传总的进度
    private String postUri;//文件上传成功以后的回调地址
    /**
     * Temporary files to upload. upLoad or MyAsync fills the list, clearData empties it, and
     * calculateProgress reads their lengths.
     */
    private List<File> files = new ArrayList<>();
    /**
     * Appended to names from bitmapToFile so files written within the same second get distinct
     * names.
     */
    int fileCounter = 0;
    /**
     * Index of the file the byte count has reached; calculateProgress sets it and onProgressUpdate
     * passes it on.
     */
    private int currentI;
    private Call call;
    /**
     * Checked in onPostExecute after compression, so a cancel during that phase skips the request.
     */
    private boolean cancelled;

    /**
     * Outcome callbacks. A cancel is reported through onSuccess with a cancel text, not through
     * onFailure, and progress gets a file index and that file's percent.
     */
    public interface IConnectionResult {
        void onSuccess(String s);

        void onFailure(String s);

        void progress(int i, long progress);
    }

    /**
     * Only this constructor sets fileNames.
     */
    public UploadTask(ArrayList<String> fileNames, String postUri, IConnectionResult iConnectionResult) {
        this.postUri = postUri;
        this.iConnectionResult = iConnectionResult;
        this.fileNames = fileNames;
    }

    /**
     * This constructor leaves fileNames null, so upLoad sends the bitmaps instead.
     */
    public UploadTask(List<Bitmap> bitmapList, String postUri, IConnectionResult iConnectionResult) {
        this.postUri = postUri;
        this.iConnectionResult = iConnectionResult;
        this.bitmapList = bitmapList;
    }

    public void upLoad() {
        if (fileNames == null) {
            for (int i = 0; i < bitmapList.size(); i++) {
                files.add(bitmapToFile(bitmapList.get(i)));
            }
            upLoadStart();
            return;
        }
        //一次最多上传9张
        int size = fileNames.size();
        // Removes entries from the end, so only the first nine paths upload; the caller's list is
        // shortened too, since the same list is held.
        if (size > 9){
            for (int i = fileNames.size() - 1; i >= 9; i--) {
                fileNames.remove(i);
            }
        }
        String[] strs = fileNames.toArray(new String[fileNames.size()]);
        // Compression runs off the main thread, and onPostExecute continues on the main thread.
        new MyAsync().execute(strs);
    }

    class MyAsync extends AsyncTask<String, Void, List<File>> {
        @Override
        protected List<File> doInBackground(String... voids) {
            for (int i = 0; i < voids.length; i++) {
                File file = compressBitmap(voids[i]);
                files.add(file);
            }
            // Returns the shared files list, so onPostExecute sees the same entries.
            return files;
        }

        @Override
        protected void onPostExecute(List<File> files) {
            super.onPostExecute(files);
            // A cancel() during compression lands here: the new files are deleted and the cancel
            // is reported without any request.
            if (cancelled) {
                clearData();
                iConnectionResult.onSuccess("任务取消");
                return;
            }
            upLoadStart();
        }
    }

    /**
     * Any error while building the request is printed and reported through onFailure.
     */
    public void upLoadStart() {
        try {
            OkHttpClient client = new OkHttpClient();

            List<RequestBody> requestBodyList = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                // Each file is sent as generic binary data.
                RequestBody image = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                requestBodyList.add(image);
            }

            MultipartBody.Builder builder = new MultipartBody.Builder();
            //遍历所有图片到builder，约定key“photoList”作为后台接受多张图片的唯一表示
            for (int i = 0; i < files.size(); i++) {
                builder.addFormDataPart("photoList", files.get(i).getName(), requestBodyList.get(i));
            }
            //参数分别为， 请求key ，文件名称 ， RequestBody
            MultipartBody multipartBody = builder.setType(MultipartBody.FORM).build();
            //监听回调
            UIProgressRequestListener uiProgressRequestListener = new UIProgressRequestListener() {
                @Override
                public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                    // Percent of the whole body, used only to limit callbacks. Example: 512 of
                    // 2048 bytes is 25. The value reported comes from calculateProgress instead.
                    long progress = 100 * bytesWrite / contentLength;
                    if (totalProgress != progress) {
                        long finalProgress = calculateProgress(bytesWrite);
                        onProgressUpdate((int) finalProgress);
                        totalProgress = progress;
                    }
                }
            };

            Request request = new Request.Builder()
                    .addHeader("Cookie", HttpClientManager.getInstance().getSettingNote("cookies"))
                    .url(uri)
                    .post(ProgressHelper.addProgressRequestListener(multipartBody, uiProgressRequestListener))
                    .build();
            // Kept so cancel() can stop it.
            call = client.newCall(request);
            call.enqueue(new Callback() {
                public void onFailure(Call call, final IOException e) {
                    e.printStackTrace();
                    clearData();
                    // A cancelled call reports onSuccess with a cancel text; other errors report
                    // onFailure with a failure text.
                    if (e.toString().contains("closed")) {
                        // OkHttp runs these callbacks on a background thread, so each result is
                        // posted to a main-looper Handler before the listener is called.
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                iConnectionResult.onSuccess("任务取消");
                            }
                        }.sendEmptyMessage(1);
                    } else {
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                iConnectionResult.onFailure("上传失败");
                            }
                        }.sendEmptyMessage(1);
                    }
                }

                public void onResponse(Call call, final Response response) {
                    // The temporary files are deleted as soon as any response arrives, whatever
                    // its status.
                    clearData();
                    try {
                        String res = response.body().string();
                        // Success is judged only by the body ending in .png or .jpg; any other
                        // text reports failure.
                        if (res.endsWith(".png") || res.endsWith(".jpg")) {
                            // Called from the OkHttp callback thread, not through a Handler.
                            postPicAddress(res);
                        } else {
                            new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    iConnectionResult.onFailure("上传失败");
                                }
                            }.sendEmptyMessage(1);
                        }
                    } catch (IOException e) {
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                iConnectionResult.onFailure("上传失败");
                            }
                        }.sendEmptyMessage(1);
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // This catch runs on the thread that called upLoadStart, so onFailure is called
            // directly.
            e.printStackTrace();
            clearData();
            iConnectionResult.onFailure("上传失败");
        }
    }

    /**
     * Encodes the bitmap as a quality-100 JPEG in memory, then writes it under the SD root path
     * with a timestamp-plus-counter name ending in .png. The File is returned even if the write
     * fails.
     */
    private File bitmapToFile(Bitmap photo) {
        fileCounter++;
        //图片写入缓存区
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String path = sdf.format(date);

        File file = new File(Utils.getSDRootPath(MyApp.getContextObject()), path + fileCounter + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The percent is within file currentI, not of the whole batch.
     */
    protected void onProgressUpdate(Integer percent) {
        //进度变更回调
        iConnectionResult.progress(currentI, percent);
    }

    /**
     * The flag covers the compression phase, when no call exists yet; after that, call.cancel()
     * makes the call end in onFailure.
     */
    public void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Posts the returned address under photoList to postUri with request code 100, then passes the
     * result text or the standard failure text to the listener.
     */
    private void postPicAddress(String uri) {
        HashMap<String, String> param = new HashMap<>();
        param.put("photoList", uri);
        HttpClientManager.getInstance().volleyStringRequest_POST(postUri, 100, param, new HttpManagerIn() {
            @Override
            public void onSuccess(String result, int requestCode) {
                iConnectionResult.onSuccess(result);
            }

            @Override
            public void onFailure(Object error, int requestCode) {
                iConnectionResult.onFailure(Config.RequestFailure);
            }
        });
    }

    /*
     * 计算当前上传图片总进度
     * */
    private long calculateProgress(long bytesWrite) {
        // Subtracts each file's length in order until the count falls inside a file, then sets
        // currentI and returns the percent within it. Example: lengths 1000 and 3000 with 2500
        // bytes written leave 1500 after the first file, so currentI = 1 and the result is
        // 1500*100/3000 = 50. A count past the total returns 100.
        long remaining = bytesWrite;
        for (int i = 0; i < files.size(); i++) {
            long l = files.get(i).length();
            if (files.get(i).length() >= remaining) {
                currentI = i;
                return remaining * 100 / l;
            } else {
                remaining -= l;
            }
        }
        return 100;
    }

    private File compressBitmap(String fileUri) {
        File targetFile = null;
        try {
            File sourceFile = new File(fileUri);
            if (sourceFile.exists()) {
                // Example: 3,355,440 bytes gives a factor of 4. A 1,000,000-byte file gives 1.19 +
                // 0.5, truncated to 1, so it is re-encoded at full size.
                if (sourceFile.length() > 838860) {
                    // 对于过大的原图先进行一次压缩
                    targetFile = getTargetFile(fileUri, (int) (sourceFile.length() / 838860.0 + 0.5));
                } else {
                    // 大小合适的图片，按原尺寸重新保存
                    targetFile = getTargetFile(fileUri, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetFile;
    }

    /**
     * Decodes with the given sample factor and writes a quality-100 JPEG named by the current
     * millisecond into the public Pictures directory. It returns null only when decoding fails,
     * and it still returns the File if the write throws.
     */
    private File getTargetFile(String path, int binary) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = binary;
        Bitmap img = BitmapFactory.decodeFile(path, options);
        if (img == null) {
            return null;
        }
        String sbFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(sbFileName);
        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            // A failed decode returned null above, so img is set here.
            img.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Deletes each temporary file and empties the list; null entries are skipped.
     */
    private void clearData() {
        //删除上传用的临时图片
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        files.clear();
    }
}
