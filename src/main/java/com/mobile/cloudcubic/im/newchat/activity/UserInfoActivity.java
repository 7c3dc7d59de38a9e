/*
 * Shows one contact's profile page from intent extras and drives friend actions through the shared
 * HTTP client. Each request carries a numeric tag, and its reply comes back to onSuccess under
 * that tag. Opening the page sends a friend-detail request tagged 357, and its reply decides
 * whether the send button shows. The add button sends an apply request tagged 20872 and toasts the
 * server message. The send button first asks whether the friendship exists (tag 732); only on
 * status 200 does it fetch the detail again (tag 355) and open a one-to-one chat built from that
 * reply.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView headIv;
    private TextView nameTv;
    private TextView numberTv;
    private TextView addTv;
    private TextView sendTv;
    /**
     * Relation code from the intent, defaulting to 0 when the extra is absent; onCreate compares
     * it with 2.
     */
    private int isfriend;
    /**
     * Username of the profile being shown; it is the key in every request and becomes the chat id.
     */
    private String mobile;
    private String headUrl;
    private String name;
    private String secusername;
    @Override
    protected String setTitleString() {
        return "资料";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_new_chat_user_info);
        // All extras are read here before the startup detail request goes out; a missing string
        // extra leaves its field null.
        isfriend = getIntent().getIntExtra("isfriend", 0);
        mobile = getIntent().getStringExtra("mobile");
        headUrl = getIntent().getStringExtra("headUrl");
        name = getIntent().getStringExtra("name");
        secusername = getIntent().getStringExtra("secusername");
        //验证是否好友
        HttpClientManager.getInstance().volleyRequest_GET(
                "/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username=" + mobile, 357,UserInfoActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView needs the layout that onCreateView sets, and the texts below read fields that
        // onCreateView fills, so these steps must stay after super.onCreate.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        nameTv.setText(name);
        numberTv.setText(secusername);
        ImagerLoaderUtil.getInstance(UserInfoActivity.this).displayMyImage(headUrl, headIv, R.drawable.userhead_portrait);
        // Only a code of 2 hides the add button; 0 (the default) and any other value keep it
        // visible.
        if (isfriend == 2){
            addTv.setVisibility(View.GONE);
        }else {
            addTv.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        headIv = findViewById(R.id.iv_head);
        nameTv = findViewById(R.id.tv_name);
        numberTv = findViewById(R.id.tv_content);
        addTv = findViewById(R.id.tv_add_friend);
        addTv.setOnClickListener(this);
        sendTv = findViewById(R.id.tv_send_friend);
        sendTv.setOnClickListener(this);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int action) {
        setLoadingDiaLog(false);
        // Apply reply: the message is toasted whatever the status, so the server text alone tells
        // the user the outcome.
        if (action == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            ToastUtils.showShortToast(this, jsonObject.getString("msg"));
        } else if (action == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                HttpClientManager.getInstance().volleyRequest_GET(
                        "/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username=" + mobile, 355, UserInfoActivity.this);
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (action == 355) {//好友详情
            // A non-200 status returns silently. The data field is itself a JSON string, hence the
            // second parse.
            JSONObject jsonobject = Utils.jsonIsTrue(result);
            if (!(jsonobject.getIntValue("status") == 200))
                return;
            JSONObject data = JSON.parseObject(jsonobject.getString("data"));
            // The chat is keyed by mobile, but its title and icon come from this reply's realname
            // and avatars, so the chat header can differ from the name shown on this page.
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setGroup(false);
            conversationInfo.setId(mobile);//单聊id
            conversationInfo.setTitle(data.getString("realname"));// 会话标题
            conversationInfo.setIconPath(Utils.getImageFileUrl(data.getString("avatars")));
            conversationInfo.setConversationId("C2C_" + mobile);//会话id;单聊id为：C2C_单聊id
            TUIConversationUtils.startChatActivity(conversationInfo);
        } else if (action == 357) {
            // Startup detail: only isfriend 3 in the reply shows the send button, and any other
            // value hides it; a non-200 status returns before the button is touched.
            JSONObject jsonobject = Utils.jsonIsTrue(result);
            if (!(jsonobject.getIntValue("status") == 200))
                return;
            JSONObject data = JSONObject.parseObject(jsonobject.getString("data"));
            if (data.getIntValue("isfriend") == 3){
                sendTv.setVisibility(View.VISIBLE);
            }else {
                sendTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(Object result, int action) {
        // Any failed request, whatever its tag, lowers the loading dialog and passes the error to
        // Config.setRequestFailure.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_friend:
                // Only this request raises the loading dialog, while onSuccess and onFailure lower
                // it for every tag.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(
                        "/mobileHandle/friends/newfriend.ashx?action=applyfriend&username=" + mobile, 20872, UserInfoActivity.this);
                break;
            // Starts the two-step chat flow handled in onSuccess under tag 732 and then tag 355.
            // The username is URI-encoded only in this first request.
            case R.id.tv_send_friend:
                _Volley().volleyRequest_GET(
                        "/mobileHandle/friends/newfriend.ashx?action=checkfriendexists&v=1.1&username=" + Uri.encode(mobile), 732, UserInfoActivity.this);
                break;
        }
    }
}
