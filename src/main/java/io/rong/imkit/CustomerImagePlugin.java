/*
 * Adds a chat-extension action that picks up to nine images and sends each one as an image
 * message. obtainDrawable supplies the icon and also stores the Context that onClick needs to
 * build the selector Intent, so it must have run before onClick. onClick records the conversation
 * type and target, then launches the selector with request code 131. onActivityResult turns each
 * returned path into a file URI and sends it to the recorded conversation.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import com.mobile.cloudcubic.R;

import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;

/**
 * 多图发送插件。
 *
 * 主要实现了{@link IPluginModule}接口。
 */
public class CustomerImagePlugin implements IPluginModule {

    private Context context;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        // This is the only place context is assigned; onClick builds its Intent from it.
        this.context = context;
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        // These are saved because onActivityResult runs later without the extension and sends to
        // these values.
        mConversationType = extension.getConversationType();
        mTargetId = extension.getTargetId();

        try {
            Intent intent = new Intent(context, ImagesSelectorActivity.class);
            // 依次设置：最大选择图片数、最小图片大小（单位Byte，小于该值的图片无法选择）、是否显示相机
            intent.putExtra("selector_max_image_number", 9);
            intent.putExtra("selector_min_image_size", 100000);
            intent.putExtra("selector_show_camera", true);
            //历史已选择的图片
            ArrayList<String> mSelectedImages = new ArrayList<>();
            intent.putStringArrayListExtra("selector_initial_selected_list", mSelectedImages);
            // onActivityResult checks for 131. If the launch throws, the exception is printed and
            // nothing else happens.
            extension.startActivityForPluginResult(intent, 131, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, a null Intent or another request code sends nothing.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 131) {
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            for (int i = 0; i < mResults.size(); i++) {
                Uri filePath = Uri.parse("file://" + mResults.get(i));

                ImageMessage imageMessage = ImageMessage.obtain(filePath, filePath, true);
                Message message = Message.obtain(mTargetId, mConversationType, imageMessage);
                // Each image is sent separately, so three selections give three sends. No callback
                // is passed, so results are not observed here.
                RongIM.getInstance().sendImageMessage(message, "", "", (RongIMClient.SendImageMessageCallback) null);
            }
        }
    }
}
