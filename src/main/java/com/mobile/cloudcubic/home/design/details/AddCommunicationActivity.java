/*
 * Collects a remark and up to nine photos and posts them as a design communication entry for the
 * `id`/`cspId` pair from the intent. On submit, a blank remark is refused. Otherwise
 * `PhotoView.upLoad` either starts an image upload or returns false, and in that case the text is
 * posted at once with an empty path. For an upload, `PhotoView` calls `upLoading`, which sends the
 * photos under tag 20840. `onSuccess` then feeds that response into the text post tagged 20872. A
 * 200 reply notifies listeners through EventBus and closes with the server message.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.PhotoView;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 填写设计交流
 */

public class AddCommunicationActivity extends BaseActivity implements PhotoView.UpLoadListenner{
    private EditText remarkTv;//备注
    private PhotoView mPhotoView;//图片
    /************************** 网络请求 ***************************/
    private int cspId;
    private int id;
    private boolean sumbittype = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("提交");
        // Both extras default to 0 when absent and go into the query as `templateid` and `itemid`.
        id = getIntent().getIntExtra("id", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        remarkTv = findViewById(R.id.remark_added_follow_up);
        mPhotoView = (PhotoView) findViewById(R.id.id_photo_view);
        // Caps the picker at nine images.
        mPhotoView.setMaxNum(9);
        mPhotoView.clearMargin();
        mPhotoView.clearStyle(R.color.white);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_addcommunication_activity);
    }

    @Override
    protected String setTitleString() {
          return "填写设计交流";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        if (TextUtils.isEmpty(remarkTv.getText().toString().trim())){
            ToastUtils.showShortToast(AddCommunicationActivity.this,"请先填写内容信息");
            return;
        }
        // `sumbittype` is handed to the photo view. A false return means no upload is under way,
        // so the remark is posted directly with an empty path.
        if(!mPhotoView.upLoad(sumbittype, this)){
            uploadData("");//直接进文字提交接口
        }
    }

    private void uploadData(String path) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // The emptiness check trims the text, but the untrimmed text is what gets posted.
        String remark = remarkTv.getText().toString();
        Map<String, String> map = new HashMap<String,String>();
        map.put("remark", remark);
        map.put("path", path);
        // Tag 20872 is returned to `onSuccess` so the response can be told apart from the image
        // upload tagged 20840.
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=addprojectcustomproperty&templateid="+id+"&itemid="+cspId, 20872, map, AddCommunicationActivity.this);
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        if (method == 20840) {
            // The raw upload response string is passed on unchanged as the `path` field of the
            // text submission.
            uploadData(result);
        } else if (method == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                jsonObject = JSON.parseObject(result);
                // Posts the `ProgressDetails` string so subscribers on the default bus can react
                // to the new entry.
                EventBus.getDefault().post("ProgressDetails");
                DialogBox.alertFins(AddCommunicationActivity.this, jsonObject.getString("msg"));
            }else{
                // Both the rejection path and `onFailure` put `sumbittype` back to true before the
                // user can retry.
                sumbittype=true;
                DialogBox.alert(AddCommunicationActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(AddCommunicationActivity.this,error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the photo view receives the results of the image picking it started.
        mPhotoView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void upLoading() {
        setLoadingDiaLog(true);
        setLoadingContent("图片上传中");
        // Sends whatever `getResults` currently holds. The reply arrives in `onSuccess` under
        // 20840 and triggers `uploadData`.
        _Volley().volleyUpload(mPhotoView.getResults(), 20840, AddCommunicationActivity.this);
    }
}
