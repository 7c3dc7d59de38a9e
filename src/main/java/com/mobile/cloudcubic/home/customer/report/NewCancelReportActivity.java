/*
 * Collects a cancellation reason and up to nine images, then cancels a report in two requests. The
 * submit click uploads the selected images with tag 20840. The upload response is then posted as
 * "path", together with the remark, to the cancel endpoint with tag 20872. On status 200, a
 * refresh is posted on EventBus and broadcast, and the user sees either a closing alert or an
 * alert leading to customer details, depending on isIntent. submitType blocks repeat submits until
 * a failure or a non-200 answer turns it back on.
 */
package com.mobile.cloudcubic.home.customer.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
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
import java.util.Map;

/**
 *  取消报备
 */

public class NewCancelReportActivity extends BaseActivity implements View.OnClickListener {

    private EditText remark_edit;
    private int treasureId;
    private int projectId;
    /**
     * 0 means the success alert only closes this screen; any other value sends the user on to
     * customer details.
     */
    private int isIntent;
    private int custTypeInt;

    private ImageSelectView mSelectView;
    /**
     * Set to false when a submit starts; reset to true on any failure or rejected cancel, so that
     * only one submission runs at a time.
     */
    private Boolean submitType = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        projectId=getIntent().getIntExtra("projectId",0);
        treasureId=getIntent().getIntExtra("treasureId",0);
        custTypeInt=getIntent().getIntExtra("custTypeInt",0);
        isIntent=getIntent().getIntExtra("isIntent",0);
        remark_edit = (EditText) findViewById(R.id.jilu_edit);
        findViewById(R.id.submit_tx).setOnClickListener(this);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Nine grid cells match the selector's maximum of nine images.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // The current picks are passed in as the initial selection, so reopening the
                // selector keeps them. The result comes back in onActivityResult under request
                // code 732.
                Intent intent = new Intent(NewCancelReportActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown;
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag==20872){
            JSONObject obj= Utils.jsonIsTrue(result);
            if (obj.getIntValue("status")==200){

                EventBus.getDefault().post("ArrivalCustomerList");
                BRConstants.sendBroadcastActivity(this, new String[]{"com.cloudcubic.mobile.refresh"});
                // Both branches show the server message; only the follow-up action after the alert
                // differs.
                if(isIntent==0){
                    DialogBox.alertFins(this, obj.getString("msg"));
                }else{
                    Intent intent = new Intent(this, CustomerDefineDetailsNewActivity.class);
                    intent.putExtra("id", projectId);
                    intent.putExtra("custType", 2);
                    intent.putExtra("number", "" + custTypeInt);
                    intent.putExtra("custlistType", "6");
                    DialogBox.alertIntent(this, obj.getString("msg"), intent);
                }
            }else{
                // A rejected cancel re-enables submit so the user can try again without leaving
                // the screen.
                submitType = true;
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
            }

        }else if (tag==20840){
            // The loading dialog is shown again because onSuccess hid it on entry. The upload
            // result string is sent unchanged as the image path field.
            setLoadingDiaLog(true);
            Map<String,String> map = new HashMap<>();
            map.put("path", result);
            map.put("remark",remark_edit.getText().toString());
            String url = "/mobileHandle/client/myclienttreasure.ashx?action=canceltreasure&projectId="+projectId+"&treasureId="+treasureId;
            _Volley().volleyStringRequest_POST(url, 20872, map, this);
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        // This handles failures of both the upload and the cancel request, so either one
        // re-enables submit.
        submitType = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_cancel_report_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "取消报备";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tx:
                // Only exact empty text is rejected; a reason made only of spaces passes because
                // the text is not trimmed.
                if (remark_edit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入取消报备原因", Toast.LENGTH_SHORT).show();
                } else {
                    if (submitType) {
                        submitType = false;
                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("数据提交中");
                        }
                        // The upload step runs even when no images are picked. The cancel request
                        // is only sent from its 20840 response.
                        _Volley().volleyUpload(mSelectView.getResults(),20840,this);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Receive the selected image address list
        if (requestCode == 732 && resultCode == Activity.RESULT_OK) {
            // Replaces the whole selection with the selector's list, which started from the
            // previous picks.
            ArrayList<String> mSelectPath = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(mSelectPath);
        }
    }
}
