/*
 * Shows one chat conversation: it loads the stored messages for the peer named in the launching
 * Intent, lets the user send text or pick images, and reloads the list when a "ChatRefresh"
 * broadcast arrives. Each outgoing message is built by getBaseSendMessage and added to the adapter
 * as SENDING before any network call. Text goes out through a POST to a push handler, and images
 * upload one at a time through a first-in, first-out queue. The callbacks onSuccess and onFailure
 * mark the message SENT or FAILED, store it and a contact-list entry through ChatDataManager, and
 * redraw its row through mRefreshChatNode; mMessageSend is the state shared between the send
 * methods and these callbacks.
 */
package com.mobile.cloudcubic.im.baidupush_chatui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper.ChatDataManager;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ContactsMessageList;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ImageMsgBody;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.Message;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgSendStatus;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.MsgType;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.TextMsgBody;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.utils.BaseQuickAdapter;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.utils.ChatUiHelper;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.widget.StateButton;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.im.baidupush_chatui.adapter.ChatAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 百度推送信息界面
 */

public class PushChatActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * One of the two request codes that onActivityResult treats as an image-picker result; both
     * branches send every returned path as an image message.
     */
    public static final int REQUEST_CODE_IMAGE = 0;

    /**
     * 左边聊天人id
     */
    public final static String mTargetId = "left";

    /**
     * 右边聊天人id
     */
    public final static String mSenderId = "right";
    private RecyclerView mRvChat;
    private SwipeRefreshLayout mSwipeRefresh;
    private EditText mEtContent;
    private ImageView mIvAdd;
    private ImageView mIvEmo;
    private StateButton mBtnSend;
    private LinearLayout mLlAdd;
    private LinearLayout mLlContent;
    private RelativeLayout mRlBottomLayout;
    /*表情*/
    private LinearLayout mLlEmotion;
    private ChatAdapter mAdapter;

    private String userChatName;
    private String userChatMobile;
    private String portraitUrl;
    private String deviceChatId;
    private RelativeLayout rlPhoto;

    /**
     * The message most recently built by sendTextMsg or sendImageMessage. The 20872 reply and
     * onFailure act on it, and image replies first reassign it to the queue head, because
     * mRefreshChatNode finds the row through its UUID.
     */
    private Message mMessageSend;

    /**
     * Images waiting to upload, oldest first, kept index-aligned with mImagePathQueue: both are
     * added together in sendImageMessage and both lose index 0 when an upload replies. While the
     * list is non-empty, element 0 is the upload in flight.
     */
    private final List<Message> mImageQueue = new ArrayList<Message>();
    private final List<String> mImagePathQueue = new ArrayList<String>();

    @Override
    protected String setTitleString() {
        return "示例称号丶示例用户";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_baidupush_chatui_chat_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read before initContent, which needs userChatMobile to load this
        // conversation's history.
        userChatName = getIntent().getStringExtra("title");
        userChatMobile = getIntent().getStringExtra("userchatmobile");
        portraitUrl = getIntent().getStringExtra("portraitUrl");
        deviceChatId = getIntent().getStringExtra("deviceChatId");
        setTitleContent(userChatName);
        initContent();
    }

    protected void initContent() {
        rlPhoto = findViewById(R.id.rlPhoto);
        rlPhoto.setOnClickListener(this);

        mLlContent = findViewById(R.id.llContent);
        mRvChat = findViewById(R.id.rv_chat_list);
        mEtContent = findViewById(R.id.et_content);
        mRlBottomLayout = findViewById(R.id.bottom_layout);
        mIvAdd = findViewById(R.id.ivAdd);
        mIvEmo = findViewById(R.id.ivEmo);
        mBtnSend = findViewById(R.id.btn_send);
        mLlEmotion = findViewById(R.id.rlEmotion);
        mLlAdd = findViewById(R.id.llAdd);
        mSwipeRefresh = findViewById(R.id.swipe_chat);
        mBtnSend.setOnClickListener(this);

        // The adapter starts empty; the history is loaded at the end of initContent, after the
        // refresh receiver is registered.
        mAdapter = new ChatAdapter(this, new ArrayList<Message>());
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mRvChat.setLayoutManager(mLinearLayoutManager);
        mRvChat.setAdapter(mAdapter);

        mSwipeRefresh.setOnRefreshListener(this);

        initChatUi();

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        regFilter();

        List<Message> messages = new ArrayList<Message>();
        // Loads the stored messages between the current user and userChatMobile, then jumps to the
        // newest one.
        messages.addAll(ChatDataManager.findContactByActiveUser(PushChatActivity.this, Utils.getCustomerUserInfo(this, "username"), userChatMobile));
        mAdapter.replaceData(messages);
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void onRefresh() {
        //下拉刷新，重新加载聊天记录
        List<Message> messages = new ArrayList<Message>();
        // Pull-to-refresh reloads the whole history and replaces the list; it does not add older
        // pages. The spinner is stopped once the list is rebuilt.
        messages.addAll(ChatDataManager.findContactByActiveUser(PushChatActivity.this, Utils.getCustomerUserInfo(this, "username"), userChatMobile));
        mAdapter.replaceData(messages);
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        mSwipeRefresh.setRefreshing(false);
    }

    private void initChatUi() {

        final ChatUiHelper mUiHelper = ChatUiHelper.with(this);
        mUiHelper.bindContentLayout(mLlContent)
                .bindttToSendButton(mBtnSend)
                .bindEditText(mEtContent)
                .bindBottomLayout(mRlBottomLayout)
                .bindEmojiLayout(mLlEmotion)
                .bindAddLayout(mLlAdd)
                .bindToAddButton(mIvAdd)
                .bindToEmojiButton(mIvEmo)
                .bindEmojiData();
        //底部布局弹出,聊天列表上滑
        mRvChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom means the list lost height from below, as when the keyboard or
                // the emoji or add panel opens. For example, oldBottom 1800 and bottom 1100
                // triggers a scroll to the newest message.
                if (bottom < oldBottom) {
                    // Posted so that the scroll runs after the new layout pass; the count check
                    // skips an empty list, where the target position would be -1.
                    mRvChat.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter.getItemCount() > 0) {
                                mRvChat.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                            }
                        }
                    });

                }
            }
        });
        //点击空白区域关闭键盘
        mRvChat.setOnTouchListener(new View.OnTouchListener() {
            // Tapping the list closes the panels and the keyboard and resets the emoji icon.
            // Returning false leaves the touch to the RecyclerView, so scrolling still works.
            public boolean onTouch(View v, MotionEvent event) {
                mUiHelper.hideBottomLayout(false);
                mUiHelper.hideSoftInput();
                mEtContent.clearFocus();
                mIvEmo.setImageResource(R.mipmap.ic_emoji);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                //发送文字信息
                sendTextMsg(mEtContent.getText().toString());
                mEtContent.setText("");
                break;

            case R.id.rlPhoto:
                //从相册选择图片
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 9);
                // 图片最小尺寸
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示调用相机拍照
                intent.putExtra("selector_show_camera", true);
                // 设置初始选中的图片列表
                ArrayList<String> mResults = new ArrayList<>();
                // The picker starts with nothing preselected; its result returns to
                // onActivityResult under code 732.
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                // 启动图片选择器
                startActivityForResult(intent, 732);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_IMAGE) {
            ArrayList<String> images = data.getStringArrayListExtra("selector_results");
            // Each returned path becomes its own message, in order. Three picks give three SENDING
            // bubbles and three queue entries, but only the first starts an upload.
            for (String image : images) {
                Log.d("PushChatAcvitiy", "获取图片路径成功:" + image);
                //发送图片信息
                sendImageMessage(image);
            }
        }

        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> images = data.getStringArrayListExtra("selector_results");
            for (String image : images) {
                Log.d("PushChatAcvitiy", "获取图片路径成功:" + image);
                sendImageMessage(image);
            }
        }
    }

    /**
     * 发送指定的文字消息
     */
    private void sendTextMsg(String msg) {
        // Callers pass chatType 1 for text and 3 for images. The message is added to the adapter
        // as SENDING before the request, so its bubble shows at once.
        mMessageSend = getBaseSendMessage(MsgType.TEXT, 1);
        //文本消息Message
        TextMsgBody textMsgBody = new TextMsgBody();
        textMsgBody.setMessage(msg);
        mMessageSend.setBody(textMsgBody);
        mAdapter.addData(mMessageSend);
        updateMsg(mMessageSend);
    }

    /**
     * 发送图片消息
     */
    private void sendImageMessage(String path) {
        mMessageSend = getBaseSendMessage(MsgType.IMAGE, 3);
        //图片消息Message
        ImageMsgBody imageMsgBody = new ImageMsgBody();
        // The local path is shown until the upload succeeds; onSuccess then clears it and sets the
        // returned URL.
        imageMsgBody.setThumbPath(path);
        mMessageSend.setBody(imageMsgBody);
        mAdapter.addData(mMessageSend);
        //上传图片，结果在onSuccess中处理
        ArrayList<String> pathlist = new ArrayList();
        pathlist.add(path);
        mImageQueue.add(mMessageSend);
        mImagePathQueue.add(path);
        // A size of 1 means the queue was empty and no upload was running, so this image uploads
        // now. Otherwise uploadNextImage starts it once the earlier uploads have replied.
        if (mImageQueue.size() == 1) {
            _Volley().volleyUpload(pathlist, 20840, this);
        }
    }

    /**
     * Called from both callbacks after the head has been removed; it uploads the new head's path,
     * and an empty queue ends the chain.
     */
    private void uploadNextImage() {
        if (!mImageQueue.isEmpty()) {
            ArrayList<String> pathlist = new ArrayList<String>();
            pathlist.add(mImagePathQueue.get(0));
            _Volley().volleyUpload(pathlist, 20840, this);
        }
    }

    /**
     * 获取基础的发送的数据
     */
    private Message getBaseSendMessage(MsgType msgType, int chatType) {
        // The random uuid is the key mRefreshChatNode uses to match adapter rows. The sender is
        // "right" and the target "left", and the status starts as SENDING until a callback changes
        // it.
        Message message = new Message();
        //头像地址写死
        message.setPortraitUrl("http://b-ssl.duitang.com/uploads/item/201706/22/20170622131955_h4eZS.thumb.700_0.jpeg");
        message.setUuid(UUID.randomUUID() + "");
        message.setMsgId(UUID.randomUUID() + "");
        message.setSenderId(mSenderId);
        message.setTargetId(mTargetId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(MsgSendStatus.SENDING);
        message.setMsgType(msgType);
        message.setChatType(chatType);
        message.setUserMobile(Utils.getUsername(this));
        message.setUserChatMobile(userChatMobile);
        message.setUserName("示例用户");
        message.setDeviceId(Utils.getCustomerUserInfo(this, "deviceId"));
        message.setDeviceChatId(deviceChatId);
        message.setUserId(Utils.getCustomerUserInfo(this, "userId"));

        return message;
    }

    /**
     * Builds an incoming-style message with sender and target swapped relative to
     * getBaseSendMessage, and without the user or device fields.
     */
    private Message getBaseReceiveMessage(MsgType msgType, int chatType) {
        Message message = new Message();
        //头像地址写死
        message.setPortraitUrl("http://img3.duitang.com/uploads/item/201604/24/20160424195433_wZfK3.jpeg");
        message.setUuid(UUID.randomUUID() + "");
        message.setMsgId(UUID.randomUUID() + "");
        message.setSenderId(mTargetId);
        message.setTargetId(mSenderId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(MsgSendStatus.SENDING);
        message.setMsgType(msgType);
        message.setChatType(chatType);
        return message;
    }

    /**
     * 更新聊天信息，发送给服务器
     *
     * @param messageSend 已封装好的发送的信息
     */
    private void updateMsg(Message messageSend) {
        // Scrolls so the new bubble is visible. The request sends the message's user name as
        // title, the edit box text as content and the peer's deviceChatId as devicecode.
        // custom_content is a JSON object holding this device's id and the user's name, and the
        // reply comes back under code 20872.
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", messageSend.getUserName());
        params.put("content", mEtContent.getText().toString());
        params.put("devicecode", deviceChatId);
        JSONObject object = new JSONObject();
        object.put("deviceChatId", Utils.getCustomerUserInfo(this, "deviceId"));
        object.put("mobile", Utils.getCustomerUserInfo(this, "username"));
        params.put("custom_content", object.toString());
        _Volley().volleyRequest_POST(Utils.getHost() + "/Simple/handler/push_single.ashx", 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Request codes tie each reply to its call: 20840 is the image upload started in
        // sendImageMessage and 20872 is the push request from updateMsg. Images upload one at a
        // time and 20840 acts on the oldest queued image; 20872 acts on mMessageSend, the message
        // built most recently. If a second send starts before the first
        // reply arrives, the reply updates the newer message.
        if (requestCode == 20840) {
            // The queue head is the image that just finished, since only one upload runs at a
            // time. Both heads are removed so the queues stay aligned before uploadNextImage reads
            // index 0.
            mMessageSend = mImageQueue.remove(0);
            mImagePathQueue.remove(0);
            mMessageSend.setSentStatus(MsgSendStatus.SENT);
            ImageMsgBody imageMsgBody = (ImageMsgBody) mMessageSend.getBody();
            // The local path is cleared and the server's result string becomes the thumb URL. The
            // message is then saved, and a contact-list entry for the peer is written; the + ""
            // turns a null extra into the text "null".
            imageMsgBody.setThumbPath("");
            imageMsgBody.setThumbUrl(result);
            mMessageSend.setBody(imageMsgBody);
            ChatDataManager.insertChat(this, mMessageSend);

            ContactsMessageList contactsMessageList = new ContactsMessageList();
            contactsMessageList.setMsg(mMessageSend);
            contactsMessageList.setIsRoofP(0);
            contactsMessageList.setRoofPTime(System.currentTimeMillis());
            contactsMessageList.setPortraitUrl(portraitUrl + "");
            contactsMessageList.setUserMobile(userChatMobile + "");
            contactsMessageList.setUserName(userChatName + "");
            ChatDataManager.insertChatContacts(this, contactsMessageList);
            //发送刷新广播
            BRConstants.sendBroadcastContext(this, "ChatListRefresh");
            // Runs while mMessageSend still holds this image; uploadNextImage then starts the next
            // one.
            mRefreshChatNode();
            uploadNextImage();
        } else if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Only status 200 counts as delivered, and the message is then stored the same way as
            // an uploaded image. Any other status marks it FAILED and shows the server's msg;
            // insertChat is skipped, but mRefreshChatNode still calls updateChat on the row.
            if (jsonObject.getIntValue("status") == 200) {
                mMessageSend.setSentStatus(MsgSendStatus.SENT);
                ChatDataManager.insertChat(this, mMessageSend);
                ContactsMessageList contactsMessageList = new ContactsMessageList();
                contactsMessageList.setMsg(mMessageSend);
                contactsMessageList.setIsRoofP(0);
                contactsMessageList.setRoofPTime(System.currentTimeMillis());
                contactsMessageList.setPortraitUrl(portraitUrl + "");
                contactsMessageList.setUserMobile(userChatMobile + "");
                contactsMessageList.setUserName(userChatName + "");
                ChatDataManager.insertChatContacts(this, contactsMessageList);
                //发送刷新广播
                BRConstants.sendBroadcastContext(this, "ChatListRefresh");
            } else {
                mMessageSend.setSentStatus(MsgSendStatus.FAILED);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
            mRefreshChatNode();
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        ToastUtils.showShortCenterToast(this, "消息发送失败，请重试！");
        // For uploads, the head is dequeued first so that the failed image, not the last-built
        // message, is marked FAILED and the chain moves on. For any other code, the current
        // mMessageSend is marked.
        if (requestCode == 20840) {
            mMessageSend = mImageQueue.remove(0);
            mImagePathQueue.remove(0);
        }
        mMessageSend.setSentStatus(MsgSendStatus.FAILED);
        mRefreshChatNode();
        if (requestCode == 20840) {
            uploadNextImage();
        }
    }

    /**
     * 刷新发送后的状态
     */
    private void mRefreshChatNode() {
        // Searches the rows in order by UUID; the matching row is written back through updateChat
        // and redrawn. If no row matches, nothing is stored and row 0 is redrawn.
        int refreshPosition = 0;
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            Message message = mAdapter.getData().get(i);
            if (mMessageSend.getUuid().equals(message.getUuid())) {
                ChatDataManager.updateChat(this, message);
                refreshPosition = i;
                break;
            }
        }
        mAdapter.notifyItemChanged(refreshPosition);

    }

    /**
     * 获取客户端接受的消息
     */
    private Message getClientReceiveMessage(MsgType msgType, String getVal) {
        // Takes the avatar and user name from a JSON string; the other fields are set as in
        // getBaseReceiveMessage, except that msgId and chatType stay unset.
        JSONObject result = JSON.parseObject(getVal);
        Message message = new Message();
        message.setPortraitUrl(result.getString("avatars"));
        message.setUserName(result.getString("userName"));
        message.setUuid(UUID.randomUUID() + "");
        message.setSenderId(mTargetId);
        message.setTargetId(mSenderId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(MsgSendStatus.SENDING);
        message.setMsgType(msgType);
        return message;
    }


    /**
     * 添加广播
     */
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ChatRefresh");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The flag records the
        // registration for onDestroy.
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegrise = true;
    }

    private boolean isRegrise;

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ChatRefresh")) {
                List<Message> messages = new ArrayList<Message>();
                // The list is reloaded for this screen's userChatMobile, whichever conversation
                // the broadcast names.
                messages.addAll(ChatDataManager.findContactByActiveUser(PushChatActivity.this, Utils.getUsername(PushChatActivity.this), userChatMobile));
                // Replaces the whole list and jumps to the newest message, as onRefresh does.
                mAdapter.replaceData(messages);
                mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the flag guards the call.
        if (isRegrise) {
            unregisterReceiver(mReceiver);
        }
    }
}
