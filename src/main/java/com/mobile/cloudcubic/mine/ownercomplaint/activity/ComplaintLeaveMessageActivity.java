/*
 * Lets the user add a follow-up message, with up to nine photos, to an existing complaint. A tap
 * on submit first checks the text, then uploads the picked images as request 20840. The upload's
 * response string is passed unchanged as the image field of a second POST, request 20872, which
 * saves the message. Both requests report back through onSuccess, which tells them apart by method
 * code, so the message is only sent after the upload returns. On a 200 status the screen posts the
 * integer 1 on EventBus, shows the server message and closes.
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
 * @describe 继续留言
 */
public class ComplaintLeaveMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageSelectView mSelectView;
    private TextView submitTv;
    private EditText issusEt;
    /**
     * Complaint id, sent as articleid; -1 when the launching intent omits it.
     */
    private int id;
    /**
     * A value of 1 adds fromtype=1 to the save URL; any other value, including the default 0, uses
     * the plain URL.
     */
    private int isService;
    /**
     * Sent as projectId; -1 when the intent omits it.
     */
    private int projectId;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.ownercomplaint_leave);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        id = getIntent().getIntExtra("id", -1);
        isService = getIntent().getIntExtra("isService", 0);
        projectId = getIntent().getIntExtra("projectId", -1);
    }

    private void initView() {
        submitTv = (TextView) findViewById(R.id.tv_submit);
        issusEt = (EditText) findViewById(R.id.et_issue);
        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        // Nine here matches selector_max_image_number below, keeping the grid and the picker limit
        // in step.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.setWaterMark(1);
        mSelectView.clearStyle(R.color.trans);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ComplaintLeaveMessageActivity.this ,WaterMarkImagesSelectorActivity.class);
                // show camera option in the first grid item
                intent.putExtra("selector_show_camera", true);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                // set default selected image's url list
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // 732 is the request code that onActivityResult checks before taking the picker's
                // list.
                startActivityForResult(intent, 732);
            }
        });

        submitTv.setOnClickListener(this);
    }
    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        // Parsed before the method check, but only the 20872 branch reads it.
        JSONObject object = Utils.jsonIsTrue(result);
        if(method == 20840){
            // Upload finished: when images were picked the loading text changes, then submit
            // reopens the dialog and sends the raw upload response as the image field.
            if(mSelectView.getResults().size()>0){
                setLoadingContent("数据提交中");
            }
            submit(result);
        } else if(method==20872){
            // Any status other than 200 keeps the screen open with the server message, so the
            // typed text stays for another try.
            if (object.getIntValue("status") != 200) {
                DialogBox.alert(this, object.getString("msg"));
                return;
            }
            // Posts the integer 1 to the default EventBus before closing, so subscribers to that
            // event can refresh.
            EventBus.getDefault().post(1);
            ToastUtils.showShortToast(this, object.getString("msg"));
            finish();
        }
    }

    @Override
    public void onFailure(Object result, int method) {
        // Only hides the loading dialog; a failed upload or save shows no message and keeps the
        // typed text.
        setLoadingDiaLog(false);
    }

    /**
     * 提交留言
     * @param imgPaths 上传后的图片路径
     */
    private void submit(String imgPaths) {
        setLoadingDiaLog(true);
        // articleid is the complaint id, str carries the upload response verbatim and textarea
        // carries the typed message.
        Map<String, String> map = new HashMap<>();
        map.put("articleid", id+"");
        map.put("projectId", projectId+"");
        map.put("str", imgPaths);
        map.put("textarea", issusEt.getText().toString());
        // Both branches post to the same handler with callback code 20872; only the fromtype=1
        // query flag differs.
        if(isService==1){
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadvice.ashx?action=addleaveword&fromtype=1",
                    20872, map, this);
        }else{
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadvice.ashx?action=addleaveword",
                    20872, map, this);
        }
    }
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "继续留言";
    }

    @Override
    protected void onIntentClick(View v) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, or a cancelled picker, are ignored and leave the current
        // selection as it was; a picker result replaces the grid's list rather than adding to it.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> path = data
                    .getStringArrayListExtra("selector_results");
            mSelectView.setResults(path);
        }
    }

    @Override
    public void onClick(View v) {
        // Blank text stops here with a toast; text of only spaces passes, since isEmpty checks
        // only the length.
        if(issusEt.getText()==null|| TextUtils.isEmpty(issusEt.getText().toString())){
            ToastUtils.showShortToast(this ,"问题描述不能为空！");
        }else {
            setLoadingDiaLog(true);
            setLoadingContent("上传图片中");
            // The upload comes first; onSuccess for 20840 chains to submit, so the message is
            // saved only after the upload request succeeds.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }
}
