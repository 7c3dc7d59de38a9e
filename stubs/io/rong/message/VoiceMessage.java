// Stand-in written for this project: RongCloud IM SDK message types (io.rong.message), which no registry serves.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:VcMsg")
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri;
        message.duration = duration;
        return message;
    }

    public Uri getUri() {
        return uri;
    }
}
