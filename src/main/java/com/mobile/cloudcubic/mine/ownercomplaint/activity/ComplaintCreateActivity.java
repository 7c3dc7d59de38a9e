/*
 * Form for filing a complaint. The user picks a project, then a question type for it, writes a
 * description and may attach up to nine images. Submitting runs two requests in order: the images
 * are uploaded first (code 20840), then the upload result is posted with the form fields (code
 * 20872). On success it posts an event, shows the server message and closes. isService from the
 * intent is forwarded to both pickers, selects the title and adds fromtype=1 to the submit URL.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @describe 发起投诉建议：选项目（SelectProjectActivity）、选问题类型（ComplaintSelectClassify），
 * 填写描述、选图片，先上传图片再提交；isService 为 1 时为服务投诉（fromtype=1）
 */
public class ComplaintCreateActivity extends BaseActivity implements View.OnClickListener {
    private ImageSelectView mSelectView;
    private TextView projectTv, questionTv;
    private EditText issusEt;
    private int isService;
    private int projectId;
    private int questionId;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_complaint_create_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The caller may preset the project and question. 0 means nothing is chosen, and the click
        // handlers check for that.
        isService = getIntent().getIntExtra("isService", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        questionId = getIntent().getIntExtra("questionId", 0);

        projectTv = (TextView) findViewById(R.id.complaint_project_tx);
        questionTv = (TextView) findViewById(R.id.complaint_question_tx);
        issusEt = (EditText) findViewById(R.id.complaint_issue_et);
        mSelectView = (ImageSelectView) findViewById(R.id.complaint_image_select);
        // Names are shown only when supplied, and the ids above are kept even without a name.
        if (getIntent().getStringExtra("projectName") != null) {
            projectTv.setText(getIntent().getStringExtra("projectName"));
        }
        if (getIntent().getStringExtra("questionName") != null) {
            questionTv.setText(getIntent().getStringExtra("questionName"));
        }
        // The grid holds nine images, the same as the picker maximum below.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ComplaintCreateActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_show_camera", true);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                // Passes the current selection so the picker opens with it checked. The returned
                // list then replaces the whole selection.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        projectTv.setOnClickListener(this);
        questionTv.setOnClickListener(this);
        findViewById(R.id.complaint_submit_tx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.complaint_project_tx) {
            Intent intent = new Intent(this, SelectProjectActivity.class);
            intent.putExtra("isService", isService);
            startActivityForResult(intent, 291);
        } else if (v.getId() == R.id.complaint_question_tx) {
            // A question type belongs to a project, so the picker needs projectId first.
            if (projectId == 0) {
                ToastUtils.showShortToast(this, "请先选择项目！");
                return;
            }
            Intent intent = new Intent(this, ComplaintSelectClassify.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("isService", isService);
            startActivityForResult(intent, 292);
        } else if (v.getId() == R.id.complaint_submit_tx) {
            // Checks run in order and stop at the first empty field. The image selection itself is
            // not checked.
            if (projectId == 0) {
                ToastUtils.showShortToast(this, "请选择项目！");
            } else if (questionId == 0) {
                ToastUtils.showShortToast(this, "请选择问题类型！");
            } else if (TextUtils.isEmpty(issusEt.getText().toString())) {
                ToastUtils.showShortToast(this, "问题描述不能为空！");
            } else {
                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                // Only the upload starts here. submit runs from onSuccess once the upload returns.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    /**
     * 提交投诉建议
     * @param imgPaths 上传后的图片路径
     */
    private void submit(String imgPaths) {
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("projectId", projectId + "");
        map.put("categoryid", questionId + "");
        // str carries the upload response string unchanged.
        map.put("str", imgPaths);
        map.put("textarea", issusEt.getText().toString());
        // The two branches differ only by fromtype=1 in the URL, and both use request code 20872.
        if (isService == 1) {
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadvice.ashx?action=addadvice&fromtype=1", 20872, map, this);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadvice.ashx?action=addadvice", 20872, map, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result replaces the image selection.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> path = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(path);
        } else if (resultCode == 291 && data != null) {
            if (data.getIntExtra("type", 0) == 1) { //项目
                projectId = data.getIntExtra("projectId", 0);
                projectTv.setText(data.getStringExtra("projectName"));
                // A new project invalidates the chosen question type, so it is cleared and must be
                // picked again.
                questionId = 0;
                questionTv.setText("");
            } else { //问题类型
                questionId = data.getIntExtra("questionId", 0);
                questionTv.setText(data.getStringExtra("questionName"));
            }
        }
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        // The dialog closes here and is reopened by submit with the new text.
        if (method == 20840) {
            setLoadingContent("数据提交中");
            submit(result);
        } else if (method == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            // A status other than 200 shows the server message and keeps the form open for another
            // try.
            if (object.getIntValue("status") != 200) {
                DialogBox.alert(this, object.getString("msg"));
                return;
            }
            // Posts Integer 1 on the default EventBus before closing.
            EventBus.getDefault().post(1);
            ToastUtils.showShortToast(this, object.getString("msg"));
            finish();
        }
    }

    @Override
    public void onFailure(Object result, int method) {
        setLoadingDiaLog(false);
        // The message depends on which step failed, and the form contents are kept.
        ToastUtils.showShortToast(this, method == 20840 ? "图片上传失败，请重试！" : "提交失败，请重试！");
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        // Reads isService from the intent itself rather than from the field.
        return getIntent().getIntExtra("isService", 0) == 1 ? "服务投诉" : "投诉建议";
    }

    @Override
    protected void onIntentClick(View v) {
    }
}
