/*
 * Posts the text typed in one field as a reply to the item whose id arrives as the "id" intent
 * extra, adding "replyId" to the URL when a reply is being answered. The base activity's operation
 * button calls onIntentClick, and the result comes back through onSuccess or onFailure, matched by
 * request code 20872. On status 200 the string "DailayDetails" is posted on the default EventBus
 * before the server message is shown.
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AddCommentActivity extends BaseActivity {
    /**
     * Both default to 0 when the extra is absent; a replyId of 0 means a plain comment.
     */
    private int id, replyId;
    private EditText mEtReplyComment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id", 0);
        replyId = getIntent().getIntExtra("replyId", 0);
        // A negative replyId keeps the default title, yet onIntentClick still sends it, since that
        // check is only for 0.
        if (replyId > 0) {
            setTitleContent("回复");
        }
        setOperationContent("提交");
        mEtReplyComment = (EditText) findViewById(R.id.et_reply_comment);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workplan_coordination_news_add_comment);
    }

    @Override
    protected String setTitleString() {
        return "评论";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<>();
        // The text is sent as typed, even if empty.
        map.put("replyContent", mEtReplyComment.getText().toString());
        if (replyId == 0) {
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/calenderprogramme.ashx?action=addReply" + "&id=" + id, 20872, map, this);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/calenderprogramme.ashx?action=addReply" + "&id=" + id + "&replyId=" + replyId, 20872, map, this);
        }
    }

    @Override
    public void onSuccess(String result, int VolleyRequestCode) {
        setLoadingDiaLog(false);
        // The code keeps this branch tied to the POST from onIntentClick.
        if( VolleyRequestCode == 20872){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(result);
                EventBus.getDefault().post("DailayDetails");
                DialogBox.alertFins(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object t, int VolleyRequestCode) {
        // The loading dialog is closed on both outcomes.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, t);
    }
}
