/*
 * Creates a new group from a name, an address, an introduction and an optional logo picked through
 * ImagesSelectorActivity. The submit button first uploads the selected images under UPIMG_CODE.
 * When that upload succeeds, onSuccess takes its reply as the logo value, checks the text fields
 * and posts the group under SUMBIT_CODE. The sumbittype flag is cleared on submit and set again at
 * every end of this chain: success, failure or a failed field check. That way only one submission
 * runs at a time.
 */
package com.mobile.cloudcubic.im;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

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
 * 创建群组
 */
public class CreateGroupActivity extends BaseActivity {
    /**
     * Holds the chosen image paths. It is filled from the picker in onActivityResult and read both
     * when the picker opens and when uploading.
     */
    private ImageSelectView mSelectView;
    private EditText matename_ed,mateguig_ed,matebeizhu_ed;                      //群名称  群地址  群介绍
    private final int UPIMG_CODE = 291;                                           //图片网络连接码
    private final int SUMBIT_CODE = 292;                                          //网络请求连接码
    /**
     * False while an upload or submit is in flight. onIntentClick ignores taps until a callback
     * sets it back.
     */
    private Boolean sumbittype = true;                                               //提交操作显示加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        //集成自定义图片选择界面
        mSelectView = (ImageSelectView)findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(1);//一排显示1个
        //打开选着页面的地方
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CreateGroupActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 1);
                //最小图片尺寸
                intent.putExtra("selector_min_image_size",100000);
                //显示拍照
                intent.putExtra("selector_show_camera", true);
                //当前已选的集合
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 is matched in onActivityResult to collect the selection.
                startActivityForResult(intent,732);
            }
        });

        matename_ed = (EditText)findViewById(R.id.matename_ed);
        mateguig_ed = (EditText)findViewById(R.id.mateguig_ed);
        matebeizhu_ed = (EditText)findViewById(R.id.matebeizhu_ed);

        //右上角提交按钮
        setOperationContent("提交");
        //隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_create_group_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "创建群";
    }

    @Override
    protected void onIntentClick(View v) {
        // The upload is sent even when no image is selected. Only the loading text depends on
        // having a selection.
        if (sumbittype){
            sumbittype = false;
            if (mSelectView.getResults().size()>0){
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(),UPIMG_CODE,CreateGroupActivity.this);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Fields are checked only after the upload returns. For example, with an image chosen and
        // an empty name, the image is uploaded first, then the toast asks for the name and
        // sumbittype is reset, so the next tap uploads again.
        if (requestCode == UPIMG_CODE){
            if (mSelectView.getResults().size()>0){
                setLoadingContent("数据提交中");
            }
            // A null Editable is treated as an empty string; the same holds for the other two
            // fields.
            String gname = "";
            if (matename_ed.getText() == null){
                gname = "";
            }else {
                gname = matename_ed.getText().toString();
            }

            String deage = "";
            if (mateguig_ed.getText() == null){
                deage = "";
            }else {
                deage = mateguig_ed.getText().toString();
            }

            String introduction = "";
            if (matebeizhu_ed.getText() == null){
                introduction = "";
            }else {
                introduction = matebeizhu_ed.getText().toString();
            }

            Map<String,String> map = new HashMap<>();
            map.put("groupname",gname);
            map.put("address",deage);
            map.put("introduction",introduction);
            // The raw upload reply string is sent as the logo value without parsing.
            map.put("logo",result);

            // Name and address are required, and the introduction may be empty. Each failed check
            // closes the dialog and re-enables submit before returning.
            if (gname.equals("")){
                setLoadingDiaLog(false);
                ToastUtils.showShortToast(CreateGroupActivity.this,"请填写群名称");
                sumbittype = true;
                return;
            }
            if (deage.equals("")){
                setLoadingDiaLog(false);
                ToastUtils.showShortToast(CreateGroupActivity.this,"请填写群地址");
                sumbittype = true;
                return;
            }

            SharedPreferences preferences = this.getSharedPreferences("cloudiomain", Activity.MODE_PRIVATE);
            boolean isdio = preferences.getBoolean("isdio",false);

            // With isdio set, the full URL on the fixed host is posted through mRequest_POST.
            // Otherwise the relative path goes through volleyStringRequest_POST.
            if (isdio){
                _Volley().mRequest_POST("http://m.appserver.example/mobileHandle/friends/cgroup.ashx?action=Newgroup&phoneType=ios",SUMBIT_CODE,map,CreateGroupActivity.this);
            }else {
                _Volley().volleyStringRequest_POST("/mobileHandle/friends/cgroup.ashx?action=Newgroup&phoneType=ios",SUMBIT_CODE,map,CreateGroupActivity.this);
            }

        }else if (requestCode == SUMBIT_CODE){
            // The submit reply re-enables submit. Status 200 shows msg through alertFins, and any
            // other status shows it through a plain alert.
            setLoadingDiaLog(false);
            sumbittype = true;
            JSONObject jsinfo = Utils.jsonIsTrue(result);
            if( jsinfo.getIntValue("status") == 200){
                DialogBox.alertFins(CreateGroupActivity.this,jsinfo.getString("msg"));
            }else{
                DialogBox.alert(CreateGroupActivity.this,jsinfo.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Both request codes end the same way: the dialog closes, submit is re-enabled and the
        // error goes to Config.setRequestFailure.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == UPIMG_CODE){
            Config.setRequestFailure(CreateGroupActivity.this,error);
        }else if (requestCode == SUMBIT_CODE){
            Config.setRequestFailure(CreateGroupActivity.this,error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous selection in place.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            ArrayList<String> resultImages = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(resultImages);
        }
    }
}
