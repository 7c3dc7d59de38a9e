// Stand-in written for this project: RongCloud IM SDK message types (io.rong.message), which no registry serves.
// A file to send: obtain() reads name and size of the local file, or gives null when there is none.
package io.rong.message;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:FileMsg")
public class FileMessage extends MessageContent {
    private String name;
    private long size;
    private String type;
    private Uri localPath;

    public static FileMessage obtain(Context context, Uri localUrl) {
        if (localUrl == null || localUrl.getPath() == null) {
            return null;
        }
        File file = new File(localUrl.getPath());
        if (!file.isFile()) {
            return null;
        }
        FileMessage message = new FileMessage();
        message.name = file.getName();
        message.size = file.length();
        message.localPath = localUrl;
        return message;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Uri getLocalPath() {
        return localPath;
    }
}
