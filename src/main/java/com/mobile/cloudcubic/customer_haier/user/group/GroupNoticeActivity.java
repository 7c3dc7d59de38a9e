/*
 * Shows a group's notice under a header of image, name and second line taken from the launching
 * intent, and lets a user opened with edit rights rewrite or clear it. The operation button
 * switches between read-only text and an edit field, and a confirm dialog then calls submit, which
 * posts the notice to the server. The reply reaches onSuccess, which on status 200 sends an @all
 * text message to the group over RongIM and shows the server's message. The intent must supply the
 * group id and mobile, since both go into the request.
 */
package com.mobile.cloudcubic.customer_haier.user.group;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

public class GroupNoticeActivity extends BaseActivity implements OnClickListener {

    //公用
    private String mobile;
    private String mGroupId;
    /**
     * Read from the "isEdit" extra, defaulting to 0 when absent; only the value 1 enables the
     * operation button.
     */
    private int isEdit; // 0不可编辑1可编辑
    //控件
    private ImageView headIv;
    private TextView  nameTv;
    private TextView  numberTv;
    private TextView  notice_tx;
    private EditText  noticeEdit;
    private String    headUrl;
    private String    name;
    private String    secusername;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_group_im_notice_info_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isEdit = getIntent().getIntExtra("isEdit", 0);
        // The starting label 编辑 also serves as the mode flag that onIntentClick checks.
        if (isEdit == 1) {
            setOperationContent("编辑");
        }
        mGroupId = getIntent().getStringExtra("mGroupId");
        // Sent as the username query parameter of the edit request.
        mobile = getIntent().getStringExtra("mobile");
        headUrl = getIntent().getStringExtra("headUrl");
        name = getIntent().getStringExtra("name");
        // The "time" extra fills the secondary line under the name.
        secusername = getIntent().getStringExtra("time");
        initView();
        // Both views start from the same text, so editing begins from the current notice rather
        // than an empty field.
        notice_tx.setText(getIntent().getStringExtra("noticeStr"));
        noticeEdit.setText(getIntent().getStringExtra("noticeStr"));
        nameTv.setText(name);
        numberTv.setText(secusername);
        ImagerLoaderUtil.getInstance(this).displayMyImage(headUrl, headIv, R.drawable.default_portrait);
    }

    private void initView() {
        headIv = (ImageView) findViewById(R.id.iv_head);
        nameTv = (TextView) findViewById(R.id.tv_name);
        numberTv = (TextView) findViewById(R.id.tv_content);
        notice_tx = (TextView) this.findViewById(R.id.notice_tx);
        noticeEdit = (EditText) findViewById(R.id.notice_edit);
    }

    @Override
    public void onSuccess(String result, int flagInt) {
        // The spinner is hidden before the request code is checked, so any successful response
        // ends it.
        setLoadingDiaLog(false);
        // 20872: notice edit request
        if (flagInt == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // A refused edit shows the server's message and sends no group message.
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
                return;
            }
            // MentionedType.ALL with no user list marks every group member as mentioned, matching
            // the "@所有人" prefix in the text.
            MentionedInfo mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.ALL, null, null);
            // The notice is read from noticeEdit when the reply arrives, not when it was
            // submitted; after a clear, the message ends with an empty notice.
            TextMessage mTextMessage = new TextMessage("@所有人\n我更新了群公告:" + noticeEdit.getText().toString());
            mTextMessage.setMentionedInfo(mentionedInfo);
            Message myMessage = Message.obtain(mGroupId, Conversation.ConversationType.GROUP, mTextMessage);
            // The second argument is the push text for members not in the app; all callbacks are
            // empty, so a failed send is neither reported nor retried.
            RongIM.getInstance().sendMessage(myMessage, "群主更新了群公告", null,new IRongCallback.ISendMediaMessageCallback() {
                
                @Override
                public void onSuccess(io.rong.imlib.model.Message arg0) {
                }
                
                @Override
                public void onProgress(io.rong.imlib.model.Message arg0, int arg1) {
                }
                
                @Override
                public void onError(io.rong.imlib.model.Message arg0, RongIMClient.ErrorCode arg1) {
                }
                
                @Override
                public void onCanceled(io.rong.imlib.model.Message arg0) {
                }
                
                @Override
                public void onAttached(io.rong.imlib.model.Message arg0) {
                }
            });
            // Shown as soon as the send is started, without waiting for the RongIM callbacks.
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"), new String[] {
                    "GroupDetails"
            });
        }
    }

    @Override
    public void onFailure(Object error, int flagInt) {
        setLoadingDiaLog(false);
        // Hides the spinner and leaves reporting of the error to Config.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "群公告";
    }

    @Override
    protected void onBackClick(View v) {
        // Leaves without saving, so any unsubmitted edit is lost.
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        //操作按钮
        if (isEdit == 1) {
            // While the label reads 编辑 the page is in view mode; a tap relabels it 完成, hides the
            // text view and shows the edit field, and the next tap goes to the confirm branch.
            if (getOperationContent().contains("编辑")) {
                setOperationContent("完成");
                notice_tx.setVisibility(View.GONE);
                noticeEdit.setVisibility(View.VISIBLE);
                // Places the cursor after the existing text so the user can append to it.
                Utils.setEditCursorLast(noticeEdit);
            } else {
                // Length is checked without trimming, so whitespace-only text takes the publish
                // path; only a truly empty field asks to clear, and both confirmations call submit
                // with the field's content.
                if (noticeEdit.getText().toString().length() > 0) {
                    new AlertDialog(this).builder().setTitle("发布公告")
                                         .setMsgHtml("该公告会通知全部群成员，是否发布？")
                                         .setCancelable(false)
                                         .setPositiveButton("发布", new OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 submit();
                                             }
                                         })
                                         .setNegativeButton("取消",
                                                 getResources().getColor(R.color.wuse41),
                                                 new OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {

                                                     }
                                                 })
                                         .show();
                } else {
                    new AlertDialog(this).builder()
                                         .setTitle("清空公告")
                                         .setMsgHtml("确定清空群公告？")
                                         .setCancelable(false)
                                         .setPositiveButton("清空", new OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 submit();
                                             }
                                         })
                                         .setNegativeButton("取消",
                                                 getResources().getColor(R.color.wuse41),
                                                 new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                 })  
                                         .show();
                }
            }
        }
    }

    private void submit() {
        // Stays visible until onSuccess or onFailure turns it off.
        setLoadingDiaLog(true);
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("groupid", mGroupId);
        // An empty string is posted when clearing, so the same request both updates and clears the
        // notice.
        parms.put("notice", noticeEdit.getText().toString());
        // Request code 20872 must match the check in onSuccess, which then announces the new
        // notice to the group once the server accepts it.
        _Volley().volleyStringRequest_POST("/haier/group_detail.ashx?action=editnotice&username="
                                                   + mobile,
                20872, parms, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }
}
