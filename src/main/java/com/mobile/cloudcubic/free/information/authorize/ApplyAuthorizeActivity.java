/*
 * Screen where a user types a reason, optionally picks up to nine images, and submits an
 * authorization request in two network steps. Tapping submit first uploads the selected images
 * under tag 20840. When that upload succeeds, its returned paths are combined with fields from the
 * "data" object of the JSON passed in the intent extra "result", plus the typed reason, and posted
 * under tag 20872. The submitType flag blocks a second tap until a request fails or the server
 * answers with a status other than 200.
 */
package com.mobile.cloudcubic.free.information.authorize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 权限申请提交开通
 */
public class ApplyAuthorizeActivity extends BaseActivity implements View.OnClickListener {
    private EditText remark_edit;
    private ImageSelectView mSelectView;
    /**
     * Raw JSON from the starting intent; it is parsed only after the upload succeeds, and its
     * "data" object supplies userId, function, role, module and office fields for the final
     * request.
     */
    private String jsonResult;//接收的解析json数据
    /**
     * Set to false when a submit starts and back to true only on a failure or a non-200 reply, so
     * after a successful submit the button stays inactive.
     */
    private Boolean submitType = true;//防止重复提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        jsonResult = getIntent().getStringExtra("result");
        remark_edit = (EditText) findViewById(R.id.jilu_edit);
        findViewById(R.id.submit_tx).setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Nine grid slots, matching the picker's maximum of nine images set below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ApplyAuthorizeActivity.this, ImagesSelectorActivity.class);
                // 设置可以选择的最大图片数
                intent.putExtra("selector_max_image_number", 9);
                // 设置图片最小尺寸
                intent.putExtra("selector_min_image_size", 100000);
                // 显示摄像头
                intent.putExtra("selector_show_camera", true);
                // Passing the current selection lets the picker open with those images already
                // checked, and its result replaces the whole list.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 is matched in onActivityResult to take the picked images.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
    }

    @Override
    protected String setTitleString() {
        return "申请原因";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String sr, int what) {
        // The loading dialog closes on every reply; the upload branch reopens it for the follow-up
        // POST.
        setLoadingDiaLog(false);
        if (what == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(sr);
            // Status 200 shows the server message through DialogBox.alertFins; any other status
            // re-enables submitting and shows the message as a toast.
            if (jsonObject.getIntValue("status") == 200)
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            else {
                submitType = true;
                ToastUtils.showShortCenterToast(ApplyAuthorizeActivity.this, jsonObject.getString("msg"));
            }
        } else if (what == 20840) {//获取图片路径
            // sr holds the uploaded images' stored paths, comma-separated, and is sent as the
            // attachList. The other fields come from the intent's JSON plus the typed reason.
            JSONObject JsonArr = Utils.jsonIsTrue(jsonResult);
            JSONObject dataJson = JSON.parseObject(JsonArr.getString("data"));
            setLoadingDiaLog(true);
            //网络请求
            Map<String, Object> map = new HashMap<>();
            map.put("userId", dataJson.getIntValue("userId"));
            map.put("function", dataJson.getIntValue("function"));
            map.put("moduleAuthorizeId", dataJson.getIntValue("moduleAuthorizeId"));
            map.put("role", dataJson.getIntValue("role"));
            map.put("moduleUrl", dataJson.getString("moduleUrl"));
            map.put("moduleNav", dataJson.getString("moduleNav"));
            map.put("brachOfficeInfo", dataJson.getIntValue("brachOfficeInfo"));
            map.put("remark", remark_edit.getText().toString());//申请原因
            map.put("attachList", Config.getFilePathList(sr));
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ApplyAuthorize/ApplyAuthorize", 20872, map, this);
        }
    }

    @Override
    public void onFailure(Object sr, int what) {
        // Any failed request, whether the upload or the final POST, re-enables the submit button.
        submitType = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(ApplyAuthorizeActivity.this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_information_authorize_apply_authorize_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_tx) {//提交
            // An empty reason stops submission before any network call; a reason of spaces passes
            // this check.
            if (remark_edit.getText().toString().equals(""))
                Toast.makeText(ApplyAuthorizeActivity.this, "请输入申请原因", Toast.LENGTH_SHORT).show();
            else {
                if (submitType) {
                    submitType = false;
                    // The loading text is set only when images were chosen, but the upload call
                    // runs even for an empty list, and its success still triggers the final POST.
                    if (mSelectView.getResults().size() > 0)
                        setLoadingContent("数据提交中");
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker request is used; cancelling keeps the current
        // selection.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            // 获取返回的图片list
            ArrayList<String> resultImglist = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(resultImglist);
        }
    }
}
