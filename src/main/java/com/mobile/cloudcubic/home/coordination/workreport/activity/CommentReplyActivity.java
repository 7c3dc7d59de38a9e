/*
 * Builds a reply to a comment from typed text, up to nine picked images and an optional list of
 * users to notify, then submits it in two requests. Submit first uploads the selected images
 * (request code 20840), and that upload's response string is passed to setloadpath as the "path"
 * parameter of the addReply POST (request code 20872). The typetrue flag stays false from the
 * first tap until the POST answers or a request fails, so a second submit is ignored meanwhile. A
 * successful POST posts an EventBus event and sets the static refresh flags of the report and task
 * detail screens.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentReplyActivity extends BaseActivity implements
        View.OnClickListener {
    private Button submit_btn;
    private EditText adddepobeizhu_ed;
    private ImageSelectView mSelectView;
    private LinearLayout mCopyPersonnelLinear;
    private TextView mCopyPersonnelTx;//  抄送人接收人

    /**
     * Re-entry guard for submit: set false when a submit starts and back to true on empty content,
     * on the addReply response or on any request failure.
     */
    private boolean typetrue = true;//按钮判断参数
    /**
     * Ids of the users to notify, as returned in "partyId" by the picker; sent as "calleduser" and
     * left empty when nobody was picked.
     */
    private String pushuserid = "";
    /**
     * Current picker selection, handed back to NotifyPartyActivity on each open and replaced
     * whenever the picker returns.
     */
    private ArrayList<Plan> isPlans = new ArrayList<Plan>();
    private int commentId;//评论id
    private int replyId;//回复评论id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both ids default to 0 when the extra is missing; a replyId of 0 makes setloadpath post a
        // reply to the comment itself.
        commentId = getIntent().getIntExtra("commentId",0);
        replyId = getIntent().getIntExtra("replyId",0);
        // The title becomes "回复" plus the caller's title only when that extra is non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent("回复"+getIntent().getStringExtra("title"));
        }
        submit_btn = findViewById(R.id.submit_btn);
        adddepobeizhu_ed = findViewById(R.id.adddepobeizhu_ed);
        TextView copyTx = findViewById(R.id.copy_tx);
        copyTx.setText("@");
        mCopyPersonnelLinear = findViewById(R.id.copy_personnel_linear);
        mCopyPersonnelLinear.setOnClickListener(this);
        mCopyPersonnelTx = findViewById(R.id.copy_personnel);
        submit_btn.setOnClickListener(this);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        // The camera tile opens the watermark image selector with the current selection, so the
        // result replaces the whole list rather than adding to it (handled under request code
        // 732).
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CommentReplyActivity.this, WaterMarkImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_personnel_linear:
                //  抄送人接收人
                Intent partyIntent = new Intent(this, NotifyPartyActivity.class);
                Bundle partyBundle = new Bundle();
                // Passes 6 as "num" inside the "data" bundle, and the current selection as
                // "plans".
                partyBundle.putInt("num", 6);
                partyIntent.putExtra("data", partyBundle);
                partyIntent.putExtra("plans", isPlans);
                startActivityForResult(partyIntent, 10003);
                break;
            case R.id.submit_btn:////点击提交按钮
                if (typetrue) {
                    typetrue = false;
                    // Only completely empty text is rejected; the guard is reopened here because
                    // no request is sent.
                    if (adddepobeizhu_ed.getText().toString().length() == 0) {
                        typetrue = true;
                        DialogBox.alert(this, "内容不能为空");
                        return;
                    }
                    // The "uploading images" text is only set when images exist, but the upload
                    // call below runs in both cases, and the addReply POST is only sent from the
                    // upload's success callback.
                    if (mSelectView.getResults().size()>0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);//////上传图片///////
                }
                break;
        }
    }

    @Override
    public void onSuccess(String jsStr, int code) {
        if (code == 20840) {
            // Upload finished: its response becomes the image path of the reply.
            setloadpath(jsStr);
        }else if (code == 20872) {
            // The reply request has answered, so the loading dialog closes and submit is enabled
            // again whatever the status.
            setLoadingDiaLog(false);
            typetrue = true;
            com.alibaba.fastjson.JSONObject json = Utils.jsonIsTrue(jsStr);
            if (json.getIntValue("status") == 200) {
                // Notifies EventBus listeners with true and sets isRefreshData on two detail
                // screens so they reload when shown again.
                EventBus.getDefault().post(true);
                //项目中汇报详情列表传递
                ReportDeailActivity.isRefreshData = 1;
                //详情工作任务刷新
                MissionDeailActivity.isRefreshData=1;
                DialogBox.alertFins(this, json.getString("msg"));////编辑提示弹出框
            } else {
                DialogBox.alert(this, json.getString("msg"));////编辑提示弹出框
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // Any failed request, upload or reply, re-enables submit and closes the loading dialog.
        typetrue = true;
        setLoadingDiaLog(false);
        if (code == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);///网络访问失败/
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_commentreply_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "评论";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Receives the raw upload response and sends it unchanged as "path", together with the text
     * and the notified user ids.
     */
    public void setloadpath(String json) {
        if (mSelectView.getResults().size()>0) {
            setLoadingContent("数据提交中");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("calleduser", pushuserid);
        params.put("replyContent",adddepobeizhu_ed.getText().toString());//回复内容
        params.put("path", json);//上传后的图片路径
        // A positive replyId adds "&replyId=" to the URL, so the reply is addressed to that
        // earlier reply inside comment commentId.
        if (replyId>0){
            _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=addReply&id="+commentId+"&replyId="+replyId, 20872, params,
                    this);
        }else {
            _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=addReply&id="+commentId, 20872, params,
                    this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 732:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the selector's "selector_results" list replaces the images in
                    // mSelectView.
                    ArrayList<String> path = data .getStringArrayListExtra("selector_results");
                    mSelectView.setResults(path);
                }
                break;
            case 10003:
                //选择转发人
                if (resultCode == 256) {
                    ArrayList<Plan> planData = (ArrayList<Plan>) data.getSerializableExtra("plans");
                    isPlans.clear();
                    isPlans.addAll(planData);
                    pushuserid = data.getStringExtra("partyId");
                    // Turns the full-width comma list into mentions, e.g. "A，B" becomes "@A @B".
                    String partyName = "@" + data.getStringExtra("partyName").replace("，"," @");
                    mCopyPersonnelTx.setText(partyName);
                }
                break;
        }
    }
}
