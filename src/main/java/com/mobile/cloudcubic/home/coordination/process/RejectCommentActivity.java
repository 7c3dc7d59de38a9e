/*
 * Collects a text remark and up to nine images, then submits them as a reply to a workflow comment
 * in two chained requests. First the selected images are uploaded (request 20840). The string that
 * upload returns is then posted with the remark as the path value (request 20872). The typetrue
 * flag is cleared when submission starts and set again only when the second request answers or
 * either request fails, so taps in between are ignored. Identifiers come from the launching
 * Intent, and a successful post tells other screens to refresh through EventBus and static flags.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.MissionDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportDeailActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RejectCommentActivity extends BaseActivity implements View.OnClickListener {
    private ImageSelectView mSelectView;
    private EditText adddepobeizhu_ed;
    private int commentId;
    private int myworkflowid;
    private int replyId;
    private Button submit_btn;
    /**
     * Submission gate: true means no request is in flight; onClick clears it, and onSuccess for
     * 20872 or any onFailure sets it again.
     */
    private boolean typetrue = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 732 is the request code the camera click handler passes to startActivityForResult; a
            // result other than RESULT_OK leaves the current images untouched.
            case 732:
                if (resultCode == RESULT_OK) {
                    // Get the result list of select image paths
                    ArrayList<String> cameralist = data.getStringArrayListExtra("selector_results");
                    mSelectView.setResults(cameralist);
                    break;
                }
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_commentreply_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0; a replyId above 0 makes setloadpath use the URL variant
        // that carries replyId.
        this.commentId = getIntent().getIntExtra("commentId", 0);
        this.myworkflowid = getIntent().getIntExtra("myworkflowid", 0);
        this.replyId = getIntent().getIntExtra("replyId", 0);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            // When the title extra is non-empty it is shown after the word for reply; otherwise
            // the title from setTitleString stays.
            setTitleContent("回复" + getIntent().getStringExtra("title"));
        }
        this.submit_btn = findViewById(R.id.submit_btn);
        this.adddepobeizhu_ed = findViewById(R.id.adddepobeizhu_ed);
        this.submit_btn.setOnClickListener(this);
        this.mSelectView = findViewById(R.id.imgage_select_view);
        this.mSelectView.clearStyle(R.color.white);
        this.mSelectView.setGridNum(9);
        this.mSelectView.setWaterMark(1);
        this.mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(RejectCommentActivity.this, ImagesSelectorActivity.class);
                // The limit of 9 matches setGridNum(9), and the current selection is passed as the
                // initial list, so the picker opens with the images already chosen.
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", RejectCommentActivity.this.mSelectView.getResults());
                RejectCommentActivity.this.startActivityForResult(intent, 732);
            }
        });
        ((LinearLayout) findViewById(R.id.copy_personnel_linear)).setVisibility(View.GONE);
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (this.typetrue) {
                    this.typetrue = false;
                    // An empty remark stops before any request, so the gate must be reopened here;
                    // text made only of spaces still counts as non-empty.
                    if (this.adddepobeizhu_ed.getText().toString().length() == 0) {
                        this.typetrue = true;
                        DialogBox.alert(this, "内容不能为空");
                        return;
                    }
                    // The upload runs even when no image is selected; only the loading message
                    // differs.
                    if (this.mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // Its response arrives in onSuccess with code 20840 and is handed to
                    // setloadpath, which starts the second request.
                    _Volley().volleyUpload(this.mSelectView.getResults(), 20840, this);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        if (requestCode == 20840) {
            // The loading dialog stays open and the gate stays closed across this hand-off until
            // the 20872 reply or a failure.
            setloadpath(result);
        } else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            this.typetrue = true;
            JSONObject oj = Utils.jsonIsTrue(result);
            // Status 200 means the reply was stored: EventBus receives both a Boolean true and the
            // string ApprovalRefresh, and both detail screens are flagged to reload; any other
            // status only shows the server message.
            if (oj.getIntValue("status") == 200) {
                EventBus.getDefault().post(Boolean.valueOf(true));
                EventBus.getDefault().post("ApprovalRefresh");
                ReportDeailActivity.isRefreshData = 1;
                MissionDeailActivity.isRefreshData = 1;
                DialogBox.alertFins(this, oj.getString("msg"));
            } else {
                DialogBox.alert(this, oj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // A failure in either request closes the dialog and reopens the gate, so the next tap
        // repeats the whole sequence, upload included.
        this.typetrue = true;
        setLoadingDiaLog(false);
        if (requestCode == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected String setTitleString() {
        return "评论";
    }

    /**
     * Takes the upload response as the path value and posts it with the remark text; commentId is
     * sent as nodeid, and dataid is fixed at 0.
     */
    public void setloadpath(String path) {
        if (this.mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> param = new HashMap();
        param.put("remark", this.adddepobeizhu_ed.getText().toString());
        param.put("path", path);
        // Example: commentId 5, myworkflowid 12 and replyId 3 give
        // ...nodeid=5&myworkflowid=12&replyId=3; with replyId 0 the replyId parameter is left out.
        if (this.replyId > 0) {
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=addreplyv1&dataid=0&nodeid=" + this.commentId + "&myworkflowid=" + this.myworkflowid + "&replyId=" + this.replyId, 20872, param, this);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=addreplyv1&dataid=0&nodeid=" + this.commentId + "&myworkflowid=" + this.myworkflowid, 20872, param, this);
        }
    }
}
