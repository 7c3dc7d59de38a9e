/*
 * Lets a user post a question. When the operation action labelled 提交 fires, the title and
 * description typed into two fields are posted to the QAhandler addquestion endpoint, and the JSON
 * reply is shown in a dialog. The isSubmit flag is set before the request and cleared in both
 * callbacks, so a second tap while a request is in flight sends nothing.
 */
package com.mobile.cloudcubic.information;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 知识问答：我要提问（标题 + 描述），提交到 QAhandler
 */
public class KnowCreateActivity extends BaseActivity {

    private EditText mTitleEdit;
    private EditText mContentEdit;
    /**
     * True only between sending the request and either callback.
     */
    private boolean isSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mTitleEdit = (EditText) findViewById(R.id.question_title_edit);
        mContentEdit = (EditText) findViewById(R.id.question_content_edit);
        setOperationContent("提交");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.knowcreateactivity_own);
    }

    @Override
    protected String setTitleString() {
        return "我要提问";
    }

    @Override
    protected void onIntentClick(View v) {
        // Only the trimmed title must be non-empty. The description may be blank, and both values
        // are posted untrimmed.
        if (mTitleEdit.getText().toString().trim().length() == 0) {
            ToastUtils.showShortToast(this, "问题标题不能为空");
            return;
        }
        if (isSubmit) {
            return;
        }
        isSubmit = true;
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("title", mTitleEdit.getText().toString());
        map.put("content", mContentEdit.getText().toString());
        // Request code 20872 is the value onSuccess checks to recognise this reply.
        _Volley().volleyStringRequest_POST("/mobileHandle/users/QAhandler.ashx?action=addquestion", 20872, map, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        isSubmit = false;
        if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            // A status of 200 goes to alertFins and any other status to alert. Both show the
            // server's msg text.
            if (json.getIntValue("status") == 200) {
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        isSubmit = false;
        // The flag is cleared here as well, so the user can retry after a failed request.
        Config.setRequestFailure(this, error);
    }
}
