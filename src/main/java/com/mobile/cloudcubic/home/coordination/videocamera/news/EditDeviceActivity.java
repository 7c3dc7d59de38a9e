/*
 * Edits one camera device that is identified by the intent's id. The screen can rename the device,
 * pick a project for it, and either delete or unbind it. The delete button has two modes chosen by
 * projectId: with 0 it deletes the device, and otherwise it unbinds it. The mode is set first from
 * the intent and again once the detail request returns the server's project id. All requests go
 * through _Volley with a request code. onSuccess branches on that code: 355 detail, 357 delete,
 * 20872 edit, 732 unbind. The project picker's result updates projectId, which is sent along with
 * the next edit.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 *     设备设置页
 * </p>
 */
public class EditDeviceActivity extends BaseActivity implements View.OnClickListener {
    private TextView inputNumberTx,mChoiseProjectnameTx;
    private EditText contactname,contactId,contactpwd;
    private LinearLayout mChoiseProjectLinear;
    private View mDeviceSweenView;
    private Button delete,submit;
    /**
     * Blocks repeated submits while an edit is pending. It is cleared on a validation error, a
     * non-200 edit reply or any request failure, so the user can retry.
     */
    private boolean isSubmit;
    private int id,projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both extras default to 0 when absent, and projectId 0 puts the button into delete mode.
        id=getIntent().getIntExtra("id",0);
        projectId=getIntent().getIntExtra("projectId",0);
        delete = findViewById(R.id.delete_btn);
        submit =findViewById(R.id.submit_btn);
        inputNumberTx =findViewById(R.id.input_number_tx);
        inputNumberTx.setText("0/30");
        contactname = findViewById(R.id.input_contactname);
        // The watcher is attached before the name is prefilled, so the counter shows the prefilled
        // name's length instead of staying at 0/30.
        contactname.addTextChangedListener(new EditChangedListener());
        contactname.setText(getIntent().getStringExtra("deviceName"));
        Utils.setEditCursorLast(contactname);
        mChoiseProjectnameTx=findViewById(R.id.choise_projectname_tx);
        mChoiseProjectnameTx.setText(getIntent().getStringExtra("projectName"));
        mChoiseProjectLinear=findViewById(R.id.choise_project_linear);
        mChoiseProjectLinear.setOnClickListener(this);
        delete.setOnClickListener(this);
        submit.setOnClickListener(this);
        _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=detail&id="+id,355,this);
        // Sets the button mode from the intent value so it is correct before the detail reply
        // arrives and overrides it.
        if(projectId==0){
            delete.setBackgroundResource(R.drawable.munifametrans_redborder2);
            delete.setTextColor(getResources().getColor(R.color.purpose_important_red_color_ff3d3e));
            delete.setText("删除设备");
        }else {
            delete.setBackgroundResource(R.drawable.munifame_blueborder_white_radius2);
            delete.setTextColor(getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
            delete.setText("解除绑定");
        }
    }



    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // One parsed reply serves every request code, and each branch treats status 200 as success
        // and otherwise shows msg.
        JSONObject obj = Utils.jsonIsTrue(result);
        if (requestCode == 355) {//基本信息
            if (obj.getIntValue("status")==200) {
                // The server's projectid replaces the intent value, so later unbind or delete
                // choices and the edit URL follow the server.
                projectId=JSON.parseObject(obj.getString("data")).getIntValue("projectid");
                if(projectId==0){
                    delete.setBackgroundResource(R.drawable.munifametrans_redborder2);
                    delete.setTextColor(getResources().getColor(R.color.purpose_important_red_color_ff3d3e));
                    delete.setText("删除设备");
                }else {
                    delete.setBackgroundResource(R.drawable.munifame_blueborder_white_radius2);
                    delete.setTextColor(getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
                    delete.setText("解除绑定");
                }
            } else {
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
            }
        }else if (requestCode == 357) {//删除设备
            if (obj.getIntValue("status")==200) {
                DialogBox.alertFins(this, obj.getString("msg"), "Refresh");
            }else{
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
            }
        }else if (requestCode == 20872) {//编辑
            if (obj.getIntValue("status")==200) {
                DialogBox.alertFins(this, obj.getString("msg"), "Refresh");
            } else {
                // Clears the guard so a rejected edit can be submitted again.
                isSubmit=false;
                DialogBox.alert(this, obj.getString("msg"));
            }
        }else if (requestCode == 732) {//解除绑定
            if (obj.getIntValue("status")==200) {
                // Posts "Refresh" on the EventBus for other subscribers. The screen itself stays
                // open and switches to delete mode with the project name cleared.
                EventBus.getDefault().post("Refresh");
                // After unbinding, the next tap on the button deletes the device, and a later edit
                // sends projectid=0.
                projectId=0;
                delete.setBackgroundResource(R.drawable.munifametrans_redborder2);
                delete.setTextColor(getResources().getColor(R.color.purpose_important_red_color_ff3d3e));
                delete.setText("删除设备");
                mChoiseProjectnameTx.setText("");
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Runs for any failed request code, so it also clears the submit guard after failures
        // unrelated to editing.
        isSubmit=false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_videocamera_news_edit_device_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "设置";
    }
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.choise_project_linear) {
                Intent proInt=new Intent(this,CheckProjectNameActivity.class);
                // The result code 306 is matched in onActivityResult to take the chosen project.
                startActivityForResult(proInt,306);
        } else if (viewId == R.id.delete_btn) {
                // Both branches ask for confirmation first and send the request only from the
                // positive button. Cancel does nothing.
                if(projectId==0) {
                    new AlertDialog(this).builder().setMsg("确定删除该设备？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=delete&id=" + id, 357, EditDeviceActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }else {
                    new AlertDialog(this).builder().setMsg("确定解绑该设备？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=removebind&id=" + id,732, EditDeviceActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
        } else if (viewId == R.id.submit_btn) {
                // A second tap while the edit request is pending is ignored.
                if(!isSubmit){
                    isSubmit=true;
                    submitPost();
                }
        }
    }

    void submitPost(){
        // The name must be 1 to 30 characters as counted by EditText.length(). Either failure
        // clears isSubmit before showing the alert.
        if(contactname.length()<1){
            isSubmit=false;
            DialogBox.alert(this,"设备昵称不能为空");
            return;
        }if(contactname.length()>30){
            isSubmit=false;
            DialogBox.alert(this,"设备昵称不能超过30个字符");
            return;
        }
        Map<String, String> map=new HashMap<>();
        map.put("deviceName",contactname.getText().toString());
        setLoadingDiaLog(true);
        // The current projectId goes into the URL, so a project picked in CheckProjectNameActivity
        // is saved together with the new name.
        _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=edit&id="+id+"&projectid="+projectId, 20872,map, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with code 293 from the 306 request is applied, and the intent must carry
        // id and name extras.
        if(requestCode==306&&resultCode==293){//选择项目
            // Keeps the previous projectId if the result carries no id.
            projectId=data.getIntExtra("id",projectId);
            mChoiseProjectnameTx.setText(data.getStringExtra("name"));
        }
    }
    class EditChangedListener implements TextWatcher {
        /**
         * Holds the text as it was just before each change.
         */
        private CharSequence temp = "";//监听前的文本

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            temp = s;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Updates the counter on every change, for example 12/30 after 12 characters.
            inputNumberTx.setText(s.length()+"/30");
        }
        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (temp.length() > 999) {
                    ToastUtils.showShortToast(EditDeviceActivity.this, "您输入的字数已经超过了30限制！");
                    return;
                }
            }catch (Exception e){}

        }
    }
}
