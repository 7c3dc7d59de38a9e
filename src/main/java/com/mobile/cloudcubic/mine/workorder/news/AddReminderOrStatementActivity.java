/*
 * Serves two work-order actions on one screen, selected by the typeId extra: 1 sends a reminder
 * and 2 closes the order. The user enters remarks and up to nine images. Submitting first uploads
 * the images (request code 20840), and the upload response is then posted with the remarks to the
 * endpoint chosen by typeId (20872). On a 200 status it notifies the list and detail screens and
 * finishes. The typeTrue flag blocks repeat submits until the chain ends.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class AddReminderOrStatementActivity extends BaseActivity implements View.OnClickListener {
    private int id;
    private EditText remarkTv;
    private ImageSelectView mSelectView;
    /**
     * Submit gate, cleared in onClick and set again on the 20872 response or on any failure.
     */
    private boolean typeTrue=true;
    /**
     * Values other than 1 and 2 leave the title, the hint and the final request unset.
     */
    private int typeId=0;//1催单2结单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        typeId=getIntent().getIntExtra("typeId",0);
        remarkTv = findViewById(R.id.remark_added_follow_up);
        if(typeId==1){
            setTitleContent("催单");
            remarkTv.setHint("请输入催单内容");
        }else if(typeId==2){
            setTitleContent("结单");
            remarkTv.setHint("若有备注请填写，若无请直接确认结单，确认结单后，您将无法对该工单进行问题补充或留言反馈");
        }
        // The shared layout's explanation section is hidden for both actions.
        findViewById(R.id.explain_linear).setVisibility(View.GONE);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        mSelectView= (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddReminderOrStatementActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 1000 * 100);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                //设置初始化的图片
                ArrayList<String>imgList=mSelectView.getResults();
                intent.putStringArrayListExtra("selector_initial_selected_list",imgList);
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Ignores taps while a submission is in progress; the upload request is sent even when no
        // image is selected.
        if(typeTrue){
            typeTrue=false;
            if(mSelectView.getResults().size()>0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(),20840,this);
        }
    }
    /**
     * Receives the upload response as path and sends it with the remarks text as form fields.
     */
    private void setloadpath(String path) {
        if(mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("remarks", remarkTv.getText().toString());
        params.put("path", path);
        // A reminder calls the reminder action with isreminder=1, while closing calls
        // overworkorder; both use the same request code, so onSuccess handles them alike.
        if(typeId==1) {
            _Volley().volleyStringRequest_POST("/mobileHandle/workorder/workorderhandler.ashx?action=reminder&workorderid=" + id + "&isreminder=1", 20872, params, this);
        }else if(typeId==2){
            _Volley().volleyStringRequest_POST("/mobileHandle/workorder/workorderhandler.ashx?action=overworkorder&workorderid=" + id , 20872, params, this);
        }
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_myworkorder_addreminderorstatement_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        if(requestCode==20840){
            setloadpath(result);
        }else if (requestCode == 20872) {
            // The gate is reopened before the status check, so a rejected request can be submitted
            // again.
            typeTrue=true;
            setLoadingDiaLog(false);
            JSONObject js = Utils.jsonIsTrue(result);
            if (js.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllWorkOrder");
                BRConstants.sendBroadcastActivity(this, new String[]{"work_order_details"}, true);
                // The toast icon differs by action, using one icon for a reminder and another for
                // a close.
                if (typeId == 1) {
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, js.getString("msg"));
                } else if (typeId == 2) {
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_two_nor, js.getString("msg"));
                }
                finish();
            } else {
                // On a non-200 status the alert gets both the message and the raw response.
                DialogBox.alert602(this, js.getString("msg"),result);
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // A failed upload or post reopens the gate and hides the loading dialog.
        typeTrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed selection replaces the attached images; cancelling keeps the current
        // ones.
        if(requestCode == 732 && resultCode == Activity.RESULT_OK) {
            // Get the result list of select image paths
            ArrayList<String> path = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(path);
        }
    }
}
