/*
 * Binds chat messages into two row layouts, chosen per item by whether the sender id is "right".
 * getItemViewType decides the type, getLayoutId maps it to a layout, and convert fills the row:
 * the avatar, then either an image or a text body, then the send-status views when the layout has
 * them. Clicks on the image and on the failure icon are registered on the holder, for whatever
 * listens to this adapter.
 */
package com.mobile.cloudcubic.im.baidupush_chatui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ImageMsgBody;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.Message;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgSendStatus;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.TextMsgBody;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.utils.BaseQuickAdapter;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * 聊天消息列表：自己发的（senderId 为 "right"）显示在右边，收到的显示在左边；
 * 文本显示文字，图片发送中显示本地图、发送后显示上传地址；右侧显示发送中/失败状态
 */
public class ChatAdapter extends BaseQuickAdapter<Message> {

    /**
     * Type 1 rows use the send layout; any other sender id gets type 2 and the receive layout.
     */
    private static final int TYPE_SEND = 1;
    private static final int TYPE_RECEIVE = 2;

    public ChatAdapter(Context context, List<Message> data) {
        super(context, data);
    }

    @Override
    public int getItemViewType(int position) {
        return "right".equals(mData.get(position).getSenderId()) ? TYPE_SEND : TYPE_RECEIVE;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == TYPE_SEND ? R.layout.chatadapter_send_item_own : R.layout.chatadapter_receive_item_own;
    }

    @Override
    protected void convert(ViewHolder helper, Message item) {
        ImageView head = helper.getView(R.id.chat_item_header);
        TextView content = helper.getView(R.id.chat_item_content_text);
        ImageView image = helper.getView(R.id.chat_item_content_image);
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(item.getPortraitUrl(), head, R.drawable.userhead_portrait);
        if (item.getBody() instanceof ImageMsgBody) {
            ImageMsgBody body = (ImageMsgBody) item.getBody();
            // Both visibilities are set in each branch because rows are recycled. A row that last
            // showed text must hide it when it is reused for an image, and the reverse.
            content.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            // A local thumbnail path wins over the uploaded URL, so an image that is still being
            // sent shows from disk.
            if (!TextUtils.isEmpty(body.getThumbPath())) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes a quarter of each dimension: a 4000x3000 photo
                // becomes 1000x750, one sixteenth of the pixels.
                options.inSampleSize = 4;
                image.setImageBitmap(BitmapFactory.decodeFile(body.getThumbPath(), options));
            } else {
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(body.getThumbUrl(), image, R.drawable.userhead_portrait);
            }
        } else {
            // Bodies that are neither image nor text reach here with a null body and show an empty
            // string.
            TextMsgBody body = item.getBody() instanceof TextMsgBody ? (TextMsgBody) item.getBody() : null;
            image.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            content.setText(body == null || body.getMessage() == null ? "" : body.getMessage());
        }
        ProgressBar sending = helper.getView(R.id.chat_item_progress);
        ImageView fail = helper.getView(R.id.chat_item_fail);
        // The status views show only in layouts that contain both of them. SENDING shows the
        // spinner, FAILED shows the icon, and any other status hides both.
        if (sending != null && fail != null) {
            sending.setVisibility(item.getSentStatus() == MsgSendStatus.SENDING ? View.VISIBLE : View.GONE);
            fail.setVisibility(item.getSentStatus() == MsgSendStatus.FAILED ? View.VISIBLE : View.GONE);
            helper.addOnClickListener(R.id.chat_item_fail);
        }
        helper.addOnClickListener(R.id.chat_item_content_image);
    }
}
