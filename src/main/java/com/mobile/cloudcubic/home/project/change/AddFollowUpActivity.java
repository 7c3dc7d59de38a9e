/*
 * Lets the user write a follow-up comment or reply on a project change, attach up to nine images
 * and pick people to copy. Submitting is a two-step chain: the click validates the text and
 * uploads the selected images (tag 20840). The upload response is passed to setloadpath, which
 * posts the comment together with that response and the copied user ids (tag 20872). The typetrue
 * flag blocks a second submit until that chain finishes or fails. Picker results come back through
 * onActivityResult: request 732 for images and 10003 for copied personnel.
 */
package com.mobile.cloudcubic.home.project.change;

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
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加跟进评论
 */
public class AddFollowUpActivity extends BaseActivity implements View.OnClickListener {
    private Button submit_btn;
    private int commentId;//项目ID
    /**
     * When greater than 0, setloadpath sends a replyId parameter so the comment is posted as a
     * reply; otherwise it is a plain follow-up.
     */
    private int replyId;//回复id 如：回复
    private int id;
    private TextView mCopyPersonnelTx;
    private TextView copy_tx;
    private ImageSelectView mSelectView;
    private EditText adddepobeizhu_ed;
    private LinearLayout mCopyPersonnelLinear;
    /**
     * Submit guard: set false when a submit starts and set true again on empty input, on the final
     * 20872 response, or on any failure.
     */
    private boolean typetrue = true;
    /**
     * Comma-free string of picked user ids from the personnel picker ("partyId"). It is empty when
     * nobody has been picked, and it is sent as "calleduser".
     */
    private String pushuserid = "";
    /**
     * Kept so the personnel picker can show the previous choice when it is opened again.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();

    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_change_changedetails_addfollowup_activity);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        commentId = getIntent().getIntExtra("commentId", 0);
        replyId = getIntent().getIntExtra("replyId", 0);
        id = getIntent().getIntExtra("id", 0);
        // The title is only replaced when a non-empty "name" extra is given; otherwise the "跟进"
        // title from setTitleString is used.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            setTitleContent("回复" + getIntent().getStringExtra("name"));
        }
        submit_btn = (Button) findViewById(R.id.submit_btn);
        adddepobeizhu_ed = (EditText) findViewById(R.id.adddepobeizhu_ed);
        mCopyPersonnelLinear = (LinearLayout) findViewById(R.id.copy_personnel_linear);
        mCopyPersonnelLinear.setOnClickListener(this);

        mCopyPersonnelTx = (TextView) findViewById(R.id.copy_personnel);
        copy_tx = (TextView) findViewById(R.id.copy_tx);

        submit_btn.setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        // Nine matches the "selector_max_image_number" limit passed to the picker below.
        mSelectView.setGridNum(9);
        mSelectView.clearWithinMargin();
        mSelectView.clearMargin();
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddFollowUpActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // The picker starts from the images already in the grid, and its result replaces
                // the whole selection in onActivityResult.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.copy_personnel_linear:
                // commentId is passed as the project id. isPlans is passed back in so earlier
                // choices stay selected in the picker.
                startActivityForResult(new Intent(this, PickGroupActivity.class)
                        .putExtra("projectId", commentId)//项目ID
                        .putExtra("isMultiple", true)//是否多选
                        .putExtra("plans", isPlans)//人员回显树
                        .putExtra("noCheckTab", 0)
                        .putExtra("noCheckGYS", 1)
                        .putExtra("isCopy", 3), 10003);
                break;
            case R.id.submit_btn:
                if (typetrue) {
                    typetrue = false;
                    // Only a zero-length text is rejected; text made only of spaces is accepted.
                    if (adddepobeizhu_ed.getText().toString().length() == 0) {
                        typetrue = true;
                        DialogBox.alert(this, "内容不能为空");
                    } else {
                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        // The upload is started even when no image is selected. The comment itself
                        // is only posted once the 20840 response reaches setloadpath.
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);

                    }

                }

                break;
        }

    }

    @Override
    public void onSuccess(String result, int method) {
        // The loading dialog is not hidden here because the second request follows straight away.
        if (method == 20840) {
            setloadpath(result);
        } else if (method == 20872) {
            setLoadingDiaLog(false);
            typetrue = true;
            JSONObject json1 = Utils.jsonIsTrue(result);
            if (json1.getIntValue("status") == 200) {
                // Three events are posted: a Boolean and two strings. Subscribers can tell them
                // apart by type and value.
                EventBus.getDefault().post(true);
                EventBus.getDefault().post("FollowUpInfoDetails");
                EventBus.getDefault().post("project_Change");

                // On success the message is shown with alertFins, not alert, and typetrue was
                // already reset above.
                DialogBox.alertFins(this, json1.getString("msg"));
            } else {
                DialogBox.alert(this, json1.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int method) {
        // Resetting the guard lets the user submit again after either the upload or the post
        // fails. Both branches report the error the same way.
        typetrue = true;
        setLoadingDiaLog(false);
        if (method == 20840) {
            Config.setRequestFailure(this, result);
        } else {
            Config.setRequestFailure(this, result);

        }
    }

    @Override
    protected String setTitleString() {
        return "跟进";
    }

    /**
     * The raw upload response string is sent unparsed as "path". The project id goes in the query
     * as "projectId", unlike the "projectid" key used in AddChangeRejectOrExamineActivity.
     */
    public void setloadpath(String data) {
        // The loading text only changes to "数据提交中" when images were uploaded, matching the "上传图片中"
        // text set before the upload.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();
        map.put("calleduser", pushuserid);
        map.put("replyContent", adddepobeizhu_ed.getText().toString());
        map.put("path", data);
        if (replyId > 0) {
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectChange.ashx?action=addreply&id=" + id + "&replyId="
                            + replyId + "&projectId=" + commentId,
                    20872, map, this);

        } else {
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectChange.ashx?action=addreply&id=" + id + "&projectId=" + commentId,
                    20872, map, this);
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            // A cancelled picker leaves the current image selection unchanged.
            if (resultCode == RESULT_OK) {
                ArrayList<String> mSelectPath = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mSelectPath);
            }
        } else if (requestCode == 10003) {//抄送人员选择返回
            // The personnel picker reports success with result code 256, not RESULT_OK.
            if (resultCode == 256) {
                @SuppressWarnings("unchecked")
                ArrayList<Plan> groups = (ArrayList<Plan>) data.getSerializableExtra("plans");
                // The list is cleared before adding so that the new choice replaces the old one
                // rather than merging with it. The ids and names on screen are replaced in the
                // same way.
                isPlans.clear();
                isPlans.addAll(groups);
                pushuserid = data.getStringExtra("partyId");
                mCopyPersonnelTx.setText(data.getStringExtra("partyName"));

            }
        }
    }
}
