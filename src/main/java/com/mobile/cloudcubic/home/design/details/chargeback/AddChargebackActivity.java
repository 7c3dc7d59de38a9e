/*
 * Collects a refund amount, a category picked from two radio-style rows, up to nine photos and an
 * optional approval flow, then posts them to the server. On start it sends a request (reply tag
 * 357) that decides whether a flow must be chosen and prefills a default flow. The submit tap
 * validates the inputs, then either uploads the photos first (reply tag 20840, whose body is
 * handed to setloadpath) or calls setloadpath with an empty path string. setloadpath posts the
 * record (reply tag 20872). Request code 732 returns the photo picker result and 291 returns the
 * flow picker result.
 */
package com.mobile.cloudcubic.home.design.details.chargeback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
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
 * 描述：添加退单
 */
public class AddChargebackActivity extends BaseActivity implements View.OnClickListener {
    private Button submit_btn;//提交
    private LinearLayout passLl, noPassLl;
    private View passView, noPassView;
    private ImageSelectView mSelectView;
    private String msgStr;
    private int isChonseFlow;//1表示要选择流程 0表示不要选择流程
    private RelativeLayout checkProcessRela;//选择审批流程
    private TextView checkProcess;
    /**
     * Sent as the category parameter. The first row sets 2 and the second sets 1, so a form left
     * untouched posts 2.
     */
    private int siteType = 2;//退单类型
    /**
     * mFlowId is 0 while no flow is set. It is filled from the server default in the tag 357 reply
     * and overwritten by the CheckProcessActivity result. projectId and addType come from the
     * intent, default to 0 and are posted as projectid and objtype.
     */
    private int mFlowId, projectId, addType;//流程列表的id,项目id，添加类型
    private int isRangePerson;
    /**
     * When a flow is required and this count is 0, submit stops and shows the server's msgStr
     * instead.
     */
    private int workFlowCount;//流程条数
    /**
     * Submission gate. Submit clears it when it starts, and a request failure or a non-200 create
     * reply sets it again, so extra taps while a request is pending do nothing.
     */
    private boolean typetrue = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setTitleContent(getIntent().getStringExtra("title"));
        projectId = getIntent().getIntExtra("projectId", 0);
        addType = getIntent().getIntExtra("addType", 0);
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcessRela.setOnClickListener(this);
        checkProcess = (TextView) findViewById(R.id.check_process);
        submit_btn = (Button) findViewById(R.id.discipsubmit_btn);
        submit_btn.setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);//拍照添加水印
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // The picker is capped at 9 images and reopens with the current selection. Its
                // result comes back under request code 732.
                Intent intent = new Intent(AddChargebackActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        // Asks whether this project needs an approval flow. The reply is handled as tag 357 in
        // onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=8&projectid=" + projectId, 357, this);
    }

    @Override
    protected String setTitleString() {
        return "退单";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_chargeback_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Tag 20840 is the image upload reply. Its raw body is passed on as the image path string
        // for the create request.
        if (tag == 20840) {
            setloadpath(result);
        } else if (tag == 20872) {
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            // On success the screen posts a "Refresh" event, registers the selected images against
            // the returned addUrl, shows a closing dialog and broadcasts to
            // SiteInspectionFragment.
            if (object.getIntValue("status") == 200) {
                EventBus.getDefault().post("Refresh");
                UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), object.getString("addUrl"), object.getString("projectName"), "退单");
                DialogBox.alertFins(this, object.getString("msg"));
                BRConstants.sendBroadcastActivity(this, new String[]{"SiteInspectionFragment"}, true);
            } else {
                // Reopens the gate so the user can correct the form and submit again.
                typetrue = true;
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (tag == 357) {
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // The data field holds JSON text, so it is parsed a second time.
                JSONObject object2 = JSON.parseObject(object.getString("data"));
                workFlowCount = object2.getIntValue("workFlowCount");//流程条数
                msgStr = object2.getString("msgStr");
                isChonseFlow = object2.getIntValue("isEnable");//1表示要选择流程 0表示不要选择流程
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The server's default flow id. If it is 0 while a flow is required, submit asks
                // the user to pick one.
                mFlowId = object2.getIntValue("workFlowId");
                isRangePerson = object2.getIntValue("isRangePerson");
                checkProcess.setText(object2.getString("workFlowName"));
            } else if (object.getIntValue("status") == 500) {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Any failed request, upload or create, re-enables submit.
        typetrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * 提交数据
     *
     * @param data 上传后的图片路径
     */
    public void setloadpath(String data) {
        // Replaces the upload message with a submit message only when images exist, matching the
        // message set on submit.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("imagepathstr", data);
        params.put("projectid", projectId);
        params.put("objtype", addType);
        params.put("flowid", mFlowId);
        // The amount is sent as raw text. The only check is that it is not empty.
        params.put("amount", getTextView(R.id.chargeback_money_edit).getText().toString());
        params.put("category", siteType);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRewardAndPenalty/create", 20872, params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                siteType = 2;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                siteType = 1;
                break;
            case R.id.check_process_rela://选择审批流程
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 9);
                startActivityForResult(intent, 291);
                break;
            case R.id.discipsubmit_btn:
                // The checks run in order: amount present, a flow available, a flow chosen, then
                // the double-submit gate. The first failure shows a toast and stops.
                if (siteType == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择类型");
                    return;
                } else {
                    if (TextUtils.isEmpty(getTextView(R.id.chargeback_money_edit).getText().toString())) {
                        ToastUtils.showShortCenterToast(this, "请输入退单金额");
                        return;
                    }
                }
                if (isChonseFlow == 1 && workFlowCount == 0) {//1表示要选择流程 0表示不要选择流程
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                if (isChonseFlow == 1 && mFlowId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                    return;
                }
                if (typetrue) {
                    typetrue = false;//防止重复提交
                    // For example, with two photos the dialog first reads "上传图片中" and later
                    // switches to "数据提交中" in setloadpath.
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // A netType of 1 uploads the images first. A netType of 2 skips the upload and
                    // submits with an empty path string.
                    int netType = UploadPicsUtils.getIsWifi(AddChargebackActivity.this, mSelectView.getResults());
                    if (netType == 1) {
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                    } else if (netType == 2) {
                        setloadpath("");
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flow picker answers with result code 293 and carries the chosen processId and its
        // name.
        if (requestCode == 291 && resultCode == 293 && data != null) {
            mFlowId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
            // Replaces the whole selection with the picker's list, so deselected images are
            // dropped.
            mSelectView.setResults(pathList);
        }
    }

}
