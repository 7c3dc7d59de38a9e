/*
 * Shows a form for a new entry under one project. It collects picked type, source, priority and
 * project ids, a time, two text fields, a remark and up to nine watermarked photos, and posts them
 * to the server. On creation it asks the server whether an approval workflow applies (request 357)
 * and shows or hides the process row to match. Picker screens report back through
 * onActivityResult, keyed by request code, and store ids in fields that setloadpath later reads.
 * Submitting first validates the form, may upload the photos (reply 20840) and then posts the form
 * (reply 20872), while typetrue blocks repeat submits until an error reply clears it.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddRepairExampleActivity extends BaseActivity implements View.OnClickListener {

    private EditText call_name_edit,call_phone_edit,remark_ed;
    /**
     * Picker ids start at 0 and stay 0 until a picker returns, because getIntExtra defaults to 0;
     * a siteProjectId of 0 blocks submission.
     */
    private int payMode,typeId,sourceId,priorityId,repairId,projectId,siteProjectId;
    private ImageSelectView mSelectView;
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    /**
     * Filled from the reply to request 357; an isChonseFlow of 1 means the workflow is enabled,
     * and workFlowCount and mFlowId are then checked at submit.
     */
    private int workFlowCount,isChonseFlow,mFlowId,isRangePerson;
    private String msgStr;

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_project_dynamic_repair_add_repair_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "新增维修单废弃";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setTitleContent(getIntent().getStringExtra("title"));
        // projectId defaults to 0 when the extra is absent and is appended to every request URL
        // below.
        projectId=getIntent().getIntExtra("projectId",0);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcessRela.setOnClickListener(this);
        checkProcess = (TextView) findViewById(R.id.check_process);
        call_name_edit=(EditText)findViewById(R.id.call_name_edit);
        call_phone_edit=(EditText)findViewById(R.id.adddiscipmoney_edit);
        remark_ed=(EditText)findViewById(R.id.remark_ed);
        findViewById(R.id.repair_type_linear).setOnClickListener(this);
        findViewById(R.id.repair_source_linear).setOnClickListener(this);
        findViewById(R.id.repair_priority_linear).setOnClickListener(this);
        findViewById(R.id.chose_project_linear).setOnClickListener(this);
        findViewById(R.id.repair_time_linear).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        mSelectView=(ImageSelectView)findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        // A grid of 9 matches the picker's maximum of 9 images set below.
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddRepairExampleActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number",9);
                intent.putExtra("selector_min_image_size",100000);
                intent.putExtra("selector_show_camera", true);//是否显示相机
                // Passing the current selection lets the picker open with those photos already
                // ticked, so its result can replace the list as a whole.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());//当前以选择的相片数据
                // Request code 732 is matched in onActivityResult, which stores the returned
                // paths.
                AddRepairExampleActivity.this.startActivityForResult(intent, 732);
            }
        });
        remark_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id sent for a hardware Enter key; toggleSoftInput then
                // hides or shows the soft keyboard.
                if (actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE) ;
                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returns true, consuming the event, only for an Enter key event; a null event or
                // any other key is left to the default handling.
                return (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
            }
        });
        // The reply comes back to onSuccess with id 357, which sets up the workflow fields and the
        // process row.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=8&projectid=" + projectId, 357, this);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Submit guard: set to false when a submit starts and back to true on a failed post or on any
     * request failure, so a double tap cannot send the form twice.
     */
    private boolean typetrue=true;
    @Override
    public void onSuccess(String result, int type_id) {
        // Each reply is routed by the request id passed when the request was made.
        if(type_id==20840){
            // The upload reply text is used as it stands as the image path string of the form
            // post.
            setloadpath(result);
        }else if(type_id==20872){
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post("Refresh");
                // The photo paths are handed to UploadPicsUtils together with the addUrl and
                // projectName that the server returns.
                UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject.getString("addUrl"),jsonObject.getString("projectName"),"新增维修单");
                DialogBox.alertFins(this, jsonObject.getString("msg"));
                BRConstants.sendBroadcastActivity(this,new String[]{"project_repair"},true);
            }else {
                // Re-enables submit so the user can correct the form and try again.
                typetrue=true;
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }else if(type_id==357){
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200){
                // The data field holds nested JSON text, so it is parsed a second time.
                JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount=jsonObject1.getIntValue("workFlowCount");//工作流个数，判断用
                msgStr = jsonObject1.getString("msgStr");
                isChonseFlow = jsonObject1.getIntValue("isEnable");//是否启用工作流
                if(isChonseFlow==1){
                    checkProcessRela.setVisibility(View.VISIBLE);
                }else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                mFlowId = jsonObject1.getIntValue("workFlowId");//默认选择的流程id
                isRangePerson = jsonObject1.getIntValue("isRangePerson");
                checkProcess.setText(jsonObject1.getString("workFlowName"));
            }else if (jsonObject.getIntValue("status")==500) {
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int type_id) {
        // Fires for both the upload and the form post, so either failure unlocks the submit
        // button.
        typetrue=true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
    }

    /*********************提交数据****************************************************************************************/
    public void setloadpath(String imagepathstr){
        // The loading text changes only when photos exist; otherwise the dialog keeps its earlier
        // text.
        if(mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        // Ids are sent as strings made by appending "", so an unchosen id is sent as "0".
        Map map=new HashMap();
        map.put("remark", remark_ed.getText().toString());
        map.put("typeId", typeId+"");
        map.put("sourceId", sourceId+"");
        map.put("priorityId", priorityId+"");
        map.put("repairId", repairId+"");
        map.put("repairId",getTextView(R.id.chose_time).getText().toString());
        map.put("repairId",getTextView(R.id.call_name_edit).getText().toString());
        map.put("repairId",getTextView(R.id.call_phone_edit).getText().toString());
        map.put("imagepathstr",imagepathstr);
        // The reply arrives as id 20872, which either closes with a success dialog or clears the
        // submit guard.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=addv1&projectid="+projectId,20872,map,this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.check_process_rela://选择流程
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                // Opens the process chooser with type 9 under request code 291.
                intent.putExtra("type", 9);
                startActivityForResult(intent, 291);
                break;
            case R.id.repair_type_linear:
                // The four picker rows open the same screen with types 1 to 4 under request codes
                // 309 to 312; onActivityResult reads the result only when the result code is 293.
                Intent repairType=new Intent(this,ChoseRepairDataActivity.class)
                        .putExtra("type",1).putExtra("projectId",projectId);
                startActivityForResult(repairType,309);
                break;
            case R.id.repair_source_linear:
                Intent source=new Intent(this,ChoseRepairDataActivity.class)
                        .putExtra("type",2).putExtra("projectId",projectId);
                startActivityForResult(source,310);
                break;
            case R.id.repair_priority_linear:
                Intent priority=new Intent(this,ChoseRepairDataActivity.class)
                        .putExtra("type",3).putExtra("projectId",projectId);
                startActivityForResult(priority,311);
                break;
            case R.id.chose_project_linear:
                Intent projectName=new Intent(this,ChoseRepairDataActivity.class)
                        .putExtra("type",4).putExtra("projectId",projectId);
                startActivityForResult(projectName,312);
                break;
            case R.id.repair_time_linear:
                DateTimeDialog dateTimeDialog = new DateTimeDialog(this);
                dateTimeDialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String DateTime) {
                        // The picked string is written straight into the chose_time view, which
                        // the form post then reads.
                        getTextView(R.id.chose_time).setText(DateTime);
                    }
                });
                dateTimeDialog.show();
                break;
            case R.id.submit_btn://点击提交数据
                // siteProjectId is set only by the 312 picker result, so the project must be
                // chosen before anything else is checked.
                if(siteProjectId==0){
                    ToastUtils.showShortCenterToast(this,"请选择赏罚项目");
                    return;
                }

                // The amount field is required unless the app pack type is 13.
                if(ProjectDisUtils.getAppPackType()!=13 && TextUtils.isEmpty(call_phone_edit.getText().toString())){
                    ToastUtils.showShortCenterToast(this,"请输入金额");
                    return;
                }

                //1=启用 0=停用
                if(isChonseFlow==1&&workFlowCount==0){
                    ToastUtils.showShortCenterToast(this,msgStr);
                    return;
                }

                if(isChonseFlow==1&&mFlowId==0){
                    ToastUtils.showShortToast(this,"请选择一项审批流程");
                    return;
                }

                // Ignored while a submit is already in progress.
                if(typetrue){
                    typetrue=false;
                    if(mSelectView.getResults().size()>0){
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);

                    // A result of 1 uploads the photos first and submits when reply 20840 arrives;
                    // 2 submits at once with an empty image path string.
                    int isWifi = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                    if (isWifi==1){
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                    }else if (isWifi==2){
                        setloadpath("");
                    }

                }
                break;
        }
    }

    /**
     * 选择单项数据
     */
    public void choiseSingleData(final String[] mData, final Integer[] paramId) {
        final int[] whichPosition = {0};
        Dialog alertDialog = new AlertDialog.Builder(this).
                setTitle("选择类型")
                .setSingleChoiceItems(mData, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                            payMode= paramId[whichPosition[0]];

                            getTextView(R.id.chose_mode_tx).setText(mData [whichPosition[0]]);

                    }
                })
                .setNegativeButton("取消", null)
                .create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> extra = data.getStringArrayListExtra("selector_results");
                // The returned list replaces the whole selection, which holds because the picker
                // was given the current list.
                mSelectView.setResults(extra);
            }
        }else if(requestCode==309) {
            // 293 is the result code the picker screen returns along with the chosen id and name.
            if(resultCode==293){
                typeId=data.getIntExtra("id",0);
                getTextView(R.id.chose_type).setText(data.getStringExtra("name"));
            }
        }else if(requestCode==310){
            if(resultCode==293) {
                sourceId=data.getIntExtra("id",0);
                getTextView(R.id.chose_source).setText(data.getStringExtra("name"));
            }
        }else if(requestCode==311){
            if(resultCode==293) {
                priorityId=data.getIntExtra("id",0);
                getTextView(R.id.chose_priority).setText(data.getStringExtra("name"));
            }
        }else if(requestCode==312){
            if(resultCode==293) {
                repairId=data.getIntExtra("id",0);
                // siteProjectId mirrors the chosen project so that the submit check can see a
                // selection was made.
                siteProjectId=repairId;
                getTextView(R.id.chose_project_tx).setText(data.getStringExtra("name"));
            }
        }
    }
}
