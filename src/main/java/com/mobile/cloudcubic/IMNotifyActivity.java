/*
 * Opens the chat screen for a conversation described by the launching Intent's extras, then
 * finishes itself in every case. The chat opens only when UtilsManager.getIsMessageNotification
 * allows it for userId.
 */
package com.mobile.cloudcubic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.UtilsManager;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

public class IMNotifyActivity extends BaseActivity {
    @Override
    protected void onBackClick(View view) {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        String userId = getIntent().getStringExtra("userId");
        String groupId = getIntent().getStringExtra("groupId");
        String nameRemark = getIntent().getStringExtra("nameRemark");
        String nickName = getIntent().getStringExtra("nickName");
        String faceUrl = getIntent().getStringExtra("faceUrl");
        // The check is keyed on userId even when a group is being opened; when it returns false
        // nothing opens and the activity simply closes.
        if (UtilsManager.getIsMessageNotification(this,userId)){
            // A non-empty groupId selects a group chat; otherwise the conversation is one-to-one
            // with userId.
            if (!TextUtils.isEmpty(groupId)){
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setGroup(true);
                conversationInfo.setId(groupId);
                // The remark is used whenever it is non-empty, otherwise the nickname.
                conversationInfo.setTitle(TextUtils.isEmpty(nameRemark)? nickName : nameRemark);
                conversationInfo.setIconPath(faceUrl);
                // Conversation IDs carry a prefix by chat type, so group 42 becomes GROUP_42 and
                // user 42 becomes C2C_42.
                conversationInfo.setConversationId("GROUP_"+groupId);
                TUIConversationUtils.startChatActivity(conversationInfo);
            }else {
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setGroup(false);
                conversationInfo.setId(userId);
                conversationInfo.setTitle(TextUtils.isEmpty(nameRemark)? nickName : nameRemark);
                conversationInfo.setIconPath(faceUrl);
                conversationInfo.setConversationId("C2C_"+userId);
                TUIConversationUtils.startChatActivity(conversationInfo);
            }
        }
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object object, int requestCode) {

    }
}
