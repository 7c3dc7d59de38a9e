/*
 * Builds the settings screen for a chat conversation whose type comes from the last path segment
 * of the launching Intent's data URI. onCreateView picks the layout and onCreate picks the title,
 * one each for private, group and other types, plus a separate group variant when the app pack
 * type is 13. While the activity is alive it listens on EventBus. An "EditGroup" string event
 * turns on an edit action, which opens EditGroupActivity for the URI's targetId.
 */
package com.mobile.cloudcubic.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.im.newchat.activity.EditGroupActivity;
import com.mobile.cloudcubic.utils.ProjectDisUtils;

import io.rong.eventbus.EventBus;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.Locale;

/**
 * 会话设置
 */
public class ConversationSettingActivity extends BaseFragmentActivity {
    private ConversationType mConversationType;//会话类型
    /**
     * Stays 0 until an "EditGroup" event arrives, then becomes 1. It gates the action in
     * onIntentClick.
     */
    private int isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);//EventBus注册
        SysApplication.getInstance().addActivity(this);


        // mConversationType is assigned only in onCreateView, so these checks rely on it having
        // run first. Types other than PRIVATE and GROUP get no title here, and setTitleString
        // returns null.
        if (mConversationType.equals(ConversationType.PRIVATE)) {
            setTitleContent("好友资料");
        } else if (mConversationType.equals(ConversationType.GROUP)) {
            if (ProjectDisUtils.getAppPackType() == 13) {
                setTitleContent("工作室资料");
            } else {
                setTitleContent("群组资料");
            }
        }

    }

    /**
     * Main-thread EventBus handler for String events, and any other string is ignored. With pack
     * type 13, isEdit still becomes 1, but no edit label is shown and onIntentClick does nothing.
     */
    public void onEventMainThread(String isRefresh) {
        if (isRefresh.equals("EditGroup")) {
            isEdit = 1;
            if (ProjectDisUtils.getAppPackType() != 13) {
                setOperationContent("编辑");
            }
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        try {
            // For example, a last segment of "group" becomes "GROUP" and maps to GROUP. Locale.US
            // keeps the uppercasing independent of the device locale. Missing data or an unknown
            // name throws, and the type falls back to DISCUSSION, which gets the generic layout.
            mConversationType = ConversationType.valueOf(getIntent().getData()
                    .getLastPathSegment().toUpperCase(Locale.US));
        } catch (Exception e) {
            e.printStackTrace();
            mConversationType = ConversationType.DISCUSSION;
        }
        if (mConversationType.equals(ConversationType.PRIVATE)) {
            setContentView(R.layout.im_rong_userinfodata_setting);//账号资料
        } else if (mConversationType.equals(ConversationType.GROUP)) {
            if (ProjectDisUtils.getAppPackType() == 13) {
                setContentView(R.layout.haier_user_group_im_rong_groupinfodata_setting);
            } else {
                setContentView(R.layout.im_rong_groupinfodata_setting);//群组资料
            }

        } else {
            setContentView(R.layout.im_rong_setting);
        }
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        if (ProjectDisUtils.getAppPackType() != 13) {
            if (isEdit == 1) {
                Intent intent = new Intent(ConversationSettingActivity.this, EditGroupActivity.class);
                intent.putExtra("groupStatus", 1);
                intent.putExtra("isEdit", isEdit);
                // The group id is the URI's "targetId" query parameter, passed on as a String
                // extra.
                intent.putExtra("id", getIntent().getData().getQueryParameter("targetId"));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onSuccess(String result, int code) {

    }

    @Override
    public void onFailure(Object obj, int code) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//EventBus注销
    }
}
