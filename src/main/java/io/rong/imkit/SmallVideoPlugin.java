/*
 * Records a short video with the device camera app and sends it as a file message. onClick records
 * the conversation and asks createMediaFile for an output file under photoVideo on external
 * storage. It then starts capture with request code 131 and a 10-second limit. onActivityResult
 * takes the URI from the result, or else the prepared one, tags the message with the file suffix
 * as its type, and sends it. The context used there is assigned only in obtainDrawable.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import com.mobile.cloudcubic.R;
import android.util.Log;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.io.IOException;

/**
 * 小视频插件，主要实现了{@link IPluginModule}接口。
 */
public class SmallVideoPlugin implements IPluginModule {

    private Context context;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private Uri mVideoUri;

    @Override
    public Drawable obtainDrawable(Context context) {
        // Stored for FileMessage.obtain in onActivityResult.
        this.context = context;
        return ContextCompat.getDrawable(context, R.drawable.rc_ic_video_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return "小视频";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Saved for onActivityResult, which addresses the message with these values.
        mConversationType = extension.getConversationType();
        mTargetId = extension.getTargetId();
        try {
            // When external storage is unavailable, this is an empty path, and capture starts
            // without an output path: the camera app stores the video and returns its URI.
            String filePath = createMediaFile().getPath();
            // createMediaFile also returns new File("") when the directory cannot be created, and
            // that path is empty too.
            mVideoUri = filePath.isEmpty() ? null : Uri.fromFile(new File(filePath));

            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The value 0 selects the low-quality setting of this extra.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);//设置视频拍摄质量
            if (mVideoUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mVideoUri);//设置视频存储路径
            }
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);//设置最长录制时间（秒）
            extension.startActivityForPluginResult(intent, 131, this);

        } catch (IOException e) {
            // If createMediaFile throws, the exception is printed and capture is not started.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The video URI is read from the result Intent, falling back to the EXTRA_OUTPUT path
        // chosen in onClick.
        if (resultCode == Activity.RESULT_OK && requestCode == 131) {
            Uri filePath = (data != null && data.getData() != null) ? data.getData() : mVideoUri;
            // With neither a returned URI nor a prepared output path there is nothing to send.
            if (filePath == null) {
                return;
            }
            FileMessage fileMessage = FileMessage.obtain(context, filePath);
            if (fileMessage != null) {
                // The last dot in the whole path decides the type, so
                // .../photoVideo/SmallVideo890123.mp4 gives "mp4". A path with no dot, or with a
                // dot only at index 0, leaves the type unset.
                int lastDotIndex = filePath.getPath().lastIndexOf(".");
                if (lastDotIndex > 0) {
                    //文件后缀
                    String fileSuffix = filePath.getPath().substring(lastDotIndex + 1);
                    //以文件后缀作为文件类型
                    fileMessage.setType(fileSuffix);
                }
                Message message = Message.obtain(mTargetId, mConversationType, fileMessage);

                // No upload callback is passed, so success or failure is not observed here.
                RongIM.getInstance().sendMediaMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        }
    }

    /**
     * Only the directory is created on disk; the returned File names the target path but the file
     * itself is not created.
     */
    private File createMediaFile() throws IOException {
        // 目录为：外部存储下的 /photoVideo/，不存在则创建
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath()
                    + "/photoVideo/";
            File dir = new File(path);
            // mkdirs runs only when the directory is missing. If it fails, an empty File tells
            // onClick to capture without an output path.
            if (dir.exists() || dir.mkdirs()) {
                // 取系统当前毫秒数的后几位当做文件名
                String timeStamp = String.valueOf(System.currentTimeMillis()).substring(7);
                String fileName = "SmallVideo" + timeStamp;
                String suffix=".mp4";
                // Uri.decode leaves this name of letters and digits unchanged, giving for example
                // SmallVideo890123.mp4 inside the directory.
                file = new File(dir + File.separator + Uri.decode(fileName) + suffix);
            } else {
                Log.e("TAG", "文件夹创建失败");
                file = new File("");
            }
        } else {
            file = new File("");
        }
        return file;
    }
}
